package com.rentatix.file;

import java.io.File;
import java.util.ArrayList;

/**
 * Only the file is stored; the point arrays are never filled here, so get returns null unless they
 * are set elsewhere.
 */
public class B04Decoder extends Decoder {
	/* constantes décrivant les codes utilisés dans ce décodeur */
	public static final String CODE_POINTS_FROTTEMENT = "CODE_POINTS_FROTTEMENT";
	public static final String CODE_POINTS_EFFORT_POINTE = "CODE_POINTS_EFFORT_POINTE";

	/* attributs */
	private ArrayList<Double[]> _tabPointsFrottement;
	private ArrayList<Double[]> _tabPointsEffortsPointe;

	/**
	 * Constructeur
	 * 
	 * @param fichier
	 *            fichier .B04 à décoder
	 */
	public B04Decoder(File fichier) {
		super(fichier);
	}

	/**
	 * Ce fichier ne contient aucun tableau d'entiers
	 * 
	 * @param code
	 *            code du tableau à retourner
	 * 
	 * @return toujours null
	 */
	public ArrayList<Integer> get(int code) {
		// Every int code yields null, since this file holds no integer arrays.
		return null;
	}

	/**
	 * Méthode permettant de récupérer les deux tabeaux contenus dans ce fichier
	 * 
	 * @param code
	 *            code du tableau à retourner
	 * 
	 * @return un tableau de double en fonction du codes donné en paramètres
	 */
	public ArrayList<Double[]> get(String code) {
		// Matches CODE_* constants by reference; any other string, even one with equal text,
		// returns null.
		return (code == CODE_POINTS_FROTTEMENT) ? _tabPointsFrottement : ((code == CODE_POINTS_EFFORT_POINTE) ? _tabPointsEffortsPointe : null);
	}

}
