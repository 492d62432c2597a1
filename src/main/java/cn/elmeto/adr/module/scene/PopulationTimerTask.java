/*
 * Timer callback that logs each firing, then asks the given outside scene to grow its population.
 */
package cn.elmeto.adr.module.scene;

import com.orhanobut.logger.Logger;

final class PopulationTimerTask implements Runnable {
    final OutsideScene scene;

    PopulationTimerTask(OutsideScene scene) {
        this.scene = scene;
    }

    @Override
    public final void run() {
        Logger.i("_increasePopulationTimer ..... run.....");
        scene.growPopulation();
    }
}
