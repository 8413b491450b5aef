/*
 * Adapts the soil layers of one Terrain to an editable table whose visible columns come from a
 * ColumnsFilter. Each cell read or write is delegated to the Column enum value at that position.
 * The model also enforces an ordering rule on the layer origin column: once one layer counts as an
 * existing layer, checkIgUnder forces every layer below it to existing as well and locks their
 * origin cells. New rows get a cotation one unit below the last layer and a random colour.
 * getStringForRow builds a top~bottom depth summary for each layer.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;

import java.text.ParseException;

import javax.swing.text.NumberFormatter;

public class LocalDatabaseTableModel extends AbstractDatabaseTableModel {
  private final Terrain terrain;
  /**
   * This is the row index from which the LAYER_ORIGIN cell stops being editable: rows below this
   * value stay editable. It starts at 1, so only row 0 is editable until checkIgUnder runs.
   */
  private int _ligneAPartirDeLaquelleIgEstGrise;

  public LocalDatabaseTableModel(Terrain terrain, ColumnsFilter columnsFilter) {
    super(columnsFilter);
    this.terrain = terrain;
    _ligneAPartirDeLaquelleIgEstGrise = 1;
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      if (columnsFilter.getColumns()[columnIndex] == Column.LAYER_ORIGIN) {
        // The origin cell is editable only above the threshold. Every other column except column 0
        // is always editable for valid indexes.
        return (rowIndex < _ligneAPartirDeLaquelleIgEstGrise) && (columnIndex > 0);
      }
      else {
        return columnIndex > 0;
      }
    }
    else {
      return false;
    }
  }

  /**
   * This changes layer origins on the terrain directly and resets the threshold. It does nothing
   * with one layer or none. For example, with four layers whose origins are other, other,
   * existing, other, the first existing layer is at index 2, so the threshold becomes 3 and layer
   * 3 is forced to existing. With exactly two layers where the first is not existing, the
   * threshold becomes 3, leaving both rows editable, and neither layer is changed.
   */
  public void checkIgUnder() {
    int nbCouches = terrain.getSoilLayerCount();
    if (nbCouches <= 1) {
      return;
    }
    // When the top layer is existing, every layer below is forced to existing and only row 0 stays
    // editable.
    if (terrain.getSoilLayerAt(0).getLayerOrigin() == SoilLayer.LayerOrigin.EXISTING_LAYER) {
      for (int i = 1; i < nbCouches; i++) {
        terrain.getSoilLayerAt(i).setLayerOrigin(SoilLayer.LayerOrigin.EXISTING_LAYER);
      }
      _ligneAPartirDeLaquelleIgEstGrise = 1;
    }
    else {
      if (nbCouches <= 2) {
        _ligneAPartirDeLaquelleIgEstGrise = nbCouches + 1;
        return;
      }
      // If no existing layer is found below the top one, every row stays editable.
      _ligneAPartirDeLaquelleIgEstGrise = nbCouches;
      boolean existanteDetectee = false;
      for (int i = 1; i < nbCouches; i++) {
        if (!existanteDetectee) {
          if (terrain.getSoilLayerAt(i).getLayerOrigin() == SoilLayer.LayerOrigin.EXISTING_LAYER) {
            _ligneAPartirDeLaquelleIgEstGrise = i + 1;
            existanteDetectee = true;
          }
        }
        else {

          terrain.getSoilLayerAt(i).setLayerOrigin(SoilLayer.LayerOrigin.EXISTING_LAYER);
        }
      }
    }
  }

  public int getRowCount() {
    return terrain.getSoilLayerCount();
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      return columnsFilter.getColumns()[columnIndex].getValue(terrain, rowIndex);
    }
    else {
      return null;
    }
  }

  public void setValueAt(Object aValue,
                         int rowIndex,
                         int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      Column column = columnsFilter.getColumns()[columnIndex];
      column.setValue(terrain, rowIndex, aValue);
      // An origin edit can change layers other than the edited one, so the lock threshold is
      // recomputed right after it.
      if (column == Column.LAYER_ORIGIN) {
        checkIgUnder();
      }
      fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
    }
  }

  public Object[] addRow(Object[] values) {
    try {
      if (getRowCount() == 0) {
        // The new layer sits one unit below the reference level, or below the last layer's value
        // in column 3. For example, if the last cotation is 10.0, the new one is 9.0. If this
        // fails, the exception is swallowed and values[3] keeps the caller's value, which must
        // still cast to Double below.
        values[3] = terrain.getReferenceCotation() - 1;
      }
      else {
        values[3] = ((Double) getValueAt(getRowCount() - 1, 3)) - 1;
      }
    }
    catch (Exception e) {
    }

    values[2] = Tools.getRandomizedColor();
    // The layer is created before the loop writes into getRowCount() - 1, so the loop relies on
    // the new layer being the last one.
    terrain.addSoilLayerAtCotation((Double) values[3]);
    for (int i = 0; i < Math.min(getColumnCount(), values.length); i++) {
      this.setValueAt(values[i], getRowCount() - 1, i);
    }
    // This overrides any name supplied in values[1] with the localized layer label and the new row
    // count, for example row count 3 for the third layer.
    this.setValueAt(Resource.getLabel("couche") + " " + getRowCount(), getRowCount() - 1, 1);
    this.fireTableModelChanged(new int[]{getRowCount() - 1, getRowCount() - 1, -1, 1});
    return values;
  }

  public Object[] removeRow(int rowIndex) {
    if (isValidRowIndex(rowIndex)) {
      // Listeners are notified and the values are captured before removal, so the returned array
      // describes the deleted layer. An invalid index yields null.
      this.fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
      Object[] values = getRow(rowIndex);
      terrain.removeSoilLayerAt(rowIndex);
      return values;
    }
    else {
      return null;
    }
  }

  public String getStringForRow(int rowIndex) {
    String s = terrain.getSoilLayerAt(rowIndex).getName() + " [";
    double topCotation;
    // The top of row 0 is the terrain reference level. Every other layer starts at the previous
    // layer's cotation.
    if (rowIndex == 0) {
      topCotation = terrain.getReferenceCotation();
    }
    else {
      topCotation = terrain.getCotationAt(rowIndex - 1);
    }
    try {
      NumberFormatter cotationFormatter = getFormatterFor(getColumnName(3));
      if (cotationFormatter == null) {
        cotationFormatter = GUIFactory.DECIMAL_FORMATTER_00;
      }
      s += (cotationFormatter.valueToString(topCotation) + "~" + cotationFormatter.valueToString(terrain.getCotationAt(rowIndex)));
    }
    catch (ParseException e) {
      // If formatting fails, the depth range is replaced with #~# and the rest of the row is still
      // built.
      s += ("#~#");
    }
    s += ("] ");
    // Only the columns from index 4 on are appended after the range. Because of the trailing space
    // in "] ", the first cell is preceded by two spaces.
    for (int i = 4; i < getColumnCount(); i++) {
      s += (" " + getStringForCell(rowIndex, i));
    }
    return s;
  }

  public DirectTableModel.Sorter[] getAvailableSorters() {
    // A single SoilSorter constructed with 3 is the only sort offered.
    return new DirectTableModel.Sorter[]{
        new SoilSorter(3)};
  }
}
