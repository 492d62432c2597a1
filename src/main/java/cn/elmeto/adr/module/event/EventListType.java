package cn.elmeto.adr.module.event;

import cn.elmeto.adr.module.event.model.BaseEvent;

import com.a.a.c.a;

import java.util.ArrayList;

/**
 * Declared as a subclass so ArrayList<BaseEvent> stays recorded in the generic superclass despite
 * erasure.
 */
final class EventListType extends a<ArrayList<BaseEvent>> {
}
