package cn.elmeto.adr.module.scene;

/**
 * Reordering is harmless because World maps by ordinal(). A new constant gets the default death
 * text until it is mapped there.
 */
public enum DeathCause {
    water, food, killed;

}
