/*
 * Swing data panel that edits the Tasneg module's Q1 head constraint, its
 * uniform-additional-constraint flag, a table of per-layer additional constraints and the Xq
 * reduction coefficient. The constructor builds three titled sub-panels and wires listeners that
 * write each widget's value straight into the module and then call notifyGraphicalPanel, which
 * re-checks the panel and redraws. The import button runs a wizard, reads Z/sigma pairs from one
 * of two decoders, and gives each soil layer a constraint by exact Z match or by linear
 * interpolation or extrapolation. updateDataPanel copies module values back into the widgets. When
 * the uniform flag is on, the table is hidden and the editing controls are disabled.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.file.A01Decoder;
import com.rentatix.file.B06Decoder;
import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TasnegGraphicsPrintShot;
import com.rentatix.gui.tablemodel.TasnegAdditionalConstraintTableModel;
import com.rentatix.gui.wizard.AdditionalConstraintImportWizard;
import com.rentatix.gui.wizard.ImportFromFileWizard;
import com.rentatix.metier.module.Tasneg;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Groundwater;
import com.rentatix.metier.objfoxta.Terrain;
import com.rentatix.metier.objfoxta.VariablePilesSwitcher;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.SmartConstraints;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Also acts as the ActionListener for the add/delete/modify/delete-all buttons of pnlAjoutSupp,
 * which is registered at the end of the constructor.
 */
public class TasnegAdditionalConstraintDataPanel extends DataPanel<Tasneg, TasnegAdditionalConstraintDataPanel> implements ActionListener {

	private final JSpinner q1ConstraintSpinner;

	private final JCheckBox uniformAdditionalConstraintCheckBox;

	private final JLabel xqCoefficientLabel;

	private final JSpinner xqCoefficientSpinner;

	private final XTable additionalConstraintTable;

	private final JScrollPane additionalConstraintScrollPane;

	private final ARMIEButtonsPanel pnlAjoutSupp;

	private final JButton importButton;
	private final JButton helpButton;

