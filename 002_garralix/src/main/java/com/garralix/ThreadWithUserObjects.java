/*
 * An abstract LoggedThread that keeps the objects given at construction, so its code can read them
 * back by index. Each constructor passes its other arguments to the matching LoggedThread
 * constructor.
 */
package com.garralix;

import java.awt.Window;

public abstract class ThreadWithUserObjects extends LoggedThread {

	protected final Object[] userObjects;

	public ThreadWithUserObjects(Object... objects) {
		// The varargs array is stored by reference, so an array passed in directly stays shared
		// with the caller.
		userObjects = objects;
	}

	public ThreadWithUserObjects(String name, Object... objects) {
		super(name);
		userObjects = objects;
	}

	public ThreadWithUserObjects(ThreadGroup threadGroup, String name,
			Object... objects) {
		super(threadGroup, name);
		userObjects = objects;
	}

	public ThreadWithUserObjects(Window parent, Object... objects) {
		super(parent);
		userObjects = objects;
	}

	public ThreadWithUserObjects(Window parent, String name, Object... objects) {
		super(parent, name);
		userObjects = objects;
	}

	public ThreadWithUserObjects(Window parent, ThreadGroup threadGroup,
			String name, Object... objects) {
		super(parent, threadGroup, name);
		userObjects = objects;
	}

	/**
	 * kind only fixes T. The cast is unchecked, so a wrong type fails where the caller uses the
	 * result.
	 */
	public <T> T getUserObject(Class<T> kind, int index) {
		return (T) userObjects[index];
	}

	public <T> T getUserObject(int index) {
		return (T) userObjects[index];
	}

}
