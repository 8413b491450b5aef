/*
 * Wraps a throwable behind a leading message. Stack traces, cause and printing are delegated to
 * the wrapped throwable, and every text form is prefixed with the message and ": ".
 */
package com.garralix;

import java.io.PrintStream;
import java.io.PrintWriter;

public class MessagedThrowable extends Throwable {
	/**
	 * Kept as its own field because the no-argument super constructor leaves Throwable's detail
	 * message null.
	 */
	private final String message;
	private final Throwable throwable;

	public MessagedThrowable(String message, Throwable throwable) {
		this.message = message;
		this.throwable = throwable;
	}

	@Override
	public void setStackTrace(StackTraceElement[] stackTrace) {
		throwable.setStackTrace(stackTrace);
	}

	@Override
	public StackTraceElement[] getStackTrace() {
		return throwable.getStackTrace();
	}

	@Override
	public void printStackTrace(PrintWriter s) {
		s.print(message+": ");
		// Prints, for example, "Load failed: " followed directly by the wrapped throwable's own
		// trace.
		throwable.printStackTrace(s);
	}

	@Override
	public void printStackTrace(PrintStream s) {
		s.print(message+": ");
		throwable.printStackTrace(s);
	}

	@Override
	public void printStackTrace() {
		System.err.print(message+": ");
		throwable.printStackTrace();
	}

	@Override
	public String toString() {
		final String type = throwable.getClass().getName();
		final String errorString = throwable.getLocalizedMessage();
		// For the message "Load failed" and an IOException with message "x", this gives "Load
		// failed: java.io.IOException: x"; with a null message, the type name stands alone.
		return message+": " + ((errorString != null) ? (type + ": " + errorString) : type);
	}

	@Override
	public synchronized Throwable initCause(Throwable cause) {
		return throwable.initCause(cause);
	}

	@Override
	public synchronized Throwable getCause() {
		return throwable.getCause();
	}

	@Override
	public String getLocalizedMessage() {
		// A null wrapped message is concatenated as the text "null".
		return message+": "+throwable.getLocalizedMessage();
	}

	@Override
	public String getMessage() {
		return message+": "+throwable.getMessage();
	}
}
