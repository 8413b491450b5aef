/*
 * Base for background threads whose body lives in run2. The final run calls run2 and, on any
 * Throwable, logs the error on the Swing event thread against the given parent window or, when
 * there is none, the main frame. Each constructor also sets the shared uncaught-exception handler.
 */
package com.garralix;

import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * To add an exception logger on GUI action
 */
public abstract class LoggedThread extends Thread {
	private final Window parent;

	public LoggedThread() {
		// The cast picks the Window constructor; a bare null would match both the Window and the
		// String constructors.
		this((Window)null);
	}

	public LoggedThread(String name) {
		this((Window)null, name);
	}

	public LoggedThread(ThreadGroup threadGroup, String name) {
		this((Window)null, threadGroup, name);
	}

	public LoggedThread(Window parent) {
		this.parent = parent;
		setUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);
	}

	public LoggedThread(Window parent, String name) {
		super(name);
		this.parent = parent;
		setUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);
	}

	public LoggedThread(Window parent, ThreadGroup threadGroup, String name) {
		super(threadGroup, name);
		this.parent = parent;
		setUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);
	}

	@Override
	public final void run() {
		try {
			run2();
		} catch (final Throwable t) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						Common.getLogger().error(t, (LoggedThread.this.parent != null) ? LoggedThread.this.parent : Common.getMainFrame());
					} catch (Throwable t2) {}
				}
			});
		}
	}

	public abstract void run2();
}
