/*
 * Edits the polygons held by a PolygonDataPanel in a dialog, with one tab per polygon; each tab
 * holds a PolygonPanel with a points table, a color picker and a clipboard import. Tab positions
 * and the data panel's polygon list are kept aligned: existing polygons become tabs in list order,
 * adding appends to both, and deleting removes the same index from both. Every change to a
 * polygon, whether made through the table, the point buttons, the color or an import, ends in
 * updateAffichageGraphique. That method rebuilds the main frame's temporary drawn objects from the
 * data panel's full list.
 */
package com.rentatix.gui.wizard;

import com.bric.swing.ColorPicker;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.ColumnedFormattedRenderer;
import com.rentatix.gui.datapanel.PolygonDataPanel;
import com.rentatix.gui.datapanel.SmartCellEditor;
import com.rentatix.gui.datapanel.XTable;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.tablemodel.PolygonTableModel;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.objfoxta.Polygon;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.LabelModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jvnet.lafwidget.tabbed.DefaultTabPreviewPainter;

public class PolygonWizard extends Wizard
{

    /**
     * Tab order mirrors the polygon order in dataPanel, and the delete handler relies on this to
     * remove the matching polygon.
     */
    private final JTabbedPane polygonsTabbedPane = new JTabbedPane();
    private final JButton deleteButton;
    private final JButton addButton;
    private final JButton closeButton;
    private final JButton helpButton;
    private final JPanel helpPanel;
    private final PolygonDataPanel dataPanel;

    public PolygonWizard(PolygonDataPanel parent)
    {
        super(Resource.getLabel("assistant_polygones"));

        // Registers a tab preview painter with the lafwidget look-and-feel extension through its
        // client property.
        polygonsTabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new DefaultTabPreviewPainter());

        dataPanel = parent;

        getContentPane().setLayout(new BorderLayout());

        JPanel centerPanel = new JPanel(new BorderLayout());

        helpPanel = new JPanel();
        JTextArea helpTextArea = new JTextArea(Resource.getLabel("explication_polygones"), 4, 35);
        helpTextArea.setFont(new Font("Verdana", Font.PLAIN, 10));
        helpTextArea.setEditable(false);
        helpTextArea.setLineWrap(true);
        helpTextArea.setWrapStyleWord(true);
        helpTextArea.setBackground(helpPanel.getBackground());

        helpPanel.add(helpTextArea);
        // The explanation starts hidden, and helpButton toggles its visibility.
        helpPanel.setVisible(false);

