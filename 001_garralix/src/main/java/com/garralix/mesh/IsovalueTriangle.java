/*
 * Holds a triangle with a scalar value at each corner and turns any point inside it into a color
 * by blending those three values. The constructor builds an area from the three corners and caches
 * its bounding box. boundsContain is a quick box test, and areaContains is the exact test.
 * getColorForPoint weights each corner by where the point lies and passes the weighted sum to the
 * gradient manager of the prototype container.
 */
package com.garralix.mesh;

import com.garralix.ImmutablePoint;
import com.garralix.SecureArea;
import com.vividsolutions.jts.algorithm.RobustLineIntersector;
import com.vividsolutions.jts.geom.Coordinate;

import java.awt.Color;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class IsovalueTriangle
{
	private final ImmutablePoint p1, p2, p3;
	private final double v1, v2, v3;
	private final SecureArea area;
	/**
	 * Cached once so boundsContain can reject far points without the exact area test.
	 */
	private final Rectangle2D bounds;
	/**
	 * Only its gradient manager is used, to turn an interpolated value into a color.
	 */
	private final IsovalueContainer isovalueContainerPrototype;
	
	public IsovalueTriangle(ImmutablePoint p1, ImmutablePoint p2, ImmutablePoint p3, double v1, double v2, double v3,
			IsovalueContainer isovalueContainerPrototype)
	{
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
		this.v1 = v1;
		this.v2 = v2;
		this.v3 = v3;
		Path2D.Double path = new Path2D.Double();
		path.moveTo(p1.getX(), p1.getY());
		path.lineTo(p2.getX(), p2.getY());
		path.lineTo(p3.getX(), p3.getY());
		this.area = new SecureArea(path);
		this.bounds = area.getBounds2D();
		this.isovalueContainerPrototype = isovalueContainerPrototype;
	}
	public ImmutablePoint getPoint1()
	{
		return p1;
	}
	public ImmutablePoint getPoint2()
	{
		return p2;
	}
	public ImmutablePoint getPoint3()
	{
		return p3;
	}
	public double getValue1()
	{
		return v1;
	}
	public double getValue2()
	{
		return v2;
	}
	public double getValue3()
	{
		return v3;
	}
	public boolean boundsContain(Point2D p)
	{
		return bounds.contains(p);
	}
	public boolean areaContains(Point2D p)
	{
		return area.contains(p);
	}
	public SecureArea getArea()
	{
		return area;
	}
	public Color getColorForPoint(Point2D n)
	{
		// Fully transparent black, returned for points outside the triangle and whenever a side
		// intersection cannot be found.
		Color defaultColor = new Color(0, 0, 0, 0);
		if (!area.contains(n)) return defaultColor;
		double w1, w2, w3;
		// An exact corner match takes that corner's value directly; it also prevents the unit
		// vectors below from dividing by a zero distance.
		if (n.equals(p1))
		{
			w1 = 1;
			w2 = 0;
			w3 = 0;
		}
		else if (n.equals(p2))
		{
			w1 = 0;
			w2 = 1;
			w3 = 0;
		}
		else if (n.equals(p3))
		{
			w1 = 0;
			w2 = 0;
			w3 = 1;
		}
		else
		{
			double distance1To2 = p1.distance(p2);
			double distance2To3 = p2.distance(p3);
			double distance3To1 = p3.distance(p1);
			/* find the other intersection of a line p1 - n with the opposite side */
			double distance1ToN = p1.distance(n);
			// Unit direction from p1 through n.
			ImmutablePoint vector1ToN = new ImmutablePoint((n.getX() - p1.getX()) / distance1ToN, (n.getY() - p1.getY()) / distance1ToN);
			// Extending by the longer side that meets p1 makes segment p1–p1pp at least as long as
			// the farthest point of the opposite side p2–p3 is from p1, so the segment always
			// reaches that side.
			double maxLength = (distance1To2 > distance3To1 ? distance1To2 : distance3To1);
			ImmutablePoint p1pp = new ImmutablePoint(n.getX() + vector1ToN.getX() * maxLength, n.getY() + vector1ToN.getY() * maxLength);
			double distance2ToN = p2.distance(n);
			ImmutablePoint vector2ToN = new ImmutablePoint((n.getX() - p2.getX()) / distance2ToN, (n.getY() - p2.getY()) / distance2ToN);
			maxLength = (distance1To2 > distance2To3 ? distance1To2 : distance2To3);
			ImmutablePoint p2pp = new ImmutablePoint(n.getX() + vector2ToN.getX() * maxLength, n.getY() + vector2ToN.getY() * maxLength);
			double distance3ToN = p3.distance(n);
			ImmutablePoint vector3ToN = new ImmutablePoint((n.getX() - p3.getX()) / distance3ToN, (n.getY() - p3.getY()) / distance3ToN);
			maxLength = (distance2To3 > distance3To1 ? distance2To3 : distance3To1);
			ImmutablePoint p3pp = new ImmutablePoint(n.getX() + vector3ToN.getX() * maxLength, n.getY() + vector3ToN.getY() * maxLength);
			RobustLineIntersector lineIntersector = new RobustLineIntersector();
			// The crossing of segment p1–p1pp with side p2–p3 gives p1p, where the ray from p1
			// through n leaves the triangle.
			lineIntersector.computeIntersection(new Coordinate(p1.getX(), p1.getY()), new Coordinate(p1pp.getX(), p1pp.getY()), new Coordinate(p2.getX(), p2.getY()), new Coordinate(p3.getX(),
					p3.getY()));
			if (!lineIntersector.hasIntersection()) return defaultColor;
			Coordinate intersection = lineIntersector.getIntersection(0);
			ImmutablePoint p1p = new ImmutablePoint(intersection.x, intersection.y);
			lineIntersector.computeIntersection(new Coordinate(p2.getX(), p2.getY()), new Coordinate(p2pp.getX(), p2pp.getY()), new Coordinate(p3.getX(), p3.getY()), new Coordinate(p1.getX(),
					p1.getY()));
			if (!lineIntersector.hasIntersection()) return defaultColor;
			intersection = lineIntersector.getIntersection(0);
			ImmutablePoint p2p = new ImmutablePoint(intersection.x, intersection.y);
			lineIntersector.computeIntersection(new Coordinate(p3.getX(), p3.getY()), new Coordinate(p3pp.getX(), p3pp.getY()), new Coordinate(p1.getX(), p1.getY()), new Coordinate(p2.getX(),
					p2.getY()));
			if (!lineIntersector.hasIntersection()) return defaultColor;
			intersection = lineIntersector.getIntersection(0);
			ImmutablePoint p3p = new ImmutablePoint(intersection.x, intersection.y);
			
			/* calculate the ponderations */
			w1 = 1 - p1.distance(n) / p1.distance(p1p);
			w2 = 1 - p2.distance(n) / p2.distance(p2p);
			w3 = 1 - p3.distance(n) / p3.distance(p3p);
		}
		return isovalueContainerPrototype.getGradientManager().getColorForValue(v1 * w1 + v2 * w2 + v3 * w3, true);
	}
	@Override
	public String toString()
	{
		return getClass().getSimpleName() + " " + p1 + "(" + v1 + ") " + p2 + "(" + v2 + ") " + p3 + "(" + v3 + ")";
	}
}
