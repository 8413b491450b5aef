/*
 * Builds the Piecoef result view as a CardLayout of five screens: a home screen whose buttons lead
 * to the raw text results, the numeric tables, four depth curves and three buckling curves. The
 * constructor reads every scalar and curve from one PiecoefSCIDecoder, builds all cards in one
 * pass and shows the home card. actionPerformed switches cards, clears temporary graphics when
 * going home, or hands control back to the data screen. Two head load combo boxes drive the
 * display: the table one, with separate min and max envelopes, feeds a shared table model, and the
 * curve one, with a merged envelope entry, feeds updateCurvePanels. getXRange fixes each curve's x
 * axis over all head load results. The image methods draw cloned curve panels at print sizes.
 */
package com.rentatix.gui.resultpanel;

import com.rentatix.file.PiecoefSCIDecoder;
import com.rentatix.gui.CurvePanel;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.ColumnedFormattedRenderer;
import com.rentatix.gui.datapanel.XTable;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.DivisibleImage;
import com.rentatix.gui.print.printshot.PiecoefCurveGraphicalResultPrintShot;
import com.rentatix.gui.tablemodel.PiecoefHeadLoadTableModel;
import com.rentatix.gui.tablemodel.PiecoefResult4TableModel;
import com.rentatix.gui.tablemodel.PiecoefResultTableModel;
import com.rentatix.gui.tablemodel.PiecoefRhoResultTableModel;
import com.rentatix.gui.wizard.TableExportWizard;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.result.Result2D;
import com.rentatix.metier.result.ResultsFactory;
import com.garralix.GUIFactory;
import com.garralix.LoggedDialog;
import com.garralix.PanelImage;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.Tools;
import com.garralix.event.ActionListenerWithArguments;
import com.garralix.event.CaretListenerWithArguments;
import com.garralix.model.DirectTableModel;
import com.garralix.model.ReadOnlyLabelModel;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;

import org.jfree.data.Range;

/**
 * Result panel of the Piecoef module.
 */
public class PiecoefResultPanel extends ResultPanel
{
    //////// Constants ////////
    private static final String _ACCUEIL      = "ACCUEIL";
    /**
     * Keys of the five CardLayout cards. Each key is passed once to add in the constructor and
     * again to show in actionPerformed, so every card needs a distinct value.
     */
    private static final String _BRUTS        = "BRUTS";
    private static final String _TABLEAUX     = "TABLEAUX";
    private static final String _COUPES       = "COUPES";
    private static final String FLAMBEMENT = "FLAMBEMENT";

    //////// Variables ////////
    // "données"
    private final Result2D[] chargeCritiqueFlambement;
    /**
     * Scalars are read from the decoder once in the constructor and never refreshed. FCU and FCR
     * feed the buckling texts, while T0, M0, R1, R2 and R3 fill the rho tables on the table card
     * and in the group dialog.
     */
    private final double T0;
    private final double M0;
    private final double FCR; // kN
    private final double FCU; // kN (absolu)
    // Rhos
    private final double R1;
    private final double R2;
    private final double R3;
    // Boutons
    private JButton _jbRetourDonnees;
    /**
     * Home card buttons. Each one registers this panel as its listener, and actionPerformed
     * matches the event source by identity to pick the card.
     */
    private final JButton _jbResultatsBruts;
    private final JButton _jbTableauxBruts;
    private final JButton _jbCourbes;
    private final JButton flambementButton;
    /**
     * One return button per detail card. All four lead back to the home card and also clear
     * temporary objects in the main graphical panel.
     */
    private final JButton _jbRetourAccueilFromBruts;
    private final JButton _jbRetourAccueilFromTableaux;
    private final JButton _jbRetourAccueilFromFlambement;
    private final JButton _jbRetourAccueilFromCoupes;
    // Résultats
    private final JPanel _jpPanelsResultats;
    /**
     * Depth curves in a fixed order: 0 flèche and déformée, 1 bending moments, 2 shear forces, 3
     * soil reaction. updateCurvePanels and the image methods index them by position, so the order
     * must stay in step with those methods.
     */
    private final CurvePanel[] _tabPanels;
    /**
     * Three buckling curves: critical mode, displacement amplification and moment amplification.
     * They are built once from the constructor arguments and are not touched by the head load
     * combo boxes.
     */
    private final CurvePanel[] _panelCourbesFlambement;
    /**
     * Slot 0 holds the per head load result table and slot 1 the table built from the first
     * critical buckling curve; the single head load export sends both.
     */
    private final XTable[] _tables;
    /**
     * Kept as a field because its export button hands the whole grid of buckling curves to the
     * export wizard.
     */
    private final JPanel flambementCourbesPanel;
    /**
     * Read-only wrapped text holding the raw result file. The copy buttons and the caret listener
     * act on it, so it is created before them.
     */
    private final JTextArea jta;
    // Data decoder
    private final PiecoefSCIDecoder decoder;
    /**
     * Shared between _tables[0] and the listener of headLoadComboBox1, which switches its head
     * load index. The export of the current case therefore writes whichever case is selected.
     */
    private final PiecoefResultTableModel piecoefResultsTableModel;
    /**
     * Head load selector on the table card. It is built with separate envelopes, so its item index
     * i lines up with decoder result i and with setHeadLoadIndex.
     */
    private final GUIFactory.PJComboBox<HeadLoadMenuItem> headLoadComboBox1;
    /**
     * Head load selector on the curves card. It has one merged envelope entry in place of the two
     * separate ones, and its items go to updateCurvePanels.
     */
    private final GUIFactory.PJComboBox<HeadLoadMenuItem> headLoadComboBox2;

