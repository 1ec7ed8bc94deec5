/*
 * Splits a string that may hold several frames into ProtocolMessage objects, which getFrames
 * returns in the order found.
 */
package com.obverio.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MessageList {
	
	private List frames = new ArrayList();
	
	public MessageList(String strFrames) throws JSONException {
		if (strFrames != null) {
			String strTemp = new String(strFrames);
			ProtocolMessage frame = new ProtocolMessage();
			
			// Stops when seven or fewer characters remain or when parseFrame consumes nothing.
			while (strTemp.length() > 7) {
				int consumed = frame.parseFrame(strTemp);
				if (consumed > 0) {
					frames.add(frame);
					strTemp = strTemp.substring(consumed);
					// A fresh object per frame is needed because the added one is kept in the
					// list.
					frame = new ProtocolMessage();
				} else {
					// parser does not know how to handle this string
					break;
				}
			}
		}
	}



	public List getFrames() {
		return frames;
	}
	
	
}
