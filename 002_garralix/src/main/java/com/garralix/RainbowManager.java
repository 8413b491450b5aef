/*
 * A ColorManager that maps a value to the colour of a stop without blending. It returns the stop
 * whose value equals the input or, failing that, the stop before the first larger one. Values just
 * outside the range snap to the nearest end; values further out throw.
 */
package com.garralix;

import java.awt.Color;

public class RainbowManager extends ColorManager
{
	public RainbowManager (Color beginColor, Color endColor)
	{
		super(beginColor, endColor);
	}

	public RainbowManager (Color beginColor, Color endColor, double beginValue, double endValue)
	{
		super(beginColor, endColor, beginValue, endValue);
	}

	public RainbowManager (Color[] colors)
	{
		super(colors);
	}

	public RainbowManager (Color[] colors, double beginValue, double endValue)
	{
		super(colors, beginValue, endValue);
	}

	public RainbowManager (Color[] colors, double[] values)
	{
		super(colors, values);
	}

	public RainbowManager (ValuedColor ...valuedColors)
	{
		super(valuedColors);
	}

	public Color getColorForValue (double value)
	{
		// The first and last entries are treated as the range ends, and an outside value survives
		// only when approximately equal to one of them; it is then snapped to that end.
		if (value < valuedColors[0].getValue() || value > valuedColors[valuedColors.length-1].getValue())
		{
			if (!Tools.areApproximatelyEqual(value, valuedColors[0].getValue()) &&
					!Tools.areApproximatelyEqual(value, valuedColors[valuedColors.length-1].getValue()))
				throw new IllegalArgumentException("Specified value out of range : "+value+" ["+
				                                   valuedColors[0].getValue()+";"+
				                                   valuedColors[valuedColors.length-1].getValue()+"]");
			else
			{
				if (Tools.areApproximatelyEqual(value, valuedColors[0].getValue()))
					value = valuedColors[0].getValue();
				if (Tools.areApproximatelyEqual(value, valuedColors[valuedColors.length-1].getValue()))
					value = valuedColors[valuedColors.length-1].getValue();
			}
		}

		for (ValuedColor valuedColor : valuedColors)
		{
			// An exact match returns that stop itself, which is usable as the Color result.
			if (valuedColor.getValue() == value)
				return valuedColor;
		}

		// For example, with stops at 0, 10 and 20 and value 14, i=1 gives 10, which is not above
		// 14, and i=2 gives 20, so the stop at 10 is returned.
		for (int i = 1; i < valuedColors.length; i++)
		{
			if (valuedColors[i].getValue() > value)
			{
				return valuedColors[i - 1];
			}
		}

		// Reached only when no entry matches exactly and no entry after the first is larger than
		// the value.
		return null;
	}
}
