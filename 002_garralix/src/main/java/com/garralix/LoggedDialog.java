/*
 * A JDialog whose constructors install the shared default uncaught-exception handler on the
 * constructing thread. Its setVisible logs any Throwable instead of letting it propagate.
 */
package com.garralix;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A {@link JDialog} that logs uncaught Throwables.
 *
 * @see LoggedFrame
 * @see LoggedWindow
 * @see LoggedThread
 */
public class LoggedDialog extends JDialog
{
	public LoggedDialog (Frame owner)
	{
		super(owner);

		initializeLogging();
	}

	public LoggedDialog (java.awt.Dialog owner)
	{
		super(owner);

		initializeLogging();
	}

	@SuppressWarnings({"SameParameterValue"})
	public LoggedDialog (Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);

		initializeLogging();
	}

	@SuppressWarnings({"SameParameterValue"})
	public LoggedDialog (java.awt.Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);

		initializeLogging();
	}

	@Override
	public void setVisible (boolean b)
	{
		// Any Throwable, Errors included, is logged with this dialog as context and not rethrown,
		// so the caller continues as if the call returned.
		try
		{
			super.setVisible(b);
		}
		catch (Throwable t)
		{
			Common.getLogger().error(t, this);
		}
	}

	/**
	 * Sets the current thread's UncaughtExceptionHandler.
	 */
	private void initializeLogging ()
	{
		// The handler goes on whichever thread runs the constructor, not on a thread owned by the
		// dialog, and replaces any handler set there before.
		Thread.currentThread().setUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);
	}
}
