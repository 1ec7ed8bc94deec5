// Stand-in for the IP-camera SDK's audio buffer chunk (com.ipcamera.demo.utils.CustomBufferData).
package com.ipcamera.demo.utils;

public class CustomBufferData {
	public CustomBufferHead head;
	public byte[] data;
}
