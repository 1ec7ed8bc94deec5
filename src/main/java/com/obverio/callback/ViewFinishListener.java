/*
 * Callback contract with one no-argument method asking a view to finish.
 */
package com.obverio.callback;

public interface ViewFinishListener {
	public void finishView();
}
