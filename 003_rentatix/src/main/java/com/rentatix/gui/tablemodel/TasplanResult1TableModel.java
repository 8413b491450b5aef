/*
 * Lays out a decoder's getFleches, getEffortsTranchants and getReactionAppuisSurfaciques series as
 * a fixed four-column read-only table of Doubles. The constructor copies them into four parallel
 * lists, and row r shows entry r of each list, so values are paired by their position in iteration
 * order rather than by matching keys. Headers and tooltips are localized once in a static block
 * and shared by all instances.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.TasplanSCIDecoder;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.util.ArrayList;
import java.util.Map;

import javax.swing.text.NumberFormatter;

/** a read-only table model for the result (fleche, effort tranchant, reaction appuis surfaciques) */
public class TasplanResult1TableModel extends ReadOnlyDirectTableModel {
    
    /**
     * Keys of the getFleches series; its size alone sets the row count.
     */
    private final ArrayList<Double> xe;
    private final ArrayList<Double> w;
    private final ArrayList<Double> tr;
    private final ArrayList<Double> ras;
    
    private static final String[] HEADERS;
    private static final String[] TOOLTIPS;
    
    static {
        // Array order fixes the column indices used by getValueAt and the header lookup in
        // getFormatterFor.
        HEADERS = new String[] { Resource.getLabel("xe_tasplan_resultat"), Resource.getLabel("w_tasplan_resultat"), Resource.getLabel("tr_tasplan_resultat"), Resource.getLabel("ras_tasplan_resultat"), };
        TOOLTIPS = new String[] { Resource.getLabel("tip_xe_tasplan_resultat"), Resource.getLabel("tip_w_tasplan_resultat"), Resource.getLabel("tip_tr_tasplan_resultat"), Resource.getLabel("tip_ras_tasplan_resultat"), };
    }
    
    /** Creates a new instance of TasplanResult1TableModel */
    public TasplanResult1TableModel(TasplanSCIDecoder decoder) {
        xe = new ArrayList<>();
        w = new ArrayList<>();
        tr = new ArrayList<>();
        ras = new ArrayList<>();
        
        for (Map.Entry<Double, Double> fleche : decoder.getFleches().entryList()) {
            xe.add(fleche.getKey());
            w.add(fleche.getValue());
        }
        
        // Keys are discarded here; the r-th value is displayed beside the r-th position of
        // getFleches, so both series must come out in the same order.
        for (Map.Entry<Double, Double> effortTranchant : decoder.getEffortsTranchants().entryList()) {
            tr.add(effortTranchant.getValue());
        }
        
        for (Map.Entry<Double, Double> reactionAppuisSurfaciques : decoder.getReactionAppuisSurfaciques().entryList()) {
            ras.add(reactionAppuisSurfaciques.getValue());
        }
    }
    
    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // Looks formatters up by header text, not index; a name that is not one of the four
        // headers yields null.
        if (columnName.equals(HEADERS[0]))		return GUIFactory.DECIMAL_FORMATTER_00;
        else if (columnName.equals(HEADERS[1]))	return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        else if (columnName.equals(HEADERS[2]))	return GUIFactory.DECIMAL_FORMATTER_0;
        else if (columnName.equals(HEADERS[3]))	return GUIFactory.DECIMAL_FORMATTER_0;
        return null;
    }
    
    @Override
    public String[] getTooltips() {
        // Returns the shared static array itself, so changes by a caller would affect every
        // instance.
        return TasplanResult1TableModel.TOOLTIPS;
    }
    
    @Override
    public int getRowCount() {
        return xe.size();
    }
    
    @Override
    public int getColumnCount() {
        return TasplanResult1TableModel.HEADERS.length;
    }
    
    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return TasplanResult1TableModel.HEADERS[columnIndex];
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
        // Out-of-range row or column indices return null rather than throwing.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return xe.get(rowIndex);
            }
            else if (columnIndex == 1) {
                return w.get(rowIndex);
            }
            else if (columnIndex == 2) {
                return tr.get(rowIndex);
            }
            else if (columnIndex == 3) {
                return ras.get(rowIndex);
            }
        }
        return null;
    }
    
    @Override
    public String getStringForRow(int rowIndex) {
        // Rows have no text summary.
        return "";
    }
    
}
