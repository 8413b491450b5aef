/*
 * Callback interface for passing text messages to a receiver.
 */
package com.garralix.mesh;

public interface MessageReceiver
{
	public void postMessage(String message);
}
