/*
 * Reads a JSON asset through the engine's activity and parses it into a list of BaseEvent, using
 * the generic type captured by EventListType.
 */
package cn.elmeto.adr.module.event;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.event.model.BaseEvent;
import cn.elmeto.tools.FileUtils;
import cn.elmeto.tools.GsonHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;

public final class EventLoader {

    public static ArrayList<BaseEvent> parseEvents(String gameEventsFileName) {
        String json = FileUtils.readAssetFile(gameEventsFileName, GameEngine.getActivity());
        Type type = new EventListType().getType();
        return GsonHolder.getGson().fromJson(json, type);
    }
}
