/*
 * Lets a view drain pending messages, check for new ones, and trim the oldest.
 */
package cn.elmeto.adr.module.contracts;

import java.util.List;

public interface NotificationSource {
   void removeFirst(int count);

   List<String> drainMessages();

   boolean isDirty();
}
