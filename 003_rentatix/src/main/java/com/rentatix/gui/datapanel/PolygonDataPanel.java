package com.rentatix.gui.datapanel;

import com.rentatix.metier.module.Module;

/**
 * An abstract {@link DataPanel}.
 */
public abstract class PolygonDataPanel<M extends Module,D extends DataPanel<M,D>> extends DataPanel<M,D>{
    /**
     * Build and display the panel.
     * @param titre The title of the panel
     * @param module The module of the panel
     */
    PolygonDataPanel(String titre, M module){
        // Title and module are passed straight to DataPanel, with no extra setup.
        super(titre,module);
    }
}
