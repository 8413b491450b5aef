/*
 * Builds the result panel for a circular-plate run: a card stack that switches between a home
 * page, raw text output, three export tables, a cut-curve view, a 2D cloud page and a 3D page. The
 * constructor reads the run's text result file and takes the decoded numeric results from the
 * decoder and the six Result3D series, then builds every card once. Two combo boxes drive later
 * updates through itemStateChanged, and the return buttons feed actionPerformed, which flips the
 * CardLayout back to the home card. Curve images for printing are drawn from clones of the single
 * live CurvePanel, so the panel on screen is not resized.
 */
package com.rentatix.gui.resultpanel;

import com.rentatix.file.TasdisqSCIDecoder;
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
import com.rentatix.gui.print.printshot.TasdisqCurveGraphicalResultPrintShot;
import com.rentatix.gui.tablemodel.TasdisqResult1TableModel;
import com.rentatix.gui.tablemodel.TasdisqResult2TableModel;
import com.rentatix.gui.tablemodel.TasdisqResult3TableModel;
import com.rentatix.gui.tablemodel.TasdisqResultTableModel;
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
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.CaretEvent;

import org.jfree.data.Range;

/**
 * Acts as its own ItemListener for both combo boxes and, through the inherited wiring, as the
 * ActionListener of every return button; the navigation fields _jbResultatsBruts, _jbExporter,
 * _jbCoupes, _jbNuages2D and _jbRetourDonnees come from the superclass.
 */
public class TasdisqResultPanel extends AbstractTasplaqResultPanel implements ItemListener {
    /**
     * Card names given to the CardLayout; each add(...) call and each show(...) call must use the
     * same constant, or show silently does nothing.
     */
    private static final String _ACCUEIL = "ACCUEIL";
    private static final String _BRUTS = "BRUTS";
    private static final String _EXPORTER = "EXPORTER";
    private static final String _COUPES = "COUPES";
    private static final String _NUAGE2D = "NUAGE";
    private static final String _GRAPH3D = "GRAPH3D";
    /**
     * Six result series fed to the constructor; the extremes panel reads their min and max, and
     * the cloud combo copies their points by index.
     */
    private final Result3D _tassement;
    private final Result3D _reaction;
    private final Result3D _fleche;
    private final Result3D _momentR;
    private final Result3D _momentT;
    private final Result3D effortTranchant;
    private final JButton _jbRetourAccueilFromBruts;
    private final JButton _jbRetourAccueilFromTableaux;
    private final JButton _jbRetourAccueilFromCoupes;
    private final JButton _jbRetourAccueilFromNuage;
    private final JButton _jbRetourAccueilFrom3d;
    private final CurvePanel _jpCourbe;
    /**
     * Selects which quantity the cut chart and the dynamic table display; it offers four entries,
     * and each chart except the shear-force one pairs a second, related series with the chosen
     * one.
     */
    private final GUIFactory.PJComboBox<PhysicalQuantity> _jcbGrandeur;
    /**
     * Dynamic table over model; the quantity shown in its columns is switched by calling
     * model.setPhysicalQuantity from the combo listener added at the end of the constructor.
     */
    private final DynamicXTable _table;
    private final TasdisqResultTableModel model;
    private final JScrollPane tableScrollPane;
    /**
     * Its seven entries are read by position in itemStateChanged, so index 0 to 6 must stay in the
     * same order as the label list built in the constructor.
     */
    private final GUIFactory.PJComboBox<String> _jcbGrandeurNuage;
    private final JPanel jpPanelPlaque3D;
    private final ResultPanel.JTextArea jta;
    private final TasdisqSCIDecoder decoder;
    /**
     * Holds the three decoder-backed tables in display order; the same array is handed to the
     * export wizard, so the wizard exports them in this order.
     */
    private final XTable[] _tables;

    /**
     * Every card is built here, and the home card is the one shown first. The Result3D arguments
     * supply the extreme values and the cloud data, while the decoder supplies the tables and the
     * curve points.
     */
    public TasdisqResultPanel(Result3D tassement, Result3D reaction, Result3D fleche, Result3D momentR, Result3D momentT, Result3D effortTranchant, TasdisqSCIDecoder decoder) {
        // The result file handed to the superclass sits in the project's working directory and is
        // named from the project name plus the "[TQ]" tag and the .tso extension.
        super(new File(MainFrame.getMainFrame().getProject().getWorkingDirectory() + File.separator + MainFrame.getMainFrame().getProject().getName() + "[TQ]" + ".tso"));
        // The automatic mesh gives only the total X length, which sets the 0..length horizontal
        // range of the initial empty chart.
        Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh) Tasplaq.MODULE.generateAutomaticMesh();
        this.decoder = decoder;
        _tassement = tassement;
        _reaction = reaction;
        _fleche = fleche;
        _momentR = momentR;
        _momentT = momentT;
        this.effortTranchant = effortTranchant;

        final JPanel jpAccueil = createPanelAccueil();

