/*
 * Lists the soil layers of the current Taspie variant read-only, one row per layer, with the layer
 * name and its base cotation. Every call reads Taspie.MODULE.getCurrentVariant() again, so the
 * table follows the current variant.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Taspie;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import javax.swing.text.NumberFormatter;

/**
 * Implémentation du tableau des couches du sol pour la définition des conditions initiales de Taspie
 *
 */
public class TaspieSoil2TableModel extends ReadOnlyDirectTableModel {
    private static final String[] HEADERS = {
            Resource.getLabel("nom_symbole"),
            Resource.getLabel("cote_taspie_symbole")
    };
    private static final String[] TOOLTIPS = {
            Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_cote_base_couche")
    };

    /**
     * Only the cotation column is formatted; the name column gets null.
     */
    public NumberFormatter getFormatterFor(String columnName) {
        if (columnName.equals(HEADERS[1])) return GUIFactory.DECIMAL_FORMATTER_00; // Cotes
        else return null;
    }

    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public int getRowCount() {
        return Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerCount();
    }

    public int getColumnCount() {
        return HEADERS.length;
    }

    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        } else {
            return null; // hors limites
        }
    }

    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // The name column is typed String, unlike the pile table, which returns the
                // SoilLayer object itself.
                return String.class; // String pour les noms
            } else {
                return Double.class; // Double pour les cotes de base
            }
        } else {
            return null; // hors limite
        }
    }

    /**
     * Column 1 uses the same index as the layer, so each row shows its own base cotation and not
     * its top.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex).getName();
            }
            if (columnIndex == 1) {
                return Taspie.MODULE.getCurrentVariant().getTerrain().getCotationAt(rowIndex);
            }
        }
        return null; // Hors limites
    }

    /**
     * Gives no row summary: every row yields an empty string.
     */
    public String getStringForRow(int rowIndex) {
        return "";
    }
}
