/*
 * Edits the Tasseldo module's general parameters, which are the calculation title and the print
 * type, and can re-import a Tasseldo project file; every widget change is written straight into
 * the inherited module. The constructor builds the Swing layout and wires the listeners. Each
 * listener updates the module and then calls notifyGraphicalPanel, which runs checkIf0k and asks
 * the main frame to redraw. getCoordinateSystemInfo computes drawing bounds from the module's
 * horizontal loads and calculation points for the top view or a front view. updateDataPanel copies
 * module state back into the widgets.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.file.DecodingException;
import com.rentatix.file.TSODecoder;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TasseldoGraphicsPrintShot;
import com.rentatix.gui.wizard.ImportFromFileWizard;
import com.rentatix.gui.wizard.TasseldoWizard;
import com.rentatix.metier.module.Tasseldo;
import com.rentatix.metier.objfoxta.CalculationPoint;
import com.rentatix.metier.objfoxta.CalculationPointsGroup;
import com.rentatix.metier.objfoxta.ChargeHorizontale;
import com.rentatix.metier.objfoxta.ChargesHorizontalesGroupe;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.garralix.Common;
import com.garralix.DoublePolygon;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.MessagedThrowable;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.SmartConstraints;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * The constructor and updateDataPanel both read widget values from the inherited module field, and
 * every listener writes back to it, so the module, not the widgets, holds the state.
 */
public class TasseldoParametersDataPanel extends DataPanel<Tasseldo, TasseldoParametersDataPanel>{

    /**
     * Kept as a field because the caret listener reads it and updateDataPanel rewrites it from the
     * module.
     */
    private final JTextField calculationTitleTextField;
    /**
     * The shared action listener tests only this button to choose between the two print types.
     */
    private final JRadioButton normalPrintTypeRadioButton;
    private final JRadioButton extendedPrintTypeRadioButton;

    private final JButton importButton;

    /**
     *
     * Class constructor
     *
     */

