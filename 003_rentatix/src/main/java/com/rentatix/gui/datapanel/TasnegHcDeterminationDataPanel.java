/*
 * Lets the user choose how the Tasneg module determines its Hc parameter, from three modes shown
 * as radio buttons. The constructor selects each button from the module's current mode. One
 * listener on the button group writes the chosen mode back into the module and then calls
 * notifyGraphicalPanel to recheck and redraw. updateDataPanel works the other way and re-selects
 * the buttons from the module. The other overrides return fixed view settings (no view choice,
 * global top view, real scale, default transform), a print shot and the classes drawn with the
 * panel.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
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
import com.garralix.ListenableButtonGroup;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.SmartConstraints;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class TasnegHcDeterminationDataPanel extends DataPanel<Tasneg, TasnegHcDeterminationDataPanel> {

    private final JRadioButton qMoyEqualsSigmaZeroRadioButton;
    private final JRadioButton qEqualsSigmaZeroRadioButton;
    private final JRadioButton qEqualsZeroRadioButton;

    public TasnegHcDeterminationDataPanel() {

        super(Resource.getLabel("panel_data_parametre_hc"), Tasneg.MODULE);

        SmartConstraints gbc = new SmartConstraints(0, 0);
        gbc.insets = new Insets(2, 5, 2, 5);

        JPanel centralPanel = new JPanel();

        JPanel hcParameterDeterminationPanel = new JPanel(new GridBagLayout());
        hcParameterDeterminationPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("determination_parametre_hc")));
        // Each button starts selected only if the module's current mode equals its own constant,
        // so at most one starts on, and all three start off if the mode matches none of them.
        qMoyEqualsSigmaZeroRadioButton = GUIFactory.createRadioButton(null, null, "q_moy_egale_sigma_zero",
                "tip_q_moy_egale_sigma_zero", null, module.getHcParameterDetermination() == Tasneg.HcParameterDetermination.Q_MOY_EQUALS_SIGMA_ZERO);
        qEqualsSigmaZeroRadioButton = GUIFactory.createRadioButton(null, null, "q_egale_sigma_zero",
                "tip_q_egale_sigma_zero", null, module.getHcParameterDetermination() == Tasneg.HcParameterDetermination.Q_EQUALS_SIGMA_ZERO);
        qEqualsZeroRadioButton = GUIFactory.createRadioButton(null, null, "q_egale_zero",
                "tip_q_egale_zero", null, module.getHcParameterDetermination() == Tasneg.HcParameterDetermination.Q_EQUALS_ZERO);
        // A single listener on the group handles every change. It reads which button is selected
        // now rather than which button fired the event.
        ListenableButtonGroup hcParameterDeterminationListenableButtonGroup = new ListenableButtonGroup();
        hcParameterDeterminationListenableButtonGroup.add(qMoyEqualsSigmaZeroRadioButton);
        hcParameterDeterminationListenableButtonGroup.add(qEqualsSigmaZeroRadioButton);
        hcParameterDeterminationListenableButtonGroup.add(qEqualsZeroRadioButton);
        hcParameterDeterminationListenableButtonGroup.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Any state other than the first or second button being selected falls through to
                // Q_EQUALS_ZERO, so the module gets that mode even when no button reports
                // selected.
                if (qMoyEqualsSigmaZeroRadioButton.isSelected())
                    module.setHcParameterDetermination(Tasneg.HcParameterDetermination.Q_MOY_EQUALS_SIGMA_ZERO);
                else if (qEqualsSigmaZeroRadioButton.isSelected())
                    module.setHcParameterDetermination(Tasneg.HcParameterDetermination.Q_EQUALS_SIGMA_ZERO);
                else
                    module.setHcParameterDetermination(Tasneg.HcParameterDetermination.Q_EQUALS_ZERO);
                // Runs after the module is updated, so the check and the redraw both see the new
                // mode.
                notifyGraphicalPanel();
            }
        });
        // The three buttons sit side by side in row 0, in columns 0, 1 and 2.
        hcParameterDeterminationPanel.add(qMoyEqualsSigmaZeroRadioButton, GUIFactory.buildConstraints(gbc, 0, 0, 1, 1));
        hcParameterDeterminationPanel.add(qEqualsSigmaZeroRadioButton, GUIFactory.buildConstraints(gbc, 1, 0, 1, 1));
        hcParameterDeterminationPanel.add(qEqualsZeroRadioButton, GUIFactory.buildConstraints(gbc, 2, 0, 1, 1));
        // Caps the panel at 70 pixels high while letting it stretch up to 2000 wide.
        hcParameterDeterminationPanel.setMaximumSize(new Dimension(2000, 70));
        centralPanel.add(hcParameterDeterminationPanel);

        addCentralPanel(centralPanel);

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
        // Both axes increase and are labelled X and Y. The bounds passed are all zero, the same
        // values the parameters panel returns.
        return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS, CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Y", new GraphicalBounds(0, 0, 0, 0));
    }

    @Override
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
        return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    @Override
    public void updateDataPanel() {
        // Mirrors the constructor's seeding, with each button set from its own comparison; with
        // mode Q_EQUALS_SIGMA_ZERO the three flags come out false, true, false.
        qMoyEqualsSigmaZeroRadioButton.setSelected(module.getHcParameterDetermination() == Tasneg.HcParameterDetermination.Q_MOY_EQUALS_SIGMA_ZERO);
        qEqualsSigmaZeroRadioButton.setSelected(module.getHcParameterDetermination() == Tasneg.HcParameterDetermination.Q_EQUALS_SIGMA_ZERO);
        qEqualsZeroRadioButton.setSelected(module.getHcParameterDetermination() == Tasneg.HcParameterDetermination.Q_EQUALS_ZERO);      
    }

    @Override
    public boolean isCorrectlyFilled() {
        // Always true, whatever mode the module holds.
        return true;
    }

    @Override
    public String getWhatIsNeededTooltip() {
        return Resource.getLabel("tip_tasneg_onglet_parametre_hc");
    }

    @Override
    protected void notifyGraphicalPanel() {
        // checkIf0k runs before the main frame redraws, so every change made from this panel is
        // rechecked first.
        checkIf0k();
        MainFrame.getMainFrame().updateGraphics();
    }

    @Override
    public GraphicsPrintShot<Tasneg> getGraphicsPrintShot() {
        return new TasnegGraphicsPrintShot(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
        // Java cannot create a generic array directly, so an empty Class<?>[] is built and cast,
        // and the annotation silences the unchecked warning.
        return (Class<? extends RentatixObject>[]) new Class<?>[]{
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends RentatixObject>[] getDefaultShownClasses() {
        // Terrain, groundwater and the variable piles switcher are drawn by default, the same
        // three classes as in the parameters panel.
        return (Class<? extends RentatixObject>[]) new Class<?>[]{
                    Terrain.class,
                    Groundwater.class,
                    VariablePilesSwitcher.class
                };
    }

}
