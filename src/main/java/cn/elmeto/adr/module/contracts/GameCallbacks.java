/*
 * Callbacks a view uses to forward event button presses, move loot between the ground and the
 * outfit, and read the carried weight against its maximum.
 */
package cn.elmeto.adr.module.contracts;

import cn.elmeto.adr.module.event.model.EventButton;
import cn.elmeto.adr.module.storage.model.StoreItem;

import java.util.List;

public interface GameCallbacks {
   void onButton(EventButton button);

   boolean takeLoot(String name);

   boolean dropLoot(String name);

   boolean takeAllLoot();

   float getMaxWeight();

   float getWeight();

   List<StoreItem> getOutfitItems();

   List<StoreItem> getLootItems();
}
