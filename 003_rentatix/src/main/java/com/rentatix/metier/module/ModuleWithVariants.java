/*
 * Keeps an ordered list of variants for a module, plus the index of the current one. The index is
 * -1 until the first addVariant, so getCurrentVariant must not be called before then. Adding or
 * cloning a variant makes it current, and deletion goes through the subclass's
 * canDeleteCurrentVariant. Next and previous wrap around the list, and the XML export writes the
 * current index followed by every variant.
 */
package com.rentatix.metier.module;

import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportablePrototype2;

import java.util.ArrayList;

public abstract class ModuleWithVariants<V extends ModuleWithVariants<V>.AbstractVariant> extends Module
{
	private final ArrayList<V> variants;
	private int currentVariantIndex;



	public ModuleWithVariants()
	{
		currentVariantIndex = -1;

		variants = new ArrayList<V>();
	}





	/**
	 * A null argument makes the subclass create a fresh variant. Either way the variant is
	 * appended, becomes current and marks the module modified.
	 */
	public V addVariant(V clone)
	{
		if (clone==null)
			clone = this.createVariant();

		setAsModified();
		variants.add(clone);
		currentVariantIndex = variants.size()-1;

		return getCurrentVariant();
	}





	protected abstract V createVariant();






	public abstract boolean canDeleteCurrentVariant();






	public V cloneCurrentVariant()
	{
		return addVariant(getCurrentVariant().getClone());
	}






	/**
	 * Returns null and changes nothing when deletion is refused. If the last variant in the list
	 * is removed, the index steps back: deleting index 2 of three leaves two variants with index
	 * 1.
	 */
	public V deleteCurrentVariant()
	{
		V newVarianteCourante = null;

		if (canDeleteCurrentVariant())
		{
			setAsModified();
			variants.remove(currentVariantIndex);

			if (currentVariantIndex==variants.size())
				currentVariantIndex--;

			newVarianteCourante = getCurrentVariant();
		}

		return newVarianteCourante;
	}






	public int getVariantsCount()
	{
		return variants.size();
	}






	/**
	 * Wraps around: with three variants, going next from index 2 returns to 0.
	 */
	public V setToNextVariant()
	{
		if (currentVariantIndex<variants.size()-1)
			currentVariantIndex++;
		else
			currentVariantIndex = 0;

		return getCurrentVariant();
	}






	/**
	 * Going previous from index 0 jumps to the last variant.
	 */
	public V setToPreviousVariant()
	{
		if (currentVariantIndex>0)
			currentVariantIndex--;
		else
			currentVariantIndex = variants.size()-1;

		return getCurrentVariant();
	}






	public int getCurrentVariantIndex()
	{
		return currentVariantIndex;
	}






	public V getCurrentVariant()
	{
		return variants.get(currentVariantIndex);
	}






	public void setCurrentVariant(int index)
	{
		if (index>=0 && index<variants.size())
			currentVariantIndex = index;
		else
			throw new IllegalArgumentException("<"+getName()+"> Variante #"+index+" cannot be found.");
	}






	/**
	 * Returns null for an index out of range, whereas setCurrentVariant throws in that case.
	 */
	public V getVariantAt(int index)
	{
		if (index >= 0 && index<variants.size())
			return variants.get(index);
		else
			return null;
	}






	public int getVariantIndex(V vc)
	{
		for (int i=0; i<variants.size(); i++)
		{
			// Compares by identity, so an equal but distinct variant returns -1.
			if (variants.get(i)==vc)
				return i;
		}

		return -1;
	}











	@Override
	protected SmartElement getXMLForm2(String name)
	{
		SmartElement smartElement = super.getXMLForm2(name);

		// The current index is written as the attribute, and each variant follows as a "variante"
		// child in list order.
		smartElement.setAttribute2("varianteCourante", currentVariantIndex);

		for (V variante : variants)
			smartElement.addContent2(variante,"variante");

		return smartElement;
	}


















	/**
	 * Being an inner class, each variant is tied to the module instance that created it.
	 */
	public abstract class AbstractVariant implements XMLExportablePrototype2
	{
		public abstract String getIdentifier();
		public abstract V getClone();
		public abstract ModuleWithVariants<V> getEnclosingModule();
	}
}
