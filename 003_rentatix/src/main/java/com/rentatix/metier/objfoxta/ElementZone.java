/*
 * Draws mesh zones as translucent blue rectangles with a darker outline, only in the
 * two-dimensional top view. The zones are placed in the plate's frame by translating to the plate
 * position and rotating by its orientation, and the transform is restored afterwards. Other views
 * draw nothing, and no key picture is provided.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.Resource;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class ElementZone extends PaintZone {

    // CONSTRUCTEURS
    public ElementZone(ArrayList<ZoneValue> dataZones) {
        super(Resource.getLabel("zones_maillage"), dataZones);
    }

    // METHODES
    @Override
    public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
        if (!isVisible()) {
            return;
        }

        Stroke fineStroke = new AdaptiveStroke(graphicalRules);
        // Blue with alpha 70 makes the fill translucent, and the outline colour is this blue
        // darkened twice.
        Paint blue = new Color(Color.BLUE.getRed(), Color.BLUE.getGreen(), Color.BLUE.getBlue(), 70);
        Paint darkBlue = ((Color) blue).darker().darker();
        double fact = 15.0;

        g2d.setStroke(fineStroke);
        g2d.setPaint(blue);

        if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS &&
                ((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isTopView()) {
            // Unlike disabling zones, this translation and rotation ignore any plate mode and are
            // always applied in top view.
            g2d.translate(Tasplaq.MODULE.getPlate().getCoordinates().getX() * fact, -Tasplaq.MODULE.getPlate().getCoordinates().getY() * fact);
            if (Tasplaq.MODULE.getPlate().getOrientation() != 0) {
                g2d.rotate(-Tasplaq.MODULE.getPlate().getOrientation() * Math.PI / 180);
            }

            for (int i = 0; i < _zones.size(); i++) {

                Point2D point = new Point2D.Double(_zones.get(i).getMinX(), _zones.get(i).getMinY());

                try {
                    //Dessin de la zone
                    double lgr;
                    try {
                        // Width and height are (max - min) * fact; e.g. minY 0 and maxY 2 give a
                        // height of 30 pixels. The rectangle's top at -maxY * fact flips Y for the
                        // screen.
                        lgr = 2 * (double) (_zones.get(i).getMaxX()) - 2 * (double) (_zones.get(i).getMinX());
                        lgr = lgr * fact / 2;
                    } catch (IllegalArgumentException e) {
                        lgr = 0;
                    }
                    double htr;
                    try {
                        htr = 2 * (double) (_zones.get(i).getMaxY()) - 2 * (double) (_zones.get(i).getMinY());
                        htr = htr * fact / 2;
                    } catch (IllegalArgumentException e) {
                        htr = 0;
                    }

                    g2d.fill(new Rectangle2D.Double(point.getX() * fact, -htr - point.getY() * fact, lgr, htr));

                    // The outline is drawn in dark blue, then the fill colour is restored for the
                    // next zone.
                    g2d.setPaint(darkBlue);
                    g2d.draw(new Rectangle2D.Double(point.getX() * fact, -htr - point.getY() * fact, lgr, htr));
                    g2d.setPaint(blue);

                } catch (ArrayIndexOutOfBoundsException e) {
                }
            }

            // Undoes the rotation and then the translation, the reverse of the set-up order,
            // returning the transform to the caller's.
            if (Tasplaq.MODULE.getPlate().getOrientation() != 0) {
                g2d.rotate(Tasplaq.MODULE.getPlate().getOrientation() * Math.PI / 180);
            }
            g2d.translate(-Tasplaq.MODULE.getPlate().getCoordinates().getX() * fact, Tasplaq.MODULE.getPlate().getCoordinates().getY() * fact);
        }
    }

    @Override
    public Image getKeyPicture(GraphicalRules graphicalRules) {
        return null;
    }
}
