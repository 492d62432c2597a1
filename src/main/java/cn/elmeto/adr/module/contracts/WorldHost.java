package cn.elmeto.adr.module.contracts;

import cn.elmeto.adr.module.component.map.MapRenderer;
import cn.elmeto.adr.module.storage.model.WorldModel;

/**
 * World map host: health, water, food and carried weight readouts, the map model and renderer,
 * and one-cell moves.
 */
public interface WorldHost {
   void setHealth(int health);

   void setMapView(MapRenderer mapView);

   WorldModel getModel();

   void moveEast();

   void moveSouth();

   void moveWest();

   void moveNorth();

   int getHealth();

   int getMaxHealthValue();

   float getWeight();

   int getCarryCapacity();

   int getWater();

   int getMaxWater();

   int getFood();

   boolean hasFoodClock();

   String getWeightLabel();

   void rest();
}
