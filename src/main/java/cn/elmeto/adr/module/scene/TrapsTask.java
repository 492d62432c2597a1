/*
 * Deferred callback that runs the given outside scene's trap check when executed.
 */
package cn.elmeto.adr.module.scene;

final class TrapsTask implements Runnable {
    final OutsideScene scene;

    TrapsTask(OutsideScene scene) {
        this.scene = scene;
    }

    @Override
    public final void run() {
        scene.runTraps();
    }
}
