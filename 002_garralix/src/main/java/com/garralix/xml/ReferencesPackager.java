/*
 * Keeps named objects in a map so they can be fetched later by name and cast, throwing
 * ReferenceNotFoundException for an unknown name.
 */
package com.garralix.xml;

import java.util.HashMap;

public final class ReferencesPackager {
	private final HashMap<String, Object> references = new HashMap<>();

	/**
	 * Use this to import new references.
	 */
	public void addReference(String name, Object reference) {
		// A name that is already present has its object replaced.
		references.put(name, reference);
	}

	public void removeReferenceMappedWith(String name) {
		references.remove(name);
	}

	public void removeReference(Object reference) {
		// The keys are copied first so entries can be removed during the loop. Matching is by
		// identity, so every name mapped to that same instance is dropped.
		String[] keys = references.keySet().toArray(new String[references.size()]);
		for (String key : keys)
			if (references.get(key) == reference)
				references.remove(key);
	}

	@SuppressWarnings("unchecked")
	public <T> T getReference(String name, Class<T> castClass) throws ReferenceNotFoundException {
		// containsKey is used instead of a null check, so a name mapped to null returns null
		// rather than throwing.
		if (!references.containsKey(name)) {
			throw new ReferenceNotFoundException("Cannot find \"" + name + "\" of class " + castClass.getSimpleName()
					+ " in this references packager.", name, castClass);
		}
		// The cast is unchecked, so a wrong castClass fails only where the caller uses the result.
		return (T) references.get(name);
	}

	public <T> T getReference(String name) throws ReferenceNotFoundException {
		if (!references.containsKey(name)) {
			throw new ReferenceNotFoundException("Cannot find \"" + name + "\" in this references packager.", name,
					Void.class);
		}
		@SuppressWarnings("unchecked")
		T t = (T) references.get(name);
		return t;
	}

	public int getSize() {
		return references.size();
	}

	public boolean isEmpty() {
		return references.isEmpty();
	}
}
