/*
 * Builds the settlement module's result viewer from three decoders as a card layout with seven
 * cards: a home card, a raw text card read from a file, two numeric tables, two curve cards and an
 * isovalue map. The constructor scans the decoded points once to fix the axis and colour ranges.
 * It then prepares isovalue data for each pair of level and settlement type, wires the buttons,
 * shows the home card and clears the flag its progress task polls. Row selections in the point
 * tables redraw the charts through updateCurve1Panels or updateCurve2Panel, and the image and
 * print-shot methods draw on clones.
 */
package com.rentatix.gui.resultpanel;

import com.rentatix.file.A01Decoder;
import com.rentatix.file.A02Decoder;
import com.rentatix.file.A03Decoder;
import com.rentatix.gui.CurvePanel;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.GlassInfoProgressTask;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.ColumnedFormattedRenderer;
import com.rentatix.gui.datapanel.RentatixRenderer;
import com.rentatix.gui.datapanel.XTable;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.DivisibleImage;
import com.rentatix.gui.print.printshot.TasseldoCurve1GraphicalResultPrintShot;
import com.rentatix.gui.print.printshot.TasseldoCurve2GraphicalResultPrintShot;
import com.rentatix.gui.print.printshot.TasseldoIsovaluesPrintShot;
import com.rentatix.gui.tablemodel.TasseldoCalculationPointResultTableModel;
import com.rentatix.gui.tablemodel.TasseldoConstraintAndSettlementResultTableModel;
import com.rentatix.gui.tablemodel.TasseldoDateAndSettlementResultTableModel;
import com.rentatix.gui.wizard.TableExportWizard;
import com.rentatix.metier.Project;
import com.rentatix.metier.module.Tasseldo;
import com.rentatix.metier.result.Result2D;
import com.rentatix.metier.result.Result3D;
import com.garralix.ColoredTableCellRenderer;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.event.CaretListenerWithArguments;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import org.jfree.data.Range;

/**
 * Registers itself as the action listener of every navigation button, and actionPerformed tells
 * them apart by identity. Because of that, each such button must be kept in a field rather than a
 * local variable.
 */
public class TasseldoResultPanel extends ResultPanel implements ResultPanelWithIsovalue {

    /**
     * Card names used both when the cards are added to the CardLayout and when show is called. A
     * card added under one string and shown under another is silently never displayed.
     */
    private static final String _ACCUEIL = "ACCUEIL";
    private static final String _BRUTS = "BRUTS";
    private static final String _CONTRAINTES_TASSEMENTS = "CONTRAINTES/TASSEMENTS";
    private static final String _DATES_TASSEMENTS = "DATES/TASSEMENTS";
    private static final String _CONTRAINTES_TASSEMENTS_GRAPHIQUES = "CONTRAINTES/TASSEMENTS GRAPHIQUES";
    private static final String _DATES_TASSEMENTS_GRAPHIQUES = "DATES/TASSEMENTS GRAPHIQUES";
    private static final String _ISOVALUES = "ISOVALUES";

    /**
     * Navigation buttons. The six "retour accueil" buttons all lead back to the home card; the six
     * tile buttons on the home card each open one card.
     */
    private final JButton _jbRetourDonnees;
    private final JButton _jbResultatsBruts;
    private final JButton _jbContraintesTassements;
    private final JButton _jbDatesTassements;
    private final JButton _jbContraintesTassementsGraphiques;
    private final JButton _jbDatesTassementsGraphiques;
    private final JButton _jbNuage;
    private final JButton _jbRetourAccueilFromBruts;
    private final JButton _jbRetourAccueilFromContraintesTassements;
    private final JButton _jbRetourAccueilFromDatesTassements;
    private final JButton _jbRetourAccueilFromContraintesTassementsGraphiques;
    private final JButton _jbRetourAccueilFromDatesTassementsGraphiques;
    private final JButton _jbRetourAccueilFromNuage;

    /**
     * a01Decoder supplies the per-point stress and settlement profiles by level and the point
     * coordinates. a02Decoder supplies settlement over time, and a03Decoder is only passed to the
     * table models and exposed by getA03Decoder.
     */
    private final A01Decoder a01Decoder;
    private final A02Decoder a02Decoder;
    private final A03Decoder a03Decoder;
    private final XTable constraintsAndSettlementsTable;
    private final XTable datesAndSettlementsTable;
    /**
     * Always four panels in this order: vertical stress, 1D, 3D and oedometric settlement.
     * updateCurve1Panels writes results[0..3] into indexes 0..3, and index 3 is hidden for the
     * elastic 3D/1D calculation type.
     */
    private final CurvePanel[] contraintesTassementsCourbes;
    private final CurvePanel datesTassementsCourbes;
    private final TasseldoIsovaluePanel isovaluePanel;
    /**
     * Selects the level whose isovalue map is shown; its items come from the same array that keyed
     * the prepared isovalues.
     */
    private final GUIFactory.PJComboBox<ZComboBoxItem> zComboBox;
    /**
     * Assigned only after the combo box and radio listeners are created. Those listeners read
     * these fields when they fire, not when they are built.
     */
    private final JRadioButton t1DRadioButton, t3DRadioButton, tOedoRadioButton;
    /**
     * Read-only area holding the raw result text; the two copy buttons act on it.
     */
    private final JTextArea jta;
    /**
     * Axis ranges computed once in the constructor and reused on every redraw, so the axes stay
     * the same whatever points are selected. The four y ranges are all the overall level span
     * minZ..maxZ.
     */
    private final Range xSigRange, ySigRange, xT1DRange, yT1DRange, xT3DRange, yT3DRange, xTOedoRange, yTOedoRange, xDateRange, yDateRange;
    /**
     * Point-choice tables. Their selected row indexes are used directly as indexes into a01Decoder
     * and a02Decoder respectively.
     */
    private final XTable calculationPointsChoice1Table;
    private final XTable calculationPointsChoice2Table;
    /**
     * Default colour ranges per settlement type, spanning every value of that type over all points
     * and levels.
     */
    private final AbstractIsovaluePanel.ColorRange t1DRange, t3DRange, tOedoRange;
    /**
     * Containers of the curve panels. They are also what the curve export buttons hand to the
     * export wizard.
     */
    private final JPanel _jpPanelsResultats1, _jpPanelsResultats2;

    /**
     * Polled through isAlive by the progress task registered first in the constructor. The
     * constructor sets it to false as its very last step, after the home card is shown.
     */
    private boolean alive = true;

