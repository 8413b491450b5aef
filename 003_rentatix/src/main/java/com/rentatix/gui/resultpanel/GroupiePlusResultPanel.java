/*
 * Builds a card-based Swing result panel for a pile group, with a home card, two numeric tables
 * and three pages of depth-profile charts. The data comes from the GP01 to GP04, EXP and SKF
 * decoders, and the MINMAX decoder is read once for axis bounds. Buttons on the home card switch
 * cards through actionPerformed. Each chart page pairs a load table with a pile table, and every
 * finished selection change rebuilds that page's three CurvePanels from decoder results and then
 * refreshes its min/max labels. The axis ranges are computed once in the constructor and reused by
 * every redraw, clone and print shot. Spreadsheet export asks for a scope in ExcelExportDialog and
 * writes one sheet per load with one table model per pile, while GlobalStiffnessDialog and
 * drawGlobalStiffnessMatrix paint a 6x6 matrix and a 6-entry vector for each load case.
 */
package com.rentatix.gui.resultpanel;

import com.rentatix.file.EXPDecoder;
import com.rentatix.file.GP01Decoder;
import com.rentatix.file.GP02Decoder;
import com.rentatix.file.GP03Decoder;
import com.rentatix.file.GP04Decoder;
import com.rentatix.file.MINMAXDecoder;
import com.rentatix.file.SKFDecoder;
import com.rentatix.gui.CurvePanel;
import com.rentatix.gui.GlassInfoProgressTask;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.ColumnedFormattedRenderer;
import com.rentatix.gui.datapanel.RentatixRenderer;
import com.rentatix.gui.datapanel.XTable;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.DivisibleImage;
import com.rentatix.gui.print.printshot.GroupiePlusAdditionalResultsGraphicalResultPrintShot;
import com.rentatix.gui.print.printshot.GroupiePlusAxialBehaviorGraphicalResultPrintShot;
import com.rentatix.gui.print.printshot.GroupiePlusGlobalStiffnessGraphicalResultPrintShot;
import com.rentatix.gui.print.printshot.GroupiePlusLateralBehaviorGraphicalResultPrintShot;
import com.rentatix.gui.tablemodel.GroupiePlusLoadChoiceResultTableModel;
import com.rentatix.gui.tablemodel.GroupiePlusPileChoiceResultTableModel;
import com.rentatix.gui.tablemodel.GroupiePlusPileHeadStressResultTableModel;
import com.rentatix.gui.tablemodel.GroupiePlusSockLoadAndMoveResultTableModel;
import com.rentatix.gui.tablemodel.GroupieSockLoadTableModel;
import com.rentatix.gui.wizard.TableExportWizard;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.objfoxta.Pile;
import com.rentatix.metier.result.Result2D;

import com.garralix.ColoredTableCellRenderer;
import com.garralix.GUIFactory;
import com.garralix.LoggedDialog;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.SmartList;
import com.garralix.Tools;
import com.garralix.event.ActionListenerWithArguments;
import com.garralix.model.DirectTableModel;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.NumberFormatter;

import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;

// Groupie Plus result panel: navigation buttons, file decoders, tables,
// curve panels, min/max labels, value ranges and pile choice widgets.
/**
 * Groupie Plus result panel
 * <p>
 * Result panel for group-of-piles output. It draws depth profiles for each selected load and pile
 * combination from the GP03 and GP04 decoders. The x, displacement, moment, shear, friction and
 * axial ranges fix the axis bounds, so the charts keep the same scale when the selection changes.
 * <p>
 * Result panel for the Groupie module: renders external load cases in lists, asks which Excel
 * export scope to use, and paints the 6x6 global stiffness matrix with its load vector.
 */
public class GroupiePlusResultPanel extends ResultPanel {

    /**
     * Card names. The constructor and actionPerformed pass string literals with these same values
     * to the CardLayout, so renaming a card means changing the constant and every literal that
     * matches it.
     */
    private static final String ACCUEIL = "ACCUEIL";
    private static final String CHARGEMENT_DEPLACEMENT_SEMELLE = "CHARGEMENT_DEPLACEMENT_SEMELLE";
    private static final String EFFORTS_TETE_PIEUX             = "EFFORTS_TETE_PIEUX";
    private static final String COMPORTEMENT_LATERAL           = "COMPORTEMENT_LATERAL";
    private static final String COMPORTEMENT_AXIAL             = "COMPORTEMENT_AXIAL";
    private static final String RESULTATS_COMPLEMENTAIRES      = "RESULTATS_COMPLEMENTAIRES";

    /**
     * Home-card navigation buttons. The panel itself is their listener, and actionPerformed tells
     * them apart by comparing the event source against each field by reference.
     */
    private final JButton _jbRetourDonnees;
    private final JButton _jbChargementDeplacementSemelle;
    private final JButton _jbEffortsTetePieux;
    private final JButton _jbComportementLateralGraphiques;
    private final JButton _jbComportementAxialGraphiques;
    private final JButton _jbResultatsComplementairesGraphiques;

    /**
     * One back-to-home button per detail card. Any of the five shows the home card again and makes
     * the main frame drop its temporary graphical objects and redraw.
     */
    private final JButton _jbRetourAccueilFromChargementDeplacementSemelle;
    private final JButton _jbRetourAccueilFromEffortsTetePieux;
    private final JButton _jbRetourAccueilFromComportementLateralGraphiques;
    private final JButton _jbRetourAccueilFromComportementAxialGraphiques;
    private final JButton _jbRetourAccueilFromResultatsComplementairesGraphiques;

    /**
     * Decoders kept after construction for redraws, image building and exports. GP03 and GP04 feed
     * the first two chart pages, EXP feeds the third, SKF feeds the stiffness matrix, and GP01
     * supplies the load result count used by the exports.
     */
    private final GP01Decoder gp01Decoder;
    private final GP02Decoder gp02Decoder;
    private final GP03Decoder gp03Decoder;
    private final GP04Decoder gp04Decoder;
    private final EXPDecoder expDecoder;
    private final SKFDecoder skfDecoder;
    /**
     * Numeric tables on the second and third cards. getResultTableModel casts their models back to
     * the concrete types installed in the constructor, so those types must not change without
     * updating that method.
     */
    private final XTable table1;
    private final XTable table2;
    /**
     * Three panels per chart page, indexed 0 to 2 in the left-to-right order used by the
     * constructor's grids. The updateCurveN methods, the image builders, the print shots and the
     * updateMinMaxN methods all address the charts by these positions.
     */
    private final CurvePanel[] comportementLateralCourbes;
    private final CurvePanel[] comportementAxialCourbes;
    private final CurvePanel[] resultatsComplementairesCourbes;
    
    /**
     * Min/max labels under the first page's charts. updateMinMax1 rewrites them from the datasets
     * just placed in those charts, after every selection change.
     */
    private final JLabel u1MinLabel;
    private final JLabel u1MaxLabel;
    private final JLabel u2MinLabel;
    private final JLabel u2MaxLabel;
    private final JLabel m1MinLabel;
    private final JLabel m1MaxLabel;
    private final JLabel m2MinLabel;
    private final JLabel m2MaxLabel;
    private final JLabel t1MinLabel;
    private final JLabel t1MaxLabel;
    private final JLabel t2MinLabel;
    private final JLabel t2MaxLabel;

    /**
     * Labels for the second and third pages, refreshed by updateMinMax2 and updateMinMax3 in the
     * same way.
     */
    private final JLabel u3MinLabel;
    private final JLabel u3MaxLabel;
    private final JLabel rzMinLabel;
    private final JLabel rzMaxLabel;
    private final JLabel nzMinLabel;
    private final JLabel nzMaxLabel;
    private final JLabel trMinLabel;
    private final JLabel trMaxLabel;
    private final JLabel mrMinLabel;
    private final JLabel mrMaxLabel;
    private final JLabel ratioxratioyratiozMinLabel;
    private final JLabel ratioxratioyratiozMaxLabel;
    
    /**
     * Axis bounds fixed at construction from the MINMAX decoder. Every setChart call reuses them,
     * so a chart keeps its scale whatever is selected. xRange is the vertical range shared by all
     * nine charts.
     */
    private final Range xRange;
    private final Range u1u2gz1gz2Range;
    private final Range m1m2Range;
    private final Range t1t2Range;
    private final Range u3gz3Range;
    private final Range rzqsloqslRange;
    private final Range nzRange;
    private final Range trRange;
    private final Range mrRange;
    private final Range ratioxratioyratiozRange;
    
    /**
     * Choosers for the first chart page. The pile model filters its rows by the family picked in
     * family1ComboBox, so a selected pile row is a position in the filtered list, not a pile
     * index.
     */
    private final XTable loadChoice1Table;
    private final GroupiePlusPileChoiceResultTableModel pileChoice1TableModel;
    private final XTable pileChoice1Table;
    private final JComboBox family1ComboBox;
    
    /**
     * The same trio for the second page, with a selection that is independent of the first page.
     */
    private final XTable loadChoice2Table;
    private final GroupiePlusPileChoiceResultTableModel pileChoice2TableModel;
    private final XTable pileChoice2Table;
    private final JComboBox family2ComboBox;
    
    /**
     * The same trio for the third page, which draws from the EXP decoder instead of GP03 and GP04.
     */
    private final XTable loadChoice3Table;
    private final GroupiePlusPileChoiceResultTableModel pileChoice3TableModel;
    private final XTable pileChoice3Table;
    private final JComboBox family3ComboBox;

    /**
     * Grids holding each page's three charts with their min/max boxes. The image export buttons
     * hand these whole grids to TableExportWizard.
     */
    private final JPanel _jpPanelsResultatsGraphiques1;
    private final JPanel _jpPanelsResultatsGraphiques2;
    private final JPanel _jpPanelsResultatsGraphiques3;
    
    /**
     * Read by the progress task's isAlive. It stays true for the whole constructor and is set to
     * false as the constructor's last step.
     */
    private boolean alive = true;

    /**
     * Shared static model used only through getStringForRow. It supplies the load description
     * appended to each exported sheet's additional name, and is indexed by the 0-based load.
     */
    private final static GroupieSockLoadTableModel HEAD_LOAD_TABLE_MODEL = new GroupieSockLoadTableModel();


    /**
     * Renderer wrapper used for the chooser tables. It delegates cell painting to the inner
     * renderer given to the constructor and stores the chart panel and table it was built for.
     */
    private static class GroupiePlusResultsColoredTableCellRenderer extends ColoredTableCellRenderer {
        private final CurvePanel chartPanel;
        private final XTable table;

        private GroupiePlusResultsColoredTableCellRenderer(CurvePanel chartPanel, XTable table,
                TableCellRenderer tableCellRenderer) {
            super(tableCellRenderer);
            this.chartPanel = chartPanel;
            this.table = table;
        }

        /**
         * Returns null for every row index, so this subclass supplies no row colour of its own.
         */
        @Override
        protected Color getRowBackgroundColor(int row) {
            return null;
        }
    }
	
	/**
	 * Builds all six cards in one pass, then selects the first row of every chooser so that the
	 * charts draw, and finally shows the home card. The ranges must be computed before any
	 * CurvePanel is created, because every ChartInfo takes them. The chart pages are filled only
	 * by the selection listeners, which fire during the initial selection at the end of the
	 * constructor.
	 */
	public GroupiePlusResultPanel(final GP01Decoder gp01Decoder,
			final GP02Decoder gp02Decoder, final GP03Decoder gp03Decoder,
			final GP04Decoder gp04Decoder, final EXPDecoder expDecoder,
			final SKFDecoder skfDecoder, final MINMAXDecoder minMaxDecoder) {
		// Registers the progress task first so the main frame can show the loading message while
		// the rest of the constructor runs. isAlive returns the alive field, which stays true
		// until the final assignment in this constructor.
		MainFrame.getMainFrame().setProgressTask(new GlassInfoProgressTask() {
			@Override
			public String getGlassInfoMessage() {
				return Resource.getLabel("chargement_resultats") + "... (98%)";
			}

			@Override
			public boolean isAlive() {
				return alive;
			}
		});

		JPanel jpBouton;

		this.gp01Decoder = gp01Decoder;
		this.gp02Decoder = gp02Decoder;
		this.gp03Decoder = gp03Decoder;
		this.gp04Decoder = gp04Decoder;
		this.expDecoder = expDecoder;
		this.skfDecoder = skfDecoder;

		JLabel jlTitre = new JLabel(Resource.getLabel("affichage_resultats"));
		jlTitre.setFont(new Font("Tahoma", Font.PLAIN, 28));
		jlTitre.setPreferredSize(new Dimension(200, 40));
		jlTitre.setMaximumSize(new Dimension(200, 40));

		// The date label combines two inherited helpers, both queried for Groupie.MODULE: the time
		// elapsed since the results were computed, followed by the date in parentheses.
		JLabel dateLabel = new JLabel(Resource.getLabel("calcule") + " : " + getResultsTimeAgoString(Groupie.MODULE) + " (" + getResultsDateString(Groupie.MODULE) + ")");
		dateLabel.setFont(new Font("Tahoma", Font.BOLD, 12));

		_jbRetourDonnees = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(.2f), null, null);
		_jbRetourDonnees.setPreferredSize(new Dimension(150, 22));
		_jbRetourDonnees.setMaximumSize(new Dimension(150, 22));
		// The panel listens to every navigation button itself, and actionPerformed dispatches on
		// the event source. A button that is not registered here does nothing.
		_jbRetourDonnees.addActionListener(this);
		JPanel jpRetourDonnees = new JPanel();
		jpRetourDonnees.add(_jbRetourDonnees);

		JPanel jpTitre = new JPanel(new BorderLayout());
		jpTitre.add(jpRetourDonnees, BorderLayout.EAST);
		jpTitre.add(dateLabel, BorderLayout.CENTER);
		jpTitre.add(jlTitre, BorderLayout.WEST);
		jpTitre.setMaximumSize(new Dimension(2000, 40));
		jpTitre.setPreferredSize(new Dimension(2000, 40));

		// Each home-card button is 200x150 with its text centred under the icon, and carries a
		// detail tooltip key as its third argument.
		_jbChargementDeplacementSemelle = GUIFactory.createButton("chargement_deplacement_semelle", Images.TABLEAU.getIcon(1f), "detail_chargement_deplacement_semelle", new Dimension(200, 150));
		_jbChargementDeplacementSemelle.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbChargementDeplacementSemelle.setHorizontalTextPosition(SwingConstants.CENTER);

		_jbEffortsTetePieux = GUIFactory.createButton("efforts_tete_pieux", Images.TABLEAU.getIcon(1f), "detail_efforts_tete_pieux", new Dimension(200, 150));
		_jbEffortsTetePieux.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbEffortsTetePieux.setHorizontalTextPosition(SwingConstants.CENTER);

		// Titled group for the two numeric-table buttons. Its button order is the order in which
		// they appear on the home card.
		JPanel jpNumeriques = new JPanel();
		jpNumeriques.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats_numeriques")));

		jpNumeriques.add(_jbChargementDeplacementSemelle);
		jpNumeriques.add(_jbEffortsTetePieux);

		_jbChargementDeplacementSemelle.addActionListener(this);
		_jbEffortsTetePieux.addActionListener(this);

		_jbComportementLateralGraphiques = GUIFactory.createButton("comportement_lateral", Images.COURBES_V.getIcon(1f), "detail_comportement_lateral", new Dimension(200, 150));
		_jbComportementLateralGraphiques.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbComportementLateralGraphiques.setHorizontalTextPosition(SwingConstants.CENTER);

		_jbComportementAxialGraphiques = GUIFactory.createButton("comportement_axial", Images.COURBES_V.getIcon(1f), "detail_comportement_axial", new Dimension(200, 150));
		_jbComportementAxialGraphiques.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbComportementAxialGraphiques.setHorizontalTextPosition(SwingConstants.CENTER);

		_jbResultatsComplementairesGraphiques = GUIFactory.createButton("resultats_complementaires", Images.COURBES_V.getIcon(1f), "detail_resultats_complementaires", new Dimension(200, 150));
		_jbResultatsComplementairesGraphiques.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbResultatsComplementairesGraphiques.setHorizontalTextPosition(SwingConstants.CENTER);

