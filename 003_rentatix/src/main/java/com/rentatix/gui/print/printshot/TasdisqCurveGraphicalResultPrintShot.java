/*
 * Holds a printable curve image of one physical quantity, taken from the Tasdisq result panel and
 * tied to the Tasplaq module. Changing the quantity asks the main frame's result panel for a new
 * curve at the shot's width and height, swaps the cached thumbnail, and marks the shot modified.
 * The shot is valid only when results are available and the plate mode can be used in Tasdisq.
 */
package com.rentatix.gui.print.printshot;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.configuration.panel.TasdisqCurveGraphicalResultConfigurationPanel;
import com.rentatix.gui.resultpanel.PhysicalQuantity;
import com.rentatix.gui.resultpanel.TasdisqResultPanel;
import com.rentatix.metier.module.Tasplaq;
import com.garralix.Resource;
import com.garralix.Tools;

import java.awt.Component;

public class TasdisqCurveGraphicalResultPrintShot extends GraphicalResultPrintShot<Tasplaq, TasdisqResultPanel> {

  /********************************************/
  /* Fields                                   */
  /********************************************/

  private PhysicalQuantity physicalQuantity;
  
  /********************************************/
  /* Costructors                              */
  /********************************************/

  public TasdisqCurveGraphicalResultPrintShot(DivisibleImage image, PhysicalQuantity physicalQuantity) {
    // The module is always Tasplaq.MODULE, whatever the image came from.
    super(image, Tasplaq.MODULE);
    
    this.physicalQuantity = physicalQuantity;
  }

  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.PrintShot#getConfigurationPanel() */
  /********************************************/

  public Component getConfigurationPanel() {
    return new TasdisqCurveGraphicalResultConfigurationPanel(this);
  }

  /********************************************/
  /* Accessors                                */
  /********************************************/

  public PhysicalQuantity getPhysicalQuantity() {
    return physicalQuantity;
  }

  public void setPhysicalQuantity(PhysicalQuantity physicalQuantity) {
    this.physicalQuantity = physicalQuantity;
    // There is no equality check, so setting the same quantity again still redraws and marks the
    // shot modified.
    redrawImage();
    setModified();
  }
  
  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.GraphicalResultPrintShot#redrawImage() */
  /********************************************/

  protected void redrawImage() {
    // The old thumbnail is removed while image still points at the old picture, because the next
    // line replaces that reference.
    ThumbnailManager.removeThumbnail(image);
    // The cast assumes the main frame's current result panel is a TasdisqResultPanel; any other
    // panel throws ClassCastException.
    image = ((TasdisqResultPanel)MainFrame.getMainFrame().getResultPanel()).getCurveImage(width, height, physicalQuantity);
    ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
  }

  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.PrintShot#getTitle() */
  /********************************************/

  public String getTitle() {
    // The title is the "coupe" label, " / ", then the quantity name from the Tasdisq converter run
    // through convertToPretty.
    return Resource.getLabel("coupe") + " / " + Tools.convertToPretty(new TasdisqResultPanel.TasdisqPhysicalQuantityNameConverter().link(getPhysicalQuantity())); //$NON-NLS-3$
  }

  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.PrintShot#isValid() */
  /********************************************/

  public boolean isValid() {
    return super.isValid() && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasdisq();
  }

}
