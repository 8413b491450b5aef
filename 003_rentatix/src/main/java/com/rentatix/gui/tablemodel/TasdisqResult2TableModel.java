/*
 * Read-only three-column table built from a decoder's getTassement and getReactionMassifElastique
 * series, copied into parallel lists in the constructor. Column 0 holds the tassement keys. Row i
 * pairs the i-th tassement value with the i-th reaction value by position. The columns run xn, r,
 * s even though the fields are declared xn, s, r.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.TasdisqSCIDecoder;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.util.ArrayList;
import java.util.Map;

import javax.swing.text.NumberFormatter;

public class TasdisqResult2TableModel extends ReadOnlyDirectTableModel {

    private final ArrayList<Double> xn;
    private final ArrayList<Double> s;
    private final ArrayList<Double> r;
    private static final String[] HEADERS = {Resource.getLabel("xn_tasdisq_resultat"), Resource.getLabel("r_tasdisq_resultat"), Resource.getLabel("s_tasdisq_resultat")};
    private static final String[] TOOLTIPS = {Resource.getLabel("tip_xn_tasdisq_resultat"), Resource.getLabel("tip_r_tasdisq_resultat"), Resource.getLabel("tip_s_tasdisq_resultat")};

    public TasdisqResult2TableModel(TasdisqSCIDecoder decoder) {
        this.xn = new ArrayList<>();
        this.s = new ArrayList<>();
        this.r = new ArrayList<>();
        // Only this loop fills xn, and getRowCount uses xn's size, so the tassement series decides
        // how many rows exist. The reaction keys are dropped below.
        for (Map.Entry<Double, Double> tassement : decoder.getTassement().entryList()) {
            xn.add(tassement.getKey());
            s.add(tassement.getValue());
        }
        for (Map.Entry<Double, Double> reaction : decoder.getReactionMassifElastique().entryList()) {
            r.add(reaction.getValue());
        }
    }

    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // r gets DECIMAL_FORMATTER_0 and s the scientific formatter, following the column order
        // rather than the field order. Names not in HEADERS give null.
        if (columnName.equals(HEADERS[0])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        } else if (columnName.equals(HEADERS[2])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        return xn.size();
    }

    @Override
    public int getColumnCount() {
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return Double.class;
        }
        return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return xn.get(rowIndex);
            } else if (columnIndex == 1) {
                // Column 1 reads r and column 2 reads s, in line with HEADERS. A row beyond r's
                // size throws IndexOutOfBoundsException from ArrayList.get.
                return r.get(rowIndex);
            } else if (columnIndex == 2) {
                return s.get(rowIndex);
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        return "";
    }
}
