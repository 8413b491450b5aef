/*
 * Sets up the print configuration dialog for the Tasplaq isovalues result, built on
 * ResultConfigurationDialog rather than the graphical variant. The hooks return the isovalues
 * print shot held by the current result panel and a one-image page format.
 */
package com.rentatix.gui.print.configuration;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.PrintElement;
import com.rentatix.gui.print.page.CurvePage;
import com.rentatix.gui.print.printshot.PrintShot;
import com.rentatix.gui.print.printshot.TasplaqIsovaluesPrintShot;
import com.rentatix.gui.resultpanel.TasplaqResultPanel;
import com.garralix.Resource;

/**
 * Tasplaq isovalues configuration dialog.
 */
public class TasplaqIsovaluesConfigurationDialog extends ResultConfigurationDialog {

	/**
	 * Constructor.
	 * 
	 * @param elementImpression print element
	 */
	public TasplaqIsovaluesConfigurationDialog(final PrintElement elementImpression) {
		super(elementImpression, Resource.getLabel("configuration_impression_nuage_points_tasplaq"), TasplaqIsovaluesPrintShot.class);
	}

	/** {@inheritDoc} */
	@Override
	protected PrintShot<?> createNewPrintShot() {
		// Requires the main frame's result panel to be a TasplaqResultPanel; otherwise the cast
		// fails.
		return ((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluesPrintShot();
	}

	/** {@inheritDoc} */
	@Override
	protected CurvePage.Format getFormat() {
		return CurvePage.Format.UNE_IMAGE;
	}
}
