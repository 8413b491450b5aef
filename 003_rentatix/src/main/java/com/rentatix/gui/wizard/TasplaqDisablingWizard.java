/*
 * Builds a dialog that turns entered geometry into rectangular zones named "ZoneDesactivee":
 * either horizontal strips that follow a circle, or grid cells of a quadrangle's bounding box kept
 * when their centre lies inside it. Each tab is a DisablingPanel whose spinners feed its preview
 * painter, its zone generator and its save and restore through a WizardDataBank. One shared
 * OkListener watches the tab pane and every spinner and enables the generate button from the
 * selected panel's isValidForImport. After the dialog is disposed, callers read getWizardResult,
 * whose outcome depends on the cancelled flag. Export and import round-trip the selected tab's
 * state through a data bank keyed by wizardType and currentTab.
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A dialog with one tab per disabling shape. Every tab component must be a DisablingPanel, because
 * getWizardResult, getDataBank, restoreFromDataBank and OkListener all cast the tab components to
 * that type.
 */
public class TasplaqDisablingWizard extends Wizard {

    // UI components
    private JPanel mainPanel;
    private final JButton okButton;
    private final JButton cancelButton;
    private final JButton importButton;
    private final JButton exportButton;

    /**
     * Set to true only by the cancel button and by closing the window. The generate button
     * disposes the dialog without touching it, so getWizardResult can tell a generate from a
     * cancel after the dialog is gone.
     */
    private boolean cancelled = false;

    /**
     * Holds the circular panel at index 0 and the quadrangle panel at index 1. The selected tab
     * decides which panel generates, saves and validates.
     */
    private final JTabbedPane tabbedPane;

    /**
     * A single instance shared by the tab pane and all spinners of both panels, so any edit or tab
     * switch re-evaluates the generate button.
     */
    private final OkListener okListener;

    /**
     * Uses -1 as the group index, which leaves the group suffix out of the title.
     */
    public TasplaqDisablingWizard() {    this(-1);    }

    public TasplaqDisablingWizard(final int producibleSetIndex) {
        // The title gets a group suffix only for an index of 0 or more, and it shows the index
        // plus one. For example, index 0 gives the wizard label, " - ", the modification label and
        // "1".
        super((Resource.getLabel("assistant_desactivation_tasplaq")) + (producibleSetIndex > -1 ? " - " + Resource.getLabel("modification_groupe")+ (producibleSetIndex + 1) : ""));

        this.setSize(600, 600);

        this.setLocationRelativeTo(MainFrame.getMainFrame());

        this.mainPanel = new JPanel(new BorderLayout(5, 5));
        this.setContentPane(mainPanel);

        // Must be created before the panels below are built, because their constructors register
        // getOkListener() on every spinner.
        this.okListener = new OkListener();

        this.tabbedPane = new JTabbedPane();
        this.tabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());

        this.tabbedPane.addTab(Resource.getLabel("desactivation_circulaire"), new CircularDisablingPanel());
        this.tabbedPane.addTab(Resource.getLabel("desactivation_quelconque"), new QuadrangleDisablingPanel());

        // Switching tabs re-checks validity, because the two panels have different rules for
        // enabling the generate button.
        this.tabbedPane.addChangeListener(this.getOkListener());

        this.mainPanel.add(tabbedPane, BorderLayout.CENTER);

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        this.mainPanel.add(buttonsPanel, BorderLayout.SOUTH);

