// Stand-in for the IP-camera SDK's audio buffer chunk header (com.ipcamera.demo.utils.CustomBufferHead).
package com.ipcamera.demo.utils;

public class CustomBufferHead {
	public int startcode;
	public int length;
}
