package com.rentatix.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Taspie results as TaspieResultPanel reads them: the .b01 load curve, whose last record (the
 * engine's closing line) is dropped, and the .b06 depth rows, with depths turned negative.
 */
public class TaspieResultDecodersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadCurveDropsTheClosingRecordAndDepthRowsAreRead() throws Exception {
        File b01 = folder.newFile("p[TP]-1.b01");
        // Four records and three kept. The quoted third column is not checked.
        Files.writeString(b01.toPath(), "titre\nsecond line\n"
                + "0.0 0.0 \"a\"\n100.0 0.002 \"b\"\n200.0 0.005 \"c\"\n999.0 9.9 \"end\"\n");
        File b06 = folder.newFile("p[TP]-1.b06");
        // Only the first row carries the optional 17th column, here 1.
        Files.writeString(b06.toPath(), "titre\nWed Nov 11 14:40:00 2009\n1\t2\n"
                + row(1, 0.0) + "\t1\n" + row(2, 5.0) + "\n");

        B01Decoder loadCurve = new B01Decoder(b01);
        B06Decoder depths = new B06Decoder(b06);

        assertEquals(Arrays.asList(0.0, 100.0, 200.0), loadCurve.get(B01Decoder.CODE_CHARGE));
        assertEquals(Arrays.asList(0.0, 0.002, 0.005), loadCurve.get(B01Decoder.CODE_DEPLACEMENT));
        assertEquals("titre", depths.getCalculationTitle());
        // Depths are negated, so depth 0.0 gives -0.0. List equality uses Double.equals, which
        // tells -0.0 from 0.0.
        assertEquals(Arrays.asList(-0.0, -5.0), depths.get(B06Decoder.Codes.CODE_PROFONDEUR));
        assertEquals(Arrays.asList(10.0, 15.0), depths.get(B06Decoder.Codes.CODE_FROTTEMENT_MOBILISE));
        assertEquals(Arrays.asList(-0.0, -5.0), depths.get(B06Decoder.Codes.CODE_COTATIONS));
        assertEquals(Arrays.asList(60.0, 65.0), depths.get(B06Decoder.Codes.CODE_SIGMA_MAX));
        // the 17th column (pile beyond the upper bound of the forces) is optional
        assertEquals(Arrays.asList(1), depths.get(0));
    }

    /** One .b06 row of 16 columns: number, depth, then 14 values derived from the depth. */
    private static String row(int number, double depth) {
        StringBuilder sb = new StringBuilder().append(number).append('\t').append(depth);
        // Columns depending on the depth tell the rows apart. For depth 5 they hold 15, 90, -5, 90
        // and 65.
        double[] values = {0.01, 0.008, 500, 10 + depth, 300, 100, 18 * depth, -depth, 40, 0.006, 10, 12, 18 * depth, 60 + depth};
        for (double value : values) {
            sb.append('\t').append(value);
        }
        return sb.toString();
    }
}
