package com.garralix.permission;

/**
 * Class designed to send to the any code which uses a permission checker.
 * <p>
 * When you would like to force your code to require special conditions, design
 * your own {@link com.garralix.permission.checker.PermissionChecker} and call
 * the
 * {@link com.garralix.permission.checker.PermissionChecker#checkTicket(PermissionTicket)}
 * method with an object of this class created in your secured code.
 * </p>
 */
public class PermissionTicket {
	private final PermissionStackTrace[] permissionStackTraces;

	public PermissionTicket() {
		final StackTraceElement[] stackTraceElements;
		try {
			// Throwing and catching here captures the current call stack; element 0 is this
			// constructor, so it is skipped below.
			throw new Exception();
		} catch (Exception e) {
			stackTraceElements = e.getStackTrace();
		}

		// Entries are shifted by one, so index 0 is the method that constructed the ticket. A
		// stack of only this constructor gives an empty array.
		this.permissionStackTraces = new PermissionStackTrace[stackTraceElements.length - 1];
		for (int i = 0; i < permissionStackTraces.length; i++)
			permissionStackTraces[i] = new PermissionStackTrace(
					stackTraceElements[i + 1]);
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException when no frames were recorded.
	 */
	public PermissionStackTrace getFirstPermissionStackTrace() {
		return getPermissionStackTrace(0);
	}

	public PermissionStackTrace getPermissionStackTrace(int i) {
		return permissionStackTraces[i];
	}

	public int getPermissionStackTracesCount() {
		return permissionStackTraces.length;
	}
}
