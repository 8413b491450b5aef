/*
 * Keeps an ordered list of PointXYZ and draws it as a closed outline in 2D graphics. Every mutator
 * calls updateCoordonnees, so the object's coordinates always equal the first point, or the origin
 * when the list is empty. getDataList exports the points as parallel x and y arrays.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.metier.PointXYZ;
import com.garralix.model.LabelModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Collections;

public class Polygon extends RentatixObject {
	private final static Color BLEU = Color.BLUE.darker();

	private Color color;
	private final ArrayList<PointXYZ> _points = new ArrayList<>();

	public Polygon() {
		this(BLEU);
	}

	public Polygon(Color color) {
		super("Polygone", 0, 0, 0, 0);
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Coordinates follow the first point, so removing that point moves the object to the next one.
	 */
	public void updateCoordonnees() {
		if (_points.size() > 0)
			setCoordinates(_points.get(0));
		else setCoordinates(0, 0, 0);
	}

	public void setPoints(PointXYZ... points) {
		_points.clear();
		// Points are appended in argument order, and duplicates are kept.
		Collections.addAll(_points, points);
		updateCoordonnees();
	}

	public void addPoint(PointXYZ point) {
		addPoints(point);
	}

	public void addPoints(PointXYZ... points) {
		Collections.addAll(_points, points);
		updateCoordonnees();
	}

	public void removePoints() {
		_points.clear();
		updateCoordonnees();
	}

	public void removePoint(PointXYZ point) {
		removePoints(point);
	}

	/**
	 * Each argument removes only the first equal point, as List.remove(Object) does; absent points
	 * are ignored.
	 */
	public void removePoints(PointXYZ... points) {
		for (PointXYZ point : points)
			_points.remove(point);
		updateCoordonnees();
	}

	/**
	 * An index out of range throws IndexOutOfBoundsException before the coordinates are updated.
	 */
	public void removePoint(int index) {
		_points.remove(index);
		updateCoordonnees();
	}

	public PointXYZ getPoint(int index) {
		return _points.get(index);
	}

	@Override
	public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
		if (!isVisible()) return;

		if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS) {
			// The panel transparency multiplies the color's own alpha and is clamped to [0, 1]:
			// alpha 128 with level 0.5 gives 0.251, then (int) 64.0 = 64.
			double currentTransparencyLevel = (double) graphicalRules.get2(GraphicalRules.DoubleKey.TRANSPARENCY_LEVEL, (Double) 1d);
			double initialTransparencyLevel = color.getAlpha() / 255d;
			double realTransparencyLevel = currentTransparencyLevel * initialTransparencyLevel;
			if (realTransparencyLevel < 0) realTransparencyLevel = 0;
			if (realTransparencyLevel > 1) realTransparencyLevel = 1;
			Color realColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), (int) (realTransparencyLevel * 255));

			g2d.setColor(realColor);
			((Graphics2D) g2d).setStroke(new AdaptiveStroke(2f, graphicalRules));
			// Same scale of 15 as the zones, with y negated; coordinates are truncated to int.
			int fact = 15;
			for (int i = 0; i < _points.size() - 1; ++i) {
				g2d.drawLine((int) (_points.get(i).getX() * fact), (int) (-_points.get(i).getY() * fact), (int) (_points.get(i + 1).getX() * fact), (int) (-_points.get(i + 1).getY() * fact));
			}

			// The closing edge is drawn only for three or more points: two points give one
			// segment, and fewer give nothing.
			if (_points.size() > 2) {
				g2d.drawLine((int) (_points.get(_points.size() - 1).getX() * fact), (int) (-_points.get(_points.size() - 1).getY() * fact), (int) (_points.get(0).getX() * fact), (int) (-_points.get(0).getY() * fact));
			}

			// Leaves the color black for later drawing.
			g2d.setColor(Color.BLACK);
		}
	}

	public int getPointsCount() {
		return _points.size();
	}

	/**
	 * Returns two arrays, x first and y second, of equal length and index-aligned with the points.
	 */
	public ArrayList<Double[]> getDataList() {
		ArrayList<Double[]> res = new ArrayList<>();
		Double x[] = new Double[_points.size()];
		Double y[] = new Double[_points.size()];
		for (int i = 0; i < _points.size(); ++i) {
			x[i] = _points.get(i).getX();
			y[i] = _points.get(i).getY();
		}
		res.add(x);
		res.add(y);
		return res;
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
