/*
 * Backs an editable pile table with one row per soil layer of the current Piecoef variant, reading
 * and writing the layer objects directly instead of holding data of its own. Every method asks
 * Piecoef.MODULE for the current variant on each call, so switching variant or toggling shear
 * deformations changes headers, tooltips, column count and column meaning together. With shear
 * deformations on, a shear stiffness column sits at index 3 and the subdivision count moves to
 * index 4; otherwise the subdivision count is at index 3.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Piecoef;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;
import com.garralix.model.PassiveDirectTableModel;

import java.text.ParseException;

import javax.swing.text.NumberFormatter;

/**
 * Modèle de table des caractéristiques du pieu
 */
public class PiecoefPileTableModel extends PassiveDirectTableModel implements DynamicDirectTableModel {

    /**
     * Labels when shear deformations are off; getFormatterFor also tests entries 1 and 2, which
     * works for both layouts because the same labels sit at those positions in
     * HEADERS_SHEAR_DEFORMATIONS.
     */
    private static final String[] HEADERS = {
        Resource.getLabel("nom_symbole"),
        Resource.getLabel("epaisseur_symbole_2"),
        Resource.getLabel("produit_inertie_symbole"),
        Resource.getLabel("nb_subdivisions_symbole")
    };
    private static final String[] TOOLTIPS = {
        Resource.getLabel("tip_nom_symbole"),
        Resource.getLabel("tip_epaisseur_symbole_2"),
        Resource.getLabel("tip_produit_inertie_symbole"),
        Resource.getLabel("tip_nb_subdivisions_symbole")
    };
    /**
     * Same as HEADERS except for the shear stiffness label inserted at index 3, which pushes the
     * subdivision count to index 4.
     */
    private static final String[] HEADERS_SHEAR_DEFORMATIONS = {
        Resource.getLabel("nom_symbole"),
        Resource.getLabel("epaisseur_symbole_2"),
        Resource.getLabel("produit_inertie_symbole"),
        Resource.getLabel("rigidite_cisaillement"),
        Resource.getLabel("nb_subdivisions_symbole")
    };
    private static final String[] TOOLTIPS_SHEAR_DEFORMATIONS = {
        Resource.getLabel("tip_nom_symbole"),
        Resource.getLabel("tip_epaisseur_symbole_2"),
        Resource.getLabel("tip_produit_inertie_symbole"),
        Resource.getLabel("tip_rigidite_cisaillement"),
        Resource.getLabel("tip_nb_subdivisions_symbole")
    };

