/*
 * Builds a card-based Swing panel that presents the results of the Taspie module. It has a home
 * card of navigation buttons and cards for raw text, an exportable table, a load curve, standard
 * depth profiles and advanced depth profiles. The constructor stores the supplied Result2D series
 * and builds every card, but it fills the load-curve, standard and advanced cards only when their
 * data is non-null; otherwise those cards stay empty panels. This panel is the ActionListener of
 * the navigation buttons, and actionPerformed switches cards by comparing the event source with
 * each button field. getCurveImages paints copies of the chart panels into images, and the
 * ktandelta spinner rebuilds one advanced chart around a scaled copy of a stress series.
 */
package com.rentatix.gui.resultpanel;

import com.rentatix.file.B01Decoder;
import com.rentatix.file.B06Decoder;
import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.CurvePanel;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.ColumnedFormattedRenderer;
import com.rentatix.gui.datapanel.XTable;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.tablemodel.TaspieLoadResultTableModel;
import com.rentatix.gui.tablemodel.TaspieResultTableModel;
import com.rentatix.gui.wizard.DallageMomentWizard;
import com.rentatix.gui.wizard.TableExportWizard;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.result.Result2D;
import com.garralix.GUIFactory;
import com.garralix.HideComponentButton;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.event.CaretListenerWithArguments;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.data.Range;

/**
 * Panel d'affichage des résultats du module Taspie.
 *
 */
public class TaspieResultPanel extends ResultPanel
{
    /**
     * CardLayout keys: each one names the card added at the end of the constructor and is the name
     * later passed to show(). They must stay distinct, or two cards could not both be reached by
     * name.
     */
    private static final String _ACCUEIL = "ACCUEIL";
    private static final String _BRUTS = "BRUTS";
    private static final String _EXPORTER = "EXPORTER";
    private static final String _COUPES = "COUPES";
    private static final String _COURBE_CHARGEMENT = "COURBES_CHARGEMENT";
    private static final String _COUPES_AVANCEES = "COUPES_AVANCEES";

    /**
     * Series taken from the constructor's paired arrays: index 0 of each pair feeds the first
     * field and index 1 the second. The same objects are used by both the standard and the
     * advanced charts, so any change made to one of them, such as addMiroirX, is seen by both.
     */
    private Result2D _frottementMobilise;
    private Result2D _frottementLimite;
    private Result2D _effortInclusion;
    private Result2D _effortSol;
    private Result2D _contrainteInclusion;
    private Result2D _contrainteVerticaleMoyenneSol;
    private Result2D _courbeChargement;

    /**
     * Advanced-profile series, set only when sigmaV0 is non-null. _kTanDelta is not a parameter:
     * the constructor derives it from _contrainteVerticaleMoyenneSol and the spinner changes it
     * afterwards.
     */
    private Result2D _sigmaV0;
    private Result2D _sigmaVCalc;
    private Result2D _sigmaVMax;
    private Result2D _effortApporte;
    private Result2D _effortTotal;
    private Result2D _kTanDelta;

    // Panel d'accueil
    private final JButton _jbResultatsBruts;
    private final JButton _jbExporter;
    private final JButton _jbCoupes;
    private final JButton _jbCourbeChargement;
    private final JButton _jbCoupesAvancees;
    private final JButton dallageMomentWizardButton;
    /**
     * Created from the B06 decoder during construction, then replaced after each run of the slab
     * wizard. Each run therefore starts from the values the previous run left, and
     * getDallageMomentWizardData returns the latest of them.
     */
    private DallageMomentWizard.DallageMomentWizardData dallageMomentWizardData;

    // Autres panels
    private final JButton _jbRetourAccueilFromBruts;
    private final JButton _jbRetourAccueilFromCourbeChargement;
    private final JButton _jbRetourAccueilFromTableaux;
    private final JButton _jbRetourAccueilFromCoupes;
    private final JButton _jbRetourAccueilFromCoupesAvancees;
    private final JButton _jbRetourDonnees;

    /**
     * Kept in a field because the wizard button's listener builds a new DallageMomentWizard from
     * it on every click, long after the constructor parameter is out of scope.
     */
    private final B06Decoder b06Decoder;

    // Panels contenant les différentes courbes
    private JPanel _jpPanelsResultats;
    private JPanel _jpPanelsResultatsAvancees;
    private JPanel _jpCourbeChargement;

    // Les courbes individuelles
    private CurvePanel[] _tabPanelsCourbesStandard;
    private CurvePanel[] _tabPanelsCourbesAvancees;
    private CurvePanel _pcCourbeChargement;

    // Affichage des résultats bruts
    private final JTextArea jta;

    // Bouton d'export des courbes
    private final JButton _jbImpression;
    private final JButton _jbImpression2;
    private final JButton _jbImpression3;

    // Spinner de modification du coefficient ktandelta
    private JSpinner _jsKtanDelta;

    // Tableaux de résultats
    private final XTable[] _tables;

    /**
     * Constructeur du panel de résultats. Le lanceur doit fournir les tableaux
     * de résultats correspondant aux différentes courbes qui seront affichées à
     * l'écran.
     *
     * @param tassement       Array of Result2D
     * @param frottement      Array of Result2D
     * @param effort          Array of Result2D
     * @param contrainte      Array of Result2D
     * @param sigmaV0         Result2D
     * @param sigmaVCalc      Result2D
     * @param sigmaVMax       Result2D
     * @param effortPieu      Result2D
     * @param effortApporte   Result2D
     * @param effortTotal     Result2D
     * @param decodeurB06     le décodeur B06.
     * @param decodeurB01     decodeurB01
     */
    @SuppressWarnings("ResultOfObjectAllocationIgnored")
    public TaspieResultPanel(final Result2D[] tassement,
                             final Result2D[] frottement,
                             final Result2D[] effort,
                             final Result2D[] contrainte,
                             final Result2D sigmaV0,
                             final Result2D sigmaVCalc,
                             final Result2D sigmaVMax,
                             final Result2D effortPieu,
                             final Result2D effortApporte,
                             final Result2D effortTotal,
                             final B06Decoder decodeurB06,
                             final B01Decoder decodeurB01)
    {
        // appel au constructeurs surchargé...
        this(tassement,
                frottement,
                effort,
                contrainte,
                null,
                sigmaV0,
                sigmaVCalc,
                sigmaVMax,
                effortPieu,
                effortApporte,
                effortTotal,
                decodeurB06,
                decodeurB01
        );
    }

