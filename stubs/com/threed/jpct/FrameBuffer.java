/*
 * Stand-in for com.threed.jpct.FrameBuffer (jPCT 3D engine), written from the project's calls: an
 * off-screen image of the given size that a World renders into and that is then shown on a
 * Graphics.
 */
package com.threed.jpct;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class FrameBuffer
{
    public static final int SAMPLINGMODE_NORMAL = 0;

    private final int width;
    private final int height;
    private BufferedImage back;
    private BufferedImage front;

    /**
     * The sampling mode is ignored here, whereas jPCT renders oversampling modes at a higher
     * resolution and then scales the image down.
     */
    public FrameBuffer(int width, int height, int samplingMode)
    {
        this.width = width;
        this.height = height;
        this.back = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        this.front = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    /** Fills the image being drawn with the colour. */
    public void clear(Color color)
    {
        final Graphics2D g = back.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
    }

    /** Makes the image drawn since the last clear the one display shows. */
    public void update()
    {
        final Graphics g = front.getGraphics();
        g.drawImage(back, 0, 0, null);
        g.dispose();
    }

    /** Paints the last updated image at the top left corner of the graphics. */
    public void display(Graphics g)
    {
        g.drawImage(front, 0, 0, null);
    }

    public int getOutputWidth()
    {
        return width;
    }

    public int getOutputHeight()
    {
        return height;
    }

    public void dispose()
    {
        back.flush();
        front.flush();
    }

    /** Graphics of the image being drawn, for World.draw. */
    Graphics2D createGraphics()
    {
        final Graphics2D g = back.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        return g;
    }
}
