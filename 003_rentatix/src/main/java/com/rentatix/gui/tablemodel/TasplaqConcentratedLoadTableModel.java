/*
 * Exposes the plate's concentrated node loads as a Swing table whose layout follows the plate
 * mode. The 3D layout has x, y, force, two moments and three stiffnesses, and the 2D layouts have
 * x, force, moment and two stiffnesses. No row data is cached: every getter and setter reads or
 * writes the load objects held by MODULE.getPlate() directly, so the table shows the plate as it
 * is at call time. The 3D layout gains a tenth, non-editable group column whenever hasGroup finds
 * a load tied to a producible set, and column count, names, classes, editability, tooltips and
 * sorters all re-check that condition on each call. Changes are reported through
 * fireTableModelChanged with int arrays naming the affected rows and column.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.ProducibleSet;
import com.garralix.Common;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

import java.util.Comparator;

import javax.swing.text.NumberFormatter;

import static com.rentatix.metier.module.Tasplaq.MODULE;
import static com.garralix.GUIFactory.DECIMAL_FORMATTER_00;
import static com.garralix.GUIFactory.SCIENTIFIC_FORMATTER_00E00;

/**
 * Table model for charges aux noeuds.
 */
public class TasplaqConcentratedLoadTableModel extends AbstractTasplaqTableModel implements DynamicDirectTableModel {
    /**
     * Titres des colonnes en mode TASPLAQ.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final static String[] TASPLAQ_HEADERS = {
            Resource.getLabel("charge_num_symbole") // 0
            , Resource.getLabel("x_3_symbole")      // 1
            , Resource.getLabel("y_3_symbole")      // 2
            , Resource.getLabel("effort_ponctuel_symbole")       // 3
            , Resource.getLabel("moment_x_symbole")       // 4
            , Resource.getLabel("moment_y_symbole")       // 5
            , Resource.getLabel("raideur_ponctuelle_symbole")     // 6
            , Resource.getLabel("raideur_rotation_oy_symbole")    // 7
            , Resource.getLabel("raideur_rotation_ox_symbole")    // 8
    };
    /**
     * Tooltips TASPLAQ.
     */
    private final static String[] TASPLAQ_TOOLTIPS = {
            Resource.getLabel("tip_charge_symbole")
            , Resource.getLabel("tip_x_3_symbole")
            , Resource.getLabel("tip_y_3_symbole")
            , Resource.getLabel("tip_effort_ponctuel_symbole")
            , Resource.getLabel("tip_moment_x_symbole")
            , Resource.getLabel("tip_moment_y_symbole")
            , Resource.getLabel("tip_raideur_ponctuelle_symbole")
            , Resource.getLabel("tip_raideur_rotation_oy_symbole")
            , Resource.getLabel("tip_raideur_rotation_ox_symbole")
    };
    /**
     * Titres des colonnes en mode TASPLAQ avec groupe.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final static String[] TASPLAQ_HEADERS_WITH_GROUP = {
            Resource.getLabel("charge_num_symbole") // 0
            , Resource.getLabel("x_3_symbole")      // 1
            , Resource.getLabel("y_3_symbole")      // 2
            , Resource.getLabel("effort_ponctuel_symbole")       // 3
            , Resource.getLabel("moment_x_symbole")       // 4
            , Resource.getLabel("moment_y_symbole")       // 5
            , Resource.getLabel("raideur_ponctuelle_symbole")     // 6
            , Resource.getLabel("raideur_rotation_oy_symbole")    // 7
            , Resource.getLabel("raideur_rotation_ox_symbole")    // 8
            , Resource.getLabel("groupe_symbole")    // 9
    };
    /**
     * Tooltips TASPLAQ avec groupe.
     */
    private final static String[] TASPLAQ_TOOLTIPS_WITH_GROUP = {
            Resource.getLabel("tip_charge_symbole")
            , Resource.getLabel("tip_x_3_symbole")
            , Resource.getLabel("tip_y_3_symbole")
            , Resource.getLabel("tip_effort_ponctuel_symbole")
            , Resource.getLabel("tip_moment_x_symbole")
            , Resource.getLabel("tip_moment_y_symbole")
            , Resource.getLabel("tip_raideur_ponctuelle_symbole")
            , Resource.getLabel("tip_raideur_rotation_oy_symbole")
            , Resource.getLabel("tip_raideur_rotation_ox_symbole")
            , Resource.getLabel("tip_groupe_symbole")
    };

