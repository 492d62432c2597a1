/*
 * A square button labelled with a store item's name and, on a second line, its count, e.g. the
 * name then "X12". setItem rebinds and redraws it.
 */
package cn.elmeto.adr.view;

import android.content.Context;
import android.widget.Button;

import cn.elmeto.adr.module.storage.model.StoreItem;

import org.zallatec.adr.R;

public final class StoreItemButton
        extends Button {
    private StoreItem item;

    public StoreItemButton(Context context, StoreItem item) {
        super(context);
        this.item = item;
        setBackgroundResource(R.drawable.btn_squre);
        refresh();
    }

    private void refresh() {
        setText(this.item.getName() + "\r\n" + "X" + this.item.count);
    }

    public final void setItem(StoreItem item) {
        this.item = item;
        refresh();
    }
}
