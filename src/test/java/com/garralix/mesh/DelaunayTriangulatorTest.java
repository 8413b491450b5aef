/*
 * Checks DelaunayTriangulator on five points forming a convex pentagon and on input with too few
 * points. The triangles must reuse the inserted point objects, cover every node once after a
 * duplicate is dropped, and add up to the hull area. Fewer than three distinct nodes must give an
 * empty list. A MessageReceiver that ignores every message keeps the triangulator silent.
 */
package com.garralix.mesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garralix.ImmutablePoint;
import com.garralix.SmartList;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class DelaunayTriangulatorTest {

    private static final MessageReceiver SILENT = new MessageReceiver() {
        @Override
        public void postMessage(String message) {
        }
    };

    @Test
    public void trianglesAreMadeOfTheInsertedPoints() {
        final List<ImmutablePoint> nodes = Arrays.asList(new ImmutablePoint(0, 0), new ImmutablePoint(2, 0),
                new ImmutablePoint(2, 1), new ImmutablePoint(0, 1), new ImmutablePoint(1, 3));
        final DelaunayTriangulator triangulator = new DelaunayTriangulator(SILENT);
        for (ImmutablePoint node : nodes) {
            triangulator.insertNode(node);
        }
        // A node given twice is used once.
        triangulator.insertNode(new ImmutablePoint(2, 1));

        final SmartList<Point2D[]> triangles = triangulator.computeTriangles();

        // A convex pentagon splits into 5 - 2 = 3 triangles.
        assertEquals(3, triangles.size());
        final HashSet<Point2D> used = new HashSet<Point2D>();
        double area = 0;
        for (Point2D[] triangle : triangles) {
            for (Point2D p : triangle) {
                // The test compares by identity (==), so triangles must hold the very
                // ImmutablePoint objects from nodes. The later duplicate (2,1) is a different
                // object and must not show up.
                assertTrue(nodes.stream().anyMatch(n -> n == p));
                used.add(p);
            }
            // Each triangle is wrapped in a DelaunayTriangle only to reuse getSurface for the area
            // sum.
            area += new DelaunayTriangle(triangle[0], triangle[1], triangle[2]).getSurface();
        }
        assertEquals(5, used.size());
        // The triangles tile the convex hull: the 2 x 1 rectangle plus the roof (2 x 2 / 2).
        assertEquals(4.0, area, 1e-9);
    }

    @Test
    public void fewerThanThreeDistinctNodesGiveNoTriangle() {
        final DelaunayTriangulator triangulator = new DelaunayTriangulator(SILENT);
        triangulator.insertNode(new ImmutablePoint(0, 0));
        triangulator.insertNode(new ImmutablePoint(1, 1));
        // The repeated (1,1) leaves two distinct nodes, which is not enough for a triangle.
        triangulator.insertNode(new ImmutablePoint(1, 1));
        assertTrue(triangulator.computeTriangles().isEmpty());
    }
}
