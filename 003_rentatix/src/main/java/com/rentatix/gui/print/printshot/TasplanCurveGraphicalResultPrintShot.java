/*
 * Holds a printable curve image of one physical quantity, taken from the Tasplan result panel and
 * tied to the Tasplaq module. A new quantity triggers a redraw from the main frame's result panel
 * at the shot's own width and height, a thumbnail swap and the modified flag. The shot is valid
 * only when results are available and the plate mode can be used in Tasplan.
 */
package com.rentatix.gui.print.printshot;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.configuration.panel.TasplanCurveGraphicalResultConfigurationPanel;
import com.rentatix.gui.resultpanel.PhysicalQuantity;
import com.rentatix.gui.resultpanel.TasplanResultPanel;
import com.rentatix.metier.module.Tasplaq;
import com.garralix.Resource;
import com.garralix.Tools;

import java.awt.Component;

public class TasplanCurveGraphicalResultPrintShot extends GraphicalResultPrintShot<Tasplaq, TasplanResultPanel> {

  /********************************************/
  /* Fields                                   */
  /********************************************/

  private PhysicalQuantity physicalQuantity;
  
  /********************************************/
  /* Costructors                              */
  /********************************************/

  public TasplanCurveGraphicalResultPrintShot(DivisibleImage image, PhysicalQuantity physicalQuantity) {
    // Always registered under Tasplaq.MODULE; only the result panel type differs from the Tasdisq
    // shot.
    super(image, Tasplaq.MODULE);
    
    this.physicalQuantity = physicalQuantity;
  }

  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.PrintShot#getConfigurationPanel() */
  /********************************************/

  public Component getConfigurationPanel() {
    return new TasplanCurveGraphicalResultConfigurationPanel(this);
  }

  /********************************************/
  /* Accessors                                */
  /********************************************/

  public PhysicalQuantity getPhysicalQuantity() {
    return physicalQuantity;
  }

  public void setPhysicalQuantity(PhysicalQuantity physicalQuantity) {
    this.physicalQuantity = physicalQuantity;
    // Redraws even when the quantity is unchanged, since nothing compares old and new values.
    redrawImage();
    setModified();
  }
  
  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.GraphicalResultPrintShot#redrawImage() */
  /********************************************/

  protected void redrawImage() {
    // The thumbnail is keyed by the current image, so it must be removed before image is
    // reassigned.
    ThumbnailManager.removeThumbnail(image);
    // Fails with ClassCastException unless the main frame currently shows a TasplanResultPanel.
    image = ((TasplanResultPanel)MainFrame.getMainFrame().getResultPanel()).getCurveImage(width, height, physicalQuantity);
    ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
  }

  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.PrintShot#getTitle() */
  /********************************************/

  public String getTitle() {
    // The quantity name comes from the Tasplan converter, then goes through convertToPretty after
    // the "coupe" label.
    return Resource.getLabel("coupe") + " / " + Tools.convertToPretty(new TasplanResultPanel.TasplanPhysicalQuantityNameConverter().link(getPhysicalQuantity())); //$NON-NLS-3$
  }

  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.PrintShot#isValid() */
  /********************************************/

  public boolean isValid() {
    return super.isValid() && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplan();
  }

}
