/*
 * Presents the piles held by the shared Groupie.MODULE as a five-column Swing table: a 1-based
 * pile number, then four stiffness values read from and written back to each pile. Rows are not
 * copied: getRowCount and getValueAt go to the module on every call, and setValueAt writes into
 * the same pile objects, so any other view of Groupie.MODULE piles sees the edits at once. Column
 * 0 is computed from the row index and is read-only. Every other column is a Double shown with a
 * scientific formatter.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Groupie;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.PassiveDirectTableModel;

import javax.swing.text.NumberFormatter;

public class GroupiePlusStiffnessTableModel extends PassiveDirectTableModel {
  /**
   * Column labels resolved once, when the class loads. Their array position is the column index
   * used by every method below, and getFormatterFor matches these label strings rather than
   * indexes.
   */
  private final static String[] HEADERS = new String[]{
      Resource.getLabel("numero_symbole"),
      Resource.getLabel("kx_symbole"),
      Resource.getLabel("ky_symbole"),
      Resource.getLabel("cx_symbole"),
      Resource.getLabel("cy_symbole")
  };
  private final static String[] TOOLTIPS =new String[]{
      Resource.getLabel("tip_numero_pieu"),
      Resource.getLabel("tip_kx_symbole"),
      Resource.getLabel("tip_ky_symbole"),
      Resource.getLabel("tip_cx_symbole"),
      Resource.getLabel("tip_cy_symbole")
  };

  @Override
  public NumberFormatter getFormatterFor(String columnName) {
    // Matching is by label text, so a null columnName throws NullPointerException here. Column 0
    // and unknown names fall through to null, which leaves no special formatter for them.
    if (columnName.equals(HEADERS[1])) {
        return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }
    else if (columnName.equals(HEADERS[2])) {
        return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }
    else if (columnName.equals(HEADERS[3])) {
        return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }
    else if (columnName.equals(HEADERS[4])) {
        return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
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
    // The table keeps no row cache. If the module's pile count changes, the next call reflects it.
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
        // Only the pile number in column 0 is locked. Indexes out of range are never editable.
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
          // The pile number is derived, not stored. For example, row 0 shows 1.
          return rowIndex + 1;
      }
      else if (columnIndex == 1) {
          return Groupie.MODULE.getPile(rowIndex).getKx();
      }
      else if (columnIndex == 2) {
          return Groupie.MODULE.getPile(rowIndex).getKy();
      }
      else if (columnIndex == 3) {
          return Groupie.MODULE.getPile(rowIndex).getCx();
      }
      else if (columnIndex == 4) {
          return Groupie.MODULE.getPile(rowIndex).getCy();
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
          // The cast needs a Double. Any other value type throws ClassCastException before the
          // pile changes.
          Groupie.MODULE.getPile(rowIndex).setKx((Double) aValue);
      }
      else if (columnIndex == 2) {
          Groupie.MODULE.getPile(rowIndex).setKy((Double) aValue);
      }
      else if (columnIndex == 3) {
          Groupie.MODULE.getPile(rowIndex).setCx((Double) aValue);
      }
      else if (columnIndex == 4) {
          Groupie.MODULE.getPile(rowIndex).setCy((Double) aValue);
      }
      // This runs for column 0 too, even though nothing was written there.
      fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
    }
  }


  public String getStringForRow(int rowIndex) {
    String s = "";
    // Column 0 is skipped. The four stiffness cells come out space-separated in column order,
    // formatted by the inherited getStringForCell.
    s += getStringForCell(rowIndex, 1);
    s += " " + getStringForCell(rowIndex, 2);
    s += " " + getStringForCell(rowIndex, 3);
    s += " " + getStringForCell(rowIndex, 4);
    return s;
  }

    @Override
    public DirectTableModel.Sorter[] getAvailableSorters() {
        // An empty array, so the table offers no sorting.
        return new DirectTableModel.Sorter[0];
    }
}