        JPanel jpBruts = new JPanel(new BorderLayout());
        String texte = "";
        // The raw text card shows the .resu file, read with the current language; on an
        // IOException an error dialog opens and the text area stays empty, and the panel is still
        // built.
        try {
            AsciiLecteurBrut alb = new AsciiLecteurBrut(new File(MainFrame.getMainFrame().getProject().getWorkingDirectory() + File.separator + MainFrame.getMainFrame().getProject().getName() + "[TQ]" + ".resu"), MainFrame.getMainFrame().getManager().getLangue());
            texte = alb.getChaine();
        }
        catch (IOException e) {
            // The dialog uses this panel as parent even though it is not yet displayed; the
            // message appends the exception text on a new line.
            JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_survenue_lors_acces_fichier_") + "\n" + e.toString(), Resource.getLabel("erreur_lors_acces_fichier"), JOptionPane.ERROR_MESSAGE);
        }
        jta = new ResultPanel.JTextArea();
        jta.setEditable(false);
        jta.setLineWrap(true);
        jta.setWrapStyleWord(true);
        jta.setText(texte);
        jta.setBackground(GUIConstants.VERT_PALE);

        JPanel jpBouton = new JPanel(new BorderLayout());
        _jbRetourAccueilFromBruts = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromBruts.addActionListener(this);
        jpBouton.add(_jbRetourAccueilFromBruts, BorderLayout.EAST);

