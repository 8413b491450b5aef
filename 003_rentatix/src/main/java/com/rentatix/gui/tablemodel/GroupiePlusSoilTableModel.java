/*
 * Shows the soil layers of the terrain held by Groupie.MODULE as an editable table, one row per
 * layer. Reads and writes go straight to the layers and the terrain, with no copy kept here. The
 * column layout is chosen again on every call from two module states. The first is whether
 * mobilization is pressiometrical, which gives 13 columns ending in pressiometric values, soil
 * type and Qp; otherwise there are 9 columns ending in three laws. The second is whether advanced
 * parameters are modified with azimuth in use, which relabels columns 4 and 5 and switches them to
 * azimuth and dip. getColumnCount, getColumnName, getColumnClass, getValueAt and setValueAt all
 * index the same positions, so moving a column means changing all of them together.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.module.Groupie.MobilizationType;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

/**
 * Column 3 holds each layer's base cotation, which is read from the terrain's cotation list rather
 * than from the layer. addRow, getStringForRow and the sorter all depend on that position.
 */
public class GroupiePlusSoilTableModel extends DirectTableModel implements DynamicDirectTableModel {

    /**
     * The labels are fixed when the class is initialised. Positions 0 to 3 use the same keys in
     * all four header sets, which is what lets getFormatterFor and getStringForRow find column 3
     * by comparing against HEADERS_PRESSIO alone.
     */
    private static final String[] HEADERS_PRESSIO = {Resource.getLabel("numero_symbole"), Resource.getLabel("nom_symbole"),
                                                     Resource.getLabel("couleur_symbole"), Resource.getLabel("cote_base_groupie_plus_symbole"),
                                                     Resource.getLabel("angy_symbole"), Resource.getLabel("angx_symbole"), Resource.getLabel("module_pressio_symbole"),
                                                     Resource.getLabel("coeff_rheologique_menard_symbole"),
                                                     Resource.getLabel("pression_fluage_symbole"),
                                                     Resource.getLabel("pression_limite_symbole"),
                                                     Resource.getLabel("qs_2_symbole"),
                                                     Resource.getLabel("type_symbole"),
                                                     Resource.getLabel("qp_2_symbole")};
    /**
     * Matches HEADERS_PRESSIO index for index, so tooltips stay aligned with the headers
     * getColumnName returns.
     */
    private static final String[] TOOLTIPS_PRESSIO = {Resource.getLabel("tip_numero_symbole"), Resource.getLabel("tip_nom_symbole"),
                                                      Resource.getLabel("tip_couleur_symbole_modifiable"), Resource.getLabel("tip_cote_base_groupie_plus_symbole"),
                                                      Resource.getLabel("tip_angy_symbole"), Resource.getLabel("tip_angx_symbole"), Resource.getLabel("tip_module_pressio_symbole"),
                                                      Resource.getLabel("tip_coeff_rheologique_menard_symbole"),
                                                      Resource.getLabel("tip_pression_fluage_symbole"),
                                                      Resource.getLabel("tip_pression_limite_symbole"),
                                                      Resource.getLabel("tip_qs_2_symbole"),
                                                      Resource.getLabel("tip_type_symbole"),
                                                      Resource.getLabel("tip_qp_symbole")};
    /**
     * In the manual layout the last three of its 9 columns hold the lateral, friction and point
     * laws in place of pressiometric values.
     */
    private static final String[] HEADERS_MANUAL = {Resource.getLabel("numero_symbole"), Resource.getLabel("nom_symbole"),
                                                    Resource.getLabel("couleur_symbole"), Resource.getLabel("cote_base_groupie_plus_symbole"),
                                                    Resource.getLabel("angy_symbole"), Resource.getLabel("angx_symbole"),
                                                    Resource.getLabel("loi_laterale_symbole"),
                                                    Resource.getLabel("loi_frottement_symbole"),
                                                    Resource.getLabel("loi_pointe_symbole")};
    private static final String[] TOOLTIPS_MANUAL = {Resource.getLabel("tip_numero_symbole"), Resource.getLabel("tip_nom_symbole"),
                                                     Resource.getLabel("tip_couleur_symbole_modifiable"), Resource.getLabel("tip_cote_base_groupie_plus_symbole"),
                                                     Resource.getLabel("tip_angy_symbole"), Resource.getLabel("tip_angx_symbole"),
                                                     Resource.getLabel("tip_loi_laterale_symbole"),
                                                     Resource.getLabel("tip_loi_frottement_symbole"),
                                                     Resource.getLabel("tip_loi_pointe_symbole")};

