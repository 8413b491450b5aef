package com.rentatix.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.objfoxta.Plate;

/**
 * Tasplaq input files in the layout the TPL encoders write (Xkur on the second line, soil slopes)
 * opened back into the Tasplaq module, as MainFrame does for a *.tpl file.
 */
public class TPLDecoderTest {

    private static File resource(String name) throws Exception {
        // The files sit beside this class on the test class path. new File(URI) needs a file: URI,
        // so they must not be inside a jar.
        return new File(TPLDecoderTest.class.getResource(name).toURI());
    }

    @Test
    public void tasplaq3DInputFileIsReadBack() throws Exception {
        // The decoder object is not kept. It fills Tasplaq.MODULE, which the next line reads.
        new TPLDecoder(resource("tasplaq-3d.tpl"));
        Tasplaq tasplaq = Tasplaq.MODULE;

        assertEquals(Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY, tasplaq.getPlate().getPlaqueMode());
        assertTrue(tasplaq.isXkurDefined());
        // Xkur is the value read from the second line of the file.
        assertEquals(4.5, tasplaq.getXkur(), 1e-9);

        // one plate zone over the 4 x 3 m mesh (4 elements each way), E = 3e7
        assertEquals(1, tasplaq.getPlate().getNbZonesMateriau());
        assertEquals(4.0, tasplaq.getPlate().getCaracsMeca(0).getMaxX(), 1e-9);
        assertEquals(3.0, tasplaq.getPlate().getCaracsMeca(0).getMaxY(), 1e-9);
        // 1e-3 on 3e7 is a relative tolerance of about 3e-11.
        assertEquals(3e7, tasplaq.getPlate().getCaracsMeca(0).get("EZone"), 1e-3);

        // the soil layer with its two slopes
        assertEquals(1, tasplaq.getTerrain().getSoilLayerCount());
        // The soil layer's cotation is its lower bound, -5 m.
        assertEquals(-5.0, tasplaq.getTerrain().getCotationAt(0), 1e-9);
        assertEquals(0.01, tasplaq.getTerrain().getSoilLayerAt(0).getXSlope(), 1e-9);
        assertEquals(0.02, tasplaq.getTerrain().getSoilLayerAt(0).getYSlope(), 1e-9);

        assertEquals(1, tasplaq.getPlate().getZonesChargementsRepartis().size());
        assertEquals(1, tasplaq.getPlate().getZonesChargementsNoeuds().size());
    }

    @Test
    public void tasplanInputFileWithoutXkurLeavesItUndefined() throws Exception {
        new TPLDecoder(resource("tasplan-2d.tpl"));
        Tasplaq tasplaq = Tasplaq.MODULE;

        // module code 1 on the second line: Tasplan; Xkur written as 0.0 means "not defined"
        assertEquals(Plate.PlaqueMode.TASPLAN, tasplaq.getPlate().getPlaqueMode());
        assertFalse(tasplaq.isXkurDefined());
        assertEquals(0.03, tasplaq.getTerrain().getSoilLayerAt(0).getXSlope(), 1e-9);
        assertEquals(4.0, tasplaq.getPlate().getCaracsMeca(0).getMaxX(), 1e-9);
    }
}
