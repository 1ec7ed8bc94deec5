/*
 * Callback contract that asks to bind a camera given its address string.
 */
package com.obverio.callback;

public interface CameraBindListener {
	public void bindCamera(String address);
}
