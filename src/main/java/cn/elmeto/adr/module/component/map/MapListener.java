package cn.elmeto.adr.module.component.map;

/**
 * RenderThread calls onClick with the renderer centre after each redraw, then onDraw.
 */
public interface MapListener {
    void tick();

    void onClick(float x, float y);

    boolean needsTick();

    void onDraw();
}
