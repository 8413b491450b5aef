/*
 * A CardLayout that also records each added component's card name and the last name passed to
 * show. Callers can then list card names, test for one, and ask which card was last requested.
 */
package com.garralix;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Collection;
import java.util.HashMap;

public class SmartCardLayout extends CardLayout {

	private String _lastShownCard;
	private final HashMap<Component, String> _cards = new HashMap<Component, String>();

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		super.addLayoutComponent(comp, constraints);
		_cards.put(comp, (String) constraints);
	}

	@Deprecated
	@Override
	public void addLayoutComponent(String name, Component comp) {
		super.addLayoutComponent(name, comp);
		_cards.put(comp, name);
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		super.removeLayoutComponent(comp);
		_cards.remove(comp);
	}

	public Collection<String> getExistingCards() {
		// A live view of the map's names, which changes as components are added or removed.
		return _cards.values();
	}

	public boolean containsCard(String name) {
		return getExistingCards().contains(name);
	}

	@Override
	public void show(Container parent, String name) {
		super.show(parent, name);
		// Recorded even when no card has that name; it stays null until the first show.
		_lastShownCard = name;
	}

	public String getLastShownCard() {
		return _lastShownCard;
	}

}
