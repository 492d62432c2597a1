package cn.elmeto.adr.module.contracts;

import cn.elmeto.adr.module.component.map.MapRenderer;
import cn.elmeto.adr.module.storage.model.WorldModel;

/**
 * World map host covering layer, renderer, size, scale, offsets, player position, movement and
 * visibility.
 */
public interface WorldHost {
   void setLayer(int layer);

   void setRenderer(MapRenderer renderer);

   WorldModel getWorld();

   void update();

   void show();

   void hide();

   void clear();

   int getWidth();

   int getHeight();

   float getScale();

   int getOffsetX();

   int getOffsetY();

   int getPlayerX();

   int getPlayerY();

   boolean isMoving();

   String getTitle();

   void reset();
}
