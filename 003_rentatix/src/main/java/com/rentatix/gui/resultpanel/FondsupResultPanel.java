/*
 * Builds the Fondsup results view as a panel with three CardLayout cards: a home card with the
 * computation date and two large navigation buttons, a raw card showing the text of the project's
 * Fondsup result file, and a table card whose model comes from the decoder passed in. Everything
 * is built once in the constructor, including reading the result file, so the raw card shows what
 * was on disk at that moment. The panel listens to its own navigation buttons, and actionPerformed
 * switches cards by comparing the event source with the stored button fields.
 */
package com.rentatix.gui.resultpanel;

import com.rentatix.file.FondsupSCIDecoder;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.ColumnedFormattedRenderer;
import com.rentatix.gui.datapanel.XTable;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.tablemodel.FondsupLoadResultTableModel;
import com.rentatix.gui.wizard.TableExportWizard;
import com.rentatix.metier.module.Fondsup;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.event.CaretListenerWithArguments;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;

/**
 * Affiche les résultats pour le module Fondsup.
 *
 */
public class FondsupResultPanel extends ResultPanel {
	/**
	 * Card names; the same strings are used when adding the cards to the CardLayout and when
	 * showing them, so each value must stay identical in both places.
	 */
	private static final String _ACCUEIL = "ACCUEIL";
	private static final String _BRUTS = "BRUTS";
	private static final String _TABLEAUX = "TABLEAUX";
	/**
	 * Navigation buttons are kept as fields so actionPerformed can recognise the event source by
	 * reference; both home-return buttons lead to the same card.
	 */
	private final JButton _jbResultatsBruts;
	private final JButton _jbTableauxBruts;
	private final JButton _jbRetourDonnees;
	private final JButton _jbRetourAccueilFromBruts;
	private final JButton _jbRetourAccueilFromTableaux;
	/**
	 * Read-only raw result text, kept as a field because the copy listeners and the caret listener
	 * act on it.
	 */
	private final JTextArea jta;
	private final XTable _table;

