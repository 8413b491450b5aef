/*
 * Presents the module's list of loads as an editable Swing table without keeping rows of its own:
 * row count, cell values and edits all go straight to Fondsup.MODULE and its load objects. The
 * column layout is worked out again on every call from three module settings: the regulatory
 * framework (EC7 or not), whether the foundation type can have Ml, and whether loads are entered
 * as polar or cartesian. FLAKED foundations get different headers and tooltips only. Column 0 is a
 * 1-based row number and columns 1 to 3 hold the two force components and Mb. After them come Ml,
 * the EC7 combination, or both. Writes, inserts and deletes fire change events, and removing the
 * last load puts a default one back.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Fondsup;
import com.rentatix.metier.objfoxta.Foundation;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

import javax.swing.event.TableModelEvent;
import javax.swing.text.NumberFormatter;

/**
 * Modele gérant les données du tableau des chargements.
 */
public class FondsupLoadTableModel extends DirectTableModel implements DynamicDirectTableModel {

    /**
     * Header and tooltip arrays are built once, when the class loads, from Resource labels, and
     * getColumnCount uses the header array's length as the column count. The rectangular sets have
     * five columns, the fifth being Ml. The polar ones label columns 1 and 2 with the q and delta
     * keys, and the cartesian ones with qv and qh.
     */
    private static final String[] HEADERS_RECTANGULAR_POLAR = new String[]{
            Resource.getLabel("numero_charge"),
            Resource.getLabel("q_charge"),
            Resource.getLabel("delta_charge"),
            Resource.getLabel("mb_charge"),
            Resource.getLabel("ml_charge")
    };
    private static final String[] TOOLTIPS_RECTANGULAR_POLAR = new String[]{
            Resource.getLabel("tip_numero_charge"),
            Resource.getLabel("tip_q_charge_sans_ml"),
            Resource.getLabel("tip_delta_charge"),
            Resource.getLabel("tip_mb_charge_sans_ml"),
            Resource.getLabel("tip_ml_charge")
    };
    private static final String[] HEADERS_RECTANGULAR_CARTESIAN = new String[]{
            Resource.getLabel("numero_charge"),
            Resource.getLabel("qv_charge"),
            Resource.getLabel("qh_charge"),
            Resource.getLabel("mb_charge"),
            Resource.getLabel("ml_charge")
    };
    private static final String[] TOOLTIPS_RECTANGULAR_CARTESIAN = new String[]{
            Resource.getLabel("tip_numero_charge"),
            Resource.getLabel("tip_qv_charge_sans_ml"),
            Resource.getLabel("tip_qh_charge_sans_ml"),
            Resource.getLabel("tip_mb_charge_sans_ml"),
            Resource.getLabel("tip_ml_charge")
    };

    /**
     * Circular sets have four columns and no Ml column. The _ML variants chosen for FLAKED
     * foundations keep the same length and column order, but use the numero_charge_bis header and
     * tooltip keys without the sans_ml suffix.
     */
    private static final String[] HEADERS_CIRCULAR_POLAR = new String[]{
            Resource.getLabel("numero_charge"),
            Resource.getLabel("q_charge"),
            Resource.getLabel("delta_charge"),
            Resource.getLabel("mb_charge")
    };
    private static final String[] TOOLTIPS_CIRCULAR_POLAR = new String[]{
            Resource.getLabel("tip_numero_charge"),
            Resource.getLabel("tip_q_charge_sans_ml"),
            Resource.getLabel("tip_delta_charge"),
            Resource.getLabel("tip_mb_charge_sans_ml")
    };
    private static final String[] HEADERS_CIRCULAR_POLAR_ML = new String[]{
            Resource.getLabel("numero_charge_bis"),
            Resource.getLabel("q_charge"),
            Resource.getLabel("delta_charge"),
            Resource.getLabel("mb_charge")
    };
    private static final String[] TOOLTIPS_CIRCULAR_POLAR_ML = new String[]{
            Resource.getLabel("tip_numero_charge"),
            Resource.getLabel("tip_q_charge"),
            Resource.getLabel("tip_delta_charge"),
            Resource.getLabel("tip_mb_charge")
    };
    private static final String[] HEADERS_CIRCULAR_CARTESIAN = new String[]{
            Resource.getLabel("numero_charge"),
            Resource.getLabel("qv_charge"),
            Resource.getLabel("qh_charge"),
            Resource.getLabel("mb_charge")
    };
    private static final String[] TOOLTIPS_CIRCULAR_CARTESIAN = new String[]{
            Resource.getLabel("tip_numero_charge"),
            Resource.getLabel("tip_qv_charge_sans_ml"),
            Resource.getLabel("tip_qh_charge_sans_ml"),
            Resource.getLabel("tip_mb_charge_sans_ml")
    };
    private static final String[] HEADERS_CIRCULAR_CARTESIAN_ML = new String[]{
            Resource.getLabel("numero_charge_bis"),
            Resource.getLabel("qv_charge"),
            Resource.getLabel("qh_charge"),
            Resource.getLabel("mb_charge")
    };
    private static final String[] TOOLTIPS_CIRCULAR_CARTESIAN_ML = new String[]{
            Resource.getLabel("tip_numero_charge"),
            Resource.getLabel("tip_qv_charge"),
            Resource.getLabel("tip_qh_charge"),
            Resource.getLabel("tip_mb_charge")
    };