        JPanel controlsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        addButton =
        GUIFactory.createButton(null, Images.AJOUTER.getIcon(24), "tip_ajouter_poly", GUIConstants.DIM_30_30);
        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                PolygonPanel polygonPanel = new PolygonPanel();
                // The title number is the tab count before adding plus one, and the custom label
                // is then set on the new last tab. The polygon is appended to dataPanel, so its
                // index equals the tab's index.
                polygonsTabbedPane.addTab(Resource.getLabel("polygone") + " " + (polygonsTabbedPane.getTabCount() + 1), polygonPanel);
                polygonsTabbedPane.setTabComponentAt(polygonsTabbedPane.getTabCount() - 1, polygonPanel.getTabLabel());
                dataPanel.addPolygone(polygonPanel.getPolygon());
                updateAffichageGraphique();
            }
        });

        deleteButton = GUIFactory.createButton(null, Images.SUPPRIMER.getIcon(24), "tip_supprimer_poly", GUIConstants.DIM_30_30);
        deleteButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Nothing happens when no tab is selected (-1). The polygon is removed first,
                // while the selected index still names the tab to go, so both lists lose the same
                // position.
                if (polygonsTabbedPane.getSelectedIndex() > -1)
                {
                    dataPanel.removePolygoneAt(polygonsTabbedPane.getSelectedIndex());
                    polygonsTabbedPane.removeTabAt(polygonsTabbedPane.getSelectedIndex());
                    updateAffichageGraphique();
                }
            }
        });

        helpButton = GUIFactory.createButton(null, Images.POINT_INTERROGATION.getIcon(24), "tip_explications", GUIConstants.DIM_30_30);
        helpButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                helpPanel.setVisible(!helpPanel.isVisible());
            }
        });

        controlsPanel.add(new JLabel(Resource.getLabel("polygones") + " : "));
        controlsPanel.add(addButton);
        controlsPanel.add(deleteButton);
        controlsPanel.add(helpButton);

        centerPanel.add(controlsPanel, BorderLayout.NORTH);
        centerPanel.add(polygonsTabbedPane, BorderLayout.CENTER);

        JPanel closePanel = new JPanel(new BorderLayout());
        closeButton = GUIFactory.createButton("btn_fermer");
        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                PolygonWizard.this.dispose();
            }
        });
        closePanel.add(closeButton, BorderLayout.EAST);

        getContentPane().add(helpPanel, BorderLayout.NORTH);
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        getContentPane().add(closePanel, BorderLayout.SOUTH);

        // Builds one tab per existing polygon in list order; this sets up the index alignment that
        // the add and delete handlers keep.
        for (int i = 0; i < dataPanel.getPolygonesCount(); i++)
        {
            PolygonPanel polygonPanel = new PolygonPanel(dataPanel.getPolygone(i));
            polygonsTabbedPane.addTab(Resource.getLabel("polygone") + " " + (i + 1), polygonPanel);
            polygonsTabbedPane.setTabComponentAt(polygonsTabbedPane.getTabCount() - 1, polygonPanel.getTabLabel());
        }

        pack();
        // setSize replaces the packed size, and the dialog then stays fixed at 400 by 600 pixels.
        setSize(400, 600);
        setResizable(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    /**
     * Clears every temporary object from the graphical panel and re-adds all polygons from
     * dataPanel, so deletions and recolors show up the same way as additions. It then asks the
     * main frame to redraw.
     */
    private void updateAffichageGraphique()
    {
        MainFrame.getMainFrame().getGraphicalPanel().removeTemporaryRentatixObjects();
        for (int i = 0; i < dataPanel.getPolygonesCount(); i++)
        {
            MainFrame.getMainFrame().getGraphicalPanel().addTemporaryRentatixObject(dataPanel.getPolygone(i));
        }
        MainFrame.getMainFrame().updateGraphics();
    }

    /**
     * The editor for one tab's Polygon: its table model, buttons and import all change that
     * polygon directly, and each handler then redraws through the enclosing wizard.
     */
    private class PolygonPanel extends JPanel
    {

        private final Polygon polygon;
        private final XTable pointsTable;
        private final PolygonTableModel polygonModel;
        private final JButton changeColorButton;
        private final JScrollPane pointsTableScrollPane;
        private final JLabel tabLabel;

        private PolygonPanel()
        {
            // A new tab starts from a fresh Polygon with a random color.
            this(new Polygon(Tools.getRandomizedColor()));
        }

        private PolygonPanel(Polygon polygon)
        {
            super(new BorderLayout(10, 10));

            // The label text is computed on request from the panel's current position in the
            // tabbed pane rather than stored, so setText does nothing. After the first tab is
            // deleted, the panel now at position 0 reads as number 1. A panel not found in the
            // pane gives index -1, so its number is 0.
            tabLabel = new GUIFactory.PJLabel(new LabelModel()
            {
                public void setText(String string)
                {
                }

                public String getText()
                {
                    return Resource.getLabel("polygone") + " " + (getTabIndex() + 1);
                }

                private int getTabIndex()
                {
                    for (int i = 0; i < polygonsTabbedPane.getTabCount(); i++)
                    {
                        if (polygonsTabbedPane.getComponentAt(i) == PolygonPanel.this)
                        {
                            return i;
                        }
                    }
                    return -1;
                }
            });
            tabLabel.setOpaque(true);
            // Uses the constructor argument, which is the same object stored in the field on the
            // next line.
            tabLabel.setBackground(polygon.getColor());

            this.polygon = polygon;
            polygonModel = new PolygonTableModel(this.polygon);
            pointsTable = new XTable(polygonModel);
            pointsTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(polygonModel));
            pointsTable.setDefaultEditor(Double.class, new SmartCellEditor());
            // Any edit that goes through the table model redraws all polygons.
            pointsTable.getModel().addTableModelListener(new TableModelListener()
            {
                public void tableChanged(TableModelEvent e)
                {
                    PolygonWizard.this.updateAffichageGraphique();
                }
            });

            final JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

            final JButton addPointButton =
            GUIFactory.createButton(null, Images.AJOUTER.getIcon(24), "tip_ajouter_point", GUIConstants.DIM_30_30);
            addPointButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Revalidating the scroll pane lets it lay out the changed row count, and the
                    // redraw follows explicitly; the remove handlers below follow the same steps.
                    polygonModel.addDefaultRow();
                    pointsTableScrollPane.revalidate();
                    PolygonWizard.this.updateAffichageGraphique();
                }
            });

            final JButton removePointButton =
            GUIFactory.createButton(null, Images.SUPPRIMER.getIcon(24), "tip_supprimer_point", GUIConstants.DIM_30_30);
            removePointButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Acts only on a selected row; -1 means none is selected.
                    if (pointsTable.getSelectedRow() > -1)
                    {
                        polygonModel.removeRow(pointsTable.getSelectedRow());
                        pointsTableScrollPane.revalidate();
                        PolygonWizard.this.updateAffichageGraphique();
                    }
                }
            });

            final JButton removePointsButton =
            GUIFactory.createButton(null, Images.TOUT_SUPPRIMER.getIcon(24), "tip_supprimer_points", GUIConstants.DIM_30_30);
            removePointsButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    polygonModel.removeAllRows();
                    pointsTableScrollPane.revalidate();
                    PolygonWizard.this.updateAffichageGraphique();
                }
            });

            changeColorButton = GUIFactory.createButton(null, null, "tip_changer_couleur", GUIConstants.DIM_30_30);
            changeColorButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // A null result means the picker was cancelled, and nothing changes. Otherwise
                    // the polygon, the tab label and this button all take the new color.
                    Color tempColor = ColorPicker.showDialog(PolygonWizard.this, Resource.getLabel("choisissez_couleur"), PolygonPanel.this.polygon.getColor(), false);
                    if (tempColor == null)
                    {
                        return;
                    }
                    PolygonPanel.this.polygon.setColor(tempColor);
                    tabLabel.setBackground(tempColor);
                    changeColorButton.setBackground(tempColor);
                    pointsTableScrollPane.revalidate();
                    PolygonWizard.this.updateAffichageGraphique();
                }
            });
            changeColorButton.setBackground(polygon.getColor());

            final JButton importButton =
            GUIFactory.createButton(null, Images.IMPORTER.getIcon(24), "tip_importer_depuis_presse_papiers", GUIConstants.DIM_30_30);
            importButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        // getContents throws IllegalStateException when the system clipboard is
                        // unavailable, and the outer catch reports that separately from bad
                        // content.
                        Transferable transferable = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);

                        if (transferable == null)
                        {
                            JOptionPane.showMessageDialog(PolygonWizard.this, Resource.getLabel("message_presse_papiers_vide"), Resource.getLabel("titre_importation_polygone"),
                                    JOptionPane.INFORMATION_MESSAGE);
                            return;
                        }

                        if (!transferable.isDataFlavorSupported(DataFlavor.stringFlavor))
                        {
                            JOptionPane.showMessageDialog(PolygonWizard.this, Resource.getLabel("message_presse_papiers_incorrect"), Resource.getLabel("titre_importation_polygone"),
                                    JOptionPane.INFORMATION_MESSAGE);
                            return;
                        }

                        try
                        {
                            BufferedReader br = new BufferedReader(new StringReader((String)transferable.getTransferData(DataFlavor.stringFlavor)));
                            String line;
                            // Each line is expected to hold "x<TAB>y"
                            while ((line = br.readLine()) != null)
                            {
                                // Tabs are the only separator, and StringTokenizer skips empty
                                // tokens: "1.5\t2" gives the point (1.5, 2, 0), while "1.5 2" or
                                // an empty line stops the import. Points from lines read before a
                                // rejected line stay in the polygon.
                                StringTokenizer stringTokenizer = new StringTokenizer(line, "\t");
                                if (stringTokenizer.countTokens() != 2)
                                {
                                    JOptionPane.showMessageDialog(PolygonWizard.this, Resource.getLabel("message_presse_papiers_incorrect"), Resource.getLabel("titre_importation_polygone"),
                                            JOptionPane.INFORMATION_MESSAGE);
                                    return;
                                }
                                // Each valid line is appended after the existing points with z set
                                // to 0, and updateCoordonnees runs after every point.
                                PolygonPanel.this.polygon.addPoint(new PointXYZ(Double.parseDouble(stringTokenizer.nextToken()), Double.parseDouble(stringTokenizer.nextToken()), 0d));
                                PolygonPanel.this.polygon.updateCoordonnees();
                            }
                            pointsTableScrollPane.revalidate();
                            PolygonWizard.this.updateAffichageGraphique();
                        }
                        catch (Exception ex)
                        {
                            // Unparsable numbers and any other failure while reading the text end
                            // here with the same incorrect-content message.
                            JOptionPane.showMessageDialog(PolygonWizard.this, Resource.getLabel("message_presse_papiers_incorrect"), Resource.getLabel("titre_importation_polygone"),
                                    JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                    catch (IllegalStateException ex)
                    {
                        JOptionPane.showMessageDialog(PolygonWizard.this, Resource.getLabel("message_presse_papiers_indisponible"), Resource.getLabel("titre_importation_polygone"), JOptionPane.INFORMATION_MESSAGE);
                    }

                }
            });

            buttonsPanel.add(new JLabel(Resource.getLabel("points") + " : "));
            buttonsPanel.add(addPointButton);
            buttonsPanel.add(removePointButton);
            buttonsPanel.add(removePointsButton);
            buttonsPanel.add(changeColorButton);
            buttonsPanel.add(importButton);

            // Created last; the button handlers refer to it, but they only run after the
            // constructor has finished.
            pointsTableScrollPane = GUIFactory.createWheelFastScrollPane(pointsTable);

            add(buttonsPanel, BorderLayout.NORTH);
            add(pointsTableScrollPane, BorderLayout.CENTER);
        }

        private Polygon getPolygon()
        {
            return polygon;
        }

        private JLabel getTabLabel()
        {
            return tabLabel;
        }
    }
}
