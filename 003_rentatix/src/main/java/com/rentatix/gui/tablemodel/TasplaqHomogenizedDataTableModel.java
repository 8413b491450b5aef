/*
 * Shows a list of Double arrays as a read-only table with one localized header and tooltip per
 * column, in HEADERS order. The constructor keeps the given list itself and reads it on each call,
 * so the row count and the values follow the list's current contents.
 */
package com.rentatix.gui.tablemodel;

import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.util.ArrayList;

import javax.swing.text.NumberFormatter;

public class TasplaqHomogenizedDataTableModel extends ReadOnlyDirectTableModel
{
  private static final String[] HEADERS = {
      Resource.getLabel("symbole_abscisse"),
      Resource.getLabel("symbole_ordonnee"),
      Resource.getLabel("moment_x_symbole"), Resource.getLabel("moment_y_symbole"),
      Resource.getLabel("h_equivalente"), Resource.getLabel("ei_equivalent"), Resource.getLabel("coeff_poisson_equivalent_symbole")
    };
  private static final String[] TOOLTIPS = {
      Resource.getLabel("tip_abscisses"),
      Resource.getLabel("tip_ordonnees"),
      Resource.getLabel("tip_moment_x_deshomo_symbole"), Resource.getLabel("tip_moment_y_deshomo_symbole"),
      Resource.getLabel("tip_h_equivalente"), Resource.getLabel("produit_inertie_equivalent"), Resource.getLabel("tip_coeff_poisson_equivalent_symbole")
    };

  /**
   * Each element is one row whose entries are read by column index, so every array needs at least
   * seven entries.
   */
  private final ArrayList<Double[]> _xyMxMyHeqEiNu;

  public TasplaqHomogenizedDataTableModel(ArrayList<Double[]> xyMxMyHeqEiNu)
  {
    _xyMxMyHeqEiNu = xyMxMyHeqEiNu;
  }

  /**
   * Column 5 uses the scientific formatter and columns 2 and 3 use DECIMAL_FORMATTER_0. Every
   * other name, including names that match no header, gets DECIMAL_FORMATTER_00.
   */
  public NumberFormatter getFormatterFor(String columnName)
  {
    if(columnName.equals(HEADERS[5]))
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    else if(columnName.equals(HEADERS[2]) || columnName.equals(HEADERS[3]))
      return GUIFactory.DECIMAL_FORMATTER_0;
    else
      return GUIFactory.DECIMAL_FORMATTER_00;
  }

  public String[] getTooltips()
  {
    return TOOLTIPS;
  }

  public Class<?> getColumnClass(int columnIndex)
  {
    return Double.class;
  }

  public int getColumnCount()
  {
    return HEADERS.length;
  }

  /**
   * There is no range check here, so the index must lie in 0..6.
   */
  public String getColumnName(int columnIndex)
  {
    return HEADERS[columnIndex];
  }

  public int getRowCount()
  {
    return _xyMxMyHeqEiNu.size();
  }

  /**
   * Valid indices read the stored Double from the row array directly, and out-of-range ones give
   * null.
   */
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    if(isValidColumnIndex(columnIndex) && isValidRowIndex(rowIndex))
      return _xyMxMyHeqEiNu.get(rowIndex)[columnIndex];
    else
      return null;
  }

  /**
   * Gives the same empty summary for every row.
   */
  public String getStringForRow(int rowIndex)
  {
    return "";
  }
}
