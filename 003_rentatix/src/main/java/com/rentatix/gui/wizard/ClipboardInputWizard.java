/*
 * Shows a dialog that reads tab- and newline-separated numbers from the system clipboard, previews
 * them in a grid, and copies a chosen block of them into the table of an AdvancedTableEditor.
 * Under each clipboard column, a combo box maps that column either to an eligible destination
 * column or to no import. Two more combo boxes set the inclusive range of source rows, and three
 * labels recompute the row, column and rows-to-create counts whenever the dialog repaints. On
 * import, destination events are neutralized, default rows are appended if the range is longer
 * than the destination, and values are written starting at destination row 0. Listeners are then
 * notified and the views refreshed. The constructor builds the dialog and makes it visible itself.
 */
package com.rentatix.gui.wizard;

import com.rentatix.file.Decoder;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.AdvancedTableEditor;
import com.rentatix.gui.datapanel.ColumnedFormattedRenderer;
import com.rentatix.gui.datapanel.XTable;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.LoggedDialog;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.PassiveDirectTableModel;
import com.garralix.model.ReadOnlyDirectTableModel;
import com.garralix.model.ReadOnlyLabelModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.NumberFormatter;

/**
 * "unchecked" covers the generic PJComboBox array creation and the raw AdditionalColumn uses
 * below.
 */
@SuppressWarnings({"ThrowableResultOfMethodCallIgnored", "unchecked"})

public class ClipboardInputWizard extends LoggedDialog {

	// Supplies the destination table; its row count is read live each time the rows to create are
	// computed.
	private final AdvancedTableEditor advancedTableEditor;

	private final JButton importButton;
	private final JButton cancelButton;

	private final XTable table;
	private final JPanel tablePanel;
	// One entry per clipboard column, or an empty array when the clipboard could not be parsed; in
	// every combo box, item 0 is NO_IMPORT_FOR_THIS_COLUMN.
	private final GUIFactory.PJComboBox<DestinationColumn>[] comboBoxes; // La première case indique si une importation est liée
	// The selected index of this box and the next is a clipboard row index; together they give an
	// inclusive range, so the row count is 1+last-first.
	private final GUIFactory.PJComboBox<String> firstLineComboBox;
	private final GUIFactory.PJComboBox<String> lastLineComboBox;
	private final GUIFactory.PJLabel rowsCountToCreateLabel;

	// True when the destination model is a PassiveDirectTableModel; the range listeners then
	// shrink the range so that no rows need creating, and the rows-to-create label shows 0 in
	// gray.
	private final boolean noAddMode;

	private final AdditionalColumn<?>[] additionalColumns;

	// Index -1 marks this entry; it is always item 0 of every destination combo box.
	private static final DestinationColumn NO_IMPORT_FOR_THIS_COLUMN=new DestinationColumn(Resource.getLabel("pas_import"),-1);

	// Shared by all clipboard columns: it shows up to fourteen decimals without trailing zeros, so
	// 2.5 shows as "2.5" and 3.0 as "3".
	private static final GUIFactory.SmartNumberFormatter DECIMAL_FORMATTER_0_ETC=new GUIFactory.SmartNumberFormatter(new DecimalFormat("0.##############"));

