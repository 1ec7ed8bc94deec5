/*
 * Callback contract that starts a son scan or selects a son type at a position.
 */
package com.obverio.callback;

public interface SonSelectionListener {
    public void scanSon();
    public void selectSonType(int pos, int sonType);
}
