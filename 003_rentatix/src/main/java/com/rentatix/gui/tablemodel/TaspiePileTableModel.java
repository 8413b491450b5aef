/*
 * Shows and edits the pile data of each soil layer in the current Taspie variant, one row per
 * layer. No state is held here: every call reads Taspie.MODULE.getCurrentVariant() again, so the
 * rows and columns follow whatever variant and pile shape are current. A circular pile gives four
 * columns (name, cotation, module, diameter) and any other pile gives five (name, cotation,
 * module, section, perimeter). Module, diameter, section and perimeter come from one variant-wide
 * constant when the matching flag is set, and from the layer otherwise. Cells showing such a
 * constant are not editable, and edits are written to the layer before a change event is fired.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.module.Taspie;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;
import com.garralix.model.PassiveDirectTableModel;

import java.text.ParseException;

import javax.swing.text.NumberFormatter;

/**
 * Implémentation du modèle du tableau de définition des pieux dans Taspie
 *
 */
public class TaspiePileTableModel extends PassiveDirectTableModel implements DynamicDirectTableModel {
    /**
     * Column labels for a circular pile; getFormatterFor finds columns by these label texts, so
     * the order of the entries matters.
     */
    private static final String[] CIRCULAR_PILE_HEADERS = {
            Resource.getLabel("nom_symbole"),
            Resource.getLabel("cote_taspie_symbole"),
            Resource.getLabel("module_pieu_symbole"),
            Resource.getLabel("diametre_symbole")
    };
    private static final String[] CIRCULAR_PILE_TOOLTIPS = {
            Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_module_pieu_symbole"),
            Resource.getLabel("tip_diametre_symbole")
    };
    /**
     * The first three entries use the same label keys as the circular headers, which is why
     * getFormatterFor tests only the circular entries for the cotation and module columns in both
     * shapes.
     */
    private static final String[] ARBITRARY_PILE_HEADERS = {
            Resource.getLabel("nom_symbole"),
            Resource.getLabel("cote_taspie_symbole"),
            Resource.getLabel("module_pieu_symbole"),
            Resource.getLabel("surface_symbole"),
            Resource.getLabel("perimetre_symbole")
    };
    private static final String[] ARBITRARY_PILE_TOOLTIPS = {
            Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_module_pieu_symbole"),
            Resource.getLabel("tip_surface_symbole"),
            Resource.getLabel("tip_perimetre_symbole")
    };

    /**
     * Picks the formatter by comparing label text rather than column index, so one method serves
     * both shapes: in arbitrary mode, column 3 is named by the surface label and gets the
     * five-decimal formatter. The first matching branch wins. columnName must not be null, since
     * equals is called on it.
     */
    public NumberFormatter getFormatterFor(String columnName) {
        if (columnName.equals(CIRCULAR_PILE_HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00; // Cotes
        } else if (columnName.equals(CIRCULAR_PILE_HEADERS[2])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00; // Modules pieux
        } else if (columnName.equals(CIRCULAR_PILE_HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00; // Diametres pieux
        } else if (columnName.equals(ARBITRARY_PILE_HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00000; // Sections pieux
        } else if (columnName.equals(ARBITRARY_PILE_HEADERS[4])) {
            return GUIFactory.DECIMAL_FORMATTER_00; // Perimetres pieux
        }
        else {
            // Reached for the name column and any unknown label, so callers must accept a null
            // formatter.
            return null; // Aucun formateur applicable
        }
    }

    /**
     * Uses the same circular test as getColumnCount, so the tooltip array always has as many
     * entries as there are columns.
     */
    public String[] getTooltips() {
        if (Taspie.MODULE.getCurrentVariant().getPile().isCircular()) {
            return CIRCULAR_PILE_TOOLTIPS;
        } else {
            return ARBITRARY_PILE_TOOLTIPS;
        }
    }

    /**
     * Column 0 is typed SoilLayer because getValueAt returns the layer object itself. Every other
     * column is Double, which setValueAt casts to.
     */
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return SoilLayer.class; // Objet SoilLayer
            } else {
                return Double.class; // Double obligatoire
            }
        } else {
            return null; // hors limite
        }
    }

