/*
 * Imports soil deformation values for piecoefs from a PDEF file and the INF file beside it. The
 * wizard adds one panel, fills its file list from the selected directory and then shows itself.
 * The panel reads a file through a PDEFINFDecoder. When it is given a decoder it lists each z and
 * w0 pair, shows the calculation date and enables OK. getWizardResult stores the PDEF decoder and
 * the chosen replace or add action, but only when a file is selected and the wizard was not
 * cancelled.
 */
package com.rentatix.gui.wizard;

import com.rentatix.file.Decoder;
import com.rentatix.file.INFDecoder;
import com.rentatix.file.PDEFDecoder;
import com.rentatix.metier.module.Piecoef;
import com.garralix.ListenableButtonGroup;
import com.garralix.Resource;
import com.garralix.SmartConstraints;

import java.awt.GridBagConstraints;
import java.io.File;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Assistant d'importation des déformées de sol des piecoefs.
 */
public class PiecoefGzWizard extends ImportFromFileWizard {

  private final PiecoefGzPanel piecoefGzPanel = new PiecoefGzPanel();

  public PiecoefGzWizard() {
    super(Resource.getLabel("titre_assistant_gz_piecoef"));
    addWizardContent(piecoefGzPanel);
    // Fill the list from the current directory before the dialog is made visible.
    updateWizard(getSelectedDirectory());
    setVisible(true);
  }

  @Override
  public WizardResult getWizardResult() {
    // If the panel is not valid for import, this result goes back with nothing put into it.
    WizardResult wizardResult = new ImportFromFileWizard.WizardResult();
    if (piecoefGzPanel.isValidForImport()) {
      piecoefGzPanel.fillWizardResult(wizardResult);
    }
    return wizardResult;
  }

  /**
   * Mise à jour de la liste des fichiers par rapport au répertoire sélectionné.
   */
  @Override
  protected void updateWizard(File file) {
    piecoefGzPanel.updateList(file);
    repaint();
  }

  /**
   * Panel contenant la liste des fichiers PDEF et permettant de les importer.
   */
  protected class PiecoefGzPanel extends VariantedModulePanel<Piecoef, PDEFINFDecoder> {

    private final JTextField piecoefCalculationDateTextField;
    private final JScrollPane piecoefGzListScrollPane;
    private final JList piecoefGzList;
    private final JRadioButton replaceRadioButton;
    private final JRadioButton addRadioButton;

