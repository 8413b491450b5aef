/*
 * Paints distributed-load zones of a plate onto a shared Graphics2D and supplies a small legend
 * icon for them. paint works on a copy of the inherited zone list and picks a drawing by the
 * graphics rules. In a 2D top view each zone becomes a filled, outlined rectangle, ring or band,
 * depending on the plate mode. In a 2D front view each zone becomes a polygon that follows the
 * plate thickness, taken from the plate zones given to the constructor, plus a row of arrows whose
 * lengths follow the load values. The translation and rotation applied for the top view are
 * reversed before that branch ends.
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

import java.awt.BasicStroke;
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

/**
 * Zones to paint come from the inherited _zones list; each ZoneValue carries X and Y extents and
 * named values such as ChargeZone, ChargeDebutZone, ChargeFinZone and EpaisseurZone read below.
 */
public class DistributedLoadZone extends PaintZone {
	/**
	 * Plate zones read only by the front view for thickness; the constructor stores the caller's
	 * list itself, so later changes to it show on the next paint.
	 */
	private final ArrayList<ZoneValue> plaqueZones;

	public DistributedLoadZone(final ArrayList<ZoneValue> dataZones, final ArrayList<ZoneValue> plaqueZones) {
		super(Resource.getLabel("zones_chargement_reparti"), dataZones);
		this.plaqueZones = plaqueZones;
	}

