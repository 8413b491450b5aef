/*
 * Dialog that computes a qs value in kPa and writes it into one cell of an XTable. The user picks
 * a soil type, a pile type and a limit pressure. The pair of types is looked up in the static
 * ASSOCIATIONS list to find one or two candidate QCurve choices. Every change to a combo box, the
 * pressure spinner or the radio group goes through update, which redraws all valid curves with the
 * candidates highlighted, draws a dashed guide at the chosen value, relabels the radio buttons and
 * the info text, and enables sending only when a value exists. The send button evaluates the
 * selected curve at the spinner pressure with QCurve.getOrdinate, a piecewise linear
 * interpolation, and stores it at the table's selected row and the given column. MESSAGES is
 * declared before ASSOCIATIONS and the static blocks, so it is already filled when they read it.
 */
package com.rentatix.gui.wizard;

import com.rentatix.gui.CurvePanel;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.XTable;
import com.rentatix.gui.wizard.QsWizard.Association.CurveChoice;
import com.rentatix.metier.module.Fondprof;
import com.rentatix.metier.result.Result2D;
import com.garralix.GUIFactory;
import com.garralix.ListenableButtonGroup;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.Tools;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.data.Range;

/**
 * Everything, including showing the window, happens in the constructor, so creating an instance is
 * all a caller needs to do. The title passed to Wizard is the localised label "assistant_qs2".
 */
public class QsWizard extends Wizard {

	// MESSAGES --------------------------------------------------------------------------------------------------------

	private static final String[] MESSAGES = {
			Resource.getLabel("realesage_rainurage_fin_forage"),
			Resource.getLabel("pieu_grande_longueur"),
			Resource.getLabel("forage_sec_tube_non_louvoye"),
			Resource.getLabel("frottement_lateral_faible_etude_specifique"),
			Resource.getLabel("sans_tubage_ni_virole_fonces_perdus"),
			Resource.getLabel("injection_selective_repetitive_faible_debit"),
			Resource.getLabel("injection_selective_repetitive_traitement_massifs_fissures")
	};

	// ASSOCIATION -----------------------------------------------------------------------------------------------------

	protected static class Association {

		/**
		 * Both keys are enum constants, so getCurveChoices and getDefaultCurve can match them with
		 * == instead of equals.
		 */
		private final SoilType soilType;
		private final PileType pileType;
		/**
		 * Ordered candidates. Index 0 drives the first radio button and the blue styling, and
		 * index 1 drives the second radio button and the green styling. update and the send button
		 * read only indices 0 and 1, so a third entry would never be shown or sent.
		 */
		private final CurveChoice[] curveChoices;
		/**
		 * Curve that update selects when a combo box changes. It has an effect only when it equals
		 * the second choice's curve, because the first radio button is the one selected otherwise.
		 */
		private final QCurve defaultCurve;

		/**
		 * The default becomes the first choice's curve, or NONE if no choices are given. Every
		 * entry in the static blocks passes at least one choice.
		 */
		private Association(SoilType soilType, PileType pileType, CurveChoice... curveChoices) {
			this.soilType = soilType;
			this.pileType = pileType;
			this.curveChoices = curveChoices;
			if(curveChoices.length>0) {
				defaultCurve = curveChoices[0].getQCurve();
			} else {
				defaultCurve = QCurve.NONE;
			}
		}

		/**
		 * Used where the preferred curve is not listed first. For example, SABLE_B with FORE_BOUE
		 * lists Q1 with MESSAGES[1] and then Q2, and names Q2 as the default, so switching to that
		 * pair selects the second radio button.
		 */
		private Association(SoilType soilType, PileType pileType, QCurve defaultCurve, CurveChoice... curveChoices) {
			this.soilType = soilType;
			this.pileType = pileType;
			this.curveChoices = curveChoices;
			this.defaultCurve = defaultCurve;
		}

		private PileType getPileType() {
			return pileType;
		}

		private SoilType getSoilType() {
			return soilType;
		}

		private CurveChoice[] getCurveChoices() {
			return curveChoices;
		}

		private QCurve getDefaultCurve() {
			return defaultCurve;
		}

		// CURVE CHOICE ------------------------------------------------------------------------------------------------

		protected static class CurveChoice {

			/**
			 * NONE here marks a pair for which no curve applies. update then greys every curve,
			 * hides both radio buttons, disables sending and shows the message instead.
			 */
			private final QCurve qCurve;
			/**
			 * Optional text shown in the info pane while this choice is selected. A null value
			 * makes update fall back to the pile type's getMessage.
			 */
			private final String message;

			private CurveChoice(QCurve qCurve, String message) {
				this.qCurve = qCurve;
				this.message = message;
			}

			private String getMessage() {
				return message;
			}

			private QCurve getQCurve() {
				return qCurve;
			}

			/**
			 * Wraps the choice's curve points in an untitled Result2D with kPa units on both axes.
			 * For a NONE choice the series has no points.
			 */
			private static Result2D createResultat2D(CurveChoice curveChoice) {
				return new Result2D("", curveChoice.getQCurve().getPoints(), "kPa", "kPa");
			}

		}

	}

	/**
	 * Filled once, in source order, by the static blocks below. Lookups scan it linearly and
	 * getDefaultCurve stops at the first match, so each soil/pile pair should appear at most once.
	 * In the blocks shown, each pair does.
	 */
	private static final ArrayList<Association> ASSOCIATIONS = new ArrayList<Association>();

	// ASSOCIATIONS: FORE ----------------------------------------------------------------------------------------------

	static {
		// Each add registers one soil/pile pair. A pair with two choices offers its alternative
		// second, together with the message that explains it. A pair that is never added, such as
		// SABLE_A with FORE_SIMPLE, gets a single NONE choice from getCurveChoices, and the dialog
		// then shows no value.
		ASSOCIATIONS.add(new Association(
						SoilType.ARGILE_A, PileType.FORE_SIMPLE,
						new CurveChoice(QCurve.Q1, null)
				));
		ASSOCIATIONS.add(new Association(
						SoilType.ARGILE_B, PileType.FORE_SIMPLE,
						new CurveChoice(QCurve.Q1, null),
						new CurveChoice(QCurve.Q2, MESSAGES[0])
				));
		ASSOCIATIONS.add(new Association(
						SoilType.ARGILE_C, PileType.FORE_SIMPLE,
						new CurveChoice(QCurve.Q2, null),
						new CurveChoice(QCurve.Q3, MESSAGES[0])
				));
		ASSOCIATIONS.add(new Association(
						SoilType.CRAIE_A, PileType.FORE_SIMPLE,
						new CurveChoice(QCurve.Q1, null)
				));
		ASSOCIATIONS.add(new Association(
						SoilType.CRAIE_B, PileType.FORE_SIMPLE,
						new CurveChoice(QCurve.Q3, null)
				));
		ASSOCIATIONS.add(new Association(
						SoilType.CRAIE_C, PileType.FORE_SIMPLE,
						new CurveChoice(QCurve.Q4, null),
						new CurveChoice(QCurve.Q5, MESSAGES[0])
				));
		ASSOCIATIONS.add(new Association(
						SoilType.MARNE_A, PileType.FORE_SIMPLE,
						new CurveChoice(QCurve.Q3, null)
				));
		ASSOCIATIONS.add(new Association(
						SoilType.MARNE_B, PileType.FORE_SIMPLE,
						new CurveChoice(QCurve.Q4, null),
						new CurveChoice(QCurve.Q5, MESSAGES[0])
				));
		ASSOCIATIONS.add(new Association(
						SoilType.ROCHE, PileType.FORE_SIMPLE,
						new CurveChoice(QCurve.Q6, null)
				));
	}

