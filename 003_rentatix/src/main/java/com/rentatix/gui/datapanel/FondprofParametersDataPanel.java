/*
 * Builds the parameter tab of a pile-foundation module as three stacked Swing panels: general
 * choices, pile geometry and a weighting system. Each control starts from the module's current
 * variant. Most listeners store one value and then call notifyGraphicalPanel, which copies every
 * combo selection back into the variant, derives the coefficient set, refreshes the data tabs at
 * indices 1 and 2, and redraws the graphics. updateDataPanel works the other way, pushing the
 * variant into the controls, mostly without firing listeners. The weighting panel is a card
 * layout: one card for EC7 and one card shared by the three other frameworks, backed by nested
 * wrappers for EC7 pile classes and categories and by a modal dialog that lists the EC7
 * coefficients.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.FondprofGraphicsPrintShot;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.tablemodel.FondprofCoefficientTableModel;
import com.rentatix.gui.tablemodel.FondprofEC7CoefficientTableModel;
import com.rentatix.metier.module.Fondprof;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Pile;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.LoggedDialog;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.SmartCardLayout;
import com.garralix.Tools;
import com.garralix.model.ReadOnlyDirectTableModel;
import com.garralix.model.ReadOnlyLabelModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.text.NumberFormatter;

/**
 * Parameterised by the Fondprof module and by its own type. Every read and write goes through the
 * inherited module field's current variant, so the panel keeps no copy of the parameters apart
 * from what its controls display.
 */
public class FondprofParametersDataPanel extends DataPanel<Fondprof,FondprofParametersDataPanel> {

  /**
   * Item order is fixed by the array built in the constructor: 0 is EC7, 1 is FASCICULE_62, 2 is
   * DTU_13_2 and 3 is CHOIX_UTILISATEUR. Much of the enabling logic compares getSelectedIndex with
   * 1, 2 or 3, so changing that order would silently change which controls each framework unlocks.
   */
  private final GUIFactory.PJComboBox<Fondprof.CadreCalcul> regulatoryFrameworkComboBox;
  /**
   * Index 0 is the pressiometer method and index 1 the penetrometer method. The item listener maps
   * this to the variant's isPressio flag as index == 0.
   */
  private final GUIFactory.PJComboBox<String> pressioPenetroComboBox;
  private final GUIFactory.PJComboBox<Fondprof.TraitementDonnees> dataProcessingTypeComboBox;
  /**
   * Holds the calculation step. The spinner allows values from 0.001 up, and isCorrectlyFilled
   * rejects a stored step that is zero or negative.
   */
  private final JSpinner calculationStepCountSpinner;

  /**
   * Index 0 is a circular section and index 1 any other section. The choice decides which rows are
   * visible: the diameter row alone, or the perimeter and section rows together.
   */
  private final GUIFactory.PJComboBox<String> pileGeometryComboBox;
  private final JLabel diameterLabel;
  private final JSpinner diameterSpinner;
  private final JLabel perimeterLabel;
  private final JSpinner perimeterSpinner;
  private final JLabel sectionLabel;
  private final JSpinner sectionSpinner;

  /**
   * Card container for the weighting system, switched between OLD_CARD and EC7_CARD according to
   * the calculation framework.
   */
  private final JPanel ponderationPanel;
  private final SmartCardLayout ponderationCardLayout;

  // Partie ancienne réglementation (DTU et F62)
  private final JLabel foundationTypeLabel;
  /**
   * Index 0 is a pile and index 1 a micropile. It is enabled only when the framework at index 1 is
   * selected, and notifyGraphicalPanel writes setMicropieu from index == 1.
   */
  private final GUIFactory.PJComboBox<String> foundationTypeComboBox;
  private final JLabel implementationModeLabel;
  /**
   * Index 0 is installation with displacement and index 1 without. notifyGraphicalPanel turns
   * index 0 into setRefoulant(true).
   */
  private final GUIFactory.PJComboBox<String> implementationModeComboBox;
  private final JLabel loadModeLabel;
  /**
   * Index 0 is compression and index 1 traction. It shares its labels with ec7LoadModeComboBox,
   * and each of the two listeners copies its index to the other one silently, so both cards always
   * show the same load mode.
   */
  private final GUIFactory.PJComboBox<String> loadModeComboBox;
  private final JLabel combinationCountLabel;
  /**
   * Shown only for the user-choice framework (index 3), with a range of 1 to 10. For indices 1 and
   * 2, combinationCountValueLabel takes its place as a read-only count.
   */
  private final JSpinner combinationCountSpinner;
  private final GUIFactory.PJLabel combinationCountValueLabel;
  /**
   * The first column holds the coefficient labels and each further column is one combination. This
   * is why the header rename and the combination count both skip or subtract column 0.
   */
  private final DynamicXTable coefficientTable;
  private final JPopupMenu popupMenu;
  private final JMenuItem changeNameMenuItem;
  /**
   * Pixel x of the last right-click on the coefficient table header. createPopupAt stores it, and
   * the rename action reads it to find which column was clicked.
   */
  private int lastClickIndex;
  /**
   * Hint telling the user that a right-click renames a column. It is visible only under the
   * user-choice framework, and notifyGraphicalPanel re-checks this on every change.
   */
  private final JLabel combinationTipLabel;

  // Partie EC-7
  private final GUIFactory.PJComboBox<PileClassItem> pileClassComboBox;
  /**
   * Rebuilt from createPileCategoryItems each time the class changes. Item 0 is always the null
   * placeholder.
   */
  private final GUIFactory.PJComboBox<PileCategoryItem> pileCategoryComboBox;
  /**
   * Mirror of loadModeComboBox shown on the EC7 card. Both combos write the same setEnCompression
   * flag.
   */
  private final GUIFactory.PJComboBox<String> ec7LoadModeComboBox;
  /**
   * Shown only when the selected category reports isAnchorInChalkPossible. It is also hidden
   * whenever no category is selected.
   */
  private final JCheckBox anchorInChalkCheckBox;
  /**
   * Shown only when the selected category reports isLengthyPilePossible. It is also hidden
   * whenever no category is selected.
   */
  private final JCheckBox lengthyPileCheckBox;
  private final DynamicXTable ec7CoefficientTable;

  /**
   * Visible only under EC7. The constructor, notifyGraphicalPanel and updateDataPanel each
   * re-apply this rule.
   */
  private final JButton diameterHelpButton;
  /**
   * Enabled only when the pile has an EC7 category. The dialog it opens reads that category to
   * choose its values.
   */
  private final JButton detailButton;

  /**
   * Card names that must match the constraints used when the two cards were added to
   * ponderationPanel.
   */
  private static final String OLD_CARD = "OLD_CARD";
  private static final String EC7_CARD = "EC7_CARD";