	public ClipboardInputWizard(AdvancedTableEditor advancedTableEditor,AdditionalColumn<?>... additionalColumns) {

		super(advancedTableEditor,Resource.getLabel("assistant_importation_presse_papiers"),true);

		this.advancedTableEditor=advancedTableEditor;

		this.additionalColumns=additionalColumns;

		noAddMode=advancedTableEditor.getTable().getModel() instanceof PassiveDirectTableModel;

		///////////////////////////////////////
		/////// Table (centrale) et ses combobox
		///////////////////////////////////////

		tablePanel=new JPanel(new BorderLayout());

		XTable tempTable=null;

		try {

			// Throws when the clipboard holds no text, or when the text has no non-blank line;
			// either way the catch leaves the table null and shows the no-data title.
			ClipboardTableModel tableModel=new ClipboardTableModel((String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

			tempTable=new XTable(tableModel);
			// The clipboard model reports Double for every column, so this renderer draws every
			// cell.
			tempTable.setDefaultRenderer(Double.class,new AutomaticGrayColumnedFormattedRenderer(tempTable));

			JScrollPane tableScrollPane=new JScrollPane(tempTable);
			tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

			tablePanel.add(tableScrollPane,BorderLayout.CENTER);
			tablePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("contenu_presse_papiers")));

		}
		catch(Exception e) {
			tablePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("pas_donnees_a_importer")));
		}

		// table stays null on failure, and every later branch tests it.
		table=tempTable;

		if (table!=null) {

			// A clipboard of 3 lines with at most 4 cells per line gives 4 combo boxes.
			comboBoxes=new GUIFactory.PJComboBox[table.getDirectTableModel().getColumnCount()];

			JPanel comboBoxesPanel=new JPanel(new GridLayout(1,comboBoxes.length));

			for(int i=0;i<comboBoxes.length;i++) {

				// Each box gets its own array built the same way, so item indices mean the same
				// destination in every box.
				comboBoxes[i]=GUIFactory.createComboBox(constructDestinationColumns(advancedTableEditor,additionalColumns));

				// The first column takes the first real destination if one exists; otherwise
				// NO_IMPORT is the only item.
				if (i==0) {
					if (comboBoxes[i].getItemCount()==1) {
						comboBoxes[i].setSelectedIndex(0); // Obligé
					}
					else {
						comboBoxes[i].setSelectedIndex(1); // Normal.
					}
				}
				else {

					// Maps columns onto destinations in order until they run out: with items
					// [none, A, B], column 0 picks A, column 1 picks B, and columns 2 and later
					// pick none, since B is the last item and none is 0.
					int selectedIndexOfPreviousComboBox=comboBoxes[i-1].getSelectedIndex();

					if (selectedIndexOfPreviousComboBox==comboBoxes[i].getItemCount()-1) {
						comboBoxes[i].setSelectedIndex(0); // Obligé.
					}
					else if (selectedIndexOfPreviousComboBox==0) {
						comboBoxes[i].setSelectedIndex(0); // Normal.
					}
					else {
						comboBoxes[i].setSelectedIndex(selectedIndexOfPreviousComboBox+1); // Normal.
					}
				}

				// Added only after the initial selection, so the setup above fires no event while
				// importButton is still unassigned.
				comboBoxes[i].addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {

						// Repainting reruns the renderer and the labels, which read the current
						// selections.
						ClipboardInputWizard.this.repaint();

						// Mise à jour du fait que l'on peut presser ou non sur le bouton d'import.
						boolean enabled=false;
						for(JComboBox comboBox:ClipboardInputWizard.this.comboBoxes) {
							if (comboBox.getSelectedIndex()>0) {
								enabled=true;

								break;
							}
						}

						importButton.setEnabled(enabled);
					}
				});

				comboBoxesPanel.add(comboBoxes[i]);
			}

			tablePanel.add(comboBoxesPanel,BorderLayout.SOUTH);
		}
		else comboBoxes=new GUIFactory.PJComboBox[0];

		///////////////////////////////
		/////// Le panneau principal
		///////////////////////////////

		JPanel mainPanel=new JPanel(new BorderLayout());
		mainPanel.add(tablePanel,BorderLayout.CENTER);

		{

			/////////////////////////////
			/////// Le panneau du bas
			/////////////////////////////

			JPanel bottomPanel=new JPanel(new BorderLayout());

			/////////////////////////////////////////////////////////
			/////// Panneau des options (ligne première et dernière)
			/////////////////////////////////////////////////////////

			JPanel optionsPanel=new JPanel(new GridLayout(3,1));
			optionsPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("options")));

			// The width matches the dialog width set at the end of the constructor.
			optionsPanel.setPreferredSize(new Dimension(1000,110));

			///////////////////////////////////
			/////// Boutons "importer"/"annuler"
			///////////////////////////////////

			JPanel buttonsPanel=new JPanel();

			bottomPanel.add(buttonsPanel,BorderLayout.SOUTH);
			bottomPanel.add(optionsPanel,BorderLayout.CENTER);

			importButton=new JButton(Resource.getLabel("importer"));

			// Same rule as in the item listener: import is possible only if at least one column
			// has a real destination.
			boolean enabled=false;
			if (table!=null) {
				for(JComboBox comboBox:comboBoxes) {
					if (comboBox.getSelectedIndex()>0) {
						enabled=true;

						break;
					}
				}
			}

			importButton.setEnabled(enabled);

			importButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					// Calcul du nombre de lignes à ajouter, si nécessaire.

					int rowsCountToCreate=getRowsCountToCreate();

					// This cast holds because table was built from a ClipboardTableModel; the
					// button is disabled when table is null.
					ClipboardTableModel sourceTableModel=(ClipboardTableModel)table.getDirectTableModel();
					DirectTableModel destinationTableModel=advancedTableEditor.getTable().getDirectTableModel();

					try {

						// Lists only the listeners that neutralization will silence; classes
						// annotated NotNeutralizable are left out.
						Common.getLogger().info("Pour info, un import va être effectué et les listeners suivants vont être neutralisés :");
						Common.getLogger().info("{");

						for(TableModelListener tableModelListener:destinationTableModel.getTableModelListeners()) {
							if (!tableModelListener.getClass().isAnnotationPresent(DirectTableModel.NotNeutralizable.class)) {
								Common.getLogger().info("    "+tableModelListener.getClass());
							}
						}

						Common.getLogger().info("}");

						// Events stay off while rows are added and cells set one by one; the
						// finally block turns them back on and sends a single full-table
						// notification.
						destinationTableModel.setEventNeutralized(true);

						// Ajout de lignes, si nécessaire.

						for(int i=0;i<rowsCountToCreate;i++) {
							// Rows are appended before any value is written, so every destination
							// row from 0 to last-first exists.
							destinationTableModel.addDefaultRow();
						}

						// Importation des données...

						for(int i=0;i<sourceTableModel.getColumnCount();i++) {

							// Columns mapped to NO_IMPORT are skipped.
							if (comboBoxes[i].getSelectedIndex()>0) {

								// Source row j goes to destination row j-first, so a range from 4
								// to 6 fills destination rows 0, 1 and 2.
								for(int j=firstLineComboBox.getSelectedIndex();j<=lastLineComboBox.getSelectedIndex();j++) {

									AdditionalColumn additionalColumn=comboBoxes[i].getSelectedItem2().getAdditionalColumn();

									if (additionalColumn==null) {

										try {
											// The source value is always a Double; if the
											// destination rejects it by throwing, as an Integer
											// column may, the catch retries with its truncated
											// int, so 3.7 becomes 3.
											destinationTableModel.setValueAt(sourceTableModel.getValueAt(j,i),j-firstLineComboBox.getSelectedIndex(),comboBoxes[i].getSelectedItem2().getIndex());
										}
										catch(Exception ex) {
											destinationTableModel.setValueAt(((Double)sourceTableModel.getValueAt(j,i)).intValue(),j-firstLineComboBox.getSelectedIndex(),comboBoxes[i].getSelectedItem2().getIndex());
										}
									}
									else {

										try {
											// The additional column receives the double as text,
											// such as "3.0", plus the destination index; any
											// exception leaves that cell unchanged.
											destinationTableModel.setValueAt(additionalColumn.getValueForInputString(String.valueOf(sourceTableModel.getValueAt(j,i)),comboBoxes[i].getSelectedItem2().getIndex()),j-firstLineComboBox.getSelectedIndex(),comboBoxes[i].getSelectedItem2().getIndex());
										}
										catch(Exception e1) {
											// Ne rien faire
										}
									}
								}
							}
						}
					}
					finally {

						// Runs even if a write throws, so the destination is never left with
						// events neutralized.
						destinationTableModel.setEventNeutralized(false);

						for(TableModelListener tableModelListener:destinationTableModel.getTableModelListeners()) {
							// Each listener is called directly with one event covering rows 0 to
							// getRowCount().
							tableModelListener.tableChanged(new TableModelEvent(destinationTableModel,0,destinationTableModel.getRowCount()));
						}

						advancedTableEditor.updateList();
						MainFrame.getMainFrame().updateGraphics();
					}

					// Reached only when the import finishes without a propagating exception.
					dispose();
				}
			});

			cancelButton=new JButton(Resource.getLabel("annuler"));

			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});

			buttonsPanel.add(importButton);
			buttonsPanel.add(Box.createHorizontalStrut(20));
			buttonsPanel.add(cancelButton);

			/////////////////
			/////// Options
			/////////////////

			JPanel tempPanel;

			tempPanel=new JPanel();
			tempPanel.add(new JLabel(Resource.getLabel("cases_noires_seront_importees")));
			optionsPanel.add(tempPanel);

			// Listes déroulantes pour choisir la première et la dernière ligne.

			if (table!=null) {

				// Items are labelled from 1, but the selected index is the 0-based clipboard row.
				firstLineComboBox=GUIFactory.createComboBox(createInSelectionRows(table.getRowCount()));
				firstLineComboBox.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						// Keeps first <= last by moving last up when first passes it.
						if (firstLineComboBox.getSelectedIndex()>lastLineComboBox.getSelectedIndex()) lastLineComboBox.setSelectedIndex(firstLineComboBox.getSelectedIndex());
						// In no-add mode, last is pulled back by the rows that would have to be
						// created, so the range never exceeds the destination's row count; the
						// silent setter avoids re-entering the other listener.
						if (noAddMode) lastLineComboBox.setSelectedIndexWithoutNotifyingItemListeners(lastLineComboBox.getSelectedIndex()-getRowsCountToCreate());
						ClipboardInputWizard.this.repaint();
					}
				});

				lastLineComboBox=GUIFactory.createComboBox(createInSelectionRows(table.getRowCount()));
				// Starts with as many rows as both tables share: 10 clipboard rows and 6
				// destination rows select index 5.
				lastLineComboBox.setSelectedIndex(Math.min(table.getRowCount(),advancedTableEditor.getTable().getRowCount())-1);
				lastLineComboBox.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						// Mirror of the first listener: last below first drags first down.
						if (lastLineComboBox.getSelectedIndex()<firstLineComboBox.getSelectedIndex()) firstLineComboBox.setSelectedIndex(lastLineComboBox.getSelectedIndex());
						// In no-add mode, first is pushed forward instead: with 6 destination
						// rows, first 0 and last set to 9, the range needs 4 new rows, so first
						// becomes 4 and the range holds 6 rows.
						if (noAddMode) firstLineComboBox.setSelectedIndexWithoutNotifyingItemListeners(firstLineComboBox.getSelectedIndex()+getRowsCountToCreate());
						ClipboardInputWizard.this.repaint();
					}
				});
			}
			else {

				// Placeholders for the no-data case; both indices are 0.
				firstLineComboBox=GUIFactory.createComboBox(new String[]{" "});
				firstLineComboBox.setEnabled(false);

				lastLineComboBox=GUIFactory.createComboBox(new String[]{" "});
				lastLineComboBox.setEnabled(false);
			}

			tempPanel=new JPanel();
			tempPanel.add(new JLabel(Resource.getLabel("premiere_ligne_a_importer")));
			tempPanel.add(firstLineComboBox);
			tempPanel.add(Box.createHorizontalStrut(50));
			tempPanel.add(new JLabel(Resource.getLabel("derniere_ligne_a_importer")));
			tempPanel.add(lastLineComboBox);

			optionsPanel.add(tempPanel);

			// Label indiquant le nombre de lignes à importer.

			tempPanel=new JPanel();

			GUIFactory.PJLabel label=new GUIFactory.PJLabel(new ReadOnlyLabelModel() {
				public String getText() {
					if (table==null) return Resource.getLabel("nombre_lignes_a_importer")+" : 0";
					// Recomputed on each repaint from the two range boxes.
					return Resource.getLabel("nombre_lignes_a_importer")+" : "+(1+lastLineComboBox.getSelectedIndex()-firstLineComboBox.getSelectedIndex());
				};
			});

			label.setPreferredSize(new Dimension(250,20));
			tempPanel.add(label);

			// Label indiquant le nombre de colonnes totales traitées (= où le combo-box "comboBoxes[i]" désigne une colonne de destination).

			label=new GUIFactory.PJLabel(new ReadOnlyLabelModel() {
				public String getText() {

					int columnsCount=0;

					// Checked because the label can be painted while the field is still
					// unassigned.
					if (comboBoxes!=null) {
						for(int i=0;i<comboBoxes.length;i++) {
							if (comboBoxes[i]!=null && comboBoxes[i].getSelectedIndex()>0) {
								columnsCount++;
							}
						}
					}

					return Resource.getLabel("nombre_colonnes_a_importer")+" : "+columnsCount;
				};
			});

			label.setPreferredSize(new Dimension(250,20));
			tempPanel.add(label);

			// Label indiquant le nombre de lignes à créer dans la table de destination.

			rowsCountToCreateLabel=new GUIFactory.PJLabel(new ReadOnlyLabelModel() {
				public String getText() {

					int count=getRowsCountToCreate();

					// The field is unassigned until the PJLabel constructor returns, so any
					// getText call before then returns the text without setting a colour.
					if (rowsCountToCreateLabel!=null) {

						// Red means rows will be appended to the destination; black means the
						// range fits.
						if (noAddMode) {
							rowsCountToCreateLabel.setForeground(Color.LIGHT_GRAY);
							count=0;
						}
						else if (count==0) {
							rowsCountToCreateLabel.setForeground(Color.BLACK);
						}
						else {
							rowsCountToCreateLabel.setForeground(Color.RED);
						}
					}

					return Resource.getLabel("nombre_lignes_a_creer")+" : "+count;
				};
			});

			rowsCountToCreateLabel.setPreferredSize(new Dimension(250,20));
			tempPanel.add(rowsCountToCreateLabel);

			optionsPanel.add(tempPanel);

			mainPanel.add(bottomPanel,BorderLayout.SOUTH);
		}

		// The dialog is sized, centred on the editor and shown only after every field is assigned,
		// which the listeners and renderer rely on.
		setContentPane(mainPanel);

		setSize(1000,600);
		setLocationRelativeTo(advancedTableEditor);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setVisible(true);
	}

	// Rows in the range beyond the destination's current row count, floored at 0: a range of 8
	// rows into a table of 5 gives 3.
	private int getRowsCountToCreate() {
		return Math.max(1+lastLineComboBox.getSelectedIndex()-firstLineComboBox.getSelectedIndex()-advancedTableEditor.getTable().getRowCount(),0);
	}

	// Builds the combo items: NO_IMPORT first, then each eligible destination column in table
	// order.
	private static DestinationColumn[] constructDestinationColumns(AdvancedTableEditor advancedTableEditor,AdditionalColumn[] additionalColumns) {

		ArrayList<DestinationColumn> destinationColumns=new ArrayList<DestinationColumn>();
		destinationColumns.add(NO_IMPORT_FOR_THIS_COLUMN);

		DirectTableModel tableModel=advancedTableEditor.getTable().getDirectTableModel();

		for(int i=0;i<tableModel.getColumnCount();i++) {

			// Seules les colonnes numériques, ou gérées par une colonne additionnelle, sont proposées comme destination.

			boolean addColumnToDestination=false;

			// Double columns always qualify.
			if (tableModel.getColumnClass(i).equals(Double.class)) {
				destinationColumns.add(new DestinationColumn(tableModel.getColumnName(i),i));
				addColumnToDestination=true;
			}
			else if (i>0 && tableModel.getColumnClass(i).equals(Integer.class)) { // Une colonne entière n'est retenue que si ce n'est pas la première.
				destinationColumns.add(new DestinationColumn(tableModel.getColumnName(i),i));
				addColumnToDestination=true;
			}

			if (!addColumnToDestination) {
				// The first additional column whose class equals the column's class exactly
				// handles the column; later matches are ignored, and columns with no match are not
				// offered.
				for(AdditionalColumn tempAdditionalColumn:additionalColumns) {
					if (tableModel.getColumnClass(i).equals(tempAdditionalColumn.getDestinationColumnClass())) {

						destinationColumns.add(new DestinationColumn(tableModel.getColumnName(i),i,tempAdditionalColumn));

						break;
					}
				}
			}
		}

		return destinationColumns.toArray(new DestinationColumn[destinationColumns.size()]);
	}

	// Returns one label per clipboard row, so the selected index equals the row index.
	private static String[] createInSelectionRows(int rowsCount) {
		String[] inSelectionRows=new String[rowsCount];
		for(int i=0;i<inSelectionRows.length;i++) inSelectionRows[i]=Resource.getLabel("ligne2")+" "+(i+1);
		return inSelectionRows;
	}

	// A combo-box item naming one destination column, or no import when index is -1.
	private static class DestinationColumn {

		private final String name;
		private final int index;
		private final AdditionalColumn additionalColumn; // null sauf pour une colonne gérée par une AdditionalColumn.

		private DestinationColumn(String name,int index) {
			this.name=name;
			this.index=index;
			this.additionalColumn=null;
		}

		// Si index==-1, il s'agit de NO_IMPORT_FOR_THIS_COLUMN.

		private DestinationColumn(String name,int index,AdditionalColumn additionalColumn) {
			this.name=name;
			this.index=index;
			this.additionalColumn=additionalColumn;
		}

		private int getIndex() { // Utilisé par le reste du code.
			return index;
		}

		private String getName() { // Utilisé par la combo-box.
			return name;
		}

		private AdditionalColumn getAdditionalColumn() {
			return additionalColumn;
		}

		/**
		 * JComboBox shows the column name through this method.
		 */
		public String toString() {
			return getName();
		}
	}

	// Holds the clipboard text as a rectangular grid of doubles.
	private static class ClipboardTableModel extends ReadOnlyDirectTableModel {

		private final double content[][];

		private ClipboardTableModel(String clipboardContent) {

			ArrayList<String[]> list=new ArrayList<String[]>();

			// Lines that are empty or only whitespace are dropped, so blank separator lines do not
			// become rows.
			String[] lines=clipboardContent.split("\n");
			int maxWidth=0;

			for(String s:lines) {

				if (!s.trim().isEmpty()) {

					// split drops trailing empty strings, so a line ending in tabs gives fewer
					// cells; the padding below fills them with 0.
					String[] cells=s.split("\t");

					if (cells.length>maxWidth) {
						maxWidth=cells.length;
					}

					list.add(cells);
				}
			}

			// Reached when every line is blank; the dialog's constructor catches this.
			if (list.isEmpty()) {
				throw new IllegalArgumentException("invalid content");
			}

			content=new double[list.size()][];

			for(int i=0;i<content.length;i++) {

				String[] lineStrings=list.get(i);
				// Every row has the widest line's length, so column 0's length is the column
				// count.
				double[] line=new double[maxWidth];

				for(int j=0;j<lineStrings.length;j++) {

					// Empty cells, and cells that parse to NaN or infinity, become 0.
					if (lineStrings[j]==null || lineStrings[j].isEmpty()) {
						line[j]=0;
					}
					else {

						double value=Decoder.smartParseDouble(lineStrings[j]);

						if (Double.isNaN(value) || Double.isInfinite(value)) {
							line[j]=0;
						}
						else {
							line[j]=value;
						}
					}
				}

				// A line of 2 cells in a 4-wide grid gets 0 in columns 2 and 3.
				for(int j=lineStrings.length;j<line.length;j++) {
					line[j]=0;
				}

				content[i]=line;
			}
		}

		/**
		 * Same formatter for every column, whatever its name.
		 */
		public NumberFormatter getFormatterFor(String columnName) {
			return DECIMAL_FORMATTER_0_ETC;
		}

		///////
		/// Méthodes publiques pour implémentation de classes abstraites
		///////

		public String getStringForRow(int rowIndex) {
			// Returns an empty string for every row.
			return "";
		}

		/**
		 * One null tooltip per column.
		 */
		public String[] getTooltips() {
			String[] tooltips=new String[getColumnCount()];
			for(int i=0;i<tooltips.length;i++) tooltips[i]=null;
			return tooltips;
		}

		///////
		/// Méthodes publiques implémentées
		///////

		public Class<?> getColumnClass(int columnIndex) {
			// Matches the renderer registered for Double in the constructor.
			return Double.class;
		}

		public int getColumnCount() {
			// Guards the content[0] access; the constructor rejects empty content, so in practice
			// this returns the grid width.
			if (getRowCount()==0) return 0;
			return content[0].length;
		}

		public String getColumnName(int columnIndex) {
			return Resource.getLabel("colonne")+" "+(columnIndex+1);
		}

		public int getRowCount() {
			return content.length;
		}

		public Object getValueAt(int rowIndex,int columnIndex) {
			return getDoubleValueAt(rowIndex,columnIndex);
		}

		///////
		/// Méthodes privées
		///////

		// Retourne 0 en cas de problème.

		private double getDoubleValueAt(int rowIndex,int columnIndex) {

			// Out-of-range indices give 0 instead of an exception.
			try {
				return content[rowIndex][columnIndex];
			}
			catch(ArrayIndexOutOfBoundsException e) {
				return 0;
			}
		}
	}

	// Inner class so it can read the dialog's range and column combo boxes while painting.
	private class AutomaticGrayColumnedFormattedRenderer extends ColumnedFormattedRenderer {

		private AutomaticGrayColumnedFormattedRenderer(XTable table) {
			super(table.getDirectTableModel());
		}

		public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column) {

			JLabel label=(JLabel)super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);

			// S'il est dans l'intervalle englobant "firstLineComboBox" et "lastLineComboBox", on affiche en noir.
			// Sinon, on affiche en gris clair.

			if (row>=firstLineComboBox.getSelectedIndex() && row<=lastLineComboBox.getSelectedIndex() && (comboBoxes==null || comboBoxes[column]==null || comboBoxes[column].getSelectedIndex()!=0)) {
				// Besides the row range, the column must have a real destination; the null checks
				// cover painting before comboBoxes or its entries are assigned.
				label.setForeground(Color.BLACK);
			}
			else {
				label.setForeground(Color.LIGHT_GRAY);
			}

			return label;
		}
	}

	// Lets callers import into columns that are neither Double nor Integer: a column is offered
	// when its class equals getDestinationColumnClass(), and getValueForInputString converts the
	// clipboard number's text for the given destination column, with any exception leaving that
	// cell unchanged.
	public interface AdditionalColumn<T> {
		public Class<T> getDestinationColumnClass();
		public T getValueForInputString(String inputString,int destinationColumnIndex);
	}
}
