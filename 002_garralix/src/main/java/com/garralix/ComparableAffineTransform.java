package com.garralix;

import java.awt.geom.AffineTransform;

/**
 * This subclass of AffineTransform is able to plug an object that is able to compare two AffineTransform matrices.
 * There is a strategy design pattern used here and the interface AffineTransformComparator is entirely open.
 */
public class ComparableAffineTransform extends AffineTransform
{
	private final AffineTransformComparator affineTransformComparator;

	/**
	 * Transformation qui change simplement le signe de la coordonnée y. Coefficient m11 à -1.
	 */
	public static final AffineTransform RETURNING_TRANSFORM = AffineTransform.getScaleInstance(1, -1);
	
	public ComparableAffineTransform(AffineTransformComparator affineTransformComparator)
	{
		this.affineTransformComparator = affineTransformComparator;
	}

	public ComparableAffineTransform(AffineTransform affineTransform, AffineTransformComparator affineTransformComparator)
	{
		super(affineTransform);
		this.affineTransformComparator = affineTransformComparator;
	}

	public ComparableAffineTransform(double m00, double m10, double m01, double m11, double m02, double m12, AffineTransformComparator affineTransformComparator)
	{
		super(m00, m10, m01, m11, m02, m12);
		this.affineTransformComparator = affineTransformComparator;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof AffineTransform)) return false;

		AffineTransform anotherAffineTransform = (AffineTransform) obj;
		
		// getMatrix fills the six values in the order {m00, m10, m01, m11, m02, m12}, the same
		// order for both transforms.
		double[] thisMatrix = new double[6];
		this.getMatrix(thisMatrix);
		
		double[] anotherMatrix = new double[6];
		anotherAffineTransform.getMatrix(anotherMatrix);

		return this.affineTransformComparator.areEqual(thisMatrix, anotherMatrix);
	}
	
	/**
	 * Decides equality from two 6-element matrices. A tolerance or an exact rule is up to the
	 * implementation.
	 */
	public interface AffineTransformComparator
	{
		/**
		 * Compare two AffineTransforms
		 * @param thisMatrix is the matrix of the current AffineTransform
		 * @param anotherMatrix is the matrix of the AffineTransform to be compared
		 * @return true if the two specified matrices are equal
		 */
		public boolean areEqual(double[] thisMatrix, double[] anotherMatrix);
	}
}
