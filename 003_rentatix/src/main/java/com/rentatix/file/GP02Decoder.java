/*
 * Parses a text table of per-pile rows into memory at construction, in the same way as GP01Decoder
 * but with 10 tokens per line. Columns 1 to 3 and column 10 go through smartParseInteger and
 * columns 4 to 9 through smartParseDouble, giving one PileResult per line in file order. The first
 * line that fails to match or to parse ends reading quietly and keeps the rows before it.
 * GP03Decoder and GP04Decoder take this decoder and use each pile's nel value to size and locate
 * that pile's binary records.
 */
package com.rentatix.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GP02Decoder extends Decoder {
	/**
	 * Rows in file order; only the constructor adds to the list.
	 */
	private final ArrayList<PileResult> pileResults;

	public GP02Decoder(final File file) throws IOException {
		super(file);
		if (file.exists()) {
			pileResults = new ArrayList<>();
			final BufferedReader br = new BufferedReader(new FileReader(file));
			String ligne;
			try {
				try {
					while (true)
						if ((ligne = br.readLine()) != null) {
							Matcher matcher;
							// Ten capturing groups with the same token grammar as GP01Decoder;
							// matches() needs the whole line, so any other token count or a stray
							// word is rejected.
							final Pattern pattern = Pattern
									.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
							matcher = pattern.matcher(ligne);
							// Groups 1 to 3 give the load, family and pile indexes and group 10
							// gives nel; these four are integers and groups 4 to 9 map to t1, m1,
							// t2, m2, t3 and m3.
							if (matcher.matches())
								pileResults.add(new PileResult(smartParseInteger(matcher.group(1)), smartParseInteger(matcher
										.group(2)), smartParseInteger(matcher.group(3)), smartParseDouble(matcher.group(4)),
										smartParseDouble(matcher.group(5)), smartParseDouble(matcher.group(6)),
										smartParseDouble(matcher.group(7)), smartParseDouble(matcher.group(8)),
										smartParseDouble(matcher.group(9)), smartParseInteger(matcher.group(10))));
							else
								throw new NullPointerException("impossible de lire une ligne");
						}
						else
							break;
				} catch (NumberFormatException e) {
					// Converted to NullPointerException so that the one outer catch ends reading
					// for both a bad number and a non-matching line.
					throw new NullPointerException("impossible de parser un nombre");
				}
			} catch (NullPointerException e) {

			}
			// Closes the reader after normal end of file and after a caught NullPointerException.
			br.close();
		} else
			throw new IllegalArgumentException("file must exist : " + file.getAbsolutePath());
	}

	public int getPileResultCount() {
		return pileResults.size();
	}

	/**
	 * index is the position in file order, not the pile index; GP03Decoder and GP04Decoder scan
	 * the rows and compare getPileIndex instead.
	 */
	public PileResult getPileResult(final int index) {
		return pileResults.get(index);
	}

	/**
	 * Immutable row; nel times 3 is the record count that GP03Decoder and GP04Decoder use for this
	 * pile.
	 */
	public static class PileResult {
		private final int loadIndex;
		private final int familyIndex;
		private final int pileIndex;
		private final double t1;
		private final double m1;
		private final double t2;
		private final double m2;
		private final double t3;
		private final double m3;
		private final int nel;

		private PileResult(final int loadIndex, final int familyIndex, final int pileIndex, final double t1,
				final double m1, final double t2, final double m2, final double t3, final double m3, final int nel) {
			this.loadIndex = loadIndex;
			this.familyIndex = familyIndex;
			this.pileIndex = pileIndex;
			this.t1 = t1;
			this.m1 = m1;
			this.t2 = t2;
			this.m2 = m2;
			this.t3 = t3;
			this.m3 = m3;
			this.nel = nel;
		}

		public int getLoadIndex() {
			return loadIndex;
		}

		public int getFamilyIndex() {
			return familyIndex;
		}

		public int getPileIndex() {
			return pileIndex;
		}

		public double getT1() {
			return t1;
		}

		public double getM1() {
			return m1;
		}

		public double getT2() {
			return t2;
		}

		public double getM2() {
			return m2;
		}

		public double getT3() {
			return t3;
		}

		public double getM3() {
			return m3;
		}

		public int getNel() {
			return nel;
		}
	}
}
