/*
 * Data holder for a landmark: scene, label, a radius range and a count.
 */
package cn.elmeto.adr.module.storage.model;

public class Landmark {
    public String scene;
    public String label;
    public int minRadius;
    public int maxRadius;
    public int num;
}
