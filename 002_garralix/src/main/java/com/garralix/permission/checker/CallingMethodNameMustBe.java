/*
 * Accepts a ticket only when the method name in its first stack frame equals the configured name,
 * and throws PermissionException otherwise or for a null ticket.
 */
package com.garralix.permission.checker;

import com.garralix.permission.PermissionException;
import com.garralix.permission.PermissionTicket;

public class CallingMethodNameMustBe implements PermissionChecker {
	private final String callingMethodName;

	public CallingMethodNameMustBe(String callingMethodName) {
		this.callingMethodName = callingMethodName;
	}

	@Override
	public void checkTicket(PermissionTicket ticket) throws PermissionException {
		if (ticket == null)
			throw new PermissionException("No ticket supplied");

		// Only the name is compared, so overloads and same-named methods in any class all pass.
		if (!ticket.getFirstPermissionStackTrace().getCallingMethodName().equals(callingMethodName))
			throw new PermissionException("Calling method name is \""
					+ ticket.getFirstPermissionStackTrace().getCallingMethodName()
							+ "\" instead of \"" + callingMethodName + "\"");
	}
}
