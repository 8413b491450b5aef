/*
 * Draws the plate's disabling zones as hatched shapes on the drawing panel, and keeps a second
 * list of zones lying under the plate for the front view. In top view, each zone becomes a
 * rectangle, a ring or a vertical band, depending on the active plate mode. These shapes are drawn
 * inside a translation and rotation to the plate position, which are undone afterwards. In front
 * view, each zone becomes a polygon whose upper edge steps with the thickness of the plate zones
 * it overlaps. The selected zone is moved to the end of a working copy, so it is painted last,
 * with a red outline, over the others.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.DoublePolygon;
import com.garralix.Resource;
import com.garralix.SmartList;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Random;

/**
 * Extends PaintZone, whose _zones list holds the zones drawn here and whose getSelectedIndex picks
 * the one outlined in red.
 */
public class DisablingZone extends PaintZone {

    /**
     * Contient les zones sous la plaque
     */
    private final ArrayList<ZoneValue> plaqueZones;

    // CONSTRUCTEUR
    public DisablingZone(ArrayList<ZoneValue> dataZones, ArrayList<ZoneValue> plaqueZones) {
        super(Resource.getLabel("zones_desactivation"), dataZones);
        // Only the front view reads this list: its zones are reduced to X ranges and intersected
        // with each disabling zone to give that zone's thickness profile.
        this.plaqueZones = plaqueZones;
    }

