/*
 * A Paint that reads the container's triangles once at construction and hands them, with the
 * current transform, to a new IsovaluePaintContext on each context request.
 */
package com.garralix.mesh;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public class IsovaluePaint implements Paint {
  final private IsovalueTriangle[] triangles;

  public IsovaluePaint(IsovalueContainer isovalueContainerPrototype) {
    this.triangles = isovalueContainerPrototype.getIsovalueTriangles();
  }

  @Override
  public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
    return new IsovaluePaintContext(this.triangles, xform);
  }

  @Override
  public int getTransparency() {
    // 3 is Transparency.TRANSLUCENT, allowing any alpha.
    return 3;
  }
}
