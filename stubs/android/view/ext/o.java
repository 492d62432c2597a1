package android.view.ext;

/** Stand-in for an outside menu library: one menu item, an id and its icon. */
public class o {
    final int id;
    final int drawable;

    public o(int id, int drawable) {
        this.id = id;
        this.drawable = drawable;
    }
}
