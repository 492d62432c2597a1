package cn.elmeto.adr.module.component.map;

import com.orhanobut.logger.Logger;

/**
 * Polling loop: redraws when the renderer is dirty and ticks the listener when asked. It exits
 * only when running becomes false.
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
            long startMillis = System.currentTimeMillis();
            if (renderer.isDirty()){
                renderer.draw();
                // Passes the pixel centre of the player tile after every redraw, not a touch
                // position.
                listener.onClick(renderer.getCenterX(), renderer.getCenterY());
                listener.onDraw();
            }
            if (listener.needsTick()) {
                pending = false;
                listener.tick();
            }
            long cost = System.currentTimeMillis() - startMillis;
            // Each pass sleeps 5 ms whatever it cost, so an idle loop still wakes about 200 times
            // a second.
            try {
                if (cost > 2) {
                    Thread.sleep(5);
                } else {
                    Thread.sleep(5);
                }
            } catch (InterruptedException is) {
                is.printStackTrace();
            }
        }
        Logger.v("thread out");
    }
}
