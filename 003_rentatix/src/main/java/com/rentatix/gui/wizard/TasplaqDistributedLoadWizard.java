/*
 * Builds a Swing window in which the user describes a distributed load either as a disc or as an
 * arbitrary quadrangle, previews it, and turns it into an array of rectangular ZoneValue cells,
 * each carrying a load and a stiffness. Two tab panels share an abstract base that lays out the
 * geometry, mesh and preview areas; each panel reads its own spinners to generate cells, to check
 * whether generation is allowed, and to save or restore its values in a WizardDataBank under its
 * own keys. A single OkListener, attached to the tabs and to every input spinner, enables the
 * generate button according to the selected panel's validity check. After the window is disposed,
 * getWizardResult uses the selected tab and the cancelled flag to return either the generated
 * cells with the SAVE type and a saved bank, or an empty DO_NOTHING result. Export and import go
 * through getDataBank and restoreFromDataBank, which record the tab's save name so that the
 * matching panel is reselected on restore.
 */
package com.rentatix.gui.wizard;

import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.NullTabPreviewPainter;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.metier.WizardDataBank;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.Common;
import com.garralix.DoublePolygon;
import com.garralix.GUIFactory;
import com.garralix.LoggedThread;
import com.garralix.Resource;
import com.garralix.SmartList;
import com.garralix.Tools;
import com.garralix.model.ReadOnlyLabelModel;
import com.garralix.xml.ReferenceNotFoundException;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Window lifecycle: construct, show, let the user press generate, cancel or close, then read
 * getWizardResult. The cells are computed at that point from the tab still selected, not when the
 * button is pressed.
 */
public class TasplaqDistributedLoadWizard extends Wizard {
    /**
     * Content pane: the tabs go in the centre and the button row goes in the south.
     */
    private JPanel mainPanel;

    private final JButton okButton;
    private final JButton cancelButton;
    private final JButton importButton;
    private final JButton exportButton;
    /**
     * Set by the cancel button and by the window-closing handler, and never reset. Once true,
     * getWizardResult and getDataBank return empty results whatever the spinners hold.
     */
    private boolean cancelled = false;

    /**
     * Holds the two DistributedLoadPanel tabs. Every component in it is cast to
     * DistributedLoadPanel, so any tab added here must extend that class.
     */
    private final JTabbedPane tabbedPane;

    /**
     * Shared by the tab pane and by the spinners of both panels. It recomputes whether the
     * generate button is enabled on every change.
     */
    private final OkListener okListener;


    /**
     * Opens the wizard with no group suffix in the title, because -1 fails the "> -1" test in the
     * other constructor.
     */
    public TasplaqDistributedLoadWizard() {
        this(-1);
    }

