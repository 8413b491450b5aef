/*
 * Swing dialog for importing calculation results into Groupie: the user picks a file in one of two
 * tabs, sees its decoded values, and chooses which Groupie piles receive them. The Taspie tab
 * lists B03 files and the Piecoef tab lists PGR files, each read together with an INF file of the
 * same base name. The constructor builds both tabs, fills their file lists from the selected
 * directory, and only then shows the dialog. getWizardResult asks the visible tab to add its
 * decoder (and, for Piecoef, the chosen axes), then always adds destinationRows. destinationRows
 * is the state shared between the constructor, the SelectionChooser dialog and getWizardResult.
 */
package com.rentatix.gui.wizard;

import com.rentatix.file.B03Decoder;
import com.rentatix.file.Decoder;
import com.rentatix.file.INFDecoder;
import com.rentatix.file.PGRDecoder;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.NullTabPreviewPainter;
import com.rentatix.metier.Family;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.objfoxta.Pile;
import com.garralix.Common;
import com.garralix.ListenableButtonGroup;
import com.garralix.LoggedDialog;
import com.garralix.MessagedThrowable;
import com.garralix.Resource;
import com.garralix.SmartConstraints;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *
 * Groupie wizard dialog.
 */
public class GroupieWizard extends ImportFromFileWizard {
    /**
     * Tab order matters: index 0 is the Taspie panel and index 1 the Piecoef panel, and
     * getWizardResult picks the source by these indices.
     */
    private final JTabbedPane modulesTabbedPane;
    private final TaspiePanel taspiePanel;
    private final PiecoefPanel piecoefPanel;
    /**
     * Zero-based indices of the Groupie piles that receive the import. It starts with the single
     * row passed to the constructor and is replaced only when the SelectionChooser's OK button is
     * pressed.
     */
    private int[] destinationRows;

