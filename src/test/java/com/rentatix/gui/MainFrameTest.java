package com.rentatix.gui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;

/**
 * The main window opens as the start class opens it: the settings are read, then the frame is
 * built with its module bar and, with no recent project to load, the project loader is shown.
 * Runs under a display (xvfb-run).
 */
public class MainFrameTest {

    @Rule
    public MainWindowRule mainWindow = new MainWindowRule();

    @Test(timeout = 120000)
    public void mainWindowOpensWithModuleBarAndProjectLoader() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // start returns while the modal loader is still open, so the frame is already built behind
        // it.
        final ProjectLoader loader = mainWindow.start();
        assertNotNull("project loader shown", loader);

        final MainFrame frame = MainFrame.getMainFrame();
        assertNotNull(frame);
        assertTrue(frame.isShowing());
        // moduleBar is private to MainFrame, so it is read by reflection.
        java.lang.reflect.Field moduleBarField = MainFrame.class.getDeclaredField("moduleBar");
        moduleBarField.setAccessible(true);
        ModuleBar moduleBar = (ModuleBar) moduleBarField.get(frame);
        assertTrue(descendants(frame.getContentPane()).contains(moduleBar.BARRE_DETAILLEE));
        assertTrue(frame.getGraphicalPanel().isShowing());
        // No project yet: no module, hence no tabs and nothing to draw.
        assertNull(frame.getInputPanel().getModuleTabsPanel());
        assertNull(frame.getInputPanel().getCurrentDataPanel());
        assertNotNull(frame.getGraphicalPanel().getImage());

        // getMainFrame returns only once the loader is closed, so the loader is disposed on the
        // event thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                loader.dispose();
            }
        });
    }

    /**
     * Depth first: every child and its own children, but not the container itself.
     */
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
