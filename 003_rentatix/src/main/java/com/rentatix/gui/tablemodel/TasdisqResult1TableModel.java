/*
 * Shows decoder results as a read-only four-column table of doubles. The constructor copies the
 * decoder's getFleches, getEffortsTranchants and getReactionAppuisSurfaciques series into parallel
 * lists. Later reads use those lists, not the decoder. Row i combines the i-th entry of each
 * series. Column 0 comes from the fleches keys and the other columns from the series values.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.TasdisqSCIDecoder;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.util.ArrayList;
import java.util.Map;

import javax.swing.text.NumberFormatter;

public class TasdisqResult1TableModel extends ReadOnlyDirectTableModel {

    private final ArrayList<Double> xe;
    private final ArrayList<Double> w;
    private final ArrayList<Double> tr;
    private final ArrayList<Double> ras;
    private static final String[] HEADERS = {Resource.getLabel("xe_tasdisq_resultat"), Resource.getLabel("w_tasdisq_resultat"), Resource.getLabel("tr_tasdisq_resultat"), Resource.getLabel("ras_tasdisq_resultat")};
    private static final String[] TOOLTIPS = {Resource.getLabel("tip_xe_tasdisq_resultat"), Resource.getLabel("tip_w_tasdisq_resultat"), Resource.getLabel("tip_tr_tasdisq_resultat"), Resource.getLabel("tip_ras_tasdisq_resultat")};

    public TasdisqResult1TableModel(TasdisqSCIDecoder decoder) {
        this.xe = new ArrayList<>();
        this.w = new ArrayList<>();
        this.tr = new ArrayList<>();
        this.ras = new ArrayList<>();
        // Only the fleches series supplies both key and value. The keys of the other two series
        // are dropped, so rows line up by position, not by matching keys.
        for (Map.Entry<Double, Double> fleche : decoder.getFleches().entryList()) {
            xe.add(fleche.getKey());
            w.add(fleche.getValue());
        }
        for (Map.Entry<Double, Double> effortTranchant : decoder.getEffortsTranchants().entryList()) {
            tr.add(effortTranchant.getValue());
        }
        for (Map.Entry<Double, Double> reactionAppuisSurfaciques : decoder.getReactionAppuisSurfaciques().entryList()) {
            ras.add(reactionAppuisSurfaciques.getValue());
        }
    }

    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // The formatter is picked by comparing the name with HEADERS, so it works only for names
        // these headers produced; any other name gets null.
        if (columnName.equals(HEADERS[0])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS[1])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        } else if (columnName.equals(HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        } else if (columnName.equals(HEADERS[3])) {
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
        // The row count follows xe alone. If tr or ras holds fewer entries, reading their column
        // for a higher row makes ArrayList.get throw IndexOutOfBoundsException.
        return xe.size();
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
        // Column 0 is xe, 1 is w, 2 is tr and 3 is ras, matching the HEADERS order; out-of-range
        // indices give null.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return xe.get(rowIndex);
            } else if (columnIndex == 1) {
                return w.get(rowIndex);
            } else if (columnIndex == 2) {
                return tr.get(rowIndex);
            } else if (columnIndex == 3) {
                return ras.get(rowIndex);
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
