/*
 * Shows the results of a plate computation as a stack of cards: a home page, the raw text output,
 * three exportable tables, a cross-section curve page with extreme values and a dynamic table, a
 * point-cloud selector and a 3D page. The constructor builds every card, reads the raw results
 * file and registers this object as the listener for every back button and both combo boxes.
 * actionPerformed switches cards by comparing the event source with each button. Changing the
 * quantity combo leads through itemStateChanged to updatePanel and updatePanelCourbe, which read
 * the decoder's maps through getCurvePoints. Print shots and exported images are drawn from a
 * CurvePanel returned by getClone, resized to a fixed or requested size.
 */
package com.rentatix.gui.resultpanel;

import com.rentatix.file.TasplanSCIDecoder;
import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.CurvePanel;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.ColumnedFormattedRenderer;
import com.rentatix.gui.datapanel.DynamicXTable;
import com.rentatix.gui.datapanel.RentatixRenderer;
import com.rentatix.gui.datapanel.XTable;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.DivisibleImage;
import com.rentatix.gui.print.printshot.TasplanCurveGraphicalResultPrintShot;
import com.rentatix.gui.tablemodel.TasplanResult1TableModel;
import com.rentatix.gui.tablemodel.TasplanResult2TableModel;
import com.rentatix.gui.tablemodel.TasplanResult3TableModel;
import com.rentatix.gui.tablemodel.TasplanResultTableModel;
import com.rentatix.gui.wizard.TableExportWizard;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.result.Result2D;
import com.rentatix.metier.result.Result3D;
import com.garralix.GUIFactory;
import com.garralix.HideComponentButton;
import com.garralix.Linker;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.Tools;
import com.garralix.event.CaretListenerWithArguments;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map.Entry;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.CaretEvent;

import org.jfree.data.Range;

public class TasplanResultPanel extends AbstractTasplaqResultPanel implements ItemListener {

    // Card
    private static final String _ACCUEIL = "ACCUEIL";
    /**
     * Card keys for the CardLayout. Each string is both the constraint passed to add in the
     * constructor and the name passed to show in actionPerformed, so both uses must keep the same
     * value.
     */
    private static final String _BRUTS = "BRUTS";
    private static final String _EXPORTER = "EXPORTER";
    private static final String _COUPES = "COUPES";
    /**
     * The value "NUAGE" differs from the constant's name. Only the value matters to the layout,
     * and it is used consistently through the constant.
     */
    private static final String _NUAGE2D = "NUAGE";
    private static final String _GRAPH3D = "GRAPH3D";
    // Results
    private final Result3D _tassement;
    /**
     * These results come from the caller. They feed the extreme-value labels and the point-cloud
     * branches of itemStateChanged, while the curves and tables read the decoder instead.
     */
    private final Result3D _reaction;
    private final Result3D _fleche;
    private final Result3D _momentX;
    private final Result3D effortTranchant;
    // Boutons
    private final JButton _jbRetourAccueilFromBruts;
    /**
     * One back-to-home button per card. Each is registered with this object, and actionPerformed
     * checks the event source against all five by identity, so a new back button must also be
     * added to that test.
     */
    private final JButton _jbRetourAccueilFromTableaux;
    private final JButton _jbRetourAccueilFromCoupes;
    private final JButton _jbRetourAccueilFromNuage;
    private final JButton _jbRetourAccueilFrom3d;

    // Panel Coupes
    private final CurvePanel _jpCourbe;
    /**
     * Offers four quantities. FLECHE and REACTION each draw two series, paired with TASSEMENT and
     * REACTION_APPUIS_SURFACIQUES, which is why those two are not listed as separate items.
     */
    private final GUIFactory.PJComboBox<PhysicalQuantity> _jcbGrandeur;
    // Panel Tableau
    private final DynamicXTable _table;
    /**
     * Table model behind _table. Its physical quantity follows _jcbGrandeur through the listener
     * added at the end of the constructor.
     */
    private final TasplanResultTableModel model;
    /**
     * Read by the columns-update listener, which is created before this field is assigned, so no
     * column update may fire before the scroll pane is built.
     */
    private final JScrollPane tableScrollPane;
    // Nuage
    private final GUIFactory.PJComboBox<String> _jcbGrandeurNuage;
    // Graph 3D
    private final JPanel jpPanelPlaque3D;
    // variables's
    private final ResultPanel.JTextArea jta;
    /**
     * The shared data source: the three export tables, the dynamic table model, the surface
     * support reactions and every curve series are all read from it.
     */
    private final TasplanSCIDecoder decoder;
    /**
     * The three side-by-side tables, passed together to the export wizard.
     */
    private final XTable[] _tables;

    /**
     * The superclass receives the path working directory + separator + project name + "[TQ].tso";
     * for example, directory "/w" and name "p" give "/w/p[TQ].tso". The raw text is read from the
     * same base name with ".resu".
     */
    public TasplanResultPanel(final Result3D tassement, final Result3D reaction,
            final Result3D fleche, final Result3D momentX, final Result3D effortTranchant,
            final TasplanSCIDecoder decoder) {
        super(new File(MainFrame.getMainFrame().getProject().getWorkingDirectory()
                + File.separator
                + MainFrame.getMainFrame().getProject().getName() + "[TQ]" + ".tso"));
        // The mesh is generated here only to read its total X length, which sets the horizontal
        // range of the initial curve chart.
        final Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh) Tasplaq.MODULE
                .generateAutomaticMesh();
        this.decoder = decoder;
        _tassement = tassement;
        _reaction = reaction;
        _fleche = fleche;
        _momentX = momentX;
        this.effortTranchant = effortTranchant;

