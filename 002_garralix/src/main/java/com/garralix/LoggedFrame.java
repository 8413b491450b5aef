package com.garralix;

import javax.swing.JFrame;

/**
 * A {@link JFrame} that logs uncaught Throwables.
 *
 * @see LoggedWindow
 * @see LoggedDialog
 * @see LoggedThread
 */
public class LoggedFrame extends JFrame
{
	public LoggedFrame ()
	{
		super();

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
		Thread.currentThread().setUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);
	}
}
