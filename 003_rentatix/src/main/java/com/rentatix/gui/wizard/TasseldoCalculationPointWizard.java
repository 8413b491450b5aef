/*
 * Builds a dialog in which the user lays out calculation points along a segment, on a circle, over
 * a rectangle, over a disc or over a free quadrangle, with one tab per shape. Each tab is a
 * CalculationPointPanel subclass that holds its own spinners, draws a schematic preview and can
 * turn its values into a CalculationPoint array. One shared OkListener is notified by every
 * spinner and by tab switches. It enables okButton only while the selected tab reports valid
 * input. After the dialog is disposed, callers read getWizardResult, which uses the cancelled flag
 * and the selected tab. Export and import move the same tab state through a WizardDataBank, via
 * getDataBank and restoreFromDataBank.
 */
package com.rentatix.gui.wizard;

import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.NullTabPreviewPainter;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.metier.WizardDataBank;
import com.rentatix.metier.objfoxta.CalculationPoint;
import com.garralix.Common;
import com.garralix.GUIFactory;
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
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The panel instances live inside tabbedPane, and this outer class reaches them only through
 * getSelectedComponent or getComponentAt, cast to CalculationPointPanel. Every tab added must
 * therefore extend that inner class.
 */
public class TasseldoCalculationPointWizard extends Wizard {
    /**
     * Becomes the content pane. The tabs sit in its centre and the button row in its south area.
     */
    private JPanel mainPanel;
    private final JButton okButton;
    private final JButton cancelButton;
    private final JButton importButton;
    private final JButton exportButton;
    /**
     * Set to true only by the cancel button and by the window-closing handler. okButton disposes
     * without touching it. getWizardResult and getDataBank both test it first, so a cancelled
     * dialog always yields an empty result.
     */
    private boolean cancelled = false;

    /**
     * The order of the tabs fixes their indices: 0 segment, 1 circle, 2 rectangle, 3 disc, 4
     * quadrangle. The rectangle and quadrangle repaint threads compare the selected index against
     * 2 and 4, so reordering the tabs means changing those literals too.
     */
    private final JTabbedPane tabbedPane;
    /**
     * A single instance is shared by the tab pane and every spinner of every tab, so any edit
     * anywhere re-evaluates the selected tab.
     */
    private final OkListener okListener;

    
    
