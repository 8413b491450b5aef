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
import com.rentatix.gui.tablemodel.GroupiePlusLoadChoiceResultTableModel;
import com.rentatix.gui.tablemodel.GroupiePlusPileChoiceResultTableModel;
import com.rentatix.gui.tablemodel.GroupiePlusPileHeadStressResultTableModel;
import com.rentatix.gui.tablemodel.GroupiePlusSockLoadAndMoveResultTableModel;
import com.rentatix.gui.tablemodel.GroupieSockLoadTableModel;
import com.rentatix.gui.wizard.TableExportWizard;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.result.Result2D;
import com.garralix.ColoredTableCellRenderer;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import org.jfree.data.Range;

/**
 * Groupie Plus result panel
 */
public class GroupiePlusResultPanel extends ResultPanel {
	private final JButton _jbRetourDonnees;

	private final JButton _jbChargementDeplacementSemelle;
	private final JButton _jbEffortsTetePieux;
	private final JButton _jbComportementLateralGraphiques;
	private final JButton _jbComportementAxialGraphiques;
	private final JButton _jbResultatsComplementairesGraphiques;

	private final JButton _jbRetourAccueilFromChargementDeplacementSemelle;
	private final JButton _jbRetourAccueilFromEffortsTetePieux;
	private final JButton _jbRetourAccueilFromComportementLateralGraphiques;
	private final JButton _jbRetourAccueilFromComportementAxialGraphiques;
	private final JButton _jbRetourAccueilFromResultatsComplementairesGraphiques;

	private final GP01Decoder gp01Decoder;
	private final GP02Decoder gp02Decoder;
	private final GP03Decoder gp03Decoder;
	private final GP04Decoder gp04Decoder;
	private final EXPDecoder expDecoder;
	private final SKFDecoder skfDecoder;

	private final XTable table1;
	private final XTable table2;
	private final CurvePanel comportementLateralCourbes[];
	private final CurvePanel comportementAxialCourbes[];
	private final CurvePanel resultatsComplementairesCourbes[];
	private final JLabel u1MinLabel, u1MaxLabel, u2MinLabel, u2MaxLabel;
	private final JLabel m1MinLabel, m1MaxLabel, m2MinLabel, m2MaxLabel;
	private final JLabel t1MinLabel, t1MaxLabel, t2MinLabel, t2MaxLabel;
	private final JLabel u3MinLabel, u3MaxLabel;
	private final JLabel rzMinLabel, rzMaxLabel;
	private final JLabel nzMinLabel, nzMaxLabel;
	private final JLabel trMinLabel, trMaxLabel;
	private final JLabel mrMinLabel, mrMaxLabel;
	private final JLabel ratioxratioyratiozMinLabel, ratioxratioyratiozMaxLabel;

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

	private final XTable loadChoice1Table;
	private final GroupiePlusPileChoiceResultTableModel pileChoice1TableModel;
	private final XTable pileChoice1Table;
	private final JComboBox family1ComboBox;
	private final XTable loadChoice2Table;
	private final GroupiePlusPileChoiceResultTableModel pileChoice2TableModel;
	private final XTable pileChoice2Table;
	private final JComboBox family2ComboBox;
	private final XTable loadChoice3Table;
	private final GroupiePlusPileChoiceResultTableModel pileChoice3TableModel;
	private final XTable pileChoice3Table;
	private final JComboBox family3ComboBox;

	private final JPanel _jpPanelsResultatsGraphiques1;
	private final JPanel _jpPanelsResultatsGraphiques2;
	private final JPanel _jpPanelsResultatsGraphiques3;

	private boolean alive = true;

	private static final GroupieSockLoadTableModel HEAD_LOAD_TABLE_MODEL = new GroupieSockLoadTableModel();

	private static class GroupiePlusResultsColoredTableCellRenderer extends ColoredTableCellRenderer {
		private final CurvePanel chartPanel;
		private final XTable table;

