/*
 * Edits a Color cell of a JTable through a borderless button that opens a modal color chooser. The
 * table gets the button from getTableCellEditorComponent, which also records the cell's color and
 * row. Clicking the button sends the EDIT command to actionPerformed, which builds a chooser with
 * wheel, crayons and swatches panels. OK copies the chosen color into currentColor before
 * fireEditingStopped, so the table then reads it back through getCellEditorValue; Cancel stops
 * editing with the color unchanged.
 */
package com.rentatix.gui.datapanel;

import ch.randelshofer.quaqua.colorchooser.ColorWheelChooser;

import com.rentatix.gui.MainFrame;
import com.garralix.Common;
import com.garralix.Resource;

import contrib.ch.randelshofer.quaqua.colorchooser.CrayonsChooser;
import contrib.ch.randelshofer.quaqua.colorchooser.SwatchesChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.table.TableCellEditor;

/**
 * Retourné lorsqu'on clique sur la colonne Color d'une table de module
 */
public class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

    /**
     * Color of the cell being edited: set from the table value when editing starts, replaced only
     * by the OK button, and returned as the edited value.
     */
    private Color currentColor;
    private final JButton button;
    protected static final String EDIT = "edit";
    /**
     * Row of the most recent editing session, -1 until getTableCellEditorComponent first runs.
     */
    private int lastEditedRow = -1;
    /**
     * Dialog and chooser are kept in fields because the anonymous OK and Cancel listeners read
     * them after creation.
     */
    private JDialog lastDialog;
    private JColorChooser lastColorChooser;

    public ColorEditor() {
        button = new JButton();
        button.setActionCommand(EDIT);
        // The editor handles the click itself, so each press reaches actionPerformed with the EDIT
        // command.
        button.addActionListener(this);
        button.setBorderPainted(false);
    }

    /**
     * Handles events from the editor button: opens the color chooser dialog.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(EDIT)) {

            button.setBackground(currentColor);
            lastColorChooser = new JColorChooser(currentColor);

            final AbstractColorChooserPanel panels[] = {new ColorWheelChooser(),
                    new CrayonsChooser(), new SwatchesChooser()};

            lastColorChooser.setChooserPanels(panels);

            // The dialog is modal, so setVisible below blocks until OK or Cancel closes it.
            lastDialog = JColorChooser.createDialog(MainFrame.getMainFrame(), Resource.getLabel("choisissez_couleur"), true,
                    lastColorChooser, new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            lastDialog.dispose();
                            currentColor = lastColorChooser.getColor();
                            // Make the renderer reappear.
                            fireEditingStopped();
                        }
                    },  // OK button listener
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // cancel was pressed
                            lastDialog.dispose();

                            // Make the renderer reappear.
                            fireEditingStopped();
                        }
                    });  // Cancel button listener
  
            lastDialog.setSize(576, 612);
            lastDialog.setLocationRelativeTo(MainFrame.getMainFrame());
            lastDialog.setVisible(true);
        } else {
            // Any other command only logs the current color.
            Common.getLogger().debug("La nouvelle couleur est " + currentColor.toString());
        }
    }

    //Implement the one CellEditor method that AbstractCellEditor doesn't.
    public Object getCellEditorValue() {
        return currentColor;
    }

    //Implement the one method defined by TableCellEditor.
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column) {
        currentColor = (Color) value;

        lastEditedRow = row;
        return button;
    }

    public int getLastEditedRow() {
        return lastEditedRow;
    }
}
