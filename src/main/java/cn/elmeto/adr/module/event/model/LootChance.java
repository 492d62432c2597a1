/*
 * Rolls loot: zero unless a draw falls within chance, otherwise a count from min up to but not
 * including max.
 */
package cn.elmeto.adr.module.event.model;

public class LootChance {

    public float chance;
    public int max;
    public int min;

    public int getNum() {
        if (Math.random() > this.chance) {
            return 0;
        }
        return (int) (this.min + ((this.max - this.min) * Math.random()));
    }
}
