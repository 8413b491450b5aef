/*
 * Sets up a Swing JXTable over a DirectTableModel with sorting and header column dragging turned
 * off, single selection, and editing that starts when the selected cell is left-clicked. Edits are
 * written back through view-to-model index conversion, and only to editable cells. Nested
 * renderers colour rows in turn or by editability. One renderer formats values with per-column
 * NumberFormatters that are cached. Nested editors remember the row and columns being edited and
 * give back a validated value. The text editor builds that value with the column class's String
 * constructor and runs wheel listeners keyed by value class.
 */
package com.garralix;

import com.garralix.event.InterfaceWithArgumentsImpl;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.lang.reflect.Constructor;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.NumberFormatter;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTableHeader;

public class XTable extends JXTable {
    /**
     * Static, so it is shared by every XTable, but it is read only in the constructor, so changing
     * it affects only tables built afterwards.
     */
    private static Color selectionColor = Color.GRAY;

    /**
     * Constructeur de table Rentatix
     *
     * @param directTableModel le modèle de la table Rentatix
     */
    public XTable(DirectTableModel directTableModel) {
        super(directTableModel);

        // The check is on the runtime class, so a DynamicXTable subclass passes it; this only logs
        // and builds the table anyway.
        if (!(this instanceof DynamicXTable) && directTableModel instanceof DynamicDirectTableModel) {
            Common.getLogger().warn("Warning, you are using a dynamic model without a dynamic table. You'll encounter unsupported functionality !");
        }

        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // rowAtPoint gives -1 below the last row, so pressing on empty space clears any
                // selection.
                int row = rowAtPoint(e.getPoint());
                if (row < 0)
                    clearSelection();
            }
        });

        setCellSelectionEnabled(true);

        // Only a DefaultTableCellRenderer header renderer is centred; any other renderer keeps its
        // own alignment.
        if (getTableHeader().getDefaultRenderer() instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer) getTableHeader().getDefaultRenderer()).setHorizontalAlignment(JLabel.CENTER);
        }

        setSelectionBackground(selectionColor);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    int row = getSelectedRow();
                    int col = getSelectedColumn();
                    // A click inside the selected cell starts editing it; a click anywhere else
                    // stops any current edit, which commits the value through editingStopped.
                    if (getCellRect(row, col, false).contains(e.getPoint()))
                        editCellAt(row, col);
                    else if (getCellEditor() != null)
                        getCellEditor().stopCellEditing();
                }
            }
        });
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getColumnModel().setColumnSelectionAllowed(false);

        // Sorting is shut off in three ways, and isSortable below always returns false, so JXTable
        // never treats the table as sortable.
        setAutoCreateRowSorter(false);
        setRowSorter(null);
        setSortable(false);
    }

    public boolean isSortable() {
        return false;
    }

    /**
     * Crée l'en-tête par défaut du tableau.
     * <p/>
     * Si le modèle fournit des infos-bulles d'en-tête, l'en-tête affiche celle
     * de la colonne survolée.
     *
     * @return l'en-tête par défaut du tableau
     */
    @Override
    protected JTableHeader createDefaultTableHeader() {
        JXTableHeader jth;

        // With tooltips, the hovered view column is mapped to its model index before the array is
        // read. For example, if model column 3 is shown first, hovering there returns entry 3; the
        // array must cover every model column.
        if (getHeaderTooltips() == null) {
            jth = (JXTableHeader) super.createDefaultTableHeader();
        } else {
            jth = new JXTableHeader(columnModel) {
                public String getToolTipText(MouseEvent e) {
                    int index = columnModel.getColumnIndexAtX(e.getPoint().x);
                    int realIndex = columnModel.getColumn(index).getModelIndex();
                    return getHeaderTooltips()[realIndex];
                }
            };
        }

        // Column drag-reordering is disabled, so users cannot move columns in the header.
        jth.setReorderingAllowed(false);

        return jth;
    }

    private String[] getHeaderTooltips() {
        return getDirectTableModel().getTooltips();
    }

    public Color getHeaderColor() {
        return getTableHeader().getBackground();
    }

    public DirectTableModel getDirectTableModel() {
        return (DirectTableModel) getModel();
    }

    @Override
    public void editingStopped(ChangeEvent e) {
        TableCellEditor editor = getCellEditor();
        if (editor != null) {
            // With the editors below, getCellEditorValue returns the converted value, not the raw
            // text. The write goes through this class's setValueAt, so it is dropped if the cell
            // is not editable.
            Object value = editor.getCellEditorValue();
            setValueAt(value, editingRow, editingColumn);
            removeEditor();
        }
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        if (isCellEditable(row, column)) {
            // isCellEditable takes view indices; only the model call needs the converted ones.
            // Writes to read-only cells are ignored silently.
            getModel().setValueAt(aValue, convertRowIndexToModel(row), convertColumnIndexToModel(column));
        }
    }

    public static Color getSelectionColor() {
        return selectionColor;
    }

    public static void setSelectionColor(Color selectionColor) {
        XTable.selectionColor = selectionColor;
    }


    /**
     * Right-aligned renderer that formats non-String values with the NumberFormatter the model
     * gives for the column name.
     */
    public static class ColumnedFormattedRenderer extends RentatixRenderer {
        private final HashMap<String, NumberFormatter> formattersHashMap = new HashMap<String, NumberFormatter>();
        private final DirectTableModel directTableModel;
        private final static NumberFormatter DEFAULT_FORMATTER = new NumberFormatter();

        public ColumnedFormattedRenderer(DirectTableModel directTableModel) {
            super(SwingConstants.RIGHT);
            this.directTableModel = directTableModel;
        }

        public ColumnedFormattedRenderer(DirectTableModel directTableModel, Color[] tabColors, boolean withColors, boolean withSelection) {
            super(tabColors, withColors, withSelection, SwingConstants.RIGHT);
            this.directTableModel = directTableModel;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The super call sets the background, border, alignment and plain text; the text is
            // then replaced. If formatting throws a ParseException, it is logged and the plain
            // text stays. If a formatter rejects a value's type with IllegalArgumentException,
            // String.valueOf is shown instead.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            try {
                if (value instanceof String) {
                    setText((String) value);
                } else {
                    setText(getFormatterFor(directTableModel.getColumnName(column)).valueToString(value));
                }
            } catch (ParseException e) {
                Common.getLogger().error(e, null);
            } catch (IllegalArgumentException e) {
                setText(String.valueOf(value));
            }
            return this;
        }

        /**
         * The model is asked once per column name; a null answer is cached as the shared default
         * formatter, so later calls for that name never go back to the model.
         */
        private NumberFormatter getFormatterFor(String columnName) {
            if (directTableModel == null)
                return DEFAULT_FORMATTER;

            NumberFormatter formatter = formattersHashMap.get(columnName);
            if (formatter != null) {
                return formatter;
            } else {
                formatter = directTableModel.getFormatterFor(columnName);
                if (formatter != null) {
                    formattersHashMap.put(columnName, formatter);
                    return formatter;
                } else {
                    formattersHashMap.put(columnName, DEFAULT_FORMATTER);
                    return DEFAULT_FORMATTER;
                }
            }
        }

        public DirectTableModel getTableModel() {
            return directTableModel;
        }
    }

    protected static class RentatixRenderer extends JLabel implements TableCellRenderer {
        // couleurs utilisees en alternance d'une ligne a l'autre
        private final static Color[] DEFAULT_COLOR = {new Color(230, 241, 255), Color.WHITE};
        /**
         * Row colours used in turn: row r uses index r modulo the array length.
         */
        protected Color[] _tabColors;
        private boolean _withColors;
        private boolean _withSelection;
        private int _alignement;

        public RentatixRenderer() {
            this(null, false, false, SwingConstants.RIGHT);
        }

        public RentatixRenderer(int alignement) {
            this(null, false, false, alignement);
        }

        public RentatixRenderer(Color[] tabColors, boolean withColors, boolean withSelection) {
            this(tabColors, withColors, withSelection, SwingConstants.RIGHT);
        }

        public RentatixRenderer(Color[] tabColors, boolean withColors, boolean withSelection, int alignement) {
            // Only CENTER, LEFT or RIGHT is accepted; anything else throws with a localised
            // message before any field is set.
            if (!(alignement == SwingConstants.CENTER ||
                    alignement == SwingConstants.LEFT ||
                    alignement == SwingConstants.RIGHT)) {
                throw new IllegalArgumentException(Resource.getLabel("alignement_doit_etre_gauche_droite_centre"));
            }

            // The constructor swaps a null or empty array for the defaults, so the modulo steps
            // never divide by zero for arrays set here.
            if (tabColors == null || tabColors.length <= 0) {
                _tabColors = DEFAULT_COLOR;
            } else {
                _tabColors = tabColors;
            }
            _alignement = alignement;
            _withColors = withColors;
            _withSelection = withSelection;

            setOpaque(true);// Pas transparent
        }

        public void setColors(Color[] colors) {
            _tabColors = colors;
        }

        public Color getColorAt(int row) {
            if (_tabColors != null) {
                // For example, with the two default colours, row 5 gets index 5 % 2 = 1.
                return _tabColors[row % _tabColors.length];
            }
            return null;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Only works on an XTable (a cast is done). The text comes from the table's getValueAt
            // for the view cell, not from the value argument.
            XTable xTable = (XTable) table;
            setText(String.valueOf(xTable.getValueAt(row, column)));
            setHorizontalAlignment(_alignement);
            Color coul;
            // With colours on, a selected cell keeps its row colour if withSelection is set, or
            // else takes the selection background; an unselected cell takes its row colour passed
            // through Tools.darkenOrLightenColor with 0.1.
            if ((_tabColors != null && _tabColors.length != 0) && _withColors) {
                if (isSelected) {
                    if (_withSelection) {
                        coul = _tabColors[row % _tabColors.length];
                    } else {
                        coul = xTable.getSelectionBackground();
                    }
                } else {
                    coul = Tools.darkenOrLightenColor(_tabColors[row % _tabColors.length], 0.1F);
                }
            } else {
                // With colours off, cells the model says are not editable take the header colour
                // (darker when selected), so they look like part of the header; editable cells use
                // the selection background or the row colour.
                if (!xTable.getModel().isCellEditable(row, column)) {
                    if (isSelected) {
                        coul = xTable.getHeaderColor().darker();
                    } else {
                        coul = xTable.getHeaderColor();
                    }
                } else {
                    if (isSelected) {
                        coul = xTable.getSelectionBackground();
                    } else {
                        coul = _tabColors[row % _tabColors.length];
                    }
                }
            }

            // One label draws every cell, so the border must be reset to null each time or a focus
            // border would carry over to other cells.
            if (hasFocus && isSelected) {
                setBorder(BorderFactory.createLineBorder(Color.BLACK));
            } else {
                setBorder(null);
            }
            setBackground(coul);
            return this;
        }

        public void setAlignement(int alignement) {
            _alignement = alignement;
        }
    }

    public static class SmartCellEditor extends GenericSmartCellEditor {
        /**
         * Signature of the one-String-argument constructor used to turn edited text into a value
         * of the column's class.
         */
        private Class<?>[] argTypes = new Class[]{String.class};
        private Constructor<?> constructor;
        private InputVerifier inputVerifier;
        private final ReversibleHashMap<Class<?>, SmartMouseWheelListener> smartMouseWheelListeners = new ReversibleHashMap<Class<?>, SmartMouseWheelListener>();
        /**
         * Default verifier that accepts any text, so only constructor failure can reject input.
         */
        private static final InputVerifier DEFAULT_INPUT_VERIFIER = new InputVerifier() {
            @Override
            public boolean isInputValid(String value) {
                return true;
            }
        };

        public SmartCellEditor() {
            this(DEFAULT_INPUT_VERIFIER);
        }

        public SmartCellEditor(InputVerifier inputVerifier) {
            super(new JTextField());
            this.inputVerifier = inputVerifier;
        }

        @Override
        protected void initDelegate() {
            delegate = new EditorDelegate() {
                @Override
                public void setValue(Object value) {
                    // Floating-point values are shown with the locale's decimal separator; for
                    // example, 3.5 shows as "3,5" where the separator is a comma. stopCellEditing
                    // reverses this swap.
                    if (value instanceof Double || value instanceof Float) {
                        ((JTextField) editorComponent).setText(value != null ? value.toString().replace('.', DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator()) : "");
                    } else {
                        ((JTextField) editorComponent).setText(value != null ? value.toString() : "");
                    }
                }

                @Override
                public Object getCellEditorValue() {
                    // Returns the raw text; conversion to the column type happens in
                    // stopCellEditing.
                    return ((JTextField) editorComponent).getText();
                }
            };
        }

        protected JTextField getTextField() {
            return (JTextField) editorComponent;
        }

        public void addSmartMouseWheelListener(Class<?> clazz, SmartMouseWheelListener smartMouseWheelListener) {
            // The listener is both attached to the text field and mapped to its class, so
            // mouseWheelMoved can find the class it was registered for.
            smartMouseWheelListeners.put(clazz, smartMouseWheelListener);
            getTextField().addMouseWheelListener(smartMouseWheelListener);
        }

        public void removeSmartMouseWheelListener(SmartMouseWheelListener smartMouseWheelListener) {
            getTextField().removeMouseWheelListener(smartMouseWheelListener);
            // Uses the map's reverse lookup to drop the entry by listener rather than by class.
            smartMouseWheelListeners.reversedRemove(smartMouseWheelListener);
        }

        public void removeSmartMouseWheelListener(Class<?> clazz) {
            getTextField().removeMouseWheelListener(smartMouseWheelListeners.get(clazz));
            smartMouseWheelListeners.remove(clazz);
        }

        public void removeSmartMouseWheelListeners() {
            // Removes every wheel listener on the text field, including ones not added through
            // addSmartMouseWheelListener.
            for (MouseWheelListener mouseWheelListener : getTextField().getMouseWheelListeners()) {
                getTextField().removeMouseWheelListener(mouseWheelListener);
            }
            smartMouseWheelListeners.clear();
        }

        public Set<Map.Entry<Class<?>, SmartMouseWheelListener>> getSmartMouseWheelListeners() {
            return smartMouseWheelListeners.entrySet();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            validatedValue = null;
            tempValue = value;
            getTextField().setBorder(new LineBorder(Color.BLACK));
            Class<?> type;
            try {
                // Object columns are edited as String; an Integer column, for example, uses
                // Integer(String). If no such constructor exists, null is returned, no editor is
                // shown, and the last-edited fields keep their previous values.
                type = table.getColumnClass(column);
                if (type == Object.class) {
                    type = String.class;
                }
                constructor = type.getConstructor(argTypes);
            } catch (Exception e) {
                return null;
            }
            lastEditedRow = row;
            lastEditedColumnOnView = column;
            lastEditedColumnOnModel = table.convertColumnIndexToModel(column);
            // Calls DefaultCellEditor directly, skipping the GenericSmartCellEditor override,
            // which would reset the same fields again.
            JTextField textField = (JTextField) superGetTableCellEditorComponent(table, value, isSelected, row, column);
            textField.requestFocusInWindow();
            // All text is selected so typing replaces the old value.
            textField.select(0, textField.getText().length());
            textField.getCaret().setSelectionVisible(true);
            textField.getCaret().setVisible(true);
            return textField;
        }

        @Override
        public void cancelCellEditing() {
            // Clears the red border and error tooltip that a failed stopCellEditing may have left.
            getTextField().setBorder(new LineBorder(Color.BLACK));
            getTextField().setToolTipText(null);
            superCancelCellEditing();
        }

        @Override
        public boolean stopCellEditing() {
            String s = (String) superGetCellEditorValue();
            // Empty text in a String column is accepted as "" without the verifier being called.
            if ("".equals(s) && constructor.getDeclaringClass() == String.class) {
                validatedValue = s;
                return superStopCellEditing();
            }
            try {
                // A verifier rejection throws InvalidInputException so the catch below rethrows it
                // and skips the separator retry.
                if (!inputVerifier.isInputValid(s)) {
                    throw new InvalidInputException();
                }
                validatedValue = constructor.newInstance(s);
            } catch (Exception e) {
                try {
                    if (e instanceof InvalidInputException) {
                        throw e;
                    }
                    // Retry after turning the locale separator into '.', so "3,5" becomes "3.5"
                    // and a Double column gets 3.5.
                    validatedValue = constructor.newInstance(s.replace(DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator(), '.'));
                } catch (Exception ex) {
                    getTextField().setBorder(new LineBorder(Color.RED, 2));
                    getTextField().setToolTipText(Resource.getLabel("saisie_incorrecte"));
                    // Returning false keeps the editor open with a red border and an error tooltip
                    // until valid input or a cancel.
                    return false;
                }
            }
            // tempValue is cleared so the wheel listeners stop acting once the value is committed.
            tempValue = null;
            getTextField().setToolTipText(null);
            return superStopCellEditing();
        }

        public InputVerifier getInputVerifier() {
            return inputVerifier;
        }

        public void setInputVerifier(InputVerifier inputVerifier) {
            this.inputVerifier = inputVerifier;
        }

        public interface InputVerifier {
            /**
             * Receives the raw text in the field, before the separator swap.
             */
            boolean isInputValid(String value);
        }

        /**
         * Marks a verifier rejection so stopCellEditing can tell it apart from a failed
         * conversion.
         */
        public static class InvalidInputException extends IllegalArgumentException {
        }

        /**
         * An inner class bound to one editor; its getters expose that editor's text field,
         * last-edited indices and verifier to subclasses.
         */
        public abstract class SmartMouseWheelListener extends InterfaceWithArgumentsImpl<SmartMouseWheelListener> implements MouseWheelListener {

            protected SmartMouseWheelListener(Object... arguments) {
                super(arguments);
            }

            protected JTextField getTextField() {
                return SmartCellEditor.this.getTextField();
            }

            protected int getLastEditedRow() {
                return SmartCellEditor.this.lastEditedRow;
            }

            protected int getLastEditedColumnOnModel() {
                return SmartCellEditor.this.lastEditedColumnOnModel;
            }

            protected int getLastEditedColumnOnView() {
                return SmartCellEditor.this.lastEditedColumnOnView;
            }

            protected InputVerifier getInputVerifier() {
                return SmartCellEditor.this.inputVerifier;
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                // The listener only acts when it was registered for the class of the value being
                // edited and the current text passes the verifier. tempValue is null after a
                // successful stop or for a null cell, so a wheel event then does nothing.
                if (tempValue != null && smartMouseWheelListeners.reversedGet(this).equals(tempValue.getClass()) && SmartCellEditor.this.inputVerifier.isInputValid(getTextField().getText())) {
                    mouseWheelMovedWithRightClass(e);
                }
            }

            /**
             * Subclasses do the actual wheel action here; it runs only after mouseWheelMoved's
             * checks pass.
             */
            protected abstract void mouseWheelMovedWithRightClass(MouseWheelEvent e);
        }
    }

    /**
     * DefaultCellEditor for a check box, combo box or text field whose getCellEditorValue returns
     * validatedValue, set when a stop succeeds. The super* methods let subclasses reach
     * DefaultCellEditor's behaviour past their own overrides.
     */
    protected static class GenericSmartCellEditor extends DefaultCellEditor {

        /**
         * The last-edited indices are -1 until a first edit starts; the row is a view index.
         */
        protected int lastEditedRow;
        protected int lastEditedColumnOnView;
        protected int lastEditedColumnOnModel;
        protected Object validatedValue;
        protected Object tempValue;

        public GenericSmartCellEditor(JCheckBox checkBox) {
            super(checkBox);
            initCellEditor();
        }

        public GenericSmartCellEditor(JComboBox comboBox) {
            super(comboBox);
            initCellEditor();
        }

        public GenericSmartCellEditor(JTextField textField) {
            super(textField);
            initCellEditor();
        }

        private void initCellEditor() {
            lastEditedRow = -1;
            lastEditedColumnOnView = -1;
            lastEditedColumnOnModel = -1;
            // This runs from the constructor, so an override of initDelegate must not rely on
            // subclass fields, which are not yet assigned.
            initDelegate();
        }

        protected void initDelegate() {
            delegate = new EditorDelegate() {
                @Override
                public void setValue(Object value) {
                    if (editorComponent instanceof JComboBox) {
                        ((JComboBox) editorComponent).setSelectedItem(value);
                    } else if (editorComponent instanceof JTextField) {
                        ((JTextField) editorComponent).setText(value != null ? value.toString() : "");
                    } else {
                        ((JCheckBox) editorComponent).setSelected(value instanceof Boolean ? (Boolean) value : "true".equals(value));
                    }
                }

                @Override
                public Object getCellEditorValue() {
                    if (editorComponent instanceof JComboBox) {
                        return ((JComboBox) editorComponent).getSelectedItem();
                    } else if (editorComponent instanceof JTextField) {
                        return ((JTextField) editorComponent).getText();
                    } else {
                        return ((JCheckBox) editorComponent).isSelected();
                    }
                }

                @Override
                public boolean shouldSelectCell(EventObject anEvent) {
                    if (anEvent instanceof MouseEvent) {
                        MouseEvent e = (MouseEvent) anEvent;
                        // Drag events do not select the cell; every other event does.
                        return e.getID() != MouseEvent.MOUSE_DRAGGED;
                    }
                    return true;
                }

                @Override
                public boolean stopCellEditing() {
                    if (editorComponent instanceof JComboBox) {
                        JComboBox comboBox = (JComboBox) editorComponent;
                        // An editable combo box must commit its typed text before stopping, or the
                        // old selected item would be returned.
                        if (comboBox.isEditable()) { // Commit edited value.
                            comboBox.actionPerformed(new ActionEvent(GenericSmartCellEditor.this, 0, ""));
                        }
                    }
                    return super.stopCellEditing();
                }
            };
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Clears any value from a previous edit and keeps the original value for the wheel
            // listeners.
            validatedValue = null;
            tempValue = value;
            lastEditedRow = row;
            lastEditedColumnOnView = column;
            lastEditedColumnOnModel = table.convertColumnIndexToModel(column);
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        protected Component superGetTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        public int getLastEditedRow() {
            return lastEditedRow;
        }

        public int getLastEditedColumnOnView() {
            return lastEditedColumnOnView;
        }

        public int getLastEditedColumnOnModel() {
            return lastEditedColumnOnModel;
        }

        @Override
        public Object getCellEditorValue() {
            // Null until stopCellEditing succeeds; JTable reads this after the stop event, so it
            // gets the validated value.
            return validatedValue;
        }

        protected Object superGetCellEditorValue() {
            return super.getCellEditorValue();
        }

        @Override
        public void cancelCellEditing() {
            super.cancelCellEditing();
        }

        protected void superCancelCellEditing() {
            super.cancelCellEditing();
        }

        @Override
        public boolean stopCellEditing() {
            // The raw value is captured before the stop event fires, so listeners reading
            // getCellEditorValue see it.
            validatedValue = super.getCellEditorValue();
            tempValue = null;
            return super.stopCellEditing();
        }

        protected boolean superStopCellEditing() {
            return super.stopCellEditing();
        }
    }

}
