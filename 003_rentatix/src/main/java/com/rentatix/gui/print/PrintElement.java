package com.rentatix.gui.print;

import com.rentatix.gui.print.configuration.ConfigurationDialog;
import com.rentatix.gui.print.page.Page;
import com.garralix.Common;

import java.util.ArrayList;

/**
 * Un élément d'impression permet d'imprimer une série de pages.<BR>
 * A ne pas confondre avec une page : une page se retrouve sur une feuille distincte,
 * alors qu'un élément d'impression regroupe un ensemble de pages.
 *
 * @see com.rentatix.gui.print.page.Page
 */
public class PrintElement {
	/** pages conteneur de blocs */
	private ArrayList<Page> _pages;
	/** nom descriptif affiché dans la liste des pages à imprimer */
	private String _name;
	/** indice de la page en cours, -1 avant la première */
	private int _current;

	/**
	 * Decides whether this element offers a configuration dialog; it is never null when the
	 * two-argument constructor is used.
	 */
	private final ConfigurationProvider configurationProvider;

	PrintElement(String nom, Page[] pages) {
		this(nom, pages, new NullConfigurationProvider());
	}

	/**
	 * A null or empty array is rejected, but an array holding only null pages is accepted and
	 * leaves the element with zero pages.
	 */
	PrintElement(String nom, Page[] pages, ConfigurationProvider configurationProvider) {
		this.configurationProvider =
				configurationProvider;
		_current = -1;
		_name = (nom != null) ? nom : "defaut";
		if (pages == null || pages.length == 0) {
			throw new IllegalArgumentException("<ElementImpression> Pages are null and it's wrong!");
		}
		_pages = new ArrayList<Page>();
		setPages(pages);
	}

	/**
	 * Permet de remplacer la liste de pages
	 */
	public void setPages(Page[] pages) {
		// Replacing pages restarts iteration, so a stale index can never point past the new list.
		_current = -1;
		_pages.clear();
		// Null entries are dropped with a warning; the page number in the message is 1-based.
		for (int i = 0; i < pages.length; i++) {
			if (pages[i] == null) {
				Common.getLogger().warn("<ElementImpression> The page #" + (i + 1) + " is null. It will be removed from the element.");
			} else {
				_pages.add(pages[i]);
			}
		}
	}

	public String getName() {
		return _name;
	}

	public int getPagesCount() {
		return _pages.size();
	}

	/**
	 * Pour les itérations, indique s'il existe une nouvelle page
	 */
	public boolean hasNext() {
		// With zero pages this is -1 < -1, which is false, so iteration yields nothing.
		return _current < _pages.size() - 1;
	}

	/**
	 * Indique s'il existe une page précédente
	 */
	public boolean hasPrevious() {
		// The first page (index 0) has no predecessor, and neither does the position before it.
		return _current > 0;
	}

	/**
	 * Passe à la page suivante
	 */
	Page nextPage() {
		// Returns null at the end instead of throwing; the index stays on the last page.
		if (hasNext()) {
			_current++;
			return _pages.get(_current);
		} else {
			return null;
		}
	}

	/**
	 * Passe à la page précédente
	 */
	Page previousPage() {
		if (hasPrevious()) {
			_current--;
			return _pages.get(_current);
		}
		return null;
	}

	/**
	 * Revient au départ
	 */
	public void rewind() {
		_current = -1;
	}

	ConfigurationProvider getConfigurationProvider() {
		return configurationProvider;
	}

	/**
	 * Default provider used when none is given: no configuration and no dialog.
	 */
	static class NullConfigurationProvider implements ConfigurationProvider {
		public boolean isConfigurable() {
			return false;
		}

		public ConfigurationDialog getConfigurationDialog(PrintElement print) {
			return null;
		}
	}

	interface ConfigurationProvider {
		boolean isConfigurable();

		ConfigurationDialog getConfigurationDialog(PrintElement print);
	}
}
