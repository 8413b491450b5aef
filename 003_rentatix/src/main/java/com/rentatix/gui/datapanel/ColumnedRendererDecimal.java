/*
 * Renders numeric cells with a per-column decimal count looked up by column index, defaulting to
 * one decimal, and switches very large or very small non-zero values to _formatScientifique.
 */
package com.rentatix.gui.datapanel;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JTable;

/**
 * Remplace l'usage d'un nombre de décimales fixe par la récupération du bon nombre de décimales en fonction de la colonne
 */

public class ColumnedRendererDecimal extends DecimalRenderer {

    private HashMap<Integer, Integer> nbDecimalesHashMap;
    private static final int DEFAULT_DECIMALS_COUNT = 1;

    public ColumnedRendererDecimal(HashMap<Integer, Integer> nbDecimalesHashMap) {
        super(0);
        this.nbDecimalesHashMap = nbDecimalesHashMap;
    }

    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        // Minimum and maximum are both set so the count is exact: with 3, 2.5 shows as 2.500.
        _format.setMinimumFractionDigits(getDecimalsCountFor(column));
        _format.setMaximumFractionDigits(getDecimalsCountFor(column));
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // Faut-il afficher la valeur en scientifique
        double val = (Double) value;
        // Example: 1500 and 0.0005 go scientific, while 1000, 0 and 0.5 use the column format.
        if (val > 1000 || val < -1000) {
            setText(_formatScientifique.format(val));
        } else if ((val < 0.001 && val > 0) || (val < 0 && val > -0.001)) {
            setText(_formatScientifique.format(val));
        } else {
            setText(_format.format(val));
        }

        return this;
    }

    private int getDecimalsCountFor(final int columnIndex) {
        try {
            // A column missing from the map yields null, whose unboxing to int throws the
            // NullPointerException caught below, giving one decimal.
            return nbDecimalesHashMap.get(columnIndex);
        } catch (NullPointerException e) {
            return DEFAULT_DECIMALS_COUNT;
        }
    }
}
