/*
 * Configures a Tasneg graphics print shot by passing it, with the Tasneg module instance, to the
 * generic graphics configuration panel.
 */
package com.rentatix.gui.print.configuration.panel;

import com.rentatix.gui.print.printshot.TasnegGraphicsPrintShot;
import com.rentatix.metier.module.Tasneg;

public class TasnegGraphicsConfigurationPanel extends GraphicsConfigurationPanel<TasnegGraphicsPrintShot, Tasneg> {

	public TasnegGraphicsConfigurationPanel(final TasnegGraphicsPrintShot printShot) {
		super(printShot, Tasneg.MODULE);
	}

}