    public TasseldoParametersDataPanel() {

        // The resource label gives the panel its title, and the module is the shared
        // Tasseldo.MODULE instance, which the import handler below also uses by name.
        super(Resource.getLabel("panel_data_parametres"), Tasseldo.MODULE);

        // One constraints object is reused for every cell in both grids, with 2 and 5 pixel
        // insets; each buildConstraints call passes column, row, width and height, e.g. (1, 0, 2,
        // 1) puts the title field in column 1 spanning two columns.
        SmartConstraints gbc = new SmartConstraints(0, 0);
        gbc.insets = new Insets(2, 5, 2, 5);

        //// The data panel container

        JPanel centralPanel = new JPanel();

        // Creation of the panel where general information about the calculation may be entered

        JPanel generalPanel = new JPanel(new GridBagLayout());
        generalPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_generaux")));
        generalPanel.setMaximumSize(new Dimension(3000, 120));

        final JLabel calculationTitleLabel = new JLabel(Resource.getLabel("titre_calcul"));
        // The field starts with the module's current title and a preferred width of 30 columns.
        calculationTitleTextField = new JTextField(module.getCalculationTitle(), 30);

        generalPanel.add(calculationTitleLabel, GUIFactory.buildConstraints(gbc, 0, 0, 1, 1));
        generalPanel.add(calculationTitleTextField, GUIFactory.buildConstraints(gbc, 1, 0, 2, 1));

        centralPanel.add(generalPanel);

        // Print panel creation

        final JPanel printTypePanel = new JPanel(new GridBagLayout());

        // The factory receives the print type enum, a selector and one action listener shared by
        // the buttons; the code after it takes element 0 as the normal button and element 1 as the
        // extended button.
        JRadioButton[] radioButtons = GUIFactory.createLinkedRadioButtons(Tasseldo.PrintType.class,
                                                                          new Selector<Tasseldo.PrintType>() {
                                                                              @Override
                                                                              public boolean shouldSelect(
                                                                                      Tasseldo.PrintType t) {
                                                                                  // Accepts only print types whose code is below 2, so
                                                                                  // codes 0 and 1 pass and 2 does not.
                                                                                  return t.getCode() < 2;
                                                                              }
                                                                          },
                                                                          new ActionListener() {
                                                                              @Override
                                                                              public void actionPerformed(
                                                                                      ActionEvent e) {
                                                                                  // Because both buttons share this listener, it reads
                                                                                  // the normal button's state instead of the event
                                                                                  // source; whenever normal is not selected, extended
                                                                                  // is stored. Both fields are assigned in the
                                                                                  // constructor before any click can arrive.
                                                                                  if (normalPrintTypeRadioButton.isSelected()) {
                                                                                      module.setPrintType(
                                                                                              Tasseldo.PrintType.NORMAL_PRINT);
                                                                                  } else {
                                                                                      module.setPrintType(
                                                                                              Tasseldo.PrintType.EXTENDED_PRINT);
                                                                                  }
                                                                                  // The refresh comes after the module change so the
                                                                                  // check and the redraw see the new print type.
                                                                                  notifyGraphicalPanel();
                                                                              }
                                                                          }
        );

        normalPrintTypeRadioButton = radioButtons[0];
        // The initial selection mirrors the module; a print type matching neither button leaves
        // both unselected.
        normalPrintTypeRadioButton.setSelected(module.getPrintType() == Tasseldo.PrintType.NORMAL_PRINT);

        extendedPrintTypeRadioButton = radioButtons[1];
        extendedPrintTypeRadioButton.setSelected(module.getPrintType() == Tasseldo.PrintType.EXTENDED_PRINT);

        printTypePanel.add(normalPrintTypeRadioButton, GUIFactory.buildConstraints(gbc, 0, 0, 1, 1));
        printTypePanel.add(extendedPrintTypeRadioButton, GUIFactory.buildConstraints(gbc, 1, 0, 1, 1));

        generalPanel.add(new JLabel(Resource.getLabel("type_impression")), GUIFactory.buildConstraints(gbc, 0, 1, 1, 1));
        generalPanel.add(printTypePanel, GUIFactory.buildConstraints(gbc, 1, 1, 2, 1));

        importButton = new JButton(Resource.getLabel("importer_projet_tasseldo") + "...");

        importButton.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // When the wizard result holds no File, the handler does nothing at all.
                        ImportFromFileWizard.WizardResult wizardResult = new TasseldoWizard().getWizardResult();
                        if (wizardResult.contains(File.class)) {

                            Common.getLogger().debug("Import from Tasseldo to itself");

                            File file = wizardResult.get(File.class);
                            try {
                                // Decoding is done by constructing a TSODecoder on the chosen
                                // file; a malformed file raises DecodingException and a read
                                // failure raises IOException.
                                new TSODecoder(file);
                            } catch (DecodingException ex) {
                                // The message joins the malformed-file label with the file's
                                // absolute path, and the main frame is passed to the logger along
                                // with the error.
                                Common.getLogger().error(new MessagedThrowable(
                                        Resource.getLabel("fichier_mal_forme") + " : " + file.getAbsolutePath(), ex),
                                        MainFrame.getMainFrame());
                            } catch (IOException ex) {
                                Common.getLogger().error(ex, MainFrame.getMainFrame());
                            }
                            // These steps run whether or not decoding threw. The module is marked
                            // modified and reloaded into the main frame, its result files are
                            // removed from the current project, and the view is refreshed, so
                            // results computed before the import are dropped.
                            Tasseldo.MODULE.setAsModified();
                            MainFrame.getMainFrame().loadModule(Tasseldo.MODULE);

                            Tasseldo.MODULE.removeResultFiles(MainFrame.getMainFrame().getProject());

                            notifyGraphicalPanel();
                        }
                    }
                }

        );

        JPanel importButtonPanel = new JPanel();
        importButtonPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("importation")));
        importButtonPanel.setMaximumSize(new Dimension(3000, 70));
        importButtonPanel.add(importButton);

        centralPanel.add(importButtonPanel);

        //// End of the data panel container

        Box box = Box.createVerticalBox();

        // An empty vertical box with a 100 by 100 minimum size, placed after the import section.
        box.setMinimumSize(new Dimension(100, 100));

        centralPanel.add(box);

        addCentralPanel(centralPanel);

        // Fires on every caret change, including each typed character, so the module title tracks
        // the text continuously without a redraw per keystroke.
        calculationTitleTextField.addCaretListener(
            new CaretListener() {
                @Override
                public void caretUpdate(CaretEvent e) {
                    module.setCalculationTitle(calculationTitleTextField.getText());
                }
            }
        );

        // The redraw waits until the field loses focus, so many caret-driven title updates lead to
        // a single refresh.
        calculationTitleTextField.addFocusListener(
            new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    notifyGraphicalPanel();
                }
            }
        );
    }

    @Override
    public void clearSelections() {
    }

    @Override
    public GraphicalPanel.ViewChoiceType getViewChoiceType() {
        return GraphicalPanel.ViewChoiceType.GLOBAL_TOP_VIEW_OR_FRONT_VIEW_ALONG_X_OR_Y;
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
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType,
                                                                         Selector<RentatixObject> rentatixObjectFilter) {
        // Bounds start from GraphicalBounds(true) and grow by union with each selected object; if
        // the filter rejects both groups, that initial value is returned unchanged.
        GraphicalBounds graphicalBounds = new GraphicalBounds(true);

        // The filter is asked once per group, so all loads, or all calculation points, are
        // included or excluded together.
        if (rentatixObjectFilter.shouldSelect(module.getLoadsGroup())) {
            if (viewType == GraphicalPanel.ViewType.GLOBAL_TOP_VIEW) {
                for (int i = 0 ; i < module.getLoadsGroup().getLoadsCount() ; i++) {
                    // Top view: unions the bounding box of each load's corner polygon in the X-Y
                    // plane.
                    graphicalBounds.setAsUnionWith(new DoublePolygon(module.getLoad(i).getCorners()).getBounds2D());
                }
            } else if (viewType == GraphicalPanel.ViewType.GLOBAL_X_FRONT_VIEW) {
                for (int i = 0; i < module.getLoadsGroup().getLoadsCount(); i++) {
                    ChargeHorizontale chargeHorizontale = module.getLoad(i);
                    Point2D[] corners = chargeHorizontale.getCorners();
                    // The minimum and maximum start at the int extremes and move to the corners'
                    // real Y range; corners at y 2, 5, 5 and 2 give 2 and 5.
                    double minY = Integer.MAX_VALUE;
                    double maxY = Integer.MIN_VALUE;
                    for (Point2D point : corners) {
                        if (point.getY() < minY) {
                            minY = point.getY();
                        }
                        if (point.getY() > maxY) {
                            maxY = point.getY();
                        }
                    }
                    // Front view along X: the horizontal extent is the load's Y range and the
                    // vertical extent is the load's single Z, passed twice. A load at Z 3 with
                    // that Y range adds the strip from 2 to 5 at height 3.
                    graphicalBounds.setAsUnionWith(
                            new GraphicalBounds(minY, maxY, chargeHorizontale.getCoordinates().getZ(), chargeHorizontale.getCoordinates().getZ()));
                }
            } else {
                for (int i = 0 ; i < module.getLoadsGroup().getLoadsCount() ; i++) {
                    ChargeHorizontale chargeHorizontale = module.getLoad(i);
                    Point2D[] corners = chargeHorizontale.getCorners();
                    double minX = Integer.MAX_VALUE;
                    double maxX = Integer.MIN_VALUE;
                    for (Point2D point : corners) {
                        if (point.getX() < minX) {
                            minX = point.getX();
                        }
                        if (point.getX() > maxX) {
                            maxX = point.getX();
                        }
                    }
                    // Any other view uses the same scheme, with the corners' X range in place of
                    // Y.
                    graphicalBounds.setAsUnionWith(
                            new GraphicalBounds(minX, maxX, chargeHorizontale.getCoordinates().getZ(), chargeHorizontale.getCoordinates().getZ()));
                }
            }
        }
        if (rentatixObjectFilter.shouldSelect(module.getCalculationPoints())) {
            if (viewType == GraphicalPanel.ViewType.GLOBAL_TOP_VIEW) {
                for (int i = 0 ; i < module.getCalculationPoints().getCalculationPointsCount() ; i++) {
                    CalculationPoint calculationPoint = module.getCalculationPoints().getCalculationPoint(i);
                    // Each point adds a zero-size rectangle at its plan position, so the bounds
                    // reach exactly to the points.
                    graphicalBounds.setAsUnionWith(new Rectangle2D.Double(calculationPoint.getX(), calculationPoint.getY(), 0, 0));
                }
            } else if (viewType == GraphicalPanel.ViewType.GLOBAL_X_FRONT_VIEW) {
                for (int i = 0; i < module.getCalculationPoints().getCalculationPointsCount(); i++) {
                    CalculationPoint calculationPoint = module.getCalculationPoints().getCalculationPoint(i);
                    // With NO_MEAN_PLANE_CALCULATION each point keeps its own Z; otherwise every
                    // point is placed at point 0's Z, so all sit at one height. Point 0 exists
                    // here because the loop runs only when the count is positive.
                    double z = Tasseldo.MODULE.getCalculationOutputType() == Tasseldo.CalculationOutputType.NO_MEAN_PLANE_CALCULATION ?
                                    calculationPoint.getZ() :
                                    module.getCalculationPoints().getCalculationPoint(0).getZ();
                    // The horizontal coordinate is Y in this view, matching the Y and Z axis
                    // labels returned below.
                    graphicalBounds.setAsUnionWith(new Rectangle2D.Double(calculationPoint.getY(), z, 0, 0));
                }
            } else {
                for (int i = 0; i < module.getCalculationPoints().getCalculationPointsCount(); i++) {
                    CalculationPoint calculationPoint = module.getCalculationPoints().getCalculationPoint(i);
                    double z = Tasseldo.MODULE.getCalculationOutputType() == Tasseldo.CalculationOutputType.NO_MEAN_PLANE_CALCULATION ?
                            calculationPoint.getZ() :
                            module.getCalculationPoints().getCalculationPoint(0).getZ();
                    // X then Z, matching the X and Z axis labels returned for this view.
                    graphicalBounds.setAsUnionWith(new Rectangle2D.Double(calculationPoint.getX(), z, 0, 0));
                }
            }
        }

        // Axis labels follow the view: X and Y for the top view, Y and Z for the front view along
        // X, and X and Z for any other view. Both axes increase in all three cases.
        if (viewType == GraphicalPanel.ViewType.GLOBAL_TOP_VIEW) {
            return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                    CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                    CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
                    "X", "Y", graphicalBounds);
        } else if (viewType == GraphicalPanel.ViewType.GLOBAL_X_FRONT_VIEW) {
            return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                    CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                    CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
                    "Y", "Z", graphicalBounds);
        } else {
            return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                    CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                    CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
                    "X", "Z", graphicalBounds);
        }

    }

    @Override
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
        return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    @Override
    public void updateDataPanel() {
        // Updates this data panel correctly with information contained in the module.

        calculationTitleTextField.setText(module.getCalculationTitle());

        // Both buttons are set from the module; a print type matching neither leaves both
        // unselected.
        extendedPrintTypeRadioButton.setSelected(module.getPrintType() == Tasseldo.PrintType.EXTENDED_PRINT);
        normalPrintTypeRadioButton.setSelected(module.getPrintType() == Tasseldo.PrintType.NORMAL_PRINT);
    }

    @Override
    public boolean isCorrectlyFilled() {
        // Returns true if all filled fields in this data panel are correctly filled, and false otherwise.

        if (module.getCalculationTitle().trim().isEmpty()) {
            // A title that is empty or only whitespace, such as three spaces, marks the panel as
            // not correctly filled.
            return false;
        }
        return true;
    }

    @Override
    public String getWhatIsNeededTooltip() {
        // Returns a message indicating what is needed to have all fields correctly filled, for current data panel.

        return Resource.getLabel("tip_tasseldo_onglet_parametres");
    }

    @Override
    protected void notifyGraphicalPanel() {
        // Every listener in this panel funnels through here: checkIf0k runs first, then the main
        // frame redraws.
        checkIf0k();
        MainFrame.getMainFrame().updateGraphics();
    }

    @Override
    public GraphicsPrintShot<Tasseldo> getGraphicsPrintShot() {

        return new TasseldoGraphicsPrintShot(this);

    }

    @Override
    public Class<? extends RentatixObject>[] getDefaultShowableClasses(){
        // A zero-length array, so no class is listed as showable for this panel.
        return new Class[0];
    }

    //  Les champs suivants sont affichés à l'écran par défaut.

    @Override
    public Class<? extends RentatixObject>[] getDefaultShownClasses(){
        // By default this shows the calculation-point group and the horizontal-load group, the two
        // groups that getCoordinateSystemInfo measures.
        return new Class[] {
            CalculationPointsGroup.class, ChargesHorizontalesGroupe.class
        };
    }

}
