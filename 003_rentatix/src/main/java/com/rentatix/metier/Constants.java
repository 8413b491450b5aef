/*
 * Central table of module codes, display names, unit strings, localized option labels and small
 * code-to-label conversions. Module codes 0 to 7 map both ways, to names and to module singletons;
 * unknown codes give null and unknown names give -1. The label constants call Resource.getLabel
 * when the class is initialized, so resources must be loadable before Constants is first used. The
 * class cannot be instantiated. Its formatting helpers switch to scientific notation for large or
 * tiny magnitudes.
 */
package com.rentatix.metier;

import com.rentatix.metier.module.Fondprof;
import com.rentatix.metier.module.Fondsup;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.module.Module;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.module.Tasneg;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.module.Tasseldo;
import com.garralix.Resource;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class Constants {


	/**
	 * Module codes run from 0 to 7 and are the keys of getModuleByCode, getModuleName and
	 * getModuleCode, so adding a module means extending all three.
	 */
	public final static int TASSELDO = 0;

	public final static int TASPIE = 1;

	public final static int TASPLAQ = 2;
	public final static int TASNEG = 3;
	public final static int PIECOEF = 4;
	public final static int FONDSUP = 5;
	public final static int FONDPROF = 6;
	public final static int GROUPIE = 7;

	public final static String TASSELDO_STRING = "Tasseldo";
	public final static String TASPIE_STRING = "Taspie+";
	public final static String TASPLAQ_STRING = "Tasplaq";
	public final static String TASNEG_STRING = "Tasneg";
	public final static String PIECOEF_STRING = "Piecoef+";
	public final static String FONDSUP_STRING = "Fondsup";
	public final static String FONDPROF_STRING = "Fondprof";
	public final static String GROUPIE_STRING = "Groupie";

	/**
	 * An alias accepted only by getModuleCode, which maps it to GROUPIE; getModuleName never
	 * returns it.
	 */
	public static final String GROUPIE_PLUS_STRING = "Groupie+";

	public final static String E = "EZone";

	public final static String NU = "NuZone";

	public final static String EPAISSEUR = "EpaisseurZone";

	public final static String MASSE_VOL = "MasseVolumiqueZone";
	public final static String CHARGE = "ChargeZone";

	public final static String RAIDEURS = "RaideurSurfaciqueZone";


	public final static String TASSEMENT_IMPOSE = "TassementImpose";

	/**
	 * These codes continue the numbering after the last module code.
	 */
	public final static int APPLI_TOUS = 8;
	public final static int APPLI_PIEUX = 9;
	public final static int APPLI_INCLU = 10;
	public final static int APPLI_MIXTES = 11;
	public final static int APPLI_SUP = 12;

	/**
	 * Compares codes one by one and returns the module's MODULE singleton, or null for any code
	 * outside 0 to 7.
	 */
	public static Module getModuleByCode(int codeModule) {
		if(codeModule==TASSELDO) return Tasseldo.MODULE;
		if(codeModule==TASPIE) return Taspie.MODULE;
		if(codeModule==TASPLAQ) return Tasplaq.MODULE;
		if(codeModule==TASNEG) return Tasneg.MODULE;
		if(codeModule==PIECOEF) return Piecoef.MODULE;
		if(codeModule==FONDSUP) return Fondsup.MODULE;
		if(codeModule==FONDPROF) return Fondprof.MODULE;
		if(codeModule==GROUPIE) return Groupie.MODULE;

		return null;
	}

	public static String getModuleName(int codeModule) {
		if(codeModule==TASSELDO) return TASSELDO_STRING;
		if(codeModule==TASPIE) return TASPIE_STRING;
		if(codeModule==TASPLAQ) return TASPLAQ_STRING;
		if(codeModule==TASNEG) return TASNEG_STRING;
		if(codeModule==PIECOEF) return PIECOEF_STRING;
		if(codeModule==FONDSUP) return FONDSUP_STRING;
		if(codeModule==FONDPROF) return FONDPROF_STRING;
		if(codeModule==GROUPIE) return GROUPIE_STRING;

		return null;
	}

	/**
	 * Matching is exact and case-sensitive: "tasseldo" gives -1. Both "Groupie" and "Groupie+"
	 * give 7, and a null name gives -1 because every comparison calls equals on the constant.
	 */
	public static int getModuleCode(String nomModule) {
		if(TASSELDO_STRING.equals(nomModule)) return TASSELDO;
		if(TASPIE_STRING.equals(nomModule)) return TASPIE;
		if(TASPLAQ_STRING.equals(nomModule)) return TASPLAQ;
		if(TASNEG_STRING.equals(nomModule)) return TASNEG;
		if(PIECOEF_STRING.equals(nomModule)) return PIECOEF;
		if(FONDSUP_STRING.equals(nomModule)) return FONDSUP;
		if(FONDPROF_STRING.equals(nomModule)) return FONDPROF;
		if(GROUPIE_STRING.equals(nomModule) || GROUPIE_PLUS_STRING.equals(nomModule)) return GROUPIE;

		return -1;
	}

	private Constants() {
	}

	/**
	 * These labels are resolved once at class load, so a later change of Resource language is not
	 * reflected here.
	 */
	public final static String LOI_PRESSIO_FRANK_ZHAO = Resource.getLabel("loi_pressio_frank_zhao");
	public final static String LOI_PRESSIO_MONNET = Resource.getLabel("loi_pressio_monnet");
	public final static String SAISIE_POINT_PAR_POINT = Resource.getLabel("saisie_point_par_point");
	public final static String IMPRESSION_REDUITE = Resource.getLabel("impression_reduite");
	public final static String IMPRESSION_DETAILLEE = Resource.getLabel("impression_detaillee");
	public final static String IMPRESSION_LIMITEE = Resource.getLabel("impression_limitee");

	public final static int CODE_TASSEMENT_IMPOSE_NON = 0;
	public final static int CODE_TASSEMENT_IMPOSE_UTILISATEUR = 1;
	public final static int CODE_TASSEMENT_IMPOSE_CALCULE = 2;

	/**
	 * Maps 0, 1 and 2 to the reduced, detailed and limited print labels; any other value gives the
	 * literal "N/A".
	 */
	public static String getTypeImpression(int choixTypeImpression) {
		switch (choixTypeImpression) {
			case 0:
				return IMPRESSION_REDUITE;
			case 1:
				return IMPRESSION_DETAILLEE;
			case 2:
				return IMPRESSION_LIMITEE;
			default:
				return "N/A";
		}
	}

	public final static String CALCUL_CONTRAINTE_IMPOSEE = Resource.getLabel("calcul_contrainte_imposee");

	public final static String CALCUL_DEFORMATION_IMPOSEE = Resource.getLabel("calcul_deformation_imposee");

	/**
	 * Only code 2 means imposed stress; every other code, including 0 and negative values, falls
	 * back to imposed deformation.
	 */
	public static String getTypeCalcul(int codeCalcul) {
		return (codeCalcul == 2) ? CALCUL_CONTRAINTE_IMPOSEE : CALCUL_DEFORMATION_IMPOSEE;
	}




	public final static String SYMETRIE_AUCUNE = Resource.getLabel("symetrie_aucune");
	public final static String SYMETRIE_SELON_OX = Resource.getLabel("symetrie_selon_ox");
	public final static String SYMETRIE_SELON_OY = Resource.getLabel("symetrie_selon_oy");
	public final static String SYMETRIE_SELON_OX_ET_OY = Resource.getLabel("symetrie_selon_ox_et_oy");

	/**
	 * Codes 0 to 3 select none, OX, OY, and both axes; unknown codes also give "none".
	 */
	public static String getSymetrieFromCode(int codeSymetrie) {
		switch (codeSymetrie) {
			case 0:
				return SYMETRIE_AUCUNE;
			case 1:
				return SYMETRIE_SELON_OX;
			case 2:
				return SYMETRIE_SELON_OY;
			case 3:
				return SYMETRIE_SELON_OX_ET_OY;
			default:
				return SYMETRIE_AUCUNE;
		}
	}

	public final static String COUCHE_EXISTANTE = Resource.getLabel("couche_existante");

	public final static String COUCHE_APPORTEE = Resource.getLabel("couche_apportee");

	/**
	 * These layer codes also serve as soil-type codes in getTypeSolCode, getTypeSolString and
	 * isTypeSolFin: 0 pairs with SOL_FIN and 1 with SOL_GRANULAIRE.
	 */
	public final static int CODE_COUCHE_EXISTANTE = 0;
	public final static int CODE_COUCHE_APPORTEE = 1;

	public final static String SOL_FIN = Resource.getLabel("sol_fin");
	public final static String SOL_GRANULAIRE = Resource.getLabel("sol_granulaire");

	public final static int TYPE_DALLAGE = 1;
	public final static int TYPE_REMBLAI = 2;

	public final static int TYPE_PIEU_ISOLE = 1;
	public final static int TYPE_PIEU_ET_MAILLE = 2;

	public final static int SANS_REFOULEMENT = 0;
	public final static int AVEC_REFOULEMENT = 1;

	public final static int FRANK_ET_ZHAO = 0;
	public final static int MONNET = 1;
	public final static int POINT_PAR_POINT = 2;


	public final static int INITIAL_TRANSLATION_X = 100;
	public final static int INITIAL_TRANSLATION_Y = 300;

	public final static int FACT_GRAPH = 15;


	public final static String AUCUNE = "N/A";

	public final static String KPA = "kPa";
	public final static String MPA = "MPa";
	public final static String M = "m";
	public final static String M2 = "m²";
	public final static String DEG = "°";
	public final static String KPA_M = "kPa/m";
	public final static String KN = "kN";
	public final static String KNM = "kN.m";
	public final static String KN_M = "kN/m";
	public final static String KNM_RAD = "kN.m/rad";
	/**
	 * Unlike the other units, this one is HTML markup so that a Swing label can render the
	 * exponent.
	 */
	public final static String KN_M3 = "<HTML>kN/m<SUP>3</SUP></HTML>";
	public final static String KN_ML = "kN/ml";
	public final static String INCONNUE = "?";


	/**
	 * Any string other than the SOL_FIN label, including SOL_GRANULAIRE or a typo, gives code 1. A
	 * null type throws, because equals is called on it.
	 */
	public static int getTypeSolCode(String type) {
		return type.equals(SOL_FIN) ? CODE_COUCHE_EXISTANTE : CODE_COUCHE_APPORTEE;
	}

	/**
	 * Every code other than 0 is read as granular soil.
	 */
	public static String getTypeSolString(int codeSol) {
		return (codeSol == CODE_COUCHE_EXISTANTE) ? SOL_FIN : SOL_GRANULAIRE;
	}

	public static boolean isTypeSolFin(int codeSol) {
		return (codeSol == CODE_COUCHE_EXISTANTE) ? true : false;

	}

	/**
	 * Builds a new array on each call; the list is the whitelist that estUneUniteAutorisee checks.
	 */
	private static String[] getUnites() {
		return new String[] { AUCUNE, KPA, MPA, M, M2, DEG, KPA_M, KN, KNM, KN_M, KNM_RAD, KN_M3, KN_ML, INCONNUE };
	}

	/**
	 * The check is an exact, case-sensitive string match, so "kpa" is rejected while "kPa" is
	 * accepted.
	 */
	public static boolean estUneUniteAutorisee(String uniteString) {
		for (int i = 0; i < getUnites().length; i++) {
			if (getUnites()[i].equals(uniteString))
				return true;
		}
		return false;
	}

	/**
	 * The value uses fixed notation with exactly precision fraction digits unless its magnitude is
	 * above 1000 or strictly between 0 and 0.001. In those cases the pattern "0.#E0" gives one
	 * integer digit and at most one fraction digit: 1234.5 gives "1.2E3" and 0.0005 gives "5E-4".
	 * Exactly 1000, -1000 and 0 stay in fixed notation.
	 */
	public static String getDoubleFormat(Double x, int precision) {
		NumberFormat number = NumberFormat.getNumberInstance();
		((DecimalFormat) number).getDecimalFormatSymbols().setDecimalSeparator(DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator());

		number.setMaximumFractionDigits(precision);
		number.setMinimumFractionDigits(precision);

		NumberFormat numberScientifique = new DecimalFormat("0.#E0");
		((DecimalFormat) numberScientifique).getDecimalFormatSymbols().setDecimalSeparator(DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator());

		// Very large and very small non-zero values are shown in scientific notation
		if (x > 1000 || x < -1000)
			return numberScientifique.format(x);
		else if ((x < 0.001 && x > 0) || (x < 0 && x > -0.001))
			return numberScientifique.format(x);
		else
			return (number.format(x));
	}

	/**
	 * Values beyond plus or minus 1000 use the "#E0" exponent pattern; all others, including
	 * exactly 1000, are plain decimal strings.
	 */
	public static String getIntegerFormat(Integer x) {
		if (x > 1000 || x < -1000) {
			NumberFormat puissanceDeDix = new DecimalFormat("#E0");
			return puissanceDeDix.format(x);
		}
		return x + "";
	}
}
