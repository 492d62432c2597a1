package cn.elmeto.adr.module.component.map;

/**
 * RenderThread calls centerOn with the renderer centre after each redraw, then requestFrame, and
 * drawFrame while needsFrame is true.
 */
public interface MapListener {
    void drawFrame();

    void centerOn(float x, float y);

    boolean needsFrame();

    void requestFrame();
}
