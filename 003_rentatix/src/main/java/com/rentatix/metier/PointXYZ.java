package com.rentatix.metier;

import com.rentatix.gui.resultpanel.AbstractIsovaluePanel;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;

import java.awt.geom.Point2D;

/**
 * A 3D point (x,y,z) which is also modifiable and XML exportable.
 */
public class PointXYZ extends AbstractModifiable implements XMLExportable2<PointXYZ, PointXYZ.PointXYZImporter>, AbstractIsovaluePanel.IsovalueResult
{
    private double _x;
    private double _y;
    private double _z;

    public PointXYZ()
    {
        this(0, 0, 0);
    }

    public PointXYZ(double x, double y, double z)
    {
        _x = x;
        _y = y;
        _z = z;
    }

    /**
     * @return the (x,y) part of this point as a {@link Point2D} object.
     */
    public Point2D getPoint2D()
    {
        // A new Point2D is built on each call, so changing it does not affect this point.
        return new Point2D.Double(_x, _y);
    }

    /**
     * Sets x, y, and z.
     * If any of x, y and z are different from their previous values, then this
     * object is set as modified.
     */
    public void set(double x, double y, double z)
    {
        // The modified flag is raised only on a real change; with NaN, != is always true, so
        // setting a NaN coordinate marks the point modified every time.
        if ( (_x != x) || (_y != y) || (_z != z))
            setAsModified();
        _x = x;
        _y = y;
        _z = z;
    }

    /**
     * @return x.
     */
    public double getX()
    {
        return _x;
    }

    /**
     * Sets x.
     */
    public void setX(double x)
    {
        // Same rule as set(): assigning an equal value leaves the modified state untouched.
        if (_x != x)
            setAsModified();
        _x = x;
    }

    /**
     * @return y.
     */
    public double getY()
    {
        return _y;
    }

    /**
     * Sets y.
     */
    public void setY(double y)
    {
        if (_y != y)
            setAsModified();
        _y = y;
    }

    /**
     * @return z.
     */
    public double getZ()
    {
        return _z;
    }

    /**
     * Sets z.
     */
    public void setZ(double z)
    {
        if (_z != z)
            setAsModified();
        _z = z;
    }

    /**
     * @return z, that is the value of this point defined in the 3D space by
     *         (x,y).
     * @see com.rentatix.gui.resultpanel.AbstractIsovaluePanel.IsovalueResult#getValue()
     */
    public double getValue()
    {
        // As an isovalue result, a point's value is its height z, with (x,y) giving the position
        // on the plane.
        return getZ();
    }

    /* XML */

    public SmartElement getXMLForm(String name)
    {
        // The element name is chosen by the caller, so the same point can be stored under
        // different tags.
        SmartElement se = new SmartElement(name);
        se.setAttribute2("x", _x);
        se.setAttribute2("y", _y);
        se.setAttribute2("z", _z);
        return se;
    }

    public static class PointXYZImporter implements XMLExportable2.XMLImporter2<PointXYZ>
    {
        public PointXYZ readObjectFrom(SmartElement se, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
        {
            // Attributes are read by the same names "x", "y" and "z" that getXMLForm writes;
            // renaming one side breaks reading of saved files.
            return new PointXYZ(se.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "x"), se.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "y"), se.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "z"));
        }
    }
}
