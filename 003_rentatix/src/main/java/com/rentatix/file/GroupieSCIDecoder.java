/*
 * Reads a .sci result file line by line into PileResult records, then sorts them by case and pile.
 * Each record holds a case number, a pile number and six force or moment values. All parsing
 * happens in the constructor, and the getters only read the sorted list. A line that breaks the
 * expected layout ends reading quietly, and the records read before it are kept.
 */
package com.rentatix.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Décodeur des efforts en tête de pieu retournés par le calcul Groupie (fichier
 * .sci).
 * 
 */
public class GroupieSCIDecoder extends Decoder {

	private final ArrayList<PileResult> pileResults;

	public GroupieSCIDecoder(File fichierSci) throws IOException {
		super(fichierSci);
		if (!fichierSci.exists()) {
			throw new IllegalArgumentException("file must exist : " + fichierSci.getAbsolutePath());
		}
		pileResults = new ArrayList<PileResult>();
		// ouverture en lecture
		InputStream ips = new FileInputStream(fichierSci);
		InputStreamReader ipsr = new InputStreamReader(ips);
		BufferedReader br = new BufferedReader(ipsr);
		try {
			try {
				// boucle sur les lignes
				String ligne = null;
				while ((ligne = br.readLine()) != null) {
					// A line must be exactly two integers and six numbers separated by whitespace.
					// A number is an optional minus, at most one digit, a point, digits and a
					// signed exponent (such as -0.1234E+03 or .5E-01), or else Infinity, -Infinity
					// or NaN. So 1.5 or 12.3E+01 do not match.
					Pattern pattern = Pattern.compile("(\\d+)\\s+(\\d+)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)");
					Matcher matcher = pattern.matcher(ligne);
					// A non-matching line, an empty one included, raises a NullPointerException
					// that the outer catch swallows, which stops reading at that line.
					if (!matcher.matches()) {
						throw new NullPointerException("impossible de lire une ligne");
					}
					// Groups 3 to 8 arrive in file column order Tx, My, Ty, Mx, Tz, Mz. An integer
					// beyond int range makes parseInt fail and also ends reading.
					pileResults.add(new PileResult(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)), Double.parseDouble(matcher.group(3)), Double
							.parseDouble(matcher.group(4)), Double.parseDouble(matcher.group(5)), Double.parseDouble(matcher.group(6)), Double.parseDouble(matcher
							.group(7)), Double.parseDouble(matcher.group(8))));
				}
			}
			catch (NumberFormatException e) {
				throw new NullPointerException("impossible de parser un nombre");
			}
		}
		catch (NullPointerException e) {
			// une ligne illisible arrête la lecture
		}
		br.close();
		// Sorting also runs after an early stop, so a partial list is ordered too.
		Collections.sort(pileResults);
	}

	public int getPileResultsCount() {
		return pileResults.size();
	}

	public PileResult getPileResult(int index) {
		return pileResults.get(index);
	}

	public static class PileResult implements Comparable<PileResult> {

		private final int caseNumber, pileNumber;
		private final double Tx, My, Ty, Mx, Tz, Mz;

		private PileResult(int caseNumber, int pileNumber, double Tx, double My, double Ty, double Mx, double Tz, double Mz) {
			this.caseNumber = caseNumber;
			this.pileNumber = pileNumber;
			this.Tx = Tx;
			this.My = My;
			this.Ty = Ty;
			this.Mx = Mx;
			this.Tz = Tz;
			this.Mz = Mz;
		}

		public double getMx() {
			return Mx;
		}

		public double getMy() {
			return My;
		}

		public double getMz() {
			return Mz;
		}

		public double getTx() {
			return Tx;
		}

		public double getTy() {
			return Ty;
		}

		public double getTz() {
			return Tz;
		}

		public int getCaseNumber() {
			return caseNumber;
		}

		public int getPileNumber() {
			return pileNumber;
		}

		@Override
		public int compareTo(PileResult o) {
			if (caseNumber == o.caseNumber) {
				return pileNumber - o.pileNumber;
			}
			return caseNumber - o.caseNumber;
		}
	}
}
