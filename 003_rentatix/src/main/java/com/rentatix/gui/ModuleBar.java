/*
 * Builds a module selector in two interchangeable forms: a compact toolbar of small toggle buttons
 * and a panel of larger labelled toggle buttons, with one button per module in each. Clicking a
 * button of the active form asks the main frame to load the module whose code is stored in that
 * button's action command. It then selects the matching button in the other form, so both forms
 * stay in step. switchBar alternates the forms and moves this object's action listener onto the
 * buttons of whichever form is now active. setVisible, setCustomMode and update control which form
 * and which buttons are shown.
 */
package com.rentatix.gui;

import com.rentatix.gui.images.Images;
import com.rentatix.metier.Constants;
import com.rentatix.metier.module.Fondprof;
import com.rentatix.metier.module.Fondsup;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.module.Module;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.module.Tasneg;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.module.Tasseldo;
import com.garralix.GUIFactory;
import com.garralix.Tools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class ModuleBar implements ActionListener {

  /**
   * Compact form: a fixed toolbar of small icon buttons, ending with an arrow button that switches
   * to the detailed form.
   */
  final JToolBar BARRE_REDUITE = new JToolBar();

  /**
   * Detailed form: the arrow button back to the toolbar on top, and the panel of large labelled
   * buttons below it.
   */
  final JPanel BARRE_DETAILLEE = new JPanel();

  /**
   * True while the small-button toolbar is the active form. The field is static, so every instance
   * reads and flips the same flag.
   */
  private static boolean IS_REDUCED_MODE;

  private final JButton jbReducedToDetailed, jbDetailedToReduced;
  /**
   * Whether the selector should be shown at all; when false, switchBar and setVisible hide both
   * forms whatever the mode.
   */
  private boolean _isVisible;

  private final JToggleButton tsldPetitBtn, tsngPetitBtn, tsppPetitBtn, tspqPetitBtn,
      pcfpPetitBtn, grpiPetitBtn, fdspPetitBtn, fdprPetitBtn;

  /**
   * Both arrays list the modules in the same order, so index i in one names the same module as
   * index i in the other; actionPerformed and setSelected depend on that. This order is not the
   * code order: Tasneg sits at index 1 but has code 3.
   */
  private final JToggleButton[] _tabPetitsBoutons;

  private final JToggleButton tsldGrandBtn, tsngGrandBtn, tsppGrandBtn, tspqGrandBtn,
      pcfpGrandBtn, grpiGrandBtn, fdspGrandBtn, fdprGrandBtn;

  private final JToggleButton[] _tabGrandsBoutons;

  ModuleBar() {

    BARRE_REDUITE.setFloatable(false);
    BARRE_REDUITE.setBorder(BorderFactory.createLineBorder(BARRE_REDUITE.getBackground().darker()));
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(1, 2, 1, 2);
    ButtonGroup groupe = new ButtonGroup();

    BARRE_REDUITE
        .add(tsldPetitBtn = GUIFactory.createToggleButton(null, groupe, null, "btn_tasseldo_pt",
            Images.TASSELDO.getIcon(0.8f)));

    BARRE_REDUITE
        .add(tsngPetitBtn = GUIFactory.createToggleButton(null, groupe, null, "btn_tasneg_pt",
            Images.TASNEG.getIcon(0.8f)));

    BARRE_REDUITE
        .add(tsppPetitBtn = GUIFactory.createToggleButton(null, groupe, null, "btn_taspie_pt",
            Images.TASPIE.getIcon(0.8f)));

    BARRE_REDUITE
        .add(tspqPetitBtn = GUIFactory.createToggleButton(null, groupe, null, "btn_tasplaq_pt",
            Images.TASPLAQ.getIcon(0.8f)));

    BARRE_REDUITE
        .add(pcfpPetitBtn = GUIFactory.createToggleButton(null, groupe, null, "btn_piecoef_pt",
            Images.PIECOEF.getIcon(0.8f)));

    BARRE_REDUITE
        .add(grpiPetitBtn = GUIFactory.createToggleButton(null, groupe, null, "btn_groupie_pt",
            Images.GROUPIE.getIcon(0.8f)));

    BARRE_REDUITE
        .add(fdspPetitBtn = GUIFactory.createToggleButton(null, groupe, null, "btn_fondsup_pt",
            Images.FONDSUP.getIcon(0.8f)));

    BARRE_REDUITE
        .add(fdprPetitBtn = GUIFactory.createToggleButton(null, groupe, null, "btn_fondprof_pt",
            Images.FONDPROF.getIcon(0.8f)));

    _tabPetitsBoutons =
        new JToggleButton[] {tsldPetitBtn, tsngPetitBtn, tsppPetitBtn, tspqPetitBtn, pcfpPetitBtn,
            grpiPetitBtn, fdspPetitBtn, fdprPetitBtn};

    // The action command holds the module code
    setActions(tsldPetitBtn, "0");
    setActions(tsngPetitBtn, "3");
    setActions(tsppPetitBtn, "1");
    setActions(tspqPetitBtn, "2");
    setActions(pcfpPetitBtn, "4");
    setActions(grpiPetitBtn, "7");
    setActions(fdspPetitBtn, "5");
    setActions(fdprPetitBtn, "6");

    jbReducedToDetailed = GUIFactory.createButton(Images.FLECHE_BAS.getIcon(0.2f), "tip_fleche_bas");
    jbReducedToDetailed.setPreferredSize(new Dimension(40, 15));

    jbReducedToDetailed.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        switchBar();
      }
    });

    BARRE_REDUITE.addSeparator();
    BARRE_REDUITE.add(jbReducedToDetailed, GUIFactory.buildConstraints(gbc, 8, 1, 1, 1));

    JPanel jpBoutons = new JPanel();
    jpBoutons.setSize(150, 800);
    jpBoutons.setPreferredSize(new Dimension(150, 600));

    Dimension dim = new Dimension(148, 70);
    // A fresh group keeps selection exclusive within each form. With one shared group, selecting
    // the matching large button in actionPerformed would deselect the small button just clicked.
    groupe = new ButtonGroup();

    tsldGrandBtn = GUIFactory.createToggleButton(jpBoutons, groupe, "btn_tasseldo", "tip_tasseldo",
        Images.TASSELDO.getIcon(0.8f), dim);

    tsngGrandBtn = GUIFactory.createToggleButton(jpBoutons, groupe, "btn_tasneg", "tip_tasneg",
        Images.TASNEG.getIcon(0.8f), dim);

    tsppGrandBtn = GUIFactory.createToggleButton(jpBoutons, groupe, "btn_taspie", "tip_taspie",
        Images.TASPIE.getIcon(0.8f), dim);

    tspqGrandBtn = GUIFactory.createToggleButton(jpBoutons, groupe, "btn_tasplaq", "tip_tasplaq",
        Images.TASPLAQ.getIcon(0.8f), dim);

    pcfpGrandBtn = GUIFactory.createToggleButton(jpBoutons, groupe, "btn_piecoef", "tip_piecoef",
        Images.PIECOEF.getIcon(0.8f), dim);

    grpiGrandBtn = GUIFactory.createToggleButton(jpBoutons, groupe, "btn_groupie", "tip_groupie",
        Images.GROUPIE.getIcon(0.8f), dim);

    fdspGrandBtn = GUIFactory.createToggleButton(jpBoutons, groupe, "btn_fondsup", "tip_fondsup",
        Images.FONDSUP.getIcon(0.8f), dim);

    fdprGrandBtn = GUIFactory.createToggleButton(jpBoutons, groupe, "btn_fondprof", "tip_fondprof",
        Images.FONDPROF.getIcon(0.8f), dim);

    _tabGrandsBoutons =
        new JToggleButton[] {tsldGrandBtn, tsngGrandBtn, tsppGrandBtn, tspqGrandBtn, pcfpGrandBtn,
            grpiGrandBtn, fdspGrandBtn, fdprGrandBtn};

    setActions(tsldGrandBtn, "0");
    setActions(tsngGrandBtn, "3");
    setActions(tsppGrandBtn, "1");
    setActions(tspqGrandBtn, "2");
    setActions(pcfpGrandBtn, "4");
    setActions(grpiGrandBtn, "7");
    setActions(fdspGrandBtn, "5");
    setActions(fdprGrandBtn, "6");

    jbDetailedToReduced =
        GUIFactory.createButton(Images.FLECHE_HAUT.getIcon(0.2f), "tip_fleche_haut");
    jbDetailedToReduced.setPreferredSize(new Dimension(50, 15));

    jbDetailedToReduced.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        switchBar();
      }
    });

    BARRE_DETAILLEE.setLayout(new BorderLayout());
    BARRE_DETAILLEE.add(jbDetailedToReduced, BorderLayout.NORTH);
    BARRE_DETAILLEE.add(jpBoutons, BorderLayout.CENTER);
    BARRE_DETAILLEE.setBorder(BorderFactory.createEtchedBorder());

    // Starting from true, the following switchBar flips the mode to false. A new bar therefore
    // starts in detailed mode with the listener on the large buttons. _isVisible is still false at
    // that point, so both forms end up hidden.
    IS_REDUCED_MODE = true;
    switchBar();
    _isVisible = false;

  }

  /**
   * Only stores the module code. The listener is attached separately by switchBar, so a button
   * reacts only while its form is active.
   */
  private void setActions(final AbstractButton jb, final String actionCommand) {
    jb.setActionCommand(actionCommand);
  }

  /**
   * Swing keeps duplicate registrations, so calling this twice on one array without a removal in
   * between would run actionPerformed twice per click. switchBar avoids that by always pairing it
   * with a removal from the other array.
   */
  private void activateListeners(final JToggleButton[] tab) {
    for (JToggleButton jtb : tab)
      jtb.addActionListener(this);
  }

  private void desactivateListeners(final JToggleButton[] tab) {
    for (JToggleButton jtb : tab)
      jtb.removeActionListener(this);
  }

  /**
   * Called by both arrow buttons and once by the constructor. For example, going from reduced mode
   * (true) with _isVisible true shows the detailed panel, hides the toolbar and leaves the flag
   * false.
   */
  void switchBar() {
    // Show the bar matching the mode being switched to, then only listen on its buttons
    BARRE_DETAILLEE.setVisible(IS_REDUCED_MODE && _isVisible);
    BARRE_REDUITE.setVisible(!IS_REDUCED_MODE && _isVisible);
    IS_REDUCED_MODE = !IS_REDUCED_MODE;

    if (IS_REDUCED_MODE) {
      activateListeners(_tabPetitsBoutons);
      desactivateListeners(_tabGrandsBoutons);
    } else {
      activateListeners(_tabGrandsBoutons);
      desactivateListeners(_tabPetitsBoutons);
    }
  }

  /**
   * Unlike switchBar, this reads the mode as it already stands. It shows the form of the current
   * mode without changing the mode or the listeners.
   */
  void setVisible(boolean visible) {
    _isVisible = visible;
    BARRE_DETAILLEE.setVisible(!IS_REDUCED_MODE && _isVisible);
    BARRE_REDUITE.setVisible(IS_REDUCED_MODE && _isVisible);
  }

  /**
   * Hides all sixteen buttons of both forms, so setCustomMode can reveal only the requested ones.
   */
  private void disableAllButtons() {
    tsldPetitBtn.setVisible(false);
    tsngPetitBtn.setVisible(false);
    tsppPetitBtn.setVisible(false);
    tspqPetitBtn.setVisible(false);
    pcfpPetitBtn.setVisible(false);
    grpiPetitBtn.setVisible(false);
    fdspPetitBtn.setVisible(false);
    fdprPetitBtn.setVisible(false);

    tsldGrandBtn.setVisible(false);
    tsngGrandBtn.setVisible(false);
    tsppGrandBtn.setVisible(false);
    tspqGrandBtn.setVisible(false);
    pcfpGrandBtn.setVisible(false);
    grpiGrandBtn.setVisible(false);
    fdspGrandBtn.setVisible(false);
    fdprGrandBtn.setVisible(false);
  }

  /**
   * Codes match the action commands set in the constructor; for example, {3, 7} shows only the
   * Tasneg and Groupie buttons in both forms. Unknown codes are ignored, repeats are harmless, and
   * an empty array leaves every button hidden.
   */
  void setCustomMode(final int[] modules) {

    disableAllButtons();

    for (int i = 0; i < modules.length; i++) {
      switch (modules[i]) {
        case 0:
          tsldPetitBtn.setVisible(true);
          tsldGrandBtn.setVisible(true);
          break;
        case 1:
          tsppPetitBtn.setVisible(true);
          tsppGrandBtn.setVisible(true);
          break;
        case 2:
          tspqPetitBtn.setVisible(true);
          tspqGrandBtn.setVisible(true);
          break;
        case 3:
          tsngPetitBtn.setVisible(true);
          tsngGrandBtn.setVisible(true);
          break;
        case 4:
          pcfpPetitBtn.setVisible(true);
          pcfpGrandBtn.setVisible(true);
          break;
        case 5:
          fdspPetitBtn.setVisible(true);
          fdspGrandBtn.setVisible(true);
          break;
        case 6:
          fdprPetitBtn.setVisible(true);
          fdprGrandBtn.setVisible(true);
          break;

        case 7:
          grpiPetitBtn.setVisible(true);
          grpiGrandBtn.setVisible(true);
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void actionPerformed(final ActionEvent evt) {

    final AbstractButton source = (AbstractButton) evt.getSource();

    int i;
    int indice = 0;
    // Only the active form carries this listener, so the source is looked up in that form's array;
    // if no entry matches, the index stays 0.
    JToggleButton[] tabJtb = IS_REDUCED_MODE ? _tabPetitsBoutons : _tabGrandsBoutons;

    for (i = 0; i < tabJtb.length; i++) {
      if (tabJtb[i] == source) {
        indice = i;
        break;
      }
    }

    // Keep the selection of the hidden bar in sync
    tabJtb = IS_REDUCED_MODE ? _tabGrandsBoutons : _tabPetitsBoutons;

    // For example, the small Taspie button sits at index 2 and carries "1". Code 1 is passed to
    // Constants.getModuleByCode for loading, and then the large button at index 2 is selected.
    MainFrame.getMainFrame()
        .loadModule(Constants.getModuleByCode(Integer.parseInt(source.getActionCommand())));

    // setSelected on a toggle button fires no ActionEvent, so this sync does not re-enter
    // actionPerformed. Its group deselects the large button that was previously selected.
    tabJtb[indice].setSelected(true);

  }

  /**
   * Compares by reference against each module's MODULE field and selects the same index in both
   * arrays. A module matching none of them changes no selection.
   */
  public void setSelected(final Module module) {

    if (module == Tasseldo.MODULE) {
      _tabPetitsBoutons[0].setSelected(true);
      _tabGrandsBoutons[0].setSelected(true);
    }
    if (module == Tasneg.MODULE) {
      _tabPetitsBoutons[1].setSelected(true);
      _tabGrandsBoutons[1].setSelected(true);
    }
    if (module == Taspie.MODULE) {
      _tabPetitsBoutons[2].setSelected(true);
      _tabGrandsBoutons[2].setSelected(true);
    }
    if (module == Tasplaq.MODULE) {
      _tabPetitsBoutons[3].setSelected(true);
      _tabGrandsBoutons[3].setSelected(true);
    }
    if (module == Piecoef.MODULE) {
      _tabPetitsBoutons[4].setSelected(true);
      _tabGrandsBoutons[4].setSelected(true);
    }
    if (module == Groupie.MODULE) {
      _tabPetitsBoutons[5].setSelected(true);
      _tabGrandsBoutons[5].setSelected(true);
    }
    if (module == Fondsup.MODULE) {
      _tabPetitsBoutons[6].setSelected(true);
      _tabGrandsBoutons[6].setSelected(true);
    }
    if (module == Fondprof.MODULE) {
      _tabPetitsBoutons[7].setSelected(true);
      _tabGrandsBoutons[7].setSelected(true);
    }
  }

  /**
   * Shows a module's buttons in both forms only when Tools.contains reports that module in
   * modules. It then reselects the main frame's current module, so the visible selection follows
   * it.
   */
  public void update(final Module[] modules) {

    boolean modulePresent = Tools.contains(modules, Tasseldo.MODULE);
    tsldGrandBtn.setVisible(modulePresent);
    tsldPetitBtn.setVisible(modulePresent);

    modulePresent = Tools.contains(modules, Tasneg.MODULE);
    tsngGrandBtn.setVisible(modulePresent);
    tsngPetitBtn.setVisible(modulePresent);

    modulePresent = Tools.contains(modules, Taspie.MODULE);
    tsppGrandBtn.setVisible(modulePresent);
    tsppPetitBtn.setVisible(modulePresent);

    modulePresent = Tools.contains(modules, Groupie.MODULE);
    grpiGrandBtn.setVisible(modulePresent);
    grpiPetitBtn.setVisible(modulePresent);

    modulePresent = Tools.contains(modules, Piecoef.MODULE);
    pcfpGrandBtn.setVisible(modulePresent);
    pcfpPetitBtn.setVisible(modulePresent);

    modulePresent = Tools.contains(modules, Tasplaq.MODULE);
    tspqGrandBtn.setVisible(modulePresent);
    tspqPetitBtn.setVisible(modulePresent);

    modulePresent = Tools.contains(modules, Fondsup.MODULE);
    fdspGrandBtn.setVisible(modulePresent);
    fdspPetitBtn.setVisible(modulePresent);

    modulePresent = Tools.contains(modules, Fondprof.MODULE);
    fdprGrandBtn.setVisible(modulePresent);
    fdprPetitBtn.setVisible(modulePresent);

    setSelected(MainFrame.getMainFrame().getCurrentModule());
  }
}
