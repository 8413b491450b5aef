/*
 * Shared base of A01Decoder and A02Decoder. It holds the title and date that subclasses fill and a
 * list of per-point results created on demand as rows for new point numbers are read. Each new
 * result takes its x, y and z from the .A03 file next to the decoded one, matched by point number.
 */
package com.rentatix.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public abstract class AbstractADecoder<T extends AbstractADecoder.AbstractCalculationPointResult> extends Decoder
{
	protected String calculationTitle;
	protected Date calculationDate;
	private final ArrayList<T> calculationPointResults;
	private final A03Decoder a03Decoder;

	public AbstractADecoder(File file)
	{
		super(file);
		String fileName = getFile().getAbsolutePath();
		A03Decoder tempDecoder;
		try
		{
			// The sibling name drops the last four characters and appends ".A03", so "calc.A01"
			// becomes "calc.A03". This runs inside super(), before the subclass checks its own
			// file, and only an IOException is caught here, which leaves a03Decoder null.
			tempDecoder = new A03Decoder(new File(fileName.substring(0, fileName.length() - 4) + ".A03"));
		} catch (IOException e)
		{
			tempDecoder = null;
		}
		a03Decoder = tempDecoder;
		calculationPointResults = new ArrayList<T>();
	}

	public Date getCalculationDate()
	{
		return calculationDate;
	}

	public String getCalculationTitle()
	{
		return calculationTitle;
	}

	public int getCalculationPointResultsCount()
	{
		return calculationPointResults.size();
	}

	public T getCalculationPointResult(int index)
	{
		return calculationPointResults.get(index);
	}

	/**
	 * Searches linearly by point number. On a miss, the subclass factory creates a result and
	 * appends it, so results stay in order of first appearance in the file.
	 */
	protected T getCalculationPointResultWithNumber(int number)
	{
		for (T calculationPointResult : calculationPointResults)
		{
			if (calculationPointResult.getCalculationPointNumber() == number)
			{
				return calculationPointResult;
			}
		}
		T calculationPointResult = createCalculationPointResult(number, a03Decoder);
		calculationPointResults.add(calculationPointResult);
		return calculationPointResult;
	}

	/**
	 * @return le nombre de valeurs enregistrées pour tous les points de calculs.
	 */
	public int getLinesNumber()
	{
		// Sums each result's getSize, which equals the number of data rows parsed into this
		// decoder.
		int count = 0;
		for (T calculationPointResult : calculationPointResults)
		{
			count = count + calculationPointResult.getSize();
		}
		return count;
	}

	/**
	 * Subclasses return their own result type, and the decoder passed in may be null.
	 */
	protected abstract T createCalculationPointResult(int number, A03Decoder decoder);

	public static abstract class AbstractCalculationPointResult implements Comparable<AbstractCalculationPointResult>
	{

		private final int calculationPointNumber;
		private final double x;
		private final double y;
		private final double z;

		protected AbstractCalculationPointResult(int calculationPointNumber, A03Decoder decoder)
		{
			this.calculationPointNumber = calculationPointNumber;
			double tempX = 0;
			double tempY = 0;
			double tempZ = 0;
			// Coordinates stay 0 when no A03 data was loaded or when it has no point with this
			// number.
			if (decoder != null)
			{
				A03Decoder.CalculationPointResult calculationPoint = decoder.getCalculationPointWithNumber(calculationPointNumber);
				if (calculationPoint != null)
				{
					tempX = calculationPoint.getX();
					tempY = calculationPoint.getY();
					tempZ = calculationPoint.getZ();
				}
			}
			x = tempX;
			y = tempY;
			z = tempZ;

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

		public abstract int getSize();

		public int getCalculationPointNumber()
		{
			return calculationPointNumber;
		}

		@Override
		public int compareTo(AbstractCalculationPointResult o)
		{
			// Orders results by ascending point number.
			return calculationPointNumber - o.calculationPointNumber;
		}
	}

}
