/*
 * Deferred callback that hands one gather step to the given outside scene.
 */
package cn.elmeto.adr.module.scene;

final class GatherTask implements Runnable {
    final OutsideScene scene;

    GatherTask(OutsideScene scene) {
        this.scene = scene;
    }

    @Override
    public final void run() {
        scene.onGather();
    }
}