		JPanel jpGraphes = new JPanel();
		jpGraphes.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("graphes")));
		jpGraphes.add(_jbComportementLateralGraphiques);
		jpGraphes.add(_jbComportementAxialGraphiques);
		jpGraphes.add(_jbResultatsComplementairesGraphiques);

		_jbComportementLateralGraphiques.addActionListener(this);
		_jbComportementAxialGraphiques.addActionListener(this);
		_jbResultatsComplementairesGraphiques.addActionListener(this);

		// The home card stacks the title bar and the two button groups vertically, in page-axis
		// order.
		JPanel jpAccueil = new JPanel();
		jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS));
		jpAccueil.add(jpTitre);
		jpAccueil.add(jpNumeriques);
		jpAccueil.add(jpGraphes);

		JPanel jpTable1 = new JPanel(new BorderLayout());
		JButton jbExporter;
		JScrollPane jsp;

		// Table model built from the GP01 results. The same model instance is handed to the Double
		// renderer, along with a String renderer for the text cells.
		GroupiePlusSockLoadAndMoveResultTableModel gpslamrtm = new GroupiePlusSockLoadAndMoveResultTableModel(gp01Decoder);
		table1 = new XTable(gpslamrtm);
		table1.setDefaultRenderer(String.class, new RentatixRenderer(0));
		table1.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(gpslamrtm));
		jbExporter = GUIFactory.createButton("exporter");
		// Exports table1 as it is currently shown, through the shared table export wizard under
		// the resultats_groupie+ key.
		jbExporter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new TableExportWizard("resultats_groupie+", false, table1);
            }
        });
		_jbRetourAccueilFromChargementDeplacementSemelle = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
		_jbRetourAccueilFromChargementDeplacementSemelle.addActionListener(this);

		// Each table card has its own help button opening a different help image in a non-modal
		// image dialog owned by the main frame.
		JButton helpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie");
		helpButton.addActionListener(new ActionListener() {
		    @Override
            public void actionPerformed(ActionEvent e) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false, Images.AIDE_GROUPIE_3.getIcon(1f).getImage());
			}
		});

		jpBouton = new JPanel();
		jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
		
		// Opens the stiffness dialog with the two decoders it needs. The dialog's constructor
		// makes it visible, so nothing more is done here.
		JButton globalStiffnessButton = new JButton(Resource.getLabel("raideurs_globales"));
		globalStiffnessButton.setToolTipText(Resource.getLabel("raideurs_globales_tip"));
		globalStiffnessButton.addActionListener(new ActionListener() {
		    @Override
            public void actionPerformed(ActionEvent e) {
				new GlobalStiffnessDialog(gp01Decoder, skfDecoder);
			}
		});
		jpBouton.add(globalStiffnessButton);
		jpBouton.add(Box.createHorizontalStrut(5));

		// Bold 15-point card title. The horizontal glue after it pushes the help, export and back
		// buttons to the right end of the bar.
		JLabel label = new JLabel(Resource.getLabel("titre_table_1_groupie_plus"));
		label.setFont(label.getFont().deriveFont(Font.BOLD, 15.0f));
		jpBouton.add(label);
		jpBouton.add(Box.createHorizontalGlue());
		jpBouton.add(helpButton);
		jpBouton.add(Box.createHorizontalStrut(5));
		jpBouton.add(jbExporter);
		jpBouton.add(Box.createHorizontalStrut(5));
		// The BorderLayout constraint is handed to a BoxLayout panel, which places components in
		// the order they are added, so the back button simply ends up last on the line.
		jpBouton.add(_jbRetourAccueilFromChargementDeplacementSemelle, BorderLayout.EAST);
		jpBouton.add(Box.createHorizontalStrut(5));

		// Vertical scrolling only. The bar built above sits in the NORTH slot over the table.
		jsp = new JScrollPane(table1, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jpTable1.add(jsp, BorderLayout.CENTER);
		jpTable1.add(jpBouton, BorderLayout.NORTH);

		JPanel jpTable2 = new JPanel(new BorderLayout());

		// The second card mirrors the first, with a GP02-based model, its own help image and no
		// stiffness button.
		GroupiePlusPileHeadStressResultTableModel gpphsrtm = new GroupiePlusPileHeadStressResultTableModel(gp02Decoder);
		table2 = new XTable(gpphsrtm);
		table2.setDefaultRenderer(String.class, new RentatixRenderer(0));
		table2.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(gpphsrtm));

		jbExporter = GUIFactory.createButton("exporter");
		jbExporter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new TableExportWizard("resultats_groupie+", false, table2);
            }
        });

		_jbRetourAccueilFromEffortsTetePieux = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
		_jbRetourAccueilFromEffortsTetePieux.addActionListener(this);

		helpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie");
		helpButton.addActionListener(new ActionListener() {
		    @Override
            public void actionPerformed(ActionEvent e) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false, Images.AIDE_GROUPIE_5.getIcon(1f).getImage());
			}
		});

		jpBouton = new JPanel();
		jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
		
		label = new JLabel(Resource.getLabel("titre_table_2_groupie_plus"));
		label.setFont(label.getFont().deriveFont(Font.BOLD, 15.0f));
		jpBouton.add(label);
		jpBouton.add(Box.createHorizontalGlue());
		jpBouton.add(helpButton);
		jpBouton.add(Box.createHorizontalStrut(5));
		jpBouton.add(jbExporter);
		jpBouton.add(Box.createHorizontalStrut(5));
		jpBouton.add(_jbRetourAccueilFromEffortsTetePieux, BorderLayout.EAST);
		jpBouton.add(Box.createHorizontalStrut(5));

		jsp = new JScrollPane(table2, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jpTable2.add(jsp, BorderLayout.CENTER);
		jpTable2.add(jpBouton, BorderLayout.NORTH);

		// MINMAX results come as two parallel arrays indexed by quantity. Index 0 is the shared
		// vertical axis, and indices 1 to 18 are merged below into the groups that share one chart
		// axis.
		double[] min = minMaxDecoder.getMin();
		double[] max = minMaxDecoder.getMax();
		double minX = min[0];
		double maxX = max[0];

		// Quantities drawn on the same chart share one range, so each group's bounds are the
		// smallest of its minima and the largest of its maxima. For example, minima of -2, -5, -1
		// and -3 give -5.
		double minU1u2gz1gz2 = Tools.min(new double[] { min[1], min[2], min[3], min[4] });
		double maxU1u2gz1gz2 = Tools.max(new double[] { max[1], max[2], max[3], max[4] });

		double minM1m2 = Math.min(min[5], min[6]);
		double maxM1m2 = Math.max(max[5], max[6]);

		double minT1t2 = Math.min(min[7], min[8]);
		double maxT1t2 = Math.max(max[7], max[8]);

		double minU3gz3 = Math.min(min[9], min[10]);
		double maxU3gz3 = Math.max(max[9], max[10]);

		// Column 12 is included both as it is and negated, so its extent is mirrored around zero.
		// With min[11]=0, max[11]=8, min[12]=2 and max[12]=10, the bounds are min(0, 2, -10) = -10
		// and max(8, 10, -2) = 10.
		double minRzqsloqsl = Tools.min(new double[] { min[11], min[12], -max[12] });
		double maxRzqsloqsl = Tools.max(new double[] { max[11], max[12], -min[12] });

		double minNz = min[13];
		double maxNz = max[13];

		double minTr = min[14];
		double maxTr = max[14];

		double minMr = min[15];
		double maxMr = max[15];

		double minRatioxratioyratioz = Tools.min(new double[] { min[16], min[17], min[18] });
		double maxRatioxratioyratioz = Tools.max(new double[] { max[16], max[17], max[18] });

		// Each group goes through the same four guards. A non-finite or NaN minimum becomes -1e100
		// and a maximum becomes 1e100. An empty or inverted interval gets 1 added to its top. If
		// that addition is absorbed, as when both bounds are 1e100, the bottom drops to -1e101.
		// For example, min = max = 3 ends as [3, 4], and a NaN minimum with a maximum of 7 becomes
		// [-1e100, 7].
		if (Double.isInfinite(minX) || Double.isNaN(minX))
			minX = -1e100;
		if (Double.isInfinite(maxX) || Double.isNaN(maxX))
			maxX = 1e100;
		if (minX >= maxX)
			maxX += 1;
		if (minX >= maxX)
			minX = -1e101;

		if (Double.isInfinite(minU1u2gz1gz2) || Double.isNaN(minU1u2gz1gz2))
			minU1u2gz1gz2 = -1e100;
		if (Double.isInfinite(maxU1u2gz1gz2) || Double.isNaN(maxU1u2gz1gz2))
			maxU1u2gz1gz2 = 1e100;
		if (minU1u2gz1gz2 >= maxU1u2gz1gz2)
			maxU1u2gz1gz2 += 1;
		if (minU1u2gz1gz2 >= maxU1u2gz1gz2)
			minU1u2gz1gz2 = -1e101;

		if (Double.isInfinite(minM1m2) || Double.isNaN(minM1m2))
			minM1m2 = -1e100;
		if (Double.isInfinite(maxM1m2) || Double.isNaN(maxM1m2))
			maxM1m2 = 1e100;
		if (minM1m2 >= maxM1m2)
			maxM1m2 += 1;
		if (minM1m2 >= maxM1m2)
			minM1m2 = -1e101;

		if (Double.isInfinite(minT1t2) || Double.isNaN(minT1t2))
			minT1t2 = -1e100;
		if (Double.isInfinite(maxT1t2) || Double.isNaN(maxT1t2))
			maxT1t2 = 1e100;
		if (minT1t2 >= maxT1t2)
			maxT1t2 += 1;
		if (minT1t2 >= maxT1t2)
			minT1t2 = -1e101;

		if (Double.isInfinite(minU3gz3) || Double.isNaN(minU3gz3))
			minU3gz3 = -1e100;
		if (Double.isInfinite(maxU3gz3) || Double.isNaN(maxU3gz3))
			maxU3gz3 = 1e100;
		if (minU3gz3 >= maxU3gz3)
			maxU3gz3 += 1;
		if (minU3gz3 >= maxU3gz3)
			minU3gz3 = -1e101;

		if (Double.isInfinite(minRzqsloqsl) || Double.isNaN(minRzqsloqsl))
			minRzqsloqsl = -1e100;
		if (Double.isInfinite(maxRzqsloqsl) || Double.isNaN(maxRzqsloqsl))
			maxRzqsloqsl = 1e100;
		if (minRzqsloqsl >= maxRzqsloqsl)
			maxRzqsloqsl += 1;
		if (minRzqsloqsl >= maxRzqsloqsl)
			minRzqsloqsl = -1e101;

		if (Double.isInfinite(minNz) || Double.isNaN(minNz))
			minNz = -1e100;
		if (Double.isInfinite(maxNz) || Double.isNaN(maxNz))
			maxNz = 1e100;
		if (minNz >= maxNz)
			maxNz += 1;
		if (minNz >= maxNz)
			minNz = -1e101;

		if (Double.isInfinite(minTr) || Double.isNaN(minTr))
			minTr = -1e100;
		if (Double.isInfinite(maxTr) || Double.isNaN(maxTr))
			maxTr = 1e100;
		if (minTr >= maxTr)
			maxTr += 1;
		if (minTr >= maxTr)
			minTr = -1e101;

		if (Double.isInfinite(minMr) || Double.isNaN(minMr))
			minMr = -1e100;
		if (Double.isInfinite(maxMr) || Double.isNaN(maxMr))
			maxMr = 1e100;
		if (minMr >= maxMr)
			maxMr += 1;
		if (minMr >= maxMr)
			minMr = -1e101;

		if (Double.isInfinite(minRatioxratioyratioz) || Double.isNaN(minRatioxratioyratioz))
			minRatioxratioyratioz = -1e100;
		if (Double.isInfinite(maxRatioxratioyratioz) || Double.isNaN(maxRatioxratioyratioz))
			maxRatioxratioyratioz = 1e100;
		if (minRatioxratioyratioz >= maxRatioxratioyratioz)
			maxRatioxratioyratioz += 1;
		if (minRatioxratioyratioz >= maxRatioxratioyratioz)
			minRatioxratioyratioz = -1e101;

		// JFreeChart's Range constructor throws IllegalArgumentException when lower exceeds upper,
		// and each group then falls back to [0, 1]. The guards can still leave that case: min =
		// max = -1e200 absorbs the +1, sets the bottom to -1e101, which lies above the top, and so
		// reaches the catch.
		Range tempRange;
		try {
			tempRange = new Range(minX, maxX);
		} catch (IllegalArgumentException exc) {
			tempRange = new Range(0, 1);
		}
		xRange = tempRange;
		try {
			tempRange = new Range(minU1u2gz1gz2, maxU1u2gz1gz2);
			System.out.println(minU1u2gz1gz2 + " " + maxU1u2gz1gz2 + " " + tempRange);
		} catch (IllegalArgumentException exc) {
			tempRange = new Range(0, 1);
			System.out.println("erreur " + tempRange);
		}
		u1u2gz1gz2Range = tempRange;
		try {
			tempRange = new Range(minM1m2, maxM1m2);
		} catch (IllegalArgumentException exc) {
			tempRange = new Range(0, 1);
		}
		m1m2Range = tempRange;
		try {
			tempRange = new Range(minT1t2, maxT1t2);
		} catch (IllegalArgumentException exc) {
			tempRange = new Range(0, 1);
		}
		t1t2Range = tempRange;
		try {
			tempRange = new Range(minU3gz3, maxU3gz3);
		} catch (IllegalArgumentException exc) {
			tempRange = new Range(0, 1);
		}
		u3gz3Range = tempRange;
		try {
			tempRange = new Range(minRzqsloqsl, maxRzqsloqsl);
		} catch (IllegalArgumentException exc) {
			tempRange = new Range(0, 1);
		}
		rzqsloqslRange = tempRange;
		try {
			tempRange = new Range(minNz, maxNz);
		} catch (IllegalArgumentException exc) {
			tempRange = new Range(0, 1);
		}
		nzRange = tempRange;
		try {
			tempRange = new Range(minTr, maxTr);
		} catch (IllegalArgumentException exc) {
			tempRange = new Range(0, 1);
		}
		trRange = tempRange;
		try {
			tempRange = new Range(minMr, maxMr);
		} catch (IllegalArgumentException exc) {
			tempRange = new Range(0, 1);
		}
		mrRange = tempRange;
		try {
			tempRange = new Range(minRatioxratioyratioz, maxRatioxratioyratioz);
		} catch (IllegalArgumentException exc) {
			tempRange = new Range(0, 1);
		}
		ratioxratioyratiozRange = tempRange;

		// Each chart starts with placeholder series built from empty arrays, one per series drawn
		// for a single combination. This lets colours and strokes be set before any data exists.
		// The selection listeners later replace the series through setChart.
		JPanel jpCourbes1 = new JPanel(new BorderLayout());
		comportementLateralCourbes = new CurvePanel[3];

		comportementLateralCourbes[0] = new CurvePanel("", Resource.getLabel("fleche_m"), Resource.getLabel("profondeur_m_z"),
				new Result2D[] { new Result2D("1", new double[0], new double[0], "", ""), new Result2D("2", new double[0], new double[0], "", ""), new Result2D("3", new double[0], new double[0], "", ""),
						new Result2D("4", new double[0], new double[0], "", "") },
				false, new CurvePanel.ChartInfo(u1u2gz1gz2Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
		// Colours and strokes are applied by series position: solid blue and red, then dashed blue
		// and red. This matches the u1, u2, gz1, gz2 order that updateCurve1Panels stores for each
		// combination.
		comportementLateralCourbes[0].setSeriesPaints(Color.BLUE, Color.RED, Color.BLUE, Color.RED);
		comportementLateralCourbes[0].setSeriesStrokes(LINE_STROKE, LINE_STROKE, DASHED_STROKE, DASHED_STROKE);
		comportementLateralCourbes[0].setMinMaxVisible(false);
		// The vertical axis, which carries the xs values, is inverted so that larger values are
		// drawn lower. The min/max markers and the legend are switched off, because the labels
		// below each chart report the extremes instead.
		comportementLateralCourbes[0].setYInverted(true);
		comportementLateralCourbes[0].removeKeyLegend();

		// Moment chart with two series per combination, solid blue then solid red, bounded by
		// m1m2Range horizontally and xRange vertically.
		comportementLateralCourbes[1] = new CurvePanel("", Resource.getLabel("moment_flechissant_kn_m"), Resource.getLabel("profondeur_m_z"), new Result2D[] {
				new Result2D("1", new double[0], new double[0], "", ""), new Result2D("2", new double[0], new double[0], "", "") }, false,
				new CurvePanel.ChartInfo(m1m2Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
		comportementLateralCourbes[1].setSeriesPaints(Color.BLUE, Color.RED);
		comportementLateralCourbes[1].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
		comportementLateralCourbes[1].setMinMaxVisible(false);
		comportementLateralCourbes[1].setYInverted(true);
		comportementLateralCourbes[1].removeKeyLegend();

		// Shear chart built the same way as the moment chart, with t1t2Range for its horizontal
		// bounds.
		comportementLateralCourbes[2] = new CurvePanel("", Resource.getLabel("effort_tranchant_kn"), Resource.getLabel("profondeur_m_z"), new Result2D[] { new Result2D("1", new double[0], new double[0], "", ""),
				new Result2D("2", new double[0], new double[0], "", "") }, false, new CurvePanel.ChartInfo(t1t2Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
		comportementLateralCourbes[2].setSeriesPaints(Color.BLUE, Color.RED);
		comportementLateralCourbes[2].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
		comportementLateralCourbes[2].setMinMaxVisible(false);
		comportementLateralCourbes[2].setYInverted(true);
		comportementLateralCourbes[2].removeKeyLegend();

		// One row of three cells. Each cell puts a chart in the centre with its 2x2 min/max box
		// below it.
		_jpPanelsResultatsGraphiques1 = new JPanel(new GridLayout(1, 3));
		JPanel tempPanel1, tempPanel2;

		tempPanel1 = new JPanel(new BorderLayout());
		tempPanel2 = new JPanel(new GridLayout(2, 2));
		tempPanel2.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("bornes_min_max")));
		// The labels show a dash until updateMinMax1 writes values after the first selection
		// change.
		u1MinLabel = new JLabel("min u1 : -");
		u1MaxLabel = new JLabel("max u1 : -");
		u2MinLabel = new JLabel("min u2 : -");
		u2MaxLabel = new JLabel("max u2 : -");
		tempPanel2.add(u1MinLabel);
		tempPanel2.add(u1MaxLabel);
		tempPanel2.add(u2MinLabel);
		tempPanel2.add(u2MaxLabel);
		tempPanel1.add(tempPanel2, BorderLayout.SOUTH);
		tempPanel1.add(comportementLateralCourbes[0], BorderLayout.CENTER);
		_jpPanelsResultatsGraphiques1.add(tempPanel1);

		tempPanel1 = new JPanel(new BorderLayout());
		tempPanel2 = new JPanel(new GridLayout(2, 2));
		tempPanel2.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("bornes_min_max")));
		m1MinLabel = new JLabel("min M1 : -");
		m1MaxLabel = new JLabel("max M1 : -");
		m2MinLabel = new JLabel("min M2 : -");
		m2MaxLabel = new JLabel("max M2 : -");
		tempPanel2.add(m1MinLabel);
		tempPanel2.add(m1MaxLabel);
		tempPanel2.add(m2MinLabel);
		tempPanel2.add(m2MaxLabel);
		tempPanel1.add(tempPanel2, BorderLayout.SOUTH);
		tempPanel1.add(comportementLateralCourbes[1], BorderLayout.CENTER);
		_jpPanelsResultatsGraphiques1.add(tempPanel1);

		tempPanel1 = new JPanel(new BorderLayout());
		tempPanel2 = new JPanel(new GridLayout(2, 2));
		tempPanel2.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("bornes_min_max")));
		t1MinLabel = new JLabel("min T1 : -");
		t1MaxLabel = new JLabel("max T1 : -");
		t2MinLabel = new JLabel("min T2 : -");
		t2MaxLabel = new JLabel("max T2 : -");
		tempPanel2.add(t1MinLabel);
		tempPanel2.add(t1MaxLabel);
		tempPanel2.add(t2MinLabel);
		tempPanel2.add(t2MaxLabel);
		tempPanel1.add(tempPanel2, BorderLayout.SOUTH);
		tempPanel1.add(comportementLateralCourbes[2], BorderLayout.CENTER);
		_jpPanelsResultatsGraphiques1.add(tempPanel1);

		// White background behind the grid, and the same again for the other two pages below.
		_jpPanelsResultatsGraphiques1.setBackground(Color.WHITE);

		JPanel jpTable3 = new JPanel(new BorderLayout());

		// Each load table is built from GP01. Multi-interval selection lets the user pick any set
		// of loads, and every selected load is paired with every selected pile.
		loadChoice1Table = new XTable(new GroupiePlusLoadChoiceResultTableModel(gp01Decoder));
		loadChoice1Table.setDefaultRenderer(String.class, new GroupiePlusResultsColoredTableCellRenderer(comportementLateralCourbes[0], loadChoice1Table, new RentatixRenderer(0)));
		loadChoice1Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Runs once per finished selection change and skips the intermediate events fired while
		// the user drags. It rebuilds the three charts from the current load and pile rows and
		// then refreshes the labels. The labels read the datasets that were just set, so the two
		// calls must stay in this order.
		loadChoice1Table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
            public synchronized void valueChanged(final ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;

				// pileChoice1Table and its model are assigned further down. This works because the
				// listener first runs during the initial selection at the end of the constructor,
				// after every field exists.
				updateCurve1Panels(comportementLateralCourbes, loadChoice1Table.getSelectedRows(), pileChoice1Table.getSelectedRows(), pileChoice1TableModel.getFilteredPiles());
				updateMinMax1();
				repaint();
			}
		});

		jsp = new JScrollPane(loadChoice1Table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jsp.setPreferredSize(new Dimension(150, 200));
		jpTable3.add(jsp, BorderLayout.CENTER);
		jpTable3.setPreferredSize(new Dimension(150, 200));

		JPanel jpTable3bis = new JPanel(new BorderLayout());

		// The pile model reads GP03. getFilteredPiles gives, for each visible row, the pile index
		// in the current family's list, and updateCurve1Panels translates the selected rows
		// through it.
		pileChoice1TableModel = new GroupiePlusPileChoiceResultTableModel(gp03Decoder);
		pileChoice1Table = new XTable(pileChoice1TableModel);
		pileChoice1Table.setDefaultRenderer(String.class, new GroupiePlusResultsColoredTableCellRenderer(comportementLateralCourbes[0], pileChoice1Table, new RentatixRenderer(0)));
		pileChoice1Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		pileChoice1Table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
            public synchronized void valueChanged(final ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;

				updateCurve1Panels(comportementLateralCourbes, loadChoice1Table.getSelectedRows(), pileChoice1Table.getSelectedRows(), pileChoice1TableModel.getFilteredPiles());
				updateMinMax1();
				repaint();
			}
		});

		jsp = new JScrollPane(pileChoice1Table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jsp.setPreferredSize(new Dimension(150, 200));

		// Index 0 is the all-families entry, so selectedIndex - 1 gives -1 for all families and k
		// - 1 for the k-th family entry.
		family1ComboBox = getFamilyComboBox();
		family1ComboBox.addItemListener(new ItemListener() {
			@Override
            public void itemStateChanged(final ItemEvent e) {
				// A combo box change fires a DESELECTED event for the old item and a SELECTED
				// event for the new one. Only the second is handled, so the table is rebuilt once.
				if (e.getStateChange() == ItemEvent.DESELECTED)
					return;

				// Clearing a non-empty selection fires the listener with no piles, which blanks
				// the charts before the model changes its rows, so old row numbers are never
				// applied to the new list. Selecting row 0 afterwards redraws for the first pile
				// of the family. An empty family makes that call throw, the exception is
				// swallowed, and the charts stay blank.
				pileChoice1Table.clearSelection();
				pileChoice1TableModel.setFamilyIndex(family1ComboBox.getSelectedIndex() - 1);

				// The table's parent is its viewport, and the viewport's parent is the scroll
				// pane. The scroll pane is revalidated so that the scroll bar follows the new row
				// count.
				pileChoice1Table.repaint();
				((JScrollPane) pileChoice1Table.getParent().getParent()).revalidate();
				try {
					pileChoice1Table.setRowSelectionInterval(0, 0);
				} catch (final Exception exc) {
				}
			}
		});

		jpTable3bis.add(jsp, BorderLayout.CENTER);
		// The family filter is shown only in advanced mode. A 125x20 rigid area then pads the top
		// of the load table while the combo box sits above the pile table.
		if (Groupie.MODULE.isAdvancedMode()) {
			jpTable3.add(Box.createRigidArea(new Dimension(125, 20)), BorderLayout.NORTH);
			jpTable3bis.add(family1ComboBox, BorderLayout.NORTH);
		}
		jpTable3bis.setPreferredSize(new Dimension(150, 200));

		jpBouton = new JPanel(new BorderLayout());
		_jbRetourAccueilFromComportementLateralGraphiques = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
		jpBouton.add(_jbRetourAccueilFromComportementLateralGraphiques, BorderLayout.EAST);
		_jbRetourAccueilFromComportementLateralGraphiques.addActionListener(this);

		// The print-shot button passes getCurve1PrintShot to the main frame's print shot manager.
		// That snapshot captures the charts and the selections as they are at the time of the
		// click.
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
				// Exports the chart grid as it is shown, using the same wizard as the tables.
				new TableExportWizard("export_courbes", false, _jpPanelsResultatsGraphiques1);
			}
		});

		JButton exportButton2 = GUIFactory.createButton(Images.VERS_EXCEL.getIcon(24), "tip_btn_exporter_courbes_excel");
		exportButton2.addActionListener(new ActionListener() {
		    @Override
            public void actionPerformed(ActionEvent e) {
				// The dialog is read as soon as its constructor returns. Both cancel and closing
				// the window leave isValidated false.
				ExcelExportDialog dialog = new ExcelExportDialog(loadChoice1Table, pileChoice1Table);
				if (!dialog.isValidated()) // cancel
					return;

				// Each scope fills two lists of 0-based indices. Load indices are load-table rows.
				// Pile indices are either every pile or, for a pile selection, the number shown in
				// the pile table's first column minus 1. Parsing that column handles family
				// filtering: a selected row showing 7 gives pile 6, whatever its position in the
				// filtered list.
				int[] selectedLoads;
				int[] selectedPiles;
				if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.SELECTION) {
					selectedLoads = loadChoice1Table.getSelectedRows();
					int[] array = pileChoice1Table.getSelectedRows();
					selectedPiles = new int[array.length];
					for (int i = 0; i < selectedPiles.length; i++)
						selectedPiles[i] = Integer.parseInt((String) pileChoice1Table.getValueAt(array[i], 0)) - 1; // -1 car sinon pas mm que getSelectedRows()
				} else if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_LOADS) {
					selectedLoads = new int[gp01Decoder.getLoadResultCount()];
					for (int i = 0; i < selectedLoads.length; i++)
						selectedLoads[i] = i;
					int[] array = pileChoice1Table.getSelectedRows();
					selectedPiles = new int[array.length];
					for (int i = 0; i < selectedPiles.length; i++)
						selectedPiles[i] = Integer.parseInt((String) pileChoice1Table.getValueAt(array[i], 0)) - 1; // -1 car sinon pas mm que getSelectedRows()
				} else if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_PILES) {
					selectedLoads = loadChoice1Table.getSelectedRows();
					selectedPiles = new int[Groupie.MODULE.getPileCount()];
					for (int i = 0; i < selectedPiles.length; i++)
						selectedPiles[i] = i;
				} else if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL) {
					selectedLoads = new int[gp01Decoder.getLoadResultCount()];
					for (int i = 0; i < selectedLoads.length; i++)
						selectedLoads[i] = i;
					selectedPiles = new int[Groupie.MODULE.getPileCount()];
					for (int i = 0; i < selectedPiles.length; i++)
						selectedPiles[i] = i;
				} else {// impossible normalement
					selectedLoads = new int[0];
					selectedPiles = new int[0];
				}

				// numbers holds one 1-based (load, pile) pair per combination, in load-major
				// order. For example, loads {0, 2} and piles {4, 5} give (1,5), (1,6), (3,5),
				// (3,6).
				int[][] numbers = new int[selectedLoads.length * selectedPiles.length][];
				int count = 0;
				for (int i = 0; i < selectedLoads.length; i++) {
					for (int j = 0; j < selectedPiles.length; j++) {
						numbers[count++] = new int[] { selectedLoads[i] + 1, selectedPiles[j] + 1 };
					}
				}

				// Both decoders are queried with the same list, so entry c of each result array
				// belongs to the c-th pair above.
				GP03Decoder.CotationResult[][] cotationResults3 = gp03Decoder.getCotationResults(numbers);
				GP04Decoder.CotationResult[][] cotationResults4 = gp04Decoder.getCotationResults(numbers);

				// One sheet per selected load, named with the 1-based load number. The additional
				// name appends the load's description from the shared head-load model, indexed by
				// the 0-based load.
				String[] sheetNames = new String[selectedLoads.length];
				for (int i = 0; i < sheetNames.length; i++)
					sheetNames[i] = Resource.getLabel("cas_charge_numero2") + (selectedLoads[i] + 1);

				String[] additionalNames = new String[selectedLoads.length];
				for (int i = 0; i < additionalNames.length; i++)
					additionalNames[i] = Resource.getLabel("cas_charge_numero2") + (selectedLoads[i] + 1) + " - " + Tools.convertToPretty(HEAD_LOAD_TABLE_MODEL.getStringForRow(selectedLoads[i]));

				// Each sheet gets one model per selected pile, and the counter walks the pairs in
				// the same load-major order as numbers. Java evaluates the arguments left to
				// right, so cotationResults3[count] is read before count++ runs, and the GP03 and
				// GP04 entries handed to one model come from the same pair.
				DirectTableModel[][] modelArrays = new DirectTableModel[selectedLoads.length][];
				count = 0;
				for (int i = 0; i < modelArrays.length; i++) {
					modelArrays[i] = new DirectTableModel[selectedPiles.length];
					for (int j = 0; j < modelArrays[i].length; j++)
						modelArrays[i][j] = new ExcelTableModel1(selectedPiles[j], cotationResults3[count], cotationResults4[count++]);
				}

				// The wizard receives parallel arrays: sheetNames[i], additionalNames[i] and
				// modelArrays[i] all describe the same selected load.
				new TableExportWizard("export_courbes", false, sheetNames, additionalNames, modelArrays);
			}
		});

		tempPanel1 = new JPanel();
		tempPanel1.add(exportButton);
		tempPanel1.add(exportButton2);
		jpBouton.add(tempPanel1, BorderLayout.CENTER);

		jpCourbes1.setBackground(Color.WHITE);
		jpCourbes1.add(_jpPanelsResultatsGraphiques1, BorderLayout.CENTER);
		tempPanel1 = new JPanel(new GridLayout(2, 1));
		tempPanel1.add(jpTable3);
		tempPanel1.add(jpTable3bis);
		tempPanel1.setPreferredSize(new Dimension(125, 5000));
		tempPanel1.setMaximumSize(new Dimension(125, 5000));
		jpCourbes1.add(tempPanel1, BorderLayout.WEST);
		jpCourbes1.add(jpBouton, BorderLayout.NORTH);

		// Second page: axial charts fed by GP03 and GP04, wired exactly like the first page apart
		// from the series layout.
		JPanel jpCourbes2 = new JPanel(new BorderLayout());
		comportementAxialCourbes = new CurvePanel[3];

		// Two series per combination, solid and dashed blue, bounded by u3gz3Range.
		comportementAxialCourbes[0] = new CurvePanel("", Resource.getLabel("tassement_m"), Resource.getLabel("profondeur_m_z"),
				new Result2D[] { new Result2D("1", new double[0], new double[0], "", ""), new Result2D("2", new double[0], new double[0], "", "") }, false,
				new CurvePanel.ChartInfo(u3gz3Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
		comportementAxialCourbes[0].setSeriesPaints(Color.BLUE, Color.BLUE);
		comportementAxialCourbes[0].setSeriesStrokes(LINE_STROKE, DASHED_STROKE);
		comportementAxialCourbes[0].setMinMaxVisible(false);
		comportementAxialCourbes[0].setYInverted(true);
		comportementAxialCourbes[0].removeKeyLegend();

		// The axis label key and, later, the series names switch with advanced mode. The mode is
		// checked again at every redraw and in ExcelTableModel2.
		comportementAxialCourbes[1] = new CurvePanel("", Resource.getLabel(Groupie.MODULE.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa"), Resource.getLabel("profondeur_m_z"), new Result2D[] {
				new Result2D("1", new double[0], new double[0], "", ""), new Result2D("2", new double[0], new double[0], "", ""), new Result2D("3", new double[0], new double[0], "", "") }, false,
				new CurvePanel.ChartInfo(rzqsloqslRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
		// The first series is solid blue and the other two are dashed red, all sharing the
		// mirrored rzqsloqslRange computed above.
		comportementAxialCourbes[1].setSeriesPaints(Color.BLUE, Color.RED, Color.RED);
		comportementAxialCourbes[1].setSeriesStrokes(LINE_STROKE, DASHED_STROKE, DASHED_STROKE);
		comportementAxialCourbes[1].setMinMaxVisible(false);
		comportementAxialCourbes[1].setYInverted(true);
		comportementAxialCourbes[1].removeKeyLegend();

		// One series per combination, bounded by nzRange.
		comportementAxialCourbes[2] = new CurvePanel("", Resource.getLabel("effort_axial_kn"), Resource.getLabel("profondeur_m_z"), new Result2D[] { new Result2D("1", new double[0], new double[0], "", "") },
				false, new CurvePanel.ChartInfo(nzRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
		comportementAxialCourbes[2].setSeriesPaints(Color.BLUE);
		comportementAxialCourbes[2].setSeriesStrokes(LINE_STROKE);
		comportementAxialCourbes[2].setMinMaxVisible(false);
		comportementAxialCourbes[2].setYInverted(true);
		comportementAxialCourbes[2].removeKeyLegend();

		_jpPanelsResultatsGraphiques2 = new JPanel(new GridLayout(1, 3));

		tempPanel1 = new JPanel(new BorderLayout());
		// The min/max boxes on this page are 1x2, one pair of labels per chart.
		tempPanel2 = new JPanel(new GridLayout(1, 2));
		tempPanel2.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("bornes_min_max")));
		u3MinLabel = new JLabel("min uz : -");
		u3MaxLabel = new JLabel("max uz : -");
		tempPanel2.add(u3MinLabel);
		tempPanel2.add(u3MaxLabel);
		tempPanel1.add(tempPanel2, BorderLayout.SOUTH);
		tempPanel1.add(comportementAxialCourbes[0], BorderLayout.CENTER);
		_jpPanelsResultatsGraphiques2.add(tempPanel1);

		tempPanel1 = new JPanel(new BorderLayout());
		tempPanel2 = new JPanel(new GridLayout(1, 2));
		tempPanel2.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("bornes_min_max")));
		// The label text follows the same advanced-mode switch as the series names, with the
		// capitalised prefix in advanced mode.
		rzMinLabel = new JLabel(Groupie.MODULE.isAdvancedMode() ? "min Fmob : -" : "min fmob : -");
		rzMaxLabel = new JLabel(Groupie.MODULE.isAdvancedMode() ? "max Fmob : -" : "max fmob : -");
		tempPanel2.add(rzMinLabel);
		tempPanel2.add(rzMaxLabel);
		tempPanel1.add(tempPanel2, BorderLayout.SOUTH);
		tempPanel1.add(comportementAxialCourbes[1], BorderLayout.CENTER);
		_jpPanelsResultatsGraphiques2.add(tempPanel1);

		tempPanel1 = new JPanel(new BorderLayout());
		tempPanel2 = new JPanel(new GridLayout(1, 2));
		tempPanel2.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("bornes_min_max")));
		nzMinLabel = new JLabel("min Nz : -");
		nzMaxLabel = new JLabel("max Nz : -");
		tempPanel2.add(nzMinLabel);
		tempPanel2.add(nzMaxLabel);
		tempPanel1.add(tempPanel2, BorderLayout.SOUTH);
		tempPanel1.add(comportementAxialCourbes[2], BorderLayout.CENTER);
		_jpPanelsResultatsGraphiques2.add(tempPanel1);

		_jpPanelsResultatsGraphiques2.setBackground(Color.WHITE);

		JPanel jpTable4 = new JPanel(new BorderLayout());

		// Same wiring as the first page, but calling updateCurve2Panels and updateMinMax2 with the
		// second page's tables and model.
		loadChoice2Table = new XTable(new GroupiePlusLoadChoiceResultTableModel(gp01Decoder));
		loadChoice2Table.setDefaultRenderer(String.class, new GroupiePlusResultsColoredTableCellRenderer(comportementAxialCourbes[0], loadChoice2Table, new RentatixRenderer(0)));
		loadChoice2Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		loadChoice2Table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
            public synchronized void valueChanged(final ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;

				updateCurve2Panels(comportementAxialCourbes, loadChoice2Table.getSelectedRows(), pileChoice2Table.getSelectedRows(), pileChoice2TableModel.getFilteredPiles());
				updateMinMax2();
				repaint();
			}
		});

		jsp = new JScrollPane(loadChoice2Table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jsp.setPreferredSize(new Dimension(150, 200));
		jpTable4.add(jsp, BorderLayout.CENTER);
		jpTable4.setPreferredSize(new Dimension(150, 200));

		JPanel jpTable4bis = new JPanel(new BorderLayout());

		pileChoice2TableModel = new GroupiePlusPileChoiceResultTableModel(gp03Decoder);
		pileChoice2Table = new XTable(pileChoice2TableModel);
		pileChoice2Table.setDefaultRenderer(String.class, new GroupiePlusResultsColoredTableCellRenderer(comportementAxialCourbes[0], pileChoice2Table, new RentatixRenderer(0)));
		pileChoice2Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		pileChoice2Table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
            public synchronized void valueChanged(final ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;

				updateCurve2Panels(comportementAxialCourbes, loadChoice2Table.getSelectedRows(), pileChoice2Table.getSelectedRows(), pileChoice2TableModel.getFilteredPiles());
				updateMinMax2();
				repaint();
			}
		});

		jsp = new JScrollPane(pileChoice2Table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jsp.setPreferredSize(new Dimension(150, 200));

		// Its own family combo box, so each page can filter by a different family.
		family2ComboBox = getFamilyComboBox();
		family2ComboBox.addItemListener(new ItemListener() {
			@Override
            public void itemStateChanged(final ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED)
					return;

				pileChoice2Table.clearSelection();
				pileChoice2TableModel.setFamilyIndex(family2ComboBox.getSelectedIndex() - 1);

				pileChoice2Table.repaint();
				((JScrollPane) pileChoice2Table.getParent().getParent()).revalidate();
				try {
					pileChoice2Table.setRowSelectionInterval(0, 0);
				} catch (final Exception exc) {
				}
			}
		});

		jpTable4bis.add(jsp, BorderLayout.CENTER);
		if (Groupie.MODULE.isAdvancedMode()) {
			jpTable4.add(Box.createRigidArea(new Dimension(125, 20)), BorderLayout.NORTH);
			jpTable4bis.add(family2ComboBox, BorderLayout.NORTH);
		}
		jpTable4bis.setPreferredSize(new Dimension(150, 200));

		jpBouton = new JPanel(new BorderLayout());
		_jbRetourAccueilFromComportementAxialGraphiques = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
		jpBouton.add(_jbRetourAccueilFromComportementAxialGraphiques, BorderLayout.EAST);
		_jbRetourAccueilFromComportementAxialGraphiques.addActionListener(this);

		// Its own print-shot button, which records the second page through getCurve2PrintShot.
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
				new TableExportWizard("export_courbes", false, _jpPanelsResultatsGraphiques2);
			}
		});

		exportButton2 = GUIFactory.createButton(Images.VERS_EXCEL.getIcon(24), "tip_btn_exporter_courbes_excel");
		exportButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
				// Same scope handling and pair ordering as the first page's export. Only the
				// per-pile model differs: ExcelTableModel2 with six columns.
				ExcelExportDialog dialog = new ExcelExportDialog(loadChoice2Table, pileChoice2Table);
				if (!dialog.isValidated()) // cancel
					return;

				int[] selectedLoads;
				int[] selectedPiles;
				if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.SELECTION) {
					selectedLoads = loadChoice2Table.getSelectedRows();
					int[] array = pileChoice2Table.getSelectedRows();
					selectedPiles = new int[array.length];
					for (int i = 0; i < selectedPiles.length; i++)
						selectedPiles[i] = Integer.parseInt((String) pileChoice2Table.getValueAt(array[i], 0)) - 1; // -1 car sinon pas mm que getSelectedRows()
				} else if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_LOADS) {
					selectedLoads = new int[gp01Decoder.getLoadResultCount()];
					for (int i = 0; i < selectedLoads.length; i++)
						selectedLoads[i] = i;
					int[] array = pileChoice2Table.getSelectedRows();
					selectedPiles = new int[array.length];
					for (int i = 0; i < selectedPiles.length; i++)
						selectedPiles[i] = Integer.parseInt((String) pileChoice2Table.getValueAt(array[i], 0)) - 1; // -1 car sinon pas mm que getSelectedRows()
				} else if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_PILES) {
					selectedLoads = loadChoice2Table.getSelectedRows();
					selectedPiles = new int[Groupie.MODULE.getPileCount()];
					for (int i = 0; i < selectedPiles.length; i++)
						selectedPiles[i] = i;
				} else if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL) {
					selectedLoads = new int[gp01Decoder.getLoadResultCount()];
					for (int i = 0; i < selectedLoads.length; i++)
						selectedLoads[i] = i;
					selectedPiles = new int[Groupie.MODULE.getPileCount()];
					for (int i = 0; i < selectedPiles.length; i++)
						selectedPiles[i] = i;
				} else {// impossible normalement
					selectedLoads = new int[0];
					selectedPiles = new int[0];
				}

				int[][] numbers = new int[selectedLoads.length * selectedPiles.length][];
				int count = 0;
				for (int i = 0; i < selectedLoads.length; i++) {
					for (int j = 0; j < selectedPiles.length; j++) {
						numbers[count++] = new int[] { selectedLoads[i] + 1, selectedPiles[j] + 1 };
					}
				}

				GP03Decoder.CotationResult[][] cotationResults3 = gp03Decoder.getCotationResults(numbers);
				GP04Decoder.CotationResult[][] cotationResults4 = gp04Decoder.getCotationResults(numbers);

				String[] sheetNames = new String[selectedLoads.length];
				for (int i = 0; i < sheetNames.length; i++)
					sheetNames[i] = Resource.getLabel("cas_charge_numero2") + (selectedLoads[i] + 1);

				String[] additionalNames = new String[selectedLoads.length];
				for (int i = 0; i < additionalNames.length; i++)
					additionalNames[i] = Resource.getLabel("cas_charge_numero2") + (selectedLoads[i] + 1) + " - " + Tools.convertToPretty(HEAD_LOAD_TABLE_MODEL.getStringForRow(selectedLoads[i]));

				DirectTableModel[][] modelArrays = new DirectTableModel[selectedLoads.length][];
				count = 0;
				for (int i = 0; i < modelArrays.length; i++) {
					modelArrays[i] = new DirectTableModel[selectedPiles.length];
					for (int j = 0; j < modelArrays[i].length; j++)
						modelArrays[i][j] = new ExcelTableModel2(selectedPiles[j], cotationResults3[count], cotationResults4[count++]);
				}

				new TableExportWizard("export_courbes", false, sheetNames, additionalNames, modelArrays);
			}
		});

		tempPanel1 = new JPanel();
		tempPanel1.add(exportButton);
		tempPanel1.add(exportButton2);
		jpBouton.add(tempPanel1, BorderLayout.CENTER);

		jpCourbes2.setBackground(Color.WHITE);
		jpCourbes2.add(_jpPanelsResultatsGraphiques2, BorderLayout.CENTER);

		// The choosers column splits its height equally between the load and pile tables. Its
		// fixed 125-pixel width keeps the BorderLayout WEST slot narrow while the column stretches
		// vertically.
		tempPanel1 = new JPanel(new GridLayout(2, 1));
		tempPanel1.add(jpTable4);
		tempPanel1.add(jpTable4bis);
		tempPanel1.setPreferredSize(new Dimension(125, 5000));
		tempPanel1.setMaximumSize(new Dimension(125, 5000));
		jpCourbes2.add(tempPanel1, BorderLayout.WEST);
		jpCourbes2.add(jpBouton, BorderLayout.NORTH);

		// Third page: combined results and ratios, all read from the EXP decoder.
		JPanel jpCourbes3 = new JPanel(new BorderLayout());
		resultatsComplementairesCourbes = new CurvePanel[3];

		// The first two charts take a single Result2D rather than an array. Once data arrives,
		// each draws one series per combination.
		resultatsComplementairesCourbes[0] = new CurvePanel("", Resource.getLabel("effort_tranchant_combin\u00e9_kn"), Resource.getLabel("profondeur_m_z"), new Result2D("1", new double[0], new double[0], "", ""), false,
				new CurvePanel.ChartInfo(trRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
		resultatsComplementairesCourbes[0].setSeriesPaints(Color.BLUE);
		resultatsComplementairesCourbes[0].setSeriesStrokes(LINE_STROKE);
		resultatsComplementairesCourbes[0].setMinMaxVisible(false);
		resultatsComplementairesCourbes[0].setYInverted(true);
		resultatsComplementairesCourbes[0].removeKeyLegend();

		resultatsComplementairesCourbes[1] = new CurvePanel("", Resource.getLabel("moment_flechissant_combine_kn_m"), Resource.getLabel("profondeur_m_z"), new Result2D("1", new double[0], new double[0], "",
				""), false, new CurvePanel.ChartInfo(mrRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
		resultatsComplementairesCourbes[1].setSeriesPaints(Color.BLUE);
		resultatsComplementairesCourbes[1].setSeriesStrokes(LINE_STROKE);
		resultatsComplementairesCourbes[1].setMinMaxVisible(false);
		resultatsComplementairesCourbes[1].setYInverted(true);
		resultatsComplementairesCourbes[1].removeKeyLegend();

		// Three ratio series per combination, in red, green and blue, sharing
		// ratioxratioyratiozRange.
		resultatsComplementairesCourbes[2] = new CurvePanel("", Resource.getLabel("ratios_pourcents"), Resource.getLabel("profondeur_m_z"), new Result2D[] { new Result2D("1", new double[0], new double[0], "", ""),
				new Result2D("2", new double[0], new double[0], "", ""), new Result2D("3", new double[0], new double[0], "", "") }, false, new CurvePanel.ChartInfo(ratioxratioyratiozRange, xRange,
				CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
		resultatsComplementairesCourbes[2].setSeriesPaints(Color.RED, Color.GREEN, Color.BLUE);
		resultatsComplementairesCourbes[2].setSeriesStrokes(LINE_STROKE, LINE_STROKE, LINE_STROKE);
		resultatsComplementairesCourbes[2].setMinMaxVisible(false);
		resultatsComplementairesCourbes[2].setYInverted(true);
		resultatsComplementairesCourbes[2].removeKeyLegend();

		_jpPanelsResultatsGraphiques3 = new JPanel(new GridLayout(1, 3));

		tempPanel1 = new JPanel(new BorderLayout());
		tempPanel2 = new JPanel(new GridLayout(1, 2));
		tempPanel2.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("bornes_min_max")));
		trMinLabel = new JLabel("min Tcomb : -");
		trMaxLabel = new JLabel("max Tcomb : -");
		tempPanel2.add(trMinLabel);
		tempPanel2.add(trMaxLabel);
		tempPanel1.add(tempPanel2, BorderLayout.SOUTH);
		tempPanel1.add(resultatsComplementairesCourbes[0], BorderLayout.CENTER);
		_jpPanelsResultatsGraphiques3.add(tempPanel1);

		tempPanel1 = new JPanel(new BorderLayout());
		tempPanel2 = new JPanel(new GridLayout(1, 2));
		tempPanel2.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("bornes_min_max")));
		mrMinLabel = new JLabel("min Mcomb : -");
		mrMaxLabel = new JLabel("max Mcomb: -");
		tempPanel2.add(mrMinLabel);
		tempPanel2.add(mrMaxLabel);
		tempPanel1.add(tempPanel2, BorderLayout.SOUTH);
		tempPanel1.add(resultatsComplementairesCourbes[1], BorderLayout.CENTER);
		_jpPanelsResultatsGraphiques3.add(tempPanel1);

		tempPanel1 = new JPanel(new BorderLayout());
		tempPanel2 = new JPanel(new GridLayout(1, 2));
		tempPanel2.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("bornes_min_max")));
		ratioxratioyratiozMinLabel = new JLabel("min : -");
		ratioxratioyratiozMaxLabel = new JLabel("max : -");
		tempPanel2.add(ratioxratioyratiozMinLabel);
		tempPanel2.add(ratioxratioyratiozMaxLabel);
		tempPanel1.add(tempPanel2, BorderLayout.SOUTH);
		tempPanel1.add(resultatsComplementairesCourbes[2], BorderLayout.CENTER);
		_jpPanelsResultatsGraphiques3.add(tempPanel1);

		_jpPanelsResultatsGraphiques3.setBackground(Color.WHITE);

		JPanel jpTable5 = new JPanel(new BorderLayout());

		// The third page's choosers drive updateCurve3Panels and updateMinMax3. The pile model is
		// still built from GP03, while the curves come from EXP.
		loadChoice3Table = new XTable(new GroupiePlusLoadChoiceResultTableModel(gp01Decoder));
		loadChoice3Table.setDefaultRenderer(String.class, new GroupiePlusResultsColoredTableCellRenderer(resultatsComplementairesCourbes[0], loadChoice3Table, new RentatixRenderer(0)));
		loadChoice3Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		loadChoice3Table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
            public synchronized void valueChanged(final ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;

				updateCurve3Panels(resultatsComplementairesCourbes, loadChoice3Table.getSelectedRows(), pileChoice3Table.getSelectedRows(), pileChoice3TableModel.getFilteredPiles());
				updateMinMax3();
				repaint();
			}
		});

		jsp = new JScrollPane(loadChoice3Table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jsp.setPreferredSize(new Dimension(150, 200));
		jpTable5.add(jsp, BorderLayout.CENTER);
		jpTable5.setPreferredSize(new Dimension(150, 200));

		JPanel jpTable5bis = new JPanel(new BorderLayout());

		pileChoice3TableModel = new GroupiePlusPileChoiceResultTableModel(gp03Decoder);
		pileChoice3Table = new XTable(pileChoice3TableModel);
		pileChoice3Table.setDefaultRenderer(String.class, new GroupiePlusResultsColoredTableCellRenderer(resultatsComplementairesCourbes[0], pileChoice3Table, new RentatixRenderer(0)));
		pileChoice3Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		pileChoice3Table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
            public synchronized void valueChanged(final ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;

				updateCurve3Panels(resultatsComplementairesCourbes, loadChoice3Table.getSelectedRows(), pileChoice3Table.getSelectedRows(), pileChoice3TableModel.getFilteredPiles());
				updateMinMax3();
				repaint();
			}
		});

		jsp = new JScrollPane(pileChoice3Table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jsp.setPreferredSize(new Dimension(150, 200));

		family3ComboBox = getFamilyComboBox();
		family3ComboBox.addItemListener(new ItemListener() {
			@Override
            public void itemStateChanged(final ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED)
					return;

				pileChoice3Table.clearSelection();
				pileChoice3TableModel.setFamilyIndex(family3ComboBox.getSelectedIndex() - 1);

				pileChoice3Table.repaint();
				((JScrollPane) pileChoice3Table.getParent().getParent()).revalidate();
				try {
					pileChoice3Table.setRowSelectionInterval(0, 0);
				} catch (final Exception exc) {
				}
			}
		});

		jpTable5bis.add(jsp, BorderLayout.CENTER);
		if (Groupie.MODULE.isAdvancedMode()) {
			jpTable5.add(Box.createRigidArea(new Dimension(125, 20)), BorderLayout.NORTH);
			jpTable5bis.add(family3ComboBox, BorderLayout.NORTH);
		}
		jpTable5bis.setPreferredSize(new Dimension(150, 200));

		jpBouton = new JPanel(new BorderLayout());
		_jbRetourAccueilFromResultatsComplementairesGraphiques = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
		jpBouton.add(_jbRetourAccueilFromResultatsComplementairesGraphiques, BorderLayout.EAST);
		_jbRetourAccueilFromResultatsComplementairesGraphiques.addActionListener(this);

		printShotButton = new JButton(Resource.getLabel("creer_cliche_panel_graphique"), Images.PRINT_SHOT.getIcon(0.31f));
		printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
		printShotButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
				MainFrame.getMainFrame().getPrintShotManager().add(getCurve3PrintShot());
			}
		});
		jpBouton.add(printShotButton, BorderLayout.WEST);

		exportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
		exportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
				new TableExportWizard("export_courbes", false, _jpPanelsResultatsGraphiques3);
			}
		});

		exportButton2 = GUIFactory.createButton(Images.VERS_EXCEL.getIcon(24), "tip_btn_exporter_courbes_excel");
		exportButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
				ExcelExportDialog dialog = new ExcelExportDialog(loadChoice3Table, pileChoice3Table);
				if (!dialog.isValidated()) // cancel
					return;

				int[] selectedLoads;
				int[] selectedPiles;
				if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.SELECTION) {
					selectedLoads = loadChoice3Table.getSelectedRows();
					int[] array = pileChoice3Table.getSelectedRows();
					selectedPiles = new int[array.length];
					for (int i = 0; i < selectedPiles.length; i++)
						selectedPiles[i] = Integer.parseInt((String) pileChoice3Table.getValueAt(array[i], 0)) - 1; // -1 car sinon pas mm que getSelectedRows()
				} else if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_LOADS) {
					selectedLoads = new int[gp01Decoder.getLoadResultCount()];
					for (int i = 0; i < selectedLoads.length; i++)
						selectedLoads[i] = i;
					int[] array = pileChoice3Table.getSelectedRows();
					selectedPiles = new int[array.length];
					for (int i = 0; i < selectedPiles.length; i++)
						selectedPiles[i] = Integer.parseInt((String) pileChoice3Table.getValueAt(array[i], 0)) - 1; // -1 car sinon pas mm que getSelectedRows()
				} else if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_PILES) {
					selectedLoads = loadChoice3Table.getSelectedRows();
					selectedPiles = new int[Groupie.MODULE.getPileCount()];
					for (int i = 0; i < selectedPiles.length; i++)
						selectedPiles[i] = i;
				} else if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL) {
					selectedLoads = new int[gp01Decoder.getLoadResultCount()];
					for (int i = 0; i < selectedLoads.length; i++)
						selectedLoads[i] = i;
					selectedPiles = new int[Groupie.MODULE.getPileCount()];
					for (int i = 0; i < selectedPiles.length; i++)
						selectedPiles[i] = i;
				} else {// impossible normalement
					selectedLoads = new int[0];
					selectedPiles = new int[0];
				}

				int[][] numbers = new int[selectedLoads.length * selectedPiles.length][];
				int count = 0;
				for (int i = 0; i < selectedLoads.length; i++) {
					for (int j = 0; j < selectedPiles.length; j++) {
						numbers[count++] = new int[] { selectedLoads[i] + 1, selectedPiles[j] + 1 };
					}
				}

				// This export reads only the EXP decoder, so a single result array is indexed by
				// the pair counter and each model receives one array.
				EXPDecoder.CotationResult[][] cotationResults = expDecoder.getCotationResults(numbers);

				String[] sheetNames = new String[selectedLoads.length];
				for (int i = 0; i < sheetNames.length; i++)
					sheetNames[i] = Resource.getLabel("cas_charge_numero2") + (selectedLoads[i] + 1);

				String[] additionalNames = new String[selectedLoads.length];
				for (int i = 0; i < additionalNames.length; i++)
					additionalNames[i] = Resource.getLabel("cas_charge_numero2") + (selectedLoads[i] + 1) + " - " + Tools.convertToPretty(HEAD_LOAD_TABLE_MODEL.getStringForRow(selectedLoads[i]));

				DirectTableModel[][] modelArrays = new DirectTableModel[selectedLoads.length][];
				count = 0;
				for (int i = 0; i < modelArrays.length; i++) {
					modelArrays[i] = new DirectTableModel[selectedPiles.length];
					for (int j = 0; j < modelArrays[i].length; j++)
						modelArrays[i][j] = new ExcelTableModel3(selectedPiles[j], cotationResults[count++]);
				}

				new TableExportWizard("export_courbes", false, sheetNames, additionalNames, modelArrays);
			}
		});

		tempPanel1 = new JPanel();
		tempPanel1.add(exportButton);
		tempPanel1.add(exportButton2);
		jpBouton.add(tempPanel1, BorderLayout.CENTER);

		jpCourbes3.setBackground(Color.WHITE);
		jpCourbes3.add(_jpPanelsResultatsGraphiques3, BorderLayout.CENTER);

		tempPanel1 = new JPanel(new GridLayout(2, 1));
		tempPanel1.add(jpTable5);
		tempPanel1.add(jpTable5bis);
		tempPanel1.setPreferredSize(new Dimension(125, 5000));
		tempPanel1.setMaximumSize(new Dimension(125, 5000));
		jpCourbes3.add(tempPanel1, BorderLayout.WEST);
		jpCourbes3.add(jpBouton, BorderLayout.NORTH);

		// The panel hosts its six cards in a CardLayout. Each card is added under a name that
		// actionPerformed shows later.
		setLayout(new CardLayout());

		add(jpAccueil, "ACCUEIL");
		add(jpTable1, "CHARGEMENT_DEPLACEMENT_SEMELLE");
		add(jpTable2, "EFFORTS_TETE_PIEUX");
		add(jpCourbes1, "COMPORTEMENT_LATERAL");
		add(jpCourbes2, "COMPORTEMENT_AXIAL");
		add(jpCourbes3, "RESULTATS_COMPLEMENTAIRES");

		// Selecting row 0 in each table fires the listeners that draw the first charts. The load
		// selection alone finds no selected pile and blanks the page, and the pile selection then
		// draws load 1 with the first pile row. The calls run in order inside one try, so an
		// exception at any of them leaves the later tables unselected.
		try {
			loadChoice1Table.setRowSelectionInterval(0, 0);
			pileChoice1Table.setRowSelectionInterval(0, 0);
			loadChoice2Table.setRowSelectionInterval(0, 0);
			pileChoice2Table.setRowSelectionInterval(0, 0);
			loadChoice3Table.setRowSelectionInterval(0, 0);
			pileChoice3Table.setRowSelectionInterval(0, 0);
		} catch (final IndexOutOfBoundsException e) {
			// empty tables: nothing to select
		} catch (final Exception e) {
			e.printStackTrace();
		}

		((CardLayout) getLayout()).show(this, "ACCUEIL");
		// Ends the loading indicator's lifetime: from here on, isAlive reports false.
		alive = false;
	}

    /**
     * Plain accessors returning the decoders passed to the constructor.
     */
    public GP01Decoder getGp01Decoder() {
        return gp01Decoder;
    }

    public GP02Decoder getGp02Decoder() {
        return gp02Decoder;
    }

    public GP03Decoder getGp03Decoder() {
        return gp03Decoder;
    }

    public GP04Decoder getGp04Decoder() {
        return gp04Decoder;
    }

    public EXPDecoder getExpDecoder() {
        return expDecoder;
    }

    public SKFDecoder getSkfDecoder() {
        return skfDecoder;
    }

    /**
     * Fills the three lateral charts for every (load, pile) pair of the two selections. Pile rows
     * are translated through availablePiles, and both indices are made 1-based for the decoders.
     * Combination c = i*pileCount + j owns slots 4c to 4c+3 on the first chart and 2c to 2c+1 on
     * the others. With 2 loads and 3 piles, load row 1 with pile row 2 is c=5, so it uses slots 20
     * to 23 and 10 to 11. With no load or no pile selected, each chart is reset to two empty
     * series.
     */
    private void updateCurve1Panels(CurvePanel[] curvePanels, int[] loadIndices, int[] pileIndices, int[] availablePiles) {
        if ((loadIndices.length > 0) && (pileIndices.length > 0)) {
            final Result2D[][] results = new Result2D[curvePanels.length][];
            // The arrays are sized for every combination, even though the fill loop stops at 1000
            // pairs.
            results[0] = new Result2D[loadIndices.length * pileIndices.length * 4];
            results[1] = new Result2D[loadIndices.length * pileIndices.length * 2];
            results[2] = new Result2D[loadIndices.length * pileIndices.length * 2];

            final int[][] numbers = new int[loadIndices.length * pileIndices.length][];
            int count = 0;
            for (int i = 0; i < loadIndices.length; ++i) {
                for (int j = 0; j < pileIndices.length; ++j) {
                    // Example: with a family list {2, 5, 7}, pile row 1 and load row 0 give the
                    // pair (1, 6).
                    numbers[count++] = new int[]{
                        loadIndices[i] + 1,
                        availablePiles[pileIndices[j]] + 1};
                }
            }

            // Each decoder returns one point array per pair, in the order of numbers. The counter
            // below reads entry count for the pair being filled.
            final GP03Decoder.CotationResult[][] cotationResultArray3 = gp03Decoder.getCotationResults(numbers);
            final GP04Decoder.CotationResult[][] cotationResultArray4 = gp04Decoder.getCotationResults(numbers);
            count = 0;
            for (int i = 0; i < loadIndices.length; ++i) {
                for (int j = 0; j < pileIndices.length; ++j) {
                    // at most 1000 load/pile combinations are plotted
                    if (count < 1000) {
                        final GP03Decoder.CotationResult[] cotationResults3 = cotationResultArray3[count];
                        // The xs values come from GP03 only and are reused as the vertical values
                        // of the GP04 series, so for a given pair both decoders must return the
                        // same number of points in the same order.
                        final double[] xs = new double[cotationResults3.length];
                        final double[] u1s = new double[cotationResults3.length];
                        final double[] u2s = new double[cotationResults3.length];
                        final double[] gz1s = new double[cotationResults3.length];
                        final double[] gz2s = new double[cotationResults3.length];
                        for (int k = 0; k < cotationResults3.length; ++k) {
                            xs[k] = cotationResults3[k].getX();
                            u1s[k] = cotationResults3[k].getU1();
                            u2s[k] = cotationResults3[k].getU2();
                            gz1s[k] = cotationResults3[k].getGz1();
                            gz2s[k] = cotationResults3[k].getGz2();
                        }
                        results[0][4 * (i * pileIndices.length + j)] = new Result2D("u1", u1s, xs, "fleche_m", "profondeur_m_z");
                        results[0][4 * (i * pileIndices.length + j) + 1] = new Result2D("u2", u2s, xs, "fleche_m", "profondeur_m_z");
                        results[0][4 * (i * pileIndices.length + j) + 2] = new Result2D("gz1", gz1s, xs, "fleche_m", "profondeur_m_z");
                        results[0][4 * (i * pileIndices.length + j) + 3] = new Result2D(
                                "gz2", gz2s, xs, "fleche_m", "profondeur_m_z");

                        final GP04Decoder.CotationResult[] cotationResults4 = cotationResultArray4[count];
                        final double[] m1s = new double[cotationResults4.length];
                        final double[] m2s = new double[cotationResults4.length];
                        for (int k = 0; k < cotationResults4.length; ++k) {
                            m1s[k] = cotationResults4[k].getM1();
                            m2s[k] = cotationResults4[k].getM2();
                        }
                        results[1][2 * (i * pileIndices.length + j)] = new Result2D(
                                "M1", m1s, xs, "moment_flechissant_kn_m", "profondeur_m_z");
                        results[1][2 * (i * pileIndices.length + j) + 1] = new Result2D("M2", m2s, xs, "moment_flechissant_kn_m", "profondeur_m_z");
                        final double[] t1s = new double[cotationResults4.length];
                        final double[] t2s = new double[cotationResults4.length];
                        for (int k = 0; k < cotationResults4.length; ++k) {
                            t1s[k] = cotationResults4[k].getT1();
                            t2s[k] = cotationResults4[k].getT2();
                        }
                        results[2][2 * (i * pileIndices.length + j)] = new Result2D("T1", t1s, xs, "effort_tranchant_kn", "profondeur_m_z");
                        results[2][2 * (i * pileIndices.length + j) + 1] = new Result2D("T2", t2s, xs, "effort_tranchant_kn", "profondeur_m_z");
                        ++count;
                    } else {
                        // This break leaves only the inner loop. Each later load row enters it and
                        // breaks again at once, so no slot beyond the first 1000 pairs is filled.
                        break;
                    }
                }
            }

            // Each setChart call reuses the fixed ranges from the constructor. The strokes,
            // colours and axis inversion are then set again for the new series count.
            curvePanels[0].setChart("", Resource.getLabel("fleche_m"), Resource.getLabel("profondeur_m_z"), results[0],
                    new CurvePanel.ChartInfo(u1u2gz1gz2Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, 1, 4, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            // getStrokeArray and getPaintArray receive the combination count and the
            // per-combination pattern. The pattern must follow the slot order above: solid, solid,
            // dashed, dashed for u1, u2, gz1, gz2.
            curvePanels[0].setSeriesStrokes(getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE, LINE_STROKE, DASHED_STROKE, DASHED_STROKE));
            curvePanels[0].setSeriesPaints(getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE, Color.RED, Color.BLUE, Color.RED));
            curvePanels[0].setYInverted(true);

            curvePanels[1].setChart("", Resource.getLabel("moment_flechissant_kn_m"), Resource.getLabel("profondeur_m_z"), results[1],
                    new CurvePanel.ChartInfo(m1m2Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, 1, 2, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[1].setSeriesStrokes(getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE, LINE_STROKE));
            curvePanels[1].setSeriesPaints(getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE, Color.RED));
            curvePanels[1].setYInverted(true);

            curvePanels[2].setChart("", Resource.getLabel("effort_tranchant_kn"), Resource.getLabel("profondeur_m_z"), results[2],
                    new CurvePanel.ChartInfo(t1t2Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, 1, 2, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[2].setSeriesStrokes(getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE, LINE_STROKE));
            curvePanels[2].setSeriesPaints(getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE, Color.RED));
            curvePanels[2].setYInverted(true);
        } else {
            // Empty-selection state: two empty placeholder series per chart and no legend, while
            // the fixed axis ranges stay in place.
            curvePanels[0].setChart("", Resource.getLabel("fleche_m"), Resource.getLabel("profondeur_m_z"),
                    new Result2D[]{new Result2D("1", new double[]{}, new double[]{}, "", ""),
                new Result2D("2", new double[]{}, new double[]{}, "", "")},
                    new CurvePanel.ChartInfo(u1u2gz1gz2Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[0].removeKeyLegend();
            curvePanels[0].setYInverted(true);

            curvePanels[1].setChart("", Resource.getLabel("moment_flechissant_kn_m"), Resource.getLabel("profondeur_m_z"),
                    new Result2D[]{new Result2D("1", new double[]{}, new double[]{}, "", ""),
                new Result2D("2", new double[]{}, new double[]{}, "", "")},
                    new CurvePanel.ChartInfo(m1m2Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[1].removeKeyLegend();
            curvePanels[1].setYInverted(true);

            curvePanels[2].setChart("", Resource.getLabel("effort_tranchant_kn"), Resource.getLabel("profondeur_m_z"),
                    new Result2D[]{new Result2D("1", new double[]{}, new double[]{}, "", ""),
                new Result2D("2", new double[]{}, new double[]{}, "", "")},
                    new CurvePanel.ChartInfo(t1t2Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[2].removeKeyLegend();
            curvePanels[2].setYInverted(true);
        }
    }

    /**
     * Same pairing and 1000-pair limit as updateCurve1Panels, for the axial page. The first chart
     * gets two GP03 series per pair, the second three GP04 series, and the third one, so pair c
     * owns slots 2c to 2c+1, 3c to 3c+2 and c. Series names and the friction axis label switch
     * with advanced mode. With an empty selection, each chart gets a single empty series.
     */
    private void updateCurve2Panels(CurvePanel[] curvePanels, int[] loadIndices, int[] pileIndices, int[] availablePiles) {
        if ((loadIndices.length > 0) && (pileIndices.length > 0)) {
            final Result2D[][] results = new Result2D[curvePanels.length][];
            results[0] = new Result2D[loadIndices.length * pileIndices.length * 2];
            results[1] = new Result2D[loadIndices.length * pileIndices.length * 3];
            results[2] = new Result2D[loadIndices.length * pileIndices.length];

            final int[][] numbers = new int[loadIndices.length * pileIndices.length][];
            int count = 0;
            for (int i = 0; i < loadIndices.length; ++i) {
                for (int j = 0; j < pileIndices.length; ++j) {
                    numbers[count++] = new int[]{
                        loadIndices[i] + 1,
                        availablePiles[pileIndices[j]] + 1};
                }
            }

            final GP03Decoder.CotationResult[][] cotationResultArray3 = gp03Decoder.getCotationResults(numbers);
            final GP04Decoder.CotationResult[][] cotationResultArray4 = gp04Decoder.getCotationResults(numbers);
            count = 0;
            for (int i = 0; i < loadIndices.length; ++i) {
                for (int j = 0; j < pileIndices.length; ++j) {
                    // at most 1000 load/pile combinations are plotted
                    if (count < 1000) {
                        final GP03Decoder.CotationResult[] cotationResults3 = cotationResultArray3[count];
                        final double[] xs = new double[cotationResults3.length];
                        final double[] u3s = new double[cotationResults3.length];
                        final double[] gz3s = new double[cotationResults3.length];
                        for (int k = 0; k < cotationResults3.length; ++k) {
                            xs[k] = cotationResults3[k].getX();
                            u3s[k] = cotationResults3[k].getU3();
                            gz3s[k] = cotationResults3[k].getGz3();
                        }
                        // The second series of each pair takes its values from getGz3 and is drawn
                        // dashed, following the stroke pattern set below.
                        results[0][2 * (i * pileIndices.length + j)] = new Result2D("uz", u3s, xs, "tassement_m", "profondeur_m_z");
                        results[0][2 * (i * pileIndices.length + j) + 1] = new Result2D(
                                "ys", gz3s, xs, "tassement_m", "profondeur_m_z");

                        final GP04Decoder.CotationResult[] cotationResults4 = cotationResultArray4[count];
                        final double[] rzs = new double[cotationResults4.length];
                        final double[] qsls = new double[cotationResults4.length];
                        final double[] oqsls = new double[cotationResults4.length];
                        for (int k = 0; k < cotationResults4.length; ++k) {
                            rzs[k] = cotationResults4[k].getRz();
                            qsls[k] = cotationResults4[k].getQsl();
                            oqsls[k] = cotationResults4[k].getOqsl();
                        }
                        // The third friction series has an empty name. Its values come from
                        // getOqsl, and it is drawn dashed red like the second series.
                        results[1][3 * (i * pileIndices.length + j)] = new Result2D(Groupie.MODULE.isAdvancedMode() ? "Fmob" : "fmob", rzs, xs, Groupie.MODULE.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa", "profondeur_m_z");
                        results[1][3 * (i * pileIndices.length + j) + 1] = new Result2D(Groupie.MODULE.isAdvancedMode() ? "Qs" : "qs", qsls, xs, Groupie.MODULE.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa", "profondeur_m_z");
                        results[1][3 * (i * pileIndices.length + j) + 2] = new Result2D("", oqsls, xs, Groupie.MODULE.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa", "profondeur_m_z");

                        final double[] nzs = new double[cotationResults4.length];
                        for (int k = 0; k < cotationResults4.length; ++k) {
                            nzs[k] = cotationResults4[k].getNz();
                        }
                        // The axial force chart holds one series per pair, so its slot index is
                        // simply the pair index.
                        results[2][i * pileIndices.length + j] = new Result2D("Nz", nzs, xs, "effort_axial_kn", "profondeur_m_z");
                        ++count;
                    } else {
                        break;
                    }
                }
            }

            curvePanels[0].setChart("", Resource.getLabel("tassement_m"), Resource.getLabel("profondeur_m_z"), results[0],
                    new CurvePanel.ChartInfo(u3gz3Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, 1, 2, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[0].setSeriesStrokes(getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE, DASHED_STROKE));
            curvePanels[0].setSeriesPaints(getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE, Color.BLUE));
            curvePanels[0].setYInverted(true);

            curvePanels[1].setChart("", Resource.getLabel(Groupie.MODULE.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa"), Resource.getLabel("profondeur_m_z"), results[1],
                    new CurvePanel.ChartInfo(rzqsloqslRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, 1, 2, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            // The pattern has three entries, in the same order as the three slots per pair filled
            // above.
            curvePanels[1].setSeriesStrokes(getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE, DASHED_STROKE, DASHED_STROKE));
            curvePanels[1].setSeriesPaints(getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE, Color.RED, Color.RED));
            curvePanels[1].setYInverted(true);

            curvePanels[2].setChart("", Resource.getLabel("effort_axial_kn"), Resource.getLabel("profondeur_m_z"), results[2],
                    new CurvePanel.ChartInfo(nzRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, 1, 1, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[2].setSeriesStrokes(getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE));
            curvePanels[2].setSeriesPaints(getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE));
            curvePanels[2].setYInverted(true);
        } else {
            curvePanels[0].setChart("", Resource.getLabel("tassement_m"), Resource.getLabel("profondeur_m_z"),
                    new Result2D[]{new Result2D("1", new double[]{}, new double[]{}, "", "")},
                    new CurvePanel.ChartInfo(u3gz3Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[0].removeKeyLegend();
            curvePanels[0].setYInverted(true);

            curvePanels[1].setChart("", Resource.getLabel(Groupie.MODULE.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa"), Resource.getLabel("profondeur_m_z"),
                    new Result2D[]{new Result2D("1", new double[]{}, new double[]{}, "", "")},
                    new CurvePanel.ChartInfo(rzqsloqslRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[1].removeKeyLegend();
            curvePanels[1].setYInverted(true);

            curvePanels[2].setChart("", Resource.getLabel("effort_axial_kn"), Resource.getLabel("profondeur_m_z"),
                    new Result2D[]{new Result2D("1", new double[]{}, new double[]{}, "", "")},
                    new CurvePanel.ChartInfo(nzRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[2].removeKeyLegend();
            curvePanels[2].setYInverted(true);
        }
    }

	/**
	 * Third-page updater reading only the EXP decoder. The first two charts get one series per
	 * pair, and the ratio chart gets three, at slots c and 3c to 3c+2. Here the counter advances
	 * in the inner loop header, so count equals i*pileCount + j until the 1000 limit is reached.
	 */
	private void updateCurve3Panels(CurvePanel[]curvePanels, int[] loadIndices, int[] pileIndices, int[]availablePiles)
	{
		if(loadIndices.length > 0 && pileIndices.length > 0)
		{
			Result2D[][] results=new Result2D[curvePanels.length][];
			
			results[0]=new Result2D[loadIndices.length*pileIndices.length];
			results[1]=new Result2D[loadIndices.length*pileIndices.length];
			results[2]=new Result2D[loadIndices.length*pileIndices.length*3];
			
			int[][]numbers=new int[loadIndices.length*pileIndices.length][];
			// count is declared in each loop statement, so the fill loop below starts again at 0
			// and lines up with the order of numbers.
			for(int count=0, i=0;i<loadIndices.length;i++)
			{
				for(int j=0;j<pileIndices.length;j++)
				{
					numbers[count++]=new int[] { 1+loadIndices[i], 1+availablePiles[pileIndices[j]] };
				}
			}
			
			EXPDecoder.CotationResult[][] cotationResultArray=expDecoder.getCotationResults(numbers);
			
			//EXPLOITATION DES RÉSULTATS
			for(int count=0, i=0;i<loadIndices.length;i++)
			{
				for(int j=0;j<pileIndices.length;j++, count++)
				{
					//Au-delà de 1000 courbes, on arrête le remplissage
					if(count >= 1000)
					{
						break;
					}
					EXPDecoder.CotationResult[] cotationResults=cotationResultArray[count];
					
					double[] xs=new double[cotationResults.length];
					double[] trs=new double[cotationResults.length];
					for(int k=0;k<cotationResults.length;k++)
					{
						xs[k]=cotationResults[k].getX();
						trs[k]=cotationResults[k].getTr();
					}
					results[0][i*pileIndices.length+j]=new Result2D("Tcomb", trs, xs, "effort_tranchant_combiné_kn", "profondeur_m_z");
					
					//Mcomb:
					double[] mrs=new double[cotationResults.length];
					for(int k=0;k<cotationResults.length;k++)
					{
						mrs[k]=cotationResults[k].getMr();
					}
					results[1][i*pileIndices.length+j]=new Result2D("Mcomb", mrs, xs, "moment_flechissant_combine_kn_m", "profondeur_m_z");
					
					//Ratios:
					double[] ratioxs=new double[cotationResults.length];
					double[] ratioys=new double[cotationResults.length];
					double[] ratiozs=new double[cotationResults.length];
					for(int k=0;k<cotationResults.length;k++)
					{
						ratioxs[k]=cotationResults[k].getRatiox();
						ratioys[k]=cotationResults[k].getRatioy();
						ratiozs[k]=cotationResults[k].getRatioz();
					}
					results[2][3*(i*pileIndices.length+j)]=new Result2D("ratiox", ratioxs, xs, "ratios_pourcents", "profondeur_m_z");
					results[2][3*(i*pileIndices.length+j)+1]=new Result2D("ratioy", ratioys, xs, "ratios_pourcents", "profondeur_m_z");
					results[2][3*(i*pileIndices.length+j)+2]=new Result2D("ratioz", ratiozs, xs, "ratios_pourcents", "profondeur_m_z");
				}
			}
	
	
			curvePanels[0].setChart("",
									Resource.getLabel("effort_tranchant_combiné_kn"),
									Resource.getLabel("profondeur_m_z"),
									results[0],
									new CurvePanel.ChartInfo(trRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, 1, 1, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
			// A one-entry pattern repeats one solid blue line for every pair.
			curvePanels[0].setSeriesStrokes(getStrokeArray(loadIndices.length*pileIndices.length, LINE_STROKE));
			curvePanels[0].setSeriesPaints(getPaintArray(loadIndices.length*pileIndices.length, Color.BLUE));
			curvePanels[0].setYInverted(true);
			
			curvePanels[1].setChart("",
									Resource.getLabel("moment_flechissant_combine_kn_m"),
									Resource.getLabel("profondeur_m_z"),
									results[1],
									new CurvePanel.ChartInfo(mrRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, 1, 1, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
			curvePanels[1].setSeriesStrokes(getStrokeArray(loadIndices.length*pileIndices.length, LINE_STROKE));
			curvePanels[1].setSeriesPaints(getPaintArray(loadIndices.length*pileIndices.length, Color.BLUE));
			curvePanels[1].setYInverted(true);
			
			curvePanels[2].setChart("",
									Resource.getLabel("ratios_pourcents"),
									Resource.getLabel("profondeur_m_z"),
									results[2],
									new CurvePanel.ChartInfo(ratioxratioyratiozRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, 1, 3, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
			// Red, green and blue repeat for each pair, matching the ratiox, ratioy, ratioz slot
			// order.
			curvePanels[2].setSeriesStrokes(getStrokeArray(loadIndices.length*pileIndices.length,
												  LINE_STROKE,
												  LINE_STROKE,
												  LINE_STROKE));
			curvePanels[2].setSeriesPaints(getPaintArray(loadIndices.length*pileIndices.length,
												Color.RED,
												Color.GREEN,
												Color.BLUE));
			curvePanels[2].setYInverted(true);
		}
		else
		{
			// Empty-selection state for the third page: one empty series per chart and no legend.
			curvePanels[0].setChart("",
									Resource.getLabel("effort_tranchant_combiné_kn"),
									Resource.getLabel("profondeur_m_z"),
									new Result2D[] { new Result2D("1", new double[0], new double[0], "", "") },
									new CurvePanel.ChartInfo(trRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
			curvePanels[0].removeKeyLegend();
			curvePanels[0].setYInverted(true);
			
			curvePanels[1].setChart("",
									Resource.getLabel("moment_flechissant_combine_kn_m"),
									Resource.getLabel("profondeur_m_z"),
									new Result2D[] { new Result2D("1", new double[0], new double[0], "", "") },
									new CurvePanel.ChartInfo(mrRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
			curvePanels[1].removeKeyLegend();
			curvePanels[1].setYInverted(true);
			
			curvePanels[2].setChart("",
									Resource.getLabel("ratios_pourcents"),
									Resource.getLabel("profondeur_m_z"),
									new Result2D[] { new Result2D("1", new double[0], new double[0], "", "") },
									new CurvePanel.ChartInfo(ratioxratioyratiozRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
			curvePanels[2].removeKeyLegend();
			curvePanels[2].setYInverted(true);
		}
	}
	
	/**
	 * Renders the lateral charts for any selection by cloning the three panels, giving each one
	 * third of the width, running updateCurve1Panels on the clones and joining their offscreen
	 * images side by side. The selection is applied to the clones, not to the panels in the
	 * fields. Integer division drops any remainder: a width of 1000 gives three images 333 wide.
	 */
	public DivisibleImage getCurve1Image(int width, int height, int[] loadIndices, int[] pileIndices, int[]availablePiles)
	{
		CurvePanel[] curvePanels=new CurvePanel[comportementLateralCourbes.length];
		
		for(int i=0;i<curvePanels.length;i++)
		{
			curvePanels[i]=comportementLateralCourbes[i].getClone();
			curvePanels[i].setChartSize(new Dimension(width/curvePanels.length, height));
		}
		
		updateCurve1Panels(curvePanels, loadIndices, pileIndices, availablePiles);
		
		BufferedImage[] images=new BufferedImage[curvePanels.length];
		for(int i=0;i<images.length;i++)
		{
			images[i]=curvePanels[i].getOffscreenImage();
		}
		
		return new DivisibleImage(images, DivisibleImage.Orientation.HORIZONTALLY);
	}
	
	/**
	 * Axial counterpart of getCurve1Image, using updateCurve2Panels on the clones.
	 */
	public DivisibleImage getCurve2Image(int width, int height, int[] loadIndices, int[] pileIndices, int[]availablePiles)
	{
		CurvePanel[] curvePanels=new CurvePanel[comportementAxialCourbes.length];

		for(int i=0;i<curvePanels.length;i++)
		{
			curvePanels[i]=comportementAxialCourbes[i].getClone();
			curvePanels[i].setChartSize(new Dimension(width/curvePanels.length, height));
		}

		updateCurve2Panels(curvePanels, loadIndices, pileIndices, availablePiles);

		BufferedImage[] images=new BufferedImage[curvePanels.length];
		for(int i=0;i<images.length;i++)
		{
			images[i]=curvePanels[i].getOffscreenImage();
		}

		return new DivisibleImage(images, DivisibleImage.Orientation.HORIZONTALLY);
	}

	/**
	 * Third-page counterpart of getCurve1Image, using updateCurve3Panels on the clones.
	 */
	public DivisibleImage getCurve3Image(int width, int height, int[] loadIndices, int[] pileIndices, int[] availablePiles)
	{
		CurvePanel[] curvePanels=new CurvePanel[resultatsComplementairesCourbes.length];
		for(int i=0;i<curvePanels.length;i++)
		{
			curvePanels[i]=resultatsComplementairesCourbes[i].getClone();
			curvePanels[i].setChartSize(new Dimension(width/curvePanels.length, height));
		}
		
		updateCurve3Panels(curvePanels, loadIndices, pileIndices, availablePiles);
		
		BufferedImage[] images=new BufferedImage[curvePanels.length];
		for(int i=0;i<images.length;i++)
		{
			images[i]=curvePanels[i].getOffscreenImage();
		}
		
		return new DivisibleImage(images, DivisibleImage.Orientation.HORIZONTALLY);
	}
	
	/**
	 * Draws one white image per requested load index, each holding the full matrix and vector for
	 * that load. The font is set before drawing because drawGlobalStiffnessMatrix sizes its
	 * columns with the current font.
	 */
	public DivisibleImage getGlobalStiffnessImage(int width, int height, int[] loadIndices)
	{
		BufferedImage[] images=new BufferedImage[loadIndices.length];
		for(int i=0;i<images.length;i++)
		{
			images[i]=new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
			Graphics2D g2d=images[i].createGraphics();
			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, 0, images[i].getWidth(), images[i].getHeight());
			g2d.setFont(new Font("Arial", Font.PLAIN, 11));
			
			drawGlobalStiffnessMatrix(g2d, skfDecoder, loadIndices[i]);
			
			g2d.dispose();
		}
		
		return new DivisibleImage(images, DivisibleImage.Orientation.HORIZONTALLY);
	}
	

////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////
////////////////////// Table choix 1:
//////////////////////
	public GroupiePlusLateralBehaviorGraphicalResultPrintShot getCurve1PrintShot()
	{
		// The snapshot is taken from the live charts as they stand, each clone sized to 996/3 =
		// 332 by 596 pixels. The snapshot records the current load rows, pile rows and pile list
		// of the selected family.
		int width=996/comportementLateralCourbes.length;
		int height=596;
		BufferedImage[] images=new BufferedImage[comportementLateralCourbes.length];
		for(int i=0;i<images.length;i++)
		{
			CurvePanel clone=comportementLateralCourbes[i].getClone();
			clone.setChartSize(new Dimension(width, height));
			images[i]=clone.getOffscreenImage();
		}

		// Combo index 0 means all families and maps to null, which getAvailablePiles expands to
		// every pile. Index k selects family k-1.
		Groupie.Family selectedFamily=family1ComboBox.getSelectedIndex()==0?null:Groupie.MODULE.getFamily(family1ComboBox.getSelectedIndex()-1);
		return new GroupiePlusLateralBehaviorGraphicalResultPrintShot(new DivisibleImage(images, DivisibleImage.Orientation.HORIZONTALLY),
																								loadChoice1Table.getSelectedRows(),
																								pileChoice1Table.getSelectedRows(),
																								getAvailablePiles(selectedFamily),
																								selectedFamily);
	}


	
////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////
////////////////////// Table choix 2:
//////////////////////
	public GroupiePlusAxialBehaviorGraphicalResultPrintShot getCurve2PrintShot()
	{
		// Same snapshot for the axial page, using its own combo box and choosers.
		int width=996/comportementAxialCourbes.length;
		int height=596;
		BufferedImage[] images=new BufferedImage[comportementAxialCourbes.length];
		for(int i=0;i<images.length;i++)
		{
			CurvePanel clone=comportementAxialCourbes[i].getClone();
			clone.setChartSize(new Dimension(width, height));
			images[i]=clone.getOffscreenImage();
		}

		Groupie.Family selectedFamily=family2ComboBox.getSelectedIndex()==0?null:Groupie.MODULE.getFamily(family2ComboBox.getSelectedIndex()-1);
		return new GroupiePlusAxialBehaviorGraphicalResultPrintShot(new DivisibleImage(images, DivisibleImage.Orientation.HORIZONTALLY),
																	   loadChoice2Table.getSelectedRows(),
																	   pileChoice2Table.getSelectedRows(),
																	   getAvailablePiles(selectedFamily),
																	   selectedFamily);
	}

	
////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////
////////////////////// Table choix 3:
//////////////////////
	public GroupiePlusAdditionalResultsGraphicalResultPrintShot getCurve3PrintShot()
	{
		// Same snapshot for the third page, using its own combo box and choosers.
		int width=996/resultatsComplementairesCourbes.length;
		int height=596;
		BufferedImage[] images=new BufferedImage[resultatsComplementairesCourbes.length];
		for(int i=0;i<images.length;i++)
		{
			CurvePanel clone=resultatsComplementairesCourbes[i].getClone();
			clone.setChartSize(new Dimension(width, height));
			images[i]=clone.getOffscreenImage();
		}

		Groupie.Family selectedFamily=family3ComboBox.getSelectedIndex()==0?null:Groupie.MODULE.getFamily(family3ComboBox.getSelectedIndex()-1);
		return new GroupiePlusAdditionalResultsGraphicalResultPrintShot(new DivisibleImage(images, DivisibleImage.Orientation.HORIZONTALLY),
																			   loadChoice3Table.getSelectedRows(),
																			   pileChoice3Table.getSelectedRows(),
																			   getAvailablePiles(selectedFamily),
																			   selectedFamily);
	}

	
////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////
////////////////////// Raideurs globales:
//////////////////////
	public GroupiePlusGlobalStiffnessGraphicalResultPrintShot getGlobalStiffnessPrintShot()
	{
		
		int width=996;
		int height=596;

		// Captures only load case 0, through getCurveImages, and records index 0 as the selection.
		return new GroupiePlusGlobalStiffnessGraphicalResultPrintShot(new DivisibleImage(DivisibleImage.Orientation.HORIZONTALLY, getCurveImages(ResultPanel.ResultType.GROUPIE_RAIDEURS_GLOBALES)[0]), new int[] { 0 });
	}

	
	/**
	 * Maps a family to the ascending list of the indices of piles whose family is that same
	 * object. A null family stands for every pile. For example, with five piles in families A, B,
	 * A, A, B, family A gives {0, 2, 3}. The print shots record this list together with their
	 * selected pile rows.
	 */
	public static int[] getAvailablePiles(Groupie.Family family)
	{
		if(family == null)
		{
			int[] array=new int[Groupie.MODULE.getPileCount()];
			for(int i=0;i<array.length;i++)
			{
				array[i]=i;
			}
			return array;
		}
		else
		{
			SmartList<Integer> list=new SmartList<Integer>();
			for(int i=0;i<Groupie.MODULE.getPileCount();i++)
			{
				Pile pile=Groupie.MODULE.getPile(i);
				if(pile.getNewFamily() == family)
				{
					list.add(i);
				}
			}
			int[] array=new int[list.size()];
			for(int i=0;i<array.length;i++)
			{
				array[i]=list.get(i);
			}

			return array;
		}
	}


	
////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////
////////////////////// Autres:
//////////////////////
	@Override
	public BufferedImage[] getCurveImages(ResultType resultType)
	{
		// Stiffness requests draw load case 0 on a fixed 996x596 white canvas. Curve requests
		// clone each chart of the chosen page, size it to 996 divided by the chart count, and
		// paint it onto white. Any other ResultType throws IllegalArgumentException.
		if(resultType == ResultType.GROUPIE_RAIDEURS_GLOBALES)
		{
			BufferedImage image=new BufferedImage(996, 596, BufferedImage.TYPE_4BYTE_ABGR_PRE);
			Graphics2D g2d=image.createGraphics();
			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
			g2d.setFont(new Font("Arial", Font.PLAIN, 11));

			drawGlobalStiffnessMatrix(g2d, skfDecoder, 0);

			g2d.dispose();

			return new BufferedImage[] { image };
		}

		//On verifie que le ResultType passé en paramètre corresponde à une table de courbes:
		CurvePanel[] tableauDeCourbes;
		if(resultType == ResultType.GROUPIE_COURBES_1)
		{
			tableauDeCourbes=comportementLateralCourbes;
		}
		else if(resultType == ResultType.GROUPIE_COURBES_2)
		{
			tableauDeCourbes=comportementAxialCourbes;
		}
		else if(resultType == ResultType.GROUPIE_COURBES_3)
		{
			tableauDeCourbes=resultatsComplementairesCourbes;
		}
		else
		{
			throw new IllegalArgumentException("Bad ResultType argument.");
		}

		//On clone chaque courbe et on la dessine dans une image:
		BufferedImage[] res=new BufferedImage[tableauDeCourbes.length];
		for(int i=0;i<tableauDeCourbes.length;i++)
		{
			CurvePanel clone=tableauDeCourbes[i].getClone();
			clone.setChartSize(new Dimension((996/tableauDeCourbes.length), 596));
			
			// The image takes the clone's own width and height, so it depends on setChartSize
			// having resized the clone first.
			BufferedImage bi=new BufferedImage(clone.getWidth(), clone.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
			Graphics2D g2d=bi.createGraphics();
			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
	
			clone.paint(g2d);
	
			g2d.dispose();
			res[i]=bi;
		}

		return res;
	}
	
	@Override
	public DirectTableModel getResultTableModel(Object objetDiscriminant)
	{
		// The argument is matched by identity against the two table result types, and anything
		// else is rejected with an exception.
		if(objetDiscriminant == ResultType.GROUPIE_PLUS_TABLEAU_1)
		{
			return (GroupiePlusSockLoadAndMoveResultTableModel)table1.getModel();
		}
		else if(objetDiscriminant == ResultType.GROUPIE_PLUS_TABLEAU_2)
		{
			return (GroupiePlusPileHeadStressResultTableModel)table2.getModel();
		}
		else
		{
			throw new IllegalArgumentException("<PanelResultatsGroupiePlus> "+objetDiscriminant+" is not a PanelResultats.TypeResultat object.");
		}
	}

    /**
     * Recomputes the six labels from the datasets now in the lateral charts. Series are picked by
     * position modulo the block size used in updateCurve1Panels, and the X values are scanned
     * because these charts put the plotted quantity on X and the xs values on Y. With no points at
     * all, min stays 1e100 and max stays -1e100, and those sentinels are what get formatted.
     */
    public void updateMinMax1() {
        double min = 1.e100;
        double max = -1.e100;
        XYDataset dataset = comportementLateralCourbes[0].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            // i % 4 == 0 picks the first series of every four-series block, so with three pairs it
            // scans series 0, 4 and 8.
            if (i % 4 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double value = dataset.getXValue(i, j);
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        // valueToString can throw ParseException. The label then shows # in place of the number,
        // and the same fallback is used for every label below.
        try {
            u1MinLabel.setText("min u1 : " +
                               GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(min));
        }
        catch (ParseException ex) {
            u1MinLabel.setText("min u1 : #");
        }
        try {
            u1MaxLabel.setText("max u1 : " +
                               GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(max));
        }
        catch (ParseException ex) {
            u1MaxLabel.setText("max u1 : #");
        }

        // The same scan runs for index 1 of each block. Series 2 and 3 of each block are not
        // summarised in any label.
        min = 1.e100;
        max = -1.e100;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 4 == 1) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double value = dataset.getXValue(i, j);
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        try {
            u2MinLabel.setText("min u2 : " +
                               GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(min));
        }
        catch (ParseException ex) {
            u2MinLabel.setText("min u2 : #");
        }
        try {
            u2MaxLabel.setText("max u2 : " +
                               GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(max));
        }
        catch (ParseException ex) {
            u2MaxLabel.setText("max u2 : #");
        }

        min = 1.e100;
        max = -1.e100;
        // The moment chart holds two series per pair, so parity separates the two quantities: with
        // three pairs, series 0, 2 and 4 feed the first pair of labels and series 1, 3 and 5 the
        // second.
        dataset = comportementLateralCourbes[1].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double value = dataset.getXValue(i, j);
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        try {
            m1MinLabel.setText("min M1 : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        }
        catch (ParseException ex) {
            m1MinLabel.setText("min M1 : #");
        }
        try {
            m1MaxLabel.setText("max M1 : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        }
        catch (ParseException ex) {
            m1MaxLabel.setText("max M1 : #");
        }

        min = 1.e100;
        max = -1.e100;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 1) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double value = dataset.getXValue(i, j);
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        try {
            m2MinLabel.setText("min M2 : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        }
        catch (ParseException ex) {
            m2MinLabel.setText("min M2 : #");
        }
        try {
            m2MaxLabel.setText("max M2 : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        }
        catch (ParseException ex) {
            m2MaxLabel.setText("max M2 : #");
        }

        min = 1.e100;
        max = -1.e100;
        // The shear chart uses the same two-series layout, so the same even/odd split applies.
        dataset = comportementLateralCourbes[2].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double value = dataset.getXValue(i, j);
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        try {
            t1MinLabel.setText("min T1 : " +
                               GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        }
        catch (ParseException ex) {
            t1MinLabel.setText("min T1 : #");
        }
        try {
            t1MaxLabel.setText("max T1 : " +
                               GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        }
        catch (ParseException ex) {
            t1MaxLabel.setText("max T1 : #");
        }

        min = 1.e100;
        max = -1.e100;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 1) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double value = dataset.getXValue(i, j);
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        try {
            t2MinLabel.setText("min T2 : " +
                               GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        }
        catch (ParseException ex) {
            t2MinLabel.setText("min T2 : #");
        }
        try {
            t2MaxLabel.setText("max T2 : " +
                               GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        }
        catch (ParseException ex) {
            t2MaxLabel.setText("max T2 : #");
        }
    }

    /**
     * Axial page: the even series of the first chart, every third series starting from 0 on the
     * second chart (skipping the second and third series of each pair), and all series of the
     * third chart, which has one per pair. The sentinel and # fallbacks work as in updateMinMax1.
     */
    public void updateMinMax2() {
        double min = 1.e100;
        double max = -1.e100;
        XYDataset dataset = comportementAxialCourbes[0].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double value = dataset.getXValue(i, j);
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        try {
            u3MinLabel.setText("min uz : " +
                               GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(min));
        }
        catch (ParseException ex) {
            u3MinLabel.setText("min uz : #");
        }
        try {
            u3MaxLabel.setText("max uz : " +
                               GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(max));
        }
        catch (ParseException ex) {
            u3MaxLabel.setText("max uz : #");
        }

        min = 1.e100;
        max = -1.e100;
        dataset = comportementAxialCourbes[1].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            // i % 3 == 0 picks the first of each three-series block, which updateCurve2Panels
            // fills from getRz.
            if (i % 3 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double value = dataset.getXValue(i, j);
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        try {
            // The label prefix is chosen by advanced mode again here, so it stays consistent with
            // the names used when the series were built.
            rzMinLabel.setText((Groupie.MODULE.isAdvancedMode() ? "min Fmob : " : "min fmob : " ) +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        }
        catch (ParseException ex) {
            rzMinLabel.setText(Groupie.MODULE.isAdvancedMode() ? "min Fmob : #" : "min fmob : #");
        }
        try {
            rzMaxLabel.setText((Groupie.MODULE.isAdvancedMode() ? "max Fmob : " : "max fmob : " ) +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        }
        catch (ParseException ex) {
            rzMaxLabel.setText(Groupie.MODULE.isAdvancedMode() ? "max Fmob : #" : "max fmob : #");
        }

        min = 1.e100;
        max = -1.e100;
        dataset = comportementAxialCourbes[2].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            for (int j = 0; j < dataset.getItemCount(i); j++) {
                double value = dataset.getXValue(i, j);
                if (value < min) {
                    min = value;
                }
                if (value > max) {
                    max = value;
                }
            }
        }
        try {
            nzMinLabel.setText("min Nz : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        }
        catch (ParseException ex) {
            nzMinLabel.setText("min Nz : #");
        }
        try {
            nzMaxLabel.setText("max Nz : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        }
        catch (ParseException ex) {
            nzMaxLabel.setText("max Nz : #");
        }
    }

    /**
     * Every series of each chart is scanned, so the ratio labels give one min and one max across
     * ratiox, ratioy and ratioz together.
     */
    public void updateMinMax3() {
        double min = 1.e100;
        double max = -1.e100;
        XYDataset dataset = resultatsComplementairesCourbes[0].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            for (int j = 0; j < dataset.getItemCount(i); j++) {
                double value = dataset.getXValue(i, j);
                if (value < min) {
                    min = value;
                }
                if (value > max) {
                    max = value;
                }
            }
        }
        try {
            trMinLabel.setText("min Tcomb : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        }
        catch (ParseException ex) {
            trMinLabel.setText("min Tcomb : #");
        }
        try {
            trMaxLabel.setText("max Tcomb : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        }
        catch (ParseException ex) {
            trMaxLabel.setText("max Tcomb : #");
        }

        min = 1.e100;
        max = -1.e100;
        dataset = resultatsComplementairesCourbes[1].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            for (int j = 0; j < dataset.getItemCount(i); j++) {
                double value = dataset.getXValue(i, j);
                if (value < min) {
                    min = value;
                }
                if (value > max) {
                    max = value;
                }
            }
        }
        try {
            mrMinLabel.setText("min Mcomb : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        }
        catch (ParseException ex) {
            mrMinLabel.setText("min Mcomb : #");
        }
        try {
            mrMaxLabel.setText("max Mcomb : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        }
        catch (ParseException ex) {
            mrMaxLabel.setText("max Mcomb : #");
        }

        min = 1.e100;
        max = -1.e100;
        dataset = resultatsComplementairesCourbes[2].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            for (int j = 0; j < dataset.getItemCount(i); j++) {
                double value = dataset.getXValue(i, j);
                if (value < min) {
                    min = value;
                }
                if (value > max) {
                    max = value;
                }
            }
        }
        try {
            ratioxratioyratiozMinLabel.setText("min : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        }
        catch (ParseException ex) {
            ratioxratioyratiozMinLabel.setText("min : #");
        }
        try {
            ratioxratioyratiozMaxLabel.setText("max : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        }
        catch (ParseException ex) {
            ratioxratioyratiozMaxLabel.setText("max : #");
        }
    }


    /**
     * Dispatches on the event source. Any back-to-home button shows the home card and asks the
     * main frame to drop temporary objects and redraw. The five home buttons each show their own
     * card. The back-to-data button asks the main frame to change whichever side panel holds this
     * panel. Any other source is ignored.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if ((o == _jbRetourAccueilFromChargementDeplacementSemelle)
                || (o == _jbRetourAccueilFromEffortsTetePieux)
                || (o == _jbRetourAccueilFromComportementLateralGraphiques)
                || (o == _jbRetourAccueilFromComportementAxialGraphiques)
                || (o == _jbRetourAccueilFromResultatsComplementairesGraphiques)) {
            ((CardLayout)getLayout()).show(this, "ACCUEIL");
            MainFrame.getMainFrame().getGraphicalPanel().removeTemporaryRentatixObjects();
            MainFrame.getMainFrame().updateGraphics();
        } else if (o == _jbChargementDeplacementSemelle) {
            ((CardLayout)getLayout()).show(this, "CHARGEMENT_DEPLACEMENT_SEMELLE");
        } else if (o == _jbEffortsTetePieux) {
            ((CardLayout)getLayout()).show(this, "EFFORTS_TETE_PIEUX");
        } else if (o == _jbComportementLateralGraphiques) {
            ((CardLayout)getLayout()).show(this, "COMPORTEMENT_LATERAL");
        } else if (o == _jbComportementAxialGraphiques) {
            ((CardLayout)getLayout()).show(this, "COMPORTEMENT_AXIAL");
        } else if (o == _jbResultatsComplementairesGraphiques) {
            ((CardLayout)getLayout()).show(this, "RESULTATS_COMPLEMENTAIRES");
        } else if (o == _jbRetourDonnees) {
            // isADroite decides which side this panel sits on, and the same argument is then
            // passed to the change call for that side.
            if (MainFrame.getMainFrame().isADroite(this)) {
                MainFrame.getMainFrame().changePanelDroit(20);
            }
            else {
                MainFrame.getMainFrame().changePanelGauche(20);
            }
        }
    }

    /**
     * Builds entry 0 for all families and then one entry per family, numbered from 1, showing the
     * family's user name and how many piles of the pile group point to that family object. The
     * piles are scanned once per family. Listeners and print shots subtract 1 from the combo index
     * to get the family index.
     */
    public static JComboBox getFamilyComboBox() {
        String[] FAMILIES = new String[Groupie.MODULE.getFamilyCount() + 1];
        FAMILIES[0] = Resource.getLabel("toutes_familles");
        for (int i = 1; i < FAMILIES.length; i++) {
            Groupie.Family fam = Groupie.MODULE.getFamily(i - 1);
            int nbPiles = 0;
            for (Pile pile : Groupie.MODULE.getPilesGroup().getPiles()) {
                if (pile.getNewFamily() == fam) {
                    nbPiles++;
                }
            }
            // Resource.getLabel receives marker/value pairs, %f with the family name and %p with
            // the pile count. The result follows an [i] prefix, for example [2] for the second
            // family.
            FAMILIES[i] = "[" + i + "] " +
                    Resource.getLabel("famille_x_pieux",
                                      new String[] { "%f", fam.getUserName(), "%p", "" + nbPiles});
        }
        final JComboBox familyComboBox = new JComboBox(FAMILIES);
        return familyComboBox;
    }

	/**
	 * Read-only table for one (load, pile) pair. Each row is one GP03 point, holding depth, u1,
	 * u2, gz1 and gz2 from GP03 and M1, M2, T1 and T2 from the GP04 entry at the same row index.
	 * The row count comes from the GP03 array, so the GP04 array must be at least as long.
	 */
	private class ExcelTableModel1 extends ReadOnlyDirectTableModel {
		private final GP03Decoder.CotationResult[] cotationResults03;
		private final GP04Decoder.CotationResult[] cotationResults04;
		private final String[] headers;
		private final String[] tooltips;

		private ExcelTableModel1(int pileIndex, GP03Decoder.CotationResult[] cotationResults03, GP04Decoder.CotationResult[] cotationResults04) {
			this.cotationResults03 = cotationResults03;
			this.cotationResults04 = cotationResults04;
			// The first header carries the 1-based pile number, which is why getFormatterFor
			// compares against the stored headers rather than against fixed strings.
			headers = new String[]{Resource.getLabel("pieu") + " " + (pileIndex + 1) + " - z", "u1", "u2", "gz1", "gz2", "M1", "M2", "T1", "T2"};
			tooltips = new String[]{
					Resource.getLabel("profondeur_repere_local_pieu") + " " + (pileIndex + 1 ),
					Resource.getLabel("fleche_pieu_x"),
					Resource.getLabel("fleche_pieu_y"),
					Resource.getLabel("deformee_sol_x"),
					Resource.getLabel("deformee_sol_y"),
					Resource.getLabel("moment_flechissant_x"),
					Resource.getLabel("moment_flechissant_y"),
					Resource.getLabel("effort_tranchant_x"),
					Resource.getLabel("effort_tranchant_y")
			};
		}

		@Override
		public String[] getTooltips() {
			return tooltips;
		}

		/**
		 * Formatters are chosen by column name: scientific for columns 1 to 4, and
		 * DECIMAL_FORMATTER_00 for depth and the four GP04 columns. An unknown name gets null.
		 */
		@Override
		public NumberFormatter getFormatterFor(String columnName) {
			if (columnName.equals(headers[0])) return GUIFactory.DECIMAL_FORMATTER_00;
			if (columnName.equals(headers[1])) return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
			if (columnName.equals(headers[2])) return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
			if (columnName.equals(headers[3])) return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
			if (columnName.equals(headers[4])) return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
			if (columnName.equals(headers[5])) return GUIFactory.DECIMAL_FORMATTER_00;
			if (columnName.equals(headers[6])) return GUIFactory.DECIMAL_FORMATTER_00;
			if (columnName.equals(headers[7])) return GUIFactory.DECIMAL_FORMATTER_00;
			if (columnName.equals(headers[8])) return GUIFactory.DECIMAL_FORMATTER_00;
			return null;
		}

		@Override
		public String getStringForRow(int rowIndex) {
			// No per-row description text is needed for these export tables.
			return "";
		}

		@Override
		public int getRowCount() {
			return cotationResults03.length;
		}

		@Override
		public int getColumnCount() {
			return headers.length;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return headers[columnIndex];
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Every column reports Double, depth included, to match the boxed values returned by
			// getValueAt.
			return Double.class;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Columns 0 to 4 read the GP03 point and columns 5 to 8 the GP04 point. A column past
			// 8 returns null.
			if (columnIndex == 0) return cotationResults03[rowIndex].getX();
			if (columnIndex == 1) return cotationResults03[rowIndex].getU1();
			if (columnIndex == 2) return cotationResults03[rowIndex].getU2();
			if (columnIndex == 3) return cotationResults03[rowIndex].getGz1();
			if (columnIndex == 4) return cotationResults03[rowIndex].getGz2();
			if (columnIndex == 5) return cotationResults04[rowIndex].getM1();
			if (columnIndex == 6) return cotationResults04[rowIndex].getM2();
			if (columnIndex == 7) return cotationResults04[rowIndex].getT1();
			if (columnIndex == 8) return cotationResults04[rowIndex].getT2();
			return null;
		}

	}

	/**
	 * Axial counterpart: depth, uz and ys from GP03, then the two friction columns and Nz from
	 * GP04. The friction headers are fixed by advanced mode when the model is built. The third
	 * friction series drawn on the chart has no column here.
	 */
	private class ExcelTableModel2 extends ReadOnlyDirectTableModel {
		private final GP03Decoder.CotationResult[] cotationResults03;
		private final GP04Decoder.CotationResult[] cotationResults04;
		private final String[] headers;
		private final String[] tooltips;

		private ExcelTableModel2(int pileIndex, GP03Decoder.CotationResult[] cotationResults03, GP04Decoder.CotationResult[] cotationResults04) {
			this.cotationResults03 = cotationResults03;
			this.cotationResults04 = cotationResults04;
			headers = new String[]{Resource.getLabel("pieu") + " " + (pileIndex + 1) + " - z", "uz", "ys", Groupie.MODULE.isAdvancedMode() ? "Fmob" : "fmob", Groupie.MODULE.isAdvancedMode() ? "Qs" : "qs", "Nz"};
			tooltips = new String[]{
					Resource.getLabel("profondeur_repere_local_pieu") + " " + (pileIndex + 1 ),
					Resource.getLabel("tassement_axial_pieu"),
					Resource.getLabel("tassement_sol_z"),
					Resource.getLabel("frottement_lateral_mobilise"),
					Resource.getLabel("frottement_lateral_limite"),
					Resource.getLabel("effort_axial")
			};
		}

		@Override
		public String[] getTooltips() {
			return tooltips;
		}

		@Override
		public NumberFormatter getFormatterFor(String columnName) {
			// Depth and the three GP04 columns use DECIMAL_FORMATTER_00, and the two GP03 columns
			// use scientific notation.
			if (columnName.equals(headers[0])) return GUIFactory.DECIMAL_FORMATTER_00;
			if (columnName.equals(headers[1])) return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
			if (columnName.equals(headers[2])) return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
			if (columnName.equals(headers[3])) return GUIFactory.DECIMAL_FORMATTER_00;
			if (columnName.equals(headers[4])) return GUIFactory.DECIMAL_FORMATTER_00;
			if (columnName.equals(headers[5])) return GUIFactory.DECIMAL_FORMATTER_00;
			return null;
		}

		@Override
		public String getStringForRow(int rowIndex) {
			return "";
		}

		@Override
		public int getRowCount() {
			return cotationResults03.length;
		}

		@Override
		public int getColumnCount() {
			return headers.length;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return headers[columnIndex];
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return Double.class;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Rows index both arrays with the same row number, so both must cover the row count
			// taken from GP03.
			if (columnIndex == 0) return cotationResults03[rowIndex].getX();
			if (columnIndex == 1) return cotationResults03[rowIndex].getU3();
			if (columnIndex == 2) return cotationResults03[rowIndex].getGz3();
			if (columnIndex == 3) return cotationResults04[rowIndex].getRz();
			if (columnIndex == 4) return cotationResults04[rowIndex].getQsl();
			if (columnIndex == 5) return cotationResults04[rowIndex].getNz();
			return null;
		}

	}

	/**
	 * Third-page table built from one EXP point array: depth, Tcomb, Mcomb and the three ratios,
	 * all formatted with DECIMAL_FORMATTER_00.
	 */
	private class ExcelTableModel3 extends ReadOnlyDirectTableModel {
		private final EXPDecoder.CotationResult[] cotationResults;
		private final String[] headers;
		private final String[] tooltips;

		private ExcelTableModel3(int pileIndex, EXPDecoder.CotationResult[] cotationResults) {
			this.cotationResults = cotationResults;
			headers = new String[]{Resource.getLabel("pieu") + " " + (pileIndex + 1) + " - z", "Tcomb", "Mcomb", "ratiox", "ratioy", "ratioz"};
			tooltips = new String[]{
					Resource.getLabel("profondeur_repere_local_pieu") + " " + (pileIndex + 1 ),
					Resource.getLabel("effort_tranchant_combine"),
					Resource.getLabel("moment_flechissant_combine"),
					Resource.getLabel("ratio_x"),
					Resource.getLabel("ratio_y"),
					Resource.getLabel("ratio_z")
			};
		}

		@Override
		public String[] getTooltips() {
			return tooltips;
		}

		@Override
		public NumberFormatter getFormatterFor(String columnName) {
			if (columnName.equals(headers[0])) return GUIFactory.DECIMAL_FORMATTER_00;
			if (columnName.equals(headers[1])) return GUIFactory.DECIMAL_FORMATTER_00;
			if (columnName.equals(headers[2])) return GUIFactory.DECIMAL_FORMATTER_00;
			if (columnName.equals(headers[3])) return GUIFactory.DECIMAL_FORMATTER_00;
			if (columnName.equals(headers[4])) return GUIFactory.DECIMAL_FORMATTER_00;
			if (columnName.equals(headers[5])) return GUIFactory.DECIMAL_FORMATTER_00;
			return null;
		}

		@Override
		public String getStringForRow(int rowIndex) {
			return "";
		}

		@Override
		public int getRowCount() {
			return cotationResults.length;
		}

		@Override
		public int getColumnCount() {
			return headers.length;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return headers[columnIndex];
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return Double.class;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Each column maps to one EXP getter, in the same order as the headers. A column past
			// 5 returns null.
			if (columnIndex == 0) return cotationResults[rowIndex].getX();
			if (columnIndex == 1) return cotationResults[rowIndex].getTr();
			if (columnIndex == 2) return cotationResults[rowIndex].getMr();
			if (columnIndex == 3) return cotationResults[rowIndex].getRatiox();
			if (columnIndex == 4) return cotationResults[rowIndex].getRatioy();
			if (columnIndex == 5) return cotationResults[rowIndex].getRatioz();
			return null;
		}

	}

	/**
	 * Dialog showing one load case's 6x6 matrix and vector at a time, with buttons to export
	 * either the current case or every case. Painting is delegated to drawGlobalStiffnessMatrix on
	 * each repaint, so switching load case only needs a repaint. The constructor finishes by
	 * showing the dialog itself.
	 */
	private static class GlobalStiffnessDialog extends LoggedDialog {
		private final GP01Decoder gp01Decoder;
		private final SKFDecoder skfDecoder;
		private final GUIFactory.PJComboBox<Groupie.ExternalLoad> externalLoadComboBox;
		private final JComponent paintComponent;

		/**
		 * Matrix cell fills are chosen by row and column parity in drawGlobalStiffnessMatrix. The
		 * two vector fills alternate by row.
		 */
		private static final Color MATRIX_COLOR_1 = new Color(203, 231, 255); // bleu
		private static final Color MATRIX_COLOR_2 = new Color(255, 208, 208); // rouge
		private static final Color MATRIX_COLOR_3 = new Color(213, 196, 255); // violet
		private static final Color VECTOR_COLOR_1 = new Color(255, 255, 169); // jaune
		private static final Color VECTOR_COLOR_2 = new Color(208, 255, 181); // vert

		private static final DecimalFormatSymbols DEFAULT_SYMBOLS = new DecimalFormatSymbols(Locale.FRENCH);
		/**
		 * Shared formatter for the drawn and exported stiffness values. With French symbols and
		 * the pattern +0.000E00, a positive value gets a plus sign, three decimals in the mantissa
		 * and a two-digit exponent, so 12345.6 becomes +1,235E04.
		 */
		private static final GUIFactory.SmartNumberFormatter SPECIAL_FORMATTER = new GUIFactory.SmartNumberFormatter(new DecimalFormat("+0.000E00;-0.000E00", DEFAULT_SYMBOLS));

		private GlobalStiffnessDialog(GP01Decoder gp01Decoder, SKFDecoder skfDecoder) {
			super(MainFrame.getMainFrame(), Resource.getLabel("raideurs_globales"), true);
			this.gp01Decoder = gp01Decoder;
			this.skfDecoder = skfDecoder;
			
			// Construction du panneau de contenu
			final JPanel mainPanel = new JPanel(new BorderLayout());
			setContentPane(mainPanel);

			// Construction du panneau NORTH : Choix du cas de charge
			externalLoadComboBox = GUIFactory.createComboBox(Arrays.copyOf(Groupie.MODULE.getExternalLoads(), gp01Decoder.getLoadResultCount()));
			externalLoadComboBox.setRenderer(new ExternalLoadRenderer());
			// The initial selection is made before the item listener is added, so no repaint is
			// requested while paintComponent is still unassigned.
			externalLoadComboBox.setSelectedIndex(0);
			externalLoadComboBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// Only SELECTED events trigger a repaint, so each switch of load case repaints
					// once.
					if (e.getStateChange() == ItemEvent.DESELECTED) return;
					paintComponent.repaint();
				}
			});
			final JPanel tempPanel = new JPanel(new GridLayout(1, 1));
			tempPanel.setBorder(BorderFactory.createEmptyBorder(10, 50, 10, 50));
			tempPanel.add(externalLoadComboBox);
			mainPanel.add(tempPanel, BorderLayout.NORTH);

			// Construction du panneau CENTER (Affichage de la matrice des raideurs globales)
			paintComponent = new JComponent() {
				@Override
				protected void paintComponent(Graphics g) {
					super.paintComponent(g);
					// Each repaint reads the combo's current index, so the drawing always follows
					// the selection.
					GroupiePlusResultPanel.drawGlobalStiffnessMatrix((Graphics2D) g, skfDecoder, externalLoadComboBox.getSelectedIndex());
				}
			};
			mainPanel.add(paintComponent, BorderLayout.CENTER);
			
			// Construction du panneau WEST : Vide
			// Construction du panneau EAST : Bouton pour afficher l'aide
			final JPanel rightPanel = new JPanel();
			rightPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 70));
			final JButton helpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie");
			helpButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The help image dialog is owned by this dialog rather than by the main frame.
					GUIFactory.createImageDialog(GlobalStiffnessDialog.this, "titre_aide_groupie", false, Images.AIDE_GROUPIE_4.getIcon(1.0f).getImage());
				}
			});
			rightPanel.add(helpButton);
			mainPanel.add(rightPanel, BorderLayout.EAST);

			// Construction du panneau SOUTH : Boutons de BAS
			final JPanel buttonPanel = new JPanel();
			mainPanel.add(buttonPanel, BorderLayout.SOUTH);
			final JLabel textLabel = new JLabel(Resource.getLabel("exporter_ces_raideurs_pour") + " :");
			buttonPanel.add(textLabel);
			// Bouton pour exporter vers Excel le résultat courant
			final JButton currentLoadCaseButton = new JButton(Resource.getLabel("cas_charge_courant"));
			currentLoadCaseButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Exports one sheet for the selected case, holding the 6x7 matrix model and
					// the 6x2 vector model. The sheet number is the 1-based combo index.
					final int index = externalLoadComboBox.getSelectedIndex();
					final String[] sheetNames = new String[]{Resource.getLabel("cas_charge_numero2") + (index + 1)};
					final String[] additionalNames = new String[]{ExternalLoadRenderer.getText(Groupie.MODULE.getExternalLoad(index))};
					final DirectTableModel[] array = new DirectTableModel[]{
							new GlobalStiffnessTableModel1(skfDecoder, index),
							new GlobalStiffnessTableModel2(skfDecoder, index)
					};
					final DirectTableModel[][] models = new DirectTableModel[][] {array};
					new TableExportWizard("raideurs_globales", false, sheetNames, additionalNames, models);
				}
			});
			buttonPanel.add(currentLoadCaseButton);
			// Bouton pour exporter vers Excel tous les résultats
			final JButton allLoadCaseButton = new JButton(Resource.getLabel("tous_les_cas_charge"));
			allLoadCaseButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// One sheet per load result, each with its own pair of models reading the
					// decoder at that index. Additional names come from the module's external
					// loads at the same index.
					final String[] sheetNames = new String[gp01Decoder.getLoadResultCount()];
					for (int i=0; i<sheetNames.length; i++) sheetNames[i] = Resource.getLabel("cas_charge_numero2") + (i + 1);
					final String[] additionalNames = new String[sheetNames.length];
					for (int i=0; i<additionalNames.length; i++) additionalNames[i] = ExternalLoadRenderer.getText(Groupie.MODULE.getExternalLoad(i));
					final DirectTableModel[][] models = new DirectTableModel[sheetNames.length][];
					for (int i=0; i<models.length; i++) models[i] = new DirectTableModel[]{new GlobalStiffnessTableModel1(skfDecoder, i), new GlobalStiffnessTableModel2(skfDecoder, i)};
					new TableExportWizard("raideurs_globales", false, sheetNames, additionalNames, models);
				}
			});
			buttonPanel.add(allLoadCaseButton);
			buttonPanel.add(Box.createHorizontalStrut(50));
			// Bouton pour fermer la fenêtre
			final JButton closeButton = new JButton(Resource.getLabel("fermer"));
			closeButton.setFont(closeButton.getFont().deriveFont(Font.BOLD));
			closeButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Closes the dialog. Nothing is stored here, because every export runs
					// directly from its own button.
					dispose();
				}
			});
			buttonPanel.add(closeButton);
			
			// Paramètres de la fenêtre
			this.setSize(750, 450);
			this.setLocationRelativeTo(MainFrame.getMainFrame());
			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			this.setResizable(false);

			// setVisible is the constructor's last step, run after every component has been built.
			this.setVisible(true);
		}

		/**
		 * Shows the matrix of one load result as 6 rows by 7 columns. Column 0 holds the row
		 * label, and column c holds matrix entry [row][c-1]. The labels follow the same uX, rY,
		 * uY, rX, uZ, rZ order as the headers and the drawn matrix. Values are read from the
		 * decoder on every call.
		 */
		private static class GlobalStiffnessTableModel1 extends ReadOnlyDirectTableModel {
			private final SKFDecoder decoder;
			private final int index;

			private static final String[] HEADERS = {" ", "uX", "rY", "uY", "rX", "uZ", "rZ"};
			private static final String[] TOOLTIPS = {" ", "uX", "rY", "uY", "rX", "uZ", "rZ"};

			private GlobalStiffnessTableModel1(SKFDecoder decoder, int index) {
				this.decoder = decoder;
				this.index = index;
			}

			@Override
			public String[] getTooltips() {
				return TOOLTIPS;
			}

			@Override
			public NumberFormatter getFormatterFor(String columnName) {
				// Every column gets the shared signed scientific formatter, whatever its name.
				return SPECIAL_FORMATTER;
			}

			@Override
			public String getStringForRow(int rowIndex) {
				return "";
			}

			@Override
			public int getRowCount() {
				return 6;
			}

			@Override
			public int getColumnCount() {
				return HEADERS.length;
			}

			@Override
			public String getColumnName(int columnIndex) {
				return HEADERS[columnIndex];
			}

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				if (columnIndex == 0) return String.class;
				return Double.class;
			}

			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				if (columnIndex == 0) {
					if (rowIndex == 0) return "uX";
					if (rowIndex == 1) return "rY";
					if (rowIndex == 2) return "uY";
					if (rowIndex == 3) return "rX";
					if (rowIndex == 4) return "uZ";
					return "rZ";
				}
				// Example: row 2, column 3 returns matrix[2][2], the entry under the uY header in
				// the uY row.
				return decoder.getLoadResult(index).getMatrix()[rowIndex][columnIndex-1];
			}
		}

		/**
		 * Shows the vector of one load result as 6 rows by 2 columns: a row label, then vector
		 * entry [row]. Both headers are blank.
		 */
		private static class GlobalStiffnessTableModel2 extends ReadOnlyDirectTableModel {
			private final SKFDecoder decoder;
			private final int index;

			private static final String[] HEADERS = {" ", " "};
			private static final String[] TOOLTIPS = {" ", " "};

			private GlobalStiffnessTableModel2(SKFDecoder decoder, int index) {
				this.decoder = decoder;
				this.index = index;
			}

			@Override
			public String[] getTooltips() {
				return TOOLTIPS;
			}

			@Override
			public NumberFormatter getFormatterFor(String columnName) {
				return SPECIAL_FORMATTER;
			}

			@Override
			public String getStringForRow(int rowIndex) {
				return "";
			}

			@Override
			public int getRowCount() {
				return 6;
			}

			@Override
			public int getColumnCount() {
				return HEADERS.length;
			}

			@Override
			public String getColumnName(int columnIndex) {
				return HEADERS[columnIndex];
			}

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				if (columnIndex == 0) return String.class;
				return Double.class;
			}

			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				if (columnIndex == 0) {
					if (rowIndex == 0) return "T\u2092X";
					if (rowIndex == 1) return "M\u2092Y";
					if (rowIndex == 2) return "T\u2092Y";
					if (rowIndex == 3) return "M\u2092X";
					if (rowIndex == 4) return "T\u2092Z";
					return "M\u2092Z";
				}
				// The vector is read from the decoder on every call, at the index given to the
				// constructor.
				return decoder.getLoadResult(index).getVector()[rowIndex];
			}
		}

	}
	

    /**
     * Renders each external load as a one-line summary. The default renderer first applies its
     * selection colours and border, and then its text is replaced with getText. List items must be
     * Groupie.ExternalLoad, because of the cast.
     */
    public static class ExternalLoadRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object obj, int i, boolean isSelected, boolean hasFocus) {
            super.getListCellRendererComponent(list, obj, i, isSelected, hasFocus);
            Groupie.ExternalLoad externalLoad = (Groupie.ExternalLoad) obj;
            setText(getText(externalLoad));
            return this;
        }

        /**
         * Builds "load case N : " with N as the 1-based position of the load in the module's list.
         * Six symbol=value pairs follow, with kN or kN.m units. Each value is formatted by
         * DECIMAL_FORMATTER_00, or shown as # if formatting throws. The symbol labels go through
         * Tools.convertToPretty before use.
         */
        private static String getText(Groupie.ExternalLoad externalLoad) {
            String s = Resource.getLabel("cas_charge") + " " + (Tools.indexOf(Groupie.MODULE.getExternalLoads(), externalLoad) + 1) + " : "
                    + Tools.convertToPretty(Resource.getLabel("tx_symbole")) + "=";
            try {
                s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(externalLoad.getTx());
            } catch (ParseException e) {
                s += "#";
            }
            s += " kN, " + Tools.convertToPretty(Resource.getLabel("my_symbole")) + "=";
            try {
                s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(externalLoad.getMy());
            } catch (ParseException e) {
                s += "#";
            }
            s += " kN.m, " + Tools.convertToPretty(Resource.getLabel("ty_symbole")) + "=";
            try {
                s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(externalLoad.getTy());
            } catch (ParseException e) {
                s += "#";
            }
            s += " kN, " + Tools.convertToPretty(Resource.getLabel("mx_symbole")) + "=";
            try {
                s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(externalLoad.getMx());
            } catch (ParseException e) {
                s += "#";
            }
            s += " kN.m, " + Tools.convertToPretty(Resource.getLabel("tz_symbole")) + "=";
            try {
                s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(externalLoad.getTz());
            } catch (ParseException e) {
                s += "#";
            }
            s += " kN, " + Tools.convertToPretty(Resource.getLabel("mz_symbole")) + "=";
            try {
                s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(externalLoad.getMz());
            } catch (ParseException e) {
                s += "#";
            }
            s += " kN.m";
            return s;
        }
    }

    /**
     * Question dialog offering four export scopes as radio buttons, in the order of the enum
     * constants. A scope is enabled only when it is non-empty and stays within 1000 pairs, 50
     * loads and 100 piles. The first enabled scope is pre-clicked, so whenever OK can be used,
     * excelExportType is set. The caller reads isValidated and getExcelExportType as soon as the
     * constructor returns.
     */
    private static class ExcelExportDialog extends LoggedDialog {

        private boolean validated;
        private ExcelExportType excelExportType;

        private ExcelExportDialog(XTable loadTable, XTable pileTable) {
            super(MainFrame.getMainFrame(), Resource.getLabel("question"), true);
            this.validated = false;
            JPanel mainPanel = new JPanel(new BorderLayout());
            setContentPane(mainPanel);
            JPanel southPanel = new JPanel();
            mainPanel.add(southPanel, BorderLayout.SOUTH);
            JButton ok = new JButton(Resource.getLabel("ok"));
            ok.setFont(ok.getFont().deriveFont(Font.BOLD));
            ok.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Only OK sets validated. Cancel and closing the window both dispose the
                    // dialog with validated still false.
                    validated = true;
                    dispose();
                }
            });
            southPanel.add(ok);
            JButton annuler = new JButton(Resource.getLabel("annuler"));
            annuler.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
            southPanel.add(annuler);
            JPanel centerPanel = new JPanel(new GridLayout(ExcelExportType.values().length, 1));
            ButtonGroup radioGroup = new ButtonGroup();
            for (ExcelExportType type : ExcelExportType.values()) {
                JRadioButton button = new JRadioButton(type.toString(loadTable, pileTable));
                // Each button keeps its own enum constant as an argument, and its listener stores
                // that constant when the button is clicked or doClick is called.
                button.addActionListener(new ActionListenerWithArguments(new Object[]{type}) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        excelExportType = (ExcelExportType) getArgument(0);
                    }
                });
                radioGroup.add(button);
                centerPanel.add(button);
            }
            // Example: 3 loads selected out of 60, and 4 piles selected out of 120. SELECTION (12
            // pairs) is enabled. ALL_LOADS is off because 60 loads exceed 50. ALL_PILES is off
            // because 120 piles exceed 100. ALL is off as well.
            int selectedLoadCount = loadTable.getSelectedRowCount();
            int allLoadCount = loadTable.getRowCount();
            int selectedPileCount = pileTable.getSelectedRowCount();
            int allPileCount = Groupie.MODULE.getPileCount();
            // Components 0 to 3 are the buttons added in enum order, so index k corresponds to
            // ExcelExportType.values()[k].
            centerPanel.getComponent(0).setEnabled(selectedLoadCount > 0 && selectedPileCount > 0 && selectedLoadCount * selectedPileCount <= 1000 && selectedLoadCount <= 50 && selectedPileCount <= 100);
            centerPanel.getComponent(1).setEnabled(allLoadCount > 0 && selectedPileCount > 0 && allLoadCount * selectedPileCount <= 1000 && allLoadCount <= 50 && selectedPileCount <= 100);
            centerPanel.getComponent(2).setEnabled(selectedLoadCount > 0 && allPileCount > 0 && selectedLoadCount * allPileCount <= 1000 && selectedLoadCount <= 50 && allPileCount <= 100);
            centerPanel.getComponent(3).setEnabled(allLoadCount > 0 && allPileCount > 0 && allLoadCount * allPileCount <= 1000 && allLoadCount <= 50 && allPileCount <= 100);
            // doClick fires the button's listener, which stores its type. If no scope fits, OK is
            // disabled and only cancel remains.
            if (centerPanel.getComponent(0).isEnabled()) {
                ((JRadioButton) centerPanel.getComponent(0)).doClick();
            } else if (centerPanel.getComponent(1).isEnabled()) {
                ((JRadioButton) centerPanel.getComponent(1)).doClick();
            } else if (centerPanel.getComponent(2).isEnabled()) {
                ((JRadioButton) centerPanel.getComponent(2)).doClick();
            } else if (centerPanel.getComponent(3).isEnabled()) {
                ((JRadioButton) centerPanel.getComponent(3)).doClick();
            } else {
                ok.setEnabled(false);
            }
            centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            mainPanel.add(centerPanel, BorderLayout.CENTER);
            setSize(520, 200);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            setResizable(false);
            setLocationRelativeTo(MainFrame.getMainFrame());
            setVisible(true);
        }

        private boolean isValidated() {
            return validated;
        }

        private ExcelExportType getExcelExportType() {
            return excelExportType;
        }

        /**
         * Each constant builds its button text from a resource label, passing %c with the number
         * of pairs it would export. For example, 5 loads by 8 piles shows 40.
         */
        private enum ExcelExportType {
            SELECTION {
                @Override
                protected String toString(XTable loadTable, XTable pileTable) {
                    return Resource.getLabel("exporter_selection", new String[]{"%c", "" + (loadTable.getSelectedRowCount() * pileTable.getSelectedRowCount())});
                }
            },
            ALL_LOADS {
                @Override
                protected String toString(XTable loadTable, XTable pileTable) {
                    return Resource.getLabel("exporter_tous_cas_chargement", new String[]{"%c", "" + (loadTable.getRowCount() * pileTable.getSelectedRowCount())});
                }
            },
            ALL_PILES {
                @Override
                protected String toString(XTable loadTable, XTable pileTable) {
                    return Resource.getLabel("exporter_tous_pieux", new String[]{"%c", "" + (loadTable.getSelectedRowCount() * Groupie.MODULE.getPileCount())});
                }
            },
            ALL {
                @Override
                protected String toString(XTable loadTable, XTable pileTable) {
                    return Resource.getLabel("tout_exporter", new String[]{"%c", "" + (loadTable.getRowCount() * Groupie.MODULE.getPileCount())});
                }
            };

            protected abstract String toString(XTable loadTable, XTable pileTable);
        }
    }

    /**
     * Draws the title, the 6x6 matrix as rounded cells with row and column labels, the 6-entry
     * vector to its right, and a colour legend below. Values are formatted first and then measured
     * with the current font to size each column, so the caller's font decides the layout. Cells
     * are right-aligned within their column, and rows are 25 pixels apart.
     */
    public static void drawGlobalStiffnessMatrix(Graphics2D g2d, SKFDecoder skfDecoder, int externalLoadIndex) {
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
        // The index goes straight to the decoder. Callers pass combo indices, print-shot load
        // indices or 0.
        SKFDecoder.LoadResult loadResult = skfDecoder.getLoadResult(externalLoadIndex);
        String[][] stringMatrix = new String[6][6];
        String[] stringVector = new String[6];
        for (int i = 0; i < 6; ++i) {
            for (int j = 0; j < 6; ++j) {
                String s = "";
                try {
                    s += GlobalStiffnessDialog.SPECIAL_FORMATTER.valueToString(loadResult.getMatrix()[i][j]);
                } catch (ParseException e) {
                    s += "#";
                }
                stringMatrix[i][j] = s;
            }
            String s = "";
            try {
                s += GlobalStiffnessDialog.SPECIAL_FORMATTER.valueToString(loadResult.getVector()[i]);
            } catch (ParseException e) {
                s += "#";
            }
            stringVector[i] = s;
        }
        int[][] lengthMatrix = new int[6][6];
        int[] lengthVector = new int[6];
        for (int i = 0; i < 6; ++i) {
            for (int j = 0; j < 6; ++j) {
                lengthMatrix[i][j] = (int) Math.ceil(Tools.getStringWidth(stringMatrix[i][j], g2d.getFont(), g2d.getFontRenderContext()));
            }
            lengthVector[i] = (int) Math.ceil(Tools.getStringWidth(stringVector[i], g2d.getFont(), g2d.getFontRenderContext()));
        }
        // Each matrix column is as wide as its widest formatted entry, and the vector uses one
        // width for all six rows.
        int[] columnWidthMatrix = new int[]{0, 0, 0, 0, 0, 0};
        int columnWidthVector = 0;
        for (int i = 0; i < 6; ++i) {
            for (int j = 0; j < 6; ++j) {
                if (lengthMatrix[i][j] > columnWidthMatrix[j]) {
                    columnWidthMatrix[j] = lengthMatrix[i][j];
                }
            }
            if (lengthVector[i] > columnWidthVector) {
                columnWidthVector = lengthVector[i];
            }
        }
        // Fixed origin: the columns start at x=30, the title baseline is at 30 and the header row
        // is at 60.
        int x = 30;
        int y = 60;
        Font oldFont = g2d.getFont();
        g2d.setFont(g2d.getFont().deriveFont(Font.BOLD, 15));
        g2d.setColor(Color.BLACK);
        g2d.drawString(Resource.getLabel("titre_matrice_raideurs_globales"), x, 30);
        g2d.setFont(oldFont);
        // Each header is placed at its column start plus half the column width, and curX then
        // advances by the width plus a 7-pixel gap, the same step the cells use below. After the
        // headers, curX lies past the last matrix column, where the vector's row labels go.
        int curX = x;
        g2d.drawString("uX", curX + columnWidthMatrix[0] / 2, y);
        curX += columnWidthMatrix[0] + 7;
        g2d.drawString("rY", curX + columnWidthMatrix[1] / 2, y);
        curX += columnWidthMatrix[1] + 7;
        g2d.drawString("uY", curX + columnWidthMatrix[2] / 2, y);
        curX += columnWidthMatrix[2] + 7;
        g2d.drawString("rX", curX + columnWidthMatrix[3] / 2, y);
        curX += columnWidthMatrix[3] + 7;
        g2d.drawString("uZ", curX + columnWidthMatrix[4] / 2, y);
        curX += columnWidthMatrix[4] + 7;
        g2d.drawString("rZ", curX + columnWidthMatrix[5] / 2, y);
        curX += columnWidthMatrix[5] + 7;
        // Row labels sit at x=10, one every 25 pixels, level with the baselines of the cell text.
        g2d.drawString("uX", 10, 25 + y);
        g2d.drawString("rY", 10, 50 + y);
        g2d.drawString("uY", 10, 75 + y);
        g2d.drawString("rX", 10, 100 + y);
        g2d.drawString("uZ", 10, 125 + y);
        g2d.drawString("rZ", 10, 150 + y);
        g2d.drawString("T\u2092X", curX + 25, 25 + y);
        g2d.drawString("M\u2092Y", curX + 25, 50 + y);
        g2d.drawString("T\u2092Y", curX + 25, 75 + y);
        g2d.drawString("M\u2092X", curX + 25, 100 + y);
        g2d.drawString("T\u2092Z", curX + 25, 125 + y);
        g2d.drawString("M\u2092Z", curX + 25, 150 + y);
        // Row i's boxes run from 25i+10+y to 23 pixels below that, with the text on baseline
        // 25+25i+y. For i=2 this gives a box from 120 to 143 and text at 135. The text is shifted
        // by the column width minus its own length, so a 52-pixel string in a 60-pixel column
        // starts 8 pixels in, after the 5-pixel margin.
        for (int i = 0; i < 6; ++i) {
            curX = x;
            for (int j = 0; j < 6; ++j) {
                RoundRectangle2D shape = new RoundRectangle2D.Double(curX, 25 * i + 10 + y, columnWidthMatrix[j] + 5.0, 23d, 5d, 5d);
                // Fill by 1-based parity: both even uses MATRIX_COLOR_1, both odd MATRIX_COLOR_2,
                // and mixed MATRIX_COLOR_3. So cell (0,0) is COLOR_2, (1,1) is COLOR_1 and (0,1)
                // is COLOR_3.
                if ((i + 1) % 2 == 0 && (j + 1) % 2 == 0) {
                    g2d.setColor(GlobalStiffnessDialog.MATRIX_COLOR_1);
                } else if ((i + 1) % 2 == 1 && (j + 1) % 2 == 1) {
                    g2d.setColor(GlobalStiffnessDialog.MATRIX_COLOR_2);
                } else {
                    g2d.setColor(GlobalStiffnessDialog.MATRIX_COLOR_3);
                }
                g2d.fill(shape);
                g2d.setColor(Color.GRAY);
                g2d.draw(shape);
                g2d.setColor(Color.BLACK);
                g2d.drawString(stringMatrix[i][j], curX + 5 + (columnWidthMatrix[j] - lengthMatrix[i][j]), 25 + 25 * i + y);
                curX += columnWidthMatrix[j] + 7;
            }
            // The vector column starts 50 pixels past the last matrix gap, and its fill alternates
            // by row.
            curX += 50;
            RoundRectangle2D shape = new RoundRectangle2D.Double(curX, 25 * i + 10 + y, columnWidthVector + 5.0, 23d, 5d, 5d);
            if ((i + 1) % 2 == 0) {
                g2d.setColor(GlobalStiffnessDialog.VECTOR_COLOR_1);
            } else {
                g2d.setColor(GlobalStiffnessDialog.VECTOR_COLOR_2);
            }
            g2d.fill(shape);
            g2d.setColor(Color.GRAY);
            g2d.draw(shape);
            g2d.setColor(Color.BLACK);
            g2d.drawString(stringVector[i], curX + 5 + (columnWidthVector - lengthVector[i]), 25 + 25 * i + y);
        }
        // Legend: the three matrix colours are stacked at x+5 from y+180 in 30-pixel steps, and
        // the two vector colours sit at x+405. Each swatch is 20 pixels square, with its label 30
        // pixels to the right.
        RoundRectangle2D shape = new RoundRectangle2D.Double(5 + x, 180 + y, 20d, 20d, 5d, 5d);
        g2d.setColor(GlobalStiffnessDialog.MATRIX_COLOR_2);
        g2d.fill(shape);
        g2d.setColor(Color.GRAY);
        g2d.draw(shape);
        g2d.setColor(Color.BLACK);
        g2d.drawString(Resource.getLabel("legende_matrice_2"), 35 + x, 195 + y);
        shape = new RoundRectangle2D.Double(5 + x, 210 + y, 20d, 20d, 5d, 5d);
        g2d.setColor(GlobalStiffnessDialog.MATRIX_COLOR_1);
        g2d.fill(shape);
        g2d.setColor(Color.GRAY);
        g2d.draw(shape);
        g2d.setColor(Color.BLACK);
        g2d.drawString(Resource.getLabel("legende_matrice_1"), 35 + x, 225 + y);
        shape = new RoundRectangle2D.Double(5 + x, 240 + y, 20d, 20d, 5d, 5d);
        g2d.setColor(GlobalStiffnessDialog.MATRIX_COLOR_3);
        g2d.fill(shape);
        g2d.setColor(Color.GRAY);
        g2d.draw(shape);
        g2d.setColor(Color.BLACK);
        g2d.drawString(Resource.getLabel("legende_matrice_3"), 35 + x, 255 + y);
        shape = new RoundRectangle2D.Double(405 + x, 180 + y, 20d, 20d, 5d, 5d);
        g2d.setColor(GlobalStiffnessDialog.VECTOR_COLOR_2);
        g2d.fill(shape);
        g2d.setColor(Color.GRAY);
        g2d.draw(shape);
        g2d.setColor(Color.BLACK);
        g2d.drawString(Resource.getLabel("legende_vecteur_2"), 435 + x, 195 + y);
        shape = new RoundRectangle2D.Double(405 + x, 210 + y, 20d, 20d, 5d, 5d);
        g2d.setColor(GlobalStiffnessDialog.VECTOR_COLOR_1);
        g2d.fill(shape);
        g2d.setColor(Color.GRAY);
        g2d.draw(shape);
        g2d.setColor(Color.BLACK);
        g2d.drawString(Resource.getLabel("legende_vecteur_1"), 435 + x, 225 + y);
    }
}
