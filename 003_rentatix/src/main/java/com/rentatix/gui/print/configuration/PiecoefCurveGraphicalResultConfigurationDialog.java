/*
 * Print configuration dialog for PIECOEF curves. The base dialog receives its print shot from the
 * PIECOEF result panel's curve getter and lays pages out in the QUATRE_EN_LONG format.
 */
package com.rentatix.gui.print.configuration;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.PrintElement;
import com.rentatix.gui.print.page.CurvePage;
import com.rentatix.gui.print.printshot.PiecoefCurveGraphicalResultPrintShot;
import com.rentatix.gui.print.printshot.PrintShot;
import com.rentatix.gui.resultpanel.PiecoefResultPanel;
import com.garralix.Resource;

/**
 * Dialogue de configuration pour l'impression des courbes PIECOEF.
 * <p/>
 */
public class PiecoefCurveGraphicalResultConfigurationDialog extends GraphicalResultConfigurationDialog {
  public PiecoefCurveGraphicalResultConfigurationDialog(PrintElement elementImpression) {
    super(elementImpression, Resource.getLabel("configuration_impression_courbes_piecoef"),
          PiecoefCurveGraphicalResultPrintShot.class);
  }

  /**
   * {@inheritDoc}
   */
  protected PrintShot<?> createNewPrintShot() {
    // The cast requires the main frame's current result panel to be a PiecoefResultPanel at call
    // time.
    return ((PiecoefResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurvePrintShot();
  }

  /**
   * {@inheritDoc}
   */
  protected CurvePage.Format getFormat() {
    return CurvePage.Format.QUATRE_EN_LONG;
  }
}
