/*
 * Builds the result view for the Fondprof module as four cards in a CardLayout: a home card with
 * navigation buttons, a read-only text view of the raw results file, a table of depth-indexed
 * values, and a chart of one capacity curve per load combination. The constructor reads everything
 * once from the decoder and the results file, so the cards show the state at construction time.
 * The table and the chart both pick their combinations through the same rule: the current
 * variant's coefficient set, or the fixed EC7 combination list when the calculation frame is EC7.
 * actionPerformed switches cards and, on returning home, clears temporary objects from the main
 * graphical panel.
 */
package com.rentatix.gui.resultpanel;

import com.rentatix.file.FondprofSCIDecoder;
import com.rentatix.gui.CurvePanel;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.ColumnedFormattedRenderer;
import com.rentatix.gui.datapanel.XTable;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.tablemodel.FondprofResult3TableModel;
import com.rentatix.gui.wizard.TableExportWizard;
import com.rentatix.metier.module.Fondprof;
import com.rentatix.metier.result.Result2D;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.event.CaretListenerWithArguments;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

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

public class FondprofResultPanel extends ResultPanel {

	/**
	 * Card keys passed both to add() and to CardLayout.show(); each constant must match in both
	 * places or show() silently does nothing.
	 */
	private static final String _ACCUEIL = "ACCUEIL";
	private static final String _BRUTS = "BRUTS";
	private static final String _COURBES = "COURBES";
	private static final String _TABLEAUX = "TABLEAUX";

	private final JButton _jbResultatsBruts;
	private final JButton _jbTableauxBruts;
	private final JButton _jbCoupes;
	private final JButton _jbRetourDonnees;
	private final JButton _jbRetourAccueilFromBruts;
	private final JButton _jbRetourAccueilFromCoupes;
	private final JButton _jbRetourAccueilFromTableaux;

	private final CurvePanel _jpCourbe;

	private final XTable _table;

	/**
	 * Holds the raw results text; kept as a field so the copy listeners and the caret listener
	 * below can reach it.
	 */
	private final JTextArea jta;

	// Palette des courbes, indexee par (nombre de combinaisons - 1)
	private static final Color[][] COLORS = {
			{ Color.BLUE },
			{ Color.BLUE, Color.RED },
			{ Color.BLUE, Color.GREEN, Color.RED },
			{ Color.BLUE, Color.GREEN, new Color(255, 225, 0), Color.RED },
			{ Color.BLUE, new Color(0, 139, 209), Color.GREEN, new Color(255, 225, 0), Color.RED },
			{ Color.BLUE, new Color(0, 139, 209), Color.GREEN, new Color(255, 225, 0), Color.RED,
					Color.RED.darker() },
			{ Color.BLUE, new Color(0, 139, 209), Color.GREEN, new Color(255, 225, 0), new Color(255, 136, 0),
					Color.RED, Color.RED.darker() },
			{ Color.BLUE, new Color(0, 139, 209), new Color(0, 199, 136), Color.GREEN, new Color(255, 225, 0),
					new Color(255, 136, 0), Color.RED, Color.RED.darker() },
			{ Color.BLUE, new Color(0, 139, 209), new Color(0, 199, 136), Color.GREEN, new Color(196, 255, 0),
					new Color(255, 225, 0), new Color(255, 136, 0), Color.RED, Color.RED.darker() },
			{ Color.BLUE, new Color(0, 139, 209), new Color(0, 199, 136), Color.GREEN, new Color(196, 255, 0),
					new Color(255, 225, 0), new Color(255, 136, 0), Color.RED, Color.RED.darker(),
					Color.MAGENTA.darker() } };

