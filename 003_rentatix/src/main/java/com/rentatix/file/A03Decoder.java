/*
 * Loads an A03 file of calculation-point coordinates, where each line holds a point number and x,
 * y, z values. Reading stops at end of file or at the first empty line. The parsed points are kept
 * in file order and can be fetched by position or by point number. The A decoders use the number
 * lookup to attach coordinates to their results. The nested list renderer shows a point as its
 * list position followed by its formatted coordinates.
 */
package com.rentatix.file;

import com.garralix.GUIFactory;
import com.garralix.SmartListCellRenderer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class A03Decoder extends Decoder
{
	/**
	 * Filled only by the constructor, in file order, and never changed afterwards.
	 */
	private final ArrayList<CalculationPointResult> calculationPoints;

	public A03Decoder(File fichier) throws IOException
	{
		super(fichier);
		if (!fichier.exists())
		{
			throw new IllegalArgumentException("file must exist : " + fichier.getAbsolutePath());
		}
		BufferedReader br = new BufferedReader(new FileReader(fichier));
		String ligne;
		calculationPoints = new ArrayList<CalculationPointResult>();
		while ((ligne = br.readLine()) != null)
		{
			// Only a truly empty line stops reading, and everything after it is ignored. A line of
			// spaces is not empty and fails the pattern below, which raises an IOException.
			if (ligne.isEmpty())
			{
				break;
			}
			// Four columns in the same numeric format as the A files: point number, x, y and z.
			Pattern pattern = Pattern.compile("\\s*" // 0 or more spaces
				+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" // [0] pointNumber
				+ "\\s+" // 1 space o more
				+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" // [1] x
				+ "\\s+" // 1 space o more
				+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" // y
				+ "\\s+" // 1 space o more
				+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" // z
				+ "\\s*"); // 0 or more spaces
			Matcher matcher = pattern.matcher(ligne);
			if (matcher.matches())
			{
				calculationPoints.add(new CalculationPointResult(
					smartParseInteger(matcher.group(1)),
					smartParseDouble(matcher.group(2)),
					smartParseDouble(matcher.group(3)),
					smartParseDouble(matcher.group(4))));

			} else
			{
				// One malformed line rejects the whole file, so no partial list is ever exposed.
				throw new IOException("Error when parsing the A03 file with the ligne \"" + ligne + "\" and with the regex \"" + pattern.pattern() + "\"");
			}
		}
		br.close();
	}

	public int getCalculationPointsCount()
	{
		return calculationPoints.size();
	}

	/**
	 * The index is a position in file order, not a point number, and an out-of-range index throws
	 * from ArrayList.get.
	 */
	public CalculationPointResult getCalculationPoint(int index)
	{
		return calculationPoints.get(index);
	}

	/**
	 * A linear scan that returns the first point with that number, so a later duplicate number is
	 * never reached. It returns null when no point matches.
	 */
	public CalculationPointResult getCalculationPointWithNumber(int number)
	{
		for (CalculationPointResult calculationPoint : calculationPoints)
		{
			if (calculationPoint.getNumber() == number)
			{
				return calculationPoint;
			}
		}
		return null;
	}

	/**
	 * Immutable coordinate record for one point, built only by the enclosing decoder.
	 */
	public static class CalculationPointResult
	{
		private final int number;
		private final double x;
		private final double y;
		private final double z;

		private CalculationPointResult(int number, double x, double y, double z)
		{
			this.number = number;
			this.x = x;
			this.y = y;
			this.z = z;
		}

		public int getNumber()
		{
			return number;
		}

		public double getX()
		{
			return x;
		}

		public double getY()
		{
			return y;
		}

		public double getZ()
		{
			return z;
		}
	}

	public static class CalculationPointResultCellRenderer extends SmartListCellRenderer<CalculationPointResult>
	{
		public CalculationPointResultCellRenderer(ListCellRenderer originalCellRenderer)
		{
			super(originalCellRenderer);
		}

		@Override
		protected void getListCellComponent(JList list, JLabel label, CalculationPointResult value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// The label shows the list position plus one, not the point's own number: index 0 is
			// shown as 1, whatever number the file gave that point.
			int calculationPointNumber = index + 1;
			if (value != null)
			{
				try
				{
					label.setText(calculationPointNumber + " ("
						+ GUIFactory.DECIMAL_FORMATTER_00.valueToString(value.getX()) + ";"
						+ GUIFactory.DECIMAL_FORMATTER_00.valueToString(value.getY()) + ";"
						+ GUIFactory.DECIMAL_FORMATTER_00.valueToString(value.getZ()) + ")");
				} catch (ParseException e)
				{
					// If formatting fails, the coordinates are replaced by placeholders, but the
					// position is still shown.
					label.setText(calculationPointNumber + " (#;#;#)");
				}
			} else
			{
				label.setText(calculationPointNumber + "");
			}
		}
	}
}
