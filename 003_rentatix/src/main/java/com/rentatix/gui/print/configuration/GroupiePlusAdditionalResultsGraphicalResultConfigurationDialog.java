/*
 * Print configuration dialog for the added GROUPIE Plus results. Its print shot comes from the
 * third curve of the GROUPIE Plus result panel and its pages use TROIS_EN_LONG; the lateral and
 * axial behaviour dialogs share this format and the same title label.
 */
package com.rentatix.gui.print.configuration;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.PrintElement;
import com.rentatix.gui.print.page.CurvePage;
import com.rentatix.gui.print.printshot.GroupiePlusAdditionalResultsGraphicalResultPrintShot;
import com.rentatix.gui.print.printshot.PrintShot;
import com.rentatix.gui.resultpanel.GroupiePlusResultPanel;
import com.garralix.Resource;

/**
 * Dialogue de configuration pour l'impression des résultats AJOUTES de GROUPIE Plus.
 * <p/>
 */
public class GroupiePlusAdditionalResultsGraphicalResultConfigurationDialog extends GraphicalResultConfigurationDialog {
  public GroupiePlusAdditionalResultsGraphicalResultConfigurationDialog(PrintElement elementImpression) {
    super(elementImpression, Resource.getLabel("configuration_impression_courbes_groupie_plus"),
          GroupiePlusAdditionalResultsGraphicalResultPrintShot.class);
  }

  /**
   * {@inheritDoc}
   */
  protected PrintShot<?> createNewPrintShot() {
    // The cast requires the main frame's current result panel to be a GroupiePlusResultPanel.
    return ((GroupiePlusResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurve3PrintShot();
  }

  /**
   * {@inheritDoc}
   */
  protected CurvePage.Format getFormat() {
    return CurvePage.Format.TROIS_EN_LONG;
  }
}
