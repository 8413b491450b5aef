package com.rentatix.gui.datapanel;

import com.rentatix.gui.MainFrame;
import com.garralix.Common;
import com.garralix.model.DirectTableModel;

import java.awt.Color;
import java.awt.Component;
import java.text.ParseException;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.text.NumberFormatter;

/**
 * Remplace l'usage d'un objet fixe par la récupération du bon objet pour la colonne
 */
public class ColumnedFormattedRenderer extends RentatixRenderer {

    /**
     * One formatter per column name, filled on first use and never cleared.
     */
    private final HashMap<String, NumberFormatter> formattersHashMap = new HashMap<String, NumberFormatter>();
    private final DirectTableModel directTableModel;

    private static final NumberFormatter DEFAULT_FORMATTER = new NumberFormatter();

    public ColumnedFormattedRenderer(final DirectTableModel directTableModel) {
        // Numbers are right-aligned.
        super(SwingConstants.RIGHT);
        this.directTableModel = directTableModel;
    }

    public ColumnedFormattedRenderer(final DirectTableModel directTableModel, final Color[] tabColors, final boolean withColors, final boolean withSelection) {
        super(tabColors, withColors, withSelection, SwingConstants.RIGHT);
        this.directTableModel = directTableModel;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        try {
            // Strings are shown as they are; all other values go through the column's formatter.
            if (value instanceof String) {
                setText((String) value);
            } else {
                // On formate la valeur liée à la colonne s'il a été défini (s'il s'agit d'un int par exemple)
                setText(getFormatterFor(directTableModel.getColumnName(column)).valueToString(value));
            }
        } catch (ParseException e) {
            // A value the formatter rejects is logged and the text set by the superclass stays.
            Common.getLogger().error(e, MainFrame.getMainFrame());
        }

        return (this);
    }

    private NumberFormatter getFormatterFor(final String columnName) {
        // Without a model the column name can't be looked up, so the default is used and nothing
        // is cached.
        if (directTableModel == null) {
            return DEFAULT_FORMATTER;
        }

        // Formateur déjà mémorisé pour la colonne
        NumberFormatter formatter = formattersHashMap.get(columnName);
        if (formatter != null) {
            return formatter;
        }

        // Première demande pour cette colonne : on interroge le modèle
        formatter = directTableModel.getFormatterFor(columnName);
        if (formatter != null) {
            formattersHashMap.put(columnName, formatter);
            return formatter;
        }

        // Pas de formateur défini par le modèle : on mémorise le formateur par défaut
        formattersHashMap.put(columnName, DEFAULT_FORMATTER);
        return DEFAULT_FORMATTER;
    }

    public DirectTableModel getTableModel() {
        return directTableModel;
    }
}