        this.okButton = new JButton(Resource.getLabel("generer"));
        this.okButton.setFont(this.okButton.getFont().deriveFont(Font.BOLD));
        // Runs only after okButton exists, since update() enables or disables it. This sets the
        // button's starting state from the default values of the first tab.
        this.okListener.update();
        this.okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Leaves cancelled false, so getWizardResult returns the selected panel's zones
                // with SAVE.
                TasplaqDisablingWizard.this.dispose();
            }
        });
        buttonsPanel.add(this.okButton);

        this.cancelButton = new JButton(Resource.getLabel("btn_annuler"));
        this.cancelButton.setFont(this.cancelButton.getFont().deriveFont(Font.BOLD));
        this.cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelled = true;
                dispose();
            }
        });
        buttonsPanel.add(this.cancelButton);

        buttonsPanel.add(Box.createHorizontalStrut(40));
        buttonsPanel.add(new JLabel("-"));
        buttonsPanel.add(Box.createHorizontalStrut(40));

        this.exportButton = new JButton(Resource.getLabel("exporter_wizard"));
        this.exportButton.setToolTipText(Resource.getLabel("tip_exporter_assistant"));
        this.exportButton.setFont(this.exportButton.getFont().deriveFont(9F));
        this.exportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Copies the state of the current tab, built by getDataBank, to the clipboard. A
                // cancelled dialog or an empty tab selection gives an empty bank.
                getDataBank().copyToClipboard();
                // A short-lived thread shows an " ok !" suffix on the button for about one second,
                // then puts back the plain label.
                new Thread() {
                    public void run() {
                        exportButton.setText(Resource.getLabel("exporter_wizard") + " ok !");
                        try {
                            sleep(1000);
                        } catch (InterruptedException e1) {
                        }
                        exportButton.setText(Resource.getLabel("exporter_wizard"));
                    }
                }.start();
            }
        });
        buttonsPanel.add(this.exportButton);

        this.importButton = new JButton(Resource.getLabel("importer_wizard"));
        this.importButton.setToolTipText(Resource.getLabel("tip_importer_assistant"));
        this.importButton.setFont(this.importButton.getFont().deriveFont(9F));
        this.importButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // A data bank is built with the flag true and applied to the tabs. An
                    // IOException from that step or an InvalidDataBankException from
                    // restoreFromDataBank shows the same error dialog, and the confirmation text
                    // is then skipped.
                    restoreFromDataBank(new WizardDataBank(true));
                    // Like export, shows " ok !" on the button for about one second once the
                    // restore has returned normally.
                    new Thread() {
                        public void run() {
                            importButton.setText(Resource.getLabel("importer_wizard") + " ok !");

                            try {
                                sleep(1000);
                            } catch (InterruptedException e1) {
                            }

                            importButton.setText(Resource.getLabel("importer_wizard"));
                        }
                    }.start();
                } catch (IOException ex) {
                    JOptionPane.showMessageDialog(TasplaqDisablingWizard.this, Resource.getLabel("impossible_importer_assistant"));
                } catch (WizardDataBank.InvalidDataBankException ex) {
                    JOptionPane.showMessageDialog(TasplaqDisablingWizard.this, Resource.getLabel("impossible_importer_assistant"));
                }
            }
        });
        buttonsPanel.add(this.importButton);

        // Closing must go through the window listener below, which marks the dialog as cancelled
        // before disposing it.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancelled = true;
                dispose();
            }
        });


        // The panels use fixed sizes, such as the 200-pixel left column and the width-based
        // preview zoom, which fit the 600x600 frame set above.
        this.setResizable(false);
    }

    /**
     * Returns an empty zone array with DO_NOTHING and an empty data bank when the dialog was
     * cancelled or no tab is selected. Otherwise it returns the selected panel's freshly generated
     * zones with SAVE, together with the same state that export would copy.
     */
    public WizardResult getWizardResult() {
        if (cancelled || this.tabbedPane.getSelectedIndex() == -1) {
            return new WizardResult(new ZoneValue[0], WizardResult.DisablingsImportType.DO_NOTHING, new WizardDataBank());
        }
        return new WizardResult(((DisablingPanel) this.tabbedPane.getSelectedComponent()).generateDisablings(), WizardResult.DisablingsImportType.SAVE, this.getDataBank());
    }

    /**
     * The bank holds wizardType "disabling", currentTab set to the panel's save name ("circular"
     * or "quadrangle"), and then the panel's own spinner values. restoreFromDataBank relies on
     * these first two keys to pick the tab.
     */
    public WizardDataBank getDataBank() {
        if (cancelled || this.tabbedPane.getSelectedIndex() == -1) {
            return new WizardDataBank();
        } else {
            WizardDataBank dataBank = new WizardDataBank();
            dataBank.addValue("wizardType", "disabling");
            dataBank.addValue("currentTab", ((DisablingPanel) this.tabbedPane.getSelectedComponent()).getSaveName());
            ((DisablingPanel) this.tabbedPane.getSelectedComponent()).saveIntoDataBank(dataBank);
            return dataBank;
        }
    }

    /**
     * Rejects a bank whose wizardType is not "disabling" or whose currentTab matches no panel's
     * save name. Otherwise it selects that tab, which fires OkListener, and then lets the panel
     * read its values. Only InvalidDataBankException reaches the caller; any other exception from
     * the block ends the restore quietly, and spinners set before it keep their new values.
     */
    public void restoreFromDataBank(WizardDataBank dataBank) throws WizardDataBank.InvalidDataBankException {
        try {
            if (!dataBank.getStringValue("wizardType").equals("disabling")) {
                throw new WizardDataBank.InvalidDataBankException("Invalid data bank supplied (" + dataBank.getStringValue("wizardType") + ")");
            }
            boolean found = false;
            // Matches by save name rather than by tab index, so a saved bank still finds its panel
            // when the tab order changes.
            for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                if (((DisablingPanel) this.tabbedPane.getComponentAt(i)).getSaveName().equals(dataBank.getStringValue("currentTab"))) {
                    this.tabbedPane.setSelectedIndex(i);
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new WizardDataBank.InvalidDataBankException("Unknown tab (" + dataBank.getStringValue("currentTab") + ")");
            }
            ((DisablingPanel) this.tabbedPane.getSelectedComponent()).restoreFromDataBank(dataBank);
        } catch (Exception e) {
            if (e instanceof WizardDataBank.InvalidDataBankException) {
                throw (WizardDataBank.InvalidDataBankException) e;
            }
        }
    }


    /**
     * Called from the panels' constructors while the wizard is still being built, so it must
     * return the field set earlier in the constructor.
     */
    private OkListener getOkListener() {
        return this.okListener;
    }

    private void setOkButtonEnabled(boolean b) {
        this.okButton.setEnabled(b);
    }

    /**
     * An immutable holder of what the dialog produced. The array and bank are stored as given,
     * without copying.
     */
    public static class WizardResult {
        private final ZoneValue[] disablings;
        private final DisablingsImportType disablingsImportType;

        private final WizardDataBank dataBank;

        protected WizardResult(ZoneValue[] disablings, DisablingsImportType disablingsImportType, WizardDataBank dataBank) {
            this.disablings = disablings;
            this.disablingsImportType = disablingsImportType;

            this.dataBank = dataBank;
        }

        public ZoneValue[] getDisablings() {
            return this.disablings;
        }

        public DisablingsImportType getDisablingsImportType() {
            return disablingsImportType;
        }

        public WizardDataBank getDataBank() {
            return this.dataBank;
        }

        /**
         * DO_NOTHING marks a cancelled or empty outcome. SAVE marks zones that the caller should
         * keep.
         */
        public enum DisablingsImportType {
            DO_NOTHING, SAVE
        }
    }

    /**
     * The shared layout for each shape tab: a 200-pixel-wide left column with a two-column
     * geometry grid above a mesh grid, and a preview area filling the rest. Subclasses add their
     * label and spinner pairs to the grids and supply drawing, generation, validation and
     * persistence.
     */
    private abstract class DisablingPanel extends JPanel {

        protected final JComponent previewComponent;

        protected final JPanel geometryPanel;
        protected final JPanel meshPanel;

        private DisablingPanel() {
            super(new BorderLayout());

            JPanel leftPanel = new JPanel(new BorderLayout());
            leftPanel.setMinimumSize(new Dimension(200, 500));
            leftPanel.setPreferredSize(new Dimension(200, 500));

            // GridLayout(0, 2) makes one row per label and spinner pair. Subclasses pad it with
            // glue so that the real rows keep a small height.
            this.geometryPanel = new JPanel(new GridLayout(0, 2, 0, 10));
            this.geometryPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("geometrie")));

            this.meshPanel = new JPanel(new GridLayout(0, 2, 0, 10));
            this.meshPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("maillage")));

            leftPanel.add(this.geometryPanel, BorderLayout.CENTER);
            leftPanel.add(this.meshPanel, BorderLayout.SOUTH);

            // Clears the whole area to white before delegating, so each paintPreview starts on a
            // blank background in pixel coordinates with the origin at the top left.
            this.previewComponent = new JComponent() {
                protected void paintComponent(Graphics g) {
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

            this.add(leftPanel, BorderLayout.WEST);
            this.add(previewPanel, BorderLayout.CENTER);
        }

        /**
         * Called on each repaint of the preview with the component's own Graphics2D.
         * Implementations move the origin to the centre and scale it themselves.
         */
        protected abstract void paintPreview(Graphics2D g2d);

        /**
         * Builds the zones from the current spinner values each time it is called. Nothing is
         * cached.
         */
        protected abstract ZoneValue[] generateDisablings();

        /**
         * Decides whether the generate button is enabled for this tab.
         */
        protected abstract boolean isValidForImport();

        /**
         * The key written as currentTab. It must be unique per panel so that restore can find the
         * tab.
         */
        protected abstract String getSaveName();

        protected abstract void saveIntoDataBank(WizardDataBank dataBank);

        /**
         * Must read the same keys that saveIntoDataBank writes.
         */
        protected abstract void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException;
    }

    /**
     * Approximates a disc of the given radius around centre A with 2N+1 horizontal strips of equal
     * angular step.
     */
    private class CircularDisablingPanel extends DisablingPanel {
        // model data
        private final JSpinner centerXSpinner;
        private final JSpinner centerYSpinner;
        private final JSpinner radiusSpinner;
        private final JSpinner nSpinner;

        /**
         * Centre coordinates range from -1000 to 1000 in steps of 0.5, the radius from 0 to 1000,
         * and N from 0 to 1000 with a default of 10. Only radius and N repaint the preview,
         * because the preview is always drawn around the centre.
         */
        private CircularDisablingPanel() {
            super();

            JLabel centerXLabel = GUIFactory.createLabel("x_a", "abscisse_a");
            JLabel centerYLabel = GUIFactory.createLabel("y_a", "ordonnee_a");

            this.centerXSpinner = GUIFactory.createSpinnerNum(0d, -1000d, 1000d, 0.5d, 10,
                    GUIFactory.DECIMAL_FORMATTER_00);
            this.centerXSpinner.addChangeListener(getOkListener());
            this.centerYSpinner = GUIFactory.createSpinnerNum(0d, -1000d, 1000d, 0.5d, 10,
                    GUIFactory.DECIMAL_FORMATTER_00);
            this.centerYSpinner.addChangeListener(getOkListener());
            geometryPanel.add(centerXLabel);
            geometryPanel.add(this.centerXSpinner);
            geometryPanel.add(centerYLabel);
            geometryPanel.add(this.centerYSpinner);

            this.radiusSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1000d, 0.5d, 10,
                    GUIFactory.DECIMAL_FORMATTER_00);
            this.radiusSpinner.addChangeListener(getOkListener());
            this.nSpinner = GUIFactory.createSpinnerNum(10, 0, 1000, 1, 10);
            this.nSpinner.addChangeListener(getOkListener());

            ChangeListener changeListener = new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    previewComponent.repaint();
                }
            };
            this.radiusSpinner.addChangeListener(changeListener);
            this.nSpinner.addChangeListener(changeListener);

            JLabel radiusLabel = GUIFactory.createLabel("rayon", "tip_rayon_circular3");
            JLabel nLabel = GUIFactory.createLabel("n_circular", "tip_n_circular");

            geometryPanel.add(radiusLabel);
            geometryPanel.add(this.radiusSpinner);
            meshPanel.add(nLabel);
            meshPanel.add(this.nSpinner);

            // Eighteen glue cells fill nine empty two-column rows. With only three real rows in
            // the geometry grid, this keeps the spinners from stretching over the full column
            // height.
            for (int i = 0; i < 18; i++) {
                geometryPanel.add(Box.createGlue());
            }
        }

        protected String getSaveName() {
            return "circular";
        }

        protected void saveIntoDataBank(WizardDataBank dataBank) {
            dataBank.addValue("centerXSpinner", ((Double) this.centerXSpinner.getValue()).doubleValue());
            dataBank.addValue("centerYSpinner", ((Double) this.centerYSpinner.getValue()).doubleValue());
            dataBank.addValue("radiusSpinner", ((Double) this.radiusSpinner.getValue()).doubleValue());
            dataBank.addValue("nSpinner", ((Integer) this.nSpinner.getValue()).intValue());
        }

        protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
            this.centerXSpinner.setValue(dataBank.getDoubleValue("centerXSpinner"));
            this.centerYSpinner.setValue(dataBank.getDoubleValue("centerYSpinner"));
            this.radiusSpinner.setValue(dataBank.getDoubleValue("radiusSpinner"));
            this.nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));
        }

        /**
         * Strip k of Nr = 2N+1 (0-based) covers the circle between the angles kπ/Nr and (k+1)π/Nr
         * measured from the bottom. X[k] is minus its half-width, and X[N] = -R is the middle
         * strip at full radius. The recurrence X[k] + X[k-1] = -2R·sin(kπ/Nr) makes two
         * neighbouring half-widths average the circle's half-chord at their shared edge. Example
         * with R = 1 and N = 1: X = [-0.732, -1, -0.732], and 0.732 + 1 = 2·sin(60°).
         */
        protected ZoneValue[] generateDisablings() {
            double D1 = (Double) this.radiusSpinner.getValue() * 2;
            double x0 = (Double) this.centerXSpinner.getValue();
            double y0 = (Double) this.centerYSpinner.getValue();
            int N = (Integer) this.nSpinner.getValue();
            int Nr = 2 * N + 1;
            double[] X = new double[Nr];
            X[N] = -D1 / 2;
            // Fills the strips above the middle one outward, each from its lower neighbour.
            for (int i = N + 2; i <= Nr; i++) {
                X[i - 1] = -(D1 * Math.sin((((double) i) - 1) * Math.PI / Nr) + X[i - 2]);
            }
            // Fills the strips below the middle one outward, each from the neighbour above, using
            // the same sine of each shared edge. This gives a result symmetric with the loop
            // above.
            for (int i = 1; i <= N; i++) {
                X[N - i] = -(D1 * Math.sin(((((double) N) + 1 - i) * Math.PI) / Nr) + X[N - i + 1]);
            }

            // N = 0 gives one zone, a square of side 2R. A radius of 0 makes every X zero and
            // every zone empty, and isValidForImport keeps the generate button disabled in that
            // case.
            ZoneValue[] disablings = new ZoneValue[Nr];
            for (int i = 1; i <= Nr; i++) {

                // The x range is x0 + X to x0 + X + 2|X|, which equals x0 - X for negative X. The
                // y range runs from y0 - R·cos((i-1)π/Nr) up to y0 - R·cos(iπ/Nr). Example with R
                // = 1 and N = 1: strip 1 spans y0-1 to y0-0.5, strip 2 spans y0-0.5 to y0+0.5, and
                // strip 3 spans y0+0.5 to y0+1. Each bound is passed through Tools.truncateValue
                // with the four-decimal formatter.
                disablings[i - 1] = new ZoneValue("ZoneDesactivee",
                        Tools.truncateValue(x0 + X[i - 1], GUIFactory.DECIMAL_FORMATTER_0000),
                        Tools.truncateValue(x0 + X[i - 1] + 2 * Math.abs(X[i - 1]), GUIFactory.DECIMAL_FORMATTER_0000),
                        Tools.truncateValue(y0 - D1 / 2 * Math.cos(((double) i - 1) * Math.PI / Nr), GUIFactory.DECIMAL_FORMATTER_0000),
                        Tools.truncateValue(y0 - D1 / 2 * Math.cos(((double) i - 1) * Math.PI / Nr)
                                + D1 / 2 * (Math.cos(((double) i - 1) * Math.PI / Nr) - Math.cos(((double) i) * Math.PI / Nr)), GUIFactory.DECIMAL_FORMATTER_0000));

            }
            return disablings;
        }

        /**
         * Draws in model units centred on A. The axes and circle use a radius of at least 1, so
         * the scale never divides by zero. The strips use the real spinner radius, and any
         * exception is logged rather than thrown from paint.
         */
        protected void paintPreview(Graphics2D g2d) {
            try {
                double radius = (Double) this.radiusSpinner.getValue();
                if (radius <= 0) {
                    radius = 1;
                }
                // Makes the circle's diameter fill 90% of the width. For example, a width of 300
                // and a radius of 5 give 300/5/2·0.9 = 27 pixels per unit.
                double zoomFactor = this.previewComponent.getWidth() / radius / 2 * 0.9;
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
                g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

                g2d.translate(this.previewComponent.getWidth() / 2d, this.previewComponent.getHeight() / 2d);
                g2d.scale(zoomFactor, zoomFactor);

                GraphicalRules graphicalRules = new GraphicalRules();
                graphicalRules.put2(GraphicalRules.DoubleKey.ZOOM_FACTOR, zoomFactor);

                // The dashed adaptive stroke receives the zoom factor through GraphicalRules so
                // that it can compensate for the scale applied to the graphics.
                g2d.setStroke(new AdaptiveStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f, new float[]{0.5f, 0.5f}, 0.0f, graphicalRules));
                g2d.setColor(Color.GRAY);

                // Tests the real spinner value, so a zero radius shows only the axes and no
                // clamped unit circle.
                if (((Double) this.radiusSpinner.getValue()).doubleValue() != 0) {
                    g2d.draw(new Ellipse2D.Double(-radius, -radius, 2 * radius, 2 * radius));
                }

                g2d.setStroke(new AdaptiveStroke(graphicalRules));

                g2d.draw(new Line2D.Double(-2 * radius, 0, 2 * radius, 0));
                g2d.draw(new Line2D.Double(0, -2 * radius, 0, 2 * radius));

                // code mostly copied from generateDisablings method
                double D1 = (Double) this.radiusSpinner.getValue() * 2;
                int N = (Integer) this.nSpinner.getValue();
                int Nr = 2 * N + 1;
                double[] X = new double[Nr];
                X[N] = -D1 / 2;
                for (int i = N + 2; i <= Nr; i++) {
                    X[i - 1] = -(D1 * Math.sin((((double) i) - 1) * Math.PI / Nr) + X[i - 2]);
                }
                for (int i = 1; i <= N; i++) {
                    X[N - i] = -(D1 * Math.sin(((((double) N) + 1 - i) * Math.PI) / Nr) + X[N - i + 1]);
                }


                for (int i = 0; i < Nr; i++) {
                    // Strip i runs from y = -R·cos(iπ/Nr) to -R·cos((i+1)π/Nr) in screen
                    // orientation. The strips are symmetric about the horizontal axis, so they
                    // look the same as the model layout.
                    Rectangle2D rectangle = new Rectangle2D.Double(X[i], -D1 / 2 * Math.cos(i * Math.PI / Nr), 2 * Math.abs(X[i]), D1 / 2 * (Math.cos(i * Math.PI / Nr) - Math.cos((i + 1) * Math.PI / Nr)));

                    g2d.setColor(new Color(0, 0, 255, 70));
                    g2d.fill(rectangle);

                    g2d.setColor(Color.BLACK);
                    g2d.draw(rectangle);
                }
                // Returns to pixel units, so the axis arrows and labels below keep a fixed size
                // whatever the radius.
                g2d.scale(1 / zoomFactor, 1 / zoomFactor);

                g2d.setStroke(new BasicStroke(2.0f));
                g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
                g2d.setColor(Color.BLACK);
                // The X and Y arrows are 30 pixels long and drawn from the centre. Screen y grows
                // downward, so -30 points up.
                g2d.draw(new Line2D.Double(0, 0, 30, 0));
                g2d.draw(new Line2D.Double(30, 0, 23, 7));
                g2d.draw(new Line2D.Double(30, 0, 23, -7));

                g2d.draw(new Line2D.Double(0, 0, 0, -30));
                g2d.draw(new Line2D.Double(0, -30, 7, -23));
                g2d.draw(new Line2D.Double(0, -30, -7, -23));

                g2d.drawString("O'", -15, 15);
                g2d.drawString("X", 30, 15);
                g2d.drawString("Y", -15, -30);

                g2d.setColor(Color.RED);
                // A red 10-pixel cross with the label A marks the centre point set by the x and y
                // spinners.
                g2d.draw(new Line2D.Double(-5, 0, 5, 0));
                g2d.draw(new Line2D.Double(0, -5, 0, 5));

                g2d.drawString("A", 5, -5);

                // Only the translation is undone here, because the scale was already reverted
                // above. This leaves the Graphics2D origin as it was on entry.
                g2d.translate(-this.previewComponent.getWidth() / 2d, -this.previewComponent.getHeight() / 2d);
            } catch (Exception e) {
                Common.getLogger().error(e, MainFrame.getMainFrame());
            }
        }

        protected boolean isValidForImport() {
            // Only a strictly positive radius lets the user generate. The centre and N are not
            // checked.
            return ((Double) this.radiusSpinner.getValue()) > 0;
        }
    }

    /**
     * Splits the bounding box of the corners A, B, C and D into an n by m grid, and keeps each
     * cell whose centre lies inside the polygon A→B→C→D.
     */
    private class QuadrangleDisablingPanel extends DisablingPanel {
        // model data
        private final JSpinner aXSpinner;
        private final JSpinner aYSpinner;
        private final JSpinner bXSpinner;
        private final JSpinner bYSpinner;
        private final JSpinner cXSpinner;
        private final JSpinner cYSpinner;
        private final JSpinner dXSpinner;
        private final JSpinner dYSpinner;
        private final JSpinner nSpinner;
        private final JSpinner mSpinner;

        /**
         * All eight coordinates range from -1000 to 1000 in steps of 0.5. n and m range from 2 to
         * 1000 with a default of 7.
         */
        private QuadrangleDisablingPanel() {
            super();

            JLabel aXLabel = new JLabel(Resource.getLabel("xa"));
            JLabel aYLabel = new JLabel(Resource.getLabel("ya"));

            this.aXSpinner = GUIFactory.createSpinnerNum(0d, -1000d, 1000d, 0.5d, 10,
                    GUIFactory.DECIMAL_FORMATTER_00);
            this.aXSpinner.addChangeListener(getOkListener());
            this.aYSpinner = GUIFactory.createSpinnerNum(0d, -1000d, 1000d, 0.5d, 10,
                    GUIFactory.DECIMAL_FORMATTER_00);
            this.aYSpinner.addChangeListener(getOkListener());
            geometryPanel.add(aXLabel);
            geometryPanel.add(this.aXSpinner);
            geometryPanel.add(aYLabel);
            geometryPanel.add(this.aYSpinner);

            this.bXSpinner = GUIFactory.createSpinnerNum(0d, -1000d, 1000d, 0.5d, 10,
                    GUIFactory.DECIMAL_FORMATTER_00);
            this.bXSpinner.addChangeListener(getOkListener());
            this.bYSpinner = GUIFactory.createSpinnerNum(0d, -1000d, 1000d, 0.5d, 10,
                    GUIFactory.DECIMAL_FORMATTER_00);
            this.bYSpinner.addChangeListener(getOkListener());

            this.cXSpinner = GUIFactory.createSpinnerNum(0d, -1000d, 1000d, 0.5d, 10,
                    GUIFactory.DECIMAL_FORMATTER_00);
            this.cXSpinner.addChangeListener(getOkListener());
            this.cYSpinner = GUIFactory.createSpinnerNum(0d, -1000d, 1000d, 0.5d, 10,
                    GUIFactory.DECIMAL_FORMATTER_00);
            this.cYSpinner.addChangeListener(getOkListener());

            this.dXSpinner = GUIFactory.createSpinnerNum(0d, -1000d, 1000d, 0.5d, 10,
                    GUIFactory.DECIMAL_FORMATTER_00);
            this.dXSpinner.addChangeListener(getOkListener());
            this.dYSpinner = GUIFactory.createSpinnerNum(0d, -1000d, 1000d, 0.5d, 10,
                    GUIFactory.DECIMAL_FORMATTER_00);
            this.dYSpinner.addChangeListener(getOkListener());

            this.nSpinner = GUIFactory.createSpinnerNum(7, 2, 1000, 1, 10);
            this.nSpinner.addChangeListener(getOkListener());
            this.mSpinner = GUIFactory.createSpinnerNum(7, 2, 1000, 1, 10);
            this.mSpinner.addChangeListener(getOkListener());

            // Every spinner repaints the preview. It also repaints meshPanel, whose count label
            // takes its text from the n and m spinners through its model, so the count shown
            // follows the edits.
            ChangeListener changeListener = new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    previewComponent.repaint();
                    geometryPanel.repaint();
                    meshPanel.repaint();
                }
            };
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

            JLabel bXLabel = new JLabel(Resource.getLabel("xb"));
            JLabel bYLabel = new JLabel(Resource.getLabel("yb"));

            JLabel cXLabel = new JLabel(Resource.getLabel("xc"));
            JLabel cYLabel = new JLabel(Resource.getLabel("yc"));

            JLabel dXLabel = new JLabel(Resource.getLabel("xd"));
            JLabel dYLabel = new JLabel(Resource.getLabel("yd"));

            JLabel nLabel = new JLabel(Resource.getLabel("n_quad2"));
            JLabel mLabel = new JLabel(Resource.getLabel("m_quad2"));

            JLabel pointsCountLabel = new JLabel(Resource.getLabel("nb_points_total2"));

            geometryPanel.add(bXLabel);
            geometryPanel.add(this.bXSpinner);
            geometryPanel.add(bYLabel);
            geometryPanel.add(this.bYSpinner);

            geometryPanel.add(cXLabel);
            geometryPanel.add(this.cXSpinner);
            geometryPanel.add(cYLabel);
            geometryPanel.add(this.cYSpinner);

            geometryPanel.add(dXLabel);
            geometryPanel.add(this.dXSpinner);
            geometryPanel.add(dYLabel);
            geometryPanel.add(this.dYSpinner);

            meshPanel.add(nLabel);
            meshPanel.add(this.nSpinner);
            meshPanel.add(mLabel);
            meshPanel.add(this.mSpinner);
            meshPanel.add(pointsCountLabel);
            // Shows n·m, the cells tested before the containment filter (49 with the defaults).
            // generateDisablings may return fewer zones.
            meshPanel.add(new GUIFactory.PJLabel(new ReadOnlyLabelModel() {
                public String getText() {
                    int n = (Integer) nSpinner.getValue();
                    int m = (Integer) mSpinner.getValue();
                    return "" + m * n;
                }
            }));

            // Eight glue cells add four empty rows below the eight coordinate rows, so the
            // spinners keep a compact row height.
            for (int i = 0; i < 8; i++) {
                geometryPanel.add(Box.createGlue());
            }

            // Polls every 200 ms from construction on. It keeps waiting while the wizard has never
            // been visible, repaints the preview while it is visible and this condition holds, and
            // exits once the wizard has been seen and then hidden, or when it is interrupted.
            new LoggedThread() {
                public void run2() {
                    try {
                        boolean hasBeenVisible = false;
                        while (true) {
                            sleep(200);
                            if (TasplaqDisablingWizard.this.isVisible()) {
                                hasBeenVisible = true;
                                if (tabbedPane.getSelectedIndex() == 4) {
                                    previewComponent.repaint();
                                }
                            } else if (hasBeenVisible) {
                                return;
                            }
                        }
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }.start();
        }

        protected String getSaveName() {
            return "quadrangle";
        }

        /**
         * The key names must match restoreFromDataBank exactly. n and m are stored as integers,
         * and the coordinates as doubles.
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
        }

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
        }

        /**
         * Example: A(0,0), B(4,0), C(4,2), D(0,2) with n = m = 2 give 2 by 1 cells with centres
         * (1,0.5), (3,0.5), (1,1.5) and (3,1.5). All four centres lie inside, so four zones are
         * returned. A triangle-like quadrangle drops the cells whose centres fall outside it.
         */
        protected ZoneValue[] generateDisablings() {
            double xA = (Double) aXSpinner.getValue();
            double yA = (Double) aYSpinner.getValue();
            double xB = (Double) bXSpinner.getValue();
            double yB = (Double) bYSpinner.getValue();
            double xC = (Double) cXSpinner.getValue();
            double yC = (Double) cYSpinner.getValue();
            double xD = (Double) dXSpinner.getValue();
            double yD = (Double) dYSpinner.getValue();
            int n = ((Integer) nSpinner.getValue()).intValue();
            int m = ((Integer) mSpinner.getValue()).intValue();

            // The bounding box is taken over all four corners, whatever their order, so the grid
            // always covers the whole quadrangle.
            double minX = xA;
            if (xB < minX) {
                minX = xB;
            }
            if (xC < minX) {
                minX = xC;
            }
            if (xD < minX) {
                minX = xD;
            }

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

            SmartList<ZoneValue> list = new SmartList<ZoneValue>();

            // The corners are joined in the order A, B, C, D. Listing them in a crossed order
            // yields a bow-tie outline, and the containment test follows that outline.
            DoublePolygon polygon = new DoublePolygon();
            polygon.addPoint(xA, yA);
            polygon.addPoint(xB, yB);
            polygon.addPoint(xC, yC);
            polygon.addPoint(xD, yD);

            Area area = new Area(polygon);

            // Zones are appended column by column: for each x slice i, all y slices j from the
            // bottom up.
            for (int i = 0; i < n; i++) {

                // Interpolates between the box edges, so column i spans i/n to (i+1)/n of the
                // width. For example, minX 0, maxX 4 and n 2 give the columns 0–2 and 2–4.
                double factorX1 = ((double) i) / n;
                double factorX2 = ((double) (i + 1)) / n;
                double x1 = (1d - factorX1) * minX + factorX1 * maxX;
                double x2 = (1d - factorX2) * minX + factorX2 * maxX;
                double centerX = (x1 + x2) / 2d;

                for (int j = 0; j < m; j++) {

                    double factorY1 = ((double) j) / m;
                    double factorY2 = ((double) (j + 1)) / m;
                    double y1 = (1d - factorY1) * minY + factorY1 * maxY;
                    double y2 = (1d - factorY2) * minY + factorY2 * maxY;
                    double centerY = (y1 + y2) / 2d;

                    // only add disablings where grid is in quadrangle
                    if (area.contains(centerX, centerY)) {
                        list.add(new ZoneValue("ZoneDesactivee",
                                Tools.truncateValue(x1, GUIFactory.DECIMAL_FORMATTER_0000),
                                Tools.truncateValue(x2, GUIFactory.DECIMAL_FORMATTER_0000),
                                Tools.truncateValue(y1, GUIFactory.DECIMAL_FORMATTER_0000),
                                Tools.truncateValue(y2, GUIFactory.DECIMAL_FORMATTER_0000)));
                    }
                }
            }

            return list.toArray(new ZoneValue[list.size()]);
        }

        /**
         * Fits the bounding box into 90% of the preview. It draws the outline, the generated
         * zones, the corner markers with labels and a fixed axis glyph at the bottom left. Any
         * exception is swallowed, so a failed frame is simply left blank.
         */
        protected void paintPreview(Graphics2D g2d) {
            try {
                double xA = (Double) aXSpinner.getValue();
                double yA = (Double) aYSpinner.getValue();
                double xB = (Double) bXSpinner.getValue();
                double yB = (Double) bYSpinner.getValue();
                double xC = (Double) cXSpinner.getValue();
                double yC = (Double) cYSpinner.getValue();
                double xD = (Double) dXSpinner.getValue();
                double yD = (Double) dYSpinner.getValue();
                int n = ((Integer) nSpinner.getValue()).intValue();
                int m = ((Integer) mSpinner.getValue()).intValue();

                // this is to determine zoomFactor
                double minX = Tools.min(new double[]{xA, xB, xC, xD});
                double maxX = Tools.max(new double[]{xA, xB, xC, xD});
                double minY = Tools.min(new double[]{yA, yB, yC, yD});
                double maxY = Tools.max(new double[]{yA, yB, yC, yD});
                // A zero extent on an axis would divide by zero in the zoom. It is widened by one
                // unit on each side, as happens when all corners share an x value.
                if (maxX == minX) {
                    minX -= 1;
                    maxX += 1;
                }
                if (maxY == minY) {
                    minY -= 1;
                    maxY += 1;
                }
                double centerX = (minX + maxX) / 2;
                double centerY = (minY + maxY) / 2;
                double zoomFactorX = this.previewComponent.getWidth() / (maxX - minX) * 0.9;
                double zoomFactorY = this.previewComponent.getHeight() / (maxY - minY) * 0.9;
                // Uses the smaller factor so that both dimensions fit. For example, a 300 by 400
                // preview with a box 10 wide and 20 tall gives 27 and 18, so 18 pixels per unit is
                // used.
                double zoomFactor = Math.min(zoomFactorX, zoomFactorY);

                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
                g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

                g2d.translate(this.previewComponent.getWidth() / 2d, this.previewComponent.getHeight() / 2d);
                g2d.scale(zoomFactor, zoomFactor);

                GraphicalRules graphicalRules = new GraphicalRules();
                graphicalRules.put2(GraphicalRules.DoubleKey.ZOOM_FACTOR, zoomFactor);

                g2d.setStroke(new AdaptiveStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f, new float[]{0.1f, 0.1f}, 0.0f, graphicalRules));
                g2d.setColor(Color.GRAY);

                // Points are shifted by the box centre, and y is negated so that larger model y
                // appears higher on screen. The outline follows A-B, B-C, C-D and D-A, matching
                // the polygon used for generation.
                g2d.draw(new Line2D.Double(xA - centerX, -yA + centerY, xB - centerX, -yB + centerY));
                g2d.draw(new Line2D.Double(xB - centerX, -yB + centerY, xC - centerX, -yC + centerY));
                g2d.draw(new Line2D.Double(xD - centerX, -yD + centerY, xC - centerX, -yC + centerY));
                g2d.draw(new Line2D.Double(xD - centerX, -yD + centerY, xA - centerX, -yA + centerY));

                g2d.setStroke(new AdaptiveStroke(graphicalRules));
                g2d.setColor(Color.BLACK);

                // Calls generateDisablings again, so the preview shows exactly the zones that
                // generating would return. The top edge of each rectangle is the negated maxY.
                for (ZoneValue zoneValue : generateDisablings()) {
                    Rectangle2D rect = new Rectangle2D.Double(zoneValue.getMinX() - centerX, -zoneValue.getMaxY() + centerY, zoneValue.getMaxX() - zoneValue.getMinX(), zoneValue.getMaxY() - zoneValue.getMinY());
                    g2d.setColor(Color.GRAY);
                    g2d.draw(rect);
                    g2d.setColor(Tools.getAlphaizedColor(Color.BLUE, 127));
                    g2d.fill(rect);
                }

                // A corner that coincides with an earlier one is not marked or labelled again.
                // Only the first of the coinciding letters is shown, in the order A, B, C, D.
                boolean shouldDrawB = (xB != xA || yB != yA)? true : false;
                boolean shouldDrawC = ((xC != xA || yC != yA) && (xC != xB || yC != yB))? true : false;
                boolean shouldDrawD = ((xD != xA || yD != yA) && (xD != xB || yD != yB) && (xD != xC || yD != yC))? true : false;

                g2d.setStroke(new AdaptiveStroke(2.0f, graphicalRules));
                g2d.setColor(Color.RED);

                // Dividing 5 by zoomFactor keeps each cross arm 5 pixels long on screen while
                // still under the model scale.
                g2d.draw(new Line2D.Double(xA - centerX - 5 / zoomFactor, -yA + centerY, xA - centerX + 5 / zoomFactor, -yA + centerY));
                g2d.draw(new Line2D.Double(xA - centerX, -yA + centerY - 5 / zoomFactor, xA - centerX, -yA + centerY + 5 / zoomFactor));

                if (shouldDrawB) {
                    g2d.draw(new Line2D.Double(xB - centerX - 5 / zoomFactor, -yB + centerY, xB - centerX + 5 / zoomFactor, -yB + centerY));
                    g2d.draw(new Line2D.Double(xB - centerX, -yB + centerY - 5 / zoomFactor, xB - centerX, -yB + centerY + 5 / zoomFactor));
                }
                if (shouldDrawC) {
                    g2d.draw(new Line2D.Double(xC - centerX - 5 / zoomFactor, -yC + centerY, xC - centerX + 5 / zoomFactor, -yC + centerY));
                    g2d.draw(new Line2D.Double(xC - centerX, -yC + centerY - 5 / zoomFactor, xC - centerX, -yC + centerY + 5 / zoomFactor));
                }
                if (shouldDrawD) {
                    g2d.draw(new Line2D.Double(xD - centerX - 5 / zoomFactor, -yD + centerY, xD - centerX + 5 / zoomFactor, -yD + centerY));
                    g2d.draw(new Line2D.Double(xD - centerX, -yD + centerY - 5 / zoomFactor, xD - centerX, -yD + centerY + 5 / zoomFactor));
                }

                // After the scale is undone, the label positions are multiplied by zoomFactor by
                // hand and offset 5 pixels right and 5 pixels up from each corner.
                g2d.scale(1 / zoomFactor, 1 / zoomFactor);
                g2d.setStroke(new BasicStroke());
                g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
                g2d.drawString("A", (float) ((xA - centerX) * zoomFactor + 5), (float) ((-yA + centerY) * zoomFactor-5));
                if (shouldDrawB) {
                    g2d.drawString("B", (float) ((xB - centerX) * zoomFactor + 5), (float) ((-yB + centerY) * zoomFactor-5));
                }
                if (shouldDrawC) {
                    g2d.drawString("C", (float) ((xC - centerX) * zoomFactor + 5), (float) ((-yC + centerY) * zoomFactor-5));
                }
                if (shouldDrawD) {
                    g2d.drawString("D", (float) ((xD - centerX) * zoomFactor + 5), (float) ((-yD + centerY) * zoomFactor-5));
                }

                // axes
                g2d.translate(-this.previewComponent.getWidth() / 2d, -this.previewComponent.getHeight() / 2d);
                g2d.translate(20, this.previewComponent.getHeight() - 20);
                g2d.setStroke(new BasicStroke(2.0f));
                g2d.setColor(Color.BLACK);

                g2d.draw(new Line2D.Double(0, 0, 30, 0));
                g2d.draw(new Line2D.Double(30, 0, 23, 7));
                g2d.draw(new Line2D.Double(30, 0, 23, -7));

                g2d.draw(new Line2D.Double(0, 0, 0, -30));
                g2d.draw(new Line2D.Double(0, -30, 7, -23));
                g2d.draw(new Line2D.Double(0, -30, -7, -23));

                g2d.drawString("X", 30, 15);
                g2d.drawString("Y", -15, -30);
            } catch (Exception e) {
                // do nothing
            }
        }

        /**
         * Generation is allowed only when no two corners coincide. Collinear or crossed corners
         * still pass this check.
         */
        protected boolean isValidForImport() {
            double xA = (Double) aXSpinner.getValue();
            double yA = (Double) aYSpinner.getValue();
            double xB = (Double) bXSpinner.getValue();
            double yB = (Double) bYSpinner.getValue();
            double xC = (Double) cXSpinner.getValue();
            double yC = (Double) cYSpinner.getValue();
            double xD = (Double) dXSpinner.getValue();
            double yD = (Double) dYSpinner.getValue();

            // all four corners must be distinct
            return !(
                        (xA == xB && yA == yB) || (xA == xC && yA == yC) || (xA == xD && yA == yD)     // A equals B or C or D
                        || (xB == xC && yB == yC) || (xB == xD && yB == yD)                            // B equals C or D
                        || (xC == xD && yC == yD)                                                                // C equals D
                    );
        }
    }

    /**
     * Every kind of event it receives triggers the same re-check, so one instance can be attached
     * to any control that affects validity.
     */
    private class OkListener implements ChangeListener, ActionListener, ItemListener {
        public void stateChanged(ChangeEvent e) {
            this.update();
        }

        public void actionPerformed(ActionEvent e) {
            this.update();
        }

        public void itemStateChanged(ItemEvent e) {
            this.update();
        }

        /**
         * Without a selected tab there is nothing to generate, so the button is disabled.
         * Otherwise the selected panel's own rule decides.
         */
        private void update() {
            // valid selection ?
            if (tabbedPane.getSelectedIndex() > -1) {
                setOkButtonEnabled(((DisablingPanel) tabbedPane.getSelectedComponent()).isValidForImport());
            } else {
                setOkButtonEnabled(false);
            }
        }
    }
}
