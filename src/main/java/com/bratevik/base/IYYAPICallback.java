/*
 * Receives raw event byte arrays that YYSdk relays to its registered listener.
 */
package com.bratevik.base;

public interface IYYAPICallback {
	public void onEvent( byte[] event );
}
