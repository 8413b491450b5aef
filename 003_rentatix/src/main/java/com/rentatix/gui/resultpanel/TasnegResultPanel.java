/*
 * Builds the Tasneg result view as a stack of cards switched by a CardLayout: a home card, a
 * raw-text card, a summary-table card and three curve cards. The constructor reads the raw text
 * from a result file in the project's working directory. It then builds the table models and the
 * chart series from the two decoders passed in, and registers each card under one of the string
 * keys. The createCurves methods turn decoder rows into Result2D series of (value, depth) points,
 * and both decoders are read while the constructor runs. actionPerformed switches cards by
 * comparing the event source with the button fields, and getCurveImages paints clones of the chart
 * panels into offscreen images.
 */
package com.rentatix.gui.resultpanel;

import com.rentatix.file.E01Decoder;
import com.rentatix.file.E02Decoder;
import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.CurvePanel;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.ColumnedFormattedRenderer;
import com.rentatix.gui.datapanel.RentatixRenderer;
import com.rentatix.gui.datapanel.XTable;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.tablemodel.TasnegConstraintResultTableModel;
import com.rentatix.gui.tablemodel.TasnegResultTableModel;
import com.rentatix.gui.tablemodel.TasnegSettlementResultTableModel;
import com.rentatix.gui.wizard.TableExportWizard;
import com.rentatix.metier.module.Tasneg;
import com.rentatix.metier.result.Result2D;
import com.garralix.GUIFactory;
import com.garralix.HideComponentButton;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.Tools;
import com.garralix.event.CaretListenerWithArguments;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;

/**
 * <p>Titre : TasnegResultPanel</p>
 *
 * <p>Description : Le panneau de résultat de la méthode Tasneg</p>
 */
public class TasnegResultPanel extends ResultPanel {
    //Les constantes définissant les différentes vues
    private static final String _ACCUEIL = "ACCUEIL";
    /**
     * Card keys. Each string names one card registered with the CardLayout at the end of the
     * constructor, and actionPerformed passes the same constant to show, so the key used in add
     * and in show must match exactly or the switch does nothing.
     */
    private static final String _BRUTS = "BRUTS";
    private static final String _COURBES1 = "COURBES1";
    private static final String _COURBES2 = "COURBES2";
    private static final String _COURBES3 = "COURBES3";
    private static final String _TABLEAUX = "TABLEAUX";

    // Les composants
    private final JButton _jbResultatsBruts;
    private final JButton _jbTableauxBruts;
    private final JButton _jbCourbes1;
    private final JButton _jbCourbes2;
    private final JButton _jbCourbes3;
    private final JButton _jbRetourDonnees;
    /**
     * The five return-home buttons, one per sub-card. actionPerformed treats them the same way, so
     * a new sub-card needs its own button added to that first condition.
     */
    private final JButton _jbRetourAccueilFromBruts;
    private final JButton _jbRetourAccueilFromCourbes1;
    private final JButton _jbRetourAccueilFromCourbes2;
    private final JButton _jbRetourAccueilFromCourbes3;
    private final JButton _jbRetourAccueilFromTableaux;
    private final JButton curves1ExportButton;
    private final JButton curve2ExportButton;
    private final JButton curve3ExportButton;
    /**
     * The three charts of the first curve card, laid out side by side. getCurveImages exports all
     * three together for TASNEG_CURVE_1.
     */
    private final CurvePanel[] curvePanels1;
    private final CurvePanel curvePanel2;
    private final CurvePanel curvePanel3;
    private final XTable _table;
    /**
     * Read-only text area holding the raw result file content. It is declared with the ResultPanel
     * nested JTextArea type because the copy button relies on its copyTextWithoutAlterCursor
     * method.
     */
    private final ResultPanel.JTextArea jta;

    //Les décodeurs
    private final E01Decoder decoder1;
    /**
     * decoder1 feeds the constraint curves, the summary table and the constraint table; decoder2
     * feeds only the settlement curves and the settlement table of the second curve card.
     */
    private final E02Decoder decoder2;

    /**
     * Dashed stroke 2.7 wide with butt caps and miter joins (cap 0, join 0), drawing 5 units and
     * skipping 7 in a repeating pattern starting at offset 0.
     */
    private static final Stroke SECOND_LINE_STROKE = new BasicStroke(2.7f, 0, 0, 1, new float[]{5, 7}, 0);

