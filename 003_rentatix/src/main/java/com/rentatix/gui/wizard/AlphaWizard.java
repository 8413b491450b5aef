/*
 * Dialog that lets the user pick a soil type, then one of that type's soil states, and reports the
 * alpha coefficient tied to the chosen state. Selecting a type refills the state combo with only
 * the states whose getSoilType matches it, selects the first one and copies its alpha into the
 * alpha field. Selecting a state copies that state's alpha. A label reads the alpha field whenever
 * it paints, so each change ends with a repaint. The constructor shows the dialog itself, and the
 * caller then reads getWizardResult, whose validated flag is true only after OK.
 */
package com.rentatix.gui.wizard;

import com.rentatix.gui.MainFrame;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.Tools;
import com.garralix.model.ReadOnlyLabelModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;
import java.util.EnumSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class AlphaWizard extends Wizard
{
	/**
	 * Set to true only by the OK button; cancelling or closing the window leaves it false, while
	 * alpha still holds the last selection.
	 */
	private boolean validated = false;
	/**
	 * Alpha of the currently selected soil state; both combo listeners rewrite it, and the alpha
	 * label and getWizardResult read it.
	 */
	private double alpha;
	private final GUIFactory.PJComboBox<SoilType> soilTypesComboBox;
	private final GUIFactory.PJComboBox<SoilState> soilStatesComboBox;

	public AlphaWizard(final Terrain terrain)
	{
		super(Resource.getLabel("assistant_alpha_fondsup_titre"));

		final JPanel mainPanel = new JPanel(null);

		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		setContentPane(mainPanel);

		/* Soil type state */
		this.soilTypesComboBox = GUIFactory.createComboBox(SoilType.class);
		// Selected before the listener is attached, because soilStatesComboBox is still null here
		// and the listener would fail when it tried to refill the state list.
		this.soilTypesComboBox.setSelectedIndex(0);
		this.soilTypesComboBox.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(final ItemEvent e)
			{
				// A selection change fires DESELECTED for the old item and SELECTED for the new
				// one; only SELECTED rebuilds the state list, so the rebuild happens once per
				// change.
				if (e.getStateChange() == ItemEvent.DESELECTED)
					return;
				// Keeps only the states whose type is the one just selected, taking candidates
				// from EnumSet.allOf in declaration order; for example, picking ARGILE offers its
				// three states, with alphas 1, 2/3 and 0.5.
				AlphaWizard.this.soilStatesComboBox.setNewValues(Tools
						.arrayAmong(EnumSet.allOf(SoilState.class), new Selector<SoilState>()
						{
							@Override
							public boolean shouldSelect(final SoilState t)
							{
								return t.getSoilType() == AlphaWizard.this.soilTypesComboBox.getSelectedItem2();
							}
						}));
				// Every SoilType has at least one SoilState (TOURBE has one, ROCHE has four), so
				// index 0 exists in the refilled list; with ARGILE this sets alpha to 1.
				AlphaWizard.this.soilStatesComboBox.setSelectedIndex(0);
				AlphaWizard.this.alpha = AlphaWizard.this.soilStatesComboBox.getSelectedItem2().getAlpha();
				AlphaWizard.this.repaint();
			}
		});
		this.soilTypesComboBox.setMaximumSize(new Dimension(350, 24));
		this.soilTypesComboBox.setPreferredSize(new Dimension(350, 24));

		GUIFactory.PJLabel label = new GUIFactory.PJLabel(Resource.getLabel("type_sol"));
		label.setMaximumSize(new Dimension(100, 24));
		label.setPreferredSize(new Dimension(100, 24));

		mainPanel.add(GUIFactory.createPanel(new Component[] { label, this.soilTypesComboBox }));

		/* Soil state state */
		this.soilStatesComboBox = GUIFactory.createComboBox(SoilState.class, new Selector<SoilState>()
		{
			@Override
			public boolean shouldSelect(final SoilState t)
			{
				// The filter compares each state with the type currently selected in the type
				// combo, so that combo must already be built and hold a selection when this combo
				// is created.
				return t.getSoilType() == AlphaWizard.this.soilTypesComboBox.getSelectedItem2();
			}
		});
		this.soilStatesComboBox.setSelectedIndex(0);
		this.soilStatesComboBox.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(final ItemEvent e)
			{
				// Unlike the type listener, this one also runs on DESELECTED events, which does no
				// harm because it only rereads the current selection.
				AlphaWizard.this.alpha = AlphaWizard.this.soilStatesComboBox.getSelectedItem2().getAlpha();
				AlphaWizard.this.repaint();
			}
		});
		this.soilStatesComboBox.setMaximumSize(new Dimension(350, 24));
		this.soilStatesComboBox.setPreferredSize(new Dimension(350, 24));

		label = new GUIFactory.PJLabel(Resource.getLabel("etat_sol"));
		label.setMaximumSize(new Dimension(100, 24));
		label.setPreferredSize(new Dimension(100, 24));

		mainPanel.add(GUIFactory.createPanel(new Component[] { label, this.soilStatesComboBox }));

		/* alpha label */
		this.alpha = this.soilStatesComboBox.getSelectedItem2().getAlpha();
		// The model computes the text on each getText call instead of storing it, so after each
		// repaint the label follows the alpha field set just above and by the listeners.
		final GUIFactory.PJLabel alphaLabel = new GUIFactory.PJLabel(new ReadOnlyLabelModel()
		{
			@Override
			public String getText()
			{
				try
				{
					// valueToString can throw ParseException; the label then shows Alpha=? instead
					// of breaking the paint.
					return "Alpha=" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(Double.valueOf(AlphaWizard.this.alpha));
				}
				catch (final ParseException e)
				{
					return "Alpha=?";
				}
			}
		});
		alphaLabel.setMaximumSize(new Dimension(100, 24));
		alphaLabel.setPreferredSize(new Dimension(100, 24));

		/* ok and cancel buttons */
		final JButton ok_button = new JButton(Resource.getLabel("ok_bouton"));
		ok_button.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent evt)
			{
				// The flag is set before dispose so that getWizardResult reports a confirmed
				// choice.
				AlphaWizard.this.validated = true;
				AlphaWizard.this.dispose();
			}
		});
		ok_button.setMaximumSize(new Dimension(70, 24));
		ok_button.setPreferredSize(new Dimension(70, 24));

		final JButton cancel_button = new JButton(Resource.getLabel("annuler_bouton"));
		cancel_button.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent evt)
			{
				// Leaves validated false, so the result is marked as not confirmed.
				AlphaWizard.this.dispose();
			}
		});
		cancel_button.setMaximumSize(new Dimension(70, 24));
		cancel_button.setPreferredSize(new Dimension(70, 24));

		// The rigid areas push the alpha label away from the left edge and push the buttons away
		// from the label.
		mainPanel.add(GUIFactory.createPanel(new Component[] { Box.createRigidArea(new Dimension(110, 24)), alphaLabel,
				Box.createRigidArea(new Dimension(110, 24)), ok_button, cancel_button }));

		/* dialog caracteristics */
		setSize(500, 180);
		setResizable(false);
		// Closing the window disposes the dialog without touching validated, which gives the same
		// outcome as the cancel button.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(MainFrame.getMainFrame());
		// Shown at the end of the constructor, once every component and listener is in place.
		setVisible(true);
	}

	/**
	 * Copies the current flag and alpha into an immutable result; read after the dialog closes, it
	 * tells whether OK was pressed and gives the alpha last selected.
	 */
	public WizardResult getWizardResult()
	{
		return new WizardResult(this.validated, this.alpha);
	}

	/*
	*********************
	* SoilType
	*********************
	*/
	private static enum SoilType
	{
		/**
		 * Broad soil families offered in the first combo; each takes its label from Resource
		 * through toString and owns a group of SoilState constants.
		 */
		TOURBE
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("tourbe_assistant_alpha");
			}
		},
		ARGILE
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("argile_assistant_alpha");
			}
		},
		LIMON
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("limon_assistant_alpha");
			}
		},
		SABLE
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("sable_assistant_alpha");
			}
		},
		SABLE_ET_GRAVIER
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("sable_et_gravier_assistant_alpha");
			}
		},
		ROCHE
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("roche_assistant_alpha");
			}
		};

		/**
		 * Declared abstract so that every constant must supply its own label.
		 */
		@Override
		public abstract String toString();

		/**
		 * Lists the states whose getSoilType is this family, using the same filter as the type
		 * combo listener; for ROCHE that gives four states.
		 */
		private SoilState[] getSoilStates()
		{
			return Tools.arrayAmong(EnumSet.allOf(SoilState.class), new Selector<SoilState>()
			{
				@Override
				public boolean shouldSelect(final SoilState t)
				{
					return t.getSoilType() == SoilType.this;
				}
			});
		}
	}

	/*
	*********************
	* SoilState
	*********************
	*/
	private static enum SoilState
	{
		/**
		 * Each constant ties one state to its family, its alpha and a Resource label; the
		 * constants of one family are declared together, and the alphas range from 0.25 to 1.
		 */
		TOURBE_NORMALEMENT_CONSOLIDEE_OU_NORMALEMENT_SERREE
		{
			@Override
			protected double getAlpha()
			{
				return 1;
			}

			@Override
			protected SoilType getSoilType()
			{
				return SoilType.TOURBE;
			}

			@Override
			public String toString()
			{
				return Resource.getLabel("tourbe_1_assistant_alpha");
			}
		},

		ARGILE_SURCONSOLIDEE_OU_TRES_SERREE
		{
			@Override
			protected double getAlpha()
			{
				return 1;
			}

			@Override
			protected SoilType getSoilType()
			{
				return SoilType.ARGILE;
			}

			@Override
			public String toString()
			{
				return Resource.getLabel("argile_1_assistant_alpha");
			}
		},
		ARGILE_NORMALEMENT_CONSOLIDEE_OU_NORMALEMENT_SERREE
		{
			@Override
			protected double getAlpha()
			{
				return 2.0 / 3.0;
			}

			@Override
			protected SoilType getSoilType()
			{
				return SoilType.ARGILE;
			}

			@Override
			public String toString()
			{
				return Resource.getLabel("argile_2_assistant_alpha");
			}
		},
		ARGILE_SOUS_CONSOLIDEE_ALTEREE_REMANIEE_OU_LACHE
		{
			@Override
			protected double getAlpha()
			{
				return 0.5;
			}

			@Override
			protected SoilType getSoilType()
			{
				return SoilType.ARGILE;
			}

			@Override
			public String toString()
			{
				return Resource.getLabel("argile_3_assistant_alpha");
			}
		},

		LIMON_SURCONSOLIDE_OU_TRES_SERRE
		{
			@Override
			protected double getAlpha()
			{
				return 2.0 / 3.0;
			}

			@Override
			protected SoilType getSoilType()
			{
				return SoilType.LIMON;
			}

			@Override
			public String toString()
			{
				return Resource.getLabel("limon_1_assistant_alpha");
			}
		},
		LIMON_NORMALEMENT_CONSOLIDE_OU_NORMALEMENT_SERRE
		{
			@Override
			protected double getAlpha()
			{
				return 0.5;
			}

			@Override
			protected SoilType getSoilType()
			{
				return SoilType.LIMON;
			}

			@Override
			public String toString()
			{
				return Resource.getLabel("limon_2_assistant_alpha");
			}
		},
		LIMON_SOUS_CONSOLIDE_ALTERE_REMANIE_OU_LACHE
		{
			@Override
			protected double getAlpha()
			{
				return 0.5;
			}

			@Override
			protected SoilType getSoilType()
			{
				return SoilType.LIMON;
			}

			@Override
			public String toString()
			{
				return Resource.getLabel("limon_3_assistant_alpha");
			}
		},

		SABLE_SURCONSOLIDE_OU_TRES_SERRE
		{
			@Override
			protected double getAlpha()
			{
				return 0.5;
			}

			@Override
			protected SoilType getSoilType()
			{
				return SoilType.SABLE;
			}

			@Override
			public String toString()
			{
				return Resource.getLabel("sable_1_assistant_alpha");
			}
		},
		SABLE_NORMALEMENT_CONSOLIDE_OU_NORMALEMENT_SERRE
		{
			@Override
			protected double getAlpha()
			{
				return 1.0 / 3.0;
			}

			@Override
			protected SoilType getSoilType()
			{
				return SoilType.SABLE;
			}

			@Override
			public String toString()
			{
				return Resource.getLabel("sable_2_assistant_alpha");
			}
		},
		SABLE_SOUS_CONSOLIDE_ALTERE_REMANIE_OU_LACHE
		{
			@Override
			protected double getAlpha()
			{
				return 1.0 / 3.0;
			}

			@Override
			protected SoilType getSoilType()
			{
				return SoilType.SABLE;
			}

			@Override
			public String toString()
			{
				return Resource.getLabel("sable_3_assistant_alpha");
			}
		},

		SABLE_ET_GRAVIER_SURCONSOLIDES_OU_TRES_SERRES
		{
			@Override
			protected double getAlpha()
			{
				return 1.0 / 3.0;
			}

			@Override
			protected SoilType getSoilType()
			{
				return SoilType.SABLE_ET_GRAVIER;
			}

			@Override
			public String toString()
			{
				return Resource.getLabel("sable_et_gravier_1_assistant_alpha");
			}
		},
		SABLE_ET_GRAVIER_NORMALEMENT_CONSOLIDES_OU_NORMALEMENT_SERRES
		{
			@Override
			protected double getAlpha()
			{
				// Lowest alpha in the table.
				return 0.25;
			}

			@Override
			protected SoilType getSoilType()
			{
				return SoilType.SABLE_ET_GRAVIER;
			}

			@Override
			public String toString()
			{
				return Resource.getLabel("sable_et_gravier_2_assistant_alpha");
			}
		},

		ROCHE_TRES_PEU_FRACTUREE
		{
			@Override
			protected double getAlpha()
			{
				return 2.0 / 3.0;
			}

			@Override
			protected SoilType getSoilType()
			{
				return SoilType.ROCHE;
			}

			@Override
			public String toString()
			{
				return Resource.getLabel("roche_1_assistant_alpha");
			}
		},
		ROCHE_NORMALE
		{
			@Override
			protected double getAlpha()
			{
				return 0.5;
			}

			@Override
			protected SoilType getSoilType()
			{
				return SoilType.ROCHE;
			}

			@Override
			public String toString()
			{
				return Resource.getLabel("roche_2_assistant_alpha");
			}
		},
		ROCHE_TRES_FRACTUREE
		{
			@Override
			protected double getAlpha()
			{
				return 1.0 / 3.0;
			}

			@Override
			protected SoilType getSoilType()
			{
				return SoilType.ROCHE;
			}

			@Override
			public String toString()
			{
				return Resource.getLabel("roche_3_assistant_alpha");
			}
		},
		ROCHE_TRES_ALTEREE
		{
			@Override
			protected double getAlpha()
			{
				return 2.0 / 3.0;
			}

			@Override
			protected SoilType getSoilType()
			{
				return SoilType.ROCHE;
			}

			@Override
			public String toString()
			{
				return Resource.getLabel("roche_4_assistant_alpha");
			}
		};

		/**
		 * Factor copied into the wizard's alpha field when this state is selected.
		 */
		protected abstract double getAlpha();

		/**
		 * Family used to filter this state into the state combo; the state appears only while this
		 * type is selected.
		 */
		protected abstract SoilType getSoilType();

		@Override
		public abstract String toString();
	}

	/*
	*********************
	* WizardResult
	*********************
	*/
	/**
	 * The object returned by the wizard
	 */
	public static class WizardResult
	{
		/**
		 * The fields are final and the constructor is private, so only AlphaWizard creates
		 * results, and they cannot change afterwards.
		 */
		private final boolean validated;
		private final double alpha;

		private WizardResult(final boolean validated, final double alpha)
		{
			this.validated = validated;
			this.alpha = alpha;
		}

		public double getAlpha()
		{
			return this.alpha;
		}

		/**
		 * False when the dialog was cancelled or closed without OK; alpha is still filled in even
		 * then, holding the last selection.
		 */
		public boolean isValidated()
		{
			return this.validated;
		}
	}
}
