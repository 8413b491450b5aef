/*
 * Extends JXTable over a DirectTableModel so that sorting and column dragging are off, a single
 * cell can be selected, and a left click on the selected cell starts editing it. The header shows
 * per-column tooltips from the model. A single right-click on the header can open a popup whose
 * dialog writes one chosen value into every row of that column, leaving out any combo entries
 * listed in disabledValues. The nested SelectableListenerBridge copies the table's settled row
 * selection into a SelectableContainer and then asks the main frame to refresh.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.MainFrame;
import com.rentatix.metier.SelectableContainer;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.LoggedDialog;
import com.garralix.Resource;
import com.garralix.SmartList;
import com.garralix.Tools;
import com.garralix.event.ActionListenerWithArguments;
import com.garralix.event.MouseAdapterWithArguments;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTableHeader;

/**
 * Every cell write from an editor passes through the overridden setValueAt, so a cell that is not
 * editable is never written through the table.
 */
public class XTable extends JXTable {
    /**
     * Values left out of the combo offered by the fill-column dialog, so a whole column can never
     * be filled with them; they are matched by contains on each combo item.
     */
    public final SmartList<Object> disabledValues = new SmartList<>();

    /**
     * Only DynamicXTable instances may carry a DynamicDirectTableModel without a logged warning;
     * the model is still accepted either way.
     */
    public XTable(DirectTableModel tableModel) {
        super(tableModel);
        if(!(this instanceof DynamicXTable)) {
            if(tableModel instanceof DynamicDirectTableModel)
                Common.getLogger().warn("Warning, you are using a dynamic model without a dynamic table. You'll encounter unsupported functionality !");
        }

        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // rowAtPoint returns -1 for a press below the last row, so clicking empty table
                // space drops the current selection.
                int row = rowAtPoint(e.getPoint());
                if (row < 0)
                    clearSelection();
            }
        });

        // This turns on both row and column selection; the column-model call further down turns
        // column selection back off, leaving single-row selection with a lead column.
        setCellSelectionEnabled(true);

        // Only a DefaultTableCellRenderer can be centred here; any other header renderer keeps its
        // own alignment.
        if (this.getTableHeader().getDefaultRenderer() instanceof DefaultTableCellRenderer)
            ((DefaultTableCellRenderer) this.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
        setSelectionBackground(GUIConstants.VERT_RENTATIX);

        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // mouseClicked comes after the press has already moved the selection, so the
                // selected cell is normally the clicked one; a click that lands inside it starts
                // editing, and any other click commits the open editor through stopCellEditing.
                if(SwingUtilities.isLeftMouseButton(e)) {
                    int row = getSelectedRow();
                    int col = getSelectedColumn();
                    if(getCellRect(row, col, false).contains(e.getPoint()))
                        editCellAt(row, col);
                    else if(getCellEditor() != null)
                        getCellEditor().stopCellEditing();
                }
            }
        });

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.getColumnModel().setColumnSelectionAllowed(false);
        // With no row sorter, convertRowIndexToModel returns its argument, so view rows and model
        // rows stay equal.
        setAutoCreateRowSorter(false);
        setRowSorter(null);
        setSortable(false);
    }

    public void addDisabledValue(Object value) {
        disabledValues.add(value);
    }

    @Override
    public int getSelectedRow() {
        // The selection model can still point past the end after the model shrinks, so the index
        // is capped at the last model row: selection 5 with 3 rows gives 2, and an empty model
        // gives -1.
        return Math.min(super.getSelectedRow(), getModel().getRowCount() - 1);
    }

    @Override
    public boolean isSortable() {
        return false;
    }

    @Override
    protected JTableHeader createDefaultTableHeader() {
        JXTableHeader tableHeader;
        if(getHeaderTooltips() == null) {
            tableHeader = (JXTableHeader) super.createDefaultTableHeader();
        } else {
            tableHeader = new JXTableHeader(columnModel) {
                @Override
                public String getToolTipText(MouseEvent e) {
                    // The x position gives a view column, which is mapped to its model index
                    // before the tooltip array is read.
                    int index = columnModel.getColumnIndexAtX(e.getPoint().x);
                    int realIndex = columnModel.getColumn(index).getModelIndex();

                    try {
                        return getHeaderTooltips()[realIndex];
                    } catch (Exception ex) {
                        return "";
                    }
                }
            };
        }
        // Columns cannot be dragged, so view column order matches model order; the fill popup
        // below uses the view index from columnAtPoint directly as a model column.
        tableHeader.setReorderingAllowed(false);

        tableHeader.addMouseListener(new MouseAdapterWithArguments(new Object[]{tableHeader}) {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The popup is offered only for a single right-click on a model that is not a
                // ReadOnlyDirectTableModel and has at least one row.
                if (e.getClickCount() == 1 && SwingUtilities.isRightMouseButton(e)) {
                    if(getDirectTableModel() instanceof ReadOnlyDirectTableModel)
                        return;
                    if(getDirectTableModel().getRowCount() == 0)
                        return;

                    JXTableHeader header = (JXTableHeader) getArgument(0);
                    final int index = header.columnAtPoint(e.getPoint());
                    // Filling must touch every row, so one non-editable cell anywhere in the
                    // column cancels the popup.
                    for(int i = 0; i < getDirectTableModel().getRowCount(); i++) {
                        if(!getDirectTableModel().isCellEditable(i, index))
                            return;//une ligne n'est pas éditable, on ne peut pas remplir avec des valeurs par défaut...
                    }

                    Class<?> columnClass = getDirectTableModel().getColumnClass(index);
                    // Double, Integer and String columns get a spinner or a text field; any other
                    // type needs a DefaultCellEditor wrapping a JComboBox, found first on the
                    // column and then as the default editor for the column class, or no popup is
                    // shown.
                    if(!columnClass.equals(Double.class)
                            && !columnClass.equals(Integer.class)
                            && !columnClass.equals(String.class)
                            ) {//on test si c'est un combo
                        TableCellEditor editor = getColumn(index).getCellEditor();
                        if(editor == null || !(editor instanceof DefaultCellEditor) || !(((DefaultCellEditor) editor).getComponent() instanceof JComboBox)) {
                            editor = getDefaultEditor(columnClass);
                            if(editor == null || !(editor instanceof DefaultCellEditor) || !(((DefaultCellEditor) editor).getComponent() instanceof JComboBox))
                                return;//on ne peut pas remplir avec des valeurs par défaut car pas un combo ben ouais...
                        }
                    }

                    //on peut remplir avec des valeurs par défaut, ouvrir une fenêtre pour choisir la valeur !
                    JPopupMenu popupMenu = new JPopupMenu();
                    // The bold popup title names the column from its prettified header value.
                    JLabel title = new JLabel(Resource.getLabel("colonne_nom", new String[]{"%c", Tools.convertToPretty(String.valueOf(columnModel.getColumn(index).getHeaderValue()))}));
                    title.setFont(title.getFont().deriveFont(Font.BOLD));
                    popupMenu.add(title);
                    popupMenu.add(new JSeparator());
                    JMenuItem fillColumn = new JMenuItem(Resource.getLabel("remplir_colonne_avec_valeur") + "...");
                    // The column index is handed to the listener as argument 0; a new dialog is
                    // built each time the menu item is chosen.
                    fillColumn.addActionListener(new ActionListenerWithArguments(new Object[]{index}) {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            LoggedDialog dialog = new LoggedDialog(MainFrame.getMainFrame(), Resource.getLabel("remplir_colonne_avec_valeur"), true);
                            JPanel panel = new JPanel(new BorderLayout());
                            dialog.setContentPane(panel);

                            JPanel panelFillValue = new JPanel();
                            JLabel labelFillValue = new JLabel(Resource.getLabel("valeur_a_donner_colonne") + " :");
                            panelFillValue.add(labelFillValue);
                            // The field is seeded with row 0's current value; the popup was only
                            // offered when the model had rows.
                            int columnIndex = (Integer)getArgument(0);
                            JComponent valueField;
                            if(getDirectTableModel().getColumnClass(columnIndex).equals(Double.class)) {
                                // Double columns get a spinner bounded at plus or minus 1E100 with
                                // step 1, formatted with the model's formatter for that column
                                // name.
                                valueField = GUIFactory.createSpinnerNum(((Double)getDirectTableModel().getValueAt(0, columnIndex)).doubleValue(), -1 * 1E100, 1E100, 1, 150, getDirectTableModel().getFormatterFor(getDirectTableModel().getColumnName(columnIndex)));
                            } else if(getDirectTableModel().getColumnClass(columnIndex).equals(Integer.class)) {
                                valueField = GUIFactory.createSpinnerNum(((Integer)getDirectTableModel().getValueAt(0, columnIndex)).intValue(), Integer.MIN_VALUE, Integer.MAX_VALUE, 1, 150);
                            } else if(getDirectTableModel().getColumnClass(columnIndex).equals(String.class)) {
                                valueField = new JTextField((String)getDirectTableModel().getValueAt(0, columnIndex));
                                ((JTextField)valueField).setPreferredSize(new Dimension(200, 24));
                                ((JTextField)valueField).selectAll();
                            } else {//on considère que c'est un combo
                                //la colonne peut avoir son propre rendu GUI ou pas (par défaut)
                                TableCellEditor editor = getColumn(columnIndex).getCellEditor();
                                if(editor == null || !(editor instanceof DefaultCellEditor) || !(((DefaultCellEditor) editor).getComponent() instanceof JComboBox)) {
                                    editor = getDefaultEditor(getDirectTableModel().getColumnClass(columnIndex));
                                }
                                JComboBox combo = (JComboBox) (((DefaultCellEditor) editor).getComponent());

                                SmartList<Object> items = new SmartList<>();//les elements du combo
                                // The dialog's combo holds a copy of the editor's items minus any
                                // in disabledValues; the editor's own combo is left unchanged.
                                for(int i = 0; i < combo.getItemCount(); i++) {
                                    if(!disabledValues.contains(combo.getItemAt(i)))
                                        items.add(combo.getItemAt(i));
                                }

                                // The cell renderer for the column class is reused so list entries
                                // read as they do in the table. If row 0's value was filtered out,
                                // setSelectedItem on this non-editable combo leaves the first
                                // remaining item selected.
                                valueField = new JComboBox(items.toArray());
                                ((JComboBox)valueField).setPreferredSize(new Dimension(200, 24));
                                ((JComboBox)valueField).setRenderer(new RendererBridge(getDefaultRenderer(getDirectTableModel().getColumnClass(columnIndex)), columnIndex));
                                ((JComboBox)valueField).setSelectedItem(getDirectTableModel().getValueAt(0, columnIndex));
                            }
                            panelFillValue.add(valueField);
                            panel.add(panelFillValue, BorderLayout.CENTER);

                            JPanel panelButtons = new JPanel();
                            JButton buttonOk = new JButton(Resource.getLabel("ok"));
                            // The OK listener gets the dialog, the value field and the column
                            // index as arguments 0, 1 and 2.
                            buttonOk.addActionListener(new ActionListenerWithArguments(new Object[]{dialog, valueField, columnIndex}) {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    int columnIndex = (Integer)getArgument(2);
                                    try {
                                        // Writes go straight to the model in model coordinates,
                                        // bypassing XTable.setValueAt; editability of every row
                                        // was checked before the popup opened.
                                        getDirectTableModel().setEventNeutralized(true);
                                        if(getDirectTableModel().getColumnClass(columnIndex).equals(Double.class)) {
                                            // Double columns hold the spinner GUIFactory built
                                            // above, so the cast to PJSpinner matches what
                                            // createSpinnerNum returned.
                                            GUIFactory.PJSpinner spinner = (GUIFactory.PJSpinner) getArgument(1);
                                            for(int i = 0; i < getDirectTableModel().getRowCount(); i++)
                                                getDirectTableModel().setValueAt((Double)spinner.getValue(), i, columnIndex);
                                        } else if (getDirectTableModel().getColumnClass(columnIndex).equals(Integer.class)) {
                                            JSpinner spinner = (JSpinner) getArgument(1);
                                            for(int i = 0; i < getDirectTableModel().getRowCount(); i++)
                                                getDirectTableModel().setValueAt((Integer)spinner.getValue(), i, columnIndex);
                                        } else if (getDirectTableModel().getColumnClass(columnIndex).equals(String.class)) {
                                            JTextField textField = (JTextField) getArgument(1);
                                            for(int i = 0; i < getDirectTableModel().getRowCount(); i++)
                                                getDirectTableModel().setValueAt(textField.getText(), i, columnIndex);
                                        } else {//on considère que c'est un combo
                                            // When every combo item was disabled the list is empty
                                            // and getSelectedItem returns null, which is what gets
                                            // written into each row.
                                            JComboBox combo = (JComboBox) getArgument(1);
                                            for(int i = 0; i < getDirectTableModel().getRowCount(); i++)
                                                getDirectTableModel().setValueAt(combo.getSelectedItem(), i, columnIndex);
                                        }
                                    } finally {
                                        // Because this runs in finally, neutralization is always
                                        // switched off and each listener gets one event spanning
                                        // rows 0 to getRowCount(), even when a write throws.
                                        getDirectTableModel().setEventNeutralized(false);
                                        for(TableModelListener listener : getDirectTableModel().getTableModelListeners())
                                            listener.tableChanged(new TableModelEvent(getDirectTableModel(), 0, getDirectTableModel().getRowCount()));
                                    }
                                    // The dialog is disposed only when the writes complete; an
                                    // exception leaves it open.
                                    LoggedDialog dialog = (LoggedDialog) getArgument(0);
                                    dialog.dispose();
                                }
                            });
                            buttonOk.setFont(buttonOk.getFont().deriveFont(Font.BOLD));
                            panelButtons.add(buttonOk);
                            JButton buttonCancel = new JButton(Resource.getLabel("annuler"));
                            // Cancel closes the dialog without touching the model.
                            buttonCancel.addActionListener(new ActionListenerWithArguments(new Object[]{dialog}) {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    LoggedDialog dialog = (LoggedDialog) getArgument(0);
                                    dialog.dispose();
                                }
                            });
                            panelButtons.add(buttonCancel);
                            panel.add(panelButtons, BorderLayout.SOUTH);

                            dialog.setResizable(false);
                            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                            // The dialog has a fixed 450 by 110 size and is centred on the main
                            // frame before it is shown.
                            dialog.setSize(450, 110);
                            dialog.setLocationRelativeTo(MainFrame.getMainFrame());
                            dialog.setVisible(true);
                        }

                        // Adapts a table cell renderer to a combo list: the list renderer still
                        // supplies colours and selection, and only the text is taken from the
                        // table renderer's component, which must be a JLabel.
                        class RendererBridge extends DefaultListCellRenderer {
                            private final TableCellRenderer tableCellRenderer;
                            private final int columnIndex;

                            RendererBridge(TableCellRenderer tableCellRenderer, int columnIndex) {
                                this.tableCellRenderer = tableCellRenderer;
                                this.columnIndex = columnIndex;
                            }

                            @Override
                            public Component getListCellRendererComponent(JList list, Object value,
                                                                          int index, boolean isSelected,
                                                                          boolean cellHasFocus) {
                                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                                // The list index is passed as the table row, so the combo's own
                                // display area, with index -1, is rendered as row -1 of the given
                                // column.
                                Component component = tableCellRenderer.getTableCellRendererComponent(XTable.this, value, isSelected, cellHasFocus, index, columnIndex);
                                JLabel label = (JLabel)component;
                                setText(label.getText());
                                return this;
                            }
                        }
                    });
                    popupMenu.add(fillColumn);
                    // The popup opens at the click point inside the header that received the
                    // click.
                    popupMenu.show(header, e.getPoint().x, e.getPoint().y);
                }
            }
        });

        return tableHeader;
    }

    /**
     * A null result here is what selects the plain header in createDefaultTableHeader.
     */
    private String[] getHeaderTooltips() {
        return getDirectTableModel().getTooltips();
    }

    public Color getHeaderColor() {
        return getTableHeader().getBackground();
    }

    public DirectTableModel getDirectTableModel() {
        // The constructor only accepts a DirectTableModel, so this cast holds unless the model is
        // replaced later.
        return (DirectTableModel)getModel();
    }

    @Override
    public void editingStopped(ChangeEvent e) {
        TableCellEditor editor = getCellEditor();
        if (editor != null) {
            Object value = editor.getCellEditorValue();
            setValueAt(value, editingRow, editingColumn);
            removeEditor();
        }
    }

    
    @Override
    public void setValueAt(Object aValue, int row, int column) {
        //nothing is done for non editable cells here
        if(isCellEditable(row, column))
            getModel().setValueAt(aValue,this.convertRowIndexToModel(row), this.convertColumnIndexToModel(column));
    }

    /**
     * Subclasses supply the container; register an instance as a ListSelectionListener on the
     * table so the table's settled row selection is copied into that container.
     */
    public static abstract class SelectableListenerBridge<T extends SelectableContainer> implements ListSelectionListener {
        /** table to listen */
        private final XTable table;
        /** last row index to unMark it when selection change */
        private int lastRowIndex;

        public SelectableListenerBridge(XTable table) {
            this.table = table;
            lastRowIndex = -1;
        }

        public XTable getTable() {
            return table;
        }

        abstract public T getSelectableContainer();

        @Override
        public void valueChanged(ListSelectionEvent e) {
            // sélection encore en cours de modification : pas de refresh
            if(e.getValueIsAdjusting())
                return;
            // The container is cleared before the new row is set: going from row 2 to row 4 calls
            // setSelectedIndex(-1) and then setSelectedIndex(4).
            if(lastRowIndex > -1)
                getSelectableContainer().setSelectedIndex(-1);//mark as unselected last row
            // Reads the clamped getSelectedRow of the table rather than the event's indices; when
            // nothing is selected it is -1 and the container stays cleared.
            lastRowIndex = table.getSelectedRow();
            if(lastRowIndex > -1) {
                getSelectableContainer().setSelectedIndex(lastRowIndex);//mark as selected the new selected row
            }
            // The main frame is refreshed after every settled selection event, even when no row
            // ends up selected.
            MainFrame.getMainFrame().updateGraphics();
        }
    }
}
