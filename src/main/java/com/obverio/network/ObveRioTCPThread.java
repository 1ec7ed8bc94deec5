/*
 * Keeps one TCP connection to a server or a LAN device on its own thread. run() connects; for a
 * LAN device it then sends requests to learn the device SN and protocol version. It then loops,
 * reading with a one-second socket timeout and passing each received text to the
 * ConnectionListener through handler(). A lost WAN connection is reconnected, while a lost LAN
 * connection stops the thread. Other threads write with sendMsg(), or use sendMsgWithResp(), which
 * waits while the run loop gathers incoming text into respStr under the RespLock flag. The socket,
 * reader and writer are shared under a read-write lock: replacing or closing them takes the write
 * lock, and reading or sending takes the read lock.
 */
package com.obverio.network;

import com.obverio.application.AppConfig;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.ConnectionListener;
import com.obverio.log.Logger;
import com.obverio.protocol.L1Data;
import com.obverio.protocol.MessageList;
import com.obverio.protocol.ProtocolMessage;
import com.obverio.protocol.command.MomCommand;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;

public class ObveRioTCPThread extends Thread {
    private String TAG = ObveRioTCPThread.class.getSimpleName();

    private ObveRioApplication mApplication;

    /**
     * -1 means the version is not known yet. While it is negative, LAN requests are encoded for
     * both versions 1 and 2; once known, only for this one.
     */
    private int protocolVersion = -1;
    private int ConfVer = 0;
    private boolean running = true;
    /**
     * True only while sendMsg() is writing; closeSocket() polls every 200 ms until it is cleared.
     */
    private boolean sending = false;

    private Socket socket = null;
    private BufferedReader mBufferedReader = null;
    private PrintWriter mPrintWriter = null;
    /**
     * Kept across WAN reconnects so the host is resolved once; rebuilt on every LAN connect or
     * when the earlier address did not resolve.
     */
    private InetSocketAddress wansocketAddress = null;
    /**
     * Several checks below treat an SN of two characters or fewer as not yet known.
     */
    private String SN = "";

    private String serverIP;
    private int serverPort;
    private int localPort;

    private ConnectionListener networkResuCallBack = null;

    /**
     * Serves both as the number of connect attempts in connectServer() and as the number of reads
     * in getResponse().
     */
    private int retryTime = 2;
    /**
     * Set as SO_TIMEOUT, so each read in recvMsg() gives up after about a second and the run loop
     * can check running and send its periodic requests.
     */
    private int readTimeout = 1* 1000;
    /**
     * Default wait in seconds for sendMsgWithResp() when it is given a timeOut of zero or less.
     */
    private int READ_RESP_MAX_TIMES = 4;
    private int connectTimeout = 2 * 1000;
    private int WAN_GET_TIME_INTERVAL  = 100 * (1000);
    /**
     * Two minutes: the LAN loop repeats its firmware-version request at least this often, even
     * once the SN is known.
     */
    private long GET_TIME_INTERVAL = 2 * 60000;
    /**
     * While the SN is still short, the request is repeated once three seconds have passed since
     * the last send.
     */
    private long RETRY_GET_SN_INTERVAL  = 3 * 1000;


    /**
     * Guards socket, mBufferedReader and mPrintWriter. The run loop and sender threads read them,
     * and connect and close replace them.
     */
    private ReadWriteLock rwl = new ReentrantReadWriteLock();
    /**
     * These counters only feed the log message in writeLock().
     */
    private int readLockCount = 0;
    private int writeLockCount = 0;

    private boolean isLAN = false;
    private boolean isDisconnect = true;

    private long lastSendTime = System.currentTimeMillis();
    private int lanSendInteval = 600;
    private int wanSendInteval = 600;
    private long lastRecvTime = System.currentTimeMillis();
    private int LAN_RECV_TIMEOUT = 3000;
    private int WAN_RECV_TIMEOUT = 6000;
    private int RECV_TIMEOUT = WAN_RECV_TIMEOUT;

