package cn.elmeto.adr.module.contracts;

import cn.elmeto.adr.module.component.BoundedCounter;
import cn.elmeto.adr.module.component.Quest;
import cn.elmeto.adr.module.storage.model.StoreItem;

import java.util.List;
import java.util.Map;

/**
 * The village for its screen: buttons, income totals, worker rows, population and store counts.
 */
public interface ScoreSource {
   Map<String, Quest> getButtons();

   List<StoreItem> getStoreList();

   List<BoundedCounter> getWorkerRows();

   boolean isLocked();

   int getPopulation();

   int getShelterCapacity();

   int getIdlePopulation();

   int getStoreCount(String storeName);
}
