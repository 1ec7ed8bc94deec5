/*
 * Callback contract that receives an L1Data object when a command result arrives.
 */
package com.obverio.callback;

import com.obverio.protocol.L1Data;

public interface CmdResultListener {
	public void onCmdResult(L1Data receiveObject);
}
