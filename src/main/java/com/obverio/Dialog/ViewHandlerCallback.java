/*
 * Receives the scene dialog's picture index, name text, and cancel or confirm taps from
 * ViewHandler.
 */
package com.obverio.Dialog;

/*
 * Dialog 事件回调函数
 */
interface ViewHandlerCallback {
	
	public void sceneImageUpdated (Integer figureType);
	
	public void sceneNameUpdated (String sceneName);
	
	public void cancelButtonPressed ();
	
	public void confirmButtonPressed ();
}