    // METHODES
    @Override
    public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {

        // Nothing is drawn when the layer is hidden, so the graphics state is left as the caller
        // set it.
        if (!isVisible()) {
            return;
        }

        //Dessin des zones
        ArrayList<ZoneValue> copy = (ArrayList) _zones.clone();

        // Moving the selected entry to the end of the clone makes it painted last and so on top,
        // and the later tests i == copy.size() - 1 rely on this move. Working on the clone leaves
        // _zones and its indices unchanged.
        if (getSelectedIndex() > -1) {
            copy.add(copy.remove(getSelectedIndex()));
        }

        // The bold stroke, of width 3, is only used for the selected zone's outline.
        Stroke fineStroke = new AdaptiveStroke(graphicalRules);
        Stroke boldStroke = new AdaptiveStroke(3, graphicalRules);
        // Hatching is sized from the panel dimensions stored in the rules, falling back to the
        // screen size when none is set.
        Paint hatching = new Hatching((Dimension) graphicalRules.get2(GraphicalRules.DimensionKey.PANEL_DESSIN_DIMENSIONS,
                Toolkit.getDefaultToolkit().getScreenSize()));
        Paint red = Color.RED;
        // Model units are scaled by 15 pixels, and every coordinate and length below goes through
        // this factor.
        double fact = 15.0;
        // plaqueMode stays null unless Tasplaq is the active module. A null mode means plain
        // rectangles in top view and nothing at all in front view.
        Plate.PlaqueMode plaqueMode = null;

        //Cas de tasplaq
        if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)
                && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE) {
            plaqueMode = Tasplaq.MODULE.getPlate().getPlaqueMode();
        }

        g2d.setStroke(fineStroke);
        g2d.setPaint(hatching);

        //Dessin en vue de dessus
        if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS &&
                ((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isTopView()) {
            // Moves the origin to the plate position, with Y negated because screen Y grows
            // downwards, unless the mode asks to skip an axis. It then rotates by the plate
            // orientation given in degrees. Both steps are undone in reverse order after the loop.
            g2d.translate(plaqueMode == null || plaqueMode.needXTranslation() ? Tasplaq.MODULE.getPlate().getCoordinates().getX() * fact : 0,
                    plaqueMode == null || plaqueMode.needYTranslation() ? -Tasplaq.MODULE.getPlate().getCoordinates().getY() * fact : 0);
            if (plaqueMode == null || plaqueMode.needRotation()) {
                if (Tasplaq.MODULE.getPlate().getOrientation() != 0) {
                    g2d.rotate(-Tasplaq.MODULE.getPlate().getOrientation() * Math.PI / 180);
                }
            }

            for (int i = 0; i < copy.size(); i++) {

                Point2D point = new Point2D.Double(copy.get(i).getMinX(), copy.get(i).getMinY());

                // Rectangle form, used when no plate mode is set or the mode allows it. The three
                // mode tests are independent, so one zone can be drawn in several forms.
                if (plaqueMode == null || plaqueMode.isUsableInTasplaq()) {
                    //Dessin de la zone
                    try {
                        double lgr;
                        try {
                            // Width comes out as (maxX - minX) * fact; e.g. minX 1 and maxX 3 give
                            // (6 - 2) * 15 / 2 = 30 pixels. An IllegalArgumentException from the
                            // getters yields a zero width rather than ending the paint.
                            lgr = 2 * (double) (copy.get(i).getMaxX()) - 2 * (double) (copy.get(i).getMinX());
                            lgr = lgr * fact / 2;
                        } catch (IllegalArgumentException e) {
                            lgr = 0;
                        }
                        double htr;
                        try {
                            htr = 2 * (double) (copy.get(i).getMaxY()) - 2 * (double) (copy.get(i).getMinY());
                            htr = htr * fact / 2;
                        } catch (IllegalArgumentException e) {
                            htr = 0;
                        }

                        // The top edge, -htr - minY * fact, equals -maxY * fact, so the rectangle
                        // spans minY to maxY with Y flipped for the screen.
                        g2d.fill(new Rectangle2D.Double(+point.getX() * fact, -htr - point.getY() * fact, lgr, htr));

                        //Dessin de la zone selectionnee avec un cadre epais
                        if (getSelectedIndex() > -1 && i == copy.size() - 1 && !(Boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false)) {

                            g2d.setPaint(red);
                            g2d.setStroke(boldStroke);
                            g2d.draw(new Rectangle2D.Double(+point.getX() * fact, -htr - point.getY() * fact, lgr, htr));
                            g2d.setPaint(hatching);
                            g2d.setStroke(fineStroke);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }
                }

                // Ring form centred on the plate origin: the inner radius is minX * fact and the
                // outer radius adds the zone width; e.g. minX 2 and maxX 5 give radii 30 and 75.
                // Only X bounds are used, so the zone's Y bounds have no effect here.
                if (plaqueMode != null && plaqueMode.isUsableInTasdisq()) {
                    double lgr;
                    try {
                        lgr = 2 * (double) (copy.get(i).getMaxX()) - 2 * (double) (copy.get(i).getMinX());
                        lgr = lgr * fact / 2;
                    } catch (IllegalArgumentException e) {
                        lgr = 0;
                    }

                    //Dessin de la zone
                    Area area = new Area(
                            new Ellipse2D.Double(
                                    -point.getX() * fact - lgr,
                                    -point.getX() * fact - lgr,
                                    point.getX() * fact * 2 + 2 * lgr,
                                    point.getX() * fact * 2 + 2 * lgr));
                    // Subtracting the inner disc leaves only the annulus to be filled.
                    area.subtract(new Area(new Ellipse2D.Double(
                            -point.getX() * fact,
                            -point.getX() * fact,
                            point.getX() * fact * 2,
                            point.getX() * fact * 2)));

                    g2d.fill(area);

                    //Dessin du cercle selectionne avec un cadre epais
                    if (getSelectedIndex() > -1 && i == copy.size() - 1 && !(Boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false)) {

                        g2d.setPaint(red);
                        g2d.setStroke(boldStroke);
                        // Both boundary circles are outlined, matching the inner and outer radii
                        // of the filled ring.
                        g2d.draw(new Ellipse2D.Double(
                                -point.getX() * fact,
                                -point.getX() * fact,
                                2 * point.getX() * fact,
                                2 * point.getX() * fact));
                        g2d.draw(new Ellipse2D.Double(
                                -point.getX() * fact - lgr,
                                -point.getX() * fact - lgr,
                                2 * (point.getX() * fact + lgr),
                                2 * (point.getX() * fact + lgr)));
                        g2d.setPaint(hatching);
                        g2d.setStroke(fineStroke);
                    }
                }

                // Band form: a vertical strip starting at minX * fact with the zone width, at a
                // fixed span from y -300 to 200 whatever the zone's Y bounds.
                if (plaqueMode != null && plaqueMode.isUsableInTasplan()) {
                    double lgr;
                    try {
                        lgr = (2 * (double) (copy.get(i).getMaxX()) - 2 * (double) (copy.get(i).getMinX())) * fact / 2;
                    } catch (IllegalArgumentException e) {
                        lgr = 0;
                    }

                    //Dessin de la zone
                    g2d.fill(new Rectangle2D.Double(point.getX() * fact, -300.0, lgr, 500.0));

                    if (getSelectedIndex() > -1 && i == copy.size() - 1 && !(Boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false)) {

                        g2d.setPaint(red);
                        g2d.setStroke(boldStroke);
                        g2d.draw(new Rectangle2D.Double(point.getX() * fact, -300.0, lgr, 500.0));
                        g2d.setPaint(hatching);
                        g2d.setStroke(fineStroke);
                    }

                }
            }

            // Undoes the rotation first and then the translation, the reverse of the set-up order,
            // so the transform returns to what the caller passed in. The same mode tests must be
            // used as at set-up, or the transform would not come back.
            if (plaqueMode == null || plaqueMode.needRotation()) {
                if (Tasplaq.MODULE.getPlate().getOrientation() != 0) {
                    g2d.rotate(Tasplaq.MODULE.getPlate().getOrientation() * Math.PI / 180);
                }
            }
            g2d.translate(plaqueMode == null || plaqueMode.needXTranslation() ? -Tasplaq.MODULE.getPlate().getCoordinates().getX() * fact : 0,
                    plaqueMode == null || plaqueMode.needYTranslation() ? Tasplaq.MODULE.getPlate().getCoordinates().getY() * fact : 0);
        } else {
            if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS &&
                    ((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isFrontView()) {

                // Front view needs a plate mode to choose the horizontal placement, so without
                // Tasplaq active nothing is drawn.
                if (plaqueMode == null) {
                    return;
                }

                // Vertical positions are divided by this ratio, default 1.0, to scale heights
                // relative to X.
                double xyRatio = (Double) graphicalRules.get2(GraphicalRules.DoubleKey.XY_RATIO, 1.0);

                //Valeurs de zones composees, mais ramenees en 2D en considerant uniquement la coordonnee X
                ZoneValue[] compiledValeurZones = getCompiledZoneValuesFor2D(plaqueZones.toArray(new ZoneValue[plaqueZones.size()]));

                for (int i = 0; i < copy.size(); i++) {
                    ZoneValue valeurZone = copy.get(i);
                    double x1 = valeurZone.getMinX();
                    double x2 = valeurZone.getMaxX();

                    ArrayList<Point2D> points = new ArrayList<Point2D>();

                    // Starts the polygon with its bottom edge at the plate Z level, going from x2
                    // back to x1. Tasplan shifts X by the plate's X coordinate, while Tasdisq does
                    // not.
                    if (plaqueMode != null && plaqueMode.isUsableInTasdisq()) {
                        points.add(new Point2D.Double(x2 * fact, -Tasplaq.MODULE.getPlate().getCoordinates().getZ() * fact / xyRatio));
                        points.add(new Point2D.Double(x1 * fact, -Tasplaq.MODULE.getPlate().getCoordinates().getZ() * fact / xyRatio));
                    }
                    if (plaqueMode != null && plaqueMode.isUsableInTasplan()) {
                        points.add(new Point2D.Double((x2 + Tasplaq.MODULE.getPlate().getCoordinates().getX()) * fact, -Tasplaq.MODULE.getPlate().getCoordinates().getZ() * fact / xyRatio));
                        points.add(new Point2D.Double((x1 + Tasplaq.MODULE.getPlate().getCoordinates().getX()) * fact, -Tasplaq.MODULE.getPlate().getCoordinates().getZ() * fact / xyRatio));
                    }

                    //Intersection des zones calculees avec la forme (On extrait les parties de plaque correspondant a la zone)
                    SmartList<ZoneValue> intersectingZoneValues = new SmartList<ZoneValue>();
                    // Each compiled plate zone is clipped to the current zone's range, and a null
                    // result means no overlap.
                    for (ZoneValue compiledZoneValue : compiledValeurZones) {
                        ZoneValue intersection = ZoneValue.getIntersection(compiledZoneValue, valeurZone);
                        if (intersection != null) {
                            intersectingZoneValues.add(intersection);
                        }
                    }

                    //Si aucune zone n'est definie : ajout d'une zone a epaisseur nulle
                    if (intersectingZoneValues.isEmpty()) {

                        // With no overlap, the zone still gets a flat outline of zero thickness
                        // spanning x1 to x2.
                        ZoneValue zoneValue = new ZoneValue("", x1, x2, 0, 1);
                        zoneValue.set("EpaisseurZone", 0.0);
                        intersectingZoneValues.add(zoneValue);

                    } else {
                        //Ajout des zones a epaisseur nulles aux interstices
                        for (int index = intersectingZoneValues.size() - 2; index >= 0; index--) {
                            if (intersectingZoneValues.get(index + 1).getMinX() > intersectingZoneValues.get(index).getMaxX()) {

                                ZoneValue zoneValue = new ZoneValue(
                                        intersectingZoneValues.get(index).getName(),
                                        intersectingZoneValues.get(index).getMaxX(),
                                        intersectingZoneValues.get(index + 1).getMinX(),
                                        0,
                                        1);
                                zoneValue.set("EpaisseurZone", 0.0);
                                intersectingZoneValues.add(index + 1, zoneValue);
                            }
                        }
                        //Extrapolations eventuelles au debut et a la fin
                        if (intersectingZoneValues.getFirst().getMinX() > x1) {
                            ZoneValue zoneValue = new ZoneValue(
                                    intersectingZoneValues.getFirst().getName(),
                                    x1,
                                    intersectingZoneValues.getFirst().getMinX(),
                                    0,
                                    1);
                            zoneValue.set("EpaisseurZone", 0.0);
                            intersectingZoneValues.add(0, zoneValue);
                        }
                        if (intersectingZoneValues.getLast().getMaxX() < x2) {
                            ZoneValue zoneValue = new ZoneValue(
                                    intersectingZoneValues.getLast().getName(),
                                    intersectingZoneValues.getLast().getMaxX(),
                                    x2,
                                    0,
                                    1);
                            zoneValue.set("EpaisseurZone", 0.0);
                            intersectingZoneValues.add(zoneValue);
                        }
                    }

                    for (ZoneValue intersectingZoneValue : intersectingZoneValues) {
                        // Passes 1.0 as the fallback thickness for segments without an
                        // EpaisseurZone value.
                        double height = intersectingZoneValue.get("EpaisseurZone", 1.0);

                        if (plaqueMode != null && plaqueMode.isUsableInTasdisq()) {
                            // The top edge runs left to right at Z plus thickness, closing the
                            // polygon against the bottom edge added right to left; e.g. Z 0,
                            // thickness 2, fact 15 and ratio 1 place it at y = -30.
                            points.add(new Point2D.Double(intersectingZoneValue.getMinX() * fact, -(Tasplaq.MODULE.getPlate().getCoordinates().getZ() + height) * fact / xyRatio));
                            points.add(new Point2D.Double(intersectingZoneValue.getMaxX() * fact, -(Tasplaq.MODULE.getPlate().getCoordinates().getZ() + height) * fact / xyRatio));
                        }
                        if (plaqueMode != null && plaqueMode.isUsableInTasplan()) {
                            points.add(new Point2D.Double((intersectingZoneValue.getMinX() + Tasplaq.MODULE.getPlate().getCoordinates().getX()) * fact, -(Tasplaq.MODULE.getPlate().getCoordinates().getZ() + height) * fact / xyRatio));
                            points.add(new Point2D.Double((intersectingZoneValue.getMaxX() + Tasplaq.MODULE.getPlate().getCoordinates().getX()) * fact, -(Tasplaq.MODULE.getPlate().getCoordinates().getZ() + height) * fact / xyRatio));
                        }
                    }

                    DoublePolygon plaqueZoneDesactive = new DoublePolygon(points.toArray(new Point2D[points.size()]));

                    g2d.fill(plaqueZoneDesactive);

                    // The selected zone, last in the copy, gets a red outline of width 2 after its
                    // fill.
                    if (getSelectedIndex() > -1 && i == copy.size() - 1 && !(Boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false)) {

                        g2d.setPaint(red);
                        g2d.setStroke(new AdaptiveStroke(2, graphicalRules));
                        g2d.draw(plaqueZoneDesactive);
                    }
                }
            }
        }
    }

    @Override
    public Image getKeyPicture(GraphicalRules graphicalRules) {
        // A key picture is offered when no module is active or when Tasplaq is; any other active
        // module gets null.
        if (!graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) ||
                graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE) {
            return new EasyKeyPicture(graphicalRules) {

                @Override
                protected void drawKeyPicture(Graphics2D g2d, GraphicalRules graphicalRules) {
                    Random random = new Random();
                    // Half-sizes are drawn at random between 4 and 14 pixels around the point (16,
                    // 16), so the key rectangle changes on each draw.
                    double xr = 4 + random.nextDouble() * 10;
                    double yr = 4 + random.nextDouble() * 10;
                    Rectangle2D rectangle = new Rectangle2D.Double(16 - xr, 16 - yr, 2 * xr, 2 * yr);
                    g2d.setPaint(new Hatching(new Dimension(getWidth(), getHeight())));
                    g2d.fill(rectangle);
                }
            };
        } else {
            return null;
        }
    }
}
