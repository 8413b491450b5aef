/*
 * Read-only table model that lists the per-load-case results held by a GP01Decoder, with one row
 * per load result and thirteen fixed columns. Column 0 is a 1-based case number built from the row
 * index. Columns 1 to 6 read the Tx, My, Ty, Mx, Tz and Mz values of each LoadResult, and columns
 * 7 to 12 read the Ux, Wy, Uy, Wx, Uz and Wz values. Every call goes back to the decoder, so the
 * table reflects whatever results the decoder holds at that moment.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.GP01Decoder;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import javax.swing.text.NumberFormatter;

public class GroupiePlusSockLoadAndMoveResultTableModel extends ReadOnlyDirectTableModel {

    /**
     * Source of both the row count and the cell values; the model keeps no copy of the results.
     */
    private final GP01Decoder decoder;

    public GroupiePlusSockLoadAndMoveResultTableModel(GP01Decoder decoder) {
        this.decoder = decoder;
    }

    //region Static Fields
    private static final String[] HEADERS = {
        Resource.getLabel("cas_chargement"),
        Resource.getLabel("tx_symbole"),
        Resource.getLabel("my_symbole"),
        Resource.getLabel("ty_symbole"),
        Resource.getLabel("mx_symbole"),
        Resource.getLabel("tz_symbole"),
        Resource.getLabel("mz_symbole"),
        Resource.getLabel("ux_groupie_plus"),
        Resource.getLabel("rot_y_groupie_plus"),
        Resource.getLabel("uy_groupie_plus"),
        Resource.getLabel("rot_x_groupie_plus"),
        Resource.getLabel("uz_groupie_plus"),
        Resource.getLabel("rot_z_groupie_plus")
    };

    /**
     * Parallel to HEADERS by index. The case-number column has a null tooltip.
     */
    private static final String[] TOOLTIPS = {
        null,
        Resource.getLabel("tip_tx_symbole"),
        Resource.getLabel("tip_my_symbole"),
        Resource.getLabel("tip_ty_symbole"),
        Resource.getLabel("tip_mx_symbole"),
        Resource.getLabel("tip_tz_symbole"),
        Resource.getLabel("tip_mz_symbole"),
        Resource.getLabel("tip_ux_groupie_plus"),
        Resource.getLabel("tip_rot_y_groupie_plus"),
        Resource.getLabel("tip_uy_groupie_plus"),
        Resource.getLabel("tip_rot_x_groupie_plus"),
        Resource.getLabel("tip_uz_groupie_plus"),
        Resource.getLabel("tip_rot_z_groupie_plus")
    };
    //endregion Static Fields

    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // Columns 1 to 6 use a two-decimal formatter and columns 7 to 12 a scientific one. The
        // case-number column, or any unknown name, returns null.
        if (columnName.equals(HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[4])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[5])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[6])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[7])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (columnName.equals(HEADERS[8])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (columnName.equals(HEADERS[9])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (columnName.equals(HEADERS[10])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (columnName.equals(HEADERS[11])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (columnName.equals(HEADERS[12])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        // One row per load result currently held by the decoder.
        return decoder.getLoadResultCount();
    }

    @Override
    public int getColumnCount() {
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        } else {
            return null;
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            // Only column 0 is String, matching the text that getValueAt builds for it. An invalid
            // index returns null instead of Double.
            if (columnIndex < 1) {
                return String.class;
            }
        } else {
            return null;
        }
        return Double.class;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // Row 0 shows "1", row 1 shows "2", and so on, as a String rather than an Integer.
                return "" + (rowIndex + 1);
            }
            // Fetched once per call and only after column 0 is handled, so the case-number column
            // never touches the decoder.
            GP01Decoder.LoadResult result = decoder.getLoadResult(rowIndex);
            if (columnIndex == 1) {
                return result.getTx();
            }
            if (columnIndex == 2) {
                return result.getMy();
            }
            if (columnIndex == 3) {
                return result.getTy();
            }
            if (columnIndex == 4) {
                return result.getMx();
            }
            if (columnIndex == 5) {
                return result.getTz();
            }
            if (columnIndex == 6) {
                return result.getMz();
            }
            if (columnIndex == 7) {
                return result.getUx();
            }
            if (columnIndex == 8) {
                // The rotation columns read the W getters: rot_y reads Wy, rot_x at column 10
                // reads Wx, and rot_z at column 12 reads Wz.
                return result.getWy();
            }
            if (columnIndex == 9) {
                return result.getUy();
            }
            if (columnIndex == 10) {
                return result.getWx();
            }
            if (columnIndex == 11) {
                return result.getUz();
            }
            if (columnIndex == 12) {
                return result.getWz();
            }
            return null;
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Every row yields an empty string, so no text is produced for a row.
        return "";
    }
}
