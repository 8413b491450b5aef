/*
 * Reads an A01 results file line by line into per-point series, reporting load progress on the
 * main frame while it reads. The first line gives the calculation title and the second a
 * timestamp. Every later line is one row of six numeric columns, grouped by its first column into
 * CalculationPointResult objects through the inherited find-or-create lookup. The alive and count
 * fields are shared with the anonymous progress task: the constructor updates them as it reads,
 * and the task reads them to build its message and to know when to stop.
 */
package com.rentatix.file;

import com.rentatix.gui.GlassInfoProgressTask;
import com.rentatix.gui.MainFrame;
import com.garralix.Resource;
import com.garralix.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class A01Decoder extends AbstractADecoder<A01Decoder.CalculationPointResult>
{
	/**
	 * Read by the progress task's isAlive and cleared in the finally block once reading ends,
	 * whether it succeeded or not.
	 */
	private boolean alive;
	/**
	 * Line count of the whole file, including the title and date lines.
	 */
	private int total;
	/**
	 * Number of data rows read so far; the two header lines do not increment it.
	 */
	private int count;

	public A01Decoder(File fichier) throws IOException
	{
		super(fichier);
		if (!fichier.exists())
		{
			throw new IllegalArgumentException("file must exist : " + fichier.getAbsolutePath());
		}
		alive = true;
		total = Tools.getLinesCount(fichier);
		// Forcing at least 1 keeps the percentage division in the progress message from dividing
		// by zero on an empty count.
		if (total == 0)
		{
			total = 1;
		}
		count = 0;
		MainFrame.getMainFrame().setProgressTask(new GlassInfoProgressTask()
		{
			@Override
			public java.lang.String getGlassInfoMessage()
			{
				// The percentage is scaled to 95 rather than 100 and truncated. With 102 lines and
				// 50 rows read, 50/102*95 = 46.6, shown as 46%. Because total also counts the two
				// header lines, the shown value stays below 95.
				return Resource.getLabel("chargement_resultats") + "..." + " (" + ((int) (((double) count / total) * 95)) + "%)";
			}

			@Override
			public boolean isAlive()
			{
				return alive;
			}
		});
		InputStream ips = new FileInputStream(fichier);
		InputStreamReader ipsr = new InputStreamReader(ips);
		BufferedReader br = new BufferedReader(ipsr);
		try
		{
		// Matches any line, and the optional quotes sit inside the captured group, so quotes
		// present in the file stay part of the title.
		Pattern pattern = Pattern.compile("\\s*(\"?.*\"?)\\s*");
		String ligne = br.readLine();
		Matcher matcher = pattern.matcher(ligne);
		if (matcher.matches())
		{
			calculationTitle = matcher.group(1);
		} else
		{
			throw new IOException("Error when parsing the A01 file with the ligne \"" + ligne + "\" and with the regex \"" + pattern.pattern() + "\"");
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
			// Only the captured text, without surrounding spaces, is handed to the inherited
			// smartParseDate.
			calculationDate = smartParseDate(matcher.group(1));
		} else
		{
			throw new IOException("Error when parsing the A01 file with the ligne \"" + ligne + "\" and with the regex \"" + pattern.pattern() + "\"");
		}
		// Each of the six columns accepts either a signed decimal with a dot or comma separator
		// and an optional exponent, or one of Infinity, NaN, #VALUE! or a run of asterisks. Rows
		// holding those markers still match, and their conversion is left to smartParseInteger and
		// smartParseDouble.
		pattern = Pattern.compile("\\s*" // 0 or more spaces
			+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" // pointNumber
			+ "\\s+" // 1 space o more
			+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" // z
			+ "\\s+" // 1 space o more
			+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" // sig
			+ "\\s+" // 1 space o more
			+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" // t1
			+ "\\s+" // 1 space o more
			+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" // t2
			+ "\\s+" // 1 space o more
			+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" // tOedo
			+ "\\s*"); // 0 or more spaces
		while ((ligne = br.readLine()) != null)
		{
			matcher = pattern.matcher(ligne);
			if (matcher.matches())
			{
				// Rows sharing a point number append to the same result in file order, while a new
				// number creates a result at the end of the list.
				CalculationPointResult pointCalcul = getCalculationPointResultWithNumber(Decoder.smartParseInteger(matcher.group(1)));
				// Columns arrive as z, sig, t1, t2 and tOedo; the t2 column is stored in t3Z and
				// returned by getT3DZ.
				pointCalcul.addValues(Decoder.smartParseDouble(matcher.group(2)),
					Decoder.smartParseDouble(matcher.group(3)),
					Decoder.smartParseDouble(matcher.group(4)),
					Decoder.smartParseDouble(matcher.group(5)),
					Decoder.smartParseDouble(matcher.group(6)));
			} else
			{
				// One row that does not match, a blank line included, aborts the whole load, and
				// the finally block still runs.
				throw new IOException("Error when parsing the A01 file with the ligne \"" + ligne + "\" and with the regex \"" + pattern.pattern() + "\"");
			}
			count++;
		}
		} finally
		{
			// Even on a parse error the progress is marked finished and the reader is closed.
			alive = false;
			br.close();
		}
	}

	@Override
	protected CalculationPointResult createCalculationPointResult(int number, A03Decoder decoder)
	{
		return new CalculationPointResult(number, decoder);
	}

	/**
	 * Holds one point's rows as five parallel lists. addValues appends to all of them together, so
	 * they always share the length that getSize reports.
	 */
	public static class CalculationPointResult extends AbstractADecoder.AbstractCalculationPointResult
	{
		private final ArrayList<Double> z;
		private final ArrayList<Double> sigZ;
		private final ArrayList<Double> t1Z;
		private final ArrayList<Double> t3Z;
		private final ArrayList<Double> tOedoZ;

		private CalculationPointResult(int calculationPointNumber, A03Decoder decoder)
		{
			super(calculationPointNumber, decoder);
			z = new ArrayList<Double>();
			sigZ = new ArrayList<Double>();
			t1Z = new ArrayList<Double>();
			t3Z = new ArrayList<Double>();
			tOedoZ = new ArrayList<Double>();

		}

		private void addValues(double z, double sigz, double t1z, double t2z, double toedoz)
		{
			this.z.add(z);
			this.sigZ.add(sigz);
			this.t1Z.add(t1z);
			this.t3Z.add(t2z);
			this.tOedoZ.add(toedoz);
		}

		@Override
		public int getSize()
		{
			return z.size();
		}

		public double[] getSigZ()
		{
			// Each getter builds a new primitive array from the list's current contents, one entry
			// per row in file order.
			return Decoder.unboxDoubleArray(sigZ.toArray(new Double[sigZ.size()]));
		}

		public double[] getT1DZ()
		{
			return Decoder.unboxDoubleArray(t1Z.toArray(new Double[t1Z.size()]));
		}

		public double[] getT3DZ()
		{
			return Decoder.unboxDoubleArray(t3Z.toArray(new Double[t3Z.size()]));
		}

		public double[] getTOedoZ()
		{
			return Decoder.unboxDoubleArray(tOedoZ.toArray(new Double[tOedoZ.size()]));
		}

		public double[] getZCotations()
		{
			return Decoder.unboxDoubleArray(z.toArray(new Double[z.size()]));
		}

	}
}
