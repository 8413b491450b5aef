package com.rentatix.gui.print.block;

import com.rentatix.gui.GUIConstants;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Image
 * @see com.rentatix.gui.print.block.Block
 */
public class PictureBlock extends Block {
	/** image à intégrer au rapport */
	private final BufferedImage _image;
	/** ratio de l'image, par rapport à l'image d'origine */
	private double _ratio;
	
	/**
	 * Initialise les caractéristiques de l'objet.
	 * Par défaut, le point de départ de l'image est en (0,0).
	 * Si le bloc contient une image, la taille du bloc vaut la taille de l'image.
	 * Si le bloc ne contient pas d'image, il aura l'aspect d'un
	 * rectangle de 300 X 300 barré de ses deux diagonales
	 * @param nom nom permettant d'identifier l'image dans la liste des éléments ajoutables
	 * @param img image (BufferedImage)
	 */
	public PictureBlock(String nom, BufferedImage img) {
		// A null image is allowed and is drawn as a 300 x 300 crossed placeholder.
		super(nom);
		_ratio = 1.0;
		_image = img;
	}
	
	/**
 	 * Fixe la taille de l'image si elle est supérieure à la taille maximale autorisée dans 
 	 * la zone d'impression de la page. Le plus petit des deux ratios est retenu.
	 * @param width largeur maximale
	 * @param height hauteur maximale
	 */
	public void setScale(int width, int height) {
		if (_image != null) {
			double r_height = 1.0;
			double r_width = 1.0;
			// Each axis is reduced only if it is too large, and the image is never enlarged: a
			// 1000 x 500 image in a 500 x 500 area gives ratios 0.5 and 1.0, and 0.5 is kept.
			if (_image.getHeight() > height) {
				r_height = height / ((double)(_image.getHeight()));
			}
			if (_image.getWidth() > width) {
				r_width = width / ((double)(_image.getWidth()));
			}
			if (r_width < r_height) {
				_ratio = r_width;
			} else {
				_ratio = r_height;
			}
		}
	}
	
	public void dessineBloc(Graphics2D g2d) {
		/*
		 * Dessin du bloc. En cas de sélection, le bloc est entouré de vert.
		 */
		if (_selected) {
			g2d.setColor(GUIConstants.VERT_RENTATIX);
			if(_image != null)
				g2d.fill(new Rectangle2D.Double(_x - 6 * _ratio, _y - 6 * _ratio, (_image.getWidth() + 12) * _ratio, (_image.getHeight() + 12) * _ratio));
			g2d.setColor(Color.BLACK);
		}
		
		if (_image != null) {
			//Légère décoration autour de l'image
			g2d.fill(new Rectangle2D.Double(_x - 2 * _ratio, _y - 2 * _ratio, (_image.getWidth() + 4)*_ratio, (_image.getHeight() + 4)*_ratio));
    		//Dessine l'image en la réduisant selon le ratio
    		AffineTransform at = AffineTransform.getTranslateInstance(_x, _y);
			// The translation is applied first and then the scale, so _x and _y stay in page units
			// while the image pixels are scaled.
			at.concatenate(AffineTransform.getScaleInstance(_ratio, _ratio));
			g2d.drawImage(_image, at, null);
		} else {
			//image non trouvée
			g2d.draw(new Rectangle2D.Double(_x, _y, getWidth(), getHeight()));
			g2d.draw(new Line2D.Double(_x, _y, _x + getWidth(), _y + getHeight()));
			g2d.draw(new Line2D.Double(_x + getWidth(), _y, _x, _y + getHeight()));
		}
	}

	public int getHeight() {
		if (_image != null) {
			// The 4 added units account for the 2-unit border drawn on each side.
			return (int) (_image.getHeight() * _ratio + 4);
		} else {
			return 300;
		}
	}

	public int getWidth() {
		if (_image != null) {
			return (int) (_image.getWidth() * _ratio + 4);
		} else {
			return 300;
		}
	}
	
	public BufferedImage getImage() {
		return _image;
	}
	
	public double getRatio() {
		return _ratio;
	}
}
