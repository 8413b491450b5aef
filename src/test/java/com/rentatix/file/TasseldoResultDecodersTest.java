package com.rentatix.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tasseldo results as TasseldoResultPanel reads them: the .A02 settlement dates are grouped by
 * calculation point, in order of first appearance, and each point takes its coordinates from the
 * sibling .A03 file (0, 0, 0 for a point the .A03 file does not list).
 */
public class TasseldoResultDecodersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void datesAreGroupedByPointWithTheCoordinatesOfTheA03File() throws Exception {
        File a02 = folder.newFile("p[TD].A02");
        // The quotes around the title are kept. Points 2, 1 and 3 appear in that order, and "30,0"
        // reads as 30.0.
        Files.writeString(a02.toPath(), "\"titre\"\nSun Nov  8 14:40:00 2009\n"
                + "2 0.0 0.001\n1 0.0 0.002\n2 30.0 0.011\n3 0.0 0.5\n1 30,0 0.012\n");
        // The .A03 file takes the .A02 file's name with the other extension. Point 3 is absent
        // from it.
        Files.writeString(new File(folder.getRoot(), "p[TD].A03").toPath(), "1 2.0 1.0 0.0\n2 5.0 1.0 -1.5\n");

        A02Decoder decoder = new A02Decoder(a02);

        assertEquals("\"titre\"", decoder.getCalculationTitle());
        assertEquals(3, decoder.getCalculationPointResultsCount());
        A02Decoder.CalculationPointResult first = decoder.getCalculationPointResult(0);
        // Point 2 comes first because it is the first to appear, not by number.
        assertEquals(2, first.getCalculationPointNumber());
        assertEquals(5.0, first.getX(), 0);
        assertEquals(-1.5, first.getZ(), 0);
        assertArrayEquals(new double[] {0.0, 30.0}, first.getDates(), 0);
        assertArrayEquals(new double[] {0.001, 0.011}, first.getTOedoDates(), 0);
        assertArrayEquals(new double[] {0.0, 30.0}, decoder.getCalculationPointResult(1).getDates(), 0);
        // Point 3 is not in the .A03 file, so its coordinates stay 0.
        assertEquals(0.0, decoder.getCalculationPointResult(2).getX(), 0);
        // Counts the five data lines. The title and date lines are not counted.
        assertEquals(5, decoder.getLinesNumber());
    }
}
