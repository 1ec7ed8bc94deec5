/*
 * Generic confirm and cancel callbacks shared by the simple dialogs.
 */
package com.obverio.Dialog;

public interface DialogCallBack {
	
	public void Confirm();
	
	public void Cancel();

}
