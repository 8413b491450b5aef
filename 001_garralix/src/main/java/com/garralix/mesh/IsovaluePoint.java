/*
 * Holds a mesh point that carries two ValuedColor values and returns the second one from
 * getNextColor. It counts setReaden calls, and isReaden turns true from the second call on. A
 * static helper places a point along a segment by straight-line interpolation of a value.
 */
package com.garralix.mesh;

import com.garralix.ColorManager;

import java.awt.geom.Point2D;

public class IsovaluePoint extends AbstractIsovaluePoint {
    private final ColorManager.ValuedColor color1;
    private final ColorManager.ValuedColor color2;
    private int readCount;

    public IsovaluePoint(double x, double y, ColorManager.ValuedColor color1, ColorManager.ValuedColor color2) {
        super(x, y);
        this.color1 = color1;
        this.color2 = color2;
        readCount = 0;
    }

    public IsovaluePoint(Point2D point, ColorManager.ValuedColor color1, ColorManager.ValuedColor color2) {
        this(point.getX(), point.getY(), color1, color2);
    }

    public ColorManager.ValuedColor getColor1() {
        return color1;
    }

    public ColorManager.ValuedColor getColor2() {
        return color2;
    }

    @Override
    public ColorManager.ValuedColor getNextColor() {
        return getColor2();
    }

    @Override
    public void setReaden() {
        readCount++;
    }

    @Override
    public boolean isReaden() {
        // A single setReaden call leaves this false; it takes two.
        return readCount >= 2;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "=" + getX() + "," + getY() + " " + color1 + " " + color2;
    }

    public static Point2D getPointWithValue(
            double value, Point2D point1, Point2D point2, double value1, double value2) {
        // Equal or reversed endpoint values return point1, which also avoids dividing by zero
        // below.
        if (value2 <= value1) {
            return point1;
        }
        if (value <= value1) {
            return point1;
        }
        if (value >= value2) {
            return point2;
        }

        // With value 5, value1 2 and value2 8 the ratio is 0.5, which gives the segment's
        // midpoint.
        double ratio = (value - value1) / (value2 - value1);
        return new Point2D.Double((point1.getX() * (1 - ratio) + point2.getX() * ratio),
                (point1.getY() * (1 - ratio) + point2.getY() * ratio));
    }
}
