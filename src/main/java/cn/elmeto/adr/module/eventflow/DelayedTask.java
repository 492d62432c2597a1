/*
 * Refreshes the combat view, then calls the enemy-defeat handler when the manager's health field
 * is zero or below and its defeated flag is still unset.
 */
package cn.elmeto.adr.module.eventflow;

final class DelayedTask implements Runnable {
    private final int delay;
    final EventManager owner;

    DelayedTask(EventManager self, int ms) {
        this.owner = self;
        this.delay = ms;
    }

    @Override
    public final void run() {
        this.owner.updateCombatView();
        if (this.owner.health <= 0 && !this.owner.defeated) {
            this.owner.onEnemyDefeated();
        }
    }
}
