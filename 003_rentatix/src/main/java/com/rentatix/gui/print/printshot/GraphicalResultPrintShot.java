package com.rentatix.gui.print.printshot;

import com.rentatix.gui.print.configuration.ConfigurationDialog;
import com.rentatix.gui.resultpanel.ResultPanel;
import com.rentatix.metier.module.Module;
import com.garralix.Resource;

import java.awt.Graphics2D;
import java.text.DateFormat;

/**
 * Classe de base de la prise d'image bitmap d'un panneau de résultats dont l'affichage est graphique.
 */
public abstract class GraphicalResultPrintShot<M extends Module, R extends ResultPanel> extends ResultPrintShot<M, R> {
	
	/**
	 * L'image bitmap de l'instantané d'impression.
	 */
	
	protected DivisibleImage image;
	
	/**
	 * La largeur de la zone à remplir pour l'impression.
	 */
	
	protected int width;
	
	/**
	 * La hauteur de la zone à remplir pour l'impression.
	 */
	
	protected int height;

	/**
	 * Constructeur (public)
	 * Construit un instantané d'impression d'un module à partir d'une image.
	 * 
	 * @param image L'image de l'instantané d'impression.
	 * @param module Le module dont on prend un instantané.
	 */
	
	public GraphicalResultPrintShot(DivisibleImage image, M module) {
		super(module);
		this.image = image;
		// The thumbnail is registered under the image instance; redrawImage in subclasses must
		// swap this entry when it replaces the image.
		PrintShot.ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
		this.width = image.getWidth();
		this.height = image.getHeight();
	}

	/**
	 * Renvoie la hauteur de la zone à remplir lors de l'impression.
	 * 
	 * @return La hauteur (en pixels) de la zone à remplir lors de l'impression.
	 */
	
	public int getHeight() {
		return height;
	}

	/**
	 * Modifie la hauteur de la zone à remplir lors de l'impression.
	 * 
	 * @param height La nouvelle hauteur (en pixels) de la zone à remplir lors de l'impression.
	 */
	
	public void setHeight(int height) {
		// Non-positive or unchanged sizes are ignored, so no redraw is done and the modification
		// date stays unchanged.
		if (height <= 0)
			return;
		if (this.height == height)
			return;
		this.height = height;
		redrawImage();
		setModified();
	}

	/**
	 * Renvoie la largeur de la zone à remplir lors de l'impression.
	 * 
	 * @return La largeur (en pixels) de la zone à remplir lors de l'impression.
	 */
	
	public int getWidth() {
		return width;
	}

	/**
	 * Modifie la largeur de la zone à remplir lors de l'impression.
	 * 
	 * @param width La nouvelle largeur (en pixels) de la zone à remplir lors de l'impression.
	 */
	
	public void setWidth(int width) {
		if (width <= 0)
			return;
		if (this.width == width)
			return;
		this.width = width;
		redrawImage();
		setModified();
	}

	/**
	 * Renvoie l'image de l'instantané d'impression.
	 * 
	 * @return L'image.
	 */
	
	public DivisibleImage getImage() {
		return image;
	}

	/**
	 * Renvoie l'image bitmap qui est représentée par l'instantané d'impression.
	 * 
	 * @return L'image représentée par l'instantané d'impression.
	 */
	
	public DivisibleImage getPreviewImage() {
		return getImage();
	}

	/**
	 * Met à jour l'image d'aperçu en la redessinant.
	 */
	
	public void updatePreviewImage() {
		redrawImage();
	}


	/**
	 * Renvoie la quantité de mémoire RAM utilisée par un instantané d'impression.
	 * 
	 * @return La quantité de mémoire utilisée, en octets.
	 */
	
	public long getMemoryAmount() {
		// Estimate of 4 bytes per pixel plus a fixed 118 bytes; the long casts prevent int
		// overflow on large images.
		return 118L + (long) getPreviewImage().getWidth() * getPreviewImage().getHeight() * 4L;
	}
	
	/**
	 * Dessine sur un canevas l'instantané d'impression.
	 * 
	 * @param g2d Le contexte graphique sur lequel dessiner.
	 * @param selected si vrai, l'instantané d'impression est sélectionné.
	 * @param configurationDialog Le composant qui sert de ImageObserver à l'image bitmap contenue dans l'instantané d'impression.
	 */
	
	public void paint(Graphics2D g2d, boolean selected, ConfigurationDialog configurationDialog) {
		// The thumbnail is drawn at a fixed offset, in grayscale when the print shot is disabled.
		g2d.drawImage(isEnabled() ? this.getThumbnail() : this.getGrayscaleImage(this.getThumbnail()), 110, 4, configurationDialog);
		if (! getCreationDate().equals(getModificationDate()))
			g2d.drawString(Resource.getLabel("modifie_a") + " " + DateFormat.getTimeInstance().format(getModificationDate()), 10, 20);
	}

	/**
	 * Redessine l'image contenue par l'instantané.
	 * Cette méthode est appelée notamment lorsque l'image qu'il faudrait afficher ne correspond plus à l'image affichée.
	 */
	
	protected abstract void redrawImage();
}
