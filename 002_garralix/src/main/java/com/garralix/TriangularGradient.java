/*
 * A Paint that shades a triangle by blending three vertex colours. Each tile first gets a
 * rectangle of the three colours' mean. It then gets three linear gradients over that rectangle,
 * one from each vertex of the triangle. Each gradient is opaque at its vertex and fades to full
 * transparency at the foot of the perpendicular from that vertex to the opposite side. Only the
 * transform passed to createContext is used. The colour model, bounds and hints are ignored.
 */
package com.garralix;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;

public class TriangularGradient implements Paint {

  private final Point2D point1, point2, point3;
  private final Color color1, color2, color3, meanColor;
  
  public TriangularGradient(Point2D point1, Color color1, Point2D point2, Color color2, Point2D point3, Color color3) {
    this.point1 = point1;
    this.color1 = color1;
    this.point2 = point2;
    this.color2 = color2;
    this.point3 = point3;
    this.color3 = color3;
    // Each channel is the integer mean, e.g. reds 255, 0 and 0 give 85. Alpha is forced to 255 so
    // the base layer is opaque.
    meanColor = new Color(
        (color1.getRed() + color2.getRed() + color3.getRed()) / 3,
        (color1.getGreen() + color2.getGreen() + color3.getGreen()) / 3,
        (color1.getBlue() + color2.getBlue() + color3.getBlue()) / 3,
        255);
  }

