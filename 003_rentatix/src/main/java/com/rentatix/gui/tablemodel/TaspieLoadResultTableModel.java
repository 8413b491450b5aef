/*
 * Shows, read-only, a load–settlement curve taken from a B01Decoder: each row pairs a head load
 * with the matching pile settlement. The constructor copies both decoded lists once into points as
 * primitive doubles, and every accessor reads only from that list. Later changes in the decoder
 * are therefore not reflected.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.B01Decoder;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.swing.text.NumberFormatter;

public class TaspieLoadResultTableModel extends ReadOnlyDirectTableModel {

    /**
     * x holds the load and y the settlement; the list is filled only in the constructor.
     */
    private final ArrayList<Point2D> points = new ArrayList<>();

    private final static String[] HEADERS = {
            Resource.getLabel("charge_tete_taspie"),
            Resource.getLabel("tassement_pieu_taspie")
    };

    private final static String[] TOOLTIPS = {
            Resource.getLabel("tip_charge_tete_taspie"),
            Resource.getLabel("tip_tassement_pieu_taspie")
    };


    /**
     * Construire un objet {@code TaspieLoadResultTableModel} à partir
     * de l'objet {@code B01Decoder} spécifié.
     *
     * @param b01Decoder Le décodeur pour la TASPIE.
     */
    public TaspieLoadResultTableModel(final B01Decoder b01Decoder) {
        // Loads and displacements are paired by index, and the loop runs over the loads list. The
        // displacement list must have at least as many entries, or get throws
        // IndexOutOfBoundsException; extra displacements are ignored.
        final ArrayList<Double> loads = b01Decoder.get("CODE_CHARGE");
        final ArrayList<Double> displacements = b01Decoder.get("CODE_DEPLACEMENT");
        for(int i = 0; i < loads.size(); i++) {
            this.points.add(new Point2D.Double(loads.get(i).doubleValue(), displacements.get(i).doubleValue()));
        }
    }

    @Override
    public NumberFormatter getFormatterFor(final String columnName) {
        // The load and settlement columns use different decimal formatters, and any other name
        // gets none.
        if(columnName.equals(TaspieLoadResultTableModel.HEADERS[0])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        } else if(columnName.equals(TaspieLoadResultTableModel.HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_0000;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return TaspieLoadResultTableModel.TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        return this.points.size();
    }

    @Override
    public int getColumnCount() {
        return TaspieLoadResultTableModel.HEADERS.length;
    }

    @Override
    public String getColumnName(final int columnIndex) {
        if(this.isValidColumnIndex(columnIndex)) {
            return TaspieLoadResultTableModel.HEADERS[columnIndex];
        } else {
            return null;
        }
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        if(this.isValidColumnIndex(columnIndex)) {
            // Both columns hold Double values taken from the Point2D coordinates.
            return Double.class;
        } else {
            return null;
        }
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        if(this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex)) {
            if(columnIndex == 0) {
                return this.points.get(rowIndex).getX();
            } else if(columnIndex == 1) {
                return this.points.get(rowIndex).getY();
            }
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Every row gives an empty summary string.
        return "";
    }

}
