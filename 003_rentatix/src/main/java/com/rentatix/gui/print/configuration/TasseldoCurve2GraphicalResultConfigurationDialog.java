/*
 * Sets up the print configuration dialog for the second Tasseldo curve graphical result. It uses
 * the same title key as the curve 1 dialog. The hooks return the curve 2 shot of the current
 * result panel and the UNE_IMAGE page format.
 */
package com.rentatix.gui.print.configuration;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.PrintElement;
import com.rentatix.gui.print.page.CurvePage;
import com.rentatix.gui.print.printshot.PrintShot;
import com.rentatix.gui.print.printshot.TasseldoCurve2GraphicalResultPrintShot;
import com.rentatix.gui.resultpanel.TasseldoResultPanel;
import com.garralix.Resource;

/**
 * Tasseldo curve 2 graphical result configuration dialog.
 */
public class TasseldoCurve2GraphicalResultConfigurationDialog extends GraphicalResultConfigurationDialog {

	/**
	 * Constructor.
	 * 
	 * @param elementImpression print element
	 */
	public TasseldoCurve2GraphicalResultConfigurationDialog(final PrintElement elementImpression) {
		super(elementImpression, Resource.getLabel("configuration_impression_courbes_tasseldo"), TasseldoCurve2GraphicalResultPrintShot.class);
	}

	/** {@inheritDoc} */
	@Override
	protected PrintShot<?> createNewPrintShot() {
		// The cast succeeds only while the main frame shows a TasseldoResultPanel.
		return ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurve2PrintShot();
	}

	/** {@inheritDoc} */
	@Override
	protected CurvePage.Format getFormat() {
		return CurvePage.Format.UNE_IMAGE;
	}
}
