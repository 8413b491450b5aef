package com.garralix.mesh;

import java.awt.geom.Point2D;

/**
 * <p><code>ImposedNode</code></p>
 * <br/>
 *
 * <p>
 * This class represents an <code>ImposedNode</code>. An <code>ImposedNode</code> is a point
 * whose coordinates are imposed.
 * </p>
 */
public class ImposedNode extends Point2D.Double {
  // --------------------------------------------------------------------------------------
  // Constructors
  // --------------------------------------------------------------------------------------
  /**
   * Constructs an empty <code>ImposedNode</code> object.
   */
  public ImposedNode() {
    // Point2D.Double's no-arg constructor puts the node at the origin (0, 0).
    super();
  }

  /**
   * Constructs an <code>ImposedNode</code> at the given coordinates.
   */
  public ImposedNode(double x, double y) {
    // Built by DelaunayEdge.computeSubPoint for points inserted on an imposed edge.
    super(x, y);
  }
}
