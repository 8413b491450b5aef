package com.rentatix.gui.print.configuration;

import com.rentatix.gui.print.PrintElement;
import com.rentatix.gui.print.printshot.ResultPrintShot;

/**
 * Dialogue de configuration pour les résultats. C'est une classe abstraite.
 * <p/>
 */
public abstract class ResultConfigurationDialog extends ConfigurationDialog {
  /**
   * Restricts the print-shot class to result print shots and otherwise behaves like the base
   * dialog.
   */
  public ResultConfigurationDialog(PrintElement elementImpression, String title,
                                   Class<? extends ResultPrintShot<?, ?>> pipClass) {
    super(elementImpression, title, pipClass);
  }
}
