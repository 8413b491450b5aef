package com.rentatix.gui;

import javax.swing.JTabbedPane;

import org.jvnet.lafwidget.tabbed.TabPreviewPainter;

/**
 * Peintre d'aperçu d'onglets du look-and-feel (client property
 * "lafwidgets.tabbedpanePreviewPainter") qui ne propose aucun aperçu : ni vignette au survol, ni
 * fenêtre d'aperçu, ni dialogue de vue d'ensemble des onglets.
 */
public class NullTabPreviewPainter extends TabPreviewPainter {

    @Override
    public boolean hasPreview(JTabbedPane tabPane, int tabIndex) {
        // Returning false for every tab turns off the hover thumbnail. The two methods below turn
        // off the preview window and the overview dialog in the same way.
        return false;
    }

    @Override
    public boolean hasPreviewWindow(JTabbedPane tabPane, int tabIndex) {
        return false;
    }

    @Override
    public boolean hasOverviewDialog(JTabbedPane tabPane) {
        return false;
    }
}