  @Override
  public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
      Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
    return new TriangularGradientContext(xform);
  }

  @Override
  public int getTransparency() {
    // The mean-colour base fill is opaque, so every painted pixel ends up opaque even though the
    // gradients fade out.
    return Transparency.OPAQUE;
  }

  public class TriangularGradientContext implements PaintContext {
    
    private final AffineTransform affineTransform;
    
    public TriangularGradientContext(AffineTransform affineTransform) {
      this.affineTransform = affineTransform;
    }

    @Override
    public void dispose() {
    }

    @Override
    public ColorModel getColorModel() {
      // Default ARGB model, matching the TYPE_INT_ARGB image whose raster getRaster returns.
      return ColorModel.getRGBdefault();
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {
      // A new image is built on every call and sized to the requested tile, so nothing is cached
      // between tiles.
      final BufferedImage bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
      final Graphics2D g = bufferedImage.createGraphics();
      // Shapes below are given in user space shifted by (-x, -y); map them into raster coordinates.
      g.translate(-x, -y);
      g.transform(affineTransform);
      g.translate(x, y);
      double xA = point1.getX(), xB = point2.getX(), xC = point3.getX(),
          yA = point1.getY(), yB = point2.getY(), yC = point3.getY();
      // Side lengths of triangle ABC, where this first pass uses A = point1, B = point2, C =
      // point3.
      final double AB = Math.sqrt((xB - xA) * (xB - xA) + (yB - yA) * (yB - yA));
      final double AC = Math.sqrt((xC - xA) * (xC - xA) + (yC - yA) * (yC - yA));
      final double BC = Math.sqrt((xC - xB) * (xC - xB) + (yC - yB) * (yC - yB));
      final double cosAlpha = ((xB - xA) * (xC - xA) + (yB - yA) * (yC - yA)) / (AB * AC);
      final double cosBeta = ((xA - xB) * (xC - xB) + (yA - yB) * (yC - yB)) / (AB * BC);
      // AH and BH are signed projections of AC and BC onto line AB, so H is the foot of the
      // perpendicular from C. E.g. A(0,0), B(4,0), C(1,3): AB = 4, AC = √10, cosα = 1/√10, AH = 1,
      // BC = √18, cosβ = 3/√18, BH = 3.
      final double AH = AC * cosAlpha, BH = BC * cosBeta;
      Rectangle2D rectangle = new DoublePolygon(new double[] { xA - x, xB - x, xC - x },
          new double[] { yA - y, yB - y, yC - y }, 3).getBounds2D();
      // Pads the triangle's bounds by 10 units on every side, so the width and height grow by 20.
      // Every fill below covers this same padded box.
      rectangle = new Rectangle2D.Double(rectangle.getX() - 10, rectangle.getY() - 10,
          rectangle.getWidth() + 20, rectangle.getHeight() + 20);
      g.setColor(meanColor);
      g.fill(rectangle);
      double xH, yH;
      if (Tools.areApproximatelyEqual(AH + BH, AB)) {
        // H is measured AH along AB from A. In the example, AH + BH = 4 = AB, so H = (0 + 4·1/4,
        // 0) = (1, 0).
        xH = xA + (xB - xA) * AH / AB;
        yH = yA + (yB - yA) * AH / AB;
      } else if (Tools.areApproximatelyEqual(AH + AB, BH)) {
        xH = xA - (xB - xA) * AH / AB;
        yH = yA - (yB - yA) * AH / AB;
      } else if (Tools.areApproximatelyEqual(AB + BH, AH)) {
        xH = xB - (xA - xB) * BH / AB;
        yH = yB - (yA - yB) * BH / AB;
      } else
        xH = yH = 0;
      // GradientPaint is acyclic by default. Past C it stays the opaque colour, and past H it
      // stays fully transparent, leaving the layers below visible there.
      g.setPaint(new GradientPaint(new Point2D.Double(xC - x, yC - y), color1,
          new Point2D.Double(xH - x, yH - y),
          new Color(color1.getRed(), color1.getGreen(), color1.getBlue(), 0)));
      g.fill(rectangle);
      // Rotates the labels so that A, B and C are point2, point3 and point1, then repeats the same
      // projection for the second gradient.
      xA = point2.getX();
      xB = point3.getX();
      xC = point1.getX();
      yA = point2.getY();
      yB = point3.getY();
      yC = point1.getY();
      final double AB2 = Math.sqrt((xB - xA) * (xB - xA) + (yB - yA) * (yB - yA));
      final double AC2 = Math.sqrt((xC - xA) * (xC - xA) + (yC - yA) * (yC - yA));
      final double BC2 = Math.sqrt((xC - xB) * (xC - xB) + (yC - yB) * (yC - yB));
      final double cosAlpha2 = ((xB - xA) * (xC - xA) + (yB - yA) * (yC - yA)) / (AB2 * AC2);
      final double cosBeta2 = ((xA - xB) * (xC - xB) + (yA - yB) * (yC - yB)) / (AB2 * BC2);
      final double AH2 = AC2 * cosAlpha2, BH2 = BC2 * cosBeta2;
      if (Tools.areApproximatelyEqual(AH2 + BH2, AB2)) {
        xH = xA + (xB - xA) * AH2 / AB2;
        yH = yA + (yB - yA) * AH2 / AB2;
      } else if (Tools.areApproximatelyEqual(AH2 + AB2, BH2)) {
        xH = xA - (xB - xA) * AH2 / AB2;
        yH = yA - (yB - yA) * AH2 / AB2;
      } else if (Tools.areApproximatelyEqual(AB2 + BH2, AH2)) {
        xH = xB - (xA - xB) * BH2 / AB2;
        yH = yB - (yA - yB) * BH2 / AB2;
      } else
        xH = yH = 0;
      g.setPaint(new GradientPaint(new Point2D.Double(xC - x, yC - y), color2,
          new Point2D.Double(xH - x, yH - y),
          new Color(color2.getRed(), color2.getGreen(), color2.getBlue(), 0)));
      g.fill(rectangle);
      // Third rotation: A, B and C become point3, point1 and point2.
      xA = point3.getX();
      xB = point1.getX();
      xC = point2.getX();
      yA = point3.getY();
      yB = point1.getY();
      yC = point2.getY();
      final double AB3 = Math.sqrt((xB - xA) * (xB - xA) + (yB - yA) * (yB - yA));
      final double AC3 = Math.sqrt((xC - xA) * (xC - xA) + (yC - yA) * (yC - yA));
      final double BC3 = Math.sqrt((xC - xB) * (xC - xB) + (yC - yB) * (yC - yB));
      final double cosAlpha3 = ((xB - xA) * (xC - xA) + (yB - yA) * (yC - yA)) / (AB3 * AC3);
      final double cosBeta3 = ((xA - xB) * (xC - xB) + (yA - yB) * (yC - yB)) / (AB3 * BC3);
      final double AH3 = AC3 * cosAlpha3, BH3 = BC3 * cosBeta3;
      if (Tools.areApproximatelyEqual(AH3 + BH3, AB3)) {
        xH = xA + (xB - xA) * AH3 / AB3;
        yH = yA + (yB - yA) * AH3 / AB3;
      } else if (Tools.areApproximatelyEqual(AH3 + AB3, BH3)) {
        xH = xA - (xB - xA) * AH3 / AB3;
        yH = yA - (yB - yA) * AH3 / AB3;
      } else if (Tools.areApproximatelyEqual(AB3 + BH3, AH3)) {
        xH = xB - (xA - xB) * BH3 / AB3;
        yH = yB - (yA - yB) * BH3 / AB3;
      } else
        xH = yH = 0;
      g.setPaint(new GradientPaint(new Point2D.Double(xC - x, yC - y), color3,
          new Point2D.Double(xH - x, yH - y),
          new Color(color3.getRed(), color3.getGreen(), color3.getBlue(), 0)));
      g.fill(rectangle);
      // Releases the Graphics2D created for this tile. The context itself holds nothing to free,
      // which is why dispose is empty.
      g.dispose();
      return bufferedImage.getRaster();
    }
    
  }
}
