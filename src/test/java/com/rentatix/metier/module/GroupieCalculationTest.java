package com.rentatix.metier.module;

import static com.rentatix.gui.MainWindowRule.showing;
import static com.rentatix.gui.MainWindowRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garralix.Resource;
import com.rentatix.file.Decoder;
import com.rentatix.file.GP02Decoder;
import com.rentatix.file.GP03Decoder;
import com.rentatix.file.GP04Decoder;
import com.rentatix.file.GroupieSCIDecoder;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.MainWindowRule;
import com.rentatix.gui.resultpanel.GroupiePlusResultPanel;
import com.rentatix.gui.resultpanel.GroupieResultPanel;
import com.rentatix.metier.Project;
import com.rentatix.metier.objfoxta.Terrain;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Groupie examples calculated as the program calculates them with no dongle, in the main
 * window (the classic encoder reads the open project, Groupie+ runs in its calculation dialog),
 * through the engine stand-ins; the pile head forces of a load add up to that load, and follow
 * the piles' data. Runs under a display (xvfb-run).
 */
public class GroupieCalculationTest {

    @ClassRule
    public static MainWindowRule mainWindow = new MainWindowRule();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static MainFrame frame;

    @BeforeClass
    public static void openMainWindow() throws Exception {
        // Skipped without a display, because the main window has to open.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        frame = mainWindow.open();
        // The user's answer "don't save, don't ask again" to the question before a calculation.
        frame.getManager().setPoserQuestionAvantCalcul(false);
        // With both set, no question dialog stops a calculation and leaves the test waiting until
        // its timeout.
        frame.getManager().setSauverAvantCalcul(false);
    }

    @Test(timeout = 180000)
    public void classicCalculationSharesEachLoadAmongThePiles() throws Exception {
        Project project = openInMainWindow("GroupieClassique.fxp");

        // The classic encoder reads the project open in the main window, so the project is opened
        // there first.
        ExampleProject.calculate(project);

        Decoder[] decoders = Groupie.MODULE.getDecoders(project);
        showResults(decoders);
        assertTrue(frame.getResultPanel() instanceof GroupieResultPanel);
        GroupieSCIDecoder sci = (GroupieSCIDecoder) decoders[0];
        int piles = Groupie.MODULE.getPileCount();
        // One result per pile and load, grouped by load. Results piles to 2 × piles - 1 belong to
        // the second load, which is getExternalLoad(1).
        assertEquals(Groupie.MODULE.getExternalLoadCount() * piles, sci.getPileResultsCount());
        double tz = 0;
        double tzTimesY = 0;
        double mu = 0;
        double muTimesY = 0;
        // Over the second load: the sum of the axial forces and of their moments by y, and the sum
        // of the stiffnesses mu and of their moments by y.
        for (int i = 0; i < piles; i++) {
            tz += sci.getPileResult(piles + i).getTz();
            tzTimesY += sci.getPileResult(piles + i).getTz() * Groupie.MODULE.getPile(i).getCoordinates().getY();
            mu += Groupie.MODULE.getPile(i).getMu();
            muTimesY += Groupie.MODULE.getPile(i).getMu() * Groupie.MODULE.getPile(i).getCoordinates().getY();
        }
        Groupie.ExternalLoad load = Groupie.MODULE.getExternalLoad(1);
        // Equilibrium: the piles' axial forces add up to the load's Tz, within 1.
        assertEquals(load.getTz(), tz, 1);
        // The axial forces act about the centre of the piles' axial stiffnesses mu, less Mx.
        assertEquals(load.getTz() * muTimesY / mu - load.getMx(), tzTimesY, 1);
    }

    @Test(timeout = 180000)
    public void plusCalculationShowsTheEngineLogAndSharesEachLoadAmongThePiles() throws Exception {
        final Project project = openInMainWindow("GroupiePlus.fxp");

        Decoder[] decoders = calculatePlus(project);
        GP02Decoder gp02 = (GP02Decoder) decoders[1];
        double tz = 0;
        for (int i = 0; i < gp02.getPileResultCount(); i++) {
            // Load indices in the result count from 1, so 2 is the load that getExternalLoad(1)
            // returns.
            if (gp02.getPileResult(i).getLoadIndex() == 2) {
                tz += gp02.getPileResult(i).getT3();
            }
        }
        assertEquals(Groupie.MODULE.getExternalLoad(1).getTz(), tz, 1e-2);
        // The curve of load 2 along pile 3 reaches down to the pile's length.
        GP03Decoder.CotationResult[] curve = ((GP03Decoder) decoders[2]).getCotationResults(new int[][] { { 2, 3 } })[0];
        // The pair {2, 3} counts from 1, so pile 3 is getPile(2).
        assertEquals(Groupie.MODULE.getPile(2).getLength(), curve[curve.length - 1].getX(), 1e-9);
        // The limit friction at the head is the first layer's qs.
        GP04Decoder.CotationResult head = ((GP04Decoder) decoders[3]).getCotationResults(new int[][] { { 2, 3 } })[0][0];
        // [0][0] is the first pair's first row, the pile head.
        assertEquals(Groupie.MODULE.getTerrain().getSoilLayerAt(0).getLateralFriction(), head.getQsl(), 1e-9);
    }

