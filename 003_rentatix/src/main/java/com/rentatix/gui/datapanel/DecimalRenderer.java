package com.rentatix.gui.datapanel;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JTable;

/**
 * Classe gérant le rendu de cellules de tableau, spécifiquement pour les nombres.
 * 
 */
public class DecimalRenderer extends RentatixRenderer {

	/**
	 * Format de sortie pour les décimaux (sauf pour les grands ou les petits, voir
	 * {@link #_formatScientifique}).
	 */
	protected NumberFormat _format;

	/**
	 * Format de sortie pour les décimaux grands ou petits.
	 */
	protected NumberFormat _formatScientifique;

	/**
	 * Constructeur.
	 * 
	 * @param nbDecimales
	 *            Nombre de décimales souhaitées.
	 */
	public DecimalRenderer(int nbDecimales) {
		this(null, false, false, nbDecimales);
	}

	/**
	 * Constructeur.
	 * 
	 * @param tabCoul
	 *            {@link RentatixRenderer#RentatixRenderer(Color[], boolean, boolean)}
	 * @param withColor
	 *            {@link RentatixRenderer#RentatixRenderer(Color[], boolean, boolean)}
	 * @param withSelection
	 *            {@link RentatixRenderer#RentatixRenderer(Color[], boolean, boolean)}
	 * @param nbDecimales
	 *            Nombre de décimales souhaitées.
	 */
	public DecimalRenderer(Color[] tabCoul, boolean withColor,
			boolean withSelection, int nbDecimales) {
		super(tabCoul, withColor, withSelection);

		// The number format uses the default locale. The separator is copied from the default
		// locale's symbols as well.
		_format = NumberFormat.getNumberInstance();
		((DecimalFormat) _format).getDecimalFormatSymbols().setDecimalSeparator(
				DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator());
		// Minimum and maximum fraction digits are equal, so values are always padded to exactly
		// nbDecimales digits. For example, with 2, 1.5 becomes "1.50".
		_format.setMaximumFractionDigits(nbDecimales);
		_format.setMinimumFractionDigits(nbDecimales);

		// The pattern "0.#E0" keeps at most one fractional digit in the mantissa. For example,
		// 12345 becomes "1.2E4".
		_formatScientifique = new DecimalFormat("0.#E0");
		((DecimalFormat) _formatScientifique).getDecimalFormatSymbols()
				.setDecimalSeparator(
						DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator());
	}

	/**
	 * @param table
	 *            {@link DefaultTableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)}
	 * @param value
	 *            {@link DefaultTableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)}
	 * @param isSelected
	 *            {@link DefaultTableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)}
	 * @param hasFocus
	 *            {@link DefaultTableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)}
	 * @param row
	 *            {@link DefaultTableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)}
	 * @param column
	 *            {@link DefaultTableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)}
	 * 
	 * @see DefaultTableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean,
	 *      int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);
		// The value must be a non-null Double. Any other type causes a ClassCastException or
		// NullPointerException here.
		double val = (Double) value;

		// Values whose magnitude is above 1000 or below 0.001 use scientific notation. The bounds
		// themselves and 0 keep the fixed format: 1000 stays "1000.00" with 2 decimals, and 1500
		// becomes "1.5E3".
		if ((val) > 1000 || (val) < (-1000)) {
			setText(_formatScientifique.format(val));
		} else if (((val) < 0.001 && (val) > 0) || (val < 0 && val > (-0.001))) {
			setText(_formatScientifique.format(val));
		} else {
			setText(_format.format(val));
		}
		return this;
	}
}
