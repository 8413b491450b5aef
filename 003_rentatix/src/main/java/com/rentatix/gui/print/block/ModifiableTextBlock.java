package com.rentatix.gui.print.block;

import com.rentatix.gui.AbsoluteFontShape;
import com.rentatix.gui.AbstractFontShape;
import com.rentatix.gui.GUIConstants;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

/**
 * Composant de texte dont on peut modifier le contenu.
 */
public class ModifiableTextBlock extends Block {
	/** largeur du nom en pixels. Ou -1 si l'opération de comptage n'a pas été effectuée */
	private int _nbPixelsNom;
	
	/**
	 * Initialise les caractéristiques de l'objet.
	 * Par défaut, le point de départ du texte est en (400,300).
	 * La taille du bloc est la taille du nom + 5.
	 * @param nom nom permettant d'identifier le texte dans la liste des éléments ajoutables
	 */
	public ModifiableTextBlock(String nom) {
		// Default position on screen; the name is already translated by the parent constructor.
		super(nom);
		_nbPixelsNom = -1;
		_x = 400;
		_y = 300;
	}
	
	public synchronized void dessineBloc(Graphics2D g2d) {
		/*
		 * Dessin du bloc. En cas de sélection, le bloc est entouré de vert.
		 */
		if (_selected) {
			g2d.setColor(GUIConstants.VERT_RENTATIX);
			// The highlight is 7 pixels taller than getHeight() so that it covers the 14-point
			// text drawn below _y.
			g2d.fillRect(_x, _y, getWidth(), getHeight() + 7);
			g2d.setColor(Color.BLACK);
		}
		
		/*
		 * Dessin du nom descriptif.
		 */
		Font font = g2d.getFont();
		g2d.setFont(new Font("Tahoma", Font.PLAIN, 14));
		AbsoluteFontShape gardeau = new AbsoluteFontShape(name, _x, _y + 14, AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED, g2d);
		//Determine le nombre de pixels automatiquement
		if (_nbPixelsNom == -1) {
			// Width is measured once on the first drawing and cached with a 5-pixel margin; until
			// then getWidth() returns -1 and contains() matches no point.
			_nbPixelsNom = (int)Math.ceil(gardeau.getDimensions().getWidth()) + 5;
		}
		g2d.fill(gardeau);
		// Restores the caller's font so that later blocks drawn with this Graphics2D are not
		// affected.
		g2d.setFont(font);
	}

	public String getText() {
		return name;
	}
	
	void setText(String txt) {
		name = txt;
		// Resets the cached width so that the next drawing measures the new text again.
		_nbPixelsNom = -1;
	}

	public int getHeight() {
		return 12;
	}

	public int getWidth() {
		return _nbPixelsNom;
	}
}
