/*
 * Table model base that adds whole-row access, default-row insertion, text rendering of rows and
 * cells, and filtered event dispatch on top of TableModel. Row reads and writes loop over
 * getValueAt and setValueAt, so they rely on the subclass's cell methods, while addRow and
 * removeRow are left to subclasses. fireTableModelChanged builds a VerboseTableModelEvent from
 * zero to four ints and, while eventNeutralized is set, delivers it only to listeners marked
 * NotNeutralizable. Sorters, tooltips and number formatters are supplied by subclasses through
 * abstract getters.
 */
package com.garralix.model;

import com.garralix.Tools;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.text.NumberFormatter;

public abstract class DirectTableModel extends DirectModel implements TableModel {

    /**
     * Source of rows for addDefaultRow; the array constructor wraps a fixed row in a
     * DefaultNewRowProvider.
     */
    protected final NewRowProvider newRowProvider;
    /**
     * While true, fireTableModelChanged reaches only listeners whose class carries
     * NotNeutralizable; it starts false in both constructors.
     */
    private boolean eventNeutralized;

    public DirectTableModel(Object[] defaultRow) {

        this.newRowProvider = new DefaultNewRowProvider(defaultRow);
        this.eventNeutralized = false;
    }

    public DirectTableModel(NewRowProvider newRowProvider) {

        this.newRowProvider = newRowProvider;
        this.eventNeutralized = false;
    }

    public boolean isEventNeutralized() {

        return eventNeutralized;
    }

    public void setEventNeutralized(boolean eventNeutralized) {

        this.eventNeutralized = eventNeutralized;
    }

    public boolean isValidRowIndex(int rowIndex) {

        // Checks against the current row count, so with 3 rows the indices 0 to 2 pass and 3
        // fails.
        return rowIndex >= 0 && rowIndex < getRowCount();
    }

    public boolean isValidColumnIndex(int columnIndex) {

        return columnIndex >= 0 && columnIndex < getColumnCount();
    }

    public String getPrettyColumnName(int columnIndex) {

        return Tools.convertToPretty(getColumnName(columnIndex));
    }

    @Override
    public void addTableModelListener(TableModelListener l) {

        eventListenerList.add(TableModelListener.class, l);

    }

    @Override
    public void removeTableModelListener(TableModelListener l) {

        eventListenerList.remove(TableModelListener.class, l);
    }

    public abstract Object[] addRow(Object[] row);

    public abstract Object[] removeRow(int rowIndex);

    public void removeAllRows() {

        // Removes index 0 on each pass and then reads getRowCount again, so the loop ends only
        // once removeRow has lowered the count to zero.
        while (getRowCount() > 0) {
            removeRow(0);
        }
    }

    public Object[] getRow(int rowIndex) {

        // Builds a new array with getColumnCount cells; an out-of-range index returns null instead
        // of throwing.
        if (isValidRowIndex(rowIndex)) {
            Object[] row = new Object[getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = getValueAt(rowIndex, i);
            }
            return row;
        }
        return null;
    }

    public Object[] getFirstRow() {

        if (getRowCount() > 0) {
            return getRow(0);
        }
        return null;
    }

    public Object[] getLastRow() {

        if (getRowCount() > 0) {
            // With 5 rows this reads index 4; an empty model returns null.
            return getRow(getRowCount() - 1);
        }
        return null;
    }

    public void setRow(int rowIndex, Object[] row) {

        // An invalid row index is ignored. Each cell goes through setValueAt separately, and row
        // needs at least getColumnCount entries, since extra entries are dropped and a shorter
        // array throws ArrayIndexOutOfBoundsException.
        if (isValidRowIndex(rowIndex)) {
            for (int i = 0; i < getColumnCount(); i++) {
                setValueAt(row[i], rowIndex, i);
            }
        }
    }

    public abstract String[] getTooltips();

    public Object[] addDefaultRow() {

        // A DefaultNewRowProvider returns the same array object on every call, not a copy.
        return addRow(newRowProvider.getNewRow());
    }

    protected void fireTableModelChanged(int... arguments) {

        TableModelEvent event = null;

        // The argument count picks the TableModelEvent constructor: none means all rows changed,
        // one a single row, two a row range, three adds a column, and four adds the event type.
        if (arguments.length == 0) {
            event = new VerboseTableModelEvent(this);
        } else if (arguments.length == 1) {
            event = new VerboseTableModelEvent(this, arguments[0]);
        } else if (arguments.length == 2) {
            event = new VerboseTableModelEvent(this, arguments[0], arguments[1]);
        } else if (arguments.length == 3) {
            event = new VerboseTableModelEvent(this, arguments[0], arguments[1], arguments[2]);
        } else if (arguments.length == 4) {
            event = new VerboseTableModelEvent(this, arguments[0], arguments[1], arguments[2], arguments[3]);
        }

        // Five or more arguments leave event null, so nothing is fired.
        if (event != null) {

            // getListeners returns a new array, so listeners added or removed during dispatch do
            // not change this pass.
            for (TableModelListener tableModelListener : getTableModelListeners()) {
                // The annotation is looked up on the listener's runtime class, and because it is
                // marked Inherited it is also found when declared on a superclass.
                if (!eventNeutralized || tableModelListener.getClass().isAnnotationPresent(NotNeutralizable.class)) {
                    tableModelListener.tableChanged(event);
                }
            }
        }
    }

    public TableModelListener[] getTableModelListeners() {

        return eventListenerList.getListeners(TableModelListener.class);
    }

    public abstract NumberFormatter getFormatterFor(String columnName);

