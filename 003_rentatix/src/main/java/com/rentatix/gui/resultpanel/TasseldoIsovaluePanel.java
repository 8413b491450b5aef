/*
 * Draws a contour-map view of settlement results, one view per pairing of settlement type and Z
 * value, and supplies that view's number format, palette and default colour range. paintComponent
 * finds the bounding box of the result points and fits it into the panel, leaving a 20 px left
 * margin, a 160 px legend strip on the right, and 30 px vertically. It then draws a dashed unit
 * grid, the filled isovalue zones or a "generating" message, the colour legend, and, while the
 * pointer is over the plot, a crosshair with a tooltip. getClone builds a copy of the panel that
 * shares the same packs and current key.
 */
package com.rentatix.gui.resultpanel;

import com.rentatix.gui.AbstractFontShape;
import com.rentatix.gui.FontShape;
import com.rentatix.gui.GUIConstants;
import com.garralix.Dimension2D;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.mesh.IsovalueZone;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.text.ParseException;
import java.util.Map;
import java.util.Objects;

import javax.swing.text.NumberFormatter;

/**
 * Per-key behaviour plugged into AbstractIsovaluePanel: formatter, colours and default range, plus
 * the painting of the pack selected by currentKey.
 */
public class TasseldoIsovaluePanel extends AbstractIsovaluePanel<TasseldoIsovaluePanel, TasseldoIsovaluePanel.TasseldoKey> {
    /**
     * Map key that picks one isovalue pack, from a settlement type and a Z slice. Two keys are
     * equal when the settlement type is the same instance and the Z values compare equal with ==.
     */
    public static class TasseldoKey implements IsovalueKey {
        private final TasseldoResultPanel.SettlementType settlementType;
        private final TasseldoResultPanel.ZComboBoxItem zComboBoxItem;

        public TasseldoKey(TasseldoResultPanel.SettlementType settlementType, TasseldoResultPanel.ZComboBoxItem zComboBoxItem) {
            this.settlementType = settlementType;
            this.zComboBoxItem = zComboBoxItem;
        }

        public TasseldoResultPanel.SettlementType getSettlementType() {
            return settlementType;
        }

        public TasseldoResultPanel.ZComboBoxItem getZComboBoxItem() {
            return zComboBoxItem;
        }

