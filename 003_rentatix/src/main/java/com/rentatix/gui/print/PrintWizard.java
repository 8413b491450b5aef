/*
 * Builds and shows a print dialog. The user ticks printable elements in a tree, previews the
 * resulting pages one at a time on a scaled sheet, moves or adds text blocks on them, picks a
 * printer and colour mode, and sends all pages to the printer as one job. Ticking a box goes
 * through the tree's cell editor, which stores a new node value and then calls updatePages,
 * resizeAndRefresh and update in that order. The page list, the current index and the page count
 * are shared by the navigation buttons, the page-number labels, the sheet's painting and mouse
 * handling, and the print action. The scale field is recomputed from the preview area's size, and
 * the sheet keeps its own transform, which setScale must bring back in line with it.
 */
package com.rentatix.gui.print;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.block.Block;
import com.rentatix.gui.print.block.ModifiableTextBlock;
import com.rentatix.gui.print.block.TextBlockModificationWizard;
import com.rentatix.gui.print.configuration.ConfigurationDialog;
import com.rentatix.gui.print.page.ModifiablePage;
import com.rentatix.gui.print.page.Page;
import com.rentatix.gui.wizard.Wizard;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.SmartListCellRenderer;
import com.garralix.model.LabelModel;
import com.garralix.model.ReadOnlyLabelModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.awt.print.PrinterJob;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.EventObject;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.ColorSupported;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.QueuedJobCount;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Assistant d'impression. Permet de choisir les donnees/explorations a imprimer
 * puis offre tout un tas d'options (imprimante, couleurs, commentaire...) avant
 * de lancer l'impression.
 */
