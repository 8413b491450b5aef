/*
 * Sets up a new Tasplaq module and one default row before each test, then edits cells through the
 * table's editor as a user would. The type helper opens the editor on a cell, replaces its text
 * and returns whether stopCellEditing accepted it. Each test can then check both the editor's
 * answer and the value that reached Tasplaq.MODULE.
 */
package com.rentatix.gui.tablemodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import com.rentatix.gui.datapanel.SmartCellEditor;
import com.rentatix.gui.datapanel.XTable;
import com.rentatix.metier.module.Tasplaq;

/**
 * The X refinement interval table of the Tasplaq mesh panel, typed into as the panel sets it up:
 * an XTable with a SmartCellEditor on Double columns, over Tasplaq.MODULE.
 */
public class TasplaqXRefinementIntervalTableModelTest {

    private TasplaqXRefinementIntervalTableModel model;
    private XTable table;
    private SmartCellEditor editor;

    @Before
    public void setUp() {
        // Runs before the model is built, so each test starts from a new module.
        Tasplaq.createNewTasplaq();
        model = new TasplaqXRefinementIntervalTableModel();
        table = new XTable(model);
        editor = new SmartCellEditor();
        table.setDefaultEditor(Double.class, editor);
        model.addDefaultRow();
    }

    private boolean type(int row, int column, String text) {
        // If editCellAt fails, the editor holds no cell, so the test stops here rather than
        // setting text on an idle editor.
        assertTrue(table.editCellAt(row, column));
        ((JTextField) editor.getComponent()).setText(text);
        return editor.stopCellEditing();
    }

    @Test
    public void addedRowGoesToTheModuleWithTheDefaultInterval() {
        assertEquals(1, Tasplaq.MODULE.getXRefinementIntervalCount());
        assertEquals(1, model.getValueAt(0, 0));
        assertEquals(0.0, (Double) model.getValueAt(0, 1), 0.0);
        assertEquals(1.0, (Double) model.getValueAt(0, 2), 0.0);
        assertEquals(2.0, (Double) model.getValueAt(0, 3), 0.0);
    }

    @Test
    public void typedCoordinateBeyondTheEndPushesTheEndOneFurther() {
        // Column 1 is the first coordinate. The default end is 1.0, so typing 5 moves the end to
        // 6.0, one past the new start.
        assertTrue(type(0, 1, "5"));
        assertEquals(5.0, Tasplaq.MODULE.getXRefinementInterval(0).getCoordinate1(), 0.0);
        assertEquals(6.0, Tasplaq.MODULE.getXRefinementInterval(0).getCoordinate2(), 0.0);
    }

    @Test
    public void textThatIsNoNumberIsRefusedAndTheEditorStaysOpen() {
        // "abc" is typed into the ratio column. It is refused, and the ratio keeps its default
        // value of 2.0.
        assertFalse(type(0, 3, "abc"));
        assertTrue(table.isEditing());
        assertEquals(2.0, Tasplaq.MODULE.getXRefinementInterval(0).getRatio(), 0.0);
    }
}