    /**
     * EC7 sets add a final combination column, giving six columns when Ml is present. This last
     * column is the one getColumnClass reports as Fondsup.Combination.
     */
    private static final String[] HEADERS_RECTANGULAR_POLAR_EC7 = new String[]{
            Resource.getLabel("numero_charge"),
            Resource.getLabel("q_charge_ec7"),
            Resource.getLabel("delta_charge_ec7"),
            Resource.getLabel("mb_charge_ec7"),
            Resource.getLabel("ml_charge_ec7"),
            Resource.getLabel("combinaison_charge_ec7")
    };
    private static final String[] TOOLTIPS_RECTANGULAR_POLAR_EC7 = new String[]{
            Resource.getLabel("tip_numero_charge"),
            Resource.getLabel("tip_q_charge_sans_ml_ec7"),
            Resource.getLabel("tip_delta_charge_ec7"),
            Resource.getLabel("tip_mb_charge_sans_ml_ec7"),
            Resource.getLabel("tip_ml_charge_ec7"),
            Resource.getLabel("tip_combinaison_charge_ec7")
    };
    private static final String[] HEADERS_RECTANGULAR_CARTESIAN_EC7 = new String[]{
            Resource.getLabel("numero_charge"),
            Resource.getLabel("qv_charge_ec7"),
            Resource.getLabel("qh_charge_ec7"),
            Resource.getLabel("mb_charge_ec7"),
            Resource.getLabel("ml_charge_ec7"),
            Resource.getLabel("combinaison_charge_ec7")
    };
    private static final String[] TOOLTIPS_RECTANGULAR_CARTESIAN_EC7 = new String[]{
            Resource.getLabel("tip_numero_charge"),
            Resource.getLabel("tip_qv_charge_sans_ml_ec7"),
            Resource.getLabel("tip_qh_charge_sans_ml_ec7"),
            Resource.getLabel("tip_mb_charge_sans_ml_ec7"),
            Resource.getLabel("tip_ml_charge_ec7"),
            Resource.getLabel("tip_combinaison_charge_ec7")
    };

