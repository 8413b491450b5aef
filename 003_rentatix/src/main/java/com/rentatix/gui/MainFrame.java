/*
 * Main application window: one frame holds a toolbar with three drop-down menus, a split pane
 * whose two sides swap between the input panel, the graphical panel and a result panel, a module
 * bar and a history strip at the bottom. A project is created by nouveau or read by ouvrir.
 * setProjectAsOpened then hands its current or first module to loadModule, which queues a license
 * login and then the building of the module's panels on the event thread. fermer, revert and
 * quitter close the project again. Long steps show a message on a translucent glass pane through
 * setGlassInfo, and a background thread keeps that message fresh from the current
 * GlassInfoProgressTask. While the code itself fills in data, it switches off the shared
 * AbstractModifiable "king" flag, so that changes made during loading are not counted as the
 * user's edits. getMainFrame(Manager) must run once before the no-argument getMainFrame returns
 * anything but null.
 */
package com.rentatix.gui;

import com.rentatix.file.A01Decoder;
import com.rentatix.file.A02Decoder;
import com.rentatix.file.A03Decoder;
import com.rentatix.file.B01Decoder;
import com.rentatix.file.B05Decoder;
import com.rentatix.file.B06Decoder;
import com.rentatix.file.Decoder;
import com.rentatix.file.DecodingException;
import com.rentatix.file.E01Decoder;
import com.rentatix.file.E02Decoder;
import com.rentatix.file.EXPDecoder;
import com.rentatix.file.FDPDecoder;
import com.rentatix.file.FDSDecoder;
import com.rentatix.file.FXTDecoder;
import com.rentatix.file.FondprofSCIDecoder;
import com.rentatix.file.FondsupSCIDecoder;
import com.rentatix.file.GP01Decoder;
import com.rentatix.file.GP02Decoder;
import com.rentatix.file.GP03Decoder;
import com.rentatix.file.GP04Decoder;
import com.rentatix.file.GPIDecoder;
import com.rentatix.file.GroupieSCIDecoder;
import com.rentatix.file.MINMAXDecoder;
import com.rentatix.file.PCFDecoder;
import com.rentatix.file.PDEFDecoder;
import com.rentatix.file.PiecoefSCIDecoder;
import com.rentatix.file.SKFDecoder;
import com.rentatix.file.TPIDecoder;
import com.rentatix.file.TPLDecoder;
import com.rentatix.file.TPTDecoder;
import com.rentatix.file.TSNDecoder;
import com.rentatix.file.TSODecoder;
import com.rentatix.file.TasdisqSCIDecoder;
import com.rentatix.file.TasplanSCIDecoder;
import com.rentatix.file.TasplaqSCIDecoder2;
import com.rentatix.file.Temp01Decoder;
import com.rentatix.file.Temp02Decoder;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.PrintElement;
import com.rentatix.gui.print.PrintElementFactory;
import com.rentatix.gui.print.PrintWizard;
import com.rentatix.gui.print.printshot.PrintShotManager;
import com.rentatix.gui.resultpanel.EmptyResultPanel;
import com.rentatix.gui.resultpanel.FondprofResultPanel;
import com.rentatix.gui.resultpanel.FondsupResultPanel;
import com.rentatix.gui.resultpanel.GroupiePlusResultPanel;
import com.rentatix.gui.resultpanel.GroupieResultPanel;
import com.rentatix.gui.resultpanel.PiecoefResultPanel;
import com.rentatix.gui.resultpanel.ResultPanel;
import com.rentatix.gui.resultpanel.TasdisqResultPanel;
import com.rentatix.gui.resultpanel.TasnegResultPanel;
import com.rentatix.gui.resultpanel.TaspieResultPanel;
import com.rentatix.gui.resultpanel.TasplanResultPanel;
import com.rentatix.gui.resultpanel.TasplaqResultPanel;
import com.rentatix.gui.resultpanel.TasseldoResultPanel;
import com.rentatix.gui.wizard.DatabaseViewer;
import com.rentatix.gui.wizard.ModifyProjectWizard;
import com.rentatix.gui.wizard.NewProjectWizard;
import com.rentatix.gui.wizard.TechnicalSupportWizard;
import com.rentatix.metier.AbstractModifiable;
import com.rentatix.metier.Constants;
import com.rentatix.metier.Manager;
import com.rentatix.metier.Project;
import com.rentatix.metier.SynchronizableTerrainable;
import com.rentatix.metier.module.Fondprof;
import com.rentatix.metier.module.Fondsup;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.module.Module;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.module.Tasneg;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.module.Tasseldo;
import com.rentatix.metier.module.VariantedModule;
import com.rentatix.metier.result.ResultsFactory;
import com.garralix.Common;
import com.garralix.DialogSouvenirReponse;
import com.garralix.DllLink;
import com.garralix.DllLink.Mode;
import com.garralix.EasterEggException;
import com.garralix.GUIFactory;
import com.garralix.LicenseException;
import com.garralix.LoggedFrame;
import com.garralix.LoggedThread;
import com.garralix.MessagedThrowable;
import com.garralix.Resource;
import com.garralix.ThreadWithUserObjects;
import com.garralix.Tools;
import com.garralix.VetoException;
import com.garralix.event.PopupMenuAdapter;
import com.garralix.model.DirectTableModel;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.RadialGradientPaint;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.VerticalLayout;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.GlossPainter;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Singleton window, built only through getMainFrame(Manager). The frame ignores the system close
 * button and sends it to quitter, which may refuse. Project, current module and result panel are
 * plain fields, read and written both by event-thread tasks and by the background threads the
 * constructor starts.
 */
@Common.MainFrame()
public class MainFrame extends LoggedFrame {

    /**
     * Appended after " v" to the window title and to the start and end lines of the history strip.
     */
    public static final String RENTATIX_VERSION = "3.2.9";

    /**
     * Folder code for the opening folder, accepted by getRepertoire and setRepertoire. The three
     * folder codes only need to differ from one another.
     */
    static final int REPERTOIRE_OUVERTURE = 0;

    /**
     * Folder code for the save folder, accepted by getRepertoire and setRepertoire.
     */
    static final int REPERTOIRE_SAUVEGARDE = 1;

    /**
     * Folder code for the working folder, accepted by getRepertoire and setRepertoire.
     */
    static final int REPERTOIRE_TRAVAIL = 2;

    /**
     * Option code for setOption that switches the new-project wizard on or off.
     */
    static final int ASSISTANT_NOUVEAU = 11;

    /**
     * Option code for setOption that decides whether the last project is reopened at start-up.
     */
    static final int CHARGER_DERNIER = 12;

    /**
     * Option code for setOption that decides whether askSauvegardeAvantCalcul shows its question.
     */
    static final int QUESTION_AVANT_CALCUL = 13;

    /**
     * Option code for setOption that decides whether the project is saved before a calculation.
     */
    static final int SAUVER_AVANT_CALCUL = 14;

    /**
     * Panel code for changePanelGauche and changePanelDroit. DONNEES, GRAPH2D, RESULTATS and
     * VIERGE are the only accepted codes; any other value throws IllegalArgumentException.
     */
    public static final int DONNEES = 20;

    static final int GRAPH2D = 21;

    static final int RESULTATS = 22;

    /**
     * Blank-panel code: each use places a new empty JPanel, so it is never refused as "already
     * shown".
     */
    static final int VIERGE = 23;

    /**
     * setGlassInfo code that shows the glass pane. GLASS_DEBUT and GLASS_FIN sit at the two ends
     * of the int range, and any other code only changes the message text.
     */
    public static final int GLASS_DEBUT = Integer.MIN_VALUE;

    /**
     * setGlassInfo code that hides the glass pane and leaves the label text as it was.
     */
    public static final int GLASS_FIN = Integer.MAX_VALUE;


    private final JButton jbFichier;

    private final JPopupMenu jpopFichier;

    private final JMenuItem jmiNew;

    private final JMenuItem jmiOpen;

    private final JMenuItem jmiOpenExample;

    private final RecentMenu jmOpenRecent;

    private final JMenuItem jmiRevert;

    private final JMenuItem jmiClose;

    private final JMenuItem jmiSave;

    private final JMenuItem jmiSaveAs;

    private final JMenuItem jmiPrint;

    private final JMenuItem jmiExit;

    private final JPopupMenu jpopOptions;

    private final JButton jbOptions;

    private final JMenuItem jmiModifierDonneesProjet;

    private final JMenuItem jmiDatabase;

    private final JMenuItem jmiAdvanced;

    private final JMenuItem jmiCleanPrintShots;

    private final JPopupMenu jpopHelp;

    private final JButton jbHelp;

    private final JMenuItem jmiHelp;

    private final JMenuItem jmiAbout;

    /**
     * Time in milliseconds at which a drop-down menu last closed. A button press within 100 ms of
     * that moment does not reopen the same menu, so a click on the button of an open menu closes
     * it.
     */
    private long lastTimeBecomeInvisible;
    /**
     * Which drop-down was opened last: 1 for the file menu, 3 for options, 4 for help, and 0 at
     * start. The values only need to differ from one another.
     */
    private int lastOpenedMenuIndex;

    private final JToolBar jtbOptions;

    private final JButton jbNew;

    private final JButton jbOpen;

    private final JButton jbSave;

    private final JButton jbPrint;

    private final JSplitPane jspSplitCentral;

    private final GraphicalPanel graphicalPanel;


    private final InputPanel inputPanel;

    /**
     * The result panel currently known to the frame. An EmptyResultPanel stands for "no results
     * shown". setResultPanelFor, loadModule and setProjectAsClosed replace it with a new object
     * each time, and the panel-switching methods compare it by identity.
     */
    private ResultPanel resultPanel;

    private final ModuleBar moduleBar;

    private final CartouchePanel cartouchePanel;

    /**
     * Small gradient box at the centre of the glass pane that carries the progress message.
     */
    private final JXPanel _jpGlass;

    /**
     * Message label inside the glass box, written by setGlassInfo.
     */
    private final JLabel _jlGlassInfo;

    private final Manager _manager;

    /**
     * True from the end of a successful setProjectAsOpened until the project is closed or an open
     * fails. activateGUI reads it to enable the menu items.
     */
    private boolean _isProjectOpen = false;

    /**
     * Set inside the second task that loadModule queues, so it still holds the previous module
     * until that task has run on the event thread.
     */
    private Module currentModule;

    private Project project;

    /**
     * Monitor that lets only one loadModule call at a time do its immediate steps. The tasks it
     * queues run later, outside the lock.
     */
    private final Object lockObject = new Object();

    private final PrintShotManager printShotManager;

    /**
     * Task polled by the progress-digester thread every 113 ms. That thread sets the field back to
     * null once the task is no longer alive.
     */
    private GlassInfoProgressTask progressTask = null;

    /**
     * The only instance, written once under the class lock in getMainFrame(Manager).
     */
    private static MainFrame _mainFrame;


    /**
     * Builds the frame on the first call and ignores the manager argument afterwards. Right after
     * construction, user edits start to count as changes. If reopening at start is enabled and the
     * recent list is not empty, the last project is opened straight away. Otherwise a
     * ProjectLoader is shown with the recent files.
     */
    static synchronized MainFrame getMainFrame(Manager manager){

        if ( _mainFrame == null ) {

            _mainFrame = new MainFrame(manager);
            // From here on the user's edits count as changes to the project.
            AbstractModifiable.setUserCurrentlyTheKing(true);

            if ( _mainFrame._manager.isLastProjectLoadedAtStart() && manager.nombreRecents() != 0 ) {

                // ouvrir queues the actual reading on the event thread, so this call returns
                // before the project is loaded.
                _mainFrame.ouvrir(new File(manager.getLastProjectOpen()));

            } else {

                // The recent paths are turned into File objects for the loader. An empty recent
                // list gives an empty array.
                new ProjectLoader( _mainFrame, convertStringArrayToFileArray(manager.getRecentsTab()) );

            }

        }

        return _mainFrame;
    }

    /**
     * Each project read gets a new SAX builder. External general and parameter entities and the
     * loading of external DTDs are turned off, so parsing a project file fetches nothing beyond
     * the file itself. Both ouvrir and the example filter use it.
     */
    private static SAXBuilder createProjectBuilder() {
        final SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return builder;
    }

    /**
     * Wraps each path string in a File in the same order; a zero-length input gives a zero-length
     * result.
     */
    private static File[] convertStringArrayToFileArray(String[] strings) {
        File files[] = new File[strings.length];
        for (int i=0; i<files.length; i++) {
            files[i] = new File(strings[i]);
        }
        return files;
    }


    /**
     * Returns null until getMainFrame(Manager) has created the frame.
     */
    public static MainFrame getMainFrame() {

        return _mainFrame;

    }

    /**
     * The steps run in this order: menus and toolbar, glass pane, central panels and bars, size
     * and position, listeners, enablement, the global key dispatcher, showing the frame, then the
     * work that needs a shown frame, error hooks and background threads. The print-shot manager
     * and the first history line come last.
     */
    private MainFrame(Manager manager){

        _manager = manager;

        lastTimeBecomeInvisible = System.currentTimeMillis();
        lastOpenedMenuIndex = 0;
        // Popups become heavyweight windows, so they can paint over any heavyweight component in
        // the frame instead of being hidden behind it.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);

        final int formatIconeBarreOutils = 24;

        jpopFichier = new JPopupMenu();
        // Each of the three menu listeners records when its popup closes, which the button press
        // handlers use to tell a closing click from an opening one. It also keeps the button's
        // selected look in step with the popup.
        jpopFichier.addPopupMenuListener(new PopupMenuAdapter() {

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

                lastTimeBecomeInvisible = System.currentTimeMillis();
                jbFichier.setSelected(false);

            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

                jbFichier.setSelected(true);

            }

        });
        // The listener above reads jbFichier only when an event fires, so assigning the field
        // after creating the listener is enough.
        jbFichier = GUIFactory.createUnderButton(Images.MENU_FICHIER.getIcon(0.5f), "menu_fichier", null);
        jmiNew = GUIFactory.createMenuItem(jpopFichier, "menu_nouveau", Images.NOUVEAU.getIcon(16), KeyEvent.VK_N, KeyEvent.CTRL_MASK);
        jmiOpen = GUIFactory.createMenuItem(jpopFichier, "menu_ouvrir", Images.OUVRIR.getIcon(16), KeyEvent.VK_O, KeyEvent.CTRL_MASK);
        jmiOpenExample = GUIFactory.createMenuItem(jpopFichier, "menu_ouvrir_exemple", Images.OUVRIR.getIcon(16));
        jmOpenRecent = new RecentMenu();
        jpopFichier.add(jmOpenRecent);
        jmiRevert = GUIFactory.createMenuItem(jpopFichier, "menu_restaurer", null);
        jmiClose = GUIFactory.createMenuItem(jpopFichier, "menu_fermer", null, KeyEvent.VK_W, KeyEvent.CTRL_MASK);
        jpopFichier.addSeparator();
        jmiSave = GUIFactory.createMenuItem(jpopFichier, "menu_enregistrer", Images.SAUVER.getIcon(16), KeyEvent.VK_S, KeyEvent.CTRL_MASK);
        jmiSaveAs = GUIFactory.createMenuItem(jpopFichier, "menu_enregistrer_sous", Images.SAUVER.getIcon(16));
        jpopFichier.addSeparator();
        jmiPrint = GUIFactory.createMenuItem(jpopFichier, "menu_imprimer", Images.IMPRIMER.getIcon(16), KeyEvent.VK_P, KeyEvent.CTRL_MASK);
        // Printing stays disabled until activateGUI finds an open project.
        jmiPrint.setEnabled(false);
        jpopFichier.addSeparator();
        jmiExit = GUIFactory.createMenuItem(jpopFichier, "menu_quitter", null, KeyEvent.VK_F4, KeyEvent.ALT_MASK);

