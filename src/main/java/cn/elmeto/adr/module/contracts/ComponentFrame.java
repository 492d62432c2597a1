package cn.elmeto.adr.module.contracts;

import cn.elmeto.adr.module.component.CounterListener;
import cn.elmeto.adr.module.component.LimitedCounter;
import cn.elmeto.adr.module.component.Quest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Counter listener for the outfit rows that also exposes the carried items, their weight, the
 * carry capacity, the embark action and embark itself.
 */
public interface ComponentFrame extends CounterListener {
   void embark();

   Map<String, LimitedCounter> getCarriedItems();

   float computeWeight();

   int computeCarryCapacity();

   LinkedHashMap<String, Quest> getActions();
}
