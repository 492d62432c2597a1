package cn.elmeto.adr.module.component.map;

import com.orhanobut.logger.Logger;

/**
 * Polling loop: redraws when the renderer is dirty and has the listener draw a frame when asked.
 * It exits only when running becomes false.
 */
public final class RenderThread extends Thread {
    boolean running = true;
    boolean pending = true;
    boolean active = true;
    MapListener listener;
    private MapRenderer renderer;

    public RenderThread(MapListener listener, TileMapRenderer renderer) {
        super();
        this.listener = listener;
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        Logger.v("thread in");
        while (running) {
            if (renderer.isDirty()){
                renderer.draw();
                // Passes the pixel centre of the player tile after every redraw, not a touch
                // position.
                listener.centerOn(renderer.getCenterX(), renderer.getCenterY());
                listener.requestFrame();
            }
            if (listener.needsFrame()) {
                pending = false;
                listener.drawFrame();
            }
            // Each pass sleeps 5 ms whatever it cost, so an idle loop still wakes about 200 times
            // a second.
            try {
                Thread.sleep(5);
            } catch (InterruptedException is) {
                is.printStackTrace();
            }
        }
        Logger.v("thread out");
    }
}
