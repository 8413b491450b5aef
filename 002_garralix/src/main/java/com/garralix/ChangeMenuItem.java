/*
 * A menu item whose label follows its enabled state: the first text shows while it is enabled, the
 * second while it is disabled.
 */
package com.garralix;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class ChangeMenuItem extends JMenuItem {
    private final String _texteActif;

    private final String _texteInactif;

    public ChangeMenuItem(final String texteActif, final String texteInactif) {
        // Starts on the enabled text, matching a new item's enabled default.
        super(texteActif);
        _texteActif = texteActif;
        _texteInactif = texteInactif;
    }

    public ChangeMenuItem(final String texteActif, final String texteInactif, final Icon icon) {
        super(texteActif, icon);
        _texteActif = texteActif;
        _texteInactif = texteInactif;
    }

    public ChangeMenuItem(final String texteActif, final String texteInactif, final int mnemonic) {
        super(texteActif, mnemonic);
        _texteActif = texteActif;
        _texteInactif = texteInactif;
    }

    @Override
    public void setEnabled(final boolean b) {
        super.setEnabled(b);
        // The label is set only here, so a direct setText call lasts only until the next
        // setEnabled call.
        if (b) {
            setText(_texteActif);
        } else {
            setText(_texteInactif);
        }
    }
}
