package com.rentatix.gui.resultpanel;

import com.rentatix.file.EXPDecoder;
import com.rentatix.file.GP01Decoder;
import com.rentatix.file.GP03Decoder;
import com.rentatix.file.GP04Decoder;
import com.rentatix.file.SKFDecoder;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.wizard.TableExportWizard;
import com.rentatix.metier.module.Groupie;
import com.garralix.GUIFactory;
import com.garralix.LoggedDialog;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.NumberFormatter;

public class GroupiePlusResultPanel extends ResultPanel {

	private final GP01Decoder gp01Decoder;
	private final SKFDecoder skfDecoder;

	/**
	 * Export table for one pile, covering lateral results. Columns 0..4 come from the GP03 results
	 * and 5..8 from the GP04 results at the same row, so both arrays must be the same length and
	 * aligned by depth. The row count follows the GP03 array only.
	 */
	private class ExcelTableModel1 extends ReadOnlyDirectTableModel {
		private final GP03Decoder.CotationResult[] cotationResults03;
		private final GP04Decoder.CotationResult[] cotationResults04;
		private final String[] headers;
		private final String[] tooltips;

		private ExcelTableModel1(int pileIndex, GP03Decoder.CotationResult[] cotationResults03, GP04Decoder.CotationResult[] cotationResults04) {
			this.cotationResults03 = cotationResults03;
			this.cotationResults04 = cotationResults04;
			// The first header includes the 1-based pile number, for example pile index 0 gives
			// "... 1 - z". getFormatterFor matches on these exact strings, so the headers must
			// stay unique.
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

		@Override
		public NumberFormatter getFormatterFor(String columnName) {
			// Lookup is by column name, not by index. A header change that makes two names equal
			// would give both columns the first matching formatter.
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
	 * Export table for one pile, covering axial results, with the same alignment rule as
	 * ExcelTableModel1: GP03 supplies z, uz and ys, while GP04 supplies the friction and axial
	 * force at the same row.
	 */
	private class ExcelTableModel2 extends ReadOnlyDirectTableModel {
		private final GP03Decoder.CotationResult[] cotationResults03;
		private final GP04Decoder.CotationResult[] cotationResults04;
		private final String[] headers;
		private final String[] tooltips;

		private ExcelTableModel2(int pileIndex, GP03Decoder.CotationResult[] cotationResults03, GP04Decoder.CotationResult[] cotationResults04) {
			this.cotationResults03 = cotationResults03;
			this.cotationResults04 = cotationResults04;
			// The case of the Fmob/Qs headers depends on advanced mode, which is read once when
			// the model is built. getFormatterFor compares against this stored array, so lookups
			// stay consistent even if the mode changes later.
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
	 * Export table of combined efforts and ratios for one pile, built from a single EXP result
	 * array, so it has no cross-array alignment to keep.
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
	 * Modal dialog showing the global stiffness matrix and vector for one load case, with export
	 * of the current case or of every case.
	 */
	private static class GlobalStiffnessDialog extends LoggedDialog {
		private final GP01Decoder gp01Decoder;
		private final SKFDecoder skfDecoder;
		private final GUIFactory.PJComboBox<Groupie.ExternalLoad> externalLoadComboBox;
		private final JComponent paintComponent;

		private static final Color MATRIX_COLOR_1 = new Color(203, 231, 255); // bleu
		private static final Color MATRIX_COLOR_2 = new Color(255, 208, 208); // rouge
		private static final Color MATRIX_COLOR_3 = new Color(213, 196, 255); // violet
		private static final Color VECTOR_COLOR_1 = new Color(255, 255, 169); // jaune
		private static final Color VECTOR_COLOR_2 = new Color(208, 255, 181); // vert

		private static final DecimalFormatSymbols DEFAULT_SYMBOLS = new DecimalFormatSymbols(Locale.FRENCH);
		/**
		 * The explicit sign and the French locale give values such as +1,234E05 or -6,700E-02. The
		 * sign keeps positive and negative entries aligned, and the comma is used whatever the
		 * default locale is.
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
			// Selecting index 0 fails if there are no load results, so the dialog assumes at least
			// one load case. The listener is added afterwards, so this first selection does not
			// trigger a repaint before paintComponent is assigned.
			externalLoadComboBox.setSelectedIndex(0);
			externalLoadComboBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// A change of selection fires a DESELECTED event and then a SELECTED event,
					// and only the second one needs a repaint.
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
					// The paint reads the selected index on every repaint, so changing the combo
					// box is enough to show another load case without building any new state.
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
					// The same index selects the sheet label, the external load description and
					// the SKF load result, so all three must stay in the same order.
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
					// One sheet per load result, named from 1 upward; a sheet's position i is also
					// the index passed to getExternalLoad and to both table models.
					final String[] sheetNames = new String[gp01Decoder.getLoadResultCount()];
					for (int i=0; i<sheetNames.length; i++) sheetNames[i] = Resource.getLabel("cas_charge_numero2") + (i + 1);
					final String[] additionalNames = new String[sheetNames.length];
					for (int i=0; i<additionalNames.length; i++) additionalNames[i] = ExternalLoadRenderer.getText(Groupie.MODULE.getExternalLoad(i));
					final DirectTableModel[][] models = new DirectTableModel[sheetNames.length][];
					// Each sheet gets a pair of tables: the 6x6 stiffness matrix first and the
					// 6-value vector second.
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
					dispose();
				}
			});
			buttonPanel.add(closeButton);
			
			// Paramètres de la fenêtre
			this.setSize(750, 450);
			this.setLocationRelativeTo(MainFrame.getMainFrame());
			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			this.setResizable(false);

			// The dialog is modal, so this call blocks until the dialog is closed and the
			// constructor returns only afterwards.
			this.setVisible(true);
		}

		/**
		 * 6x6 global stiffness matrix of one load case, with the degree-of-freedom name repeated
		 * in column 0 as a row label.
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
				return SPECIAL_FORMATTER;
			}

			@Override
			public String getStringForRow(int rowIndex) {
				return "";
			}

			@Override
			public int getRowCount() {
				// The row count is fixed at 6, one per degree of freedom, whatever the decoder
				// holds.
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
				// Columns 1..6 of the export map to matrix columns 0..5, because column 0 holds
				// the row label; this assumes the matrix is at least 6x6 in the same uX, rY, uY,
				// rX, uZ, rZ order as HEADERS.
				return decoder.getLoadResult(index).getMatrix()[rowIndex][columnIndex-1];
			}
		}

		/**
		 * The 6-value vector of one load case, shown as a label column and a value column.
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
				// Only column 1 reaches here, so every row reads the same vector entry at
				// rowIndex; the vector must hold at least 6 values, one per row label.
				return decoder.getLoadResult(index).getVector()[rowIndex];
			}
		}

	}
	
}
