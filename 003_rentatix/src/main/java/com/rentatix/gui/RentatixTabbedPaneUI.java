/*
 * Tabbed pane UI delegate built on the Substance look and feel. createUI runs Substance's
 * component-creation threading check and returns a new delegate for each component. installUI
 * looks up the widgets matching the component before running the prefixed install routine. Every
 * other install or uninstall step forwards straight to its prefixed counterpart with no added
 * work.
 */
package com.rentatix.gui;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import org.jvnet.lafwidget.LafWidgetRepository;
import org.jvnet.substance.SubstanceTabbedPaneUI;
import org.jvnet.substance.utils.SubstanceCoreUtilities;

public class RentatixTabbedPaneUI extends SubstanceTabbedPaneUI {

    /**
     * {@inheritDoc}
     */
    @Override
    public void installUI(JComponent c) {
        // Filled before the install routine so the widgets for this component are known while it
        // runs.
        this.lafWidgets = LafWidgetRepository.getRepository().getMatchingWidgets(c);
        __org__jvnet__substance__SubstanceTabbedPaneUI__installUI(c);
    }

    protected void installComponents() {
        __org__jvnet__substance__SubstanceTabbedPaneUI__installComponents();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void uninstallUI(JComponent c) {
        __org__jvnet__substance__SubstanceTabbedPaneUI__uninstallUI(c);
    }

    protected void installListeners() {
        __org__jvnet__substance__SubstanceTabbedPaneUI__installListeners();
    }

    protected void installDefaults() {
        __org__jvnet__substance__SubstanceTabbedPaneUI__installDefaults();
    }

    protected void uninstallComponents() {
        __org__jvnet__substance__SubstanceTabbedPaneUI__uninstallComponents();
    }

    protected void uninstallListeners() {
        __org__jvnet__substance__SubstanceTabbedPaneUI__uninstallListeners();
    }

    protected void uninstallDefaults() {
        __org__jvnet__substance__SubstanceTabbedPaneUI__uninstallDefaults();
    }

    /**
     * Creates the new UI delegate for the specified component.
     *
     * @param c Component.
     * @return Tabbed pane UI delegate for the specified component.
     */
    public static ComponentUI createUI(JComponent c) {
        // Runs the threading check before any delegate exists for the component.
        SubstanceCoreUtilities.testComponentCreationThreadingViolation(c);
        return new RentatixTabbedPaneUI();
    }

}
