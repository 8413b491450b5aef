/*
 * Holds what a graphical panel shows: RentatixObject entries with a Boolean flag each, a camera
 * and a view type. confront copies another instance's state into this one while keeping this
 * instance's own map and camera objects. The map is aligned entry by entry, the camera is passed
 * to its own confrontCamera, and the view type is replaced outright.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.metier.objfoxta.RentatixObject;

import java.util.HashMap;
import java.util.Set;

public class GraphicalParameters 
{
  private final HashMap<RentatixObject, Boolean> shownRentatixObjects;
  private final GraphicalPanel.Camera camera;
  private GraphicalPanel.ViewType viewType;

  public GraphicalParameters(HashMap<RentatixObject, Boolean> shownRentatixObjects, GraphicalPanel.Camera camera, GraphicalPanel.ViewType viewType)
  {
    // The map is stored as given, not copied, so the caller and getShownRentatixObjects share the
    // object that confront later changes.
    this.shownRentatixObjects = shownRentatixObjects;
    this.camera = camera;
    this.viewType = viewType;
  }

  public GraphicalPanel.ViewType getViewType()   {  return viewType;  }
  public void setViewType(GraphicalPanel.ViewType viewType) {  this.viewType = viewType;  }
    
  public void confront(GraphicalParameters graphicalParameters)
  {
     confrontShownRentatixObjects(graphicalParameters.getShownRentatixObjects());
     confrontCamera(graphicalParameters.getCamera());
     this.viewType = graphicalParameters.getViewType();
  }
  
  /**
   * Afterwards this map holds exactly the other map's keys and values. For example, this {A=true,
   * B=false} and other {B=true, C=false} leave A removed, B true and C added as false.
   */
  public void confrontShownRentatixObjects(HashMap<RentatixObject, Boolean> shownRentatixObjects)
  {
    Set<RentatixObject> tempRentatixObjectSet = this.shownRentatixObjects.keySet();
    // Loops over an array copy of the keys, because removing entries while iterating the live
    // keySet would throw ConcurrentModificationException.
    for(RentatixObject rentatixObject : (RentatixObject[])tempRentatixObjectSet.toArray(new RentatixObject[tempRentatixObjectSet.size()]))
    {
      if(!shownRentatixObjects.keySet().contains(rentatixObject))
          this.shownRentatixObjects.remove(rentatixObject);
      else
          this.shownRentatixObjects.put(rentatixObject, shownRentatixObjects.get(rentatixObject));
    }
    
    // Adds only keys this map lacked; shared keys were already updated by the first loop.
    for(RentatixObject rentatixObject : shownRentatixObjects.keySet())
    {
      if(!this.shownRentatixObjects.keySet().contains(rentatixObject)) 
          this.shownRentatixObjects.put(rentatixObject, shownRentatixObjects.get(rentatixObject));
    }
  }
  
  public void confrontCamera(GraphicalPanel.Camera camera)
  {
    this.camera.confrontCamera(camera);
  }
  
  public HashMap<RentatixObject, Boolean> getShownRentatixObjects() {   return shownRentatixObjects;  }

  public GraphicalPanel.Camera getCamera() { return camera; }

}