	/**
	 * Creates all four cards up front and then shows the home card. The order matters only in that
	 * _table and _jpCourbe must exist before the export listeners that capture them can fire.
	 * Everything is derived from the decoder and the current Fondprof variant at this moment.
	 */
	public FondprofResultPanel(FondprofSCIDecoder decoder) {
		// ACCUEIL

		// Titre
		JLabel jlTitreAccueil = new JLabel(Resource.getLabel("affichage_resultats"));
		jlTitreAccueil.setFont(new Font("Tahoma", Font.PLAIN, 28));
		jlTitreAccueil.setPreferredSize(new Dimension(200, 40));
		jlTitreAccueil.setMaximumSize(new Dimension(200, 40));

		// The label combines a relative age and an absolute date of the last Fondprof computation,
		// both obtained from the parent ResultPanel.
		JLabel dateLabel = new JLabel(Resource.getLabel("calcule") + " : " + getResultsTimeAgoString(Fondprof.MODULE) + " (" + getResultsDateString(Fondprof.MODULE) + ")");
		dateLabel.setFont(new Font("Tahoma", Font.BOLD, 12));

		_jbRetourDonnees = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(0.2f), null, null);
		_jbRetourDonnees.setPreferredSize(new Dimension(150, 22));
		_jbRetourDonnees.setMaximumSize(new Dimension(150, 22));
		_jbRetourDonnees.addActionListener(this);

		JPanel jpRetourDonnees = new JPanel();
		jpRetourDonnees.add(_jbRetourDonnees);

		JPanel jpTitre = new JPanel(new BorderLayout());
		jpTitre.add(jpRetourDonnees, BorderLayout.EAST);
		jpTitre.add(dateLabel, BorderLayout.CENTER);
		jpTitre.add(jlTitreAccueil, BorderLayout.WEST);
		jpTitre.setMaximumSize(new Dimension(2000, 40));
		jpTitre.setPreferredSize(new Dimension(2000, 40));

		// Panel des bruts et des tableaux
		_jbResultatsBruts = GUIFactory.createButton("label_resultats_bruts", Images.BRUTS.getIcon(1f), "detail_label_resultats_bruts", new Dimension(200, 150));
		_jbResultatsBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbResultatsBruts.setHorizontalTextPosition(SwingConstants.CENTER);

		_jbTableauxBruts = GUIFactory.createButton("label_tableaux_bruts", Images.TABLEAU.getIcon(1f), "detail_label_tableaux_bruts", new Dimension(200, 150));
		_jbTableauxBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbTableauxBruts.setHorizontalTextPosition(SwingConstants.CENTER);

		JPanel jpNumeriques = new JPanel();
		jpNumeriques.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats_numeriques")));
		jpNumeriques.add(_jbResultatsBruts);
		jpNumeriques.add(_jbTableauxBruts);

		// Panel des graphes
		_jbCoupes = GUIFactory.createButton("label_coupes_fondprof", Images.COURBES.getIcon(1f), "detail_label_coupes_fondprof", new Dimension(200, 150));
		_jbCoupes.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbCoupes.setHorizontalTextPosition(SwingConstants.CENTER);

