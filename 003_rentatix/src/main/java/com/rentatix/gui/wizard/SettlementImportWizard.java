/*
 * Builds a dialog that lets the user pick a result file produced by one of three settlement
 * calculation modules and returns its decoded data as a WizardResult. Each of the three tab panels
 * lists matching files from the selected directory, shows a read-only preview of the decoded
 * values in updateComponents, and enables OK only when an import is possible. The constructor
 * builds the tabs, fills every panel through updateWizard and only then shows the dialog.
 * getWizardResult reads only the panel of the currently selected tab. The Tasseldo tab combines an
 * A01 file with the A03 file of the same base name through A01A03Decoder.
 */
package com.rentatix.gui.wizard;

import com.rentatix.file.A01Decoder;
import com.rentatix.file.A03Decoder;
import com.rentatix.file.B06Decoder;
import com.rentatix.file.Decoder;
import com.rentatix.file.E02Decoder;
import com.rentatix.gui.NullTabPreviewPainter;
import com.rentatix.gui.resultpanel.TasseldoResultPanel;
import com.rentatix.metier.module.Tasneg;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.module.Tasseldo;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.SmartConstraints;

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
import javax.swing.SwingConstants;

/**
 * The <code>SettlementImportWizard</code> adds the possibility to import settlement values from an imposed settlement
 * calculated with a settlement module.
 * <p/>
 * See the following list of possible importable sources :
 * <ul>
 * <li><code>Taspie</code> : B06 -> Tassement</li>
 * <li><code>Tasseldo</code> : A01 -> Tassement (choose point first) / A03 -> Z</li>
 * <li><code>Tasneg</code> : E02 -> Tassement</li>
 * </ul>
 */
public class SettlementImportWizard extends ImportFromFileWizard {

    /**
     * Tabs are added in a fixed order, so Taspie, Tasseldo and Tasneg sit at indices 0, 1 and 2,
     * which getWizardResult relies on.
     */
    private final JTabbedPane modulesTabbedPane = new JTabbedPane();
    private final TaspiePanel taspiePanel;
    private final TasseldoPanel tasseldoPanel;
    private final TasnegPanel tasnegPanel;

    /**
     * Constructor. Be aware, the configuration wizard itself will be displayed by this constructor !
     */
    public SettlementImportWizard() {
        super(Resource.getLabel("titre_assistant_tassement_impose"));

        // Creating the tabbed pane
        modulesTabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter()); // L&F Widgets
        modulesTabbedPane.addChangeListener(new TabbedPaneChangeListener());
        addWizardContent(modulesTabbedPane);

        // Adding panels
        taspiePanel = new TaspiePanel();
        // Changing the order of these addTab calls would make getWizardResult read the wrong panel
        // for the selected tab.
        modulesTabbedPane.addTab(Resource.getLabel("importer_depuis_taspie"), taspiePanel);
        tasseldoPanel = new TasseldoPanel();
        modulesTabbedPane.addTab(Resource.getLabel("importer_depuis_tasseldo"), tasseldoPanel);
        tasnegPanel = new TasnegPanel();
        modulesTabbedPane.addTab(Resource.getLabel("importer_depuis_tasneg"), tasnegPanel);

        // Loading files
        updateWizard(getSelectedDirectory());

