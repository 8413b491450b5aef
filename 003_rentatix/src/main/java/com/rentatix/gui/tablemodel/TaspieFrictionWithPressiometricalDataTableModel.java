/*
 * Presents one editable row per pressiometric friction entry of the current Taspie variant, and
 * pairs each row with the name and base cotation of the terrain soil layer at the same index.
 * Every accessor reads live from Taspie.MODULE.getCurrentVariant() and nothing is cached, so the
 * table follows whichever variant is current at call time. The variant's mobilisation code selects
 * the layout. Code 0 puts a soil type enum in the fifth column, and any other code puts an alpha
 * value there. Headers, tooltips, column classes, reads and writes all branch on that same test.
 * Edits are written straight into the variant's friction entries and then announced with
 * fireTableModelChanged.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.module.Taspie;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;
import com.garralix.model.PassiveDirectTableModel;

import java.text.ParseException;

import javax.swing.text.NumberFormatter;

public class TaspieFrictionWithPressiometricalDataTableModel extends PassiveDirectTableModel implements DynamicDirectTableModel {

    /**
     * Headers used when the mobilisation code is 0; the fifth column holds the soil type.
     */
    private final static String[] FRANK_ZHAO_HEADERS = {
            Resource.getLabel("nom_symbole"),
            Resource.getLabel("cote_symbole"),
            Resource.getLabel("module_pressio_symbole"),
            Resource.getLabel("frottement_qsl"),
            Resource.getLabel("type_symbole")
    };

    private final static String[] FRANK_ZHAO_TOOLTIPS = {
            Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_cote_base_couche"),
            Resource.getLabel("tip_module_pressio_symbole"),
            Resource.getLabel("tip_frottement_qsl"),
            Resource.getLabel("tip_type_symbole")
    };

    /**
     * Headers used for any non-zero mobilisation code; the first four use the same label keys as
     * the other set, and the fifth holds alpha.
     */
    private final static String[] MONNET_HEADERS = {
            Resource.getLabel("nom_symbole"),
            Resource.getLabel("cote_symbole"),
            Resource.getLabel("module_pressio_symbole"),
            Resource.getLabel("frottement_qsl"),
            Resource.getLabel("alpha_symbole_2")
    };

    private final static String[] MONNET_TOOLTIPS = {
            Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_cote_base_couche"),
            Resource.getLabel("tip_module_pressio_symbole"),
            Resource.getLabel("tip_frottement_qs_2"),
            Resource.getLabel("tip_alpha_symbole_2")
    };

    @Override
    public NumberFormatter getFormatterFor(final String columnName) {
        // Columns are matched by header text, not by index, so the cotation, modulus and friction
        // checks work in either mode. The name column and the soil type column fall through to the
        // final null.
        if (columnName.equals(TaspieFrictionWithPressiometricalDataTableModel.FRANK_ZHAO_HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(TaspieFrictionWithPressiometricalDataTableModel.FRANK_ZHAO_HEADERS[2])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        } else if (columnName.equals(TaspieFrictionWithPressiometricalDataTableModel.FRANK_ZHAO_HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if(columnName.equals(TaspieFrictionWithPressiometricalDataTableModel.MONNET_HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if(columnName.equals(TaspieFrictionWithPressiometricalDataTableModel.MONNET_HEADERS[4])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        // The mode is tested on every call, so changing the current variant or its code changes
        // the tooltips without rebuilding the model.
        if(Taspie.MODULE.getCurrentVariant().getCodeMobilisation() == 0) {
            return TaspieFrictionWithPressiometricalDataTableModel.FRANK_ZHAO_TOOLTIPS;
        } else {
            return TaspieFrictionWithPressiometricalDataTableModel.MONNET_TOOLTIPS;
        }
    }

    @Override
    public int getRowCount() {
        // The row count is the number of friction entries. getValueAt also reads the soil layer
        // and cotation at the same index, so the terrain must hold at least that many layers.
        return Taspie.MODULE.getCurrentVariant().getFrottementsPressioCount();
    }

    @Override
    public int getColumnCount() {
        if(Taspie.MODULE.getCurrentVariant().getCodeMobilisation() == 0) {
            return TaspieFrictionWithPressiometricalDataTableModel.FRANK_ZHAO_HEADERS.length;
        } else {
            return TaspieFrictionWithPressiometricalDataTableModel.MONNET_HEADERS.length;
        }
    }

    @Override
    public String getColumnName(final int columnIndex) {
        if(this.isValidColumnIndex(columnIndex)) {
            if(Taspie.MODULE.getCurrentVariant().getCodeMobilisation() == 0) {
                return TaspieFrictionWithPressiometricalDataTableModel.FRANK_ZHAO_HEADERS[columnIndex];
            } else {
                return TaspieFrictionWithPressiometricalDataTableModel.MONNET_HEADERS[columnIndex];
            }
        } else {
            return null;
        }
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        // Column 0 is the layer name as text. Only in mode 0 does column 4 report
        // SoilLayer.SoilType; every other valid column is Double.
        if(this.isValidColumnIndex(columnIndex)) {
            if(columnIndex == 0) {
                return String.class;
            } else if(Taspie.MODULE.getCurrentVariant().getCodeMobilisation() == 0) {
                if(columnIndex == 4) {
                    return SoilLayer.SoilType.class;
                } else {
                    return Double.class;
                }
            } else {
                return Double.class;
            }
        } else {
            return null;
        }
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        if (this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex)) {
            // Columns 0 and 1 come from the terrain and stay read-only here; only columns 2 to 4
            // accept edits.
            return columnIndex > 1;
        } else {
            return false;
        }
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        if (this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex)) {
            if(columnIndex == 0) {
                return Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex).getName();
            } else if(columnIndex == 1) {
                return Taspie.MODULE.getCurrentVariant().getTerrain().getCotationAt(rowIndex);
            } else if(columnIndex == 2) {
                return Taspie.MODULE.getCurrentVariant().getFrottementsPressioAt(rowIndex).getModule();
            } else if(columnIndex == 3) {
                return Taspie.MODULE.getCurrentVariant().getFrottementsPressioAt(rowIndex).getFrottement();
            } else if (columnIndex == 4) {
                if(Taspie.MODULE.getCurrentVariant().getCodeMobilisation() == 0) {
                    // The entry stores the soil type as a code, which is turned back into the
                    // matching enum constant for display. setValueAt stores getCode() of the
                    // chosen constant, so the two stay symmetric.
                    return Tools.findEnumValueWithCode(SoilLayer.SoilType.class, Taspie.MODULE.getCurrentVariant().getFrottementsPressioAt(rowIndex).getType());
                } else {
                    return Taspie.MODULE.getCurrentVariant().getFrottementsPressioAt(rowIndex).getAlpha();
                }
            }
        }
        return null;
    }

    @Override
    public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
        if (this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex)) {
            if(columnIndex == 2) {
                // These casts assume the editor delivers a Double for columns 2 and 3 and for
                // alpha, and a SoilType in mode 0, as getColumnClass announces.
                Taspie.MODULE.getCurrentVariant().getFrottementsPressioAt(rowIndex).setModule((Double) aValue);
            } else if(columnIndex == 3) {
                Taspie.MODULE.getCurrentVariant().getFrottementsPressioAt(rowIndex).setFrottement((Double) aValue);
            } else if(columnIndex == 4) {
                if(Taspie.MODULE.getCurrentVariant().getCodeMobilisation() == 0) {
                    Taspie.MODULE.getCurrentVariant().getFrottementsPressioAt(rowIndex).setType(((SoilLayer.SoilType) aValue).getCode());
                } else {
                    Taspie.MODULE.getCurrentVariant().getFrottementsPressioAt(rowIndex).setAlpha((Double) aValue);
                }
            }
            // The notification is sent for any valid cell, including columns 0 and 1 where nothing
            // was written.
            this.fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
        }
    }

    @Override
    public String getStringForRow(final int rowIndex) {
        // Builds "name [top~base]" followed by the modulus, the friction and the last column. Each
        // layer spans from the cotation above it down to its own base cotation.
        String string = Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex).getName() + " [";
        final double topCotation;
        // Row 0 has no layer above it, so its top is the terrain reference cotation. For row 2,
        // the top is the base cotation of row 1.
        if(rowIndex == 0) {
            topCotation = Taspie.MODULE.getCurrentVariant().getTerrain().getReferenceCotation();
        } else {
            topCotation = Taspie.MODULE.getCurrentVariant().getTerrain().getCotationAt(rowIndex - 1);
        }
        try {
            // The column 1 header always resolves to the cotation formatter. If valueToString
            // throws ParseException, both bounds are replaced by "#~#".
            final NumberFormatter cotationFormatter = getFormatterFor(getColumnName(1));
            string += cotationFormatter.valueToString(topCotation) + "~" + cotationFormatter.valueToString(Taspie.MODULE.getCurrentVariant().getTerrain().getCotationAt(rowIndex));
        } catch (ParseException e) {
            string += "#~#";
        }
        // Columns 2 to 4 are appended through getStringForCell, separated by spaces.
        string += "] " + getStringForCell(rowIndex, 2);
        string += " " + getStringForCell(rowIndex, 3);
        string += " " + getStringForCell(rowIndex, 4);
        return string;
    }

    @Override
    public DirectTableModel.Sorter[] getAvailableSorters() {
        // An empty array offers no sort options for this table.
        return new DirectTableModel.Sorter[0];
    }

}
