/*
 * Table model base whose variant is never stored: each getVariant call asks the VariantProvider
 * given at construction, so subclasses always read the variant the provider currently returns.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.VariantedModule;
import com.garralix.model.DirectTableModel;

public abstract class AbstractVariantedTableModel<V extends VariantedModule.AbstractVariant> extends DirectTableModel {
	private final VariantProvider<V> variantProvider;

	protected AbstractVariantedTableModel(NewRowProvider newRowProvider, VariantProvider<V> variantProvider) {
		super(newRowProvider);
		this.variantProvider = variantProvider;
	}

	/**
	 * Nothing is cached, so each row or column query reaches the provider again.
	 */
	protected V getVariant() {
		return variantProvider.getVariant();
	}

	protected interface VariantProvider<V extends VariantedModule.AbstractVariant> {
		V getVariant();
	}

	/**
	 * Keeps a fixed variant index, set once with no setter; subclasses turn it into a variant.
	 */
	protected abstract static class IndexedVariantProvider<V extends VariantedModule.AbstractVariant> implements VariantProvider<V> {
		private int variantIndex;

		protected IndexedVariantProvider(int variantIndex) {
			this.variantIndex = variantIndex;
		}

		protected int getVariantIndex() {
			return variantIndex;
		}
	}

	/**
	 * Holds a variant index like IndexedVariantProvider, for subclasses that build new rows.
	 */
	protected abstract static class IndexedNewRowProvider implements DirectTableModel.NewRowProvider {
		private int variantIndex;

		protected IndexedNewRowProvider(int variantIndex) {
			this.variantIndex = variantIndex;
		}

		protected int getVariantIndex() {
			return variantIndex;
		}
	}
}
