/*
 * Gives AffineTransform an equality test that is handed to a comparator supplied by the caller, so
 * that transforms match under whatever rule that comparator applies. Each constructor mirrors one
 * of AffineTransform's and also stores the comparator. equals reads both six-entry matrices and
 * passes them to it.
 */
package com.garralix;

import java.awt.geom.AffineTransform;

public class ComparableAffineTransform extends AffineTransform {
  private final AffineTransformComparator affineTransformComparator;

  /**
   * Transformation qui change simplement le signe de la coordonnée y. Coefficient m11 à -1.
   */
  public static final AffineTransform RETURNING_TRANSFORM = AffineTransform.getScaleInstance(1, -1);

  public ComparableAffineTransform(AffineTransformComparator affineTransformComparator) {
    this.affineTransformComparator = affineTransformComparator;
  }

  public ComparableAffineTransform(AffineTransform affineTransform, AffineTransformComparator affineTransformComparator) {
    super(affineTransform);
    this.affineTransformComparator = affineTransformComparator;
  }

  public ComparableAffineTransform(double m00, double m10, double m01, double m11, double m02, double m12, AffineTransformComparator affineTransformComparator) {
    super(m00, m10, m01, m11, m02, m12);
    this.affineTransformComparator = affineTransformComparator;
  }

  @Override
  public boolean equals(Object obj) {
    // Any AffineTransform can be compared, including plain ones without a comparator; null fails
    // the instanceof test and gives false.
    if (!(obj instanceof AffineTransform))
      return false;

    final AffineTransform anotherAffineTransform = (AffineTransform) obj;

    // getMatrix fills the entries in the order m00, m10, m01, m11, m02, m12, the same order as the
    // six-value constructor.
    final double[] thisMatrix = new double[6];
    getMatrix(thisMatrix);
    final double[] anotherMatrix = new double[6];
    anotherAffineTransform.getMatrix(anotherMatrix);

    return affineTransformComparator.areEqual(thisMatrix, anotherMatrix);
  }

  //******************************************************************************************************************
  // Inner classes
  //******************************************************************************************************************

  public interface AffineTransformComparator {
    /**
     * Receives two six-entry arrays in getMatrix order and decides whether they stand for the same
     * transform.
     */
    boolean areEqual(double[] matrix, double[] anotherMatrix);
  }
}
