/*
 * Hides the loot panel by setting its root view to GONE, then plays a click sound; the model is
 * not called.
 */
package cn.elmeto.adr.loot;

import android.view.View;

import cn.elmeto.adr.module.GameEngine;

/**
 * 关闭按钮点击监听器
 */
final class CloseClickListener implements View.OnClickListener {

    final LootPanel panel;

    CloseClickListener(final LootPanel lootPanel) {
        panel = lootPanel;
    }

    @Override
    public void onClick(final View v) {
        panel.root.setVisibility(View.GONE);
        GameEngine.playButtonClick();
    }
}
