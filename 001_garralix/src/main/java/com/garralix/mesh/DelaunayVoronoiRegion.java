package com.garralix.mesh;

import java.awt.geom.Point2D;

/**
 * <p><code>DelaunayVoronoiRegion</code></p>
 * <br/>
 *
 * <p>
 * This class represents a <code>DelaunayVoronoiRegion</code> object,
 * a region delimited by the given points.
 * </p>
 */
public class DelaunayVoronoiRegion {
  // --------------------------------------------------------------------------------------
  // Fields
  // --------------------------------------------------------------------------------------
  private final Point2D[] points;
  // --------------------------------------------------------------------------------------
  // Constructors
  // --------------------------------------------------------------------------------------
  /**
   * Constructs a <code>DelaunayVoronoiRegion</code> from its points.
   */
  public DelaunayVoronoiRegion(Point2D[] points) {
    super();
    // The array is kept as given, not copied, so changes by the caller show through getPoints.
    this.points = points;
  }

  public Point2D[] getPoints() {
    return points;
  }
}
