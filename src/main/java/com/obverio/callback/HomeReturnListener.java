/*
 * Callback contract with one no-argument method asking to return home.
 */
package com.obverio.callback;

public interface HomeReturnListener {
	public void returnHome();
}
