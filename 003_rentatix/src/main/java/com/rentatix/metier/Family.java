/*
 * Manages named pile families lettered A to Z and kept in one static registry in creation order,
 * plus a SANS_FAMILLE placeholder coded "0". Each family keeps its own pile list, which
 * updatePieux prunes whenever a pile's getFamily no longer returns that family. Listing and lookup
 * methods create families on demand, up to the 26 letters.
 */
package com.rentatix.metier;

import com.rentatix.metier.objfoxta.Pile;
import com.garralix.Resource;

import java.util.ArrayList;

public class Family {
	private static final ArrayList<Family> _FAMILLES = new ArrayList<Family>();
	private static final String[] _NOMS = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };

	/**
	 * Uses the private constructor, so this instance is never registered and takes its name from
	 * the "sans_famille" label.
	 */
	public static final Family SANS_FAMILLE = new Family("Camille") {
		public String getCode() {
			return "0";
		}
	};

	private final String _nom;
	private final ArrayList<Pile> _pieux;

	/**
	 * Letters are handed out in registration order: the first family gets "A", the second "B". A
	 * 27th family throws IndexOutOfBoundsException.
	 */
	public Family() {
		if (_FAMILLES.size() == _NOMS.length)
			throw new IndexOutOfBoundsException(Resource
					.getLabel("trop_de_familles"));
		_pieux = new ArrayList<Pile>();
		_nom = _NOMS[_FAMILLES.size()];

		_FAMILLES.add(this);
	}


	// Builds the "no family" placeholder, which is not registered in the family list
	private Family(Object dummy) {
		_nom = Resource.getLabel("sans_famille");
		_pieux = new ArrayList<Pile>();
	}

	public void addPieu(Pile pieu) {
		updatePieux();
		if (!_pieux.contains(pieu)) {
			_pieux.add(pieu);
		}
	}

	public void removePieu(Pile pieu) {
		updatePieux();
		_pieux.remove(pieu);
	}

	public String name() {
		return _nom;
	}


	/**
	 * Turns the first letter into its position in the alphabet: "A" gives "1" and "C" gives "3".
	 */
	public String getCode() {
		return name().charAt(0) - 'A' + 1 + "";
	}

	public String toString() {
		updatePieux();

		if (this == SANS_FAMILLE)
			return _nom;

		int nbPieux = _pieux.size();
		String pieuOuPieux = nbPieux > 1 ? Resource.getLabel("pieux_minuscules")
				: Resource.getLabel("pieu_minuscules");

		return _nom;
	}

	// Drops the piles that have since been moved to another family
	private void updatePieux() {
		Pile[] pieux = _pieux.toArray(new Pile[_pieux.size()]);

		for (Pile pieu : pieux) {
			if (pieu.getFamily() != this)
				_pieux.remove(pieu);
		}
	}


	// Keeps an empty family available at the end of the list
	public static Family[] getFamillesTab() {
		if (_FAMILLES.isEmpty()
				|| !_FAMILLES.get(_FAMILLES.size() - 1)._pieux.isEmpty())
			try {
				new Family();
			} catch (IndexOutOfBoundsException ioobe) {
			}

		Family[] tab = new Family[_FAMILLES.size()];
		for (int i = 0; i < _FAMILLES.size(); i++) {
			_FAMILLES.get(i).updatePieux();
			tab[i] = _FAMILLES.get(i);
		}
		return tab;
	}

	public static Family[] getFamillesTabWithNothing() {
		Family[] brut = getFamillesTab();
		Family[] familles = new Family[brut.length + 1];
		familles[0] = SANS_FAMILLE;
		System.arraycopy(brut, 0, familles, 1, brut.length);

		return familles;
	}


	/**
	 * Accepts "0" or the placeholder label for SANS_FAMILLE; other names are upper-cased, so "b"
	 * finds family B. Returns null when no such family exists yet.
	 */
	public static Family isFamilleAccessible(String nom) {
		if (nom.equals("0") || nom.equals(SANS_FAMILLE.name()))
			return SANS_FAMILLE;

		for (Family f : _FAMILLES) {
			if (f._nom.equals(nom.toUpperCase())) {
				f.updatePieux();
				return f;
			}
		}

		return null;
	}

	/**
	 * Asking for "C" while only A exists creates B and then C before returning C. A name that
	 * never matches keeps creating families until the 26-letter limit makes the constructor throw
	 * IndexOutOfBoundsException.
	 */
	public static Family getFamilleAndEnsureIntegrity(String name) {
		Family famille = isFamilleAccessible(name.toUpperCase());
		if (famille != null)
			return famille;

		// Creates families until the requested one exists
		while (true) {
			new Family();

			if ((famille = isFamilleAccessible(name.toUpperCase())) != null)
				return famille;
		}
	}
}
