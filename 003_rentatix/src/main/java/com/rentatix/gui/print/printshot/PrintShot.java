package com.rentatix.gui.print.printshot;

import com.rentatix.gui.print.configuration.ConfigurationDialog;
import com.rentatix.metier.module.Module;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.util.Date;
import java.util.HashMap;

/**
 * Base of all print shots. Shots sort by creation date, and the creation time in milliseconds also
 * serves as their identifier.
 */
public abstract class PrintShot<M extends Module> implements Comparable<PrintShot<?>> {
        
    /**
     * The module of this PrintShot.
     */
    protected final M module;
    /**
     * The PrintShot's creation date.
     */
    protected final Date creationDate;
    /**
     * The PrintShot's modification date.
     */
    protected Date modificationDate;
    /**
     * Whether the print shot is "enabled" (= used for printing) or not.
     */
    protected boolean enabled;
    
    /**
     * PrintShot constructor.
     * @param module the module related to this PrintShot. 
     */
    public PrintShot(M module) {
        this.module = module;
        this.creationDate = new Date();
        // A separate Date, so that updating modificationDate never touches creationDate.
        this.modificationDate = new Date(creationDate.getTime());
        this.enabled = true;
    }
        
    /**
     * Cleans up the PrintShot.
     * By default, only removes the image's thumbnail from the ThumbnailManager. 
     */
    public void dispose() {
        // Thumbnails are cached statically, so a shot that is not disposed keeps its thumbnail in
        // memory.
        ThumbnailManager.removeThumbnail(getPreviewImage());
    }
    
    /**
     * Returns the PrintShot's module.
     * @return the PrintShot's module. 
     */
    public M getModule() {
        return module;
    }
    
    /**
     * Returns if the PrintShot is enabled.
     * @return true if enabled, false otherwise. 
     */
    public boolean isEnabled() {
        return enabled;
    }
    
    /**
     * Sets the PrintShot enabled.
     * @param enabled true for enabled, false otherwise.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    /**
     * Returns the modification date.
     * @return the modification date. 
     */
    public Date getModificationDate() {
        return modificationDate;
    }
    
    /**
     * Updates the modification date.
     * Should be called when the PrintShot is modified in any way. 
     */
    protected void setModified() {
        // Replaces the Date instead of changing it, since Date objects returned earlier are shared
        // with callers.
        modificationDate = new Date();
    }
    
    /**
     * Returns the creation date.
     * @return the creation date. 
     */
    public Date getCreationDate() {
        return creationDate;
    }
    
    /**
     * Returns the PrintShot's thumbnail, generating and caching it if it does not exist yet. 
     * @return the PrintShot's thumbnail. 
     */
    public BufferedImage getThumbnail() {
        // The cache is keyed by the preview image, so a subclass that replaces its image must move
        // the thumbnail to the new key.
        DivisibleImage previewImage = getPreviewImage();
        BufferedImage thumbnail = ThumbnailManager.getThumbnail(previewImage);
        if (thumbnail == null) {
            // if the image do not exist, generate it
            thumbnail = getHighQualityThumbnail(previewImage);
            ThumbnailManager.addThumbnail(previewImage, thumbnail);
        }
        return thumbnail;
    }
    
    /**
     * Returns the thumbnail's preview image.
     * @return the thumbnail's preview image. 
     */
    public abstract DivisibleImage getPreviewImage();
    
    /**
     * Returns the configuration panel for this PrintShot.
     * @return the configuration panel for this PrintShot. 
     */
    public abstract Component getConfigurationPanel();
    
    /**
     * Updates the PrintShot's preview image. 
     */
    public abstract void updatePreviewImage();
            
    /**
     * Returns the memory amount used to store this PrintShot or its preview image. 
     * @return the memory amount used by this PrintShot. 
     */
    public abstract long getMemoryAmount();
        
    /**
     * Returns the title of this PrintShot.
     * @return the title of this PrintShot. 
     */
    public abstract String getTitle();
    
    /**
     * Paints the PrintShot on the graphics given in parameter. 
     * @param graphics the graphics to paint on.
     * @param highQuality true if the PrintShot should be painted in the highest possible quality, false otherwise.
     * @param dialog the ConfigurationDialog that is currently being edited. 
     */
    public abstract void paint(Graphics2D graphics, boolean highQuality, ConfigurationDialog dialog);
    
    /**
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(PrintShot<?> ps) {
        // Two shots created in the same millisecond compare as equal.
        return getCreationDate().compareTo(ps.getCreationDate());
    }
    
    /**
     * Returns the PrintShot's internal identifier.
     * @return the PrintShot's internal identifier. 
     */
    @Override
    public String toString() {
        // Identifiers are unique only if no two shots share a creation millisecond.
        return "" + creationDate.getTime(); 
    }
    
    /**
     * Returns if this PrintShot is valid. 
     * @return true if the PrintShot is valid, false otherwise. 
     */
    public abstract boolean isValid();
    
    /**
     * Returns if this PrintShot is not deletable.
     * @return true if this PrintShot is not deletable, false otherwise. 
     */
    public boolean isReadOnly() {
        return false;
    }
    
    /**
     * Draws the given image in grayscale, and returns the resulting image. 
     * @param im the image to be drawn, cannot be null.
     * @return the resulting image, never null. 
     */
    public static BufferedImage getGrayscaleImage(BufferedImage im) {
        // Converts to a single gray channel. The result has the source's size.
        ColorConvertOp op = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
        return op.filter(im, op.createCompatibleDestImage(im, null));    
    }

