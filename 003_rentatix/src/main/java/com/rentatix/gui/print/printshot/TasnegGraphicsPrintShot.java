/*
 * Graphics print shot for the Tasneg module: it copies the main frame's current graphical image
 * together with the data panel it was taken from, and opens TasnegGraphicsConfigurationPanel for
 * editing.
 */
package com.rentatix.gui.print.printshot;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.DataPanel;
import com.rentatix.gui.print.configuration.panel.TasnegGraphicsConfigurationPanel;
import com.rentatix.metier.module.Tasneg;

import java.awt.Component;

public class TasnegGraphicsPrintShot extends GraphicsPrintShot<Tasneg> {

  /********************************************/
  /* Costructors                              */
  /********************************************/

  public TasnegGraphicsPrintShot(DataPanel<Tasneg, ? extends DataPanel<Tasneg, ?>> panelData) {
    // The image is read from the graphical panel at construction, so the shot keeps the scene as
    // it looked when it was taken.
    super(MainFrame.getMainFrame().getGraphicalPanel().getImage(), Tasneg.MODULE, panelData);
  }

  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.PrintShot#getConfigurationPanel() */
  /********************************************/

  public Component getConfigurationPanel() {
    return new TasnegGraphicsConfigurationPanel(this);
  }

}
