/*
 * Gives the abstract AWT Dimension2D, whose simple name it shares and so extends by full name, a
 * concrete, mutable width and height in double precision.
 */
package com.garralix;

/**
 * A width and a height in double precision.
 */
public class Dimension2D extends java.awt.geom.Dimension2D {

    private double width;
    private double height;

    public Dimension2D(final double width, final double height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public void setSize(final double width, final double height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        // getClass() gives the runtime class, so a subclass prints its own name.
        return getClass().getName() + "[width=" + width + ",height=" + height + "]";
    }
}
