/*
 * Maps numeric values to colors through an ordered list of color stops, each a ValuedColor pairing
 * a Color with a double. Every constructor ends in the varargs ValuedColor constructor. Plain
 * color arrays get evenly spaced values from buildArrayOfDoubles, 0 to 1 by default, and
 * convertIntoValuedColors pairs them after checking counts, order and nulls. Subclasses supply the
 * actual mapping in getColorForValue(double). The two-argument overload can first pass the value
 * through Tools.restrict, bounded by the outer stop values.
 */
package com.garralix;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.util.Arrays;

public abstract class ColorManager {
    /**
     * Holds at least two stops in strictly increasing value order, none null; the array is kept as
     * given, not copied.
     */
    protected final ValuedColor[] valuedColors;

    public ColorManager(final Color beginColor, final Color endColor) {
        this(new Color[] { beginColor, endColor });
    }

    public ColorManager(final Color beginColor, final Color endColor, final double beginValue,
            final double endValue) {
        this(new Color[] { beginColor, endColor }, new double[] { beginValue, endValue });
    }

    public ColorManager(final Color[] colors) {
        // Spreads the colors evenly over 0 to 1; three colors get 0, 0.5 and 1.
        this(colors, buildArrayOfDoubles(colors.length));
    }

    public ColorManager(final Color[] colors, final double beginValue, final double endValue) {
        this(colors, buildArrayOfDoubles(colors.length, beginValue, endValue));
    }

    public ColorManager(final Color[] colors, final double[] values) {
        this(convertIntoValuedColors(colors, values));
    }

    public ColorManager(final ValuedColor... valuedColors) {
        // Requires at least two stops with strictly increasing values, so equal neighbours such as
        // 0.5 and 0.5 are rejected along with descending ones.
        if (valuedColors.length < 2)
            throw new IllegalArgumentException(
                    "No colors enough, need at least 2");
        for (int i = 0; i < valuedColors.length - 1; i++)
            if (valuedColors[i].getValue() >= valuedColors[i + 1].getValue())
                throw new IllegalArgumentException("Illegal range of values : "
                        + (Arrays.toString(extractArrayOfDoubles(valuedColors))));
        for (int i = 0; i < valuedColors.length; i++)
            if (valuedColors[i] == null)
                throw new IllegalArgumentException("No null color accepted");
        // The caller's array is stored directly, so later changes to it reach this manager.
        this.valuedColors = valuedColors;
    }

    private static double[] extractArrayOfDoubles(final ValuedColor[] valuedColors) {
        final double[] values = new double[valuedColors.length];
        for (int i = 0; i < values.length; i++)
            values[i] = valuedColors[i].getValue();
        return values;
    }

    private static double[] buildArrayOfDoubles(final int colorsCount) {
        return buildArrayOfDoubles(colorsCount, 0, 1);
    }

    private static double[] buildArrayOfDoubles(final int colorsCount, final double min,
            final double max) {
        // Requiring at least two colors also keeps the divisor length - 1 at one or more.
        if (colorsCount < 2)
            throw new IllegalArgumentException(
                    "No colors enough, need at least 2");
        final double[] values = new double[colorsCount];
        for (int i = 0; i < values.length; i++)
            values[i] = ((double) i) / (values.length - 1) * (max - min) + min;
        return values;
    }

    private static ValuedColor[] convertIntoValuedColors(final Color[] colors, final double[] values) {
        // Repeats the stop checks on the raw arrays before any ValuedColor is built; each color is
        // paired with the value at the same index.
        if (colors.length != values.length)
            throw new IllegalArgumentException(
                    "Not the same number of colors and values (" + colors.length
                            + "/" + values.length + ")");
        if (values.length < 2)
            throw new IllegalArgumentException(
                    "No colors or values enough, need at least 2");
        for (int i = 0; i < values.length - 1; i++)
            if (values[i] >= values[i + 1])
                throw new IllegalArgumentException("Illegal range of values : "
                        + Arrays.toString(values));
        for (int i = 0; i < colors.length; i++)
            if (colors[i] == null)
                throw new IllegalArgumentException("No null color accepted");
        final ValuedColor[] valuedColors = new ValuedColor[colors.length];
        for (int i = 0; i < valuedColors.length; i++)
            valuedColors[i] = new ValuedColor(colors[i], values[i]);
        return valuedColors;
    }

    public Color getColorForValue(double value, final boolean canGoOutOfBounds) {
        // When the flag is set, the value goes through Tools.restrict bounded by the first and
        // last stop values; otherwise it is passed on unchanged.
        if (canGoOutOfBounds)
            value = Tools.restrict(value, valuedColors[0].getValue(),
                    valuedColors[valuedColors.length - 1].getValue());
        return getColorForValue(value);
    }

    /**
     * Subclasses define how a value is turned into a color using the stops.
     */
    public abstract Color getColorForValue(final double value);

    public ValuedColor[] getValuedColorsBetweenValues(final double min, final double max) {
        // Keeps stop order and includes both ends. The result is empty when no stop qualifies,
        // which covers any call with min greater than max.
        final SmartList<ValuedColor> valuedColorList = new SmartList<>();
        for (final ValuedColor valuedColor : valuedColors)
            if (valuedColor.getValue() >= min && valuedColor.getValue() <= max)
                valuedColorList.add(valuedColor);
        return valuedColorList.toArray(new ValuedColor[valuedColorList.size()]);
    }

    public ValuedColor[] getValuedColors() {
        // Returns the internal array itself, so edits through it change this manager's stops.
        return valuedColors;
    }

    /**
     * A Color that also carries the double value marking its place among the stops; the value
     * plays no part in the inherited Color equality or hashing.
     */
    public static class ValuedColor extends Color {
        private final double associatedValue;

        public ValuedColor(final ColorSpace cspace, final float[] components, final float alpha,
                final double associatedValue) {
            super(cspace, components, alpha);
            this.associatedValue = associatedValue;
        }

        public ValuedColor(final float r, final float g, final float b, final double associatedValue) {
            super(r, g, b);
            this.associatedValue = associatedValue;
        }

        public ValuedColor(final float r, final float g, final float b, final float a,
                final double associatedValue) {
            super(r, g, b, a);
            this.associatedValue = associatedValue;
        }

        public ValuedColor(final int rgb, final double associatedValue) {
            super(rgb);
            this.associatedValue = associatedValue;
        }

        public ValuedColor(final int rgba, final boolean hasalpha, final double associatedValue) {
            super(rgba, hasalpha);
            this.associatedValue = associatedValue;
        }

        public ValuedColor(final int r, final int g, final int b, final double associatedValue) {
            super(r, g, b);
            this.associatedValue = associatedValue;
        }

        public ValuedColor(final int r, final int g, final int b, final int a,
                final double associatedValue) {
            super(r, g, b, a);
            this.associatedValue = associatedValue;
        }

        public ValuedColor(final Color color, final double associatedValue) {
            // Copies only the red, green, blue and alpha of the given color, using the sRGB form
            // of Color's int constructor.
            super(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
            this.associatedValue = associatedValue;
        }

        public double getValue() {
            return associatedValue;
        }

        @Override
        public String toString() {
            // Gives for example R,G,B,A=255,0,0,255 value=0.5.
            return "R,G,B,A=" + getRed() + "," + getGreen() + "," + getBlue() + ","
                    + getAlpha() + " value=" + associatedValue;
        }
    }
}
