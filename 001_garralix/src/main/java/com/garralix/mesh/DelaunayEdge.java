/*
 * Holds a segment between two points and, once at construction, fixes its length and whether it
 * lies on one of the triangulator's imposed edges. Points interpolated along it record that flag
 * in their class: ImposedNode on an imposed edge, AddedNode otherwise. The triangulator is only
 * read in the constructor and is not kept.
 */
package com.garralix.mesh;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class DelaunayEdge {

  // --------------------------------------------------------------------------------------
  // Fields
  // --------------------------------------------------------------------------------------
  final private Point2D p1;
  final private Point2D p2;
  final private double length;
  final private boolean imposedEdge;
  // --------------------------------------------------------------------------------------
  // Constructors
  // --------------------------------------------------------------------------------------
  /**
   * Constructs a <code>DelaunayEdge</code> between two points.
   */
  public DelaunayEdge(Point2D p1, Point2D p2, DelaunayTriangulator triangulator) {
    super();
    this.p1 = p1;
    this.p2 = p2;
    this.length = p1.distance(p2);
    // Reads this.p1 and this.p2, so it must stay after they are assigned.
    this.imposedEdge = isImposedEdge(this, triangulator);

  }

  public Point2D getP1() {
    return p1;
  }

  public Point2D getP2() {
    return p2;
  }

  public double getLength() {
    return length;
  }

  public boolean isImposedEdge() {
    return imposedEdge;
  }

  /**
   * Linear interpolation, so location 0.25 between (0,0) and (4,8) gives (1,2); exactly 0 or 1
   * returns the endpoint object itself rather than a new node.
   */
  public Point2D computeSubPoint(double location) {
    if (location == 0.0D) {
      return p1;
    } else if (location == 1.0D) {
      return p2;
    }
    double x = p1.getX() * (1.0D - location) + p2.getX() * location;
    double y = p1.getY() * (1.0D - location) + p2.getY() * location;
    Point2D subPoint;
    if (this.imposedEdge) {
      subPoint = new ImposedNode(x, y);
    } else {
      subPoint = new AddedNode(x, y);
    }
    return subPoint;
  }

  public Point2D computeMidPoint() {
    return computeSubPoint(0.5D);
  }

  private static boolean isImposedEdge(DelaunayEdge edge, DelaunayTriangulator triangulator) {
    for (Line2D imposedEdge : triangulator.getImposedEdges()) {
      // Both endpoints must lie within 0.001 of the same imposed segment.
      if ((imposedEdge.ptSegDist(edge.p1) < 0.001D)
          && (imposedEdge.ptSegDist(edge.p2) < 0.001D)) {
        return true;
      }
    }
    return false;
  }
}