    /**
     * selectedRow becomes the only initial destination. Both panels must exist before updateWizard
     * runs, because it fills the lists of both.
     */
    public GroupieWizard(int selectedRow) {
        super(Resource.getLabel("titre_assistant_groupie"));
        this.destinationRows = new int[]{selectedRow};
        this.modulesTabbedPane = new JTabbedPane();
        // Installs a NullTabPreviewPainter on the tabbed pane under the client property key that
        // the look and feel reads.
        this.modulesTabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
        this.modulesTabbedPane.addChangeListener(new TabbedPaneChangeListener());
        this.addWizardContent(this.modulesTabbedPane);
        
        this.taspiePanel = this.new TaspiePanel();
        this.modulesTabbedPane.addTab(Resource.getLabel("importer_depuis_taspie"), this.taspiePanel);
        
        this.piecoefPanel = this.new PiecoefPanel();
        this.modulesTabbedPane.addTab(Resource.getLabel("importer_depuis_piecoef"), this.piecoefPanel);
        
        JButton changeSelectionButton = new JButton(Resource.getLabel("changer_destination"));
        changeSelectionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // SelectionChooser builds and shows itself in its constructor, so the instance is
                // not kept.
                new SelectionChooser();
            }
        });
        this.buttonsPanel.add(Box.createHorizontalStrut(50));
        this.buttonsPanel.add(changeSelectionButton);
        
        // Fills both file lists from the directory currently selected in the base wizard before
        // the dialog is shown.
        this.updateWizard(this.getSelectedDirectory());
        
        this.setVisible(true);
    }

    /**
     * Only the visible tab contributes, and only if it has a file selected and the wizard was not
     * cancelled. Otherwise the result holds just the destination rows. Example: Piecoef tab with a
     * file selected gives the PGR decoder, an axis destination and the rows.
     */
    public WizardResult getWizardResult() {
        WizardResult wizardResult = new WizardResult();
        
        if (this.modulesTabbedPane.getSelectedIndex() == 0 && this.taspiePanel.isValidForImport()) {
            this.taspiePanel.fillWizardResult(wizardResult);
        }
        if (this.modulesTabbedPane.getSelectedIndex() == 1 && this.piecoefPanel.isValidForImport()) {
            this.piecoefPanel.fillWizardResult(wizardResult);
        }
        
        wizardResult.put(this.destinationRows);
        
        return wizardResult;
    }

    /**
     * Refreshes both panels, not just the visible one, so either tab shows files from the same
     * directory after switching.
     */
    protected void updateWizard(File directory) {
        this.taspiePanel.updateList(directory);
        this.piecoefPanel.updateList(directory);
        this.repaint();
    }

    /**
     * Dialog that lists every pile of Groupie.MODULE and lets several be chosen as destinations.
     * OK writes the selection back to destinationRows; Cancel leaves it unchanged.
     */
    private class SelectionChooser extends LoggedDialog {
        private final JList list;
        private final JButton okButton;
        private final JButton cancelButton;
        
        private SelectionChooser() {
            super(GroupieWizard.this, Resource.getLabel("choisissez_destination"), true);

            JPanel mainPanel = new JPanel(new BorderLayout());
            this.setContentPane(mainPanel);

            // One label per pile, numbered from 1 while the stored indices start at 0. Example:
            // pile index 0 with no family reads as the "pieu" label, then "1", then the
            // "sans_famille" label in brackets.
            String[] items = new String[Groupie.MODULE.getPileCount()];
            for (int i = 0; i < items.length; i++) {
                Pile pile = Groupie.MODULE.getPile(i);
                items[i] = Resource.getLabel("pieu") + " " + (i + 1) + " ";
                if (pile.getFamily() == Family.SANS_FAMILLE) {
                    items[i] = items[i] + "(" + Resource.getLabel("sans_famille") + ")";
                } else {
                    items[i] = items[i] + "(" + Resource.getLabel("famille") + " " + pile.getFamily().name() + ")";
                }
            }
            this.list = new JList(items);
            this.list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            // Preselects the current destinations, so reopening the chooser shows the previous
            // choice.
            this.list.setSelectedIndices(destinationRows);
            this.list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // OK is disabled whenever the selection becomes empty, so an empty array
                    // cannot be stored from a cleared list.
                    okButton.setEnabled(list.getSelectedIndices().length != 0);
                }
                
            });
            mainPanel.add(new JScrollPane(this.list), BorderLayout.CENTER);
            
            JPanel buttonsPanel = new JPanel();
            mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
            
            this.okButton = new JButton(Resource.getLabel("ok_bouton"));
            this.okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // getSelectedIndices returns the chosen rows in ascending order, whatever
                    // order they were clicked in.
                    destinationRows = list.getSelectedIndices();
                    dispose();
                }
            });
            buttonsPanel.add(this.okButton);
            
            this.cancelButton = new JButton(Resource.getLabel("annuler"));
            this.cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // Closing without OK keeps the previous destinationRows.
                    dispose();
                }
            });
            buttonsPanel.add(this.cancelButton);

            this.setSize(250, 300);
            this.setResizable(false);
            this.setLocationRelativeTo(GroupieWizard.this);

            this.setVisible(true);
        }
    }

    /**
     * Tab for B03 files, found through ExtensionVariantFileAnalyzer("B03"). A selected file is
     * decoded and its title, date, mu and tz0 are shown in read-only fields.
     */
    protected class TaspiePanel extends ImportFromFileWizard.VariantedModulePanel<Taspie, B03Decoder> {
        private final JTextField taspieCalculationTitleTextField;
        private final JTextField taspieCalculationDateTextField;
        private final JTextField taspieMuTextField;
        private final JTextField taspieTz0TextField;
        
        protected TaspiePanel() {
            super(Taspie.MODULE, new ExtensionVariantFileAnalyzer("B03"));

            JLabel taspieCalculationTitleLabel = new JLabel(Resource.getLabel("titre_calcul"));
            // Each label and its field share a row index (0 to 3); the boolean argument of
            // createPanelConstraints separates the label cell from the field cell.
            this.getDataPanel().add(taspieCalculationTitleLabel, createPanelConstraints(true, 0));
            this.taspieCalculationTitleTextField = new JTextField("", 40);
            this.taspieCalculationTitleTextField.setHorizontalAlignment(JTextField.LEFT);
            // The fields only display decoded values; the user cannot edit them.
            this.taspieCalculationTitleTextField.setEnabled(false);
            this.getDataPanel().add(this.taspieCalculationTitleTextField, createPanelConstraints(false, 0));

            JLabel taspieCalculationDateLabel = new JLabel(Resource.getLabel("date_calcul"));
            this.getDataPanel().add(taspieCalculationDateLabel, createPanelConstraints(true, 1));
            this.taspieCalculationDateTextField = new JTextField("", 40);
            this.taspieCalculationDateTextField.setHorizontalAlignment(JTextField.LEFT);
            this.taspieCalculationDateTextField.setEnabled(false);
            this.getDataPanel().add(this.taspieCalculationDateTextField, createPanelConstraints(false, 1));

            JLabel taspieMuLabel = new JLabel(Resource.getLabel("mu_symbole"));
            this.getDataPanel().add(taspieMuLabel, createPanelConstraints(true, 2));
            this.taspieMuTextField = new JTextField("", 40);
            this.taspieMuTextField.setHorizontalAlignment(JTextField.LEFT);
            this.taspieMuTextField.setEnabled(false);
            this.getDataPanel().add(this.taspieMuTextField, createPanelConstraints(false, 2));
            
            JLabel taspieTz0Label = new JLabel(Resource.getLabel("tz0_groupie_symbole"));
            this.getDataPanel().add(taspieTz0Label, createPanelConstraints(true, 3));
            this.taspieTz0TextField = new JTextField("", 40);
            this.taspieTz0TextField.setHorizontalAlignment(JTextField.LEFT);
            this.taspieTz0TextField.setEnabled(false);
            this.getDataPanel().add(this.taspieTz0TextField, createPanelConstraints(false, 3));
            
            // Invisible struts in the row below the fields set the widths of the label column (90)
            // and the two-column field area (210).
            this.getDataPanel().add(Box.createHorizontalStrut(90), new SmartConstraints(0, 4).setInsets(5).setFill(GridBagConstraints.BOTH));
            this.getDataPanel().add(Box.createHorizontalStrut(210), new SmartConstraints(1, 4, 2, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
        }

        /**
         * Both conditions must hold: a file is selected in the list and the wizard was not
         * cancelled.
         */
        protected boolean isValidForImport() {
            return !this.isSelectionEmpty() && !GroupieWizard.this.isCancelled();
        }

        /**
         * Decodes the selected file again instead of reusing the preview decoder. If reading
         * fails, getDecoderFromFile logs the error and the value put is null.
         */
        protected void fillWizardResult(WizardResult wizardResult) {
            wizardResult.put(this.getDecoderFromFile(((VariantResultFile) this.getSelectedResultFile()).getFile(), true));
        }

        /**
         * A null decoder clears every field and disables the wizard's OK button; a decoded file
         * fills them and enables it.
         */
        protected void updateComponents(B03Decoder decodeurB03) {
            if (decodeurB03 == null) {
                this.taspieCalculationTitleTextField.setText("");
                this.taspieCalculationDateTextField.setText("");
                this.taspieMuTextField.setText("");
                this.taspieTz0TextField.setText("");
                GroupieWizard.this.setOkButtonEnabled(false);
            } else {
                this.taspieCalculationTitleTextField.setText(decodeurB03.getCalculationTitle());
                // Puts the caret at the start so a long title shows its beginning in the 40-column
                // field.
                this.taspieCalculationTitleTextField.setCaretPosition(0);
                // The date is formatted by the shared Decoder.getPrettyDateFormat helper, the same
                // one the Piecoef panel uses.
                this.taspieCalculationDateTextField.setText(Decoder.getPrettyDateFormat(decodeurB03.getCalculationDate()));
                this.taspieMuTextField.setText("" + decodeurB03.getMu());
                this.taspieTz0TextField.setText("" + decodeurB03.getTz0());
                GroupieWizard.this.setOkButtonEnabled(true);
            }
        }

        /**
         * The silently flag is ignored here: a read error is always logged, with the main frame as
         * the parent window, and null is returned.
         */
        protected B03Decoder getDecoderFromFile(File file, boolean silently) {
            try {
                return new B03Decoder(file);
            } catch (IOException ioex) {
                Common.getLogger().error(new MessagedThrowable("Error when reading the B03 file", ioex),
                                         MainFrame.getMainFrame());
                return null;
            }
        }
    }

    /**
     * Which planes of the Piecoef data to import: both, 0XZ only or 0YZ only. PiecoefPanel puts
     * one of these values into the wizard result.
     */
    public static enum PiecoefAxisDestination {TO_BOTH, TO_0XZ, TO_0YZ};

    /**
     * Tab for PGR files. Each PGR is read together with its sibling INF file: the date shown comes
     * from the INF decoder, and R1, R2, R3, T0 and M0 from the PGR decoder. Three radio buttons
     * choose the axis destination.
     */
    protected class PiecoefPanel extends ImportFromFileWizard.VariantedModulePanel<Piecoef, PGRINFDecoder> {
        private final JTextField piecoefCalculationDateTextField;
        private final JTextField piecoefR1TextField;
        private final JTextField piecoefR2TextField;
        private final JTextField piecoefR3TextField;
        private final JTextField piecoefT0TextField;
        private final JTextField piecoefM0TextField;
        private final JRadioButton piecoefXZAxisRadioButton;
        private final JRadioButton piecoefYZAxisRadioButton;
        private final JRadioButton piecoefBothAxisRadioButton;
        
        protected PiecoefPanel() {
            super(Piecoef.MODULE, new ExtensionVariantFileAnalyzer("PGR"));

            JLabel piecoefCalculationDateLabel = new JLabel(Resource.getLabel("date_calcul"));
            // Rows start at 1 here, so row 0 of the data panel stays empty in this tab.
            this.getDataPanel().add(piecoefCalculationDateLabel, createPanelConstraints(true, 1));
            this.piecoefCalculationDateTextField = new JTextField("", 40);
            this.piecoefCalculationDateTextField.setHorizontalAlignment(JTextField.LEFT);
            this.piecoefCalculationDateTextField.setEnabled(false);
            this.getDataPanel().add(this.piecoefCalculationDateTextField, createPanelConstraints(false, 1));

            JLabel piecoefR1Label = new JLabel(Resource.getLabel("ro1_symbole"));
            this.getDataPanel().add(piecoefR1Label, createPanelConstraints(true, 2));
            this.piecoefR1TextField = new JTextField("", 40);
            this.piecoefR1TextField.setHorizontalAlignment(JTextField.LEFT);
            this.piecoefR1TextField.setEnabled(false);
            this.getDataPanel().add(this.piecoefR1TextField, createPanelConstraints(false, 2));

            JLabel piecoefR2Label = new JLabel(Resource.getLabel("ro2_symbole"));
            this.getDataPanel().add(piecoefR2Label, createPanelConstraints(true, 3));
            this.piecoefR2TextField = new JTextField("", 40);
            this.piecoefR2TextField.setHorizontalAlignment(JTextField.LEFT);
            this.piecoefR2TextField.setEnabled(false);
            this.getDataPanel().add(this.piecoefR2TextField, createPanelConstraints(false, 3));
            
            JLabel piecoefR3Label = new JLabel(Resource.getLabel("ro3_symbole"));
            this.getDataPanel().add(piecoefR3Label, createPanelConstraints(true, 4));
            this.piecoefR3TextField = new JTextField("", 40);
            this.piecoefR3TextField.setHorizontalAlignment(JTextField.LEFT);
            this.piecoefR3TextField.setEnabled(false);
            this.getDataPanel().add(this.piecoefR3TextField, createPanelConstraints(false, 4));

            JLabel piecoefT0Label = new JLabel(Resource.getLabel("t0_symbole"));
            this.getDataPanel().add(piecoefT0Label, createPanelConstraints(true, 5));
            this.piecoefT0TextField = new JTextField("", 40);
            this.piecoefT0TextField.setHorizontalAlignment(JTextField.LEFT);
            this.piecoefT0TextField.setEnabled(false);
            this.getDataPanel().add(this.piecoefT0TextField, createPanelConstraints(false, 5));

            JLabel piecoefM0Label = new JLabel(Resource.getLabel("m0_symbole"));
            this.getDataPanel().add(piecoefM0Label, createPanelConstraints(true, 6));
            this.piecoefM0TextField = new JTextField("", 40);
            this.piecoefM0TextField.setHorizontalAlignment(JTextField.LEFT);
            this.piecoefM0TextField.setEnabled(false);
            this.getDataPanel().add(this.piecoefM0TextField, createPanelConstraints(false, 6));

            this.piecoefXZAxisRadioButton = new JRadioButton(Resource.getLabel("importer_xz"));
            // The radio buttons occupy rows 7 to 9 and span all three columns, below the six value
            // rows.
            this.getDataPanel().add(this.piecoefXZAxisRadioButton, new SmartConstraints(0, 7, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
            this.piecoefYZAxisRadioButton = new JRadioButton(Resource.getLabel("importer_yz"));
            this.getDataPanel().add(this.piecoefYZAxisRadioButton, new SmartConstraints(0, 8, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
            this.piecoefBothAxisRadioButton = new JRadioButton(Resource.getLabel("importer_les_deux"));
            this.getDataPanel().add(this.piecoefBothAxisRadioButton, new SmartConstraints(0, 9, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
            
            // Struts in row 10 fix the column widths, as in the Taspie tab.
            this.getDataPanel().add(Box.createHorizontalStrut(90), new SmartConstraints(0, 10).setInsets(5).setFill(GridBagConstraints.BOTH));
            this.getDataPanel().add(Box.createHorizontalStrut(210), new SmartConstraints(1, 10, 2, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
            // The group is built with no listeners and only binds the three buttons together.
            // "Both" is selected by default, so a new panel imports both planes unless the user
            // changes it.
            ListenableButtonGroup listenableButtonGroup = new ListenableButtonGroup(new ActionListener[] {});
            listenableButtonGroup.add(this.piecoefXZAxisRadioButton);
            listenableButtonGroup.add(this.piecoefYZAxisRadioButton);
            listenableButtonGroup.add(this.piecoefBothAxisRadioButton);
            this.piecoefBothAxisRadioButton.setSelected(true);
        }

        protected boolean isValidForImport() {
            return !this.isSelectionEmpty() && !GroupieWizard.this.isCancelled();
        }

        /**
         * Only the PGR decoder goes into the result; the INF decoder is used just for the date
         * preview. The axis destination is added as a separate value.
         */
        protected void fillWizardResult(WizardResult wizardResult) {
            wizardResult.put(this.getDecoderFromFile(((VariantResultFile) this.getSelectedResultFile()).getFile(), true).getPrimaryDecoder());
            wizardResult.put(this.getAxisDestination());
        }

        /**
         * A null decoder clears the six fields and disables OK; otherwise the fields are filled
         * and OK is enabled.
         */
        protected void updateComponents(PGRINFDecoder decodeurPGRINF) {
            if (decodeurPGRINF == null) {
                this.piecoefCalculationDateTextField.setText("");
                this.piecoefR1TextField.setText("");
                this.piecoefR2TextField.setText("");
                this.piecoefR3TextField.setText("");
                this.piecoefT0TextField.setText("");
                this.piecoefM0TextField.setText("");
                GroupieWizard.this.setOkButtonEnabled(false);
            } else {
                // The INF file may not provide a date; in that case the "date_non_disponible"
                // label is shown instead of a formatted date.
                if (decodeurPGRINF.getSecondaryDecoder().getCalculationDate() != null) {
                    this.piecoefCalculationDateTextField.setText(
                        Decoder.getPrettyDateFormat(decodeurPGRINF.getSecondaryDecoder().getCalculationDate()));
                } else {
                    this.piecoefCalculationDateTextField.setText(
                        Resource.getLabel("date_non_disponible"));
                }
                this.piecoefR1TextField.setText("" + decodeurPGRINF.getPrimaryDecoder().getR1());
                this.piecoefR2TextField.setText("" + decodeurPGRINF.getPrimaryDecoder().getR2());
                this.piecoefR3TextField.setText("" + decodeurPGRINF.getPrimaryDecoder().getR3());
                this.piecoefT0TextField.setText("" + decodeurPGRINF.getPrimaryDecoder().getT0());
                this.piecoefM0TextField.setText("" + decodeurPGRINF.getPrimaryDecoder().getM0());
                GroupieWizard.this.setOkButtonEnabled(true);
            }
        }

        /**
         * A read error in either the PGR or the INF file is swallowed and null is returned, with
         * nothing logged, unlike the Taspie panel.
         */
        protected PGRINFDecoder getDecoderFromFile(File file, boolean silently) {
            try {
                return new PGRINFDecoder(file, silently);
            } catch (IOException ioex) {
                return null;
            }
        }

        /**
         * "Both" is checked first, then XZ; any other state, including no button selected, yields
         * TO_0YZ.
         */
        private PiecoefAxisDestination getAxisDestination() {
            if (this.piecoefBothAxisRadioButton.isSelected()) {
                return PiecoefAxisDestination.TO_BOTH;
            } else if (this.piecoefXZAxisRadioButton.isSelected()) {
                return PiecoefAxisDestination.TO_0XZ;
            } else {
                return PiecoefAxisDestination.TO_0YZ;
            }
        }
    }
    
    /**
     * Pairs a PGRDecoder with an INFDecoder for the same calculation. The PGR decoder is the
     * primary one and the INF decoder the secondary one, matching ComboDecoder's two type
     * parameters.
     */
    public class PGRINFDecoder extends Decoder implements ComboDecoder<PGRDecoder, INFDecoder> {
        private final PGRDecoder decodeurPGR;
        private final INFDecoder decodeurINF;
        
        public PGRINFDecoder(File file, boolean silently) throws IOException {
            super(file);
            // The PGR file is decoded first; an IOException from it or from the INF file aborts
            // construction and reaches the caller.
            this.decodeurPGR = new PGRDecoder(file);
            String name = file.getAbsolutePath();
            // The INF file sits next to the PGR file, same base name
            File infFile = new File(name.substring(0, name.length() - 3) + "inf");
            // Example: for /data/calc1.PGR the last three characters are cut and "inf" is
            // appended, giving /data/calc1.inf. This assumes a three-letter extension, and the
            // suffix is always lowercase whatever the case of the PGR name.
            this.decodeurINF = new INFDecoder(infFile);
        }

        public PGRDecoder getPrimaryDecoder() {
            return this.decodeurPGR;
        }

        public INFDecoder getSecondaryDecoder() {
            return this.decodeurINF;
        }
    }
}
