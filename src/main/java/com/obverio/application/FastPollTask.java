/*
 * Endless loop that sends queued commands from pollCmd one at a time, each encoded for its
 * target's protocol version. It pauses 600 ms after a send and 300 ms whenever nothing was sent.
 */
package com.obverio.application;

import com.obverio.protocol.command.MomCommand;

import org.json.JSONException;

class FastPollTask implements Runnable {
	final NetCommunication owner;
	
	FastPollTask(NetCommunication netCommunication) {
		owner = netCommunication;
	}
	
	@Override
	public void run() {
		while(true) {
			boolean bcasted = owner.protocol != null && owner.ready;
			if(bcasted) {
				MomCommand cmd = owner.pollCmd();
				if(cmd != null) {
					try {
						String address = cmd.getSn();
						owner.sendMsgRaw(address, cmd.encode(owner.getProtocolVersion(address)));
						try {
							Thread.sleep(600);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Skips the 300 ms sleep so the next queued command follows right after the
					// 600 ms gap; a JSONException skips both the send and that gap.
					continue;
				}
			}
			
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
