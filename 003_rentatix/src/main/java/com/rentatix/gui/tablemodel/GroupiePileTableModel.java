/*
 * Edits the list of piles in the shared Groupie.MODULE, one row per pile: its 1-based number,
 * family, X and Y coordinates, diameter, alpha, beta and TypeLiaison. Reads and writes go straight
 * to the pile objects. The row count is the module's pile count, so the movement table, which
 * reads the same module, sees the same rows and indices. A new row is made by asking the module
 * for a new pile and then filling it cell by cell. Removal captures the row's values before the
 * module drops the pile.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.Family;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.objfoxta.Pile;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;

import javax.swing.event.TableModelEvent;
import javax.swing.text.NumberFormatter;

public class GroupiePileTableModel extends DirectTableModel {
   
   private static final String[] HEADERS = {
      Resource.getLabel("numero_symbole"), 
      Resource.getLabel("famille_symbole"),
      Resource.getLabel("xp_symbole"), 
      Resource.getLabel("yp_symbole_2"), 
      Resource.getLabel("diametre_symbole_2"),
      Resource.getLabel("alpha_symbole"), 
      Resource.getLabel("beta_symbole"), 
      Resource.getLabel("kl_symbole")
   };
   
   private static final String[] TOOLTIPS = {
      Resource.getLabel("tip_numero_pieu"),
      Resource.getLabel("tip_famille_symbole"),
      Resource.getLabel("tip_xp_symbole"),
      Resource.getLabel("tip_yp_symbole_2"), 
      Resource.getLabel("tip_diametre_symbole"), 
      Resource.getLabel("tip_alpha_symbole"),
      Resource.getLabel("tip_beta_symbole"), 
      Resource.getLabel("tip_kl_symbole")
   };
   
   public GroupiePileTableModel() {
      // Eight default values, one per column, each of the type getColumnClass reports for that
      // column.
      super(new Object[]{0, Family.SANS_FAMILLE, 0.0, 0.0, 0.0, 0.0, 0.0, Pile.TypeLiaison.PIEU_ENCASTRE});
   }
   
   public NumberFormatter getFormatterFor(String columnName) {
      // X, Y and diameter get two decimals, while alpha and beta get one. The number and family
      // headers fall through to null.
      if (columnName.equals(HEADERS[2]))
         return GUIFactory.DECIMAL_FORMATTER_00;
      else if (columnName.equals(HEADERS[3]))
         return GUIFactory.DECIMAL_FORMATTER_00;
      else if (columnName.equals(HEADERS[4]))
         return GUIFactory.DECIMAL_FORMATTER_00;
      else if (columnName.equals(HEADERS[5]))
         return GUIFactory.DECIMAL_FORMATTER_0;
      else if (columnName.equals(HEADERS[6]))
         return GUIFactory.DECIMAL_FORMATTER_0;
      else if (columnName.equals(HEADERS[7]))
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
         // Columns 1 and 7 report Family and Pile.TypeLiaison, the same types setValueAt casts to.
         // Every other column after 0 is Double.
         if (columnIndex == 0)
            return Integer.class;
         else if (columnIndex == 1)
            return Family.class;
         else if (columnIndex == 7)
            return Pile.TypeLiaison.class;
         else
            return Double.class;
      }
      else
         return null;
   }
   
   public boolean isCellEditable(int rowIndex, int columnIndex) {
      // Only the pile number, which is derived from the row position, is read-only.
      if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
         return (columnIndex > 0);
      else
         return false;
   }
   
   public Object getValueAt(int rowIndex, int columnIndex) {
      if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
         if (columnIndex == 0)
            return rowIndex+1;
         else if (columnIndex == 1)
            return Groupie.MODULE.getPile(rowIndex).getFamily();
         else if (columnIndex == 2)
            return Groupie.MODULE.getPile(rowIndex).getCoordinates().getX();
         else if (columnIndex == 3)
            return Groupie.MODULE.getPile(rowIndex).getCoordinates().getY();
         else if (columnIndex == 4)
            return Groupie.MODULE.getPile(rowIndex).getDiameter();
         else if (columnIndex == 5)
            return Groupie.MODULE.getPile(rowIndex).getAlpha();
         else if (columnIndex == 6)
            return Groupie.MODULE.getPile(rowIndex).getBeta();
         else if (columnIndex == 7)
            return Groupie.MODULE.getPile(rowIndex).getTypeLiaison();
      }
      
      return null;
   }
   
   public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
         // The casts follow getColumnClass, so a value of another type throws ClassCastException.
         // Column 0 has no branch and is ignored.
         if (columnIndex == 1)
            Groupie.MODULE.getPile(rowIndex).setFamily((Family)aValue);
         else if (columnIndex == 2)
            Groupie.MODULE.getPile(rowIndex).getCoordinates().setX((Double)aValue);
         else if (columnIndex == 3)
            Groupie.MODULE.getPile(rowIndex).getCoordinates().setY((Double)aValue);
         else if (columnIndex == 4)
            Groupie.MODULE.getPile(rowIndex).setDiameter((Double)aValue);
         else if (columnIndex == 5)
            Groupie.MODULE.getPile(rowIndex).setAlpha((Double)aValue);
         else if (columnIndex == 6)
            Groupie.MODULE.getPile(rowIndex).setBeta((Double)aValue);
         else if (columnIndex == 7)
            Groupie.MODULE.getPile(rowIndex).setTypeLiaison((Pile.TypeLiaison)aValue);
         // Fired for every valid column, including 0, as {row, row, column}.
         fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
      }
   }
   
   public Object[] addRow(Object[] values) {
      // Creating the pile first makes getRowCount()-1 its index. For example, with three piles the
      // count becomes 4 and the values go into row 3.
      Groupie.MODULE.createAndAddNewPile();
      // values needs at least getColumnCount() entries, and the entry at index 0 is dropped. Each
      // setValueAt fires its own cell update before the single INSERT below.
      for (int i = 0; i < getColumnCount(); i++)
         setValueAt(values[i], getRowCount()-1, i);
      fireTableModelChanged(new int[]{getRowCount()-1, getRowCount()-1, -1, TableModelEvent.INSERT});
      return values;
   }
   
   @Override
   public Object[] removeRow(int rowIndex) {
      if (isValidRowIndex(rowIndex)) {
         // The DELETE event goes out while the pile is still present. An invalid index removes
         // nothing and returns null.
         fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, TableModelEvent.DELETE});
         // Read before removePile, so the returned array holds the removed pile's values rather
         // than those of the pile that moves into its index.
         Object[] values = getRow(rowIndex);
         Groupie.MODULE.removePile(rowIndex);
         return values;
      }
      else
         return null;
   }
   
   public String getStringForRow(int rowIndex) {
      String s = "";
      Pile pieu = Groupie.MODULE.getPile(rowIndex);
      // The family name is added in brackets only for piles whose family is not SANS_FAMILLE.
      // Columns 2 to 7 follow, separated by spaces.
      if (pieu.getFamily() != Family.SANS_FAMILLE)
         s += "[" + pieu.getFamilyName() + "] ";
      s += getStringForCell(rowIndex, 2);
      s += " " + getStringForCell(rowIndex, 3);
      s += " " + getStringForCell(rowIndex, 4);
      s += " " + getStringForCell(rowIndex, 5);
      s += " " + getStringForCell(rowIndex, 6);
      s += " " + getStringForCell(rowIndex, 7);
      return s;
   }
   
   public DirectTableModel.Sorter[] getAvailableSorters() {
      // No sort order is offered for this table.
      return new DirectTableModel.Sorter[0];
   }
   
}
