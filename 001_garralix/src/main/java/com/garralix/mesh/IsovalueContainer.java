/*
 * Contract for data drawn as isovalue bands: it supplies the triangles to fill, reports whether
 * its data suit isovalue drawing, and exposes a GradientManager. Two constant color tables sit
 * alongside the contract, both starting at dark red, passing through the spectrum and ending in
 * several blue entries of differing alpha.
 */
package com.garralix.mesh;

import com.garralix.GradientManager;
import com.garralix.Tools;

import java.awt.Color;

public interface IsovalueContainer {
  /**
   * Alpha of most entries in both tables, but the tables do not reference it, so changing it
   * leaves their literal 200 values unchanged.
   */
  int TRANSPARENCY_VALUE = 200;
  /**
   * Ten entries: dark red, then red, orange, yellow, green, cyan and blue at alpha 200, then blue
   * at alpha 133 and 66, and a final blue from the one-argument Tools.getAlphaizedColor.
   */
  Color[] GRADIENT_COLORS = new Color[] {new Color(127, 0, 0, 200),
                                         Tools.getAlphaizedColor(Color.RED, 200),
                                         Tools.getAlphaizedColor(Color.ORANGE, 200),
                                         Tools.getAlphaizedColor(Color.YELLOW, 200),
                                         Tools.getAlphaizedColor(Color.GREEN, 200),
                                         Tools.getAlphaizedColor(Color.CYAN, 200),
                                         Tools.getAlphaizedColor(Color.BLUE, 200),
                                         Tools.getAlphaizedColor(Color.BLUE, 133),
                                         Tools.getAlphaizedColor(Color.BLUE, 66),
                                         Tools.getAlphaizedColor(Color.BLUE)};

  /**
   * Thirty-four entries: red rises from 127 to 255, green then climbs to 255, red falls to 0, blue
   * climbs to 255, green falls to 0, and the last eight are pure blue with alpha falling by 25
   * from 175 to 0.
   */
  Color[] RAINBOW_COLORS = new Color[] {new Color(127, 0, 0, 200),
                                        new Color(159, 0, 0, 200),
                                        new Color(191, 0, 0, 200),
                                        new Color(223, 0, 0, 200),
                                        new Color(255, 0, 0, 200),
                                        new Color(255, 50, 0, 200),
                                        new Color(255, 100, 0, 200),
                                        new Color(255, 150, 0, 200),
                                        new Color(255, 200, 0, 200),
                                        new Color(255, 222, 0, 200),
                                        new Color(255, 255, 0, 200),
                                        new Color(204, 255, 0, 200),
                                        new Color(153, 255, 0, 200),
                                        new Color(102, 255, 0, 200),
                                        new Color(51, 255, 0, 200),
                                        new Color(0, 255, 0, 200),
                                        new Color(0, 255, 51, 200),
                                        new Color(0, 255, 102, 200),
                                        new Color(0, 255, 153, 200),
                                        new Color(0, 255, 204, 200),
                                        new Color(0, 255, 255, 200),
                                        new Color(0, 204, 255, 200),
                                        new Color(0, 153, 255, 200),
                                        new Color(0, 102, 255, 200),
                                        new Color(0, 51, 255, 200),
                                        new Color(0, 0, 255, 200),
                                        new Color(0, 0, 255, 175),
                                        new Color(0, 0, 255, 150),
                                        new Color(0, 0, 255, 125),
                                        new Color(0, 0, 255, 100),
                                        new Color(0, 0, 255, 75),
                                        new Color(0, 0, 255, 50),
                                        new Color(0, 0, 255, 25),
                                        new Color(0, 0, 255, 0)};


  IsovalueTriangle[] getIsovalueTriangles();  // returns the isovalue triangle list

  boolean isCompatibleWithIsovalue(); // returns true if the data are compatible with isovalue

  GradientManager getGradientManager();
}
