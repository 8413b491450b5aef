/*
 * Checked exception for license failures that may carry a numeric error code and a
 * DllLink.KeyInfo; constructors that omit them store -1 and null respectively.
 */
package com.garralix;

public class LicenseException extends Exception {
	private final int haspError;
	private final DllLink.KeyInfo keyInfo;

	public LicenseException(String message) {
		this(message, -1, null);
	}

	public LicenseException(String message, int haspError) {
		this(message, haspError, null);
	}

	public LicenseException(String message, DllLink.KeyInfo keyInfo) {
		this(message, -1, keyInfo);
	}

	public LicenseException(String message, int haspError, DllLink.KeyInfo keyInfo) {
		super(message);
		this.haspError = haspError;
		this.keyInfo = keyInfo;
	}

	public int getHaspError() {
		return haspError;
	}

	public DllLink.KeyInfo getKeyInfo() {
		return keyInfo;
	}
}
