/*
 * Presents the results of a Taspie calculation as a read-only table of thirteen Double columns.
 * The constructor takes one list per result code from a B06Decoder, and row i of a column is
 * element i of that column's list. The row count comes from the depth list alone, so every other
 * list must be at least that long for getValueAt to succeed. Formatters are chosen by column
 * label, and depths are shown negated.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.B06Decoder;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.text.NumberFormatter;

/**
 * Implémentation du tableau contenant les résultats du calcul de Taspie
 *
 */
public class TaspieResultTableModel extends ReadOnlyDirectTableModel {
    /**
     * Parallel lists indexed by row, in the same order as HEADERS. They hold the references
     * returned by decoder.get, and no copy is made here.
     */
    private final ArrayList<Double> _tabProfondeurs;
    private final ArrayList<Double> _tabTassementPieu;
    private final ArrayList<Double> _tabTassementImposeSol;
    private final ArrayList<Double> _tabEffortNormalPieu;
    private final ArrayList<Double> _tabFrottementMobilise;
    private final ArrayList<Double> _tabContrainteNormalePieu;
    private final ArrayList<Double> _tabEffortNormalSol;
    private final ArrayList<Double> _tabContrainteVerticaleSol;
    private final ArrayList<Double> _tabFrottementLimite;
    private final ArrayList<Double> _tabPoidsTotalCouchesRapportees;
    private final ArrayList<Double> _tabPoidsTotalCouches;
    private final ArrayList<Double> _tabSigmaV0;
    private final ArrayList<Double> _tabSigmaVMax;

    /**
     * The position of each label must match the getValueAt branch and the getFormatterFor index
     * for that column. Reordering one without the others mislabels data.
     */
    private static final String[] HEADERS = {
            Resource.getLabel("profondeur_taspie_resultat"),
            Resource.getLabel("tassement_pieu_taspie_resultat"),
            Resource.getLabel("tassement_impose_sol_taspie_resultat"),
            Resource.getLabel("effort_normal_pieu_taspie_resultat"),
            Resource.getLabel("frottement_mobilise_taspie_resultat"),
            Resource.getLabel("contrainte_normale_pieu_taspie_resultat"),
            Resource.getLabel("effort_normal_sol_taspie_resultat"),
            Resource.getLabel("contrainte_verticale_sol_taspie_resultat"),
            Resource.getLabel("frottement_limite_taspie_resultat"),
            Resource.getLabel("poids_total_couches_rapportees_taspie_resultat"),
            Resource.getLabel("poids_total_couches_taspie_resultat"),
            Resource.getLabel("sigmav0_taspie_resultat"),
            Resource.getLabel("sigmavmax_taspie_resultat")
    };

    /**
     * Parallel to HEADERS, one tooltip per column.
     */
    private static final String[] TOOLTIPS = {
            Resource.getLabel("tip_profondeur_taspie_resultat"),
            Resource.getLabel("tip_tassement_pieu_taspie_resultat"),
            Resource.getLabel("tip_tassement_impose_sol_taspie_resultat"),
            Resource.getLabel("tip_effort_normal_pieu_taspie_resultat"),
            Resource.getLabel("tip_frottement_mobilise_taspie_resultat"),
            Resource.getLabel("tip_contrainte_normale_pieu_taspie_resultat"),
            Resource.getLabel("tip_effort_normal_sol_taspie_resultat"),
            Resource.getLabel("tip_contrainte_verticale_sol_taspie_resultat"),
            Resource.getLabel("tip_frottement_limite_taspie_resultat"),
            Resource.getLabel("tip_poids_total_couches_rapportees_taspie_resultat"),
            Resource.getLabel("tip_poids_total_couches_taspie_resultat"),
            Resource.getLabel("tip_sigmav0_taspie_resultat"),
            Resource.getLabel("tip_sigmavmax_taspie_resultat")
    };

    /**
     * The pattern "0.00##" gives at least two and at most four decimals: 1.5 gives "1.50" and
     * 0.012345 gives "0.0123". It is used for the two settlement columns.
     */
    private static final GUIFactory.SmartNumberFormatter DECIMAL_FORMATTER_0000_ETC = new GUIFactory.SmartNumberFormatter(new DecimalFormat("0.00##"));

