/*
 * Sets up the print configuration dialog for the Tasplaq curve graphical result. The constructor
 * hands the superclass the print element, a localized title and the print shot class. The two
 * hooks supply the curve shot held by the current result panel and a one-image page format.
 */
package com.rentatix.gui.print.configuration;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.PrintElement;
import com.rentatix.gui.print.page.CurvePage;
import com.rentatix.gui.print.printshot.PrintShot;
import com.rentatix.gui.print.printshot.TasplaqCurveGraphicalResultPrintShot;
import com.rentatix.gui.resultpanel.TasplaqResultPanel;
import com.garralix.Resource;

/**
 * Tasplaq curve graphical result configuration dialog.
 */
public class TasplaqCurveGraphicalResultConfigurationDialog extends GraphicalResultConfigurationDialog {

	/**
	 * Constructor.
	 * 
	 * @param elementImpression print element
	 */
	public TasplaqCurveGraphicalResultConfigurationDialog(final PrintElement elementImpression) {
		super(elementImpression, Resource.getLabel("configuration_impression_coupes_tasplaq"), TasplaqCurveGraphicalResultPrintShot.class);
	}

	/** {@inheritDoc} */
	@Override
	protected PrintShot<?> createNewPrintShot() {
		// The cast throws ClassCastException unless the main frame is currently showing a
		// TasplaqResultPanel, so this hook only works while Tasplaq results are displayed.
		return ((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurvePrintShot();
	}

	/** {@inheritDoc} */
	@Override
	protected CurvePage.Format getFormat() {
		return CurvePage.Format.UNE_IMAGE;
	}
}
