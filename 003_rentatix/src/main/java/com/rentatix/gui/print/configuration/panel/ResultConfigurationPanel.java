/*
 * Abstract base for result print configuration panels: it ties the print shot, module and result
 * panel types together and hands the print shot to ConfigurationPanel.
 */
package com.rentatix.gui.print.configuration.panel;

import com.rentatix.gui.print.printshot.ResultPrintShot;
import com.rentatix.gui.resultpanel.ResultPanel;
import com.rentatix.metier.module.Module;

public abstract class ResultConfigurationPanel<P extends ResultPrintShot<M, R>, M extends Module, R extends ResultPanel> extends ConfigurationPanel<P, M> {

	public ResultConfigurationPanel(final P printShot) {
		super(printShot);
	}

}
