/*
 * Random-access reader for a binary file of fixed-size 104-byte records, read big-endian through
 * DataInputStream and laid out load by load, with each load holding all piles' records in pile
 * order. The constructor reads no data; it derives each pile's record count and cumulative record
 * offset from the nel values in a GP02Decoder. getCotationResults skips forward on one open stream
 * to each requested (load, pile) block, reopens the stream when a request lies behind the current
 * position, and decodes the records into CotationResult objects.
 */
package com.rentatix.file;

import com.rentatix.metier.module.Groupie;
import com.garralix.Timer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GP04Decoder extends AbstractGroupiePlusDecoder {
	/**
	 * Record count per pile, indexed by pileIndex - 1, equal to nel * 3; its value also bounds the
	 * inner loop when reading.
	 */
	private final int[] sizes;
	/**
	 * Starting record of each pile's block inside one load, indexed by pileIndex - 1.
	 */
	private final int[] offsets;
	/**
	 * Total records per load; the load stride in bytes is totalOffset * 104.
	 */
	private final int totalOffset;
	// one record: 4 shorts, 12 doubles
	private static final int BINARY_LINE_SIZE = 104;

	public GP04Decoder(final File file, final GP02Decoder gp02Decoder) throws IOException {
		super(file);
		if (file.exists()) {
			sizes = new int[Groupie.MODULE.getPileCount()];
			offsets = new int[Groupie.MODULE.getPileCount()];
			offsets[0] = 0;
			int totalOffsetTemp = 0;
			// With two piles whose nel values are 5 and 3, sizes become 15 and 9, offsets 0 and
			// 15, and totalOffset 24.
			for (int pileIndex = 1; pileIndex <= Groupie.MODULE.getPileCount(); pileIndex++)
				for (int j = 0; j < gp02Decoder.getPileResultCount(); j++) {
					final GP02Decoder.PileResult pileResult = gp02Decoder.getPileResult(j);
					if (pileResult.getPileIndex() == pileIndex) {
						sizes[pileIndex - 1] = pileResult.getNel() * 3;
						try {
							// Writing past the end for the last pile throws, and the catch stores
							// the final running total instead.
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

	public CotationResult[][] getCotationResults(final int[][] numbers) {
		Timer.start();
		// Requests beyond the first 1000 are dropped; inner arrays are allocated before reading,
		// so unread entries stay null.
		final CotationResult[][] cotationResults = new CotationResult[Math.min(numbers.length, 1000)][];
		for (int k = 0; k < cotationResults.length; k++)
			cotationResults[k] = new CotationResult[sizes[numbers[k][1] - 1]];
		DataInputStream stream = null;
		int alreadyReadenBytes = 0;
		// An IOException, such as EOFException when a block runs past the end of the file, stops
		// the loop; whatever was decoded is still returned.
		try {
			stream = new DataInputStream(new FileInputStream(getFile()));
			for (int k = 0; k < cotationResults.length; k++) {
				// With totalOffset 24, load 3 and pile 2 sit at byte (2 * 24 + 15) * 104 = 6552,
				// and the skip is that position minus alreadyReadenBytes.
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
				// The return value of skipBytes is the number actually skipped, which can be less
				// than count near the end of the file.
				alreadyReadenBytes += stream.skipBytes(count);
				for (int i = 0; i < sizes[numbers[k][1] - 1]; i++) {
					// Four shorts are read, then twelve doubles, in argument order from x to sig.
					cotationResults[k][i] = new CotationResult(stream.readShort(), stream.readShort(), stream
							.readShort(), stream.readShort(), stream.readDouble(), stream.readDouble(), stream
							.readDouble(), stream.readDouble(), stream.readDouble(), stream.readDouble(), stream
							.readDouble(), stream.readDouble(), stream.readDouble(), stream.readDouble(), stream
							.readDouble(), stream.readDouble());
					// Advances the position count by one record so the next relative skip is
					// measured from the right place.
					alreadyReadenBytes += BINARY_LINE_SIZE;
				}
			}
		} catch (final IOException e) {} finally {
			// Closes whichever stream is current, including one reopened for a backward request.
			if (stream != null)
				try {
					stream.close();
				} catch (final IOException e) {}
		}
		Timer.stop("Requête sur GP04Decoder avec " + numbers.length + " combinaison(s)");
		return cotationResults;
	}

	/**
	 * Immutable decoded record: the four leading shorts become the load, family, pile and element
	 * indexes, and the twelve doubles follow in field order.
	 */
	public static class CotationResult {
		private final int loadIndex;
		private final int familyIndex;
		private final int pileIndex;
		private final int elementIndex;
		private final double x;
		private final double t1;
		private final double m1;
		private final double t2;
		private final double m2;
		private final double nz;
		private final double rx;
		private final double ry;
		private final double rz;
		private final double qsl;
		private final double oqsl;
		private final double sig;

		private CotationResult(final int loadIndex, final int familyIndex, final int pileIndex, final int elementIndex,
				final double x, final double t1, final double m1, final double t2, final double m2, final double nz,
				final double rx, final double ry, final double rz, final double qsl, final double oqsl,
				final double sig) {
			this.loadIndex = loadIndex;
			this.familyIndex = familyIndex;
			this.pileIndex = pileIndex;
			this.elementIndex = elementIndex;
			this.x = x;
			this.t1 = t1;
			this.m1 = m1;
			this.t2 = t2;
			this.m2 = m2;
			this.nz = nz;
			this.rx = rx;
			this.ry = ry;
			this.rz = rz;
			this.qsl = qsl;
			this.oqsl = oqsl;
			this.sig = sig;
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

		public double getNz() {
			return nz;
		}

		public double getRx() {
			return rx;
		}

		public double getRy() {
			return ry;
		}

		public double getRz() {
			return rz;
		}

		public double getQsl() {
			return qsl;
		}

		public double getOqsl() {
			return oqsl;
		}

		public double getSig() {
			return sig;
		}
	}
}
