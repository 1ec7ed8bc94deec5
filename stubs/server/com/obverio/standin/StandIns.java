// Starts and stops, on loopback, the stand-ins for what the app talks to outside itself: the Wi-Fi gateway
// (GatewayStandIn: UDP 48899, TCP 8080), the vendor cloud (CloudStandIn: TCP 8088, HTTP 8089, upgrade files on
// HTTP 80) and the mail server (MailStandIn: SMTP 3025). It sets the host setting (system property
// obverio.host, read by application/AppConfig) to 127.0.0.1 (or the loopback address that the property
// obverio.standin.host gives, so that two runs on one machine keep apart) and obverio.smtp.port to 3025, so the app sends
// nothing to any other address. start() is idempotent and marks the run in the system property
// obverio.standins, so a second class loader in the same JVM (another Robolectric sandbox) does not start a
// second set; stop() stops what this class loader started.
package com.obverio.standin;

import com.obverio.util.crypto.JsonUnwrapper;

import java.io.IOException;
import java.util.concurrent.ThreadFactory;

public final class StandIns {
	public static final String HOST = System.getProperty("obverio.standin.host", "127.0.0.1");
	public static final String RUNNING_PROPERTY = "obverio.standins";

	/** the gateway as the app must know it: SN (replies from other SNs are dropped), MAC (matched on discovery) */
	public static final String GATEWAY_SN = "MOM1B2C3D4E5";
	public static final String GATEWAY_MAC = "0200A1B2C3D4";
	public static final String GATEWAY_NAME = "StandInGateway";
	/** the gateway module's own access point (open), named after the app group of brand index 1 (AppConfig.appGroups[1]) */
	public static final String GATEWAY_AP = "SmartHouse_C3D4";
	/** factoryID of brand index 1 (AppConfig.factoryIds[1]), the app's appFactoryID, the gateway's product */
	public static final int FACTORY_ID = 135808;
	public static final int APP_FACTORY_ID = 123456;
	public static final int PRODUCTION_ID = 101;

	/** the sons the gateway starts with (DeviceProtocol types), each paired at index 0 */
	public static final int MOM_RELAYS = 1;          // mom_son: the gateway's own three relays
	public static final int SWITCH_2_GANG = 6;       // sonSW_2D
	public static final int DIMMER = 18;             // sonDimmerSW_1D
	public static final int CURTAIN = 36;            // sonCurtain_1D
	public static final int SOCKET = 45;             // sonOutlet_1D
	public static final int LED = 39;                // sonTempLED
	public static final int IR = 48;                 // sonIR
	public static final int ALARM = 2;               // sonAlarm
	/** sons waiting to be paired by the app's "learn" (rfLearn) */
	public static final int TOUCH_SWITCH = 21;       // sonTouchSW_1D
	public static final int DIMMER_2 = 16;           // sonDimmer_2D

	static final ThreadFactory DAEMONS = new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		}
	};

	private static GatewayStandIn gateway;
	private static CloudStandIn cloud;
	private static boolean mail;

	private StandIns() {
	}

	public static synchronized void start() throws IOException {
		System.setProperty("obverio.host", HOST);
		System.setProperty("obverio.smtp.port", Integer.toString(MailStandIn.SMTP_PORT));
		if (gateway != null || System.getProperty(RUNNING_PROPERTY) != null) {
			return;
		}
		try {
			MailStandIn.start(HOST);
			mail = true;
			cloud = new CloudStandIn(HOST).start();
			gateway = new GatewayStandIn(HOST, GATEWAY_SN, GATEWAY_MAC, GATEWAY_NAME);
			int[] sons = { MOM_RELAYS, SWITCH_2_GANG, DIMMER, CURTAIN, SOCKET, LED, IR, ALARM };
			for (int i = 0; i < sons.length; i++) {
				gateway.addSon(sons[i]);
			}
			gateway.offerForPairing(TOUCH_SWITCH);
			gateway.offerForPairing(DIMMER_2);
			gateway.start();
			cloud.addGateway(gateway);
		} catch (IOException e) {
			stopOwn();
			throw e;
		} catch (RuntimeException e) {
			stopOwn();
			throw e;
		}
		System.setProperty(RUNNING_PROPERTY, "running");
		log("started on " + HOST);
	}

	public static synchronized void stop() {
		if (gateway != null || cloud != null || mail) {
			stopOwn();
			System.clearProperty(RUNNING_PROPERTY);
		}
	}

	private static void stopOwn() {
		if (gateway != null) {
			gateway.stop();
			gateway = null;
		}
		if (cloud != null) {
			cloud.stop();
			cloud = null;
		}
		if (mail) {
			MailStandIn.stop();
			mail = false;
		}
	}

	/** The running gateway (null when not started by this class loader). */
	public static synchronized GatewayStandIn gateway() {
		return gateway;
	}

	/** The running cloud (null when not started by this class loader). */
	public static synchronized CloudStandIn cloud() {
		return cloud;
	}

	/** An existing cloud account with this password (stored as the app sends it, digested). */
	public static void addAccount(String userName, String password, String nickName) throws Exception {
		cloud().addUser(userName, new JsonUnwrapper().digest(password), nickName);
	}

	static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, "standin-" + name);
		t.setDaemon(true);
		t.start();
	}

	/** One line on stdout when the system property obverio.standins.log is "true". */
	static void log(String line) {
		if (Boolean.getBoolean("obverio.standins.log")) {
			System.out.println("[standin] " + line);
		}
	}

	/** Runs the stand-ins until the process is stopped. */
	public static void main(String[] args) throws Exception {
		System.setProperty("obverio.standins.log", "true");
		start();
		Thread.sleep(Long.MAX_VALUE);
	}
}
