/*
 * Base for table model listeners that keep their constructor arguments for lookup by index through
 * the inherited getArgument methods.
 */
package com.garralix.event;

import javax.swing.event.TableModelListener;

public abstract class TableModelListenerWithArguments extends InterfaceWithArgumentsImpl<TableModelListenerWithArguments>
    implements TableModelListener {

    public TableModelListenerWithArguments(Object... arguments) {

        super(arguments);
    }
}
