package com.rentatix.gui.datapanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Action that takes the place of the action a component binds to a key stroke, keeping the
 * original so that subclasses can still replay it.
 */
public abstract class WrappedAction extends AbstractAction {

    /**
     * Null when no action map entry exists under the key, which includes an unbound stroke;
     * invokeOriginalAction then does nothing.
     */
    private final Action originalAction;

    /**
     * Looks the key stroke up in the component's input maps (focused, ancestor, window) and puts
     * this action in the action map under the same key; an unbound stroke is looked up as its own
     * key, so there is then no original action to replay.
     */
    public WrappedAction(JComponent component, KeyStroke keyStroke) {
        Object actionKey = getKeyForActionMap(component, keyStroke);
        originalAction = component.getActionMap().get(actionKey);
        component.getActionMap().put(actionKey, this);
    }

    /**
     * Checks the focused, ancestor and window maps in that order, and the first map that binds the
     * stroke supplies the key.
     */
    private static Object getKeyForActionMap(JComponent component, KeyStroke keyStroke) {
        for (int condition : new int[]{JComponent.WHEN_FOCUSED, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, JComponent.WHEN_IN_FOCUSED_WINDOW}) {
            InputMap inputMap = component.getInputMap(condition);
            if (inputMap != null && inputMap.get(keyStroke) != null) {
                return inputMap.get(keyStroke);
            }
        }
        return keyStroke;
    }

    /**
     * Runs the replaced action with the same event. Without an original action this is a no-op.
     */
    public void invokeOriginalAction(ActionEvent e) {
        if (originalAction != null) {
            originalAction.actionPerformed(e);
        }
    }
}
