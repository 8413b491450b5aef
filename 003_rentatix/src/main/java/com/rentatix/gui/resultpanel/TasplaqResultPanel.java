/*
 * Builds a Swing card panel that presents the results of a Tasplaq plate study read through a
 * TasplaqSCIDecoder2. Its cards are a home card, the raw .resu text, six export tables, two cut
 * curves with a linked table, 2D isovalue maps and a 3D view built on demand. The constructor does
 * nearly all the work in one pass: it reads the decoder's deflection, settlement/reaction, moment
 * and graphical value lists, fills min/max labels, computes one colour range per quantity,
 * prepares the isovalue containers and wires the combo boxes. Those combo boxes drive updatePanel,
 * which redraws the curves through updatePanelCourbe, getCurvePoints and getYRange.
 * actionPerformed switches cards in response to the buttons, and the print-shot and image methods
 * paint clones of the curve, isovalue and 3D panels at fixed or given sizes.
 */
package com.rentatix.gui.resultpanel;

import com.rentatix.file.TasplaqSCIDecoder2;
import com.rentatix.file.TasplaqSCIDecoder2.FlecheValue;
import com.rentatix.file.TasplaqSCIDecoder2.GraphicalValue;
import com.rentatix.file.TasplaqSCIDecoder2.MomentValue;
import com.rentatix.file.TasplaqSCIDecoder2.TassementReactionValue;
import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.CurvePanel;
import com.rentatix.gui.CurvePanel.ChartInfo;
import com.rentatix.gui.CurvePanel.ChartLayout;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.GlassInfoProgressTask;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.ColumnedFormattedRenderer;
import com.rentatix.gui.datapanel.DynamicXTable;
import com.rentatix.gui.datapanel.DynamicXTable.ColumnsUpdateEvent;
import com.rentatix.gui.datapanel.DynamicXTable.ColumnsUpdateListener;
import com.rentatix.gui.datapanel.RentatixRenderer;
import com.rentatix.gui.datapanel.XTable;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.DivisibleImage;
import com.rentatix.gui.print.printshot.Tasplaq3DGraphicalResultPrintShot;
import com.rentatix.gui.print.printshot.TasplaqCurveGraphicalResultPrintShot;
import com.rentatix.gui.print.printshot.TasplaqIsovaluesPrintShot;
import com.rentatix.gui.resultpanel.AbstractIsovaluePanel.ColorRange;
import com.rentatix.gui.resultpanel.AbstractIsovaluePanel.ColorRangeCustomizer;
import com.rentatix.gui.resultpanel.ResultPanel.JTextArea;
import com.rentatix.gui.resultpanel.ResultPanel.ResultType;
import com.rentatix.gui.resultpanel.ResultPanelWithIsovalue.DefaultIsovalueResultContainer;
import com.rentatix.gui.tablemodel.TasplaqResult1TableModel;
import com.rentatix.gui.tablemodel.TasplaqResult2TableModel;
import com.rentatix.gui.tablemodel.TasplaqResult3TableModel;
import com.rentatix.gui.tablemodel.TasplaqResult4TableModel;
import com.rentatix.gui.tablemodel.TasplaqResult5TableModel;
import com.rentatix.gui.tablemodel.TasplaqResult6TableModel;
import com.rentatix.gui.tablemodel.TasplaqResultTableModel;
import com.rentatix.gui.wizard.DeshomogenizationWizard;
import com.rentatix.gui.wizard.TableExportWizard;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.result.Result2D;
import com.rentatix.metier.result.Result3D;
import com.garralix.CodeableEnum;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.GUIFactory.PJComboBox;
import com.garralix.HideComponentButton;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.SmartConstraints;
import com.garralix.Timer;
import com.garralix.Tools;
import com.garralix.event.CaretListenerWithArguments;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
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
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;

import org.jfree.data.Range;

import static com.garralix.GUIFactory.DECIMAL_FORMATTER_0;
import static com.garralix.GUIFactory.DECIMAL_FORMATTER_00;
import static com.garralix.GUIFactory.SCIENTIFIC_FORMATTER_00E00;

/**
 * Paneau contenant tous les diff?rents r?sultats obtenus pour une ?tude
 * Tasplaq.
 * Ce paneau n'est pas destin? ? ?tre ajoutable plusieurs fois dans l'interface.
 * 
 * @see ResultPanel
 */
@SuppressWarnings({"unchecked", "AnonymousInnerClass", "ClassWithoutLogger"})
public class TasplaqResultPanel extends AbstractTasplaqResultPanel implements ResultPanelWithIsovalue
{
    // Names under which the six sub-panels are added to the CardLayout. actionPerformed shows a
    // card by passing the same string, so a card is only reachable when the string given to add
    // and the one given to show are equal.
    private final static String _ACCUEIL = "ACCUEIL";
    private final static String _BRUTS = "BRUTS";
    private final static String _EXPORTER = "EXPORTER";
    private final static String _COUPES = "COUPES";
    private final static String _ISOVALUES = "ISOVALUES";
    private final static String _GRAPH3D = "GRAPH3D";
    // One return button per non-home card. actionPerformed compares the event source against all
    // five of them to send the user back to the home card; only the 3D one also tears down its
    // panel.
    private final JButton
            _jbRetourAccueilFromBruts, _jbRetourAccueilFromTableaux,
            _jbRetourAccueilFromCoupes,
            _jbRetourAccueilFromNuage, _jbRetourAccueilFrom3d;
    // Curve chart of the cuts card. updatePanelCourbe rebuilds its content in place, and the
    // print-shot and image methods work on clones of it so the on-screen chart keeps its size.
    private final CurvePanel _pcCourbe;
    // _jcbGrandeur drives the cuts card and _jcbGrandeur3D drives the 3D view; both list the same
    // six quantities. The item order of _jcbGrandeur also matters to CoordinateItem.toString,
    // which reads its selected index.
    private final PJComboBox<PhysicalQuantity> _jcbGrandeur, _jcbGrandeur3D;
    private final PJComboBox<Direction> _jcbDirection;
    private final JLabel _jlCoupe1, _jlCoupe2;
    // Cut positions for the first and second curves. Their models are replaced each time the
    // quantity or the direction changes, so an item kept from an earlier model may no longer be in
    // the list.
    private PJComboBox<CoordinateItem> _jcbCoupe1, _jcbCoupe2;
    // Table shown beside the curves, backed by model. The listeners attached at the end of the
    // constructor keep the model in step with the selected quantity, direction and cut items.
    private final DynamicXTable _table;
    private final TasplaqResultTableModel model;
    private final JScrollPane tableScrollPane;
    // Isovalue map card content. It receives the six colour ranges at construction and one
    // prepared value container per quantity; _jcbGrandeurNuage selects which one is shown.
    private final TasplaqIsovaluePanel isovaluePanel;
    private final PJComboBox<PhysicalQuantity> _jcbGrandeurNuage;
    // Holds the 3D controls at NORTH and, only while the 3D card is open, a Tasplaq3DPanel at
    // CENTER. get3DPanel finds that panel by scanning the children of this container.
    private final JPanel jpPanelPlaque3D;
    private final JTextArea jta;
    private final TasplaqSCIDecoder2 decoder;
    // The six export tables, in the order of TasplaqResult1 to TasplaqResult6 table models. They
    // are laid out as column pairs (0,3), (1,4) and (2,5), and all six are handed together to
    // TableExportWizard.
    private final XTable[] _tables;
    // State read by the GlassInfoProgressTask set up in the constructor. The shown percentage is
    // count / total * 100 + base, and isAlive returns this flag until the constructor sets it to
    // false at its very end.
    private boolean alive;
    private int total;
    // Stays 0 while total stays 1, so the percentage reduces to base. For example, with base set
    // to 59 the message ends in "(59%)".
    private int count;
    private int base;
    // Colour ranges for the isovalue maps, one per quantity. The constructor computes each one
    // once from the decoder values. The isovalue quantity listener reuses them each time the
    // quantity changes, and the colour customizer never overwrites them.
    private final ColorRange flecheRange, momentXRange, momentYRange,
            tassementRange, reactionRange, reactionAppuisSurfaciquesRange;

    // Accepts exactly the six quantities this panel offers in its combo boxes (deflection, Mx, My,
    // settlement, soil reaction and surface-support reaction) and rejects any other
    // PhysicalQuantity.
    public static final Selector<PhysicalQuantity> PHYSICAL_QUANTITY_SELECTOR = new Selector<PhysicalQuantity>()
    {
        @Override
        public boolean shouldSelect(final PhysicalQuantity t)
        {
            return t == PhysicalQuantity.FLECHE || t == PhysicalQuantity.MOMENT_X || t == PhysicalQuantity.MOMENT_Y ||
                    t == PhysicalQuantity.TASSEMENT || t == PhysicalQuantity.REACTION ||
                    t == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES;
        }
    };

