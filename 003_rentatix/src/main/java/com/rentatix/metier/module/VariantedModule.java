/*
 * Keeps an ordered list of variants of type V, with one of them current, for modules that compute
 * several alternatives. currentVariantIndex is -1 only while no variant has been added; adding
 * selects the new variant, and deleting moves the selection to a neighbour. Next and previous
 * navigation wrap around the ends. Subclasses supply variant creation and the deletion rule, and
 * getXMLForm2 saves the list together with the current index.
 */
package com.rentatix.metier.module;

import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportablePrototype2;

import java.util.ArrayList;

public abstract class VariantedModule<V extends VariantedModule<V>.AbstractVariant> extends Module {
	public abstract class AbstractVariant implements XMLExportablePrototype2 {
		public abstract String getIdentifier();

		public abstract V getClone();

		public abstract VariantedModule<V> getEnclosingModule();
	}

	private final ArrayList<V> variants;
	/**
	 * Valid only as an index into variants once at least one variant exists. getCurrentVariant and
	 * both navigation methods assume that.
	 */
	private int currentVariantIndex = -1;

	public VariantedModule() {
		this.variants = new ArrayList<>();
	}

	public abstract String getVariantedThing();

	/**
	 * A null argument asks the subclass for a fresh variant. Either way the variant is appended
	 * and becomes current.
	 */
	public V addVariant(V variante) {
		if (variante == null) {
			variante = createVariant();
		}

		setAsModified();
		this.variants.add(variante);
		this.currentVariantIndex = this.variants.size() - 1;
		return getCurrentVariant();
	}

	protected abstract V createVariant();

	public abstract boolean canDeleteCurrentVariant();

	public V cloneCurrentVariant() {
		// Clones the current variant and appends the copy, which then becomes current. There must
		// already be a current variant.
		return addVariant(getCurrentVariant().getClone());
	}

	public V deleteCurrentVariant() {
		V newVarianteCourante = null;
		if (canDeleteCurrentVariant()) {
			setAsModified();
			this.variants.remove(this.currentVariantIndex);
			// Moves the index back only when the last entry was removed. With 3 variants and index
			// 2 deleted, the index becomes 1; deleting index 0 keeps index 0, now the former
			// second. Deleting the only variant leaves -1 and returns null.
			if (this.currentVariantIndex == this.variants.size()) {
				this.currentVariantIndex--;
			}
			if (this.currentVariantIndex >= 0) {
				newVarianteCourante = getCurrentVariant();
			}
		}
		return newVarianteCourante;
	}

	public int getVariantCount() {
		return this.variants.size();
	}

	public V setToNextVariant() {
		// On a passé la dernière, on reboucle
		if (this.currentVariantIndex < this.variants.size() - 1) {
			this.currentVariantIndex++;
		} else {
			this.currentVariantIndex = 0;
		}
		return getCurrentVariant();
	}

	public V setToPreviousVariant() {
		// On est sur le premier, on reboucle
		if (this.currentVariantIndex > 0) {
			this.currentVariantIndex--;
		} else {
			this.currentVariantIndex = this.variants.size() - 1;
		}
		return getCurrentVariant();
	}

	public int getCurrentVariantIndex() {
		return this.currentVariantIndex;
	}

	public V getCurrentVariant() {
		return this.variants.get(this.currentVariantIndex);
	}

	public void setCurrentVariant(int index) {
		if (index < 0 || index >= this.variants.size()) {
			throw new IllegalArgumentException("<" + getName() + "> Variante #" + index + " cannot be found.");
		}

		this.currentVariantIndex = index;
	}

	public V getVariantAt(int index) {
		if (index < 0 || index >= this.variants.size()) {
			return null;
		}

		return this.variants.get(index);
	}

	/**
	 * Matches by identity, so an equal copy that is not the same object gives -1.
	 */
	public int getVariantIndex(V variante) {
		for (int i = 0; i < this.variants.size(); i++) {
			if (this.variants.get(i) == variante) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected SmartElement getXMLForm2(String name) {
		final SmartElement smartElement = super.getXMLForm2(name);
		// Saves the current index as "varianteCourante", then each variant in list order as a
		// "variante" child. Reading them back in the same order keeps the index valid.
		smartElement.setAttribute2("varianteCourante", this.currentVariantIndex);
		for (final V variante : this.variants) {
			smartElement.addContent2(variante, "variante");
		}
		return smartElement;
	}
}
