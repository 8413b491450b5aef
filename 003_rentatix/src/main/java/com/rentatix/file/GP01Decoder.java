/*
 * Reads a whitespace-separated text table into memory once, at construction, and then serves its
 * rows by position. Each line must hold exactly 13 tokens. A token is a decimal number with a
 * point or a comma and an optional exponent, or one of Infinity, NaN, #VALUE! or a run of
 * asterisks. The first token goes through the inherited smartParseInteger and the other twelve
 * through smartParseDouble, giving one LoadResult per line in file order. Reading stops quietly at
 * the first line that fails to match or to parse, and only the rows before it are kept.
 */
package com.rentatix.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GP01Decoder extends Decoder {
	/**
	 * Rows in file order; the constructor is the only place that adds to it, and the getters below
	 * only read it.
	 */
	private final ArrayList<LoadResult> loadResults;

	/**
	 * super(file) runs before the existence check; a missing file raises IllegalArgumentException
	 * and nothing is read.
	 */
	public GP01Decoder(final File file) throws IOException {
		super(file);
		if (file.exists()) {
			loadResults = new ArrayList<>();
			final BufferedReader br = new BufferedReader(new FileReader(file));
			String ligne;
			try {
				try {
					// Leaves the loop at end of file, when readLine returns null, or when an
					// exception escapes it.
					while (true)
						if ((ligne = br.readLine()) != null) {
							Matcher matcher;
							// Thirteen identical capturing groups, since all inner groups are
							// non-capturing, separated by at least one whitespace character;
							// matches() needs the whole line to fit, so a blank line, a header or
							// a line with 12 or 14 tokens is rejected.
							final Pattern pattern = Pattern
									.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
							matcher = pattern.matcher(ligne);
							// Groups map to constructor arguments in order: group 1 to loadIndex,
							// 2 to tx, 3 to my, 4 to ty, 5 to mx and so on until group 13 goes to
							// wz.
							if (matcher.matches())
								loadResults.add(new LoadResult(smartParseInteger(matcher.group(1)), smartParseDouble(matcher
										.group(2)), smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(4)),
										smartParseDouble(matcher.group(5)), smartParseDouble(matcher.group(6)),
										smartParseDouble(matcher.group(7)), smartParseDouble(matcher.group(8)),
										smartParseDouble(matcher.group(9)), smartParseDouble(matcher.group(10)),
										smartParseDouble(matcher.group(11)), smartParseDouble(matcher.group(12)),
										smartParseDouble(matcher.group(13))));
							else
								throw new NullPointerException("impossible de lire une ligne");
						}
						else
							break;
				} catch (NumberFormatException e) {
					// A rejected number becomes the same NullPointerException as a non-matching
					// line, so the single outer catch ends reading in both cases and no error
					// reaches the caller.
					throw new NullPointerException("impossible de parser un nombre");
				}
			} catch (NullPointerException e) {

			}
			// Reached after normal end of file and after the caught NullPointerException alike.
			br.close();
		} else
			throw new IllegalArgumentException("file must exist : " + file.getAbsolutePath());
	}

	/**
	 * Number of lines accepted before end of file or before the first rejected line.
	 */
	public int getLoadResultCount() {
		return loadResults.size();
	}

	/**
	 * index is the 0-based position in file order, not the loadIndex stored in the row; an
	 * out-of-range value throws from ArrayList.get.
	 */
	public LoadResult getLoadResult(final int index) {
		return loadResults.get(index);
	}

	/**
	 * Immutable row for one accepted line, with fields declared in the same order as the file's
	 * columns.
	 */
	public static class LoadResult {
		private final int loadIndex;
		private final double tx;
		private final double my;
		private final double ty;
		private final double mx;
		private final double tz;
		private final double mz;
		private final double ux;
		private final double wy;
		private final double uy;
		private final double wx;
		private final double uz;
		private final double wz;

		/**
		 * Private, so rows can only be built by the enclosing decoder's parser.
		 */
		private LoadResult(final int loadIndex, final double tx, final double my, final double ty, final double mx,
				final double tz, final double mz, final double ux, final double wy, final double uy, final double wx,
				final double uz, final double wz) {
			this.loadIndex = loadIndex;
			this.tx = tx;
			this.my = my;
			this.ty = ty;
			this.mx = mx;
			this.tz = tz;
			this.mz = mz;
			this.ux = ux;
			this.wy = wy;
			this.uy = uy;
			this.wx = wx;
			this.uz = uz;
			this.wz = wz;
		}

		public int getLoadIndex() {
			return loadIndex;
		}

		public double getTx() {
			return tx;
		}

		public double getMy() {
			return my;
		}

		public double getTy() {
			return ty;
		}

		public double getMx() {
			return mx;
		}

		public double getTz() {
			return tz;
		}

		public double getMz() {
			return mz;
		}

		public double getUx() {
			return ux;
		}

		public double getWy() {
			return wy;
		}

		public double getUy() {
			return uy;
		}

		public double getWx() {
			return wx;
		}

		public double getUz() {
			return uz;
		}

		public double getWz() {
			return wz;
		}
	}
}
