/*
 * Maps satellite menu taps to the activity's share, sound, about and rate actions. It is attached
 * only at the end of startApp, so the engine these actions use already exists.
 */
package cn.elmeto.ui;

import android.util.Log;
import android.view.ext.SatelliteMenu;

final class SatelliteClickListener implements SatelliteMenu.SateliteClickedListener {

    final MainActivity activity;

    SatelliteClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void eventOccured(int index) {
        Log.i("sat", "Clicked on " + index);
        // The indexes match the ids given to each SatelliteMenuItem in onCreate; any other index
        // is only logged.
        switch (index) {
            case 1: {
                activity.shareGame();
                break;
            }
            case 2: {
                activity.toggleSound();
                break;
            }
            case 3: {
                activity.showAboutDialog();
                break;
            }
            case 4: {
                activity.showRateDialog();
                break;
            }
        }
    }

}
