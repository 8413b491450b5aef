/*
 * Gives every mouse, motion and wheel callback an empty body, so one subclass can be registered as
 * all three listener kinds and override only the events it needs, while the arguments given at
 * construction stay with the listener through the InterfaceWithArgumentsImpl base.
 */
package com.garralix.event;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * No-op defaults for every mouse callback, as java.awt.event.MouseAdapter, with constructor
 * arguments readable through getArgument.
 */
public abstract class MouseAdapterWithArguments extends InterfaceWithArgumentsImpl<MouseAdapterWithArguments> implements
        MouseListener, MouseMotionListener, MouseWheelListener {

    public MouseAdapterWithArguments(Object... arguments) {

        // The varargs array is handed to the base class; a call with no arguments passes an empty
        // array, not null.
        super(arguments);
    }

    @Override
    public void mouseClicked(MouseEvent e) {

    }

    @Override
    public void mousePressed(MouseEvent e) {

    }

    @Override
    public void mouseReleased(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {

    }

    @Override
    public void mouseDragged(MouseEvent e) {

    }

    @Override
    public void mouseMoved(MouseEvent e) {

    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {

    }

}
