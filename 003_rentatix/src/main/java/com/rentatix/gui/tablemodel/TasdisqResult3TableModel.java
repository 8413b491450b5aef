/*
 * Read-only three-column table of the decoder's getMomentsRadiaux and getMomentsTangentiels
 * series, copied into the xm, mr and mt lists when the model is built. Column 0 holds the
 * MomentsRadiaux keys. Row i places the i-th value of each series side by side, matched by
 * position.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.TasdisqSCIDecoder;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.util.ArrayList;
import java.util.Map;

import javax.swing.text.NumberFormatter;

public class TasdisqResult3TableModel extends ReadOnlyDirectTableModel {

    private final ArrayList<Double> xm;
    private final ArrayList<Double> mr;
    private final ArrayList<Double> mt;
    private static final String[] HEADERS = {Resource.getLabel("xm_tasdisq_resultat"), Resource.getLabel("mr_tasdisq_resultat"), Resource.getLabel("mt_tasdisq_resultat")};
    private static final String[] TOOLTIPS = {Resource.getLabel("tip_xm_tasdisq_resultat"), Resource.getLabel("tip_mr_tasdisq_resultat"), Resource.getLabel("tip_mt_tasdisq_resultat")};

    public TasdisqResult3TableModel(TasdisqSCIDecoder decoder) {
        this.xm = new ArrayList<>();
        this.mr = new ArrayList<>();
        this.mt = new ArrayList<>();
        // Only this loop fills xm, and getRowCount uses xm's size, so the MomentsRadiaux series
        // fixes the row count.
        for (Map.Entry<Double, Double> momentR : decoder.getMomentsRadiaux().entryList()) {
            xm.add(momentR.getKey());
            mr.add(momentR.getValue());
        }
        // Keys of getMomentsTangentiels are ignored. If this series is shorter, reading column 2
        // of a later row throws IndexOutOfBoundsException.
        for (Map.Entry<Double, Double> momentT : decoder.getMomentsTangentiels().entryList()) {
            mt.add(momentT.getValue());
        }
    }

    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // Chosen by exact header text: column 0 uses DECIMAL_FORMATTER_00, both moment columns use
        // DECIMAL_FORMATTER_0, and any other name gets null.
        if (columnName.equals(HEADERS[0])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        } else if (columnName.equals(HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        return xm.size();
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
        // Invalid row or column indices return null rather than throwing.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return xm.get(rowIndex);
            } else if (columnIndex == 1) {
                return mr.get(rowIndex);
            } else if (columnIndex == 2) {
                return mt.get(rowIndex);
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