	static {
		ASSOCIATIONS.add(new Association(
						SoilType.ARGILE_A, PileType.FORE_BOUE,
						new CurveChoice(QCurve.Q1, null)
				));
		ASSOCIATIONS.add(new Association(
						SoilType.ARGILE_B, PileType.FORE_BOUE,
						new CurveChoice(QCurve.Q1, null),
						new CurveChoice(QCurve.Q2, MESSAGES[0])
				));
		ASSOCIATIONS.add(new Association(
						SoilType.ARGILE_C, PileType.FORE_BOUE,
						new CurveChoice(QCurve.Q1, null),
						new CurveChoice(QCurve.Q2, MESSAGES[0])
				));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_A, PileType.FORE_BOUE,
						new CurveChoice(QCurve.Q1, null)
				));
		// The four-argument constructor makes Q2, the second choice, the default here. The message
		// attached to Q1 therefore appears only when the user switches to the first radio button.
		ASSOCIATIONS.add(new Association(SoilType.SABLE_B, PileType.FORE_BOUE, QCurve.Q2,
						new CurveChoice(QCurve.Q1, MESSAGES[1]),
						new CurveChoice(QCurve.Q2, null)
				));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_C, PileType.FORE_BOUE, QCurve.Q3,
						new CurveChoice(QCurve.Q2, MESSAGES[1]),
						new CurveChoice(QCurve.Q3, null)
				));
		ASSOCIATIONS.add(new Association(
						SoilType.CRAIE_A, PileType.FORE_BOUE,
						new CurveChoice(QCurve.Q1, null)
				));
		ASSOCIATIONS.add(new Association(
						SoilType.CRAIE_B, PileType.FORE_BOUE,
						new CurveChoice(QCurve.Q3, null)
				));
		ASSOCIATIONS.add(new Association(
						SoilType.CRAIE_C, PileType.FORE_BOUE,
						new CurveChoice(QCurve.Q4, null),
						new CurveChoice(QCurve.Q5, MESSAGES[0])
				));
		ASSOCIATIONS.add(new Association(
						SoilType.MARNE_A, PileType.FORE_BOUE,
						new CurveChoice(QCurve.Q3, null)
				));
		ASSOCIATIONS.add(new Association(
						SoilType.MARNE_B, PileType.FORE_BOUE,
						new CurveChoice(QCurve.Q4, null),
						new CurveChoice(QCurve.Q5, MESSAGES[0])
				));
		ASSOCIATIONS.add(new Association(
						SoilType.ROCHE, PileType.FORE_BOUE,
						new CurveChoice(QCurve.Q6, null)
				));
	}

	static {
		ASSOCIATIONS.add(new Association(
						SoilType.ARGILE_A, PileType.FORE_TUBE_RECUPERE,
						new CurveChoice(QCurve.Q1, null)
				));
		ASSOCIATIONS.add(new Association(
						SoilType.ARGILE_B, PileType.FORE_TUBE_RECUPERE,
						new CurveChoice(QCurve.Q1, null),
						new CurveChoice(QCurve.Q2, MESSAGES[2])
				));
		ASSOCIATIONS.add(new Association(
						SoilType.ARGILE_C, PileType.FORE_TUBE_RECUPERE,
						new CurveChoice(QCurve.Q1, null),
						new CurveChoice(QCurve.Q2, MESSAGES[2])
				));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_A, PileType.FORE_TUBE_RECUPERE,
						new CurveChoice(QCurve.Q1, null)
				));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_B, PileType.FORE_TUBE_RECUPERE, QCurve.Q2,
						new CurveChoice(QCurve.Q1, MESSAGES[1]),
						new CurveChoice(QCurve.Q2, null)
				));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_C, PileType.FORE_TUBE_RECUPERE, QCurve.Q3,
						new CurveChoice(QCurve.Q2, MESSAGES[1]),
						new CurveChoice(QCurve.Q3, null)
				));
		ASSOCIATIONS.add(new Association(
						SoilType.CRAIE_A, PileType.FORE_TUBE_RECUPERE,
						new CurveChoice(QCurve.Q1, null)
				));
		ASSOCIATIONS.add(new Association(
						SoilType.CRAIE_B, PileType.FORE_TUBE_RECUPERE,
						new CurveChoice(QCurve.Q2, null)
				));
		ASSOCIATIONS.add(new Association(
						SoilType.CRAIE_C, PileType.FORE_TUBE_RECUPERE,
						new CurveChoice(QCurve.Q3, null),
						new CurveChoice(QCurve.Q4, MESSAGES[2])
				));
		ASSOCIATIONS.add(new Association(
						SoilType.MARNE_A, PileType.FORE_TUBE_RECUPERE,
						new CurveChoice(QCurve.Q3, null)
				));
		ASSOCIATIONS.add(new Association(
						SoilType.MARNE_B, PileType.FORE_TUBE_RECUPERE,
						new CurveChoice(QCurve.Q4, null)
				));
	}

	static {
		ASSOCIATIONS.add(new Association(
						SoilType.ARGILE_A, PileType.FORE_TUBE_PERDU,
						new CurveChoice(QCurve.Q1, null)
				));
		ASSOCIATIONS.add(new Association(
						SoilType.ARGILE_B, PileType.FORE_TUBE_PERDU,
						new CurveChoice(QCurve.Q1, null)
				));
		ASSOCIATIONS.add(new Association(
						SoilType.ARGILE_C, PileType.FORE_TUBE_PERDU,
						new CurveChoice(QCurve.Q1, null)
				));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_A, PileType.FORE_TUBE_PERDU,
						new CurveChoice(QCurve.Q1, null)
				));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_B, PileType.FORE_TUBE_PERDU,
						new CurveChoice(QCurve.Q1, null)
				));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_C, PileType.FORE_TUBE_PERDU,
						new CurveChoice(QCurve.Q2, null)
				));
		// A NONE choice carries only a message. For this pair update shows MESSAGES[3] in the info
		// pane, greys all curves and disables the send button.
		ASSOCIATIONS.add(new Association(
						SoilType.CRAIE_A, PileType.FORE_TUBE_PERDU,
						new CurveChoice(QCurve.NONE, MESSAGES[3])
				));
		ASSOCIATIONS.add(new Association(
						SoilType.CRAIE_B, PileType.FORE_TUBE_PERDU,
						new CurveChoice(QCurve.NONE, MESSAGES[3])
				));
		ASSOCIATIONS.add(new Association(
						SoilType.CRAIE_C, PileType.FORE_TUBE_PERDU,
						new CurveChoice(QCurve.NONE, MESSAGES[3])
				));
		ASSOCIATIONS.add(new Association(
						SoilType.MARNE_A, PileType.FORE_TUBE_PERDU,
						new CurveChoice(QCurve.Q2, null)
				));
		ASSOCIATIONS.add(new Association(
						SoilType.MARNE_B, PileType.FORE_TUBE_PERDU,
						new CurveChoice(QCurve.Q3, null)
				));
	}

	// ASSOCIATIONS: PUITS ---------------------------------------------------------------------------------------------

	static {
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_A, PileType.PUITS,
				new CurveChoice(QCurve.Q1, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_B, PileType.PUITS,
				new CurveChoice(QCurve.Q2, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_C, PileType.PUITS,
				new CurveChoice(QCurve.Q3, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_A, PileType.PUITS,
				new CurveChoice(QCurve.Q1, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_B, PileType.PUITS,
				new CurveChoice(QCurve.Q2, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_C, PileType.PUITS,
				new CurveChoice(QCurve.Q3, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_A, PileType.PUITS,
				new CurveChoice(QCurve.Q4, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_B, PileType.PUITS,
				new CurveChoice(QCurve.Q5, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.ROCHE, PileType.PUITS,
				new CurveChoice(QCurve.Q6, null)
		));
	}

	// ASSOCIATIONS: METALBATTUFERME -----------------------------------------------------------------------------------

	static {
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_A, PileType.METAL_BATTU_FERME,
				new CurveChoice(QCurve.Q1, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_B, PileType.METAL_BATTU_FERME,
				new CurveChoice(QCurve.Q2, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_C, PileType.METAL_BATTU_FERME,
				new CurveChoice(QCurve.Q2, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_A, PileType.METAL_BATTU_FERME,
				new CurveChoice(QCurve.Q2, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_B, PileType.METAL_BATTU_FERME,
				new CurveChoice(QCurve.Q2, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_C, PileType.METAL_BATTU_FERME,
				new CurveChoice(QCurve.Q3, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_A, PileType.METAL_BATTU_FERME,
				new CurveChoice(QCurve.NONE, MESSAGES[3])
		));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_B, PileType.METAL_BATTU_FERME,
				new CurveChoice(QCurve.NONE, MESSAGES[3])
		));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_C, PileType.METAL_BATTU_FERME,
				new CurveChoice(QCurve.NONE, MESSAGES[3])
		));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_A, PileType.METAL_BATTU_FERME,
				new CurveChoice(QCurve.Q3, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_B, PileType.METAL_BATTU_FERME,
				new CurveChoice(QCurve.Q4, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.ROCHE, PileType.METAL_BATTU_FERME,
				new CurveChoice(QCurve.Q4, null)
		));
	}

	// ASSOCIATIONS: BATTUPREFABBETON ----------------------------------------------------------------------------------

	static {
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_A, PileType.BATTU_PREFAB_BETON,
				new CurveChoice(QCurve.Q1, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_B, PileType.BATTU_PREFAB_BETON,
				new CurveChoice(QCurve.Q2, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_C, PileType.BATTU_PREFAB_BETON,
				new CurveChoice(QCurve.Q2, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_A, PileType.BATTU_PREFAB_BETON,
				new CurveChoice(QCurve.Q3, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_B, PileType.BATTU_PREFAB_BETON,
				new CurveChoice(QCurve.Q3, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_C, PileType.BATTU_PREFAB_BETON,
				new CurveChoice(QCurve.Q3, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_A, PileType.BATTU_PREFAB_BETON,
				new CurveChoice(QCurve.NONE, MESSAGES[3])
		));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_B, PileType.BATTU_PREFAB_BETON,
				new CurveChoice(QCurve.NONE, MESSAGES[3])
		));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_C, PileType.BATTU_PREFAB_BETON,
				new CurveChoice(QCurve.NONE, MESSAGES[3])
		));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_A, PileType.BATTU_PREFAB_BETON,
				new CurveChoice(QCurve.Q3, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_B, PileType.BATTU_PREFAB_BETON,
				new CurveChoice(QCurve.Q4, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.ROCHE, PileType.BATTU_PREFAB_BETON,
				new CurveChoice(QCurve.Q4, null)
		));
	}

	// ASSOCIATIONS: BATTUMOULE ----------------------------------------------------------------------------------------

	static {
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_A, PileType.BATTU_MOULE,
				new CurveChoice(QCurve.Q1, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_B, PileType.BATTU_MOULE,
				new CurveChoice(QCurve.Q2, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_C, PileType.BATTU_MOULE,
				new CurveChoice(QCurve.Q2, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_A, PileType.BATTU_MOULE,
				new CurveChoice(QCurve.Q2, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_B, PileType.BATTU_MOULE,
				new CurveChoice(QCurve.Q2, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_C, PileType.BATTU_MOULE,
				new CurveChoice(QCurve.Q3, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_A, PileType.BATTU_MOULE,
				new CurveChoice(QCurve.Q1, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_B, PileType.BATTU_MOULE,
				new CurveChoice(QCurve.Q2, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_C, PileType.BATTU_MOULE,
				new CurveChoice(QCurve.Q3, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_A, PileType.BATTU_MOULE,
				new CurveChoice(QCurve.Q3, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_B, PileType.BATTU_MOULE,
				new CurveChoice(QCurve.Q4, null)
		));
	}

	// ASSOCIATIONS: BATTUENROBE ---------------------------------------------------------------------------------------

	static {
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_A, PileType.BATTU_ENROBE,
				new CurveChoice(QCurve.Q1, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_B, PileType.BATTU_ENROBE,
				new CurveChoice(QCurve.Q2, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_C, PileType.BATTU_ENROBE,
				new CurveChoice(QCurve.Q2, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_A, PileType.BATTU_ENROBE,
				new CurveChoice(QCurve.Q3, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_B, PileType.BATTU_ENROBE,
				new CurveChoice(QCurve.Q3, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_C, PileType.BATTU_ENROBE,
				new CurveChoice(QCurve.Q4, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_A, PileType.BATTU_ENROBE,
				new CurveChoice(QCurve.NONE, MESSAGES[3])
		));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_B, PileType.BATTU_ENROBE,
				new CurveChoice(QCurve.NONE, MESSAGES[3])
		));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_C, PileType.BATTU_ENROBE,
				new CurveChoice(QCurve.NONE, MESSAGES[3])
		));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_A, PileType.BATTU_ENROBE,
				new CurveChoice(QCurve.Q3, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_B, PileType.BATTU_ENROBE,
				new CurveChoice(QCurve.Q4, null)
		));
	}

	// ASSOCIATIONS: INJECTEBASSEPRESSION ------------------------------------------------------------------------------

	static {
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_A, PileType.INJECTE_BASSE_PRESSION,
				new CurveChoice(QCurve.Q1, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_B, PileType.INJECTE_BASSE_PRESSION,
				new CurveChoice(QCurve.Q2, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_C, PileType.INJECTE_BASSE_PRESSION,
				new CurveChoice(QCurve.Q2, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_A, PileType.INJECTE_BASSE_PRESSION,
				new CurveChoice(QCurve.Q3, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_B, PileType.INJECTE_BASSE_PRESSION,
				new CurveChoice(QCurve.Q3, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_C, PileType.INJECTE_BASSE_PRESSION,
				new CurveChoice(QCurve.Q3, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_A, PileType.INJECTE_BASSE_PRESSION,
				new CurveChoice(QCurve.Q2, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_B, PileType.INJECTE_BASSE_PRESSION,
				new CurveChoice(QCurve.Q3, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_C, PileType.INJECTE_BASSE_PRESSION,
				new CurveChoice(QCurve.Q4, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_A, PileType.INJECTE_BASSE_PRESSION,
				new CurveChoice(QCurve.Q5, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_B, PileType.INJECTE_BASSE_PRESSION,
				new CurveChoice(QCurve.Q5, null)
		));
	}

	// ASSOCIATIONS: INJECTEHAUTEPRESSION ------------------------------------------------------------------------------

	static {
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_B, PileType.INJECTE_HAUTE_PRESSION,
				new CurveChoice(QCurve.Q4, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.ARGILE_C, PileType.INJECTE_HAUTE_PRESSION,
				new CurveChoice(QCurve.Q5, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_A, PileType.INJECTE_HAUTE_PRESSION,
				new CurveChoice(QCurve.Q5, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_B, PileType.INJECTE_HAUTE_PRESSION,
				new CurveChoice(QCurve.Q5, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.SABLE_C, PileType.INJECTE_HAUTE_PRESSION,
				new CurveChoice(QCurve.Q6, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_B, PileType.INJECTE_HAUTE_PRESSION,
				new CurveChoice(QCurve.Q5, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.CRAIE_C, PileType.INJECTE_HAUTE_PRESSION,
				new CurveChoice(QCurve.Q6, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_A, PileType.INJECTE_HAUTE_PRESSION,
				new CurveChoice(QCurve.Q6, null)
		));
		ASSOCIATIONS.add(new Association(SoilType.MARNE_B, PileType.INJECTE_HAUTE_PRESSION,
				new CurveChoice(QCurve.Q6, null)
		));
		// Q7 is defined only from 2000 to 2600 kPa. Outside that span getOrdinate returns NaN, the
		// radio label becomes a dash and sending is disabled, while MESSAGES[6] stays in the info
		// pane.
		ASSOCIATIONS.add(new Association(SoilType.ROCHE, PileType.INJECTE_HAUTE_PRESSION,
				new CurveChoice(QCurve.Q7, MESSAGES[6])
		));
	}

	// FIELDS ----------------------------------------------------------------------------------------------------------

	// GUI
	private final GUIFactory.PJComboBox<SoilType> soilTypeComboBox;
	/**
	 * Both combo boxes are read through getSelectedItem2 and cast back to their enum type before
	 * being passed to getCurveChoices and getDefaultCurve.
	 */
	private final GUIFactory.PJComboBox<PileType> pileTypeComboBox;
	/**
	 * The spinner value is the abscissa at which the selected curve is evaluated. update casts it
	 * to double and the send button casts it to Double, so it must hold a Double.
	 */
	private final JSpinner limitPressureSpinner;//[kPa]

	private final JTextPane messageTextPane;
	/**
	 * Backing document of messageTextPane. On every call update clears it and inserts at most one
	 * message.
	 */
	private final DefaultStyledDocument document;

	/**
	 * Shows every valid curve plus, in the valid branch, one guide series at index 0. update
	 * replaces its chart on each call.
	 */
	private final CurvePanel curvePanel;

	/**
	 * qs1RadioButton stands for curveChoices[0] and qs2RadioButton for curveChoices[1]. update
	 * shows, hides, selects and relabels them with the evaluated value.
	 */
	private final JRadioButton qs1RadioButton;
	private final JRadioButton qs2RadioButton;
	/**
	 * Group whose action listener calls update(false), so picking a button by hand never resets to
	 * the pair's default curve.
	 */
	private final ListenableButtonGroup radioButtonsGroup;

	/**
	 * Enabled only while the selected curve has a number at the current pressure.
	 */
	private final JButton sendButton;

	// OTHER
	private final XTable table;
	/**
	 * Column of the target cell. The row is always the table's currently selected row at the
	 * moment of sending.
	 */
	private final int columnIndex;

	// CONSTANTS -------------------------------------------------------------------------------------------------------

	private static final CurvePanel.ChartInfo STANDARD_CHART_INFO = new CurvePanel.ChartInfo(new Range(
				0, 5000),
		new Range(
				0, 300.000001),
		CurvePanel.ChartLayout.RAW_CHART,
		CurvePanel.ALL_POINTS_SELECTOR
	);
	/**
	 * Width 2 for the highlighted candidate curves and width 1 for all other curves. The chart's y
	 * range tops out at 300.000001, just above the 300 kPa reached by the last points of Q6 and
	 * Q7.
	 */
	private static final BasicStroke ENABLED_CURVE_STROKE = new BasicStroke(2);
	private static final BasicStroke DISABLED_CURVE_STROKE = new BasicStroke(1);
	/**
	 * Dashed stroke, 5 units on and 5 off with round caps and joins, used only for the guide
	 * series at index 0.
	 */
	private static final BasicStroke CHOICE_STROKE = new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, new float[]{5, 5}, 0);
	private static final Color ENABLED_CURVE_PAINT_1 = Color.BLUE;
	/**
	 * Green adjusted by Tools.darkenOrLightenColor with a factor of -0.4. It is used for the
	 * second choice's curve, its annotation and its radio button text.
	 */
	private static final Color ENABLED_CURVE_PAINT_2 = Tools.darkenOrLightenColor(Color.GREEN, -0.4f);
	private static final Color DISABLED_CURVE_PAINT = Color.LIGHT_GRAY;
	private static final Color CHOICE_PAINT = Color.RED;

	/**
	 * Stores the target table and column, creates the controls, wires every control to update and
	 * lays them out. It then calls update(true) once and shows the window centred on the main
	 * frame. A constructed instance is therefore already visible.
	 */
	public QsWizard(XTable table, int columnIndex) {
		super(Resource.getLabel("assistant_qs2"));

		this.table = table;
		this.columnIndex = columnIndex;

		// SOIL TYPE COMBO BOX ---------------------------------------------------------------------------------------

		soilTypeComboBox = GUIFactory.createComboBox(SoilType.class);
		// Index 0 is selected before the item listener is attached, so this does not call update.
		// The same holds for the pile type box below.
		soilTypeComboBox.setSelectedIndex(0);

		// PILE TYPE COMBO BOX ---------------------------------------------------------------------------------------

		pileTypeComboBox = GUIFactory.createComboBox(PileType.class);
		pileTypeComboBox.setSelectedIndex(0);

		// COMBO BOXES ITEM LISTENERS --------------------------------------------------------------------------------

		ItemListener comboBoxesItemListener = new ItemListener() {
			// A JComboBox selection change fires a DESELECTED event for the old item and a
			// SELECTED event for the new one. Reacting only to SELECTED runs update once per
			// change, and passing true lets the pair's default curve be reselected.
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()==ItemEvent.SELECTED) {
					update(true);
				}
			}
		};
		soilTypeComboBox.addItemListener(comboBoxesItemListener);
		pileTypeComboBox.addItemListener(comboBoxesItemListener);

		// LIMIT PRESSURE SPINNER -----------------------------------------------------------------------------

		double initValue;
		// With no row selected the pressure starts at 2000. Otherwise it is read from the soil
		// layer whose index equals the selected table row in the current variant's terrain.
		if(table.getSelectionModel().isSelectionEmpty()) {
			initValue = 2000;
		} else {
			// soil layer is obtained by selected row
			initValue = Fondprof.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(table.getSelectedRow()).getLimitPressure();
		}
		// A negative stored pressure also falls back to 2000, and anything above 10000 is capped
		// at 10000 before the spinner is built. For example, -1 gives 2000 and 12000 gives 10000.
		if(initValue<0) {
			initValue = 2000;
		}
		if(initValue>10000) {
			initValue= 10000;
		}
		limitPressureSpinner = GUIFactory.createSpinnerNum(
				initValue,
				0, 5000, 100, 70, GUIFactory.INTEGER_FORMATTER
		);
		// A pressure change keeps the current radio selection. Only the guide line, the radio
		// labels, the message and the send button state move.
		limitPressureSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				update(false);
			}
		});

		// CURVE PANEL -----------------------------------------------------------------------------------------------

		curvePanel = new CurvePanel(
				Resource.getLabel("courbe_frottement_unitaire_limite_long_pieu"),
				Resource.getLabel("pression_limite_kpa") + " " + "kPa",
				Resource.getLabel("frottement_lateral_symbole") + " " + "kPa",
				new Result2D("1", new Point2D[]{}, "kPa", "kPa"),
				STANDARD_CHART_INFO
		);
		// The empty placeholder series given above is replaced by update before the dialog becomes
		// visible.
		curvePanel.setPreferredSize(new Dimension(900, 350));

		// TEXT PANE -------------------------------------------------------------------------------------------------

		document = new DefaultStyledDocument(GUIConstants.STYLE_CONTEXT);
		messageTextPane = new JTextPane(document);
		messageTextPane.setBackground(new Color(228, 233, 238));
		messageTextPane.setEditable(false);
		messageTextPane.setPreferredSize(new Dimension(900, 50));

		// RADIO BUTTONS ---------------------------------------------------------------------------------------------

		radioButtonsGroup = new ListenableButtonGroup();
		qs1RadioButton = new JRadioButton();
		radioButtonsGroup.add(qs1RadioButton);
		qs2RadioButton = new JRadioButton();
		radioButtonsGroup.add(qs2RadioButton);
		qs1RadioButton.setSelected(true);
		qs1RadioButton.setForeground(ENABLED_CURVE_PAINT_1);
		qs2RadioButton.setForeground(ENABLED_CURVE_PAINT_2);
		radioButtonsGroup.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				update(false);
			}
		});

		// BUTTONS ---------------------------------------------------------------------------------------------------

		JButton printButton = new JButton(Resource.getLabel("exporter_graphique"));
		// Opens a TableExportWizard on curvePanel to export the chart as currently drawn.
		printButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new TableExportWizard(Resource.getLabel("courbe_pl_qs"), true, curvePanel);
			}
		});
		sendButton = new JButton(Resource.getLabel("btn_envoyer"));
		sendButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Nothing is written when no table row is selected.
				if(!QsWizard.this.table.getSelectionModel().isSelectionEmpty()) {
					// The choices are looked up again from the same combo boxes, so they match
					// what update displayed.
					CurveChoice[] curveChoices = getCurveChoices((SoilType)soilTypeComboBox.getSelectedItem2(), (PileType)pileTypeComboBox.getSelectedItem2());
					// The selected curve is evaluated at the spinner pressure, passed through
					// Tools.truncateValue with GUIFactory.DECIMAL_FORMATTER_00, and stored at the
					// selected row and columnIndex. With a single choice update forces qs1, so
					// curveChoices[1] exists whenever qs2 is the selected button with sending
					// enabled.
					if(qs1RadioButton.isSelected()) {
						QsWizard.this.table.setValueAt(Tools.truncateValue(curveChoices[0].getQCurve().getOrdinate((Double)limitPressureSpinner.getValue()), GUIFactory.DECIMAL_FORMATTER_00), QsWizard.this.table.getSelectedRow(), QsWizard.this.columnIndex);
					} else if(qs2RadioButton.isSelected()) {
						QsWizard.this.table.setValueAt(Tools.truncateValue(curveChoices[1].getQCurve().getOrdinate((Double)limitPressureSpinner.getValue()), GUIFactory.DECIMAL_FORMATTER_00), QsWizard.this.table.getSelectedRow(), QsWizard.this.columnIndex);
					}
				}
			}
		});

		// BORDER LAYOUT ---------------------------------------------------------------------------------------------

		JPanel mainPanel = new JPanel(new BorderLayout());
		// The content pane is a BorderLayout panel with the chart in the centre and all controls
		// in the south. update later revalidates this same panel.
		setContentPane(mainPanel);

		mainPanel.add(curvePanel, BorderLayout.CENTER);

		// USER PANEL ------------------------------------------------------------------------------------------------

		JPanel userPanel = new JPanel(new BorderLayout());
		// userPanel stacks the control row (data and results groups) above bottomPanel, which
		// holds the info text next to the export and close buttons.
		mainPanel.add(userPanel, BorderLayout.SOUTH);

		JPanel bottomPanel = new JPanel(new BorderLayout());

		JPanel messagePanel = new JPanel(new GridLayout(1, 1));
		messagePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("infos")));
		messagePanel.add(messageTextPane);
		bottomPanel.add(messagePanel, BorderLayout.CENTER);

		JPanel tempPanel = new JPanel(new BorderLayout());
		tempPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JButton closeButton = new JButton(Resource.getLabel("fermer"));
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		tempPanel.add(printButton, BorderLayout.NORTH);
		// Added without a constraint, this strut goes to the BorderLayout centre, between the
		// export button at the top and the close button at the bottom.
		tempPanel.add(Box.createVerticalStrut(10));
		tempPanel.add(closeButton, BorderLayout.SOUTH);
		bottomPanel.add(tempPanel, BorderLayout.EAST);

		JPanel controlPanel = new JPanel();
		userPanel.add(controlPanel, BorderLayout.NORTH);

		userPanel.add(bottomPanel, BorderLayout.CENTER);

		JPanel dataPanel = new JPanel();
		controlPanel.add(dataPanel);
		dataPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("donnees")));
		dataPanel.add(new JLabel(Resource.getLabel("type_sol")));
		dataPanel.add(soilTypeComboBox);
		dataPanel.add(Box.createHorizontalStrut(20));
		dataPanel.add(new JLabel(Resource.getLabel("pression_limite_kpa")));
		dataPanel.add(limitPressureSpinner);
		dataPanel.add(Box.createHorizontalStrut(20));
		dataPanel.add(new JLabel(Resource.getLabel("type_pieu")));
		dataPanel.add(pileTypeComboBox);
		// The data and results groups get fixed preferred sizes, 440 and 270 pixels wide and both
		// 85 high, inside the control panel's default FlowLayout.
		dataPanel.setPreferredSize(new Dimension(440, 85));

		JPanel qsPanel = new JPanel();
		controlPanel.add(qsPanel);
		qsPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats")));
		JPanel qsSubPanel = new JPanel(new GridLayout(2, 1));
		qsSubPanel.add(qs1RadioButton);
		qsSubPanel.add(qs2RadioButton);

		qsPanel.add(qsSubPanel);
		qsPanel.add(sendButton);
		qsPanel.setPreferredSize(new Dimension(270, 85));

		// INIT AND SHOW ---------------------------------------------------------------------------------------------

		update(true);
		// The window is fixed at 900 by 700 and disposed on close. update(true) has already filled
		// the chart, labels and message before the window is shown.
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setSize(900, 700);
		setLocationRelativeTo(MainFrame.getMainFrame());
		setVisible(true);

	}

	/**
	 * Rebuilds the whole display from the combo boxes, the spinner and the radio buttons.
	 * resetDefaultQs is true only for combo changes and the first call, letting the pair's default
	 * curve take the second radio button. Spinner and radio events pass false so the user's pick
	 * stays. The method is synchronized on the dialog, so two calls on it never interleave.
	 */
	private synchronized void update(boolean resetDefaultQs) {
		// The result always has at least one element, because a pair with no association yields a
		// single NONE choice.
		final CurveChoice[] curveChoices = getCurveChoices((SoilType)soilTypeComboBox.getSelectedItem2(), (PileType)pileTypeComboBox.getSelectedItem2());

		QCurve[] allCurves;
		{
			// Every QCurve constant except NONE, copied into a typed array. These become the
			// plotted series, each titled with its enum name so that the reordering below can find
			// them by title.
			Object[] tempArray = Tools.arrayAmong(
					EnumSet.allOf(QCurve.class),
					new Selector<QCurve>() {
						@Override
						public boolean shouldSelect(QCurve t) {
							return t.isValid();
						}
					}
			);
			allCurves = new QCurve[tempArray.length];
			for(int i=0; i<allCurves.length; ++i) {
				allCurves[i] = (QCurve)tempArray[i];
			}
		}
		// One series per valid curve, titled by name. With Q1 to Q7 valid this gives seven series.
		ArrayList<Result2D> res = new ArrayList<>();
		for(int i=0; i<allCurves.length; ++i) {
			res.add(new Result2D(allCurves[i].getName(), allCurves[i].getPoints(), "MPa", "MPa"));
		}
		// A NONE first choice means no curve applies to this pair, and the else branch then greys
		// everything.
		if(curveChoices[0].getQCurve().isValid()) {
			// Returning from such a pair, the radio buttons are hidden, so qs1RadioButton is shown
			// again and selected.
			if(!qs1RadioButton.isVisible()) {
				qs1RadioButton.setVisible(true);
				qs1RadioButton.setSelected(true);
			}
			if(!qs1RadioButton.isSelected() && !qs2RadioButton.isSelected()) {
				qs1RadioButton.setSelected(true);
			}
			// A single choice forces qs1RadioButton and hides qs2RadioButton. This is why
			// qs2RadioButton can only be selected below when two choices exist.
			if(curveChoices.length==1) {
				qs1RadioButton.setSelected(true);
				qs2RadioButton.setVisible(false);
			} else {
				qs2RadioButton.setVisible(true);
				QCurve defaultCurve = getDefaultCurve((SoilType)soilTypeComboBox.getSelectedItem2(), (PileType)pileTypeComboBox.getSelectedItem2());
				// qs2RadioButton is selected only on a combo change and only when the default is
				// the second choice's curve. When the default is the first curve, the current
				// selection is left as it is.
				if(resetDefaultQs && defaultCurve!=null && defaultCurve!=QCurve.NONE) {
					if(curveChoices[1].getQCurve()==defaultCurve) {
						qs2RadioButton.setSelected(true);
					}
				}
			}
			// move the user choices to the front of the series list
			ArrayList<Result2D> toReadd = new ArrayList<>();
			// Pulls out the chosen curves' series and reinserts them at the front in their
			// existing order. With choices Q4 and Q5, the list Q1..Q7 becomes Q4, Q5, Q1, Q2, Q3,
			// Q6, Q7. Every two-choice pair lists its lower-numbered curve first, so once the
			// guide is added at index 0, series 1 is choice 0 and series 2 is choice 1, which the
			// strokes and paints rely on.
			for(int i=0; i<res.size(); ++i) {
				if(res.get(i).getTitre().equals(curveChoices[0].getQCurve().getName()) ||
						(curveChoices.length>1 && res.get(i).getTitre().equals(curveChoices[1].getQCurve().getName()))) {
					toReadd.add(res.get(i));
				}
			}
			for(int i=toReadd.size()-1; i>=0; --i) {
				res.remove(toReadd.get(i));
				res.add(0, toReadd.get(i));
			}
			// indicator lines
			double abscissa = (double)limitPressureSpinner.getValue();
			// The guide uses whichever choice is selected. The value 0 is used only when neither
			// button qualifies.
			double ordinate;
			if(qs1RadioButton.isSelected()) {
				ordinate = curveChoices[0].getQCurve().getOrdinate(abscissa);
			} else if(qs2RadioButton.isSelected() && curveChoices.length>1) {
				ordinate = curveChoices[1].getQCurve().getOrdinate(abscissa);
			} else {
				ordinate = 0;
			}
			// A NaN value, meaning a pressure outside the curve's range, still adds an empty
			// series at index 0 so that indices 1 and 2 stay on the chosen curves. Otherwise three
			// points draw an L from (p, 0) up to (p, qs) and left to (0, qs). For Q6 at 1200 kPa
			// these are (1200, 0), (1200, 160) and (0, 160).
			if(!Double.isNaN(ordinate)) {
				res.add(0, new Result2D("", new Point2D[]{new Point2D.Double(abscissa, 0), new Point2D.Double(abscissa, ordinate), new Point2D.Double(0, ordinate)}, "kPa", "kPa"));
			} else {
				res.add(0, new Result2D("", new Point2D[]{}, "MPa", "MPa"));
			}
			curvePanel.setChart(
					"",
					Resource.getLabel("pression_limite_kpa"),
					Resource.getLabel("frottement_lateral_symbole") + " (" + "kPa" + ")",
					res.toArray(new Result2D[res.size()]),
					STANDARD_CHART_INFO);
			// res holds seven curve series plus the guide, so indices 0 to 2 always exist. Index 0
			// gets the dashed red style, index 1 the thick blue style and, with two choices, index
			// 2 the thick green style. All remaining curves are thin and grey.
			Stroke[] strokes = new Stroke[res.size()];
			Arrays.fill(strokes, DISABLED_CURVE_STROKE);
			strokes[0] = CHOICE_STROKE;
			strokes[1] = ENABLED_CURVE_STROKE;
			if(curveChoices.length>1) {
				strokes[2] = ENABLED_CURVE_STROKE;
			}
			curvePanel.setSeriesStrokes(strokes);
			Paint[] paints = new Paint[res.size()];
			Arrays.fill(paints, DISABLED_CURVE_PAINT);
			paints[0] = CHOICE_PAINT;
			paints[1] = ENABLED_CURVE_PAINT_1;
			if(curveChoices.length>1) {
				paints[2] = ENABLED_CURVE_PAINT_2;
			}
			curvePanel.setSeriesPaints(paints);

			// attach annotations to curves
			for(QCurve qCurve : allCurves) {
				// Each curve's name is drawn at its annotation point in 16-point type. The chosen
				// curves are bold and coloured like their series, green for the second choice and
				// blue for the first, and all others are grey.
				XYTextAnnotation annotation = new XYTextAnnotation(qCurve.getName(), qCurve.getAnnotationPoint().getX(), qCurve.getAnnotationPoint().getY());
				annotation.setFont(annotation.getFont().deriveFont(16f));
				if(curveChoices[0].getQCurve()==qCurve ||
						(curveChoices.length>1 && curveChoices[1].getQCurve()==qCurve)) {
					annotation.setFont(annotation.getFont().deriveFont(Font.BOLD));
					annotation.setPaint(curveChoices.length>1 && curveChoices[1].getQCurve()==qCurve ? ENABLED_CURVE_PAINT_2 : ENABLED_CURVE_PAINT_1);
				} else {
					annotation.setPaint(DISABLED_CURVE_PAINT);
				}
				curvePanel.getChart().getXYPlot().addAnnotation(annotation);
			}

			// send button
			sendButton.setEnabled(!Double.isNaN(ordinate));
			// user current choice message
			try {
				// The info pane is emptied and then receives the selected choice's message, or
				// else the pile type's message, or stays empty. For example, SABLE_B with
				// FORE_BOUE shows MESSAGES[1] with qs1RadioButton selected, but is blank with
				// qs2RadioButton, since neither Q2's choice nor FORE_BOUE has a message.
				// BadLocationException is caught and ignored.
				document.remove(0, document.getLength());
				if(qs1RadioButton.isSelected() && curveChoices[0].getMessage()!=null) {
					document.insertString(0, curveChoices[0].getMessage() + "\n\n", GUIConstants.NORMAL_STYLE);
				} else if(qs2RadioButton.isSelected() && curveChoices[1].getMessage()!=null) {
					document.insertString(0, curveChoices[1].getMessage() + "\n\n", GUIConstants.NORMAL_STYLE);
				} else if(((PileType)pileTypeComboBox.getSelectedItem2()).getMessage()!=null) {
					document.insertString(0, ((PileType)pileTypeComboBox.getSelectedItem2()).getMessage() + "\n\n", GUIConstants.NORMAL_STYLE);
				}
			} catch(BadLocationException e1) {
				// ignore
			}
			// radio buttons
			try {
				// The label shows the curve name and its value at the pressure formatted as an
				// integer. It shows a dash where the curve gives NaN, and # in place of the value
				// if the formatter throws ParseException.
				if(!Double.isNaN(curveChoices[0].getQCurve().getOrdinate(abscissa))) {
					qs1RadioButton.setText("<html>q<sub>s</sub>(" + curveChoices[0].getQCurve().getName() + ")=" + GUIFactory.INTEGER_FORMATTER.valueToString(curveChoices[0].getQCurve().getOrdinate(abscissa)) + " kPa</html>");
				} else {
					qs1RadioButton.setText("<html>-</html>");
				}
			} catch(ParseException e1) {
				qs1RadioButton.setText("<html>q<sub>s</sub>(" + curveChoices[0].getQCurve().getName() + ")=# kPa</html>");
			}
			// The second label is refreshed only when a second choice exists. Otherwise
			// qs2RadioButton is hidden and its old text is not seen.
			if(curveChoices.length>1) {
				try {
					if(!Double.isNaN(curveChoices[1].getQCurve().getOrdinate(abscissa))) {
						qs2RadioButton.setText("<html>q<sub>s</sub>(" + curveChoices[1].getQCurve().getName() + ")=" + GUIFactory.INTEGER_FORMATTER.valueToString(curveChoices[1].getQCurve().getOrdinate(abscissa)) + " kPa</html>");
					} else {
						qs2RadioButton.setText("<html>-</html>");
					}
				} catch(ParseException e1) {
					qs2RadioButton.setText("<html>q<sub>s</sub>(" + curveChoices[1].getQCurve().getName() + ")=# kPa</html>");
				}
			}
		} else {
			// Pair with no applicable curve: all seven curves are drawn thin and grey, with no
			// guide series and no highlighted annotation.
			curvePanel.setChart(
					"",
					Resource.getLabel("pression_limite_kpa"),
					Resource.getLabel("frottement_lateral_symbole") + " (" + "kPa" + ")",
					res.toArray(new Result2D[res.size()]),
					STANDARD_CHART_INFO);
			Stroke[] strokes = new Stroke[res.size()];
			Arrays.fill(strokes, DISABLED_CURVE_STROKE);
			curvePanel.setSeriesStrokes(strokes);
			Paint[] paints = new Paint[res.size()];
			Arrays.fill(paints, DISABLED_CURVE_PAINT);
			curvePanel.setSeriesPaints(paints);

			// attach annotations to curves
			for(QCurve qCurve : allCurves) {
				XYTextAnnotation annotation = new XYTextAnnotation(qCurve.getName(), qCurve.getAnnotationPoint().getX(), qCurve.getAnnotationPoint().getY());
				annotation.setFont(annotation.getFont().deriveFont(16f));
				annotation.setPaint(DISABLED_CURVE_PAINT);
				curvePanel.getChart().getXYPlot().addAnnotation(annotation);
			}

			// send button
			sendButton.setEnabled(false);
			// error messages
			try {
				// The message is the NONE choice's own text, such as MESSAGES[3] for CRAIE_A with
				// FORE_TUBE_PERDU, or else the pile type's message, such as MESSAGES[4] for
				// SABLE_A with PUITS. Unlike the valid branch, no blank lines are appended.
				document.remove(0, document.getLength());
				if(curveChoices[0].getMessage()!=null) {
					document.insertString(0, curveChoices[0].getMessage(), GUIConstants.NORMAL_STYLE);
				} else if(((PileType)pileTypeComboBox.getSelectedItem2()).getMessage()!=null) {
					document.insertString(0, ((PileType)pileTypeComboBox.getSelectedItem2()).getMessage(), GUIConstants.NORMAL_STYLE);
				}
			} catch(BadLocationException e1) {
				// ignore
			}
			// radio buttons
			qs1RadioButton.setVisible(false);
			// Both buttons are hidden here. The valid branch makes qs1RadioButton visible and
			// selected again on the next pair that has a curve.
			qs2RadioButton.setVisible(false);
		}

		// Runs after setChart in both branches, so every new chart loses its min/max display and
		// its legend.
		curvePanel.setMinMaxVisible(false);
		curvePanel.removeKeyLegend();

		((JPanel)getContentPane()).revalidate();
	}

	/**
	 * Collects, in list order, the choices of every association whose soil type and pile type both
	 * match. The result is never empty: with no match it is a single NONE choice with a null
	 * message, so callers can read index 0 without checking. For example, SABLE_A with FORE_SIMPLE
	 * has no entry and yields only NONE.
	 */
	private static CurveChoice[] getCurveChoices(SoilType soilType, PileType pileType) {
		ArrayList<CurveChoice> curveChoices = new ArrayList<>();
		for(Association association : ASSOCIATIONS) {
			if(association.getSoilType()==soilType && association.getPileType()==pileType) {
				for(CurveChoice curveChoice : association.getCurveChoices()) {
					curveChoices.add(curveChoice);
				}
			}
		}
		if(curveChoices.isEmpty()) {
			return new CurveChoice[]{new CurveChoice(QCurve.NONE, null)};
		} else {
			return curveChoices.toArray(new CurveChoice[curveChoices.size()]);
		}
	}

	/**
	 * Returns the default curve of the first matching association, or NONE when nothing matches.
	 * It never returns null.
	 */
	private static QCurve getDefaultCurve(SoilType soilType, PileType pileType) {
		for(Association association : ASSOCIATIONS) {
			if(association.getSoilType()==soilType && association.getPileType()==pileType) {
				return association.getDefaultCurve();
			}
		}
		return QCurve.NONE;
	}

	/**
	 * Copies a list of Double into a primitive array by auto-unboxing each element. A null element
	 * would throw NullPointerException.
	 */
	private static double[] toArray(ArrayList<Double> list) {
		double[] array = new double[list.size()];
		for(int i=0; i<array.length; ++i) {
			array[i] = list.get(i);
		}
		return array;
	}

	// ENUMS -----------------------------------------------------------------------------------------------------------

	private enum SoilType {
		/**
		 * Each constant's toString returns a localised label from Resource rather than the
		 * constant's name. The abstract declaration at the end forces every constant to supply
		 * one.
		 */
		ARGILE_A {
			@Override
			public String toString() {
				return Resource.getLabel("argile_a");
			}
		},
		ARGILE_B {
			@Override
			public String toString() {
				return Resource.getLabel("argile_b");
			}
		},
		ARGILE_C {
			@Override
			public String toString() {
				return Resource.getLabel("argile_c");
			}
		},
		SABLE_A {
			@Override
			public String toString() {
				return Resource.getLabel("sable_a");
			}
		},
		SABLE_B {
			@Override
			public String toString() {
				return Resource.getLabel("sable_b");
			}
		},
		SABLE_C {
			@Override
			public String toString() {
				return Resource.getLabel("sable_c");
			}
		},
		CRAIE_A {
			@Override
			public String toString() {
				return Resource.getLabel("craie_a");
			}
		},
		CRAIE_B {
			@Override
			public String toString() {
				return Resource.getLabel("craie_b");
			}
		},
		CRAIE_C {
			@Override
			public String toString() {
				return Resource.getLabel("craie_c");
			}
		},
		MARNE_A {
			@Override
			public String toString() {
				return Resource.getLabel("marne_a");
			}
		},
		MARNE_B {
			@Override
			public String toString() {
				return Resource.getLabel("marne_b");
			}
		},
		ROCHE {
			@Override
			public String toString() {
				return Resource.getLabel("roche");
			}
		};

		@Override
		public abstract String toString();

	}

	/**
	 * toString gives the localised label, and getMessage gives a note that update shows when the
	 * selected choice has no message of its own. Only PUITS (MESSAGES[4]) and
	 * INJECTE_HAUTE_PRESSION (MESSAGES[5]) return text; every other constant returns null.
	 */
	private enum PileType {
		FORE_SIMPLE {
			@Override
			public String toString() {
				return Resource.getLabel("fore_simple");
			}

			@Override
			public String getMessage() {
				return null;
			}

		},
		FORE_BOUE {
			@Override
			public String toString() {
				return Resource.getLabel("fore_boue");
			}

			@Override
			public String getMessage() {
				return null;
			}

		},
		FORE_TUBE_RECUPERE {
			@Override
			public String toString() {
				return Resource.getLabel("fore_tube_recupere");
			}

			@Override
			public String getMessage() {
				return null;
			}

		},
		FORE_TUBE_PERDU {
			@Override
			public String toString() {
				return Resource.getLabel("fore_tube_perdu");
			}

			@Override
			public String getMessage() {
				return null;
			}

		},
		PUITS {
			@Override
			public String toString() {
				return Resource.getLabel("puits");
			}

			@Override
			public String getMessage() {
				return MESSAGES[4];
			}

		},
		METAL_BATTU_FERME {
			@Override
			public String toString() {
				return Resource.getLabel("metal_battu_ferme");
			}

			@Override
			public String getMessage() {
				return null;
			}

		},
		BATTU_PREFAB_BETON {
			@Override
			public String toString() {
				return Resource.getLabel("battu_prefab_beton");
			}

			@Override
			public String getMessage() {
				return null;
			}

		},
		BATTU_MOULE {
			@Override
			public String toString() {
				return Resource.getLabel("battu_moule");
			}

			@Override
			public String getMessage() {
				return null;
			}

		},
		BATTU_ENROBE {
			@Override
			public String toString() {
				return Resource.getLabel("battu_enrobe");
			}

			@Override
			public String getMessage() {
				return null;
			}

		},
		INJECTE_BASSE_PRESSION {
			@Override
			public String toString() {
				return Resource.getLabel("injecte_basse_pression");
			}

			@Override
			public String getMessage() {
				return null;
			}

		},
		INJECTE_HAUTE_PRESSION {
			@Override
			public String toString() {
				return Resource.getLabel("injecte_haute_pression");
			}

			@Override
			public String getMessage() {
				return MESSAGES[5];
			}

		};

		@Override
		public abstract String toString();

		public abstract String getMessage();

	}

	/**
	 * Candidate curves of qs in kPa against limit pressure in kPa, each a point list between
	 * getMinimum and getMaximum. For every curve except NONE, x is ascending, the first point sits
	 * at getMinimum and the last at getMaximum, which getOrdinate depends on. NONE is the empty
	 * curve that marks pairs with no result.
	 */
	private enum QCurve {

		/**
		 * NaN bounds and no points. In getOrdinate every comparison with NaN is false, so the
		 * range test passes, the empty-points check is reached and NaN is returned. NONE is
		 * filtered out of the plotted curves, so its origin annotation point is never drawn.
		 */
		NONE {
			@Override
			protected double getMinimum() {
				return Double.NaN;
			}

			@Override
			protected double getMaximum() {
				return Double.NaN;
			}

			@Override
			protected Point2D[] getPoints() {
				return new Point2D[]{};
			}

			@Override
			protected Point2D getAnnotationPoint() {
				return new Point2D.Double();
			}
		},

		Q1 {
			@Override
			protected double getMinimum() {
				return 200;
			}

			@Override
			protected double getMaximum() {
				return 5000;
			}

			@Override
			protected Point2D[] getPoints() {
				// n is the curve number. With p = x/1000, y = 1000 × max(0, min(f, (p − 0.2)/9)),
				// where f = 0.04 × n × (p/(1+n/2)) × (2 − p/(1+n/2)) while p < 1+n/2, and f = 0.04
				// × n from there on. For n = 1 at x = 547.5: p/1.5 = 0.365 and f ≈ 0.04 × 0.365 ×
				// 1.635 ≈ 0.02387, while the linear term is ≈ 0.03861, so y ≈ 23.87 kPa.
				int n=1;
				ArrayList<Point2D> points = new ArrayList<>();
				points.add(new Point2D.Double(200, 0));
				// Sampled every CURVE_STEP from the start value up to but excluding 1500, giving
				// 347.5, 547.5 and so on up to 1347.5, six points in all. The fixed points below
				// then close the curve.
				for(double x=347.5; x<1500; x+=CURVE_STEP) {
					points.add(new Point2D.Double(x, 1000*Math.max(Math.min(x/1000<1+(double)n/2 ? 0.04*n*x/1000/(1+(double)n/2)*(2-(x/1000)/(1+(double)n/2)) : (0.04*n), (x/1000-0.2)/9), 0)));
				}
				// At x = 1500, p equals 1 + n/2 = 1.5, so f takes its flat branch 0.04, which is
				// less than (1.5 − 0.2)/9. The value is therefore 40 kPa, held flat up to 5000.
				points.add(new Point2D.Double(1500, 40));
				points.add(new Point2D.Double(5000, 40));
				return points.toArray(new Point2D[points.size()]);
			}

			@Override
			protected Point2D getAnnotationPoint() {
				return new Point2D.Double(4500, 30);
			}
		},

		/**
		 * Same formula with n = 2, sampled from 532.2 below 2000. The plateau is 0.04 × 2 × 1000 =
		 * 80 kPa from p = 2, that is 2000 kPa.
		 */
		Q2 {
			@Override
			protected double getMinimum() {
				return 200;
			}

			@Override
			protected double getMaximum() {
				return 5000;
			}

			@Override
			protected Point2D[] getPoints() {
				int n=2;
				ArrayList<Point2D> points = new ArrayList<>();
				points.add(new Point2D.Double(200, 0));
				// Points at 532.2, 732.2 and so on up to 1932.2, then the fixed 2000 and 5000
				// points.
				for(double x=532.2; x<2000; x+=CURVE_STEP) {
					points.add(new Point2D.Double(x, 1000*Math.max(Math.min(x/1000<1+(double)n/2 ? 0.04*n*x/1000/(1+(double)n/2)*(2-(x/1000)/(1+(double)n/2)) : (0.04*n), (x/1000-0.2)/9), 0)));
				}
				points.add(new Point2D.Double(2000, 80));
				points.add(new Point2D.Double(5000, 80));
				return points.toArray(new Point2D[points.size()]);
			}

			@Override
			protected Point2D getAnnotationPoint() {
				return new Point2D.Double(4500, 70);
			}
		},

		/**
		 * Same formula with n = 3. The plateau is 120 kPa from 2500 kPa, and samples run from 752
		 * below 2500.
		 */
		Q3 {
			@Override
			protected double getMinimum() {
				return 200;
			}

			@Override
			protected double getMaximum() {
				return 5000;
			}

			@Override
			protected Point2D[] getPoints() {
				int n=3;
				ArrayList<Point2D> points = new ArrayList<>();
				points.add(new Point2D.Double(200, 0));
				for(double x=752; x<2500; x+=CURVE_STEP) {
					points.add(new Point2D.Double(x, 1000*Math.max(Math.min(x/1000<1+(double)n/2 ? 0.04*n*x/1000/(1+(double)n/2)*(2-(x/1000)/(1+(double)n/2)) : (0.04*n), (x/1000-0.2)/9), 0)));
				}
				points.add(new Point2D.Double(2500, 120));
				points.add(new Point2D.Double(5000, 120));
				return points.toArray(new Point2D[points.size()]);
			}

			@Override
			protected Point2D getAnnotationPoint() {
				return new Point2D.Double(4500, 110);
			}
		},

		/**
		 * Same formula with n = 4. The plateau is 160 kPa from 3000 kPa, and samples run 1000,
		 * 1200 and so on up to 2800.
		 */
		Q4 {
			@Override
			protected double getMinimum() {
				return 200;
			}

			@Override
			protected double getMaximum() {
				return 5000;
			}

			@Override
			protected Point2D[] getPoints() {
				int n=4;
				ArrayList<Point2D> points = new ArrayList<>();
				points.add(new Point2D.Double(200, 0));
				for(double x=1000; x<3000; x+=CURVE_STEP) {
					points.add(new Point2D.Double(x, 1000*Math.max(Math.min(x/1000<1+(double)n/2 ? 0.04*n*x/1000/(1+(double)n/2)*(2-(x/1000)/(1+(double)n/2)) : (0.04*n), (x/1000-0.2)/9), 0)));
				}
				points.add(new Point2D.Double(3000, 160));
				points.add(new Point2D.Double(5000, 160));
				return points.toArray(new Point2D[points.size()]);
			}

			@Override
			protected Point2D getAnnotationPoint() {
				return new Point2D.Double(4500, 150);
			}
		},

		/**
		 * Three fixed points joined linearly. At 3000 kPa the neighbours are (1569.565...,
		 * 152.174...) and (5000, 259.375), giving a slope of 0.03125, an intercept of 103.125 and
		 * a value of 196.875 kPa.
		 */
		Q5 {
			@Override
			protected double getMinimum() {
				return 200;
			}

			@Override
			protected double getMaximum() {
				return 5000;
			}

			@Override
			protected Point2D[] getPoints() {
				ArrayList<Point2D> points = new ArrayList<>();
				points.add(new Point2D.Double(200, 0));
				points.add(new Point2D.Double(1569.5652173913045, 152.17391304347828));
				points.add(new Point2D.Double(5000, 259.375));
				return points.toArray(new Point2D[points.size()]);
			}

			@Override
			protected Point2D getAnnotationPoint() {
				return new Point2D.Double(4500, 232);
			}
		},

		/**
		 * Starts at 1000 kPa, so lower pressures give NaN. At 1200 kPa the slope is (180 −
		 * 140)/400 = 0.1 and the intercept 40, so the value is 160 kPa.
		 */
		Q6 {
			@Override
			protected double getMinimum() {
				return 1000;
			}

			@Override
			protected double getMaximum() {
				return 5000;
			}

			@Override
			protected Point2D[] getPoints() {
				ArrayList<Point2D> points = new ArrayList<>();
				points.add(new Point2D.Double(1000, 140));
				points.add(new Point2D.Double(1400, 180));
				points.add(new Point2D.Double(5000, 300));
				return points.toArray(new Point2D[points.size()]);
			}

			@Override
			protected Point2D getAnnotationPoint() {
				return new Point2D.Double(4500, 272);
			}
		},

		/**
		 * Defined only from 2000 to 2600 kPa. In the shown associations it is used solely for
		 * ROCHE with INJECTE_HAUTE_PRESSION.
		 */
		Q7 {
			@Override
			protected double getMinimum() {
				return 2000;
			}

			@Override
			protected double getMaximum() {
				return 2600;
			}

			@Override
			protected Point2D[] getPoints() {
				ArrayList<Point2D> points = new ArrayList<>();
				points.add(new Point2D.Double(2000, 240));
				points.add(new Point2D.Double(2600, 300));
				return points.toArray(new Point2D[points.size()]);
			}

			@Override
			protected Point2D getAnnotationPoint() {
				return new Point2D.Double(2500, 272);
			}
		};

		/**
		 * Sampling interval in kPa for the formula curves Q1 to Q4.
		 */
		private static final double CURVE_STEP = 200.0;

		// NAME ----------------------------------------------------------------

		private String getName() {
			return name();
		}

		/**
		 * Parses the second character of the name as a digit, giving 1 for Q1 and 7 for Q7. For
		 * NONE that character is a letter, so parseInt throws and 0 is returned.
		 */
		private int getNumber() {
			try {
				return Integer.parseInt(name().substring(1, 2));
			} catch(Exception e) {
				return 0;
			}
		}

		// METHODS -------------------------------------------------------------

		protected abstract double getMinimum();

		/**
		 * A pressure beyond these bounds, unless approximately equal to one of them, makes
		 * getOrdinate return NaN.
		 */
		protected abstract double getMaximum();

		/**
		 * Each call builds a new array. Points must be listed by ascending x, the first at
		 * getMinimum and the last at getMaximum.
		 */
		protected abstract Point2D[] getPoints();

		/**
		 * Position of the curve's name label on the chart, in data coordinates (pressure, qs).
		 */
		protected abstract Point2D getAnnotationPoint();

		/**
		 * Only NONE is invalid. update uses this both to pick the plotted curves and to decide
		 * whether a pair has any result.
		 */
		private boolean isValid() {
			return this!=NONE;
		}

		// linear interpolation between the nearest points around the abscissa
		private double getOrdinate(double abscissa) {
			// Outside [getMinimum, getMaximum] the curve has no value. Values within
			// Tools.areApproximatelyEqual tolerance of either bound still count as inside.
			if((abscissa>getMaximum() && !Tools.areApproximatelyEqual(abscissa, getMaximum())) ||
					(abscissa<getMinimum() && !Tools.areApproximatelyEqual(abscissa, getMinimum()))) {
				return Double.NaN;
			} else {
				Point2D[] points = getPoints();
				// An empty point list, as for NONE, has nothing to interpolate.
				if(points.length==0) {
					return Double.NaN;
				}
				// An abscissa approximately equal to a point's x returns that point's y directly.
				// This covers both endpoints, so interpolation only happens strictly between
				// points.
				for(Point2D point : points) {
					if(Tools.areApproximatelyEqual(point.getX(), abscissa)) {
						return point.getY();
					}
				}
				// Nearest lower neighbour. It starts at points[0], the lowest x, and moves to any
				// later point whose x is below the abscissa and above the current pick. Since the
				// abscissa is inside the range and not on a point, points[0] lies below it.
				Point2D nearestLowerPoint = points[0];
				for(int i=1; i<points.length; ++i) {
					if(points[i].getX()<abscissa && !Tools.areApproximatelyEqual(points[i].getX(), abscissa) && points[i].getX()>nearestLowerPoint.getX() && !Tools.areApproximatelyEqual(points[i].getX(), nearestLowerPoint.getX())) {
						nearestLowerPoint = points[i];
					}
				}
				// Nearest upper neighbour, found the same way from the last point backwards.
				Point2D nearestGreaterPoint = points[points.length-1];
				for(int i=points.length-2; i>=0; --i) {
					if(points[i].getX()>abscissa && !Tools.areApproximatelyEqual(points[i].getX(), abscissa) && points[i].getX()<nearestGreaterPoint.getX() && !Tools.areApproximatelyEqual(points[i].getX(), nearestGreaterPoint.getX())) {
						nearestGreaterPoint = points[i];
					}
				}
				// If both neighbours share an x, the slope is infinite or NaN, and the lower
				// neighbour's y is returned instead of interpolating.
				double slope = (nearestGreaterPoint.getY()-nearestLowerPoint.getY())/(nearestGreaterPoint.getX()-nearestLowerPoint.getX());
				if(Double.isInfinite(slope) || Double.isNaN(slope)) {
					return nearestLowerPoint.getY();
				}
				// The line through the two neighbours is evaluated at the abscissa. For example,
				// Q6 at 1200 gives 0.1 × 1200 + 40 = 160.
				double intercept = nearestGreaterPoint.getY()-slope*nearestGreaterPoint.getX();
				return slope*abscissa+intercept;
			}
		}

	}

}