    /**
     * Constructeur du panel de résultats. Le lanceur doit fournir les tableaux
     * de résultats correspondant aux différentes courbes qui seront affichées à
     * l'écran.
     *
     * @param tassement        Array of Result2D
     * @param frottement       Array of Result2D
     * @param effort           Array of Result2D
     * @param contrainte       Array of Result2D
     * @param courbeChargement Result2D
     * @param sigmaV0          Result2D
     * @param sigmaVCalc       Result2D
     * @param sigmaVMax        Result2D
     * @param effortPieu       Result2D
     * @param effortApporte    Result2D
     * @param effortTotal      Result2D
     * @param decodeurB06      le décodeur B06.
     * @param decodeurB01      decodeurB01
     */
    @SuppressWarnings("ResultOfObjectAllocationIgnored")
    public TaspieResultPanel(final Result2D[] tassement,
                             final Result2D[] frottement,
                             final Result2D[] effort,
                             final Result2D[] contrainte,
                             final Result2D courbeChargement,
                             final Result2D sigmaV0,
                             final Result2D sigmaVCalc,
                             final Result2D sigmaVMax,
                             final Result2D effortPieu,
                             final Result2D effortApporte,
                             final Result2D effortTotal,
                             final B06Decoder decodeurB06,
                             final B01Decoder decodeurB01)
    {
        // Stored before anything else because the wizard listener built further down reads this
        // field rather than the parameter.
        this.b06Decoder = decodeurB06;
        // A non-null tassement is taken to mean that frottement, effort and contrainte are also
        // supplied, each with at least two elements. tassement itself is not stored here; it goes
        // straight to the settlement chart.
        if (tassement != null)
        {
            _frottementMobilise = frottement[0];
            _frottementLimite = frottement[1];
            _effortInclusion = effort[0];
            _effortSol = effort[1];
            _contrainteInclusion = contrainte[0];
            _contrainteVerticaleMoyenneSol = contrainte[1];
        }
        // Only sigmaV0 is tested, yet five fields are filled. The advanced card is later gated on
        // _sigmaVCalc, so a non-null sigmaV0 with a null sigmaVCalc still leaves that card
        // unbuilt.
        if (sigmaV0 != null)
        {
            _sigmaV0 = sigmaV0;
            _sigmaVCalc = sigmaVCalc;
            _sigmaVMax = sigmaVMax;
            _effortApporte = effortApporte;
            _effortTotal = effortTotal;
        }
        if (courbeChargement != null)
        {
            _courbeChargement = courbeChargement;
        }

        // Titre du panel d'accueil
        JLabel jlTitreAccueil = new JLabel(Resource.getLabel("affichage_resultats"));
        // Style 0 is Font.PLAIN; the fixed 40-pixel preferred and maximum heights keep the title
        // from growing inside the vertical BoxLayout.
        jlTitreAccueil.setFont(new Font("Tahoma", 0, 28));
        jlTitreAccueil.setPreferredSize(new java.awt.Dimension(200, 40));
        jlTitreAccueil.setMaximumSize(new java.awt.Dimension(200, 40));
        // Combines the base class's relative-time and absolute-date strings for Taspie.MODULE,
        // giving a label of the form "label : time-ago (date)".
        JLabel dateLabel = new JLabel(Resource.getLabel("calcule") + " : " + getResultsTimeAgoString(Taspie.MODULE) + " (" + getResultsDateString(Taspie.MODULE) + ")");
        dateLabel.setFont(new Font("Tahoma", 1, 12));
        // Handled in actionPerformed, which matches the event source by identity against this
        // field.
        _jbRetourDonnees = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourDonnees.setPreferredSize(new Dimension(150, 22));
        _jbRetourDonnees.setMaximumSize(new Dimension(150, 22));
        _jbRetourDonnees.addActionListener(this);
        JPanel jpRetourDonnees = new JPanel();
        jpRetourDonnees.add(_jbRetourDonnees);
        // Title row: the title sits west, the date label fills the centre and the return button
        // sits east. The 40-pixel maximum height stops the home card's BoxLayout from stretching
        // this row.
        JPanel jpTitre = new JPanel(new BorderLayout());
        jpTitre.add(jpRetourDonnees, BorderLayout.EAST);
        jpTitre.add(dateLabel, BorderLayout.CENTER);
        jpTitre.add(jlTitreAccueil, BorderLayout.WEST);
        jpTitre.setMaximumSize(new java.awt.Dimension(2000, 40));
        jpTitre.setPreferredSize(new java.awt.Dimension(2000, 40));

        // Contenu de "résultats numériques"
        _jbResultatsBruts = GUIFactory.createButton("label_resultats_bruts",
                Images.BRUTS.getIcon(1f),
                "detail_label_resultats_bruts",
                new Dimension(200, 150));
        // Puts the caption under the icon. Each large home button repeats this pair of calls.
        _jbResultatsBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbResultatsBruts.setHorizontalTextPosition(SwingConstants.CENTER);
        _jbExporter = GUIFactory.createButton("label_tableaux_bruts",
                Images.TABLEAU.getIcon(1f),
                "detail_label_tableaux_bruts",
                new Dimension(200, 150));
        _jbExporter.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbExporter.setHorizontalTextPosition(SwingConstants.CENTER);
        JPanel jpNumeriques = new JPanel();
        jpNumeriques.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats_numeriques")));
        jpNumeriques.add(_jbResultatsBruts);
        jpNumeriques.add(_jbExporter);
        // Both buttons route to this panel's actionPerformed, which picks the card from the event
        // source.
        _jbResultatsBruts.addActionListener(this);
        _jbExporter.addActionListener(this);

        // Contenu de "graphes"
        _jbCourbeChargement = GUIFactory.createButton("label_courbes_chargement",
                Images.COURBE_CHARGEMENT.getIcon(1f),
                "detail_label_courbes_chargement",
                new Dimension(200, 150));
        _jbCourbeChargement.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbCourbeChargement.setHorizontalTextPosition(SwingConstants.CENTER);
        _jbCoupes = GUIFactory.createButton("label_coupes",
                Images.COURBES_V.getIcon(1f),
                "detail_label_coupes",
                new Dimension(200, 150));
        _jbCoupes.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbCoupes.setHorizontalTextPosition(SwingConstants.CENTER);
        _jbCoupesAvancees = GUIFactory.createButton("label_coupes_avancees",
                Images.COURBES_COMPLEMENTAIRES_V.getIcon(1f),
                "detail_label_coupes_avancees",
                new Dimension(200, 150));
        _jbCoupesAvancees.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbCoupesAvancees.setHorizontalTextPosition(SwingConstants.CENTER);
        JPanel jpGraphes = new JPanel();
        jpGraphes.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("graphes")));
        // Contenu de "graphes"
        jpGraphes.add(_jbCourbeChargement);
        jpGraphes.add(_jbCoupes);
        jpGraphes.add(_jbCoupesAvancees);
        _jbCoupes.addActionListener(this);
        // When no load curve exists the button is disabled and never gets a listener, so it cannot
        // lead to the load-curve card, which is then still added but empty.
        if (_courbeChargement == null)
        {
            _jbCourbeChargement.setEnabled(false);
        }
        else
        {
            _jbCourbeChargement.addActionListener(this);
        }
        // Uses the same test on _sigmaVCalc as the block that builds the advanced card, so this
        // button is enabled exactly when that card has content.
        if (_sigmaVCalc == null)
        {
            _jbCoupesAvancees.setEnabled(false);
        }
        else
        {
            _jbCoupesAvancees.addActionListener(this);
        }

        // Contenu de "assistants" externes
        JPanel jpAssistant = new JPanel();
        jpAssistant.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("assistants_externes")));
        this.dallageMomentWizardButton = GUIFactory.createButton("label_assistant_dallage",
                Images.ASSISTANT_MOMENT_DALLAGE.getIcon(1f),
                null,
                new Dimension(200, 150)
        );
        this.dallageMomentWizardButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.dallageMomentWizardButton.setHorizontalTextPosition(SwingConstants.CENTER);
        // A wizard is constructed here only to read its initial data; it is not made visible at
        // this point.
        this.dallageMomentWizardData = new DallageMomentWizard(decodeurB06).getDallageMomentWizardData();
        this.dallageMomentWizardButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                // Each click builds a fresh wizard from the decoder and the data of the previous
                // run. The data is read back as soon as setVisible returns and is kept for the
                // next click and for the getter.
                DallageMomentWizard dallageMomentWizard = new DallageMomentWizard(b06Decoder, dallageMomentWizardData);
                dallageMomentWizard.setVisible(true);
                dallageMomentWizardData = dallageMomentWizard.getDallageMomentWizardData();
            }
        });
        // Contenu de "assistants" externes
        jpAssistant.add(this.dallageMomentWizardButton);

        // Assemblage
        JPanel jpAccueil = new JPanel();
        // PAGE_AXIS stacks the title row and the sections from top to bottom in the order they are
        // added.
        jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS));
        jpAccueil.add(jpTitre);
        jpAccueil.add(jpNumeriques);
        jpAccueil.add(jpGraphes);

        // Contenu de "assistants" externes
        if (!Taspie.MODULE.getCurrentVariant().isTypePieuIsole() && Taspie.MODULE.getCurrentVariant().isTypeDallage())
        {
            // The assistant section is shown only when the current variant's isTypeDallage() is
            // true and isTypePieuIsole() is false. Otherwise the wizard button still exists and
            // keeps its listener, but it is never displayed.
            jpAccueil.add(jpAssistant);
        }

        // Panel affichage des résultats bruts...
        JPanel jpBruts = new JPanel(new BorderLayout());
        // Starts empty so the text area shows nothing when the file cannot be read.
        String texte = "";

        // Chargement du fichier texte des résultats bruts
        try
        {
            // Path is working directory + separator + project name + "[TP]-" + (variant index + 1)
            // + ".Bli". For a project named "p" and variant index 0 this gives ".../p[TP]-1.Bli":
            // the index is zero-based and the file suffix is one-based. The reader also receives
            // the manager's language.
            AsciiLecteurBrut alb = new AsciiLecteurBrut(new File(MainFrame.getMainFrame().getProject().getWorkingDirectory()
                    + File.separator + MainFrame.getMainFrame().getProject().getName()
                    + "[TP]-"
                    + (Taspie.MODULE.getCurrentVariantIndex() + 1) + ".Bli"),
                    MainFrame.getMainFrame().getManager().getLangue());
            texte = alb.getChaine();
        }
        catch (IOException e)
        {
            // On an IOException an error dialog is shown while the panel is still being built, and
            // construction continues with empty text instead of failing.
            JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_survenue_lors_acces_fichier_") + "\n"
                    + e.toString(), Resource.getLabel("erreur_lors_acces_fichier"), JOptionPane.ERROR_MESSAGE);
        }

        // Mise en place dans une zoneTexte
        this.jta = new JTextArea();
        this.jta.setEditable(false);
        this.jta.setLineWrap(true);
        this.jta.setWrapStyleWord(true);
        this.jta.setText(texte);
        this.jta.setBackground(GUIConstants.VERT_PALE);
        JPanel jpBouton = new JPanel(new BorderLayout());

        // Contenu de "résultats numériques"...
        this._jbRetourAccueilFromBruts = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        this._jbRetourAccueilFromBruts.addActionListener(this);
        jpBouton.add(this._jbRetourAccueilFromBruts, BorderLayout.EAST);
        // Copies through the text area's copyTextWithoutAlterCursor, then gives focus back to the
        // area so the user can go on reading or selecting.
        JButton copyButton = GUIFactory.createButton("copier");
        copyButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                jta.copyTextWithoutAlterCursor();
                jta.requestFocusInWindow();
            }
        });
        // Copies only the current selection. Its enabled state is kept in step with the selection
        // by the caret listener below.
        final JButton copySelectionButton = GUIFactory.createButton("copier_juste_selection");
        copySelectionButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jta.copy();
                jta.requestFocusInWindow();
            }
        });
        // The button is passed in as argument 0 of CaretListenerWithArguments. On every caret move
        // it is enabled when getSelectedText() is non-null, which Swing returns only when a
        // selection exists.
        jta.addCaretListener(new CaretListenerWithArguments(new Object[]{copySelectionButton})
        {
            @Override
            public void caretUpdate(CaretEvent e)
            {
                ((JButton) getArgument(0)).setEnabled(jta.getSelectedText() != null);
            }
        });
        // Starts disabled because nothing is selected yet, and the caret listener fires only once
        // the caret moves.
        copySelectionButton.setEnabled(false);
        final JPanel copyButtonsPanel = new JPanel();
        copyButtonsPanel.add(copyButton);
        copyButtonsPanel.add(copySelectionButton);
        jpBouton.add(copyButtonsPanel, BorderLayout.WEST);
        JScrollPane jsp = GUIFactory.createWheelFastScrollPane(jta, 20, 30);
        jpBruts.add(jsp, BorderLayout.CENTER);
        jpBruts.add(jpBouton, BorderLayout.NORTH);

        // Contenu de "tableaux"...
        JPanel jpTable = new JPanel(new GridLayout(1, 1));

        // Construction d'un tableau ad-hoc
        _tables = new XTable[1];
        // The single results table is built from the B06 decoder's data.
        _tables[0] = new XTable(new TaspieResultTableModel(decodeurB06));

        // Formatage des cellules des tableaux
        for (int i = 0; i < _tables.length; i++)
        {
            // Every Double column is drawn by a ColumnedFormattedRenderer built from the table's
            // own model, so the number format can differ from one column to another.
            _tables[i].setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(_tables[i].getDirectTableModel()));
        }
        jpTable.add(GUIFactory.createWheelFastScrollPane(_tables[0]));
        JButton jbExporter = GUIFactory.createButton("exporter");
        jbExporter.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                // The wizard is only constructed here; its reference is not kept, and it receives
                // the whole _tables array.
                new TableExportWizard("resultats_taspie", false, _tables);
            }
        });
        this._jbRetourAccueilFromTableaux = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        this._jbRetourAccueilFromTableaux.addActionListener(this);
        // jpBouton is reused for a new row. The previous panel stays attached to the raw-results
        // card, so reassigning the variable does not remove it.
        jpBouton = new JPanel();
        jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
        jpBouton.add(Box.createHorizontalGlue());
        jpBouton.add(jbExporter);
        jpBouton.add(Box.createHorizontalStrut(5));
        jpBouton.add(_jbRetourAccueilFromTableaux, BorderLayout.EAST);
        jpBouton.add(Box.createHorizontalStrut(5));
        JPanel jpTableaux = new JPanel(new BorderLayout());
        jpTableaux.add(jpBouton, BorderLayout.NORTH);
        jpTableaux.add(jpTable, BorderLayout.CENTER);

        // Contenu de "courbes de chargement"...
        _jpCourbeChargement = new JPanel(new BorderLayout());
        // The load-curve card gets content only when a load curve was supplied; otherwise
        // _jpCourbeChargement stays an empty panel.
        if (_courbeChargement != null)
        {
            _jpCourbeChargement.setBackground(Color.WHITE);
            // One-series chart of the load curve, with a layout that leaves bottom and right
            // margins.
            _pcCourbeChargement = new CurvePanel(Resource.getLabel("courbe_chargement"),
                    Resource.getLabel("charge_kn"),
                    Resource.getLabel("deplacement_m"),
                    new Result2D[]{_courbeChargement},
                    true,
                    new CurvePanel.ChartInfo(null,
                            null,
                            CurvePanel.ChartLayout.CHART_WITH_BOTTOM_AND_RIGHT_MARGIN,
                            new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            // The min/max bounds box is hidden for this chart, unlike the standard profiles, which
            // each give it a title and a formatter.
            _pcCourbeChargement.setMinMaxVisible(false);
            _pcCourbeChargement.setSeriesStrokes(LINE_STROKE);
            _jpCourbeChargement.add(_pcCourbeChargement, BorderLayout.CENTER);
            // jpTable is reassigned. The earlier panel is already inside the tables card, and this
            // new one is the titled side table of the load-curve card.
            jpTable = new JPanel(new BorderLayout());
            jpTable.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("detail_chargements_taspie")));

            // This is the only place decodeurB01 is used: it backs the load-detail table.
            TaspieLoadResultTableModel model = new TaspieLoadResultTableModel(decodeurB01);
            XTable _table = new XTable(model);
            _table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));

            JScrollPane tableScrollPane = new JScrollPane(_table);
            tableScrollPane.setPreferredSize(new Dimension(180, 600));
            tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            JPanel tablePanel = new JPanel(new BorderLayout());
            tablePanel.add(tableScrollPane, BorderLayout.CENTER);
            // Button panel bound to _table under the given label and placed below the table's
            // scroll pane.
            ARMIEButtonsPanel exportTableButton = new ARMIEButtonsPanel(0, false, true, false, false);
            exportTableButton.setTable(_table, Resource.getLabel("table_resultats_chargements_taspie"));
            tablePanel.add(exportTableButton, BorderLayout.SOUTH);
            jpTable.add(tablePanel, BorderLayout.CENTER);
            // Toggles the visibility of tablePanel, switching its caption between the "masquer"
            // and "voir" labels. It sits at the top right of the side table.
            HideComponentButton hcb = new HideComponentButton(tablePanel, Resource.getLabel("masquer"), Resource.getLabel("voir"));
            JPanel jpHcbTable = new JPanel(new BorderLayout());
            jpHcbTable.add(hcb, BorderLayout.EAST);
            jpTable.add(jpHcbTable, BorderLayout.NORTH);
            _jpCourbeChargement.add(jpTable, BorderLayout.EAST);

            // Contenu de "courbes de chargement"...
            jpBouton = new JPanel();
            jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
            _jbImpression3 = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
            _jbImpression3.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(final ActionEvent e)
                {
                    // Hands the whole load-curve card to the export wizard. That panel holds the
                    // chart, the side table and this button row.
                    new TableExportWizard("export_courbes", false, _jpCourbeChargement);
                }
            });
            // Its listener is this panel; actionPerformed takes it back to the home card.
            this._jbRetourAccueilFromCourbeChargement = GUIFactory.createButton("retour_accueil",
                    Images.RETOUR.getIcon(0.2f),
                    null,
                    null);
            jpBouton.add(Box.createHorizontalGlue());
            jpBouton.add(_jbImpression3);
            jpBouton.add(Box.createHorizontalStrut(100));
            jpBouton.add(this._jbRetourAccueilFromCourbeChargement);
            this._jbRetourAccueilFromCourbeChargement.addActionListener(this);
            _jpCourbeChargement.add(jpBouton, BorderLayout.NORTH);
        }
        else
        {
            // Final fields must be assigned on every path. null marks a card without content, and
            // since no event source is ever null, actionPerformed's identity tests never match
            // these.
            _jbImpression3 = null;
            _jbRetourAccueilFromCourbeChargement = null;
        }

        // Panel contenant les courbes classiques...
        JPanel jpCoupes = new JPanel(new BorderLayout());
        // Shared x-axis range for the settlement chart only; the other standard charts pass null.
        Range xRange;
        if (tassement != null)
        {
            try
            {
                // Spans the first two settlement series and then stretches to include zero. For
                // example, min 0.002 and max 0.01 give [0, 0.01], and min -0.03 and max -0.01 give
                // [-0.03, 0]. Any exception while computing it, such as a missing series or a
                // lower bound above the upper one, leaves xRange null like the other charts.
                xRange = new Range(Math.min(tassement[0].getMinX(), tassement[1].getMinX()),
                        Math.max(tassement[0].getMaxX(), tassement[1].getMaxX()));
                if (xRange.getLowerBound() > 0)
                {
                    xRange = new Range(0.0, xRange.getUpperBound());
                }
                else if (xRange.getUpperBound() < 0)
                {
                    xRange = new Range(xRange.getLowerBound(), 0.0);
                }
            }
            catch (Exception e)
            {
                xRange = null;
            }
            // Four charts: settlement, friction, force and stress, shown side by side in that
            // order.
            _tabPanelsCourbesStandard = new CurvePanel[4];
            _tabPanelsCourbesStandard[0] = new CurvePanel(Resource.getLabel("tassements_taspie_graphique"),
                    Resource.getLabel("tassement_m"),
                    Resource.getLabel("profondeur_m"),
                    tassement,
                    new CurvePanel.ChartInfo(xRange,
                            null,
                            CurvePanel.ChartLayout.VERTICAL_CHART,
                            2,
                            new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            // Three paints and strokes are given in series order, so a third settlement series, if
            // present, is drawn dashed orange. Only the first two series enter the range computed
            // above.
            _tabPanelsCourbesStandard[0].setSeriesPaints(Color.BLUE,
                    Color.RED,
                    Color.ORANGE.darker());
            _tabPanelsCourbesStandard[0].setSeriesStrokes(LINE_STROKE,
                    LINE_STROKE,
                    DASHED_STROKE);
            _tabPanelsCourbesStandard[0].setMinMaxBorderTitle(Resource.getLabel("bornes_min_max_tassement_pieu"));
            _tabPanelsCourbesStandard[0].setMinMaxFormatter(GUIFactory.SCIENTIFIC_FORMATTER_00E00);

            // Miroir en X du frottement limite pour l'affichage
            this._frottementLimite.addMiroirX();
            // _frottementLimite was mirrored in X just above. It is the same object later placed
            // in the advanced friction chart, so that chart sees the mirrored data as well.
            this._tabPanelsCourbesStandard[1]
                    = new CurvePanel(Resource.getLabel("frottement_mobilise_taspie_graphique"),
                    Resource.getLabel("frottement_kpa"),
                    Resource.getLabel("profondeur_m"),
                    new Result2D[]{_frottementMobilise, _frottementLimite},
                    new CurvePanel.ChartInfo(null,
                            null,
                            CurvePanel.ChartLayout.VERTICAL_CHART,
                            2,
                            new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            this._tabPanelsCourbesStandard[1].setSeriesPaints(Color.BLUE, Color.RED);
            this._tabPanelsCourbesStandard[1].setSeriesStrokes(LINE_STROKE, DASHED_STROKE);
            this._tabPanelsCourbesStandard[1].setMinMaxBorderTitle(Resource.getLabel("bornes_min_max_frottement_mobilise"));
            // Min/max bounds use scientific format for settlement, two decimals for friction and
            // integers for force and stress.
            this._tabPanelsCourbesStandard[1].setMinMaxFormatter(GUIFactory.DECIMAL_FORMATTER_00);
            this._tabPanelsCourbesStandard[2]
                    = new CurvePanel(Resource.getLabel("efforts_taspie_graphique"),
                    Resource.getLabel("effort_kn"),
                    Resource.getLabel("profondeur_m"),
                    new Result2D[]{_effortInclusion, _effortSol},
                    new CurvePanel.ChartInfo(null,
                            null,
                            CurvePanel.ChartLayout.VERTICAL_CHART,
                            2,
                            new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            this._tabPanelsCourbesStandard[2].setSeriesPaints(Color.BLUE, Color.MAGENTA);
            this._tabPanelsCourbesStandard[2].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
            this._tabPanelsCourbesStandard[2].setMinMaxBorderTitle(Resource.getLabel("bornes_min_max_effort_pieu"));
            this._tabPanelsCourbesStandard[2].setMinMaxFormatter(GUIFactory.INTEGER_FORMATTER);
            this._tabPanelsCourbesStandard[3]
                    = new CurvePanel(Resource.getLabel("contraintes_taspie_graphique"),
                    Resource.getLabel("contrainte_kpa"),
                    Resource.getLabel("profondeur_m"),
                    new Result2D[]{_contrainteInclusion, _contrainteVerticaleMoyenneSol},
                    new CurvePanel.ChartInfo(null,
                            null,
                            CurvePanel.ChartLayout.VERTICAL_CHART,
                            2,
                            new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            this._tabPanelsCourbesStandard[3].setSeriesPaints(Color.BLUE, Color.MAGENTA);
            this._tabPanelsCourbesStandard[3].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
            this._tabPanelsCourbesStandard[3].setMinMaxBorderTitle(Resource.getLabel("bornes_min_max_contrainte_pieu"));
            this._tabPanelsCourbesStandard[3].setMinMaxFormatter(GUIFactory.INTEGER_FORMATTER);
            // One row with one column per chart, filled in index order.
            _jpPanelsResultats = new JPanel(new GridLayout(1, 4));
            for (int i = 0; i < _tabPanelsCourbesStandard.length; i++)
            {
                _jpPanelsResultats.add(_tabPanelsCourbesStandard[i]);
            }
            this._jpPanelsResultats.setBackground(Color.WHITE);
            // Idem résultat brut, mise dans une scrollpane avec
            // wheelfastscroller
            JScrollPane jspPanelsResultats = GUIFactory.createWheelFastScrollPane(_jpPanelsResultats);

            // Contenu de "courbes classiques"...
            jpBouton = new JPanel();
            jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
            _jbImpression = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
            _jbImpression.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(final ActionEvent e)
                {
                    // Exports only the four-chart grid, not the button row or the scroll pane.
                    new TableExportWizard("export_courbes", false, _jpPanelsResultats);
                }
            });
            this._jbRetourAccueilFromCoupes = GUIFactory.createButton("retour_accueil",
                    Images.RETOUR.getIcon(0.2f),
                    null,
                    null);
            // Enabled only when the advanced card was built, and it jumps straight to that card
            // without going through the home card.
            JButton switchButton = new JButton(Resource.getLabel("aller_coupes_avancees"));
            switchButton.setEnabled(_sigmaVCalc != null);
            switchButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(final ActionEvent e)
                {
                    ((CardLayout)getLayout()).show(TaspieResultPanel.this, _COUPES_AVANCEES);
                }
            });
            jpBouton.add(Box.createHorizontalGlue());
            jpBouton.add(_jbImpression);
            jpBouton.add(Box.createHorizontalGlue());
            jpBouton.add(switchButton);
            jpBouton.add(Box.createHorizontalGlue());
            jpBouton.add(this._jbRetourAccueilFromCoupes);
            this._jbRetourAccueilFromCoupes.addActionListener(this);
            jpCoupes.setBackground(Color.WHITE);
            jpCoupes.setLayout(new BorderLayout());
            jpCoupes.add(jspPanelsResultats, BorderLayout.CENTER);
            jpCoupes.add(jpBouton, BorderLayout.NORTH);
        }
        else
        {
            // With no tassement, the standard card stays an empty panel while _jbCoupes still
            // navigates to it, and _tabPanelsCourbesStandard stays null.
            _jbImpression = null;
            _jbRetourAccueilFromCoupes = null;
        }

        // Contenu de "courbes avancees"...
        JPanel jpCoupesAvancees = new JPanel(new BorderLayout());
        // The same _sigmaVCalc test as for the home-card button, so the card and its button appear
        // together.
        if (this._sigmaVCalc != null)
        {
            // Début des courbes "avancées"
            this._tabPanelsCourbesAvancees = new CurvePanel[3];
            // Initial, computed and maximum vertical stress against depth, drawn blue, dark green
            // and dashed red.
            this._tabPanelsCourbesAvancees[0] = new CurvePanel(Resource.getLabel("contraintes_avancees_taspie_graphique"),
                    Resource.getLabel("contrainte_kpa"),
                    Resource.getLabel("profondeur_m"),
                    new Result2D[]{_sigmaV0, _sigmaVCalc, _sigmaVMax},
                    new CurvePanel.ChartInfo(null,
                            null,
                            CurvePanel.ChartLayout.VERTICAL_CHART,
                            4,
                            new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            this._tabPanelsCourbesAvancees[0].setSeriesPaints(Color.BLUE,
                    Color.GREEN.darker(),
                    Color.RED);
            this._tabPanelsCourbesAvancees[0].setSeriesStrokes(LINE_STROKE,
                    LINE_STROKE,
                    DASHED_STROKE);
            this._tabPanelsCourbesAvancees[0].setMinMaxVisible(false);

            // Miroir en X du frottement limite
            this._frottementLimite.addMiroirX();
            // Miroir en X de la contrainte verticale moyenne du sol, pour
            // une orientation compatible avec les frottements.
            this._contrainteVerticaleMoyenneSol.addMiroirX();
            // Courbe accessoire, copie de la contrainte verticale moyenne du
            // sol, que l'on manipule par le spinner.
            this._kTanDelta = _contrainteVerticaleMoyenneSol.duplicateWithXFactor("<html>1,00 x " + Resource.getLabel("sigma_v_moyen_sol") + "</html>", 1);
            // _kTanDelta, built just above from the mirrored mean soil stress with factor 1 and a
            // title starting "1,00 x", is the fourth series here. Only this copy is rescaled by
            // the spinner; the mean stress series itself stays unchanged.
            this._tabPanelsCourbesAvancees[1] = new CurvePanel(Resource.getLabel("frottement_mobilise_taspie_graphique"),
                    Resource.getLabel("contrainte_kpa"),
                    Resource.getLabel("profondeur_m"),
                    new Result2D[]{_frottementMobilise,
                            this._frottementLimite,
                            this._contrainteVerticaleMoyenneSol,
                            _kTanDelta},
                    new CurvePanel.ChartInfo(null,
                            null,
                            CurvePanel.ChartLayout.VERTICAL_CHART,
                            4,
                            new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            // Paints and strokes follow series order: mobilised friction, limit friction, mean
            // stress, then the scaled copy in dashed black. The spinner listener repeats these
            // exact values and must be kept in step with them.
            this._tabPanelsCourbesAvancees[1].setSeriesPaints(Color.BLUE,
                    Color.RED,
                    Color.GREEN.darker(),
                    Color.BLACK);
            this._tabPanelsCourbesAvancees[1].setSeriesStrokes(LINE_STROKE,
                    DASHED_STROKE,
                    LINE_STROKE,
                    DASHED_STROKE);
            this._tabPanelsCourbesAvancees[1].setMinMaxVisible(false);
            // Reuses _effortInclusion, the same object as in the standard force chart, next to the
            // added and total forces.
            this._tabPanelsCourbesAvancees[2] = new CurvePanel(Resource.getLabel("efforts_avancees_taspie_graphique"),
                    Resource.getLabel("effort_avancees_kn"),
                    Resource.getLabel("profondeur_m"),
                    new Result2D[]{_effortInclusion, _effortApporte, _effortTotal},
                    new CurvePanel.ChartInfo(null,
                            null,
                            CurvePanel.ChartLayout.VERTICAL_CHART,
                            4,
                            new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            this._tabPanelsCourbesAvancees[2].setSeriesPaints(Color.BLUE,
                    Color.RED,
                    Color.GREEN.darker());
            this._tabPanelsCourbesAvancees[2].setSeriesStrokes(LINE_STROKE,
                    DASHED_STROKE,
                    LINE_STROKE);
            this._tabPanelsCourbesAvancees[2].setMinMaxVisible(false);
            // Explanatory text for the spinner, shown above it in the fourth grid column.
            JPanel jpLabel = GUIFactory.createTextPanel("utiliser_spinner_modifier_ktandelta_courbe",
                    null,
                    new Dimension(200, 70));

            // Spinner d'ajustement du coefficient ktandelta, qui agit sur
            // la courbe accessoire (quatrième courbe du graphe).
            _jsKtanDelta = GUIFactory.createSpinnerNum(1d, 0d, 100d, 0.1d,
                    100, GUIFactory.DECIMAL_FORMATTER_00);

            // Et on le branche...
            _jsKtanDelta.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(final ChangeEvent evt)
                {
                    // Applies the new factor to the copy and retitles it with DecimalFormat "0.00"
                    // in the default locale. A value of 2.5, for example, gives "2.50" or "2,50"
                    // depending on that locale. The chart is then rebuilt with the same four
                    // series and the same chart info, and the paints and strokes are set again
                    // with the values used when it was first built.
                    _kTanDelta.setFactorX((Double)_jsKtanDelta.getValue());
                    _kTanDelta.setTitre("<html>" + new DecimalFormat("0.00")
                            .format(_jsKtanDelta.getValue()) + " x " + Resource.getLabel("sigma_v_moyen_sol") + "</html>");
                    // Mise à jour du graphe avec la courbe modifiée
                    _tabPanelsCourbesAvancees[1].setChart(Resource.getLabel("frottement_mobilise_taspie_graphique"),
                            Resource.getLabel("contrainte_kpa"),
                            Resource.getLabel("profondeur_m"),
                            new Result2D[]{_frottementMobilise,
                                    _frottementLimite,
                                    _contrainteVerticaleMoyenneSol,
                                    _kTanDelta},
                            new CurvePanel.ChartInfo(null,
                                    null,
                                    CurvePanel.ChartLayout.VERTICAL_CHART,
                                    4,
                                    new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
                    _tabPanelsCourbesAvancees[1].setSeriesPaints(Color.BLUE,
                            Color.RED,
                            Color.GREEN.darker(),
                            Color.BLACK);
                    _tabPanelsCourbesAvancees[1].setSeriesStrokes(LINE_STROKE,
                            DASHED_STROKE,
                            LINE_STROKE,
                            DASHED_STROKE);
                }
            });
            // Control row reading "ktandelta [spinner] x sigma_v", laid out left to right by the
            // default FlowLayout.
            JPanel jpKTanDeltaInterne = new JPanel();
            jpKTanDeltaInterne.add(new JLabel(Resource.getLabel("ktandelta")));
            jpKTanDeltaInterne.add(new JLabel("  "));
            jpKTanDeltaInterne.add(_jsKtanDelta);
            jpKTanDeltaInterne.add(new JLabel(" x "));
            jpKTanDeltaInterne.add(new JLabel(Resource.getLabel("sigma_v")));

            // On bricole pour avoir le bon format
            JPanel jpNord = new JPanel(new BorderLayout());
            jpNord.add(jpLabel, BorderLayout.CENTER);
            jpNord.add(jpKTanDeltaInterne, BorderLayout.SOUTH);
            // Placing the controls in NORTH of a BorderLayout keeps them at their preferred height
            // at the top of the grid cell instead of stretching them over the full chart height.
            JPanel jpKTanDelta = new JPanel(new BorderLayout());
            jpKTanDelta.add(jpNord, BorderLayout.NORTH);
            // Four cells: the three advanced charts followed by the spinner column.
            _jpPanelsResultatsAvancees = new JPanel(new GridLayout(1, 4));
            for (int i = 0; i < this._tabPanelsCourbesAvancees.length; i++)
            {
                _jpPanelsResultatsAvancees.add(this._tabPanelsCourbesAvancees[i]);
            }
            _jpPanelsResultatsAvancees.add(jpKTanDelta);
            this._jpPanelsResultatsAvancees.setBackground(Color.WHITE);
            JScrollPane jspPanelsResultats = GUIFactory.createWheelFastScrollPane(_jpPanelsResultatsAvancees);

            // Contenu de "courbes avancees"...
            jpBouton = new JPanel();
            jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
            _jbImpression2 = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
            _jbImpression2.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(final ActionEvent e)
                {
                    // Exports the advanced grid, spinner column included, but not the button row.
                    new TableExportWizard("export_courbes", false, _jpPanelsResultatsAvancees);
                }
            });
            this._jbRetourAccueilFromCoupesAvancees = GUIFactory.createButton("retour_accueil",
                    Images.RETOUR.getIcon(0.2f),
                    null,
                    null);
            // Returns to the standard card, which is an empty panel when no tassement data was
            // supplied.
            JButton switchButton = new JButton(Resource.getLabel("revenir_coupes_standards"));
            switchButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(final ActionEvent e)
                {
                    ((CardLayout)getLayout()).show(TaspieResultPanel.this, _COUPES);
                }
            });
            jpBouton.add(Box.createHorizontalGlue());
            jpBouton.add(_jbImpression2);
            jpBouton.add(Box.createHorizontalGlue());
            jpBouton.add(switchButton);
            jpBouton.add(Box.createHorizontalGlue());
            jpBouton.add(this._jbRetourAccueilFromCoupesAvancees);
            this._jbRetourAccueilFromCoupesAvancees.addActionListener(this);
            jpCoupesAvancees.setBackground(Color.WHITE);
            jpCoupesAvancees.setLayout(new BorderLayout());
            jpCoupesAvancees.add(jspPanelsResultats, BorderLayout.CENTER);
            jpCoupesAvancees.add(jpBouton, BorderLayout.NORTH);
            // Fin des courbes "avancées"
        }
        else
        {
            // Same null convention as for the other cards: no export or return button exists for
            // an unbuilt advanced card.
            this._jbImpression2 = null;
            this._jbRetourAccueilFromCoupesAvancees = null;
        }
        // The layout is installed only after every card is built. Each card is added under its
        // key, empty ones included, and the home card is shown first.
        setLayout(new CardLayout());
        add(jpAccueil, _ACCUEIL);
        add(jpCoupes, _COUPES);
        add(jpBruts, _BRUTS);
        add(jpTableaux, _EXPORTER);
        // Added even when no load curve exists; the disabled home button is then the only thing
        // keeping it unreachable.
        add(this._jpCourbeChargement, _COURBE_CHARGEMENT);
        add(jpCoupesAvancees, _COUPES_AVANCEES);
        ((CardLayout) getLayout()).show(this, _ACCUEIL);
    }

    /**
     * Permet d'obtenir les données de l'assitant de dallage.
     *
     * @return un objet pour recalculer (si besoin) les moments.
     */
    public DallageMomentWizard.DallageMomentWizardData getDallageMomentWizardData()
    {
        // Returns the data from the last wizard run, or the initial data built in the constructor
        // if the wizard was never opened.
        return this.dallageMomentWizardData;
    }

    /**
     * @param event ActionEvent
     */
    @Override
    public void actionPerformed(final ActionEvent event)
    {
        // Matches the source by identity against each button field. Buttons with their own
        // anonymous listeners never reach this method.
        Object source = event.getSource();
        if ((source == _jbRetourAccueilFromBruts)
                || (source == _jbRetourAccueilFromCoupes)
                || (source == this._jbRetourAccueilFromTableaux)
                || (source == _jbRetourAccueilFromCourbeChargement)
                || (source == this._jbRetourAccueilFromCoupesAvancees))
        {
            ((CardLayout)getLayout()).show(this, _ACCUEIL);
            // Going home also removes temporary objects from the main graphical panel and redraws
            // it, for every return button alike.
            MainFrame.getMainFrame().getGraphicalPanel().removeTemporaryRentatixObjects();
            MainFrame.getMainFrame().updateGraphics();
        }
        else if (source == _jbResultatsBruts)
        {
            ((CardLayout)getLayout()).show(this, _BRUTS);
        }
        else if (source == _jbExporter)
        {
            ((CardLayout)getLayout()).show(this, _EXPORTER);
        }
        else if (source == _jbCoupes)
        {
            ((CardLayout)getLayout()).show(this, _COUPES);
        }
        else if (source == _jbCourbeChargement)
        {
            ((CardLayout)getLayout()).show(this, _COURBE_CHARGEMENT);
        }
        else if (source == _jbCoupesAvancees)
        {
            ((CardLayout)getLayout()).show(this, _COUPES_AVANCEES);
        }
        else if (source == _jbRetourDonnees)
        {
            // Asks the main frame to replace the panel on whichever side, right or left, currently
            // holds this one.
            if (MainFrame.getMainFrame().isADroite(this))
            {
                MainFrame.getMainFrame().changePanelDroit(20);
            }
            else
            {
                MainFrame.getMainFrame().changePanelGauche(20);
            }
        }
    }

    @Override
    public BufferedImage[] getCurveImages(final ResultType resultType)
    {
        // Picks the panels for the requested type. The load type wraps its single panel in a
        // one-element array, and any other type throws IllegalArgumentException.
        CurvePanel[] tableauDeCourbes;
        if (resultType == ResultType.TASPIE_STANDARD)
        {
            tableauDeCourbes = _tabPanelsCourbesStandard;
        }
        else if (resultType == ResultType.TASPIE_AVANCEES)
        {
            tableauDeCourbes = _tabPanelsCourbesAvancees;
        }
        else if (resultType == ResultType.TASPIE_CHARGEMENT)
        {
            tableauDeCourbes = new CurvePanel[]{_pcCourbeChargement};
        }
        else
        {
            throw new IllegalArgumentException("Bad ResultType argument.");
        }
        // One image per chart: width is 996 divided by the chart count, height is 596, minus 50
        // for the standard type. Standard gives 4 images of 249 x 546, advanced 3 of 332 x 596,
        // and load 1 of 996 x 596.
        BufferedImage[] res = new BufferedImage[tableauDeCourbes.length];
        for (int i = 0; i < tableauDeCourbes.length; i++)
        {
            // The copy from getClone, not the on-screen panel, is resized and painted, so the
            // displayed charts keep their size.
            CurvePanel clone = tableauDeCourbes[i].getClone();
            clone.setChartSize(new Dimension(996 / tableauDeCourbes.length,
                    596 + (resultType == ResultType.TASPIE_STANDARD ? -50 : 0)));
            // The image takes the clone's current width and height. It is filled white before
            // painting so that areas the chart leaves unpainted come out white rather than
            // transparent.
            BufferedImage bi = new BufferedImage(clone.getWidth(), clone.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
            Graphics2D g2d = bi.createGraphics();
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
            clone.paint(g2d);
            // Releases the Graphics2D once painting is done; the finished image is stored in the
            // same slot as its chart.
            g2d.dispose();
            res[i] = bi;
        }
        return res;
    }
}
