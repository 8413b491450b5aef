/*
 * Presents the soil layers of one Groupie.Family's terrain as an editable table, one row per
 * layer, and writes every edit straight back to that terrain. Nothing is cached: the row count and
 * every cell are read from family.getTerrain() on each call, so the terrain is the only state.
 * Column 0 is a computed 1-based number. Column 3 is the layer's base cotation, which is kept in
 * the terrain's cotation list rather than on the layer. addRow creates the layer at a derived
 * cotation before filling its cells through setValueAt, and each write ends with a change event.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Groupie;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

public class GroupiePlusAdvancedSoilTableModel extends DirectTableModel {

    /**
     * Family whose terrain backs every row; it is fixed at construction, so the model only ever
     * follows that terrain.
     */
    private final Groupie.Family family;

    /**
     * Column labels; their positions fix the column indices used throughout, and getFormatterFor
     * matches columns by this text.
     */
    private static final String[] HEADERS =
            new String[]{
                    Resource.getLabel("numero_symbole"),
                    Resource.getLabel("nom_symbole"),
                    Resource.getLabel("couleur_symbole"),
                    Resource.getLabel("cote_base_groupie_plus_symbole"),
                    Resource.getLabel("loi_laterale_x_symbole"),
                    Resource.getLabel("loi_laterale_y_symbole"),
                    Resource.getLabel("loi_frottement_symbole"),
                    Resource.getLabel("eix_symbole"),
                    Resource.getLabel("eiy_symbole"),
                    Resource.getLabel("es_symbole")
            };

    /**
     * Tooltips, in the same column order as HEADERS.
     */
    private static final String[] TOOLTIPS =
            new String[]{
                    Resource.getLabel("tip_numero_symbole"),
                    Resource.getLabel("tip_nom_symbole"),
                    Resource.getLabel("tip_couleur_symbole_modifiable"),
                    Resource.getLabel("tip_cote_base_groupie_plus_symbole"),
                    Resource.getLabel("tip_loi_laterale_x_symbole"),
                    Resource.getLabel("tip_loi_laterale_y_symbole"),
                    Resource.getLabel("tip_loi_frottement_symbole"),
                    Resource.getLabel("tip_eix_symbole2"),
                    Resource.getLabel("tip_eiy_symbole2"),
                    Resource.getLabel("tip_es_symbole2")
            };

    public GroupiePlusAdvancedSoilTableModel(Groupie.Family family) {
        // Hands the superclass one value per column in HEADERS order: a zero number, the generic
        // layer label, a random color and a zero base, then no laws in columns 4 to 6 and zeros in
        // the last three.
        super(new Object[]{
                Integer.valueOf(0),
                Resource.getLabel("couche"),
                Tools.getRandomizedColor(),
                Double.valueOf(0),
                null,
                null,
                null,
                Double.valueOf(0),
                Double.valueOf(0),
                Double.valueOf(0)});
        this.family = family;
    }

    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // Columns are matched by label text, not by index: the base column gets the decimal
        // formatter, columns 7 to 9 get the scientific one, and every other column gets null.
        if (columnName.equals(HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[7])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS[8])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS[9])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        return family.getTerrain().getSoilLayerCount();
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
            // Column 0 is Integer, 1 is String, 2 is Color and 4 to 6 are Groupie.Law; column 3
            // and columns 7 to 9 fall through to Double.
            if (columnIndex == 0) {
                return Integer.class;
            }
            if (columnIndex == 1) {
                return String.class;
            }
            if (columnIndex == 2) {
                return Color.class;
            }
            if ((columnIndex >= 4) && (columnIndex <= 6)) {
                return Groupie.Law.class;
            }
            return Double.class;
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Every column except the computed row number is editable.
            return columnIndex > 0;
        }
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // The number is computed, not stored, so row 0 shows 1.
                return rowIndex + 1;
            }
            if (columnIndex == 1) {
                return family.getTerrain().getSoilLayerAt(rowIndex).getName();
            }
            if (columnIndex == 2) {
                return family.getTerrain().getSoilLayerAt(rowIndex).getColor();
            }
            if (columnIndex == 3) {
                // The base cotation lives in the terrain, indexed by layer, not on the soil layer
                // itself.
                return family.getTerrain().getCotationAt(rowIndex);
            }
            if (columnIndex == 4) {
                return family.getTerrain().getSoilLayerAt(rowIndex).getLateralXLaw();
            }
            if (columnIndex == 5) {
                return family.getTerrain().getSoilLayerAt(rowIndex).getLateralYLaw();
            }
            if (columnIndex == 6) {
                return family.getTerrain().getSoilLayerAt(rowIndex).getFrictionLaw();
            }
            if (columnIndex == 7) {
                return family.getTerrain().getSoilLayerAt(rowIndex).getEix();
            }
            if (columnIndex == 8) {
                return family.getTerrain().getSoilLayerAt(rowIndex).getEiy();
            }
            if (columnIndex == 9) {
                return family.getTerrain().getSoilLayerAt(rowIndex).getEs();
            }
            return null;
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Column 0 has no branch, so a write there changes nothing but still fires the event
            // below. Each branch casts aValue, so a value of the wrong class throws
            // ClassCastException.
            if (columnIndex == 1) {
                family.getTerrain().getSoilLayerAt(rowIndex).setName((String) aValue);
            } else if (columnIndex == 2) {
                family.getTerrain().getSoilLayerAt(rowIndex).setColor((Color) aValue);
            } else if (columnIndex == 3) {
                family.getTerrain().setCotationAt(rowIndex, (Double) aValue);
            } else if (columnIndex == 4) {
                family.getTerrain().getSoilLayerAt(rowIndex).setLateralXLaw((Groupie.Law) aValue);
            } else if (columnIndex == 5) {
                family.getTerrain().getSoilLayerAt(rowIndex).setLateralYLaw((Groupie.Law) aValue);
            } else if (columnIndex == 6) {
                family.getTerrain().getSoilLayerAt(rowIndex).setFrictionLaw((Groupie.Law) aValue);
            } else if (columnIndex == 7) {
                family.getTerrain().getSoilLayerAt(rowIndex).setEix((Double) aValue);
            } else if (columnIndex == 8) {
                family.getTerrain().getSoilLayerAt(rowIndex).setEiy((Double) aValue);
            } else if (columnIndex == 9) {
                family.getTerrain().getSoilLayerAt(rowIndex).setEs((Double) aValue);
            }
            // Reports the single edited cell as {row, row, column}.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    /**
     * Expects values to hold at least getColumnCount() entries, overwrites entries 2 and 3 in
     * place, and returns the same array. Each new base sits 1.0 below the previous one: with a
     * reference cotation of 10.0 the first row gets 9.0 and the second gets 8.0.
     */
    public Object[] addRow(Object[] values) {
        // New layer's base lies 1.0 below the previous base (or the reference cotation)
        if (getRowCount() == 0) {
            values[3] = family.getTerrain().getReferenceCotation() - 1.0;
        } else {
            values[3] = (Double) getValueAt(getRowCount() - 1, 3) - 1.0;
        }

        // Any color passed in is replaced by a random one.
        values[2] = Tools.getRandomizedColor();
        // The layer must exist before the loop writes into row getRowCount() - 1, and that loop
        // takes the new layer to be the last row.
        family.getTerrain().addSoilLayerAtCotation((Double) values[3]);
        // Copies every value into the new row; column 3 rewrites the same cotation, and setValueAt
        // ignores column 0.
        for (int i = 0; i < getColumnCount(); i++) {
            setValueAt(values[i], getRowCount() - 1, i);
        }
        // Replaces the passed name with the label followed by the new row count, so the third
        // layer gets the number 3.
        setValueAt(Resource.getLabel("couche") + " " + getRowCount(), getRowCount() - 1, 1);
        fireTableModelChanged(new int[]{getRowCount() - 1, getRowCount() - 1, -1, 1});
        return values;
    }

    @Override
    public Object[] removeRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            // The event is fired and the row is read before the layer is removed, so the returned
            // values are those of the removed layer.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
            Object[] values = getRow(rowIndex);
            family.getTerrain().removeSoilLayerAt(rowIndex);
            return values;
        }
        // For an invalid index nothing is removed and null is returned.
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Builds the name, then [top~base], then columns 4 to 9 separated by spaces; rowIndex is
        // not checked here.
        String s = family.getTerrain().getSoilLayerAt(rowIndex).getName() + " [";
        double topCotation;
        // A layer's top is the base of the layer above it, and the first layer starts at the
        // reference cotation. With reference 10.0 and bases 9.0 and 8.0, row 1 spans 9.0~8.0.
        if (rowIndex == 0) {
            topCotation = family.getTerrain().getReferenceCotation();
        } else {
            topCotation = family.getTerrain().getCotationAt(rowIndex - 1);
        }
        try {
            NumberFormatter cotationFormatter = getFormatterFor(getColumnName(3));
            s += cotationFormatter.valueToString(Double.valueOf(topCotation)) + "~" + cotationFormatter.valueToString(Double.valueOf(family.getTerrain().getCotationAt(rowIndex)));
        } catch (ParseException e) {
            // If either cotation cannot be formatted, both are shown as #~#.
            s += "#~#";
        }
        s += "]";
        for (int i = 4; i < getColumnCount(); i++) {
            s += " " + getStringForCell(rowIndex, i);
        }
        return s;
    }

    @Override
    public DirectTableModel.Sorter[] getAvailableSorters() {
        // Offers a single sorter, built on column 3, the base cotation.
        return new DirectTableModel.Sorter[]{new SoilSorter(3)};
    }
}
