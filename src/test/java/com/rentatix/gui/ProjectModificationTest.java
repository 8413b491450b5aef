package com.rentatix.gui;

import static com.rentatix.gui.MainWindowRule.field;
import static com.rentatix.gui.MainWindowRule.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A saved project opened as it is (the sample) is not modified: File > Close asks nothing. A cell
 * edited by the user marks it modified: * in the title, and Close asks whether to save. Runs under
 * a display (xvfb-run).
 */
public class ProjectModificationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public MainWindowRule mainWindow = new MainWindowRule();

    @Test(timeout = 180000)
    public void openedProjectIsModifiedOnlyByTheUsersEdit() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final MainFrame frame = mainWindow.open();
        final File projectFile = new File(folder.getRoot(), "fondprof-project.fxp");
        // The sample is copied so that only the copy is opened, and it can be compared byte for
        // byte.
        try (InputStream in = getClass().getResourceAsStream("/com/rentatix/metier/fondprof-project.fxp")) {
            Files.copy(in, projectFile.toPath());
        }

        // Bytes taken before any open; at the end they show that Close without saving left the
        // file as it was.
        final byte[] saved = Files.readAllBytes(projectFile.toPath());
        open(frame, projectFile);
        assertFalse(frame.getProject().isModified());
        assertFalse(frame.getTitle().contains("*"));
        assertNull("no question on closing", close(frame));
        assertNull(frame.getProject());

        open(frame, projectFile);
        // The base of the first layer typed in the table of the layers.
        SwingUtilities.invokeAndWait(() -> {
            frame.getInputPanel().showTab(1);
            firstShowingTable(frame.getInputPanel()).setValueAt(Double.valueOf(-2.0), 0, 4);
        });
        assertTrue(frame.getProject().isModified());
        assertTrue(frame.getTitle().contains("*"));
        final JOptionPane question = close(frame);
        // Not saved: the project closes as it was.
        SwingUtilities.invokeAndWait(() -> question.setValue(question.getOptions()[1]));
        waitUntil(() -> frame.getProject() == null);
        assertArrayEquals(saved, Files.readAllBytes(projectFile.toPath()));
    }

    /** File > Open on the file, until the module's panels are shown. */
    private static void open(final MainFrame frame, final File file) throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.ouvrir(file));
        waitUntil(() -> frame.getProject() != null && frame.getInputPanel().getCurrentDataPanel() != null
                && !frame.isGlassPaneVisible());
    }

    /** File > Close: returns the question it asks, or null once the project is closed without one. */
    private static JOptionPane close(final MainFrame frame) throws Exception {
        final JOptionPane[] question = new JOptionPane[1];
        // Queued without waiting, because Close may show a modal question.
        SwingUtilities.invokeLater(() -> ((AbstractButton) field(frame, "jmiClose")).doClick());
        waitUntil(() -> {
            for (Window window : Window.getWindows()) {
                // An empty content pane makes getComponent(0) throw; waitUntil counts that as
                // false and polls again.
                if (window.isShowing() && window instanceof JDialog
                        && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
                    question[0] = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                }
            }
            // Stops on a question or on a closed project; with no question the result is null.
            return question[0] != null || frame.getProject() == null;
        });
        return question[0];
    }

    private static JTable firstShowingTable(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JTable && component.isShowing()) {
                return (JTable) component;
            }
            if (component instanceof Container) {
                JTable table = firstShowingTable((Container) component);
                if (table != null) {
                    return table;
                }
            }
        }
        return null;
    }
}
