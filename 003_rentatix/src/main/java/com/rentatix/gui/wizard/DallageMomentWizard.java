/*
 * Dialog that computes two bending moments, one at the centre and one at the edge, from three user
 * inputs and five intermediate values. Each intermediate value is either derived from the current
 * Taspie variant and the decoder, or typed in after the user double-clicks its label. Any spinner
 * change calls update(), which recomputes the non-manual values in a fixed order (rm, pile
 * diameter, r0, qm, qs, qp) and then both moments. Each manual value swaps a label for a spinner
 * inside a one-cell panel and sets a flag; the reset button swaps them all back.
 * getDallageMomentWizardData snapshots the state so the second constructor can rebuild the same
 * dialog.
 */
package com.rentatix.gui.wizard;

import com.rentatix.file.B06Decoder;
import com.rentatix.file.Decoder;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.metier.module.Taspie;
import com.garralix.GUIFactory;
import com.garralix.MeshLayout;
import com.garralix.Resource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * Calcul des moments pour un dallage
 * 
 */

public class DallageMomentWizard extends Wizard
{

	/**
	 * Source of the soil stress that update() reads under CODE_CONTRAINTE_SOL when qs is not
	 * manual.
	 */
	private final B06Decoder decoder;

	/**
	 * Thickness input h. Its default is the thickness of terrain layer 0, or 1 when the terrain is
	 * empty. The minimum is 0 and the step is 0.5.
	 */
	private final GUIFactory.PJSpinner hSpinner;

	private final GUIFactory.PJSpinner pSpinner;

	private final GUIFactory.PJSpinner vSpinner;

	/**
	 * Shows the computed rm. A double-click replaces it with rmSpinner, seeded from this text.
	 */
	private final JLabel rmLabel;

	private final GUIFactory.PJSpinner rmSpinner;

	/**
	 * One-cell holder that contains either rmLabel or rmSpinner. The swap code always removes one
	 * before adding the other, so GridLayout(1, 1) never holds both.
	 */
	private final JPanel rmPanel;

	/**
	 * While true, update() takes rm from rmSpinner instead of computing it and stops rewriting
	 * rmLabel.
	 */
	private boolean rmManual;

	/**
	 * r0, qm, qSol and qPieu below repeat the rm pattern: a display label, an override spinner, a
	 * one-cell holder panel and a manual flag.
	 */
	private final JLabel r0Label;

	private final GUIFactory.PJSpinner r0Spinner;

	private final JPanel r0Panel;

	private boolean r0Manual;

	private final JLabel qmLabel;

	private final GUIFactory.PJSpinner qmSpinner;

	private final JPanel qmPanel;

	private boolean qmManual;

	private final JLabel qSolLabel;

	private final GUIFactory.PJSpinner qSolSpinner;

	private final JPanel qSolPanel;

	private boolean qSolManual;

	private final JLabel qPieuLabel;

	private final GUIFactory.PJSpinner qPieuSpinner;

	private final JPanel qPieuPanel;

	private boolean qPieuManual;

	/**
	 * The two moments are always computed by update(). They have no manual spinner.
	 */
	private final JLabel mCentreLabel;

	private final JLabel mBordLabel;

	/**
	 * Revalidated and repainted after each label/spinner swap, because the panels change children
	 * at runtime.
	 */
	private final JPanel contentPanel;

	/**
	 * Enabled as soon as any value becomes manual, and disabled again after a reset restores every
	 * label.
	 */
	private final JButton resetButton;

	/**
	 * Opens a fresh calculation with every intermediate value derived.
	 */
	public DallageMomentWizard(B06Decoder decoder)
	{
		this(decoder, null);
	}

