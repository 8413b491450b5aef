/*
 * Holds a mesh's edge, triangle and Voronoi-region lists exactly as passed in. The getters return
 * those same list objects.
 */
package com.garralix.mesh;

import com.garralix.SmartList;

public class Mesh
{
	private final SmartList<DelaunayEdge> edges;
	private final SmartList<DelaunayTriangle> triangles;
	private final SmartList<DelaunayVoronoiRegion> voronoiRegions;
	
	public Mesh(SmartList<DelaunayEdge> edges, SmartList<DelaunayTriangle> triangles, SmartList<DelaunayVoronoiRegion> voronoiRegions)
	{
		this.edges = edges;
		this.triangles = triangles;
		this.voronoiRegions = voronoiRegions;
	}
	public SmartList<DelaunayEdge> getEdges()
	{
		return edges;
	}
	public SmartList<DelaunayTriangle> getTriangles()
	{
		return triangles;
	}
	public SmartList<DelaunayVoronoiRegion> getVoronoiRegions()
	{
		return voronoiRegions;
	}
}