    /**
     * Titres des colonnes en mode TASDISQ.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final static String[] TASDISQ_HEADERS = {
            Resource.getLabel("charge_num_symbole") // 0
            , Resource.getLabel("x_symbole")        // 1
            , Resource.getLabel("effort_ponctuel_symbole")       // 2
            , Resource.getLabel("moment_symbole")         // 3
            , Resource.getLabel("raideur_ponctuelle_symbole")     // 4
            , Resource.getLabel("raideur_rotation_symbole")       // 5
    };
    /**
     * Tooltips TASDISQ.
     */
    private final static String[] TASDISQ_TOOLTIPS = {
            Resource.getLabel("tip_charge_symbole")
            , Resource.getLabel("tip_x_symbole")
            , Resource.getLabel("tip_effort_ponctuel_tasplaq_2d_symbole")
            , Resource.getLabel("tip_moment_tasplaq_2d_symbole")
            , Resource.getLabel("tip_raideur_ponctuelle_tasplaq_2d_symbole")
            , Resource.getLabel("tip_raideur_rotation_tasplaq_2d_symbole")
    };

    /**
     * Titres des colonnes en mode TASPLAN.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final static String[] TASPLAN_HEADERS = {
            Resource.getLabel("charge_num_symbole") // 0
            , Resource.getLabel("x_symbole")        // 1
            , Resource.getLabel("effort_ponctuel_symbole")       // 2
            , Resource.getLabel("moment_x_symbole")       // 3
            , Resource.getLabel("raideur_ponctuelle_symbole")     // 4
            , Resource.getLabel("raideur_rotation_oy_symbole")    // 5
    };
    /**
     * Tooltips TASPLAN.
     */
    private final static String[] TASPLAN_TOOLTIPS = {
            Resource.getLabel("tip_charge_symbole")
            , Resource.getLabel("tip_x_symbole")
            , Resource.getLabel("tip_effort_ponctuel_tasplaq_2d_symbole")
            , Resource.getLabel("tip_moment_x_tasplaq_2d_symbole")
            , Resource.getLabel("tip_raideur_ponctuelle_tasplaq_2d_symbole")
            , Resource.getLabel("tip_raideur_rotation_tasplaq_2d_symbole")
    };

    /**
     * Instancie un nouveau modèle de table avec les données de la plaque.
     */
    public TasplaqConcentratedLoadTableModel() {
        // The new-row template must line up with addRow and the column layout. Index 0 is a
        // placeholder row number, the doubles are zero defaults for the load values, and a
        // trailing empty string fills the group column when one is shown.
        super(new DirectTableModel.NewRowProvider() {
            @Override
            public Object[] getNewRow() {
                // 3D rows carry nine values, or ten with the group column, matching the indices 1
                // to 8 that addRow reads in 3D.
                if (MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
                    // hasGroup is evaluated each time a row is requested, so templates fetched
                    // before and after the first group assignment differ in length.
                    if (hasGroup()) {
                        return new Object[]{
                                1, 0., 0., 0., 0., 0., 0., 0., 0., ""
                        };
                    } else {
                        return new Object[]{
                                1, 0., 0., 0., 0., 0., 0., 0., 0.
                        };
                    }
                } else {
                    // 2D rows have six entries: number, x, force, moment and two stiffnesses, read
                    // by addRow from indices 1 to 5.
                    return new Object[]{
                            1, 0., 0., 0., 0., 0.
                    };
                }
            }
        });
    }

