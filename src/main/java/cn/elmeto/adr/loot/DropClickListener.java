/*
 * Handles taps on the ground-loot list by asking the model to take the tapped item into the pack.
 */
package cn.elmeto.adr.loot;

import android.view.View;
import android.widget.AdapterView;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.storage.model.StoreItem;

/**
 * 掉落列表点击监听器
 */
final class DropClickListener implements AdapterView.OnItemClickListener {

    final LootPanel panel;

    DropClickListener(final LootPanel lootPanel) {
        panel = lootPanel;
    }

    /**
     * 回收物品
     *
     * @param parent   列表控件
     * @param view     列表项视图
     * @param position 项编号
     * @param id       行标识
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        StoreItem item = panel.dropAdapter.getStoreItem(position);
        // On success the panel reloads both lists and the weight, so list positions match the new
        // data. On refusal nothing is reloaded and a failure sound plays.
        if (panel.model.takeLoot(item.id)) {
            panel.refresh();
            GameEngine.playButtonClick();
        } else {
            GameEngine.playActionFailed();
        }
    }
}
