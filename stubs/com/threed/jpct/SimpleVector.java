/*
 * Stand-in for com.threed.jpct.SimpleVector (jPCT 3D engine), written from the project's calls:
 * a point or direction in 3D space with public x, y, z components. The vector arithmetic the
 * other stand-in classes of this package compute with is kept package-private here.
 */
package com.threed.jpct;

public class SimpleVector
{
    public float x;
    public float y;
    public float z;

    public SimpleVector(double x, double y, double z)
    {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
    }

    SimpleVector plus(SimpleVector v)
    {
        return new SimpleVector(x + v.x, y + v.y, z + v.z);
    }

    SimpleVector minus(SimpleVector v)
    {
        return new SimpleVector(x - v.x, y - v.y, z - v.z);
    }

    SimpleVector times(double f)
    {
        return new SimpleVector(x * f, y * f, z * f);
    }

    double dot(SimpleVector v)
    {
        return (double) x * v.x + (double) y * v.y + (double) z * v.z;
    }

    SimpleVector cross(SimpleVector v)
    {
        return new SimpleVector((double) y * v.z - (double) z * v.y, (double) z * v.x - (double) x * v.z,
                (double) x * v.y - (double) y * v.x);
    }

    double length()
    {
        return Math.sqrt(dot(this));
    }

    /** Unit vector of the same direction; a zero vector stays zero. */
    SimpleVector normalized()
    {
        final double l = length();
        return l == 0.0 ? new SimpleVector(0, 0, 0) : times(1.0 / l);
    }

    public String toString()
    {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
