/*
 * Button model that stores each piece of state in a plain field and keeps its listeners in the
 * inherited EventListenerList. Every setter here only assigns its field and fires no change, item
 * or action event, so any notification must come from subclasses. isSelected and setSelected are
 * not defined here and stay abstract for subclasses.
 */
package com.garralix.model;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.event.ChangeListener;

public abstract class DirectButtonModel extends DirectModel implements ButtonModel {

    private String actionCommand;
    /**
     * Starts at 0, the Java default for int, until setMnemonic is called.
     */
    private int mnemonic;
    private boolean armed;
    /**
     * Starts false, the Java default, so a new model reports itself as disabled until
     * setEnabled(true) is called.
     */
    private boolean enabled;
    private boolean pressed;
    private boolean rollover;
    /**
     * Only recorded: the model does not add itself to the group, and getGroup returns whatever was
     * last set, or null.
     */
    private ButtonGroup group;

    @Override
    public void addActionListener(ActionListener listener) {

        // Action, change and item listeners share one list and are told apart by the class key
        // passed here and in the matching remove method.
        eventListenerList.add(ActionListener.class, listener);

    }

    @Override
    public void addChangeListener(ChangeListener listener) {

        eventListenerList.add(ChangeListener.class, listener);

    }

    @Override
    public void addItemListener(ItemListener listener) {

        eventListenerList.add(ItemListener.class, listener);

    }

    @Override
    public String getActionCommand() {

        return actionCommand;
    }

    @Override
    public int getMnemonic() {

        return mnemonic;
    }

    @Override
    public boolean isArmed() {

        return armed;
    }

    @Override
    public boolean isEnabled() {

        return enabled;
    }

    @Override
    public boolean isPressed() {

        return pressed;
    }

    @Override
    public boolean isRollover() {

        return rollover;
    }

    @Override
    public void removeActionListener(ActionListener listener) {

        eventListenerList.remove(ActionListener.class, listener);

    }

    @Override
    public void removeChangeListener(ChangeListener listener) {

        eventListenerList.remove(ChangeListener.class, listener);

    }

    @Override
    public void removeItemListener(ItemListener listener) {

        eventListenerList.remove(ItemListener.class, listener);

    }

    @Override
    public void setActionCommand(String command) {

        this.actionCommand = command;

    }

    @Override
    public void setArmed(boolean value) {

        this.armed = value;

    }

    @Override
    public void setEnabled(boolean value) {

        // Assigns the flag alone; armed, pressed and rollover keep their values, and no
        // ChangeEvent is fired.
        this.enabled = value;

    }

    @Override
    public void setGroup(ButtonGroup group) {

        this.group = group;
    }

    @Override
    public void setMnemonic(int key) {

        this.mnemonic = key;

    }

    @Override
    public void setPressed(boolean value) {

        this.pressed = value;

    }

    @Override
    public void setRollover(boolean value) {

        this.rollover = value;

    }

    @Override
    public Object[] getSelectedObjects() {

        // Always returns a one-element array holding the model itself, whatever the selection
        // state.
        return new Object[] { this };
    }

    public ButtonGroup getGroup() {

        return group;
    }
}
