/*
 * Actions that SWTestDialog reports for its off, on, re-config and confirm buttons.
 */
package com.obverio.Dialog;

public interface SWTestDialogCallBack {
	
	public void swOff();
	
	public void swOn();
	
	public void reConfig();
	
	public void confirm();
}
