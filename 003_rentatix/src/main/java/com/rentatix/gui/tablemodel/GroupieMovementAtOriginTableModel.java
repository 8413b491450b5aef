/*
 * Presents each pile of the shared Groupie.MODULE as one table row: its 1-based number, then six
 * movement components. Each component is read from or written back to the pile on every call, so
 * the table keeps no copy of the data. The row count is read live from the module, so the rows
 * follow whatever piles it holds. Column positions tie HEADERS, TOOLTIPS, getValueAt and
 * setValueAt together: 1 is DeltaX, 2 OmegaY, 3 DeltaY, 4 OmegaX, 5 DeltaZ and 6 OmegaZ.
 * Reordering one of them without the others would show or write the wrong component.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Groupie;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.PassiveDirectTableModel;

import javax.swing.text.NumberFormatter;

public class GroupieMovementAtOriginTableModel extends PassiveDirectTableModel {
   
   /**
    * Labels are looked up once when the class loads. getFormatterFor matches column names against
    * these same strings, and each array index is the column index used throughout the model.
    */
   private static final String[] HEADERS = {
      Resource.getLabel("numero_symbole"), 
      Resource.getLabel("dx_symbole"),
      Resource.getLabel("dwy_symbole"), 
      Resource.getLabel("dy_symbole"), 
      Resource.getLabel("dwx_symbole"),
      Resource.getLabel("dz_symbole"), 
      Resource.getLabel("dwz_symbole")
   };
   
   /**
    * Kept parallel to HEADERS, with one tip per column index.
    */
   private static final String[] TOOLTIPS = {
      Resource.getLabel("tip_numero_pieu"),
      Resource.getLabel("tip_dx_symbole"),
      Resource.getLabel("tip_dwy_symbole"), 
      Resource.getLabel("tip_dy_symbole"), 
      Resource.getLabel("tip_dwx_symbole"),
      Resource.getLabel("tip_dz_symbole"), 
      Resource.getLabel("tip_dwz_symbole")
   };
   
   public NumberFormatter getFormatterFor(String columnName) {
      // Columns 1 to 6 all get the two-decimal formatter. The pile-number header, or a name that
      // matches no header, falls through to null, and a null name throws here.
      if (columnName.equals(HEADERS[1]))
         return GUIFactory.DECIMAL_FORMATTER_00;
      else if (columnName.equals(HEADERS[2]))
         return GUIFactory.DECIMAL_FORMATTER_00;
      else if (columnName.equals(HEADERS[3]))
         return GUIFactory.DECIMAL_FORMATTER_00;
      else if (columnName.equals(HEADERS[4]))
         return GUIFactory.DECIMAL_FORMATTER_00;
      else if (columnName.equals(HEADERS[5]))
         return GUIFactory.DECIMAL_FORMATTER_00;
      else if (columnName.equals(HEADERS[6]))
         return GUIFactory.DECIMAL_FORMATTER_00;
      
      return null;
   }
   
   public String[] getTooltips() {
      return TOOLTIPS;
   }
   
   public int getRowCount() {
      return Groupie.MODULE.getPileCount();
   }
   
   public int getColumnCount() {
      return HEADERS.length;
   }
   
   public String getColumnName(int columnIndex) {
      if (isValidColumnIndex(columnIndex))
         return HEADERS[columnIndex];
      else
         return null;
   }
   
   public Class<?> getColumnClass(int columnIndex) {
      if (isValidColumnIndex(columnIndex)) {
         // Column 0 reports Integer because getValueAt returns the boxed rowIndex+1 there.
         if (columnIndex == 0)
            return Integer.class;
         else
            return Double.class;
      }
      else
         return null;
   }
   
   public boolean isCellEditable(int rowIndex, int columnIndex) {
      // Only the pile number is read-only, since it is computed from the row position and has no
      // setter.
      if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
         return (columnIndex > 0);
      else
         return false;
   }
   
   public Object getValueAt(int rowIndex, int columnIndex) {
      if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
         // The number shown is the position plus one, so row 0 displays 1. The other columns fetch
         // the pile from the module again on each call.
         if (columnIndex == 0)
            return rowIndex+1;
         else if (columnIndex == 1)
            return Groupie.MODULE.getPile(rowIndex).getDeltaX();
         else if (columnIndex == 2)
            return Groupie.MODULE.getPile(rowIndex).getOmegaY();
         else if (columnIndex == 3)
            return Groupie.MODULE.getPile(rowIndex).getDeltaY();
         else if (columnIndex == 4)
            return Groupie.MODULE.getPile(rowIndex).getOmegaX();
         else if (columnIndex == 5)
            return Groupie.MODULE.getPile(rowIndex).getDeltaZ();
         else if (columnIndex == 6)
            return Groupie.MODULE.getPile(rowIndex).getOmegaZ();
      }
      
      return null;
   }
   
   public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
         // Each branch casts to Double, so a value of another type throws ClassCastException.
         // Column 0 has no branch and changes nothing.
         if (columnIndex == 1)
            Groupie.MODULE.getPile(rowIndex).setDeltaX((Double)aValue);
         else if (columnIndex == 2)
            Groupie.MODULE.getPile(rowIndex).setOmegaY((Double)aValue);
         else if (columnIndex == 3)
            Groupie.MODULE.getPile(rowIndex).setDeltaY((Double)aValue);
         else if (columnIndex == 4)
            Groupie.MODULE.getPile(rowIndex).setOmegaX((Double)aValue);
         else if (columnIndex == 5)
            Groupie.MODULE.getPile(rowIndex).setDeltaZ((Double)aValue);
         else if (columnIndex == 6)
            Groupie.MODULE.getPile(rowIndex).setOmegaZ((Double)aValue);
         // Reached for every valid column, including 0, and reports the cell as the array {row,
         // row, column}.
         fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
      }
   }
   
   public String getStringForRow(int rowIndex) {
      // Joins columns 1 to 6 with single spaces and leaves out the pile number.
      String s  = getStringForCell(rowIndex, 1);
             s += " " + getStringForCell(rowIndex, 2);
             s += " " + getStringForCell(rowIndex, 3);
             s += " " + getStringForCell(rowIndex, 4);
             s += " " + getStringForCell(rowIndex, 5);
             s += " " + getStringForCell(rowIndex, 6);
      return s;
   }
   
   public DirectTableModel.Sorter[] getAvailableSorters() {
      // An empty array, so no sort order is offered for this table.
      return new DirectTableModel.Sorter[0];
   }
   
}
