/*
 * Posted by World.die: settles at home, lifts strict mode, then returns home and restarts the
 * embark timer when home is the path.
 */
package cn.elmeto.adr.module.scene;

import cn.elmeto.adr.module.GameEngine;

final class ReturnHomeTask implements Runnable {
    final World world;

    ReturnHomeTask(World world) {
        this.world = world;
    }

    @Override
    public final void run() {
        world.settleAtHome();
        GameEngine.strictMode = false;
        world.returnHome(true);
    }
}
