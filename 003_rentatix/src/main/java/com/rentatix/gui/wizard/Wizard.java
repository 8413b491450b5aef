package com.rentatix.gui.wizard;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.garralix.LoggedDialog;

import java.awt.Dialog;

import javax.swing.WindowConstants;

/**
 * Boîte de dialogue de base de tous les assistants. Sans propriétaire indiqué, l'assistant
 * appartient à la fenêtre principale et il est modal par défaut : le constructeur d'un assistant
 * qui s'affiche lui-même ne rend la main qu'une fois l'assistant fermé, et l'appelant peut alors
 * lire ce qui a été saisi. Fermer la fenêtre libère l'assistant.
 */
public class Wizard extends LoggedDialog {

    /**
     * The owner is the main frame, and the wizard is modal.
     */
    public Wizard(String title) {
        this(title, true);
    }

    public Wizard(String title, boolean modal) {
        super(MainFrame.getMainFrame(), title, modal);
        initialize();
    }

    /**
     * Used by wizards opened from another dialog, such as the error box, so they stay above it.
     */
    public Wizard(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
        initialize();
    }

    private void initialize() {
        // Disposing also ends the blocking setVisible(true) of a modal wizard, so its constructor
        // returns.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setIconImage(Images.RENTATIX.getIcon(32).getImage());
    }
}
