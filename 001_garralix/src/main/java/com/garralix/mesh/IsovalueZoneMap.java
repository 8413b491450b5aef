/*
 * Groups subzones by valued color. add either merges a subzone into the zone whose color is equal
 * or starts a new zone, and then clears both cached unions. getTotalArea rebuilds the union of all
 * zones on demand, and getReturnedTotalArea derives a transformed copy of that union. Those three
 * methods lock on the zone list; emptyButCalculated is a separate unsynchronized flag.
 */
package com.garralix.mesh;

import com.garralix.Common;
import com.garralix.ComparableAffineTransform;
import com.garralix.SecureArea;
import com.garralix.SmartList;

public class IsovalueZoneMap
{
	private final SmartList<IsovalueZone> isovalueZones;
	private SecureArea totalArea;
	private SecureArea returnedTotalArea;
	private boolean emptyButCalculated;
	
	public IsovalueZoneMap()
	{
		isovalueZones = new SmartList<IsovalueZone>();
		totalArea = null;
		returnedTotalArea = null;
		emptyButCalculated = false;
	}
	public void add(IsovalueSubzone subzone)
	{
		synchronized (isovalueZones)
		{
			IsovalueZone foundIsovalueZone = null;
			// Linear search; the first zone whose valued color equals the subzone's receives it.
			for (IsovalueZone isovalueZone : isovalueZones)
			{
				if (isovalueZone.getValuedColor().equals(subzone.getValuedColor()))
				{
					foundIsovalueZone = isovalueZone;
					break;
				}
			}
			if (foundIsovalueZone != null)
			{
				try
				{
					// If the merge throws, the subzone is dropped and only a warning is logged,
					// but the caches below are still cleared.
					foundIsovalueZone.add(new SecureArea(subzone));
				}
				catch (Exception e)
				{
					Common.getLogger().warn("An area failed to be added in this map");
				}
			}
			else
			{
				isovalueZones.add(new IsovalueZone(subzone, subzone.getValuedColor()));
			}
			// Clearing both caches makes the next getTotalArea and getReturnedTotalArea calls
			// include the new shape.
			totalArea = null;
			returnedTotalArea = null;
		}
	}
	public SecureArea getTotalArea()
	{
		synchronized (isovalueZones)
		{
			if (totalArea != null) return totalArea;
			totalArea = new SecureArea();
			// A zone that fails to merge is skipped with a warning, and the partial union is still
			// cached and returned.
			for (SecureArea isovalueZone : isovalueZones)
			{
				try
				{
					totalArea.add(isovalueZone);
				}
				catch (Exception e)
				{
					Common.getLogger().warn("An area failed to be added is the total area");
				}
			}
			return totalArea;
		}
	}
	public SecureArea getReturnedTotalArea()
	{
		// Obtained first so the transformed copy is always built from an up-to-date union.
		SecureArea totalArea = getTotalArea();
		synchronized (isovalueZones)
		{
			if (returnedTotalArea != null) return returnedTotalArea;
			returnedTotalArea = new SecureArea(totalArea.createTransformedArea(ComparableAffineTransform.RETURNING_TRANSFORM));
			return returnedTotalArea;
		}
	}
	public IsovalueZone[] getIsovalueZones()
	{
		return isovalueZones.toArray(new IsovalueZone[isovalueZones.size()]);
	}
	public boolean isEmptyButCalculated()
	{
		return emptyButCalculated;
	}
	public void setEmptyButCalculated(boolean emptyButCalculated)
	{
		this.emptyButCalculated = emptyButCalculated;
	}
}