    /**
     * Circular EC7 sets have five columns, with the combination at index 4 because there is no Ml
     * column; FLAKED again changes only the number header and the tooltip keys.
     */
    private static final String[] HEADERS_CIRCULAR_POLAR_EC7 = new String[]{
            Resource.getLabel("numero_charge"),
            Resource.getLabel("q_charge_ec7"),
            Resource.getLabel("delta_charge_ec7"),
            Resource.getLabel("mb_charge_ec7"),
            Resource.getLabel("combinaison_charge_ec7")
    };
    private static final String[] TOOLTIPS_CIRCULAR_POLAR_EC7 = new String[]{
            Resource.getLabel("tip_numero_charge"),
            Resource.getLabel("tip_q_charge_sans_ml_ec7"),
            Resource.getLabel("tip_delta_charge_ec7"),
            Resource.getLabel("tip_mb_charge_sans_ml_ec7"),
            Resource.getLabel("tip_combinaison_charge_ec7")
    };
    private static final String[] HEADERS_CIRCULAR_POLAR_ML_EC7 = new String[]{
            Resource.getLabel("numero_charge_bis"),
            Resource.getLabel("q_charge_ec7"),
            Resource.getLabel("delta_charge_ec7"),
            Resource.getLabel("mb_charge_ec7"),
            Resource.getLabel("combinaison_charge_ec7")
    };
    private static final String[] TOOLTIPS_CIRCULAR_POLAR_ML_EC7 = new String[]{
            Resource.getLabel("tip_numero_charge"),
            Resource.getLabel("tip_q_charge_ec7"),
            Resource.getLabel("tip_delta_charge_ec7"),
            Resource.getLabel("tip_mb_charge_ec7"),
            Resource.getLabel("tip_combinaison_charge_ec7")
    };
    private static final String[] HEADERS_CIRCULAR_CARTESIAN_EC7 = new String[]{
            Resource.getLabel("numero_charge"),
            Resource.getLabel("qv_charge_ec7"),
            Resource.getLabel("qh_charge_ec7"),
            Resource.getLabel("mb_charge_ec7"),
            Resource.getLabel("combinaison_charge_ec7")
    };
    private static final String[] TOOLTIPS_CIRCULAR_CARTESIAN_EC7 = new String[]{
            Resource.getLabel("tip_numero_charge"),
            Resource.getLabel("tip_qv_charge_sans_ml_ec7"),
            Resource.getLabel("tip_qh_charge_sans_ml_ec7"),
            Resource.getLabel("tip_mb_charge_sans_ml_ec7"),
            Resource.getLabel("tip_combinaison_charge_ec7")
    };
    private static final String[] HEADERS_CIRCULAR_CARTESIAN_ML_EC7 = new String[]{
            Resource.getLabel("numero_charge_bis"),
            Resource.getLabel("qv_charge_ec7"),
            Resource.getLabel("qh_charge_ec7"),
            Resource.getLabel("mb_charge_ec7"),
            Resource.getLabel("combinaison_charge_ec7")
    };
    private static final String[] TOOLTIPS_CIRCULAR_CARTESIAN_ML_EC7 = new String[]{
            Resource.getLabel("tip_numero_charge"),
            Resource.getLabel("tip_qv_charge_ec7"),
            Resource.getLabel("tip_qh_charge_ec7"),
            Resource.getLabel("tip_mb_charge_ec7"),
            Resource.getLabel("tip_combinaison_charge_ec7")
    };

    /**
     * getNewRow checks the foundation type on each call, not once at construction. A type that can
     * have Ml yields six entries (row number, four doubles, null combination), otherwise five.
     * addRow reads only the first getColumnCount entries, so in a non-EC7 layout the trailing null
     * goes unused.
     */
    public FondsupLoadTableModel() {
        super(
                new NewRowProvider() {
                    public Object[] getNewRow() {
                        if (Fondsup.MODULE.getFoundation().getFoundationType().canHaveMl())
                            return new Object[]{
                                    0,
                                    0.0,
                                    0.0,
                                    0.0,
                                    0.0,
                                    null
                            };
                        else
                            return new Object[]{
                                    0,
                                    0.0,
                                    0.0,
                                    0.0,
                                    null
                            };
                    }
                }
        );
    }

