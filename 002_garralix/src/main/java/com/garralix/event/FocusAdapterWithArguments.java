/*
 * Focus listener base that holds its constructor arguments and gives focusGained and focusLost
 * empty bodies, so a subclass overrides only the events it handles.
 */
package com.garralix.event;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public abstract class FocusAdapterWithArguments extends InterfaceWithArgumentsImpl<FocusAdapterWithArguments> implements
        FocusListener {

    public FocusAdapterWithArguments(Object... arguments) {

        super(arguments);
    }

    @Override
    public void focusGained(FocusEvent e) {

    }

    @Override
    public void focusLost(FocusEvent e) {

    }

}
