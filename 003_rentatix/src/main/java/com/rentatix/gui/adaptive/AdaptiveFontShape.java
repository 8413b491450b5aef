/*
 * Builds the outline of a string as a shape whose size follows the drawing's zoom factor, limited
 * by the zoom bounds. buildGlyph runs before the superclass is constructed. It measures and
 * outlines the text in a 12-point version of the graphics font, scales it by height/10.56 divided
 * by the bounded zoom, and lets the anchor location shift it. The constructor then stores the
 * bounds and measures the string again to set the inherited dimensions.
 */
package com.rentatix.gui.adaptive;

import com.rentatix.gui.AbstractFontShape;
import com.rentatix.gui.GraphicalRules;
import com.garralix.Dimension2D;
import com.garralix.Tools;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

public class AdaptiveFontShape extends AbstractFontShape implements Adaptive {

    private final ZoomBound[] zoomBounds;

    public AdaptiveFontShape(String string, double x, double y, double height,
            AnchorLocation anchorLocation, Graphics2D graphics2D,
            GraphicalRules graphicalRules, ZoomBound... zoomBounds) {
        super(buildGlyph(string, x, y, height, anchorLocation, graphics2D, graphicalRules,
                zoomBounds));
        this.zoomBounds = zoomBounds;

        // Same height-to-scale conversion as in buildGlyph, so the dimensions match the glyph
        // scale before zoom; a height of 21.12 gives a scale of 2.
        height /= 10.56;
        FontRenderContext fontRenderContext = new FontRenderContext(AffineTransform
                .getScaleInstance(height, height), true, true);
        dimensions = Tools.getStringBounds(string, graphics2D.getFont().deriveFont(12.f),
                fontRenderContext);
    }

    private static Shape buildGlyph(String string, double x, double y, double height,
            AnchorLocation anchorLocation, Graphics2D graphics2D,
            GraphicalRules graphicalRules, ZoomBound... zoomBounds) {
        Font tempFont = graphics2D.getFont();
        // The font is switched temporarily because the bounds and the glyph below read it back
        // from graphics2D; it is restored before returning.
        graphics2D.setFont(tempFont.deriveFont(12.f));

        // Coordinates are scaled by 15 and y is negated, so (1, 2) becomes a translation of (15,
        // -30).
        x *= 15;
        y *= -15;
        height /= 10.56;

        FontRenderContext fontRenderContext = new FontRenderContext(AffineTransform
                .getScaleInstance(height, height), true, true);
        Dimension2D bounds = Tools
                .getStringBounds(string, graphics2D.getFont(), fontRenderContext);

        // With no rules, or with no ZOOM_FACTOR in them, the zoom is 1.0; the bounds are then
        // applied through the double overload.
        double zoomFactor = ZoomBound.applyZoomBounds(
                graphicalRules != null ? ((Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR,
                        Double.valueOf(1.0))).doubleValue() : 1.0,
                zoomBounds);
        AffineTransform affineTransform = AffineTransform.getTranslateInstance(x, y);
        // The scale acts on the glyph before the translation; a height scale of 2 and a zoom of 4
        // give a factor of 0.5, so the text shrinks as the zoom grows.
        affineTransform.concatenate(AffineTransform.getScaleInstance(1 / zoomFactor * height, 1
                / zoomFactor * height));
        anchorLocation.applyTransform(affineTransform, bounds);

        Shape shape = new Area(graphics2D.getFont()
                .createGlyphVector(fontRenderContext, string).getOutline())
                .createTransformedArea(affineTransform);

        // Restore the original font.
        graphics2D.setFont(tempFont);

        return shape;
    }

    @Override
    public ZoomBound[] getZoomBounds() {
        return zoomBounds;
    }
}
