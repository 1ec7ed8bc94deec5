// Stand-in for the Wi-Fi gateway ("mom") on the LAN: answers the UDP discovery probe on port 48899
// ("HF-A11ASSISTHREAD" -> "IP,MAC,name"), there too its Wi-Fi module's AT dialogue (AP-mode provisioning) while the
// phone is on the module's own access point, and the "@@@{...}###" frames on TCP port 8080, whose bodies it reads
// and writes through the app's own com.obverio.util.crypto.JsonUnwrapper. The device model is GatewayState;
// the cloud stand-in hands it the frames it relays for this gateway ("$$$" frames) through answer().
package com.obverio.standin;

import com.obverio.util.crypto.JsonUnwrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class GatewayStandIn {
	public static final int DISCOVERY_PORT = 48899;
	public static final int TCP_PORT = 8080;
	public static final String PROBE = "HF-A11ASSISTHREAD";

	final GatewayState state;
	private final String host;
	private DatagramSocket udp;
	private ServerSocket tcp;
	private final List<Socket> clients = new ArrayList<Socket>();
	private volatile boolean onLan = true;
	private volatile boolean running;
	private boolean atMode;
	private String routerSsid;
	private String routerKey;

	public GatewayStandIn(String host, String sn, String mac, String name) {
		this.host = host;
		this.state = new GatewayState(sn, mac, name);
	}

	public synchronized GatewayStandIn start() throws IOException {
		if (running) {
			return this;
		}
		udp = new DatagramSocket(new InetSocketAddress(host, DISCOVERY_PORT));
		tcp = new ServerSocket();
		tcp.setReuseAddress(true);
		tcp.bind(new InetSocketAddress(host, TCP_PORT));
		running = true;
		StandIns.daemon("gateway-udp", new Runnable() {
			public void run() {
				discoveryLoop();
			}
		});
		StandIns.daemon("gateway-tcp", new Runnable() {
			public void run() {
				acceptLoop();
			}
		});
		return this;
	}

	public synchronized void stop() {
		running = false;
		if (udp != null) {
			udp.close();
		}
		try {
			if (tcp != null) {
				tcp.close();
			}
		} catch (IOException e) {
		}
		dropClients();
	}

	public String getSn() {
		return state.sn;
	}

	public String getMac() {
		return state.mac;
	}

	public String getName() {
		return state.name;
	}

	public int getFactoryId() {
		return state.factoryId;
	}

	public int getProductionId() {
		return state.productionId;
	}

	public int getProtocolVersion() {
		return state.protocolVersion;
	}

	public synchronized String getFwVersion() {
		return state.fwVersion;
	}

	/** The router SSID and key its module was last given in AP mode. */
	public synchronized String getRouterSsid() {
		return routerSsid;
	}

	public synchronized String getRouterKey() {
		return routerKey;
	}

	/** Off the LAN the gateway ignores discovery and refuses TCP; the app then reaches it through the cloud. */
	public void setOnLan(boolean onLan) {
		this.onLan = onLan;
		if (!onLan) {
			dropClients();
		}
	}

	/** Pairs a son of the given device type (DeviceProtocol type); its index, or -1 when the type is full. */
	public synchronized int addSon(int devType) {
		return state.addSon(devType);
	}

	/** A son in pairing mode near the gateway: the next rfLearn pairs it. */
	public synchronized void offerForPairing(int devType) {
		state.pairingQueue.add(devType);
	}

	/** The relay states of a device type, jack 1 first. */
	public synchronized List<Boolean> getRelays(int devType) {
		return state.relays(devType);
	}

	/** An input device channel fires; false when no input device has that channel. */
	public synchronized boolean fireInput(int channel, int action) {
		return state.fire(channel, action);
	}

	synchronized void setTriggerSink(GatewayState.TriggerSink sink) {
		state.triggerSink = sink;
	}

	/** One state object as the app would read it (for tests): the named type's per-type object of a getAck. */
	public synchronized JSONObject getTypeState(int devType) throws JSONException {
		GatewayState.SonType t = state.types.get(devType);
		return t == null ? null : state.typeState(t);
	}

	/** The timers it holds as a getTimerAck gives them: "timer" (v1 texts), "timerPara" (v2), "timerInstalled". */
	public synchronized JSONObject getTimers() throws JSONException {
		JSONObject r = new JSONObject();
		state.putTimers(r);
		return r;
	}

	/** Its input devices' triggers as a getTriggerAck gives them: "trigger" (one array per channel:
	 *  device, channel, type, 0, user actions low/high, default actions, status, mask, delay),
	 *  "triggerStatus" (enabled channels), "noDisableTrigger" (emergency zones). */
	public synchronized JSONObject getTriggers() throws JSONException {
		return state.triggerReply("getTriggerAck");
	}

	/** The user actions it holds as a getActionAck gives them: "userAction" (index, devType, rlyMask, rlyAction,
	 *  paraMask, para...), "actionInstalled". */
	public synchronized JSONObject getActions() throws JSONException {
		JSONObject r = new JSONObject();
		state.putActions(r);
		return r;
	}

	/** Each jack of a type, jack 1 first: its brightness and the function code (LED preset) last set. */
	public synchronized List<int[]> getLevels(int devType) {
		List<int[]> list = new ArrayList<int[]>();
		GatewayState.SonType t = state.types.get(devType);
		for (int j = 1; t != null && j <= t.jackCount(); j++) {
			list.add(new int[] { t.jack(j).bright, t.jack(j).functionCode });
		}
		return list;
	}

	// ---- discovery ----

	private void discoveryLoop() {
		byte[] buf = new byte[512];
		while (running) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				udp.receive(p);
			} catch (IOException e) {
				continue;
			}
			String probe = new String(p.getData(), 0, p.getLength()).trim();
			String reply = null;
			if (probe.equals(PROBE) && onLan) {
				reply = host + "," + state.mac + "," + state.name;
			} else if (!probe.equals(PROBE) && Host.joined(StandIns.GATEWAY_AP)) {
				reply = at(probe);
			}
			if (reply == null) {
				continue;
			}
			byte[] answer = reply.getBytes();
			try {
				udp.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
			} catch (IOException e) {
				StandIns.log("gateway: discovery reply failed: " + e);
			}
		}
	}

	/**
	 * One line of the module's AT dialogue: "+ok" (sent after the search text) enters command mode, where each AT
	 * command is answered "+ok"; it keeps the router's SSID (AT+WSSSID=ssid) and key (AT+WSKEY=auth,encryption,key),
	 * and AT+Z restarts it onto that router: its connections drop and it is on the LAN. Null: no answer.
	 */
	private synchronized String at(String line) {
		if (line.equals("+ok")) {
			atMode = true;
		} else if (atMode && line.startsWith("AT+WSSSID=")) {
			routerSsid = line.substring(10);
		} else if (atMode && line.startsWith("AT+WSKEY=")) {
			String[] key = line.substring(9).split(",", 3);
			routerKey = key.length == 3 ? key[2] : "";
		} else if (atMode && line.equals("AT+Z")) {
			atMode = false;
			dropClients();
			onLan = true;
		}
		return atMode && line.startsWith("AT+") ? "+ok" : null;
	}

	// ---- TCP ----

	private void acceptLoop() {
		while (running) {
			final Socket s;
			try {
				s = tcp.accept();
			} catch (IOException e) {
				continue;
			}
			if (!onLan) {
				close(s);
				continue;
			}
			synchronized (clients) {
				clients.add(s);
			}
			StandIns.daemon("gateway-conn", new Runnable() {
				public void run() {
					serve(s);
				}
			});
		}
	}

	private void serve(Socket s) {
		Map<String, Long> recent = new HashMap<String, Long>();
		try {
			Reader in = new InputStreamReader(s.getInputStream(), "UTF-8");
			OutputStream out = s.getOutputStream();
			StringBuilder pending = new StringBuilder();
			char[] buf = new char[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				pending.append(buf, 0, n);
				String body;
				while ((body = nextFrame(pending)) != null) {
					for (String reply : answer(body, recent)) {
						out.write(("@@@" + reply + "###").getBytes("UTF-8"));
						out.flush();
						// a short gap keeps replies in separate reads on the app side
						Thread.sleep(150);
					}
				}
			}
		} catch (IOException e) {
		} catch (InterruptedException e) {
		} finally {
			synchronized (clients) {
				clients.remove(s);
			}
			close(s);
		}
	}

	/**
	 * Takes the first complete frame ("@@@" or "$$$" ... "###") off the buffer and returns its body; null
	 * when none is complete. Text before a start marker is dropped.
	 */
	static String nextFrame(StringBuilder pending) {
		int a = pending.indexOf("@@@"), b = pending.indexOf("$$$");
		int start = a < 0 ? b : (b < 0 ? a : Math.min(a, b));
		if (start < 0) {
			if (pending.length() > 2) {
				pending.delete(0, pending.length() - 2);
			}
			return null;
		}
		int end = pending.indexOf("###", start + 3);
		if (end < 0) {
			return null;
		}
		String body = pending.substring(start + 3, end);
		pending.delete(0, end + 3);
		return body;
	}

	/**
	 * The reply bodies (JsonUnwrapper level 2) to one frame body. Frames for another SN are ignored, and a
	 * command seen again within 3 s on the same connection (the app sends some in two protocol versions)
	 * is answered once.
	 */
	List<String> answer(String body, Map<String, Long> recent) {
		List<String> replies = new ArrayList<String>();
		try {
			JSONObject frame = new JSONObject(body);
			JSONObject cmd = new JsonUnwrapper().unwrap(frame);
			if (cmd == null || (cmd.has("sn") && !state.sn.equals(cmd.optString("sn")))) {
				return replies;
			}
			JSONObject key = new JSONObject(cmd.toString());
			key.remove("protocolVersion");
			long now = System.currentTimeMillis();
			Long seen = recent.get(key.toString());
			recent.put(key.toString(), now);
			if (seen != null && now - seen.longValue() < 3000) {
				return replies;
			}
			List<JSONObject> out;
			synchronized (this) {
				out = state.handle(cmd);
				for (JSONObject r : out) {
					r.put("sn", state.sn);
					r.put("factoryID", state.factoryId);
					r.put("productionID", state.productionId);
					r.put("hardwareID", state.hardwareId);
					r.put("seq", cmd.optInt("seq"));
					r.put("protocolVersion", state.protocolVersion);
					r.put("confVer", state.confVer);
					replies.add(new JsonUnwrapper(2).wrap(r));
				}
			}
			StandIns.log("gateway: " + cmd.optString("cmd") + " seq " + cmd.optInt("seq") + " -> " + out.size() + " reply");
			if (cmd.optString("cmd").equals("fwUpgrade")) {
				upgradeLater(cmd.optString("updateUrl"), cmd.optInt("updatePort"), cmd.optString("fwPath"));
			}
		} catch (JSONException e) {
			StandIns.log("gateway: bad frame " + e);
		}
		return replies;
	}

	/**
	 * After a fwUpgrade ack the gateway fetches the image from the given host (this machine only) and, when
	 * it got one, takes the version from the file name ("<version>.bin") and restarts: its TCP
	 * connections drop and the app finds it again.
	 */
	private void upgradeLater(final String updateHost, final int port, final String path) {
		StandIns.daemon("gateway-upgrade", new Runnable() {
			public void run() {
				try {
					Thread.sleep(1000);
					if (!InetAddress.getByName(updateHost).isLoopbackAddress()) {
						StandIns.log("gateway: not fetching firmware from " + updateHost);
						return;
					}
					String p = path.startsWith("/") ? path : "/" + path;
					HttpURLConnection c = (HttpURLConnection) new URL("http", updateHost, port, p).openConnection();
					c.setConnectTimeout(3000);
					c.setReadTimeout(3000);
					if (c.getResponseCode() != 200) {
						StandIns.log("gateway: firmware " + p + " not found");
						return;
					}
					InputStream in = c.getInputStream();
					byte[] buf = new byte[4096];
					int total = 0, n;
					while ((n = in.read(buf)) > 0) {
						total += n;
					}
					in.close();
					String file = p.substring(p.lastIndexOf('/') + 1);
					synchronized (GatewayStandIn.this) {
						state.fwVersion = file.endsWith(".bin") ? file.substring(0, file.length() - 4) : file;
						state.confVer++;
					}
					StandIns.log("gateway: upgraded to " + state.fwVersion + " (" + total + " bytes)");
					dropClients();
				} catch (Exception e) {
					StandIns.log("gateway: upgrade failed: " + e);
				}
			}
		});
	}

	private void dropClients() {
		List<Socket> copy;
		synchronized (clients) {
			copy = new ArrayList<Socket>(clients);
			clients.clear();
		}
		for (Socket s : copy) {
			close(s);
		}
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
		}
	}
}
