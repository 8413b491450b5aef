/*
 * Base for isovalue points: Point2D coordinates, copied from x and y or from another point, plus
 * an abstract color lookup and a read flag.
 */
package com.garralix.mesh;

import com.garralix.ColorManager;

import java.awt.geom.Point2D;

public abstract class AbstractIsovaluePoint extends Point2D.Double {

  public AbstractIsovaluePoint(double x, double y)   {
    super(x, y);
  }

  public AbstractIsovaluePoint(Point2D point) {
    super(point.getX(), point.getY());
  }

  abstract public ColorManager.ValuedColor getNextColor();
  abstract public void setReaden();
  abstract public boolean isReaden();
}
