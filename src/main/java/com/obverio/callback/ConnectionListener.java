/*
 * Callback contract for connection events: LAN TCP connect by IP and disconnect by IP and sn,
 * cloud TCP connect and disconnect, and connection errors by IP. Received messages arrive as a
 * parsed ProtocolMessage or a raw String.
 */
package com.obverio.callback;

import com.obverio.protocol.ProtocolMessage;

public interface ConnectionListener {
	public void handlerLANTCPConect(String ip);
	public void handlerLANTCPDisconnect(String ip,String sn);
	public void handlerCloudTCPConnect();
	public void handlerCloudTCPDisconnect();
	public void handlerRecvMsg(int length, String ip,ProtocolMessage receiveMessage);
	public void handlerRecvMsg(int length, String ip,String receiveMessage);
	public void handlerErrorConnect(String ip);
}
