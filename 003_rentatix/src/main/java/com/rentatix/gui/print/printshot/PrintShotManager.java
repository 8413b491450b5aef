/*
 * Keeps the list of print shots, re-sorted by PrintShot's natural order after each add, and writes
 * memory figures to the main frame's history panel. Adding or removing a shot logs the total
 * memory now in use, while the two clear methods dispose shots and log the memory they free. Loops
 * that remove shots run over the array copy from getPrintShots, so changing the list during the
 * loop cannot break the iteration.
 */
package com.rentatix.gui.print.printshot;

import com.rentatix.gui.MainFrame;
import com.garralix.GUIFactory;
import com.garralix.Resource;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrintShotManager {

  /********************************************/
  /* Fields                                   */
  /********************************************/

  private final ArrayList<PrintShot<?>> printShots = new ArrayList<PrintShot<?>>();

  /********************************************/
  /* Public Methods                           */
  /********************************************/

  public PrintShot<?>[] getPrintShots() {
    // Returns a fresh array, so callers and the loops below can remove from the list while they
    // iterate.
    return printShots.toArray(new PrintShot<?>[printShots.size()]);
  }

  public List<PrintShot<?>> getPrintShotsList() {
    // Returns the live list itself; changes made through it skip the sorting and the history
    // lines.
    return printShots;
  }

  public boolean clear() {
    boolean hasCleaned = true;

    // Memory is summed before the loop below disposes and removes the shots; for example 3,145,728
    // is logged as 3,145,728 / 1,048,576 = 3 "Mo".
    long memoryAmount = getMemoryAmount();
    if (memoryAmount > 0) {
      try {
        MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(
            Resource.getLabel("memoire_liberee_par_cliches") + " : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(memoryAmount / (1024d * 1024d)) + " Mo"); //$NON-NLS-3$
      }
      catch (ParseException pe) { }
    }
    else {
      // Returns false when the total is zero, which includes an empty list, but any shots present
      // are still disposed and removed.
      hasCleaned = false;
    }
    
    for (PrintShot<?> printShot : getPrintShots()) {
      printShot.dispose();
      printShots.remove(printShot);
    }

    return hasCleaned;
  }

  public void clear(Class<? extends PrintShot<?>> printShotClass) {
    long memoryAmount = 0;
    
    for (PrintShot<?> printShot : getPrintShots()) {
      // isInstance also matches subclasses of the given class; the freed total is logged only when
      // it is above zero.
      if (printShotClass.isInstance(printShot)) {
        printShot.dispose();
        printShots.remove(printShot);
        memoryAmount += printShot.getMemoryAmount();
      }
    }
    
    if (memoryAmount > 0) {
      try {
        MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(
            Resource.getLabel("memoire_liberee_par_cliches") + " : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(memoryAmount / (1024d * 1024d)) + " Mo"); //$NON-NLS-3$
      }
      catch (ParseException pe) { }
    }
  }
  
  public boolean isEmpty() {
    return printShots.isEmpty();
  }

  public void add(PrintShot<?> printShot) {
    printShots.add(printShot);
    // Duplicates are not rejected; each add re-sorts the whole list and logs the new total.
    Collections.sort(printShots);

    addMemoryAmountHistoryLine();
  }
  
  public void remove(PrintShot<?> printShot) {
    // Unknown shots are ignored without a history line; contains and remove use equals.
    if (printShots.contains(printShot)) {
      printShot.dispose();
      printShots.remove(printShot);
      
      addMemoryAmountHistoryLine();
    }
  }

  public void addMemoryAmountHistoryLine() {
    try {
      MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(
          Resource.getLabel("memoire_utilisee_par_cliches") + " : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(getMemoryAmount() / (1024d * 1024d)) + " Mo"); //$NON-NLS-3$
    }
    catch (ParseException pe) { }
  }
  
  /**
   * Returns the sum of every shot's amount, and 0 for an empty list; the divisions by 1024 * 1024
   * elsewhere treat this sum as bytes.
   */
  public long getMemoryAmount() {
    long memoryAmount = 0;
    for (PrintShot<?> printShot : getPrintShots()) {
      memoryAmount += printShot.getMemoryAmount();
    }
    return memoryAmount;
  }
  
}
