/*
 * Print configuration dialog for the TASDISQ cut-value curve. Its print shot comes from the
 * TASDISQ result panel and its pages use UNE_IMAGE; it shares its title label with the TASPLAN
 * curve dialog.
 */
package com.rentatix.gui.print.configuration;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.PrintElement;
import com.rentatix.gui.print.page.CurvePage;
import com.rentatix.gui.print.printshot.PrintShot;
import com.rentatix.gui.print.printshot.TasdisqCurveGraphicalResultPrintShot;
import com.rentatix.gui.resultpanel.TasdisqResultPanel;
import com.garralix.Resource;

/**
 * Dialogue de configuration pour l'impression de la courbe des valeurs de coupes du TASDISQ.
 * <p/>
 */
public class TasdisqCurveGraphicalResultConfigurationDialog extends GraphicalResultConfigurationDialog {
  public TasdisqCurveGraphicalResultConfigurationDialog(PrintElement elementImpression) {
    super(elementImpression, Resource.getLabel("configuration_impression_coupes_tasplaq"),
          TasdisqCurveGraphicalResultPrintShot.class);
  }

  /**
   * {@inheritDoc}
   */
  protected PrintShot<?> createNewPrintShot() {
    // The cast requires the main frame's current result panel to be a TasdisqResultPanel at call
    // time.
    return ((TasdisqResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurvePrintShot();
  }

  /**
   * {@inheritDoc}
   */
  protected CurvePage.Format getFormat() {
    return CurvePage.Format.UNE_IMAGE;
  }
}
