package com.rentatix.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;

import org.junit.Test;

import com.garralix.Resource;
import com.rentatix.gui.tablemodel.FondsupLoadResultTableModel;
import com.rentatix.metier.module.Fondsup;

/**
 * A Fondsup result file of an EC7 calculation read back into the Fondsup result table.
 */
public class FondsupSCIDecoderTest {

    @Test
    public void ec7ResultFileFillsTheLoadResultTable() throws Exception {
        // A new module set to EC7 before decoding, as for an EC7 calculation.
        Fondsup.createNewFondsup().setRegulatoryFramework(Fondsup.RegulatoryFramework.EC7);
        FondsupSCIDecoder decoder = new FondsupSCIDecoder(
                new File(FondsupSCIDecoderTest.class.getResource("fondsup-ec7.sci").toURI()));
        // The EC7 loads are counted by getLoadsCount2, while getLoadsCount stays 0.
        assertEquals(3, decoder.getLoadsCount2());
        assertEquals(0, decoder.getLoadsCount());

        FondsupLoadResultTableModel table = new FondsupLoadResultTableModel(decoder);
        assertEquals(3, table.getRowCount());
        // Column 0 holds the load number. Row 2 is the third load.
        assertEquals(2, table.getValueAt(2, 0));
        // combination code 3 is the fundamental ULS
        assertSame(Fondsup.Combination.ELU_FONDAMENTALES, table.getValueAt(1, 1));
        // Columns 2 and 6 hold numbers from the second result line.
        assertEquals(520.0, (Double) table.getValueAt(1, 2), 0);
        assertEquals(1400.0, (Double) table.getValueAt(1, 6), 0);
        // punching then overturning flags, shown as ok / invalid
        assertEquals(Resource.getLabel("ok"), table.getValueAt(1, 8));
        assertEquals(Resource.getLabel("invalide"), table.getValueAt(1, 9));
        assertEquals(Resource.getLabel("ok"), table.getValueAt(2, 9));
    }
}
