/*
 * Sets up the print configuration dialog for the first Tasseldo curve graphical result. The
 * constructor passes the print element, a localized title and the print shot class to the
 * superclass. The hooks return the curve 1 shot held by the current result panel.
 */
package com.rentatix.gui.print.configuration;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.PrintElement;
import com.rentatix.gui.print.page.CurvePage;
import com.rentatix.gui.print.printshot.PrintShot;
import com.rentatix.gui.print.printshot.TasseldoCurve1GraphicalResultPrintShot;
import com.rentatix.gui.resultpanel.TasseldoResultPanel;
import com.garralix.Resource;

/**
 * Tasseldo curve 1 graphical result configuration dialog.
 */
public class TasseldoCurve1GraphicalResultConfigurationDialog extends GraphicalResultConfigurationDialog {

	/**
	 * Constructor.
	 * 
	 * @param elementImpression print element
	 */
	public TasseldoCurve1GraphicalResultConfigurationDialog(final PrintElement elementImpression) {
		super(elementImpression, Resource.getLabel("configuration_impression_courbes_tasseldo"), TasseldoCurve1GraphicalResultPrintShot.class);
	}

	/** {@inheritDoc} */
	@Override
	protected PrintShot<?> createNewPrintShot() {
		// Throws ClassCastException unless a TasseldoResultPanel is the current result panel.
		return ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurve1PrintShot();
	}

	/** {@inheritDoc} */
	@Override
	protected CurvePage.Format getFormat() {
		// Unlike the other result dialogs shown here, which use UNE_IMAGE, this one lays out pages
		// in the QUATRE_EN_LONG format.
		return CurvePage.Format.QUATRE_EN_LONG;
	}
}
