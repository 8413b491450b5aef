package com.garralix.mesh;

import com.garralix.ColorManager;
import com.garralix.DoublePolygon;

import java.awt.geom.Point2D;

/**
 * The polygon through consecutive points of one valued color; IsovalueZoneMap merges subzones of
 * the same color into one zone.
 */
public class IsovalueSubzone extends DoublePolygon
{
	private final ColorManager.ValuedColor valuedColor;

	/**
	 * The points go to DoublePolygon as given; the color is what IsovalueZoneMap groups subzones
	 * by.
	 */
	public IsovalueSubzone(ColorManager.ValuedColor valuedColor, Point2D[] points)
	{
		super(points);
		this.valuedColor = valuedColor;
	}

	public ColorManager.ValuedColor getValuedColor()
	{
		return valuedColor;
	}
}