    /**
     * Builds every card eagerly, so all file reading and range scanning happen here and nothing is
     * loaded when a card is opened. The order matters where later steps reuse earlier results: the
     * curve ranges before the curve panels, the colour ranges before the isovalue panel, and the
     * level items before both the isovalue preparation and the combo box.
     */
    public TasseldoResultPanel(A01Decoder a01Decoder, A02Decoder a02Decoder, A03Decoder a03Decoder) {
        // Registered before any heavy work so the progress overlay can show during loading. The
        // message is a fixed label with a constant percentage, not a measured one.
        MainFrame.getMainFrame().setProgressTask(new GlassInfoProgressTask() {
            @Override
            public String getGlassInfoMessage() {
                return Resource.getLabel("chargement_resultats") + "... (98%)";
            }

            @Override
            public boolean isAlive() {
                // Reads the field at poll time, so the progress task sees the constructor's final
                // assignment.
                return alive;
            }
        });

        this.a01Decoder = a01Decoder;
        this.a02Decoder = a02Decoder;
        this.a03Decoder = a03Decoder;

        JLabel jlTitre = new JLabel(Resource.getLabel("affichage_resultats"));
        jlTitre.setFont(new Font("Tahoma", Font.PLAIN, 28));
        jlTitre.setPreferredSize(new Dimension(200, 40));
        jlTitre.setMaximumSize(new Dimension(200, 40));
        // The elapsed time and the absolute date of the last calculation come from ResultPanel
        // helpers keyed by the module.
        JLabel dateLabel = new JLabel(Resource.getLabel("calcule") + " : " + getResultsTimeAgoString(Tasseldo.MODULE) + " (" + getResultsDateString(Tasseldo.MODULE) + ")");
        dateLabel.setFont(new Font("Tahoma", Font.BOLD, 12));

        // Leaves the results view. Its branch in actionPerformed stops the isovalue scheduler
        // before swapping the side panel.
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
        // BoxLayout along the page axis stretches children up to their maximum size, so capping it
        // at 40 pixels keeps the title row from growing when the window is taller.
        jpTitre.setMaximumSize(new Dimension(2000, 40));
        jpTitre.setPreferredSize(new Dimension(2000, 40));

        // Home tiles are 200 by 150 with the text centred under the icon. The same three calls are
        // repeated for each tile below.
        _jbResultatsBruts = GUIFactory.createButton("label_resultats_bruts", Images.BRUTS.getIcon(1.0f), "detail_label_resultats_bruts", new Dimension(200, 150));
        _jbResultatsBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbResultatsBruts.setHorizontalTextPosition(SwingConstants.CENTER);
        _jbContraintesTassements = GUIFactory.createButton("label_contraintes_tassements_tasseldo", Images.TABLEAU.getIcon(1.0f), "detail_label_contraintes_tassements_tasseldo", new Dimension(200, 150));
        _jbContraintesTassements.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbContraintesTassements.setHorizontalTextPosition(SwingConstants.CENTER);
        _jbDatesTassements = GUIFactory.createButton("label_dates_tassements_tasseldo", Images.TABLEAU_DATE.getIcon(1.0f), "detail_label_dates_tassements_tasseldo", new Dimension(200, 150));
        _jbDatesTassements.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbDatesTassements.setHorizontalTextPosition(SwingConstants.CENTER);

        JPanel jpNumeriques = new JPanel();
        jpNumeriques.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats_numeriques")));
        jpNumeriques.add(_jbResultatsBruts);
        jpNumeriques.add(_jbContraintesTassements);
        jpNumeriques.add(_jbDatesTassements);

        _jbResultatsBruts.addActionListener(this);
        _jbContraintesTassements.addActionListener(this);
        _jbDatesTassements.addActionListener(this);


        _jbContraintesTassementsGraphiques = GUIFactory.createButton("label_contraintes_tassements_graphiques_tasseldo", Images.COURBES.getIcon(1.0f), "detail_label_contraintes_tassements_graphiques_tasseldo", new Dimension(200, 150));
        _jbContraintesTassementsGraphiques.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbContraintesTassementsGraphiques.setHorizontalTextPosition(SwingConstants.CENTER);
        _jbDatesTassementsGraphiques = GUIFactory.createButton("label_dates_tassements_graphiques_tasseldo", Images.COURBES_DATE.getIcon(1.0f), "detail_label_dates_tassements_graphiques_tasseldo", new Dimension(200, 150));
        _jbDatesTassementsGraphiques.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbDatesTassementsGraphiques.setHorizontalTextPosition(SwingConstants.CENTER);
        _jbNuage = GUIFactory.createButton("label_nuage_tasseldo", Images.NUAGES2D.getIcon(1.0f), "detail_label_nuage_tasseldo", new Dimension(200, 150));
        _jbNuage.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbNuage.setHorizontalTextPosition(SwingConstants.CENTER);

        JPanel jpGraphes = new JPanel();
        jpGraphes.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("graphes")));
        jpGraphes.add(_jbContraintesTassementsGraphiques);
        jpGraphes.add(_jbDatesTassementsGraphiques);
        jpGraphes.add(_jbNuage);
        _jbContraintesTassementsGraphiques.addActionListener(this);
        _jbDatesTassementsGraphiques.addActionListener(this);
        _jbNuage.addActionListener(this);

        JPanel jpAccueil = new JPanel();
        jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS));
        jpAccueil.add(jpTitre);
        jpAccueil.add(jpNumeriques);
        jpAccueil.add(jpGraphes);

        /*****************************************************************************
         *                                                                           *
         * Résultats Bruts                                                           *
         *                                                                           *
         ****************************************************************************/
        JPanel jpBruts = new JPanel(new BorderLayout());

        // Starts empty so that, if the file cannot be read, the raw card still builds and shows an
        // empty area after the error dialog.
        String texte = "";
        Project projet = MainFrame.getMainFrame().getProject();
        try {
            // The file path is the project's working directory, a separator, the project name and
            // the "[TD].Ali" suffix; for a project "site" in "/w" that gives "/w/site[TD].Ali".
            // The reader also receives the interface language.
            AsciiLecteurBrut alb = new AsciiLecteurBrut(new File(projet.getWorkingDirectory() + File.separator + projet.getName() + "[TD].Ali"), MainFrame.getMainFrame().getManager().getLangue());
            texte = alb.getChaine();
        } catch (IOException e) {
            // Reports the failure with the exception text and carries on; the rest of the viewer
            // is built whatever happens here.
            JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_survenue_lors_acces_fichier_") + "\n"
                    + e.toString(), Resource.getLabel("erreur_lors_acces_fichier"), JOptionPane.ERROR_MESSAGE);
        }

        jta = new JTextArea();
        jta.setEditable(false);
        // Wrapping at word boundaries keeps long raw lines readable without horizontal scrolling.
        jta.setLineWrap(true);
        jta.setWrapStyleWord(true);
        jta.setText(texte);
        jta.setBackground(GUIConstants.VERT_PALE);

        JPanel jpBouton = new JPanel(new BorderLayout());
        _jbRetourAccueilFromBruts = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromBruts.addActionListener(this);
        jpBouton.add(_jbRetourAccueilFromBruts, BorderLayout.EAST);

        JButton copyButton = GUIFactory.createButton("copier");
        // Copies the whole text while leaving the caret and selection where they were.
        copyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jta.copyTextWithoutAlterCursor();
                // Clicking the button takes focus away from the text area; requesting it back lets
                // the user keep selecting or scrolling with the keyboard.
                jta.requestFocusInWindow();
            }
        });

        JButton copySelectionButton = GUIFactory.createButton("copier_juste_selection");
        copySelectionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // JTextComponent.copy puts only the current selection on the clipboard.
                jta.copy();
                jta.requestFocusInWindow();
            }
        });

        // Enables the "copy selection" button exactly when some text is selected. The button
        // reaches the listener as argument 0 of CaretListenerWithArguments.
        jta.addCaretListener(new CaretListenerWithArguments(new Object[]{copySelectionButton}) {
            @Override
            public void caretUpdate(CaretEvent e) {
                ((JButton) getArgument(0)).setEnabled(jta.getSelectedText() != null);
            }
        });
        // Starts disabled because nothing is selected yet, and the caret listener only runs once
        // the caret moves.
        copySelectionButton.setEnabled(false);

        JPanel copyButtonsPanel = new JPanel();
        copyButtonsPanel.add(copyButton);
        copyButtonsPanel.add(copySelectionButton);
        jpBouton.add(copyButtonsPanel, BorderLayout.WEST);
        JScrollPane jsp = GUIFactory.createWheelFastScrollPane(jta, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jpBruts.add(jsp, BorderLayout.CENTER);
        jpBruts.add(jpBouton, BorderLayout.NORTH);

        /*****************************************************************************
         *                                                                           *
         * Résultats Numériques : Contraintes Tassements                             *
         *                                                                           *
         ****************************************************************************/
        JPanel jpTable1 = new JPanel(new BorderLayout());

        // The Double columns use a formatter built from the same model, so the number formats
        // follow the model's columns.
        TasseldoConstraintAndSettlementResultTableModel tcasrtm = new TasseldoConstraintAndSettlementResultTableModel(a01Decoder, a03Decoder);
        constraintsAndSettlementsTable = new XTable(tcasrtm);
        constraintsAndSettlementsTable.setDefaultRenderer(String.class, new RentatixRenderer(0));
        constraintsAndSettlementsTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tcasrtm));

        JButton jbExporter = GUIFactory.createButton("exporter");
        jbExporter.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // A new export wizard is built on each click, over the table's current contents.
                new TableExportWizard("resultats_tasseldo", false, constraintsAndSettlementsTable);
            }

        });

        _jbRetourAccueilFromContraintesTassements = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromContraintesTassements.addActionListener(this);
        // jpBouton is reused for each card's toolbar. Here a line-axis box with leading glue
        // pushes the export and return buttons to the right, with 5-pixel struts between them.
        jpBouton = new JPanel();
        jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
        jpBouton.add(Box.createHorizontalGlue());
        jpBouton.add(jbExporter);
        jpBouton.add(Box.createHorizontalStrut(5));
        jpBouton.add(_jbRetourAccueilFromContraintesTassements, BorderLayout.EAST);
        jpBouton.add(Box.createHorizontalStrut(5));
        // With no horizontal scrollbar the table's columns have to share the viewport width.
        jsp = new JScrollPane(constraintsAndSettlementsTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jpTable1.add(jsp, BorderLayout.CENTER);
        jpTable1.add(jpBouton, BorderLayout.NORTH);

        /*****************************************************************************
         *                                                                           *
         * Résultats Numériques : Dates Tassements                                   *
         *                                                                           *
         ****************************************************************************/
        JPanel jpTable2 = new JPanel(new BorderLayout());

        // Same layout as the previous card, but the model is built from a02Decoder (dates) and
        // a03Decoder.
        TasseldoDateAndSettlementResultTableModel tdasrtm = new TasseldoDateAndSettlementResultTableModel(a02Decoder, a03Decoder);
        datesAndSettlementsTable = new XTable(tdasrtm);
        datesAndSettlementsTable.setDefaultRenderer(String.class, new RentatixRenderer(0));
        datesAndSettlementsTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tdasrtm));

        jbExporter = GUIFactory.createButton("exporter");
        jbExporter.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                new TableExportWizard("resultats_tasseldo", false, datesAndSettlementsTable);
            }

        });

        _jbRetourAccueilFromDatesTassements = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromDatesTassements.addActionListener(this);
        jpBouton = new JPanel();
        jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
        jpBouton.add(Box.createHorizontalGlue());
        jpBouton.add(jbExporter);
        jpBouton.add(Box.createHorizontalStrut(5));
        jpBouton.add(_jbRetourAccueilFromDatesTassements, BorderLayout.EAST);
        jpBouton.add(Box.createHorizontalStrut(5));
        jsp = new JScrollPane(datesAndSettlementsTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jpTable2.add(jsp, BorderLayout.CENTER);
        jpTable2.add(jpBouton, BorderLayout.NORTH);

        /*****************************************************************************
         *                                                                           *
         * Résultats Courbes : Courbes Contraintes/Tassements                        *
         *                                                                           *
         ****************************************************************************/
        double minZ = Integer.MAX_VALUE, maxZ = Integer.MIN_VALUE,
                minSigZ = Integer.MAX_VALUE, maxSigZ = Integer.MIN_VALUE,
                minT1DZ = Integer.MAX_VALUE, maxT1DZ = Integer.MIN_VALUE,
                minT3DZ = Integer.MAX_VALUE, maxT3DZ = Integer.MIN_VALUE,
                minTOedoZ = Integer.MAX_VALUE, maxTOedoZ = Integer.MIN_VALUE;
        // One pass over every level of every point keeps the minimum and maximum of the level and
        // of the four profiles. The bounds start at Integer.MAX_VALUE and Integer.MIN_VALUE, so
        // with no points at all each min stays above its max.
        for (int i = 0; i < a01Decoder.getCalculationPointResultsCount(); i++) {
            A01Decoder.CalculationPointResult point = a01Decoder.getCalculationPointResult(i);
            double z[] = point.getZCotations(), sigZ[] = point.getSigZ(), t1DZ[] = point.getT1DZ(), t3DZ[] = point.getT3DZ(), tOedoZ[] = point.getTOedoZ();
            // Iterates getSize() entries, so each profile array must hold at least that many
            // values.
            for (int j = 0; j < point.getSize(); j++) {
                if (z[j] < minZ) {
                    minZ = z[j];
                }
                if (z[j] > maxZ) {
                    maxZ = z[j];
                }
                if (sigZ[j] < minSigZ) {
                    minSigZ = sigZ[j];
                }
                if (sigZ[j] > maxSigZ) {
                    maxSigZ = sigZ[j];
                }
                if (t1DZ[j] < minT1DZ) {
                    minT1DZ = t1DZ[j];
                }
                if (t1DZ[j] > maxT1DZ) {
                    maxT1DZ = t1DZ[j];
                }
                if (t3DZ[j] < minT3DZ) {
                    minT3DZ = t3DZ[j];
                }
                if (t3DZ[j] > maxT3DZ) {
                    maxT3DZ = t3DZ[j];
                }
                if (tOedoZ[j] < minTOedoZ) {
                    minTOedoZ = tOedoZ[j];
                }
                if (tOedoZ[j] > maxTOedoZ) {
                    maxTOedoZ = tOedoZ[j];
                }
            }
        }
        // A temporary is needed because a final field assigned in both the try and the catch could
        // be assigned twice, which Java rejects. Each axis is computed into tempRange and then
        // assigned once.
        Range tempRange;
        try {
            // JFreeChart's Range rejects lower > upper with IllegalArgumentException. With no
            // points, minSigZ = 2147483647 and maxSigZ = -2147483648, so the catch falls back to
            // 0..1. Equal bounds, from a single value, are accepted.
            tempRange = new Range(minSigZ, maxSigZ);
        } catch (IllegalArgumentException e) {
            tempRange = new Range(0, 1);
        }
        xSigRange = tempRange;
        try {
            // The y range is the full level span minZ..maxZ. It is recomputed the same way for
            // each of the four charts below.
            tempRange = new Range(minZ, maxZ);
        } catch (IllegalArgumentException e) {
            tempRange = new Range(0, 1);
        }
        ySigRange = tempRange;

        try {
            tempRange = new Range(minT1DZ, maxT1DZ);
        } catch (IllegalArgumentException e) {
            tempRange = new Range(0, 1);
        }
        xT1DRange = tempRange;
        try {
            tempRange = new Range(minZ, maxZ);
        } catch (IllegalArgumentException e) {
            tempRange = new Range(0, 1);
        }
        yT1DRange = tempRange;

        try {
            tempRange = new Range(minT3DZ, maxT3DZ);
        } catch (IllegalArgumentException e) {
            tempRange = new Range(0, 1);
        }
        xT3DRange = tempRange;
        try {
            tempRange = new Range(minZ, maxZ);
        } catch (IllegalArgumentException e) {
            tempRange = new Range(0, 1);
        }
        yT3DRange = tempRange;

        try {
            tempRange = new Range(minTOedoZ, maxTOedoZ);
        } catch (IllegalArgumentException e) {
            tempRange = new Range(0, 1);
        }
        xTOedoRange = tempRange;
        try {
            tempRange = new Range(minZ, maxZ);
        } catch (IllegalArgumentException e) {
            tempRange = new Range(0, 1);
        }
        yTOedoRange = tempRange;

        // Same scan for the date chart over a02Decoder: x is the date series and y the oedometric
        // settlement over time, with the same 0..1 fallback when there are no values.
        double minDate = Integer.MAX_VALUE, maxDate = Integer.MIN_VALUE,
                minT = Integer.MAX_VALUE, maxT = Integer.MIN_VALUE;
        for (int i = 0; i < a02Decoder.getCalculationPointResultsCount(); i++) {
            A02Decoder.CalculationPointResult point = a02Decoder.getCalculationPointResult(i);
            double dates[] = point.getDates(), tOedoDates[] = point.getTOedoDates();
            for (int j = 0; j < point.getSize(); j++) {
                if (dates[j] < minDate) {
                    minDate = dates[j];
                }
                if (dates[j] > maxDate) {
                    maxDate = dates[j];
                }
                if (tOedoDates[j] < minT) {
                    minT = tOedoDates[j];
                }
                if (tOedoDates[j] > maxT) {
                    maxT = tOedoDates[j];
                }
            }
        }
        try {
            tempRange = new Range(minDate, maxDate);
        } catch (IllegalArgumentException e) {
            tempRange = new Range(0, 1);
        }
        xDateRange = tempRange;
        try {
            tempRange = new Range(minT, maxT);
        } catch (IllegalArgumentException e) {
            tempRange = new Range(0, 1);
        }
        yDateRange = tempRange;

        JPanel jpCourbes1 = new JPanel(new BorderLayout());
        // Each panel starts with one empty series, so before any point is selected it shows axes
        // with their final fixed ranges. The series is drawn as a blue line with no min/max
        // markers and no key legend.
        contraintesTassementsCourbes = new CurvePanel[4];
        contraintesTassementsCourbes[0] = new CurvePanel("", Resource.getLabel("sigma_z_tasseldo"), Resource.getLabel("cote_tasseldo_resultat"), new Result2D("", new double[0], new double[0], "", ""), false, new CurvePanel.ChartInfo(xSigRange, ySigRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
        contraintesTassementsCourbes[0].setSeriesPaints(Color.BLUE);
        contraintesTassementsCourbes[0].setSeriesStrokes(LINE_STROKE);
        contraintesTassementsCourbes[0].setMinMaxVisible(false);
        contraintesTassementsCourbes[0].removeKeyLegend();
        contraintesTassementsCourbes[1] = new CurvePanel("", Resource.getLabel("tassement_1d_tasseldo"), Resource.getLabel("cote_tasseldo_resultat"), new Result2D("", new double[0], new double[0], "", ""), false, new CurvePanel.ChartInfo(xT1DRange, yT1DRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
        contraintesTassementsCourbes[1].setSeriesPaints(Color.BLUE);
        contraintesTassementsCourbes[1].setSeriesStrokes(LINE_STROKE);
        contraintesTassementsCourbes[1].setMinMaxVisible(false);
        contraintesTassementsCourbes[1].removeKeyLegend();
        contraintesTassementsCourbes[2] = new CurvePanel("", Resource.getLabel("tassement_3d_tasseldo"), Resource.getLabel("cote_tasseldo_resultat"), new Result2D("", new double[0], new double[0], "", ""), false, new CurvePanel.ChartInfo(xT3DRange, yT3DRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
        contraintesTassementsCourbes[2].setSeriesPaints(Color.BLUE);
        contraintesTassementsCourbes[2].setSeriesStrokes(LINE_STROKE);
        contraintesTassementsCourbes[2].setMinMaxVisible(false);
        contraintesTassementsCourbes[2].removeKeyLegend();
        contraintesTassementsCourbes[3] = new CurvePanel("", Resource.getLabel("tassement_oedo_tasseldo"), Resource.getLabel("cote_tasseldo_resultat"), new Result2D("", new double[0], new double[0], "", ""), false, new CurvePanel.ChartInfo(xTOedoRange, yTOedoRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
        contraintesTassementsCourbes[3].setSeriesPaints(Color.BLUE);
        contraintesTassementsCourbes[3].setSeriesStrokes(LINE_STROKE);
        contraintesTassementsCourbes[3].setMinMaxVisible(false);
        contraintesTassementsCourbes[3].removeKeyLegend();
        // One row of four equal cells puts the four profiles side by side with a shared level axis
        // orientation.
        _jpPanelsResultats1 = new JPanel(new GridLayout(1, 4));
        for (int i = 0; i < contraintesTassementsCourbes.length; i++) {
            _jpPanelsResultats1.add(contraintesTassementsCourbes[i]);
        }
        _jpPanelsResultats1.setBackground(Color.WHITE);

        JPanel jpTable3 = new JPanel(new BorderLayout());

        // Lists the a01 points, and multiple-interval selection lets several points be overlaid on
        // each chart.
        calculationPointsChoice1Table = new XTable(new TasseldoCalculationPointResultTableModel(a01Decoder, a03Decoder));
        calculationPointsChoice1Table.setDefaultRenderer(String.class, new TasseldoResultsColoredTableCellRenderer(contraintesTassementsCourbes[0], calculationPointsChoice1Table, new RentatixRenderer(0)));
        calculationPointsChoice1Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Rebuilds all four charts from the full current selection on every change, including
        // intermediate changes while a selection is being dragged. An empty selection resets the
        // charts to blank.
        calculationPointsChoice1Table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public synchronized void valueChanged(ListSelectionEvent e) {
                updateCurve1Panels(contraintesTassementsCourbes, calculationPointsChoice1Table.getSelectedRows());
                // Repaints this panel after the charts are replaced.
                repaint();
            }
        });
        jsp = new JScrollPane(calculationPointsChoice1Table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // The preferred width of 150 sets the width of the point list in the card's west slot.
        jsp.setPreferredSize(new Dimension(150, 200));
        jpTable3.add(jsp, BorderLayout.CENTER);
        jpTable3.setPreferredSize(new Dimension(150, 200));

        jpBouton = new JPanel(new BorderLayout());
        _jbRetourAccueilFromContraintesTassementsGraphiques = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        jpBouton.add(_jbRetourAccueilFromContraintesTassementsGraphiques, BorderLayout.EAST);
        _jbRetourAccueilFromContraintesTassementsGraphiques.addActionListener(this);
        // Adds a snapshot of the current four charts and the selected rows to the main frame's
        // print-shot manager.
        JButton printShotButton = new JButton(Resource.getLabel("creer_cliche_panel_graphique"), Images.PRINT_SHOT.getIcon(0.31f));
        printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
        printShotButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                MainFrame.getMainFrame().getPrintShotManager().add(getCurve1PrintShot());
            }
        });
        jpBouton.add(printShotButton, BorderLayout.WEST);
        JButton exportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
        exportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Exports the panel that holds the four charts.
                new TableExportWizard("export_courbes", false, _jpPanelsResultats1);
            }
        });
        JPanel tempPanel = new JPanel();
        tempPanel.add(exportButton);
        jpBouton.add(tempPanel, BorderLayout.CENTER);
        jpCourbes1.setBackground(Color.WHITE);
        jpCourbes1.add(_jpPanelsResultats1, BorderLayout.CENTER);
        jpCourbes1.add(jpTable3, BorderLayout.WEST);
        jpCourbes1.add(jpBouton, BorderLayout.NORTH);

        /*****************************************************************************
         *                                                                           *
         * Résultats Courbes : Courbe Dates/Tassements                               *
         *                                                                           *
         ****************************************************************************/
        JPanel jpCourbes2 = new JPanel(new BorderLayout());
        // Unlike the profile charts this one has a title and a horizontal layout, with dates on x
        // and settlement on y, and the fixed ranges computed above.
        datesTassementsCourbes = new CurvePanel(Resource.getLabel("titre_graphique_dates_tasseldo"), Resource.getLabel("temps_tasseldo"), Resource.getLabel("tassement_m_2"), new Result2D("", new double[0], new double[0], "", ""), true, new CurvePanel.ChartInfo(xDateRange, yDateRange, CurvePanel.ChartLayout.HORIZONTAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
        datesTassementsCourbes.setSeriesPaints(Color.BLUE);
        datesTassementsCourbes.setSeriesStrokes(LINE_STROKE);
        datesTassementsCourbes.setMinMaxVisible(false);
        datesTassementsCourbes.removeKeyLegend();
        _jpPanelsResultats2 = new JPanel(new GridLayout(1, 1));
        _jpPanelsResultats2.add(datesTassementsCourbes);
        _jpPanelsResultats2.setBackground(Color.WHITE);
        JPanel jpTable4 = new JPanel(new BorderLayout());

        // Lists the a02 points; its row indexes are used as indexes into a02Decoder by
        // updateCurve2Panel.
        calculationPointsChoice2Table = new XTable(new TasseldoCalculationPointResultTableModel(a02Decoder, a03Decoder));
        calculationPointsChoice2Table.setDefaultRenderer(String.class, new TasseldoResultsColoredTableCellRenderer(contraintesTassementsCourbes[0], calculationPointsChoice2Table, new RentatixRenderer(0)));
        calculationPointsChoice2Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        calculationPointsChoice2Table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public synchronized void valueChanged(ListSelectionEvent e) {
                // Rebuilds the date chart from the full current selection.
                updateCurve2Panel(datesTassementsCourbes, calculationPointsChoice2Table.getSelectedRows());
                repaint();
            }
        });
        jsp = new JScrollPane(calculationPointsChoice2Table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jsp.setPreferredSize(new Dimension(150, 200));
        jpTable4.add(jsp, BorderLayout.CENTER);
        jpTable4.setPreferredSize(new Dimension(150, 200));

        jpBouton = new JPanel(new BorderLayout());
        _jbRetourAccueilFromDatesTassementsGraphiques = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        jpBouton.add(_jbRetourAccueilFromDatesTassementsGraphiques, BorderLayout.EAST);
        _jbRetourAccueilFromDatesTassementsGraphiques.addActionListener(this);
        printShotButton = new JButton(Resource.getLabel("creer_cliche_panel_graphique"), Images.PRINT_SHOT.getIcon(0.31f));
        printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
        printShotButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                MainFrame.getMainFrame().getPrintShotManager().add(getCurve2PrintShot());
            }
        });
        jpBouton.add(printShotButton, BorderLayout.WEST);
        exportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
        exportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new TableExportWizard("export_courbes", false, _jpPanelsResultats2);
            }
        });
        tempPanel = new JPanel();
        tempPanel.add(exportButton);
        jpBouton.add(tempPanel, BorderLayout.CENTER);
        jpCourbes2.setBackground(Color.WHITE);
        jpCourbes2.add(_jpPanelsResultats2, BorderLayout.CENTER);
        jpCourbes2.add(jpTable4, BorderLayout.WEST);
        jpCourbes2.add(jpBouton, BorderLayout.NORTH);

        /*****************************************************************************
         *                                                                           *
         * Résultats Courbes : Courbe Nuage                                          *
         *                                                                           *
         ****************************************************************************/
        /* ------------ Calcul couleurs ------------ */
        JPanel jpNuage = new JPanel(new BorderLayout());
        _jbRetourAccueilFromNuage = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromNuage.addActionListener(this);
        // Snapshots the map currently shown, with the selected level, settlement type and colour
        // bounds.
        printShotButton = new JButton(Resource.getLabel("creer_cliche_panel_graphique"), Images.PRINT_SHOT.getIcon(0.31f));
        printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
        printShotButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                MainFrame.getMainFrame().getPrintShotManager().add(getIsovaluesPrintShot());
            }
        });

        double minX = 1000000, maxX = -1000000, minY = 1000000, maxY = -1000000;
        for (int i = 0; i < a01Decoder.getCalculationPointResultsCount(); i++) {
            A01Decoder.CalculationPointResult calculationPointResult = a01Decoder.getCalculationPointResult(i);
            if (calculationPointResult.getX() < minX) {
                minX = calculationPointResult.getX();
            }
            if (calculationPointResult.getX() > maxX) {
                maxX = calculationPointResult.getX();
            }
            if (calculationPointResult.getY() < minY) {
                minY = calculationPointResult.getY();
            }
            if (calculationPointResult.getY() > maxY) {
                maxY = calculationPointResult.getY();
            }
        }
        if (minX == 1000000 && maxX == -1000000 && minY == 1000000 && maxY == -1000000) {
            minX = -1;
            maxX = 1;
            minY = -1;
            maxY = 1;
        }
        // Builds the default colour range of each settlement type over every level of every point.
        // The loop length comes from the 1D array, so the 3D and oedometric arrays must be at
        // least as long.
        double minT1D = Integer.MAX_VALUE, maxT1D = Integer.MIN_VALUE, minT3D = Integer.MAX_VALUE, maxT3D = Integer.MIN_VALUE, minTOedo = Integer.MAX_VALUE, maxTOedo = Integer.MIN_VALUE;
        for (int i = 0; i < a01Decoder.getCalculationPointResultsCount(); i++) {
            A01Decoder.CalculationPointResult calculationPointResult = a01Decoder.getCalculationPointResult(i);
            double[] t1D = calculationPointResult.getT1DZ();
            double[] t3D = calculationPointResult.getT3DZ();
            double[] tOedo = calculationPointResult.getTOedoZ();
            for (int j = 0; j < t1D.length; j++) {
                if (t1D[j] < minT1D) {
                    minT1D = t1D[j];
                }
                if (t1D[j] > maxT1D) {
                    maxT1D = t1D[j];
                }
                if (t3D[j] < minT3D) {
                    minT3D = t3D[j];
                }
                if (t3D[j] > maxT3D) {
                    maxT3D = t3D[j];
                }
                if (tOedo[j] < minTOedo) {
                    minTOedo = tOedo[j];
                }
                if (tOedo[j] > maxTOedo) {
                    maxTOedo = tOedo[j];
                }
            }
        }
        // Both bounds still at their starting values means no value was seen, as with no points or
        // only empty profiles, and the range becomes 0..1. One value v gives v..v.
        if (minT1D == Integer.MAX_VALUE && maxT1D == Integer.MIN_VALUE) {
            minT1D = 0;
            maxT1D = 1;
        }
        if (minT3D == Integer.MAX_VALUE && maxT3D == Integer.MIN_VALUE) {
            minT3D = 0;
            maxT3D = 1;
        }
        if (minTOedo == Integer.MAX_VALUE && maxTOedo == Integer.MIN_VALUE) {
            minTOedo = 0;
            maxTOedo = 1;
        }
        t1DRange = new AbstractIsovaluePanel.ColorRange(minT1D, maxT1D);
        t3DRange = new AbstractIsovaluePanel.ColorRange(minT3D, maxT3D);
        tOedoRange = new AbstractIsovaluePanel.ColorRange(minTOedo, maxTOedo);

        isovaluePanel = new TasseldoIsovaluePanel(t1DRange, t3DRange, tOedoRange);
        // Built once. The combo box below uses this same array, so the keys built from its
        // selection carry the same items that were used when preparing.
        final ZComboBoxItem[] zItems = getZItems();

        // Prepares one data set per level and settlement type, so with 4 levels there are 12 calls
        // to prepareIsovalues. Each set holds (x, y, value) for every point that has that level.
        for (ZComboBoxItem zItem : zItems) {
            for (SettlementType settlementType : SettlementType.values()) {
                DefaultIsovalueResultContainer resultContainer = new DefaultIsovalueResultContainer(Result3D.TASSEMENTS_TASSELDO, "m");
                for (int i = 0; i < a01Decoder.getCalculationPointResultsCount(); i++) {
                    A01Decoder.CalculationPointResult calculationPointResult = a01Decoder.getCalculationPointResult(i);
                    // -1 means the point has no matching level; such points are left out of this
                    // set rather than given a value.
                    int index = -1;
                    double[] zs = calculationPointResult.getZCotations();
                    for (int j = 0; j < zs.length; j++) {
                        // Levels match within 0.001 m, and a later match overwrites an earlier
                        // one. For a level -2.0 and zs = [0, -1, -2.0004], index becomes 2 because
                        // |-2.0004 + 2| = 0.0004.
                        if (Math.abs(zs[j] - zItem.getZ()) < 0.001) {
                            index = j;
                        }
                    }
                    if (index != -1) {
                        if (settlementType == SettlementType.T_1D_TYPE) {
                            resultContainer.addValue(calculationPointResult.getX(), calculationPointResult.getY(), calculationPointResult.getT1DZ()[index]);
                        } else if (settlementType == SettlementType.T_3D_TYPE) {
                            resultContainer.addValue(calculationPointResult.getX(), calculationPointResult.getY(), calculationPointResult.getT3DZ()[index]);
                        } else {
                            resultContainer.addValue(calculationPointResult.getX(), calculationPointResult.getY(), calculationPointResult.getTOedoZ()[index]);
                        }
                    }
                }
                // The third argument is true only on the very last call, the last settlement type
                // of the last level. The && checks the type first, and the loops do not run when
                // there are no levels.
                isovaluePanel.prepareIsovalues(
                        new TasseldoIsovaluePanel.TasseldoKey(settlementType, zItem),
                        resultContainer,
                        settlementType == SettlementType.values()[SettlementType.values().length - 1] && zItem == zItems[zItems.length - 1]
                );
            }
        }


        // On a level change, picks the settlement type from the radio buttons and that type's
        // default colour range. A range set earlier with "modify colours" is therefore replaced by
        // the default when the level changes.
        zComboBox = GUIFactory.createComboBox(zItems);
        zComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                SettlementType settlementType;
                AbstractIsovaluePanel.ColorRange colorRange;
                // The oedometric type is the fallback: it is used whenever neither the 1D nor the
                // 3D button is selected.
                if (t1DRadioButton.isSelected()) {
                    settlementType = SettlementType.T_1D_TYPE;
                    colorRange = t1DRange;
                } else if (t3DRadioButton.isSelected()) {
                    settlementType = SettlementType.T_3D_TYPE;
                    colorRange = t3DRange;
                } else {
                    settlementType = SettlementType.T_OEDOMETRICAL_TYPE;
                    colorRange = tOedoRange;
                }
                isovaluePanel.showIsovalues(
                        new TasseldoIsovaluePanel.TasseldoKey(settlementType, zComboBox.getSelectedItem2()),
                        colorRange
                );
                // Repaints the whole main frame, not just the map panel.
                MainFrame.getMainFrame().repaint();
            }
        });
        tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        tempPanel.add(zComboBox);
        JPanel jpBoutonNorth = new JPanel(new BorderLayout());
        jpBoutonNorth.add(tempPanel, BorderLayout.CENTER);
        jpBoutonNorth.add(_jbRetourAccueilFromNuage, BorderLayout.EAST);

        // Same selection logic as the combo box listener, so a change of type also resets the
        // colours to that type's default range.
        JRadioButton[] radioButtons = GUIFactory.createLinkedRadioButtons(SettlementType.class, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SettlementType settlementType;
                AbstractIsovaluePanel.ColorRange colorRange;
                if (t1DRadioButton.isSelected()) {
                    settlementType = SettlementType.T_1D_TYPE;
                    colorRange = t1DRange;
                } else if (t3DRadioButton.isSelected()) {
                    settlementType = SettlementType.T_3D_TYPE;
                    colorRange = t3DRange;
                } else {
                    settlementType = SettlementType.T_OEDOMETRICAL_TYPE;
                    colorRange = tOedoRange;
                }
                isovaluePanel.showIsovalues(
                        new TasseldoIsovaluePanel.TasseldoKey(settlementType, zComboBox.getSelectedItem2()),
                        colorRange
                );
                MainFrame.getMainFrame().repaint();
            }
        });
        // The buttons are taken by position, 0 to 2, as 1D, 3D and oedometric, and relabelled with
        // short texts.
        t1DRadioButton = radioButtons[0];
        t1DRadioButton.setText(Resource.getLabel("t1d_court"));
        t3DRadioButton = radioButtons[1];
        t3DRadioButton.setText(Resource.getLabel("t3d_court"));
        tOedoRadioButton = radioButtons[2];
        tOedoRadioButton.setText(Resource.getLabel("toedo_court"));
        // setSelected does not fire ActionEvents, so this does not trigger the radio listener
        // above.
        t1DRadioButton.setSelected(true);

        exportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_nuage");
        exportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Called on the map panel just before it is handed to the export wizard.
                isovaluePanel.killMouse();
                new TableExportWizard("export_isovaleurs", false, isovaluePanel);
            }
        });
        tempPanel.add(t1DRadioButton);
        tempPanel.add(t3DRadioButton);
        tempPanel.add(tOedoRadioButton);

        // Opens the range customizer for the current type and level. Only when the customizer
        // reports validation is the map redrawn with the chosen bounds; otherwise nothing changes.
        JButton customizeColorsButton = new JButton(Resource.getLabel("modifier_couleurs") + "...");
        customizeColorsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SettlementType settlementType;
                if (t1DRadioButton.isSelected()) {
                    settlementType = SettlementType.T_1D_TYPE;
                } else if (t3DRadioButton.isSelected()) {
                    settlementType = SettlementType.T_3D_TYPE;
                } else {
                    settlementType = SettlementType.T_OEDOMETRICAL_TYPE;
                }
                TasseldoIsovaluePanel.TasseldoKey tasseldoKey = new TasseldoIsovaluePanel.TasseldoKey(settlementType, zComboBox.getSelectedItem2());
                // Built with the current key, so the dialog works on the map the user is looking
                // at.
                AbstractIsovaluePanel.ColorRangeCustomizer customizer = new AbstractIsovaluePanel.ColorRangeCustomizer<TasseldoIsovaluePanel, TasseldoIsovaluePanel.TasseldoKey>(MainFrame.getMainFrame(), isovaluePanel, tasseldoKey);
                if (customizer.isValidated()) {
                    isovaluePanel.showIsovalues(tasseldoKey, new AbstractIsovaluePanel.ColorRange(customizer.getLowerBound(), customizer.getUpperBound()));
                    MainFrame.getMainFrame().repaint();
                }
            }
        });
        tempPanel.add(customizeColorsButton);

        tempPanel.add(printShotButton);
        tempPanel.add(exportButton);
        // Only jpBoutonNorth goes into this toolbar. The level combo box, radio buttons, colour,
        // print-shot and export buttons all sit in tempPanel inside it.
        jpBouton = new JPanel(new BorderLayout());
        jpBouton.add(jpBoutonNorth, BorderLayout.CENTER);
        jpNuage.add(isovaluePanel, BorderLayout.CENTER);
        jpNuage.add(jpBouton, BorderLayout.NORTH);

        // Every card is added under its constant name, so actionPerformed can switch between them
        // by name.
        setLayout(new CardLayout());
        add(jpAccueil, _ACCUEIL);
        add(jpBruts, _BRUTS);
        add(jpTable1, _CONTRAINTES_TASSEMENTS);
        add(jpTable2, _DATES_TASSEMENTS);
        add(jpCourbes1, _CONTRAINTES_TASSEMENTS_GRAPHIQUES);
        add(jpCourbes2, _DATES_TASSEMENTS_GRAPHIQUES);
        add(jpNuage, _ISOVALUES);

        // The elastic 3D/1D calculation has no date results or oedometric settlement, so the date
        // tiles and the oedometric radio button are disabled and the oedometric profile chart is
        // hidden. For the other types the date tiles are disabled only when consolidation dates
        // are off.
        if (Tasseldo.MODULE.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D) {
            _jbDatesTassements.setEnabled(false);
            _jbDatesTassementsGraphiques.setEnabled(false);
            tOedoRadioButton.setEnabled(false);
            contraintesTassementsCourbes[3].setVisible(false);
        } else {
            if (!Tasseldo.MODULE.isConsolidationDatesActivated()) {
                _jbDatesTassements.setEnabled(false);
                _jbDatesTassementsGraphiques.setEnabled(false);
            }
        }

        ((CardLayout) getLayout()).show(this, _ACCUEIL);


        // Clearing the flag last ends the progress task only after the whole viewer is built.
        alive = false;
    }

    public TasseldoIsovaluePanel getIsovaluePanel() {
        return isovaluePanel;
    }

    public A03Decoder getA03Decoder() {
        return a03Decoder;
    }

    /**
     * Builds one item per subdivision level of the module, in the module's order. Each call
     * returns new instances, so items from two calls are equal by equals but not by ==.
     */
    public ZComboBoxItem[] getZItems() {
        double[] subdivisionCotations = Tasseldo.MODULE.getSubdivisionCotations();
        ZComboBoxItem[] items = new ZComboBoxItem[subdivisionCotations.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = new ZComboBoxItem(subdivisionCotations[i]);
        }
        return items;
    }

    /**
     * For a non-empty selection, builds one series per selected point on each of the four charts,
     * with the levels as y. Series are named "point_calcul" plus index + 1, so row 0 becomes point
     * 1; units are kPa for stress and m for settlements. An empty selection resets each chart to
     * one empty series. curvePanels needs at least four entries.
     */
    private void updateCurve1Panels(CurvePanel[] curvePanels, int[] calculationPointsIndices) {
        if (calculationPointsIndices.length > 0) {
            // Indexed [chart][point]. Each chart gets exactly as many series as there are selected
            // points.
            Result2D[][] results = new Result2D[curvePanels.length][calculationPointsIndices.length];
            for (int i = 0; i < calculationPointsIndices.length; i++) {
                double zs[] = a01Decoder.getCalculationPointResult(calculationPointsIndices[i]).getZCotations();
                results[0][i] = new Result2D(Resource.getLabel("point_calcul") + " " + (calculationPointsIndices[i] + 1), a01Decoder.getCalculationPointResult(calculationPointsIndices[i]).getSigZ(), zs, "kPa", "m");
                results[1][i] = new Result2D(Resource.getLabel("point_calcul") + " " + (calculationPointsIndices[i] + 1), a01Decoder.getCalculationPointResult(calculationPointsIndices[i]).getT1DZ(), zs, "m", "m");
                results[2][i] = new Result2D(Resource.getLabel("point_calcul") + " " + (calculationPointsIndices[i] + 1), a01Decoder.getCalculationPointResult(calculationPointsIndices[i]).getT3DZ(), zs, "m", "m");
                results[3][i] = new Result2D(Resource.getLabel("point_calcul") + " " + (calculationPointsIndices[i] + 1), a01Decoder.getCalculationPointResult(calculationPointsIndices[i]).getTOedoZ(), zs, "m", "m");
            }

            // The fixed ranges are passed again, so the axes do not rescale to the selected
            // points.
            curvePanels[0].setChart("", Resource.getLabel("sigma_z_tasseldo"), Resource.getLabel("cote_tasseldo_resultat"), results[0], new CurvePanel.ChartInfo(xSigRange, ySigRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[0].removeKeyLegend();
            // One stroke per series; getStrokeArray builds as many as there are selected points.
            curvePanels[0].setSeriesStrokes(getStrokeArray(calculationPointsIndices.length, LINE_STROKE));
            curvePanels[1].setChart("", Resource.getLabel("tassement_1d_tasseldo"), Resource.getLabel("cote_tasseldo_resultat"), results[1], new CurvePanel.ChartInfo(xT1DRange, yT1DRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[1].removeKeyLegend();
            curvePanels[1].setSeriesStrokes(getStrokeArray(calculationPointsIndices.length, LINE_STROKE));
            curvePanels[2].setChart("", Resource.getLabel("tassement_3d_tasseldo"), Resource.getLabel("cote_tasseldo_resultat"), results[2], new CurvePanel.ChartInfo(xT3DRange, yT3DRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[2].removeKeyLegend();
            curvePanels[2].setSeriesStrokes(getStrokeArray(calculationPointsIndices.length, LINE_STROKE));
            curvePanels[3].setChart("", Resource.getLabel("tassement_oedo_tasseldo"), Resource.getLabel("cote_tasseldo_resultat"), results[3], new CurvePanel.ChartInfo(xTOedoRange, yTOedoRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[3].removeKeyLegend();
            curvePanels[3].setSeriesStrokes(getStrokeArray(calculationPointsIndices.length, LINE_STROKE));
        } else {
            curvePanels[0].setChart("", Resource.getLabel("sigma_z_tasseldo"), Resource.getLabel("cote_tasseldo_resultat"), new Result2D[]{new Result2D("", new double[0], new double[0], "", "")}, new CurvePanel.ChartInfo(xSigRange, ySigRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[0].removeKeyLegend();
            // With the single empty series a single stroke is enough.
            curvePanels[0].setSeriesStrokes(LINE_STROKE);
            curvePanels[1].setChart("", Resource.getLabel("tassement_1d_tasseldo"), Resource.getLabel("cote_tasseldo_resultat"), new Result2D[]{new Result2D("", new double[0], new double[0], "", "")}, new CurvePanel.ChartInfo(xT1DRange, yT1DRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[1].removeKeyLegend();
            curvePanels[1].setSeriesStrokes(LINE_STROKE);
            curvePanels[2].setChart("", Resource.getLabel("tassement_3d_tasseldo"), Resource.getLabel("cote_tasseldo_resultat"), new Result2D[]{new Result2D("", new double[0], new double[0], "", "")}, new CurvePanel.ChartInfo(xT3DRange, yT3DRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[2].removeKeyLegend();
            curvePanels[2].setSeriesStrokes(LINE_STROKE);
            curvePanels[3].setChart("", Resource.getLabel("tassement_oedo_tasseldo"), Resource.getLabel("cote_tasseldo_resultat"), new Result2D[]{new Result2D("", new double[0], new double[0], "", "")}, new CurvePanel.ChartInfo(xTOedoRange, yTOedoRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[3].removeKeyLegend();
            curvePanels[3].setSeriesStrokes(LINE_STROKE);
        }
    }

    /**
     * Plots the dates against the oedometric settlement, one series per selected a02 point, named
     * as in updateCurve1Panels. In the empty case the single blank series also gets its paint
     * reset to blue.
     */
    private void updateCurve2Panel(CurvePanel curvePanel, int[] calculationPointsIndices) {
        if (calculationPointsIndices.length > 0) {
            Result2D[] results = new Result2D[calculationPointsIndices.length];

            for (int i = 0; i < calculationPointsIndices.length; i++) {
                results[i] = new Result2D(
                        Resource.getLabel("point_calcul") + " " + (calculationPointsIndices[i] + 1),
                        a02Decoder.getCalculationPointResult(calculationPointsIndices[i]).getDates(),
                        a02Decoder.getCalculationPointResult(calculationPointsIndices[i]).getTOedoDates(),
                        "",
                        "m"
                );
            }

            curvePanel.setChart(Resource.getLabel("titre_graphique_dates_tasseldo"), Resource.getLabel("temps_tasseldo"), Resource.getLabel("tassement_m_2"), results, new CurvePanel.ChartInfo(xDateRange, yDateRange, CurvePanel.ChartLayout.HORIZONTAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanel.removeKeyLegend();
            curvePanel.setSeriesStrokes(getStrokeArray(calculationPointsIndices.length, LINE_STROKE));
        } else {
            curvePanel.setChart(Resource.getLabel("titre_graphique_dates_tasseldo"), Resource.getLabel("temps_tasseldo"), Resource.getLabel("tassement_m_2"), new Result2D[]{new Result2D("", new double[0], new double[0], "", "")}, new CurvePanel.ChartInfo(xDateRange, yDateRange, CurvePanel.ChartLayout.HORIZONTAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanel.removeKeyLegend();
            curvePanel.setSeriesPaints(Color.BLUE);
            curvePanel.setSeriesStrokes(LINE_STROKE);
        }
    }

    /**
     * Clones the four charts so the visible ones are left as they are, gives each clone width / 4
     * by height (1000 gives 250 each, 1001 also 250 by integer division), redraws them for the
     * given points and lays the off-screen images side by side.
     */
    public DivisibleImage getCurve1Image(int width, int height, int[] calculationPointsIndices) {
        CurvePanel[] curvePanels = new CurvePanel[contraintesTassementsCourbes.length];
        for (int i = 0; i < curvePanels.length; i++) {
            curvePanels[i] = contraintesTassementsCourbes[i].getClone();
            curvePanels[i].setChartSize(new Dimension(width / curvePanels.length, height));
        }
        updateCurve1Panels(curvePanels, calculationPointsIndices);
        BufferedImage[] images = new BufferedImage[curvePanels.length];
        for (int i = 0; i < images.length; i++) {
            images[i] = curvePanels[i].getOffscreenImage();
        }
        return new DivisibleImage(images, DivisibleImage.Orientation.HORIZONTALLY);
    }

    /**
     * Same idea for the single date chart, which gets the full width.
     */
    public DivisibleImage getCurve2Image(int width, int height, int[] calculationPointsIndices) {
        CurvePanel curvePanel = datesTassementsCourbes.getClone();
        curvePanel.setChartSize(new Dimension(width, height));
        updateCurve2Panel(curvePanel, calculationPointsIndices);
        return new DivisibleImage(curvePanel.getOffscreenImage());
    }

    /**
     * Uses the clones as getClone returns them, without calling updateCurve1Panels. Each is 996 /
     * 4 = 249 by 596, and the print shot records the table's currently selected rows.
     */
    public TasseldoCurve1GraphicalResultPrintShot getCurve1PrintShot() {
        BufferedImage[] images = new BufferedImage[contraintesTassementsCourbes.length];
        for (int i = 0; i < images.length; i++) {
            CurvePanel clone = contraintesTassementsCourbes[i].getClone();
            clone.setChartSize(new Dimension(996 / contraintesTassementsCourbes.length, 596));
            images[i] = clone.getOffscreenImage();
        }
        return new TasseldoCurve1GraphicalResultPrintShot(new DivisibleImage(images, DivisibleImage.Orientation.HORIZONTALLY), calculationPointsChoice1Table.getSelectedRows());
    }

    /**
     * A 996 by 596 snapshot of the date chart with the second table's selected rows.
     */
    public TasseldoCurve2GraphicalResultPrintShot getCurve2PrintShot() {
        CurvePanel clone = datesTassementsCourbes.getClone();
        clone.setChartSize(new Dimension(996, 596));
        return new TasseldoCurve2GraphicalResultPrintShot(new DivisibleImage(clone.getOffscreenImage()), calculationPointsChoice2Table.getSelectedRows());
    }

    /**
     * Reads the settlement type from the radio buttons and the level from the combo box, draws a
     * 996 by 596 clone with the map's current colour range, and waits for it to finish. The key
     * and bounds stored in the print shot are read back from the clone.
     */
    public TasseldoIsovaluesPrintShot getIsovaluesPrintShot() {
        SettlementType settlementType;
        if (t1DRadioButton.isSelected()) {
            settlementType = SettlementType.T_1D_TYPE;
        } else if (t3DRadioButton.isSelected()) {
            settlementType = SettlementType.T_3D_TYPE;
        } else {
            settlementType = SettlementType.T_OEDOMETRICAL_TYPE;
        }

        TasseldoIsovaluePanel clone = isovaluePanel.getClone(996, 596);
        clone.showIsovaluesAndWait(
                new TasseldoIsovaluePanel.TasseldoKey(settlementType, zComboBox.getSelectedItem2()),
                isovaluePanel.getCurrentColorRange()
        );

        return new TasseldoIsovaluesPrintShot(
                new DivisibleImage(clone.getOffscreenImage()),
                clone.getCurrentKey().getZComboBoxItem(),
                clone.getCurrentKey().getSettlementType(),
                clone.getCurrentColorRange().getMin(),
                clone.getCurrentColorRange().getMax()
        );
    }

    /**
     * Renders each chart of the requested group onto a white background: four images 249 wide for
     * TASSELDO_CURVE_1, one 996 wide for TASSELDO_CURVE_2. Any other type throws
     * IllegalArgumentException.
     */
    @Override
    public BufferedImage[] getCurveImages(ResultType resultType) {
        CurvePanel[] tableauDeCourbes;
        if (resultType == ResultType.TASSELDO_CURVE_1) {
            tableauDeCourbes = contraintesTassementsCourbes;
        } else if (resultType == ResultType.TASSELDO_CURVE_2) {
            tableauDeCourbes = new CurvePanel[]{datesTassementsCourbes};
        } else {
            throw new IllegalArgumentException("Bad ResultType argument.");
        }
        BufferedImage[] res = new BufferedImage[tableauDeCourbes.length];
        for (int i = 0; i < tableauDeCourbes.length; i++) {
            CurvePanel clone = tableauDeCourbes[i].getClone();
            clone.setChartSize(new Dimension(996 / tableauDeCourbes.length, 596));
            // Sized from the clone itself after setChartSize. BufferedImage throws
            // IllegalArgumentException if either size is zero or less.
            BufferedImage bi = new BufferedImage(clone.getWidth(), clone.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
            Graphics2D g2d = bi.createGraphics();
            // The premultiplied ABGR image starts fully transparent, so it is filled white first
            // to make unpainted areas come out white.
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
            clone.paint(g2d);
            g2d.dispose();
            res[i] = bi;
        }
        return res;
    }

    /**
     * Unlike getIsovaluesPrintShot, it takes the level, type and colour range as arguments instead
     * of reading the controls.
     */
    public DivisibleImage getIsovaluesImage(int width, int height, ZComboBoxItem zItem, SettlementType settlementType, AbstractIsovaluePanel.ColorRange colorsRange) {
        TasseldoIsovaluePanel clone = isovaluePanel.getClone(width, height);
        clone.showIsovaluesAndWait(
                new TasseldoIsovaluePanel.TasseldoKey(settlementType, zItem),
                colorsRange
        );
        return new DivisibleImage(clone.getOffscreenImage());
    }

    /**
     * Each return button goes back to home and asks the main frame to refresh; each home tile
     * shows its card.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == _jbRetourAccueilFromBruts
                || source == _jbRetourAccueilFromContraintesTassements
                || source == _jbRetourAccueilFromContraintesTassementsGraphiques
                || source == _jbRetourAccueilFromDatesTassements
                || source == _jbRetourAccueilFromDatesTassementsGraphiques
                || source == _jbRetourAccueilFromNuage) {
            ((CardLayout) getLayout()).show(this, _ACCUEIL);
            MainFrame.getMainFrame().updateGraphics();
        } else if (source == _jbResultatsBruts) {
            ((CardLayout) getLayout()).show(this, _BRUTS);
        } else if (source == _jbContraintesTassements) {
            ((CardLayout) getLayout()).show(this, _CONTRAINTES_TASSEMENTS);
        } else if (source == _jbDatesTassements) {
            ((CardLayout) getLayout()).show(this, _DATES_TASSEMENTS);
        } else if (source == _jbContraintesTassementsGraphiques) {
            ((CardLayout) getLayout()).show(this, _CONTRAINTES_TASSEMENTS_GRAPHIQUES);
        } else if (source == _jbDatesTassementsGraphiques) {
            ((CardLayout) getLayout()).show(this, _DATES_TASSEMENTS_GRAPHIQUES);
        } else if (source == _jbNuage) {
            ((CardLayout) getLayout()).show(this, _ISOVALUES);
        } else if (source == _jbRetourDonnees) {
            // The scheduler is stopped before the panel is swapped out of the main frame. The side
            // that changes depends on whether this panel is currently on the right.
            isovaluePanel.stopIsovalueScheduler();
            if (MainFrame.getMainFrame().isADroite(this)) {
                MainFrame.getMainFrame().changePanelDroit(20);
            } else {
                MainFrame.getMainFrame().changePanelGauche(20);
            }
        }
    }

    /**
     * One selectable level, shown in the combo box and used inside isovalue keys. The constructor
     * is private, so only the enclosing class creates items.
     */
    public static class ZComboBoxItem implements Comparable<ZComboBoxItem> {

        private final double z;

        private ZComboBoxItem(double z) {
            this.z = z;
        }

        public double getZ() {
            return z;
        }

        @Override
        public int compareTo(ZComboBoxItem o) {
            // Compares in thousandths and truncates to int: -2.0 vs -1.0 gives -1000, while -1.0
            // vs -1.0004 gives (int) 0.4 = 0. Levels closer than 0.001 therefore compare as 0,
            // whereas equals compares them exactly.
            return (int) (1000 * this.z - 1000 * o.z);
        }

        @Override
        public String toString() {
            try {
                // Formats the level with the two-decimal formatter and falls back to the raw
                // double if formatting throws.
                return Resource.getLabel("nuage_de_points_a") + GUIFactory.DECIMAL_FORMATTER_00.valueToString(z) + " m";
            } catch (ParseException e) {
                return Resource.getLabel("nuage_de_points_a") + z + " m";
            }
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ZComboBoxItem)) {
                return false;
            }
            return ((ZComboBoxItem) o).z == this.z;
        }

    }

    /**
     * The order matters: the radio buttons are taken by position, and the last constant,
     * T_OEDOMETRICAL_TYPE, marks the final preparation call in the constructor.
     */
    public enum SettlementType {

        T_1D_TYPE {

            @Override
            public String toString() {
                return Resource.getLabel("tassement_1d_tasseldo_bouton");
            }

        },
        T_3D_TYPE {

            @Override
            public String toString() {
                return Resource.getLabel("tassement_3d_tasseldo_bouton");
            }

        },
        T_OEDOMETRICAL_TYPE {

            @Override
            public String toString() {
                return Resource.getLabel("tassement_oedo_tasseldo_bouton");
            }

        };

        /**
         * Redeclared abstract so that each constant must supply its own label.
         */
        @Override
        public abstract String toString();
    }

    /**
     * Wraps the base renderer given to the point tables and keeps the chart and table it was built
     * with.
     */
    private static class TasseldoResultsColoredTableCellRenderer extends ColoredTableCellRenderer {

        private final CurvePanel chartPanel;
        private final XTable table;

        private TasseldoResultsColoredTableCellRenderer(CurvePanel chartPanel, XTable table, TableCellRenderer tableCellRenderer) {
            super(tableCellRenderer);
            this.chartPanel = chartPanel;
            this.table = table;
        }


        @Override
        protected Color getRowBackgroundColor(int row) {
            // Returns null for every row, whatever the row index.
            return null;
        }

    }

}
