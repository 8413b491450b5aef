/*
 * Draws plate-analysis results as colored dots over a scaled drawing of a mesh, with a color
 * legend and a tooltip that follows the pointer. The constructor stores one default value range
 * per physical quantity and sizes the mesh. setResults picks the quantity, resets the color range
 * to that quantity's default, and fills the inherited colors map with one color per result point
 * through a new GradientManager. setColorsRange recolors the points already in that map.
 * paintComponent reads the map under the same lock that both setters hold while rebuilding it.
 */
package com.rentatix.gui.resultpanel;

import com.rentatix.gui.AbstractFontShape;
import com.rentatix.gui.FontShape;
import com.rentatix.gui.GUIConstants;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.objfoxta.Mesh;
import com.rentatix.metier.result.Result3D;
import com.garralix.GUIFactory;
import com.garralix.GradientManager;
import com.garralix.Resource;
import com.garralix.Tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.text.ParseException;
import java.util.Set;

import javax.swing.text.NumberFormatter;

import org.jfree.data.Range;

public class TasplaqPointsCloud extends AbstractPointsCloud {

	/**
	 * Default value range for each physical quantity; the constructor ensures that lower is below
	 * upper in each one.
	 */
	protected final Range flecheRange;
	protected final Range momentXRange;
	protected final Range momentYRange;
	protected final Range tassementRange;
	protected final Range reactionRange;
	protected final Range reactionAppuisSurfaciquesRange;

	protected Range currentValuesRange;
	/**
	 * Range that drives the gradient and the legend labels; setColorsRange can move it away from
	 * the quantity's default.
	 */
	protected Range currentColorsRange;
	protected PhysicalQuantity physicalQuantity;

	protected final Mesh mesh;

	/**
	 * Mesh size estimated at 15 pixels per unit of length; paintComponent divides by these values.
	 */
	protected double _largeurMaillagePixels;
	protected double _hauteurMaillagePixels;

	public TasplaqPointsCloud(Mesh maillage, Range flecheRange, Range momentXRange,
		Range momentYRange, Range tassementRange, Range reactionRange,
		Range reactionAppuisSurfaciquesRange) {

		// A flat or inverted range gets a tiny nonzero span so the gradient has something to
		// spread over, e.g. [2, 2] becomes [2, 2 + 1e-10] and [5, 3] becomes [5, 5 + 1e-10].
		if (flecheRange.getLowerBound() >= flecheRange.getUpperBound()) {
			flecheRange = new Range(flecheRange.getLowerBound(), flecheRange.getLowerBound() + 1E-10);
		}
		if (momentXRange.getLowerBound() >= momentXRange.getUpperBound()) {
			momentXRange = new Range(momentXRange.getLowerBound(), momentXRange.getLowerBound() + 1E-10);
		}
		if (momentYRange.getLowerBound() >= momentYRange.getUpperBound()) {
			momentYRange = new Range(momentYRange.getLowerBound(), momentYRange.getLowerBound() + 1E-10);
		}
		if (tassementRange.getLowerBound() >= tassementRange.getUpperBound()) {
			tassementRange = new Range(tassementRange.getLowerBound(), tassementRange.getLowerBound() + 1E-10);
		}
		if (reactionRange.getLowerBound() >= reactionRange.getUpperBound()) {
			reactionRange = new Range(reactionRange.getLowerBound(), reactionRange.getLowerBound() + 1E-10);
		}
		if (reactionAppuisSurfaciquesRange.getLowerBound() >=
			reactionAppuisSurfaciquesRange.getUpperBound()) {
			reactionAppuisSurfaciquesRange = new Range(reactionAppuisSurfaciquesRange.getLowerBound(),
				reactionAppuisSurfaciquesRange.getLowerBound() + 1E-10);
		}

		this.flecheRange = flecheRange;
		this.momentXRange = momentXRange;
		this.momentYRange = momentYRange;
		this.tassementRange = tassementRange;
		this.reactionRange = reactionRange;
		this.reactionAppuisSurfaciquesRange = reactionAppuisSurfaciquesRange;

		// The view starts on FLECHE, so both current ranges start as flecheRange.
		this.currentValuesRange = flecheRange;
		this.currentColorsRange = currentValuesRange;

		this.physicalQuantity = PhysicalQuantity.FLECHE;

		this.mesh = maillage;

		// For example, a mesh 8 units long gives 120; a zero or negative length is raised to 1 so
		// the later division never divides by zero.
		this._largeurMaillagePixels = this.mesh.getXLength() * 15;
		if (this._largeurMaillagePixels <= 0) {
			this._largeurMaillagePixels = 1;
		}

		this._hauteurMaillagePixels = this.mesh.getYWidth() * 15;
		if (this._hauteurMaillagePixels <= 0) {
			this._hauteurMaillagePixels = 1;
		}
	}