    private boolean respReceived = false;
    /**
     * While true, the run loop appends every received text to respStr for a waiting
     * sendMsgWithResp(). respStr is "" while armed and null otherwise.
     */
    private boolean enableRespRecv = false;
    private String respStr = null;
    private boolean isRecvResp = true;
    private int MAX_NO_RESP_TIME = 4;
    private int continuousNoRespTime = 0;
    /**
     * A LAN thread stops after this many SN requests if the SN is still two characters or fewer.
     */
    private int MAX_GET_SN_TIMES = 4;

    /**
     * While set, the WAN loop does not try to reconnect; it only sleeps.
     */
    private boolean underBackground = false;

    private final int MAX_FAIL_CONNECT_TIMES = 2;
    /**
     * Counted once per failed attempt in connectServer() and reset on success. Example: one
     * connectServer() call whose two attempts both fail leaves 2, and sendMsg() then refuses every
     * message until a later connect succeeds.
     */
    private int failConnectTimes = 0;

    /**
     * A plain flag, not a lock object; lockResp() and unLockResp() use it to guard respStr and
     * enableRespRecv.
     */
    private boolean RespLock = false;

    /**
     * One read fills at most 10240 chars, so longer input arrives over several reads.
     */
    char[] buf = new char[10240];

    /**
     * Only stores settings; nothing connects until run(). One leading and one trailing "/" or ","
     * is removed, so "/host," becomes "host".
     */
    public ObveRioTCPThread(ObveRioApplication application, ConnectionListener connectionListener, String serverIP,
                           String SN, int serverPort, boolean isLAN, int confVer) {
        mApplication = application;

        networkResuCallBack = connectionListener;

        if(serverIP.startsWith("/") || serverIP.startsWith(",")){
            serverIP = serverIP.substring(1);
        }
        if(serverIP.endsWith(",") || serverIP.endsWith("/")){
            serverIP = serverIP.substring(0, serverIP.length() - 1);
        }
        this.serverIP = new String(serverIP);
        this.serverPort = serverPort;
        this.isLAN = isLAN;
        this.SN = SN;
        this.ConfVer = confVer;
    }

