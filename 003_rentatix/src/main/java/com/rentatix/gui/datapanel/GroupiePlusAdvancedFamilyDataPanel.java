/*
 * Builds the advanced-mode input tab for one pile family of the Groupie module. It has a
 * soil-layer table whose law columns are edited through combo boxes, a point-law selector, and
 * spinners and controls for the family's angles, gamma, zpSpinner value, link type and colour. Two
 * optional tables, stiffness and soil deformation, appear according to flags stored on the family.
 * Every control writes directly into the shared Groupie.Family and then calls
 * notifyGraphicalPanel, which re-checks completeness, relays the panel out and asks the main frame
 * to redraw. Laws belong to the module: a static sentinel entry at the end of each law combo opens
 * the modal LawEditor, and the created law is added to the module before setGoodEditors rebuilds
 * every law combo.
 */
package com.rentatix.gui.datapanel;

import ch.randelshofer.quaqua.colorchooser.ColorWheelChooser;
import ch.randelshofer.quaqua.colorchooser.CrayonsChooser;
import ch.randelshofer.quaqua.colorchooser.SwatchesChooser;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.GroupieGraphicsPrintShot;
import com.rentatix.gui.tablemodel.GroupiePlusAdvancedSoilDeformingTableModel;
import com.rentatix.gui.tablemodel.GroupiePlusAdvancedSoilTableModel;
import com.rentatix.gui.tablemodel.GroupiePlusAdvancedStiffnessTableModel;
import com.rentatix.gui.wizard.ClipboardInputWizard;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.PilesGroup;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.LoggedDialog;
import com.garralix.PanelImage;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.SmartList;
import com.garralix.Tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * The module passed to the superclass is reachable as this.module and supplies the law list and
 * the reference terrain. The family field carries the per-family data that this panel edits.
 */
public class GroupiePlusAdvancedFamilyDataPanel extends DataPanel<Groupie, GroupiePlusAdvancedFamilyDataPanel> {

  /**
   * This is the live family object, not a copy, so every listener below changes the model as soon
   * as its control fires.
   */
  private final Groupie.Family family;

  /**
   * Its editingStopped override intercepts the create-law sentinel. Its law columns 4, 5 and 6 get
   * their combo editors from setGoodEditors.
   */
  private final XTable soilTable;
  private final ARMIEButtonsPanel soilActionButtonPanel;
  private final JPanel mainPanel;
  private final JPanel soilTablePanel;
  private final JScrollPane soilScrollPane;
  private final GUIFactory.PJSpinner alphaSpinner;
  private final GUIFactory.PJSpinner betaSpinner;
  private final GUIFactory.PJSpinner gammaSpinner;
  private final GUIFactory.PJComboBox<Groupie.Family.LinkType> linkTypeComboBox;
  private final GUIFactory.PJSpinner zpSpinner;
  private final JButton colorButton;
  private final GUIFactory.PJComboBox<Groupie.Law> pointLawComboBox;
  private final JLabel referenceCotationLabel;
  /**
   * Holds zero, one or both of stiffnessTablePanel and soilDeformingTablePanel. The two option
   * check boxes rebuild it so that its children and layout match the family's two flags.
   */
  private final JPanel sharePanel;
  private final XTable stiffnessTable;
  private final ARMIEButtonsPanel stiffnessActionButtonPanel;
  private final JPanel stiffnessTablePanel;
  private final JScrollPane stiffnessScrollPane;
  private final JCheckBox stiffnessDefinedCheckBox;
  private final XTable soilDeformingTable;
  private final ARMIEButtonsPanel soilDeformingActionButtonPanel;
  private final JPanel soilDeformingTablePanel;
  private final JScrollPane soilDeformingScrollPane;
  private final JCheckBox soilDeformingDefinedCheckBox;

  /**
   * Sentinel law compared only by identity. It sits as the last entry of every law combo, the
   * renderers show it as a "create law" item, and choosing it opens LawEditor. Being static, one
   * instance is shared by every panel of this class. The shown code never adds it to the module.
   */
  private static final Groupie.Law SPECIAL_CREATE_LAW = new Groupie.ManualLaw();

