/*
 * Endless loop that sends commands from pollImmediateCmd, each encoded for its target's protocol
 * version, and sleeps 100 ms after every pass, whether or not it sent anything.
 */
package com.obverio.application;

import com.obverio.protocol.command.MomCommand;

import org.json.JSONException;

class SlowPollTask implements Runnable {
	final NetCommunication owner;
	
	SlowPollTask(NetCommunication netCommunication) {
		owner = netCommunication;
	}
	
	@Override
	public void run() {
		while(true) {
			boolean bcasted = owner.protocol != null && owner.ready;
			if(bcasted) {
				MomCommand cmd = owner.pollImmediateCmd();
				if(cmd != null) {
					try {
						String address = cmd.getSn();
						owner.sendMsgRaw(address, cmd.encode(owner.getProtocolVersion(address)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			try {
				// Because this sleep follows every pass, at most about ten commands go out per
				// second.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
