/*
 * Finds devices on the local network by broadcasting a fixed UDP message and collecting their
 * comma-separated replies into a list of IP/MAC records. Callers construct it, which opens an
 * unbound socket with a one-second receive timeout. They then call execute to derive the broadcast
 * address and port and start the thread. After that they either block in getMomIPMACList until
 * discovery ends, or in getMomIPMAC until a given MAC shows up. The run loop sends the broadcast,
 * drains replies until a receive times out, and repeats while running stays true; the listener
 * hears of each new MAC as it arrives and gets the whole list at the end.
 */
package com.obverio.network;

import com.obverio.application.AppConfig;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.DiscoveryListener;
import com.obverio.log.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ObveRioUDPDiscoverThread extends Thread {

    private final String TAG = "ObveRioUDPDiscoverThread";
    private ObveRioApplication mApplication;
    private DiscoveryListener mCallBack = null;
    /**
     * Raw list of IP_MAC_SN records, appended only by run and handed out to callers; adds and
     * caller scans lock on the list object itself.
     */
    private List momIPMACList;
    private boolean running;
    /**
     * Set once, after the last round and before finishDiscovery; both polling getters wait on it.
     */
    private volatile boolean done;

    private DatagramSocket udpSocket = null;
    private DatagramPacket udpSendPacket = null;
    /**
     * Receive timeout in milliseconds; a round of listening ends once a receive waits this long
     * with no reply.
     */
    private int readTimeout = 1000;
    /**
     * Extra rounds after the first: with the default 3, run sends the broadcast up to four times
     * (i = 0, 1, 2, 3).
     */
    private int retryTime = 3;

    // Broadcast params
    private int broadcasePort = 48899;
    private String broadcaseMsg = "HF-A11ASSISTHREAD";
    private String broadcaseIP = "255.255.255.255";

    public ObveRioUDPDiscoverThread(ObveRioApplication mApplication, DiscoveryListener listener) {
        done = false;
        running = true;

        this.mApplication = mApplication;
        this.mCallBack = listener;

        // Port 0 skips the bind, so the first send binds the socket to an ephemeral local port,
        // and replies come back to that port.
        createSocket(0, readTimeout);
        momIPMACList = new ArrayList();
    }

    /**
     * Passing true clears running, so run stops before its next round, while the current round
     * still listens until a receive times out; passing false sets running back to true.
     */
    public void cancel(boolean now) {
        running = !now;
    }


    /**
     * Closes the socket and drops the reusable send packet; afterwards sendUDPMsg only logs that
     * the socket is closed.
     */
    public void clear() {
        if (udpSendPacket != null) {
            udpSendPacket = null;
        }

        if (udpSocket != null && (!udpSocket.isClosed())) {
            udpSocket.close();
            udpSocket = null;
        }
    }

    /**
     * Any existing socket is closed first so the new one replaces it; failures are only logged,
     * which can leave udpSocket null.
     */
    public void createSocket(int port, int timeOut) {
        try {
            if (udpSocket != null) {
                udpSocket.close();
                udpSocket = null;
            }

            if (udpSocket == null) {
                udpSocket = new DatagramSocket(null);
                if (port > 0) {
                    udpSocket.bind(new InetSocketAddress(port));
                }
                udpSocket.setSoTimeout(timeOut);
            }
            Logger.logInfo(TAG, "Update UDP server port " + port + " OK");
        } catch (IOException e) {
            Logger.logWarn(TAG, "Update UDP server port " + port + " Fail");
        }
    }

    public void execute(String ip, String port) {
        if (ip != null && ip.length() > 7) {
            for (int i = ip.length() - 1; i >= 6; i--) {
                if (ip.charAt(i) == '.') {
                    broadcaseIP = ip.substring(0, i + 1) + "255";
                    break;
                }
            }
        }

        if (port != null && port.length() > 0) {
            // Integer.decode also accepts a 0x hex prefix; zero or negative values keep the
            // default port, and a non-numeric string throws NumberFormatException before the
            // thread is started.
            if (Integer.decode(port) > 0) {
                broadcasePort = Integer.decode(port);
            }
        }

        broadcaseIP = AppConfig.host(broadcaseIP);
        Logger.logDebug(TAG, "start discovery. LAN IP: " + broadcaseIP + ", port:" + broadcasePort);
        // Thread.start runs run on the new thread; a second call on the same object throws
        // IllegalThreadStateException.
        super.start();
    }

    /**
     * Polls the list every 500 ms for an exact MAC match, blocking the caller; on a hit it cancels
     * further rounds and returns the record, and it returns null once discovery finishes without
     * one.
     */
    public IP_MAC_SN getMomIPMAC(final String mac) {
        while (!done) {
            synchronized (momIPMACList) {
                Iterator momIPMAC = momIPMACList.iterator();
                while (momIPMAC.hasNext()) {
                    IP_MAC_SN next = (IP_MAC_SN) momIPMAC.next();
                    if (next.MAC.equals(mac)) {
                        cancel(true);
                        return next;
                    }
                }
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Blocks, checking once a second, until run has finished, then returns the live list itself.
     */
    public List getMomIPMACList() {
        while (!done) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return momIPMACList;
    }

    /**
     * Fills packet in place and returns true; returns false when the timeout expires
     * (SocketTimeoutException is an IOException) or the socket fails.
     */
    public boolean receviceUDP(DatagramPacket packet, int timeOut) {
        boolean flag = false;
        try {
            udpSocket.setSoTimeout(timeOut);
            udpSocket.receive(packet);
            flag = true;
        } catch (IOException e) {
            // timeout or socket error: nothing received
        }
        return flag;
    }

    @Override
    public void run() {
        // One 2048-byte buffer is reused for every reply, so longer datagrams are truncated.
        byte[] buffer = new byte[2048];
        DatagramPacket Packet = new DatagramPacket(buffer, buffer.length);

        try {
            Packet.setAddress(InetAddress.getByName(broadcaseIP));
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }

        for (int i = 0; running && i <= retryTime; i++) {
            sendUDPMsg(broadcaseIP, broadcasePort, broadcaseMsg);
            // Keeps reading until one receive waits readTimeout with no reply, so each round lasts
            // at least a second past the last answer.
            while (receviceUDP(Packet, readTimeout)) {
                String recvInfo = new String(buffer, 0, Packet.getLength());
                String RemoteIP = Packet.getAddress().toString();
                // InetAddress.toString gives host/address; for a reply address without a host
                // name, dropping the first character removes the leading slash.
                RemoteIP = RemoteIP.substring(1, RemoteIP.length());
                IP_MAC_SN newIP_MAC = new IP_MAC_SN();

                Logger.logNotice(TAG, "Get broadcase respond from " + RemoteIP + ":" + Packet.getPort()
                        + ":" + recvInfo);

                String[] MAC = recvInfo.split("\\,");
                // Replies with fewer than three comma-separated fields are ignored, and only the
                // first two fields are used.
                if (MAC != null && MAC.length >= 3) {
                    newIP_MAC.IP = MAC[0];
                    if (newIP_MAC.IP.equals("0.0.0.0")) {
                        newIP_MAC.IP = RemoteIP;
                    }

                    newIP_MAC.MAC = MAC[1];
                    if (newIP_MAC.MAC.endsWith(",")) {
                        newIP_MAC.MAC = newIP_MAC.MAC.substring(0, newIP_MAC.MAC.length() - 1);
                    }

                    // skip devices already in the list
                    boolean isNewMAC = false;
                    Iterator momIPMAC = momIPMACList.iterator();
                    while (momIPMAC.hasNext()) {
                        IP_MAC_SN next = (IP_MAC_SN) momIPMAC.next();
                        // Matching uses endsWith, so a listed MAC ending with the new one counts
                        // as known; the flag is true when the MAC is already listed.
                        if (next.MAC.endsWith(newIP_MAC.MAC)) {
                            isNewMAC = true;
                            break;
                        }
                    }

                    //notify new device find in same Wi-Fi.
                    if (!isNewMAC) {
                        if (mCallBack != null) {
                            // The listener runs before the add, so the list it receives does not
                            // yet hold newIP_MAC.
                            mCallBack.foundMAC(momIPMACList, newIP_MAC);
                        }

                        synchronized (momIPMACList) {
                            momIPMACList.add(newIP_MAC);
                        }
                    }
                }
            }
        }

        // Set before the final callback, so waiting getters may return while finishDiscovery is
        // still running.
        done = true;
        //notify discovery completion
        if (mCallBack != null) {
            mCallBack.finishDiscovery(momIPMACList);
        }
    }

    /**
     * Returns true only if the datagram reached the socket; a null or empty IP, a non-positive
     * port or a closed socket sends nothing. The one send packet is reused with data, port and
     * address reset, and the IP is resolved by name on every call.
     */
    public boolean sendUDPMsg(String IP, int port, String msg) {
        boolean flag = false;
        if (IP != null && !IP.isEmpty() && port > 0) {
            if (udpSocket != null && !udpSocket.isClosed()) {
                try {
                    if (udpSendPacket == null) {
                        byte[] buffer = msg.getBytes();
                        udpSendPacket = new DatagramPacket(buffer, buffer.length);
                    } else {
                        udpSendPacket.setData(msg.getBytes());
                    }
                    udpSendPacket.setPort(port);
                    udpSendPacket.setAddress(InetAddress.getByName(IP));
                    udpSocket.send(udpSendPacket);
                    flag = true;

                    Logger.logNotice(TAG, "Sent message to " + IP + ":" + port + ": " + msg);
                } catch (IOException e) {
                    Logger.logWarn(TAG,"server message send fail!");
                }
            } else {
                Logger.logWarn(TAG, "SendUDPMsg fail! UDP socket is closed!");
            }
        }
        return flag;
    }

    /**
     * Read at every round check in run, so a change also affects a discovery already under way.
     */
    public void setRetryTime(int time) {
        this.retryTime = time;
    }

    /**
     * Same effect as cancel(true).
     */
    public void stopDiscovery() {
        this.running = false;
    }
}
