/*
 * Captures the main graphical panel's current image as a print shot of the Groupie module, bound
 * to the given data panel. Its settings are edited in a Groupie-specific configuration panel built
 * on this shot.
 */
package com.rentatix.gui.print.printshot;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.DataPanel;
import com.rentatix.gui.print.configuration.panel.GroupieGraphicsConfigurationPanel;
import com.rentatix.metier.module.Groupie;

import java.awt.Component;

public class GroupieGraphicsPrintShot extends GraphicsPrintShot<Groupie> {
	public GroupieGraphicsPrintShot(DataPanel<Groupie, ? extends DataPanel<Groupie, ?>> panelData) {
		super(MainFrame.getMainFrame().getGraphicalPanel().getImage(), Groupie.MODULE, panelData);
	}

	public Component getConfigurationPanel() {
		return new GroupieGraphicsConfigurationPanel(this);
	}
}
