/*
 * Callback contract that receives an L1Data object as the result of a command.
 */
package com.obverio.callback;

import com.obverio.protocol.L1Data;

public interface CmdCallbackListener {
	public void cmdCallBack(L1Data receiveObject);
}