    public int getColumnCount() {
        if (Taspie.MODULE.getCurrentVariant().getPile().isCircular()) {
            return CIRCULAR_PILE_HEADERS.length;
        } else {
            return ARBITRARY_PILE_HEADERS.length;
        }
    }

    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (Taspie.MODULE.getCurrentVariant().getPile().isCircular()) {
                return CIRCULAR_PILE_HEADERS[columnIndex];
            } else {
                return ARBITRARY_PILE_HEADERS[columnIndex];
            }
        } else {
            return null; // hors limites
        }
    }

    /**
     * The row count equals the number of soil layers in the current variant's terrain.
     */
    public int getRowCount() {
        return Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerCount();
    }

    /**
     * Column 1 is the base cotation of the layer, taken from getCotationAt with the same index as
     * the row. Column 3 changes meaning with the pile shape. Column 4 has a value only for a
     * non-circular pile.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex); // Objet SoilLayer
            } else if (columnIndex == 1) {
                return Taspie.MODULE.getCurrentVariant().getTerrain().getCotationAt(rowIndex);
            } else if (columnIndex == 2) {
                // When the module is constant, every row shows the same variant value and the
                // per-layer module is ignored.
                if (Taspie.MODULE.getCurrentVariant().isModuleConstant()) {
                    return Taspie.MODULE.getCurrentVariant().getModuleConstant();
                } else {
                    return Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex).getPileModule();
                }
            } else if (columnIndex == 3) {
                if (Taspie.MODULE.getCurrentVariant().getPile().isCircular()) {
                    if (Taspie.MODULE.getCurrentVariant().isDiametreConstant()) {
                        return Taspie.MODULE.getCurrentVariant().getDiametreConstant();
                    } else {
                        return Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex).getPileDiameter();
                    }
                } else {
                    if (Taspie.MODULE.getCurrentVariant().isSectionConstante()) {
                        return Taspie.MODULE.getCurrentVariant().getSectionConstante();
                    } else {
                        return Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex).getPileSection();
                    }
                }
            } else if (columnIndex == 4) {
                // For a circular pile this test fails, so a request for column 4 falls through to
                // null.
                if (!Taspie.MODULE.getCurrentVariant().getPile().isCircular()) {
                    if (Taspie.MODULE.getCurrentVariant().isPerimetreConstant()) {
                        return Taspie.MODULE.getCurrentVariant().getPerimetreConstant();
                    } else {
                        return Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex).getPilePerimeter();
                    }
                }
            }
        }
        return null; // hors des limites ou donnée non gérée
    }

    /**
     * Follows getValueAt: a cell is editable only when it shows a per-layer value rather than a
     * variant constant. Columns 0 and 1 are never editable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 2) {
                return !Taspie.MODULE.getCurrentVariant().isModuleConstant();
            } else if (columnIndex == 3 && Taspie.MODULE.getCurrentVariant().getPile().isCircular()) {
                return !Taspie.MODULE.getCurrentVariant().isDiametreConstant();
            } else if (columnIndex == 3 && !Taspie.MODULE.getCurrentVariant().getPile().isCircular()) {
                return !Taspie.MODULE.getCurrentVariant().isSectionConstante();
            } else if (columnIndex == 4) {
                return !Taspie.MODULE.getCurrentVariant().isPerimetreConstant();
            }
        }
        return false; // hors limites ou cellule non editable
    }

    /**
     * Writes into the layer without checking the constant flags, and casts to Double, so a value
     * of any other type throws ClassCastException. For columns 0 and 1 nothing is written, but the
     * change event below is still fired.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 2) {
                Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex).setPileModule((Double) aValue);
            } else if (columnIndex == 3 && Taspie.MODULE.getCurrentVariant().getPile().isCircular()) {
                Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex).setPileDiameter((Double) aValue);
            } else if (columnIndex == 3 && !Taspie.MODULE.getCurrentVariant().getPile().isCircular()) {
                Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex).setPileSection((Double) aValue);
            } else if (columnIndex == 4 && !Taspie.MODULE.getCurrentVariant().getPile().isCircular()) {
                Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex).setPilePerimeter((Double) aValue);
            }
            // The event covers the single edited cell, passing the row twice and then the column.
            fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
        }
    }

    /**
     * Builds a one-line summary of the form "name [top~base] module size [perimeter]". The top of
     * layer 0 is the terrain reference cotation, and the top of any later layer is the base of the
     * previous one. For example, with bases -1.0, -3.5 and -6.0, row 2 shows -3.5 and -6.0
     * separated by "~".
     */
    public String getStringForRow(int rowIndex) {
        String s;
        s = Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex).getName()+" [";
        double top;
        if (rowIndex == 0) {
            top = Taspie.MODULE.getCurrentVariant().getTerrain().getReferenceCotation();
        } else {
            top = Taspie.MODULE.getCurrentVariant().getTerrain().getCotationAt(rowIndex - 1);
        }
        // If formatting fails, both cotations are replaced by the single placeholder "#~#" and the
        // rest of the summary is still built.
        try {
            // Column 1 carries the cotation label in both shapes, so this always gets the cotation
            // formatter.
            NumberFormatter cotationFormatter = getFormatterFor(getColumnName(1));
            s += cotationFormatter.valueToString(top)+"~"+cotationFormatter.valueToString(Taspie.MODULE.getCurrentVariant().getTerrain().getCotationAt(rowIndex));
        } catch (ParseException e) {
            s += "#~#";
        }
        s += "] "+getStringForCell(rowIndex, 2);
        s += " "+getStringForCell(rowIndex, 3);
        // The perimeter is appended only for a non-circular pile, matching the fifth column.
        if (!Taspie.MODULE.getCurrentVariant().getPile().isCircular()) {
            s += " "+getStringForCell(rowIndex, 4);
        }
        return s;
    }

    /**
     * No sorting is offered. Rows stay in layer order, which the top-cotation logic in
     * getStringForRow depends on.
     */
    @Override
    public DirectTableModel.Sorter[] getAvailableSorters() {
        return new DirectTableModel.Sorter[0];
    }
}
