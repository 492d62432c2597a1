/*
 * Data holder linking a drop name and message to a rollUnder threshold.
 */
package cn.elmeto.adr.module.storage.model;

public class Trapdrop {
    public String name;
    public float rollUnder;
    public String message;
}
