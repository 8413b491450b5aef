/*
 * Provides a three-tab dialog that turns a few geometric inputs into arrays of ChargeHorizontale
 * loads: a disc cut into horizontal strips, a ring cut into segments, or a rotated rectangle cut
 * into cells whose density varies linearly. Each tab is a LoadPanel that owns its spinners, paints
 * a live preview, builds the loads, decides whether its inputs are usable, and saves or restores
 * its values through a WizardDataBank. One shared OkListener receives every spinner and tab change
 * and enables the OK button only while the selected panel reports valid input. Once the dialog is
 * disposed, a caller reads getWizardResult, which uses the cancelled flag and the selected tab to
 * choose between an empty DO_NOTHING result and the selected panel's loads marked SAVE. Export and
 * import move the selected tab's values through a data bank tagged with a wizard type and a tab
 * name.
 */
package com.rentatix.gui.wizard;

import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.NullTabPreviewPainter;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.WizardDataBank;
import com.rentatix.metier.objfoxta.ChargeHorizontale;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.GUIFactory.PJLabel;
import com.garralix.LoggedThread;
import com.garralix.Resource;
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
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import static com.rentatix.gui.wizard.AbstractLoadWizard.WizardResult.LoadsImportType.DO_NOTHING;
import static com.rentatix.gui.wizard.AbstractLoadWizard.WizardResult.LoadsImportType.SAVE;
import static com.garralix.GUIFactory.DECIMAL_FORMATTER_00;
import static com.garralix.GUIFactory.createLabel;
import static com.garralix.GUIFactory.createSpinnerNum;
import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public abstract class AbstractLoadWizard extends Wizard {
    private final JPanel mainPanel;
    private final JButton okButton;
    private final JButton cancelButton;
    private final JButton importButton;
    private final JButton exportButton;
    /**
     * Set to true by the Cancel button and by the window close box, and left false by OK.
     * getWizardResult and getDataBank read it after the dialog is gone, so it is the only record
     * of how the dialog was closed.
     */
    private boolean cancelled = false;
    private final JTabbedPane tabbedPane;
    /**
     * A single instance is shared by the tab pane and by every spinner of all three panels, so any
     * edit anywhere re-evaluates the OK button against whichever tab is currently selected.
     */
    private final OkListener okListener;

    protected AbstractLoadWizard(String title) {
        super(title);
        setSize(600, 600);
        setLocationRelativeTo(MainFrame.getMainFrame());
        mainPanel = new JPanel(new BorderLayout(5, 5));
        setContentPane(mainPanel);

        // This must run before the panels are built below, because each panel constructor calls
        // getOkListener() to register it on its spinners; creating it later would hand them null.
        okListener = new OkListener();

        tabbedPane = new JTabbedPane();
        tabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
        // Tab order is a rule here: the trapezoidal panel's background thread repaints only when
        // the selected index is 2, so the trapezoidal panel must stay the third tab.
        tabbedPane.addTab(Resource.getLabel("charge_circulaire"), new CircularLoadPanel());
        tabbedPane.addTab(Resource.getLabel("charge_annulaire"), new AnnularLoadPanel());
        tabbedPane.addTab(Resource.getLabel("charge_trapezoidale"), new TrapezoidalLoadPanel());
        // The listener is attached after the tabs are added, so the selection change that the
        // first addTab makes on an empty pane does not reach update() while okButton is still
        // unassigned.
        tabbedPane.addChangeListener(getOkListener());
        mainPanel.add(tabbedPane, BorderLayout.CENTER);

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        mainPanel.add(buttonsPanel, BorderLayout.SOUTH);

        // Ok
        okButton = GUIFactory.createButton("generer", null, "creer_charge", null);
        okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));

        // Sets the OK button's starting state from the first tab's initial spinner values. It must
        // follow the okButton assignment, since update() calls setOkButtonEnabled on that field.
        okListener.update();
        // OK only closes the dialog; cancelled stays false, so a later getWizardResult builds
        // loads from whatever tab is selected at that moment.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttonsPanel.add(okButton);

        // Cancel
        cancelButton = GUIFactory.createButton("btn_annuler");
        cancelButton.setFont(cancelButton.getFont().deriveFont(Font.BOLD));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Marking the dialog as cancelled before dispose makes getWizardResult return an
                // empty array with DO_NOTHING and getDataBank return an empty bank.
                cancelled = true;
                dispose();
            }
        });
        buttonsPanel.add(cancelButton);

        // spacer between main buttons and import/export
        buttonsPanel.add(Box.createHorizontalStrut(40));
        buttonsPanel.add(new JLabel("-"));
        buttonsPanel.add(Box.createHorizontalStrut(40));

        // Export clipboard
        exportButton = new JButton(Resource.getLabel("exporter_wizard"));
        exportButton.setToolTipText(Resource.getLabel("tip_exporter_assistant"));
        exportButton.setFont(exportButton.getFont().deriveFont(9.0f));
        exportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Exports the selected tab's values with wizardType and currentTab keys; while the
                // dialog is open cancelled is false, so the bank is never the empty one here.
                AbstractLoadWizard.this.getDataBank().copyToClipboard();
                // A short-lived thread shows " ok !" on the button for about one second and then
                // restores the label, so the click handler itself returns at once instead of
                // sleeping.
                new Thread() {
                    public void run() {
                        exportButton.setText(Resource.getLabel("exporter_wizard") + " ok !");
                        try {
                            // An interrupt only shortens the wait; the original label is still
                            // restored afterwards.
                            sleep(1000);
                        } catch (InterruptedException _e) {
                        }
                        exportButton.setText(Resource.getLabel("exporter_wizard"));
                    }
                }.start();
            }
        });
        buttonsPanel.add(exportButton);

        // Import
        importButton = new JButton(Resource.getLabel("importer_wizard"));
        importButton.setToolTipText(Resource.getLabel("tip_importer_assistant"));
        importButton.setFont(importButton.getFont().deriveFont(9.0f));
        importButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Both building the bank and restoring from it can fail; on success the
                    // matching tab is selected and its spinners are filled, which fires their
                    // change listeners and so refreshes the OK state and the preview.
                    AbstractLoadWizard.this.restoreFromDataBank(new WizardDataBank(true));

                    new Thread() {
                        public void run() {
                            importButton.setText(Resource.getLabel("importer_wizard") + " ok !");
                            try {
                                sleep(1000);
                            } catch (InterruptedException _e) {
                            }
                            importButton.setText(Resource.getLabel("importer_wizard"));
                        }
                    }.start();
                } catch (IOException ex) {
                    // An IOException and an InvalidDataBankException end in the same message
                    // dialog and leave the button label unchanged.
                    JOptionPane.showMessageDialog(AbstractLoadWizard.this, Resource.getLabel("impossible_importer_assistant"));
                } catch (WizardDataBank.InvalidDataBankException ex) {
                    JOptionPane.showMessageDialog(AbstractLoadWizard.this, Resource.getLabel("impossible_importer_assistant"));
                }
            }
        });
        buttonsPanel.add(importButton);

        // The default close action is switched off so that the listener below can treat the close
        // box exactly like Cancel, setting cancelled before disposing.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancelled = true;
                dispose();
            }
        });

        setResizable(false);
    }

    /**
     * With no selection or after a cancel, returns a zero-length array rather than null, so
     * callers can always iterate. Otherwise generateLoads runs on each call, building fresh load
     * objects from the current spinner values.
     */
    public WizardResult getWizardResult() {
        if (cancelled || tabbedPane.getSelectedIndex() == -1)
            return new WizardResult(new ChargeHorizontale[0], DO_NOTHING, new WizardDataBank());
        else
            return new WizardResult(((LoadPanel) tabbedPane.getSelectedComponent()).generateLoads(), SAVE, getDataBank());
    }

    /**
     * Returns an empty bank after a cancel or with no tab selected; otherwise the bank holds the
     * type tag, the selected tab's save name and only that tab's spinner values.
     */
    public WizardDataBank getDataBank() {
        if (cancelled || tabbedPane.getSelectedIndex() == -1)
            return new WizardDataBank();
        else {
            WizardDataBank dataBank = new WizardDataBank();
            // restoreFromDataBank rejects any bank whose wizardType is not exactly "load", so this
            // tag and that check must stay in step.
            dataBank.addValue("wizardType", "load");
            // The save name tells restoreFromDataBank which tab to select; the three panels reuse
            // key names such as centerXSpinner, so this tag is what keeps their values apart.
            dataBank.addValue("currentTab", ((LoadPanel) tabbedPane.getSelectedComponent()).getSaveName());
            ((LoadPanel) tabbedPane.getSelectedComponent()).saveIntoDataBank(dataBank);

            return dataBank;
        }
    }

    /**
     * Checks the type tag, selects the tab whose save name equals currentTab, then lets that panel
     * read its own keys. Selecting the tab fires the tab pane's change event, so the OK button is
     * re-evaluated before the values arrive.
     */
    public void restoreFromDataBank(WizardDataBank dataBank) throws WizardDataBank.InvalidDataBankException {
        try {
            // A bank from another wizard type is rejected before any tab is touched, so a mismatch
            // leaves the dialog as it was.
            if (!dataBank.getStringValue("wizardType").equals("load"))
                throw new WizardDataBank.InvalidDataBankException("Invalid data bank supplied (" + dataBank.getStringValue("wizardType") + ")");

            boolean found = false;
            // Linear search over the tabs comparing save names; the first match wins and the loop
            // stops there.
            for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                if (((LoadPanel) tabbedPane.getComponentAt(i)).getSaveName().equals(dataBank.getStringValue("currentTab"))) {
                    tabbedPane.setSelectedIndex(i);
                    found = true;
                    break;
                }
            }

            // Reached only when no tab's save name matched, e.g. a bank saved with currentTab
            // "circular" given to a pane whose tabs use other names.
            if (!found)
                throw new WizardDataBank.InvalidDataBankException("Unknown tab (" + dataBank.getStringValue("currentTab") + ")");

            ((LoadPanel) tabbedPane.getSelectedComponent()).restoreFromDataBank(dataBank);
        } catch (Exception e) {
            // Only InvalidDataBankException is rethrown; any other exception raised by the lookups
            // or by the panel's restore is caught here and not rethrown, so the caller sees a
            // normal return with whatever spinners were already set.
            if (e instanceof WizardDataBank.InvalidDataBankException)
                throw ((WizardDataBank.InvalidDataBankException) e);
        }
    }

    private OkListener getOkListener() {
        return okListener;
    }

    private void setOkButtonEnabled(boolean enabled) {
        okButton.setEnabled(enabled);
    }

    /**
     * Shared layout and contract for the three tabs: a note strip at the top, geometry and mesh
     * grids on the left, and a preview filling the rest. Subclasses fill the grids in their
     * constructors and implement painting, load generation, validity and data bank input and
     * output.
     */
    private abstract class LoadPanel extends JPanel {
        protected final JComponent previewComponent;
        protected final JPanel geometryPanel;
        protected final JPanel meshPanel;
        protected final JLabel noteLabel;

        private LoadPanel() {
            super(new BorderLayout());

            // The left column is held at 200 pixels wide, so the preview in the centre takes all
            // remaining width; the previews' zoom factors are computed from that width.
            JPanel leftPanel = new JPanel(new BorderLayout());
            leftPanel.setMinimumSize(new Dimension(200, 500));
            leftPanel.setPreferredSize(new Dimension(200, 500));
            // Zero rows with two columns makes GridLayout add rows as label and spinner pairs
            // arrive, with 10 pixels between rows.
            geometryPanel = new JPanel(new GridLayout(0, 2, 0, 10));
            geometryPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("geometrie")));
            meshPanel = new JPanel(new GridLayout(0, 2, 0, 10));
            meshPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("maillage")));

            leftPanel.add(geometryPanel, BorderLayout.CENTER);
            leftPanel.add(meshPanel, BorderLayout.SOUTH);

            // The anonymous component clears itself to white on each paint before delegating to
            // paintPreview, so a subclass draws only its shapes and never sees a previous frame.
            previewComponent = new JComponent() {
                @Override
                protected void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setColor(Color.WHITE);
                    g2d.fillRect(0, 0, getWidth(), getHeight());
                    paintPreview(g2d);
                }
            };
            JPanel previewPanel = new JPanel(new GridLayout(1, 1));
            previewPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("apercu")));
            previewPanel.add(previewComponent);

            JPanel notePanel = new JPanel(new GridLayout(1, 1));
            notePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("precisions")));
            noteLabel = new JLabel("");
            noteLabel.setMinimumSize(new Dimension(200, 70));
            notePanel.add(noteLabel);

            add(notePanel, BorderLayout.NORTH);
            add(leftPanel, BorderLayout.WEST);
            add(previewPanel, BorderLayout.CENTER);
        }

        /**
         * Called on each repaint with the component's Graphics2D; implementations set transforms
         * and strokes on it and catch their own exceptions.
         */
        protected abstract void paintPreview(Graphics2D g2d);

        /**
         * Builds the loads from the current spinner values; getWizardResult calls it only for the
         * selected tab.
         */
        protected abstract ChargeHorizontale[] generateLoads();

        /**
         * Decides whether the OK button may be enabled for this tab; OkListener.update calls it
         * after every change.
         */
        protected abstract boolean isValidForImport();

        /**
         * Must be unique among the tabs, since restoreFromDataBank matches the stored currentTab
         * against it.
         */
        protected abstract String getSaveName();

        /**
         * Writes this tab's values under its own keys; the key names must match those read by
         * restoreFromDataBank.
         */
        protected abstract void saveIntoDataBank(WizardDataBank dataBank);

        /**
         * Reads back the keys written by saveIntoDataBank; a missing key or bad state surfaces as
         * one of the declared exceptions.
         */
        protected abstract void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException;
    }

    /**
     * Approximates a disc of given radius by 2N+1 rectangular strips stacked along Y, all with the
     * same density q, centred on the point entered in the three centre spinners.
     */
    private class CircularLoadPanel extends AbstractLoadWizard.LoadPanel {
        private final JSpinner centerXSpinner;
        private final JSpinner centerYSpinner;
        private final JSpinner centerZSpinner;
        private final JSpinner radiusSpinner;
        private final JSpinner nSpinner;
        private final JSpinner qSpinner;

        private CircularLoadPanel() {
            super();

            noteLabel.setText(Resource.getLabel("precisions_circulaire"));

            JLabel centerXLabel = createLabel("x_a", "abscisse_a");
            JLabel centerYLabel = createLabel("y_a", "ordonnee_a");
            JLabel centerZLabel = createLabel("z_a", "cote_a");

            // The centre spinners only notify the OK listener and do not repaint the preview,
            // because the preview always draws the disc around its own origin whatever centre is
            // entered.
            centerXSpinner = createSpinnerNum(0.00, -1000, 1000, 0.5, 10, DECIMAL_FORMATTER_00);
            centerXSpinner.addChangeListener(AbstractLoadWizard.this.getOkListener());
            centerYSpinner = createSpinnerNum(0.00, -1000, 1000, 0.5, 10, DECIMAL_FORMATTER_00);
            centerYSpinner.addChangeListener(AbstractLoadWizard.this.getOkListener());
            centerZSpinner = createSpinnerNum(0.00, -1000, 1000, 0.5, 10, DECIMAL_FORMATTER_00);
            centerZSpinner.addChangeListener(AbstractLoadWizard.this.getOkListener());

            geometryPanel.add(centerXLabel);
            geometryPanel.add(centerXSpinner);
            geometryPanel.add(centerYLabel);
            geometryPanel.add(centerYSpinner);
            geometryPanel.add(centerZLabel);
            geometryPanel.add(centerZSpinner);

            radiusSpinner = createSpinnerNum(0.00, 0.00, 1000, 0.5, 10, DECIMAL_FORMATTER_00);
            radiusSpinner.addChangeListener(AbstractLoadWizard.this.getOkListener());
            nSpinner = createSpinnerNum(10, 0, 1000, 1, 10);
            nSpinner.addChangeListener(AbstractLoadWizard.this.getOkListener());
            qSpinner = createSpinnerNum(0.00, -1E100, +1E100, 10.0, 10, DECIMAL_FORMATTER_00);
            qSpinner.addChangeListener(AbstractLoadWizard.this.getOkListener());

            // Radius, strip count and density change the drawing, so these three spinners trigger
            // a preview repaint in addition to the OK listener.
            ChangeListener changeListener = new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    previewComponent.repaint();
                }
            };
            radiusSpinner.addChangeListener(changeListener);
            nSpinner.addChangeListener(changeListener);
            qSpinner.addChangeListener(changeListener);

            JLabel radiusLabel = createLabel("rayon", "tip_rayon_circular");
            JLabel nLabel = createLabel("n_circular", "tip_n_circular");
            JLabel qLabel = createLabel("charge_q", "tip_densite_charge_symbole_2");

            geometryPanel.add(radiusLabel);
            geometryPanel.add(radiusSpinner);

            meshPanel.add(nLabel);
            meshPanel.add(nSpinner);
            meshPanel.add(qLabel);
            meshPanel.add(qSpinner);

            // Twelve glue cells fill six extra rows, bringing the two-column geometry grid to
            // twenty cells; GridLayout shares height evenly among rows, so the four real rows stay
            // compact instead of stretching over the whole panel.
            for (int i = 0; i < 12; i++)
                geometryPanel.add(Box.createGlue());
        }

        protected String getSaveName() {
            return "circular";
        }

        /**
         * Stores each spinner value under the spinner's field name; nSpinner is stored as an
         * Integer and the others as Doubles, matching the getters used on restore.
         */
        protected void saveIntoDataBank(WizardDataBank dataBank) {
            dataBank.addValue("centerXSpinner", (Double) centerXSpinner.getValue());
            dataBank.addValue("centerYSpinner", (Double) centerYSpinner.getValue());
            dataBank.addValue("centerZSpinner", (Double) centerZSpinner.getValue());
            dataBank.addValue("radiusSpinner", (Double) radiusSpinner.getValue());
            dataBank.addValue("nSpinner", (Integer) nSpinner.getValue());
            dataBank.addValue("qSpinner", (Double) qSpinner.getValue());
        }

        /**
         * Each setValue fires the spinner's change listeners, so restoring also refreshes the OK
         * button state and the preview.
         */
        protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
            centerXSpinner.setValue(dataBank.getDoubleValue("centerXSpinner"));
            centerYSpinner.setValue(dataBank.getDoubleValue("centerYSpinner"));
            centerZSpinner.setValue(dataBank.getDoubleValue("centerZSpinner"));
            radiusSpinner.setValue(dataBank.getDoubleValue("radiusSpinner"));
            nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));
            qSpinner.setValue(dataBank.getDoubleValue("qSpinner"));
        }

        /**
         * Strips are numbered k = 0..2N. Strip k spans Y from y0 − r·cos(kπ/(2N+1)) up to y0 −
         * r·cos((k+1)π/(2N+1)), so together they tile y0 − r to y0 + r with cosine spacing that
         * makes strips thinner near the poles. Its width is 2|X[k]| and its X position is x0 +
         * X[k]. With N = 0 there is one strip: position (x0 − r, y0 − r), width 2r, height r·(1 −
         * cos π) = 2r, the disc's bounding square.
         */
        protected ChargeHorizontale[] generateLoads() {
            double D1 = ((Double) radiusSpinner.getValue()) * 2;

            double x0 = (Double) centerXSpinner.getValue();
            double y0 = (Double) centerYSpinner.getValue();
            double z0 = (Double) centerZSpinner.getValue();

            double q0 = (Double) qSpinner.getValue();
            int N = (Integer) nSpinner.getValue();

            int Nr;
            {
                // Strip count is always odd, 2N + 1, so one strip sits in the middle at index N.
                Nr = 2 * N + 1;
            }
            double[] X = new double[Nr];

            {
                // The middle strip gets half-width r, so its width equals the full diameter; the
                // two loops then fill the strips above and below it outward from the middle.
                X[N] = -D1 / 2.0;
                // The recurrence makes the half-widths of two neighbouring strips add up to the
                // chord of the disc, 2r·sin(kπ/Nr), at their shared boundary. For N = 1 (Nr = 3):
                // X[1] = −r, then X[2] = −(2r·sin(2π/3) − r) ≈ −0.732r, so 0.732r + r ≈ 1.732r,
                // the chord at y = +0.5r.
                for (int i = N + 2; i <= Nr; i++)
                    X[i - 1] = -(D1 * Math.sin(((double) i - 1) * PI / Nr) + X[i - 2]);

                // Mirror image of the loop above, walking downward from the middle; for N = 1 it
                // gives X[0] = −(2r·sin(π/3) − r) ≈ −0.732r, equal to X[2].
                for (int i = 1; i <= N; i++)
                    X[N - i] = -(D1 * Math.sin((N + 1.0 - i) * PI / Nr) + X[N - i + 1]);
            }

            ChargeHorizontale[] loads = new ChargeHorizontale[Nr];
            {
                // Uses 1-based i, so i − 1 is the strip index k from the formulas above; each load
                // gets angle 0, density q0 and the same trailing flag.
                for (int i = 1; i <= Nr; i++) {
                    loads[i - 1] = new ChargeHorizontale(
                            "",
                            new PointXYZ(
                                    x0 + X[i - 1],
                                    y0 - (D1 / 2.0) * Math.cos((i - 1) * PI / Nr),
                                    z0
                            ),
                            2 * abs(X[i - 1]),
                            (D1 / 2.0) * (Math.cos((i - 1) * PI / Nr) - Math.cos(i * PI / Nr)),
                            0,
                            q0,
                            true
                    );
                }
            }

            return loads;
        }

        /**
         * Draws the disc outline, axes and strips scaled so the diameter spans 90 percent of the
         * preview width, then returns to pixel units for the axis arrows and the origin marker.
         */
        protected void paintPreview(Graphics2D g2d) {
            try {
                double radius = (Double) radiusSpinner.getValue();
                if (radius <= 0)
                    radius = 1;

                // Example: a 360-pixel-wide preview with radius 2 gives 360 / 2 / 2 × 0.9 = 81, so
                // the 4-unit diameter covers 324 pixels, 90 percent of the width.
                double zoomFactor = ((double) previewComponent.getWidth()) / radius / 2.0 * 0.9;

                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
                g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
                // Translating to the centre before scaling means model coordinate (0, 0) is the
                // middle of the preview and model units are multiplied by the zoom factor.
                g2d.translate(previewComponent.getWidth() / 2.0, previewComponent.getHeight() / 2.0);
                g2d.scale(zoomFactor, zoomFactor);

                GraphicalRules graphicalRules = new GraphicalRules();
                graphicalRules.put2(GraphicalRules.DoubleKey.ZOOM_FACTOR, zoomFactor);
                g2d.setStroke(new AdaptiveStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[]{0.5f, 0.5f}, 0, graphicalRules));
                g2d.setColor(Color.GRAY);
                if (((Double) radiusSpinner.getValue()) != 0)
                    g2d.draw(new Ellipse2D.Double(-radius, -radius, 2 * radius, 2 * radius));
                g2d.setStroke(new AdaptiveStroke(graphicalRules));
                g2d.draw(new Line2D.Double(-2 * radius, 0, 2 * radius, 0));
                g2d.draw(new Line2D.Double(0, -2 * radius, 0, 2 * radius));

                // Repeats the strip computation from generateLoads with the actual radius; the two
                // copies must stay identical, or the preview would no longer match the generated
                // loads.
                double D1 = ((Double) radiusSpinner.getValue()) * 2;

                int N = (Integer) nSpinner.getValue();

                int Nr;
                {
                    Nr = 2 * N + 1;
                }
                double[] X = new double[Nr];

                {
                    X[N] = -D1 / 2.0;
                    for (int i = N + 2; i <= Nr; i++)
                        X[i - 1] = -(D1 * Math.sin(((double) i - 1) * PI / Nr) + X[i - 2]);

                    for (int i = 1; i <= N; i++)
                        X[N - i] = -(D1 * Math.sin((N + 1.0 - i) * PI / Nr) + X[N - i + 1]);
                }

                {
                    // Each strip is filled in translucent blue and then outlined in black, so
                    // overlapping edges stay visible.
                    for (int i = 0; i < Nr; i++) {
                        Rectangle2D rectangle = new Rectangle2D.Double(
                                X[i],
                                -(D1 / 2.0) * Math.cos(i * PI / Nr),
                                2 * abs(X[i]),
                                (D1 / 2.0) * (Math.cos(i * PI / Nr) - Math.cos((i + 1) * PI / Nr))
                        );

                        g2d.setColor(new Color(0, 0, 255, 70));
                        g2d.fill(rectangle);
                        g2d.setColor(Color.BLACK);
                        g2d.draw(rectangle);
                    }
                }

                // Undoing the zoom leaves only the centre translation, so the arrows below are 30
                // pixels long whatever the disc size.
                g2d.scale(1.0 / zoomFactor, 1.0 / zoomFactor);
                g2d.setStroke(new BasicStroke(2.0f));
                g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
                g2d.setColor(Color.BLACK);
                g2d.draw(new Line2D.Double(0, 0, 30, 0));
                g2d.draw(new Line2D.Double(30, 0, 23, 7));
                g2d.draw(new Line2D.Double(30, 0, 23, -7));
                g2d.draw(new Line2D.Double(0, 0, 0, -30));
                g2d.draw(new Line2D.Double(0, -30, 7, -23));
                g2d.draw(new Line2D.Double(0, -30, -7, -23));
                g2d.drawString("O'", -15.0f, +15.0f);
                g2d.drawString("X", 30.0f, +15.0f);
                g2d.drawString("Y", -15.0f, -30.0f);

                // The red cross marks the model origin, labelled A.
                g2d.setColor(Color.RED);
                g2d.draw(new Line2D.Double(-5, 0, 5, 0));
                g2d.draw(new Line2D.Double(0, -5, 0, 5));
                g2d.drawString("A", 5.0f, -5.0f);

                // The scale was already removed above, so undoing the translation returns the
                // Graphics to its state before this method.
                g2d.translate(-previewComponent.getWidth() / 2.0, -previewComponent.getHeight() / 2.0);
            } catch (Exception e) {
                Common.getLogger().error(e, MainFrame.getMainFrame());
            }
        }

        /**
         * OK needs a strictly positive radius and a non-zero density; the strip count is not
         * checked here.
         */
        protected boolean isValidForImport() {
            return ((Double) radiusSpinner.getValue()) > 0 && ((Double) qSpinner.getValue()) != 0;
        }
    }

    /**
     * Approximates a ring by N rectangular segments of radial thickness e placed along a regular
     * N-gon of radius r around the entered centre, all carrying density q.
     */
    private class AnnularLoadPanel extends AbstractLoadWizard.LoadPanel {
        private final JSpinner centerXSpinner;
        private final JSpinner centerYSpinner;
        private final JSpinner centerZSpinner;
        private final JSpinner radiusSpinner;
        private final JSpinner nSpinner;
        private final JSpinner thicknessSpinner;
        private final JSpinner qSpinner;

        private AnnularLoadPanel() {
            super();

            noteLabel.setText(Resource.getLabel("precisions_annulaire"));

            JLabel centerXLabel = createLabel("x_a", "abscisse_a");
            JLabel centerYLabel = createLabel("y_a", "ordonnee_a");
            JLabel centerZLabel = createLabel("z_a", "cote_a");

            centerXSpinner = createSpinnerNum(0.00, -1000, 1000, 0.5, 10, DECIMAL_FORMATTER_00);
            centerXSpinner.addChangeListener(AbstractLoadWizard.this.getOkListener());
            centerYSpinner = createSpinnerNum(0.00, -1000, 1000, 0.5, 10, DECIMAL_FORMATTER_00);
            centerYSpinner.addChangeListener(AbstractLoadWizard.this.getOkListener());
            centerZSpinner = createSpinnerNum(0.00, -1000, 1000, 0.5, 10, DECIMAL_FORMATTER_00);
            centerZSpinner.addChangeListener(AbstractLoadWizard.this.getOkListener());

            geometryPanel.add(centerXLabel);
            geometryPanel.add(centerXSpinner);
            geometryPanel.add(centerYLabel);
            geometryPanel.add(centerYSpinner);
            geometryPanel.add(centerZLabel);
            geometryPanel.add(centerZSpinner);

            radiusSpinner = createSpinnerNum(0.00, 0.00, 1000, 0.5, 10, DECIMAL_FORMATTER_00);
            radiusSpinner.addChangeListener(AbstractLoadWizard.this.getOkListener());
            // Only radius, count, thickness and density repaint the preview; the centre spinners
            // affect only the OK state, as in the circular panel.
            nSpinner = createSpinnerNum(20, 3, 1000, 1, 10);
            nSpinner.addChangeListener(AbstractLoadWizard.this.getOkListener());
            thicknessSpinner = createSpinnerNum(0.00, 0.00, 1000, 0.5, 10, DECIMAL_FORMATTER_00);
            thicknessSpinner.addChangeListener(AbstractLoadWizard.this.getOkListener());
            qSpinner = createSpinnerNum(0.00, -1E100, +1E100, 10.0, 10, DECIMAL_FORMATTER_00);
            qSpinner.addChangeListener(AbstractLoadWizard.this.getOkListener());

            ChangeListener changeListener = new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    previewComponent.repaint();
                }
            };
            radiusSpinner.addChangeListener(changeListener);
            nSpinner.addChangeListener(changeListener);
            thicknessSpinner.addChangeListener(changeListener);
            qSpinner.addChangeListener(changeListener);

            JLabel radiusLabel = createLabel("rayon", "tip_rayon_annular");
            JLabel nLabel = createLabel("n_annular", "tip_n_annular");
            JLabel thicknessLabel = createLabel("epaisseur", "tip_epaisseur_couronne");
            JLabel qLabel = createLabel("charge_q", "tip_densite_charge_symbole_2");

            geometryPanel.add(radiusLabel);
            geometryPanel.add(radiusSpinner);

            meshPanel.add(nLabel);
            meshPanel.add(nSpinner);

            geometryPanel.add(thicknessLabel);
            geometryPanel.add(thicknessSpinner);

            meshPanel.add(qLabel);
            meshPanel.add(qSpinner);

            // Ten glue cells add five rows to the five real ones, giving the same ten-row geometry
            // grid as the circular panel.
            for (int i = 0; i < 10; i++)
                geometryPanel.add(Box.createGlue());
        }

        protected String getSaveName() {
            return "annular";
        }

        protected void saveIntoDataBank(WizardDataBank dataBank) {
            dataBank.addValue("centerXSpinner", (Double) centerXSpinner.getValue());
            dataBank.addValue("centerYSpinner", (Double) centerYSpinner.getValue());
            dataBank.addValue("centerZSpinner", (Double) centerZSpinner.getValue());
            dataBank.addValue("radiusSpinner", (Double) radiusSpinner.getValue());
            dataBank.addValue("nSpinner", (Integer) nSpinner.getValue());
            dataBank.addValue("thicknessSpinner", (Double) thicknessSpinner.getValue());
            dataBank.addValue("qSpinner", (Double) qSpinner.getValue());
        }

        protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
            centerXSpinner.setValue(dataBank.getDoubleValue("centerXSpinner"));
            centerYSpinner.setValue(dataBank.getDoubleValue("centerYSpinner"));
            centerZSpinner.setValue(dataBank.getDoubleValue("centerZSpinner"));
            radiusSpinner.setValue(dataBank.getDoubleValue("radiusSpinner"));
            nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));
            thicknessSpinner.setValue(dataBank.getDoubleValue("thicknessSpinner"));
            qSpinner.setValue(dataBank.getDoubleValue("qSpinner"));
        }

        /**
         * Segment i runs between polygon vertices at angles 2π(i−1)/N and 2πi/N. Its position is
         * the first vertex moved inward by e/2 along the segment's mid direction (2i−1)π/N, its
         * first size is e, its second is the chord between the two vertices, and its angle is that
         * mid direction in degrees. Example N = 4, r = 1, e = 0.2, i = 1: position (x0 + 0.929, y0
         * − 0.071), size 0.2 by √2 ≈ 1.414, angle 45.
         */
        protected ChargeHorizontale[] generateLoads() {
            double D = ((Double) radiusSpinner.getValue()) * 2;

            double x0 = (Double) centerXSpinner.getValue();
            double y0 = (Double) centerYSpinner.getValue();
            double z0 = (Double) centerZSpinner.getValue();

            double e = (Double) thicknessSpinner.getValue();

            double q0 = (Double) qSpinner.getValue();
            int N = (Integer) nSpinner.getValue();

            ChargeHorizontale[] loads = new ChargeHorizontale[N];
            {
                for (int i = 1; i <= N; i++) {
                    loads[i - 1] = new ChargeHorizontale(
                            "",
                            new PointXYZ(
                                    x0 + (D * Math.cos((i - 1) * 2 * PI / N) - e * Math.cos(((2 * i) - 1) * PI / N)) / 2,
                                    y0 + (D * Math.sin((i - 1) * 2 * PI / N) - e * Math.sin(((2 * i) - 1) * PI / N)) / 2,
                                    z0
                            ),
                            e,
                            (D / 2) * sqrt(
                                    Math.pow(Math.cos(i * 2 * PI / N) - Math.cos((i - 1) * 2 * PI / N), 2) +
                                            Math.pow(Math.sin(i * 2 * PI / N) - Math.sin((i - 1) * 2 * PI / N), 2)
                            ),
                            (((2 * i) - 1) * 180 / (double) N),
                            q0,
                            true
                    );
                }
            }

            return loads;
        }

        /**
         * Draws the dashed circle, axes and one rotated rectangle per segment, scaled so the outer
         * edge of the ring spans 90 percent of the preview width, then switches to pixel units for
         * the arrows and labels.
         */
        protected void paintPreview(Graphics2D g2d) {
            try {
                double radius = (Double) radiusSpinner.getValue();
                if (radius <= 0)
                    radius = 1;

                double thickness = (Double) thicknessSpinner.getValue();

                // Example: width 360, radius 2, thickness 1 gives 360 / 2.5 / 2 × 0.9 = 64.8, so
                // the outer diameter of 5 units covers 324 pixels.
                double zoomFactor = ((double) previewComponent.getWidth()) / (radius + thickness / 2) / 2.0 * 0.9;

                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
                g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
                g2d.translate(previewComponent.getWidth() / 2.0, previewComponent.getHeight() / 2.0);
                g2d.scale(zoomFactor, zoomFactor);

                GraphicalRules graphicalRules = new GraphicalRules();
                graphicalRules.put2(GraphicalRules.DoubleKey.ZOOM_FACTOR, zoomFactor);
                g2d.setStroke(new AdaptiveStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[]{0.5f, 0.5f}, 0, graphicalRules));
                g2d.setColor(Color.GRAY);
                if (((Double) radiusSpinner.getValue()) > 0)
                    g2d.draw(new Ellipse2D.Double(-radius, -radius, 2 * radius, 2 * radius));

                g2d.setStroke(new AdaptiveStroke(graphicalRules));
                g2d.draw(new Line2D.Double(-2.0 * radius * zoomFactor, 0, 2.0 * radius * zoomFactor, 0));
                g2d.draw(new Line2D.Double(0, -2.0 * radius * zoomFactor, 0, 2.0 * radius * zoomFactor));

                // n + 1 points on the circle, starting at (−r, 0); the last repeats the first, so
                // pairs i and i + 1 cover every segment including the closing one.
                int n = (Integer) nSpinner.getValue();
                Point2D[] intersectionPoints = new Point2D[n + 1];
                for (int i = 0; i <= n; i++) {
                    intersectionPoints[i] = new Point2D.Double(
                            -radius * Math.cos(((double) i / (double) n) * PI * 2.0),
                            +radius * Math.sin(((double) i / (double) n) * PI * 2.0)
                    );
                }
                if (((Double) radiusSpinner.getValue()) > 0 && (Double) thicknessSpinner.getValue() > 0) {
                    for (int i = 0; i < n; i++) {
                        Point2D midPoint = new Point2D.Double(
                                (intersectionPoints[i].getX() + intersectionPoints[i + 1].getX()) / 2.0,
                                (intersectionPoints[i].getY() + intersectionPoints[i + 1].getY()) / 2.0
                        );
                        // The rectangle is centred on its own origin, with the chord as width and
                        // the thickness as height, so a rotation of π more or less draws the same
                        // shape; this is why atan's range of −π/2 to π/2 is enough below.
                        double localWidth = intersectionPoints[i].distance(intersectionPoints[i + 1]);
                        Rectangle2D rectangle = new Rectangle2D.Double(
                                -localWidth / 2.0,
                                -thickness / 2.0,
                                localWidth,
                                thickness
                        );

                        // Moves the origin to the negated midpoint, turns the frame so the chord
                        // side lies along the circle, draws, then undoes the rotation before the
                        // translation so the next segment starts from the same frame.
                        g2d.translate(-midPoint.getX(), -midPoint.getY());
                        g2d.rotate(Math.atan(midPoint.getY() / midPoint.getX()) + PI / 2.0);

                        g2d.setColor(new Color(0, 0, 255, 70));
                        g2d.fill(rectangle);
                        g2d.setColor(Color.BLACK);
                        g2d.draw(rectangle);

                        g2d.rotate(-Math.atan(midPoint.getY() / midPoint.getX()) - PI / 2.0);
                        g2d.translate(midPoint.getX(), midPoint.getY());
                    }
                }

                // From here the frame is in pixels at the preview centre, so the arrows and
                // letters keep a fixed screen size.
                g2d.scale(1.0 / zoomFactor, 1.0 / zoomFactor);
                g2d.setStroke(new BasicStroke(2.0f));
                g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
                g2d.setColor(Color.BLACK);
                g2d.draw(new Line2D.Double(0, 0, 30, 0));
                g2d.draw(new Line2D.Double(30, 0, 23, 7));
                g2d.draw(new Line2D.Double(30, 0, 23, -7));
                g2d.draw(new Line2D.Double(0, 0, 0, -30));
                g2d.draw(new Line2D.Double(0, -30, 7, -23));
                g2d.draw(new Line2D.Double(0, -30, -7, -23));
                g2d.drawString("O'", -15.0f, +15.0f);
                g2d.drawString("X", 30.0f, +15.0f);
                g2d.drawString("Y", -15.0f, -30.0f);

                g2d.setColor(Color.RED);
                g2d.draw(new Line2D.Double(-5, 0, 5, 0));
                g2d.draw(new Line2D.Double(0, -5, 0, 5));
                g2d.drawString("A", 5.0f, -5.0f);

                g2d.translate(-previewComponent.getWidth() / 2.0, -previewComponent.getHeight() / 2.0);
            } catch (Exception e) {
                Common.getLogger().error(e, MainFrame.getMainFrame());
            }
        }

        /**
         * OK needs a positive radius, a positive thickness and a non-zero density.
         */
        protected boolean isValidForImport() {
            return ((Double) radiusSpinner.getValue()) > 0 && ((Double) thicknessSpinner.getValue()) > 0 && ((Double) qSpinner.getValue()) != 0;
        }
    }

    /**
     * Meshes a rectangle of length Lx and width Ly, turned by an orientation in degrees about its
     * first corner, into Nx by Ny cells whose densities follow a plane through the corner
     * densities q1, q2 and q3; the fourth corner value is derived and shown read-only.
     */
    private class TrapezoidalLoadPanel extends AbstractLoadWizard.LoadPanel {
        private final JSpinner centerXSpinner;
        private final JSpinner centerYSpinner;
        private final JSpinner centerZSpinner;
        private final JSpinner lXSpinner;
        private final JSpinner lYSpinner;
        private final JSpinner nXSpinner;
        private final JSpinner nYSpinner;
        private final JSpinner orientationSpinner;
        private final JSpinner q1Spinner;
        private final JSpinner q2Spinner;
        private final JSpinner q3Spinner;

        private TrapezoidalLoadPanel() {
            super();

            noteLabel.setText(Resource.getLabel("precisions_trapezoidal"));

            JLabel centerXLabel = createLabel("x_a", "abscisse_a");
            JLabel centerYLabel = createLabel("y_a", "ordonnee_a");
            JLabel centerZLabel = createLabel("z_a", "cote_a");

            centerXSpinner = createSpinnerNum(0.00, -1000, 1000, 0.5, 10, DECIMAL_FORMATTER_00);
            centerXSpinner.addChangeListener(AbstractLoadWizard.this.getOkListener());
            centerYSpinner = createSpinnerNum(0.00, -1000, 1000, 0.5, 10, DECIMAL_FORMATTER_00);
            centerYSpinner.addChangeListener(AbstractLoadWizard.this.getOkListener());
            centerZSpinner = createSpinnerNum(0.00, -1000, 1000, 0.5, 10, DECIMAL_FORMATTER_00);
            centerZSpinner.addChangeListener(AbstractLoadWizard.this.getOkListener());

            geometryPanel.add(centerXLabel);
            geometryPanel.add(centerXSpinner);
            geometryPanel.add(centerYLabel);
            geometryPanel.add(centerYSpinner);
            geometryPanel.add(centerZLabel);
            geometryPanel.add(centerZSpinner);

            lXSpinner = createSpinnerNum(0.00, 0.00, 1000, 0.5, 10, DECIMAL_FORMATTER_00);
            lXSpinner.addChangeListener(AbstractLoadWizard.this.getOkListener());
            lYSpinner = createSpinnerNum(0.00, 0.00, 1000, 0.5, 10, DECIMAL_FORMATTER_00);
            lYSpinner.addChangeListener(AbstractLoadWizard.this.getOkListener());

            nXSpinner = createSpinnerNum(10, 2, 1000, 1, 10);
            nXSpinner.addChangeListener(AbstractLoadWizard.this.getOkListener());
            nYSpinner = createSpinnerNum(10, 2, 1000, 1, 10);
            nYSpinner.addChangeListener(AbstractLoadWizard.this.getOkListener());

            orientationSpinner = createSpinnerNum(0.00, -360, 360, 1.0, 10, DECIMAL_FORMATTER_00);
            orientationSpinner.addChangeListener(AbstractLoadWizard.this.getOkListener());

            q1Spinner = createSpinnerNum(0.00, -1E100, +1E100, 10.0, 10, DECIMAL_FORMATTER_00);
            q1Spinner.addChangeListener(AbstractLoadWizard.this.getOkListener());
            q2Spinner = createSpinnerNum(0.00, -1E100, +1E100, 10.0, 10, DECIMAL_FORMATTER_00);
            q2Spinner.addChangeListener(AbstractLoadWizard.this.getOkListener());
            q3Spinner = createSpinnerNum(0.00, -1E100, +1E100, 10.0, 10, DECIMAL_FORMATTER_00);
            q3Spinner.addChangeListener(AbstractLoadWizard.this.getOkListener());

            // Every spinner repaints the preview here, and meshPanel is repainted too because it
            // holds the label that shows the derived fourth density.
            ChangeListener changeListener = new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    previewComponent.repaint();
                    geometryPanel.repaint();
                    meshPanel.repaint();
                }
            };
            centerXSpinner.addChangeListener(changeListener);
            centerYSpinner.addChangeListener(changeListener);
            centerZSpinner.addChangeListener(changeListener);
            lXSpinner.addChangeListener(changeListener);
            lYSpinner.addChangeListener(changeListener);
            nXSpinner.addChangeListener(changeListener);
            nYSpinner.addChangeListener(changeListener);
            orientationSpinner.addChangeListener(changeListener);
            q1Spinner.addChangeListener(changeListener);
            q2Spinner.addChangeListener(changeListener);
            q3Spinner.addChangeListener(changeListener);

            JLabel lXLabel = createLabel("longueur", "tip_longueur_charge_symbole_2");
            JLabel lYLabel = createLabel("largeur", "tip_largeur_charge_symbole_2");

            JLabel nXLabel = createLabel("nb_subdivisions_nx", "tip_nx");
            JLabel nYLabel = createLabel("nb_subdivisions_ny", "tip_ny");

            JLabel orientationLabel = createLabel("orientation", "tip_orientation");

            JLabel q1Label = createLabel("densite_q1", "tip_densite_q1");
            JLabel q2Label = createLabel("densite_q2", "tip_densite_q2");
            JLabel q3Label = createLabel("densite_q3", "tip_densite_q3");
            JLabel q4Label = createLabel("densite_q4", "tip_densite_q4");

            geometryPanel.add(lXLabel);
            geometryPanel.add(lXSpinner);
            geometryPanel.add(lYLabel);
            geometryPanel.add(lYSpinner);

            meshPanel.add(nXLabel);
            meshPanel.add(nXSpinner);
            meshPanel.add(nYLabel);
            meshPanel.add(nYSpinner);

            geometryPanel.add(orientationLabel);
            geometryPanel.add(orientationSpinner);

            meshPanel.add(q1Label);
            meshPanel.add(q1Spinner);
            meshPanel.add(q2Label);
            meshPanel.add(q2Spinner);
            meshPanel.add(q3Label);
            meshPanel.add(q3Spinner);
            meshPanel.add(q4Label);
            // The fourth density is q2 − q1 + q3, the value that keeps the four corners on one
            // plane; for example q1 = 0, q2 = 10, q3 = 20 shows 30. A formatting failure shows
            // "#".
            meshPanel.add(new PJLabel(new ReadOnlyLabelModel() {
                public String getText() {
                    double q1 = (Double) q1Spinner.getValue();
                    double q2 = (Double) q2Spinner.getValue();
                    double q3 = (Double) q3Spinner.getValue();

                    try {
                        return DECIMAL_FORMATTER_00.valueToString((q2 - q1) + q3);
                    } catch (ParseException e) {
                        return "#";
                    }
                }
            }, 4));

            // periodically repaints the preview while this tab is shown, until the wizard is closed
            new LoggedThread() {
                public void run2() {
                    try {
                        boolean hasBeenVisible = false;
                        // The constructor runs before the dialog is shown, so hasBeenVisible keeps
                        // the loop alive until the first time the dialog is visible; the loop ends
                        // at the first check after it has been hidden.
                        while (true) {
                            sleep(200);
                            if (AbstractLoadWizard.this.isVisible()) {
                                hasBeenVisible = true;
                                // Index 2 is this panel's position in the tab pane, fixed by the
                                // addTab order in the outer constructor.
                                if (tabbedPane.getSelectedIndex() == 2)
                                    previewComponent.repaint();
                            } else if (hasBeenVisible)
                                break;
                        }
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }.start();
        }

        protected String getSaveName() {
            return "trapezoidal";
        }

        /**
         * Integer values are stored for the two subdivision counts and Doubles for everything
         * else, matching the getters used in restoreFromDataBank.
         */
        protected void saveIntoDataBank(WizardDataBank dataBank) {
            dataBank.addValue("centerXSpinner", (Double) centerXSpinner.getValue());
            dataBank.addValue("centerYSpinner", (Double) centerYSpinner.getValue());
            dataBank.addValue("centerZSpinner", (Double) centerZSpinner.getValue());
            dataBank.addValue("lXSpinner", (Double) lXSpinner.getValue());
            dataBank.addValue("lYSpinner", (Double) lYSpinner.getValue());
            dataBank.addValue("nXSpinner", (Integer) nXSpinner.getValue());
            dataBank.addValue("nYSpinner", (Integer) nYSpinner.getValue());
            dataBank.addValue("orientationSpinner", (Double) orientationSpinner.getValue());
            dataBank.addValue("q1Spinner", (Double) q1Spinner.getValue());
            dataBank.addValue("q2Spinner", (Double) q2Spinner.getValue());
            dataBank.addValue("q3Spinner", (Double) q3Spinner.getValue());
        }

        protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
            centerXSpinner.setValue(dataBank.getDoubleValue("centerXSpinner"));
            centerYSpinner.setValue(dataBank.getDoubleValue("centerYSpinner"));
            centerZSpinner.setValue(dataBank.getDoubleValue("centerZSpinner"));
            lXSpinner.setValue(dataBank.getDoubleValue("lXSpinner"));
            lYSpinner.setValue(dataBank.getDoubleValue("lYSpinner"));
            nXSpinner.setValue(dataBank.getIntegerValue("nXSpinner"));
            nYSpinner.setValue(dataBank.getIntegerValue("nYSpinner"));
            orientationSpinner.setValue(dataBank.getDoubleValue("orientationSpinner"));
            q1Spinner.setValue(dataBank.getDoubleValue("q1Spinner"));
            q2Spinner.setValue(dataBank.getDoubleValue("q2Spinner"));
            q3Spinner.setValue(dataBank.getDoubleValue("q3Spinner"));
        }

        /**
         * Each cell becomes one load whose position is the cell's first corner in global
         * coordinates, whose sizes are Lx/Nx and Ly/Ny, whose angle is the orientation in degrees,
         * and whose density is the plane evaluated at the cell centre.
         */
        protected ChargeHorizontale[] generateLoads() {
            double theta = (Double) orientationSpinner.getValue() / 180 * PI;

            double Lx = (Double) lXSpinner.getValue();
            double Ly = (Double) lYSpinner.getValue();

            int Nx = (Integer) nXSpinner.getValue();
            int Ny = (Integer) nYSpinner.getValue();

            double q1 = (Double) q1Spinner.getValue();
            double q2 = (Double) q2Spinner.getValue();
            double q3 = (Double) q3Spinner.getValue();

            double x0 = (Double) centerXSpinner.getValue();
            double y0 = (Double) centerYSpinner.getValue();
            double z0 = (Double) centerZSpinner.getValue();

            // a, b and c define q(x, y) = a·x + b·y + c in global coordinates, solved so that q is
            // q1 at (x0, y0), q3 at the corner Lx along the rotated x axis and q2 at the corner Ly
            // along the rotated y axis. Example θ = 0, origin at (0, 0), Lx = 4, Ly = 2, q1 = 0,
            // q2 = 10, q3 = 20: a = 5, b = 5, c = 0, so q(4, 0) = 20 and q(0, 2) = 10. Lx or Ly
            // equal to zero divides by zero, a case isValidForImport keeps away from OK.
            double a = (-Ly * (q1 - q3) * cos(theta) + Lx * (q1 - q2) * sin(theta)) / (Lx * Ly);
            double b = (-Lx * (q1 - q2) * cos(theta) - Ly * (q1 - q3) * sin(theta)) / (Lx * Ly);
            double c = ((Lx * (q1 - q2) * y0 + Ly * (q1 - q3) * x0) * cos(theta) - (Lx * (q1 - q2) * x0 - Ly * (q1 - q3) * y0) * sin(theta) + Lx * Ly * q1) / (Lx * Ly);

            // Cells are stored with j varying fastest at index (i − 1)·Ny + j − 1; with Nx = 3 and
            // Ny = 2, cell i = 2, j = 1 lands at index 2.
            ChargeHorizontale[] loads = new ChargeHorizontale[Nx * Ny];
            for (int i = 1; i <= Nx; i++) {
                for (int j = 1; j <= Ny; j++) {
                    // Positions use i − 1 and j − 1, the cell's corner, while the density uses i −
                    // 0.5 and j − 0.5, the cell's centre. With the example above and Nx = Ny = 2,
                    // cell i = 1, j = 1 has corner (0, 0) and density 5·1 + 5·0.5 = 7.5, and cell
                    // i = 2, j = 2 has corner (2, 1) and density 5·3 + 5·1.5 = 22.5.
                    loads[(i - 1) * Ny + j - 1] = new ChargeHorizontale(
                            "",
                            new PointXYZ(
                                    x0 + ((Lx / Nx) * (i - 1) * cos(theta)) - ((Ly / Ny) * (j - 1) * sin(theta)),
                                    y0 + ((Lx / Nx) * (i - 1) * sin(theta)) + ((Ly / Ny) * (j - 1) * cos(theta)),
                                    z0
                            ),
                            (Lx / Nx),
                            (Ly / Ny),
                            theta / PI * 180,
                            a * (x0 + ((Lx / Nx) * (i - 0.5) * cos(theta)) - ((Ly / Ny) * (j - 0.5) * sin(theta))) +
                                    b * (y0 + ((Lx / Nx) * (i - 0.5) * sin(theta)) + ((Ly / Ny) * (j - 0.5) * cos(theta))) +
                                    c,
                            true
                    );
                }
            }

            return loads;
        }

        /**
         * Centres the turned rectangle in the preview, shades each cell by its interpolated
         * density, draws the mesh, corner markers and dimension arrows in the rectangle's own
         * frame, records where labels belong, then undoes every transform and writes the labels
         * upright.
         */
        protected void paintPreview(Graphics2D g2d) {
            try {
                double theta = (Double) orientationSpinner.getValue() / 180 * PI;

                double Lx = (Double) lXSpinner.getValue();
                double Ly = (Double) lYSpinner.getValue();

                int Nx = (Integer) nXSpinner.getValue();
                int Ny = (Integer) nYSpinner.getValue();

                // Each factor fits the axis-aligned bounding box of the turned rectangle into
                // 0.8333 of that preview side, and the smaller one is kept. Example: a 300 by 300
                // preview with Lx = 4, Ly = 2, θ = 0 gives 62.5 and 125, so zoom 62.5 and the
                // rectangle spans 250 of the 300 pixels.
                double zoomFactorX = ((double) previewComponent.getWidth()) / (abs(Lx * cos(theta)) + abs(Ly * sin(theta))) * 0.8333;
                double zoomFactorY = ((double) previewComponent.getHeight()) / (abs(Lx * sin(theta)) + abs(Ly * cos(theta))) * 0.8333;

                double zoomFactor = Math.min(zoomFactorX, zoomFactorY);
                // With both sizes zero the divisions give NaN or infinity, which would break every
                // later transform, so a fixed zoom of 1000 is used instead.
                if (Double.isNaN(zoomFactor) || Double.isInfinite(zoomFactor))
                    zoomFactor = 1000.0;

                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
                g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
                g2d.translate(previewComponent.getWidth() / 2.0, previewComponent.getHeight() / 2.0);
                g2d.scale(zoomFactor, zoomFactor);
                // Together with the following rotation, this places the rectangle's centre, local
                // point (Lx/2, −Ly/2), exactly at the preview centre. The rotation by −θ turns
                // positive orientations counter-clockwise on screen.
                g2d.translate((-Lx / 2) * cos(theta) + (Ly / 2) * sin(theta), Lx / 2 * sin(theta) + (Ly / 2) * cos(theta));
                g2d.rotate(-theta);

                GraphicalRules graphicalRules = new GraphicalRules();
                graphicalRules.put2(GraphicalRules.DoubleKey.ZOOM_FACTOR, zoomFactor);
                // The rectangle extends to negative y, which is upward on screen, so local +y of
                // the load grid points up in the preview.
                Rectangle2D rectangle = new Rectangle2D.Double(0, -Ly, Lx, Ly);

                g2d.setStroke(new AdaptiveStroke(graphicalRules));
                double q1 = (Double) q1Spinner.getValue();
                double q2 = (Double) q2Spinner.getValue();
                double q3 = (Double) q3Spinner.getValue();
                // Same derived fourth density as in the read-only label.
                double q4 = q2 - q1 + q3;

                double max = Tools.max(new double[]{q1, q2, q3, q4});
                double min = Tools.min(new double[]{q1, q2, q3, q4});
                // Each corner density is normalised to 0..1 between the smallest and largest of
                // the four; for q1 = 0, q2 = 10, q3 = 20, q4 = 30 the factors are 0, 1/3, 2/3 and
                // 1.
                double colorFactor1 = (q1 - min) / (max - min);
                double colorFactor2 = (q2 - min) / (max - min);
                double colorFactor3 = (q3 - min) / (max - min);
                double colorFactor4 = (q4 - min) / (max - min);
                // When all four densities are equal the divisions above are 0/0, so every factor
                // is forced to 0 and the cells are drawn fully transparent.
                if (min == max) {
                    colorFactor4 = 0;
                    colorFactor3 = 0;
                    colorFactor2 = 0;
                    colorFactor1 = 0;
                }

                // Cells are drawn only when both sizes are positive, the same condition used for
                // the mesh lines and corner labels below.
                if (Lx * Ly > 0)
                    for (int i = 0; i < Nx; i++)
                        for (int j = 0; j < Ny; j++) {
                            double cux = (i + 0.5) / Nx;
                            double cuy = (j + 0.5) / Ny;
                            // Bilinear blend of the corner factors at the cell centre: factor 1 at
                            // the first corner, 3 along x, 2 along y and 4 at the opposite corner,
                            // matching where generateLoads places q1, q3, q2 and q4.
                            double alphaFactor = (1 - cuy) * ((1 - cux) * colorFactor1 + cux * colorFactor3) + cuy * ((1 - cux) * colorFactor2 + cux * colorFactor4);
                            Rectangle2D cell = new Rectangle2D.Double((i / (double) Nx) * Lx, -((j + 1.0) / (double) Ny) * Ly, Lx / (double) Nx, Ly / (double) Ny);
                            g2d.setColor(new Color(0.0f, 0.0f, 1.0f, (float) alphaFactor));
                            g2d.fill(cell);
                        }

                g2d.setColor(Color.GRAY);
                g2d.draw(rectangle);
                // zoomFactor is zero when the preview has no width yet, as before the first
                // layout; that branch draws a fixed cross instead of scaling by zero.
                if (zoomFactor != 0) {
                    g2d.draw(new Line2D.Double(-10 * zoomFactor, 0, 10 * zoomFactor, 0));
                    g2d.draw(new Line2D.Double(0, -10 * zoomFactor, 0, 10 * zoomFactor));
                } else {
                    g2d.draw(new Line2D.Double(-10, 0, 10, 0));
                    g2d.draw(new Line2D.Double(0, -10, 0, 10));
                }

                // Interior mesh lines only: loops start at 1 and stop before Nx or Ny, since the
                // outer border is already drawn as the rectangle.
                g2d.setStroke(new AdaptiveStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[]{0.05f, 0.05f}, 0, graphicalRules));
                for (int i = 1; i < Nx; i++) {
                    double x = (i / (double) Nx) * Lx, y_1 = 0, y_2 = -Ly;
                    if (Lx * Ly > 0)
                        g2d.draw(new Line2D.Double(x, y_1, x, y_2));
                }
                for (int i = 1; i < Ny; i++) {
                    double y = (i / (double) Ny) * Ly, x_1 = 0, x_2 = Lx;
                    if (Lx * Ly > 0)
                        g2d.draw(new Line2D.Double(x_1, -y, x_2, -y));
                }

                // Lengths below are divided by the zoom factor so the arrows stay about 30 pixels
                // long on screen whatever the rectangle size.
                AdaptiveStroke boldStroke = new AdaptiveStroke(2.0f, graphicalRules);
                g2d.setStroke(boldStroke);
                g2d.setColor(Color.BLACK);
                double length = 30;
                g2d.draw(new Line2D.Double(0, 0, length / zoomFactor, 0));
                g2d.draw(new Line2D.Double(length / zoomFactor, 0, length / zoomFactor - 7.0 / zoomFactor, 7.0 / zoomFactor));
                g2d.draw(new Line2D.Double(length / zoomFactor, 0, length / zoomFactor - 7.0 / zoomFactor, -7.0 / zoomFactor));
                g2d.draw(new Line2D.Double(0, 0, 0, -length / zoomFactor));
                g2d.draw(new Line2D.Double(0, -length / zoomFactor, 7.0 / zoomFactor, -length / zoomFactor + 7.0 / zoomFactor));
                g2d.draw(new Line2D.Double(0, -length / zoomFactor, -7.0 / zoomFactor, -length / zoomFactor + 7.0 / zoomFactor));

                // Label anchors are mapped through the current transform now, while the turned,
                // scaled frame is active, so the text can be drawn later after the transforms are
                // undone and stay upright.
                Point2D oPoint = new Point2D.Double(-15.0 / zoomFactor, 15.0 / zoomFactor);
                g2d.getTransform().transform(oPoint, oPoint);
                Point2D xPoint = new Point2D.Double(length / zoomFactor, 15.0 / zoomFactor);
                g2d.getTransform().transform(xPoint, xPoint);
                Point2D yPoint = new Point2D.Double(-15.0 / zoomFactor, -length / zoomFactor);
                g2d.getTransform().transform(yPoint, yPoint);

                g2d.setColor(Color.RED);
                g2d.draw(new Line2D.Double(-7.0 / zoomFactor, 0, 7.0 / zoomFactor, 0));
                g2d.draw(new Line2D.Double(0, -7.0 / zoomFactor, 0, 7.0 / zoomFactor));
                // Red crosses mark the three other corners, matching the B, C and D labels drawn
                // later.
                if (Lx * Ly > 0) {
                    g2d.draw(new Line2D.Double(-7.0 / zoomFactor + Lx, 0, 7.0 / zoomFactor + Lx, 0));
                    g2d.draw(new Line2D.Double(Lx, -7.0 / zoomFactor, Lx, 7.0 / zoomFactor));
                    g2d.draw(new Line2D.Double(-7.0 / zoomFactor, -Ly, 7.0 / zoomFactor, -Ly));
                    g2d.draw(new Line2D.Double(0, -7.0 / zoomFactor - Ly, 0, 7.0 / zoomFactor - Ly));
                    g2d.draw(new Line2D.Double(-7.0 / zoomFactor + Lx, -Ly, 7.0 / zoomFactor + Lx, -Ly));
                    g2d.draw(new Line2D.Double(Lx, -7.0 / zoomFactor - Ly, Lx, 7.0 / zoomFactor - Ly));
                }

                Point2D aPoint = new Point2D.Double(7.0 / zoomFactor, -7.0 / zoomFactor);
                g2d.getTransform().transform(aPoint, aPoint);
                Point2D bPoint = new Point2D.Double(-15.0 / zoomFactor + Lx, -7.0 / zoomFactor);
                g2d.getTransform().transform(bPoint, bPoint);
                Point2D cPoint = new Point2D.Double(-15.0 / zoomFactor + Lx, 15.0 / zoomFactor - Ly);
                g2d.getTransform().transform(cPoint, cPoint);
                Point2D dPoint = new Point2D.Double(7.0 / zoomFactor, 15.0 / zoomFactor - Ly);
                g2d.getTransform().transform(dPoint, dPoint);

                g2d.setColor(new Color(0, 185, 46));
                // Green dimension arrows along the bottom and left edges: a solid centre part,
                // dashed outer parts, and arrowheads at one fifth and four fifths of each side.
                if (Lx * Ly > 0) {
                    AdaptiveStroke hyphenStroke = new AdaptiveStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[]{5.0f / (float) zoomFactor, 5.0f / (float) zoomFactor}, 0, graphicalRules);

                    g2d.draw(new Line2D.Double(Lx * 7 / 20, 10.0 / zoomFactor, Lx * 13 / 20, 10.0 / zoomFactor));
                    g2d.setStroke(hyphenStroke);
                    g2d.draw(new Line2D.Double(Lx / 5, 10.0 / zoomFactor, Lx * 7 / 20, 10.0 / zoomFactor));
                    g2d.draw(new Line2D.Double(Lx * 13 / 20, 10.0 / zoomFactor, Lx * 4 / 5, 10.0 / zoomFactor));

                    g2d.setStroke(boldStroke);
                    g2d.draw(new Line2D.Double(Lx / 5, 10.0 / zoomFactor, Lx / 5 + 7.0 / zoomFactor, 17.0 / zoomFactor));
                    g2d.draw(new Line2D.Double(Lx / 5, 10.0 / zoomFactor, Lx / 5 + 7.0 / zoomFactor, 3.0 / zoomFactor));
                    g2d.draw(new Line2D.Double(Lx * 4 / 5, 10.0 / zoomFactor, Lx * 4 / 5 - 7.0 / zoomFactor, 17.0 / zoomFactor));
                    g2d.draw(new Line2D.Double(Lx * 4 / 5, 10.0 / zoomFactor, Lx * 4 / 5 - 7.0 / zoomFactor, 3.0 / zoomFactor));

                    g2d.draw(new Line2D.Double(-10.0 / zoomFactor, -Ly * 7 / 20, -10.0 / zoomFactor, -Ly * 13 / 20));
                    g2d.setStroke(hyphenStroke);
                    g2d.draw(new Line2D.Double(-10.0 / zoomFactor, -Ly / 5, -10.0 / zoomFactor, -Ly * 7 / 20));
                    g2d.draw(new Line2D.Double(-10.0 / zoomFactor, -Ly * 13 / 20, -10.0 / zoomFactor, -Ly * 4 / 5));

                    g2d.setStroke(boldStroke);
                    g2d.draw(new Line2D.Double(-10.0 / zoomFactor, -Ly / 5, -17.0 / zoomFactor, -Ly / 5 - 7.0 / zoomFactor));
                    g2d.draw(new Line2D.Double(-10.0 / zoomFactor, -Ly / 5, -3.0 / zoomFactor, -Ly / 5 - 7.0 / zoomFactor));
                    g2d.draw(new Line2D.Double(-10.0 / zoomFactor, -Ly * 4 / 5, -17.0 / zoomFactor, -Ly * 4 / 5 + 7.0 / zoomFactor));
                    g2d.draw(new Line2D.Double(-10.0 / zoomFactor, -Ly * 4 / 5, -3.0 / zoomFactor, -Ly * 4 / 5 + 7.0 / zoomFactor));
                }

                Point2D lengthPoint = new Point2D.Double(Lx / 2.0, 25.0 / zoomFactor);
                g2d.getTransform().transform(lengthPoint, lengthPoint);
                Point2D widthPoint = new Point2D.Double(-30.0 / zoomFactor, -Ly / 2.0);
                g2d.getTransform().transform(widthPoint, widthPoint);

                // Undoes the four setup steps in reverse order, the rotation first and the centre
                // translation last, so the strings below are drawn in the Graphics' original
                // frame.
                g2d.rotate(theta);
                g2d.translate((Lx / 2) * cos(theta) - (Ly / 2) * sin(theta), -Lx / 2 * sin(theta) - (Ly / 2) * cos(theta));
                g2d.scale(1.0 / zoomFactor, 1.0 / zoomFactor);
                g2d.translate(-previewComponent.getWidth() / 2.0, -previewComponent.getHeight() / 2.0);

                g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
                g2d.setColor(Color.BLACK);
                g2d.drawString("O'", (float) (oPoint.getX()), (float) (oPoint.getY()));
                g2d.drawString("X", (float) (xPoint.getX()), (float) (xPoint.getY()));
                g2d.drawString("Y", (float) (yPoint.getX()), (float) (yPoint.getY()));

                g2d.setColor(Color.RED);
                g2d.drawString("A", (float) (aPoint.getX()), (float) (aPoint.getY()));
                if (Lx * Ly > 0) {
                    g2d.drawString("B", (float) (bPoint.getX()), (float) (bPoint.getY()));
                    g2d.drawString("C", (float) (cPoint.getX()), (float) (cPoint.getY()));
                    g2d.drawString("D", (float) (dPoint.getX()), (float) (dPoint.getY()));
                }

                g2d.setFont(g2d.getFont().deriveFont(16.0f));
                g2d.setColor(new Color(0, 185, 46));
                if (Lx * Ly > 0) {
                    g2d.drawString("Lx", (float) (lengthPoint.getX()), (float) (lengthPoint.getY()));
                    g2d.drawString("Ly", (float) (widthPoint.getX()), (float) (widthPoint.getY()));
                }
            } catch (Exception e) {
                Common.getLogger().error(e, MainFrame.getMainFrame());
            }
        }

        /**
         * OK needs both sizes strictly positive and at least one of the three entered densities
         * non-zero; q4 is not checked separately since it follows from the other three.
         */
        protected boolean isValidForImport() {
            return ((Double) lXSpinner.getValue()) > 0 && ((Double) lYSpinner.getValue()) > 0 &&
                    (((Double) q1Spinner.getValue()) != 0 || ((Double) q2Spinner.getValue()) != 0 || ((Double) q3Spinner.getValue()) != 0);
        }
    }

    /**
     * Holds what the dialog produced: the load array, whether the caller should store it, and the
     * data bank describing the inputs. The constructor keeps the array it is given, and getLoads
     * returns that same array.
     */
    public static class WizardResult {
        private final ChargeHorizontale[] loads;
        private final LoadsImportType loadsImportType;
        private final WizardDataBank dataBank;

        protected WizardResult(ChargeHorizontale[] loads, LoadsImportType loadsImportType, WizardDataBank dataBank) {
            this.loads = loads;
            this.loadsImportType = loadsImportType;
            this.dataBank = dataBank;
        }

        public ChargeHorizontale[] getLoads() {
            return loads;
        }

        public LoadsImportType getLoadsImportType() {
            return loadsImportType;
        }

        public WizardDataBank getDataBank() {
            return dataBank;
        }

        /**
         * DO_NOTHING goes with an empty array after a cancel or with no tab selected; SAVE goes
         * with the loads built by the selected tab.
         */
        public enum LoadsImportType {
            DO_NOTHING, SAVE
        }
    }

    /**
     * Implements three listener interfaces so the same object can be attached to spinners, buttons
     * or item sources; every event, whatever its type, simply re-runs update.
     */
    private class OkListener implements ChangeListener, ActionListener, ItemListener {
        public void stateChanged(ChangeEvent e) {
            update();
        }

        public void actionPerformed(ActionEvent e) {
            update();
        }

        public void itemStateChanged(ItemEvent e) {
            update();
        }

        /**
         * Asks the currently selected panel, not the panel that fired the event, so switching tabs
         * immediately applies the new tab's rule; with no tab selected OK is disabled.
         */
        private void update() {
            if (tabbedPane.getSelectedIndex() > -1)
                setOkButtonEnabled(((LoadPanel) tabbedPane.getSelectedComponent()).isValidForImport());
            else
                setOkButtonEnabled(false);
        }
    }
}