    /**
     * Récupère si un des ensembles fabricables est assigné à une charge.
     * @return true si un des ensembles fabricables à au moins une charge assignée, false sinon
     */
    private static boolean hasGroup() {
        // Scans loads in index order and returns true at the first non-zero producible-set serial.
        // With no loads the loop never runs and the result is false. The count comes from the
        // plate, while each serial is read through MODULE.getConcentratedLoadZone(). Plates usable
        // in 2D skip the scan and never show the group column.
        if (MODULE.getPlate().getPlaqueMode().isUsableInTasplaq2D()) {
            return false;
        } else {
            for (int i=0;i<MODULE.getPlate().getNbChargesNoeuds();i++) {
                // 0L means no group, the same value setValueAt writes when the group text is empty
                // or does not match a set.
                if (MODULE.getConcentratedLoadZone().getZone(i).getProducibleSetSerial()!=0L) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Retourne le formateur pour la colonne donnée.
     * @param columnName Nom de la colonne (autrement dit, on identifie la colonne par son titre)
     * @return Le formateur associé à cette colonne
     */
    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // Columns are identified by their title text, not their index. The 3D-with-group headers
        // reuse the first nine 3D titles, so matching against TASPLAQ_HEADERS covers both 3D
        // layouts. Force and moment columns get the two-decimal formatter and stiffness columns
        // the scientific one. For example, the 2D title at index 4 uses the same label key as 3D
        // index 6, so both resolve to SCIENTIFIC_FORMATTER_00E00.
        if (columnName.equals(TASPLAQ_HEADERS[3])
                || columnName.equals(TASDISQ_HEADERS[2])
                || columnName.equals(TASPLAN_HEADERS[2])) {
            // Effort N
            return DECIMAL_FORMATTER_00;
        } else if (columnName.equals(TASPLAQ_HEADERS[4])
                || columnName.equals(TASDISQ_HEADERS[3])
                || columnName.equals(TASPLAN_HEADERS[3])) {
                // Moment
                return DECIMAL_FORMATTER_00;
        } else if (columnName.equals(TASPLAQ_HEADERS[5])) {
            // Moment : MY rotation en TASPLAQ
            return DECIMAL_FORMATTER_00;
        } else if (columnName.equals(TASPLAQ_HEADERS[6])
                || columnName.equals(TASDISQ_HEADERS[4])
                || columnName.equals(TASPLAN_HEADERS[4])) {
            // Raideur ponctuelle
            return SCIENTIFIC_FORMATTER_00E00;
        } else if (columnName.equals(TASPLAQ_HEADERS[7])
                || columnName.equals(TASDISQ_HEADERS[5])
                || columnName.equals(TASPLAN_HEADERS[5])) {
            // Raideur rotation
            return SCIENTIFIC_FORMATTER_00E00;
        } else if (columnName.equals(TASPLAQ_HEADERS[8])) {
            // Raideur rotation OX en TASPLAQ
            return SCIENTIFIC_FORMATTER_00E00;
        } else {
            // Any other title, such as the row number, x, y or group, falls back to the
            // two-decimal formatter.
            return DECIMAL_FORMATTER_00;
        }
    }

    /**
     * Returns the tooltip array parallel to the header array chosen by getColumnName for the same
     * mode, or null when the plate mode matches none of the three modes.
     */
    @Override
    public String[] getTooltips() {
        if (MODULE.getPlate().getPlaqueMode().isUsableInTasplaq()) {
            if (hasGroup()) {
                return TASPLAQ_TOOLTIPS_WITH_GROUP;
            } else {
                return TASPLAQ_TOOLTIPS;
            }
        } else if (MODULE.getPlate().getPlaqueMode().isUsableInTasdisq()) {
            return TASDISQ_TOOLTIPS;
        } else if (MODULE.getPlate().getPlaqueMode().isUsableInTasplan()) {
            return TASPLAN_TOOLTIPS;
        } else {
            return null;
        }
    }

    /**
     * Row count is the plate's number of node loads. A NullPointerException in that call chain,
     * for instance when MODULE.getPlate() returns null, is reported as an empty table instead of
     * reaching Swing.
     */
    @Override
    public int getRowCount() {
        try {
            return MODULE.getPlate().getNbChargesNoeuds();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * Uses the same mode order as getColumnName and getTooltips so the three agree: 10 or 9
     * columns in TASPLAQ, 6 in TASDISQ or TASPLAN, and 0 when no mode applies.
     */
    @Override
    public int getColumnCount() {
        if (MODULE.getPlate().getPlaqueMode().isUsableInTasplaq()) {
            if (hasGroup()) {
                return TASPLAQ_HEADERS_WITH_GROUP.length;
            } else {
                return TASPLAQ_HEADERS.length;
            }
        } else if (MODULE.getPlate().getPlaqueMode().isUsableInTasdisq()) {
            return TASDISQ_HEADERS.length;
        } else if (MODULE.getPlate().getPlaqueMode().isUsableInTasplan()) {
            return TASPLAN_HEADERS.length;
        } else {
            return 0;
        }
    }

    /**
     * isValidColumnIndex guards the array lookups. With a valid index but no matching mode, the
     * method falls through to null.
     */
    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (MODULE.getPlate().getPlaqueMode().isUsableInTasplaq()) {
                if (hasGroup()) {
                    return TASPLAQ_HEADERS_WITH_GROUP[columnIndex];
                } else {
                    return TASPLAQ_HEADERS[columnIndex];
                }
            } else if (MODULE.getPlate().getPlaqueMode().isUsableInTasdisq()) {
                return TASDISQ_HEADERS[columnIndex];
            } else if (MODULE.getPlate().getPlaqueMode().isUsableInTasplan()) {
                return TASPLAN_HEADERS[columnIndex];
            }
        }

        return null;
    }

    /**
     * Column 0 holds the row number as an Integer. The last column is the String group column only
     * when hasGroup is true, and every other column is a Double. For example, with a group shown
     * getColumnCount returns 10, so index 9 is String and index 8 is Double.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex==0) {
                return Integer.class;
            } else {
                if (hasGroup()&&columnIndex==getColumnCount()-1) {
                    return String.class;
                } else {
                    return Double.class;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Row numbers in column 0 are derived and the group column is not edited in place. So with a
     * group only indices 1 to getColumnCount()-2 are editable, and without one every column from 1
     * upward is.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex)&&isValidColumnIndex(columnIndex)) {
            if (hasGroup()) {
                return columnIndex>0&&columnIndex<getColumnCount()-1;
            } else {
                return columnIndex>0;
            }
        } else {
            return false;
        }
    }

    /**
     * Column indices are shared between layouts but mean different things. In 3D, index 2 is y and
     * indices 3 to 8 are force, moments and stiffnesses stored under named keys. In 2D, indices 2
     * to 5 are the 2D force, moment, stiffness and rotational stiffness.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex)&&isValidColumnIndex(columnIndex)) {
            if (columnIndex==0) {
                // The row number is computed from the index and never stored, so the rows renumber
                // themselves after a removal.
                return rowIndex+1;
            } else if (columnIndex==1) {
                return MODULE.getPlate().getChargesNoeuds(rowIndex).getMinX();
            } else if (columnIndex==2) {
                if (MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
                    return MODULE.getPlate().getChargesNoeuds(rowIndex).getMinY();
                } else {
                    return MODULE.getPlate().getChargesNoeuds(rowIndex).get("Effort2DNoeud");
                }
            } else if (columnIndex==3) {
                if (MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
                    return MODULE.getPlate().getChargesNoeuds(rowIndex).get("EffortNoeud");
                } else {
                    return MODULE.getPlate().getChargesNoeuds(rowIndex).get("M2DNoeud");
                }
            } else if (columnIndex==4) {
                if (MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
                    return MODULE.getPlate().getChargesNoeuds(rowIndex).get("MxNoeud");
                } else {
                    return MODULE.getPlate().getChargesNoeuds(rowIndex).get("Raideur2DNoeud");
                }
            } else if (columnIndex==5) {
                if (MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
                    return MODULE.getPlate().getChargesNoeuds(rowIndex).get("MyNoeud");
                } else {
                    return MODULE.getPlate().getChargesNoeuds(rowIndex).get("C2DNoeud");
                }
            } else if (columnIndex==6) {
                return MODULE.getPlate().getChargesNoeuds(rowIndex).get("RaideurNoeud");
            } else if (columnIndex==7) {
                return MODULE.getPlate().getChargesNoeuds(rowIndex).get("CxNoeud");
            } else if (columnIndex==8) {
                return MODULE.getPlate().getChargesNoeuds(rowIndex).get("CyNoeud");
            } else if (columnIndex==9) {
                // The group cell shows the producible set's 1-based position in the plate, not its
                // serial. For example, a serial belonging to the set at index 0 displays as "1",
                // and serial 0 displays as an empty string.
                long serial = MODULE.getPlate().getChargesNoeuds(rowIndex).getProducibleSetSerial();
                if (serial!=0L) {
                    return ""+(MODULE.getPlate().getIndexOfProducibleSet(MODULE.getPlate().getProducibleSet(serial))+1);
                } else {
                    return "";
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Every value except the group text is cast to Double, so numeric columns must receive Double
     * values or a ClassCastException is thrown. A write to column 0 changes nothing but still
     * fires a change event.
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex)&&isValidColumnIndex(columnIndex)) {
            if (columnIndex==1) {
                // x is stored in slot 0 of the load's zone, and in 3D y goes to slot 2, matching
                // the zone array built in addRow.
                MODULE.getPlate().getChargesNoeuds(rowIndex).setZone(0, (Double) aValue);
            } else if (columnIndex==2) {
                if (MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
                    MODULE.getPlate().getChargesNoeuds(rowIndex).setZone(2, (Double)aValue);
                } else {
                    MODULE.getPlate().getChargesNoeuds(rowIndex).set("Effort2DNoeud", (Double)aValue);
                }
            } else if (columnIndex==3) {
                if (MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
                    MODULE.getPlate().getChargesNoeuds(rowIndex).set("EffortNoeud", (Double)aValue);
                } else {
                    MODULE.getPlate().getChargesNoeuds(rowIndex).set("M2DNoeud", (Double)aValue);
                }
            } else if (columnIndex==4) {
                if (MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
                    MODULE.getPlate().getChargesNoeuds(rowIndex).set("MxNoeud", (Double)aValue);
                } else {
                    MODULE.getPlate().getChargesNoeuds(rowIndex).set("Raideur2DNoeud", (Double)aValue);
                }
            } else if (columnIndex==5) {
                if (MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
                    MODULE.getPlate().getChargesNoeuds(rowIndex).set("MyNoeud", (Double)aValue);
                } else {
                    MODULE.getPlate().getChargesNoeuds(rowIndex).set("C2DNoeud", (Double)aValue);
                }
            } else if (columnIndex==6) {
                MODULE.getPlate().getChargesNoeuds(rowIndex).set("RaideurNoeud", (Double)aValue);
            } else if (columnIndex==7) {
                MODULE.getPlate().getChargesNoeuds(rowIndex).set("CxNoeud", (Double)aValue);
            } else if (columnIndex==8) {
                MODULE.getPlate().getChargesNoeuds(rowIndex).set("CyNoeud", (Double)aValue);
            } else if (columnIndex==9) {
                // Group text is the 1-based set number that getValueAt shows: empty text clears
                // the assignment and "2" selects the set at index 1. Non-numeric text makes
                // Integer.parseInt throw NumberFormatException, which is not caught here.
                String s = ((String)aValue);
                if (s.isEmpty()) {
                    MODULE.getPlate().getChargesNoeuds(rowIndex).setProducibleSetSerial(0L);
                } else {
                    int index = Integer.parseInt(s)-1;
                    ProducibleSet producibleSet = MODULE.getPlate().getProducibleSet(index);
                    if (producibleSet!=null) {
                        MODULE.getPlate().getChargesNoeuds(rowIndex).setProducibleSetSerial(producibleSet.getSerial());
                    } else {
                        // A number with no matching set is logged with the zero-based index tried
                        // and the set count, and the assignment is then cleared instead of left
                        // unchanged.
                        Common.getLogger().warn("An invalid producible set index was used ("+index+"/"+MODULE.getPlate().getProducibleSetsCount()+")");
                        MODULE.getPlate().getChargesNoeuds(rowIndex).setProducibleSetSerial(0L);
                    }
                }
            }
            // The event names the single edited cell as first row, last row and column.
            fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
        }
    }

    /**
     * Appends a load to the plate from a row laid out like the NewRowProvider template. In 3D,
     * values[1] and values[2] become x and y in a four-slot zone, values[3] to values[8] fill the
     * 3D parameters, and the four 2D parameters are zero. In 2D only x is set in the zone, and
     * values[2] to values[5] fill the last four parameters. A group entry at values[9] is not
     * read, and the array is returned as passed.
     */
    public Object[] addRow(Object[] values) {
        if (MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
            double[] zone = new double[]{((Double) values[1]).doubleValue(), 0., ((Double) values[2]).doubleValue(), 0.};
            MODULE.getPlate().addChargeAuxNoeuds(zone, ((Double) values[3]).doubleValue(), ((Double) values[4]).doubleValue(), ((Double) values[5]).doubleValue(), ((Double) values[6]).doubleValue(), ((Double) values[7]).doubleValue(), ((Double) values[8]).doubleValue(),
                    0., 0., 0., 0.);
        } else {
            double[] zone = new double[]{((Double) values[1]).doubleValue(), 0., 0., 0.};
            MODULE.getPlate().addChargeAuxNoeuds(zone, 0., 0., 0., 0., 0., 0.,
                    ((Double) values[2]).doubleValue(), ((Double) values[3]).doubleValue(), ((Double) values[4]).doubleValue(), ((Double) values[5]).doubleValue());
        }
        // After the add, getRowCount()-1 is the index of the appended load, so the event covers
        // just that new last row, with -1 in the column slot and a trailing 1.
        fireTableModelChanged(new int[] { getRowCount()-1, getRowCount()-1, -1, 1 });
        return values;
    }

    /**
     * The event is fired and the row is read with getRow before the plate removes the load. Read
     * afterwards, rowIndex would point at the next load or past the end. An invalid index returns
     * null and changes nothing.
     */
    @Override
    public Object[] removeRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
            Object[] values = getRow(rowIndex);
            MODULE.getPlate().removeChargeAuxNoeuds(rowIndex);
            return values;
        } else {
            return null;
        }
    }

