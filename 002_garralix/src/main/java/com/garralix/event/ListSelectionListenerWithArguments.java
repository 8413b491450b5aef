/*
 * Base for list selection listeners that keep their constructor arguments for lookup by index
 * through the inherited getArgument methods.
 */
package com.garralix.event;

import javax.swing.event.ListSelectionListener;

public abstract class ListSelectionListenerWithArguments extends InterfaceWithArgumentsImpl<ListSelectionListenerWithArguments>
    implements ListSelectionListener {

    public ListSelectionListenerWithArguments(Object... arguments) {

        super(arguments);
    }
}
