/*
 * Groupie module data panel with two editable tables: loads at origin, and movements at origin.
 * The movements table is hidden unless a check box is ticked. Any change in either table model,
 * and each click on the check box, writes the check box state through
 * module.setRaideurDeplacements and asks the main frame to redraw its graphics. The two table
 * panels sit in a container with no layout manager, so redrawDataPanel sets their bounds by hand
 * on resize, on show and on each click. updateDataPanel works the other way, copying the module's
 * flag into the check box.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.GroupieGraphicsPrintShot;
import com.rentatix.gui.tablemodel.GroupieLoadAtOriginTableModel;
import com.rentatix.gui.tablemodel.GroupieMovementAtOriginTableModel;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.PilesGroup;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class GroupieInitialStateDataPanel extends DataPanel<Groupie, GroupieInitialStateDataPanel>
{
  /**
   * effortsTable is always visible; the scroll pane of deplacementsTable shows only while
   * deplacementsCheckBox is ticked.
   */
  private final XTable effortsTable, deplacementsTable;
  private final JPanel mainPanel = new JPanel(new FlowLayout());

  private final JCheckBox deplacementsCheckBox; 
  
  private final JPanel table1Panel,table2Panel;
  private final JScrollPane effortsScrollPane,deplacementsScrollPane;
  /**
   * Buttons and help button for the movements table; the check box's overridden setSelected and
   * its action listener keep their visibility in step with the tick.
   */
  private final ARMIEButtonsPanel deplacementsArdsPanel;
  private final JButton deplacementsHelpButton;
    
  
  public GroupieInitialStateDataPanel()
  {
    super(Resource.getLabel("panel_data_raideurs"), Groupie.MODULE);

    addCentralPanel(mainPanel);
    
    // ----- efforts
    GroupieLoadAtOriginTableModel gsfaotm = new GroupieLoadAtOriginTableModel();
    effortsTable = new XTable(gsfaotm);
    // Every edit, insertion or removal in this model goes through notifyGraphicalPanel, so the
    // module flag and the drawing are refreshed after each change.
    effortsTable.getModel().addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) { notifyGraphicalPanel(); }
    });

    effortsScrollPane = new JScrollPane(effortsTable);
    effortsScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    effortsScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

    effortsTable.setDefaultRenderer(Integer.class, new RentatixRenderer(SwingConstants.CENTER));
    // Double columns are formatted by a renderer built from the table model and edited with
    // SmartCellEditor; Integer columns are centred.
    effortsTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(gsfaotm));
    effortsTable.setDefaultEditor(Double.class, new SmartCellEditor());       

    GroupieMovementAtOriginTableModel gsmaotm = new GroupieMovementAtOriginTableModel();
    deplacementsTable = new XTable(gsmaotm);
    deplacementsTable.getModel().addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) { notifyGraphicalPanel(); }
    });
    
    deplacementsScrollPane = new JScrollPane(deplacementsTable);
    deplacementsScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    deplacementsScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

    deplacementsTable.setDefaultRenderer(Integer.class, new RentatixRenderer(SwingConstants.CENTER));
    deplacementsTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(gsmaotm));
    deplacementsTable.setDefaultEditor(Double.class, new SmartCellEditor()); 
    // Starts hidden; it appears once the check box is ticked by a click or by updateDataPanel from
    // the module's flag.
    deplacementsScrollPane.setVisible(false);

    // No layout manager: table1Panel and table2Panel get a size and position only when
    // redrawDataPanel sets their bounds.
    JPanel jpIntermediaire = new JPanel(null); 
    
    table1Panel = new JPanel(new BorderLayout());
    table1Panel.add(effortsScrollPane,BorderLayout.CENTER);

    ARMIEButtonsPanel effortsArdsPanel = new ARMIEButtonsPanel(1,false,true,false,false);
    effortsArdsPanel.setTable(effortsTable, Resource.getLabel("table_raideur_efforts"));
    // The modify-table button opens AdvancedTableEditor on the loads table, with this panel passed
    // along.
    effortsArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE,new ActionListener()
            { public void actionPerformed(ActionEvent e)
                { new AdvancedTableEditor(MainFrame.getMainFrame(), effortsTable, GroupieInitialStateDataPanel.this);                    
                } });
    
    final JPanel effortsArdsPanelPanel = new JPanel(new BorderLayout());
    effortsArdsPanelPanel.add(effortsArdsPanel,BorderLayout.NORTH);
    
    final JButton helpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon((float) 0.4), "tip_btn_aide_groupie_origine");
    // Opens a non-modal image dialog, with the French help picture when the manager's language is
    // "FR" and the English one for any other language.
    helpButton.addActionListener(new ActionListener() {   public void actionPerformed(ActionEvent e) { GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie_origine", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR")?Images.AIDE_GROUPIE_ORIGINE.getIcon(1).getImage():Images.AIDE_GROUPIE_ORIGINE_EN.getIcon(1).getImage());}});      		    
    effortsArdsPanelPanel.add(helpButton,BorderLayout.SOUTH);
    table1Panel.add(effortsArdsPanelPanel,BorderLayout.EAST);
    
    table1Panel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("raideur_efforts")));
    
    // updateDataPanel changes the tick programmatically, which fires no action event, so this
    // override keeps the buttons' visibility in step in that case too.
    deplacementsCheckBox = new JCheckBox(Resource.getLabel("activer_raideur_deplacements"))
      { public void setSelected(boolean b)
      {   super.setSelected(b);        
          deplacementsArdsPanel.setVisible(b);
          deplacementsHelpButton.setVisible(b);
      } };
      
    deplacementsCheckBox.addActionListener(new ActionListener()
            { public void actionPerformed(ActionEvent e) 
                { deplacementsScrollPane.setVisible(deplacementsCheckBox.isSelected());
                  redrawDataPanel();
                  deplacementsArdsPanel.setVisible(deplacementsCheckBox.isSelected());
                  deplacementsHelpButton.setVisible(deplacementsCheckBox.isSelected());
                  GroupieInitialStateDataPanel.this.module.setRaideurDeplacements(deplacementsCheckBox.isSelected());
                  GroupieInitialStateDataPanel.this.revalidate();
                  GroupieInitialStateDataPanel.this.repaint();
                  MainFrame.getMainFrame().updateGraphics(); 
                    }  });
       

    table2Panel = new JPanel(new BorderLayout());
    table2Panel.add(deplacementsCheckBox,BorderLayout.NORTH);
    table2Panel.add(deplacementsScrollPane,BorderLayout.CENTER);

    deplacementsArdsPanel = new ARMIEButtonsPanel(1,false,true,false,false);
    deplacementsArdsPanel.setTable(deplacementsTable, Resource.getLabel("table_raideur_deplacements"));
    // Hidden at start, like deplacementsHelpButton below, to match the unticked check box.
    deplacementsArdsPanel.setVisible(false);
    deplacementsArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE,new ActionListener()
            { public void actionPerformed(ActionEvent e)
                { new AdvancedTableEditor(MainFrame.getMainFrame(), deplacementsTable, GroupieInitialStateDataPanel.this);                    
                } });

    
    final JPanel deplacementsArdsPanelPanel = new JPanel(new BorderLayout());
    deplacementsArdsPanelPanel.add(deplacementsArdsPanel,BorderLayout.NORTH);

    deplacementsHelpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon((float) 0.4), "tip_btn_aide_groupie_origine");
    deplacementsHelpButton.addActionListener(new ActionListener() {   public void actionPerformed(ActionEvent e) { GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie_origine", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR")?Images.AIDE_GROUPIE_ORIGINE.getIcon(1).getImage():Images.AIDE_GROUPIE_ORIGINE_EN.getIcon(1).getImage());}});      		    
    deplacementsHelpButton.setVisible(false);
    deplacementsArdsPanelPanel.add(deplacementsHelpButton,BorderLayout.SOUTH);
    table2Panel.add(deplacementsArdsPanelPanel,BorderLayout.EAST);
    
    table2Panel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("raideur_deplacements")));
    
    jpIntermediaire.add(table1Panel);
    jpIntermediaire.add(table2Panel);
    
    JPanel jpGlobal = new JPanel(new BorderLayout());
    jpGlobal.add(jpIntermediaire,BorderLayout.CENTER);
    
    mainPanel.add(jpGlobal);
    
    // Bounds are recomputed whenever the panel is resized or shown, because the null-layout
    // container never sizes its children itself.
    this.addComponentListener(new ComponentAdapter()
        {     public void componentResized(ComponentEvent e) {  redrawDataPanel(); }
              public void componentShown(ComponentEvent e) {  redrawDataPanel(); } });
  }

  public void clearSelections() {  }      
    
  private void redrawDataPanel() 
  { 
    Rectangle componentBounds = this.getBounds();
  
    // Ticked: the height minus 100 is split in half. With a height of 600, table1Panel gets y=5
    // and height 250, and table2Panel gets y=255 and height 245; both sit 4 pixels from the left
    // with the width minus 8.
    if(deplacementsCheckBox.isSelected())
    {
      table1Panel.setBounds(4,5,componentBounds.width-8,(componentBounds.height-100)/2);
      table2Panel.setBounds(4,((componentBounds.height-100)/2)+5,componentBounds.width-8,((componentBounds.height-100)/2)-5);      
    }
    else
    {  
      // Unticked: table2Panel keeps a fixed 80-pixel strip for the check box. With a height of
      // 600, table1Panel gets height 420, and table2Panel gets y=425 and height 75.
      int height = 80;
      table1Panel.setBounds(4,5,componentBounds.width-8,componentBounds.height-100-height);
      table2Panel.setBounds(4,componentBounds.height-100-height+5,componentBounds.width-8,height-5);
    }    
  }
  
  public GraphicalPanel.ViewChoiceType getViewChoiceType() {   return GraphicalPanel.ViewChoiceType.NO_CHOICE; }

  public GraphicalPanel.ViewType getDefaultViewType() { return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW; }
  
  
  /**
   * Whatever the view type or filter: increasing horizontal axis, decreasing vertical axis, labels
   * X and Y, and all-zero graphical bounds.
   */
  public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter) 
  {    return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS, CoordinateSystem.VerticalCoordinateSystemType.DECREASING_AXIS, "X", "Y", new GraphicalBounds(0.0,0.0,0.0,0.0)); }
        
  public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) { return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION; }
  
  public GraphicalPanel.FrontViewingType getFrontViewingType() {    return GraphicalPanel.FrontViewingType.REAL_SCALE; }

  public void updateDataPanel() 
  { 
    // Copies the module's flag into the check box; since programmatic setSelected fires no action
    // event, the action listener does not write it back.
    deplacementsCheckBox.setSelected(module.isRaideurDeplacements());
    
    updateAffichage();
  }
  
  private void updateAffichage()  
  {   
    // Sets only the scroll pane's visibility; the panels' bounds are left to redrawDataPanel.
    deplacementsScrollPane.setVisible(deplacementsCheckBox.isSelected());
    effortsScrollPane.revalidate();
    deplacementsScrollPane.revalidate();
    this.validate(); this.repaint();
  }

  /**
   * The panel always counts as complete, whatever the tables hold.
   */
  public boolean isCorrectlyFilled() { return true; }
  
  public String getWhatIsNeededTooltip() {    return Resource.getLabel("tip_groupie_onglet_efforts_deplacements");  }

  protected void notifyGraphicalPanel() 
  {  
    checkIf0k();
    updateAffichage();
    
    // Writes the check box state to the module after every table change, not only when the check
    // box is clicked.
    module.setRaideurDeplacements(deplacementsCheckBox.isSelected());
    
    MainFrame.getMainFrame().updateGraphics();
  }
  
  public GraphicsPrintShot<Groupie> getGraphicsPrintShot() 
  {   return new GroupieGraphicsPrintShot(this); }

  /**
   * No classes are offered for showing.
   */
  @SuppressWarnings("unchecked")
  public Class<? extends RentatixObject>[] getDefaultShowableClasses() { return (Class<? extends RentatixObject>[])new Class[0]; }

  /**
   * Terrain and PilesGroup objects are shown by default.
   */
  @SuppressWarnings("unchecked")
  public Class<? extends RentatixObject>[] getDefaultShownClasses() { return (Class<? extends RentatixObject>[])new Class[]{Terrain.class,PilesGroup.class}; }
}
