package com.rentatix.file;

import java.io.File;
import java.util.ArrayList;

/**
 * Only the file is stored; no array is filled here, so every get returns null unless the fields
 * are set elsewhere.
 */
public class B02Decoder extends Decoder {
	/* constantes décrivant les codes utilisés dans ce décodeur */
	public static final String CODE_TASSEMENT_PIEU = "CODE_TASSEMENT_PIEU";
	public static final String CODE_TASSEMENT_IMPOSE_SOL = "CODE_TASSEMENT_IMPOSE_SOL";
	public static final String CODE_EFFORT_NORMAL_PIEU = "CODE_EFFORT_NORMAL_PIEU";
	public static final String CODE_FROTTEMENT_MOBILISE = "CODE_FROTTEMENT_MOBILISE";
	public static final String CODE_CONTRAINTE_NORMALE_PIEU = "CODE_CONTRAINTE_NORMALE_PIEU";
	public static final String CODE_EFFORT_NORMAL_SOL = "CODE_EFFORT_NORMAL_SOL";
	public static final String CODE_CONTRAINTE_VERTICALE_SOL = "CODE_CONTRAINTE_VERTICALE_SOL";
	public static final String CODE_FROTTEMENT_LIMITE = "CODE_FROTTEMENT_LIMITE";
	public static final String CODE_TASSEMENT_CALCULE_SOL = "CODE_TASSEMENT_CALCULE_SOL";
	public static final String CODE_POIDS_TOTAL_COUCHES_RAPPORTEES = "CODE_POIDS_TOTAL_COUCHES_RAPPORTEES";
	public static final String CODE_POIDS_TOTAL_COUCHES = "CODE_POIDS_TOTAL_COUCHES";
	/**
	 * This integer code is used by get(int). It is separate from the String codes, so value 0 does
	 * not clash with them.
	 */
	public static final int CODE_PIEU_DEPASSE_BORNE_SUP_EFFORT = 0;

	/* attributs */
	private ArrayList<Double[]> _tabTassementPieu;
	private ArrayList<Double[]> _tabTassementImposeSol;
	private ArrayList<Double[]> _tabEffortNormalPieu;
	private ArrayList<Double[]> _tabFrottementMobilise;
	private ArrayList<Double[]> _tabContrainteNormalePieu;
	private ArrayList<Double[]> _tabEffortNormalSol;
	private ArrayList<Double[]> _tabContrainteVerticaleSol;
	private ArrayList<Double[]> _tabFrottementLimite;
	private ArrayList<Double[]> _tabTassementCalculeSol;
	private ArrayList<Double[]> _tabPoidsTotalCouchesRapportees;
	private ArrayList<Double[]> _tabPoidsTotalCouches;
	private ArrayList<Integer> _tabPieuDepasseBorneSupEfforts;

	/**
	 * Constructeur
	 *
	 * @param fichier
	 *            fichier .B02 à décoder
	 */
	public B02Decoder(File fichier) {
		super(fichier);
	}

	/**
	 * Méthode permettant de récupérer le tabeau de Int contenus dans ce fichier
	 *
	 * @param code
	 *            code du tableau à retourner
	 *
	 * @return le tableau des index de couches qui bloque le pieu
	 */
	public ArrayList<Integer> get(int code) {
		// Any code other than CODE_PIEU_DEPASSE_BORNE_SUP_EFFORT (0) returns null.
		return (code == CODE_PIEU_DEPASSE_BORNE_SUP_EFFORT) ? _tabPieuDepasseBorneSupEfforts : null;
	}

	/**
	 * Méthode permettant de récupérer les tabeaux de Double[] contenus dans ce fichier
	 *
	 * @param code
	 *            code du tableau à retourner
	 *
	 * @return un tableau de double en fonction du codes donné en paramètres
	 */
	public ArrayList<Double[]> get(String code) {
		// String codes are matched by reference (==), not equals(). A caller must pass the CODE_*
		// constants themselves, otherwise the result is null.
		return (code == CODE_TASSEMENT_PIEU) ? _tabTassementPieu : ((code == CODE_TASSEMENT_IMPOSE_SOL) ? _tabTassementImposeSol
								: ((code == CODE_EFFORT_NORMAL_PIEU) ? _tabEffortNormalPieu
								: ((code == CODE_FROTTEMENT_MOBILISE) ? _tabFrottementMobilise
								: ((code == CODE_CONTRAINTE_NORMALE_PIEU) ? _tabContrainteNormalePieu
								: ((code == CODE_EFFORT_NORMAL_SOL) ? _tabEffortNormalSol
								: ((code == CODE_CONTRAINTE_VERTICALE_SOL) ? _tabContrainteVerticaleSol
								: ((code == CODE_FROTTEMENT_LIMITE) ? _tabFrottementLimite
								: ((code == CODE_TASSEMENT_CALCULE_SOL) ? _tabTassementCalculeSol
								: ((code == CODE_POIDS_TOTAL_COUCHES_RAPPORTEES) ? _tabPoidsTotalCouchesRapportees
								: ((code == CODE_POIDS_TOTAL_COUCHES) ? _tabPoidsTotalCouches
								: null
								))))))))));
	}
}
