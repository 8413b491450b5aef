/*
 * Panel that paints one image centred on it, over a white fill unless it was built as transparent;
 * the preferred size is taken from the first image's dimensions.
 */
package com.garralix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class PanelImage extends JPanel {
	private java.awt.Image image;
	private final boolean transparent;

	public PanelImage(java.awt.Image image) {
		this(image, false);
	}

	public PanelImage(java.awt.Image image, boolean transparent) {
		this.image = image;
		// The preferred size is fixed here; setImage does not change it.
		setPreferredSize(new Dimension(this.image.getWidth(this), this.image.getHeight(this)));
		this.transparent = transparent;
	}

	public java.awt.Image setImage(java.awt.Image image) {
		java.awt.Image previousImage = this.image;
		this.image = image;
		repaint();
		return previousImage;
	}

	@Override
	public void paintComponent(Graphics g) {
		// Lets the superclass clear the background before the white fill and the image.
		super.paintComponent(g);
		if (!transparent) {
			g.setColor(Color.white);
			g.fillRect(0,0,getWidth(), getHeight());
		}
		if (image != null) {
			// Centring example: a 200-pixel-wide panel with a 50-pixel-wide image draws at x =
			// (200-50)/2 = 75.
			g.drawImage(image, (getWidth() - image.getWidth(this))/2, (getHeight() - image.getHeight(this))/2, this);
		}
	}
}
