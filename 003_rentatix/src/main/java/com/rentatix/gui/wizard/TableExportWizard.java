/*
 * Shows a dialog that exports tables, or other Swing components, to one of five targets: a PNG
 * image on the clipboard, PNG files, tab- or semicolon-separated text on the clipboard, or an .xls
 * workbook written with the jxl library. Which constructor is used fixes the mode: a list of
 * components, an array of table models with one sheet each, or an array of model arrays laid out
 * side by side on each sheet. The radio buttons share one group, and itemStateChanged keeps the
 * path fields and the export button in step with the selected option. The export button closes the
 * dialog and then runs the matching export method in a later event while a glass message is shown.
 * Every Excel export uses the same layout: project details in sheet rows 0 to 6, column names in
 * sheet row 8 and values from sheet row 9, with numeric strings converted to numbers.
 */
package com.rentatix.gui.wizard;

import com.rentatix.gui.FileChooser;
import com.rentatix.gui.RentatixFileFilter;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.XTable;
import com.rentatix.gui.resultpanel.AbstractIsovaluePanel;
import com.rentatix.metier.Project;
import com.rentatix.metier.module.VariantedModule;
import com.garralix.ClipBoardImage;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.SmartList;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.NumberFormatter;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Blank;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCell;
import jxl.write.WritableCellFeatures;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Each constructor builds the whole dialog and makes it visible itself, so creating an instance is
 * all a caller does; the exports then read only the fields filled here and the current state of
 * the radio buttons and path fields.
 */
public class TableExportWizard extends Wizard implements ActionListener, ItemListener {

    /**
     * The two clipboard text options read the rows captured in _liste, not the live tables, so
     * they are disabled whenever a passed component is not an XTable.
     */
    private final JRadioButton _jrbVersCSVPressePapiers;
    private final JRadioButton _jrbVersExcelPressePapiers;
    /**
     * The image file option treats _jtfURLImage as a base name and writes one numbered PNG per
     * exported component.
     */
    private final JRadioButton _jrbVersImageFichier;
    private final JRadioButton _jrbVersExcelFichier;
    private final JRadioButton _jrbVersImagePressePapiers;
    /**
     * On export the last four characters of this path are dropped and replaced by the component's
     * 1-based rank and ".png"; getCheminSauvegarde guarantees a chosen path ends with ".png", so
     * those four characters are normally the extension.
     */
    private final JTextField _jtfURLImage;
    private final JButton _jbBrowseImage;
    private final JButton _jb0k;
    private final JButton _jbCancel;
    /**
     * Components passed to the component-list constructor, in the order they are exported; null in
     * both model-array modes, where only the Excel file option can be chosen.
     */
    private final JComponent[] _comp;
    private final JTextField _jtfURLExcel;
    private final JButton _jbBrowseExcel;
    /**
     * Snapshot of the XTables' displayed values taken in the component-list constructor: for each
     * table a row of pretty column names, then its data rows, then a one-cell separator row. It
     * stays null when no XTable was passed.
     */
    private ArrayList<Object[]> _liste;
    /**
     * Models written by exportExcel (all on one sheet) and exportExcelMultisheetMode (one sheet
     * each); null in the multitable mode.
     */
    private final SmartList<DirectTableModel> tableModels;
    /**
     * One already-filtered model array per sheet for exportExcelMultisheetAndMultitableMode; null
     * in the other modes.
     */
    private final SmartList<DirectTableModel[]> tableModelArrays;
    /**
     * Name of the single sheet in component-list mode; when null, exportExcel uses the localized
     * default sheet name instead.
     */
    private final String sheetName;
    private final String additionalMessage;
    /**
     * Set only by the model-array constructors; together with multisheetAndMultitableMode it
     * decides which Excel export the export button runs when the Excel file option is selected.
     */
    private final boolean multisheetMode;
    private final boolean multisheetAndMultitableMode;
    /**
     * Parallel to the models: entry i names the sheet of the i-th model or model array, and entry
     * i of additionalMessages fills sheet row 6 of that sheet (a blank cell when it is null).
     */
    private final String[] sheetNames;
    private final String[] additionalMessages;

    /**
     * Classes annotées avec cette annotation ne seront pas exportées dans des fichiers Excel résultants de cette
     * classe.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public static @interface NotExportable {
    }

    /**
     * Passes no sheet name and no additional message, so the workbook gets the localized default
     * sheet name and sheet row 6 is left as a blank formatted cell.
     */
    public TableExportWizard(final String nom, final boolean alwaysOnTop, final JComponent... comps) {
        this(nom, alwaysOnTop, null, null, comps);
    }

    /**
     * Captures the rows of every XTable among comps, keeps the exportable models, builds the
     * option panel and shows the dialog. Excel file is preselected when every component is an
     * XTable; otherwise image-to-clipboard stays selected.
     */
    public TableExportWizard(final String nom, final boolean alwaysOnTop, final String sheetName,
            final String additionalMessage, final JComponent... comps) {
        super(Resource.getLabel("assistant_exports"));
        multisheetMode = false;
        multisheetAndMultitableMode = false;
        _comp = comps;
        this.sheetName = sheetName;
        this.additionalMessage = additionalMessage;
        sheetNames = null;
        additionalMessages = null;

        String projectDirectory;
        // Any exception while reaching the project's working directory, for instance when no
        // project is open, falls back to the user's home directory for the default paths.
        try {
            projectDirectory = MainFrame.getMainFrame().getProject().getWorkingDirectory();
        } catch (final Exception e) {
            projectDirectory = System.getProperty("user.home");
        }

        _jrbVersImagePressePapiers = GUIFactory.createRadioButton("vers_image_presse_papiers");
        _jrbVersCSVPressePapiers = GUIFactory.createRadioButton("vers_csv_presse_papiers");
        _jrbVersExcelPressePapiers = GUIFactory.createRadioButton("vers_excel_presse_papiers");
        _jrbVersImageFichier = GUIFactory.createRadioButton("vers_fichier_image");
        _jrbVersExcelFichier = GUIFactory.createRadioButton("vers_fichier_excel");
        // All five radio buttons report to itemStateChanged, which enables or disables the path
        // fields and the export button for the option that fired.
        _jrbVersImagePressePapiers.addItemListener(this);
        _jrbVersExcelPressePapiers.addItemListener(this);
        _jrbVersCSVPressePapiers.addItemListener(this);
        _jrbVersImageFichier.addItemListener(this);
        _jrbVersExcelFichier.addItemListener(this);

        // The group keeps exactly one option selected, so actionPerformed only has to find the
        // selected button.
        final ButtonGroup btnGrp = new ButtonGroup();
        btnGrp.add(_jrbVersImagePressePapiers);
        btnGrp.add(_jrbVersCSVPressePapiers);
        btnGrp.add(_jrbVersExcelPressePapiers);
        btnGrp.add(_jrbVersImageFichier);
        btnGrp.add(_jrbVersExcelFichier);

        // For each XTable this appends a header row, one row per table row and then a separator
        // row; any other component instead disables the three options that need table data,
        // leaving only the image options.
        for (int i = 0; i < _comp.length; i++) {
            if (_comp[i] instanceof XTable) {
                Object[] ligne;
                // The list is created once, sized from the first table's row count, and then grows
                // as rows from later tables are added.
                if (_liste == null) {
                    _liste = new ArrayList<Object[]>(((XTable) _comp[i]).getRowCount());
                }
                ligne = new Object[((XTable) _comp[i]).getColumnCount()];
                for (int k = 0; k < ((XTable) _comp[i]).getColumnCount(); k++) {
                    // Header cells use the model's pretty column names, while data cells come from
                    // the table's getValueAt, so the text export holds what the table shows.
                    ligne[k] = ((XTable) _comp[i]).getDirectTableModel().getPrettyColumnName(k);
                }
                _liste.add(ligne);

                for (int j = 0; j < ((XTable) _comp[i]).getRowCount(); j++) {
                    ligne = new Object[((XTable) _comp[i]).getColumnCount()];

                    for (int k = 0; k < ((XTable) _comp[i]).getColumnCount(); k++) {
                        ligne[k] = ((XTable) _comp[i]).getValueAt(j, k);
                    }

                    _liste.add(ligne);
                }
                // A one-element row holding a single space separates consecutive tables in the
                // clipboard text.
                _liste.add(new Object[] { " " });
            } else {
                // The isEnabled test makes the three options be disabled only on the first
                // component that is not an XTable; later ones find them already off.
                if (_jrbVersCSVPressePapiers.isEnabled()) {
                    _jrbVersCSVPressePapiers.setEnabled(false);
                    _jrbVersExcelPressePapiers.setEnabled(false);
                    _jrbVersExcelFichier.setEnabled(false);
                }
            }
        }

        tableModels = new SmartList<DirectTableModel>();
        tableModelArrays = null;
        // Only models whose class lacks @NotExportable reach tableModels, so such tables still
        // appear in the clipboard text and images but not in the Excel file.
        for (final JComponent component : _comp) {
            if (component instanceof XTable) {
                final DirectTableModel model = ((XTable) component).getDirectTableModel();
                if (model.getClass().getAnnotation(NotExportable.class) == null) {
                    tableModels.add(model);
                }
            }
        }

        // Default paths are the directory, the platform separator and nom; for a directory "/p"
        // and nom "res" they read "/p/res.png" and "/p/res.xls".
        _jtfURLImage = new JTextField(projectDirectory + File.separator + nom + ".png", 30);
        _jbBrowseImage = GUIFactory.createButton("btn_suspension", null, "choisir_fichier", new Dimension(20, 15));
        _jbBrowseImage.addActionListener(this);
        _jtfURLExcel = new JTextField(projectDirectory + File.separator + nom + ".xls", 30);
        _jbBrowseExcel = GUIFactory.createButton("btn_suspension", null, "choisir_fichier", new Dimension(20, 15));
        _jbBrowseExcel.addActionListener(this);
        _jb0k = GUIFactory.createButton("exporter");
        _jb0k.addActionListener(this);
        _jbCancel = GUIFactory.createButton("btn_annuler");
        _jbCancel.addActionListener(this);

        final JPanel jpOptions = new JPanel();
        jpOptions.setLayout(new BoxLayout(jpOptions, BoxLayout.Y_AXIS));
        // Each option gets its own horizontal row; the path fields sit on the row below their
        // option, indented by a 15-pixel strut.
        jpOptions.add(createPanelFor(_jrbVersImagePressePapiers, Box.createHorizontalGlue()));
        jpOptions.add(createPanelFor(_jrbVersExcelPressePapiers, Box.createHorizontalGlue()));
        jpOptions.add(createPanelFor(_jrbVersCSVPressePapiers, Box.createHorizontalGlue()));
        jpOptions.add(createPanelFor(_jrbVersImageFichier, Box.createHorizontalGlue()));
        jpOptions.add(createPanelFor(Box.createHorizontalStrut(15), _jtfURLImage, _jbBrowseImage));
        jpOptions.add(createPanelFor(_jrbVersExcelFichier, Box.createHorizontalGlue()));
        jpOptions.add(createPanelFor(Box.createHorizontalStrut(15), _jtfURLExcel, _jbBrowseExcel));

        final JPanel jpInf = new JPanel();
        jpInf.setLayout(new BoxLayout(jpInf, BoxLayout.X_AXIS));
        jpInf.add(Box.createHorizontalStrut(30));
        jpInf.add(jpOptions);

        final JPanel jpNord = new JPanel(new BorderLayout());
        jpNord.add(GUIFactory.createLabel("choisissez_option", "choisissez_option_pour_exporter_tableau"),
                BorderLayout.WEST);

        final JPanel jpSouth = new JPanel(new BorderLayout());
        final JPanel jpBoutons = new JPanel();
        jpBoutons.add(_jb0k);
        jpBoutons.add(_jbCancel);
        jpSouth.add(jpBoutons, BorderLayout.EAST);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jpNord, BorderLayout.NORTH);
        getContentPane().add(jpInf, BorderLayout.CENTER);
        getContentPane().add(jpSouth, BorderLayout.SOUTH);
        // pack runs while every option is still enabled and every path field is still visible, so
        // the window is sized for the full layout before any of them is disabled.
        pack();