        JButton copyButton = GUIFactory.createButton("copier");
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jta.copyTextWithoutAlterCursor();
                jta.requestFocusInWindow();
            }
        });
        JButton copySelectionButton = GUIFactory.createButton("copier_juste_selection");
        copySelectionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jta.copy();
                jta.requestFocusInWindow();
            }
        });
        // The caret listener receives the "copy selection" button as argument 0 and enables it
        // only while getSelectedText() is non-null, i.e. while some text is selected.
        jta.addCaretListener(new CaretListenerWithArguments(new Object[]{copySelectionButton}) {
            public void caretUpdate(CaretEvent e) {
                ((JButton) getArgument(0)).setEnabled(jta.getSelectedText() != null);
            }
        });
        // Starts disabled because no text is selected before the first caret event.
        copySelectionButton.setEnabled(false);
        JPanel copyButtonsPanel = new JPanel();
        copyButtonsPanel.add(copyButton);
        copyButtonsPanel.add(copySelectionButton);
        jpBouton.add(copyButtonsPanel, BorderLayout.WEST);

        JScrollPane jsp = GUIFactory.createWheelFastScrollPane(jta, 20, 30);
        jpBruts.add(jsp, BorderLayout.CENTER);
        jpBruts.add(jpBouton, BorderLayout.NORTH);

        JPanel jpTable = new JPanel(new GridLayout(1, 3, 10, 10));
        JPanel table1Panel = new JPanel(new BorderLayout(10, 10));
        JPanel table2Panel = new JPanel(new BorderLayout(10, 10));
        JPanel table3Panel = new JPanel(new BorderLayout(10, 10));

        // Each of the three tables wraps a different table model over the same decoder, and each
        // one gets a Double renderer bound to its own model so its columns are formatted on their
        // own.
        this._tables = new XTable[3];
        _tables[0] = new XTable(new TasdisqResult1TableModel(decoder));
        _tables[1] = new XTable(new TasdisqResult2TableModel(decoder));
        _tables[2] = new XTable(new TasdisqResult3TableModel(decoder));
        for (int i = 0; i < _tables.length; i++) {
            _tables[i].setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(_tables[i].getDirectTableModel()));
        }

        table1Panel.add(GUIFactory.createWheelFastScrollPane(_tables[0]), BorderLayout.CENTER);
        table1Panel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("fleche_plaque")));
        // getParent() is the viewport created by the scroll pane on the line above, so the
        // preferred 100x830 size applies to the visible area; calling it before wrapping would
        // size a different parent.
        _tables[0].getParent().setPreferredSize(new Dimension(100, 830));
        table2Panel.add(GUIFactory.createWheelFastScrollPane(_tables[1]), BorderLayout.CENTER);
        table2Panel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("tassement_reaction_plaque")));
        _tables[1].getParent().setPreferredSize(new Dimension(100, 830));
        table3Panel.add(GUIFactory.createWheelFastScrollPane(_tables[2]), BorderLayout.CENTER);
        table3Panel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("moment_plaque")));
        _tables[2].getParent().setPreferredSize(new Dimension(100, 830));

        jpTable.add(table1Panel);
        jpTable.add(table2Panel);
        jpTable.add(table3Panel);

        // The export wizard is created fresh on each click and receives all three tables.
        JButton jbExporter = GUIFactory.createButton("exporter");
        jbExporter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new TableExportWizard("resultats_tasdisq", false, _tables);
            }
        });
        _jbRetourAccueilFromTableaux = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromTableaux.addActionListener(this);
        jpBouton = new JPanel();
        jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
        jpBouton.add(Box.createHorizontalGlue());
        jpBouton.add(jbExporter);
        jpBouton.add(Box.createHorizontalStrut(5));
        jpBouton.add(_jbRetourAccueilFromTableaux, BorderLayout.EAST);
        jpBouton.add(Box.createHorizontalStrut(5));

        JPanel jpTableaux = new JPanel();
        jpTableaux.setLayout(new BoxLayout(jpTableaux, BoxLayout.PAGE_AXIS));
        jpTableaux.add(jpBouton);
        jpTableaux.add(Box.createVerticalStrut(5));
        jpTableaux.add(jpTable);
        jpTableaux.add(Box.createVerticalGlue());
        JPanel jpStats = new JPanel(new BorderLayout());
        jpStats.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("valeurs_extremes")));
        JComponent[] tab;
        // A 4x2 grid holds the seven extreme-value panels, filled row by row, so the last cell
        // stays empty.
        JPanel jpMinMax = new JPanel(new GridLayout(4, 2));
        tab = new JComponent[7];
        JPanel jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("titre_fleche")));
        // Deflection and settlement use the NotZero extremes and a scientific format with metres;
        // the other quantities use the plain extremes rounded to whole units.
        JLabel jl = new JLabel("max : " + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(_fleche.getMaxValNotZero()) + " m");
        jp.add(jl);
        jl = new JLabel("min : " + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(_fleche.getMinValNotZero()) + " m");
        jp.add(jl);
        tab[0] = jp;
        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("titre_tassements")));
        jl = new JLabel("max : " + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(_tassement.getMaxValNotZero()) + " m");
        jp.add(jl);
        jl = new JLabel("min : " + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(_tassement.getMinValNotZero()) + " m");
        jp.add(jl);
        tab[1] = jp;
        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("titre_reactions_sol")));
        // Soil reaction, moments and shear force show plain min and max with a zero-decimal
        // format, followed by their units (kPa, kN.m/ml, kN/ml).
        jl = new JLabel("max : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_reaction.getMaxVal()) + " kPa");
        jp.add(jl);
        jl = new JLabel("min : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_reaction.getMinVal()) + " kPa");
        jp.add(jl);
        tab[2] = jp;
        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("titre_moments_mr")));
        jl = new JLabel("max : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_momentR.getMaxVal()) + " kN.m/ml");
        jp.add(jl);
        jl = new JLabel("min : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_momentR.getMinVal()) + " kN.m/ml");
        jp.add(jl);
        tab[3] = jp;
        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("titre_moments_mt")));
        jl = new JLabel("max : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_momentT.getMaxVal()) + " kN.m/ml");
        jp.add(jl);
        jl = new JLabel("min : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_momentT.getMinVal()) + " kN.m/ml");
        jp.add(jl);
        tab[4] = jp;
        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("titre_efforts_tranchants_tr")));
        jl = new JLabel("max : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(this.effortTranchant.getMaxVal()) + " kN/ml");
        jp.add(jl);
        jl = new JLabel("min : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(this.effortTranchant.getMinVal()) + " kN/ml");
        jp.add(jl);
        tab[5] = jp;
        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("titre_reaction_appuis_surfaciques")));
        // The surface-support reactions come as an X to value map; each entry becomes a point (x,
        // 0, value) so a one-row Result3D can compute their extremes. An empty map gives an empty
        // series.
        ArrayList<PointXYZ> reactionAppuisSurfaciquesList = new ArrayList<PointXYZ>();
        for (Map.Entry<Double, Double> entry : decoder.getReactionAppuisSurfaciques().entryList()) {
            reactionAppuisSurfaciquesList.add(new PointXYZ(entry.getKey(), 0D, entry.getValue()));
        }
        // Size arguments are the point count and 1, describing a single line of points along X.
        Result3D reactionAppuisSurfaciquesResultat = new Result3D("", "", "", reactionAppuisSurfaciquesList, reactionAppuisSurfaciquesList.size(), 1);
        jl = new JLabel("max : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(reactionAppuisSurfaciquesResultat.getMaxVal()) + " kPa");
        jp.add(jl);
        jl = new JLabel("min : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(reactionAppuisSurfaciquesResultat.getMinVal()) + " kPa");
        jp.add(jl);
        tab[6] = jp;
        jpMinMax.add(tab[0]);
        jpMinMax.add(tab[1]);
        jpMinMax.add(tab[2]);
        jpMinMax.add(tab[3]);
        jpMinMax.add(tab[4]);
        jpMinMax.add(tab[5]);
        jpMinMax.add(tab[6]);
        // The hide button toggles the whole min/max grid; the same button class is reused later
        // for the table panel.
        HideComponentButton hcb = new HideComponentButton(jpMinMax, Resource.getLabel("masquer"), Resource.getLabel("voir"));
        JPanel jpHcbMinMax = new JPanel(new BorderLayout());
        jpHcbMinMax.add(hcb, BorderLayout.EAST);
        jpStats.add(jpHcbMinMax, BorderLayout.NORTH);
        jpStats.add(jpMinMax, BorderLayout.CENTER);
        JLabel jlGrandeur = new JLabel(Resource.getLabel("grandeur"));
        // Only four quantities are offered; settlement, tangential moment and surface-support
        // reaction appear only as the second series paired by the name converter.
        _jcbGrandeur = GUIFactory.createComboBox(new PhysicalQuantity[]{PhysicalQuantity.FLECHE, PhysicalQuantity.REACTION, PhysicalQuantity.MOMENT_R, PhysicalQuantity.EFFORT_TRANCHANT});
        // The list renderer keeps the default renderer and replaces each item's text by the paired
        // name from the converter, e.g. FLECHE shows as "FLECHE / TASSEMENT".
        _jcbGrandeur.setRenderer(new PhysicalQuantityListCellRenderer(_jcbGrandeur.getRenderer(), new TasdisqPhysicalQuantityNameConverter()));
        _jcbGrandeur.setPreferredSize(new Dimension(300, 20));
        _jcbGrandeur.addItemListener(this);
        JPanel jpChoix = new JPanel(new GridBagLayout());
        jpChoix.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("choix")));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        int y = 0;
        jpChoix.add(jlGrandeur, GUIFactory.buildConstraints(gbc, 0, y, 1, 1, GridBagConstraints.WEST));
        jpChoix.add(_jcbGrandeur, GUIFactory.buildConstraints(gbc, 1, y, 1, 1, GridBagConstraints.EAST));
        // An empty Result2D with no points gives the curve panel a valid initial series;
        // updatePanel replaces it at the end of the constructor.
        Result2D res = new Result2D("", new Point2D[0], "", "");
        String title = Resource.getLabel("coupe") + " / " + Tools.convertToPretty(new TasdisqPhysicalQuantityNameConverter().link(_jcbGrandeur.getSelectedItem2()));
        // The chart's X range is fixed to 0..total mesh length, and the selector keeps only points
        // whose Y is not null.
        _jpCourbe = new CurvePanel(title, res.getUniteX(), res.getUniteY(), res, new CurvePanel.ChartInfo(new Range(0D, automaticMesh.getTotalXLength()), null, CurvePanel.ChartLayout.HORIZONTAL_CHART, new Selector[]{CurvePanel.Y_NOT_NULL_POINTS_SELECTOR}));
        _jpCourbe.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("courbes")));
        _jpCourbe.setMinMaxVisible(false);
        _jpCourbe.setSeriesStrokes(LINE_STROKE);
        jpTable = new JPanel(new BorderLayout());
        jpTable.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("table")));

        // Built from the same decoder as the three export tables; its column set follows the
        // quantity passed to setPhysicalQuantity.
        model = new TasdisqResultTableModel(decoder);
        _table = new DynamicXTable(model);
        _table.setDefaultRenderer(String.class, new RentatixRenderer(4));
        // When the dynamic table changes its columns, the scroll pane is revalidated so its layout
        // and scroll bars follow the new width.
        _table.addColumnsUpdateListener(new DynamicXTable.ColumnsUpdateListener() {
            public void columnsUpdated(DynamicXTable.ColumnsUpdateEvent columnsUpdateEvent) {
                tableScrollPane.revalidate();
            }
        });
        // Assigned after the listener above is registered; the listener reads the field only when
        // a columns update fires.
        tableScrollPane = new JScrollPane(_table);
        tableScrollPane.setPreferredSize(new Dimension(300, 600));
        tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(tableScrollPane, BorderLayout.CENTER);
        // Configured with a single enabled export action, and it exports _table under the
        // "table_resultats_tasdisq" label.
        ARMIEButtonsPanel exportTableButton = new ARMIEButtonsPanel(0, false, true, false, false);
        exportTableButton.setTable(_table, Resource.getLabel("table_resultats_tasdisq"));
        tablePanel.add(exportTableButton, BorderLayout.SOUTH);
        jpTable.add(tablePanel, BorderLayout.CENTER);
        hcb = new HideComponentButton(tablePanel, Resource.getLabel("masquer"), Resource.getLabel("voir"));
        JPanel jpHcbTable = new JPanel(new BorderLayout());
        jpHcbTable.add(hcb, BorderLayout.EAST);
        jpTable.add(jpHcbTable, BorderLayout.NORTH);
        _jbRetourAccueilFromCoupes = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromCoupes.addActionListener(this);
        // Adds a print shot of the current cut curve to the main frame's print shot manager; the
        // image comes from a clone sized 996x596 (see getCurvePrintShot).
        JButton printShotButton = new JButton(Resource.getLabel("creer_cliche_panel_graphique"), Images.PRINT_SHOT.getIcon(0.31f));
        printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
        printShotButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.getMainFrame().getPrintShotManager().add(getCurvePrintShot());
            }
        });
        JPanel jpCoupes = new JPanel(new BorderLayout());
        jpBouton = new JPanel(new BorderLayout());
        jpBouton.add(_jbRetourAccueilFromCoupes, BorderLayout.EAST);
        jpBouton.add(printShotButton, BorderLayout.WEST);
        JPanel jpN = new JPanel(new BorderLayout());
        jpN.add(jpBouton, BorderLayout.NORTH);
        jpN.add(jpChoix, BorderLayout.CENTER);
        jpN.add(jpStats, BorderLayout.EAST);
        JPanel jpC = new JPanel(new BorderLayout());
        jpC.add(_jpCourbe, BorderLayout.CENTER);
        jpC.add(jpTable, BorderLayout.EAST);
        jpCoupes.add(jpN, BorderLayout.NORTH);
        jpCoupes.add(jpC, BorderLayout.CENTER);
        // Label order here sets the indexes 0 to 6 that itemStateChanged maps to fleche,
        // tassement, reaction, momentR, momentT, effortTranchant and the surface-support
        // reactions.
        _jcbGrandeurNuage = GUIFactory.createComboBox(new String[]{Resource.getLabel("fleche"), Resource.getLabel("tassements"), Resource.getLabel("reactions_sol"), Resource.getLabel("moments_radiaux"), Resource.getLabel("moments_tangentiels"), Resource.getLabel("efforts_tranchants"), Resource.getLabel("reaction_appuis_surfaciques")});
        _jcbGrandeurNuage.addItemListener(this);
        _jbRetourAccueilFromNuage = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromNuage.addActionListener(this);
        JPanel jpControles = new JPanel(new BorderLayout());
        jpControles.add(_jcbGrandeurNuage, BorderLayout.CENTER);
        jpControles.add(_jbRetourAccueilFromNuage, BorderLayout.EAST);
        JPanel jpNuages2D = new JPanel(new BorderLayout());
        jpNuages2D.add(jpControles, BorderLayout.NORTH);
        _jbRetourAccueilFrom3d = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFrom3d.addActionListener(this);
        JPanel jpControles2 = new JPanel(new BorderLayout());
        jpControles2.add(_jbRetourAccueilFrom3d, BorderLayout.EAST);
        jpPanelPlaque3D = new JPanel(new BorderLayout());
        jpPanelPlaque3D.add(jpControles2, BorderLayout.NORTH);
        // The layout is set only after all cards exist; each card is added with its constant name,
        // and the home card is shown first.
        setLayout(new CardLayout());
        add(jpAccueil, _ACCUEIL);
        add(jpCoupes, _COUPES);
        add(jpBruts, _BRUTS);
        add(jpTableaux, _EXPORTER);
        add(jpNuages2D, _NUAGE2D);
        add(jpPanelPlaque3D, _GRAPH3D);
        ((CardLayout) getLayout()).show(this, _ACCUEIL);
        // Draws the initial curve for the combo's first item, FLECHE, so the cut card is not empty
        // when first opened.
        updatePanel();
        // Registered after updatePanel, so the dynamic table's quantity follows each later combo
        // change; this listener runs alongside the panel's own itemStateChanged.
        _jcbGrandeur.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                model.setPhysicalQuantity(_jcbGrandeur.getSelectedItem2());
            }
        });
    }

    /**
     * Only TASPLAQ_COURBES is accepted, and any other type throws. The single cut curve is cloned,
     * sized, and painted onto a white image, so the live panel is left unchanged.
     */
    public BufferedImage[] getCurveImages(ResultPanel.ResultType resultType) {
        BufferedImage[] res;
        if (resultType == ResultPanel.ResultType.TASPLAQ_COURBES) {
            CurvePanel[] tableauDeCourbes = new CurvePanel[]{_jpCourbe};
            res = new BufferedImage[tableauDeCourbes.length];
            for (int i = 0; i < tableauDeCourbes.length; i++) {
                CurvePanel clone = tableauDeCourbes[i].getClone();
                // The 996 width is shared among the curves; with the one curve here each image is
                // 996 wide and 596 high.
                clone.setChartSize(new Dimension(996 / tableauDeCourbes.length, 596));
                final BufferedImage bi = new BufferedImage(clone.getWidth(), clone.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
                final Graphics2D g2d = bi.createGraphics();
                // Filling white first gives an opaque background under the chart, since the image
                // is created with an alpha channel.
                g2d.setColor(Color.WHITE);
                g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
                clone.paint(g2d);
                g2d.dispose();
                res[i] = bi;
            }
        }
        else {
            // Callers must only ask for curve images of type TASPLAQ_COURBES.
            throw new IllegalArgumentException("Bad ResultType argument.");
        }
        return res;
    }

    /**
     * Each return button shows the home card and clears temporary objects from the main graphical
     * view. The three navigation buttons switch to their cards, and the data button moves the main
     * frame's panel on whichever side holds this panel.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // All five return buttons share one branch, so a new card's return button must be added to
        // this test to work.
        if (source == _jbRetourAccueilFromBruts || source == _jbRetourAccueilFromCoupes || source == _jbRetourAccueilFromTableaux || source == _jbRetourAccueilFrom3d || source == _jbRetourAccueilFromNuage) {
            ((CardLayout) getLayout()).show(this, _ACCUEIL);
            // Temporary objects drawn in the main graphical panel are removed and the view redrawn
            // each time the user goes back home.
            MainFrame.getMainFrame().getGraphicalPanel().removeTemporaryRentatixObjects();
            MainFrame.getMainFrame().updateGraphics();
        }
        else if (source == _jbResultatsBruts) {
            ((CardLayout) getLayout()).show(this, _BRUTS);
        }
        else if (source == _jbExporter) {
            ((CardLayout) getLayout()).show(this, _EXPORTER);
        }
        else if (source == _jbCoupes) {
            ((CardLayout) getLayout()).show(this, _COUPES);
        }
        else if (source == _jbNuages2D) {
        }
        else if (source == _jbRetourDonnees) {
            // isADroite tells on which side of the main frame this panel sits, so the matching
            // side's panel is changed with the same argument.
            if (MainFrame.getMainFrame().isADroite(this)) {
                MainFrame.getMainFrame().changePanelDroit(20);
            }
            else {
                MainFrame.getMainFrame().changePanelGauche(20);
            }
        }
    }

    /**
     * Redraws the cut chart for the quantity currently selected in _jcbGrandeur and repaints the
     * panel.
     */
    private void updatePanel() {
        updatePanelCourbe(_jpCourbe, _jcbGrandeur.getSelectedItem2());
        repaint();
    }

    /**
     * The chart is rebuilt from the decoder's points on every call. It takes the panel as a
     * parameter so getCurveImage can apply it to a clone.
     */
    private void updatePanelCourbe(CurvePanel panelCourbe, PhysicalQuantity physicalQuantity) {
        // The mesh is regenerated on each call only to read the total X length for the axis range.
        Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh) Tasplaq.MODULE.generateAutomaticMesh();
        String title = Resource.getLabel("coupe") + " / " + Tools.convertToPretty(new TasdisqPhysicalQuantityNameConverter().link(physicalQuantity));
        // The four branches test separate ifs; a quantity not offered in the combo, such as
        // TASSEMENT, matches none, so the chart keeps its previous series while strokes, paints
        // and Y inversion are still updated.
        if (physicalQuantity == PhysicalQuantity.FLECHE) {
            Result2D res1 = new Result2D(Resource.getLabel("fleche") + " (m)", getCurvePoints(PhysicalQuantity.FLECHE), "X (m)", Resource.getLabel("fleche") + " / " + Resource.getLabel("tassements") + " (m)");
            Result2D res2 = new Result2D(Resource.getLabel("tassements") + " (m)", getCurvePoints(PhysicalQuantity.TASSEMENT), "X (m)", Resource.getLabel("fleche") + " / " + Resource.getLabel("tassements") + " (m)");
            // Deflection and settlement share one Y axis in metres, and both series drop points
            // whose Y is null.
            panelCourbe.setChart(title, new Result2D[]{res1, res2}, new CurvePanel.ChartInfo(new Range(0D, automaticMesh.getTotalXLength()), null, CurvePanel.ChartLayout.HORIZONTAL_CHART, new Selector[]{CurvePanel.Y_NOT_NULL_POINTS_SELECTOR, CurvePanel.Y_NOT_NULL_POINTS_SELECTOR}));
        }
        if (physicalQuantity == PhysicalQuantity.REACTION) {
            Result2D res1 = new Result2D(Resource.getLabel("reactions_sol") + " (kPa)", getCurvePoints(PhysicalQuantity.REACTION), "X (m)", Resource.getLabel("reactions_sol") + " / " + Resource.getLabel("reaction_appuis_surfaciques") + " (kPa)");
            Result2D res2 = new Result2D(Resource.getLabel("reaction_appuis_surfaciques") + " (kPa)", getCurvePoints(PhysicalQuantity.REACTION_APPUIS_SURFACIQUES), "X (m)", Resource.getLabel("reactions_sol") + " / " + Resource.getLabel("reaction_appuis_surfaciques") + " (kPa)");
            // Soil reaction and surface-support reaction share a kPa axis; every point is kept,
            // including zeros.
            panelCourbe.setChart(title, new Result2D[]{res1, res2}, new CurvePanel.ChartInfo(new Range(0D, automaticMesh.getTotalXLength()), null, CurvePanel.ChartLayout.HORIZONTAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR, CurvePanel.ALL_POINTS_SELECTOR}));
        }
        if (physicalQuantity == PhysicalQuantity.MOMENT_R) {
            Result2D res1 = new Result2D(Resource.getLabel("moments_radiaux") + " (kN.m/ml)", getCurvePoints(PhysicalQuantity.MOMENT_R), "X (m)", Resource.getLabel("moments_radiaux") + " / " + Resource.getLabel("moments_tangentiels") + " (kN.m/ml)");
            Result2D res2 = new Result2D(Resource.getLabel("moments_tangentiels") + " (kN.m/ml)", getCurvePoints(PhysicalQuantity.MOMENT_T), "X (m)", Resource.getLabel("moments_radiaux") + " / " + Resource.getLabel("moments_tangentiels") + " (kN.m/ml)");
            panelCourbe.setChart(title, new Result2D[]{res1, res2}, new CurvePanel.ChartInfo(new Range(0D, automaticMesh.getTotalXLength()), null, CurvePanel.ChartLayout.HORIZONTAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR, CurvePanel.ALL_POINTS_SELECTOR}));
        }
        if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) {
            // Shear force is drawn alone, with a single series and a single selector.
            Result2D res1 = new Result2D(Resource.getLabel("efforts_tranchants") + " (kN/ml)", getCurvePoints(PhysicalQuantity.EFFORT_TRANCHANT), "X (m)", Resource.getLabel("efforts_tranchants") + " (kN/ml)");
            Result2D res2 = null;
            panelCourbe.setChart(title, new Result2D[]{res1}, new CurvePanel.ChartInfo(new Range(0D, automaticMesh.getTotalXLength()), null, CurvePanel.ChartLayout.HORIZONTAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
        }
        // Two strokes and two paints are set even for the single-series shear chart: the first
        // series is blue and the second red.
        panelCourbe.setSeriesStrokes(LINE_STROKE, LINE_STROKE);
        panelCourbe.setSeriesPaints(Color.BLUE, Color.RED);
        // The Y axis is flipped only for deflection, so downward deflection plots downward; every
        // other quantity resets it to normal.
        panelCourbe.setYInverted(physicalQuantity == PhysicalQuantity.FLECHE);
    }

    /**
     * Turns the decoder map for the given quantity into points with X from the key and Y from the
     * value, in the map's entry order. A quantity with no matching branch returns an empty array.
     */
    public Point2D[] getCurvePoints(PhysicalQuantity physicalQuantity) {
        ArrayList<Point2D> points = new ArrayList<Point2D>();
        if (physicalQuantity == PhysicalQuantity.FLECHE) {
            for (Map.Entry<Double, Double> flecheValue : this.decoder.getFleches().entryList()) {
                points.add(new Point2D.Double(flecheValue.getKey(), flecheValue.getValue()));
            }
        }
        if (physicalQuantity == PhysicalQuantity.TASSEMENT) {
            for (Map.Entry<Double, Double> tassementValue : this.decoder.getTassement().entryList()) {
                points.add(new Point2D.Double(tassementValue.getKey(), tassementValue.getValue()));
            }
        }
        if (physicalQuantity == PhysicalQuantity.REACTION) {
            for (Map.Entry<Double, Double> reactionValue : this.decoder.getReactionMassifElastique().entryList()) {
                points.add(new Point2D.Double(reactionValue.getKey(), reactionValue.getValue()));
            }
        }
        if (physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES) {
            for (Map.Entry<Double, Double> reactionValue : this.decoder.getReactionAppuisSurfaciques().entryList()) {
                points.add(new Point2D.Double(reactionValue.getKey(), reactionValue.getValue()));
            }
        }
        if (physicalQuantity == PhysicalQuantity.MOMENT_R) {
            for (Map.Entry<Double, Double> momentValue : this.decoder.getMomentsRadiaux().entryList()) {
                points.add(new Point2D.Double(momentValue.getKey(), momentValue.getValue()));
            }
        }
        if (physicalQuantity == PhysicalQuantity.MOMENT_T) {
            for (Map.Entry<Double, Double> momentValue : this.decoder.getMomentsTangentiels().entryList()) {
                points.add(new Point2D.Double(momentValue.getKey(), momentValue.getValue()));
            }
        }
        if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) {
            for (Map.Entry<Double, Double> effortTranchantValue : this.decoder.getEffortsTranchants().entryList()) {
                points.add(new Point2D.Double(effortTranchantValue.getKey(), effortTranchantValue.getValue()));
            }
        }
        // A sized array is passed to toArray, so the result is a new Point2D array of exactly
        // points.size() elements.
        return points.toArray(new Point2D[points.size()]);
    }

    /**
     * Handles both combo boxes: _jcbGrandeur redraws the cut chart, and _jcbGrandeurNuage builds a
     * Result3D for the chosen index. The table scroll pane is revalidated after either event.
     */
    public void itemStateChanged(ItemEvent e) {
        Object source = e.getSource();
        // The surface-support reactions are rebuilt from the decoder on every event as points (x,
        // 0, value), because index 6 of the cloud combo needs them and the decoder holds them only
        // as a map.
        ArrayList<PointXYZ> reactionAppuisSurfaciquesList = new ArrayList<PointXYZ>();
        for (Map.Entry<Double, Double> entry : decoder.getReactionAppuisSurfaciques().entryList()) {
            reactionAppuisSurfaciquesList.add(new PointXYZ(entry.getKey(), 0D, entry.getValue()));
        }
        Result3D reactionAppuisSurfaciquesResultat = new Result3D("", "", "", reactionAppuisSurfaciquesList, reactionAppuisSurfaciquesList.size(), 1);
        // Only the cut combo redraws the chart; the table model is updated by the separate
        // listener added in the constructor.
        if (source == _jcbGrandeur) {
            updatePanel();
        }
        else if (source == _jcbGrandeurNuage) {
            // Each series is copied point by point onto the Y=0 plane, keeping its X and value,
            // with a grid size of (series size, 1).
            ArrayList<PointXYZ> points = new ArrayList<PointXYZ>();
            Result3D res3d = null;
            // The index checks follow the label order of the cloud combo; an index outside 0 to 6
            // leaves res3d null.
            if (_jcbGrandeurNuage.getSelectedIndex() == 0) {
                for (int i = 0; i < _fleche.size(); i++) {
                    points.add(new PointXYZ(_fleche.getX(i), 0, _fleche.getVal(i)));
                }
                res3d = new Result3D(Result3D.FLECHE, "m", "m", points, _fleche.size(), 1);
            }
            else if (_jcbGrandeurNuage.getSelectedIndex() == 1) {
                for (int i = 0; i < _tassement.size(); i++) {
                    points.add(new PointXYZ(_tassement.getX(i), 0, _tassement.getVal(i)));
                }
                res3d = new Result3D(Result3D.TASSEMENTS, "m", "m", points, _tassement.size(), 1);
            }
            else if (_jcbGrandeurNuage.getSelectedIndex() == 2) {
                for (int i = 0; i < _reaction.size(); i++) {
                    points.add(new PointXYZ(_reaction.getX(i), 0, _reaction.getVal(i)));
                }
                res3d = new Result3D(Result3D.REACTIONS_SOL, "m", "kPa", points, _reaction.size(), 1);
            }
            else if (_jcbGrandeurNuage.getSelectedIndex() == 3) {
                for (int i = 0; i < _momentR.size(); i++) {
                    points.add(new PointXYZ(_momentR.getX(i), 0, _momentR.getVal(i)));
                }
                res3d = new Result3D(Result3D.MOMENTS_RADIAUX, "m", "kN.m/ml", points, _momentR.size(), 1);
            }
            else if (_jcbGrandeurNuage.getSelectedIndex() == 4) {
                for (int i = 0; i < _momentT.size(); i++) {
                    points.add(new PointXYZ(_momentT.getX(i), 0, _momentT.getVal(i)));
                }
                res3d = new Result3D(Result3D.MOMENTS_TANGENTIELS, "m", "kN.m/ml", points, _momentT.size(), 1);
            }
            else if (_jcbGrandeurNuage.getSelectedIndex() == 5) {
                for (int i = 0; i < effortTranchant.size(); i++) {
                    points.add(new PointXYZ(effortTranchant.getX(i), 0, effortTranchant.getVal(i)));
                }
                res3d = new Result3D(Result3D.EFFORTS_TRANCHANTS, "m", "kN/ml", points, effortTranchant.size(), 1);
            }
            else if (_jcbGrandeurNuage.getSelectedIndex() == 6) {
                // Index 6 reuses the list built at the top of the method instead of copying a
                // stored series.
                res3d = new Result3D(Result3D.REACTION_APPUIS_SURFACIQUES, "m", "kPa", reactionAppuisSurfaciquesList, reactionAppuisSurfaciquesList.size(), 1);
            }
        }
        // Runs for every item event, from either combo box.
        tableScrollPane.revalidate();
    }

    /**
     * The clone is sized 996x596 so the print shot has a fixed size whatever the on-screen panel
     * size is; the print shot also records the quantity selected at that moment.
     */
    public TasdisqCurveGraphicalResultPrintShot getCurvePrintShot() {
        CurvePanel clone = this._jpCourbe.getClone();
        // Sizing the clone leaves the live chart's layout untouched.
        clone.setChartSize(new Dimension(996, 596));
        return new TasdisqCurveGraphicalResultPrintShot(new DivisibleImage(clone.getOffscreenImage()), _jcbGrandeur.getSelectedItem2());
    }

    /**
     * Renders a chart for any quantity without changing the combo or the on-screen chart: the
     * clone is sized, redrawn for physicalQuantity, and stripped of its title.
     */
    public DivisibleImage getCurveImage(int width, int height, PhysicalQuantity physicalQuantity) {
        CurvePanel clone = _jpCourbe.getClone();
        clone.setChartSize(new Dimension(width, height));
        // The redraw must come after the clone so that only the copy changes; called on _jpCourbe
        // it would replace what the user sees.
        updatePanelCourbe(clone, physicalQuantity);
        // Clearing the title leaves more room for the chart and leaves labelling to the caller.
        clone.setChartTitle(null);
        return new DivisibleImage(clone.getOffscreenImage());
    }

    /**
     * Maps each combo quantity to the label of the chart it opens: the three paired quantities
     * join both names with " / ", and any other returns its own name.
     */
    public static class TasdisqPhysicalQuantityNameConverter implements Linker<PhysicalQuantity, String> {
        /**
         * Each pair here must match the two series drawn by updatePanelCourbe for the same
         * quantity, or the title and the list entry will name the wrong curves.
         */
        public String link(PhysicalQuantity input) {
            if (input == PhysicalQuantity.FLECHE) {
                return PhysicalQuantity.FLECHE.toString() + " / " + PhysicalQuantity.TASSEMENT.toString();
            }
            else if (input == PhysicalQuantity.REACTION) {
                return PhysicalQuantity.REACTION.toString() + " / " + PhysicalQuantity.REACTION_APPUIS_SURFACIQUES.toString();
            }
            else if (input == PhysicalQuantity.MOMENT_R) {
                return PhysicalQuantity.MOMENT_R.toString() + " / " + PhysicalQuantity.MOMENT_T.toString();
            }
            else {
                // EFFORT_TRANCHANT and any unpaired quantity fall here, as in the single-series
                // shear chart.
                return input.toString();
            }
        }
    }
}
