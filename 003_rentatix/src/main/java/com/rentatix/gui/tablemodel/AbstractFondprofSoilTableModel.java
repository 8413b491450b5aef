/*
 * Presents the soil layers of the current Fondprof variant's terrain as table rows, with one
 * column per layer property. Headers, tooltips and the meaning of columns 6 and 7 switch between a
 * pressiometric and a penetrometric layout, depending on the variant. This class keeps no row data
 * of its own: every read and write goes to getVariant().getTerrain() at call time. Cell edits and
 * row changes are reported through fireTableModelChanged with an int array. Adding a row first
 * creates the layer in the terrain, then fills its cells through setValueAt.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Fondprof;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

public abstract class AbstractFondprofSoilTableModel extends AbstractVariantedTableModel<Fondprof.FondprofVariant>
{
  /**
   * Pressiometric headers. The trailing numbers are the column indexes that getValueAt and
   * setValueAt switch on.
   */
  private static final String[] HEADERS_PRESSIO =
  {
    Resource.getLabel("numero_symbole"),                     //0
    Resource.getLabel("nom_symbole"),                        //1
    Resource.getLabel("couleur_symbole"),                    //2
    Resource.getLabel("cote_base_symbole"),                  //3
    Resource.getLabel("frottement_lateral_unitaire_symbole"),//4
    Resource.getLabel("coeff_rho_s"),                        //5
    Resource.getLabel("pression_limite_nette_symbole"),      //6
    Resource.getLabel("facteur_portance_symbole"),           //7
    Resource.getLabel("coeff_rho_p"),                        //8
  };
  
  /**
   * Tooltips in the same order as HEADERS_PRESSIO, so index i describes column i.
   */
  private static final String[] TOOLTIPS_PRESSIO =
  {
    Resource.getLabel("tip_numero_symbole"),                     //0
    Resource.getLabel("tip_nom_symbole"),                        //1
    Resource.getLabel("tip_couleur_symbole"),                    //2
    Resource.getLabel("tip_cote_base_symbole"),                  //3
    Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),//4
    Resource.getLabel("tip_coeff_rho_s"),                        //5
    Resource.getLabel("tip_pression_limite_nette_symbole"),      //6
    Resource.getLabel("tip_facteur_portance_symbole"),           //7
    Resource.getLabel("tip_coeff_rho_p"),                        //8
  };

  /**
   * Penetrometric headers. They hold the same labels as HEADERS_PRESSIO except at indexes 6 and 7.
   */
  private static final String[] HEADERS_PENETRO =
  {
    Resource.getLabel("numero_symbole"),                     //0
    Resource.getLabel("nom_symbole"),                        //1
    Resource.getLabel("couleur_symbole"),                    //2
    Resource.getLabel("cote_base_symbole"),                  //3
    Resource.getLabel("frottement_lateral_unitaire_symbole"),//4
    Resource.getLabel("coeff_rho_s"),                        //5
    Resource.getLabel("resistance_pointe_penetro"),          //6
    Resource.getLabel("facteur_kc"),                         //7
    Resource.getLabel("coeff_rho_p"),                        //8
  };

  /**
   * Tooltips in the same order as HEADERS_PENETRO.
   */
  private static final String[] TOOLTIPS_PENETRO =
  {
    Resource.getLabel("tip_numero_symbole"),                     //0
    Resource.getLabel("tip_nom_symbole"),                        //1
    Resource.getLabel("tip_couleur_symbole"),                    //2
    Resource.getLabel("tip_cote_base_symbole"),                  //3
    Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),//4
    Resource.getLabel("tip_coeff_rho_s"),                        //5
    Resource.getLabel("tip_resistance_pointe_penetro"),          //6
    Resource.getLabel("tip_facteur_kc"),                         //7
    Resource.getLabel("tip_coeff_rho_p"),                        //8
  };

  protected AbstractFondprofSoilTableModel(NewRowProvider newRowProvider, VariantProvider<Fondprof.FondprofVariant> variantProvider)
  {
    super(newRowProvider, variantProvider);
  }

  @Override
  public NumberFormatter getFormatterFor(String columnName)
  {
    // Columns are matched by header text, not by index, so the formatter depends on Resource
    // labels being distinct. Columns 0 to 2 fall through to null.
    if (columnName.equals(HEADERS_PRESSIO[3])) return(GUIFactory.DECIMAL_FORMATTER_00);
    if (columnName.equals(HEADERS_PRESSIO[4])) return(GUIFactory.DECIMAL_FORMATTER_00);
    if (columnName.equals(HEADERS_PRESSIO[5])) return(GUIFactory.DECIMAL_FORMATTER_00);
    if (columnName.equals(HEADERS_PRESSIO[6])) return(GUIFactory.DECIMAL_FORMATTER_00);
    if (columnName.equals(HEADERS_PRESSIO[7])) return(GUIFactory.DECIMAL_FORMATTER_00);
    if (columnName.equals(HEADERS_PRESSIO[8])) return(GUIFactory.DECIMAL_FORMATTER_00);

    // Labels 3, 4, 5 and 8 are identical to the pressiometric ones above, so in this block only 6
    // and 7 can add new matches.
    if (columnName.equals(HEADERS_PENETRO[3])) return(GUIFactory.DECIMAL_FORMATTER_00);
    if (columnName.equals(HEADERS_PENETRO[4])) return(GUIFactory.DECIMAL_FORMATTER_00);
    if (columnName.equals(HEADERS_PENETRO[5])) return(GUIFactory.DECIMAL_FORMATTER_00);
    if (columnName.equals(HEADERS_PENETRO[6])) return(GUIFactory.DECIMAL_FORMATTER_00);
    if (columnName.equals(HEADERS_PENETRO[7])) return(GUIFactory.DECIMAL_FORMATTER_00);
    if (columnName.equals(HEADERS_PENETRO[8])) return(GUIFactory.DECIMAL_FORMATTER_00);

    return(null);
  }

  @Override
  public String[] getTooltips()
  {
    return(getVariant().isPressio() ? TOOLTIPS_PRESSIO : TOOLTIPS_PENETRO);
  }

  @Override
  public int getRowCount()
  {
    // One row per soil layer in the terrain.
    return(getVariant().getTerrain().getSoilLayerCount());
  }

  @Override
  public int getColumnCount()
  {
    return(getVariant().isPressio() ? HEADERS_PRESSIO.length : HEADERS_PENETRO.length);
  }

  @Override
  public String getColumnName(int columnIndex)
  {
    // An out-of-range index yields null rather than an exception.
    if (!isValidColumnIndex(columnIndex)) return(null);

    return(getVariant().isPressio() ? HEADERS_PRESSIO[columnIndex] : HEADERS_PENETRO[columnIndex]);
  }

  @Override
  public Class<?> getColumnClass(int columnIndex)
  {
    if (!isValidColumnIndex(columnIndex)) return(null);

    // From column 3 onward every column is Double, which matches the (Double) casts in setValueAt.
    if (columnIndex == 0)
    {
      return(Integer.class);
    }
    else if (columnIndex == 1)
    {
      return(String.class);
    }
    else if (columnIndex == 2)
    {
      return(Color.class);
    }
    else
    {
      return(Double.class);
    }
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) return (false);

    // A database-synchronized variant keeps every column read-only except the base elevation.
    if (getVariant().isDatabaseSynchronized())
    {
      //Donne accès à la côte de la base de la couche (3)
      if (columnIndex == 3) return(true);
      return(false);
    }

    // Column 0 is never editable because its number is derived from the row position.
    return(columnIndex > 0);
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) return(null);

    boolean isPressio = getVariant().isPressio();
    Terrain terrain = getVariant().getTerrain();

    if (columnIndex == 0)
    {
      // This is a 1-based display number computed from the row index. setValueAt has no branch for
      // column 0, so writes to it are ignored.
      return(rowIndex + 1);
    }
    else if (columnIndex == 1)
    {
      return(terrain.getSoilLayerAt(rowIndex).getName());
    }
    else if (columnIndex == 2)
    {
      return(terrain.getSoilLayerAt(rowIndex).getColor());
    }
    else if (columnIndex == 3)
    {
      // The base elevation comes from the terrain's cotation list, not from the layer object.
      // getStringForRow uses the previous row's value as this layer's top.
      return(terrain.getCotationAt(rowIndex));
    }
    else if (columnIndex == 4)
    {
      return(terrain.getSoilLayerAt(rowIndex).getLateralFriction());
    }
    else if (columnIndex == 5)
    {
      return(terrain.getSoilLayerAt(rowIndex).getRhoS());
    }
    else if (columnIndex == 6)
    {
      // The same index reads a different layer property depending on the variant. Changing the
      // variant therefore changes what columns 6 and 7 show for the same row.
      return(isPressio ?
             terrain.getSoilLayerAt(rowIndex).getLimitPressure() :
             terrain.getSoilLayerAt(rowIndex).getPenetrometricalPointResistance());
    }
    else if (columnIndex == 7)
    {
      return(isPressio ?
             terrain.getSoilLayerAt(rowIndex).getPressiometricalBearingCoefficient() :
             terrain.getSoilLayerAt(rowIndex).getPenetrometricalBearingCoefficient());
    }
    else if (columnIndex == 8)
    {
      return(terrain.getSoilLayerAt(rowIndex).getRhoP());
    }

    return(null);
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) return;

    boolean isPressio = getVariant().isPressio();

    if (columnIndex == 1)
    {
      getVariant().getTerrain().getSoilLayerAt(rowIndex).setName((String)aValue);
    }
    else if (columnIndex == 2)
    {
      getVariant().getTerrain().getSoilLayerAt(rowIndex).setColor((Color)aValue);
    }
    else if (columnIndex == 3)
    {
      getVariant().getTerrain().setCotationAt(rowIndex, (Double)aValue);
    }
    else if (columnIndex == 4)
    {
      getVariant().getTerrain().getSoilLayerAt(rowIndex).setLateralFriction((Double)aValue);
    }
    else if (columnIndex == 5)
    {
      // Rho S is clamped to the range 0 to 1. For example, 1.4 is stored as 1 and -0.2 as 0.
      double val = (Double)aValue;
      if (val < 0) val = 0;
      else if (val > 1) val = 1;
      getVariant().getTerrain().getSoilLayerAt(rowIndex).setRhoS(val);
    }
    else if (columnIndex == 6)
    {
      if (isPressio)
      {
        getVariant().getTerrain().getSoilLayerAt(rowIndex).setLimitPressure((Double)aValue);
      }
      else
      {
        getVariant().getTerrain().getSoilLayerAt(rowIndex).setPenetrometricalPointResistance((Double)aValue);
      }
    }
    else if (columnIndex == 7)
    {
      // The bearing coefficient is only floored at 0 and has no upper bound.
      double val = (Double)aValue;
      if (val < 0) val = 0;
      if (isPressio)
      {
        getVariant().getTerrain().getSoilLayerAt(rowIndex).setPressiometricalBearingCoefficient(val);
      }
      else
      {
        getVariant().getTerrain().getSoilLayerAt(rowIndex).setPenetrometricalBearingCoefficient(val);
      }
    }
    else if (columnIndex == 8)
    {
      // Rho P uses the same 0 to 1 clamp as rho S.
      double val = (Double)aValue;
      if (val < 0) val = 0;
      else if (val > 1) val = 1;
      getVariant().getTerrain().getSoilLayerAt(rowIndex).setRhoP(val);
    }

    // Fired after every call that passes the index checks, including column 0 where nothing was
    // written. The array holds the row twice, then the column.
    fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
  }

  /**
   * The caller's values array must hold at least getColumnCount() entries. Entries 1 to 3 are
   * overwritten and the same array is returned: a numbered "couche" label, a random colour, and a
   * base elevation 1 below the lowest existing base. For example, an empty terrain with reference
   * 100 gives 99. If the last base is 95, the new base is 94.
   */
  public Object[] addRow(Object[] values)
  {
    values[1] = Resource.getLabel("couche") + " " + (getRowCount() + 1);
    values[2] = Tools.getRandomizedColor();
    if (getVariant().getTerrain().isEmpty())
    {
      values[3] = getVariant().getTerrain().getReferenceCotation() - 1;
    }
    else
    {
      values[3] = getVariant().getTerrain().getCotationAt(getVariant().getTerrain().getSoilLayerCount() - 1) - 1;
    }

    // The layer must exist in the terrain before the loop, because setValueAt rejects row indexes
    // beyond getRowCount().
    getVariant().getTerrain().addSoilLayerAtCotation((Double)values[3]);

    // Every value, including the caller's own entries 4 to 8, goes through setValueAt, so the
    // clamps apply. Each cell also fires its own notification before the row-level one below.
    for(int i = 0; i < getColumnCount(); i++) setValueAt(values[i], getRowCount() - 1, i);

    // This form differs from a cell edit: the column is -1 and a fourth entry is added, which is 1
    // here and -1 in removeRow.
    fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });
    return(values);
  }

  @Override
  public Object[] removeRow(int rowIndex)
  {
    if (!isValidRowIndex(rowIndex)) return(null);

    // The notification is sent and the row values are captured before the layer is removed from
    // the terrain. Reading them afterwards would address a different row or an invalid one.
    fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
    Object[] values = getRow(rowIndex);
    getVariant().getTerrain().removeSoilLayerAt(rowIndex);
    return(values);
  }

  @Override
  public String getStringForRow(int rowIndex)
  {
    // Builds text of the form "name [top~base] c4 c5 c6 c7 c8". For example, if row 0's base is 98
    // and row 1's base is 95, row 1 shows [98~95], formatted.
    String s = getVariant().getTerrain().getSoilLayerAt(rowIndex).getName() + " [";

    double topCotation;
    if (rowIndex == 0)
    {
      // The first layer has no row above it, so its top is the terrain's reference elevation.
      topCotation = getVariant().getTerrain().getReferenceCotation();
    }
    else
    {
      topCotation = getVariant().getTerrain().getCotationAt(rowIndex - 1);
    }
    try
    {
      // Header 3 is matched in getFormatterFor in both layouts, so this formatter is not null.
      NumberFormatter cotationFormatter = getFormatterFor(getColumnName(3));
      s += cotationFormatter.valueToString(topCotation) + "~" + cotationFormatter.valueToString(getVariant().getTerrain().getCotationAt(rowIndex));
    }
    catch (ParseException e)
    {
      // If formatting fails, "#~#" replaces both elevations and the remaining fields are still
      // appended.
      s += "#~#";
    }

    s += "] " + getStringForCell(rowIndex, 4);
    s += " " + getStringForCell(rowIndex, 5);
    s += " " + getStringForCell(rowIndex, 6);
    s += " " + getStringForCell(rowIndex, 7);
    s += " " + getStringForCell(rowIndex, 8);

    return(s);
  }

  @Override
  public Sorter[] getAvailableSorters()
  {
    // Offers one sorter, which works on column 3, the layer base elevation.
    return(new Sorter[]
           {
             new SoilSorter(3),//Cota de la base
           });
  }
}