    @Test(timeout = 180000)
    public void advancedCalculationTakesThePilesFromTheirFamilies() throws Exception {
        final Project project = openInMainWindow("GroupiePlusAvance.fxp");
        // Advanced mode gives each pile a family with its own terrain, which the checks below
        // read.
        assertTrue(Groupie.MODULE.isAdvancedMode());

        Decoder[] decoders = calculatePlus(project);
        // Pile 4's curve reaches down to its family's last layer, and its head's limit friction
        // is the plateau of its family's first friction law.
        Groupie.Family family = Groupie.MODULE.getPile(3).getNewFamily();
        // {1, 4}: load 1 and pile 4, which is getPile(3).
        GP04Decoder.CotationResult[] curve = ((GP04Decoder) decoders[3]).getCotationResults(new int[][] { { 1, 4 } })[0];
        Terrain terrain = family.getTerrain();
        // The curve's x runs down from the family's getZp(), so its last x is getZp() minus the
        // level of the family's last layer.
        assertEquals(family.getZp() - terrain.getCotationAt(terrain.getSoilLayerCount() - 1), curve[curve.length - 1].getX(), 1e-9);
        assertEquals(terrain.getSoilLayerAt(0).getFrictionLaw().getP2(), curve[0].getQsl(), 1e-9);
    }

    /**
     * Ctrl+Q's path: the first data panel launches the calculation, Groupie+ in its dialog, whose
     * history shows the engine's log; closed, the results are shown. Returns the decoders.
     */
    private Decoder[] calculatePlus(Project project) throws Exception {
        // Posted to the event thread without waiting for it, so that this thread stays free to
        // find the dialog and close it.
        SwingUtilities.invokeLater(() -> {
            try {
                frame.getInputPanel().getModuleTabsPanel().getDataPanelAt(0).launchCalculation();
            } catch (Exception e) {
                // The Runnable cannot throw a checked exception. A failure here is raised on the
                // event thread, not in the test.
                throw new IllegalStateException(e);
            }
        });
        // A one-element array, so that the lambda can store the dialog it finds.
        final Groupie.GroupieCalculationDialog[] dialog = new Groupie.GroupieCalculationDialog[1];
        // Waits for the title to change to the finished label, so that the history is complete
        // before it is compared with the log.
        waitUntil(() -> (dialog[0] = showing(Groupie.GroupieCalculationDialog.class)) != null
                && Resource.getLabel("calcul_termine").equals(dialog[0].getTitle()));
        // Found by position: the history's scroll pane is the content pane's first component. A
        // change to the dialog's layout breaks this line and the close button below.
        JTextArea history = (JTextArea) ((JScrollPane) ((JPanel) dialog[0].getContentPane()).getComponent(0)).getViewport().getView();
        // The log is read as ISO-8859-1 from the working directory, under the project name
        // followed by "[GP].log".
        String log = Files.readString(new File(project.getWorkingDirectory(), project.getName() + "[GP].log").toPath(), StandardCharsets.ISO_8859_1);
        assertEquals(log, history.getText());
        // The close button is the third component of the content pane's second panel.
        JButton close = (JButton) ((JPanel) ((JPanel) dialog[0].getContentPane()).getComponent(1)).getComponent(2);
        // Run on the event thread and waited for, so that the dialog is hidden before the next
        // check.
        SwingUtilities.invokeAndWait(close::doClick);
        assertFalse(dialog[0].isShowing());

        assertTrue(Groupie.MODULE.areResultsAvailable(project));
        Decoder[] decoders = Groupie.MODULE.getDecoders(project);
        showResults(decoders);
        assertTrue(frame.getResultPanel() instanceof GroupiePlusResultPanel);
        return decoders;
    }

    /** Copies the example into the temporary folder and opens the copy in the main window. */
    private Project openInMainWindow(String name) throws Exception {
        // The returned project is not kept. This call copies the example and checks it, then the
        // main window opens the same copy.
        ExampleProject.open(folder.getRoot(), name);
        return mainWindow.open(new File(folder.getRoot(), name));
    }

    /** Shows the results as the results button does. */
    private static void showResults(Decoder[] decoders) throws Exception {
        // Waited for, so that the check on the result panel sees the new panel.
        SwingUtilities.invokeAndWait(() -> frame.setResultPanelFor(decoders, true));
    }
}