        // Création de la page d'accueil
        final JPanel jpAccueil = createPanelAccueil();

        // ////////// BRUTS ////////////////

        final JPanel jpBruts = new JPanel(new BorderLayout());

        // Lecture du fichier
        String texte = "";
        // If reading the .resu file fails, an error dialog is shown and texte stays empty, so the
        // raw card opens with an empty text area and construction goes on.
        try {
            final AsciiLecteurBrut alb = new AsciiLecteurBrut(new File(MainFrame.getMainFrame()
                    .getProject().getWorkingDirectory()
                    + File.separator
                    + MainFrame.getMainFrame().getProject().getName()
                    + "[TQ]"
                    + ".resu"), MainFrame.getMainFrame().getManager().getLangue());
            texte = alb.getChaine();
        } catch (final IOException e) {
            JOptionPane.showMessageDialog(this, Resource
                    .getLabel("erreur_survenue_lors_acces_fichier_")
                    + "\n" + e.toString(), Resource.getLabel("erreur_lors_acces_fichier"),
                    JOptionPane.ERROR_MESSAGE);
        }

        // Contenu
        jta = new ResultPanel.JTextArea();
        // The raw output is read-only and wraps at word boundaries, so long lines need no
        // horizontal scrolling.
        jta.setEditable(false);
        jta.setLineWrap(true);
        jta.setWrapStyleWord(true);
        jta.setText(texte);
        jta.setBackground(GUIConstants.VERT_PALE);

