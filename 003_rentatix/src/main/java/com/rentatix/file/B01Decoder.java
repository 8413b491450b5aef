package com.rentatix.file;

import com.rentatix.gui.MainFrame;
import com.garralix.Common;
import com.garralix.MessagedThrowable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a .B01 file fully in the constructor: two header lines, then one charge/displacement pair
 * per line.
 */
public class B01Decoder extends Decoder {
	/* constantes décrivant les codes utilisés dans ce décodeur */
	public static final String CODE_DEPLACEMENT = "CODE_DEPLACEMENT";
	public static final String CODE_CHARGE = "CODE_CHARGE";

	/* attributs */
	private ArrayList<Double> _tabDeplacements;
	private ArrayList<Double> _tabCharges;

	/**
	 * Constructeur
	 * 
	 * @param fichier
	 *            fichier .B01 à décoder
	 * 
	 */
	public B01Decoder(File fichier) throws IOException {
		super(fichier);
		if (!fichier.exists())
			throw new IllegalArgumentException("file must exist : " + fichier.getAbsolutePath());
		_tabDeplacements = new ArrayList<>();
		_tabCharges = new ArrayList<>();
		InputStream ips = new FileInputStream(fichier);
		InputStreamReader ipsr = new InputStreamReader(ips);
		BufferedReader br;
		String ligne;
		Matcher matcher;
		Pattern pattern;
		br = new BufferedReader(ipsr);
		/* on supprime le titre */
		br.readLine();
		/* on saute la seconde ligne */
		br.readLine();
		// Each number may be signed, use '.' or ',' as decimal separator, carry an exponent, or be
		// Infinity, NaN, #VALUE! or a run of '*'. The third group takes the rest of the line.
		// Mapping the special tokens is left to smartParseDouble.
		pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(\"?.*\"?)\\s*");
	    while ((ligne = br.readLine()) != null) {
			try {
					matcher = pattern.matcher(ligne);
	        // The result of matches() is ignored. A non-matching line makes group() throw, and the
	        // catch below logs that line and skips it.
	        matcher.matches();
	        _tabCharges.add(smartParseDouble(matcher.group(1)));
	        _tabDeplacements.add(smartParseDouble(matcher.group(2)));
	    } catch (Exception ex) {
	        Common.getLogger().error(new MessagedThrowable(" <DecodeurB01> Une erreur "+ex.getClass()+" est survenue en lisant la ligne : ["+ligne+"].", ex), MainFrame.getMainFrame());
	    }
				}
			// Not reached if readLine itself throws, so the reader is only closed on a normal end
			// of file.
			br.close();
		// On supprime la derniere valeur lue
		if(!_tabCharges.isEmpty())
			_tabCharges.remove(_tabCharges.size() - 1);
		// The last decoded pair is dropped from both lists, whatever that final line held.
		if(!_tabDeplacements.isEmpty())
			_tabDeplacements.remove(_tabDeplacements.size() - 1);
		// A line can fail after its charge is added but before its displacement, which leaves the
		// lists unequal and is reported here.
		if((_tabCharges.size() != _tabDeplacements.size())){
			throw new IOException("Missing data. One of the arrays has a wrong dimension : \n"
									+" - Charges       : "+_tabCharges.size()+" \n"
									+" - Déplacements  : "+_tabDeplacements.size()+"\n");
		}
	}

	/**
	 * Méthode permettant de récupérer les deux tabeaux contenus dans ce fichier
	 * @param code
	 *            code du tableau à retourner
	 *
	 * @return un tableau de double en fonction du codes donné en paramètres
	 */
	public ArrayList<Double> get(String code) {
		// Codes are compared by reference, so only the CODE_* constants themselves (or interned
		// equal strings) match. Any other code returns null.
		return (code == CODE_CHARGE) ? _tabCharges : ((code == CODE_DEPLACEMENT) ? _tabDeplacements : null);
	}
}
