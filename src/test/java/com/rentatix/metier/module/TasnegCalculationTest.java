package com.rentatix.metier.module;

import static org.junit.Assert.assertEquals;

import com.rentatix.file.Decoder;
import com.rentatix.file.E01Decoder;
import com.rentatix.file.E02Decoder;
import com.rentatix.metier.Project;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Tasneg example calculated as the program does it, its results read by the module's
 * decoders.
 */
public class TasnegCalculationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void constraintsAndSettlementsFollowFromTheExample() throws Exception {
        Project project = ExampleProject.open(folder.getRoot(), "Tasneg.fxp");
        // The example's current module must be Tasneg, or this cast fails.
        Tasneg tasneg = (Tasneg) project.getCurrentModule();

        // Calculated after the cast, so a wrong example fails before the engine runs.
        ExampleProject.calculate(project);
        Decoder[] decoders = tasneg.getDecoders(project);

        E01Decoder constraints = (E01Decoder) decoders[0];
        E02Decoder settlements = (E02Decoder) decoders[1];
        E01Decoder.ConstraintResult top = constraints.getType1Constraint(0);
        // The last type-1 row is the base of the profile, checked against the terrain's bottom
        // level.
        E01Decoder.ConstraintResult base = constraints.getType1Constraint(constraints.getType1ConstraintsCount() - 1);
        // The surcharge q1 is the added stress on the isolated pile at the head of the profile.
        assertEquals(tasneg.getQ1Constraint(), top.getSigmaMax() - top.getSigma0(), 1e-3);
        assertEquals(tasneg.getTerrain().getBottomCotation(), base.getZ(), 1e-3);
        // The soil settles by q1 times each layer's thickness over its modulus.
        double settlement = 0;
        for (int i = 0; i < tasneg.getTerrain().getSoilLayerCount(); i++) {
            // Each term is q1 × h / E. The sum over all layers must equal the first settlement
            // row.
            settlement += tasneg.getQ1Constraint() * tasneg.getTerrain().getThicknessAt(i)
                    / tasneg.getTerrain().getSoilLayerAt(i).getYoungModulus();
        }
        assertEquals(settlement, settlements.getType1Settlement(0).getT(), 1e-4);
    }
}