    /**
     * Every column gets the same zero-decimal formatter; the column name plays no part in the
     * choice.
     */
    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        return GUIFactory.DECIMAL_FORMATTER_0;
    }

    /**
     * Picks the tooltip set with the same decision tree as getColumnName: framework first, then
     * whether Ml is possible, then polar or cartesian, and for foundations without Ml whether the
     * type is FLAKED. For example, an EC7 FLAKED foundation with cartesian loads gets
     * TOOLTIPS_CIRCULAR_CARTESIAN_ML_EC7.
     */
    @Override
    public String[] getTooltips() {
        if (Fondsup.MODULE.getRegulatoryFramework() != Fondsup.RegulatoryFramework.EC7)
            if (Fondsup.MODULE.getFoundation().getFoundationType().canHaveMl())
                return Fondsup.MODULE.isLoadSystemPolar() ? TOOLTIPS_RECTANGULAR_POLAR : TOOLTIPS_RECTANGULAR_CARTESIAN;
            else
                return Fondsup.MODULE.isLoadSystemPolar() ? (Fondsup.MODULE.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED ? TOOLTIPS_CIRCULAR_POLAR_ML : TOOLTIPS_CIRCULAR_POLAR) : (Fondsup.MODULE.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED ? TOOLTIPS_CIRCULAR_CARTESIAN_ML : TOOLTIPS_CIRCULAR_CARTESIAN);
        else if (Fondsup.MODULE.getFoundation().getFoundationType().canHaveMl())
            return Fondsup.MODULE.isLoadSystemPolar() ? TOOLTIPS_RECTANGULAR_POLAR_EC7 : TOOLTIPS_RECTANGULAR_CARTESIAN_EC7;
        else
            return Fondsup.MODULE.isLoadSystemPolar() ? (Fondsup.MODULE.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED ? TOOLTIPS_CIRCULAR_POLAR_ML_EC7 : TOOLTIPS_CIRCULAR_POLAR_EC7) : (Fondsup.MODULE.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED ? TOOLTIPS_CIRCULAR_CARTESIAN_ML_EC7 : TOOLTIPS_CIRCULAR_CARTESIAN_EC7);
    }

    /**
     * Read live from the module, so the count changes as soon as the module's list does, even
     * without an event from this model.
     */
    @Override
    public int getRowCount() {
        return Fondsup.MODULE.getNbChargements();
    }

    /**
     * Only header lengths matter here, and each FLAKED variant has the same length as its plain
     * counterpart, so FLAKED needs no branch. The four results are: non-EC7 rectangular 5, non-EC7
     * circular 4, EC7 rectangular 6, EC7 circular 5.
     */
    @Override
    public int getColumnCount() {
        if (Fondsup.MODULE.getRegulatoryFramework() != Fondsup.RegulatoryFramework.EC7)
            if (Fondsup.MODULE.getFoundation().getFoundationType().canHaveMl())
                return Fondsup.MODULE.isLoadSystemPolar() ? HEADERS_RECTANGULAR_POLAR.length : HEADERS_RECTANGULAR_CARTESIAN.length;
            else
                return Fondsup.MODULE.isLoadSystemPolar() ? HEADERS_CIRCULAR_POLAR.length : HEADERS_CIRCULAR_CARTESIAN.length;
        else if (Fondsup.MODULE.getFoundation().getFoundationType().canHaveMl())
            return Fondsup.MODULE.isLoadSystemPolar() ? HEADERS_RECTANGULAR_POLAR_EC7.length : HEADERS_RECTANGULAR_CARTESIAN_EC7.length;
        else
            return Fondsup.MODULE.isLoadSystemPolar() ? HEADERS_CIRCULAR_POLAR_EC7.length : HEADERS_CIRCULAR_CARTESIAN_EC7.length;
    }

    /**
     * Returns null for an index the validity check rejects. Otherwise it walks the same tree as
     * getTooltips, so a header and its tooltip come from matching arrays.
     */
    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex))
            if (Fondsup.MODULE.getRegulatoryFramework() != Fondsup.RegulatoryFramework.EC7)
                if (Fondsup.MODULE.getFoundation().getFoundationType().canHaveMl())
                    return Fondsup.MODULE.isLoadSystemPolar() ? HEADERS_RECTANGULAR_POLAR[columnIndex] : HEADERS_RECTANGULAR_CARTESIAN[columnIndex];
                else
                    return Fondsup.MODULE.isLoadSystemPolar() ? (Fondsup.MODULE.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED ? HEADERS_CIRCULAR_POLAR_ML[columnIndex] : HEADERS_CIRCULAR_POLAR[columnIndex]) : (Fondsup.MODULE.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED ? HEADERS_CIRCULAR_CARTESIAN_ML[columnIndex] : HEADERS_CIRCULAR_CARTESIAN[columnIndex]);
            else if (Fondsup.MODULE.getFoundation().getFoundationType().canHaveMl())
                return Fondsup.MODULE.isLoadSystemPolar() ? HEADERS_RECTANGULAR_POLAR_EC7[columnIndex] : HEADERS_RECTANGULAR_CARTESIAN_EC7[columnIndex];
            else
                return Fondsup.MODULE.isLoadSystemPolar() ? (Fondsup.MODULE.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED ? HEADERS_CIRCULAR_POLAR_ML_EC7[columnIndex] : HEADERS_CIRCULAR_POLAR_EC7[columnIndex]) : (Fondsup.MODULE.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED ? HEADERS_CIRCULAR_CARTESIAN_ML_EC7[columnIndex] : HEADERS_CIRCULAR_CARTESIAN_EC7[columnIndex]);
        return null;
    }

    /**
     * Column 0 is the Integer row number and the measurements are Double. The combination column
     * reports Fondsup.Combination, and a JTable looks up its default renderers and editors by this
     * class.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex))
            if (columnIndex == 0)
                return Integer.class;
            else {
                // Because && binds tighter than ||, this reads as (EC7 and column 4 and no Ml) or
                // column 5. Column 5 exists only in the EC7 layout with Ml, where it is the
                // combination. Column 4 is the combination only in EC7 layouts without Ml;
                // otherwise it is Ml and stays Double.
                if (Fondsup.MODULE.getRegulatoryFramework() == Fondsup.RegulatoryFramework.EC7 && columnIndex == 4
                        && !Fondsup.MODULE.getFoundation().getFoundationType().canHaveMl() || columnIndex == 5)
                    return Fondsup.Combination.class;
                return Double.class;
            }
        return null;
    }

    /**
     * Column 0 is derived from the row index rather than stored, so it is read-only. Every other
     * valid cell is editable, and out-of-range indices give false rather than failing.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
            return columnIndex > 0;
        else
            return false;
    }

    /**
     * Column 0 returns rowIndex + 1, so the first load shows as 1. Columns 1 and 2 read Q and
     * delta in polar mode, or Qv and Qh in cartesian mode. Column 4 is Ml when the foundation can
     * have Ml and the combination otherwise, and column 5 is the combination. Invalid indices
     * yield null.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0)
                return rowIndex + 1;
            else if (columnIndex == 1)
                return Fondsup.MODULE.isLoadSystemPolar() ? Fondsup.MODULE.getChargement(rowIndex).getQ() : Fondsup.MODULE.getChargement(rowIndex).getQv();
            else if (columnIndex == 2)
                return Fondsup.MODULE.isLoadSystemPolar() ? Fondsup.MODULE.getChargement(rowIndex).getDelta() : Fondsup.MODULE.getChargement(rowIndex).getQh();
            else if (columnIndex == 3)
                return Fondsup.MODULE.getChargement(rowIndex).getMb();
            else if (columnIndex == 4) {
                if (Fondsup.MODULE.getFoundation().getFoundationType().canHaveMl())
                    return Fondsup.MODULE.getChargement(rowIndex).getMl();
                else
                    return Fondsup.MODULE.getChargement(rowIndex).getCombination();
            } else if (columnIndex == 5)
                return Fondsup.MODULE.getChargement(rowIndex).getCombination();
        }
        return null;
    }

    /**
     * Mirrors getValueAt, with the polar setting again choosing between the Q/delta and Qv/Qh
     * setters. The value is cast to Double for measurements and to Fondsup.Combination for the
     * combination, so a value of any other type throws ClassCastException. Column 0 has no branch
     * and changes nothing, but still gets an update event.
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 1)
                if (Fondsup.MODULE.isLoadSystemPolar())
                    Fondsup.MODULE.getChargement(rowIndex).setQ((Double) aValue);
                else
                    Fondsup.MODULE.getChargement(rowIndex).setQv((Double) aValue);
            else if (columnIndex == 2)
                if (Fondsup.MODULE.isLoadSystemPolar())
                    Fondsup.MODULE.getChargement(rowIndex).setDelta((Double) aValue);
                else
                    Fondsup.MODULE.getChargement(rowIndex).setQh((Double) aValue);
            else if (columnIndex == 3)
                Fondsup.MODULE.getChargement(rowIndex).setMb((Double) aValue);
            else if (columnIndex == 4) {
                if (Fondsup.MODULE.getFoundation().getFoundationType().canHaveMl())
                    Fondsup.MODULE.getChargement(rowIndex).setMl((Double) aValue);
                else
                    Fondsup.MODULE.getChargement(rowIndex).setCombination((Fondsup.Combination) aValue);
            } else if (columnIndex == 5)
                Fondsup.MODULE.getChargement(rowIndex).setCombination((Fondsup.Combination) aValue);
            // The event is fired after the load has been changed, so listeners that read the cell
            // back see the new value. The array names the edited row twice plus its column,
            // covering a single cell.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    /**
     * First appends a load to the module with zeros and a null combination. Then each column's
     * value is written into the row at getRowCount() - 1, where the new load is taken to sit, and
     * each setValueAt fires its own update before the final insert event. values needs at least
     * getColumnCount entries, or the loop throws ArrayIndexOutOfBoundsException. values[0] is
     * passed to column 0, where it changes nothing, and the caller's array is returned as is.
     */
    public Object[] addRow(Object[] values) {
        Fondsup.MODULE.addChargement(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, null);
        for (int i = 0; i < getColumnCount(); i++)
            setValueAt(values[i], getRowCount() - 1, i);
        fireTableModelChanged(new int[]{getRowCount() - 1, getRowCount() - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT});
        return values;
    }

    /**
     * The delete event is fired while the load still exists in the module, and the row's values
     * are captured before removeChargementAt so they can be returned afterwards. An invalid index
     * returns null and fires nothing.
     */
    @Override
    public Object[] removeRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            fireTableModelChanged(new int[]{rowIndex, rowIndex, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE});
            Object[] values = getRow(rowIndex);
            Fondsup.MODULE.removeChargementAt(rowIndex);
            // the table always keeps at least one load
            if (Fondsup.MODULE.getNbChargements() == 0) {
                // The refill uses the same zeros and null combination as addRow. It is announced
                // as an insert at row 0, so views regain the row they were just told was deleted.
                Fondsup.MODULE.addChargement(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, null);
                fireTableModelChanged(new int[]{0, 0, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT});
            }
            return values;
        }
        return null;
    }

    @Override
    public void removeAllRows() {
        // The count is captured before the loop because removeRow changes it. With 3 rows,
        // re-reading getRowCount would stop after two removals (0<3, 1<2, then 2<1 fails) and
        // leave an original row behind. The captured 3 runs three times, and the last removal
        // empties the list, so removeRow adds a default load and one fresh row remains.
        int rowCount = getRowCount();
        for (int i = 0; i < rowCount; i++)
            removeRow(0);
    }

    /**
     * Builds a space-separated line from the data columns only, skipping the row number. It takes
     * columns 1 to 3, then Ml at column 4 when the foundation can have Ml, then under EC7 the
     * combination from column 5, or from column 4 without Ml. For example, an EC7 layout without
     * Ml gives columns 1, 2, 3 and 4.
     */
    @Override
    public String getStringForRow(int rowIndex) {
        String s = getStringForCell(rowIndex, 1);
        s += " " + getStringForCell(rowIndex, 2);
        s += " " + getStringForCell(rowIndex, 3);
        if (Fondsup.MODULE.getFoundation().getFoundationType().canHaveMl())
            s += " " + getStringForCell(rowIndex, 4);
        if (Fondsup.MODULE.getRegulatoryFramework() == Fondsup.RegulatoryFramework.EC7)
            s += " " + getStringForCell(rowIndex, Fondsup.MODULE.getFoundation().getFoundationType().canHaveMl() ? 5 : 4);
        return s;
    }

    /**
     * An empty array offers no sorting options; the numbers shown in column 0 come from row
     * position alone, following the order the module holds.
     */
    @Override
    public Sorter[] getAvailableSorters() {
        return new Sorter[0];
    }
}
