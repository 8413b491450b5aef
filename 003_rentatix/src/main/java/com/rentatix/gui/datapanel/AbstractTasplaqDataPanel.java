package com.rentatix.gui.datapanel;

import com.rentatix.metier.module.Tasplaq;

public abstract class AbstractTasplaqDataPanel<D extends AbstractTasplaqDataPanel<D>> extends PolygonDataPanel<Tasplaq, D> {

    AbstractTasplaqDataPanel(final String titre, final Tasplaq module) {
        super(titre, module);
    }

    /**
     * Restores the panel's default view type and redraws, so the displayed data follows the reset
     * immediately.
     */
    public void resetView() {
        graphicalParameters.setViewType(getDefaultViewType());
        updateDataPanel();
    }

    /**
     * Whether the mesh graduations number nodes instead of elements while this panel is shown:
     * false here, true in the panels that place their data on nodes.
     */
    public boolean isNodesGraduated() {
        return false;
    }
}
