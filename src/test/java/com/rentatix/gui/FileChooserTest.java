/*
 * Checks that the chooser opened by File > Open removes every key event dispatcher it registered
 * once it is disposed. A replacement keyboard focus manager records dispatchers as they are added
 * and removed. The chooser is opened on the event thread, and once it is disposed a key event is
 * handed to each recorded dispatcher. The recorded set must then be empty.
 */
package com.rentatix.gui;

import static com.rentatix.gui.MainWindowRule.showing;
import static com.rentatix.gui.MainWindowRule.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.DefaultKeyboardFocusManager;
import java.awt.GraphicsEnvironment;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;

/**
 * The program's file chooser, as File > Open shows it. Runs under a display (xvfb-run).
 */
public class FileChooserTest {

    @Rule
    public MainWindowRule mainWindow = new MainWindowRule();

    @Test(timeout = 180000)
    public void aClosedFileChooserLetsGoOfTheKeyboard() throws Exception {
        // With no display no window can be shown, so the test is skipped rather than failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final MainFrame frame = mainWindow.open();
        final Set<KeyEventDispatcher> dispatchers = new HashSet<KeyEventDispatcher>();
        KeyboardFocusManager.setCurrentKeyboardFocusManager(new DefaultKeyboardFocusManager() {
            @Override
            public void addKeyEventDispatcher(KeyEventDispatcher dispatcher) {
                dispatchers.add(dispatcher);
                super.addKeyEventDispatcher(dispatcher);
            }

            @Override
            public void removeKeyEventDispatcher(KeyEventDispatcher dispatcher) {
                dispatchers.remove(dispatcher);
                super.removeKeyEventDispatcher(dispatcher);
            }
        });
        // File > Open, closed with no file chosen; then a key is pressed in the main window.
        SwingUtilities.invokeLater(new Runnable() {
            // Queued with invokeLater so the test thread is not held while the chooser is up and
            // can poll for it.
            public void run() {
                frame.choisirFichierOuvrir();
            }
        });
        waitUntil(() -> showing(FileChooser.class) != null);
        final FileChooser chooser = showing(FileChooser.class);
        // While showing, the chooser must have registered at least one dispatcher; otherwise the
        // final check would prove nothing.
        assertFalse(dispatchers.isEmpty());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                chooser.dispose();
                KeyEvent key = new KeyEvent(frame, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a');
                // A copy is iterated because a dispatcher may remove itself from the set while
                // handling the key.
                for (KeyEventDispatcher dispatcher : new ArrayList<KeyEventDispatcher>(dispatchers)) {
                    dispatcher.dispatchKeyEvent(key);
                }
            }
        });
        assertTrue(dispatchers.isEmpty());
    }
}
