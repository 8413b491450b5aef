/*
 * A corner point whose next color is the fixed color it was built with, plus a read flag that
 * starts false and can only be set to true.
 */
package com.garralix.mesh;

import com.garralix.ColorManager;

import java.awt.geom.Point2D;

/**
 * <p><code>IsovalueCornerPoint</code></p>
 * <br/>
 *
 * <p>
 *   This class represents an <code>IsovalueCornerPoint</code> object.
 * </p>
 */
public class IsovalueCornerPoint extends AbstractIsovaluePoint {
  // --------------------------------------------------------------------------------------
  // Fields
  // --------------------------------------------------------------------------------------
  final private ColorManager.ValuedColor color;
  private boolean readen;
  // --------------------------------------------------------------------------------------
  // Constructors
  // --------------------------------------------------------------------------------------
  /**
   * Constructs an <code>IsovalueCornerPoint</code> at the given point with the given color.
   */
  public IsovalueCornerPoint(Point2D point, ColorManager.ValuedColor color) {
    super(point);
    this.color = color;
    this.readen = false;
  }

  /**
   * @return the color
   */
  public ColorManager.ValuedColor getColor() {
    return color;
  }

  @Override
  public ColorManager.ValuedColor getNextColor() {
    // Returns the color given at construction on every call.
    return getColor();
  }

  @Override
  public void setReaden() {
    this.readen = true;
  }

  @Override
  public boolean isReaden() {
    return this.readen;
  }

  @Override
  public String toString() {
    // Class simple name, coordinates and the color's own text, e.g. IsovalueCornerPoint=1.0,2.0
    // followed by the color.
    return getClass().getSimpleName() + "=" + getX() + "," + getY() + " " + this.color;
  }
}
