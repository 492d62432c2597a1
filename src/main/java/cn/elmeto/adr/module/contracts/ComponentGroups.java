package cn.elmeto.adr.module.contracts;

import cn.elmeto.adr.module.component.Quest;
import cn.elmeto.adr.module.storage.model.StoreItem;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The room's cooldown buttons, its stores, and the building, craft and shop quests of its three
 * second layers.
 */
public interface ComponentGroups {
   LinkedHashMap<String, Quest> getButtons();

   List<StoreItem> getStores();

   LinkedHashMap<String, Quest> getBuildings();

   LinkedHashMap<String, Quest> getCraftables();

   LinkedHashMap<String, Quest> getShopItems();
}
