package com.rentatix.gui.print;

import static com.rentatix.gui.MainWindowRule.field;
import static com.rentatix.gui.MainWindowRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.MainWindowRule;
import com.rentatix.gui.print.block.Block;
import com.rentatix.gui.print.block.PictureBlock;
import com.rentatix.gui.print.block.TableBlock;
import com.rentatix.gui.print.block.TitleBlock;
import com.rentatix.gui.print.page.Page;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import javax.print.PrintServiceLookup;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File > Print on the sample project, as the main window runs it: the print wizard opens (it
 * needs a default printer: .ci/pdf-printer gives one), and ticking the data elements lays out
 * their pages. Runs under a display (xvfb-run).
 */
public class PrintWizardTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public MainWindowRule mainWindow = new MainWindowRule();

    @Test(timeout = 180000)
    public void printWizardLaysOutTheSampleProjectsPages() throws Exception {
        // Without a display the main window cannot open, so the test is skipped rather than
        // failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final MainFrame frame = mainWindow.open();
        final File projectFile = new File(folder.getRoot(), "fondprof-project.fxp");
        try (InputStream in = getClass().getResourceAsStream("/com/rentatix/metier/fondprof-project.fxp")) {
            Files.copy(in, projectFile.toPath());
        }
        // ouvrir is private. It is called by reflection on the event thread, where the menu would
        // run it.
        final Method ouvrir = MainFrame.class.getDeclaredMethod("ouvrir", File.class);
        ouvrir.setAccessible(true);
        SwingUtilities.invokeAndWait(() -> {
            try {
                ouvrir.invoke(frame, projectFile);
            } catch (Exception e) {
                // The lambda cannot throw the checked reflection exceptions, so they are rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        });
        // The project counts as open only once it is set, a data panel is current and the glass
        // pane is hidden again.
        waitUntil(() -> frame.getProject() != null && frame.getInputPanel().getCurrentDataPanel() != null
                && !frame.isGlassPaneVisible());

        // The wizard lists the printers and starts on the default one.
        assertNotNull("a default printer (.ci/pdf-printer)", PrintServiceLookup.lookupDefaultPrintService());
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) field(frame, "jmiPrint")).doClick());
        // The wizard appears after the click returns, so its static instance is polled.
        waitUntil(() -> PrintWizard.getPrintWizard() != null);
        final PrintWizard wizard = PrintWizard.getPrintWizard();
        // A one-element holder lets the page list leave the event-thread lambda.
        final Object[] pages = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            // Ticking an element of the tree runs updatePages, as here.
            DefaultMutableTreeNode data = (DefaultMutableTreeNode) field(wizard, "_nodeDonnees");
            for (int i = 0; i < data.getChildCount(); i++) {
                ((PrintWizard.CheckBoxNode) ((DefaultMutableTreeNode) data.getChildAt(i)).getUserObject()).setSelected(true);
            }
            wizard.updatePages();
            pages[0] = field(wizard, "_listePages");
            // Disposed once the pages are read, so the wizard does not outlive the test.
            wizard.dispose();
        });

        // The data: the title, then the parameters and the tables of the layers stacked in the
        // left column of a portrait page; then the drawing of the pile and its soil.
        List<?> laidOut = (List<?>) pages[0];
        assertEquals(2, laidOut.size());
        List<?> blocks = (List<?>) field(laidOut.get(0), "_blocs");
        assertTrue(blocks.get(0) instanceof TitleBlock);
        // Every block starts at x 40 and stands 5 below the bottom of the previous one, starting
        // from y 40. So none of them went to the right column.
        int y = 40;
        int tables = 0;
        for (Object block : blocks) {
            assertEquals(40, ((Block) block).getX());
            assertEquals(y, ((Block) block).getY());
            y += ((Block) block).getHeight() + 5;
            tables += block instanceof TableBlock ? 1 : 0;
        }
        assertEquals(2, tables);
        // The point (50, 200) of the second page has to fall inside the drawing.
        assertTrue(((Page) laidOut.get(1)).getBlocUnder(50, 200) instanceof PictureBlock);
    }
}
