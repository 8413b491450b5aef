/*
 * Builds the home screen shown for Tasplaq results. It has a title bar with the calculation's age,
 * date and a back button, then groups of buttons for numeric results, graphs and external
 * assistants. Most buttons send their clicks to this panel as their ActionListener. The Tasseldo
 * export button handles its own click: it decodes the TSO file given at construction into a fresh
 * Tasseldo module. Which buttons appear depends on the plate mode and on whether the instance is a
 * TasplaqResultPanel. The file also defines a PhysicalQuantity list renderer and an Evaluator type
 * that joins ordering and selection of result values.
 */
package com.rentatix.gui.resultpanel;

import com.rentatix.file.TSODecoder;
import com.rentatix.file.TasplaqSCIDecoder2;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.module.Tasseldo;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.Linker;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.SmartListCellRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public abstract class AbstractTasplaqResultPanel extends ResultPanel
{
	/**
	 * These buttons are only assigned inside createPanelAccueil, so they are null until it has
	 * run.
	 */
	protected JButton _jbRetourDonnees;
	protected JButton _jbResultatsBruts;
	protected JButton _jbExporter;
	protected JButton _jbCoupes;
	protected JButton _jbNuages2D;
	protected JButton _jbGraphiques3D;
	protected JButton _jbDeshomogeneisation;


	/**
	 * Sets only the label text, through the converter; the original renderer is handed to the
	 * superclass.
	 */
	public static class PhysicalQuantityListCellRenderer extends SmartListCellRenderer<PhysicalQuantity>
	{
		private final Linker<PhysicalQuantity, String> converter;


		/**
		 * @param originalCellRenderer the original default ListCellRenderer
		 * @param converter            a Linker used to build the String sent to JLabel
		 */
		public PhysicalQuantityListCellRenderer(ListCellRenderer originalCellRenderer, Linker<PhysicalQuantity, String> converter)
		{
			super(originalCellRenderer);
			this.converter = converter;
		}


		@Override
		protected void getListCellComponent(JList list, JLabel label, PhysicalQuantity value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// The displayed text is exactly what the converter's link returns for this cell's
			// value.
			label.setText(converter.link(value));
		}
	}


	/**
	 * Declares no methods of its own; it lets one object both compare and select result values of
	 * the same ResultValue subtype.
	 */
	protected interface Evaluator<T extends TasplaqSCIDecoder2.ResultValue> extends Comparator<T>, Selector<T>
	{
	}


	/**
	 * Read when the Tasseldo export button is clicked; whether it exists when the panel is built
	 * decides if that button is enabled.
	 */
	private final File tsoFile;


	protected AbstractTasplaqResultPanel(File tsoFile)
	{
		this.tsoFile = tsoFile;
	}


	protected JPanel createPanelAccueil()
	{
		JLabel jlTitre = new JLabel(Resource.getLabel("affichage_resultats"));
		jlTitre.setFont(new Font("Tahoma", Font.PLAIN, 28));
		jlTitre.setPreferredSize(new Dimension(200, 40));
		jlTitre.setMaximumSize(new Dimension(200, 40));

		// Both the relative age and the absolute date come from Tasplaq.MODULE, giving text shaped
		// like "<calcule> : <age> (<date>)".
		JLabel dateLabel = new JLabel(Resource.getLabel("calcule") + " : " + getResultsTimeAgoString(Tasplaq.MODULE) + " (" + getResultsDateString(Tasplaq.MODULE) + ")");
		dateLabel.setFont(new Font("Tahoma", Font.BOLD, 12));

		_jbRetourDonnees = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(0.2f), null, null);
		_jbRetourDonnees.setPreferredSize(new Dimension(150, 22));
		_jbRetourDonnees.setMaximumSize(new Dimension(150, 22));
		_jbRetourDonnees.addActionListener(this);
		JPanel jpRetourDonnees = new JPanel();
		jpRetourDonnees.add(_jbRetourDonnees);

		// The title goes west, the back button east, and the date label in the centre takes the
		// remaining width.
		JPanel jpTitre = new JPanel(new BorderLayout());
		jpTitre.add(jpRetourDonnees, BorderLayout.EAST);
		jpTitre.add(dateLabel, BorderLayout.CENTER);
		jpTitre.add(jlTitre, BorderLayout.WEST);
		// The 2000 width lets the bar stretch across the page-axis BoxLayout while its height
		// stays fixed at 40.
		jpTitre.setMaximumSize(new Dimension(2000, 40));
		jpTitre.setPreferredSize(new Dimension(2000, 40));

		// Résultats numériques
		_jbResultatsBruts = GUIFactory.createButton("label_resultats_bruts", Images.BRUTS.getIcon(1.0f), "detail_label_resultats_bruts", new Dimension(200, 150));
		_jbResultatsBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbResultatsBruts.setHorizontalTextPosition(SwingConstants.CENTER);

		_jbExporter = GUIFactory.createButton("label_tableaux_bruts", Images.TABLEAU.getIcon(1.0f), "detail_label_tableaux_bruts", new Dimension(200, 150));
		_jbExporter.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbExporter.setHorizontalTextPosition(SwingConstants.CENTER);

		JPanel jpNumeriques = new JPanel();
		jpNumeriques.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats_numeriques")));
		jpNumeriques.add(_jbResultatsBruts);
		jpNumeriques.add(_jbExporter);

		_jbResultatsBruts.addActionListener(this);
		_jbExporter.addActionListener(this);

		// Graphes
		_jbCoupes = GUIFactory.createButton("label_coupes_tasplaq", Images.COURBES.getIcon(1.0f), "detail_label_coupes_tasplaq", new Dimension(200, 150));
		_jbCoupes.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbCoupes.setHorizontalTextPosition(SwingConstants.CENTER);

		_jbNuages2D = GUIFactory.createButton("label_nuages_2d", Images.NUAGES2D.getIcon(1.0f), "detail_label_nuages_2d", new Dimension(200, 150));
		_jbNuages2D.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbNuages2D.setHorizontalTextPosition(SwingConstants.CENTER);

		_jbGraphiques3D = GUIFactory.createButton("label_graphiques_3d", Images.GRAPH3D.getIcon(1.0f), "detail_label_graphiques_3d", new Dimension(200, 150));
		_jbGraphiques3D.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbGraphiques3D.setHorizontalTextPosition(SwingConstants.CENTER);

		JPanel jpGraphes = new JPanel();
		jpGraphes.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("graphes")));
		jpGraphes.add(_jbCoupes);
		// The 2D cloud and 3D buttons are only shown when the plate mode is usable in Tasplaq 3D.
		// They are still created and get listeners, so their fields are set either way.
		if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
		{
			jpGraphes.add(_jbNuages2D);
			jpGraphes.add(_jbGraphiques3D);
		}

		_jbCoupes.addActionListener(this);
		_jbNuages2D.addActionListener(this);
		_jbGraphiques3D.addActionListener(this);

		JPanel jpAssistant = new JPanel();
		jpAssistant.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("assistants_externes")));
		// Only a TasplaqResultPanel gets the dehomogenisation assistant; for other subclasses
		// _jbDeshomogeneisation stays null.
		if (this instanceof TasplaqResultPanel)
		{
			_jbDeshomogeneisation = GUIFactory.createButton("label_assistant_deshomogeneisation", Images.ASSISTANT_DESHOMOGENEISATION.getIcon(1.0f), "detail_label_assistant_deshomogeneisation", new Dimension(200, 150));
			_jbDeshomogeneisation.setVerticalTextPosition(SwingConstants.BOTTOM);
			_jbDeshomogeneisation.setHorizontalTextPosition(SwingConstants.CENTER);

			_jbDeshomogeneisation.addActionListener(this);
			jpAssistant.add(_jbDeshomogeneisation);
		}

		JButton tasseldoButton = GUIFactory.createButton("label_exporter_tasseldo", Images.ASSISTANT_GROUPIE.getIcon(1.0f), "detail_label_exporter_tasseldo", new Dimension(200, 150));
		// This check runs once, at build time; a file created later leaves the button disabled
		// until the panel is built again.
		tasseldoButton.setEnabled(tsoFile.exists());
		tasseldoButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		tasseldoButton.setHorizontalTextPosition(SwingConstants.CENTER);

		tasseldoButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Defaults to YES, so when no Tasseldo module is loaded the import goes ahead
				// without asking.
				int res = JOptionPane.YES_OPTION;
				if (MainFrame.getMainFrame().getProject().isModuleLoaded(Tasseldo.MODULE))
				{
					res = JOptionPane.showConfirmDialog(MainFrame.getMainFrame(), Resource.getLabel("tasseldo_existe_deja"), Resource.getLabel("infos"), JOptionPane.YES_NO_OPTION);
				}
				if (res == JOptionPane.YES_OPTION)
				{
					try
					{
						// Steps run in order: drop any existing Tasseldo module, decode the TSO
						// file, then add the module, mark it modified and load it. The decoder
						// object is never kept. If any step throws, the steps already done stay
						// done and the error is logged against the main frame.
						MainFrame.getMainFrame().getProject().removeModule(Tasseldo.MODULE);
						new TSODecoder(tsoFile);
						MainFrame.getMainFrame().getProject().addModule(Tasseldo.MODULE);
						Tasseldo.MODULE.setAsModified();
						MainFrame.getMainFrame().loadModule(Tasseldo.MODULE);
					}
					catch (Exception ex)
					{
						Common.getLogger().error(ex, MainFrame.getMainFrame());
					}
				}
			}
		});

		jpAssistant.add(tasseldoButton);

		// Sections stack top to bottom: title bar, numeric results, graphs, then assistants.
		JPanel jpAccueil = new JPanel();
		jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS));
		jpAccueil.add(jpTitre);
		jpAccueil.add(jpNumeriques);
		jpAccueil.add(jpGraphes);
		if (jpAssistant != null)
		{
			jpAccueil.add(jpAssistant);
		}

		return jpAccueil;
	}
}
