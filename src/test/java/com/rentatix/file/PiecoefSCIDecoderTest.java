/*
 * Checks how PiecoefSCIDecoder and Temp02Decoder read result files written into a temporary
 * folder. The current variant of a freshly created Piecoef module decides which .sci layout the
 * decoder expects. Each .sci test therefore sets the multiple-head-loads flag before building the
 * decoder, and a file in the other layout is refused.
 */
package com.rentatix.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.garralix.Resource;
import com.rentatix.metier.module.Piecoef;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Piecoef .sci file in its two layouts, the one the current variant asks for: one head load
 * with its head values, or several head loads told apart by the seventh column.
 */
public class PiecoefSCIDecoderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void labels() {
        Resource.initialize("com.rentatix.gui.labels", Locale.FRANCE);
    }

    @Test
    public void singleHeadLoadReadsTheHeadValuesAndTheRowsUpToTheFirstEmptyLine() throws Exception {
        Piecoef.createNewPiecoef().getCurrentVariant().setMultipleHeadLoads(false);
        File sci = folder.newFile("p[PC]-1.sci");
        // The first line gives 2 nodes and two lines of head values follow. Then comes one row per
        // node, with depth in the first column and flèche in the second. The comma in "1,5" is
        // still read as 1.5, and the row after the empty line is left out of both arrays.
        Files.writeString(sci.toPath(), "2\n"
                + "1.0E+01 -5.0E+00 1.2E+01 -6.0E+00 1.5E+03 2.5E+03\n"
                + "1.5E+04 2.5E+03 0 3.5E+03\n"
                + "0.0 1.3E-01 0.0 3.0 0.0 0.0\n"
                + "1,5 1.2E-01 2.4 2.6 -2.0 0.0\n"
                + "\n"
                + "9.0 9.0 9.0 9.0 9.0 9.0\n");

        PiecoefSCIDecoder decoder = new PiecoefSCIDecoder(sci);

        assertEquals(2, decoder.getNodesCount());
        assertEquals(12.0, decoder.getTt(), 0);
        assertEquals(2500.0, decoder.getFCU(), 0);
        assertEquals(3500.0, decoder.getR3(), 0);
        assertEquals(1, decoder.getHeadLoadResultsCount());
        assertArrayEquals(new double[] { 0.0, 1.5 }, decoder.getProfondeurs(), 0);
        assertArrayEquals(new double[] { 0.13, 0.12 }, decoder.getFleches(), 0);
    }

    @Test
    public void multipleHeadLoadsAreGroupedByTheirCaseNumber() throws Exception {
        Piecoef.createNewPiecoef().getCurrentVariant().setMultipleHeadLoads(true);
        File sci = folder.newFile("p[PC]-1.sci");
        // "2 2" gives two nodes and two cases, and the next two lines are skipped. The seventh
        // column routes each row to its case, and rows after the empty line still count. So index
        // 0 (case 1) gets flèches 0.1 then 0.15, and index 1 takes its moments from the third
        // column, 0.0 and 4.0.
        Files.writeString(sci.toPath(), "2 2\nskipped\nskipped\n"
                + "0.0 1.0E-01 0.0 3.0 0.0 0.0 1\n"
                + "0.0 2.0E-01 0.0 6.0 0.0 0.0 2\n"
                + "\n"
                + "1.0 1.5E-01 2.0 2.0 -1.0 0.0 1\n"
                + "1.0 2.5E-01 4.0 4.0 -2.0 0.0 2\n");

        PiecoefSCIDecoder decoder = new PiecoefSCIDecoder(sci);

        assertEquals(2, decoder.getHeadLoadResultsCount());
        assertArrayEquals(new double[] { 0.1, 0.15 }, decoder.getFleches(0), 0);
        assertArrayEquals(new double[] { 0.2, 0.25 }, decoder.getFleches(1), 0);
        assertArrayEquals(new double[] { 0.0, 4.0 }, decoder.getMomentsFlechissants(1), 0);
        assertEquals(0.0, decoder.getT0(), 0);
    }

    @Test(expected = DecodingException.class)
    public void aMultipleHeadLoadsFileIsRefusedWhenTheVariantHasOneHeadLoad() throws Exception {
        Piecoef.createNewPiecoef().getCurrentVariant().setMultipleHeadLoads(false);
        File sci = folder.newFile("p[PC]-1.sci");
        Files.writeString(sci.toPath(), "2 2\nskipped\nskipped\n0.0 1.0E-01 0.0 3.0 0.0 0.0 1\n");

        new PiecoefSCIDecoder(sci);
    }

    @Test
    public void theBucklingFileIsReadWhenItsColumnsAreIndented() throws Exception {
        File temp02 = folder.newFile("p[PC]-1.temp02");
        // Leading spaces and mantissas such as .25E+03 (250) must parse. The first column becomes
        // x and the second d.
        Files.writeString(temp02.toPath(), "  .1E+01  .25E+03\n  .2E+01  .5E+03\n");
        Temp02Decoder decoder = new Temp02Decoder(temp02);
        assertArrayEquals(new double[] {1, 2}, decoder.getX(), 0);
        assertArrayEquals(new double[] {250, 500}, decoder.getD(), 0);
    }
}