        // Selecting this option fires itemStateChanged, which enables the export button; the four
        // path controls are then disabled explicitly.
        _jrbVersImagePressePapiers.setSelected(true);
        _jtfURLImage.setEnabled(false);
        _jbBrowseImage.setEnabled(false);
        _jtfURLExcel.setEnabled(false);
        _jbBrowseExcel.setEnabled(false);

        setResizable(false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());
        // Stays enabled only when every component is an XTable; selecting it fires
        // itemStateChanged, which enables the Excel path field and its browse button.
        if (_jrbVersExcelFichier.isEnabled()) {
            _jrbVersExcelFichier.setSelected(true);
        }
        setAlwaysOnTop(alwaysOnTop);
        setVisible(true);
    }

    /**
     * Constructeur pour exporter les données du tableau {@code models} vers un fichier Excel avec {@code sheetNames}[i]
     * comme nom de la feuille reflétant les données de la table {@code models}[i] et avec {@code additionalMessages}[i]
     * comme message indiquant quelques commentaires dessous les informations du projet (dans le fichier Excel).
     */
    public TableExportWizard(final String nom, final boolean alwaysOnTop, final String[] sheetNames,
            final String[] additionalMessages, final DirectTableModel[] models) {
        super(Resource.getLabel("assistant_exports"));

        // Both length checks run before any widget exists, so a mismatch throws
        // IllegalArgumentException and no dialog appears.
        if (sheetNames.length != additionalMessages.length) {
            throw new IllegalArgumentException("You must specify as many sheet names as additional messages.");
        }
        // Models marked @NotExportable keep their rank in tableModels and are skipped when the
        // file is written, so later models keep their sheet names and messages.
        if (sheetNames.length != models.length) {
            throw new IllegalArgumentException("You must specify as many sheet names as table models.");
        }

        multisheetMode = true;
        multisheetAndMultitableMode = false;
        _comp = null;
        sheetName = null;
        additionalMessage = null;
        this.sheetNames = sheetNames;
        this.additionalMessages = additionalMessages;

        String projectDirectory;
        try {
            projectDirectory = MainFrame.getMainFrame().getProject().getWorkingDirectory();
        } catch (final Exception e) {
            projectDirectory = System.getProperty("user.home");
        }

        _jrbVersImagePressePapiers = GUIFactory.createRadioButton("vers_image_presse_papiers");
        _jrbVersCSVPressePapiers = GUIFactory.createRadioButton("vers_csv_presse_papiers");
        _jrbVersExcelPressePapiers = GUIFactory.createRadioButton("vers_excel_presse_papiers");
        _jrbVersImageFichier = GUIFactory.createRadioButton("vers_fichier_image");
        _jrbVersExcelFichier = GUIFactory.createRadioButton("vers_fichier_excel");
        _jrbVersImagePressePapiers.addItemListener(this);
        _jrbVersExcelPressePapiers.addItemListener(this);
        _jrbVersCSVPressePapiers.addItemListener(this);
        _jrbVersImageFichier.addItemListener(this);
        _jrbVersExcelFichier.addItemListener(this);

        final ButtonGroup btnGrp = new ButtonGroup();
        btnGrp.add(_jrbVersImagePressePapiers);
        btnGrp.add(_jrbVersCSVPressePapiers);
        btnGrp.add(_jrbVersExcelPressePapiers);
        btnGrp.add(_jrbVersImageFichier);
        btnGrp.add(_jrbVersExcelFichier);

        // Every model is kept here, in the caller's order, so that rank i in tableModels still
        // matches sheetNames[i] and additionalMessages[i].
        tableModels = new SmartList<DirectTableModel>();
        tableModelArrays = null;
        for (final DirectTableModel model : models) {
            tableModels.add(model);
        }

        _jtfURLImage = new JTextField(projectDirectory + File.separator + nom + ".png", 30);
        _jbBrowseImage = GUIFactory.createButton("btn_suspension", null, "choisir_fichier", new Dimension(20, 15));
        _jbBrowseImage.addActionListener(this);
        _jtfURLExcel = new JTextField(projectDirectory + File.separator + nom + ".xls", 30);
        _jbBrowseExcel = GUIFactory.createButton("btn_suspension", null, "choisir_fichier", new Dimension(20, 15));
        _jbBrowseExcel.addActionListener(this);
        _jb0k = GUIFactory.createButton("exporter");
        _jb0k.addActionListener(this);
        _jbCancel = GUIFactory.createButton("btn_annuler");
        _jbCancel.addActionListener(this);

        final JPanel jpOptions = new JPanel();
        jpOptions.setLayout(new BoxLayout(jpOptions, BoxLayout.Y_AXIS));
        jpOptions.add(createPanelFor(_jrbVersImagePressePapiers, Box.createHorizontalGlue()));
        jpOptions.add(createPanelFor(_jrbVersExcelPressePapiers, Box.createHorizontalGlue()));
        jpOptions.add(createPanelFor(_jrbVersCSVPressePapiers, Box.createHorizontalGlue()));
        jpOptions.add(createPanelFor(_jrbVersImageFichier, Box.createHorizontalGlue()));
        jpOptions.add(createPanelFor(Box.createHorizontalStrut(15), _jtfURLImage, _jbBrowseImage));
        jpOptions.add(createPanelFor(_jrbVersExcelFichier, Box.createHorizontalGlue()));
        jpOptions.add(createPanelFor(Box.createHorizontalStrut(15), _jtfURLExcel, _jbBrowseExcel));

        final JPanel jpInf = new JPanel();
        jpInf.setLayout(new BoxLayout(jpInf, BoxLayout.X_AXIS));
        jpInf.add(Box.createHorizontalStrut(30));
        jpInf.add(jpOptions);

        final JPanel jpNord = new JPanel(new BorderLayout());
        jpNord.add(GUIFactory.createLabel("choisissez_option", "choisissez_option_pour_exporter_tableau"),
                BorderLayout.WEST);

        final JPanel jpSouth = new JPanel(new BorderLayout());
        final JPanel jpBoutons = new JPanel();
        jpBoutons.add(_jb0k);
        jpBoutons.add(_jbCancel);
        jpSouth.add(jpBoutons, BorderLayout.EAST);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jpNord, BorderLayout.NORTH);
        getContentPane().add(jpInf, BorderLayout.CENTER);
        getContentPane().add(jpSouth, BorderLayout.SOUTH);
        pack();

        // Only the Excel file option is usable in this mode: the other four options are disabled
        // and the Excel path controls are enabled explicitly after the selection.
        _jrbVersExcelFichier.setSelected(true);
        _jtfURLImage.setEnabled(false);
        _jbBrowseImage.setEnabled(false);
        _jrbVersCSVPressePapiers.setEnabled(false);
        _jrbVersExcelPressePapiers.setEnabled(false);
        _jrbVersImageFichier.setEnabled(false);
        _jrbVersImagePressePapiers.setEnabled(false);
        _jtfURLExcel.setEnabled(true);
        _jbBrowseExcel.setEnabled(true);

        setResizable(false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());
        setAlwaysOnTop(alwaysOnTop);
        setVisible(true);
    }

    /**
     * Constructeur pour exporter les données du tableau de tableaux {@code modelArrays} vers un fichier Excel avec
     * {@code sheetNames}[i] comme nom de la feuille reflétant les données de la table {@code modelArrays}[i] et avec
     * {@code additionalMessages}[i] comme message indiquant quelques commentaires dessous les informations du projet
     * (dans le fichier Excel).
     */
    public TableExportWizard(final String nom, final boolean alwaysOnTop, final String[] sheetNames,
            final String[] additionalMessages, final DirectTableModel[][] modelArrays) {
        super(Resource.getLabel("assistant_exports"));

        if (sheetNames.length != additionalMessages.length) {
            throw new IllegalArgumentException("You must specify as many sheet names as additional messages.");
        }
        // Each entry of modelArrays becomes one sheet, so the three arrays must have the same
        // length.
        if (sheetNames.length != modelArrays.length) {
            throw new IllegalArgumentException("You must specify as many sheet names as table model arrays.");
        }

        multisheetMode = true;
        multisheetAndMultitableMode = true;
        _comp = null;
        sheetName = null;
        additionalMessage = null;
        this.sheetNames = sheetNames;
        this.additionalMessages = additionalMessages;

        String projectDirectory;
        try {
            projectDirectory = MainFrame.getMainFrame().getProject().getWorkingDirectory();
        } catch (final Exception e) {
            projectDirectory = System.getProperty("user.home");
        }

        _jrbVersImagePressePapiers = GUIFactory.createRadioButton("vers_image_presse_papiers");
        _jrbVersCSVPressePapiers = GUIFactory.createRadioButton("vers_csv_presse_papiers");
        _jrbVersExcelPressePapiers = GUIFactory.createRadioButton("vers_excel_presse_papiers");
        _jrbVersImageFichier = GUIFactory.createRadioButton("vers_fichier_image");
        _jrbVersExcelFichier = GUIFactory.createRadioButton("vers_fichier_excel");
        _jrbVersImagePressePapiers.addItemListener(this);
        _jrbVersExcelPressePapiers.addItemListener(this);
        _jrbVersCSVPressePapiers.addItemListener(this);
        _jrbVersImageFichier.addItemListener(this);
        _jrbVersExcelFichier.addItemListener(this);

        final ButtonGroup btnGrp = new ButtonGroup();
        btnGrp.add(_jrbVersImagePressePapiers);
        btnGrp.add(_jrbVersCSVPressePapiers);
        btnGrp.add(_jrbVersExcelPressePapiers);
        btnGrp.add(_jrbVersImageFichier);
        btnGrp.add(_jrbVersExcelFichier);

        // Filtering happens per sheet here, so tableModelArrays keeps one entry per sheet name
        // even when a sheet loses some or all of its models.
        tableModels = null;
        tableModelArrays = new SmartList<DirectTableModel[]>();
        for (final DirectTableModel[] modelArray : modelArrays) {
            final SmartList<DirectTableModel> tempList = new SmartList<DirectTableModel>();
            for (final DirectTableModel model : modelArray) {
                if (!model.getClass().isAnnotationPresent(NotExportable.class)) {
                    tempList.add(model);
                }
            }
            // An array can end up empty when all its models are @NotExportable; its sheet then
            // only carries the project details.
            tableModelArrays.add(tempList.toArray(new DirectTableModel[tempList.size()]));
        }

        _jtfURLImage = new JTextField(projectDirectory + File.separator + nom + ".png", 30);
        _jbBrowseImage = GUIFactory.createButton("btn_suspension", null, "choisir_fichier", new Dimension(20, 15));
        _jbBrowseImage.addActionListener(this);
        _jtfURLExcel = new JTextField(projectDirectory + File.separator + nom + ".xls", 30);
        _jbBrowseExcel = GUIFactory.createButton("btn_suspension", null, "choisir_fichier", new Dimension(20, 15));
        _jbBrowseExcel.addActionListener(this);
        _jb0k = GUIFactory.createButton("exporter");
        // The only difference from the other constructors' layout: in this mode the export button
        // is drawn in bold.
        _jb0k.setFont(_jb0k.getFont().deriveFont(Font.BOLD));
        _jb0k.addActionListener(this);
        _jbCancel = GUIFactory.createButton("btn_annuler");
        _jbCancel.addActionListener(this);

        final JPanel jpOptions = new JPanel();
        jpOptions.setLayout(new BoxLayout(jpOptions, BoxLayout.Y_AXIS));
        jpOptions.add(createPanelFor(_jrbVersImagePressePapiers, Box.createHorizontalGlue()));
        jpOptions.add(createPanelFor(_jrbVersExcelPressePapiers, Box.createHorizontalGlue()));
        jpOptions.add(createPanelFor(_jrbVersCSVPressePapiers, Box.createHorizontalGlue()));
        jpOptions.add(createPanelFor(_jrbVersImageFichier, Box.createHorizontalGlue()));
        jpOptions.add(createPanelFor(Box.createHorizontalStrut(15), _jtfURLImage, _jbBrowseImage));
        jpOptions.add(createPanelFor(_jrbVersExcelFichier, Box.createHorizontalGlue()));
        jpOptions.add(createPanelFor(Box.createHorizontalStrut(15), _jtfURLExcel, _jbBrowseExcel));

        final JPanel jpInf = new JPanel();
        jpInf.setLayout(new BoxLayout(jpInf, BoxLayout.X_AXIS));
        jpInf.add(Box.createHorizontalStrut(30));
        jpInf.add(jpOptions);

        final JPanel jpNord = new JPanel(new BorderLayout());
        jpNord.add(GUIFactory.createLabel("choisissez_option", "choisissez_option_pour_exporter_tableau"),
                BorderLayout.WEST);

        final JPanel jpSouth = new JPanel(new BorderLayout());
        final JPanel jpBoutons = new JPanel();
        jpBoutons.add(_jb0k);
        jpBoutons.add(_jbCancel);
        jpSouth.add(jpBoutons, BorderLayout.EAST);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jpNord, BorderLayout.NORTH);
        getContentPane().add(jpInf, BorderLayout.CENTER);
        getContentPane().add(jpSouth, BorderLayout.SOUTH);
        pack();

        _jrbVersExcelFichier.setSelected(true);
        _jtfURLImage.setEnabled(false);
        _jbBrowseImage.setEnabled(false);
        _jrbVersCSVPressePapiers.setEnabled(false);
        _jrbVersExcelPressePapiers.setEnabled(false);
        _jrbVersImageFichier.setEnabled(false);
        _jrbVersImagePressePapiers.setEnabled(false);
        _jtfURLExcel.setEnabled(true);
        _jbBrowseExcel.setEnabled(true);

        setResizable(false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());
        setAlwaysOnTop(alwaysOnTop);
        setVisible(true);
    }

    /**
     * Lays the given components out left to right in a horizontal box, in argument order.
     */
    private JPanel createPanelFor(final Component... comp) {
        final JPanel jpTemp = new JPanel();
        jpTemp.setLayout(new BoxLayout(jpTemp, BoxLayout.X_AXIS));
        for (int i = 0; i < comp.length; i++) {
            jpTemp.add(comp[i]);
        }
        return jpTemp;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (e.getSource() == _jbBrowseImage) {
            // Replaces the field's text with the chosen path, or with the same text when the
            // chooser is cancelled.
            _jtfURLImage.setText(getCheminSauvegarde(true));
        } else if (e.getSource() == _jb0k) {
            // The dialog is disposed before exporting; it still serves as the parent of the
            // message dialogs, and its buttons and fields keep the state that the export reads.
            dispose();
            MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("exportation_en_cours") + "...",
                    Integer.MIN_VALUE);
            // The export runs in a later event on the event thread, so events already queued, such
            // as the repaint showing the progress message, run before it.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (_jrbVersImagePressePapiers.isSelected()) {
                            exportImage(true);
                        } else if (_jrbVersExcelPressePapiers.isSelected()) {
                            exportExcel2();
                        } else if (_jrbVersCSVPressePapiers.isSelected()) {
                            exportCSV();
                        } else if (_jrbVersImageFichier.isSelected()) {
                            exportImage(false);
                        } else if (_jrbVersExcelFichier.isSelected()) {
                            // Both model-array constructors set multisheetMode; only the nested
                            // array constructor also sets multisheetAndMultitableMode, and the
                            // component-list constructor sets neither.
                            if (multisheetMode) {
                                if (multisheetAndMultitableMode) {
                                    exportExcelMultisheetAndMultitableMode();
                                } else {
                                    exportExcelMultisheetMode();
                                }
                            } else {
                                exportExcel();
                            }
                        }
                    } catch (final Throwable t) {
                        // Any Throwable from an export is logged, so the glass message below is
                        // cleared even when an export fails.
                        Common.getLogger().error(t, TableExportWizard.this);
                    }
                    MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
                }
            });
        } else if (e.getSource() == _jbCancel) {
            dispose();
        } else if (e.getSource() == _jbBrowseExcel) {
            // Same as the image browse button, but with the Excel filter and extension.
            _jtfURLExcel.setText(getCheminSauvegarde(false));
        }
    }

    /**
     * Every event, whether a selection or a deselection, sets the path controls from its source
     * button alone: file options enable their own field and browse button, and clipboard options
     * leave all path controls disabled.
     */
    @Override
    public void itemStateChanged(final ItemEvent e) {
        boolean enableCheminImage = false;
        boolean enableCheminExcel = false;
        if (e.getSource() == _jrbVersImagePressePapiers) {
            _jb0k.setEnabled(true);
        } else if (e.getSource() == _jrbVersCSVPressePapiers) {
            _jb0k.setEnabled(true);
        } else if (e.getSource() == _jrbVersExcelPressePapiers) {
            _jb0k.setEnabled(true);
        } else if (e.getSource() == _jrbVersImageFichier) {
            enableCheminImage = true;
            // For a file option, the export button is enabled only if its path field holds
            // non-blank text, checked at the time the option is chosen.
            _jb0k.setEnabled(_jtfURLImage.getText() != null && !_jtfURLImage.getText().trim().isEmpty());
        } else if (e.getSource() == _jrbVersExcelFichier) {
            enableCheminExcel = true;
            _jb0k.setEnabled(_jtfURLExcel.getText() != null && !_jtfURLExcel.getText().trim().isEmpty());
        }
        _jtfURLImage.setEnabled(enableCheminImage);
        _jbBrowseImage.setEnabled(enableCheminImage);
        _jtfURLExcel.setEnabled(enableCheminExcel);
        _jbBrowseExcel.setEnabled(enableCheminExcel);
    }

    /**
     * Opens a save chooser starting at the current path and loops until the user either accepts a
     * path or cancels; cancelling returns the field's current text unchanged.
     */
    private String getCheminSauvegarde(final boolean isImage) {
        String rep = "";
        boolean ok = false;
        while (!ok) {
            final File selectedFile = new FileChooser(this, Resource.getLabel("choisir_une_destination"),
                    FileChooser.FileChooserType.SAVE_DIALOG, new File(isImage ? _jtfURLImage.getText()
                            : _jtfURLExcel.getText()),
                    new RentatixFileFilter[] { isImage ? IMAGE_FILE_FILTER : EXCEL_FILE_FILTER }, isImage ? IMAGE_FILE_FILTER
                            : EXCEL_FILE_FILTER).getSelectedFile();
            if (selectedFile != null) {
                rep = selectedFile.getAbsolutePath();
                // The extension test ignores case, so "Res.PNG" is kept as it is, while "res"
                // becomes "res.png".
                if (!rep.toLowerCase().endsWith(isImage ? ".png" : ".xls")) {
                    rep += isImage ? ".png" : ".xls";
                }
                // For an existing file the user must confirm overwriting; answering no sets ok to
                // false, so the chooser reopens, again starting at the field's path rather than at
                // the refused choice.
                if (new File(rep).exists()) {
                    final int ecraser = JOptionPane
                            .showConfirmDialog(this, Resource.getLabel("fichier_existe_deja_voulez_vous_ecraser"),
                                    Resource.getLabel("menu_enregistrer_sous"), JOptionPane.YES_NO_OPTION);
                    ok = ecraser == JOptionPane.YES_OPTION;
                } else {
                    ok = true;
                }
            } else {
                ok = true;
                rep = isImage ? _jtfURLImage.getText() : _jtfURLExcel.getText();
            }
        }
        return rep;
    }

    /**
     * Each value is followed by "; ", including the last one, and each row ends with a newline;
     * the row ["a", 1] becomes "a; 1; " plus a newline, and the separator row becomes " ; ".
     */
    private void exportCSV() {
        Object[] ligne;
        String chaineExport = "";
        for (int i = 0; i < _liste.size(); i++) {
            ligne = _liste.get(i);
            for (int j = 0; j < ligne.length; j++) {
                chaineExport += valueOf(ligne[j]) + "; ";
            }
            chaineExport += "\n";
        }

        final StringSelection ss = new StringSelection(chaineExport);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
        JOptionPane.showMessageDialog(this, Resource.getLabel("donnees_exportees_presse_papiers"));
    }

    /**
     * Values are joined by tabs with no trailing tab, and rows by newlines with none after the
     * last row; the rows ["x","y"] and [1,2] give "x\ty\n1\t2".
     */
    private void exportExcel2() {
        Object[] ligne;
        String chaineExport = "";
        for (int i = 0; i < _liste.size(); i++) {
            ligne = _liste.get(i);
            for (int j = 0; j < ligne.length; j++) {
                chaineExport += valueOf(ligne[j]);
                if (j < ligne.length - 1) {
                    chaineExport += "\t";
                }
            }
            if (i < _liste.size() - 1) {
                chaineExport += "\n";
            }
        }

        final StringSelection ss = new StringSelection(chaineExport);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
        JOptionPane.showMessageDialog(this, Resource.getLabel("donnees_exportees_presse_papiers"));
    }

    /**
     * A Color is written as its three channels, for example "R=255,G=0,B=0"; any other value uses
     * String.valueOf, so null becomes "null".
     */
    private static String valueOf(final Object o) {
        if (o instanceof Color) {
            return "R=" + ((Color) o).getRed() + ",G=" + ((Color) o).getGreen() + ",B=" + ((Color) o).getBlue();
        }
        return String.valueOf(o);
    }

    /**
     * Renders each component of _comp into an ARGB image and either puts it on the system
     * clipboard or writes it as a numbered PNG file, then reports the result in a single message.
     */
    private void exportImage(final boolean toClipBoard) {
        String fileNames = "";
        for (int i = 0; i < _comp.length; i++) {
            JComponent compToExport = _comp[i];
            // A component shown inside a scroll pane's viewport is replaced by the scroll pane
            // itself, so that the column header can be drawn above the table.
            if (compToExport.getParent() != null && compToExport.getParent().getParent() instanceof JScrollPane) {
                compToExport = (JComponent) compToExport.getParent().getParent();
            }
            final BufferedImage bi;

            if (compToExport instanceof JScrollPane) {
                final JScrollPane sp = (JScrollPane) compToExport;
                final JComponent vp = (JComponent) sp.getViewport().getView();

                {
                    int topMargin = 0;
                    if (sp.getColumnHeader() != null) {
                        topMargin = sp.getColumnHeader().getHeight();
                    }

                    // The width uses the narrower of the pane and its view, plus one pixel for the
                    // border; the height uses the taller of the two plus the header height, so
                    // content hidden by scrolling is included. For example, a 400x300 pane with a
                    // 380x1000 view and a 20-pixel header gives 381x1020.
                    final Dimension dim = new Dimension(Math.min(sp.getWidth(), vp.getWidth()) + 1, Math.max(
                            sp.getHeight(), vp.getHeight())
                            + topMargin);
                    // Without a vertical scroll bar the header height and one pixel are taken back
                    // off; the same 400x300 pane with a 380x200 view gives max(300,200)+20-21 =
                    // 299.
                    if (!sp.getVerticalScrollBar().isVisible()) {
                        dim.height -= topMargin + 1;
                    }

                    bi = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_ARGB);

                    final Graphics2D g2d = bi.createGraphics();

                    g2d.setBackground(Color.WHITE);

                    // The header is painted one pixel right of the left edge, to match the view
                    // painted below it and to leave room for the border line.
                    if (sp.getColumnHeader() != null) {
                        g2d.translate(1, 0);
                        sp.getColumnHeader().paint(g2d);
                        g2d.translate(-1, 0);
                    }

                    // The view is shifted down by the header height so that it starts just below
                    // the header in the image.
                    g2d.translate(1, topMargin);
                    vp.paint(g2d);
                    g2d.translate(-1, -topMargin);

                    g2d.setColor(Color.BLACK);
                    // The black frame is drawn last, over the painted content, along the outer
                    // pixels of the image.
                    g2d.drawRect(0, 0, dim.width - 1, dim.height - 1);

                    g2d.dispose();
                }
            } else {
                // Components outside a scroll pane are captured at their current on-screen size
                // only.
                final Dimension dim = compToExport.getSize();

                bi = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_ARGB);

                final Graphics2D g2d = bi.createGraphics();

                g2d.setBackground(Color.WHITE);

                if (compToExport instanceof AbstractIsovaluePanel) {
                    ((AbstractIsovaluePanel) compToExport).killMouse();
                }

                compToExport.paint(g2d);

                g2d.setColor(Color.BLACK);
                g2d.drawRect(0, 0, dim.width - 1, dim.height - 1);

                g2d.dispose();
            }

            // Each image is put on the clipboard in turn, so with several components the clipboard
            // ends up holding the last one.
            if (toClipBoard) {
                try {
                    final ClipBoardImage selection = new ClipBoardImage(bi);
                    final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    clipboard.setContents(selection, null);
                } catch (final Exception e) {
                    Common.getLogger().error(e, this);
                }
            } else {
                // export image
                try {
                    // The name is built from the path minus its last four characters, plus the
                    // 1-based rank and ".png": "/p/res.png" gives "/p/res1.png", "/p/res2.png" and
                    // so on.
                    final File file = new File(_jtfURLImage.getText().substring(0, _jtfURLImage.getText().length() - 4)
                            + (i + 1) + ".png");
                    ImageIO.write(bi, "png", file);
                    // Only files written without an exception are listed, so fileNames stays empty
                    // when every write failed or _comp is empty.
                    fileNames += file.getAbsolutePath() + "\n";
                } catch (final FileNotFoundException e) {
                    JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_fichier_bloque") + "\n"
                            + _jtfURLImage.getText(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);
                } catch (final IOException e) {
                    JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_fichier_inconnue") + "\n"
                            + _jtfURLImage.getText(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        // Cutting off the final newline throws IndexOutOfBoundsException when fileNames is empty,
        // and the catch turns that case into the generic export error message.
        if (!toClipBoard) {
            try {
                JOptionPane.showMessageDialog(this, Resource.getLabel("donnees_exportees_avec_succes") + "\n"
                        + fileNames.substring(0, fileNames.length() - 1));
            } catch (final IndexOutOfBoundsException e) {
                JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_exportation"), Resource.getLabel("erreur"),
                        JOptionPane.ERROR_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(this, Resource.getLabel("donnees_exportees_presse_papiers"));
        }
    }

    /**
     * Il est possible d'exporter les résultats vers un fichier Excel à l'aide de l'objet Java WriteableWorkbook et
     * WritableSheet. <br>
     * Permet d'exporter des nombres au format d'affichage (arrondi et nombre de chiffres significatifs).
     */
    private void exportExcel() {
        try {
            // The ".xls" suffix is also written back into the field, so the success and error
            // messages show the path that was actually used.
            if (!_jtfURLExcel.getText().toLowerCase().endsWith(".xls")) {
                _jtfURLExcel.setText(_jtfURLExcel.getText() + ".xls");
            }

            // The workbook is built in memory and goes to disk only at write(); an IOException at
            // creation or writing is caught at the end of this method.
            final WritableWorkbook workbook = Workbook.createWorkbook(new File(_jtfURLExcel.getText()));
            final WritableSheet sheet;
            if (sheetName == null) {
                sheet = workbook.createSheet(Resource.getLabel("excel_feuille_1"), 0);
            } else {
                sheet = workbook.createSheet(sheetName, 0);
            }

            // Number formats built so far in this export; an equal format found here is reused
            // instead of the new one, so cells that share a column pattern share one format
            // instance.
            final ArrayList<WritableCellFormat> valueCellFormats = new ArrayList<WritableCellFormat>();
            int columnIndex = 0;
            final WritableCellFormat columnNameFormat = new WritableCellFormat(new WritableFont(WritableFont.TAHOMA,
                    10, WritableFont.BOLD));
            columnNameFormat.setAlignment(Alignment.CENTRE);
            columnNameFormat.setBackground(Colour.LIGHT_TURQUOISE);
            columnNameFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.GRAY_50);
            columnNameFormat.setWrap(true);
            final WritableCellFormat defaultValueCellFormat = new WritableCellFormat(new WritableFont(
                    WritableFont.TAHOMA, 10));
            defaultValueCellFormat.setBackground(Colour.LIGHT_GREEN);
            defaultValueCellFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.GRAY_50);
            boolean rowMaxExceeded = false;

            // Sheet row 0 holds the export date and time in medium style, in French when the
            // application language is "FR" and in English otherwise.
            rowMaxExceeded |= secureAddCell(
                    sheet,
                    new Label(
                            0,
                            0,
                            Resource.getLabel("date_exportation")
                                    + " : "
                                    + SimpleDateFormat.getDateTimeInstance(
                                            SimpleDateFormat.MEDIUM,
                                            SimpleDateFormat.MEDIUM,
                                            MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Locale.FRENCH
                                                    : Locale.ENGLISH).format(new Date()), defaultValueCellFormat));
            // Project path, title, business number and current module fill sheet rows 1 to 4;
            // without a project, only the date row is written.
            final Project project = MainFrame.getMainFrame().getProject();
            if (project != null) {
                rowMaxExceeded |= secureAddCell(sheet,
                        new Label(0, 1, Resource.getLabel("chemin_projet") + " : " + project.getPath(),
                                defaultValueCellFormat));
                rowMaxExceeded |= secureAddCell(sheet, new Label(0, 2, Resource.getLabel("titre_projet") + " : "
                        + project.getTitle(), defaultValueCellFormat));
                rowMaxExceeded |= secureAddCell(sheet, new Label(0, 3, Resource.getLabel("affaire_projet") + " : "
                        + project.getBusinessNumber(), defaultValueCellFormat));
                rowMaxExceeded |= secureAddCell(sheet, new Label(0, 4, Resource.getLabel("module_courant") + " : "
                        + project.getCurrentModule().getName(), defaultValueCellFormat));
                // Row 5 shows the current variant as a 1-based number, so variant index 0 is shown
                // as 1.
                if (project.getCurrentModule() instanceof VariantedModule) {
                    rowMaxExceeded |= secureAddCell(sheet, new Label(0, 5, Resource.getLabel("pieu_courant") + " : "
                            + (((VariantedModule) project.getCurrentModule()).getCurrentVariantIndex() + 1),
                            defaultValueCellFormat));
                } else {
                    rowMaxExceeded |= secureAddCell(sheet, new Blank(0, 5, defaultValueCellFormat));
                }
                if (additionalMessage == null) {
                    rowMaxExceeded |= secureAddCell(sheet, new Blank(0, 6, defaultValueCellFormat));
                } else {
                    rowMaxExceeded |= secureAddCell(sheet, new Label(0, 6, additionalMessage, defaultValueCellFormat));
                }

                // Blank cells with the green format fill columns 1 to 49 of sheet rows 0 to 6, so
                // the details block is colored and bordered across the sheet.
                for (int i = 1; i < 50; i++) {
                    for (int j = 0; j <= 6; j++) {
                        rowMaxExceeded |= secureAddCell(sheet, new Blank(i, j, defaultValueCellFormat));
                    }
                }
            }

            // Exporte les données
            for (final DirectTableModel tableModel : tableModels) {
                for (int i = 0; i < tableModel.getColumnCount(); i++) {
                    // Column names go into sheet row 8; spaces are turned into line breaks, and
                    // with wrapping on, each word sits on its own line in the header cell.
                    final Label columnNameLabel = new Label(columnIndex + i, 8, Tools.convertToPretty(
                            tableModel.getColumnName(i)).replace(" ", "\n"), columnNameFormat);
                    final WritableCellFeatures columnNameWritableCellFeatures = new WritableCellFeatures();
                    // The tooltip of each column becomes the cell comment of its header, so
                    // getTooltips() must hold one entry per column.
                    columnNameWritableCellFeatures.setComment(Tools.convertToPretty(tableModel.getTooltips()[i]));
                    columnNameLabel.setCellFeatures(columnNameWritableCellFeatures);
                    rowMaxExceeded |= secureAddCell(sheet, columnNameLabel);

                    for (int j = 0; j < tableModel.getRowCount(); j++) {
                        Object value = tableModel.getValueAt(j, i);
                        // Non-empty strings are tried as an Integer, then as a Double, then as a
                        // Double with commas turned into points: "12" gives 12, "3.5" gives 3.5,
                        // "3,5" gives 3.5, and "abc" stays a String.
                        if (value instanceof String && !((String) value).isEmpty()) {
                            try {
                                value = Integer.valueOf((String) value);
                            } catch (final NumberFormatException e) {
                                try {
                                    value = new Double((String) value);
                                } catch (final NumberFormatException ex) {
                                    try {
                                        value = new Double(((String) value).replace(",", "."));
                                    } catch (final NumberFormatException ex2) {
                                        // ignore
                                    }
                                }
                            }
                        }

                        final WritableCell o;
                        // When the column has a DecimalFormat, its pattern becomes the Excel
                        // number format; with the pattern "0.00", the value 3.14159 is stored in
                        // full but shown as 3.14.
                        if (value instanceof Double) {
                            final NumberFormatter numberFormatter = tableModel.getFormatterFor(tableModel
                                    .getColumnName(i));
                            if (numberFormatter != null && numberFormatter.getFormat() instanceof DecimalFormat) {
                                final DecimalFormat decimalFormat = (DecimalFormat) numberFormatter.getFormat();

                                WritableCellFormat valueCellFormat = new WritableCellFormat(new WritableFont(
                                        WritableFont.TAHOMA, 10), new NumberFormat(decimalFormat.toPattern()));
                                valueCellFormat.setBackground(Colour.LIGHT_GREEN);
                                valueCellFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.GRAY_50);

                                // The scan keeps the last equal format it finds; for any given
                                // pattern at most one format is ever added, so the list only grows
                                // with patterns not yet seen.
                                int found = -1;
                                for (int k = 0; k < valueCellFormats.size(); k++) {
                                    if (valueCellFormats.get(k).equals(valueCellFormat)) {
                                        found = k;
                                    }
                                }

                                if (found > -1) {
                                    valueCellFormat = valueCellFormats.get(found);
                                } else {
                                    valueCellFormats.add(valueCellFormat);
                                }

                                // Data row j of the model goes to sheet row j + 9, just below the
                                // header row at sheet row 8.
                                o = new jxl.write.Number(columnIndex + i, j + 9, (Double) value, valueCellFormat);
                            } else {
                                o = new jxl.write.Number(columnIndex + i, j + 9, (Double) value, defaultValueCellFormat);
                            }
                        } else if (value instanceof Integer) {
                            // Integers are stored as numeric cells with the default format, so
                            // they keep no display pattern.
                            o = new jxl.write.Number(columnIndex + i, j + 9, ((Integer) value).doubleValue(),
                                    defaultValueCellFormat);
                        } else {
                            // A null value that is neither String nor number is written as an
                            // empty label.
                            o = new Label(columnIndex + i, j + 9, value == null ? "" : value.toString(),
                                    defaultValueCellFormat);
                        }
                        rowMaxExceeded |= secureAddCell(sheet, o);
                    }

                    // Each data column gets width 15, and the column after each table gets width 5
                    // as a narrow gap.
                    sheet.setColumnView(columnIndex + i, 15);
                }

                sheet.setColumnView(columnIndex + tableModel.getColumnCount(), 5);
                // The next table starts one column past the gap: tables of 3 and 4 columns occupy
                // columns 0 to 2 and 4 to 7, with gaps at 3 and 8.
                columnIndex += tableModel.getColumnCount() + 1;
            }

            try {
                // Row 8 is made taller so that the column names, broken onto several lines, can be
                // seen.
                sheet.setRowView(8, 1000);
            } catch (RowsExceededException e) {
                rowMaxExceeded = true;
            }

            // write() must come before close(); the workbook is only written to disk at this
            // point.
            workbook.write();
            workbook.close();

            // Cells that did not fit were dropped while the export went on; the warning appears
            // before the success message, which is shown either way.
            if (rowMaxExceeded) {
                JOptionPane.showMessageDialog(this, Resource.getLabel("trop_lignes_excel"));
            }
            JOptionPane.showMessageDialog(this, Resource.getLabel("donnees_exportees_avec_succes") + "\n"
                    + _jtfURLExcel.getText());
            System.out.println("Le fichier " + _jtfURLExcel.getText() + " a été généré correctement.");
        } catch (final WriteException e) {
            Common.getLogger().error(e, MainFrame.getMainFrame());
        } catch (final FileNotFoundException e) {
            JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_fichier_bloque") + "\n"
                    + _jtfURLExcel.getText(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);
        } catch (final IOException e) {
            JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_fichier_inconnue") + "\n"
                    + _jtfURLExcel.getText(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Il est possible d'exporter les résultats vers un fichier Excel à l'aide de l'objet Java WriteableWorkbook et
     * WritableSheet. <br>
     * Permet d'exporter des nombres au format d'affichage (arrondi et nombre de chiffres significatifs).
     */
    private void exportExcelMultisheetMode() {
        // Writes one sheet per exportable model in tableModels, each sheet having its own details
        // block, header row and data starting at column 0.
        try {
            if (!_jtfURLExcel.getText().toLowerCase().endsWith(".xls")) {
                _jtfURLExcel.setText(_jtfURLExcel.getText() + ".xls");
            }

            final WritableWorkbook workbook = Workbook.createWorkbook(new File(_jtfURLExcel.getText()));

            final ArrayList<WritableCellFormat> valueCellFormats = new ArrayList<WritableCellFormat>();
            boolean rowMaxExceeded = false;

            // Iterating by rank keeps sheetNames[rank] and additionalMessages[rank] matched to the
            // model, including when @NotExportable models are skipped.
            for (int rank = 0; rank < tableModels.size(); rank++) {
                final DirectTableModel model = tableModels.get(rank);
                if (model.getClass().getAnnotation(NotExportable.class) != null) {
                    continue;
                }

                // The new sheet goes after the sheets already created, so skipped models leave no
                // gap in the sheet order.
                final WritableSheet sheet = workbook.createSheet(sheetNames[rank], workbook.getNumberOfSheets());

                // The header and default formats are rebuilt for each sheet, while
                // valueCellFormats is shared across all sheets of the workbook.
                final WritableCellFormat columnNameFormat = new WritableCellFormat(new WritableFont(
                        WritableFont.TAHOMA, 10, WritableFont.BOLD));
                columnNameFormat.setAlignment(Alignment.CENTRE);
                columnNameFormat.setBackground(Colour.LIGHT_TURQUOISE);
                columnNameFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.GRAY_50);
                columnNameFormat.setWrap(true);
                final WritableCellFormat defaultValueCellFormat = new WritableCellFormat(new WritableFont(
                        WritableFont.TAHOMA, 10));
                defaultValueCellFormat.setBackground(Colour.LIGHT_GREEN);
                defaultValueCellFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.GRAY_50);

                rowMaxExceeded |= secureAddCell(
                        sheet,
                        new Label(
                                0,
                                0,
                                Resource.getLabel("date_exportation")
                                        + " : "
                                        + SimpleDateFormat.getDateTimeInstance(
                                                SimpleDateFormat.MEDIUM,
                                                SimpleDateFormat.MEDIUM,
                                                MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Locale.FRENCH
                                                        : Locale.ENGLISH).format(new Date()), defaultValueCellFormat));
                final Project project = MainFrame.getMainFrame().getProject();
                if (project != null) {
                    rowMaxExceeded |= secureAddCell(sheet, new Label(0, 1, Resource.getLabel("chemin_projet") + " : "
                            + project.getPath(), defaultValueCellFormat));
                    rowMaxExceeded |= secureAddCell(sheet, new Label(0, 2, Resource.getLabel("titre_projet") + " : "
                            + project.getTitle(), defaultValueCellFormat));
                    rowMaxExceeded |= secureAddCell(sheet, new Label(0, 3, Resource.getLabel("affaire_projet") + " : "
                            + project.getBusinessNumber(), defaultValueCellFormat));
                    rowMaxExceeded |= secureAddCell(sheet, new Label(0, 4, Resource.getLabel("module_courant") + " : "
                            + project.getCurrentModule().getName(), defaultValueCellFormat));
                    if (project.getCurrentModule() instanceof VariantedModule) {
                        rowMaxExceeded |= secureAddCell(sheet, new Label(0, 5, Resource.getLabel("pieu_courant") + " : "
                                + (((VariantedModule) project.getCurrentModule()).getCurrentVariantIndex() + 1),
                                defaultValueCellFormat));
                    } else {
                        rowMaxExceeded |= secureAddCell(sheet, new Blank(0, 5, defaultValueCellFormat));
                    }
                    if (additionalMessages[rank] == null) {
                        rowMaxExceeded |= secureAddCell(sheet, new Blank(0, 6, defaultValueCellFormat));
                    } else {
                        rowMaxExceeded |= secureAddCell(sheet, new Label(0, 6, additionalMessages[rank],
                                defaultValueCellFormat));
                    }

                    for (int i = 1; i < 50; i++) {
                        for (int j = 0; j <= 6; j++) {
                            rowMaxExceeded |= secureAddCell(sheet, new Blank(i, j, defaultValueCellFormat));
                        }
                    }
                }

                // Every sheet holds just one table, so its columns start at column 0 and need no
                // offset.
                for (int i = 0; i < model.getColumnCount(); i++) {
                    final Label columnNameLabel = new Label(i, 8, Tools.convertToPretty(model.getColumnName(i))
                            .replace(" ", "\n"), columnNameFormat);
                    final WritableCellFeatures columnNameWritableCellFeatures = new WritableCellFeatures();
                    columnNameWritableCellFeatures.setComment(Tools.convertToPretty(model.getTooltips()[i]));
                    columnNameLabel.setCellFeatures(columnNameWritableCellFeatures);
                    rowMaxExceeded |= secureAddCell(sheet, columnNameLabel);

                    for (int j = 0; j < model.getRowCount(); j++) {
                        Object value = model.getValueAt(j, i);
                        if (value instanceof String && !((String) value).isEmpty()) {
                            try {
                                value = Integer.valueOf((String) value);
                            } catch (final NumberFormatException e) {
                                try {
                                    value = new Double((String) value);
                                } catch (final NumberFormatException ex) {
                                    try {
                                        value = new Double(((String) value).replace(",", "."));
                                    } catch (final NumberFormatException ex2) {
                                        // ignore
                                    }
                                }
                            }
                        }

                        final WritableCell o;
                        if (value instanceof Double) {
                            final NumberFormatter numberFormatter = model.getFormatterFor(model.getColumnName(i));
                            if (numberFormatter != null && numberFormatter.getFormat() instanceof DecimalFormat) {
                                final DecimalFormat decimalFormat = (DecimalFormat) numberFormatter.getFormat();

                                WritableCellFormat valueCellFormat = new WritableCellFormat(new WritableFont(
                                        WritableFont.TAHOMA, 10), new NumberFormat(decimalFormat.toPattern()));
                                valueCellFormat.setBackground(Colour.LIGHT_GREEN);
                                valueCellFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.GRAY_50);

                                int found = -1;
                                for (int k = 0; k < valueCellFormats.size(); k++) {
                                    if (valueCellFormats.get(k).equals(valueCellFormat)) {
                                        found = k;
                                    }
                                }

                                if (found > -1) {
                                    valueCellFormat = valueCellFormats.get(found);
                                } else {
                                    valueCellFormats.add(valueCellFormat);
                                }

                                o = new jxl.write.Number(i, j + 9, (Double) value, valueCellFormat);
                            } else {
                                o = new jxl.write.Number(i, j + 9, (Double) value, defaultValueCellFormat);
                            }
                        } else if (value instanceof Integer) {
                            o = new jxl.write.Number(i, j + 9, ((Integer) value).doubleValue(), defaultValueCellFormat);
                        } else {
                            o = new Label(i, j + 9, value.toString(), defaultValueCellFormat);
                        }
                        rowMaxExceeded |= secureAddCell(sheet, o);
                    }

                    sheet.setColumnView(i, 15);
                }

                sheet.setColumnView(model.getColumnCount(), 5);

                // Each sheet gets its own taller header row 8.
                try {
                    sheet.setRowView(8, 1000);
                } catch (RowsExceededException e) {
                    rowMaxExceeded = true;
                }
            }

            workbook.write();
            workbook.close();

            if (rowMaxExceeded) {
                JOptionPane.showMessageDialog(this, Resource.getLabel("trop_lignes_excel"));
            }
            JOptionPane.showMessageDialog(this, Resource.getLabel("donnees_exportees_avec_succes") + "\n"
                    + _jtfURLExcel.getText());
            System.out.println("Le fichier " + _jtfURLExcel.getText() + " a été généré correctement.");
        } catch (final WriteException e) {
            Common.getLogger().error(e, MainFrame.getMainFrame());
        } catch (final FileNotFoundException e) {
            JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_fichier_bloque") + "\n"
                    + _jtfURLExcel.getText(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);
        } catch (final IOException e) {
            JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_fichier_inconnue") + "\n"
                    + _jtfURLExcel.getText(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Exporte les différentes tables spécifiées par {@link #tableModelArrays} et les messages {@link #additionalMessages}
     * associés dans le fichier Excel donné par {@link #_jtfURLExcel} en utilisant les noms des feuilles de travail dans
     * {@link #sheetNames}.
     */
    private void exportExcelMultisheetAndMultitableMode() {
        // Writes one sheet per entry of tableModelArrays and places that entry's tables side by
        // side on it, starting a new block of rows when a table would pass the column limit.
        try {
            if (!_jtfURLExcel.getText().toLowerCase().endsWith(".xls")) {
                _jtfURLExcel.setText(_jtfURLExcel.getText() + ".xls");
            }

            final WritableWorkbook workbook = Workbook.createWorkbook(new File(_jtfURLExcel.getText()));

            final ArrayList<WritableCellFormat> valueCellFormats = new ArrayList<WritableCellFormat>();
            // In this mode one header format and one default format are shared by every sheet.
            final WritableCellFormat columnNameFormat = new WritableCellFormat(new WritableFont(WritableFont.TAHOMA,
                    10, WritableFont.BOLD));
            columnNameFormat.setAlignment(Alignment.CENTRE);
            columnNameFormat.setBackground(Colour.LIGHT_TURQUOISE);
            columnNameFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.GRAY_50);
            columnNameFormat.setWrap(true);
            final WritableCellFormat defaultValueCellFormat = new WritableCellFormat(new WritableFont(
                    WritableFont.TAHOMA, 10));
            defaultValueCellFormat.setBackground(Colour.LIGHT_GREEN);
            defaultValueCellFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.GRAY_50);
            boolean rowMaxExceeded = false;

            for (int rank = 0; rank < tableModelArrays.size(); rank++) {
                final DirectTableModel[] models = tableModelArrays.get(rank);

                // Every rank gets a sheet, even with an empty model array, so using rank as the
                // index keeps the sheet order dense.
                final WritableSheet sheet = workbook.createSheet(sheetNames[rank], rank);

                rowMaxExceeded |= secureAddCell(
                        sheet,
                        new Label(
                                0,
                                0,
                                Resource.getLabel("date_exportation")
                                        + " : "
                                        + SimpleDateFormat.getDateTimeInstance(
                                                SimpleDateFormat.MEDIUM,
                                                SimpleDateFormat.MEDIUM,
                                                MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Locale.FRENCH
                                                        : Locale.ENGLISH).format(new Date()), defaultValueCellFormat));
                final Project project = MainFrame.getMainFrame().getProject();
                if (project != null) {
                    rowMaxExceeded |= secureAddCell(sheet, new Label(0, 1, Resource.getLabel("chemin_projet") + " : "
                            + project.getPath(), defaultValueCellFormat));
                    rowMaxExceeded |= secureAddCell(sheet, new Label(0, 2, Resource.getLabel("titre_projet") + " : "
                            + project.getTitle(), defaultValueCellFormat));
                    rowMaxExceeded |= secureAddCell(sheet, new Label(0, 3, Resource.getLabel("affaire_projet") + " : "
                            + project.getBusinessNumber(), defaultValueCellFormat));
                    rowMaxExceeded |= secureAddCell(sheet, new Label(0, 4, Resource.getLabel("module_courant") + " : "
                            + project.getCurrentModule().getName(), defaultValueCellFormat));
                    if (project.getCurrentModule() instanceof VariantedModule) {
                        rowMaxExceeded |= secureAddCell(sheet, new Label(0, 5, Resource.getLabel("pieu_courant") + " : "
                                + (((VariantedModule) project.getCurrentModule()).getCurrentVariantIndex() + 1),
                                defaultValueCellFormat));
                    } else {
                        rowMaxExceeded |= secureAddCell(sheet, new Blank(0, 5, defaultValueCellFormat));
                    }
                    if (additionalMessages[rank] == null) {
                        rowMaxExceeded |= secureAddCell(sheet, new Blank(0, 6, defaultValueCellFormat));
                    } else {
                        rowMaxExceeded |= secureAddCell(sheet, new Label(0, 6, additionalMessages[rank],
                                defaultValueCellFormat));
                    }

                    for (int i = 1; i < 50; i++) {
                        for (int j = 0; j <= 6; j++) {
                            rowMaxExceeded |= secureAddCell(sheet, new Blank(i, j, defaultValueCellFormat));
                        }
                    }
                }

                // Position of the current table on the sheet; maxRowsInCurrentBlock is the most
                // data rows of any table in the current horizontal block.
                int columnOffset = 0;
                int rowOffset = 0;
                int maxRowsInCurrentBlock = 0;

                for (int n = 0; n < models.length; n++) {
                    // A table that would pass column 250 starts a new block at column 0, placed
                    // below the previous block; with three tables of 100 columns, the first two
                    // sit at columns 0 and 101, and the third wraps.
                    if (columnOffset + models[n].getColumnCount() > 250) {
                        columnOffset = 0;
                        // The new block moves down by the previous block's tallest table plus 2;
                        // since that block's last data row is rowOffset + 8 + max, exactly one
                        // blank row separates it from the next header.
                        rowOffset += maxRowsInCurrentBlock + 2;
                        maxRowsInCurrentBlock = 0;
                    }

                    // The height is updated after any wrap, so the table that opens a new block
                    // counts toward that block's height.
                    if (models[n].getRowCount() > maxRowsInCurrentBlock) {
                        maxRowsInCurrentBlock = models[n].getRowCount();
                    }

                    for (int i = 0; i < models[n].getColumnCount(); i++) {
                        // Header and data rows are shifted by the block's rowOffset, so each block
                        // repeats the layout of the single-table export: header at offset 8, data
                        // from offset 9.
                        final Label columnNameLabel = new Label(columnOffset + i, rowOffset + 8, Tools
                                .convertToPretty(models[n].getColumnName(i)).replace(" ", "\n"), columnNameFormat);
                        final WritableCellFeatures columnNameWritableCellFeatures = new WritableCellFeatures();
                        columnNameWritableCellFeatures.setComment(Tools.convertToPretty(models[n].getTooltips()[i]));
                        columnNameLabel.setCellFeatures(columnNameWritableCellFeatures);
                        rowMaxExceeded |= secureAddCell(sheet, columnNameLabel);

                        for (int j = 0; j < models[n].getRowCount(); j++) {
                            Object value = models[n].getValueAt(j, i);
                            if (value instanceof String && !((String) value).isEmpty()) {
                                try {
                                    value = Integer.valueOf((String) value);
                                } catch (final NumberFormatException e) {
                                    try {
                                        value = new Double((String) value);
                                    } catch (final NumberFormatException ex) {
                                        try {
                                            value = new Double(((String) value).replace(",", "."));
                                        } catch (final NumberFormatException ex2) {
                                            // ignore
                                        }
                                    }
                                }
                            }

                            final WritableCell o;
                            if (value instanceof Double) {
                                final NumberFormatter numberFormatter = models[n].getFormatterFor(models[n]
                                        .getColumnName(i));
                                if (numberFormatter != null && numberFormatter.getFormat() instanceof DecimalFormat) {
                                    final DecimalFormat decimalFormat = (DecimalFormat) numberFormatter.getFormat();

                                    WritableCellFormat valueCellFormat = new WritableCellFormat(new WritableFont(
                                            WritableFont.TAHOMA, 10), new NumberFormat(decimalFormat.toPattern()));
                                    valueCellFormat.setBackground(Colour.LIGHT_GREEN);
                                    valueCellFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.GRAY_50);

                                    int found = -1;
                                    for (int k = 0; k < valueCellFormats.size(); k++) {
                                        if (valueCellFormats.get(k).equals(valueCellFormat)) {
                                            found = k;
                                        }
                                    }

                                    if (found > -1) {
                                        valueCellFormat = valueCellFormats.get(found);
                                    } else {
                                        valueCellFormats.add(valueCellFormat);
                                    }

                                    o = new jxl.write.Number(columnOffset + i, rowOffset + j + 9, (Double) value,
                                            valueCellFormat);
                                } else {
                                    o = new jxl.write.Number(columnOffset + i, rowOffset + j + 9, (Double) value,
                                            defaultValueCellFormat);
                                }
                            } else if (value instanceof Integer) {
                                o = new jxl.write.Number(columnOffset + i, rowOffset + j + 9,
                                        ((Integer) value).doubleValue(), defaultValueCellFormat);
                            } else {
                                o = new Label(columnOffset + i, rowOffset + j + 9, value.toString(),
                                        defaultValueCellFormat);
                            }
                            rowMaxExceeded |= secureAddCell(sheet, o);
                        }

                        sheet.setColumnView(columnOffset + i, 15);
                    }

                    sheet.setColumnView(columnOffset + models[n].getColumnCount(), 5);
                    // As in exportExcel, each table takes its own columns plus one narrow gap
                    // column before the next table in the block.
                    columnOffset += models[n].getColumnCount() + 1;
                }

                // Only sheet row 8, the header row of the first block, is made taller; headers of
                // wrapped blocks keep the default height.
                try {
                    sheet.setRowView(8, 1000);
                } catch (RowsExceededException e) {
                    rowMaxExceeded = true;
                }
            }

            workbook.write();
            workbook.close();

            if (rowMaxExceeded) {
                JOptionPane.showMessageDialog(this, Resource.getLabel("trop_lignes_excel"));
            }
            JOptionPane.showMessageDialog(this, Resource.getLabel("donnees_exportees_avec_succes") + "\n"
                    + _jtfURLExcel.getText());
            System.out.println("Le fichier " + _jtfURLExcel.getText() + " a été généré correctement.");
        } catch (final WriteException e) {
            Common.getLogger().error(e, MainFrame.getMainFrame());
        } catch (final FileNotFoundException e) {
            JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_fichier_bloque") + "\n"
                    + _jtfURLExcel.getText(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);
        } catch (final IOException e) {
            JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_fichier_inconnue") + "\n"
                    + _jtfURLExcel.getText(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Adds the cell and returns true only when the sheet's row limit was exceeded; callers combine
     * the results with |= so one overflow flags the whole export, while any other WriteException
     * is passed on.
     */
    private static boolean secureAddCell(final WritableSheet sheet, final WritableCell cell) throws WriteException {
        try {
            sheet.addCell(cell);
            return false;
        } catch (final RowsExceededException e) {
            return true;
        }
    }

    /**
     * Accepts directories, so the chooser can navigate, plus files whose names end in ".png" in
     * any letter case.
     */
    private static final RentatixFileFilter IMAGE_FILE_FILTER = new RentatixFileFilter() {
        @Override
        public boolean accept(final File f) {
            return f.isDirectory() || f.getName().toLowerCase().endsWith(getExtension().toLowerCase());
        }

        @Override
        public String getDescription() {
            return Resource.getLabel("fichiers_images");
        }

        @Override
        public String getExtension() {
            return ".png";
        }

        public boolean isExclusive() {
            return true;
        }
    };

    /**
     * Same rules as the image filter, for the ".xls" extension.
     */
    private static final RentatixFileFilter EXCEL_FILE_FILTER = new RentatixFileFilter() {
        @Override
        public boolean accept(final File f) {
            return f.isDirectory() || f.getName().toLowerCase().endsWith(getExtension().toLowerCase());
        }

        @Override
        public String getDescription() {
            return Resource.getLabel("fichiers_excel");
        }

        @Override
        public String getExtension() {
            return ".xls";
        }

        public boolean isExclusive() {
            return true;
        }
    };

    /**
     * Clipboard content that offers one BufferedImage under the image flavor only, and releases
     * that image once another owner takes the clipboard.
     */
    public static class ImageTransfer implements Transferable, ClipboardOwner {

        private BufferedImage bi;

        public ImageTransfer(final BufferedImage bi) {
            this.bi = bi;
        }

        @Override
        public Object getTransferData(final DataFlavor dataFlavor) throws UnsupportedFlavorException, IOException {
            return bi;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] { DataFlavor.imageFlavor };
        }

        @Override
        public boolean isDataFlavorSupported(final DataFlavor dataFlavor) {
            return DataFlavor.imageFlavor.equals(dataFlavor);
        }

        @Override
        public void lostOwnership(final Clipboard clipboard, final Transferable transferable) {
            // Flushes the image's resources and drops the reference when ownership is lost; later
            // calls to getTransferData then return null.
            if (bi != null) {
                bi.flush();
            }
            bi = null;
        }
    }

}
