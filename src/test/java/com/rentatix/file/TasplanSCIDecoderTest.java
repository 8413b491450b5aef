package com.rentatix.file;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import com.rentatix.gui.tablemodel.TasplanResult1TableModel;
import com.rentatix.gui.tablemodel.TasplanResult2TableModel;
import com.rentatix.gui.tablemodel.TasplanResult3TableModel;

/**
 * A Tasplan result file of one element (two nodes) read back into the Tasplan result tables.
 */
public class TasplanSCIDecoderTest {

    @Test
    public void resultFileFillsTheResultTables() throws Exception {
        // The file sits beside this class on the test class path and must be a plain file, not
        // inside a jar.
        TasplanSCIDecoder decoder = new TasplanSCIDecoder(new File(TasplanSCIDecoderTest.class.getResource("tasplan.sci").toURI()));

        // x, fleche, effort tranchant, reaction des appuis surfaciques: three samples per element
        TasplanResult1TableModel elements = new TasplanResult1TableModel(decoder);
        // One element times three samples gives 3 rows.
        assertEquals(3, elements.getRowCount());
        assertEquals(0.5, (Double) elements.getValueAt(1, 0), 1e-9);
        assertEquals(-0.011, (Double) elements.getValueAt(1, 1), 1e-9);
        assertEquals(4.0, (Double) elements.getValueAt(1, 2), 1e-9);
        assertEquals(90.0, (Double) elements.getValueAt(1, 3), 1e-9);

        // x, reaction du massif, tassement: four samples per element
        TasplanResult2TableModel nodes = new TasplanResult2TableModel(decoder);
        // One element times four samples gives 4 rows.
        assertEquals(4, nodes.getRowCount());
        assertEquals(180.0, (Double) nodes.getValueAt(2, 1), 1e-9);
        assertEquals(-0.009, (Double) nodes.getValueAt(2, 2), 1e-9);

        // x, moment flechissant: the fourth column of the element samples
        TasplanResult3TableModel moments = new TasplanResult3TableModel(decoder);
        // Same row count as the element table, since the moment is taken from those samples.
        assertEquals(3, moments.getRowCount());
        assertEquals(2.5, (Double) moments.getValueAt(1, 1), 1e-9);
    }
}
