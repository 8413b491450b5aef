package com.garralix;

import java.awt.geom.Rectangle2D;

/**
 * A rectangle for representing the graphical bounds. <br>
 * By default, the bounds equal [0,0][0,0]. It results a 0-height rectangle. However, a null-bounds flag is used
 * to represent this default state, since some calculations use the isEmpty() method of a rectangle to check if bounds are empty
 */
public class GraphicalBounds extends Rectangle2D.Double {
	// Typically used when [xmin,xmax] and [ymin,ymax] are not known
	private boolean nullBounds = false;

	public GraphicalBounds(double xMin, double xMax, double yMin, double yMax) {
		// Arguments may come in either order; the corner takes the smaller value and the size the
		// absolute difference. Example: (5,2,1,4) gives x=2, y=1, width=3, height=3.
		super((xMin < xMax) ? xMin : xMax, (yMin < yMax) ? yMin : yMax, Math.abs(xMax-xMin), Math.abs(yMax-yMin));
	}

	public GraphicalBounds(Rectangle2D graphicalBounds) {
		super(graphicalBounds.getX(), graphicalBounds.getY(), graphicalBounds.getWidth(), graphicalBounds.getHeight());
	}

	/**
	 * With the flag set, the first union replaces these zero bounds instead of stretching them out
	 * to include the origin.
	 */
	public GraphicalBounds(boolean nullBounds) {
		this(0,0,0,0);
		this.nullBounds = nullBounds;
	}

	public boolean isNullBounds() {
		return nullBounds;
	}

	public synchronized void setAsUnionWith(Rectangle2D rectangle) {
		if (nullBounds) {
			// Unioning the argument with itself copies it into this rectangle.
			union2(rectangle, rectangle, this);
			// The flag stays set only when the rectangle copied in was itself flagged null.
			nullBounds = (rectangle instanceof GraphicalBounds) && ((GraphicalBounds)rectangle).isNullBounds();
		} else {
			union2(this, rectangle, this);
		}
	}

	public static GraphicalBounds appendGraphicalBounds(GraphicalBounds... graphicalBounds) {
		// The start rectangle is flagged null, so the first input replaces it, and
		// flagged-null inputs are skipped here.
		GraphicalBounds finalRectangle = new GraphicalBounds(true);
		for (GraphicalBounds rectangle2 : graphicalBounds) {
			finalRectangle.setAsUnionWith(rectangle2);
		}
		return finalRectangle;
	}

	@Override
	public String toString() {
		return getClass().getName() + " nullBounds=" + nullBounds + " [xmin="+x+",xmax="+(x+width)+",ymin="+y+",ymax="+(y+height)+"]";
	}

	// Union that ignores a source flagged as null bounds
	public static void union2(Rectangle2D src1, Rectangle2D src2, Rectangle2D dest) {
		if ((src2 instanceof GraphicalBounds) && ((GraphicalBounds)src2).nullBounds) {
			return;
		}
		union(src1, src2, dest);
	}
}
