/*
 * Builds a dialog that generates concentrated loads on a regular set of points: either spaced
 * evenly along segment AB, or on an nX by nY grid over an axis-aligned rectangle. Every point
 * carries the same force, moment and stiffness values. Each tab is a ConcentratedLoadPanel
 * subclass, and its spinners feed a shared OkListener that enables the generate button only when
 * the selected panel reports valid input. After the dialog is disposed, getWizardResult reads the
 * selected panel. getDataBank and restoreFromDataBank round-trip that panel's spinner values
 * through a WizardDataBank tagged with the tab's save name, which the export and import buttons
 * rely on.
 */
package com.rentatix.gui.wizard;

import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.NullTabPreviewPainter;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.metier.WizardDataBank;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.GUIFactory;
import com.garralix.LoggedThread;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.ReadOnlyLabelModel;
import com.garralix.xml.ReferenceNotFoundException;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TasplaqConcentratedLoadWizard extends Wizard
{
private JPanel mainPanel;
private final JButton okButton;
private final JButton cancelButton;
private final JButton importButton;
private final JButton exportButton;
/**
 * Set only by the cancel button and the window-close handler; the generate button leaves it false,
 * which is how getWizardResult and getDataBank tell a cancel from a normal close.
 */
private boolean cancelled = false;
private final JTabbedPane tabbedPane;
/**
 * One listener instance shared by the tab pane and every spinner of both panels, so any edit
 * re-evaluates the generate button.
 */
private final OkListener okListener;
/**
 * Opens the wizard without a group index; -1 keeps the group suffix out of the title.
 */
public TasplaqConcentratedLoadWizard()
{
this(-1);
}
/**
 * Builds the two tabs and the button row; every button acts on whichever tab is selected at the
 * moment it is pressed.
 */
public TasplaqConcentratedLoadWizard(final int producibleSetIndex)
{
// The suffix appears only for an index of 0 or more and is shown one-based: index 2 yields the
// base label, a dash, the group label and 3.
super(Resource.getLabel("assistant_charges_ponctuelles_tasplaq")+(producibleSetIndex>-1?" - "+Resource.getLabel("modification_groupe")+(producibleSetIndex+1):""));
setSize(600,600);
setLocationRelativeTo(MainFrame.getMainFrame());
mainPanel=new JPanel(new BorderLayout(5,5));
setContentPane(mainPanel);

// Created before the tabs below, because the panel constructors register it through getOkListener
// and would otherwise register null.
okListener=new OkListener();

tabbedPane=new JTabbedPane();
tabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter",new NullTabPreviewPainter());
tabbedPane.addTab(Resource.getLabel("segment"),new SegmentConcentratedLoadPanel());
tabbedPane.addTab(Resource.getLabel("rectangle"),new RectangleConcentratedLoadPanel());
// Registered after both tabs are added, so no tab change can reach update before okButton has been
// created.
tabbedPane.addChangeListener(getOkListener());
mainPanel.add(tabbedPane,BorderLayout.CENTER);

final JPanel buttonsPanel=new JPanel(new FlowLayout(FlowLayout.CENTER));
mainPanel.add(buttonsPanel,BorderLayout.SOUTH);
okButton=new JButton(Resource.getLabel("generer"));
okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
// Called only once okButton exists, since update sets its enabled state. With the default zero
// loads both panels report invalid, so the button starts disabled.
okListener.update();
okButton.addActionListener(new ActionListener()
{
public void actionPerformed(final ActionEvent e)
{
// Closes without touching cancelled, so the caller's getWizardResult returns the generated loads.
dispose();
}
});
buttonsPanel.add(okButton);
cancelButton=new JButton(Resource.getLabel("btn_annuler"));
cancelButton.setFont(cancelButton.getFont().deriveFont(Font.BOLD));
cancelButton.addActionListener(new ActionListener()
{
public void actionPerformed(final ActionEvent e)
{
// Marking cancellation before dispose makes getWizardResult and getDataBank return empty results.
cancelled=true;
dispose();
}
});
buttonsPanel.add(cancelButton);

// Espace
buttonsPanel.add(Box.createHorizontalStrut(40));
buttonsPanel.add(new JLabel("-"));
buttonsPanel.add(Box.createHorizontalStrut(40));

exportButton=new JButton(Resource.getLabel("exporter_wizard"));
exportButton.setToolTipText(Resource.getLabel("tip_exporter_assistant"));
exportButton.setFont(exportButton.getFont().deriveFont(9.0f));
exportButton.addActionListener(new ActionListener()
{
public void actionPerformed(final ActionEvent e)
{
// Serialises the selected tab through getDataBank and hands it to copyToClipboard; after a cancel
// this is an empty bank.
getDataBank().copyToClipboard();
// Affichage "OK" pendant 1 sec
new Thread()
{
// Runs on its own thread so the one-second sleep does not block the dialog; the label shows the ok
// suffix and then reverts to the plain text.
public void run()
{
exportButton.setText(Resource.getLabel("exporter_wizard")+" ok !");
try
{
sleep(1000);
}
catch(InterruptedException ex)
{
// ignored
}
exportButton.setText(Resource.getLabel("exporter_wizard"));
}
}.start();
}
});
buttonsPanel.add(exportButton);
importButton=new JButton(Resource.getLabel("importer_wizard"));
importButton.setToolTipText(Resource.getLabel("tip_importer_assistant"));
importButton.setFont(importButton.getFont().deriveFont(9.0f));
importButton.addActionListener(new ActionListener()
{
public void actionPerformed(final ActionEvent e)
{
// Import
try
{
// Builds a bank with the constructor flag true and applies it. An IOException from construction or
// an InvalidDataBankException from either step leads to the same message below, and the
// confirmation thread starts only when both steps succeed.
restoreFromDataBank(new WizardDataBank(true));
// Affichage "OK" pendant 1 sec
new Thread()
{
public void run()
{
importButton.setText(Resource.getLabel("importer_wizard")+" ok !");
try
{
sleep(1000);
}
catch(InterruptedException ex)
{
// ignored
}
importButton.setText(Resource.getLabel("importer_wizard"));
}
}.start();
}
catch(IOException ex)
{
JOptionPane.showMessageDialog(TasplaqConcentratedLoadWizard.this,Resource.getLabel("impossible_importer_assistant"));
}
catch(WizardDataBank.InvalidDataBankException ex)
{
JOptionPane.showMessageDialog(TasplaqConcentratedLoadWizard.this,Resource.getLabel("impossible_importer_assistant"));
}
}
});
buttonsPanel.add(importButton);

// Title-bar closing is routed through the listener below so it counts as a cancel, the same as the
// cancel button.
setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
addWindowListener(new WindowAdapter()
{
public void windowClosing(final WindowEvent e)
{
cancelled=true;
dispose();
}
});
setResizable(false);
}
/**
 * Meant to be read after the dialog closes. A cancel, or no selected tab, yields an empty load
 * array with DO_NOTHING and a fresh empty bank. Otherwise the selected panel generates its points,
 * marked SAVE, together with the same bank that export would produce.
 */
public WizardResult getWizardResult()
{
if(cancelled || tabbedPane.getSelectedIndex()==-1)
return new WizardResult(new ZoneValue[0],WizardResult.ConcentratedLoadsImportType.DO_NOTHING,new WizardDataBank());
else
return new WizardResult(((ConcentratedLoadPanel)tabbedPane.getSelectedComponent()).generateConcentratedLoads(),WizardResult.ConcentratedLoadsImportType.SAVE,getDataBank());
}
/**
 * The bank holds wizardType set to concentratedLoad, currentTab set to the selected panel's save
 * name, and that panel's own spinner keys. Values from the other tab are not stored.
 */
public WizardDataBank getDataBank()
{
if(cancelled || tabbedPane.getSelectedIndex()==-1)
return new WizardDataBank();
else
{
final WizardDataBank dataBank=new WizardDataBank();
dataBank.addValue("wizardType","concentratedLoad");
// currentTab is what restoreFromDataBank later matches to pick the tab, so it is written before
// the panel's own values.
dataBank.addValue("currentTab",((ConcentratedLoadPanel)tabbedPane.getSelectedComponent()).getSaveName());
((ConcentratedLoadPanel)tabbedPane.getSelectedComponent()).saveIntoDataBank(dataBank);
return dataBank;
}
}
/**
 * Checks the bank type, selects the tab whose save name equals currentTab, then lets that panel
 * restore its spinners. Selecting first matters because the restore call goes to the selected
 * component; a bank with currentTab rectangle selects the second tab and fills its spinners.
 */
public void restoreFromDataBank(final WizardDataBank dataBank) throws WizardDataBank.InvalidDataBankException
{
try
{
// A bank from another wizard type is rejected before any tab or spinner changes.
if(!dataBank.getStringValue("wizardType").equals("concentratedLoad"))
throw new WizardDataBank.InvalidDataBankException("Invalid data bank supplied ("+dataBank.getStringValue("wizardType")+")");
// Recherche de l'onglet
boolean found=false;
// Linear search over the tabs by save name; the first match wins, so save names must differ
// between panels.
for(int i=0;i<tabbedPane.getTabCount();i++)
{
if(((ConcentratedLoadPanel)tabbedPane.getComponentAt(i)).getSaveName().equals(dataBank.getStringValue("currentTab")))
{
tabbedPane.setSelectedIndex(i);
found=true;
break;
}
}
if(!found)
throw new WizardDataBank.InvalidDataBankException("Unknown tab ("+dataBank.getStringValue("currentTab")+")");
((ConcentratedLoadPanel)tabbedPane.getSelectedComponent()).restoreFromDataBank(dataBank);
}
catch(Exception e)
{
// Of the exceptions raised in the block, InvalidDataBankException is the one passed back to the
// caller, which the import button turns into a message.
if(e instanceof WizardDataBank.InvalidDataBankException)
throw (WizardDataBank.InvalidDataBankException)e;
}
}
private OkListener getOkListener()
{
return okListener;
}
private void setOkButtonEnabled(final boolean enabled)
{
okButton.setEnabled(enabled);
}
/**
 * Implements the change, action and item listener interfaces so a single object can be attached to
 * spinners, the tab pane and other controls alike; every event leads to the same re-check.
 */
private class OkListener implements ChangeListener,ActionListener,ItemListener
{
public void stateChanged(final ChangeEvent e)
{
update();
}
public void actionPerformed(final ActionEvent e)
{
update();
}
public void itemStateChanged(final ItemEvent e)
{
update();
}

/**
 * Enables the generate button from the selected panel's isValidForImport, and disables it when no
 * tab is selected. Switching tabs re-checks too, because the tab pane shares this listener.
 */
private void update()
{
if(tabbedPane.getSelectedIndex()>-1)
setOkButtonEnabled(((ConcentratedLoadPanel)tabbedPane.getSelectedComponent()).isValidForImport());
else
setOkButtonEnabled(false);
}
}
/**
 * Base for each tab: a fixed 200-pixel left column with geometry fields above the mesh and load
 * fields, and a preview filling the rest. Subclasses add label and spinner pairs to geometryPanel
 * and meshPanel and implement painting, generation, validation and persistence.
 */
private abstract class ConcentratedLoadPanel extends JPanel
{
/**
 * Clears its whole area to white before delegating to paintPreview, so subclasses always draw on a
 * blank canvas.
 */
protected final JComponent previewComponent;
protected final JPanel geometryPanel;
protected final JPanel meshPanel;
private ConcentratedLoadPanel()
{
super(new BorderLayout());
final JPanel leftPanel=new JPanel(new BorderLayout());
leftPanel.setMinimumSize(new Dimension(200,500));
leftPanel.setPreferredSize(new Dimension(200,500));
// Two-column grid, so children are added as label-then-spinner pairs, one row each.
geometryPanel=new JPanel(new GridLayout(0,2,0,10));
geometryPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("geometrie")));
meshPanel=new JPanel(new GridLayout(0,2,0,10));
meshPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("maillage")));
leftPanel.add(geometryPanel,BorderLayout.CENTER);
leftPanel.add(meshPanel,BorderLayout.SOUTH);
previewComponent=new JComponent()
{
protected void paintComponent(final Graphics g)
{
super.paintComponent(g);
final Graphics2D g2d=((Graphics2D)g);
g2d.setColor(Color.WHITE);
g2d.fillRect(0,0,getWidth(),getHeight());
paintPreview(g2d);
}
};
final JPanel previewPanel=new JPanel(new GridLayout(1,1));
previewPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("apercu")));
previewPanel.add(previewComponent);
add(leftPanel,BorderLayout.WEST);
add(previewPanel,BorderLayout.CENTER);
}
/**
 * Receives the preview's graphics after the white fill; the transform it leaves behind is not
 * reset here.
 */
