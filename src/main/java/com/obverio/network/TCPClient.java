/*
 * Connects to one device on its own thread and appends everything it reads to a shared buffer.
 * sendMsgWithResp clears that buffer, writes the message and then polls the buffer every 50 ms for
 * a reply. start() must come before sendMsgWithResp; otherwise the call waits out the connect
 * window and returns null.
 */
package com.obverio.network;

import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A short-lived TCP client for one device: start() connects and reads in the background,
 * sendMsgWithResp() sends one message and waits for a complete frame in reply, stopThread()
 * closes the connection.
 */
public class TCPClient extends Thread {
	private final String TAG = "TCPClient";
	private static final int CONNECT_TIMEOUT_MILLIS = 3000;
	private static final int RESP_TIMEOUT_MILLIS = 4000;

	private final String ip;
	private final int port;
	private Socket socket = null;
	private Writer writer = null;
	private volatile boolean running = true;
	/**
	 * Set on both the success and failure paths of run, so a waiting sendMsgWithResp stops as soon
	 * as the attempt ends, whether or not it worked.
	 */
	private volatile boolean connectDone = false;
	/**
	 * Shared between the reader thread and senders; every access locks on it.
	 */
	private final StringBuffer received = new StringBuffer();

	public TCPClient(ObveRioApplication application, String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	@Override
	public void run() {
		Reader reader;
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MILLIS);
			writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			reader = new InputStreamReader(socket.getInputStream(), "UTF-8");
		} catch (IOException e) {
			Logger.logWarn(TAG, "Connect " + ip + ":" + port + " fail: " + e);
			connectDone = true;
			return;
		}
		connectDone = true;
		char[] buf = new char[4096];
		try {
			int n;
			// read returns -1 at end of stream, which also ends the loop.
			while (running && (n = reader.read(buf)) > 0) {
				synchronized (received) {
					received.append(buf, 0, n);
				}
			}
		} catch (IOException e) {
			// stopThread closes the socket, which makes the blocked read throw; running is false
			// by then, so that expected error is not logged.
			if (running) {
				Logger.logWarn(TAG, "Read fail: " + e);
			}
		}
	}

	/**
	 * The text received after sending, once it holds a whole frame (ends with "###"); null when
	 * not connected or nothing complete arrives within 4 s.
	 */
	public String sendMsgWithResp(String msg) {
		long start = System.currentTimeMillis();
		// The extra 500 ms lets a connect that takes the full 3 s timeout still finish before this
		// gives up.
		while (!connectDone && System.currentTimeMillis() - start < CONNECT_TIMEOUT_MILLIS + 500) {
			pause();
		}
		if (writer == null) {
			return null;
		}
		synchronized (received) {
			// Drops text left from earlier traffic so that an old frame is not taken as the reply
			// to this message.
			received.setLength(0);
		}
		try {
			writer.write(msg);
			writer.flush();
			Logger.logSend(TAG, "sendMsgWithResp", msg);
		} catch (IOException e) {
			Logger.logWarn(TAG, "Send fail: " + e);
			return null;
		}
		start = System.currentTimeMillis();
		// Polled rather than notified: the reply is checked every 50 ms for up to 4 s.
		while (System.currentTimeMillis() - start < RESP_TIMEOUT_MILLIS) {
			synchronized (received) {
				String text = received.toString();
				if (text.contains("###")) {
					received.setLength(0);
					return text;
				}
			}
			pause();
		}
		return null;
	}

	public void stopThread() {
		running = false;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void pause() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
