/*
 * Turns a string into a filled outline area placed so that a chosen anchor point of the text sits
 * at (x, y), using the graphics context's current font, and records the text bounds measured under
 * that same placement.
 */
package com.rentatix.gui;

import com.garralix.Dimension2D;
import com.garralix.Tools;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;

public class AbsoluteFontShape extends AbstractFontShape
{
    public AbsoluteFontShape(String string, double x, double y, AnchorLocation anchorLocation, Graphics2D graphics2D)
    {
        // super must come first, so the outline is built by the static helper and the anchored
        // transform is rebuilt below to measure dimensions.
        super(buildGlyph(string, x, y, anchorLocation, graphics2D));

        Dimension2D bounds = Tools.getStringBounds(string, graphics2D.getFont(),
            graphics2D.getFontRenderContext());
        AffineTransform affineTransform = AffineTransform.getTranslateInstance(x, y);
        anchorLocation.applyTransform(affineTransform, bounds);
        dimensions = Tools.getStringBounds(string, graphics2D.getFont(), new FontRenderContext(affineTransform, true, true));
    }

    private static Shape buildGlyph(String string, double x, double y, AnchorLocation anchorLocation, Graphics2D graphics2D)
    {
        Dimension2D bounds = Tools.getStringBounds(string, graphics2D.getFont(),
            graphics2D.getFontRenderContext());
        AffineTransform affineTransform = AffineTransform.getTranslateInstance(x, y);
        anchorLocation.applyTransform(affineTransform, bounds);
        // Example: x 10, y 20, BOTTOM_RIGHT_CENTERED and width 50 give translation (-40, 20), so
        // the outline ends at x 10.
        return graphics2D.getFont().createGlyphVector(new FontRenderContext(affineTransform, true, true), string).getOutline(
            (float)affineTransform.getTranslateX(), (float)(affineTransform.getTranslateY()));
    }
}
