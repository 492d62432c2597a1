/*
 * Mutable world status: condition flags, water, health and move counters. reset sets water and
 * health to the host's maximums and clears every flag and counter.
 */
package cn.elmeto.adr.module.storage.model;

import cn.elmeto.adr.module.contracts.WorldHost;

public class WorldData {
    public boolean dead;
    public boolean starvation;
    public boolean thirst;
    public boolean danger;
    public int water;
    public int foodMove;
    public int waterMove;
    public int fightMove;
    public int health;

    public void reset(WorldHost host) {
        // With no host, water and health start at zero instead of at the host's maximums.
        if (null != host) {
            water = host.getMaxWater();
            health = host.getMaxHealthValue();
        } else {
            water = 0;
            health = 0;
        }
        foodMove = waterMove = fightMove = 0;
        dead = starvation = thirst = danger = false;
    }
}
