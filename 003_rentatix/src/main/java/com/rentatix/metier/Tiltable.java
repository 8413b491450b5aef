/*
 * Contract exposing a tilt value, a tilt point and a reference cotation.
 */
package com.rentatix.metier;

import java.awt.geom.Point2D;

public interface Tiltable
{
	
	double getTilt();
	Point2D getTiltPoint();
	double getReferenceCotation();

}
