package android.view.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/** Stand-in for an outside menu library: a row of icons, one per item, each telling its id. */
public class SatelliteMenu extends LinearLayout {
    private k listener;

    public SatelliteMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(List<o> items) {
        removeAllViews();
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (final o item : items) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(item.drawable);
            icon.setId(item.id);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.a(item.id);
                    }
                }
            });
            addView(icon, new LayoutParams(size, size));
        }
    }

    public void a(k listener) {
        this.listener = listener;
    }
}
