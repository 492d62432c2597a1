/*
 * Scheduled by World.move at the village tile: settles at home, lifts strict mode, then returns
 * home with the embark timer stopped.
 */
package cn.elmeto.adr.module.scene;

import cn.elmeto.adr.module.GameEngine;

final class RetreatTask implements Runnable {
    final World world;

    RetreatTask(World world) {
        this.world = world;
    }

    @Override
    public final void run() {
        world.settleAtHome();
        GameEngine.strictMode = false;
        world.returnHome(false);
    }
}
