package com.rentatix.metier.module;

import static org.junit.Assert.assertEquals;

import com.rentatix.file.A01Decoder;
import com.rentatix.file.Decoder;
import com.rentatix.gui.MainWindowRule;
import com.rentatix.metier.Project;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Tasseldo example calculated as the program does it, its results read by the module's
 * decoders (A01Decoder reports its progress to the main window, which is therefore opened).
 */
public class TasseldoCalculationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public MainWindowRule mainWindow = new MainWindowRule();

    @Test
    public void stressesAndDepthsFollowFromTheExample() throws Exception {
        // The main window is opened before the project and the calculation, so that A01Decoder has
        // somewhere to report its progress.
        mainWindow.open();
        Project project = ExampleProject.open(folder.getRoot(), "Tasseldo.fxp");
        Tasseldo tasseldo = (Tasseldo) project.getCurrentModule();

        // The decoders are fetched only after calculating, because they read the results that the
        // calculation writes.
        ExampleProject.calculate(project);
        Decoder[] decoders = tasseldo.getDecoders(project);

        // Decoder 0 must be the A01Decoder; if getDecoders ordered them otherwise, this cast would
        // throw ClassCastException.
        A01Decoder.CalculationPointResult point = ((A01Decoder) decoders[0]).getCalculationPointResult(0);
        double[] z = point.getZCotations();
        // The first point stands on the first load: at the load's level the stress is its pressure.
        assertEquals(tasseldo.getLoad(0).getCharge(), point.getSigZ()[0], 1e-3);
        // The depths run downward, from the terrain's reference level at index 0 to its bottom
        // level at the last index.
        assertEquals(tasseldo.getTerrain().getReferenceCotation(), z[0], 1e-3);
        assertEquals(tasseldo.getTerrain().getBottomCotation(), z[z.length - 1], 1e-3);
    }
}
