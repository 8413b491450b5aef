/*
 * Print configuration dialog for the TASPLAQ 3D figure. Its print shot comes from the TASPLAQ
 * result panel, its pages use UNE_IMAGE, and the inherited add button is switched off.
 */
package com.rentatix.gui.print.configuration;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.PrintElement;
import com.rentatix.gui.print.page.CurvePage;
import com.rentatix.gui.print.printshot.PrintShot;
import com.rentatix.gui.print.printshot.Tasplaq3DGraphicalResultPrintShot;
import com.rentatix.gui.resultpanel.TasplaqResultPanel;
import com.garralix.Resource;

/**
 * Dialogue de configuration pour l'impression de la figure en 3D du TASPLAQ.
 * <p/>
 */
public class Tasplaq3DGraphicalResultConfigurationDialog extends GraphicalResultConfigurationDialog {
  public Tasplaq3DGraphicalResultConfigurationDialog(PrintElement elementImpression) {
    super(elementImpression, Resource.getLabel("configuration_impression_3d_tasplaq"),
          Tasplaq3DGraphicalResultPrintShot.class);

    // addButton is only usable once the base constructor has run, so this line has to follow
    // super.
    addButton.setEnabled(false);
  }

  /**
   * {@inheritDoc}
   */
  protected PrintShot<?> createNewPrintShot() {
    // The cast requires the main frame's current result panel to be a TasplaqResultPanel.
    return ((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).get3DPrintShot();
  }

  /**
   * {@inheritDoc}
   */
  protected CurvePage.Format getFormat() {
    return CurvePage.Format.UNE_IMAGE;
  }
}
