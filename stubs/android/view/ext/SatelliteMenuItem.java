package android.view.ext;

/** Stand-in for an outside menu library: one menu item, an id and its icon. */
public class SatelliteMenuItem {
    final int id;
    final int drawable;

    public SatelliteMenuItem(int id, int drawable) {
        this.id = id;
        this.drawable = drawable;
    }
}
