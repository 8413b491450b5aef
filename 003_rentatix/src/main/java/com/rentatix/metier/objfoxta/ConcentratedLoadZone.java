/*
 * Draws concentrated load zones on a Graphics2D in two 2D views, top and front, and also supplies
 * a legend picture and a display name. In top view, each zone's corner (min X, min Y) is shown as
 * a red dot in the plate frame; depending on the plate mode, a circle or a fading vertical line is
 * added. In front view, each dot sits at the plate's mid-thickness, taken from the thickness zones
 * given at construction, and an arrow is scaled against the largest load. The selected zone is
 * moved to the end of a copy of the zones so it is painted last, on top of the others. Each branch
 * translates and rotates into the plate frame, then undoes those transforms in reverse order
 * before returning.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.Resource;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Les zones de charges concentrées.
 */

public class ConcentratedLoadZone extends PaintZone {

   /**
    * Les zones d'épaisseur -- on en a besoin pour la représentation en
    * vue de face.
    */

   private final ArrayList<ZoneValue> plaqueZones;

   /**
    * The load zones go to the superclass under a localized label; the thickness zones are kept as
    * the given list reference, not copied, and are read only by the front view.
    */
   public ConcentratedLoadZone(final ArrayList<ZoneValue> zones, final ArrayList<ZoneValue> plaqueZones) {
      super(Resource.getLabel("zones_chargement_noeuds"), zones);
      this.plaqueZones = plaqueZones;
   }// ConcentratedLoadZone()

   /**
    * Requires Tasplaq.MODULE to have a plate. Only the 2D top and front views draw anything; any
    * other graphics type or view leaves the Graphics2D untouched.
    */
   @Override
   public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
      // A hidden layer draws nothing and leaves the Graphics2D unchanged.
      if (!isVisible()) return;

      // Falls back to 1 when no zoom is set. Only the front-view graduation offset uses this
      // value; the top-view radii read the zoom again without a default.
      double zoomFactor = (Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR, Double.valueOf(1d));

      // Le paquet de zones à tracer, la zone sélectionnée en dernier
      ArrayList<ZoneValue> copy = (ArrayList<ZoneValue>) _zones.clone();
      // Moves the selected zone to the end, so the checks against copy.size() - 1 below identify
      // it. Example: with three zones and index 0 selected, the order becomes 1, 2, 0. The
      // selected index must be smaller than the zone count.
      if (getSelectedIndex() > -1) copy.add(copy.remove(getSelectedIndex()));

