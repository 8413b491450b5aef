/*
 * A Point2D whose coordinates are fixed at construction; every move through setLocation throws,
 * while the inherited equality and hashing still compare it with any Point2D by its coordinates.
 */
package com.garralix;

import java.awt.geom.Point2D;

/**
 * A point whose coordinates cannot change once built.
 */
public class ImmutablePoint extends Point2D {

    private final double x;
    private final double y;

    public ImmutablePoint(final double x, final double y) {
        this.x = x;
        this.y = y;
    }

    public ImmutablePoint(final Point2D point) {
        // Copies the coordinates, so later moves of the source point do not affect this one.
        this(point.getX(), point.getY());
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    /**
     * @throws UnsupportedOperationException always: the point is immutable
     */
    @Override
    public void setLocation(final double x, final double y) {
        throw new UnsupportedOperationException("ImmutablePoint cannot be moved");
    }

    @Override
    public String toString() {
        return "ImmutablePoint[" + x + ", " + y + "]";
    }
}
