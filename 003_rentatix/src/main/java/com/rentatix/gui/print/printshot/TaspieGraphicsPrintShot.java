/*
 * Graphics print shot for the Taspie module that also records which soil a soil-and-pile data
 * panel was showing. The index is -1 for any other kind of panel. setDataPanel lets the base class
 * swap the panel and then re-syncs the index, while setSoilIndex writes the index back into the
 * panel, redraws and marks the shot modified.
 */
package com.rentatix.gui.print.printshot;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.DataPanel;
import com.rentatix.gui.datapanel.TaspieSoilAndPileDataPanel;
import com.rentatix.gui.print.configuration.panel.TaspieGraphicsConfigurationPanel;
import com.rentatix.metier.module.Taspie;

import java.awt.Component;

public class TaspieGraphicsPrintShot extends GraphicsPrintShot<Taspie> {

  /********************************************/
  /* Fields                                   */
  /********************************************/

  private int soilIndex;
  
  /********************************************/
  /* Costructors                              */
  /********************************************/

  public TaspieGraphicsPrintShot(DataPanel<Taspie, ? extends DataPanel<Taspie, ?>> panelData) {
    super(MainFrame.getMainFrame().getGraphicalPanel().getImage(), Taspie.MODULE, panelData);
    
    if (panelData instanceof TaspieSoilAndPileDataPanel) {
      soilIndex = ((TaspieSoilAndPileDataPanel)panelData).getSoilIndex();
    }
    else {
      // -1 marks a panel that has no soil selection.
      soilIndex = -1;
    }
  }

  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.PrintShot#getConfigurationPanel() */
  /********************************************/

  public Component getConfigurationPanel() {
    return new TaspieGraphicsConfigurationPanel(this);
  }

  /********************************************/
  /* Accessors                                */
  /********************************************/

  public int getSoilIndex() {
    return soilIndex;
  }
  
  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.GraphicsPrintShot#setDataPanel(com.rentatix.gui.datapanel.DataPanel) */
  /********************************************/

  public synchronized void setDataPanel(DataPanel<Taspie, ? extends DataPanel<Taspie, ?>> panelData) {
    super.setDataPanel(panelData);
    
    // Runs after super.setDataPanel, so setSoilIndex tests the new panel; for example stored 2 and
    // new panel on 0 calls setSoilIndex(0) and redraws.
    if (panelData instanceof TaspieSoilAndPileDataPanel && ((TaspieSoilAndPileDataPanel)panelData).getSoilIndex() != getSoilIndex()) {
      setSoilIndex(((TaspieSoilAndPileDataPanel)panelData).getSoilIndex());
    }
  }

  /********************************************/
  /* Accessors                                */
  /********************************************/

  public void setSoilIndex(int soilIndex) {
    // For other panel types the call is ignored and the stored index is left unchanged.
    if (!(panelData instanceof TaspieSoilAndPileDataPanel)) {
      return;
    }
    
    // An unchanged index returns here with no redraw and no modified flag.
    if (this.soilIndex == soilIndex) {
      return;
    }
    
    // The data panel is set to the same soil before the redraw, so the two stay in step.
    this.soilIndex = soilIndex;
    ((TaspieSoilAndPileDataPanel)panelData).setSoilIndex(soilIndex);
    
    redrawImage();
    setModified();
  }
  
}
