package com.garralix;

import java.awt.geom.Rectangle2D;

/**
 * graphical bounds is a rectangle depicting arrangement of shapes in terms of width and height
 * <br>
 * this object is a Rectangle2D.Double so it can also be used to append graphical bounds
 * </br>
 */
public class GraphicalBounds extends Rectangle2D.Double
{    
    /**
     * when a GraphicalBounds is marked with this boolean set to <code>true</code>, these bounds won't be taken into account for this object as a superset appended with other graphical bounds.
     * this is a mean to handle a 'zero' graphical bounds
     */
    private boolean nullBounds = false;
    
    /**
     * full constructor
     */
    public GraphicalBounds(double xmin, double xmax, double ymin, double ymax)
    {
        // Corners are sorted, so reversed min and max arguments give the same rectangle with
        // non-negative size.
        super(xmin < xmax ? xmin : xmax, ymin < ymax ? ymin : ymax, Math.abs(xmax - xmin), Math.abs(ymax - ymin));
    }
    
    /**
     * constructor with rectangle2D
     */
    public GraphicalBounds(Rectangle2D rect)
    {
        super(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }
    
    /**
     * constructor with nullBounds boolean to tell this object whether this should be neglected when compared to other graphical bounds
     */
    public GraphicalBounds(boolean nullBounds)
    {
        this(0, 0, 0, 0);
        this.nullBounds = nullBounds;        
    }
    
    /**
     * same as <code>boolean nullBounds</code>
     */
    public boolean isNullBounds()
    {
        return nullBounds;
    }
    
    /**
     * updates this graphical bounds with given rectangle arg
     */
    public synchronized void setAsUnionWith(Rectangle2D rect)
    {  
        // A null bounds takes on the given rectangle, since its own zero rectangle must not widen
        // the union.
        if (nullBounds)
        {
            union2(rect, rect, this);
            // The flag stays set only when the rectangle copied in was itself a null bounds; a
            // plain Rectangle2D clears it, so the next rectangles widen the union.
            if (!(rect instanceof GraphicalBounds) || !((GraphicalBounds)rect).nullBounds)
            {
                nullBounds = false;
            }
        }
        else
        {
            union2(this, rect, this);
        }
    }
    
    /**
     * appends graphical bounds
     * if array given is of length 0, the result is a graphical bounds with nullBounds boolean set to <code>false</code>
     */
    public static GraphicalBounds appendGraphicalBounds(GraphicalBounds... boundsArray)
    {
        Rectangle2D bounds = null;
        // Starts from the first argument, so only the given bounds make up the result.
        for (GraphicalBounds temp : boundsArray)
        {
            bounds = bounds == null ? temp.getBounds2D() : bounds.createUnion(temp);
        }
        // The result never has the null flag set, and nulled arguments are still merged in.
        return new GraphicalBounds(bounds == null ? new Rectangle2D.Double() : bounds);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return getClass().getName() + " nullBounds=" + nullBounds + " [xmin=" + x + ",xmax=" + (x + width) + ",ymin=" + y + ",ymax=" + (y + height) + "]";
    }
    
    /**
     * same as <code>union</code> except that if the second bounds is a GraphicalBounds with nullBounds boolean to <code>true</code>, dest is left unchanged
     * {@see GraphicalBounds#union(Rectangle2D, Rectangle2D, Rectangle2D)}
     */
    public static void union2(Rectangle2D src1, Rectangle2D src2, Rectangle2D dest)
    {
        // A null src2 leaves dest untouched, even when src1 differs from dest.
        if (src2 instanceof GraphicalBounds && ((GraphicalBounds) src2).nullBounds)
        {
            return;
        }
        else
        {
            union(src1, src2, dest);
        }
    }
}
