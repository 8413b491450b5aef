/*
 * Parses a results file in one of two layouts, chosen by the current variant of Piecoef.MODULE at
 * construction time, so that variant must be set before a decoder is built. In the single layout
 * the first three lines give a node count and nine scalars, and the rows that follow, six values
 * each, fill one HeadLoadResult. In the multiple layout lines two and three are skipped and the
 * scalars stay zero. Each row there carries a seventh column naming the load case it belongs to.
 * The column getters without an index read result 0, and the indexed getters address results from
 * 0.
 */
package com.rentatix.file;

import com.rentatix.metier.module.Piecoef;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PiecoefSCIDecoder extends Decoder {
	
	private final int nodesCount;
	private final double T0, M0, Tt, Mt, FCR, FCU, R1, R2, R3;
	/**
	 * One entry per load case, in load-number order, so load number n is stored at index n-1. The
	 * single layout always adds exactly one entry.
	 */
	private final ArrayList<HeadLoadResult> headLoadResults;
	
	public PiecoefSCIDecoder(final File fichierSci) throws IOException {
		super(fichierSci);
		if (!fichierSci.exists()) throw new IllegalArgumentException("file must exist : " + fichierSci.getAbsolutePath());
		headLoadResults = new ArrayList<HeadLoadResult>();
		InputStream ips = new FileInputStream(fichierSci);
		InputStreamReader ipsr = new InputStreamReader(ips);
		BufferedReader br = new BufferedReader(ipsr);
		
		// The variant is checked only here, so changing it later does not change how an existing
		// decoder was filled.
		if (!Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads()) {
		
			// première ligne : nombre de noeuds
						
			String ligne = br.readLine();
			// A missing or empty first line is rejected before any matching, and the line, which
			// may be null, is passed to the exception.
			if (ligne == null || ligne.isEmpty())
				throw new DecodingException("impossible de lire le nombre de noeuds", ligne);
			Pattern pattern = Pattern.compile("\\s*(\\d+)\\s*");
			Matcher matcher = pattern.matcher(ligne);
			if (!matcher.matches())
				throw new DecodingException("impossible d'identifier le nombre de noeuds", ligne);
			nodesCount = smartParseInteger(matcher.group(1));
							
			// 2e ligne
							
			ligne = br.readLine();
			if (ligne == null || ligne.isEmpty())
				throw new DecodingException("impossible de lire les infos sur la 2e ligne", ligne);
					
			// Each field accepts an optional sign and digits with a point or a comma as separator,
			// plus an optional exponent such as e-3 or E+12. It also accepts Infinity, NaN, the
			// text #VALUE! or a run of asterisks; what those tokens become is up to
			// smartParseDouble. For example "1,5 -2 .3 4E2 ** NaN" matches.
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*"); 
			matcher = pattern.matcher(ligne);
			if (!matcher.matches())
				throw new DecodingException("impossible d'identifier les infos sur la 2e ligne", ligne);
			T0 = smartParseDouble(matcher.group(1));
			M0 = smartParseDouble(matcher.group(2));
			Tt = smartParseDouble(matcher.group(3));
			Mt = smartParseDouble(matcher.group(4));
			FCR = smartParseDouble(matcher.group(5));
			FCU = smartParseDouble(matcher.group(6));
					
			// 3e ligne
							
			ligne = br.readLine();
			if (ligne == null || ligne.isEmpty())
				throw new DecodingException("impossible de lire les infos sur la 3e ligne", ligne);
					
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*"); 
			matcher = pattern.matcher(ligne);
			if (!matcher.matches())
				throw new DecodingException("impossible d'identifier les infos sur la 3e ligne", ligne);
			R1 = smartParseDouble(matcher.group(1));
			R2 = smartParseDouble(matcher.group(2));
			// The third field is skipped, so for "1 2 3 4" the result is R1 = 1, R2 = 2 and R3 =
			// 4.
			R3 = smartParseDouble(matcher.group(4));
					
			// lignes suivantes / infos sur les profondeurs
					
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			final ArrayList<Double> profondeurs = new ArrayList<Double>();
			final ArrayList<Double> fleches = new ArrayList<Double>();
			final ArrayList<Double> momentsFlechissants = new ArrayList<Double>();
			final ArrayList<Double> effortsTranchants = new ArrayList<Double>();
			final ArrayList<Double> reactionsDuSol = new ArrayList<Double>();
			final ArrayList<Double> deformeesGz = new ArrayList<Double>();
						
			// Rows are read until end of file or the first empty line, and nothing after an empty
			// line is ever read. A line of only spaces is not empty here, so it fails the
			// six-field pattern and throws.
			while ((ligne = br.readLine()) != null && !ligne.isEmpty()) {
				matcher = pattern.matcher(ligne);
				if (!matcher.matches())
					throw new DecodingException("impossible d'identifier les infos sur la 4e ligne", ligne);
				profondeurs.add(smartParseDouble(matcher.group(1)));
				fleches.add(smartParseDouble(matcher.group(2)));
				momentsFlechissants.add(smartParseDouble(matcher.group(3)));
				effortsTranchants.add(smartParseDouble(matcher.group(4)));
				reactionsDuSol.add(smartParseDouble(matcher.group(5)));
				deformeesGz.add(smartParseDouble(matcher.group(6)));
			}
					
			// Exactly one result is added even when no rows followed, in which case its six lists
			// are empty.
			this.headLoadResults.add(new HeadLoadResult(profondeurs, fleches, momentsFlechissants, effortsTranchants, reactionsDuSol, deformeesGz));
			
		} else {
		
			// première ligne
				
			String ligne = br.readLine();
			if (ligne == null || ligne.isEmpty()) throw new DecodingException("impossible de lire le nombre de noeuds", ligne);
			// In this layout the first line has two integers; only the first becomes nodesCount,
			// and the second is discarded.
			Pattern pattern = Pattern.compile("\\s*(\\d+)\\s+(\\d+)\\s*");
			Matcher matcher = pattern.matcher(ligne);
			if (!matcher.matches()) throw new DecodingException("impossible d'identifier le nombre de noeuds", ligne);
			nodesCount = smartParseInteger(matcher.group(1));
		
			// deuxième ligne, non exploitée
		
			ligne = br.readLine();
			T0 = 0D;
			M0 = 0D;
			Tt = 0D;
			Mt = 0D;
			FCR = 0D;
			FCU = 0D;
		
			// troisième ligne, non exploitée
		
			ligne = br.readLine();
			R1 = 0D;
			R2 = 0D;
			R3 = 0D;
		
			// quatrième ligne et suivantes, la 7e colonne donne le numéro du cas de charge
		
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*"); 
			// Unlike the single layout, blank or whitespace-only lines are skipped anywhere and
			// reading continues to end of file. Rows of different load cases may be interleaved,
			// because each row is routed by its own number.
			while ((ligne = br.readLine()) != null) {
				if (!ligne.trim().isEmpty()) {
					matcher = pattern.matcher(ligne);
					if (matcher.matches()) {
						// The seventh field is parsed as an integer and selects the result that
						// this row is appended to. The first six fields feed the same six columns
						// as in the single layout.
						final int headLoadResultIndex = smartParseInteger(matcher.group(7));
						HeadLoadResult headLoadResult;
						// Load numbers start at 1. A number past the current count appends results
						// up to that number, so 1,1,2,3 makes three results; a jump such as 1 then 3
						// also leaves an empty slot for 2, and later rows tagged 2 go to it. A number
						// of 0 or less reaches get(index - 1) and throws.
						while (headLoadResultIndex > this.headLoadResults.size()) {
							this.headLoadResults.add(new HeadLoadResult());
						}
						headLoadResult = this.headLoadResults.get(headLoadResultIndex - 1);
						headLoadResult.profondeurs.add(smartParseDouble(matcher.group(1)));
						headLoadResult.fleches.add(smartParseDouble(matcher.group(2)));
						headLoadResult.momentsFlechissants.add(smartParseDouble(matcher.group(3)));
						headLoadResult.effortsTranchants.add(smartParseDouble(matcher.group(4)));
						headLoadResult.reactionsDuSol.add(smartParseDouble(matcher.group(5)));
						headLoadResult.deformeesGz.add(smartParseDouble(matcher.group(6)));
					} else {
						// A non-blank line that does not match the seven-field pattern stops
						// parsing for the whole file.
						throw new DecodingException("impossible d'identifier les infos sur la 4e ligne", ligne);
					}
				}
			}
		
		}
		
		br.close();
	}

	public double getFCR() {
		return FCR;
	}

	public double getFCU() {
		return FCU;
	}

	public double getM0() {
		return M0;
	}

	public double getMt() {
		return Mt;
	}

	public double getR1() {
		return R1;
	}

	public double getR2() {
		return R2;
	}

	public double getR3() {
		return R3;
	}

	public double getT0() {
		return T0;
	}

	public double getTt() {
		return Tt;
	}

	public int getNodesCount() {
		return nodesCount;
	}

	/**
	 * The no-argument column getters read the first result, which is the only one in the single
	 * layout. In the multiple layout with no rows the list is empty, and get(0) throws
	 * IndexOutOfBoundsException.
	 */
	public double[] getDeformeesGz() {
		return getDeformeesGz(0);
	}

	/**
	 * The index is 0-based, so load number n is read with index n-1. Any index above
	 * getHeadLoadResultsCount() - 1 throws.
	 */
	public double[] getDeformeesGz(final int index) {
		return this.headLoadResults.get(index).getDeformeesGz();
	}

	public double[] getEffortsTranchants() {
		return getEffortsTranchants(0);
	}

	public double[] getEffortsTranchants(final int index) {
		return this.headLoadResults.get(index).getEffortsTranchants();
	}

	public double[] getFleches() {
		return getFleches(0);
	}

	public double[] getFleches(final int index) {
		return this.headLoadResults.get(index).getFleches();
	}

	public double[] getMomentsFlechissants() {
		return getMomentsFlechissants(0);
	}

	public double[] getMomentsFlechissants(final int index) {
		return this.headLoadResults.get(index).getMomentsFlechissants();
	}

	public double[] getProfondeurs() {
		return getProfondeurs(0);
	}

	public double[] getProfondeurs(final int index) {
		return this.headLoadResults.get(index).getProfondeurs();
	}

	public double[] getReactionsDuSol() {
		return getReactionsDuSol(0);
	}

	public double[] getReactionsDuSol(final int index) {
		return this.headLoadResults.get(index).getReactionsDuSol();
	}
	
	/**
	 * Returns the stored object itself, not a copy, and its getters rebuild arrays from the lists
	 * on each call.
	 */
	public HeadLoadResult getHeadLoadResult(final int index) {
		return this.headLoadResults.get(index);
	}
	
	public int getHeadLoadResultsCount() {
		return this.headLoadResults.size();
	}

	/**
	 * Holds the six columns of one load case as parallel lists. A row's six values are appended
	 * together, so the same index in each list comes from the same row.
	 */
	public static class HeadLoadResult {
		private final ArrayList<Double> profondeurs, fleches, momentsFlechissants, effortsTranchants, reactionsDuSol, deformeesGz;
		/**
		 * Builds an empty result, used as a placeholder or filled row by row in the multiple
		 * layout. Both constructors are private, so only the decoder creates results.
		 */
		private HeadLoadResult() {
			this.profondeurs = new ArrayList<Double>();
			this.fleches = new ArrayList<Double>();
			this.momentsFlechissants = new ArrayList<Double>();
			this.effortsTranchants = new ArrayList<Double>();
			this.reactionsDuSol = new ArrayList<Double>();
			this.deformeesGz = new ArrayList<Double>();
		}
		/**
		 * Adopts the given lists directly, without copying, since the single layout builds them
		 * before wrapping.
		 */
		private HeadLoadResult(ArrayList<Double> profondeurs, ArrayList<Double> fleches, ArrayList<Double> momentsFlechissants, ArrayList<Double> effortsTranchants, ArrayList<Double> reactionsDuSol, ArrayList<Double> deformeesGz) {
			this.profondeurs = profondeurs;
			this.fleches = fleches;
			this.momentsFlechissants = momentsFlechissants;
			this.effortsTranchants = effortsTranchants;
			this.reactionsDuSol = reactionsDuSol;
			this.deformeesGz = deformeesGz;
		}
		/**
		 * Each getter converts the whole list to a primitive array at call time, so a caller in a
		 * loop repeats the conversion on every call.
		 */
		public double[] getProfondeurs() {
			return Decoder.unboxDoubleArray(this.profondeurs.toArray(new Double[this.profondeurs.size()]));
		}
		public double[] getFleches() {
			return Decoder.unboxDoubleArray(this.fleches.toArray(new Double[this.fleches.size()]));
		}
		public double[] getMomentsFlechissants() {
			return Decoder.unboxDoubleArray(this.momentsFlechissants.toArray(new Double[this.momentsFlechissants.size()]));
		}
		public double[] getEffortsTranchants() {
			return Decoder.unboxDoubleArray(this.effortsTranchants.toArray(new Double[this.effortsTranchants.size()]));
		}
		public double[] getReactionsDuSol() {
			return Decoder.unboxDoubleArray(this.reactionsDuSol.toArray(new Double[this.reactionsDuSol.size()]));
		}
		public double[] getDeformeesGz() {
			return Decoder.unboxDoubleArray(this.deformeesGz.toArray(new Double[this.deformeesGz.size()]));
		}
	}
	
}
