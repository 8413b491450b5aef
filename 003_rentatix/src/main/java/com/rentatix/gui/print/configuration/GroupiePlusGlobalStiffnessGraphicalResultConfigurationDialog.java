/*
 * Configures printing of GROUPIE Plus global stiffness images, taking its print shot from the
 * GROUPIE Plus result panel. Unlike its sibling dialogs it overrides doOk. The preview image of
 * each enabled print shot is split into sub-images, and each sub-image becomes its own
 * single-picture page titled by its load case. getLoadString builds that title from the module's
 * external load at the given index.
 */
package com.rentatix.gui.print.configuration;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.PrintElement;
import com.rentatix.gui.print.PrintWizard;
import com.rentatix.gui.print.block.PictureBlock;
import com.rentatix.gui.print.page.CurvePage;
import com.rentatix.gui.print.page.Page;
import com.rentatix.gui.print.printshot.GroupiePlusGlobalStiffnessGraphicalResultPrintShot;
import com.rentatix.gui.print.printshot.PrintShot;
import com.rentatix.gui.resultpanel.GroupiePlusResultPanel;
import com.rentatix.metier.module.Groupie;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.SmartList;

import java.awt.image.BufferedImage;
import java.text.ParseException;

/**
 * Dialogue de configuration pour l'impression des raideurs globales de GROUPIE Plus.
 * <p/>
 */
public class GroupiePlusGlobalStiffnessGraphicalResultConfigurationDialog extends GraphicalResultConfigurationDialog {
  public GroupiePlusGlobalStiffnessGraphicalResultConfigurationDialog(PrintElement elementImpression) {
    super(elementImpression, Resource.getLabel("configuration_impression_raideurs_globales_groupie_plus"),
          GroupiePlusGlobalStiffnessGraphicalResultPrintShot.class);
  }

  /**
   * {@inheritDoc}
   */
  protected PrintShot<?> createNewPrintShot() {
    // The cast requires the main frame's current result panel to be a GroupiePlusResultPanel.
    return ((GroupiePlusResultPanel) MainFrame.getMainFrame().getResultPanel()).getGlobalStiffnessPrintShot();
  }

  /**
   * {@inheritDoc}
   */
  protected CurvePage.Format getFormat() {
    return CurvePage.Format.UNE_IMAGE;
  }

  /**
   * Gère le click sur le bouton OK. Cette méthode est différente de celle standard car chaque image découpée
   * est imprimée sur sa propre page, titrée par son cas de charge.
   */
  protected void doOk() {
    SmartList<Page> pages = new SmartList<>();
    GroupiePlusGlobalStiffnessGraphicalResultPrintShot pip;
    BufferedImage[] bufferedImages;

    // Disabled shots produce no page; if none is enabled, the element gets an empty page array.
    for (int i = 0; i < printShotsList.getModel().getSize(); i++) {
      pip = (GroupiePlusGlobalStiffnessGraphicalResultPrintShot) printShotsList.getModel().getElementAt(i);
      if (pip.isEnabled()) {
        bufferedImages = pip.getPreviewImage().getDividedBufferedImages();

        for (int j = 0; j < bufferedImages.length; j++) {
          SmartList<PictureBlock> blocks = new SmartList<>();
          // The j-th sub-image is paired with the j-th load index, so a shot must hold at least as
          // many indices as divided images.
          blocks.add(new PictureBlock(getLoadString(pip.getLoadIndices()[j]), bufferedImages[j]));
          pages.add(new CurvePage(getLoadString(pip.getLoadIndices()[j]), blocks, CurvePage.Format.UNE_IMAGE, 20));
        }
      }
    }

    // Replaces the element's whole page set, then tells the print wizard to refresh its pages.
    elementImpression.setPages((Page[]) pages.toArray(new Page[pages.size()]));

    PrintWizard.getPrintWizard().updatePages();
  }

  /**
   * Retourne une chaîne de caractères représentant le cas de charge.
   *
   * @param index index du cas de charge.
   * @return une chaîne de caractères représentant le cas de charge.
   */
  public static String getLoadString(int index) {
    Groupie.ExternalLoad load = Groupie.MODULE.getExternalLoad(index);
    // The load number is shown one-based, so index 0 prints as 1.
    String s = Resource.getLabel("cas_chargement2") + " " + (index + 1) + " : Tx=";

    try {
      // Each component is formatted on its own, so a ParseException on one prints # in its place
      // and keeps the others. The order is Tx, My, Ty, Mx, Tz, Mz.
      s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getTx());
    }
    catch (ParseException e) {
      s += "#";
    }

    s += " My=";
    try {
      s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getMy());
    }
    catch (ParseException e) {
      s += "#";
    }

    s += " Ty=";
    try {
      s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getTy());
    }
    catch (ParseException e) {
      s += "#";
    }

    s += " Mx=";
    try {
      s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getMx());
    }
    catch (ParseException e) {
      s += "#";
    }

    s += " Tz=";
    try {
      s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getTz());
    }
    catch (ParseException e) {
      s += "#";
    }

    s += " Mz=";
    try {
      s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getMz());
    }
    catch (ParseException e) {
      s += "#";
    }

    return s;
  }
}
