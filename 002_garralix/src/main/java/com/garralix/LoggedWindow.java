package com.garralix;

import java.awt.Frame;

import javax.swing.JWindow;

/**
 * A {@link JWindow} that logs uncaught Throwables.
 *
 * @see LoggedFrame
 * @see LoggedDialog
 * @see LoggedThread
 */
public class LoggedWindow extends JWindow
{
	public LoggedWindow ()
	{
		super();

		initializeLogging();
	}

	public LoggedWindow (Frame owner)
	{
		super(owner);

		initializeLogging();
	}

	@Override
	public void setVisible (boolean b)
	{
		try
		{
			super.setVisible(b);
		}
		catch (Throwable t)
		{
			// Any Throwable raised while showing or hiding is logged, not rethrown.
			Common.getLogger().error(t, this);
		}
	}

	/**
	 * Sets the current thread's UncaughtExceptionHandler.
	 */
	private void initializeLogging ()
	{
		// This binds the handler to the thread that constructs the window.
		Thread.currentThread().setUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);
	}
}