		JPanel jpGraphes = new JPanel();
		jpGraphes.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("graphes")));
		jpGraphes.add(_jbCoupes);

		_jbResultatsBruts.addActionListener(this);
		_jbRetourDonnees.addActionListener(this);
		_jbTableauxBruts.addActionListener(this);
		_jbCoupes.addActionListener(this);

		// Panel d'accueil
		JPanel jpAccueil = new JPanel();
		jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS));
		jpAccueil.add(jpTitre);
		jpAccueil.add(jpNumeriques);
		jpAccueil.add(jpGraphes);

		// Resultats bruts
		JPanel jpBruts = new JPanel(new BorderLayout());

		// Stays empty if the file cannot be read, so the raw-results card still builds and shows
		// an empty text area after the error dialog.
		String texte = "";
		try {
			// The results file name is built from the project's working directory, project name,
			// the tag "[FP]-" and the one-based variant number. For example, working directory
			// "/proj", name "pile" and variant index 0 give "/proj/pile[FP]-1.resu".
			AsciiLecteurBrut alb = new AsciiLecteurBrut(
					new File(MainFrame.getMainFrame().getProject().getWorkingDirectory()
							+ File.separator + MainFrame.getMainFrame().getProject().getName() + "[FP]-" + (Fondprof.MODULE.getCurrentVariantIndex() + 1)
							+ ".resu"),
					MainFrame.getMainFrame().getManager().getLangue());
			texte = alb.getChaine();
		} catch (IOException e) {
			// The dialog is modal and is shown during construction, before this panel is
			// displayed.
			JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_survenue_lors_acces_fichier_") + "\n"
					+ e.toString(), Resource.getLabel("erreur_lors_acces_fichier"), JOptionPane.ERROR_MESSAGE);
		}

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

		// Copy
		JButton copyButton = GUIFactory.createButton("copier");
		copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Copies the whole text while leaving the caret and selection where they were;
				// focus is then returned so the selection stays visible.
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

		// Enables the selection copy button only while some text is selected; getSelectedText()
		// returns null when the selection is empty.
		jta.addCaretListener(new CaretListenerWithArguments(new Object[] { copySelectionButton }) {
			@Override
			public void caretUpdate(CaretEvent e) {
				((JButton) getArgument(0)).setEnabled(jta.getSelectedText() != null);
			}
		});

		// Starts disabled because no caret event has fired yet and nothing is selected.
		copySelectionButton.setEnabled(false);

		JPanel copyButtonsPanel = new JPanel();
		copyButtonsPanel.add(copyButton);
		copyButtonsPanel.add(copySelectionButton);
		jpBouton.add(copyButtonsPanel, BorderLayout.WEST);


		JScrollPane jsp = GUIFactory.createWheelFastScrollPane(jta, 20, 30);
		jpBruts.add(jsp, BorderLayout.CENTER);
		jpBruts.add(jpBouton, BorderLayout.NORTH);

		// Tableaux
		JPanel jpTable = new JPanel(new BorderLayout());
		// Column order is z, Qs, Qp, unweighted Qs, unweighted Qp, then one Qu array per
		// combination. The model receives the names of those trailing columns separately in
		// nomsCombi.
		ArrayList<double[]> data = createDonneesTable(decoder);
		String[] nomsCombi = createNomsCombis();

		FondprofResult3TableModel frtm = new FondprofResult3TableModel(
				data, nomsCombi);

		_table = new XTable(frtm);
		// Renders every Double cell through a formatter that is given the model.
		_table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(
				frtm));

		jsp = GUIFactory.createWheelFastScrollPane(_table, 20, 30);

		JPanel jpResultats = new JPanel(new BorderLayout());
		jpResultats.setBorder(BorderFactory.createTitledBorder(Resource
				.getLabel("resultats")));
		jpResultats.add(jsp, BorderLayout.CENTER);
		jpTable.add(jpResultats, BorderLayout.CENTER);

		JButton jbExporter = GUIFactory.createButton("exporter");
		jbExporter.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				new TableExportWizard("resultats_fondprof", false, _table);
			}

		});

		_jbRetourAccueilFromTableaux = GUIFactory.createButton("retour_accueil",
				Images.RETOUR.getIcon(0.2f), null, null);
		_jbRetourAccueilFromTableaux.addActionListener(this);
		jpBouton = new JPanel();
		jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
		jpBouton.add(Box.createHorizontalGlue());
		jpBouton.add(jbExporter);
		jpBouton.add(Box.createHorizontalStrut(5));
		// The BorderLayout.EAST constraint has no effect here because jpBouton uses a BoxLayout;
		// the leading glue is what pushes the buttons to the right.
		jpBouton.add(_jbRetourAccueilFromTableaux, BorderLayout.EAST);
		jpBouton.add(Box.createHorizontalStrut(5));

		JPanel jpTableaux = new JPanel();
		jpTableaux.setLayout(new BoxLayout(jpTableaux, BoxLayout.PAGE_AXIS));
		jpTableaux.add(jpBouton);
		jpTableaux.add(Box.createVerticalStrut(5));
		jpTableaux.add(jpTable);
		jpTableaux.add(Box.createVerticalGlue());

		// Courbes
		Result2D[] combinaisons = createDonneesCourbes(decoder);

		// One series per combination, plotted as capacity against elevation in a vertical chart
		// layout; every point is selectable.
		_jpCourbe = new CurvePanel(
				Resource.getLabel("comportement_vis_a_vis_combinaisons"),
				Resource.getLabel("capacite_pieu") + " (" + "kN" + ")",
				Resource.getLabel("cote2") + " (" + "m" + ")", combinaisons,
				new CurvePanel.ChartInfo(null, null, CurvePanel.ChartLayout.VERTICAL_CHART,
						new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));

		_jpCourbe.setMinMaxVisible(false);
		// Ten strokes are supplied, which matches the largest row of the COLORS palette.
		_jpCourbe.setSeriesStrokes(LINE_STROKE, LINE_STROKE, LINE_STROKE,
				LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE);
		// Picks the palette row whose length equals the curve count, so with 3 combinations row 2
		// gives blue, green, red. The palette has rows for 1 to 10 curves only, so the curve count
		// must stay in that range.
		_jpCourbe.setSeriesPaints(COLORS[combinaisons.length-1]);
		
		JButton exportButton = GUIFactory.createButton(
				Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new TableExportWizard("export_courbes", false, _jpCourbe);
			}
		});

		_jbRetourAccueilFromCoupes = GUIFactory.createButton("retour_accueil",
				Images.RETOUR.getIcon(0.2f), null, null);
		_jbRetourAccueilFromCoupes.addActionListener(this);

		JPanel tempPanel = new JPanel();
		tempPanel.add(exportButton);

		JPanel jpCoupes = new JPanel(new BorderLayout());

		JPanel jpC = new JPanel(new BorderLayout());
		jpC.add(_jpCourbe, BorderLayout.CENTER);

		JPanel jpS = new JPanel(new BorderLayout());
		jpS.add(tempPanel, BorderLayout.CENTER);
		jpS.add(_jbRetourAccueilFromCoupes, BorderLayout.EAST);

		jpCoupes.add(jpC, BorderLayout.CENTER);
		jpCoupes.add(jpS, BorderLayout.NORTH);

		// The layout is set only after all cards are built, and the home card is shown explicitly
		// at the end.
		setLayout(new CardLayout());

		add(jpAccueil, _ACCUEIL);
		add(jpCoupes, _COURBES);
		add(jpBruts, _BRUTS);
		add(jpTableaux, _TABLEAUX);

		((CardLayout) getLayout()).show(this, _ACCUEIL);
	}

	/**
	 * Builds one Result2D per combination, each pairing decoder.getQu(i) with the shared z array.
	 * Outside EC7 the count and names come from the variant's coefficient set; under EC7 they come
	 * from the EC7Combination enum in declaration order. Index i is passed to getQu in both
	 * branches, so the decoder's Qu order must follow the same combination order.
	 */
	private Result2D[] createDonneesCourbes(FondprofSCIDecoder decoder) {
		if (Fondprof.MODULE.getCurrentVariant().getCadreCalcul() != Fondprof.CadreCalcul.EC7) {
			Result2D[] combinaisons = new Result2D[Fondprof.MODULE.getCurrentVariant()
					.getCoefficientSet().getCombinationsCount()];
			// The same z array instance is shared by every curve.
			double[] z = decoder.getZ();
			for (int i = 0; i < Fondprof.MODULE.getCurrentVariant()
					.getCoefficientSet().getCombinationsCount(); i++) {
				combinaisons[i] = new Result2D(Fondprof.MODULE.getCurrentVariant()
						.getCoefficientSet().getNom(i), decoder.getQu(i), z,
						"kPa", "m");

			}
			return combinaisons;
		}

		Result2D[] combinaisons = new Result2D[Fondprof.EC7Combination.values().length];
		double[] z = decoder.getZ();
		for (int i = 0; i < Fondprof.EC7Combination.values().length; i++) {
			combinaisons[i] = new Result2D(Fondprof.EC7Combination.values()[i].toString(),
					decoder.getQu(i), z, "kPa", "m");
		}
		return combinaisons;

	}

	/**
	 * Returns 5 fixed columns followed by the Qu columns. With 3 non-EC7 combinations the list
	 * holds 8 arrays, and the last three line up with the names returned by createNomsCombis.
	 */
	private ArrayList<double[]> createDonneesTable(FondprofSCIDecoder decoder) {
		ArrayList<double[]> data = new ArrayList<double[]>();
		data.add(decoder.getZ());
		data.add(decoder.getQs());
		data.add(decoder.getQp());
		data.add(decoder.getQSnonPonderee());
		data.add(decoder.getQPnonPonderee());

		// The branch rule must stay identical to the ones in createDonneesCourbes and
		// createNomsCombis, otherwise the column count and the header count would differ.
		if (Fondprof.MODULE.getCurrentVariant().getCadreCalcul() != Fondprof.CadreCalcul.EC7) {
			int nbCombis = Fondprof.MODULE.getCurrentVariant().getCoefficientSet()
					.getCombinationsCount();
			for (int i = 0; i < nbCombis; i++) {
				data.add(decoder.getQu(i));
			}
		} else {
			int nbCombis = Fondprof.EC7Combination.values().length;
			for (int i = 0; i < nbCombis; i++) {
				data.add(decoder.getQu(i));
			}
		}
		return data;
	}

	/**
	 * Produces the headers for the Qu columns, in the same index order as the data columns added
	 * in createDonneesTable.
	 */
	private String[] createNomsCombis() {
		String[] nomsCombi;

		if (Fondprof.MODULE.getCurrentVariant().getCadreCalcul() != Fondprof.CadreCalcul.EC7) {
			int nbCombis = Fondprof.MODULE.getCurrentVariant().getCoefficientSet()
					.getCombinationsCount();
			nomsCombi = new String[nbCombis];
			for (int i = 0; i < nbCombis; i++) {
				nomsCombi[i] = Fondprof.MODULE.getCurrentVariant().getCoefficientSet()
						.getNom(i);
			}
		} else {

			int nbCombis = Fondprof.EC7Combination.values().length;
			nomsCombi = new String[nbCombis];
			for (int i = 0; i < nbCombis; i++) {
				nomsCombi[i] = Fondprof.EC7Combination.values()[i].toString();
			}
		}
		return nomsCombi;
	}

	/**
	 * Renders a clone of the chart off-screen at a fixed size, so the on-screen panel is not
	 * resized. The result is returned as a single image whatever resultType is passed in.
	 */
	@Override
	public BufferedImage[] getCurveImages(ResultType resultType) {
		CurvePanel clone = _jpCourbe.getClone();
		clone.setChartSize(new Dimension(996, 596));

		// Sized from the clone after setChartSize, so the image dimensions follow whatever size
		// the clone reports for 996 by 596 of chart area.
		BufferedImage bi = new BufferedImage(clone.getWidth(),
				clone.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
		Graphics2D g2d = bi.createGraphics();
		// Fills the image with white first, because the premultiplied ABGR image starts fully
		// transparent.
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
		clone.paint(g2d);

		g2d.dispose();

		return new BufferedImage[] { bi };

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		// Any of the three return buttons leads back home. Temporary objects are removed and the
		// graphics are refreshed, so overlays added while viewing a card do not remain.
		if (source == _jbRetourAccueilFromBruts
				|| source == _jbRetourAccueilFromCoupes
				|| source == _jbRetourAccueilFromTableaux) {
			((CardLayout) getLayout()).show(this, _ACCUEIL);
			MainFrame.getMainFrame().getGraphicalPanel()
					.removeTemporaryRentatixObjects();
			MainFrame.getMainFrame().updateGraphics();
		} else if (source == _jbResultatsBruts) {
			((CardLayout) getLayout()).show(this, _BRUTS);
		} else if (source == _jbCoupes) {
			((CardLayout) getLayout()).show(this, _COURBES);
		} else if (source == _jbTableauxBruts) {
			((CardLayout) getLayout()).show(this, _TABLEAUX);
		} else if (source == _jbRetourDonnees) {
			// Switches the side panel that holds this result view to panel 20, choosing the right
			// or left side according to where this panel currently sits.
			if (MainFrame.getMainFrame().isADroite(this))
				MainFrame.getMainFrame().changePanelDroit(20);
			else
				MainFrame.getMainFrame().changePanelGauche(20);
		}
	}

}
