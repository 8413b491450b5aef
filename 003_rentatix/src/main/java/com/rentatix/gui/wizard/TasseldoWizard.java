/*
 * Lets the user pick a Tasseldo result file from a directory, preview what it contains and return
 * the chosen file. The constructor builds a TasseldoPanel, fills its list from the selected
 * directory, then shows the wizard; updateWizard refreshes the list whenever the browsed directory
 * changes. For each file, the panel builds an AlternativeTSOINFDecoder, which reads the ".TSO"
 * file and its ".inf" companion together. updateComponents turns that decoder into a date and a
 * project summary, and enables OK only when a decoder is present. getWizardResult hands back the
 * selected file only if a selection exists and the wizard was not cancelled.
 */
package com.rentatix.gui.wizard;

import com.rentatix.file.AlternativeTSODecoder;
import com.rentatix.file.Decoder;
import com.rentatix.file.INFDecoder;
import com.rentatix.gui.tablemodel.TasseldoSoilTableModel;
import com.rentatix.metier.module.Piecoef;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.SmartConstraints;
import com.garralix.Tools;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class TasseldoWizard extends ImportFromFileWizard {
	private final TasseldoPanel tasseldoPanel;

	public TasseldoWizard() {
		super(Resource.getLabel("titre_assistant_tasseldo"));

		tasseldoPanel = new TasseldoPanel();

		addWizardContent(tasseldoPanel);

		// The panel must already be assigned here, because updateWizard delegates to it; the list
		// is filled before setVisible shows the wizard.
		updateWizard(getSelectedDirectory());

		setVisible(true);
	}

	/**
	 * Returns an empty WizardResult when nothing is selected or the wizard was cancelled, so
	 * callers must cope with a result holding no file.
	 */
	public WizardResult getWizardResult() {
		final WizardResult wr = new WizardResult();

		if (tasseldoPanel.isValidForImport())
			tasseldoPanel.fillWizardResult(wr);

		return wr;
	}

	protected void updateWizard(File newBrowsedDirectory) {
		tasseldoPanel.updateList(newBrowsedDirectory);
		repaint();
	}

	protected class TasseldoPanel extends ModulePanel<Piecoef, AlternativeTSOINFDecoder> {
		private final JTextField calculationDateTextField;
		private final JTextArea projectInformationsTextArea;
		private final JScrollPane projectInformationsScrollPane;

		protected TasseldoPanel() {
			// Only Tasseldo result files ("[TQ]" in the name) are listed
			super(new ExtensionFileAnalyzer("TSO") {
				// For example, "calc[TQ].TSO" is listed, but "calc.TSO" is rejected even though
				// the superclass accepts its extension.
				public boolean acceptFile(File file) {
					return super.acceptFile(file) && file.getName().contains("[TQ]");
				}
			});

			final JLabel calculationDateLabel = new JLabel(Resource.getLabel("date_calcul"));
			getDataPanel().add(calculationDateLabel, createPanelConstraints(true, 0));

			// Disabled because it only displays the calculation date read from the ".inf" file.
			calculationDateTextField = new JTextField("", 40);
			calculationDateTextField.setHorizontalAlignment(SwingConstants.LEFT);
			calculationDateTextField.setEnabled(false);
			getDataPanel().add(calculationDateTextField, createPanelConstraints(false, 0));

			final JLabel projectInformationsLabel = new JLabel(Resource.getLabel("informations_projet_tasseldo"));
			projectInformationsTextArea = new JTextArea();
			projectInformationsTextArea.setEditable(false);
			// Read-only and unfocusable: the area is a preview of the decoded file, not an input.
			projectInformationsTextArea.setFocusable(false);
			projectInformationsScrollPane = new JScrollPane(projectInformationsTextArea);
			projectInformationsScrollPane.setMinimumSize(new Dimension(320, 350));

			getDataPanel().add(projectInformationsLabel, new SmartConstraints(0, 1, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
			getDataPanel().add(projectInformationsScrollPane, new SmartConstraints(0, 2, 3, 4).setInsets(5).setFill(GridBagConstraints.BOTH));

			// Horizontal struts of 90 and 210 pixels set minimum widths for the data panel's
			// columns so the layout keeps its size when the fields are empty.
			getDataPanel().add(Box.createHorizontalStrut(90), new SmartConstraints(0, 3).setInsets(5).setFill(GridBagConstraints.BOTH));
			getDataPanel().add(Box.createHorizontalStrut(210), new SmartConstraints(1, 3, 2, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
		}

		protected boolean isValidForImport() {
			return !isSelectionEmpty() && !isCancelled();
		}

		protected void fillWizardResult(WizardResult wizardResult) {
			wizardResult.put(getSelectedResultFile().getFile());
		}

		/**
		 * A null decoder clears both fields and disables OK. Otherwise a multi-line summary is
		 * built: calculation type, reference elevation, layer count, one indented line per soil
		 * layer, load count, calculation point count and output type. A value that fails to format
		 * becomes "#" rather than aborting the preview. With 3 layers, three "    - name=value
		 * name=value" lines sit between the layer count and the load count.
		 */
		protected void updateComponents(AlternativeTSOINFDecoder decoder) {
			if (decoder == null) {
				projectInformationsTextArea.setText("");
				calculationDateTextField.setText("");

				setOkButtonEnabled(false);
			} else {
				String infosProjet = "";

				infosProjet += Resource.getLabel("type_calcul") + " : " + decoder.getPrimaryDecoder().getCalculationType().toString() + "\n";

				try {
					infosProjet += Resource.getLabel("cote_de_reference") + " : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(decoder.getPrimaryDecoder().getReferenceCotation()) + "\n";
				} catch (ParseException pe) {
					infosProjet += Resource.getLabel("cote_de_reference") + " : #\n";
				}

				infosProjet += Resource.getLabel("nb_couches_sol") + " : " + decoder.getPrimaryDecoder().getSoilLayersCount() + "\n";

				// A fresh soil table model is used only for the names and formatters of columns 3
				// and 4, so layer values in the preview are formatted the same way as in the soil
				// table.
				TasseldoSoilTableModel sourceModel = new TasseldoSoilTableModel();
				String cotationHautGagneColumn = sourceModel.getColumnName(3);
				String moduleColumn = sourceModel.getColumnName(4);

				for (int i = 0; i < decoder.getPrimaryDecoder().getSoilLayersCount(); i++) {
					try {
						infosProjet += "    - " + Tools.convertToPretty(cotationHautGagneColumn) + "=" + sourceModel.getFormatterFor(cotationHautGagneColumn).valueToString(decoder.getPrimaryDecoder().getSoilLayer(i).getBaseCotation()) + " " + Tools.convertToPretty(moduleColumn) + "=" + sourceModel.getFormatterFor(moduleColumn).valueToString(decoder.getPrimaryDecoder().getSoilLayer(i).getYoungModulus()) + "\n";
					} catch (ParseException pe) {
						infosProjet += "    - " + Tools.convertToPretty(cotationHautGagneColumn) + "=# " + Tools.convertToPretty(moduleColumn) + "=#\n";
					}
				}

				infosProjet += Resource.getLabel("nb_charges") + " : " + decoder.getPrimaryDecoder().getLoadsCount() + "\n";
				infosProjet += Resource.getLabel("nb_points_calcul") + " : " + decoder.getPrimaryDecoder().getCalculationPointsCount() + "\n";
				infosProjet += Resource.getLabel("type_sortie_calcul") + " : " + decoder.getPrimaryDecoder().getCalculationOutputType().toString();

				projectInformationsTextArea.setText(infosProjet);
				// The date comes from the secondary (".inf") decoder, and everything else comes
				// from the primary (".TSO") decoder.
				calculationDateTextField.setText(Decoder.getPrettyDateFormat(decoder.getSecondaryDecoder().getCalculationDate()));

				setOkButtonEnabled(true);
			}

			// Revalidating after the text changes lets the scroll pane and the data panel lay
			// themselves out again for the new content.
			projectInformationsScrollPane.revalidate();
			getDataPanel().revalidate();
		}

		/**
		 * An IOException from either the ".TSO" or the ".inf" decoder yields null, which
		 * updateComponents treats as an unusable file.
		 */
		protected AlternativeTSOINFDecoder getDecoderFromFile(File file, boolean silentDecoding) {
			try {
				return new AlternativeTSOINFDecoder(file, silentDecoding);
			} catch (IOException ioe) {
				return null;
			}
		}
	}

	/**
	 * Pairs two decoders for one result: the ".TSO" decoder as primary and the ".inf" decoder as
	 * secondary, both built eagerly in the constructor.
	 */
	public class AlternativeTSOINFDecoder extends Decoder implements ComboDecoder<AlternativeTSODecoder, INFDecoder> {
		private final AlternativeTSODecoder alternativeTSODecoder;
		private final INFDecoder infDecoder;

		public AlternativeTSOINFDecoder(File file, boolean silentDecoding) throws IOException {
			super(file);

			alternativeTSODecoder = new AlternativeTSODecoder(file);

			// The companion path drops the last three characters and appends "inf", so
			// "calc[TQ].TSO" becomes "calc[TQ].inf"; this relies on a three-character extension.
			final String filePath = file.getAbsolutePath();

			// The ".inf" companion file sits next to the ".TSO" file
			File infFile = new File(filePath.substring(0, filePath.length() - 3) + "inf");

			infDecoder = new INFDecoder(infFile);
		}

		public AlternativeTSODecoder getPrimaryDecoder() {
			return alternativeTSODecoder;
		}

		public INFDecoder getSecondaryDecoder() {
			return infDecoder;
		}
	}
}