    /**
     * Cr?e une repr?sentation tabulaire des r?sultats d'une ?tude Tasplaq.
     * Il permet de visualiser les r?sultats bruts depuis un fichier .resu,
     * de choisir une grandeur physique (parmi F, Mx, My, Rp, T, Rs) pour en
     * visualiser une coupe selon le sens de calcul.<br />
     * Il permet de g?n?rer des repr?sentations graphiques 2D et 3D des donn?es.
     *
     * @param decoder Le <code>TasplaqSCIDecoder2</code> des r?sultats.
     */
    public TasplaqResultPanel(final TasplaqSCIDecoder2 decoder)
    {
        // The superclass receives the path of the project's .tso file, built from the working
        // directory, the project name and the [TQ] suffix. The raw-result file read below uses the
        // same base name with the .resu extension.
        super(new File(MainFrame.getMainFrame().getProject().getWorkingDirectory() + File.separator +
                MainFrame.getMainFrame().getProject().getName() + "[TQ]" + ".tso"));
        // The mesh is used here only for its total X length, which bounds the abscissa of the
        // initial deflection curve.
        final Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh) Tasplaq.MODULE.generateAutomaticMesh();
        alive = true;
        total = 1;
        count = 0;
        base = 52;
        // The progress message is computed from count, total and base each time it is asked for.
        // Each later assignment to base therefore moves the displayed percentage forward as
        // construction proceeds, through 52, 59, 62, 69, 72 and finally 99.
        MainFrame.getMainFrame().setProgressTask(new GlassInfoProgressTask()
        {
            @Override
            public String getGlassInfoMessage()
            {
                return Resource.getLabel("chargement_resultats") + "... (" +
                        (int) ((double) count / total * 100 + base) + "%)";
            }

            @Override
            public boolean isAlive()
            {
                return alive;
            }
        });
        this.decoder = decoder;
        final JPanel jpAccueil = createPanelAccueil();
        final JPanel jpBruts = new JPanel(new BorderLayout());
        String texte = "";
        // A failure to read the .resu file only shows an error dialog. texte then stays empty and
        // the raw-results card is still built, with an empty text area.
        try
        {
            final AsciiLecteurBrut alb =
                    new AsciiLecteurBrut(new File(MainFrame.getMainFrame().getProject().getWorkingDirectory() +
                            File.separator + MainFrame.getMainFrame().getProject().getName() + "[TQ]" + ".resu"),
                                         MainFrame.getMainFrame().getManager().getLangue());
            texte = alb.getChaine();
        }
        catch (final IOException e)
        {
            JOptionPane.showMessageDialog(this,
                                          Resource.getLabel("erreur_survenue_lors_acces_fichier_") + "\n" +
                                                  e.toString(),
                                          Resource.getLabel("erreur_lors_acces_fichier"),
                                          JOptionPane.ERROR_MESSAGE);
        }
        // The raw text is shown read-only, word-wrapped, on a pale green background. The two copy
        // buttons and the caret listener below all act on this same area.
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
        final JButton copyButton = GUIFactory.createButton("copier");
        copyButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                // Copies through the text area's own helper and then gives focus back to the area,
                // so the user can go on selecting without clicking into it again.
                jta.copyTextWithoutAlterCursor();
                jta.requestFocusInWindow();
            }
        });
        final JButton copySelectionButton = GUIFactory.createButton("copier_juste_selection");
        copySelectionButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                // Copies only the current selection. The caret listener below keeps this button
                // enabled only while such a selection exists.
                jta.copy();
                jta.requestFocusInWindow();
            }
        });
        // Enables the selection-copy button only while getSelectedText is non-null. The button is
        // disabled by hand just after, because no caret event has fired yet to set its initial
        // state.
        jta.addCaretListener(new CaretListenerWithArguments(copySelectionButton)
        {
            @Override
            public void caretUpdate(final CaretEvent e)
            {
                ((JButton) getArgument(0)).setEnabled(jta.getSelectedText() != null);
            }
        });
        copySelectionButton.setEnabled(false);
        final JPanel copyButtonsPanel = new JPanel();
        copyButtonsPanel.add(copyButton);
        copyButtonsPanel.add(copySelectionButton);
        jpBouton.add(copyButtonsPanel, BorderLayout.WEST);
        final JScrollPane jsp = GUIFactory.createWheelFastScrollPane(jta, 20, 30);
        jpBruts.add(jsp, BorderLayout.CENTER);
        jpBruts.add(jpBouton, BorderLayout.NORTH);
        // Three equal columns separated by 10-pixel gaps. Each column holds a short summary table
        // on top and a long detail table below it, under one titled border.
        JPanel jpTable = new JPanel(new GridLayout(1, 3, 10, 10));
        final JPanel
                table14Panel = new JPanel(new BorderLayout(10, 10)), table25Panel = new JPanel(new BorderLayout(10, 10)),
                table36Panel = new JPanel(new BorderLayout(10, 10));
        _tables = new XTable[6];
        _tables[0] = new XTable(new TasplaqResult1TableModel(decoder));
        _tables[1] = new XTable(new TasplaqResult2TableModel(decoder));
        _tables[2] = new XTable(new TasplaqResult3TableModel(decoder));
        _tables[3] = new XTable(new TasplaqResult4TableModel(decoder));
        _tables[4] = new XTable(new TasplaqResult5TableModel(decoder));
        _tables[5] = new XTable(new TasplaqResult6TableModel(decoder));
        // Each table gets a ColumnedFormattedRenderer for its Double cells, built from that
        // table's own model, so the number formats follow the columns of each model.
        for (int i = 0; i < _tables.length; ++i)
            _tables[i].setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(_tables[i].getDirectTableModel()));
        table14Panel.add(GUIFactory.createWheelFastScrollPane(_tables[0]), BorderLayout.NORTH);
        table14Panel.add(GUIFactory.createWheelFastScrollPane(_tables[3]), BorderLayout.CENTER);
        table14Panel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("tassement_reaction_plaque")));
        // getParent() returns the container the scroll pane placed the table in, so these size
        // calls only take effect after the table has been wrapped. The pattern of a 30-pixel top
        // table over an 830-pixel lower table repeats in each of the three columns.
        _tables[0].getParent().setPreferredSize(new Dimension(100, 30));
        _tables[3].getParent().setPreferredSize(new Dimension(100, 830));
        table25Panel.add(GUIFactory.createWheelFastScrollPane(_tables[1]), BorderLayout.NORTH);
        table25Panel.add(GUIFactory.createWheelFastScrollPane(_tables[4]), BorderLayout.CENTER);
        table25Panel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("fleche_plaque2")));
        _tables[1].getParent().setPreferredSize(new Dimension(100, 30));
        _tables[4].getParent().setPreferredSize(new Dimension(100, 830));
        table36Panel.add(GUIFactory.createWheelFastScrollPane(_tables[2]), BorderLayout.NORTH);
        table36Panel.add(GUIFactory.createWheelFastScrollPane(_tables[5]), BorderLayout.CENTER);
        table36Panel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("moment_plaque")));
        _tables[2].getParent().setPreferredSize(new Dimension(100, 30));
        _tables[5].getParent().setPreferredSize(new Dimension(100, 830));
        jpTable.add(table14Panel);
        jpTable.add(table25Panel);
        jpTable.add(table36Panel);
        final JButton jbExporter = GUIFactory.createButton("exporter");
        jbExporter.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                // All six tables are passed in a single call, so one export covers every result
                // table at once.
                new TableExportWizard("resultats_tasplaq", false, _tables);
            }
        });
        _jbRetourAccueilFromTableaux =
                GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromTableaux.addActionListener(this);
        // jpBouton is reused for the tables card's button row. It uses a horizontal BoxLayout in
        // which glue pushes the export and return buttons to the right, with 5-pixel struts around
        // them.
        jpBouton = new JPanel();
        jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
        jpBouton.add(Box.createHorizontalGlue());
        jpBouton.add(jbExporter);
        jpBouton.add(Box.createHorizontalStrut(5));
        // BoxLayout does not use the BorderLayout.EAST constraint. The button's position comes
        // only from the order of the glue and struts added around it.
        jpBouton.add(_jbRetourAccueilFromTableaux, BorderLayout.EAST);
        jpBouton.add(Box.createHorizontalStrut(5));
        final JPanel jpTableaux = new JPanel();
        jpTableaux.setLayout(new BoxLayout(jpTableaux, BoxLayout.PAGE_AXIS));
        jpTableaux.add(jpBouton);
        jpTableaux.add(Box.createVerticalStrut(5));
        jpTableaux.add(jpTable);
        jpTableaux.add(Box.createVerticalGlue());
        // Extreme-value box shared by the cuts card. It holds one titled panel with two labels per
        // quantity, and each label is filled from Tools.min or Tools.max over a decoder list. The
        // evaluator is passed twice, so it supplies both the ordering and the filter.
        final JPanel jpStats = new JPanel(new BorderLayout());
        {
            jpStats.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("valeurs_extremes")));
            final JPanel jpMinMax = new JPanel(new GridLayout(3, 2));
            final JComponent[] tab = new JComponent[6];
            JPanel jp = new JPanel(new GridLayout(2, 1));
            jp.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("titre_fleche")));
            // Orders deflections by W, and its shouldSelect leaves zero deflections out of the
            // extremes. compare maps the difference through Math.signum before the int cast, so
            // 0.002 against 0.005 gives signum(-0.003) = -1 instead of a truncated 0.
            final Evaluator<FlecheValue> flecheValuesEvaluator = new Evaluator<FlecheValue>()
            {
                @Override
                public int compare(final FlecheValue o1, final FlecheValue o2)
                {
                    return (int) Math.signum(o1.getW() - o2.getW());
                }

                @Override
                public boolean shouldSelect(final FlecheValue t)
                {
                    return t.getW() != 0;
                }
            };
            JLabel jl1;
            try
            {
                // Under this ordering, the label marked max is filled from Tools.min and the label
                // marked min from Tools.max. If the lookup throws NullPointerException, the label
                // is created empty so that the constructor continues.
                jl1 = new JLabel("max : " + SCIENTIFIC_FORMATTER_00E00.getFormat().format(
                        Tools.min(decoder.getFlecheValues(), flecheValuesEvaluator,
                                  flecheValuesEvaluator).getW()) + " m");
            }
            catch (final NullPointerException e)
            {
                jl1 = new JLabel("");
            }
            jp.add(jl1);
            try
            {
                jl1 = new JLabel("min : " + SCIENTIFIC_FORMATTER_00E00.getFormat().format(
                        Tools.max(decoder.getFlecheValues(), flecheValuesEvaluator,
                                  flecheValuesEvaluator).getW()) + " m");
            }
            catch (final NullPointerException e)
            {
                jl1 = new JLabel("");
            }
            jp.add(jl1);
            tab[0] = jp;
            jp = new JPanel(new GridLayout(2, 1));
            jp.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("titre_tassements")));
            // Orders by settlement S and skips zero settlements when the extremes are looked up.
            // The signum cast keeps small differences from collapsing to 0, exactly as in the
            // deflection evaluator.
            final Evaluator<TassementReactionValue> tassementValuesEvaluator = new Evaluator<TassementReactionValue>()
            {
                @Override
                public int compare(final TassementReactionValue o1, final TassementReactionValue o2)
                {
                    return (int) Math.signum(o1.getS() - o2.getS());
                }

                @Override
                public boolean shouldSelect(final TassementReactionValue t)
                {
                    return t.getS() != 0;
                }
            };
            try
            {
                // As for deflection, the max label takes the Tools.min result and the min label
                // takes the Tools.max result. Values are printed in scientific notation followed
                // by " m".
                jl1 = new JLabel("max : " + SCIENTIFIC_FORMATTER_00E00.getFormat().format(
                        Tools.min(decoder.getTassementReactionValues(), tassementValuesEvaluator,
                                  tassementValuesEvaluator).getS()) + " m");
            }
            catch (final NullPointerException e)
            {
                jl1 = new JLabel("");
            }
            jp.add(jl1);
            try
            {
                jl1 = new JLabel("min : " + SCIENTIFIC_FORMATTER_00E00.getFormat().format(
                        Tools.max(decoder.getTassementReactionValues(), tassementValuesEvaluator,
                                  tassementValuesEvaluator).getS()) + " m");
            }
            catch (final NullPointerException e)
            {
                jl1 = new JLabel("");
            }
            jp.add(jl1);
            tab[1] = jp;
            jp = new JPanel(new GridLayout(2, 1));
            jp.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("titre_reactions_sol")));
            // Orders by soil reaction R and selects every value, zeros included. Here the max
            // label does use Tools.max and the min label Tools.min.
            final Evaluator<TassementReactionValue> reactionValuesEvaluator = new Evaluator<TassementReactionValue>()
            {
                @Override
                public int compare(final TassementReactionValue o1, final TassementReactionValue o2)
                {
                    return (int) Math.signum(o1.getR() - o2.getR());
                }

                @Override
                public boolean shouldSelect(final TassementReactionValue t)
                {
                    return true;
                }
            };
            try
            {
                // Reactions are formatted with DECIMAL_FORMATTER_0 and suffixed with " kPa". An
                // exception during the lookup leaves an empty label, as in the other panels.
                jl1 = new JLabel("max : " + DECIMAL_FORMATTER_0.getFormat().format(
                        Tools.max(decoder.getTassementReactionValues(), reactionValuesEvaluator,
                                  reactionValuesEvaluator).getR()) + " kPa");
            }
            catch (final NullPointerException e)
            {
                jl1 = new JLabel("");
            }
            jp.add(jl1);
            try
            {
                jl1 = new JLabel("min : " + DECIMAL_FORMATTER_0.getFormat().format(
                        Tools.min(decoder.getTassementReactionValues(), reactionValuesEvaluator,
                                  reactionValuesEvaluator).getR()) + " kPa");
            }
            catch (final NullPointerException e)
            {
                jl1 = new JLabel("");
            }
            jp.add(jl1);
            tab[2] = jp;
            jp = new JPanel(new GridLayout(2, 1));
            jp.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("titre_moments_mx")));
            // Orders moments by Mx and keeps every value. Its max and min labels take Tools.max
            // and Tools.min and are suffixed with " kN.m/ml".
            final Evaluator<MomentValue> momentXEvaluator = new Evaluator<MomentValue>()
            {
                @Override
                public int compare(final MomentValue o1, final MomentValue o2)
                {
                    return (int) Math.signum(o1.getMx() - o2.getMx());
                }

                @Override
                public boolean shouldSelect(final MomentValue t)
                {
                    return true;
                }
            };
            try
            {
                jl1 = new JLabel("max : " + DECIMAL_FORMATTER_0.getFormat().format(
                        Tools.max(decoder.getMomentValues(), momentXEvaluator, momentXEvaluator).getMx()) +
                                      " kN.m/ml");
            }
            catch (final NullPointerException e)
            {
                jl1 = new JLabel("");
            }
            jp.add(jl1);
            try
            {
                jl1 = new JLabel("min : " + DECIMAL_FORMATTER_0.getFormat().format(
                        Tools.min(decoder.getMomentValues(),
                                  momentXEvaluator, momentXEvaluator).getMx()) + " kN.m/ml");
            }
            catch (final NullPointerException e)
            {
                jl1 = new JLabel("");
            }
            jp.add(jl1);
            tab[3] = jp;
            jp = new JPanel(new GridLayout(2, 1));
            jp.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("titre_moments_my")));
            // Same scheme as Mx, applied to My, over the same decoder moment list.
            final Evaluator<MomentValue> momentYEvaluator = new Evaluator<MomentValue>()
            {
                @Override
                public int compare(final MomentValue o1, final MomentValue o2)
                {
                    return (int) Math.signum(o1.getMy() - o2.getMy());
                }

                @Override
                public boolean shouldSelect(final MomentValue t)
                {
                    return true;
                }
            };
            try
            {
                jl1 = new JLabel("max : " + DECIMAL_FORMATTER_0.getFormat().format(
                        Tools.max(decoder.getMomentValues(), momentYEvaluator, momentYEvaluator).getMy()) +
                                      " kN.m/ml");
            }
            catch (final NullPointerException e)
            {
                jl1 = new JLabel("");
            }
            jp.add(jl1);
            try
            {
                jl1 = new JLabel("min : " + DECIMAL_FORMATTER_0.getFormat().format(
                        Tools.min(decoder.getMomentValues(),
                                  momentYEvaluator, momentYEvaluator).getMy()) + " kN.m/ml");
            }
            catch (final NullPointerException e)
            {
                jl1 = new JLabel("");
            }
            jp.add(jl1);
            tab[4] = jp;
            jp = new JPanel(new GridLayout(2, 1));
            jp.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("titre_reac_app_surf")));
            // The surface-support reaction is read through getRas from the deflection list rather
            // than from the reaction list, and every value is kept, zeros included.
            final Evaluator<FlecheValue> reactionAppuisSurfaciquesValuesEvaluator = new Evaluator<FlecheValue>()
            {
                @Override
                public int compare(final FlecheValue o1, final FlecheValue o2)
                {
                    return (int) Math.signum(o1.getRas() - o2.getRas());
                }

                @Override
                public boolean shouldSelect(final FlecheValue t)
                {
                    return true;
                }
            };
            try
            {
                // As with deflection and settlement, the max label is filled from Tools.min and
                // the min label from Tools.max under this ordering.
                jl1 = new JLabel("max : " + DECIMAL_FORMATTER_0.getFormat().format(
                        Tools.min(decoder.getFlecheValues(), reactionAppuisSurfaciquesValuesEvaluator,
                                  reactionAppuisSurfaciquesValuesEvaluator).getRas()) + " kPa");
            }
            catch (final NullPointerException e)
            {
                jl1 = new JLabel("");
            }
            jp.add(jl1);
            try
            {
                jl1 = new JLabel("min : " + DECIMAL_FORMATTER_0.getFormat().format(
                        Tools.max(decoder.getFlecheValues(), reactionAppuisSurfaciquesValuesEvaluator,
                                  reactionAppuisSurfaciquesValuesEvaluator).getRas()) + " kPa");
            }
            catch (final NullPointerException e)
            {
                jl1 = new JLabel("");
            }
            jp.add(jl1);
            tab[5] = jp;
            // The 3x2 grid fills row by row. The first row holds deflection, Mx and My, and the
            // second holds settlement, soil reaction and surface-support reaction; this differs
            // from the order in which tab was filled.
            jpMinMax.add(tab[0]);
            jpMinMax.add(tab[3]);
            jpMinMax.add(tab[4]);
            jpMinMax.add(tab[1]);
            jpMinMax.add(tab[2]);
            jpMinMax.add(tab[5]);
            // The button toggles the visibility of the whole min/max grid, showing the "masquer"
            // or "voir" label depending on the state.
            final HideComponentButton hcb =
                    new HideComponentButton(jpMinMax, Resource.getLabel("masquer"), Resource.getLabel("voir"));
            final JPanel jpHcbMinMax = new JPanel(new BorderLayout());
            jpHcbMinMax.add(hcb, BorderLayout.EAST);
            jpStats.add(jpHcbMinMax, BorderLayout.NORTH);
            jpStats.add(jpMinMax, BorderLayout.CENTER);
        }
        // Shared listener for the cuts controls and the isovalue quantity combo. tableScrollPane
        // is assigned further down, which is fine because this listener only reads the field when
        // an event fires, and no such event occurs before that assignment.
        final ItemListener itemListener = new ItemListener()
        {
            @Override
            public synchronized void itemStateChanged(final ItemEvent e)
            {
                final Object source = e.getSource();
                // The sources are compared by identity. _jcbCoupe1 and _jcbCoupe2 are read at
                // event time, and because they are reassigned nowhere, the comparison stays valid.
                if(source == _jcbGrandeur || source == _jcbDirection || source == _jcbCoupe1 || source == _jcbCoupe2)
                {
                    final PhysicalQuantity physicalQuantity = _jcbGrandeur.getSelectedItem2();
                    final Direction direction = _jcbDirection.getSelectedItem2();
                    // A new quantity or direction changes which coordinates exist, so both cut
                    // lists are rebuilt from getCoordinateItems and the middle entry is selected.
                    // With 7 items the middle index is 7 / 2 = 3. A change of a cut only triggers
                    // a redraw.
                    if(source == _jcbGrandeur || source == _jcbDirection)
                    {
                        CoordinateItem[] coordinateItems = getCoordinateItems(physicalQuantity, direction);
                        _jcbCoupe1.setModel(new DefaultComboBoxModel<>(coordinateItems));
                        coordinateItems = getCoordinateItems(physicalQuantity, direction);
                        _jcbCoupe2.setModel(new DefaultComboBoxModel<>(coordinateItems));
                        // These selections fire this same listener again with a cut as its source,
                        // which calls updatePanel before the outer call does. Because synchronized
                        // is reentrant on the event thread, this nested call does not block.
                        _jcbCoupe1.setSelectedIndex(_jcbCoupe1.getItemCount() / 2);
                        _jcbCoupe2.setSelectedIndex(_jcbCoupe2.getItemCount() / 2);
                    }
                    updatePanel();
                }
                else if(source == _jcbGrandeurNuage)
                {
                    final ColorRange colorRange;
                    // Picks the precomputed range that matches the chosen quantity. The final else
                    // branch serves REACTION_APPUIS_SURFACIQUES, which is the only other entry
                    // this combo offers.
                    if(_jcbGrandeurNuage.getSelectedItem2() == PhysicalQuantity.FLECHE)
                        colorRange = flecheRange;
                    else if(_jcbGrandeurNuage.getSelectedItem2() == PhysicalQuantity.MOMENT_X)
                        colorRange = momentXRange;
                    else if(_jcbGrandeurNuage.getSelectedItem2() == PhysicalQuantity.MOMENT_Y)
                        colorRange = momentYRange;
                    else if(_jcbGrandeurNuage.getSelectedItem2() == PhysicalQuantity.TASSEMENT)
                        colorRange = tassementRange;
                    else if(_jcbGrandeurNuage.getSelectedItem2() == PhysicalQuantity.REACTION)
                        colorRange = reactionRange;
                    else
                        colorRange = reactionAppuisSurfaciquesRange;
                    isovaluePanel.showIsovalues(_jcbGrandeurNuage.getSelectedItem2(), colorRange);
                    MainFrame.getMainFrame().repaint();
                }
                // Runs on every event that reaches this listener. Swing sends both a deselect
                // event and a select event for one selection change, and the state change is not
                // checked, so this code runs for both.
                tableScrollPane.revalidate();
            }
        };
        // Shared preferred size of 200 by 20 pixels for the quantity, direction and cut combos, so
        // the four combo boxes line up in the choice grid.
        final Dimension dim = new Dimension(200, 20);
        final JLabel jlGrandeur = new JLabel(Resource.getLabel("grandeur"));
        _jcbGrandeur = GUIFactory.createComboBox(new PhysicalQuantity[]
                {
                        PhysicalQuantity.FLECHE, PhysicalQuantity.MOMENT_X,
                        PhysicalQuantity.MOMENT_Y, PhysicalQuantity.TASSEMENT,
                        PhysicalQuantity.REACTION, PhysicalQuantity.REACTION_APPUIS_SURFACIQUES
                });
        _jcbGrandeur.setPreferredSize(dim);
        final JLabel jlDirection = new JLabel(Resource.getLabel("direction"));
        // The direction combo is filled from the Direction enum, so its entries show the
        // y_constant and x_constant labels returned by each constant's toString.
        _jcbDirection = GUIFactory.createComboBox(Direction.class);
        _jcbDirection.setPreferredSize(dim);
        _jlCoupe1 = new JLabel(Resource.getLabel("coupe1_a") + " Y = ");
        // Builds the initial cut list for deflection along X: one item per distinct (Y, j) pair,
        // deduplicated through CoordinateItem.equals and sorted by coordinate and then by index.
        // The result is the same list that getCoordinateItems(FLECHE, ALONG_X) produces.
        final ArrayList<CoordinateItem> coordinateMenuItems = new ArrayList<>();
        for(final FlecheValue flecheValue : decoder.getFlecheValues())
        {
            final CoordinateItem coordinateMenuItem =
                    new CoordinateItem(flecheValue.getY(), flecheValue.getJ(), "j");
            if(!coordinateMenuItems.contains(coordinateMenuItem))
                coordinateMenuItems.add(coordinateMenuItem);
        }
        base = 59;
        Collections.sort(coordinateMenuItems);
        // Both cut combos start with equal content. toArray is called once per combo, so each
        // combo gets its own array, while the CoordinateItem objects in them are shared.
        _jcbCoupe1 = GUIFactory.createComboBox(coordinateMenuItems.toArray(new CoordinateItem[coordinateMenuItems.size()]));
        _jcbCoupe1.setPreferredSize(dim);
        _jlCoupe2 = new JLabel(Resource.getLabel("coupe2_a") + " Y = ");
        _jcbCoupe2 = GUIFactory.createComboBox(coordinateMenuItems.toArray(new CoordinateItem[coordinateMenuItems.size()]));
        _jcbCoupe2.setPreferredSize(dim);
        // The cut listeners are attached only after the middle entries have been selected, so
        // those selections do not call updatePanel before _pcCourbe and the table exist.
        _jcbGrandeur.addItemListener(itemListener);
        _jcbDirection.addItemListener(itemListener);
        _jcbCoupe1.setSelectedIndex(_jcbCoupe1.getItemCount() / 2);
        _jcbCoupe2.setSelectedIndex(_jcbCoupe2.getItemCount() / 2);
        _jcbCoupe1.addItemListener(itemListener);
        _jcbCoupe2.addItemListener(itemListener);
        final JPanel jpChoix = new JPanel(new GridBagLayout());
        jpChoix.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("choix")));
        // Labels go in column 0 and combos span columns 1 to 3, one row per control, with 2-pixel
        // insets all around.
        final SmartConstraints gbc = new SmartConstraints(0, 0);
        gbc.insets = new Insets(2, 2, 2, 2);
        jpChoix.add(jlGrandeur,
                    GUIFactory.buildConstraints(gbc, 0, 0, 1, 1, GridBagConstraints.WEST));
        jpChoix.add(_jcbGrandeur,
                    GUIFactory.buildConstraints(gbc, 1, 0, 3, 1, GridBagConstraints.EAST));
        jpChoix.add(jlDirection,
                    GUIFactory.buildConstraints(gbc, 0, 1, 1, 1, GridBagConstraints.WEST));
        jpChoix.add(_jcbDirection,
                    GUIFactory.buildConstraints(gbc, 1, 1, 3, 1, GridBagConstraints.EAST));
        jpChoix.add(_jlCoupe1,
                    GUIFactory.buildConstraints(gbc, 0, 2, 1, 1, GridBagConstraints.WEST));
        jpChoix.add(_jcbCoupe1,
                    GUIFactory.buildConstraints(gbc, 1, 2, 3, 1, GridBagConstraints.EAST));
        jpChoix.add(_jlCoupe2,
                    GUIFactory.buildConstraints(gbc, 0, 3, 1, 1, GridBagConstraints.WEST));
        jpChoix.add(_jcbCoupe2,
                    GUIFactory.buildConstraints(gbc, 1, 3, 3, 1, GridBagConstraints.EAST));
        base = 62;
        // Computes the initial curve points: deflection W against X for the nodes whose Y and j
        // match the first cut, sorted by X. This is the same selection that getCurvePoints makes
        // for FLECHE along X.
        ArrayList<Point2D> points = new ArrayList<>();
        CoordinateItem selectedCoordinateItem = _jcbCoupe1.getSelectedItem2();
        for(final FlecheValue flecheValue : decoder.getFlecheValues())
            if(flecheValue.getY() == selectedCoordinateItem.getCoordinate() &&
                       flecheValue.getJ() == selectedCoordinateItem.getElementIndex())
                points.add(new Point2D.Double(flecheValue.getX(), flecheValue.getW()));
        // Sorts points by abscissa. The signum-then-cast pattern keeps abscissae that differ by
        // less than 1 from being reported as equal.
        final Comparator<Point2D> point2DComparator = new Comparator<Point2D>()
        {
            @Override
            public int compare(final Point2D o1, final Point2D o2)
            {
                return (int) Math.signum(o1.getX() - o2.getX());
            }
        };
        Collections.sort(points, point2DComparator);
        final Result2D res1 = new Result2D(Resource.getLabel("coupe_1_a") + " Y=" + _jcbCoupe1.getSelectedItem2(),
                                           points.toArray(new Point2D[points.size()]), "X (m)",
                                           Resource.getLabel("fleche") + " (m)");
        points = new ArrayList<>();
        // The second cut is read the same way, from the item currently selected in _jcbCoupe2.
        selectedCoordinateItem = _jcbCoupe2.getSelectedItem2();
        for(final FlecheValue flecheValue : decoder.getFlecheValues())
            if(flecheValue.getY() == selectedCoordinateItem.getCoordinate() &&
                       flecheValue.getJ() == selectedCoordinateItem.getElementIndex())
                points.add(new Point2D.Double(flecheValue.getX(), flecheValue.getW()));
        Collections.sort(points, point2DComparator);
        final Result2D res2 = new Result2D(Resource.getLabel("coupe_2_a") + " Y=" + _jcbCoupe2.getSelectedItem2(),
                                           points.toArray(new Point2D[points.size()]), "X (m)",
                                           Resource.getLabel("fleche") + " (m)");
        // The chart title joins the quantity and the two cut coordinates, each passed through
        // Tools.convertToPretty. The item strings may be HTML, as shown in
        // CoordinateItem.toString.
        String title = Resource.getLabel("coupe") + " / " +
                Tools.convertToPretty(_jcbGrandeur.getSelectedItem2().toString()) + " / " + "Y1=" +
                Tools.convertToPretty(_jcbCoupe1.getSelectedItem2().toString()) + " / " +
                "Y2=" + Tools.convertToPretty(_jcbCoupe2.getSelectedItem2()
                                                      .toString());
        // The abscissa runs from 0 to the mesh's total X length, and the ordinate uses getYRange
        // over all deflections. Y_NOT_NULL_POINTS_SELECTOR is the selector that updatePanelCourbe
        // keeps for deflection.
        _pcCourbe = new CurvePanel(title, res1.getUniteX(), res1.getUniteY(), new Result2D[]{res1, res2},
                                   new ChartInfo(new Range(0, automaticMesh.getTotalXLength()),
                                                 getYRange(PhysicalQuantity.FLECHE),
                                                 ChartLayout.HORIZONTAL_CHART, new Selector[]
                                   {
                                           CurvePanel.Y_NOT_NULL_POINTS_SELECTOR
                                   }));
        _pcCourbe.setMinMaxVisible(false);
        // Both series use LINE_STROKE, which is not declared in this class. updatePanelCourbe sets
        // the strokes again after each rebuild.
        _pcCourbe.setSeriesStrokes(LINE_STROKE, LINE_STROKE);

        jpTable = new JPanel(new BorderLayout());
        jpTable.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("table")));
        // The table model starts from the two middle cut items. The listeners attached at the end
        // of the constructor then push every later cut, direction and quantity change into it.
        model = new TasplaqResultTableModel(decoder, _jcbCoupe1.getSelectedItem2(), _jcbCoupe2.getSelectedItem2());
        _table = new DynamicXTable(model);
        _table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
        _table.setDefaultRenderer(String.class, new RentatixRenderer(JLabel.RIGHT));
        // When the dynamic table changes its columns, the scroll pane is revalidated so that its
        // preferred size and scroll bars follow the new width.
        _table.addColumnsUpdateListener(new ColumnsUpdateListener()
        {
            @Override
            public void columnsUpdated(final ColumnsUpdateEvent columnsUpdateEvent)
            {
                tableScrollPane.revalidate();
            }
        });
        tableScrollPane = new JScrollPane(_table);
        tableScrollPane.setPreferredSize(new Dimension(180, 600));
        tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        base = 69;
        final JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(tableScrollPane, BorderLayout.CENTER);
        // Export button row for the cuts table. setTable hands it the table and the title under
        // which it is exported.
        final ARMIEButtonsPanel exportTableButton = new ARMIEButtonsPanel(0, false, true, false, false);
        exportTableButton.setTable(_table, Resource.getLabel("table_resultats_tasplaq"));
        tablePanel.add(exportTableButton, BorderLayout.SOUTH);
        jpTable.add(tablePanel, BorderLayout.CENTER);
        // Lets the user collapse the table, including its export buttons, to give more room to the
        // curves.
        final HideComponentButton hcb =
                new HideComponentButton(tablePanel, Resource.getLabel("masquer"), Resource.getLabel("voir"));
        final JPanel jpHcbTable = new JPanel(new BorderLayout());
        jpHcbTable.add(hcb, BorderLayout.EAST);
        jpTable.add(jpHcbTable, BorderLayout.NORTH);
        _jbRetourAccueilFromCoupes =
                GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromCoupes.addActionListener(this);
        JButton printShotButton =
                new JButton(Resource.getLabel("creer_cliche_panel_graphique"), Images.PRINT_SHOT.getIcon(0.31f));
        printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
        printShotButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                // Each click adds a new print shot to the main frame's print-shot manager, built
                // from a 996 x 596 clone of the current curves.
                MainFrame.getMainFrame().getPrintShotManager().add(getCurvePrintShot());
            }
        });
        JButton exportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
        exportButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                // Passes the curve panel itself to the export wizard under the "export_courbes"
                // key.
                new TableExportWizard("export_courbes", false, _pcCourbe);
            }
        });
        JPanel tempPanel = new JPanel();
        tempPanel.add(exportButton);
        // The cuts card puts the buttons, the choice grid and the extremes box at the top, and the
        // chart with the table on its right in the centre.
        final JPanel jpCoupes = new JPanel(new BorderLayout());
        jpBouton = new JPanel(new BorderLayout());
        jpBouton.add(_jbRetourAccueilFromCoupes, BorderLayout.EAST);
        jpBouton.add(printShotButton, BorderLayout.WEST);
        jpBouton.add(tempPanel, BorderLayout.CENTER);
        final JPanel jpN = new JPanel(new BorderLayout());
        jpN.add(jpBouton, BorderLayout.NORTH);
        jpN.add(jpChoix, BorderLayout.CENTER);
        jpN.add(jpStats, BorderLayout.EAST);
        final JPanel jpC = new JPanel(new BorderLayout());
        tempPanel = new JPanel(new GridLayout(1, 1));
        tempPanel.add(_pcCourbe);
        tempPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("coupes")));
        jpC.add(tempPanel,
                BorderLayout.CENTER);
        jpC.add(jpTable, BorderLayout.EAST);
        jpCoupes.add(jpN,
                     BorderLayout.NORTH);
        jpCoupes.add(jpC,
                     BorderLayout.CENTER);
        // Integer.MAX_VALUE and MIN_VALUE stand for "no value seen yet", and zero deflections are
        // skipped. If every W is zero the range falls back to 0..1. If all nonzero values equal
        // 0.004, the range becomes 0.004..1.004, so ColorRange never gets an empty range in these
        // cases.
        double min = Integer.MAX_VALUE;
        double max = Integer.MIN_VALUE;
        for (final FlecheValue value : decoder.getFlecheValues())
        {
            if(value.getW() == 0)
                continue;
            if(value.getW() < min)
                min = value.getW();
            if(value.getW() > max)
                max = value.getW();
        }
        if(min == Integer.MAX_VALUE)
            min = 0;
        if(max == Integer.MIN_VALUE)
            max = 1;
        if(min == max)
            max += 1;
        flecheRange = new ColorRange(min, max);
        // Same scheme for Mx: zeros are skipped, the sentinels fall back to 0 and 1, and equal
        // bounds are widened by 1.
        min = Integer.MAX_VALUE;
        max = Integer.MIN_VALUE;
        for (final MomentValue value : decoder.getMomentValues())
        {
            if(value.getMx() == 0)
                continue;
            if(value.getMx() < min)
                min = value.getMx();
            if(value.getMx() > max)
                max = value.getMx();
        }
        if(min == Integer.MAX_VALUE)
            min = 0;
        if(max == Integer.MIN_VALUE)
            max = 1;
        if(min == max)
            max += 1;
        momentXRange = new ColorRange(min, max);
        // Same scheme for My, computed over the same moment list as Mx.
        min = Integer.MAX_VALUE;
        max = Integer.MIN_VALUE;
        for (final MomentValue value : decoder.getMomentValues())
        {
            if(value.getMy() == 0)
                continue;
            if(value.getMy() < min)
                min = value.getMy();
            if(value.getMy() > max)
                max = value.getMy();
        }
        if(min == Integer.MAX_VALUE)
            min = 0;
        if(max == Integer.MIN_VALUE)
            max = 1;
        if(min == max)
            max += 1;
        momentYRange = new ColorRange(min, max);
        // Unlike the other quantities, settlement keeps its zero values. A plate with some zero
        // settlements therefore gets 0 inside its colour range.
        min = Integer.MAX_VALUE;
        max = Integer.MIN_VALUE;
        for (final TassementReactionValue value : decoder.getTassementReactionValues())
        {
            if(value.getS() < min)
                min = value.getS();
            if(value.getS() > max)
                max = value.getS();
        }
        if(min == Integer.MAX_VALUE)
            min = 0;
        if(max == Integer.MIN_VALUE)
            max = 1;
        if(min == max)
            max += 1;
        tassementRange = new ColorRange(min, max);
        // Soil reaction range, which skips zero reactions and applies the same fallbacks of 0 and
        // 1 and the +1 widening.
        min = Integer.MAX_VALUE;
        max = Integer.MIN_VALUE;
        for (final TassementReactionValue value : decoder.getTassementReactionValues())
        {
            if(value.getR() == 0)
                continue;
            if(value.getR() < min)
                min = value.getR();
            if(value.getR() > max)
                max = value.getR();
        }
        if(min == Integer.MAX_VALUE)
            min = 0;
        if(max == Integer.MIN_VALUE)
            max = 1;
        if(min == max)
            max += 1;
        reactionRange = new ColorRange(min, max);
        // Surface-support reaction range, read through getRas from the deflection list with zero
        // values skipped.
        min = Integer.MAX_VALUE;
        max = Integer.MIN_VALUE;
        for (final FlecheValue value : decoder.getFlecheValues())
        {
            if(value.getRas() == 0)
                continue;
            if(value.getRas() < min)
                min = value.getRas();
            if(value.getRas() > max)
                max = value.getRas();
        }
        if(min == Integer.MAX_VALUE)
            min = 0;
        if(max == Integer.MIN_VALUE)
            max = 1;
        if(min == max)
            max += 1;
        reactionAppuisSurfaciquesRange = new ColorRange(min, max);

        // The isovalue panel receives all six ranges up front. The prepareIsovalues calls below
        // then give it one value container per quantity, keyed by PhysicalQuantity.
        isovaluePanel = new TasplaqIsovaluePanel(flecheRange, momentXRange, momentYRange, tassementRange,
                                                 reactionRange, reactionAppuisSurfaciquesRange);
        // Each quantity gets its own container filled with the decoder's graphical values at (X,
        // Y). W and S are divided by 1000 before being stored with unit "m", and the other
        // quantities are stored as read.
        DefaultIsovalueResultContainer resultContainer =
                new DefaultIsovalueResultContainer(Result3D.FLECHE, "m");
        for (final GraphicalValue graphicalValue : decoder.getGraphicalValues())
            resultContainer.addValue(graphicalValue.getX(), graphicalValue.getY(), graphicalValue.getW() / 1000);
        isovaluePanel.prepareIsovalues(PhysicalQuantity.FLECHE, resultContainer);
        resultContainer = new DefaultIsovalueResultContainer(Result3D.MOMENTS_MX, "kN.m/ml");
        for (final GraphicalValue graphicalValue : decoder.getGraphicalValues())
            resultContainer.addValue(graphicalValue.getX(), graphicalValue.getY(), graphicalValue.getMx());
        isovaluePanel.prepareIsovalues(PhysicalQuantity.MOMENT_X, resultContainer);
        resultContainer = new DefaultIsovalueResultContainer(Result3D.MOMENTS_MY, "kN.m/ml");
        for (final GraphicalValue graphicalValue : decoder.getGraphicalValues())
            resultContainer.addValue(graphicalValue.getX(), graphicalValue.getY(), graphicalValue.getMy());
        isovaluePanel.prepareIsovalues(PhysicalQuantity.MOMENT_Y, resultContainer);
        resultContainer = new DefaultIsovalueResultContainer(Result3D.TASSEMENTS, "m");
        for (final GraphicalValue graphicalValue : decoder.getGraphicalValues())
            resultContainer.addValue(graphicalValue.getX(), graphicalValue.getY(), graphicalValue.getS() / 1000);
        isovaluePanel.prepareIsovalues(PhysicalQuantity.TASSEMENT, resultContainer);
        resultContainer = new DefaultIsovalueResultContainer(Result3D.REACTIONS_SOL, "kPa");
        for (final GraphicalValue graphicalValue : decoder.getGraphicalValues())
            resultContainer.addValue(graphicalValue.getX(), graphicalValue.getY(), graphicalValue.getR());
        isovaluePanel.prepareIsovalues(PhysicalQuantity.REACTION, resultContainer);
        resultContainer = new DefaultIsovalueResultContainer(Result3D.REACTION_APPUIS_SURFACIQUES, "kPa");
        for (final GraphicalValue graphicalValue : decoder.getGraphicalValues())
            resultContainer.addValue(graphicalValue.getX(), graphicalValue.getY(), graphicalValue.getRas());
        // This is the only call that passes the extra true argument to prepareIsovalues.
        isovaluePanel.prepareIsovalues(PhysicalQuantity.REACTION_APPUIS_SURFACIQUES, resultContainer, true);

        // Isovalue quantity combo with the same six entries. Its changes go through the shared
        // listener, which maps each quantity to its precomputed colour range.
        _jcbGrandeurNuage = GUIFactory.createComboBox(new PhysicalQuantity[]
                {
                        PhysicalQuantity.FLECHE, PhysicalQuantity.MOMENT_X,
                        PhysicalQuantity.MOMENT_Y, PhysicalQuantity.TASSEMENT,
                        PhysicalQuantity.REACTION, PhysicalQuantity.REACTION_APPUIS_SURFACIQUES
                });
        _jcbGrandeurNuage.addItemListener(itemListener);
        tempPanel = new JPanel();
        tempPanel.add(new JLabel(Resource.getLabel("grandeur")));
        tempPanel.add(_jcbGrandeurNuage);
        tempPanel.add(Box.createHorizontalStrut(10));
        final JButton customizeColorsButton = new JButton(Resource.getLabel("modifier_couleurs") + "...");
        customizeColorsButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                // The dialog edits the range of the quantity currently shown. The chosen bounds go
                // only to showIsovalues and the stored range fields keep their values, so picking
                // the quantity again in the combo brings back the computed range.
                final ColorRangeCustomizer customizer =
                        new ColorRangeCustomizer<>(MainFrame.getMainFrame(), isovaluePanel,
                                                   _jcbGrandeurNuage.getSelectedItem2());
                if(customizer.isValidated())
                {
                    isovaluePanel.showIsovalues(_jcbGrandeurNuage.getSelectedItem2(),
                                                new ColorRange(customizer.getLowerBound(),
                                                               customizer.getUpperBound()));
                    MainFrame.getMainFrame().repaint();
                }
            }
        });
        tempPanel.add(customizeColorsButton);
        _jbRetourAccueilFromNuage =
                GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromNuage.addActionListener(this);
        printShotButton =
                new JButton(Resource.getLabel("creer_cliche_panel_graphique"), Images.PRINT_SHOT.getIcon(0.31f));
        printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
        printShotButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                MainFrame.getMainFrame().getPrintShotManager().add(getIsovaluesPrintShot());
            }
        });
        exportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_nuage");
        exportButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                // killMouse is called on the isovalue panel before it is handed to the export
                // wizard.
                isovaluePanel.killMouse();
                new TableExportWizard("export_isovaleurs", false, isovaluePanel);
            }
        });
        tempPanel.add(Box.createHorizontalStrut(100));
        tempPanel.add(exportButton);

        final JPanel jpControles = new JPanel(new BorderLayout());
        jpControles.add(printShotButton, BorderLayout.WEST);
        jpControles.add(tempPanel, BorderLayout.CENTER);
        jpControles.add(_jbRetourAccueilFromNuage, BorderLayout.EAST);
        final JPanel jpNuages2D = new JPanel(new BorderLayout());
        jpNuages2D.add(isovaluePanel, BorderLayout.CENTER);
        jpNuages2D.add(jpControles, BorderLayout.NORTH);

        // The progress percentage reaches 72 before the 3D controls are built.
        base = 72;
        _jbRetourAccueilFrom3d =
                GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFrom3d.addActionListener(this);
        _jcbGrandeur3D = GUIFactory.createComboBox(new PhysicalQuantity[]
                {
                        PhysicalQuantity.FLECHE, PhysicalQuantity.MOMENT_X,
                        PhysicalQuantity.MOMENT_Y, PhysicalQuantity.TASSEMENT,
                        PhysicalQuantity.REACTION, PhysicalQuantity.REACTION_APPUIS_SURFACIQUES
                });
        _jcbGrandeur3D.setPreferredSize(dim);
        tempPanel = new JPanel();
        tempPanel.add(new JLabel(Resource.getLabel("grandeur")));
        tempPanel.add(_jcbGrandeur3D);
        printShotButton =
                new JButton(Resource.getLabel("creer_cliche_panel_graphique"), Images.PRINT_SHOT.getIcon(0.31f));
        printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
        printShotButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                MainFrame.getMainFrame().getPrintShotManager().add(get3DPrintShot());
            }
        });
        exportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_graphique");
        exportButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                isovaluePanel.killMouse();
                // The offscreen image of the Tasplaq3DPanel currently in jpPanelPlaque3D is
                // wrapped in ImageLure, so the export wizard receives it as a component like the
                // other exports.
                new TableExportWizard("export_graphique", false,
                                      new ImageLure(get3DPanel().getOffscreenImage()));
            }
        });
        tempPanel.add(Box.createHorizontalStrut(100));
        tempPanel.add(exportButton);
        final JPanel jpControles3D = new JPanel(new BorderLayout());
        jpControles3D.add(printShotButton,
                          BorderLayout.WEST);
        jpControles3D.add(tempPanel,
                          BorderLayout.CENTER);
        jpControles3D.add(_jbRetourAccueilFrom3d,
                          BorderLayout.EAST);
        // The 3D card starts with only its controls. A Tasplaq3DPanel is added when the 3D button
        // is pressed and removed when the user returns home from it.
        jpPanelPlaque3D = new JPanel(new BorderLayout());
        jpPanelPlaque3D.add(jpControles3D, BorderLayout.NORTH);
        // All six sub-panels share one CardLayout. The cards are switched only by CardLayout.show
        // calls made from the constructor and from actionPerformed.
        setLayout(new CardLayout());
        add(jpAccueil, _ACCUEIL);
        add(jpCoupes, _COUPES);
        add(jpBruts, _BRUTS);
        add(jpTableaux, _EXPORTER);
        add(jpNuages2D, _ISOVALUES);
        add(jpPanelPlaque3D, _GRAPH3D);
        ((CardLayout) getLayout()).show(this, "_ACCUEIL");
        final ArrayList<Point2D> points1 = new ArrayList<>();
        final ArrayList<Point2D> points2 = new ArrayList<>();
        final CoordinateItem coordinate1 = _jcbCoupe1.getSelectedItem2();
        final CoordinateItem coordinate2 = _jcbCoupe2.getSelectedItem2();
        for(final FlecheValue flecheValue : decoder.getFlecheValues())
            if(flecheValue.getY() == coordinate1.getCoordinate() && flecheValue.getJ() == coordinate1.getElementIndex())
                points1.add(new Point2D.Double(flecheValue.getX(), flecheValue.getW()));
        Collections.sort(points1, point2DComparator);
        for(final FlecheValue flecheValue : decoder.getFlecheValues())
            if(flecheValue.getY() == coordinate2.getCoordinate() && flecheValue.getJ() == coordinate2.getElementIndex())
                points2.add(new Point2D.Double(flecheValue.getX(), flecheValue.getW()));
        Collections.sort(points2, point2DComparator);
        // First full redraw, made once the curve panel, the cut labels and the table all exist.
        updatePanel();
        // These listeners are attached after the shared one. JComboBox notifies the last-added
        // listener first, so on a change the table model is updated before the shared listener
        // redraws the curves.
        _jcbCoupe1.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(final ItemEvent e)
            {
                model.setCoordinate1(_jcbCoupe1.getSelectedItem2());
            }
        });
        _jcbCoupe2.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(final ItemEvent e)
            {
                model.setCoordinate2(_jcbCoupe2.getSelectedItem2());
            }
        });
        _jcbDirection.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(final ItemEvent e)
            {
                model.setDirection(_jcbDirection.getSelectedItem2());
            }
        });
        _jcbGrandeur.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(final ItemEvent e)
            {
                model.setPhysicalQuantity(_jcbGrandeur.getSelectedItem2());
            }
        });
        // Pushes each newly chosen 3D quantity to the 3D panel currently in jpPanelPlaque3D and
        // rebuilds its scene.
        _jcbGrandeur3D.addItemListener(new ItemListener()
        {
            @Override
            public synchronized void itemStateChanged(final ItemEvent e)
            {
                final Tasplaq3DPanel panel = get3DPanel();
                panel.setPhysicalQuantity(_jcbGrandeur3D.getSelectedItem2());
                panel.updateScene();
            }
        });
        // The silent selection of index 1 followed by a normal selection of index 0 turns the
        // second call into a real change. Every direction listener then runs: the cut lists are
        // rebuilt, the middle cuts are selected, the table model receives the direction and the
        // curves are redrawn.
        _jcbDirection.setSelectedIndexWithoutNotifyingItemListeners(1);
        _jcbDirection.setSelectedIndex(0);
        // The glass message now shows 99%, and from here on isAlive reports false to the progress
        // task.
        base = 99;
        alive = false;
    }

    public TasplaqIsovaluePanel getIsovaluePanel()
    {
        return isovaluePanel;
    }

    /**
     * Renvoie le panneau 3D.
     *
     * @return L'instance de <code>Tasplaq3DPanel</code> actuellement affich?e
     * par cette interface graphique, ou <code>null</code> s'il n'y en a pas.
     * @see com.rentatix.gui.resultpanel.Tasplaq3DPanel
     */
    private Tasplaq3DPanel get3DPanel()
    {
        // Returns the first Tasplaq3DPanel among the children of the 3D card. The card holds one
        // only between the 3D button and the return-home action.
        for(final Component component : jpPanelPlaque3D.getComponents())
            if(component instanceof Tasplaq3DPanel)
                return (Tasplaq3DPanel) component;
        return null;
    }

    /**
     * Renvoie un tableau de repr?sentations graphiques 2D des r?sultats de cette
     * ?tude.
     *
     * @param resultType Le format suppos? des donn?es retourn?es par cette
     *                   m?thode.
     * @return Un tableau de BufferedImage contenant les images des r?sultats.
     * @see com.rentatix.gui.resultpanel.ResultPanel.ResultType
     */
    @Override
    public BufferedImage[] getCurveImages(final ResultType resultType)
    {
        // Only the curve and isovalue result types are supported. Each one renders a clone at 996
        // x 596 onto a white background so the on-screen panel keeps its own size; any other type
        // throws IllegalArgumentException.
        if(resultType == ResultType.TASPLAQ_COURBES)
        {
            final CurvePanel clone = _pcCourbe.getClone();
            clone.setChartSize(new Dimension(996, 596));
            final BufferedImage image = new BufferedImage(996, 596, BufferedImage.TYPE_4BYTE_ABGR_PRE);
            final Graphics2D g2d = image.createGraphics();
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
            // The white fill comes first because the image type has an alpha channel, so any area
            // the clone does not paint stays white instead of transparent.
            clone.paint(g2d);
            g2d.dispose();
            return new BufferedImage[]{image};
        }
        else if(resultType == ResultType.TASPLAQ_ISOVALUES)
        {
            // The isovalue clone is created directly at the target size and painted without
            // waiting. getIsovaluesPrintShot uses showIsovaluesAndWait instead.
            final TasplaqIsovaluePanel clone = isovaluePanel.getClone(996, 596);
            final BufferedImage image = new BufferedImage(996, 596, BufferedImage.TYPE_4BYTE_ABGR_PRE);
            final Graphics2D g2d = image.createGraphics();
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
            clone.paint(g2d);
            g2d.dispose();
            return new BufferedImage[]{image};
        }
        else
            throw new IllegalArgumentException("Bad ResultType argument.");
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        final Object source = e.getSource();
        // Any of the five return buttons brings back the home card, after which the main frame's
        // graphics are refreshed.
        if(source == _jbRetourAccueilFromBruts || source == _jbRetourAccueilFrom3d ||
                   source == _jbRetourAccueilFromCoupes || source == _jbRetourAccueilFromTableaux ||
                   source == _jbRetourAccueilFromNuage)
        {
            ((CardLayout) getLayout()).show(this, _ACCUEIL);
            MainFrame.getMainFrame().updateGraphics();
            // Leaving the 3D card removes its panel and calls clean on it, so the next visit
            // builds a fresh Tasplaq3DPanel from the decoder.
            if(source == _jbRetourAccueilFrom3d)
            {
                final Tasplaq3DPanel panel = get3DPanel();
                jpPanelPlaque3D.remove(panel);
                panel.clean();
            }
        }
        else if(source == _jbResultatsBruts)
            ((CardLayout) getLayout()).show(this, _BRUTS);
        else if(source == _jbExporter)
            ((CardLayout) getLayout()).show(this, _EXPORTER);
        else if(source == _jbCoupes)
            ((CardLayout) getLayout()).show(this, _COUPES);
        else if(source == _jbNuages2D)
        {
            // The card switch for the isovalue maps is wrapped in Timer.start and Timer.stop with
            // the "show" label.
            Timer.start();
            ((CardLayout) getLayout()).show(this, _ISOVALUES);
            Timer.stop("show");
        }
        else if(source == _jbGraphiques3D)
        {
            // The glass message is set first and the 3D panel is built in a later event, so Swing
            // can paint the message before the construction runs. Any Throwable from the
            // construction is logged with the main frame rather than propagated.
            MainFrame.getMainFrame()
                    .setGlassInfo(Resource.getLabel("creation_graphique_3d") + "...", Integer.MIN_VALUE);
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        jpPanelPlaque3D.add(new Tasplaq3DPanel(decoder), BorderLayout.CENTER);
                        jpPanelPlaque3D.revalidate();
                        ((CardLayout) getLayout()).show(TasplaqResultPanel.this, _GRAPH3D);
                        MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
                    }
                    catch (final Throwable t)
                    {
                        Common.getLogger().error(t, MainFrame.getMainFrame());
                    }
                }
            });
        }
        else if(source == _jbDeshomogeneisation)
        {
            // The deshomogenisation wizard receives the integration points (x, y, Mx, My, h, EI,
            // nu) that the decoder read from the file.
            final ArrayList<Double[]> integration = new ArrayList<Double[]>();
            for (final TasplaqSCIDecoder2.MomentValue value : decoder.getMomentValues())
            {
                integration.add(new Double[] { value.getX(), value.getY(), value.getMx(), value.getMy(),
                        value.getH(), value.getEi(), value.getNu() });
            }
            new DeshomogenizationWizard(integration);
        }
        else if(source == _jbRetourDonnees)
        {
            // The isovalue scheduler is stopped before the results are left. The data panel with
            // code 20 then replaces this panel on whichever side of the main frame currently holds
            // it.
            isovaluePanel.stopIsovalueScheduler();
            if(MainFrame.getMainFrame().isADroite(this))
                MainFrame.getMainFrame().changePanelDroit(20);
            else
                MainFrame.getMainFrame().changePanelGauche(20);
        }
    }

    /**
     * Met ? jour le panneau contenant les courbes pour qu'il tienne compte de la nouvelle configuration.
     */
    private void updatePanel()
    {
        // An ALONG_X cut is taken at a fixed Y, so the labels read "Y ="; for the other direction
        // they read "X =".
        if(_jcbDirection.getSelectedItem2() == Direction.ALONG_X)
        {
            _jlCoupe1.setText(Resource.getLabel("coupe1_a") + " Y = ");
            _jlCoupe2.setText(Resource.getLabel("coupe2_a") + " Y = ");
        }
        else
        {
            _jlCoupe1.setText(Resource.getLabel("coupe1_a") + " X = ");
            _jlCoupe2.setText(Resource.getLabel("coupe2_a") + " X = ");
        }
        updatePanelCourbe(_pcCourbe, _jcbGrandeur.getSelectedItem2(), _jcbDirection.getSelectedItem2(),
                          _jcbCoupe1.getSelectedItem2(), _jcbCoupe2.getSelectedItem2());
        repaint();
    }

    private void updatePanelCourbe(final CurvePanel panelCourbe, final PhysicalQuantity physicalQuantity,
                                   final Direction direction, final CoordinateItem coordinate1,
                                   final CoordinateItem coordinate2)
    {
        // The mesh is regenerated on every call only to read the plate's total X or Y length,
        // which bounds the abscissa for the chosen direction.
        final Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh) Tasplaq.MODULE.generateAutomaticMesh();
        final String axis = direction == Direction.ALONG_X ? "X (m)" : "Y (m)";
        String unite = "";
        // The ordinate label follows the quantity with its unit. A quantity outside the six leaves
        // the label empty.
        if(physicalQuantity == PhysicalQuantity.FLECHE)
            unite = Resource.getLabel("fleche") + " (m)";
        if(physicalQuantity == PhysicalQuantity.MOMENT_X)
            unite = Tools.convertToPretty(Resource.getLabel("moments_mx")) + " (kN.m/ml)";
        if(physicalQuantity == PhysicalQuantity.MOMENT_Y)
            unite = Tools.convertToPretty(Resource.getLabel("moments_my")) + " (kN.m/ml)";
        if(physicalQuantity == PhysicalQuantity.TASSEMENT)
            unite = Resource.getLabel("tassements") + " (m)";
        if(physicalQuantity == PhysicalQuantity.REACTION)
            unite = Resource.getLabel("reactions_sol") + " (kPa)";
        if(physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES)
            unite = Resource.getLabel("reaction_appuis_surfaciques") + " (kPa)";
        // Each cut's points come from getCurvePoints with the same quantity and direction, so both
        // series share one axis and one unit.
        final Point2D[] points1 = getCurvePoints(physicalQuantity, direction, coordinate1);
        final Point2D[] points2 = getCurvePoints(physicalQuantity, direction, coordinate2);
        final Result2D res1 =
                new Result2D(Resource.getLabel("coupe_1_a") + " " + (direction == Direction.ALONG_X ? "Y=" : "X=") +
                                     coordinate1, points1, axis, unite);
        final Result2D res2 =
                new Result2D(Resource.getLabel("coupe_2_a") + " " + (direction == Direction.ALONG_X ? "Y=" : "X=") +
                                     coordinate2, points2, axis, unite);
        // Deflection and settlement curves use Y_NOT_NULL_POINTS_SELECTOR, while moments and both
        // reactions use ALL_POINTS_SELECTOR and keep every point.
        Selector<Point2D> pointSelector = CurvePanel.Y_NOT_NULL_POINTS_SELECTOR;
        if(physicalQuantity == PhysicalQuantity.REACTION ||
                   physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES ||
                   physicalQuantity == PhysicalQuantity.MOMENT_X || physicalQuantity == PhysicalQuantity.MOMENT_Y)
            pointSelector = CurvePanel.ALL_POINTS_SELECTOR;
        String title = Resource.getLabel("coupe") + " / " + Tools.convertToPretty(physicalQuantity.toString()) + " / ";
        if(direction == Direction.ALONG_X)
            title += "Y1=" + Tools.convertToPretty(coordinate1.toString()) + " / " +
                    "Y2=" + Tools.convertToPretty(coordinate2.toString());
        else
            title += "X1=" + Tools.convertToPretty(coordinate1.toString()) + " / " +
                    "X2=" + Tools.convertToPretty(coordinate2.toString());
        // The chart's ordinate range comes from getYRange over the whole decoder list for the
        // quantity, not just the two cuts, so both curves are drawn on the plate-wide scale.
        panelCourbe.setChart(title, new Result2D[]{res1, res2},
                             new ChartInfo(new Range(0, direction == Direction.ALONG_X ? automaticMesh
                                     .getTotalXLength() : automaticMesh.getTotalYLength()), getYRange(physicalQuantity),
                                           ChartLayout.HORIZONTAL_CHART, new Selector[]
                             {
                                     pointSelector
                             }));
        panelCourbe.setSeriesStrokes(LINE_STROKE, LINE_STROKE);
    }

    private Range getYRange(final PhysicalQuantity physicalQuantity)
    {
        // Scans the decoder list for the quantity, keeping zero values, unlike the colour ranges.
        // It returns null when no value was read or when all values are equal; a quantity that is
        // zero everywhere gives min = max = 0 and therefore null.
        double min = 1e303;
        double max = -1e303;
        if(physicalQuantity == PhysicalQuantity.FLECHE)
        {
            for(final FlecheValue flecheValue : decoder.getFlecheValues())
            {
                if(flecheValue.getW() < min)
                    min = flecheValue.getW();
                if(flecheValue.getW() > max)
                    max = flecheValue.getW();
            }
        }
        if(physicalQuantity == PhysicalQuantity.TASSEMENT)
            for(final TassementReactionValue tassementReactionValue : decoder.getTassementReactionValues())
            {
                if(tassementReactionValue.getS() < min)
                    min = tassementReactionValue.getS();
                if(tassementReactionValue.getS() > max)
                    max = tassementReactionValue.getS();
            }
        if(physicalQuantity == PhysicalQuantity.REACTION)
        {
            for(final TassementReactionValue tassementReactionValue : decoder.getTassementReactionValues())
            {
                if(tassementReactionValue.getR() < min)
                    min = tassementReactionValue.getR();
                if(tassementReactionValue.getR() > max)
                    max = tassementReactionValue.getR();
            }
        }
        if(physicalQuantity == PhysicalQuantity.MOMENT_X)
            for(final MomentValue momentValue : decoder.getMomentValues())
            {
                if(momentValue.getMx() < min)
                    min = momentValue.getMx();
                if(momentValue.getMx() > max)
                    max = momentValue.getMx();
            }
        if(physicalQuantity == PhysicalQuantity.MOMENT_Y)
            for(final MomentValue momentValue : decoder.getMomentValues())
            {
                if(momentValue.getMy() < min)
                    min = momentValue.getMy();
                if(momentValue.getMy() > max)
                    max = momentValue.getMy();
            }
        if(physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES)
            for(final FlecheValue flecheValue : decoder.getFlecheValues())
            {
                if(flecheValue.getRas() < min)
                    min = flecheValue.getRas();
                if(flecheValue.getRas() > max)
                    max = flecheValue.getRas();
            }
        // The sentinel checks catch lists that are empty or quantities outside the six, and min <
        // max rejects a flat result such as every value being 0.
        if(min != 1e303 && max != -1e303 && min < max)
            return new Range(min, max);
        return null;
    }

    /**
     * Renvoie un tableau des <code>Point2D</code> (x;y) utilis?s pour
     * repr?senter la courbe stipul?e par le code.
     *
     * @param physicalQuantity La grandeur physique dont il faut calculer les valeurs en ordonn?.
     * @param direction        La direction selon laquelle est faite la coupe.
     * @param coordinate       La coordonn?e ? laquelle est faite la coupe.
     * @return Une s?rie de point d?crivant la courbe.
     */
    public Point2D[] getCurvePoints(final PhysicalQuantity physicalQuantity, final Direction direction,
                                    final CoordinateItem coordinate)
    {
        final ArrayList<Point2D> points = new ArrayList<>();
        // Sorts by abscissa, with signum applied before the cast so that differences smaller than
        // 1 still order correctly.
        final Comparator<Point2D> point2DComparator = new Comparator<Point2D>()
        {
            @Override
            public int compare(final Point2D o1, final Point2D o2)
            {
                return (int) Math.signum(o1.getX() - o2.getX());
            }
        };
        // An ALONG_X cut keeps the values at the chosen Y and plots them against X; the other
        // direction keeps a fixed X and plots against Y. Only deflection also matches the element
        // index (j or i), while the other quantities keep every point at that coordinate.
        if(direction == Direction.ALONG_X)
        {
            if(physicalQuantity == PhysicalQuantity.FLECHE)
            {
                // The == comparisons on double match when the item was built by getCoordinateItems
                // from the same decoder list, because both values are then the same number read
                // from the decoder.
                for(final FlecheValue flecheValue : decoder.getFlecheValues())
                    if(flecheValue.getY() == coordinate.getCoordinate() &&
                               flecheValue.getJ() == coordinate.getElementIndex())
                        points.add(new Point2D.Double(flecheValue.getX(), flecheValue.getW()));
                Collections.sort(points, point2DComparator);
            }
            if(physicalQuantity == PhysicalQuantity.TASSEMENT)
            {
                for(final TassementReactionValue tassementReactionValue : decoder.getTassementReactionValues())
                    if(tassementReactionValue.getY() == coordinate.getCoordinate())
                        points.add(new Point2D.Double(tassementReactionValue.getX(), tassementReactionValue.getS()));
                Collections.sort(points, point2DComparator);
            }
            if(physicalQuantity == PhysicalQuantity.REACTION)
            {
                for(final TassementReactionValue tassementReactionValue : decoder.getTassementReactionValues())
                    if(tassementReactionValue.getY() == coordinate.getCoordinate())
                        points.add(new Point2D.Double(tassementReactionValue.getX(), tassementReactionValue.getR()));
                Collections.sort(points, point2DComparator);
            }
            if(physicalQuantity == PhysicalQuantity.MOMENT_X)
            {
                for(final MomentValue momentValue : decoder.getMomentValues())
                    if(momentValue.getY() == coordinate.getCoordinate())
                        points.add(new Point2D.Double(momentValue.getX(), momentValue.getMx()));
                Collections.sort(points, point2DComparator);
            }
            if(physicalQuantity == PhysicalQuantity.MOMENT_Y)
            {
                for(final MomentValue momentValue : decoder.getMomentValues())
                    if(momentValue.getY() == coordinate.getCoordinate())
                        points.add(new Point2D.Double(momentValue.getX(), momentValue.getMy()));
                Collections.sort(points, point2DComparator);
            }
            if(physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES)
            {
                for(final FlecheValue flecheValue : decoder.getFlecheValues())
                    if(flecheValue.getY() == coordinate.getCoordinate())
                        points.add(new Point2D.Double(flecheValue.getX(), flecheValue.getRas()));
                Collections.sort(points, point2DComparator);
            }
        }
        else
        {
            if(physicalQuantity == PhysicalQuantity.FLECHE)
            {
                for(final FlecheValue flecheValue : decoder.getFlecheValues())
                    if(flecheValue.getX() == coordinate.getCoordinate() &&
                               flecheValue.getI() == coordinate.getElementIndex())
                        points.add(new Point2D.Double(flecheValue.getY(), flecheValue.getW()));
                Collections.sort(points, point2DComparator);
            }
            if(physicalQuantity == PhysicalQuantity.TASSEMENT)
            {
                for(final TassementReactionValue tassementReactionValue : decoder.getTassementReactionValues())
                    if(tassementReactionValue.getX() == coordinate.getCoordinate())
                        points.add(new Point2D.Double(tassementReactionValue.getY(), tassementReactionValue.getS()));
                Collections.sort(points, point2DComparator);
            }
            if(physicalQuantity == PhysicalQuantity.REACTION)
            {
                for(final TassementReactionValue tassementReactionValue : decoder.getTassementReactionValues())
                    if(tassementReactionValue.getX() == coordinate.getCoordinate())
                        points.add(new Point2D.Double(tassementReactionValue.getY(), tassementReactionValue.getR()));
                Collections.sort(points, point2DComparator);
            }
            if(physicalQuantity == PhysicalQuantity.MOMENT_X)
            {
                for(final MomentValue momentValue : decoder.getMomentValues())
                    if(momentValue.getX() == coordinate.getCoordinate())
                        points.add(new Point2D.Double(momentValue.getY(), momentValue.getMx()));
                Collections.sort(points, point2DComparator);
            }
            if(physicalQuantity == PhysicalQuantity.MOMENT_Y)
            {
                for(final MomentValue momentValue : decoder.getMomentValues())
                    if(momentValue.getX() == coordinate.getCoordinate())
                        points.add(new Point2D.Double(momentValue.getY(), momentValue.getMy()));
                Collections.sort(points, point2DComparator);
            }
            if(physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES)
            {
                for(final FlecheValue flecheValue : decoder.getFlecheValues())
                    if(flecheValue.getX() == coordinate.getCoordinate())
                        points.add(new Point2D.Double(flecheValue.getY(), flecheValue.getRas()));
                Collections.sort(points, point2DComparator);
            }
        }
        // Returns an empty array when no value matches the coordinate, or when the quantity is not
        // one of the six handled above.
        return points.toArray(new Point2D[points.size()]);
    }

    /**
     * Renvoie un tableau de CoordinateItem contenant toutes les valeurs
     * d'ordonn?es.
     *
     * @param physicalQuantity La grandeur physique recherch?e.
     * @param direction        La direction de la coupe.
     * @return Un tableau des coordonn?es auxquelles il est possible de
     * visualiser un graphique.
     */
    public CoordinateItem[] getCoordinateItems(final PhysicalQuantity physicalQuantity, final Direction direction)
    {
        // Builds the selectable cut positions for a quantity and direction: one CoordinateItem per
        // distinct (coordinate, index) pair, deduplicated through equals with a linear contains
        // scan, then sorted by coordinate and index.
        final ArrayList<CoordinateItem> coordinateMenuItems = new ArrayList<>();
        if(direction == Direction.ALONG_X)
        {
            // Deflection and surface-support reaction share the deflection list. Along X the items
            // hold Y with index j, and along Y they hold X with index i.
            if(physicalQuantity == PhysicalQuantity.FLECHE || physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES)
                for(final FlecheValue flecheValue : decoder.getFlecheValues())
                {
                    final CoordinateItem coordinateMenuItem =
                            new CoordinateItem(flecheValue.getY(), flecheValue.getJ(), "j");
                    if(!coordinateMenuItems.contains(coordinateMenuItem))
                        coordinateMenuItems.add(coordinateMenuItem);
                }
            if(physicalQuantity == PhysicalQuantity.TASSEMENT || physicalQuantity == PhysicalQuantity.REACTION)
                for(final TassementReactionValue tassementReactionValue : decoder.getTassementReactionValues())
                {
                    final CoordinateItem coordinateMenuItem =
                            new CoordinateItem(tassementReactionValue.getY(), tassementReactionValue.getJ(), "j");
                    if(!coordinateMenuItems.contains(coordinateMenuItem))
                        coordinateMenuItems.add(coordinateMenuItem);
                }
            if(physicalQuantity == PhysicalQuantity.MOMENT_X || physicalQuantity == PhysicalQuantity.MOMENT_Y)
                for(final MomentValue momentValue : decoder.getMomentValues())
                {
                    final CoordinateItem coordinateMenuItem =
                            new CoordinateItem(momentValue.getY(), momentValue.getJ(), "j");
                    if(!coordinateMenuItems.contains(coordinateMenuItem))
                        coordinateMenuItems.add(coordinateMenuItem);
                }
        }
        else
        {
            if(physicalQuantity == PhysicalQuantity.FLECHE || physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES)
                for(final FlecheValue flecheValue : decoder.getFlecheValues())
                {
                    final CoordinateItem coordinateMenuItem =
                            new CoordinateItem(flecheValue.getX(), flecheValue.getI(), "i");
                    if(!coordinateMenuItems.contains(coordinateMenuItem))
                        coordinateMenuItems.add(coordinateMenuItem);
                }
            if(physicalQuantity == PhysicalQuantity.TASSEMENT || physicalQuantity == PhysicalQuantity.REACTION)
                for(final TassementReactionValue tassementReactionValue : decoder.getTassementReactionValues())
                {
                    final CoordinateItem coordinateMenuItem =
                            new CoordinateItem(tassementReactionValue.getX(), tassementReactionValue.getI(), "i");
                    if(!coordinateMenuItems.contains(coordinateMenuItem))
                        coordinateMenuItems.add(coordinateMenuItem);
                }
            if(physicalQuantity == PhysicalQuantity.MOMENT_X || physicalQuantity == PhysicalQuantity.MOMENT_Y)
                for(final MomentValue momentValue : decoder.getMomentValues())
                {
                    final CoordinateItem coordinateMenuItem =
                            new CoordinateItem(momentValue.getX(), momentValue.getI(), "i");
                    if(!coordinateMenuItems.contains(coordinateMenuItem))
                        coordinateMenuItems.add(coordinateMenuItem);
                }
        }
        // The sort orders items by coordinate and then by index, as defined by
        // CoordinateItem.compareTo. The listener then selects the middle entry of this sorted
        // list.
        Collections.sort(coordinateMenuItems);
        return coordinateMenuItems.toArray(new CoordinateItem[coordinateMenuItems.size()]);
    }

    public TasplaqCurveGraphicalResultPrintShot getCurvePrintShot()
    {
        // The print shot records a 996 x 596 clone of the current chart together with the current
        // quantity, direction and both cut items, so it matches what is on screen.
        final CurvePanel clone = _pcCourbe.getClone();
        clone.setChartSize(new Dimension(996, 596));
        return new TasplaqCurveGraphicalResultPrintShot(new DivisibleImage(clone.getOffscreenImage()), _jcbGrandeur
                .getSelectedItem2(), _jcbDirection.getSelectedItem2(), _jcbCoupe1.getSelectedItem2(), _jcbCoupe2.getSelectedItem2());
    }

    public TasplaqIsovaluesPrintShot getIsovaluesPrintShot()
    {
        // The clone is shown with the on-screen quantity and colour range and waited on before its
        // image is taken. The print shot then stores the clone's key and the min and max of its
        // range.
        final TasplaqIsovaluePanel clone = isovaluePanel.getClone(996, 596);
        clone.showIsovaluesAndWait(_jcbGrandeurNuage.getSelectedItem2(), isovaluePanel.getCurrentColorRange());
        return new TasplaqIsovaluesPrintShot(new DivisibleImage(clone.getOffscreenImage()), clone.getCurrentKey(),
                                             clone.getCurrentColorRange().getMin(), clone.getCurrentColorRange()
                                                     .getMax());
    }

    public Tasplaq3DGraphicalResultPrintShot get3DPrintShot()
    {
        // With no 3D panel present, a 1 x 1 blank image tagged PhysicalQuantity.NONE is returned
        // instead of a snapshot.
        final Tasplaq3DPanel panel = get3DPanel();
        if(panel != null)
            return new Tasplaq3DGraphicalResultPrintShot(new DivisibleImage(panel.getOffscreenImage()),
                                                         _jcbGrandeur3D.getSelectedItem2());
        else
            return new Tasplaq3DGraphicalResultPrintShot(new DivisibleImage(
                    new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR_PRE)), PhysicalQuantity.NONE);
    }

    // Renders any quantity, direction and pair of cuts at the given size without touching the
    // on-screen chart. The clone is rebuilt through updatePanelCourbe and its title is removed
    // before the image is taken.
    public DivisibleImage getCurveImage(final int width, final int height, final PhysicalQuantity physicalQuantity,
                                        final Direction direction, final TasplaqResultPanel.CoordinateItem coordinate1,
                                        final TasplaqResultPanel.CoordinateItem coordinate2)
    {
        final CurvePanel clone = _pcCourbe.getClone();
        clone.setChartSize(new Dimension(width, height));
        updatePanelCourbe(clone, physicalQuantity, direction, coordinate1, coordinate2);
        clone.setChartTitle(null);
        return new DivisibleImage(clone.getOffscreenImage());
    }

    // Works like the isovalue print shot, but with a caller-chosen size, quantity and colour
    // range, and it waits until the clone shows the values before taking its offscreen image.
    public DivisibleImage getIsovaluesImage(final int width, final int height, final PhysicalQuantity physicalQuantity,
                                            final ColorRange colorsRange)
    {
        final TasplaqIsovaluePanel clone = isovaluePanel.getClone(width, height);
        clone.showIsovaluesAndWait(physicalQuantity, colorsRange);
        return new DivisibleImage(clone.getOffscreenImage());
    }

    // Direction of a cut, with codes 0 and 1 for CodeableEnum. getCurvePoints, getCoordinateItems
    // and updatePanelCourbe each test for ALONG_X and treat any other value as ALONG_Y.
    public enum Direction implements CodeableEnum
    {
        /**
         * ALONG_X keeps Y fixed and runs along X, which is why its label is y_constant.
         */
        ALONG_X
                {
                    @Override
                    public String toString()
                    {
                        return Resource.getLabel("y_constant");
                    }

                    @Override
                    public int getCode()
                    {
                        return 0;
                    }
                },
        ALONG_Y
                {
                    @Override
                    public String toString()
                    {
                        return Resource.getLabel("x_constant");
                    }

                    @Override
                    public int getCode()
                    {
                        return 1;
                    }
                };

        /**
         * Declaring toString abstract forces each constant to supply its own resource label for
         * display in the combo box.
         */
        @Override
        public abstract String toString();
    }

    // A cut position: a coordinate in metres plus an element index and that index's name ("i" or
    // "j"). It is an inner class because toString reads the outer _jcbGrandeur.
    public class CoordinateItem implements Comparable<CoordinateItem>
    {
        private final double coordinate;
        private final int elementIndex;
        private final String indexName;

        /**
         * The constructor is private, so items are created only by the enclosing panel, from
         * decoder values.
         */
        private CoordinateItem(final double coordinate, final int elementIndex, final String indexName)
        {
            this.coordinate = coordinate;
            this.elementIndex = elementIndex;
            this.indexName = indexName;
        }

        public double getCoordinate()
        {
            return coordinate;
        }

        public int getElementIndex()
        {
            return elementIndex;
        }

        public String getIndexName()
        {
            return indexName;
        }

        @Override
        public String toString()
        {
            try
            {
                // An index of 0 or more shows the coordinate in metres together with the index
                // name and number in HTML. The font colour depends on whether _jcbGrandeur's
                // selected index is 3 or more, which in its item order means settlement or either
                // reaction. A negative index shows the coordinate only, and a ParseException
                // yields "#".
                if(elementIndex > -1)
                    return "<html>" + DECIMAL_FORMATTER_00.valueToString(coordinate) + " m (" +
                                   indexName + ":<font color=#" +
                                   (_jcbGrandeur.getSelectedIndex() >= 3 ? "990000" : "009900") + ">" +
                                   elementIndex + "</font>)</html>";
                else
                    return "" + DECIMAL_FORMATTER_00.valueToString(coordinate) + " m";
            }
            catch (final ParseException e)
            {
                return "#";
            }
        }

        @Override
        public boolean equals(final Object o)
        {
            if(!(o instanceof CoordinateItem))
                return false;
            // Equality compares only the exact coordinate and elementIndex; indexName is ignored.
            // getCoordinateItems relies on this to drop repeated nodes through List.contains.
            return ((CoordinateItem) o).coordinate == coordinate && ((CoordinateItem) o).elementIndex == elementIndex;
        }

        @Override
        public int compareTo(final CoordinateItem o)
        {
            // Items are ordered by coordinate and then by index. For example, (2.5, 3) against
            // (2.5, 5) gives 3 - 5 = -2, and (1.0, 9) against (2.5, 0) gives signum(-1.5) = -1.
            if(coordinate == o.coordinate)
                return elementIndex - o.elementIndex;
            else
                return (int) Math.signum(coordinate - o.coordinate);
        }
    }

    // Wraps a BufferedImage as a JComponent so that a rendered 3D snapshot can be passed to
    // TableExportWizard in place of a live panel.
    private static class ImageLure extends JComponent
    {
        private final BufferedImage image;

        private ImageLure(final BufferedImage image)
        {
            this.image = image;
            // Size and preferred size are both set from the image, so the component has its full
            // dimensions even before any layout manager places it.
            setSize(image.getWidth(), image.getHeight());
            setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
        }

        @Override
        public void paint(final Graphics g)
        {
            // Draws the image unscaled at the origin. The null observer is enough because the
            // BufferedImage is already fully loaded in memory.
            g.drawImage(image, 0, 0, null);
        }
    }
}
