package com.rentatix.gui.datapanel;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.junit.Test;

import com.rentatix.gui.tablemodel.TasplaqXRefinementIntervalTableModel;
import com.rentatix.metier.module.Tasplaq;

/**
 * TAB in a table whose first column (the row number) is not editable, with the key action
 * installed as the Fondprof soil panel does it.
 */
public class EditableCellFocusActionTest {

    @Test
    public void tabAtTheEndOfARowSkipsTheRowNumberOfTheNext() {
        Tasplaq.createNewTasplaq();
        TasplaqXRefinementIntervalTableModel model = new TasplaqXRefinementIntervalTableModel();
        model.addDefaultRow();
        model.addDefaultRow();
        XTable table = new XTable(model);
        KeyStroke tab = KeyStroke.getKeyStroke("TAB");
        // Building the action is enough to bind it: the lookup below finds it in the table's maps
        // under the TAB stroke.
        new EditableCellFocusAction(table, tab);

        // Column 3 is the last column, ratio. TAB from there wraps to the next row and has to land
        // on column 1, not on the row number in column 0.
        table.changeSelection(0, 3, false, false);
        // The stroke is read from the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map, so the action must
        // be bound there.
        Object actionKey = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(tab);
        table.getActionMap().get(actionKey).actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, ""));

        assertEquals(1, table.getSelectedRow());
        assertEquals(1, table.getSelectedColumn());
    }
}
