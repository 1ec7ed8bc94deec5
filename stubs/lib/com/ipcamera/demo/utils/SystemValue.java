// Stand-in for the IP-camera SDK's shared values (com.ipcamera.demo.utils.SystemValue): the camera the screens connect to.
package com.ipcamera.demo.utils;

public class SystemValue {
	public static String deviceId = null;
	public static String deviceName = null;
	public static String devicePass = null;
}
