/*
 * Abstract base for print shots of module result views: such a shot is valid only while the
 * project's current module reports results available for the project.
 */
package com.rentatix.gui.print.printshot;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.resultpanel.ResultPanel;
import com.rentatix.metier.module.Module;

public abstract class ResultPrintShot<M extends Module, R extends ResultPanel> extends PrintShot<M> {

  /********************************************/
  /* Costructors                              */
  /********************************************/

  public ResultPrintShot(M module) {
    super(module);
  }

  /********************************************/
  /* (non-Javadoc)                            */
  /* @see com.rentatix.gui.print.printshot.Valid#isValid() */
  /********************************************/

  public boolean isValid() {
    // Asks the project's current module, not the module passed to the constructor.
    return MainFrame.getMainFrame().getProject().getCurrentModule().areResultsAvailable(MainFrame.getMainFrame().getProject());
  }

}
