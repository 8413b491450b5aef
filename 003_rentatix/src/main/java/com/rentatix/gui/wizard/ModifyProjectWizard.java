/*
 * Shows a dialog for editing the main frame's current project: its title, business number,
 * comments and which modules are loaded. One tab holds the text fields and the other holds a grid
 * of module toggles, each preset from the project's loaded modules. Caret and toggle listeners
 * keep a notes label and the OK button in step with the input. OK writes the text back, then
 * compares each toggle with the project's loaded state to add or remove modules. It then chooses a
 * new current module if needed and refreshes the main frame. Cancel closes the dialog without
 * touching the project.
 */
package com.rentatix.gui.wizard;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.NullTabPreviewPainter;
import com.rentatix.gui.images.Images;
import com.rentatix.metier.Project;
import com.rentatix.metier.module.Fondprof;
import com.rentatix.metier.module.Fondsup;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.module.Tasneg;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.module.Tasseldo;
import com.garralix.GUIFactory;
import com.garralix.Resource;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ModifyProjectWizard extends Wizard
{
	
	/**
	 * Tab index 0 is the info panel and index 1 the modules grid; the change listener depends on
	 * that order when it picks the notes text.
	 */
	private final JTabbedPane tabbedPane=new JTabbedPane();
	
	private final JToggleButton tasseldoToggleButton;
	private final JToggleButton tasnegToggleButton;
	private final JToggleButton taspieToggleButton;
	
	private final JToggleButton groupieToggleButton;
	
	private final JToggleButton piecoefToggleButton;
	private final JToggleButton tasplaqToggleButton;
	private final JToggleButton fondsupToggleButton;
	private final JToggleButton fondprofToggleButton;
	
	/**
	 * Holds the eight module toggles in grid order; both counting listeners and updateOkButton
	 * loop over it, so a new module toggle must be added here as well as to the OK handler.
	 */
	private final JToggleButton [] toggleButtons;
	
	private final JTextField titleTextField;
	private final JTextField projectTextField;
	private final JTextArea commentsTextArea;
	
	private final JButton okButton;
	private final JButton cancelButton;
	
	private final JLabel notesLabel;
	
	public ModifyProjectWizard()
	{
		super(Resource.getLabel("assistant_modification_donnees_projet"));
		
		tabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter",new NullTabPreviewPainter());
		
		JPanel panInfos=new JPanel(null);
		panInfos.setLayout(new BoxLayout(panInfos,BoxLayout.Y_AXIS));
		tabbedPane.add(Resource.getLabel("infos"),panInfos);
		
		// Two rows by four columns with 10-pixel gaps fits the eight toggles created below, filled
		// row by row in creation order.
		JPanel panModules=new JPanel(new GridLayout(2,4,10,10));
		tabbedPane.add(Resource.getLabel("tab_modules"),panModules);
		
		tabbedPane.setSelectedIndex(0);
		tabbedPane.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e)
			{
				// The info tab shows the required-fields hint. The modules tab shows a prompt when
				// no toggle is on, otherwise the count followed by the label text, e.g. "3 " plus
				// the label when three toggles are selected.
				if(tabbedPane.getSelectedIndex()==0)
					notesLabel.setText(Resource.getLabel("ces_champs_sont_obligatoires"));
				else
				{
					int selectedCount=0;
					for(JToggleButton toggleButton:toggleButtons)
					{
						if(toggleButton.isSelected())
							selectedCount++;
					}
					if(selectedCount==0)
						notesLabel.setText(Resource.getLabel("veuillez_selectionner_modules"));
					else
						notesLabel.setText(selectedCount+" "+Resource.getLabel("modules_selectionnes"));
				}
			}
		});
		
		// One listener is shared by the title and business number fields, so every caret move,
		// including typing or deleting, re-checks whether OK may be enabled.
		CaretListener caretListener=new CaretListener(){
			public void caretUpdate(CaretEvent e){
				updateOkButton();
			}
		};
		
		JPanel panTitre=new JPanel(new GridLayout(1,2));
		JLabel labelTitre=new JLabel(Resource.getLabel("titre_du_projet")+" (*) :");
		labelTitre.setHorizontalAlignment(SwingConstants.LEFT);
		// Each field starts with the project's current value, so the dialog edits existing data
		// rather than starting empty; 29 sets the preferred column width.
		titleTextField=new JTextField(MainFrame.getMainFrame().getProject().getTitle(),29);
		titleTextField.addCaretListener(caretListener);
		panTitre.add(labelTitre);
		panTitre.add(encapsulateComponent(titleTextField));
		panInfos.add(panTitre);
		
		JPanel panProjet=new JPanel(new GridLayout(1,2));
		JLabel labelProjet=new JLabel(Resource.getLabel("numero_d_affaire")+" (*) :");
		labelProjet.setHorizontalAlignment(SwingConstants.LEFT);
		projectTextField=new JTextField(MainFrame.getMainFrame().getProject().getBusinessNumber(),29);
		projectTextField.addCaretListener(caretListener);
		panProjet.add(labelProjet);
		panProjet.add(encapsulateComponent(projectTextField));
		panInfos.add(panProjet);
		
		JPanel panCommentaires=new JPanel(new GridLayout(1,2));
		JLabel labelCommentaires=new JLabel(Resource.getLabel("commentaires")+" :");
		labelCommentaires.setHorizontalAlignment(SwingConstants.LEFT);
		// Four rows by 40 columns with word wrapping and no horizontal scrollbar keeps long
		// comments inside the fixed-width dialog, scrolling vertically instead.
		commentsTextArea=new JTextArea(MainFrame.getMainFrame().getProject().getComments(),4,40); 
		commentsTextArea.setLineWrap(true);
		commentsTextArea.setWrapStyleWord(true);
		JScrollPane jsp=GUIFactory.createWheelFastScrollPane(commentsTextArea,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		panCommentaires.add(labelCommentaires);
		panCommentaires.add(jsp);
		panInfos.add(panCommentaires);
		
		/* Modules */
		
		Project project=MainFrame.getMainFrame().getProject();
		
		tasseldoToggleButton=GUIFactory.createUnderToggleButton(panModules,Images.TASSELDO.getIcon(64),null,"TASSELDO","tip_tasseldo");
		// Each toggle starts from whether its module is loaded in the project, so the OK handler
		// acts only on toggles the user actually changed.
		tasseldoToggleButton.setSelected(project.isModuleLoaded(Tasseldo.MODULE));
		
		tasnegToggleButton=GUIFactory.createUnderToggleButton(panModules,Images.TASNEG.getIcon(64),null,"TASNEG","tip_tasneg");
		tasnegToggleButton.setSelected(project.isModuleLoaded(Tasneg.MODULE));
		
		taspieToggleButton=GUIFactory.createUnderToggleButton(panModules,Images.TASPIE.getIcon(64),null,"TASPIE+","tip_taspie");
		taspieToggleButton.setSelected(project.isModuleLoaded(Taspie.MODULE));
		
		groupieToggleButton=GUIFactory.createUnderToggleButton(panModules,Images.GROUPIE.getIcon(64),null,"GROUPIE+","tip_groupie");
		groupieToggleButton.setSelected(project.isModuleLoaded(Groupie.MODULE));
		
		piecoefToggleButton=GUIFactory.createUnderToggleButton(panModules,Images.PIECOEF.getIcon(64),null,"PIECOEF+","tip_taspie");
		piecoefToggleButton.setSelected(project.isModuleLoaded(Piecoef.MODULE));
		
		tasplaqToggleButton=GUIFactory.createUnderToggleButton(panModules,Images.TASPLAQ.getIcon(64),null,"TASPLAQ","tip_tasplaq");
		tasplaqToggleButton.setSelected(project.isModuleLoaded(Tasplaq.MODULE));
		
		fondsupToggleButton=GUIFactory.createUnderToggleButton(panModules,Images.FONDSUP.getIcon(64),null,"FONDSUP","tip_fondsup");
		fondsupToggleButton.setSelected(project.isModuleLoaded(Fondsup.MODULE));
		
		fondprofToggleButton=GUIFactory.createUnderToggleButton(panModules,Images.FONDPROF.getIcon(64),null,"FONDPROF","tip_fondprof");
		fondprofToggleButton.setSelected(project.isModuleLoaded(Fondprof.MODULE));
		
		// Built only after every toggle exists; the listeners read this array when events fire,
		// never during construction.
		toggleButtons=new JToggleButton[]{tasseldoToggleButton,tasnegToggleButton,taspieToggleButton,groupieToggleButton,piecoefToggleButton,tasplaqToggleButton,fondsupToggleButton,fondprofToggleButton};
		
		// Repeats the count from the tab listener so the notes label updates while the modules tab
		// is showing. It also re-checks OK, since turning off the last module must disable it.
		ActionListener actionListener=new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				int selectedCount=0;
				for(JToggleButton toggleButton:toggleButtons)
				{
					if(toggleButton.isSelected())
						selectedCount++;
				}
				if(selectedCount==0)
					notesLabel.setText(Resource.getLabel("veuillez_selectionner_modules"));
				else
					notesLabel.setText(selectedCount+" "+Resource.getLabel("modules_selectionnes"));
				updateOkButton();
			}
		};
		tasseldoToggleButton.addActionListener(actionListener);
		tasnegToggleButton.addActionListener(actionListener);
		taspieToggleButton.addActionListener(actionListener);
		groupieToggleButton.addActionListener(actionListener);
		piecoefToggleButton.addActionListener(actionListener);
		tasplaqToggleButton.addActionListener(actionListener);
		fondsupToggleButton.addActionListener(actionListener);
		fondprofToggleButton.addActionListener(actionListener);
		
		
		
		/* Boutons de bas */
		
		JPanel panBoutons=new JPanel(null);
		panBoutons.setLayout(new BoxLayout(panBoutons,BoxLayout.LINE_AXIS));
		
		okButton=GUIFactory.createButton("btn_ok");
		cancelButton=GUIFactory.createButton("btn_annuler");
		
		// Assigned after the listeners above are created; they only read it when an event fires,
		// which happens after the constructor has set it.
		notesLabel=new JLabel(Resource.getLabel("ces_champs_sont_obligatoires"));
		
		panBoutons.add(notesLabel);
		panBoutons.add(Box.createHorizontalStrut(20));
		panBoutons.add(okButton);
		panBoutons.add(Box.createHorizontalStrut(20));
		panBoutons.add(cancelButton);
		
		/* Actions sur boutons */
		
		okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae)
			{
				// The project is fetched again at click time, so the handler writes to whatever
				// project the main frame holds when OK is pressed.
				Project project=MainFrame.getMainFrame().getProject();
				
				project.setTitle(titleTextField.getText());
				project.setBusinessNumber(projectTextField.getText());
				project.setComments(commentsTextArea.getText());
				
				boolean mustChangedCurrentModule=false; // s'il y a suppression d'un module je vais pointer sur le premier après 
				
				// Each module follows the same rule. It is removed only when loaded but
				// deselected, and a fresh instance is added only when selected but not loaded.
				// Modules left unchanged keep their existing data.
				if(project.isModuleLoaded(Tasseldo.MODULE) && !tasseldoToggleButton.isSelected())
				{
					project.removeModule(Tasseldo.MODULE);
					// A removed module that was synchronized with the database is unlinked from it
					// and its flag cleared, so the database no longer refers to it.
					if(Tasseldo.MODULE.isDatabaseSynchronized())
					{
						project.getDatabase().setTerrainableLinked(Tasseldo.MODULE,false);
						Tasseldo.MODULE.setDatabaseSynchronized(false);
					}
					// Only flags the need for a new current module; the switch happens once all
					// removals are done, when the final module list is known.
					if(project.getCurrentModule()==Tasseldo.MODULE)
						mustChangedCurrentModule=true;
				}
				else if(tasseldoToggleButton.isSelected() && !project.isModuleLoaded(Tasseldo.MODULE))
					project.addModule(Tasseldo.createNewTasseldo());
				
				if(project.isModuleLoaded(Tasneg.MODULE) && !tasnegToggleButton.isSelected())
				{
					project.removeModule(Tasneg.MODULE);
					if(Tasneg.MODULE.isDatabaseSynchronized())
					{
						project.getDatabase().setTerrainableLinked(Tasneg.MODULE,false);
						Tasneg.MODULE.setDatabaseSynchronized(false);
					}
					if(project.getCurrentModule()==Tasneg.MODULE)
						mustChangedCurrentModule=true;
				}
				else if(tasnegToggleButton.isSelected() && !project.isModuleLoaded(Tasneg.MODULE))
					project.addModule(Tasneg.createNewTasneg());
				
				if(project.isModuleLoaded(Taspie.MODULE) && !taspieToggleButton.isSelected())
				{
					project.removeModule(Taspie.MODULE);
					// Taspie tracks database synchronization per variant rather than on the
					// module. Each variant from 0 to getVariantCount()-1 is therefore unlinked on
					// its own.
					for(int i=0;i<Taspie.MODULE.getVariantCount();i++)
					{
						if(Taspie.MODULE.getVariantAt(i).isDatabaseSynchronized())
						{
							project.getDatabase().setTerrainableLinked(Taspie.MODULE.getVariantAt(i),false);
							Taspie.MODULE.getVariantAt(i).setDatabaseSynchronized(false);
						}
					}
					if(project.getCurrentModule()==Taspie.MODULE)
						mustChangedCurrentModule=true;
				}
				else if(taspieToggleButton.isSelected() && !project.isModuleLoaded(Taspie.MODULE))
					project.addModule(Taspie.createNewTaspie());
				
				if(project.isModuleLoaded(Groupie.MODULE) && !groupieToggleButton.isSelected())
				{
					// Groupie has no database unlinking step on removal; only the current-module
					// check applies.
					project.removeModule(Groupie.MODULE);
					if(project.getCurrentModule()==Groupie.MODULE)
						mustChangedCurrentModule=true;
				}
				else if(groupieToggleButton.isSelected() && !project.isModuleLoaded(Groupie.MODULE))
					project.addModule(Groupie.createNewGroupie());
				
				if(project.isModuleLoaded(Piecoef.MODULE) && !piecoefToggleButton.isSelected())
				{
					project.removeModule(Piecoef.MODULE);
					// Same per-variant unlinking as Taspie, applied to each Piecoef variant.
					for(int i=0;i<Piecoef.MODULE.getVariantCount();i++)
					{
						if(Piecoef.MODULE.getVariantAt(i).isDatabaseSynchronized())
						{
							project.getDatabase().setTerrainableLinked(Piecoef.MODULE.getVariantAt(i),false);
							Piecoef.MODULE.getVariantAt(i).setDatabaseSynchronized(false);
						}
					}
					if(project.getCurrentModule()==Piecoef.MODULE)
						mustChangedCurrentModule=true;
				}
				else if(piecoefToggleButton.isSelected() && !project.isModuleLoaded(Piecoef.MODULE))
					project.addModule(Piecoef.createNewPiecoef());
				
				if(project.isModuleLoaded(Tasplaq.MODULE) && !tasplaqToggleButton.isSelected())
				{
					project.removeModule(Tasplaq.MODULE);
					if(Tasplaq.MODULE.isDatabaseSynchronized())
					{
						project.getDatabase().setTerrainableLinked(Tasplaq.MODULE,false);
						Tasplaq.MODULE.setDatabaseSynchronized(false);
					}
					if(project.getCurrentModule()==Tasplaq.MODULE)
						mustChangedCurrentModule=true;
				}
				else if(tasplaqToggleButton.isSelected() && !project.isModuleLoaded(Tasplaq.MODULE))
					project.addModule(Tasplaq.createNewTasplaq());
				
				if(project.isModuleLoaded(Fondsup.MODULE) && !fondsupToggleButton.isSelected())
				{
					project.removeModule(Fondsup.MODULE);
					if(Fondsup.MODULE.isDatabaseSynchronized())
					{
						project.getDatabase().setTerrainableLinked(Fondsup.MODULE,false);
						Fondsup.MODULE.setDatabaseSynchronized(false);
					}
					if(project.getCurrentModule()==Fondsup.MODULE)
						mustChangedCurrentModule=true;
				}
				else if(fondsupToggleButton.isSelected() && !project.isModuleLoaded(Fondsup.MODULE))
					project.addModule(Fondsup.createNewFondsup());
				
				if(project.isModuleLoaded(Fondprof.MODULE) && !fondprofToggleButton.isSelected())
				{
					project.removeModule(Fondprof.MODULE);
					// Same per-variant unlinking, applied to each Fondprof variant.
					for(int i=0;i<Fondprof.MODULE.getVariantCount();i++)
					{
						if(Fondprof.MODULE.getVariantAt(i).isDatabaseSynchronized())
						{
							project.getDatabase().setTerrainableLinked(Fondprof.MODULE.getVariantAt(i),false);
							Fondprof.MODULE.getVariantAt(i).setDatabaseSynchronized(false);
						}
					}
					if(project.getCurrentModule()==Fondprof.MODULE)
						mustChangedCurrentModule=true;
				}
				else if(fondprofToggleButton.isSelected() && !project.isModuleLoaded(Fondprof.MODULE))
					project.addModule(Fondprof.createNewFondprof());
				
				// Points to the first remaining module when the current one was removed. At least
				// one module remains, because updateOkButton disables OK whenever every toggle is
				// off.
				if(mustChangedCurrentModule)
					project.setCurrentModule(project.getModules()[0]);
				
				// Clears the modified flag on the now-current module, refreshes the project header
				// panel, then reloads that module so the main frame shows the new title and module
				// set.
				project.getCurrentModule().setAsModified(false);
				MainFrame.getMainFrame().getCartouchePanel().updateProjectInfo();
				MainFrame.getMainFrame().loadModule(project.getCurrentModule());
				
				dispose();
			}
		});
		
		// Cancel only disposes; edits lived in the widgets alone, so the project is unchanged.
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				dispose();
			}
		});
		
		// The content pane stacks the tabs, a 2-pixel gap, the row with the notes label and
		// buttons, and a final 2-pixel gap top to bottom.
		getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.PAGE_AXIS));
		getContentPane().add(tabbedPane);
		getContentPane().add(Box.createVerticalStrut(2));
		getContentPane().add(panBoutons);
		getContentPane().add(Box.createVerticalStrut(2));
		
		// Fixed 500 by 300 size with resizing disabled, so the GridLayout panels keep the
		// proportions set up above.
		setSize(500,300);
		
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		setLocationRelativeTo(getParent());
		// Pre-selects each field's existing text so that typing into a focused field replaces the
		// old value instead of appending to it.
		titleTextField.selectAll();
		projectTextField.selectAll();
		commentsTextArea.selectAll();
		
		setVisible(true);
		
	}
	
	/**
	 * Enables OK only when both the title and the business number are non-blank after trimming and
	 * at least one module toggle is selected. For example, a title of three spaces leaves OK
	 * disabled even with modules chosen.
	 */
	private void updateOkButton()
	{
		boolean fieldsAreCorrectlyFilled=!titleTextField.getText().trim().isEmpty() && !projectTextField.getText().trim().isEmpty();
		
		boolean hasAtLeastOneModuleSelected=false;
		for(JToggleButton toggleButton:toggleButtons)
		{
			if(toggleButton.isSelected())
				hasAtLeastOneModuleSelected=true;
		}
		
		okButton.setEnabled(fieldsAreCorrectlyFilled && hasAtLeastOneModuleSelected);
	}
	
	/**
	 * Wraps the component in a plain JPanel with its default flow layout, so the GridLayout cell
	 * does not stretch the field to fill it and the field keeps its preferred 29-column width.
	 */
	private static JPanel encapsulateComponent(Component component)
	{
		JPanel panel=new JPanel();
		panel.add(component);
		return(panel);
	}
	
}
