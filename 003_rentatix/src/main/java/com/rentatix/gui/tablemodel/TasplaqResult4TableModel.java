/*
 * Builds a read-only Swing table model with four Double columns from the TassementReactionValue
 * records that a TasplaqSCIDecoder2 returns. The constructor copies and sorts those records once,
 * then splits each record's X, Y, S and R values into four parallel lists. Every later table query
 * reads those lists by row index and the static HEADERS array by column index. Nothing in the
 * shown code changes the lists after construction.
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
 * Model class for the JTable to display the data of tassements retrieved from the result file {@link TasplaqSCIDecoder2}.
 */
public class TasplaqResult4TableModel extends ReadOnlyDirectTableModel {

    /**
     * Parallel lists: position k in xn, yn, s and r comes from the same sorted record, so all four
     * have equal length, which getRowCount relies on by measuring only xn.
     */
    private final ArrayList<Double> xn = new ArrayList<Double>();
    private final ArrayList<Double> yn = new ArrayList<Double>();
    private final ArrayList<Double> s = new ArrayList<Double>();
    private final ArrayList<Double> r = new ArrayList<Double>();

    /**
     * Labels are resolved once, when the class loads. Their order fixes the column indices and
     * must stay aligned with TOOLTIPS, getValueAt and getFormatterFor.
     */
    private static final String[] HEADERS =
            new String[] {
                Resource.getLabel("xn_tasplaq_resultat"),
                Resource.getLabel("yn_tasplaq_resultat"),
                Resource.getLabel("s_tasplaq_resultat"),
                Resource.getLabel("r_tasplaq_resultat")
            };

    private static final String[] TOOLTIPS =
            new String[] {
                Resource.getLabel("tip_xn_tasplaq_resultat"),
                Resource.getLabel("tip_yn_tasplaq_resultat"),
                Resource.getLabel("tip_s_tasplaq_resultat"),
                Resource.getLabel("tip_r_tasplaq_resultat")
            };

    /**
     * Copy data from the result file into the model.
     * @param decoder dedicated file parser
     */
    public TasplaqResult4TableModel(TasplaqSCIDecoder2 decoder) {
        // Copying into a new ArrayList lets the sort reorder rows without touching the order of
        // the decoder's collection.
        final ArrayList<TasplaqSCIDecoder2.TassementReactionValue> tempList =
                new ArrayList<TasplaqSCIDecoder2.TassementReactionValue>(decoder.getTassementReactionValues());

        Collections.sort(tempList, new Comparator<TasplaqSCIDecoder2.TassementReactionValue>() {
            @Override
            public int compare(TasplaqSCIDecoder2.TassementReactionValue o1, TasplaqSCIDecoder2.TassementReactionValue o2) {
                // Rows are ordered by Y, then J, then X, then I. For example, with equal J,
                // records with Y values 1.0, 1.0 and 0.5 come out with the 0.5 record first,
                // followed by the two 1.0 records ordered by X.
                if (o1.getY() == o2.getY()) {
                    if (o1.getJ() == o2.getJ()) {
                        if (o1.getX() == o2.getX()) {
                            if (o1.getI() == o2.getI()) {
                                return 0;
                            } else {
                                return o1.getI() - o2.getI();
                            }
                        } else {
                            // A plain int cast would turn the difference -0.4 between X values 0.3
                            // and 0.7 into 0 and report them equal. Math.signum gives -1.0
                            // instead, so the order is kept.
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

        for (final TasplaqSCIDecoder2.TassementReactionValue tassementReactionValue : tempList) {
            xn.add(tassementReactionValue.getX());
            yn.add(tassementReactionValue.getY());
            s.add(tassementReactionValue.getS());
            r.add(tassementReactionValue.getR());
        }
    }

    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // The formatter is chosen by header text rather than index. A name matching no header
        // returns null, and if two labels resolved to the same text the earlier branch would win.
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
        // Indices rejected by the inherited checks give null instead of an exception.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return xn.get(rowIndex);
            } else if (columnIndex == 1) {
                return yn.get(rowIndex);
            } else if (columnIndex == 2) {
                return s.get(rowIndex);
            } else if (columnIndex == 3) {
                return r.get(rowIndex);
            }
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Every row yields the empty string; none of the stored values are used.
        return "";
    }
}
