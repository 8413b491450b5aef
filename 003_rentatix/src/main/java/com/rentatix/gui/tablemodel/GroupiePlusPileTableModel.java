/*
 * Swing table model that shows the piles of the shared Groupie module as rows and edits them in
 * place. It stores no rows of its own: the row count and every cell read or write go straight
 * through Groupie.MODULE. The column layout follows the module's advanced-mode flag, with thirteen
 * columns in normal mode and five in advanced mode (number, family, family colour, X, Y). For that
 * reason the column count, names, classes, values and writes must all be read for the same mode.
 * New rows are created in the module first and then filled column by column through setValueAt,
 * while removal notifies listeners before the pile is dropped.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.objfoxta.Pile;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

import java.awt.Color;

import javax.swing.text.NumberFormatter;

public class GroupiePlusPileTableModel extends DirectTableModel implements DynamicDirectTableModel {

    //region Static Fields
    private static final String[] HEADERS_NORMAL = {
        Resource.getLabel("numero_symbole"), 
        Resource.getLabel("xp_symbole"), 
        Resource.getLabel("yp_symbole_2"), 
        Resource.getLabel("cote_tete_symbole"), 
        Resource.getLabel("alpha_symbole"),
        Resource.getLabel("beta_symbole"), 
        Resource.getLabel("longueur_symbole"), 
        Resource.getLabel("diametre_symbole_2"), 
        Resource.getLabel("kl_symbole"), 
        Resource.getLabel("eix_symbole"),
        Resource.getLabel("eiy_symbole"), 
        Resource.getLabel("es_symbole"), 
        Resource.getLabel("gamma_majuscule_symbole")
    };

    /**
     * Parallel to HEADERS_NORMAL: index i holds the tooltip for column i, so the two arrays must
     * keep the same order and length.
     */
    private static final String[] TOOLTIPS_NORMAL = {
        Resource.getLabel("tip_numero_pieu"), 
        Resource.getLabel("tip_xp_symbole"), 
        Resource.getLabel("tip_yp_symbole_2"), 
        Resource.getLabel("tip_cote_tete_symbole"), 
        Resource.getLabel("tip_alpha_symbole"),
        Resource.getLabel("tip_beta_symbole"), 
        Resource.getLabel("tip_longueur_pieu_symbole"), 
        Resource.getLabel("tip_diametre_pieu_symbole"), 
        Resource.getLabel("tip_kl_symbole"), 
        Resource.getLabel("tip_eix_symbole"),
        Resource.getLabel("tip_eiy_symbole"), 
        Resource.getLabel("tip_es_symbole"), 
        Resource.getLabel("tip_gamma_symbole2")
    };
    /**
     * Advanced-mode layout. Columns 3 and 4 reuse the same label keys as normal columns 1 and 2,
     * which is what lets getFormatterFor, keyed on HEADERS_NORMAL, still find a formatter for
     * them.
     */
    private static final String[] HEADERS_ADVANCED = {
        Resource.getLabel("numero_symbole"), 
        Resource.getLabel("famille_symbole"), 
        Resource.getLabel("couleur_famille_symbole"), 
        Resource.getLabel("xp_symbole"), 
        Resource.getLabel("yp_symbole_2")
    };
    private static final String[] TOOLTIPS_ADVANCED = {
        Resource.getLabel("tip_numero_pieu"), 
        Resource.getLabel("tip_famille_symbole"), 
        Resource.getLabel("tip_couleur_famille_symbole"), 
        Resource.getLabel("tip_xp_symbole"), 
        Resource.getLabel("tip_yp_symbole_2")
    };
    /**
     * Colour shown for a pile that has no family, and the colour column's value in a fresh
     * advanced-mode row.
     */
    private static final Color TRANSPARENT_COLOR = Tools.getAlphaizedColor(Color.WHITE);
    //endregion Static Fields

    public GroupiePlusPileTableModel() {
        // Supplies the default values for an inserted row, shaped for the current mode: five
        // values in advanced mode and thirteen otherwise. Their order follows the column indices
        // that addRow passes to setValueAt.
        super(new NewRowProvider() {

            @Override
            public Object[] getNewRow() {
                if (Groupie.MODULE.isAdvancedMode()) {
                    // Column 0 is given as 0 but never stored, because setValueAt has no branch
                    // for it and getValueAt derives the number from the row index. The family
                    // starts as null, so the colour cell shows TRANSPARENT_COLOR.
                    return new Object[]{0, null, TRANSPARENT_COLOR, 0d, 0d};
                }
                // In normal mode column 3 starts at the terrain's reference cotation rather than
                // 0, column 8 starts at PIEU_ENCASTRE, and the last column (gamma) starts at 1.
                return new Object[]{0, 0d, 0d, Groupie.MODULE.getTerrain().getReferenceCotation(), 0d, 0d, 0d, 0d, Pile.TypeLiaison.PIEU_ENCASTRE, 0d, 0d, 0d, 1d};
            }
        });
    }

    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // The match is on header text, checked only against HEADERS_NORMAL. In advanced mode, X
        // and Y match indices 1 and 2 through their shared labels and get the two-decimal
        // formatter. Number, family, colour and the link-type column 8 fall through to null.
        if (columnName.equals(HEADERS_NORMAL[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_NORMAL[2])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_NORMAL[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_NORMAL[4])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        if (columnName.equals(HEADERS_NORMAL[5])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        if (columnName.equals(HEADERS_NORMAL[6])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_NORMAL[7])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        // Columns 9 to 11 use the scientific formatter; the others that match use plain decimal
        // formatters.
        if (columnName.equals(HEADERS_NORMAL[9])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS_NORMAL[10])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS_NORMAL[11])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS_NORMAL[12])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        if (Groupie.MODULE.isAdvancedMode()) {
            return TOOLTIPS_ADVANCED;
        }
        return TOOLTIPS_NORMAL;
    }

    @Override
    public int getRowCount() {
        // Read live from the module, so pile additions or removals made elsewhere show up without
        // any copy to resync.
        return Groupie.MODULE.getPileCount();
    }

    @Override
    public int getColumnCount() {
        if (Groupie.MODULE.isAdvancedMode()) {
            return HEADERS_ADVANCED.length;
        }
        return HEADERS_NORMAL.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        // An out-of-range index, including 5 to 12 while in advanced mode, yields null.
        if (isValidColumnIndex(columnIndex)) {
            if (Groupie.MODULE.isAdvancedMode()) {
                return HEADERS_ADVANCED[columnIndex];
            }
            return HEADERS_NORMAL[columnIndex];
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Only columns 1 and 2 change class with the mode. Advanced columns 3 and 4 fall through
        // to Double, and column 8 can only be reached in normal mode because advanced mode has
        // five columns.
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Integer.class;
            }
            if (columnIndex == 1) {
                if (Groupie.MODULE.isAdvancedMode()) {
                    return Groupie.Family.class;
                }
                return Double.class;
            }
            if (columnIndex == 2) {
                if (Groupie.MODULE.isAdvancedMode()) {
                    return Color.class;
                }
                return Double.class;
            }
            if (columnIndex == 8) {
                return Pile.TypeLiaison.class;
            }
        } else {
            return null;
        }
        return Double.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Column 0 is never editable. In advanced mode, column 2 is also read-only because its
            // colour comes from the family. For example, advanced mode with column 2 gives false
            // || (true && false), which is false, while normal mode with column 2 gives true.
            return (columnIndex > 0 && !Groupie.MODULE.isAdvancedMode()) || (columnIndex > 0 && columnIndex != 2);
        }
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // Numbering is 1-based and derived, so it renumbers itself after a removal: the
                // pile at index 0 shows 1.
                return rowIndex + 1;
            }
            if (columnIndex == 1) {
                if (Groupie.MODULE.isAdvancedMode()) {
                    return Groupie.MODULE.getPile(rowIndex).getNewFamily();
                }
                return Groupie.MODULE.getPile(rowIndex).getCoordinates().getX();
            }
            if (columnIndex == 2) {
                if (Groupie.MODULE.isAdvancedMode()) {
                    // A pile with no family gets TRANSPARENT_COLOR instead of a family colour
                    // lookup.
                    if (Groupie.MODULE.getPile(rowIndex).getNewFamily() == null) {
                        return TRANSPARENT_COLOR;
                    }
                    return Groupie.MODULE.getFamilyColor(Groupie.MODULE.getPile(rowIndex).getNewFamily());
                }
                return Groupie.MODULE.getPile(rowIndex).getCoordinates().getY();
            }
            if (columnIndex == 3) {
                if (Groupie.MODULE.isAdvancedMode()) {
                    return Groupie.MODULE.getPile(rowIndex).getCoordinates().getX();
                }
                return Groupie.MODULE.getPile(rowIndex).getCoordinates().getZ();
            }
            if (columnIndex == 4) {
                if (Groupie.MODULE.isAdvancedMode()) {
                    return Groupie.MODULE.getPile(rowIndex).getCoordinates().getY();
                }
                return Groupie.MODULE.getPile(rowIndex).getAlpha();
            }
            if (columnIndex == 5) {
                // Columns 5 to 12 exist only in the normal layout, so these branches need no mode
                // check.
                return Groupie.MODULE.getPile(rowIndex).getBeta();
            }
            if (columnIndex == 6) {
                return Groupie.MODULE.getPile(rowIndex).getLength();
            }
            if (columnIndex == 7) {
                return Groupie.MODULE.getPile(rowIndex).getDiameter();
            }
            if (columnIndex == 8) {
                return Groupie.MODULE.getPile(rowIndex).getTypeLiaison();
            }
            if (columnIndex == 9) {
                return Groupie.MODULE.getPile(rowIndex).getEix();
            }
            if (columnIndex == 10) {
                return Groupie.MODULE.getPile(rowIndex).getEiy();
            }
            if (columnIndex == 11) {
                return Groupie.MODULE.getPile(rowIndex).getEs();
            }
            if (columnIndex == 12) {
                return Groupie.MODULE.getPile(rowIndex).getGamma();
            }
        } else {
            return null;
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Each value is cast straight to the class that getColumnClass reports for that column, so
        // callers must pass Double, Groupie.Family or Pile.TypeLiaison as matching. Column 0, and
        // column 2 in advanced mode, store nothing but still trigger the notification below.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 1) {
                if (Groupie.MODULE.isAdvancedMode()) {
                    Groupie.MODULE.getPile(rowIndex).setNewFamily((Groupie.Family) aValue);
                } else {
                    Groupie.MODULE.getPile(rowIndex).getCoordinates().setX((Double) aValue);
                }
            } else if (columnIndex == 2 && !Groupie.MODULE.isAdvancedMode()) {
                Groupie.MODULE.getPile(rowIndex).getCoordinates().setY((Double) aValue);
            } else if (columnIndex == 3) {
                if (Groupie.MODULE.isAdvancedMode()) {
                    Groupie.MODULE.getPile(rowIndex).getCoordinates().setX((Double) aValue);
                } else {
                    Groupie.MODULE.getPile(rowIndex).getCoordinates().setZ((Double) aValue);
                }
            } else if (columnIndex == 4) {
                if (Groupie.MODULE.isAdvancedMode()) {
                    Groupie.MODULE.getPile(rowIndex).getCoordinates().setY((Double) aValue);
                } else {
                    Groupie.MODULE.getPile(rowIndex).setAlpha((Double) aValue);
                }
            } else if (columnIndex == 5) {
                Groupie.MODULE.getPile(rowIndex).setBeta((Double) aValue);
            } else if (columnIndex == 6) {
                Groupie.MODULE.getPile(rowIndex).setLength((Double) aValue);
            } else if (columnIndex == 7) {
                Groupie.MODULE.getPile(rowIndex).setDiameter((Double) aValue);
            } else if (columnIndex == 8) {
                Groupie.MODULE.getPile(rowIndex).setTypeLiaison((Pile.TypeLiaison) aValue);
            } else if (columnIndex == 9) {
                Groupie.MODULE.getPile(rowIndex).setEix((Double) aValue);
            } else if (columnIndex == 10) {
                Groupie.MODULE.getPile(rowIndex).setEiy((Double) aValue);
            } else if (columnIndex == 11) {
                Groupie.MODULE.getPile(rowIndex).setEs((Double) aValue);
            } else if (columnIndex == 12) {
                Groupie.MODULE.getPile(rowIndex).setGamma((Double) aValue);
            }
            // Reports the edited row and column to listeners after every write on a valid cell.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    /**
     * The pile is created before any value is written, so the new row is the last index. For
     * example, with three piles it becomes row 3. values must hold at least getColumnCount()
     * entries for the current mode, and entry 0 is dropped because column 0 is not stored.
     */
    public Object[] addRow(Object[] values) {
        Groupie.MODULE.createAndAddNewPile();
        for (int i = 0; i < getColumnCount(); i++) {
            setValueAt(values[i], getRowCount() - 1, i);
        }
        // A column of -1 with a trailing 1 marks a whole-row insertion, unlike the per-cell
        // notices already sent by setValueAt.
        fireTableModelChanged(new int[]{getRowCount() - 1, getRowCount() - 1, -1, 1});
        return values;
    }

    @Override
    public Object[] removeRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            // Listeners are told and the row is copied before removePile, while the index still
            // points at the pile being removed. An invalid index fires nothing and returns null.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
            Object[] values = getRow(rowIndex);
            Groupie.MODULE.removePile(rowIndex);
            return values;
        } else {
            return null;
        }
    }



    @Override
    public String getStringForRow(int rowIndex) {
        // Joins columns 1 onward with single spaces and leaves out the derived row number: four
        // cells in advanced mode and twelve in normal mode.
        String s = "";
        if (Groupie.MODULE.isAdvancedMode()) {
            s += getStringForCell(rowIndex, 1);
            for (int i = 2; i <= 4; i++) {
                s += " " + getStringForCell(rowIndex, i);
            }
        } else {
            s += getStringForCell(rowIndex, 1);
            for (int i = 2; i <= 12; i++) {
                s += " " + getStringForCell(rowIndex, i);
            }
        }
        return s;
    }

    @Override
    public Sorter[] getAvailableSorters() {
        // No sorter is offered for piles.
        return new DirectTableModel.Sorter[0];
    }
}
