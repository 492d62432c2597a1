package cn.elmeto.adr.module.contracts;

import cn.elmeto.adr.module.component.BoundedCounter;
import cn.elmeto.adr.module.component.Quest;
import cn.elmeto.adr.module.storage.model.StoreItem;

import java.util.List;
import java.util.Map;

/**
 * Exposes score, maximum, level, quests, items, counters and unlock state through getters only.
 */
public interface ScoreSource {
   int getScore();

   int getCount(String name);

   Map<String, Quest> getQuests();

   List<StoreItem> getItems();

   List<BoundedCounter> getCounters();

   int getMaxScore();

   int getLevel();

   boolean isUnlocked();
}
