package com.garralix.permission.checker;

import com.garralix.permission.PermissionException;
import com.garralix.permission.PermissionTicket;

/**
 * Interface for creating custom security checkers which will check obligatory
 * permission.
 * <p>
 * You may pick any of the checkers listed in
 * {@link com.garralix.permission.checker} package or construct your own by
 * implementing the {@link #checkTicket(PermissionTicket)} method.
 * </p>
 */
public interface PermissionChecker {
	/**
	 * Validates the supplied ticket.
	 * 
	 * @param ticket
	 *            Ticket created by the object which wants to perform action.
	 * @throws PermissionException
	 *             If the validation fails
	 */
	public void checkTicket(PermissionTicket ticket) throws PermissionException;
}
