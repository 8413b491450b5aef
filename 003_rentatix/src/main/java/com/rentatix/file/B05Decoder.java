/*
 * Parses a whitespace-separated numeric text file into seven parallel lists of doubles, and hands
 * each list out by a string code through get(String). The constructor does all the reading at
 * once: it skips two leading lines, reads a line of two integers, then turns each later line into
 * one value per list. After construction the decoder only answers lookups.
 */
package com.rentatix.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class B05Decoder extends Decoder {
	/**
	 * These codes are the keys that get(String) accepts, one per list.
	 */
	public static final String CODE_TASSEMENT_DALLAGE = "CODE_TASSEMENT_DALLAGE";
	public static final String CODE_RESULTANTE_MAILLE = "CODE_RESULTANTE_MAILLE";
	public static final String CODE_RESULTANTE_PIEU = "CODE_RESULTANTE_PIEU";
	public static final String CODE_RESULTANTE_SOL = "CODE_RESULTANTE_SOL";
	public static final String CODE_CONTRAINTE_MAILLE = "CODE_CONTRAINTE_MAILLE";
	public static final String CODE_CONTRAINTE_PIEU = "CODE_CONTRAINTE_PIEU";
	public static final String CODE_CONTRAINTE_SOL = "CODE_CONTRAINTE_SOL";
	
	/**
	 * Index i of every list holds the value from the i-th accepted data line, so all seven lists
	 * stay the same length.
	 */
	private ArrayList<Double> _tabTassementDallage;
	private ArrayList<Double> _tabResultanteMaille;
	private ArrayList<Double> _tabResultantePieu;
	private ArrayList<Double> _tabResultanteSol;
	private ArrayList<Double> _tabContrainteMaille;
	private ArrayList<Double> _tabContraintePieu;
	private ArrayList<Double> _tabContrainteSol;
	
	public B05Decoder(File fichier) throws IOException {
		super(fichier);
		
		if(!fichier.exists())
			throw new IllegalArgumentException("file must exist : " + fichier.getAbsolutePath());

		_tabTassementDallage = new ArrayList<Double>();
		_tabResultanteMaille = new ArrayList<Double>();
		_tabResultantePieu = new ArrayList<Double>();
		_tabResultanteSol = new ArrayList<Double>();
		_tabContrainteMaille = new ArrayList<Double>();
		_tabContraintePieu = new ArrayList<Double>();
		_tabContrainteSol = new ArrayList<Double>();

		InputStream ips = new FileInputStream(fichier);
		InputStreamReader ipsr = new InputStreamReader(ips);
		BufferedReader br = new BufferedReader(ipsr);
		String line;

		// The first two lines are read and discarded without any check on their content.
		br.readLine();
		br.readLine(); // respectivement à la ligne
													// d'entête et
													// la première
													// ligne du
													// texte

		line = br.readLine();

		// A file with fewer than three lines yields seven empty lists rather than an error.
		if (line == null) {
			br.close();
			return;
		}
		
		// This line must hold two integers, but the match result and its groups are never used to
		// drive the reading below.
		Pattern firstLine = Pattern.compile("\\s*(\\d+)\\s+(\\d+)\\s*");

		Matcher firstLineMatch = firstLine.matcher(line);
		firstLineMatch.matches();

		// A data line needs a leading integer and then seven signed decimals, each with a dot; for
		// example "4 -0.012 1.0 2.0 3.0 4.0 5.0 6.0" matches, but a bare "12" in a decimal slot
		// rejects the whole line.
		Pattern otherLine = Pattern
				.compile("\\s*(\\d+)\\s+(\\-?\\d+\\.\\d+)\\s+(\\-?\\d+\\.\\d+)\\s+(\\-?\\d+\\.\\d+)\\s+(\\-?\\d+\\.\\d+)\\s+(\\-?\\d+\\.\\d+)\\s+(\\-?\\d+\\.\\d+)\\s+(\\-?\\d+\\.\\d+)\\s*");

		Matcher otherLineMatch;

		while ((line = br.readLine()) != null) {
			otherLineMatch = otherLine.matcher(line);

			// Blank or whitespace-only lines are skipped; any other line that does not match
			// closes the reader and fails the whole load.
			if (!otherLineMatch.matches()) {
				if (line.trim().length() == 0)
					continue;
				br.close();
				throw new IOException("Malformed data line : " + line);
			}

			// le groupe 1 est le numéro de ligne, les valeurs commencent au groupe 2
			int iGrp = 1;

			// The first value goes through Double.parseDouble, and the other six go through the
			// inherited smartParseDouble.
			_tabTassementDallage.add(Double.parseDouble(otherLineMatch.group(++iGrp)));
			_tabResultanteMaille.add(smartParseDouble(otherLineMatch.group(++iGrp)));
			_tabResultantePieu.add(smartParseDouble(otherLineMatch.group(++iGrp)));
			_tabResultanteSol.add(smartParseDouble(otherLineMatch.group(++iGrp)));
			_tabContrainteMaille.add(smartParseDouble(otherLineMatch.group(++iGrp)));
			_tabContraintePieu.add(smartParseDouble(otherLineMatch.group(++iGrp)));
			_tabContrainteSol.add(smartParseDouble(otherLineMatch.group(++iGrp)));
		}

		br.close();
		
		// Each matched line adds exactly one value to all seven lists, so this check can only
		// report the count held by each list.
		if(_tabTassementDallage.size() != _tabResultanteMaille.size() ||
				_tabResultanteMaille.size() != _tabResultantePieu.size() ||
				_tabResultantePieu.size() != _tabResultanteSol.size() ||
				_tabResultanteSol.size() != _tabContrainteMaille.size() ||
				_tabContrainteMaille.size() != _tabContraintePieu.size() ||
				_tabContraintePieu.size() != _tabContrainteSol.size() ||
				_tabContrainteSol.size() != _tabTassementDallage.size())
						throw(new IOException(
								"Missing data. One of the arrays has a wrong dimension : \n"
										+ " - Tassement du dallage                    : "
										+ _tabTassementDallage.size() + " \n"
										+ " - Résultante verticale de la maille       : "
										+ _tabResultanteMaille.size() + " \n"
										+ " - Résultante verticale à l’aplomb du pieu : "
										+ _tabResultantePieu.size() + "\n"
										+ " - Résultante verticale à l’aplomb du sol  : "
										+ _tabResultanteSol.size() + "\n"
										+ " - Contrainte moyenne sur la maille        : "
										+ _tabContrainteMaille.size() + "\n"
										+ " - Contrainte moyenne à l’aplomb du pieu   : "
										+ _tabContraintePieu.size() + " \n"
										+ " - Contrainte moyenne à l’aplomb du sol    : "
										+ _tabContrainteSol.size() + " \n"));
	}

	/**
	 * For any column index this always returns null.
	 */
	@Override
	public ArrayList<Integer> get(int colonne) {
		
		return null;
	}

	/**
	 * The stored list itself is returned, so changes a caller makes are seen by this decoder; an
	 * unknown or null code returns null.
	 */
	@Override
	public ArrayList<Double> get(String colonne) {
		if(CODE_TASSEMENT_DALLAGE.equals(colonne))
			return _tabTassementDallage;

		if(CODE_RESULTANTE_MAILLE.equals(colonne))
			return _tabResultanteMaille;

		if(CODE_RESULTANTE_PIEU.equals(colonne))
			return _tabResultantePieu;

		if(CODE_RESULTANTE_SOL.equals(colonne))
			return _tabResultanteSol;

		if(CODE_CONTRAINTE_MAILLE.equals(colonne))
			return _tabContrainteMaille;

		if(CODE_CONTRAINTE_PIEU.equals(colonne))
			return _tabContraintePieu;
		
		if(CODE_CONTRAINTE_SOL.equals(colonne))
			return _tabContrainteSol;
		
		return null;
	}

	
	
}