    /**
     * Picks a formatter by label, not by index: thickness gets two decimals, inertia product and
     * shear stiffness get scientific notation, and the name and subdivision count get null.
     */
    @Override
    public NumberFormatter getFormatterFor(final String columnName) {
        if (columnName.equals(PiecoefPileTableModel.HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(PiecoefPileTableModel.HEADERS[2])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(PiecoefPileTableModel.HEADERS_SHEAR_DEFORMATIONS[3])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        if (Piecoef.MODULE.getCurrentVariant().isShearDeformations()) {
            return PiecoefPileTableModel.TOOLTIPS_SHEAR_DEFORMATIONS;
        }
        return PiecoefPileTableModel.TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        return Piecoef.MODULE.getCurrentVariant().getTerrain().getSoilLayerCount();
    }

    @Override
    public int getColumnCount() {
        if (Piecoef.MODULE.getCurrentVariant().isShearDeformations()) {
            return PiecoefPileTableModel.HEADERS_SHEAR_DEFORMATIONS.length;
        }
        return PiecoefPileTableModel.HEADERS.length;
    }

    @Override
    public String getColumnName(final int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (Piecoef.MODULE.getCurrentVariant().isShearDeformations()) {
                return PiecoefPileTableModel.HEADERS_SHEAR_DEFORMATIONS[columnIndex];
            }
            return PiecoefPileTableModel.HEADERS[columnIndex];
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return String.class;
            }
            // The integer subdivision count is the last column in both layouts, index 4 with shear
            // deformations and index 3 without; every other column after the name is a Double.
            if ((Piecoef.MODULE.getCurrentVariant().isShearDeformations() && columnIndex == 4) || (!Piecoef.MODULE.getCurrentVariant().isShearDeformations()
                    && columnIndex == 3)) {
                return Integer.class;
            }
            return Double.class;
        }
        return null;
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Name and thickness stay read-only; every column from the inertia product onward can
            // be edited.
            if (columnIndex >= 2) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Piecoef.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex).getName();
            }
            if (columnIndex == 1) {
                return Piecoef.MODULE.getCurrentVariant().getTerrain().getThicknessAt(rowIndex);
            }
            if (columnIndex == 2) {
                return Piecoef.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex).getInertiaProduct();
            }
            // Index 3 means shear stiffness only with shear deformations on; the next test sends
            // index 3 without them, and index 4 with them, to the subdivision count.
            if ((columnIndex == 3) && Piecoef.MODULE.getCurrentVariant().isShearDeformations()) {
                return Piecoef.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex).getShearStiffness();
            }
            if ((columnIndex == 3) && !Piecoef.MODULE.getCurrentVariant().isShearDeformations() || columnIndex == 4) {
                return Piecoef.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex).getSubdivisionsCount();
            }
            return null;
        }
        return null;
    }

    @Override
    public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 2) {
                // The cast relies on the editor delivering the type reported by getColumnClass,
                // Double here and Integer for the subdivision count; any other type throws
                // ClassCastException.
                Piecoef.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex).setInertiaProduct((Double) aValue);
            }
            else if ((columnIndex == 3) && Piecoef.MODULE.getCurrentVariant().isShearDeformations()) {
                Piecoef.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex).setShearStiffness((Double) aValue);
            }
            else if (((columnIndex == 3) && !Piecoef.MODULE.getCurrentVariant().isShearDeformations()) || (columnIndex == 4)) {
                Piecoef.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex).setSubdivisionsCount((Integer) aValue);
            }
            // Fired after any valid edit, including on columns 0 and 1 where nothing is written,
            // with the edited row given twice followed by the column.
            fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
        }
    }

    /**
     * Builds a line such as "name [top~bottom] inertia col3 col4": the depth range uses the
     * thickness formatter, and the fifth column is appended only when shear deformations add it.
     */
    @Override
    public String getStringForRow(final int rowIndex) {
        String s = Piecoef.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex).getName() + " [";
        double whiteCotation;
        // The first layer starts at the terrain's reference cotation; any other layer starts where
        // the previous one ends, so row 2 spans from getCotationAt(1) to getCotationAt(2).
        if (rowIndex == 0) {
            whiteCotation = Piecoef.MODULE.getCurrentVariant().getTerrain().getReferenceCotation();
        }
        else {
            whiteCotation = Piecoef.MODULE.getCurrentVariant().getTerrain().getCotationAt(rowIndex - 1);
        }
        try {
            final NumberFormatter cotationFormatter = getFormatterFor(getColumnName(1));
            // If either conversion throws, the whole right-hand side is abandoned before
            // assignment, so s keeps only the name and bracket and "#~#" takes the range's place.
            s += cotationFormatter.valueToString(whiteCotation) + "~" + cotationFormatter.valueToString(Piecoef.MODULE.getCurrentVariant().getTerrain().
                    getCotationAt(rowIndex));
        }
        catch (ParseException e) {
            s += "#~#";
        }
        s += "] " + getStringForCell(rowIndex, 2);
        s += " " + getStringForCell(rowIndex, 3);
        if (Piecoef.MODULE.getCurrentVariant().isShearDeformations()) {
            s += " " + getStringForCell(rowIndex, 4);
        }
        return s;
    }

    /**
     * An empty array, so no sorting is offered for layer rows.
     */
    @Override
    public DirectTableModel.Sorter[] getAvailableSorters() {
        return new DirectTableModel.Sorter[0];
    }
}