	public TasnegAdditionalConstraintDataPanel() {
		super(Resource.getLabel("panel_data_supplement_contrainte"), Tasneg.MODULE);
		SmartConstraints gbc = new SmartConstraints(0, 0);
		gbc.insets = new Insets(2, 5, 2, 5);

		// -------------------------------------------
		// - Constraint Q1
		// -------------------------------------------
		JPanel centralPanel = new JPanel();

		final JPanel q1ConstraintPanel = new JPanel(new GridBagLayout());
		q1ConstraintPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("contrainte_q1_tete_profil")));
		JLabel q1ConstraintLabel = new JLabel(Resource.getLabel("contrainte_q1"));
		// The spinner starts at the module's current Q1 value, accepts any value between -1E20 and
		// 1E20 and steps by 10.0.
		q1ConstraintSpinner = GUIFactory.createSpinnerNum(module.getQ1Constraint(), -1E20, 1E20, 10.0,
		100, GUIFactory.DECIMAL_FORMATTER_00);
		q1ConstraintPanel.add(q1ConstraintLabel, GUIFactory.buildConstraints(gbc, 0, 0, 1, 1));
		q1ConstraintPanel.add(q1ConstraintSpinner, GUIFactory.buildConstraints(gbc, 1, 0, 2, 1));
		q1ConstraintPanel.setMaximumSize(new Dimension(2000, 70));
		centralPanel.add(q1ConstraintPanel);

		// -------------------------------------------
		// - Additional Constraint
		// -------------------------------------------
		final JPanel additionalConstraintPanel = new JPanel(new BorderLayout());
		additionalConstraintPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("supplement_contrainte_base_couche")));

		// |- (OPTIONAL) UNIFORM ADDITIONAL CONSTRAINT
		final JPanel uniformAdditionalConstraintPanel = new JPanel(new GridLayout(1, 1));
		uniformAdditionalConstraintCheckBox = GUIFactory.createCheckBox("uniform_tasneg", null, module.isUniformAdditionalConstraint(), "tip_uniform_tasneg");
		uniformAdditionalConstraintPanel.add(uniformAdditionalConstraintCheckBox,
		GUIFactory.buildConstraints(gbc, 0, 0, 3, 1));

		// |- ADDITIONAL CONSTRAINT TABLE
		final JPanel tablePanel = new JPanel(new GridLayout(1, 1));
		// Every change to this model, whether from cell edits, row buttons or the advanced editor,
		// triggers notifyGraphicalPanel through the listener below, so the drawing follows the
		// table.
		TasnegAdditionalConstraintTableModel model = new TasnegAdditionalConstraintTableModel();
		additionalConstraintTable = new XTable(model);
		additionalConstraintTable.getModel().addTableModelListener(new TableModelListener() {

			@Override
			public void tableChanged(TableModelEvent e) {
				notifyGraphicalPanel();
			}
		});
		additionalConstraintScrollPane = new JScrollPane(additionalConstraintTable);
		additionalConstraintScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		additionalConstraintScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// The checkbox was initialised from the module just above, so a module that is already
		// uniform starts with the table hidden.
		additionalConstraintScrollPane.setVisible(!uniformAdditionalConstraintCheckBox.isSelected());

		additionalConstraintTable.setDefaultRenderer(Integer.class, new RentatixRenderer(0));
		additionalConstraintTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
		additionalConstraintTable.setDefaultEditor(Integer.class, new SmartCellEditor());
		additionalConstraintTable.setDefaultEditor(Double.class, new SmartCellEditor());
		tablePanel.add(additionalConstraintScrollPane);

		// |- AR MIE BUTTONS
		pnlAjoutSupp = new ARMIEButtonsPanel(0, false, true, false, false);
		pnlAjoutSupp.setTable(additionalConstraintTable, Resource.getLabel("table_supplement_contrainte"));
		// Row editing follows the same rule as the table's visibility. The import and help buttons
		// are only brought into line later, by updateDataPanel or by the checkbox listener.
		pnlAjoutSupp.setEnabled(!uniformAdditionalConstraintCheckBox.isSelected());

		// |- Import button
		importButton = GUIFactory.createButton(null, Images.ASSISTANT_GROUPIE.getIcon(0.25f), "assistant_groupie", GUIConstants.DIM_30_30);
		importButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					ArrayList<AdditionalConstraintValue> additionalConstraintValues = new ArrayList<AdditionalConstraintValue>();
					ImportFromFileWizard.WizardResult wizardResult = new AdditionalConstraintImportWizard().getWizardResult();
					// Two sources are handled: a B06 result gives parallel lists of Z values and
					// sigma values, and an A01 result gives Z and sigma arrays for one calculation
					// point.
					if (wizardResult.contains(B06Decoder.class)) {
						Common.getLogger().debug("Import from Taspie+");

						// Collect the imported Z / sigma values
						B06Decoder decoder = wizardResult.get(B06Decoder.class);
						ArrayList<Double> x = decoder.get(B06Decoder.Codes.CODE_COTATIONS);
						ArrayList<Double> sigma = decoder.get(B06Decoder.Codes.CODE_SIGMA_0);

						// The loop runs over the Z list, so each Z at index i is paired with the
						// sigma at the same index.
						for (int i = 0; i < x.size(); i++) {
							additionalConstraintValues.add(new AdditionalConstraintValue(x.get(i), sigma.get(i)));
						}
					} else if (wizardResult.contains(A01Decoder.class)) {
						Common.getLogger().debug("Import from Tasseldo");

						A01Decoder decoder = wizardResult.get(A01Decoder.class);
						// Besides the decoder, the A01 branch reads an Integer from the wizard
						// result, the index of the calculation point whose profile is imported.
						int calculationPointIndex = wizardResult.get(Integer.class);

						// Collect the Z / sigma values of the chosen calculation point
						for (int i = 0; i < decoder.getCalculationPointResult(calculationPointIndex).getSize(); i++) {
							additionalConstraintValues.add(new AdditionalConstraintValue(decoder.getCalculationPointResult(calculationPointIndex).getZCotations()[i],
									decoder.getCalculationPointResult(calculationPointIndex).getSigZ()[i]));
						}
					} else { // else nothing

						// When the result holds neither decoder, no layer is touched and no redraw
						// happens.
						return;
					}

					// At least two points are needed to define the line used for interpolation.
					// With fewer, a warning is shown and the layers are left unchanged.
					if (additionalConstraintValues.size() >= 2) {
						// Compute and set the additional constraint of each layer
						double[] cotationsListTemp = module.getTerrain().getCotationList();
						// The first terrain cotation is dropped, so cotation i+1 of the terrain is
						// paired with soil layer i.
						double[] cotationsList = new double[cotationsListTemp.length - 1];

						System.arraycopy(cotationsListTemp, 1, cotationsList, 0, cotationsList.length);
						for (int i = 0; i < cotationsList.length; i++) {
							boolean layerSupplementFound = false;
							for (int j = 0; j < additionalConstraintValues.size(); j++) {
								// An exact match of Z copies the imported sigma directly and skips
								// interpolation for this layer.
								if (cotationsList[i] == additionalConstraintValues.get(j).getZ()) {
									module.getTerrain().getSoilLayerAt(i).setAdditionalConstraint(additionalConstraintValues.get(j).getSigma());
									layerSupplementFound = true;
									break;
								}
							}
							if (!layerSupplementFound) {
								// Search for the two points to interpolate between
								int indexBefore, indexAfter;
								// The search below assumes the imported Z values decrease from
								// index 0 to the last index. A cotation above the first Z
								// extrapolates from the first two points, and one below the last Z
								// extrapolates from the last two. Example with points (0,10),
								// (-5,20), (-10,40) and cotation 2: a = (20-10)/(-5-0) = -2, b =
								// 10, sigma = -2*2+10 = 6.
								if (cotationsList[i] > additionalConstraintValues.get(0).getZ()) {
									indexBefore = 0;
									indexAfter = 1;
								}
								else if (cotationsList[i] < additionalConstraintValues.get(additionalConstraintValues.size() - 1).getZ()) {
									indexBefore = additionalConstraintValues.size() - 2;
									indexAfter = additionalConstraintValues.size() - 1;
								}
								else {
									// Between zMin and zMax !
									// Search neighbors
									indexBefore = additionalConstraintValues.size() - 2;
									// Walks down from the second-to-last index to the largest
									// index whose Z is strictly above the cotation. With points
									// (0,10), (-5,20), (-10,40) and cotation -7, it stops at index
									// 1 (Z=-5).
									while ((indexBefore >= 0)
											&& !(additionalConstraintValues.get(indexBefore).getZ() > cotationsList[i])) {
										indexBefore--;
									}
									indexAfter = 1;
									// Walks up from index 1 to the smallest index whose Z is
									// strictly below the cotation. For cotation -7 that is index 2
									// (Z=-10).
									while ((indexAfter < additionalConstraintValues.size())
											&& !(additionalConstraintValues.get(indexAfter).getZ() < cotationsList[i])) {
										indexAfter++;
									}
								}
								// Compute line equation
								AdditionalConstraintValue v1 = additionalConstraintValues.get(indexBefore);
								AdditionalConstraintValue v2 = additionalConstraintValues.get(indexAfter);
								// Line through v1 and v2: for the -7 example, a =
								// (40-20)/(-10-(-5)) = -4 and b = 20-(-4)(-5) = 0, giving sigma =
								// 28, which is two fifths of the way from 20 to 40.
								double a = (v2.getSigma() - v1.getSigma()) / (v2.getZ() - v1.getZ());
								double b = v1.getSigma() - a * v1.getZ();
								module.getTerrain().getSoilLayerAt(i).setAdditionalConstraint(a * cotationsList[i] + b);
							}
						}
						// Layer constraints are written to the terrain directly, not through the
						// table model, so the redraw is requested explicitly here.
						notifyGraphicalPanel();
					} else {
						JOptionPane.showMessageDialog(MainFrame.getMainFrame(), Resource.getLabel("avertissement_contrainte_additionnelle_incalculable"));
					}
				} catch (Exception ex) {
					// Any exception, whether from the wizard, a decoder or the computation, is
					// printed and swallowed. Layers set before the exception keep their new
					// values.
					ex.printStackTrace();
				}
			}

			// Immutable Z/sigma pair that exists only to carry imported points to the
			// interpolation above.
			class AdditionalConstraintValue {
				private final double z;
				private final double sigma;

				AdditionalConstraintValue(double z, double sigma) {
					this.z = z;
					this.sigma = sigma;
				}

				private double getZ() {
					return z;
				}

				private double getSigma() {
					return sigma;
				}
			}
		});
		final JPanel tempPanel = new JPanel();
		tempPanel.add(importButton);

		// |- Help button
		helpButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		helpButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_tasneg_supplement", false, Images.AIDE_TASNEG_2.getIcon(1.0f).getImage());
			}
		});
		tempPanel.add(Box.createHorizontalStrut(20));
		tempPanel.add(helpButton);

		final JPanel buttonsPanel = new JPanel(new BorderLayout());
		buttonsPanel.add(pnlAjoutSupp, BorderLayout.EAST);
		buttonsPanel.add(tempPanel, BorderLayout.WEST);

		additionalConstraintPanel.add(uniformAdditionalConstraintPanel, BorderLayout.NORTH);
		additionalConstraintPanel.add(tablePanel, BorderLayout.CENTER);
		additionalConstraintPanel.add(buttonsPanel, BorderLayout.SOUTH);

		centralPanel.add(additionalConstraintPanel);

		// -------------------------------------------
		// - Coefficient Xq
		// -------------------------------------------
		final JPanel xqCoefficientPanel = new JPanel(new GridBagLayout());
		xqCoefficientPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("reduction_contraintes")));
		xqCoefficientLabel = new JLabel(Resource.getLabel("coefficient_xq"));
		xqCoefficientLabel.setToolTipText(Resource.getLabel("tip_coefficient_xq"));
		xqCoefficientSpinner = GUIFactory.createSpinnerNum(module.getXqCoefficient(), 0.0, 100.0, 0.1,
		100, GUIFactory.DECIMAL_FORMATTER_00);
		xqCoefficientPanel.add(xqCoefficientLabel, GUIFactory.buildConstraints(gbc, 0, 0, 1, 1));
		xqCoefficientPanel.add(xqCoefficientSpinner, GUIFactory.buildConstraints(gbc, 1, 0, 2, 1));
		// Xq only applies to a non-uniform additional constraint, so its spinner is disabled
		// whenever the uniform flag is set. notifyGraphicalPanel re-applies this after every
		// change.
		xqCoefficientSpinner.setEnabled( !module.isUniformAdditionalConstraint());
		xqCoefficientPanel.setMaximumSize(new Dimension(2000, 70));
		centralPanel.add(xqCoefficientPanel);

		addCentralPanel(centralPanel);

		pnlAjoutSupp.setActionListener(this);

		// Update Q1 constraint
		q1ConstraintSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// The spinners are built as numeric spinners, so their value is read as a Double
				// and written straight into the module on every change.
				module.setQ1Constraint((Double) q1ConstraintSpinner.getValue());
				notifyGraphicalPanel();
			}
		});

		// Update Xq coefficient
		xqCoefficientSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				module.setXqCoefficient((Double) xqCoefficientSpinner.getValue());
				notifyGraphicalPanel();
			}
		});

		// Update uniformAdditionalConstraint
		uniformAdditionalConstraintCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The module is updated first, then the table, row buttons, import and help
				// buttons are shown or enabled together from the same flag.
				boolean checked = uniformAdditionalConstraintCheckBox.isSelected();
				module.setUniformAdditionalConstraint(checked);
				additionalConstraintScrollPane.setVisible(!checked);
				pnlAjoutSupp.setEnabled(!checked);
				importButton.setEnabled(!checked);
				helpButton.setEnabled(!checked);
				// Revalidate is needed because hiding or showing the scroll pane changes the
				// layout of this panel.
				TasnegAdditionalConstraintDataPanel.this.revalidate();
				notifyGraphicalPanel();
			}
		});
	}

	/**
	 * There is no selection state to clear on this panel.
	 */
	@Override
	public void clearSelections() {
	}

	@Override
	public GraphicalPanel.ViewChoiceType getViewChoiceType() {
		return GraphicalPanel.ViewChoiceType.NO_CHOICE;
	}

	@Override
	public GraphicalPanel.ViewType getDefaultViewType() {
		return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW;
	}

	@Override
	public GraphicalPanel.FrontViewingType getFrontViewingType() {
		return GraphicalPanel.FrontViewingType.REAL_SCALE;
	}

	/**
	 * Both parameters are ignored. The panel always uses a vertical system with a decreasing
	 * vertical axis, labels "X" and "Y", and all-zero bounds.
	 */
	@Override
	public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter) {
		CoordinateSystem.CoordinateSystemType cst = CoordinateSystem.CoordinateSystemType.VERTICAL;
		return new CoordinateSystem.CoordinateSystemInfo(cst, CoordinateSystem.HorizontalCoordinateSystemType.N_A, CoordinateSystem.VerticalCoordinateSystemType.DECREASING_AXIS, "X", "Y", new GraphicalBounds(0d, 0d, 0d, 0d));
	}

	@Override
	public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
		return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	// Tells whether all the constraints are correctly filled
	@Override
	public boolean isCorrectlyFilled() {
		// Xq coefficient must lie in ]0, 1] when the additional constraint is not uniform
		if (!module.isUniformAdditionalConstraint()) {
			// The limits apply only in non-uniform mode: 0 or 1.5 is rejected, while 0.5 or
			// exactly 1.0 is accepted, even though the spinner allows values up to 100.
			if ((module.getXqCoefficient() <= 0)
					|| (module.getXqCoefficient() > 1)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String getWhatIsNeededTooltip() {
		return Resource.getLabel("tip_tasneg_onglet_supplements_contrainte");
	}

	@Override
	public void actionPerformed(ActionEvent evt) {

		Object o = evt.getSource();
		// The buttons are told apart by identity of the event source. The delete button does
		// nothing when no row is selected (index -1), and every branch, including none matching,
		// ends with a redraw.
		if (o == pnlAjoutSupp.addButton) {
			additionalConstraintTable.getDirectTableModel().addDefaultRow();
		} else if (o == pnlAjoutSupp.deleteButton) {
			if (additionalConstraintTable.getSelectedRow() != -1) {
				additionalConstraintTable.getDirectTableModel().removeRow(additionalConstraintTable.getSelectedRow());
			}
		} else if (o == pnlAjoutSupp.modifyButton) {
			// - Call of Advanced Table Editor
			new AdvancedTableEditor(MainFrame.getMainFrame(), additionalConstraintTable, this);
		} else if (o == pnlAjoutSupp.deleteAllButton) {
			additionalConstraintTable.getDirectTableModel().removeAllRows();
		}

		notifyGraphicalPanel();
	}

	@Override
	public void updateDataPanel() {
		// |- q1 constraint
		q1ConstraintSpinner.setValue(module.getQ1Constraint());
		// |- uniform additional constraint
		uniformAdditionalConstraintCheckBox.setSelected(module.isUniformAdditionalConstraint());
		// |- Xq Coefficient
		xqCoefficientSpinner.setValue(module.getXqCoefficient());

		// The import and help buttons are enabled from the checkbox just set from the module,
		// keeping them consistent with the uniform flag.
		importButton.setEnabled( !uniformAdditionalConstraintCheckBox.isSelected());
		helpButton.setEnabled( !uniformAdditionalConstraintCheckBox.isSelected());
		xqCoefficientSpinner.setEnabled(!module.isUniformAdditionalConstraint());
	}

	@Override
	protected void notifyGraphicalPanel() {
		// Validity is re-checked before the main frame redraws, and the Xq spinner's enabled state
		// is resynced last so that every edit path keeps it tied to the module's uniform flag.
		checkIf0k();
		MainFrame.getMainFrame().updateGraphics();
		xqCoefficientSpinner.setEnabled(!module.isUniformAdditionalConstraint());
	}

	@Override
	public GraphicsPrintShot<Tasneg> getGraphicsPrintShot() {
		return new TasnegGraphicsPrintShot(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
		// No object classes are offered as optional layers in the view.
		return new Class[0];
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends RentatixObject>[] getDefaultShownClasses() {
		// The terrain, groundwater and variable piles switcher are the classes drawn by default.
		return new Class[] { Terrain.class, Groundwater.class, VariablePilesSwitcher.class };
	}
}
