/*
 * Presents the pile results decoded by a PiecoefSCIDecoder for one head-load case as a read-only,
 * six-column table of Doubles. The constructor and setHeadLoadIndex both call prepareResults,
 * which pulls depth, deflection, free deformation, bending moment, shear force and soil reaction
 * arrays for the selected case into fields; the getters then index those arrays directly. Rows
 * follow the depth array, so every other array for a case needs at least as many entries.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.PiecoefSCIDecoder;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import javax.swing.text.NumberFormatter;

/**
 * Modèle de table des résultats du piecoef
 */
public class PiecoefResultTableModel extends ReadOnlyDirectTableModel {

    private static final String[] HEADERS = {
        Resource.getLabel("x_symbole"),
        Resource.getLabel("fleche_symbole"),
        Resource.getLabel("moment_piecoef_symbole"),
        Resource.getLabel("effort_tranchant_symbole"),
        Resource.getLabel("reaction_laterale_symbole"),
        Resource.getLabel("deformee_libre_symbole")
    };
    private static final String[] TOOLTIPS = {
        Resource.getLabel("tip_profondeur_symbole"),
        Resource.getLabel("tip_fleche_symbole"),
        Resource.getLabel("tip_moment_pieu_symbole"),
        Resource.getLabel("tip_effort_tranchant_symbole"),
        Resource.getLabel("tip_reaction_laterale_symbole"),
        Resource.getLabel("tip_deformee_libre_symbole")
    };

    private final PiecoefSCIDecoder decoder;
    /**
     * Case passed to every decoder call; it is 0 when the constructor calls prepareResults,
     * because field initialisers run before the constructor body.
     */
    private int headLoadIndex = 0;

    private double _z[];
    private double _fleche[];
    private double _deformee[];
    private double _momentsFlechissants[];
    private double _effortsTranchants[];
    private double _reactionSol[];

    public PiecoefResultTableModel(final PiecoefSCIDecoder decoder) {
        this.decoder = decoder;
        prepareResults();
    }

    /**
     * Changing the case reloads all arrays at once and tells the listeners.
     */
    public void setHeadLoadIndex(final int headLoadIndex) {
        this.headLoadIndex = headLoadIndex;
        prepareResults();
        fireTableModelChanged();
    }

    /**
     * Replaces all six arrays from the decoder for headLoadIndex, in a method synchronized on this
     * model.
     */
    private synchronized void prepareResults() {
        _z = decoder.getProfondeurs(headLoadIndex);
        _fleche = decoder.getFleches(headLoadIndex);
        _deformee = decoder.getDeformeesGz(headLoadIndex);
        _momentsFlechissants = decoder.getMomentsFlechissants(headLoadIndex);
        _effortsTranchants = decoder.getEffortsTranchants(headLoadIndex);
        _reactionSol = decoder.getReactionsDuSol(headLoadIndex);
    }

    /**
     * Deflection uses scientific notation and the free deformation four decimals; depth, moment,
     * shear force and reaction use two decimals.
     */
    @Override
    public NumberFormatter getFormatterFor(final String columnName) {
        if (columnName.equals(PiecoefResultTableModel.HEADERS[0])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(PiecoefResultTableModel.HEADERS[1])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(PiecoefResultTableModel.HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(PiecoefResultTableModel.HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(PiecoefResultTableModel.HEADERS[4])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(PiecoefResultTableModel.HEADERS[5])) {
            return GUIFactory.DECIMAL_FORMATTER_0000;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return PiecoefResultTableModel.TOOLTIPS;
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        return Double.class;
    }

    @Override
    public int getColumnCount() {
        return PiecoefResultTableModel.HEADERS.length;
    }

    @Override
    public String getColumnName(final int columnIndex) {
        // No range check: an index outside 0..5 throws ArrayIndexOutOfBoundsException.
        return PiecoefResultTableModel.HEADERS[columnIndex];
    }

    @Override
    public int getRowCount() {
        // Row count comes from the depth array alone.
        return _z.length;
    }

    /**
     * Column 5 holds the free deformation although prepareResults fetches it third; columns 1 to 4
     * map to deflection, moment, shear force and soil reaction. A row past an array's end throws
     * ArrayIndexOutOfBoundsException, and an unknown column returns null.
     */
    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        if (columnIndex == 0) {
            return _z[rowIndex];
        }
        if (columnIndex == 1) {
            return _fleche[rowIndex];
        }
        if (columnIndex == 2) {
            return _momentsFlechissants[rowIndex];
        }
        if (columnIndex == 3) {
            return _effortsTranchants[rowIndex];
        }
        if (columnIndex == 4) {
            return _reactionSol[rowIndex];
        }
        if (columnIndex == 5) {
            return _deformee[rowIndex];
        }
        return null;
    }

    /**
     * Empty string, so these rows have no text summary.
     */
    @Override
    public String getStringForRow(final int rowIndex) {
        return "";
    }
}
