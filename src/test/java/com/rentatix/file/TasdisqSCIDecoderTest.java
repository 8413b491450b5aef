package com.rentatix.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.rentatix.gui.tablemodel.TasdisqResult1TableModel;
import com.rentatix.gui.tablemodel.TasdisqResult2TableModel;
import com.rentatix.gui.tablemodel.TasdisqResult3TableModel;

/**
 * A Tasdisq result file of one element (two nodes) read back into the Tasdisq result tables.
 */
public class TasdisqSCIDecoderTest {

    private static File resource(String name) throws Exception {
        // The file sits beside this class on the test class path and must be a plain file, not
        // inside a jar.
        return new File(TasdisqSCIDecoderTest.class.getResource(name).toURI());
    }

    @Test
    public void resultFileFillsTheResultTables() throws Exception {
        TasdisqSCIDecoder decoder = new TasdisqSCIDecoder(resource("tasdisq.sci"));
        assertEquals(1, decoder.getElementCount());

        // x, fleche, effort tranchant, reaction des appuis surfaciques: three samples per element
        TasdisqResult1TableModel elements = new TasdisqResult1TableModel(decoder);
        // One element times three samples gives 3 rows.
        assertEquals(3, elements.getRowCount());
        assertEquals(0.5, (Double) elements.getValueAt(1, 0), 1e-9);
        assertEquals(-0.011, (Double) elements.getValueAt(1, 1), 1e-9);
        assertEquals(4.0, (Double) elements.getValueAt(1, 2), 1e-9);
        assertEquals(90.0, (Double) elements.getValueAt(1, 3), 1e-9);

        // x, reaction du massif, tassement: four samples per element
        TasdisqResult2TableModel nodes = new TasdisqResult2TableModel(decoder);
        // One element times four samples gives 4 rows.
        assertEquals(4, nodes.getRowCount());
        assertEquals(0.75, (Double) nodes.getValueAt(2, 0), 1e-9);
        assertEquals(180.0, (Double) nodes.getValueAt(2, 1), 1e-9);
        assertEquals(-0.009, (Double) nodes.getValueAt(2, 2), 1e-9);

        // x, moment radial, moment tangentiel: two samples per element
        TasdisqResult3TableModel moments = new TasdisqResult3TableModel(decoder);
        // One element times two samples gives 2 rows.
        assertEquals(2, moments.getRowCount());
        assertEquals(0.7887, (Double) moments.getValueAt(1, 0), 1e-9);
        assertEquals(10.0, (Double) moments.getValueAt(1, 1), 1e-9);
        assertEquals(8.0, (Double) moments.getValueAt(1, 2), 1e-9);
    }

    @Test
    public void truncatedFileKeepsWhatWasRead() throws Exception {
        // The constructor does not throw on a file cut short.
        TasdisqSCIDecoder decoder = new TasdisqSCIDecoder(resource("tasdisq-truncated.sci"));

        // The deflections read before the cut are kept. The sections after it stay empty.
        assertEquals(3, decoder.getFleches().size());
        assertTrue(decoder.getTassement().isEmpty());
        assertTrue(decoder.getMomentsRadiaux().isEmpty());
    }
}
