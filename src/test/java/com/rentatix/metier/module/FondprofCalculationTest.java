package com.rentatix.metier.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentatix.file.FondprofSCIDecoder;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.MainWindowRule;
import com.rentatix.metier.Project;

import java.io.File;

import javax.swing.SwingUtilities;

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

    @Rule
    public MainWindowRule mainWindow = new MainWindowRule();

    @Test
    public void theExampleIsCalculatedDownToTheLastLayer() throws Exception {
        Project project = ExampleProject.open(folder.getRoot(), "FondprofPieu.fxp");
        ExampleProject.calculate(project);

        FondprofSCIDecoder decoder = (FondprofSCIDecoder) Fondprof.MODULE.getDecoders(project)[0];
        double[] z = decoder.getZ();
        assertEquals(28, z.length);
        assertEquals(-14.0, z[z.length - 1], 1e-9);
        assertEquals(Math.PI * 0.3 * 0.3 * 1800 * 1.4, decoder.getQPnonPonderee()[z.length - 1], 0.01);
    }

    @Test(timeout = 180000)
    public void theParametersTabShowsAnotherVariantWithoutChangingItsPile() throws Exception {
        mainWindow.open();
        ExampleProject.open(folder.getRoot(), "FondprofPieu.fxp");
        mainWindow.open(new File(folder.getRoot(), "FondprofPieu.fxp"));
        // a variant with another calculation step and a square micropile in traction
        SwingUtilities.invokeAndWait(() -> {
            Fondprof.FondprofVariant variant = Fondprof.MODULE.getCurrentVariant();
            variant.setPasCalcul(2 * variant.getPasCalcul());
            variant.getPile().setCircular(false);
            variant.getPile().setMicropieu(true);
            variant.getPile().setEnCompression(false);
            MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getDataPanelAt(0).updateDataPanel();
        });

        Fondprof.FondprofVariant variant = Fondprof.MODULE.getCurrentVariant();
        assertFalse(variant.getPile().isCircular());
        assertTrue(variant.getPile().isMicropieu());
        assertFalse(variant.getPile().isEnCompression());
    }
}
