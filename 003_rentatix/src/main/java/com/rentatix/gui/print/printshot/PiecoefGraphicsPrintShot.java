/*
 * Holds a printable Piecoef graphics snapshot linked to its data panel and supplies its own
 * configuration panel.
 */
package com.rentatix.gui.print.printshot;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.DataPanel;
import com.rentatix.gui.print.configuration.panel.PiecoefGraphicsConfigurationPanel;
import com.rentatix.metier.module.Piecoef;

import java.awt.Component;

public class PiecoefGraphicsPrintShot extends GraphicsPrintShot<Piecoef> {
    
    public PiecoefGraphicsPrintShot(DataPanel<Piecoef, ? extends DataPanel<Piecoef, ?>> panelData) {
        // The image is taken from the main frame's graphical panel at construction time.
        super(MainFrame.getMainFrame().getGraphicalPanel().getImage(), Piecoef.MODULE, panelData);
    }
    
    @Override
    public Component getConfigurationPanel() {
        return new PiecoefGraphicsConfigurationPanel(this);
    }
    
}
