/*
 * Callbacks for the four AlarmTestDialog actions, two warnings, reconfigure and confirm.
 */
package com.obverio.Dialog;

public interface AlarmTestDialogCallBack {
	
	public void shortWarning();
	
	public void longWarning();
	
	public void reConfig();
	
	public void confirm();
	
}
