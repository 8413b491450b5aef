/*
 * Maps a number to a colour by linear interpolation between the valued colours held by
 * ColorManager, whose first and last entries bound the accepted range. The constructors only pass
 * their colours and values on to ColorManager, and getColorForValue does all the work.
 */
package com.garralix;

import java.awt.Color;

public final class GradientManager extends ColorManager
{        
    public GradientManager(Color colorBegin, Color colorEnd)
    {
        super(colorBegin, colorEnd);
    }
    
    public GradientManager(Color colorBegin, Color colorEnd, double valueBegin, double valueEnd)
    {
        super(colorBegin, colorEnd, valueBegin, valueEnd);
    }

    public GradientManager(Color[] colors)
    {
        super(colors);        
    }
    
    public GradientManager(Color[] colors, double valueBegin, double valueEnd)
    {
        super(colors, valueBegin, valueEnd);
    }

    public GradientManager(Color[] colors, double[] values)
    {
        super(colors, values);
    }
    
    public GradientManager(ValuedColor... valuedColors)
    {
        super(valuedColors);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Color getColorForValue(double value)
    {
        int red;
        int green;
        int blue;
        int alpha;
        // A value outside the range is accepted only when Tools.areApproximatelyEqual judges it
        // equal to an end, and it is then snapped to that end. Any other outside value throws
        // IllegalArgumentException naming the range.
        if (value < valuedColors[0].getValue() || value > valuedColors[valuedColors.length - 1].getValue())
        {
            if (Tools.areApproximatelyEqual(value, valuedColors[0].getValue())
                    || Tools.areApproximatelyEqual(value, valuedColors[valuedColors.length - 1].getValue()))
            {
                if (Tools.areApproximatelyEqual(value, valuedColors[0].getValue()))
                {
                    value = valuedColors[0].getValue();
                }
                if (Tools.areApproximatelyEqual(value, valuedColors[valuedColors.length - 1].getValue()))
                {
                    value = valuedColors[valuedColors.length - 1].getValue();
                }
            }
            else
            {
                throw new IllegalArgumentException("Specified value out of range : " + value + " [" + valuedColors[0].getValue() + ";" + valuedColors[valuedColors.length - 1].getValue() + "]");
            }
        }
        // A value exactly equal to a stop returns that stop itself, so snapped ends and exact hits
        // skip the interpolation.
        for (ValuedColor valuedColor : valuedColors)
        {
            if (valuedColor.getValue() == value)
            {
                return valuedColor;
            }
        }
        for (int i = 1; i < valuedColors.length; i++)
        {
            // The first stop above the value, together with the stop before it, brackets the
            // value.
            if (valuedColors[i].getValue() > value)
            {
                // With stops at 0 (red 0) and 10 (red 255), a value of 2.5 gives relativeValue
                // 0.25 and red (int) 63.75 = 63. The cast truncates rather than rounds.
                double relativeValue = (value - valuedColors[i-1].getValue()) / (valuedColors[i].getValue() - valuedColors[i-1].getValue());
                red = (int) ((1d-relativeValue) * ((double) valuedColors[i-1].getRed()) + (relativeValue) * ((double) valuedColors[i].getRed()));
                green = (int) ((1d-relativeValue) * ((double) valuedColors[i-1].getGreen()) + (relativeValue) * ((double) valuedColors[i].getGreen()));
                blue = (int) ((1d-relativeValue) * ((double) valuedColors[i-1].getBlue()) + (relativeValue) * ((double) valuedColors[i].getBlue()));
                alpha = (int) ((1d-relativeValue) * ((double) valuedColors[i-1].getAlpha()) + (relativeValue) * ((double) valuedColors[i].getAlpha()));
                // Each channel is clamped to 0..255 because the Color constructor throws on
                // components outside that range.
                if (red > 255)
                {
                    red = 255;
                }
                if (red < 0)
                {
                    red = 0;
                }
                if (green > 255)
                {
                    green = 255;
                }
                if (green < 0)
                {
                    green = 0;
                }
                if (blue > 255)
                {
                    blue = 255;
                }
                if (blue < 0)
                {
                    blue = 0;
                }
                if (alpha > 255)
                {
                    alpha = 255;
                }
                if (alpha < 0)
                {
                    alpha = 0;
                }
                return new Color(red, green, blue, alpha);
            }
        }
        // Reached only when no stop equals the value and no stop lies above it.
        return null;
    }
}
