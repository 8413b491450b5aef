/*
 * A checked exception with an optional message and no extra state.
 */
package com.garralix;

public class VetoException extends Exception {
  public VetoException() {
    super();
  }

  public VetoException(String message) {
    super(message);
  }
}
