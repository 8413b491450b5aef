/*
 * Graphics print shot for the Tasplaq module that draws the 2D scene itself into a new image at
 * the shot's size, using its own view type and per-object visibility. The constructor copies the
 * graphical panel's current image and view type. setDataPanel swaps the panel, resets the view
 * type to the panel's default, rebuilds the sorted object list from the panel's shown objects and
 * redraws. redrawImage builds a selector over visible objects, gets a transform from the graphical
 * panel, renders the visible objects in painting order and refreshes the thumbnail.
 */
package com.rentatix.gui.print.printshot;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.DataPanel;
import com.rentatix.gui.print.configuration.panel.TasplaqGraphicsConfigurationPanel;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.garralix.Selector;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TasplaqGraphicsPrintShot extends GraphicsPrintShot<Tasplaq> {

  /********************************************/
  /* Fields                                   */
  /********************************************/

  private GraphicalPanel.ViewType viewType;

  /********************************************/
  /* Costructors                              */
  /********************************************/

  public TasplaqGraphicsPrintShot(DataPanel<Tasplaq, ? extends DataPanel<Tasplaq, ?>> panelData) {
    super(MainFrame.getMainFrame().getGraphicalPanel().getImage(), Tasplaq.MODULE, panelData);
    
    // The view type is read together with the image, so the two describe the same scene.
    viewType = MainFrame.getMainFrame().getGraphicalPanel().getViewType();
  }

  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.PrintShot#getConfigurationPanel() */
  /********************************************/

  public Component getConfigurationPanel() {
    return new TasplaqGraphicsConfigurationPanel(this);
  }

  /********************************************/
  /* Accessors                                */
  /********************************************/

  public GraphicalPanel.ViewType getViewType() {
    return viewType;
  }

  public void setViewType(GraphicalPanel.ViewType viewType) {
    // Compared by reference; an unchanged view type skips the redraw and the modified flag.
    if (this.viewType == viewType) {
      return;
    }
    
    this.viewType = viewType;
    
    redrawImage();
    setModified();
  }

  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.GraphicsPrintShot#setDataPanel(com.rentatix.gui.datapanel.DataPanel) */
  /********************************************/

  public synchronized void setDataPanel(DataPanel<Tasplaq, ? extends DataPanel<Tasplaq, ?>> panelData) {
    // Passing the same panel instance returns early, keeping the current view type and object
    // states.
    if (this.panelData == panelData) {
      return;
    }
    
    this.panelData = panelData;

    // Any view type chosen earlier for this shot is replaced by the new panel's default.
    viewType = panelData.getDefaultViewType();

    HashMap<RentatixObject, Boolean> shownRentatixObjects = panelData.getGraphicalParameters().getShownRentatixObjects();
    
    // The inherited objects list is rebuilt; each map value is given to StatedRentatixObject as
    // that object's initial state.
    objects.clear();
    for (Map.Entry<RentatixObject,Boolean> entry : shownRentatixObjects.entrySet()) {
      objects.add(new StatedRentatixObject(entry.getKey(), entry.getValue(), this));
    }
    
    // HashMap iteration order is unspecified, so this sort gives the list a predictable order.
    Collections.sort(objects, new LogicalStatedRentatixObjectComparator());
    
    redrawImage();
    setModified();
  }

  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.GraphicsPrintShot#redrawImage() */
  /********************************************/

  protected synchronized void redrawImage() {
    // The old thumbnail is keyed by the old image, so it is removed before image is replaced.
    ThumbnailManager.removeThumbnail(image);

    // The new buffer keeps the previous image's pixel type but uses the current width and height,
    // so image must be non-null here.
    image = new DivisibleImage(new BufferedImage(width, height, image.getBufferedImage().getType()));
    
    Graphics2D g2d = image.getBufferedImage().createGraphics();
    // Quality hints are set before any drawing so the whole scene uses them.
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,         RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,       RenderingHints.VALUE_STROKE_PURE);
    g2d.setRenderingHint(RenderingHints.KEY_RENDERING,            RenderingHints.VALUE_RENDER_QUALITY);
    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,        RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    g2d.setRenderingHint(RenderingHints.KEY_DITHERING,            RenderingHints.VALUE_DITHER_ENABLE);
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    
    // Selects an object only if it is in objects, matched by reference, and marked visible;
    // objects not in the list are never selected.
    Selector<RentatixObject> rentatixObjectSelector = new Selector<RentatixObject>() {
      public boolean shouldSelect(RentatixObject t) {
        for (StatedRentatixObject statedRentatixObject : objects) {
          if (statedRentatixObject.getRentatixObject() == t) {
            return statedRentatixObject.isVisible();
          }
        }
        return false;
      }
    };
    
    // The transform is computed from the target size and the panel's coordinate system info for
    // this view type, with the same selector passed in.
    AffineTransform affineTransform =
      MainFrame.getMainFrame().getGraphicalPanel().calculateAffineTransform(
        width, height, panelData.getCoordinateSystemInfo(viewType, rentatixObjectSelector));
    
    // Only visible objects are rendered, re-sorted into painting order, which can differ from the
    // logical order of objects.
    ArrayList<RentatixObject> list = new ArrayList<RentatixObject>();
    for (StatedRentatixObject statedRentatixObject : objects) {
      if (statedRentatixObject.isVisible()) {
        list.add(statedRentatixObject.getRentatixObject());
      }
    }
    Collections.sort(list, new PaintingRentatixObjectComparator());
    
    // Draws the scene into the new image's graphics with the transform, view type, painting list
    // and selector.
    MainFrame.getMainFrame().getGraphicalPanel().render2DScene(g2d, width, height, affineTransform, panelData, viewType, list, null, new ArrayList<>(), rentatixObjectSelector);
    // The graphics context is released before the finished image is turned into a thumbnail.
    g2d.dispose();
    
    ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
  }

}
