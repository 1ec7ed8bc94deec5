/*
 * Callback contract reporting a chosen action index and whether adding a set action succeeded or
 * failed.
 */
package com.obverio.callback;

public interface ActionListener {
    public void getActionIndex(int index);
    public void addSetActionSuccess();
    public void addSetActionFail();
}
