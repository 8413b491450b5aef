/*
 * Print configuration dialog for input graphics. Unlike the result dialogs, it extends
 * ConfigurationDialog directly and takes its print shot from the input panel's current data panel
 * rather than from a result panel; pages use UNE_IMAGE.
 */
package com.rentatix.gui.print.configuration;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.PrintElement;
import com.rentatix.gui.print.page.CurvePage;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.PrintShot;
import com.garralix.Resource;

/**
 * Dialogue de configuration pour les graphiques.
 * <p/>
 */
public class GraphicsConfigurationDialog extends ConfigurationDialog {
  public GraphicsConfigurationDialog(PrintElement elementImpression) {
    super(elementImpression, Resource.getLabel("configuration_impression_graphiques"), GraphicsPrintShot.class);
  }

  /**
   * {@inheritDoc}
   */
  protected PrintShot<?> createNewPrintShot() {
    // Reads whichever data panel is current in the input panel at call time.
    return MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot();
  }

  /**
   * {@inheritDoc}
   */
  protected CurvePage.Format getFormat() {
    return CurvePage.Format.UNE_IMAGE;
  }
}
