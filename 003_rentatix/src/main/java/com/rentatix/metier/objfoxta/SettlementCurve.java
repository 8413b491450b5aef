/*
 * Builds the polyline for the imposed settlement curve of the current variant, which is drawn only
 * when imposed settlement is active and the pile type is isolated. getPoints pairs each imposed
 * settlement with the cotation at the same index and scales the settlement by the largest absolute
 * settlement.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.metier.module.Taspie;
import com.garralix.Resource;

import java.awt.geom.Point2D;

/**
 * A Curve section that represents the wanted settlement curve.
 * @see com.rentatix.metier.objfoxta.AbstractCurve
 */
public class SettlementCurve extends AbstractCurve{
	private static final String SETTLEMENT_CURVE = Resource.getLabel("courbe_tassement");
	public SettlementCurve() {
		super(SETTLEMENT_CURVE);
	}
	@Override
	protected boolean isValidForPaint() {
		return Taspie.MODULE.getCurrentVariant().isTassementImposeActive() &&
			Taspie.MODULE.getCurrentVariant().isTypePieuIsole();
	}
	@Override
	protected Point2D[] getPoints() {
		final double[] cotations = Taspie.MODULE.getCurrentVariant().getTerrain().getCotationList();
		final double[] settlementValues = Taspie.MODULE.getCurrentVariant().getTassementsImposes();
		// Searches for the largest absolute settlement; with an empty array it stays at its
		// initial value and the method returns an empty array.
		double maxSettlementValue = Integer.MIN_VALUE;
		for(double settlementValue:settlementValues){
			if(Math.abs(settlementValue) > maxSettlementValue)
				maxSettlementValue = Math.abs(settlementValue);
		}
		final double fact = 15;
		if(maxSettlementValue == 0)//if all settlementValues are 0
			maxSettlementValue = 1;//we do this to avoid division by 0
		final Point2D[] points = new Point2D[settlementValues.length];
		for(int i=0;i<points.length;i++){
			// Worked example: a settlement equal to the maximum gives x = 15*(6.3333+8.6667) =
			// 225, zero gives about 130, and minus the maximum gives about 35; y is the cotation
			// scaled by -15. The cotations array must have at least as many entries as
			// settlementValues.
			points[i] = new Point2D.Double(fact*(6.3333*settlementValues[i]/maxSettlementValue + 8.6667), -fact*cotations[i]);
		}
		return points;
	}
}
