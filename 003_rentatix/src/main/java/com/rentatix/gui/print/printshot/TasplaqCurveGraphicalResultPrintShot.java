/*
 * Holds a printable Tasplaq result curve: one physical quantity cut along a direction and bounded
 * by two coordinate items. Each setter stores its value, redraws only when refreshImage is true,
 * and always marks the shot modified. Passing false leaves the image on the older settings until a
 * later setter passes true. Redrawing hands all four settings to the main frame's Tasplaq result
 * panel, and the title names the two coordinates on the axis opposite the direction.
 */
package com.rentatix.gui.print.printshot;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.configuration.panel.TasplaqCurveGraphicalResultConfigurationPanel;
import com.rentatix.gui.resultpanel.PhysicalQuantity;
import com.rentatix.gui.resultpanel.TasplaqResultPanel;
import com.rentatix.gui.resultpanel.TasplaqResultPanel.CoordinateItem;
import com.rentatix.gui.resultpanel.TasplaqResultPanel.Direction;
import com.rentatix.metier.module.Tasplaq;
import com.garralix.Resource;
import com.garralix.Tools;

import java.awt.Component;

public class TasplaqCurveGraphicalResultPrintShot extends GraphicalResultPrintShot<Tasplaq, TasplaqResultPanel> {

  /********************************************/
  /* Fields                                   */
  /********************************************/

  private PhysicalQuantity  physicalQuantity;
  /**
   * When this is ALONG_X the title labels the coordinates Y1 and Y2; any other value labels them
   * X1 and X2.
   */
  private Direction         direction;
  /**
   * First bound of the cut, printed after Y1= or X1= in the title.
   */
  private CoordinateItem    coordinateItem1;
  /**
   * Second bound of the cut, printed after Y2= or X2= in the title.
   */
  private CoordinateItem    coordinateItem2;
  
  /********************************************/
  /* Costructors                              */
  /********************************************/

  public TasplaqCurveGraphicalResultPrintShot(DivisibleImage image, PhysicalQuantity physicalQuantity, Direction direction, CoordinateItem coordinateItem1, CoordinateItem coordinateItem2) {
    super(image, Tasplaq.MODULE);
    
    this.physicalQuantity = physicalQuantity;
    this.direction        = direction;
    this.coordinateItem1  = coordinateItem1;
    this.coordinateItem2  = coordinateItem2;
  }

  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.PrintShot#getConfigurationPanel() */
  /********************************************/

  public Component getConfigurationPanel() {
    return new TasplaqCurveGraphicalResultConfigurationPanel(this);
  }

  /********************************************/
  /* Accessors                                */
  /********************************************/

  public CoordinateItem getCoordinateItem1() {
    return coordinateItem1;
  }

  /**
   * With refreshImage false only the field and the modified flag change; the image still shows the
   * earlier coordinate.
   */
  public void setCoordinateItem1(CoordinateItem coordinateItem1, boolean refreshImage) {
    this.coordinateItem1 = coordinateItem1;
    
    if (refreshImage) {
      redrawImage();
    }
    
    setModified();
  }

  public CoordinateItem getCoordinateItem2() {
    return coordinateItem2;
  }

  public void setCoordinateItem2(CoordinateItem coordinateItem2, boolean refreshImage) {
    this.coordinateItem2 = coordinateItem2;
    
    if (refreshImage) {
      redrawImage();
    }
    
    setModified();
  }

  public Direction getDirection() {
    return direction;
  }

  /**
   * Changing the direction also changes how getTitle labels both coordinates, even when the image
   * is not refreshed.
   */
  public void setDirection(Direction direction, boolean refreshImage) {
    this.direction = direction;
    
    if (refreshImage) {
      redrawImage();
    }
    
    setModified();
  }

  public PhysicalQuantity getPhysicalQuantity() {
    return physicalQuantity;
  }

  /**
   * As with the other setters, the title follows the new quantity at once even if refreshImage is
   * false and the image lags behind.
   */
  public void setPhysicalQuantity(PhysicalQuantity physicalQuantity, boolean refreshImage) {
    this.physicalQuantity = physicalQuantity;
    
    if (refreshImage) {
      redrawImage();
    }
    
    setModified();
  }
  
  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.GraphicalResultPrintShot#redrawImage() */
  /********************************************/

  protected void redrawImage() {
    ThumbnailManager.removeThumbnail(image);
    // All four current settings go to getCurveImage at the shot's size; the cast fails unless the
    // main frame shows a TasplaqResultPanel.
    image = ((TasplaqResultPanel)MainFrame.getMainFrame().getResultPanel()).getCurveImage(width, height, physicalQuantity, direction, coordinateItem1, coordinateItem2);
    ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
  }

  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.PrintShot#getTitle() */
  /********************************************/

  public String getTitle() {
    // The base title is the "coupe" label, the prettified quantity, then a trailing " / " before
    // the coordinates.
    String title = Resource.getLabel("coupe") + " / " + Tools.convertToPretty(getPhysicalQuantity().toString()) + " / "; //$NON-NLS-3$ //$NON-NLS-4$
    // For example, ALONG_X with items printing "0.5" and "2" appends "Y1=" and "Y2=" before those
    // strings run through convertToPretty.
    if (getDirection() == Direction.ALONG_X) {
      title += "Y1=" + Tools.convertToPretty(getCoordinateItem1().toString()) + " / " + "Y2=" + Tools.convertToPretty(getCoordinateItem2().toString()); //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    }
    else {
      title += "X1=" + Tools.convertToPretty(getCoordinateItem1().toString()) + " / " + "X2=" + Tools.convertToPretty(getCoordinateItem2().toString()); //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    }
    
    return title;
  }

  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.PrintShot#isValid() */
  /********************************************/

  public boolean isValid() {
    // Valid only when results are available and the plate mode can be used in Tasplaq.
    return super.isValid() && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq();
  }
  
}