    /**
     * Returns a high-quality thumbnail image based on the image given in parameter. 
     * @param image the thumbnail's preview image, or an image which will serve as the thumbnail's base. Cannot be null. 
     * @return the thumbnail's image. 
     */
    public static BufferedImage getHighQualityThumbnail(DivisibleImage image) {
        // blur the image first to limit aliasing when scaling down
        ConvolveOp blurOp = new ConvolveOp(new Kernel(9, 9, new float[] { 
                0.006060606f, 0.006060606f, 0.006060606f, 0.006060606f, 0.006060606f, 0.006060606f, 0.006060606f, 0.006060606f, 0.006060606f,
                0.006060606f, 0.012121212f, 0.012121212f, 0.012121212f, 0.012121212f, 0.012121212f, 0.012121212f, 0.012121212f, 0.006060606f,
                0.006060606f, 0.012121212f, 0.018181818f, 0.018181818f, 0.018181818f, 0.018181818f, 0.018181818f, 0.012121212f, 0.006060606f,
                0.006060606f, 0.012121212f, 0.018181818f, 0.024242423f, 0.024242423f, 0.024242423f, 0.018181818f, 0.012121212f, 0.006060606f,
                0.006060606f, 0.012121212f, 0.018181818f, 0.024242423f, 0.030303031f, 0.024242423f, 0.018181818f, 0.012121212f, 0.006060606f,
                0.006060606f, 0.012121212f, 0.018181818f, 0.024242423f, 0.024242423f, 0.024242423f, 0.018181818f, 0.012121212f, 0.006060606f,
                0.006060606f, 0.012121212f, 0.018181818f, 0.018181818f, 0.018181818f, 0.018181818f, 0.018181818f, 0.012121212f, 0.006060606f,
                0.006060606f, 0.012121212f, 0.012121212f, 0.012121212f, 0.012121212f, 0.012121212f, 0.012121212f, 0.012121212f, 0.006060606f,
                0.006060606f, 0.006060606f, 0.006060606f, 0.006060606f, 0.006060606f, 0.006060606f, 0.006060606f, 0.006060606f, 0.006060606f,
                })
        );
        // The blur output is premultiplied ABGR at the source's size.
        BufferedImage blurred = blurOp.filter(image.getBufferedImage(), new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE));
        
        // create a smaller version of this image
        AffineTransformOp scaleOp = new AffineTransformOp(AffineTransform.getScaleInstance(STANDARD_THUMBNAIL_DIMENSIONS.getWidth() / blurred.getWidth(), STANDARD_THUMBNAIL_DIMENSIONS.getHeight() / blurred.getHeight()), AffineTransformOp.TYPE_BICUBIC);
        BufferedImage scaled = scaleOp.filter(blurred, scaleOp.createCompatibleDestImage(blurred, null));
        return scaled;
    }
    
    /**
     * The standard small thumbnail dimensions.
     */
    public static final Dimension STANDARD_THUMBNAIL_DIMENSIONS = new Dimension(64, 64);
    
    /**
     * Thread-safe cache of thumbnails, keyed by their preview image.
     */
    protected static class ThumbnailManager {
        
        /**
         * Not instantiable.
         */
        private ThumbnailManager() {
        }
        
        /**
         * The lock object that prevent threads to simultaneously modify THUMBNAILS. 
         */
        private static final Object LOCK_OBJECT = new Object();
        /**
         * The map from each preview image to its thumbnail.
         */
        private static final HashMap<DivisibleImage, BufferedImage> THUMBNAILS = new HashMap<DivisibleImage, BufferedImage>();
        
        protected static boolean containsThumbnail(DivisibleImage image) {
            synchronized (LOCK_OBJECT) {
                return THUMBNAILS.containsKey(image);
            }
        }
        
        /**
         * Returns the thumbnail image associated with the given previewImage.
         * @param previewImage the preview image of the PrintShot associated to the thumbnail.
         * @return the thumbnail image associated with the given previewImage, null if there is no such thumbnail. 
         */
        protected static BufferedImage getThumbnail(DivisibleImage previewImage) {
            synchronized (LOCK_OBJECT) {
                return THUMBNAILS.get(previewImage);
            }
        }
        
        /**
         * Adds a correspondance between the previewImage and the thumbnail. 
         * @param previewImage the print shot's preview image.
         * @param thumbnail the print shot's thumbnail image.
         * @return true if a value has already been associated to previewImage, false otherwise. 
         */
        protected static boolean addThumbnail(DivisibleImage previewImage, BufferedImage thumbnail) {
            synchronized (LOCK_OBJECT) {
                boolean flag = THUMBNAILS.containsKey(previewImage);
                THUMBNAILS.put(previewImage, thumbnail);
                return flag;
            }
        }
        
        /**
         * Deletes the thumbnail associated with the given <code>previewImage</code> from THUMBNAILS.
         * @param previewImage the image whose thumbnail has to be removed. 
         * @return true if a value has been removed, false otherwise. 
         */
        protected static boolean removeThumbnail(DivisibleImage previewImage) {
            synchronized (LOCK_OBJECT) {
                boolean flag = THUMBNAILS.containsKey(previewImage);
                THUMBNAILS.remove(previewImage);
                return flag;
            }            
        }
        
    }
    
}
