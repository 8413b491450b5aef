/*
 * Read-only table of per-pile results from a GP02Decoder, one row per decoder pile result. Each
 * row shows the result's load index, its pile index and six numeric values. The decoder is queried
 * on every call, so the table holds no state beyond the decoder.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.GP02Decoder;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import javax.swing.text.NumberFormatter;

public class GroupiePlusPileHeadStressResultTableModel extends ReadOnlyDirectTableModel {

    private final GP02Decoder decoder;

    private static final String[] HEADERS =
            new String[]{
                    Resource.getLabel("cas_chargement"),
                    Resource.getLabel("pieu_numero"),
                    Resource.getLabel("t1_groupie_plus"),
                    Resource.getLabel("m1_groupie_plus"),
                    Resource.getLabel("t2_groupie_plus"),
                    Resource.getLabel("m2_groupie_plus"),
                    Resource.getLabel("tz_groupie_plus2"),
                    Resource.getLabel("mz_groupie_plus2")
            };

    /**
     * The two index columns have no tooltip.
     */
    private static final String[] TOOLTIPS =
            new String[]{
                    null,
                    null,
                    Resource.getLabel("tip_t1_groupie_plus"),
                    Resource.getLabel("tip_m1_groupie_plus"),
                    Resource.getLabel("tip_t2_groupie_plus"),
                    Resource.getLabel("tip_m2_groupie_plus"),
                    Resource.getLabel("tip_tz_groupie_plus2"),
                    Resource.getLabel("tip_mz_groupie_plus2")
            };

    public GroupiePlusPileHeadStressResultTableModel(GP02Decoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // Every column gets the same formatter whatever its name, the two index columns included.
        return GUIFactory.DECIMAL_FORMATTER_000;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        return decoder.getPileResultCount();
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
            // Columns 0 and 1 are Strings, and columns 2 to 7 are Doubles.
            if (columnIndex <= 1) {
                return String.class;
            }
            return Double.class;
        }
        return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // The result is fetched once per call, before the column is chosen.
            GP02Decoder.PileResult pileResult = decoder.getPileResult(rowIndex);
            if (columnIndex == 0) {
                // Indices are shown as the decoder holds them, without the + 1 that the choice
                // tables add.
                return "" + pileResult.getLoadIndex();
            }
            if (columnIndex == 1) {
                return "" + pileResult.getPileIndex();
            }
            if (columnIndex == 2) {
                return pileResult.getT1();
            }
            if (columnIndex == 3) {
                return pileResult.getM1();
            }
            if (columnIndex == 4) {
                return pileResult.getT2();
            }
            if (columnIndex == 5) {
                return pileResult.getM2();
            }
            if (columnIndex == 6) {
                // The tz and mz columns read getT3 and getM3.
                return pileResult.getT3();
            }
            if (columnIndex == 7) {
                return pileResult.getM3();
            }
            return null;
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Rows have no text form here, and this always returns the empty string.
        return "";
    }
}
