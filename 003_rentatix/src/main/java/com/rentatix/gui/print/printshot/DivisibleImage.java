/*
 * Wraps one bitmap and remembers cut positions along a single axis, so that several images joined
 * side by side or stacked can later be split back into their pieces. The constructors either take
 * one image with no cuts, take one image with explicit cuts that they check, or take several
 * images: appendBufferedImages joins them and calculateDivisionsLocations puts a cut at each join.
 * getDividedBufferedImages returns the pieces as subimages of the wrapped bitmap. Every Image,
 * WritableRenderedImage and Transparency method simply forwards to the wrapped bitmap.
 */
package com.rentatix.gui.print.printshot;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.TileObserver;
import java.awt.image.WritableRaster;
import java.awt.image.WritableRenderedImage;
import java.util.Vector;

/**
 * Image bitmap pouvant être découpée en sous-images selon des positions de division.
 */
public class DivisibleImage extends Image
    implements WritableRenderedImage, Transparency {
	private final BufferedImage bufferedImage;
	private final Orientation orientation;
	/**
	 * Cut positions in pixels, along x for HORIZONTALLY and along y for VERTICALLY. The
	 * constructor only accepts positions that strictly increase and lie between 1 and the size
	 * minus 1.
	 */
	private final int[] divisionsLocations;
	
	public static enum Orientation {
		HORIZONTALLY, VERTICALLY;
	}

	public DivisibleImage(BufferedImage bufferedImage)  {
		// With no cuts the orientation has no effect, and the image divides into itself.
		this(bufferedImage, Orientation.HORIZONTALLY, new int[] {});
	}

	public DivisibleImage(BufferedImage[] bufferedImages, Orientation orientation) {
		// Both helpers read the same array in the same order, so each cut falls exactly where the
		// next image was drawn.
		this(appendBufferedImages(bufferedImages, orientation), orientation, calculateDivisionsLocations(bufferedImages, orientation));
   }
	
	public DivisibleImage(BufferedImage bufferedImage, Orientation orientation, int[] divisionsLocations)  {
		super();
		this.bufferedImage = bufferedImage;
		this.orientation = orientation;
		for (int i = 0; i < divisionsLocations.length; i++) {
			// For a width of 100, cuts from 1 to 99 are accepted; 0 or 100 would leave an empty
			// piece.
			if (divisionsLocations[i] < 1 || divisionsLocations[i] >= (orientation == Orientation.HORIZONTALLY ? bufferedImage.getWidth() : bufferedImage.getHeight()))
				throw new IllegalArgumentException("A division location is out of the image dimensions");
		}
		// Strictly increasing cuts guarantee that every piece is at least one pixel wide.
		for (int i = 1; i < divisionsLocations.length; i++) {
			if (divisionsLocations[i] <= divisionsLocations[i - 1])
				throw new IllegalArgumentException("A division location is equal to or behind a previous one");
		}
		// The array is kept as given.
		this.divisionsLocations = divisionsLocations;
	}

	/**
	 * The orientation comes first because a varargs parameter must be last.
	 */
	public DivisibleImage(Orientation orientation, BufferedImage ...bufferedImages) {
		this(bufferedImages, orientation);
	}
	
	public BufferedImage getBufferedImage() {
		return bufferedImage;
	}
	
	public BufferedImage[] getDividedBufferedImages() {
		if (divisionsLocations.length == 0)
			return new BufferedImage[] {bufferedImage};
		
		// n cuts give n + 1 pieces.
		BufferedImage[] subimages = new BufferedImage[divisionsLocations.length + 1];
		for (int i = 0; i < subimages.length; i++) {
			if (orientation == Orientation.HORIZONTALLY) {
				// A piece starts at the previous cut, or at 0 for the first piece. It ends at the
				// next cut, or at the full size for the last piece. With a width of 300 and cuts
				// {100, 250}, the pieces span x 0–100, 100–250 and 250–300, and each keeps the
				// full height.
				int currentBegin = i == 0 ? 0 : divisionsLocations[i - 1];
				int currentEnd = i == subimages.length - 1 ? bufferedImage.getWidth() : divisionsLocations[i];
				// getSubimage shares its pixels with the wrapped bitmap, so drawing on a piece
				// changes the whole image, and the reverse.
				subimages[i] = bufferedImage.getSubimage(currentBegin, 0, currentEnd - currentBegin, bufferedImage.getHeight());
			} else {
				int currentBegin = i == 0 ? 0 : divisionsLocations[i - 1];
				int currentEnd = i == subimages.length - 1 ? bufferedImage.getHeight() : divisionsLocations[i];
				subimages[i] = bufferedImage.getSubimage(0, currentBegin, bufferedImage.getWidth(), currentEnd - currentBegin);
			}
		}
		
		return subimages;
	}
	


	/**
	 * Drawing through this context writes into the wrapped bitmap, and so into any pieces already
	 * returned.
	 */
	@Override
	public Graphics getGraphics() {
		return bufferedImage.getGraphics();
	}

	@Override
	public int getHeight(ImageObserver observer) {
		return bufferedImage.getHeight(observer);
	}

	@Override
	public Object getProperty(String name, ImageObserver observer) {
		return bufferedImage.getProperty(name, observer);
	}

	@Override
	public ImageProducer getSource() {
		return bufferedImage.getSource();
	}

	@Override
	public int getWidth(ImageObserver observer) {
		return bufferedImage.getWidth(observer);
	}

	/**
	 * The tile and raster methods below forward to the wrapped bitmap with no change.
	 */
	public void addTileObserver(TileObserver to) {
		bufferedImage.addTileObserver(to);
	}

	public WritableRaster getWritableTile(int tileX, int tileY) {
		return bufferedImage.getWritableTile(tileX, tileY);
	}

	public Point[] getWritableTileIndices() {
		return bufferedImage.getWritableTileIndices();
	}

	public boolean hasTileWriters() {
		return bufferedImage.hasTileWriters();
	}

	public boolean isTileWritable(int tileX, int tileY) {
		return bufferedImage.isTileWritable(tileX, tileY);
	}

	public void releaseWritableTile(int tileX, int tileY) {
		bufferedImage.releaseWritableTile(tileX, tileY);
	}

	public void removeTileObserver(TileObserver to) {
		bufferedImage.removeTileObserver(to);
	}

	public void setData(Raster r) {
		bufferedImage.setData(r);
	}

	public WritableRaster copyData(WritableRaster raster) {
		return bufferedImage.copyData(raster);
	}

	public ColorModel getColorModel() {
		return bufferedImage.getColorModel();
	}

	public Raster getData() {
		return bufferedImage.getData();
	}

	public Raster getData(Rectangle rect) {
		return bufferedImage.getData(rect);
	}

	public int getHeight() {
		return bufferedImage.getHeight();
	}

	public int getMinTileX() {
		return bufferedImage.getMinTileX();
	}

	public int getMinTileY() {
		return bufferedImage.getMinTileY();
	}

	public int getMinX() {
		return bufferedImage.getMinX();
	}

	public int getMinY() {
		return bufferedImage.getMinY();
	}

	public int getNumXTiles() {
		return bufferedImage.getNumXTiles();
	}

	public int getNumYTiles() {
		return bufferedImage.getNumYTiles();
	}

	public Object getProperty(String name) {
		return bufferedImage.getProperty(name);
	}

	public String[] getPropertyNames() {
		return bufferedImage.getPropertyNames();
	}

	public SampleModel getSampleModel() {
		return bufferedImage.getSampleModel();
	}

	public Vector<RenderedImage> getSources() {
		return bufferedImage.getSources();
	}

	public Raster getTile(int tileX, int tileY) {
		return bufferedImage.getTile(tileX, tileY);
	}

	public int getTileGridXOffset() {
		return bufferedImage.getTileGridXOffset();
	}

	public int getTileGridYOffset() {
		return bufferedImage.getTileGridYOffset();
	}

	public int getTileHeight() {
		return bufferedImage.getTileHeight();
	}

	public int getTileWidth() {
		return bufferedImage.getTileWidth();
	}

	public int getWidth() {
		return bufferedImage.getWidth();
	}

	public int getTransparency() {
		return bufferedImage.getTransparency();
	}

	/**
	 * A single image is returned as is, without a new canvas.
	 */
	private static BufferedImage appendBufferedImages(BufferedImage[] bufferedImages, Orientation orientation) {
		if (bufferedImages.length == 0)
			throw new IllegalArgumentException("No image to combine");
		if (bufferedImages.length == 1)
			return bufferedImages[0];
		
		// The joined canvas is created with the first image's type, so all inputs must share it.
		int imageType = bufferedImages[0].getType();
		for (int i = 1; i < bufferedImages.length; i++) {
			if (bufferedImages[i].getType() != imageType)
				throw new IllegalArgumentException("All images to combine are not of the same type");
		}
		
		// The cross-axis size is the largest input. With 200×50 and 100×80 joined horizontally,
		// the canvas is 300×80, and the pixels below the shorter image stay at the new bitmap's
		// initial zero values.
		int maxSize = 0;
		for (BufferedImage bufferedImage : bufferedImages) {
			int size = orientation == Orientation.HORIZONTALLY ? bufferedImage.getHeight() : bufferedImage.getWidth();
			if (size > maxSize)
				maxSize = size;
		}

		// The size along the axis is the sum of the inputs, so the images sit end to end with no
		// gap.
		int cumulativeSize = 0;
		for (BufferedImage bufferedImage : bufferedImages) {
			cumulativeSize += orientation == Orientation.HORIZONTALLY ? bufferedImage.getWidth() : bufferedImage.getHeight();
		}

		BufferedImage newBufferedImage;
		if (orientation == Orientation.HORIZONTALLY)
			newBufferedImage = new BufferedImage(cumulativeSize, maxSize, imageType);
		else
			newBufferedImage = new BufferedImage(maxSize, cumulativeSize, imageType);
		
		Graphics2D g2d = newBufferedImage.createGraphics();
		int currentLocation = 0;
		// Each image is drawn at the running offset, which is the same sum that
		// calculateDivisionsLocations records as cuts.
		for (BufferedImage bufferedImage : bufferedImages) {
			if (orientation == Orientation.HORIZONTALLY)
				g2d.drawImage(bufferedImage, currentLocation, 0, null);
			else
				g2d.drawImage(bufferedImage, 0, currentLocation, null);
			currentLocation += orientation == Orientation.HORIZONTALLY ? bufferedImage.getWidth() : bufferedImage.getHeight();
		}
		g2d.dispose();
		
		return newBufferedImage;
	}
	
	/**
	 * Records where each image after the first begins. Widths of 200, 100 and 50 give {200, 300}.
	 * One image gives no cuts.
	 */
	private static int[] calculateDivisionsLocations(BufferedImage[] bufferedImages, Orientation orientation) {
		if (bufferedImages.length == 0)
			throw new IllegalArgumentException("No image to combine");
		if (bufferedImages.length == 1)
			return new int[] {};

		int[] divisionsLocations = new int[bufferedImages.length - 1];
		int currentLocation = 0;
		for (int i = 0; i < bufferedImages.length; i++) {
			// The start at 0 and the final end are not recorded, since they are the image edges.
			if (i > 0)
				divisionsLocations[i - 1] = currentLocation;
			currentLocation += orientation == Orientation.HORIZONTALLY ? bufferedImages[i].getWidth() : bufferedImages[i].getHeight();
		}
		
		return divisionsLocations;
	}
}
