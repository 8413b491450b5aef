/*
 * Random-access reader for a binary file of fixed-size 86-byte records, read big-endian through
 * DataInputStream. The file holds one block per load, and each load holds every pile's records in
 * pile order. The constructor reads no data; it turns the nel values from a GP02Decoder into a
 * record count and a cumulative record offset per pile. getCotationResults then seeks to each
 * requested (load, pile) block by skipping forward on one open stream, reopening it only when a
 * request lies behind the current position, and decodes each block into CotationResult objects.
 */
package com.rentatix.file;

import com.rentatix.metier.module.Groupie;
import com.garralix.Timer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GP03Decoder extends AbstractGroupiePlusDecoder {
	/**
	 * Record count per pile, indexed by pileIndex - 1, equal to nel * 3.
	 */
	private final int[] sizes;
	/**
	 * Record offset of each pile's block inside one load, indexed by pileIndex - 1; it starts at 0
	 * and accumulates sizes.
	 */
	private final int[] offsets;
	/**
	 * Records per load, the sum of all sizes; times BINARY_LINE_SIZE it is the byte stride from
	 * one load to the next.
	 */
	private final int totalOffset;
	// one record: 4 shorts, 9 doubles, 3 shorts
	private static final int BINARY_LINE_SIZE = 86;

	public GP03Decoder(final File file, final GP02Decoder gp02Decoder) throws IOException {
		super(file);
		if (file.exists()) {
			sizes = new int[Groupie.MODULE.getPileCount()];
			offsets = new int[Groupie.MODULE.getPileCount()];
			offsets[0] = 0;
			int totalOffsetTemp = 0;
			// With three piles whose nel values are 2, 4 and 1, sizes become 6, 12 and 3, offsets
			// 0, 6 and 18, and totalOffset 21.
			for (int pileIndex = 1; pileIndex <= Groupie.MODULE.getPileCount(); pileIndex++)
				for (int j = 0; j < gp02Decoder.getPileResultCount(); j++) {
					final GP02Decoder.PileResult pileResult = gp02Decoder.getPileResult(j);
					if (pileResult.getPileIndex() == pileIndex) {
						sizes[pileIndex - 1] = pileResult.getNel() * 3;
						try {
							// For the last pile, offsets[pileIndex] is one past the end, and the
							// ArrayIndexOutOfBoundsException it raises is the path that stores the
							// running total in totalOffsetTemp.
							offsets[pileIndex] = offsets[pileIndex - 1] + pileResult.getNel() * 3;
						} catch (final ArrayIndexOutOfBoundsException e) {
							totalOffsetTemp = (offsets[pileIndex - 1] + pileResult.getNel() * 3);
						}
						break;
					}
				}
			totalOffset = totalOffsetTemp;
		} else
			throw new IllegalArgumentException("file must exist : " + file.getAbsolutePath());
	}

	/**
	 * Each row of numbers is {load index, pile index}, both 1-based. At most 1000 rows are read,
	 * in any order.
	 */
	public CotationResult[][] getCotationResults(final int[][] numbers) {
		Timer.start();
		// Each inner array is sized from the pile's record count before any reading, so entries
		// that are never decoded stay null.
		final CotationResult[][] cotationResults = new CotationResult[Math.min(numbers.length, 1000)][];
		for (int k = 0; k < cotationResults.length; k++)
			cotationResults[k] = new CotationResult[sizes[numbers[k][1] - 1]];
		DataInputStream stream = null;
		int alreadyReadenBytes = 0;
		// Any IOException, including EOFException at end of file, ends the whole query; rows
		// already decoded are returned and the rest stay null.
		try {
			stream = new DataInputStream(new FileInputStream(getFile()));
			for (int k = 0; k < cotationResults.length; k++) {
				// The block's absolute byte position minus the bytes consumed so far; with
				// totalOffset 21, load 2 and pile 3 give (21 + 18) * 86 = 3354, so after an
				// earlier read ending at byte 3612 the count is -258.
				int count = (numbers[k][0] - 1) * totalOffset * BINARY_LINE_SIZE + offsets[numbers[k][1] - 1]
						* BINARY_LINE_SIZE - alreadyReadenBytes;
				// A request earlier in the file than the last reopens the stream and skips from the
				// start; only the bytes actually skipped are counted.
				if (count < 0) {
					stream.close();
					stream = new DataInputStream(new FileInputStream(getFile()));
					count += alreadyReadenBytes;
					alreadyReadenBytes = 0;
				}
				// skipBytes can skip fewer bytes than asked, at end of file for instance; adding
				// its return value keeps alreadyReadenBytes equal to the stream position.
				alreadyReadenBytes += stream.skipBytes(count);
				for (int i = 0; i < sizes[numbers[k][1] - 1]; i++) {
					// Java evaluates arguments left to right, so the reads follow the record's
					// byte order; each short is signed and widens to int.
					cotationResults[k][i] = new CotationResult(stream.readShort(), stream.readShort(), stream
							.readShort(), stream.readShort(), stream.readDouble(), stream.readDouble(), stream
							.readDouble(), stream.readDouble(), stream.readDouble(), stream.readDouble(), stream
							.readDouble(), stream.readDouble(), stream.readDouble(), stream.readShort(), stream
							.readShort(), stream.readShort());
					// Keeps the position count exact so the next request's relative skip lands on
					// the right byte.
					alreadyReadenBytes += BINARY_LINE_SIZE;
				}
			}
		} catch (final IOException e) {} finally {
			// stream is null when the first open failed; otherwise it is closed here however the
			// loop ended.
			if (stream != null)
				try {
					stream.close();
				} catch (final IOException e) {}
		}
		Timer.stop("Requête sur GP03Decoder avec " + numbers.length + " combinaison(s)");
		return cotationResults;
	}

	/**
	 * Immutable decoded record: the four leading shorts become loadIndex, familyIndex, pileIndex
	 * and elementIndex, and the three trailing shorts become npl1 to npl3.
	 */
	public static class CotationResult {
		private final int loadIndex;
		private final int familyIndex;
		private final int pileIndex;
		private final int elementIndex;
		private final double x;
		private final double u1;
		private final double w1;
		private final double u2;
		private final double w2;
		private final double u3;
		private final double gz1;
		private final double gz2;
		private final double gz3;
		private final int npl1;
		private final int npl2;
		private final int npl3;

		private CotationResult(final int loadIndex, final int familyIndex, final int pileIndex, final int elementIndex,
				final double x, final double u1, final double w1, final double u2, final double w2, final double u3,
				final double gz1, final double gz2, final double gz3, final int npl1, final int npl2, final int npl3) {
			this.loadIndex = loadIndex;
			this.familyIndex = familyIndex;
			this.pileIndex = pileIndex;
			this.elementIndex = elementIndex;
			this.x = x;
			this.u1 = u1;
			this.w1 = w1;
			this.u2 = u2;
			this.w2 = w2;
			this.u3 = u3;
			this.gz1 = gz1;
			this.gz2 = gz2;
			this.gz3 = gz3;
			this.npl1 = npl1;
			this.npl2 = npl2;
			this.npl3 = npl3;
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

		public int getElementIndex() {
			return elementIndex;
		}

		public double getX() {
			return x;
		}

		public double getU1() {
			return u1;
		}

		public double getW1() {
			return w1;
		}

		public double getU2() {
			return u2;
		}

		public double getW2() {
			return w2;
		}

		public double getU3() {
			return u3;
		}

		public double getGz1() {
			return gz1;
		}

		public double getGz2() {
			return gz2;
		}

		public double getGz3() {
			return gz3;
		}

		public int getNpl1() {
			return npl1;
		}

		public int getNpl2() {
			return npl2;
		}

		public int getNpl3() {
			return npl3;
		}
	}
}
