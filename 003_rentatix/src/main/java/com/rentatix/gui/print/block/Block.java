package com.rentatix.gui.print.block;

import com.garralix.Resource;
import com.garralix.Tools;

import java.awt.Graphics2D;

/**
 * Le bloc est une composante d'une page d'impression.<BR>
 * A ne pas confondre avec une page : une page se retrouve sur une feuille distincte,
 * alors qu'un bloc se trouve uniquement sur une page
 * @see com.rentatix.gui.print.page.Page
 */
public abstract class Block {

	/** nom descriptif du bloc
	 * NE PAS RENDRE STATIC
	 * */
	protected String name;
	/** abscisse du début du bloc */
	protected int _x;
	/** ordonnée du début du bloc */
	protected int _y;
	/** indique si l'utilisateur a sélectionné ce bloc */
	protected boolean _selected;
	
	/**
	 * Le nom est traduit s'il correspond à une ressource définie.
	 */
	Block(String nom) {		
		// An identifier with a resource label is shown under its translated label; any other
		// string is used as given, after formatting.
		if(Resource.isDefined(nom)) {
			name = Tools.convertToPretty(Resource.getLabel(nom));
		} else {			
			name = Tools.convertToPretty(nom);
		}		
		_x = 0;
		_y = 0;
		_selected = false;
	}

	public void setX(int x) {
		_x = x;
	}

	public void setY(int y) {
		_y = y;
	}

	public boolean isSelected() {
		return _selected;
	}

	public void setSelected(boolean b) {
		_selected = b;
	}
	
	/**
	 * Permet d'effectuer une comparaison entre les coordonnées de la souris
	 * et la zone occupée par ce bloc.<BR>
	 * @param x abscisse du curseur
	 * @param y ordonnée du curseur
	 * @return true si la coordonnée est contenue dans le bloc (quadrilatère)
	 */
	public boolean contains(int x, int y) {
		// Both edges are inclusive, so a point on the right or bottom border counts as inside.
		return (x >= _x)
			&& (x <= _x + this.getWidth())
			&& (y >= _y)
			&& (y <= _y + this.getHeight());
	}

	/**
	 * Used by contains(); subclasses may return a placeholder value before the first drawing.
	 */
	public abstract int getWidth();

	public abstract int getHeight();

	public abstract void dessineBloc(Graphics2D g2d);

	public String getNom() {
		return name;
	}

	public int getX() {
		return _x;
	}

	public int getY() {
		return _y;
	}
}
