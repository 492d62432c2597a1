package cn.elmeto.adr.module.contracts;

import cn.elmeto.adr.module.component.Quest;
import cn.elmeto.adr.module.storage.model.StoreItem;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Quests split into active, completed, locked and hidden maps, plus the store items.
 */
public interface ComponentGroups {
   LinkedHashMap<String, Quest> getActiveQuests();

   LinkedHashMap<String, Quest> getCompletedQuests();

   LinkedHashMap<String, Quest> getLockedQuests();

   LinkedHashMap<String, Quest> getHiddenQuests();

   List<StoreItem> getStoreItems();
}
