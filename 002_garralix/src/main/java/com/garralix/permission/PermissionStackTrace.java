/*
 * Records where one stack frame came from: its class, method name, source file and line number.
 * PermissionTicket builds one of these for each frame above its own constructor, and the checkers
 * read the first of them. Both constructors are package-private, so only code in this package can
 * create one.
 */
package com.garralix.permission;

/**
 * Class designed to contain known stack trace elements information when one of
 * the classes which is sending a ticket called it.
 */
public class PermissionStackTrace {
	/**
	 * Null when the frame's class could not be loaded by name.
	 */
	private final Class<?> callingClass;
	private final String callingMethodName;
	private final String callingFileName;
	private final int callingLineNumber;

	/**
	 * Package protected!!!
	 */
	PermissionStackTrace(Class<?> callingClass, String callingMethodName,
			String callingFileName, int callingLineNumber) {
		this.callingClass = callingClass;
		this.callingMethodName = callingMethodName;
		this.callingFileName = callingFileName;
		this.callingLineNumber = callingLineNumber;
	}

	/**
	 * Package protected!!!
	 */
	@SuppressWarnings("rawtypes")
	PermissionStackTrace(StackTraceElement stackTraceElement) {
		Class tempClass;
		try {
			// If Class.forName cannot load the named class, callingClass stays null and the other
			// three fields are still copied, so callers of getCallingClass must allow for null.
			tempClass = Class.forName(stackTraceElement.getClassName());
		} catch (ClassNotFoundException e) {
			tempClass = null;
		}
		this.callingClass = tempClass;
		this.callingMethodName = stackTraceElement.getMethodName();
		// StackTraceElement gives a null file name and a negative line number when the frame
		// carries no such information.
		this.callingFileName = stackTraceElement.getFileName();
		this.callingLineNumber = stackTraceElement.getLineNumber();
	}

	public Class<?> getCallingClass() {
		return callingClass;
	}

	public String getCallingMethodName() {
		return callingMethodName;
	}

	public String getCallingFileName() {
		return callingFileName;
	}

	public int getCallingLineNumber() {
		return callingLineNumber;
	}
}
