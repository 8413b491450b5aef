package com.rentatix.file;

import com.rentatix.gui.FileChooser;
import com.rentatix.gui.RentatixFileFilter;
import com.rentatix.gui.MainFrame;
import com.rentatix.metier.module.Piecoef;
import com.garralix.Resource;
import com.garralix.SecureFileSystemView;
import com.garralix.VetoException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * Decoder permettant de decoder un fichier PCF
 */
public class PCFDecoder extends Decoder {

	
	/**
	 * Constructeur
	 * 
	 * @param file le fichier à parser
	 * 
	 * @throws com.garralix.VetoException exception levee lorsque l'utilisateur choisit d'annuler une action
	 * 
	 * @throws DecodingException exception levee si le fichier ne peut pas etre lu
	 * @throws java.io.IOException
	 */
	public PCFDecoder (File file) throws DecodingException, IOException, VetoException {
		super(file);
		
		// The file must exist before the stream is opened, otherwise an IllegalArgumentException
		// is thrown with its absolute path.
		if (!file.exists()) {
			throw new IllegalArgumentException ("file must exist : " + file.getAbsolutePath());
		}
		
		InputStreamReader isr = new InputStreamReader (new FileInputStream (file));
		new PCFDecoderEngine(isr);
	}
	
	
	/**
	 * Decodes a PCF stream into a new Piecoef module, either in the four-code PMT layout or in the
	 * titled block layout, and may ask the user questions through dialogs while doing so.
	 */
	public static class PCFDecoderEngine {