protected abstract void paintPreview(final Graphics2D g2d);
protected abstract ZoneValue[] generateConcentratedLoads();
/**
 * Drives the generate button through OkListener.update on each spinner or tab change.
 */
protected abstract boolean isValidForImport();
/**
 * Must be unique across tabs, because the wizard's restoreFromDataBank matches it against
 * currentTab.
 */
protected abstract String getSaveName();
protected abstract void saveIntoDataBank(final WizardDataBank dataBank);
protected abstract void restoreFromDataBank(final WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException;
}
/**
 * Places n points evenly from A to B, both ends included.
 */
private class SegmentConcentratedLoadPanel extends ConcentratedLoadPanel
{
private final JSpinner aXSpinner;
private final JSpinner aYSpinner;
private final JSpinner bXSpinner;
private final JSpinner bYSpinner;
private final JSpinner nSpinner;
private final JSpinner fZSpinner;
private final JSpinner mXSpinner;
private final JSpinner mYSpinner;
private final JSpinner kZSpinner;
private final JSpinner cXSpinner;
private final JSpinner cYSpinner;
private SegmentConcentratedLoadPanel()
{
super();
// The shared geometry panel is turned into two stacked rows holding separate boxes for point A and
// point B.
final JPanel geometryPanel1=new JPanel(new GridLayout(0,2,0,10));
geometryPanel1.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("geometrie_1")));
final JPanel geometryPanel2=new JPanel(new GridLayout(0,2,0,10));
geometryPanel2.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("geometrie_2")));
geometryPanel.setLayout(new GridLayout(2,1));
geometryPanel.add(geometryPanel1);
geometryPanel.add(geometryPanel2);
final JLabel aXLabel=new JLabel(Resource.getLabel("xa"));
final JLabel aYLabel=new JLabel(Resource.getLabel("ya"));
// Coordinates start at 0 and range from 0 to 1000 in steps of 0.5; the load spinners below accept
// either sign.
aXSpinner=GUIFactory.createSpinnerNum(0.0,0.0,1000.0,0.5,10,GUIFactory.DECIMAL_FORMATTER_00);
aXSpinner.addChangeListener(getOkListener());
aYSpinner=GUIFactory.createSpinnerNum(0.0,0.0,1000.0,0.5,10,GUIFactory.DECIMAL_FORMATTER_00);
aYSpinner.addChangeListener(getOkListener());
geometryPanel1.add(aXLabel);
geometryPanel1.add(aXSpinner);
geometryPanel1.add(aYLabel);
geometryPanel1.add(aYSpinner);
bXSpinner=GUIFactory.createSpinnerNum(0.0,0.0,1000.0,0.5,10,GUIFactory.DECIMAL_FORMATTER_00);
bXSpinner.addChangeListener(getOkListener());
bYSpinner=GUIFactory.createSpinnerNum(0.0,0.0,1000.0,0.5,10,GUIFactory.DECIMAL_FORMATTER_00);
bYSpinner.addChangeListener(getOkListener());
// Point count defaults to 10 with a minimum of 2, which keeps n-1 in generateConcentratedLoads
// from being zero.
nSpinner=GUIFactory.createSpinnerNum(10,2,1000,1,10);
nSpinner.addChangeListener(getOkListener());
fZSpinner=GUIFactory.createSpinnerNum(0.0,-1E100,1E100,1.0,10,GUIFactory.DECIMAL_FORMATTER_00);
fZSpinner.addChangeListener(getOkListener());
mXSpinner=GUIFactory.createSpinnerNum(0.0,-1E100,1E100,1.0,10,GUIFactory.DECIMAL_FORMATTER_00);
mXSpinner.addChangeListener(getOkListener());
mYSpinner=GUIFactory.createSpinnerNum(0.0,-1E100,1E100,1.0,10,GUIFactory.DECIMAL_FORMATTER_00);
mYSpinner.addChangeListener(getOkListener());
kZSpinner=GUIFactory.createSpinnerNum(0.0,-1E100,1E100,1.0,10,GUIFactory.SCIENTIFIC_FORMATTER_00E00);
kZSpinner.addChangeListener(getOkListener());
cXSpinner=GUIFactory.createSpinnerNum(0.0,-1E100,1E100,1.0,10,GUIFactory.SCIENTIFIC_FORMATTER_00E00);
cXSpinner.addChangeListener(getOkListener());
cYSpinner=GUIFactory.createSpinnerNum(0.0,-1E100,1E100,1.0,10,GUIFactory.SCIENTIFIC_FORMATTER_00E00);
cYSpinner.addChangeListener(getOkListener());

