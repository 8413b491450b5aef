/*
 * Accepts a ticket only when the simple class name in its first stack frame equals the configured
 * name, and throws PermissionException otherwise or for a null ticket.
 */
package com.garralix.permission.checker;

import com.garralix.permission.PermissionException;
import com.garralix.permission.PermissionTicket;

public class CallingClassNameMustBe implements PermissionChecker {
	private final String callingClassName;

	public CallingClassNameMustBe(String callingClassName) {
		this.callingClassName = callingClassName;
	}

	@Override
	public void checkTicket(PermissionTicket ticket) throws PermissionException {
		if (ticket == null)
			throw new PermissionException("No ticket supplied");

		// The package is ignored, so a configured "Main" accepts callers from both a.Main and
		// b.Main.
		if (!ticket.getFirstPermissionStackTrace().getCallingClass()
				.getSimpleName().equals(callingClassName))
			throw new PermissionException("Calling class name is \""
					+ ticket.getFirstPermissionStackTrace().getCallingClass()
							.getSimpleName()
					+ "\" instead of \"" + callingClassName + "\"");
	}
}
