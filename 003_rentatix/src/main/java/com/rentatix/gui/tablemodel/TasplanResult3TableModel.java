/*
 * Lays out the decoder's getMomentsX series as a two-column read-only table of Doubles, position
 * then value. Because both columns come from the same entries, row r always pairs a key with its
 * own value, unlike the multi-series result tables. Headers and tooltips are localized once in a
 * static block and shared by all instances.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.TasplanSCIDecoder;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.util.ArrayList;
import java.util.Map;

import javax.swing.text.NumberFormatter;

/** a read-only table model for the result (moment X) */
public class TasplanResult3TableModel extends ReadOnlyDirectTableModel {
    
    /**
     * Keys of getMomentsX in the decoder's iteration order; index-aligned with mx and sizing the
     * table.
     */
    private final ArrayList<Double> xm;
    private final ArrayList<Double> mx;
    
    private static final String[] HEADERS;
    private static final String[] TOOLTIPS;
    
    static {
        HEADERS = new String[] { Resource.getLabel("xm_tasplan_resultat"),
        Resource.getLabel("mx_tasplan_resultat") };
        TOOLTIPS = new String[] { Resource.getLabel("tip_xm_tasplan_resultat"),
        Resource.getLabel("tip_mx_tasplan_resultat") };
    }
    
    /** Creates a new instance of TasplanResult3TableModel */
    public TasplanResult3TableModel(TasplanSCIDecoder decoder) {
        xm = new ArrayList<>();
        mx = new ArrayList<>();
        
        // Filling both lists in one pass keeps them the same length.
        for (Map.Entry<Double, Double> momentX : decoder.getMomentsX().entryList()) {
            xm.add(momentX.getKey());
            mx.add(momentX.getValue());
        }
    }
    
    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // Header text picks the formatter; names outside HEADERS yield null.
        if (columnName.equals(HEADERS[0]))		return GUIFactory.DECIMAL_FORMATTER_00;
        else if (columnName.equals(HEADERS[1]))	return GUIFactory.DECIMAL_FORMATTER_0;
        return null;
    }
    
    @Override
    public String[] getTooltips() {
        // The shared static array is returned as is, so callers must not modify it.
        return TasplanResult3TableModel.TOOLTIPS;
    }
    
    @Override
    public int getRowCount() {
        return xm.size();
    }
    
    @Override
    public int getColumnCount() {
        return TasplanResult3TableModel.HEADERS.length;
    }
    
    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return TasplanResult3TableModel.HEADERS[columnIndex];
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
        // Indices outside the table return null.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return xm.get(rowIndex);
            }
            else if (columnIndex == 1) {
                return mx.get(rowIndex);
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
