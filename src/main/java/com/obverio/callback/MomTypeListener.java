/*
 * Callback contract for choosing an int mom type or handling the back button.
 */
package com.obverio.callback;

public interface MomTypeListener {
	public void choseMomType(int momType);
	public void backButtonPressed();
}
