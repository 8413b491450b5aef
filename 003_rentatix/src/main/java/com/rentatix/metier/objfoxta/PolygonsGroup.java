/*
 * Shows a list of polygons as one labelled object. Painting is skipped when the group is hidden;
 * otherwise it is handed to each polygon in list order.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.garralix.Resource;
import com.garralix.model.LabelModel;

import java.awt.Graphics2D;
import java.awt.Image;
import java.util.ArrayList;

public class PolygonsGroup extends RentatixObject {
	private final static String POLYGONES = Resource.getLabel("objet_polygones");
	private final ArrayList<Polygon> _polygones;

	public PolygonsGroup(ArrayList<Polygon> poly) {
		super(POLYGONES);
		// Keeps the caller's list itself, so later changes to it show up when painting.
		_polygones = poly;
	}

	@Override
	public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
		if (!isVisible()) return;

		for (int i = 0; i < _polygones.size(); ++i) {
			// The container is passed as null; Polygon.paint does not use it, and each polygon
			// checks its own visibility.
			_polygones.get(i).paint(g2d, null, graphicalRules);
		}

	}

	@Override
	public LabelModel getLabelModelForShowList() {
		return new RentatixObjectLabelModelBridge();
	}

	@Override
	public Image getKeyPicture(GraphicalRules graphicalRules) {
		return null;
	}
}
