/*
 * Callback for a command's outcome: success flag, error code and reply data.
 */
package com.obverio.network.http;

import com.obverio.protocol.ProtocolL2Data;

public interface HttpCmdCallBack {
    public void HttpCmdResult(boolean success, int errorCode, ProtocolL2Data l2Data);
}
