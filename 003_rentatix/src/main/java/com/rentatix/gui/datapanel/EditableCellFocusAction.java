/*
 * Lets Tab-style navigation in a table skip non-editable cells, and hands focus to another
 * component when moving past the table's last cell, or past its first editable cell with a shift
 * stroke. The wrapped table action moves the selection, and this class repeats that move as
 * needed.
 */
package com.rentatix.gui.datapanel;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.KeyStroke;

public class EditableCellFocusAction
        extends WrappedAction
        implements ActionListener {
    protected XTable table;
    protected KeyStroke keyStroke;
    /**
     * Component that takes focus when leaving the table; null hands focus to the focus manager's
     * next or previous component instead.
     */
    protected final Component c;


    public EditableCellFocusAction(XTable table, KeyStroke keyStroke) {
        this(table, keyStroke, null);
    }

    public EditableCellFocusAction(XTable table, KeyStroke keyStroke, Component c) {
        super(table, keyStroke);
        this.table = table;
        this.keyStroke = keyStroke;
        this.c = c;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        // Captured before any movement so the loop below can restore this cell or detect a full
        // wrap.
        int originalRow = table.getSelectedRow();
        int originalColumn = table.getSelectedColumn();
        // A non-shift stroke on the bottom-right cell leaves the table forwards.
        if (!keyStroke.toString().matches("shift.*")
                && originalRow == table.getRowCount() - 1 && originalColumn == table.getColumnCount() - 1) {
            KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            // Re-selects the current cell so the selection stays there while focus moves away.
            table.changeSelection(originalRow, originalColumn, false, false);
            if (c == null) {
                manager.focusNextComponent();
            } else {
                c.requestFocusInWindow();
                c.requestFocus();
                System.out.println(c + " " + c.getClass());
            }
        } else if (keyStroke.toString().matches("shift.*")
                && ((originalRow == 0 && originalColumn == 0)
                || (!table.isCellEditable(0, 0) && originalRow == 0 && originalColumn == 1)
                || (!table.isCellEditable(0, 0) && !table.isCellEditable(0, 1) && originalRow == 0 && originalColumn == 2))) {
            // Reached for a shift stroke on the first editable cell of row 0, looking no further
            // than column 2; e.g. at (0,1) when (0,0) is not editable.
            KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            table.changeSelection(originalRow, originalColumn, false, false);
            if (c == null) {
                manager.focusPreviousComponent();
            } else {
                c.requestFocusInWindow();
                c.requestFocus();
                System.out.println(c + " " + c.getClass());
            }
        } else {
            // Move on until an editable cell is reached, the selection stops moving or wraps around
            invokeOriginalAction(e);
            // The first move is always made; row and column record where it landed.
            int row = table.getSelectedRow();
            int column = table.getSelectedColumn();
            do {
                if (table.isCellEditable(row, column)) {
                    break;
                } else {
                    invokeOriginalAction(e);
                    // When the wrapped action no longer moves the selection, the selection returns
                    // to the original cell rather than resting on a non-editable one.
                    if (row == table.getSelectedRow() && column == table.getSelectedColumn()) {
                        table.changeSelection(originalRow, originalColumn, false, false);
                        break;
                    }
                    row = table.getSelectedRow();
                    column = table.getSelectedColumn();
                    // Arriving back at the original cell means a full cycle found no other
                    // editable cell.
                    if (row == originalRow && column == originalColumn) {
                        break;
                    }
                }
            } while (true);
        }
    }
}
