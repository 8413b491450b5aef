/*
 * Area tied to one valued color, which can grow by merging more shapes. It also lazily builds and
 * caches a copy transformed by RETURNING_TRANSFORM. Both operations lock on the valued color
 * object.
 */
package com.garralix.mesh;

import com.garralix.ColorManager;
import com.garralix.ComparableAffineTransform;
import com.garralix.SecureArea;

import java.awt.Shape;
import java.awt.geom.Area;

public class IsovalueZone extends SecureArea
{
	private final ColorManager.ValuedColor valuedColor;
	/**
	 * Null until getReturnedArea first builds the transformed copy.
	 */
	private SecureArea returnedArea;
	
	public IsovalueZone(Shape shape, ColorManager.ValuedColor valuedColor)
	{
		super(shape);
		this.valuedColor = valuedColor;
		returnedArea = null;
	}
	public ColorManager.ValuedColor getValuedColor()
	{
		return valuedColor;
	}
	@Override
	public void add(Area rhs)
	{
		// Shares the lock with getReturnedArea, so a transformed copy is never built while a merge
		// is in progress.
		synchronized (valuedColor)
		{
			super.add(rhs);
		}
	}
	public SecureArea getReturnedArea()
	{
		synchronized (valuedColor)
		{
			if (returnedArea != null) return returnedArea;
			returnedArea = new SecureArea(super.createTransformedArea(ComparableAffineTransform.RETURNING_TRANSFORM));
			return returnedArea;
		}
	}
}