    /**
     * Identical to HEADERS_PRESSIO except columns 4 and 5, which carry the azimuth and dip labels.
     */
    private static final String[] HEADERS_PRESSIO_AZIMUTH = {Resource.getLabel("numero_symbole"), Resource.getLabel("nom_symbole"),
                                                             Resource.getLabel("couleur_symbole"), Resource.getLabel("cote_base_groupie_plus_symbole"),
                                                             Resource.getLabel("azimut_symbole"), Resource.getLabel("pendage_symbole"), Resource.getLabel("module_pressio_symbole"),
                                                             Resource.getLabel("coeff_rheologique_menard_symbole"),
                                                             Resource.getLabel("pression_fluage_symbole"),
                                                             Resource.getLabel("pression_limite_symbole"),
                                                             Resource.getLabel("qs_2_symbole"),
                                                             Resource.getLabel("type_symbole"),
                                                             Resource.getLabel("qp_2_symbole")};
    private static final String[] TOOLTIPS_PRESSIO_AZIMUTH = {Resource.getLabel("tip_numero_symbole"), Resource.getLabel("tip_nom_symbole"),
                                                              Resource.getLabel("tip_couleur_symbole_modifiable"), Resource.getLabel("tip_cote_base_groupie_plus_symbole"),
                                                              Resource.getLabel("tip_azimut_symbole"), Resource.getLabel("tip_pendage_symbole"), Resource.getLabel("tip_module_pressio_symbole"),
                                                              Resource.getLabel("tip_coeff_rheologique_menard_symbole"),
                                                              Resource.getLabel("tip_pression_fluage_symbole"),
                                                              Resource.getLabel("tip_pression_limite_symbole"),
                                                              Resource.getLabel("tip_qs_2_symbole"),
                                                              Resource.getLabel("tip_type_symbole"),
                                                              Resource.getLabel("tip_qp_symbole")};
    /**
     * Only columns 4 and 5 differ from HEADERS_MANUAL.
     */
    private static final String[] HEADERS_MANUAL_AZIMUTH = {Resource.getLabel("numero_symbole"), Resource.getLabel("nom_symbole"),
                                                            Resource.getLabel("couleur_symbole"), Resource.getLabel("cote_base_groupie_plus_symbole"),
                                                            Resource.getLabel("azimut_symbole"), Resource.getLabel("pendage_symbole"),
                                                            Resource.getLabel("loi_laterale_symbole"),
                                                            Resource.getLabel("loi_frottement_symbole"),
                                                            Resource.getLabel("loi_pointe_symbole")};
    private static final String[] TOOLTIPS_MANUAL_AZIMUTH = {Resource.getLabel("tip_numero_symbole"), Resource.getLabel("tip_nom_symbole"),
                                                             Resource.getLabel("tip_couleur_symbole_modifiable"), Resource.getLabel("tip_cote_base_groupie_plus_symbole"),
                                                             Resource.getLabel("tip_azimut_symbole"), Resource.getLabel("tip_pendage_symbole"),
                                                             Resource.getLabel("tip_loi_laterale_symbole"),
                                                             Resource.getLabel("tip_loi_frottement_symbole"),
                                                             Resource.getLabel("tip_loi_pointe_symbole")};

