/*
 * Drives one project through its whole life in the running main window: it is created with the new
 * project wizard, saved, edited, saved again, reopened from disk and saved as an existing file.
 * Each step is queued on the event thread, then polled with waitUntil until the frame's project,
 * current module, data panel and glass pane reach the expected state, because loading and saving
 * finish after the queued call returns. Steps that open a modal window use invokeLater so the test
 * thread stays free, and the window is then found by scanning Window.getWindows().
 */
package com.rentatix.gui;

import static com.rentatix.gui.MainWindowRule.field;
import static com.rentatix.gui.MainWindowRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garralix.DllLink;
import com.rentatix.gui.wizard.NewProjectWizard;
import com.rentatix.metier.Project;
import com.rentatix.metier.module.Fondprof;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File > New through the new project wizard, then Save, an edit in a data panel, Save again, Open
 * and Save As over an existing file, as the main window runs them. With no licence key the module runs in demonstration mode.
 * Runs under a display (xvfb-run).
 */
public class ProjectLifecycleTest {

    /**
     * Holds the new project file and the Save As target, so nothing is written to the working
     * folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Starts the main window and, after the test, removes the settings file and marker files it
     * created.
     */
    @Rule
    public MainWindowRule mainWindow = new MainWindowRule();

    @Test(timeout = 180000)
    public void newProjectIsEditedSavedOpenedAndSavedAs() throws Exception {
        // Without a display the test is skipped, not failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // The start dialog is closed; the project is made through File > New.
        final MainFrame frame = mainWindow.open();
        final File projectFile = new File(folder.getRoot(), "pieux.fxp");

        // invokeLater, not invokeAndWait: nouveau shows the modal wizard, and waiting on it would
        // block the test until the wizard closes.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.nouveau();
            }
        });
        final NewProjectWizard wizard = waitForWindow(NewProjectWizard.class);
        // All fields and clicks run in one event-thread task: Next, then the Fondprof toggle, then
        // Next again, in that order.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The file is normally chosen through Save As; the field takes the chosen path.
                ((JTextField) field(wizard, "jtfFichier")).setText(projectFile.getAbsolutePath());
                ((JTextField) field(wizard, "jtfTitre")).setText("Pieux");
                ((JTextField) field(wizard, "jtfAffaire")).setText("AF-1");
                ((AbstractButton) field(wizard, "jbSuivant")).doClick();
                ((AbstractButton) field(wizard, "jtbFondprof")).doClick();
                ((AbstractButton) field(wizard, "jbSuivant")).doClick();
            }
        });
        // The glass pane check waits for loading to end, not just for the project to be set.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return frame.getProject() != null && frame.getCurrentModule() instanceof Fondprof
                        && frame.getInputPanel().getCurrentDataPanel() != null && !frame.isGlassPaneVisible();
            }
        });
        final Project created = frame.getProject();
        // The project file is already written once the wizard is done, before any Save.
        assertTrue(projectFile.isFile());
        assertEquals("Pieux", created.getTitle());
        // No key answers: the module is opened in demonstration mode.
        assertSame(DllLink.Mode.DEMONSTRATION, frame.getManager().getRealTypeCle());

        // A first Save clears the modified flag, so the later check shows that the edit alone sets
        // it.
        save(frame);
        assertFalse(created.isModified());

        // An edit typed in the data panel marks the project as modified.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The first showing spinner in depth-first order; the value 1.0 is read back below
                // as the variant's pasCalcul.
                firstShowingSpinner(frame.getInputPanel()).setValue(Double.valueOf(1.0));
            }
        });
        assertTrue(created.isModified());
        assertTrue(frame.getTitle().contains("*"));

        save(frame);
        assertFalse(created.isModified());

        // Reopening the same file; the wait below requires a Project other than created, so the
        // values checked next come from the saved file, not from memory.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.ouvrir(projectFile);
            }
        });
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return frame.getProject() != null && frame.getProject() != created
                        && frame.getInputPanel().getCurrentDataPanel() != null && !frame.isGlassPaneVisible();
            }
        });
        assertNotSame(created, frame.getProject());
        assertEquals("Pieux", frame.getProject().getTitle());
        // The 1.0 typed into the spinner survived Save and reload.
        assertEquals(1.0, ((Fondprof) frame.getCurrentModule()).getCurrentVariant().getPasCalcul(), 0);

        // Save As over an existing file: once the user agrees to overwrite it, the old
        // results beside it (folder named after the file, in upper case) are deleted.
        final File copy = folder.newFile("copie.fxp");
        // A folder COPIE beside copie.fxp, holding a file that Save As must remove once the
        // overwrite is accepted.
        final File staleResult = new File(folder.newFolder("COPIE"), "ancien.resu");
        assertTrue(staleResult.createNewFile());
        // invokeLater because sauverSous shows the modal FileChooser.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.sauverSous();
            }
        });
        final FileChooser chooser = waitForWindow(FileChooser.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    // The chooser's directory is set through reflection so the typed name resolves
                    // inside the temporary folder; postActionEvent then acts as Enter in the name
                    // field.
                    Field directory = FileChooser.class.getDeclaredField("currentDirectory");
                    directory.setAccessible(true);
                    directory.set(chooser, folder.getRoot());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                JTextField name = (JTextField) field(chooser, "nameField");
                name.setText("copie.fxp");
                name.postActionEvent();
            }
        });
        // The overwrite question shows because folder.newFile already created copie.fxp.
        final JOptionPane question = waitForOptionPane();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Setting the pane's value answers Yes and closes its dialog.
                question.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
            }
        });
        // copie.fxp was created empty, so a length above zero proves the project was written into
        // it.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return copy.getAbsolutePath().equals(frame.getProject().getPath())
                        && copy.length() > 0 && !frame.isGlassPaneVisible();
            }
        });
        assertFalse(staleResult.exists());
    }

    /** File > Save, which writes the project on the event thread. */
    private static void save(final MainFrame frame) throws Exception {
        // sauver is private and is called through reflection with true.
        final Method sauver = MainFrame.class.getDeclaredMethod("sauver", boolean.class);
        sauver.setAccessible(true);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    sauver.invoke(frame, true);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        // Save is done once the flag is cleared and the glass pane is hidden.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !frame.getProject().isModified() && !frame.isGlassPaneVisible();
            }
        });
    }

    /**
     * Depth-first search; returns null when no showing spinner is found.
     */
    private static JSpinner firstShowingSpinner(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JSpinner && component.isShowing()) {
                return (JSpinner) component;
            }
            if (component instanceof Container) {
                JSpinner spinner = firstShowingSpinner((Container) component);
                if (spinner != null) {
                    return spinner;
                }
            }
        }
        return null;
    }

    /**
     * The one-element array lets the anonymous Callable hand back the window; if several match,
     * the last one in Window.getWindows() is kept.
     */
    private static <T extends Window> T waitForWindow(final Class<T> type) throws Exception {
        final Object[] found = new Object[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (Window window : Window.getWindows()) {
                    if (type.isInstance(window) && window.isShowing()) {
                        found[0] = window;
                    }
                }
                return found[0] != null;
            }
        });
        return type.cast(found[0]);
    }

    private static JOptionPane waitForOptionPane() throws Exception {
        final JOptionPane[] found = new JOptionPane[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (Window window : Window.getWindows()) {
                    // The component count is checked first so that dialogs with an empty content
                    // pane do not throw on getComponent(0).
                    if (window.isShowing() && window instanceof javax.swing.JDialog
                            && ((javax.swing.JDialog) window).getContentPane().getComponentCount() > 0
                            && ((javax.swing.JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
                        found[0] = (JOptionPane) ((javax.swing.JDialog) window).getContentPane().getComponent(0);
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }
}
