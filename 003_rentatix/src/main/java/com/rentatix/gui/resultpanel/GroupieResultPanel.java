/*
 * Builds the Groupie results view: a CardLayout panel with a home card, a raw card showing the
 * text of the project's [GP].cli file, and a table card whose model comes from the decoder passed
 * in. All cards are built once in the constructor, which also reads the file; actionPerformed then
 * moves between cards by comparing event sources with the stored buttons. getResultTableModel
 * hands the table's model to callers that ask with the Groupie table result type.
 */
package com.rentatix.gui.resultpanel;

import com.rentatix.file.GroupieSCIDecoder;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.ColumnedFormattedRenderer;
import com.rentatix.gui.datapanel.RentatixRenderer;
import com.rentatix.gui.datapanel.XTable;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.tablemodel.GroupiePileResultTableModel;
import com.rentatix.gui.wizard.TableExportWizard;
import com.rentatix.metier.module.Groupie;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.event.CaretListenerWithArguments;
import com.garralix.model.DirectTableModel;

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
 * Affiche les résultats pour le module Groupie.
 *
 */
public class GroupieResultPanel extends ResultPanel {
	/**
	 * Card names used both when adding the cards and when showing them; the two uses must match
	 * exactly.
	 */
	private static final String _ACCUEIL = "ACCUEIL";
	private static final String _BRUTS = "BRUTS";
	private static final String _TABLE = "TABLE";
	/**
	 * Navigation buttons kept as fields so actionPerformed can identify the source by reference;
	 * both home-return buttons lead to the same card.
	 */
	private final JButton _jbResultatsBruts;
	private final JButton _jbTable;
	private final JButton _jbRetourAccueilFromBruts;
	private final JButton _jbRetourAccueilFromTable;
	private final JButton _jbRetourDonnees;
	private JPanel _jpPanelsResultats;
	private JButton _jbImpression;
	private XTable _table;
	/**
	 * Read-only raw text area shared by the copy listeners and the caret listener.
	 */
	private final JTextArea jta;

