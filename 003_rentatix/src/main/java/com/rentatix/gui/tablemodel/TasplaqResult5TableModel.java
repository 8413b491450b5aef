/*
 * Builds a read-only Swing table model with four Double columns from the FlecheValue records of a
 * TasplaqSCIDecoder2. Construction is the only step that does work: it copies the records, sorts
 * them by position, and spreads X, Y, W and Ras into four parallel lists indexed by row. The table
 * queries then answer from those lists and from the static HEADERS and TOOLTIPS arrays, whose
 * shared order defines the column indices.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.TasplaqSCIDecoder2;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.text.NumberFormatter;

/**
 * Model class for the JTable to display the data of fleches retrieved from the result file {@link TasplaqSCIDecoder2}.
 */
public class TasplaqResult5TableModel extends ReadOnlyDirectTableModel {

    /**
     * xe, ye, w and ras are filled in one loop, so index k in each list belongs to the same sorted
     * record and all four lists have the same length.
     */
    private final ArrayList<Double> xe = new ArrayList<Double>();
    private final ArrayList<Double> ye = new ArrayList<Double>();
    private final ArrayList<Double> w = new ArrayList<Double>();
    private final ArrayList<Double> ras = new ArrayList<Double>();

    private static final String[] HEADERS =
            new String[] {
                Resource.getLabel("xe_tasplaq_resultat"),
                Resource.getLabel("ye_tasplaq_resultat"),
                Resource.getLabel("w_tasplaq_resultat"),
                Resource.getLabel("ras_tasplaq_resultat")
            };

    /**
     * Entry k is the tooltip for column k and must stay in HEADERS order.
     */
    private static final String[] TOOLTIPS =
            new String[] {
                Resource.getLabel("tip_xe_tasplaq_resultat"),
                Resource.getLabel("tip_ye_tasplaq_resultat"),
                Resource.getLabel("tip_w_tasplaq_resultat"),
                Resource.getLabel("tip_ras_tasplaq_resultat")
            };

    /**
     * Copy data from the result file into the model.
     * @param decoder dedicated file parser
     */
    public TasplaqResult5TableModel(TasplaqSCIDecoder2 decoder) {
        // The sort runs on this private copy, so the decoder's own collection keeps its original
        // order.
        final ArrayList<TasplaqSCIDecoder2.FlecheValue> tempList =
                new ArrayList<TasplaqSCIDecoder2.FlecheValue>(decoder.getFlecheValues());

        Collections.sort(tempList, new Comparator<TasplaqSCIDecoder2.FlecheValue>() {
            @Override
            public int compare(TasplaqSCIDecoder2.FlecheValue o1, TasplaqSCIDecoder2.FlecheValue o2) {
                if (o1.getY() == o2.getY()) {
                    if (o1.getJ() == o2.getJ()) {
                        if (o1.getX() == o2.getX()) {
                            if (o1.getI() == o2.getI()) {
                                return 0;
                            } else {
                                return o1.getI() - o2.getI();
                            }
                        } else {
                            // Using the sign keeps small gaps visible: a difference of 0.25 would
                            // cast to 0 directly, but signum turns it into 1.
                            return (int) Math.signum(o1.getX() - o2.getX());
                        }
                    } else {
                        return o1.getJ() - o2.getJ();
                    }
                } else {
                    return (int) Math.signum(o1.getY() - o2.getY());
                }
            }
        });

        // Each record contributes one row, so the row count equals the number of FlecheValue
        // records.
        for (final TasplaqSCIDecoder2.FlecheValue flecheValue : tempList) {
            xe.add(flecheValue.getX());
            ye.add(flecheValue.getY());
            w.add(flecheValue.getW());
            ras.add(flecheValue.getRas());
        }
    }

    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // W is shown with the scientific formatter, the coordinates with two-decimal formatting,
        // and Ras with the single-zero decimal formatter. Any other name returns null.
        if (columnName.equals(HEADERS[0])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS[2])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        } else if (columnName.equals(HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        // This returns the shared static array itself, so anything a caller writes into it is seen
        // by every instance.
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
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
        // columnIndex 0 to 3 selects xe, ye, w or ras. Indices rejected by the inherited checks
        // return null.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return xe.get(rowIndex);
            } else if (columnIndex == 1) {
                return ye.get(rowIndex);
            } else if (columnIndex == 2) {
                return w.get(rowIndex);
            } else if (columnIndex == 3) {
                return ras.get(rowIndex);
            }
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // The same empty string is returned for every row.
        return "";
    }
}
