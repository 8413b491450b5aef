/*
 * Stores isovalue points as (x, y, value) triples, filled through addValue and read through the
 * IsovalueResultContainer methods. Lookups either match a position exactly (within approximate
 * equality) or pick the point with the smallest Euclidean distance in the x/y plane.
 */
package com.rentatix.gui.resultpanel;

import com.rentatix.metier.PointXYZ;
import com.garralix.SmartList;
import com.garralix.Tools;

import java.awt.geom.Point2D;

public interface ResultPanelWithIsovalue
{
	static class DefaultIsovalueResultContainer implements AbstractIsovaluePanel.IsovalueResultContainer
	{

		private final SmartList<PointXYZ> points;
		private final String name, unitString;

		public DefaultIsovalueResultContainer(String name, String unitString)
		{
			super();
			this.name = name;
			this.unitString = unitString;
			points = new SmartList<PointXYZ>();
		}

		/**
		 * Retourne l'unité de cette isovaleur
		 * 
		 * @return L'unité
		 */
		@Override
		public String getUnitString()
		{
			return unitString;
		}

		/**
		 * Retourne le nom de cette isovaleur
		 * 
		 * @return Le nom
		 */
		@Override
		public String getName()
		{
			return name;
		}

		@Override
		public int size()
		{
			return points.size();
		}

		@Override
		public AbstractIsovaluePanel.IsovalueResult getIsovalueResult(int index)
		{
			// The stored PointXYZ itself is returned as the isovalue result.
			return points.get(index);
		}

		@Override
		public Point2D getIsovalueResult2D(int index)
		{
			PointXYZ p= points.get(index);
			return new Point2D.Double(p.getX(), p.getY());
		}

		@Override
		public double getIsovalueValueAt(double x, double y)
		{
			// Linear scan where the first point matching on both coordinates wins; with no match
			// the result is 0, which looks the same as a stored zero value.
			for(PointXYZ p : points){
				if(Tools.areApproximatelyEqual(p.getX(),x) && Tools.areApproximatelyEqual(p.getY(),y))
					return p.getValue();
			}
			return 0;
		}

		@Override
		public double getNearestValue(double x, double y)
		{
			return getNearestValue(x, y, true);
		}

		@Override
		public double getNearestValue(double x, double y, boolean zeros_too)
		{
			// NaN is returned for an empty list, and also below when zeros are excluded and every
			// value is zero.
			if(points.isEmpty()) return Double.NaN;

			int first_index= 0;
			PointXYZ minPoint = points.get(first_index);
			if(!zeros_too){
				// Moves to the first non-zero point as the starting candidate; going past the end
				// throws, which is turned into NaN.
				while(minPoint.getValue()==0){
					try{
						minPoint= points.get(++first_index);
					} catch(IndexOutOfBoundsException e){
						return Double.NaN;
					}
				}
			}

			double lastDist= Math.sqrt(Math.pow(x-minPoint.getX(),2) +Math.pow(y-minPoint.getY(),2));
			for(int i=first_index+1; i<points.size(); i++){
				PointXYZ p= points.get(i);
				if(!(!zeros_too && p.getValue() == 0)){
					double dist= Math.sqrt(Math.pow(x-p.getX(),2) +Math.pow(y-p.getY(),2));
					// Strict comparison keeps the earlier point on ties: querying (0,0) against
					// (1,0) then (0,1), both at distance 1, returns the first one's value.
					if(dist < lastDist){
						minPoint = p;
						lastDist = dist;
					}
				}
			}
			return minPoint.getValue();
		}

		/**
		 * Points are appended without any check for duplicates.
		 */
		public void addValue(double x, double y, double val){
			points.add( new PointXYZ(x, y, val) );
		}

	}

}
