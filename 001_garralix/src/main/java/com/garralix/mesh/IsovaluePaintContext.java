/*
 * Colors a paint area from a triangle mesh. Each 3×3 block of device pixels is mapped back through
 * the inverse of the paint transform and its Y is negated, and the triangle that contains that
 * point supplies a color. getRaster first fills an 11×11 table with one sample from the center of
 * each block. It then writes every block into one reused 32×32 raster, blending the block's color
 * toward the colors of the blocks beside it. The last triangle that matched is kept between
 * samples and between calls, so the search is shorter.
 */
package com.garralix.mesh;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Each getRaster call changes lastTriangle and the pixels of the one image raster, so calls made
 * at the same time on one context would mix their writes.
 */
public class IsovaluePaintContext implements PaintContext {
    /**
     * Searched in array order, and the first triangle whose area contains a sample supplies its
     * color.
     */
    private final IsovalueTriangle[] triangles;
    /**
     * Maps device pixel coordinates back to mesh coordinates; it holds the given transform itself
     * when that transform has no inverse.
     */
    private final AffineTransform inversedAffineTransform;
    /**
     * Triangle that held the most recent sample, tested first because samples next to each other
     * usually fall in the same triangle; it is kept across getRaster calls.
     */
    private IsovalueTriangle lastTriangle = null;
    /**
     * Backs every raster this context returns; it is created once, so each getRaster call
     * overwrites the pixels that the previous call returned.
     */
    private final BufferedImage image;

    /**
     * Fully transparent, used for samples that lie outside every triangle or whose color lookup
     * fails.
     */
    private static final Color EMPTY_COLOR = new Color(0, 0, 0, 0);

