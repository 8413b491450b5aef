/*
 * Renders table cells as opaque labels. Row colours alternate by cycling through a colour array
 * with the row index, and the background also depends on whether the cell is editable and whether
 * it is selected. The constructors all lead to the four-argument one, which checks the alignment.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.GUIConstants;
import com.garralix.Resource;
import com.garralix.Tools;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class RentatixRenderer extends JLabel implements TableCellRenderer {
    /**
     * Couleurs alternées des lignes utilisées par défaut
     */
    private static final Color[] DEFAULT_COLOR = new Color[]
            {GUIConstants.VERT_PALE, Color.WHITE};
    /**
     * Cycled by row index modulo length. It may be replaced, or set to null, by setColors.
     */
    protected Color[] _tabColors;
    private boolean _withColors;
    private boolean _withSelection;
    private int _alignement;

    public RentatixRenderer() {
        this(null,false, false, JLabel.RIGHT);
    }

    public RentatixRenderer(int alignement) {
        this(null,false,false, alignement);
    }

    public RentatixRenderer(Color[]tabColors, boolean withColors, boolean withSelection) {
        this(tabColors, withColors, withSelection, JLabel.RIGHT);
    }

    /**
     * Any alignment other than RIGHT, CENTER or LEFT throws IllegalArgumentException. A null or
     * empty array falls back to the default pair of colours.
     */
    public RentatixRenderer(Color[] tabColors, boolean withColors, boolean withSelection, int alignement) {
        super();
        if (alignement!=JLabel.RIGHT && alignement!=JLabel.CENTER && alignement!=JLabel.LEFT) {
            throw new IllegalArgumentException(Resource.getLabel("alignement_doit_etre_gauche_droite_centre"));
        }
        if (tabColors!=null && tabColors.length>0) {
            _tabColors = tabColors;

        }else{
            _tabColors = DEFAULT_COLOR;
        }
        _alignement = alignement;
        _withColors = withColors;
        _withSelection = withSelection;
        setOpaque(true);
    }

    public void setColors(Color[] colors){
        _tabColors = colors;
    }

    /**
     * Row 5 with two colours gives index 1. Returns null when the array has been set to null.
     */
    public Color getColorAt(int row) {
        if (_tabColors != null)
            return _tabColors[row%_tabColors.length];
        else
            return null;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
             boolean isSelected, boolean hasFocus, int row, int column) {
        // The cast means this renderer can be installed only on an XTable; any other JTable throws
        // ClassCastException.
        XTable xTable = (XTable)table;
         // A null value shows as the text "null".
         setText(String.valueOf(value));
         setHorizontalAlignment(_alignement);
         Color coul;
         // When custom colouring is off, editable cells use the row colour, or the selection
         // background when selected. Read-only cells use the table's header colour, darkened when
         // selected.
         if(_tabColors == null || _tabColors.length==0 || !_withColors){
             if (xTable.getModel().isCellEditable(row, column)) {
                 if (isSelected)
                     coul = xTable.getSelectionBackground();
                 else
                     coul = _tabColors[row % _tabColors.length];
             } else {
                 if (isSelected)
                     coul = xTable.getHeaderColor().darker();
                 else
                     coul = xTable.getHeaderColor();
             }
         }else{
            // When custom colouring is on, a selected row keeps its own colour if _withSelection
            // is set and otherwise takes the selection background. Unselected rows get the row
            // colour, adjusted by 0.1 through darkenOrLightenColor.
            if(isSelected){
                if(_withSelection){
                    coul=_tabColors[row%_tabColors.length];
                }else{
                    coul=xTable.getSelectionBackground();
                }
            }else{
                coul=Tools.darkenOrLightenColor(_tabColors[row%_tabColors.length], 0.1f);
            }
         }

         // The same label is reused for every cell, so the border must be cleared explicitly; only
         // the focused selected cell keeps the black line.
         if (hasFocus && isSelected)
             setBorder(BorderFactory.createLineBorder(Color.BLACK));
         else
             setBorder(null);
         setBackground(coul);
         return this;
     }

    public void setAlignement(int alignement) {
        _alignement = alignement;
    }
}
