/*
 * Configures printing of the Tasplaq point-cloud result by giving the superclass the print
 * element, a resource title and the print shot class, plus two hooks. createNewPrintShot builds a
 * point-cloud shot from the isovalue shot of the result panel currently shown, and getFormat
 * requests a one-image curve page.
 */
package com.rentatix.gui.print.configuration;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.PrintElement;
import com.rentatix.gui.print.page.CurvePage;
import com.rentatix.gui.print.printshot.PrintShot;
import com.rentatix.gui.print.printshot.TasplaqIsovaluesPrintShot;
import com.rentatix.gui.print.printshot.TasplaqPointsCloudGraphicalResultPrintShot;
import com.rentatix.gui.resultpanel.TasplaqResultPanel;
import com.garralix.Resource;

public class TasplaqPointsCloudGraphicalResultConfigurationDialog extends GraphicalResultConfigurationDialog{

	// constructeur
	public TasplaqPointsCloudGraphicalResultConfigurationDialog(PrintElement elementImpression){
		super(elementImpression,
			  Resource.getLabel("configuration_impression_nuage_points_tasplaq"),
			  TasplaqPointsCloudGraphicalResultPrintShot.class);
	}

	@Override
	protected PrintShot<?> createNewPrintShot(){
		// The cast requires the main frame to be showing a TasplaqResultPanel at call time; any
		// other panel type throws ClassCastException.
		TasplaqResultPanel resultPanel=(TasplaqResultPanel)MainFrame.getMainFrame().getResultPanel();
		// the 2D cloud of the result panel is its isovalue view
		TasplaqIsovaluesPrintShot isovaluesPrintShot=resultPanel.getIsovaluesPrintShot();
		// Image, quantity and colour bounds are read from the isovalue shot at the moment this is
		// called.
		return new TasplaqPointsCloudGraphicalResultPrintShot(isovaluesPrintShot.getImage(), isovaluesPrintShot.getPhysicalQuantity(), isovaluesPrintShot.getColorsLowerBound(), isovaluesPrintShot.getColorsUpperBound());
	}
	
	@Override
	protected CurvePage.Format getFormat(){
		return CurvePage.Format.UNE_IMAGE;
	}
	
}