    /**
     * Stores the triangle array as given, without a copy, and computes the inverse once so that
     * each sample needs only one transform call.
     */
    public IsovaluePaintContext(IsovalueTriangle[] triangles, AffineTransform affineTransform) {
        this.triangles = triangles;
        AffineTransform tempAffineTransform = null;
        try {
            // createInverse throws when the matrix determinant is zero, for example when one axis
            // is scaled by 0.
            tempAffineTransform = affineTransform.createInverse();
        } catch (NoninvertibleTransformException e) {
            //Fall back to the given transform when it can't be inverted
            tempAffineTransform = affineTransform;
        }
        this.inversedAffineTransform = tempAffineTransform;
        // Created once at a fixed 32×32 size with premultiplied ARGB storage; getRaster always
        // returns this same raster, whatever size is requested.
        this.image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB_PRE);
    }

    @Override
    public void dispose() {

    }

    @Override
    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }

    /**
     * Works in two passes, sampling first and filling second: the whole color table must exist
     * before any block is written, because each block reads the entries of the blocks next to it.
     * The requested width and height limit only the fill pass, while sampling always covers 11
     * blocks on each axis from deviceX, deviceY.
     */
    @Override
    public Raster getRaster(int deviceX, int deviceY, int deviceWidth, int deviceHeight) {
        // Indexed [x block][y block]; i and j below take the values 1, 4, …, 31, so i / 3 gives 0
        // through 10, one entry per 3×3 block.
        Color[][] colorMap = new Color[11][11];
        for (int i = 1; i < 32; i += 3) {
            for (int j = 1; j < 32; j += 3) {
                // Samples the center pixel of each block: the block that covers device columns
                // deviceX+3 to deviceX+5 is sampled at deviceX+4.
                Point2D realPoint = new Point2D.Double(deviceX + i, deviceY + j);
                // Transforms in place, using the same point object for the result.
                inversedAffineTransform.transform(realPoint, realPoint);
                //Triangles use an inverted Y axis
                realPoint.setLocation(realPoint.getX(), -realPoint.getY());

                IsovalueTriangle goodTriangle = null;
                // The cached triangle needs only the exact area test; the bounds test below is a
                // cheaper first filter used only during the full scan.
                if (lastTriangle != null && lastTriangle.areaContains(realPoint)) {
                    goodTriangle = lastTriangle;
                } else {
                    // Cleared before the scan, so a point outside every triangle leaves nothing
                    // cached and the next sample also starts with a full scan.
                    lastTriangle = null;
                    // Scans in array order and stops at the first triangle that contains the
                    // point, so when triangles overlap the earlier one colors the sample.
                    for (IsovalueTriangle triangle : triangles) {
                        if (triangle.boundsContain(realPoint)) {
                            if (triangle.areaContains(realPoint)) {
                                goodTriangle = triangle;
                                lastTriangle = goodTriangle;
                                break;
                            }
                        }
                    }
                }

                // A point with no containing triangle, which includes every point when the array
                // is empty, gives a transparent sample.
                if (goodTriangle == null) {
                    colorMap[i / 3][j / 3] = EMPTY_COLOR;
                } else {
                    // A NullPointerException from the color lookup also gives a transparent
                    // sample, so that one failed lookup does not abort the whole raster.
                    try {
                        colorMap[i / 3][j / 3] = goodTriangle.getColorForPoint(realPoint);
                    } catch (NullPointerException e) {
                        colorMap[i / 3][j / 3] = EMPTY_COLOR;
                    }
                }
            }
        }
        // Written in place; because this is the shared image's raster, any area the loops below do
        // not reach keeps the pixels from the previous call.
        WritableRaster raster = image.getRaster();
        // Walks 3×3 blocks from the raster's top-left, and block (i, j) takes its base color from
        // colorMap[i / 3][j / 3]. The branches choose which neighboring blocks exist: the top-left
        // corner, the left column, the top row, interior blocks, and blocks at offset 30.
        for (int i = 0; i < deviceWidth; i += 3) {
            for (int j = 0; j < deviceHeight; j += 3) {
                // Holds nine pixels per block in row order (top row left to right, then middle,
                // then bottom), with four ints per pixel: red, green, blue, alpha.
                int[] pixels;
                // Top-left block: only the right neighbor (r1, from colorMap[1][0]) and the lower
                // neighbor (r2, from colorMap[0][1]) exist, and a pixel nearer a neighbor takes
                // more of its color. Each product is truncated on its own: with r = 100 and r1 =
                // 200 the top-right pixel gets 100*61/100 + 200*39/100 = 61 + 78 = 139, and two
                // channels of 1 blend to 0.
                if (i == 0 && j == 0) {
                    int r = colorMap[0][0].getRed(), g = colorMap[0][0].getGreen(), b = colorMap[0][0].getBlue(),
                            a = colorMap[0][0].getAlpha();
                    int r1 = colorMap[1][0].getRed(), g1 = colorMap[1][0].getGreen(), b1 = colorMap[1][0].getBlue(),
                            a1 = colorMap[1][0].getAlpha();
                    int r2 = colorMap[0][1].getRed(), g2 = colorMap[0][1].getGreen(), b2 = colorMap[0][1].getBlue(),
                            a2 = colorMap[0][1].getAlpha();
                    pixels = new int[] {r, g, b, a,
                            r * 19 / 25 + r1 * 6 / 25, g * 19 / 25 + g1 * 6 / 25, b * 19 / 25 + b1 * 6 / 25, a * 19 / 25
                                    + a1 * 6 / 25,
                            r * 61 / 100 + r1 * 39 / 100, g * 61 / 100 + g1 * 39 / 100, b * 61 / 100 + b1 * 39 / 100,
                            a * 61 / 100 + a1 * 39 / 100,
                            r * 19 / 25 + r2 * 6 / 25, g * 19 / 25 + g2 * 6 / 25, b * 19 / 25 + b2 * 6 / 25, a * 19 / 25
                                    + a2 * 6 / 25,
                            r, g, b, a,
                            r * 2 / 3 + r1 / 3, g * 2 / 3 + g1 / 3, b * 2 / 3 + b1 / 3, a * 2 / 3 + a1 / 3,
                            r * 61 / 100 + r2 * 39 / 100, g * 61 / 100 + g2 * 39 / 100, b * 61 / 100 + b2 * 39 / 100,
                            a * 61 / 100 + a2 * 39 / 100,
                            r * 2 / 3 + r2 / 3, g * 2 / 3 + g2 / 3, b * 2 / 3 + b2 / 3, a * 2 / 3 + a2 / 3,
                            r * 11 / 25 + r1 * 7 / 25 + r2 * 7 / 25, g * 11 / 25 + g1 * 7 / 25 + g2 * 7 / 25,
                            b * 11 / 25 + b1 * 7 / 25 + b2 * 7 / 25,
                            a * 11 / 25 + a1 * 7 / 25 + a2 * 7 / 25,};
                } else if (i == 0 && j < 30) {
                    // Left column below the corner: it has neighbors above (r1), to the right (r2)
                    // and below (r3), and j < 30 keeps j / 3 + 1 inside the 11-entry table.
                    int r = colorMap[i / 3][j / 3].getRed(), g = colorMap[i / 3][j / 3].getGreen(), b = colorMap[i / 3][j
                            / 3].getBlue(),
                            a = colorMap[i / 3][j / 3].getAlpha();
                    int r1 = colorMap[i / 3][j / 3 - 1].getRed(), g1 = colorMap[i / 3][j / 3 - 1].getGreen(), b1 =
                            colorMap[i / 3][j / 3 - 1]
                                    .getBlue(),
                            a1 = colorMap[i / 3][j / 3 - 1].getAlpha();
                    int r2 = colorMap[i / 3 + 1][j / 3].getRed(), g2 = colorMap[i / 3 + 1][j / 3].getGreen(), b2 =
                            colorMap[i / 3 + 1][j / 3]
                                    .getBlue(),
                            a2 = colorMap[i / 3 + 1][j / 3].getAlpha();
                    int r3 = colorMap[i / 3][j / 3 + 1].getRed(), g3 = colorMap[i / 3][j / 3 + 1].getGreen(), b3 =
                            colorMap[i / 3][j / 3 + 1]
                                    .getBlue(),
                            a3 = colorMap[i / 3][j / 3 + 1].getAlpha();

                    // The left-middle pixel has no block to its left, so it takes 31/50 of its own
                    // color and 19/100 from each of the blocks above and below, weights that add
                    // up to 1.
                    pixels = new int[] {r * 61 / 100 + r1 * 39 / 100, g * 61 / 100 + g1 * 39 / 100, b * 61 / 100 + b1 * 39 / 100,
                            a * 61 / 100 + a1 * 39 / 100,
                            r * 2 / 3 + r1 / 3, g * 2 / 3 + g1 / 3, b * 2 / 3 + b1 / 3, a * 2 / 3 + a1 / 3,
                            r * 11 / 25 + r1 * 7 / 25 + r2 * 7 / 25, g * 11 / 25 + g1 * 7 / 25 + g2 * 7 / 25,
                            b * 11 / 25 + b1 * 7 / 25 + b2 * 7 / 25, a * 11 / 25 + a1 * 7 / 25 + a2 * 7 / 25,
                            r * 31 / 50 + r1 * 19 / 100 + r3 * 19 / 100, g * 31 / 50 + g1 * 19 / 100 + g3 * 19 / 100,
                            b * 31 / 50 + b1 * 19 / 100 + b3 * 19 / 100, a * 31 / 50 + a1 * 19 / 100 + a3 * 19 / 100,
                            r, g, b, a,
                            r * 2 / 3 + r2 / 3, g * 2 / 3 + g2 / 3, b * 2 / 3 + b2 / 3, a * 2 / 3 + a2 / 3,
                            r * 61 / 100 + r3 * 39 / 100, g * 61 / 100 + g3 * 39 / 100, b * 61 / 100 + b3 * 39 / 100,
                            a * 61 / 100 + a3 * 39 / 100,
                            r * 2 / 3 + r3 / 3, g * 2 / 3 + g3 / 3, b * 2 / 3 + b3 / 3, a * 2 / 3 + a3 / 3,
                            r * 11 / 25 + r2 * 7 / 25 + r3 * 7 / 25, g * 11 / 25 + g2 * 7 / 25 + g3 * 7 / 25,
                            b * 11 / 25 + b2 * 7 / 25 + b3 * 7 / 25,
                            a * 11 / 25 + a2 * 7 / 25 + a3 * 7 / 25};
                } else if (i < 30 && j == 0) {
                    // Top row right of the corner: it has neighbors to the right (r1), below (r2)
                    // and to the left (r3), and i < 30 keeps i / 3 + 1 in range. The top pixels
                    // blend only sideways because there is no row above.
                    int r = colorMap[i / 3][j / 3].getRed(), g = colorMap[i / 3][j / 3].getGreen(), b = colorMap[i / 3][j
                            / 3].getBlue(),
                            a = colorMap[i / 3][j / 3].getAlpha();
                    int r1 = colorMap[i / 3 + 1][j / 3].getRed(), g1 = colorMap[i / 3 + 1][j / 3].getGreen(), b1 =
                            colorMap[i / 3 + 1][j / 3]
                                    .getBlue(),
                            a1 = colorMap[i / 3 + 1][j / 3].getAlpha();
                    int r2 = colorMap[i / 3][j / 3 + 1].getRed(), g2 = colorMap[i / 3][j / 3 + 1].getGreen(), b2 =
                            colorMap[i / 3][j / 3 + 1]
                                    .getBlue(),
                            a2 = colorMap[i / 3][j / 3 + 1].getAlpha();
                    int r3 = colorMap[i / 3 - 1][j / 3].getRed(), g3 = colorMap[i / 3 - 1][j / 3].getGreen(), b3 =
                            colorMap[i / 3 - 1][j / 3]
                                    .getBlue(),
                            a3 = colorMap[i / 3 - 1][j / 3].getAlpha();

                    pixels = new int[] {r * 61 / 100 + r3 * 39 / 100, g * 61 / 100 + g3 * 39 / 100, b * 61 / 100 + b3 * 39 / 100,
                            a * 61 / 100 + a3 * 39 / 100,
                            r * 31 / 50 + r1 * 19 / 100 + r3 * 19 / 100, g * 31 / 50 + g1 * 19 / 100 + g3 * 19 / 100,
                            b * 31 / 50 + b1 * 19 / 100 + b3 * 19 / 100, a * 31 / 50 + a1 * 19 / 100 + a3 * 19 / 100,
                            r * 61 / 100 + r1 * 39 / 100, g * 61 / 100 + g1 * 39 / 100, b * 61 / 100 + b1 * 39 / 100,
                            a * 61 / 100 + a1 * 39 / 100,
                            r * 2 / 3 + r3 / 3, g * 2 / 3 + g3 / 3, b * 2 / 3 + b3 / 3, a * 2 / 3 + a3 / 3,
                            r, g, b, a,
                            r * 2 / 3 + r1 / 3, g * 2 / 3 + g1 / 3, b * 2 / 3 + b1 / 3, a * 2 / 3 + a1 / 3,
                            r * 11 / 25 + r2 * 7 / 25 + r3 * 7 / 25, g * 11 / 25 + g2 * 7 / 25 + g3 * 7 / 25,
                            b * 11 / 25 + b2 * 7 / 25 + b3 * 7 / 25,
                            a * 11 / 25 + a2 * 7 / 25 + a3 * 7 / 25,
                            r * 2 / 3 + r2 / 3, g * 2 / 3 + g2 / 3, b * 2 / 3 + b2 / 3, a * 2 / 3 + a2 / 3,
                            r * 11 / 25 + r1 * 7 / 25 + r2 * 7 / 25, g * 11 / 25 + g1 * 7 / 25 + g2 * 7 / 25,
                            b * 11 / 25 + b1 * 7 / 25 + b2 * 7 / 25,
                            a * 11 / 25 + a1 * 7 / 25 + a2 * 7 / 25,};
                } else if (i > 0 && j > 0 && i < 30 && j < 30) {
                    // Interior block: all four neighbors exist, above (r1), to the right (r2),
                    // below (r3) and to the left (r4).
                    int r = colorMap[i / 3][j / 3].getRed(), g = colorMap[i / 3][j / 3].getGreen(), b = colorMap[i / 3][j
                            / 3].getBlue(),
                            a = colorMap[i / 3][j / 3].getAlpha();
                    int r1 = colorMap[i / 3][j / 3 - 1].getRed(), g1 = colorMap[i / 3][j / 3 - 1].getGreen(), b1 =
                            colorMap[i / 3][j / 3 - 1]
                                    .getBlue(),
                            a1 = colorMap[i / 3][j / 3 - 1].getAlpha();
                    int r2 = colorMap[i / 3 + 1][j / 3].getRed(), g2 = colorMap[i / 3 + 1][j / 3].getGreen(), b2 =
                            colorMap[i / 3 + 1][j / 3]
                                    .getBlue(),
                            a2 = colorMap[i / 3 + 1][j / 3].getAlpha();
                    int r3 = colorMap[i / 3][j / 3 + 1].getRed(), g3 = colorMap[i / 3][j / 3 + 1].getGreen(), b3 =
                            colorMap[i / 3][j / 3 + 1]
                                    .getBlue(),
                            a3 = colorMap[i / 3][j / 3 + 1].getAlpha();
                    int r4 = colorMap[i / 3 - 1][j / 3].getRed(), g4 = colorMap[i / 3 - 1][j / 3].getGreen(), b4 =
                            colorMap[i / 3 - 1][j / 3]
                                    .getBlue(),
                            a4 = colorMap[i / 3 - 1][j / 3].getAlpha();

                    // Each corner pixel mixes 11/25 of the block's own color with 7/25 from each
                    // of its two adjacent neighbors. Each side-middle pixel mixes 2/3 of its own
                    // color with 1/3 from that side's neighbor, and the center pixel keeps the
                    // block's own color.
                    pixels = new int[] {r * 11 / 25 + r1 * 7 / 25 + r4 * 7 / 25, g * 11 / 25 + g1 * 7 / 25 + g4 * 7 / 25,
                            b * 11 / 25 + b1 * 7 / 25 + b4 * 7 / 25,
                            a * 11 / 25 + a1 * 7 / 25 + a4 * 7 / 25,
                            r * 2 / 3 + r1 / 3, g * 2 / 3 + g1 / 3, b * 2 / 3 + b1 / 3, a * 2 / 3 + a1 / 3,
                            r * 11 / 25 + r1 * 7 / 25 + r2 * 7 / 25, g * 11 / 25 + g1 * 7 / 25 + g2 * 7 / 25,
                            b * 11 / 25 + b1 * 7 / 25 + b2 * 7 / 25,
                            a * 11 / 25 + a1 * 7 / 25 + a2 * 7 / 25,
                            r * 2 / 3 + r4 / 3, g * 2 / 3 + g4 / 3, b * 2 / 3 + b4 / 3, a * 2 / 3 + a4 / 3,
                            r, g, b, a,
                            r * 2 / 3 + r2 / 3, g * 2 / 3 + g2 / 3, b * 2 / 3 + b2 / 3, a * 2 / 3 + a2 / 3,
                            r * 11 / 25 + r3 * 7 / 25 + r4 * 7 / 25, g * 11 / 25 + g3 * 7 / 25 + g4 * 7 / 25,
                            b * 11 / 25 + b3 * 7 / 25 + b4 * 7 / 25,
                            a * 11 / 25 + a3 * 7 / 25 + a4 * 7 / 25,
                            r * 2 / 3 + r3 / 3, g * 2 / 3 + g3 / 3, b * 2 / 3 + b3 / 3, a * 2 / 3 + a3 / 3,
                            r * 11 / 25 + r2 * 7 / 25 + r3 * 7 / 25, g * 11 / 25 + g2 * 7 / 25 + g3 * 7 / 25,
                            b * 11 / 25 + b2 * 7 / 25 + b3 * 7 / 25,
                            a * 11 / 25 + a2 * 7 / 25 + a3 * 7 / 25
                    };
                } else if (j == 0) {
                    // Top-row block at i = 30, reached only when deviceWidth is over 30: it has no
                    // right neighbor, so it blends with the block below (r1) and the block to the
                    // left (r2).
                    int r = colorMap[i / 3][j / 3].getRed(), g = colorMap[i / 3][j / 3].getGreen(), b = colorMap[i / 3][j
                            / 3].getBlue(),
                            a = colorMap[i / 3][j / 3].getAlpha();
                    int r1 = colorMap[i / 3][j / 3 + 1].getRed(), g1 = colorMap[i / 3][j / 3 + 1].getGreen(), b1 =
                            colorMap[i / 3][j / 3 + 1]
                                    .getBlue(),
                            a1 = colorMap[i / 3][j / 3 + 1].getAlpha();
                    int r2 = colorMap[i / 3 - 1][j / 3].getRed(), g2 = colorMap[i / 3 - 1][j / 3].getGreen(), b2 =
                            colorMap[i / 3 - 1][j / 3]
                                    .getBlue(),
                            a2 = colorMap[i / 3 - 1][j / 3].getAlpha();

                    pixels = new int[] {r * 61 / 100 + r2 * 39 / 100, g * 61 / 100 + g2 * 39 / 100, b * 61 / 100 + b2 * 39 / 100,
                            a * 61 / 100 + a2 * 39 / 100,
                            r * 19 / 25 + r2 * 6 / 25, g * 19 / 25 + g2 * 6 / 25, b * 19 / 25 + b2 * 6 / 25,
                            a * 19 / 25 + a2 * 6 / 25,
                            r, g, b, a,
                            r * 2 / 3 + r2 / 3, g * 2 / 3 + g2 / 3, b * 2 / 3 + b2 / 3, a * 2 / 3 + a2 / 3,
                            r, g, b, a,
                            r * 19 / 25 + r1 * 6 / 25, g * 19 / 25 + g1 * 6 / 25, b * 19 / 25 + b1 * 6 / 25,
                            a * 19 / 25 + a1 * 6 / 25,
                            r * 11 / 25 + r1 * 7 / 25 + r2 * 7 / 25, g * 11 / 25 + g1 * 7 / 25 + g2 * 7 / 25,
                            b * 11 / 25 + b1 * 7 / 25 + b2 * 7 / 25,
                            a * 11 / 25 + a1 * 7 / 25 + a2 * 7 / 25,
                            r * 2 / 3 + r1 / 3, g * 2 / 3 + g1 / 3, b * 2 / 3 + b1 / 3, a * 2 / 3 + a1 / 3,
                            r * 61 / 100 + r1 * 39 / 100, g * 61 / 100 + g1 * 39 / 100, b * 61 / 100 + b1 * 39 / 100,
                            a * 61 / 100 + a1 * 39 / 100,};
                } else if (i == 0) {
                    // Left-column block at j = 30: it has no lower neighbor, so it blends with the
                    // block above (r1) and the block to the right (r2).
                    int r = colorMap[i / 3][j / 3].getRed(), g = colorMap[i / 3][j / 3].getGreen(), b = colorMap[i / 3][j
                            / 3].getBlue(),
                            a = colorMap[i / 3][j / 3].getAlpha();
                    int r1 = colorMap[i / 3][j / 3 - 1].getRed(), g1 = colorMap[i / 3][j / 3 - 1].getGreen(), b1 =
                            colorMap[i / 3][j / 3 - 1]
                                    .getBlue(),
                            a1 = colorMap[i / 3][j / 3 - 1].getAlpha();
                    int r2 = colorMap[i / 3 + 1][j / 3].getRed(), g2 = colorMap[i / 3 + 1][j / 3].getGreen(), b2 =
                            colorMap[i / 3 + 1][j / 3]
                                    .getBlue(),
                            a2 = colorMap[i / 3 + 1][j / 3].getAlpha();

                    pixels = new int[] {r * 61 / 100 + r1 * 39 / 100, g * 61 / 100 + g1 * 39 / 100, b * 61 / 100 + b1 * 39 / 100,
                            a * 61 / 100 + a1 * 39 / 100,
                            r * 2 / 3 + r1 / 3, g * 2 / 3 + g1 / 3, b * 2 / 3 + b1 / 3, a * 2 / 3 + a1 / 3,
                            r * 11 / 25 + r1 * 7 / 25 + r2 * 7 / 25, g * 11 / 25 + g1 * 7 / 25 + g2 * 7 / 25,
                            b * 11 / 25 + b1 * 7 / 25 + b2 * 7 / 25,
                            a * 11 / 25 + a1 * 7 / 25 + a2 * 7 / 25,
                            r * 19 / 25 + r1 * 6 / 25, g * 19 / 25 + g1 * 6 / 25, b * 19 / 25 + b1 * 6 / 25,
                            a * 19 / 25 + a1 * 6 / 25,
                            r, g, b, a,
                            r * 2 / 3 + r2 / 3, g * 2 / 3 + g2 / 3, b * 2 / 3 + b2 / 3, a * 2 / 3 + a2 / 3,
                            r, g, b, a,
                            r * 19 / 25 + r2 * 6 / 25, g * 19 / 25 + g2 * 6 / 25, b * 19 / 25 + b2 * 6 / 25,
                            a * 19 / 25 + a2 * 6 / 25,
                            r * 61 / 100 + r2 * 39 / 100, g * 61 / 100 + g2 * 39 / 100, b * 61 / 100 + b2 * 39 / 100,
                            a * 61 / 100 + a2 * 39 / 100,};
                } else {
                    // Every other block with i or j at 30 or more is painted flat in its own
                    // color, with no blending.
                    int r = colorMap[i / 3][j / 3].getRed(), g = colorMap[i / 3][j / 3].getGreen(), b = colorMap[i / 3][j
                            / 3].getBlue(),
                            a = colorMap[i / 3][j / 3].getAlpha();
                    pixels = new int[] {r, g, b, a, r, g, b, a, r, g, b, a, r, g, b, a, r, g, b, a, r, g, b, a, r, g, b, a, r,
                            g, b, a, r, g, b, a};
                }
                // Writes one block clipped to the requested width and height. When fewer than 3
                // columns or rows remain, setPixels reads only the first width × height × 4 ints
                // of the array, in rows of the clipped width.
                raster.setPixels(i, j, Math.min(3, deviceWidth - i), Math.min(3, deviceHeight - j), pixels);
            }
        }

        // Returns the full 32×32 raster, whose top-left pixel matches the device point (deviceX,
        // deviceY), even when a smaller area was requested.
        return raster;
    }
}
