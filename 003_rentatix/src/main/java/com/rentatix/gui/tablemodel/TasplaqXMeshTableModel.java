/*
 * Table model showing one row per X zone of the module plate's mesh: a 1-based zone number, the
 * zone length and its subdivision count. Reads and edits go straight to the mesh. After a
 * subdivision edit, an added row or a removed row, checkMesh re-clamps the plate's zones, and then
 * listeners are notified through fireTableModelChanged.
 */
package com.rentatix.gui.tablemodel;

import com.garralix.GUIFactory;
import com.rentatix.metier.module.Tasplaq;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;

import javax.swing.text.NumberFormatter;

@SuppressWarnings("serial")
public class TasplaqXMeshTableModel extends AbstractTasplaqMeshTableModel
{
 private static final String[] HEADERS = new String[] { Resource.getLabel("zone_symbole"), Resource.getLabel("longueur_symbole"), Resource.getLabel("nb_subdivisions_symbole") };
 private static final String[] TOOLTIPS = new String[] { Resource.getLabel("tip_zone_symbole"), Resource.getLabel("tip_longueur_symbole"), Resource.getLabel("tip_nb_subdivisions_maillage_symbole") };

 @Override
 public NumberFormatter getFormatterFor(String columnName)
 {
  // Columns are matched by header label, and only the length column gets the two-decimal
  // formatter.
  if (columnName.equals(HEADERS[1]))
   return GUIFactory.DECIMAL_FORMATTER_00;
  return null;
 }

 @Override
 public String[] getTooltips()
 {
  return TOOLTIPS;
 }

 @Override
 public int getRowCount()
 {
  try
  {
   // Any null along the module, plate and mesh chain ends in the catch, giving an empty table
   // instead of an error.
   return Tasplaq.MODULE.getPlate().getMesh().getXZonesCount();
  }
  catch (NullPointerException e)
  {
   return 0;
  }
 }

 @Override
 public int getColumnCount()
 {
  return HEADERS.length;
 }

 @Override
 public String getColumnName(int columnIndex)
 {
  if (isValidColumnIndex(columnIndex))
   return HEADERS[columnIndex];
  return null;
 }

 @Override
 public Class<?> getColumnClass(int columnIndex)
 {
  // Columns 0 and 2 are Integer, column 1 is Double, and an out-of-range index gives null.
  if (isValidColumnIndex(columnIndex))
  {
   if (columnIndex == 0 || columnIndex == 2) { return Integer.class; }
  }
  else
  {
   return null;
  }
  return Double.class;
 }

 @Override
 public boolean isCellEditable(int rowIndex, int columnIndex)
 {
  if ((isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)))
  {
   // The zone number is derived from the row index, so only the length and subdivision count are
   // editable.
   if (columnIndex > 0) { return true; }
  }
  return false;
 }

 @Override
 public Object getValueAt(int rowIndex, int columnIndex)
 {
  if ((isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)))
  {
   if (columnIndex == 0)
    return (int) (rowIndex + 1);
   else if (columnIndex == 1) { return Tasplaq.MODULE.getPlate().getMesh().getXLengthAt(rowIndex); }
   else if (columnIndex == 2) { return Tasplaq.MODULE.getPlate().getMesh().getXSubdivisionsCountAt(rowIndex); }
  }
  return null;
 }

 @Override
 public void setValueAt(Object aValue, int rowIndex, int columnIndex)
 {
  if ((isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)))
  {
   if (columnIndex == 1)
   {
    // The cast throws on a non-Double value. A length of zero or less is stored as 1.0, so -2.5
    // becomes 1.0, and no re-clamp follows a length edit.
    double value = (Double) aValue;
    if (value <= 0.0)
     Tasplaq.MODULE.getPlate().getMesh().setXLengthAt(rowIndex, 1.0);
    else
     Tasplaq.MODULE.getPlate().getMesh().setXLengthAt(rowIndex, value);
   }
   else if (columnIndex == 2)
   {
    int value = (Integer) aValue;
    // A count below 1 is stored as 1, so 0 becomes 1; checkMesh then trims the zones to the new
    // grid.
    if (value < 1)
     Tasplaq.MODULE.getPlate().getMesh().setXSubdivisionsCountAt(rowIndex, 1);
    else
     Tasplaq.MODULE.getPlate().getMesh().setXSubdivisionsCountAt(rowIndex, value);
    checkMesh();
   }
   fireTableModelChanged(rowIndex, rowIndex, columnIndex);
  }
 }

 @Override
 public Object[] addRow(Object[] values)
 {
  // values[0] is ignored; the zone is appended, so its row is the last one once added.
  Tasplaq.MODULE.getPlate().getMesh().addXZone((Double) values[1], (Integer) values[2]);
  checkMesh();
  fireTableModelChanged(getRowCount() - 1, getRowCount() - 1, -1, 1);
  return values;
 }

 @Override
 public Object[] removeRow(int rowIndex)
 {
  if (isValidRowIndex(rowIndex))
  {
   // The row is read before removal so that the removed values can be returned.
   Object[] objects = getRow(rowIndex);
   Tasplaq.MODULE.getPlate().getMesh().removeXZoneAt(rowIndex);
   checkMesh();
   fireTableModelChanged(rowIndex, rowIndex, -1, -1);
   return objects;
  }
  else
   return null;
 }

 @Override
 public String getStringForRow(int rowIndex)
 {
  String s = getStringForCell(rowIndex, 1);
  s += " " + getStringForCell(rowIndex, 2);
  return s;
 }

 @Override
 public DirectTableModel.Sorter[] getAvailableSorters()
 {
  return new DirectTableModel.Sorter[] {};
 }
}
