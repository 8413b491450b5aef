package com.rentatix.file;

import java.io.File;

/**
 * decodeur de repartition d'efforts au sol pour Groupie (resultats bruts des
 * appuis) correpond a un fichier .H02 du jeu de résultats Groupie
 * 
 */
public class H02Decoder extends Decoder {

	/** création du décodeur */
	public H02Decoder(File fichier) {
		// Existence of the file is not checked here, unlike the .sci decoder.
		super(fichier);
	}

}
