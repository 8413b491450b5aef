/*
 * Reads an A02 results file into per-point series. The first line is the calculation title and the
 * second a timestamp. Each later line holds a point number followed by two numeric values. Rows
 * are grouped by point number through the inherited find-or-create lookup, so each point's values
 * keep the order in which its rows appear in the file.
 */
package com.rentatix.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class A02Decoder extends AbstractADecoder<A02Decoder.CalculationPointResult>
{
	public A02Decoder(File fichier) throws IOException
	{
		super(fichier);
		if (!fichier.exists())
		{
			throw new IllegalArgumentException("file must exist : " + fichier.getAbsolutePath());
		}
		InputStream ips = new FileInputStream(fichier);
		InputStreamReader ipsr = new InputStreamReader(ips);
		BufferedReader br = new BufferedReader(ipsr);
		// Same title rule as in A01Decoder: any line matches, and surrounding quotes, if present,
		// stay in the title.
		Pattern pattern = Pattern.compile("\\s*(\"?.*\"?)\\s*");
		String ligne = br.readLine();
		Matcher matcher = pattern.matcher(ligne);
		if (matcher.matches())
		{
			calculationTitle = matcher.group(1);
		} else
		{
			throw new IOException("Error when parsing the A02 file with the ligne \"" + ligne + "\" and with the regex \"" + pattern.pattern() + "\"");
		}
		pattern = Pattern.compile("\\s*"  // 0 or more spaces
			+ "(\\w\\w\\w\\s\\w\\w\\w" // Mon Jun
			+ "\\s[\\d\\s]\\d" // 11 or  8
			+ "\\s\\d\\d:\\d\\d:\\d\\d" // 14:40:00
			+ "\\s\\d\\d\\d\\d)" // 2009
			+ "\\s*"); // 0 or more spaces)
		ligne = br.readLine();
		matcher = pattern.matcher(ligne);
		if (matcher.matches())
		{
			// Only the captured timestamp text, trimmed of the surrounding spaces, reaches the
			// inherited smartParseDate.
			calculationDate = smartParseDate(matcher.group(1));
		} else
		{
			throw new IOException("Error when parsing the A02 file with the ligne \"" + ligne + "\" and with the regex \"" + pattern.pattern() + "\"");
		}
		// Three columns, each either a signed decimal with a dot or comma separator and an
		// optional exponent, or one of the Infinity, NaN, #VALUE! or asterisk markers.
		pattern = Pattern.compile("\\s*" // 0 or more spaces
			+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" // [0] pointNumber
			+ "\\s+" // 1 space o more
			+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" // [1] date
			+ "\\s+" // 1 space o more
			+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" // [2] tOedoDate
			+ "\\s*"); // 0 or more spaces
		while ((ligne = br.readLine()) != null)
		{
			matcher = pattern.matcher(ligne);
			if (matcher.matches())
			{
				// The first column selects or creates the point's result, and the other two values
				// are appended to it as one row.
				CalculationPointResult pointCalcul = getCalculationPointResultWithNumber(Decoder.smartParseInteger(matcher.group(1)));
				pointCalcul.addValues(Decoder.smartParseDouble(matcher.group(2)),
					Decoder.smartParseDouble(matcher.group(3)));
			} else
			{
				// Any non-matching row, including a blank line, since at least one column is
				// required, stops the parse with an IOException.
				throw new IOException("Error when parsing the A02 file with the ligne \"" + ligne + "\" and with the regex \"" + pattern.pattern() + "\"");
			}
		}
		br.close();
	}

	@Override
	protected CalculationPointResult createCalculationPointResult(int number, A03Decoder decoder)
	{
		return new CalculationPointResult(number, decoder);
	}

	/**
	 * Keeps dates and tOedoDates as parallel lists that addValues fills together, so both always
	 * hold getSize entries.
	 */
	public static class CalculationPointResult extends AbstractADecoder.AbstractCalculationPointResult
	{
		private final ArrayList<Double> dates;
		private final ArrayList<Double> tOedoDates;

		private CalculationPointResult(int calculationPointNumber, A03Decoder decoder)
		{
			super(calculationPointNumber, decoder);
			dates = new ArrayList<Double>();
			tOedoDates = new ArrayList<Double>();
		}

		private void addValues(double date, double toedodate)
		{
			dates.add(date);
			tOedoDates.add(toedodate);
		}

		@Override
		public int getSize()
		{
			return dates.size();
		}

		public double[] getDates()
		{
			// Returns a fresh primitive array of the values in row order; later rows added to the
			// list do not change it.
			return Decoder.unboxDoubleArray(dates.toArray(new Double[dates.size()]));
		}

		public double[] getTOedoDates()
		{
			return Decoder.unboxDoubleArray(tOedoDates.toArray(new Double[tOedoDates.size()]));
		}
	}
}