// Repaints the preview on B or n changes; of these values the preview uses only n, for its
// intermediate marks.
final ChangeListener changeListener=new ChangeListener()
{
public void stateChanged(final ChangeEvent e)
{
previewComponent.repaint();
}
};
bXSpinner.addChangeListener(changeListener);
bYSpinner.addChangeListener(changeListener);
nSpinner.addChangeListener(changeListener);

final JLabel bXLabel=new JLabel(Resource.getLabel("xb"));
final JLabel bYLabel=new JLabel(Resource.getLabel("yb"));
final JLabel nLabel=new JLabel(Resource.getLabel("n_points"));
final JLabel fZLabel=new JLabel(Resource.getLabel("effort_ponctuel_symbole"));
final JLabel mXLabel=new JLabel(Resource.getLabel("moment_x_symbole"));
final JLabel mYLabel=new JLabel(Resource.getLabel("moment_y_symbole"));
final JLabel kZLabel=new JLabel(Resource.getLabel("raideur_ponctuelle_symbole"));
final JLabel cXLabel=new JLabel(Resource.getLabel("raideur_rotation_oy_symbole"));
final JLabel cYLabel=new JLabel(Resource.getLabel("raideur_rotation_ox_symbole"));
geometryPanel2.add(bXLabel);
geometryPanel2.add(bXSpinner);
geometryPanel2.add(bYLabel);
geometryPanel2.add(bYSpinner);
meshPanel.add(nLabel);
meshPanel.add(nSpinner);
meshPanel.add(fZLabel);
meshPanel.add(fZSpinner);
meshPanel.add(mXLabel);
meshPanel.add(mXSpinner);
meshPanel.add(mYLabel);
meshPanel.add(mYSpinner);
meshPanel.add(kZLabel);
meshPanel.add(kZSpinner);
meshPanel.add(cXLabel);
meshPanel.add(cXSpinner);
meshPanel.add(cYLabel);
meshPanel.add(cYSpinner);

// Adds two glue cells to each geometry box, one blank label-and-spinner row in the two-column
// grid.
for(int i=0;i<2;i++)
{
geometryPanel1.add(Box.createGlue());
geometryPanel2.add(Box.createGlue());
}
}
protected String getSaveName()
{
return "segment";
}
/**
 * Stores each spinner under its field name. The rectangle panel uses the same names for the fields
 * both panels share, so only currentTab tells the two kinds of bank apart.
 */
protected void saveIntoDataBank(final WizardDataBank dataBank)
{
dataBank.addValue("aXSpinner",((Double)aXSpinner.getValue()).doubleValue());
dataBank.addValue("aYSpinner",((Double)aYSpinner.getValue()).doubleValue());
dataBank.addValue("bXSpinner",((Double)bXSpinner.getValue()).doubleValue());
dataBank.addValue("bYSpinner",((Double)bYSpinner.getValue()).doubleValue());
dataBank.addValue("nSpinner",((Integer)nSpinner.getValue()).intValue());
dataBank.addValue("fZSpinner",((Double)fZSpinner.getValue()).doubleValue());
dataBank.addValue("mXSpinner",((Double)mXSpinner.getValue()).doubleValue());
dataBank.addValue("mYSpinner",((Double)mYSpinner.getValue()).doubleValue());
dataBank.addValue("kZSpinner",((Double)kZSpinner.getValue()).doubleValue());
dataBank.addValue("cXSpinner",((Double)cXSpinner.getValue()).doubleValue());
dataBank.addValue("cYSpinner",((Double)cYSpinner.getValue()).doubleValue());
}
/**
 * Reads back the keys written by saveIntoDataBank; a missing key surfaces as one of the declared
 * exceptions inside the wizard's restore method.
 */
protected void restoreFromDataBank(final WizardDataBank dataBank) throws ReferenceNotFoundException,IllegalStateException
{
aXSpinner.setValue(dataBank.getDoubleValue("aXSpinner"));
aYSpinner.setValue(dataBank.getDoubleValue("aYSpinner"));
bXSpinner.setValue(dataBank.getDoubleValue("bXSpinner"));
bYSpinner.setValue(dataBank.getDoubleValue("bYSpinner"));
nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));
fZSpinner.setValue(dataBank.getDoubleValue("fZSpinner"));
mXSpinner.setValue(dataBank.getDoubleValue("mXSpinner"));
mYSpinner.setValue(dataBank.getDoubleValue("mYSpinner"));
kZSpinner.setValue(dataBank.getDoubleValue("kZSpinner"));
cXSpinner.setValue(dataBank.getDoubleValue("cXSpinner"));
cYSpinner.setValue(dataBank.getDoubleValue("cYSpinner"));
}
/**
 * Interpolates linearly with factor i/(n-1), from 0 at A to 1 at B. For A=(0,0), B=(2,4) and n=3
 * the points are (0,0), (1,2) and (2,4). Each coordinate goes through Tools.truncateValue with the
 * four-decimal formatter and is passed twice, and every point gets the same six load values
 * followed by four zeros.
 */
