/*
 * Calculates the Piecoef example, opens the GroupieClassique example in the main window, and
 * drives the Groupie assistant from the stiffness tab to import that result into the first pile.
 * The assistant is opened with invokeLater so the test thread does not wait on the button click.
 * The test then polls until the assistant shows and works it inside invokeAndWait. Last, the PGR
 * and inf files that the calculation wrote are read back and compared with the date the assistant
 * showed and with the first pile of Groupie.MODULE.
 */
package com.rentatix.gui.wizard;

import static com.rentatix.gui.MainWindowRule.field;
import static com.rentatix.gui.MainWindowRule.showing;
import static com.rentatix.gui.MainWindowRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garralix.Resource;
import com.rentatix.file.Decoder;
import com.rentatix.file.INFDecoder;
import com.rentatix.file.PGRDecoder;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.MainWindowRule;
import com.rentatix.gui.datapanel.DataPanel;
import com.rentatix.gui.datapanel.GroupieStiffnessDataPanel;
import com.rentatix.metier.module.ExampleProject;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.objfoxta.Pile;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Groupie assistant's import of a Piecoef result: the Piecoef example calculated, then, in the
 * Groupie example's stiffness tab, the assistant lists its result with the calculation's date, and
 * OK sets its head flexibilities and head load on the chosen pile. Runs under a display (xvfb-run).
 */
public class GroupieWizardTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public MainWindowRule mainWindow = new MainWindowRule();

    @Test(timeout = 180000)
    public void aPiecoefResultIsImportedIntoThePile() throws Exception {
        // The first open starts the main window with no project. The calculated Piecoef project is
        // opened in it next.
        mainWindow.open();
        ExampleProject.open(folder.getRoot(), "Piecoef.fxp");
        // The calculation writes its results under the temporary folder, in the PIECOEF folder
        // that the assistant is pointed at below.
        ExampleProject.calculate(mainWindow.open(new File(folder.getRoot(), "Piecoef.fxp")));
        ExampleProject.open(folder.getRoot(), "GroupieClassique.fxp");
        mainWindow.open(new File(folder.getRoot(), "GroupieClassique.fxp"));

        // The stiffness tab's assistant, its first pile chosen.
        SwingUtilities.invokeLater(() -> {
            for (DataPanel<?, ?> panel : MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getDataPanels()) {
                if (panel instanceof GroupieStiffnessDataPanel) {
                    ((JTable) field(panel, "etendueTable")).setRowSelectionInterval(0, 0);
                    ((AbstractButton) field(panel, "ouvrirAssistantButton")).doClick();
                }
            }
        });
        final GroupieWizard[] wizard = new GroupieWizard[1];
        // The assignment inside the condition keeps the found assistant, so no second lookup is
        // needed once the wait ends.
        waitUntil(() -> (wizard[0] = showing(GroupieWizard.class)) != null);
        final File results = new File(folder.getRoot(), "PIECOEF");
        final String[] date = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            ((JTabbedPane) field(wizard[0], "modulesTabbedPane")).setSelectedIndex(1);
            wizard[0].updateWizard(results);
            GroupieWizard.PiecoefPanel panel = (GroupieWizard.PiecoefPanel) field(wizard[0], "piecoefPanel");
            // Selects the first listed result, so that OK imports that one.
            find(panel, JList.class).setSelectedIndex(0);
            date[0] = ((JTextField) field(panel, "piecoefCalculationDateTextField")).getText();
            find(wizard[0], AbstractButton.class, Resource.getLabel("btn_ok")).doClick();
        });

        File pgr = new File(results, "Piecoef[PC]-1.PGR");
        PGRDecoder decoder = new PGRDecoder(pgr);
        Date calculated = new INFDecoder(new File(results, "Piecoef[PC]-1.inf")).getCalculationDate();
        assertEquals(Decoder.getPrettyDateFormat(calculated), date[0]);
        // The calculation date and the PGR file's modification time must lie within 120000 ms, two
        // minutes, of each other.
        assertTrue("the calculation's date", Math.abs(calculated.getTime() - pgr.lastModified()) < 120000);
        final Pile pile = Groupie.MODULE.getPile(0);
        // The pile is polled rather than checked once. The remaining values are compared only
        // after rho1 matches the decoded R1.
        waitUntil(() -> pile.getRho1() == decoder.getR1());
        assertEquals(decoder.getR3(), pile.getRho6(), 0);
        assertEquals(decoder.getT0(), pile.getTx0(), 0);
        assertEquals(decoder.getM0(), pile.getMx0(), 0);
    }

    /** The first component of the type (with the text, for buttons) in the container's tree. */
    private static <T extends Component> T find(Container container, Class<T> type, String... text) {
        // The search is depth-first. Each child is tested before its own children are searched,
        // the first match in that order is returned, and null means none matched. When text is
        // given, the match is cast to AbstractButton, so text is used only with button types, and
        // only text[0] counts.
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)
                    && (text.length == 0 || text[0].equals(((AbstractButton) component).getText()))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
