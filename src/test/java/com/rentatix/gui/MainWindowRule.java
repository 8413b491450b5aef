package com.rentatix.gui;

import static org.junit.Assert.assertNotNull;

import com.garralix.Resource;
import com.rentatix.metier.Manager;
import com.rentatix.metier.Project;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.rules.ExternalResource;

/**
 * Starts the program's main window for a GUI test, and afterwards removes the settings and the
 * marker files the test left in the working folder. Each test class runs in its own JVM, so the
 * main window is started at most once a class.
 */
public class MainWindowRule extends ExternalResource {

    /** Settings the program reads from Rentatix.xml in the working folder, when it has none. */
    private static final String SETTINGS =
            "<rentatix><fichiers><chargerDernier valeur=\"NON\"/><repertoireOuverture valeur=\".\"/>"
            + "<repertoireSauvegarde valeur=\".\"/><repertoireTravail valeur=\".\"/></fichiers>"
            + "<affichage><langue valeur=\"FR\"/><typeCle valeur=\"MONO\"/><barreModule valeur=\"TOUS\"/>"
            + "<assistantNouveau valeur=\"OUI\"/><questionAvantCalcul valeur=\"NON\"/><sauverAvantCalcul valeur=\"NON\"/></affichage></rentatix>";

    private File createdSettings;
    private Set<String> filesBefore;

    /**
     * Opens the main window as the start class does and returns the project loader it shows (null
     * if none shows within a minute). The loader is modal and stays open.
     */
    public ProjectLoader start() throws Exception {
        // Settings are written only when the working folder has none; createdSettings records
        // that, so after() deletes only a file this rule made.
        File settings = new File("Rentatix.xml");
        if (!settings.exists()) {
            try (FileOutputStream out = new FileOutputStream(settings)) {
                out.write(SETTINGS.getBytes(StandardCharsets.UTF_8));
            }
            createdSettings = settings;
        }
        // Opening a module leaves an empty marker file in the working folder.
        filesBefore = new HashSet<String>(Arrays.asList(new File(".").list()));
        final Manager manager = new Manager();
        // The labels must be loaded before the frame is built.
        Resource.initialize("com.rentatix.gui.labels", Locale.FRANCE);
        // getMainFrame returns only once the project loader is closed.
        SwingUtilities.invokeLater(() -> MainFrame.getMainFrame(manager));
        // 600 polls of 100 ms: the loader has up to a minute to show.
        for (int i = 0; i < 600; i++) {
            Thread.sleep(100);
            ProjectLoader loader = showing(ProjectLoader.class);
            if (loader != null) {
                return loader;
            }
        }
        return null;
    }

    /** Opens the main window and closes its project loader: the program started without a project. */
    public MainFrame open() throws Exception {
        final ProjectLoader loader = start();
        assertNotNull("project loader shown", loader);
        // Closing the loader lets the queued getMainFrame(manager) call return.
        SwingUtilities.invokeAndWait(loader::dispose);
        return MainFrame.getMainFrame();
    }

    /** Opens a project file in the main window as File > Open does, once its loading is done. */
    public Project open(final File file) throws Exception {
        final MainFrame frame = MainFrame.getMainFrame();
        SwingUtilities.invokeAndWait(() -> frame.ouvrir(file));
        // Loading is done when the project is this file, its data panel exists and the glass pane
        // is hidden.
        waitUntil(() -> frame.getProject() != null && file.getAbsolutePath().equals(frame.getProject().getPath())
                && frame.getInputPanel().getCurrentDataPanel() != null && !frame.isGlassPaneVisible());
        return frame.getProject();
    }

    /** Checks the condition on the event thread until it holds (or the test times out). */
    public static void waitUntil(final Callable<Boolean> condition) throws Exception {
        // A one-element array, because the lambda cannot assign a local.
        final boolean[] result = new boolean[1];
        // There is no limit here; only the test's timeout stops a condition that never holds.
        while (!result[0]) {
            Thread.sleep(100);
            // The condition reads Swing state, so it runs on the event thread; an exception counts
            // as not yet true.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result[0] = condition.call();
                } catch (Exception e) {
                    result[0] = false;
                }
            });
        }
    }

    /** The window of the type that shows, or null. */
    public static <T extends Window> T showing(Class<T> type) {
        // The first showing match in Window.getWindows order.
        for (Window window : Window.getWindows()) {
            if (type.isInstance(window) && window.isShowing()) {
                return type.cast(window);
            }
        }
        return null;
    }

    /** The value of a private field that the owner's own class declares. */
    public static Object field(Object owner, String name) {
        try {
            // Only the runtime class's own fields; one declared in a superclass is not found.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void after() {
        try {
            // The marker file is written by a task queued after the module is shown.
            SwingUtilities.invokeAndWait(() -> { });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            // In finally, so the files are removed even when the event-thread flush fails.
            if (createdSettings != null) {
                createdSettings.delete();
            }
            if (filesBefore != null) {
                for (String name : new File(".").list()) {
                    // Only new files whose names contain "mouchard"; files there before the test
                    // are kept.
                    if (!filesBefore.contains(name) && name.contains("mouchard")) {
                        new File(name).delete();
                    }
                }
            }
        }
    }
}