    /**
     * The decoders are stored first because the curve builders and table models called further
     * down read them through the fields. The card panels are final locals, each assigned once and
     * then registered with the CardLayout at the end.
     */
    public TasnegResultPanel(E01Decoder decoder1, E02Decoder decoder2) {
        this.decoder1 = decoder1;
        this.decoder2 = decoder2;

        final JPanel jpAccueil;
        final JPanel jpCoupes1;
        final JPanel jpCoupes2;
        final JPanel jpCoupes3;
        final JPanel jpBruts;
        final JPanel jpTableaux;
        JPanel jpTable;
        JScrollPane jsp;

        JPanel jpTitre;
        JLabel jlTitreAccueil;
        JLabel dateLabel;
        JPanel jpNumeriques;
        JPanel jpGraphes;
        JPanel jpBouton;

        /////////////////////////
        // Panneau d'accueil   //
        /////////////////////////
        //Le label
        jlTitreAccueil = new JLabel(Resource.getLabel("affichage_resultats"));
        jlTitreAccueil.setFont(new Font("Tahoma", Font.PLAIN, 28));
        jlTitreAccueil.setPreferredSize(new Dimension(200, 40));
        jlTitreAccueil.setMaximumSize(new Dimension(200, 40));

        // Le label indiquant quand ont été calculés les résultats
        dateLabel = new JLabel(Resource.getLabel("calcule") + " : " + getResultsTimeAgoString(Tasneg.MODULE) + " (" + getResultsDateString(Tasneg.MODULE) + ")");
        dateLabel.setFont(new Font("Tahoma", Font.BOLD, 12));

        // Le bouton de retour vers les données
        _jbRetourDonnees = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(.2f), null, null);
        _jbRetourDonnees.setPreferredSize(new Dimension(150, 22));
        _jbRetourDonnees.setMaximumSize(new Dimension(150, 22));
        _jbRetourDonnees.addActionListener(this);
        JPanel jpRetourDonnees = new JPanel();
        jpRetourDonnees.add(_jbRetourDonnees);

        //Le panneau d'en-tête
        jpTitre = new JPanel(new BorderLayout());
        jpTitre.add(jpRetourDonnees, BorderLayout.EAST);
        jpTitre.add(dateLabel, BorderLayout.CENTER);
        jpTitre.add(jlTitreAccueil, BorderLayout.WEST);
        jpTitre.setMaximumSize(new Dimension(2000, 40));
        jpTitre.setPreferredSize(new Dimension(2000, 40));

        //Le panneau des boutons résultats bruts et tableaux récapitulatifs
        _jbResultatsBruts = GUIFactory.createButton("label_resultats_bruts", Images.BRUTS.getIcon(1f), "detail_label_resultats_bruts", new Dimension(200, 150));
        _jbResultatsBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbResultatsBruts.setHorizontalTextPosition(SwingConstants.CENTER);
        _jbTableauxBruts = GUIFactory.createButton("label_tableaux_bruts", Images.TABLEAU.getIcon(1f), "detail_label_tableaux_bruts", new Dimension(200, 150));
        _jbTableauxBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbTableauxBruts.setHorizontalTextPosition(SwingConstants.CENTER);
        jpNumeriques = new JPanel();
        jpNumeriques.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats_numeriques")));
        jpNumeriques.add(_jbResultatsBruts);
        jpNumeriques.add(_jbTableauxBruts);

