/*
 * Callback contract that enables or disables the timer at a given position.
 */
package com.obverio.callback;

public interface TimerEnableListener {
	public void enableTimer(int pos, boolean enable);
}
