/*
 * Reads a text file of two-column numeric rows into an ordered list of (t, m) pairs. Reading stops
 * at the first empty line, and any row that is not exactly two tokens is skipped.
 */
package com.rentatix.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XXYYDecoder extends Decoder {
	
	/**
	 * Immutable pair holding the first column as t and the second as m; only this decoder can
	 * create one.
	 */
	public static class TMCouple {
		private final double t;
		private final double m;
		
		private TMCouple(double t, double m) {
			this.t = t;
			this.m = m;
		}
	
		public double getT() {
			return t;
		}
		
		public double getM() {
			return m;
		}
	}
		
	private final ArrayList<TMCouple> couples;
	
	/**
	 * Constructeur.
	 * @param fichier le fichier a lire
	 * @throws IOException si le fichier ne peut pas etre ouvert
	 */
	public XXYYDecoder(File fichier) throws IOException {
		super(fichier);
		// Verification de l'existence du fichier
		if( !fichier.exists() )
			throw new IllegalArgumentException("file must exist : "+ fichier.getAbsolutePath());
		
		couples = new ArrayList<XXYYDecoder.TMCouple>();

		// Ouverture du fichier
		BufferedReader br = new BufferedReader(new FileReader(fichier));
		String line;
		Matcher matcher;
		// tant que l'on peut lire le fichier
		while ((line = br.readLine()) != null && !line.isEmpty()) {
			// Each token accepts a sign, a dot or comma decimal, an exponent, a signed Infinity,
			// NaN, #VALUE! or a run of asterisks.
			matcher = Pattern.compile("\\s*"
					+"((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
					+"((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*").matcher(line);
			if( matcher.matches() ) {
				couples.add( new TMCouple(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2))) );
			}
		}
		br.close();
	}
	
	public int getTMCouplesCount() {
		return couples.size();
	}
	
	/**
	 * Indexes follow the file order of matched rows; any index outside 0 to getTMCouplesCount() -
	 * 1 throws IndexOutOfBoundsException.
	 */
	public TMCouple getTMCouple(int index) {
		return couples.get(index);
	}	
}
