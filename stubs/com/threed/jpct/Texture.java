/*
 * Stand-in for com.threed.jpct.Texture (jPCT 3D engine), written from the project's calls: a
 * texture made from an image, registered by name in the TextureManager.
 */
package com.threed.jpct;

import java.awt.image.BufferedImage;

public class Texture
{
    private final BufferedImage image;

    public Texture(BufferedImage image)
    {
        this.image = image;
    }

    BufferedImage getImage()
    {
        return image;
    }
}
