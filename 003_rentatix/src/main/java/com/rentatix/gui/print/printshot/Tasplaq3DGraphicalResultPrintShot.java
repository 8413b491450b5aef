/*
 * Holds a 3D result image of one physical quantity for the Tasplaq module as a fixed, read-only
 * print shot. The quantity is final with no setter, redrawImage does nothing, and isReadOnly
 * returns true, so the image stays as it was when the shot was created. The title joins the
 * "graphique_3d" label with the prettified quantity, and the shot is valid only when results are
 * available and the plate mode can be used in Tasplaq.
 */
package com.rentatix.gui.print.printshot;

import com.rentatix.gui.print.configuration.panel.Tasplaq3DGraphicalResultConfigurationPanel;
import com.rentatix.gui.resultpanel.PhysicalQuantity;
import com.rentatix.gui.resultpanel.TasplaqResultPanel;
import com.rentatix.metier.module.Tasplaq;
import com.garralix.Resource;
import com.garralix.Tools;

import java.awt.Component;

public class Tasplaq3DGraphicalResultPrintShot extends GraphicalResultPrintShot<Tasplaq, TasplaqResultPanel> {

  /********************************************/
  /* Fields                                   */
  /********************************************/

  private final PhysicalQuantity physicalQuantity;
  
  /********************************************/
  /* Costructors                              */
  /********************************************/

  public Tasplaq3DGraphicalResultPrintShot(DivisibleImage image, PhysicalQuantity physicalQuantity) {
    super(image, Tasplaq.MODULE);
    
    // Final: the quantity cannot change after construction, which matches the empty redrawImage.
    this.physicalQuantity = physicalQuantity;
  }

  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.PrintShot#getConfigurationPanel() */
  /********************************************/

  public Component getConfigurationPanel() {
    return new Tasplaq3DGraphicalResultConfigurationPanel(this);
  }

  /********************************************/
  /* Accessors                                */
  /********************************************/

  public PhysicalQuantity getPhysicalQuantity() {
    return physicalQuantity;
  }

  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.GraphicalResultPrintShot#redrawImage() */
  /********************************************/

  protected void redrawImage() {
  }

  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.PrintShot#getTitle() */
  /********************************************/

  public String getTitle() {
    // Uses the quantity's toString directly instead of a name converter, unlike the Tasdisq and
    // Tasplan curve shots.
    return Resource.getLabel("graphique_3d") + " / " + Tools.convertToPretty(getPhysicalQuantity().toString()); //$NON-NLS-3$
  }

  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.PrintShot#isValid() */
  /********************************************/

  public boolean isValid() {
    // Validity needs the same plate-mode check as the Tasplaq curve shot.
    return super.isValid() && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq();
  }

  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.PrintShot#isReadOnly() */
  /********************************************/

  public boolean isReadOnly() {
    // Always true, in line with the missing setters and the empty redraw.
    return true;
  }
  
}
