/*
 * Wraps another table cell renderer so that a subclass can give whole rows a background color,
 * with the text color picked from how dark that color is. For each cell it asks
 * getRowBackgroundColor for the row, lets the wrapped renderer build the component, and then
 * overrides that component's colors. When an uncolored row follows a colored one and the wrapped
 * renderer is a DefaultTableCellRenderer, the renderer's colors are reset first, so the reused
 * component goes back to the table's defaults.
 */
package com.garralix;

import java.awt.Color;
import java.awt.Component;
import java.awt.color.ColorSpace;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public abstract class ColoredTableCellRenderer implements TableCellRenderer {
  private final TableCellRenderer tableCellRenderer;
  /**
   * True once a row color has been set on the wrapped renderer's component; the next uncolored row
   * reads it to know that the stale colors must be cleared.
   */
  private boolean rowColorApplied;

  public ColoredTableCellRenderer(TableCellRenderer tableCellRenderer) {
    this.tableCellRenderer = tableCellRenderer;
  }

  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column) {
    Color backgroundColor = getRowBackgroundColor(row);
    // A DefaultTableCellRenderer hands back the same component for every cell, so without this
    // reset an uncolored row would keep the previous row's colors. A null background and
    // foreground make it use the table's colors again. Other renderer types are not reset.
    if (backgroundColor == null && rowColorApplied
        && tableCellRenderer instanceof DefaultTableCellRenderer) {
      ((DefaultTableCellRenderer) tableCellRenderer).setBackground(null);
      ((DefaultTableCellRenderer) tableCellRenderer).setForeground(null);
      rowColorApplied = false;
    }
    Component component = tableCellRenderer.getTableCellRendererComponent(table,
                                                                          value,
                                                                          isSelected,
                                                                          hasFocus,
                                                                          row,
                                                                          column);

    if (backgroundColor != null) {
      rowColorApplied = true;
      component.setBackground(backgroundColor);

      // The color is darker than the middle gray : we paint the text in white
      if (backgroundColor.getColorComponents(ColorSpace.getInstance(ColorSpace.CS_GRAY), null)[0] < 0.5f) {
        component.setForeground(Color.WHITE);
      } else { // Else, we paint the text in black
        component.setForeground(Color.BLACK);
      }
    }

    return component;
  }

  /**
   * Receives the row index as given to the renderer; returning null leaves that row with the
   * wrapped renderer's own colors.
   */
  protected abstract Color getRowBackgroundColor(int row);

  public TableCellRenderer getTableCellRenderer() {
    return tableCellRenderer;
  }
}
