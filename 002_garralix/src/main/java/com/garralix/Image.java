/*
 * Holds an ImageIcon loaded from a URL and hands out rescaled copies as new icons, leaving the
 * stored icon unchanged. When the URL is malformed or null, the icon stays null, and the getIcon
 * methods need a loaded icon.
 */
package com.garralix;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

public class Image
{
    /**
     * Pixel sizes for getIcon(int), which scales to a square with sides of that length.
     */
    public static final int FMT_16x16 = 16;
    public static final int FMT_24x24 = 24;
    public static final int FMT_32x32 = 32;
    public static final int FMT_48x48 = 48;
    public static final int FMT_64x64 = 64;
    private ImageIcon image;

    protected Image()
    {
    }

    protected Image(String path)
    {
        try
        {
            image = Image.createImageIcon(new URL(path), "");
        }
        catch (MalformedURLException e)
        {
            Common.getLogger().error(e, null);
        }
    }

    protected Image(URL path)
    {
        image = Image.createImageIcon(path, "");
    }

    public ImageIcon getImage()
    {
        return image;
    }

    private static ImageIcon resizeImage(ImageIcon image, int sizeX, int sizeY)
    {
        java.awt.Image img = image.getImage();
        ImageIcon res = new ImageIcon();
        res.setImage(img.getScaledInstance(sizeX, sizeY, java.awt.Image.SCALE_AREA_AVERAGING));
        return res;
    }

    public ImageIcon getIcon(Image image, int format)
    {
        return resizeImage(image.image, format, format);
    }

    public ImageIcon getIcon(int format)
    {
        return resizeImage(image, format, format);
    }

    public ImageIcon getIcon(float pourcent)
    {
        // Each side is scaled by the factor and truncated, so a 32 by 24 icon at 0.5 gives 16 by
        // 12.
        return resizeImage(image, (int) (image.getIconWidth() * pourcent), (int) (image.getIconHeight() * pourcent));
    }

    private static ImageIcon createImageIcon(URL path, String description)
    {
        URL imgURL = path;
        if (imgURL != null)
        {
            return new ImageIcon(imgURL, description);
        }
        else
        {
            System.out.println(Resource.getLabel("impossible_de_trouver_le_fichier") + path);
            return null;
        }
    }
}
