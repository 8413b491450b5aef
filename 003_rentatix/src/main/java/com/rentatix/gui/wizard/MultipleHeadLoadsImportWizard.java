/*
 * Shows a dialog where the user picks, in a directory, a CHG file holding several head load cases
 * for one family, and chooses whether its deformation replaces or is added to the current one. The
 * constructor builds the panel, fills its file list from the wizard's selected directory and then
 * shows the dialog. updateWizard refreshes that list whenever a directory is given. The panel
 * decodes files with CHGDecoder and shows the calculation date and T/M pairs. getWizardResult
 * returns the decoder and the chosen action, or an empty result when nothing is selected or the
 * dialog was cancelled. A nested analyzer filters files by family name and reads project, bigram,
 * family and axis from the file name.
 */
package com.rentatix.gui.wizard;

import com.rentatix.file.CHGDecoder;
import com.rentatix.file.Decoder;
import com.rentatix.metier.module.Groupie;
import com.garralix.ListenableButtonGroup;
import com.garralix.Resource;
import com.garralix.SmartConstraints;

import java.awt.GridBagConstraints;
import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Dialogue qui permet à l'utilisateur de sélectionner un fichier CHG produit par Groupie qui contient plusieurs forces
 * sur la tête et leur déformée associée. Ce panel propose en plus à l'utilisateur de choisir s'il veut remplacer la
 * déformée actuelle de la cartouche par la déformée d'un des cas de charge du fichier CHG ou si la déformée du fichier
 * CHG s'ajoute à la déformée de la cartouche.
 */
public class MultipleHeadLoadsImportWizard extends ImportFromFileWizard {
    /**
     * Holds every control of the dialog; getWizardResult and updateWizard both work only through
     * it.
     */
    private final MultipleHeadLoadsPanel multipleHeadLoadsPanel;
    /**
     * Compared case-insensitively with file names in GroupieFileAnalyzer.acceptFile; a null value
     * would make that call throw NullPointerException.
     */
    private final String familyName;

    /**
     * Construit une nouvelle <code>JDialog</code> permettant de choisir un fichier CHG de cas de charges multiples et
     * d'en importer une déformée.
     *
     * @param familyName nom de la famille de l'image dont on veut importer la déformée
     */
    public MultipleHeadLoadsImportWizard(final String familyName) {
        super(Resource.getLabel("titre_assistant_cas_charges_multiples"));
        // Must be set before the panel is built and the list filled below, since the analyzer
        // reads it when filtering files.
        this.familyName = familyName;
        multipleHeadLoadsPanel = new MultipleHeadLoadsPanel();
        addWizardContent(multipleHeadLoadsPanel);
        // Fills the file list from the current directory before the dialog is made visible, so it
        // never opens empty of candidates.
        updateWizard(getSelectedDirectory());
        setVisible(true);
    }

    /**
     * Returns an empty WizardResult, not null, when the panel has no selection or was cancelled,
     * so callers must check its content.
     */
    public WizardResult getWizardResult() {
        final WizardResult wizardResult = new WizardResult();
        if (multipleHeadLoadsPanel.isValidForImport()) {
            multipleHeadLoadsPanel.fillWizardResult(wizardResult);
        }
        return wizardResult;
    }

    /**
     * Rebuilds the file list for the new directory and repaints so the dialog shows the new
     * candidates.
     */
    protected void updateWizard(final File directory) {
        multipleHeadLoadsPanel.updateList(directory);
        repaint();
    }

    /**
     * Ce panel permet à l'utilisateur de sélectionner un fichier CHG produit par Groupie qui contient plusieurs forces
     * sur la tête et leur déformée associée. Il propose en plus à l'utilisateur de choisir s'il veut remplacer la
     * déformée actuelle de la cartouche par la déformée d'un des cas de charge du fichier CHG ou si la déformée du
     * fichier CHG s'ajoute à la déformée de la cartouche.
     */
    protected class MultipleHeadLoadsPanel

