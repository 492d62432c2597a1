/*
 * Header module holding one status presenter per location, keyed by location id in insertion
 * order, plus the focused key. addEntry and setFocus notify the view through sendViewEvent.
 * moveFocus and indexDiff both rely on that insertion order to step between entries or to compare
 * their positions.
 */
package cn.elmeto.adr.module.eventflow;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.LocationModule;
import cn.elmeto.adr.module.Module;
import cn.elmeto.adr.module.callback.MessageCallback;
import cn.elmeto.adr.module.component.StatusPresenter;
import cn.elmeto.adr.module.contracts.HeaderSource;
import cn.elmeto.adr.module.storage.StatusMessage;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class HeaderComponent extends Module implements HeaderSource {
   /**
    * Starts as "none", which matches no entry, so moveFocus begins from index -1: a step of +1
    * travels to the first entry, and a step of -1 does nothing.
    */
   String focusKey = "none";
   Map<String, StatusPresenter> entries;

   public HeaderComponent(MessageCallback callback) {
      super(callback);
      this.entries = new LinkedHashMap<>();
   }

   @Override
   public final String getId() {
      return "header";
   }

   public final void moveFocus(int dir) {
      int n = this.entries.size();
      // Fewer than two entries leave nothing to move to.
      if (n >= 2) {
         String[] keys = new String[n];
         int i = 0;
         int idx = -1;

         String s;
         for(Iterator<String> it = this.entries.keySet().iterator(); it.hasNext(); ++i) {
            keys[i] = s = it.next();
            // The match ignores case, unlike the exact equals used in indexDiff.
            if (s.equalsIgnoreCase(this.focusKey)) {
               idx = i;
            }
         }

         idx += dir;
         // Steps past either end are ignored rather than wrapping; with three entries and focus on
         // the last, +1 gives 3 and nothing happens.
         if (idx >= 0 && idx < n) {
            GameEngine.travelTo(keys[idx]);
         }

      }
   }

   public final void addEntry(LocationModule location) {
      StatusPresenter presenter = new StatusPresenter(location);
      // A repeated id replaces the presenter but keeps the entry's original position in the map.
      this.entries.put(location.getId(), presenter);
      this.sendViewEvent("add", location.getId());
   }

   @Override
   public final void onStatus(StatusMessage message) {
      super.onStatus(message);
   }

   public final int indexDiff(String from, String to) {
      int diff = -1;
      int idx = 0;
      int currentIdx = -1;
      int targetIdx = -1;

      for(Iterator<String> it = this.entries.keySet().iterator(); it.hasNext(); ++idx) {
         String key = it.next();
         if (key.equals(from)) {
            currentIdx = idx;
         }

         if (key.equals(to)) {
            targetIdx = idx;
         }
      }

      // Returns 1 only when the target sits after the source; a missing key counts as -1, so an
      // unknown from with a known to gives 1.
      if (targetIdx > currentIdx) {
         diff = 1;
      }

      return diff;
   }

   public final void setFocus(String id) {
      this.focusKey = id;
      this.sendViewEvent("focus", this.focusKey);
   }

   @Override
   protected final void onInit() {
   }

   @Override
   public final Map<String, StatusPresenter> getEntries() {
      return this.entries;
   }

   @Override
   public final String getFocus() {
      return this.focusKey;
   }
}