    /**
     * The producibleSetIndex is zero-based. It only affects the title: index 0 adds " - " plus the
     * group label plus "1", and any negative value adds nothing.
     */
    public TasplaqDistributedLoadWizard(final int producibleSetIndex) {
        super(Resource.getLabel("assistant_charges_reparties_tasplaq") + (producibleSetIndex > -1 ? " - " + Resource.getLabel("modification_groupe") + (producibleSetIndex + 1) : ""));
        this.setSize(600, 600);
        this.setLocationRelativeTo(MainFrame.getMainFrame());
        this.mainPanel = new JPanel(new BorderLayout(5, 5));
        this.setContentPane(mainPanel);

        // Must be assigned before the tabs are built, because the panel constructors call
        // getOkListener() to register it on their spinners. Built any later, they would receive
        // null instead of the listener.
        this.okListener = new OkListener();

        // onglets principaux
        this.tabbedPane = new JTabbedPane();
        // Installs NullTabPreviewPainter under this look-and-feel client property key for the tab
        // pane.
        this.tabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
        // Tab order fixes the default selection: the circular panel is first and is selected when
        // the window opens.
        this.tabbedPane.addTab(Resource.getLabel("charge_repartie_circulaire"), new CircularDistributedLoadPanel());
        this.tabbedPane.addTab(Resource.getLabel("charge_repartie_quelconque"), new QuadrangleDistributedLoadPanel());
        // Added after both tabs exist, so switching tabs reruns the validity check of the newly
        // selected panel.
        this.tabbedPane.addChangeListener(getOkListener());
        this.mainPanel.add(tabbedPane, BorderLayout.CENTER);

        // boutons en bas
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        mainPanel.add(buttonsPanel, BorderLayout.SOUTH);

        // OK
        this.okButton = new JButton(Resource.getLabel("generer"));
        this.okButton.setFont(this.okButton.getFont().deriveFont(Font.BOLD));
        // Called only after okButton is created, since update() enables or disables it. This sets
        // the button's initial state from the default spinner values, which leave it disabled
        // because every load starts at 0.
        this.okListener.update();
        // Generate only disposes the window. cancelled stays false, so a later getWizardResult
        // builds the cells from the selected tab.
        this.okButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                dispose();
            }
        });
        buttonsPanel.add(this.okButton);

        // annuler
        this.cancelButton = new JButton(Resource.getLabel("btn_annuler"));
        this.cancelButton.setFont(this.cancelButton.getFont().deriveFont(Font.BOLD));
        // The flag is set before dispose so that anything reading the result after the window
        // closes already sees the cancellation.
        this.cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                cancelled = true;
                dispose();
            }
        });
        buttonsPanel.add(this.cancelButton);

        // séparateur
        buttonsPanel.add(Box.createHorizontalStrut(40));
        buttonsPanel.add(new JLabel("-"));
        buttonsPanel.add(Box.createHorizontalStrut(40));

        // exporter
        this.exportButton = new JButton(Resource.getLabel("exporter_wizard"));
        this.exportButton.setToolTipText(Resource.getLabel("tip_exporter_assistant"));
        this.exportButton.setFont(this.exportButton.getFont().deriveFont(9f));
        this.exportButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                // Builds a fresh bank from the selected tab's current values and calls
                // copyToClipboard on it.
                getDataBank().copyToClipboard();

                // A throwaway thread appends " ok !" to the button text for about one second, then
                // restores the plain label.
                new Thread() {
                    public void run() {
                        exportButton.setText(Resource.getLabel("exporter_wizard") + " ok !");

                        try {
                            // Delay of 1000 ms before the label goes back. An interruption only
                            // shortens the wait.
                            sleep(1000);
                        }
                        catch (InterruptedException e) {
                            ;
                        }

                        exportButton.setText(Resource.getLabel("exporter_wizard"));
                    }
                }.start();
            }
        });
        buttonsPanel.add(this.exportButton);

        // importer
        this.importButton = new JButton(Resource.getLabel("importer_wizard"));
        this.importButton.setToolTipText(Resource.getLabel("tip_importer_assistant"));
        this.importButton.setFont(this.importButton.getFont().deriveFont(9f));
        this.importButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                try {
                    // Reads a bank with new WizardDataBank(true) and applies it. The " ok !"
                    // feedback thread starts only if both the read and the restore return without
                    // an exception.
                    restoreFromDataBank(new WizardDataBank(true));

                    new Thread() {
                        public void run() {
                            importButton.setText(Resource.getLabel("importer_wizard") + " ok !");

                            try {
                                sleep(1000);
                            }
                            catch (InterruptedException e) {
                                ;
                            }

                            importButton.setText(Resource.getLabel("importer_wizard"));
                        }
                    }.start();
                }
                catch (IOException e) {
                    // Both a read failure and a bank of the wrong wizard type or unknown tab end
                    // in the same message dialog. No spinner is changed when the read itself
                    // fails.
                    JOptionPane.showMessageDialog(TasplaqDistributedLoadWizard.this, Resource.getLabel("impossible_importer_assistant"));
                }
                catch (WizardDataBank.InvalidDataBankException e) {
                    JOptionPane.showMessageDialog(TasplaqDistributedLoadWizard.this, Resource.getLabel("impossible_importer_assistant"));
                }
            }
        });
        buttonsPanel.add(this.importButton);

        // paramètres de la fenêtre
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // Closing the window counts as a cancellation, exactly like the cancel button.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(final WindowEvent e) {
                cancelled = true;
                dispose();
            }
        });
        this.setResizable(false);
    }

    /**
     * Returns the cells of the selected panel with SAVE, together with the bank from getDataBank.
     * The cells come from generateDistributedLoads at call time; for the quadrangle tab they may
     * be an empty array if its calculation failed.
     */
    public WizardResult getWizardResult() {
        if (!this.cancelled && this.tabbedPane.getSelectedIndex() != -1) {
            return new WizardResult((((DistributedLoadPanel) this.tabbedPane.getSelectedComponent()).generateDistributedLoads()), WizardResult.DistributedLoadsImportType.SAVE, getDataBank());
        }
        else {
            // Cancelled or no tab selected: an empty cell array, the DO_NOTHING type and a new,
            // empty bank.
            return new WizardResult(new ZoneValue[0], WizardResult.DistributedLoadsImportType.DO_NOTHING, new WizardDataBank());
        }
    }

    /**
     * Produces the bank that restoreFromDataBank expects: "wizardType" set to "distributedLoad",
     * "currentTab" holding the panel's save name, and then the panel's own spinner keys.
     */
    public WizardDataBank getDataBank() {
        if (!this.cancelled && this.tabbedPane.getSelectedIndex() != -1) {
            WizardDataBank dataBank = new WizardDataBank();
            dataBank.addValue("wizardType", "distributedLoad");
            // The save name ("circular" or "quadrangle") is what restoreFromDataBank matches
            // against the tabs to find the panel to refill.
            dataBank.addValue("currentTab", ((DistributedLoadPanel) this.tabbedPane.getSelectedComponent()).getSaveName());
            ((DistributedLoadPanel) this.tabbedPane.getSelectedComponent()).saveIntoDataBank(dataBank);
            return dataBank;
        }
        else {
            return new WizardDataBank();
        }
    }

    /**
     * Applies a bank produced by getDataBank. Only InvalidDataBankException reaches the caller.
     * Every other exception from reading keys or setting spinners is swallowed, so values applied
     * before the failure remain.
     */
    public void restoreFromDataBank(WizardDataBank dataBank) throws WizardDataBank.InvalidDataBankException {
        try {
            // Compares against the value written by getDataBank. A bank from another wizard type
            // raises InvalidDataBankException with that type in its message.
            if (!dataBank.getStringValue("wizardType").equals("distributedLoad")) {
                throw new WizardDataBank.InvalidDataBankException("Invalid data bank supplied (" + dataBank.getStringValue("wizardType") + ")");
            }
            else {
                boolean found = false;
                // Linear search over the tabs by save name; the first match is selected.
                for (int i = 0; i < this.tabbedPane.getTabCount(); i++) {
                    if (((DistributedLoadPanel) this.tabbedPane.getComponentAt(i)).getSaveName().equals(dataBank.getStringValue("currentTab"))) {
                        this.tabbedPane.setSelectedIndex(i);
                        found = true;
                        break;
                    }
                }
                // No tab matches the stored name: the bank is rejected. When a tab matches, it is
                // already selected before its restore runs, so the tab switch stays even if that
                // restore fails partway.
                if (!found) {
                    throw new WizardDataBank.InvalidDataBankException("Unknown tab (" + dataBank.getStringValue("currentTab") + ")");
                }
                ((DistributedLoadPanel) this.tabbedPane.getSelectedComponent()).restoreFromDataBank(dataBank);
            }
        }
        catch (Exception e) {
            // les autres erreurs de lecture sont ignorées
            if (e instanceof WizardDataBank.InvalidDataBankException) {
                // Rethrows only the bank-validation error. A missing key or a rejected spinner
                // value is silently dropped here.
                throw (WizardDataBank.InvalidDataBankException) e;
            }
        }
    }

    /**
     * Used by the inner panel constructors during the wizard's own construction, which is why
     * okListener is set before the tabs are created.
     */
    private OkListener getOkListener() {
        return okListener;
    }

    private void setOkButtonEnabled(boolean b) {
        this.okButton.setEnabled(b);
    }

    //////////////////////////////////////////////////////////////////////////////// Classe DistributedLoadPanel

    private abstract class DistributedLoadPanel extends JPanel {
        /**
         * Repainted by the subclasses' change listeners. Its paintComponent delegates to
         * paintPreview with the component's own width and height.
         */
        protected final JComponent previewComponent;
        /**
         * Two-column grid shared with subclasses, which add label/spinner pairs row by row.
         */
        protected final JPanel geometryPanel;
        /**
         * Second two-column grid, below the geometry grid, for mesh counts and load inputs.
         */
        protected final JPanel meshPanel;

        /**
         * Base constructor: lays out the left column (geometry above, mesh below) and the preview
         * on the right. Subclasses fill the two grids after calling super().
         */
        private DistributedLoadPanel() {
            super(new BorderLayout());

            JPanel leftPanel = new JPanel(new BorderLayout());
            // Minimum and preferred size are both 200 by 500, so the input column keeps its width
            // and the preview takes the rest of the 600-pixel window.
            leftPanel.setMinimumSize(new Dimension(200, 500));
            leftPanel.setPreferredSize(new Dimension(200, 500));

            // GridLayout with 0 rows grows one row per two components, and all rows get equal
            // height. Added components therefore share the panel height evenly.
            geometryPanel = new JPanel(new GridLayout(0, 2, 0, 10));
            geometryPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("geometrie")));

            meshPanel = new JPanel(new GridLayout(0, 2, 0, 10));
            meshPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("maillage")));

            leftPanel.add(geometryPanel, BorderLayout.CENTER);
            leftPanel.add(meshPanel, BorderLayout.SOUTH);

            // aperçu
            this.previewComponent = new JComponent() {
                // Draws the white background first, so each paintPreview implementation starts
                // from a cleared area in component coordinates.
                protected void paintComponent(final Graphics g) {
                    super.paintComponent(g);
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setColor(Color.WHITE);
                    g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
                    paintPreview(g2d);
                }
            };
            JPanel previewPanel = new JPanel(new GridLayout(1, 1));
            previewPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("apercu")));
            previewPanel.add(this.previewComponent);

            // assemblage
            add(leftPanel, BorderLayout.WEST);
            add(previewPanel, BorderLayout.CENTER);
        }

        /**
         * Draws into the preview in component pixel coordinates. The component's own width and
         * height set the zoom.
         */
        protected abstract void paintPreview(final Graphics2D g2d);

        /**
         * Builds the cells from the current spinner values. It is called by getWizardResult and,
         * for the quadrangle, on every preview repaint as well.
         */
        protected abstract ZoneValue[] generateDistributedLoads();

        /**
         * Drives the enabled state of the generate button through OkListener.update.
         */
        protected abstract boolean isValidForImport();

        /**
         * Key stored under "currentTab". It must be unique among the tabs and stable between
         * export and import.
         */
        protected abstract String getSaveName();

        /**
         * Adds the panel's spinner values under its own keys. Keys are not prefixed by panel, so
         * the two panels reuse names such as "nSpinner" and "kzSpinner".
         */
        protected abstract void saveIntoDataBank(WizardDataBank dataBank);

        /**
         * Sets each spinner from the bank in a fixed order. Exceptions from a missing key or a
         * rejected value stop the sequence, and the caller swallows them.
         */
        protected abstract void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException;
    }

    //////////////////////////////////////////////////////////////////////////////// Panel charge circulaire

    private class CircularDistributedLoadPanel extends DistributedLoadPanel {
        /**
         * Centre and radius of the disc, N (the cell count is 2N+1), the uniform load q and the
         * stiffness kz applied to every cell.
         */
        private final JSpinner
                centerXSpinner,
                centerYSpinner,
                radiusSpinner,
                nSpinner,
                qSpinner,
                kzSpinner;

        /**
         * Fills the grids and registers two kinds of listeners: OkListener on every spinner, and
         * the repaint listener only on the inputs that change the preview.
         */
        private CircularDistributedLoadPanel() {
            super();

            // géométrie
            //      centre
            JLabel
                    centerXLabel = GUIFactory.createLabel("x_a", "abscisse_a"),
                    centerYLabel = GUIFactory.createLabel("y_a", "ordonnee_a");
            // Centre coordinates are in [-1000, 1000] with a 0.5 step. The radius below has the
            // same range but starts at 0, so it can never be negative.
            this.centerXSpinner = GUIFactory.createSpinnerNum(0d, -1000d, 1000d, .5d, 10, GUIFactory.DECIMAL_FORMATTER_00);
            this.centerXSpinner.addChangeListener(getOkListener());
            this.centerYSpinner = GUIFactory.createSpinnerNum(0d, -1000d, 1000d, .5d, 10, GUIFactory.DECIMAL_FORMATTER_00);
            this.centerYSpinner.addChangeListener(getOkListener());

            this.geometryPanel.add(centerXLabel);
            this.geometryPanel.add(this.centerXSpinner);
            this.geometryPanel.add(centerYLabel);
            this.geometryPanel.add(this.centerYSpinner);

            //      rayon
            this.radiusSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1000d, .5d, 10, GUIFactory.DECIMAL_FORMATTER_00);
            // Radius 0 is allowed by the spinner, but isValidForImport rejects it because it
            // requires a radius greater than 0.
            this.radiusSpinner.addChangeListener(getOkListener());

            // maillage
            this.nSpinner = GUIFactory.createSpinnerNum(10, 0, 1000, 1, 10);
            // N starts at 10 and accepts 0. With N = 0 there is a single cell: a square of side 2r
            // centred on the disc centre.
            this.nSpinner.addChangeListener(getOkListener());

            // charges
            this.qSpinner = GUIFactory.createSpinnerNum(0d, -1e100, 1e100, 1d, 10, GUIFactory.DECIMAL_FORMATTER_00);
            // Load range of plus or minus 1e100 with step 1. kz below uses a scientific formatter
            // and a step of 100.
            this.qSpinner.addChangeListener(getOkListener());
            this.kzSpinner = GUIFactory.createSpinnerNum(0d, -1e100, 1e100, 100d, 10, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
            this.kzSpinner.addChangeListener(getOkListener());

            // init du preview component
            ChangeListener changeListener = new ChangeListener() {
                // The preview is drawn around the origin and ignores the centre spinners, so only
                // radius, N, q and kz trigger a repaint.
                public void stateChanged(final ChangeEvent e) {
                    previewComponent.repaint();
                }
            };
            this.radiusSpinner.addChangeListener(changeListener);
            this.nSpinner.addChangeListener(changeListener);
            this.qSpinner.addChangeListener(changeListener);
            this.kzSpinner.addChangeListener(changeListener);

            // labels
            JLabel
                    radiusLabel = GUIFactory.createLabel("rayon", "tip_rayon_circular"),
                    nLabel = GUIFactory.createLabel("n_circular", "tip_n_circular"),
                    qLabel = new JLabel(Resource.getLabel("charge_symbole2")),
                    kzLabel = new JLabel(Resource.getLabel("raideur_symbole2"));
            //      ajout des composants dans les panels
            //      géométrie
            this.geometryPanel.add(radiusLabel);
            this.geometryPanel.add(this.radiusSpinner);
            //      maillage
            this.meshPanel.add(nLabel);
            this.meshPanel.add(this.nSpinner);
            //      charges
            this.meshPanel.add(qLabel);
            this.meshPanel.add(this.qSpinner);
            this.meshPanel.add(kzLabel);
            this.meshPanel.add(this.kzSpinner);

            //      ancrage du reste des composants
            for (int i = 0; i < 16; i++) {
                // Adds 16 empty cells (8 grid rows) after the three geometry rows. Since
                // GridLayout gives every row equal height, this keeps the real rows short at the
                // top instead of stretching them over the whole panel.
                this.geometryPanel.add(Box.createGlue());
            }
        }

        /**
         * Must match the value restoreFromDataBank compares against "currentTab".
         */
        protected String getSaveName() {
            return "circular";
        }

        /**
         * Six keys; N is stored as an int, every other value as a double. restoreFromDataBank
         * reads the same six keys.
         */
        protected void saveIntoDataBank(WizardDataBank dataBank) {
            dataBank.addValue("centerXSpinner", ((Double) this.centerXSpinner.getValue()).doubleValue());
            dataBank.addValue("centerYSpinner", ((Double) this.centerYSpinner.getValue()).doubleValue());
            dataBank.addValue("radiusSpinner", ((Double) this.radiusSpinner.getValue()).doubleValue());
            dataBank.addValue("nSpinner", ((Integer) this.nSpinner.getValue()).intValue());
            dataBank.addValue("qSpinner", ((Double) this.qSpinner.getValue()).doubleValue());
            dataBank.addValue("kzSpinner", ((Double) this.kzSpinner.getValue()).doubleValue());
        }

        /**
         * The order does not matter for the result, but a missing key stops every later assignment
         * in this list.
         */
        protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
            this.centerXSpinner.setValue(dataBank.getDoubleValue("centerXSpinner"));
            this.centerYSpinner.setValue(dataBank.getDoubleValue("centerYSpinner"));
            this.radiusSpinner.setValue(dataBank.getDoubleValue("radiusSpinner"));
            this.nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));
            this.qSpinner.setValue(dataBank.getDoubleValue("qSpinner"));
            this.kzSpinner.setValue(dataBank.getDoubleValue("kzSpinner"));
        }

        /**
         * Approximates the disc by Nr = 2N+1 horizontal strips stacked from the bottom of the
         * circle to the top. Each strip is symmetric about x0 and carries the same q and kz.
         */
        protected ZoneValue[] generateDistributedLoads() {
            double
                    D1 = ((Double) this.radiusSpinner.getValue()).doubleValue() * 2d,
                    x0 = ((Double) this.centerXSpinner.getValue()).doubleValue(),
                    y0 = ((Double) this.centerYSpinner.getValue()).doubleValue(),
                    q = ((Double) this.qSpinner.getValue()).doubleValue(),
                    kz = ((Double) this.kzSpinner.getValue()).doubleValue();
            // Nr is always odd, so a middle strip index N exists; it straddles the centre line.
            int
                    N = ((Integer) this.nSpinner.getValue()).intValue(),
                    Nr = 2 * N + 1; // n.b.: distributedLoads est la liste des Nr cellules

            // coordonnees X locales
            double[] X = new double[Nr];
            // The middle strip gets the full diameter as width: half-width r, stored as the
            // negative left edge -r.
            X[N] = -D1 / 2d;
            // Goes upward from the middle. The recursion makes two adjacent half-widths sum to the
            // chord D1·sin(kπ/Nr) at their shared edge. Example, r = 1 and N = 1: X[1] = -1, then
            // X[2] = -(2·sin(2π/3) - 1) ≈ -0.732.
            for (int i = N + 2; i <= Nr; i++) {
                X[i - 1] = -(D1 * Math.sin((i - 1d) * Math.PI / Nr) + X[i - 2]);
            }
            // The same recursion downward from the middle. It mirrors the upper half, so with r =
            // 1 and N = 1, X[0] ≈ -0.732 as well, giving widths 1.464, 2 and 1.464.
            for (int i = 1; i <= N; i++) {
                X[N - i] = -(D1 * Math.sin((N + 1d - i) * Math.PI / Nr) + X[N - i + 1]);
            }

            // création des charges réparties (une par cellule)
            ZoneValue[] distributedLoads = new ZoneValue[Nr];
            // Cell i-1 spans x from x0+X to x0-X (X is negative), and y from y0 - r·cos((i-1)π/Nr)
            // to y0 - r·cos(iπ/Nr). For r = 1 and N = 1 the y bounds are -1 to -0.5, -0.5 to 0.5,
            // and 0.5 to 1 around y0.
            for (int i = 1; i <= Nr; i++) {
                distributedLoads[i - 1] = new ZoneValue(
                        Tools.truncateValue(x0 + X[i - 1], GUIFactory.DECIMAL_FORMATTER_0000),
                        Tools.truncateValue(x0 + X[i - 1] + 2d * Math.abs(X[i - 1]), GUIFactory.DECIMAL_FORMATTER_0000),
                        Tools.truncateValue(y0 - D1 / 2d * Math.cos((i - 1) * Math.PI / Nr), GUIFactory.DECIMAL_FORMATTER_0000),
                        Tools.truncateValue(y0 - D1 / 2d * Math.cos((i - 1) * Math.PI / Nr) + D1 / 2d * ( Math.cos((i - 1) * Math.PI / Nr) - Math.cos(i * Math.PI / Nr)), GUIFactory.DECIMAL_FORMATTER_0000),
                        "ZoneChargesReparties",
                        q, 0, 0,
                        kz);
            }

            // Holds exactly Nr cells in bottom-to-top order. Coordinates pass through
            // Tools.truncateValue with the 0000 formatter, while q and kz are stored as entered.
            return distributedLoads;
        }

        /**
         * Requires a strictly positive radius and at least one non-zero value among q and kz.
         */
        protected boolean isValidForImport() {
            return ((Double) this.radiusSpinner.getValue()).doubleValue() > 0 && (((Double) this.qSpinner.getValue()).doubleValue() != 0 || ((Double) this.kzSpinner.getValue()).doubleValue() != 0);
        }

        /**
         * La maille utilisée est générée automatiquement.
         */
        protected void paintPreview(final Graphics2D g2d) {
            // Any exception raised while drawing is logged against the main frame instead of
            // breaking the paint cycle.
            try {
                //zoom
                double radius = ((Double) this.radiusSpinner.getValue()).doubleValue();
                // A zero radius would make the zoom divide by zero, so 1 is used for scaling and
                // axis length only. The strips below still use the spinner's radius.
                if (radius <= 0) {
                    radius = 1;
                }
                // The diameter fills 90% of the preview width. Example: 300 px wide and r = 5
                // gives 300/5/2·0.9 = 27 px per unit.
                double zoomFactor = (this.previewComponent.getWidth() / radius / 2) * .9;

                // rendering hints
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
                g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

                // translation avec coord. 0, 0 au centre du panel
                g2d.translate(this.previewComponent.getWidth() / 2d, this.previewComponent.getHeight() / 2d);

                //application du zoom
                g2d.scale(zoomFactor, zoomFactor);

                // graphical rules
                GraphicalRules graphicalRules = new GraphicalRules();
                // The zoom is passed to AdaptiveStroke through GraphicalRules, so the stroke can
                // take the current scale into account.
                graphicalRules.put2(GraphicalRules.DoubleKey.ZOOM_FACTOR, zoomFactor);

                // axes du repère
                g2d.setStroke(new AdaptiveStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1, new float[]{0.5f, 0.5f}, 0, graphicalRules));
                // The dashed outline and the plain axes are gray. Both axes extend to twice the
                // radius on each side of the origin.
                g2d.setColor(Color.GRAY);
                // cercle extérieur
                if (((Double) this.radiusSpinner.getValue()).doubleValue() != 0) {
                    // Skipped for a zero radius, where the fallback radius of 1 would otherwise
                    // draw a circle that does not exist.
                    g2d.draw(new Ellipse2D.Double(-radius, -radius, 2 * radius, 2 * radius));
                }
                g2d.setStroke(new AdaptiveStroke(graphicalRules));
                // Adaptive stroke without dashes for the two axes through the disc centre.
                g2d.draw(new Line2D.Double(-2 * radius, 0, 2 * radius, 0));
                g2d.draw(new Line2D.Double(0, -2 * radius, 0, 2 * radius));

                // découpage de la charge circulaire
                double D1 = ((Double) this.radiusSpinner.getValue()).doubleValue() * 2d;
                // Recomputes the same strip boundaries as generateDistributedLoads, but around the
                // origin and without truncation.
                int N = ((Integer) this.nSpinner.getValue()).intValue();
                int Nr = 2 * N + 1;

                // coordonnées X locales
                double[] X = new double[Nr];
                // Same middle-outward recursion as in generateDistributedLoads. Keep both copies
                // in step or the preview will not match the generated cells.
                X[N] = -D1 / 2d;
                for (int i = N + 2; i <= Nr; i++) {
                    X[i - 1] = -(D1 * Math.sin((i - 1d) * Math.PI / Nr) + X[i - 2]);
                }
                for (int i = 1; i <= N; i++) {
                    X[N - i] = -(D1 * Math.sin((N + 1d - i) * Math.PI / Nr) + X[N - i + 1]);
                }

                // affichage de la maille circulaire (une cellule par rectangle)
                for (int i = 0; i < Nr; i++) {
                    // Screen y grows downward, so strip 0 (the lowest cell in model y) is drawn at
                    // the top of the preview.
                    Rectangle2D rectangle = new Rectangle2D.Double(X[i], -D1 / 2d * Math.cos((i) * Math.PI / Nr), 2d * Math.abs(X[i]), D1 / 2d * ( Math.cos((i) * Math.PI / Nr) - Math.cos((i + 1) * Math.PI / Nr)));
                    // Translucent blue fill (alpha 70) with a black outline, so overlapping edges
                    // between strips stay visible.
                    g2d.setColor(new Color(0, 0, 255, 70));
                    g2d.fill(rectangle);
                    g2d.setColor(Color.BLACK);
                    g2d.draw(rectangle);
                }

                // repère
                g2d.scale(1 / zoomFactor, 1 / zoomFactor);

                // After undoing the zoom, 30 is a length in pixels. The arrows and labels keep a
                // fixed size whatever the radius.
                float size = 30;
                g2d.setStroke(new BasicStroke(2));
                g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
                g2d.setColor(Color.BLACK);
                g2d.draw(new Line2D.Double(0, 0, size, 0));
                g2d.draw(new Line2D.Double(size, 0, size - 7, 7));
                g2d.draw(new Line2D.Double(size, 0, size - 7, -7));
                g2d.draw(new Line2D.Double(0, 0, 0, -size));
                g2d.draw(new Line2D.Double(0, -size, 7, -size + 7));
                g2d.draw(new Line2D.Double(0, -size, -7, -size + 7));
                // Labels are placed relative to the preview centre, which stands for the disc
                // centre.
                g2d.drawString("O'", -15f, 15f);
                g2d.drawString("X", size, 15);
                g2d.drawString("Y", -15, -size);

                //  point A
                g2d.setColor(Color.RED);
                // Red cross of 10 px marking point A at the preview centre, matching the
                // centre-coordinate labels of the spinners.
                g2d.draw(new Line2D.Double(-5, 0, 5, 0));
                g2d.draw(new Line2D.Double(0, -5, 0, 5));
                g2d.drawString("A", 5f, -5f);

                //translation inverse (retour en 0, 0 au coin supérieur gauche)
                g2d.translate(-this.previewComponent.getWidth() / 2d, -this.previewComponent.getHeight() / 2d);
            }
            catch (Exception e) {
                // Errors are logged rather than swallowed, unlike the quadrangle preview.
                Common.getLogger().error(e, MainFrame.getMainFrame());
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////// Panel charge quelconque

    private class QuadrangleDistributedLoadPanel extends DistributedLoadPanel {
        /**
         * Corners A to D in drawing order, n columns and m rows of the bounding-box grid, a load
         * at each corner, and one stiffness shared by every cell.
         */
        private final JSpinner
                aXSpinner,
                aYSpinner,
                bXSpinner,
                bYSpinner,
                cXSpinner,
                cYSpinner,
                dXSpinner,
                dYSpinner,
                nSpinner,
                mSpinner,
                qASpinner,
                qBSpinner,
                qCSpinner,
                qDSpinner,
                kzSpinner;

        /**
         * Builds the same two-grid layout as the circular panel. It also starts a polling thread
         * that repaints the preview while the wizard is visible.
         */
        private QuadrangleDistributedLoadPanel() {
            super();

            // géométrie
            //      point a
            JLabel
                    aXLabel = new JLabel(Resource.getLabel("xa")),
                    aYLabel = new JLabel(Resource.getLabel("ya"));
            // Every corner coordinate has the range [-1000, 1000] with a 0.5 step and starts at 0,
            // so all four corners coincide until the user edits them.
            this.aXSpinner = GUIFactory.createSpinnerNum(0d, -1000d, 1000d, .5d, 10, GUIFactory.DECIMAL_FORMATTER_00);
            this.aXSpinner.addChangeListener(getOkListener());
            this.aYSpinner = GUIFactory.createSpinnerNum(0d, -1000d, 1000d, .5d, 10, GUIFactory.DECIMAL_FORMATTER_00);
            this.aYSpinner.addChangeListener(getOkListener());

            this.geometryPanel.add(aXLabel);
            this.geometryPanel.add(this.aXSpinner);
            this.geometryPanel.add(aYLabel);
            this.geometryPanel.add(this.aYSpinner);

            //      point b
            this.bXSpinner = GUIFactory.createSpinnerNum(0d, -1000d, 1000d, .5d, 10, GUIFactory.DECIMAL_FORMATTER_00);
            this.bXSpinner.addChangeListener(getOkListener());
            this.bYSpinner = GUIFactory.createSpinnerNum(0d, -1000d, 1000d, .5d, 10, GUIFactory.DECIMAL_FORMATTER_00);
            this.bYSpinner.addChangeListener(getOkListener());

            //      point c
            this.cXSpinner = GUIFactory.createSpinnerNum(0d, -1000d, 1000d, .5d, 10, GUIFactory.DECIMAL_FORMATTER_00);
            this.cXSpinner.addChangeListener(getOkListener());
            this.cYSpinner = GUIFactory.createSpinnerNum(0d, -1000d, 1000d, .5d, 10, GUIFactory.DECIMAL_FORMATTER_00);
            this.cYSpinner.addChangeListener(getOkListener());

            //      point d
            this.dXSpinner = GUIFactory.createSpinnerNum(0d, -1000d, 1000d, .5d, 10, GUIFactory.DECIMAL_FORMATTER_00);
            this.dXSpinner.addChangeListener(getOkListener());
            this.dYSpinner = GUIFactory.createSpinnerNum(0d, -1000d, 1000d, .5d, 10, GUIFactory.DECIMAL_FORMATTER_00);
            this.dYSpinner.addChangeListener(getOkListener());

            // maillage
            this.nSpinner = GUIFactory.createSpinnerNum(7, 2, 1000, 1, 10);
            // n and m start at 7 and have a minimum of 2, so the grid has at least 2 by 2 cells.
            this.nSpinner.addChangeListener(getOkListener());
            this.mSpinner = GUIFactory.createSpinnerNum(7, 2, 1000, 1, 10);
            this.mSpinner.addChangeListener(getOkListener());

            // charges
            this.qASpinner = GUIFactory.createSpinnerNum(0d, -1e100, 1e100, 1d, 10, GUIFactory.DECIMAL_FORMATTER_00);
            this.qASpinner.addChangeListener(getOkListener());
            this.qBSpinner = GUIFactory.createSpinnerNum(0d, -1e100, 1e100, 1d, 10, GUIFactory.DECIMAL_FORMATTER_00);
            this.qBSpinner.addChangeListener(getOkListener());
            this.qCSpinner = GUIFactory.createSpinnerNum(0d, -1e100, 1e100, 1d, 10, GUIFactory.DECIMAL_FORMATTER_00);
            this.qCSpinner.addChangeListener(getOkListener());
            this.qDSpinner = GUIFactory.createSpinnerNum(0d, -1e100, 1e100, 1d, 10, GUIFactory.DECIMAL_FORMATTER_00);
            this.qDSpinner.addChangeListener(getOkListener());
            // Same scientific formatter as the circular kz, but with a step of 1 instead of 100.
            this.kzSpinner = GUIFactory.createSpinnerNum(0d, -1e100, 1e100, 1d, 10, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
            this.kzSpinner.addChangeListener(getOkListener());

            // init du preview component
            ChangeListener changeListener = new ChangeListener() {
                // Besides the preview, repaints both input panels so that the points-count label,
                // whose text is computed from n and m, is redrawn.
                public void stateChanged(final ChangeEvent e) {
                    previewComponent.repaint();
                    geometryPanel.repaint();
                    meshPanel.repaint();
                }
            };
            // Every spinner triggers the repaint, corners included, because this preview is drawn
            // from the actual coordinates.
            this.aXSpinner.addChangeListener(changeListener);
            this.aYSpinner.addChangeListener(changeListener);
            this.bXSpinner.addChangeListener(changeListener);
            this.bYSpinner.addChangeListener(changeListener);
            this.cXSpinner.addChangeListener(changeListener);
            this.cYSpinner.addChangeListener(changeListener);
            this.dXSpinner.addChangeListener(changeListener);
            this.dYSpinner.addChangeListener(changeListener);
            this.nSpinner.addChangeListener(changeListener);
            this.mSpinner.addChangeListener(changeListener);
            this.qASpinner.addChangeListener(changeListener);
            this.qBSpinner.addChangeListener(changeListener);
            this.qCSpinner.addChangeListener(changeListener);
            this.qDSpinner.addChangeListener(changeListener);
            this.kzSpinner.addChangeListener(changeListener);

            // labels
            JLabel
                    bXLabel = new JLabel(Resource.getLabel("xb")),
                    bYLabel = new JLabel(Resource.getLabel("yb")),
                    cXLabel = new JLabel(Resource.getLabel("xc")),
                    cYLabel = new JLabel(Resource.getLabel("yc")),
                    dXLabel = new JLabel(Resource.getLabel("xd")),
                    dYLabel = new JLabel(Resource.getLabel("yd")),
                    nLabel = new JLabel(Resource.getLabel("n_quad2")),
                    mLabel = new JLabel(Resource.getLabel("m_quad2")),
                    pointsCountLabel = new JLabel(Resource.getLabel("nb_points_total2")),
                    qALabel = new JLabel(Resource.getLabel("densite_q1")),
                    qBLabel = new JLabel(Resource.getLabel("densite_q3")),
                    qCLabel = new JLabel(Resource.getLabel("densite_q4")),
                    qDLabel = new JLabel(Resource.getLabel("densite_q2")),
                    kzLabel = new JLabel(Resource.getLabel("raideur_symbole2"));
            //      ajout des composants dans les panels
            //      géométrie
            this.geometryPanel.add(bXLabel);
            this.geometryPanel.add(this.bXSpinner);
            this.geometryPanel.add(bYLabel);
            this.geometryPanel.add(this.bYSpinner);
            this.geometryPanel.add(cXLabel);
            this.geometryPanel.add(this.cXSpinner);
            this.geometryPanel.add(cYLabel);
            this.geometryPanel.add(this.cYSpinner);
            this.geometryPanel.add(dXLabel);
            this.geometryPanel.add(this.dXSpinner);
            this.geometryPanel.add(dYLabel);
            this.geometryPanel.add(this.dYSpinner);
            //      maillage
            this.meshPanel.add(nLabel);
            this.meshPanel.add(this.nSpinner);
            this.meshPanel.add(mLabel);
            this.meshPanel.add(this.mSpinner);
            this.meshPanel.add(pointsCountLabel);
            // Text supplied by a read-only model that computes it from the spinners instead of
            // storing it.
            this.meshPanel.add(new GUIFactory.PJLabel(new ReadOnlyLabelModel() {
                public String getText() {
                    int n = ((Integer) nSpinner.getValue()).intValue();
                    int m = ((Integer) mSpinner.getValue()).intValue();
                    // Counts every bounding-box cell, including those dropped later because their
                    // centre falls outside the quadrangle. Example: n = 7, m = 7 shows 49.
                    return "" + m * n;
                }
            }));
            //      charges
            this.meshPanel.add(qALabel);
            this.meshPanel.add(this.qASpinner);
            this.meshPanel.add(qBLabel);
            this.meshPanel.add(this.qBSpinner);
            this.meshPanel.add(qCLabel);
            this.meshPanel.add(this.qCSpinner);
            this.meshPanel.add(qDLabel);
            this.meshPanel.add(this.qDSpinner);
            this.meshPanel.add(kzLabel);
            this.meshPanel.add(this.kzSpinner);

            // thread d'update du preview
            new LoggedThread() {
                // Polls every 200 ms. The loop runs until the wizard has been visible once and is
                // then hidden, so it keeps polling before the first display.
                public void run2() {
                    try {
                        boolean hasBeenVisible = false;
                        while (true) {
                            // An interruption during the sleep ends the thread through the catch
                            // below.
                            sleep(200);
                            // Records that the window has been shown, so that a later invisible
                            // state can end the loop.
                            if (TasplaqDistributedLoadWizard.this.isVisible()) {
                                hasBeenVisible = true;
                                if (tabbedPane.getSelectedIndex() == 4) {
                                    previewComponent.repaint();
                                }
                            }
                            else if (hasBeenVisible) {
                                // Stops polling after the window has been disposed or hidden.
                                break;
                            }
                        }
                    }
                    catch (InterruptedException e) {
                        ;
                    }
                }
            }.start();
        }

        /**
         * Must match the value restoreFromDataBank compares against "currentTab".
         */
        protected String getSaveName() {
            return "quadrangle";
        }

        /**
         * Fifteen keys; n and m are stored as ints, everything else as doubles.
         * restoreFromDataBank reads the same keys back.
         */
        protected void saveIntoDataBank(WizardDataBank dataBank) {
            dataBank.addValue("aXSpinner", ((Double) this.aXSpinner.getValue()).doubleValue());
            dataBank.addValue("aYSpinner", ((Double) this.aYSpinner.getValue()).doubleValue());
            dataBank.addValue("bXSpinner", ((Double) this.bXSpinner.getValue()).doubleValue());
            dataBank.addValue("bYSpinner", ((Double) this.bYSpinner.getValue()).doubleValue());
            dataBank.addValue("cXSpinner", ((Double) this.cXSpinner.getValue()).doubleValue());
            dataBank.addValue("cYSpinner", ((Double) this.cYSpinner.getValue()).doubleValue());
            dataBank.addValue("dXSpinner", ((Double) this.dXSpinner.getValue()).doubleValue());
            dataBank.addValue("dYSpinner", ((Double) this.dYSpinner.getValue()).doubleValue());
            dataBank.addValue("nSpinner", ((Integer) this.nSpinner.getValue()).intValue());
            dataBank.addValue("mSpinner", ((Integer) this.mSpinner.getValue()).intValue());
            dataBank.addValue("qASpinner", ((Double) this.qASpinner.getValue()).doubleValue());
            dataBank.addValue("qBSpinner", ((Double) this.qBSpinner.getValue()).doubleValue());
            dataBank.addValue("qCSpinner", ((Double) this.qCSpinner.getValue()).doubleValue());
            dataBank.addValue("qDSpinner", ((Double) this.qDSpinner.getValue()).doubleValue());
            dataBank.addValue("kzSpinner", ((Double) this.kzSpinner.getValue()).doubleValue());
        }

        /**
         * Each setValue fires the listeners, so the preview and OkListener rerun for every
         * restored value.
         */
        protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
            this.aXSpinner.setValue(dataBank.getDoubleValue("aXSpinner"));
            this.aYSpinner.setValue(dataBank.getDoubleValue("aYSpinner"));
            this.bXSpinner.setValue(dataBank.getDoubleValue("bXSpinner"));
            this.bYSpinner.setValue(dataBank.getDoubleValue("bYSpinner"));
            this.cXSpinner.setValue(dataBank.getDoubleValue("cXSpinner"));
            this.cYSpinner.setValue(dataBank.getDoubleValue("cYSpinner"));
            this.dXSpinner.setValue(dataBank.getDoubleValue("dXSpinner"));
            this.dYSpinner.setValue(dataBank.getDoubleValue("dYSpinner"));
            this.nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));
            this.mSpinner.setValue(dataBank.getIntegerValue("mSpinner"));
            this.qASpinner.setValue(dataBank.getDoubleValue("qASpinner"));
            this.qBSpinner.setValue(dataBank.getDoubleValue("qBSpinner"));
            this.qCSpinner.setValue(dataBank.getDoubleValue("qCSpinner"));
            this.qDSpinner.setValue(dataBank.getDoubleValue("qDSpinner"));
            this.kzSpinner.setValue(dataBank.getDoubleValue("kzSpinner"));
        }

        /**
         * Splits the bounding box of A, B, C, D into an n by m grid. It keeps a cell when its
         * centre lies inside the quadrangle and gives the cell a load interpolated from the four
         * corner loads at that centre.
         */
        protected ZoneValue[] generateDistributedLoads() {
            // récupération des valeurs
            double
                    xA = ((Double) this.aXSpinner.getValue()).doubleValue(),
                    yA = ((Double) this.aYSpinner.getValue()).doubleValue(),
                    xB = ((Double) this.bXSpinner.getValue()).doubleValue(),
                    yB = ((Double) this.bYSpinner.getValue()).doubleValue(),
                    xC = ((Double) this.cXSpinner.getValue()).doubleValue(),
                    yC = ((Double) this.cYSpinner.getValue()).doubleValue(),
                    xD = ((Double) this.dXSpinner.getValue()).doubleValue(),
                    yD = ((Double) this.dYSpinner.getValue()).doubleValue();
            int
                    n = ((Integer) this.nSpinner.getValue()).intValue(),
                    m = ((Integer) this.mSpinner.getValue()).intValue();
            double
                    qA = ((Double) this.qASpinner.getValue()).doubleValue(),
                    qB = ((Double) this.qBSpinner.getValue()).doubleValue(),
                    qC = ((Double) this.qCSpinner.getValue()).doubleValue(),
                    qD = ((Double) this.qDSpinner.getValue()).doubleValue(),
                    kz = ((Double) this.kzSpinner.getValue()).doubleValue();

            // rectangle englobdant le quadrangle
            double minX = xA;
            // Smallest of the four x values. The other three blocks compute the smallest y and the
            // largest x and y the same way.
            if (xB < minX) {
                minX = xB;
            }
            if (xC < minX) {
                minX = xC;
            }
            if (xD < minX) {
                minX = xD;
            }

            // Smallest of the four y values, compared corner by corner.
            double minY = yA;
            if (yB < minY) {
                minY = yB;
            }
            if (yC < minY) {
                minY = yC;
            }
            if (yD < minY) {
                minY = yD;
            }

            // Largest x; together with minX it sets the width that the n columns share equally.
            double maxX = xA;
            if (xB > maxX) {
                maxX = xB;
            }
            if (xC > maxX) {
                maxX = xC;
            }
            if (xD > maxX) {
                maxX = xD;
            }

            // Largest y; together with minY it sets the height that the m rows share equally.
            double maxY = yA;
            if (yB > maxY) {
                maxY = yB;
            }
            if (yC > maxY) {
                maxY = yC;
            }
            if (yD > maxY) {
                maxY = yD;
            }

            // création des cellules
            SmartList<ZoneValue> list = new SmartList<ZoneValue>();
            // One debug line per kept cell, logged after the loops.
            SmartList<String> infos = new SmartList<String>();
            // The corners are added in the order A, B, C, D, so the outline follows that order.
            // Crossing edges give a self-intersecting outline.
            DoublePolygon polygon = new DoublePolygon();
            polygon.addPoint(xA, yA);
            polygon.addPoint(xB, yB);
            polygon.addPoint(xC, yC);
            polygon.addPoint(xD, yD);
            // The Area is used only for the point-in-shape test on cell centres.
            Area area = new Area(polygon);
            // Column i spans from fraction i/n to (i+1)/n of the box width. Example: minX = 0,
            // maxX = 4, n = 2 gives columns 0 to 2 and 2 to 4.
            for (int i = 0; i < n; i++) {
                double factorX1 = ((double) i) / n;
                double factorX2 = ((double) (i + 1)) / n;
                double x1 = (1 - factorX1) * minX + factorX1 * maxX;
                double x2 = (1 - factorX2) * minX + factorX2 * maxX;
                double centerX = (x1 + x2) / 2;
                // Row j spans from fraction j/m to (j+1)/m of the box height, in the same way as
                // the columns.
                for (int j = 0; j < m; j++) {
                    double factorY1 = ((double) j) / m;
                    double factorY2 = ((double) (j + 1)) / m;
                    // A cell counts as inside or outside by its centre only, so a kept border cell
                    // can stick out of the quadrangle and a cell mostly inside can be dropped.
                    double y1 = (1 - factorY1) * minY + factorY1 * maxY;
                    double y2 = (1 - factorY2) * minY + factorY2 * maxY;
                    double centerY = (y1 + y2) / 2;

                    // n.b.: le test se fait sur le centre de cellule
                    if (area.contains(centerX, centerY)) {
                        // calcul de la charge de cellule
                        // calcul pour qA
                        double value1 = calculate(
                                xA, yA, qA,
                                xB, yB, qB,
                                xC, yC, qC,
                                xD, yD, qD,
                                centerX, centerY);
                        // A single NaN or infinite value aborts the whole mesh: the method returns
                        // an empty array rather than a partial one.
                        if (isNok(value1)) {
                            return new ZoneValue[0];
                        }

                        // calcul pour qB
                        double value2 = calculate(
                                xB, yB, qB,
                                xC, yC, qC,
                                xD, yD, qD,
                                xA, yA, qA,
                                centerX, centerY);
                        // Second rotation (B, C, D, A). Here A plays the free-corner role that D
                        // plays in the first call, and each later call rotates once more.
                        if (isNok(value2)) {
                            return new ZoneValue[0];
                        }

                        // calcul pour qC
                        double value3 = calculate(
                                xC, yC, qC,
                                xD, yD, qD,
                                xA, yA, qA,
                                xB, yB, qB,
                                centerX, centerY);
                        if (isNok(value3)) {
                            return new ZoneValue[0];
                        }

                        // calcul pour qD
                        double value4 = calculate(
                                xD, yD, qD,
                                xA, yA, qA,
                                xB, yB, qB,
                                xC, yC, qC,
                                centerX, centerY);
                        if (isNok(value4)) {
                            return new ZoneValue[0];
                        }

                        // conservation des valeurs les plus proches
                        double
                                delta12 = Math.abs(value1 - value2),
                                delta13 = Math.abs(value1 - value3),
                                delta14 = Math.abs(value1 - value4),
                                delta23 = Math.abs(value2 - value3),
                                delta24 = Math.abs(value2 - value4),
                                delta34 = Math.abs(value3 - value4),
                                deltaMin = Tools.min(new double[]{delta12, delta13, delta14, delta23, delta24, delta34}),
                                value;
                        // Averages the two rotations that agree best. Example: 10, 10.2, 15 and 9
                        // give a smallest gap of 0.2 between values 1 and 2, so the cell gets
                        // 10.1. Ties go to the first pair in the order 12, 13, 14, 23, 24, 34.
                        if (delta12 == deltaMin) {
                            value = (value1 + value2) / 2d;
                        }
                        else if (delta13 == deltaMin) {
                            value = (value1 + value3) / 2d;
                        }
                        else if (delta14 == deltaMin) {
                            value = (value1 + value4) / 2d;
                        }
                        else if (delta23 == deltaMin) {
                            value = (value2 + value3) / 2d;
                        }
                        else if (delta24 == deltaMin) {
                            value = (value2 + value4) / 2d;
                        }
                        else {
                            value = (value3 + value4) / 2d;
                        }

                        // Records the centre, the four rotation values and the kept average, each
                        // truncated, for the debug log.
                        infos.add(
                                "[" + Tools.truncateValue(centerX, GUIFactory.DECIMAL_FORMATTER_0000) + " ; " + Tools.truncateValue(centerY, GUIFactory.DECIMAL_FORMATTER_0000) + "] " +
                                        Tools.truncateValue(value1, GUIFactory.DECIMAL_FORMATTER_0000) + " / " + Tools.truncateValue(value2, GUIFactory.DECIMAL_FORMATTER_0000) + " / " + Tools.truncateValue(value3, GUIFactory.DECIMAL_FORMATTER_0000) + " / " + Tools.truncateValue(value4, GUIFactory.DECIMAL_FORMATTER_0000) + " => " +
                                        Tools.truncateValue(value, GUIFactory.DECIMAL_FORMATTER_0000));

                        // création de la cellule
                        list.add(new ZoneValue(
                                Tools.truncateValue(x1, GUIFactory.DECIMAL_FORMATTER_0000),
                                Tools.truncateValue(x2, GUIFactory.DECIMAL_FORMATTER_0000),
                                Tools.truncateValue(y1, GUIFactory.DECIMAL_FORMATTER_0000),
                                Tools.truncateValue(y2, GUIFactory.DECIMAL_FORMATTER_0000),
                                "ZoneChargesReparties",
                                Tools.truncateValue(value, GUIFactory.DECIMAL_FORMATTER_0000), 0, 0,
                                kz));
                    }
                }
            }

            // The block is logged on every call, including the calls made by each repaint of the
            // preview.
            Common.getLogger().debug("Détermination de la maille de chargement équivalente...");
            Common.getLogger().debug("{");
            for (String info : infos) {
                Common.getLogger().debug("    " + info);
            }
            Common.getLogger().debug("}");

            // Cells come out column by column in increasing x, with increasing y inside each
            // column.
            return list.toArray(new ZoneValue[list.size()]);
        }

        /**
         * Interpolates the corner loads at (x, y). It uses the barycentric coordinates of the
         * point in triangle ABC (gammas) and of corner D in ABC (the betas are their negatives),
         * then shifts weight onto D by alphaD. Any NaN or infinity in an intermediate value
         * returns NaN.
         */
        private double calculate(
                double xA, double yA, double qA,
                double xB, double yB, double qB,
                double xC, double yC, double qC,
                double xD, double yD, double qD,
                double x, double y) {
            // calcul de betaA, gammaA, deltaA, betaB, gammaB, deltaB, betaC, gammaC et deltaC
            double
                    xA1 = xA - x,
                    xB1 = xB - x,
                    xC1 = xC - x,
                    xD1 = xD - x,
                    yA1 = yA - y,
                    yB1 = yB - y,
                    yC1 = yC - y,
                    yD1 = yD - y;
            // The shared denominator is twice the signed area of triangle ABC, which does not
            // change when shifting to (x, y). Collinear A, B, C make it zero and the result NaN.
            double betaA = (-xB1 * (yC1 - yD1) + xC1 * (yB1 - yD1) - xD1 * (yB1 - yC1)) / (xA1 * (yB1 - yC1) - xB1 * (yA1 - yC1) + xC1 * (yA1 - yB1));
            if (isNok(betaA)) {
                return Double.NaN;
            }
            // Barycentric weight of A for the point in triangle ABC; the three gammas sum to 1.
            double gammaA = (xB1 * yC1 - xC1 * yB1) / (xA1 * (yB1 - yC1) - xB1 * (yA1 - yC1) + xC1 * (yA1 - yB1));
            if (isNok(gammaA)) {
                return Double.NaN;
            }
            // delta is gamma/beta. A beta of zero, for example betaB when A, C and D are
            // collinear, makes it infinite or NaN and aborts the calculation.
            double deltaA = gammaA / betaA;
            if (isNok(deltaA)) {
                return Double.NaN;
            }

            // betaB is twice the signed area of ACD over that of ABC. Since the three betas are
            // minus D's barycentric coordinates, they sum to -1.
            double betaB = (xA1 * (yC1 - yD1) - xC1 * (yA1 - yD1) + xD1 * (yA1 - yC1)) / (xA1 * (yB1 - yC1) - xB1 * (yA1 - yC1) + xC1 * (yA1 - yB1));
            if (isNok(betaB)) {
                return Double.NaN;
            }
            // Barycentric weight of B for the point in ABC.
            double gammaB = (-xA1 * yC1 + xC1 * yA1) / (xA1 * (yB1 - yC1) - xB1 * (yA1 - yC1) + xC1 * (yA1 - yB1));
            if (isNok(gammaB)) {
                return Double.NaN;
            }
            double deltaB = gammaB / betaB;
            if (isNok(deltaB)) {
                return Double.NaN;
            }

            // betaC is minus twice the signed area of ABD over that of ABC.
            double betaC = (-xA1 * (yB1 - yD1) + xB1 * (yA1 - yD1) - xD1 * (yA1 - yB1)) / (xA1 * (yB1 - yC1) - xB1 * (yA1 - yC1) + xC1 * (yA1 - yB1));
            if (isNok(betaC)) {
                return Double.NaN;
            }
            // Barycentric weight of C for the point in ABC.
            double gammaC = (xA1 * yB1 - xB1 * yA1) / (xA1 * (yB1 - yC1) - xB1 * (yA1 - yC1) + xC1 * (yA1 - yB1));
            if (isNok(gammaC)) {
                return Double.NaN;
            }
            double deltaC = gammaC / betaC;
            if (isNok(deltaC)) {
                return Double.NaN;
            }

            // calcul de alphaD
            SmartList<Double> values = new SmartList<Double>(3);
            // Only corners with a negative beta bound alphaD. For such a corner with a
            // non-negative gamma, alphaD at most |delta| keeps betaX·(alphaD + deltaX)
            // non-negative.
            if (betaA < 0) {
                values.add(Math.abs(deltaA));
            }
            if (betaB < 0) {
                values.add(Math.abs(deltaB));
            }
            if (betaC < 0) {
                values.add(Math.abs(deltaC));
            }
            // Starting at 1 caps the bound when fewer than three corners contribute, so alphaD
            // never exceeds 0.5.
            double minValue = 1;
            for (Double value : values) {
                if (value < minValue) {
                    minValue = value;
                }
            }
            // Half the tightest bound. Example with the unit square A(0,0), B(1,0), C(1,1), D(0,1)
            // at (0.5, 0.5): betas -1, 1, -1, gammas 0.5, 0, 0.5, bound 0.5, so alphaD = 0.25.
            double alphaD = minValue / 2;

            // calcul de alphaA, alphaB et alphaC
            double alphaA = betaA * (alphaD + deltaA);
            // alphaX = gammaX + alphaD·betaX, so the four alphas sum to 1 and reproduce the point.
            // In the unit-square example they are all 0.25, giving the plain mean of the four
            // loads.
            double alphaB = betaB * (alphaD + deltaB);
            double alphaC = betaC * (alphaD + deltaC);

            // résultat
            return alphaA * qA + alphaB * qB + alphaC * qC + alphaD * qD;
        }

        /**
         * True for NaN or either infinity. Every division result is checked with it.
         */
        private boolean isNok(final double d) {
            return Double.isInfinite(d) || Double.isNaN(d);
        }

        /**
         * Fits the quadrangle's bounding box to 90% of the preview with y pointing up. It draws
         * the outline, the generated cells shaded by their load, the corner markers and labels,
         * then a fixed-size axis glyph in the bottom-left corner.
         */
        protected void paintPreview(final Graphics2D g2d) {
            try {
                //récupération des valeurs
                double
                        xA = ((Double) this.aXSpinner.getValue()).doubleValue(),
                        yA = ((Double) this.aYSpinner.getValue()).doubleValue(),
                        xB = ((Double) this.bXSpinner.getValue()).doubleValue(),
                        yB = ((Double) this.bYSpinner.getValue()).doubleValue(),
                        xC = ((Double) this.cXSpinner.getValue()).doubleValue(),
                        yC = ((Double) this.cYSpinner.getValue()).doubleValue(),
                        xD = ((Double) this.dXSpinner.getValue()).doubleValue(),
                        yD = ((Double) this.dYSpinner.getValue()).doubleValue();
                int
                        n = ((Integer) this.nSpinner.getValue()).intValue(),
                        m = ((Integer) this.mSpinner.getValue()).intValue();
                double
                        qA = ((Double) this.qASpinner.getValue()).doubleValue(),
                        qB = ((Double) this.qBSpinner.getValue()).doubleValue(),
                        qC = ((Double) this.qCSpinner.getValue()).doubleValue(),
                        qD = ((Double) this.qDSpinner.getValue()).doubleValue();

                // coordonnées minimale et maximale
                double minX = Tools.min(new double[]{xA, xB, xC, xD});
                // Same bounds that generateDistributedLoads computes by hand, obtained here
                // through Tools.min and Tools.max.
                double maxX = Tools.max(new double[]{xA, xB, xC, xD});
                double minY = Tools.min(new double[]{yA, yB, yC, yD});
                double maxY = Tools.max(new double[]{yA, yB, yC, yD});

                // éviter les dimensions nulles
                if (maxX == minX) {
                    // A zero width would divide by zero in the zoom, so the range is widened to 2
                    // units around the common x.
                    minX = minX - 1;
                    maxX = maxX + 1;
                }
                if (maxY == minY) {
                    minY = minY - 1;
                    maxY = maxY + 1;
                }

                double centerX = (minX + maxX) / 2;
                double centerY = (minY + maxY) / 2;

                //zoom
                double zoomFactorX = (this.previewComponent.getWidth() / (maxX - minX)) * .9;
                // The smaller of the two fits is used, so the whole box shows. Example: a 400 by
                // 300 px preview and a box of 10 by 5 units give min(36, 54) = 36 px per unit.
                double zoomFactorY = (this.previewComponent.getHeight() / (maxY - minY)) * .9;
                // Coordinates below are drawn relative to the box centre, with y negated, so the
                // model's upward y appears upward on screen.
                double zoomFactor = Math.min(zoomFactorX, zoomFactorY);

                // rendering hints
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
                g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

                // translation avec coord. 0, 0 au centre du panel
                g2d.translate(this.previewComponent.getWidth() / 2d, this.previewComponent.getHeight() / 2d);

                //application du zoom
                g2d.scale(zoomFactor, zoomFactor);

                // graphical rules
                GraphicalRules graphicalRules = new GraphicalRules();
                graphicalRules.put2(GraphicalRules.DoubleKey.ZOOM_FACTOR, zoomFactor);

                // affichage du quadrangle
                g2d.setStroke(new AdaptiveStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1, new float[]{0.1f, 0.1f}, 0, graphicalRules));
                g2d.setColor(Color.GRAY);
                // Edges A to B, B to C, C to D and D to A, drawn dashed in gray.
                g2d.draw(new Line2D.Double(xA - centerX, -yA + centerY, xB - centerX, -yB + centerY));
                g2d.draw(new Line2D.Double(xB - centerX, -yB + centerY, xC - centerX, -yC + centerY));
                g2d.draw(new Line2D.Double(xD - centerX, -yD + centerY, xC - centerX, -yC + centerY));
                g2d.draw(new Line2D.Double(xD - centerX, -yD + centerY, xA - centerX, -yA + centerY));

                // affichage de la maille
                g2d.setStroke(new AdaptiveStroke(graphicalRules));
                g2d.setColor(Color.BLACK);
                // The load range of the corners sets the opacity scale of the cell fill.
                double maxQ = Tools.max(new double[]{qA, qB, qC, qD});
                double minQ = Tools.min(new double[]{qA, qB, qC, qD});
                // Runs the full mesh generation, debug logging included, on every repaint. An
                // empty result leaves only the outline visible.
                for (ZoneValue zoneValue : generateDistributedLoads()) {
                    // Maps the cell load onto [0, 1]: a cell equal to the smallest corner load is
                    // transparent and one equal to the largest is fully blue.
                    double alphaFactor = (((Double) zoneValue.get("ChargeZone")).doubleValue() - minQ) / (maxQ - minQ);
                    alphaFactor = Tools.restrict(alphaFactor, 0d, 1d);
                    // The rectangle's top edge in screen space comes from the cell's maximum y,
                    // because y is negated.
                    Rectangle2D rect = new Rectangle2D.Double(zoneValue.getMinX() - centerX, -zoneValue.getMaxY() + centerY, zoneValue.getMaxX() - zoneValue.getMinX(), zoneValue.getMaxY() - zoneValue.getMinY());
                    g2d.setColor(Color.GRAY);
                    g2d.draw(rect);
                    // Outline first, then the fill, in blue with the alpha derived from the cell
                    // load.
                    g2d.setColor(new Color(0, 0, 1f, (float) alphaFactor));
                    g2d.fill(rect);
                }

                // affichage des points
                boolean
                        shouldDrawB = xB != xA || yB != yA,
                        shouldDrawC = (xC != xA || yC != yA) && (xC != xB || yC != yB),
                        shouldDrawD = (xD != xA || yD != yA) && (xD != xB || yD != yB) && (xD != xC || yD != yC);

                // Each later corner is drawn only if it differs from every earlier corner, so
                // coinciding points are marked and labelled once.
                g2d.setStroke(new AdaptiveStroke(2, graphicalRules));
                g2d.setColor(Color.RED);
                //      point A
                g2d.draw(new Line2D.Double(xA - centerX - 5 / zoomFactor, -yA + centerY, xA - centerX + 5 / zoomFactor, -yA + centerY));
                // Dividing 5 by the zoom makes each cross arm 5 px long on screen whatever the
                // scale.
                g2d.draw(new Line2D.Double(xA - centerX, -yA + centerY - 5 / zoomFactor, xA - centerX, -yA + centerY + 5 / zoomFactor));
                //      point B
                if (shouldDrawB) {
                    g2d.draw(new Line2D.Double(xB - centerX - 5 / zoomFactor, -yB + centerY, xB - centerX + 5 / zoomFactor, -yB + centerY));
                    g2d.draw(new Line2D.Double(xB - centerX, -yB + centerY - 5 / zoomFactor, xB - centerX, -yB + centerY + 5 / zoomFactor));
                }
                //      point C
                if (shouldDrawC) {
                    g2d.draw(new Line2D.Double(xC - centerX - 5 / zoomFactor, -yC + centerY, xC - centerX + 5 / zoomFactor, -yC + centerY));
                    g2d.draw(new Line2D.Double(xC - centerX, -yC + centerY - 5 / zoomFactor, xC - centerX, -yC + centerY + 5 / zoomFactor));
                }
                //      point D
                if (shouldDrawD) {
                    g2d.draw(new Line2D.Double(xD - centerX - 5 / zoomFactor, -yD + centerY, xD - centerX + 5 / zoomFactor, -yD + centerY));
                    g2d.draw(new Line2D.Double(xD - centerX, -yD + centerY - 5 / zoomFactor, xD - centerX, -yD + centerY + 5 / zoomFactor));
                }

                // annulation du zoom pour écrire les textes
                g2d.scale(1 / zoomFactor, 1 / zoomFactor);
                // noms des points
                g2d.setStroke(new BasicStroke());
                // The zoom is undone at this point, so label positions are the model offsets
                // multiplied by zoomFactor and then shifted 5 px right and 5 px up.
                g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
                //      point A
                g2d.drawString("A", (float) ((xA - centerX) * zoomFactor + 5), (float) ((-yA + centerY) * zoomFactor - 5));
                //      point B
                if (shouldDrawB) {
                    // Labelled only when B does not coincide with A, following the same rule as
                    // its marker.
                    g2d.drawString("B", (float) ((xB - centerX) * zoomFactor + 5), (float) ((-yB + centerY) * zoomFactor - 5));
                }
                //      point C
                if (shouldDrawC) {
                    g2d.drawString("C", (float) ((xC - centerX) * zoomFactor + 5), (float) ((-yC + centerY) * zoomFactor - 5));
                }
                //      point D
                if (shouldDrawD) {
                    g2d.drawString("D", (float) ((xD - centerX) * zoomFactor + 5), (float) ((-yD + centerY) * zoomFactor - 5));
                }

                //translation inverse (retour en 0, 0 au coin supérieur gauche)
                g2d.translate(-this.previewComponent.getWidth() / 2d, -this.previewComponent.getHeight() / 2d);

                // repère
                g2d.translate(20, this.previewComponent.getHeight() - 20);

                // After the inverse translation and a move to 20 px from the bottom-left corner,
                // the 30 px axis arrows are drawn in plain pixels.
                float size = 30;
                g2d.setStroke(new BasicStroke(2));
                g2d.setColor(Color.BLACK);
                g2d.draw(new Line2D.Double(0, 0, size, 0));
                g2d.draw(new Line2D.Double(size, 0, size - 7, 7));
                g2d.draw(new Line2D.Double(size, 0, size - 7, -7));
                g2d.draw(new Line2D.Double(0, 0, 0, -size));
                g2d.draw(new Line2D.Double(0, -size, 7, -size + 7));
                g2d.draw(new Line2D.Double(0, -size, -7, -size + 7));
                g2d.drawString("X", size, 15);
                g2d.drawString("Y", -15, -size);
            }
            catch (Exception e) {
                // Drawing errors are silently dropped here, unlike the circular panel, which logs
                // them.
                ;
            }
        }

        /**
         * Enables generation only when all four corners are pairwise distinct and at least one of
         * the four loads or kz is non-zero.
         */
        protected boolean isValidForImport() {
            double
                    xA = ((Double) this.aXSpinner.getValue()).doubleValue(),
                    yA = ((Double) this.aYSpinner.getValue()).doubleValue(),
                    xB = ((Double) this.bXSpinner.getValue()).doubleValue(),
                    yB = ((Double) this.bYSpinner.getValue()).doubleValue(),
                    xC = ((Double) this.cXSpinner.getValue()).doubleValue(),
                    yC = ((Double) this.cYSpinner.getValue()).doubleValue(),
                    xD = ((Double) this.dXSpinner.getValue()).doubleValue(),
                    yD = ((Double) this.dYSpinner.getValue()).doubleValue(),
                    qA = ((Double) this.qASpinner.getValue()).doubleValue(),
                    qB = ((Double) this.qBSpinner.getValue()).doubleValue(),
                    qC = ((Double) this.qCSpinner.getValue()).doubleValue(),
                    qD = ((Double) this.qDSpinner.getValue()).doubleValue(),
                    kz = ((Double) this.kzSpinner.getValue()).doubleValue();
            // Six pairwise checks: two corners differ when their x or their y differs.
            return (xA != xB || yA != yB) && (xA != xC || yA != yC) && (xA != xD || yA != yD) && (xB != xC || yB != yC) && (xB != xD || yB != yD) && (xC != xD || yC != yD) && (qA != 0 || qB != 0 || qC != 0 || qD != 0 || kz != 0);
        }
    }

    //////////////////////////////////////////////////////////////////////////////// Classe WizardResult

    public static class WizardResult {
        /**
         * Immutable holder. The getter returns this array itself, not a copy.
         */
        private final ZoneValue[] distributedLoads;
        private final DistributedLoadsImportType distributedLoadsImportType;

        private final WizardDataBank dataBank;

        /**
         * Protected: instances come from getWizardResult.
         */
        protected WizardResult(final ZoneValue[] distributedLoads, final DistributedLoadsImportType distributedLoadsImportType, final WizardDataBank dataBank) {
            this.distributedLoads = distributedLoads;
            this.distributedLoadsImportType = distributedLoadsImportType;
            this.dataBank = dataBank;
        }

        /**
         * Empty when the wizard was cancelled, and also possible after a SAVE when the quadrangle
         * calculation failed.
         */
        public ZoneValue[] getDistributedLoads() {
            return distributedLoads;
        }

        public DistributedLoadsImportType getDistributedLoadsImportType() {
            return distributedLoadsImportType;
        }

        public WizardDataBank getDataBank() {
            return dataBank;
        }

        /**
         * DO_NOTHING marks a cancelled or tab-less result; SAVE marks generated cells.
         */
        public static enum DistributedLoadsImportType {
            DO_NOTHING,
            SAVE;

            private DistributedLoadsImportType() {
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////// Classe OkListener

    private class OkListener implements ChangeListener, ActionListener, ItemListener {
        /**
         * One instance handles change, action and item events; all three only rerun update().
         */
        public void stateChanged(final ChangeEvent e) {
            update();
        }

        public void actionPerformed(final ActionEvent e) {
            update();
        }

        public void itemStateChanged(final ItemEvent e) {
            update();
        }

        /**
         * Enables the generate button when a tab is selected and its panel's isValidForImport
         * returns true, and disables it otherwise.
         */
        private void update() {
            // An index of -1 means no tab is selected, in which case there is no panel to consult.
            if (tabbedPane.getSelectedIndex() > -1) {
                TasplaqDistributedLoadWizard.this.setOkButtonEnabled(((DistributedLoadPanel) tabbedPane.getSelectedComponent()).isValidForImport());
            }
            else {
                TasplaqDistributedLoadWizard.this.setOkButtonEnabled(false);
            }
        }
    }
}