    /**
     * The provider shapes a default row for the mobilization type current when the row is
     * requested. Pressiometrical rows have 13 entries with zeros and fine soil; other rows have 9
     * entries with null laws. The leading 0 is never stored, because setValueAt has no branch for
     * column 0. addRow replaces the colour and base cotation entries.
     */
    public GroupiePlusSoilTableModel() {
        super(new NewRowProvider() {
            @Override
            public Object[] getNewRow() {
                if (Groupie.MODULE.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
                    return new Object[] {0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, SoilLayer.SoilType.FINE_SOIL, 0.0d};
                else
                    return new Object[] {0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.0d, 0.0d, 0.0d, null, null, null};
            }
        });
    }

    /**
     * Picks a format by comparing the column's label text with the pressiometric headers. A name
     * matching none of them, such as the soil type or a law column, gets null.
     */
    @Override
    public NumberFormatter getFormatterFor(final String columnName) {
        if (columnName.equals(HEADERS_PRESSIO[3]))
            return GUIFactory.DECIMAL_FORMATTER_00;

        // The azimuth labels are accepted here so that azimuth and dip share the formatter of the
        // tilt angles they replace.
        if (columnName.equals(HEADERS_PRESSIO[4]) || columnName.equals(HEADERS_PRESSIO_AZIMUTH[4]))
            return GUIFactory.DECIMAL_FORMATTER_0;

        if (columnName.equals(HEADERS_PRESSIO[5]) || columnName.equals(HEADERS_PRESSIO_AZIMUTH[5]))
            return GUIFactory.DECIMAL_FORMATTER_0;

        // Columns 6, 8 and 9 use the scientific formatter, while 3, 7, 10 and 12 use
        // DECIMAL_FORMATTER_00.
        if (columnName.equals(HEADERS_PRESSIO[6]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;

        if (columnName.equals(HEADERS_PRESSIO[7]))
            return GUIFactory.DECIMAL_FORMATTER_00;

        if (columnName.equals(HEADERS_PRESSIO[8]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;

        if (columnName.equals(HEADERS_PRESSIO[9]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;

        if (columnName.equals(HEADERS_PRESSIO[10]))
            return GUIFactory.DECIMAL_FORMATTER_00;

        if (columnName.equals(HEADERS_PRESSIO[12]))
            return GUIFactory.DECIMAL_FORMATTER_00;

        // Reached for column 11 and for the manual law columns, whose names match no entry above.
        return null;
    }

    /**
     * Uses the same test as getColumnCount and getColumnName, so tips stay aligned with headers.
     * The azimuth set needs both advanced parameters modified and azimuth in use.
     */
    @Override
    public String[] getTooltips() {
        if (Groupie.MODULE.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
            if (Groupie.MODULE.isAdvancedParametersModified() && Groupie.MODULE.isUseAzimuth())
                return TOOLTIPS_PRESSIO_AZIMUTH;
            else
                return TOOLTIPS_PRESSIO;
        else if (Groupie.MODULE.isAdvancedParametersModified() && Groupie.MODULE.isUseAzimuth())
            return TOOLTIPS_MANUAL_AZIMUTH;
        else
            return TOOLTIPS_MANUAL;
    }

    @Override
    public int getRowCount() {
        // The count is read from the terrain on each call, so layers added or removed elsewhere
        // appear without any cached size here.
        return Groupie.MODULE.getTerrain().getSoilLayerCount();
    }

    @Override
    public int getColumnCount() {
        // Because this is recomputed from module state, changing the mobilization type moves the
        // table between 13 and 9 columns from one call to the next.
        if (Groupie.MODULE.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
            if (Groupie.MODULE.isAdvancedParametersModified() && Groupie.MODULE.isUseAzimuth())
                return HEADERS_PRESSIO_AZIMUTH.length;
            else
                return HEADERS_PRESSIO.length;
        else if (Groupie.MODULE.isAdvancedParametersModified() && Groupie.MODULE.isUseAzimuth())
            return HEADERS_MANUAL_AZIMUTH.length;
        else
            return HEADERS_MANUAL.length;
    }

    @Override
    public String getColumnName(final int columnIndex) {
        // Out-of-range indices give null rather than throwing.
        if (isValidColumnIndex(columnIndex))
            if (Groupie.MODULE.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
                if (Groupie.MODULE.isAdvancedParametersModified() && Groupie.MODULE.isUseAzimuth())
                    return HEADERS_PRESSIO_AZIMUTH[columnIndex];
                else
                    return HEADERS_PRESSIO[columnIndex];
            else if (Groupie.MODULE.isAdvancedParametersModified() && Groupie.MODULE.isUseAzimuth())
                return HEADERS_MANUAL_AZIMUTH[columnIndex];
            else
                return HEADERS_MANUAL[columnIndex];
        else
            return null;
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        // In manual mode every column from 6 on is a law. In pressiometrical mode only column 11,
        // the soil type, breaks the run of Double columns. Columns 3 to 5 are Double in both
        // modes.
        if (isValidColumnIndex(columnIndex))
            if (columnIndex == 0)
                return Integer.class;
            else if (columnIndex == 1)
                return String.class;
            else if (columnIndex == 2)
                return Color.class;
            else if (Groupie.MODULE.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
                if (columnIndex == 11)
                    return SoilLayer.SoilType.class;
                else
                    return Double.class;
            else if (columnIndex >= 6)
                return Groupie.Law.class;
            else
                return Double.class;
        else
            return null;
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        // Column 0 is the derived row number, so it alone is read-only; every other valid cell is
        // editable.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
            return columnIndex > 0;
        else
            return false;
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        // Column 0 shows a 1-based number, so row 0 displays 1. Columns 4 and 5 read azimuth and
        // dip, or angy and angx, under the same test used for the headers. Columns 6 to 8 switch
        // between pressiometric values and laws by mobilization type. Columns 9 to 12 exist only
        // in the pressiometric layout.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
            if (columnIndex == 0)
                return rowIndex + 1;
            else if (columnIndex == 1)
                return Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).getName();
            else if (columnIndex == 2)
                return Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).getColor();
            else if (columnIndex == 3)
                return Groupie.MODULE.getTerrain().getCotationAt(rowIndex);
            else if (columnIndex == 4)
                if (Groupie.MODULE.isAdvancedParametersModified() && Groupie.MODULE.isUseAzimuth())
                    return Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).getAzimuth();
                else
                    return Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).getAngy();
            else if (columnIndex == 5)
                if (Groupie.MODULE.isAdvancedParametersModified() && Groupie.MODULE.isUseAzimuth())
                    return Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).getDip();
                else
                    return Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).getAngx();
            else if (columnIndex == 6)
                if (Groupie.MODULE.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
                    return Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).getOedometricalModulus();
                else
                    return Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).getLateralLaw();
            else if (columnIndex == 7)
                if (Groupie.MODULE.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
                    return Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).getRheologicalCoefficient();
                else
                    return Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).getFrictionLaw();
            else if (columnIndex == 8)
                if (Groupie.MODULE.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
                    return Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).getCreepPressure();
                else
                    return Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).getPointLaw();
            else if (columnIndex == 9)
                return Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).getLimitPressure();
            else if (columnIndex == 10)
                return Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).getLateralFriction();
            else if (columnIndex == 11)
                return Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).getSoilType();
            else if (columnIndex == 12)
                return Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).getQp();
            else
                return null;
        else
            return null;
    }

    @Override
    public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
        // Each value is cast to the type getColumnClass reports for its column, so a value of
        // another type raises ClassCastException. The branches mirror getValueAt, including the
        // azimuth and mobilization tests, so a read and a write of one cell reach the same
        // property.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Column 0 has no branch because the row number is derived; writing to it changes
            // nothing but still fires the event below.
            if (columnIndex == 1)
                Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).setName((String) aValue);
            else if (columnIndex == 2)
                Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).setColor((Color) aValue);
            else if (columnIndex == 3)
                Groupie.MODULE.getTerrain().setCotationAt(rowIndex, (Double) aValue);
            else if (columnIndex == 4)
                if (Groupie.MODULE.isAdvancedParametersModified() && Groupie.MODULE.isUseAzimuth())
                    Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).setAzimuth((Double) aValue);
                else
                    Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).setAngy((Double) aValue);
            else if (columnIndex == 5)
                if (Groupie.MODULE.isAdvancedParametersModified() && Groupie.MODULE.isUseAzimuth())
                    Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).setDip((Double) aValue);
                else
                    Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).setAngx((Double) aValue);
            else if (columnIndex == 6)
                if (Groupie.MODULE.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
                    Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).setOedometricalModulus((Double) aValue);
                else
                    Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).setLateralLaw((Groupie.Law) aValue);
            else if (columnIndex == 7)
                if (Groupie.MODULE.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
                    Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).setRheologicalCoefficient((Double) aValue);
                else
                    Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).setFrictionLaw((Groupie.Law) aValue);
            else if (columnIndex == 8)
                if (Groupie.MODULE.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
                    Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).setCreepPressure((Double) aValue);
                else
                    Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).setPointLaw((Groupie.Law) aValue);
            else if (columnIndex == 9)
                Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).setLimitPressure((Double) aValue);
            else if (columnIndex == 10)
                Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).setLateralFriction((Double) aValue);
            else if (columnIndex == 11)
                Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).setSoilType((SoilLayer.SoilType) aValue);
            else if (columnIndex == 12)
                Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).setQp((Double) aValue);

            // The event carries the first row, last row and column of the change. It is sent after
            // the layer is updated, for every valid index pair.
            fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
        }
    }

    /**
     * Appends a layer one unit below the current lowest base and fills it from values. The array
     * is changed in place and returned with its derived base cotation and new colour. For example,
     * with a reference cotation of 100.0 the first layer gets base 99.0 and the next gets 98.0.
     */
    public Object[] addRow(final Object[] values) {
        // With no layers yet, the starting point is the terrain's reference cotation.
        if (getRowCount() == 0)
            values[3] = Groupie.MODULE.getTerrain().getReferenceCotation() - 1;
        else
            values[3] = ((Double) getValueAt(getRowCount() - 1, 3)) - 1;
        // Any colour given by the caller is replaced with a fresh random one.
        values[2] = Tools.getRandomizedColor();

        // The layer must exist before the loop, since setValueAt writes only to valid row indices.
        Groupie.MODULE.getTerrain().addSoilLayerAtCotation((Double) values[3]);

        // Writes go to the last row, so this relies on a layer created below the lowest base
        // landing at the end of the list. values must hold at least getColumnCount entries for the
        // current layout. Each write fires its own cell event, and column 3 passes the same base
        // back through setCotationAt.
        for (int i = 0; i < getColumnCount(); i++)
            setValueAt(values[i], getRowCount() - 1, i);

        // Replaces the stored name with the label followed by the new row count, so the third
        // layer is numbered 3. The returned array still holds the caller's name in position 1.
        setValueAt(Resource.getLabel("couche") + " " + getRowCount(), getRowCount() - 1, 1);

        // A final event covers the whole new row, with -1 in place of a column.
        fireTableModelChanged(new int[] {getRowCount() - 1, getRowCount() - 1, -1, 1});

        return values;
    }

    @Override
    public Object[] removeRow(final int rowIndex) {
        // An invalid index returns null and fires nothing.
        if (isValidRowIndex(rowIndex)) {
            // The event goes out while the layer still exists. The row's values are then captured
            // through getRow before the terrain removes the layer, so the returned array holds the
            // removed layer's data.
            fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});
            final Object[] values = getRow(rowIndex);

            Groupie.MODULE.getTerrain().removeSoilLayerAt(rowIndex);

            return values;
        } else
            return null;
    }

    /**
     * Builds a one-line summary: the name, then the layer's top and base cotations in brackets,
     * then the text of each cell from column 4 on. A layer's top is the base of the layer above
     * it, or the reference cotation for the first row. With reference 100.0 and bases 99.0 and
     * 98.0, row 1 spans 99.0 to 98.0.
     */
    @Override
    public String getStringForRow(final int rowIndex) {
        String s = Groupie.MODULE.getTerrain().getSoilLayerAt(rowIndex).getName() + " [";
        final double topCotation;
        if (rowIndex == 0)
            topCotation = Groupie.MODULE.getTerrain().getReferenceCotation();
        else
            topCotation = Groupie.MODULE.getTerrain().getCotationAt(rowIndex - 1);
        try {
            // Column 3 has the same label key in every layout, so this yields DECIMAL_FORMATTER_00
            // in both modes.
            NumberFormatter cotationFormatter = getFormatterFor(getColumnName(3));
            s = s + cotationFormatter.valueToString(topCotation)
                  + "~"
                  + cotationFormatter.valueToString(Groupie.MODULE.getTerrain().getCotationAt(rowIndex));
        } catch (ParseException e) {
            // If either cotation cannot be formatted, both are shown as # and the rest of the line
            // is still built.
            s = s + "#~#";
        }
        s = s + "]";
        // Starting at 4 leaves out the row number, name, colour and base cotation, which are
        // either already in the text or not plain values.
        for (int i = 4; i < getColumnCount(); i++)
            s = s + " " + getStringForCell(rowIndex, i);
        return s;
    }

    @Override
    public Sorter[] getAvailableSorters() {
        // The single sorter is built on column 3, the base cotation column.
        return new Sorter[] {new SoilSorter(3)};
    }
}