protected ZoneValue[] generateConcentratedLoads()
{
final double xA=(Double)aXSpinner.getValue();
final double yA=(Double)aYSpinner.getValue();
final double xB=(Double)bXSpinner.getValue();
final double yB=(Double)bYSpinner.getValue();
final int n=(Integer)nSpinner.getValue();
final double fz=(Double)fZSpinner.getValue();
final double mx=(Double)mXSpinner.getValue();
final double my=(Double)mYSpinner.getValue();
final double kz=(Double)kZSpinner.getValue();
final double cx=(Double)cXSpinner.getValue();
final double cy=(Double)cYSpinner.getValue();
final ZoneValue[] zoneValues=new ZoneValue[n];
for(int i=0;i<n;i++)
{
// For n=10 and i=4 the factor is 4/9, about 0.444.
final double factor=(double)i/(double)(n-1);
zoneValues[i]=new ZoneValue("ZoneChargesAuxNoeuds",Tools.truncateValue(xA*(1-factor)+xB*factor,GUIFactory.DECIMAL_FORMATTER_0000),Tools.truncateValue(xA*(1-factor)+xB*factor,GUIFactory.DECIMAL_FORMATTER_0000),Tools.truncateValue(yA*(1-factor)+yB*factor,GUIFactory.DECIMAL_FORMATTER_0000),Tools.truncateValue(yA*(1-factor)+yB*factor,GUIFactory.DECIMAL_FORMATTER_0000),fz,
mx,my,kz,cx,cy,0.0,0.0,0.0,0.0);
}
return zoneValues;
}
/**
 * Draws a schematic rather than a scaled view: A and B sit at fixed fractions of getWidth and
 * getHeight whatever their coordinates. For a 400 by 500 size, A is at (40,50) and B at (240,400).
 */
protected void paintPreview(final Graphics2D g2d)
{
try
{
final Point2D a=new Point2D.Double(getWidth()/10.0,getHeight()/10.0);
final Point2D b=new Point2D.Double(getWidth()*0.6,getHeight()*0.8);

g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,RenderingHints.VALUE_STROKE_PURE);
g2d.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
g2d.setRenderingHint(RenderingHints.KEY_DITHERING,RenderingHints.VALUE_DITHER_ENABLE);

// Dashed gray line, with 5-pixel dashes and gaps, joining A and B.
g2d.setStroke(new BasicStroke(1.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND,1.0f,new float[]{5.0f,5.0f},0.0f));
g2d.setColor(Color.GRAY);
g2d.draw(new Line2D.Double(a,b));
g2d.setStroke(new BasicStroke());
g2d.setColor(Color.BLACK);
final int n=(Integer)nSpinner.getValue();
// Only the interior points get black crosses, for i from 1 to n-2, because the end points are
// drawn in red below; with n=2 the loop draws nothing.
for(int i=1;i<(n-1);i++)
{
final double factor=(double)i/(double)(n-1);
// Same interpolation as generateConcentratedLoads, applied to the fixed screen positions of A and
// B.
final Point2D point=new Point2D.Double(a.getX()*(1-factor)+b.getX()*factor,a.getY()*(1-factor)+b.getY()*factor);
g2d.draw(new Line2D.Double(point.getX()-5.0,point.getY(),point.getX()+5.0,point.getY()));
g2d.draw(new Line2D.Double(point.getX(),point.getY()-5.0,point.getX(),point.getY()+5.0));
}
g2d.setColor(Color.RED);
g2d.drawString("A",(float)a.getX()+5.0f,(float)a.getY()-5.0f);
g2d.drawString("B",(float)b.getX()+5.0f,(float)b.getY()-5.0f);
// A and B are drawn last, with a thicker stroke, so their red crosses sit above the line.
g2d.setStroke(new BasicStroke(2.0f));
g2d.draw(new Line2D.Double(a.getX()-5.0,a.getY(),a.getX()+5.0,a.getY()));
g2d.draw(new Line2D.Double(a.getX(),a.getY()-5.0,a.getX(),a.getY()+5.0));
g2d.draw(new Line2D.Double(b.getX()-5.0,b.getY(),b.getX()+5.0,b.getY()));
g2d.draw(new Line2D.Double(b.getX(),b.getY()-5.0,b.getX(),b.getY()+5.0));
}
catch(Exception e)
{
// ignored
}
}
/**
 * Valid when A and B differ in at least one coordinate and at least one of the six load values is
 * nonzero; with coincident endpoints all n points would stack on one spot.
 */
protected boolean isValidForImport()
{
final double xA=(Double)aXSpinner.getValue();
final double yA=(Double)aYSpinner.getValue();
final double xB=(Double)bXSpinner.getValue();
final double yB=(Double)bYSpinner.getValue();
final double fz=(Double)fZSpinner.getValue();
final double mx=(Double)mXSpinner.getValue();
final double my=(Double)mYSpinner.getValue();
final double kz=(Double)kZSpinner.getValue();
final double cx=(Double)cXSpinner.getValue();
final double cy=(Double)cYSpinner.getValue();
return (xA!=xB || yA!=yB)
		&& (fz!=0.0 || mx!=0.0 || my!=0.0 || kz!=0.0 || cx!=0.0 || cy!=0.0);
}
}
/**
 * Lays an nX by nY grid over the axis-aligned rectangle with corner A and side lengths Lx and Ly,
 * boundary points included.
 */
