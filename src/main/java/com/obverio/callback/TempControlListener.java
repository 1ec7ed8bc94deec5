/*
 * Callback contract with paired no-argument methods marking the start and end of temperature
 * control.
 */
package com.obverio.callback;

public interface TempControlListener {

	public void startControlTemp();
	public void endControlTemp();
}
