/*
 * Shows the decoder's type 1 and type 2 constraint results in one read-only table, reading the
 * decoder on every call instead of copying it. The rows list all type 1 results first, then all
 * type 2 results. Column 0 shows which type a row belongs to. Columns 1 to 8 show that
 * constraint's elevation followed by seven result values. HEADERS and TOOLTIPS are parallel, so
 * column i has HEADERS[i] and TOOLTIPS[i].
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.E01Decoder;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import javax.swing.text.NumberFormatter;

public class TasnegResultTableModel extends ReadOnlyDirectTableModel {

    private final E01Decoder decoder;
    private static final String[] HEADERS = {Resource.getLabel("type_tasneg"),
                                             Resource.getLabel("cote_tasneg_result_symbole"),
                                             Resource.getLabel("c1_symbole"),
                                             Resource.getLabel("c2_symbole"),
                                             Resource.getLabel("c3_symbole"),
                                             Resource.getLabel("fn_symbole"),
                                             Resource.getLabel("sc_tasneg_symbole"),
                                             Resource.getLabel("t_tasneg_symbole"),
                                             Resource.getLabel("f_symbole")};
    private static final String[] TOOLTIPS = {Resource.getLabel("tip_type_tasneg_symbole"),
                                              Resource.getLabel("tip_cote_symbole"),
                                              Resource.getLabel("tip_c1_symbole"),
                                              Resource.getLabel("tip_c2_symbole"),
                                              Resource.getLabel("tip_c3_symbole"),
                                              Resource.getLabel("tip_fn_symbole"),
                                              Resource.getLabel("tip_sc_tasneg_symbole"),
                                              Resource.getLabel("tip_t_tasneg_symbole"),
                                              Resource.getLabel("tip_f_symbole")};

    public TasnegResultTableModel(E01Decoder decoder) {
        this.decoder = decoder;
    }

    /**
     * The elevation uses DECIMAL_FORMATTER_00 and columns 2 to 8 use SCIENTIFIC_FORMATTER_000E00;
     * the type column, header 0, falls through to null.
     */
    public NumberFormatter getFormatterFor(String columnName) {
        if (columnName.equals(HEADERS[1]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        if (columnName.equals(HEADERS[2]))
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        if (columnName.equals(HEADERS[3]))
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        if (columnName.equals(HEADERS[4]))
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        if (columnName.equals(HEADERS[5]))
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        if (columnName.equals(HEADERS[6]))
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        if (columnName.equals(HEADERS[7]))
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        if (columnName.equals(HEADERS[8]))
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        return null;
    }


    public String[] getTooltips() {
        return TOOLTIPS;
    }


    /**
     * Adds the two counts, so 3 type 1 results and 2 type 2 results give 5 rows.
     */
    public int getRowCount() {
        return decoder.getType1ConstraintsCount() + decoder.getType2ConstraintsCount();
    }


    public int getColumnCount() {
        return HEADERS.length;
    }


    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex))
            return HEADERS[columnIndex];
        else
            return null;
    }


    /**
     * Column 0 holds the integer type; every other column holds a Double.
     */
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex))
            if (columnIndex < 1)
                return Integer.class;
            else
                return Double.class;
        else
            return null;
    }


    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            E01Decoder.ConstraintResult constraintResult;
            // Maps the row to a constraint: rows below the type 1 count index type 1 directly, and
            // later rows subtract that count first. With 3 type 1 results, row 4 reads type 2
            // constraint 1. The constraint is fetched before the column is checked, so column 0
            // fetches it too.
            if (rowIndex < decoder.getType1ConstraintsCount())
                constraintResult = decoder.getType1Constraint(rowIndex);
            else
                constraintResult = decoder.getType2Constraint(rowIndex - decoder.getType1ConstraintsCount());
            // Returns 1 for type 1 rows and 2 for type 2 rows, which matches the Integer class
            // reported for column 0.
            if (columnIndex == 0) {
                if(rowIndex < decoder.getType1ConstraintsCount())
                    return 1;
                else
                    return 2;
            } else if (columnIndex == 1) {
                return constraintResult.getZ();
            } else if (columnIndex == 2) {
                return constraintResult.getSigma0();
            } else if (columnIndex == 3) {
                return constraintResult.getSigmaMax();
            } else if (columnIndex == 4) {
                return constraintResult.getQ();
            } else if (columnIndex == 5) {
                // Columns 5 to 8 follow the order of HEADERS: getGsf goes under the fn_symbole
                // label, getDqMoy under sc_tasneg_symbole, getTass under t_tasneg_symbole and
                // getTau under f_symbole.
                return constraintResult.getGsf();
            } else if (columnIndex == 6) {
                return constraintResult.getDqMoy();
            } else if (columnIndex == 7) {
                return constraintResult.getTass();
            } else if (columnIndex == 8) {
                return constraintResult.getTau();
            } else
                return null;

        } else
            return null;
    }


    /**
     * Returns an empty string for every row.
     */
    public String getStringForRow(int rowIndex) {
        return "";
    }

}