    /**
     * Makes up to retryTime reads of about one second each and stops at the first that returns
     * text. It returns null if nothing arrived, if the text fails to parse, or if it holds no
     * frames. A read that hits end of stream may also close the socket.
     */
    private MessageList getResponse(){
        MessageList list = null;
        String msg = null;
        for (int iTry = 0; iTry < retryTime; iTry++) {
            msg = recvMsg();
            if(msg != null){
                break;
            }
        }
        Logger.logRecv(TAG, "Receive message IP " + serverIP + ": ", msg);

        if(msg != null && msg.length() > 0){
            try {
                list = new MessageList(msg);
                // The list is kept only when it has at least one frame.
                if(list.getFrames().size() > 0){
                } else {
                    list = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    private boolean isInOutPutValid() {
        boolean isInOutValid = true;
        readLock();
        if(mBufferedReader == null || mPrintWriter == null){
            isInOutValid = false;
        }
        readUnLock();
        return isInOutValid;
    }

    private boolean isRespLock(){
        return RespLock;
    }

    /**
     * True only when a socket exists, is connected and is not closed.
     */
    private boolean isSocketValid() {
        boolean isStatusValid = true;
        readLock();
        if(socket == null || !socket.isConnected() || socket.isClosed()){
            isStatusValid = false;
        }
        readUnLock();
        return isStatusValid;
    }

    /**
     * Waits up to 100 × 20 ms, about two seconds, for the flag to clear, then sets it after that
     * wait whether or not it has cleared.
     */
    private void lockResp() {
        int t = 0;
        while (isRespLock() && (t++ < 100)) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        RespLock = true;
    }

    private void readLock(){
        readLockCount++;
        rwl.readLock().lock();
    }

    private void readUnLock(){
        readLockCount--;
        rwl.readLock().unlock();
    }

    private void setThreadInformation(MessageList list) {
        // Returns when there are no frames. An SN of two or more characters that is already known
        // is kept, and the frames are still passed on below.
        if(list == null || list.getFrames().size() <= 0){
            return;
        }

        // The SN and version come from the first frame that carries L1Data.
        L1Data l1Data = null;
        Iterator iterator = list.getFrames().iterator();
        while(iterator.hasNext()){
            ProtocolMessage message = (ProtocolMessage) iterator.next();
            if(message.getL1Data() != null){
                l1Data = message.getL1Data();
                break;
            }
        }

        if(l1Data == null){
            return;
        }

        // They are taken only while the SN is unknown; a negative version leaves protocolVersion
        // unchanged.
        if(SN == null || SN.length() < 2){
            SN = l1Data.getSn();
            if(l1Data.getProtocolVersion() >= 0){
                protocolVersion = l1Data.getProtocolVersion();
            }
        }

        // Every frame, not only the one with L1Data, goes to the listener as type 31 with a null
        // text, so the frame overload is called.
        Iterator<ProtocolMessage> iter = list.getFrames().iterator();

        while (iter.hasNext()) {
            ProtocolMessage msgFrame = iter.next();
            handler(31, null, msgFrame);
        }

    }

    private void unLockResp(){
        RespLock = false;
    }

    /**
     * A count of two or more means another thread already holds or is waiting for the write lock;
     * this is only logged, and the lock call still blocks.
     */
    private void writeLock(){
        writeLockCount++;
        if(writeLockCount >= 2){
            Logger.logError(TAG, "write lock dead lock writeLockCount: " + writeLockCount);
        }
        rwl.writeLock().lock();
    }

    private void writeUnLock(){
        writeLockCount--;
        rwl.writeLock().unlock();
    }

    /**
     * Waits for any write in progress, closes the socket through the overload, then under the
     * write lock closes the streams and clears all three references. That makes isSocketValid()
     * and isInOutPutValid() fail, so the run loop reacts. The listener gets a disconnect (65 for
     * LAN, 52 for WAN) on every call, even if the socket was already closed.
     */
    public void closeSocket()
    {
        while (sending){
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Logger.logDebug(TAG, "Close socket" + " serverIP: " + serverIP  + "/"  + localPort + ", SN: " + SN);

        closeSocket(socket);

        writeLock();

        if (mBufferedReader != null)
        {
            try {
                mBufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mBufferedReader = null;
        }
        if (mPrintWriter != null)
        {
            mPrintWriter.close();
            mPrintWriter = null;
        }

        if(socket!= null) {
            if (socket.isConnected()) {
                try {
                    socket.shutdownInput();
                    socket.shutdownOutput();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            socket = null;
        }

        writeUnLock();

        if(isLAN){
            String log = "LAN TCP to " + serverIP + " (SN: " + SN + ") is disconnect.";
            handler(65, log, null);
        } else{
            String log = "WAN TCP to " + serverIP + " is disconnect.";
            handler(52, log, null);
        }

    }

    /**
     * Returns true only when the given socket was connected and open and closing it succeeded.
     * Each direction not yet shut down is shut down first. The field references are left as they
     * are.
     */
    public boolean closeSocket(Socket socket)
    {
        writeLock();
        if(socket != null) {
            if (socket.isConnected() && !socket.isClosed()) {
                try {
                    if(!socket.isInputShutdown()){
                        socket.shutdownInput();
                    }

                    if(!socket.isOutputShutdown()){
                        socket.shutdownOutput();
                    }
                    socket.close();
                    // This early return must release the write lock itself.
                    writeUnLock();

                    return true;
                } catch (IOException e) {
                }

            }
        }

        writeUnLock();
        return false;
    }

    /**
     * Optionally closes first, creates a socket if none exists, then makes up to retryTime connect
     * attempts 200 ms apart. It holds the write lock throughout, so readers and senders wait until
     * it finishes. On success it resets failConnectTimes and notifies the listener with 63 (LAN)
     * or 51 (WAN).
     */
    public boolean connectServer(boolean needClose)
    {
        if(needClose){
            closeSocket();
        }

        if(socket == null){
            newSocket(0);
        }

        boolean iConnect = false;
        writeLock();
        for (int iTry = 0; iTry < retryTime && socket != null; iTry++)
        {
            try
            {
                if(wansocketAddress == null || wansocketAddress.getAddress() == null || isLAN){
                    wansocketAddress = new InetSocketAddress(serverIP,serverPort);
                }

                socket.connect(wansocketAddress, this.connectTimeout);
                mBufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // The writer has autoflush on, but sendMsg() still flushes after print(), which
                // autoflush does not cover.
                mPrintWriter = new PrintWriter(socket.getOutputStream(), true);

                // This catches a stream that is already shut down even though connect() and stream
                // creation did not throw.
                if(socket.isClosed() || !socket.isConnected() || socket.isInputShutdown() || socket.isOutputShutdown()){
                    failConnectTimes++;
                    Logger.logInfo(TAG, "Connect to serverIP: " + serverIP + ":" + serverPort + "fail!");
                    continue;
                }

                localPort = socket.getLocalPort();
                iConnect =  true;
                break;
            } catch (UnknownHostException e) {
                Logger.logWarn(TAG, "Connect to " + serverIP + ":" + serverPort + " fail");
            } catch (IOException e) {
                Logger.logWarn(TAG, "Connect to " + serverIP + ":" + serverPort + " fail");
            }

            iConnect = false;
            failConnectTimes++;

            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        writeUnLock();

        if(iConnect){
            failConnectTimes = 0;
            if(isLAN){
                Logger.logInfo(TAG, "Connect to " + serverIP + " ok");
                handler(63, null, null);
            } else {
                Logger.logInfo(TAG, "Connect to " + serverIP + ":" + serverPort + "ok");
                handler(51, null, null);
            }
        }

        return  iConnect;
    }

    public String getSN() {
        return this.SN;
    }

    public String getServerIP() {
        return serverIP;
    }

    /**
     * Maps each code to one callback: 51 cloud connect, 52 cloud disconnect, 63 LAN connect with
     * SN, 65 LAN disconnect with SN and text, and 33 error text. Code 31 is a received message,
     * with 1 for LAN or 2 for WAN, given as text when str is non-null, else as the frame. Other
     * codes, or a null listener, do nothing.
     */
    public void handler(int msgType, String str, ProtocolMessage msgFrame){
        if(networkResuCallBack == null){
            return;
        }

        switch (msgType){
            case 51:
                networkResuCallBack.handlerCloudTCPConnect();
                break;
            case 52:
                networkResuCallBack.handlerCloudTCPDisconnect();
                break;
            case 63:
                networkResuCallBack.handlerLANTCPConect(SN);
                break;
            case 65:
                networkResuCallBack.handlerLANTCPDisconnect(SN, str);
                break;
            case 31:
                if(str != null){
                    networkResuCallBack.handlerRecvMsg(isLAN ? 1 : 2, serverIP, str);
                } else{
                    networkResuCallBack.handlerRecvMsg(isLAN ? 1 : 2, serverIP, msgFrame);
                }
                break;
            case 33:
                networkResuCallBack.handlerErrorConnect(str);
                break;
            default:
                break;
        }
    }

    public boolean isDisconnect() {
        return isDisconnect;
    }

    public boolean isRunning(){
        return running;
    }

    /**
     * SO_LINGER with zero makes close() drop unsent data and reset the connection at once. The
     * socket is bound to bindPort only when it is positive; connectServer() passes 0. On failure
     * it reports code 33 and returns false.
     */
    public boolean newSocket(int bindPort)
    {
        if(!isSocketValid()){
            closeSocket(socket);
        }

        writeLock();
        socket = new Socket();
        try {

            socket.setReuseAddress(true);
            socket.setSoLinger(true,0);
            socket.setTcpNoDelay(true);

            if(bindPort > 0){
                InetSocketAddress sa = new InetSocketAddress(bindPort);
                socket.bind(sa);
            }

            // This timeout is what makes recvMsg() return null about once a second when nothing
            // arrives.
            socket.setSoTimeout(readTimeout);
            writeUnLock();
            return true;
        } catch (SocketException e) {
            writeUnLock();

            Logger.logWarn(TAG, "New socket fail! ");
            handler(33, "New socket fail! ", null);
            return false;
        } catch (IOException e){
            writeUnLock();

            Logger.logWarn(TAG, "Bind " + bindPort + " Fail!");
            handler(33, "Bind " + bindPort + " Fail!", null);
            return false;
        }
    }

    /**
     * Makes one read of up to 10240 chars and returns it as-is. There is no framing, so a result
     * may hold part of a message or several. It returns null on timeout, end of stream, read error
     * or missing reader. The last three end the connection: a LAN thread stops, while a WAN socket
     * is closed so the run loop reconnects.
     */
    public String recvMsg()
    {
        readLock();
        int len = -1;
        respReceived = false;
        if(mBufferedReader != null){
            try {
                len = mBufferedReader.read(buf, 0, buf.length);
                // Released before any close, because closing takes the write lock and a thread
                // holding the read lock of a ReentrantReadWriteLock cannot take the write lock.
                readUnLock();

                if (len > 0)
                {
                    // Any received data counts as a reply and clears the no-reply count kept by
                    // sendMsg().
                    isRecvResp = true;
                    continuousNoRespTime = 0;
                    lastRecvTime = System.currentTimeMillis();
                    return new String(buf, 0, len);
                }
                else if (len < 0)
                {
                    Logger.logWarn(TAG, "len = " + len + ". RecvMsg fail from " + serverIP  + "/" + serverPort+ " Close socket");
                    if(isLAN){
                        stopThread();
                    } else {
                        closeSocket();
                    }
                }
            } catch (SocketTimeoutException e) {
                readUnLock();
            } catch (IOException e) {
                readUnLock();
                // A reset or other read error ends the connection, as the end of the stream does.
                if(isLAN){
                    stopThread();
                } else {
                    closeSocket();
                }
            }
        } else {
            readUnLock();
            Logger.logError(TAG, "mBufferedReader is null! close socket");

            if(isLAN){
                stopThread();
            } else {
                closeSocket();
            }
        }

        return null;
    }

    @Override
    public void run()
    {
        long resetTimeTicket = System.currentTimeMillis();

        // A failed first connect is handled in the loop: WAN retries, while LAN finds the socket
        // invalid and stops.
        connectServer(false);

        int getSNCount = 0;

        try {
            if(isLAN){
                // The version is unknown here, so both commands are encoded for versions 1 and 2,
                // giving four sends before one wait for a reply. That round counts as the first SN
                // request.
                MomCommand getSNCmd = new MomCommand(null, AppConfig.getFactoryId(mApplication), 1);
                getSNCmd.requestConfVer(ConfVer);

                MomCommand getSNCmd2 = new MomCommand(null, AppConfig.getFactoryId(mApplication), 2);
                getSNCmd2.requestConfVer(ConfVer);
                getSNCmd2.requestTimers();

                getSNCmd.requestTime();

                sendMsg(getSNCmd2.encodeWrapped(1));
                sendMsg(getSNCmd2.encodeWrapped(2));

                sendMsg(getSNCmd.encodeWrapped(1));
                sendMsg(getSNCmd.encodeWrapped(2));

                MessageList list = getResponse();

                setThreadInformation(list);
                getSNCount = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        lastRecvTime = System.currentTimeMillis();


        // Reported again after the first exchange, and only if the socket is still valid.
        if(isSocketValid()){
            if(isLAN){
                handler(63, null, null);
            } else {
                handler(51, null, null);
            }
        }

        // Makes the WAN disconnect notice go out once per outage. It is cleared only at the end of
        // an iteration that found the connection valid, because the reconnect path skips that
        // line.
        boolean needNotifyDisconnect = false;
        if(isLAN){
            RECV_TIMEOUT = LAN_RECV_TIMEOUT;
        } else {
            RECV_TIMEOUT = WAN_RECV_TIMEOUT;
        }

        while (running) {

            if(!isSocketValid() || !isInOutPutValid()) {
                isDisconnect = true;
                if(!isLAN){
                    if(!needNotifyDisconnect){
                        String log = "WAN TCP to " + serverIP + " is disconnect.";
                        handler(52, log, null);
                        needNotifyDisconnect = true;
                    }

                    // In the background no reconnect is tried; after a failed attempt the loop
                    // sleeps 500 ms before the next one.
                    if(underBackground || !connectServer(true)){
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    continue;
                } else {
                    Logger.logWarn(TAG, "socket: " + socket
                            + ", isconnected:" + (socket != null && socket.isConnected())
                            +  ", isClosed: " + (socket == null || socket.isClosed())
                            + "; mBufferedReader:" + mBufferedReader
                            + "; mPrintWriter: " + mPrintWriter);
                    stopThread();
                    break;
                }
            }
            isDisconnect = false;
            // Blocks for at most readTimeout, about one second.
            String msg = recvMsg();

            if (msg != null && msg.length() > 0)
            {
                respReceived =  true;

                // This run loop is the only reader, so it also feeds respStr for
                // sendMsgWithResp(), while one waits.
                lockResp();
                if (enableRespRecv) {
                    respStr += msg;
                }
                unLockResp();

                Logger.logRecv(TAG, "serverIP: " + serverIP  + ", Local port: " + (socket== null ? "null socket" : socket.getLocalPort()) + ". Receive message from " + SN + ": ", msg);
                handler(31, msg, null);

                // Until the SN is longer than two characters and the version is known, each LAN
                // message is also scanned. The first frame with an L1Data SN overwrites both, even
                // with a negative version.
                if(isLAN && (SN == null || SN != null && SN.length() <= 2 || this.protocolVersion < 0)){
                    try {
                        MessageList msgList = new MessageList(msg);
                        if(msgList.getFrames().size() > 0){
                            Iterator iterator = msgList.getFrames().iterator();

                            while(iterator.hasNext()){
                                ProtocolMessage msgFrame = (ProtocolMessage) iterator.next();
                                if(msgFrame.getL1Data() != null && msgFrame.getL1Data().getSn() != null){
                                    L1Data l1Data = msgFrame.getL1Data();
                                    protocolVersion = l1Data.getProtocolVersion();
                                    SN = new String(l1Data.getSn());
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if(isLAN) {

                // A request goes out when the SN is null, or still no longer than snLabelLength
                // and three seconds have passed since the last send, or two minutes have passed
                // since the last request.
                if (SN == null
                        || (SN.length() <= ObveRioApplication.snLabelLength && System.currentTimeMillis() - lastSendTime > RETRY_GET_SN_INTERVAL)
                        || System.currentTimeMillis() - resetTimeTicket > this.GET_TIME_INTERVAL) {

                    try {
                        MomCommand getSNCmd;

                        // Without a usable SN, the command is built with no SN and argument 4;
                        // otherwise with the SN and argument 3.
                        if (SN == null || SN.length() <= 2) {
                            getSNCmd = new MomCommand(null, AppConfig.getFactoryId(mApplication), 4);
                        } else {
                            getSNCmd = new MomCommand(SN, AppConfig.getFactoryId(mApplication), 3);
                        }

                        getSNCmd.requestFwVersion();

                        if (protocolVersion >= 0) {
                            sendMsg(getSNCmd.encodeWrapped(protocolVersion));
                        } else {
                            sendMsg(getSNCmd.encodeWrapped(1));
                            sendMsg(getSNCmd.encodeWrapped(2));
                        }
                        // This count rises only when encoding succeeded; the timer below restarts
                        // either way.
                        getSNCount++;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    resetTimeTicket = System.currentTimeMillis();
                }

                // Startup counts as 1, so with MAX_GET_SN_TIMES at 4 the thread stops after three
                // more requests without an SN longer than two characters.
                if (getSNCount >= MAX_GET_SN_TIMES && (SN == null || SN != null && SN.length() <= 2)) {
                    Logger.logWarn(TAG, "Can not get SN for " + MAX_GET_SN_TIMES + " times! Disconnect socket!");
                    stopThread();
                    break;
                }
            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            needNotifyDisconnect = false;
        }

        // Also covers the break exits, so isRunning() reports false once the loop has ended.
        running = false;
    }

    /**
     * Returns true only when the text was written. It refuses null or empty text, and refuses
     * after two failed connect attempts. For WAN it first waits up to three seconds for a
     * connected socket. The read lock is held during the write, so the socket cannot be replaced
     * part way.
     */
    public boolean sendMsg(String msg)
    {
        boolean ret = false;

        if(msg == null){
            Logger.logWarn(TAG, "msg is null!");
            return ret;
        }

        if(failConnectTimes >= MAX_FAIL_CONNECT_TIMES){
            Logger.logWarn(TAG, "Fail to connect to server " + failConnectTimes +" times!");
            return ret;
        }

        long timeTicket = System.currentTimeMillis();
        while(!isLAN && System.currentTimeMillis() - timeTicket < 3000 && (socket == null || !socket.isConnected() || socket.isClosed() )){
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // LAN skips the wait loop, so this check normally passes for LAN.
        if(System.currentTimeMillis() - timeTicket >= 3000){
            Logger.logWarn(TAG, "Timeout send message, since socket connect to server fail!");
            return ret;
        }

        if(msg == null || msg.length() <= 0){
            Logger.logWarn(TAG, "message is null");
            return ret;
        }

        readLock();
        if(socket != null && socket.isConnected() && !socket.isClosed()){
            // A missing writer is recreated, but the write below still also needs a reader.
            if(mPrintWriter == null){
                try {
                    mPrintWriter = new PrintWriter(socket.getOutputStream(), true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            sending = true;

            if(socket != null && mBufferedReader != null && mPrintWriter != null){
                // Incremented per send and reset to zero by any received data in recvMsg().
                continuousNoRespTime++;
                mPrintWriter.print(msg);
                mPrintWriter.flush();
                isRecvResp = false;
                lastSendTime = System.currentTimeMillis();
                Logger.logSend(TAG, "Send message IP " + serverIP + "/" + serverPort + ": ", msg);
                ret = true;
            }

            sending = false;
            readUnLock();
        } else {
            readUnLock();
            Logger.logWarn(TAG, "Connection is disconnect, can not send msg:" + msg);
        }

        return ret;
    }

    /**
     * Arms collection, sends, then polls respStr every 100 ms for checkTimes seconds. Each time
     * text is there, it takes and clears it, parses it, and returns the first frame whose seq or
     * L1Data seq equals seq; other text is dropped. A JSONException ends the wait. Replies come
     * only through the run loop, so the thread must be running. Example: timeOut 1.5 gives about
     * 15 polls.
     */
    public ProtocolMessage sendMsgWithResp(int seq, String msg, double timeOut)
    {
        lockResp();
        respStr = "";
        enableRespRecv = true;
        unLockResp();

        if(sendMsg(msg)== true){
            double checkTimes = 0;

            if(timeOut > 0){
                checkTimes = timeOut;
            } else {
                checkTimes = this.READ_RESP_MAX_TIMES;
            }

            // checkTimes is counted in seconds, polled every 100 ms
            for(double i = 0; i < checkTimes; i += 0.1){
                if(respStr != null && respStr.length() > 0){
                    lockResp();
                    String tmp = new String(respStr);
                    respStr = "";
                    unLockResp();

                    try {
                        MessageList msgList = new MessageList(tmp);
                        int size = msgList.getFrames().size();

                        for(int index = 0; index < size; index++){
                            ProtocolMessage msgFrame = (ProtocolMessage) msgList.getFrames().get(index);
                            if(msgFrame.getSeq() == seq || msgFrame.getL1Data() != null && msgFrame.getL1Data().getSeq() == seq){
                                Logger.logDebug(TAG, "sendMsgWithResp:" + tmp);
                                lockResp();
                                respStr = null;
                                enableRespRecv = false;
                                unLockResp();
                                return msgFrame;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Disarms collection so the run loop stops appending to respStr.
        lockResp();
        respStr = null;
        enableRespRecv = false;
        unLockResp();

        Logger.logWarn(TAG, "sendMsgWithResp: can not get respond");

        return null;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    /**
     * Entering the background stops a LAN thread, while a WAN thread only loses its socket and
     * then waits without reconnecting until the flag is cleared.
     */
    public void setUnderBackground(boolean underBackground) {
        this.underBackground = underBackground;

        if(underBackground){
            if(isLAN){
                stopThread();
            } else{
                closeSocket();
            }
        }
    }

    /**
     * The run loop exits at its next check of running, which comes after the current read returns,
     * at most about a second.
     */
    public void stopThread()
    {
        Logger.logDebug(TAG, "stopThread");
        running  = false;
        closeSocket();
    }
}
