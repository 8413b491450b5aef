/*
 * Swing tab of the Piecoef module that edits the current variant's list of (z, gz) soil deflection
 * values. A checkbox stores the activation flag in the variant and shows or hides the value table
 * together with its edit buttons. Values are typed by hand through the row buttons, computed by
 * GzCalculationWizard, or read from a file by PiecoefGzWizard, which either replaces the list or
 * merges it by cote. Every change goes through notifyGraphicalPanel, and the panel also supplies
 * the coordinate system and the object classes used to draw terrain, pile, loads and the
 * deflection curve. updateDataPanel re-reads the variant's flag and calculation type to refresh
 * labels, visibility and the table.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.file.PDEFDecoder;
import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.PiecoefGraphicsPrintShot;
import com.rentatix.gui.tablemodel.PiecoefSoilDeformingTableModel;
import com.rentatix.gui.wizard.GzCalculationWizard;
import com.rentatix.gui.wizard.ImportFromFileWizard;
import com.rentatix.gui.wizard.PiecoefGzWizard;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.GzCurve;
import com.rentatix.metier.objfoxta.LoadsGroup;
import com.rentatix.metier.objfoxta.Pile;
import com.rentatix.metier.objfoxta.Subdivisions;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.ColoredTableCellRenderer;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

// Onglet de description des données de déflexion du sol dans Piecoef.
public class PiecoefSoilDeformingDataPanel extends DataPanel<Piecoef,PiecoefSoilDeformingDataPanel> {
    // Composants :
    // Tableau des déflexions :
    private final DynamicXTable coefTable;
    // Panneau principal :
    private final JPanel mainPanel = new JPanel(new FlowLayout());
    // Paramètres de l'assistant de déflexion (déflexions imposées) :
    private double a1,a2,a3,a4,gMax;
    /**
     * Start from the terrain at construction, the reference cotation and the last layer cotation,
     * and are replaced whenever GzCalculationWizard is validated.
     */
    private double coteToit,coteBase;
    /**
     * Add, delete, delete-all and modify buttons bound to coefTable; their enabled state follows
     * the activation checkbox.
     */
    private final ARMIEButtonsPanel ardsPanel;
    private final JButton ouvrirAssistantGzButton;
    private final JLabel ec7Label;
    /**
     * Mirrors the variant's isDeformeeImposeeActivated flag; the listener writes the flag back,
     * and updateDataPanel reads it into the box.
     */
    private final JCheckBox deformeeImposeeCheckBox;
    /**
     * Added to and removed from jpTable's centre, so the table is visible only while the checkbox
     * is selected.
     */
    private final JScrollPane coefTableScrollPane;
    private final JPanel jpTable;
    private final JButton ouvrirAssistantImportButton;

    
    /* Valeurs par défaut de certains paramètres :
     * Calcul de la déflexion : 
     * - a1 défini par défaut à 0.73
     * - a2	à 2.13
     * - a3	à -4.69
     * - a4	à 1.83
     */
    private final static double A1_DEFAULT_VALUE = 0.73, A2_DEFAULT_VALUE = 2.13, A3_DEFAULT_VALUE = -4.69, A4_DEFAULT_VALUE = 1.83, GMAX_DEFAULT_VALUE = 0;

    /**
     * Z values that differ by at most this amount are treated as the same cote when imported
     * values are merged. For example, 5.0 and 5.00005 collapse into one entry.
     */
    private final static double GZ_EQUALITY_TOLERANCE = 0.0001;
    
    public PiecoefSoilDeformingDataPanel(){
        // The title depends on getTypeCalcul().isFlambement() at construction time;
        // updateDataPanel applies the same choice again later through setTitle.
        super(
                Piecoef.MODULE.getCurrentVariant().getTypeCalcul().isFlambement()?
                    Resource.getLabel("panel_data_deformee_sol2"):Resource.getLabel("panel_data_deformee_sol"),
                    Piecoef.MODULE);

        // On compose le panneau principal :
        mainPanel.setMinimumSize(new Dimension(100, 100));
        // mainPanel is handed to the superclass before any child is built; its content is added
        // further down with mainPanel.add(jpGlobal).
        addCentralPanel(mainPanel);

        // On initialise d'abord l'assistant de déflexions :
        ouvrirAssistantGzButton = GUIFactory.createButton(null,Images.ASSISTANT_GZ.getIcon(0.5f),
                    "assistant_gz", GUIConstants.DIM_30_30);
        ouvrirAssistantGzButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // The wizard receives this panel, whose getters getA1 to getCoteBase expose the values
            // held in the fields.
            GzCalculationWizard assistantGz=new GzCalculationWizard(PiecoefSoilDeformingDataPanel.this);
            if (assistantGz.isValidated()) {
                 // The parameters are copied back only when the wizard was validated, and they
                 // overwrite the defaults set at the end of the constructor.
                 a1=assistantGz.getA1();
                 a2=assistantGz.getA2();
                 a3=assistantGz.getA3();
                 a4=assistantGz.getA4();
                 gMax=assistantGz.getGMax();
                 coteToit=assistantGz.getCoteToit();
                 coteBase=assistantGz.getCoteBase();
                 // On écrit les gz dans la variante courante
                double[][] values=assistantGz.getGzValues();

                // The wizard's rows replace the whole list: each row i gives the pair
                // (values[i][0], values[i][1]), added in the wizard's order.
                module.getCurrentVariant().removeAllGzValues();
                for (int i = 0; i < values.length; i++)
                        module.getCurrentVariant().addGzValue(values[i][0], values[i][1]);
                coefTableScrollPane.revalidate();
                coefTableScrollPane.repaint();
              }
              // Runs even when the wizard was cancelled, so the drawing is refreshed in both
              // cases.
              notifyGraphicalPanel();
            }});
        // Starts disabled; updateAffichage later enables it from the checkbox state.
        ouvrirAssistantGzButton.setEnabled(false);
            // In the isFlambement case the computation wizard is hidden, not just disabled;
            // updateDataPanel sets the same visibility again.
            if (module.getCurrentVariant().getTypeCalcul().isFlambement()){
                ouvrirAssistantGzButton.setVisible(false);
            }
        // On construit le tableau des déflexions :
      	PiecoefSoilDeformingTableModel piecoefSoilDeflectionTableModel = new PiecoefSoilDeformingTableModel();
      	this.coefTable = new DynamicXTable(piecoefSoilDeflectionTableModel);
      	// Every cell edit in the model triggers a redraw, so the curve follows typed values
      	// without a separate action.
      	this.coefTable.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }});
        // At this point the scroll pane is not placed in jpTable; it appears only when the
        // checkbox listener, updateAffichage or updateDataPanel adds it.
        coefTableScrollPane = new JScrollPane(coefTable);
		this.coefTableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.coefTableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      	// On ajoute un renderer pour les flottants dans le tableau :
      	coefTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(piecoefSoilDeflectionTableModel));                                                    
      	// On ajoute un renderer pour les chaînes de caractères du tableau :
      	coefTable.setDefaultRenderer(String.class, new PiecoefSoilColoredTableCellRenderer(new RentatixRenderer(null, true, true, 2)));
      	// On ajoute un éditeur dynamique :
      	coefTable.setDefaultEditor(Double.class, new SmartCellEditor());
        
      	// Panel de souplesse :
        final JPanel jpIntermediaire = new JPanel(new BorderLayout());
        // Panneau intermédiaire contenant le tableau lui-même :
        this.jpTable = new JPanel(new BorderLayout());
        // createTitledBorder returns a TitledBorder, which updateDataPanel casts back to in order
        // to retitle it when the calculation type changes.
        this.jpTable.setBorder(BorderFactory.createTitledBorder(module.getCurrentVariant().getTypeCalcul().isFlambement()?Resource.getLabel("deformee_initiale"):Resource.getLabel("deformee_imposee")));
        JPanel jpGlobal = new JPanel(new BorderLayout());
        
        jpGlobal.add(jpIntermediaire, BorderLayout.CENTER);
        this.mainPanel.add(jpGlobal);
        // Panneau déflexions imposées :
        
        deformeeImposeeCheckBox=GUIFactory.createCheckBox(module.getCurrentVariant().getTypeCalcul().isFlambement()?Resource.getLabel("imposer_deformee2"):Resource.getLabel("imposer_deformee"),
                                                      null, module.getCurrentVariant().isDeformeeImposeeActivated(), null);
        // This listener uses ouvrirAssistantImportButton and ardsPanel, final fields assigned
        // further down; it only runs on a user click, after construction has finished.
        deformeeImposeeCheckBox.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                if (deformeeImposeeCheckBox.isSelected()) 
                    jpTable.add(coefTableScrollPane, BorderLayout.CENTER);
                else jpTable.remove(coefTableScrollPane);
                ouvrirAssistantGzButton.setEnabled(deformeeImposeeCheckBox.isSelected());
                ouvrirAssistantImportButton.setEnabled(deformeeImposeeCheckBox.isSelected());
                ardsPanel.setEnabled(deformeeImposeeCheckBox.isSelected());
                // The flag is written to the variant so that isCorrectlyFilled,
                // getCoordinateSystemInfo and updateDataPanel see the user's choice.
                module.getCurrentVariant().setDeformeeImposeeActivated(deformeeImposeeCheckBox.isSelected());
                validate(); repaint();
                notifyGraphicalPanel();
                MainFrame.getMainFrame().getGraphicalPanel().updateAndRepaint(true, true);
              }});
        JPanel deformeeImposeePanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
        deformeeImposeePanel.add(deformeeImposeeCheckBox);
        // Boutons d'édition des déflexions :
        ardsPanel=new ARMIEButtonsPanel(0,false,true);
        ardsPanel.setTable(coefTable,Resource.getLabel("table_deformee_sol"));
        ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW,new ActionListener() {
              public void actionPerformed(ActionEvent e){
                // revalidate lets the scroll pane resize to the new row count before the redraw.
                coefTable.getDirectTableModel().addDefaultRow();
                coefTableScrollPane.revalidate();
                notifyGraphicalPanel();
              }});
        ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW,new ActionListener() {
              public void actionPerformed(ActionEvent e){
                // JTable reports -1 when no row is selected, and in that case nothing is removed.
                if (coefTable.getSelectedRow()>-1) coefTable.getDirectTableModel().removeRow(coefTable.getSelectedRow());
                coefTableScrollPane.revalidate();
                notifyGraphicalPanel();
              }});
        ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS,new ActionListener() {
              public void actionPerformed(ActionEvent e){
                coefTable.getDirectTableModel().removeAllRows();
                coefTableScrollPane.revalidate();
                notifyGraphicalPanel();
              }});
        ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE,new ActionListener() {
            public void actionPerformed(ActionEvent e){
              new AdvancedTableEditor(MainFrame.getMainFrame(),coefTable,PiecoefSoilDeformingDataPanel.this);
            }});
        // The edit buttons follow the stored flag at construction. updateAffichage updates
        // them afterwards.
        ardsPanel.setEnabled(module.getCurrentVariant().isDeformeeImposeeActivated());
        // Assistant d'import des déflexions depuis un fichier :
        JPanel jpAssistant2=new JPanel();
        ouvrirAssistantImportButton = GUIFactory.createButton(null,Images.ASSISTANT_GROUPIE.getIcon(0.25f),
                "assistant_groupie", GUIConstants.DIM_30_30);
        ouvrirAssistantImportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The import wizard runs when it is constructed here; if its result holds no
                // PDEFDecoder, no values are changed, but the panel is still refreshed at the end.
                ImportFromFileWizard.WizardResult wizardResult = new PiecoefGzWizard().getWizardResult();
                if (wizardResult.contains(PDEFDecoder.class)) {
                    Common.getLogger().debug("Import from Piecoef+");
                    final PDEFDecoder decoder = wizardResult.get(PDEFDecoder.class);
                    if (wizardResult.get(PiecoefGzWizard.PiecoefGzImportAction.class) == PiecoefGzWizard.PiecoefGzImportAction.REPLACE) {
                        // REPLACE pairs zs[i] with w0s[i] and stores them in the file's order,
                        // discarding the current list.
                        final double[] zs = decoder.getZs();
                        final double[] w0s = decoder.getW0s();
                        module.getCurrentVariant().removeAllGzValues();
                        for (int i = 0; i < zs.length; i++)
                            module.getCurrentVariant().addGzValue(zs[i], w0s[i]);
                    } else {
                        // Fusion : les cotes égales à la tolérance près sont confondues
                        final TreeMap<Double,Double> treeMap = new TreeMap<Double,Double>(new Comparator<Double>() {
                            public int compare(Double o1, Double o2) {
                                if (Math.abs(o1-o2)<=GZ_EQUALITY_TOLERANCE) return 0;
                                else return Double.compare(o1,o2);
                            }
                        });
                        for (int i=0; i<module.getCurrentVariant().getGzValuesCount(); i++)
                            treeMap.put(new Double(module.getCurrentVariant().getGzValueAt(i).getZ()),new Double(module.getCurrentVariant().getGzValueAt(i).getGz()));
                        final double[] zs = decoder.getZs();
                        final double[] w0s = decoder.getW0s();
                        for (int i = 0; i < zs.length; i++)
                            treeMap.put(new Double(zs[i]),new Double(w0s[i]));
                        // Iterating keys in descending order rebuilds the list from highest to
                        // lowest z, which is the strictly decreasing order that isCorrectlyFilled
                        // requires. For example, existing z {0, -4} merged with file z {-2,
                        // -4.00005} gives 0, -2, -4, and -4 takes the file's w0.
                        final Iterator<Double> iterator = treeMap.descendingKeySet().iterator();
                        module.getCurrentVariant().removeAllGzValues();
                        for (int i=0; iterator.hasNext(); i++){
                            final Double key = iterator.next();
                            module.getCurrentVariant().addGzValue(key.doubleValue(), treeMap.get(key).doubleValue());
                        }
                    }
                }
                notifyGraphicalPanel();
                // updateAffichage re-lays out the table so the rebuilt list is shown.
                updateAffichage();
            }
        });
        jpAssistant2.add(new JLabel(Resource.getLabel("assistant_gz_piecoef")));
        jpAssistant2.add(ouvrirAssistantImportButton);
        jpAssistant2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        // On ajoute le panneau des boutons :
        JPanel jpBoutons=new JPanel(new BorderLayout());
        
        // On ajoute l'assistant de calcul des déflexions :
        JPanel jpAssistant1 = new JPanel();
        // Hidden in the isFlambement case, just like the computation wizard button it labels.
        ec7Label = new JLabel(Resource.getLabel("assistant_fascicule_62"));
        if (module.getCurrentVariant().getTypeCalcul().isFlambement()) 
            ec7Label.setVisible(false);
        jpAssistant1.add(ec7Label);
        
        jpAssistant1.add(ouvrirAssistantGzButton);
        jpAssistant1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jpBoutons.add(jpAssistant1, BorderLayout.WEST);
        jpBoutons.add(jpAssistant2, BorderLayout.CENTER);
        jpBoutons.add(ardsPanel, BorderLayout.EAST);
      	
        // On ajoute le tableau des déflexions et les boutons d'édition :
        jpTable.add(deformeeImposeePanel, BorderLayout.NORTH);
        jpIntermediaire.add(jpTable, BorderLayout.CENTER);
        jpTable.add(jpBoutons, BorderLayout.SOUTH);
                
        // On initialise l'assistant :
        a1 = A1_DEFAULT_VALUE; a2 = A2_DEFAULT_VALUE; a3 = A3_DEFAULT_VALUE; a4 = A4_DEFAULT_VALUE;
        gMax = GMAX_DEFAULT_VALUE;
        coteToit = module.getCurrentVariant().getTerrain().getReferenceCotation();
        // coteBase is the cotation of the last soil layer, that is, index getSoilLayerCount() - 1.
        coteBase = module.getCurrentVariant().getTerrain().getCotationAt(module.getCurrentVariant().getTerrain().getSoilLayerCount() - 1);
    }

    public void clearSelections() { }

    /**
     * Implement superclass abstract lifecycle method.
     * @return <code>ViewChoiceType.NO_CHOICE</code>
     */
    @Override
    public GraphicalPanel.ViewChoiceType getViewChoiceType() {
        return GraphicalPanel.ViewChoiceType.NO_CHOICE;
    }

    /**
     * Implement superclass abstract lifecycle method.
     * @return <code>ViewType.GLOBAL_FRONT_VIEW</code>
     */
    @Override
    public GraphicalPanel.ViewType getDefaultViewType() {
        return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW;
    }

    /**
     * Implement superclass abstract lifecycle method.
     * @return <code>FrontViewingType.REAL_SCALE</code>
     */
    @Override
    public GraphicalPanel.FrontViewingType getFrontViewingType() {
        return GraphicalPanel.FrontViewingType.REAL_SCALE;
    }

    /**
     * Implement superclass abstract lifecycle method.
     * Les bornes horizontales sont élargies du côté de l'inclinaison de la pile.
     * @return A <code>CoordinateSystemInfo</code> which specifies a vertical
     * coordinate system for showing pile deflection:
     * <ul>
     * <li>{@link CoordinateSystem.CoordinateSystemType}.{@link CoordinateSystem.CoordinateSystemType#VERTICAL VERTICAL}
     * <li>{@link CoordinateSystem.HorizontalCoordinateSystemType}.{@link CoordinateSystem.HorizontalCoordinateSystemType#N_A N_A}
     * <li>{@link CoordinateSystem.VerticalCoordinateSystemType}.{@link CoordinateSystem.VerticalCoordinateSystemType#INCREASING_AXIS INCREASING_AXIS}
     * <li>Horizontal axis label <code>"X"</code>
     * <li>Vertical axis label <code>"Z"</code>
     * <li>A {@link GraphicalBounds} using the soil extremities as vertical graphical bounds,
     * united with the deflection curve bounds (8.67 m, 15.33 m horizontally) when it is shown.
     * </ul>
     */
    @Override
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType,Selector<RentatixObject> rentatixObjectFilter){
        // Default horizontal margin of 6.67 on each side of the drawing; the pile inclination may
        // widen one side.
        double leftThickness=6.67,rightThickness=6.67;
        double[] cotations=module.getCurrentVariant().getTerrain().getCotationList();
        try{
            // Inclinations of exactly -90 or 90 are excluded because their tangent is unbounded.
            if (module.getCurrentVariant().getPile().getInclinaison()>-90
                    &&
                    module.getCurrentVariant().getPile().getInclinaison()<90){
                // The extra width is the terrain height (first minus last cotation) times tan of
                // the inclination. A negative angle widens the left side; zero or a positive angle
                // widens the right side, and zero adds nothing.
                if (module.getCurrentVariant().getPile().getInclinaison()<0){
                    leftThickness+=(cotations[0]-cotations[cotations.length-1])*Math.tan(-module.getCurrentVariant().getPile().getInclinaison()*Math.PI/180);
                }else{
                    rightThickness+=(cotations[0]-cotations[cotations.length-1])*Math.tan(module.getCurrentVariant().getPile().getInclinaison()*Math.PI/180);
                }
            }
        }catch (IndexOutOfBoundsException e){
            // Terrain sans cotation : pas d'élargissement.
        }
        // Horizontal range 8.67 - leftThickness to 8.67 + rightThickness + 10.67. Example:
        // inclination 10, cotations [0, -10] gives rightThickness 6.67 + 10 * tan(10°) ≈ 8.43, so
        // x runs from 2.0 to about 27.77. Vertically the range runs from the last layer cotation,
        // or the reference cotation if the terrain is empty, up to the reference cotation.
        final GraphicalBounds graphicalBounds = new GraphicalBounds(8.67-leftThickness,8.67+rightThickness+10.67,
            !module.getCurrentVariant().getTerrain().isEmpty()?
                module.getCurrentVariant().getTerrain().getCotationAt(module.getCurrentVariant().getTerrain().getSoilLayerCount()-1):
                module.getCurrentVariant().getTerrain().getReferenceCotation(),
            module.getCurrentVariant().getTerrain().getReferenceCotation());
        // The deflection curve extends the bounds only when the filter selects it and the feature
        // is activated.
        if (rentatixObjectFilter.shouldSelect(module.getCurrentVariant().getGzCurve())
            && module.getCurrentVariant().isDeformeeImposeeActivated()){
            // The sentinels start at the integer extremes, so the first z replaces both of them.
            double max=Integer.MIN_VALUE, min=Integer.MAX_VALUE;
            if (module.getCurrentVariant().getGzValuesCount() > 0){
                for (int i=0; i<module.getCurrentVariant().getGzValuesCount(); i++){
                    if (module.getCurrentVariant().getGzValueAt(i).getZ() > max)
                        max=module.getCurrentVariant().getGzValueAt(i).getZ();
                    if (module.getCurrentVariant().getGzValueAt(i).getZ() < min)
                        min=module.getCurrentVariant().getGzValueAt(i).getZ();
                }
            }
            else {
                // With no values, the curve range collapses to the single reference cotation.
                max = min = module.getCurrentVariant().getTerrain().getReferenceCotation();
            }
            // The curve's band, x from 8.67 to 15.33 over the z range min..max, is merged into the
            // terrain bounds.
            graphicalBounds.setAsUnionWith(new GraphicalBounds(8.67,15.33,min,max));
        }
        return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.VERTICAL,CoordinateSystem.HorizontalCoordinateSystemType.N_A,
                CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,"X","Z",
                graphicalBounds);
    }

    /**
     * Implement superclass abstract lifecycle method.
     * @return {@link GraphicalPanel.LocalTransformSpecification}{@link GraphicalPanel.LocalTransformSpecification#DEFAULT_LOCAL_TRANSFORM_SPECIFICATION DEFAULT_LOCAL_TRANSFORM_SPECIFICATION}
     */
    @Override
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
        return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    // Getters :
    public double getA1(){return a1;}
    public double getA2(){return a2;}
    public double getA3(){return a3;}
    public double getA4(){return a4;}
    public double getGMax(){return gMax;}
    public double getCoteToit(){return coteToit;}
    public double getCoteBase(){return coteBase;}

    public boolean isCorrectlyFilled(){
        // The check applies only outside the isFlambement case and when the feature is activated;
        // otherwise the tab always counts as filled.
        if (!module.getCurrentVariant().getTypeCalcul().isFlambement()
                && module.getCurrentVariant().isDeformeeImposeeActivated()){
            // An empty list is accepted. Otherwise each z must be strictly below the previous one:
            // 0, -2, -5 passes, while 0, -2, -2 fails at the third row.
            if (module.getCurrentVariant().getGzValuesCount()==0) return true;
            // Les cotes doivent être strictement décroissantes
            for (int i=1; i<module.getCurrentVariant().getGzValuesCount(); i++)
                if (module.getCurrentVariant().getGzValueAt(i).getZ()>=module.getCurrentVariant().getGzValueAt(i-1).getZ()) return false;
            return true;
        }
        else return true;
    }
    public String getWhatIsNeededTooltip(){
        String s = Resource.getLabel("tip_piecoef_onglet_deformee");
        return s;
    }
    
    /**
     * Manually notify the graphical panel associated with the main frame that
     * data needs to be redrawn.
     */
    @Override
    protected void notifyGraphicalPanel(){
        // Table edits, row buttons, both wizards and the checkbox all route through here, so each
        // of them triggers checkIf0k and then a redraw of the main frame's graphics.
        checkIf0k();
        MainFrame.getMainFrame().updateGraphics();
    }

    public void updateDataPanel() {
        // The checkbox is synchronised first because updateAffichage reads the checkbox, not the
        // variant.
        deformeeImposeeCheckBox.setSelected(module.getCurrentVariant().isDeformeeImposeeActivated());
        updateAffichage();
        this.setTitle(module.getCurrentVariant().getTypeCalcul().isFlambement()?
                Resource.getLabel("panel_data_deformee_sol2"):Resource.getLabel("panel_data_deformee_sol"));
        ((TitledBorder)this.jpTable.getBorder()).setTitle(module.getCurrentVariant().getTypeCalcul().isFlambement()?
                Resource.getLabel("deformee_initiale"):Resource.getLabel("deformee_imposee"));
        deformeeImposeeCheckBox.setText(module.getCurrentVariant().getTypeCalcul().isFlambement()?
                Resource.getLabel("imposer_deformee2"):Resource.getLabel("imposer_deformee"));
        ec7Label.setVisible(!(module.getCurrentVariant().getTypeCalcul().isFlambement()));
        // Visibility of the wizard button and its label follows the current calculation type,
        // mirroring the choice made at construction.
        ouvrirAssistantGzButton.setVisible(!module.getCurrentVariant().getTypeCalcul().isFlambement());
        ((JPanel)ouvrirAssistantGzButton.getParent()).revalidate();
    }

    /**
     * This shows or removes the table and enables the two wizard buttons according to the
     * checkbox. It also enables or disables ardsPanel.
     */
    private void updateAffichage() {
        // Container.add first detaches the scroll pane from any previous parent, so calling this
        // while the table is already shown does not add it twice.
        if (deformeeImposeeCheckBox.isSelected()) jpTable.add(coefTableScrollPane, BorderLayout.CENTER);
        else jpTable.remove(coefTableScrollPane);
        ouvrirAssistantGzButton.setEnabled(deformeeImposeeCheckBox.isSelected());
        ouvrirAssistantImportButton.setEnabled(deformeeImposeeCheckBox.isSelected());
        ardsPanel.setEnabled(deformeeImposeeCheckBox.isSelected());
        coefTableScrollPane.revalidate();
        // validate recomputes the layout after the add or remove, and repaint clears any area the
        // table occupied before.
        validate();
        repaint();
    }

    /**
     * Implement superclass abstract lifecycle method.
     * @return A {@link PiecoefGraphicsPrintShot}
     */
    @Override
    public GraphicsPrintShot<Piecoef> getGraphicsPrintShot() {
        return new PiecoefGraphicsPrintShot(this);
    }

    /**
     * Implement superclass abstract lifecycle method. Les subdivisions
     * peuvent être affichées.
     * @return An array containing {@link Subdivisions}.class.
     */
    @Override
    public Class<? extends RentatixObject>[] getDefaultShowableClasses(){
        return new Class[]{Subdivisions.class};
    }

    /**
     * Implement superclass abstract lifecycle method.
     * @return An array containing {@link Terrain}.class, {@link Pile}.class,
     * {@link LoadsGroup}.class and {@link GzCurve}.class.
     */
    @Override
    public Class<? extends RentatixObject>[] getDefaultShownClasses(){
        return new Class[]{Terrain.class,Pile.class,LoadsGroup.class,GzCurve.class};
    }
    
    // Renderer spécifique pour les déflexions dans PIECOEF, coloré selon la couche de sol :
    private static class PiecoefSoilColoredTableCellRenderer extends ColoredTableCellRenderer{
        /**
         * Wraps another renderer; ColoredTableCellRenderer uses getRowBackgroundColor below to
         * colour each row.
         */
        private PiecoefSoilColoredTableCellRenderer(TableCellRenderer tableCellRenderer){
            super(tableCellRenderer);
        }

        /**
         * Colours a row with the soil layer found at that row's z; the flag passed as the second
         * argument is true only for rows 0 and 1.
         */
        protected Color getRowBackgroundColor(int row) {
            try{
                // If any step of this chain throws NullPointerException, the row falls back to the
                // graphical panel's background colour.
                return Piecoef.MODULE.getCurrentVariant().getTerrain().getSoilLayerAtCotation(
                        Piecoef.MODULE.getCurrentVariant().getGzValueAt(row).getZ(),
                        row<=1).getColor();
            }catch (NullPointerException e){
                // Pas de couche de sol à cette cote :
                return GraphicalPanel.BACKGROUND_COLOR;
            }
        }
    }
            
}
