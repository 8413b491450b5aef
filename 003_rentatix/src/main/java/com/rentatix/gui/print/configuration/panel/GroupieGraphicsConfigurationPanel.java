package com.rentatix.gui.print.configuration.panel;

import com.rentatix.gui.print.printshot.GroupieGraphicsPrintShot;
import com.rentatix.metier.module.Groupie;

/**
 * Groupie graphics configuration panel.
 */
public class GroupieGraphicsConfigurationPanel extends GraphicsConfigurationPanel<GroupieGraphicsPrintShot, Groupie> {
	
	/**
	 * Constructor.
	 * 
	 * @param printShot printShot to configure
	 */
	public GroupieGraphicsConfigurationPanel(final GroupieGraphicsPrintShot printShot) {
		
		super(printShot, Groupie.MODULE);
	}
}
