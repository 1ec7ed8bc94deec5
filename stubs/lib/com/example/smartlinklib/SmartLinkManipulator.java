// Stand-in for the SmartLink SDK (com.example.smartlinklib.SmartLinkManipulator) that hands the Wi-Fi name and password
// to the gateway's Wi-Fi module: the SDK is not available here. It takes the credentials and then does the module
// discovery for real: it sends "HF-A11ASSISTHREAD" by UDP to port 48899 of the host in the system property
// obverio.host (the broadcast address when unset) and reports each module that replies "IP,MAC,name" through
// onConnect, then onConnectOk if the session is still running a little later, or onConnectTimeOut when none replied.
package com.example.smartlinklib;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class SmartLinkManipulator {

	public interface ConnectCallBack {
		void onConnect(ModuleInfo info);

		void onConnectOk();

		void onConnectTimeOut();
	}

	private static final int PORT = 48899;
	private static final String PROBE = "HF-A11ASSISTHREAD";
	private static final int ROUNDS = 10; // about 10 s before the timeout
	private static final int GRACE_MS = 2000; // after a find, the time the caller has to stop the session

	private static SmartLinkManipulator instance;
	private String ssid;
	private String password;
	private volatile Thread session;

	public static synchronized SmartLinkManipulator getInstence(Context context) {
		if (instance == null) {
			instance = new SmartLinkManipulator();
		}
		return instance;
	}

	public void setConnection(String ssid, String password) {
		this.ssid = ssid;
		this.password = password;
	}

	public synchronized void Startconnection(final ConnectCallBack callback) {
		StopConnection();
		Thread t = new Thread("SmartLink") {
			@Override
			public void run() {
				discover(this, callback);
			}
		};
		session = t;
		t.start();
	}

	public synchronized void StopConnection() {
		Thread t = session;
		session = null;
		if (t != null) {
			t.interrupt();
		}
	}

	private boolean running(Thread t) {
		return session == t;
	}

	private void discover(Thread self, ConnectCallBack callback) {
		String host = System.getProperty("obverio.host");
		if (host == null || host.length() == 0) {
			host = "255.255.255.255";
		}
		List<String> found = new ArrayList<String>();
		long foundAt = 0;
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			socket.setSoTimeout(1000);
			byte[] probe = PROBE.getBytes("US-ASCII");
			InetAddress address = InetAddress.getByName(host);
			for (int round = 0; running(self) && round < ROUNDS; round++) {
				if (found.isEmpty()) {
					socket.send(new DatagramPacket(probe, probe.length, address, PORT));
				}
				long end = System.currentTimeMillis() + 1000;
				while (running(self) && System.currentTimeMillis() < end) {
					byte[] buf = new byte[512];
					DatagramPacket reply = new DatagramPacket(buf, buf.length);
					try {
						socket.receive(reply);
					} catch (SocketTimeoutException e) {
						break;
					}
					String[] parts = new String(buf, 0, reply.getLength(), "US-ASCII").trim().split(",");
					if (parts.length < 3 || found.contains(parts[1])) {
						continue;
					}
					String ip = parts[0].equals("0.0.0.0") ? reply.getAddress().getHostAddress() : parts[0];
					found.add(parts[1]);
					foundAt = System.currentTimeMillis();
					if (running(self)) {
						callback.onConnect(new ModuleInfo(parts[1], ip, parts[2]));
					}
				}
				if (!found.isEmpty()) {
					long wait = GRACE_MS - (System.currentTimeMillis() - foundAt);
					if (wait > 0) {
						try {
							Thread.sleep(wait);
						} catch (InterruptedException e) {
							return;
						}
					}
					if (running(self)) {
						session = null;
						callback.onConnectOk();
					}
					return;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		if (running(self)) {
			session = null;
			callback.onConnectTimeOut();
		}
	}
}
