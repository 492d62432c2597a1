/*
 * Builds an event with no availability limits and a single start scene that shows the title and
 * the given buttons, plus an exit button leading to end.
 */
package cn.elmeto.adr.module.event.model;

import cn.elmeto.tools.Translator;

import java.util.HashMap;
import java.util.Map;

public class BtnEvent extends BaseEvent {

    public BtnEvent(String title, Map<String, EventButton> buttons) {
        super();
        this.title = title;
        this.available = null;
        this.scenes = new HashMap<>();
        EventScene scene = new EventScene();
        this.scenes.put("start", scene);
        scene.text = new String[1];
        scene.text[0] = title;
        scene.buttons = buttons;
        // Writes into the caller's map, replacing any button already under exit.
        scene.buttons.put("exit", createExitBtn());
    }

    private EventButton createExitBtn() {
        EventButton exit = new EventButton();
        exit.nextScene = new HashMap<>();
        exit.nextScene.put(1.0f, "end");
        exit.text = Translator.translate("return");
        return exit;
    }
}
