package com.rentatix.gui.datapanel;

import com.rentatix.metier.SoilLayer;

import java.awt.Color;
import java.awt.Component;
import java.awt.color.ColorSpace;

import javax.swing.BorderFactory;
import javax.swing.JTable;

/**
 * Renderer d'un sol dans la table d'un datapanel.
 *
 */
@SuppressWarnings("serial")
public class SoilRenderer extends RentatixRenderer {

	public SoilRenderer() {
		super();
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object contenuCellule, boolean isSelected, boolean hasFocus, int row, int column) {
		// on rcupre l'objet contenu dans la cellule

		SoilLayer sol = (SoilLayer) contenuCellule;

		setBackground(sol.getColor());

		// Converting the background to grey gives its brightness between 0 and 1; dark backgrounds
		// below 0.5 get white text to stay readable.
		if (sol.getColor().getColorComponents(ColorSpace.getInstance(ColorSpace.CS_GRAY), null)[0] < 0.5f)
			setForeground(Color.WHITE);
		else
			setForeground(Color.BLACK);

		// A border is drawn only on the focused selected cell; null removes any border left from a
		// previous render, since this component is reused.
		if (hasFocus && isSelected)
			setBorder(BorderFactory.createLineBorder(Color.BLACK));
		else
			setBorder(null);
		// on assigne ensuite ce texte  la cellule du tableau
		setText(sol.getName());
		return this;
	}
}