    /**
     * Passes -1, which gives the plain addition title with no group suffix.
     */
    public TasseldoCalculationPointWizard() {
        this(-1);
    }
    /**
     * Available modes :
     * index == -1 (or another value < 0) : GROUP ADDITION MODE
     * 0 <= index <= n : GIVEN GROUP MODIFICATION MODE
     */
    public TasseldoCalculationPointWizard(int producibleSetIndex) {
        // The suffix is added only for an index of 0 or more, and it shows the index plus one. For
        // example, index 0 reads as group 1 and index 4 as group 5, while -1 or -7 give the bare
        // title.
        super(Resource.getLabel("assistant_points_calcul_tasseldo")+(producibleSetIndex > -1 ? " - "+Resource.getLabel("modification_groupe")+(producibleSetIndex + 1) : ""));

        // The size is fixed at 600 by 600 and the dialog is made non-resizable at the end of the
        // constructor. The rectangle and quadrangle previews fit themselves to whatever size the
        // preview component gets inside that.
        setSize(600, 600);
        setLocationRelativeTo(MainFrame.getMainFrame());
        mainPanel = new JPanel(new BorderLayout(5,5));
        setContentPane(mainPanel);

        // This must be created before the tabs below. Each panel constructor calls getOkListener()
        // while registering its spinners, and before this assignment that call would return null.
        okListener = new OkListener();

        tabbedPane = new JTabbedPane();
        tabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
        // Each panel is fully built here, spinners and listeners included. The rectangle and
        // quadrangle constructors also start their background repaint threads at this point.
        tabbedPane.addTab(Resource.getLabel("segment"), new SegmentCalculationPointPanel());
        tabbedPane.addTab(Resource.getLabel("cercle"), new CircleCalculationPointPanel());
        tabbedPane.addTab(Resource.getLabel("rectangle"), new RectangleCalculationPointPanel());
        tabbedPane.addTab(Resource.getLabel("disque"), new DiscCalculationPointPanel());
        tabbedPane.addTab(Resource.getLabel("quadrilatere"), new QuadrangleCalculationPointPanel());
        // Switching tabs changes which panel's isValidForImport decides okButton's state. Without
        // this listener the button would keep the state of the previously shown tab.
        tabbedPane.addChangeListener(getOkListener());

        mainPanel.add(tabbedPane, BorderLayout.CENTER);

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        mainPanel.add(buttonsPanel, BorderLayout.SOUTH);

        // Its only action is dispose(). The points are not produced here but later, when the
        // caller asks for getWizardResult, with cancelled still false.
        okButton = new JButton(Resource.getLabel("generer"));
        okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
        // This call has to come after okButton exists, because update ends in setOkButtonEnabled,
        // which uses that field. With the initial segment tab, A and B both start at the spinners'
        // initial value, so isValidForImport is false and the button starts disabled.
        okListener.update();
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttonsPanel.add(okButton);

        // Marks the run as cancelled before closing, so getWizardResult returns an empty
        // DO_NOTHING result whatever the tabs contain.
        cancelButton = new JButton(Resource.getLabel("btn_annuler"));
        cancelButton.setFont(cancelButton.getFont().deriveFont(Font.BOLD));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelled = true;
                dispose();
            }
        });
        buttonsPanel.add(cancelButton);

        // Struts and a dash label separate the generate and cancel pair from the smaller export
        // and import buttons.
        buttonsPanel.add(Box.createHorizontalStrut(40));
        buttonsPanel.add(new JLabel("-"));
        buttonsPanel.add(Box.createHorizontalStrut(40));
        // The export and import buttons use a 9-point font, which keeps them visually secondary to
        // the bold main buttons.
        exportButton = new JButton(Resource.getLabel("exporter_wizard"));
        exportButton.setToolTipText(Resource.getLabel("tip_exporter_assistant"));
        exportButton.setFont(exportButton.getFont().deriveFont(9f));
        exportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Builds a snapshot of the selected tab through getDataBank and calls
                // copyToClipboard on it. The caption is then changed briefly to confirm the
                // action.
                getDataBank().copyToClipboard();
                // A short-lived thread appends " ok !" to the caption, sleeps one second and then
                // restores the plain label. An interrupt only shortens the wait, and the caption
                // is reset either way.
                new Thread() {
                    public void run() {
                        exportButton.setText(Resource.getLabel("exporter_wizard")+" ok !");
                        try { sleep(1000); } catch (InterruptedException ignored) { }
                        exportButton.setText(Resource.getLabel("exporter_wizard"));
                    }
                }.start();
            }
        });
        buttonsPanel.add(exportButton);

        importButton = new JButton(Resource.getLabel("importer_wizard"));
        importButton.setToolTipText(Resource.getLabel("tip_importer_assistant"));
        importButton.setFont(importButton.getFont().deriveFont(9f));
        importButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // restoreFromDataBank declares only InvalidDataBankException as a checked
                    // exception. The IOException branch below can therefore only be reached from
                    // the WizardDataBank(true) constructor itself.
                    restoreFromDataBank(new WizardDataBank(true));

                    // The confirmation flash runs only when restoreFromDataBank returns normally.
                    // Exceptions it swallows internally still end up here, so the flash appears in
                    // that case as well.
                    new Thread() {
                        public void run() {
                            importButton.setText(Resource.getLabel("importer_wizard")+" ok !");
                            try { sleep(1000); } catch (InterruptedException ignored) { }
                            importButton.setText(Resource.getLabel("importer_wizard"));
                        }
                    }.start();
                } catch (IOException ex) {
                    // Both failure kinds show the same message and leave the dialog open with
                    // whatever state the restore had already applied.
                    JOptionPane.showMessageDialog(TasseldoCalculationPointWizard.this, Resource.getLabel("impossible_importer_assistant"));
                } catch (WizardDataBank.InvalidDataBankException ex) {
                    JOptionPane.showMessageDialog(TasseldoCalculationPointWizard.this, Resource.getLabel("impossible_importer_assistant"));
                }
            }
        });
        buttonsPanel.add(importButton);

        // Closing from the title bar is routed through the window listener below. That listener
        // sets cancelled before disposing, so closing the window counts exactly like pressing
        // cancel.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancelled = true;
                dispose();
            }
        });


        setResizable(false);
    }



    /**
     * Validity is not rechecked here. It is enforced only through okButton being disabled while
     * the selected tab's isValidForImport is false. A selected index of -1 means no tab is
     * selected, and it is handled like a cancellation.
     */
    public WizardResult getWizardResult() {
        if (cancelled || tabbedPane.getSelectedIndex() == -1) {
            // The empty result is a zero-length array, the DO_NOTHING type and a fresh empty bank,
            // never null. Callers can therefore iterate without a null check.
            return new WizardResult(new CalculationPoint[0], WizardResult.CalculationPointsImportType.DO_NOTHING, new WizardDataBank());
        }

        // The points come from whichever tab was showing when the dialog closed; the other tabs'
        // values are ignored. The same state is also captured through getDataBank so the caller
        // can store it with the points.
        return new WizardResult(((CalculationPointPanel)tabbedPane.getSelectedComponent()).generateCalculationPoints(),
                WizardResult.CalculationPointsImportType.SAVE, getDataBank());
    }

    /**
     * Writes two header keys and then lets the selected panel add its own keys. The segment,
     * circle, rectangle, disc and quadrangle panels all reuse names such as aXSpinner and
     * nSpinner, so the currentTab value is what tells a later restore which panel's keys these
     * are.
     */
    public WizardDataBank getDataBank() {
        if (cancelled || tabbedPane.getSelectedIndex() == -1) {
            return new WizardDataBank();
        }

        WizardDataBank dataBank = new WizardDataBank();
        dataBank.addValue("wizardType", "calculationPoint");
        dataBank.addValue("currentTab", ((CalculationPointPanel)tabbedPane.getSelectedComponent()).getSaveName());
        ((CalculationPointPanel)tabbedPane.getSelectedComponent()).saveIntoDataBank(dataBank);
        return dataBank;
    }

    /**
     * Restores in three steps. It checks wizardType, selects the tab whose getSaveName equals
     * currentTab, and only then lets that panel read its keys. The order matters because the
     * panel's own keys are meaningful only for the matching tab.
     */
    public void restoreFromDataBank(WizardDataBank dataBank) throws WizardDataBank.InvalidDataBankException {
        try {
            // A bank produced by another kind of wizard carries a different wizardType and is
            // rejected before any tab is changed.
            if (!dataBank.getStringValue("wizardType").equals("calculationPoint")) {
                throw new WizardDataBank.InvalidDataBankException("Invalid data bank supplied (" + dataBank.getStringValue("wizardType") + ")");
            }

            boolean found = false;
            // The search compares currentTab against each tab's save name, "segment", "circle",
            // "rectangle", "disc" or "quadrangle", and stops at the first match. Save names
            // therefore have to stay distinct.
            for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                if (((CalculationPointPanel)tabbedPane.getComponentAt(i)).getSaveName().equals(dataBank.getStringValue("currentTab"))) {
                    // Selecting the tab fires tabbedPane's change listener, which re-evaluates
                    // okButton before the panel's values are loaded. The later setValue calls on
                    // the spinners re-evaluate it again.
                    tabbedPane.setSelectedIndex(i);
                    found = true;
                    break;
                }
            }

            if (!found) {
                throw new WizardDataBank.InvalidDataBankException("Unknown tab (" + dataBank.getStringValue("currentTab") + ")");
            }

            ((CalculationPointPanel)tabbedPane.getSelectedComponent()).restoreFromDataBank(dataBank);
        } catch (Exception e) {
            if (e instanceof WizardDataBank.InvalidDataBankException) {
                throw ((WizardDataBank.InvalidDataBankException)e);
            }
        }
    }
    
    
    
    /**
     * Shared frame for every shape tab. On the left is a 200-pixel column with geometry fields in
     * its centre and mesh fields at its bottom. On the right is a titled preview. Subclass
     * constructors call super() first and then fill geometryPanel and meshPanel with
     * label-and-spinner pairs.
     */
    private abstract class CalculationPointPanel extends JPanel {
        protected final JComponent previewComponent;
        /**
         * Both panels use a two-column grid with any number of rows and 10-pixel vertical gaps, so
         * components must be added in label-then-field pairs. GridLayout gives every row the same
         * height, which is why subclasses append glue cells: they raise the row count and keep
         * each field row short.
         */
        protected final JPanel geometryPanel, meshPanel;

        private CalculationPointPanel() {
            super(new BorderLayout());

            JPanel leftPanel = new JPanel(new BorderLayout());
            // Setting both the minimum and the preferred width keeps the left column at 200
            // pixels. BorderLayout's west region would otherwise size it from the spinners' own
            // widths.
            leftPanel.setMinimumSize(new Dimension(200, 500));
            leftPanel.setPreferredSize(new Dimension(200, 500));

            geometryPanel = new JPanel(new GridLayout(0, 2, 0, 10));
            geometryPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("geometrie")));
            meshPanel = new JPanel(new GridLayout(0, 2, 0, 10));
            meshPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("maillage")));

            leftPanel.add(geometryPanel, BorderLayout.CENTER);
            leftPanel.add(meshPanel, BorderLayout.SOUTH);

            // Clears its whole area to white and then hands the same Graphics2D to the subclass's
            // paintPreview. Any transform a subclass leaves on it is applied to whatever draws
            // afterwards with that Graphics object.
            previewComponent = new JComponent() {
                @Override
                protected void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    Graphics2D g2d = (Graphics2D)g;
                    g2d.setColor(Color.WHITE);
                    g2d.fillRect(0, 0, getWidth(), getHeight());
                    CalculationPointPanel.this.paintPreview(g2d);
                }
            };
            JPanel previewPanel = new JPanel(new GridLayout(1, 1));
            previewPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("apercu")));
            previewPanel.add(previewComponent);

            add(leftPanel, BorderLayout.WEST);
            add(previewPanel, BorderLayout.CENTER);

        }


        /**
         * Receives the preview's graphics after the white fill. The circle, disc, rectangle and
         * quadrangle versions size their drawing from previewComponent's width and height.
         */
        protected abstract void paintPreview(Graphics2D g2d);


        /**
         * Called by getWizardResult only for the selected tab. It reads the spinners at that
         * moment and returns a new array of new CalculationPoint objects.
         */
        protected abstract CalculationPoint[] generateCalculationPoints();
        /**
         * Decides okButton's enabled state through OkListener.update each time any spinner or the
         * tab selection changes.
         */
        protected abstract boolean isValidForImport();

        /**
         * Stored under currentTab by getDataBank and matched by restoreFromDataBank to find the
         * tab to select.
         */
        protected abstract String getSaveName();
        protected abstract void saveIntoDataBank(WizardDataBank dataBank);
        /**
         * Reads back exactly the keys written by the matching saveIntoDataBank. A missing key can
         * surface as ReferenceNotFoundException, which the outer restoreFromDataBank swallows.
         */
        protected abstract void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException;
    }




    // ======================================================================================================
    // ======================================================================================================
    // ============================================ SEGMENT =================================================
    // ======================================================================================================
    // ======================================================================================================

    
    private class SegmentCalculationPointPanel extends CalculationPointPanel {
        /**
         * Coordinates of the two endpoints A and B. The spinners hold Double values, which
         * generateCalculationPoints casts directly.
         */
        private final JSpinner aXSpinner, aYSpinner, aZSpinner;
        private final JSpinner bXSpinner, bYSpinner, bZSpinner;
        /**
         * The number of points, endpoints included, held as an Integer.
         */
        private final JSpinner nSpinner;

        private SegmentCalculationPointPanel() {
            super();

            // The segment needs six coordinate fields, so the inherited geometryPanel is switched
            // to a two-row grid holding one titled sub-panel for A and one for B. Each sub-panel
            // then uses the usual two-column pair layout.
            JPanel geometryPanel1 = new JPanel(new GridLayout(0, 2, 0, 10));
            geometryPanel1.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("geometrie_1")));
            JPanel geometryPanel2 = new JPanel(new GridLayout(0, 2, 0, 10));
            geometryPanel2.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("geometrie_2")));
            geometryPanel.setLayout(new GridLayout(2, 1));
            geometryPanel.add(geometryPanel1);
            geometryPanel.add(geometryPanel2);

            JLabel aXLabel = new JLabel(Resource.getLabel("xa"));
            JLabel aYLabel = new JLabel(Resource.getLabel("ya"));
            JLabel aZLabel = new JLabel(Resource.getLabel("za"));
            aXSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            aXSpinner.addChangeListener(getOkListener());
            aYSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            aYSpinner.addChangeListener(getOkListener());
            aZSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            aZSpinner.addChangeListener(getOkListener());
            geometryPanel1.add(aXLabel);
            geometryPanel1.add(aXSpinner);
            geometryPanel1.add(aYLabel);
            geometryPanel1.add(aYSpinner);
            geometryPanel1.add(aZLabel);
            geometryPanel1.add(aZSpinner);

            bXSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            bXSpinner.addChangeListener(getOkListener());
            bYSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            bYSpinner.addChangeListener(getOkListener());
            bZSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            bZSpinner.addChangeListener(getOkListener());

            // This spinner holds an Integer, unlike the coordinate spinners, which hold Doubles.
            // saveIntoDataBank and generateCalculationPoints rely on that when they cast.
            nSpinner = GUIFactory.createSpinnerNum(10, 2, 1000, 1, 10);
            nSpinner.addChangeListener(getOkListener());

            // Only B's spinners and nSpinner trigger a repaint. The preview draws A and B at fixed
            // positions whatever their coordinates, so of all the values only the point count
            // actually changes the drawing.
            ChangeListener changeListener = new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    previewComponent.repaint();
                }
            };
            bXSpinner.addChangeListener(changeListener);
            bYSpinner.addChangeListener(changeListener);
            bZSpinner.addChangeListener(changeListener);
            nSpinner.addChangeListener(changeListener);

            JLabel xBLabel = new JLabel(Resource.getLabel("xb"));
            JLabel yBLabel = new JLabel(Resource.getLabel("yb"));
            JLabel zBLabel = new JLabel(Resource.getLabel("zb"));
            JLabel nLabel = new JLabel(Resource.getLabel("n_points"));
            geometryPanel2.add(xBLabel);
            geometryPanel2.add(bXSpinner);
            geometryPanel2.add(yBLabel);
            geometryPanel2.add(bYSpinner);
            geometryPanel2.add(zBLabel);
            geometryPanel2.add(bZSpinner);
            meshPanel.add(nLabel);
            meshPanel.add(nSpinner);

            // Six glue cells per sub-panel make the grid six rows high, with three field pairs
            // plus three empty rows, so the spinners keep a compact height.
            for (int i = 0; i < 6; i++) {
                geometryPanel1.add(Box.createGlue());
                geometryPanel2.add(Box.createGlue());
            }
        }

        
        protected String getSaveName() {
            return "segment";
        }

        /**
         * The coordinates are stored as doubles and the count as an int, matching the
         * getDoubleValue and getIntegerValue reads in restoreFromDataBank.
         */
        protected void saveIntoDataBank(WizardDataBank dataBank) {
            dataBank.addValue("aXSpinner", ((Double) aXSpinner.getValue()).doubleValue());
            dataBank.addValue("aYSpinner", ((Double) aYSpinner.getValue()).doubleValue());
            dataBank.addValue("aZSpinner", ((Double)aZSpinner.getValue()).doubleValue());
            dataBank.addValue("bXSpinner", ((Double)bXSpinner.getValue()).doubleValue());
            dataBank.addValue("bYSpinner", ((Double)bYSpinner.getValue()).doubleValue());
            dataBank.addValue("bZSpinner", ((Double)bZSpinner.getValue()).doubleValue());
            dataBank.addValue("nSpinner", ((Integer)nSpinner.getValue()).intValue());
        }

        protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
            aXSpinner.setValue(dataBank.getDoubleValue("aXSpinner"));
            aYSpinner.setValue(dataBank.getDoubleValue("aYSpinner"));
            aZSpinner.setValue(dataBank.getDoubleValue("aZSpinner"));
            bXSpinner.setValue(dataBank.getDoubleValue("bXSpinner"));
            bYSpinner.setValue(dataBank.getDoubleValue("bYSpinner"));
            bZSpinner.setValue(dataBank.getDoubleValue("bZSpinner"));
            nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));
        }

        /**
         * Interpolates linearly from A to B with factor i/(n-1), so both endpoints are included
         * and the points are evenly spaced. For example, A=(0,0,0), B=(10,0,4) and n=3 give
         * factors 0, 0.5 and 1, which produce (0,0,0), (5,0,2) and (10,0,4). With n=1 the factor
         * would be 0/0, which is NaN.
         */
        protected CalculationPoint[] generateCalculationPoints() {
            double xA = (Double) aXSpinner.getValue();
            double yA = (Double) aYSpinner.getValue();
            double zA = (Double) aZSpinner.getValue();
            double xB = (Double) bXSpinner.getValue();
            double yB = (Double) bYSpinner.getValue();
            double zB = (Double) bZSpinner.getValue();
            int n = (Integer) nSpinner.getValue();

            CalculationPoint[] calculationPoints = new CalculationPoint[n];
            for (int i = 0; i < n; i++) {
                // The cast to double before dividing matters. Integer division would make every
                // factor 0 except the last, which would be 1, and the points would pile up on A.
                double factor = (double) i / (n - 1);
                calculationPoints[i] = new CalculationPoint();
                calculationPoints[i].setCoordinates(xA * (1 - factor) + xB * factor,
                                                    yA * (1 - factor) + yB * factor,
                                                    zA * (1 - factor) + zB * factor);
            }

            return calculationPoints;
        }

        /**
         * Draws a fixed schematic rather than the real coordinates. A sits at one tenth of the
         * width and height and B at 60% of the width and 80% of the height. getWidth and getHeight
         * here are those of this whole tab panel, not of previewComponent.
         */
        protected void paintPreview(Graphics2D g2d) {
            try {
                Point2D a = new Point2D.Double(getWidth() / 10d, getHeight() / 10d);
                Point2D b = new Point2D.Double(getWidth() * 0.6d, getHeight() * 0.8d);

                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
                g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

                // A gray dashed guide line, 5 pixels on and 5 off, runs between the two fixed
                // anchor points.
                g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1, new float[]{5, 5}, 0));
                g2d.setColor(Color.GRAY);
                g2d.draw(new Line2D.Double(a, b));

                g2d.setStroke(new BasicStroke());
                g2d.setColor(Color.BLACK);
                int n = (Integer) nSpinner.getValue();
                // Only the interior points get black crosses, because i runs from 1 to n-2. The
                // two endpoints are drawn afterwards as thicker red crosses labelled A and B. With
                // n=10 that makes 8 black crosses.
                for (int i = 1; i < n - 1; i++) {
                    double factor = (double) i / (n - 1);
                    Point2D point = new Point2D.Double(a.getX() * (1 - factor) + b.getX() * factor, a.getY() * (1 - factor) + b.getY() * factor);
                    g2d.draw(new Line2D.Double(point.getX() - 5, point.getY(), point.getX() + 5, point.getY()));
                    g2d.draw(new Line2D.Double(point.getX(), point.getY() - 5, point.getX(), point.getY() + 5));
                }

                g2d.setColor(Color.RED);
                g2d.drawString("A", (float) a.getX() + 5, (float) a.getY() - 5);
                g2d.drawString("B", (float) b.getX() + 5, (float) b.getY() - 5);
                g2d.setStroke(new BasicStroke(2));
                g2d.draw(new Line2D.Double(a.getX() - 5, a.getY(), a.getX() + 5, a.getY()));
                g2d.draw(new Line2D.Double(a.getX(), a.getY() - 5, a.getX(), a.getY() + 5));
                g2d.draw(new Line2D.Double(b.getX() - 5, b.getY(), b.getX() + 5, b.getY()));
                g2d.draw(new Line2D.Double(b.getX(), b.getY() - 5, b.getX(), b.getY() + 5));
            } catch (Exception ignored) { }
        }

        /**
         * Valid as soon as A and B differ in at least one of the three coordinates, so a
         * zero-length segment keeps okButton disabled.
         */
        protected boolean isValidForImport() {
            double xA = (Double) aXSpinner.getValue();
            double yA = (Double) aYSpinner.getValue();
            double zA = (Double) aZSpinner.getValue();
            double xB = (Double) bXSpinner.getValue();
            double yB = (Double) bYSpinner.getValue();
            double zB = (Double) bZSpinner.getValue();
            return !(xA == xB && yA == yB && zA == zB);
        }
    }


    
    
    
    
    // ======================================================================================================
    // ======================================================================================================
    // ============================================ CIRCLE ==================================================
    // ======================================================================================================
    // ======================================================================================================
    
    
    private class CircleCalculationPointPanel extends CalculationPointPanel {
        /**
         * Centre A of the circle. Its z is used unchanged for every generated point, so the circle
         * always lies in a horizontal plane.
         */
        private final JSpinner aXSpinner, aYSpinner, aZSpinner;
        private final JSpinner radiusSpinner;
        private final JSpinner nSpinner;




        private CircleCalculationPointPanel() {
            super();

            JLabel aXLabel = new JLabel(Resource.getLabel("xa"));
            JLabel aYLabel = new JLabel(Resource.getLabel("ya"));
            JLabel aZLabel = new JLabel(Resource.getLabel("za"));
            aXSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            aXSpinner.addChangeListener(getOkListener());
            aYSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            aYSpinner.addChangeListener(getOkListener());
            aZSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            aZSpinner.addChangeListener(getOkListener());
            geometryPanel.add(aXLabel);
            geometryPanel.add(aXSpinner);
            geometryPanel.add(aYLabel);
            geometryPanel.add(aYSpinner);
            geometryPanel.add(aZLabel);
            geometryPanel.add(aZSpinner);

            // A radius of 0 is allowed as input, but isValidForImport rejects it and the preview
            // then skips the circle.
            radiusSpinner = GUIFactory.createSpinnerNum(0, 0, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            radiusSpinner.addChangeListener(getOkListener());

            nSpinner = GUIFactory.createSpinnerNum(10, 2, 1000, 1, 10);
            nSpinner.addChangeListener(getOkListener());

            // Only the radius and the count trigger a repaint, because the preview always centres
            // the circle on the drawing and never uses A's coordinates.
            ChangeListener changeListener = new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    previewComponent.repaint();
                }
            };
            radiusSpinner.addChangeListener(changeListener);
            nSpinner.addChangeListener(changeListener);

            JLabel radiusLabel = new JLabel(Resource.getLabel("rayon"));
            JLabel nLabel = new JLabel(Resource.getLabel("n_points"));
            geometryPanel.add(radiusLabel);
            geometryPanel.add(radiusSpinner);
            meshPanel.add(nLabel);
            meshPanel.add(nSpinner);

            // Eighteen glue cells follow the four field pairs, giving thirteen rows of equal
            // height so the fields stay compact at the top.
            for (int i = 0; i < 18; i++) {
                geometryPanel.add(Box.createGlue());
            }

        }

        
        protected String getSaveName() {
            return "circle";
        }

        protected void saveIntoDataBank(WizardDataBank dataBank) {
            dataBank.addValue("aXSpinner", ((Double) aXSpinner.getValue()).doubleValue());
            dataBank.addValue("aYSpinner", ((Double) aYSpinner.getValue()).doubleValue());
            dataBank.addValue("aZSpinner", ((Double)aZSpinner.getValue()).doubleValue());
            dataBank.addValue("radiusSpinner", ((Double)radiusSpinner.getValue()).doubleValue());
            dataBank.addValue("nSpinner", ((Integer)nSpinner.getValue()).intValue());
        }

        protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
            aXSpinner.setValue(dataBank.getDoubleValue("aXSpinner"));
            aYSpinner.setValue(dataBank.getDoubleValue("aYSpinner"));
            aZSpinner.setValue(dataBank.getDoubleValue("aZSpinner"));
            radiusSpinner.setValue(dataBank.getDoubleValue("radiusSpinner"));
            nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));
        }

        /**
         * Places n points evenly on the circle, starting at angle 0 and stepping by 2π/n. Dividing
         * by n rather than n-1 avoids a duplicate point at 2π. For example, A=(1,1,0), radius 2
         * and n=4 give (3,1), (1,3), (-1,1) and (1,-1), all at z 0, up to cosine rounding.
         */
        protected CalculationPoint[] generateCalculationPoints() {
            double radius = (Double) radiusSpinner.getValue();
            double xA = (Double) aXSpinner.getValue();
            double yA = (Double) aYSpinner.getValue();
            double zA = (Double) aZSpinner.getValue();
            int n = (Integer) nSpinner.getValue();

            CalculationPoint[] calculationPoints = new CalculationPoint[n];
            for (int i = 0; i < n; i++) {
                calculationPoints[i] = new CalculationPoint();
                double angle = ((double) i / (double) n) * Math.PI * 2;
                calculationPoints[i].setCoordinates(xA + radius * Math.cos(angle), yA + radius * Math.sin(angle), zA);
            }

            return calculationPoints;
        }

        /**
         * Centres the drawing in previewComponent and scales world units so the circle's diameter
         * takes 90% of the width. For example, a width of 300 and a radius of 10 give a zoom of
         * 300/10/2·0.9 = 13.5 pixels per unit, so the circle is drawn 270 pixels wide.
         */
        protected void paintPreview(Graphics2D g2d) {
            try {
                double radius = (Double) radiusSpinner.getValue();
                // A radius of 0 would make the zoom divide by zero. A radius of 1 is used for
                // scaling instead, while the circle and its points are then skipped by checking
                // the spinner's real value.
                if (radius <= 0) {
                    radius = 1d;
                }
                double zoomFactor = ((double) previewComponent.getWidth() / radius / 2d) * 0.9d;
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
                g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

                // The translation is applied before the scale, so the world origin (the centre A)
                // lands in the middle of the component. After the scale, all coordinates below are
                // in world units.
                g2d.translate(((double) previewComponent.getWidth() / 2d), ((double) previewComponent.getHeight() / 2d));
                g2d.scale(zoomFactor, zoomFactor);

                GraphicalRules graphicalRules = new GraphicalRules();
                graphicalRules.put2(GraphicalRules.DoubleKey.ZOOM_FACTOR, zoomFactor);

                g2d.setStroke(new AdaptiveStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1, new float[]{0.5f, 0.5f}, 0, graphicalRules));
                g2d.setColor(Color.GRAY);
                if ((Double) radiusSpinner.getValue() > 0) {
                    g2d.draw(new Ellipse2D.Double(-radius, -radius, 2d * radius, 2d * radius));
                }
                g2d.setStroke(new AdaptiveStroke(graphicalRules));
                // The axis half-length is 2·radius·zoomFactor world units, which is far beyond the
                // circle. For example, a radius of 10 at zoom 13.5 gives ±270 units against a
                // circle of only 10, so the lines cross the whole preview.
                g2d.draw(new Line2D.Double(-2d * radius * zoomFactor, 0, 2d * radius * zoomFactor, 0));
                g2d.draw(new Line2D.Double(0, -2d * radius * zoomFactor, 0, 2d * radius * zoomFactor));

                g2d.setColor(Color.BLACK);
                int n = (Integer) nSpinner.getValue();

                if ((Double) radiusSpinner.getValue() > 0) {
                    for (int i = 0; i < n; i++) {
                        double angle = ((double) i / (double) n) * Math.PI * 2;
                        Point2D point = new Point2D.Double(radius * Math.cos(angle), radius * Math.sin(angle));
                        // Dividing by zoomFactor turns 5 pixels into world units, so every cross
                        // keeps a 10-pixel span whatever the radius.
                        g2d.draw(new Line2D.Double(point.getX() - (5 / zoomFactor), point.getY(), point.getX() + (5 / zoomFactor), point.getY()));
                        g2d.draw(new Line2D.Double(point.getX(), point.getY() - (5 / zoomFactor), point.getX(), point.getY() + (5 / zoomFactor)));
                    }
                }

                // Undoing the scale returns to pixel units around the centre. The axis arrows, 30
                // pixels long, and the letters keep a fixed size however large the circle is.
                g2d.scale(1 / zoomFactor, 1 / zoomFactor);
                g2d.setStroke(new BasicStroke(2));
                g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));

                g2d.setColor(Color.BLACK);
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
                g2d.draw(new Line2D.Double(-5, 0, 5, 0));
                g2d.draw(new Line2D.Double(0, -5, 0, 5));
                g2d.drawString("A", 5, -5);

                // Undoes the centring translation, which together with the earlier unscale hands
                // the graphics back without those two transforms.
                g2d.translate(-((double) previewComponent.getWidth() / 2d), -((double) previewComponent.getHeight() / 2d));

            } catch (Exception e) {
                // Failures are logged against this wizard, not ignored silently as in the segment,
                // rectangle and quadrangle previews.
                Common.getLogger().error(e, TasseldoCalculationPointWizard.this);
            }
        }

        /**
         * Any positive radius is accepted, and the point count needs no check here.
         */
        protected boolean isValidForImport() {
            return (Double) radiusSpinner.getValue() > 0;
        }
    }


    

    // ======================================================================================================
    // ======================================================================================================
    // ============================================ RECTANGLE ===============================================
    // ======================================================================================================
    // ======================================================================================================
    






    private class RectangleCalculationPointPanel extends CalculationPointPanel {
        /**
         * Corner A of an axis-aligned rectangle. Its z is given to every point.
         */
        private final JSpinner aXSpinner, aYSpinner, aZSpinner;
        /**
         * Extents along x and y measured from A, so the rectangle runs from A to A plus (lX, lY).
         */
        private final JSpinner lXSpinner, lYSpinner;
        /**
         * Point counts along x and y, edges included, held as Integers.
         */
        private final JSpinner nXSpinner, nYSpinner;




        private RectangleCalculationPointPanel() {
            super();

            JLabel aXLabel = new JLabel(Resource.getLabel("xa"));
            JLabel aYLabel = new JLabel(Resource.getLabel("ya"));
            JLabel aZLabel = new JLabel(Resource.getLabel("za"));
            aXSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            aXSpinner.addChangeListener(getOkListener());
            aYSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            aYSpinner.addChangeListener(getOkListener());
            aZSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            aZSpinner.addChangeListener(getOkListener());
            geometryPanel.add(aXLabel);
            geometryPanel.add(aXSpinner);
            geometryPanel.add(aYLabel);
            geometryPanel.add(aYSpinner);
            geometryPanel.add(aZLabel);
            geometryPanel.add(aZSpinner);

            lXSpinner = GUIFactory.createSpinnerNum(0, 0, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            lXSpinner.addChangeListener(getOkListener());
            lYSpinner = GUIFactory.createSpinnerNum(0, 0, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            lYSpinner.addChangeListener(getOkListener());

            nXSpinner = GUIFactory.createSpinnerNum(7, 2, 1000, 1, 10);
            nXSpinner.addChangeListener(getOkListener());
            nYSpinner = GUIFactory.createSpinnerNum(7, 2, 1000, 1, 10);
            nYSpinner.addChangeListener(getOkListener());
                
            // Besides the preview, this listener repaints both field panels. The mesh panel holds
            // the total-count label, whose text is computed on demand from the two count spinners.
            ChangeListener changeListener = new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    previewComponent.repaint();
                    geometryPanel.repaint();
                    meshPanel.repaint();
                }
            };
            aXSpinner.addChangeListener(changeListener);
            aYSpinner.addChangeListener(changeListener);
            aZSpinner.addChangeListener(changeListener);
            lXSpinner.addChangeListener(changeListener);
            lYSpinner.addChangeListener(changeListener);
            nXSpinner.addChangeListener(changeListener);
            nYSpinner.addChangeListener(changeListener);

            JLabel lXLabel = new JLabel(Resource.getLabel("longueur_rect"));
            JLabel lYLabel = new JLabel(Resource.getLabel("largeur_rect"));
            JLabel nXLabel = new JLabel(Resource.getLabel("n_rect"));
            JLabel nYLabel = new JLabel(Resource.getLabel("m_rect"));
            JLabel pointsCountLabel = new JLabel(Resource.getLabel("nb_points_total"));
            geometryPanel.add(lXLabel);
            geometryPanel.add(lXSpinner);
            geometryPanel.add(lYLabel);
            geometryPanel.add(lYSpinner);
            meshPanel.add(nXLabel);
            meshPanel.add(nXSpinner);
            meshPanel.add(nYLabel);
            meshPanel.add(nYSpinner);
            meshPanel.add(pointsCountLabel);
            // The label's text is recomputed from nX·nY whenever it is read. With the default 7 by
            // 7 it shows 49.
            meshPanel.add(new GUIFactory.PJLabel(new ReadOnlyLabelModel() {
                public String getText() {
                    int nx = (Integer) nXSpinner.getValue();
                    int ny = (Integer) nYSpinner.getValue();
                    return ""+(nx*ny);
                }
            }));

            // Twelve glue cells follow the five field pairs, giving eleven rows of equal height.
            for (int i = 0; i < 12; i++) {
                geometryPanel.add(Box.createGlue());
            }

            // Polls every 200 ms and repaints the preview while the wizard is visible and the
            // rectangle tab, index 2, is selected. hasBeenVisible keeps the thread alive during
            // construction, before the dialog is first shown. The thread stops once the wizard has
            // been shown and is then no longer visible.
            new LoggedThread() {
                public void run2() {
                    try {
                        boolean hasBeenVisible = false;
                        while (true) {
                            sleep(200);
                            if (TasseldoCalculationPointWizard.this.isVisible()) {
                                hasBeenVisible = true;
                                if (tabbedPane.getSelectedIndex() == 2) {
                                    previewComponent.repaint();
                                }
                            } else if (hasBeenVisible) {
                                return;
                            }
                        }
                    } catch (InterruptedException ignored) { }
                }
            }.start();
        }


        
        protected String getSaveName() {
            return "rectangle";
        }

        protected void saveIntoDataBank(WizardDataBank dataBank) {
            dataBank.addValue("aXSpinner", ((Double) aXSpinner.getValue()).doubleValue());
            dataBank.addValue("aYSpinner", ((Double) aYSpinner.getValue()).doubleValue());
            dataBank.addValue("aZSpinner", ((Double) aZSpinner.getValue()).doubleValue());
            dataBank.addValue("lXSpinner", ((Double)lXSpinner.getValue()).doubleValue());
            dataBank.addValue("lYSpinner", ((Double)lYSpinner.getValue()).doubleValue());
            dataBank.addValue("nXSpinner", ((Integer)nXSpinner.getValue()).intValue());
            dataBank.addValue("nYSpinner", ((Integer)nYSpinner.getValue()).intValue());
        }

        protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
            aXSpinner.setValue(dataBank.getDoubleValue("aXSpinner"));
            aYSpinner.setValue(dataBank.getDoubleValue("aYSpinner"));
            aZSpinner.setValue(dataBank.getDoubleValue("aZSpinner"));
            lXSpinner.setValue(dataBank.getDoubleValue("lXSpinner"));
            lYSpinner.setValue(dataBank.getDoubleValue("lYSpinner"));
            nXSpinner.setValue(dataBank.getIntegerValue("nXSpinner"));
            nYSpinner.setValue(dataBank.getIntegerValue("nYSpinner"));
        }

        /**
         * Builds corners B=A+(Lx,0), C=A+(Lx,Ly) and D=A+(0,Ly), then uses the same bilinear blend
         * as the quadrangle. Because the rectangle is axis-aligned, this reduces to x = xA +
         * factorX·Lx and y = yA + factorY·Ly.
         */
        protected CalculationPoint[] generateCalculationPoints() {
            double xA = (Double) aXSpinner.getValue();
            double yA = (Double) aYSpinner.getValue();
            double zA = (Double) aZSpinner.getValue();
            double xB = xA + (Double) lXSpinner.getValue();
            double yB = yA;
            double xC = xB;
            double yC = yA + (Double) lYSpinner.getValue();
            double xD = xA;
            double yD = yC;
            int nX = (Integer)nXSpinner.getValue();
            int nY = (Integer)nYSpinner.getValue();

            // The array is row-major by x. Point (i,j) goes to slot i·nY+j. For example, with A at
            // the origin, Lx=6, Ly=4 and nX=nY=3, slot 5 is i=1 and j=2, at (3,4).
            CalculationPoint[] calculationPoints = new CalculationPoint[nX*nY];
            for (int i = 0; i < nX; i++) {
                // With nX=1 this would be 0/0, which gives NaN coordinates. The same holds for nY
                // in factorY.
                double factorX = (double) i/(nX-1);
                for (int j = 0; j < nY; j++) {
                    double factorY = (double) j/(nY-1);
                    calculationPoints[i*nY+j] = new CalculationPoint();
                    calculationPoints[i*nY+j].setCoordinates((xA * (1-factorX) + xB * factorX) * (1-factorY) + (xD * (1-factorX) + xC * factorX) * factorY,
                                                             (yA * (1-factorX) + yB * factorX) * (1-factorY) + (yD * (1-factorX) + yC * factorX) * factorY,
                                                             zA);
                }
            }

            return calculationPoints;
        }

        /**
         * Fits the rectangle's bounding box into the preview, keeping 0.8333 of the tighter axis
         * as margin, and centres the box on the component centre. World y is negated everywhere,
         * so larger y values are drawn higher on screen.
         */
        protected void paintPreview(Graphics2D g2d) {
            try {
                double xA = (Double) aXSpinner.getValue();
                double yA = (Double) aYSpinner.getValue();
                double xB = xA + (Double) lXSpinner.getValue();
                double yB = yA;
                double xC = xB;
                double yC = yA + (Double) lYSpinner.getValue();
                double xD = xA;
                double yD = yC;
                double Lx = (Double) lXSpinner.getValue();
                double Ly = (Double) lYSpinner.getValue();
                int nX = (Integer)nXSpinner.getValue();
                int nY = (Integer)nYSpinner.getValue();
                double minX = Tools.min(xA, xB, xC, xD);
                double maxX = Tools.max(xA, xB, xC, xD);
                double minY = Tools.min(yA, yB, yC, yD);
                double maxY = Tools.max(yA, yB, yC, yD);

                // A zero extent would make the zoom divide by zero. Widening a flat box to a span
                // of 2 units keeps the scale finite. For example, Lx=0 with xA=3 gives an x-range
                // of 2 to 4.
                if (maxX == minX) {
                    minX -= 1;
                    maxX += 1;
                }
                if (maxY == minY) {
                    minY -= 1;
                    maxY += 1;
                }

                double centerX = (minX+maxX)/2d;
                double centerY = (minY+maxY)/2d;
                // For example, Lx=6, Ly=4 and a preview of 300 by 400 give 50 and 100. The smaller
                // value times 0.8333 is about 41.7 pixels per unit, so the 6-unit side spans about
                // 250 of the 300 pixels.
                double zoomFactorX = ((double) previewComponent.getWidth() / (maxX-minX));
                double zoomFactorY = ((double) previewComponent.getHeight() / (maxY-minY));

                double zoomFactor = Math.min(zoomFactorX, zoomFactorY)*0.8333d;

                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
                g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

                g2d.translate(((double) previewComponent.getWidth() / 2d), ((double) previewComponent.getHeight() / 2d));
                g2d.scale(zoomFactor, zoomFactor);

                GraphicalRules graphicalRules = new GraphicalRules();
                graphicalRules.put2(GraphicalRules.DoubleKey.ZOOM_FACTOR, zoomFactor);

                g2d.setStroke(new AdaptiveStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1, new float[]{0.1f, 0.1f}, 0, graphicalRules));
                g2d.setColor(Color.GRAY);
                // The outline, the grid and the corner letters B, C and D are drawn only when
                // Lx·Ly is positive, that is, for a rectangle with area. Otherwise only A and the
                // axes appear.
                if (Lx*Ly > 0) {
                    g2d.draw(new Line2D.Double(xA-centerX, -yA+centerY, xB-centerX, -yB+centerY));
                    g2d.draw(new Line2D.Double(xB-centerX, -yB+centerY, xC-centerX, -yC+centerY));
                    g2d.draw(new Line2D.Double(xD-centerX, -yD+centerY, xC-centerX, -yC+centerY));
                    g2d.draw(new Line2D.Double(xD-centerX, -yD+centerY, xA-centerX, -yA+centerY));
                }
                g2d.setStroke(new AdaptiveStroke(graphicalRules));
                g2d.setColor(Color.GRAY);
                // A zero zoom occurs when the preview has zero width or height. In that case short
                // fixed axis lines are drawn at the origin instead of lines scaled by the zoom.
                if (zoomFactor != 0) {
                    // The axis lines pass through A rather than the drawing centre, with a
                    // half-length of 100·zoomFactor world units.
                    g2d.draw(new Line2D.Double(-100*zoomFactor-centerX+xA, centerY-yA, 100*zoomFactor-centerX+xA, centerY-yA));
                    g2d.draw(new Line2D.Double(-centerX+xA, -100*zoomFactor+centerY-yA, -centerX+xA, 100*zoomFactor+centerY-yA));
                } else {
                    g2d.draw(new Line2D.Double(-10, 0, 10, 0));
                    g2d.draw(new Line2D.Double(0, -10, 0, 10));
                }
                g2d.setColor(Color.BLACK);
                if (Lx*Ly > 0) {
                    for (int i=0; i < nX; i++) {
                        double factorX = (double) i/(nX-1);
                        for (int j=0; j < nY; j++) {
                            double factorY = (double) j/(nY-1);
                            Point2D point = new Point2D.Double((xA * (1-factorX) + xB * factorX) * (1-factorY) + (xD * (1-factorX) + xC * factorX) * factorY,
                                                                (yA * (1-factorX) + yB * factorX) * (1-factorY) + (yD * (1-factorX) + yC * factorX) * factorY);
                            g2d.draw(new Line2D.Double(point.getX()-centerX-(5/zoomFactor), -point.getY()+centerY, point.getX()-centerX+(5/zoomFactor), -point.getY()+centerY));
                            g2d.draw(new Line2D.Double(point.getX()-centerX, -point.getY()+centerY-(5/zoomFactor), point.getX()-centerX, -point.getY()+centerY+(5/zoomFactor)));
                        }
                    }
                }



                // The arrows for the local X and Y axes start at A and are 30 pixels long in
                // screen terms, because lengths are divided by zoomFactor. The Y arrow goes toward
                // negative screen y, which is up, matching the negated world y.
                AdaptiveStroke boldStroke = new AdaptiveStroke(2, graphicalRules);
                g2d.setStroke(boldStroke);
                g2d.setColor(Color.BLACK);
                double length = 30;
                g2d.draw(new Line2D.Double(-centerX+xA, centerY-yA, length/zoomFactor-centerX+xA, centerY-yA));
                g2d.draw(new Line2D.Double(length/zoomFactor-centerX+xA, centerY-yA, length/zoomFactor-7/zoomFactor-centerX+xA, 7/zoomFactor+centerY-yA));
                g2d.draw(new Line2D.Double(length/zoomFactor-centerX+xA, centerY-yA, length/zoomFactor-7/zoomFactor-centerX+xA, -7/zoomFactor+centerY-yA));
                g2d.draw(new Line2D.Double(-centerX+xA, centerY-yA, -centerX+xA, -length/zoomFactor+centerY-yA));
                g2d.draw(new Line2D.Double(-centerX+xA, -length/zoomFactor+centerY-yA, 7/zoomFactor-centerX+xA, -length/zoomFactor+7/zoomFactor+centerY-yA));
                g2d.draw(new Line2D.Double(-centerX+xA, -length/zoomFactor+centerY-yA, -7/zoomFactor-centerX+xA, -length/zoomFactor+7/zoomFactor+centerY-yA));

                // The anchor points for the O', X and Y letters are mapped through the current
                // transform here, while it still includes the centring and the scale. The letters
                // are drawn later, after those transforms are undone, with a font that is not
                // scaled.
                Point2D oPoint = new Point2D.Double(-15/zoomFactor-centerX+xA, 15/zoomFactor+centerY-yA);
                g2d.getTransform().transform(oPoint, oPoint);
                Point2D xPoint = new Point2D.Double(length/zoomFactor-centerX+xA, 15/zoomFactor+centerY-yA);
                g2d.getTransform().transform(xPoint, xPoint);
                Point2D yPoint = new Point2D.Double(-15/zoomFactor-centerX+xA, -length/zoomFactor+centerY-yA);
                g2d.getTransform().transform(yPoint, yPoint);

                
                g2d.setColor(Color.RED);
                g2d.draw(new Line2D.Double(xA-centerX-(5/zoomFactor), -yA+centerY, xA-centerX+(5/zoomFactor), -yA+centerY));
                g2d.draw(new Line2D.Double(xA-centerX, -yA+centerY-(5/zoomFactor), xA-centerX, -yA+centerY+(5/zoomFactor)));
                if (Lx*Ly > 0) {
                    g2d.draw(new Line2D.Double(xB-centerX-(5/zoomFactor), -yB+centerY, xB-centerX+(5/zoomFactor), -yB+centerY));
                    g2d.draw(new Line2D.Double(xB-centerX, -yB+centerY-(5/zoomFactor), xB-centerX, -yB+centerY+(5/zoomFactor)));
                    g2d.draw(new Line2D.Double(xC-centerX-(5/zoomFactor), -yC+centerY, xC-centerX+(5/zoomFactor), -yC+centerY));
                    g2d.draw(new Line2D.Double(xC-centerX, -yC+centerY-(5/zoomFactor), xC-centerX, -yC+centerY+(5/zoomFactor)));
                    g2d.draw(new Line2D.Double(xD-centerX-(5/zoomFactor), -yD+centerY, xD-centerX+(5/zoomFactor), -yD+centerY));
                    g2d.draw(new Line2D.Double(xD-centerX, -yD+centerY-(5/zoomFactor), xD-centerX, -yD+centerY+(5/zoomFactor)));
                }


                // Green dimension arrows mark Lx 10 pixels below edge AB and Ly 10 pixels left of
                // edge DA. Each has a solid middle from 7/20 to 13/20 of the side, dashed parts
                // back to 1/5 and 4/5, and arrowheads at 1/5 and 4/5. For example, Lx=20 gives a
                // solid segment from 7 to 13, dashes 4–7 and 13–16, and arrowheads at 4 and 16.
                g2d.setColor(new Color(0, 185, 46));
                if (Lx*Ly > 0) {
                    // The dash length of 5/zoomFactor world units makes dashes about 5 pixels long
                    // after scaling.
                    AdaptiveStroke hyphenStroke = new AdaptiveStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1, new float[]{5/(float)zoomFactor, 5/(float)zoomFactor}, 0, graphicalRules);
                    g2d.draw(new Line2D.Double(7*Lx/20-centerX+xA, 10/zoomFactor+centerY-yA, 13*Lx/20-centerX+xA, 10/zoomFactor+centerY-yA));
                    g2d.setStroke(hyphenStroke);
                    g2d.draw(new Line2D.Double(Lx/5-centerX+xA, 10/zoomFactor+centerY-yA, 7*Lx/20-centerX+xA, 10/zoomFactor+centerY-yA));
                    g2d.draw(new Line2D.Double(13*Lx/20-centerX+xA, 10/zoomFactor+centerY-yA, 4*Lx/5-centerX+xA, 10/zoomFactor+centerY-yA));
                    g2d.setStroke(boldStroke);
                    g2d.draw(new Line2D.Double(Lx/5-centerX+xA, 10/zoomFactor+centerY-yA, Lx/5+7/zoomFactor-centerX+xA, 17/zoomFactor+centerY-yA));
                    g2d.draw(new Line2D.Double(Lx/5-centerX+xA, 10/zoomFactor+centerY-yA, Lx/5+7/zoomFactor-centerX+xA, 3/zoomFactor+centerY-yA));
                    g2d.draw(new Line2D.Double(4*Lx/5-centerX+xA, 10/zoomFactor+centerY-yA, 4*Lx/5-7/zoomFactor-centerX+xA, 17/zoomFactor+centerY-yA));
                    g2d.draw(new Line2D.Double(4*Lx/5-centerX+xA, 10/zoomFactor+centerY-yA, 4*Lx/5-7/zoomFactor-centerX+xA, 3/zoomFactor+centerY-yA));

                    g2d.draw(new Line2D.Double(-10/zoomFactor-centerX+xA, -7*Ly/20+centerY-yA, -10/zoomFactor-centerX+xA, -13*Ly/20+centerY-yA));
                    g2d.setStroke(hyphenStroke);
                    g2d.draw(new Line2D.Double(-10/zoomFactor-centerX+xA, -Ly/5+centerY-yA, -10/zoomFactor-centerX+xA, -7*Ly/20+centerY-yA));
                    g2d.draw(new Line2D.Double(-10/zoomFactor-centerX+xA, -13*Ly/20+centerY-yA, -10/zoomFactor-centerX+xA, -4*Ly/5+centerY-yA));
                    g2d.setStroke(boldStroke);
                    g2d.draw(new Line2D.Double(-10/zoomFactor-centerX+xA, -Ly/5+centerY-yA, -17/zoomFactor-centerX+xA, -Ly/5-7/zoomFactor+centerY-yA));
                    g2d.draw(new Line2D.Double(-10/zoomFactor-centerX+xA, -Ly/5+centerY-yA, -3/zoomFactor-centerX+xA, -Ly/5-7/zoomFactor+centerY-yA));
                    g2d.draw(new Line2D.Double(-10/zoomFactor-centerX+xA, -4*Ly/5+centerY-yA, -17/zoomFactor-centerX+xA, -4*Ly/5+7/zoomFactor+centerY-yA));
                    g2d.draw(new Line2D.Double(-10/zoomFactor-centerX+xA, -4*Ly/5+centerY-yA, -3/zoomFactor-centerX+xA, -4*Ly/5+7/zoomFactor+centerY-yA));
                }
                // The Lx label is anchored mid-length, 25 pixels below A's line. The Ly label is
                // anchored mid-height, 30 pixels left of A. Both are mapped to screen space now,
                // for the same reason as the axis letters.
                Point2D lengthPoint = new Point2D.Double(Lx/2-centerX+xA, 25/zoomFactor+centerY-yA);
                g2d.getTransform().transform(lengthPoint, lengthPoint);
                Point2D widthPoint = new Point2D.Double(-30/zoomFactor-centerX+xA, -Ly/2+centerY-yA);
                g2d.getTransform().transform(widthPoint, widthPoint);

                // Back in pixel units around the centre, corner letters are placed by multiplying
                // world offsets by zoomFactor and shifting them 5 pixels right and up from each
                // corner.
                g2d.scale(1 / zoomFactor, 1 / zoomFactor);
                g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
                g2d.setColor(Color.RED);
                g2d.drawString("A", (float) ((xA-centerX)*zoomFactor + 5), (float) ((-yA+centerY)*zoomFactor - 5));
                if (Lx*Ly > 0) {
                    g2d.drawString("B", (float) ((xB-centerX)*zoomFactor + 5), (float) ((-yB+centerY)*zoomFactor - 5));
                    g2d.drawString("C", (float) ((xC-centerX)*zoomFactor + 5), (float) ((-yC+centerY)*zoomFactor - 5));
                    g2d.drawString("D", (float) ((xD-centerX)*zoomFactor + 5), (float) ((-yD+centerY)*zoomFactor - 5));
                }

                // After this translation the graphics are back in their starting space, where the
                // pre-mapped O', X, Y, Lx and Ly anchors are drawn.
                g2d.translate(-((double) previewComponent.getWidth() / 2d), -((double) previewComponent.getHeight() / 2d));

                g2d.setColor(Color.BLACK);
                g2d.drawString("O'", (float) oPoint.getX(), (float) oPoint.getY());
                g2d.drawString("X", (float) xPoint.getX(), (float) xPoint.getY());
                g2d.drawString("Y", (float) yPoint.getX(), (float) yPoint.getY());

                g2d.setFont(g2d.getFont().deriveFont(16f));
                g2d.setColor(new Color(0, 185, 46));
                if (Lx*Ly > 0) {
                    g2d.drawString("Lx", (float) lengthPoint.getX(), (float) lengthPoint.getY());
                    g2d.drawString("Ly", (float) widthPoint.getX(), (float) widthPoint.getY());
                }

            } catch (Exception ignored) { }
        }

        /**
         * Both extents must be strictly positive. A zero width or height keeps okButton disabled
         * even though points could still be generated.
         */
        protected boolean isValidForImport() {
            return (Double) lXSpinner.getValue() > 0 && (Double) lYSpinner.getValue() > 0;
        }
    }


    
    
    
    
    // ======================================================================================================
    // ======================================================================================================
    // ============================================ DISC ====================================================
    // ======================================================================================================
    // ======================================================================================================




    private class DiscCalculationPointPanel extends CalculationPointPanel {
        /**
         * Centre A of the disc. Its z is given to every point.
         */
        private final JSpinner aXSpinner, aYSpinner, aZSpinner;
        private final JSpinner radiusSpinner;
        /**
         * The number of rings. The points use (i+1)/n, so n=1 is meaningful and gives a single
         * ring at the full radius.
         */
        private final JSpinner nSpinner;
        /**
         * The number of points per ring, spaced evenly in angle.
         */
        private final JSpinner thetaSpinner;





        private DiscCalculationPointPanel() {
            super();

            JLabel aXLabel = new JLabel(Resource.getLabel("xa"));
            JLabel aYLabel = new JLabel(Resource.getLabel("ya"));
            JLabel aZLabel = new JLabel(Resource.getLabel("za"));
            aXSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            aXSpinner.addChangeListener(getOkListener());
            aYSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            aYSpinner.addChangeListener(getOkListener());
            aZSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            aZSpinner.addChangeListener(getOkListener());
            geometryPanel.add(aXLabel);
            geometryPanel.add(aXSpinner);
            geometryPanel.add(aYLabel);
            geometryPanel.add(aYSpinner);
            geometryPanel.add(aZLabel);
            geometryPanel.add(aZSpinner);

            radiusSpinner = GUIFactory.createSpinnerNum(0, 0, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            radiusSpinner.addChangeListener(getOkListener());

            nSpinner = GUIFactory.createSpinnerNum(5, 1, 1000, 1, 10);
            nSpinner.addChangeListener(getOkListener());
            thetaSpinner = GUIFactory.createSpinnerNum(10, 2, 1000, 1, 10);
            thetaSpinner.addChangeListener(getOkListener());

            // As in the rectangle tab, the field panels are repainted too, so the total-count
            // label in the mesh panel shows the new n·m.
            ChangeListener changeListener = new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    previewComponent.repaint();
                    geometryPanel.repaint();
                    meshPanel.repaint();
                }
            };
            radiusSpinner.addChangeListener(changeListener);
            nSpinner.addChangeListener(changeListener);
            thetaSpinner.addChangeListener(changeListener);

            JLabel radiusLabel = new JLabel(Resource.getLabel("rayon"));
            JLabel nLabel = new JLabel(Resource.getLabel("n_disque"));
            JLabel thetaLabel = new JLabel(Resource.getLabel("theta_assistant_tasseldo"));
            JLabel pointsCountLabel = new JLabel(Resource.getLabel("nb_points_total"));
            geometryPanel.add(radiusLabel);
            geometryPanel.add(radiusSpinner);
            meshPanel.add(nLabel);
            meshPanel.add(nSpinner);
            meshPanel.add(thetaLabel);
            meshPanel.add(thetaSpinner);
            meshPanel.add(pointsCountLabel);
            // The label's text is recomputed as rings times points per ring. The defaults of 5 and
            // 10 give 50.
            meshPanel.add(new GUIFactory.PJLabel(new ReadOnlyLabelModel() {
                public String getText() {
                    int n = (Integer) nSpinner.getValue();
                    int m = (Integer) thetaSpinner.getValue();
                    return ""+(n*m);
                }
            }));

            // Twelve glue cells follow the four geometry pairs, giving ten rows of equal height.
            for (int i = 0; i < 12; i++) {
                geometryPanel.add(Box.createGlue());
            }

        }

        
        protected String getSaveName() {
            return "disc";
        }

        protected void saveIntoDataBank(WizardDataBank dataBank) {
            dataBank.addValue("aXSpinner", ((Double) aXSpinner.getValue()).doubleValue());
            dataBank.addValue("aYSpinner", ((Double) aYSpinner.getValue()).doubleValue());
            dataBank.addValue("aZSpinner", ((Double) aZSpinner.getValue()).doubleValue());
            dataBank.addValue("radiusSpinner", ((Double) radiusSpinner.getValue()).doubleValue());
            dataBank.addValue("nSpinner", ((Integer) nSpinner.getValue()).intValue());
            dataBank.addValue("thetaSpinner", ((Integer) thetaSpinner.getValue()).intValue());
        }

        protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
            aXSpinner.setValue(dataBank.getDoubleValue("aXSpinner"));
            aYSpinner.setValue(dataBank.getDoubleValue("aYSpinner"));
            aZSpinner.setValue(dataBank.getDoubleValue("aZSpinner"));
            radiusSpinner.setValue(dataBank.getDoubleValue("radiusSpinner"));
            nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));
            thetaSpinner.setValue(dataBank.getIntegerValue("thetaSpinner"));
        }

        /**
         * Places m points on each of n concentric rings, at radius·(i+1)/n, so the innermost ring
         * sits at radius/n and no point falls on A itself. Slot i·m+j holds ring i and angle j.
         * For example, radius 10, n=5 and m=4 give rings at 2, 4, 6, 8 and 10, and slot 5 (i=1,
         * j=1) is at (xA, yA+4).
         */
        protected CalculationPoint[] generateCalculationPoints() {
            double radius = (Double) radiusSpinner.getValue();
            double xA = (Double) aXSpinner.getValue();
            double yA = (Double) aYSpinner.getValue();
            double zA = (Double) aZSpinner.getValue();
            int n = (Integer) nSpinner.getValue();
            int m = (Integer) thetaSpinner.getValue();

            CalculationPoint[] calculationPoints = new CalculationPoint[n*m];
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < m; j++) {
                    calculationPoints[i*m+j] = new CalculationPoint();
                    // Dividing by m rather than m-1 keeps angle 2π, a duplicate of angle 0, out of
                    // each ring.
                    double angle = ((double) j / (double) m) * Math.PI * 2;
                    double distanceFromCenter = ((double)(i+1) / (double) n) * radius;
                    calculationPoints[i*m+j].setCoordinates(xA + distanceFromCenter * Math.cos(angle), yA + distanceFromCenter * Math.sin(angle), zA);
                }
            }

            return calculationPoints;
        }

        /**
         * Uses the same centring and 90%-of-width scaling as the circle preview, with the outer
         * circle drawn as a guide. It then draws every ring point rather than a single circle of
         * points.
         */
        protected void paintPreview(Graphics2D g2d) {
            try {
                double radius = (Double) radiusSpinner.getValue();
                // A radius of 1 stands in for a non-positive radius so the zoom stays finite.
                // Drawing the outline and the points is still gated on the spinner's real value.
                if (radius <= 0) {
                    radius = 1d;
                }
                double zoomFactor = ((double) previewComponent.getWidth() / radius / 2d) * 0.9d;
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
                g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

                g2d.translate(((double) previewComponent.getWidth() / 2d), ((double) previewComponent.getHeight() / 2d));
                g2d.scale(zoomFactor, zoomFactor);

                GraphicalRules graphicalRules = new GraphicalRules();
                graphicalRules.put2(GraphicalRules.DoubleKey.ZOOM_FACTOR, zoomFactor);

                g2d.setStroke(new AdaptiveStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1, new float[]{0.5f, 0.5f}, 0, graphicalRules));
                g2d.setColor(Color.GRAY);
                if ((Double) radiusSpinner.getValue() > 0) {
                    g2d.draw(new Ellipse2D.Double(-radius, -radius, 2d * radius, 2d * radius));
                }
                g2d.setStroke(new AdaptiveStroke(graphicalRules));
                g2d.draw(new Line2D.Double(-2d * radius * zoomFactor, 0, 2d * radius * zoomFactor, 0));
                g2d.draw(new Line2D.Double(0, -2d * radius * zoomFactor, 0, 2d * radius * zoomFactor));

                g2d.setColor(Color.BLACK);
                int n = (Integer) nSpinner.getValue();
                int m = (Integer) thetaSpinner.getValue();

                if ((Double) radiusSpinner.getValue() > 0) {
                    for (int i = 0; i < n; i++) {
                        for (int j = 0; j < m; j++) {
                            double angle = ((double) j / (double) m) * Math.PI * 2;
                            double distanceFromCenter = ((double)(i+1) / (double) n) * radius;
                            Point2D point = new Point2D.Double(distanceFromCenter * Math.cos(angle), distanceFromCenter * Math.sin(angle));
                            g2d.draw(new Line2D.Double(point.getX() - (5 / zoomFactor), point.getY(), point.getX() + (5 / zoomFactor), point.getY()));
                            g2d.draw(new Line2D.Double(point.getX(), point.getY() - (5 / zoomFactor), point.getX(), point.getY() + (5 / zoomFactor)));
                        }
                    }
                }

                // Undoes the scale, so the axis arrows and letters below are drawn in pixel units
                // around the centre, as in the circle preview.
                g2d.scale(1 / zoomFactor, 1 / zoomFactor);
                g2d.setStroke(new BasicStroke(2));
                g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));

                g2d.setColor(Color.BLACK);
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
                g2d.draw(new Line2D.Double(-5, 0, 5, 0));
                g2d.draw(new Line2D.Double(0, -5, 0, 5));
                g2d.drawString("A", 5, -5);

                g2d.translate(-((double) previewComponent.getWidth() / 2d), -((double) previewComponent.getHeight() / 2d));

            } catch (Exception e) {
                Common.getLogger().error(e, TasseldoCalculationPointWizard.this);
            }
        }

        /**
         * Any positive radius is accepted. The ring and angle counts need no check here.
         */
        protected boolean isValidForImport() {
            return (Double) radiusSpinner.getValue() > 0;
        }
    }


    
    
    

    // ======================================================================================================
    // ======================================================================================================
    // ======================================= QUADRANGLE ===================================================
    // ======================================================================================================
    // ======================================================================================================



    
    private class QuadrangleCalculationPointPanel extends CalculationPointPanel {
        /**
         * Corner A carries the only z input, and every generated point takes that z.
         */
        private final JSpinner aXSpinner, aYSpinner, aZSpinner;
        /**
         * B, C and D are planar corners. The bilinear blend treats A→B as the first parameter
         * direction and A→D as the second, with C opposite A.
         */
        private final JSpinner bXSpinner, bYSpinner;
        private final JSpinner cXSpinner, cYSpinner;
        private final JSpinner dXSpinner, dYSpinner;
        /**
         * n counts points along the A→B direction and m along the A→D direction, edges included.
         */
        private final JSpinner nSpinner, mSpinner;




        private QuadrangleCalculationPointPanel() {
            super();

            JLabel aXLabel = new JLabel(Resource.getLabel("xa"));
            JLabel aYLabel = new JLabel(Resource.getLabel("ya"));
            JLabel aZLabel = new JLabel(Resource.getLabel("za"));
            aXSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            aXSpinner.addChangeListener(getOkListener());
            aYSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            aYSpinner.addChangeListener(getOkListener());
            aZSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            aZSpinner.addChangeListener(getOkListener());
            geometryPanel.add(aXLabel);
            geometryPanel.add(aXSpinner);
            geometryPanel.add(aYLabel);
            geometryPanel.add(aYSpinner);
            geometryPanel.add(aZLabel);
            geometryPanel.add(aZSpinner);

            bXSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            bXSpinner.addChangeListener(getOkListener());
            bYSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            bYSpinner.addChangeListener(getOkListener());

            cXSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            cXSpinner.addChangeListener(getOkListener());
            cYSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            cYSpinner.addChangeListener(getOkListener());

            dXSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            dXSpinner.addChangeListener(getOkListener());
            dYSpinner = GUIFactory.createSpinnerNum(0, -1000, 1000, 0.5d, 10, GUIFactory.DECIMAL_FORMATTER_0);
            dYSpinner.addChangeListener(getOkListener());

            nSpinner = GUIFactory.createSpinnerNum(7, 2, 1000, 1, 10);
            nSpinner.addChangeListener(getOkListener());
            mSpinner = GUIFactory.createSpinnerNum(7, 2, 1000, 1, 10);
            mSpinner.addChangeListener(getOkListener());

            ChangeListener changeListener = new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    previewComponent.repaint();
                    geometryPanel.repaint();
                    meshPanel.repaint();
                }
            };
            aXSpinner.addChangeListener(changeListener);
            aYSpinner.addChangeListener(changeListener);
            aZSpinner.addChangeListener(changeListener);
            bXSpinner.addChangeListener(changeListener);
            bYSpinner.addChangeListener(changeListener);
            cXSpinner.addChangeListener(changeListener);
            cYSpinner.addChangeListener(changeListener);
            dXSpinner.addChangeListener(changeListener);
            dYSpinner.addChangeListener(changeListener);
            nSpinner.addChangeListener(changeListener);
            mSpinner.addChangeListener(changeListener);

            JLabel bXLabel = new JLabel(Resource.getLabel("xb"));
            JLabel bYLabel = new JLabel(Resource.getLabel("yb"));
            JLabel cXLabel = new JLabel(Resource.getLabel("xc"));
            JLabel cYLabel = new JLabel(Resource.getLabel("yc"));
            JLabel dXLabel = new JLabel(Resource.getLabel("xd"));
            JLabel dYLabel = new JLabel(Resource.getLabel("yd"));
            JLabel nLabel = new JLabel(Resource.getLabel("n_quad"));
            JLabel mLabel = new JLabel(Resource.getLabel("m_quad"));
            JLabel pointsCountLabel = new JLabel(Resource.getLabel("nb_points_total"));
            geometryPanel.add(bXLabel);
            geometryPanel.add(bXSpinner);
            geometryPanel.add(bYLabel);
            geometryPanel.add(bYSpinner);
            geometryPanel.add(cXLabel);
            geometryPanel.add(cXSpinner);
            geometryPanel.add(cYLabel);
            geometryPanel.add(cYSpinner);
            geometryPanel.add(dXLabel);
            geometryPanel.add(dXSpinner);
            geometryPanel.add(dYLabel);
            geometryPanel.add(dYSpinner);
            meshPanel.add(nLabel);
            meshPanel.add(nSpinner);
            meshPanel.add(mLabel);
            meshPanel.add(mSpinner);
            meshPanel.add(pointsCountLabel);
            meshPanel.add(new GUIFactory.PJLabel(new ReadOnlyLabelModel() {
                public String getText() {
                    int n = (Integer) nSpinner.getValue();
                    int m = (Integer) mSpinner.getValue();
                    return ""+(m*n);
                }
            }));

            // Six glue cells follow the nine field pairs, giving twelve rows of equal height.
            for (int i = 0; i < 6; i++) {
                geometryPanel.add(Box.createGlue());
            }

            // The same visibility-driven repaint loop as in the rectangle tab, here tied to tab
            // index 4.
            new LoggedThread() {
                public void run2() {
                    try {
                        boolean hasBeenVisible = false;
                        while (true) {
                            sleep(200);
                            if (TasseldoCalculationPointWizard.this.isVisible()) {
                                hasBeenVisible = true;
                                if (tabbedPane.getSelectedIndex() == 4) {
                                    previewComponent.repaint();
                                }
                            } else if (hasBeenVisible) {
                                return;
                            }
                        }
                    } catch (InterruptedException ignored) { }
                }
            }.start();
        }

        
        protected String getSaveName() {
            return "quadrangle";
        }

        protected void saveIntoDataBank(WizardDataBank dataBank) {
            dataBank.addValue("aXSpinner", ((Double) aXSpinner.getValue()).doubleValue());
            dataBank.addValue("aYSpinner", ((Double) aYSpinner.getValue()).doubleValue());
            dataBank.addValue("aZSpinner", ((Double) aZSpinner.getValue()).doubleValue());
            dataBank.addValue("bXSpinner", ((Double)bXSpinner.getValue()).doubleValue());
            dataBank.addValue("bYSpinner", ((Double)bYSpinner.getValue()).doubleValue());
            dataBank.addValue("cXSpinner", ((Double)cXSpinner.getValue()).doubleValue());
            dataBank.addValue("cYSpinner", ((Double)cYSpinner.getValue()).doubleValue());
            dataBank.addValue("dXSpinner", ((Double)dXSpinner.getValue()).doubleValue());
            dataBank.addValue("dYSpinner", ((Double)dYSpinner.getValue()).doubleValue());
            dataBank.addValue("nSpinner", ((Integer)nSpinner.getValue()).intValue());
            dataBank.addValue("mSpinner", ((Integer)mSpinner.getValue()).intValue());
        }

        protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
            aXSpinner.setValue(dataBank.getDoubleValue("aXSpinner"));
            aYSpinner.setValue(dataBank.getDoubleValue("aYSpinner"));
            aZSpinner.setValue(dataBank.getDoubleValue("aZSpinner"));
            bXSpinner.setValue(dataBank.getDoubleValue("bXSpinner"));
            bYSpinner.setValue(dataBank.getDoubleValue("bYSpinner"));
            cXSpinner.setValue(dataBank.getDoubleValue("cXSpinner"));
            cYSpinner.setValue(dataBank.getDoubleValue("cYSpinner"));
            dXSpinner.setValue(dataBank.getDoubleValue("dXSpinner"));
            dYSpinner.setValue(dataBank.getDoubleValue("dYSpinner"));
            nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));
            mSpinner.setValue(dataBank.getIntegerValue("mSpinner"));
        }

        /**
         * Blends the four corners bilinearly. First A→B and D→C are interpolated by factorX, then
         * those two points are interpolated by factorY. For example, the square A=(0,0), B=(4,0),
         * C=(4,4), D=(0,4) with n=m=3 gives a 3 by 3 grid at 0, 2 and 4. Slot i·m+j=4 is the
         * centre (2,2).
         */
        protected CalculationPoint[] generateCalculationPoints() {
            double xA = (Double) aXSpinner.getValue();
            double yA = (Double) aYSpinner.getValue();
            double zA = (Double) aZSpinner.getValue();
            double xB = (Double) bXSpinner.getValue();
            double yB = (Double) bYSpinner.getValue();
            double xC = (Double) cXSpinner.getValue();
            double yC = (Double) cYSpinner.getValue();
            double xD = (Double) dXSpinner.getValue();
            double yD = (Double) dYSpinner.getValue();
            int n = (Integer) nSpinner.getValue();
            int m = (Integer) mSpinner.getValue();

            CalculationPoint[] calculationPoints = new CalculationPoint[n*m];
            for (int i = 0; i < n; i++) {
                // As in the rectangle, a count of 1 would divide by zero and give NaN.
                double factorX = (double) i/(n-1);
                for (int j = 0; j < m; j++) {
                    double factorY = (double) j/(m-1);
                    calculationPoints[i*m+j] = new CalculationPoint();
                    calculationPoints[i*m+j].setCoordinates((xA * (1-factorX) + xB * factorX) * (1-factorY) + (xD * (1-factorX) + xC * factorX) * factorY,
                                                             (yA * (1-factorX) + yB * factorX) * (1-factorY) + (yD * (1-factorX) + yC * factorX) * factorY,
                                                             zA);
                }
            }

            return calculationPoints;
        }

        /**
         * Fits the corners' bounding box into the preview at 90% of the tighter axis and negates
         * world y. The fitting is the same as in the rectangle preview, but with a wider margin.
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
                int n = (Integer)nSpinner.getValue();
                int m = (Integer)mSpinner.getValue();
                double minX = Tools.min(xA, xB, xC, xD);
                double maxX = Tools.max(xA, xB, xC, xD);
                double minY = Tools.min(yA, yB, yC, yD);
                double maxY = Tools.max(yA, yB, yC, yD);

                if (maxX == minX) {
                    minX -= 1;
                    maxX += 1;
                }
                if (maxY == minY) {
                    minY -= 1;
                    maxY += 1;
                }

                double centerX = (minX+maxX)/2d;
                double centerY = (minY+maxY)/2d;
                double zoomFactorX = ((double) previewComponent.getWidth() / (maxX-minX));
                double zoomFactorY = ((double) previewComponent.getHeight() / (maxY-minY));

                double zoomFactor = Math.min(zoomFactorX, zoomFactorY)*0.9d;

                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
                g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

                g2d.translate(((double) previewComponent.getWidth() / 2d), ((double) previewComponent.getHeight() / 2d));
                g2d.scale(zoomFactor, zoomFactor);

                GraphicalRules graphicalRules = new GraphicalRules();
                graphicalRules.put2(GraphicalRules.DoubleKey.ZOOM_FACTOR, zoomFactor);

                g2d.setStroke(new AdaptiveStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1, new float[]{0.1f, 0.1f}, 0, graphicalRules));
                g2d.setColor(Color.GRAY);
                // The outline is drawn A-B-C-D-A in the order the corners were entered, so the
                // shape shown follows that order.
                g2d.draw(new Line2D.Double(xA-centerX, -yA+centerY, xB-centerX, -yB+centerY));
                g2d.draw(new Line2D.Double(xB-centerX, -yB+centerY, xC-centerX, -yC+centerY));
                g2d.draw(new Line2D.Double(xD-centerX, -yD+centerY, xC-centerX, -yC+centerY));
                g2d.draw(new Line2D.Double(xD-centerX, -yD+centerY, xA-centerX, -yA+centerY));

                g2d.setStroke(new AdaptiveStroke(graphicalRules));
                g2d.setColor(Color.BLACK);
                for (int i=0; i < n; i++) {
                    double factorX = (double) i/(n-1);
                    for (int j=0; j < m; j++) {
                        double factorY = (double) j/(m-1);
                        Point2D point = new Point2D.Double((xA * (1-factorX) + xB * factorX) * (1-factorY) + (xD * (1-factorX) + xC * factorX) * factorY,
                                                            (yA * (1-factorX) + yB * factorX) * (1-factorY) + (yD * (1-factorX) + yC * factorX) * factorY);
                        g2d.draw(new Line2D.Double(point.getX()-centerX-(5/zoomFactor), -point.getY()+centerY, point.getX()-centerX+(5/zoomFactor), -point.getY()+centerY));
                        g2d.draw(new Line2D.Double(point.getX()-centerX, -point.getY()+centerY-(5/zoomFactor), point.getX()-centerX, -point.getY()+centerY+(5/zoomFactor)));
                    }
                }


                // A corner's red cross and letter are drawn only if it differs from every earlier
                // corner. Coincident corners therefore show only the earliest letter. For example,
                // with B equal to A, only A's cross and label appear.
                boolean shouldDrawB = xB != xA || yB != yA;
                boolean shouldDrawC = (xC != xA || yC != yA) && (xC != xB || yC != yB);
                boolean shouldDrawD = (xD != xA || yD != yA) && (xD != xB || yD != yB) && (xD != xC || yD != yC);

                g2d.setStroke(new AdaptiveStroke(2f, graphicalRules));
                g2d.setColor(Color.RED);
                g2d.draw(new Line2D.Double(xA-centerX-(5/zoomFactor), -yA+centerY, xA-centerX+(5/zoomFactor), -yA+centerY));
                g2d.draw(new Line2D.Double(xA-centerX, -yA+centerY-(5/zoomFactor), xA-centerX, -yA+centerY+(5/zoomFactor)));
                if (shouldDrawB) {
                    g2d.draw(new Line2D.Double(xB-centerX-(5/zoomFactor), -yB+centerY, xB-centerX+(5/zoomFactor), -yB+centerY));
                    g2d.draw(new Line2D.Double(xB-centerX, -yB+centerY-(5/zoomFactor), xB-centerX, -yB+centerY+(5/zoomFactor)));
                }
                if (shouldDrawC) {
                    g2d.draw(new Line2D.Double(xC-centerX-(5/zoomFactor), -yC+centerY, xC-centerX+(5/zoomFactor), -yC+centerY));
                    g2d.draw(new Line2D.Double(xC-centerX, -yC+centerY-(5/zoomFactor), xC-centerX, -yC+centerY+(5/zoomFactor)));
                }
                if (shouldDrawD) {
                    g2d.draw(new Line2D.Double(xD-centerX-(5/zoomFactor), -yD+centerY, xD-centerX+(5/zoomFactor), -yD+centerY));
                    g2d.draw(new Line2D.Double(xD-centerX, -yD+centerY-(5/zoomFactor), xD-centerX, -yD+centerY+(5/zoomFactor)));
                }


                // Undoes the scale. The corner letters below keep the red colour set for the
                // corner crosses.
                g2d.scale(1/zoomFactor, 1/zoomFactor);
                g2d.setStroke(new BasicStroke());
                g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
                g2d.drawString("A", (float) ((xA-centerX)*zoomFactor + 5), (float) ((-yA+centerY)*zoomFactor - 5));
                if (shouldDrawB) {
                    g2d.drawString("B", (float) ((xB-centerX)*zoomFactor + 5), (float) ((-yB+centerY)*zoomFactor - 5));
                }
                if (shouldDrawC) {
                    g2d.drawString("C", (float) ((xC-centerX)*zoomFactor + 5), (float) ((-yC+centerY)*zoomFactor - 5));
                }
                if (shouldDrawD) {
                    g2d.drawString("D", (float) ((xD-centerX)*zoomFactor + 5), (float) ((-yD+centerY)*zoomFactor - 5));
                }
                // Undoes the centring and then moves the origin 20 pixels in from the bottom-left
                // corner. The X and Y arrow legend is therefore drawn there, unlike the rectangle
                // preview, which roots its arrows at A.
                g2d.translate(-((double) previewComponent.getWidth() / 2d), -((double) previewComponent.getHeight() / 2d));
                g2d.translate(20, previewComponent.getHeight() - 20);

                g2d.setStroke(new BasicStroke(2));
                g2d.setColor(Color.BLACK);
                g2d.draw(new Line2D.Double(0, 0, 30, 0));
                g2d.draw(new Line2D.Double(30, 0, 23, 7));
                g2d.draw(new Line2D.Double(30, 0, 23, -7));
                g2d.draw(new Line2D.Double(0, 0, 0, -30));
                g2d.draw(new Line2D.Double(0, -30, 7, -23));
                g2d.draw(new Line2D.Double(0, -30, -7, -23));
                g2d.drawString("X", 30, 15);
                g2d.drawString("Y", -15, -30);
            } catch (Exception ignored) { }
        }

        /**
         * All four corners must be pairwise distinct in x and y, which means all six pairs are
         * checked. z is not involved, and a crossing order of corners is accepted.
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

            return !((xA == xB && yA == yB) || (xA == xC && yA == yC) || (xA == xD && yA == yD) || (xB == xC && yB == yC) || (xB == xD && yB == yD) || (xC == xD && yC == yD));
        }
    }


    
    
    
    // ======================================================================================================
    // ======================================================================================================
    // ======================================== WIZARD RESULT ===============================================
    // ======================================================================================================
    // ======================================================================================================





    public static class WizardResult {
        /**
         * DO_NOTHING is produced only for a cancelled dialog or when no tab is selected. SAVE is
         * produced whenever getWizardResult reads the selected tab's points.
         */
        public enum CalculationPointsImportType {
            DO_NOTHING, SAVE
        }

        private final CalculationPoint[] calculationPoints;
        private final CalculationPointsImportType calculationPointsImportType;
        private final WizardDataBank dataBank;


        /**
         * The constructor is protected, so results are built by getWizardResult, and any code
         * outside this class and package has to use the getters.
         */
        protected WizardResult(CalculationPoint[] calculationPoints, CalculationPointsImportType calculationPointsImportType, WizardDataBank dataBank) {
            this.calculationPoints = calculationPoints;
            this.calculationPointsImportType = calculationPointsImportType;
            this.dataBank = dataBank;
        }

        /**
         * Returns the stored array itself, the one getWizardResult built. Changes made through it
         * are visible to every holder of this result.
         */
        public CalculationPoint[] getCalculationPoints() {
            return calculationPoints;
        }
        public CalculationPointsImportType getCalculationPointsImportType() {
            return calculationPointsImportType;
        }

        /**
         * For a SAVE result this holds wizardType, currentTab and the tab's keys. For DO_NOTHING
         * it is an empty bank.
         */
        public WizardDataBank getDataBank() {
            return dataBank;
        }
    }



    
    
    
    
    /**
     * It is registered in this class only as a ChangeListener, on the tab pane and on every
     * spinner. All three callbacks funnel into update, so the listener can also serve button or
     * item events.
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
         * Asks the selected panel for validity on every notification and writes the answer
         * straight to okButton. No selection disables the button.
         */
        private void update() {
            if (tabbedPane.getSelectedIndex() > -1) {
                setOkButtonEnabled(((CalculationPointPanel)tabbedPane.getSelectedComponent()).isValidForImport());
            } else {
                setOkButtonEnabled(false);
            }
        }
    }
    /**
     * Lets the inner panel constructors reach the shared listener while the outer constructor is
     * still running.
     */
    private OkListener getOkListener() {
        return okListener;
    }
    /**
     * The only place okButton's enabled state is changed, and it is reached only through
     * OkListener.update.
     */
    private void setOkButtonEnabled(boolean b) {
        okButton.setEnabled(b);
    }
}
