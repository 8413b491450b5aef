/*
 * Copies the decoder's constraint results once, at construction, into four parallel point lists
 * and serves them as a read-only table of Doubles. Row i combines type 1 constraint i (its sigma0,
 * sigmaMax and Q) with type 2 constraint i (its Q). Each row therefore shows four values at the
 * elevation of the type 1 result. Changes the decoder makes after construction do not appear in
 * the table.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.E01Decoder;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.swing.text.NumberFormatter;

public class TasnegConstraintResultTableModel extends ReadOnlyDirectTableModel {

    /**
     * Each pass of the constructor's loop adds one entry to every list, so all four lists have the
     * same length and index i in each belongs to the same row; x holds the elevation and y the
     * value.
     */
    private final ArrayList<Point2D> sigma0Points = new ArrayList<Point2D>();
    private final ArrayList<Point2D> sigmaMaxPoints = new ArrayList<Point2D>();
    private final ArrayList<Point2D> q1Points = new ArrayList<Point2D>();
    private final ArrayList<Point2D> q2Points = new ArrayList<Point2D>();
    private static final String[] HEADERS = {
            Resource.getLabel("cote_tasneg_contrainte"),
            Resource.getLabel("sans_sans_tasneg_contrainte"),
            Resource.getLabel("sans_avec_tasneg_contrainte"),
            Resource.getLabel("avec_isole_tasneg_contrainte"),
            Resource.getLabel("avec_reseau_tasneg_contrainte")
    };
    private static final String[] TOOLTIPS = {
            Resource.getLabel("tip_cote_tasneg_contrainte"),
            Resource.getLabel("tip_sans_sans_tasneg_contrainte"),
            Resource.getLabel("tip_sans_avec_tasneg_contrainte"),
            Resource.getLabel("tip_avec_isole_tasneg_contrainte"),
            Resource.getLabel("tip_avec_reseau_tasneg_contrainte")
    };

    /**
     * Reads type 2 constraints at the same indices as type 1, so the decoder must hold at least as
     * many type 2 constraints as type 1, and any type 2 entries beyond that count are left out.
     * Only the Q of each type 2 constraint is kept.
     */
    public TasnegConstraintResultTableModel(E01Decoder decoder) {
        for (int i = 0; i < decoder.getType1ConstraintsCount(); i++) {
            E01Decoder.ConstraintResult constraint = decoder.getType1Constraint(i);
            sigma0Points.add(new Point2D.Double(constraint.getZ(), constraint.getSigma0()));
            sigmaMaxPoints.add(new Point2D.Double(constraint.getZ(), constraint.getSigmaMax()));
            q1Points.add(new Point2D.Double(constraint.getZ(), constraint.getQ()));
            constraint = decoder.getType2Constraint(i);
            q2Points.add(new Point2D.Double(constraint.getZ(), constraint.getQ()));
        }
    }

    /**
     * The elevation column uses DECIMAL_FORMATTER_00 and all four value columns use
     * SCIENTIFIC_FORMATTER_000E00; an unknown header gives null.
     */
    public NumberFormatter getFormatterFor(String columnName) {
        if (columnName.equals(HEADERS[0]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        if (columnName.equals(HEADERS[1]))
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        if (columnName.equals(HEADERS[2]))
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        if (columnName.equals(HEADERS[3]))
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        if (columnName.equals(HEADERS[4]))
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        return null;
    }


    public String[] getTooltips() {
        return TOOLTIPS;
    }

    /**
     * The size of sigma0Points stands for all four lists, since they grow together.
     */
    public int getRowCount() {
        return sigma0Points.size();
    }


    public int getColumnCount() {
        return HEADERS.length;
    }


    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        } else
            return null;
    }


    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex))
            return Double.class;
        else
            return null;
    }

   /**
    * Column 0 shows the elevation stored in sigma0Points; column 4 reads only the y of q2Points,
    * so the elevation of the type 2 constraint is never shown.
    */
   public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return sigma0Points.get(rowIndex).getX();

            } else if (columnIndex == 1) {
                return sigma0Points.get(rowIndex).getY();

            } else if (columnIndex == 2) {
                return sigmaMaxPoints.get(rowIndex).getY();

            } else if (columnIndex == 3) {
                return q1Points.get(rowIndex).getY();

            } else if (columnIndex == 4) {
                return q2Points.get(rowIndex).getY();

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
