package cn.elmeto.adr.module.contracts;

/**
 * Adds the ship's hull and thruster levels to a component source.
 */
public interface ComponentSourceExt extends ComponentSource {
   int getHull();

   int getThrusters();
}
