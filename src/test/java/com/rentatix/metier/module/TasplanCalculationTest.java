package com.rentatix.metier.module;

import static org.junit.Assert.assertEquals;

import com.rentatix.file.TasplanSCIDecoder;
import com.rentatix.gui.MainWindowRule;
import com.rentatix.metier.Project;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Tasplan example (Tasplaq's plane strip mode) calculated as the program calculates it (the
 * encoder reads the program's language, hence the main window), its results read by the module's
 * decoder. Runs under a display (xvfb-run).
 */
public class TasplanCalculationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public MainWindowRule mainWindow = new MainWindowRule();

    @Test(timeout = 180000)
    public void stripSoilReactionCarriesItsLoads() throws Exception {
        mainWindow.open();
        Project project = ExampleProject.open(folder.getRoot(), "Tasplan.fxp");
        ExampleProject.calculate(project);

        TasplanSCIDecoder decoder = (TasplanSCIDecoder) Tasplaq.MODULE.getDecoders(project)[0];
        // The soil reaction along the strip (from x = 2 m to 8 m) carries 80 to 40 kPa over its
        // 6 m and 150 kN/m at x = 4 m.
        List<Map.Entry<Double, Double>> reactions = decoder.getReactionMassifElastique().entryList();
        double carried = 0;
        // Trapezoid rule over the reaction curve, keyed by x.
        for (int i = 1; i < reactions.size(); i++) {
            carried += (reactions.get(i).getValue() + reactions.get(i - 1).getValue()) / 2
                    * (reactions.get(i).getKey() - reactions.get(i - 1).getKey());
        }
        // The curve must cover the whole strip, from x = 2 m to x = 8 m.
        assertEquals(2.0, reactions.get(0).getKey(), 1e-9);
        assertEquals(8.0, reactions.get(reactions.size() - 1).getKey(), 1e-9);
        // (80 + 40) / 2 × 6 = 360 kN/m, plus 150, gives 510 kN/m, within 0.1.
        assertEquals((80 + 40) / 2.0 * 6 + 150, carried, 0.1);
    }
}
