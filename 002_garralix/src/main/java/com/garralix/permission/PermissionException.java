package com.garralix.permission;

/**
 * Special {@link IllegalStateException} with a detailed message.
 */
@SuppressWarnings("serial")
public class PermissionException extends IllegalStateException {
	/**
	 * Creates an exception with no message.
	 */
	public PermissionException() {
		/*
		 * Does nothing
		 */
	}

	public PermissionException(String string) {
		super(string);
	}
}
