/*
 * Builds the input tab for the Taspie calculation parameters and keeps its widgets in step with
 * the module's current variant. A card layout holds three parameter pages: one for an isolated
 * pile and two mesh pages that share the mesh sizes, service load and calculation type. The page
 * shown is chosen from the variant's type, and each main-page listener writes to the variant only
 * while its own page is the last shown card. Every edit, here and in the dialogs, ends in
 * notifyGraphicalPanel, which recalculates derived values, rechecks completeness and redraws the
 * main frame's graphics. Each page's button opens an advanced-settings dialog, built by an
 * abstract base dialog plus one subclass per page, while Ctrl-clicking it opens an engine choice
 * dialog. The remaining overrides give the graphical panel its view, bounds and object classes,
 * and judge whether the variant is filled in well enough.
 */
package com.rentatix.gui.datapanel;

import static com.rentatix.gui.images.Images.AIDE_EQPIEU;
import static com.rentatix.gui.images.Images.AIDE_EQPIEU_EN;
import static com.rentatix.gui.images.Images.AIDE_TYPE_CALCUL;
import static com.rentatix.gui.images.Images.AIDE_TYPE_CALCUL_EN;
import static com.rentatix.gui.images.Images.POINT_INTERROGATION;
import static com.garralix.GUIFactory.DECIMAL_FORMATTER_0;
import static com.garralix.GUIFactory.DECIMAL_FORMATTER_00;
import static com.garralix.GUIFactory.DECIMAL_FORMATTER_00000;
import static com.garralix.GUIFactory.SCIENTIFIC_FORMATTER_00E00;
import static com.garralix.GUIFactory.createButton;
import static com.garralix.GUIFactory.createComboBox;
import static com.garralix.GUIFactory.createImageDialog;
import static com.garralix.GUIFactory.createLabel;
import static com.garralix.GUIFactory.createRadioButton;
import static com.garralix.GUIFactory.createSpinnerNum;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TaspieGraphicsPrintShot;
import com.rentatix.metier.Constants;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Pile;
import com.rentatix.metier.objfoxta.SettlementCurve;
import com.rentatix.metier.objfoxta.Subdivisions;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.GUIFactory.PJComboBox;
import com.garralix.GUIFactory.PJLabel;
import com.garralix.GraphicalBounds;
import com.garralix.ListenableButtonGroup;
import com.garralix.LoggedDialog;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.SmartCardLayout;
import com.garralix.model.ReadOnlyLabelModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for calculation parameters data input of the {@link Taspie} module.
 */
public class TaspieCalculationParametersDataPanel extends DataPanel<Taspie, TaspieCalculationParametersDataPanel> {

    /**
     * Switches mainParametersPanel between the PIEU_ISOLE, PIEU_ET_MAILLE_MODE_DALLAGE and
     * PIEU_ET_MAILLE_MODE_REMBLAI pages. Its getLastShownCard value is the guard each main-page
     * listener checks before writing to the variant, so a card must be shown before values are
     * pushed into that page's widgets, as updateDataPanel does.
     */
    private final SmartCardLayout mainCardLayout = new SmartCardLayout();
    /**
     * Swaps the EQPieu value slot on the remblai page between the read-only label
     * (EQPIEU_AUTOMATIQUE) and the editable spinner (EQPIEU_MANUEL), following the variant's
     * isEqPieuAutoCalculated flag.
     */
    private final SmartCardLayout eqPieuCardLayout;
    /**
     * Head load of the isolated pile, from -100000 to 100000 in steps of 10; it is written to the
     * pile only while the PIEU_ISOLE card is shown.
     */
    private final JSpinner pieuIsoleChargeTeteSpinner;
    /**
     * The dallage X, Y and load spinners each have a twin on the remblai page. Whichever one is
     * edited on the shown page writes the variant and then copies its value into its twin, so both
     * pages always show the same mesh values.
     */
    private final JSpinner pieuMailleDallageXDimensionSpinner;
    private final JSpinner pieuMailleDallageYDimensionSpinner;
    private final JSpinner pieuMailleDallageChargeMoyenneSommetSpinner;
    /**
     * Index 0 is CALCUL_DEFORMATION_IMPOSEE and index 1 is CALCUL_CONTRAINTE_IMPOSEE. The variant
     * stores typeContrainte as index + 1, so 1 or 2, and the index also picks the mesh page: 0
     * keeps the dallage page and 1 moves to the remblai page.
     */
    private final PJComboBox<String> pieuMailleDallageTypeCalculComboBox;
    private final JButton pieuMailleDallageAdvancedParametersButton;
    /**
     * EQPieu in manual mode, from 0 to 1 in steps of 0.01, which is the same range
     * isCorrectlyFilled accepts. It exists only on the remblai page and has no twin.
     */
    private final JSpinner pieuMailleRemblaiEQPieuSpinner;
    /**
     * Both EQPieu radio buttons share one ButtonGroup. Their selection is set from
     * isEqPieuAutoCalculated at construction and again in updateDataPanel.
     */
    private final JRadioButton pieuMailleRemblaiEQPieuAutomatiqueRadioButton;
    private final JRadioButton pieuMailleRemblaiEQPieuManuelRadioButton;
    private final JSpinner pieuMailleRemblaiXDimensionSpinner;
    private final JSpinner pieuMailleRemblaiYDimensionSpinner;
    private final JSpinner pieuMailleRemblaiChargeMoyenneSommetSpinner;
    private final PJComboBox<String> pieuMailleRemblaiTypeCalculComboBox;
    private final JButton pieuMailleRemblaiAdvancedParametersButton;

    /**
     * This initializer reads mainCardLayout, so that field must stay declared above this one. If
     * the order were reversed, the panel would be built with a null layout.
     */
    private final JPanel mainParametersPanel = new JPanel(this.mainCardLayout);

    /**
     * Holds the two EQPieu cards driven by eqPieuCardLayout; it fills the value cell of the EQPieu
     * grid.
     */
    private final JPanel pieuMailleRemblaiEQPieuValuePanel;

    /**
     * Card names. The guards compare getLastShownCard to these with equals, so each string must be
     * the same one passed to add and to show.
     */
    private static final String PIEU_ISOLE = "PIEU_ISOLE";
    private static final String PIEU_ET_MAILLE_MODE_DALLAGE = "PIEU_ET_MAILLE_MODE_DALLAGE";
    private static final String PIEU_ET_MAILLE_MODE_REMBLAI = "PIEU_ET_MAILLE_MODE_REMBLAI";
    /**
     * Card names for the EQPieu value slot, used only with eqPieuCardLayout.
     */
    private static final String EQPIEU_AUTOMATIQUE = "EQPIEU_AUTOMATIQUE";
    private static final String EQPIEU_MANUEL = "EQPIEU_MANUEL";

