package com.rentatix.gui;

import com.garralix.Resource;
import com.rentatix.metier.Manager;

import java.util.Locale;

import javax.swing.SwingUtilities;

/**
 * Starts the program: reads the settings (Rentatix.xml in the working folder), loads the labels in
 * their language and shows the main window on the event thread.
 */
public class Rentatix {

    public static void main(String[] args) {

        final Manager manager = new Manager();

        // The Manager is built first because the label language comes from its settings. Any value
        // other than "FR" selects English.
        Resource.initialize("com.rentatix.gui.labels", "FR".equals(manager.getLangue()) ? Locale.FRANCE : Locale.ENGLISH);

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The main window is built and shown on the event thread, after the labels are
                // loaded.
                MainFrame.getMainFrame(manager).setVisible(true);
            }
        });

    }

}