    public abstract String getStringForRow(int rowIndex);

    public String getPrettyStringForRow(int rowIndex) {

        return Tools.convertToPretty("<html>" + getStringForRow(rowIndex) + "</html>");
    }

    protected String getStringForCell(int rowIndex, int columnIndex) {

        String columnName = getColumnName(columnIndex);

        String reducedColumnName = columnName;
        // Strips a leading html tag in any case, and then a trailing closing tag, so
        // "<html>Price</html>" becomes "Price"; the closing tag is removed only when the opening
        // one was present.
        if (reducedColumnName.toLowerCase().startsWith("<html>")) {
            reducedColumnName = reducedColumnName.substring(6);
            if (reducedColumnName.toLowerCase().endsWith("</html>")) {
                reducedColumnName = reducedColumnName.substring(0, reducedColumnName.length() - 7);
            }
        }

        Object cell = getValueAt(rowIndex, columnIndex);

        if (cell instanceof Double) {
            try {
                // The formatter is looked up by the full, unstripped column name, while the label
                // uses the reduced name.
                return reducedColumnName + "=" + getFormatterFor(columnName).valueToString(cell);
            } catch (ParseException e) {
                // If formatting fails, the value is shown as # after the name.
                return reducedColumnName + "=#";
            }
        } else {
            // Non-Double values, null included, go through String.valueOf, so a null cell prints
            // as "null".
            return reducedColumnName + "=" + String.valueOf(cell);
        }
    }

    public abstract Sorter[] getAvailableSorters();

    /**
     * Marks a TableModelListener class that keeps receiving events while the model is neutralized;
     * runtime retention lets fireTableModelChanged find it by reflection.
     */
    @Documented
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface NotNeutralizable {
    }

    public static interface NewRowProvider {

        Object[] getNewRow();
    }

    public static class DefaultNewRowProvider implements NewRowProvider {

        private final Object[] newRow;

        /**
         * Private, so these instances come only from the DirectTableModel array constructor; a
         * null row, as PassiveDirectTableModel passes, gives a provider that returns null.
         */
        private DefaultNewRowProvider(Object[] newRow) {

            this.newRow = newRow;
        }

        @Override
        public Object[] getNewRow() {

            return newRow;
        }
    }

    public static interface Sorter {

        public String getName();

        public int getColumnToSort();

        public Comparator<Object> getComparator();
    }

    /**
     * Wraps another sorter, keeping its column and inverting its comparator; getName is left to
     * subclasses.
     */
    public static abstract class ReversedSorter implements Sorter {

        private final Sorter sorter;

        public ReversedSorter(Sorter sorter) {

            this.sorter = sorter;
        }

        @Override
        public int getColumnToSort() {

            return sorter.getColumnToSort();
        }

        @Override
        public Comparator<Object> getComparator() {

            // reverseOrder swaps the order of comparison, so a comparator that ranks 1 before 2
            // now ranks 2 before 1.
            return Collections.reverseOrder(sorter.getComparator());
        }
    }

    /**
     * TableModelEvent whose toString names the source class, type, row range and column, followed
     * by the affected cell values read back from the model.
     */
    private static class VerboseTableModelEvent extends TableModelEvent {

        public VerboseTableModelEvent(TableModel source) {

            super(source);
        }

        public VerboseTableModelEvent(TableModel source, int row) {

            super(source, row);
        }

        public VerboseTableModelEvent(TableModel source, int firstRow, int lastRow) {

            super(source, firstRow, lastRow);
        }

        public VerboseTableModelEvent(TableModel source, int firstRow, int lastRow, int column) {

            super(source, firstRow, lastRow, column);
        }

        public VerboseTableModelEvent(TableModel source, int firstRow, int lastRow, int column, int type) {

            super(source, firstRow, lastRow, column, type);
        }

        @Override
        public String toString() {

            String s = "TableModelEvent source=" + source.getClass().getSimpleName() + " type=";
            // INSERT, UPDATE and DELETE map to words; any other type value prints as unknown.
            if (type == TableModelEvent.INSERT) {
                s += "insert";
            } else if (type == TableModelEvent.UPDATE) {
                s += "update";
            } else if (type == TableModelEvent.DELETE) {
                s += "delete";
            } else {
                s += "unknown";
            }
            s += " firstRow=" + firstRow + " lastRow=" + lastRow + " column=" + column;

            // Cell text is built in s2 and appended only at the end, so an exception partway
            // through drops all of it and leaves just the header part.
            try {
                TableModel model = (TableModel) source;
                String s2 = "";
                if (type == TableModelEvent.INSERT) {
                    s2 += " newLine={";
                    for (int i = 0; i < model.getColumnCount(); i++) {
                        // Only firstRow is printed, even when the event covers a range of rows.
                        s2 += String.valueOf(model.getValueAt(firstRow, i));
                        if (i < model.getColumnCount() - 1) {
                            s2 += ",";
                        }
                    }
                    s2 += "}";
                } else if (type == TableModelEvent.UPDATE) {
                    // Reads the single cell at firstRow and the event's column.
                    s2 += " value=" + String.valueOf(model.getValueAt(firstRow, column));
                } else if (type == TableModelEvent.DELETE) {
                    s2 += " oldLine={";
                    for (int i = 0; i < model.getColumnCount(); i++) {
                        s2 += String.valueOf(model.getValueAt(firstRow, i));
                        if (i < model.getColumnCount() - 1) {
                            s2 += ",";
                        }
                    }
                    s2 += "}";
                }
                s += s2;
            } catch (Exception e) {

            }

            return s;
        }
    }
}
