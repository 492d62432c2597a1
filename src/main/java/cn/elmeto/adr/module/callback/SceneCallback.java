package cn.elmeto.adr.module.callback;

import cn.elmeto.adr.module.component.Quest;
import cn.elmeto.adr.module.event.model.EventScene;

/**
 * Extends MessageCallback, so every scene implementer must also handle sendMessage alongside its
 * quest, scene and dialog hooks.
 */
public interface SceneCallback extends MessageCallback {
    void setRegion(int x, int y, int disx, int disy);

    void startQuest(Quest quest);

    void startScene(EventScene eventScene);

    void runAfter(Runnable runnable);

    void showDialog(boolean z, String str, int duration, Runnable runnable);

    void setProgress(int progress);

    void finishQuest(Quest quest);

    void endScene(EventScene eventScene);

    void runLater(Runnable runnable);

    void hideAll();

    void checkQuest(Quest quest);

    void clearAll();

    void removeQuest(Quest quest);

    void showLoot();

    void open();

    void close();
}
