/*
 * Exposes the external loads stored in the shared Groupie.MODULE as a seven-column editable table:
 * a 1-based load number followed by six Double components. Unlike the pile tables, it can add and
 * remove rows. addRow creates an empty load in the module, then pushes each supplied value through
 * setValueAt. removeRow notifies listeners, captures the row, then deletes the load from the
 * module. All reads and writes go straight to the module objects, so the module's load list is the
 * only state.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Groupie;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;

import javax.swing.text.NumberFormatter;

public class GroupieSockLoadTableModel extends DirectTableModel {
  /**
   * Label order fixes the column order. The force and moment components alternate here, so index 1
   * maps to Tx, 2 to My, 3 to Ty, and so on. getValueAt and setValueAt must keep the same mapping.
   */
  private final static String[] HEADERS = new String[]{
      Resource.getLabel("numero_symbole"),
      Resource.getLabel("tx_symbole"),
      Resource.getLabel("my_symbole"),
      Resource.getLabel("ty_symbole"),
      Resource.getLabel("mx_symbole"),
      Resource.getLabel("tz_symbole"),
      Resource.getLabel("mz_symbole")
  };
  private final static String[] TOOLTIPS =new String[]{
      Resource.getLabel("tip_numero_effort_exterieur_symbole"),
      Resource.getLabel("tip_tx_symbole"),
      Resource.getLabel("tip_my_symbole"),
      Resource.getLabel("tip_ty_symbole"),
      Resource.getLabel("tip_mx_symbole"),
      Resource.getLabel("tip_tz_symbole"),
      Resource.getLabel("tip_mz_symbole")
  };

  /**
   * Hands the base class a sample row of one Integer and six Double zeros, matching the classes
   * that getColumnClass reports for each column.
   */
  public GroupieSockLoadTableModel() {
    super(new Object[]{
        Integer.valueOf(0),
        Double.valueOf(0.0),
        Double.valueOf(0.0),
        Double.valueOf(0.0),
        Double.valueOf(0.0),
        Double.valueOf(0.0),
        Double.valueOf(0.0),
    });
  }

  @Override
  public NumberFormatter getFormatterFor(String columnName) {
    // Every value column uses the same two-decimal formatter. The lookup is by label text, so a
    // null name throws NullPointerException.
    if (columnName.equals(HEADERS[1])) {
        return GUIFactory.DECIMAL_FORMATTER_00;
    }
    else if (columnName.equals(HEADERS[2])) {
        return GUIFactory.DECIMAL_FORMATTER_00;
    }
    else if (columnName.equals(HEADERS[3])) {
        return GUIFactory.DECIMAL_FORMATTER_00;
    }
    else if (columnName.equals(HEADERS[4])) {
        return GUIFactory.DECIMAL_FORMATTER_00;
    }
    else if (columnName.equals(HEADERS[5])) {
        return GUIFactory.DECIMAL_FORMATTER_00;
    }
    else if (columnName.equals(HEADERS[6])) {
        return GUIFactory.DECIMAL_FORMATTER_00;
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
    // The row count is read live from the module on each call.
    return Groupie.MODULE.getExternalLoadCount();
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
        // The load number in column 0 is read-only. Rows or columns out of range report not
        // editable.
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
          // The load number is derived from the position. After a row is removed, the numbers of
          // the later rows shift down by one.
          return rowIndex + 1;
      }
      else if (columnIndex == 1) {
          return Groupie.MODULE.getExternalLoad(rowIndex).getTx();
      }
      else if (columnIndex == 2) {
          return Groupie.MODULE.getExternalLoad(rowIndex).getMy();
      }
      else if (columnIndex == 3) {
          return Groupie.MODULE.getExternalLoad(rowIndex).getTy();
      }
      else if (columnIndex == 4) {
          return Groupie.MODULE.getExternalLoad(rowIndex).getMx();
      }
      else if (columnIndex == 5) {
          return Groupie.MODULE.getExternalLoad(rowIndex).getTz();
      }
      else if (columnIndex == 6) {
          return Groupie.MODULE.getExternalLoad(rowIndex).getMz();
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
          // The value must be a Double, or the cast throws ClassCastException. Column 0 writes
          // nothing, but it still fires the change below.
          Groupie.MODULE.getExternalLoad(rowIndex).setTx((Double) aValue);
      }
      else if (columnIndex == 2) {
          Groupie.MODULE.getExternalLoad(rowIndex).setMy((Double) aValue);
      }
      else if (columnIndex == 3) {
          Groupie.MODULE.getExternalLoad(rowIndex).setTy((Double) aValue);
      }
      else if (columnIndex == 4) {
          Groupie.MODULE.getExternalLoad(rowIndex).setMx((Double) aValue);
      }
      else if (columnIndex == 5) {
          Groupie.MODULE.getExternalLoad(rowIndex).setTz((Double) aValue);
      }
      else if (columnIndex == 6) {
          Groupie.MODULE.getExternalLoad(rowIndex).setMz((Double) aValue);
      }
      fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
    }
  }

  /**
   * values must hold at least getColumnCount() entries, otherwise values[i] throws
   * ArrayIndexOutOfBoundsException after the empty load has already been added. Each value is
   * written into the newest row, getRowCount()-1, so the module must append the load at the end.
   * values[0] goes to column 0 and is ignored.
   */
  public Object[] addRow(Object[] values) {
    Groupie.MODULE.addExternalLoad(new Groupie.ExternalLoad());
    for (int i = 0; i < getColumnCount(); i++) {
      this.setValueAt(values[i], getRowCount()-1, i);
    }
    // The four-element event here differs from the three-element one sent for a single-cell edit.
    this.fireTableModelChanged(new int[]{getRowCount()-1, getRowCount()-1, -1, 1});
    // The caller's array comes back unchanged.
    return values;
  }

  public Object[] removeRow(int rowIndex) {
    if (isValidRowIndex(rowIndex)) {
      // Listeners are told before the load is removed, and the row is read before removal so the
      // returned values are those of the deleted load. An invalid index yields null and changes
      // nothing.
      this.fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
      Object[] values = getRow(rowIndex);
      Groupie.MODULE.removeExternalLoad(rowIndex);
      return values;
    }
    else {
        return null;
    }
  }

  public String getStringForRow(int rowIndex) {
    // Leaves out the load number and joins the six formatted components with single spaces.
    String s = getStringForCell(rowIndex, 1);
    s += " " + getStringForCell(rowIndex, 2);
    s += " " + getStringForCell(rowIndex, 3);
    s += " " + getStringForCell(rowIndex, 4);
    s += " " + getStringForCell(rowIndex, 5);
    s += " " + getStringForCell(rowIndex, 6);
    return s;
  }

    @Override
    public DirectTableModel.Sorter[] getAvailableSorters() {
        // No sorters are offered, so load order stays as the module holds it.
        return new DirectTableModel.Sorter[0];
    }
}
