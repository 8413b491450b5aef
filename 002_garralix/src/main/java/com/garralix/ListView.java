/*
 * Presents a read-only List of the elements of a backing list that are instances of a given class.
 * Every read call builds a new SmartList by scanning the whole backing list, then answers from
 * that list. Each call therefore costs time linear in the backing size and reflects the backing
 * contents at that moment. Every mutator throws IllegalStateException.
 */
package com.garralix;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ListView<E> implements List<E>
{
	private final Class<E> filteringType;
	private final List<? super E> backedList;

	public ListView (Class<E> filteringType, E[] backedElements)
	{
		// Arrays.asList wraps the array without copying it, so later writes to array slots show up
		// in the view.
		this(filteringType, Arrays.asList(backedElements));
	}

	public ListView (Class<E> filteringType, List<? super E> backedList)
	{
		this.filteringType = filteringType;
		this.backedList = backedList;
	}

	/**
	 * Keeps backing order and duplicates, and drops nulls because isInstance is false for null;
	 * for example, type String over [1, "a", null, "b"] gives ["a", "b"].
	 */
	private List<E> getFilteredList ()
	{
		SmartList<E> filteredList = new SmartList<E>();
		for (Object element : backedList)
		{
			if (filteringType.isInstance(element))
				filteredList.add((E) element);
		}
		return filteredList;
	}

	/**
	 * The count covers only matching elements and is recomputed on every call.
	 */
	public int size ()
	{
		return getFilteredList().size();
	}

	public boolean isEmpty ()
	{
		return getFilteredList().isEmpty();
	}

	public boolean contains (Object o)
	{
		return getFilteredList().contains(o);
	}

	public Iterator<E> iterator ()
	{
		return getFilteredList().iterator();
	}

	public Object[] toArray ()
	{
		return getFilteredList().toArray();
	}

	public <T> T[] toArray (T[] a)
	{
		return getFilteredList().toArray(a);
	}

	/**
	 * Each mutator throws even when the call would leave the list unchanged.
	 */
	public boolean add (E e)
	{
		throw new IllegalStateException("Cannot modify a view");
	}

	public boolean remove (Object o)
	{
		throw new IllegalStateException("Cannot modify a view");
	}

	public boolean containsAll (Collection<?> c)
	{
		return getFilteredList().containsAll(c);
	}

	public boolean addAll (Collection<? extends E> c)
	{
		throw new IllegalStateException("Cannot modify a view");
	}

	public boolean addAll (int index, Collection<? extends E> c)
	{
		throw new IllegalStateException("Cannot modify a view");
	}

	public boolean removeAll (Collection<?> c)
	{
		throw new IllegalStateException("Cannot modify a view");
	}

	public boolean retainAll (Collection<?> c)
	{
		throw new IllegalStateException("Cannot modify a view");
	}

	public void clear ()
	{
		throw new IllegalStateException("Cannot modify a view");
	}

	/**
	 * The index counts only filtered elements, so with the example above get(1) returns "b", not
	 * the backing list's element at 1.
	 */
	public E get (int index)
	{
		return getFilteredList().get(index);
	}

	public E set (int index, E element)
	{
		throw new IllegalStateException("Cannot modify a view");
	}

	public void add (int index, E element)
	{
		throw new IllegalStateException("Cannot modify a view");
	}

	public E remove (int index)
	{
		throw new IllegalStateException("Cannot modify a view");
	}

	/**
	 * The result is a position among the filtered elements, not within the backing list.
	 */
	public int indexOf (Object o)
	{
		return getFilteredList().indexOf(o);
	}

	public int lastIndexOf (Object o)
	{
		return getFilteredList().lastIndexOf(o);
	}

	public ListIterator<E> listIterator ()
	{
		return getFilteredList().listIterator();
	}

	public ListIterator<E> listIterator (int index)
	{
		return getFilteredList().listIterator(index);
	}

	public List<E> subList (int fromIndex, int toIndex)
	{
		return getFilteredList().subList(fromIndex, toIndex);
	}
}
