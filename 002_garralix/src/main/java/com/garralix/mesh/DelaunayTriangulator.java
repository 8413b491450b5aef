package com.garralix.mesh;

import com.garralix.SmartList;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.triangulate.DelaunayTriangulationBuilder;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Delaunay triangulation of the inserted nodes (computed with JTS). The triangles are given with
 * the very point objects that were inserted, so their node types are kept; of several nodes at
 * the same place, only the first inserted is used.
 */
public class DelaunayTriangulator
{
	private final MessageReceiver messageReceiver;
	/**
	 * Kept in insertion order with duplicates included; computeTriangles drops repeats at the same
	 * place.
	 */
	private final SmartList<Point2D> nodes = new SmartList<Point2D>();
	private final List<Line2D> imposedEdges = new ArrayList<Line2D>();

	public DelaunayTriangulator(MessageReceiver messageReceiver)
	{
		this.messageReceiver = messageReceiver;
	}

	public void insertNode(Point2D node)
	{
		nodes.add(node);
	}

	/**
	 * The segments that edges lying on them must keep (see DelaunayEdge).
	 */
	public List<Line2D> getImposedEdges()
	{
		// The list itself is returned, so callers add segments to it directly.
		return imposedEdges;
	}

	/**
	 * Each triangle as an array of its three inserted nodes; fewer than three distinct nodes give
	 * no triangle.
	 */
	public SmartList<Point2D[]> computeTriangles()
	{
		final SmartList<Point2D[]> triangles = new SmartList<Point2D[]>();
		final HashMap<Coordinate, Point2D> nodesByCoordinate = new HashMap<Coordinate, Point2D>();
		final List<Coordinate> coordinates = new ArrayList<Coordinate>();
		// JTS Coordinate equality and hash use x and y only. Of several nodes at one place, the
		// first inserted becomes the node for that key, and the builder gets the site once.
		for (Point2D node : nodes)
		{
			final Coordinate coordinate = new Coordinate(node.getX(), node.getY());
			if (!nodesByCoordinate.containsKey(coordinate))
			{
				nodesByCoordinate.put(coordinate, node);
				coordinates.add(coordinate);
			}
		}
		// Fewer than three sites make no triangle, so the list comes back empty after a message
		// and the builder never runs.
		if (coordinates.size() < 3)
		{
			messageReceiver.postMessage("Delaunay triangulation: fewer than 3 distinct nodes, no triangle");
			return triangles;
		}
		messageReceiver.postMessage("Delaunay triangulation of " + coordinates.size() + " nodes");
		final DelaunayTriangulationBuilder builder = new DelaunayTriangulationBuilder();
		builder.setSites(coordinates);
		final Geometry triangleCollection = builder.getTriangles(new GeometryFactory());
		for (int i = 0; i < triangleCollection.getNumGeometries(); i++)
		{
			final Coordinate[] vertices = triangleCollection.getGeometryN(i).getCoordinates();
			// A triangle polygon is closed: its fourth coordinate repeats the first.
			final Point2D[] triangle = new Point2D[3];
			for (int j = 0; j < 3; j++)
			{
				// Each corner is mapped back to the inserted node, so the triangle holds the
				// caller's own objects.
				triangle[j] = nodesByCoordinate.get(new Coordinate(vertices[j].x, vertices[j].y));
			}
			triangles.add(triangle);
		}
		messageReceiver.postMessage("Delaunay triangulation: " + triangles.size() + " triangles");
		return triangles;
	}
}
