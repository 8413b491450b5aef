/*
 * Draws the zone values as translucent green shapes in the 2D panel. In top view it moves and
 * rotates the graphics to the plate position and orientation of Tasplaq.MODULE. Each zone is then
 * drawn as a rectangle, a ring, or a vertical band, depending on the plate mode flags, and the
 * rotation and translation are undone in reverse order. The selected zone is drawn last, on top of
 * the others, with a thick red outline. In front view, compiled zones with a non-zero
 * "EpaisseurZone" become rectangles whose vertical size is divided by the XY ratio. The legend
 * picture is built only when no module or Tasplaq.MODULE is active.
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
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Random;

public class PlateZone extends PaintZone {
	public PlateZone(ArrayList<ZoneValue> zones) {
		super(Resource.getLabel("zones_caracteristiques"), zones);
	}

	@Override
	public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
		if (!isVisible()) return;

		// The shallow copy lets the selected zone be moved without reordering _zones itself.
		ArrayList<ZoneValue> copy = (ArrayList<ZoneValue>) _zones.clone();
		if (getSelectedIndex() > -1) {
			// Moves the selected zone to the end, so it is painted over the others and the later
			// test i == copy.size() - 1 finds it; for zones A, B, C with index 0 selected, the
			// order becomes B, C, A.
			copy.add(copy.remove(getSelectedIndex()));
		}

		// The fine stroke is the default outline; the 3f stroke is used only for the selected zone
		// and is swapped back after each use.
		Stroke fineStroke = new AdaptiveStroke(graphicalRules);
		Stroke stroke = new AdaptiveStroke(3f, graphicalRules);

		// Fill is green at alpha 70 of 255; paintT is the same green at alpha 0, the fading end of
		// the band gradients.
		Paint paint = new Color(Color.GREEN.getRed(), Color.GREEN.getGreen(), Color.GREEN.getBlue(), 70);
		Paint paintT = new Color(Color.GREEN.getRed(), Color.GREEN.getGreen(), Color.GREEN.getBlue(), 0);

		// Outline color for unselected zones; paintBT is its fully transparent form for gradients.
		Paint paintB = ((Color) paint).darker().darker();
		Paint paintBT = new Color(((Color) paintB).getRed(), ((Color) paintB).getGreen(), ((Color) paintB).getBlue(), 0);
		Paint paintS = Color.RED;
		Paint paintT2 = new Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), 0);
		// Scale from model units to drawing units, so a zone edge at x = 2 is drawn at 30.
		double fact = 15d;
		// Stays null unless the active module is Tasplaq.MODULE; with null, top view draws plain
		// rectangles with translation and rotation applied, and front view draws nothing.
		Plate.PlaqueMode plaqueMode = null;
		if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE)
			plaqueMode = Tasplaq.MODULE.getPlate().getPlaqueMode();

		// Every branch below restores this stroke and paint after its outline, so the next zone
		// starts with the green fill.
		g2d.setStroke(fineStroke);
		g2d.setPaint(paint);

		// Recherche du type de graphique
		if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS) {
			// Top view: the plate transform is set up first, and every zone is drawn in
			// plate-relative coordinates.
			if (((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isTopView()) {

				// Translation du carrousel morphologique
				g2d.translate(plaqueMode != null && !plaqueMode.needXTranslation() ? 0d : Tasplaq.MODULE.getPlate().getCoordinates().getX() * fact,
						plaqueMode != null && !plaqueMode.needYTranslation() ? 0d : -Tasplaq.MODULE.getPlate().getCoordinates().getY() * fact);

				// Rotation du carrousel morphologique
				if (plaqueMode == null || plaqueMode.needRotation()) {
					// Orientation is in degrees and is negated before being turned into radians; a
					// zero orientation skips the call.
					if (Tasplaq.MODULE.getPlate().getOrientation() != 0d) {
						g2d.rotate(-Tasplaq.MODULE.getPlate().getOrientation() * Math.PI / 180d);
					}
				}

				for (int i = 0; i < copy.size(); ++i) {
					// Lower-left corner of the zone in model units; the ring and band branches use
					// only its x.
					Point2D Pt = new Point2D.Double((copy.get(i)).getMinX(), (copy.get(i)).getMinY());

					// Rectangle branch, used when no plate mode applies or the mode is usable in
					// Tasplaq.
					if (plaqueMode == null || plaqueMode.isUsableInTasplaq()) {
						try {
							double lgr;
							double htr;
							try {
								// If reading the bounds throws IllegalArgumentException, the width
								// falls back to 0 and the rectangle is degenerate; htr is handled
								// the same way.
								lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
							}
							catch (IllegalArgumentException e) {
								lgr = 0d;
							}
							try {
								htr = (copy.get(i).getMaxY() - copy.get(i).getMinY()) * fact;
							}
							catch (IllegalArgumentException e) {
								htr = 0d;
							}
							// Y is negated because screen y grows downward: for minY = 1 and maxY
							// = 3, htr = 30 and the rectangle runs from -45 to -15.
							g2d.fill(new Rectangle2D.Double(Pt.getX() * fact, -htr - (Pt.getY() * fact), lgr, htr));
							// True only for the moved selected zone, and only when the
							// NO_SELECTION rule is absent or false.
							if (getSelectedIndex() > -1 && i == copy.size() - 1 && !(boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false)) {
								g2d.setPaint(paintS);
								g2d.setStroke(stroke);
								g2d.draw(new Rectangle2D.Double(Pt.getX() * fact, -htr - (Pt.getY() * fact), lgr, htr));
								g2d.setPaint(paint);
								g2d.setStroke(fineStroke);
							}
							else {
								g2d.setPaint(paintB);
								g2d.draw(new Rectangle2D.Double(Pt.getX() * fact, -htr - (Pt.getY() * fact), lgr, htr));
								g2d.setPaint(paint);
							}

						}
						catch (ArrayIndexOutOfBoundsException ignored) {
						}
					}

					// Ring branch: centred on the plate origin, with inner radius minX * fact and
					// outer radius inner + lgr; minX = 2 and maxX = 3 give radii 30 and 45.
					if (plaqueMode != null && plaqueMode.isUsableInTasdisq()) {

						double lgr;
						try {
							lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
						}
						catch (IllegalArgumentException e) {
							lgr = 0d;
						}
						// The outer disc minus the inner disc leaves the ring to fill.
						Area tmp = new Area(new Ellipse2D.Double(-(Pt.getX() * fact) - lgr, -(Pt.getX() * fact) - lgr, (Pt.getX() * fact) * 2d + 2d * lgr, (Pt.getX() * fact) * 2d + 2d * lgr));
						tmp.subtract(new Area(new Ellipse2D.Double(-(Pt.getX() * fact), -(Pt.getX() * fact), (Pt.getX() * fact) * 2d, (Pt.getX() * fact) * 2d)));
						g2d.fill(tmp);
						if (getSelectedIndex() > -1 && i == copy.size() - 1 && !(boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false)) {
							g2d.setPaint(paintS);
							g2d.setStroke(stroke);
							g2d.draw(new Ellipse2D.Double(-(Pt.getX() * fact), -(Pt.getX() * fact), (Pt.getX() * fact) * 2d, (Pt.getX() * fact) * 2d));
							g2d.draw(new Ellipse2D.Double(-(Pt.getX() * fact) - lgr, -(Pt.getX() * fact) - lgr, (Pt.getX() * fact + lgr) * 2d, (Pt.getX() * fact + lgr) * 2d));
							g2d.setPaint(paint);
							g2d.setStroke(fineStroke);
						}
						else {
							g2d.setPaint(paintB);
							g2d.draw(new Ellipse2D.Double(-(Pt.getX() * fact), -(Pt.getX() * fact), (Pt.getX() * fact) * 2d, (Pt.getX() * fact) * 2d));
							g2d.draw(new Ellipse2D.Double(-(Pt.getX() * fact) - lgr, -(Pt.getX() * fact) - lgr, (Pt.getX() * fact + lgr) * 2d, (Pt.getX() * fact + lgr) * 2d));
							g2d.setPaint(paint);
						}
					}

					// Band branch: a vertical strip from minX * fact with width lgr, solid from
					// -200.01 to 100.01 and fading out over 100 units beyond each end.
					if (plaqueMode != null && plaqueMode.isUsableInTasplan()) {
						double lgr;
						try {
							lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
						}
						catch (IllegalArgumentException e) {
							lgr = 0d;
						}

						// The solid part overlaps the gradient parts by 0.01 at each end.
						g2d.fill(new Rectangle2D.Double(Pt.getX() * fact, -200.01, lgr, 300.02));
						// The gradient goes from the fill at y = -200 to transparent at y = -300;
						// the strip below fades from 100 to 200.
						g2d.setPaint(new GradientPaint(0, -200, (Color) paint, 0, -300, (Color) paintT));
						g2d.fill(new Rectangle2D.Double(Pt.getX() * fact, -300, lgr, 100));
						g2d.setPaint(new GradientPaint(0, 100, (Color) paint, 0, 200, (Color) paintT));
						g2d.fill(new Rectangle2D.Double(Pt.getX() * fact, 100, lgr, 100));
						// Selected band: red solid edges, then red edges fading with paintT2 along
						// both gradient parts.
						if (getSelectedIndex() > -1 && i == copy.size() - 1 && !(boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false)) {

							g2d.setPaint(paintS);
							g2d.setStroke(stroke);
							g2d.draw(new Line2D.Double(Pt.getX() * fact, -200.01, Pt.getX() * fact, 100.01));
							g2d.draw(new Line2D.Double(Pt.getX() * fact + lgr, -200.01, Pt.getX() * fact + lgr, 100.01));

							g2d.setPaint(new GradientPaint(0, -200, (Color) paintS, 0, -300, (Color) paintT2));
							g2d.draw(new Line2D.Double(Pt.getX() * fact, -200, Pt.getX() * fact, -300));
							g2d.draw(new Line2D.Double(Pt.getX() * fact + lgr, -200, Pt.getX() * fact + lgr, -300));

							g2d.setPaint(new GradientPaint(0, 100, (Color) paintS, 0, 200, (Color) paintT2));
							g2d.draw(new Line2D.Double(Pt.getX() * fact, 100, Pt.getX() * fact, 200));
							g2d.draw(new Line2D.Double(Pt.getX() * fact + lgr, 100, Pt.getX() * fact + lgr, 200));
							g2d.setPaint(paint);
							g2d.setStroke(fineStroke);
						}
						else {
							// Unselected band: the same edges in paintB, fading to paintBT.
							g2d.setPaint(paintB);
							g2d.draw(new Line2D.Double(Pt.getX() * fact, -200.01, Pt.getX() * fact, 100.01));
							g2d.draw(new Line2D.Double(Pt.getX() * fact + lgr, -200.01, Pt.getX() * fact + lgr, 100.01));

							g2d.setPaint(new GradientPaint(0, -200, (Color) paintB, 0, -300, (Color) paintBT));
							g2d.draw(new Line2D.Double(Pt.getX() * fact, -200, Pt.getX() * fact, -300));
							g2d.draw(new Line2D.Double(Pt.getX() * fact + lgr, -200, Pt.getX() * fact + lgr, -300));

							g2d.setPaint(new GradientPaint(0, 100, (Color) paintB, 0, 200, (Color) paintBT));
							g2d.draw(new Line2D.Double(Pt.getX() * fact, 100, Pt.getX() * fact, 200));
							g2d.draw(new Line2D.Double(Pt.getX() * fact + lgr, 100, Pt.getX() * fact + lgr, 200));
							g2d.setPaint(paint);
						}
					}
				}

				// Rotation du carrousel morphologique
				if (plaqueMode == null || plaqueMode.needRotation()) {
					// Reverse rotation, applied before the reverse translation so the transform
					// returns to its state on entry.
					if (Tasplaq.MODULE.getPlate().getOrientation() != 0d) {
						g2d.rotate(Tasplaq.MODULE.getPlate().getOrientation() * Math.PI / 180d);
					}
				}

				// Translation du carrousel morphologique
				g2d.translate(plaqueMode != null && !plaqueMode.needXTranslation() ? 0d : -Tasplaq.MODULE.getPlate().getCoordinates().getX() * fact,
						plaqueMode != null && !plaqueMode.needYTranslation() ? 0d : Tasplaq.MODULE.getPlate().getCoordinates().getY() * fact);

			}
			else if (((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isFrontView()) { // THIS IS THE FRONT VIEW
				// Sans mode de plaque, rien à dessiner
				if (plaqueMode == null) return;

				// Vertical positions and heights are divided by this ratio, which defaults to 1.
				double xyRatio = (double) graphicalRules.get2(GraphicalRules.DoubleKey.XY_RATIO, (Double) 1d);

				// Reads the compiled values of _zones, not the reordered copy, so front view has
				// no selection highlight.
				for (ZoneValue valeurZone : getCompiledZoneValuesFor2D(_zones.toArray(new ZoneValue[_zones.size()]))) {
					// Zones with no "EpaisseurZone" value default to 0 and are skipped.
					double height = valeurZone.get("EpaisseurZone", 0d);
					// Paint only something with height
					if (height != 0) {
						try {
							Point2D G;
							Point2D D;
							// In Tasdisq mode x is drawn as is; otherwise the plate x offset is
							// added.
							if (plaqueMode.isUsableInTasdisq()) {
								// Y is the top of the zone, -(z + height) * fact: for z = 1 and
								// height = 2 it is -45, and the rectangle spans down to -15 when
								// the ratio is 1.
								G = new Point2D.Double(fact * valeurZone.getMinX(), fact * (-Tasplaq.MODULE.getPlate().getCoordinates().getZ() - height));
								D = new Point2D.Double(fact * valeurZone.getMaxX(), fact * (-Tasplaq.MODULE.getPlate().getCoordinates().getZ() - height));
							}
							else {
								G = new Point2D.Double(fact * (valeurZone.getMinX() + Tasplaq.MODULE.getPlate().getCoordinates().getX()), fact * (-Tasplaq.MODULE.getPlate().getCoordinates().getZ() - height));
								D = new Point2D.Double(fact * (valeurZone.getMaxX() + Tasplaq.MODULE.getPlate().getCoordinates().getX()), fact * (-Tasplaq.MODULE.getPlate().getCoordinates().getZ() - height));
							}
							Rectangle2D rectangle = new Rectangle2D.Double(G.getX(), G.getY() / xyRatio, D.getX() - G.getX(), fact * height / xyRatio);
							g2d.setPaint(paint);
							g2d.fill(rectangle);

							g2d.setPaint(paintB);
							g2d.draw(rectangle);
						}
						catch (IndexOutOfBoundsException ignored) {
						}
					}
				}
			}
		}
	}

	@Override
	public Image getKeyPicture(GraphicalRules graphicalRules) {
		// Returns null when a module other than Tasplaq.MODULE is active.
		if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) != Tasplaq.MODULE) return null;
		return new EasyKeyPicture(graphicalRules) {
			@Override
			protected void drawKeyPicture(Graphics2D g2d, GraphicalRules graphicalRules) {
				Color paint = new Color(Color.GREEN.getRed(), Color.GREEN.getGreen(), Color.GREEN.getBlue(), 70);
				Color paintB = ((Color) paint).darker().darker();
				// Random half-sizes between 4 and 14 around (16, 16), so the rectangle stays
				// within 2 to 30 and differs on each call.
				Random r = new Random();
				double xr = r.nextDouble() * 10d + 4d;
				double yr = r.nextDouble() * 10d + 4d;
				Rectangle2D rectangle = new Rectangle2D.Double(16d - xr, 16d - yr, 2d * xr, 2d * yr);
				g2d.setColor(paint);
				g2d.fill(rectangle);
				g2d.setColor(paintB);
				g2d.draw(rectangle);
			}
		};
	}
}
