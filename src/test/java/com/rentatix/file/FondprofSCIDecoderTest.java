package com.rentatix.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

/**
 * A Fondprof result file read for the four EC7 combinations, as Fondprof.getDecoders builds the
 * decoder for an EC7 variant: the columns the result table and the capacity curves show.
 */
public class FondprofSCIDecoderTest {

    @Test
    public void resultFileGivesDepthsAndOneCapacityPerCombination() throws Exception {
        FondprofSCIDecoder decoder = new FondprofSCIDecoder(
                new File(FondprofSCIDecoderTest.class.getResource("fondprof-ec7.sci").toURI()), 4);

        assertEquals(3, decoder.getNpas());
        assertEquals(0.5, decoder.getPas(), 0);
        // Depths go down by the 0.5 step from -1.0.
        assertArrayEquals(new double[] { -1.0, -1.5, -2.0 }, decoder.getZ(), 0);
        assertArrayEquals(new double[] { 0, 10, 20 }, decoder.getQs(), 0);
        assertArrayEquals(new double[] { 330, 352, 374 }, decoder.getQPnonPonderee(), 0);
        // Index 0 is the first combination and index 3 the last decoded one.
        assertArrayEquals(new double[] { 150, 165, 180 }, decoder.getQu(0), 0);
        assertArrayEquals(new double[] { 240, 264, 288 }, decoder.getQu(3), 0);
        // the columns beyond the decoded combinations are not kept
        assertNull(decoder.getQu(4));
    }
}
