/*
 * Each addItems call replaces the row with 40 dp square icons in list order; a tap with no
 * listener set does nothing.
 */
package android.view.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/** Stand-in for an outside menu library: a row of icons, one per item, each telling its id. */
public class SatelliteMenu extends LinearLayout {
    private SateliteClickedListener listener;

    /** Told the id of the tapped item. */
    public interface SateliteClickedListener {
        void eventOccured(int id);
    }

    public SatelliteMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addItems(List<SatelliteMenuItem> items) {
        removeAllViews();
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (final SatelliteMenuItem item : items) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(item.drawable);
            icon.setId(item.id);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.eventOccured(item.id);
                    }
                }
            });
            addView(icon, new LayoutParams(size, size));
        }
    }

    public void setOnItemClickedListener(SateliteClickedListener listener) {
        this.listener = listener;
    }
}
