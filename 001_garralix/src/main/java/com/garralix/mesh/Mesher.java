/*
 * Stores an area and a maximum edge length and computes the mesh once, in the constructor, through
 * computeMesh. getMesh returns that stored result without recomputing it.
 */
package com.garralix.mesh;

import com.garralix.SecureArea;

public class Mesher
{
	private final SecureArea area;
	private final double maxEdgeLength;
	private final Mesh mesh;
	
	public Mesher(SecureArea area, double maxEdgeLength)
	{
		this.area = area;
		this.maxEdgeLength = maxEdgeLength;
		mesh = computeMesh(area, maxEdgeLength);
	}
	public SecureArea getArea()
	{
		return area;
	}
	public double getMaxEdgeLength()
	{
		return maxEdgeLength;
	}
	public Mesh getMesh()
	{
		return mesh;
	}
	private static Mesh computeMesh(SecureArea area, double maxEdgeLength)
	{
		return null;
	}
}