		private GroupiePlusResultsColoredTableCellRenderer(CurvePanel chartPanel, XTable table, TableCellRenderer tableCellRenderer) {
			super(tableCellRenderer);
			this.chartPanel = chartPanel;
			this.table = table;
		}

		@Override
		protected Color getRowBackgroundColor(final int row) {
			return null;
		}
	}

	
	/**
	 * Builds the six cards of the result view (home, two numeric tables and three chart pages)
	 * from decoders that are already loaded. The MINMAX bounds fix the chart axes once here, so
	 * they do not change when the selection changes. The constructor ends by showing the home card
	 * and clearing the progress overlay.
	 */
	public GroupiePlusResultPanel(final GP01Decoder gp01Decoder,
			final GP02Decoder gp02Decoder, final GP03Decoder gp03Decoder,
			final GP04Decoder gp04Decoder, final EXPDecoder expDecoder,
			final SKFDecoder skfDecoder, final MINMAXDecoder minMaxDecoder) {
		// The progress task reads the alive field, which is true until the last line of this
		// constructor.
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

		JLabel dateLabel = new JLabel(Resource.getLabel("calcule") + " : " + getResultsTimeAgoString(Groupie.MODULE) + " (" + getResultsDateString(Groupie.MODULE) + ")");
		dateLabel.setFont(new Font("Tahoma", Font.BOLD, 12));

		_jbRetourDonnees = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(.2f), null, null);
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

		_jbChargementDeplacementSemelle = GUIFactory.createButton("chargement_deplacement_semelle", Images.TABLEAU.getIcon(1f), "detail_chargement_deplacement_semelle", new Dimension(200, 150));
		_jbChargementDeplacementSemelle.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbChargementDeplacementSemelle.setHorizontalTextPosition(SwingConstants.CENTER);

		_jbEffortsTetePieux = GUIFactory.createButton("efforts_tete_pieux", Images.TABLEAU.getIcon(1f), "detail_efforts_tete_pieux", new Dimension(200, 150));
		_jbEffortsTetePieux.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbEffortsTetePieux.setHorizontalTextPosition(SwingConstants.CENTER);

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

