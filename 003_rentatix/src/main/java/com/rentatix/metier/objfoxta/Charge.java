/*
 * Abstract base whose subclasses report a class string and an amplitude to paint. It also offers a
 * shared Tiltable with zero tilt, zero reference cotation and a tilt point at the origin.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.Tiltable;

import java.awt.geom.Point2D;

public abstract class Charge extends RentatixObject {

	protected Charge(String nom) {
		super(nom);
	}
	
	protected Charge(String nom, PointXYZ coord, double longueur, double largeur, double orientation, boolean visible) {
		super(nom, coord, longueur, largeur, orientation, visible);
	}

	public abstract String getClassString();
	
	public abstract double getAmplitudeToPaint();
	
	public static final Tiltable DEFAULT_TILTABLE = new Tiltable() {

		@Override
		public double getTilt() {
			return 0d;
		}

		@Override
		public Point2D getTiltPoint() {
			// Returns a new origin point on every call, so callers cannot change a shared point.
			return new Point2D.Double();
		}

		@Override
		public double getReferenceCotation() {
			return 0d;
		}

	};
	
}