		/** Le module decode */
		private final Piecoef module;

		
		/**
		 * Constructeur
		 * 
		 * @param reader le stream à parser
		 * 
		 * @throws DecodingException en cas de probleme de decodage du flux
		 * 
		 * @throws com.garralix.VetoException exception levee lorsque l'utilisateur choist d'annuler une action
		 * @throws java.io.IOException
		 */
		public PCFDecoderEngine (Reader reader) throws DecodingException, IOException, VetoException {
			
			BufferedReader br = new BufferedReader (reader);
			module = Piecoef.createNewPiecoef();
			
			String temp = br.readLine();
			
			// extraction des quatre codes de la premiere ligne
			Pattern regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			Matcher toc = regex.matcher(temp);
			// The first line holds four numeric codes in the PMT style; if it does not, the file
			// is treated as the block-based format whose first line is a title.
			if (!toc.matches()) {
				// il se peut qu'il manque des infos (type de calcul, T/M, Ty/Mx, Wx, Y...)
				// on teste alors au moins si le fichier peut etre lu propprement
				regex = Pattern.compile("\\s*(\"?.*\"?)\\s*");
				toc = regex.matcher(temp);
				if (!toc.matches()) {
					throw new DecodingException("Error when reading the first line because the file is unrecognizable", temp);
				} else {
					// le fichier se decode correctement
					// on enregistre son intitulé
					this.module.getCurrentVariant().setCalculationTitle( toc.group(1).trim() );
					
					// il reste alors à savoir si le fichier semble exploitable
					
					// champ servant à memoriser l'emplacement du groupie implicite le plus récement utilise
					String lastValidGroupieFilePath = null;

					// enregistre le nombre de blocs charges
					int readAppendedBlocsCount = 0;
					// flag indiquant si le dernier blocfut correctement charge
					boolean lastAppendedBlocWasFinished = true;
					
					// boucle parcourant les lignes correspondents aux blocs
					while (true) {
						temp = br.readLine();
						regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
						toc = regex.matcher(temp);
						if (!toc.matches()) {
							throw new DecodingException("Error when reading the bloc type", temp);
						}

						int blocType = Decoder.smartParseInteger(toc.group(1));
						// Bloc type 0 ends the file; types 1 to 5 are handled below and any other
						// code is rejected.
						if (blocType == 0) {
					
							// When the last block was left unfinished its variant is empty; with a
							// single variant the user chooses to keep it or cancel, otherwise that
							// variant is dropped.
							if(!lastAppendedBlocWasFinished) {
								if (this.module.getVariantCount()==1) {
									// alors c'est un projet d'une unique variante qui etait egalement le dernier
									// dire quil est vide et demander si utilisateur veut le reutiliser
									int userChoice = JOptionPane.showConfirmDialog(MainFrame.getMainFrame(), 
											Resource.getLabel("description_projet_vide_piecoef"), 
											Resource.getLabel("projet_vide_piecoef"), JOptionPane.YES_NO_OPTION, 
											JOptionPane.INFORMATION_MESSAGE);
									// Choosing no aborts the whole load through VetoException;
									// choosing yes keeps the empty variant.
									if (userChoice==JOptionPane.NO_OPTION) {
										throw new VetoException ("User cancelled this action");
									}
								} else {
									// alors c'est un fichier dont la derniere variante est vide
									// il faut donc effacer la derniere variante
									this.module.deleteCurrentVariant();
								}
							}
							// on revient sur une premiere variante
							this.module.setCurrentVariant(0);
							// enfin on eteint le flux et quitte la methode
							break;
							
						} else if (blocType==1) {
							
							// reste alors a lire les informations non chargees depuis le dernier bloc charge
							temp = br.readLine();
							regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
							toc = regex.matcher(temp);
							if (!toc.matches()) {
								throw new DecodingException("Error when reading the pile diameter", temp);
							}
							double pieuDiam = smartParseDouble(toc.group(1));

							temp = br.readLine();
							regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
							toc = regex.matcher(temp);
							if (!toc.matches()) {
								throw new DecodingException("Error when reading the pile slope angle", temp);
							}
							this.module.getCurrentVariant().getPile().setInclinaison(smartParseDouble(toc.group(1)));

							temp = br.readLine();
							regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
							toc = regex.matcher(temp);
							if (!toc.matches()) {
								throw new DecodingException("Error when reading the bottom condition of the pile", temp);
							}
							int butceClente = smartParseInteger(toc.group(1));

							// lecture du code du coefficient de reaction
							temp = br.readLine();
							regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
							toc = regex.matcher(temp);
							if (!toc.matches()) {
								throw new DecodingException("Error when reading the code for the reaction coefficient", temp);
							}
							int imod = smartParseInteger(toc.group(1));
							// recuperation de la methode de calcul utilisee
							if (imod == 0) {
								this.module.getCurrentVariant().setTypeCalcul( Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS );
							} else if (imod == 1) {
								this.module.getCurrentVariant().setTypeCalcul( Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_PERMANENTES );
							} else {
								this.module.getCurrentVariant().setTypeCalcul( Piecoef.TypeCalcul.ERRONE );
							}

							temp = br.readLine();
							regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
							toc = regex.matcher(temp);
							if (!toc.matches()) {
								throw new DecodingException("Error when reading the code for the output type", temp);
							}

							temp = br.readLine();
							regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
							toc = regex.matcher(temp);
							if (!toc.matches()) {
								throw new DecodingException("Error when reading the reference cotation", temp);
							}
							this.module.getCurrentVariant().getTerrain().setReferenceCotation( smartParseDouble(toc.group(1)) );

							temp = br.readLine();
							regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
							toc = regex.matcher(temp);
							// The layer count line may carry three values, the third being the
							// family, or only two, in which case there is no family.
							if (!toc.matches()) {
								regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
								toc = regex.matcher(temp);
								if (!toc.matches()) {
									throw new DecodingException("Error when reading the soil layers count", temp);
								} else {
									// aucune famille ⇒ CHAINE VIDE
									this.module.getCurrentVariant().setFamily("");
								}
							} else {
								// lecture de la famille
								int family = smartParseInteger(toc.group(3));
								if (family==0) {
									// aucune famille ⇒ CHAINE VIDE
									this.module.getCurrentVariant().setFamily("");
								} else {
									// on determine la lettre de la famille
									this.module.getCurrentVariant().setFamily("" + (char)(64 + family));
								}
							}
							// The layer count is always the first value, whichever of the two
							// patterns matched.
							int CouchesSolRadies = smartParseInteger(toc.group(1));
							
							for (int i = 0 ; i < CouchesSolRadies ; i++) {
								temp = br.readLine();
								regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
								toc = regex.matcher(temp);
								if (!toc.matches()) {
									// A cotation line may carry a second value; only the first is
									// used.
									regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
									toc = regex.matcher(temp);
									if (!toc.matches()) {
										throw new DecodingException("Error when reading the soil cotation", temp);
									}
								}
								this.module.getCurrentVariant().addCote( smartParseDouble(toc.group(1)) );
								// getLastSoilLayer refers to the layer just created by addCote, so
								// every per-layer setter in this loop depends on addCote running
								// first.
								this.module.getCurrentVariant().getTerrain().getLastSoilLayer().setHoleDiameter(pieuDiam);

								temp = br.readLine();
								regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
								toc = regex.matcher(temp);
								if (!toc.matches()) {
									throw new DecodingException("Error when reading the subdivisions count", temp);
								}
								this.module.getCurrentVariant().getTerrain().getLastSoilLayer().setSubdivisionsCount( smartParseInteger(toc.group(1)) );

								temp = br.readLine();
								regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
								toc = regex.matcher(temp);
								if (!toc.matches()) {
									throw new DecodingException("Error when reading the inertia product", temp);
								}
								this.module.getCurrentVariant().getTerrain().getLastSoilLayer().setInertiaProduct( smartParseDouble(toc.group(1)) );

								if (imod == 0) {
									// informations relatives a la saisie manuelle
									temp = br.readLine();
									regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
									toc = regex.matcher(temp);
									if (!toc.matches()) {
										throw new DecodingException("Error when reading the k coefficient", temp);
									}
									this.module.getCurrentVariant().getTerrain().getLastSoilLayer().setReactionCoefficient( smartParseDouble(toc.group(1)) );
									
									// palier plastique tres eleve afin de ne quasiment pas avoir de plastification
									this.module.getCurrentVariant().getTerrain().getLastSoilLayer().setPlastificationPressure(1e10);
								} else {
									// informations relatives à l'elasticite
									temp = br.readLine();
									regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
									toc = regex.matcher(temp);
									if (!toc.matches()) {
										throw new DecodingException("Error when reading the soil modulus", temp);
									}
									this.module.getCurrentVariant().getTerrain().getLastSoilLayer().setOedometricalModulus( smartParseDouble(toc.group(1)) );

									temp = br.readLine();
									regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
									toc = regex.matcher(temp);
									if (!toc.matches()) {
										throw new DecodingException("Error when reading the rheological coefficient", temp);
									}
									this.module.getCurrentVariant().getTerrain().getLastSoilLayer().setRheologicalCoefficient( smartParseDouble(toc.group(1)) );
								}

								temp = br.readLine();
								regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
								toc = regex.matcher(temp);
								if (!toc.matches()) {
									throw new DecodingException("Error when reading the external pressure at top of layer", temp);
								}
								double pressionExterieureEnTete = smartParseDouble(toc.group(1));
								// The layer was appended by addCote above, so its index is the
								// layer count minus one; this must run after addCote or the load
								// of the previous layer would be overwritten.
								this.module.getCurrentVariant().getChargesRepartiesGroupe().getLoad( this.module.getCurrentVariant().getTerrain().getSoilLayerCount()-1 ).setCharge1( pressionExterieureEnTete );

								temp = br.readLine();
								regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
								toc = regex.matcher(temp);
								if (!toc.matches()) {
									throw new DecodingException("Error when reading the external pressure increment", temp);
								}
								double augmentationPressionExterieure = smartParseDouble(toc.group(1));
								// The pressure at the base is the top pressure plus the increment
								// per unit of thickness times the thickness of the layer just
								// added; for example a top of 10, an increment of 2 and a
								// thickness of 3 give 16 at the base.
								double pressionExterieureBase = pressionExterieureEnTete + (augmentationPressionExterieure * this.module.getCurrentVariant().getTerrain().getThicknessAt(this.module.getCurrentVariant().getTerrain().getSoilLayerCount()-1));
								this.module.getCurrentVariant().getChargesRepartiesGroupe().getLoad( this.module.getCurrentVariant().getTerrain().getSoilLayerCount()-1 ).setCharge2( pressionExterieureBase );

							}

							if (butceClente > 0) {
								// Point loads are indexed by node and there is one more node than
								// layers, so the layer count addresses the bottom node; 1e10 acts
								// as a very stiff spring there.
								this.module.getCurrentVariant().getChargesPonctuellesGroupe().getLoad( this.module.getCurrentVariant().getTerrain().getSoilLayerCount() ).setRaideurRappelPonctuelleTranslation( 1e10 );
							}
							// A code of 2 adds a rotational restraint on top of the translational
							// one set for any code above 0, so code 1 fixes translation only and
							// code 2 fixes both.
							if (butceClente == 2) {
								this.module.getCurrentVariant().getChargesPonctuellesGroupe().getLoad( this.module.getCurrentVariant().getTerrain().getSoilLayerCount() ).setRaideurRappelPonctuelleRotation( 1e10 );
							}
						} else {
							// un nouveau bloc sera lu, il faut s'assurer que dernier bloc a bien ete lu
							// et si c'est le cas et que ce n'etait pas le premier bloc charge, faire une nouvelle variante
							// nota : s'il s'agit du dernier bloc alors apres cette derniere quantite lue, il y aura une boucle
							// et le bloc 0 indiquera alors aucune variante n'etait vide et le programme se terminera
							if(lastAppendedBlocWasFinished&&readAppendedBlocsCount>0) {
								this.module.cloneCurrentVariant();
							}
							// Head conditions are reset on every new block so values from the
							// cloned variant do not leak into the next one.
							this.module.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(0).setEffortLateralPonctuel(0.0);
							this.module.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(0).setMomentFlechissantPonctuel(0.0);
							this.module.getCurrentVariant().setTranslationForcedValue(0.0);
							this.module.getCurrentVariant().setTranslationForced(false);
							this.module.getCurrentVariant().setRotationForcedValue(0.0);
							this.module.getCurrentVariant().setRotationForced(false);
							this.module.getCurrentVariant().removeAllHeadLoads();
							this.module.getCurrentVariant().setMultipleHeadLoads(false);
							
							if (blocType == 2) {
								// lecture du code de T/M
								temp = br.readLine();
								regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
								toc = regex.matcher(temp);
								if (!toc.matches()) {
									throw new DecodingException("Error when reading the T/M source code", temp);
								}
								int tmZero = smartParseInteger(toc.group(1));
								// A T/M code of 0 means one head load given as Ty and Mx lines;
								// any other value means a list of T/M couples read from a separate
								// groupie file.
								if (tmZero == 0) {
									// lecture de la valeur de Ty
									temp = br.readLine();
									regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
									toc = regex.matcher(temp);
									if (!toc.matches()) {
										// A blank line counts as 0, while any other unreadable
										// text aborts decoding.
										if (!temp.trim().isEmpty()) {
											throw new DecodingException("Error when reading the Ty value", temp);
										} else {
											this.module.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(0).setEffortLateralPonctuel(0.0);
										}
									} else {
										this.module.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(0).setEffortLateralPonctuel( smartParseDouble(toc.group(1)) );
									}

									// lecture de la valeur de Mx
									temp = br.readLine();
									regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
									toc = regex.matcher(temp);
									if (!toc.matches()) {
										if (!temp.trim().isEmpty()) {
											throw new DecodingException("Error when reading the Mx value", temp);
										} else {
											this.module.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(0).setMomentFlechissantPonctuel(0.0);
										}
									} else {
										this.module.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(0).setMomentFlechissantPonctuel( smartParseDouble(toc.group(1)) );
									}


									// enregistrement que le bloc a bien ete charge et incrementation des blocs charges
									lastAppendedBlocWasFinished = true;
									readAppendedBlocsCount++;
								} else {
									// indique que des T/M sont acceptes
									this.module.getCurrentVariant().setMultipleHeadLoads(true);
									
									// lit le nom du fichier de groupie
									temp = br.readLine();
									regex = Pattern.compile("\\s*(\"?.*\"?)\\s*");
									toc = regex.matcher(temp);
									if (!toc.matches()) {
										throw new DecodingException("Error when reading the Groupie file path", temp);
									}
									String groupieFilePath = toc.group (1);
									
									File groupieFile = new File (groupieFilePath);
									boolean readCancelled = false;
									// Loops until the groupie file exists and is readable, the
									// user skips it, or the user cancels everything.
									while(true) {
										if (groupieFile.exists()&&groupieFile.canRead()) {
											break;
										} else {
											// propose a l'utilisateur de trouver le fichier, de quitter sans charger l'evantail, ou d'annuler la totale
											int userChoice = JOptionPane.showConfirmDialog(MainFrame.getMainFrame(), "<html>" + Resource.getLabel("description_probleme_fichier_groupie") + " : " + groupieFilePath + "</b></html>", 
													Resource.getLabel("probleme_fichier_groupie"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
											// Cancel aborts the whole load, No keeps the variant
											// without head loads and marks the block as
											// unfinished, Yes opens a file chooser.
											if (userChoice==JOptionPane.CANCEL_OPTION) {
												throw new VetoException ("User cancelled this action");
											} else if (userChoice==JOptionPane.NO_OPTION) {
												readCancelled = true;
												break;
											} else if (userChoice==JOptionPane.YES_OPTION) {
												// montre la boite de dialogue de recherches de fichier
												// on propose le dernier dossier valide s'il est connu
												// sinon on remonte les parents du fichier de groupie afin de trouver un dossier existant
												File browseFolder;
												// Without a previously chosen folder, the browser
												// starts at the nearest existing parent of the
												// stated path; when no parent exists getParentFile
												// returns null and the default directory is used.
												if (lastValidGroupieFilePath==null) {
													// recupere lerepertoire parent du fichier de grupie
													browseFolder = groupieFile;
													try {
														do {
															browseFolder = browseFolder.getParentFile();
														} while (!browseFolder.exists());
													} catch (NullPointerException npe) {
														browseFolder = SecureFileSystemView.getFileSystemView().getDefaultDirectory();
													} 
												} else {
													// Once a file was chosen, later searches start in
													// that same folder, which helps when several groupie
													// files moved together.
													browseFolder = new File (lastValidGroupieFilePath);
												}
												FileChooser openDialog = new FileChooser (
													MainFrame.getMainFrame(),
													Resource.getLabel("rechercher_fichier_groupie"),
													FileChooser.FileChooserType.OPEN_DIALOG,
													browseFolder,
													new RentatixFileFilter[] {XX_YY_FILE_FILTER, XX_FILE_FILTER, YY_FILE_FILTER},
													XX_YY_FILE_FILTER,
													new GroupieReminderComponent(groupieFilePath, this.module.getCurrentVariant().getFamily())
												);
												File choosenFile = openDialog.getSelectedFile();
												// si l'utilisateur a annule alors le flag changera et l'on indiquera de ne pas lire l'evantail par le dernier if
												if (choosenFile==null) {
													readCancelled = true;
													break;
												} else {
													groupieFile = choosenFile;
													lastValidGroupieFilePath = choosenFile.getParent();
												}
											} else {
												throw new VetoException ("Unknown user choice : " + userChoice);
											}
										}
									}

									// A skipped groupie file leaves the block unfinished, so no
									// variant is cloned for the next block and an empty last
									// variant is handled at bloc type 0.
									if (readCancelled) {
										// positionne le champ comme quoi le dernier bloc n'etait pas correct
										lastAppendedBlocWasFinished = false;
									} else {
									
										// Any failure while reading the groupie file becomes a
										// DecodingException carrying the path line.
										try {
											XXYYDecoder xxyyDecoder = new XXYYDecoder (groupieFile);

											// fait charger tous les T/M au décodeur de XX/YY
											for (int i = 0 ; i < xxyyDecoder.getTMCouplesCount() ; i++) {
												XXYYDecoder.TMCouple couple = xxyyDecoder.getTMCouple(i);
												this.module.getCurrentVariant().addHeadLoad(couple.getT(), couple.getM());
											}
										} catch (Exception e) {
											throw new DecodingException ("Unable to open the Groupie file", temp);
										}

										// enregistre que le bloc à etait lu
										lastAppendedBlocWasFinished = true;
										readAppendedBlocsCount++;
									}
								}
							} else if (blocType == 3) {
								// lecture de la valeur de Ty
								this.module.getCurrentVariant().setRotationForced(true);
								temp = br.readLine();
								regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
								toc = regex.matcher(temp);
								if (!toc.matches()) {
									if (!temp.trim().isEmpty()) {
										throw new DecodingException("Error when reading the Ty value", temp);
									} else {
										this.module.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(0).setEffortLateralPonctuel(0.0);
									}
								} else {
									this.module.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(0).setEffortLateralPonctuel( smartParseDouble(toc.group(1)) );
								}

								// lecture de la valeur de Wx / rotation forcée
								temp = br.readLine();
								regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
								toc = regex.matcher(temp);
								if (!toc.matches()) {
									if (!temp.trim().isEmpty()) {
										throw new DecodingException("Error when reading the Wx value", temp);
									} else {
										this.module.getCurrentVariant().setRotationForcedValue (0.0);
									}
								} else {
									this.module.getCurrentVariant().setRotationForcedValue( smartParseDouble(toc.group(1)) );
								}

								// enregistrement que le bloc a bien ete charge et incrementation des blocs charges
								lastAppendedBlocWasFinished = true;
								readAppendedBlocsCount++;
							} else if (blocType == 4) {
								// lecture de la valeur de Mx
								this.module.getCurrentVariant().setTranslationForced(true);
								temp = br.readLine();
								regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
								toc = regex.matcher(temp);
								if (!toc.matches()) {
									if (!temp.trim().isEmpty()) {
										throw new DecodingException("Error when reading the Mx value", temp);
									} else {
										this.module.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(0).setMomentFlechissantPonctuel(0.0);
									}
								} else {
									this.module.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(0).setMomentFlechissantPonctuel( smartParseDouble(toc.group(1)) );
								}

								// lecture de la valeur de Y / translation forcee
								temp = br.readLine();
								regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
								toc = regex.matcher(temp);
								if (!toc.matches()) {
									if (!temp.trim().isEmpty()) {
										throw new DecodingException("Error when reading the Y value", temp);
									} else {
										this.module.getCurrentVariant().setTranslationForcedValue (0.0);
									}
								} else {
									this.module.getCurrentVariant().setTranslationForcedValue( smartParseDouble(toc.group(1)) );
								}

								// enregistrement que le bloc a bien ete charge et incrementation des blocs charges
								lastAppendedBlocWasFinished = true;
								readAppendedBlocsCount++;
							} else if (blocType == 5) {
								// lecture de la valeur de Y / translation forcee
								this.module.getCurrentVariant().setTranslationForced(true);
								this.module.getCurrentVariant().setRotationForced(true);
								temp = br.readLine();
								regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
								toc = regex.matcher(temp);
								if (!toc.matches()) {
									if (!temp.trim().isEmpty()) {
										throw new DecodingException("Error when reading the Y value", temp);
									} else {
										this.module.getCurrentVariant().setTranslationForcedValue( 0.0 );
									}
								} else {
									this.module.getCurrentVariant().setTranslationForcedValue( smartParseDouble(toc.group(1)) );
								}

								// lecture de la valeur de Wx / rotationforcee
								temp = br.readLine();
								regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
								toc = regex.matcher(temp);
								if (!toc.matches()) {
									if (!temp.trim().isEmpty()) {
										throw new DecodingException("Error when reading the Wx value", temp);
									} else {
										this.module.getCurrentVariant().setRotationForcedValue(0.0);
									}
								} else {
									this.module.getCurrentVariant().setRotationForcedValue( smartParseDouble(toc.group(1)) );
								} 

								// enregistrement que le bloc a bien ete charge et incrementation des blocs charges
								lastAppendedBlocWasFinished = true;
								readAppendedBlocsCount++;
							} else {
								throw new DecodingException("Error when interpreting the bloc code", "" + blocType);
							}
						} // fin du else (alors blocs 2 a 5)

					} // fin de la boucle sur l'ensemble des blocs

				} // fin du else (alors on a pu lire un titre dans le fichier PCF et on considere alors que celui ci est OK)
			} else {
				// informations relatives a PMT
				// recuperation des codes du type de calcul
				int firstCalculationModeCode = smartParseInteger(toc.group(1));
				int secondCalculationModeCode = smartParseInteger(toc.group(2));
				int thirdCalculationModeCode = smartParseInteger(toc.group(3));

				// recuperation du mode de calcul en fonction de ces trois codes
				if (Math.abs(firstCalculationModeCode)==1) {
					// modes de calculs sous sollicitations laterales

					if (secondCalculationModeCode==1) {
						// choix d'un modele elastique
						if (thirdCalculationModeCode==1) {
							this.module.getCurrentVariant().setTypeCalcul( Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_PERMANENTES );
						} else if (thirdCalculationModeCode==2) {
							this.module.getCurrentVariant().setTypeCalcul( Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_COURTE_DUREE );
						} else {
							this.module.getCurrentVariant().setTypeCalcul( Piecoef.TypeCalcul.ERRONE );
						}
					} else if (secondCalculationModeCode==2) {
						// choix d'un mode elastoplastique
						if (thirdCalculationModeCode==1) {
							this.module.getCurrentVariant().setTypeCalcul( Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE );
						} else if (thirdCalculationModeCode==2) {
							this.module.getCurrentVariant().setTypeCalcul( Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_DUES_POUSSEES_LATERALES_SOL_DOMINENT );
						} else if (thirdCalculationModeCode==3) {
							this.module.getCurrentVariant().setTypeCalcul( Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_COURTE_DUREE_EN_TETE_DOMINENT );
						} else if (thirdCalculationModeCode==4) {
							this.module.getCurrentVariant().setTypeCalcul( Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_ACCIDENTELLES_TRES_BREVES_EN_TETE_DOMINENT );
						} else {
							this.module.getCurrentVariant().setTypeCalcul( Piecoef.TypeCalcul.ERRONE );
						}
					} else if (secondCalculationModeCode==3) {
						// choix d'une saisie manuelle avec deux paliers
						this.module.getCurrentVariant().setTypeCalcul( Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS );
					} else if (secondCalculationModeCode==4) {
						// choix d'une saisie manuelle avec trois paliers
						this.module.getCurrentVariant().setTypeCalcul( Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS );
					} else {
						this.module.getCurrentVariant().setTypeCalcul( Piecoef.TypeCalcul.ERRONE );
					}
				} else if (firstCalculationModeCode==2) {
					// modes de calculs au flambement

					if (secondCalculationModeCode==1) {
						this.module.getCurrentVariant().setTypeCalcul( Piecoef.TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE );
					} else if (secondCalculationModeCode==2) {
						this.module.getCurrentVariant().setTypeCalcul( Piecoef.TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE );
					} else {
						this.module.getCurrentVariant().setTypeCalcul( Piecoef.TypeCalcul.ERRONE );
					}
				} else {
					this.module.getCurrentVariant().setTypeCalcul( Piecoef.TypeCalcul.ERRONE );
				}


				// recupere le parametre indiquant si on prend en compte les deformations de cisaillement
				if (firstCalculationModeCode==-1) {
					this.module.getCurrentVariant().setShearDeformations( true );
				}

				// recuperation du nombre d'increments de charge utilises
				this.module.getCurrentVariant().setNombreIncrements( smartParseInteger(toc.group(4)) );

				// lecture de la deuxieme ligne (cote de reference, inclinaison du pieu, nombre d'iterations)
				temp = br.readLine();
				regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				toc = regex.matcher(temp);
				if (!toc.matches()) {
					throw new DecodingException("Error when reading the reference cotation and further informations", temp);
				} else {
					// enregistrement de la cote
					this.module.getCurrentVariant().getTerrain().setReferenceCotation( smartParseDouble(toc.group(1)) );

					// enregistrement de l'inclinaison du pieu
					this.module.getCurrentVariant().getPile().setInclinaison (smartParseDouble(toc.group(2)));

					// recuperation du nombre d'iterations
					this.module.getCurrentVariant().setNombreIterations( smartParseInteger(toc.group(4)) );
				}

				// enregistrement du nombre de couches depuis lequel on finira par remonter
				// la premiere cote à prendre en compte est la cote de reference
				temp = br.readLine();
				regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				toc = regex.matcher(temp);
				int layersCount;
				if (!toc.matches()) {
					throw new DecodingException("Error when reading the soil layers count", temp);
				} else {
					layersCount = smartParseInteger(toc.group(1));
					// The running cotation starts at the reference cotation read on the second
					// line, so that line must be decoded before the layers.
					double currentCotation = this.module.getCurrentVariant().getTerrain().getReferenceCotation();
					// boucle sur chacune des couches à acquerir
					for (int i = 0 ; i < layersCount ; i++) {
						temp = br.readLine();
						regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
						toc = regex.matcher(temp);
						if (!toc.matches()) {
							throw new DecodingException("Error when reading the soil layers informations", temp);
						} else {
							// recuperation de l'epaisseur de la couche
							currentCotation -= smartParseDouble(toc.group(1));
							// stockage de cette couche
							this.module.getCurrentVariant().addCote(currentCotation);
							// enregistrement du nombre de subdivisions
							this.module.getCurrentVariant().getTerrain().getLastSoilLayer().setSubdivisionsCount( smartParseInteger(toc.group(2)) );
						}
					}
				}

				temp = br.readLine();
				regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				toc = regex.matcher(temp);
				if (!toc.matches()) {
					throw new DecodingException("Error when reading the pile definition zones count", temp);
				}

				// boucle sur chacune des couches
				for (int i = 0 ; i < layersCount ; i++) {
					// informations relatives au pieu
					temp = br.readLine();
					regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					toc = regex.matcher(temp);
					if (!toc.matches()) {
						throw new DecodingException("Error when reading the pile definition zones informations", temp);
					} else {
						// recupere les informations à enregistrer relatives au pieu
						this.module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setInertiaProduct( smartParseDouble(toc.group(3)) );

						// si pas en flambement
						if (!this.module.getCurrentVariant().getTypeCalcul().isFlambement()) {
							if (this.module.getCurrentVariant().getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() || this.module.getCurrentVariant().getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()) {
								// si mode elastique ou elastoplastique

								this.module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setOedometricalModulus( smartParseDouble(toc.group(4)) );
								this.module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setRheologicalCoefficient( smartParseDouble(toc.group(5)) );
								this.module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setHoleDiameter( smartParseDouble(toc.group(6)) );
							}


							if (this.module.getCurrentVariant().getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()) {
								// si mode elastoplastique
								// enregistre les valeurs de fluage et de pression limite

								this.module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setCreepPressure( smartParseDouble(toc.group(7)) ); 
								this.module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setLimitPressure( smartParseDouble(toc.group(8)) ); 
							}


							// In the manual modes columns 4 and 5 are reaction coefficient and
							// plastification pressure, not modulus and rheological coefficient as
							// in the pressiometric modes.
							if (this.module.getCurrentVariant().getTypeCalcul()==Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS||this.module.getCurrentVariant().getTypeCalcul()==Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS) {
								// si mode a deux ou trois paliers

								this.module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setReactionCoefficient( smartParseDouble(toc.group(4)) );
								this.module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPlastificationPressure( smartParseDouble(toc.group(5)) );
							}


							// With three plateaus the hole diameter moves to column 8, because
							// columns 6 and 7 carry the second plateau.
							if (this.module.getCurrentVariant().getTypeCalcul()==Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS) {
								// si mode a trois paliers

								this.module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setReactionCoefficient2( smartParseDouble(toc.group(6)) );
								this.module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPlastificationPressure2( smartParseDouble(toc.group(7)) );
								this.module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setHoleDiameter( smartParseDouble(toc.group(8)) );
							}


							// With two plateaus the hole diameter stays in column 6.
							if (this.module.getCurrentVariant().getTypeCalcul()==Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS) {
								// si mode a deux paliers

								this.module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setHoleDiameter( smartParseDouble(toc.group(6)) );
							}
						} else {
							// sinon on est en flambement
							// dans ce cas il faut differencier elastique ou manuel
							if (this.module.getCurrentVariant().getTypeCalcul()==Piecoef.TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE) {
								// selon les données pressiometriques

								this.module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setOedometricalModulus( smartParseDouble(toc.group(4)) );
								this.module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setRheologicalCoefficient( smartParseDouble(toc.group(5)) );
								this.module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setHoleDiameter( smartParseDouble(toc.group(6)) );
							} else {
								// selon une saisie manuelle

								this.module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setReactionCoefficient( smartParseDouble(toc.group(4)) );
								this.module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setHoleDiameter( smartParseDouble(toc.group(5)) );
							}
						}
					}
				}

				// informations relatives aux charges du pieu

				// lecture du nombre de charges reparties
				temp = br.readLine();
				regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				toc = regex.matcher(temp);
				if (!toc.matches()) {
					throw new DecodingException("Error when reading the distributed loads count", temp);
				}

				// parcours des charges reparties
				boolean distributedLoadsActivated = false;
				// One distributed load line per layer is expected, again driven by the layer count
				// rather than by the count read above.
				for (int i = 0 ; i < layersCount ; i++) {
					// recuperation des pressions
					temp = br.readLine();
					regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					toc = regex.matcher(temp);
					if (!toc.matches()) {
						throw new DecodingException("Error when reading the distributed loads informations", temp);
					} else {
						if (!this.module.getCurrentVariant().getTypeCalcul().isFlambement()) {
							// enregistre uniquement si pas en flambement
							this.module.getCurrentVariant().getChargesRepartiesGroupe().getLoad(i).setCharge1( smartParseDouble(toc.group(3)) );
							this.module.getCurrentVariant().getChargesRepartiesGroupe().getLoad(i).setCharge2( smartParseDouble(toc.group(4)) );

							// enregistre si des pressions sont deja saisies
							if (this.module.getCurrentVariant().getChargesRepartiesGroupe().getLoad(i).getCharge1()!=0||this.module.getCurrentVariant().getChargesRepartiesGroupe().getLoad(i).getCharge2()!=0) {
								distributedLoadsActivated = true;
							}
						}
					}
				}
				this.module.getCurrentVariant().setChargesRepartiesActivated( distributedLoadsActivated );


				// lecture du nombre de charges concentrees
				temp = br.readLine();
				regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				toc = regex.matcher(temp);
				if (!toc.matches()) {
					throw new DecodingException("Error when reading the concentrated loads count", temp);
				}

				// parcours des charges concentrees
				for (int i = 0 ; i < layersCount+1 ; i++) {
					// recuperation des charges et butces
					temp = br.readLine();
					regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					toc = regex.matcher(temp);
					if (!toc.matches()) {
						throw new DecodingException("Error when reading the concentrated loads informations", temp);
					} else {
						// Lateral force and moment only matter outside buckling, but restraint
						// stiffnesses are kept in every mode.
						if (!this.module.getCurrentVariant().getTypeCalcul().isFlambement()) {
							this.module.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(i).setEffortLateralPonctuel( smartParseDouble(toc.group(2)) );
							this.module.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(i).setMomentFlechissantPonctuel( smartParseDouble(toc.group(3)) );
						}
						// peut ne pas etre enregistre si en mode flambement car pas concerne par les charges laterales
						
						this.module.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(i).setRaideurRappelPonctuelleTranslation(smartParseDouble(toc.group(4)));
						this.module.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(i).setRaideurRappelPonctuelleRotation(smartParseDouble(toc.group(5)));
					} // fin du else (alors le format de la charge est correct)
				} // fin de la boucle sur les charges concentrees a acquerir


				// informations relatives aux imposes


				// lecture du code des deplacements imposes
				temp = br.readLine();

				regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				toc = regex.matcher(temp);
				if (!toc.matches()) {
					throw new DecodingException("Error when reading the imposed movements code", temp);
				}
				
				int typeChargeEnTete = smartParseInteger( toc.group(1) );
				if (typeChargeEnTete==1) {
					// lecture du type et des valeurs des deplacements imposes
					temp = br.readLine();
					regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					toc = regex.matcher(temp);
					if (!toc.matches()) {
						throw new DecodingException("Error when reading the imposed movements type and values", temp);
					} else {
						// recuperation de la valeur precise de l'imposition
						int butcesEnTeteTernaire = smartParseInteger (toc.group(1));
						// Code 2 forces translation, code 3 forces rotation and code 4 forces
						// both; any other code leaves both free.
						if (butcesEnTeteTernaire==2 || butcesEnTeteTernaire==4) {
							// alors c'est une translation
							this.module.getCurrentVariant().setTranslationForced(true);
							this.module.getCurrentVariant().setTranslationForcedValue( smartParseDouble(toc.group(2)));
						}
						if (butcesEnTeteTernaire==3 || butcesEnTeteTernaire==4) {
							// alors c'est une rotation
							this.module.getCurrentVariant().setRotationForced(true);
							this.module.getCurrentVariant().setRotationForcedValue( smartParseDouble(toc.group(3)));
						}
					}
				} else if (typeChargeEnTete<0) {
					// alors plusieurs charges en tete
					for (int i = 0 ; i < -typeChargeEnTete ; i++) {
						temp = br.readLine();
						regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
						toc = regex.matcher(temp);
						if (!toc.matches()) {
							throw new DecodingException("Error when reading a head load", temp);
						} else {
							this.module.getCurrentVariant().addHeadLoad(smartParseDouble(toc.group(1)), smartParseDouble(toc.group(2)));
						}
					}
				}
				// reste ici plus rien à faire puisque si aucune condition alors aucune charge à acquerir


				temp = br.readLine();
				regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				toc = regex.matcher(temp);
				if (!toc.matches()) {
					throw new DecodingException("Error when reading the deflection points count", temp);
				}
				int countedNmbrOfGzPoints = smartParseInteger( toc.group(1) );

				for (int i = 0 ; i < countedNmbrOfGzPoints ; i++) {
					temp = br.readLine();
					regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					toc = regex.matcher(temp);
					if (!toc.matches()) {
						throw new DecodingException("Error when reading the deflection points informations", temp);
					} else {
						// recupere les valeurs Z et G du point courant et les enregistre
						this.module.getCurrentVariant().addGzValue( smartParseDouble(toc.group(1)), smartParseDouble(toc.group(2)) );
					}
				}
				// The imposed deflection is enabled only when at least one point was read; a count
				// of 0 disables it.
				this.module.getCurrentVariant().setDeformeeImposeeActivated(countedNmbrOfGzPoints>0);


				// informations relatives aux rigidites au cisaillement

				if (firstCalculationModeCode == -1) {
					// nombre de rigidites au cisaillement
					temp = br.readLine();
					regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					toc = regex.matcher(temp);
					if (!toc.matches()) {
						throw new DecodingException("Error when reading the shear stiffness values count", temp);
					} else {
						int rigiditeSolCount = smartParseInteger(toc.group(1));
						// parcours de chaque rigiditea acquerir
						for (int i = 0 ; i < rigiditeSolCount ; i++) {
							// lecture de la rigidite
							temp = br.readLine();
							regex = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
							toc = regex.matcher(temp);
							if (!toc.matches()) {
								throw new DecodingException("Error when reading a shear stiffness value", temp);
							} else {
								// stockage de la rigidite
								this.module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setShearStiffness(smartParseDouble(toc.group(1)));
							}
						}
					}
				}
			} // fin du else (alors format ok)
			// Closing the buffered reader also closes the underlying reader passed in.
			br.close();
		}


		/**
		 * Filtre n'acceptant que les repertoires et les fichiers XX ou YY
		 */
		private static final RentatixFileFilter XX_YY_FILE_FILTER = new RentatixFileFilter() {
			
			@Override
			public boolean accept (File f) {
				// Directories are always accepted so the user can navigate; files must end with
				// either the XX or YY suffix, compared without case.
				if (f.isDirectory()) return true;
				else return f.getName().toLowerCase().endsWith(XX_FILE_FILTER.getExtension().toLowerCase()) 
						 || f.getName().toLowerCase().endsWith(YY_FILE_FILTER.getExtension().toLowerCase());
			}

			@Override
			public String getDescription() {
				return Resource.getLabel("fichiers_xx_yy");
			}

			@Override
			public String getExtension() {
				// This combined filter has no single extension; matching relies on the two other
				// filters' suffixes.
				return "";
			}

			public boolean isExclusive() {
				return true;
			}

		};
		
		
		/**
		 * Filtre n'acceptant que les repertoires et les fichiers XX
		 */
		private static final RentatixFileFilter XX_FILE_FILTER = new RentatixFileFilter() {

			@Override
			public boolean accept (File f) {
				if (f.isDirectory()) return true;
				else return f.getName().toLowerCase().endsWith( getExtension().toLowerCase() );
			}

			@Override
			public String getDescription() {
				return Resource.getLabel("fichiers_xx");
			}

			@Override
			public String getExtension() {
				return "_xx";
			}

			public boolean isExclusive() {
				return true;
			}

		};
		

		/**
		 * Filtre n'acceptant que les repertoires et les fichiers YY
		 */
		private static final RentatixFileFilter YY_FILE_FILTER = new RentatixFileFilter() {

			@Override
			public boolean accept (File f) {
				if (f.isDirectory()) return true;
				else return f.getName().toLowerCase().endsWith( getExtension().toLowerCase() );
			}

			@Override
			public String getDescription() {
				return Resource.getLabel("fichiers_yy");
			}

			@Override
			public String getExtension() {
				return "_yy";
			}

			public boolean isExclusive() {
				return true;
			}

		};
		
		
		/**
		 * Composant servant à rappeler à l'utilisateur de choisir un fichier de groupie
		 */
		private static class GroupieReminderComponent extends JPanel implements FileChooser.PreviewAccessory {

			/**
			 * Constructeur
			 * 
			 * @param groupieFilePath le lien de la groupie recherchee
			 * @param family la famille du pieu recherche
			 */
			private GroupieReminderComponent (String groupieFilePath, String family) {
				super (new GridLayout (1, 1));
				
				// memorise le texte rappelant à propos de la famille associee au pieu
				String familyLine;
				// A null or empty family yields the line saying the pile is in no family.
				if (family!=null && !family.isEmpty()) {
					familyLine = Resource.getLabel("pieu_est_dans_famille") + " " + family + ".";
				} else {
					familyLine = Resource.getLabel("pieu_est_dans_aucune_famille") + ".";
				}
				
				// cree le texte contenant le lien associe à la groupie recherchee ainsi que la famille du pieu
				JTextArea temp = new JTextArea (Resource.getLabel("texte_rappel") + " :\n" + groupieFilePath + "\n" + familyLine + "\n" + Resource.getLabel("texte_rappel_suite"));
				temp.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 11)); 
				temp.setBackground(new Color (228, 233, 238));
				// Being not opaque, the area shows the panel behind it, so the background colour
				// set above has no visible effect.
				temp.setOpaque(false);
				temp.setWrapStyleWord(true);
				temp.setLineWrap(true);
				this.add (temp);
				
				// finalise le panel en y ajoutant une bordure
				this.setBorder (new TitledBorder (Resource.getLabel("rappel")));
				// A fixed preferred size keeps the reminder readable beside the file list in the
				// chooser.
				this.setPreferredSize (new Dimension (400, 200));
			}
			

			@Override
			public void updateFromFile(File file) {
				// methode ne servant à rien dans cette implementation
			}
			
		}
	}

}
