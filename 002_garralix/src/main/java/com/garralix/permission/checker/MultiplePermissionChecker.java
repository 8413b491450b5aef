/*
 * Joins several checkers with OR, so a ticket passes as soon as any one of them accepts it.
 */
package com.garralix.permission.checker;

import com.garralix.permission.PermissionException;
import com.garralix.permission.PermissionTicket;

public class MultiplePermissionChecker implements PermissionChecker {
	private final PermissionChecker[] permissionCheckers;

	public MultiplePermissionChecker(PermissionChecker... permissionCheckers) {
		this.permissionCheckers = permissionCheckers;
	}

	@Override
	public void checkTicket(PermissionTicket ticket) throws PermissionException {
		// Checkers run in the given order and the first one that returns ends the check. Other
		// exception types propagate. With no checkers at all, every ticket is rejected.
		for (PermissionChecker permissionChecker : permissionCheckers)
			try {
				permissionChecker.checkTicket(ticket);
				return;
			} catch (PermissionException e) {
				/*
				 * Does nothing
				 */
			}

		throw new PermissionException(
				"None of the permission checkers has checked the ticket");
	}
}
