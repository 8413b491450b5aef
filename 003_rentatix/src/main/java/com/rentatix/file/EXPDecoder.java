/*
 * Reads fixed-size binary records from a results file laid out as repeated blocks, one block per
 * combination. Each block holds the records of every pile in pile order. The constructor builds
 * the layout from the pile count in Groupie.MODULE and the element counts in a GP02Decoder:
 * records per pile, each pile's starting record within a block, and the record count of a whole
 * block. getCotationResults then takes (combination, pile) pairs and moves forward through one
 * stream to read each pile's records. It reopens the stream only when a request points behind the
 * current position.
 */
package com.rentatix.file;

import com.rentatix.metier.module.Groupie;
import com.garralix.Timer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class EXPDecoder extends AbstractGroupiePlusDecoder {

    /**
     * Record count per pile, indexed by pile number - 1, equal to nel × 3.
     */
    private final int[] sizes;
    /**
     * Starting record of each pile inside one block; the entry for pile 1 is 0.
     */
    private final int[] offsets;
    /**
     * Records in one full block. It is set only when the highest-numbered pile is found in the
     * GP02 results and otherwise stays 0.
     */
    private final int totalOffset;
    /**
     * Four shorts at 2 bytes each plus ten doubles at 8 bytes each give 8 + 80 = 88 bytes per
     * record.
     */
    private final static int BINARY_LINE_SIZE = 88;

    public EXPDecoder(final File file, final GP02Decoder gp02Decoder) throws IOException {
        super(file);

        if (!file.exists()) {
            throw new IllegalArgumentException("file must exist : " + file.getAbsolutePath());
        }
        // With a pile count of zero, the offset assignment just below throws
        // ArrayIndexOutOfBoundsException.
        this.sizes = new int[Groupie.MODULE.getPileCount()];
        this.offsets = new int[Groupie.MODULE.getPileCount()];
        this.offsets[0] = 0;
        int totalOffsetTemp = 0;
        GP02Decoder.PileResult pileResult;
        // Piles are numbered from 1, and for each one the first PileResult with that index wins.
        // Example: two piles with nel 2 and 4 give sizes 6 and 12, offsets 0 and 6, and a total of
        // 18. Piles absent from the GP02 results keep size 0.
        for (int i = 1; i <= Groupie.MODULE.getPileCount(); i++) {
            for (int j = 0; j < gp02Decoder.getPileResultCount(); j++) {
                pileResult = gp02Decoder.getPileResult(j);
                if (pileResult.getPileIndex() == i) {
                    this.sizes[i - 1] = pileResult.getNel() * 3;
                    // The last pile has no next offset slot: its end gives the total offset
                    try {
                        this.offsets[i] = this.offsets[i - 1] + pileResult.getNel() * 3;
                    } catch (final ArrayIndexOutOfBoundsException e) {
                        totalOffsetTemp = this.offsets[i - 1] + pileResult.getNel() * 3;
                    }
                    break;
                }
            }
        }
        this.totalOffset = totalOffsetTemp;
    }

    /**
     * numbers[k][0] is a 1-based combination number and numbers[k][1] a 1-based pile number. Row k
     * of the result has as many entries as that pile has records.
     */
    public CotationResult[][] getCotationResults(final int[][] numbers) {
        Timer.start();
        // Only the first 1000 requests are answered, and further pairs are ignored.
        final CotationResult[][] cotationResults = new CotationResult[Math.min(numbers.length, 1000)][];
        for (int k = 0; k < cotationResults.length; k++) {
            cotationResults[k] = new CotationResult[this.sizes[numbers[k][1] - 1]];
        }
        DataInputStream stream = null;
        // Tracks the stream position in bytes, so each request can skip relative to where the
        // previous one stopped.
        int alreadyReadenBytes = 0;
        // Any IOException, including EOFException when a record runs past the end of the file,
        // stops all reading. Entries not yet filled stay null and the partly filled array is still
        // returned.
        try {
            stream = new DataInputStream(new FileInputStream(getFile()));
            for (int k = 0; k < cotationResults.length; k++) {
                // Skips forward from the bytes already consumed. Example: totalOffset 30,
                // pile offset 12, combination 2, nothing read yet: (1*30 + 12) * 88 = 3696 bytes.
                // A request earlier in the file than the last reopens the stream and skips from
                // the start. The int product can overflow for large files.
                int count = (numbers[k][0] - 1) * this.totalOffset * BINARY_LINE_SIZE + this.offsets[numbers[k][1] - 1] * BINARY_LINE_SIZE - alreadyReadenBytes;
                // A target behind the current position cannot be reached by skipping. The stream
                // is reopened and the absolute position is rebuilt by adding back the bytes
                // already read.
                if (count < 0) {
                    stream.close();
                    stream = new DataInputStream(new FileInputStream(getFile()));
                    count += alreadyReadenBytes;
                    alreadyReadenBytes = 0;
                }
                // skipBytes may skip fewer bytes than asked at end of file; only the bytes
                // actually skipped are counted.
                alreadyReadenBytes += stream.skipBytes(count);
                for (int i = 0; i < this.sizes[numbers[k][1] - 1]; i++) {
                    // Fields must be read in file order: four big-endian shorts widened to int,
                    // then ten doubles.
                    cotationResults[k][i] = new CotationResult(stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readDouble(), stream.readDouble(), stream.readDouble(), stream.readDouble(), stream.readDouble(), stream
                            .readDouble(), stream.readDouble(), stream.readDouble(), stream.readDouble(), stream.readDouble());
                    // Each record advances the tracked position by exactly one record size.
                    alreadyReadenBytes += BINARY_LINE_SIZE;
                }
            }
        } catch (final IOException e) {

        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (final IOException e) {
                }
            }
        }
        // The message reports numbers.length even when fewer than that many requests were
        // answered.
        Timer.stop("Requête sur EXPDecoder avec " + numbers.length + " combinaison(s)");
        return cotationResults;
    }

    /**
     * One 88-byte binary record, created only by the enclosing decoder.
     */
    public static class CotationResult {
        private final int loadIndex;
        private final int familyIndex;
        private final int pileIndex;
        private final int elementIndex;
        private final double x;
        private final double tr;
        private final double mr;
        private final double nz;
        private final double exc1;
        private final double exc2;
        private final double excr;
        private final double ratiox;
        private final double ratioy;
        private final double ratioz;

        private CotationResult(final int loadIndex, final int familyIndex, final int pileIndex, final int elementIndex, final double x, final double tr, final double mr, final double nz, final double exc1, final double exc2, final double excr,
                final double ratiox, final double ratioy, final double ratioz) {
            this.loadIndex = loadIndex;
            this.familyIndex = familyIndex;
            this.pileIndex = pileIndex;
            this.elementIndex = elementIndex;
            this.x = x;
            this.tr = tr;
            this.mr = mr;
            this.nz = nz;
            this.exc1 = exc1;
            this.exc2 = exc2;
            this.excr = excr;
            this.ratiox = ratiox;
            this.ratioy = ratioy;
            this.ratioz = ratioz;
        }

        public int getLoadIndex() {
            return this.loadIndex;
        }

        public int getFamilyIndex() {
            return this.familyIndex;
        }

        public int getPileIndex() {
            return this.pileIndex;
        }

        public int getElementIndex() {
            return this.elementIndex;
        }

        public double getX() {
            return this.x;
        }

        public double getTr() {
            return this.tr;
        }

        public double getMr() {
            return this.mr;
        }

        public double getNz() {
            return this.nz;
        }

        public double getExc1() {
            return this.exc1;
        }

        public double getExc2() {
            return this.exc2;
        }

        public double getExcr() {
            return this.excr;
        }

        public double getRatiox() {
            return this.ratiox;
        }

        public double getRatioy() {
            return this.ratioy;
        }

        public double getRatioz() {
            return this.ratioz;
        }
    }
}
