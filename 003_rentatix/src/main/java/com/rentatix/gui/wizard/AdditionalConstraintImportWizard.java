/*
 * Imports constraint values from one module's result files, chosen by tab, into a WizardResult.
 * The constructor builds two tabs, each a panel that lists files from the wizard's selected
 * directory and shows a preview of the decoded file. updateWizard refreshes both lists together
 * whenever the directory changes. getWizardResult reads only the panel of the selected tab, and
 * only when that panel is valid for import, so an invalid selection yields an empty result. The
 * Taspie tab decodes B06 files directly, while the Tasseldo tab pairs each A01 file with its A03
 * companion and also needs a calculation point chosen.
 */
package com.rentatix.gui.wizard;

import com.rentatix.file.A01Decoder;
import com.rentatix.file.A03Decoder;
import com.rentatix.file.B06Decoder;
import com.rentatix.file.Decoder;
import com.rentatix.gui.NullTabPreviewPainter;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.module.Tasseldo;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.SmartConstraints;

import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class AdditionalConstraintImportWizard extends ImportFromFileWizard {

    private final JTabbedPane modulesTabbedPane;
    private final TaspiePanel taspiePanel;
    private final TasseldoPanel tasseldoPanel;

    public AdditionalConstraintImportWizard() {
        super(Resource.getLabel("titre_assistant_tassement_impose"));

        modulesTabbedPane = new JTabbedPane();
        // Registers the NullTabPreviewPainter under the look-and-feel widgets' tab preview client
        // property key of this tabbed pane.
        modulesTabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
        modulesTabbedPane.addChangeListener(new TabbedPaneChangeListener());
        addWizardContent(modulesTabbedPane);

        taspiePanel = new TaspiePanel();
        modulesTabbedPane.addTab(Resource.getLabel("importer_depuis_taspie"), taspiePanel);
        tasseldoPanel = new TasseldoPanel();
        modulesTabbedPane.addTab(Resource.getLabel("importer_depuis_tasseldo"), tasseldoPanel);

        // Must run after both panels are assigned, because updateWizard calls updateList on each
        // of them and would hit a null field if called earlier.
        updateWizard(getSelectedDirectory());
        // The dialog is shown only once both tabs are built and their file lists are filled.
        setVisible(true);
    }

    @Override
    public WizardResult getWizardResult() {
        final WizardResult wizardResult = new WizardResult();

        // Tab index 0 is the Taspie panel and index 1 the Tasseldo panel, matching the addTab
        // order in the constructor, so reordering the tabs means changing these indices too.
        if (modulesTabbedPane.getSelectedIndex() == 0 && taspiePanel.isValidForImport()) {
            taspiePanel.fillWizardResult(wizardResult);
        }
        if (modulesTabbedPane.getSelectedIndex() == 1 && tasseldoPanel.isValidForImport()) {
            tasseldoPanel.fillWizardResult(wizardResult);
        }

        return wizardResult;
    }

    @Override
    protected void updateWizard(final File directory) {
        // Both panels are refreshed even though only one tab is visible, so switching tabs later
        // still shows files from the current directory.
        taspiePanel.updateList(directory);
        tasseldoPanel.updateList(directory);
        repaint();
    }

    /**
     * Taspie tab: decodes B06 files and shows their calculation date and a read-only list of x /
     * sigma value pairs.
     */
    protected class TaspiePanel extends VariantedModulePanel<Taspie, B06Decoder> {

        private final JTextField taspieCalculationDateTextField;
        private final JScrollPane additionalConstraintListScrollPane;
        private final JList additionalConstraintList;

        protected TaspiePanel() {
            super(Taspie.MODULE, new ExtensionVariantFileAnalyzer("B06"));

            final JLabel taspieCalculationDateLabel = new JLabel(Resource.getLabel("date_calcul"));
            getDataPanel().add(taspieCalculationDateLabel, createPanelConstraints(true, 0));
            taspieCalculationDateTextField = new JTextField("", 40);
            taspieCalculationDateTextField.setHorizontalAlignment(JTextField.LEFT);
            // Disabled so the date is display-only and can only be set from the decoded file.
            taspieCalculationDateTextField.setEnabled(false);
            getDataPanel().add(taspieCalculationDateTextField, createPanelConstraints(false, 0));

            final JLabel additionalConstraintListLabel = new JLabel(Resource.getLabel("valeurs_x_sigma"));
            // The label spans the three grid columns on row 1, and the list below it gets a
            // vertical weight of 12 so it takes most of the spare height.
            getDataPanel().add(additionalConstraintListLabel, new SmartConstraints(0, 1, 3, 1).setInsets(5).setFill(
                    GridBagConstraints.BOTH));

            additionalConstraintList = new JList();
            additionalConstraintList.setEnabled(false);
            additionalConstraintListScrollPane = new JScrollPane(additionalConstraintList);
            getDataPanel().add(additionalConstraintListScrollPane,
                               new SmartConstraints(0, 2, 3, 1).setWeight(1.0, 12.0).setInsets(5).setFill(
                                       GridBagConstraints.BOTH));

            // Invisible struts on row 5 give column 0 a width of at least 90 pixels and columns 1
            // and 2 together at least 210.
            getDataPanel().add(Box.createHorizontalStrut(90), new SmartConstraints(0, 5).setInsets(5).setFill(GridBagConstraints.BOTH));
            getDataPanel().add(Box.createHorizontalStrut(210), new SmartConstraints(1, 5, 2, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
        }

        @Override
        protected boolean isValidForImport() {
            // Needs a selected file and no cancellation; unlike the Tasseldo panel, no further
            // choice is required.
            return !isSelectionEmpty() && !isCancelled();
        }

        @Override
        protected void fillWizardResult(final WizardResult wizardResult) {
            // The selected file is decoded again here rather than reusing the decoder from the
            // preview, and the selection is cast to VariantResultFile.
            wizardResult.put(getDecoderFromFile(((VariantResultFile) getSelectedResultFile()).getFile(), true));
        }

        @Override
        protected void updateComponents(final B06Decoder decoder) {
            // A null decoder means there is nothing to show, so the preview is cleared and the OK
            // button is disabled.
            if (decoder == null) {
                additionalConstraintList.setListData(new Object[0]);
                additionalConstraintListScrollPane.revalidate();
                taspieCalculationDateTextField.setText("");

                setOkButtonEnabled(false);
                return;
            }

            // The two lists are paired by index: the row count comes from the x list, so the sigma
            // list must hold at least as many entries, or sigma.get throws.
            final ArrayList<Double> x = decoder.get(B06Decoder.Codes.CODE_COTATIONS);
            final ArrayList<Double> sigma = decoder.get(B06Decoder.Codes.CODE_SIGMA_0);
            final String[] strings = new String[x.size()];
            for (int i = 0; i < strings.length; i++) {
                // For example, x = [1.5, 2.0] and sigma = [0.1, 0.2] give the rows "1.5 / 0.1" and
                // "2.0 / 0.2".
                strings[i] = x.get(i) + " / " + sigma.get(i);
            }
            additionalConstraintList.setListData(strings);
            additionalConstraintListScrollPane.revalidate();
            taspieCalculationDateTextField.setText(Decoder.getPrettyDateFormat(decoder.getCalculationDate()));

            setOkButtonEnabled(true);
        }

        @Override
        protected B06Decoder getDecoderFromFile(final File file, final boolean silently) {
            try {
                // An IOException is turned into null, which updateComponents treats as an empty
                // preview.
                return new B06Decoder(file);
            } catch (IOException ignored) {
                return null;
            }
        }
    }

    /**
     * Tasseldo tab: lists A01 files, decodes each together with its A03 companion, and asks for a
     * calculation point before the import can go ahead.
     */
    protected class TasseldoPanel extends ModulePanel<Tasseldo, A01A03Decoder> {

        private final JTextField tasseldoCalculationDateTextField;
        private final GUIFactory.PJComboBox<String> calculationPointComboBox;
        private final JScrollPane additionalConstraintListScrollPane;
        private final JList additionalConstraintList;

        protected TasseldoPanel() {
            super(new ExtensionFileAnalyzer("A01"));

            final JLabel tasseldoCalculationDateLabel = new JLabel(Resource.getLabel("date_calcul"));
            getDataPanel().add(tasseldoCalculationDateLabel, createPanelConstraints(true, 0));
            tasseldoCalculationDateTextField = new JTextField("", 40);
            tasseldoCalculationDateTextField.setHorizontalAlignment(JTextField.LEFT);
            tasseldoCalculationDateTextField.setEnabled(false);
            getDataPanel().add(tasseldoCalculationDateTextField, createPanelConstraints(false, 0));

            final JLabel calculationPointLabel = new JLabel(Resource.getLabel("choix_point_calcul"));
            getDataPanel().add(calculationPointLabel, createPanelConstraints(true, 1));
            // The combo starts with a single empty entry; index 0 is kept as a placeholder meaning
            // no point is chosen.
            calculationPointComboBox = GUIFactory.createComboBox(new String[]{""});
            calculationPointComboBox.setEnabled(false);
            final ItemListener comboBoxItemListener = new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // A selection change fires a DESELECTED event for the old item and a SELECTED
                    // event for the new one, so only the second is acted on to avoid doing the
                    // work twice.
                    if (e.getStateChange() == ItemEvent.DESELECTED) {
                        return;
                    }

                    if (calculationPointComboBox.getSelectedIndex() == 0) {
                        additionalConstraintList.setListData(new Object[0]);
                    } else {
                        // The file is decoded again on each selection, and since item 0 is the
                        // placeholder, combo index n maps to point n - 1, e.g. index 2 shows point
                        // 1.
                        final A01A03Decoder decoder = getDecoderFromFile(((ModulePanel.ResultFile) getSelectedResultFile()).getFile(), true);
                        final double[] zs = decoder.getPrimaryDecoder().getCalculationPointResult(calculationPointComboBox.getSelectedIndex() - 1).getZCotations();
                        final double[] additionalConstraintValues = decoder.getPrimaryDecoder().getCalculationPointResult(calculationPointComboBox.getSelectedIndex() - 1).getSigZ();
                        final String[] strings = new String[zs.length];
                        for (int i = 0; i < zs.length; i++) {
                            // The z values and sigZ values are paired by index, giving rows such
                            // as "3.0 => 0.25".
                            strings[i] = zs[i] + " => " + additionalConstraintValues[i];
                        }
                        additionalConstraintList.setListData(strings);
                    }
                    additionalConstraintListScrollPane.revalidate();

                    // The OK button follows isValidForImport, so choosing the placeholder entry
                    // disables it again.
                    setOkButtonEnabled(isValidForImport());
                }
            };
            calculationPointComboBox.addItemListener(comboBoxItemListener);
            getDataPanel().add(calculationPointComboBox, createPanelConstraints(false, 1));

            final JLabel settlementListLabel = new JLabel(Resource.getLabel("valeurs_x_sigma"));
            getDataPanel().add(settlementListLabel, new SmartConstraints(0, 2, 3, 1).setInsets(5).setFill(
                    GridBagConstraints.BOTH));

            additionalConstraintList = new JList();
            additionalConstraintList.setEnabled(false);
            additionalConstraintListScrollPane = new JScrollPane(additionalConstraintList);
            getDataPanel().add(additionalConstraintListScrollPane,
                               new SmartConstraints(0, 3, 3, 1).setWeight(1.0, 12.0).setInsets(5).setFill(
                                       GridBagConstraints.BOTH));

            getDataPanel().add(Box.createHorizontalStrut(70), new SmartConstraints(0, 6).setInsets(5).setFill(GridBagConstraints.BOTH));
            getDataPanel().add(Box.createHorizontalStrut(230), new SmartConstraints(1, 6, 2, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
        }

        @Override
        protected boolean isValidForImport() {
            // A combo index above 0 means a real calculation point is selected, not the empty
            // placeholder.
            return !isSelectionEmpty() && !isCancelled() && calculationPointComboBox.getSelectedIndex() > 0;
        }

        @Override
        protected void fillWizardResult(final WizardResult wizardResult) {
            final A01A03Decoder decoder = getDecoderFromFile(((ResultFile) getSelectedResultFile()).getFile(), true);
            // The consumer receives the A01 decoder followed by the zero-based point index, e.g.
            // combo index 3 is stored as 2.
            wizardResult.put(decoder.getPrimaryDecoder());
            wizardResult.put(new Integer(calculationPointComboBox.getSelectedIndex() - 1));
        }

        @Override
        protected void updateComponents(final A01A03Decoder decoder) {
            if (decoder == null) {
                calculationPointComboBox.setNewValues(new String[]{""});
                calculationPointComboBox.setEnabled(false);
                additionalConstraintList.setListData(new Object[0]);
                additionalConstraintListScrollPane.revalidate();
                tasseldoCalculationDateTextField.setText("");

                setOkButtonEnabled(false);
                return;
            }

            // One extra slot is kept for the placeholder, so three calculation points give four
            // items with item 0 empty.
            final String[] items = new String[decoder.getPrimaryDecoder().getCalculationPointResultsCount() + 1];
            items[0] = "";
            for (int i = 0; i < decoder.getPrimaryDecoder().getCalculationPointResultsCount(); i++) {
                // The item count comes from the A01 decoder but the number and coordinates come
                // from the A03 decoder, so the A03 file must describe a point for each index below
                // that count.
                items[i + 1] = Resource.getLabel("point_calcul_numero") + decoder.getSecondaryDecoder().getCalculationPoint(i).getNumber() + " (" +
                        decoder.getSecondaryDecoder().getCalculationPoint(i).getX() + ";" +
                        decoder.getSecondaryDecoder().getCalculationPoint(i).getY() + ";" +
                        decoder.getSecondaryDecoder().getCalculationPoint(i).getZ() + ")";
            }
            calculationPointComboBox.setNewValues(items);
            calculationPointComboBox.setEnabled(true);
            tasseldoCalculationDateTextField.setText(Decoder.getPrettyDateFormat(decoder.getPrimaryDecoder().getCalculationDate()));

            setOkButtonEnabled(true);
        }

        @Override
        protected A01A03Decoder getDecoderFromFile(final File file, final boolean silently) {
            try {
                return new A01A03Decoder(file);
            } catch (IOException ignored) {
                return null;
            }
        }
    }

    /**
     * Presents an A01 file and its A03 companion as one decoder, with A01 as the primary and A03
     * as the secondary.
     */
    public class A01A03Decoder extends Decoder implements ComboDecoder<A01Decoder, A03Decoder> {

        private final A01Decoder a01Decoder;
        private final A03Decoder a03Decoder;

        public A01A03Decoder(final File file) throws IOException {
            // The base Decoder is given the A01 file itself.
            super(file);
            // An IOException from either decoder is passed to the caller; in the panel this makes
            // getDecoderFromFile return null.
            a01Decoder = new A01Decoder(file);
            // The last three characters of the absolute path are replaced, so "/data/run.A01"
            // becomes "/data/run.A03"; this relies on a three-character extension.
            final String name = file.getAbsolutePath();
            // The companion A03 file shares the A01 file's base name
            a03Decoder = new A03Decoder(new File(name.substring(0, name.length() - 3) + "A03"));
        }

        @Override
        public A01Decoder getPrimaryDecoder() {
            return a01Decoder;
        }

        @Override
        public A03Decoder getSecondaryDecoder() {
            return a03Decoder;
        }
    }
}