                                                                                extends ModulePanel<Groupie, CHGDecoder> {
        private final JTextField groupieCalculationDateTextField;
        private final JScrollPane headLoadsListScrollPane;
        private final JList headLoadsList;
        private final JRadioButton replaceRadioButton;
        private final JRadioButton addRadioButton;

        protected MultipleHeadLoadsPanel() {
            // The qualifier labels each listed file from its name, e.g. proj[ab]_c_xx.chg gives
            // proj, then the "famille" label, C and the "selon_ox" label in parentheses; any axis
            // other than lowercase x gets the "selon_oy" label.
            super(new GroupieFileAnalyzer(), new ResultFileQualifier() {
                public String getQualifyingString(final AbstractResultFile file) {
                    // Both casts rely on the files being ResultFile objects of a ModulePanel built
                    // with a GroupieFileAnalyzer, as this panel is.
                    final ModulePanel<Groupie, CHGDecoder>.ResultFile file2 = (ModulePanel.ResultFile)file;
                    final GroupieFileAnalyzer fileAnalyzer = (GroupieFileAnalyzer)file2.getModulePanel()
                            .getFileAnalyzer();
                    return fileAnalyzer.getProjectName(file2.getFile()) + " (" + Resource.getLabel("famille") + " "
                           + fileAnalyzer.getFamilyName(file2.getFile()) + " "
                           + (fileAnalyzer.getAxis(file2.getFile())
                            .equals("x") ? Resource.getLabel("selon_ox") : Resource.getLabel("selon_oy")) + ")";
                }
            });
            final JLabel groupieCalculationDateLabel = new JLabel(Resource.getLabel("date_calcul"));
            getDataPanel().add(groupieCalculationDateLabel, createPanelConstraints(true, 0));
            groupieCalculationDateTextField = new JTextField("", 40);
            groupieCalculationDateTextField.setHorizontalAlignment(SwingConstants.LEFT);
            // Disabled because the date is only displayed, filled from the decoded file.
            groupieCalculationDateTextField.setEnabled(false);
            getDataPanel().add(groupieCalculationDateTextField, createPanelConstraints(false, 0));
            final JLabel headLoadsListLabel = new JLabel(Resource.getLabel("valeurs_t_m"));
            // Rows 0 to 5 of the grid: date, list label, list, two radio buttons, then spacing
            // struts.
            getDataPanel().add(headLoadsListLabel, new SmartConstraints(0, 1, 3, 1).setInsets(5).setFill(
                            GridBagConstraints.BOTH));
            headLoadsList = new JList();
            // Disabled because the load cases are only shown; the file, not a load case, is what
            // gets selected.
            headLoadsList.setEnabled(false);
            headLoadsListScrollPane = new JScrollPane(headLoadsList);
            getDataPanel().add(
                            headLoadsListScrollPane,
                            new SmartConstraints(0, 2, 3, 1).setWeight(1.0, 12.0).setInsets(5).setFill(
                                            GridBagConstraints.BOTH));
            replaceRadioButton = new JRadioButton(Resource.getLabel("remplacer_deformee"));
            getDataPanel().add(replaceRadioButton, new SmartConstraints(0, 3, 3, 1).setInsets(5).setFill(
                            GridBagConstraints.BOTH));
            addRadioButton = new JRadioButton(Resource.getLabel("ajouter_deformee"));
            getDataPanel().add(addRadioButton, new SmartConstraints(0, 4, 3, 1).setInsets(5).setFill(
                            GridBagConstraints.BOTH));
            // The two struts set minimum widths of 90 and 210 for the columns under row 5.
            getDataPanel().add(Box.createHorizontalStrut(90), new SmartConstraints(0, 5).setInsets(5).setFill(
                            GridBagConstraints.BOTH));
            getDataPanel().add(Box.createHorizontalStrut(210), new SmartConstraints(1, 5, 2, 1).setInsets(5).setFill(
                            GridBagConstraints.BOTH));
            // The group makes the two radio buttons exclusive; ADD is the default choice.
            final ListenableButtonGroup listenableButtonGroup = new ListenableButtonGroup();
            listenableButtonGroup.add(replaceRadioButton);
            listenableButtonGroup.add(addRadioButton);
            addRadioButton.setSelected(true);
        }

        /**
         * Import is allowed only with a selected file and a dialog not cancelled.
         */
        protected boolean isValidForImport() {
            return !isSelectionEmpty() && !isCancelled();
        }

        protected void fillWizardResult(final WizardResult wizardResult) {
            // Decodes the selected file again here; since getDecoderFromFile returns null on an
            // IOException, the result may hold a null decoder.
            wizardResult.put(getDecoderFromFile(((ResultFile)getSelectedResultFile()).getFile(), true));
            wizardResult.put(getMultipleHeadLoadsImportAction());
        }

        protected void updateComponents(final CHGDecoder decoder) {
            if (decoder == null) {
                // A null decoder clears the list and date and disables OK, so an unreadable file
                // cannot be confirmed.
                headLoadsList.setListData(new Object[0]);
                headLoadsListScrollPane.revalidate();
                groupieCalculationDateTextField.setText("");
                setOkButtonEnabled(false);
            } else {
                // One entry per load case, e.g. with T=10.0 and M=5.0 the entry reads "10.0 /
                // 5.0".
                final String[] strings = new String[decoder.getLoadsCount()];
                for (int i = 0; i < strings.length; i++) {
                    strings[i] = decoder.getT(i) + " / " + decoder.getM(i);
                }
                headLoadsList.setListData(strings);
                // Revalidates so the scroll pane resizes to the new list content.
                headLoadsListScrollPane.revalidate();
                groupieCalculationDateTextField.setText(Decoder.getPrettyDateFormat(decoder.getCalculationDate()));
                setOkButtonEnabled(true);
            }
        }

        /**
         * Returns null instead of throwing when the file cannot be read, which matches the null
         * case handled by updateComponents.
         */
        protected CHGDecoder getDecoderFromFile(final File file, final boolean silently) {
            try {
                return new CHGDecoder(file);
            } catch (final IOException e) {
                return null;
            }
        }

        private MultipleHeadLoadsImportAction getMultipleHeadLoadsImportAction() {
            // REPLACE only when that button is selected; every other state gives ADD.
            if (replaceRadioButton.isSelected()) {
                return MultipleHeadLoadsImportAction.REPLACE;
            }
            return MultipleHeadLoadsImportAction.ADD;
        }
    }

