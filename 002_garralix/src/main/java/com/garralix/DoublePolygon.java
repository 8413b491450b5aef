/*
 * Holds polygon vertices in two parallel public coordinate arrays plus a count, grown by addPoint,
 * and answers every Shape query by building a fresh closed Path2D from the first npoints vertices
 * under the even-odd rule. Because the path is rebuilt on each call, direct edits of the public
 * fields show up in the next query, at the cost of one pass over all vertices per call. Bounds are
 * computed straight from the arrays without building the path.
 */
package com.garralix;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/**
 * A closed polygon with double precision vertices, the counterpart of java.awt.Polygon; the
 * inside follows the even-odd rule.
 */
public class DoublePolygon implements Shape {

    /**
     * Both arrays may be longer than npoints; only the first npoints entries are vertices, so
     * npoints must stay within both lengths.
     */
    public int npoints;
    public double[] xpoints;
    public double[] ypoints;

    public DoublePolygon() {
        xpoints = new double[4];
        ypoints = new double[4];
        npoints = 0;
    }

    /**
     * Takes the first npoints coordinates of the arrays, which are copied.
     */
    public DoublePolygon(final double[] xpoints, final double[] ypoints, final int npoints) {
        // The length test runs first, so npoints -1 passes it and fails on the negative check
        // instead.
        if (npoints > xpoints.length || npoints > ypoints.length) {
            throw new IndexOutOfBoundsException("npoints > xpoints.length || npoints > ypoints.length");
        }
        if (npoints < 0) {
            throw new NegativeArraySizeException("npoints < 0");
        }
        this.npoints = npoints;
        // Copies are trimmed to exactly npoints entries, so the first later addPoint already
        // reallocates.
        this.xpoints = Arrays.copyOf(xpoints, npoints);
        this.ypoints = Arrays.copyOf(ypoints, npoints);
    }

    public DoublePolygon(final Point2D[] points) {
        this();
        for (final Point2D point : points) {
            addPoint(point.getX(), point.getY());
        }
    }

    public void addPoint(final double x, final double y) {
        if (npoints >= xpoints.length) {
            // Capacity doubles, with 4 as the floor for an empty array: length 4 grows to 8,
            // length 0 grows to 4.
            final int newLength = Math.max(4, npoints * 2);
            xpoints = Arrays.copyOf(xpoints, newLength);
            ypoints = Arrays.copyOf(ypoints, newLength);
        }
        xpoints[npoints] = x;
        ypoints[npoints] = y;
        npoints++;
    }

    public void addPoint(final Point2D point) {
        addPoint(point.getX(), point.getY());
    }

    private Path2D toPath() {
        final Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
        // With no vertices the path stays empty, so contains and intersects answer false.
        if (npoints > 0) {
            path.moveTo(xpoints[0], ypoints[0]);
            for (int i = 1; i < npoints; i++) {
                path.lineTo(xpoints[i], ypoints[i]);
            }
            path.closePath();
        }
        return path;
    }

    @Override
    public Rectangle getBounds() {
        // Rounds outward to the smallest integer Rectangle enclosing the double bounds.
        return getBounds2D().getBounds();
    }

    @Override
    public Rectangle2D getBounds2D() {
        if (npoints == 0) {
            // An empty polygon reports a zero-sized rectangle at the origin.
            return new Rectangle2D.Double();
        }
        double minX = xpoints[0], maxX = xpoints[0], minY = ypoints[0], maxY = ypoints[0];
        for (int i = 1; i < npoints; i++) {
            minX = Math.min(minX, xpoints[i]);
            maxX = Math.max(maxX, xpoints[i]);
            minY = Math.min(minY, ypoints[i]);
            maxY = Math.max(maxY, ypoints[i]);
        }
        // For example, vertices (1,5), (4,2), (3,7) give x 1, y 2, width 3, height 5.
        return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
    }

    @Override
    public boolean contains(final double x, final double y) {
        return toPath().contains(x, y);
    }

    @Override
    public boolean contains(final Point2D p) {
        return contains(p.getX(), p.getY());
    }

    @Override
    public boolean intersects(final double x, final double y, final double w, final double h) {
        return toPath().intersects(x, y, w, h);
    }

    @Override
    public boolean intersects(final Rectangle2D r) {
        return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public boolean contains(final double x, final double y, final double w, final double h) {
        return toPath().contains(x, y, w, h);
    }

    @Override
    public boolean contains(final Rectangle2D r) {
        return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public PathIterator getPathIterator(final AffineTransform at) {
        return toPath().getPathIterator(at);
    }

    @Override
    public PathIterator getPathIterator(final AffineTransform at, final double flatness) {
        return toPath().getPathIterator(at, flatness);
    }
}
