/*
 * Configures a Piecoef graphics print shot by passing it, with the Piecoef module instance, to the
 * generic graphics configuration panel.
 */
package com.rentatix.gui.print.configuration.panel;

import com.rentatix.gui.print.printshot.PiecoefGraphicsPrintShot;
import com.rentatix.metier.module.Piecoef;

public class PiecoefGraphicsConfigurationPanel extends GraphicsConfigurationPanel<PiecoefGraphicsPrintShot, Piecoef> {

	public PiecoefGraphicsConfigurationPanel(final PiecoefGraphicsPrintShot printShot) {
		super(printShot, Piecoef.MODULE);
	}

}