        //Le panneau des boutons courbes
        _jbCourbes1 = GUIFactory.createButton("label_courbes1_tasneg", Images.COURBES_V.getIcon(1f), "detail_label_courbes1_tasneg", new Dimension(200, 150));
        _jbCourbes1.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbCourbes1.setHorizontalTextPosition(SwingConstants.CENTER);
        _jbCourbes2 = GUIFactory.createButton("label_courbes2_tasneg", Images.COURBES_V.getIcon(1f), "detail_label_courbes2_tasneg", new Dimension(200, 150));
        _jbCourbes2.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbCourbes2.setHorizontalTextPosition(SwingConstants.CENTER);
        _jbCourbes3 = GUIFactory.createButton("label_courbes3_tasneg", Images.COURBES_V.getIcon(1f), "detail_label_courbes3_tasneg", new Dimension(200, 150));
        _jbCourbes3.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbCourbes3.setHorizontalTextPosition(SwingConstants.CENTER);
        jpGraphes = new JPanel();
        jpGraphes.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("graphes")));
        jpGraphes.add(_jbCourbes1);
        jpGraphes.add(_jbCourbes2);
        jpGraphes.add(_jbCourbes3);

        // All navigation buttons share this panel as their listener. actionPerformed tells them
        // apart only by object identity of the event source.
        _jbResultatsBruts.addActionListener(this);
        _jbRetourDonnees.addActionListener(this);
        _jbTableauxBruts.addActionListener(this);
        _jbCourbes1.addActionListener(this);
        _jbCourbes2.addActionListener(this);
        _jbCourbes3.addActionListener(this);

        // The home card stacks the header, the numeric-results group and the graphs group
        // vertically along the page axis.
        jpAccueil = new JPanel();
        jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS));
        jpAccueil.add(jpTitre);
        jpAccueil.add(jpNumeriques);
        jpAccueil.add(jpGraphes);

        //////////////////////////////
        //Panneau des résultats bruts//
        //////////////////////////////
        jpBruts = new JPanel(new BorderLayout());

        //On remplit le panneau avec les résultats

        //Les données Tassneg sont donc extraites du fichier Tassneg global (.Eli)
        String texte = "";
        // The file path is the working directory, the separator, the project name and the suffix
        // "[TN].Eli". For example, project P in directory D gives D/P[TN].Eli. If reading fails,
        // an error dialog is shown and texte stays empty, so the raw card shows a blank area while
        // construction carries on.
        try {
            AsciiLecteurBrut alb = new AsciiLecteurBrut(new File(MainFrame.getMainFrame().getProject().getWorkingDirectory() + File.separator
                    + MainFrame.getMainFrame().getProject().getName() + "[TN]" + ".Eli"), MainFrame.getMainFrame().getManager().getLangue());
            texte = alb.getChaine();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_survenue_lors_acces_fichier_") + "\n" + e.toString(),
                    Resource.getLabel("erreur_lors_acces_fichier"), JOptionPane.ERROR_MESSAGE);
        }
        // The text is set once here, so the raw card does not follow later changes to the file.
        jta = new JTextArea();
        jta.setEditable(false);
        jta.setLineWrap(true);
        jta.setWrapStyleWord(true);
        jta.setText(texte);
        jta.setBackground(GUIConstants.VERT_PALE);

        jpBouton = new JPanel(new BorderLayout());
        _jbRetourAccueilFromBruts = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
        _jbRetourAccueilFromBruts.addActionListener(this);
        jpBouton.add(_jbRetourAccueilFromBruts, BorderLayout.EAST);

        // Copies the whole text through copyTextWithoutAlterCursor, then gives focus back to the
        // text area.
        final JButton copyButton = GUIFactory.createButton("copier");
        copyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jta.copyTextWithoutAlterCursor();
                jta.requestFocusInWindow();
            }
        });
        final JButton copySelectionButton = GUIFactory.createButton("copier_juste_selection");
        copySelectionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // JTextComponent.copy puts only the current selection on the system clipboard. The
                // button is enabled only while a selection exists.
                jta.copy();
                jta.requestFocusInWindow();
            }
        });
        // The button travels as argument 0 of the listener. getSelectedText returns null when
        // nothing is selected, so each caret move toggles the button to match whether a selection
        // exists.
        jta.addCaretListener(new CaretListenerWithArguments(new Object[]{copySelectionButton}) {
            @Override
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
        // Scroll bars appear only when the text exceeds the viewport. Line wrapping is on, so
        // horizontal scrolling rarely occurs.
        jsp = GUIFactory.createWheelFastScrollPane(jta, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jpBruts.add(jsp, BorderLayout.CENTER);
        jpBruts.add(jpBouton, BorderLayout.NORTH);

        ////////////////////////////////////////
        //Panneau de résultats tabulaires tasneg//
        ////////////////////////////////////////
        jpTable = new JPanel(new BorderLayout());

        // The summary table reads decoder1. Integer cells are centred, and Double cells are
        // formatted per column by a renderer that consults the same model.
        TasnegResultTableModel trtm = new TasnegResultTableModel(decoder1);
        _table = new XTable(trtm);
        _table.setDefaultRenderer(Integer.class, new RentatixRenderer(JLabel.CENTER));
        _table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(trtm));

        jsp = GUIFactory.createWheelFastScrollPane(_table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        JPanel jpResultats = new JPanel(new BorderLayout());
        jpResultats.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats")));
        jpResultats.add(jsp, BorderLayout.CENTER);
        jpTable.add(jpResultats, BorderLayout.CENTER);

        JButton jbExporter = GUIFactory.createButton("exporter");
        jbExporter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each click opens a new export wizard on the summary table.
                new TableExportWizard("resultats_tasneg", false, _table);
            }
        });

        _jbRetourAccueilFromTableaux = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
        _jbRetourAccueilFromTableaux.addActionListener(this);

        jpBouton = new JPanel();
        jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
        // The leading horizontal glue absorbs the free space, which pushes the export and return
        // buttons to the right edge.
        jpBouton.add(Box.createHorizontalGlue());
        jpBouton.add(jbExporter);
        jpBouton.add(Box.createHorizontalStrut(5));
        // BoxLayout ignores the BorderLayout.EAST constraint, so this button's place comes from
        // the add order after the glue.
        jpBouton.add(_jbRetourAccueilFromTableaux, BorderLayout.EAST);
        jpBouton.add(Box.createHorizontalStrut(5));
        jpTableaux = new JPanel();
        jpTableaux.setLayout(new BoxLayout(jpTableaux, BoxLayout.PAGE_AXIS));
        jpTableaux.add(jpBouton);
        jpTableaux.add(Box.createVerticalStrut(5));
        jpTableaux.add(jpTable);
        jpTableaux.add(Box.createVerticalGlue());

        ////////////////////////
        // Les panneaux de coupes1 //
        ////////////////////////

        //La courbe
        curvePanels1 = new CurvePanel[3];
        Result2D[][] tempRes = createCurves1();
        // Stress on the x axis against elevation on the y axis. Every point of every series is
        // selectable.
        curvePanels1[0] = new CurvePanel(Resource.getLabel("contraintes_pieu_isole"), Resource.getLabel("contrainte_kpa"), Resource.getLabel("cote_m"),
                tempRes[0], new CurvePanel.ChartInfo(null, null, CurvePanel.ChartLayout.VERTICAL_CHART, 3, 2, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
        curvePanels1[0].setSeriesStrokes(LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE);
        curvePanels1[0].setSeriesPaints(Tools.darkenOrLightenColor(Color.RED, 0.2f),
                Tools.darkenOrLightenColor(Color.GREEN, -.5f),
                Tools.darkenOrLightenColor(Color.BLUE, 0.2f),
                Tools.darkenOrLightenColor(Color.MAGENTA, 0.2f));
        curvePanels1[0].setMinMaxVisible(false);

        // The network-pile chart has a fifth series, the mean increment, drawn in black after the
        // four colours shared with the isolated chart.
        curvePanels1[1] = new CurvePanel(Resource.getLabel("contraintes_pieu_reseau"), Resource.getLabel("contrainte_kpa"), Resource.getLabel("cote_m"),
                tempRes[1], new CurvePanel.ChartInfo(null, null, CurvePanel.ChartLayout.VERTICAL_CHART, 3, 2, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
        curvePanels1[1].setSeriesStrokes(LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE);
        curvePanels1[1].setSeriesPaints(Tools.darkenOrLightenColor(Color.RED, 0.2f),
                Tools.darkenOrLightenColor(Color.GREEN, -.5f),
                Tools.darkenOrLightenColor(Color.BLUE, 0.2f),
                Tools.darkenOrLightenColor(Color.MAGENTA, 0.2f),
                Color.BLACK);
        curvePanels1[1].setMinMaxVisible(false);

        // Negative friction is in kN, unlike the stress charts in kPa. The isolated-pile series is
        // magenta and the network-pile series blue.
        curvePanels1[2] = new CurvePanel(Resource.getLabel("frottement_negatif"), Resource.getLabel("frottement_negatif_kn"), Resource.getLabel("cote_m"),
                tempRes[2], new CurvePanel.ChartInfo(null, null, CurvePanel.ChartLayout.VERTICAL_CHART, 3, 2, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
        curvePanels1[2].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
        curvePanels1[2].setSeriesPaints(Tools.darkenOrLightenColor(Color.MAGENTA, 0.2f),
                Tools.darkenOrLightenColor(Color.BLUE, 0.2f));
        curvePanels1[2].setMinMaxVisible(false);

        _jbRetourAccueilFromCourbes1 = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
        _jbRetourAccueilFromCourbes1.addActionListener(this);

        //Bouton d'exportation de la courbe en image
        curves1ExportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
        curves1ExportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // At click time the parent of curvePanels1[0] is the one-row grid holding all
                // three charts, so the export captures the three of them together.
                new TableExportWizard("export_courbes", false, (JPanel) curvePanels1[0].getParent());
            }
        });

        JPanel jpCoupes1_courbe = new JPanel(new BorderLayout());
        // A grid of one row and three columns gives each chart an equal third of the card width.
        JPanel jpC = new JPanel(new GridLayout(1, 3));
        for (int i = 0; i < curvePanels1.length; i++) {
            jpC.add(curvePanels1[i]);
        }
        JPanel jpS = new JPanel(new BorderLayout());
        jpS.add(curves1ExportButton, BorderLayout.WEST);
        jpS.add(_jbRetourAccueilFromCourbes1, BorderLayout.EAST);

        jpCoupes1_courbe.add(jpC, BorderLayout.CENTER);
        jpCoupes1_courbe.add(jpS, BorderLayout.NORTH);

        jpCoupes1 = jpCoupes1_courbe;

        ////////////////////////
        // Panneau de coupes2 //
        ////////////////////////

        //La courbe
        curvePanel2 = new CurvePanel(Resource.getLabel("tassements_superposes"), Resource.getLabel("tassement_m"), Resource.getLabel("cote_m"),
                createCurves2(), new CurvePanel.ChartInfo(null, null, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
        curvePanel2.setMinMaxVisible(false);
        curvePanel2.setSeriesStrokes(LINE_STROKE, LINE_STROKE);

        _jbRetourAccueilFromCourbes2 = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
        _jbRetourAccueilFromCourbes2.addActionListener(this);

        //Bouton d'exportation de la courbe en image
        curve2ExportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
        curve2ExportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The parent of curvePanel2 is the BorderLayout panel that also holds the
                // settlement table on its east side. The exported component therefore contains the
                // table as well as the chart.
                new TableExportWizard("export_courbes", false, (JPanel) curvePanel2.getParent());
            }
        });

        //Le tableau
        jpTable = new JPanel(new BorderLayout());
        jpTable.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("detail_tassements_tasneg")));

        // The settlement table reads decoder2, the same source as the chart beside it, so both
        // show the same rows.
        TasnegSettlementResultTableModel model1 = new TasnegSettlementResultTableModel(decoder2);
        XTable table = new XTable(model1);
        table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model1));

        JScrollPane tableScrollPane = new JScrollPane(table);
        // A preferred width of 180 keeps the table narrow beside the chart. Height 600 sets the
        // initial vertical extent.
        tableScrollPane.setPreferredSize(new Dimension(180, 600));
        tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(tableScrollPane, BorderLayout.CENTER);
        ARMIEButtonsPanel exportTableButton = new ARMIEButtonsPanel(0, false, true, false, false);
        // Registers the table and its export label with the button panel.
        exportTableButton.setTable(table, Resource.getLabel("table_resultats_tassements_tasneg"));
        tablePanel.add(exportTableButton, BorderLayout.SOUTH);

        jpTable.add(tablePanel, BorderLayout.CENTER);

        // Toggles the visibility of tablePanel. The two labels are passed for its two states, so
        // the chart can take the freed width.
        HideComponentButton hcb = new HideComponentButton(tablePanel, Resource.getLabel("masquer"), Resource.getLabel("voir"));
        JPanel jpHcbTable = new JPanel(new BorderLayout());
        jpHcbTable.add(hcb, BorderLayout.EAST);
        jpTable.add(jpHcbTable, BorderLayout.NORTH);

        JPanel jpCoupes2_courbe = new JPanel(new BorderLayout());
        // jpC and jpS are reassigned to fresh panels. The first curve card keeps its own instances
        // because it already holds them.
        jpC = new JPanel(new BorderLayout());
        jpC.add(curvePanel2, BorderLayout.CENTER);
        jpC.add(jpTable, BorderLayout.EAST);
        jpS = new JPanel(new BorderLayout());
        jpS.add(curve2ExportButton, BorderLayout.WEST);
        jpS.add(_jbRetourAccueilFromCourbes2, BorderLayout.EAST);

        jpCoupes2_courbe.add(jpC, BorderLayout.CENTER);
        jpCoupes2_courbe.add(jpS, BorderLayout.NORTH);

        jpCoupes2 = jpCoupes2_courbe;

        ////////////////////////
        // Panneau de coupes3 //
        ////////////////////////

        //La courbe
        curvePanel3 = new CurvePanel(Resource.getLabel("contraintes_superposees"), Resource.getLabel("contrainte_kpa"), Resource.getLabel("cote_m"),
                createCurves3(), new CurvePanel.ChartInfo(null, null, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
        curvePanel3.setMinMaxVisible(false);
        curvePanel3.setSeriesStrokes(LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE);
        curvePanel3.setSeriesPaints(Color.RED, Color.BLUE, Color.MAGENTA, Color.BLACK);

        _jbRetourAccueilFromCourbes3 = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
        _jbRetourAccueilFromCourbes3.addActionListener(this);

        //Bouton d'exportation de la courbe en image
        curve3ExportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
        curve3ExportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // As for the second card, the parent includes the constraint table placed on the
                // east of the chart.
                new TableExportWizard("export_courbes", false, (JPanel) curvePanel3.getParent());
            }
        });

        //Le tableau
        jpTable = new JPanel(new BorderLayout());
        jpTable.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("detail_contraintes_tasneg")));

        // The constraint table reads decoder1 like the chart it accompanies. Its scroll pane is
        // wider (350) than the settlement table's because of its extra columns.
        TasnegConstraintResultTableModel model2 = new TasnegConstraintResultTableModel(decoder1);
        table = new XTable(model2);
        table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model2));

        tableScrollPane = new JScrollPane(table);
        tableScrollPane.setPreferredSize(new Dimension(350, 600));
        tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(tableScrollPane, BorderLayout.CENTER);
        exportTableButton = new ARMIEButtonsPanel(0, false, true, false, false);
        exportTableButton.setTable(table, Resource.getLabel("table_resultats_contraintes_tasneg"));
        tablePanel.add(exportTableButton, BorderLayout.SOUTH);

        jpTable.add(tablePanel, BorderLayout.CENTER);

        hcb = new HideComponentButton(tablePanel, Resource.getLabel("masquer"), Resource.getLabel("voir"));
        jpHcbTable = new JPanel(new BorderLayout());
        jpHcbTable.add(hcb, BorderLayout.EAST);
        jpTable.add(jpHcbTable, BorderLayout.NORTH);

        JPanel jpCoupes3_courbe = new JPanel(new BorderLayout());
        jpC = new JPanel(new BorderLayout());
        jpC.add(curvePanel3, BorderLayout.CENTER);
        jpC.add(jpTable, BorderLayout.EAST);
        jpS = new JPanel(new BorderLayout());
        jpS.add(curve3ExportButton, BorderLayout.WEST);
        jpS.add(_jbRetourAccueilFromCourbes3, BorderLayout.EAST);

        jpCoupes3_courbe.add(jpC, BorderLayout.CENTER);
        jpCoupes3_courbe.add(jpS, BorderLayout.NORTH);

        jpCoupes3 = jpCoupes3_courbe;

        ////////////////////////
        // Panneau central    //
        ////////////////////////
        setLayout(new CardLayout());
        add(jpAccueil, _ACCUEIL);
        add(jpCoupes1, _COURBES1);
        add(jpCoupes2, _COURBES2);
        add(jpCoupes3, _COURBES3);
        add(jpBruts, _BRUTS);
        add(jpTableaux, _TABLEAUX);
        ((CardLayout) getLayout()).show(this, _ACCUEIL);
    }

    /**
     * Each series loops over the decoder rows of one pile type and maps one value to x and Z to y,
     * which suits the vertical chart layout. With a count of 3, each isolated-pile series gets 3
     * points. A count of 0 yields empty point arrays rather than an error.
     */
    private Result2D[][] createCurves1() {
        Result2D[][] curves = new Result2D[3][];

        // PIEU ISOLE
        curves[0] = new Result2D[4];

        // Les contraintes sigma0
        Point2D[] points = new Point2D[decoder1.getType1ConstraintsCount()];
        for (int i = 0; i < points.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType1Constraint(i);
            points[i] = new Point2D.Double(constraint.getSigma0(), constraint.getZ());
        }
        curves[0][0] = new Result2D(Resource.getLabel("c1_symbole"), points, "kPa", "m");

        // Les contraintes sigmaMax
        points = new Point2D[decoder1.getType1ConstraintsCount()];
        for (int i = 0; i < points.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType1Constraint(i);
            points[i] = new Point2D.Double(constraint.getSigmaMax(), constraint.getZ());
        }
        curves[0][1] = new Result2D(Resource.getLabel("c2_symbole"), points, "kPa", "m");

        // Les contraintes Q
        points = new Point2D[decoder1.getType1ConstraintsCount()];
        for (int i = 0; i < points.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType1Constraint(i);
            points[i] = new Point2D.Double(constraint.getQ(), constraint.getZ());
        }
        curves[0][2] = new Result2D(Resource.getLabel("c3_symbole"), points, "kPa", "m");

        // Les contraintes TAU
        points = new Point2D[decoder1.getType1ConstraintsCount()];
        for (int i = 0; i < points.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType1Constraint(i);
            points[i] = new Point2D.Double(constraint.getTau(), constraint.getZ());
        }
        curves[0][3] = new Result2D(Resource.getLabel("f_symbole"), points, "kPa", "m");

        // PIEU DU RESEAU
        curves[1] = new Result2D[5];

        // Les contraintes sigma0
        points = new Point2D[decoder1.getType2ConstraintsCount()];
        for (int i = 0; i < points.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType2Constraint(i);
            points[i] = new Point2D.Double(constraint.getSigma0(), constraint.getZ());
        }
        curves[1][0] = new Result2D(Resource.getLabel("c1_symbole"), points, "kPa", "m");

        // Les contraintes sigmaMax
        points = new Point2D[decoder1.getType2ConstraintsCount()];
        for (int i = 0; i < points.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType2Constraint(i);
            points[i] = new Point2D.Double(constraint.getSigmaMax(), constraint.getZ());
        }
        curves[1][1] = new Result2D(Resource.getLabel("c2_symbole"), points, "kPa", "m");

        // Les contraintes Q
        points = new Point2D[decoder1.getType2ConstraintsCount()];
        for (int i = 0; i < points.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType2Constraint(i);
            points[i] = new Point2D.Double(constraint.getQ(), constraint.getZ());
        }
        curves[1][2] = new Result2D(Resource.getLabel("c3_symbole"), points, "kPa", "m");

        // Les contraintes Tau
        points = new Point2D[decoder1.getType2ConstraintsCount()];
        for (int i = 0; i < points.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType2Constraint(i);
            points[i] = new Point2D.Double(constraint.getTau(), constraint.getZ());
        }
        curves[1][3] = new Result2D(Resource.getLabel("f_symbole"), points, "kPa", "m");

        // Les contraintes DQ MOY
        points = new Point2D[decoder1.getType2ConstraintsCount()];
        for (int i = 0; i < points.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType2Constraint(i);
            points[i] = new Point2D.Double(constraint.getDqMoy(), constraint.getZ());
        }
        // The mean increment is drawn only for the network pile, which is why its chart has five
        // series against four.
        curves[1][4] = new Result2D(Resource.getLabel("sc_tasneg_symbole"), points, "kPa", "m");

        // FRICTION NEGATIVE
        curves[2] = new Result2D[2];

        // Friction négative pieu isolé
        points = new Point2D[decoder1.getType1ConstraintsCount()];
        for (int i = 0; i < points.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType1Constraint(i);
            points[i] = new Point2D.Double(constraint.getGsf(), constraint.getZ());
        }
        curves[2][0] = new Result2D(Resource.getLabel("fn_symbole") + " (" + Resource.getLabel("p_isole") + ")", points, "kN", "m");

        // Friction négative pieu du réseau
        points = new Point2D[decoder1.getType2ConstraintsCount()];
        for (int i = 0; i < points.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType2Constraint(i);
            points[i] = new Point2D.Double(constraint.getGsf(), constraint.getZ());
        }
        curves[2][1] = new Result2D(Resource.getLabel("fn_symbole") + " (" + Resource.getLabel("p_reseau") + ")", points, "kN", "m");

        return curves;
    }

    /**
     * Settlements use metres on both axes: settlement T on x and Z on y. Type-1 rows are labelled
     * without inclusion, type-2 rows with inclusion.
     */
    private Result2D[] createCurves2() {
        Result2D[] curves = new Result2D[2];

        //Tassements sans inclusion
        Point2D[] points = new Point2D[decoder2.getType1SettlementsCount()];
        for (int i = 0; i < points.length; i++) {
            E02Decoder.SettlementResult settlement = decoder2.getType1Settlement(i);
            points[i] = new Point2D.Double(settlement.getT(), settlement.getZ());
        }
        curves[0] = new Result2D(Resource.getLabel("sans_inclusion"), points, "m", "m");

        //Tassements avec inclusion
        points = new Point2D[decoder2.getType2SettlementsCount()];
        for (int i = 0; i < points.length; i++) {
            E02Decoder.SettlementResult settlement = decoder2.getType2Settlement(i);
            points[i] = new Point2D.Double(settlement.getT(), settlement.getZ());
        }
        curves[1] = new Result2D(Resource.getLabel("avec_inclusion"), points, "m", "m");

        return curves;
    }

    /**
     * Superposes the three isolated-pile stresses with the network-pile Q. Only the last series
     * uses type-2 rows, and the two Q series are told apart by the pile suffix in their labels.
     */
    private Result2D[] createCurves3() {
        Result2D[] curves = new Result2D[4];

        //sigma0
        Point2D[] points = new Point2D[decoder1.getType1ConstraintsCount()];
        for (int i = 0; i < points.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType1Constraint(i);
            points[i] = new Point2D.Double(constraint.getSigma0(), constraint.getZ());
        }
        curves[0] = new Result2D(Resource.getLabel("c1_symbole"), points, "kPa", "m");

        //sigmaMax
        points = new Point2D[decoder1.getType1ConstraintsCount()];
        for (int i = 0; i < points.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType1Constraint(i);
            points[i] = new Point2D.Double(constraint.getSigmaMax(), constraint.getZ());
        }
        curves[1] = new Result2D(Resource.getLabel("c2_symbole"), points, "kPa", "m");

        //Q pieu isolé
        points = new Point2D[decoder1.getType1ConstraintsCount()];
        for (int i = 0; i < points.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType1Constraint(i);
            points[i] = new Point2D.Double(constraint.getQ(), constraint.getZ());
        }
        curves[2] = new Result2D(Resource.getLabel("c3_symbole") + " (" + Resource.getLabel("pieu_isole") + ")", points, "kPa", "m");

        //Q pieu du réseau
        points = new Point2D[decoder1.getType2ConstraintsCount()];
        for (int i = 0; i < points.length; i++) {
            E01Decoder.ConstraintResult constraint = decoder1.getType2Constraint(i);
            points[i] = new Point2D.Double(constraint.getQ(), constraint.getZ());
        }
        curves[3] = new Result2D(Resource.getLabel("c3_symbole") + " (" + Resource.getLabel("pieu_du_reseau") + ")", points, "kPa", "m");

        return curves;
    }

    /**
     * Chooses the panels for the requested curve type and renders each one into its own image. Any
     * other result type throws IllegalArgumentException.
     */
    @Override
    public BufferedImage[] getCurveImages(ResultType resultType) {
        CurvePanel[] tableauDeCourbes;
        if (resultType == ResultType.TASNEG_CURVE_1)
            tableauDeCourbes = curvePanels1;
        else if (resultType == ResultType.TASNEG_CURVE_2)
            tableauDeCourbes = new CurvePanel[]{curvePanel2};
        else if (resultType == ResultType.TASNEG_CURVE_3)
            tableauDeCourbes = new CurvePanel[]{curvePanel3};
        else
            throw new IllegalArgumentException("Bad ResultType argument.");
        // One image per panel, in the order of the chosen array.
        BufferedImage[] res = new BufferedImage[tableauDeCourbes.length];
        for (int i = 0; i < tableauDeCourbes.length; i++) {
            // On créé un clone de la courbe.
            CurvePanel clone = tableauDeCourbes[i].getClone();
            // The total width of 996 is split between the panels with integer division. Three
            // panels give 332 each and a single panel keeps 996, while the height stays 596.
            clone.setChartSize(new Dimension(996 / tableauDeCourbes.length, 596)); // On la dimensionne
            // On créé et on remplit l'image.
            BufferedImage bi = new BufferedImage(clone.getWidth(), clone.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
            Graphics2D g2d = bi.createGraphics();

            // A white fill first, so any transparent area of the chart comes out white instead of
            // transparent.
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight()); // Rempli l'image de blanc.

            clone.paint(g2d); // On demande à la courbe de se peindre sur l'image
            // Disposing releases the graphics context once painting is done. The image keeps the
            // pixels.
            g2d.dispose();

            res[i] = bi;
        }
        return res;
    }

    //METHODES>>> Les interactions //////////////////////////////////////
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        // Returning home also clears the temporary objects from the main graphical panel and
        // refreshes it, so drawings made for a sub-card do not remain.
        if (source == _jbRetourAccueilFromBruts || source == _jbRetourAccueilFromCourbes1 || source == _jbRetourAccueilFromCourbes2 || source == _jbRetourAccueilFromCourbes3 || source == _jbRetourAccueilFromTableaux) {
            ((CardLayout) getLayout()).show(this, _ACCUEIL);
            MainFrame.getMainFrame().getGraphicalPanel().removeTemporaryRentatixObjects();
            MainFrame.getMainFrame().updateGraphics();
        } else if (source == _jbResultatsBruts) {
            ((CardLayout) getLayout()).show(this, _BRUTS);
        } else if (source == _jbCourbes1) {
            ((CardLayout) getLayout()).show(this, _COURBES1);
        } else if (source == _jbCourbes2) {
            ((CardLayout) getLayout()).show(this, _COURBES2);
        } else if (source == _jbCourbes3) {
            ((CardLayout) getLayout()).show(this, _COURBES3);
        } else if (source == _jbTableauxBruts) {
            ((CardLayout) getLayout()).show(this, _TABLEAUX);
        } else if (source == _jbRetourDonnees) {
            // Depending on whether this panel sits on the right side of the main frame, the
            // matching side-switch method is called with 20.
            if (MainFrame.getMainFrame().isADroite(this)) {
                MainFrame.getMainFrame().changePanelDroit(20);
            } else {
                MainFrame.getMainFrame().changePanelGauche(20);
            }
        }
    }

}