  /**
   * Creates all controls from the variant's current values first, and attaches the listeners only
   * at the end. Because of this order, none of the initial setSelectedIndex or setValue calls
   * reaches notifyGraphicalPanel while fields it uses are still unassigned.
   */
  public FondprofParametersDataPanel() {
    super(Resource.getLabel("panel_data_parametres"), Fondprof.MODULE);

    // Quelques composants généraux :
    regulatoryFrameworkComboBox = GUIFactory.createComboBox(new Fondprof.CadreCalcul[]{Fondprof.CadreCalcul.EC7,
        Fondprof.CadreCalcul.FASCICULE_62, Fondprof.CadreCalcul.DTU_13_2, Fondprof.CadreCalcul.CHOIX_UTILISATEUR}) ;
    // No listener is attached yet, so this selection only sets the display and does not write to
    // the variant.
    regulatoryFrameworkComboBox.setSelectedItem2(module.getCurrentVariant().getCadreCalcul());
    regulatoryFrameworkComboBox.setPreferredSize(new Dimension(340,24));
    regulatoryFrameworkComboBox.setMaximumSize(new Dimension(340,24));
    pressioPenetroComboBox = GUIFactory.createComboBox(new String[]{Resource.getLabel("resultats_pressiometre"),
        Resource.getLabel("resultats_penetrometre")}) ;
    // The variant's pressio flag selects index 0 when true and index 1 when false, which matches
    // the order of the two labels above.
    pressioPenetroComboBox.setSelectedIndex(module.getCurrentVariant().isPressio() ? 0 : 1);
    pressioPenetroComboBox.setPreferredSize(new Dimension(340,24));
    pressioPenetroComboBox.setMaximumSize(new Dimension(340,24));
    dataProcessingTypeComboBox = GUIFactory.createComboBox(Fondprof.TraitementDonnees.class) ;
    dataProcessingTypeComboBox.setSelectedItem2(module.getCurrentVariant().getTraitementDonnees());
    dataProcessingTypeComboBox.setPreferredSize(new Dimension(340,24));
    dataProcessingTypeComboBox.setMaximumSize(new Dimension(340,24));
    // The arguments are the initial value, a minimum of 0.001, a maximum of 1.0E10 and a step of
    // 0.1. The display uses a two-decimal formatter.
    calculationStepCountSpinner = GUIFactory.createSpinnerNum(module.getCurrentVariant().getPasCalcul()
        , 0.001, 1.0E10, 0.1, 60, GUIFactory.DECIMAL_FORMATTER_00);
    calculationStepCountSpinner.setToolTipText(Resource.getLabel("default_value_0_5"));
    calculationStepCountSpinner.setPreferredSize(new Dimension(340,24));
    calculationStepCountSpinner.setMaximumSize(new Dimension(340,24));

    // Panneau Choix
    JPanel contextPanel = new JPanel(null);
      contextPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("panel_choix")));
      contextPanel.setLayout(new BoxLayout(contextPanel, BoxLayout.PAGE_AXIS));
      JLabel label = GUIFactory.createLabel("cadre_reglementaire", "tip_cadre_reglementaire");
	  label.setPreferredSize(new Dimension(150,24));
	  label.setMaximumSize(new Dimension(150,24));
	  contextPanel.add(GUIFactory.createPanel(label, regulatoryFrameworkComboBox));
	  contextPanel.add(Box.createVerticalStrut(5));
      label = new JLabel(Resource.getLabel("methode_dimensionnement"));
	  label.setPreferredSize(new Dimension(150,24));
	  label.setMaximumSize(new Dimension(150,24));
      contextPanel.add(GUIFactory.createPanel(label, pressioPenetroComboBox));
      contextPanel.add(Box.createVerticalStrut(5));
      label = GUIFactory.createLabel("traitement_donnees", "tip_traitement_donnees");
      label.setPreferredSize(new Dimension(150,24));
      label.setMaximumSize(new Dimension(150,24));
      contextPanel.add(GUIFactory.createPanel(label, dataProcessingTypeComboBox));
      contextPanel.add(Box.createVerticalStrut(5));
      label = new JLabel(Resource.getLabel("pas_calcul"));
	  label.setPreferredSize(new Dimension(150,24));
	  label.setMaximumSize(new Dimension(150,24));
	  contextPanel.add(GUIFactory.createPanel(label, calculationStepCountSpinner));
	  contextPanel.setMinimumSize(new Dimension(450,150));

    // Panneau Geometrie du pieu
    JPanel geometryPanel = new JPanel(new GridBagLayout());
      geometryPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("geometrie_pieu")));
	  geometryPanel.setMinimumSize(new Dimension(450,190));
	  {
        // Forme
        String[] content = new String[] {Resource.getLabel("btn_section_circulaire"), Resource.getLabel("btn_section_quelconque")} ;
        pileGeometryComboBox = GUIFactory.createImageComboBox(content,
            Images.getIconsArray(24, Images.FORME_CIRCULAIRE, Images.FORME_QUELCONQUE)) ;
        // A circular pile selects index 0. The constructor does not set row visibility from this
        // value here; the geometry listener and updateDataPanel do.
        pileGeometryComboBox.setSelectedIndex(module.getCurrentVariant().getPile().isCircular() ? 0 : 1);
        pileGeometryComboBox.setPreferredSize(new Dimension(340,24));
        pileGeometryComboBox.setMaximumSize(new Dimension(340,24));

        // Diametre
        diameterSpinner = GUIFactory.createSpinnerNum(module.getCurrentVariant().getPileDiameter(),
            0.0, 100.0, 0.1, 60, GUIFactory.DECIMAL_FORMATTER_00);
        diameterSpinner.setPreferredSize(new Dimension(340,24));
        diameterSpinner.setMaximumSize(new Dimension(340,24));

        // Perimetre
        perimeterSpinner = GUIFactory.createSpinnerNum(module.getCurrentVariant().getPilePerimeter(),
            0.0, 100.0, 0.1, 60, GUIFactory.DECIMAL_FORMATTER_000);
        perimeterSpinner.setPreferredSize(new Dimension(340,24));
        perimeterSpinner.setMaximumSize(new Dimension(340,24));

        // Section
        sectionSpinner = GUIFactory.createSpinnerNum(module.getCurrentVariant().getPileSection(),
            0.0, 100.0, 0.1, 60, GUIFactory.DECIMAL_FORMATTER_000);
        sectionSpinner.setPreferredSize(new Dimension(340,24));
        sectionSpinner.setMaximumSize(new Dimension(340,24));

        // One constraints object is reused for every cell. Its insets of 3 px above and below and
        // 1 px at the sides apply to each add.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3,1,3,1);

        label = new JLabel(Resource.getLabel("forme"));
        label.setPreferredSize(new Dimension(150,24));
        label.setMaximumSize(new Dimension(150,24));
        geometryPanel.add(label, GUIFactory.buildConstraints(gbc, 0, 0, 2, 1)) ;
        geometryPanel.add(pileGeometryComboBox, GUIFactory.buildConstraints(gbc, 2, 0, 3, 1)) ;
        diameterLabel = new JLabel(Resource.getLabel("diametre2"));
        diameterLabel.setPreferredSize(new Dimension(150,24));
        diameterLabel.setMaximumSize(new Dimension(150,24));
        geometryPanel.add(diameterLabel, GUIFactory.buildConstraints(gbc, 0, 1,2, 1)) ;
        geometryPanel.add(diameterSpinner, GUIFactory.buildConstraints(gbc, 2, 1,2, 1)) ;
        sectionLabel = new JLabel(Resource.getLabel("section2"));
        sectionLabel.setPreferredSize(new Dimension(150,24));
        sectionLabel.setMaximumSize(new Dimension(150,24));
        geometryPanel.add(sectionLabel, GUIFactory.buildConstraints(gbc, 0, 2,2, 1)) ;
        geometryPanel.add(sectionSpinner, GUIFactory.buildConstraints(gbc, 2, 2,2, 1)) ;
        perimeterLabel = new JLabel(Resource.getLabel("perimetre2"));
        perimeterLabel.setPreferredSize(new Dimension(150,24));
        perimeterLabel.setMaximumSize(new Dimension(150,24));
        geometryPanel.add(perimeterLabel, GUIFactory.buildConstraints(gbc, 0, 3,2, 1)) ;
        geometryPanel.add(perimeterSpinner, GUIFactory.buildConstraints(gbc, 2, 3,2, 1)) ;

        // When clicked, opens an image dialog whose picture depends on the interface language: the
        // French image when the manager's language equals "FR", and the other image in every other
        // case.
        diameterHelpButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        diameterHelpButton.setToolTipText(Resource.getLabel("aide_fondprof_diametre_ec7"));
        diameterHelpButton.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_fondprof_section", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ?
                Images.AIDE_FONDPROF_EC7.getIcon(1.0f).getImage() : Images.AIDE_FONDPROF_EC7_EN.getIcon(1.0f).getImage());
          }
        });
        // Visible only under EC7. notifyGraphicalPanel and updateDataPanel keep this in step when
        // the framework changes.
        diameterHelpButton.setVisible(module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7);
        geometryPanel.add(diameterHelpButton, GUIFactory.buildConstraints(gbc, 0, 4,2, 1)) ;
      }

    // Panneau Implantation du pieu
    String[] foundationTypes = {Resource.getLabel("pieu_type_pieu"), Resource.getLabel("pieu_type_micropieu")};
    String[] pileTypes = {Resource.getLabel("mise_en_oeuvre_avec_refoulement"),
        Resource.getLabel("mise_en_oeuvre_sans_refoulement")} ;
    String[] loadModes = {Resource.getLabel("travail_en_compression"), Resource.getLabel("travail_en_traction") } ;

    // On mets à jour certaines valeurs par défauts si besoin
    if(regulatoryFrameworkComboBox.getSelectedIndex() != 1) {
      // Ces modes d'implantation ne sont disponibles que pour le cadre réglementaire F62
      module.getCurrentVariant().getPile().setMicropieu(false);
      module.getCurrentVariant().getPile().setRefoulant(true);
      if(regulatoryFrameworkComboBox.getSelectedIndex() == 3) {
        // On est dans le cadre réglementaire "choix utilisateur"
        module.getCurrentVariant().getPile().setEnCompression(true);
      }
    } else if(module.getCurrentVariant().getPile().isMicropieu()) {
      // Dans le cadre réglementaire f62 les micropieux sont forcément calculés en compression et avec refoulement
      module.getCurrentVariant().getPile().setRefoulant(true);
      module.getCurrentVariant().getPile().setEnCompression(true);
    }
    // Type de fondation
    foundationTypeLabel = new JLabel(Resource.getLabel("type_fondation2"));
    foundationTypeLabel.setPreferredSize(new Dimension(150,24));
    foundationTypeLabel.setMaximumSize(new Dimension(150,24));
    // The foundation type can only be changed under the framework at index 1.
    foundationTypeLabel.setEnabled(regulatoryFrameworkComboBox.getSelectedIndex() == 1);
    foundationTypeComboBox = GUIFactory.createComboBox(foundationTypes);
    foundationTypeComboBox.setSelectedIndex(module.getCurrentVariant().getPile().isMicropieu() ? 1 : 0);
    foundationTypeComboBox.setPreferredSize(new Dimension(340,24));
    foundationTypeComboBox.setMaximumSize(new Dimension(340,24));
    foundationTypeComboBox.setEnabled(regulatoryFrameworkComboBox.getSelectedIndex() == 1);

    // Mode de mise en oeuvre
    implementationModeLabel = new JLabel(Resource.getLabel("mode_mise_oeuvre"));
    implementationModeLabel.setPreferredSize(new Dimension(150,24));
    implementationModeLabel.setMaximumSize(new Dimension(150,24));
    // Enabled only for the framework at index 1 with a pile rather than a micropile selected.
    implementationModeLabel.setEnabled(regulatoryFrameworkComboBox.getSelectedIndex() == 1&&foundationTypeComboBox.getSelectedIndex() == 0);
    implementationModeComboBox = GUIFactory.createImageComboBox(pileTypes,
        Images.getIconsArray(24, Images.PIEU_REFOULANT, Images.PIEU_NON_REFOULANT)) ;
    implementationModeComboBox.setSelectedIndex(module.getCurrentVariant().getPile().isRefoulant() ? 0 : 1);
    implementationModeComboBox.setPreferredSize(new Dimension(340,24));
    implementationModeComboBox.setMaximumSize(new Dimension(340,24));
    implementationModeComboBox.setEnabled(regulatoryFrameworkComboBox.getSelectedIndex() == 1&&foundationTypeComboBox.getSelectedIndex() == 0);

    // Mode de chargement
    loadModeLabel = new JLabel(Resource.getLabel("mode_chargement"));
    loadModeLabel.setPreferredSize(new Dimension(150,24));
    loadModeLabel.setMaximumSize(new Dimension(150,24));
    // Enabled for a pile under the framework at index 1, or under the framework at index 2
    // whatever the foundation type.
    loadModeLabel.setEnabled((regulatoryFrameworkComboBox.getSelectedIndex() == 1&&foundationTypeComboBox.getSelectedIndex() == 0)||regulatoryFrameworkComboBox.getSelectedIndex() == 2);
    loadModeComboBox = GUIFactory.createImageComboBox(loadModes,
        Images.getIconsArray(24, Images.PIEU_COMPRESSION, Images.PIEU_EXTRACTION)) ;
    loadModeComboBox.setSelectedIndex(module.getCurrentVariant().getPile().isEnCompression() ? 0 : 1);
    loadModeComboBox.setPreferredSize(new Dimension(340,24));
    loadModeComboBox.setMaximumSize(new Dimension(340,24));
    loadModeComboBox.setEnabled((regulatoryFrameworkComboBox.getSelectedIndex() == 1&&foundationTypeComboBox.getSelectedIndex() == 0)||regulatoryFrameworkComboBox.getSelectedIndex() == 2);

    // Panneau nombre de combinaisons (seulement proposé pour le cadre réglementaire "Choix utilisateur")
    combinationCountLabel = GUIFactory.createLabel("nombre_combinaisons", "tip_available_for_user_define_only");
    combinationCountLabel.setEnabled(regulatoryFrameworkComboBox.getSelectedIndex() == 3);
    combinationCountLabel.setPreferredSize(new Dimension(150,24));
    combinationCountLabel.setMaximumSize(new Dimension(150,24));
    // Integer spinner from 1 to 10 with a step of 1, starting at the variant's manual combination
    // count.
    combinationCountSpinner = GUIFactory.createSpinnerNum(module.getCurrentVariant().getManualCombinationsCount(),
        1, 10, 1, 70);
    combinationCountSpinner.setVisible(regulatoryFrameworkComboBox.getSelectedIndex() == 3);
    combinationCountSpinner.setPreferredSize(new Dimension(340,24));
    combinationCountSpinner.setMaximumSize(new Dimension(340,24));
    // Shows the number of combinations as the coefficient table's column count minus the label
    // column. For example, 4 columns display "3".
    combinationCountValueLabel = new GUIFactory.PJLabel(new ReadOnlyLabelModel() {
      @Override
      public String getText() {
        try {
          // The model can be asked for its text before coefficientTable is assigned a few lines
          // below. The field is then still null, the exception is caught, and an empty string is
          // shown.
          return "" + (coefficientTable.getModel().getColumnCount() - 1);
        } catch (NullPointerException e) {
          // Le tableau des coefficients peut ne pas encore exister
          return "";
        }
      }
    });
    combinationCountValueLabel.setEnabled(false);
    combinationCountValueLabel.setVisible(regulatoryFrameworkComboBox.getSelectedIndex() == 1 || regulatoryFrameworkComboBox.getSelectedIndex() == 2);
    combinationCountValueLabel.setPreferredSize(new Dimension(340,24));
    combinationCountValueLabel.setMaximumSize(new Dimension(340,24));

    FondprofCoefficientTableModel tableModel = new FondprofCoefficientTableModel();
    coefficientTable = new DynamicXTable(tableModel);
    // Any change to the coefficient data goes through notifyGraphicalPanel, so the variant and the
    // other tabs follow edits made in the table.
    coefficientTable.getModel().addTableModelListener(new TableModelListener() {
      @Override
      public void tableChanged(TableModelEvent e) {
        notifyGraphicalPanel();
      }
    });

    // Offers the rename popup only on a right-click, and only while the model reports cell (1,1)
    // as editable. Renaming therefore follows the same rule as editing the values.
    coefficientTable.getTableHeader().addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent ev) {
        if (SwingUtilities.isRightMouseButton(ev) && coefficientTable.isCellEditable(1, 1)) {
          createPopupAt(coefficientTable.getTableHeader(), ev.getX(), ev.getY()) ;
        }
      }
    });
    // Double cells are edited with SmartCellEditor. No editor is set for the label column, whose
    // class is String.
    coefficientTable.setDefaultEditor(Double.class, new SmartCellEditor());
    // Le formatteur que nous allons utiliser
    ColumnedFormattedRenderer columnedFormattedRenderer = new ColumnedFormattedRenderer(tableModel) {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (row == 0) {
          setToolTipText(Resource.getLabel("tip_coeff_qs"));
        } else if (row == 1) {
          setToolTipText(Resource.getLabel("tip_coeff_qp"));
        }
        return this;
      }
    };
    columnedFormattedRenderer.setAlignement(SwingConstants.CENTER);
    coefficientTable.setDefaultRenderer(Double.class, columnedFormattedRenderer);
    // Uses the same tooltips per row for String cells, so the label column explains the same
    // coefficients as the value cells beside it.
    coefficientTable.setDefaultRenderer(String.class, new DefaultTableCellRenderer() {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (row == 0) {
          setToolTipText(Resource.getLabel("tip_coeff_qs"));
        } else if (row == 1) {
          setToolTipText(Resource.getLabel("tip_coeff_qp"));
        }
        return label;
      }
    });
    // The table and its scroll pane have fixed heights of 55 and 60 px with no scrollbars. Only
    // the rows that fit in that height can be seen.
    coefficientTable.setMinimumSize(new Dimension(450,55));
    coefficientTable.setPreferredSize(new Dimension(2000,55));
    coefficientTable.setMaximumSize(new Dimension(2000,55));
    // Fixes the label column at 170 px. The columns-update listener below sets it again and relays
    // out the table each time the set of combination columns changes.
    coefficientTable.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(170);
    coefficientTable.getTableHeader().getColumnModel().getColumn(0).setWidth(170);
    coefficientTable.addColumnsUpdateListener(new DynamicXTable.ColumnsUpdateListener() {
      @Override
      public void columnsUpdated(DynamicXTable.ColumnsUpdateEvent columnsUpdateEvent) {
        coefficientTable.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(170);
        coefficientTable.getTableHeader().getColumnModel().getColumn(0).setWidth(170);
        coefficientTable.doLayout();
      }
    });
    // Extra width is shared across all columns, so any number of combination columns fills the
    // 2000 px preferred width without a horizontal scrollbar.
    coefficientTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    JScrollPane coefficientScrollPane = new JScrollPane(coefficientTable, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    coefficientScrollPane.setMinimumSize(new Dimension(450,60));
    coefficientScrollPane.setPreferredSize(new Dimension(2000,60));
    coefficientScrollPane.setMaximumSize(new Dimension(2000,60));

    ponderationCardLayout = new SmartCardLayout();
    ponderationPanel = new JPanel(ponderationCardLayout);
    ponderationPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("systeme_ponderation")));
    // Old card layout, top to bottom: foundation type, implementation mode, load mode, a 15 px
    // gap, the combination count row, the coefficient table and the rename hint.
    JPanel oldPonderationPanel = new JPanel(null);
    oldPonderationPanel.setLayout(new BoxLayout(oldPonderationPanel, BoxLayout.PAGE_AXIS));
    oldPonderationPanel.setMinimumSize(new Dimension(450,240));
    oldPonderationPanel.add(GUIFactory.createPanel(foundationTypeLabel, foundationTypeComboBox));
    oldPonderationPanel.add(GUIFactory.createPanel(implementationModeLabel, implementationModeComboBox));
    oldPonderationPanel.add(GUIFactory.createPanel(loadModeLabel, loadModeComboBox));
    oldPonderationPanel.add(Box.createVerticalStrut(15));
    // The spinner and the read-only label share one row, and only one of them is visible at a time
    // according to the framework.
    oldPonderationPanel.add(GUIFactory.createPanel(combinationCountLabel, combinationCountSpinner, combinationCountValueLabel));
    oldPonderationPanel.add(GUIFactory.createPanel(coefficientScrollPane));
    combinationTipLabel = new JLabel(Resource.getLabel("clic_droit_renommer"));
    combinationTipLabel.setVisible(regulatoryFrameworkComboBox.getSelectedIndex() == 3);
    oldPonderationPanel.add(GUIFactory.createPanel(combinationTipLabel));
    ponderationPanel.add(oldPonderationPanel, OLD_CARD);

    // Panneau de ponderation en réglementation EC7
    {
      JPanel ec7PonderationPanel = new JPanel(null);
      ec7PonderationPanel.setLayout(new BoxLayout(ec7PonderationPanel, BoxLayout.PAGE_AXIS));
      ec7PonderationPanel.setMinimumSize(new Dimension(450, 240));

      label = new JLabel(Resource.getLabel("ec7_classe_pieu"));
      label.setPreferredSize(new Dimension(150,24));
      label.setMaximumSize(new Dimension(150,24));
      pileClassComboBox = GUIFactory.createComboBox(createPileClassItems());
      // The +1 skips the null placeholder at index 0. For example, the variant's class equal to
      // the second EC7PileClass constant selects index 2.
      pileClassComboBox.setSelectedIndex(Tools.indexOf(Fondprof.EC7PileClass.values(), module.getCurrentVariant().getPile().getPileClass()) + 1);
      pileClassComboBox.setPreferredSize(new Dimension(340,24));
      pileClassComboBox.setMaximumSize(new Dimension(340,24));
      ec7PonderationPanel.add(GUIFactory.createPanel(label, pileClassComboBox));

      label = new JLabel(Resource.getLabel("ec7_categorie_pieu"));
      label.setPreferredSize(new Dimension(150,24));
      label.setMaximumSize(new Dimension(150,24));
      // The category list depends on the class just selected. With the placeholder selected, it
      // holds only its own placeholder.
      pileCategoryComboBox = GUIFactory.createComboBox(createPileCategoryItems(pileClassComboBox.getSelectedItem2()));
      // With no class there are no real categories to match, so the single placeholder stays
      // selected. Otherwise the variant's category is found in the class's categories and offset
      // by 1 for the placeholder.
      if(pileClassComboBox.getSelectedItem2().getPileClass() != null) {
        pileCategoryComboBox.setSelectedIndex(Tools.indexOf(
            pileClassComboBox.getSelectedItem2().getPileClass().getPileCategories(), module.getCurrentVariant().getPile().getPileCategory()) + 1);
      }
      pileCategoryComboBox.setPreferredSize(new Dimension(340,24));
      pileCategoryComboBox.setMaximumSize(new Dimension(340,24));
      // Wraps the combo's existing renderer so each real category gets its full text as a tooltip.
      // This matters because the 340 px combo can cut that text off.
      pileCategoryComboBox.setRenderer(new PileCategoryRenderer(pileCategoryComboBox.getRenderer()));
      // The combo's own tooltip is the selected item's text, which is the placeholder prompt when
      // no category is chosen.
      pileCategoryComboBox.setToolTipText(pileCategoryComboBox.getSelectedItem2().toString());
      ec7PonderationPanel.add(GUIFactory.createPanel(label, pileCategoryComboBox));

      label = new JLabel(Resource.getLabel("mode_chargement"));
      label.setPreferredSize(new Dimension(150,24));
      label.setMaximumSize(new Dimension(150,24));
      ec7LoadModeComboBox = GUIFactory.createImageComboBox(loadModes,
          Images.getIconsArray(24, Images.PIEU_COMPRESSION, Images.PIEU_EXTRACTION)) ;
      ec7LoadModeComboBox.setSelectedIndex(module.getCurrentVariant().getPile().isEnCompression() ? 0 : 1);
      ec7LoadModeComboBox.setPreferredSize(new Dimension(340,24));
      ec7LoadModeComboBox.setMaximumSize(new Dimension(340,24));
      anchorInChalkCheckBox = new JCheckBox(Resource.getLabel("ancrage_dans_craie"));
      anchorInChalkCheckBox.setSelected(module.getCurrentVariant().isAnchorInChalk());
      // Both checkboxes stay hidden when the pile has no category, since the category is what
      // tells whether each option applies.
      anchorInChalkCheckBox.setVisible(module.getCurrentVariant().getPile().getPileCategory() != null &&
          module.getCurrentVariant().getPile().getPileCategory().isAnchorInChalkPossible());
      lengthyPileCheckBox = new JCheckBox(Resource.getLabel("pieu_de_grande_longueur"));
      lengthyPileCheckBox.setSelected(module.getCurrentVariant().isLengthyPile());
      lengthyPileCheckBox.setVisible(module.getCurrentVariant().getPile().getPileCategory() != null &&
          module.getCurrentVariant().getPile().getPileCategory().isLengthyPilePossible());
      ec7PonderationPanel.add(GUIFactory.createPanel(anchorInChalkCheckBox, Box.createHorizontalStrut(50), lengthyPileCheckBox));
      ec7PonderationPanel.add(GUIFactory.createPanel(label, ec7LoadModeComboBox));

      // The EC7 table gets no custom editor, unlike the old coefficient table.
      FondprofEC7CoefficientTableModel ec7CoefficientTableModel = new FondprofEC7CoefficientTableModel();
      ec7CoefficientTable = new DynamicXTable(ec7CoefficientTableModel);
      columnedFormattedRenderer = new ColumnedFormattedRenderer(ec7CoefficientTableModel){
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
          super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
          if (row == 0) {
            setToolTipText(Resource.getLabel("tip_coeff_qs"));
          } else if (row == 1) {
            setToolTipText(Resource.getLabel("tip_coeff_qp"));
          }
          // This compares the formatted text rather than the value. Only a cell whose rendered
          // text is exactly "-1,000" is replaced with a dash.
          if(getText().equals("-1,000")) {
            setText("-");
          }
          return this;
        }
      };
      columnedFormattedRenderer.setAlignement(SwingConstants.CENTER);
      ec7CoefficientTable.setDefaultRenderer(Double.class, columnedFormattedRenderer);
      ec7CoefficientTable.setDefaultRenderer(String.class, new DefaultTableCellRenderer() {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
          JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
          if (row == 0) {
            setToolTipText(Resource.getLabel("tip_coeff_qs"));
          } else if (row == 1) {
            setToolTipText(Resource.getLabel("tip_coeff_qp"));
          }
          return label;
        }
      });
      ec7CoefficientTable.setMinimumSize(new Dimension(450,55));
      ec7CoefficientTable.setPreferredSize(new Dimension(2000,55));
      ec7CoefficientTable.setMaximumSize(new Dimension(2000,55));
      ec7CoefficientTable.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(170);
      ec7CoefficientTable.getTableHeader().getColumnModel().getColumn(0).setMinWidth(170);
      // Reuses the local scroll-pane variable. The first scroll pane is already inside the old
      // card, so reassigning the variable does not detach it.
      coefficientScrollPane = new JScrollPane(ec7CoefficientTable,
          JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      coefficientScrollPane.setMinimumSize(new Dimension(450,60));
      coefficientScrollPane.setPreferredSize(new Dimension(2000,60));
      coefficientScrollPane.setMaximumSize(new Dimension(2000,60));
      // Opens a modal DetailDialog showing the EC7 coefficient values for the current category and
      // load mode.
      detailButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
      detailButton.setToolTipText(Resource.getLabel("detail_ponderations"));
      detailButton.setEnabled(module.getCurrentVariant().getPile().getPileCategory() != null);
      detailButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          new DetailDialog();
        }
      });
      ec7PonderationPanel.add(GUIFactory.createPanel(coefficientScrollPane, GUIFactory.createPanel(detailButton)));

      ponderationPanel.add(ec7PonderationPanel, EC7_CARD);
      // The initial card follows the variant's stored framework: EC7_CARD for EC7 and OLD_CARD for
      // every other framework.
      ponderationCardLayout.show(ponderationPanel, module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7 ?
          EC7_CARD : OLD_CARD);
      ponderationPanel.revalidate();
    }

    // Positionnement des differents panels
    JPanel mainPanel = new JPanel(null);
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
    mainPanel.add(contextPanel);
    mainPanel.add(geometryPanel);
    mainPanel.add(ponderationPanel);
    addCentralPanel(mainPanel);

    // Menu contextuel de renommage des colonnes
    popupMenu = new JPopupMenu() ;
    changeNameMenuItem = GUIFactory.createMenuItem(popupMenu, "changer_nom") ;

    // Toggles the diameter row against the perimeter and section rows, then notifyGraphicalPanel
    // stores setCircular from the same index.
    pileGeometryComboBox.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        setDiametreSectionPerimetreVisible(pileGeometryComboBox.getSelectedIndex() == 0);
        notifyGraphicalPanel();
      }
    });
    // Choosing a micropile silently resets the implementation mode and load mode to index 0 and
    // locks them. notifyGraphicalPanel then stores micropile, displacement and compression
    // together, which matches the rule applied in the constructor.
    foundationTypeComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        if(foundationTypeComboBox.getSelectedIndex() == 0) { // pieu
          implementationModeLabel.setEnabled(true);
          implementationModeComboBox.setEnabled(true);
          loadModeLabel.setEnabled(true);
          loadModeComboBox.setEnabled(true);
        } else {
          // Set without notifying the listeners, so the load-mode listener does not fire in the
          // middle of this update. The single notifyGraphicalPanel at the end writes all the
          // flags.
          implementationModeComboBox.setSelectedIndexWithoutNotifyingItemListeners(0);
          implementationModeLabel.setEnabled(false);
          implementationModeComboBox.setEnabled(false);
          loadModeComboBox.setSelectedIndexWithoutNotifyingItemListeners(0);
          loadModeLabel.setEnabled(false);
          loadModeComboBox.setEnabled(false);
        }
        notifyGraphicalPanel();
      }
    });
    implementationModeComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(final ItemEvent e) {
        notifyGraphicalPanel();
      }
    });
    // Copies the index silently into the EC7 mirror. If listeners were notified, the two load-mode
    // listeners would keep triggering each other.
    loadModeComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        ec7LoadModeComboBox.setSelectedIndexWithoutNotifyingItemListeners(loadModeComboBox.getSelectedIndex());
        module.getCurrentVariant().getPile().setEnCompression(loadModeComboBox.getSelectedIndex() == 0);
        notifyGraphicalPanel();
      }
    }) ;
    dataProcessingTypeComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(final ItemEvent e) {
        notifyGraphicalPanel();
      }
    });
    // Sets up the old card for each framework. Index 1 unlocks foundation, implementation and load
    // mode. Index 2 forces a pile with displacement but leaves the load mode free. Index 3 forces
    // pile, displacement and compression and shows the combination spinner. Index 0 only switches
    // to the EC7 card and leaves the old-card controls as they were.
    regulatoryFrameworkComboBox.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (regulatoryFrameworkComboBox.getSelectedIndex() == 1) {
          ponderationCardLayout.show(ponderationPanel, OLD_CARD);
          foundationTypeLabel.setEnabled(true) ;
          foundationTypeComboBox.setEnabled(true) ;
          implementationModeLabel.setEnabled(true) ;
          implementationModeComboBox.setEnabled(true) ;
          loadModeLabel.setEnabled(true) ;
          loadModeComboBox.setEnabled(true) ;
          combinationCountLabel.setEnabled(false) ;
          combinationCountSpinner.setVisible(false) ;
          combinationCountValueLabel.setVisible(true) ;
          ((JPanel)combinationCountValueLabel.getParent()).revalidate() ;
        } else if (regulatoryFrameworkComboBox.getSelectedIndex() == 2) {
          ponderationCardLayout.show(ponderationPanel, OLD_CARD);
          foundationTypeComboBox.setSelectedIndexWithoutNotifyingItemListeners(0);
          foundationTypeLabel.setEnabled(false) ;
          foundationTypeComboBox.setEnabled(false) ;
          implementationModeComboBox.setSelectedIndexWithoutNotifyingItemListeners(0);
          implementationModeLabel.setEnabled(false) ;
          implementationModeComboBox.setEnabled(false) ;
          loadModeLabel.setEnabled(true) ;
          loadModeComboBox.setEnabled(true) ;
          combinationCountLabel.setEnabled(false) ;
          combinationCountSpinner.setVisible(false) ;
          combinationCountValueLabel.setVisible(true) ;
          ((JPanel)combinationCountValueLabel.getParent()).revalidate() ;
        } else if (regulatoryFrameworkComboBox.getSelectedIndex() == 3) {
          ponderationCardLayout.show(ponderationPanel, OLD_CARD);
          foundationTypeComboBox.setSelectedIndexWithoutNotifyingItemListeners(0);
          foundationTypeLabel.setEnabled(false) ;
          foundationTypeComboBox.setEnabled(false) ;
          implementationModeComboBox.setSelectedIndexWithoutNotifyingItemListeners(0);
          implementationModeLabel.setEnabled(false) ;
          implementationModeComboBox.setEnabled(false) ;
          loadModeComboBox.setSelectedIndexWithoutNotifyingItemListeners(0);
          // The EC7 mirror is reset as well, because the silent reset of loadModeComboBox does not
          // run its listener, which is what normally copies the index across.
          ec7LoadModeComboBox.setSelectedIndexWithoutNotifyingItemListeners(0);
          loadModeLabel.setEnabled(false) ;
          loadModeComboBox.setEnabled(false) ;
          combinationCountLabel.setEnabled(true) ;
          combinationCountSpinner.setVisible(true) ;
          combinationCountValueLabel.setVisible(false) ;
          ((JPanel)combinationCountValueLabel.getParent()).revalidate() ;
        } else {
          ponderationCardLayout.show(ponderationPanel, EC7_CARD);
        }
        notifyGraphicalPanel();
      }
    });

    // Each spinner listener stores its own value in the variant and then calls
    // notifyGraphicalPanel. This also runs when updateDataPanel calls setValue.
    diameterSpinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        module.getCurrentVariant().setPileDiameter((Double)diameterSpinner.getValue()) ;
        notifyGraphicalPanel();
      }
    });

    perimeterSpinner.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(final ChangeEvent e) {
        module.getCurrentVariant().setPilePerimeter((Double)perimeterSpinner.getValue());
        notifyGraphicalPanel() ;
      }
    });

    sectionSpinner.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(final ChangeEvent e) {
        module.getCurrentVariant().setPileSection((Double)sectionSpinner.getValue());
        notifyGraphicalPanel() ;
      }
    });

    calculationStepCountSpinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        module.getCurrentVariant().setPasCalcul((Double)calculationStepCountSpinner.getValue()) ;
        notifyGraphicalPanel();
      }
    });

    // The spinner holds Integer values because it is built with integer bounds and step. The cast
    // matches that.
    combinationCountSpinner.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        module.getCurrentVariant().setManualCombinationsCount((Integer)combinationCountSpinner.getValue());
        notifyGraphicalPanel();
      }
    });

    // Renames the header column under the last right-click. Index 0 (the label column) is skipped,
    // and so is -1, which getColumnIndexAtX returns when the x position lies past the last column.
    // Other tabs are refreshed afterwards.
    changeNameMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        // On va essayer de determiner quel est la colonne selectionnee
        int index = coefficientTable.getTableHeader().getColumnModel()
            .getColumnIndexAtX(lastClickIndex) ;

        // On verifie que nous ne sommes pas sur la colonne des abreviations
        if (index > 0) {
          // On va demander à l'utilisateur la nouvelle abreviation
          String nouveauTitre = GUIFactory.createSimpleDialog(MainFrame.getMainFrame(),
              Resource.getLabel("changer_titre")
              , Resource.getLabel("changer_titre_max_10_car")+" :"
              , coefficientTable.getDirectTableModel().getColumnName(index)) ;

          // On vérifie que l'on n'a pas annule
          if (nouveauTitre != null) {
            // On enleve les espaces
            nouveauTitre = nouveauTitre.trim() ;

            // Pour le moment on tronque à 10
            if (nouveauTitre.length() > 10) {
              nouveauTitre = nouveauTitre.substring(0, 10) ;
            }
            // Si on a vide, on remet l'ancien
            if (nouveauTitre.isEmpty()) {
              nouveauTitre = coefficientTable.getDirectTableModel().getColumnName(index) ;
            }

            // Et on notifie le changement
            ((FondprofCoefficientTableModel) coefficientTable.getDirectTableModel()).setColumnName(index, nouveauTitre) ;
            coefficientTable.repaint() ;

            // On met à jour le panneau de données d'indice 2
            MainFrame.getMainFrame().getInputPanel()
                .getModuleTabsPanel().getDataPanelAt(2).updateDataPanel();
          }
        }
      }
    });

    // Stores the new class and rebuilds the categories. When the class has exactly one real
    // category (placeholder plus one, so 2 items), that category is selected and stored
    // automatically. Otherwise the placeholder is selected, the category is cleared to null and
    // both checkboxes are hidden.
    pileClassComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        module.getCurrentVariant().getPile().setPileClass(pileClassComboBox.getSelectedItem2().getPileClass());
        pileCategoryComboBox.setNewValues(createPileCategoryItems(pileClassComboBox.getSelectedItem2()));
        if(pileCategoryComboBox.getItemCount() == 2) {
          pileCategoryComboBox.setSelectedIndex(1);
          module.getCurrentVariant().getPile().setPileCategory(pileCategoryComboBox.getSelectedItem2().getPileCategory());
          anchorInChalkCheckBox.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() == null ? false :
              pileCategoryComboBox.getSelectedItem2().getPileCategory().isAnchorInChalkPossible());
          lengthyPileCheckBox.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() == null ? false :
              pileCategoryComboBox.getSelectedItem2().getPileCategory().isLengthyPilePossible());
        } else {
          pileCategoryComboBox.setSelectedIndex(0);
          module.getCurrentVariant().getPile().setPileCategory(null);
          anchorInChalkCheckBox.setVisible(false);
          lengthyPileCheckBox.setVisible(false);
        }
        // Checkbox visibility may have changed, so the EC7 card must redo its layout before the
        // repaint.
        ponderationPanel.revalidate();
        notifyGraphicalPanel();
        pileCategoryComboBox.setToolTipText(pileCategoryComboBox.getSelectedItem2().toString());
      }
    });

    pileCategoryComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // The placeholder item carries null, so choosing it clears the pile's category. That in
        // turn disables the detail button and, under EC7, makes isCorrectlyFilled fail.
        module.getCurrentVariant().getPile().setPileCategory(pileCategoryComboBox.getSelectedItem2().getPileCategory());
        anchorInChalkCheckBox.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() == null ? false :
            pileCategoryComboBox.getSelectedItem2().getPileCategory().isAnchorInChalkPossible());
        lengthyPileCheckBox.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() == null ? false :
            pileCategoryComboBox.getSelectedItem2().getPileCategory().isLengthyPilePossible());
        ponderationPanel.revalidate();
        notifyGraphicalPanel();
        pileCategoryComboBox.setToolTipText(pileCategoryComboBox.getSelectedItem2().toString());
      }
    });

    // Stores the method, notifies, and then refreshes the data tab at index 1 once more after
    // notifyGraphicalPanel has already refreshed it.
    pressioPenetroComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        module.getCurrentVariant().setPressio(pressioPenetroComboBox.getSelectedIndex() == 0);
        notifyGraphicalPanel();
        MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getDataPanelAt(1).updateDataPanel();
      }
    });
    // Mirror of the old-card load-mode listener. It copies the index back silently and stores the
    // same compression flag.
    ec7LoadModeComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        loadModeComboBox.setSelectedIndexWithoutNotifyingItemListeners(ec7LoadModeComboBox.getSelectedIndex());
        module.getCurrentVariant().getPile().setEnCompression(ec7LoadModeComboBox.getSelectedIndex() == 0);
        notifyGraphicalPanel();
      }
    }) ;
    // The checkbox state is stored directly on the variant. notifyGraphicalPanel does not read
    // either checkbox.
    anchorInChalkCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        module.getCurrentVariant().setAnchorInChalk(anchorInChalkCheckBox.isSelected());
        notifyGraphicalPanel();
      }
    });
    lengthyPileCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        module.getCurrentVariant().setLengthyPile(lengthyPileCheckBox.isSelected());
        notifyGraphicalPanel();
      }
    });
  }

  /**
   * The rename popup is shown only when x falls on a combination column. A click on the label
   * column or past the last column records x but shows nothing.
   */
  private void createPopupAt(final JTableHeader tableHeader, final int x, final int y) {
    lastClickIndex = x ;
    if (coefficientTable.getTableHeader().getColumnModel()
        .getColumnIndexAtX(lastClickIndex) > 0){
      popupMenu.show(tableHeader, x, y) ;
    }
  }

  @Override public void clearSelections() {/* rien de particulier a faire */}

  /**
   * This tab offers no view choice and uses the global front view at real scale by default.
   */
  @Override public GraphicalPanel.ViewChoiceType getViewChoiceType() {
    return GraphicalPanel.ViewChoiceType.NO_CHOICE;
  }

  @Override public GraphicalPanel.ViewType getDefaultViewType() {
    return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW;
  }

  @Override public GraphicalPanel.FrontViewingType getFrontViewingType() { return GraphicalPanel.FrontViewingType.REAL_SCALE; }

  /**
   * Vertical coordinate system with an increasing axis labelled X and Z. The horizontal bounds are
   * fixed at 2 and 23. The vertical bounds run from the level of the last soil layer (index count
   * − 1) up to the terrain's reference level.
   */
  @Override public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter) {
    return new CoordinateSystem.CoordinateSystemInfo(
        CoordinateSystem.CoordinateSystemType.VERTICAL,
        CoordinateSystem.HorizontalCoordinateSystemType.N_A,
        CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
        "X",
        "Z",
        new GraphicalBounds(
            2d,
            23d,
            module.getCurrentVariant().getTerrain().getCotationAt(module.getCurrentVariant().getTerrain().getSoilLayerCount()-1),
            module.getCurrentVariant().getTerrain().getReferenceCotation()
        )
    );
  }

  @Override
  public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
    return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
  }

  /** Passe les differents composants "Diametre","Perimetre","Section" à visible ou pas visible  */
  private void setDiametreSectionPerimetreVisible(boolean diametreIsVisible) {
    // true shows only the diameter row. false hides it and shows the perimeter and section rows,
    // so only one description of the section is visible at a time.
    diameterLabel.setVisible(diametreIsVisible);
    diameterSpinner.setVisible(diametreIsVisible);
    perimeterLabel.setVisible(!diametreIsVisible);
    perimeterSpinner.setVisible(!diametreIsVisible);
    sectionLabel.setVisible(!diametreIsVisible);
    sectionSpinner.setVisible(!diametreIsVisible);
  }

  @Override
  public void updateDataPanel() {
    // These three combos are set without notifying their listeners. Otherwise the framework
    // listener would reset old-card controls and write them back before the variant had been fully
    // read.
    regulatoryFrameworkComboBox.setSelectedItem2WithoutNotifyingItemListeners(module.getCurrentVariant().getCadreCalcul());
    pressioPenetroComboBox.setSelectedIndexWithoutNotifyingItemListeners(module.getCurrentVariant().isPressio() ? 0 : 1);
    dataProcessingTypeComboBox.setSelectedItem2WithoutNotifyingItemListeners(module.getCurrentVariant().getTraitementDonnees());
    // Spinner setValue still fires change listeners. They store the value and trigger
    // notifyGraphicalPanel, which writes the combos back into the model, so the combos are set
    // first.
    pileGeometryComboBox.setSelectedIndexWithoutNotifyingItemListeners(module.getCurrentVariant().getPile().isCircular() ? 0 : 1);
    foundationTypeComboBox.setSelectedIndexWithoutNotifyingItemListeners(module.getCurrentVariant().getPile().isMicropieu() ? 1 : 0);
    implementationModeComboBox.setSelectedIndexWithoutNotifyingItemListeners(module.getCurrentVariant().getPile().isRefoulant() ? 0 : 1);
    loadModeComboBox.setSelectedIndexWithoutNotifyingItemListeners(module.getCurrentVariant().getPile().isEnCompression() ? 0 : 1);
    calculationStepCountSpinner.setValue(module.getCurrentVariant().getPasCalcul());
    // Visibility comes from the variant's circular flag, since the geometry combo was set silently
    // and its listener did not run.
    setDiametreSectionPerimetreVisible(module.getCurrentVariant().getPile().isCircular());
    diameterSpinner.setValue(module.getCurrentVariant().getPileDiameter());
    perimeterSpinner.setValue(module.getCurrentVariant().getPilePerimeter());
    sectionSpinner.setValue(module.getCurrentVariant().getPileSection());
    diameterHelpButton.setVisible(module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7);
    ((JPanel)diameterHelpButton.getParent()).revalidate();

    // Picks the card from the stored framework. This is the same rule the constructor uses.
    ponderationCardLayout.show(ponderationPanel, module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7 ?
        EC7_CARD : OLD_CARD);
    ponderationPanel.revalidate();

    // Enabling is derived from the variant's micropile flag here. The constructor reads the
    // foundation combo's index instead, but both have just been set from the same value.
    foundationTypeLabel.setEnabled(regulatoryFrameworkComboBox.getSelectedIndex() == 1);
    implementationModeLabel.setEnabled(regulatoryFrameworkComboBox.getSelectedIndex() == 1&&module.getCurrentVariant().getPile().isMicropieu() == false);
    implementationModeComboBox.setEnabled(regulatoryFrameworkComboBox.getSelectedIndex() == 1&&module.getCurrentVariant().getPile().isMicropieu() == false);
    loadModeLabel.setEnabled((regulatoryFrameworkComboBox.getSelectedIndex() == 1&&module.getCurrentVariant().getPile().isMicropieu() == false)||regulatoryFrameworkComboBox.getSelectedIndex() == 2);
    loadModeComboBox.setEnabled((regulatoryFrameworkComboBox.getSelectedIndex() == 1&&module.getCurrentVariant().getPile().isMicropieu() == false)||regulatoryFrameworkComboBox.getSelectedIndex() == 2);
    combinationCountLabel.setEnabled(regulatoryFrameworkComboBox.getSelectedIndex() == 3);
    // setValue fires the count listener, which stores the same count again and calls
    // notifyGraphicalPanel.
    combinationCountSpinner.setValue(module.getCurrentVariant().getManualCombinationsCount());
    combinationCountSpinner.setVisible(regulatoryFrameworkComboBox.getSelectedIndex() == 3);
    combinationCountValueLabel.setVisible(regulatoryFrameworkComboBox.getSelectedIndex() == 1 || regulatoryFrameworkComboBox.getSelectedIndex() == 2);
    ((JPanel)combinationCountValueLabel.getParent()).revalidate() ;
    combinationTipLabel.setVisible(regulatoryFrameworkComboBox.getSelectedIndex() == 3);
    // Finds the class by identity. A null class on the pile matches the placeholder at index 0. If
    // nothing matches, the previous selection is kept.
    for(int i = 0 ; i < pileClassComboBox.getItemCount() ; i++) {
      if(pileClassComboBox.getItemAt(i).getPileClass() == module.getCurrentVariant().getPile().getPileClass()) {
        pileClassComboBox.setSelectedIndexWithoutNotifyingItemListeners(i);
        break;
      }
    }
    // The categories must be rebuilt for the matched class before they can be searched. This
    // rebuild also discards categories that belong to any other class.
    pileCategoryComboBox.setNewValues(createPileCategoryItems(pileClassComboBox.getSelectedItem2()));
    // Same identity match for the category. A pile with no category selects the placeholder.
    for(int i = 0 ; i < pileCategoryComboBox.getItemCount() ; i++) {
      if(pileCategoryComboBox.getItemAt(i).getPileCategory() == module.getCurrentVariant().getPile().getPileCategory()) {
        pileCategoryComboBox.setSelectedIndexWithoutNotifyingItemListeners(i);
        break;
      }
    }
    pileCategoryComboBox.setToolTipText(pileCategoryComboBox.getSelectedItem2().toString());
    ec7LoadModeComboBox.setSelectedIndexWithoutNotifyingItemListeners(module.getCurrentVariant().getPile().isEnCompression() ? 0 : 1);
    // Checkbox visibility follows the category that was matched, and each selection state is then
    // loaded from the variant.
    anchorInChalkCheckBox.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() == null ? false :
        pileCategoryComboBox.getSelectedItem2().getPileCategory().isAnchorInChalkPossible());
    anchorInChalkCheckBox.setSelected(module.getCurrentVariant().isAnchorInChalk());
    lengthyPileCheckBox.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() == null ? false :
        pileCategoryComboBox.getSelectedItem2().getPileCategory().isLengthyPilePossible());
    lengthyPileCheckBox.setSelected(module.getCurrentVariant().isLengthyPile());
    ponderationPanel.revalidate();

    // Mirrors the rule applied after every change: details are available only when a category is
    // set.
    detailButton.setEnabled(module.getCurrentVariant().getPile().getPileCategory() != null);

    ((FondprofCoefficientTableModel)coefficientTable.getModel()).refresh();
  }

  /**
   * Returns false when the step is zero or negative, when a circular pile has a diameter of zero,
   * or when a non-circular pile has a zero section or perimeter. Under EC7 it also requires both a
   * pile class and a category. For example, a non-circular pile with section 0.5 and perimeter 0
   * fails.
   */
  @Override
  public boolean isCorrectlyFilled() {
    // On verifie qu'on a bien un pas de calcul
    if (module.getCurrentVariant().getPasCalcul() <= 0) {
      return false;
    } else {
      // On verifie le pieu
      Pile pieu = module.getCurrentVariant().getPile();
      // On verifie le diametre
      if ((pieu.isCircular() && module.getCurrentVariant().getPileDiameter() == 0)
          || (  !pieu.isCircular()
          && (module.getCurrentVariant().getPileSection() == 0
          || module.getCurrentVariant().getPilePerimeter() == 0))) {
        return false;
      }

      // On vérifie le remplissage de quelques données spécifiques à la réglementation EC-7
      if(module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7) {
        if (module.getCurrentVariant().getPile().getPileClass() == null) {
          return false ;
        }
        if(module.getCurrentVariant().getPile().getPileCategory() == null) {
          return false ;
        }
      }
    }

    return true;
  }

  @Override
  public String getWhatIsNeededTooltip() {
    return Resource.getLabel("tip_fondprof_onglet_parametres");
  }

  /** On notifie la fenetre qu'un changement est apparu */
  @Override
  protected void notifyGraphicalPanel() {

    // On affiche l'astuce de renommage des combinaisons si besoin
    combinationTipLabel.setVisible(regulatoryFrameworkComboBox.getSelectedIndex() == 3) ;

    // The combos are the source of these flags. Each call overwrites the pile's circular,
    // micropile, displacement and compression flags with what the controls show, which is why
    // updateDataPanel sets the combos before any spinner fires.
    module.getCurrentVariant().setCadreCalcul(regulatoryFrameworkComboBox.getSelectedItem2());
    module.getCurrentVariant().setTraitementDonnees(dataProcessingTypeComboBox.getSelectedItem2());
    module.getCurrentVariant().getPile().setCircular(pileGeometryComboBox.getSelectedIndex() == 0);
    module.getCurrentVariant().getPile().setMicropieu(foundationTypeComboBox.getSelectedIndex() == 1 );
    module.getCurrentVariant().getPile().setRefoulant(implementationModeComboBox.getSelectedIndex() == 0 );
    module.getCurrentVariant().getPile().setEnCompression(loadModeComboBox.getSelectedIndex() == 0 );

    // Chooses the coefficient set. EC7 and user choice give MANUEL. Under FASCICULE_62, micropile
    // is checked first, then load mode and displacement. Under DTU_13_2 only the load mode counts.
    // For example, FASCICULE_62 with a pile in traction without displacement gives
    // F62_PIEUX_EXTR_NON_REFOUL.
    boolean isF62 = regulatoryFrameworkComboBox.getSelectedItem2()
        == Fondprof.CadreCalcul.FASCICULE_62 ? true : false;
    boolean isDTU = regulatoryFrameworkComboBox.getSelectedItem2()
        == Fondprof.CadreCalcul.DTU_13_2 ? true : false;
    boolean isMicropieu = module.getCurrentVariant().getPile().isMicropieu();
    boolean isRefoulant = module.getCurrentVariant().getPile().isRefoulant();
    boolean isEnCompression = module.getCurrentVariant().getPile().isEnCompression();
    if (!isF62&&!isDTU) {
      module.getCurrentVariant().setCoefficientSet(Fondprof.CoefficientSet.MANUEL);
    } else if (isF62&&isMicropieu) {
      module.getCurrentVariant().setCoefficientSet(Fondprof.CoefficientSet.F62_MICROPIEUX);
    } else if (isF62&&isEnCompression&&isRefoulant) {
      module.getCurrentVariant().setCoefficientSet(Fondprof.CoefficientSet.F62_PIEUX_COMPR_REFOUL);
    } else if (isF62&&isEnCompression&&!isRefoulant) {
      module.getCurrentVariant().setCoefficientSet(Fondprof.CoefficientSet.F62_PIEUX_COMPR_NON_REFOUL);
    } else if (isF62&&!isEnCompression&&isRefoulant) {
      module.getCurrentVariant().setCoefficientSet(Fondprof.CoefficientSet.F62_PIEUX_EXTR_REFOUL);
    } else if (isF62&&!isEnCompression&&!isRefoulant) {
      module.getCurrentVariant().setCoefficientSet(Fondprof.CoefficientSet.F62_PIEUX_EXTR_NON_REFOUL);
    } else if (isDTU&&isEnCompression) {
      module.getCurrentVariant().setCoefficientSet(Fondprof.CoefficientSet.DTU132_COMP);
    } else if (isDTU&&!isEnCompression) {
      module.getCurrentVariant().setCoefficientSet(Fondprof.CoefficientSet.DTU132_EXTR);
    }
    // Both other data tabs are rebuilt from the variant that was just updated, so they follow the
    // new coefficient set and flags.
    MainFrame.getMainFrame().getInputPanel()
        .getModuleTabsPanel().getDataPanelAt(2).updateDataPanel();
    MainFrame.getMainFrame().getInputPanel()
        .getModuleTabsPanel().getDataPanelAt(1).updateDataPanel();
    ((FondprofCoefficientTableModel)coefficientTable.getModel()).refresh();
    // The header is revalidated because the coefficient set or the framework can change the
    // table's columns and their names.
    coefficientTable.getTableHeader().revalidate();
    detailButton.setEnabled(module.getCurrentVariant().getPile().getPileCategory() != null);
    diameterHelpButton.setVisible(module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7);
    ((JPanel)diameterHelpButton.getParent()).revalidate();
    checkIf0k() ;
    // Redraws the graphics from the updated variant, then repaints the weighting panel.
    MainFrame.getMainFrame().updateGraphics();
    ponderationPanel.repaint();
  }

  @Override
  public GraphicsPrintShot<Fondprof> getGraphicsPrintShot() {
    return new FondprofGraphicsPrintShot(this);
  }

  /**
   * Nothing extra is offered for display. The terrain and the pile are shown by default.
   */
  @Override
  public Class<? extends RentatixObject>[] getDefaultShowableClasses(){
    return new Class[]{};
  }

  @Override
  public Class<? extends RentatixObject>[] getDefaultShownClasses(){
    return new Class[]{Terrain.class,Pile.class};
  }

  /**
   * Returns n + 1 items for n pile classes, with the null placeholder first. Indices are therefore
   * the enum ordinal plus one.
   */
  private static PileClassItem[] createPileClassItems() {
    Fondprof.EC7PileClass pileClasses[] = Fondprof.EC7PileClass.values() ;
    PileClassItem pileClassItems[] = new PileClassItem[pileClasses.length + 1] ;
    pileClassItems[0] = new PileClassItem(null) ;
    for(int i = 0 ; i < pileClasses.length ; i++) {
      pileClassItems[i+1] = new PileClassItem(pileClasses[i]) ;
    }
    return pileClassItems ;
  }

  /**
   * A null item or the class placeholder gives a single placeholder. Otherwise the placeholder
   * comes first, followed by the class's categories in order, so a class with 3 categories gives 4
   * items.
   */
  private static PileCategoryItem[] createPileCategoryItems(PileClassItem selectedPileClassItem) {
    if(selectedPileClassItem == null || selectedPileClassItem.getPileClass() == null) {
      return new PileCategoryItem[]{new PileCategoryItem(null)} ;
    } else {
      Fondprof.EC7PileCategory pileCategories[] = selectedPileClassItem.getPileClass().getPileCategories() ;
      PileCategoryItem pileCategoryItems[] = new PileCategoryItem[pileCategories.length + 1] ;
      pileCategoryItems[0] = new PileCategoryItem(null) ;
      for(int i = 0 ; i < pileCategories.length ; i++) {
        pileCategoryItems[i + 1] = new PileCategoryItem(pileCategories[i]) ;
      }
      return pileCategoryItems ;
    }
  }

  /**
   * Wraps a pile class for the combo so that the null entry can show a prompt and real entries
   * show a localized "class" prefix.
   */
  private static class PileClassItem {

    private final Fondprof.EC7PileClass pileClass ;

    private PileClassItem(Fondprof.EC7PileClass pileClass) {
      this.pileClass = pileClass ;
    }

    private Fondprof.EC7PileClass getPileClass() {
      return pileClass ;
    }

    @Override
    public String toString() {
      // The null entry shows the "please choose" prompt. Any other entry shows the class label
      // followed by the class's own text.
      if(pileClass == null) {
        return Resource.getLabel("veuillez_choisir_classe") ;
      } else {
        return Resource.getLabel("classe") + " " + pileClass.toString() ;
      }
    }
  }

  /**
   * Wraps a pile category in the same way. Its text is long because it combines the category, its
   * abbreviation and its technical implementation.
   */
  private static class PileCategoryItem {

    private final Fondprof.EC7PileCategory pileCategory ;

    private PileCategoryItem(Fondprof.EC7PileCategory pileCategory) {
      this.pileCategory = pileCategory ;
    }

    private Fondprof.EC7PileCategory getPileCategory() {
      return pileCategory ;
    }

    @Override
    public String toString() {
      if(pileCategory == null) {
        return Resource.getLabel("veuillez_choisir_categorie") ;
      } else {
        // Produces text of the form label, category, abbreviation in brackets, then a dash and the
        // technical implementation.
        return Resource.getLabel("categorie") + " " + pileCategory.toString() + " [" +
            pileCategory.getAbbreviation() + "] - " + pileCategory.getTechnicalImplementation() ;
      }
    }
  }

  /**
   * Decorates the combo's original renderer. It lets that renderer build the component, then adds
   * a tooltip for each real category.
   */
  private static class PileCategoryRenderer implements ListCellRenderer {

    private final ListCellRenderer originCellRenderer;

    private PileCategoryRenderer(ListCellRenderer originCellRenderer) {
      this.originCellRenderer = originCellRenderer;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      JLabel label = (JLabel)originCellRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      PileCategoryItem item = (PileCategoryItem) value;
      if(item.pileCategory != null) {
        label.setToolTipText(item.toString());
      } else {
        // The rendered component is reused from cell to cell, so the placeholder clears the
        // tooltip left over from the previous cell.
        label.setToolTipText(null);
      }
      return label;
    }
  }

  /**
   * Modal dialog that builds itself and shows itself from its constructor. It reads the static
   * module's current variant rather than the panel's field.
   */
  private static class DetailDialog extends LoggedDialog {

    private DetailDialog() {
      super(MainFrame.getMainFrame(), Resource.getLabel("details"), true);
      final JPanel mainPanel = new JPanel(new BorderLayout());
      setContentPane(mainPanel);
      // The formula text shown beside the table depends on the pile's load mode.
      JLabel formulaLabel = new JLabel(Fondprof.MODULE.getCurrentVariant().getPile().isEnCompression() ?
          Resource.getLabel("formules_ec7_compression") : Resource.getLabel("formules_ec7_traction"));
      CoefTableModel tableModel = new CoefTableModel() ;
      XTable coefTable = new XTable(tableModel);
      ColumnedFormattedRenderer columnedFormattedRenderer = new ColumnedFormattedRenderer(tableModel);
      columnedFormattedRenderer.setAlignement(SwingConstants.CENTER);
      coefTable.setDefaultRenderer(Double.class, columnedFormattedRenderer);
      coefTable.setDefaultRenderer(String.class, new DefaultTableCellRenderer());
      JPanel contentPanel = new JPanel(new BorderLayout(20, 0));
      contentPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
      contentPanel.add(formulaLabel, BorderLayout.WEST);
      contentPanel.add(new JScrollPane(coefTable), BorderLayout.CENTER);
      mainPanel.add(contentPanel, BorderLayout.CENTER);
      JPanel buttonPanel = new JPanel();
      JButton closeButton = new JButton(Resource.getLabel("fermer"));
      closeButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          dispose();
        }
      });
      buttonPanel.add(closeButton);
      mainPanel.add(buttonPanel, BorderLayout.SOUTH);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      // Fixed 600 × 300 size and not resizable, with the table in a scroll pane beside the formula
      // label.
      setSize(600, 300);
      setResizable(false);
      setLocationRelativeTo(MainFrame.getMainFrame());
      setVisible(true);
    }

    /**
     * Read-only model with 8 rows and 2 columns. Each value is recomputed from the current variant
     * on every getValueAt call, so the model holds no state of its own.
     */
    private static class CoefTableModel extends ReadOnlyDirectTableModel {

      @Override
      public String[] getTooltips() {
        // One null tooltip per column.
        return new String[getColumnCount()];
      }

      @Override
      public NumberFormatter getFormatterFor(String columnName) {
        // Every numeric value is shown with the two-decimal formatter, whichever column asks.
        return GUIFactory.DECIMAL_FORMATTER_00;
      }

      @Override
      public String getStringForRow(int rowIndex) {
        return "";
      }

      @Override
      public int getRowCount() {
        return 8;
      }

      @Override
      public int getColumnCount() {
        return 2;
      }

      @Override
      public String getColumnName(int columnIndex) {
        if (columnIndex == 0) {
          return Resource.getLabel("coefficient");
        } else {
          // On est forcement à 1
          return Resource.getLabel("valeur");
        }
      }

      @Override
      public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == 0) {
          return String.class;
        } else {
          // On est forcement à 1
          return Double.class;
        }
      }

      @Override
      public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
          // Column 0 holds HTML labels. Rows 0 to 3 use the same label for both load modes, while
          // rows 4 to 7 switch their label between compression and traction.
          switch (rowIndex) {
            case 0:
              return "<html>&beta;<sub>p</sub> ELS</html>";
            case 1:
              return "<html>&beta;<sub>s</sub> ELS</html>";
            case 2:
              return "<html>&gamma;<sub>R;d1</sub></html>";
            case 3:
              return "<html>&gamma;<sub>R;d2</sub></html>";
            case 4:
              if (Fondprof.MODULE.getCurrentVariant().getPile().isEnCompression()) {
                return "<html>&gamma;<sub>cr</sub> ELS<sub>qp</sub></html>";
              } else {
                return "<html>&gamma;<sub>s;cr</sub> ELS<sub>qp</sub></html>";
              }
            case 5:
              if (Fondprof.MODULE.getCurrentVariant().getPile().isEnCompression()) {
                return "<html>&gamma;<sub>cr</sub> ELS<sub>cara</sub></html>";
              } else {
                return "<html>&gamma;<sub>s;cr</sub> ELS<sub>cara</sub></html>";
              }
            case 6:
              if (Fondprof.MODULE.getCurrentVariant().getPile().isEnCompression()) {
                return "<html>&gamma;<sub>t</sub> ELU<sub>fond</sub></html>";
              } else {
                return "<html>&gamma;<sub>s;t</sub> ELU<sub>fond</sub></html>";
              }
            case 7:
              if (Fondprof.MODULE.getCurrentVariant().getPile().isEnCompression()) {
                return "<html>&gamma;<sub>t</sub> ELU<sub>acc</sub></html>";
              } else {
                return "<html>&gamma;<sub>s;t</sub> ELU<sub>acc</sub></html>";
              }
          }
        } else {
          // On est forcement à 1
          Fondprof.EC7PileCategory category = Fondprof.MODULE.getCurrentVariant().getPile().getPileCategory();
          switch (rowIndex) {
            case 0:
              if (Fondprof.MODULE.getCurrentVariant().getPile().isEnCompression()) {
                // Row 0 in compression: categories 1 to 6 and 17 to 20 give 0.5, and every other
                // category, null included, gives 0.7. In traction the row is 0.0. For example,
                // category _3 in compression gives 0.5 and _10 gives 0.7.
                if (category == Fondprof.EC7PileCategory._1 || category == Fondprof.EC7PileCategory._2 ||
                    category == Fondprof.EC7PileCategory._3 || category == Fondprof.EC7PileCategory._4 ||
                    category == Fondprof.EC7PileCategory._5 || category == Fondprof.EC7PileCategory._6 ||
                    category == Fondprof.EC7PileCategory._17 || category == Fondprof.EC7PileCategory._18 ||
                    category == Fondprof.EC7PileCategory._19 || category == Fondprof.EC7PileCategory._20) {
                  return 0.5;
                } else {
                  return 0.7;
                }
              } else {
                return 0.0;
              }
            case 1:
              return 0.7;
            case 2:
              // Row 2 depends on four things: the method, the load mode, whether the category is
              // in the group 1–9, 11–14 and 16, and chalk anchoring. Outside the group the value
              // is 2.0 whatever the other choices. For example, penetrometer, traction, category
              // _12 and chalk anchoring give 1.75.
              if (Fondprof.MODULE.getCurrentVariant().isPressio()) {
                if (Fondprof.MODULE.getCurrentVariant().getPile().isEnCompression()) {
                  if (category == Fondprof.EC7PileCategory._1 || category == Fondprof.EC7PileCategory._2 ||
                      category == Fondprof.EC7PileCategory._3 || category == Fondprof.EC7PileCategory._4 ||
                      category == Fondprof.EC7PileCategory._5 || category == Fondprof.EC7PileCategory._6 ||
                      category == Fondprof.EC7PileCategory._7 || category == Fondprof.EC7PileCategory._8 ||
                      category == Fondprof.EC7PileCategory._9 || category == Fondprof.EC7PileCategory._11 ||
                      category == Fondprof.EC7PileCategory._12 || category == Fondprof.EC7PileCategory._13 ||
                      category == Fondprof.EC7PileCategory._14 || category == Fondprof.EC7PileCategory._16) {
                    // Pressiometer in compression: 1.4 with chalk anchoring and 1.15 without.
                    return Fondprof.MODULE.getCurrentVariant().isAnchorInChalk() ? 1.4 : 1.15;
                  } else {
                    return 2.0;
                  }
                } else {
                  if (category == Fondprof.EC7PileCategory._1 || category == Fondprof.EC7PileCategory._2 ||
                      category == Fondprof.EC7PileCategory._3 || category == Fondprof.EC7PileCategory._4 ||
                      category == Fondprof.EC7PileCategory._5 || category == Fondprof.EC7PileCategory._6 ||
                      category == Fondprof.EC7PileCategory._7 || category == Fondprof.EC7PileCategory._8 ||
                      category == Fondprof.EC7PileCategory._9 || category == Fondprof.EC7PileCategory._11 ||
                      category == Fondprof.EC7PileCategory._12 || category == Fondprof.EC7PileCategory._13 ||
                      category == Fondprof.EC7PileCategory._14 || category == Fondprof.EC7PileCategory._16) {
                    // Pressiometer in traction: 1.7 with chalk anchoring and 1.4 without.
                    return Fondprof.MODULE.getCurrentVariant().isAnchorInChalk() ? 1.7 : 1.4;
                  } else {
                    return 2.0;
                  }
                }
              } else {
                if (Fondprof.MODULE.getCurrentVariant().getPile().isEnCompression()) {
                  if (category == Fondprof.EC7PileCategory._1 || category == Fondprof.EC7PileCategory._2 ||
                      category == Fondprof.EC7PileCategory._3 || category == Fondprof.EC7PileCategory._4 ||
                      category == Fondprof.EC7PileCategory._5 || category == Fondprof.EC7PileCategory._6 ||
                      category == Fondprof.EC7PileCategory._7 || category == Fondprof.EC7PileCategory._8 ||
                      category == Fondprof.EC7PileCategory._9 || category == Fondprof.EC7PileCategory._11 ||
                      category == Fondprof.EC7PileCategory._12 || category == Fondprof.EC7PileCategory._13 ||
                      category == Fondprof.EC7PileCategory._14 || category == Fondprof.EC7PileCategory._16) {
                    // Penetrometer in compression: 1.45 with chalk anchoring and 1.18 without.
                    return Fondprof.MODULE.getCurrentVariant().isAnchorInChalk() ? 1.45 : 1.18;
                  } else {
                    return 2.0;
                  }
                } else {
                  if (category == Fondprof.EC7PileCategory._1 || category == Fondprof.EC7PileCategory._2 ||
                      category == Fondprof.EC7PileCategory._3 || category == Fondprof.EC7PileCategory._4 ||
                      category == Fondprof.EC7PileCategory._5 || category == Fondprof.EC7PileCategory._6 ||
                      category == Fondprof.EC7PileCategory._7 || category == Fondprof.EC7PileCategory._8 ||
                      category == Fondprof.EC7PileCategory._9 || category == Fondprof.EC7PileCategory._11 ||
                      category == Fondprof.EC7PileCategory._12 || category == Fondprof.EC7PileCategory._13 ||
                      category == Fondprof.EC7PileCategory._14 || category == Fondprof.EC7PileCategory._16) {
                    return Fondprof.MODULE.getCurrentVariant().isAnchorInChalk() ? 1.75 : 1.45;
                  } else {
                    return 2.0;
                  }
                }
              }
            // Rows 1 and 3 are constants, 0.7 and 1.1. Rows 4 to 7 give one value for compression
            // and another for traction, for example 1.1 against 1.5 in row 4.
            case 3:
              return 1.1;
            case 4:
              if (Fondprof.MODULE.getCurrentVariant().getPile().isEnCompression()) {
                return 1.1;
              } else {
                return 1.5;
              }
            case 5:
              if (Fondprof.MODULE.getCurrentVariant().getPile().isEnCompression()) {
                return 0.9;
              } else {
                return 1.1;
              }
            case 6:
              if (Fondprof.MODULE.getCurrentVariant().getPile().isEnCompression()) {
                return 1.1;
              } else {
                return 1.15;
              }
            case 7:
              if (Fondprof.MODULE.getCurrentVariant().getPile().isEnCompression()) {
                return 1.0;
              } else {
                return 1.05;
              }
            // A row index outside 0 to 7 in the value column returns an empty string instead of a
            // number.
            default:
              return "";
          }
        }
        // Reached only for column 0 with a row outside 0 to 7, since that switch has no default
        // branch.
        return "";

      }
    }
  }
}
