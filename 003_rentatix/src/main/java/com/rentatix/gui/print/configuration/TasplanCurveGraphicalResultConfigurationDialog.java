/*
 * Print configuration dialog for the TASPLAN cut-value curve. Its print shot comes from the
 * TASPLAN result panel and its pages use UNE_IMAGE; it shares its title label with the TASDISQ
 * curve dialog.
 */
package com.rentatix.gui.print.configuration;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.PrintElement;
import com.rentatix.gui.print.page.CurvePage;
import com.rentatix.gui.print.printshot.PrintShot;
import com.rentatix.gui.print.printshot.TasplanCurveGraphicalResultPrintShot;
import com.rentatix.gui.resultpanel.TasplanResultPanel;
import com.garralix.Resource;

/**
 * Dialogue de configuration pour l'impression de la courbe des valeurs de coupes du TASPLAN.
 * <p/>
 */
public class TasplanCurveGraphicalResultConfigurationDialog extends GraphicalResultConfigurationDialog {
  public TasplanCurveGraphicalResultConfigurationDialog(PrintElement elementImpression) {
    super(elementImpression, Resource.getLabel("configuration_impression_coupes_tasplaq"),
          TasplanCurveGraphicalResultPrintShot.class);
  }

  /**
   * {@inheritDoc}
   */
  protected PrintShot<?> createNewPrintShot() {
    // The cast requires the main frame's current result panel to be a TasplanResultPanel at call
    // time.
    return ((TasplanResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurvePrintShot();
  }

  /**
   * {@inheritDoc}
   */
  protected CurvePage.Format getFormat() {
    return CurvePage.Format.UNE_IMAGE;
  }
}