  public GroupiePlusAdvancedFamilyDataPanel(final Groupie.Family family) {

    // The title label gets two replacement pairs: the family's 1-based position in the module
    // (getFamilyIndex + 1, so index 0 shows as 1) and its user name.
    super(Resource.getLabel("panel_data_famille", new String[] {"%f", (Groupie.MODULE.getFamilyIndex(family) + 1) + "", "%n", family.getUserName()}), Groupie.MODULE);

    this.family = family;

    // FlowLayout keeps the whole content at its preferred size rather than stretching it to the
    // tab.
    this.mainPanel = new JPanel(new FlowLayout());
    this.addCentralPanel(this.mainPanel);

    final GroupiePlusAdvancedSoilTableModel model = new GroupiePlusAdvancedSoilTableModel(family);
    // The model reads and writes the family's soil layers directly, so table edits are model
    // edits.
    this.soilTable = new XTable(model) {

      // Replaces JTable's usual copy-value-then-remove-editor step, because the sentinel must
      // never be stored in a cell. Choosing it instead opens a law editor and stores the new law.
      @Override
      public void editingStopped(final ChangeEvent e) {

        final TableCellEditor editor = this.getCellEditor();
        if (editor != null) {

          final Object value = editor.getCellEditorValue();

          // Identity test: the editor value equals the sentinel only when the user picked the
          // last, "create", combo entry.
          if (value == GroupiePlusAdvancedFamilyDataPanel.SPECIAL_CREATE_LAW) {

            // The editing column decides which law type to create. Columns 4 and 5 hold lateral
            // laws, column 6 a friction law, and any other column falls back to lateral.
            Groupie.LawType lawType;
            if (this.editingColumn == 4) {
              lawType = Groupie.LawType.LATERAL_LAW;
            }
            else {
              if (this.editingColumn == 5) {
                lawType = Groupie.LawType.LATERAL_LAW;
              }
              else {
                if (this.editingColumn == 6) {
                  lawType = Groupie.LawType.FRICTION_LAW;
                }
                else {
                  lawType = Groupie.LawType.LATERAL_LAW;
                }
              }
            }

            // Built with a null law, so the dialog is in create mode. The result is read right
            // after this constructor returns, so the dialog must be closed by then for createdLaw
            // to be set.
            final LawEditor lawEditor = new LawEditor(null, lawType);

            final Groupie.Law createdLaw = lawEditor.getCreatedLaw();

            // A null result means the dialog was cancelled or closed without OK. That branch only
            // drops the editor, and the cell keeps its previous law.
            if (createdLaw != null) {

              // The user may change the type inside the dialog. A law of another type would not
              // fit this column, so the cell is cleared and a message explains why.
              if (createdLaw.getLawType() == lawType) {
                this.setValueAt(createdLaw, this.editingRow, this.editingColumn);
              }
              else {

                JOptionPane.showMessageDialog(MainFrame.getMainFrame(), Resource.getLabel("mauvais_type_loi_cree"), Resource.getLabel("information"), JOptionPane.INFORMATION_MESSAGE);
                this.setValueAt(null, this.editingRow, this.editingColumn);
              }

              // The editor is dropped only after setValueAt, so the table shows the new value once
              // editing ends.
              this.removeEditor();

              // The law joins the module even when its type did not match the column, so it stays
              // available in the combos of its own type.
              GroupiePlusAdvancedFamilyDataPanel.this.module.addLaw(createdLaw);

              // Rebuilds every law combo so the newly added law appears as a choice before the
              // next edit.
              GroupiePlusAdvancedFamilyDataPanel.this.setGoodEditors();

              GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
              GroupiePlusAdvancedFamilyDataPanel.this.repaint();

              // Other input tabs are refreshed so that they also list the new law. This panel is
              // excluded because it has just refreshed itself.
              MainFrame.getMainFrame().getInputPanel().refreshTabsWithout(GroupiePlusAdvancedFamilyDataPanel.this);
            }
            else {

              this.removeEditor();
            }
          }
          else {

            // Ordinary path for any non-sentinel value, including null, which the combo offers as
            // "please choose a law".
            this.setValueAt(value, this.editingRow, this.editingColumn);
            this.removeEditor();
          }
        }
      }

    };
    this.soilTable.addDisabledValue(GroupiePlusAdvancedFamilyDataPanel.SPECIAL_CREATE_LAW);
    // Any change to the soil model, whatever its source, triggers the common refresh path.
    this.soilTable.getModel().addTableModelListener(new TableModelListener() {

      @Override
      public void tableChanged(final TableModelEvent e) {

        GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
      }

    });
    this.soilScrollPane = new JScrollPane(this.soilTable);
    this.soilScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    this.soilScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

    // Renderers are chosen by column class. Double columns use a renderer built on the model, so
    // that columns can be formatted differently.
    this.soilTable.setDefaultRenderer(Integer.class, new RentatixRenderer(SwingConstants.CENTER));
    this.soilTable.setDefaultRenderer(String.class, new RentatixRenderer(SwingConstants.LEFT));
    this.soilTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
    this.soilTable.setDefaultRenderer(Color.class, new ColorRenderer());
    // Law cells show the user name, a "please choose" text for null, or the "create law" text for
    // the sentinel.
    this.soilTable.setDefaultRenderer(Groupie.Law.class, new LawTableCellRenderer());

    // Only Double, Color and String get default editors here. Law columns get their combo editors
    // per column in setGoodEditors.
    this.soilTable.setDefaultEditor(Double.class, new SmartCellEditor());
    this.soilTable.setDefaultEditor(Color.class, new ColorEditor());
    this.soilTable.setDefaultEditor(String.class, new SmartCellEditor());

    JPanel jpBoutons = new JPanel(new BorderLayout());
    this.soilActionButtonPanel = new ARMIEButtonsPanel(0, false, true);
    this.soilActionButtonPanel.setTable(this.soilTable, Resource.getLabel("table_sols"));
    // Appends a row with the model's defaults, then refreshes so the validity check and the
    // drawing include it.
    this.soilActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {

        GroupiePlusAdvancedFamilyDataPanel.this.soilTable.getDirectTableModel().addDefaultRow();

        GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
      }

    });
    this.soilActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {

        // getSelectedRow is -1 when nothing is selected. In that case nothing is removed, but the
        // refresh still runs.
        if (GroupiePlusAdvancedFamilyDataPanel.this.soilTable.getSelectedRow() > -1) {
          GroupiePlusAdvancedFamilyDataPanel.this.soilTable.getDirectTableModel().removeRow(GroupiePlusAdvancedFamilyDataPanel.this.soilTable.getSelectedRow());
        }

        GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
      }

    });
    this.soilActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {

        GroupiePlusAdvancedFamilyDataPanel.this.soilTable.getDirectTableModel().removeAllRows();

        GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
      }

    });
    // Opens the advanced table editor for the soil table. The generator gives its clipboard wizard
    // an extra Law column converter, so pasted numbers can be turned into laws.
    this.soilActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {

        new AdvancedTableEditor(MainFrame.getMainFrame(), GroupiePlusAdvancedFamilyDataPanel.this.soilTable, GroupiePlusAdvancedFamilyDataPanel.this, new AdvancedTableEditor.ClipboardInputWizardGenerator() {

          @Override
          public ClipboardInputWizard generateClipboardInputWizard(final AdvancedTableEditor advancedTableEditor) {

            // The wizard calls this converter for cells whose destination class is Groupie.Law.
            return new ClipboardInputWizard(advancedTableEditor, new ClipboardInputWizard.AdditionalColumn<Groupie.Law>() {

              @Override
              public Class<Groupie.Law> getDestinationColumnClass() {

                return Groupie.Law.class;
              }

              // Maps a pasted number to a law of the target column's type. The number is a 1-based
              // position among the module's advanced-mode laws of that type.
              @Override
              public Groupie.Law getValueForInputString(String inputString, final int columnIndex) {

                try {

                  // The text is parsed as a double and cast to int, so "2.9" selects the second
                  // law and "-1.5" becomes -1, which matches no position and yields null. A 0
                  // clears the cell.
                  inputString = inputString.trim();
                  final int index = (int) Double.parseDouble(inputString);
                  if (index == 0) {
                    return null;
                  }

                  Groupie.LawType lawType;
                  // Column indices mirror the type mapping used for the sentinel in
                  // editingStopped. Any column other than 4, 5 or 6 yields no law.
                  if (columnIndex == 4) {
                    lawType = Groupie.LawType.LATERAL_LAW;
                  }
                  else {
                    if (columnIndex == 5) {
                      lawType = Groupie.LawType.LATERAL_LAW;
                    }
                    else {
                      if (columnIndex == 6) {
                        lawType = Groupie.LawType.FRICTION_LAW;
                      }
                      else {
                        return null;
                      }
                    }
                  }

                  // Example: with laws [lateral A, friction B, lateral C], index 2 in column 4
                  // returns C. Laws that are not advanced-mode laws are skipped and do not count.
                  int count = 0;
                  for (final Groupie.Law law : GroupiePlusAdvancedFamilyDataPanel.this.module.getLaws()) {

                    if (!law.isAdvancedModeLaw()) {
                      continue;
                    }

                    if (law.getLawType() == lawType) {
                      if (++count == index) {
                        return law;
                      }
                    }
                  }

                  return null;
                }
                catch (final Exception e) {
                  // Non-numeric text, or any other failure while parsing, yields null instead of
                  // aborting the paste.
                  return null;
                }
              }

            });
          }

        });

        // Runs once the editor's constructor has returned, so the drawing and validity check see
        // whatever the editor changed.
        GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
      }

    });
    jpBoutons.add(this.soilActionButtonPanel, BorderLayout.EAST);

    this.soilTablePanel = new JPanel(new BorderLayout());
    this.soilTablePanel.add(this.soilScrollPane, BorderLayout.CENTER);
    this.soilTablePanel.add(jpBoutons, BorderLayout.SOUTH);
    this.soilTablePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("definition_sols_pieux")));

    // The point-law selector sits at the west end of the soil table's button bar, opposite the
    // action buttons.
    final JPanel pointLawPanel = new JPanel();
    jpBoutons.add(pointLawPanel, BorderLayout.WEST);

    JLabel label = new JLabel(Resource.getLabel("loi_pointe"));
    label.setToolTipText(Resource.getLabel("tip_loi_pointe_symbole"));
    pointLawPanel.add(label);

    this.pointLawComboBox = new GUIFactory.PJComboBox<Groupie.Law>();
    this.pointLawComboBox.setRenderer(new LawListCellRenderer());
    // Selecting a law stores it as the family's point law. Selecting the sentinel runs the same
    // create flow as the soil table, but for a point law.
    this.pointLawComboBox.addItemListener(new ItemListener() {

      @Override
      public void itemStateChanged(final ItemEvent e) {

        // A selection change fires a DESELECTED event for the old item and a SELECTED event for
        // the new one. Only the second is handled, so each change is processed once.
        if (e.getStateChange() == ItemEvent.DESELECTED) {
          return;
        }

        if (GroupiePlusAdvancedFamilyDataPanel.this.pointLawComboBox.getSelectedItem2() == GroupiePlusAdvancedFamilyDataPanel.SPECIAL_CREATE_LAW) {

          // Create mode with the point type preselected. The user can still change the type in the
          // dialog.
          final LawEditor lawEditor = new LawEditor(null, Groupie.LawType.POINT_LAW);

          final Groupie.Law createdLaw = lawEditor.getCreatedLaw();

          if (createdLaw != null) {

            // Here the law is added before the type check, so a law of the wrong type is still
            // kept in the module.
            GroupiePlusAdvancedFamilyDataPanel.this.module.addLaw(createdLaw);
            if (createdLaw.getLawType() == Groupie.LawType.POINT_LAW) {

              GroupiePlusAdvancedFamilyDataPanel.this.family.setPointLaw(createdLaw);
            }
            else {

              JOptionPane.showMessageDialog(MainFrame.getMainFrame(), Resource.getLabel("mauvais_type_loi_cree"), Resource.getLabel("information"), JOptionPane.INFORMATION_MESSAGE);

              // A wrong-type law is not accepted as a point law. The family's point law is cleared
              // instead, and isCorrectlyFilled then fails until one is chosen.
              GroupiePlusAdvancedFamilyDataPanel.this.family.setPointLaw(null);
            }

            // The rebuild also re-selects the family's current point law without firing listeners,
            // which takes the sentinel out of the selection.
            GroupiePlusAdvancedFamilyDataPanel.this.setGoodEditors();

            GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
            GroupiePlusAdvancedFamilyDataPanel.this.repaint();

            MainFrame.getMainFrame().getInputPanel().refreshTabsWithout(GroupiePlusAdvancedFamilyDataPanel.this);
          }
          else {

            // On cancel, the previous point law is shown again without firing the listener. Firing
            // it here would store the sentinel's neighbour or re-enter this handler.
            GroupiePlusAdvancedFamilyDataPanel.this.pointLawComboBox.setSelectedItem2WithoutNotifyingItemListeners(GroupiePlusAdvancedFamilyDataPanel.this.family.getPointLaw());
          }
        }
        else {

          // A null choice is stored as-is, which leaves the family without a point law.
          GroupiePlusAdvancedFamilyDataPanel.this.family.setPointLaw(GroupiePlusAdvancedFamilyDataPanel.this.pointLawComboBox.getSelectedItem2());

          GroupiePlusAdvancedFamilyDataPanel.this.revalidate();
          GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
        }
      }

    });
    this.pointLawComboBox.setPreferredSize(new Dimension(200, 24));
    this.pointLawComboBox.setMinimumSize(new Dimension(200, 24));
    this.pointLawComboBox.setToolTipText(Resource.getLabel("tip_loi_pointe_symbole"));
    pointLawPanel.add(this.pointLawComboBox);

    // Must run after both soilTable and pointLawComboBox exist, because it installs the law
    // editors on soil columns 4 to 6 and fills the point-law combo.
    this.setGoodEditors();

    // The NORTH strip above the soil table shows the module's reference level, which
    // isCorrectlyFilled compares with the zpSpinner value.
    final JPanel rappelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    this.soilTablePanel.add(rappelPanel, BorderLayout.NORTH);

    String s;
    try {

      // When the formatter throws ParseException, "#" is shown in place of the number.
      // updateDataPanel repeats the same fallback when it refreshes the label.
      s = GUIFactory.DECIMAL_FORMATTER_00.valueToString(this.module.getTerrain().getReferenceCotation());
    }
    catch (final ParseException e) {

      s = "#";
    }

    this.referenceCotationLabel = new JLabel(Resource.getLabel("rappel_cote_reference") + " : " + s + " m");
    rappelPanel.add(this.referenceCotationLabel);

    // The stacked rows are: alpha and gamma on the first, beta and link type on the second, and
    // zpSpinner and colour on the third.
    final JPanel inputPanel = new JPanel(null);
    inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.PAGE_AXIS));
    inputPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres")));

    // Angle spinner limited to -360 to +360 in steps of 1. Each change is written to the family at
    // once, followed by a relayout and a redraw.
    this.alphaSpinner = GUIFactory.createSpinnerNum(family.getAlpha(), -360.0, +360.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_0);
    this.alphaSpinner.setMinimumSize(new Dimension(100, 24));
    this.alphaSpinner.setPreferredSize(new Dimension(100, 24));
    this.alphaSpinner.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(final ChangeEvent e) {

        GroupiePlusAdvancedFamilyDataPanel.this.family.setAlpha((Double) GroupiePlusAdvancedFamilyDataPanel.this.alphaSpinner.getValue());
        GroupiePlusAdvancedFamilyDataPanel.this.revalidate();
        GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
      }

    });
    label = new JLabel(Resource.getLabel("inclinaison_alpha"));
    label.setMinimumSize(new Dimension(80, 24));
    label.setPreferredSize(new Dimension(80, 24));
    label.setToolTipText(Resource.getLabel("inclinaison_alpha_tip"));
    JPanel panel = new JPanel();
    panel.add(label);
    panel.add(this.alphaSpinner);
    // The horizontal struts keep a gap between the two label/control pairs that share a row.
    panel.add(Box.createHorizontalStrut(80));
    // Range ±1E100, which in practice means unbounded. isCorrectlyFilled rejects negative gamma,
    // while the spinner itself allows it.
    this.gammaSpinner = GUIFactory.createSpinnerNum(family.getGamma(), -1E100, 1E100, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
    this.gammaSpinner.setMinimumSize(new Dimension(100, 24));
    this.gammaSpinner.setPreferredSize(new Dimension(100, 24));
    this.gammaSpinner.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(final ChangeEvent e) {

        GroupiePlusAdvancedFamilyDataPanel.this.family.setGamma((Double) GroupiePlusAdvancedFamilyDataPanel.this.gammaSpinner.getValue());
        GroupiePlusAdvancedFamilyDataPanel.this.revalidate();
        GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
      }

    });
    label = new JLabel(Resource.getLabel("gamma_groupie"));
    label.setMinimumSize(new Dimension(80, 24));
    label.setPreferredSize(new Dimension(80, 24));
    label.setToolTipText(Resource.getLabel("gamma_groupie_tip"));
    panel.add(label);
    panel.add(this.gammaSpinner);
    inputPanel.add(panel);
    this.betaSpinner = GUIFactory.createSpinnerNum(family.getBeta(), -360.0, +360.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_0);
    this.betaSpinner.setMinimumSize(new Dimension(100, 24));
    this.betaSpinner.setPreferredSize(new Dimension(100, 24));
    this.betaSpinner.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(final ChangeEvent e) {

        GroupiePlusAdvancedFamilyDataPanel.this.family.setBeta((Double) GroupiePlusAdvancedFamilyDataPanel.this.betaSpinner.getValue());
        GroupiePlusAdvancedFamilyDataPanel.this.revalidate();
        GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
      }

    });
    label = new JLabel(Resource.getLabel("orientation_beta"));
    label.setMinimumSize(new Dimension(80, 24));
    label.setPreferredSize(new Dimension(80, 24));
    label.setToolTipText(Resource.getLabel("orientation_beta_tip"));
    panel = new JPanel();
    panel.add(label);
    panel.add(this.betaSpinner);
    panel.add(Box.createHorizontalStrut(80));
    // The combo holds the LinkType enum constants and starts on the family's current type. It is
    // set before the listener is added, so building the panel writes nothing back to the family.
    this.linkTypeComboBox = GUIFactory.createComboBox(Groupie.Family.LinkType.class);
    this.linkTypeComboBox.setMinimumSize(new Dimension(100, 24));
    this.linkTypeComboBox.setPreferredSize(new Dimension(100, 24));
    this.linkTypeComboBox.setSelectedItem2(family.getLinkType());
    // Unlike the point-law listener, this one does not skip DESELECTED events, so one change runs
    // it twice. Both runs write the combo's current selection, so the family ends with the new
    // type.
    this.linkTypeComboBox.addItemListener(new ItemListener() {

      @Override
      public void itemStateChanged(final ItemEvent e) {

        GroupiePlusAdvancedFamilyDataPanel.this.family.setLinkType(GroupiePlusAdvancedFamilyDataPanel.this.linkTypeComboBox.getSelectedItem2());
        GroupiePlusAdvancedFamilyDataPanel.this.revalidate();
        GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
      }

    });
    label = new JLabel(Resource.getLabel("type_liaison_groupie"));
    label.setMinimumSize(new Dimension(80, 24));
    label.setPreferredSize(new Dimension(80, 24));
    label.setToolTipText(Resource.getLabel("type_liaison_groupie_tip"));
    panel.add(label);
    panel.add(this.linkTypeComboBox);
    inputPanel.add(panel);
    // Same unbounded range as gamma, but with a step of 0.5.
    this.zpSpinner = GUIFactory.createSpinnerNum(family.getZp(), -1E100, 1E100, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
    this.zpSpinner.setMinimumSize(new Dimension(100, 24));
    this.zpSpinner.setPreferredSize(new Dimension(100, 24));
    this.zpSpinner.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(final ChangeEvent e) {

        GroupiePlusAdvancedFamilyDataPanel.this.family.setZp((Double) GroupiePlusAdvancedFamilyDataPanel.this.zpSpinner.getValue());
        GroupiePlusAdvancedFamilyDataPanel.this.revalidate();
        GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
      }

    });
    label = new JLabel(Resource.getLabel("cote_tetes_pieux"));
    label.setMinimumSize(new Dimension(80, 24));
    label.setPreferredSize(new Dimension(80, 24));
    label.setToolTipText(Resource.getLabel("cote_tetes_pieux_tip"));
    panel = new JPanel();
    panel.add(label);
    panel.add(this.zpSpinner);
    // Shows the family colour as a gradient instead of text, so the button doubles as a colour
    // swatch.
    this.colorButton = new JButton("") {

      @Override
      protected void paintComponent(final Graphics g) {

        super.paintComponent(g);

        final Graphics2D g2d = (Graphics2D) g;
        // The gradient starts at (3,3) with a darkened or lightened variant (factor 0.45) and ends
        // at (width-6, height-6) with the plain colour. For a 100x24 button the filled rectangle
        // is at (3,3), 94 by 18.
        g2d.setPaint(new GradientPaint(new Point(3, 3), Tools.darkenOrLightenColor(GroupiePlusAdvancedFamilyDataPanel.this.family.getColor(), 0.45f), new Point(GroupiePlusAdvancedFamilyDataPanel.this.colorButton.getWidth() - 6, GroupiePlusAdvancedFamilyDataPanel.this.colorButton.getHeight() - 6),
                                       GroupiePlusAdvancedFamilyDataPanel.this.family.getColor()));
        g2d.fillRect(3, 3, GroupiePlusAdvancedFamilyDataPanel.this.colorButton.getWidth() - 6, GroupiePlusAdvancedFamilyDataPanel.this.colorButton.getHeight() - 6);
      }

    };
    this.colorButton.setMinimumSize(new Dimension(100, 24));
    this.colorButton.setPreferredSize(new Dimension(100, 24));
    // Each click builds a fresh chooser and dialog. The two fields only let the OK and Cancel
    // callbacks reach the instances created for that click.
    this.colorButton.addActionListener(new ActionListener() {

      private JColorChooser lastColorChooser;
      private JDialog lastDialog;

      @Override
      public void actionPerformed(final ActionEvent e) {

        this.lastColorChooser = new JColorChooser(GroupiePlusAdvancedFamilyDataPanel.this.family.getColor());
        // The chooser panels are replaced by three Quaqua panels: wheel, crayons and swatches.
        this.lastColorChooser.setChooserPanels(new AbstractColorChooserPanel[] {
                new ColorWheelChooser(), new CrayonsChooser(), new SwatchesChooser()
        });

        // Modal dialog. The OK callback stores the chosen colour, and the Cancel callback only
        // closes the dialog, so the family colour is left as it was.
        this.lastDialog = JColorChooser.createDialog(MainFrame.getMainFrame(), Resource.getLabel("choisissez_couleur"), true, this.lastColorChooser, new ActionListener() {

          @Override
          public void actionPerformed(final ActionEvent e) {

            lastDialog.dispose();

            // Storing the colour and then refreshing makes the button repaint its gradient, and
            // lets the drawing use the new colour.
            GroupiePlusAdvancedFamilyDataPanel.this.family.setColor(lastColorChooser.getColor());

            GroupiePlusAdvancedFamilyDataPanel.this.revalidate();
            GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
          }

        }, new ActionListener() {

          @Override
          public void actionPerformed(final ActionEvent e) {

            lastDialog.dispose();
          }

        });

        this.lastDialog.setSize(576, 612);

        this.lastDialog.setLocationRelativeTo(MainFrame.getMainFrame());
        this.lastDialog.setVisible(true);
      }

    });
    label = new JLabel(Resource.getLabel("couleur_famille"));
    label.setMinimumSize(new Dimension(80, 24));
    label.setPreferredSize(new Dimension(80, 24));
    label.setToolTipText(Resource.getLabel("tip_couleur_famille"));
    panel.add(Box.createHorizontalStrut(80));
    panel.add(label);
    panel.add(this.colorButton);
    inputPanel.add(panel);

    // The options area stacks the two check boxes above sharePanel.
    final JPanel optionPanel = new JPanel(new BorderLayout());
    optionPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("options")));

    final JPanel checkBoxPanel = new JPanel(new GridLayout(1, 2));

    this.stiffnessDefinedCheckBox = new JCheckBox(Resource.getLabel("activer_raideurs_rappel_ponctuelles"), family.isStiffnessDefined());
    this.stiffnessDefinedCheckBox.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {

        // The flag is stored first, because the layout choice below reads the family rather than
        // the check box.
        GroupiePlusAdvancedFamilyDataPanel.this.family.setStiffnessDefined(GroupiePlusAdvancedFamilyDataPanel.this.stiffnessDefinedCheckBox.isSelected());

        // One GridLayout column per visible table: 1x2 when both are on, 1x1 when only one is on,
        // and a null layout with the panel hidden when neither is on.
        LayoutManager layoutManager;
        if (GroupiePlusAdvancedFamilyDataPanel.this.family.isStiffnessDefined()) {
          if (GroupiePlusAdvancedFamilyDataPanel.this.family.isSoilDeformingDefined()) {
            layoutManager = new GridLayout(1, 2);
          }
          else {
            layoutManager = new GridLayout(1, 1);
          }
        }
        else {
          if (GroupiePlusAdvancedFamilyDataPanel.this.family.isSoilDeformingDefined()) {
            layoutManager = new GridLayout(1, 1);
          }
          else {
            layoutManager = null;
          }
        }

        // The panel is emptied before re-adding, so toggling a box never adds a table panel twice.
        // The stiffness table, when present, is always first.
        GroupiePlusAdvancedFamilyDataPanel.this.sharePanel.removeAll();
        GroupiePlusAdvancedFamilyDataPanel.this.sharePanel.setLayout(layoutManager);

        if (GroupiePlusAdvancedFamilyDataPanel.this.family.isStiffnessDefined()) {
          GroupiePlusAdvancedFamilyDataPanel.this.sharePanel.add(GroupiePlusAdvancedFamilyDataPanel.this.stiffnessTablePanel);
        }

        if (GroupiePlusAdvancedFamilyDataPanel.this.family.isSoilDeformingDefined()) {
          GroupiePlusAdvancedFamilyDataPanel.this.sharePanel.add(GroupiePlusAdvancedFamilyDataPanel.this.soilDeformingTablePanel);
        }

        // Revalidating sharePanel and then the whole panel lets the outer layouts resize after the
        // panel's contents change.
        GroupiePlusAdvancedFamilyDataPanel.this.sharePanel.setVisible(GroupiePlusAdvancedFamilyDataPanel.this.family.isStiffnessDefined() || GroupiePlusAdvancedFamilyDataPanel.this.family.isSoilDeformingDefined());
        GroupiePlusAdvancedFamilyDataPanel.this.sharePanel.revalidate();
        GroupiePlusAdvancedFamilyDataPanel.this.revalidate();
        GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
      }

    });
    checkBoxPanel.add(this.stiffnessDefinedCheckBox);

    this.soilDeformingDefinedCheckBox = new JCheckBox(Resource.getLabel("activer_deformee_sol"), family.isSoilDeformingDefined());
    // Same rebuild as the stiffness check box, but triggered by the soil-deformation flag. Both
    // handlers compute the layout from both family flags, so their order does not matter.
    this.soilDeformingDefinedCheckBox.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {

        GroupiePlusAdvancedFamilyDataPanel.this.family.setSoilDeformingDefined(GroupiePlusAdvancedFamilyDataPanel.this.soilDeformingDefinedCheckBox.isSelected());

        LayoutManager layoutManager;
        if (GroupiePlusAdvancedFamilyDataPanel.this.family.isStiffnessDefined()) {
          if (GroupiePlusAdvancedFamilyDataPanel.this.family.isSoilDeformingDefined()) {
            layoutManager = new GridLayout(1, 2);
          }
          else {
            layoutManager = new GridLayout(1, 1);
          }
        }
        else {
          if (GroupiePlusAdvancedFamilyDataPanel.this.family.isSoilDeformingDefined()) {
            layoutManager = new GridLayout(1, 1);
          }
          else {
            layoutManager = null;
          }
        }

        GroupiePlusAdvancedFamilyDataPanel.this.sharePanel.removeAll();
        GroupiePlusAdvancedFamilyDataPanel.this.sharePanel.setLayout(layoutManager);

        if (GroupiePlusAdvancedFamilyDataPanel.this.family.isStiffnessDefined()) {
          GroupiePlusAdvancedFamilyDataPanel.this.sharePanel.add(GroupiePlusAdvancedFamilyDataPanel.this.stiffnessTablePanel);
        }

        if (GroupiePlusAdvancedFamilyDataPanel.this.family.isSoilDeformingDefined()) {
          GroupiePlusAdvancedFamilyDataPanel.this.sharePanel.add(GroupiePlusAdvancedFamilyDataPanel.this.soilDeformingTablePanel);
        }

        GroupiePlusAdvancedFamilyDataPanel.this.sharePanel.setVisible(GroupiePlusAdvancedFamilyDataPanel.this.family.isStiffnessDefined() || GroupiePlusAdvancedFamilyDataPanel.this.family.isSoilDeformingDefined());
        GroupiePlusAdvancedFamilyDataPanel.this.sharePanel.revalidate();
        GroupiePlusAdvancedFamilyDataPanel.this.revalidate();
        GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
      }

    });
    checkBoxPanel.add(this.soilDeformingDefinedCheckBox);

    optionPanel.add(checkBoxPanel, BorderLayout.NORTH);

    // The stiffness model is also bound to the family. Its table has no add or delete listeners
    // here, only the advanced editor.
    final GroupiePlusAdvancedStiffnessTableModel model2 = new GroupiePlusAdvancedStiffnessTableModel(family);

    this.stiffnessTable = new XTable(model2);
    this.stiffnessTable.getModel().addTableModelListener(new TableModelListener() {

      @Override
      public void tableChanged(final TableModelEvent e) {

        GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
      }

    });
    this.stiffnessScrollPane = new JScrollPane(this.stiffnessTable);
    this.stiffnessScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    this.stiffnessScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

    this.stiffnessTable.setDefaultRenderer(Integer.class, new RentatixRenderer(SwingConstants.CENTER));
    this.stiffnessTable.setDefaultRenderer(String.class, new RentatixRenderer(SwingConstants.LEFT));
    this.stiffnessTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model2));

    this.stiffnessTable.setDefaultEditor(Double.class, new SmartCellEditor());

    jpBoutons = new JPanel(new BorderLayout());
    // Configured with five arguments instead of three; only MODIFY_TABLE gets a listener on this
    // panel.
    this.stiffnessActionButtonPanel = new ARMIEButtonsPanel(0, false, true, false, false);
    this.stiffnessActionButtonPanel.setTable(this.stiffnessTable, Resource.getLabel("table_raideurs"));
    this.stiffnessActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {

        // Opens the generic editor without a clipboard generator, because stiffness cells hold
        // only numbers.
        new AdvancedTableEditor(MainFrame.getMainFrame(), GroupiePlusAdvancedFamilyDataPanel.this.stiffnessTable, GroupiePlusAdvancedFamilyDataPanel.this);

        GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
      }

    });
    jpBoutons.add(this.stiffnessActionButtonPanel, BorderLayout.EAST);

    this.stiffnessTablePanel = new JPanel(new BorderLayout());
    this.stiffnessTablePanel.add(this.stiffnessScrollPane, BorderLayout.CENTER);
    this.stiffnessTablePanel.add(jpBoutons, BorderLayout.SOUTH);
    this.stiffnessTablePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("raideurs_rappel_ponctuelles")));

    // The soil-deformation model edits the family's deformation rows. The add, delete and edit
    // buttons follow the soil table's pattern, without the law column handling.
    final GroupiePlusAdvancedSoilDeformingTableModel model3 = new GroupiePlusAdvancedSoilDeformingTableModel(family);

    this.soilDeformingTable = new XTable(model3);
    this.soilDeformingTable.getModel().addTableModelListener(new TableModelListener() {

      @Override
      public void tableChanged(final TableModelEvent e) {

        GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
      }

    });
    this.soilDeformingScrollPane = new JScrollPane(this.soilDeformingTable);
    this.soilDeformingScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    this.soilDeformingScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

    this.soilDeformingTable.setDefaultRenderer(Integer.class, new RentatixRenderer(SwingConstants.CENTER));
    this.soilDeformingTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model3));

    this.soilDeformingTable.setDefaultEditor(Double.class, new SmartCellEditor());

    jpBoutons = new JPanel(new BorderLayout());
    this.soilDeformingActionButtonPanel = new ARMIEButtonsPanel(0, false, true);
    this.soilDeformingActionButtonPanel.setTable(this.soilDeformingTable, Resource.getLabel("table_deformee_sol"));
    this.soilDeformingActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {

        GroupiePlusAdvancedFamilyDataPanel.this.soilDeformingTable.getDirectTableModel().addDefaultRow();

        GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
      }

    });
    this.soilDeformingActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {

        GroupiePlusAdvancedFamilyDataPanel.this.soilDeformingTable.getDirectTableModel().removeAllRows();

        GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
      }

    });
    this.soilDeformingActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {

        // As with the soil table, nothing is removed unless a row is selected, but the refresh
        // always runs.
        if (GroupiePlusAdvancedFamilyDataPanel.this.soilDeformingTable.getSelectedRow() > -1) {
          GroupiePlusAdvancedFamilyDataPanel.this.soilDeformingTable.getDirectTableModel().removeRow(GroupiePlusAdvancedFamilyDataPanel.this.soilDeformingTable.getSelectedRow());
        }

        GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
      }

    });
    this.soilDeformingActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {

        new AdvancedTableEditor(MainFrame.getMainFrame(), GroupiePlusAdvancedFamilyDataPanel.this.soilDeformingTable, GroupiePlusAdvancedFamilyDataPanel.this);

        GroupiePlusAdvancedFamilyDataPanel.this.notifyGraphicalPanel();
      }

    });
    jpBoutons.add(this.soilDeformingActionButtonPanel, BorderLayout.EAST);

    this.soilDeformingTablePanel = new JPanel(new BorderLayout());
    this.soilDeformingTablePanel.add(this.soilDeformingScrollPane, BorderLayout.CENTER);
    this.soilDeformingTablePanel.add(jpBoutons, BorderLayout.SOUTH);
    this.soilDeformingTablePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("deformee_imposee")));

    // The initial layout uses the same three-way rule as the check-box handlers, so the first
    // display matches what a toggle would produce.
    LayoutManager layoutManager;
    if (family.isStiffnessDefined()) {
      if (family.isSoilDeformingDefined()) {
        layoutManager = new GridLayout(1, 2);
      }
      else {
        layoutManager = new GridLayout(1, 1);
      }
    }
    else if (family.isSoilDeformingDefined()) {
      layoutManager = new GridLayout(1, 1);
    }
    else {
      layoutManager = null;
    }

    this.sharePanel = new JPanel(layoutManager);
    if (family.isStiffnessDefined()) {
      this.sharePanel.add(this.stiffnessTablePanel);
    }
    if (family.isSoilDeformingDefined()) {
      this.sharePanel.add(this.soilDeformingTablePanel);
    }
    // The preferred and maximum heights are capped at 180 px. The width of 2000 lets the panel
    // span whatever width BorderLayout.CENTER gives it.
    this.sharePanel.setPreferredSize(new Dimension(2000, 180));
    this.sharePanel.setMaximumSize(new Dimension(2000, 180));
    // Hidden when neither option is on, so it takes no space.
    this.sharePanel.setVisible(family.isStiffnessDefined() || family.isSoilDeformingDefined());
    optionPanel.add(this.sharePanel, BorderLayout.CENTER);

    // Parameters go on top, the soil table in the centre and the options at the bottom of the
    // combined panel.
    final JPanel jpIntermediaire = new JPanel(new BorderLayout());
    jpIntermediaire.add(inputPanel, BorderLayout.NORTH);
    jpIntermediaire.add(this.soilTablePanel, BorderLayout.CENTER);
    jpIntermediaire.add(optionPanel, BorderLayout.SOUTH);

    final JPanel jpGlobal = new JPanel(new BorderLayout());
    jpGlobal.add(jpIntermediaire, BorderLayout.CENTER);

    this.mainPanel.add(jpGlobal);
  }

  public Groupie.Family getFamily() {

    return this.family;
  }

  /**
   * Builds one combo per law column, plus the point-law combo, from the module's advanced-mode
   * laws of the matching type. Each list has the form [null, matching laws in module order,
   * sentinel]. For example, two lateral laws A and B give [null, A, B, sentinel] for columns 4 and
   * 5. A fresh editor is installed on every call, so laws added since the last call appear.
   */
  private void setGoodEditors() {

    Groupie.Law[] laws = Tools.arrayAmong(this.module.getLaws(), new Selector<Groupie.Law>() {

      @Override
      public boolean shouldSelect(final Groupie.Law t) {

        return t.isAdvancedModeLaw() && t.getLawType() == Groupie.LawType.LATERAL_LAW;
      }

    });
    // Two extra slots: index 0 holds null, shown as "please choose", and the last index holds the
    // sentinel.
    Groupie.Law[] completedLaws = new Groupie.Law[laws.length + 2];
    completedLaws[0] = null;
    System.arraycopy(laws, 0, completedLaws, 1, laws.length);
    completedLaws[completedLaws.length - 1] = GroupiePlusAdvancedFamilyDataPanel.SPECIAL_CREATE_LAW;
    JComboBox comboBox = new JComboBox(completedLaws);
    comboBox.setRenderer(new LawListCellRenderer());
    // Wrapping the combo in GenericSmartCellEditor makes it the editor for this column only,
    // overriding any default editor for its class.
    this.soilTable.getColumn(4).setCellEditor(new GenericSmartCellEditor(comboBox));

    laws = Tools.arrayAmong(this.module.getLaws(), new Selector<Groupie.Law>() {

      @Override
      public boolean shouldSelect(final Groupie.Law t) {

        return t.isAdvancedModeLaw() && t.getLawType() == Groupie.LawType.LATERAL_LAW;
      }

    });
    completedLaws = new Groupie.Law[laws.length + 2];
    completedLaws[0] = null;
    System.arraycopy(laws, 0, completedLaws, 1, laws.length);
    completedLaws[completedLaws.length - 1] = GroupiePlusAdvancedFamilyDataPanel.SPECIAL_CREATE_LAW;
    comboBox = new JComboBox(completedLaws);
    comboBox.setRenderer(new LawListCellRenderer());
    this.soilTable.getColumn(5).setCellEditor(new GenericSmartCellEditor(comboBox));

    laws = Tools.arrayAmong(this.module.getLaws(), new Selector<Groupie.Law>() {

      @Override
      public boolean shouldSelect(final Groupie.Law t) {

        return t.isAdvancedModeLaw() && t.getLawType() == Groupie.LawType.FRICTION_LAW;
      }

    });
    // The sentinel is written before the copy here, which gives the same result: the copy fills
    // only indices 1 to length, and the sentinel sits at the last index.
    completedLaws = new Groupie.Law[laws.length + 2];
    completedLaws[0] = null;
    completedLaws[completedLaws.length - 1] = GroupiePlusAdvancedFamilyDataPanel.SPECIAL_CREATE_LAW;
    System.arraycopy(laws, 0, completedLaws, 1, laws.length);
    comboBox = new JComboBox(completedLaws);
    comboBox.setRenderer(new LawListCellRenderer());
    this.soilTable.getColumn(6).setCellEditor(new GenericSmartCellEditor(comboBox));

    laws = Tools.arrayAmong(this.module.getLaws(), new Selector<Groupie.Law>() {

      @Override
      public boolean shouldSelect(final Groupie.Law t) {

        return t.isAdvancedModeLaw() && t.getLawType() == Groupie.LawType.POINT_LAW;
      }

    });
    completedLaws = new Groupie.Law[laws.length + 2];
    completedLaws[0] = null;
    completedLaws[completedLaws.length - 1] = GroupiePlusAdvancedFamilyDataPanel.SPECIAL_CREATE_LAW;
    System.arraycopy(laws, 0, completedLaws, 1, laws.length);
    // Replaces the point-law combo's entries in place, because that combo is a field, not a
    // per-column editor.
    this.pointLawComboBox.setNewValues(completedLaws);
    // Re-selects the stored point law without firing listeners. Firing them would write the value
    // back to the family or, if the sentinel were selected, open the editor.
    this.pointLawComboBox.setSelectedItem2WithoutNotifyingItemListeners(this.family.getPointLaw());
  }

  /**
   * Left empty: nothing is reset on the tables or combos here.
   */
  @Override
  public void clearSelections() {

  }

  /**
   * The graphics view is fixed: no view choice, a global front view at real scale.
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
   * The arguments are ignored. The result is always a horizontal-and-vertical system with an
   * increasing X axis, a decreasing Y axis and zero bounds.
   */
  @Override
  public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(final GraphicalPanel.ViewType viewType, final Selector<RentatixObject> rentatixObjectFilter) {

    return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS, CoordinateSystem.VerticalCoordinateSystemType.DECREASING_AXIS, "X", "Y", new GraphicalBounds(0, 0, 0, 0));
  }

  @Override
  public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(final GraphicalPanel.ViewType viewType) {

    return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
  }

  /**
   * Called to resync after external changes. It re-reads the reference level, rebuilds the law
   * editors so laws created elsewhere appear, and re-selects the point law silently.
   */
  @Override
  public void updateDataPanel() {

    String s;
    try {

      s = GUIFactory.DECIMAL_FORMATTER_00.valueToString(this.module.getTerrain().getReferenceCotation());
    }
    catch (final ParseException e) {

      s = "#";
    }
    this.referenceCotationLabel.setText(Resource.getLabel("rappel_cote_reference") + " : " + s + " m");

    this.setGoodEditors();

    this.pointLawComboBox.setSelectedItem2WithoutNotifyingItemListeners(this.family.getPointLaw());

    this.updateAffichage();
  }

  /**
   * Revalidates the soil scroll pane, so a changed row count updates its scroll bars, then
   * validates and repaints the whole panel.
   */
  private void updateAffichage() {

    this.soilScrollPane.revalidate();

    this.validate();
    this.repaint();
  }

  /**
   * Returns false at the first broken rule, so the order of the checks does not change the result.
   * Every layer is checked whatever the flags, and the stiffness values are checked only when the
   * stiffness flag is on.
   */
  @Override
  public boolean isCorrectlyFilled() {

    // A family with no soil layers is incomplete.
    if (this.family.getTerrain().getSoilLayerCount() == 0) {

      return false;
    }

    if (this.family.getPointLaw() == null) {

      return false;
    }

    // getZp() must not be above the module terrain's reference level. For example, a reference of
    // 0 with getZp() of 1 fails.
    if (this.family.getZp() > this.module.getTerrain().getReferenceCotation()) {

      return false;
    }

    // Negative gamma is rejected; zero passes.
    if (this.family.getGamma() < 0) {

      return false;
    }

    for (int i = 0; i < this.family.getTerrain().getSoilLayerCount(); i++) {

      // The first layer's level must lie strictly below getZp(), and each following level strictly
      // below the one before. For example, with getZp() = -1, the levels [-3, -6] pass, while [-1,
      // ...] or [-3, -3] fail.
      if (i == 0 && this.family.getTerrain().getCotationAt(0) >= this.family.getZp()) {

        return false;
      }

      if (i > 0 && this.family.getTerrain().getCotationAt(i) >= this.family.getTerrain().getCotationAt(i - 1)) {

        return false;
      }

      // Each layer needs all three laws set: lateral X, lateral Y and friction.
      if (this.family.getTerrain().getSoilLayerAt(i).getLateralXLaw() == null) {

        return false;
      }

      if (this.family.getTerrain().getSoilLayerAt(i).getLateralYLaw() == null) {

        return false;
      }

      if (this.family.getTerrain().getSoilLayerAt(i).getFrictionLaw() == null) {

        return false;
      }

      // getEix, getEiy and getEs may be zero, but not negative.
      if (this.family.getTerrain().getSoilLayerAt(i).getEix() < 0) {

        return false;
      }

      if (this.family.getTerrain().getSoilLayerAt(i).getEiy() < 0) {

        return false;
      }

      if (this.family.getTerrain().getSoilLayerAt(i).getEs() < 0) {

        return false;
      }
    }

    // These checks run only when the stiffness option is on. In that case the terrain-level and
    // per-layer Kx, Ky, Cx and Cy must all be non-negative.
    if (this.family.isStiffnessDefined()) {

      if (this.family.getTerrain().getKx() < 0) {

        return false;
      }

      if (this.family.getTerrain().getKy() < 0) {

        return false;
      }

      if (this.family.getTerrain().getCx() < 0) {

        return false;
      }

      if (this.family.getTerrain().getCy() < 0) {

        return false;
      }

      for (int i = 0; i < this.family.getTerrain().getSoilLayerCount(); i++) {

        if (this.family.getTerrain().getSoilLayerAt(i).getKx() < 0) {

          return false;
        }

        if (this.family.getTerrain().getSoilLayerAt(i).getKy() < 0) {

          return false;
        }

        if (this.family.getTerrain().getSoilLayerAt(i).getCx() < 0) {

          return false;
        }

        if (this.family.getTerrain().getSoilLayerAt(i).getCy() < 0) {

          return false;
        }
      }
    }

    // Reached only when every rule above has passed.
    return true;
  }

  @Override
  public String getWhatIsNeededTooltip() {

    return Resource.getLabel("tip_groupie_onglet_familles_plus_avance");
  }

  /**
   * Every editing listener in this panel ends here. The order is: re-check completeness, relay
   * out, then ask the main frame to redraw.
   */
  @Override
  protected void notifyGraphicalPanel() {

    // checkIf0k is an inherited method. Because isCorrectlyFilled is overridden above, any check
    // it makes through that method uses these rules.
    this.checkIf0k();

    this.updateAffichage();

    MainFrame.getMainFrame().updateGraphics();
  }

  /**
   * Print snapshots use the Groupie print shot built around this panel.
   */
  @Override
  public GraphicsPrintShot<Groupie> getGraphicsPrintShot() {

    return new GroupieGraphicsPrintShot(this);
  }

  /**
   * No classes can be toggled by the user. Terrain and PilesGroup are shown by default.
   */
  @Override
  public Class<? extends RentatixObject>[] getDefaultShowableClasses() {

    return new Class[0];
  }

  @Override
  public Class<? extends RentatixObject>[] getDefaultShownClasses() {

    return new Class[] {Terrain.class, PilesGroup.class};
  }

  //// INNER CLASSES ////

  protected static void smartlySetModel(final JList list, final ListModel listModel) {

    // Keeps the previous selection index across a model swap. For example, index 5 into a
    // 3-element model selects index 2. If nothing was selected, or the new model is empty, nothing
    // is selected.
    final int selectedIndex = list.getSelectedIndex();
    list.setModel(listModel);
    if (selectedIndex == -1) {
      return;
    }
    // The same index is kept when it still exists in the new model.
    if (selectedIndex < listModel.getSize()) {
      list.setSelectedIndex(selectedIndex);
    }
    else if (selectedIndex >= listModel.getSize() && listModel.getSize() > 0) {
      list.setSelectedIndex(listModel.getSize() - 1);
    }
  }

  /**
   * Table counterpart of LawListCellRenderer, with the same three display cases. It inherits
   * colours and borders from the default renderer and only replaces the text.
   */
  protected static class LawTableCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {

      // The superclass sets the selection colours and focus border first; the text set afterwards
      // overrides its toString text.
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      if (value == null) {

        this.setText("<< " + Resource.getLabel("veuillez_choisir_loi") + " >>");
      }
      else {

        if (value == GroupiePlusAdvancedFamilyDataPanel.SPECIAL_CREATE_LAW) {

          this.setText("<< " + Resource.getLabel("creer_loi") + " >>");
        }
        else {

          this.setText(((Groupie.Law) value).getUserName());
        }
      }

      return this;
    }

  }

  /**
   * List renderer for the law combos built in setGoodEditors. It shows the user name, a "please
   * choose" text for null, or the "create law" text for the sentinel.
   */
  protected static class LawListCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {

      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

      if (value == null) {

        this.setText("<< " + Resource.getLabel("veuillez_choisir_loi") + " >>");
      }
      else {

        if (value == GroupiePlusAdvancedFamilyDataPanel.SPECIAL_CREATE_LAW) {

          this.setText("<< " + Resource.getLabel("creer_loi") + " >>");
        }
        else {

          this.setText(((Groupie.Law) value).getUserName());
        }
      }

      return this;
    }

  }

  /**
   * Read-only list of the module's advanced-mode laws. Each call re-reads the module, so the size
   * and the elements always reflect the current law list.
   */
  protected static class LawListModel implements ListModel {

    private final Groupie module;
    private final Selector<Groupie.Law> lawSelector;

    /**
     * Orders laws lateral first, then friction, then all others. Two laws of the same group
     * compare as 0.
     */
    @SuppressWarnings({"Convert2Diamond", "Convert2Lambda"})
    private static final Comparator<Groupie.Law> LAW_SORTER = new Comparator<Groupie.Law>() {

      @Override
      public int compare(final Groupie.Law o1, final Groupie.Law o2) {

        if (o1.getLawType() == Groupie.LawType.LATERAL_LAW) {

          if (o2.getLawType() == Groupie.LawType.LATERAL_LAW) {
            return 0;
          }
          else {
            return -1;
          }
        }
        else {

          if (o1.getLawType() == Groupie.LawType.FRICTION_LAW) {

            if (o2.getLawType() == Groupie.LawType.LATERAL_LAW) {
              return 1;
            }
            else {

              if (o2.getLawType() == Groupie.LawType.FRICTION_LAW) {
                return 0;
              }
              else {
                return -1;
              }
            }
          }
          else {

            // Any type that is neither lateral nor friction falls here and is placed after both.
            // It compares 0 against a point law.
            if (o2.getLawType() == Groupie.LawType.POINT_LAW) {
              return 0;
            }
            else {
              return 1;
            }
          }
        }
      }

    };

    /**
     * The selector keeps advanced-mode laws only. getSize and getElementAt share it, so the count
     * and the indices agree.
     */
    @SuppressWarnings({"Convert2Diamond", "Convert2Lambda"})
    protected LawListModel(final Groupie module) {

      this.module = module;

      this.lawSelector = new Selector<Groupie.Law>() {

        @Override
        public boolean shouldSelect(final Groupie.Law t) {

          return t.isAdvancedModeLaw();
        }

      };
    }

    @Override
    public int getSize() {

      return Tools.arrayAmong(this.module.getLaws(), this.lawSelector).length;
    }

    /**
     * Filters and sorts a fresh copy on each call, which costs O(n log n) per element.
     * Collections.sort is stable, so laws of one type keep their module order. Example: module
     * laws [friction F, lateral L, point P] give index 0 = L, 1 = F, 2 = P.
     */
    @Override
    public Object getElementAt(final int index) {

      final SmartList<Groupie.Law> lawList = new SmartList<>(this.module.getLaws());
      Tools.applyFilter(lawList, this.lawSelector);
      Collections.sort(lawList, LawListModel.LAW_SORTER);
      return lawList.get(index);
    }

    /**
     * No listeners are stored, so a list using this model is not told when the module's laws
     * change. It sees the change only when it asks again.
     */
    @Override
    public void addListDataListener(final ListDataListener l) {

    }

    @Override
    public void removeListDataListener(final ListDataListener l) {

    }

  }

  /**
   * Renders a one-line HTML summary of a law in the form "[TYPE] name, K1, P1, K2, P2". The
   * symbols depend on the type: Ks and P for lateral, Kt and Qs for friction, Kp and Qp for any
   * other type. The value must be a non-null law, because it is cast and read directly.
   */
  protected static class LawListRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {

      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

      final Groupie.Law law = (Groupie.Law) value;

      String s = "<html>[" + law.getLawType().toString() + "] <b>" + law.getUserName() + "</b>, ";
      if (law.getLawType() == Groupie.LawType.LATERAL_LAW) {

        s += "K<sub>s1</sub>";
      }
      else {

        if (law.getLawType() == Groupie.LawType.FRICTION_LAW) {

          s += "K<sub>t1</sub>";
        }
        else {

          s += "K<sub>p1</sub>";
        }
      }
      // K values use the scientific formatter and P values the decimal one. A ParseException
      // leaves "#" in place of that number and rendering continues.
      try {

        s += "=" + GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(law.getK1()) + ", ";
      }
      catch (final ParseException e) {

        s += "=#, ";
      }

      if (law.getLawType() == Groupie.LawType.LATERAL_LAW) {

        s += "P<sub>1</sub>";
      }
      else {

        if (law.getLawType() == Groupie.LawType.FRICTION_LAW) {

          s += "Q<sub>s1</sub>";
        }
        else {

          s += "Q<sub>p1</sub>";
        }
      }
      try {

        s += "=" + GUIFactory.DECIMAL_FORMATTER_0.valueToString(law.getP1()) + ", ";
      }
      catch (final ParseException e) {

        s += "=#, ";
      }

      if (law.getLawType() == Groupie.LawType.LATERAL_LAW) {

        s += "K<sub>s2</sub>";
      }
      else {

        if (law.getLawType() == Groupie.LawType.FRICTION_LAW) {

          s += "K<sub>t2</sub>";
        }
        else {

          s += "K<sub>p2</sub>";
        }
      }
      try {

        s += "=" + GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(law.getK2()) + ", ";
      }
      catch (final ParseException e) {

        s += "=#, ";
      }

      if (law.getLawType() == Groupie.LawType.LATERAL_LAW) {

        s += "P<sub>2</sub>";
      }
      else {

        if (law.getLawType() == Groupie.LawType.FRICTION_LAW) {

          s += "Q<sub>s2</sub>";
        }
        else {

          s += "Q<sub>p2</sub>";
        }
      }
      try {

        s += "=" + GUIFactory.DECIMAL_FORMATTER_0.valueToString(law.getP2());
      }
      catch (final ParseException e) {

        s += "=#";
      }

      this.setText(s);

      return this;
    }

  }

  /**
   * Modal dialog that creates or edits a law through a single "manual data" tab. Only create mode
   * exposes a result, through getCreatedLaw.
   */
  protected static class LawEditor extends LoggedDialog {

    /**
     * Null in create mode. In edit mode it holds the law being changed in place.
     */
    private final Groupie.Law law;
    /**
     * Stays null unless OK is pressed in create mode. Cancel and the window close button both
     * leave it null.
     */
    private Groupie.Law createdLaw;
    private final JTabbedPane tabbedPane;

    /**
     * Defaults the type of a newly created law to lateral.
     */
    protected LawEditor(final Groupie.Law law) {

      this(law, Groupie.LawType.LATERAL_LAW);
    }

    @SuppressWarnings({"Convert2Diamond", "Convert2Lambda"})
    protected LawEditor(Groupie.Law law, final Groupie.LawType lawType) {

      // The dialog title key depends on whether a law is being created or edited.
      super(MainFrame.getMainFrame(), Resource.getLabel(law == null ? "ajouter_loi" : "editer_loi"), true);

      this.law = law;
      this.createdLaw = null;

      final JPanel mainPanel = new JPanel(new BorderLayout());
      this.setContentPane(mainPanel);

      final JPanel buttonPanel = new JPanel();
      mainPanel.add(buttonPanel, BorderLayout.SOUTH);
      final JButton okButton = new JButton(Resource.getLabel("btn_ok"));
      okButton.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(final ActionEvent e) {

          // The selected tab is always a LawPanel, because only LawPanels are added to the tabbed
          // pane.
          final LawPanel lawPanel = (LawPanel) LawEditor.this.tabbedPane.getSelectedComponent();

          // The form values are copied into the law before it is handed out, so the caller gets
          // the edited values.
          lawPanel.commitEdit();
          // In edit mode the change happens in place on the existing law, so no created law is
          // reported.
          if (LawEditor.this.law == null) {
            LawEditor.this.createdLaw = lawPanel.getLaw();
          }

          LawEditor.this.dispose();
        }

      });
      buttonPanel.add(okButton);
      final JButton cancelButton = new JButton(Resource.getLabel("annuler"));
      cancelButton.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(final ActionEvent e) {

          LawEditor.this.dispose();
        }

      });
      buttonPanel.add(cancelButton);

      this.tabbedPane = new JTabbedPane();
      mainPanel.add(this.tabbedPane, BorderLayout.CENTER);

      // Create mode starts from a fresh ManualLaw flagged as an advanced-mode law, so
      // setGoodEditors and LawListModel will list it. Its type is preset from the caller.
      if (law == null) {

        final Groupie.ManualLaw law1 = new Groupie.ManualLaw();
        law1.setAdvancedModeLaw(true);
        law1.setLawType(lawType);
        this.tabbedPane.addTab(Resource.getLabel("donnees_manuelles"), new ManualLawPanel(law1));
      }
      else {

        // Edit mode assumes the given law is a ManualLaw. Any other law class fails on this cast.
        this.tabbedPane.addTab(Resource.getLabel("donnees_manuelles"), new ManualLawPanel((Groupie.ManualLaw) law));
      }
      this.tabbedPane.setSelectedIndex(0);

      this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

      this.setSize(860, 470);
      this.setLocationRelativeTo(MainFrame.getMainFrame());
      // setVisible comes last, after all components are ready, because the constructor hands
      // control to the dialog at this point.
      this.setVisible(true);
    }

    protected Groupie.Law getCreatedLaw() {

      return this.createdLaw;
    }

    /**
     * Contract for one editor tab: commitEdit copies the form into the law, and getLaw returns
     * that same law object.
     */
    private static abstract class LawPanel extends JPanel {

      private LawPanel() {

        super(null);
      }

      protected abstract Groupie.Law getLaw();

      protected abstract void commitEdit();

    }

    /**
     * Form that edits a ManualLaw in place. It shows the type, name and four numeric fields, with
     * labels and an illustration that follow the selected type.
     */
    private static class ManualLawPanel extends LawPanel {

      private final Groupie.ManualLaw law;
      private final GUIFactory.PJComboBox<Groupie.LawType> lawTypeComboBox;
      private final JTextField userNameTextField;
      private final JLabel k1Label;
      private final GUIFactory.PJSpinner k1Spinner;
      private final JLabel k2Label;
      private final GUIFactory.PJSpinner k2Spinner;
      private final JLabel p1Label;
      private final GUIFactory.PJSpinner p1Spinner;
      private final JLabel p2Label;
      private final GUIFactory.PJSpinner p2Spinner;
      private final PanelImage imagePanel;

      private ManualLawPanel(final Groupie.ManualLaw law) {

        super();

        this.setLayout(new BorderLayout());

        final JPanel mainPanel = new JPanel(null);
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
        this.add(mainPanel, BorderLayout.CENTER);

        // The illustration matches the law's initial type: lateral, friction, or the point image
        // for any other type.
        Image image;
        if (law.getLawType() == Groupie.LawType.LATERAL_LAW) {

          image = Images.MA_LATER.getImage().getImage();
        }
        else {

          if (law.getLawType() == Groupie.LawType.FRICTION_LAW) {

            image = Images.MA_FROTT.getImage().getImage();
          }
          else {

            image = Images.MA_POINTE.getImage().getImage();
          }
        }

        this.imagePanel = new PanelImage(image);
        this.add(this.imagePanel, BorderLayout.EAST);

        this.law = law;

        this.lawTypeComboBox = GUIFactory.createComboBox(Groupie.LawType.class);
        // Set before the listener is attached, so it does not fire while the constructor runs. The
        // listener reads the label fields, which are assigned only further down.
        this.lawTypeComboBox.setSelectedItem2(law.getLawType());
        // When the user changes the type, the four parameter labels, their tooltips and the
        // illustration are updated. The law itself changes only on commitEdit.
        this.lawTypeComboBox.addItemListener(new ItemListener() {

          @Override
          public void itemStateChanged(final ItemEvent e) {

            // Same type-to-label mapping as the initial construction below: lateral gives Ks/P,
            // friction gives Kt/Qs, and any other type gives Kp/Qp, each with its own unit text.
            if (ManualLawPanel.this.lawTypeComboBox.getSelectedItem2() == Groupie.LawType.LATERAL_LAW) {
              ManualLawPanel.this.k1Label.setText("<html>K<sub>s1</sub> (kN/m/m)</html>");
              ManualLawPanel.this.k1Label.setToolTipText(Resource.getLabel("tip_loi_1"));
            }
            else {
              if (ManualLawPanel.this.lawTypeComboBox.getSelectedItem2() == Groupie.LawType.FRICTION_LAW) {
                ManualLawPanel.this.k1Label.setText("<html>K<sub>t1</sub> (kN/m/m)</html>");
                ManualLawPanel.this.k1Label.setToolTipText(Resource.getLabel("tip_loi_2"));
              }
              else {
                ManualLawPanel.this.k1Label.setText("<html>K<sub>p1</sub> (kN/m)</html>");
                ManualLawPanel.this.k1Label.setToolTipText(Resource.getLabel("tip_loi_3"));
              }
            }

            if (ManualLawPanel.this.lawTypeComboBox.getSelectedItem2() == Groupie.LawType.LATERAL_LAW) {
              ManualLawPanel.this.p1Label.setText("<html>P<sub>1</sub> (kN/m)</html>");
              ManualLawPanel.this.p1Label.setToolTipText(Resource.getLabel("tip_loi_4"));
            }
            else {
              if (ManualLawPanel.this.lawTypeComboBox.getSelectedItem2() == Groupie.LawType.FRICTION_LAW) {
                ManualLawPanel.this.p1Label.setText("<html>Q<sub>s1</sub> (kN/m)</html>");
                ManualLawPanel.this.p1Label.setToolTipText(Resource.getLabel("tip_loi_5"));
              }
              else {
                ManualLawPanel.this.p1Label.setText("<html>Q<sub>p1</sub> (kN)</html>");
                ManualLawPanel.this.p1Label.setToolTipText(Resource.getLabel("tip_loi_6"));
              }
            }

            if (ManualLawPanel.this.lawTypeComboBox.getSelectedItem2() == Groupie.LawType.LATERAL_LAW) {
              ManualLawPanel.this.k2Label.setText("<html>K<sub>s2</sub> (kN/m/m)</html>");
              ManualLawPanel.this.k2Label.setToolTipText(Resource.getLabel("tip_loi_7"));
            }
            else {
              if (ManualLawPanel.this.lawTypeComboBox.getSelectedItem2() == Groupie.LawType.FRICTION_LAW) {
                ManualLawPanel.this.k2Label.setText("<html>K<sub>t2</sub> (kN/m/m)</html>");
                ManualLawPanel.this.k2Label.setToolTipText(Resource.getLabel("tip_loi_8"));
              }
              else {
                ManualLawPanel.this.k2Label.setText("<html>K<sub>p2</sub> (kN/m)</html>");
                ManualLawPanel.this.k2Label.setToolTipText(Resource.getLabel("tip_loi_9"));
              }
            }

            if (ManualLawPanel.this.lawTypeComboBox.getSelectedItem2() == Groupie.LawType.LATERAL_LAW) {
              ManualLawPanel.this.p2Label.setText("<html>P<sub>2</sub> (kN/m)</html>");
              ManualLawPanel.this.p2Label.setToolTipText(Resource.getLabel("tip_loi_10"));
            }
            else {
              if (ManualLawPanel.this.lawTypeComboBox.getSelectedItem2() == Groupie.LawType.FRICTION_LAW) {
                ManualLawPanel.this.p2Label.setText("<html>Q<sub>s2</sub> (kN/m)</html>");
                ManualLawPanel.this.p2Label.setToolTipText(Resource.getLabel("tip_loi_11"));
              }
              else {
                ManualLawPanel.this.p2Label.setText("<html>Q<sub>p2</sub> (kN)</html>");
                ManualLawPanel.this.p2Label.setToolTipText(Resource.getLabel("tip_loi_12"));
              }
            }

            if (ManualLawPanel.this.lawTypeComboBox.getSelectedItem2() == Groupie.LawType.LATERAL_LAW) {
              ManualLawPanel.this.imagePanel.setImage(Images.MA_LATER.getImage().getImage());
            }
            else {
              if (ManualLawPanel.this.lawTypeComboBox.getSelectedItem2() == Groupie.LawType.FRICTION_LAW) {
                ManualLawPanel.this.imagePanel.setImage(Images.MA_FROTT.getImage().getImage());
              }
              else {
                ManualLawPanel.this.imagePanel.setImage(Images.MA_POINTE.getImage().getImage());
              }
            }
          }

        });
        this.lawTypeComboBox.setPreferredSize(new Dimension(200, 24));
        this.lawTypeComboBox.setMinimumSize(new Dimension(200, 24));

        this.userNameTextField = new JTextField(law.getUserName());
        this.userNameTextField.setToolTipText(Resource.getLabel("tip_nom_loi"));
        this.userNameTextField.setPreferredSize(new Dimension(200, 24));
        this.userNameTextField.setMinimumSize(new Dimension(200, 24));

        // All four spinners allow ±1E100 in steps of 1. K values use the scientific formatter, P
        // values the decimal one.
        this.k1Spinner = GUIFactory.createSpinnerNum(law.getK1(), -1E100, 1E100, 1.0, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        this.k1Spinner.setPreferredSize(new Dimension(200, 24));
        this.k1Spinner.setMinimumSize(new Dimension(200, 24));

        this.k2Spinner = GUIFactory.createSpinnerNum(law.getK2(), -1E100, 1E100, 1.0, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        this.k2Spinner.setPreferredSize(new Dimension(200, 24));
        this.k2Spinner.setMinimumSize(new Dimension(200, 24));

        this.p1Spinner = GUIFactory.createSpinnerNum(law.getP1(), -1E100, 1E100, 1.0, 30, GUIFactory.DECIMAL_FORMATTER_0);
        this.p1Spinner.setPreferredSize(new Dimension(200, 24));
        this.p1Spinner.setMinimumSize(new Dimension(200, 24));

        this.p2Spinner = GUIFactory.createSpinnerNum(law.getP2(), -1E100, 1E100, 1.0, 30, GUIFactory.DECIMAL_FORMATTER_0);
        this.p2Spinner.setPreferredSize(new Dimension(200, 24));
        this.p2Spinner.setMinimumSize(new Dimension(200, 24));

        JPanel panel = new JPanel();
        JLabel label = new JLabel(Resource.getLabel("type_loi"));
        label.setPreferredSize(new Dimension(100, 24));
        label.setMinimumSize(new Dimension(100, 24));
        panel.add(label);
        panel.add(this.lawTypeComboBox);
        mainPanel.add(panel);
        panel = new JPanel();
        label = new JLabel(Resource.getLabel("nom_loi"));
        label.setToolTipText(Resource.getLabel("tip_nom_loi"));
        label.setPreferredSize(new Dimension(100, 24));
        label.setMinimumSize(new Dimension(100, 24));
        panel.add(label);
        panel.add(this.userNameTextField);
        mainPanel.add(panel);
        panel = new JPanel();
        // The initial labels use the law's type at construction. The type combo listener keeps
        // them in sync after that.
        if (law.getLawType() == Groupie.LawType.LATERAL_LAW) {

          this.k1Label = new JLabel("<html>K<sub>s1</sub> (kN/m/m)</html>");
          this.k1Label.setToolTipText(Resource.getLabel("tip_loi_1"));
        }
        else {

          if (law.getLawType() == Groupie.LawType.FRICTION_LAW) {

            this.k1Label = new JLabel("<html>K<sub>t1</sub> (kN/m/m)</html>");
            this.k1Label.setToolTipText(Resource.getLabel("tip_loi_2"));
          }
          else {

            this.k1Label = new JLabel("<html>K<sub>p1</sub> (kN/m)</html>");
            this.k1Label.setToolTipText(Resource.getLabel("tip_loi_3"));
          }
        }
        this.k1Label.setPreferredSize(new Dimension(100, 24));
        this.k1Label.setMinimumSize(new Dimension(100, 24));
        panel.add(this.k1Label);
        panel.add(this.k1Spinner);
        mainPanel.add(panel);
        panel = new JPanel();
        if (law.getLawType() == Groupie.LawType.LATERAL_LAW) {

          this.p1Label = new JLabel("<html>P<sub>1</sub> (kN/m)</html>");
          this.p1Label.setToolTipText(Resource.getLabel("tip_loi_4"));
        }
        else {

          if (law.getLawType() == Groupie.LawType.FRICTION_LAW) {

            this.p1Label = new JLabel("<html>Q<sub>s1</sub> (kN/m)</html>");
            this.p1Label.setToolTipText(Resource.getLabel("tip_loi_5"));
          }
          else {

            this.p1Label = new JLabel("<html>Q<sub>p1</sub> (kN)</html>");
            this.p1Label.setToolTipText(Resource.getLabel("tip_loi_6"));
          }
        }
        this.p1Label.setPreferredSize(new Dimension(100, 24));
        this.p1Label.setMinimumSize(new Dimension(100, 24));
        panel.add(this.p1Label);
        panel.add(this.p1Spinner);
        mainPanel.add(panel);
        panel = new JPanel();
        if (law.getLawType() == Groupie.LawType.LATERAL_LAW) {

          this.k2Label = new JLabel("<html>K<sub>s2</sub> (kN/m/m)</html>");
          this.k2Label.setToolTipText(Resource.getLabel("tip_loi_7"));
        }
        else {

          if (law.getLawType() == Groupie.LawType.FRICTION_LAW) {

            this.k2Label = new JLabel("<html>K<sub>t2</sub> (kN/m/m)</html>");
            this.k2Label.setToolTipText(Resource.getLabel("tip_loi_8"));
          }
          else {

            this.k2Label = new JLabel("<html>K<sub>p2</sub> (kN/m)</html>");
            this.k2Label.setToolTipText(Resource.getLabel("tip_loi_9"));
          }
        }
        this.k2Label.setPreferredSize(new Dimension(100, 24));
        this.k2Label.setMinimumSize(new Dimension(100, 24));
        panel.add(this.k2Label);
        panel.add(this.k2Spinner);
        mainPanel.add(panel);
        panel = new JPanel();
        if (law.getLawType() == Groupie.LawType.LATERAL_LAW) {

          this.p2Label = new JLabel("<html>P<sub>2</sub> (kN/m)</html>");
          this.p2Label.setToolTipText(Resource.getLabel("tip_loi_10"));
        }
        else {

          if (law.getLawType() == Groupie.LawType.FRICTION_LAW) {

            this.p2Label = new JLabel("<html>Q<sub>s2</sub> (kN/m)</html>");
            this.p2Label.setToolTipText(Resource.getLabel("tip_loi_11"));
          }
          else {

            this.p2Label = new JLabel("<html>Q<sub>p2</sub> (kN)</html>");
            this.p2Label.setToolTipText(Resource.getLabel("tip_loi_12"));
          }
        }
        this.p2Label.setPreferredSize(new Dimension(100, 24));
        this.p2Label.setMinimumSize(new Dimension(100, 24));
        panel.add(this.p2Label);
        panel.add(this.p2Spinner);
        mainPanel.add(panel);
      }

      @Override
      protected Groupie.Law getLaw() {

        return this.law;
      }

      /**
       * Copies every field, including the possibly changed type, into the law object. Callers
       * therefore re-check getLawType against the type they wanted.
       */
      @Override
      protected void commitEdit() {

        this.law.setLawType(this.lawTypeComboBox.getSelectedItem2());
        this.law.setUserName(this.userNameTextField.getText());
        this.law.setK1((Double) this.k1Spinner.getValue());
        this.law.setP1((Double) this.p1Spinner.getValue());
        this.law.setK2((Double) this.k2Spinner.getValue());
        this.law.setP2((Double) this.p2Spinner.getValue());
      }

    }

  }

}
