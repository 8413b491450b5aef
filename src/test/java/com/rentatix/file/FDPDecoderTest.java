package com.rentatix.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;

import org.junit.Test;

import com.rentatix.metier.module.Fondprof;

/**
 * An old Fondprof input file (.fdp) opened into a new Fondprof module, as the main frame imports it.
 */
public class FDPDecoderTest {

    @Test
    public void fascicule62FileTakesThePileCoefficientSetAndItsCombination() throws Exception {
        // Only the constructor is called. It fills the shared Fondprof module, which the
        // assertions read.
        new FDPDecoder(new File(FDPDecoderTest.class.getResource("fondprof-f62.fdp").toURI()));

        Fondprof.FondprofVariant variant = Fondprof.MODULE.getCurrentVariant();
        assertSame(Fondprof.CadreCalcul.FASCICULE_62, variant.getCadreCalcul());
        // a driven pile in compression under the Fascicule 62 takes its five-combination set
        assertSame(Fondprof.CoefficientSet.F62_PIEUX_COMPR_REFOUL, variant.getCoefficientSet());
        // pile criterion 0 is an imposed stress; soil criterion 1 picks the fourth combination
        assertSame(Fondprof.Criterion.DEFINED_CONSTRAINT, variant.getCriterion());
        assertEquals(500.0, variant.getContrainteImposee(), 0);
        assertSame(variant.getCoefficientSet().getCombinations()[3], variant.getSelectedCombination());

        // Values come from the file, not from the defaults of a new module.
        assertEquals(0.6, variant.getPileDiameter(), 0);
        assertEquals(3, variant.getTerrain().getSoilLayerCount());
        // Index 1 is the second of the three layers.
        assertEquals(1.8, variant.getTerrain().getSoilLayerAt(1).getLimitPressure(), 0);
        // 25 steps from the reference cotation 0 down to the last layer at -12
        assertEquals(0.5, variant.getPasCalcul(), 1e-12);
    }
}