    /**
     * Ce <code>FileAnalyzer</code> permet de chercher dans le nom d'un fichier CHG de cas de charges multiples le nom
     * de famille de l'image dont provient ce fichier. Le nom de famille est la partie du nom du fichier qui précède le
     * suffixe "_xx.chg" ou "_yy.chg".
     */
    private class GroupieFileAnalyzer

                                                          implements

                                                          FileAnalyzer {
        /**
         * Accepts names ending, ignoring case, with _family_xx.chg or _family_yy.chg, e.g. with
         * family C, proj[ab]_c_xx.chg is accepted and proj[ab]_c_zz.chg is not.
         */
        public boolean acceptFile(final File file) {
            return file.getName().toLowerCase()
                            .endsWith("_" + familyName.toLowerCase() + "_xx.chg")
                   || file.getName().toLowerCase()
                            .endsWith("_" + familyName.toLowerCase() + "_yy.chg");
        }

        public String getProjectName(final File file) {
            try {
                // Group 1 is greedy, so it takes everything before the last "[", then group 2 the
                // bigram, group 3 a single-letter family and group 4 the axis; case is ignored for
                // the whole name.
                final Matcher matcher = Pattern.compile("(.*)\\[(.*)\\]_([a-z])_(xx|yy)\\.chg",
                                                                Pattern.CASE_INSENSITIVE).matcher(file.getName());
                if (matcher.matches()) {
                    return matcher.group(1);
                }
                // When the pattern fails, e.g. for a longer family name, the project is the text
                // before the last "["; with no "[" the substring throws and is rethrown as
                // IllegalArgumentException.
                final String fileName = file.getName();
                return fileName.substring(0, fileName.lastIndexOf("["));
            } catch (final Exception e) {
                throw new IllegalArgumentException("Error when looking for the project name in the file name \""
                                                   + file.getName() + "\"", e);
            }
        }

        public String getModuleBigram(final File file) {
            try {
                final Matcher matcher = Pattern.compile("(.*)\\[(.*)\\]_([a-z])_(xx|yy)\\.chg",
                                                                Pattern.CASE_INSENSITIVE).matcher(file.getName());
                if (matcher.matches()) {
                    return matcher.group(2);
                }
                final String fileName = file.getName();
                // Fallback takes the text between the last "[" and the last "]", e.g. "ab" from
                // proj[ab]_fam_xx.chg.
                return fileName.substring(fileName.lastIndexOf("[") + 1, fileName.lastIndexOf("]"));
            } catch (final Exception e) {
                throw new IllegalArgumentException("Error when looking for the module bigram in the file name \""
                                                   + file.getName() + "\"", e);
            }
        }

        public String getFamilyName(final File file) {
            try {
                final Matcher matcher = Pattern.compile("(.*)\\[(.*)\\]_([a-z])_(xx|yy)\\.chg",
                                                                Pattern.CASE_INSENSITIVE).matcher(file.getName());
                if (matcher.matches()) {
                    // The single-letter family is upper-cased so the displayed name does not
                    // depend on the file name's case.
                    return matcher.group(3).toUpperCase();
                }
                final String fileName = file.getName();
                final int indexOfLastUnderscore = fileName.lastIndexOf("_");
                // Fallback takes the text between the second-last and last underscore, e.g.
                // proj[ab]_fam_yy.chg gives FAM.
                return fileName.substring(
                                fileName.lastIndexOf("_", indexOfLastUnderscore - 1) + 1,
                                indexOfLastUnderscore)
                                .toUpperCase();
            } catch (final Exception e) {
                throw new IllegalArgumentException("Error when looking for the family name in the file name \""
                                                   + file.getName() + "\"", e);
            }
        }

        public String getAxis(final File file) {
            try {
                final Matcher matcher = Pattern.compile("(.*)\\[(.*)\\]_([a-z])_(xx|yy)\\.chg",
                                                                Pattern.CASE_INSENSITIVE).matcher(file.getName());
                if (matcher.matches()) {
                    // Keeps only the first letter of xx or yy, with the file name's case, e.g.
                    // "x".
                    return matcher.group(4).substring(0, 1);
                }
                final String fileName = file.getName();
                // Fallback takes the first character between the last "_" and the last ".", e.g.
                // p_q_yy.chg gives "y".
                return fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf(".")).substring(0, 1);
            } catch (final Exception e) {
                throw new IllegalArgumentException("Error when looking for the axis in the file name \""
                                                   + file.getName() + "\"", e);
            }
        }
    }

    /**
     * Value put into the WizardResult by fillWizardResult, taken from the radio buttons: REPLACE
     * if that button is selected, ADD otherwise.
     */
    public enum MultipleHeadLoadsImportAction {
        REPLACE, ADD
    }
}
