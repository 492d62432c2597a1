/*
 * Callbacks a scene uses to drive its screen: story and combat panels, both sides' health, the
 * attack, meat, meds and auto buttons bound to a Quest, enemy cooldown, win, loss and loot.
 * showWin, showLoss and showAttack also take a Runnable from the caller.
 */
package cn.elmeto.adr.module.callback;

import cn.elmeto.adr.module.component.Quest;
import cn.elmeto.adr.module.event.model.EventScene;

/**
 * Extends MessageCallback, so every scene implementer must also handle sendMessage alongside its
 * story, combat and loot hooks.
 */
public interface SceneCallback extends MessageCallback {
    void showHealth(int selfHp, int selfMaxHp, int targetHp, int targetMaxHp);

    void addAttackButton(Quest quest);

    void showStory(EventScene eventScene);

    void showWin(Runnable then);

    void showAttack(boolean byPlayer, String name, int damage, Runnable then);

    void showEnemyCooldown(int duration);

    void setEatMeatButton(Quest quest);

    void showCombat(EventScene eventScene);

    void showLoss(Runnable then);

    void hide();

    void setMedsButton(Quest quest);

    void show();

    void setAutoButton(Quest quest);

    void showLoot();

    void removeSpentAttacks();

    void clearAttacks();
}