    protected PiecoefGzPanel() {
      // The analyzer is built with the PDEF extension, so the panel works with PDEF files.
      super(Piecoef.MODULE, new ExtensionVariantFileAnalyzer("PDEF"));

      // date de calcul
      JLabel piecoefCalculationDateLabel = new JLabel(Resource.getLabel("date_calcul"));
      getDataPanel().add(piecoefCalculationDateLabel, createPanelConstraints(true, 0));
      piecoefCalculationDateTextField = new JTextField("", 40);
      piecoefCalculationDateTextField.setHorizontalAlignment(SwingConstants.LEFT);
      // Display only: the date comes from the INF decoder and the user cannot edit it.
      piecoefCalculationDateTextField.setEnabled(false);
      getDataPanel().add(piecoefCalculationDateTextField, createPanelConstraints(false, 0));

      // liste des piecoefs gz
      JLabel piecoefGzListLabel = new JLabel(Resource.getLabel("valeurs_deformee_sol"));
      getDataPanel().add(piecoefGzListLabel, new SmartConstraints(0, 1, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
      piecoefGzList = new JList();
      piecoefGzList.setEnabled(false);
      piecoefGzListScrollPane = new JScrollPane(piecoefGzList);
      getDataPanel().add(piecoefGzListScrollPane,
          new SmartConstraints(0, 2, 3, 1).setWeight(1, 12).setInsets(5).setFill(GridBagConstraints.BOTH));

      // mode d'importation des déformées
      replaceRadioButton = new JRadioButton(Resource.getLabel("remplacer_deformee"));
      getDataPanel().add(replaceRadioButton, new SmartConstraints(0, 3, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
      addRadioButton = new JRadioButton(Resource.getLabel("ajouter_deformee"));
      getDataPanel().add(addRadioButton, new SmartConstraints(0, 4, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
      // These two struts in row 5 hold the columns at 90 and 210 pixels wide, even when the other
      // rows are narrower.
      getDataPanel().add(Box.createHorizontalStrut(90), new SmartConstraints(0, 5).setInsets(5).setFill(GridBagConstraints.BOTH));
      getDataPanel().add(Box.createHorizontalStrut(210), new SmartConstraints(1, 5, 2, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
      ListenableButtonGroup listenableButtonGroup = new ListenableButtonGroup();
      listenableButtonGroup.add(replaceRadioButton);
      listenableButtonGroup.add(addRadioButton);
      // Both buttons share one group, and replace is selected at the start, so getGzImportAction
      // gives REPLACE unless the user picks add.
      replaceRadioButton.setSelected(true);
    }

    @Override
    protected boolean isValidForImport() {
      // A cancelled wizard is never valid, even with a file selected.
      return !isSelectionEmpty() && !PiecoefGzWizard.this.isCancelled();
    }

    @Override
    protected void fillWizardResult(WizardResult wizardResult) {
      // Decodes the selected file again, silently, and keeps only the PDEF half. The cast expects
      // the selected result file to be a VariantResultFile.
      wizardResult.put(getDecoderFromFile(((VariantResultFile)getSelectedResultFile()).getFile(), true).getPrimaryDecoder());
      wizardResult.put(getGzImportAction());
    }

    // mise à jour des composants en fonction du fichier importé
    @Override
    protected void updateComponents(PDEFINFDecoder decodeurPDEFINF) {
      // A null decoder means no readable file. The list and date are cleared and OK is disabled,
      // so no result can be confirmed.
      if (decodeurPDEFINF == null) {
        piecoefGzList.setListData(new Object[0]);
        piecoefGzListScrollPane.revalidate();
        piecoefCalculationDateTextField.setText("");
        PiecoefGzWizard.this.setOkButtonEnabled(false);
      } else {
        double[] zs = decodeurPDEFINF.getPrimaryDecoder().getZs();
        double[] w0s = decodeurPDEFINF.getPrimaryDecoder().getW0s();
        // Sized by w0s, so zs must hold at least as many values. For example, zs {1.0, 2.5} with
        // w0s {0.1, 0.2} gives "1.0 => 0.1" and "2.5 => 0.2".
        String[] strings = new String[w0s.length];
        for (int i = 0; i < w0s.length; i++) {
          strings[i] = zs[i] + " => " + w0s[i];
        }
        piecoefGzList.setListData(strings);
        // Revalidate so the scroll pane lays out again for the new number of rows.
        piecoefGzListScrollPane.revalidate();
        piecoefCalculationDateTextField.setText(
            Decoder.getPrettyDateFormat(decodeurPDEFINF.getSecondaryDecoder().getCalculationDate()));
        PiecoefGzWizard.this.setOkButtonEnabled(true);
      }
    }

    @Override
    protected PDEFINFDecoder getDecoderFromFile(File file, boolean silently) {
      try {
        // An IOException from either the PDEF or the INF decoder turns into null, which
        // updateComponents handles as the empty state.
        return new PDEFINFDecoder(file, silently);
      } catch (IOException e) {
        return null;
      }
    }

    private PiecoefGzImportAction getGzImportAction() {
      if (replaceRadioButton.isSelected()) {
        return PiecoefGzImportAction.REPLACE;
      }
      return PiecoefGzImportAction.ADD;
    }
  }

  /**
   * Les types d'action à effectuer lors de l'importation d'un nouveau piecoef gz.
   */
  public enum PiecoefGzImportAction {
    REPLACE, ADD
  }

  /**
   * Composition d'un décodeur de fichier PDEF et un décodeur de fichier INF.
   */
  public class PDEFINFDecoder extends Decoder implements ComboDecoder<PDEFDecoder, INFDecoder> {
    private final PDEFDecoder decodeurPDEF;
    private final INFDecoder decodeurINF;

    /**
     * Crée un décodeur pour un combo de fichiers PDEF/INF.
     */
    public PDEFINFDecoder(File pdefFile, boolean silently) throws IOException {
      super(pdefFile);
      decodeurPDEF = new PDEFDecoder(pdefFile);
      String path = pdefFile.getAbsolutePath();
      // Cuts the last four characters and adds "inf" to find the companion file. For example,
      // "/data/a.PDEF" becomes "/data/a.inf".
      String filePath = path.substring(0, path.length() - 4) + "inf";
      File file = new File(filePath);
      decodeurINF = new INFDecoder(file);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PDEFDecoder getPrimaryDecoder() {
      return decodeurPDEF;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public INFDecoder getSecondaryDecoder() {
      return decodeurINF;
    }
  }
}
