/*
 * Sets up the print configuration dialog for the Tasseldo isovalues result on top of
 * ResultConfigurationDialog. The hooks return the isovalues print shot held by the current result
 * panel and a one-image page format.
 */
package com.rentatix.gui.print.configuration;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.PrintElement;
import com.rentatix.gui.print.page.CurvePage;
import com.rentatix.gui.print.printshot.PrintShot;
import com.rentatix.gui.print.printshot.TasseldoIsovaluesPrintShot;
import com.rentatix.gui.resultpanel.TasseldoResultPanel;
import com.garralix.Resource;

/**
 * Tasseldo isovalues configuration dialog.
 */
public class TasseldoIsovaluesConfigurationDialog extends ResultConfigurationDialog {

	/**
	 * Constructor.
	 * 
	 * @param elementImpression print element
	 */
	public TasseldoIsovaluesConfigurationDialog(final PrintElement elementImpression) {
		super(elementImpression, Resource.getLabel("configuration_impression_nuage_points_tasplaq"), TasseldoIsovaluesPrintShot.class);
	}

	/** {@inheritDoc} */
	@Override
	protected PrintShot<?> createNewPrintShot() {
		// Requires the current result panel to be a TasseldoResultPanel, or the cast throws
		// ClassCastException.
		return ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluesPrintShot();
	}

	/** {@inheritDoc} */
	@Override
	protected CurvePage.Format getFormat() {
		return CurvePage.Format.UNE_IMAGE;
	}
}
