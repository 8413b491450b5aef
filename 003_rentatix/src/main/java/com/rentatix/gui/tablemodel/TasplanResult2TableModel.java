/*
 * Lays out a decoder's getTassement and getReactionMassifElastique series as a fixed three-column
 * read-only table of Doubles. The constructor keeps positions and values of the first series and
 * only the values of the second, and row r shows entry r of each list, so the two series are
 * paired by order, not by key. The row count comes from the first series alone.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.TasplanSCIDecoder;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.util.ArrayList;
import java.util.Map;

import javax.swing.text.NumberFormatter;

/** a read-only table model for the result (tassement, reaction massif elastique) */
public class TasplanResult2TableModel extends ReadOnlyDirectTableModel {
    
    private final ArrayList<Double> xn;
    private final ArrayList<Double> s;
    private final ArrayList<Double> r;
    
    private static final String[] HEADERS;
    private static final String[] TOOLTIPS;
    
    static {
        // Display order is position, reaction, then settlement, unlike the field order; getValueAt
        // and getFormatterFor follow these indices, so reordering headers means changing both.
        HEADERS = new String[] { Resource.getLabel("xn_tasplan_resultat"), Resource.getLabel("r_tasplan_resultat"), Resource.getLabel("s_tasplan_resultat") };
        TOOLTIPS = new String[] { Resource.getLabel("tip_xn_tasplan_resultat"), Resource.getLabel("tip_r_tasplan_resultat"), Resource.getLabel("tip_s_tasplan_resultat") };
    }
    
    /** Creates a new instance of TasplanResult2TableModel */
    public TasplanResult2TableModel(TasplanSCIDecoder decoder) {
        xn = new ArrayList<>();
        s = new ArrayList<>();
        r = new ArrayList<>();
        
        for (Map.Entry<Double, Double> tassement : decoder.getTassement().entryList()) {
            xn.add(tassement.getKey());
            s.add(tassement.getValue());
        }
        
        // Keys of this series are dropped; its r-th value sits beside the r-th settlement
        // position.
        for (Map.Entry<Double, Double> reaction : decoder.getReactionMassifElastique().entryList()) {
            r.add(reaction.getValue());
        }
    }
    
    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // Matched by header text; unknown names yield null, and the scientific formatter goes to
        // the settlement column.
        if (columnName.equals(HEADERS[0]))		return GUIFactory.DECIMAL_FORMATTER_00;
        else if (columnName.equals(HEADERS[1]))	return GUIFactory.DECIMAL_FORMATTER_0;
        else if (columnName.equals(HEADERS[2]))	return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        return null;
    }
    
    @Override
    public String[] getTooltips() {
        return TasplanResult2TableModel.TOOLTIPS;
    }
    
    @Override
    public int getRowCount() {
        // Only xn sets the row count.
        return xn.size();
    }
    
    @Override
    public int getColumnCount() {
        return TasplanResult2TableModel.HEADERS.length;
    }
    
    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return TasplanResult2TableModel.HEADERS[columnIndex];
        }
        return null;
    }
    
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            // Every valid column holds Double values.
            return Double.class;
        }
        return null;
    }
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Invalid indices give null rather than an exception.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return xn.get(rowIndex);
            }
            else if (columnIndex == 1) {
                return r.get(rowIndex);
            }
            else if (columnIndex == 2) {
                return s.get(rowIndex);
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