    //////// Constructor & initialization ////////
    /**
     * Creates a new <code>PiecoefResultPanel</code>.
     *
     * @param courbesChargeCritiqueFlambement the curves of the critical buckling mode
     * @param courbesAmplificationDeplacements the displacement amplification curves
     * @param courbesAmplificationMoments the moment amplification curves
     * @param decoder the decoder
     */
    public PiecoefResultPanel(Result2D[] courbesChargeCritiqueFlambement, Result2D[] courbesAmplificationDeplacements, Result2D[] courbesAmplificationMoments, PiecoefSCIDecoder decoder)
    {
        // Every scalar result is copied from the decoder before any widget is built, because the
        // text areas and rho tables below read these fields.
        this.decoder = decoder;
        T0  = decoder.getT0();
        M0  = decoder.getM0();
        FCR = decoder.getFCR();
        FCU = decoder.getFCU();
        // Rhos
        R1 = decoder.getR1();
        R2 = decoder.getR2();
        R3 = decoder.getR3();
        // Courbes Fc
        chargeCritiqueFlambement = courbesChargeCritiqueFlambement;
        // Panel d'accueil
        JLabel jlTitre = new JLabel(Resource.getLabel("affichage_resultats"));
        jlTitre.setFont(new Font("Tahoma", Font.PLAIN, 28));
        jlTitre.setPreferredSize(new Dimension(200, 40));
        jlTitre.setMaximumSize(new Dimension(200, 40));
        // The time-ago and date text is computed once here. It therefore shows how long ago the
        // results were computed at the moment this panel is built, not when it is viewed.
        JLabel dateLabel = new JLabel(Resource.getLabel("calcule") + " : " + getResultsTimeAgoString(Piecoef.MODULE) + " (" + getResultsDateString(Piecoef.MODULE) + ")");
        dateLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
        // Button back to the data screen. It is the one source in actionPerformed that leaves this
        // panel instead of switching cards: the panel is handed back on the right or left side
        // depending on isADroite.
        _jbRetourDonnees = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourDonnees.setPreferredSize(new Dimension(150, 22));
        _jbRetourDonnees.setMaximumSize(new Dimension(150, 22));
        _jbRetourDonnees.addActionListener(this);
        JPanel jpRetourDonnees = new JPanel();
        jpRetourDonnees.add(_jbRetourDonnees);
        JPanel jpTitre = new JPanel(new BorderLayout());
        jpTitre.add(jpRetourDonnees, BorderLayout.EAST);
        jpTitre.add(dateLabel, BorderLayout.CENTER);
        jpTitre.add(jlTitre, BorderLayout.WEST);
        jpTitre.setMaximumSize(new Dimension(2000, 40));
        jpTitre.setPreferredSize(new Dimension(2000, 40));
        // The large home buttons share one pattern: a 200 by 150 icon button with its text centred
        // under the icon and a detail label key for the tooltip text.
        _jbResultatsBruts = GUIFactory.createButton("label_resultats_bruts", Images.BRUTS.getIcon(1.0f), "detail_label_resultats_bruts", new Dimension(200, 150));
        _jbResultatsBruts.setVerticalTextPosition(JButton.BOTTOM);
        _jbResultatsBruts.setHorizontalTextPosition(JButton.CENTER);
        _jbTableauxBruts = GUIFactory.createButton("label_tableaux_bruts", Images.TABLEAU.getIcon(1.0f), "detail_label_tableaux_bruts", new Dimension(200, 150));
        _jbTableauxBruts.setVerticalTextPosition(JButton.BOTTOM);
        _jbTableauxBruts.setHorizontalTextPosition(JButton.CENTER);
        JPanel jpNumeriques = new JPanel();
        jpNumeriques.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats_numeriques")));
        jpNumeriques.add(_jbResultatsBruts);
        jpNumeriques.add(_jbTableauxBruts);
        _jbResultatsBruts.addActionListener(this);
        _jbTableauxBruts.addActionListener(this);
        _jbCourbes = GUIFactory.createButton("label_courbes_piecoef", Images.COURBES_V.getIcon(1.0f), "detail_label_courbes_piecoef", new Dimension(200, 150));
        _jbCourbes.setVerticalTextPosition(JButton.BOTTOM);
        _jbCourbes.setHorizontalTextPosition(JButton.CENTER);
        // The curves card cannot be reached for a buckling type of calculation. The buckling card
        // cannot be reached when shear deformations or multiple head loads are set. Both states
        // are decided once, from the variant current at construction.
        _jbCourbes.setEnabled(!Piecoef.MODULE.getCurrentVariant().getTypeCalcul().isFlambement());
        flambementButton = GUIFactory.createButton("label_flambement", Images.FLAMBEMENT.getIcon(1.2f), "detail_label_flambement", new Dimension(200, 150));
        flambementButton.setVerticalTextPosition(JButton.BOTTOM);
        flambementButton.setHorizontalTextPosition(JButton.CENTER);
        JPanel jpGraphes = new JPanel();
        jpGraphes.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("graphes")));
        jpGraphes.add(_jbCourbes);
        jpGraphes.add(flambementButton);
        flambementButton.setEnabled(!Piecoef.MODULE.getCurrentVariant().isShearDeformations() && !Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads());
        _jbCourbes.addActionListener(this);
        flambementButton.addActionListener(this);
        JPanel jpAccueil = new JPanel();
        // The home card stacks the title bar and the two titled button groups vertically.
        jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS));
        jpAccueil.add(jpTitre);
        jpAccueil.add(jpNumeriques);
        jpAccueil.add(jpGraphes);
        // Panel des résultats Bruts
        JPanel jpBruts = new JPanel(new BorderLayout());
        // Extrait le résultat
        String texte = "";
        // On IOException an error dialog is shown and texte stays empty, so the raw card still
        // opens with a blank text area.
        try
        {
            // Loads the raw results file named after the project and the one-based variant number.
            // For example, variant index 0 of a project named P reads P[PC]-1.resu from the
            // working directory; the interface language is passed to the reader.
            AsciiLecteurBrut alb = new AsciiLecteurBrut(new File(MainFrame.getMainFrame().getProject().getWorkingDirectory() + File.separator + MainFrame.getMainFrame().getProject().getName() + "[PC]-" + (Piecoef.MODULE.getCurrentVariantIndex() + 1) + ".resu"), MainFrame.getMainFrame().getManager().getLangue());
            texte = alb.getChaine();
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_survenue_lors_acces_fichier_") + "\n" + e.toString(), Resource.getLabel("erreur_lors_acces_fichier"), JOptionPane.ERROR_MESSAGE);
        }
        // Instancie le panel de résultats
        jta = new JTextArea();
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
        // Copies the whole text without moving the caret, then gives focus back to the text area
        // so the user can keep selecting.
        copyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jta.copyTextWithoutAlterCursor();
                jta.requestFocusInWindow();
        }});
        // Copies only the selected text. The button starts disabled and the caret listener below
        // enables it whenever a selection exists.
        final JButton copySelectionButton = GUIFactory.createButton("copier_juste_selection");
        copySelectionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jta.copy();
                jta.requestFocusInWindow();
        }});
        // The button is passed in through the listener arguments and fetched back with
        // getArgument(0). Every caret move rechecks getSelectedText, which is null when nothing is
        // selected, and so turns the button off.
        jta.addCaretListener(new CaretListenerWithArguments(new Object[] { copySelectionButton }) {
            @Override
            public void caretUpdate(CaretEvent e) {
                ((JButton)getArgument(0)).setEnabled(jta.getSelectedText() != null);
        }});
        // Disabled at start because the text area opens with no selection and no caret event has
        // fired yet.
        copySelectionButton.setEnabled(false);
        JPanel copyButtonsPanel = new JPanel();
        copyButtonsPanel.add(copyButton);
        copyButtonsPanel.add(copySelectionButton);
        jpBouton.add(copyButtonsPanel, BorderLayout.WEST);
        JScrollPane jsp = GUIFactory.createWheelFastScrollPane(jta, 20, 30);
        jpBruts.add(jsp, BorderLayout.CENTER);
        // On the raw card the copy buttons sit on the left of the top bar and the return button on
        // its right, above the scrolling text.
        jpBruts.add(jpBouton, BorderLayout.NORTH);
        //////// Panel des résultats numériques ////////
        JPanel jpTable = new JPanel(new BorderLayout(10, 0));
        // Fixed pair of tables. Index 0 shows the per head load results, index 1 the values of the
        // critical buckling curve.
        _tables = new XTable[2];
        //////// Table pour les résultats simples
        piecoefResultsTableModel = new PiecoefResultTableModel(decoder);
        _tables[0] = new XTable(piecoefResultsTableModel);
        // Double cells use a renderer driven by the same model, so the number format follows the
        // model's columns.
        _tables[0].setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(piecoefResultsTableModel));
        //////// Table issue de la courbe de flambement critique
        PiecoefResult4TableModel piecoefResultsTableModel4 = new PiecoefResult4TableModel(chargeCritiqueFlambement[0]);
        _tables[1] = new XTable(piecoefResultsTableModel4);
        _tables[1].setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(piecoefResultsTableModel4));
        //////// Construction des panels ////////
        JPanel leftPanel = new JPanel(new BorderLayout(0, 10));
        leftPanel.setBorder(BorderFactory.createTitledBorder(""));
        JPanel rightPanel = new JPanel(new BorderLayout(0, 10));
        rightPanel.setBorder(BorderFactory.createTitledBorder(""));
        jpTable.add(leftPanel, BorderLayout.CENTER);
        // The right column with the buckling table and critical load text only appears under the
        // same condition that enables the buckling button.
        if (!Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads() && !Piecoef.MODULE.getCurrentVariant().isShearDeformations())
            jpTable.add(rightPanel, BorderLayout.EAST);
        jsp = GUIFactory.createWheelFastScrollPane(_tables[0]);
        jsp.setMinimumSize(new Dimension(400, 200));
        leftPanel.add(jsp, BorderLayout.CENTER);
        JPanel rhoPanel = new JPanel(new BorderLayout());
        // image
        PanelImage panelImage = new PanelImage(MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_RHO_PIECOEF.getIcon(0.6f).getImage() : Images.AIDE_RHO_PIECOEF_EN.getIcon(0.6f).getImage(), true);
        panelImage.setMaximumSize(new Dimension(300, 62));
        panelImage.setMinimumSize(new Dimension(300, 62));
        panelImage.setPreferredSize(new Dimension(300, 62));
        rhoPanel.add(panelImage, BorderLayout.WEST);
        // tableau
        PiecoefRhoResultTableModel prrtm = new PiecoefRhoResultTableModel(R1, R2, R3, T0, M0);
        XTable table = new XTable(prrtm);
        table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(prrtm));
        rhoPanel.add(Box.createHorizontalStrut(20), BorderLayout.CENTER);
        rhoPanel.add(GUIFactory.createWheelFastScrollPane(table), BorderLayout.EAST);
        rhoPanel.setPreferredSize(new Dimension(1000, 62));
        if (!Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads())
            leftPanel.add(rhoPanel, BorderLayout.NORTH);
        jsp = GUIFactory.createWheelFastScrollPane(_tables[1]);
        jsp.setPreferredSize(new Dimension(160, 400));
        rightPanel.add(jsp, BorderLayout.CENTER);
        // Shows FCU and then FCR in scientific notation with their kN units; this French text is
        // written inline instead of being read from Resource.
        JTextArea fcuTextArea = new JTextArea();
        try
        {
            // If the formatter throws ParseException for either value, the whole text becomes a
            // single '#' and both values are hidden.
            fcuTextArea.setText("Fcr : charge critique\nde Flambement (valeur exacte)\n        = " + GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(FCU) + " kN\n\n"
                    + "FcrSup : charge critique\nde Flambement (borne\nsupérieure issue de la\nméthode de Coin)\n        = " + GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(FCR)
                    + " kN");
        }
        catch (ParseException e)
        {
            fcuTextArea.setText("#");
        }
        fcuTextArea.setEditable(false);
        rightPanel.add(fcuTextArea, BorderLayout.NORTH);
        // Boutons
        JButton jbExporter = GUIFactory.createButton("exporter");
        // For a single head load, both tables are exported. For multiple head loads only
        // _tables[0] is exported, named after the selected case with its one-based number: the
        // third item gives the cas_charge_numero2 label followed by 3, plus the item text as an
        // extra name.
        jbExporter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads())
                    new TableExportWizard("resultats_piecoef", false, _tables);
                else
                {
                    String completeString = ((HeadLoadMenuItem)headLoadComboBox1.getSelectedItem2()).toString();
                    new TableExportWizard("resultats_piecoef", false, Resource.getLabel("cas_charge_numero2") + (headLoadComboBox1.getSelectedIndex() + 1), completeString, _tables[0]);
                }
        }});
        JButton jbExporter2 = GUIFactory.createButton("exporter_tous_cas_charge");
        // Exports every item of headLoadComboBox1 as its own sheet. Each sheet gets a fresh
        // PiecoefResultTableModel set to head load index i, so the on-screen model and its
        // selection stay as they are. With four items, the wizard receives sheet names numbered 1
        // to 4, four item texts and four models.
        jbExporter2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String[] sheetNames = new String[headLoadComboBox1.getItemCount()];
                for (int i = 0; i < sheetNames.length; i++) sheetNames[i] = Resource.getLabel("cas_charge_numero2") + (i + 1);
                String[] additionalNames = new String[sheetNames.length];
                for (int i = 0; i < additionalNames.length; i++) additionalNames[i] = headLoadComboBox1.getItemAt(i).toString();
                DirectTableModel[] models = new DirectTableModel[sheetNames.length];
                for (int i = 0; i < models.length; i++)
                {
                    models[i] = new PiecoefResultTableModel(decoder);
                    ((PiecoefResultTableModel)models[i]).setHeadLoadIndex(i);
                }
                new TableExportWizard("resultats_piecoef", false, sheetNames, additionalNames, models);
        }});
        _jbRetourAccueilFromTableaux = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromTableaux.addActionListener(this);
        jpBouton = new JPanel();
        jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
        // combo box cas de charge
        headLoadComboBox1 = constructHeadLoadComboBox(decoder, true);
        // Swing fires DESELECTED for the old item and SELECTED for the new one on each change;
        // returning on DESELECTED runs the update once. The table sits in a viewport inside a
        // scroll pane, so two getParent calls reach the scroll pane, which is revalidated after
        // the rows change.
        headLoadComboBox1.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.DESELECTED) return;
                piecoefResultsTableModel.setHeadLoadIndex(headLoadComboBox1.getSelectedIndex());
                ((JScrollPane)_tables[0].getParent().getParent()).revalidate();
        }});
        // Famille de pieu
        jpBouton.add(new GUIFactory.PJLabel(new ReadOnlyLabelModel() { @Override public String getText() {
            // The family text is recomputed from the current variant each time the label asks for
            // it. An empty family shows the pas_de_famille label instead.
            String family = Piecoef.MODULE.getCurrentVariant().getFamily();
            return Resource.getLabel("famille_pieu") + " : " + (family.isEmpty() ? Resource.getLabel("pas_de_famille") : family);
        }}));
        jpBouton.add(Box.createHorizontalStrut(5));
        // The combo box and the export-all button are placed in the bar only for multiple head
        // load variants, although both are built in every case.
        if (Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads())
        {
            jpBouton.add(Box.createHorizontalStrut(5));
            jpBouton.add(headLoadComboBox1);
        }
        // The horizontal glue pushes the export and return buttons to the right end of the bar.
        jpBouton.add(Box.createHorizontalGlue());
        jpBouton.add(jbExporter);
        jpBouton.add(Box.createHorizontalStrut(5));
        if (Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads())
        {
            jpBouton.add(jbExporter2);
            jpBouton.add(Box.createHorizontalStrut(5));
        }
        jpBouton.add(_jbRetourAccueilFromTableaux);
        jpBouton.add(Box.createHorizontalStrut(5));
        // Panel table
        JPanel jpTableaux = new JPanel();
        // Table card layout: the button bar on top, a five pixel gap, the tables, then vertical
        // glue taking the leftover height.
        jpTableaux.setLayout(new BoxLayout(jpTableaux, BoxLayout.PAGE_AXIS));
        jpTableaux.add(jpBouton);
        jpTableaux.add(Box.createVerticalStrut(5));
        jpTableaux.add(jpTable);
        jpTableaux.add(Box.createVerticalGlue());
        //////// Panel avec les courbes ////////
        JPanel jpCoupes = new JPanel(new BorderLayout());
        // Merged envelope combo for the curves card. Its listener redraws _tabPanels in place;
        // synchronized locks the anonymous listener object, so calls to this listener run one at a
        // time.
        headLoadComboBox2 = constructHeadLoadComboBox(decoder, false);
        headLoadComboBox2.addItemListener(new ItemListener() {
            @Override
            public synchronized void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.DESELECTED) return;
                updateCurvePanels(_tabPanels, (HeadLoadMenuItem)headLoadComboBox2.getSelectedItem2());
                repaint();
        }});
        // Courbes initiales du cas de charge sélectionné
        int index = headLoadComboBox2.getSelectedIndex();
        // An empty combo box reports index -1, which falls back to head load result 0 for the
        // initial curves.
        if (index == -1) index = 0;
        // The initial curves use this index, but their x ranges come from getXRange over all
        // results. Later switches through updateCurvePanels therefore keep the same axis bounds.
        Result2D[] _flecheEtDeformee              = ResultsFactory.createCourbeFlecheEtDeformee(decoder, index);
        Result2D _momentsFlechissants             = ResultsFactory.createCourbeMomentsFlechissants(decoder, index);
        Result2D _effortsTranchants               = ResultsFactory.createCourbeEffortsTranchants(decoder, index);
        Result2D _reactionSol                     = ResultsFactory.createCourbeReactionSol(decoder, index);
        // panels
        _tabPanels = new CurvePanel[4];
        // Panel 0 plots two series, flèche in blue and déformée in magenta, and formats its min
        // and max labels in scientific notation.
        _tabPanels[0] = new CurvePanel(Resource.getLabel("fleche_et_deformee"), Resource.getLabel("fleche_et_deformee_m"), Resource.getLabel("profondeur_m"), _flecheEtDeformee, true,
                new CurvePanel.ChartInfo(getXRange(PhysicalQuantity.FLECHE), null, CurvePanel.ChartLayout.VERTICAL_CHART, 2, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
        _tabPanels[0].setSeriesPaints(Color.BLUE, Color.MAGENTA);
        _tabPanels[0].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
        _tabPanels[0].setMinMaxFormatter(GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        _tabPanels[1] = new CurvePanel(Resource.getLabel("moments_flechissants"), Resource.getLabel("moment_knm"), Resource.getLabel("profondeur_m"), _momentsFlechissants, true,
                new CurvePanel.ChartInfo(getXRange(PhysicalQuantity.MOMENT_X), null, CurvePanel.ChartLayout.VERTICAL_CHART, 2, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
        _tabPanels[1].setSeriesPaints(Color.BLUE);
        _tabPanels[1].setSeriesStrokes(LINE_STROKE);
        _tabPanels[2] = new CurvePanel(Resource.getLabel("efforts_tranchants"), Resource.getLabel("effort_kn_piecoef"), Resource.getLabel("profondeur_m"), _effortsTranchants, true,
                new CurvePanel.ChartInfo(getXRange(PhysicalQuantity.EFFORT_TRANCHANT), null, CurvePanel.ChartLayout.VERTICAL_CHART, 2, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
        _tabPanels[2].setSeriesPaints(Color.BLUE);
        _tabPanels[2].setSeriesStrokes(LINE_STROKE);
        _tabPanels[3] = new CurvePanel(Resource.getLabel("courbe_reaction_sol"), Resource.getLabel("reaction_kpa"), Resource.getLabel("profondeur_m"), _reactionSol, true,
                new CurvePanel.ChartInfo(getXRange(PhysicalQuantity.REACTION), null, CurvePanel.ChartLayout.VERTICAL_CHART, 2, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
        _tabPanels[3].setSeriesPaints(Color.BLUE);
        _tabPanels[3].setSeriesStrokes(LINE_STROKE);
        // One row of four equal columns inside a scroll pane. This grid is what the curve export
        // button passes to the export wizard.
        _jpPanelsResultats = new JPanel(new GridLayout(1, 4));
        for (int i = 0; i < _tabPanels.length; i++)
        {
            _jpPanelsResultats.add(_tabPanels[i]);
        }
        _jpPanelsResultats.setBackground(Color.WHITE);
        JScrollPane jspPanelsResultats = GUIFactory.createWheelFastScrollPane(_jpPanelsResultats);
        jpBouton = new JPanel(new BorderLayout());
        _jbRetourAccueilFromCoupes = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        JPanel flowPanel = new JPanel();
        flowPanel.add(_jbRetourAccueilFromCoupes);
        JButton groupieButton = GUIFactory.createButton("parametres_groupie");
        // Each click builds a new LoggedDialog owned by the main frame, with a freshly built rho
        // table model. The export and OK buttons receive the table and the dialog through listener
        // arguments; OK disposes the dialog, and so does closing its window.
        groupieButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                LoggedDialog dial = new LoggedDialog(MainFrame.getMainFrame(), Resource.getLabel("parametres_groupie"), true);
                JPanel rhoPanel = new JPanel(new BorderLayout());
                // image
                PanelImage panelImage = new PanelImage(MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_RHO_PIECOEF.getIcon(0.6f).getImage() : Images.AIDE_RHO_PIECOEF_EN.getIcon(0.6f).getImage());
                panelImage.setMaximumSize(new Dimension(300, 62));
                panelImage.setMinimumSize(new Dimension(300, 62));
                panelImage.setPreferredSize(new Dimension(300, 62));
                rhoPanel.add(panelImage, BorderLayout.NORTH);
                // tableau
                PiecoefRhoResultTableModel prrtm = new PiecoefRhoResultTableModel(R1, R2, R3, T0, M0);
                XTable table = new XTable(prrtm);
                table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(prrtm));
                rhoPanel.add(GUIFactory.createWheelFastScrollPane(table), BorderLayout.CENTER);
                JPanel globalPanel = new JPanel(new BorderLayout());
                globalPanel.add(rhoPanel, BorderLayout.CENTER);
                JPanel buttonsPanel = new JPanel();
                JButton exportButton = GUIFactory.createButton("exporter");
                exportButton.addActionListener(new ActionListenerWithArguments(new Object[] { table }) {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        new TableExportWizard("raideurs_groupie", false, (JComponent)getArgument(0));
                }});
                JButton okButton = GUIFactory.createButton("btn_ok");
                okButton.addActionListener(new ActionListenerWithArguments(new Object[] { dial }) {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        ((LoggedDialog)getArgument(0)).dispose();
                }});
                buttonsPanel.add(exportButton);
                buttonsPanel.add(okButton);
                globalPanel.add(buttonsPanel, BorderLayout.SOUTH);
                dial.setContentPane(globalPanel);
                // Fixed 400 by 200 size, placed relative to the main frame before it is shown.
                dial.setSize(400, 200);
                dial.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                dial.setLocationRelativeTo(MainFrame.getMainFrame());
                dial.setVisible(true);
        }});
        jpBouton.add(flowPanel, BorderLayout.EAST);
        flowPanel = new JPanel();
        // Famille de pieu
        flowPanel.add(new GUIFactory.PJLabel(new ReadOnlyLabelModel() { @Override public String getText() {
            String family = Piecoef.MODULE.getCurrentVariant().getFamily();
            return Resource.getLabel("famille_pieu") + " : " + (family.isEmpty() ? Resource.getLabel("pas_de_famille") : family);
        }}));
        flowPanel.add(Box.createHorizontalStrut(10));
        flowPanel.add(groupieButton);
        // Disabled for multiple head load variants, the same case in which the rho panel is left
        // off the table card.
        groupieButton.setEnabled(!Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads());
        // Exports the four depth curves as currently displayed, by giving the export wizard the
        // whole curve grid.
        JButton exportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
        exportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                new TableExportWizard("export_courbes", false, _jpPanelsResultats);
        }});
        flowPanel.add(Box.createHorizontalStrut(10));
        flowPanel.add(exportButton);
        // The curve combo box is placed in the bar only for multiple head load variants, which are
        // the only ones with envelope entries to pick.
        if (Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads())
        {
            flowPanel.add(Box.createHorizontalStrut(5));
            flowPanel.add(headLoadComboBox2);
        }
        jpBouton.add(flowPanel, BorderLayout.WEST);
        _jbRetourAccueilFromCoupes.addActionListener(this);
        jpCoupes.setBackground(Color.WHITE);
        jpCoupes.setLayout(new BorderLayout());
        jpCoupes.add(jspPanelsResultats, BorderLayout.CENTER);
        jpCoupes.add(jpBouton, BorderLayout.NORTH);
        //////// Panel avec les courbes de flambement ////////
        JPanel flambementPanel = new JPanel(new BorderLayout());
        flambementCourbesPanel = new JPanel(new GridLayout(1, 3));
        // flambementPanel is created with a BorderLayout but switched to a vertical BoxLayout
        // here. BoxLayout ignores the BorderLayout constraints passed to add below, so the values
        // bar and the curve scroll pane stack in the order they are added.
        flambementPanel.setLayout(new BoxLayout(flambementPanel, BoxLayout.Y_AXIS));
        _panelCourbesFlambement = new CurvePanel[3];
        // Critical mode panel: two series in magenta then blue, min and max labels hidden, a 200
        // by 300 preferred size and a 29 pixel title height.
        _panelCourbesFlambement[0] = new CurvePanel(Resource.getLabel("courbe_mode_flambement_critique"), Resource.getLabel("deformee_pieu"), Resource.getLabel("profondeur_m"), courbesChargeCritiqueFlambement, true,
                new CurvePanel.ChartInfo(null, null, CurvePanel.ChartLayout.VERTICAL_CHART, 3, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
        _panelCourbesFlambement[0].setMinMaxVisible(false);
        _panelCourbesFlambement[0].setSeriesPaints(Color.MAGENTA, Color.BLUE);
        _panelCourbesFlambement[0].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
        _panelCourbesFlambement[0].setPreferredSize(new Dimension(200, 300));
        _panelCourbesFlambement[0].setTitleHeight(29);
        // Both amplification panels take five series, coloured from dark blue through green and
        // orange to red, all with the same line stroke.
        _panelCourbesFlambement[1] = new CurvePanel(Resource.getLabel("courbe_amplification_deplacements"), Resource.getLabel("deformee_laterale_pieu_m"), Resource.getLabel("profondeur_m"), courbesAmplificationDeplacements, true,
                new CurvePanel.ChartInfo(null, null, CurvePanel.ChartLayout.VERTICAL_CHART, 3, 2, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
        _panelCourbesFlambement[1].setMinMaxVisible(false);
        _panelCourbesFlambement[1].setSeriesPaints(new Color(0, 0, 128), new Color(51, 102, 255), new Color(0, 128, 0), new Color(255, 153, 0), new Color(255, 0, 0));
        _panelCourbesFlambement[1].setSeriesStrokes(LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE);
        _panelCourbesFlambement[2] = new CurvePanel(Resource.getLabel("courbe_amplification_moments"), Resource.getLabel("moment_flechissant_knm"), Resource.getLabel("profondeur_m"), courbesAmplificationMoments, true,
                new CurvePanel.ChartInfo(null, null, CurvePanel.ChartLayout.VERTICAL_CHART, 3, 2, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
        _panelCourbesFlambement[2].setMinMaxVisible(false);
        _panelCourbesFlambement[2].setSeriesPaints(new Color(0, 0, 128), new Color(51, 102, 255), new Color(0, 128, 0), new Color(255, 153, 0), new Color(255, 0, 0));
        _panelCourbesFlambement[2].setSeriesStrokes(LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE);
        for (int i = 0; i < _panelCourbesFlambement.length; i++)
        {
            flambementCourbesPanel.add(_panelCourbesFlambement[i]);
        }
        _jbRetourAccueilFromFlambement = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromFlambement.addActionListener(this);
        flowPanel = new JPanel();
        flowPanel.add(_jbRetourAccueilFromFlambement);
        JPanel flambementValuesPanel = new JPanel(new BorderLayout());
        flambementValuesPanel.add(flowPanel, BorderLayout.EAST);
        // The absolute critical load is shown after an int cast, which truncates toward zero: an
        // FCU of 1234.9 kN is shown as 1234 kN.
        flambementValuesPanel.add(new JLabel("<html><b>&nbsp;&nbsp;&nbsp;" + Resource.getLabel("charge_critique_flambement_absolue") + " = " + (int)FCU + " kN</b></html>"), BorderLayout.WEST);
        flambementValuesPanel.setMaximumSize(new Dimension(2000, 25));
        flowPanel = new JPanel();
        // The exportButton variable is reused here; this button exports the grid of the three
        // buckling curves.
        exportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
        exportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                new TableExportWizard("export_courbes", false, flambementCourbesPanel);
        }});
        flowPanel.add(exportButton);
        jspPanelsResultats = GUIFactory.createWheelFastScrollPane(flambementCourbesPanel);
        flambementValuesPanel.add(flowPanel, BorderLayout.CENTER);
        flambementPanel.add(flambementValuesPanel, BorderLayout.NORTH);
        flambementPanel.add(jspPanelsResultats, BorderLayout.CENTER);
        // Panel Principal
        this.setLayout(new CardLayout());
        this.add(jpAccueil, _ACCUEIL);
        this.add(jpCoupes, _COUPES);
        this.add(jpBruts, _BRUTS);
        this.add(jpTableaux, _TABLEAUX);
        this.add(flambementPanel, FLAMBEMENT);
        ((CardLayout)this.getLayout()).show(this, _ACCUEIL);
    }

    /**
     * Returns the decoder passed to the constructor, the source of every value and curve on this
     * panel.
     */
    public PiecoefSCIDecoder getDecoder()
    {
        return decoder;
    }

    //////// Methods ////////
    private void updateCurvePanels(CurvePanel[] curvePanels, HeadLoadMenuItem headLoadMenuItem)
    {
        // Rebuilds the charts of the four given panels, whose order must match _tabPanels, for one
        // combo item. Any item other than BOTH_BOUNDS draws its own head load result alone.
        // BOTH_BOUNDS draws the last two decoder results together, min in dark green and max in
        // blue.
        if (headLoadMenuItem.getHeadLoadType() != HeadLoadType.BOTH_BOUNDS)
        {
            // Each curve comes from ResultsFactory for the item's head load index, so a MIN_BOUND
            // or MAX_BOUND item also goes through this branch with its own index.
            Result2D[] _flecheEtDeformee = ResultsFactory.createCourbeFlecheEtDeformee(decoder, headLoadMenuItem.getHeadLoadIndex());
            Result2D _momentsFlechissants = ResultsFactory.createCourbeMomentsFlechissants(decoder, headLoadMenuItem.getHeadLoadIndex());
            Result2D _effortsTranchants = ResultsFactory.createCourbeEffortsTranchants(decoder, headLoadMenuItem.getHeadLoadIndex());
            Result2D _reactionSol = ResultsFactory.createCourbeReactionSol(decoder, headLoadMenuItem.getHeadLoadIndex());
            curvePanels[0].setChart(Resource.getLabel("fleche_et_deformee"), Resource.getLabel("fleche_et_deformee_m"), Resource.getLabel("profondeur_m"), _flecheEtDeformee,
                    new CurvePanel.ChartInfo(getXRange(PhysicalQuantity.FLECHE), null, CurvePanel.ChartLayout.VERTICAL_CHART, 2, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
            // setYInverted(true), paints and strokes are applied again after every setChart call,
            // in both branches.
            curvePanels[0].setYInverted(true);
            curvePanels[0].setSeriesPaints(Color.BLUE, Color.MAGENTA);
            curvePanels[0].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
            curvePanels[0].setMinMaxFormatter(GUIFactory.SCIENTIFIC_FORMATTER_00E00);
            curvePanels[1].setChart(Resource.getLabel("moments_flechissants"), Resource.getLabel("moment_knm"), Resource.getLabel("profondeur_m"), new Result2D[] { _momentsFlechissants },
                    new CurvePanel.ChartInfo(getXRange(PhysicalQuantity.MOMENT_X), null, CurvePanel.ChartLayout.VERTICAL_CHART, 2, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
            curvePanels[1].setYInverted(true);
            curvePanels[1].setSeriesPaints(Color.BLUE);
            curvePanels[1].setSeriesStrokes(LINE_STROKE);
            curvePanels[2].setChart(Resource.getLabel("efforts_tranchants"), Resource.getLabel("effort_kn_piecoef"), Resource.getLabel("profondeur_m"), new Result2D[] { _effortsTranchants },
                    new CurvePanel.ChartInfo(getXRange(PhysicalQuantity.EFFORT_TRANCHANT), null, CurvePanel.ChartLayout.VERTICAL_CHART, 2, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
            curvePanels[2].setYInverted(true);
            curvePanels[2].setSeriesPaints(Color.BLUE);
            curvePanels[2].setSeriesStrokes(LINE_STROKE);
            curvePanels[3].setChart(Resource.getLabel("courbe_reaction_sol"), Resource.getLabel("reaction_kpa"), Resource.getLabel("profondeur_m"), new Result2D[] { _reactionSol },
                    new CurvePanel.ChartInfo(getXRange(PhysicalQuantity.REACTION), null, CurvePanel.ChartLayout.VERTICAL_CHART, 2, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
            curvePanels[3].setYInverted(true);
            curvePanels[3].setSeriesPaints(Color.BLUE);
            curvePanels[3].setSeriesStrokes(LINE_STROKE);
        }
        else
        {
            // min ou max
            int minIndex = decoder.getHeadLoadResultsCount() - 1;
            int maxIndex = decoder.getHeadLoadResultsCount() - 2;
            // fleche + deformee
            Result2D[] _flecheEtDeformee1 = ResultsFactory.createCourbeFlecheEtDeformee(decoder, minIndex);
            // Titles are set on the new curve objects so the legend tells the min curves from the
            // max curves.
            _flecheEtDeformee1[0].setTitre(Resource.getLabel("courbe_fleche_min"));
            _flecheEtDeformee1[1].setTitre(Resource.getLabel("courbe_deformee_min"));
            Result2D[] _flecheEtDeformee2 = ResultsFactory.createCourbeFlecheEtDeformee(decoder, maxIndex);
            _flecheEtDeformee2[0].setTitre(Resource.getLabel("courbe_fleche_max"));
            _flecheEtDeformee2[1].setTitre(Resource.getLabel("courbe_deformee_max"));
            // moments fléchissants
            Result2D _momentsFlechissants1 = ResultsFactory.createCourbeMomentsFlechissants(decoder, minIndex);
            _momentsFlechissants1.setTitre(Resource.getLabel("courbe_moments_flechissants_min"));
            Result2D _momentsFlechissants2 = ResultsFactory.createCourbeMomentsFlechissants(decoder, maxIndex);
            _momentsFlechissants2.setTitre(Resource.getLabel("courbe_moments_flechissants_max"));
            // efforts tranchants
            Result2D _effortsTranchants1 = ResultsFactory.createCourbeEffortsTranchants(decoder, minIndex);
            _effortsTranchants1.setTitre(Resource.getLabel("courbe_efforts_tranchants_min"));
            Result2D _effortsTranchants2 = ResultsFactory.createCourbeEffortsTranchants(decoder, maxIndex);
            _effortsTranchants2.setTitre(Resource.getLabel("courbe_efforts_tranchants_max"));
            // reaction sol
            Result2D _reactionSol1 = ResultsFactory.createCourbeReactionSol(decoder, minIndex);
            _reactionSol1.setTitre(Resource.getLabel("courbe_reaction_sol_min"));
            Result2D _reactionSol2 = ResultsFactory.createCourbeReactionSol(decoder, maxIndex);
            _reactionSol2.setTitre(Resource.getLabel("courbe_reaction_sol_max"));
            // Panels
            curvePanels[0].setChart(Resource.getLabel("fleche_et_deformee"), Resource.getLabel("fleche_et_deformee_m"), Resource.getLabel("profondeur_m"), new Result2D[] { _flecheEtDeformee1[0],
                    new Result2D("", new Point2D[0], "", ""), _flecheEtDeformee2[0], _flecheEtDeformee2[1] }, new CurvePanel.ChartInfo(getXRange(PhysicalQuantity.FLECHE), null,
                    CurvePanel.ChartLayout.VERTICAL_CHART, 2, 2, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
            curvePanels[0].setYInverted(true);
            curvePanels[0].setSeriesPaints(Color.GREEN.darker(), Tools.getAlphaizedColor(Color.WHITE), Color.BLUE, Color.MAGENTA);
            curvePanels[0].setSeriesStrokes(LINE_STROKE, new BasicStroke(0.0f), LINE_STROKE, LINE_STROKE);
            curvePanels[0].setMinMaxFormatter(GUIFactory.SCIENTIFIC_FORMATTER_00E00);
            // Indices 0 and 2 point to the min and max flèche series in the array above; the other
            // three panels pass 0 and 1 for their two series.
            curvePanels[0].setSeriesIndexForMinMax(0, 2);
            curvePanels[1].setChart(Resource.getLabel("moments_flechissants"), Resource.getLabel("moment_knm"), Resource.getLabel("profondeur_m"), new Result2D[] { _momentsFlechissants1, _momentsFlechissants2 },
                    new CurvePanel.ChartInfo(getXRange(PhysicalQuantity.MOMENT_X), null, CurvePanel.ChartLayout.VERTICAL_CHART, 2, 1, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
            curvePanels[1].setYInverted(true);
            curvePanels[1].setSeriesPaints(Color.GREEN.darker(), Color.BLUE);
            curvePanels[1].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
            curvePanels[1].setSeriesIndexForMinMax(0, 1);
            curvePanels[2].setChart(Resource.getLabel("efforts_tranchants"), Resource.getLabel("effort_kn_piecoef"), Resource.getLabel("profondeur_m"), new Result2D[] { _effortsTranchants1, _effortsTranchants2 },
                    new CurvePanel.ChartInfo(getXRange(PhysicalQuantity.EFFORT_TRANCHANT), null, CurvePanel.ChartLayout.VERTICAL_CHART, 2, 1, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
            curvePanels[2].setYInverted(true);
            curvePanels[2].setSeriesPaints(Color.GREEN.darker(), Color.BLUE);
            curvePanels[2].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
            curvePanels[2].setSeriesIndexForMinMax(0, 1);
            curvePanels[3].setChart(Resource.getLabel("courbe_reaction_sol"), Resource.getLabel("reaction_kpa"), Resource.getLabel("profondeur_m"), new Result2D[] { _reactionSol1, _reactionSol2 },
                    new CurvePanel.ChartInfo(getXRange(PhysicalQuantity.REACTION), null, CurvePanel.ChartLayout.VERTICAL_CHART, 2, 1, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
            curvePanels[3].setYInverted(true);
            curvePanels[3].setSeriesPaints(Color.GREEN.darker(), Color.BLUE);
            curvePanels[3].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
            curvePanels[3].setSeriesIndexForMinMax(0, 1);
        }
    }

    /**
     * Renders the four depth curves of any head load item at a requested size. Each _tabPanels
     * entry is cloned with getClone, sized, redrawn by updateCurvePanels and drawn offscreen, and
     * the images are joined side by side. Each chart gets the width divided by four and the height
     * minus 96: 1000 by 700 gives 250 by 604, and integer division drops any remainder of the
     * width.
     */
    public DivisibleImage getCurveImage(int width, int height, HeadLoadMenuItem headLoadMenuItem)
    {
        CurvePanel[] curvePanels = new CurvePanel[_tabPanels.length];
        for (int i = 0; i < curvePanels.length; i++)
        {
            curvePanels[i] = _tabPanels[i].getClone();
            curvePanels[i].setChartSize(new Dimension(width / curvePanels.length, height -50 - 46));
        }
        // Runs after the sizing loop, so the new charts are built into the cloned panels at their
        // target size.
        updateCurvePanels(curvePanels, headLoadMenuItem);
        BufferedImage[] images = new BufferedImage[curvePanels.length];
        for (int i = 0; i < images.length; i++)
        {
            images[i] = curvePanels[i].getOffscreenImage(true);
        }
        return new DivisibleImage(images, DivisibleImage.Orientation.HORIZONTALLY);
    }

    /**
     * Print shot of the curves as currently displayed, with each clone sized 249 by 596 (996
     * divided by four) and labelled with the item selected in the curve combo box. Unlike
     * getCurveImage, it does not redraw for another head load.
     */
    public PiecoefCurveGraphicalResultPrintShot getCurvePrintShot()
    {
        BufferedImage[] images = new BufferedImage[_tabPanels.length];
        for (int i = 0; i < images.length; i++)
        {
            CurvePanel clone = _tabPanels[i].getClone();
            clone.setChartSize(new Dimension(996 / _tabPanels.length, 596));
            images[i] = clone.getOffscreenImage(true);
        }
        return new PiecoefCurveGraphicalResultPrintShot(new DivisibleImage(images, DivisibleImage.Orientation.HORIZONTALLY),
                (HeadLoadMenuItem)headLoadComboBox2.getSelectedItem2());
    }

    /**
     * Paints clones of either the four depth curves or the three buckling curves into
     * premultiplied ARGB images. Any other result type throws IllegalArgumentException.
     */
    @Override
    public BufferedImage[] getCurveImages(ResultType resultType)
    {
        CurvePanel[] tableauDeCourbes;
        if (resultType == ResultType.PIECOEF_STANDARD) tableauDeCourbes = _tabPanels;
        else if (resultType == ResultType.PIECOEF_FLAMBEMENT) tableauDeCourbes = _panelCourbesFlambement;
        else throw new IllegalArgumentException("Bad ResultType argument.");
        BufferedImage[] res = new BufferedImage[tableauDeCourbes.length];
        for (int i = 0; i < tableauDeCourbes.length; i++)
        {
            CurvePanel clone = tableauDeCourbes[i].getClone();
            // The 996 pixel width is shared among the panels, and the standard curves lose 50
            // pixels of height: 249 by 546 for the depth curves, 332 by 596 for the buckling
            // curves.
            clone.setChartSize(new Dimension(996 / tableauDeCourbes.length, 596 + (resultType == ResultType.PIECOEF_STANDARD ? -50 : 0)));
            BufferedImage bi = new BufferedImage(clone.getWidth(), clone.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
            Graphics2D g2d = (Graphics2D)bi.createGraphics();
            // Each image is filled white before painting, so areas the chart leaves transparent
            // come out white instead of clear.
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
            clone.paint(g2d);
            g2d.dispose();
            res[i] = bi;
        }
        return res;
    }

    /**
     * Dispatches by the identity of the event source among the buttons that registered this panel;
     * any other source does nothing.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if (source == _jbRetourAccueilFromBruts || source == _jbRetourAccueilFromCoupes || source == _jbRetourAccueilFromFlambement || source == _jbRetourAccueilFromTableaux)
        {
            ((CardLayout)this.getLayout()).show(this, _ACCUEIL);
            // Going home also removes temporary objects from the main graphical panel and
            // refreshes the graphics, which the other card switches do not do.
            MainFrame.getMainFrame().getGraphicalPanel().removeTemporaryRentatixObjects();
            MainFrame.getMainFrame().updateGraphics();
        }
        else if (source == _jbResultatsBruts)
        {
            ((CardLayout)this.getLayout()).show(this, _BRUTS);
        }
        else if (source == _jbTableauxBruts)
        {
            ((CardLayout)this.getLayout()).show(this, _TABLEAUX);
        }
        else if (source == _jbCourbes)
        {
            ((CardLayout)this.getLayout()).show(this, _COUPES);
        }
        else if (source == flambementButton)
        {
            ((CardLayout)this.getLayout()).show(this, FLAMBEMENT);
        }
        else if (source == _jbRetourDonnees)
        {
            // redonne la main
            if (MainFrame.getMainFrame().isADroite(this)) MainFrame.getMainFrame().changePanelDroit(20);
            else MainFrame.getMainFrame().changePanelGauche(20);
        }
    }

    //////// Misc methods ////////
    /**
     * Computes the range of the given quantity over all results, or <code>null</code> if it is empty or flat.
     */
    private Range getXRange(PhysicalQuantity physicalQuantity)
    {
        // Sentinels far outside any result value. If no value is scanned they stay unchanged and
        // the final test returns null.
        double min = 1e303, max = -1e303;
        // For FLECHE, flèches and déformées feed one shared min and max, since panel 0 plots both
        // on a single x axis.
        if (physicalQuantity == PhysicalQuantity.FLECHE)
        {
            // fleches
            if (Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads())
            {
                // With multiple head loads the scan covers every decoder head load result,
                // envelopes included, so the axis spans all cases whichever one is shown.
                for (int i = 0; i < decoder.getHeadLoadResultsCount(); i++)
                {
                    PiecoefSCIDecoder.HeadLoadResult result = decoder.getHeadLoadResult(i);
                    for (double value : result.getFleches())
                    {
                        if (value < min)
                            min = value;
                        if (value > max)
                            max = value;
                    }
                }
            }
            else
            {
                // For a single head load, the values come straight from the decoder arrays instead
                // of from a head load result.
                for (double value : decoder.getFleches())
                {
                    if (value < min)
                        min = value;
                    if (value > max)
                        max = value;
                }
            }
            // deformees
            if (Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads())
            {
                for (int i = 0; i < decoder.getHeadLoadResultsCount(); i++)
                {
                    PiecoefSCIDecoder.HeadLoadResult result = decoder.getHeadLoadResult(i);
                    for (double value : result.getDeformeesGz())
                {
                        if (value < min)
                            min = value;
                        if (value > max)
                            max = value;
                    }
                }
            }
            else
            {
                for (double value : decoder.getDeformeesGz())
                {
                    if (value < min)
                        min = value;
                    if (value > max)
                        max = value;
                }
            }
        }
        // Each quantity has its own if, so only the requested quantity adds values; an unhandled
        // quantity leaves the sentinels and yields null.
        if (physicalQuantity == PhysicalQuantity.MOMENT_X)
        {
            if (Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads())
            {
                for (int i = 0; i < decoder.getHeadLoadResultsCount(); i++)
                {
                    PiecoefSCIDecoder.HeadLoadResult result = decoder.getHeadLoadResult(i);
                    for (double value : result.getMomentsFlechissants())
                    {
                        if (value < min)
                            min = value;
                        if (value > max)
                            max = value;
                    }
                }
            }
            else
            {
                for (double value : decoder.getMomentsFlechissants())
                {
                    if (value < min)
                        min = value;
                    if (value > max)
                        max = value;
                }
            }
        }
        if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT)
        {
            if (Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads())
            {
                for (int i = 0; i < decoder.getHeadLoadResultsCount(); i++)
                {
                    PiecoefSCIDecoder.HeadLoadResult result = decoder.getHeadLoadResult(i);
                    for (double value : result.getEffortsTranchants())
                    {
                        if (value < min)
                            min = value;
                        if (value > max)
                            max = value;
                    }
                }
            }
            else
            {
                for (double value : decoder.getEffortsTranchants())
                {
                    if (value < min)
                        min = value;
                    if (value > max)
                        max = value;
                }
            }
        }
        if (physicalQuantity == PhysicalQuantity.REACTION)
        {
            if (Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads())
            {
                for (int i = 0; i < decoder.getHeadLoadResultsCount(); i++)
                {
                    PiecoefSCIDecoder.HeadLoadResult result = decoder.getHeadLoadResult(i);
                    for (double value : result.getReactionsDuSol())
                    {
                        if (value < min)
                            min = value;
                        if (value > max)
                            max = value;
                    }
                }
            }
            else
            {
                for (double value : decoder.getReactionsDuSol())
                {
                    if (value < min)
                        min = value;
                    if (value > max)
                        max = value;
                }
            }
        }
        // Null is returned when nothing was scanned or when all values are equal: a curve that is
        // zero everywhere gives min = max = 0. Values -0.002, 0.001 and 0.003 give the range
        // -0.002 to 0.003.
        if (min != 1e303 && max != -1e303 && min < max) return new Range(min, max);
        else return null;
    }

    /**
     * Builds the head load combo box; the last entries are the envelopes, separate (max then min) or merged.
     */
    public static GUIFactory.PJComboBox<HeadLoadMenuItem> constructHeadLoadComboBox(PiecoefSCIDecoder decoder, boolean separateEnvelopes)
    {
        // No results gives an empty combo box, which the constructor sees as selected index -1.
        if (decoder.getHeadLoadResultsCount() == 0) return GUIFactory.createComboBox(new HeadLoadMenuItem[0]);
        // Separate envelopes keep one item per decoder result, while merged drops one, so its last
        // item stands for the last two results. With 5 results, separate gives cases 0 to 2,
        // MAX_BOUND at 3 and MIN_BOUND at 4; merged gives cases 0 to 2 and BOTH_BOUNDS at 3.
        HeadLoadMenuItem[] headLoadMenuItems = new HeadLoadMenuItem[decoder.getHeadLoadResultsCount() - (separateEnvelopes ? 0 : 1)];
        for (int i = 0; i < headLoadMenuItems.length; i++)
        {
            // The length - 2 test applies only to separate envelopes. With one result and separate
            // envelopes, the single item becomes MIN_BOUND; with one result merged, the array is
            // empty.
            if (i == headLoadMenuItems.length - 2 && separateEnvelopes)
            {
                headLoadMenuItems[i] = new HeadLoadMenuItem(i, HeadLoadType.MAX_BOUND);
            }
            else if (i == headLoadMenuItems.length - 1)
            {
                if (separateEnvelopes) headLoadMenuItems[i] = new HeadLoadMenuItem(i, HeadLoadType.MIN_BOUND);
                else headLoadMenuItems[i] = new HeadLoadMenuItem(i, HeadLoadType.BOTH_BOUNDS);
            }
            else
                headLoadMenuItems[i] = new HeadLoadMenuItem(i);
        }
        return GUIFactory.createComboBox(headLoadMenuItems);
    }

    //////// Inner classes ////////
    /**
     * HeadLoadType
     */
    public enum HeadLoadType
    {
        /**
         * NORMAL keeps the default enum name as its text, while the other three return localized
         * envelope labels that HeadLoadMenuItem.toString appends.
         */
        NORMAL,
        BOTH_BOUNDS
        {
            @Override
            public String toString() { return Resource.getLabel("enveloppes"); }
        },
        MIN_BOUND
        {
            @Override
            public String toString() { return Resource.getLabel("enveloppe_min"); }
        },
        MAX_BOUND
        {
            @Override
            public String toString() { return Resource.getLabel("enveloppe_max"); }
        };
    }


    /**
     * HeadLoadMenuItem
     */
    public static class HeadLoadMenuItem
    {
        //////// Variables ////////
        private final int headLoadIndex;
        /**
         * The index is the item's position in its combo box. With separate envelopes it equals the
         * decoder result index, and updateCurvePanels uses it as one for every type except
         * BOTH_BOUNDS.
         */
        private final HeadLoadType headLoadType;
        // global TableModel for head loads
        public static final PiecoefHeadLoadTableModel HEAD_LOAD_TABLE_MODEL = new PiecoefHeadLoadTableModel();
        //////// Constructor ////////
        /**
         * Constructor.
         *
         * @param headLoadIndex the row index in the modele d'effort des têtes
         */
        private HeadLoadMenuItem(int headLoadIndex)
        {
            // Both constructors are private, and in this class items are created only by
            // constructHeadLoadComboBox; this one marks a plain load case.
            this.headLoadIndex = headLoadIndex;
            headLoadType = HeadLoadType.NORMAL;
        }

        private HeadLoadMenuItem(int headLoadIndex, HeadLoadType headLoadType)
        {
            this.headLoadIndex = headLoadIndex;
            this.headLoadType = headLoadType;
        }

        //////// Methods ////////
        public int getHeadLoadIndex()
        {
            return headLoadIndex;
        }

        public HeadLoadType getHeadLoadType()
        {
            return headLoadType;
        }

        @Override
        public String toString()
        {
            // Both forms show the one-based number. Plain cases append the row text of the shared
            // static head load table model, and other types append their envelope label: a
            // MAX_BOUND at index 3 reads the cas_charge_numero label, then 4 - and the
            // enveloppe_max label.
            if (headLoadType == HeadLoadType.NORMAL)
                return Resource.getLabel("cas_charge_numero") + (headLoadIndex + 1) + " - " + HEAD_LOAD_TABLE_MODEL.getStringForRow(headLoadIndex);
            else
                return Resource.getLabel("cas_charge_numero") + (headLoadIndex + 1) + " - " + headLoadType.toString();
        }
    }



}
