/*
 * Callback contract passing sn, device type, PID, key index and IR type for an IR setting.
 */
package com.obverio.callback;

public interface IrListener {
	public void setIR(String curSn, int deviceType, int devicePID, int keyIndex, int irType);
}
