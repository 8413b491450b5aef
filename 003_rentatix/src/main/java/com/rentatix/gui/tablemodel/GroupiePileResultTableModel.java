/*
 * Shows the pile results held by the GroupieSCIDecoder given at construction, one result record
 * per row, read through decoder.getPileResult on every call. Each row carries the load-case number
 * and the pile number, then six values in the order Tx, My, Ty, Mx, Tz, Mz. That order is fixed by
 * the shared indices of HEADERS, TOOLTIPS and getValueAt. The model defines no setter. Its row
 * count follows decoder.getPileResultsCount, so the table reflects whatever the decoder currently
 * holds.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.GroupieSCIDecoder;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import javax.swing.text.NumberFormatter;

public class GroupiePileResultTableModel extends ReadOnlyDirectTableModel {
   
   /**
    * Kept for the model's lifetime, and every row count and cell value is asked of it anew.
    */
   private final GroupieSCIDecoder decoder;
   
   public GroupiePileResultTableModel(GroupieSCIDecoder decoder) {
      this.decoder = decoder;
   }
   
   private static final String[] HEADERS = {
      Resource.getLabel("numero_cas_charge"), 
      Resource.getLabel("numero_pieu"),
      Resource.getLabel("tx_effort_tete_symbole"), 
      Resource.getLabel("my_effort_tete_symbole"), 
      Resource.getLabel("ty_effort_tete_symbole"),
      Resource.getLabel("mx_effort_tete_symbole"), 
      Resource.getLabel("tz_effort_tete_symbole"),
      Resource.getLabel("mz_effort_tete_symbole")
   };
   
   private static final String[] TOOLTIPS = {
      Resource.getLabel("tip_numero_cas_charge"),
      Resource.getLabel("tip_numero_pieu"),
      Resource.getLabel("tip_tx_effort_tete_symbole"),
      Resource.getLabel("tip_my_effort_tete_symbole"),
      Resource.getLabel("tip_ty_effort_tete_symbole"),
      Resource.getLabel("tip_mx_effort_tete_symbole"),
      Resource.getLabel("tip_tz_effort_tete_symbole"),
      Resource.getLabel("tip_mz_effort_tete_symbole")
   };
   
   public NumberFormatter getFormatterFor(String columnName) {
      // The six value columns get the two-decimal formatter. The case-number and pile-number
      // headers fall through to null, and a null name throws.
      if (columnName.equals(HEADERS[2]))
         return GUIFactory.DECIMAL_FORMATTER_00;
      else if (columnName.equals(HEADERS[3]))
         return GUIFactory.DECIMAL_FORMATTER_00;
      else if (columnName.equals(HEADERS[4]))
         return GUIFactory.DECIMAL_FORMATTER_00;
      else if (columnName.equals(HEADERS[5]))
         return GUIFactory.DECIMAL_FORMATTER_00;
      else if (columnName.equals(HEADERS[6]))
         return GUIFactory.DECIMAL_FORMATTER_00;
      else if (columnName.equals(HEADERS[7]))
         return GUIFactory.DECIMAL_FORMATTER_00;
      
      return null;
   }
   
   public String[] getTooltips() {
      return TOOLTIPS;
   }
   
   public int getRowCount() {
      return decoder.getPileResultsCount();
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
         // The case number and the pile number both come back as Integer, and the rest as Double.
         if (columnIndex < 2)
            return Integer.class;
         else
            return Double.class;
      }
      else
         return null;
   }
   
   public Object getValueAt(int rowIndex, int columnIndex) {
      if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
         // The record is fetched again for each cell, and the row index is passed straight to the
         // decoder as its result index.
         if (columnIndex == 0)
            return decoder.getPileResult(rowIndex).getCaseNumber();
         else if (columnIndex == 1)
            return decoder.getPileResult(rowIndex).getPileNumber();
         else if (columnIndex == 2)
            return decoder.getPileResult(rowIndex).getTx();
         else if (columnIndex == 3)
            return decoder.getPileResult(rowIndex).getMy();
         else if (columnIndex == 4)
            return decoder.getPileResult(rowIndex).getTy();
         else if (columnIndex == 5)
            return decoder.getPileResult(rowIndex).getMx();
         else if (columnIndex == 6)
            return decoder.getPileResult(rowIndex).getTz();
         else if (columnIndex == 7)
            return decoder.getPileResult(rowIndex).getMz();
      }
      
      return null;
   }
   
   public String getStringForRow(int rowIndex) {
      String s = "";
      return s;
   }
   
}
