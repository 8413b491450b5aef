/*
 * Swing dialog that copies its owner's icon when the owner provides one. It logs any Throwable
 * raised while showing or hiding it, and installs the shared uncaught-exception handler on the
 * thread that constructs it.
 */
package com.garralix;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * To add an exception logger on GUI action
 */
public class LoggedDialog extends JDialog {

	public LoggedDialog(Frame owner) {
		super(owner);
		initializeLogging();
		if (owner != null) {
			setIconImage(owner.getIconImage());
		}
	}

	public LoggedDialog(Dialog owner) {
		super(owner);
		initializeLogging();
		// A Dialog owner may have several icons; only the first is used, and an empty or null list
		// leaves the default icon.
		if ((owner != null) && (owner.getIconImages() != null) && (owner.getIconImages().size() > 0)) {
			setIconImage(owner.getIconImages().get(0));
		}
	}

	public LoggedDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		initializeLogging();
		if (owner != null) {
			setIconImage(owner.getIconImage());
		}
	}

	public LoggedDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		initializeLogging();
		if ((owner != null) && (owner.getIconImages() != null) && (owner.getIconImages().size() > 0)) {
			setIconImage(owner.getIconImages().get(0));
		}
	}

	@Override
	public void setVisible(boolean b) {
		try {
			super.setVisible(b);
		} catch (Throwable t) {
			// Errors are logged here instead of propagated, so callers of setVisible never receive
			// them.
			Common.getLogger().error(t, this);
		}
	}

	private void initializeLogging() {
		Thread.currentThread().setUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);
	}
}
