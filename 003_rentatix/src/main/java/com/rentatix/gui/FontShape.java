/*
 * Builds the outline of a text string as a Shape, scaled to a requested height and positioned by
 * an anchor. buildGlyph runs before the superclass receives the shape. It switches the Graphics2D
 * font to a 12-point derivation and restores it afterwards. The constructor then measures the
 * string again with the same scale to fill dimensions.
 */
package com.rentatix.gui;

import com.garralix.Dimension2D;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

public class FontShape extends AbstractFontShape
{
  public FontShape(String string, double x, double y, double height, AbstractFontShape.AnchorLocation anchorLocation, Graphics2D graphics2D) {
    super(buildGlyph(string, x, y, height, anchorLocation, graphics2D));
    // The scale factor is height divided by 10.56, the same as in buildGlyph; for height 21.12 the
    // scale is 2.0.
    height /= 10.56;
    FontRenderContext fontRenderContext = new FontRenderContext(AffineTransform.getScaleInstance(height, height), true, true);
    dimensions = com.garralix.Tools.getStringBounds(string, graphics2D.getFont().deriveFont(12.F), fontRenderContext);
  }

  private static Shape buildGlyph(String string, double x, double y, double height, AbstractFontShape.AnchorLocation anchorLocation, Graphics2D graphics2D) {
    Font tempFont = graphics2D.getFont();
    graphics2D.setFont(tempFont.deriveFont(12.F));
    height /= 10.56;
    FontRenderContext fontRenderContext = new FontRenderContext(AffineTransform.getScaleInstance(height, height), true, true);
    Dimension2D bounds = com.garralix.Tools.getStringBounds(string, graphics2D.getFont(), fontRenderContext);
    AffineTransform affineTransform = AffineTransform.getTranslateInstance(x, y);
    affineTransform.concatenate(AffineTransform.getScaleInstance(height, height));
    anchorLocation.applyTransform(affineTransform, bounds);
    Shape shape = new Area(graphics2D.getFont().createGlyphVector(fontRenderContext, string).getOutline()).createTransformedArea(affineTransform);
    graphics2D.setFont(tempFont);
    return shape;
  }
}
