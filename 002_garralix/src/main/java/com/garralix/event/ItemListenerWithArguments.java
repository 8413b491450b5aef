/*
 * Base for item listeners that keep their constructor arguments for lookup by index through the
 * inherited getArgument methods.
 */
package com.garralix.event;

import java.awt.event.ItemListener;

public abstract class ItemListenerWithArguments extends InterfaceWithArgumentsImpl<ItemListenerWithArguments> implements
        ItemListener {

    public ItemListenerWithArguments(Object... arguments) {

        super(arguments);
    }
}