	public NumberFormatter getNumberFormatter() {
		return this.getNumberFormatter(physicalQuantity);
	}

	/**
	 * FLECHE and TASSEMENT values are labelled in scientific notation; all other quantities use
	 * the decimal formatter.
	 */
	public NumberFormatter getNumberFormatter(PhysicalQuantity physicalQuantity) {
		if (physicalQuantity == PhysicalQuantity.FLECHE ||
			physicalQuantity == PhysicalQuantity.TASSEMENT) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else {
			return GUIFactory.DECIMAL_FORMATTER_0;
		}
	}

	public Color[] getColors() {
		return this.getColors(physicalQuantity);
	}

	public Color[] getColors(PhysicalQuantity physicalQuantity)
	{
		// FLECHE and TASSEMENT use the palette in reverse order, which flips which end of their
		// range gets which color.
		if (physicalQuantity == PhysicalQuantity.FLECHE ||
			physicalQuantity == PhysicalQuantity.TASSEMENT) {
			return (Color[]) Tools.reverseArray(STANDARD_COLORS);
		} else {
			return STANDARD_COLORS;
		}
	}

	public Range getColorsRange() {
		return currentColorsRange;
	}

	public Range getDefaultColorsRange() {
		return this.getDefaultColorsRange(physicalQuantity);
	}