public class PrintWizard extends Wizard
                      implements ActionListener
{
    /** Tree d'affichage */
    private final JTree _jtArbre;
    
    /** Panel contenant une representation de la feuille imprimee */
    private final Feuille _jpFeuille;
    
    /** Bouton pour passer a la page precedente */
    private final JButton _jbPrecedent;
    /** Bouton pour passer a la page suivante */
    private final JButton _jbSuivant;
    
    /** Affichage de l'echelle de la feuille (actuellement, on peut rien y faire) */
    private final JLabel _jlEchelle;
    
    /** Panel de droite contenant ce qui n'est pas relatif a la configuration */
    private final JPanel _jpDroite;
    
    /** Zone de liste des imprimantes installees sur le systeme */
    private final GUIFactory.PJComboBox<PrintService> printerComboBox;
    /** Affichage de l'etat de l'imprimante */
    private final JLabel stateLabel;
    /** Affichage du nombre de travaux en attente */
    private final JLabel jobsCountLabel;
    
    /** Bouton pour imprimer en monochrome */
    private final JRadioButton monochromeRadioButton;
    /** Bouton pour imprimer en couleurs */
    private final JRadioButton colorRadioButton;
    
    /** Bouton pour lancer l'impression */
    private final JButton _jbImprimer;
    /** Bouton pour ajouter un commentaire. Apres avoir clique dessus, il sera possible
     * d'entrer un texte puis de le deplacer sur la feuille
     */
    private final JButton _jbCommentaire;
    /** Bouton pour modifier le bloc de texte selectionne */
    private final JButton _jbModifBlocTexte;
    
    /** Numero de la page en cours de visualisation (numero de page visualisee = _courant+1) */
    private int _courant;
    /** Nombre de pages editees */
    private int _nbPages;
    
    /** Affichage du numero de la page au dessus de la zone de visualisation */
    private final JLabel _jlNumeroPage;
    /** Affichage du numero de la page dans la zone de navigation */
    private final JLabel _jlNumeroPage2;
    
    /** Liste de tous les elements de donnees ou de resultats imprimables */
    private ArrayList<PrintElement> _listeElements;
    /** Liste des pages a imprimer */
    private ArrayList<Page> _listePages;
    
    /** Noeud contenant l'ensemble des donnees */
    private DefaultMutableTreeNode _nodeDonnees;
    /** Noeud contenant l'ensemble des exploraitons */
    private DefaultMutableTreeNode _nodeResultats;
    
    private static final double COEFFICIENT_X = 20.0;
    private static final double COEFFICIENT_Y = 20.0;

    /** Echelle de representation. Recalculee afin de faire en sorte que
     * la feuille soit toujours en entier dans la zone */
    private double scale = 0.72;
    
    /**
     * Construit un assistant d'impression
     */
    public PrintWizard (PrintElement[] donnees, PrintElement[] resultats)
    {
        // The window title comes from the resource labels. The two counters start at zero so that
        // the first call to update disables navigation and printing until something is ticked.
        super (Resource.getLabel("assistant_impression"));
        _courant = 0;
        _nbPages = 0;
        _listeElements = new ArrayList<PrintElement> ();
        _listePages = new ArrayList<Page> ();

        // panel contenant l'arbre
        final JPanel jpTree = new JPanel (new GridLayout (1, 1));
        // The tree panel gets a fixed 300x350 size, so it keeps its height in the left column's
        // vertical box layout.
        jpTree.setBorder (BorderFactory.createTitledBorder(Resource.getLabel("choix_impression")));
        jpTree.setMinimumSize (new Dimension (300, 350));
        jpTree.setMaximumSize (new Dimension (300, 350));
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
        _jtArbre = new JTree (root);
        // The custom UI removes the per-level indentation, so data and result leaves line up with
        // their category headers.
        _jtArbre.setUI(new PrintTreeUI());
        _jtArbre.getSelectionModel().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Leaves are drawn as a checkbox plus a configure button, and category headers as plain
        // labels. The editor set below shows the same checkbox so that clicks can toggle it.
        _jtArbre.setCellRenderer (new CheckBoxNodeRenderer());
        // Leaves plus four extra rows. For example, 3 data elements and 2 results give 9 visible
        // rows, and 3 data elements with no results give 7.
        int nbLignes = resultats == null ? donnees.length + 4 : donnees.length + resultats.length + 4;
        _jtArbre.setVisibleRowCount (nbLignes);
        _jtArbre.setCellEditor (new CheckBoxNodeEditor());
        _jtArbre.setEditable (true);
        // ajout du noeud contenant les donnees
        _nodeDonnees = new DefaultMutableTreeNode("- "+ Resource.getLabel("donnees") + " :");
        for (int i = 0 ; i < donnees.length ; i++)
        {
            // Every data element starts unticked. The node stores the element itself, and
            // updatePages reads it back to pull its pages.
            _nodeDonnees.add (new DefaultMutableTreeNode (new CheckBoxNode (donnees[i], false)));
            // The flat list holds the data elements first, then the results, in the order given.
            _listeElements.add (donnees[i]);
        }
        root.add (_nodeDonnees);
        // ajout du noeud contenant les resultats
        _nodeResultats = new DefaultMutableTreeNode("- "+ Resource.getLabel("resultats") + " :");
        // A null results array gives a single non-checkbox placeholder leaf. updatePages and the
        // renderer both test for this case by the type of the user object.
        if (resultats != null)
        {
            for (int i = 0 ; i < resultats.length ; i++)
            {
                _nodeResultats.add (new DefaultMutableTreeNode (new CheckBoxNode (resultats[i], false)));
                _listeElements.add (resultats[i]);
            }
        }
        else // aucun resultats
            _nodeResultats.add (new DefaultMutableTreeNode(Resource.getLabel("aucun_resultat")));
        root.add (_nodeResultats);
        JScrollPane treeView = new JScrollPane(_jtArbre);
        // The scroll pane wraps the tree directly. CheckBoxAvecElement.setElement relies on this
        // when it reaches the scroll pane as the tree's parent's parent to revalidate it.
        treeView.setBorder(null);

        // Expanding a row adds its children as new rows, so the row count is re-read on every pass
        // and every level ends up expanded.
        int row = 0;
        while (row < _jtArbre.getRowCount())
            _jtArbre.expandRow (row++);
        jpTree.add (treeView);

        JPanel jpOptions = new JPanel();
        jpOptions.setBorder (BorderFactory.createTitledBorder(Resource.getLabel("options")));
        // The options panel has a fixed 300x200 size in the left column, like the tree and
        // navigation panels.
        jpOptions.setMaximumSize (new Dimension (300, 200));
        jpOptions.setMinimumSize(new Dimension (300, 200));

        // liste des imprimantes
        printerComboBox = GUIFactory.createComboBox (PrinterJob.lookupPrintServices());
        printerComboBox.setRenderer(new SmartListCellRenderer<PrintService>(printerComboBox.getRenderer())
                                    {
                                        // Only changes the displayed text: a network name such as
                                        // \\host\queue becomes "queue (host)", and a printer that
                                        // reports it is not accepting jobs is shown struck through
                                        // in HTML.
                                        protected void getListCellComponent (JList list, JLabel label, PrintService value, int index, boolean isSelected, boolean cellHasFocus)
                                        {
                                            // The value is used without a null check here.
                                            String name = value.getName();
                                            // The Java literal is two backslashes, which marks a
                                            // network printer name that starts with the host part.
                                            if (name.contains ("\\\\"))
                                            {
                                                // changement du format d'affichage de l'imprimante
                                                // nom reseau imprimante (machine distante)
                                                name = name.substring (name.lastIndexOf ("\\") + 1) + " (" + name.substring (2, name.lastIndexOf ("\\")) + ")";
                                            }

                                            // The result is compared against the standard enum
                                            // instance, so a printer that does not report this
                                            // attribute is shown normally.
                                            if (value.getAttribute(PrinterIsAcceptingJobs.class) == PrinterIsAcceptingJobs.NOT_ACCEPTING_JOBS)
                                                label.setText("<html><strike>"+name+"</strike></html>");
                                            else 
                                                label.setText(name);
                                        }
                                    });
        // The combo box keeps a fixed preferred width so long printer names do not widen the
        // options panel.
        printerComboBox.setPreferredSize (new Dimension (230, 20));
        // Starts on the system default printer. This happens before the listener is added, so the
        // labels and radio buttons for this first printer are set up by the code after the
        // listener.
        printerComboBox.setSelectedItem2 (PrintServiceLookup.lookupDefaultPrintService());
        // listener
        printerComboBox.addItemListener(new ItemListener()
                                        {
                                            // The listener reads the radio buttons and labels only
                                            // when the selection changes after construction, so it
                                            // can refer to fields that are assigned further down
                                            // the constructor.
                                            public void itemStateChanged (ItemEvent e)
                                            {
                                                // Changing the selection fires a DESELECTED event
                                                // for the old printer and a SELECTED event for the
                                                // new one. Only the second one refreshes the
                                                // controls, so the old printer's values never show.
                                                if (e.getStateChange() == ItemEvent.DESELECTED)
                                                    return;

                                                // mise a jour de l'etat couleurs/monochrome
                                                if (printerComboBox.getSelectedItem2().isAttributeCategorySupported(Chromaticity.class) &&
                                                    printerComboBox.getSelectedItem2().getDefaultAttributeValue(Chromaticity.class) == Chromaticity.COLOR)
                                                    colorRadioButton.setSelected(true);
                                                else
                                                    monochromeRadioButton.setSelected(true);

                                                // (impossibilite d'utiliser les couleurs si l'imprimante ne les supporte pas)
                                                if (printerComboBox.getSelectedItem2().getAttribute(ColorSupported.class) == ColorSupported.NOT_SUPPORTED)
                                                {
                                                    // Even when the printer's default chromaticity is
                                                    // colour, a printer that reports no colour support
                                                    // forces monochrome and locks the colour choice.
                                                    monochromeRadioButton.setSelected(true);
                                                    colorRadioButton.setEnabled(false);
                                                }
                                                else
                                                    colorRadioButton.setEnabled(true);
                                                
                                                // The tooltip shows the raw service name, because
                                                // the renderer may have reformatted a network name.
                                                printerComboBox.setToolTipText (printerComboBox.getSelectedItem2().getName());
                                                
                                                // mise a jour des informations : comme pour le tooltip,
                                                // on les generes a chaque fois que le combobox est mis a jour
                                                
                                                String stateString = Resource.getLabel("etat_imprimante") + " : ";
                                                // Any value other than accepting jobs, including an
                                                // attribute the printer does not report, is shown as
                                                // unknown or unavailable.
                                                if (printerComboBox.getSelectedItem2().getAttribute(PrinterIsAcceptingJobs.class) == PrinterIsAcceptingJobs.ACCEPTING_JOBS)
                                                    stateString += Resource.getLabel("disponible");
                                                else
                                                    stateString += Resource.getLabel("inconnu_indisponible");
                                                stateLabel.setText(stateString);
                                                
                                                // The queued job count is read fresh at each
                                                // selection change, so it reflects the moment the
                                                // printer was chosen, not a live value.
                                                jobsCountLabel.setText(Resource.getLabel("nombre_travaux") + " : " + printerComboBox.getSelectedItem2().getAttribute(QueuedJobCount.class).getValue());
                                            }
                                        });

        // Null when no default printer exists or it is not in the list. Every read below checks
        // for null, and the labels then show the unknown state and an empty count.
        PrintService selectedService = printerComboBox.getSelectedItem2();
        String stateString = Resource.getLabel("etat_imprimante") + " : ";
        // Repeats the listener's state logic once for the initial printer, because setting the
        // initial selection ran before any listener was attached.
        if (selectedService != null && selectedService.getAttribute(PrinterIsAcceptingJobs.class) == PrinterIsAcceptingJobs.ACCEPTING_JOBS)
            stateString += Resource.getLabel("disponible");
        else
            stateString += Resource.getLabel("inconnu_indisponible");
        // The label must exist before jpOptions adds it further down.
        stateLabel = new JLabel(stateString);
        // With no printer selected, the count part is left empty instead of being read.
        jobsCountLabel = new JLabel(Resource.getLabel("nombre_travaux") + " : " + (selectedService != null ? selectedService.getAttribute(QueuedJobCount.class).getValue() : ""));

        // boutons radios monochrome et couleurs
        monochromeRadioButton = new JRadioButton(Resource.getLabel("monochrome"));
        // Both radio buttons are created before the colour check below uses them.
        colorRadioButton = new JRadioButton(Resource.getLabel("couleurs"));
        // (impossibilite d'utiliser les couleurs si l'imprimante ne les supporte pas)
        if (selectedService != null && selectedService.getAttribute(ColorSupported.class) == ColorSupported.NOT_SUPPORTED)
        {
            // Colour is disabled first. The chromaticity test below can still only select
            // monochrome unless the printer's default is colour.
            monochromeRadioButton.setSelected(true);
            colorRadioButton.setEnabled(false);
        }
        // Grouping makes the two radio buttons mutually exclusive, so the print action only needs
        // to check whether colour is selected.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(monochromeRadioButton);
        buttonGroup.add(colorRadioButton);
        // The initial radio choice follows the printer's default chromaticity when that category
        // is supported, and falls back to monochrome otherwise.
        if (selectedService != null && selectedService.isAttributeCategorySupported(Chromaticity.class) &&
            selectedService.getDefaultAttributeValue(Chromaticity.class) == Chromaticity.COLOR)
            colorRadioButton.setSelected(true);
        else
            monochromeRadioButton.setSelected(true);

        // The string arguments are resource keys, and GUIFactory turns them into the tooltips.
        _jbImprimer = GUIFactory.createButton (Resource.getLabel("imprimer"), Images.IMPRIMER.getIcon(32), "imprimer");
        _jbCommentaire = GUIFactory.createButton (Images.AJOUTER.getIcon(32), "ajouter_commentaire");
        // The edit button stays hidden until getBlocUnder selects a block that is a
        // ModifiableTextBlock.
        _jbModifBlocTexte = GUIFactory.createButton (Images.DEFINITION_MANUELLE.getIcon(32), "modifier_commentaire");
        // Every code path that drops the current block also hides this button again.
        _jbModifBlocTexte.setVisible(false);

        // organisation du panel des options
        jpOptions.add(printerComboBox);
        jpOptions.add(stateLabel);
        jpOptions.add(jobsCountLabel);
        // Each 230-pixel-wide invisible strut fills a row of the options panel's default flow
        // layout, which pushes the next controls onto a new line.
        jpOptions.add(Box.createRigidArea(new Dimension (230, 2)));
        jpOptions.add(monochromeRadioButton);
        jpOptions.add(colorRadioButton);
        jpOptions.add(Box.createRigidArea(new Dimension (230, 2)));
        jpOptions.add (_jbCommentaire);
        jpOptions.add (_jbModifBlocTexte);

        // panel pour le bouton d'impression
        final JPanel printPanel = new JPanel();
        // The print button sits in its own titled panel with a fixed 300x80 size.
        printPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("imprimer")));
        printPanel.setMaximumSize (new Dimension (300, 80));
        printPanel.setMinimumSize (new Dimension (300, 80));
        // The print button starts disabled through update until at least one page exists and a
        // printer is listed.
        printPanel.add (_jbImprimer);

        // panel de droite avec la page a visualiser
        _jpDroite = new JPanel(null);
        _jpDroite.setBorder (BorderFactory.createLoweredBevelBorder());
        // The dark background outlines the white sheet that is drawn on top of it.
        _jpDroite.setBackground(Color.DARK_GRAY);
        // The right panel prefers 700x500 before pack and resize take over.
        _jpDroite.setPreferredSize (new Dimension (700, 500));

        // navigation entre les pages
        _jbPrecedent = GUIFactory.createButton (Images.PRECEDENT.getIcon(32), "page_precedente");
        _jbSuivant = GUIFactory.createButton (Images.SUIVANT.getIcon(32), "page_suivante");
        // These bounds are overridden by navigationPanel's FlowLayout once the buttons are added
        // to it.
        _jbPrecedent.setBounds (640, 20,35, 35);
        _jbSuivant.setBounds (640, 450, 35, 35);
        // The centred flow layout with 40-pixel gaps lays out the two buttons and the page-number
        // label.
        JPanel navigationPanel = new JPanel (new FlowLayout (FlowLayout.CENTER, 40, 10));
        navigationPanel.setBorder (BorderFactory.createTitledBorder(Resource.getLabel("navigation")));
        navigationPanel.add (_jbPrecedent);
        navigationPanel.add (_jbSuivant);
        // The navigation panel has a fixed 300x120 size in the left column.
        navigationPanel.setMinimumSize (new Dimension (300, 120));
        navigationPanel.setMaximumSize (new Dimension (300, 120));

        // panel de gauche (options)
        JPanel jpGauche = new JPanel();
        // The left column stacks navigation, the tree, the options and print from top to bottom.
        jpGauche.setLayout (new BoxLayout (jpGauche, BoxLayout.PAGE_AXIS));
        jpGauche.add (navigationPanel);
        jpGauche.add (jpTree);
        jpGauche.add (jpOptions);
        jpGauche.add (printPanel);
        // The left column asks for 255 pixels of width next to the preview.
        jpGauche.setPreferredSize (new Dimension (255, 600));

        // Computes the text on every call from the current index and count. For example, the
        // second of five pages gives "- Page 2/5 -", and no pages gives "- Page 0/0 -".
        LabelModel pageNumberLabelModel = new ReadOnlyLabelModel()
                                          {
                                              public String getText()
                                              {
                                                  // When there are no pages, 0 is shown instead of
                                                  // _courant+1, which would otherwise read 1.
                                                  return "- Page " + (_nbPages <= 0 ? "0" : "" + (_courant+1)) + "/" + _nbPages + " -";
                                              }
                                          };
        
        // The same model backs both page-number labels, so they always read the same state.
        _jlNumeroPage = GUIFactory.createLabel2 ("", Resource.getLabel("numero_de_page_actuelle"), pageNumberLabelModel);
        // This position is only the starting place. resizeAndRefresh centres the label
        // horizontally whenever the right panel is resized.
        _jlNumeroPage.setBounds (340, 6, 100, 12);
        _jpDroite.add (_jlNumeroPage);
        // The second page-number label sits in the navigation panel and uses the same model as the
        // first.
        _jlNumeroPage2 = GUIFactory.createLabel2 ("", Resource.getLabel("numero_de_page_actuelle"), pageNumberLabelModel);
        _jlNumeroPage2.setPreferredSize (new Dimension (80, 30));
        navigationPanel.add (_jlNumeroPage2);
        // Shows the starting scale of 0.72 as "72%" until the first resize recomputes it.
        _jlEchelle = GUIFactory.createLabel2(getScalePourcent(), Resource.getLabel("echelle_feuille"));
        _jlEchelle.setBounds(20, 6, 100, 12);
        _jpDroite.add (_jlEchelle);

        // The sheet builds its transform from the scale at construction time, 0.72 here, and later
        // rescales through setScale.
        _jpFeuille = new Feuille ();
        // A non-opaque sheet lets the dark background show around the drawn page.
        _jpFeuille.setOpaque(false);
        // The starting size is the landscape page at the default scale, until componentResized
        // fits it to the panel.
        _jpFeuille.setPreferredSize (new Dimension ((int)(Page.TOTAL_WIDTH_LANDSCAPE*scale), (int)(Page.TOTAL_HEIGHT_LANDSCAPE*scale)));
        _jpFeuille.setMinimumSize (new Dimension (297, 210));
        _jpFeuille.setBounds (15, 40, (int)(Page.TOTAL_WIDTH_LANDSCAPE*scale), (int)(Page.TOTAL_HEIGHT_LANDSCAPE*scale));
        _jpFeuille.setBackground(Color.WHITE);
        _jpDroite.add (_jpFeuille);
        
        // The whole dialog is one horizontal row: the options column on the left and the preview
        // on the right.
        JPanel jpTotal = new JPanel();
        jpTotal.setLayout (new BoxLayout (jpTotal, BoxLayout.LINE_AXIS));
        jpTotal.add(jpGauche);
        jpTotal.add(_jpDroite);
        
        getContentPane().add (jpTotal);

        // Run once with no pages, so printing, comments and both navigation buttons start
        // disabled.
        update();
        
        _jbSuivant.addActionListener (this);
        _jbPrecedent.addActionListener (this);
        
        _jbImprimer.addActionListener (new ActionListener()
                                       {
                                           public void actionPerformed (ActionEvent e)
                                           {
                                               // The page count is substituted for the %n
                                               // placeholder in the confirmation text. Any answer
                                               // other than yes cancels printing.
                                               int res = JOptionPane.showConfirmDialog (PrintWizard.this,
                                                                                        Resource.getLabel("confirmation_imprimer", new String[] {"%n", ""+_nbPages}),
                                                                                        Resource.getLabel("confirmation"),
                                                                                        JOptionPane.YES_NO_OPTION);
                                               if (res != JOptionPane.YES_OPTION)
                                                   return;

                                               // Picks at the sheet origin: whatever block was
                                               // selected is deselected first, and the edit button
                                               // ends up shown only if a modifiable text block lies
                                               // at that point.
                                               _jpFeuille.getBlocUnder(0, 0); // pour deselectionner tout bloc selectionne ayant permis d'avoir le bouton d'edition
                                               // creation dynamique du report d'impression (permet le defilement de page)
                                               Report report = new Report();
                                               for (Page page : _listePages)
                                                   report.addPage (page);
                                               
                                               try
                                               {
                                                   // The job uses the chosen service, the project name
                                                   // as job name, the report as pageable and a single
                                                   // copy.
                                                   PrinterJob printJob = PrinterJob.getPrinterJob();
                                                   printJob.setPrintService (printerComboBox.getSelectedItem2());
                                                   printJob.setJobName (MainFrame.getMainFrame().getProject().getName());
                                                   printJob.setPageable (report);
                                                   printJob.setCopies (1);
                                                   HashPrintRequestAttributeSet printAttributes = new HashPrintRequestAttributeSet();
                                                   // The paper size is always A4 and does not depend on
                                                   // the printer's default media.
                                                   printAttributes.add (MediaSizeName.ISO_A4); // autres possibilites : parcourir les valeurs de AttributeSetUtilities.getSupportedMedia(printService)
                                                   // The colour mode follows the radio buttons, which
                                                   // the printer listener keeps in line with what the
                                                   // printer supports.
                                                   printAttributes.add (colorRadioButton.isSelected() ? Chromaticity.COLOR : Chromaticity.MONOCHROME);
                                                   // The title changes only if this call returns
                                                   // without an exception. Any exception goes to the
                                                   // application logger instead.
                                                   printJob.print (printAttributes);

                                                   PrintWizard.this.setTitle(Resource.getLabel("assistant_impression") + " - " + Resource.getLabel("impression_terminee"));
                                               }
                                               catch (Exception ex)
                                               {
                                                   Common.getLogger().error (ex, MainFrame.getMainFrame());
                                               }
                                           }
                                       });
        _jbCommentaire.addActionListener (this);
        _jbModifBlocTexte.addActionListener (this);
        
        // Every size change of the preview area, including the first layout after pack, recomputes
        // the scale and refits the sheet.
        _jpDroite.addComponentListener(new ComponentAdapter()
                                       {
                                           public void componentResized (ComponentEvent e)
                                           {
                                               resizeAndRefresh();
                                           }
                                       });

        // pack sizes the window from preferred sizes, and then the 1024x768 minimum applies.
        pack();
        setMinimumSize (new Dimension (1024, 768));
        setDefaultCloseOperation (JFrame.DISPOSE_ON_CLOSE);
        setLocationRelativeTo (getParent());
        // Constructing the dialog also shows it, so callers get an already visible window.
        setVisible(true);
    }


    /**
     * Retourne l'echelle en pourcentage (1.0 = 100%)
     */
    private String getScalePourcent()
    {
        // The pattern keeps at most two decimals and drops trailing zeros. For example, 0.72 gives
        // "72%" and 0.6543 gives "65.43%".
        return new DecimalFormat("###.##").format(scale * 100)+"%";
    }

    /**
     * Recalcule l'echelle puis redimensionne la zone de la feuille et
     * repositionne les differents elements a partir de la nouvelle
     * echelle.
     * Calcule l'echelle sachant qu'à une echelle 1.0 la feuille fait
     * TOTAL_WIDTH_LANDSCAPExTOTAL_HEIGHT_LANDSCAPE
     */
    private void resizeAndRefresh()
    {
        // An orientation of 0 picks the landscape sizes and any other value picks the portrait
        // sizes. With no pages the preview stays landscape.
        int orientation = 0;
        if (_nbPages > 0)
            orientation = _listePages.get(_courant).getOrientation();

        // echelle selon la largeur disponible
        double scaleX = (_jpDroite.getWidth() - 20) / ((double)(orientation == 0 ? Page.TOTAL_WIDTH_LANDSCAPE : Page.TOTAL_WIDTH_PORTRAIT));
        // echelle selon la hauteur disponible (espace pour le titre)
        double scaleY = (_jpDroite.getHeight() - 20 - 30) / ((double)(orientation == 0 ? Page.TOTAL_HEIGHT_LANDSCAPE : Page.TOTAL_HEIGHT_PORTRAIT));
        // The smaller ratio wins so the whole sheet fits. For example, if the width allows 0.9 and
        // the height allows 0.6, the scale is 0.6.
        scale = Math.min(scaleX, scaleY);
        _jlEchelle.setText (getScalePourcent()); // non necessaire mais choix de conception...
        // The sheet's size is the page's full size times the scale, truncated to whole pixels.
        _jpFeuille.setPreferredSize (new Dimension ((int)(scale*(orientation == 0 ? Page.TOTAL_WIDTH_LANDSCAPE : Page.TOTAL_WIDTH_PORTRAIT)), (int)(scale*(orientation == 0 ? Page.TOTAL_HEIGHT_LANDSCAPE : Page.TOTAL_HEIGHT_PORTRAIT))));
        _jpFeuille.setBounds (10, 40, (int)(scale*(orientation == 0 ? Page.TOTAL_WIDTH_LANDSCAPE : Page.TOTAL_WIDTH_PORTRAIT)), (int)(scale*(orientation == 0 ? Page.TOTAL_HEIGHT_LANDSCAPE : Page.TOTAL_HEIGHT_PORTRAIT)));
        // Mouse hit-testing divides by the outer scale field, while painting uses the sheet's
        // transform. This call keeps the two in step.
        _jpFeuille.setScale(scale);
        // The page-number label is placed just left of the panel's centre.
        _jlNumeroPage.setBounds (_jpDroite.getWidth()/2-10, 6, 100, 12);
    }
    
    /**
     * Met a jour en fonction des elements a imprimer (liste + page a imprimer + options)
     */
    public void updatePages()
    {
        // The previously selected block is deselected and forgotten, because the pages it belonged
        // to may no longer be in the list.
        if (_jpFeuille._blocCourant != null)
            _jpFeuille._blocCourant.setSelected(false);
        _jpFeuille._blocCourant = null;
        
        // on cache le bouton d'edition
        _jbModifBlocTexte.setVisible(false);
        
        // annulation des modifications generees en modifiant la liste des pages
        _listePages.clear();
        
      /***********************************************************************/
      /*********************************** DONNEES ***************************/
      /***********************************************************************/
        for (int i = 0 ; i < _nodeDonnees.getChildCount() ; i++)
        {
            // Every child of the data node holds a CheckBoxNode, because the constructor adds
            // nothing else here.
            CheckBoxNode chbNode = (CheckBoxNode) ((DefaultMutableTreeNode)_nodeDonnees.getChildAt(i)).getUserObject();
            // The node's selected flag is the committed value that the tree editor stores when a
            // box is toggled.
            if (chbNode.selected)
            {
                // Each element is rewound first, so its pages can be pulled again in full on every
                // rebuild.
                chbNode._eltImpression.rewind();
                while (chbNode._eltImpression.hasNext())
                    _listePages.add (chbNode._eltImpression.nextPage());
            }
        }
      /***********************************************************************/
      /********************************** RESULTATS **************************/
      /***********************************************************************/
        for (int i = 0 ; i < _nodeResultats.getChildCount() ; i++)
        {
            // au cas ou il n'y a pas de resultats
            if (((DefaultMutableTreeNode)_nodeResultats.getChildAt(i)).getUserObject() instanceof CheckBoxNode)
            {
                CheckBoxNode chbNode = (CheckBoxNode) ((DefaultMutableTreeNode)_nodeResultats.getChildAt(i)).getUserObject();
                if (chbNode.selected)
                {
                    // Result pages are appended after all data pages, in tree order.
                    chbNode._eltImpression.rewind();
                    while (chbNode._eltImpression.hasNext())
                        _listePages.add (chbNode._eltImpression.nextPage());
                }
            }
        }
      /***********************************************************************/
      /******************************** FIN RESULTATS ************************/
      /***********************************************************************/

        _nbPages = _listePages.size();
        // Every rebuild returns the preview to the first page, which keeps _courant within the new
        // list.
        _courant = 0;

        // This refreshes the buttons and repaints. The editor's listener calls resizeAndRefresh
        // afterwards for the new first page's orientation.
        update();
    }
    
    /**
     * Met a jour les activations de boutons de navigation de page
     */
    private void update()
    {
        boolean prev0k = true;
        boolean suiv0k = true;
        
        // Next is disabled on the last page or when there are none. For example, with _courant 0
        // and one page both buttons are disabled.
        if (_courant == _nbPages-1 || _nbPages <= 0)
            suiv0k = false;
        // Previous is disabled on the first page.
        if (_courant < 1 || _nbPages <= 0)
            prev0k = false;
        
        // Printing needs at least one page and at least one listed printer.
        _jbImprimer.setEnabled (_nbPages > 0 && printerComboBox.getItemCount() > 0);
        // Comments can only be added when there is a page and the current page is a
        // ModifiablePage, the type addCommentaire casts to.
        _jbCommentaire.setEnabled (!_listePages.isEmpty() && _listePages.get(_courant) instanceof ModifiablePage);
        _jbPrecedent.setEnabled(prev0k);
        _jbSuivant.setEnabled(suiv0k);
        
        repaint();
    }
    
    
    /**
     * Pour les deplacements dans les pages
     */
    public void actionPerformed (ActionEvent e)
    {
        // Prev and next move the index by one. The buttons are disabled at the ends, so the index
        // stays within the list.
        if (e.getSource() == _jbPrecedent)
        {
            // The selected block belongs to the page being left, so it is cleared along with the
            // edit button.
            _courant--;
            if (_jpFeuille._blocCourant != null)
                _jpFeuille._blocCourant.setSelected(false);
            _jpFeuille._blocCourant = null;
            _jbModifBlocTexte.setVisible(false);
            // Recomputed because the newly shown page may have a different orientation and so need
            // a different scale.
            resizeAndRefresh();
            update();            
        }
        else if (e.getSource() == _jbSuivant)
        {
            // Same handling as previous: clear the selection, refit the sheet for the new page,
            // then refresh the buttons.
            _courant++;
            if (_jpFeuille._blocCourant != null)
                _jpFeuille._blocCourant.setSelected(false);
            _jpFeuille._blocCourant = null;
            _jbModifBlocTexte.setVisible(false);
            resizeAndRefresh();
            update();            
        }
        else if (e.getSource() == _jbCommentaire)
        {
            // addCommentaire does nothing on a page that is not modifiable, and update then
            // repaints to show any added block.
            _jpFeuille.addCommentaire();
            update();
        }
        else if (e.getSource() == _jbModifBlocTexte)
        {
            // The cast holds because this button is only visible while getBlocUnder has selected a
            // ModifiableTextBlock.
            ModifiableTextBlock btm = (ModifiableTextBlock)_jpFeuille._blocCourant;
            // The block's text is read as soon as the wizard's constructor returns.
            new TextBlockModificationWizard(btm);
            
            // effacement si vide
            if (btm.getText().trim().isEmpty())
                _jpFeuille.removeCommentaire(btm);
            
            // on supprime tout bloc selectionne
            if (_jpFeuille._blocCourant != null)
                _jpFeuille._blocCourant.setSelected(false);
            // Clearing the selection after editing means the edit button is hidden again until the
            // next click.
            _jpFeuille._blocCourant = null;
            // on enleve le bouton d'edition
            _jbModifBlocTexte.setVisible(false);
            
            update();
        }
    }
    
    
    /**
     * Permet de recuperer une reference sur une boite de dialogue de ce type si
     * cette boite de dialogue a deja ete ouverte (un seul objet a la fois).
     */
    public static PrintWizard getPrintWizard()
    {
        // Scans every window of the application. Only a visible instance counts, so hidden or
        // disposed dialogs are ignored and null is returned when none is open.
        for (Window window : Window.getWindows())
        {
            if (window instanceof PrintWizard && window.isVisible())
                return (PrintWizard) window;
        }
        return null;
    }
    
    /**
     * Composant généré spécialement pour ce wizard
     */
    class CheckBoxNodeRenderer implements TreeCellRenderer
    {
        /**
         * One shared checkbox panel draws every leaf, so each call must reset its text, state,
         * colours and element before returning it.
         */
        private final CheckBoxAvecElement leafRenderer = new CheckBoxAvecElement();
        private final DefaultTreeCellRenderer nonLeafRenderer = new DefaultTreeCellRenderer();
        /**
         * The selection colours are read from the look and feel once, when the renderer is
         * created.
         */
        private final Color selectionBorderColor;
        private final Color selectionForeground;
        private final Color selectionBackground;
        private final Color textForeground;
        private final Color textBackground;
        
        public CheckBoxNodeRenderer()
        {
            // The font is applied only when the look and feel defines a tree font.
            Font fontValue = UIManager.getFont("Tree.font");
            if (fontValue != null)
                leafRenderer.getCheckBox().setFont(fontValue);
            
            Boolean booleanValue = (Boolean) UIManager.get("Tree.drawsFocusBorderAroundIcon");
            // A missing setting counts as false, so the focus ring is not painted.
            leafRenderer.getCheckBox().setFocusPainted((booleanValue != null) && (booleanValue.booleanValue()));
            
            selectionBorderColor = UIManager.getColor("Tree.selectionBorderColor");
            selectionForeground = UIManager.getColor("Tree.selectionForeground");
            selectionBackground = UIManager.getColor("Tree.selectionBackground");
            textForeground = UIManager.getColor("Tree.textForeground");
            textBackground = UIManager.getColor("Tree.textBackground");
        }
        
        protected CheckBoxAvecElement getLeafRenderer()
        {
            return leafRenderer;
        }
        
        /**
         * Non-leaf rows use the default renderer. Leaves get the checkbox panel, except leaves
         * without a CheckBoxNode, which are drawn as labels.
         */
        public Component getTreeCellRendererComponent (JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            Component returnValue;
            if (leaf)
            {
                // This default text is replaced below when the leaf holds a CheckBoxNode.
                String stringValue = tree.convertValueToText(value, selected, expanded, leaf, row, false);
                leafRenderer.getCheckBox().setText (stringValue);
                // The checkbox state is reset so a state left over from the previously drawn row
                // never shows.
                leafRenderer.getCheckBox().setSelected(false);
                leafRenderer.getCheckBox().setEnabled(tree.isEnabled());
                
                if (selected)
                {
                    leafRenderer.getCheckBox().setForeground(selectionForeground);
                    leafRenderer.getCheckBox().setBackground(selectionBackground);
                }
                else
                {
                    leafRenderer.getCheckBox().setForeground(textForeground);
                    leafRenderer.getCheckBox().setBackground(textBackground);
                }
                
                // The instanceof test also rejects null, so the null check adds nothing.
                if ((value != null) && (value instanceof DefaultMutableTreeNode))
                {
                    Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
                    if (userObject instanceof CheckBoxNode)
                    {
                        CheckBoxNode node = (CheckBoxNode) userObject;
                        leafRenderer.getCheckBox().setText(node.getText());
                        leafRenderer.getCheckBox().setSelected(node.isSelected());
                        // Setting the element also decides whether the configure button shows, and
                        // it revalidates the tree's scroll pane.
                        leafRenderer.setElement(node._eltImpression);
                    }
                    else
                    {
                        // A category header with no children is also a leaf and gets the bold
                        // 13-point font, while the no-results placeholder gets the smaller plain
                        // one.
                        if (!((DefaultMutableTreeNode) value).getUserObject().equals (Resource.getLabel("aucun_resultat")))
                            nonLeafRenderer.setFont (new Font ("Arial", Font.BOLD, 13));
                        else
                            nonLeafRenderer.setFont (new Font ("Arial", Font.PLAIN, 11));
                        
                        // Such a leaf is drawn as a label and not as a checkbox, so it cannot be
                        // ticked.
                        return nonLeafRenderer.getTreeCellRendererComponent (tree, value, selected, expanded, leaf, row, hasFocus);
                    }
                }
                returnValue = leafRenderer;
            }
            else
            {
                // Category headers and the root take this branch.
                returnValue = nonLeafRenderer.getTreeCellRendererComponent (tree, value, selected,expanded, leaf, row, hasFocus);
            }
           
            return returnValue;
        }
    }
    
    class CheckBoxNodeEditor extends AbstractCellEditor implements TreeCellEditor
    {
        /**
         * The editor has its own renderer, so the checkbox being edited is a separate component
         * from the one the tree uses to draw other rows.
         */
        private final CheckBoxNodeRenderer renderer = new CheckBoxNodeRenderer();
        private ItemListener itemListener;
        
        /**
         * Builds a fresh node from the element and checkbox state being edited. JTree stores this
         * value back into the tree node, and updatePages then reads it.
         */
        public Object getCellEditorValue()
        {
            CheckBoxAvecElement checkbox = renderer.getLeafRenderer();
            return new CheckBoxNode(checkbox.getElement(), checkbox.getCheckBox().isSelected());
        }
        
        /**
         * Only mouse events on a leaf that holds a CheckBoxNode start editing, so the headers and
         * the placeholder cannot be edited.
         */
        public boolean isCellEditable (EventObject event)
        {
            boolean returnValue = false;
            if (event instanceof MouseEvent)
            {
                MouseEvent mouseEvent = (MouseEvent) event;
                TreePath path = _jtArbre.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
                if (path != null)
                {
                    Object node = path.getLastPathComponent();
                    // The instanceof test also rejects null, so the null check adds nothing.
                    if ((node != null) && (node instanceof DefaultMutableTreeNode))
                    {
                        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node;
                        Object userObject = treeNode.getUserObject();
                        returnValue = ((treeNode.isLeaf()) && (userObject instanceof CheckBoxNode));
                    }
                }
            }
            return returnValue;
        }
        
        /**
         * The editor checkbox is reused across rows, so the previous row's listener is removed
         * first. Otherwise one click would rebuild the pages once for each row edited before.
         */
        public Component getTreeCellEditorComponent (JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row)
        {
            if (itemListener != null)
                renderer.getLeafRenderer().getCheckBox().removeItemListener(itemListener);
            // The renderer is told the row is selected and focused, so the editor always shows
            // selection colours.
            Component editor = renderer.getTreeCellRendererComponent (tree, value, true, expanded, leaf, row, true);
            
            // editor always selected and focused
            itemListener = new ItemListener()
                                        {
                                            public void itemStateChanged (ItemEvent itemEvent)
                                            {
                                                // Editing is committed before the pages are rebuilt,
                                                // because updatePages reads the selected flag from
                                                // the node value that this step stores.
                                                if (stopCellEditing())
                                                    fireEditingStopped();
                                                updatePages();
                                                // resizeAndRefresh runs after the rebuild so it uses
                                                // the orientation of the new first page.
                                                resizeAndRefresh();
                                                update();
                                            }
                                        };
            // Only a checkbox panel gets the listener. Label components returned for other leaves
            // do nothing when clicked.
            if (editor instanceof CheckBoxAvecElement)
                ((CheckBoxAvecElement)editor).getCheckBox().addItemListener(itemListener);
            
            return editor;
        }
    }
    
    /**
     * JPanel particulier avec un JCheckBox et un bouton de configuration
     */
    class CheckBoxAvecElement extends JPanel
    {
        /**
         * The element shown in this panel. It is replaced on every render, so it names the row
         * most recently drawn or edited.
         */
        private PrintElement printElement;
        private final JCheckBox checkBox = new JCheckBox();
        private final JButton configureButton = new JButton (Resource.getLabel("configurer"));
        
        CheckBoxAvecElement()
        {
            super (new FlowLayout(FlowLayout.LEFT));

            // le bouton n'est affiche que pour les elements configurables (voir setElement)
            configureButton.setVisible(false);
            // Clicking configure ticks the element and then opens its configuration dialog if its
            // provider supplies one.
            configureButton.addActionListener(new ActionListener()
                                              {
                                                  public void actionPerformed (ActionEvent e)
                                                  {
                                                      // No element has been assigned yet, so there is
                                                      // nothing to configure.
                                                      if (printElement == null)
                                                          return;

                                                      // cocher automatiquement l'element
                                                      checkBox.setSelected (true);
                                                      // fenetre de configuration...
                                                      ConfigurationDialog configurationDialog = printElement.getConfigurationProvider().getConfigurationDialog (printElement);
                                                      // A provider may return no dialog, and the click
                                                      // then only ticks the box.
                                                      if (configurationDialog != null)
                                                      {
                                                          try
                                                          {
                                                              // Any exception thrown while showing the dialog is
                                                              // logged against this wizard.
                                                              configurationDialog.setVisible(true);
                                                          }
                                                          catch (Exception ex)
                                                          {
                                                              Common.getLogger().error (ex, PrintWizard.this);
                                                          }
                                                      }
                                                  }
                                              });
            // The checkbox comes first and configure second in the left-aligned flow layout.
            add (checkBox);
            add (configureButton);
        }
        
        PrintElement getElement()
        {
            return printElement;
        }
        
        /**
         * Also reached on each render of a leaf, with the element of that leaf.
         */
        void setElement(PrintElement elt)
        {
            printElement = elt;
            // The button is shown only for an element whose provider says it can be configured.
            configureButton.setVisible(printElement != null && printElement.getConfigurationProvider().isConfigurable());
            
            //forcer le parent à recalculer les layout
            ((JScrollPane)_jtArbre.getParent().getParent()).revalidate();
        }
        
        JCheckBox getCheckBox()
        {
            return checkBox;
        }
        
        JButton getConfigureButton()
        {
            return configureButton;
        }
    }
    

    /**
     * Permet de generer le texte et la selection de chaque feuille de l'arbre :
     * on n'y met directement l'element d'impression.
     * NB : si l'on veut rajouter des champs dans l'arbre, il faut egalement ajouter le updatePage() adequat.
     */
    class CheckBoxNode
    {
        /**
         * Taken from the constructor argument. updatePages rewinds it and pulls its pages when the
         * node is selected.
         */
        PrintElement _eltImpression;    // element associe a la feuille
        String text;                    // texte affiche
        boolean selected;               // element impression selectionne
        
        public CheckBoxNode (PrintElement elt, boolean selected)
        {
            _eltImpression = elt;
            // The label is read from the element once, when the node is built, so the element must
            // not be null.
            text = elt.getName();
            this.selected = selected;
        }
        
        public boolean isSelected()
        {
            return selected;
        }
        
        public void setSelected (boolean newValue)
        {
            selected = newValue;
        }
        
        public String getText()
        {
            return text;
        }
        
        public void setText (String newValue)
        {
            text = newValue;
        }
        
        /**
         * The tree's default text conversion uses this, but the renderer replaces it with getText
         * for checkbox leaves.
         */
        public String toString()
        {
            return getClass().getName() + "[" + text + "/" + selected + "]";
        }
    }

    /**
     * Page blanche dans laquelle on dessine la page ; on peut y selectionner
     * et deplacer les blocs, et y ajouter des commentaires
     */
    public class Feuille extends JPanel
    {
        /**
         * Maps page units to screen pixels while painting. It starts at the wizard's scale when
         * the sheet is built and is reset by setScale.
         */
        private final AffineTransform _transform = new AffineTransform();
        /**
         * When true, painting is scaled to the preview. When false, pages are drawn at unscaled
         * page units.
         */
        private boolean _useTransform;
        /**
         * The block picked by the last click. A drag moves it, and the outer class clears it when
         * pages change.
         */
        private Block _blocCourant;
        /**
         * The last mouse position in screen pixels. Each drag step measures from it and then
         * updates it.
         */
        private int _xClic, _yClic;
                
        public Feuille ()
        {
            _transform.scale (scale, scale);
            _useTransform = true;

            addMouseListener (new MouseAdapter()
                              {
                                  // A press records the start of a possible drag and selects the
                                  // block under the pointer.
                                  public void mousePressed (MouseEvent e)
                                  {
                                      _xClic = e.getX();
                                      _yClic = e.getY();
                                      getBlocUnder(_xClic, _yClic);
                                  }
                              });
            addMouseMotionListener (new MouseMotionAdapter()
                                    {
                                        public void mouseDragged (MouseEvent e)
                                        {
                                            if (_blocCourant != null)
                                            {
                                                // Screen deltas are divided by the scale to give
                                                // page units. For example, a 36-pixel move at scale
                                                // 0.72 moves the block by 50 units.
                                                _blocCourant.setX (_blocCourant.getX() + (int)((e.getX() - _xClic) / scale));
                                                _blocCourant.setY (_blocCourant.getY() + (int)((e.getY() - _yClic) / scale));

                                                // The anchor moves to the current point, so each
                                                // drag event applies only the movement since the
                                                // previous one.
                                                _xClic = e.getX();
                                                _yClic = e.getY();
                                                repaint();
                                            }
                                        }
                                    });
        }
        
        // actualiser le bloc courant selectionne via x & y (coordonnees ecran)
        public void getBlocUnder (int x, int y)
        {
            // The previous block is deselected before a new pick, so at most one block shows as
            // selected.
            if (_blocCourant != null)
                _blocCourant.setSelected(false);
            // With no pages nothing can be picked, and _blocCourant keeps its previous reference.
            if (_listePages.isEmpty()) return;
            // Screen coordinates are divided by the scale. For example, a click at (144, 72) at
            // scale 0.72 looks up page point (200, 100).
            _blocCourant = _listePages.get(_courant).getBlocUnder((int)(x/scale), (int)(y/scale)); // si ne prend pas en compte l'echelle, on change la position
            if (_blocCourant != null)
            {
                _blocCourant.setSelected(true);
                // si le bloc est utilisable
                _jbModifBlocTexte.setVisible(_blocCourant instanceof ModifiableTextBlock);
            }
            else
                _jbModifBlocTexte.setVisible(false);
            // The sheet is repainted to show the change in selection.
            repaint();
        }
        
        public void paintComponent (Graphics g)
        {
            super.paintComponent(g);
            // The cast to Graphics2D is needed for the transform and the rendering hints.
            Graphics2D g2d = (Graphics2D) g;
            dessineFeuille (g2d);
        }
        
        /**
         * Permet d'ajouter un commentaire sur la page
         */
        void addCommentaire()
        {
            // A non-modifiable page takes no comments. The comment button is disabled on such
            // pages anyway.
            if (_listePages.get(_courant) instanceof ModifiablePage)
            {
                // The block starts with empty text, and the wizard below fills it in.
                ModifiableTextBlock btm = new ModifiableTextBlock("");
                
                // wizard modifier commentaire
                new TextBlockModificationWizard(btm);
                
                // creation
                if (!btm.getText().trim().isEmpty())
                    ((ModifiablePage)_listePages.get(_courant)).addBloc(btm);
            }
        }
        
        /**
         * Supprime un commentaire de la page courante
         */
        void removeCommentaire (ModifiableTextBlock btf)
        {
            ((ModifiablePage)_listePages.get(_courant)).removeBloc(btf);
        }
        
        public void setUseTransform (boolean useTransform)
        {
            _useTransform = useTransform;
        }
        
        private void dessineFeuille (Graphics2D g2d)
        {
            // The transform is applied first, so everything drawn below is in page units.
            if (_useTransform)
                g2d.transform(_transform);
            
            // With no pages only the white background shows.
            if (_nbPages == 0)
                return;
            
            g2d.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint (RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            g2d.setRenderingHint (RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint (RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2d.setRenderingHint (RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
            g2d.setRenderingHint (RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            // dessin de la page selon l'index
            _listePages.get(_courant).drawContent(g2d, _courant, _nbPages);
        }
        
        public void setScale (double scale)
        {
            // The transform is reset before scaling so scales do not accumulate. Scaling 0.6 on
            // top of 0.72 would otherwise give 0.432.
            _transform.setToIdentity();
            _transform.scale (scale, scale);
        }
    }

    /**
     * Retire l'indentation créée entre les niveaux
     */
    private class PrintTreeUI extends BasicTreeUI
    {
        @Override
        protected int getRowX (int row, int depth)
        {
            // Always 0, so every row starts at the left edge regardless of its depth.
            return 0 * (depth + depthOffset);
        }
    }
}