	@Override
	public void paint(final Graphics2D g2d, final Object3DContainer object3DContainer, final GraphicalRules graphicalRules) {
		if (!isVisible()) return;
		final double zoomFactor = (Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR, 1.0);
		// ArrayList.clone is shallow, so reordering the copy leaves _zones and the selected index
		// untouched while the ZoneValue objects stay shared.
		final ArrayList<ZoneValue> copy = (ArrayList<ZoneValue>) _zones.clone();
		// the selected zone is moved to the end so that it is drawn on top
		if (getSelectedIndex() > -1) copy.add(copy.remove(getSelectedIndex()));
		final Stroke fineStroke = new AdaptiveStroke(graphicalRules);
		final Stroke boldStroke = new AdaptiveStroke(3f, graphicalRules);
		// Alpha 70 keeps fills see-through where zones overlap; the alpha 0 variants serve only as
		// the faded end of the gradients.
		final Paint orange = new Color(Color.ORANGE.getRed(), Color.ORANGE.getGreen(), Color.ORANGE.getBlue(), 70);
		final Paint transparentOrange = new Color(Color.ORANGE.getRed(), Color.ORANGE.getGreen(), Color.ORANGE.getBlue(), 0);
		final Paint darkOrange = ((Color) orange).darker().darker();
		final Paint transparentDarkOrange = new Color(((Color) orange).getRed(), ((Color) orange).getGreen(), ((Color) orange).getBlue(), 0);
		final Paint red = Color.RED;
		final Paint transparentRed = new Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), 0);
		// Scale from model units to drawing units, applied to every model coordinate in both
		// views.
		double fact = 15.0;
		// Stays null unless Tasplaq is the active module; then the top view draws rectangles only
		// and the front view draws nothing, since its block also requires that module.
		Plate.PlaqueMode plaqueMode = null;
		if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE) {
			plaqueMode = Tasplaq.MODULE.getPlate().getPlaqueMode();
		}
		g2d.setStroke(fineStroke);
		g2d.setPaint(orange);
		if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS && ((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isTopView()) {
			// Moves the origin to the plate position (Y negated because screen Y grows downward),
			// then turns by minus the plate orientation converted from degrees, e.g. 90 gives
			// -π/2; the plate mode can switch each step off.
			g2d.translate(plaqueMode == null || plaqueMode.needXTranslation() ? Tasplaq.MODULE.getPlate().getCoordinates().getX() * fact : 0.0, plaqueMode == null || plaqueMode.needYTranslation() ? -Tasplaq.MODULE.getPlate().getCoordinates().getY() * fact : 0.0);
			if ((plaqueMode == null || plaqueMode.needRotation()) && Tasplaq.MODULE.getPlate().getOrientation() != 0.0) g2d.rotate(-Tasplaq.MODULE.getPlate().getOrientation() * Math.PI / 180.0);
			// The three shape blocks below are tested independently, so a mode usable in several
			// of them draws several shapes for the same zone.
			for (int i = 0; i < copy.size(); i++) {
				final Point2D point = new Point2D.Double(copy.get(i).getMinX(), copy.get(i).getMinY());
				// Rectangle top edge sits at -(minY*fact + height) because Y is flipped: minY 2,
				// maxY 3 give htr 15 and y -45, so it spans -45 to -30, the image of model Y 2 to
				// 3.
				if (plaqueMode == null || plaqueMode.isUsableInTasplaq()) try {
					double lgr, htr;
					// A ZoneValue that throws IllegalArgumentException for an extent yields a
					// zero-size side instead of aborting the whole paint.
					try {
						lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
					} catch (final IllegalArgumentException e) {
						lgr = 0.0;
					}
					try {
						htr = (copy.get(i).getMaxY() - copy.get(i).getMinY()) * fact;
					} catch (final IllegalArgumentException e) {
						htr = 0.0;
					}
					g2d.fill(new Rectangle2D.Double(point.getX() * fact, -htr - point.getY() * fact, lgr, htr));
					// The selected zone was moved to the end, so the last index is the one to
					// highlight unless NO_SELECTION is set; paint and stroke go back to orange and
					// fine afterwards so the next zone starts from the defaults.
					if (getSelectedIndex() > -1 && i == copy.size() - 1 && !(Boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false)) {
						g2d.setPaint(red);
						g2d.setStroke(boldStroke);
						g2d.draw(new Rectangle2D.Double(point.getX() * fact, -htr - point.getY() * fact, lgr, htr));
						g2d.setPaint(orange);
						g2d.setStroke(fineStroke);
					} else {
						g2d.setPaint(darkOrange);
						g2d.draw(new Rectangle2D.Double(point.getX() * fact, -htr - point.getY() * fact, lgr, htr));
						g2d.setPaint(orange);
					}
				} catch (final ArrayIndexOutOfBoundsException e) {}
				if (plaqueMode != null && plaqueMode.isUsableInTasdisq()) {
					double lgr;
					try {
						lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
					} catch (final IllegalArgumentException e) {
						lgr = 0.0;
					}
					// Ring centred on the origin: inner radius minX*fact, outer radius that plus
					// the zone width, made by subtracting the inner circle; minX 2, maxX 3 give
					// radii 30 and 45.
					final Area area = new Area(new Ellipse2D.Double(-point.getX() * fact - lgr, -point.getX() * fact - lgr, point.getX() * fact * 2.0 + 2.0 * lgr, point.getX() * fact * 2.0 + 2.0 * lgr));
					area.subtract(new Area(new Ellipse2D.Double(-point.getX() * fact, -point.getX() * fact, point.getX() * fact * 2.0, point.getX() * fact * 2.0)));
					g2d.fill(area);
					if (getSelectedIndex() > -1 && i == copy.size() - 1 && !(Boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false)) {
						g2d.setPaint(red);
						g2d.setStroke(boldStroke);
						g2d.draw(new Ellipse2D.Double(-point.getX() * fact, -point.getX() * fact, 2.0 * point.getX() * fact, 2.0 * point.getX() * fact));
						g2d.draw(new Ellipse2D.Double(-point.getX() * fact - lgr, -point.getX() * fact - lgr, 2.0 * (point.getX() * fact + lgr), 2.0 * (point.getX() * fact + lgr)));
						g2d.setPaint(orange);
						g2d.setStroke(fineStroke);
					} else {
						g2d.setPaint(darkOrange);
						g2d.draw(new Ellipse2D.Double(-point.getX() * fact, -point.getX() * fact, 2.0 * point.getX() * fact, 2.0 * point.getX() * fact));
						g2d.draw(new Ellipse2D.Double(-point.getX() * fact - lgr, -point.getX() * fact - lgr, 2.0 * (point.getX() * fact + lgr), 2.0 * (point.getX() * fact + lgr)));
						g2d.setPaint(orange);
					}
				}
				if (plaqueMode != null && plaqueMode.isUsableInTasplan()) {
					double lgr;
					try {
						lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
					} catch (final IllegalArgumentException e) {
						lgr = 0.0;
					}
					// Solid band from -200.01 to 100.01, overlapping the two 100-unit strips above
					// and below by 0.01; those strips fade from orange to fully transparent away
					// from the band.
					g2d.fill(new Rectangle2D.Double(point.getX() * fact, -200.01, lgr, 300.02));
					g2d.setPaint(new GradientPaint(0f, -200f, (Color) orange, 0f, -300f, (Color) transparentOrange));
					g2d.fill(new Rectangle2D.Double(point.getX() * fact, -300.0, lgr, 100.0));
					g2d.setPaint(new GradientPaint(0f, 100f, (Color) orange, 0f, 200f, (Color) transparentOrange));
					g2d.fill(new Rectangle2D.Double(point.getX() * fact, 100.0, lgr, 100.0));
					// Outline draws both vertical edges solid across the band, then continues them
					// with the same fade as the fill.
					if (getSelectedIndex() > -1 && i == copy.size() - 1 && !(Boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false)) {
						g2d.setPaint(red);
						g2d.setStroke(boldStroke);
						g2d.draw(new Line2D.Double(point.getX() * fact, -200.01, point.getX() * fact, 100.01));
						g2d.draw(new Line2D.Double(point.getX() * fact + lgr, -200.01, point.getX() * fact + lgr, 100.01));
						g2d.setPaint(new GradientPaint(0f, -200f, (Color) red, 0f, -300f, (Color) transparentRed));
						g2d.draw(new Line2D.Double(point.getX() * fact, -200.0, point.getX() * fact, -300.0));
						g2d.draw(new Line2D.Double(point.getX() * fact + lgr, -200.0, point.getX() * fact + lgr, -300.0));
						g2d.setPaint(new GradientPaint(0f, 100f, (Color) red, 0f, 200f, (Color) transparentRed));
						g2d.draw(new Line2D.Double(point.getX() * fact, 100.0, point.getX() * fact, 200.0));
						g2d.draw(new Line2D.Double(point.getX() * fact + lgr, 100.0, point.getX() * fact + lgr, 200.0));
						g2d.setPaint(orange);
						g2d.setStroke(fineStroke);
					} else {
						g2d.setPaint(darkOrange);
						g2d.draw(new Line2D.Double(point.getX() * fact, -200.01, point.getX() * fact, 100.01));
						g2d.draw(new Line2D.Double(point.getX() * fact + lgr, -200.01, point.getX() * fact + lgr, 100.01));
						g2d.setPaint(new GradientPaint(0f, -200f, (Color) darkOrange, 0f, -300f, (Color) transparentDarkOrange));
						g2d.draw(new Line2D.Double(point.getX() * fact, -200.0, point.getX() * fact, -300.0));
						g2d.draw(new Line2D.Double(point.getX() * fact + lgr, -200.0, point.getX() * fact + lgr, -300.0));
						g2d.setPaint(new GradientPaint(0f, 100f, (Color) darkOrange, 0f, 200f, (Color) transparentDarkOrange));
						g2d.draw(new Line2D.Double(point.getX() * fact, 100.0, point.getX() * fact, 200.0));
						g2d.draw(new Line2D.Double(point.getX() * fact + lgr, 100.0, point.getX() * fact + lgr, 200.0));
						g2d.setPaint(orange);
					}
				}
			}
			// Undoes the rotation before the translation, mirroring the setup order; the
			// conditions match the setup exactly, so every applied step is reversed and later
			// painters see the original transform.
			if ((plaqueMode == null || plaqueMode.needRotation()) && Tasplaq.MODULE.getPlate().getOrientation() != 0.0) g2d.rotate(Tasplaq.MODULE.getPlate().getOrientation() * Math.PI / 180.0);
			g2d.translate(plaqueMode == null || plaqueMode.needXTranslation() ? -Tasplaq.MODULE.getPlate().getCoordinates().getX() * fact : 0.0, plaqueMode == null || plaqueMode.needYTranslation() ? Tasplaq.MODULE.getPlate().getCoordinates().getY() * fact : 0.0);
		} else if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS && ((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isFrontView()) {
			// Every vertical model distance is divided by this ratio, letting the vertical scale
			// differ from the horizontal one.
			final double xyRatio = (Double) graphicalRules.get2(GraphicalRules.DoubleKey.XY_RATIO, 1.0);
			// Plate zones compiled by the inherited helper give the thickness profile along X that
			// the polygons and arrows sit on.
			final ZoneValue[] compiledValeurZones = getCompiledZoneValuesFor2D(plaqueZones.toArray(new ZoneValue[plaqueZones.size()]));
			try {
				if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE) {
					// The mesh is used only for the total plate length, which scales arrow count,
					// arrow size and end insets.
					final Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh) Tasplaq.MODULE.generateAutomaticMesh();
					final double plateWidth = automaticMesh.getTotalXLength();
					// Largest absolute load over all zones, so the biggest load gets the full
					// arrow length; starting at the smallest positive double keeps it positive, so
					// later divisions by it never divide by zero.
					double maximalAmplitude = Double.MIN_VALUE;
					for (final ZoneValue valeurZone : copy) {
						if (plaqueMode != null && plaqueMode.isUsableInTasdisq() && Math.abs(valeurZone.get("ChargeZone")) > maximalAmplitude) maximalAmplitude = Math.abs(valeurZone.get("ChargeZone"));
						if (plaqueMode != null && plaqueMode.isUsableInTasplan()) {
							if (Math.abs(valeurZone.get("ChargeDebutZone")) > maximalAmplitude) maximalAmplitude = Math.abs(valeurZone.get("ChargeDebutZone"));
							if (Math.abs(valeurZone.get("ChargeFinZone")) > maximalAmplitude) maximalAmplitude = Math.abs(valeurZone.get("ChargeFinZone"));
						}
					}
					for (int i = 0; i < copy.size(); i++) {
						final ZoneValue valeurZone = copy.get(i);
						final double x1 = valeurZone.getMinX();
						final double x2 = valeurZone.getMaxX();
						final ArrayList<Point2D> points = new ArrayList<Point2D>();
						// Polygon starts with two points on the plate base at height Z, from x2
						// back to x1, then follows the stepped top edge left to right; Tasplan
						// modes shift X by the plate X coordinate.
						if (plaqueMode != null && plaqueMode.isUsableInTasdisq()) points.add(new Point2D.Double(x2 * fact, -Tasplaq.MODULE.getPlate().getCoordinates().getZ() * fact / xyRatio));
						if (plaqueMode != null && plaqueMode.isUsableInTasdisq()) points.add(new Point2D.Double(x1 * fact, -Tasplaq.MODULE.getPlate().getCoordinates().getZ() * fact / xyRatio));
						if (plaqueMode != null && plaqueMode.isUsableInTasplan()) points.add(new Point2D.Double((x2 + Tasplaq.MODULE.getPlate().getCoordinates().getX()) * fact, -Tasplaq.MODULE.getPlate().getCoordinates().getZ() * fact / xyRatio));
						if (plaqueMode != null && plaqueMode.isUsableInTasplan()) points.add(new Point2D.Double((x1 + Tasplaq.MODULE.getPlate().getCoordinates().getX()) * fact, -Tasplaq.MODULE.getPlate().getCoordinates().getZ() * fact / xyRatio));
						// Each compiled plate zone is clipped to this load zone's X range; a null
						// intersection means no overlap.
						final SmartList<ZoneValue> intersectingZoneValues = new SmartList<ZoneValue>();
						for (final ZoneValue compiledZoneValue : compiledValeurZones) {
							final ZoneValue intersection = ZoneValue.getIntersection(compiledZoneValue, valeurZone);
							if (intersection != null) intersectingZoneValues.add(intersection);
						}
						// gaps between plate zones are filled with zero-thickness zones
						if (intersectingZoneValues.isEmpty()) {
							final ZoneValue zoneValue = new ZoneValue("", x1, x2, 0.0, 1.0);
							zoneValue.set("EpaisseurZone", 0.0);
							intersectingZoneValues.add(zoneValue);
						} else {
							// Gaps are found by comparing neighbours and filled with
							// zero-thickness pieces; walking backward keeps an insertion at
							// index+1 from shifting pairs not yet compared, e.g. pieces 0–2 and
							// 3–5 get a 2–3 piece between them.
							for (int index = intersectingZoneValues.size() - 2; index >= 0; index--)
								if (intersectingZoneValues.get(index + 1).getMinX() > intersectingZoneValues.get(index).getMaxX()) {
									final ZoneValue zoneValue = new ZoneValue(intersectingZoneValues.get(index).getName(), intersectingZoneValues.get(index).getMaxX(), intersectingZoneValues.get(index + 1).getMinX(), 0.0, 1.0);
									zoneValue.set("EpaisseurZone", 0.0);
									intersectingZoneValues.add(index + 1, zoneValue);
								}
							// Leading and trailing gaps are filled too, so the top edge spans the
							// whole load zone from x1 to x2.
							if (intersectingZoneValues.getFirst().getMinX() > x1) {
								final ZoneValue zoneValue = new ZoneValue(intersectingZoneValues.getFirst().getName(), x1, intersectingZoneValues.getFirst().getMinX(), 0.0, 1.0);
								zoneValue.set("EpaisseurZone", 0.0);
								intersectingZoneValues.add(0, zoneValue);
							}
							if (intersectingZoneValues.getLast().getMaxX() < x2) {
								final ZoneValue zoneValue = new ZoneValue(intersectingZoneValues.getLast().getName(), intersectingZoneValues.getLast().getMaxX(), x2, 0.0, 1.0);
								zoneValue.set("EpaisseurZone", 0.0);
								intersectingZoneValues.add(zoneValue);
							}
						}
						for (final ZoneValue intersectingZoneValue : intersectingZoneValues) {
							// Pieces without a thickness count as 1.0; zero-thickness gap pieces
							// bring the top edge down onto the base line.
							final double height = intersectingZoneValue.get("EpaisseurZone", 1.0);
							if (plaqueMode != null && plaqueMode.isUsableInTasdisq()) points.add(new Point2D.Double(intersectingZoneValue.getMinX() * fact, -(Tasplaq.MODULE.getPlate().getCoordinates().getZ() + height) * fact / xyRatio));
							if (plaqueMode != null && plaqueMode.isUsableInTasdisq()) points.add(new Point2D.Double(intersectingZoneValue.getMaxX() * fact, -(Tasplaq.MODULE.getPlate().getCoordinates().getZ() + height) * fact / xyRatio));
							if (plaqueMode != null && plaqueMode.isUsableInTasplan()) points.add(new Point2D.Double((intersectingZoneValue.getMinX() + Tasplaq.MODULE.getPlate().getCoordinates().getX()) * fact, -(Tasplaq.MODULE.getPlate().getCoordinates().getZ() + height) * fact / xyRatio));
							if (plaqueMode != null && plaqueMode.isUsableInTasplan()) points.add(new Point2D.Double((intersectingZoneValue.getMaxX() + Tasplaq.MODULE.getPlate().getCoordinates().getX()) * fact, -(Tasplaq.MODULE.getPlate().getCoordinates().getZ() + height) * fact / xyRatio));
						}
						// Reset per zone because the previous zone's highlight or arrows leave
						// another paint set.
						g2d.setPaint(orange);
						final DoublePolygon doublePolygon = new DoublePolygon(points.toArray(new Point2D[points.size()]));
						g2d.fill(doublePolygon);
						if (getSelectedIndex() > -1 && i == copy.size() - 1 && !(Boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false)) {
							g2d.setPaint(red);
							g2d.setStroke(new AdaptiveStroke(2f, graphicalRules));
							g2d.draw(doublePolygon);
						}

						// Arrows are skipped when every load value relevant to the active mode is
						// zero; with no plate mode the test passes but all lengths stay zero.
						if ((plaqueMode == null || !plaqueMode.isUsableInTasdisq() || valeurZone.get("ChargeZone") != 0.0) && (plaqueMode == null || !plaqueMode.isUsableInTasplan() || valeurZone.get("ChargeDebutZone") != 0.0 || valeurZone.get("ChargeFinZone") != 0.0)) {
							// Arrow count grows with the zone's share of plate length, at least 2
							// and truncated: plate length 10 and zone length 5 give 4.2, so 4
							// arrows, while zone length 1 gives 0.84, so 2.
							final double[] xs = new double[(int) Math.max(Math.abs((x2 - x1) * 1.2 / plateWidth * 7.0), 2.0)];
							for (int j = 0; j < xs.length; j++) {
								// Samples are evenly spaced from x1 to x2 inclusive; Tasplan
								// samples are shifted by the plate X coordinate like the polygon.
								if (plaqueMode != null && plaqueMode.isUsableInTasdisq()) xs[j] = (x2 - x1) * j / (xs.length - 1) + x1;
								if (plaqueMode != null && plaqueMode.isUsableInTasplan()) xs[j] = (x2 - x1) * j / (xs.length - 1) + x1 + Tasplaq.MODULE.getPlate().getCoordinates().getX();
							}
							// First and last samples move inward by plateWidth/50 (0.2 for length
							// 10), so end arrows sit inside the zone edges.
							xs[0] += 0.1 * plateWidth / 5.0;
							xs[xs.length - 1] -= 0.1 * plateWidth / 5.0;
							final double[] ys = new double[xs.length];
							for (int j = 0; j < ys.length; j++) {
								final double temp = (double) j / (xs.length - 1);
								// Arrow length is 10*plateWidth scaled by load over maximum;
								// Tasplan interpolates linearly from start to end load, so length
								// 10, start 2, end -4 and maximum 4 give 50 at the first sample
								// and -100 at the last.
								if (plaqueMode != null && plaqueMode.isUsableInTasdisq()) ys[j] = 50.0 * plateWidth / 5.0 * valeurZone.get("ChargeZone") / maximalAmplitude;
								if (plaqueMode != null && plaqueMode.isUsableInTasplan()) ys[j] = 50.0 * plateWidth / 5.0 * (temp * valeurZone.get("ChargeFinZone") / maximalAmplitude + (1.0 - temp) * valeurZone.get("ChargeDebutZone") / maximalAmplitude);
							}
							// 1 when both ends are non-negative, -1 when both are non-positive and
							// 0 when the sign changes; it decides how zero samples are drawn.
							int curveAllure;
							if (ys[0] >= 0.0 && ys[ys.length - 1] >= 0.0) curveAllure = 1;
							else if (ys[0] <= 0.0 && ys[ys.length - 1] <= 0.0) curveAllure = -1;
							else curveAllure = 0;
							final ArrayList<Point2D> coordinates = new ArrayList<Point2D>();
							// Clearance below the plate for downward-drawn arrows; it shrinks as
							// the zoom factor grows.
							final double graduationsOffset = 14.0 / zoomFactor;
							for (int j = 0; j < ys.length; j++) {
								// Takes the thickest compiled plate zone under the sample,
								// un-shifting Tasplan samples back to plate coordinates before the
								// containment test; a NullPointerException falls back to the load
								// zone's own thickness.
								double initialHeight = 0.0;
								try {
									for (final ZoneValue valeurZone1 : compiledValeurZones)
										if (valeurZone1.contains(xs[j] - (plaqueMode != null && plaqueMode.isUsableInTasplan() ? Tasplaq.MODULE.getPlate().getCoordinates().getX() : 0.0), 0.0) && valeurZone1.get("EpaisseurZone", 1.0) > initialHeight) initialHeight = valeurZone1.get("EpaisseurZone", 1.0);
								} catch (final NullPointerException e) {
									initialHeight = valeurZone.get("EpaisseurZone", 1.0);
								}
								// No plate under the sample counts as thickness 1, so arrows still
								// stop above a nominal surface.
								if (initialHeight == 0.0) initialHeight = 1.0;
								// Thickness is turned into an absolute height by adding the plate
								// Z coordinate.
								initialHeight += Tasplaq.MODULE.getPlate().getCoordinates().getZ();
								// each sample is drawn as an arrow: shaft, then both head strokes
								if (ys[j] > 0.0 || ys[j] == 0.0 && curveAllure == 1) {
									if (ys[j] == 0.0) ys[j] += plateWidth / 5.0;
									// Seven points per arrow: shaft top, tip 1.5*plateWidth/5
									// above the surface, right barb, tip, left barb, tip, shaft
									// top; ending at the shaft top lets the link to the next
									// arrow's first point trace the load envelope.
									coordinates.add(new Point2D.Double(xs[j] * fact, -initialHeight * fact / xyRatio - ys[j] - 1.5 * plateWidth / 5.0));
									coordinates.add(new Point2D.Double(xs[j] * fact, -initialHeight * fact / xyRatio - 1.5 * plateWidth / 5.0));
									coordinates.add(new Point2D.Double(xs[j] * fact + 3.0 * plateWidth / 5.0, -initialHeight * fact / xyRatio - 3.0 * plateWidth / 5.0));
									coordinates.add(new Point2D.Double(xs[j] * fact, -initialHeight * fact / xyRatio - 1.5 * plateWidth / 5.0));
									coordinates.add(new Point2D.Double(xs[j] * fact - 3.0 * plateWidth / 5.0, -initialHeight * fact / xyRatio - 3.0 * plateWidth / 5.0));
									coordinates.add(new Point2D.Double(xs[j] * fact, -initialHeight * fact / xyRatio - 1.5 * plateWidth / 5.0));
									coordinates.add(new Point2D.Double(xs[j] * fact, -initialHeight * fact / xyRatio - ys[j] - 1.5 * plateWidth / 5.0));
								} else if (ys[j] < 0.0 || ys[j] == 0.0 && curveAllure == -1) {
									if (ys[j] == 0.0) ys[j] -= plateWidth / 5.0;
									// Negative samples hang below the plate base, measured from
									// plate Z only, plus the graduation clearance; -ys is
									// positive, so the shaft runs downward and the tip points up
									// at the underside.
									coordinates.add(new Point2D.Double(xs[j] * fact, -Tasplaq.MODULE.getPlate().getCoordinates().getZ() * fact / xyRatio - ys[j] + 1.5 * plateWidth / 5.0 + graduationsOffset));
									coordinates.add(new Point2D.Double(xs[j] * fact, -Tasplaq.MODULE.getPlate().getCoordinates().getZ() * fact / xyRatio + 1.5 * plateWidth / 5.0 + graduationsOffset));
									coordinates.add(new Point2D.Double(xs[j] * fact + 3.0 * plateWidth / 5.0, -Tasplaq.MODULE.getPlate().getCoordinates().getZ() * fact / xyRatio + 3.0 * plateWidth / 5.0 + graduationsOffset));
									coordinates.add(new Point2D.Double(xs[j] * fact, -Tasplaq.MODULE.getPlate().getCoordinates().getZ() * fact / xyRatio + 1.5 * plateWidth / 5.0 + graduationsOffset));
									coordinates.add(new Point2D.Double(xs[j] * fact - 3.0 * plateWidth / 5.0, -Tasplaq.MODULE.getPlate().getCoordinates().getZ() * fact / xyRatio + 3.0 * plateWidth / 5.0 + graduationsOffset));
									coordinates.add(new Point2D.Double(xs[j] * fact, -Tasplaq.MODULE.getPlate().getCoordinates().getZ() * fact / xyRatio + 1.5 * plateWidth / 5.0 + graduationsOffset));
									coordinates.add(new Point2D.Double(xs[j] * fact, -Tasplaq.MODULE.getPlate().getCoordinates().getZ() * fact / xyRatio - ys[j] + 1.5 * plateWidth / 5.0 + graduationsOffset));
								} else coordinates.add(new Point2D.Double(xs[j] * fact, (-initialHeight - Tasplaq.MODULE.getPlate().getCoordinates().getZ()) * fact / xyRatio / 2.0 + graduationsOffset / 2.0));
							}
							// The polyline is drawn twice, wide dark orange then narrow bright
							// orange on top, giving an outlined stroke.
							g2d.setPaint(darkOrange);
							g2d.setStroke(new AdaptiveStroke(4f, BasicStroke.JOIN_ROUND, BasicStroke.CAP_ROUND, graphicalRules));
							for (int j = 1; j < coordinates.size(); j++)
								g2d.draw(new Line2D.Double(coordinates.get(j - 1), coordinates.get(j)));
							g2d.setPaint(Color.ORANGE);
							g2d.setStroke(new AdaptiveStroke(2f, BasicStroke.JOIN_ROUND, BasicStroke.CAP_ROUND, graphicalRules));
							for (int j = 1; j < coordinates.size(); j++)
								g2d.draw(new Line2D.Double(coordinates.get(j - 1), coordinates.get(j)));
						}
						
					}
				}
			} catch (final Exception e) {}
		}
	}

	@Override
	public Image getKeyPicture(final GraphicalRules graphicalRules) {
		// Null only when another module is active; without an active-module key an icon is still
		// built.
		if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) != Tasplaq.MODULE) return null;
		return new RentatixObject.EasyKeyPicture(graphicalRules) {
			@Override
			protected void drawKeyPicture(final Graphics2D g2d, final GraphicalRules graphicalRules) {
				Color orange = new Color(Color.ORANGE.getRed(), Color.ORANGE.getGreen(), Color.ORANGE.getBlue(), 70);
				Color darkOrange = orange.darker().darker();
				// Unseeded, so icon sizes and arrow lengths change each time the icon is drawn.
				final Random random = new Random();

				// Rectangle centred on (16, 16) with half-sizes drawn between 4 and 14.
				if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
					final double xr = random.nextDouble() * 10.0 + 4.0;
					final double yr = random.nextDouble() * 10.0 + 4.0;
					final Rectangle2D rectangle = new Rectangle2D.Double(16.0 - xr, 16.0 - yr, 2.0 * xr, 2.0 * yr);
					g2d.setColor(orange);
					g2d.fill(rectangle);
					g2d.setColor(darkOrange);
					g2d.draw(rectangle);
				} else if (((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE, GraphicalPanel.ViewType.GLOBAL_TOP_VIEW)).isFrontView()) {
					orange = Color.ORANGE;
					// Offsets between -10 and 10 put each shaft top between y 1 and 21, while both
					// tips stay at y 30.
					final double x1r = random.nextDouble() * 20.0 - 10.0;
					final double x2r = random.nextDouble() * 20.0 - 10.0;
					final Point2D[] points = new Point2D[14];
					// Each arrow follows the same seven-point path as in paint: shaft, tip, barb,
					// tip, barb, tip, back up the shaft.
					points[0] = new Point2D.Double(8.0, 11.0 + x1r);
					points[1] = new Point2D.Double(8.0, 30.0);
					points[2] = new Point2D.Double(4.0, 28.0);
					points[3] = new Point2D.Double(8.0, 30.0);
					points[4] = new Point2D.Double(12.0, 28.0);
					points[5] = new Point2D.Double(8.0, 30.0);
					points[6] = new Point2D.Double(8.0, 11.0 + x1r);

					points[7] = new Point2D.Double(24.0, 11.0 + x2r);
					points[8] = new Point2D.Double(24.0, 30.0);
					points[9] = new Point2D.Double(20.0, 28.0);
					points[10] = new Point2D.Double(24.0, 30.0);
					points[11] = new Point2D.Double(28.0, 28.0);
					points[12] = new Point2D.Double(24.0, 30.0);
					points[13] = new Point2D.Double(24.0, 11.0 + x2r);
					// Same two-pass outline as the front-view arrows: thick dark stroke first,
					// thin bright stroke over it.
					g2d.setColor(darkOrange);
					g2d.setStroke(new java.awt.BasicStroke(3.0f, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
					for (int i = 1; i < points.length; i++)
						g2d.draw(new Line2D.Double(points[i - 1], points[i]));
					g2d.setColor(orange);
					g2d.setStroke(new java.awt.BasicStroke(1.5f, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
					for (int i = 1; i < points.length; i++)
						g2d.draw(new Line2D.Double(points[i - 1], points[i]));
				} else {
					// Other views, including the top view assumed when no view type is set, get
					// the same random rectangle as the 3D case.
					final double xr = random.nextDouble() * 10.0 + 4.0;
					final double yr = random.nextDouble() * 10.0 + 4.0;
					final Rectangle2D rectangle = new Rectangle2D.Double(16.0 - xr, 16.0 - yr, 2.0 * xr, 2.0 * yr);
					g2d.setColor(orange);
					g2d.fill(rectangle);
					g2d.setColor(darkOrange);
					g2d.draw(rectangle);
				}
			}
		};
	}
}