        // Showing the dialog must come last, after every panel has been created and filled,
        // because the constructor itself displays the wizard.
        setVisible(true);
    }

    /**
     * At most one branch can match the selected index. If the selected panel has no file chosen or
     * was cancelled, or no tab is selected (index -1), an empty WizardResult is returned.
     */
    public WizardResult getWizardResult() {
        WizardResult wizardResult = new WizardResult();
        if (modulesTabbedPane.getSelectedIndex() == 0 && taspiePanel.isValidForImport())
            taspiePanel.fillWizardResult(wizardResult);
        if (modulesTabbedPane.getSelectedIndex() == 1 && tasseldoPanel.isValidForImport())
            tasseldoPanel.fillWizardResult(wizardResult);
        if (modulesTabbedPane.getSelectedIndex() == 2 && tasnegPanel.isValidForImport())
            tasnegPanel.fillWizardResult(wizardResult);
        return wizardResult;
    }

    /**
     * All three panels are refreshed from the same directory, not only the visible one, so
     * switching tabs later shows current file lists.
     */
    protected void updateWizard(File directory) {
        taspiePanel.updateList(directory);
        tasseldoPanel.updateList(directory);
        tasnegPanel.updateList(directory);
        repaint();
    }

    /**
     * Previews pile settlement files (B06): each level value is paired with its settlement value.
     */
    protected class TaspiePanel extends VariantedModulePanel<Taspie, B06Decoder> {
        private final JTextField taspieCalculationDateTextField;
        private final JScrollPane settlementListScrollPane;
        private final JList settlementList;

        // Constructor
        protected TaspiePanel() {
            super(Taspie.MODULE, new ExtensionVariantFileAnalyzer("B06"));
            // Date de calcul
            JLabel taspieCalculationDateLabel = new JLabel(Resource.getLabel("date_calcul"));
            getDataPanel().add(taspieCalculationDateLabel, createPanelConstraints(true, 0));
            taspieCalculationDateTextField = new JTextField("", 40);
            taspieCalculationDateTextField.setHorizontalAlignment(SwingConstants.LEFT);
            // Date fields and lists are disabled because they only display decoded values.
            taspieCalculationDateTextField.setEnabled(false);
            getDataPanel().add(taspieCalculationDateTextField, createPanelConstraints(false, 0));
            // Liste des valeurs de tassement (X / Y)
            JLabel settlementListLabel = new JLabel(Resource.getLabel("valeurs_x_ys"));
            getDataPanel().add(settlementListLabel, new SmartConstraints(0, 1, 3, 1).setInsets(5).setFill(1));
            settlementList = new JList();
            settlementList.setEnabled(false);
            settlementListScrollPane = new JScrollPane(settlementList);
            getDataPanel().add(settlementListScrollPane,
                    new SmartConstraints(0, 2, 3, 1).setWeight(1, 12).setInsets(5).setFill(1));
            // Fixed-width horizontal struts of 90 and 210 pixels give the two columns a minimum
            // width even when the list is empty.
            getDataPanel().add(Box.createHorizontalStrut(90),
                    new SmartConstraints(0, 5).setInsets(5).setFill(1));
            getDataPanel().add(Box.createHorizontalStrut(210),
                    new SmartConstraints(1, 5, 2, 1).setInsets(5).setFill(1));
        }

        protected boolean isValidForImport() {
            return !isSelectionEmpty() && !isCancelled();
        }

        protected void fillWizardResult(WizardResult wizardResult) {
            // The selected file is decoded again from disk at import time rather than reusing the
            // preview decoder. If that read throws IOException, getDecoderFromFile returns null
            // and null is what gets put.
            wizardResult.put(getDecoderFromFile(((VariantResultFile)getSelectedResultFile()).getFile(), true));
        }

        protected void updateComponents(B06Decoder decoder) {
            // A null decoder means no file or an unreadable one: the preview is cleared and OK is
            // disabled.
            if (decoder == null) {
                settlementList.setListData(new Object[]{});
                settlementListScrollPane.revalidate();
                taspieCalculationDateTextField.setText("");
                setOkButtonEnabled(false);
            } else {
                ArrayList<Double> x = decoder.get(B06Decoder.Codes.CODE_COTATIONS);
                ArrayList<Double> ys = decoder.get(B06Decoder.Codes.CODE_TASSEMENT_PIEU);
                // Values are paired by index, so the settlement list must hold at least as many
                // entries as the level list. For example, levels [0.0, -1.5] with settlements
                // [0.012, 0.008] give "0.0 / 0.012" and "-1.5 / 0.008".
                String[] strings = new String[x.size()];
                for (int i=0; i<strings.length; i++) {
                    strings[i] = x.get(i)+" / "+ys.get(i);
                }
                settlementList.setListData(strings);
                settlementListScrollPane.revalidate();
                taspieCalculationDateTextField.setText(Decoder.getPrettyDateFormat(decoder.getCalculationDate()));
                setOkButtonEnabled(true);
            }
        }

        /**
         * Any IOException while reading the file becomes null, which updateComponents treats as no
         * usable file.
         */
        protected B06Decoder getDecoderFromFile(File file, boolean silently) {
            try {
                return new B06Decoder(file);
            } catch (IOException ioe) {
                return null;
            }
        }

    }

    /**
     * Unlike the other tabs, import here needs two more choices: a calculation point and a
     * settlement type.
     */
    protected class TasseldoPanel extends ModulePanel<Tasseldo, A01A03Decoder> {
        private final JTextField tasseldoCalculationDateTextField;
        private final GUIFactory.PJComboBox<String> calculationPointComboBox;
        private final GUIFactory.PJComboBox<TasseldoResultPanel.SettlementType> settlementTypeComboBox;
        private final JScrollPane settlementListScrollPane;
        private final JList settlementList;

        // Constructor
        protected TasseldoPanel() {
            // Only A01 files are listed; the matching A03 file is opened by A01A03Decoder, not by
            // the file analyzer.
            super(new ExtensionFileAnalyzer("A01"));
            // Date de calcul
            JLabel tasseldoCalculationDateLabel = new JLabel(Resource.getLabel("date_calcul"));
            getDataPanel().add(tasseldoCalculationDateLabel, createPanelConstraints(true, 0));
            tasseldoCalculationDateTextField = new JTextField("", 40);
            tasseldoCalculationDateTextField.setHorizontalAlignment(SwingConstants.LEFT);
            tasseldoCalculationDateTextField.setEnabled(false);
            getDataPanel().add(tasseldoCalculationDateTextField, createPanelConstraints(false, 0));
            // Choix du point de calcul
            JLabel calculationPointLabel = new JLabel(Resource.getLabel("choix_point_calcul"));
            getDataPanel().add(calculationPointLabel, createPanelConstraints(true, 1));
            // The combo starts with a single empty entry. Index 0 always means "no point chosen",
            // so point i of the file sits at combo index i+1.
            calculationPointComboBox = GUIFactory.createComboBox(new String[]{""});
            calculationPointComboBox.setEnabled(false);
            // One listener serves both combos, so changing either the point or the settlement type
            // rebuilds the preview list.
            ItemListener comboBoxItemListener = new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    // Executing the listener only on "select" events
                    if (event.getStateChange() == ItemEvent.DESELECTED)
                        return;
                    if (calculationPointComboBox.getSelectedIndex() == 0)
                        settlementList.setListData(new Object[]{});
                    else {
                        // Both the A01 and A03 files are reread on every selection change; the
                        // preview is not cached.
                        A01A03Decoder decoder = getDecoderFromFile(((ResultFile)getSelectedResultFile()).getFile(), true);
                        double[] zs = decoder.getPrimaryDecoder().getCalculationPointResult(calculationPointComboBox.getSelectedIndex()-1).getZCotations();
                        double[] settlementValues;
                        // Combo index 0 maps to T1DZ, 1 to T3DZ and anything else to TOedoZ, so
                        // this mapping depends on the declaration order of SettlementType.
                        if (settlementTypeComboBox.getSelectedIndex() == 0)
                            settlementValues = decoder.getPrimaryDecoder().getCalculationPointResult(calculationPointComboBox.getSelectedIndex()-1).getT1DZ();
                        else if (settlementTypeComboBox.getSelectedIndex() == 1)
                            settlementValues = decoder.getPrimaryDecoder().getCalculationPointResult(calculationPointComboBox.getSelectedIndex()-1).getT3DZ();
                        else
                            settlementValues = decoder.getPrimaryDecoder().getCalculationPointResult(calculationPointComboBox.getSelectedIndex()-1).getTOedoZ();
                        // The Z array sets the list length, so the chosen settlement array must be
                        // at least as long as it.
                        String[] strings = new String[zs.length];
                        for (int i=0; i<zs.length; i++) {
                            strings[i] = zs[i] + " => "+ settlementValues[i];
                        }
                        settlementList.setListData(strings);
                    }
                    settlementListScrollPane.revalidate();
                    // OK follows isValidForImport, so it stays disabled while the empty entry at
                    // index 0 is selected.
                    setOkButtonEnabled(isValidForImport());
                }
            };
            calculationPointComboBox.addItemListener(comboBoxItemListener);
            getDataPanel().add(calculationPointComboBox, createPanelConstraints(false, 1));
            // Choix du type de tassement
            JLabel settlementTypeLabel = new JLabel(Resource.getLabel("type_tassement"));
            getDataPanel().add(settlementTypeLabel, createPanelConstraints(true, 2));
            settlementTypeComboBox = GUIFactory.createComboBox(TasseldoResultPanel.SettlementType.class);
            settlementTypeComboBox.setEnabled(false);
            // Registering the same listener here makes a type change recompute the values for the
            // point already chosen.
            settlementTypeComboBox.addItemListener(comboBoxItemListener);
            getDataPanel().add(settlementTypeComboBox, createPanelConstraints(false, 2));
            // Liste des valeurs de tassement
            JLabel settlementListLabel = new JLabel(Resource.getLabel("valeurs_tassement"));
            getDataPanel().add(settlementListLabel, new SmartConstraints(0, 3, 3, 1).setInsets(5).setFill(1));
            settlementList = new JList();
            settlementList.setEnabled(false);
            settlementListScrollPane = new JScrollPane(settlementList);
            getDataPanel().add(settlementListScrollPane,
                    new SmartConstraints(0, 4, 3, 1).setWeight(1, 12).setInsets(5).setFill(1));
            getDataPanel().add(Box.createHorizontalStrut(70),
                    new SmartConstraints(0, 7).setInsets(5).setFill(1));
            getDataPanel().add(Box.createHorizontalStrut(230),
                    new SmartConstraints(1, 7, 2, 1).setInsets(5).setFill(1));
        }

        protected boolean isValidForImport() {
            // Beyond the checks of the other panels, a real calculation point must be chosen,
            // meaning any combo index above 0.
            return !isSelectionEmpty() && !isCancelled() && calculationPointComboBox.getSelectedIndex() > 0;
        }

        protected void fillWizardResult(WizardResult wizardResult) {
            // Three values are put in this order: the A01 decoder, the zero-based point index and
            // the selected settlement type. For example, combo index 3 is stored as Integer 2.
            wizardResult.put(getDecoderFromFile(((ResultFile)getSelectedResultFile()).getFile(), true).getPrimaryDecoder());
            wizardResult.put(new Integer(calculationPointComboBox.getSelectedIndex()-1));
            wizardResult.put(settlementTypeComboBox.getSelectedItem2());
        }

        protected void updateComponents(A01A03Decoder decoder) {
            if (decoder == null) {
                calculationPointComboBox.setNewValues(new String[]{""});
                calculationPointComboBox.setEnabled(false);
                settlementTypeComboBox.setEnabled(false);
                // Resetting the type without notifying listeners avoids running the shared
                // listener, which would try to decode a file that may not exist.
                settlementTypeComboBox.setSelectedIndexWithoutNotifyingItemListeners(0);
                settlementList.setListData(new Object[]{});
                settlementListScrollPane.revalidate();
                tasseldoCalculationDateTextField.setText("");
                setOkButtonEnabled(false);
            } else {
                // One slot more than the number of points leaves room for the empty entry. With
                // two points, the items are "", then one label per point with its number and
                // (X;Y;Z).
                String[] items = new String[decoder.getPrimaryDecoder().getCalculationPointResultsCount()+1];
                items[0] = "";
                // The loop is bounded by the A01 point count, but labels are read from the A03
                // points at the same index, so the A03 file must hold at least that many points.
                for (int i=0; i<decoder.getPrimaryDecoder().getCalculationPointResultsCount(); i++)
                    items[i+1] = Resource.getLabel("point_calcul_numero")+decoder.getSecondaryDecoder().getCalculationPoint(i).getNumber()+
                                 " ("+decoder.getSecondaryDecoder().getCalculationPoint(i).getX()+
                                 ";"+decoder.getSecondaryDecoder().getCalculationPoint(i).getY()+
                                 ";"+decoder.getSecondaryDecoder().getCalculationPoint(i).getZ()+")";
                calculationPointComboBox.setNewValues(items);
                calculationPointComboBox.setEnabled(true);
                settlementTypeComboBox.setEnabled(true);
                settlementTypeComboBox.setSelectedIndex(0);
                tasseldoCalculationDateTextField.setText(Decoder.getPrettyDateFormat(decoder.getPrimaryDecoder().getCalculationDate()));
                // OK stays disabled until a point is chosen.
                setOkButtonEnabled(isValidForImport());
            }
        }

        protected A01A03Decoder getDecoderFromFile(File file, boolean silently) {
            try {
                return new A01A03Decoder(file);
            } catch (IOException ioe) {
                return null;
            }
        }

    }

    /**
     * Previews type-2 settlement results from E02 files, one "Z => T" line per result.
     */
    protected class TasnegPanel extends ModulePanel<Tasneg, E02Decoder> {
        private final JTextField tasnegCalculationDateTextField;
        private final JScrollPane settlementListScrollPane;
        private final JList settlementList;

        // Constructor
        protected TasnegPanel() {
            super(new ExtensionVariantFileAnalyzer("E02") {
                public boolean acceptFile(File file) {
                    // An E02 file is only accepted when the base extension check passes and its
                    // name also contains the text "[TN]".
                    return super.acceptFile(file) && file.getName().contains("[TN]");
                }
            });
            // Date de calcul
            JLabel tasnegCalculationDateLabel = new JLabel(Resource.getLabel("date_calcul"));
            getDataPanel().add(tasnegCalculationDateLabel, createPanelConstraints(true, 0));
            tasnegCalculationDateTextField = new JTextField("", 40);
            tasnegCalculationDateTextField.setHorizontalAlignment(SwingConstants.LEFT);
            tasnegCalculationDateTextField.setEnabled(false);
            getDataPanel().add(tasnegCalculationDateTextField, createPanelConstraints(false, 0));

            // Liste des valeurs de tassement (Z / T)
            JLabel settlementListLabel = new JLabel(Resource.getLabel("valeurs_tassement"));
            getDataPanel().add(settlementListLabel, new SmartConstraints(0, 1, 3, 1).setInsets(5).setFill(1));
            settlementList = new JList();
            settlementList.setEnabled(false);
            settlementListScrollPane = new JScrollPane(settlementList);
            getDataPanel().add(settlementListScrollPane,
                    new SmartConstraints(0, 2, 3, 1).setWeight(1, 12).setInsets(5).setFill(1));
            getDataPanel().add(Box.createHorizontalStrut(90),
                    new SmartConstraints(0, 5).setInsets(5).setFill(1));
            getDataPanel().add(Box.createHorizontalStrut(210),
                    new SmartConstraints(1, 5, 2, 1).setInsets(5).setFill(1));
        }

        protected boolean isValidForImport() {
            return !isSelectionEmpty() && !isCancelled();
        }

        protected void fillWizardResult(WizardResult wizardResult) {
            // Like the Taspie panel, the file is decoded afresh at import time; a failed read puts
            // null.
            wizardResult.put(getDecoderFromFile(((ResultFile)getSelectedResultFile()).getFile(), true));
        }

        protected void updateComponents(E02Decoder decoder) {
            if (decoder == null) {
                settlementList.setListData(new Object[]{});
                settlementListScrollPane.revalidate();
                tasnegCalculationDateTextField.setText("");
                setOkButtonEnabled(false);
            } else {
                // Only type-2 settlements are listed, and getType2SettlementsCount fixes the
                // number of lines.
                String[] strings = new String[decoder.getType2SettlementsCount()];
                for (int i=0; i<strings.length; i++) {
                    E02Decoder.SettlementResult result = decoder.getType2Settlement(i);
                    strings[i] = result.getZ()+" => "+result.getT();
                }
                settlementList.setListData(strings);
                settlementListScrollPane.revalidate();
                tasnegCalculationDateTextField.setText(Decoder.getPrettyDateFormat(decoder.getCalculationDate()));
                setOkButtonEnabled(true);
            }
        }

        /**
         * Read failures are reported as null rather than thrown, so the panel can fall back to its
         * cleared state.
         */
        protected E02Decoder getDecoderFromFile(File file, boolean silently) {
            try {
                return new E02Decoder(file);
            } catch (IOException ioe) {
                return null;
            }
        }

    }

    /**
     * A decoder used with the Tasseldo panel. The primary <code>A01Decoder</code> gives access to the Z and settlement
     * values of each calculation point, while the secondary <code>A03Decoder</code> (read from the A03 file having the
     * same name as the A01 file) gives the calculation points themselves.
     */
    public class A01A03Decoder extends Decoder implements ComboDecoder<A01Decoder, A03Decoder> {
        private final A01Decoder a01Decoder;
        private final A03Decoder a03Decoder;

        // Constructor
        public A01A03Decoder(File file) throws IOException {
            super(file);
            // The A01 file is read first. If it throws, the A03 file is never opened and
            // construction fails.
            a01Decoder = new A01Decoder(file);
            String name = file.getAbsolutePath();
            // The companion path is built by replacing the last three characters of the absolute
            // path with "A03", which assumes a three-letter extension. For example, /data/calc.A01
            // becomes /data/calc.A03. If that file is missing or unreadable, the IOException makes
            // the whole decoder fail.
            a03Decoder = new A03Decoder(new File(name.substring(0, name.length()-3)+"A03"));
        }

        // Method
        public A01Decoder getPrimaryDecoder() {
            // Returns the decoder that holds the Z values, the settlement arrays and the
            // calculation date for each point.
            return a01Decoder;
        }
        public A03Decoder getSecondaryDecoder() {
            // Returns the decoder that holds each calculation point's number and X, Y, Z
            // coordinates, read at the same index as the primary results.
            return a03Decoder;
        }

    }

}
