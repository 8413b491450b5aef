/*
 * Stand-in for com.threed.jpct.World (jPCT 3D engine), written from the project's calls: the
 * scene (objects, lights, one camera). Rendering is plain: renderScene projects the triangles of
 * the visible objects through the camera and sorts them far to near; draw paints them flat (or
 * with their texture, whose black texels a transparent object leaves out) into the frame buffer,
 * without lighting.
 */
package com.threed.jpct;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class World
{
    /** Horizontal field of view of the camera, in radians. */
    private static final double FIELD_OF_VIEW = Math.toRadians(70.0);

    /** A light, which may circle round a centre at every renderScene. */
    private static final class Light
    {
        SimpleVector position;
        final Color color;
        SimpleVector center;
        double[] angles;

        Light(SimpleVector position, Color color)
        {
            this.position = position;
            this.color = color;
        }
    }

    /** A triangle ready to paint: screen points, depth, texture coordinates and owner. */
    private static final class Projected
    {
        final double[] xs;
        final double[] ys;
        final double depth;
        final Object3D.Triangle triangle;
        final Object3D owner;

        Projected(double[] xs, double[] ys, double depth, Object3D.Triangle triangle, Object3D owner)
        {
            this.xs = xs;
            this.ys = ys;
            this.depth = depth;
            this.triangle = triangle;
            this.owner = owner;
        }
    }

    private final Set<Object3D> objects = new LinkedHashSet<>();
    private final List<Light> lights = new ArrayList<>();
    private final Lights lightSettings = new Lights();
    private final Camera camera = new Camera();
    private int[] ambientLight = { 0, 0, 0 };
    private float nearPlane = 1.0f;
    private float farPlane = 1000.0f;
    private List<Projected> projected = new ArrayList<>();
    private int projectedWidth;
    private int projectedHeight;

    public World()
    {
    }

    /** Adds the object, with every object of its assembly (see Object3D.addChild). */
    public synchronized void addObject(Object3D object)
    {
        final Deque<Object3D> toVisit = new ArrayDeque<>();
        toVisit.push(object);
        while (!toVisit.isEmpty()) {
            final Object3D o = toVisit.pop();
            if (objects.add(o)) {
                for (Object3D linked : o.getLinked()) {
                    toVisit.push(linked);
                }
            }
        }
    }

    public synchronized void removeAllObjects()
    {
        objects.clear();
        projected = new ArrayList<>();
    }

    /** Removes the objects and the lights. */
    public synchronized void removeAll()
    {
        removeAllObjects();
        lights.clear();
    }

    /** Readies the objects for drawing: nothing is left to do once their triangles are in. */
    public synchronized void buildAllObjects()
    {
    }

    public synchronized void dispose()
    {
        removeAll();
    }

    public Camera getCamera()
    {
        return camera;
    }

    public void setAmbientLight(int r, int g, int b)
    {
        // Stored but never read in this stub, which draws without lighting, while jPCT adds the
        // ambient light to every polygon.
        ambientLight = new int[] { r, g, b };
    }

    public Lights getLights()
    {
        return lightSettings;
    }

    /** Adds a light at the position; returns its number, counted from 0. */
    public synchronized int addLight(SimpleVector position, Color color)
    {
        lights.add(new Light(new SimpleVector(position.x, position.y, position.z), color));
        return lights.size() - 1;
    }

    /**
     * Makes light number lightNumber circle round the centre: at every renderScene it turns by the
     * three angles (radians) about the x, y and z axes through the centre.
     */
    public synchronized void setLightRotation(int lightNumber, SimpleVector center, float angleX, float angleY,
            float angleZ)
    {
        final Light light = lights.get(lightNumber);
        light.center = new SimpleVector(center.x, center.y, center.z);
        light.angles = new double[] { angleX, angleY, angleZ };
    }

    /** Only what lies between the two distances in front of the camera is drawn. */
    public void setClippingPlanes(float near, float far)
    {
        this.nearPlane = near;
        this.farPlane = far;
    }

    /** Moves the circling lights and projects the scene through the camera for the buffer's size. */
    public synchronized void renderScene(FrameBuffer buffer)
    {
        for (Light light : lights) {
            if (light.center != null) {
                light.position = rotateAround(light.position, light.center, light.angles);
            }
        }
        projectedWidth = buffer.getOutputWidth();
        projectedHeight = buffer.getOutputHeight();
        final double focal = projectedWidth / 2.0 / Math.tan(FIELD_OF_VIEW / 2.0);
        final SimpleVector eye = camera.getPosition();
        final SimpleVector right = camera.getRight();
        final SimpleVector down = camera.getDown();
        final SimpleVector dir = camera.getDirection();
        final List<Projected> result = new ArrayList<>();
        for (Object3D object : objects) {
            if (!object.isVisible()) {
                continue;
            }
            final SimpleVector localCenter = object.getCenter();
            final SimpleVector worldCenter = object.toWorld(localCenter);
            for (Object3D.Triangle t : object.getTriangles()) {
                final double[] xs = new double[3];
                final double[] ys = new double[3];
                double depth = 0.0;
                boolean inside = true;
                for (int i = 0; i < 3 && inside; i++) {
                    final SimpleVector world;
                    if (object.isBillboarding()) {
                        // Facing the camera: the offsets from the centre are laid along the
                        // camera's own axes.
                        final SimpleVector o = t.vertices[i].minus(localCenter);
                        world = worldCenter.plus(right.times(o.x)).plus(down.times(o.y)).plus(dir.times(o.z));
                    }
                    else {
                        world = object.toWorld(t.vertices[i]);
                    }
                    final SimpleVector d = world.minus(eye);
                    final double cz = d.dot(dir);
                    if (cz < nearPlane || cz > farPlane) {
                        inside = false;
                        break;
                    }
                    xs[i] = projectedWidth / 2.0 + focal * d.dot(right) / cz;
                    ys[i] = projectedHeight / 2.0 + focal * d.dot(down) / cz;
                    depth += cz / 3.0;
                }
                if (!inside) {
                    continue;
                }
                if (object.isCulling()) {
                    // Screen y points down, so a front face runs clockwise on screen.
                    final double area = (xs[1] - xs[0]) * (ys[2] - ys[0]) - (ys[1] - ys[0]) * (xs[2] - xs[0]);
                    if (area < 0.0) {
                        continue;
                    }
                }
                result.add(new Projected(xs, ys, depth, t, object));
            }
        }
        // Far to near, so that nearer triangles are painted over farther ones.
        result.sort((a, b) -> Double.compare(b.depth, a.depth));
        // jPCT hides surfaces with a depth buffer. This stub sorts whole triangles by their mean
        // depth instead, so triangles that intersect or overlap in depth can be painted in the
        // wrong order.
        projected = result;
    }

    /** Paints the triangles projected by the last renderScene into the buffer. */
    public synchronized void draw(FrameBuffer buffer)
    {
        final Graphics2D g = buffer.createGraphics();
        try {
            final Composite opaque = g.getComposite();
            for (Projected p : projected) {
                final Object3D owner = p.owner;
                final Path2D.Double shape = new Path2D.Double();
                shape.moveTo(p.xs[0], p.ys[0]);
                shape.lineTo(p.xs[1], p.ys[1]);
                shape.lineTo(p.xs[2], p.ys[2]);
                shape.closePath();
                if (owner.getTransparency() >= 0) {
                    final float t = owner.getTransparency();
                    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (t + 1f) / (t + 3f)));
                }
                else {
                    g.setComposite(opaque);
                }
                final Texture texture = TextureManager.getInstance().getTexture(owner.getTextureName());
                if (texture == null || !paintTextured(g, shape, p, owner.getTransparency() >= 0
                        ? transparentImage(texture.getImage(), owner.getAdditionalColor()) : texture.getImage())) {
                    g.setColor(owner.getAdditionalColor());
                    g.fill(shape);
                }
            }
            g.setComposite(opaque);
        }
        finally {
            g.dispose();
        }
    }

    /** The texture as a transparent object shows it: black texels left out, the others tinted. */
    private final java.util.Map<BufferedImage, java.util.Map<Color, BufferedImage>> transparentImages = new java.util.WeakHashMap<>();

    private BufferedImage transparentImage(BufferedImage image, Color tint)
    {
        return transparentImages.computeIfAbsent(image, k -> new java.util.HashMap<>()).computeIfAbsent(tint, k -> {
            final BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    final int rgb = image.getRGB(x, y) & 0xFFFFFF;
                    if (rgb != 0) {
                        result.setRGB(x, y, 0xFF000000 | ((rgb >> 16) * tint.getRed() / 255) << 16
                                | ((rgb >> 8 & 0xFF) * tint.getGreen() / 255) << 8 | (rgb & 0xFF) * tint.getBlue() / 255);
                    }
                }
            }
            return result;
        });
    }

    /** Maps the texture onto the triangle; false when the triangle is too thin to map. */
    private static boolean paintTextured(Graphics2D g, Shape shape, Projected p, BufferedImage image)
    {
        final Object3D.Triangle t = p.triangle;
        final double w = image.getWidth();
        final double h = image.getHeight();
        // Texture pixel coordinates of the three vertices.
        final double u0 = t.u[0] * w, v0 = t.v[0] * h;
        final double u1 = t.u[1] * w, v1 = t.v[1] * h;
        final double u2 = t.u[2] * w, v2 = t.v[2] * h;
        final double det = (u1 - u0) * (v2 - v0) - (u2 - u0) * (v1 - v0);
        if (Math.abs(det) < 1e-9) {
            return false;
        }
        // Affine map taking (u, v) to screen (x, y) at the three vertices.
        final double a = ((p.xs[1] - p.xs[0]) * (v2 - v0) - (p.xs[2] - p.xs[0]) * (v1 - v0)) / det;
        final double b = ((p.xs[2] - p.xs[0]) * (u1 - u0) - (p.xs[1] - p.xs[0]) * (u2 - u0)) / det;
        final double c = ((p.ys[1] - p.ys[0]) * (v2 - v0) - (p.ys[2] - p.ys[0]) * (v1 - v0)) / det;
        final double d = ((p.ys[2] - p.ys[0]) * (u1 - u0) - (p.ys[1] - p.ys[0]) * (u2 - u0)) / det;
        final double e = p.xs[0] - a * u0 - b * v0;
        final double f = p.ys[0] - c * u0 - d * v0;
        final Shape oldClip = g.getClip();
        g.clip(shape);
        g.drawImage(image, new AffineTransform(a, c, b, d, e, f), null);
        g.setClip(oldClip);
        return true;
    }

    private static SimpleVector rotateAround(SimpleVector p, SimpleVector center, double[] angles)
    {
        double x = p.x - center.x;
        double y = p.y - center.y;
        double z = p.z - center.z;
        double c = Math.cos(angles[0]), s = Math.sin(angles[0]);
        double ny = c * y - s * z;
        double nz = s * y + c * z;
        y = ny;
        z = nz;
        c = Math.cos(angles[1]);
        s = Math.sin(angles[1]);
        double nx = c * x + s * z;
        nz = -s * x + c * z;
        x = nx;
        z = nz;
        c = Math.cos(angles[2]);
        s = Math.sin(angles[2]);
        nx = c * x - s * y;
        ny = s * x + c * y;
        return new SimpleVector(nx + center.x, ny + center.y, z + center.z);
    }
}
