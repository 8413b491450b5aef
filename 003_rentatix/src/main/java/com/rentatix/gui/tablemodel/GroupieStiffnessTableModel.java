/*
 * Shows per-pile stiffness parameters from the shared Groupie.MODULE as a nine-column table: a
 * 1-based pile number, then mu, six rho values and gamma, all Doubles in scientific notation. It
 * reads the same pile list as the other pile tables, so edits made here land in the same pile
 * objects and are visible through any other model over Groupie.MODULE. The table cannot add or
 * remove rows. The pile count and values are fetched from the module on every call, with nothing
 * cached.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Groupie;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.PassiveDirectTableModel;

import javax.swing.text.NumberFormatter;

public class GroupieStiffnessTableModel extends PassiveDirectTableModel {
  /**
   * Position in this array is the column index. Column 1 is mu, columns 2 to 7 are rho1 to rho6,
   * and column 8 is gamma. getValueAt and setValueAt follow this order.
   */
  private final static String[] HEADERS = new String[]{
      Resource.getLabel("numero_symbole"),
      Resource.getLabel("mu_symbole"),
      Resource.getLabel("ro1_symbole"),
      Resource.getLabel("ro2_symbole"),
      Resource.getLabel("ro3_symbole"),
      Resource.getLabel("ro4_symbole"),
      Resource.getLabel("ro5_symbole"),
      Resource.getLabel("ro6_symbole"),
      Resource.getLabel("gamma_majuscule_symbole")
  };
  /**
   * There is one tooltip per header, in the same order. Both arrays must stay the same length,
   * because getColumnCount uses HEADERS.length.
   */
  private final static String[] TOOLTIPS =new String[]{
      Resource.getLabel("tip_numero_pieu"),
      Resource.getLabel("tip_mu_symbole"),
      Resource.getLabel("tip_ro1_symbole"),
      Resource.getLabel("tip_ro2_symbole"),
      Resource.getLabel("tip_ro3_symbole"),
      Resource.getLabel("tip_ro4_symbole"),
      Resource.getLabel("tip_ro5_symbole"),
      Resource.getLabel("tip_ro6_symbole"),
      Resource.getLabel("tip_gamma_symbole")
  };

  @Override
  public NumberFormatter getFormatterFor(String columnName) {
    // The formatter is chosen by comparing label text, and all eight value columns share the same
    // three-digit scientific format. The pile number and unknown names get null. A null columnName
    // throws NullPointerException.
    if (columnName.equals(HEADERS[1])) {
      return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
    }
    else if (columnName.equals(HEADERS[2])) {
      return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
    }
    else if (columnName.equals(HEADERS[3])) {
      return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
    }
    else if (columnName.equals(HEADERS[4])) {
      return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
    }
    else if (columnName.equals(HEADERS[5])) {
      return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
    }
    else if (columnName.equals(HEADERS[6])) {
      return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
    }
    else if (columnName.equals(HEADERS[7])) {
      return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
    }
    else if (columnName.equals(HEADERS[8])) {
        return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
    }
    else {
      return null;
    }
  }

  @Override
  public String[] getTooltips() {
    return TOOLTIPS;
  }

  @Override
  public int getRowCount() {
    // There is one row per pile in the module, counted fresh on every call.
    return Groupie.MODULE.getPileCount();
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
    else {
        return null;
    }
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    if (isValidColumnIndex(columnIndex)) {
      if (columnIndex == 0) {
          return Integer.class;
      }
      else {
          return Double.class;
      }
    }
    else {
        return null;
    }
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
        // Every value column is editable. Only the derived pile number in column 0 is locked.
        return columnIndex > 0;
    }
    else {
        return false;
    }
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      if (columnIndex == 0) {
          // Column 0 is not stored. Row index 4 displays pile number 5.
          return rowIndex + 1;
      }
      else if (columnIndex == 1) {
          return Groupie.MODULE.getPile(rowIndex).getMu();
      }
      else if (columnIndex == 2) {
          return Groupie.MODULE.getPile(rowIndex).getRho1();
      }
      else if (columnIndex == 3) {
          return Groupie.MODULE.getPile(rowIndex).getRho2();
      }
      else if (columnIndex == 4) {
          return Groupie.MODULE.getPile(rowIndex).getRho3();
      }
      else if (columnIndex == 5) {
          return Groupie.MODULE.getPile(rowIndex).getRho4();
      }
      else if (columnIndex == 6) {
          return Groupie.MODULE.getPile(rowIndex).getRho5();
      }
      else if (columnIndex == 7) {
          return Groupie.MODULE.getPile(rowIndex).getRho6();
      }
      else if (columnIndex == 8) {
          return Groupie.MODULE.getPile(rowIndex).getGamma();
      }
      else {
          return null;
      }
    }
    else {
        return null;
    }
  }

  @Override
  public void setValueAt(Object aValue,
                         int rowIndex,
                         int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      if (columnIndex == 1) {
          // The cast requires a Double. Any other type throws ClassCastException before the pile
          // is touched.
          Groupie.MODULE.getPile(rowIndex).setMu((Double) aValue);
      }
      else if (columnIndex == 2) {
          Groupie.MODULE.getPile(rowIndex).setRho1((Double) aValue);
      }
      else if (columnIndex == 3) {
          Groupie.MODULE.getPile(rowIndex).setRho2((Double) aValue);
      }
      else if (columnIndex == 4) {
          Groupie.MODULE.getPile(rowIndex).setRho3((Double) aValue);
      }
      else if (columnIndex == 5) {
          Groupie.MODULE.getPile(rowIndex).setRho4((Double) aValue);
      }
      else if (columnIndex == 6) {
          Groupie.MODULE.getPile(rowIndex).setRho5((Double) aValue);
      }
      else if (columnIndex == 7) {
            Groupie.MODULE.getPile(rowIndex).setRho6((Double) aValue);
        }
      else if (columnIndex == 8) {
          Groupie.MODULE.getPile(rowIndex).setGamma((Double) aValue);
      }
      // Fired whenever the indexes are valid, including an edit aimed at column 0, which changes
      // nothing.
      fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
    }
  }


  public String getStringForRow(int rowIndex) {
    // The pile number is skipped. Columns 1 to 8 are joined with single spaces in header order.
    String s = getStringForCell(rowIndex, 1);
    s += " " + getStringForCell(rowIndex, 2);
    s += " " + getStringForCell(rowIndex, 3);
    s += " " + getStringForCell(rowIndex, 4);
    s += " " + getStringForCell(rowIndex, 5);
    s += " " + getStringForCell(rowIndex, 6);
    s += " " + getStringForCell(rowIndex, 7);
    s += " " + getStringForCell(rowIndex, 8);
    return s;
  }

    @Override
    public DirectTableModel.Sorter[] getAvailableSorters() {
        // No sorters, so rows stay in module order.
        return new DirectTableModel.Sorter[0];
    }
}
