package com.rentatix.gui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentatix.metier.Manager;
import com.garralix.Resource;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The main window opens as the start class opens it: the settings are read, then the frame is
 * built with its module bar and, with no recent project to load, the project loader is shown.
 * Runs under a display (xvfb-run).
 */
public class MainFrameTest {

    private static final String SETTINGS =
            "<rentatix><fichiers><chargerDernier valeur=\"NON\"/><repertoireOuverture valeur=\".\"/>"
            + "<repertoireSauvegarde valeur=\".\"/><repertoireTravail valeur=\".\"/></fichiers>"
            + "<affichage><langue valeur=\"FR\"/><typeCle valeur=\"DEMO\"/><barreModule valeur=\"TOUS\"/>"
            + "<questionAvantCalcul valeur=\"NON\"/><sauverAvantCalcul valeur=\"NON\"/></affichage></rentatix>";

    @Test(timeout = 120000)
    public void mainWindowOpensWithModuleBarAndProjectLoader() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // The settings are read from Rentatix.xml in the working folder.
        File settings = new File("Rentatix.xml");
        boolean created = !settings.exists();
        if (created) {
            try (FileOutputStream out = new FileOutputStream(settings)) {
                out.write(SETTINGS.getBytes(StandardCharsets.UTF_8));
            }
        }
        try {
            final Manager manager = new Manager();
            Resource.initialize("com.rentatix.gui.labels", Locale.FRANCE);
            // The project loader is modal: getMainFrame returns only once it is closed.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    MainFrame.getMainFrame(manager);
                }
            });

            ProjectLoader loader = null;
            for (int i = 0; i < 600 && loader == null; i++) {
                Thread.sleep(100);
                for (Window window : Window.getWindows()) {
                    if (window instanceof ProjectLoader && window.isShowing()) {
                        loader = (ProjectLoader) window;
                    }
                }
            }
            assertNotNull("project loader shown", loader);

            final MainFrame frame = MainFrame.getMainFrame();
            assertNotNull(frame);
            assertTrue(frame.isShowing());
            java.lang.reflect.Field moduleBarField = MainFrame.class.getDeclaredField("moduleBar");
            moduleBarField.setAccessible(true);
            ModuleBar moduleBar = (ModuleBar) moduleBarField.get(frame);
            assertTrue(descendants(frame.getContentPane()).contains(moduleBar.BARRE_DETAILLEE));
            assertTrue(frame.getGraphicalPanel().isShowing());
            // No project yet: no module, hence no tabs and nothing to draw.
            assertNull(frame.getInputPanel().getModuleTabsPanel());
            assertNull(frame.getInputPanel().getCurrentDataPanel());
            assertNotNull(frame.getGraphicalPanel().getImage());

            final ProjectLoader shownLoader = loader;
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    shownLoader.dispose();
                }
            });
        } finally {
            if (created) {
                settings.delete();
            }
        }
    }

    private static java.util.List<Component> descendants(Container container) {
        java.util.List<Component> list = new java.util.ArrayList<Component>();
        for (Component component : container.getComponents()) {
            list.add(component);
            if (component instanceof Container) {
                list.addAll(descendants((Container) component));
            }
        }
        return list;
    }
}