    /**
     * Reads each series once at construction and does not rebuild afterwards. Every list must be
     * non-null, because getValueAt indexes them without checks.
     */
    public TaspieResultTableModel(B06Decoder decoder) {
        _tabProfondeurs = decoder.get(B06Decoder.Codes.CODE_PROFONDEUR);
        _tabTassementPieu = decoder.get(B06Decoder.Codes.CODE_TASSEMENT_PIEU);
        _tabTassementImposeSol = decoder.get(B06Decoder.Codes.CODE_TASSEMENT_IMPOSE_SOL);
        _tabEffortNormalPieu = decoder.get(B06Decoder.Codes.CODE_EFFORT_PIEU);
        _tabFrottementMobilise = decoder.get(B06Decoder.Codes.CODE_FROTTEMENT_MOBILISE);
        _tabContrainteNormalePieu = decoder.get(B06Decoder.Codes.CODE_CONTRAINTE_PIEU);
        _tabEffortNormalSol = decoder.get(B06Decoder.Codes.CODE_EFFORT_SOL);
        _tabContrainteVerticaleSol = decoder.get(B06Decoder.Codes.CODE_CONTRAINTE_SOL);
        _tabFrottementLimite = decoder.get(B06Decoder.Codes.CODE_FROTTEMENT_LIMITE);
        _tabPoidsTotalCouchesRapportees = decoder.get(B06Decoder.Codes.CODE_EFFORT_APPORTE);
        _tabPoidsTotalCouches = decoder.get(B06Decoder.Codes.CODE_EFFORT_TOTAL);
        _tabSigmaV0 = decoder.get(B06Decoder.Codes.CODE_SIGMA_0);
        _tabSigmaVMax = decoder.get(B06Decoder.Codes.CODE_SIGMA_MAX);
    }

    /**
     * Maps column labels to formatters by index: columns 5 and 8 show integers, columns 3 and 9
     * one decimal, and columns 1 and 2 use the two-to-four-decimal formatter.
     */
    public NumberFormatter getFormatterFor(String columnName) {
        if (columnName.equals(HEADERS[0])) return GUIFactory.DECIMAL_FORMATTER_00;
        if (columnName.equals(HEADERS[1])) return DECIMAL_FORMATTER_0000_ETC;
        if (columnName.equals(HEADERS[2])) return DECIMAL_FORMATTER_0000_ETC;
        if (columnName.equals(HEADERS[3])) return GUIFactory.DECIMAL_FORMATTER_0;
        if (columnName.equals(HEADERS[4])) return GUIFactory.DECIMAL_FORMATTER_00;
        if (columnName.equals(HEADERS[5])) return GUIFactory.INTEGER_FORMATTER;
        if (columnName.equals(HEADERS[6])) return GUIFactory.DECIMAL_FORMATTER_00;
        if (columnName.equals(HEADERS[7])) return GUIFactory.DECIMAL_FORMATTER_00;
        if (columnName.equals(HEADERS[8])) return GUIFactory.INTEGER_FORMATTER;
        if (columnName.equals(HEADERS[9])) return GUIFactory.DECIMAL_FORMATTER_0;
        if (columnName.equals(HEADERS[10])) return GUIFactory.DECIMAL_FORMATTER_00;
        if (columnName.equals(HEADERS[11])) return GUIFactory.DECIMAL_FORMATTER_00;
        if (columnName.equals(HEADERS[12])) return GUIFactory.DECIMAL_FORMATTER_00;
        else return null;
    }

    public String[] getTooltips() {
        return TOOLTIPS;
    }

    /**
     * Only the depth list sets the number of rows.
     */
    public int getRowCount() {
        return _tabProfondeurs.size();
    }

    public int getColumnCount() {
        return HEADERS.length;
    }

    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) return HEADERS[columnIndex];
        else return null;
    }

    /**
     * Every valid column is Double, including the negated depth.
     */
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) return Double.class;
        else return null;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // The stored depth is negated for display, so a stored 3.0 appears as -3.0.
            if (columnIndex == 0) return -_tabProfondeurs.get(rowIndex);
            else if (columnIndex == 1) return _tabTassementPieu.get(rowIndex);
            else if (columnIndex == 2) return _tabTassementImposeSol.get(rowIndex);
            else if (columnIndex == 3) return _tabEffortNormalPieu.get(rowIndex);
            else if (columnIndex == 4) return _tabFrottementMobilise.get(rowIndex);
            else if (columnIndex == 5) return _tabContrainteNormalePieu.get(rowIndex);
            else if (columnIndex == 6) return _tabEffortNormalSol.get(rowIndex);
            else if (columnIndex == 7) return _tabContrainteVerticaleSol.get(rowIndex);
            else if (columnIndex == 8) return _tabFrottementLimite.get(rowIndex);
            else if (columnIndex == 9) return _tabPoidsTotalCouchesRapportees.get(rowIndex);
            else if (columnIndex == 10) return _tabPoidsTotalCouches.get(rowIndex);
            else if (columnIndex == 11) return _tabSigmaV0.get(rowIndex);
            else if (columnIndex == 12) return _tabSigmaVMax.get(rowIndex);
            else return null;
        } else return null;
    }

    /**
     * Gives no row summary: every row yields an empty string.
     */
    public String getStringForRow(int rowIndex) {
        return "";
    }
}
