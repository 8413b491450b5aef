package com.garralix.mesh;

import java.awt.geom.Point2D;

/**
 * <p><code>AddedNode</code></p>
 * <br/>
 *
 * <p>
 * This class represents an <code>AddedNode</code>. An <code>AddedNode</code> is a point
 * whose coordinates are not imposed.
 * </p>
 */
public class AddedNode extends Point2D.Double {
  // --------------------------------------------------------------------------------------
  // Constructors
  // --------------------------------------------------------------------------------------
  /**
   * Constructs an empty <code>AddedNode</code> object.
   */
  public AddedNode() {
    // Point2D.Double's no-arg constructor puts the node at the origin (0, 0).
    super();
  }

  /**
   * Constructs an <code>AddedNode</code> at the given coordinates.
   */
  public AddedNode(double x, double y) {
    // Built by DelaunayEdge.computeSubPoint for points inserted on an edge that is not imposed.
    super(x, y);
  }
}
