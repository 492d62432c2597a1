package cn.elmeto.adr.module.callback;

/**
 * Shows the screen of the location travelled to, sliding in from the side the direction gives.
 */
public interface CountCallback {
    void travelTo(String location, int direction);
}
