package com.rentatix.gui.wizard;

import com.rentatix.file.Decoder;
import com.rentatix.gui.MainFrame;
import com.rentatix.metier.module.Module;
import com.rentatix.metier.module.VariantedModule;
import com.l2fprod.common.swing.JDirectoryChooser;
import com.garralix.Common;
import com.garralix.Resource;
import com.garralix.SmartConstraints;
import com.garralix.SmartListCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Fenêtre d'importation de données avec sélection d'un répertoire.
 */
public abstract class ImportFromFileWizard extends Wizard {

    private final JButton okButton;
    private final JButton cancelButton;
    protected final JPanel buttonsPanel;
    private final JTextField directoryTextField;
    private final JPanel mainPanel;

    private boolean cancelled = false;


    public ImportFromFileWizard(String name) {
        super(name);

        setSize(600, 600);
        setLocationRelativeTo(MainFrame.getMainFrame());

        // Panel
        mainPanel = new JPanel(new BorderLayout(5, 5));
        setContentPane(mainPanel);

        // Panneau de sélection du répertoire
        JPanel directoryPanel = new JPanel(new BorderLayout(5, 5));
        directoryPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("repertoire_importation")));
        mainPanel.add(directoryPanel, BorderLayout.NORTH);

        // Champs de texte du répertoire
        directoryTextField = new JTextField();
        directoryTextField.setText(MainFrame.getMainFrame().getProject().getWorkingDirectory());
        directoryPanel.add(directoryTextField, BorderLayout.CENTER);

        // Bouton de sélection du répertoire
        JButton directoryButton = new JButton(Resource.getLabel("btn_suspension"));
        // Listener du bouton de sélection
        directoryButton.addActionListener(new ActionListener() {
            private JDirectoryChooser directoryChooser;

            public void actionPerformed(ActionEvent e) {
                directoryChooser = new JDirectoryChooser(directoryTextField.getText());
                // The wizard is refreshed live each time the chooser selection moves, before the
                // user approves the dialog.
                directoryChooser.addPropertyChangeListener("SelectedFileChangedProperty", new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        updateWizard(directoryChooser.getSelectedFile());
                    }
                });

                int response = directoryChooser.showOpenDialog(ImportFromFileWizard.this);

                // Si l'utilisateur a cliqué sur approve et qu'un répertoire est sélectionné, le champs du répertoire est mis à jour
                if (response == JDirectoryChooser.APPROVE_OPTION && directoryChooser.getSelectedFile() != null) {
                    directoryTextField.setText(directoryChooser.getSelectedFile().getAbsolutePath());
                }

                // Une dernière mise à jour du wizard
                updateWizard(new File(directoryTextField.getText()));
            }
        });
        directoryPanel.add(directoryButton, BorderLayout.EAST);

        // Panneaux de boutons et les deux boutons du panneau
        buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        mainPanel.add(buttonsPanel, BorderLayout.SOUTH);

        okButton = new JButton(Resource.getLabel("btn_ok"));
        okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
        // OK starts disabled and is enabled only once a selected result file decodes and the
        // subclass reports it valid for import.
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener() {
            // OK only closes the window; cancelled stays false, so callers tell OK from cancel
            // through isCancelled after the dialog closes.
            public void actionPerformed(ActionEvent e) {dispose();}
        });
        buttonsPanel.add(okButton);

        cancelButton = new JButton(Resource.getLabel("annuler"));
        cancelButton.setFont(cancelButton.getFont().deriveFont(Font.BOLD));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelled = true;
                dispose();
            }
        });
        buttonsPanel.add(cancelButton);

        // Gestion de la fermeture de la fenêtre
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancelled = true;
                dispose();
            }
        });

        // Pas de fenêtre redimensionnable
        setResizable(false);
    }


    /**
     * Renvoi le répertoire sélectionné dans la variable idoine.
     *
     * @return Le répertoire sélectionné.
     */
    protected File getSelectedDirectory() {
        // The path is read from the text field at call time, so a directory typed by hand counts
        // even if it was never chosen or does not exist.
        return new File(directoryTextField.getText());
    }


    /**
     * Permet de savoir si l'annulation a été demandée.
     *
     * @return Vrai si oui ou false sinon.
     */
    protected boolean isCancelled() {
        return cancelled;
    }


    /**
     * Permet d'activer ou de désactiver le bouton OK.
     *
     * @param enabled Si vrai, le bouton OK sera activé.
     */
    protected void setOkButtonEnabled(boolean enabled) {
        okButton.setEnabled(enabled);
    }


    /**
     * Permet d'ajouter un composant qui fait office de contenu. Ce contenu est ajouté en dehors des <i>buttonsPanel</i>.
     */
    protected void addWizardContent(Component wizardContent) {
        mainPanel.add(wizardContent, BorderLayout.CENTER);
    }


    /**
     * Met à jour le contenu du wizard suivant le répertoire spécifié.
     *
     * @param selectedDirectory Le répertoire sélectionné par l'utilisateur.
     */
    protected abstract void updateWizard(File selectedDirectory);


    /**
     * Renvoi le résultat du wizard.
     *
     * @return Le résultat du wizard sous la forme d'un <i>WizardResult</i>.
     */
    public abstract WizardResult getWizardResult();


    /**
     * Créé les contraintes d'un composant du panneau.
     *
     * @param firstOnRow Si vrai, le composant est le premier de la ligne.
     * @param rowIndex Numéro de la ligne à laquelle appartient la composant.
     * @return Les contraintes résultantes du <i>GridBagLayout</i>.
     */
    protected static SmartConstraints createPanelConstraints(boolean firstOnRow, int rowIndex) {

        // The first component of a row sits in column 0; the others start at column 1, span two
        // columns and fill their cell.
        if (firstOnRow) {
            return new SmartConstraints(0, rowIndex).setInsets(5);
        } else {
            return new SmartConstraints(1, rowIndex, 2, 1).setInsets(5).setFill(GridBagConstraints.BOTH);
        }
    }


    /**
     * Description d'un résultat de wizard d'import depuis un ou plusieurs fichiers de résultat.
     */
    public static class WizardResult {

        private final HashMap<Class<?>, Object> objects = new HashMap<Class<?>, Object>();


        protected WizardResult() {
        }


        protected void put(Object object) {
            // Objects are keyed by their exact runtime class, so putting a second object of the
            // same class replaces the first.
            objects.put(object.getClass(), object);
        }


        @SuppressWarnings("unchecked")
        public <T> T get(Class<T> clazz) {
            T object = (T) objects.get(clazz);

            // With no exact class match, the first stored object that is an instance of the
            // requested type is returned; which one wins among several depends on HashMap
            // iteration order.
            if (object == null) {
                for (Object o : objects.values()) {
                    if (clazz.isInstance(o)) {
                        return (T) o;
                    }
                }
            }

            return object;
        }


        public boolean contains(Class<?> clazz) {
            // Only exact class keys count here, so contains can return false for a type that get
            // would still find through a subclass.
            return objects.containsKey(clazz);
        }
    }


    /**
     * Interface décrivant un décoder différentié selon sa place dans un <i>ModuleWithDecoder</i> ou un
     * <i>VariantWithDecoder</i>.
     *
     * @param <PrimaryDecoder>   Le décoder "principal" de la combinaison (calcul principal).
     * @param <SecondaryDecoder> Le décoder "secondaire" de la combinaison (calcul secondaire).
     */
    protected interface ComboDecoder<PrimaryDecoder extends Decoder, SecondaryDecoder extends Decoder> {

        /**
         * Délais minimal entre deux fichiers modifiés qui entraine l'avertissement de l'utilisateur.
         */
        long MINIMUM_DELAY_FOR_WARN = 60000;


        /**
         * Renvoi le décoder principal du <i>ComboDecoder</i>.
         *
         * @return Le décoder principal.
         */
        PrimaryDecoder getPrimaryDecoder();


        /**
         * Renvoi le décoder secondaire du <i>ComboDecoder</i>.
         *
         * @return Le décoder secondaire.
         */
        SecondaryDecoder getSecondaryDecoder();
    }


    /**
     * Interface permettant de différencier des fichiers de résultats ayant le même projet dans une vue en liste.
     */
    protected interface ResultFileQualifier {

        /**
         * Renvoi une chaine de caractères qualifiant le fichier de résultat spécifié, de façon à le différentiel des
         * autres fichiers de résultats de même projet.
         *
         * @param resultFile Le fichier de résultat en question.
         * @return La qualification du fichier de résultat.
         */
        public String getQualifyingString(AbstractResultFile resultFile);
    }


    /**
     * Interface permettant l'analyse d'un fichier de résultat de module variant.
     */
    protected interface VariantFileAnalyzer extends FileAnalyzer {

        /**
         * Renvoi le numéro de variante du fichier spécifié. Si une erreur est rencontrée, une <i>RuntimeException</i>
         * doit être déclenchée.
         *
         * @param file Le fichier dans lequel chercher le numéro de variante.
         * @return Le numéro de variante.
         */
        public int getVariantNumber(File file);
    }


    /**
     * Interface permettant l'analyse d'un fichier de résultat.
     */
    protected interface FileAnalyzer {

        /**
         * Renvoi vrai si le fichier est correcte, faux si celui-ci doit être jeté.
         *
         * @param file Le fichier à analyser.
         * @return Vrai si le fichier est correcte, faux si celui-ci doit être jeté.
         */
        public boolean acceptFile(File file);


        /**
         * Renvoi le nom du projet dans le fichier de résultat spécifié. Si une erreur est rencontrée, une
         * <i>RuntimeException</i> doit être déclenchée.
         *
         * @param file Le fichier dans lequel chercher le nom du projet.
         * @return Le nom du projet.
         */
        public String getProjectName(File file);


        /**
         * Renvoi l'acronyme du module qui a généré le fichier spécifié. Si une erreur est rencontrée, une
         * <i>RuntimeException</i> doit être déclenchée.
         *
         * @param file Le fichier dans lequel chercher l'acronyme du module.
         * @return L'acronyme du module générant le fichier.
         */
        public String getModuleBigram(File file);
    }


    /**
     * Panneau d'un <i>ImportFromFileWizard</i> décrivant un module.
     *
     * @param <M> Le module à gérer.
     * @param <D> Le décoder de ce module.
     * @param <T> Le type de fichier de résultat de ce panneau.
     */
    @SuppressWarnings("serial")
    protected abstract class AbstractModulePanel<M extends Module, D extends Decoder, T extends AbstractResultFile> extends JPanel {

        private final FileAnalyzer fileAnalyzer;
        private final ResultFileQualifier resultFileQualifier;


        private final JPanel dataPanel;
        private final JList resultFilesList;
        private final JScrollPane resultFilesListScrollPane;

        protected static final int MODULES_TEXT_FIELD_WIDTH = 40;


        protected AbstractModulePanel(FileAnalyzer fileAnalyzer) {
            this(fileAnalyzer, null);
        }


        protected AbstractModulePanel(FileAnalyzer fileAnalyzer, ResultFileQualifier resultFileQualifier) {
            super(new BorderLayout());

            this.fileAnalyzer = fileAnalyzer;
            this.resultFileQualifier = resultFileQualifier;

            dataPanel = new JPanel(new GridBagLayout());
            add(dataPanel, BorderLayout.CENTER);

            resultFilesList = new JList();
            resultFilesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            resultFilesList.addListSelectionListener(new ListSelectionListener() {
                @SuppressWarnings("unchecked")
                public void valueChanged(ListSelectionEvent e) {

                    // Intermediate events fired while the selection is still moving are ignored so
                    // each file is decoded only once per user choice.
                    if (!e.getValueIsAdjusting()) {
                        if (getSelectedResultFile() != null) {
                            // The decoder is built with showError false here, so selecting a file
                            // in the list does not pop up an error; OK stays disabled when
                            // decoding returns null.
                            D decodeur = getDecoderFromFile(getSelectedResultFile().getFile(), false);
                            updateComponents(decodeur);
                            setOkButtonEnabled(decodeur != null && isValidForImport());
                        } else {
                            updateComponents(null);
                            setOkButtonEnabled(false);
                        }

                        dataPanel.validate();
                        dataPanel.repaint();
                    }
                }
            });

            // A fixed cell width keeps the list column 250 pixels wide whatever the file names
            // are.
            resultFilesList.setFixedCellWidth(250);
            if (resultFileQualifier != null) {
                // With a qualifier, the list shows its qualifying string instead of toString, to
                // tell apart files of the same project.
                resultFilesList.setCellRenderer(new SmartListCellRenderer<AbstractResultFile<?>>(resultFilesList.getCellRenderer()) {
                    @Override
                    protected void getListCellComponent(JList list, JLabel label, AbstractResultFile<?> value, int index, boolean isSelected, boolean cellHasFocus) {
                        label.setText(resultFileQualifier.getQualifyingString(value));
                    }
                });
            }

            resultFilesListScrollPane = new JScrollPane(resultFilesList);
            add(resultFilesListScrollPane, BorderLayout.WEST);
        }


        @SuppressWarnings("unchecked")
        protected T getSelectedResultFile() {
            return (T) resultFilesList.getSelectedValue();
        }


        protected boolean isSelectionEmpty() {
            return resultFilesList.isSelectionEmpty();
        }


        /**
         * Renvoi vrai si l'importation de la donnée peut être réalisée par l'utilisateur dans l'état courant du panneau,
         * faux sinon.
         *
         * @return Vrai si l'importation de la donnée peut être réalisée par l'utilisateur dans l'état courant du panneau,
         *         faux sinon.
         */
        protected abstract boolean isValidForImport();


        protected JPanel getDataPanel() {
            return dataPanel;
        }


        protected FileAnalyzer getFileAnalyzer() {
            return fileAnalyzer;
        }


        protected ResultFileQualifier getResultFileQualifier() {
            return resultFileQualifier;
        }


        @SuppressWarnings("unchecked")
        public void updateList(File directory) {
            // Mets tout à jour à null.
            updateComponents(null);

            ArrayList<T> resultFiles = new ArrayList<T>();

            try {
                // listFiles returns null when the directory does not exist or cannot be read; the
                // NullPointerException caught below turns that case into an empty list.
                for (File f : directory.listFiles(new FileFilter() {
                    public boolean accept(File pathname) {return !pathname.isDirectory() && fileAnalyzer.acceptFile(pathname);}
                })) {
                    try {
                        // A file whose name the analyzer cannot parse is logged and skipped, so
                        // one bad file never empties the whole list.
                        resultFiles.add(constructResultFileFromFile(f));
                    } catch (Exception e) {
                        Common.getLogger().warn("Le fichier de résultat " + f + " n'a pas pu être intégré dans la liste");
                    }
                }
            } catch (NullPointerException npe) {}

            // Sorting relies on the compareTo of the concrete result file type, which orders by
            // project name and, for variants, by variant number.
            Collections.sort(resultFiles);

            // The selection is cleared before new data is set so the listener resets the
            // components and disables OK instead of decoding a file from the previous directory.
            resultFilesList.setSelectedIndex(-1);
            resultFilesList.setListData(resultFiles.toArray());
            resultFilesListScrollPane.revalidate();
            repaint();
        }


        protected abstract void fillWizardResult(WizardResult wizardResult);


        protected abstract T constructResultFileFromFile(File file);


        /**
         * Récupère le décoder associé au fichier spécifié.
         */
        protected abstract D getDecoderFromFile(File file, boolean showError);


        protected abstract void updateComponents(D decoder);
    }




    @SuppressWarnings("serial")
    protected abstract class VariantedModulePanel<M extends VariantedModule<? extends VariantedModule.AbstractVariant>, D extends Decoder> extends AbstractModulePanel<M, D, VariantedModulePanel<M, D>.VariantResultFile> {

        private final M module;


        protected VariantedModulePanel(M module, VariantFileAnalyzer fileAnalyzer) {
            this(module, fileAnalyzer, null);
        }


        protected VariantedModulePanel(M module, VariantFileAnalyzer fileAnalyzer, ResultFileQualifier resultFileQualifier) {
            super(fileAnalyzer, resultFileQualifier);

            this.module = module;
        }


        @Override
        protected VariantResultFile constructResultFileFromFile(File file) {
            return new VariantResultFile(file);
        }


        protected M getVariantedModule() {
            return module;
        }


        protected class VariantResultFile extends AbstractResultFile<VariantResultFile> {
            private final int variantNumber;
            private final String projectName;

            private VariantResultFile(File file) {
                super(file);
                // Parsing happens in the constructor, so a file whose name cannot be parsed throws
                // here and is skipped by updateList.
                projectName = getFileAnalyzer().getProjectName(file);
                // This cast holds because VariantedModulePanel only accepts a VariantFileAnalyzer
                // in its constructors.
                variantNumber = ((VariantFileAnalyzer) getFileAnalyzer()).getVariantNumber(file);
            }


            private int getVariantNumber() {
                return variantNumber;
            }


            private String getProjectName() {
                return projectName;
            }


            @Override
            public int compareTo(VariantResultFile varianteResultFile) {

                // Files are ordered by project name first, so all variants of one project are
                // grouped together in the list.
                int projectNameCompared = projectName.compareTo(varianteResultFile.getProjectName());
                if (projectNameCompared != 0) return projectNameCompared;

                // A variant number of -1 is mapped to 1000000 so files without a variant sort
                // after every numbered variant of the same project; the subtraction cannot
                // overflow while real variant numbers stay far below that bound.
                int tempOrder = variantNumber == -1 ? 1000000 : variantNumber;
                int otherTempOrder = varianteResultFile.getVariantNumber() == -1 ? 1000000 : varianteResultFile.getVariantNumber();

                return tempOrder - otherTempOrder;
            }


            @Override
            public String toString() {
                // Files without a variant number show only the project name.
                if (variantNumber == -1) return projectName;
                return projectName + " (" + getVariantedModule().getVariantedThing() + " " + variantNumber + ")";
            }


            @SuppressWarnings("unchecked")
            public VariantedModulePanel getModulePanel() {
                return VariantedModulePanel.this;
            }
        }
    }




    @SuppressWarnings("serial")
    protected abstract class ModulePanel<M extends Module, D extends Decoder> extends AbstractModulePanel<M, D, ModulePanel<M, D>.ResultFile> {

        protected ModulePanel(FileAnalyzer fileAnalyzer) {
            this(fileAnalyzer, null);
        }


        protected ModulePanel(FileAnalyzer fileAnalyzer, ResultFileQualifier resultFileQualifier) {
            super(fileAnalyzer, resultFileQualifier);
        }


        @Override
        protected ResultFile constructResultFileFromFile(File file) {
            return new ResultFile(file);
        }


        protected class ResultFile extends AbstractResultFile<ResultFile> {
            private final String projectName;

            private ResultFile(File file) {
                super(file);
                projectName = getFileAnalyzer().getProjectName(file);
            }


            private String getProjectName() {
                return projectName;
            }


            @Override
            public int compareTo(ResultFile resultFile) {
                return projectName.compareTo(resultFile.getProjectName());
            }


            @Override
            public String toString() {
                return projectName;
            }


            @SuppressWarnings("unchecked")
            public ModulePanel getModulePanel() {
                return ModulePanel.this;
            }
        }
    }




    protected abstract static class AbstractResultFile<C extends AbstractResultFile<C>> implements Comparable<C> {

        private final File file;


        protected AbstractResultFile(File file) {
            this.file = file;
        }


        protected File getFile() {
            return file;
        }


        public abstract String toString();
    }




    protected class TabbedPaneChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            // Every tab of the observed tabbed pane must be an AbstractModulePanel, otherwise this
            // cast throws.
            AbstractModulePanel<?, ?, ?> selectedTab = (AbstractModulePanel<?, ?, ?>) ((JTabbedPane) e.getSource()).getSelectedComponent();
            AbstractResultFile<?> selectedResultFile = selectedTab.getSelectedResultFile();

            if (selectedResultFile != null) {
                // Unlike list selection, switching tabs decodes with showError true, so the user
                // sees why the file of the new tab cannot be imported.
                Decoder decoder = selectedTab.getDecoderFromFile(selectedResultFile.getFile(), true);
                setOkButtonEnabled(decoder != null && selectedTab.isValidForImport());
            } else {
                setOkButtonEnabled(false);
            }
        }
    }




    protected static class ExtensionVariantFileAnalyzer implements VariantFileAnalyzer {

        private final String extension;

        protected ExtensionVariantFileAnalyzer(String extension) {
            this.extension = extension;
        }


        public boolean acceptFile(File file) {
            return file.getName().toLowerCase().endsWith("." + extension.toLowerCase());
        }


        public String getProjectName(File file) {
            try {
                // The pattern expects names like "proj[XY]-3.ext", where group 1 is the project,
                // group 2 the module bigram and group 3 the variant number; the extension is
                // inserted into the regex as is, so any regex metacharacter in it changes the
                // match.
                Matcher matcher = Pattern.compile("(.*)\\[(.*)\\]\\-(\\d+)\\." + extension, Pattern.CASE_INSENSITIVE).matcher(file.getName());
                if (matcher.matches()) return matcher.group(1);
                else {
                    // When the strict pattern fails, the project name is everything before the
                    // last "["; a name without "[" makes substring throw, which is rethrown below
                    // as an IllegalArgumentException.
                    String fileName = file.getName();
                    return fileName.substring(0, fileName.lastIndexOf("["));
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("Error when looking for the project name in the file name \"" + file.getName() + "\"", e);
            }
        }


        public String getModuleBigram(File file) {
            try {
                Matcher matcher = Pattern.compile("(.*)\\[(.*)\\]\\-(\\d+)\\." + extension, Pattern.CASE_INSENSITIVE).matcher(file.getName());
                if (matcher.matches()) return matcher.group(2);
                else {
                    String fileName = file.getName();
                    // The fallback takes the text between the last "[" and the last "]"; if "]"
                    // comes before "[" or is missing, substring throws and the call fails with an
                    // IllegalArgumentException.
                    return fileName.substring(fileName.lastIndexOf("[") + 1, fileName.lastIndexOf("]"));
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("Error when looking for the module bigram in the file name \"" + file.getName() + "\"", e);
            }
        }


        public int getVariantNumber(File file) {
            try {
                Matcher matcher = Pattern.compile("(.*)\\[(.*)\\]\\-(\\d+)\\." + extension, Pattern.CASE_INSENSITIVE).matcher(file.getName());
                // Group 3 only holds digits, but a very long run of them still makes parseInt
                // throw, which ends in the IllegalArgumentException below.
                if (matcher.matches()) return Integer.parseInt(matcher.group(3));
                else {
                    String fileName = file.getName();
                    // The fallback reads the digits between the last "-" and the next "." after
                    // it, so "a[XY]-12.v2.ext" gives 12; with no such "." or no digits the call
                    // fails.
                    return Integer.parseInt(fileName.substring(fileName.lastIndexOf("-") + 1, fileName.indexOf(".", fileName.lastIndexOf("-") + 1)));
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("Error when looking for the variante number in the file name \"" + file.getName() + "\"", e);
            }
        }
    }




    protected static class ExtensionFileAnalyzer implements FileAnalyzer {

        private final String extension;

        protected ExtensionFileAnalyzer(String extension) {
            this.extension = extension;
        }


        public boolean acceptFile(File file) {
            return file.getName().toLowerCase().endsWith("." + extension.toLowerCase());
        }


        public String getProjectName(File file) {
            try {
                // Same layout as the variant analyzer without the "-n" suffix: "proj[XY].ext"
                // gives "proj" and "XY".
                Matcher matcher = Pattern.compile("(.*)\\[(.*)\\]\\." + extension, Pattern.CASE_INSENSITIVE).matcher(file.getName());
                if (matcher.matches()) return matcher.group(1);
                else {
                    String fileName = file.getName();
                    return fileName.substring(0, fileName.lastIndexOf("["));
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("Error when looking for the project name in the file name \"" + file.getName() + "\"", e);
            }
        }


        public String getModuleBigram(File file) {
            try {
                Matcher matcher = Pattern.compile("(.*)\\[(.*)\\]\\." + extension, Pattern.CASE_INSENSITIVE).matcher(file.getName());
                if (matcher.matches()) return matcher.group(2);
                else {
                    String fileName = file.getName();
                    return fileName.substring(fileName.lastIndexOf("[") + 1, fileName.lastIndexOf("]"));
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("Error when looking for the module bigram in the file name \"" + file.getName() + "\"", e);
            }
        }
    }
}
