package com.rentatix.metier.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentatix.file.B06Decoder;
import com.rentatix.file.Decoder;
import com.rentatix.file.TPIEncoder;
import com.rentatix.metier.Project;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Taspie example (an isolated pile through two layers, under a head load and an imposed soil
 * settlement) calculated as the program does, read back through the module's decoders.
 */
public class TaspieCalculationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void exampleIsCalculatedAndItsResultsFollowFromItsData() throws Exception {
        Project project = ExampleProject.open(folder.getRoot(), "Taspie.fxp");
        ExampleProject.calculate(project);

        Taspie.TaspieVariant variant = Taspie.MODULE.getCurrentVariant();
        // An isolated pile: the load curve (.b01), then the rows along the pile (.b06).
        Decoder[] decoders = Taspie.MODULE.getDecoders(project);
        List<Double> depths = ((B06Decoder) decoders[1]).get(B06Decoder.Codes.CODE_PROFONDEUR);
        List<Double> forces = ((B06Decoder) decoders[1]).get(B06Decoder.Codes.CODE_EFFORT_PIEU);

        // The rows run from the head down to the base of the last layer, as the layers subdivide.
        assertEquals(variant.getTerrain().getBottomCotation(), depths.get(depths.size() - 1), 1e-9);
        assertEquals(6 + 6 + 1, depths.size());
        // The pile carries the head load at its head.
        assertEquals(variant.getPile().getHeadLoad(), forces.get(0), 0.01);
    }

    @Test
    public void aSlabVariantWritesTheSettlementRangeThatTheUserChose() throws Exception {
        ExampleProject.open(folder.getRoot(), "Taspie.fxp");
        Taspie.TaspieVariant variant = Taspie.MODULE.getCurrentVariant();
        // a pile in a mesh under a slab (stress type 1), its settlement range up to 2 cm
        variant.setTypePieu(2);
        variant.setTypeContrainte(1);
        variant.setXMax(0.02);
        File file = new File(folder.getRoot(), "slab.tpi");
        new TPIEncoder().encode(file);

        String range = variant.getNxPas() + "\t" + variant.getXMin() + "\t" + 0.02 + "\t/\t/";
        assertTrue(Files.readAllLines(file.toPath()).contains(range));
    }
}
