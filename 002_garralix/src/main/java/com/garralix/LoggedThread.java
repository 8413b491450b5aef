/*
 * Base for threads whose subclasses put their work in run2. run wraps run2 so that any Throwable
 * is logged later on the Swing event thread, against the parent window or, when there is none, the
 * main frame. Every constructor also sets the shared uncaught-exception handler.
 */
package com.garralix;

import java.awt.Window;

import javax.swing.SwingUtilities;

public abstract class LoggedThread extends Thread
{
	private final Window parent;

	public LoggedThread ()
	{
		// The cast selects the Window overload, since a bare null would be ambiguous with the
		// String constructor.
		this((Window) null);
	}

	@SuppressWarnings({"SameParameterValue"})
	public LoggedThread (String name)
	{
		this((Window) null, name);
	}

	@SuppressWarnings({"SameParameterValue"})
	public LoggedThread (ThreadGroup threadGroup, String name)
	{
		this((Window) null, threadGroup, name);
	}

	public LoggedThread (Window parent)
	{
		this.parent = parent;

		setUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);
	}

	@SuppressWarnings({"SameParameterValue"})
	public LoggedThread (Window parent, String name)
	{
		super(name);

		this.parent = parent;

		setUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);
	}

	@SuppressWarnings({"SameParameterValue"})
	public LoggedThread (Window parent, ThreadGroup threadGroup, String name)
	{
		super(threadGroup, name);

		this.parent = parent;

		setUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);
	}

	public void run ()
	{
		try
		{
			run2();
		}
		catch (final Throwable t)
		{
			// The worker thread only schedules the logging and ends at once, without waiting for
			// it.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run ()
				{
					// A failure while logging is swallowed here, so it never reaches the event
					// thread.
					try
					{
						Common.getLogger().error(t, parent != null ? parent : Common.getMainFrame());
					}
					catch (Throwable t2)
					{
						//Do nothing
					}
				}
			});
		}
	}

	/**
	 * Subclasses implement this instead of run, because overriding run would bypass the
	 * catch-and-log wrapper.
	 */
	public abstract void run2 ();
}
