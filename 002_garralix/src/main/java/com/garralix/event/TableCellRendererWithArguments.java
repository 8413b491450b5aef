/*
 * Base for table cell renderers that keep their constructor arguments for lookup by index through
 * the inherited getArgument methods.
 */
package com.garralix.event;

import javax.swing.table.TableCellRenderer;

public abstract class TableCellRendererWithArguments extends InterfaceWithArgumentsImpl<TableCellRendererWithArguments> implements
        TableCellRenderer {

    public TableCellRendererWithArguments(Object... arguments) {

        super(arguments);
    }
}
