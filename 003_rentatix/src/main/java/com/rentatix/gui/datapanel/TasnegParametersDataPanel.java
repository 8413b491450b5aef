/*
 * Edits the general Tasneg inputs: the calculation title, the terrain reference level, the pile
 * mesh spacing dx and dy, and the groundwater level and unit weight. Each field is first created
 * from the module's current value. Only after that are listeners attached; they write each edit
 * straight into the module, its Terrain or its Groundwater, and then call notifyGraphicalPanel to
 * recheck and redraw. updateDataPanel copies the module values back into the fields, and
 * isCorrectlyFilled judges the values stored in the module, not the text shown. The view settings,
 * print shot and shown classes match the Hc determination panel.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TasnegGraphicsPrintShot;
import com.rentatix.metier.module.Tasneg;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Groundwater;
import com.rentatix.metier.objfoxta.Terrain;
import com.rentatix.metier.objfoxta.VariablePilesSwitcher;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.SmartConstraints;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TasnegParametersDataPanel extends DataPanel<Tasneg, TasnegParametersDataPanel> {

    /**
     * The editable components are kept as fields because updateDataPanel and the listeners must
     * reach them after construction.
     */
    private final JTextField calculationTitleTextField;
    private final JSpinner referenceCotationSpinner;
    private final JSpinner groundwaterCotationSpinner;
    private final JSpinner groundwaterVolumicWeightSpinner;
    private final JLabel dxLabel;
    private final JSpinner dxSpinner;
    private final JLabel dyLabel;
    private final JSpinner dySpinner;

    public TasnegParametersDataPanel() {

        super(Resource.getLabel("panel_data_parametres"), Tasneg.MODULE);

        SmartConstraints gbc = new SmartConstraints(0, 0);
        gbc.insets = new Insets(2, 5, 2, 5);

        JPanel centralPanel = new JPanel();

        JPanel generalPanel = new JPanel(new GridBagLayout());
        generalPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_generaux")));
        JLabel calculationTitleLabel = new JLabel(Resource.getLabel("titre_calcul"));
        // Starts with the module's title and is sized at 30 columns.
        calculationTitleTextField = new JTextField(module.getCalculationTitle(), 30);
        JLabel referenceCotationLabel = new JLabel(Resource.getLabel("cote_de_reference"));
        // Seeded from the Terrain's reference level. Its listener below later reads the value back
        // with a Double cast.
        referenceCotationSpinner = GUIFactory.createSpinnerNum(module.getTerrain().getReferenceCotation(),
                -1000, 1000, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
        generalPanel.add(calculationTitleLabel, GUIFactory.buildConstraints(gbc, 0, 0, 1, 1));
        generalPanel.add(calculationTitleTextField, GUIFactory.buildConstraints(gbc, 1, 0, 2, 1));
        generalPanel.add(referenceCotationLabel, GUIFactory.buildConstraints(gbc, 0, 1, 1, 1));
        generalPanel.add(referenceCotationSpinner, GUIFactory.buildConstraints(gbc, 1, 1, 2, 1));
        generalPanel.setMaximumSize(new Dimension(2000, 120));
        centralPanel.add(generalPanel);

        JPanel pileMeshPanel = new JPanel(new GridBagLayout());
        pileMeshPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("maille_elementaire_pieux")));
        dxLabel = new JLabel(Resource.getLabel("d_suivant_x"));
        // dx and dy use the same numeric settings as the level spinners, but they are stored on
        // the module itself rather than on a Terrain or Groundwater object.
        dxSpinner = GUIFactory.createSpinnerNum(module.getDx(),
                -1000, 1000, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
        dyLabel = new JLabel(Resource.getLabel("d_suivant_y"));
        dySpinner = GUIFactory.createSpinnerNum(module.getDy(),
                -1000, 1000, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
        JButton helpButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        // The help button only opens an image dialog over the main frame and changes no data.
        helpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_tasneg_maille", false, Images.AIDE_TASNEG_1.getIcon(1f).getImage());
            }
        });
        // The button sits in a plain JPanel, whose default FlowLayout keeps it at its preferred
        // size inside the grid cell.
        JPanel tempPanel = new JPanel();
        tempPanel.add(helpButton);
        // The dx label and spinner take columns 0 and 1 of row 1. A blank label spans columns 2
        // and 3 as a gap, and dy takes columns 4 and 5. The help button goes in column 3 of row 2,
        // under the gap. Row 0 of this panel is left empty.
        pileMeshPanel.add(dxLabel, GUIFactory.buildConstraints(gbc, 0, 1, 1, 1));
        pileMeshPanel.add(dxSpinner, GUIFactory.buildConstraints(gbc, 1, 1, 1, 1));
        // A label made only of non-breaking spaces holds the two spinner pairs apart.
        pileMeshPanel.add(new JLabel("<html>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</html>"), GUIFactory.buildConstraints(gbc, 2, 1, 2, 1));
        pileMeshPanel.add(dyLabel, GUIFactory.buildConstraints(gbc, 4, 1, 1, 1));
        pileMeshPanel.add(dySpinner, GUIFactory.buildConstraints(gbc, 5, 1, 1, 1));
        pileMeshPanel.add(tempPanel, GUIFactory.buildConstraints(gbc, 3, 2, 1, 1));
        pileMeshPanel.setMaximumSize(new Dimension(2000, 100));
        centralPanel.add(pileMeshPanel);

        JPanel groundwaterPanel = new JPanel(new GridBagLayout());
        groundwaterPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("caracteristiques_nappe")));
        JLabel groundwaterCotationLabel = new JLabel(Resource.getLabel("cote_nappe"));
        groundwaterCotationSpinner = GUIFactory.createSpinnerNum(module.getGroundwater().getCotation(),
                -1000, 1000, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
        JLabel groundwaterVolumicWeightLabel = new JLabel(Resource.getLabel("poids_volumique_nappe"));
        // Unlike the level spinners, the weight spinner is built with a zero lower argument and a
        // 0.1 step.
        groundwaterVolumicWeightSpinner = GUIFactory.createSpinnerNum(module.getGroundwater().getVolumicWeight(),
                0, 100, 0.1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        groundwaterPanel.add(groundwaterCotationLabel, GUIFactory.buildConstraints(gbc, 0, 0, 1, 1));
        groundwaterPanel.add(groundwaterCotationSpinner, GUIFactory.buildConstraints(gbc, 1, 0, 2, 1));
        groundwaterPanel.add(groundwaterVolumicWeightLabel, GUIFactory.buildConstraints(gbc, 0, 1, 1, 1));
        groundwaterPanel.add(groundwaterVolumicWeightSpinner, GUIFactory.buildConstraints(gbc, 1, 1, 2, 1));
        groundwaterPanel.setMaximumSize(new Dimension(2000, 120));
        centralPanel.add(groundwaterPanel);

        // At this point no listener exists yet, and every field already holds the module's value,
        // so building the panel writes nothing back to the module.
        addCentralPanel(centralPanel);

        // This is a caret listener, not a document listener. It fires whenever the caret moves,
        // and typing moves it, so each keystroke copies the whole text into the module and
        // redraws. Clicking in the field without editing can also write the unchanged title again.
        calculationTitleTextField.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent e) {
                module.setCalculationTitle(calculationTitleTextField.getText());
                notifyGraphicalPanel();
            }
        });
        // Every spinner listener casts getValue() to Double, so each spinner's model must hold
        // Double values or the cast throws.
        groundwaterCotationSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                module.getGroundwater().setCotation((Double) groundwaterCotationSpinner.getValue());
                notifyGraphicalPanel();
            }
        });
        groundwaterVolumicWeightSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                module.getGroundwater().setVolumicWeight((Double) groundwaterVolumicWeightSpinner.getValue());
                notifyGraphicalPanel();
            }
        });
        // The reference level lives on the module's Terrain, not on the module itself.
        referenceCotationSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                module.getTerrain().setReferenceCotation((Double) referenceCotationSpinner.getValue());
                notifyGraphicalPanel();
            }
        });
        // dx and dy are written directly onto the module, and each change redraws the view.
        dxSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                module.setDx((Double) dxSpinner.getValue());
                notifyGraphicalPanel();
            }
        });
        dySpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                module.setDy((Double) dySpinner.getValue());
                notifyGraphicalPanel();
            }
        });
    }

    @Override
    public void clearSelections() {

    }

    @Override
    public GraphicalPanel.ViewChoiceType getViewChoiceType() {
        return GraphicalPanel.ViewChoiceType.NO_CHOICE;
    }

    @Override
    public GraphicalPanel.ViewType getDefaultViewType() {
        return GraphicalPanel.ViewType.GLOBAL_TOP_VIEW;
    }

    @Override
    public GraphicalPanel.FrontViewingType getFrontViewingType() {
        return GraphicalPanel.FrontViewingType.REAL_SCALE;
    }

    @Override
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter) {
        return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS, CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Y", new GraphicalBounds(0, 0, 0, 0));
    }

    @Override
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
        return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * The title, reference level, mesh spacing and groundwater fields are reloaded here. The dx
     * and dy spinners are set back to the module's current values.
     */
    @Override
    public void updateDataPanel() {
        calculationTitleTextField.setText(module.getCalculationTitle());
        referenceCotationSpinner.setValue(module.getTerrain().getReferenceCotation());
        groundwaterCotationSpinner.setValue(module.getGroundwater().getCotation());
        groundwaterVolumicWeightSpinner.setValue(module.getGroundwater().getVolumicWeight());
        dxSpinner.setValue(module.getDx());
        dySpinner.setValue(module.getDy());
    }

    @Override
    public boolean isCorrectlyFilled() {
        // The checks run in order and return false at the first failure. The title must not be
        // null here. Example: title "Pile A", weight 10, dx 0 and dy 2.5 pass, because zero
        // spacing is allowed but zero weight is not.
        if (module.getCalculationTitle().isEmpty())
            return false;
        // The weight must be strictly positive, so 0 fails.
        if (module.getGroundwater().getVolumicWeight() <= 0)
            return false;
        // dx and dy only need to be non-negative: 0 passes and -0.5 fails.
        if (module.getDx() < 0)
            return false;
        if (module.getDy() < 0)
            return false;
        return true;
    }

    @Override
    public String getWhatIsNeededTooltip() {
        return Resource.getLabel("tip_tasneg_onglet_parametres");
    }

    @Override
    protected void notifyGraphicalPanel() {
        // As in the Hc panel, the check runs before the main frame redraws.
        checkIf0k();
        MainFrame.getMainFrame().updateGraphics();
    }

    @Override
    public GraphicsPrintShot<Tasneg> getGraphicsPrintShot() {
        // Both Tasneg panels build the same print shot type, passing this panel in.
        return new TasnegGraphicsPrintShot(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
        // Returns an empty array, built through an unchecked cast because generic arrays cannot be
        // created directly.
        return (Class<? extends RentatixObject>[]) new Class<?>[]{
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends RentatixObject>[] getDefaultShownClasses() {
        // Shows terrain, groundwater and the variable piles switcher by default.
        return (Class<? extends RentatixObject>[]) new Class<?>[]{
                    Terrain.class,
                    Groundwater.class,
                    VariablePilesSwitcher.class
                };
    }

}