        jpopOptions = new JPopupMenu();
        jpopOptions.addPopupMenuListener(new PopupMenuAdapter() {

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

                lastTimeBecomeInvisible = System.currentTimeMillis();
                jbOptions.setSelected(false);

            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

                jbOptions.setSelected(true);

            }

        });
        jbOptions = GUIFactory.createUnderButton(Images.MENU_MODULES.getIcon(0.5f), "menu_options", null);
        jmiModifierDonneesProjet = GUIFactory.createMenuItem(jpopOptions, "modifier_donnees_projet");
        jmiDatabase = GUIFactory.createMenuItem(jpopOptions, "base_de_donnees");
        jpopOptions.addSeparator();
        jmiAdvanced = GUIFactory.createMenuItem(jpopOptions, "menu_options_av");
        // Each click opens a new options dialog on the shared manager; no reference to the dialog
        // is kept.
        GUIFactory.createMenuItem(jpopOptions, "configuration_options").addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                new OptionDialog(MainFrame.this, _manager);
            }

        });
        jpopOptions.addSeparator();
        // Asks before deleting the stored print shots. When clear reports that there was nothing
        // to remove, a history line says so.
        jmiCleanPrintShots = new JMenuItem(Resource.getLabel("supprimer_cliches"));
        jmiCleanPrintShots.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                final String[] buttons = new String[] {Resource.getLabel("supprimer_bouton"), Resource.getLabel("annuler_bouton")};
                // With custom buttons the dialog returns the index of the button pressed: 0 for
                // delete, 1 for cancel, -1 if closed. Only index 0 equals YES_OPTION, so only the
                // delete button goes on.
                int choice = JOptionPane.showOptionDialog(MainFrame.this, Resource.getLabel("supprimer_cliches_question"), Resource.getLabel("supprimer_cliches"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[0]);
                if ( choice == JOptionPane.YES_OPTION ) {
                    if ( !printShotManager.clear() ) {
                        MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("rien_a_liberer"));
                    }
                }
            }

        });
        jpopOptions.add(jmiCleanPrintShots);

        jpopHelp = new JPopupMenu();
        jpopHelp.addPopupMenuListener(new PopupMenuAdapter() {

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

                lastTimeBecomeInvisible = System.currentTimeMillis();
                jbHelp.setSelected(false);

            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

                jbHelp.setSelected(true);

            }

        });
        jbHelp = GUIFactory.createUnderButton(Images.MENU_AIDE.getIcon(0.5f), "?", null);
        jmiHelp = GUIFactory.createMenuItem(jpopHelp, "menu_aide");
        // Help stays disabled; its handler aide only writes a debug line.
        jmiHelp.setEnabled(false);
        jmiAbout = GUIFactory.createMenuItem(jpopHelp, "menu_a_propos");

        // The toolbar cannot be dragged off, and it lays out its buttons on one line from left to
        // right.
        jtbOptions = new JToolBar();
        jtbOptions.setFloatable(false);
        jtbOptions.setLayout(new BoxLayout(jtbOptions, BoxLayout.LINE_AXIS));
        jtbOptions.add(jbFichier);
        jtbOptions.add(jbOptions);
        jtbOptions.add(jbHelp);
        jtbOptions.addSeparator();

        jbNew = GUIFactory.createButton(jtbOptions, null, Images.NOUVEAU.getIcon(formatIconeBarreOutils), "tip_btn_nouveau", null);
        jbOpen = GUIFactory.createButton(jtbOptions, null, Images.OUVRIR.getIcon(formatIconeBarreOutils), "tip_btn_ouvrir", null);
        jbSave = GUIFactory.createButton(jtbOptions, null, Images.SAUVER.getIcon(formatIconeBarreOutils), "tip_btn_sauver", null);
        jbPrint = GUIFactory.createButton(jtbOptions, null, Images.IMPRIMER.getIcon(formatIconeBarreOutils), "tip_btn_imprimer", null);

        // A fixed 100-pixel gap after the four quick buttons.
        jtbOptions.add(Box.createHorizontalStrut(100));

        _jlGlassInfo = new JXLabel("");
        _jlGlassInfo.setFont(new Font("Verdana", Font.BOLD, 10));
        _jlGlassInfo.setBackground(GUIConstants.TRANSPARENT);
        _jlGlassInfo.setHorizontalAlignment(JLabel.CENTER);
        _jlGlassInfo.setVerticalAlignment(JLabel.CENTER);

        // Glass box drawn by a compound painter: a radial gradient under a white gloss on its
        // upper half. It is 200 by 100 pixels and holds the message label at its centre.
        _jpGlass = new JXPanel();
        _jpGlass.setInheritAlpha(false);
        // The gradient is centred on the box's top-left corner with a 300-pixel radius. The stops
        // at 0.1 and 0.6 keep the pale colour out to 30 pixels, blend to the darker colour by 180
        // pixels, and stay dark beyond that.
        final Point2D center = new Point2D.Float(0, 0);
        final float radius = 300;
        final float[] dist = {0.1f, 0.6f};
        final Color[] colors = {GUIConstants.VERT_PALE, GUIConstants.VERT_RENTATIX};
        final RadialGradientPaint rgp = new RadialGradientPaint(center, radius, dist, colors);
        final MattePainter mp = new MattePainter(rgp);
        final GlossPainter gp = new GlossPainter(GUIConstants.BLANC_TRANSPARENT, GlossPainter.GlossPosition.TOP);
        _jpGlass.setBackgroundPainter(new CompoundPainter(mp, gp));
        _jpGlass.setPreferredSize(new Dimension(200, 100));
        _jpGlass.setSize(200, 100);
        _jpGlass.setBackground(Color.WHITE);
        _jpGlass.setLayout(new BorderLayout());
        _jpGlass.add(_jlGlassInfo, BorderLayout.CENTER);
        // Dark backing panel whose FlowLayout vertical gap setGlassInfo sets so the box sits at
        // mid-height.
        final JPanel jpGris = new JPanel(new FlowLayout());
        jpGris.setBackground(new Color(30, 30, 30));
        jpGris.add(_jpGlass);
        final JXPanel glassPane = new JXPanel();
        // The whole glass pane is drawn at half opacity, so the frame shows dimly through it. The
        // box does not inherit that alpha and stays fully drawn.
        glassPane.setAlpha(0.5F);
        glassPane.setOpaque(false);
        glassPane.setLayout(new BorderLayout());
        glassPane.add(jpGris, BorderLayout.CENTER);
        // Installs the pane without showing it; setGlassInfo toggles its visibility.
        setGlassPane(glassPane);
        ((JComponent) getGlassPane()).setOpaque(false);

        final JPanel panelCentral = new JPanel();
        graphicalPanel = new GraphicalPanel();
        inputPanel = new InputPanel();
        resultPanel = new EmptyResultPanel();
        moduleBar = new ModuleBar();

        // The graphical panel starts on the left and the input panel on the right. With a resize
        // weight of 0.4, the left side gets 40% of any extra width when the frame is resized.
        jspSplitCentral = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, graphicalPanel, inputPanel);
        jspSplitCentral.setDoubleBuffered(true);
        jspSplitCentral.setOneTouchExpandable(true);
        jspSplitCentral.setResizeWeight(0.4);
        jspSplitCentral.setDividerSize(18);

        panelCentral.setBorder(BorderFactory.createLoweredBevelBorder());
        panelCentral.setLayout(new BorderLayout());
        panelCentral.add(jspSplitCentral, BorderLayout.CENTER);
        // The detailed module bar sits to the east of the split pane, and the reduced bar goes
        // into the toolbar row below. switchBar runs once both bars exist.
        panelCentral.add(moduleBar.BARRE_DETAILLEE, BorderLayout.EAST);
        moduleBar.switchBar();
        getContentPane().add(panelCentral, BorderLayout.CENTER);

        final JPanel jpOptions = new JPanel(new BorderLayout());
        jpOptions.add(jtbOptions, BorderLayout.CENTER);
        jpOptions.add(moduleBar.BARRE_REDUITE, BorderLayout.EAST);
        final JPanel jpBoutonsControle = new JPanel(new VerticalLayout());
        jpBoutonsControle.add(jpOptions);
        getContentPane().add(jpBoutonsControle, BorderLayout.NORTH);

        // History and project-info strip along the bottom, built for the manager's language.
        cartouchePanel = new CartouchePanel(manager.getLangue());
        getContentPane().add(cartouchePanel, BorderLayout.SOUTH);

        setTitle(Resource.getLabel("titre_general") + " v" + RENTATIX_VERSION);
        setIconImage(Images.RENTATIX.getIcon(32).getImage());

        // The 1024 by 768 window is centred on the default screen and shifted by the screen
        // insets. For example, a 1920 by 1080 screen with no insets gives x = (1920-1024)/2 = 448
        // and y = (1080-768)/2 = 156. The frame is maximised a few steps later, so this becomes
        // the size and place used when it is restored.
        final Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        final Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
        setSize(1024, 768);
        setLocation((d.width - getSize().width) / 2 + insets.left, (d.height - getSize().height) / 2 + insets.top);
        setMinimumSize(new Dimension(800, 600));
        // Closing does nothing by itself; the window listener below calls quitter, which asks for
        // confirmation and may keep the frame open.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        enablesListeners();
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {

                quitter();

            }

        });

        // Sets the enabled state for "no project" before the frame is first shown.
        activateGUI();

        setExtendedState(MAXIMIZED_BOTH);

        // Sees every key press in the application before any component does, but acts only while
        // this frame is the active window. Returning true consumes the event. Ctrl+Q starts the
        // calculation of the first data panel and Ctrl+R shows its results. Both are consumed even
        // with no project open. If either throws, the event goes on to the accelerator search.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher(){

            public boolean dispatchKeyEvent(KeyEvent e) {

                // Key releases and typed characters pass through untouched.
                if ( e.getID() != KeyEvent.KEY_PRESSED ) {

                    return false;
                }

                if ( KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow() == MainFrame.this ) {

                    // Ctrl+Alt+Shift+E sends an EasterEggException to the error logger with this
                    // frame as parent.
                    if ( e.isControlDown() && e.isAltDown() && e.isShiftDown() && e.getKeyCode() == KeyEvent.VK_E ) {

                        Common.getLogger().error(new EasterEggException(), MainFrame.this);

                    }

                    if ( e.isControlDown() ) {

                        if ( e.getKeyCode() == KeyEvent.VK_Q ) {

                            try {

                                if ( project != null ) {

                                    inputPanel.getModuleTabsPanel().getDataPanelAt(0).launchCalculation();

                                }

                                return true;

                            } catch ( Exception ex ) { }

                        }

                        if ( e.getKeyCode() == KeyEvent.VK_R ) {

                            try {

                                if ( project != null ) {

                                    inputPanel.getModuleTabsPanel().getDataPanelAt(0).programmaticallyShowResults();

                                }

                                return true;

                            } catch ( Exception ex ) { }

                        }

                        // Looks through the top-level items of the three popups for an enabled
                        // item whose accelerator includes Ctrl and has the same key code, and
                        // clicks it. Other modifiers are not compared, so Ctrl+Shift+S also clicks
                        // Save. The Alt+F4 exit item is never matched here. Items inside the
                        // recent-files submenu are not searched.
                        JPopupMenu[] popupMenus = { jpopFichier, jpopOptions, jpopHelp };

                        for ( JPopupMenu pop : popupMenus ) {

                            for ( MenuElement me : pop.getSubElements() ) {

                                if ( me instanceof JMenuItem ) {

                                    JMenuItem mi = (JMenuItem) me;
                                    KeyStroke ks = mi.getAccelerator();

                                    if ( ks != null
                                            && (ks.getModifiers() & KeyEvent.CTRL_MASK) == KeyEvent.CTRL_MASK
                                            && ks.getKeyCode() == e.getKeyCode()
                                    ) {
                                        if ( mi.isEnabled() ) {
                                            mi.doClick();
                                            return true;
                                        }
                                    }

                                }

                            }

                        }

                    }

                }

                return false;
            }

        });

        // Touches each module singleton so that it is initialised up front
        boolean truc;
        // Reading each MODULE field forces that module class to initialise before the frame is
        // shown; the comparison result itself is not used.
        truc = Tasseldo.MODULE == Tasseldo.MODULE;
        truc = Tasneg.MODULE == Tasneg.MODULE;
        truc = Taspie.MODULE == Taspie.MODULE;
        truc = Groupie.MODULE == Groupie.MODULE;
        truc = Piecoef.MODULE == Piecoef.MODULE;
        truc = Tasplaq.MODULE == Tasplaq.MODULE;
        truc = Fondsup.MODULE == Fondsup.MODULE;
        truc = Fondprof.MODULE == Fondprof.MODULE;

        setVisible(true);

        // A proportional divider position is computed from the pane's current width, so it is set
        // only after setVisible has given the split pane a real size. At 0.4 of 1000 pixels, the
        // divider lands at 400.
        jspSplitCentral.setDividerLocation(0.4);
        jspSplitCentral.setContinuousLayout(true);

        // After any error the logger reports, the glass pane is hidden so the frame is not left
        // behind a progress message. Failures inside this task are swallowed.
        Common.addTaskAfterError(new Runnable(){

            public void run(){

                try {

                    setGlassInfo(null, MainFrame.GLASS_FIN);

                } catch ( Throwable t ) { }

            }

        });

        // Adds a "send to support" button to the error dialogs. For an OutOfMemoryError it first
        // asks for confirmation. After a successful send the button is disabled, so the same error
        // cannot be sent twice from that dialog.
        Common.addErrorButton(new Common.LoggerProxy.ButtonContext(Resource.getLabel("envoyer_support")+"...", Resource.getLabel("cliquez_pour_envoyer_un_mail"), new Common.LoggerProxy.ButtonContext.ButtonAction() {

            public void run(Common.LoggerProxy.ButtonContext.ButtonAction.ButtonActionContext context){

                int res = JOptionPane.YES_OPTION;

                if ( context.getThrowable() instanceof OutOfMemoryError ) {

                    res = JOptionPane.showConfirmDialog(context.getDialog(), Resource.getLabel("erreur_memoire_confirmation"), Resource.getLabel("attention"), JOptionPane.YES_NO_OPTION);

                }

                if ( res == JOptionPane.YES_OPTION ) {

                    TechnicalSupportWizard tsw = new TechnicalSupportWizard(context.getDialog(), context.getThrowable());

                    if ( tsw.isSuccessful() ) {

                        context.getButton().setEnabled(false);

                    }

                }

            }

        }));

        // Emergency task handed to the error framework: it saves the open project if there is one,
        // and a failed save is ignored.
        Common.setEmergencyTask(new Runnable(){

            public void run(){

                try {
                        if ( project != null ) {

                            project.save();
                        }

                } catch ( IOException ex ) {}

            }

        });


        // Background thread that asks for a garbage collection about every 30.7 seconds until it
        // is interrupted.
        new LoggedThread("garbageCleaner"){

            public void run2(){

                try {
                    while(true) {
                        System.gc();
                        sleep(30723);
                    }
                } catch ( InterruptedException e ) { }

            }

        }.start();

        // Every 113 ms, while the glass pane is up and the progress task is alive, copies the
        // task's message into the glass label. It then paints the whole frame at once through the
        // RepaintManager and also queues a normal repaint. A task that has ended is dropped.
        // Errors in one round are ignored so the loop keeps going, and only an interrupt during
        // sleep ends the thread.
        new LoggedThread("progressTasksDigester"){

            public void run2(){

                try {

                    while ( true ) {

                        sleep(113);

                        try {

                            if ( isGlassPaneVisible()
                                    && progressTask != null
                                    && progressTask.isAlive() )
                            {

                                setGlassInfo(progressTask.getGlassInfoMessage(), GLASS_DEBUT);

                                // paintDirtyRegions paints straight away from this thread instead
                                // of waiting for the event queue, which may be busy with the long
                                // task the message describes.
                                RepaintManager currentManager = RepaintManager.currentManager(getMainFrame());
                                currentManager.addDirtyRegion(MainFrame.this, 0, 0, MainFrame.this.getWidth(), MainFrame.this.getHeight());
                                currentManager.paintDirtyRegions();

                                repaint();

                            }

                            if ( progressTask != null
                                    && ! progressTask.isAlive() )
                            {

                                progressTask = null;

                            }

                        } catch( Exception e ) { }

                    }

                } catch ( InterruptedException e ) { }

            }

        }.start();

        // The same manager is cleared on each module load, on project close and from the options
        // menu.
        printShotManager = new PrintShotManager();

        cartouchePanel.addHistoryLine(Resource.getLabel("lancement_de_rentatix")+" v"+RENTATIX_VERSION);
        Common.getLogger().debug("MainFrame constructed");
    }

    /**
     * Used by setGlassInfo and by the progress-digester thread.
     */
    public boolean isGlassPaneVisible() {

        return getGlassPane().isVisible();

    }

    /**
     * Replaces any earlier task; the digester thread shows only the task held here.
     */
    public void setProgressTask(GlassInfoProgressTask progressTask) {

        this.progressTask = progressTask;

    }

    public PrintShotManager getPrintShotManager(){

        return printShotManager;

    }

    public CartouchePanel getCartouchePanel(){

        return cartouchePanel;

    }

    /**
     * Builds one of four titles: the bare title with no project; plus the project path with no
     * current module; plus the module name and extra name; and the same with a demonstration label
     * when the real key type is DEMONSTRATION. A "*" follows the path only when the project is
     * modified and is not an example. For example, a modified project at C:\p\a.fxp with a
     * non-demo module "M" gives "<title> v<version> - C:\p\a.fxp* - M".
     */
    public void updateTitle(){

        String title;

        if ( project == null ) {

            title = Resource.getLabel("titre_general") + " v" + RENTATIX_VERSION;

        } else if ( currentModule == null ) {

            title = Resource.getLabel("titre_general") + " v" + RENTATIX_VERSION + " - " + project.getPath() +
            ( project != null && project.isModified() && !project.isExampleFile() ? "*" : "" );

        } else if ( _manager.getRealTypeCle() != Mode.DEMONSTRATION ) {

            title = Resource.getLabel("titre_general") + " v" + RENTATIX_VERSION + " - " + project.getPath() +
            ( project != null && project.isModified() && !project.isExampleFile() ? "*" : "" ) + " - " +
            currentModule.getName() + currentModule.getAdditionalName();

        } else {

            title = Resource.getLabel("titre_general") + " v" + RENTATIX_VERSION + " - " + project.getPath() +
            ( project != null && project.isModified() && !project.isExampleFile() ? "*" : "" ) + " - " +
            currentModule.getName() + currentModule.getAdditionalName() + " (" +
            Resource.getLabel("demonstration") + ")";

        }

        setTitle(title);

    }

    public InputPanel getInputPanel(){

        return inputPanel;

    }

    /**
     * Returns the current result panel's curve images if real results are shown. Otherwise it
     * tries ensureResultsAreVisible and reads from whatever resultPanel holds afterwards. With no
     * results at all it returns an empty array, never null.
     */
    public BufferedImage[] getResultImages(ResultPanel.ResultType resultType){

        if ( resultPanel != null
                && !( resultPanel instanceof EmptyResultPanel ) )
        {

            return resultPanel.getCurveImages(resultType);

        } else if ( ensureResultsAreVisible() ) {

            // ensureResultsAreVisible has asked the first data panel to show the results, which is
            // expected to replace resultPanel, so the field is read again here.
            return resultPanel.getCurveImages(resultType);

        } else {

            return new BufferedImage[0];

        }

    }

    /**
     * Acts only when the placeholder is shown and the project's current module reports available
     * results; a project must be open. It asks the first data panel to show the results and
     * returns true. In every other case nothing changes and it returns false.
     */
    public boolean ensureResultsAreVisible(){

        if ( resultPanel instanceof EmptyResultPanel
                && project.getCurrentModule().areResultsAvailable(project) )
        {
            inputPanel.getModuleTabsPanel().getDataPanelAt(0).programmaticallyShowResults();
            setVisible(true);
            return true;
        } else {

            return false;

        }

    }

    /**
     * Same three cases as getResultImages: the table model of a real result panel, the model after
     * bringing the results up, or null when no results exist.
     */
    public DirectTableModel getResultTableModel(Object whichTable){

        if ( resultPanel != null
                && !( resultPanel instanceof EmptyResultPanel ) )
        {

            return resultPanel.getResultTableModel(whichTable);

        } else if ( resultPanel instanceof EmptyResultPanel
                && project.getCurrentModule().areResultsAvailable(project) )
        {
            inputPanel.getModuleTabsPanel().getDataPanelAt(0).programmaticallyShowResults();
            setVisible(true);
            return resultPanel.getResultTableModel(whichTable);
        }

        return null;

    }

    /**
     * True while any of the three drop-down menus is showing.
     */
    private boolean isPopupMenuOpened() {

        return jpopFichier.isVisible() || jpopHelp.isVisible() || jpopOptions.isVisible();

    }

    /**
     * Wires the drop-down buttons and every menu item and toolbar button to its action. Items and
     * buttons with the same job share one listener.
     */
    private void enablesListeners(){

        jbFichier.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                // Pressing the button of the menu that just closed does not reopen it. For
                // example, with the file menu open, a press on its button closes the popup at time
                // t. The handler then runs at t+5 ms, sees index 1 and only 5 ms elapsed, and
                // leaves the menu closed. Pressing a different menu's button always opens that
                // menu.
                if ( lastOpenedMenuIndex != 1
                        || System.currentTimeMillis() - lastTimeBecomeInvisible > 100)
                {
                    lastOpenedMenuIndex = 1;
                    jpopFichier.show(jbFichier, 0, jbFichier.getHeight());
                }
            }

            public void mouseEntered(MouseEvent e) {

                // Moving the mouse onto another button while some menu is open switches to that
                // button's menu, as a menu bar does.
                if ( isPopupMenuOpened()
                        && ! jpopFichier.isVisible() )
                {
                    lastOpenedMenuIndex = 1;
                    jpopFichier.show(jbFichier, 0, jbFichier.getHeight());
                }

            }

        });
        jbOptions.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {

                if ( lastOpenedMenuIndex != 3
                        || System.currentTimeMillis() - lastTimeBecomeInvisible > 100 )
                {

                    lastOpenedMenuIndex = 3;
                    jpopOptions.show(jbOptions, 0, jbOptions.getHeight());

                }

            }

            public void mouseEntered(MouseEvent e) {

                if ( isPopupMenuOpened()
                        && ! jpopOptions.isVisible() )
                {
                    lastOpenedMenuIndex = 3;
                    jpopOptions.show(jbOptions, 0, jbOptions.getHeight());
                }

            }

        });
        jbHelp.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {

                if ( lastOpenedMenuIndex != 4
                        || System.currentTimeMillis() - lastTimeBecomeInvisible > 100 )
                {

                    lastOpenedMenuIndex = 4;
                    jpopHelp.show(jbHelp, 0, jbHelp.getHeight());

                }

            }

            public void mouseEntered(MouseEvent e) {

                if ( isPopupMenuOpened()
                        && ! jpopHelp.isVisible() )
                {
                    lastOpenedMenuIndex = 4;
                    jpopHelp.show(jbHelp, 0, jbHelp.getHeight());
                }

            }

        });

        // The same listener serves the New menu item and the New toolbar button.
        ActionListener actionListener = new ActionListener(){

            public void actionPerformed(ActionEvent e) {

                nouveau();

            }

        };
        jmiNew.addActionListener(actionListener);
        jbNew.addActionListener(actionListener);

        actionListener = new ActionListener(){

            public void actionPerformed(ActionEvent e) {

                choisirFichierOuvrir();

            }

        };
        jmiOpen.addActionListener(actionListener);
        jbOpen.addActionListener(actionListener);

        jmiOpenExample.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {

                ouvrirExemple();

            }

        });

        // A veto means the user declined to restore, or the project is an example file; nothing
        // else happens.
        jmiRevert.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    revert();
                } catch ( VetoException ve ) { }
            }

        });

        // A veto means the user cancelled or the save failed, and the project stays open.
        jmiClose.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                try {
                    fermer();
                } catch ( VetoException ve ) { }
            }

        });

        // Save from the menu or the toolbar shows the glass pane while saving.
        actionListener = new ActionListener(){

            public void actionPerformed(ActionEvent e) {

                sauver(true);

            }

        };
        jmiSave.addActionListener( actionListener );
        jbSave.addActionListener( actionListener );

        jmiSaveAs.addActionListener( new ActionListener(){

            public void actionPerformed(ActionEvent e) {

                sauverSous();

            }

        });

        actionListener = new ActionListener(){

            public void actionPerformed(ActionEvent e) {

                imprimer();

            }

        };
        jmiPrint.addActionListener(actionListener);
        jbPrint.addActionListener(actionListener);

        jmiExit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                quitter();

            }

        });
        this.jmiAdvanced.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                optionsAvancees();

            }

        });

        jmiModifierDonneesProjet.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                modifyProjectData();
            }

        });
        this.jmiDatabase.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                openDatabase();

            }

        });

        jmiHelp.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {

                aide();

            }

        });

        jmiAbout.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                aPropos();

            }

        });

    }

    /**
     * Save is enabled only for a modified project that is not an example, while Restore needs only
     * a modified project. Close, Save As, Print, project data and advanced options follow
     * _isProjectOpen, and the database item is always enabled.
     */
    private void activateGUI() {


        this.jbSave.setEnabled(project != null ? project.isModified() && !project.isExampleFile() : false );
        this.jbPrint.setEnabled(_isProjectOpen);


        this.jmiRevert.setEnabled(project != null ? project.isModified() : false );
        this.jmiClose.setEnabled(_isProjectOpen);
        this.jmiSave.setEnabled(project != null ? project.isModified() && !project.isExampleFile() : false );
        this.jmiSaveAs.setEnabled(_isProjectOpen);
        this.jmiPrint.setEnabled(_isProjectOpen);
        this.jmiModifierDonneesProjet.setEnabled(_isProjectOpen);
        this.jmiDatabase.setEnabled(true);
        this.jmiAdvanced.setEnabled(_isProjectOpen);

    }
    /**
     * Does a few steps at once and queues the rest. It clears selections, empties the print shots
     * and shows a glass message. It then queues a task on the event thread that logs in the
     * license for the module, and that task queues a second one that builds the module's panels.
     * The "king" flag is off during the immediate steps and is restored only if it was on when the
     * method was entered.
     */
    public void loadModule(final Module module){

        synchronized( lockObject ) {

            boolean kingBooleanWasAlreadyDisabled = false;

            if ( !AbstractModifiable.isUserCurrentlyTheKing() ) {

                kingBooleanWasAlreadyDisabled = true;

            }

            if ( !kingBooleanWasAlreadyDisabled ) {

                AbstractModifiable.setUserCurrentlyTheKing(false);

            }

            // Any failure here, for instance when no data panel is loaded yet, is ignored so
            // loading goes on.
            try {

                inputPanel.getCurrentDataPanel().clearSelections();

            } catch (Exception e ) { }


            printShotManager.clear();

            setGlassInfo(Resource.getLabel("recherche_de_cle")+" "+module.getName()+"...", GLASS_DEBUT);
            // Tries the preferred key type first, then the other key type, and falls back to
            // demonstration when both logins throw LicenseException. Each outcome records the real
            // key type, updates the company info and refreshes the title. A preferred type of
            // DEMONSTRATION skips the login. Any other preferred value leaves the real type
            // unchanged.
            SwingUtilities.invokeLater(new ThreadWithUserObjects(module){

                public void run2(){

                    Module module = (Module) getUserObject(Module.class, 0);

                    if ( _manager.getPreferredTypeCle() == Mode.MONOPOST_KEY ) {

                        try {

                            DllLink.login(Mode.MONOPOST_KEY, module.getLicenseCode(Mode.MONOPOST_KEY), _manager.getDefaultGeneration());
                            _manager.setRealTypeCle(Mode.MONOPOST_KEY);
                            cartouchePanel.updateCompanyInfo(_manager.getRealTypeCle());
                            updateTitle();

                        } catch (LicenseException e) {

                            System.out.println(e.getMessage()+" (code "+e.getHaspError()+")"  );

                            try {

                                DllLink.login(Mode.NETWORK_KEY, module.getLicenseCode(Mode.NETWORK_KEY), _manager.getDefaultGeneration());
                                _manager.setRealTypeCle(Mode.NETWORK_KEY);
                                cartouchePanel.updateCompanyInfo(_manager.getRealTypeCle());
                                updateTitle();

                            } catch (LicenseException ex) {

                                System.out.println(ex.getMessage()+" (code "+ex.getHaspError()+")"  );
                                _manager.setRealTypeCle(Mode.DEMONSTRATION);
                                cartouchePanel.updateCompanyInfo(_manager.getRealTypeCle());
                                updateTitle();

                            }

                        }

                    } else if ( _manager.getPreferredTypeCle() == Mode.NETWORK_KEY ) {

                        try {

                            DllLink.login(Mode.NETWORK_KEY, module.getLicenseCode(Mode.NETWORK_KEY), _manager.getDefaultGeneration());
                            _manager.setRealTypeCle(Mode.NETWORK_KEY);
                            cartouchePanel.updateCompanyInfo(_manager.getRealTypeCle());
                            updateTitle();

                        } catch (LicenseException e) {

                            System.out.println(e.getMessage()+" (code "+e.getHaspError()+")"  );

                            try {

                                DllLink.login(Mode.MONOPOST_KEY, module.getLicenseCode(Mode.MONOPOST_KEY), _manager.getDefaultGeneration());
                                _manager.setRealTypeCle(Mode.MONOPOST_KEY);
                                cartouchePanel.updateCompanyInfo(_manager.getRealTypeCle());
                                updateTitle();

                            } catch (LicenseException ex) {

                                System.out.println(ex.getMessage()+" (code "+ex.getHaspError()+")"  );
                                _manager.setRealTypeCle(Mode.DEMONSTRATION);
                                cartouchePanel.updateCompanyInfo(_manager.getRealTypeCle());
                                updateTitle();

                            }

                        }

                    } else if ( _manager.getPreferredTypeCle() == Mode.DEMONSTRATION ) {

                        _manager.setRealTypeCle(Mode.DEMONSTRATION);
                        cartouchePanel.updateCompanyInfo(_manager.getRealTypeCle());
                        updateTitle();

                    }

                    // Clears the drawing only when a module was already loaded, so the first load
                    // skips it.
                    if ( currentModule != null ) {

                        graphicalPanel.clean();

                    }

                    cartouchePanel.addHistoryLine(Resource.getLabel("ouverture_module", new String[] { "%m", module.getName() }));

                    setGlassInfo(Resource.getLabel("chargement_de")+" "+module.getName()+"...", GLASS_DEBUT);
                    // Queued as a separate task, so the repaint for the new "loading" message,
                    // already in the queue, can run before the panels are built.
                    SwingUtilities.invokeLater(new ThreadWithUserObjects(module){

                        public void run2(){

                            try {

                                // From here on getCurrentModule returns the new module. Code that
                                // runs earlier still sees the previous one.
                                currentModule = (Module) getUserObject(Module.class, 0);
                                moduleBar.setSelected(currentModule);
                                // The panels are built from the module's data: what they set while
                                // loading is no edit of the user's, though ouvrir and loadModule have
                                // turned the flag back on by now.
                                boolean userWasTheKing = AbstractModifiable.isUserCurrentlyTheKing();
                                AbstractModifiable.setUserCurrentlyTheKing(false);
                                // The input panel is loaded with the numeric code that Constants
                                // maps from the module name.
                                inputPanel.loadModule(Constants.getModuleCode(currentModule.getName()));
                                AbstractModifiable.setUserCurrentlyTheKing(userWasTheKing);
                                inputPanel.refreshTabs();
                                inputPanel.revalidate();

                                project.addModule(currentModule);

                                // Puts the input panel on the side opposite the graphical panel.
                                // With graphics on the left, the data goes to the right;
                                // otherwise, to the left.
                                if ( getMainFrame().isAGauche(graphicalPanel) ) {

                                    getMainFrame().changePanelDroit(DONNEES);

                                } else {

                                        getMainFrame().changePanelGauche(DONNEES);

                                }

                                // The new placeholder is created after the panels have been
                                // swapped, so it is not shown anywhere yet.
                                resultPanel = new EmptyResultPanel();
                                Common.getLogger().debug("Le module "+currentModule.getClass().getSimpleName() + " a \u00e9t\u00e9 activ\u00e9");
                                setGlassInfo(null, GLASS_FIN);

                                // Setting the current module on the project comes before
                                // updateGraphics, which redraws, refreshes enablement and the
                                // title from that module.
                                project.setCurrentModule(currentModule);
                                updateGraphics();
                                moduleBar.update(project.getModules());

                                // Leaves an empty marker file on a shared drive for each module opening
                                SwingUtilities.invokeLater(new ThreadWithUserObjects("mouchard", currentModule){

                                    public void run2(){

                                        try {

                                            // Marker step: unless the operating-system user name
                                            // matches one of two fixed names, compared in lower
                                            // case, it creates an empty text file in a fixed
                                            // folder on a network drive. Any failure, such as a
                                            // missing drive, is written only to the debug log.
                                            Properties properties = System.getProperties();

                                            if ( properties.getProperty("user.name").toLowerCase().equals("ldm")
                                                    || properties.getProperty("user.name").toLowerCase().equals("lucas.dumont") )
                                            {

                                                return;

                                            }

                                            // The file name joins a yyMMddHHmmss timestamp, the
                                            // operating-system user name and the module name with
                                            // underscores, followed by ".txt".
                                            Common.getLogger().debug("Mise en place du triple pontage acarien des \u00eeles Hawa\u00ef du Mozambique oriental...");
                                            (new File("R:\\Utilisateurs\\LDM\\mouchard_fv3\\"+(new SimpleDateFormat("yyMMddHHmmss")).format(new Date())+"_"+properties.getProperty("user.name")+"_"+((Module) getUserObject(0)).getName()+".txt")).createNewFile();
                                            Common.getLogger().debug("Ah cool, \u00e7a a march\u00e9.");

                                        } catch ( Exception e ) {

                                            Common.getLogger().debug("Ah mince, \u00e7a a \u00e9chou\u00e9.");

                                        }

                                    }

                                });

                            } catch ( Throwable t ) {

                                // Any error while building the module is reported with this frame
                                // as parent. The after-error task set up in the constructor then
                                // hides the glass pane.
                                Common.getLogger().error(t, MainFrame.this);

                            }

                        }

                    });

                }

            });

            // Restores the "king" flag right away; the queued tasks above run later on the event
            // thread and keep it off themselves while the module's panels are built.
            if ( !kingBooleanWasAlreadyDisabled ) {
                AbstractModifiable.setUserCurrentlyTheKing(true);
            }

        }

    }

    /**
     * May still return the previous module, or null, until loadModule's second task has run.
     */
    public Module getCurrentModule(){

        return currentModule;

    }

    public void setInputPanelAtTab(int onglet){

        inputPanel.showTab(onglet);

    }

    public GraphicalPanel getGraphicalPanel(){

        return graphicalPanel;

    }

    /**
     * Only replaces the field; the split pane keeps showing whatever it showed.
     */
    public void setEmptyResultPanel(){

        resultPanel = new EmptyResultPanel();

    }

    public ResultPanel getResultPanel(){

        return resultPanel;

    }

    /**
     * Picks the result panel from the class of decoders[0]. The rest of the array must follow a
     * fixed layout per module: three decoders for the A01 case, seven for GP01, four for Piecoef
     * and two for E01. A wrong order ends in ClassCastException. An unknown decoder is logged and
     * keeps the old panel, yet with andShowIt that old panel is still brought up on the right.
     */
    public void setResultPanelFor(final Decoder[] decoders, boolean andShowIt){

        if ( decoders[0] instanceof FondsupSCIDecoder ) {

            resultPanel = new FondsupResultPanel((FondsupSCIDecoder) decoders[0]);

         } else if ( decoders[0] instanceof A01Decoder ) {

            resultPanel = new TasseldoResultPanel((A01Decoder) decoders[0], (A02Decoder) decoders[1], (A03Decoder) decoders[2]);

        } else if ( decoders[0] instanceof GroupieSCIDecoder ) {

            resultPanel = new GroupieResultPanel((GroupieSCIDecoder) decoders[0]);

        } else if ( decoders[0] instanceof GP01Decoder ) {

            resultPanel = new GroupiePlusResultPanel((GP01Decoder) decoders[0], (GP02Decoder) decoders[1], (GP03Decoder) decoders[2], (GP04Decoder) decoders[3],
                                                        (EXPDecoder) decoders[4], (SKFDecoder) decoders[5], (MINMAXDecoder) decoders[6]);
        } else if ( decoders[0] instanceof TasplaqSCIDecoder2 ) {

            resultPanel = new TasplaqResultPanel((TasplaqSCIDecoder2) decoders[0]);

        } else if ( decoders[0] instanceof TasdisqSCIDecoder ) {

            // Each factory call derives one result series from the same decoder; the decoder is
            // also passed so the panel can read the rest of its data.
            resultPanel = new TasdisqResultPanel(ResultsFactory.createTassement((TasdisqSCIDecoder) decoders[0]),
                                                    ResultsFactory.createReaction((TasdisqSCIDecoder) decoders[0]),
                                                    ResultsFactory.createFleche((TasdisqSCIDecoder) decoders[0]),
                                                    ResultsFactory.createMomentRadial((TasdisqSCIDecoder) decoders[0]),
                                                    ResultsFactory.createMomentTangentiel((TasdisqSCIDecoder) decoders[0]),
                                                    ResultsFactory.createEffortTranchant((TasdisqSCIDecoder) decoders[0]),
                                                    (TasdisqSCIDecoder) decoders[0]);

        } else if ( decoders[0] instanceof TasplanSCIDecoder ) {

            resultPanel = new TasplanResultPanel(ResultsFactory.createTassement((TasplanSCIDecoder) decoders[0]),
                                                    ResultsFactory.createReaction((TasplanSCIDecoder) decoders[0]),
                                                    ResultsFactory.createFleche((TasplanSCIDecoder) decoders[0]),
                                                    ResultsFactory.createMomentX((TasplanSCIDecoder) decoders[0]),
                                                    ResultsFactory.createEffortTranchant((TasplanSCIDecoder) decoders[0]),
                                                    (TasplanSCIDecoder) decoders[0]);

        } else if ( decoders[0] instanceof PiecoefSCIDecoder ) {

            // Expected order: the Piecoef SCI decoder, then Temp01, Temp02 and PDEF.
            final PiecoefSCIDecoder decodeurSCIPiecoef = (PiecoefSCIDecoder) decoders[0];
            final Temp01Decoder decodeurTemp01 = (Temp01Decoder) decoders[1];
            final Temp02Decoder decodeurTemp02 = (Temp02Decoder) decoders[2];
            final PDEFDecoder decodeurPDEF = (PDEFDecoder) decoders[3];


            resultPanel = new PiecoefResultPanel(
                    ResultsFactory.createChargeCritiqueFlambement(decodeurPDEF, decodeurTemp02),
                    ResultsFactory.createAmplificationDeplacements(decodeurTemp01),
                    ResultsFactory.createAmplificationMoments(decodeurTemp01),
                    decodeurSCIPiecoef);

        } else if ( decoders[0] instanceof FondprofSCIDecoder ) {

            resultPanel = new FondprofResultPanel((FondprofSCIDecoder) decoders[0]);

        } else if ( decoders[0] instanceof B01Decoder || decoders[0] instanceof B05Decoder || decoders[0] instanceof B06Decoder ) {

            // Chooses by the current variant of the Taspie singleton, not by the decoders. For an
            // isolated pile, B01 must be at index 0 and B06 at index 1, and a loading curve is
            // added. For the slab and the remaining variant, B06 must be at index 0, and null
            // stands in for B01. So a B01 or B05 at index 0 enters this branch but fails in the
            // last two cases.
            if ( Taspie.MODULE.getCurrentVariant().isTypePieuIsole() ) {

                resultPanel = new TaspieResultPanel(ResultsFactory.createTassementImposeSol((B06Decoder) decoders[1]),
                    ResultsFactory.createFrottement((B06Decoder) decoders[1]),
                    ResultsFactory.createEffort((B06Decoder) decoders[1]),
                    ResultsFactory.createContrainte((B06Decoder) decoders[1]),

                    ResultsFactory.createCourbeChargement((B01Decoder) decoders[0]),

                    ResultsFactory.createSigmaV0((B06Decoder) decoders[1]),
                    ResultsFactory.createSigmaVCalc((B06Decoder) decoders[1]),
                    ResultsFactory.createSigmaVMax((B06Decoder) decoders[1]),
                    ResultsFactory.createEffortPieu((B06Decoder) decoders[1]),
                    ResultsFactory.createEffortApporte((B06Decoder) decoders[1]),
                    ResultsFactory.createEffortTotal((B06Decoder) decoders[1]),
                    (B06Decoder) decoders[1],
                    (B01Decoder) decoders[0]);

            } else if ( Taspie.MODULE.getCurrentVariant().isTypeDallage() ) {

                resultPanel = new TaspieResultPanel(ResultsFactory.createTassementDallage((B06Decoder) decoders[0]),
                    ResultsFactory.createFrottement((B06Decoder) decoders[0]),
                    ResultsFactory.createEffort((B06Decoder) decoders[0]),
                    ResultsFactory.createContrainte((B06Decoder) decoders[0]),
                    ResultsFactory.createSigmaV0((B06Decoder) decoders[0]),
                    ResultsFactory.createSigmaVCalc((B06Decoder) decoders[0]),
                    ResultsFactory.createSigmaVMax((B06Decoder) decoders[0]),
                    ResultsFactory.createEffortPieu((B06Decoder) decoders[0]),
                    ResultsFactory.createEffortApporte((B06Decoder) decoders[0]),
                    ResultsFactory.createEffortTotal((B06Decoder) decoders[0]),
                    (B06Decoder) decoders[0],
                    null);

            } else {

                resultPanel = new TaspieResultPanel(ResultsFactory.createTassementRemblai((B06Decoder) decoders[0]),
                    ResultsFactory.createFrottement((B06Decoder) decoders[0]),
                    ResultsFactory.createEffort((B06Decoder) decoders[0]),
                    ResultsFactory.createContrainte((B06Decoder) decoders[0]),
                    ResultsFactory.createSigmaV0((B06Decoder) decoders[0]),
                    ResultsFactory.createSigmaVCalc((B06Decoder) decoders[0]),
                    ResultsFactory.createSigmaVMax((B06Decoder) decoders[0]),
                    ResultsFactory.createEffortPieu((B06Decoder) decoders[0]),
                    ResultsFactory.createEffortApporte((B06Decoder) decoders[0]),
                    ResultsFactory.createEffortTotal((B06Decoder) decoders[0]),
                    (B06Decoder) decoders[0],
                    null);

            }

        } else if ( decoders[0] instanceof E01Decoder ) {

            resultPanel = new TasnegResultPanel((E01Decoder) decoders[0], (E02Decoder) decoders[1]);

        } else {

            Common.getLogger().error(new IllegalStateException("<MainFrame> D\u00e9codeur inconnu."), this);

        }

        // changePanelDroit with RESULTATS also moves the divider to 0, so the results take the
        // whole width.
        if ( andShowIt ) {

            changePanelDroit(RESULTATS);

        }

    }

    /**
     * Puts the chosen panel on the left. It returns false without changing anything when that
     * panel already shows on either side, so the same panel never appears twice. For example, with
     * graphics on the left and data on the right, DONNEES gives false. RESULTATS is checked
     * against the current resultPanel object. VIERGE is never refused, because it creates a new
     * blank panel.
     */
    public boolean changePanelGauche(int code){

        if ( code != DONNEES
                && code != GRAPH2D
                && code != RESULTATS
                && code != VIERGE )
        {

            throw new IllegalArgumentException(""+code+" is not a valid argument");

        }

        // Both sides are read before the swap for the duplicate check above.
        Component leftC = jspSplitCentral.getLeftComponent();
        Component rightC = jspSplitCentral.getRightComponent();

        if ( (code == DONNEES && ( leftC == inputPanel || rightC == inputPanel ) )
                || (code == GRAPH2D && (leftC == graphicalPanel || rightC == graphicalPanel) )
                || (code == RESULTATS && (leftC == resultPanel || rightC == resultPanel)) )
        {

            return false;

        }

        switch ( code ) {

            case GRAPH2D: {

                jspSplitCentral.setLeftComponent(graphicalPanel); break;

            }
            case DONNEES: {

                jspSplitCentral.setLeftComponent(inputPanel); break;

        }
            case RESULTATS: {

                jspSplitCentral.setLeftComponent(resultPanel); break;

            }
            case VIERGE: {

                jspSplitCentral.setLeftComponent(new JPanel()); break;

        }

        }

        return true;

    }

    /**
     * Mirror of changePanelGauche for the right side, with the same codes, the same duplicate rule
     * and the same false return. Showing RESULTATS also sets the divider to 0 pixels.
     */
    public boolean changePanelDroit(final int code){

        if ( code != DONNEES
                && code != GRAPH2D
                && code != RESULTATS
                && code != VIERGE )
        {

            throw new IllegalArgumentException(""+code+" is not a valid argument");

        }

        Component leftC = jspSplitCentral.getLeftComponent();
        Component rightC = jspSplitCentral.getRightComponent();

        if ( (code == DONNEES && ( leftC == inputPanel || rightC == inputPanel ) )
                || (code == GRAPH2D && (leftC == graphicalPanel || rightC == graphicalPanel) )
                || (code == RESULTATS && (leftC == resultPanel || rightC == resultPanel)) )
        {

            return false;

        }

        switch ( code ) {

            case GRAPH2D: {

                jspSplitCentral.setRightComponent(graphicalPanel);

                break;

            }
            case DONNEES: {

                jspSplitCentral.setRightComponent(inputPanel);

                break;

            }
            case RESULTATS: {

                jspSplitCentral.setRightComponent(resultPanel);

                // Divider at 0 collapses the left side and gives the result panel the full width.
                jspSplitCentral.setDividerLocation(0);

                break;

            }
            case VIERGE: {

                jspSplitCentral.setRightComponent(new JPanel());

                break;

            }

        }

        return true;

    }

    public Project getProject(){

        return project;

    }

    /**
     * Collects the module codes and asks loadModule for the project's current module, or for its
     * first module if none is current. A project with no module is refused with VetoException
     * before anything is marked open. The remaining steps enable the interface, show the module
     * bar, record the recent file, refresh, and finally clear the modified flag, so opening never
     * leaves the project marked modified.
     */
    private void setProjectAsOpened() throws VetoException {

        cartouchePanel.addHistoryLine(Resource.getLabel("ouverture_projet")+" "+project.getName());

        // One code per module, in project order, for the module bar's custom mode.
        int[] codeModules = new int[project.getModulesCount()];
        for ( int i = 0; i<project.getModulesCount(); i++ ) {

            codeModules[i] = Constants.getModuleCode(project.getModule(i).getName());

        }

        if ( project.getCurrentModule() != null ) {

            // loadModule only queues the module's panel building; what follows runs before those
            // panels exist.
            loadModule(project.getCurrentModule());

        } else if ( project.getModulesCount() > 0 ) {

            loadModule(project.getModule(0));

        } else {

            throw new VetoException(Resource.getLabel("projet_sans_module"));

        }

        _isProjectOpen = true;
        activateGUI();

        moduleBar.setVisible(true);
        moduleBar.setCustomMode(codeModules);

        // An ArrayIndexOutOfBoundsException from the recent list is ignored, so the project still
        // opens.
        try{

            _manager.addRecent(project.getPath());
            jmOpenRecent.updateFromManager();

        } catch ( ArrayIndexOutOfBoundsException e ) { }

        inputPanel.refreshTabs();
        updateGraphics();

        // Cleared after all the refreshing above, which may itself have changed the project.
        project.resetModified();
        this.updateTitle();

    }

    /**
     * Requires an open project, whose name is read for the history line. It unloads modules,
     * clears the drawing and the print shots, and puts the input panel back on the side where the
     * result panel was. It then installs a new placeholder and marks the project closed. project
     * becomes null only after the history line, and updateGraphics then resets the title.
     */
    private void setProjectAsClosed(){

        inputPanel.unloadModules();
        graphicalPanel.clean();
        printShotManager.clear();

        // When the result panel is not on the right, the data panel goes on the left. If the data
        // panel already shows there, changePanelGauche refuses and nothing moves.
        if ( isADroite(resultPanel) ) {

            changePanelDroit(DONNEES);

        } else {

            changePanelGauche(DONNEES);

        }

        resultPanel = new EmptyResultPanel();
        _isProjectOpen = false;
        activateGUI();
        moduleBar.setVisible(false);
        cartouchePanel.addHistoryLine(Resource.getLabel("fermeture_projet")+" "+project.getName());
        project = null;
        updateGraphics();
        cartouchePanel.updateProjectInfo();

        System.gc();

    }

    /**
     * Closes any open project first and returns if the user cancels. The new project comes from
     * the wizard when the manager requires it, and from the default template otherwise. A null
     * project, for instance a cancelled wizard, stops the process after the info strip is
     * refreshed. The project is saved at once so it has a file on disk; a failed save is shown,
     * but the project is opened anyway.
     */
    void nouveau(){

        Common.getLogger().debug("Nouveau projet demand\u00e9");

        if ( project != null ) {

            try{

                fermer();

            } catch( VetoException ve ) {

            return;

        }

        }

        if ( _manager.isAssistantNouveauRequired() ) {
            NewProjectWizard anp = new NewProjectWizard();
            project = anp.getProjet();
        } else {
            project = Project.createDefaultProject();
        }

        cartouchePanel.updateProjectInfo();

        if ( project == null ) {

            return;

        }

        try {

            project.save();

        } catch (IOException e) {

            JOptionPane.showMessageDialog( this, (Resource.getLabel("impossible_sauver_projet")+"\n")+e.getMessage(), Resource.getLabel("erreur_sauvegarde_projet"), JOptionPane.ERROR_MESSAGE);
        }

        try {

            setProjectAsOpened();

            // When the project asks for the database at creation, every module, or every variant
            // of a varianted module, that can be synchronised is linked to the project database
            // and marked synchronised. The database viewer then opens.
            if ( project != null
                    && project.getUseDatabaseAtCreation() )
            {

                // A module that is itself synchronisable is linked as a whole; its variants are
                // looked at only when the module is not.
                for ( Module currModule : project.getModules() ) {

                    if ( currModule instanceof SynchronizableTerrainable ) {

                        project.getDatabase().setTerrainableLinked((SynchronizableTerrainable) currModule, true);

                        ((SynchronizableTerrainable) currModule).setDatabaseSynchronized(true);

                    } else if ( currModule instanceof VariantedModule ) {

                        for ( int iBV = 0; iBV < ((VariantedModule) currModule).getVariantCount(); iBV++ ) {

                            if ( ((VariantedModule) currModule).getVariantAt(iBV) instanceof SynchronizableTerrainable ) {

                                project.getDatabase().setTerrainableLinked((SynchronizableTerrainable) ((VariantedModule) currModule).getVariantAt(iBV), true);

                                ((SynchronizableTerrainable) ((VariantedModule) currModule).getVariantAt(iBV)).setDatabaseSynchronized(true);

                            }

                        }

                    }

                }

                openDatabase();

            }

        } catch ( VetoException ve ) { }

    }

    /**
     * Offers one filter per module file type and both project formats. An "all types" filter that
     * accepts what any of them accepts is added last, and the current-format filter starts
     * selected. The chooser opens in the stored opening folder. The selected file is returned even
     * when opening it fails, and null means the dialog was cancelled.
     */
    File choisirFichierOuvrir(){

        Common.getLogger().debug("Ouvrir projet demand\u00e9");

        RentatixFileFilter[] fileFilters = {GUIConstants.TASSELDO_FILE_FILTER,
                                            GUIConstants.TASNEG_FILE_FILTER,
                                            GUIConstants.TASPIE_FILE_FILTER,
                                            GUIConstants.GROUPIE_FILE_FILTER,
                                            GUIConstants.PIECOEF_FILE_FILTER,
                                            GUIConstants.TASPLAQ_FILE_FILTER,
                                            GUIConstants.TASPOUTRE_FILE_FILTER,
                                            GUIConstants.FONDSUP_FILE_FILTER,
                                            GUIConstants.FONDPROF_FILE_FILTER,
                                            GUIConstants.RENTATIX_V2_FILE_FILTER,
                                            GUIConstants.RENTATIX_V3_FILE_FILTER};

        RentatixFileFilter allTypesFileFilter = new AllTypesFileFilter(fileFilters);


        // The combined filter wraps the eleven filters before it is appended, so it does not test
        // itself.
        fileFilters = (RentatixFileFilter[]) Tools.append(fileFilters, allTypesFileFilter);

        final File selectedFile = (new FileChooser(this,
                                                Resource.getLabel("menu_ouvrir"),
                                                FileChooser.FileChooserType.OPEN_DIALOG,
                                                new File(_manager.getRepertoireOuverture()),
                                                fileFilters,
                                                GUIConstants.RENTATIX_V3_FILE_FILTER,
                                                new RentatixProjectVisualizer())).getSelectedFile();

        if ( selectedFile != null ){

            try {

                // The folder is cut at the last separator; a path without one throws and the
                // stored folder is left unchanged.
                String afp = selectedFile.getAbsolutePath();
                // The folder part is cut at the last separator; a path without one throws, and the
                // stored folder is left as it was.
                _manager.setRepertoireOuverture(afp.substring(0, afp.lastIndexOf(File.separator)));

            } catch (Exception ex) {}

            ouvrir(selectedFile);

            return selectedFile;

        } else {

            return null;

        }

    }

    /**
     * Browses the "Exemples" folder, resolved against the working directory, with a single filter.
     * That filter lists folders and only those .fxp files whose parsed root element carries an
     * "exemple" attribute set to true.
     */
    void ouvrirExemple(){

        Common.getLogger().debug("Ouvrir exemple demand\u00e9");

        final RentatixFileFilter fileFilter = new RentatixFileFilter(){

            public String getDescription(){

                return Resource.getLabel("projets_exemples_rentatix");

            }

            public boolean accept(File f){

                if ( f.isDirectory() ) {

                    return true;

                }

                // Each candidate .fxp file is parsed in full while the chooser lists the folder. A
                // file that fails to parse is simply hidden.
                if ( f.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {

                    try {

                        final SmartElement se = XMLUtils.convertXMLTree(createProjectBuilder().build(f).getRootElement());

                        // A root named "rentatix" is never listed as an example.
                        if ( se.getName().equals("rentatix") ) {

                            return false;

                        }

                        // The attribute is read as a boolean and counts as false when it is
                        // missing.
                        return (Boolean) se.getAttributeValue2(XMLExportable2.BOOLEAN, "exemple", false);

                    } catch ( Exception e ) {

                        return false;

                    }

                } else {

                    return false;

                }

            }

            // Exclusive, so the chooser offers no other filter beside it.
            public boolean isExclusive(){

                return true;

            }

            public String getExtension(){

                return ".fxp";

            }

        };

        final RentatixFileFilter[] fileFilters = new RentatixFileFilter[] { fileFilter };

        final File selectedFile = (new FileChooser(this,
                                                Resource.getLabel("menu_ouvrir"),
                                                FileChooser.FileChooserType.OPEN_DIALOG,
                                                new File("Exemples"),
                                                fileFilters,
                                                fileFilter,
                                                new RentatixProjectVisualizer())).getSelectedFile();

        if ( selectedFile != null ) {

            ouvrir(selectedFile);

        }

    }


    /**
     * Checks run at once: a missing file gives an error message and false, and an open project is
     * closed first, with a cancel giving false. The reading itself is queued on the event thread.
     * The returned value is therefore _isProjectOpen at the moment of return, before the queued
     * read has run.
     */
    boolean ouvrir(final File fichier){

        if ( !fichier.exists() ) {

            JOptionPane.showMessageDialog(this, Resource.getLabel("fichier_existe_pas"), Resource.getLabel("fichier_inexistant"), JOptionPane.ERROR_MESSAGE);

            return false;

        }

        if ( _isProjectOpen ) {

            try {

                fermer();

            } catch ( VetoException ve ) {

                return false;

            }

        }

        setGlassInfo(Resource.getLabel("ouverture_en_cours")+"...", GLASS_DEBUT);
        SwingUtilities.invokeLater(new ThreadWithUserObjects(fichier){

            public void run2(){

                // Edits made while loading must not count as user changes, so the "king" flag is
                // off while the project is read and turned back on at the end; the module's panels
                // are built later, by the tasks that loadModule queues, which keep it off.
                AbstractModifiable.setUserCurrentlyTheKing(false);
                final File fichier = (File) getUserObject(File.class, 0);

                // Projects in the current XML format are read through a references packager that
                // offers the file under the name "fichier". Each failure hides the glass pane and
                // marks the project not open. A veto, such as a project without any module, is
                // shown in a dialog; I/O, parsing, missing references and other errors go to the
                // error logger.
                if ( fichier.getName().toLowerCase().endsWith(".fxp") ) {

                    final ReferencesPackager referencesPackager = new ReferencesPackager();
                    referencesPackager.addReference("fichier", fichier);

                    try {

                        project = (Project) XMLUtils.readObjectFrom(Project.class, XMLUtils.convertXMLTree(createProjectBuilder().build(fichier).getRootElement()), referencesPackager);
                        setProjectAsOpened();

                        cartouchePanel.updateProjectInfo();

                    } catch ( VetoException ve ){

                        setGlassInfo(null, GLASS_FIN);

                        JOptionPane.showMessageDialog(MainFrame.this, ve.getMessage(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);

                        _isProjectOpen = false;

                    } catch ( IOException fnf ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas")+" : "+fichier.getAbsolutePath(), fnf), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( JDOMException je ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_parsing_XML")+" : "+fichier.getAbsolutePath(), je), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( ReferenceNotFoundException re ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("reference_non_trouvee")+" (\""+re.getName()+"\"/"+re.getClazz().getSimpleName()+")", re), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( Exception e ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), e), MainFrame.this);

                        _isProjectOpen = false;

                    }

                } else if ( fichier.getName().toLowerCase().endsWith(Groupie.MODULE.getExtension().toLowerCase()) ) {

                    try {

                        // Each single-module format runs its decoder only to check that the file
                        // decodes; a DecodingException means a malformed file. It then builds an
                        // empty project holding that one module.
                        new GPIDecoder(fichier);

                        project = Project.createEmptyProject();
                        project.setTitle(Groupie.MODULE.getCalculationTitle());
                        // The new project path drops the last four characters and adds ".fxp". For
                        // example, C:\d\calc.gpi becomes C:\d\calc.fxp. The four characters are
                        // assumed to be a dot and a three-letter extension.
                        project.setPath(fichier.getAbsolutePath().substring(0,(fichier.getAbsolutePath().length()-4))+".fxp");
                        project.addModule(Groupie.MODULE);

                        setProjectAsOpened();

                        cartouchePanel.updateProjectInfo();

                    } catch ( DecodingException de ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme")+" : "+fichier.getAbsolutePath(), de), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( IOException fne ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas")+" : "+fichier.getAbsolutePath(), fne), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( Exception ee ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), ee), MainFrame.this);

                        _isProjectOpen = false;

                    }

                } else if ( fichier.getName().toLowerCase().endsWith(Tasplaq.MODULE.getExtension().toLowerCase()) ) {

                    try {

                        new TPLDecoder(fichier);

                        project = Project.createEmptyProject();
                        project.setTitle(Resource.getLabel("titre_projet"));
                        project.setPath(fichier.getAbsolutePath().substring(0,(fichier.getAbsolutePath().length()-4))+".fxp");
                        project.addModule(Tasplaq.MODULE);

                        setProjectAsOpened();

                        cartouchePanel.updateProjectInfo();

                    } catch ( DecodingException de ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme")+" : "+fichier.getAbsolutePath(), de), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( IOException fne ) {

                        setGlassInfo(null, GLASS_FIN);

                    Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas")+" : "+fichier.getAbsolutePath(), fne), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( Exception ee ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), ee), MainFrame.this);

                        _isProjectOpen = false;

                    }

                } else if ( fichier.getName().toLowerCase().endsWith(Tasseldo.MODULE.getExtension().toLowerCase()) ) {

                    try {

                        new TSODecoder(fichier);

                        project = Project.createEmptyProject();
                        project.setTitle(Resource.getLabel("titre_projet"));
                        project.setPath(fichier.getAbsolutePath().substring(0,(fichier.getAbsolutePath().length()-4))+".fxp");
                        project.addModule(Tasseldo.MODULE);

                        setProjectAsOpened();

                        cartouchePanel.updateProjectInfo();

                    } catch ( DecodingException de ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme")+" : "+fichier.getAbsolutePath(), de), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( IOException fne ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas")+" : "+fichier.getAbsolutePath(), fne), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( Exception ee ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), ee), MainFrame.this);

                        _isProjectOpen = false;

                    }

                } else if ( fichier.getName().toLowerCase().endsWith(Piecoef.MODULE.getExtension().toLowerCase()) ) {

                    try {

                        new PCFDecoder(fichier);

                        project = Project.createEmptyProject();
                        project.setTitle(Resource.getLabel("titre_projet"));
                        project.setPath(fichier.getAbsolutePath().substring(0,(fichier.getAbsolutePath().length()-4))+".fxp");
                        project.addModule(Piecoef.MODULE);

                        setProjectAsOpened();

                        cartouchePanel.updateProjectInfo();

                    } catch ( VetoException ve ) {

                        // A veto here only hides the glass pane; no message is shown.
                        setGlassInfo(null, GLASS_FIN);

                        _isProjectOpen = false;

                    } catch ( DecodingException de ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme")+" : "+fichier.getAbsolutePath(), de), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( IOException fne ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas")+" : "+fichier.getAbsolutePath(), fne), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( Exception ee ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), ee), MainFrame.this);

                        _isProjectOpen = false;

                    }

                } else if ( fichier.getName().toLowerCase().endsWith(Taspie.MODULE.getExtension().toLowerCase()) ) {

                    try {

                        new TPIDecoder(fichier);

                        project = Project.createEmptyProject();
                        project.setTitle(Resource.getLabel("titre_projet"));
                        project.setPath(fichier.getAbsolutePath().substring(0,(fichier.getAbsolutePath().length()-4))+".fxp");
                        project.addModule(Taspie.MODULE);

                        setProjectAsOpened();

                        cartouchePanel.updateProjectInfo();

                    } catch ( VetoException ve ) {

                        setGlassInfo(null, GLASS_FIN);

                        JOptionPane.showMessageDialog(MainFrame.this, ve.getMessage()+"\n"+fichier.getAbsolutePath(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);

                        _isProjectOpen = false;

                    } catch ( DecodingException de ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme")+" : "+fichier.getAbsolutePath(), de), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( IOException fne ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas")+" : "+fichier.getAbsolutePath(), fne), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( Exception ee ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), ee), MainFrame.this);

                        _isProjectOpen = false;

                    }

                } else if ( fichier.getName().toLowerCase().endsWith(".tpt") ) {

                    try {

                        new TPTDecoder(fichier);

                        project = Project.createEmptyProject();
                        project.setTitle(Resource.getLabel("titre_projet"));
                        project.setPath(fichier.getAbsolutePath().substring(0,(fichier.getAbsolutePath().length()-4))+".fxp");
                        // Files with the .tpt extension open in the Tasplaq module as well.
                        project.addModule(Tasplaq.MODULE);

                        setProjectAsOpened();

                        cartouchePanel.updateProjectInfo();

                    } catch ( DecodingException de ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme")+" : "+fichier.getAbsolutePath(), de), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( IOException fne ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas")+" : "+fichier.getAbsolutePath(), fne), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( Exception ee ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), ee), MainFrame.this);

                        _isProjectOpen = false;

                    }

                } else if ( fichier.getName().toLowerCase().endsWith(".fdp") ) {

                    try {

                        new FDPDecoder(fichier);

                        project = Project.createEmptyProject();
                        project.setTitle(Resource.getLabel("titre_projet"));
                        project.setPath(fichier.getAbsolutePath().substring(0,(fichier.getAbsolutePath().length()-4))+".fxp");
                        project.addModule(Fondprof.MODULE);

                        setProjectAsOpened();

                        cartouchePanel.updateProjectInfo();

                    } catch ( DecodingException de ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme")+" : "+fichier.getAbsolutePath(), de), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( IOException fne ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas")+" : "+fichier.getAbsolutePath(), fne), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( Exception ee ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), ee), MainFrame.this);

                        _isProjectOpen = false;

                    }

                } else if ( fichier.getName().toLowerCase().endsWith(".fds") ) {

                    try {

                        new FDSDecoder(fichier);

                        project = Project.createEmptyProject();
                        project.setTitle(Resource.getLabel("titre_projet"));
                        project.setPath(fichier.getAbsolutePath().substring(0,(fichier.getAbsolutePath().length()-4))+".fxp");
                        project.addModule(Fondsup.MODULE);

                        setProjectAsOpened();

                        cartouchePanel.updateProjectInfo();

                    } catch ( DecodingException de ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme")+" : "+fichier.getAbsolutePath(), de), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( IOException fne ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas")+" : "+fichier.getAbsolutePath(), fne), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( Exception ee ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), ee), MainFrame.this);

                        _isProjectOpen = false;

                    }

                } else if ( fichier.getName().toLowerCase().endsWith(".tsn") ) {

                    try {

                        new TSNDecoder(fichier);

                        project = Project.createEmptyProject();
                        project.setTitle(Resource.getLabel("titre_projet"));
                        project.setPath(fichier.getAbsolutePath().substring(0,(fichier.getAbsolutePath().length()-4))+".fxp");
                        project.addModule(Tasneg.MODULE);

                        setProjectAsOpened();

                        cartouchePanel.updateProjectInfo();

                    } catch ( VetoException ve ) {

                        setGlassInfo(null, GLASS_FIN);

                        JOptionPane.showMessageDialog(MainFrame.this, ve.getMessage()+"\n"+fichier.getAbsolutePath(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);

                        _isProjectOpen = false;

                    } catch ( DecodingException de ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme")+" : "+fichier.getAbsolutePath(), de), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( IOException fne ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas")+" : "+fichier.getAbsolutePath(), fne), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( Exception ee ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), ee), MainFrame.this);

                        _isProjectOpen = false;

                    }

                } else if ( fichier.getName().toLowerCase().endsWith(".fxt") ) {

                    try {

                        // The multi-module format keeps the decoder's data. The decoder's project
                        // name becomes the title, or the default title when it is empty. The case
                        // number and comments are copied only when not empty. Every module the
                        // decoder loaded is added before opening.
                        FXTDecoder decoder = new FXTDecoder(fichier);

                        project = Project.createEmptyProject();

                        if ( decoder.getProjectName().isEmpty() ){
                            project.setTitle(Resource.getLabel("titre_projet"));
                            } else {project.setTitle(decoder.getProjectName());}

                        if ( !decoder.getCaseNumber().isEmpty() ) project.setBusinessNumber(decoder.getCaseNumber());
                        if ( !decoder.getComments().isEmpty() ) project.setComments(decoder.getComments());
                        project.setPath(fichier.getAbsolutePath().substring(0,(fichier.getAbsolutePath().length()-4))+".fxp");

                        for ( Module m : decoder.getLoadedModules() ) {

                            project.addModule(m);

                        }

                        setProjectAsOpened();

                        cartouchePanel.updateProjectInfo();

                    } catch ( VetoException ve ) {

                    setGlassInfo(null, GLASS_FIN);

                    JOptionPane.showMessageDialog(MainFrame.this, ve.getMessage(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);

                    _isProjectOpen = false;

                } catch ( DecodingException de ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme")+" : "+fichier.getAbsolutePath(), de), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( IOException fne ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas")+" : "+fichier.getAbsolutePath(), fne), MainFrame.this);

                        _isProjectOpen = false;

                    } catch ( Exception ee ) {

                        setGlassInfo(null, GLASS_FIN);

                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), ee), MainFrame.this);

                    }

                } else {

                    // Unknown extension: the glass pane is hidden and an IllegalArgumentException
                    // naming the file is logged. Any project open before the call was already
                    // closed above.
                    setGlassInfo(null, GLASS_FIN);

                    Common.getLogger().error(new IllegalArgumentException("Unreadable or bad file : "+fichier), MainFrame.this);

                }

                // Runs after every branch, whether it succeeded or failed, so user edits count
                // again once the file is read.
                AbstractModifiable.setUserCurrentlyTheKing(true);

            }

        });

        return _isProjectOpen;

    }

    /**
     * Requires an open project. The save is queued on the event thread. The flag decides both
     * whether the glass pane is shown now and whether the queued task hides it afterwards. A
     * failed save is reported in a dialog, and the glass pane is still hidden.
     */
    private void sauver(final boolean showGlassPane){

        Common.getLogger().debug("Sauver projet demand\u00e9");

        if ( showGlassPane ) {

            setGlassInfo(Resource.getLabel("sauvegarde_en_cours")+"...", GLASS_DEBUT);

        }

        // The flag travels with the task as its user object, so the task reads the value given at
        // call time.
        SwingUtilities.invokeLater(new ThreadWithUserObjects(showGlassPane){

            public void run2(){

                try {

                    try {

                        project.save();
                        updateGraphics();

                    } catch (IOException ex) {

                        JOptionPane.showMessageDialog(MainFrame.this, Resource.getLabel("erreur_survenue")+" :\n"+ex.getMessage(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);

                    }

                    if ( (Boolean) getUserObject(0) ) {

                        setGlassInfo(null, GLASS_FIN);

                    }

                } catch ( Throwable t ) {

                    Common.getLogger().error(t, MainFrame.this);

                }

            }

        });

    }

    /**
     * Keeps showing the save dialog until a path is confirmed or the dialog is cancelled.
     * Cancelling returns "" and changes nothing. A chosen path gets ".fxp" added when missing. For
     * an existing file, answering No to the overwrite question reopens the dialog. On success the
     * path is set, the project is saved, the module tabs are reloaded and the path joins the
     * recent list. The path is returned.
     */
    public String sauverSous(){

        Common.getLogger().debug("Sauver sous demand\u00e9");

        String rep = "";

        boolean ok = false;

        File selectedFile;

        while ( ! ok ) {

            selectedFile = (new FileChooser(this,
                                                    Resource.getLabel("menu_enregistrer_sous"),
                                                    FileChooser.FileChooserType.SAVE_DIALOG,
                                                    new File(_manager.getRepertoireOuverture()),
                                                    new RentatixFileFilter[] {GUIConstants.RENTATIX_V3_FILE_FILTER},
                                                    GUIConstants.RENTATIX_V3_FILE_FILTER)).getSelectedFile();

            if ( selectedFile != null ) {

                rep = selectedFile.getAbsolutePath();

                try {

                    String afp = rep;
                    // The folder of the chosen file is stored as the opening folder, so the next
                    // open or save starts there.
                    _manager.setRepertoireOuverture(afp.substring(0, afp.lastIndexOf(File.separator)));

                } catch (Exception ex) {}

                    // For example, C:\w\plan becomes C:\w\plan.fxp, while a name already ending in
                    // ".fxp" is kept as it is.
                    if ( !rep.endsWith(".fxp") ) {

                    rep += ".fxp";

                }

                if ( new File(rep).exists() ) {

                    int ecraser = JOptionPane.showConfirmDialog(this, Resource.getLabel("fichier_existe_deja_voulez_vous_ecraser"), Resource.getLabel("menu_enregistrer_sous"), JOptionPane.YES_NO_OPTION);

                    ok = (ecraser == JOptionPane.YES_OPTION);

                    if ( ok ) {

                        String afp = rep;
                        afp = afp.substring(0, afp.lastIndexOf(File.separator));
                        // Overwriting also empties the folder that sits beside the project and is
                        // named after it in upper case: C:\w\plan.fxp maps to C:\w\PLAN. Only the
                        // files directly inside are deleted, failures are ignored, and a missing
                        // folder gives a null list and nothing to delete.
                        afp += File.separator+rep.substring((rep.lastIndexOf(File.separator)+1), rep.lastIndexOf(".")).toUpperCase();

                        File newDirectory = new File(afp);

                        File[] resultFiles = newDirectory.listFiles();

                        if ( resultFiles != null ) {

                            for ( File resultFile : resultFiles ) {

                                resultFile.delete();

                            }

                        }

                    }

                } else {

                    ok = true;

                }

            } else {

                ok = true;
                rep = "";

            }

        }

        if ( !rep.isEmpty() && project != null ) {

            project.setPath(rep);

            // The save is queued, so the tab reload and the recent-list update below run before
            // the file is written.
            sauver(true);

            getMainFrame().getInputPanel().getModuleTabsPanel().reload();

            try{

                _manager.addRecent(project.getPath());
                jmOpenRecent.updateFromManager();

            } catch ( ArrayIndexOutOfBoundsException e ) { }

            repaint();

        }

        return rep;

    }


    /**
     * Shows the glass message, then on the next event-thread turn hides it just before building
     * the database viewer. The message is painted while the task waits in the queue. Any error is
     * reported with the frame as parent.
     */
    private void openDatabase(){

        setGlassInfo(Resource.getLabel("ouverture_base_donnees")+"...", GLASS_DEBUT);

        SwingUtilities.invokeLater(new Runnable() {

            public void run(){

                try {

                    setGlassInfo(null, GLASS_FIN);

                    new DatabaseViewer();

                } catch ( Throwable t ) {

                    Common.getLogger().error(t, MainFrame.this);

                }

            }

        });

    }

    /**
     * Only writes a debug line; its menu item is disabled at start.
     */
    private void aide(){

        Common.getLogger().debug("Aide demand\u00e9");

    }

    private void aPropos(){

        Common.getLogger().debug("À propos demandé");

        new AboutDialog(this);

    }

    /**
     * Queued on the event thread. If results exist, it first brings them up so that their images
     * and tables can be read. It then builds two data elements, a data sheet and a drawing, and
     * when results exist a module-specific list of result elements. The result array stays null
     * when there are no results. An unknown module type hides the glass pane and opens no wizard.
     * A current module is required.
     */
    private void imprimer(){

        Common.getLogger().debug("Imprimer demandé");

        setGlassInfo(Resource.getLabel("preparation_impression")+"...", GLASS_DEBUT);
        SwingUtilities.invokeLater(new Runnable(){

            public void run(){

                try {

                    if ( currentModule.areResultsAvailable(project) ) {

                        ensureResultsAreVisible();

                    }
                    PrintElement[] donnees = null;
                    PrintElement[] resultats = null;

                    if ( currentModule instanceof Taspie ) {

                        final Taspie taspie = (Taspie) currentModule;

                        donnees = new PrintElement[2];
                        donnees[0] = PrintElementFactory.createDonneesTaspie();
                        donnees[1] = PrintElementFactory.createGraphiqueTaspie();

                        if ( currentModule.areResultsAvailable(project) ) {

                            // An isolated pile adds a loading-curve element, making five result
                            // elements instead of four.
                            if ( taspie.getCurrentVariant().isTypePieuIsole() ) {

                                resultats = new PrintElement[5];
                                // The raw-results label numbers variants from 1: variant index 0
                                // gives "[TP]-1".
                                resultats[0] = PrintElementFactory.createResultatsBruts("[TP]-"+(taspie.getCurrentVariantIndex()+1), ".Bli");
                                resultats[1] = PrintElementFactory.createCourbeChargementTaspie();
                                resultats[2] = PrintElementFactory.createCourbesDeplacementFrottementTaspie();
                                resultats[3] = PrintElementFactory.createCourbesAvanceesTaspie();
                                resultats[4] = PrintElementFactory.createDallageMomentDataTaspie();

                            } else {

                                resultats = new PrintElement[4];
                                resultats[0] = PrintElementFactory.createResultatsBruts("[TP]-"+(taspie.getCurrentVariantIndex()+1), ".Bli");
                                resultats[1] = PrintElementFactory.createCourbesDeplacementFrottementTaspie();
                                resultats[2] = PrintElementFactory.createCourbesAvanceesTaspie();
                                resultats[3] = PrintElementFactory.createDallageMomentDataTaspie();

                            }

                        }

                    } else if ( currentModule instanceof Piecoef ) {

                        final Piecoef piecoef = (Piecoef) currentModule;

                        donnees = new PrintElement[2];
                        donnees[0] = PrintElementFactory.createDonneesPiecoef();
                        donnees[1] = PrintElementFactory.createGraphiquePiecoef();

                        if ( currentModule.areResultsAvailable(project) ) {

                            // For a non-buckling calculation, shear deformations or multiple head
                            // loads give raw results plus curves, and otherwise buckling curves
                            // are added as a third element. A buckling calculation gives raw
                            // results plus buckling curves.
                            if( !Piecoef.MODULE.getCurrentVariant().getTypeCalcul().isFlambement() ){

                                if ( Piecoef.MODULE.getCurrentVariant().isShearDeformations()
                                        || Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads() ){


                                    resultats = new PrintElement[2];
                                    resultats[0] = PrintElementFactory.createResultatsBruts("[PC]-"+(piecoef.getCurrentVariantIndex()+1), ".resu");
                                    resultats[1] = PrintElementFactory.createCourbesPiecoef();

                                } else {

                                    resultats = new PrintElement[3];
                                    resultats[0] = PrintElementFactory.createResultatsBruts("[PC]-"+(piecoef.getCurrentVariantIndex()+1), ".resu");
                                    resultats[1] = PrintElementFactory.createCourbesPiecoef();
                                    resultats[2] = PrintElementFactory.createCourbesFlambementPiecoef();

                                }

                            } else {

                                resultats = new PrintElement[2];
                                resultats[0] = PrintElementFactory.createResultatsBruts("[PC]-"+(piecoef.getCurrentVariantIndex()+1), ".resu");
                                resultats[1] = PrintElementFactory.createCourbesFlambementPiecoef();

                            }

                        }

                    } else if ( currentModule instanceof Groupie ) {

                        donnees = new PrintElement[2];
                        donnees[0] = PrintElementFactory.createDonneesGroupie();
                        donnees[1] = PrintElementFactory.createGraphiqueGroupie();

                        if ( currentModule.areResultsAvailable(project) ) {

                            // The "plus" mode prints six elements: two tables, three curve sets
                            // and the global stiffness matrix. The other mode prints raw results
                            // and a single table.
                            if (( (Groupie) currentModule).isPlusMode() ) {

                                resultats = new PrintElement[6];
                                resultats[0] = PrintElementFactory.createTableauChargementDeplacementGroupiePlus();
                                resultats[1] = PrintElementFactory.createTableauEffortsTeteGroupiePlus();
                                resultats[2] = PrintElementFactory.createCourbes1GroupiePlus();
                                resultats[3] = PrintElementFactory.createCourbes2GroupiePlus();
                                resultats[4] = PrintElementFactory.createCourbes3GroupiePlus();
                                resultats[5] = PrintElementFactory.createGlobalStiffnessMatrixGroupiePlus();

                            } else {

                                resultats = new PrintElement[2];
                                resultats[0] = PrintElementFactory.createResultatsBruts("[GP]", ".cli");
                                resultats[1] = PrintElementFactory.createTableauGroupie();

                            }

                        }


                    } else if ( currentModule instanceof Tasplaq ) {

                        final Tasplaq tasplaq = (Tasplaq) currentModule;

                        donnees = new PrintElement[2];
                        donnees[0] = PrintElementFactory.createDonneesTasplaq();
                        donnees[1] = PrintElementFactory.createGraphiqueTasplaq();

                        if ( currentModule.areResultsAvailable(project) ) {

                            // A plate usable in 3D adds isovalues and a 3D view, giving four
                            // elements; otherwise there are two.
                            if ( tasplaq.getPlate().getPlaqueMode().isUsableInTasplaq3D() ) {

                                resultats = new PrintElement[4];
                                resultats[0] = PrintElementFactory.createResultatsBruts("[TQ]", ".resu");
                                resultats[1] = PrintElementFactory.createCourbesTasplaq();
                                resultats[2] = PrintElementFactory.createIsovaluesTasplaq();
                                resultats[3] = PrintElementFactory.createGraphique3DTasplaq();

                            } else {

                                resultats = new PrintElement[2];
                                resultats[0] = PrintElementFactory.createResultatsBruts("[TQ]", ".resu");
                                resultats[1] = PrintElementFactory.createCourbesTasplaq();

                            }

                        }

                    } else if ( currentModule instanceof Fondsup ) {

                        donnees = new PrintElement[2];
                        donnees[0] = PrintElementFactory.createDonneesFondsup();
                        donnees[1] = PrintElementFactory.createGraphiqueFondsup();

                        if ( currentModule.areResultsAvailable(project) ) {

                            resultats = new PrintElement[1];
                            resultats[0] = PrintElementFactory.createResultatsBruts("[FS]", ".resu");

                        }

                    } else if ( currentModule instanceof Fondprof ) {

                        donnees = new PrintElement[2];
                        donnees[0] = PrintElementFactory.createDonneesFondprof();
                        donnees[1] = PrintElementFactory.createGraphiqueFondprof();

                        if ( currentModule.areResultsAvailable(project) ) {

                            resultats = new PrintElement[2];
                            resultats[0] = PrintElementFactory.createResultatsBruts("[FP]-"+(((Fondprof) currentModule).getCurrentVariantIndex()+1), ".resu");
                            resultats[1] = PrintElementFactory.createCourbesFondprof();

                        }

                    } else if ( currentModule instanceof Tasseldo ) {

                        donnees = new PrintElement[2];
                        donnees[0] = PrintElementFactory.createDonneesTasseldo();
                        donnees[1] = PrintElementFactory.createGraphiqueTasseldo();

                        if ( currentModule.areResultsAvailable(project) ) {

                            // The ELASTIC_3D_1D calculation leaves out the second curve set,
                            // giving three elements instead of four.
                            if ( Tasseldo.MODULE.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D ) {

                                resultats = new PrintElement[3];
                                resultats[0] = PrintElementFactory.createResultatsBruts("[TD]", ".Ali");
                                resultats[1] = PrintElementFactory.createCourbes1Tasseldo();
                                resultats[2] = PrintElementFactory.createIsovaluesTasseldo();

                            } else {

                                resultats = new PrintElement[4];
                                resultats[0] = PrintElementFactory.createResultatsBruts("[TD]", ".Ali");
                                resultats[1] = PrintElementFactory.createCourbes1Tasseldo();
                                resultats[2] = PrintElementFactory.createCourbes2Tasseldo();
                                resultats[3] = PrintElementFactory.createIsovaluesTasseldo();

                            }

                        }

                    } else if ( currentModule instanceof Tasneg ) {

                        donnees = new PrintElement[2];
                        donnees[0] = PrintElementFactory.createDonneesTasneg();
                        donnees[1] = PrintElementFactory.createGraphiqueTasneg();

                        if ( currentModule.areResultsAvailable(project) ) {

                            resultats = new PrintElement[4];
                            resultats[0] = PrintElementFactory.createResultatsBruts("[TN]", ".Eli");
                            resultats[1] = PrintElementFactory.createCourbes1Tasneg();
                            resultats[2] = PrintElementFactory.createCourbes2Tasneg();
                            resultats[3] = PrintElementFactory.createCourbes3Tasneg();

                        }

                    } else {

                        setGlassInfo(null, GLASS_FIN);

                        return;
                    }

                    setGlassInfo(null, GLASS_FIN);

                    // The wizard receives the data elements and the result elements, or null when
                    // there are no results.
                    new PrintWizard(donnees, resultats);

                } catch ( Throwable t ) {

                    Common.getLogger().error(t, MainFrame.this);

                }

            }

        });

    }

    /**
     * Requires an open project. An example file is never saved and no question is asked. An
     * unmodified project also closes without a question. A modified project shows Save, Don't save
     * and Cancel, which map to YES, NO and CANCEL by button index. After the close, the license is
     * logged out and the company info is cleared.
     */
    private void fermer() throws VetoException {

        Common.getLogger().debug("Fermer projet demand\u00e9");

        final Object[] options = {Resource.getLabel("menu_enregistrer"), Resource.getLabel("enregistrer_non"), Resource.getLabel("menu_annuler")};

        int rep;

        if ( project.isExampleFile() ) {

            rep = JOptionPane.NO_OPTION;

        } else {

            rep = (project != null && project.isModified()) ? JOptionPane.showOptionDialog(this,
                                                                                            Resource.getLabel("enregistrer_question"),
                                                                                            Resource.getLabel("fermeture_projet"),
                                                                                            JOptionPane.YES_NO_CANCEL_OPTION,
                                                                                            JOptionPane.QUESTION_MESSAGE,
                                                                                            null,
                                                                                            options,
                                                                                            options[0]) : JOptionPane.NO_OPTION;

        }

        // Closing the dialog without a choice returns CLOSED_OPTION, which counts as Cancel, so
        // the project stays open.
        if ( rep == JOptionPane.CANCEL_OPTION || rep == JOptionPane.CLOSED_OPTION ) {

            throw new VetoException();

        }

        // Only the Save button reaches the save; Don't save closes at once and discards the
        // changes.
        if ( rep == JOptionPane.YES_OPTION ) {

            try {

                Common.getLogger().info("Le projet est sauvegardé");
                project.save();

            } catch ( IOException e ) {

                JOptionPane.showMessageDialog(this, "erreur lors de la sauvegarde. "+e.getMessage(),"erreur fermeture", JOptionPane.ERROR_MESSAGE, null);

                // A failed save stops the close and keeps the project open, with a veto, so
                // callers do not carry on as if the close had worked.
                throw new VetoException();

            }

        }

        // Runs only after a No answer or a successful save, since every other case has thrown a
        // veto above.
        setProjectAsClosed();

        DllLink.logout();
        cartouchePanel.updateCompanyInfo(null);

    }

    /**
     * With no project it returns quietly, without a veto. An example file skips the dialog with a
     * NO answer and therefore always ends in a veto, so examples are never restored. On Restore,
     * the project is closed without saving, the license is logged out, and the file is reopened
     * from its stored path.
     */
    private void revert() throws VetoException {

        Common.getLogger().debug("Restauration du projet demandée");

        if ( project == null ) {

            return ;

        }

        final String projectToRevert = project.getPath();

        final Object[] options = { Resource.getLabel("restaurer"), Resource.getLabel("menu_annuler") };

        final int rep;

        if ( project.isExampleFile() ) {

            rep = JOptionPane.NO_OPTION;

        } else {

            rep = JOptionPane.showOptionDialog(this,
                                                Resource.getLabel("restaurer_question"),
                                                Resource.getLabel("restaurer_projet"),
                                                JOptionPane.YES_NO_OPTION,
                                                JOptionPane.QUESTION_MESSAGE,
                                                null,
                                                options,
                                                options[0]);

        }

        if ( rep == JOptionPane.YES_OPTION ) {

            setProjectAsClosed();

            DllLink.logout();
            cartouchePanel.updateCompanyInfo(null);

            // The project is already closed, so ouvrir does not ask a second time before reading
            // the file again.
            ouvrir(new File(projectToRevert));

        } else {

            throw new VetoException();

        }

    }

    /**
     * Maps a folder code to the manager's stored folder; an unknown code throws
     * IllegalArgumentException with a localised message.
     */
    String getRepertoire(int code){

        String rep;

        if ( code == REPERTOIRE_TRAVAIL ) {
            rep = _manager.getRepertoireTravail();
        }else
        if ( code == REPERTOIRE_OUVERTURE ) {
            rep = _manager.getRepertoireOuverture();
        } else
        if ( code == REPERTOIRE_SAUVEGARDE ) {
            rep = _manager.getRepertoireSauvegarde();
            }else{
                throw new IllegalArgumentException(Resource.getLabel("erreur_code_inconnu")+" : "+code);
            }

        return rep;

    }

    /**
     * Mirror of getRepertoire; the manager's own setters may also throw, hence the throws clause.
     */
    void setRepertoire(int code, String rep) throws Exception{

        if ( code == REPERTOIRE_TRAVAIL ) {

            _manager.setRepertoireTravail(rep);

        } else if ( code == REPERTOIRE_OUVERTURE ) {

            _manager.setRepertoireOuverture(rep);

        } else if ( code == REPERTOIRE_SAUVEGARDE ) {

            _manager.setRepertoireSauvegarde(rep);

        } else {

            throw new IllegalArgumentException(Resource.getLabel("erreur_code_inconnu")+" : "+code);

        }

    }

    /**
     * Maps an option code to the matching manager setter; an unknown code throws
     * IllegalArgumentException.
     */
    void setOption(int code, boolean bool){

        if ( code == ASSISTANT_NOUVEAU ) {
            _manager.setAssistantNouveau(bool);
        }else
        if ( code == CHARGER_DERNIER ) {

            _manager.setLastProjectLoadedAtStart(bool);

        } else if ( code == this.QUESTION_AVANT_CALCUL ){

            _manager.setPoserQuestionAvantCalcul(bool);

        } else if ( code == this.SAUVER_AVANT_CALCUL ){

            _manager.setSauverAvantCalcul(bool);

        } else {

            throw new IllegalArgumentException(Resource.getLabel("erreur_code_inconnu")+" : "+code);

        }

    }


    /**
     * Asks for confirmation, and a No answer does nothing. It then closes any open project, and a
     * cancelled close aborts quitting. Only after that does it save the manager's settings, log
     * out the license, write the closing history line and exit with status 0.
     */
    private void quitter(){

        Common.getLogger().debug("Quitter demandé");

        int choix = JOptionPane.showConfirmDialog(MainFrame.this,Resource.getLabel("quitter"),Resource.getLabel("quitter"),JOptionPane.YES_NO_OPTION);

        if ( choix == JOptionPane.YES_OPTION ) {

            if ( project != null ) {

                try {

                    fermer();

                } catch ( VetoException ve ) {

            return;

        }

            }

            _manager.save();


            DllLink.logout();
            cartouchePanel.updateCompanyInfo(null);

            cartouchePanel.addHistoryLine(Resource.getLabel("fermeture_de_rentatix")+" v"+RENTATIX_VERSION);

            Common.exit(0);

        }

    }

    private void modifyProjectData() {

        Common.getLogger().debug("Modification des données du projet demandé");

        new ModifyProjectWizard();

    }

    private void optionsAvancees() {

        Common.getLogger().debug("Options avancées demandé");

        new AdvancedParametersDialog();

    }

    /**
     * GLASS_DEBUT shows the pane if it is hidden and always sets the message. GLASS_FIN hides the
     * pane and keeps the text. Any other code only sets the text. Showing the pane first sets the
     * backing panel's vertical gap to centre the box. For example, a 768-pixel-high frame and a
     * 100-pixel box give 384 - 50 = 334.
     */
    public void setGlassInfo(final String message, final int code){

        if ( code == GLASS_DEBUT ) {

            // The gap is worked out only when the pane appears, so later messages do not move the
            // box.
            if ( !isGlassPaneVisible() ) {

                ((FlowLayout) ((JPanel) _jpGlass.getParent()).getLayout()).setVgap( getHeight() / 2 - _jpGlass.getHeight() / 2 );

                getGlassPane().setVisible(true);

            }

            _jlGlassInfo.setText(message);

        } else if ( code == GLASS_FIN ) {

            getGlassPane().setVisible(false);

        } else {

            _jlGlassInfo.setText(message);

        }

    }

    /**
     * Identity test against the right side of the split pane.
     */
    public boolean isADroite(JPanel comp){

        return ( jspSplitCentral.getRightComponent() == comp );

    }

    /**
     * Identity test against the left side of the split pane.
     */
    public boolean isAGauche(JPanel comp){

        return ( jspSplitCentral.getLeftComponent() == comp );

    }

    /**
     * When the question is enabled, the dialog's return code stores two settings at once: 3 stops
     * asking and saves, 5 stops asking and does not save, 4 keeps asking and saves, and 6 keeps
     * asking and does not save. Any other code leaves both settings unchanged. Then, if saving
     * before calculation is on, the project is saved without the glass pane.
     */
    public void askSauvegardeAvantCalcul(){

        if ( _manager.isQuestionAvantCalcul() ) {

            int rep = DialogSouvenirReponse.showDialog(this, Images.POINT_INTERROGATION.getIcon(1.0f),
                    Resource.getLabel("sauvegarde_avant_calcul"),
                    Resource.getLabel("voulez_vous_sauver"),
                    Resource.getLabel("poser_question"),
                    Resource.getLabel("oui_sauver"),
                    Resource.getLabel("non_ne_pas_sauver"));

            if ( rep == 3 ) {

                _manager.setPoserQuestionAvantCalcul(false);
                _manager.setSauverAvantCalcul(true);

            } else if ( rep == 5 ) {

                _manager.setPoserQuestionAvantCalcul(false);
                _manager.setSauverAvantCalcul(false);

            } else if ( rep == 4 ) {

                _manager.setPoserQuestionAvantCalcul(true);
                _manager.setSauverAvantCalcul(true);

            } else if ( rep == 6 ) {

                _manager.setPoserQuestionAvantCalcul(true);
                _manager.setSauverAvantCalcul(false);

            }

        }

        if ( _manager.isSauverAvantCalcul() ){

            sauver(false);

        }

    }

    /**
     * In 3D mode the drawn objects are rebuilt from the module; otherwise the 2D view is updated
     * without the two optional refreshes. Enablement, the title and a repaint always follow, so
     * callers use this one call after any project change.
     */
    public void updateGraphics(){

        if ( graphicalPanel.isIn3DMode() ) {

            graphicalPanel.restoreRentatixObjetsFromModule();

        } else {

            graphicalPanel.updateAndRepaint(false, false);

        }

        activateGUI();

        updateTitle();

        repaint();

    }

    public Manager getManager() {
        return _manager;
    }

    /**
     * Submenu of recent projects, rebuilt entirely from the manager's list. When the list is
     * empty, it shows a single disabled "no file" item instead.
     */
    private class RecentMenu extends JMenu {

        private final JMenuItem nothingMenuItem;

        private final ArrayList<RecentMenuItem> recentMenuItems;



        private RecentMenu() {

            super(Resource.getLabel("menu_ouvrir_recent"));

            this.nothingMenuItem = new JMenuItem(Resource.getLabel("menu_aucun_fichier"));
            this.nothingMenuItem.setEnabled(false);

            recentMenuItems = new ArrayList<RecentMenuItem>();

            // Built from the manager's list at construction, in the order the manager gives.
            final String[] recents = _manager.getRecentsTab();

            for ( int i=0; i<recents.length; i++ ) {

                this.recentMenuItems.add(new RecentMenuItem(recents[i]));
                this.add(this.recentMenuItems.get(this.recentMenuItems.size()-1));

            }

            if ( recentMenuItems.isEmpty() ) {

                this.add(this.nothingMenuItem);

            }

            revalidate();

        }

        /**
         * Removes either the placeholder or every current item, depending on what is shown, then
         * rebuilds from the manager's current list and adds the placeholder back when that list is
         * empty.
         */
        private void updateFromManager(){

            if ( recentMenuItems.isEmpty() ) {

                remove(nothingMenuItem);

            } else {

                for ( RecentMenuItem mi : recentMenuItems ) {

                    remove(mi);

                }

            }

            recentMenuItems.clear();

            final String[] recents = _manager.getRecentsTab();

            for ( int i=0; i<recents.length; i++ ) {

                this.recentMenuItems.add(new RecentMenuItem(recents[i]));
                this.add(this.recentMenuItems.get(this.recentMenuItems.size()-1));

            }

            if ( this.recentMenuItems.isEmpty() ) {

                this.add(this.nothingMenuItem);

            }

            revalidate();

        }

        private class RecentMenuItem extends JMenuItem {

            private RecentMenuItem(String file){

                // A path whose file no longer exists is shown struck out through HTML markup. The
                // action opens the item's text, so for a struck-out entry the markup-wrapped path
                // goes to ouvrir, which finds no such file and reports it as missing.
                super(new File(file).exists() ? file : "<html><strike>"+file+"</strike></html>");

                super.addActionListener(new ActionListener(){

                    public void actionPerformed(ActionEvent e){

                    Common.getLogger().debug("Ouvrir projet récent \""+getText()+"\" demandé");

                        MainFrame.this.ouvrir(new File(getText()));
                    }

                });

            }


        }

    }


    /**
     * Accepts a file as soon as any of the wrapped filters accepts it, and rejects it when none
     * does; folders pass only if a wrapped filter accepts them. It is not exclusive, so the
     * chooser also offers the separate filters, and its extension is empty.
     */
    private static class AllTypesFileFilter extends RentatixFileFilter {

        private final RentatixFileFilter[] fileFilters;

        private AllTypesFileFilter(RentatixFileFilter[] fileFilters) {

            this.fileFilters = fileFilters;
        }

        @Override
        public boolean accept(File f){

            for ( RentatixFileFilter fileFilter : this.fileFilters ) {

                if ( fileFilter.accept(f) ) {

                    return true;

                }

            }

            return false;

        }

        @Override
        public String getDescription() {

            return Resource.getLabel("tous_types_ouvrables");

        }

        public boolean isExclusive() {

            return false;

        }

        @Override
        public String getExtension() {

            return "";

        }

    }

}