	/**
	 * A null quantity or any value not tested here falls through to
	 * reactionAppuisSurfaciquesRange.
	 */
	public Range getDefaultColorsRange(PhysicalQuantity physicalQuantity) {
		if (physicalQuantity == PhysicalQuantity.FLECHE ) {
			return flecheRange;
		} else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
			return momentXRange;
		} else if (physicalQuantity == PhysicalQuantity.MOMENT_Y) {
			return momentYRange;
		} else if (physicalQuantity == PhysicalQuantity.TASSEMENT) {
			return tassementRange;
		} else if (physicalQuantity == PhysicalQuantity.REACTION) {
			return reactionRange;
		} else {
			return reactionAppuisSurfaciquesRange;
		}
	}

	public void setColorsRange(Range range) {
		// A flat or inverted range is widened by 1e-10, in the same way as in the constructor.
		if (range.getLowerBound() >= range.getUpperBound()) {
			currentColorsRange = new Range(range.getLowerBound(), range.getLowerBound() + 1E-10);
		} else {
			currentColorsRange = range;
		}

		synchronized (colors) {
			Set<PointXYZ> pointsSet = colors.keySet();
			// The keys are copied to an array before clear() so that the existing points survive
			// and can be recolored without reloading the results.
			PointXYZ[] points = pointsSet.toArray(new PointXYZ[pointsSet.size()]);
			colors.clear();

			gradientManager = new GradientManager(this.getColors(),
			                   currentColorsRange.getLowerBound(), currentColorsRange.getUpperBound());

			for (int i = 0; i < points.length; i++) {
				PointXYZ point = points[i];
				// Values within 1e-10 of zero are marked transparent, and paintComponent skips
				// them, except for TASSEMENT, where a zero value is still drawn.
				if (physicalQuantity != PhysicalQuantity.TASSEMENT &&
				    Tools.areApproximatelyEqual(point.getZ(), 0, 1E-10)) {
					colors.put(point, TRANSPARENT_COLOR);
				} else {
					colors.put(point, gradientManager.getColorForValue(point.getZ(), true));
				}
			}
		}

		repaint();
	}

	public void setResults(Result3D res, PhysicalQuantity physicalQuantity) {
		this.physicalQuantity = physicalQuantity;
		setResults(res);
	}

	/**
	 * Uses the current physicalQuantity, so the quantity must be set first, as the public overload
	 * does; any custom range from setColorsRange is replaced by the default.
	 */
	protected void setResults(Result3D res) {
		synchronized (colors) {
			units = res.getUnitString();
			name = res.getName();
			colors.clear();

			currentValuesRange = this.getDefaultColorsRange();
			currentColorsRange = currentValuesRange;

			gradientManager = new GradientManager(this.getColors(),
				currentColorsRange.getLowerBound(), currentColorsRange.getUpperBound());

			for (int i = 0; i < res.size(); i++) {
				PointXYZ point = res.getPointXYVal(i);
				if (physicalQuantity != PhysicalQuantity.TASSEMENT &&
				    Tools.areApproximatelyEqual(point.getZ(), 0, 1E-10)) {
					colors.put(point, TRANSPARENT_COLOR);
				} else {
					colors.put(point, gradientManager.getColorForValue(point.getZ(), true));

				}
			}
		}

		repaint();
	}

	public void paintComponent(Graphics g) {
		superPaintComponent(g);

		Graphics2D g2d = (Graphics2D) g;

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, getWidth(), getHeight());

		Rectangle bounds = getBounds();

		// Nothing beyond the white background is drawn unless there is room for the 20 px left
		// margin plus the 160 px legend column, and the 30 px of vertical margins.
		if (bounds.getWidth() <= 180 || bounds.getHeight() <= 30) {
			return;
		}

		// Each ratio compares the free area with the mesh's pixel estimate, and the smaller one
		// picks the limiting side, e.g. 580×330 bounds leave 400×300; a 10×5 mesh gives 150×75, so
		// 2.67 < 4 and the width limits.
		double horizontalRatio = (bounds.getWidth() - 20 - 160) / _largeurMaillagePixels;
		double verticalRatio = (bounds.getHeight() - 20 - 10) / _hauteurMaillagePixels;

		double[] xCoordinates = mesh.getXCoordinates();
		double[] yCoordinates = mesh.getYCoordinates();
		double[] xRealCoordinates = new double[xCoordinates.length];
		double[] yRealCoordinates = new double[yCoordinates.length];

		if (horizontalRatio < verticalRatio) {
			// Width-limited case: x maps 0..XLength onto 20..width-160, and y uses the same
			// units-to-pixels scale to keep the aspect ratio, flipped so that larger y is higher;
			// with the example above that is 40 px per unit.
			for (int i = 0; i < xRealCoordinates.length; i++) {
				xRealCoordinates[i] = xCoordinates[i] / mesh.getXLength() *
					(bounds.getWidth() - 20 - 160) + 20;
			}
			for (int i = 0; i < yRealCoordinates.length; i++) {
				yRealCoordinates[i] = (yCoordinates[yCoordinates.length - 1] / mesh.getXLength() - yCoordinates[i] / mesh.getXLength()) *
					(bounds.getWidth() - 20 - 160) + 20;
			}

			// Centers the mesh vertically, e.g. a 5-unit height gives 200 px, so every y shifts by
			// (300 - 200) / 2 = 50.
			double tempHeight = Math.abs(yRealCoordinates[0] - yRealCoordinates[yRealCoordinates.length - 1]);
			for (int i = 0; i < yRealCoordinates.length; i++) {
				yRealCoordinates[i] += (bounds.getHeight() - 20 - 10 - tempHeight) / 2;
			}
		} else {
			// Height-limited case: both axes scale by the free height over YWidth, y is flipped,
			// and the x positions are then centered in the free width.
			for (int i = 0; i < xRealCoordinates.length; i++) {
				xRealCoordinates[i] = xCoordinates[i] / mesh.getYWidth() *
					(bounds.getHeight() - 20 - 10) + 20;
			}
			for (int i = 0; i < yRealCoordinates.length; i++) {
				yRealCoordinates[i] = (1 - yCoordinates[i] / mesh.getYWidth()) *
					(bounds.getHeight() - 20 - 10) + 20;
			}

			double tempWidth = Math.abs(xRealCoordinates[0] - xRealCoordinates[xRealCoordinates.length - 1]);
			for (int i = 0; i < xRealCoordinates.length; i++) {
				xRealCoordinates[i] += (bounds.getWidth() - 20 - 160 - tempWidth) / 2;
			}
		}

		g2d.setPaint(GUIConstants.GRIS_MOINS_CLAIR);
		// Dashed light-gray reference lines, with a label at each whole unit from 0 to the
		// rounded-up mesh length and width.
		g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 50, new float[]{3}, 0));

		for(int i = 0; i <= (int) Math.ceil(mesh.getXLength()); i++) {
			double x_ = convertAbscissa(i, horizontalRatio, verticalRatio, bounds, mesh, xCoordinates, yCoordinates, xRealCoordinates, yRealCoordinates);

			g2d.draw(new Line2D.Double(x_, 15, x_, bounds.getHeight()));
			g2d.fill(new FontShape("" + i, x_, 3, 13, AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2d));
		}

		for (int i = 0; i <= (int) Math.ceil(mesh.getYWidth()); i++) {
			double y_ = convertOrdinate(i, horizontalRatio, verticalRatio, bounds, mesh, xCoordinates, yCoordinates, xRealCoordinates, yRealCoordinates);

			g2d.draw(new Line2D.Double(15, y_, bounds.getWidth(), y_));
			g2d.fill(new FontShape("" + i, 3, y_, 13, AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, g2d));
		}

		g2d.setPaint(Color.GRAY);
		g2d.setStroke(new BasicStroke());

		// Solid gray mesh lines, each running from the first to the last coordinate of the other
		// axis.
		for (int i = 0; i < yRealCoordinates.length; i++) {
			g2d.draw(new Line2D.Double(xRealCoordinates[0], yRealCoordinates[i],
				xRealCoordinates[xRealCoordinates.length - 1], yRealCoordinates[i]));
		}
		for (int i = 0; i < xRealCoordinates.length; i++) {
			g2d.draw(new Line2D.Double(xRealCoordinates[i], yRealCoordinates[0],
				xRealCoordinates[i], yRealCoordinates[yRealCoordinates.length - 1]));
		}

		// Held under the lock the setters take while rebuilding the map, so painting never
		// iterates a half-filled map.
		synchronized (colors) {
			for (PointXYZ point : colors.keySet()) {
				Color color = colors.get(point);
				if (color == TRANSPARENT_COLOR) {
					continue;
				}

				g2d.setPaint(color);
				Point2D realPoint = convertPoint(point.getPoint2D(), horizontalRatio, verticalRatio, bounds, mesh, xCoordinates, yCoordinates, xRealCoordinates, yRealCoordinates);
				// Each visible point is a 10 px disc centered on its converted position.
				g2d.fill(new Ellipse2D.Double(realPoint.getX() - 5, realPoint.getY() - 5, 10, 10));
			}
		}

		// Legend column: a white box 145 px from the right edge, headed by the result name and
		// units.
		double x_ = bounds.getWidth() - 145;
		double y_ = 70;
		g2d.setPaint(Color.WHITE);
		g2d.fill(new Rectangle2D.Double(x_ - 10, y_ - 20, 80, 210));

		g2d.setPaint(Color.BLACK);
		g2d.setFont(new Font("sans serif", Font.BOLD, 10));
		g2d.drawString("" + Tools.convertToPretty(name) + " (" + Tools.convertToPretty(units) + ")", (int) x_, (int) (y_ - 30));
		g2d.setFont(new Font("sans serif", Font.PLAIN, 10));

		// The palette is reversed so that the top swatch matches the upper bound, e.g. with 5
		// colors the labels run upper, then three quarters, half and one quarter of the span, then
		// lower; the last color has a label but no swatch.
		Color[] currentColors = (Color[]) Tools.reverseArray(this.getColors());
		for (int i = 0; i < currentColors.length; i++) {
			if (i < currentColors.length - 1) {
				g2d.setPaint(new GradientPaint(new Point2D.Double(x_, y_), currentColors[i],
					                            new Point2D.Double(x_, y_ + 25), currentColors[i + 1]));
				g2d.fill(new Rectangle2D.Double(x_, y_, 25, 25));
			}

			g2d.setPaint(Color.BLACK);
			String s = getNumberFormatter().getFormat().format((1 - (double) i / (currentColors.length - 1)) *
			                (currentColorsRange.getUpperBound() - currentColorsRange.getLowerBound()) + currentColorsRange.getLowerBound());
			g2d.drawString(s, (int) (x_ + 30), (int) (y_ + 4));

			y_ += 25;
		}

		// The crosshair and tooltip appear only while the inherited x is between 0 and the
		// legend's left edge.
		if (x >= 0 && x < x_) {
			g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 50, new float[]{3}, 0));

			g2d.draw(new Line2D.Double(x, 0, x, bounds.getHeight()));
			g2d.draw(new Line2D.Double(0, y, bounds.getWidth() - 160, y));

			g2d.setStroke(new BasicStroke());


			double yOffset = 0;
			// Near the top edge, the tooltip, which normally sits 57 px above the pointer, is
			// moved down by 64 px so it stays visible.
			if (y < 64) {
				yOffset = 64;
			}
			int shadowWidth = 20;

			// The screen positions of data values 1 and 9 define a line m = a·n + b, and (x - b)/a
			// inverts it, e.g. if 1 maps to 60 and 9 maps to 380, then a = 40, b = 20 and x = 220
			// gives 5.
			double n1 = 1;
			double n2 = 9;
			double m1 = convertAbscissa(n1, horizontalRatio, verticalRatio, bounds, mesh,
				xCoordinates, yCoordinates, xRealCoordinates, yRealCoordinates);
			double m2 = convertAbscissa(n2, horizontalRatio, verticalRatio, bounds, mesh,
				xCoordinates, yCoordinates, xRealCoordinates, yRealCoordinates);
			double a = (m1 - m2) / (n1 - n2);
			double b = (n1 * m2 - n2 * m1) / (n1 - n2);
			double mouseX = (x - b) / a;

			// An index of -1 means no element is found; the i and j indices are shown only when
			// both are found.
			int columnIndex = mesh.getXElementIndex(mouseX);

			String xString = "x=";
			try {
				xString += GUIFactory.DECIMAL_FORMATTER_00.valueToString(mouseX);
			} catch (ParseException e) {
				xString += "#";
			}

			m1 = convertOrdinate(n1, horizontalRatio, verticalRatio, bounds, mesh,
				xCoordinates, yCoordinates, xRealCoordinates, yRealCoordinates);
			m2 = convertOrdinate(n2, horizontalRatio, verticalRatio, bounds, mesh,
				xCoordinates, yCoordinates, xRealCoordinates, yRealCoordinates);
			a = (m1 - m2) / (n1 - n2);
			b = (n1 * m2 - n2 * m1) / (n1 - n2);
			double mouseY = (y - b) / a;

			int rowIndex = mesh.getYElementIndex(mouseY);

			String yString = "y=";
			try {
				yString += GUIFactory.DECIMAL_FORMATTER_00.valueToString(mouseY);
			} catch (ParseException e) {
				yString += "#";
			}

			if(columnIndex != -1 && rowIndex != -1) {
				xString += " (i:" + columnIndex + ")";
				yString += " (j:" + rowIndex + ")";
			}

			// The displayed z is the nearest stored result to the pointer's data position, with a
			// flag set only for TASSEMENT.
			boolean isUpdateableDisplacement = physicalQuantity == PhysicalQuantity.TASSEMENT;
			String zString = "z=";
			double nearestValue = getNearestValue(mouseX, mouseY, isUpdateableDisplacement);
			zString += getNumberFormatter().getFormat().format(nearestValue);
			zString += " (" + Resource.getLabel("resultat_plus_proche") + ")";

			g2d.setFont(g2d.getFont().deriveFont(Font.BOLD, 13));

			double maxWidth = Tools.max(new double[]{
				Tools.getStringWidth(xString, g2d.getFont(), g2d.getFontRenderContext()),
				Tools.getStringWidth(yString, g2d.getFont(), g2d.getFontRenderContext()),
				Tools.getStringWidth(zString, g2d.getFont(), g2d.getFontRenderContext())});

			Rectangle2D tooltip = new Rectangle2D.Double(x + 25, y - 57 + yOffset, maxWidth + 10, 44);

			// The soft shadow is 20 stacked rounded rectangles, each smaller and a little more
			// opaque (alpha i/400, up to 19/400), so the edge fades out.
			for (int i = 0; i < shadowWidth; i++) {
				g2d.setPaint(new Color(0.0f, 0.0f, 0.0f, i / (shadowWidth * 20.0f)));
				g2d.fill(new RoundRectangle2D.Double(x + 25 - (shadowWidth - i) / 4.0,
					y - 57 - (shadowWidth - i) / 4.0 + yOffset, tooltip.getWidth() + (shadowWidth - i),
					44 + (shadowWidth - i), (shadowWidth - i) * 2, (shadowWidth - i) * 2));
			}

			g2d.setPaint(GUIConstants.VERT_PALE);
			g2d.fill(tooltip);

			g2d.setPaint(Color.BLACK);
			g2d.draw(tooltip);

			// Three text lines, 14 px apart, inside the 44 px-high tooltip box.
			g2d.drawString(xString, x + 29, y - 45 + (int) yOffset);
			g2d.drawString(yString, x + 29, y - 31 + (int) yOffset);
			g2d.drawString(zString, x + 29, y - 17 + (int) yOffset);
		}
	}
}