        // Panneau Bouton
        JPanel jpBouton = new JPanel(new BorderLayout());
        _jbRetourAccueilFromBruts = GUIFactory.createButton("retour_accueil", Images.RETOUR
                .getIcon(0.2f), null, null);
        // Back button of the raw-text card, placed at the east of its button row while the copy
        // buttons go to the west.
        _jbRetourAccueilFromBruts.addActionListener(TasplanResultPanel.this);
        jpBouton.add(_jbRetourAccueilFromBruts, BorderLayout.EAST);
        // Bouton copier JTextArea Entier
        final JButton copyButton = GUIFactory.createButton("copier");
        // Copies the whole text without moving the caret, then gives focus back to the text area
        // so the caret and any selection stay visible.
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                jta.copyTextWithoutAlterCursor();
                jta.requestFocusInWindow();
            }
        });
        final JButton copySelectionButton = GUIFactory.createButton("copier_juste_selection");
        // Copies only the current selection through the standard text-component copy.
        copySelectionButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                jta.copy();
                jta.requestFocusInWindow();
            }
        });
        // The button is passed as argument 0 and read back with getArgument. It is enabled only
        // while getSelectedText returns a non-null value, that is, while some text is selected.
        jta.addCaretListener(new CaretListenerWithArguments(new Object[]{copySelectionButton}) {
            public void caretUpdate(final CaretEvent e) {
                ((JButton) getArgument(0)).setEnabled(jta.getSelectedText() != null);
            }
        });
        // Starts disabled because no caret event has fired yet and no text is selected.
        copySelectionButton.setEnabled(false);
        final JPanel copyButtonsPanel = new JPanel();
        copyButtonsPanel.add(copyButton);
        copyButtonsPanel.add(copySelectionButton);
        jpBouton.add(copyButtonsPanel, BorderLayout.WEST);

        // Panneau Contenu
        final JScrollPane jsp = GUIFactory.createWheelFastScrollPane(jta, 20, 30);
        // The text sits in the center so it takes the free space, with the buttons above it.
        jpBruts.add(jsp, BorderLayout.CENTER);
        jpBruts.add(jpBouton, BorderLayout.NORTH);

        // ////////// PANEL TABLEAUX ////////////////
        // Panel contenant les 3 tables
        JPanel jpTable = new JPanel(new GridLayout(1, 3, 10, 10));
        // Each table gets its own titled panel. The three panels share a one-row, three-column
        // grid with 10-pixel gaps.
        final JPanel table1Panel = new JPanel(new BorderLayout(10, 10));
        final JPanel table2Panel = new JPanel(new BorderLayout(10, 10));
        final JPanel table3Panel = new JPanel(new BorderLayout(10, 10));
        // Each table model is built from the same decoder: deflection, settlement with reaction,
        // and moments.
        _tables = new XTable[3];
        _tables[0] = new XTable(new TasplanResult1TableModel(decoder));
        _tables[1] = new XTable(new TasplanResult2TableModel(decoder));
        _tables[2] = new XTable(new TasplanResult3TableModel(decoder));
        // Every table gets a ColumnedFormattedRenderer for Double cells, built from that table's
        // direct model.
        for (int i = 0; i < _tables.length; i++) {
            _tables[i].setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(_tables[i]
                    .getDirectTableModel()));
        }

        // Each table's preferred size is set on its parent after the table is placed in the scroll
        // pane, so this order must be kept for that call to reach the enclosing container.
        table1Panel.add(GUIFactory.createWheelFastScrollPane(_tables[0]), BorderLayout.CENTER);
        table1Panel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("fleche_plaque")));
        _tables[0].getParent().setPreferredSize(new Dimension(100, 830));

        table2Panel.add(GUIFactory.createWheelFastScrollPane(_tables[1]), BorderLayout.CENTER);
        table2Panel.setBorder(BorderFactory
                .createTitledBorder(Resource.getLabel("tassement_reaction_plaque")));
        _tables[1].getParent().setPreferredSize(new Dimension(100, 830));

        table3Panel.add(GUIFactory.createWheelFastScrollPane(_tables[2]), BorderLayout.CENTER);
        table3Panel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("moment_plaque")));
        _tables[2].getParent().setPreferredSize(new Dimension(100, 830));

        jpTable.add(table1Panel);
        jpTable.add(table2Panel);
        jpTable.add(table3Panel);

        // Exporter table
        final JButton jbExporter = GUIFactory.createButton("exporter");
        jbExporter.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // A new wizard is opened on each click with all three tables and the
                // "resultats_tasplan" key.
                new TableExportWizard("resultats_tasplan", false, _tables);
            }
        });

        _jbRetourAccueilFromTableaux = GUIFactory.createButton("retour_accueil", Images.RETOUR
                .getIcon(0.2f), null, null);
        _jbRetourAccueilFromTableaux.addActionListener(TasplanResultPanel.this);

        // Panneau Bouton
        jpBouton = new JPanel();
        // Horizontal glue first pushes the export and back buttons to the right edge, with 5-pixel
        // struts between and after them.
        jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
        jpBouton.add(Box.createHorizontalGlue());
        jpBouton.add(jbExporter);
        jpBouton.add(Box.createHorizontalStrut(5));
        jpBouton.add(_jbRetourAccueilFromTableaux, BorderLayout.EAST);
        jpBouton.add(Box.createHorizontalStrut(5));

        // Panneau Contenu
        final JPanel jpTableaux = new JPanel();
        // Vertical stack: the button row, a 5-pixel gap, the tables, then glue that takes any
        // extra height.
        jpTableaux.setLayout(new BoxLayout(jpTableaux, BoxLayout.PAGE_AXIS));
        jpTableaux.add(jpBouton);
        jpTableaux.add(Box.createVerticalStrut(5));
        jpTableaux.add(jpTable);
        jpTableaux.add(Box.createVerticalGlue());

        // PANNEAU INFOS
        final JPanel jpStats = new JPanel(new BorderLayout());
        jpStats.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("valeurs_extremes")));

        JLabel jl1;

        // Three rows by two columns hold the six extreme-value boxes filled below.
        final JPanel jpMinMax = new JPanel(new GridLayout(3, 2));

        // Boxes in order: deflection, settlement, soil reaction, Mx moment, shear force, surface
        // support reaction.
        final JComponent[] tab = new JComponent[6];
        JPanel jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("titre_fleche")));
        // Deflection and settlement use getMaxValNotZero and getMinValNotZero with the scientific
        // format in metres. The other quantities use getMaxVal and getMinVal with the decimal
        // format in their own units.
        jl1 = new JLabel("max : "
                + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(
                        _fleche.getMaxValNotZero())
                + " m");
        jp.add(jl1);
        jl1 = new JLabel("min : "
                + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(
                        _fleche.getMinValNotZero())
                + " m");
        jp.add(jl1);
        tab[0] = jp;

        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("titre_tassements")));
        jl1 = new JLabel("max : "
                + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(
                        _tassement.getMaxValNotZero())
                + " m");
        jp.add(jl1);
        jl1 = new JLabel("min : "
                + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(
                        _tassement.getMinValNotZero())
                + " m");
        jp.add(jl1);
        tab[1] = jp;

        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("titre_reactions_sol")));
        jl1 = new JLabel("max : "
                + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_reaction.getMaxVal())
                + " kPa");
        jp.add(jl1);
        jl1 = new JLabel("min : "
                + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_reaction.getMinVal())
                + " kPa");
        jp.add(jl1);
        tab[2] = jp;

        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("titre_moments_mx")));
        jl1 = new JLabel("max : "
                + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_momentX.getMaxVal())
                + " kN.m/ml");
        jp.add(jl1);
        jl1 = new JLabel("min : "
                + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_momentX.getMinVal())
                + " kN.m/ml");
        jp.add(jl1);
        tab[3] = jp;

        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(BorderFactory.createTitledBorder(Resource
                .getLabel("titre_efforts_tranchants_tr")));
        jl1 = new JLabel("max : "
                + GUIFactory.DECIMAL_FORMATTER_0.getFormat()
                        .format(this.effortTranchant.getMaxVal())
                + " kN/ml");
        jp.add(jl1);
        jl1 = new JLabel("min : "
                + GUIFactory.DECIMAL_FORMATTER_0.getFormat()
                        .format(this.effortTranchant.getMinVal())
                + " kN/ml");
        jp.add(jl1);
        tab[4] = jp;

        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(BorderFactory
                .createTitledBorder(Resource.getLabel("titre_reaction_appuis_surfaciques")));
        // Each map entry becomes a point whose x is the key, y is 0 and z is the value; for
        // example, entries 0.5→12 and 1.0→15 give (0.5, 0, 12) and (1.0, 0, 15). The Result3D then
        // gets the list size and 1 as its last two arguments.
        final ArrayList<PointXYZ> reactionAppuisSurfaciquesList = new ArrayList<PointXYZ>();
        for (final Entry<Double, Double> entry : decoder.getReactionAppuisSurfaciques()
                .entryList()) {
            reactionAppuisSurfaciquesList.add(new PointXYZ(entry.getKey().doubleValue(), 0d, entry
                    .getValue().doubleValue()));
        }

        final Result3D reactionAppuisSurfaciquesResultat = new Result3D("", "", "",
                reactionAppuisSurfaciquesList, reactionAppuisSurfaciquesList.size(), 1);

        jl1 = new JLabel("max : "
                + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(
                        reactionAppuisSurfaciquesResultat.getMaxVal())
                + " kPa");
        jp.add(jl1);
        jl1 = new JLabel("min : "
                + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(
                        reactionAppuisSurfaciquesResultat.getMinVal())
                + " kPa");
        jp.add(jl1);
        tab[5] = jp;

        jpMinMax.add(tab[0]);
        jpMinMax.add(tab[1]);
        jpMinMax.add(tab[2]);
        jpMinMax.add(tab[3]);
        jpMinMax.add(tab[4]);
        jpMinMax.add(tab[5]);

        // The button toggles the visibility of the six-box grid, with "masquer" and "voir" as its
        // two labels.
        HideComponentButton hcb = new HideComponentButton(jpMinMax, Resource.getLabel("masquer"),
                Resource.getLabel("voir"));
        final JPanel jpHcbMinMax = new JPanel(new BorderLayout());
        jpHcbMinMax.add(hcb, BorderLayout.EAST);

        jpStats.add(jpHcbMinMax, BorderLayout.NORTH);
        jpStats.add(jpMinMax, BorderLayout.CENTER);

        // PANNEAU CHOIX
        final JLabel jlGrandeur = new JLabel(Resource.getLabel("grandeur"));

        // FLECHE and REACTION each stand for two curves, as built in updatePanelCourbe.
        _jcbGrandeur = GUIFactory
                .createComboBox(new PhysicalQuantity[] { PhysicalQuantity.FLECHE,
                        PhysicalQuantity.REACTION, PhysicalQuantity.MOMENT_X,
                        PhysicalQuantity.EFFORT_TRANCHANT });
        // The new renderer wraps the default one and uses the name converter, so FLECHE and
        // REACTION show their combined names.
        _jcbGrandeur
                .setRenderer(new AbstractTasplaqResultPanel.PhysicalQuantityListCellRenderer(
                        _jcbGrandeur.getRenderer(), new TasplanPhysicalQuantityNameConverter()));
        _jcbGrandeur.setPreferredSize(new Dimension(300, 20));
        // This object reacts in itemStateChanged by redrawing the curve.
        _jcbGrandeur.addItemListener(this);

        final JPanel jpChoix = new JPanel(new GridBagLayout());
        jpChoix.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("choix")));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        int y = 0;
        // Label in column 0 and combo in column 1 of row y, with 2-pixel insets on every side.
        jpChoix.add(jlGrandeur, GUIFactory.buildConstraints(gbc, 0, y, 1, 1,
                GridBagConstraints.WEST));
        jpChoix.add(_jcbGrandeur, GUIFactory.buildConstraints(gbc, 1, y, 1, 1,
                GridBagConstraints.EAST));

        // PANNEAU COURBE
        final Result2D res1 = new Result2D("", new Point2D[0], "", "");
        // The title joins the "coupe" label and the converted name of the selected quantity,
        // passed through Tools.convertToPretty.
        final String title = Resource.getLabel("coupe")
                + " / "
                + Tools.convertToPretty(new TasplanPhysicalQuantityNameConverter()
                        .link((PhysicalQuantity) _jcbGrandeur.getSelectedItem2()));
        // The panel starts with an empty placeholder series. Its X range runs from the plate's X
        // coordinate to that coordinate plus the mesh length; a plate at x = 2 with length 10
        // gives [2, 12]. updatePanel at the end of the constructor replaces this chart.
        _jpCourbe = new CurvePanel(title, res1.getUniteX(), res1.getUniteY(), res1,
                new CurvePanel.ChartInfo(new Range(Tasplaq.MODULE.getPlate().getCoordinates()
                        .getX(), automaticMesh.getTotalXLength()
                        + Tasplaq.MODULE.getPlate().getCoordinates().getX()), null,
                        CurvePanel.ChartLayout.HORIZONTAL_CHART,
                        new Selector[]{CurvePanel.Y_NOT_NULL_POINTS_SELECTOR}));
        _jpCourbe.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("courbes")));
        // The curve's min/max display is turned off, since the extreme values are shown in the
        // statistics box.
        _jpCourbe.setMinMaxVisible(false);
        _jpCourbe.setSeriesStrokes(LINE_STROKE);

        // PANNEAU TABLE
        jpTable = new JPanel(new BorderLayout());
        jpTable.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("table")));

        // The dynamic table reads from the same decoder. String cells use RentatixRenderer built
        // with 4.
        model = new TasplanResultTableModel(decoder);
        _table = new DynamicXTable(model);
        _table.setDefaultRenderer(String.class, new RentatixRenderer(4));
        // When the table changes its columns, the scroll pane is revalidated so it recomputes its
        // viewport and scroll bars.
        _table.addColumnsUpdateListener(new DynamicXTable.ColumnsUpdateListener() {
            public void columnsUpdated(final DynamicXTable.ColumnsUpdateEvent columnsUpdateEvent) {
                tableScrollPane.revalidate();
            }
        });

        tableScrollPane = new JScrollPane(_table);
        tableScrollPane.setPreferredSize(new Dimension(270, 600));
        tableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        final JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(tableScrollPane, BorderLayout.CENTER);
        // The export buttons work on _table under the "table_resultats_tasplan" title.
        final ARMIEButtonsPanel exportTableButton = new ARMIEButtonsPanel(
                0, false, true, false, false);
        exportTableButton.setTable(_table, Resource.getLabel("table_resultats_tasplan"));
        tablePanel.add(exportTableButton, BorderLayout.SOUTH);
        jpTable.add(tablePanel, BorderLayout.CENTER);
        // This toggle hides or shows the table with its export buttons, while the toggle itself
        // stays in the north row.
        hcb = new HideComponentButton(tablePanel, Resource.getLabel("masquer"), Resource
                .getLabel("voir"));
        final JPanel jpHcbTable = new JPanel(new BorderLayout());

        jpHcbTable.add(hcb, BorderLayout.EAST);
        jpTable.add(jpHcbTable, BorderLayout.NORTH);

        // Panneau Bouton
        _jbRetourAccueilFromCoupes = GUIFactory.createButton("retour_accueil", Images.RETOUR
                .getIcon(0.2f), null, null);
        _jbRetourAccueilFromCoupes.addActionListener(TasplanResultPanel.this);
        // Each click builds a print shot of the current curve and adds it to the main frame's
        // print-shot manager.
        final JButton printShotButton = new JButton(Resource
                .getLabel("creer_cliche_panel_graphique"), Images.PRINT_SHOT.getIcon(0.31f));
        printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
        printShotButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                MainFrame.getMainFrame().getPrintShotManager().add(getCurvePrintShot());
            }
        });

        // Panneau Principal Coupes
        final JPanel jpCoupes = new JPanel(new BorderLayout());
        jpBouton = new JPanel(new BorderLayout());
        jpBouton.add(_jbRetourAccueilFromCoupes, BorderLayout.EAST);
        jpBouton.add(printShotButton, BorderLayout.WEST);

        // North part: buttons above, quantity choice in the center, extreme values to the east.
        // The center part holds the curve with the table to its east.
        final JPanel jpN = new JPanel(new BorderLayout());
        jpN.add(jpBouton, BorderLayout.NORTH);
        jpN.add(jpChoix, BorderLayout.CENTER);
        jpN.add(jpStats, BorderLayout.EAST);
        final JPanel jpC = new JPanel(new BorderLayout());
        jpC.add(_jpCourbe, BorderLayout.CENTER);
        jpC.add(jpTable, BorderLayout.EAST);

        jpCoupes.add(jpN, BorderLayout.NORTH);
        jpCoupes.add(jpC, BorderLayout.CENTER);

        // ////////// NUAGE DE POINTS ////////////////
        _jcbGrandeurNuage = GUIFactory.createComboBox(new String[]{Resource.getLabel("fleche"),
                Resource.getLabel("tassements"), Resource.getLabel("reactions_sol"),
                Resource.getLabel("moments_mx"), Resource.getLabel("efforts_tranchants"),
                Resource.getLabel("reaction_appuis_surfaciques")});
        // The order of these six labels is what itemStateChanged's index tests 0 to 5 depend on,
        // so reordering or inserting items must change those tests too.
        _jcbGrandeurNuage.addItemListener(this);

        // Panneau Bouton
        _jbRetourAccueilFromNuage = GUIFactory.createButton("retour_accueil", Images.RETOUR
                .getIcon(0.2f), null, null);
        _jbRetourAccueilFromNuage.addActionListener(TasplanResultPanel.this);

        // Panneau Contenu
        final JPanel jpControles = new JPanel(new BorderLayout());
        jpControles.add(_jcbGrandeurNuage, BorderLayout.CENTER);
        jpControles.add(_jbRetourAccueilFromNuage, BorderLayout.EAST);

        // The point-cloud card holds only its control row: the combo and the back button.
        final JPanel jpNuages2D = new JPanel(new BorderLayout());
        jpNuages2D.add(jpControles, BorderLayout.NORTH);

        // ////////// GRAPH 3D ////////////////
        _jbRetourAccueilFrom3d = GUIFactory.createButton("retour_accueil", Images.RETOUR
                .getIcon(0.2f), null, null);
        _jbRetourAccueilFrom3d.addActionListener(TasplanResultPanel.this);

        final JPanel jpControles2 = new JPanel(new BorderLayout());
        jpControles2.add(_jbRetourAccueilFrom3d, BorderLayout.EAST);

        // The 3D card holds only the back button row at its north.
        jpPanelPlaque3D = new JPanel(new BorderLayout());
        jpPanelPlaque3D.add(jpControles2, BorderLayout.NORTH);

        // Organisation des panels
        setLayout(new CardLayout());
        // Cards are added under their keys, and the home card is shown first. updatePanel then
        // draws the curve for whatever quantity the combo selects initially.
        add(jpAccueil, _ACCUEIL);
        add(jpCoupes, _COUPES);
        add(jpBruts, _BRUTS);
        add(jpTableaux, _EXPORTER);
        add(jpNuages2D, _NUAGE2D);
        add(jpPanelPlaque3D, _GRAPH3D);
        ((CardLayout) getLayout()).show(this, _ACCUEIL);
        updatePanel();

        // A second listener on the same combo keeps the table model's quantity in step with the
        // curve.
        _jcbGrandeur.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent e) {
                model.setPhysicalQuantity((PhysicalQuantity) _jcbGrandeur.getSelectedItem2());
            }
        });
    }

    /**
     * Only TASPLAQ_COURBES is handled; any other type throws IllegalArgumentException. With one
     * curve panel, the width is 996 / 1 = 996 and the height is 596.
     */
    @Override
    public BufferedImage[] getCurveImages(final ResultPanel.ResultType resultType) {
        if (resultType == ResultPanel.ResultType.TASPLAQ_COURBES) {
            final CurvePanel[] tableauDeCourbes = new CurvePanel[]{_jpCourbe};
            final BufferedImage[] res = new BufferedImage[tableauDeCourbes.length];
            for (int i = 0; i < tableauDeCourbes.length; i++) {
                final CurvePanel clone = tableauDeCourbes[i].getClone();
                clone.setChartSize(new Dimension(996 / tableauDeCourbes.length, 596));
                // A fresh ABGR image starts fully transparent, so it is filled white before the
                // clone paints onto it. The graphics context is disposed after each paint.
                final BufferedImage bi = new BufferedImage(clone.getWidth(), clone.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
                final Graphics2D g2d = bi.createGraphics();
                g2d.setColor(Color.WHITE);
                g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
                clone.paint(g2d);
                g2d.dispose();
                res[i] = bi;
            }
            return res;
        }
        throw new IllegalArgumentException("Bad ResultType argument.");
    }

    /**
     * Every back button returns to the home card, clears the temporary objects in the graphical
     * panel and refreshes the graphics. The home-page buttons open their cards, the 2D cloud
     * button does nothing, and the data button switches the side panel to 20 on whichever side
     * this panel sits.
     */
    public void actionPerformed(final ActionEvent e) {
        final Object source = e.getSource();
        if (source == _jbRetourAccueilFromBruts || source == _jbRetourAccueilFrom3d
                || source == _jbRetourAccueilFromCoupes
                || source == _jbRetourAccueilFromTableaux || source == _jbRetourAccueilFromNuage) {
            ((CardLayout) getLayout()).show(this, _ACCUEIL);
            MainFrame.getMainFrame().getGraphicalPanel().removeTemporaryRentatixObjects();
            MainFrame.getMainFrame().updateGraphics();
        } else if (source == _jbResultatsBruts) {
            ((CardLayout) getLayout()).show(this, _BRUTS);
        } else if (source == _jbExporter) {
            ((CardLayout) getLayout()).show(this, _EXPORTER);
        } else if (source == _jbCoupes) {
            ((CardLayout) getLayout()).show(this, _COUPES);
        } else if (source == _jbNuages2D) {
            // Le nuage 2D n'est pas affiché
        } else if (source == _jbRetourDonnees) {
            // isADroite decides whether the right or the left panel is changed.
            if (MainFrame.getMainFrame().isADroite(this)) {
                MainFrame.getMainFrame().changePanelDroit(20);
            } else {
                MainFrame.getMainFrame().changePanelGauche(20);
            }
        }

    }

    /**
     * Redraws the visible curve for the combo's current quantity, then repaints this panel.
     */
    private void updatePanel() {
        updatePanelCourbe(_jpCourbe, (PhysicalQuantity) _jcbGrandeur.getSelectedItem2());
        repaint();
    }

    /**
     * Builds and installs the chart for one quantity on the given panel, which is either the
     * visible one or a clone. The mesh is regenerated on each call to get the X range. Only one
     * if-branch can match because each compares against a different constant. TASSEMENT and
     * REACTION_APPUIS_SURFACIQUES match none, so the chart is left as it was while strokes,
     * colours and inversion are still applied.
     */
    private void updatePanelCourbe(final CurvePanel panelCourbe,
            final PhysicalQuantity physicalQuantity) {
        final Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh) Tasplaq.MODULE
                .generateAutomaticMesh();
        final String title = Resource.getLabel("coupe")
                + " / "
                + Tools.convertToPretty(new TasplanPhysicalQuantityNameConverter()
                        .link(physicalQuantity));
        // Deflection and settlement share one chart and the same Y label. Both use the Y_NOT_NULL
        // selector, while the other quantities use ALL_POINTS.
        if (physicalQuantity == PhysicalQuantity.FLECHE) {
            final Result2D res1 = new Result2D(Resource.getLabel("fleche") + " (m)",
                    getCurvePoints(PhysicalQuantity.FLECHE), "X (m)", Resource.getLabel("fleche")
                    + " / " + Resource.getLabel("tassements") + " (m)");
            final Result2D res2 = new Result2D(Resource.getLabel("tassements") + " (m)",
                    getCurvePoints(PhysicalQuantity.TASSEMENT), "X (m)", Resource.getLabel("fleche")
                    + " / " + Resource.getLabel("tassements") + " (m)");
            panelCourbe.setChart(title, new Result2D[]{res1, res2}, new CurvePanel.ChartInfo(
                    new Range(Tasplaq.MODULE.getPlate().getCoordinates().getX(),
                            automaticMesh.getTotalXLength()
                            + Tasplaq.MODULE.getPlate().getCoordinates().getX()), null,
                    CurvePanel.ChartLayout.HORIZONTAL_CHART, new Selector[]{
                        CurvePanel.Y_NOT_NULL_POINTS_SELECTOR,
                        CurvePanel.Y_NOT_NULL_POINTS_SELECTOR}));
        }
        // Soil reaction and surface support reaction share one chart in kPa.
        if (physicalQuantity == PhysicalQuantity.REACTION) {
            final Result2D res1 = new Result2D(Resource.getLabel("reactions_sol") + " (kPa)",
                    getCurvePoints(PhysicalQuantity.REACTION), "X (m)", Resource
                            .getLabel("reactions_sol")
                    + " / "
                    + Resource.getLabel("reaction_appuis_surfaciques") + " (kPa)");
            final Result2D res2 = new Result2D(Resource.getLabel("reaction_appuis_surfaciques")
                    + " (kPa)", getCurvePoints(PhysicalQuantity.REACTION_APPUIS_SURFACIQUES),
                    "X (m)", Resource.getLabel("reactions_sol") + " / "
                    + Resource.getLabel("reaction_appuis_surfaciques") + " (kPa)");
            panelCourbe.setChart(title, new Result2D[]{res1, res2}, new CurvePanel.ChartInfo(
                    new Range(Tasplaq.MODULE.getPlate().getCoordinates().getX(),
                            automaticMesh.getTotalXLength()
                            + Tasplaq.MODULE.getPlate().getCoordinates().getX()), null,
                    CurvePanel.ChartLayout.HORIZONTAL_CHART, new Selector[]{
                        CurvePanel.ALL_POINTS_SELECTOR, CurvePanel.ALL_POINTS_SELECTOR}));
        }
        // Moment and shear force each draw a single series with one selector.
        if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
            final Result2D res1 = new Result2D(Resource.getLabel("moments_mx") + " (kN.m/ml)",
                    getCurvePoints(PhysicalQuantity.MOMENT_X), "X (m)", Resource
                            .getLabel("moments_mx")
                            + " (kN.m/ml)");
            final Result2D res2 = null;
            panelCourbe.setChart(title, new Result2D[]{res1}, new CurvePanel.ChartInfo(
                    new Range(Tasplaq.MODULE.getPlate().getCoordinates().getX(),
                            automaticMesh.getTotalXLength()
                            + Tasplaq.MODULE.getPlate().getCoordinates().getX()), null,
                    CurvePanel.ChartLayout.HORIZONTAL_CHART, new Selector[]{
                        CurvePanel.ALL_POINTS_SELECTOR}));
        }
        if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) {
            final Result2D res1 = new Result2D(Resource.getLabel("efforts_tranchants") + " (kN/ml)",
                    getCurvePoints(PhysicalQuantity.EFFORT_TRANCHANT), "X (m)", Resource
                            .getLabel("efforts_tranchants")
                    + " (kN/ml)");
            final Result2D res2 = null;
            panelCourbe.setChart(title, new Result2D[]{res1}, new CurvePanel.ChartInfo(
                    new Range(Tasplaq.MODULE.getPlate().getCoordinates().getX(),
                            automaticMesh.getTotalXLength()
                            + Tasplaq.MODULE.getPlate().getCoordinates().getX()), null,
                    CurvePanel.ChartLayout.HORIZONTAL_CHART, new Selector[]{
                        CurvePanel.ALL_POINTS_SELECTOR}));
        }

        // Stroke and colour are set for two series: first blue, second red. In the FLECHE chart,
        // deflection is therefore blue and settlement red.
        panelCourbe.setSeriesStrokes(LINE_STROKE, LINE_STROKE);
        panelCourbe.setSeriesPaints(Color.BLUE, Color.RED);
        // The Y axis is inverted only for deflection.
        panelCourbe.setYInverted(physicalQuantity == PhysicalQuantity.FLECHE);

    }

    /**
     * Turns the decoder map for the quantity into points in the order of entryList, with the key
     * as x and the value as y; entries 0.0→-0.002 and 0.5→-0.003 give two points. A quantity with
     * no branch returns an empty array.
     */
    public Point2D[] getCurvePoints(final PhysicalQuantity physicalQuantity) {
        final ArrayList<Point2D> points = new ArrayList<Point2D>();

        if (physicalQuantity == PhysicalQuantity.FLECHE) {
            for (final Entry<Double, Double> flecheValue : decoder.getFleches().entryList()) {
                points.add(new Point2D.Double(flecheValue.getKey().doubleValue(), flecheValue
                        .getValue().doubleValue()));
            }
        }
        if (physicalQuantity == PhysicalQuantity.TASSEMENT) {
            for (final Entry<Double, Double> tassementValue : decoder.getTassement().entryList()) {
                points.add(new Point2D.Double(tassementValue.getKey().doubleValue(), tassementValue
                        .getValue().doubleValue()));
            }
        }
        if (physicalQuantity == PhysicalQuantity.REACTION) {
            for (final Entry<Double, Double> reactionValue : decoder
                    .getReactionMassifElastique().entryList()) {
                points.add(new Point2D.Double(reactionValue.getKey().doubleValue(), reactionValue
                        .getValue().doubleValue()));
            }
        }
        if (physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES) {
            for (final Entry<Double, Double> reactionValue : decoder.getReactionAppuisSurfaciques()
                    .entryList()) {
                points.add(new Point2D.Double(reactionValue.getKey().doubleValue(), reactionValue
                        .getValue().doubleValue()));
            }
        }
        if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
            for (final Entry<Double, Double> momentValue : decoder.getMomentsX().entryList()) {
                points.add(new Point2D.Double(momentValue.getKey().doubleValue(), momentValue
                        .getValue().doubleValue()));
            }
        }
        if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) {
            for (final Entry<Double, Double> effortTranchantValue : decoder.getEffortsTranchants()
                    .entryList()) {
                points.add(new Point2D.Double(effortTranchantValue.getKey().doubleValue(),
                        effortTranchantValue.getValue().doubleValue()));
            }
        }

        return points.toArray(new Point2D[points.size()]);
    }

    // Répercute les modifications de l'utilisateur dans les champs.
    public void itemStateChanged(final ItemEvent e) {
        // The surface support list is rebuilt on every event, for the same reason as in the
        // constructor, and is used only by index 5. The quantity combo redraws the curve. The
        // cloud combo builds a Result3D for the chosen index. Both cases end by revalidating the
        // table's scroll pane.
        final Object source = e.getSource();
        final ArrayList<PointXYZ> reactionAppuisSurfaciquesList = new ArrayList<PointXYZ>();
        for (final Entry<Double, Double> entry : decoder.getReactionAppuisSurfaciques()
                .entryList()) {
            reactionAppuisSurfaciquesList.add(new PointXYZ(entry.getKey().doubleValue(), 0d, entry
                    .getValue().doubleValue()));
        }

        final Result3D reactionAppuisSurfaciquesResultat = new Result3D("", "", "",
                reactionAppuisSurfaciquesList, reactionAppuisSurfaciquesList.size(), 1);

        if (source == _jcbGrandeur) {
            updatePanel();
        } else if (source == _jcbGrandeurNuage) {
            final ArrayList<PointXYZ> points = new ArrayList<PointXYZ>();
            Result3D res3d = null;
            if (_jcbGrandeurNuage.getSelectedIndex() == 0) {
                // Indexes 0 to 4 copy each stored point's x and value into a PointXYZ with y = 0.
                // The Result3D gets the source size and 1, along with the quantity's constant and
                // units.
                for (int i = 0; i < _fleche.size(); i++) {
                    points.add(new PointXYZ(_fleche.getX(i), 0d, _fleche.getVal(i)));
                }
                res3d = new Result3D(Result3D.FLECHE, "m", "m", points, _fleche.size(), 1);
            } else if (_jcbGrandeurNuage.getSelectedIndex() == 1) {
                for (int i = 0; i < _tassement.size(); i++) {
                    points.add(new PointXYZ(_tassement.getX(i), 0d, _tassement.getVal(i)));
                }
                res3d = new Result3D(Result3D.TASSEMENTS, "m", "m", points, _tassement.size(), 1);
            } else if (_jcbGrandeurNuage.getSelectedIndex() == 2) {
                for (int i = 0; i < _reaction.size(); i++) {
                    points.add(new PointXYZ(_reaction.getX(i), 0d, _reaction.getVal(i)));
                }
                res3d = new Result3D(Result3D.REACTIONS_SOL, "m", "kPa", points,
                        _reaction.size(), 1);
            } else if (_jcbGrandeurNuage.getSelectedIndex() == 3) {
                for (int i = 0; i < _momentX.size(); i++) {
                    points.add(new PointXYZ(_momentX.getX(i), 0d, _momentX.getVal(i)));
                }
                res3d = new Result3D(Result3D.MOMENTS_MX, "m", "kN.m/ml", points, _momentX.size(), 1);
            } else if (_jcbGrandeurNuage.getSelectedIndex() == 4) {
                for (int i = 0; i < effortTranchant.size(); i++) {
                    points.add(new PointXYZ(effortTranchant.getX(i), 0d, effortTranchant.getVal(i)));
                }
                res3d = new Result3D(Result3D.EFFORTS_TRANCHANTS, "m", "kN/ml", points,
                        effortTranchant.size(), 1);
            } else if (_jcbGrandeurNuage.getSelectedIndex() == 5) {

                // Index 5 reuses the surface support list built at the top of this method, rather
                // than a field.
                res3d = new Result3D(Result3D.REACTION_APPUIS_SURFACIQUES, "m", "kPa",
                        reactionAppuisSurfaciquesList, reactionAppuisSurfaciquesList.size(), 1);

            }
        }
        // Runs for both combos, so the table viewport is laid out again after any selection
        // change.
        tableScrollPane.revalidate();
    }

    /**
     * A clone of the visible curve is sized to 996 by 596, and its offscreen image is wrapped
     * together with the quantity currently selected in the combo.
     */
    public TasplanCurveGraphicalResultPrintShot getCurvePrintShot() {
        final CurvePanel clone = _jpCourbe.getClone();
        clone.setChartSize(new Dimension(996, 596));
        return new TasplanCurveGraphicalResultPrintShot(
                new DivisibleImage(clone.getOffscreenImage()),
                (PhysicalQuantity) _jcbGrandeur.getSelectedItem2());
    }

    /**
     * Unlike getCurvePrintShot, the clone is redrawn for the requested quantity and size and its
     * title is removed, so the result does not depend on the combo's selection.
     */
    public DivisibleImage getCurveImage(final int width, final int height,
            final PhysicalQuantity physicalQuantity) {
        final CurvePanel clone = _jpCourbe.getClone();
        clone.setChartSize(new Dimension(width, height));
        updatePanelCourbe(clone, physicalQuantity);
        clone.setChartTitle(null);
        return new DivisibleImage(clone.getOffscreenImage());
    }

    /**
     * Turns a quantity into its display name. FLECHE and REACTION give the two toString values
     * joined by " / ", and every other quantity gives its own toString. A null input matches
     * neither test and fails on input.toString().
     */
    public static class TasplanPhysicalQuantityNameConverter implements
            Linker<PhysicalQuantity, String> {

        /**
         * {@inheritDoc}
         */
        public String link(final PhysicalQuantity input) {
            if (input == PhysicalQuantity.FLECHE) {
                return PhysicalQuantity.FLECHE.toString() + " / "
                        + PhysicalQuantity.TASSEMENT.toString();
            } else if (input == PhysicalQuantity.REACTION) {
                return PhysicalQuantity.REACTION.toString() + " / "
                        + PhysicalQuantity.REACTION_APPUIS_SURFACIQUES.toString();
            }
            return input.toString();
        }
    }
}
