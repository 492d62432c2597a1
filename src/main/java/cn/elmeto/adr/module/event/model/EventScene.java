/*
 * Holds one scene of an event as read from JSON: its text, buttons, rewards, enemy stats, bet and
 * loot chances.
 */
package cn.elmeto.adr.module.event.model;

import java.util.Map;

public class EventScene {

    public String enemy;
    public String enemyName;
    public String[] text;
    public Map<String, String> onLoad;
    public Map<String, EventButton> buttons;
    public Map<String, Integer> reward;
    public String notification;
    public int health;
    public int damage;
    public String dmgType;
    public float hit;
    public float attackDelay;
    public boolean ranged;
    public BetItem bet;
    public String bg;
    public boolean blink;
    public String chara;
    public Map<String, LootChance> loot;
    /**
     * Stays false unless the JSON sets it, since Gson runs this initializer through the default
     * constructor.
     */
    public boolean combat = false;
}
