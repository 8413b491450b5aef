package com.rentatix.gui;

import com.rentatix.gui.datapanel.DataPanel;
import com.rentatix.metier.module.Module;
import com.rentatix.metier.objfoxta.CalculationPoint;
import com.rentatix.metier.objfoxta.Charge;
import com.rentatix.metier.objfoxta.Pile;
import com.threed.jpct.World;

import java.awt.Dimension;

/**
 * Every nested enum implements Key with a fixed value type, so an entry read through one of these
 * keys comes back already typed, with no cast at the call site.
 */
public class GraphicalRules extends com.garralix.GraphicalRules {

  /**
   * enum GraphicsTypeKey. Cette enum sera utilisée en tant que clé pour les entrées dont les valeurs sont de type
   * GraphicsType.
   */
  public static enum GraphicsTypeKey implements Key<GraphicalPanel.GraphicsType> {
    GRAPHICS_TYPE
  }

  /**
   * enum ViewTypeKey. Cette enum sera utilisée en tant que clé pour les entrées dont les valeurs sont de type
   * ViewType.
   */
  public static enum ViewTypeKey implements Key<GraphicalPanel.ViewType> {
    VIEW_TYPE
  }

  /**
   * enum DoubleKey. Cette enum sera utilisée en tant que clé pour les entrées dont les valeurs sont de type Double.
   */
  public static enum DoubleKey implements Key<Double> {

    /**
     * All three keys share the Double value type, so each constant must stay in this enum to keep
     * that type.
     */
    ZOOM_FACTOR, XY_RATIO, TRANSPARENCY_LEVEL

  }

  /**
   * enum LocalTransformSpecificationKey. Cette enum sera utilisée en tant que clé pour les entrées dont les valeurs
   * sont de type LocalTransformSpecification.
   */
  public static enum LocalTransformSpecificationKey implements Key<GraphicalPanel.LocalTransformSpecification> {
    LOCAL_TRANSFORM_SPECIFICATION
  }

  /**
   * enum FrontViewingTypeKey. Cette enum sera utilisée en tant que clé pour les entrées dont les valeurs sont de
   * type FrontViewingType.
   */
  public static enum FrontViewingTypeKey implements Key<GraphicalPanel.FrontViewingType> {
    FRONT_VIEWING_TYPE
  }

  /**
   * enum BooleanKey. Cette enum sera utilisée en tant que clé pour les entrées dont les valeurs sont de type Boolean.
   */
  public static enum BooleanKey implements Key<Boolean> {

    /**
     * SYMMETRY and NO_SELECTION both map to Boolean values.
     */
    SYMMETRY, NO_SELECTION

  }

  /**
   * enum LoadKey. Cette enum sera utilisée en tant que clé pour les entrées dont les valeurs sont de type Charge.
   */
  public static enum LoadKey implements Key<Charge> {
    SELECTED_LOAD
  }

  /** enum PileKey. Cette enum sera utilisée en tant que clé pour les entrées dont les valeurs sont de type Pile. */
  public static enum PileKey implements Key<Pile> {
    SELECTED_PILE
  }

  /**
   * enum ModuleKey. Cette enum sera utilisée en tant que clé pour les entrées dont les valeurs sont de type Module.
   */
  public static enum ModuleKey implements Key<Module> {
    ACTIVE_MODULE
  }

  /**
   * enum CalculationPointKey. Cette enum sera utilisée en tant que clé pour les entrées dont les valeurs sont de type
   * CalculationPoint.
   */
  public static enum CalculationPointKey implements Key<CalculationPoint> {
    SELECTED_CALCULATION_POINT
  }

  /**
   * enum WorldKey. Cette enum sera utilisée en tant que clé pour les entrées dont les valeurs sont de type World.
   */
  public static enum WorldKey implements Key<World> {
    CURRENT_WORLD
  }

  /**
   * enum DataPanelKey. Cette enum sera utilisée en tant que clé pour les entrées dont les valeurs sont de type
   * DataPanel.
   */
  public static enum DataPanelKey implements Key<DataPanel<? extends Module, ? extends DataPanel<?, ?>>> {
    /**
     * The wildcard bounds let a data panel for any Module subtype be stored under this one key.
     */
    CURRENT_DATA_PANEL
  }

  /**
   * enum DimensionKey. Cette enum sera utilisée en tant que clé pour les entrées dont les valeurs sont de type
   * Dimension.
   */
  public static enum DimensionKey implements Key<Dimension> {

    /**
     * Holds the size of the drawing panel as a Dimension.
     */
    PANEL_DESSIN_DIMENSIONS

  }

}
