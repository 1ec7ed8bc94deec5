/*
 * Callback contract with one no-argument method signalling that an operation completed.
 */
package com.obverio.callback;

public interface CompletionListener {
	public void onComplete();
}
