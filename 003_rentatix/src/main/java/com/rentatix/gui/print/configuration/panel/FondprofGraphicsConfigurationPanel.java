package com.rentatix.gui.print.configuration.panel;

import com.rentatix.gui.print.printshot.FondprofGraphicsPrintShot;
import com.rentatix.metier.module.Fondprof;

/**
 * Fondprof graphics configuration panel.
 */
public class FondprofGraphicsConfigurationPanel extends GraphicsConfigurationPanel<FondprofGraphicsPrintShot, Fondprof> {
	
	/**
	 * Constructor.
	 * 
	 * @param printShot printShot to configure
	 */
	public FondprofGraphicsConfigurationPanel(final FondprofGraphicsPrintShot printShot) {
		
		// Ties the panel to the Fondprof module so that only that module's data tabs are offered.
		super(printShot, Fondprof.MODULE);
	}
}
