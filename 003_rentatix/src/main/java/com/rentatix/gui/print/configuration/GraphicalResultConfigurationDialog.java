/*
 * Abstract step that narrows the accepted print-shot class to GraphicalResultPrintShot subtypes
 * and passes element and title unchanged to ResultConfigurationDialog.
 */
package com.rentatix.gui.print.configuration;

import com.rentatix.gui.print.PrintElement;
import com.rentatix.gui.print.printshot.GraphicalResultPrintShot;

/**
 * Dialogue de configuration pour les résultats graphiques.
 * <p/>
 */
public abstract class GraphicalResultConfigurationDialog extends ResultConfigurationDialog {
  public GraphicalResultConfigurationDialog(PrintElement elementImpression, String title,
                                            Class<? extends GraphicalResultPrintShot<?, ?>> pipClass) {
    super(elementImpression, title, pipClass);
  }
}
