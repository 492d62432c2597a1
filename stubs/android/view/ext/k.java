package android.view.ext;

/** Stand-in for an outside menu library: told the id of the tapped item. */
public interface k {
    void a(int id);
}
