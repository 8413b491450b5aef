package com.rentatix.gui.datapanel;

import com.rentatix.file.Decoder;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.HistoryLine;
import com.rentatix.gui.InputPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.ModuleTabsPanel;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.metier.Project;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.module.Module;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.garralix.Common;
import com.garralix.DllLink;
import com.garralix.GUIFactory;
import com.garralix.LicenseException;
import com.garralix.MessagedThrowable;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.ThreadWithUserObjects;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Classe contenant des données spécifiques à chaque {@link Module}. Elle permet, entre autres
 * choses, de récupérer ces données et de les afficher.
 * 
 * @param <M>
 *            Pour satisfaire à la sécurité de type, {@link Module} sera la classe précise du
 *            module correspondant à la classe concrète <code>DataPanel</code>.
 * @param <D>
 *            Pour satisfaire à la sécurité de type, <code>DataPanel</code> sera la classe précise de
 *            la classe correspondant à la classe concrète <code>DataPanel</code>.
 * 
 */
public abstract class DataPanel<M extends Module, D extends DataPanel<M, D>>
		extends JPanel {

	/**
	 * Constante indiquant que le terrain est synchronisé avec la base de données.
	 */
	protected final static String TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE = Resource
			.getLabel("terrain_synchronise_base_donnees");

	/**
	 * Message sur la disponibilité pour le calcul.
	 */
	private final static String TIP_PRET_POUR_CALCUL = Resource
			.getLabel("tip_lancer_calcul");

	/**
	 * Message sur la disponibilité pour le calcul.
	 */
	private final static String TIP_PAS_PRET_POUR_CALCUL = Resource
			.getLabel("pas_pret_pour_calcul");

	/**
	 * Message sur la disponibilité des résultats.
	 */
	private final static String TIP_RESULTATS_0K = Resource
			.getLabel("afficher_resultats");

	/**
	 * Message sur la disponibilité des résultats.
	 */
	private final static String TIP_RESULTATS_NON = Resource
			.getLabel("resultats_inaccessibles");

	/**
	 * Titre du panel.
	 */
	protected final JLabel jlTitre;

	/**
	 * Bouton permettant d'aller au panel de saisie suivant.
	 */
	protected final JButton jbSuivant;

	/**
	 * Bouton permettant d'aller au panel de saisie précédent.
	 */
	protected final JButton jbPrecedent;

	/**
	 * Titre du panel.
	 */
	protected String title;

	/**
	 * Bouton permettant de lancer le calcul.
	 */
	private final JButton _jbLancerCalcul;

	/**
	 * Bouton permettant d'ouvrir le panneau de résultats.
	 */
	private final JButton _jbResultats;

	/**
	 * Panel contenant les boutons de calcul et de déplacement.
	 */
	private final JPanel jpBoutons;

	/**
	 * Module spécifique lié à cet objet.
	 */
	protected final M module;

	/**
	 * Paramètres graphiques à stocker avec le projet.
	 */
	protected final GraphicalParameters graphicalParameters;

	/**
	 * Constructeur.
	 * 
	 * @param titre
	 *            Titre du panel.
	 * @param module
	 *            Module spécifique lié à cet objet.
	 */
	protected DataPanel(String titre, M module) {
		this.module = module;

		// initialisation du label décrivant le panel
		title = titre;
		jlTitre = new JLabel(titre);
		jlTitre.setFont(new Font("Tahoma", Font.PLAIN, 28));
		jlTitre.setHorizontalAlignment(SwingConstants.RIGHT);
		jlTitre.setHorizontalTextPosition(SwingConstants.RIGHT);

		// initialisation du bouton Suivant
		jbSuivant = GUIFactory.createButton(Images.SUIVANT.getIcon(24));
		jbSuivant.setVisible(true);
		jbSuivant.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The parent is always cast to ModuleTabsPanel, so this panel must be a tab of one
				// when the button is clicked.
				ModuleTabsPanel<?> parent = (ModuleTabsPanel<?>) getParent();
				// Steps forward through the tabs, wrapping past the last one to index 0, and skips
				// disabled tabs. With 4 tabs and tab 3 selected, the first index tried is (3 + 1)
				// % 4 = 0. The loop stops only on an enabled tab, at the latest when it wraps back
				// to the current one.
				int nextValidIndex = parent.getSelectedIndex();
				while (!parent
						.isEnabledAt(nextValidIndex = (nextValidIndex + 1)
								% parent.getTabCount())) {
					;
				}
				// The graphical panel is notified only after the selection has changed, so it sees
				// the new tab.
				parent.setSelectedIndex(nextValidIndex);
				notifyGraphicalPanel();
			}
		});

		// initialisation du bouton Précédent
		jbPrecedent = GUIFactory.createButton(Images.PRECEDENT.getIcon(24));
		jbPrecedent.setVisible(true);
		jbPrecedent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ModuleTabsPanel<?> parent = (ModuleTabsPanel<?>) getParent();
				// Steps backward with wrap-around. The tab count is added before the modulo so the
				// index never goes negative: with 4 tabs and tab 0 selected, (0 - 1 + 4) % 4 = 3.
				int nextValidIndex = parent.getSelectedIndex();
				while (!parent
						.isEnabledAt(nextValidIndex = (nextValidIndex - 1
								+ parent.getTabCount())
								% parent.getTabCount())) {
					;
				}
				parent.setSelectedIndex(nextValidIndex);
				notifyGraphicalPanel();
			}
		});

		// Panel contenant les boutons de calcul

		JPanel jpCalcul = new JPanel();
		jpCalcul
				.setBorder(BorderFactory.createTitledBorder(Resource
						.getLabel("lancement_calcul")));

		_jbLancerCalcul = new JButton(Resource.getLabel("lancer_calcul")) {
			@Override
			public void paint(Graphics g) {
				if (module.isReadyForCalculation()) {
					if (getToolTipText() == null
							|| !getToolTipText().equals(TIP_PRET_POUR_CALCUL)) {
						setIcon(Images.TICK_VERT.getIcon(0.2f));
						setToolTipText(DataPanel.TIP_PRET_POUR_CALCUL);
					}
				} else {
					if (getToolTipText() == null
							|| !getToolTipText().equals(
									TIP_PAS_PRET_POUR_CALCUL)) {
						setIcon(Images.CROIX_ROUGE.getIcon(0.2f));
						setToolTipText(TIP_PAS_PRET_POUR_CALCUL);
					}
				}
				super.paint(g);
			}
		};
		_jbLancerCalcul.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					launchCalculation();
				} catch (LicenseException ex) {
					javax.swing.JOptionPane.showMessageDialog(MainFrame
							.getMainFrame(), ex.getMessage(), Resource
							.getLabel("avertissement"),
							javax.swing.JOptionPane.WARNING_MESSAGE);
				}
			}
		});

		// The initial enabled state is computed once here. Calculation stays disabled when there
		// is no project or when the project is an example file.
		_jbLancerCalcul.setEnabled(MainFrame.getMainFrame().getProject() != null
				&& !MainFrame.getMainFrame().getProject().isExampleFile());

		_jbResultats = new JButton(Resource.getLabel("afficher_resultats")) {
			@Override
			public synchronized void paint(Graphics g) {
				if ((!module.areResultsAvailable(MainFrame.getMainFrame()
						.getProject()))
						&& ((MainFrame.getMainFrame().getProject() == null || !MainFrame
								.getMainFrame().getProject().isExampleFile()))) {
					if (getToolTipText() == null
							|| !getToolTipText().equals(TIP_RESULTATS_NON)) {
						setEnabled(false);
						setIcon(Images.CROIX_ROUGE.getIcon(0.2f));
						setToolTipText(TIP_RESULTATS_NON);
					}
				} else {
					if (getToolTipText() == null
							|| !getToolTipText().equals(TIP_RESULTATS_0K)) {
						setEnabled(true);
						setIcon(Images.TICK_VERT.getIcon(0.2f));
						setToolTipText(TIP_RESULTATS_0K);
					}
				}
				super.paint(g);
			}
		};
		_jbResultats.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The glass message is set first and the loading is deferred with invokeLater, so
				// the message can be painted before the decoders are read. MIN_VALUE shows the
				// message and MAX_VALUE clears it, matching the calls in launchCalculation.
				MainFrame.getMainFrame().setGlassInfo(
						Resource.getLabel("chargement_resultats") + "...",
						Integer.MIN_VALUE);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							// The grandparent is cast to InputPanel, so this panel must sit in a
							// ModuleTabsPanel inside an InputPanel.
							Decoder[] decoders = ((InputPanel) getParent()
									.getParent()).getCurrentModule().getDecoders(
									MainFrame.getMainFrame().getProject());
							MainFrame.getMainFrame().setResultPanelFor(decoders,
									true);
							MainFrame.getMainFrame().setGlassInfo(null,
									Integer.MAX_VALUE);
						} catch (Throwable t) {
							Common.getLogger().warn(t.toString());
							t.printStackTrace();
							MainFrame.getMainFrame().setGlassInfo(null,
									Integer.MAX_VALUE);
							JOptionPane.showMessageDialog(MainFrame.getMainFrame(),
									t.toString(), Resource.getLabel("avertissement"),
									JOptionPane.WARNING_MESSAGE);
						}
					}
				});
			}
		});
		// This mirrors the condition in paint, so the state is right before the first paint.
		_jbResultats.setEnabled(module.areResultsAvailable(MainFrame
				.getMainFrame().getProject())
				|| (MainFrame.getMainFrame().getProject() != null && MainFrame
						.getMainFrame().getProject().isExampleFile()));

		jpCalcul.add(_jbLancerCalcul);
		jpCalcul.add(_jbResultats);

		setLayout(new BorderLayout());
		JPanel jpNord = new JPanel(new BorderLayout());
		JPanel jpSud = new JPanel();
		jpSud.setLayout(new BorderLayout());
		jpBoutons = new JPanel();
		jpBoutons.add(jbPrecedent);
		jpBoutons.add(jpCalcul);
		jpBoutons.add(jbSuivant);
		jpNord.add(jlTitre, BorderLayout.EAST);
		jpSud.add(jpBoutons, BorderLayout.CENTER);

		add(jpNord, BorderLayout.NORTH);
		add(jpSud, BorderLayout.SOUTH);

		// Objets affichables (false) ou affichés (true) par défaut
		RentatixObject[] objectsToPaint = module.getRentatixObjectsToPaint();
		// Each object gets false when its class is in getDefaultShowableClasses and true when its
		// class is in getDefaultShownClasses. "Shown" is tested second, so it wins when both lists
		// match. Objects matching neither list are left out of the map.
		HashMap<RentatixObject, Boolean> hashMap = new HashMap<RentatixObject, Boolean>();
		for (RentatixObject rentatixObject : objectsToPaint) {
			boolean found = false;
			for (Class<? extends RentatixObject> clazz : getDefaultShowableClasses()) {
				if (clazz.isInstance(rentatixObject)) {
					found = true;
					break;
				}
			}
			if (found) {
				hashMap.put(rentatixObject, false);
			}
			found = false;
			for (Class<? extends RentatixObject> clazz : getDefaultShownClasses()) {
				if (clazz.isInstance(rentatixObject)) {
					found = true;
					break;
				}
			}
			if (found) {
				hashMap.put(rentatixObject, true);
			}
		}

		// Mise à jour des paramètres graphiques du projet local ainsi que de la
		// perspective
		graphicalParameters = new GraphicalParameters(hashMap, MainFrame
				.getMainFrame().getGraphicalPanel()
				.getDefaultCamera(module.getGraphicsType()),
				getDefaultViewType());

	}

	/**
	 * Déselectionner les objets sélectionnés.
	 */
	public abstract void clearSelections();

	/**
	 * Obtenir le {@link GraphicalPanel.ViewChoiceType type de choix de visualisations possible} sur le
	 * {@link GraphicalPanel panel d'objets 3D}.
	 * 
	 * @return Le type de choix de visualisations.
	 */
	public abstract GraphicalPanel.ViewChoiceType getViewChoiceType();

	/**
	 * Obtenir la {@link GraphicalPanel.ViewType visualisation} à adopter par défaut.
	 * 
	 * @return La définition du type de visualisation.
	 */
	public abstract GraphicalPanel.ViewType getDefaultViewType();

	/**
	 * Obtenir le {@link GraphicalPanel.FrontViewingType type de visualisation de face} signifiant quelles faces
	 * sont visibles par défaut.
	 * 
	 * @return Le type de visualisation de face.
	 */
	public abstract GraphicalPanel.FrontViewingType getFrontViewingType();

	/**
	 * Obtenir des informations sur le {@link CoordinateSystem système global de cotation} de l'objet
	 * saisi dans l'onglet courant du {@link InputPanel panel de saisie} et sur les
	 * {@link CoordinateSystem systèmes locaux de cotation} de points/éléments particuliers
	 * appartenant à l'objet.
	 * 
	 * @param viewType
	 *            La définition du type de visualisation.
	 * @param selector
	 *            {@link Selector Objet qui filtre les objets un par un et indique si la cotation les
	 *            concernent} (cas où des cotations de points sont demandées).
	 * @return Le bloc d'informations sur les systèmes de cotation.
	 */
	public abstract CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(
			GraphicalPanel.ViewType viewType, Selector<RentatixObject> selector);

	/**
	 * Obtient une spécification d'un système local utilisant les points sélectionnés. Servira à
	 * afficher un système local pour voir où se trouve l'origine.
	 * 
	 * @param viewType
	 *            Le type de visualisation sélectionné.
	 * @return La spécification du système local.
	 */
	public abstract GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(
			GraphicalPanel.ViewType viewType);

	/**
	 * Obtenir les paramètres graphiques à stocker avec le projet, c'-à-d que ceux-ci reflètent les
	 * options graphiques choisies dans le {@link DataPanel}.
	 * 
	 * @return Les paramètres graphiques.
	 */
	public GraphicalParameters getGraphicalParameters() {
		return graphicalParameters;
	}

	/**
	 * Demander au {@link ModuleTabsPanel} parent de vérifier si les panels de saisie sont
	 * correctement remplis.
	 */
	protected void checkIf0k() {
		if (getParent() != null) {
			((ModuleTabsPanel<?>) getParent()).checkIf0k();
		}
	}

	/**
	 * Mettre à jour les paramètres graphiques de ce <code>DataPanel</code>. Les informations
	 * stockées dans {@code graphicalParameters} sont intègrées aux informations graphiques
	 * courantes.
	 * 
	 * @param graphicalParameters
	 *            Paramètres graphiques à intégrer (souvent fournis par un projet après un chargement).
	 */
	public void storeGraphicalParameters(GraphicalParameters graphicalParameters) {
		// The loaded parameters are merged into the existing instance rather than replacing it, so
		// the final field stays the same object.
		this.graphicalParameters.confront(graphicalParameters);
	}

	/**
	 * Modifier le titre du panel.
	 * 
	 * @param title
	 *            Nouveau titre.
	 */
	protected void setTitle(String title) {
		this.title = title;
		jlTitre.setText(this.title);
	}

	/**
	 * Obtenir le titre du panel.
	 * 
	 * @return Titre actuel.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Ajouter un panel central.
	 * 
	 * @param panelCentral
	 *            Panel à ajouter.
	 */
	protected void addCentralPanel(JPanel panelCentral) {
		// This replaces any layout the caller set on panelCentral with a vertical BoxLayout.
		BoxLayout boxLayout = new BoxLayout(panelCentral, BoxLayout.Y_AXIS);
		panelCentral.setLayout(boxLayout);
		add(panelCentral, BorderLayout.CENTER);
	}

	/**
	 * Méthode permettant de lancer le calcul avec le module considéré.
	 * 
	 * @throws LicenseException
	 *             si la licence de démonstration ne permet pas le calcul de ce projet.
	 */
	public void launchCalculation() throws LicenseException {
		// In demonstration mode, only example files may be calculated. Everything else is refused
		// before any state changes.
		if (MainFrame.getMainFrame().getManager().getRealTypeCle() == DllLink.Mode.DEMONSTRATION
				&& !MainFrame.getMainFrame().getProject()
						.isExampleFile()) {
			throw new LicenseException(Resource
					.getLabel("demo_calcul_interdit"));
		}

		// gestion des résultats
		MainFrame.getMainFrame().setEmptyResultPanel();

		try {
			// Tasplaq in 3D-capable plate mode and Groupie in Plus mode go through their own
			// dialog-driven launch and return here. A NullPointerException anywhere in this check
			// sends the flow on to the standard calculation below.
			if (((InputPanel) getParent().getParent()).getCurrentModule() == Tasplaq.MODULE
					&& Tasplaq.MODULE.getPlate().getPlaqueMode()
							.isUsableInTasplaq3D()) {
				launchCalculationTasplaq3D();
				return;
			} else if (((InputPanel) getParent().getParent())
					.getCurrentModule() == Groupie.MODULE
					&& Groupie.MODULE.isPlusMode()) {
				launchCalculationGroupiePlus();
				return;
			}
		} catch (NullPointerException e) {
		}

		MainFrame.getMainFrame().askSauvegardeAvantCalcul();

		MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(
				Resource.getLabel("lancement_calcul_avec_module",
						new String[] {
								"%m",
								((InputPanel) getParent().getParent())
										.getCurrentModule().getName() }));

		// The glass message is shown and the calculation is deferred with invokeLater, so the
		// message is painted first. The calculation itself then runs on the event thread.
		MainFrame.getMainFrame().setGlassInfo(
				Resource.getLabel("patienter_calcul") + "...",
				Integer.MIN_VALUE);
		SwingUtilities.invokeLater(new Runnable() {

			// This flag is read by the polling thread below and set to false after calculate
			// returns. It is not volatile, so its visibility to that thread relies on the sleep
			// loop re-reading the field.
			private boolean active = true;

			private static final long THREAD_DELAY = 100;

			public void run() {
				Project project = MainFrame.getMainFrame().getProject();
				Module.CalculationAnimation calculationAnimation = null;
				try {
					// When the panel is not inside a ModuleTabsPanel/InputPanel chain, nothing is
					// calculated, but the finally block still runs.
					if (getParent().getParent() != null) {
						Module module = ((InputPanel) getParent()
								.getParent()).getCurrentModule();

						calculationAnimation = module.getCalculationAnimation();
						// Affiche dans le titre la dernière ligne d'historique pendant le calcul
						ThreadWithUserObjects thread = new ThreadWithUserObjects(
								new Object[] { calculationAnimation }) {
							public void run2() {
								try {
									Module.CalculationAnimation calculationAnimation = (Module.CalculationAnimation) getUserObject(0);
									long lastChange = calculationAnimation
											.getLastChange();
									while (active) {
										long currentLastChange = calculationAnimation
												.getLastChange();
										if (currentLastChange != lastChange) {
											lastChange = currentLastChange;
											if (!calculationAnimation
													.getHistoryLines().isEmpty()) {
												MainFrame
														.getMainFrame()
														.setTitle(
																calculationAnimation.getHistoryLines().get(
																		calculationAnimation
																				.getHistoryLines()
																				.size() - 1)
																		.getText()
																		.trim());
											}
										}
										sleep(THREAD_DELAY);
									}
								} catch (InterruptedException e) {
								}
							}
						};
						thread.start();

						module.calculate(project, MainFrame.getMainFrame()
								.getManager().getRealTypeCle(), MainFrame
								.getMainFrame().getManager()
								.getDefaultGeneration());

						// The flag is cleared here and again in the finally block, so the polling
						// thread also stops when calculate throws.
						active = false;
						calculationAnimation.stop();
					}
				} catch (IOException e) {
					Common.getLogger().error(
							new MessagedThrowable(Resource
									.getLabel("erreur_survenue_lors_acces_fichier_"), e),
							MainFrame.getMainFrame());
				} catch (InterruptedException e) {
					Common.getLogger().error(
							new MessagedThrowable(Resource
									.getLabel("erreur_survenue_lors_calcul_"), e),
							MainFrame.getMainFrame());
				} catch (Exception e) {
					Common.getLogger().error(
							new MessagedThrowable(Resource
									.getLabel("programme_termine_avec_message_suivant_"), e),
							MainFrame.getMainFrame());
				} finally {
					active = false;
					// The glass message is always cleared and the title restored, even after a
					// failure, and the history lines collected by the animation are copied into
					// the cartouche.
					MainFrame.getMainFrame().setGlassInfo(null,
							Integer.MAX_VALUE);
					MainFrame.getMainFrame().updateTitle();
					if (calculationAnimation != null) {
						// The history lines are copied into an array in list order, so the
						// cartouche receives them oldest first.
						HistoryLine[] historyLines = new HistoryLine[calculationAnimation
								.getHistoryLines().size()];
						for (int i = 0; i < historyLines.length; i++) {
							historyLines[i] = calculationAnimation
									.getHistoryLines().get(i);
						}
						MainFrame.getMainFrame().getCartouchePanel()
								.addHistoryLine(historyLines);
					}
					MainFrame
							.getMainFrame()
							.getCartouchePanel()
							.addHistoryLine(
									Resource
											.getLabel(
													"calcul_effectue_avec_module",
													new String[] {
															"%m",
															((InputPanel) getParent()
																	.getParent())
																	.getCurrentModule()
																	.getName() }));

					// A warning line is added when the calculation ended without producing
					// results, for example after a caught error.
					if (!((InputPanel) getParent().getParent())
							.getCurrentModule().areResultsAvailable(project)) {
						MainFrame.getMainFrame()
								.getCartouchePanel()
								.addHistoryLine(
										Resource
												.getLabel("attention_resultats_non_disponibles"));
					}
				}
			}
		});
	}

	/**
	 * Méthode permettant de lancer le calcul avec le module <code>Tasplaq</code> et sa variante
	 * 3D. Les calculs sont fait après avoir au préalable lancer une boîte de dialog permettant
	 * d'obtenir les informations et posant certaines questions. Si les informations supplémentaires
	 * ne sont pas validées, il n'y a pas de calcul.
	 */
	protected void launchCalculationTasplaq3D() {

		MainFrame.getMainFrame().askSauvegardeAvantCalcul();

		MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(
				Resource.getLabel("lancement_calcul_avec_module",
						new String[] {
								"%m",
								((InputPanel) getParent().getParent())
										.getCurrentModule().getName() }));

		// Construction of the dialog is the whole launch. The dialog collects the extra
		// information and runs the calculation only if the user validates it.
		Tasplaq.MODULE.new TasplaqCalculationDialog();
	}

	/**
	 * Méthode permettant de lancer le calcul avec le module <code>Groupie</code> et sa variante
	 * Plus. Les calculs sont fait après avoir au préalable lancer une boîte de dialog permettant
	 * d'obtenir les informations et posant certaines questions. Si les informations supplémentaires
	 * ne sont pas validées, il n'y a pas de calcul.
	 */
	protected void launchCalculationGroupiePlus() {

		MainFrame.getMainFrame().askSauvegardeAvantCalcul();

		MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(
				Resource.getLabel("lancement_calcul_avec_module",
						new String[] {
								"%m",
								((InputPanel) getParent().getParent())
										.getCurrentModule().getName() }));

		// As for Tasplaq, the dialog drives the calculation, and nothing is calculated if it is
		// not validated.
		Groupie.MODULE.new GroupieCalculationDialog();
	}

	/**
	 * Méthode permettant d'afficher les résultats du calcul du module, si ceux-ci sont
	 * disponibles.
	 */
	public void programmaticallyShowResults() {
		// The results button's enabled state, maintained in its paint override, decides whether
		// results exist here.
		if (_jbResultats.isEnabled()) {
			// The input panel is moved to tab 0 before the result panel is built.
			MainFrame.getMainFrame().setInputPanelAtTab(0);
			try {
				Decoder[] decoders = ((InputPanel) getParent().getParent())
						.getCurrentModule().getDecoders(
								MainFrame.getMainFrame().getProject());
				MainFrame.getMainFrame().setResultPanelFor(decoders, true);
			} catch (Throwable t) {
				Common.getLogger().warn(t.toString());
				t.printStackTrace();
			}
		}
	}

	/**
	 * Renvoie le module du <code>DataPanel</code>.
	 * 
	 * @return {@link #module}
	 */
	public M getModule() {
		return module;
	}

	/**
	 * Notifier aux autres éléments de l'interface graphique qu'un panel de saisie spécifique vient
	 * d'être actualisé.
	 */
	protected abstract void notifyGraphicalPanel();

	/**
	 * Mettre à jour le panel de données grâce aux informations disponibles dans le
	 * {@link #getModule() module}.
	 */
	public abstract void updateDataPanel();

	/**
	 * Retourner si les données sont correctes.
	 * 
	 * @return Si les données sont correctes.
	 */
	public abstract boolean isCorrectlyFilled();

	/**
	 * Avoir l'information de ce qu'il manque pour être fonctionnel.
	 * 
	 * @return Le message de ce qu'il faut.
	 */
	public abstract String getWhatIsNeededTooltip();

	/**
	 * Renvoyer le {@link GraphicsPrintShot graphics print shot} correspondant à la classe concrète
	 * <code>DataPanel</code>.
	 * 
	 * @return Le <code>GraphicsPrintShot</code> associé.
	 */
	public abstract GraphicsPrintShot<M> getGraphicsPrintShot();

	/**
	 * Obtenir la liste des classes d'objets affichables par défaut pour le module correspondant à
	 * la classe concrète <code>DataPanel</code>.
	 * 
	 * @return Liste des classes d'objets.
	 */
	public abstract Class<? extends RentatixObject>[] getDefaultShowableClasses();

	/**
	 * Obtenir la liste des classes d'objets qui seront par défaut affichées dans la
	 * {@link GraphicalPanel scène 3D} pour le module correspondant à la classe concrète
	 * <code>DataPanel</code>.
	 * 
	 * @return Liste des classes d'objets.
	 */
	public abstract Class<? extends RentatixObject>[] getDefaultShownClasses();

}