	/**
	 * Builds the dialog and, when saved data is given, restores h, p, v, the five intermediate
	 * values and their manual flags. Passing null leaves every input at its default and every
	 * intermediate value derived.
	 */
	public DallageMomentWizard(B06Decoder decoder, DallageMomentWizardData dallageMomentWizardData)
	{
		super(Resource.getLabel("assistant_dallage"), true);
		this.decoder = decoder;

		JPanel mainPanel = new JPanel(new BorderLayout());
		setContentPane(mainPanel);

		JPanel centerPanel = new JPanel(new GridLayout(1, 1));
		centerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		contentPanel = new JPanel(new MeshLayout(4, 12));
		centerPanel.add(contentPanel);

		// Uses the French help image when the manager's language is exactly "FR", and the English
		// one otherwise.
		JLabel imageLabel = new JLabel(MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_ASSISTANT_MOMENT_DALLAGE.getImage() : Images.AIDE_ASSISTANT_MOMENT_DALLAGE_EN.getImage());
		mainPanel.add(imageLabel, BorderLayout.EAST);

		// Listener lors de la mise à jour d'une valeur
		ChangeListener updateListener = new ChangeListener()
			{

				// Shared by all eight spinners. Events from a spinner whose visible flag is off
				// are dropped; any other change recomputes everything.
				public void stateChanged(ChangeEvent e)
				{
					if (!((GUIFactory.PJSpinner) e.getSource()).isVisible())
						return;

					update();
				}
			};

		// Données d'entrée
		JPanel tempPanel = new JPanel(new GridLayout(1, 1));
		contentPanel.add(tempPanel, new MeshLayout.MeshZone(0, 0, 4, 3));
		tempPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));

		JPanel tempSubPanel = new JPanel(new MeshLayout(4, 3));
		tempPanel.add(tempSubPanel);

		JLabel label = new JLabel(Resource.getLabel("epaisseur_couche_forme"));
		label.setToolTipText(Resource.getLabel("tip_epaisseur_couche_forme"));
		tempSubPanel.add(createPanel(label), new MeshLayout.MeshZone(0, 0, 3, 1));
		hSpinner = GUIFactory.createSpinnerNum(Taspie.MODULE.getCurrentVariant().getTerrain().isEmpty() ? 1 : Taspie.MODULE.getCurrentVariant().getTerrain().getThicknessAt(0), 0, 1E100, 0.5, 50, GUIFactory.DECIMAL_FORMATTER_00);
		// A saved value overrides the terrain-based default above.
		if (dallageMomentWizardData != null)
			hSpinner.setValue(dallageMomentWizardData.getH());
		hSpinner.setToolTipText(Resource.getLabel("tip_epaisseur_couche_forme"));
		// The listener is attached only after the saved value is set. Otherwise restoring would
		// call update() while later fields such as qmLabel and mCentreLabel are still null.
		hSpinner.addChangeListener(updateListener);
		tempSubPanel.add(createPanel(hSpinner), new MeshLayout.MeshZone(3, 0, 1, 1));

		label = new JLabel(Resource.getLabel("pente_diffusion"));
		label.setToolTipText(Resource.getLabel("tip_pente_diffusion"));
		tempSubPanel.add(createPanel(label), new MeshLayout.MeshZone(0, 1, 3, 1));
		pSpinner = GUIFactory.createSpinnerNum(0.2, 0, 1E100, 0.1, 50, GUIFactory.DECIMAL_FORMATTER_00);
		if (dallageMomentWizardData != null)
			pSpinner.setValue(dallageMomentWizardData.getP());
		pSpinner.setToolTipText(Resource.getLabel("tip_pente_diffusion"));
		pSpinner.addChangeListener(updateListener);
		tempSubPanel.add(createPanel(pSpinner), new MeshLayout.MeshZone(3, 1, 1, 1));

		label = new JLabel(Resource.getLabel("coefficient_poisson_beton"));
		label.setToolTipText(Resource.getLabel("tip_coefficient_poisson_beton"));
		tempSubPanel.add(createPanel(label), new MeshLayout.MeshZone(0, 2, 3, 1));
		vSpinner = GUIFactory.createSpinnerNum(0.2, 0, 1E100, 0.1, 50, GUIFactory.DECIMAL_FORMATTER_00);
		if (dallageMomentWizardData != null)
			vSpinner.setValue(dallageMomentWizardData.getV());
		vSpinner.addChangeListener(updateListener);
		tempSubPanel.add(createPanel(vSpinner), new MeshLayout.MeshZone(3, 2, 1, 1));

		// Données calculées
		tempPanel = new JPanel(new GridLayout(1, 1));
		contentPanel.add(tempPanel, new MeshLayout.MeshZone(0, 3, 4, 6));
		tempPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_intermediaires")));

		tempSubPanel = new JPanel(new MeshLayout(4, 6));
		tempPanel.add(tempSubPanel);

		label = new JLabel(Resource.getLabel("rm"));
		label.setToolTipText(Resource.getLabel("tip_rm"));
		tempSubPanel.add(createPanel(label), new MeshLayout.MeshZone(0, 0, 3, 1));
		rmLabel = new JLabel("");
		rmLabel.setToolTipText(Resource.getLabel("tip_rm"));
		rmLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		rmLabel.addMouseListener(new MouseAdapter()
			{

				// Only a double-click switches to manual entry. The label text is parsed with the
				// same formatter that wrote it. If parsing fails, for example on the "#"
				// placeholder, the spinner starts at 0.
				public void mouseClicked(MouseEvent e)
				{
					if (e.getClickCount() != 2)
						return;
					resetButton.setEnabled(true);
					try
					{
						// This setValue can fire the change listener while rmManual is still
						// false, so that update() still derives rm. The spinner value takes effect
						// from the next change.
						rmSpinner.setValue(GUIFactory.DECIMAL_FORMATTER_00.stringToValue(rmLabel.getText()));
					}
					catch (ParseException ex)
					{
						rmSpinner.setValue(0.0d);
					}
					rmPanel.remove(rmLabel);
					rmPanel.add(rmSpinner);
					rmManual = true;
					contentPanel.revalidate();
					contentPanel.repaint();
					rmSpinner.requestFocusInWindow();
					rmSpinner.transferFocus();
				}
			});
		// Unlike the input spinners, the override spinners accept negative values, down to -1E100.
		rmSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
		rmSpinner.setToolTipText(Resource.getLabel("tip_rm"));
		rmPanel = new JPanel(new GridLayout(1, 1));
		// The saved rm always goes into the spinner, but the spinner is shown only when the saved
		// flag says rm was modified. Otherwise the label is shown and update() recomputes rm.
		if (dallageMomentWizardData != null)
		{
			rmSpinner.setValue(dallageMomentWizardData.getRm());
			rmManual = dallageMomentWizardData.isRmModified();
			if (dallageMomentWizardData.isRmModified())
				rmPanel.add(rmSpinner);
			else
				rmPanel.add(rmLabel);
		}
		else
		{
			rmManual = false;
			rmPanel.add(rmLabel);
		}
		// Attached after the restoring setValue for the same null-field reason as hSpinner.
		rmSpinner.addChangeListener(updateListener);
		tempSubPanel.add(createPanel(rmPanel), new MeshLayout.MeshZone(3, 0, 1, 1));

		label = new JLabel(Resource.getLabel("r0"));
		label.setToolTipText(Resource.getLabel("tip_r0"));
		tempSubPanel.add(createPanel(label), new MeshLayout.MeshZone(0, 1, 3, 1));
		r0Label = new JLabel("");
		r0Label.setToolTipText(Resource.getLabel("tip_r0"));
		r0Label.setHorizontalAlignment(SwingConstants.RIGHT);
		r0Label.addMouseListener(new MouseAdapter()
			{

				public void mouseClicked(MouseEvent e)
				{
					if (e.getClickCount() != 2)
						return;
					resetButton.setEnabled(true);
					try
					{
						r0Spinner.setValue(GUIFactory.DECIMAL_FORMATTER_00.stringToValue(r0Label.getText()));
					}
					catch (ParseException ex)
					{
						r0Spinner.setValue(0.0d);
					}
					r0Panel.remove(r0Label);
					r0Panel.add(r0Spinner);
					r0Manual = true;
					contentPanel.revalidate();
					contentPanel.repaint();
					r0Spinner.requestFocusInWindow();
					r0Spinner.transferFocus();
				}
			});
		r0Spinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
		r0Spinner.setToolTipText(Resource.getLabel("tip_r0"));
		r0Panel = new JPanel(new GridLayout(1, 1));
		if (dallageMomentWizardData != null)
		{
			r0Spinner.setValue(dallageMomentWizardData.getR0());
			r0Manual = dallageMomentWizardData.isR0Modified();
			if (dallageMomentWizardData.isR0Modified())
				r0Panel.add(r0Spinner);
			else
				r0Panel.add(r0Label);
		}
		else
		{
			r0Manual = false;
			r0Panel.add(r0Label);
		}
		r0Spinner.addChangeListener(updateListener);
		tempSubPanel.add(createPanel(r0Panel), new MeshLayout.MeshZone(3, 1, 1, 1));

		label = new JLabel(Resource.getLabel("qm"));
		label.setToolTipText(Resource.getLabel("tip_qm"));
		tempSubPanel.add(createPanel(label), new MeshLayout.MeshZone(0, 2, 3, 1));
		qmLabel = new JLabel("");
		qmLabel.setToolTipText(Resource.getLabel("tip_qm"));
		qmLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		qmLabel.addMouseListener(new MouseAdapter()
			{

				public void mouseClicked(MouseEvent e)
				{
					if (e.getClickCount() != 2)
						return;
					resetButton.setEnabled(true);
					try
					{
						qmSpinner.setValue(GUIFactory.DECIMAL_FORMATTER_00.stringToValue(qmLabel.getText()));
					}
					catch (ParseException ex)
					{
						qmSpinner.setValue(0.0d);
					}
					qmPanel.remove(qmLabel);
					qmPanel.add(qmSpinner);
					qmManual = true;
					contentPanel.revalidate();
					contentPanel.repaint();
					qmSpinner.requestFocusInWindow();
					qmSpinner.transferFocus();
				}
			});
		qmSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
		qmSpinner.setToolTipText(Resource.getLabel("tip_qm"));
		qmPanel = new JPanel(new GridLayout(1, 1));
		if (dallageMomentWizardData != null)
		{
			qmSpinner.setValue(dallageMomentWizardData.getQm());
			qmManual = dallageMomentWizardData.isQmModified();
			if (dallageMomentWizardData.isQmModified())
				qmPanel.add(qmSpinner);
			else
				qmPanel.add(qmLabel);
		}
		else
		{
			qmManual = false;
			qmPanel.add(qmLabel);
		}
		qmSpinner.addChangeListener(updateListener);
		tempSubPanel.add(createPanel(qmPanel), new MeshLayout.MeshZone(3, 2, 1, 1));

		label = new JLabel(Resource.getLabel("qsol"));
		label.setToolTipText(Resource.getLabel("tip_qsol"));
		tempSubPanel.add(createPanel(label), new MeshLayout.MeshZone(0, 3, 3, 1));
		qSolLabel = new JLabel("");
		qSolLabel.setToolTipText(Resource.getLabel("tip_qsol"));
		qSolLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		qSolLabel.addMouseListener(new MouseAdapter()
			{

				public void mouseClicked(MouseEvent e)
				{
					if (e.getClickCount() != 2)
						return;
					resetButton.setEnabled(true);
					try
					{
						qSolSpinner.setValue(GUIFactory.DECIMAL_FORMATTER_00.stringToValue(qSolLabel.getText()));
					}
					catch (ParseException ex)
					{
						qSolSpinner.setValue(0.0d);
					}
					qSolPanel.remove(qSolLabel);
					qSolPanel.add(qSolSpinner);
					qSolManual = true;
					contentPanel.revalidate();
					contentPanel.repaint();
					qSolSpinner.requestFocusInWindow();
					qSolSpinner.transferFocus();
				}
			});
		qSolSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
		qSolSpinner.setToolTipText(Resource.getLabel("tip_qsol"));
		qSolPanel = new JPanel(new GridLayout(1, 1));
		if (dallageMomentWizardData != null)
		{
			qSolSpinner.setValue(dallageMomentWizardData.getQSol());
			qSolManual = dallageMomentWizardData.isQSolModified();
			if (dallageMomentWizardData.isQSolModified())
				qSolPanel.add(qSolSpinner);
			else
				qSolPanel.add(qSolLabel);
		}
		else
		{
			qSolManual = false;
			qSolPanel.add(qSolLabel);
		}
		qSolSpinner.addChangeListener(updateListener);
		tempSubPanel.add(createPanel(qSolPanel), new MeshLayout.MeshZone(3, 3, 1, 1));

		label = new JLabel(Resource.getLabel("qpieu"));
		label.setToolTipText(Resource.getLabel("tip_qpieu"));
		tempSubPanel.add(createPanel(label), new MeshLayout.MeshZone(0, 4, 3, 1));
		qPieuLabel = new JLabel("");
		qPieuLabel.setToolTipText(Resource.getLabel("tip_qpieu"));
		qPieuLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		qPieuLabel.addMouseListener(new MouseAdapter()
			{

				public void mouseClicked(MouseEvent e)
				{
					if (e.getClickCount() != 2)
						return;
					resetButton.setEnabled(true);
					try
					{
						qPieuSpinner.setValue(GUIFactory.DECIMAL_FORMATTER_00.stringToValue(qPieuLabel.getText()));
					}
					catch (ParseException ex)
					{
						qPieuSpinner.setValue(0.0d);
					}
					qPieuPanel.remove(qPieuLabel);
					qPieuPanel.add(qPieuSpinner);
					qPieuManual = true;
					contentPanel.revalidate();
					contentPanel.repaint();
					qPieuSpinner.requestFocusInWindow();
					qPieuSpinner.transferFocus();
				}
			});
		qPieuSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
		qPieuSpinner.setToolTipText(Resource.getLabel("tip_qpieu"));
		qPieuPanel = new JPanel(new GridLayout(1, 1));
		if (dallageMomentWizardData != null)
		{
			qPieuSpinner.setValue(dallageMomentWizardData.getQPieu());
			qPieuManual = dallageMomentWizardData.isQPieuModified();
			if (dallageMomentWizardData.isQPieuModified())
				qPieuPanel.add(qPieuSpinner);
			else
				qPieuPanel.add(qPieuLabel);
		}
		else
		{
			qPieuManual = false;
			qPieuPanel.add(qPieuLabel);
		}
		qPieuSpinner.addChangeListener(updateListener);
		tempSubPanel.add(createPanel(qPieuPanel), new MeshLayout.MeshZone(3, 4, 1, 1));

		JPanel localPanel = new JPanel();
		tempSubPanel.add(localPanel, new MeshLayout.MeshZone(0, 5, 4, 1));
		label = new JLabel("* " + Resource.getLabel("double_clic_pour_modifier_valeur"));
		label.setFont(label.getFont().deriveFont(Font.ITALIC, 9f));
		localPanel.add(label);
		localPanel.add(Box.createHorizontalStrut(40));
		resetButton = new JButton(Resource.getLabel("reinitialiser"));
		resetButton.setToolTipText(Resource.getLabel("tip_reinitialiser"));
		// When restoring, the reset button starts enabled if at least one of the five saved flags
		// is true.
		if (dallageMomentWizardData != null)
			resetButton.setEnabled(dallageMomentWizardData.isRmModified() || dallageMomentWizardData.isR0Modified() || dallageMomentWizardData.isQmModified() || dallageMomentWizardData.isQSolModified() || dallageMomentWizardData.isQPieuModified());
		else
			resetButton.setEnabled(false);
		resetButton.addActionListener(new ActionListener()
			{

				// Puts every manual value back to its label and clears its flag. update() then
				// recomputes all values from the model before the relayout. Values typed into the
				// spinners remain inside them but are no longer read.
				public void actionPerformed(ActionEvent e)
				{
					if (rmManual)
					{
						rmPanel.remove(rmSpinner);
						rmPanel.add(rmLabel);
						rmManual = false;
					}

					if (r0Manual)
					{
						r0Panel.remove(r0Spinner);
						r0Panel.add(r0Label);
						r0Manual = false;
					}

					if (qmManual)
					{
						qmPanel.remove(qmSpinner);
						qmPanel.add(qmLabel);
						qmManual = false;
					}

					if (qSolManual)
					{
						qSolPanel.remove(qSolSpinner);
						qSolPanel.add(qSolLabel);
						qSolManual = false;
					}

					if (qPieuManual)
					{
						qPieuPanel.remove(qPieuSpinner);
						qPieuPanel.add(qPieuLabel);
						qPieuManual = false;
					}

					update();
					resetButton.setEnabled(false);
					contentPanel.revalidate();
					contentPanel.repaint();
				}
			});
		localPanel.add(resetButton);

		// Résultats
		tempPanel = new JPanel(new GridLayout(1, 1));
		contentPanel.add(tempPanel, new MeshLayout.MeshZone(0, 9, 4, 3));
		tempPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats")));

		tempSubPanel = new JPanel(new MeshLayout(4, 2));
		tempPanel.add(tempSubPanel);

		label = new JLabel(Resource.getLabel("mcentre"));
		label.setToolTipText(Resource.getLabel("tip_mcentre"));
		tempSubPanel.add(createPanel(label), new MeshLayout.MeshZone(0, 0, 3, 1));
		mCentreLabel = new JLabel("");
		mCentreLabel.setToolTipText(Resource.getLabel("tip_mcentre"));
		mCentreLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		tempSubPanel.add(createPanel(mCentreLabel), new MeshLayout.MeshZone(3, 0, 1, 1));

		label = new JLabel(Resource.getLabel("mbord"));
		label.setToolTipText(Resource.getLabel("tip_mbord"));
		tempSubPanel.add(createPanel(label), new MeshLayout.MeshZone(0, 1, 3, 1));
		mBordLabel = new JLabel("");
		mBordLabel.setToolTipText(Resource.getLabel("tip_mbord"));
		mBordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		tempSubPanel.add(createPanel(mBordLabel), new MeshLayout.MeshZone(3, 1, 1, 1));

		mainPanel.add(centerPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		JButton closeButton = new JButton(Resource.getLabel("fermer"));
		closeButton.setFont(closeButton.getFont().deriveFont(Font.BOLD));
		closeButton.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					DallageMomentWizard.this.dispose();
				}
			});
		buttonPanel.add(closeButton);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		// First computation, run only once every label and spinner exists, so all result labels
		// are filled before the dialog is shown.
		update();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Fixed size of 710 by 470 pixels, with resizing disabled.
		setSize(710, 470);
		setResizable(false);
		setLocationRelativeTo(MainFrame.getMainFrame());
	}

	// Mise à jour des résultats
	private void update()
	{
		// Computes each intermediate value in dependency order, since r0 needs the pile diameter
		// and qp needs rm, r0, qm and qs. Manual values replace their derived ones at each step.
		// Only non-manual labels and the two moment labels are rewritten.
		double dPieu = 0f;

		double rm;
		// rm is the radius of a disc whose area equals the mesh cell Xmaille × Ymaille. For a 2 ×
		// 3 cell, sqrt(6 / π) ≈ 1.382.
		if (!rmManual)
			// Rayon de la surface de contact sol-dallage
			rm = Math.sqrt(Taspie.MODULE.getCurrentVariant().getXmaille() * Taspie.MODULE.getCurrentVariant().getYmaille() / Math.PI);
		else
			rm = ((Double) rmSpinner.getValue()).doubleValue();

		// The pile diameter comes from soil layer 0. Any exception, such as a missing layer,
		// leaves it at 0.
		try
		{
			// A circular pile uses its diameter directly. Otherwise the code uses the diameter of
			// a circle with the same section area: a section of 0.09 gives 2 × sqrt(0.09 / π) ≈
			// 0.339.
			if (Taspie.MODULE.getCurrentVariant().getPile().isCircular())
				dPieu = Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(0).getPileDiameter();
			else
				dPieu = 2 * Math.sqrt(Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(0).getPileSection() / Math.PI);
		}
		catch (Exception ex)
		{
			// Diamètre du pieu inconnu : reste à 0
		}

		double r0;
		// r0 is half the pile diameter plus h × p. With a diameter of 0.4, h = 0.5 and p = 0.2, r0
		// = 0.2 + 0.1 = 0.3.
		if (!r0Manual)
			// Rayon de l'emprise au sol
			r0 = dPieu / 2f + ((Double) hSpinner.getValue()).doubleValue() * ((Double) pSpinner.getValue()).doubleValue();
		else
			r0 = ((Double) r0Spinner.getValue()).doubleValue();

		// qm is the variant's service load.
		double qm;
		if (!qmManual)
			// Charge de service q
			qm = Taspie.MODULE.getCurrentVariant().getChargeService();
		else
			qm = ((Double) qmSpinner.getValue()).doubleValue();

		double qs;
		if (!qSolManual)
		{
			// Only the first decoded value is used. A null or empty list gives qs = 0.
			ArrayList<Double> values = decoder.get(B06Decoder.Codes.CODE_CONTRAINTE_SOL);
			if (values == null || values.isEmpty())
				qs = 0f;
			else
				// Contrainte au sol
				qs = values.get(0).doubleValue();
		}
		else
			qs = ((Double) qSolSpinner.getValue()).doubleValue();

		double qp;
		// qp balances the loads: qm over the disc of radius rm equals qs over the ring between r0
		// and rm plus qp over the disc of radius r0. With qm = 10, rm² = 1.91, qs = 5 and r0² =
		// 0.09, qp = (19.1 − 9.1) / 0.09 ≈ 111.1. With r0 = 0 the division follows double rules
		// and gives an infinite or NaN value rather than an exception.
		if (!qPieuManual)
			// Contrainte au pieu
			qp = (qm * rm * rm - qs * (rm * rm - r0 * r0)) / (r0 * r0);
		else
			qp = ((Double) qPieuSpinner.getValue()).doubleValue();

		// These are the net pressures used by the moment terms. In the example above, p1 = 10 − 5
		// = 5 and p2 = 5 − 111.1 = −106.1.
		double p1 = qm - qs;
		double p2 = qs - qp;

		// Moments au centre (m1) et au bord (m2)
		double x1 = p1 / 16f * (1 + ((Double) vSpinner.getValue()).doubleValue()) * rm * rm;
		// x1 and x2 make up the centre moment, and x3 and x4 the edge moment. With p1 = 5, v = 0.2
		// and rm² = 1.91, x1 = 5/16 × 1.2 × 1.91 ≈ 0.716. When r0 < rm, log(r0 / rm) is negative,
		// so the −4·log term adds to r0²/rm².
		double x2 = ((p2 / 16f) * r0 * r0 * (1 + ((Double) vSpinner.getValue()).doubleValue()) * (r0 * r0 / (rm * rm) - 4f * Math.log(r0 / rm)));
		// Continuing the example, x3 = −5/8 × 1.91 ≈ −1.194.
		double x3 = -p1 / 8f * rm * rm;
		double x4 = -p2 / 8f * r0 * r0 * (2 - r0 * r0 / (rm * rm));
		double m1 = x1 + x2;
		double m2 = x3 + x4;

		// Réponse
		if (!rmManual)
			try
			{
				rmLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(rm));
			}
			catch (ParseException ex)
			{
				rmLabel.setText("#");
			}
		if (!r0Manual)
			try
			{
				r0Label.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(r0));
			}
			catch (ParseException ex)
			{
				r0Label.setText("#");
			}
		if (!qmManual)
			try
			{
				qmLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qm));
			}
			catch (ParseException ex)
			{
				qmLabel.setText("#");
			}
		if (!qSolManual)
			try
			{
				qSolLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qs));
			}
			catch (ParseException ex)
			{
				qSolLabel.setText("#");
			}
		if (!qPieuManual)
			try
			{
				qPieuLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qp));
			}
			catch (ParseException ex)
			{
				qPieuLabel.setText("#");
			}
		// The moments are always written, whatever the manual flags.
		try
		{
			mCentreLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(m1));
		}
		catch (ParseException ex)
		{
			mCentreLabel.setText("#");
		}
		try
		{
			mBordLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(m2));
		}
		catch (ParseException ex)
		{
			mBordLabel.setText("#");
		}
	}

	/**
	 * Computed values are read back from their labels, so they carry the formatter's rounding.
	 * Manual values come from their spinners unrounded. The moments always come from their labels.
	 */
	public DallageMomentWizardData getDallageMomentWizardData()
	{
		double rm = Decoder.smartParseDouble(rmLabel.getText());
		double r0 = Decoder.smartParseDouble(r0Label.getText());
		double qm = Decoder.smartParseDouble(qmLabel.getText());
		double qSol = Decoder.smartParseDouble(qSolLabel.getText());
		double qPieu = Decoder.smartParseDouble(qPieuLabel.getText());
		double mCentre = Decoder.smartParseDouble(mCentreLabel.getText());
		double mBord = Decoder.smartParseDouble(mBordLabel.getText());

		return new DallageMomentWizardData(((Double) hSpinner.getValue()).doubleValue(), ((Double) pSpinner.getValue()).doubleValue(), ((Double) vSpinner.getValue()).doubleValue(), rmManual ? ((Double) rmSpinner.getValue()).doubleValue() : rm, rmManual, r0Manual ? ((Double) r0Spinner.getValue()).doubleValue() : r0, r0Manual, qmManual ? ((Double) qmSpinner.getValue()).doubleValue() : qm, qmManual, qSolManual ? ((Double) qSolSpinner.getValue()).doubleValue() : qSol, qSolManual, qPieuManual ? ((Double) qPieuSpinner.getValue()).doubleValue() : qPieu, qPieuManual, mCentre, mBord);
	}

	// Méthode de création de contenu
	private static JPanel createPanel(Component component)
	{
		// Wraps any component in a one-cell panel with a 3-pixel empty margin, so that all rows
		// line up in the MeshLayout grids.
		JPanel panel = new JPanel(new GridLayout(1, 1));
		panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		panel.add(component);
		return panel;
	}

	/**
	 * Immutable snapshot of the dialog. Each intermediate value is paired with a flag telling
	 * whether it was entered by hand; the second wizard constructor uses these to decide which
	 * label or spinner to show.
	 */
	public static class DallageMomentWizardData
	{

		private final double h;

		private final double p;

		private final double v;

		/**
		 * Holds the spinner value when rmModified is true, and otherwise the rounded value parsed
		 * from the label.
		 */
		private final double rm;

		/**
		 * When true, the restored dialog shows rmSpinner and update() does not recompute rm.
		 */
		private final boolean rmModified;

		private final double r0;

		private final boolean r0Modified;

		private final double qm;

		private final boolean qmModified;

		private final double qSol;

		private final boolean qSolModified;

		private final double qPieu;

		private final boolean qPieuModified;

		/**
		 * Both moments are parsed from the result labels, so they are always computed values,
		 * rounded by the formatter.
		 */
		private final double mCentre;

		private final double mBord;

		/**
		 * Arguments follow the order h, p, v, then each intermediate value with its flag, then the
		 * two moments. getDallageMomentWizardData passes them in this order.
		 */
		public DallageMomentWizardData(double h, double p, double v, double rm, boolean rmModified, double r0, boolean r0Modified, double qm, boolean qmModified, double qSol, boolean qSolModified, double qPieu, boolean qPieuModified, double mCentre, double mBord)
		{
			this.h = h;
			this.p = p;
			this.v = v;
			this.rm = rm;
			this.rmModified = rmModified;
			this.r0 = r0;
			this.r0Modified = r0Modified;
			this.qm = qm;
			this.qmModified = qmModified;
			this.qSol = qSol;
			this.qSolModified = qSolModified;
			this.qPieu = qPieu;
			this.qPieuModified = qPieuModified;
			this.mCentre = mCentre;
			this.mBord = mBord;
		}

		/**
		 * Retourne la valeur de 'Épaisseur couche de forme h'
		 * 
		 * @return la valeur de 'Épaisseur couche de forme h'
		 */
		public double getH()
		{
			return h;
		}

		/**
		 * Retourne la valeur de 'Pente de diffusion p'
		 * 
		 * @return la valeur de 'pente de diffusion p'
		 */
		public double getP()
		{
			return p;
		}

		/**
		 * Retourne la valeur de 'Coefficient de poisson b√©ton v'
		 * 
		 * @return la valeur de ' Coefficient de poisson b√©ton v'
		 */
		public double getV()
		{
			return v;
		}

		/**
		 * Retourne la valeur de 'rm'
		 * 
		 * @return la valeur de 'rm'
		 */
		public double getRm()
		{
			return rm;
		}

		/**
		 * Retourne l'√©tat du modificateur de 'rm'
		 * 
		 * @return l'√©tat du modificateur de 'rm'
		 */
		public boolean isRmModified()
		{
			return rmModified;
		}

		/**
		 * Retourne la valeur de 'r0'
		 * 
		 * @return la valeur de 'r0'
		 */
		public double getR0()
		{
			return r0;
		}

		/**
		 * Retourne l'√©tat du modificateur de 'r0'
		 * 
		 * @return l'√©tat du modificateur de 'r0'
		 */
		public boolean isR0Modified()
		{
			return r0Modified;
		}

		/**
		 * Retourne la valeur de 'qm'
		 * 
		 * @return la valeur de 'qm'
		 */
		public double getQm()
		{
			return qm;
		}

		/**
		 * Retourne l'√©tat du modificateur de 'qm'
		 * 
		 * @return l'√©tat du modificateur de 'qm'
		 */
		public boolean isQmModified()
		{
			return qmModified;
		}

		/**
		 * Retourne la valeur de 'qSol'
		 * 
		 * @return la valeur de 'qSol'
		 */
		public double getQSol()
		{
			return qSol;
		}

		/**
		 * Retourne l'√©tat du modificateur de 'qSol'
		 * 
		 * @return l'√©tat du modificateur de 'qSol'
		 */
		public boolean isQSolModified()
		{
			return qSolModified;
		}

		/**
		 * Retourne la valeur de 'qPieu'
		 * 
		 * @return la valeur de 'qPieu'
		 */
		public double getQPieu()
		{
			return qPieu;
		}

		/**
		 * Retourne l'√©tat du modificateur de 'qPieu'
		 * 
		 * @return l'√©tat du modificateur de 'qPieu'
		 */
		public boolean isQPieuModified()
		{
			return qPieuModified;
		}

		/**
		 * Retourne la valeur de 'mCentre'
		 * 
		 * @return la valeur de 'mCentre'
		 */
		public double getMCentre()
		{
			return mCentre;
		}

		/**
		 * Retourne la valeur de 'mBord'
		 * 
		 * @return la valeur de 'mBord'
		 */
		public double getMBord()
		{
			return mBord;
		}
	}
}