    /**
     * Builds a one-line text summary of a load: its coordinates in brackets, then the formatted
     * force, moment and stiffness cells. In 3D these are columns 3 to 8 after "[x:…, y:…]". In 2D
     * they are columns 2 to 5 after "[x:…]", so the ternaries map each position in the summary to
     * a different column index per mode.
     */
    @Override
    public String getStringForRow(int rowIndex) {
        String s;
        if (MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
            s = "[x:" + MODULE.getPlate().getChargesNoeuds(rowIndex).getMinX() + ", y:" + MODULE.getPlate().getChargesNoeuds(rowIndex).getMinY()+ "]";
        } else {
            s = "[x:" + MODULE.getPlate().getChargesNoeuds(rowIndex).getMinX() + "]";
        }
        s += " " + getStringForCell(rowIndex, MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D() ? 3 : 2);
        s += " " + getStringForCell(rowIndex, MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D() ? 4 : 3);
        if (MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
            s += " " + getStringForCell(rowIndex, 5);
        }
        s += " " + getStringForCell(rowIndex, MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D() ? 6 : 4);
        s += " " + getStringForCell(rowIndex, MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D() ? 7 : 5);
        if (MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
            s += " " + getStringForCell(rowIndex, 8);
        }
        return s;
    }

    /**
     * The group sorter is offered only while the group column exists, and it always sorts column
     * 9. Otherwise an empty array is returned.
     */
    @Override
    public DirectTableModel.Sorter[] getAvailableSorters() {
        if (hasGroup()) {
            return new DirectTableModel.Sorter[] {
                    new DirectTableModel.Sorter() {
                        @Override
                        public String getName() {
                            return Resource.getLabel("trier_groupes_croissants");
                        }

                        @Override
                        public int getColumnToSort() {
                            return 9;
                        }

                        @Override
                        public Comparator<Object> getComparator() {
                            return new Comparator<Object>() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    String s1 = ((String)o1);
                                    String s2 = ((String)o2);
                                    // Empty group text becomes -1 and a number becomes its
                                    // zero-based index, so loads without a group sort first. For
                                    // example, comparing "" with "3" gives -1 - 2 = -3, a negative
                                    // result.
                                    int i1 = s1.isEmpty() ? -1 : Integer.parseInt(s1) - 1;
                                    int i2 = s2.isEmpty() ? -1 : Integer.parseInt(s2) - 1;
                                    return i1-i2;
                                }
                            };
                        }
                    }
            };
        }
        return new DirectTableModel.Sorter[0];
    }
}
