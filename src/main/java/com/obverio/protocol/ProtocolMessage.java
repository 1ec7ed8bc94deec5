/*
 * Finds one frame in a string, marked by a leading @@@ or $$$ and a trailing ###, and reads its
 * JSON body. parseFrame locates the earlier start marker, skips any ### that comes before it, cuts
 * out the frame and passes the inner text to parseFields. parseFields reads header keys and builds
 * L1Data and ProtocolL2Data when the body calls for them. One instance holds one frame, since
 * framing and the parsed fields are not reset.
 */
package com.obverio.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import com.obverio.log.Logger;

public class ProtocolMessage {
	private int framing = 0;	// 0 when no frame was found, 1 for "@@@" frames, 2 for "$$$" frames
	
	private String logTag = "DemoProtocolData";
	
	private String sn = null;
	private int factoryId = 0;
	private int seq = 0;
	private int protocolVersion = 0;
	private int l1FailureCode = 0;
	private int cmdType;
	private L1Data l1 = null;
	private ProtocolL2Data l2 = null;
	
	
	/**
	 * Always returns true once the JSON parses; invalid JSON makes the JSONObject constructor
	 * throw out to parseFrame's caller.
	 */
	private boolean parseFields(String strFields) throws JSONException {
		boolean ok = false;
		String strL1Data = null;
		String strL2Data = null;
		
		Logger.logRecv(logTag, "Receive: ", strFields);
		
		JSONObject root = new JSONObject(strFields);
		try {
			protocolVersion = root.getInt("protocolVersion");
		} catch (JSONException e) {
		}
		
		try {
			sn = root.getString("sn");
		} catch (JSONException e) {
		}
		
		try {
			factoryId = root.getInt("factoryID");
		} catch (JSONException e) {
		}
		
		try {
			seq = root.getInt("seq");
		} catch (JSONException e) {
		}
		
		try {
			l1FailureCode = root.getInt("l1FailureCode");
		} catch (JSONException e) {
		}

		try {
			cmdType = root.getInt("cmdType");
		} catch (JSONException e) {
		}
			
			try {
				strL1Data = root.getString("l1Data");
			} catch (JSONException e) {
				strL1Data = null;
			}
			
			// L1Data reads the whole root, not the l1Data string; that string only decides,
			// together with a version below 2, whether L1Data is built at all.
			if (protocolVersion < 2 || strL1Data != null) {
				l1 = new L1Data();
				l1.parse(root);
			}
			
			try {
				strL2Data = root.getString("l2Data");
			} catch (JSONException e) {
				strL2Data = null;
			}
			
			if (strL2Data != null) {
				l2 = new ProtocolL2Data();
				// The seq read above is handed over together with the l2Data text.
				l2.parseWithSeq(seq, strL2Data);
			}

		ok = true;
		
		return ok;
	}
	
	
	
	public int getSeq() {
		return seq;
	}
	
	
	/**
	 * Parses the first frame found in the string.
	 * Returns the number of characters consumed, or 0 if no complete frame was parsed.
	 */
	public int parseFrame(String strFrames) throws JSONException {
		// Counts every character skipped or taken from the start of the input, so the caller can
		// cut it off.
		int consumed = 0;
		if (strFrames != null) {
			int startLocal = strFrames.indexOf("$$$");
			int startRemote = strFrames.indexOf("@@@");
			
			String strFields = new String(strFrames);
			
			int endIdx = 0;
			
			// The marker that appears first wins. Example: "x###@@@{}###" skips "x###" (consumed
			// 4), then takes "@@@{}###" (consumed 12, the whole input).
			if (startRemote >= 0 && (startLocal < 0 || startRemote < startLocal)) {
				// skip frame ends that come before the start marker
				while ((endIdx = strFields.indexOf("###")) >= 0 && (startRemote > endIdx)) {
					if (strFields.length() - (endIdx + "###".length()) <= 0) {
						break;
					}
					strFields = strFields.substring(endIdx + "###".length());
					consumed += endIdx + "###".length();
					
					startRemote = strFields.indexOf("@@@");
				}
				
				// With no ### left endIdx is -1, this test fails, framing stays 0, and consumed is
				// reset to 0 further down.
				if (startRemote < endIdx) {
					if (strFields.length() >= (endIdx + "###".length())) {
						framing = 1;
						
						strFields = strFields.substring(startRemote, endIdx + "###".length());
						consumed += endIdx + "###".length();
					}
				}
			} else if (startLocal >= 0 && (startRemote < 0 || startLocal < startRemote)) {
				// skip frame ends that come before the start marker
				while ((endIdx = strFields.indexOf("###")) >= 0 && (startLocal > endIdx)) {
					if (strFields.length() - (endIdx + "###".length()) <= 0) {
						break;
					}
					strFields = strFields.substring(endIdx + "###".length());
					consumed += endIdx + "###".length();
					startLocal = strFields.indexOf("$$$");
				}
				
				if (startLocal < endIdx) {
					if (strFields.length() >= (endIdx + "###".length())) {
						framing = 2;
						
						strFields = strFields.substring(startLocal, endIdx + "###".length());
						consumed += endIdx + "###".length();
					}
				}
			}
			
			if (framing == 1) {
				if (strFields.startsWith("@@@") && strFields.endsWith("###")) {
					strFields = strFields.substring("@@@".length(), 
							strFields.length() - "###".length());
					parseFields(strFields);
				} else {
					consumed = 0;
				}
			} else if (framing == 2) {
				if (strFields.startsWith("$$$") && strFields.endsWith("###")) {
					strFields = strFields.substring("$$$".length(), 
							strFields.length() - "###".length());
					parseFields(strFields);
				} else {
					consumed = 0;
				}
			} else {
				// No start marker was found, so nothing is reported as consumed even if text was
				// skipped.
				consumed = 0;
			}
		}
		
		return consumed;
	}
	
	
	public int getProtocolVersion() {
		return protocolVersion;
	}


	public L1Data getL1Data() {
		return l1;
	}



	public ProtocolL2Data getL2Data() {
		return l2;
	}
	
}