        @Override
        public String toString() {
            // Produces the settlement type text, a slash, then the Z value, and getDebugName
            // reuses it.
            return settlementType.toString() + "/" + zComboBoxItem.getZ();
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof TasseldoKey)) {
                return false;
            }
            TasseldoKey another = (TasseldoKey) o;
            // Only the Z value is compared, not the ZComboBoxItem object, so two different combo
            // items at the same depth select the same pack.
            return another.settlementType == settlementType && another.zComboBoxItem.getZ() == zComboBoxItem.getZ();
        }

        @Override
        public int hashCode() {
            int hash = 7;
            hash = 71 * hash + Objects.hashCode(this.settlementType);
            // Folds the 64-bit pattern of Z into an int, the same way Double.hashCode does, so
            // keys equal under equals also hash alike.
            hash = 71 * hash + (int) (Double.doubleToLongBits(this.zComboBoxItem.getZ()) ^ (Double.doubleToLongBits(this.zComboBoxItem.getZ()) >>> 32));
            return hash;
        }

        @Override
        public String getDebugName() {
            return toString();
        }
    }

    /**
     * Default colour ranges for the three settlement types; the constructor guarantees each has
     * min < max.
     */
    private final ColorRange t1DRange;
    private final ColorRange t3DRange;
    private final ColorRange tOedoRange;

    public TasseldoIsovaluePanel(ColorRange defaultT1DRange, ColorRange defaultT3DRange, ColorRange defaultTOedoRange) {
        // An empty or inverted range would divide by zero when values are mapped to colours. So it
        // is replaced by [min, min + 1e-10], e.g. (5, 5) becomes (5, 5.0000000001).
        if (defaultT1DRange.getMin() >= defaultT1DRange.getMax()) {
            defaultT1DRange = new ColorRange(defaultT1DRange.getMin(), defaultT1DRange.getMin() + 0.0000000001d);
        }
        if (defaultT3DRange.getMin() >= defaultT3DRange.getMax()) {
            defaultT3DRange = new ColorRange(defaultT3DRange.getMin(), defaultT3DRange.getMin() + 0.0000000001d);
        }
        if (defaultTOedoRange.getMin() >= defaultTOedoRange.getMax()) {
            defaultTOedoRange = new ColorRange(defaultTOedoRange.getMin(), defaultTOedoRange.getMin() + 0.0000000001d);
        }
        this.t1DRange = defaultT1DRange;
        this.t3DRange = defaultT3DRange;
        this.tOedoRange = defaultTOedoRange;
    }

    @Override
    public NumberFormatter getNumberFormatter(TasseldoKey iK) {
        return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }

    @Override
    public Color[] getColors(TasseldoKey iK) {
        // Every key uses the same palette, RAINBOW_COLORS in reversed order.
        return Tools.reverseArray(RAINBOW_COLORS);
    }

    @Override
    public ColorRange getDefaultColorRange(TasseldoKey iK) {
        // T_1D_TYPE and T_3D_TYPE get their own ranges; any other settlement type falls through to
        // tOedoRange.
        return iK.getSettlementType() == TasseldoResultPanel.SettlementType.T_1D_TYPE ? t1DRange
            : iK.getSettlementType() == TasseldoResultPanel.SettlementType.T_3D_TYPE ? t3DRange
            : tOedoRange;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g_ = (Graphics2D) g;

        g_.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g_.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g_.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g_.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g_.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
        g_.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

        g_.setColor(Color.WHITE);
        g_.fillRect(0, 0, getWidth(), getHeight());

        Rectangle iBounds = getBounds();

        // Below these sizes the 180 px of horizontal margins or 30 px of vertical margins would
        // leave no plot area, so only the white background is drawn.
        if (iBounds.getWidth() <= 180 || iBounds.getHeight() <= 30) {
            return;
        }

        // Sentinels for the min/max scan; if no points exist they survive unchanged and are caught
        // below.
        double xMin = 1000000;
        double xMax = -1000000;
        double yMin = 1000000;
        double yMax = -1000000;

        double x, y;

        IsovaluePack isovaluePack = getIsovaluePack(currentKey);

        for (int timesI = 0; timesI < isovaluePack.getResultContainer().size(); timesI++) {
            final Point2D p = isovaluePack.getResultContainer().getIsovalueResult2D(timesI);

            x = p.getX();
            y = p.getY();
            if (x < xMin) {
                xMin = x;
            }
            if (x > xMax) {
                xMax = x;
            }
            if (y < yMin) {
                yMin = y;
            }
            if (y > yMax) {
                yMax = y;
            }
        }

        // A zero-width extent, such as a single point, is widened by 1 on each side so the scales
        // below never divide by zero.
        if (xMin == xMax) {
            xMin--;
            xMax++;
        }
        if (yMin == yMax) {
            yMin--;
            yMax++;
        }

        // Still at a sentinel means the container had no points; a default [-1, 1] box is used.
        if (xMin == 1000000 || xMax == -1000000 || yMin == 1000000 || yMax == -1000000) {
            xMin = -1;
            xMax = 1;
            yMin = -1;
            yMax = 1;
        }

        // Pixels available per model unit on each axis, with both scales divided by the same
        // factor of 15. The smaller one decides which axis fills its space, so the plot keeps a
        // 1:1 aspect ratio.
        double xScale = (iBounds.getWidth() - 20 - 160) / (15 * (xMax - xMin));
        double yScale = (iBounds.getHeight() - 20 - 10) / (15 * (yMax - yMin));

        // Calibration pairs: model offsets 0 and the full extent, measured from xMin and yMin,
        // with their pixel positions filled in below. convertAbscissa and convertOrdinate map
        // through these pairs.
        final double[] xReals = new double[] {0, xMax - xMin};
        final double[] yReals = new double[] {0, yMax - yMin};
        final double[] xRealsPixels = new double[xReals.length];
        final double[] yRealsPixels = new double[yReals.length];
        final VirtualMesh virtualMaillage = new VirtualMesh(0, xMax - xMin, 0, yMax - yMin);

        // The width limits the plot. The x extent spans 20 to width-160 px, and y uses the same
        // pixels per unit. Example: width 380, height 330, x range 10, y range 5 gives xScale 1.33
        // < yScale 4, so 20 px/unit and x pixels [20, 220].
        if (xScale < yScale) {
            for (int timesI = 0; timesI < xRealsPixels.length; timesI++) {
                xRealsPixels[timesI] = (20. + xReals[timesI] / (xMax - xMin) * (iBounds.getWidth() - 20 - 160));
            }
            for (int timesI = 0; timesI < yRealsPixels.length; timesI++) {
                // Screen y grows downward, so offset 0 (yMin) lands lowest and the top edge sits
                // at 20. In the example this gives [120, 20].
                yRealsPixels[timesI] = (20. + (iBounds.getWidth() - 20 - 160) * (yReals[yReals.length - 1] / (xMax - xMin) - yReals[timesI] / (xMax - xMin)));
            }
            final double hauteurPleureR = Math.abs(yRealsPixels[0] - yRealsPixels[yRealsPixels.length - 1]);
            for (int timesI = 0; timesI < yRealsPixels.length; timesI++) {
                // Centres the plot vertically in the height-30 space. In the example the height is
                // 100 px, so it shifts by (300-100)/2 = 100, giving [220, 120].
                yRealsPixels[timesI] = yRealsPixels[timesI] + (iBounds.getHeight() - 20 - 10 - hauteurPleureR) / 2;
            }
        } else {
            // The height limits the plot instead: y fills 20 to height-10 px, and x uses the same
            // per-unit scale, centred horizontally in width-180.
            for (int timesI = 0; timesI < xRealsPixels.length; timesI++) {
                xRealsPixels[timesI] = (20. + xReals[timesI] / (yMax - yMin) * (iBounds.getHeight() - 20 - 10));
            }
            for (int timesI = 0; timesI < yRealsPixels.length; timesI++) {
                yRealsPixels[timesI] = (20. + (iBounds.getHeight() - 20 - 10) * (1 - yReals[timesI] / (yMax - yMin)));
            }
            final double hauteurPleureR = Math.abs(xRealsPixels[0] - xRealsPixels[xRealsPixels.length - 1]);
            for (int timesI = 0; timesI < xRealsPixels.length; timesI++) {
                xRealsPixels[timesI] = xRealsPixels[timesI] + (iBounds.getWidth() - 20 - 160 - hauteurPleureR) / 2;
            }
        }

        g_.setPaint(GUIConstants.GRIS_MOINS_CLAIR);
        g_.setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 50f, new float[] {3f}, 0f));
        // Dashed grid line and top label at every integer x from floor(xMin) to ceil(xMax). The
        // value is passed as an offset from xMin to match the calibration arrays.
        for (int timesI = (int) Math.floor(xMin); timesI <= (int) Math.ceil(xMax); timesI++) {
            final double xTemp = convertAbscissa(timesI - xMin, xScale, yScale, iBounds, virtualMaillage.getXLength(), virtualMaillage.getYWidth(), xReals, yReals, xRealsPixels, yRealsPixels);
            g_.draw(new Line2D.Double(xTemp, 15, xTemp, iBounds.getHeight()));
            g_.fill(new FontShape("" + timesI, xTemp, 3, 13, AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g_));
        }

        // The same for integer y values, with labels at the left edge.
        for (int timesI = (int) Math.floor(yMin); timesI <= (int) Math.ceil(yMax); timesI++) {
            final double yTemp = convertOrdinate(timesI - yMin, xScale, yScale, iBounds, virtualMaillage.getXLength(), virtualMaillage.getYWidth(), xReals, yReals, xRealsPixels, yRealsPixels);
            g_.draw(new Line2D.Double(15, yTemp, iBounds.getWidth(), yTemp));
            g_.fill(new FontShape("" + timesI, 3, yTemp, 13, AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, g_));
        }

        // An empty pack has no zones yet, so a bold italic "generating" message is centred in the
        // plot area left of the legend, and the previous font is restored afterwards.
        if (isovaluePack.isEmpty()) {
            Font police_precedente = g_.getFont();
            g_.setFont(g_.getFont().deriveFont(Font.BOLD | Font.ITALIC, 16));
            g_.setColor(Color.BLACK);
            String maString = Resource.getLabel("generation_isovaleurs") + "...";
            final Dimension2D maString2D = Tools.getStringBounds(maString, g_.getFont(), g_.getFontRenderContext());
            g_.drawString(maString, (getWidth() - 145) / 2 - (int) maString2D.getWidth() / 2,
                getHeight() / 2 - (int) maString2D.getHeight() / 2);

            g_.setFont(police_precedente);
        } else {
            // Pixel position of model point (0, 0), found by converting its offset from the
            // minimum corner. It becomes the origin for drawing zone areas given in model
            // coordinates.
            Point2D pTranslation = convertPoint(new Point2D.Double(-xMin, -yMin), xScale, yScale, iBounds, virtualMaillage.getXLength(), virtualMaillage.getYWidth(), xReals, yReals, xRealsPixels, yRealsPixels);

            g_.translate(pTranslation.getX(), pTranslation.getY());
            // 15 times the smaller scale cancels the factor of 15 above and gives the pixels per
            // model unit used by the calibration. In the example that is 15 * 1.33 = 20.
            double scale = 15 * Math.min(xScale, yScale);
            g_.scale(scale, scale);

            for (IsovalueZone isovalueZone : isovaluePack.getIsovalueZoneMap().getIsovalueZones()) {
                g_.setPaint(isovalueZone.getValuedColor());
                g_.fill(isovalueZone.getReturnedArea());
            }

            // Undoes the scale first, then the translation, the reverse of how they were applied,
            // so the legend and tooltip below draw in plain pixel coordinates.
            g_.scale(1 / scale, 1 / scale);
            g_.translate(-pTranslation.getX(), -pTranslation.getY());
        }

        // The legend column starts 145 px from the right edge, and its first colour band starts at
        // y = 70.
        x = iBounds.getWidth() - 145;
        y = 70;

        g_.setPaint(Color.WHITE);
        // Clears a white box behind the legend so grid lines and zones do not show through it.
        g_.fill(new Rectangle2D.Double(x - 10, y - 20, 80, 360));

        g_.setPaint(Color.BLACK);
        g_.setFont(new Font("sans serif", Font.BOLD, 10));
        g_.drawString(Tools.convertToPretty(isovaluePack.getName()) + " (" + Tools.convertToPretty(isovaluePack.getUnits()) + ")", (int) x, (int) (y - 30));
        g_.setFont(new Font("sans serif", Font.PLAIN, 10));
        // Reverses the getColors array once more before drawing. Each of the n colours starts a 22
        // px band, and a band blends into the next colour; the last colour gets a label but no
        // band.
        Color[] couleursTemp = Tools.reverseArray(getColors(currentKey));
        for (int timesI = 0; timesI < couleursTemp.length; timesI++) {
            if (timesI < couleursTemp.length - 1) {
                g_.setPaint(new GradientPaint(new Point2D.Double(x, y), couleursTemp[timesI], new Point2D.Double(x, y + 22), couleursTemp[timesI + 1]));
                g_.fill(new Rectangle2D.Double(x, y, 25, 22));
            }
            if (timesI % 1 == 0) {
                g_.setPaint(Color.BLACK);
                // The label runs linearly from the range max at the top to the min at the bottom.
                // For n = 5 and range 0..100 the labels are 100, 75, 50, 25 and 0.
                final String label = getNumberFormatter(currentKey).getFormat().format((1. - timesI / (double) (couleursTemp.length - 1)) * (isovaluePack.getColorRange().getMax() - isovaluePack.getColorRange().getMin()) + isovaluePack.getColorRange().getMin());
                g_.drawString(label, (int) (x + 30), (int) (y + 4));
            }
            y += 22;
        }

        // The crosshair and tooltip are shown only while the stored pointer x is non-negative and
        // left of the legend column.
        if (this.x >= 0 && this.x < x) {
            g_.setPaint(Color.BLACK);
            g_.setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 50f, new float[] {3f}, 0f));
            g_.draw(new Line2D.Double(this.x, 0, this.x, iBounds.getHeight()));
            g_.draw(new Line2D.Double(0, this.y, iBounds.getWidth() - 160, this.y));

            g_.setStroke(new BasicStroke());
            double pruiritRetardateur = 0;

            // The tooltip normally sits 57 px above the pointer. Near the top edge it is pushed
            // down 64 px so it stays visible.
            if (this.y < 64) {
                pruiritRetardateur = 64;
            }

            final int epaisseurEnrobageDeOmbrePortee = 20;
            double x1, x2, xTemp, y1, y2, yTemp;
            // Invert the linear model-to-pixel mapping to get the mouse position in model coordinates
            xTemp = 1;
            yTemp = 9;
            x1 = convertAbscissa(xTemp, xScale, yScale, iBounds, virtualMaillage.getXLength(), virtualMaillage.getYWidth(), xReals, yReals, xRealsPixels, yRealsPixels);
            x2 = convertAbscissa(yTemp, xScale, yScale, iBounds, virtualMaillage.getXLength(), virtualMaillage.getYWidth(), xReals, yReals, xRealsPixels, yRealsPixels);
            // Fits pixel = a*offset + b through offsets 1 and 9. For a 20 px/unit mapping with
            // origin at 20 px, x1 = 40 and x2 = 200, giving a = 20 and b = 20.
            double a = (x1 - x2) / (xTemp - yTemp);
            double b = (xTemp * x2 - yTemp * x1) / (xTemp - yTemp);
            // Solves the fit for the offset and adds xMin back. In that example pointer pixel 120
            // gives (120-20)/20 = 5 units right of xMin.
            double xSouris = (this.x - b) / a + xMin;
            String label_tooltipX = "x=";
            try {
                label_tooltipX += GUIFactory.DECIMAL_FORMATTER_00.valueToString(xSouris);
            } catch (ParseException e) {
                label_tooltipX += "#";
            }
            y1 = convertOrdinate(xTemp, xScale, yScale, iBounds, virtualMaillage.getXLength(), virtualMaillage.getYWidth(), xReals, yReals, xRealsPixels, yRealsPixels);
            y2 = convertOrdinate(yTemp, xScale, yScale, iBounds, virtualMaillage.getXLength(), virtualMaillage.getYWidth(), xReals, yReals, xRealsPixels, yRealsPixels);
            a = (y1 - y2) / (xTemp - yTemp);
            b = (xTemp * y2 - yTemp * y1) / (xTemp - yTemp);
            double ySouris = (this.y - b) / a + yMin;

            String label_tooltipY = "y=";
            try {
                label_tooltipY += GUIFactory.DECIMAL_FORMATTER_00.valueToString(ySouris);
            } catch (ParseException e) {
                label_tooltipY += "#";
            }
            String label_tooltipZ = "z=";
            // The z line shows the result value nearest to the pointer's model position, not an
            // interpolated value.
            final double neareastValue = isovaluePack.getResultContainer().getNearestValue(xSouris, ySouris, false);
            label_tooltipZ += getNumberFormatter(currentKey).getFormat().format(neareastValue);
            label_tooltipZ += " (" + Resource.getLabel("resultat_plus_proche") + ")";
            g_.setFont(g_.getFont().deriveFont(Font.BOLD, 13));
            final double largeurMaxTooltip = Tools.max(Tools.getStringWidth(label_tooltipX, g_.getFont(), g_.getFontRenderContext()),
                Tools.getStringWidth(label_tooltipY, g_.getFont(), g_.getFontRenderContext()),
                Tools.getStringWidth(label_tooltipZ, g_.getFont(), g_.getFontRenderContext()));
            // The box sits 25 px right of the pointer and is 44 px tall, enough for three 14 px
            // text lines. Its width fits the widest of the three labels plus 10 px.
            Rectangle2D tooltip = new Rectangle2D.Double(this.x + 25, this.y - 57 + (int) pruiritRetardateur, largeurMaxTooltip + 10, 44);
            // Soft drop shadow made of 20 stacked rounded rectangles. Step i is grown by 20-i px,
            // moved up-left by a quarter of that, and has alpha i/400. So the outermost is
            // invisible and the innermost reaches 0.0475, and the overlaps darken toward the box.
            for (int i = 0; i < epaisseurEnrobageDeOmbrePortee; i++) {
                g_.setPaint(new Color(0f, 0f, 0f, i / (20f * epaisseurEnrobageDeOmbrePortee)));
                g_.fill(new RoundRectangle2D.Double(this.x + 25 - (epaisseurEnrobageDeOmbrePortee - i) / 4f, this.y - 57 - (epaisseurEnrobageDeOmbrePortee - i) / 4f + (int) pruiritRetardateur, tooltip.getWidth() + (epaisseurEnrobageDeOmbrePortee - i), 44 + (epaisseurEnrobageDeOmbrePortee - i), (epaisseurEnrobageDeOmbrePortee - i) * 2d, (epaisseurEnrobageDeOmbrePortee - i) * 2d));
            }
            g_.setPaint(GUIConstants.VERT_PALE);
            g_.fill(tooltip);

            g_.setPaint(Color.BLACK);
            g_.draw(tooltip);
            g_.drawString(label_tooltipX, this.x + 29, this.y - 45 + (int) pruiritRetardateur);
            g_.drawString(label_tooltipY, this.x + 29, this.y - 31 + (int) pruiritRetardateur);
            g_.drawString(label_tooltipZ, this.x + 29, this.y - 17 + (int) pruiritRetardateur);
        }
    }

    /**
     * Extent-only box anchored at 0, whose lengths feed convertAbscissa and convertOrdinate.
     */
    private static class VirtualMesh {
        private final double xMin, xMax, yMin, yMax;

        private VirtualMesh(double xMin, double xMax, double yMin, double yMax) {
            this.xMin = xMin;
            this.xMax = xMax;
            this.yMin = yMin;
            this.yMax = yMax;
        }

        public double getXLength() {
            return xMax - xMin;
        }

        public double getYWidth() {
            return yMax - yMin;
        }
    }

    @Override
    public TasseldoIsovaluePanel getClone(int largeur, int hauteur) {
        // The ranges were already widened by this panel's constructor, so passing them again
        // leaves them unchanged.
        TasseldoIsovaluePanel clone = new TasseldoIsovaluePanel(this.t1DRange, this.t3DRange, this.tOedoRange);
        clone.setSize(largeur, hauteur);

        // The copy loop holds the isovaluePacks monitor, so code that also locks that map cannot
        // change it mid-copy. The clone receives the same pack objects, not copies of them.
        synchronized (isovaluePacks) {
            for (Map.Entry<TasseldoKey, IsovaluePack> entry : isovaluePacks.entrySet()) {
                clone.isovaluePacks.put(entry.getKey(), entry.getValue());
            }
        }

        clone.currentKey = currentKey;

        return clone;
    }
}
