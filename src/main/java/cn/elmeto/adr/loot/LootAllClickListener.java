/*
 * Asks the model to take all ground loot at once. On success the panel reloads its lists and
 * weight and a click plays; otherwise the failure sound plays.
 */
package cn.elmeto.adr.loot;

import android.view.View;

import cn.elmeto.adr.module.GameEngine;

/**
 * 全盘搜刮按钮点击监听器
 */
final class LootAllClickListener implements View.OnClickListener {

    final LootPanel panel;

    LootAllClickListener(final LootPanel lootPanel) {
        panel = lootPanel;
    }

    @Override
    public void onClick(final View v) {
        if (panel.model.takeAllLoot()) {
            panel.refresh();
            GameEngine.playButtonClick();
        } else {
            GameEngine.playActionFailed();
        }
    }
}