      Paint red = Color.RED;
      // The same red with alpha 0 is the end colour of the fading line segments.
      Paint transparentRed = new java.awt.Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), 0);
      // The inner disk painted in the background colour turns the outer red disk into a ring
      // around the selected dot.
      Paint selection = GraphicalPanel.BACKGROUND_COLOR;
      Stroke fineStroke = new AdaptiveStroke(graphicalRules);
      Stroke boldStroke = new AdaptiveStroke(3, graphicalRules);
      // Scale from model coordinates to drawing units, used for point positions and for the plate
      // translation alike.
      double fact = 15;

      g2d.setPaint(red); g2d.setStroke(fineStroke);

      // Top view: each zone is shown as a dot, plus a circle or line depending on the plate mode.
      if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS && ((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isTopView()) {
         Plate.PlaqueMode plaqueMode = null;
         // plaqueMode stays null when no active module is set or another module is active. In that
         // case the translation and rotation are always applied, and only the plain dots are
         // drawn.
         if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE) plaqueMode = Tasplaq.MODULE.getPlate().getPlaqueMode();

         g2d.setStroke(new AdaptiveStroke(graphicalRules));
         // Passage dans le repère de la plaque
         g2d.translate(plaqueMode != null && !plaqueMode.needXTranslation() ? 0 : Tasplaq.MODULE.getPlate().getCoordinates().getX() * fact, plaqueMode != null && !plaqueMode.needYTranslation() ? 0 : -Tasplaq.MODULE.getPlate().getCoordinates().getY() * fact);
         // Orientation is in degrees and is applied negated, in radians. A zero orientation skips
         // the rotation entirely.
         if ((plaqueMode == null || plaqueMode.needRotation()) && Tasplaq.MODULE.getPlate().getOrientation() != 0) g2d.rotate(-Tasplaq.MODULE.getPlate().getOrientation() * Math.PI / 180);

         for (int i = 0; i < copy.size(); i++) {
            // Radii are divided by the zoom so dots keep the same size on screen. Example: at zoom
            // 2 the dot radius is 1.5 and the selection disks are 3 and 2.25.
            double radius = 3 / (Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR);
            double radiusForSelection1 = 6 / (Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR);
            double radiusForSelection2 = 4.5 / (Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR);

            // Plain dot mode; it is also used when plaqueMode is null.
            if (plaqueMode == null || plaqueMode.isUsableInTasplaq()) {
               // Only the zone's minimum corner is drawn, so a concentrated load is a single
               // point.
               Point2D [] points = {new Point2D.Double(copy.get(i).getMinX(), copy.get(i).getMinY())};
               for (int j = 0; j < points.length; j++) {
                  // Marks the selection only when one exists, this entry is the last one (the
                  // selected zone after the reordering), and NO_SELECTION is not set (it defaults
                  // to false).
                  if (getSelectedIndex() > -1 && i == copy.size() - 1 && !(Boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, Boolean.valueOf(false))) {
                     // Y is negated because screen y grows downward, while model y grows upward.
                     g2d.fill(new Ellipse2D.Double(points[j].getX() * fact - radiusForSelection1, -points[j].getY() * fact - radiusForSelection1, 2 * radiusForSelection1, 2 * radiusForSelection1));
                     g2d.setPaint(selection);
                     g2d.fill(new Ellipse2D.Double(points[j].getX() * fact - radiusForSelection2, -points[j].getY() * fact - radiusForSelection2, 2 * radiusForSelection2, 2 * radiusForSelection2));
                     g2d.setPaint(red);
                  }
                  g2d.fill(new Ellipse2D.Double(points[j].getX() * fact - radius, -points[j].getY() * fact - radius, 2 * radius, 2 * radius));
               }
            }
            // Disk mode: the point is drawn on the axis (y = 0), and a circle centred on the
            // origin passes through it. Example: x = 2 gives a radius of 30, drawn in a 60-wide
            // box starting at (-30, -30).
            if (plaqueMode != null && plaqueMode.isUsableInTasdisq()) {
               // Point sur l'axe et cercle de rayon égal à l'abscisse
               Point2D [] points = {new Point2D.Double(copy.get(i).getMinX(), copy.get(i).getMinY())};
               // The list is created anew for each zone, so it only skips abscissas repeated among
               // that zone's own points.
               ArrayList<Double> alreadyDrawnAbscisses = new ArrayList<Double>();
               for (int j = 0; j < points.length; j++) {
                  if (!alreadyDrawnAbscisses.contains(points[j].getX())) {
                     if (getSelectedIndex() > -1 && i == copy.size() - 1 && !(Boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, Boolean.valueOf(false))) {
                        g2d.fill(new Ellipse2D.Double(points[j].getX() * fact - radiusForSelection1, -radiusForSelection1, 2 * radiusForSelection1, 2 * radiusForSelection1));
                        g2d.setPaint(selection);
                        g2d.fill(new Ellipse2D.Double(points[j].getX() * fact - radiusForSelection2, -radiusForSelection2, 2 * radiusForSelection2, 2 * radiusForSelection2));
                        g2d.setPaint(red);
                     }
                     g2d.fill(new Ellipse2D.Double(points[j].getX() * fact - radius, -radius, 2 * radius, 2 * radius));
                     // The selected zone's circle is drawn with the bold stroke; the fine stroke
                     // is restored right after, so later zones are drawn thin.
                     if (getSelectedIndex() > -1 && i == copy.size() - 1 && !(Boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, Boolean.valueOf(false))) g2d.setStroke(boldStroke);
                     g2d.draw(new Ellipse2D.Double(-points[j].getX() * fact, -points[j].getX() * fact, 2 * points[j].getX() * fact, 2 * points[j].getX() * fact));
                     if (getSelectedIndex() > -1 && i == copy.size() - 1 && !(Boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, Boolean.valueOf(false))) g2d.setStroke(fineStroke);
                     alreadyDrawnAbscisses.add(Double.valueOf(points[j].getX()));
                  }
               }
            }
            // Plan mode: the point is drawn on the axis with a vertical line through its abscissa.
            // The line is solid from y = -200.01 to 100.01 and fades over 100 units at each end.
            if (plaqueMode != null && plaqueMode.isUsableInTasplan()) {
               // Point sur l'axe et ligne verticale qui s'estompe aux extrémités
               Point2D [] points = {new Point2D.Double(copy.get(i).getMinX(), copy.get(i).getMinY())};
               ArrayList<Double> alreadyDrawnAbscisses = new ArrayList<Double>();
               for (int j = 0; j < points.length; j++) {
                  if (!alreadyDrawnAbscisses.contains(points[j].getX())) {
                     if (getSelectedIndex() > -1 && i == copy.size() - 1 && !(Boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, Boolean.valueOf(false))) {
                        g2d.fill(new Ellipse2D.Double(points[j].getX() * fact - radiusForSelection1, -radiusForSelection1, 2 * radiusForSelection1, 2 * radiusForSelection1));
                        g2d.setPaint(selection);
                        g2d.fill(new Ellipse2D.Double(points[j].getX() * fact - radiusForSelection2, -radiusForSelection2, 2 * radiusForSelection2, 2 * radiusForSelection2));
                        g2d.setPaint(red);
                     }
                     g2d.fill(new Ellipse2D.Double(points[j].getX() * fact - radius, -radius, 2 * radius, 2 * radius));
                     if (getSelectedIndex() > -1 && i == copy.size() - 1 && !(Boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, Boolean.valueOf(false))) g2d.setStroke(boldStroke);
                     g2d.draw(new Line2D.Double(points[j].getX() * fact, -200.01, points[j].getX() * fact, 100.01));
                     // The gradient runs along y only (x stays at 0), so the colour changes from
                     // solid red at -200 to transparent at -300, whatever the line's abscissa.
                     g2d.setPaint(new GradientPaint(0f, -200f, (Color) red, 0f, -300f, (Color) transparentRed));
                     g2d.draw(new Line2D.Double(points[j].getX() * fact, -200, points[j].getX() * fact, -300));
                     g2d.setPaint(new GradientPaint(0f, 100f, (Color) red, 0f, 200f, (Color) transparentRed));
                     g2d.draw(new Line2D.Double(points[j].getX() * fact, 100, points[j].getX() * fact, 200));
                     // Red is restored after the gradients so the next zone's dots are not drawn
                     // with a gradient.
                     g2d.setPaint(red);
                     if (getSelectedIndex() > -1 && i == copy.size() - 1 && !(Boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, Boolean.valueOf(false))) g2d.setStroke(fineStroke);
                     alreadyDrawnAbscisses.add(Double.valueOf(points[j].getX()));
                  }
               }
            }
         }

         // Retour au repère initial
         if ((plaqueMode == null || plaqueMode.needRotation()) && Tasplaq.MODULE.getPlate().getOrientation() != 0) g2d.rotate(Tasplaq.MODULE.getPlate().getOrientation() * Math.PI / 180);
         // Undoes the translation after the rotation was undone, the reverse of the order used on
         // entry.
         g2d.translate(plaqueMode != null && !plaqueMode.needXTranslation() ? 0 : -Tasplaq.MODULE.getPlate().getCoordinates().getX() * fact, plaqueMode != null && !plaqueMode.needYTranslation() ? 0 : Tasplaq.MODULE.getPlate().getCoordinates().getY() * fact);
      } else if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS && ((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isFrontView()) {
         // The plate width is taken from the automatic mesh's total X length, generated on each
         // paint. Arrow sizes and gaps are expressed as fifths of this width.
         Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh) Tasplaq.MODULE.generateAutomaticMesh();
         double plateWidth = automaticMesh.getTotalXLength();
         // The vertical positions are divided by this ratio, so plate height and thickness follow
         // the view's Y scaling; it defaults to 1.
         double xyRatio = (Double) graphicalRules.get2(GraphicalRules.DoubleKey.XY_RATIO, Double.valueOf(1d));

         Plate.PlaqueMode plaqueMode = null;
         if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE) plaqueMode = Tasplaq.MODULE.getPlate().getPlaqueMode();

         // Passage dans le repère de la plaque
         g2d.translate(plaqueMode != null && !plaqueMode.needXTranslation() ? 0 : Tasplaq.MODULE.getPlate().getCoordinates().getX() * fact, plaqueMode != null && !plaqueMode.needYTranslation() ? 0 : -Tasplaq.MODULE.getPlate().getCoordinates().getY() * fact);
         if ((plaqueMode == null || plaqueMode.needRotation()) && Tasplaq.MODULE.getPlate().getOrientation() != 0) g2d.rotate(-Tasplaq.MODULE.getPlate().getOrientation() * Math.PI / 180);

         // The largest absolute nodal load across all zones normalizes the arrows. Starting from
         // Double.MIN_VALUE, it stays tiny when every load is zero, but no arrow is drawn in that
         // case.
         double maxLoad = Double.MIN_VALUE;
         for (ZoneValue valeurZone : _zones) if (Math.abs(valeurZone.get("Effort2DNoeud")) > maxLoad) maxLoad = Math.abs(valeurZone.get("Effort2DNoeud"));
         // The plate's thickness zones, compiled for 2D, are used to place each dot on the plate's
         // mid-thickness.
         ZoneValue [] compiledValeurZones = PaintZone.getCompiledZoneValuesFor2D(plaqueZones.toArray(new ZoneValue [plaqueZones.size()]));

         // A gap of 14 screen units, converted to drawing units, is added only to upward arrows.
         // Example: at zoom 2 it is 7.
         double graduationsOffset = 14 / zoomFactor;
         for (int k = 0; k < copy.size(); k++) {
            ZoneValue valeurZone = (ZoneValue) copy.get(k);
            double maxThickness = 0; // Épaisseur maximale des zones contenant le point ; s'il n'y en a pas, on va utiliser 0
            // Keeps the greatest thickness among the compiled zones that contain (x, 0); a zone
            // without EpaisseurZone counts as 1. Example: zones of thickness 0.2 and 0.3 both
            // containing x give 0.3.
            for (ZoneValue compiledValeurZone : compiledValeurZones) if (compiledValeurZone.contains(valeurZone.getMinX(), 0) && compiledValeurZone.get("EpaisseurZone", 1) > maxThickness) maxThickness = compiledValeurZone.get("EpaisseurZone", 1); // Par défaut, l'épaisseur vaut 1

            // The selected point is drawn as red, white, then red disks of diameter 12, 9 and 6
            // screen units, all centred at mid-thickness. Example: plate z = 0, thickness 0.4,
            // ratio 1 gives y = -15 × 0.2 = -3.
            if (getSelectedIndex() > -1 && k == copy.size() - 1 && !(Boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, Boolean.valueOf(false))) {
               g2d.setColor(java.awt.Color.RED);
               g2d.fill(new Ellipse2D.Double(fact * valeurZone.getMinX() - 6 / ((Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)).doubleValue(), -fact * (Tasplaq.MODULE.getPlate().getCoordinates().getZ() + maxThickness / 2) / xyRatio - 6 / ((Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)).doubleValue(), 12 / ((Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)).doubleValue(), 12 / ((Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)).doubleValue()));
               g2d.setColor(java.awt.Color.WHITE);
               g2d.fill(new Ellipse2D.Double(fact * valeurZone.getMinX() - 4.5 / ((Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)).doubleValue(), -fact * (Tasplaq.MODULE.getPlate().getCoordinates().getZ() + maxThickness / 2) / xyRatio - 4.5 / ((Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)).doubleValue(), 9 / ((Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)).doubleValue(), 9 / ((Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)).doubleValue()));
               g2d.setColor(java.awt.Color.RED);
               g2d.fill(new Ellipse2D.Double(fact * valeurZone.getMinX() - 3 / ((Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)).doubleValue(), -fact * (Tasplaq.MODULE.getPlate().getCoordinates().getZ() + maxThickness / 2) / xyRatio - 3 / ((Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)).doubleValue(), 6 / ((Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)).doubleValue(), 6 / ((Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)).doubleValue()));
            } else {
               // An unselected point gets only the small red disk at mid-thickness.
               g2d.setColor(java.awt.Color.RED);
               g2d.fill(new Ellipse2D.Double(fact * valeurZone.getMinX() - 3 / ((Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)).doubleValue(), -fact * (Tasplaq.MODULE.getPlate().getCoordinates().getZ() + maxThickness / 2) / xyRatio - 3 / ((Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)).doubleValue(), 6 / ((Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)).doubleValue(), 6 / ((Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)).doubleValue()));
            }
            // A zero load gets a dot but no arrow.
            if (valeurZone.get("Effort2DNoeud") != 0) {
               // Height = load / maxLoad × 10 × plate width, and its sign chooses the direction.
               // Example: width 10, load -5, max 10 gives -50, an upward arrow 50 units long.
               double arrowHeight = (valeurZone.get("Effort2DNoeud") / maxLoad) * 50 * plateWidth/5;
               ArrayList<Point2D> coordinates = new ArrayList<Point2D>();
               // The path runs from the tail down to the tip, then out to the left barb, back to
               // the tip, and out to the right barb. The tip sits 2/5 of the width above the plate
               // top (z plus the full thickness); each barb reaches 1.5/5 of the width sideways
               // and one full width back.
               if (arrowHeight > 0) { // Avec une pointe vers le bas
                  try {
                     coordinates.add(new Point2D.Double(fact * valeurZone.getMinX(), -2*plateWidth/5 - fact * (Tasplaq.MODULE.getPlate().getCoordinates().getZ() + maxThickness) / xyRatio - arrowHeight));
                     coordinates.add(new Point2D.Double(fact * valeurZone.getMinX(), -2*plateWidth/5 - fact * (Tasplaq.MODULE.getPlate().getCoordinates().getZ() + maxThickness) / xyRatio));
                     coordinates.add(new Point2D.Double(fact * valeurZone.getMinX() - 1.5*plateWidth/5, -2*plateWidth/5 - fact * (Tasplaq.MODULE.getPlate().getCoordinates().getZ() + maxThickness) / xyRatio - 5*plateWidth/5));
                     coordinates.add(new Point2D.Double(fact * valeurZone.getMinX(), -2*plateWidth/5 - fact * (Tasplaq.MODULE.getPlate().getCoordinates().getZ() + maxThickness) / xyRatio));
                     coordinates.add(new Point2D.Double(fact * valeurZone.getMinX() + 1.5*plateWidth/5, -2*plateWidth/5 - fact * (Tasplaq.MODULE.getPlate().getCoordinates().getZ() + maxThickness) / xyRatio - 5*plateWidth/5));
                  } catch (java.lang.IndexOutOfBoundsException e) { }
               } else { // Avec une pointe vers le haut
                  // For a negative load, the tip sits below the plate reference z, not its
                  // thickness, plus the graduation gap. Since the height is negative, the tail
                  // lies further down and the barbs open downward, so the arrow points up.
                  try {
                     coordinates.add(new Point2D.Double(fact * valeurZone.getMinX(), 2*plateWidth/5 - fact * Tasplaq.MODULE.getPlate().getCoordinates().getZ() / xyRatio - arrowHeight + graduationsOffset));
                     coordinates.add(new Point2D.Double(fact * valeurZone.getMinX(), 2*plateWidth/5 - fact * Tasplaq.MODULE.getPlate().getCoordinates().getZ() / xyRatio + graduationsOffset));
                     coordinates.add(new Point2D.Double(fact * valeurZone.getMinX() - 1.5*plateWidth/5, 2*plateWidth/5 - fact * Tasplaq.MODULE.getPlate().getCoordinates().getZ() / xyRatio + 5*plateWidth/5 + graduationsOffset));
                     coordinates.add(new Point2D.Double(fact * valeurZone.getMinX(), 2*plateWidth/5 - fact * Tasplaq.MODULE.getPlate().getCoordinates().getZ() / xyRatio + graduationsOffset));
                     coordinates.add(new Point2D.Double(fact * valeurZone.getMinX() + 1.5*plateWidth/5, 2*plateWidth/5 - fact * Tasplaq.MODULE.getPlate().getCoordinates().getZ() / xyRatio + 5*plateWidth/5 + graduationsOffset));
                  } catch (java.lang.IndexOutOfBoundsException e) { }
               }
               // Each path is stroked twice, first wide in black and then narrow in red on top,
               // giving the red arrow a black outline.
               g2d.setPaint(java.awt.Color.BLACK); g2d.setStroke(new AdaptiveStroke(4, BasicStroke.JOIN_ROUND, BasicStroke.CAP_ROUND, graphicalRules));
               for (int i = 1; i < coordinates.size(); i++) g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
               g2d.setPaint(red); g2d.setStroke(new AdaptiveStroke(2, BasicStroke.JOIN_ROUND, BasicStroke.CAP_ROUND, graphicalRules));
               for (int i = 1; i < coordinates.size(); i++) g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
            }
         }

         // Retour au repère initial
         if ((plaqueMode == null || plaqueMode.needRotation()) && Tasplaq.MODULE.getPlate().getOrientation() != 0) g2d.rotate(Tasplaq.MODULE.getPlate().getOrientation() * Math.PI / 180);
         // Undoes the translation after the rotation was undone, restoring the caller's frame.
         g2d.translate(plaqueMode != null && !plaqueMode.needXTranslation() ? 0 : -Tasplaq.MODULE.getPlate().getCoordinates().getX() * fact, plaqueMode != null && !plaqueMode.needYTranslation() ? 0 : Tasplaq.MODULE.getPlate().getCoordinates().getY() * fact);
      }
   }//paint()

   @Override
   public Image getKeyPicture(GraphicalRules graphicalRules) {
      // When no active module is set, a legend is still produced; only another active module
      // suppresses it.
      if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) != Tasplaq.MODULE) return null; // Pas de légende si un autre module que Tasplaq est actif

      // The picture is drawn around the point (16, 16), with one of three symbols chosen from the
      // plate mode and the view.
      return new RentatixObject.EasyKeyPicture(graphicalRules) {
         @Override
         protected void drawKeyPicture(Graphics2D g2d, GraphicalRules graphicalRules) {
            // The 3D-usable plate mode shows a red dot of diameter 6 centred at (16, 16), whatever
            // the view.
            if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
               g2d.setColor(java.awt.Color.RED);
               g2d.fill(new Ellipse2D.Double(13, 13, 6, 6));
            } else if (((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE, GraphicalPanel.ViewType.GLOBAL_TOP_VIEW)).isFrontView()) {
               // The front-view legend is a downward arrow: a shaft from y = 7 to the tip at y =
               // 25, with barbs back to (14, 19) and (18, 19). It is drawn in the same
               // black-under-red pattern as the painted arrows.
               Point2D [] points = new Point2D [5];

               points[0] = new Point2D.Double(16, 7);
               points[1] = new Point2D.Double(16, 25);
               points[2] = new Point2D.Double(14, 19);
               points[3] = new Point2D.Double(16, 25);
               points[4] = new Point2D.Double(18, 19);

               g2d.setColor(Color.BLACK); g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
               for (int i = 1; i < points.length; i++) g2d.draw(new Line2D.Double(points[i - 1], points[i]));
               g2d.setColor(Color.RED); g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
               for (int i = 1; i < points.length; i++) g2d.draw(new Line2D.Double(points[i - 1], points[i]));
            } else {
               // A missing view type defaults to the global top view, which also lands here and
               // shows the dot.
               g2d.setColor(java.awt.Color.RED);
               g2d.fill(new Ellipse2D.Double(13, 13, 6, 6));
            }
         }
      };
   }

   /**
    * Le nom est celui d'une charge concentrée lorsque la plaque est utilisable
    * en Tasplaq 3D ; sinon, il se lit charge linéique.
    */
   @Override
   public String getName() {
      // The other case reads its label from Resource at each call, so the returned name follows
      // the current plate mode rather than being fixed at construction.
      if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) return super.getName();
      else return Resource.getLabel("charges_lineiques_tasplaq2d");
   }// getName()

}// ConcentratedLoadZone
