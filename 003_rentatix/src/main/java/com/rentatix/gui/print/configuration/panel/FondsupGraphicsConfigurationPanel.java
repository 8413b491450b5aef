package com.rentatix.gui.print.configuration.panel;

import com.rentatix.gui.print.printshot.FondsupGraphicsPrintShot;
import com.rentatix.metier.module.Fondsup;

/**
 * Fondsup graphics configuration panel.
 */
public class FondsupGraphicsConfigurationPanel extends GraphicsConfigurationPanel<FondsupGraphicsPrintShot, Fondsup> {
	
	/**
	 * Constructor.
	 * 
	 * @param printShot printShot to configure
	 */
	public FondsupGraphicsConfigurationPanel(final FondsupGraphicsPrintShot printShot) {
		
		// Ties the panel to the Fondsup module so that only that module's data tabs are offered.
		super(printShot, Fondsup.MODULE);
	}
}
