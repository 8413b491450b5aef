package com.rentatix.metier.module;

import static org.junit.Assert.assertEquals;

import com.rentatix.file.FondsupSCIDecoder;
import com.rentatix.metier.Project;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Fondsup example calculated through the engine stand-in and read back by the module's
 * decoder: a result row per load, with the vertical part of the 1700 kN load inclined at 10
 * degrees and its eccentricity, the moment 200 kN.m over that vertical part.
 */
public class FondsupCalculationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theExampleIsCalculatedForEachLoad() throws Exception {
        Project project = ExampleProject.open(folder.getRoot(), "FondsupSemelle.fxp");
        ExampleProject.calculate(project);

        FondsupSCIDecoder decoder = (FondsupSCIDecoder) Fondsup.MODULE.getDecoders(project)[0];
        assertEquals(3, decoder.getLoadsCount2());
        // Index 2 is the third and last of the three loads.
        FondsupSCIDecoder.EC7LoadResult last = decoder.getLoad2(2);
        // 1700 × cos 10° ≈ 1674.17 kN, so the expected eccentricity is 200 / 1674.17 ≈ 0.1195 m.
        double qv = 1700 * Math.cos(Math.toRadians(10));
        assertEquals(Fondsup.Combination.ELU_FONDAMENTALES, last.getCombination());
        assertEquals(qv, last.getQvd(), 0.01);
        // Deltad is the inclination itself, in degrees.
        assertEquals(10, last.getDeltad(), 0.01);
        assertEquals(200 / qv, last.getEbd(), 1e-4);
    }
}
