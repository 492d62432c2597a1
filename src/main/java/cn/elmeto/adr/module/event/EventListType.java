/*
 * Carries the generic type ArrayList of BaseEvent so Gson can rebuild it.
 */
package cn.elmeto.adr.module.event;

import cn.elmeto.adr.module.event.model.BaseEvent;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class EventListType extends TypeToken<ArrayList<BaseEvent>> {
}
