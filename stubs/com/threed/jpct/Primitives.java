/*
 * Stand-in for com.threed.jpct.Primitives (jPCT 3D engine), written from the project's calls:
 * ready-made meshes.
 */
package com.threed.jpct;

public class Primitives
{
    private static final int SEGMENTS = 12;
    private static final int RINGS = 6;

    private Primitives()
    {
    }

    /** A sphere of the given radius centred on the origin. */
    public static Object3D getSphere(float radius)
    {
        final Object3D sphere = new Object3D(SEGMENTS * RINGS * 2);
        for (int r = 0; r < RINGS; r++) {
            final double t1 = Math.PI * r / RINGS;
            final double t2 = Math.PI * (r + 1) / RINGS;
            for (int s = 0; s < SEGMENTS; s++) {
                final double p1 = 2 * Math.PI * s / SEGMENTS;
                final double p2 = 2 * Math.PI * (s + 1) / SEGMENTS;
                final SimpleVector a = point(radius, t1, p1);
                final SimpleVector b = point(radius, t2, p1);
                final SimpleVector c = point(radius, t2, p2);
                final SimpleVector d = point(radius, t1, p2);
                final float u1 = (float) s / SEGMENTS;
                final float u2 = (float) (s + 1) / SEGMENTS;
                final float v1 = (float) r / RINGS;
                final float v2 = (float) (r + 1) / RINGS;
                if (r > 0) {
                    sphere.addTriangle(a, u1, v1, b, u1, v2, d, u2, v1);
                }
                if (r < RINGS - 1) {
                    sphere.addTriangle(d, u2, v1, b, u1, v2, c, u2, v2);
                }
            }
        }
        return sphere;
    }

    private static SimpleVector point(double radius, double theta, double phi)
    {
        return new SimpleVector(radius * Math.sin(theta) * Math.cos(phi), -radius * Math.cos(theta),
                radius * Math.sin(theta) * Math.sin(phi));
    }
}
