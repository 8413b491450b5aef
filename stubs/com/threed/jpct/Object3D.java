/*
 * Stand-in for com.threed.jpct.Object3D (jPCT 3D engine), written from the project's calls: a mesh
 * of triangles (with texture coordinates) plus its own rotation and translation and the display
 * settings the project gives it. Objects joined with addChild form one assembly: a World given one
 * of them draws them all.
 */
package com.threed.jpct;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class Object3D
{
    /** One triangle: three vertices in object space and their texture coordinates. */
    static final class Triangle
    {
        final SimpleVector[] vertices;
        final float[] u;
        final float[] v;

        Triangle(SimpleVector[] vertices, float[] u, float[] v)
        {
            this.vertices = vertices;
            this.u = u;
            this.v = v;
        }
    }

    private final List<Triangle> triangles;
    private final List<Object3D> linked = new ArrayList<>();
    // Rotation matrix (row-major 3x3) and translation: world = rotation * vertex + translation.
    private final double[] rotation = { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
    private SimpleVector translation = new SimpleVector(0, 0, 0);
    private Object userObject;
    private String textureName;
    private Color additionalColor;
    private int transparency = -1;
    private boolean visible = true;
    private boolean culling = true;
    private boolean billboarding;
    private boolean envmapped;
    private boolean specularLighting;
    private boolean depthBufferWrites = true;

    public Object3D(int maxTriangles)
    {
        // This is only an initial capacity, so more triangles may be added, whereas jPCT's
        // Object3D holds no more than maxTriangles.
        triangles = new ArrayList<>(Math.max(maxTriangles, 0));
    }

    /** An object with no triangles, which only carries settings and links. */
    public static Object3D createDummyObj()
    {
        return new Object3D(0);
    }

    /** Adds a triangle with texture coordinates 0; returns its index. */
    public int addTriangle(SimpleVector vert1, SimpleVector vert2, SimpleVector vert3)
    {
        return addTriangle(vert1, 0f, 0f, vert2, 0f, 0f, vert3, 0f, 0f);
    }

    /** Adds a triangle whose vertices carry the texture coordinates (u, v) in 0..1; returns its index. */
    public int addTriangle(SimpleVector vert1, float u1, float v1, SimpleVector vert2, float u2, float v2,
            SimpleVector vert3, float u3, float v3)
    {
        triangles.add(new Triangle(new SimpleVector[] { copy(vert1), copy(vert2), copy(vert3) },
                new float[] { u1, u2, u3 }, new float[] { v1, v2, v3 }));
        return triangles.size() - 1;
    }

    /**
     * Joins this object and obj into one assembly (the project joins each part to a common
     * object, part.addChild(common), and hands on only the common one): a World given any object
     * of an assembly draws all of them.
     */
    public void addChild(Object3D obj)
    {
        // This links the two objects both ways and does nothing else: neither takes on the other's
        // rotation or translation, whereas in jPCT a child moves with its parent.
        if (obj != this && !linked.contains(obj)) {
            linked.add(obj);
            obj.linked.add(this);
        }
    }

    /** Moves the object by the vector, in world space. */
    public void translate(SimpleVector v)
    {
        translation = translation.plus(v);
    }

    /** Turns the object by the angle (radians) about the x axis through its origin. */
    public void rotateX(float angle)
    {
        final double c = Math.cos(angle);
        final double s = Math.sin(angle);
        multiplyRotation(new double[] { 1, 0, 0, 0, c, -s, 0, s, c });
    }

    /** Centre of the object's bounding box, moved and turned as the object is. */
    public SimpleVector getTransformedCenter()
    {
        return toWorld(getCenter());
    }

    public void setUserObject(Object userObject)
    {
        this.userObject = userObject;
    }

    public void setTexture(String textureName)
    {
        this.textureName = textureName;
    }

    public void setAdditionalColor(Color color)
    {
        this.additionalColor = color;
    }

    /** -1 draws the object opaque; 0 and above draw it see-through, less so as the value grows. */
    public void setTransparency(int transparency)
    {
        this.transparency = transparency;
    }

    public void setVisibility(boolean visible)
    {
        this.visible = visible;
    }

    /** With culling on, triangles seen from their back side are not drawn. */
    public void setCulling(boolean culling)
    {
        this.culling = culling;
    }

    /** A billboarded object always faces the camera. */
    public void setBillboarding(boolean billboarding)
    {
        this.billboarding = billboarding;
    }

    /**
     * Like specular lighting and depth-buffer writes below, this is only stored and nothing reads
     * it, whereas jPCT changes the rendering for each.
     */
    public void setEnvmapped(boolean envmapped)
    {
        this.envmapped = envmapped;
    }

    public void setSpecularLighting(boolean specularLighting)
    {
        this.specularLighting = specularLighting;
    }

    public void setDepthBufferWrites(boolean depthBufferWrites)
    {
        this.depthBufferWrites = depthBufferWrites;
    }

    // ---- for the World ----

    List<Triangle> getTriangles()
    {
        return triangles;
    }

    List<Object3D> getLinked()
    {
        return linked;
    }

    String getTextureName()
    {
        return textureName;
    }

    /** The colour set with setAdditionalColor, grey when none was set. */
    Color getAdditionalColor()
    {
        return additionalColor == null ? Color.GRAY : additionalColor;
    }

    int getTransparency()
    {
        return transparency;
    }

    boolean isVisible()
    {
        return visible;
    }

    boolean isCulling()
    {
        return culling;
    }

    boolean isBillboarding()
    {
        return billboarding;
    }

    /** Centre of the bounding box of the vertices in object space (the origin when empty). */
    SimpleVector getCenter()
    {
        if (triangles.isEmpty()) {
            return new SimpleVector(0, 0, 0);
        }
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (Triangle t : triangles) {
            for (SimpleVector p : t.vertices) {
                minX = Math.min(minX, p.x);
                minY = Math.min(minY, p.y);
                minZ = Math.min(minZ, p.z);
                maxX = Math.max(maxX, p.x);
                maxY = Math.max(maxY, p.y);
                maxZ = Math.max(maxZ, p.z);
            }
        }
        return new SimpleVector((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
    }

    /** Object space to world space: rotation then translation. */
    SimpleVector toWorld(SimpleVector p)
    {
        return new SimpleVector(
                rotation[0] * p.x + rotation[1] * p.y + rotation[2] * p.z + translation.x,
                rotation[3] * p.x + rotation[4] * p.y + rotation[5] * p.z + translation.y,
                rotation[6] * p.x + rotation[7] * p.y + rotation[8] * p.z + translation.z);
    }

    private void multiplyRotation(double[] m)
    {
        final double[] r = new double[9];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                r[i * 3 + j] = m[i * 3] * rotation[j] + m[i * 3 + 1] * rotation[3 + j] + m[i * 3 + 2] * rotation[6 + j];
            }
        }
        System.arraycopy(r, 0, rotation, 0, 9);
    }

    private static SimpleVector copy(SimpleVector v)
    {
        return new SimpleVector(v.x, v.y, v.z);
    }
}
