package com.rentatix.gui.print.block;

import com.rentatix.gui.GUIConstants;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Bloc vide : réserve une place de taille fixe dans la mise en page, sans rien imprimer.
 * @see com.rentatix.gui.print.block.Block
 */
public class EmptyBlock extends Block {
	/** largeur réservée */
	private final int _width;
	/** hauteur réservée */
	private final int _height;

	/**
	 * @param width largeur réservée
	 * @param height hauteur réservée
	 */
	public EmptyBlock(int width, int height) {
		// The block has no text; only its size matters to the layout.
		super("");
		_width = width;
		_height = height;
	}

	public void dessineBloc(Graphics2D g2d) {
		// Seule la sélection est visible, comme pour les autres blocs.
		if (_selected) {
			// The selected block fills its reserved rectangle, and the colour goes back to black
			// for whatever is drawn next.
			g2d.setColor(GUIConstants.VERT_RENTATIX);
			g2d.fillRect(_x, _y, getWidth(), getHeight());
			g2d.setColor(Color.BLACK);
		}
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}
}
