package com.rentatix.metier.module;

import static org.junit.Assert.assertEquals;

import com.rentatix.file.TasplaqSCIDecoder2;
import com.rentatix.gui.MainWindowRule;
import com.rentatix.metier.Project;

import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The 3D plate example calculated as TasplaqCalculationDialog does it (input files, engine started
 * by its name), its results read by the module's decoder: the soil's reactions over the nodes'
 * areas carry the example's loads. The encoder and the decoder use the main window (xvfb-run).
 */
public class TasplaqCalculationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public MainWindowRule mainWindow = new MainWindowRule();

    @Test(timeout = 180000)
    public void soilReactionsCarryThePlateLoads() throws Exception {
        // Skipped without a display, because the main window has to open.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        mainWindow.open();
        Project project = ExampleProject.open(folder.getRoot(), "Radier.fxp");
        ExampleProject.calculate(project);

        TasplaqSCIDecoder2 decoder = (TasplaqSCIDecoder2) Tasplaq.MODULE.getDecoders(project)[0];
        // The mesh is generated again for its node coordinates. It must match the mesh the
        // calculation used, or the areas below are wrong.
        Tasplaq.Automatic3DMesh mesh = (Tasplaq.Automatic3DMesh) Tasplaq.MODULE.generateAutomaticMesh();
        double carried = 0;
        for (TasplaqSCIDecoder2.TassementReactionValue value : decoder.getTassementReactionValues()) {
            carried += value.getR() * share(mesh.getX(), value.getI() - 1) * share(mesh.getY(), value.getJ() - 1);
        }
        // 6 m x 4 m plate: 20 kPa, its weight 25 kN/m3 x 0.4 m, and 300 kN at a node
        assertEquals(20 * 24 + 25 * 0.4 * 24 + 300, carried, 1);
    }

    /** The length along an axis that a node stands for: half its elements on either side. */
    private static double share(double[] nodes, int index) {
        // Clamped at both ends, so an end node gets only half of its single element. For nodes 0,
        // 1 and 3, the shares are 0.5, 1.5 and 1.
        return (nodes[Math.min(index + 1, nodes.length - 1)] - nodes[Math.max(index - 1, 0)]) / 2;
    }
}