private class RectangleConcentratedLoadPanel extends ConcentratedLoadPanel
{
private final JSpinner aXSpinner;
private final JSpinner aYSpinner;
private final JSpinner lXSpinner;
private final JSpinner lYSpinner;
private final JSpinner nXSpinner;
private final JSpinner nYSpinner;
private final JSpinner fZSpinner;
private final JSpinner mXSpinner;
private final JSpinner mYSpinner;
private final JSpinner kZSpinner;
private final JSpinner cXSpinner;
private final JSpinner cYSpinner;
private RectangleConcentratedLoadPanel()
{
super();
final JLabel aXLabel=new JLabel(Resource.getLabel("xa"));
final JLabel aYLabel=new JLabel(Resource.getLabel("ya"));
aXSpinner=GUIFactory.createSpinnerNum(0.0,0.0,1000.0,0.5,10,GUIFactory.DECIMAL_FORMATTER_00);
aXSpinner.addChangeListener(getOkListener());
aYSpinner=GUIFactory.createSpinnerNum(0.0,0.0,1000.0,0.5,10,GUIFactory.DECIMAL_FORMATTER_00);
aYSpinner.addChangeListener(getOkListener());
geometryPanel.add(aXLabel);
geometryPanel.add(aXSpinner);
geometryPanel.add(aYLabel);
geometryPanel.add(aYSpinner);
lXSpinner=GUIFactory.createSpinnerNum(0.0,0.0,1000.0,0.5,10,GUIFactory.DECIMAL_FORMATTER_00);
lXSpinner.addChangeListener(getOkListener());
lYSpinner=GUIFactory.createSpinnerNum(0.0,0.0,1000.0,0.5,10,GUIFactory.DECIMAL_FORMATTER_00);
lYSpinner.addChangeListener(getOkListener());
// Grid counts default to 7 each with a minimum of 2, so the count label starts at 49 and the
// factors never divide by zero.
nXSpinner=GUIFactory.createSpinnerNum(7,2,1000,1,10);
nXSpinner.addChangeListener(getOkListener());
nYSpinner=GUIFactory.createSpinnerNum(7,2,1000,1,10);
nYSpinner.addChangeListener(getOkListener());
fZSpinner=GUIFactory.createSpinnerNum(0.0,-1E100,1E100,1.0,10,GUIFactory.DECIMAL_FORMATTER_00);
fZSpinner.addChangeListener(getOkListener());
mXSpinner=GUIFactory.createSpinnerNum(0.0,-1E100,1E100,1.0,10,GUIFactory.DECIMAL_FORMATTER_00);
mXSpinner.addChangeListener(getOkListener());
mYSpinner=GUIFactory.createSpinnerNum(0.0,-1E100,1E100,1.0,10,GUIFactory.DECIMAL_FORMATTER_00);
mYSpinner.addChangeListener(getOkListener());
kZSpinner=GUIFactory.createSpinnerNum(0.0,-1E100,1E100,1.0,10,GUIFactory.SCIENTIFIC_FORMATTER_00E00);
kZSpinner.addChangeListener(getOkListener());
cXSpinner=GUIFactory.createSpinnerNum(0.0,-1E100,1E100,1.0,10,GUIFactory.SCIENTIFIC_FORMATTER_00E00);
cXSpinner.addChangeListener(getOkListener());
cYSpinner=GUIFactory.createSpinnerNum(0.0,-1E100,1E100,1.0,10,GUIFactory.SCIENTIFIC_FORMATTER_00E00);
cYSpinner.addChangeListener(getOkListener());

// Any geometry or mesh change repaints the preview and both input panels; the count label in
// meshPanel takes its text from the current spinner values.
final ChangeListener changeListener=new ChangeListener()
{
public void stateChanged(final ChangeEvent e)
{
previewComponent.repaint();
geometryPanel.repaint();
meshPanel.repaint();
}
};
aXSpinner.addChangeListener(changeListener);
aYSpinner.addChangeListener(changeListener);
lXSpinner.addChangeListener(changeListener);
lYSpinner.addChangeListener(changeListener);
nXSpinner.addChangeListener(changeListener);
nYSpinner.addChangeListener(changeListener);

final JLabel lXLabel=new JLabel(Resource.getLabel("longueur_rect"));
final JLabel lYLabel=new JLabel(Resource.getLabel("largeur_rect"));
final JLabel nXLabel=new JLabel(Resource.getLabel("n_rect"));
final JLabel nYLabel=new JLabel(Resource.getLabel("m_rect"));
final JLabel pointsCountLabel=new JLabel(Resource.getLabel("nb_points_total"));
final JLabel fZLabel=new JLabel(Resource.getLabel("effort_ponctuel_symbole"));
final JLabel mXLabel=new JLabel(Resource.getLabel("moment_x_symbole"));
final JLabel mYLabel=new JLabel(Resource.getLabel("moment_y_symbole"));
final JLabel kZLabel=new JLabel(Resource.getLabel("raideur_ponctuelle_symbole"));
final JLabel cXLabel=new JLabel(Resource.getLabel("raideur_rotation_oy_symbole"));
final JLabel cYLabel=new JLabel(Resource.getLabel("raideur_rotation_ox_symbole"));
geometryPanel.add(lXLabel);
geometryPanel.add(lXSpinner);
geometryPanel.add(lYLabel);
geometryPanel.add(lYSpinner);
meshPanel.add(nXLabel);
meshPanel.add(nXSpinner);
meshPanel.add(nYLabel);
meshPanel.add(nYSpinner);
meshPanel.add(pointsCountLabel);
// Read-only label whose text is computed on request as nX*nY; for example, 7 and 3 give 21.
meshPanel.add(new GUIFactory.PJLabel(new ReadOnlyLabelModel()
{
public String getText()
{
final int nX=(Integer)nXSpinner.getValue();
final int nY=(Integer)nYSpinner.getValue();
return ""+(nX*nY);
}
}));
meshPanel.add(fZLabel);
meshPanel.add(fZSpinner);
meshPanel.add(mXLabel);
meshPanel.add(mXSpinner);
meshPanel.add(mYLabel);
meshPanel.add(mYSpinner);
meshPanel.add(kZLabel);
meshPanel.add(kZSpinner);
meshPanel.add(cXLabel);
meshPanel.add(cXSpinner);
meshPanel.add(cYLabel);
meshPanel.add(cYSpinner);

// Four glue cells add two blank rows below the geometry fields.
for(int i=0;i<4;i++)
geometryPanel.add(Box.createGlue());

// Gestion de l'actualisation auto
new LoggedThread()
{
// Polls every 200 ms. hasBeenVisible keeps the thread alive while the wizard is still being built
// and not yet shown, and ends it the first time the wizard is hidden after having been shown, such
// as after dispose.
public void run2()
{
try
{
boolean hasBeenVisible=false;
while(true)
{
sleep(200);
if(TasplaqConcentratedLoadWizard.this.isVisible())
{
hasBeenVisible=true;
if(tabbedPane.getSelectedIndex()==2)
{
previewComponent.repaint();
}
}
else if(hasBeenVisible)
{
return;
}
}
}
catch(InterruptedException e)
{
// ignored
}
}
}.start();
}
protected String getSaveName()
{
return "rectangle";
}
protected void saveIntoDataBank(final WizardDataBank dataBank)
{
dataBank.addValue("aXSpinner",((Double)aXSpinner.getValue()).doubleValue());
dataBank.addValue("aYSpinner",((Double)aYSpinner.getValue()).doubleValue());
dataBank.addValue("lXSpinner",((Double)lXSpinner.getValue()).doubleValue());
dataBank.addValue("lYSpinner",((Double)lYSpinner.getValue()).doubleValue());
dataBank.addValue("nXSpinner",((Integer)nXSpinner.getValue()).intValue());
dataBank.addValue("nYSpinner",((Integer)nYSpinner.getValue()).intValue());
dataBank.addValue("fZSpinner",((Double)fZSpinner.getValue()).doubleValue());
dataBank.addValue("mXSpinner",((Double)mXSpinner.getValue()).doubleValue());
dataBank.addValue("mYSpinner",((Double)mYSpinner.getValue()).doubleValue());
dataBank.addValue("kZSpinner",((Double)kZSpinner.getValue()).doubleValue());
dataBank.addValue("cXSpinner",((Double)cXSpinner.getValue()).doubleValue());
dataBank.addValue("cYSpinner",((Double)cYSpinner.getValue()).doubleValue());
}
protected void restoreFromDataBank(final WizardDataBank dataBank) throws ReferenceNotFoundException,IllegalStateException
{
aXSpinner.setValue(dataBank.getDoubleValue("aXSpinner"));
aYSpinner.setValue(dataBank.getDoubleValue("aYSpinner"));
lXSpinner.setValue(dataBank.getDoubleValue("lXSpinner"));
lYSpinner.setValue(dataBank.getDoubleValue("lYSpinner"));
nXSpinner.setValue(dataBank.getIntegerValue("nXSpinner"));
nYSpinner.setValue(dataBank.getIntegerValue("nYSpinner"));
fZSpinner.setValue(dataBank.getDoubleValue("fZSpinner"));
mXSpinner.setValue(dataBank.getDoubleValue("mXSpinner"));
mYSpinner.setValue(dataBank.getDoubleValue("mYSpinner"));
kZSpinner.setValue(dataBank.getDoubleValue("kZSpinner"));
cXSpinner.setValue(dataBank.getDoubleValue("cXSpinner"));
cYSpinner.setValue(dataBank.getDoubleValue("cYSpinner"));
}
/**
 * The corners are A, B=A+(Lx,0), C=A+(Lx,Ly) and D=A+(0,Ly). Because the rectangle is
 * axis-aligned, the bilinear blend of the four corners reduces to x=xA+factorX*Lx and
 * y=yA+factorY*Ly. Points are stored x-major at i*nY+j: with A=(1,1), Lx=4, Ly=2, nX=3 and nY=2,
 * index 3 is i=1, j=1 at (3,3).
 */
protected ZoneValue[] generateConcentratedLoads()
{
final double xA=(Double)aXSpinner.getValue();
final double yA=(Double)aYSpinner.getValue();
final double xB=xA+(Double)lXSpinner.getValue();
final double yB=yA;
final double xC=xB;
final double yC=yA+(Double)lYSpinner.getValue();
final double xD=xA;
final double yD=yC;
final int nX=(Integer)nXSpinner.getValue();
final int nY=(Integer)nYSpinner.getValue();
final double fz=(Double)fZSpinner.getValue();
final double mx=(Double)mXSpinner.getValue();
final double my=(Double)mYSpinner.getValue();
final double kz=(Double)kZSpinner.getValue();
final double cx=(Double)cXSpinner.getValue();
final double cy=(Double)cYSpinner.getValue();
// Array length nX*nY matches the total shown by the count label.
final ZoneValue[] zoneValues=new ZoneValue[nX*nY];
for(int i=0;i<nX;i++)
{
final double factorX=(double)i/(double)(nX-1);
for(int j=0;j<nY;j++)
{
final double factorY=(double)j/(double)(nY-1);
zoneValues[i*nY+j]=new ZoneValue("ZoneChargesAuxNoeuds",
	Tools.truncateValue((xA*(1-factorX)+xB*factorX)*(1-factorY)+(xD*(1-factorX)+xC*factorX)*factorY,GUIFactory.DECIMAL_FORMATTER_0000),
	Tools.truncateValue((xA*(1-factorX)+xB*factorX)*(1-factorY)+(xD*(1-factorX)+xC*factorX)*factorY,GUIFactory.DECIMAL_FORMATTER_0000),
	Tools.truncateValue((yA*(1-factorX)+yB*factorX)*(1-factorY)+(yD*(1-factorX)+yC*factorX)*factorY,GUIFactory.DECIMAL_FORMATTER_0000),
	Tools.truncateValue((yA*(1-factorX)+yB*factorX)*(1-factorY)+(yD*(1-factorX)+yC*factorX)*factorY,GUIFactory.DECIMAL_FORMATTER_0000),
fz,mx,my,kz,cx,cy,0.0,0.0,0.0,0.0);
}
}
return zoneValues;
}
/**
 * Fits the rectangle into the preview with y flipped, then draws the mesh crosses, corner markers,
 * an axis pair at A and the dimension arrows. It then undoes the scale and the offset to draw text
 * at its normal pixel size. Screen sizes are divided by zoomFactor so they stay constant in
 * pixels; for example, 5.0/zoomFactor always spans 5 pixels.
 */
protected void paintPreview(final Graphics2D g2d)
{
try
{
final double xA=(Double)aXSpinner.getValue();
final double yA=(Double)aYSpinner.getValue();
final double xB=xA+(Double)lXSpinner.getValue();
final double yB=yA;
final double xC=xB;
final double yC=yA+(Double)lYSpinner.getValue();
final double xD=xA;
final double yD=yC;
final double Lx=(Double)lXSpinner.getValue();
final double Ly=(Double)lYSpinner.getValue();
final int nX=(Integer)nXSpinner.getValue();
final int nY=(Integer)nYSpinner.getValue();

// Calcul du scale (adapte a la fenetre)
double minX=Tools.min(new double[]{xA,xB,xC,xD});
// Bounding box of the four corners, which for non-negative lengths is simply A to C.
double maxX=Tools.max(new double[]{xA,xB,xC,xD});
double minY=Tools.min(new double[]{yA,yB,yC,yD});
double maxY=Tools.max(new double[]{yA,yB,yC,yD});
// A zero-length side would give an empty span and an infinite zoom; widening it by 1 on each side
// keeps a span of 2 units.
if(maxX==minX)
{
maxX+=1.0;
minX-=1.0;
}
if(maxY==minY)
{
maxY+=1.0;
minY-=1.0;
}
final double centerX=(minX+maxX)/2;
final double centerY=(minY+maxY)/2;
// Scales the span to 0.8333, about five sixths, of the preview. For a 300 by 300 preview with Lx=4
// and Ly=2, x gives 62.5 and y gives 125, so 62.5 is used and the rectangle spans 250 pixels wide.
final double zoomFactorX=((double)previewComponent.getWidth())/(maxX-minX)*0.8333;
final double zoomFactorY=((double)previewComponent.getHeight())/(maxY-minY)*0.8333;
final double zoomFactor=Math.min(zoomFactorX,zoomFactorY);
g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,RenderingHints.VALUE_STROKE_PURE);
g2d.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
g2d.setRenderingHint(RenderingHints.KEY_DITHERING,RenderingHints.VALUE_DITHER_ENABLE);
// The origin moves to the preview centre, and world points are drawn as (x-centerX, centerY-y), so
// the bounding-box centre lands there and y grows upward on screen.
g2d.translate(previewComponent.getWidth()/2.0,previewComponent.getHeight()/2.0);
g2d.scale(zoomFactor,zoomFactor);
// Copy of the same centring and scale, used to turn label anchors into component pixels for
// drawing after the graphics transform is undone.
final AffineTransform labelTransform=new AffineTransform();
labelTransform.translate(previewComponent.getWidth()/2.0,previewComponent.getHeight()/2.0);
labelTransform.scale(zoomFactor,zoomFactor);

final GraphicalRules graphicalRules=new GraphicalRules();
// The adaptive strokes below receive the current zoom through these rules.
graphicalRules.put2(GraphicalRules.DoubleKey.ZOOM_FACTOR,zoomFactor);

g2d.setStroke(new AdaptiveStroke(1.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND,1.0f,new float[]{0.1f,0.1f},0.0f,graphicalRules));
g2d.setColor(Color.GRAY);
// The outline is drawn only when both lengths are positive, the same test used for the corner
// markers, dimension arrows and their labels.
if(Lx*Ly>0.0)
{
g2d.draw(new Line2D.Double(xA-centerX,-yA+centerY,xB-centerX,-yB+centerY));
g2d.draw(new Line2D.Double(xB-centerX,-yB+centerY,xC-centerX,-yC+centerY));
g2d.draw(new Line2D.Double(xD-centerX,-yD+centerY,xC-centerX,-yC+centerY));
g2d.draw(new Line2D.Double(xD-centerX,-yD+centerY,xA-centerX,-yA+centerY));
}

g2d.setStroke(new AdaptiveStroke(graphicalRules));
g2d.setColor(Color.GRAY);
// zoomFactor is 0 when the preview has no width or height yet; the fallback then draws a small
// fixed cross at the origin.
if(zoomFactor!=0)
{
g2d.draw(new Line2D.Double(-100.0*zoomFactor-centerX+xA,centerY-yA,100.0*zoomFactor-centerX+xA,centerY-yA));
g2d.draw(new Line2D.Double(-centerX+xA,-100.0*zoomFactor+centerY-yA,-centerX+xA,100.0*zoomFactor+centerY-yA));
}
else
{
g2d.draw(new Line2D.Double(-10.0,0.0,10.0,0.0));
g2d.draw(new Line2D.Double(0.0,-10.0,0.0,10.0));
}
g2d.setColor(Color.BLACK);
if(Lx*Ly>0.0)
{
// Same bilinear formula as generateConcentratedLoads, so the crosses match the generated points.
for(int i=0;i<nX;i++)
{
final double factorX=(double)i/(double)(nX-1);
for(int j=0;j<nY;j++)
{
final double factorY=(double)j/(double)(nY-1);
// Position du point
final Point2D point=new Point2D.Double((xA*(1-factorX)+xB*factorX)*(1-factorY)+(xD*(1-factorX)+xC*factorX)*factorY,
	(yA*(1-factorX)+yB*factorX)*(1-factorY)+(yD*(1-factorX)+yC*factorX)*factorY);
g2d.draw(new Line2D.Double(point.getX()-centerX-5.0/zoomFactor,-point.getY()+centerY,point.getX()-centerX+5.0/zoomFactor,-point.getY()+centerY));
g2d.draw(new Line2D.Double(point.getX()-centerX,-point.getY()+centerY-5.0/zoomFactor,point.getX()-centerX,-point.getY()+centerY+5.0/zoomFactor));
}
}
}
// Shared by the axis arrows, corner markers and arrowheads; the dimension arrows switch between it
// and the dashed stroke.
final AdaptiveStroke boldStroke=new AdaptiveStroke(2.0f,graphicalRules);
g2d.setStroke(boldStroke);
g2d.setColor(Color.BLACK);
final double length=30.0;
// The axis arrows at A are 30 pixels long with 7-pixel heads, pointing right and, because y is
// flipped, up.
g2d.draw(new Line2D.Double(-centerX+xA,centerY-yA,length/zoomFactor-centerX+xA,centerY-yA));
g2d.draw(new Line2D.Double(length/zoomFactor-centerX+xA,centerY-yA,length/zoomFactor-7.0/zoomFactor-centerX+xA,+7.0/zoomFactor+centerY-yA));
g2d.draw(new Line2D.Double(length/zoomFactor-centerX+xA,centerY-yA,length/zoomFactor-7.0/zoomFactor-centerX+xA,-7.0/zoomFactor+centerY-yA));
g2d.draw(new Line2D.Double(-centerX+xA,centerY-yA,-centerX+xA,-length/zoomFactor+centerY-yA));
g2d.draw(new Line2D.Double(-centerX+xA,-length/zoomFactor+centerY-yA,7.0/zoomFactor-centerX+xA,-length/zoomFactor+7.0/zoomFactor+centerY-yA));
g2d.draw(new Line2D.Double(-centerX+xA,-length/zoomFactor+centerY-yA,-7.0/zoomFactor-centerX+xA,-length/zoomFactor+7.0/zoomFactor+centerY-yA));

// Anchor for the O' label, 15 pixels left of and below A; the X and Y anchors sit near the arrow
// tips.
final Point2D oPoint=new Point2D.Double(-15.0/zoomFactor-centerX+xA,15.0/zoomFactor+centerY-yA);
// Label anchors are converted to component coordinates now, using the same centring and scale.
// The text is drawn later after the transform has been undone.
labelTransform.transform(oPoint,oPoint);
final Point2D xPoint=new Point2D.Double(length/zoomFactor-centerX+xA,15.0/zoomFactor+centerY-yA);
labelTransform.transform(xPoint,xPoint);
final Point2D yPoint=new Point2D.Double(-15.0/zoomFactor-centerX+xA,-length/zoomFactor+centerY-yA);
labelTransform.transform(yPoint,yPoint);

g2d.setColor(Color.RED);
// A's red cross is drawn in every case, even for a zero-area rectangle, while B, C and D need
// positive area.
g2d.draw(new Line2D.Double(xA-centerX-5.0/zoomFactor,-yA+centerY,xA-centerX+5.0/zoomFactor,-yA+centerY));
g2d.draw(new Line2D.Double(xA-centerX,-yA+centerY-5.0/zoomFactor,xA-centerX,-yA+centerY+5.0/zoomFactor));
if(Lx*Ly>0.0)
{
g2d.draw(new Line2D.Double(xB-centerX-5.0/zoomFactor,-yB+centerY,xB-centerX+5.0/zoomFactor,-yB+centerY));
g2d.draw(new Line2D.Double(xB-centerX,-yB+centerY-5.0/zoomFactor,xB-centerX,-yB+centerY+5.0/zoomFactor));
g2d.draw(new Line2D.Double(xC-centerX-5.0/zoomFactor,-yC+centerY,xC-centerX+5.0/zoomFactor,-yC+centerY));
g2d.draw(new Line2D.Double(xC-centerX,-yC+centerY-5.0/zoomFactor,xC-centerX,-yC+centerY+5.0/zoomFactor));
g2d.draw(new Line2D.Double(xD-centerX-5.0/zoomFactor,-yD+centerY,xD-centerX+5.0/zoomFactor,-yD+centerY));
g2d.draw(new Line2D.Double(xD-centerX,-yD+centerY-5.0/zoomFactor,xD-centerX,-yD+centerY+5.0/zoomFactor));
}

g2d.setColor(new Color(0,185,46));
if(Lx*Ly>0.0)
{
// Dash lengths are divided by zoom so the dashes stay 5 pixels after scaling.
final AdaptiveStroke hyphenStroke=new AdaptiveStroke(2.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND,1.0f,new float[]{5.0f/(float)zoomFactor,5.0f/(float)zoomFactor},0.0f,graphicalRules);
// The Lx arrow runs 10 pixels below side AB. It is solid in the middle, from 7/20 to 13/20 of Lx,
// and dashed out to 1/5 and 4/5, where the heads are. The Ly arrow mirrors it 10 pixels left of
// side AD.
g2d.draw(new Line2D.Double(7.0*Lx/20.0-centerX+xA,10.0/zoomFactor+centerY-yA,13.0*Lx/20.0-centerX+xA,+10.0/zoomFactor+centerY-yA));
g2d.setStroke(hyphenStroke);
g2d.draw(new Line2D.Double(Lx/5.0-centerX+xA,10.0/zoomFactor+centerY-yA,7.0*Lx/20.0-centerX+xA,10.0/zoomFactor+centerY-yA));
g2d.draw(new Line2D.Double(13.0*Lx/20.0-centerX+xA,10.0/zoomFactor+centerY-yA,4.0*Lx/5.0-centerX+xA,10.0/zoomFactor+centerY-yA));
g2d.setStroke(boldStroke);
g2d.draw(new Line2D.Double(Lx/5.0-centerX+xA,10.0/zoomFactor+centerY-yA,Lx/5.0+7.0/zoomFactor-centerX+xA,+17.0/zoomFactor+centerY-yA));
g2d.draw(new Line2D.Double(Lx/5.0-centerX+xA,10.0/zoomFactor+centerY-yA,Lx/5.0+7.0/zoomFactor-centerX+xA,+3.0/zoomFactor+centerY-yA));
g2d.draw(new Line2D.Double(4.0*Lx/5.0-centerX+xA,10.0/zoomFactor+centerY-yA,4.0*Lx/5.0-7.0/zoomFactor-centerX+xA,+17.0/zoomFactor+centerY-yA));
g2d.draw(new Line2D.Double(4.0*Lx/5.0-centerX+xA,10.0/zoomFactor+centerY-yA,4.0*Lx/5.0-7.0/zoomFactor-centerX+xA,+3.0/zoomFactor+centerY-yA));
g2d.draw(new Line2D.Double(-10.0/zoomFactor-centerX+xA,-7.0*Ly/20.0+centerY-yA,-10.0/zoomFactor-centerX+xA,-13.0*Ly/20.0+centerY-yA));
g2d.setStroke(hyphenStroke);
g2d.draw(new Line2D.Double(-10.0/zoomFactor-centerX+xA,-Ly/5.0+centerY-yA,-10.0/zoomFactor-centerX+xA,-7.0*Ly/20.0+centerY-yA));
g2d.draw(new Line2D.Double(-10.0/zoomFactor-centerX+xA,-13.0*Ly/20.0+centerY-yA,-10.0/zoomFactor-centerX+xA,-4.0*Ly/5.0+centerY-yA));
g2d.setStroke(boldStroke);
g2d.draw(new Line2D.Double(-10.0/zoomFactor-centerX+xA,-Ly/5.0+centerY-yA,-17.0/zoomFactor-centerX+xA,-Ly/5.0-7.0/zoomFactor+centerY-yA));
g2d.draw(new Line2D.Double(-10.0/zoomFactor-centerX+xA,-Ly/5.0+centerY-yA,-3.0/zoomFactor-centerX+xA,-Ly/5.0-7.0/zoomFactor+centerY-yA));
g2d.draw(new Line2D.Double(-10.0/zoomFactor-centerX+xA,-4.0*Ly/5.0+centerY-yA,-17.0/zoomFactor-centerX+xA,-4.0*Ly/5.0+7.0/zoomFactor+centerY-yA));
g2d.draw(new Line2D.Double(-10.0/zoomFactor-centerX+xA,-4.0*Ly/5.0+centerY-yA,-3.0/zoomFactor-centerX+xA,-4.0*Ly/5.0+7.0/zoomFactor+centerY-yA));
}
// Calcul des pos. lx,ly
final Point2D lengthPoint=new Point2D.Double(Lx/2.0-centerX+xA,25.0/zoomFactor+centerY-yA);
labelTransform.transform(lengthPoint,lengthPoint);
// Like lengthPoint, which sits 25 pixels below the middle of side AB, this Ly anchor is 30 pixels
// left of the middle of side AD; both are converted to component pixels.
final Point2D widthPoint=new Point2D.Double(-30.0/zoomFactor-centerX+xA,-Ly/2.0+centerY-yA);
labelTransform.transform(widthPoint,widthPoint);
// Undoing the scale leaves only the centring translation, so corner text is placed by scaling
// positions by hand, 5 pixels right of and above each corner.
g2d.scale(1.0/zoomFactor,1.0/zoomFactor);
g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
g2d.setColor(Color.RED);
// A is labelled in every case; B, C and D only when the area is positive.
g2d.drawString("A",(float)((xA-centerX)*zoomFactor+5.0),(float)((-yA+centerY)*zoomFactor-5.0));
if(Lx*Ly>0.0)
{
g2d.drawString("B",(float)((xB-centerX)*zoomFactor+5.0),(float)((-yB+centerY)*zoomFactor-5.0));
g2d.drawString("C",(float)((xC-centerX)*zoomFactor+5.0),(float)((-yC+centerY)*zoomFactor-5.0));
g2d.drawString("D",(float)((xD-centerX)*zoomFactor+5.0),(float)((-yD+centerY)*zoomFactor-5.0));
}
// The centre translation is removed too, leaving the component space in which oPoint, xPoint, yPoint
// and the L labels were computed.
g2d.translate(-previewComponent.getWidth()/2.0,-previewComponent.getHeight()/2.0);
// From here on the transform matches the one labelTransform mapped into, so the precomputed
// anchors are used as they are.
g2d.setColor(Color.BLACK);
g2d.drawString("O'",(float)oPoint.getX(),(float)oPoint.getY());
g2d.drawString("X",(float)xPoint.getX(),(float)xPoint.getY());
g2d.drawString("Y",(float)yPoint.getX(),(float)yPoint.getY());
g2d.setFont(g2d.getFont().deriveFont(16.0f));
g2d.setColor(new Color(0,185,46));
if(Lx*Ly>0.0)
{
g2d.drawString("Lx",(float)lengthPoint.getX(),(float)lengthPoint.getY());
g2d.drawString("Ly",(float)widthPoint.getX(),(float)widthPoint.getY());
}
}
catch(Exception e)
{
// ignored
}
}
/**
 * Requires both side lengths to be positive and at least one load value to be nonzero; A itself is
 * limited only by its spinner range.
 */
