/*
 * Marks the minimal corner (min x, min y) of each zone with a small dot, drawn only in 2D top
 * views. Drawing happens in the plate's frame. The graphics is translated by the plate position
 * and rotated by its orientation. After the loop the rotation and translation are undone in
 * reverse order, so the caller gets back the transform it passed in.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.Resource;
import com.garralix.Tools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

public class NodeZone extends PaintZone {

    /**
     * Dessine un point au coin minimal de chaque zone, uniquement en vue de dessus 2D.
     */
    @Override
    public void paint(final Graphics2D g2d, final Object3DContainer object3DContainer, final GraphicalRules graphicalRules) {
	if (!isVisible()) {
	    return;
	}
	// Scale from model units to drawing units; y is negated throughout because screen y grows
	// downwards.
	final double fact = 15.0;
	Color midYellow = Tools.getMidColor(Color.YELLOW, Color.ORANGE);

	// The stroke is set before the view test, so it stays changed even when nothing is drawn.
	g2d.setStroke(new AdaptiveStroke(graphicalRules));

	if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) != GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS || !((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isTopView()) {
	    return;
	}

	g2d.translate(Tasplaq.MODULE.getPlate().getCoordinates().getX() * fact, -Tasplaq.MODULE.getPlate().getCoordinates().getY() * fact);
	if (Tasplaq.MODULE.getPlate().getOrientation() != 0) {
	    // Orientation is in degrees and converted to radians: 90 gives -π/2.
	    g2d.rotate(-Tasplaq.MODULE.getPlate().getOrientation() * Math.PI / 180);
	}
	for (int i = 0; i < _zones.size(); i++) {
	    // Dividing by the zoom keeps the dot the same size on screen: zoom 2 gives radius 1.5 in
	    // drawing units.
	    double radius = 3 / (Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR);
	    Point2D[] points = new Point2D[1];
	    points[0] = new Point2D.Double(_zones.get(i).getMinX(), _zones.get(i).getMinY());
	    for (int j = 0; j < points.length; j++) {
		Ellipse2D ellipse = new Ellipse2D.Double(points[j].getX() * fact - radius, -points[j].getY() * fact - radius, radius * 2, radius * 2);
		g2d.setPaint(midYellow);
		g2d.fill(ellipse);
		g2d.setPaint(Color.RED);
		g2d.draw(ellipse);
	    }
	}
	if (Tasplaq.MODULE.getPlate().getOrientation() != 0) {
	    g2d.rotate(Tasplaq.MODULE.getPlate().getOrientation() * Math.PI / 180);
	}
	// Undoing the translation only after undoing the rotation restores the transform exactly.
	g2d.translate(-Tasplaq.MODULE.getPlate().getCoordinates().getX() * fact, Tasplaq.MODULE.getPlate().getCoordinates().getY() * fact);
    }

    @Override
    public Image getKeyPicture(final GraphicalRules graphicalRules) {
	return null;
    }

    public NodeZone(final ArrayList<ZoneValue> zones) {
	// The zones list must not be null; PaintZone rejects it with IllegalArgumentException.
	super(Resource.getLabel("zones_maillage"), zones);
    }
}
