/*
 * Captures the main graphical panel's current image as a print shot of the Fondprof module, tied
 * to the given data panel. Its settings are edited in a Fondprof-specific configuration panel
 * built around this shot.
 */
package com.rentatix.gui.print.printshot;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.DataPanel;
import com.rentatix.gui.print.configuration.panel.FondprofGraphicsConfigurationPanel;
import com.rentatix.metier.module.Fondprof;

import java.awt.Component;

public class FondprofGraphicsPrintShot extends GraphicsPrintShot<Fondprof> {
	public FondprofGraphicsPrintShot(DataPanel<Fondprof, ? extends DataPanel<Fondprof, ?>> panelData) {
		super(MainFrame.getMainFrame().getGraphicalPanel().getImage(), Fondprof.MODULE, panelData);
	}

	public Component getConfigurationPanel() {
		return new FondprofGraphicsConfigurationPanel(this);
	}
}
