/*
 * Contract the render loop polls: a dirty flag, the draw call, and the centre to scroll to.
 */
package cn.elmeto.adr.module.component.map;

public interface MapRenderer {
    boolean isDirty();

    void draw();

    void invalidate();

    float getCenterX();

    float getCenterY();
}
