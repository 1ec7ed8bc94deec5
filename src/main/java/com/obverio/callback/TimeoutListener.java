/*
 * Callback contract with one no-argument method signalling that a timeout elapsed.
 */
package com.obverio.callback;

public interface TimeoutListener {
    public void timeout();
}
