/*
 * Read-only one-column table of pile numbers, filtered to the piles of one family in
 * Groupie.MODULE. setFamilyIndex takes a snapshot of the matching pile indices into filteredPiles,
 * and both the row count and the cells read only that array. The table therefore reflects changes
 * to piles or families only after setFamilyIndex is called again.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.GP03Decoder;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.objfoxta.Pile;
import com.garralix.Resource;
import com.garralix.SmartList;
import com.garralix.model.ReadOnlyDirectTableModel;

import javax.swing.text.NumberFormatter;

public class GroupiePlusPileChoiceResultTableModel extends ReadOnlyDirectTableModel {

    private final GP03Decoder decoder;
    /**
     * Row-to-pile map: entry r is the index in Groupie.MODULE of the pile shown in row r.
     */
    private int[] filteredPiles;
    /**
     * Holds -1 when no family filter applies.
     */
    private int familyIndex;

    private static final String[] HEADERS =
            new String[]{
                    Resource.getLabel("pieu_choix")
            };

    private static final String[] TOOLTIPS =
            new String[]{
                    Resource.getLabel("tip_numero_pieu_symbole")
            };

    public GroupiePlusPileChoiceResultTableModel(GP03Decoder decoder) {
        this.decoder = decoder;
        // Fills filteredPiles before any row is read; -1 lands in the unfiltered branch whenever
        // getFamily throws for it.
        setFamilyIndex(-1);
    }

    public void setFamilyIndex(int index) {
        Groupie.Family selectedFamily;
        try {
            // Any exception here, not only a bad index, falls back to the unfiltered list.
            selectedFamily = Groupie.MODULE.getFamily(index);
        } catch (Exception e) {
            // No such family: show every pile
            familyIndex = -1;
            int[] array = new int[Groupie.MODULE.getPileCount()];
            for (int i = 0; i < array.length; i++) {
                array[i] = i;
            }
            filteredPiles = array;
            return;
        }
        familyIndex = index;
        SmartList<Integer> list = new SmartList<>();
        for (int i = 0; i < Groupie.MODULE.getPileCount(); i++) {
            Pile pile = Groupie.MODULE.getPile(i);
            // Comparison is by identity, so only piles holding this exact family object match.
            if (pile.getNewFamily() == selectedFamily) {
                list.add(i);
            }
        }
        // Indices are copied out in pile order, and a family with no piles yields an empty table.
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        filteredPiles = array;
    }

    public int getFamilyIndex() {
        return familyIndex;
    }

    public int[] getFilteredPiles() {
        // Returns the field itself, not a copy.
        return filteredPiles;
    }

    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        return null;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        return filteredPiles.length;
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
            return String.class;
        }
        return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // Shows the 1-based pile number: filteredPiles {2, 5} gives rows "3" and "6".
                return "" + (filteredPiles[rowIndex] + 1);
            }
            return null;
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        return "";
    }
}