	/**
	 * The decoder only feeds the table model; the raw text is read from the current project of
	 * MainFrame, which must be set before this constructor runs.
	 */
	public GroupieResultPanel(final GroupieSCIDecoder decoder) {
		JLabel jlTitreAccueil = new JLabel(Resource.getLabel("affichage_resultats"));
		jlTitreAccueil.setFont(new Font("Tahoma", Font.PLAIN, 28));
		jlTitreAccueil.setPreferredSize(new Dimension(200, 40));
		jlTitreAccueil.setMaximumSize(new Dimension(200, 40));
		// The elapsed time and date are computed once at construction and do not refresh
		// afterwards.
		JLabel dateLabel = new JLabel(Resource.getLabel("calcule") + " : " + getResultsTimeAgoString(Groupie.MODULE) + " (" + getResultsDateString(Groupie.MODULE) + ")");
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

		_jbResultatsBruts = GUIFactory.createButton("label_resultats_bruts_groupie", Images.BRUTS.getIcon(1), "detail_label_resultats_bruts_groupie", new Dimension(200, 150));
		_jbResultatsBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbResultatsBruts.setHorizontalTextPosition(SwingConstants.CENTER);
		_jbTable = GUIFactory.createButton("label_table", Images.TABLEAU.getIcon(1), "detail_label_table", new Dimension(200, 150));
		_jbTable.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbTable.setHorizontalTextPosition(SwingConstants.CENTER);

		JPanel jpNumeriques = new JPanel();
		jpNumeriques.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats_numeriques")));

		jpNumeriques.add(_jbResultatsBruts);
		jpNumeriques.add(_jbTable);

		_jbResultatsBruts.addActionListener(this);
		_jbTable.addActionListener(this);

		JPanel jpAccueil = new JPanel();
		jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS));
		jpAccueil.add(jpTitre);
		jpAccueil.add(jpNumeriques);

		// panel resultats bruts
		JPanel jpBruts = new JPanel(new BorderLayout());
		String texte = "";

		try {
			// The path joins the working directory, the separator, the project name and the fixed
			// suffix [GP].cli; directory /w and project p with / as separator give /w/p[GP].cli.
			// The current language is passed to the reader too.
			AsciiLecteurBrut alb = new AsciiLecteurBrut(new File(MainFrame.getMainFrame().getProject().getWorkingDirectory() + File.separator + MainFrame.getMainFrame().getProject().getName() + "[GP].cli"), MainFrame.getMainFrame().getManager().getLangue());
			texte = alb.getChaine();
		} catch (final IOException e) {
			// If reading fails the user sees an error dialog, texte stays empty and construction
			// continues with a blank raw card.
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
			public void actionPerformed(ActionEvent e) {
				// Clicking the button takes focus away, so focus is requested back for the text
				// area.
				jta.copyTextWithoutAlterCursor();
				jta.requestFocusInWindow();
			}
		});

		final JButton copySelectionButton = GUIFactory.createButton("copier_juste_selection");
		copySelectionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jta.copy();
				jta.requestFocusInWindow();
			}
		});

		// The selection button travels as argument 0 and is enabled only while getSelectedText is
		// non-null, which JTextComponent gives as null when nothing is selected.
		jta.addCaretListener(new CaretListenerWithArguments(new Object[] { copySelectionButton }) {
			public void caretUpdate(CaretEvent e) {
				((JButton) getArgument(0)).setEnabled(jta.getSelectedText() != null);
			}
		});
		// No caret event has reached the listener yet, since it was added after setText, so the
		// starting state is set here: disabled, as nothing is selected.
		copySelectionButton.setEnabled(false);

		JPanel copyButtonsPanel = new JPanel();
		copyButtonsPanel.add(copyButton);
		copyButtonsPanel.add(copySelectionButton);
		jpBouton.add(copyButtonsPanel, BorderLayout.WEST);

		JScrollPane jsp = GUIFactory.createWheelFastScrollPane(jta, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jpBruts.add(jsp, BorderLayout.CENTER);
		jpBruts.add(jpBouton, BorderLayout.NORTH);

		// panel tableau
		JPanel jpTable = new JPanel(new BorderLayout());

		// The model is built once from the decoder; getResultTableModel later reads this same
		// instance back from the table.
		GroupiePileResultTableModel gprtm = new GroupiePileResultTableModel(decoder);
		_table = new XTable(gprtm);
		// Integer and Double cells get their own renderers; the Double renderer is built on the
		// same model instance as the table.
		_table.setDefaultRenderer(Integer.class, new RentatixRenderer(0));
		_table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(gprtm));

		JButton jbExporter = GUIFactory.createButton("exporter");
		jbExporter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each click creates a new export wizard working on the current table.
				new TableExportWizard("resultats_groupie", false, _table);
			}
		});

		_jbRetourAccueilFromTable = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
		_jbRetourAccueilFromTable.addActionListener(this);

		// The help button opens an image dialog over the main frame with a fixed help image and
		// does not touch the table.
		JButton helpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie");
		helpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false, Images.AIDE_GROUPIE_5.getIcon(1.0f).getImage());
			}
		});

		// jpBouton is replaced by a fresh horizontal box for the table card; the raw card keeps
		// the earlier panel. Leading glue right-aligns help, export and return, in that order.
		jpBouton = new JPanel();
		jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
		jpBouton.add(Box.createHorizontalGlue());
		jpBouton.add(helpButton);
		jpBouton.add(Box.createHorizontalStrut(5));
		jpBouton.add(jbExporter);
		jpBouton.add(Box.createHorizontalStrut(5));
		jpBouton.add(_jbRetourAccueilFromTable, BorderLayout.EAST);
		jpBouton.add(Box.createHorizontalStrut(5));

		// Unlike the raw text card, this scroll pane never shows a horizontal bar, so the table
		// scrolls only vertically.
		jsp = new JScrollPane(_table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jpTable.add(jsp, BorderLayout.CENTER);

		jpTable.add(jpBouton, BorderLayout.NORTH);

		// The three cards are registered under the constants above, with the home card shown
		// first.
		this.setLayout(new CardLayout());
		this.add(jpAccueil, _ACCUEIL);
		this.add(jpBruts, _BRUTS);
		this.add(jpTable, _TABLE);

		((CardLayout) this.getLayout()).show(this, _ACCUEIL);
	}

	@Override
    public BufferedImage[] getCurveImages(ResultType type) {
		// No curves exist for this module, so every result type yields null and callers must
		// handle it.
		return null;
	}

	/**
	 * Methode retournant le model correspondant au panel demande.
	 * 
	 * @return TableModel
	 */
	@Override
    public DirectTableModel getResultTableModel(Object objetDiscriminant) {
		// Only the ResultType.GROUPIE_TABLEAU constant, compared by reference, is accepted; the
		// cast holds because the table was built with a GroupiePileResultTableModel and this class
		// never sets another model.
		if (objetDiscriminant == ResultType.GROUPIE_TABLEAU) {
			return (GroupiePileResultTableModel) _table.getModel();
		}
		// Any other value, null included, raises IllegalArgumentException with that value in its
		// message.
		throw new IllegalArgumentException("<PanelResultatsGroupie> " + objetDiscriminant + " is not a PanelResultats.TypeResultat object.");
	}

	/**
	 * {@inheritDoc} Ici attrape les actions sur les differents boutons de
	 * navigation du panel.
	 */
	@Override
    public void actionPerformed(ActionEvent e) {
		// Sources are matched by reference against the stored buttons; any other source does
		// nothing.
		Object source = e.getSource();

		if ((source == _jbRetourAccueilFromBruts) || (source == _jbRetourAccueilFromTable)) {
			((CardLayout) this.getLayout()).show(this, _ACCUEIL);
			// Going back home also clears temporary objects from the main graphical panel and
			// redraws it; switching between result cards does not.
			MainFrame.getMainFrame().getGraphicalPanel().removeTemporaryRentatixObjects();
			MainFrame.getMainFrame().updateGraphics();
		} else if (source == _jbResultatsBruts) {
			((CardLayout) this.getLayout()).show(this, _BRUTS);
		} else if (source == _jbTable) {
			((CardLayout) this.getLayout()).show(this, _TABLE);
		} else if (source == _jbImpression) {
			new TableExportWizard("export_courbes", false, _jpPanelsResultats);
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