	/**
	 * The decoder is used only for the table model; the raw card reads its file through the
	 * current project of MainFrame, so that project must already be set when this constructor
	 * runs.
	 */
	public FondsupResultPanel(final FondsupSCIDecoder decoder) {
		JLabel jlTitreAccueil = new JLabel(Resource.getLabel("affichage_resultats"));
		jlTitreAccueil.setFont(new Font("Tahoma", Font.PLAIN, 28));
		jlTitreAccueil.setPreferredSize(new Dimension(200, 40));
		jlTitreAccueil.setMaximumSize(new Dimension(200, 40));

		// The elapsed-time and date texts are computed once here, so the label does not change
		// while the panel stays open.
		JLabel dateLabel = new JLabel(Resource.getLabel("calcule") + " : " + getResultsTimeAgoString(Fondsup.MODULE) + " (" + getResultsDateString(Fondsup.MODULE) + ")");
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

		_jbResultatsBruts = GUIFactory.createButton("label_resultats_bruts", Images.BRUTS.getIcon(1), "detail_label_resultats_bruts", new Dimension(200, 150));
		_jbResultatsBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbResultatsBruts.setHorizontalTextPosition(SwingConstants.CENTER);
		_jbTableauxBruts = GUIFactory.createButton("label_tableaux_bruts", Images.TABLEAU.getIcon(1), "detail_label_tableaux_bruts", new Dimension(200, 150));
		_jbTableauxBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbTableauxBruts.setHorizontalTextPosition(SwingConstants.CENTER);

		JPanel jpNumeriques = new JPanel();
		jpNumeriques.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats_numeriques")));

		jpNumeriques.add(_jbResultatsBruts);
		jpNumeriques.add(_jbTableauxBruts);

		_jbResultatsBruts.addActionListener(this);
		_jbTableauxBruts.addActionListener(this);
		_jbRetourDonnees.addActionListener(this);

		JPanel jpAccueil = new JPanel();
		jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS));
		jpAccueil.add(jpTitre);
		jpAccueil.add(jpNumeriques);

		// panel resultats bruts
		JPanel jpBruts = new JPanel(new BorderLayout());

		String texte = "";

		try {
			// The path is the working directory, the separator, the project name and the fixed
			// suffix [FS].resu; for directory /w and project p with / as separator this gives
			// /w/p[FS].resu. The current language is handed to the reader with the file.
			AsciiLecteurBrut alb = new AsciiLecteurBrut(new File(MainFrame.getMainFrame().getProject().getWorkingDirectory() + File.separator + MainFrame.getMainFrame().getProject().getName() + "[FS]" + ".resu"), MainFrame.getMainFrame().getManager().getLangue());
			texte = alb.getChaine();
		} catch (final IOException e) {
			// On a read failure an error dialog is shown and texte stays empty, so construction
			// goes on and the raw card simply shows no text.
			JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_survenue_lors_acces_fichier_") + "\n" + e.toString(), Resource.getLabel("erreur_lors_acces_fichier"), JOptionPane.ERROR_MESSAGE);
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

		final JButton copyButton = GUIFactory.createButton("copier");
		copyButton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				// Pressing the button takes focus from the text area, so focus is asked back for
				// it after copying.
				jta.copyTextWithoutAlterCursor();
				jta.requestFocusInWindow();
			}
		});

		final JButton copySelectionButton = GUIFactory.createButton("copier_juste_selection");
		copySelectionButton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				jta.copy();
				jta.requestFocusInWindow();
			}
		});

		// The selection button is passed as argument 0 and read back inside the listener; it is
		// enabled only while getSelectedText is non-null, and JTextComponent returns null when
		// nothing is selected.
		jta.addCaretListener(new CaretListenerWithArguments(new Object[] { copySelectionButton }) {
			@Override
            public void caretUpdate(CaretEvent e) {
				((JButton) getArgument(0)).setEnabled(jta.getSelectedText() != null);
			}
		});
		// The listener was added after setText, so no caret event has set the starting state; with
		// no selection at start the button begins disabled.
		copySelectionButton.setEnabled(false);

		JPanel copyButtonsPanel = new JPanel();
		copyButtonsPanel.add(copyButton);
		copyButtonsPanel.add(copySelectionButton);
		jpBouton.add(copyButtonsPanel, BorderLayout.WEST);

		JScrollPane jsp = GUIFactory.createWheelFastScrollPane(jta, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jpBruts.add(jsp, BorderLayout.CENTER);
		jpBruts.add(jpBouton, BorderLayout.NORTH);

		// panel tableaux bruts
		JPanel jpTable = new JPanel(new BorderLayout());
		JPanel jpN = new JPanel();
		jpN.setLayout(new BoxLayout(jpN, BoxLayout.LINE_AXIS));
		JPanel jpNW = new JPanel(new BorderLayout());
		JPanel jpNE = new JPanel(new BorderLayout());

		jpNW.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_calcul")));
		jpNE.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_pieu")));
		FondsupLoadResultTableModel frtm = new FondsupLoadResultTableModel(decoder);

		_table = new XTable(frtm);
		// Double cells get a renderer built on the same model instance as the table; other column
		// classes keep the XTable defaults.
		_table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(frtm));
		// Reusing the local jsp does not affect the raw card, whose scroll pane was already added
		// to jpBruts.
		jsp = GUIFactory.createWheelFastScrollPane(_table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		JPanel jpResultats = new JPanel(new BorderLayout());
		jpResultats.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats")));
		jpResultats.add(jsp, BorderLayout.CENTER);

		jpTable.add(jpResultats, BorderLayout.CENTER);

		JButton jbExporter = GUIFactory.createButton("exporter");
		jbExporter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new export wizard is created on each click and works on the current table.
				new TableExportWizard("resultats_fondsup", false, _table);
			}
		});

		_jbRetourAccueilFromTableaux = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f),
				null, null);
		_jbRetourAccueilFromTableaux.addActionListener(this);

		// A fresh horizontal box replaces jpBouton for the table card; the earlier panel stays in
		// the raw card. The leading glue pushes the export and return buttons to the right.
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

		// The three cards are registered under the constants above, and the home card is shown
		// first.
		this.setLayout(new CardLayout());
		this.add(jpAccueil, _ACCUEIL);
		this.add(jpBruts, _BRUTS);
		this.add(jpTableaux, _TABLEAUX);

		((CardLayout) this.getLayout()).show(this, _ACCUEIL);
	}

	@Override
    public BufferedImage[] getCurveImages(ResultType type) {
		// This module has no curves, so callers get null for every result type and must handle it.
		return null;
	}

	/**
	 * {@inheritDoc} Ici attrape les actions sur les differents boutons de
	 * navigation du panel.
	 */
	@Override
    public void actionPerformed(ActionEvent e) {
		// Sources are compared by reference with the stored buttons; events from any other source
		// change nothing.
		Object source = e.getSource();

		if ((source == _jbRetourAccueilFromBruts) || (source == _jbRetourAccueilFromTableaux)) {
			((CardLayout) this.getLayout()).show(this, _ACCUEIL);
			// Going back home also removes temporary objects from the main graphical panel and
			// redraws it; moving between result cards does not.
			MainFrame.getMainFrame().getGraphicalPanel().removeTemporaryRentatixObjects();
			MainFrame.getMainFrame().updateGraphics();
		} else if (source == _jbResultatsBruts) {
			((CardLayout) this.getLayout()).show(this, _BRUTS);
		} else if (source == _jbTableauxBruts) {
			((CardLayout) this.getLayout()).show(this, _TABLEAUX);
		} else if (source == _jbRetourDonnees) {
			// Returning to the data view changes whichever side of the main frame holds this
			// panel, passing 20 to that side's change method.
			if (MainFrame.getMainFrame().isADroite(this)) {
				MainFrame.getMainFrame().changePanelDroit(20);
			} else {
				MainFrame.getMainFrame().changePanelGauche(20);
			}

		}
	}
}
