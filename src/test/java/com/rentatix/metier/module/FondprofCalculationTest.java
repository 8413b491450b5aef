package com.rentatix.metier.module;

import static org.junit.Assert.assertEquals;

import com.rentatix.file.FondprofSCIDecoder;
import com.rentatix.metier.Project;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Fondprof example calculated through the engine stand-in and read back by the module's
 * decoder: the rows run from the reference level down to the last layer's base (-14 m) by the
 * 0.5 m step, and the point load at the base is the section of the 0.6 m pile times the last
 * layer's limit pressure (1800 kPa) times its bearing coefficient (1.4).
 */
public class FondprofCalculationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theExampleIsCalculatedDownToTheLastLayer() throws Exception {
        Project project = ExampleProject.open(folder.getRoot(), "FondprofPieu.fxp");
        ExampleProject.calculate(project);

        // The cast holds only while the module's first decoder is its SCI decoder.
        FondprofSCIDecoder decoder = (FondprofSCIDecoder) Fondprof.MODULE.getDecoders(project)[0];
        double[] z = decoder.getZ();
        assertEquals(28, z.length);
        assertEquals(-14.0, z[z.length - 1], 1e-9);
        // pi × 0.3² ≈ 0.2827 m², times 1800 × 1.4 gives about 712.5 kN, checked at the last row,
        // the base.
        assertEquals(Math.PI * 0.3 * 0.3 * 1800 * 1.4, decoder.getQPnonPonderee()[z.length - 1], 0.01);
    }
}