protected boolean isValidForImport()
{
final double fz=(Double)fZSpinner.getValue();
final double mx=(Double)mXSpinner.getValue();
final double my=(Double)mYSpinner.getValue();
final double kz=(Double)kZSpinner.getValue();
final double cx=(Double)cXSpinner.getValue();
final double cy=(Double)cYSpinner.getValue();
return (Double)lXSpinner.getValue()>0.0
		&& (Double)lYSpinner.getValue()>0.0
		&& (fz!=0.0 || mx!=0.0 || my!=0.0 || kz!=0.0 || cx!=0.0 || cy!=0.0);
}
}
/**
 * Holds what the wizard produced. DO_NOTHING comes with an empty array and an empty bank, and SAVE
 * with the selected panel's points and its saved values.
 */
public static class WizardResult
{
public static enum ConcentratedLoadsImportType {DO_NOTHING,SAVE}
private final ZoneValue[] concentratedLoads;
private final ConcentratedLoadsImportType concentratedLoadsImportType;
private final WizardDataBank dataBank;
/**
 * Protected, so results are created by the wizard itself or by classes given that access.
 */
protected WizardResult(final ZoneValue[] concentratedLoads,final ConcentratedLoadsImportType concentratedLoadsImportType,final WizardDataBank dataBank)
{
this.concentratedLoads=concentratedLoads;
this.concentratedLoadsImportType=concentratedLoadsImportType;
this.dataBank=dataBank;
}
public ZoneValue[] getConcentratedLoads()
{
// Returns the stored array itself; for DO_NOTHING it has length zero rather than being null.
return concentratedLoads;
}
public ConcentratedLoadsImportType getConcentratedLoadsImportType()
{
return concentratedLoadsImportType;
}
public WizardDataBank getDataBank()
{
return dataBank;
}
}
}
