/*
 * Configures printing of the Tasseldo point-cloud result by giving the superclass the print
 * element, a resource title and the print shot class, plus two hooks. createNewPrintShot builds a
 * point-cloud shot from the isovalue shot of the result panel currently shown, and getFormat
 * requests a one-image curve page.
 */
package com.rentatix.gui.print.configuration;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.PrintElement;
import com.rentatix.gui.print.page.CurvePage;
import com.rentatix.gui.print.printshot.PrintShot;
import com.rentatix.gui.print.printshot.TasseldoIsovaluesPrintShot;
import com.rentatix.gui.print.printshot.TasseldoPointsCloudGraphicalResultPrintShot;
import com.rentatix.gui.resultpanel.TasseldoResultPanel;
import com.garralix.Resource;

public class TasseldoPointsCloudGraphicalResultConfigurationDialog extends GraphicalResultConfigurationDialog{

	// constructeur
	public TasseldoPointsCloudGraphicalResultConfigurationDialog(PrintElement elementImpression){
		super(elementImpression,
			  Resource.getLabel("configuration_impression_nuage_points_tasplaq"),
			  TasseldoPointsCloudGraphicalResultPrintShot.class);
	}

	@Override
	protected PrintShot<?> createNewPrintShot(){
		// The cast requires the main frame to be showing a TasseldoResultPanel at call time; any
		// other panel type throws ClassCastException.
		TasseldoResultPanel resultPanel=(TasseldoResultPanel)MainFrame.getMainFrame().getResultPanel();
		// the 2D cloud of the result panel is its isovalue view
		TasseldoIsovaluesPrintShot isovaluesPrintShot=resultPanel.getIsovaluesPrintShot();
		// Unlike the plate version, this passes the Z item and settlement type instead of a
		// physical quantity, all read at call time.
		return new TasseldoPointsCloudGraphicalResultPrintShot(isovaluesPrintShot.getImage(), isovaluesPrintShot.getZItem(), isovaluesPrintShot.getSettlementType(), isovaluesPrintShot.getColorsLowerBound(), isovaluesPrintShot.getColorsUpperBound());
	}
	
	@Override
	protected CurvePage.Format getFormat(){
		return CurvePage.Format.UNE_IMAGE;
	}
	
}
