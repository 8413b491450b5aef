/*
 * Stores three vertices and derives geometry from them: centroid, interior angles, the smallest
 * angle, area and perimeter. Nothing is cached, so each getter recomputes from the current vertex
 * coordinates.
 */
package com.garralix.mesh;

import com.garralix.Tools;

import java.awt.geom.Point2D;

public class DelaunayTriangle {
  // --------------------------------------------------------------------------------------
  // Fields
  // --------------------------------------------------------------------------------------
  final private Point2D p1;
  final private Point2D p2;
  final private Point2D p3;

  public DelaunayTriangle(Point2D p1, Point2D p2, Point2D p3) {
    super();
    this.p1 = p1;
    this.p2 = p2;
    this.p3 = p3;
  }

  public Point2D getP1() {
    return p1;
  }

  public Point2D getP2() {
    return p2;
  }

  public Point2D getP3() {
    return p3;
  }

  /**
   * Mean of the vertex coordinates, returned as a new AddedNode; (0,0), (3,0), (0,3) gives (1,1).
   */
  public AddedNode getCentroid() {
    return new AddedNode((this.p1.getX() + this.p2.getX() + this.p3.getX()) / 3.0D,
        (this.p1.getY() + this.p2.getY() + this.p3.getY()) / 3.0D);
  }

  /**
   * Difference of the directions to the other two vertices, folded into the range 0..PI.
   */
  public double getAngle1() {
    return wrapAngle(Math.abs(Tools.getAbsoluteAngle(this.p1, this.p2) - Tools.getAbsoluteAngle(this.p1, this.p3)));
  }

  /**
   * A difference above PI becomes its complement to 2*PI, so 3*PI/2 becomes PI/2.
   */
  private static double wrapAngle(double angle) {
    return angle > Math.PI ? 2.0D * Math.PI - angle : angle;
  }

  public double getAngle2() {
    return wrapAngle(Math.abs(Tools.getAbsoluteAngle(this.p2, this.p1) - Tools.getAbsoluteAngle(this.p2, this.p3)));
  }

  public double getAngle3() {
    return wrapAngle(Math.abs(Tools.getAbsoluteAngle(this.p3, this.p1) - Tools.getAbsoluteAngle(this.p3, this.p2)));
  }

  public double getMinAngle() {
    return Tools.min(new double[] {getAngle1(), getAngle2(), getAngle3()});
  }

  /**
   * Uses <=, so when angles are equal more than one of the three isAngleNMin methods can return
   * true.
   */
  public boolean isAngle1Min() {
    double angle1 = getAngle1();
    double angle2 = getAngle2();
    double angle3 = getAngle3();
    return (angle1 <= angle2) && (angle1 <= angle3);
  }

  public boolean isAngle2Min() {
    double angle1 = getAngle1();
    double angle2 = getAngle2();
    double angle3 = getAngle3();
    return (angle2 <= angle1) && (angle2 <= angle3);
  }

  public boolean isAngle3Min() {
    double angle1 = getAngle1();
    double angle2 = getAngle2();
    double angle3 = getAngle3();
    return (angle3 <= angle1) && (angle3 <= angle2);
  }

  /**
   * Shoelace formula, halved and taken absolute so vertex order does not matter; (0,0), (4,0),
   * (0,3) gives |-12|/2 = 6.
   */
  public double getSurface() {
      final double p1x, p1y, p2x, p2y, p3x, p3y;
      p1x = this.p1.getX();
      p1y = this.p1.getY();
      p2x = this.p2.getX();
      p2y = this.p2.getY();
      p3x = this.p3.getX();
      p3y = this.p3.getY();
      return Math.abs(
          p1x * p3y - p1x * p2y
          + p2x * p1y - p2x * p3y
          + p3x * p2y - p3x * p1y) / 2.0D;
  }

  /**
   * Sum of the three side lengths; (0,0), (4,0), (0,3) gives 4 + 5 + 3 = 12.
   */
  public double getPerimeter() {
    return this.p1.distance(this.p2) + this.p2.distance(this.p3) + this.p3.distance(this.p1);
  }
}
