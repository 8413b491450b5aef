/*
 * Builds a read-only Swing table model with five Double columns from the MomentValue records of a
 * TasplaqSCIDecoder2. The constructor copies the records, sorts them by Y and then X, and stores
 * X, Y, Mx, My and H in five parallel lists. Row queries index those lists, while column names,
 * tooltips and formatters come from the static label arrays in the same column order.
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
 *  Model class for the JTable to display the data of moments retrieved from the result file {@link TasplaqSCIDecoder2}.
 */
public class TasplaqResult6TableModel extends ReadOnlyDirectTableModel {

    /**
     * All five lists are appended together in the constructor loop, so they share the same length
     * and row k of each list describes the same record.
     */
    private final ArrayList<Double> xm = new ArrayList<Double>();
    private final ArrayList<Double> ym = new ArrayList<Double>();
    private final ArrayList<Double> mx = new ArrayList<Double>();
    private final ArrayList<Double> my = new ArrayList<Double>();
    private final ArrayList<Double> h = new ArrayList<Double>();

    /**
     * Header order is the column order: index 0 is xm through index 4 is h, matching the branches
     * of getValueAt.
     */
    private static final String[] HEADERS =
            new String[] {
                Resource.getLabel("xm_tasplaq_resultat"),
                Resource.getLabel("ym_tasplaq_resultat"),
                Resource.getLabel("mx_tasplaq_resultat"),
                Resource.getLabel("my_tasplaq_resultat"),
                Resource.getLabel("h_tasplaq_resultat")
            };

    private static final String[] TOOLTIPS =
            new String[] {
                Resource.getLabel("tip_xm_tasplaq_resultat"),
                Resource.getLabel("tip_ym_tasplaq_resultat"),
                Resource.getLabel("tip_mx_tasplaq_resultat"),
                Resource.getLabel("tip_my_tasplaq_resultat"),
                Resource.getLabel("tip_h_tasplaq_resultat")
            };

    /**
     * Copy data from the result file into the model.
     * @param decoder dedicated file parser
     */
    public TasplaqResult6TableModel(TasplaqSCIDecoder2 decoder) {
        // Sorting a copy keeps the decoder's collection in its original order.
        final ArrayList<TasplaqSCIDecoder2.MomentValue> tempList =
                new ArrayList<TasplaqSCIDecoder2.MomentValue>(decoder.getMomentValues());
        Collections.sort(tempList, new Comparator<TasplaqSCIDecoder2.MomentValue>() {
            @Override
            public int compare(TasplaqSCIDecoder2.MomentValue o1, TasplaqSCIDecoder2.MomentValue o2) {
                // Unlike the other result models, this one orders only by Y and then X, with no
                // index tie-breakers. Records with identical X and Y compare as 0 and, because
                // Collections.sort is stable, keep their decoder order. For example, records at
                // (2.0, 1.0), (0.0, 1.0) and (5.0, 0.0) sort as (5.0, 0.0), (0.0, 1.0), (2.0,
                // 1.0).
                if (o1.getY() == o2.getY()) {
                    if (o1.getX() == o2.getX()) {
                        return 0;
                    } else {
                        // The signum of the double difference is cast to int, so fractional gaps
                        // such as 0.5 still give 1 instead of truncating to 0.
                        return (int) Math.signum(o1.getX() - o2.getX());
                    }
                } else {
                    return (int) Math.signum(o1.getY() - o2.getY());
                }
            }
        });

        for (final TasplaqSCIDecoder2.MomentValue momentValue : tempList) {
            xm.add(momentValue.getX());
            ym.add(momentValue.getY());
            mx.add(momentValue.getMx());
            my.add(momentValue.getMy());
            h.add(momentValue.getH());
        }
    }

    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // Coordinates and h get the two-decimal formatter, and mx and my the single-zero one. The
        // lookup compares header text, so an unmatched name returns null.
        if (columnName.equals(HEADERS[0])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        } else if (columnName.equals(HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        } else if (columnName.equals(HEADERS[4])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        // Because every list has the same length, xm's size is the row count.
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
        // Every valid column holds Double, which matches the boxed values stored in the lists.
        if (isValidColumnIndex(columnIndex)) {
            return Double.class;
        }
        return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // If either index fails the inherited validity checks, the method falls through to null.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return xm.get(rowIndex);
            } else if (columnIndex == 1) {
                return ym.get(rowIndex);
            } else if (columnIndex == 2) {
                return mx.get(rowIndex);
            } else if (columnIndex == 3) {
                return my.get(rowIndex);
            } else if (columnIndex == 4) {
                return h.get(rowIndex);
            }
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // No per-row text is produced; every row gives the empty string.
        return "";
    }
}
