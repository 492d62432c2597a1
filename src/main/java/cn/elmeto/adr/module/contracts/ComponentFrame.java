package cn.elmeto.adr.module.contracts;

import cn.elmeto.adr.module.component.CounterListener;
import cn.elmeto.adr.module.component.LimitedCounter;
import cn.elmeto.adr.module.component.Quest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Counter listener that also exposes limited counters, scale, depth and all quests, and can be
 * reset.
 */
public interface ComponentFrame extends CounterListener {
   void reset();

   Map<String, LimitedCounter> getLimitedCounters();

   float getScale();

   int getDepth();

   LinkedHashMap<String, Quest> getAllQuests();
}
