package com.rentatix.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;

import org.junit.Test;

import com.rentatix.metier.module.Fondsup;
import com.rentatix.metier.objfoxta.Foundation;

/**
 * An old Fondsup input file (.fds) opened into a new Fondsup module, as the main frame imports it.
 */
public class FDSDecoderTest {

    @Test
    public void oldFileOpensAsAFascicule62FoundationWithItsLoad() throws Exception {
        // The decoder fills the shared Fondsup module. The object itself is not kept.
        new FDSDecoder(new File(FDSDecoderTest.class.getResource("fondsup-old.fds").toURI()));

        Fondsup fondsup = Fondsup.MODULE;
        // alpha, soil type and class and loads without combination are Fascicule 62 data
        assertSame(Fondsup.RegulatoryFramework.F62, fondsup.getRegulatoryFramework());
        assertEquals(0.5, fondsup.getAlpha(), 0);
        assertSame(Foundation.FoundationType.RECTANGULAR, fondsup.getFoundation().getFoundationType());
        assertEquals(2.0, fondsup.getFoundation().getWidth(), 0);
        assertEquals(4.0, fondsup.getFoundation().getLength(), 0);
        // The base lies 1.5 below the reference cotation.
        assertEquals(-1.5, fondsup.getFoundation().getBaseCotation(), 0);
        assertEquals(2, fondsup.getTerrain().getSoilLayerCount());
        // the read load replaces the empty one a new module starts with
        assertEquals(1, fondsup.getNbChargements());
        // These are the values of the only load, read from the file.
        assertEquals(500.0, fondsup.getChargement(0).getQv(), 0);
        assertEquals(20.0, fondsup.getChargement(0).getQ(), 0);
    }
}
