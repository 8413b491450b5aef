/*
 * Exposes the module's external loads as an editable table whose layout depends on the plate mode.
 * In 3D it has eight columns (number, x, y, z, length, width, orientation, density), plus a ninth
 * group column while hasGroup() is true. In 2D it has five (number, x, z, width, density). Every
 * getter and setter re-reads the mode and the loads from Tasplaq.MODULE on each call, so column
 * count, names, classes and cell meanings shift together as soon as the mode or group assignments
 * change. Edits go straight onto the load objects and each change is announced through
 * fireTableModelChanged.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.ProducibleSet;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.objfoxta.ChargeHorizontale;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

import java.util.Comparator;

import javax.swing.text.NumberFormatter;

public class TasplaqExternalLoadTableModel extends AbstractTasplaqTableModel implements DynamicDirectTableModel
{
  /**
   * Labels for the 3D layout. Their order fixes the column indices that getValueAt and setValueAt
   * use, and getFormatterFor matches column names against entries 1 to 7.
   */
  private static final String[] HEADERS_3D = {
      Resource.getLabel("charge_num_symbole"),
      Resource.getLabel("x_charge_symbole"), Resource.getLabel("y_charge_symbole"), Resource.getLabel("z_charge_symbole"),
      Resource.getLabel("longueur_charge_symbole"), Resource.getLabel("largeur_charge_symbole"),
      Resource.getLabel("orientation_r_symbole"), Resource.getLabel("densite_charge_symbole")
    };
  private static final String[] TOOLTIPS_3D = {
      Resource.getLabel("tip_charge_symbole"),
      Resource.getLabel("tip_x_charge_symbole"), Resource.getLabel("tip_y_charge_symbole"), Resource.getLabel("tip_z_charge_symbole"),
      Resource.getLabel("tip_longueur_charge_symbole"), Resource.getLabel("tip_largeur_charge_symbole"),
      Resource.getLabel("tip_orientation_symbole"), Resource.getLabel("tip_densite_charge_symbole")
    };
  /**
   * The 3D headers plus the group column at index 8, used only while hasGroup() is true.
   */
  private static final String[] HEADERS_3D_WITH_GROUP = {
      Resource.getLabel("charge_num_symbole"),
      Resource.getLabel("x_charge_symbole"), Resource.getLabel("y_charge_symbole"), Resource.getLabel("z_charge_symbole"),
      Resource.getLabel("longueur_charge_symbole"), Resource.getLabel("largeur_charge_symbole"),
      Resource.getLabel("orientation_r_symbole"), Resource.getLabel("densite_charge_symbole"), Resource.getLabel("groupe_symbole")
    };
  private static final String[] TOOLTIPS_3D_WITH_GROUP = {
      Resource.getLabel("tip_charge_symbole"),
      Resource.getLabel("tip_x_charge_symbole"), Resource.getLabel("tip_y_charge_symbole"), Resource.getLabel("tip_z_charge_symbole"),
      Resource.getLabel("tip_longueur_charge_symbole"), Resource.getLabel("tip_largeur_charge_symbole"),
      Resource.getLabel("tip_orientation_symbole"), Resource.getLabel("tip_densite_charge_symbole"), Resource.getLabel("tip_groupe_symbole")
    };

  /**
   * 2D layout: x at 1, z at 2, width at 3 (read and written as the load's XLength) and density at
   * 4. Index 3 is the one label getFormatterFor checks separately.
   */
  private static final String[] HEADERS_2D = {
      Resource.getLabel("charge_num_symbole"),
      Resource.getLabel("x_charge_symbole"), Resource.getLabel("z_charge_symbole"),
      Resource.getLabel("largeur_charge_2_symbole"), Resource.getLabel("densite_charge_symbole")
    };
  private static final String[] TOOLTIPS_2D = {
      Resource.getLabel("tip_charge_symbole"),
      Resource.getLabel("tip_x_charge_symbole"), Resource.getLabel("tip_z_charge_symbole"),
      Resource.getLabel("tip_largeur_charge_symbole"), Resource.getLabel("tip_densite_charge_symbole")
    };

  public TasplaqExternalLoadTableModel()
  {
    // The provider supplies default values for a new row, sized to the current layout so that
    // addRow can copy one value per column.
    super(new DirectTableModel.NewRowProvider()
          {
            public Object[] getNewRow()
            {
              // Picks the array shape that matches getColumnCount: nine values in 3D with groups,
              // eight in 3D without, five in 2D. Length and width start at 1.0, the group cell
              // starts empty (meaning no group), and the 2D 1.0 is the width.
              if(Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
                if(hasGroup())
                  return new Object[]
                      {
                        0,
                        0.0, 0.0, 0.0,
                        1.0, 1.0,
                        0.0, 0.0,
                        ""
                      };
                else
                  return new Object[]
                      {
                        0,
                        0.0, 0.0, 0.0,
                        1.0, 1.0,
                        0.0, 0.0
                      };
              else
                return new Object[]
                      {
                        0,
                        0.0, 0.0, 1.0, 0.0
                      };
            }
          });
  }

  /**
   * Decides whether the group column is shown: false whenever the mode is usable in 2D, otherwise
   * true as soon as one load carries a nonzero producible set serial, zero meaning ungrouped. It
   * scans the loads on every call, so each layout query costs a pass over the list.
   */
  private static boolean hasGroup()
  {
    if(Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq2D())
      return false;

    for(int i = 0 ; i < Tasplaq.MODULE.getExternalLoadsGroup().getLoadsCount() ; i++)
      if(Tasplaq.MODULE.getExternalLoad(i).getProducibleSetSerial() != 0)
        return true;
    return false;
  }

  /**
   * All coordinate, size, orientation and density columns get DECIMAL_FORMATTER_00. The 2D headers
   * other than width already appear among the 3D entries, so only HEADERS_2D[3] needs its own
   * test; number and group columns get null.
   */
  public NumberFormatter getFormatterFor(String columnName)
  {
    if(columnName.equals(HEADERS_3D[1]))
      return GUIFactory.DECIMAL_FORMATTER_00;
    else if(columnName.equals(HEADERS_3D[2]))
      return GUIFactory.DECIMAL_FORMATTER_00;
    else if(columnName.equals(HEADERS_3D[3]))
      return GUIFactory.DECIMAL_FORMATTER_00;
    else if(columnName.equals(HEADERS_3D[4]))
      return GUIFactory.DECIMAL_FORMATTER_00;
    else if(columnName.equals(HEADERS_3D[5]))
      return GUIFactory.DECIMAL_FORMATTER_00;
    else if(columnName.equals(HEADERS_3D[6]))
      return GUIFactory.DECIMAL_FORMATTER_00;
    else if(columnName.equals(HEADERS_3D[7]))
      return GUIFactory.DECIMAL_FORMATTER_00;
    else if(columnName.equals(HEADERS_2D[3]))
      return GUIFactory.DECIMAL_FORMATTER_00;
    else
      return null;
  }

  /**
   * Returns the tooltip array for the same layout getColumnCount chooses, so tooltips line up
   * index by index with the headers.
   */
  public String[] getTooltips()
  {
    if(Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
      if(hasGroup())
        return TOOLTIPS_3D_WITH_GROUP;
      else
        return TOOLTIPS_3D;
    else
      return TOOLTIPS_2D;
  }

  /**
   * A NullPointerException anywhere in the module lookup is taken to mean there are no loads, so
   * the table shows zero rows instead of failing.
   */
  public int getRowCount()
  {
    try
    {
      return Tasplaq.MODULE.getExternalLoadsCount();
    } catch(NullPointerException e)
    {
      return 0;
    }
  }

  public int getColumnCount()
  {
    if(Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
      if(hasGroup())
        return HEADERS_3D_WITH_GROUP.length;
      else
        return HEADERS_3D.length;
    else
      return HEADERS_2D.length;
  }

  /**
   * Indices outside the current layout yield null.
   */
  public String getColumnName(int columnIndex)
  {
    if(isValidColumnIndex(columnIndex))
      if(Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
        if(hasGroup())
          return HEADERS_3D_WITH_GROUP[columnIndex];
        else
          return HEADERS_3D[columnIndex];
      else
        return HEADERS_2D[columnIndex];
    else
      return null;
  }

  /**
   * The group column, last when shown, holds String values so that an empty string can stand for
   * no group. Column 0 is the Integer row number and every other column is Double; for example, in
   * 3D with groups index 8 is String and 1..7 are Double.
   */
  public Class<?> getColumnClass(int columnIndex)
  {
    if(isValidColumnIndex(columnIndex))
      if(hasGroup() && columnIndex == getColumnCount() - 1)
        return String.class;
      else if(columnIndex == 0)
        return Integer.class;
      else
        return Double.class;
    else
      return null;
  }

  /**
   * Only the physical values are editable: the row number is derived from the position. The group
   * column is not editable here, although setValueAt accepts it, which is how addRow fills it.
   */
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
      if(hasGroup())
        return columnIndex > 0 && columnIndex < getColumnCount() - 1;
      else
        return columnIndex > 0;
    else
      return false;
  }

  /**
   * Maps a column index to a load property according to the mode, so the same index means
   * different data: index 2 is y in 3D but z in 2D, and index 4 is length in 3D but density in 2D.
   * Column 0 shows the 1-based position, so row index 0 displays 1.
   */
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
      if(columnIndex == 0)
        return rowIndex + 1;
      else if(columnIndex == 1)
        return Tasplaq.MODULE.getExternalLoad(rowIndex).getCoordinates().getX();
      else if(columnIndex == 2)
      {
        if(Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
          return Tasplaq.MODULE.getExternalLoad(rowIndex).getCoordinates().getY();
        else
          return Tasplaq.MODULE.getExternalLoad(rowIndex).getCoordinates().getZ();
      } else if(columnIndex == 3)
      {
        if(Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
          return Tasplaq.MODULE.getExternalLoad(rowIndex).getCoordinates().getZ();
        else
          return Tasplaq.MODULE.getExternalLoad(rowIndex).getXLength();
      } else if(columnIndex == 4)
      {
        if(Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
          return Tasplaq.MODULE.getExternalLoad(rowIndex).getXLength();
        else
          return Tasplaq.MODULE.getExternalLoad(rowIndex).getCharge();
      } else if(columnIndex == 5 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
        return Tasplaq.MODULE.getExternalLoad(rowIndex).getYWidth();
      else if(columnIndex == 6 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
        return Tasplaq.MODULE.getExternalLoad(rowIndex).getOrientation();
      else if(columnIndex == 7 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
        return Tasplaq.MODULE.getExternalLoad(rowIndex).getCharge();
      else if(columnIndex == 8)
      {
        // The group cell shows the set's 1-based position in the loads group, found from the
        // stored serial, while a serial of 0 gives an empty string. For example, a load whose set
        // sits at index 2 shows "3".
        long serial = Tasplaq.MODULE.getExternalLoad(rowIndex).getProducibleSetSerial();
        if(serial != 0)
          return "" + (Tasplaq.MODULE.getExternalLoadsGroup().getIndexOfProducibleSet(Tasplaq.MODULE.getExternalLoadsGroup().getProducibleSet(serial)) + 1);
        else
          return "";
      } else
        return null;
    else
      return null;
  }

  /**
   * Writes a cell back onto the load object, mirroring getValueAt's mode-dependent mapping;
   * numeric cells must arrive as Double because of the casts. A column 0 write changes nothing but
   * still triggers the notification.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
    {
      if(columnIndex == 1)
        Tasplaq.MODULE.getExternalLoad(rowIndex).getCoordinates().setX((Double) aValue);
      else if(columnIndex == 2)
      {
        if(Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
          Tasplaq.MODULE.getExternalLoad(rowIndex).getCoordinates().setY((Double) aValue);
        else
          Tasplaq.MODULE.getExternalLoad(rowIndex).getCoordinates().setZ((Double) aValue);
      } else if(columnIndex == 3)
      {
        if(Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
          Tasplaq.MODULE.getExternalLoad(rowIndex).getCoordinates().setZ((Double) aValue);
        else
          Tasplaq.MODULE.getExternalLoad(rowIndex).setXLength((Double) aValue);
      } else if(columnIndex == 4)
      {
        if(Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
          Tasplaq.MODULE.getExternalLoad(rowIndex).setXLength((Double) aValue);
        else
          Tasplaq.MODULE.getExternalLoad(rowIndex).setCharge((Double) aValue);
      } else if(columnIndex == 5 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
        Tasplaq.MODULE.getExternalLoad(rowIndex).setYWidth((Double) aValue);
      else if(columnIndex == 6 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
        Tasplaq.MODULE.getExternalLoad(rowIndex).setOrientation((Double) aValue);
      else if(columnIndex == 7 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
        Tasplaq.MODULE.getExternalLoad(rowIndex).setCharge((Double) aValue);
      else if(columnIndex == 8)
      {
        // The group text is the 1-based number that getValueAt shows: empty clears the group, and
        // "2" selects the set at index 1.
        String s = (String) aValue;
        if(s.isEmpty())
          Tasplaq.MODULE.getExternalLoad(rowIndex).setProducibleSetSerial(0);
        else
        {
          int index = Integer.parseInt(s) - 1;
          ProducibleSet producibleSet = Tasplaq.MODULE.getExternalLoadsGroup().getProducibleSet(index);
          // An index with no matching set is logged together with the set count, and the load is
          // left ungrouped rather than keeping its old serial.
          if(producibleSet != null)
            Tasplaq.MODULE.getExternalLoad(rowIndex).setProducibleSetSerial(producibleSet.getSerial());
          else
          {
            Common.getLogger().warn("An invalid producible set index was used ("
                                    + index + "/" + Tasplaq.MODULE.getExternalLoadsGroup().getProducibleSetsCount() + ")");
            Tasplaq.MODULE.getExternalLoad(rowIndex).setProducibleSetSerial(0);
          }
        }
      }

      // Notifies listeners with the edited row, given twice, and the column after every call with
      // valid indices.
      fireTableModelChanged(new int[]
            {
              rowIndex, rowIndex, columnIndex
            });
    }
  }

  /**
   * Builds a space-separated summary from the formatted cells in display order: x y z length width
   * orientation density in 3D, or x z width density in 2D. In 3D, a grouped load also gets the
   * localized group label and number in parentheses. Indices are switched per mode because 2D has
   * no y, YWidth or orientation columns.
   */
  public String getStringForRow(int rowIndex)
  {
    String s = getStringForCell(rowIndex, 1);
    if(Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
      s = s + " " + getStringForCell(rowIndex, 2);
    s = s + " " + getStringForCell(rowIndex, Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D() ? 3 : 2);
    s = s + " " + getStringForCell(rowIndex, Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D() ? 4 : 3);
    if(Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
    {
      s = s + " " + getStringForCell(rowIndex, 5);
      s = s + " " + getStringForCell(rowIndex, 6);
    }
    s = s + " " + getStringForCell(rowIndex, Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D() ? 7 : 4);
    if(Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
    {
      long serial = Tasplaq.MODULE.getExternalLoad(rowIndex).getProducibleSetSerial();
      if(serial != 0)
        s = s + " (" + Resource.getLabel("groupe_n") + (Tasplaq.MODULE.getExternalLoadsGroup().getIndexOfProducibleSet(Tasplaq.MODULE.getExternalLoadsGroup().getProducibleSet(serial)) + 1) + ")";
    }
    return s;
  }

  /**
   * Appends a load built with default values, then copies the supplied values onto the new last
   * row through setValueAt, so values needs at least getColumnCount() entries in the current
   * layout order. Each setValueAt fires its own event before the final row-level notification, and
   * the passed array is returned as given.
   */
  public Object[] addRow(Object[] values)
  {
    Tasplaq.MODULE.addExternalLoad(new ChargeHorizontale("", new PointXYZ(), 1.0, 1.0, 0.0, 0.0, true));
    for(int i = 0 ; i < getColumnCount() ; i++)
      setValueAt(values[i], getRowCount() - 1, i);
    fireTableModelChanged(new int[]
          {
            getRowCount() - 1, getRowCount() - 1, -1, 1
          });
    return values;
  }

  /**
   * The notification is fired and the row captured with getRow while the load still exists, so
   * listeners and the returned array both see the load being removed. An invalid index returns
   * null and leaves the list untouched.
   */
  public Object[] removeRow(int rowIndex)
  {
    if(isValidRowIndex(rowIndex))
    {
      fireTableModelChanged(new int[]
            {
              rowIndex, rowIndex, -1, -1
            });
      Object[] values = getRow(rowIndex);
      Tasplaq.MODULE.removeExternalLoad(rowIndex);
      return values;
    } else
      return null;
  }

  /**
   * The group sorter is offered only while the group column is shown, since it sorts column 8;
   * otherwise an empty array is returned.
   */
  public DirectTableModel.Sorter[] getAvailableSorters()
  {
    if(hasGroup())
      return new DirectTableModel.Sorter[]
            {
              new DirectTableModel.Sorter()
              {
                public String getName()
                {
                  return Resource.getLabel("trier_groupes_croissants");
                }

                public int getColumnToSort()
                {
                  return 8;
                }

                public Comparator<Object> getComparator()
                {
                  return new Comparator<Object>()
                  {
                    // Compares group cells by number, counting an empty cell as -1 so that
                    // ungrouped loads come first. For example, "" against "2" gives -1 - 1 = -2,
                    // placing "" before "2".
                    public int compare(Object o1, Object o2)
                    {
                      String s1 = (String) o1;
                      String s2 = (String) o2;
                      int i1, i2;
                      if(s1.isEmpty())
                        i1 = -1;
                      else
                        i1 = Integer.parseInt(s1) - 1;
                      if(s2.isEmpty())
                        i2 = -1;
                      else
                        i2 = Integer.parseInt(s2) - 1;
                      return (i1 - i2);
                    }
                  };
                }
              }
            };
    else
      return new DirectTableModel.Sorter[0];
  }
}