		JPanel jpAccueil = new JPanel();
		jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS));
		jpAccueil.add(jpTitre);
		jpAccueil.add(jpNumeriques);
		jpAccueil.add(jpGraphes);

		JPanel jpTable1 = new JPanel(new BorderLayout());
		JButton jbExporter;
		JScrollPane jsp;

		GroupiePlusSockLoadAndMoveResultTableModel gpslamrtm = new GroupiePlusSockLoadAndMoveResultTableModel(gp01Decoder);
		table1 = new XTable(gpslamrtm);
		table1.setDefaultRenderer(String.class, new RentatixRenderer(0));
		table1.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(gpslamrtm));
		jbExporter = GUIFactory.createButton("exporter");
		jbExporter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new TableExportWizard("resultats_groupie+", false, table1);
            }
        });
		_jbRetourAccueilFromChargementDeplacementSemelle = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
		_jbRetourAccueilFromChargementDeplacementSemelle.addActionListener(this);

		JButton helpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie");
		helpButton.addActionListener(new ActionListener() {
		    @Override
            public void actionPerformed(ActionEvent e) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false, Images.AIDE_GROUPIE_3.getIcon(1f).getImage());
			}
		});

		jpBouton = new JPanel();
		jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
		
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

		JLabel label = new JLabel(Resource.getLabel("titre_table_1_groupie_plus"));
		label.setFont(label.getFont().deriveFont(Font.BOLD, 15.0f));
		jpBouton.add(label);
		jpBouton.add(Box.createHorizontalGlue());
		jpBouton.add(helpButton);
		jpBouton.add(Box.createHorizontalStrut(5));
		jpBouton.add(jbExporter);
		jpBouton.add(Box.createHorizontalStrut(5));
		jpBouton.add(_jbRetourAccueilFromChargementDeplacementSemelle, BorderLayout.EAST);
		jpBouton.add(Box.createHorizontalStrut(5));

		jsp = new JScrollPane(table1, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jpTable1.add(jsp, BorderLayout.CENTER);
		jpTable1.add(jpBouton, BorderLayout.NORTH);

		JPanel jpTable2 = new JPanel(new BorderLayout());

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

		double[] min = minMaxDecoder.getMin();
		double[] max = minMaxDecoder.getMax();
		double minX = min[0];
		double maxX = max[0];

		// Columns 1 to 4 of the MINMAX arrays share one axis because they are drawn on the same
		// chart (four series in comportementLateralCourbes[0]). The axis spans the smallest min
		// and the largest max among them.
		double minU1u2gz1gz2 = Tools.min(new double[] { min[1], min[2], min[3], min[4] });
		double maxU1u2gz1gz2 = Tools.max(new double[] { max[1], max[2], max[3], max[4] });

		double minM1m2 = Math.min(min[5], min[6]);
		double maxM1m2 = Math.max(max[5], max[6]);

		double minT1t2 = Math.min(min[7], min[8]);
		double maxT1t2 = Math.max(max[7], max[8]);

		double minU3gz3 = Math.min(min[9], min[10]);
		double maxU3gz3 = Math.max(max[9], max[10]);

		// Column 12 also contributes its negated bounds, so a curve drawn with the opposite sign
		// of that column still fits the axis. Example: min[12] = -2 and max[12] = 5 put -5 and 2
		// into the candidates as well.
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

		// Each bound pair below goes through the same normalisation. A NaN or infinite bound
		// becomes ±1e100, and an empty or reversed interval is widened by one on the max side. If
		// that is not enough, the min is pushed to -1e101. Example: min = max = 3 gives [3, 4].
		// Example: min = max = 1e100 stays equal after +1 because the 1 is lost to double
		// precision, so the result is [-1e101, 1e100]. Example: min = 5 and max = 2 gives max 3,
		// still not above 5, so the result is [-1e101, 3].
		if (Double.isInfinite(minX) || Double.isNaN(minX))
			minX = -1e100;
		if (Double.isInfinite(maxX) || Double.isNaN(maxX))
			maxX = 1e100;
		// This uses >= rather than ==, so a reversed pair (min above max) is also caught here and
		// does not reach the Range constructor.
		if (minX >= maxX)
			maxX += 1;
		// The second test is needed because +1 has no effect on very large magnitudes or on a gap
		// larger than one.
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

		// The JFreeChart Range constructor throws IllegalArgumentException when lower > upper.
		// Each axis falls back to [0, 1] in that case, so a bad bound cannot stop the panel from
		// being built.
		Range tempRange;
		try {
			tempRange = new Range(minX, maxX);
		} catch (IllegalArgumentException exc) {
			tempRange = new Range(0, 1);
		}
		xRange = tempRange;
		try {
			tempRange = new Range(minU1u2gz1gz2, maxU1u2gz1gz2);
			// Prints the combined bounds of the first lateral chart to standard output each time
			// the panel is built.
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

		JPanel jpCourbes1 = new JPanel(new BorderLayout());
		// Every chart starts with empty series whose count is fixed here. The update methods fill
		// them later, and the paint and stroke lists below must have one entry per series, in the
		// same order.
		comportementLateralCourbes = new CurvePanel[3];

		// Four series share one depth axis (xRange) with u1u2gz1gz2Range as the value axis. Series
		// 1 and 2 are solid, series 3 and 4 are dashed, and the colours alternate blue then red.
		comportementLateralCourbes[0] = new CurvePanel("", Resource.getLabel("fleche_m"), Resource.getLabel("profondeur_m_z"),
				new Result2D[] { new Result2D("1", new double[0], new double[0], "", ""), new Result2D("2", new double[0], new double[0], "", ""), new Result2D("3", new double[0], new double[0], "", ""),
						new Result2D("4", new double[0], new double[0], "", "") },
				false, new CurvePanel.ChartInfo(u1u2gz1gz2Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
		comportementLateralCourbes[0].setSeriesPaints(Color.BLUE, Color.RED, Color.BLUE, Color.RED);
		comportementLateralCourbes[0].setSeriesStrokes(LINE_STROKE, LINE_STROKE, DASHED_STROKE, DASHED_STROKE);
		comportementLateralCourbes[0].setMinMaxVisible(false);
		// The depth axis is inverted so that depth increases downwards on every chart.
		comportementLateralCourbes[0].setYInverted(true);
		comportementLateralCourbes[0].removeKeyLegend();

		comportementLateralCourbes[1] = new CurvePanel("", Resource.getLabel("moment_flechissant_kn_m"), Resource.getLabel("profondeur_m_z"), new Result2D[] {
				new Result2D("1", new double[0], new double[0], "", ""), new Result2D("2", new double[0], new double[0], "", "") }, false,
				new CurvePanel.ChartInfo(m1m2Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
		comportementLateralCourbes[1].setSeriesPaints(Color.BLUE, Color.RED);
		comportementLateralCourbes[1].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
		comportementLateralCourbes[1].setMinMaxVisible(false);
		comportementLateralCourbes[1].setYInverted(true);
		comportementLateralCourbes[1].removeKeyLegend();

		comportementLateralCourbes[2] = new CurvePanel("", Resource.getLabel("effort_tranchant_kn"), Resource.getLabel("profondeur_m_z"), new Result2D[] { new Result2D("1", new double[0], new double[0], "", ""),
				new Result2D("2", new double[0], new double[0], "", "") }, false, new CurvePanel.ChartInfo(t1t2Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
		comportementLateralCourbes[2].setSeriesPaints(Color.BLUE, Color.RED);
		comportementLateralCourbes[2].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
		comportementLateralCourbes[2].setMinMaxVisible(false);
		comportementLateralCourbes[2].setYInverted(true);
		comportementLateralCourbes[2].removeKeyLegend();

		// One row of three charts. Each chart cell carries its own min/max label box below it, and
		// these labels are refreshed by updateMinMax1.
		_jpPanelsResultatsGraphiques1 = new JPanel(new GridLayout(1, 3));
		JPanel tempPanel1, tempPanel2;

		tempPanel1 = new JPanel(new BorderLayout());
		tempPanel2 = new JPanel(new GridLayout(2, 2));
		tempPanel2.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("bornes_min_max")));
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

		_jpPanelsResultatsGraphiques1.setBackground(Color.WHITE);

		JPanel jpTable3 = new JPanel(new BorderLayout());

		// Each chart page has its own pair of load and pile tables with their own selection. The
		// three pages therefore do not share a selection, even though they read the same decoders.
		loadChoice1Table = new XTable(new GroupiePlusLoadChoiceResultTableModel(gp01Decoder));
		loadChoice1Table.setDefaultRenderer(String.class, new GroupiePlusResultsColoredTableCellRenderer(comportementLateralCourbes[0], loadChoice1Table, new RentatixRenderer(0)));
		loadChoice1Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// A change in either the load table or the pile table redraws the whole lateral page from
		// the current selection of both tables. The filtered pile list is passed as well because
		// the pile table may show only one family.
		loadChoice1Table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
            public synchronized void valueChanged(final ListSelectionEvent e) {
				// Intermediate events (during a drag or a multi-row change) are skipped, so curves
				// are recomputed once per final selection.
				if (e.getValueIsAdjusting())
					return;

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

		// The family selector only affects pileChoice1TableModel. In advanced mode it is placed
		// above the pile table.
		family1ComboBox = getFamilyComboBox();
		family1ComboBox.addItemListener(new ItemListener() {
			@Override
            public void itemStateChanged(final ItemEvent e) {
				// A selection change fires a DESELECTED event for the old item and a SELECTED
				// event for the new one. Only the second is handled, so the model is not
				// refiltered twice.
				if (e.getStateChange() == ItemEvent.DESELECTED)
					return;

				// The selection is cleared before refiltering so that no row index from the
				// previous filter remains selected.
				pileChoice1Table.clearSelection();
				// The combo box index is shifted by one: entry 0 maps to family index -1, and
				// entry k maps to family k-1.
				pileChoice1TableModel.setFamilyIndex(family1ComboBox.getSelectedIndex() - 1);

				pileChoice1Table.repaint();
				((JScrollPane) pileChoice1Table.getParent().getParent()).revalidate();
				try {
					// Selecting row 0 fires the pile listener and redraws the curves for the new
					// family. When the filter leaves the table empty this throws, and the
					// exception is ignored, which leaves the charts as they were.
					pileChoice1Table.setRowSelectionInterval(0, 0);
				} catch (final Exception exc) {
				}
			}
		});

		jpTable3bis.add(jsp, BorderLayout.CENTER);
		// In advanced mode the 20 px strut above the load table matches the combo box above the
		// pile table, keeping the two tables level.
		if (Groupie.MODULE.isAdvancedMode()) {
			jpTable3.add(Box.createRigidArea(new Dimension(125, 20)), BorderLayout.NORTH);
			jpTable3bis.add(family1ComboBox, BorderLayout.NORTH);
		}
		jpTable3bis.setPreferredSize(new Dimension(150, 200));

		jpBouton = new JPanel(new BorderLayout());
		_jbRetourAccueilFromComportementLateralGraphiques = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
		jpBouton.add(_jbRetourAccueilFromComportementLateralGraphiques, BorderLayout.EAST);
		_jbRetourAccueilFromComportementLateralGraphiques.addActionListener(this);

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
				new TableExportWizard("export_courbes", false, _jpPanelsResultatsGraphiques1);
			}
		});

		JButton exportButton2 = GUIFactory.createButton(Images.VERS_EXCEL.getIcon(24), "tip_btn_exporter_courbes_excel");
		exportButton2.addActionListener(new ActionListener() {
		    @Override
            public void actionPerformed(ActionEvent e) {
				// Builds one spreadsheet sheet per selected load and one table per selected pile
				// within each sheet. What is covered depends on the export type chosen in the
				// dialog.
				ExcelExportDialog dialog = new ExcelExportDialog(loadChoice1Table, pileChoice1Table);
				// Returns with no export when the dialog is not validated.
				if (!dialog.isValidated()) // cancel
					return;

				int[] selectedLoads;
				int[] selectedPiles;
				if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.SELECTION) {
					selectedLoads = loadChoice1Table.getSelectedRows();
					int[] array = pileChoice1Table.getSelectedRows();
					selectedPiles = new int[array.length];
					// Pile indices come from column 0 of the pile table, not from the row index.
					// When a family filter hides rows, row k is not pile k. Column 0 holds the
					// 1-based pile number as a String, hence the -1.
					for (int i = 0; i < selectedPiles.length; i++)
						selectedPiles[i] = Integer.parseInt((String) pileChoice1Table.getValueAt(array[i], 0)) - 1; // -1 car sinon pas mm que getSelectedRows()
				} else if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_LOADS) {
					// ALL_LOADS ignores the load table selection and takes every load 0 to
					// getLoadResultCount()-1. The piles still come from the selection.
					selectedLoads = new int[gp01Decoder.getLoadResultCount()];
					for (int i = 0; i < selectedLoads.length; i++)
						selectedLoads[i] = i;
					int[] array = pileChoice1Table.getSelectedRows();
					selectedPiles = new int[array.length];
					for (int i = 0; i < selectedPiles.length; i++)
						selectedPiles[i] = Integer.parseInt((String) pileChoice1Table.getValueAt(array[i], 0)) - 1; // -1 car sinon pas mm que getSelectedRows()
				} else if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_PILES) {
					selectedLoads = loadChoice1Table.getSelectedRows();
					// ALL_PILES uses Groupie.MODULE.getPileCount() and ignores the family filter
					// and the pile selection.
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
					// For an unknown export type both lists are empty, so the wizard receives zero
					// sheets.
					selectedLoads = new int[0];
					selectedPiles = new int[0];
				}

				// Holds one (load, pile) pair per combination, with both numbers made 1-based
				// again for the decoders. The order is load-major: with 2 loads and 3 piles the
				// pair for load i and pile j sits at i*3+j.
				int[][] numbers = new int[selectedLoads.length * selectedPiles.length][];
				int count = 0;
				for (int i = 0; i < selectedLoads.length; i++) {
					for (int j = 0; j < selectedPiles.length; j++) {
						numbers[count++] = new int[] { selectedLoads[i] + 1, selectedPiles[j] + 1 };
					}
				}

				// Both decoders get the same pair list, so index n refers to the same load and
				// pile in cotationResults3 and cotationResults4.
				GP03Decoder.CotationResult[][] cotationResults3 = gp03Decoder.getCotationResults(numbers);
				GP04Decoder.CotationResult[][] cotationResults4 = gp04Decoder.getCotationResults(numbers);

				String[] sheetNames = new String[selectedLoads.length];
				for (int i = 0; i < sheetNames.length; i++)
					sheetNames[i] = Resource.getLabel("cas_charge_numero2") + (selectedLoads[i] + 1);

				String[] additionalNames = new String[selectedLoads.length];
				for (int i = 0; i < additionalNames.length; i++)
					additionalNames[i] = Resource.getLabel("cas_charge_numero2") + (selectedLoads[i] + 1) + " - " + Tools.convertToPretty(HEAD_LOAD_TABLE_MODEL.getStringForRow(selectedLoads[i]));

				DirectTableModel[][] modelArrays = new DirectTableModel[selectedLoads.length][];
				// The running count walks the results in the same load-major order in which
				// numbers was filled. The two loops must stay nested the same way, or sheets would
				// receive another load's data.
				count = 0;
				for (int i = 0; i < modelArrays.length; i++) {
					modelArrays[i] = new DirectTableModel[selectedPiles.length];
					for (int j = 0; j < modelArrays[i].length; j++)
						modelArrays[i][j] = new ExcelTableModel1(selectedPiles[j], cotationResults3[count], cotationResults4[count++]);
				}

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

		// The axial page follows the same structure as the lateral page, with its own tables,
		// selection and export. It is driven by updateCurve2Panels and updateMinMax2.
		JPanel jpCourbes2 = new JPanel(new BorderLayout());
		comportementAxialCourbes = new CurvePanel[3];

		comportementAxialCourbes[0] = new CurvePanel("", Resource.getLabel("tassement_m"), Resource.getLabel("profondeur_m_z"),
				new Result2D[] { new Result2D("1", new double[0], new double[0], "", ""), new Result2D("2", new double[0], new double[0], "", "") }, false,
				new CurvePanel.ChartInfo(u3gz3Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
		comportementAxialCourbes[0].setSeriesPaints(Color.BLUE, Color.BLUE);
		comportementAxialCourbes[0].setSeriesStrokes(LINE_STROKE, DASHED_STROKE);
		comportementAxialCourbes[0].setMinMaxVisible(false);
		comportementAxialCourbes[0].setYInverted(true);
		comportementAxialCourbes[0].removeKeyLegend();

		// In advanced mode friction is labelled in kN/m, otherwise in kPa. The min/max labels
		// below follow the same switch (Fmob or fmob). Its three series use rzqsloqslRange, whose
		// bounds include the negated column 12.
		comportementAxialCourbes[1] = new CurvePanel("", Resource.getLabel(Groupie.MODULE.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa"), Resource.getLabel("profondeur_m_z"), new Result2D[] {
				new Result2D("1", new double[0], new double[0], "", ""), new Result2D("2", new double[0], new double[0], "", ""), new Result2D("3", new double[0], new double[0], "", "") }, false,
				new CurvePanel.ChartInfo(rzqsloqslRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
		// Series 2 and 3 are both red and dashed, while series 1 is solid blue.
		comportementAxialCourbes[1].setSeriesPaints(Color.BLUE, Color.RED, Color.RED);
		comportementAxialCourbes[1].setSeriesStrokes(LINE_STROKE, DASHED_STROKE, DASHED_STROKE);
		comportementAxialCourbes[1].setMinMaxVisible(false);
		comportementAxialCourbes[1].setYInverted(true);
		comportementAxialCourbes[1].removeKeyLegend();

		comportementAxialCourbes[2] = new CurvePanel("", Resource.getLabel("effort_axial_kn"), Resource.getLabel("profondeur_m_z"), new Result2D[] { new Result2D("1", new double[0], new double[0], "", "") },
				false, new CurvePanel.ChartInfo(nzRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
		comportementAxialCourbes[2].setSeriesPaints(Color.BLUE);
		comportementAxialCourbes[2].setSeriesStrokes(LINE_STROKE);
		comportementAxialCourbes[2].setMinMaxVisible(false);
		comportementAxialCourbes[2].setYInverted(true);
		comportementAxialCourbes[2].removeKeyLegend();

		_jpPanelsResultatsGraphiques2 = new JPanel(new GridLayout(1, 3));

		tempPanel1 = new JPanel(new BorderLayout());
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
				// The same export steps as on the lateral page, but each table is built by
				// ExcelTableModel2 from the same two decoders.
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

		tempPanel1 = new JPanel(new GridLayout(2, 1));
		tempPanel1.add(jpTable4);
		tempPanel1.add(jpTable4bis);
		tempPanel1.setPreferredSize(new Dimension(125, 5000));
		tempPanel1.setMaximumSize(new Dimension(125, 5000));
		jpCourbes2.add(tempPanel1, BorderLayout.WEST);
		jpCourbes2.add(jpBouton, BorderLayout.NORTH);

		JPanel jpCourbes3 = new JPanel(new BorderLayout());
		resultatsComplementairesCourbes = new CurvePanel[3];

		// The first two complementary charts each take a single Result2D, not an array. They have
		// one series each, and their paint and stroke lists have exactly one entry.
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

		// Three ratio series coloured red, green and blue in that order, all sharing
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
				// The complementary page exports from expDecoder alone, with one CotationResult
				// array per (load, pile) pair read in the same load-major order.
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

		// The card names below are the keys passed to show(). A card that needs to be displayed
		// must be shown with exactly one of these names.
		setLayout(new CardLayout());

		add(jpAccueil, "ACCUEIL");
		add(jpTable1, "CHARGEMENT_DEPLACEMENT_SEMELLE");
		add(jpTable2, "EFFORTS_TETE_PIEUX");
		add(jpCourbes1, "COMPORTEMENT_LATERAL");
		add(jpCourbes2, "COMPORTEMENT_AXIAL");
		add(jpCourbes3, "RESULTATS_COMPLEMENTAIRES");

		// Selecting the first load and the first pile of each page fires the listeners and draws
		// the initial curves. On each page the load table is selected first, so its update runs
		// before any pile is selected, and the pile selection then triggers the full redraw.
		try {
			// An empty table makes setRowSelectionInterval throw IndexOutOfBoundsException. The
			// selections after that point are then skipped.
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
		// The progress overlay keeps showing the loading message while isAlive() returns true.
		// Setting alive to false here ends it, and it is reached only when the constructor
		// finishes without an exception.
		alive = false;
	}
}
