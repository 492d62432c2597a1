package cn.elmeto.adr.module.eventflow;

final class PollTask implements Runnable {
    private final int delay;
    final EventManager owner;

    PollTask(EventManager self, int ms) {
        this.owner = self;
        this.delay = ms;
    }

    @Override
    public final void run() {
        this.owner.updateCombatView();
        // Defeat is handled only when the player's health is zero or below and the defeated flag is
        // still unset.
        if (this.owner.getPlayerHealth() <= 0 && !this.owner.defeated) {
            this.owner.die();
        }
    }
}
