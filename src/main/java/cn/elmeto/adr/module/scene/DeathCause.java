package cn.elmeto.adr.module.scene;

/**
 * World.die switches on these; a new constant gets the default death text until it has a case
 * there.
 */
public enum DeathCause {
    water, food, killed;

}
