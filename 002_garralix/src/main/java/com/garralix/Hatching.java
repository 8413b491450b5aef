package com.garralix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RasterFormatException;
import java.awt.image.WritableRaster;

/**
 * tiled background painting with variable transparency 
 * <br>
 * the color alpha channels of chosen background color and foreground color will be used to render transparency
 * </br>
 */
public class Hatching implements Paint
{           
    /**
     * image used to repaint component
     */
    private final BaseImage baseImage;
    
    /**
     * a reference to all the generated base images. these can be reused when another hatching is created rather than creating images unnecessarily
     */
    private static final SmartList<BaseImage> BASE_IMAGES;  
    /**
     * used so that the spacing between the diagonal hatching lines is 10
     */
    private final static double ROOT_OF_TWO;
    private final static double TWO_DIVIDED_BY_ROOT_OF_TWO; 
    private final static Object LOCK_OBJECT;
    static
    { 
        // The square root of two converts the 10 pixel spacing along each axis into the diagonal
        // line spacing.
        ROOT_OF_TWO = Math.pow(2, .5);
        TWO_DIVIDED_BY_ROOT_OF_TWO = 2d / ROOT_OF_TWO;
        BASE_IMAGES = new SmartList<Hatching.BaseImage>();
        LOCK_OBJECT = new Object();
    }

    /**
     * constructor
     */
    public Hatching(Dimension size, Color backgroundColor, Color foregroundColor)
    {
        // Serializes lookup and creation in the shared cache so two threads cannot build the same
        // pattern twice.
        synchronized (LOCK_OBJECT)
        {
            BaseImage temp = null;
            BaseImage otherSize = null;
            for (BaseImage baseImageToTest : BASE_IMAGES)
            {
                if (baseImageToTest.isSameColors(backgroundColor, foregroundColor))
                {
                    if (baseImageToTest.getImage().getWidth() == Math.max(size.width, 0) + 32
                            && baseImageToTest.getImage().getHeight() == Math.max(size.height, 0) + 32)
                    {
                        temp = baseImageToTest;
                        break;
                    }
                    otherSize = baseImageToTest;
                }
            }
            if (temp == null)
            {
                // An image of these colors at another size stays with the hatchings that use it
                // but leaves the cache, so the cache keeps one image per pair of colors.
                BASE_IMAGES.remove(otherSize);
                temp = new BaseImage(backgroundColor, foregroundColor);
                BASE_IMAGES.add(temp);
                Common.getLogger().info("New hatching pattern added (total : " + BASE_IMAGES.size() + ")");
            }
            // Images carry a 32 pixel margin; cached images are matched by colors and size, so a new
            // one is drawn at the requested size.
            if (temp.getImage().getWidth() - 32 != size.width || temp.getImage().getHeight() - 32 != size.height)
            {
                updateBaseImage(temp, size);
            }  
            baseImage = temp;
        }
    } 
    
    /**
     * update base image color and dimensions
     */
    private static synchronized void updateBaseImage(final BaseImage baseImage, final Dimension size)
    {    
        // Negative sizes are treated as 0 for allocation, and the 32 pixel margin is added on each
        // axis.
        BufferedImage toUse = new BufferedImage(Math.max(size.width, 0) + 32, Math.max(size.height, 0) + 32, BufferedImage.TYPE_INT_ARGB); 
        Graphics2D g = toUse.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // A fully transparent background is left unpainted, as the new ARGB image is already
        // transparent.
        if (baseImage.getBackgroundColor().getAlpha() != 0)
        {
            g.setColor(baseImage.getBackgroundColor());
            g.fillRect(0, 0, size.width + 32, size.height + 32);  
        } 
        g.setColor(baseImage.getForegroundColor());
        // Enough diagonals to cover the larger side, e.g. 132 pixels wide gives 132*1.414/10 ≈ 18,
        // so 19 lines.
        final int iterations = (int) (Math.max(size.width + 32, size.height + 32) * ROOT_OF_TWO / 10) + 1;
        for (int i = 0; i < iterations; i++)
        {
            // Each line runs from (shift,0) to (0,shift) and shift grows by about 14.1 pixels,
            // giving lines 10 pixels apart.
            double shift = i * 10 * TWO_DIVIDED_BY_ROOT_OF_TWO;
            g.draw(new Line2D.Double(shift, 0, 0, shift));
        }     
        g.dispose(); 
        baseImage.setImage(toUse);
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints)
    {
        return new HatchingContext();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getTransparency()
    {
        // Reports opaque even though the pattern colors may carry alpha.
        return Transparency.OPAQUE;
    }
    
    /**
     * paint context
     */
    private class HatchingContext implements PaintContext
    {
        /**
         * {@inheritDoc}
         */
        @Override
        public void dispose()
        {}

        /**
         * {@inheritDoc}
         */
        @Override
        public ColorModel getColorModel()
        {
            return ColorModel.getRGBdefault();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Raster getRaster(int x, int y, int w, int h)
        {            
            try
            {
                // Device coordinates index the cached image directly, so the pattern stays fixed
                // to the device and not to the shape.
                return baseImage.getImage().getSubimage(x, y, w, h).getRaster();
            }
            catch (RasterFormatException e)
            {
                // requested area outside the base image: fall back to its top left corner
                try
                {
                    return baseImage.getImage().getSubimage(0, 0, w, h).getRaster();
                }
                catch (RasterFormatException ex)
                {
                    // Last resort is a raster of the requested size holding the image at its top
                    // left corner.
                    WritableRaster raster = baseImage.getImage().getColorModel().createCompatibleWritableRaster(w, h);
                    raster.setRect(baseImage.getImage().getRaster());
                    return raster;
                }
            }
        }        
    }
    
    /**
     * to store base hatching generated images
     */
    private static class BaseImage
    {
        /**
         * color definition at creation
         */
        private final Color backgroundColor, foregroundColor;
        /**
         * base image to reuse or store
         */
        private BufferedImage image;

        /**
         * default constructor
         */
        private BaseImage(Color backgroundColor, Color foregroundColor)
        {
            super();
            this.backgroundColor = backgroundColor;
            this.foregroundColor = foregroundColor;
            image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB); 
        }

        /**
         * get background color
         */
        private Color getBackgroundColor()
        {        
            return backgroundColor;
        }

        /**
         * get foreground color
         */
        private Color getForegroundColor()
        {        
            return foregroundColor;
        }
        
        /**
         * get image
         */
        private BufferedImage getImage()
        {        
            return image;
        }

        /**
         * set image
         */
        private void setImage(BufferedImage image)
        {
            this.image = image;
        }
        
        /**
         * is same colors
         */
        private boolean isSameColors(Color backgroundColor, Color foregroundColor)
        {        
            // Color equality includes alpha, so colors differing only in transparency get separate
            // cached images.
            return this.backgroundColor.equals(backgroundColor) && this.foregroundColor.equals(foregroundColor); 
        }
    }
}