    /**
     * Constructs the Taspie calculation parameters data input panel.
     */
    public TaspieCalculationParametersDataPanel() {
        // The module field read in the rest of the constructor is inherited, and it is used only
        // after this call. Every widget's initial value is read from the module's current variant
        // at this point.
        super(Resource.getLabel("panel_data_param_calcul"), Taspie.MODULE);

        // Isolated pile page: a vertical box holding the head load row and the advanced settings
        // button, separated by fixed struts.
        JPanel pieuIsoleMainParametersPanel = new JPanel(null);
        pieuIsoleMainParametersPanel.setLayout(new BoxLayout(pieuIsoleMainParametersPanel, BoxLayout.Y_AXIS));

        pieuIsoleMainParametersPanel.add(Box.createVerticalStrut(50));
        JPanel pieuIsoleChargeTetePanel = new JPanel(new GridLayout(1, 2));
        // An empty title gives the row a framed border with no caption; the same pattern frames
        // the other single rows.
        pieuIsoleChargeTetePanel.setBorder(BorderFactory.createTitledBorder(""));

        JLabel pieuIsoleChargeTeteLabel = createLabel("charge_moyenne_tete_pieu_resume", "charge_moyenne_tete_pieu");

        this.pieuIsoleChargeTeteSpinner = createSpinnerNum(this.module.getCurrentVariant().getPile().getHeadLoad(), -100000d, 100000d, 10d, 100, DECIMAL_FORMATTER_0);
        this.pieuIsoleChargeTeteSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // This guard means a setValue made while another page is shown, for example by
                // updateDataPanel, changes only the widget. The pile keeps its value and no redraw
                // is triggered.
                if (TaspieCalculationParametersDataPanel.this.mainCardLayout.getLastShownCard().equals(PIEU_ISOLE)) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getPile().setHeadLoad((Double) TaspieCalculationParametersDataPanel.this.pieuIsoleChargeTeteSpinner.getValue());
                    notifyGraphicalPanel();
                }
            }
        });

        pieuIsoleChargeTetePanel.add(pieuIsoleChargeTeteLabel);
        pieuIsoleChargeTetePanel.add(this.pieuIsoleChargeTeteSpinner);
        pieuIsoleMainParametersPanel.add(pieuIsoleChargeTetePanel);
        pieuIsoleMainParametersPanel.add(Box.createVerticalStrut(10));

        JPanel pieuIsoleAdvancedParametersPanel = new JPanel(new BorderLayout());
        // Setting the preferred, minimum and maximum sizes all to 200 by 25 keeps the button the
        // same size whatever room the box or border layout offers.
        final JButton pieuIsoleAdvancedParametersButton = new JButton(Resource.getLabel("modifier___"));
        pieuIsoleAdvancedParametersButton.setPreferredSize(new Dimension(200, 25));
        pieuIsoleAdvancedParametersButton.setMinimumSize(new Dimension(200, 25));
        pieuIsoleAdvancedParametersButton.setMaximumSize(new Dimension(200, 25));
        pieuIsoleAdvancedParametersButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A Ctrl-click opens the engine choice dialog instead of the advanced settings. It
                // then calls the input panel's refreshTabsWithout, passing this panel. A plain
                // click opens the dialog for the isolated pile page.
                if ((e.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
                    new EngineChooseDialog();
                    MainFrame.getMainFrame().getInputPanel().refreshTabsWithout(TaspieCalculationParametersDataPanel.this);
                } else {
                    new PieuIsoleAdvancedParametersDialog();
                }
            }
        });
        pieuIsoleAdvancedParametersPanel.add(pieuIsoleAdvancedParametersButton, BorderLayout.EAST);
        pieuIsoleAdvancedParametersPanel.add(Box.createVerticalStrut(200), BorderLayout.SOUTH);
        pieuIsoleMainParametersPanel.add(pieuIsoleAdvancedParametersPanel);

        pieuIsoleMainParametersPanel.add(Box.createVerticalStrut(200));
        pieuIsoleMainParametersPanel.add(Box.createVerticalStrut(10));

        // Registers the page under PIEU_ISOLE, the name the guards and the show calls expect.
        this.mainParametersPanel.add(pieuIsoleMainParametersPanel, PIEU_ISOLE);

        // Dallage mesh page: a mesh grid (X, Y, average load), the calculation type row and the
        // advanced settings button.
        JPanel pieuMailleDallageMainParametersPanel = new JPanel(null);
        pieuMailleDallageMainParametersPanel.setLayout(new BoxLayout(pieuMailleDallageMainParametersPanel, BoxLayout.Y_AXIS));

        pieuMailleDallageMainParametersPanel.add(Box.createVerticalStrut(50));

        // A three-row, two-column grid with 10-pixel gaps puts each label in the left column and
        // its spinner in the right.
        JPanel pieuMailleDallageMaillePanel = new JPanel(new GridLayout(3, 2, 10, 10));
        pieuMailleDallageMaillePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_maille_taspie")));

        JLabel pieuMailleDallageXDimensionLabel = new JLabel(Resource.getLabel("dimension_maille_x"), JLabel.LEFT);
        // Mesh X ranges from 0 to 100 in steps of 1. The spinner accepts 0, but isCorrectlyFilled
        // requires a strictly positive size, so 0 marks the tab as incomplete.
        this.pieuMailleDallageXDimensionSpinner = createSpinnerNum(this.module.getCurrentVariant().getXmaille(), 0d, 100d, 1d, 100, DECIMAL_FORMATTER_00);
        this.pieuMailleDallageXDimensionSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Writes Xmaille and then copies the value into the remblai twin. The twin's own
                // listener fires, but its guard fails because the dallage card is still shown, so
                // the copy neither writes again nor bounces back here.
                if (TaspieCalculationParametersDataPanel.this.mainCardLayout.getLastShownCard().equals(PIEU_ET_MAILLE_MODE_DALLAGE)) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setXmaille((Double) TaspieCalculationParametersDataPanel.this.pieuMailleDallageXDimensionSpinner.getValue());
                    notifyGraphicalPanel();

                    TaspieCalculationParametersDataPanel.this.pieuMailleRemblaiXDimensionSpinner.setValue(TaspieCalculationParametersDataPanel.this.pieuMailleDallageXDimensionSpinner.getValue());
                }
            }
        });
        pieuMailleDallageMaillePanel.add(pieuMailleDallageXDimensionLabel);
        pieuMailleDallageMaillePanel.add(this.pieuMailleDallageXDimensionSpinner);

        JLabel pieuMailleDallageYDimensionLabel = new JLabel(Resource.getLabel("dimension_maille_y"), JLabel.LEFT);
        this.pieuMailleDallageYDimensionSpinner = createSpinnerNum(this.module.getCurrentVariant().getYmaille(), 0d, 100d, 1d, 100, DECIMAL_FORMATTER_00);
        // Same guard and mirroring as the X spinner, applied to Ymaille and the remblai Y twin.
        this.pieuMailleDallageYDimensionSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (TaspieCalculationParametersDataPanel.this.mainCardLayout.getLastShownCard().equals(PIEU_ET_MAILLE_MODE_DALLAGE)) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setYmaille((Double) TaspieCalculationParametersDataPanel.this.pieuMailleDallageYDimensionSpinner.getValue());
                    notifyGraphicalPanel();

                    TaspieCalculationParametersDataPanel.this.pieuMailleRemblaiYDimensionSpinner.setValue(TaspieCalculationParametersDataPanel.this.pieuMailleDallageYDimensionSpinner.getValue());
                }
            }
        });
        pieuMailleDallageMaillePanel.add(pieuMailleDallageYDimensionLabel);
        pieuMailleDallageMaillePanel.add(this.pieuMailleDallageYDimensionSpinner);

        JLabel pieuMailleDallageChargeMoyenneSommetLabel = createLabel("charge_moyenne_sommet_maille_resume", "charge_moyenne_sommet_maille");

        // The average load accepts -100000 to 100000, but isCorrectlyFilled rejects any negative
        // service load. For example, -10 is taken by the spinner and stored, yet the tab is
        // reported incomplete until the value is raised to 0 or more.
        this.pieuMailleDallageChargeMoyenneSommetSpinner = createSpinnerNum(this.module.getCurrentVariant().getChargeService(), -100000d, 100000d, 10d, 100, DECIMAL_FORMATTER_0);
        this.pieuMailleDallageChargeMoyenneSommetSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Same guard and mirroring as the mesh spinners, applied to chargeService.
                if (TaspieCalculationParametersDataPanel.this.mainCardLayout.getLastShownCard().equals(PIEU_ET_MAILLE_MODE_DALLAGE)) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setChargeService((Double) TaspieCalculationParametersDataPanel.this.pieuMailleDallageChargeMoyenneSommetSpinner.getValue());
                    notifyGraphicalPanel();

                    TaspieCalculationParametersDataPanel.this.pieuMailleRemblaiChargeMoyenneSommetSpinner.setValue(TaspieCalculationParametersDataPanel.this.pieuMailleDallageChargeMoyenneSommetSpinner.getValue());
                }
            }
        });
        pieuMailleDallageMaillePanel.add(pieuMailleDallageChargeMoyenneSommetLabel);
        pieuMailleDallageMaillePanel.add(this.pieuMailleDallageChargeMoyenneSommetSpinner);
        // A fixed preferred size of 350 by 120 keeps the mesh grid from stretching inside the
        // vertical box.
        pieuMailleDallageMaillePanel.setPreferredSize(new Dimension(350, 120));

        pieuMailleDallageMainParametersPanel.add(pieuMailleDallageMaillePanel);
        pieuMailleDallageMainParametersPanel.add(Box.createVerticalStrut(10));

        JPanel pieuMailleDallageTypeCalculPanel = new JPanel(new GridLayout(1, 2));
        pieuMailleDallageTypeCalculPanel.setBorder(BorderFactory.createTitledBorder(""));

        JPanel pieuMailleDallageTypeCalculSubPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel pieuMailleDallageTypeCalculLabel = new JLabel(Resource.getLabel("type_calcul"), JLabel.LEFT);
        // The help button shows the question-mark icon scaled to 0.4.
        JButton pieuMailleDallageTypeCalculHelpButton = createButton(POINT_INTERROGATION.getIcon(0.4f));
        pieuMailleDallageTypeCalculHelpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Shows the French help image only when the manager's language is exactly "FR",
                // and the English image for any other value; the dialog title key is the same for
                // both.
                createImageDialog(MainFrame.getMainFrame(), "titre_aide_type_calcul_taspie", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? AIDE_TYPE_CALCUL.getIcon(1f).getImage() : AIDE_TYPE_CALCUL_EN.getIcon(1f).getImage());
            }
        });
        pieuMailleDallageTypeCalculSubPanel.add(pieuMailleDallageTypeCalculLabel);
        pieuMailleDallageTypeCalculSubPanel.add(Box.createHorizontalStrut(20));
        pieuMailleDallageTypeCalculSubPanel.add(pieuMailleDallageTypeCalculHelpButton);

        // The order of these two items fixes the index-to-typeContrainte mapping used by both
        // combo boxes and updateDataPanel.
        this.pieuMailleDallageTypeCalculComboBox = createComboBox(new String[]{Constants.CALCUL_DEFORMATION_IMPOSEE, Constants.CALCUL_CONTRAINTE_IMPOSEE});
        // The initial index is typeContrainte - 1, so a stored 1 selects index 0 and a stored 2
        // selects index 1. This runs before the item listener is added, so no listener fires while
        // no card has been shown yet.
        this.pieuMailleDallageTypeCalculComboBox.setSelectedIndex(this.module.getCurrentVariant().getTypeContrainte() - 1);
        this.pieuMailleDallageTypeCalculComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Acts only while the dallage page is shown; changes made programmatically while
                // another page is shown only move the selection.
                if (TaspieCalculationParametersDataPanel.this.mainCardLayout.getLastShownCard().equals(PIEU_ET_MAILLE_MODE_DALLAGE)) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setTypeContrainte(TaspieCalculationParametersDataPanel.this.pieuMailleDallageTypeCalculComboBox.getSelectedIndex() + 1);
                    notifyGraphicalPanel();

                    // The remblai combo is synced before the card switch. Because the dallage card
                    // is still shown at this moment, the remblai listener's guard rejects the
                    // change, so it neither writes typeContrainte again nor switches cards itself.
                    TaspieCalculationParametersDataPanel.this.pieuMailleRemblaiTypeCalculComboBox.setSelectedIndex(TaspieCalculationParametersDataPanel.this.pieuMailleDallageTypeCalculComboBox.getSelectedIndex());
                    // Index 0 keeps the dallage page and index 1 shows the remblai page. Once the
                    // switch is done, any further item event from this combo for the same change
                    // fails the guard above.
                    TaspieCalculationParametersDataPanel.this.mainCardLayout.show(TaspieCalculationParametersDataPanel.this.mainParametersPanel, TaspieCalculationParametersDataPanel.this.pieuMailleDallageTypeCalculComboBox.getSelectedIndex() == 0 ? PIEU_ET_MAILLE_MODE_DALLAGE : PIEU_ET_MAILLE_MODE_REMBLAI);
                    repaint();
                }
            }
        });

        pieuMailleDallageTypeCalculPanel.add(pieuMailleDallageTypeCalculSubPanel);
        pieuMailleDallageTypeCalculPanel.add(this.pieuMailleDallageTypeCalculComboBox);

        pieuMailleDallageMainParametersPanel.add(pieuMailleDallageTypeCalculPanel);
        pieuMailleDallageMainParametersPanel.add(Box.createVerticalStrut(10));

        JPanel pieuMailleDallageAdvancedParametersPanel = new JPanel(new BorderLayout());
        // Same fixed 200 by 25 size and the same Ctrl-click rule as the isolated page button; only
        // the plain-click dialog differs.
        this.pieuMailleDallageAdvancedParametersButton = new JButton(Resource.getLabel("modifier___"));
        this.pieuMailleDallageAdvancedParametersButton.setPreferredSize(new Dimension(200, 25));
        this.pieuMailleDallageAdvancedParametersButton.setMinimumSize(new Dimension(200, 25));
        this.pieuMailleDallageAdvancedParametersButton.setMaximumSize(new Dimension(200, 25));
        this.pieuMailleDallageAdvancedParametersButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A Ctrl-click opens the engine choice dialog and then refreshes the other input
                // tabs through refreshTabsWithout. A plain click opens the dallage advanced
                // settings.
                if ((e.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
                    new EngineChooseDialog();
                    MainFrame.getMainFrame().getInputPanel().refreshTabsWithout(TaspieCalculationParametersDataPanel.this);
                } else {
                    new PieuMailleDallageAdvancedParametersDialog();
                }
            }
        });
        pieuMailleDallageAdvancedParametersPanel.add(this.pieuMailleDallageAdvancedParametersButton, BorderLayout.EAST);
        pieuMailleDallageMainParametersPanel.add(pieuMailleDallageAdvancedParametersPanel);
        pieuMailleDallageMainParametersPanel.add(Box.createVerticalStrut(200));

        this.mainParametersPanel.add(pieuMailleDallageMainParametersPanel, PIEU_ET_MAILLE_MODE_DALLAGE);

        // Remblai mesh page: the same mesh grid and calculation type row as the dallage page, plus
        // the EQPieu block above the advanced settings button.
        JPanel pieuMailleRemblaiMainParametersPanel = new JPanel(null);
        pieuMailleRemblaiMainParametersPanel.setLayout(new BoxLayout(pieuMailleRemblaiMainParametersPanel, BoxLayout.Y_AXIS));

        pieuMailleRemblaiMainParametersPanel.add(Box.createVerticalStrut(50));

        JPanel pieuMailleRemblaiMaillePanel = new JPanel(new GridLayout(3, 2, 10, 10));
        pieuMailleRemblaiMaillePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_maille_taspie")));

        JLabel pieuMailleRemblaiXDimensionLabel = new JLabel(Resource.getLabel("dimension_maille_x"), JLabel.LEFT);
        // Twin of the dallage X spinner, built from the same variant value and the same range of 0
        // to 100.
        this.pieuMailleRemblaiXDimensionSpinner = createSpinnerNum(this.module.getCurrentVariant().getXmaille(), 0d, 100d, 1d, 100, DECIMAL_FORMATTER_00);
        this.pieuMailleRemblaiXDimensionSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Mirror of the dallage logic with the roles swapped: it writes only while the
                // remblai card is shown, and the copy into the dallage twin is stopped by that
                // twin's guard.
                if (TaspieCalculationParametersDataPanel.this.mainCardLayout.getLastShownCard().equals(PIEU_ET_MAILLE_MODE_REMBLAI)) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setXmaille((Double) TaspieCalculationParametersDataPanel.this.pieuMailleRemblaiXDimensionSpinner.getValue());
                    notifyGraphicalPanel();

                    TaspieCalculationParametersDataPanel.this.pieuMailleDallageXDimensionSpinner.setValue(TaspieCalculationParametersDataPanel.this.pieuMailleRemblaiXDimensionSpinner.getValue());
                }
            }
        });
        pieuMailleRemblaiMaillePanel.add(pieuMailleRemblaiXDimensionLabel);
        pieuMailleRemblaiMaillePanel.add(this.pieuMailleRemblaiXDimensionSpinner);

        JLabel pieuMailleRemblaiYDimensionLabel = new JLabel(Resource.getLabel("dimension_maille_y"), JLabel.LEFT);
        this.pieuMailleRemblaiYDimensionSpinner = createSpinnerNum(this.module.getCurrentVariant().getYmaille(), 0d, 100d, 1d, 100, DECIMAL_FORMATTER_00);
        // Same guard and mirroring as the remblai X spinner, applied to Ymaille.
        this.pieuMailleRemblaiYDimensionSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (TaspieCalculationParametersDataPanel.this.mainCardLayout.getLastShownCard().equals(PIEU_ET_MAILLE_MODE_REMBLAI)) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setYmaille((Double) TaspieCalculationParametersDataPanel.this.pieuMailleRemblaiYDimensionSpinner.getValue());
                    notifyGraphicalPanel();

                    TaspieCalculationParametersDataPanel.this.pieuMailleDallageYDimensionSpinner.setValue(TaspieCalculationParametersDataPanel.this.pieuMailleRemblaiYDimensionSpinner.getValue());
                }
            }
        });
        pieuMailleRemblaiMaillePanel.add(pieuMailleRemblaiYDimensionLabel);
        pieuMailleRemblaiMaillePanel.add(this.pieuMailleRemblaiYDimensionSpinner);

        JLabel pieuMailleRemblaiChargeMoyenneSommetLabel = createLabel("charge_moyenne_sommet_maille_resume", "charge_moyenne_sommet_maille");

        this.pieuMailleRemblaiChargeMoyenneSommetSpinner = createSpinnerNum(this.module.getCurrentVariant().getChargeService(), -100000d, 100000d, 10d, 100, DECIMAL_FORMATTER_0);
        // Same guard and mirroring for chargeService. The range again allows negative loads that
        // isCorrectlyFilled rejects.
        this.pieuMailleRemblaiChargeMoyenneSommetSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (TaspieCalculationParametersDataPanel.this.mainCardLayout.getLastShownCard().equals(PIEU_ET_MAILLE_MODE_REMBLAI)) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setChargeService((Double) TaspieCalculationParametersDataPanel.this.pieuMailleRemblaiChargeMoyenneSommetSpinner.getValue());
                    notifyGraphicalPanel();

                    TaspieCalculationParametersDataPanel.this.pieuMailleDallageChargeMoyenneSommetSpinner.setValue(TaspieCalculationParametersDataPanel.this.pieuMailleRemblaiChargeMoyenneSommetSpinner.getValue());
                }
            }
        });
        pieuMailleRemblaiMaillePanel.add(pieuMailleRemblaiChargeMoyenneSommetLabel);
        pieuMailleRemblaiMaillePanel.add(this.pieuMailleRemblaiChargeMoyenneSommetSpinner);
        pieuMailleRemblaiMaillePanel.setPreferredSize(new Dimension(350, 120));

        pieuMailleRemblaiMainParametersPanel.add(pieuMailleRemblaiMaillePanel);
        pieuMailleRemblaiMainParametersPanel.add(Box.createVerticalStrut(10));

        JPanel pieuMailleRemblaiTypeCalculPanel = new JPanel(new GridLayout(1, 2));
        pieuMailleRemblaiTypeCalculPanel.setBorder(BorderFactory.createTitledBorder(""));

        JPanel pieuMailleRemblaiTypeCalculSubPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel pieuMailleRemblaiTypeCalculLabel = new JLabel(Resource.getLabel("type_calcul"), JLabel.LEFT);
        JButton pieuMailleRemblaiTypeCalculHelpButton = createButton(POINT_INTERROGATION.getIcon(0.4f));
        pieuMailleRemblaiTypeCalculHelpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                createImageDialog(MainFrame.getMainFrame(), "titre_aide_type_calcul_taspie", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? AIDE_TYPE_CALCUL.getIcon(1f).getImage() : AIDE_TYPE_CALCUL_EN.getIcon(1f).getImage());
            }
        });
        pieuMailleRemblaiTypeCalculSubPanel.add(pieuMailleRemblaiTypeCalculLabel);
        pieuMailleRemblaiTypeCalculSubPanel.add(Box.createHorizontalStrut(20));
        pieuMailleRemblaiTypeCalculSubPanel.add(pieuMailleRemblaiTypeCalculHelpButton);

        this.pieuMailleRemblaiTypeCalculComboBox = createComboBox(new String[]{Constants.CALCUL_DEFORMATION_IMPOSEE, Constants.CALCUL_CONTRAINTE_IMPOSEE});
        // Same index mapping as the dallage combo: typeContrainte - 1, set before the listener is
        // registered.
        this.pieuMailleRemblaiTypeCalculComboBox.setSelectedIndex(this.module.getCurrentVariant().getTypeContrainte() - 1);
        this.pieuMailleRemblaiTypeCalculComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Acts only while the remblai page is shown.
                if (TaspieCalculationParametersDataPanel.this.mainCardLayout.getLastShownCard().equals(PIEU_ET_MAILLE_MODE_REMBLAI)) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setTypeContrainte(TaspieCalculationParametersDataPanel.this.pieuMailleRemblaiTypeCalculComboBox.getSelectedIndex() + 1);
                    notifyGraphicalPanel();

                    // Syncs the dallage combo while the remblai card is still shown, so that
                    // combo's guard keeps it from writing or switching. Then index 0 sends the
                    // user back to the dallage page and index 1 stays here.
                    TaspieCalculationParametersDataPanel.this.pieuMailleDallageTypeCalculComboBox.setSelectedIndex(TaspieCalculationParametersDataPanel.this.pieuMailleRemblaiTypeCalculComboBox.getSelectedIndex());
                    TaspieCalculationParametersDataPanel.this.mainCardLayout.show(TaspieCalculationParametersDataPanel.this.mainParametersPanel, TaspieCalculationParametersDataPanel.this.pieuMailleRemblaiTypeCalculComboBox.getSelectedIndex() == 0 ? PIEU_ET_MAILLE_MODE_DALLAGE : PIEU_ET_MAILLE_MODE_REMBLAI);
                    repaint();
                }
            }
        });

        pieuMailleRemblaiTypeCalculPanel.add(pieuMailleRemblaiTypeCalculSubPanel);
        pieuMailleRemblaiTypeCalculPanel.add(this.pieuMailleRemblaiTypeCalculComboBox);

        pieuMailleRemblaiMainParametersPanel.add(pieuMailleRemblaiTypeCalculPanel);
        pieuMailleRemblaiMainParametersPanel.add(Box.createVerticalStrut(10));

        JPanel pieuMailleRemblaiAdvancedParametersPanel = new JPanel(new BorderLayout());
        this.pieuMailleRemblaiAdvancedParametersButton = new JButton(Resource.getLabel("modifier___"));
        this.pieuMailleRemblaiAdvancedParametersButton.setPreferredSize(new Dimension(200, 25));
        this.pieuMailleRemblaiAdvancedParametersButton.setMinimumSize(new Dimension(200, 25));
        this.pieuMailleRemblaiAdvancedParametersButton.setMaximumSize(new Dimension(200, 25));
        // Same Ctrl-click rule; a plain click opens the remblai advanced settings.
        this.pieuMailleRemblaiAdvancedParametersButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if ((e.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
                    new EngineChooseDialog();
                    MainFrame.getMainFrame().getInputPanel().refreshTabsWithout(TaspieCalculationParametersDataPanel.this);
                } else {
                    new PieuMailleRemblaiAdvancedParametersDialog();
                }
            }
        });
        pieuMailleRemblaiAdvancedParametersPanel.add(this.pieuMailleRemblaiAdvancedParametersButton, BorderLayout.EAST);

        // A two-by-two grid: the first row holds the label with its help button and the value
        // slot, and the second row holds the automatic and manual radio buttons.
        JPanel pieuMailleRemblaiEQPieuPanel = new JPanel(new GridLayout(2, 2));
        pieuMailleRemblaiEQPieuPanel.setBorder(BorderFactory.createTitledBorder(""));

        JPanel pieuMailleRemblaiEQPieuSubPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel pieuMailleRemblaiEQPieuLabel = new JLabel(Resource.getLabel("eqpieu_taspie"));
        pieuMailleRemblaiEQPieuLabel.setToolTipText(Resource.getLabel("commentaire_eqpieu_taspie"));

        JButton pieuMailleRemblaiEQPieuHelpButton = createButton(POINT_INTERROGATION.getIcon(0.4f));
        pieuMailleRemblaiEQPieuHelpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Same language rule as the calculation type help, showing the EQPieu help images.
                createImageDialog(MainFrame.getMainFrame(), "titre_aide_eqpieu_taspie", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? AIDE_EQPIEU.getIcon(1f).getImage() : AIDE_EQPIEU_EN.getIcon(1f).getImage());
            }
        });

        pieuMailleRemblaiEQPieuSubPanel.add(pieuMailleRemblaiEQPieuLabel);
        pieuMailleRemblaiEQPieuSubPanel.add(Box.createHorizontalStrut(7));
        pieuMailleRemblaiEQPieuSubPanel.add(pieuMailleRemblaiEQPieuHelpButton);

        this.eqPieuCardLayout = new SmartCardLayout();
        this.pieuMailleRemblaiEQPieuValuePanel = new JPanel(this.eqPieuCardLayout);
        // Starts from the variant's current EQPieu, whether it was calculated or typed.
        this.pieuMailleRemblaiEQPieuSpinner = createSpinnerNum(this.module.getCurrentVariant().getEQPieu(), 0d, 1d, 0.01d, 100, DECIMAL_FORMATTER_00);
        this.pieuMailleRemblaiEQPieuSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Writes only on the remblai page. Because this spinner has no twin, nothing is
                // mirrored.
                if (TaspieCalculationParametersDataPanel.this.mainCardLayout.getLastShownCard().equals(PIEU_ET_MAILLE_MODE_REMBLAI)) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setEqPieu((Double) TaspieCalculationParametersDataPanel.this.pieuMailleRemblaiEQPieuSpinner.getValue());
                    notifyGraphicalPanel();
                }
            }
        });

        // The label model formats getEQPieu on each getText call, so the automatic value shown is
        // whatever the variant holds when the label is painted. If the formatter throws
        // ParseException, "#" is shown instead.
        PJLabel pieuMailleRemblaiEQPieuValueLabel = new PJLabel(new ReadOnlyLabelModel() {
            @Override
            public String getText() {
                try {
                    return DECIMAL_FORMATTER_00.valueToString(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getEQPieu());
                } catch (ParseException e) {
                    return "#";
                }
            }
        }, SwingConstants.RIGHT);
        pieuMailleRemblaiEQPieuValueLabel.setToolTipText(Resource.getLabel("commentaire_eqpieu_taspie"));

        this.pieuMailleRemblaiEQPieuValuePanel.add(pieuMailleRemblaiEQPieuValueLabel, EQPIEU_AUTOMATIQUE);
        this.pieuMailleRemblaiEQPieuValuePanel.add(this.pieuMailleRemblaiEQPieuSpinner, EQPIEU_MANUEL);
        // The initial card follows the stored flag, so a variant saved in manual mode reopens with
        // the spinner visible.
        if (this.module.getCurrentVariant().isEqPieuAutoCalculated()) {
            this.eqPieuCardLayout.show(this.pieuMailleRemblaiEQPieuValuePanel, EQPIEU_AUTOMATIQUE);
        } else {
            this.eqPieuCardLayout.show(this.pieuMailleRemblaiEQPieuValuePanel, EQPIEU_MANUEL);
        }

        this.pieuMailleRemblaiEQPieuAutomatiqueRadioButton = createRadioButton("eqpieu_automatique_taspie");
        this.pieuMailleRemblaiEQPieuAutomatiqueRadioButton.setToolTipText(Resource.getLabel("commentaire_eqpieu_automatique_taspie"));
        this.pieuMailleRemblaiEQPieuManuelRadioButton = createRadioButton("eqpieu_manuel_taspie");
        ButtonGroup pieuMailleRemblaiEQPieuButtonGroup = new ButtonGroup();
        pieuMailleRemblaiEQPieuButtonGroup.add(this.pieuMailleRemblaiEQPieuAutomatiqueRadioButton);
        pieuMailleRemblaiEQPieuButtonGroup.add(this.pieuMailleRemblaiEQPieuManuelRadioButton);
        // The two setSelected calls use opposite values of the same flag, so exactly one button
        // starts selected.
        this.pieuMailleRemblaiEQPieuAutomatiqueRadioButton.setSelected(this.module.getCurrentVariant().isEqPieuAutoCalculated());
        this.pieuMailleRemblaiEQPieuManuelRadioButton.setSelected(!this.module.getCurrentVariant().isEqPieuAutoCalculated());
        this.pieuMailleRemblaiEQPieuAutomatiqueRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Switching to automatic shows the label, sets the flag, and stores the result of
                // calculateEQPieu through setEqPieu. The repaint then makes the label re-read the
                // new value, and notifyGraphicalPanel rechecks and redraws. There is no card guard
                // here because the buttons exist only on the remblai page.
                if (TaspieCalculationParametersDataPanel.this.pieuMailleRemblaiEQPieuAutomatiqueRadioButton.isSelected()) {
                    TaspieCalculationParametersDataPanel.this.eqPieuCardLayout.show(TaspieCalculationParametersDataPanel.this.pieuMailleRemblaiEQPieuValuePanel, EQPIEU_AUTOMATIQUE);
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setEqPieuAutoCalculated(true);
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setEqPieu(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().calculateEQPieu());
                    repaint();
                    notifyGraphicalPanel();
                }
            }
        });
        this.pieuMailleRemblaiEQPieuManuelRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Switching to manual shows the spinner, clears the flag, and seeds the spinner
                // with the current EQPieu, so editing starts from the last calculated value. With
                // the remblai page shown, the spinner's listener writes that same value back.
                if (TaspieCalculationParametersDataPanel.this.pieuMailleRemblaiEQPieuManuelRadioButton.isSelected()) {
                    TaspieCalculationParametersDataPanel.this.eqPieuCardLayout.show(TaspieCalculationParametersDataPanel.this.pieuMailleRemblaiEQPieuValuePanel, EQPIEU_MANUEL);
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setEqPieuAutoCalculated(false);
                    TaspieCalculationParametersDataPanel.this.pieuMailleRemblaiEQPieuSpinner.setValue(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getEQPieu());
                    repaint();
                    notifyGraphicalPanel();
                }
            }
        });

        pieuMailleRemblaiEQPieuPanel.add(pieuMailleRemblaiEQPieuSubPanel);
        pieuMailleRemblaiEQPieuPanel.add(this.pieuMailleRemblaiEQPieuValuePanel);
        pieuMailleRemblaiEQPieuPanel.add(this.pieuMailleRemblaiEQPieuAutomatiqueRadioButton);
        pieuMailleRemblaiEQPieuPanel.add(this.pieuMailleRemblaiEQPieuManuelRadioButton);

        pieuMailleRemblaiMainParametersPanel.add(pieuMailleRemblaiEQPieuPanel);
        pieuMailleRemblaiMainParametersPanel.add(Box.createVerticalStrut(10));

        pieuMailleRemblaiMainParametersPanel.add(pieuMailleRemblaiAdvancedParametersPanel);
        pieuMailleRemblaiMainParametersPanel.add(Box.createVerticalStrut(200));

        this.mainParametersPanel.add(pieuMailleRemblaiMainParametersPanel, PIEU_ET_MAILLE_MODE_REMBLAI);

        // The preferred size of 430 by 440 is the same for all three pages, so switching cards
        // does not resize the tab. The minimum is 300 by 300.
        this.mainParametersPanel.setPreferredSize(new Dimension(430, 440));
        this.mainParametersPanel.setMinimumSize(new Dimension(300, 300));

        // Construction du panel central
        JPanel enclosingPanel = new JPanel(new FlowLayout());
        // FlowLayout lays its child out at its preferred size, so the card panel keeps 430 by 440
        // instead of stretching to the tab.
        enclosingPanel.add(this.mainParametersPanel);

        JPanel centralPanel = new JPanel();
        centralPanel.add(enclosingPanel);

        // Hands the assembled content to the inherited addCentralPanel.
        addCentralPanel(centralPanel);

        // On affiche le panel correspondant au type de calcul
        if (this.module.getCurrentVariant().isTypePieuIsole()) {
            // The isolated page is tested first, then dallage; any variant that is neither falls
            // through to the remblai page. This first show is also what gives the listener guards
            // a card to compare against.
            this.mainCardLayout.show(this.mainParametersPanel, PIEU_ISOLE);
        } else if (this.module.getCurrentVariant().isTypeDallage()) {
            this.mainCardLayout.show(this.mainParametersPanel, PIEU_ET_MAILLE_MODE_DALLAGE);
        } else {
            this.mainCardLayout.show(this.mainParametersPanel, PIEU_ET_MAILLE_MODE_REMBLAI);
        }
    }

    @Override
    public void clearSelections() {
        // Nothing to do
    }

    /**
     * The view settings are fixed for this tab: no view choice, a global front view as default,
     * drawn at real scale.
     */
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
     * Derives the drawing bounds from the pile inclination and the terrain. It starts from a 6.67
     * margin on each side and widens one side by the horizontal drift of an inclined pile across
     * the cotation range. The vertical extent is the terrain's.
     */
    @Override
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(final GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter) {
        double leftThickness = 6.67;
        double rightThickness = 6.67;
        // on élargit les bornes selon l'inclinaison du pieu
        double[] cotations = this.module.getCurrentVariant().getTerrain().getCotationList();
        // An empty cotation array makes cotations[0] throw ArrayIndexOutOfBoundsException, a
        // subclass of the exception caught here, so both margins stay at 6.67.
        try {
            // Angles of -90 or less and 90 or more are skipped, since tan has no finite value at
            // ±90°. A negative angle widens the left margin, and zero or a positive angle the
            // right one. The drift is the height between the first and last cotation times tan of
            // the angle, converted from degrees to radians.
            if ((this.module.getCurrentVariant().getPile().getInclinaison() > -90) && (this.module.getCurrentVariant().getPile().getInclinaison() < 90)) {
                if (this.module.getCurrentVariant().getPile().getInclinaison() < 0) {
                    // Example: first cotation 0, last -10, inclination -30. The height is 0 -
                    // (-10) = 10 and tan(30°) ≈ 0.577, so leftThickness = 6.67 + 5.77 = 12.44.
                    leftThickness = leftThickness + (cotations[0] - cotations[cotations.length - 1]) * Math.tan(-this.module.getCurrentVariant().getPile().getInclinaison() * Math.PI / 180);
                } else {
                    rightThickness = rightThickness + (cotations[0] - cotations[cotations.length - 1]) * Math.tan(this.module.getCurrentVariant().getPile().getInclinaison() * Math.PI / 180);
                }
            }
        } catch (IndexOutOfBoundsException e) {
        }
        // X runs from 8.67 - left to 8.67 + right + 10.67, which is 2.0 to 26.01 with the default
        // margins, and -3.77 to 26.01 in the example above. Z runs from the deepest layer's
        // cotation, or the reference cotation when the terrain is empty, up to the reference
        // cotation.
        GraphicalBounds graphicalBounds = new GraphicalBounds(8.67 - leftThickness, 8.67 + rightThickness + 10.67,
                this.module.getCurrentVariant().getTerrain().isEmpty() ? this.module.getCurrentVariant().getTerrain().getReferenceCotation() : this.module.getCurrentVariant().getTerrain().getCotationAt(this.module.getCurrentVariant().getTerrain().getSoilLayerCount() - 1),
                this.module.getCurrentVariant().getTerrain().getReferenceCotation());
        // When the filter selects the settlement curve, imposed settlement is active and the
        // terrain has layers, the bounds are widened to cover X from 8.67 to 15.33 over the full
        // terrain depth. Terrain emptiness is tested first, so getCotationAt is never called on an
        // empty terrain.
        if (rentatixObjectFilter.shouldSelect(this.module.getCurrentVariant().getSettlementCurve()) && this.module.getCurrentVariant().isTassementImposeActive() && !this.module.getCurrentVariant().getTerrain().isEmpty()) {
            graphicalBounds.setAsUnionWith(new GraphicalBounds(8.67, 15.33,
                    this.module.getCurrentVariant().getTerrain().getCotationAt(this.module.getCurrentVariant().getTerrain().getSoilLayerCount() - 1), this.module.getCurrentVariant().getTerrain().getReferenceCotation()));
        }
        // A vertical system with an increasing axis, labelled X and Z, with no horizontal system
        // type.
        return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.N_A, CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Z", graphicalBounds);
    }

    /**
     * The default local transform is returned for every view type.
     */
    @Override
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(final GraphicalPanel.ViewType viewType) {
        return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * Checks the variant against the ranges the solver settings need; any single failure returns
     * false. The checks are split by page type and by engine.
     */
    @Override
    public boolean isCorrectlyFilled() {
        // Mesh pages (any variant that is not isolated) need strictly positive mesh sizes, a
        // service load of 0 or more, and EQPieu within 0 to 1 inclusive. The isolated page instead
        // needs a negative friction coefficient in (0, 1], so its spinner's lower bound of 0 fails
        // the check.
        if (!this.module.getCurrentVariant().isTypePieuIsole()) {
            if ((this.module.getCurrentVariant().getXmaille() <= 0) || (this.module.getCurrentVariant().getYmaille() <= 0)) {
                return false;
            }
            if (this.module.getCurrentVariant().getChargeService() < 0) {
                return false;
            }
            if ((this.module.getCurrentVariant().getEQPieu() < 0) || (this.module.getCurrentVariant().getEQPieu() > 1)) {
                return false;
            }
        } else if ((this.module.getCurrentVariant().getCoefficientFrottementNegatif() <= 0) || (this.module.getCurrentVariant().getCoefficientFrottementNegatif() > 1)) {
            return false;
        }
        // The step count must lie in 1 to 1000, the same range as the step count spinner in the
        // advanced dialogs.
        if ((this.module.getCurrentVariant().getNbPasCalcul() <= 0) || (this.module.getCurrentVariant().getNbPasCalcul() > 1000)) {
            return false;
        }
        // The YpMin, YpMax and per-type checks below apply only when the variant should use the
        // old engine. These are the same cases in which the dialogs show those rows.
        if (this.module.getCurrentVariant().shouldUseOldEngine()) {
            if ((this.module.getCurrentVariant().getYpMin() <= 0)) {
                return false;
            }
            // YpMax must be strictly greater than YpMin. For example, YpMin 1e-8 with YpMax 1e-8
            // fails, while the default YpMin of 1e-8 with any YpMax the spinner allows (1e-5 or
            // more) passes.
            if ((this.module.getCurrentVariant().getYpMax() <= this.module.getCurrentVariant().getYpMin())) {
                return false;
            }
            // The dallage and remblai blocks are separate if statements, so a variant that is
            // neither gets only the common checks.
            if (this.module.getCurrentVariant().isTypeDallage()) {
                if (this.module.getCurrentVariant().getXMax() <= this.module.getCurrentVariant().getXMin()) {
                    return false;
                }
                // xMax must be greater than xMin, and nxPas must lie in 1 to 100000, matching the
                // nxPas spinner.
                if ((this.module.getCurrentVariant().getNxPas() <= 0) || (this.module.getCurrentVariant().getNxPas() > 100000)) {
                    return false;
                }
            }
            if (this.module.getCurrentVariant().isTypeRemblai()) {
                // coefYmin and coefR must lie strictly between 0 and 1, while nrPas, nyMin and
                // nChange must be positive and no larger than 1000, 100000 and 1000 respectively.
                // The coefYmin spinner also allows 0 and 1, which fail here.
                if ((this.module.getCurrentVariant().getCoefYmin() <= 0) || (this.module.getCurrentVariant().getCoefYmin() >= 1)) {
                    return false;
                }
                if ((this.module.getCurrentVariant().getCoefR() <= 0) || (this.module.getCurrentVariant().getCoefR() >= 1)) {
                    return false;
                }
                if ((this.module.getCurrentVariant().getNrPas() <= 0) || (this.module.getCurrentVariant().getNrPas() > 1000)) {
                    return false;
                }
                if ((this.module.getCurrentVariant().getNyMin() <= 0) || (this.module.getCurrentVariant().getNyMin() > 100000)) {
                    return false;
                }
                if ((this.module.getCurrentVariant().getNChange() <= 0) || (this.module.getCurrentVariant().getNChange() > 1000)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Tooltip shown for this tab, taken from the resource bundle.
     */
    @Override
    public String getWhatIsNeededTooltip() {
        return Resource.getLabel("tip_taspie_onglet_param_calcul");
    }

    /**
     * Pushes the variant's values back into every widget. Both cards are shown first, so the
     * guards already see the new page: widgets on the shown page write their identical values back
     * and mirror them, while the other pages' listeners are skipped. If setSelectedIndex changes a
     * combo's index while a mesh page is shown, that page's listener runs and may switch to the
     * mesh page the index calls for, storing typeContrainte again.
     */
    @Override
    public void updateDataPanel() {
        this.mainCardLayout.show(this.mainParametersPanel, this.module.getCurrentVariant().isTypePieuIsole() ? PIEU_ISOLE : this.module.getCurrentVariant().isTypeDallage() ? PIEU_ET_MAILLE_MODE_DALLAGE : PIEU_ET_MAILLE_MODE_REMBLAI);
        this.eqPieuCardLayout.show(this.pieuMailleRemblaiEQPieuValuePanel, this.module.getCurrentVariant().isEqPieuAutoCalculated() ? EQPIEU_AUTOMATIQUE : EQPIEU_MANUEL);
        this.pieuIsoleChargeTeteSpinner.setValue(this.module.getCurrentVariant().getPile().getHeadLoad());
        this.pieuMailleDallageXDimensionSpinner.setValue(this.module.getCurrentVariant().getXmaille());
        this.pieuMailleDallageYDimensionSpinner.setValue(this.module.getCurrentVariant().getYmaille());
        this.pieuMailleDallageChargeMoyenneSommetSpinner.setValue(this.module.getCurrentVariant().getChargeService());
        this.pieuMailleDallageTypeCalculComboBox.setSelectedIndex(this.module.getCurrentVariant().getTypeContrainte() - 1);
        this.pieuMailleRemblaiEQPieuSpinner.setValue(this.module.getCurrentVariant().getEQPieu());
        this.pieuMailleRemblaiEQPieuAutomatiqueRadioButton.setSelected(this.module.getCurrentVariant().isEqPieuAutoCalculated());
        this.pieuMailleRemblaiEQPieuManuelRadioButton.setSelected(!this.module.getCurrentVariant().isEqPieuAutoCalculated());
        this.pieuMailleRemblaiXDimensionSpinner.setValue(this.module.getCurrentVariant().getXmaille());
        this.pieuMailleRemblaiYDimensionSpinner.setValue(this.module.getCurrentVariant().getYmaille());
        this.pieuMailleRemblaiChargeMoyenneSommetSpinner.setValue(this.module.getCurrentVariant().getChargeService());
        this.pieuMailleRemblaiTypeCalculComboBox.setSelectedIndex(this.module.getCurrentVariant().getTypeContrainte() - 1);
    }

    /**
     * The common end step of every edit in this panel and its dialogs. It asks the variant to
     * calculateEQPieu and calculateYpMax, then runs checkIf0k, then calls updateGraphics on the
     * main frame. The recalculation therefore always comes before the completeness check and the
     * redraw.
     */
    @Override
    protected void notifyGraphicalPanel() {
        this.module.getCurrentVariant().calculateEQPieu();
        this.module.getCurrentVariant().calculateYpMax();
        checkIf0k();
        MainFrame.getMainFrame().updateGraphics();
    }

    /**
     * Print shot of this tab's graphics, built around this panel.
     */
    @Override
    public GraphicsPrintShot<Taspie> getGraphicsPrintShot() {
        return new TaspieGraphicsPrintShot(this);
    }

    /**
     * Subdivisions and settlement curves are offered as showable classes; terrain and pile are the
     * classes shown by default.
     */
    @Override
    public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
        return new Class[]{Subdivisions.class, SettlementCurve.class};
    }

    @Override
    public Class<? extends RentatixObject>[] getDefaultShownClasses() {
        return new Class[]{Terrain.class, Pile.class};
    }

    /**
     * Base for the three advanced settings dialogs. The constructor builds the reset and close
     * buttons and the convergence and step count rows, then calls initializeDialog for the page's
     * own rows, and finally makes itself visible. Because initializeDialog runs inside this
     * constructor, before any subclass constructor body, subclass fields are assigned there and
     * carry no initializers; an initializer would run afterwards and overwrite them.
     */
    private abstract class AdvancedParametersDialog extends LoggedDialog {
        /**
         * These fields are protected so that each subclass's resetToDefaults can set them
         * alongside its own spinners.
         */
        protected final JSpinner critereConvergenceSpinner;
        protected final JSpinner nombrePasSpinner;

        private AdvancedParametersDialog() {
            // Parented and centred on the main frame, with a fixed size of 500 by 500 that cannot
            // be resized.
            super(MainFrame.getMainFrame(), Resource.getLabel("assistant_parametres_avances"), true);
            this.setSize(500, 500);
            this.setLocationRelativeTo(MainFrame.getMainFrame());
            this.setResizable(false);
            // Closing the window disposes it, the same as the close button does.
            this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

            JPanel mainPanel = new JPanel(new BorderLayout());

            JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
            JButton resetButton = new JButton(Resource.getLabel("btn_par_defaut"));
            resetButton.setPreferredSize(new Dimension(150, 30));
            // The reset button calls the subclass's resetToDefaults, which sets the widgets; their
            // listeners then carry the values into the variant.
            resetButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    resetToDefaults();
                }
            });
            buttonsPanel.add(resetButton);

            JButton closeButton = new JButton(Resource.getLabel("btn_fermer"));
            closeButton.setPreferredSize(new Dimension(100, 30));
            closeButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
            buttonsPanel.add(closeButton);

            JPanel dataPanel = new JPanel(null);
            dataPanel.setLayout(new BoxLayout(dataPanel, BoxLayout.Y_AXIS));

            JPanel critereConvergencePanel = new JPanel(new GridLayout(1, 2));
            critereConvergencePanel.setBorder(BorderFactory.createTitledBorder(""));
            critereConvergencePanel.setMaximumSize(new Dimension(500, 40));

            JLabel critereConvergenceLabel = new JLabel(Resource.getLabel("critere_convergence"));
            // The convergence criterion ranges from 0 to 1 in steps of 0.1 and uses the scientific
            // formatter. Unlike the main-page listeners, the dialog listeners write to the variant
            // with no card guard.
            this.critereConvergenceSpinner = createSpinnerNum(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getCritereConvergence(), 0d, 1d, 0.1d, 100, SCIENTIFIC_FORMATTER_00E00);
            this.critereConvergenceSpinner.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setCritereConvergence((Double) AdvancedParametersDialog.this.critereConvergenceSpinner.getValue());
                    notifyGraphicalPanel();
                }
            });

            critereConvergencePanel.add(critereConvergenceLabel);
            critereConvergencePanel.add(this.critereConvergenceSpinner);
            dataPanel.add(critereConvergencePanel);

            dataPanel.add(Box.createVerticalStrut(10));

            JPanel nombrePasPanel = new JPanel(new GridLayout(1, 2));
            nombrePasPanel.setBorder(BorderFactory.createTitledBorder(""));
            nombrePasPanel.setMaximumSize(new Dimension(500, 40));

            JLabel nombrePasLabel = new JLabel(Resource.getLabel("nombre_pas"), JLabel.LEFT);

            // Integer step count from 1 to 1000 in steps of 10. That range is exactly what
            // isCorrectlyFilled accepts, so this spinner cannot make the tab incomplete.
            this.nombrePasSpinner = createSpinnerNum(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getNbPasCalcul(), 1, 1000, 10, 100);
            this.nombrePasSpinner.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setNbPasCalcul((Integer) AdvancedParametersDialog.this.nombrePasSpinner.getValue());
                    notifyGraphicalPanel();
                }
            });

            nombrePasPanel.add(nombrePasLabel);
            nombrePasPanel.add(this.nombrePasSpinner);
            dataPanel.add(nombrePasPanel);

            dataPanel.add(Box.createVerticalStrut(10));

            // The page's own rows are added below the shared ones and before the content pane is
            // set, so they are in place when the dialog is shown.
            initializeDialog(dataPanel);

            // The FlowLayout wrapper keeps dataPanel at the preferred size each subclass sets at
            // the end of initializeDialog.
            JPanel enclosingPanel = new JPanel(new FlowLayout());
            enclosingPanel.add(dataPanel);

            mainPanel.add(enclosingPanel, BorderLayout.CENTER);

            this.setContentPane(mainPanel);
            // Shown last, once every row and listener exists.
            this.setVisible(true);
        }

        /**
         * Adds the page-specific rows to dataPanel and sets its preferred size; it runs during the
         * base constructor.
         */
        protected abstract void initializeDialog(JPanel dataPanel);

        /**
         * Restores the page's default values by setting its widgets, so the usual listeners update
         * the variant.
         */
        protected abstract void resetToDefaults();
    }

    /**
     * Advanced settings for the isolated pile page: the YpMin and YpMax interval, with automatic
     * or manual YpMax, and the negative friction coefficient.
     */
    private class PieuIsoleAdvancedParametersDialog extends AdvancedParametersDialog {

        private JSpinner ypMinSpinner;
        private JSpinner ypMaxSpinner;
        private SmartCardLayout ypMaxCardLayout;
        private JPanel ypMaxValuePanel;
        private JRadioButton ypMaxAutomatiqueRadioButton;
        private JRadioButton ypMaxManuelRadioButton;
        private JSpinner coefficientFrottementNegatifSpinner;

        private static final String YPMAX_AUTOMATIQUE = "YPMAX_AUTOMATIQUE";
        private static final String YPMAX_MANUEL = "YPMAX_MANUEL";

        private PieuIsoleAdvancedParametersDialog() {
            super();
        }

        @Override
        protected void initializeDialog(JPanel dataPanel) {
            JPanel intervalleCalculPanel = new JPanel();
            intervalleCalculPanel.setLayout(new BoxLayout(intervalleCalculPanel, BoxLayout.Y_AXIS));
            intervalleCalculPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("intervalle_calcul")));

            JPanel ypMinPanel = new JPanel(new GridLayout(1, 2));
            ypMinPanel.setBorder(BorderFactory.createTitledBorder(""));
            JLabel ypMinLabel = createLabel("ypmin_m", "tip_ypmin");
            // YpMin ranges from 1e-9 to 1 in steps of 1e-8. Its lower bound keeps it above 0, as
            // isCorrectlyFilled requires.
            this.ypMinSpinner = createSpinnerNum(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getYpMin(), 0.000000001, 1d, 0.00000001, 30, SCIENTIFIC_FORMATTER_00E00);
            this.ypMinSpinner.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setYpMin((Double) PieuIsoleAdvancedParametersDialog.this.ypMinSpinner.getValue());
                    notifyGraphicalPanel();
                }
            });
            ypMinPanel.add(ypMinLabel);
            ypMinPanel.add(this.ypMinSpinner);
            intervalleCalculPanel.add(ypMinPanel);

            intervalleCalculPanel.add(Box.createVerticalStrut(10));

            JPanel ypMaxPanel = new JPanel(new GridLayout(2, 2));
            ypMaxPanel.setBorder(BorderFactory.createTitledBorder(""));
            JLabel ypMaxLabel = createLabel("ypmax_m", "tip_ypmax");
            this.ypMaxCardLayout = new SmartCardLayout();
            this.ypMaxValuePanel = new JPanel(this.ypMaxCardLayout);
            // Manual YpMax ranges from 1e-5 to 1 in steps of 0.01.
            this.ypMaxSpinner = createSpinnerNum(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getYpMax(), 0.00001d, 1d, 0.01d, 30, SCIENTIFIC_FORMATTER_00E00);
            this.ypMaxSpinner.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setYpMax((Double) PieuIsoleAdvancedParametersDialog.this.ypMaxSpinner.getValue());
                    notifyGraphicalPanel();
                }
            });

            // The label model formats getYpMax on each getText call, so the automatic value shown
            // is current at paint time; if the formatter throws ParseException, "#" is shown.
            PJLabel ypMaxValueLabel = new PJLabel(new ReadOnlyLabelModel() {
                @Override
                public String getText() {
                    try {
                        return SCIENTIFIC_FORMATTER_00E00.valueToString(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getYpMax());
                    } catch (ParseException e) {
                        return "#";
                    }
                }
            }, SwingConstants.RIGHT);

            this.ypMaxValuePanel.add(ypMaxValueLabel, YPMAX_AUTOMATIQUE);
            this.ypMaxValuePanel.add(this.ypMaxSpinner, YPMAX_MANUEL);
            // Opens on the automatic label or the manual spinner according to the variant's
            // isYpMaxAutoCalculated flag.
            if (TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().isYpMaxAutoCalculated()) {
                this.ypMaxCardLayout.show(this.ypMaxValuePanel, YPMAX_AUTOMATIQUE);
            } else {
                this.ypMaxCardLayout.show(this.ypMaxValuePanel, YPMAX_MANUEL);
            }

            this.ypMaxAutomatiqueRadioButton = createRadioButton("eqpieu_automatique_taspie");
            this.ypMaxManuelRadioButton = createRadioButton("eqpieu_manuel_taspie");
            ButtonGroup ypMaxButtonGroup = new ButtonGroup();
            ypMaxButtonGroup.add(this.ypMaxAutomatiqueRadioButton);
            ypMaxButtonGroup.add(this.ypMaxManuelRadioButton);
            this.ypMaxAutomatiqueRadioButton.setSelected(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().isYpMaxAutoCalculated());
            this.ypMaxManuelRadioButton.setSelected(!TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().isYpMaxAutoCalculated());
            this.ypMaxAutomatiqueRadioButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Automatic mode shows the label, sets the flag, and stores the result of
                    // calculateYpMax through setYpMax. The repaint lets the label show it before
                    // the recheck and redraw.
                    if (PieuIsoleAdvancedParametersDialog.this.ypMaxAutomatiqueRadioButton.isSelected()) {
                        PieuIsoleAdvancedParametersDialog.this.ypMaxCardLayout.show(PieuIsoleAdvancedParametersDialog.this.ypMaxValuePanel, YPMAX_AUTOMATIQUE);
                        TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setYpMaxAutoCalculated(true);
                        TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setYpMax(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().calculateYpMax());
                        repaint();
                        notifyGraphicalPanel();
                    }
                }
            });
            this.ypMaxManuelRadioButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Manual mode seeds the spinner with the current YpMax, so editing starts from
                    // the last calculated value; the spinner's unguarded listener writes it back.
                    if (PieuIsoleAdvancedParametersDialog.this.ypMaxManuelRadioButton.isSelected()) {
                        PieuIsoleAdvancedParametersDialog.this.ypMaxCardLayout.show(PieuIsoleAdvancedParametersDialog.this.ypMaxValuePanel, YPMAX_MANUEL);
                        TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setYpMaxAutoCalculated(false);
                        PieuIsoleAdvancedParametersDialog.this.ypMaxSpinner.setValue(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getYpMax());
                        repaint();
                        notifyGraphicalPanel();
                    }
                }
            });
            ypMaxPanel.add(ypMaxLabel);
            ypMaxPanel.add(this.ypMaxValuePanel);
            ypMaxPanel.add(this.ypMaxAutomatiqueRadioButton);
            ypMaxPanel.add(this.ypMaxManuelRadioButton);
            intervalleCalculPanel.add(ypMaxPanel);

            // The interval rows are visible only when the variant should use the old engine, the
            // same condition under which isCorrectlyFilled checks YpMin and YpMax.
            intervalleCalculPanel.setVisible(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().shouldUseOldEngine());
            dataPanel.add(intervalleCalculPanel);
            dataPanel.add(Box.createVerticalStrut(10));

            JPanel coefficientFrottementNegatifPanel = new JPanel(new GridLayout(1, 2));
            coefficientFrottementNegatifPanel.setMaximumSize(new Dimension(500, 40));
            coefficientFrottementNegatifPanel.setBorder(BorderFactory.createTitledBorder(""));
            JLabel coefficientFrottementNegatifLabel = createLabel("coeff_ponderation_frottement_neg_resume", "coeff_ponderation_frottement_neg");
            // The spinner allows 0 to 1 in steps of 0.1, but isCorrectlyFilled needs a coefficient
            // above 0. A value of 0 is therefore stored but leaves the tab incomplete.
            this.coefficientFrottementNegatifSpinner = createSpinnerNum(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getCoefficientFrottementNegatif(), 0d, 1d, 0.1d, 100, DECIMAL_FORMATTER_00);
            this.coefficientFrottementNegatifSpinner.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setCoefficientFrottementNegatif((Double) PieuIsoleAdvancedParametersDialog.this.coefficientFrottementNegatifSpinner.getValue());
                    notifyGraphicalPanel();
                }
            });
            coefficientFrottementNegatifPanel.add(coefficientFrottementNegatifLabel);
            coefficientFrottementNegatifPanel.add(this.coefficientFrottementNegatifSpinner);
            dataPanel.add(coefficientFrottementNegatifPanel);

            dataPanel.add(Box.createVerticalStrut(10));

            // The height is chosen from shouldUseNewEngine: 180 in that case and 280 otherwise,
            // which leaves room for the interval rows when they are visible.
            if (TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().shouldUseNewEngine()) {
                dataPanel.setPreferredSize(new Dimension(450, 180));
            } else {
                dataPanel.setPreferredSize(new Dimension(450, 280));
            }
        }

        /**
         * Each setValue fires its spinner's listener, which writes the variant and calls
         * notifyGraphicalPanel; a value equal to the current one fires nothing. doClick runs the
         * automatic YpMax handler even if that button is already selected, so YpMax is
         * recalculated. The defaults are a criterion of 1e-4, 100 steps, a YpMin of 1e-8 and a
         * coefficient of 1.
         */
        @Override
        protected void resetToDefaults() {
            this.critereConvergenceSpinner.setValue(0.0001);
            this.nombrePasSpinner.setValue(100);

            this.ypMinSpinner.setValue(0.00000001d);
            this.ypMaxAutomatiqueRadioButton.doClick();

            this.coefficientFrottementNegatifSpinner.setValue(1d);

            notifyGraphicalPanel();
        }
    }

    /**
     * Advanced settings for the dallage page: the same YpMin and YpMax interval, plus the
     * imposed-deformation settings xMin, xMax and nxPas.
     */
    private class PieuMailleDallageAdvancedParametersDialog extends AdvancedParametersDialog {

        private JSpinner ypMinSpinner;
        private JSpinner ypMaxSpinner;
        private SmartCardLayout ypMaxCardLayout;
        private JPanel ypMaxValuePanel;
        private JRadioButton ypMaxAutomatiqueRadioButton;
        private JRadioButton ypMaxManuelRadioButton;
        private JSpinner xMinSpinner;
        private JSpinner xMaxSpinner;
        private JSpinner nxPasSpinner;

        private static final String YPMAX_AUTOMATIQUE = "YPMAX_AUTOMATIQUE";
        private static final String YPMAX_MANUEL = "YPMAX_MANUEL";

        private PieuMailleDallageAdvancedParametersDialog() {
            super();
        }

        @Override
        protected void initializeDialog(JPanel dataPanel) {
            JPanel intervalleCalculPanel = new JPanel();
            intervalleCalculPanel.setLayout(new BoxLayout(intervalleCalculPanel, BoxLayout.Y_AXIS));
            intervalleCalculPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("intervalle_calcul")));

            JPanel ypMinPanel = new JPanel(new GridLayout(1, 2));
            ypMinPanel.setBorder(BorderFactory.createTitledBorder(""));
            JLabel ypMinLabel = createLabel("ypmin_m", "tip_ypmin");
            // Same YpMin range and behaviour as in the isolated pile dialog.
            this.ypMinSpinner = createSpinnerNum(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getYpMin(), 0.000000001, 1d, 0.00000001, 30, SCIENTIFIC_FORMATTER_00E00);
            this.ypMinSpinner.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setYpMin((Double) PieuMailleDallageAdvancedParametersDialog.this.ypMinSpinner.getValue());
                    notifyGraphicalPanel();
                }
            });
            ypMinPanel.add(ypMinLabel);
            ypMinPanel.add(this.ypMinSpinner);
            intervalleCalculPanel.add(ypMinPanel);

            intervalleCalculPanel.add(Box.createVerticalStrut(10));

            JPanel ypMaxPanel = new JPanel(new GridLayout(2, 2));
            ypMaxPanel.setBorder(BorderFactory.createTitledBorder(""));
            JLabel ypMaxLabel = createLabel("ypmax_m", "tip_ypmax");
            this.ypMaxCardLayout = new SmartCardLayout();
            this.ypMaxValuePanel = new JPanel(this.ypMaxCardLayout);
            // Same YpMax range as the isolated pile dialog, with the same automatic-label and
            // manual-spinner switch below.
            this.ypMaxSpinner = createSpinnerNum(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getYpMax(), 0.00001d, 1d, 0.01d, 30, SCIENTIFIC_FORMATTER_00E00);
            this.ypMaxSpinner.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setYpMax((Double) PieuMailleDallageAdvancedParametersDialog.this.ypMaxSpinner.getValue());
                    notifyGraphicalPanel();
                }
            });

            // Shows the variant's YpMax at paint time, or "#" if formatting fails.
            PJLabel ypMaxValueLabel = new PJLabel(new ReadOnlyLabelModel() {
                @Override
                public String getText() {
                    try {
                        return SCIENTIFIC_FORMATTER_00E00.valueToString(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getYpMax());
                    } catch (ParseException e) {
                        return "#";
                    }
                }
            }, SwingConstants.RIGHT);

            this.ypMaxValuePanel.add(ypMaxValueLabel, YPMAX_AUTOMATIQUE);
            this.ypMaxValuePanel.add(this.ypMaxSpinner, YPMAX_MANUEL);
            if (TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().isYpMaxAutoCalculated()) {
                this.ypMaxCardLayout.show(this.ypMaxValuePanel, YPMAX_AUTOMATIQUE);
            } else {
                this.ypMaxCardLayout.show(this.ypMaxValuePanel, YPMAX_MANUEL);
            }

            this.ypMaxAutomatiqueRadioButton = createRadioButton("eqpieu_automatique_taspie");
            this.ypMaxManuelRadioButton = createRadioButton("eqpieu_manuel_taspie");
            ButtonGroup ypMaxButtonGroup = new ButtonGroup();
            ypMaxButtonGroup.add(this.ypMaxAutomatiqueRadioButton);
            ypMaxButtonGroup.add(this.ypMaxManuelRadioButton);
            this.ypMaxAutomatiqueRadioButton.setSelected(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().isYpMaxAutoCalculated());
            this.ypMaxManuelRadioButton.setSelected(!TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().isYpMaxAutoCalculated());
            this.ypMaxAutomatiqueRadioButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Automatic mode stores the result of calculateYpMax through setYpMax before
                    // redrawing; the reset below relies on that stored value.
                    if (PieuMailleDallageAdvancedParametersDialog.this.ypMaxAutomatiqueRadioButton.isSelected()) {
                        PieuMailleDallageAdvancedParametersDialog.this.ypMaxCardLayout.show(PieuMailleDallageAdvancedParametersDialog.this.ypMaxValuePanel, YPMAX_AUTOMATIQUE);
                        TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setYpMaxAutoCalculated(true);
                        TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setYpMax(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().calculateYpMax());
                        repaint();
                        notifyGraphicalPanel();
                    }
                }
            });
            this.ypMaxManuelRadioButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Manual mode seeds the spinner from the current YpMax.
                    if (PieuMailleDallageAdvancedParametersDialog.this.ypMaxManuelRadioButton.isSelected()) {
                        PieuMailleDallageAdvancedParametersDialog.this.ypMaxCardLayout.show(PieuMailleDallageAdvancedParametersDialog.this.ypMaxValuePanel, YPMAX_MANUEL);
                        TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setYpMaxAutoCalculated(false);
                        PieuMailleDallageAdvancedParametersDialog.this.ypMaxSpinner.setValue(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getYpMax());
                        repaint();
                        notifyGraphicalPanel();
                    }
                }
            });
            ypMaxPanel.add(ypMaxLabel);
            ypMaxPanel.add(this.ypMaxValuePanel);
            ypMaxPanel.add(this.ypMaxAutomatiqueRadioButton);
            ypMaxPanel.add(this.ypMaxManuelRadioButton);
            intervalleCalculPanel.add(ypMaxPanel);

            // Visible only when the variant should use the old engine.
            intervalleCalculPanel.setVisible(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().shouldUseOldEngine());
            dataPanel.add(intervalleCalculPanel);
            dataPanel.add(Box.createVerticalStrut(10));

            JPanel parametresCalculDeformationImposeePanel = new JPanel();
            parametresCalculDeformationImposeePanel.setLayout(new BoxLayout(parametresCalculDeformationImposeePanel, BoxLayout.Y_AXIS));
            parametresCalculDeformationImposeePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_calcul_deformation_imposee")));

            JPanel xMinPanel = new JPanel(new GridLayout(1, 2));
            JLabel xMinLabel = createLabel("xmin", "tip_xmin");
            // xMin ranges from -200 to 200 in steps of 1. isCorrectlyFilled needs xMax to be
            // greater than xMin, and xMax here cannot exceed 1, so any xMin of 1 or more makes the
            // tab incomplete.
            this.xMinSpinner = createSpinnerNum(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getXMin(), -200d, 200d, 1d, 30, DECIMAL_FORMATTER_0);
            this.xMinSpinner.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setXMin((Double) PieuMailleDallageAdvancedParametersDialog.this.xMinSpinner.getValue());
                    notifyGraphicalPanel();
                }
            });
            xMinPanel.add(xMinLabel);
            xMinPanel.add(this.xMinSpinner);
            parametresCalculDeformationImposeePanel.add(xMinPanel);

            parametresCalculDeformationImposeePanel.add(Box.createVerticalStrut(10));

            JPanel xMaxPanel = new JPanel(new GridLayout(1, 2));
            JLabel xMaxLabel = createLabel("xmax", "tip_xmax");
            // xMax ranges from 0 to 1 in steps of 1e-5.
            this.xMaxSpinner = createSpinnerNum(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getXMax(), 0d, 1d, 0.00001d, 30, DECIMAL_FORMATTER_00000);
            this.xMaxSpinner.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setXMax((Double) PieuMailleDallageAdvancedParametersDialog.this.xMaxSpinner.getValue());
                    notifyGraphicalPanel();
                }
            });
            xMaxPanel.add(xMaxLabel);
            xMaxPanel.add(this.xMaxSpinner);
            parametresCalculDeformationImposeePanel.add(xMaxPanel);

            parametresCalculDeformationImposeePanel.add(Box.createVerticalStrut(10));

            JPanel nxPasPanel = new JPanel(new GridLayout(1, 2));
            JLabel nxPasLabel = createLabel("nxpas", "tip_nxpas");
            // Integer nxPas from 1 to 100000, the same range the check accepts.
            this.nxPasSpinner = createSpinnerNum(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getNxPas(), 1, 100000, 1, 30);
            this.nxPasSpinner.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setNxPas((Integer) PieuMailleDallageAdvancedParametersDialog.this.nxPasSpinner.getValue());
                    notifyGraphicalPanel();
                }
            });
            nxPasPanel.add(nxPasLabel);
            nxPasPanel.add(this.nxPasSpinner);
            parametresCalculDeformationImposeePanel.add(nxPasPanel);

            // The imposed-deformation rows, like the interval rows, are visible only for the old
            // engine, where isCorrectlyFilled checks them.
            parametresCalculDeformationImposeePanel.setVisible(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().shouldUseOldEngine());
            dataPanel.add(parametresCalculDeformationImposeePanel);
            dataPanel.add(Box.createVerticalStrut(10));

            // The height is 300 when the new engine is used and 380 otherwise.
            if (TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().shouldUseNewEngine()) {
                dataPanel.setPreferredSize(new Dimension(450, 300));
            } else {
                dataPanel.setPreferredSize(new Dimension(450, 380));
            }
        }

        /**
         * Same shared and YpMin defaults as the isolated dialog. xMin is then set to 0, and xMax
         * is read from getYpMax only after doClick, so it takes the YpMax the automatic handler
         * has just stored. For example, an automatic YpMax of 0.05 gives xMax 0.05 above xMin 0,
         * which passes the xMax > xMin check. nxPas is reset to 100.
         */
        @Override
        protected void resetToDefaults() {
            this.critereConvergenceSpinner.setValue(0.0001);
            this.nombrePasSpinner.setValue(100);

            this.ypMinSpinner.setValue(0.00000001d);
            this.ypMaxAutomatiqueRadioButton.doClick();

            this.xMinSpinner.setValue(0d);
        this.xMaxSpinner.setValue(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getYpMax());
            this.nxPasSpinner.setValue(100);

            notifyGraphicalPanel();
        }
    }

    /**
     * Advanced settings for the remblai page: the same YpMin and YpMax interval, plus the
     * imposed-stress settings nrPas, coefR, nyMin, nChange and coefYmin.
     */
    private class PieuMailleRemblaiAdvancedParametersDialog extends AdvancedParametersDialog {

        private JSpinner ypMinSpinner;
        private JSpinner ypMaxSpinner;
        private SmartCardLayout ypMaxCardLayout;
        private JPanel ypMaxValuePanel;
        private JRadioButton ypMaxAutomatiqueRadioButton;
        private JRadioButton ypMaxManuelRadioButton;
        private JSpinner nrPasSpinner;
        private JSpinner coefRSpinner;
        private JSpinner nyMinSpinner;
        private JSpinner nChangeSpinner;
        private JSpinner coefYMinSpinner;

        private static final String YPMAX_AUTOMATIQUE = "YPMAX_AUTOMATIQUE";
        private static final String YPMAX_MANUEL = "YPMAX_MANUEL";

        private PieuMailleRemblaiAdvancedParametersDialog() {
            super();
        }

        @Override
        protected void initializeDialog(JPanel dataPanel) {
            JPanel intervalleCalculPanel = new JPanel();
            intervalleCalculPanel.setLayout(new BoxLayout(intervalleCalculPanel, BoxLayout.Y_AXIS));
            intervalleCalculPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("intervalle_calcul")));

            JPanel ypMinPanel = new JPanel(new GridLayout(1, 2));
            ypMinPanel.setBorder(BorderFactory.createTitledBorder(""));
            JLabel ypMinLabel = createLabel("ypmin_m", "tip_ypmin");
            // Same YpMin range and behaviour as in the other dialogs.
            this.ypMinSpinner = createSpinnerNum(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getYpMin(), 0.000000001, 1d, 0.00000001, 30, SCIENTIFIC_FORMATTER_00E00);
            this.ypMinSpinner.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setYpMin((Double) PieuMailleRemblaiAdvancedParametersDialog.this.ypMinSpinner.getValue());
                    notifyGraphicalPanel();
                }
            });
            ypMinPanel.add(ypMinLabel);
            ypMinPanel.add(this.ypMinSpinner);
            intervalleCalculPanel.add(ypMinPanel);

            intervalleCalculPanel.add(Box.createVerticalStrut(10));

            JPanel ypMaxPanel = new JPanel(new GridLayout(2, 2));
            ypMaxPanel.setBorder(BorderFactory.createTitledBorder(""));
            JLabel ypMaxLabel = createLabel("ypmax_m", "tip_ypmax");
            this.ypMaxCardLayout = new SmartCardLayout();
            this.ypMaxValuePanel = new JPanel(this.ypMaxCardLayout);
            // Same YpMax range, automatic label and manual spinner as in the other dialogs.
            this.ypMaxSpinner = createSpinnerNum(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getYpMax(), 0.00001d, 1d, 0.01d, 30, SCIENTIFIC_FORMATTER_00E00);
            this.ypMaxSpinner.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setYpMax((Double) PieuMailleRemblaiAdvancedParametersDialog.this.ypMaxSpinner.getValue());
                    notifyGraphicalPanel();
                }
            });

            PJLabel ypMaxValueLabel = new PJLabel(new ReadOnlyLabelModel() {
                @Override
                public String getText() {
                    try {
                        return SCIENTIFIC_FORMATTER_00E00.valueToString(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getYpMax());
                    } catch (ParseException e) {
                        return "#";
                    }
                }
            }, SwingConstants.RIGHT);

            this.ypMaxValuePanel.add(ypMaxValueLabel, YPMAX_AUTOMATIQUE);
            this.ypMaxValuePanel.add(this.ypMaxSpinner, YPMAX_MANUEL);
            if (TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().isYpMaxAutoCalculated()) {
                this.ypMaxCardLayout.show(this.ypMaxValuePanel, YPMAX_AUTOMATIQUE);
            } else {
                this.ypMaxCardLayout.show(this.ypMaxValuePanel, YPMAX_MANUEL);
            }

            this.ypMaxAutomatiqueRadioButton = createRadioButton("eqpieu_automatique_taspie");
            this.ypMaxManuelRadioButton = createRadioButton("eqpieu_manuel_taspie");
            ButtonGroup ypMaxButtonGroup = new ButtonGroup();
            ypMaxButtonGroup.add(this.ypMaxAutomatiqueRadioButton);
            ypMaxButtonGroup.add(this.ypMaxManuelRadioButton);
            this.ypMaxAutomatiqueRadioButton.setSelected(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().isYpMaxAutoCalculated());
            this.ypMaxManuelRadioButton.setSelected(!TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().isYpMaxAutoCalculated());
            this.ypMaxAutomatiqueRadioButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Automatic mode recalculates and stores YpMax before the repaint and redraw.
                    if (PieuMailleRemblaiAdvancedParametersDialog.this.ypMaxAutomatiqueRadioButton.isSelected()) {
                        PieuMailleRemblaiAdvancedParametersDialog.this.ypMaxCardLayout.show(PieuMailleRemblaiAdvancedParametersDialog.this.ypMaxValuePanel, YPMAX_AUTOMATIQUE);
                        TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setYpMaxAutoCalculated(true);
                        TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setYpMax(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().calculateYpMax());
                        repaint();
                        notifyGraphicalPanel();
                    }
                }
            });
            this.ypMaxManuelRadioButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Manual mode seeds the spinner from the current YpMax, and its listener
                    // writes it back.
                    if (PieuMailleRemblaiAdvancedParametersDialog.this.ypMaxManuelRadioButton.isSelected()) {
                        PieuMailleRemblaiAdvancedParametersDialog.this.ypMaxCardLayout.show(PieuMailleRemblaiAdvancedParametersDialog.this.ypMaxValuePanel, YPMAX_MANUEL);
                        TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setYpMaxAutoCalculated(false);
                        PieuMailleRemblaiAdvancedParametersDialog.this.ypMaxSpinner.setValue(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getYpMax());
                        repaint();
                        notifyGraphicalPanel();
                    }
                }
            });
            ypMaxPanel.add(ypMaxLabel);
            ypMaxPanel.add(this.ypMaxValuePanel);
            ypMaxPanel.add(this.ypMaxAutomatiqueRadioButton);
            ypMaxPanel.add(this.ypMaxManuelRadioButton);
            intervalleCalculPanel.add(ypMaxPanel);

            // Visible only for the old engine.
            intervalleCalculPanel.setVisible(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().shouldUseOldEngine());
            dataPanel.add(intervalleCalculPanel);
            dataPanel.add(Box.createVerticalStrut(10));

            JPanel parametresCalculContrainteImposeePanel = new JPanel();
            parametresCalculContrainteImposeePanel.setLayout(new BoxLayout(parametresCalculContrainteImposeePanel, BoxLayout.Y_AXIS));
            parametresCalculContrainteImposeePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_calcul_contrainte_imposee")));

            JPanel nrPasPanel = new JPanel(new GridLayout(1, 2));
            JLabel nrPasLabel = createLabel("nrpas", "tip_nrpas");
            // Integer nrPas from 1 to 1000, the range isCorrectlyFilled accepts.
            this.nrPasSpinner = createSpinnerNum(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getNrPas(), 1, 1000, 1, 30);
            this.nrPasSpinner.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setNrPas((Integer) PieuMailleRemblaiAdvancedParametersDialog.this.nrPasSpinner.getValue());
                    notifyGraphicalPanel();
                }
            });
            nrPasPanel.add(nrPasLabel);
            nrPasPanel.add(this.nrPasSpinner);
            parametresCalculContrainteImposeePanel.add(nrPasPanel);

            parametresCalculContrainteImposeePanel.add(Box.createVerticalStrut(10));

            JPanel coefRPanel = new JPanel(new GridLayout(1, 2));
            JLabel coefRLabel = createLabel("coefr", "tip_coefr");
            // coefR ranges from 0.01 to 0.9, which always lies inside the strict 0 to 1 bounds of
            // the check.
            this.coefRSpinner = createSpinnerNum(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getCoefR(), 0.01d, 0.9d, 0.1d, 30, DECIMAL_FORMATTER_0);
            this.coefRSpinner.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setCoefR((Double) PieuMailleRemblaiAdvancedParametersDialog.this.coefRSpinner.getValue());
                    notifyGraphicalPanel();
                }
            });
            coefRPanel.add(coefRLabel);
            coefRPanel.add(this.coefRSpinner);
            parametresCalculContrainteImposeePanel.add(coefRPanel);

            parametresCalculContrainteImposeePanel.add(Box.createVerticalStrut(10));

            JPanel nyMinPanel = new JPanel(new GridLayout(1, 2));
            JLabel nyMinLabel = createLabel("nymin", "tip_nymin");
            // Integer nyMin from 1 to 100000, the same bounds the check applies.
            this.nyMinSpinner = createSpinnerNum(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getNyMin(), 1, 100000, 1, 30);
            this.nyMinSpinner.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setNyMin((Integer) PieuMailleRemblaiAdvancedParametersDialog.this.nyMinSpinner.getValue());
                    notifyGraphicalPanel();
                }
            });
            nyMinPanel.add(nyMinLabel);
            nyMinPanel.add(this.nyMinSpinner);
            parametresCalculContrainteImposeePanel.add(nyMinPanel);

            parametresCalculContrainteImposeePanel.add(Box.createVerticalStrut(10));

            JPanel nChangePanel = new JPanel(new GridLayout(1, 2));
            JLabel nChangeLabel = createLabel("nchange", "tip_nchange");
            // Integer nChange from 1 to 1000, the same bounds the check applies.
            this.nChangeSpinner = createSpinnerNum(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getNChange(), 1, 1000, 1, 30);
            this.nChangeSpinner.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setNChange((Integer) PieuMailleRemblaiAdvancedParametersDialog.this.nChangeSpinner.getValue());
                    notifyGraphicalPanel();
                }
            });
            nChangePanel.add(nChangeLabel);
            nChangePanel.add(this.nChangeSpinner);
            parametresCalculContrainteImposeePanel.add(nChangePanel);

            parametresCalculContrainteImposeePanel.add(Box.createVerticalStrut(10));

            JPanel coefYMinPanel = new JPanel(new GridLayout(1, 2));
            JLabel coefYMinLabel = createLabel("coefymin", "tip_coefymin");
            // The spinner allows coefYmin from 0 to 1 inclusive, but the check excludes both ends,
            // so 0 or 1 leaves the tab incomplete.
            this.coefYMinSpinner = createSpinnerNum(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().getCoefYmin(), 0d, 1d, 0.1d, 30, DECIMAL_FORMATTER_0);
            this.coefYMinSpinner.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().setCoefYmin((Double) PieuMailleRemblaiAdvancedParametersDialog.this.coefYMinSpinner.getValue());
                    notifyGraphicalPanel();
                }
            });
            coefYMinPanel.add(coefYMinLabel);
            coefYMinPanel.add(this.coefYMinSpinner);
            parametresCalculContrainteImposeePanel.add(coefYMinPanel);

            // The imposed-stress rows are shown only for the old engine, where isCorrectlyFilled
            // checks them.
            parametresCalculContrainteImposeePanel.setVisible(TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().shouldUseOldEngine());
            dataPanel.add(parametresCalculContrainteImposeePanel);
            dataPanel.add(Box.createVerticalStrut(10));

            // The height is 400 when the new engine is used and 420 otherwise.
            if (TaspieCalculationParametersDataPanel.this.module.getCurrentVariant().shouldUseNewEngine()) {
                dataPanel.setPreferredSize(new Dimension(450, 400));
            } else {
                dataPanel.setPreferredSize(new Dimension(450, 420));
            }
        }

        /**
         * Shared and YpMin defaults as in the other dialogs, followed by the imposed-stress
         * defaults: nrPas 400, coefR 0.9, coefYmin 0.7, nyMin 1000 and nChange 20. Each lies
         * inside the bounds isCorrectlyFilled applies, and each setValue writes through its
         * listener.
         */
        @Override
        protected void resetToDefaults() {
            this.critereConvergenceSpinner.setValue(0.0001);
            this.nombrePasSpinner.setValue(100);

            this.ypMinSpinner.setValue(0.00000001d);
            this.ypMaxAutomatiqueRadioButton.doClick();

            this.nrPasSpinner.setValue(400);
            this.coefRSpinner.setValue(0.9d);
            this.coefYMinSpinner.setValue(0.7d);
            this.nyMinSpinner.setValue(1000);
            this.nChangeSpinner.setValue(20);

            notifyGraphicalPanel();
        }
    }

    /**
     * A small dialog with two radio buttons that sets the variant's only-old-engine flag. It is a
     * static class, so it reaches the variant through Taspie.MODULE rather than through the outer
     * panel's module field.
     */
    private static class EngineChooseDialog extends LoggedDialog {

        /**
         * Kept as a field because the group listener reads its selection; the other radio button
         * is not stored.
         */
        private final JRadioButton onlyOldEngineRadioButton;

        private EngineChooseDialog() {
            super(MainFrame.getMainFrame(), Resource.getLabel("choix_moteur"), true);
            this.setSize(250, 120);
            this.setLocationRelativeTo(MainFrame.getMainFrame());
            this.setResizable(false);
            this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

            JPanel mainPanel = new JPanel();

            // The group starts with no listeners. The single listener added here stores whether
            // the old-engine-only button is selected, so an action from either button records the
            // current choice.
            ListenableButtonGroup listenableButtonGroup = new ListenableButtonGroup(new ActionListener[0]);
            listenableButtonGroup.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    Taspie.MODULE.getCurrentVariant().setOnlyOldEngine(EngineChooseDialog.this.onlyOldEngineRadioButton.isSelected());
                }
            });
            // Each radio button is created inside mainPanel and the group, and the two get
            // opposite initial selections from isOnlyOldEngine.
            this.onlyOldEngineRadioButton = createRadioButton(mainPanel, listenableButtonGroup, "seulement_ancien_moteur", null, null, Taspie.MODULE.getCurrentVariant().isOnlyOldEngine());
            createRadioButton(mainPanel, listenableButtonGroup, "choix_automatique_moteur", null, null, !Taspie.MODULE.getCurrentVariant().isOnlyOldEngine());

            JButton closeButton = new JButton(Resource.getLabel("fermer"));
            closeButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
            // Close only disposes the dialog; the choice has already been written when a radio
            // button was clicked.
            mainPanel.add(closeButton);

            this.setContentPane(mainPanel);
            // Shown as the last step of construction. The Ctrl-click handlers call
            // refreshTabsWithout after constructing this dialog.
            this.setVisible(true);
        }
    }
}
