/*
 * Deferred callback that makes the given outside scene enter the world when it runs.
 */
package cn.elmeto.adr.module.scene;

final class EnterWorldTask implements Runnable {
    final OutsideScene scene;

    EnterWorldTask(OutsideScene scene) {
        this.scene = scene;
    }

    @Override
    public final void run() {
        scene.enterWorld();
    }
}
