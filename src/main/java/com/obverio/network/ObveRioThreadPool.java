/*
 * Keeps one cloud TCP connection and a list of LAN TCP connections to moms, finds moms on the LAN
 * over UDP, and turns every received frame into updates of the stored device, jack, timer and
 * action data. The constructor starts the cloud thread at once, while run(), once this thread is
 * started, polls about every two seconds: it drops LAN threads that stopped, reacts to Wi-Fi
 * changes, starts discovery and sends bulk state and timer requests. Public methods only set flags
 * (discovery_step, discoveryMode, enableGetAll, enableGetWAN) that the loop reads on its next
 * pass. Received text goes through networkResuCallBack.handlerRecvMsg into syncInformation, which
 * picks sync methods by the command name and then tells the UI through viewCallBack or, when that
 * is null, through homeHandler messages. lanThreadList is shared by the loop, the callbacks and
 * callers of sendMsg, and is only touched under lanThreadRWL through the lock wrapper methods.
 */
package com.obverio.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.obverio.application.AppConfig;
import com.obverio.application.ConnectionState;
import com.obverio.application.NetworkFilter;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.ConnectionListener;
import com.obverio.callback.DiscoveryListener;
import com.obverio.callback.StatusChangeListener;
import com.obverio.log.DataUtils;
import com.obverio.log.Logger;
import com.obverio.timer.JackConfig;
import com.obverio.timer.UserAction;
import com.obverio.timer.UserActionPara;
import com.obverio.device.AreaTimers;
import com.obverio.device.StateEntry;
import com.obverio.device.TimerGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.device.WifiDeviceList;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.protocol.L1Data;
import com.obverio.protocol.MessageList;
import com.obverio.protocol.ProtocolMessage;
import com.obverio.protocol.command.MomCommand;
import com.obverio.protocol.message.ScheduleData;
import com.obverio.protocol.message.TimerConfig;
import com.obverio.protocol.message.TimerEntry;
import com.obverio.protocol.message.TimerV2;
import com.obverio.protocol.message.Trigger;
import com.obverio.resource.AppliancesResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;

/**
 * Manages the cloud TCP connection, the LAN TCP connections and the LAN
 * discovery of moms.
 */
public class ObveRioThreadPool extends Thread {

	/**
	 * FOUND_NEW makes foundMAC ignore an IP that already has a LAN thread; FOUND_ALL removes the
	 * thread for that IP and opens a new one.
	 */
	public static enum DISCOVERY_MODE {
		FOUND_ALL, FOUND_NEW
	};

	/**
	 * startDiscover methods set DISCOVERY_BEGIN, run() starts discovery only in that step and
	 * moves to DISCOVERY_ING, and finishDiscovery returns it to DISCOVERYED_FINISH; the WAN
	 * refresh in run() waits for that last step.
	 */
	public static enum DISCOVERY_STEP {
		DISCOVERYED_FINISH, DISCOVERY_BEGIN, DISCOVERY_ING
	};

	String TAG = "ObveRioThreadPool";

	/**
	 * Created and started in init; sendMsg and sendMsgWithResp fall back to it when no LAN thread
	 * answers.
	 */
	private ObveRioTCPThread cloudThread;
	private ObveRioUDPDiscoverThread discover;
	/**
	 * Raw list of ObveRioTCPThread, one per connected LAN mom; every read or change goes through
	 * lanThreadReadLock or lanThreadWriteLock.
	 */
	private List lanThreadList;

	/**
	 * Cleared by stopThread; run() checks it only at the top of each pass, so stopping waits for
	 * the current pass and its sleep.
	 */
	private boolean running = true;
	ObveRioApplication mApplication = null;

	Handler homeHandler = null;

	/**
	 * When false, run() leaves discovery_step at DISCOVERY_BEGIN without starting a UDP scan.
	 */
	private boolean enableDiscoverLANMom = true;
	public DISCOVERY_STEP discovery_step = DISCOVERY_STEP.DISCOVERYED_FINISH;
	DISCOVERY_MODE discoveryMode = DISCOVERY_MODE.FOUND_ALL;

	/**
	 * One-shot request set by syncAllMom and cleared by run() after sending the requests.
	 */
	private boolean enableGetAll = false;
	/**
	 * One-shot request set by syncWanMom or by losing Wi-Fi; run() acts on it only after discovery
	 * has finished.
	 */
	private boolean enableGetWAN = false;

	private WifiManager mainWifi;
	WifiDeviceList mMomInfoList;
	/**
	 * Sequence number given to each MomCommand; every request builder takes the next value with
	 * Seq++.
	 */
	public int Seq = 1;

	private final ReadWriteLock lanThreadRWL = new ReentrantReadWriteLock();
	/**
	 * Counts of held read and write locks, used only for the log messages in the lock wrappers.
	 */
	private int lanThreadReadCount = 0;
	private int lanThreadWriteCount = 0;

	/**
	 * Calls init, so the cloud thread is already running and may call networkResuCallBack before
	 * this thread's run() starts.
	 */
	public ObveRioThreadPool(ObveRioApplication application, Handler handler,
			StatusChangeListener viewCallBack) {
		mApplication = application;
		homeHandler = handler;
		this.viewCallBack = viewCallBack;
		init();
	}

	/**
	 * Get all Mom information through UDP Broadcast.
	 */
	private boolean DiscoverLANMom() {
		// local IP
		discover = new ObveRioUDPDiscoverThread(mApplication, discoveryCallBack);

		if (discover != null) {
			// The scan goes out from the local address with the fixed "48899" argument; results
			// arrive through discoveryCallBack.foundMAC for each device and finishDiscovery at the
			// end.
			discover.execute(DataUtils.getLocalIpAddress(mApplication), "48899");
			// Moving to DISCOVERY_ING keeps run() from starting a second scan on the next pass,
			// since it only scans in DISCOVERY_BEGIN.
			discovery_step = DISCOVERY_STEP.DISCOVERY_ING;
		} else {
			discovery_step = DISCOVERY_STEP.DISCOVERYED_FINISH;
		}

		return false;
	}

	/**
	 * Sends a config-version request for every stored mom over NET_ALL, so each goes by LAN if a
	 * thread for its SN accepts it and by the cloud otherwise.
	 */
	private void allMomGet() {
		for (WifiDeviceInfo devInfo : (List<WifiDeviceInfo>) mApplication
				.getDataAbstract().getWifiDevInfoList().getDevices()) {
			try {
				// Each mom gets its own sequence number, taken from the shared Seq counter.
				MomCommand messageGet = new MomCommand(devInfo.getSettings()
						.getSn(), AppConfig.getFactoryId(mApplication), Seq++);
				messageGet.requestConfVer(devInfo.getSettings().getConfVer());
				sendMsg(NetworkFilter.NET_ALL, devInfo.getSettings().getSn(),
						messageGet.encode(devInfo.getSettings()
								.getProtocolVersion()));

				// For an unknown protocol version (zero or below) the same command is also sent
				// encoded for version 2; for example version 0 gives two sends, encode(0) then
				// encode(2).
				if (devInfo.getSettings().getProtocolVersion() <= 0) {
					sendMsg(NetworkFilter.NET_ALL,
							devInfo.getSettings().getSn(),
							messageGet.encode(2));
				}
			} catch (JSONException e) {
				// An encoding error only skips this mom; the loop goes on with the next one.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same pattern as allMomGet, but each command asks for the mom's timers instead of its config
	 * version.
	 */
	private void allMomGetTimer() {
		for (WifiDeviceInfo devInfo : (List<WifiDeviceInfo>) mApplication
				.getDataAbstract().getWifiDevInfoList().getDevices()) {
			try {
				MomCommand messageGet = new MomCommand(devInfo.getSettings()
						.getSn(), AppConfig.getFactoryId(mApplication), Seq++);
				messageGet.requestTimers();
				sendMsg(NetworkFilter.NET_ALL, devInfo.getSettings().getSn(),
						messageGet.encode(devInfo.getSettings()
								.getProtocolVersion()));

				if (devInfo.getSettings().getProtocolVersion() <= 0) {
					sendMsg(NetworkFilter.NET_ALL,
							devInfo.getSettings().getSn(),
							messageGet.encode(2));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes every LAN thread that reports not running; the removal happens under the write lock
	 * and the threads are handled after it is released.
	 */
	private void checkOutlineLANMom() {
		List removeList = new ArrayList();
		lanThreadWriteLock();
		for (Iterator it = lanThreadList.iterator(); it.hasNext();) {
			ObveRioTCPThread obveRioTCPThread = (ObveRioTCPThread) it.next();
			if (!obveRioTCPThread.isRunning()) {
				Logger.logDebug(TAG, "Remove lan Thread of "
						+ obveRioTCPThread.getSN());
				it.remove();
				removeList.add(obveRioTCPThread);
			}
		}
		lanThreadWriteUnLock();
		// Work on removed threads runs after the write lock is released, so stopThread never runs
		// while other callers wait on the list.
		for (Iterator it = removeList.iterator(); it.hasNext();) {
			ObveRioTCPThread obveRioTCPThread = (ObveRioTCPThread) it.next();
			if (obveRioTCPThread != null && obveRioTCPThread.isRunning()) {
				obveRioTCPThread.stopThread();
			}
		}
	}

	/**
	 * Read lock is held only for the scan; each return path releases it first, or later write-lock
	 * calls in AddLanThread or removeTCPThread would block for good.
	 */
	final boolean containIP(String IP) {
		lanThreadReadLock();
		int size = lanThreadList.size();
		for (int i = 0; i < size; i++) {
			if (((ObveRioTCPThread) lanThreadList.get(i)).getServerIP()
					.endsWith(IP)) {
				lanThreadReadUnLock();
				Logger.logDebug(TAG, "This IP is connectting!");
				return true;
			}
		}
		lanThreadReadUnLock();
		return false;
	}

	/**
	 * Exact SN match, unlike containIP; wanMomGet and wanMomGetTimer use it to skip moms that
	 * already have a LAN thread.
	 */
	private boolean containSN(String SN) {
		lanThreadReadLock();
		int size = lanThreadList.size();
		for (int i = 0; i < size; i++) {
			if (((ObveRioTCPThread) lanThreadList.get(i)).getSN().equals(SN)) {
				Logger.logDebug(TAG, "This IP is connectting!");
				lanThreadReadUnLock();
				return true;
			}
		}
		lanThreadReadUnLock();

		return false;
	}

	private void init() {
		// Keeps the device list object that handlerRecvMsg later searches with findByName.
		mMomInfoList = mApplication.getDataAbstract().getWifiDevInfoList();

		// The cloud thread gets the server host and port from AppConfig, a null SN, false for the
		// flag that LAN threads get as true, and conf version 0.
		cloudThread = new ObveRioTCPThread(mApplication, networkResuCallBack,
				AppConfig.getServerHost(mApplication), null,
				AppConfig.getServerPort(mApplication), false, 0);
		cloudThread.start();
		// The list is created after the cloud thread starts; every lock wrapper caller reads it.
		lanThreadList = new ArrayList();
	}

	private String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + ((i >> 24) & 0xFF);
	}

	/**
	 * True when the raw text has the "$$$" marker that sendMsg puts in front of cloud frames;
	 * handlerRecvMsg uses it to leave cloud frames with an unknown SN alone.
	 */
	final boolean isWanMsg(String msg) {
		return msg.contains("$$$");
	}

	/**
	 * Returns false at once if the Wi-Fi radio is off, otherwise asks ConnectivityManager whether
	 * the Wi-Fi network is connected. It shares the object monitor with sendMsg and
	 * sendMsgWithResp, so it waits while one of those is blocked on a response.
	 */
	private synchronized boolean isWifiConnect() {
		if (!isWifiOpen()) {
			return false;
		}

		ConnectivityManager connManager = (ConnectivityManager) mApplication
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		return mWifi.isConnected();
	}

	/**
	 * The WifiManager is fetched on first use and kept in mainWifi.
	 */
	private synchronized boolean isWifiOpen() {
		if (mainWifi == null) {
			mainWifi = (WifiManager) mApplication
					.getSystemService(Context.WIFI_SERVICE);
		}
		return mainWifi.isWifiEnabled();
	}

	private void lanThreadReadLock() {
		lanThreadReadCount++;
		// Logs when a writer is counted; the lock call below still blocks until the writer
		// releases.
		if (lanThreadWriteCount > 0) {
			Logger.logError(TAG, "read lock dead lock! lanThreadWriteCount: "
					+ lanThreadWriteCount + ", lanThreadReadCount: "
					+ lanThreadReadCount);
		}
		lanThreadRWL.readLock().lock();
	}

	private void lanThreadReadUnLock() {
		lanThreadReadCount--;
		lanThreadRWL.readLock().unlock();
	}

	/**
	 * ReentrantReadWriteLock lets the same thread take the write lock again, so a count of two or
	 * more is only logged, not refused.
	 */
	private void lanThreadWriteLock() {
		lanThreadWriteCount++;
		if (lanThreadWriteCount >= 2) {
			Logger.logError(TAG, "write lock dead lock");
		}
		lanThreadRWL.writeLock().lock();
	}

	private void lanThreadWriteUnLock() {
		lanThreadWriteCount--;
		lanThreadRWL.writeLock().unlock();
	}

	/**
	 * Posts message 65 to homeHandler with the SN under "KeySN" and an optional text under
	 * "handlerMsgKey", then drops the LAN thread for that SN. With no handler or an empty SN it
	 * returns first, so the LAN thread stays in the list.
	 */
	final void momDisconnect(String sn, String handlerMsg) {
		if (homeHandler == null || sn == null || sn.length() <= 0) {
			return;
		}

		Message message = new Message();
		message.what = 65;

		Bundle data = new Bundle();
		if (handlerMsg != null) {
			data.putString("handlerMsgKey", handlerMsg);
		}
		data.putString("KeySN", sn);
		message.setData(data);

		homeHandler.sendMessage(message);
		removeMomTCPThread(sn);
	}

	/**
	 * Goes only to viewCallBack; unlike most notifications here it has no homeHandler fallback.
	 */
	private void notifyMomIDChange() {
		if (viewCallBack != null) {
			viewCallBack.notifyMomIDChange();
		}
	}

	private void reflashJackConfigUI() {
		if (homeHandler != null) {
			// Sends the bare code 25 that the home handler expects for the jack configuration
			// page.
			homeHandler.sendEmptyMessage(25);
		}
	}

	final void reflashJackUI() {
		if (homeHandler != null) {
			// Sends the bare code 24 used for the jack slides; also reachable through
			// networkResuCallBack.reflushHomeJackUI.
			homeHandler.sendEmptyMessage(24);
		}
	}

	/**
	 * Matches the server IP exactly, as AddLanThread does, while containIP matches by suffix. The
	 * thread is stopped only after the write lock is released.
	 */
	final void removeTCPThread(String ip) {
		if (ip == null) {
			return;
		}

		ObveRioTCPThread obveRioTCPThread = null;

		lanThreadWriteLock();
		for (Iterator it = lanThreadList.iterator(); it.hasNext();) {
			ObveRioTCPThread candidate = (ObveRioTCPThread) it.next();
			// The break means only the first thread with this exact IP is removed.
			if (candidate.getServerIP().equals(ip)) {
				Logger.logDebug(TAG, "Remove lan Thread of " + ip);
				it.remove();
				obveRioTCPThread = candidate;
				break;
			}
		}
		lanThreadWriteUnLock();
		// A thread that has already stopped is only dropped from the list, not stopped again.
		if (obveRioTCPThread != null && obveRioTCPThread.isRunning()) {
			obveRioTCPThread.stopThread();
		}
	}

	/**
	 * Update the appliance names of the areas.
	 * 
	 * @param l1Data
	 */
	private void syncDevAttr(L1Data l1Data) {
		// Copies an appliance name reported by the mom into the fwVersion field of the matching
		// area state. For each config with a name, each area of the same device type is checked
		// against the user action mask, and the first set bit that DeviceProtocol.isValidKeyIndex
		// accepts for that area decides it. deviceSyncFlag stays 0 or 1 and leads to one
		// notifyMomIDChange at the end.
		int deviceSyncFlag = 0;

		if (l1Data == null) {
			return;
		}

		WifiDeviceInfo mWifiDeviceInfo = mApplication.getDataAbstract()
				.getWifiDevInfo(l1Data.getSn());
		if (mWifiDeviceInfo == null) {
			return;
		}

		for (int i = 0; i < l1Data.getDevices().size(); i++) {
			TimerConfig config = l1Data.getDevices().get(i);
			// An empty name never overwrites a stored one.
			if (config.getAppliancesName().length() <= 0) {
				continue;
			}

			for (AreaTimers area : (List<AreaTimers>) mWifiDeviceInfo
					.getAreaInfos()) {
				if (config.getVersion() != area.getState().getDevType()) {
					continue;
				}

				int keyIndex = 0;
				for (Boolean mask : (List<Boolean>) config.getUserActions()) {
					// keyIndex is counted up before the mask test, so it is 1-based: for mask
					// [false, true] key 1 is skipped and key 2 is tested.
					keyIndex++;
					if (!mask) {
						continue;
					}

					if (DeviceProtocol.isValidKeyIndex(area.getState()
							.getDevType(), area.getState().getDevIndex(),
							keyIndex, 0)) {

						if (!area.getState().getFwVersion()
								.equals(config.getAppliancesName())) {
							area.getState().setFwVersion(
									config.getAppliancesName());
							mApplication.getDataAbstract().updateDev(
									area.getState());
							deviceSyncFlag = 1;
						}
						// The first valid key ends the search for this area whether or not the
						// name changed.
						break;
					}
				}
			}
		}
		
		if (deviceSyncFlag == 1) {
			notifyMomIDChange();
		}
	}

	/**
	 * Stores the mom's firmware text and persists it only when it differs from the stored text; a
	 * missing version or unknown SN leaves everything as is.
	 */
	private void syncFwVer(L1Data l1Data) {
		if (l1Data == null || l1Data.getFwVersion() == null) {
			return;
		}
		WifiDeviceInfo mWifiDeviceInfo = mApplication.getDataAbstract()
				.getWifiDevInfo(l1Data.getSn());
		if (mWifiDeviceInfo == null) {
			return;
		}

		if (!mWifiDeviceInfo.getSettings().getFwVersionText()
				.equals(l1Data.getFwVersion())) {
			mWifiDeviceInfo.getSettings()
					.setFwVersion(l1Data.getFwVersion());
			mApplication.getDataAbstract().updateWifiDev(
					mWifiDeviceInfo.getSettings());
		}
	}

	/**
	 * Picks the sync steps by command name; type is the network type of the connection, which
	 * syncMomSonOnlineState reads as 1 for LAN and 2 for WAN. Null and "timeout" commands are
	 * ignored, and every other frame updates the conf version first. The rfDelAck, addActionAck
	 * and setTriggerActionAck branches are taken only when the application handler returns true;
	 * otherwise the frame falls into the general branch. For example rfDelAck with handleRfDelAck
	 * false runs syncSonMember and syncMomSonOnlineState and matches nothing else.
	 */
	final void syncInformation(int type, L1Data l1Data) {
		if (l1Data == null) {
			return;
		}

		String tType = l1Data.getCmd();
		if (tType == null || tType.equals("timeout")) {
			return;
		}

		// Update device configuration.
		syncWifiDevConfVer(l1Data);

		// Delete sub-device res.
		if (tType.equals("rfDelAck") && mApplication.handleRfDelAck(l1Data)) {
			Logger.logDebug(TAG, "call del son callback function");
		} else if (tType.equals("getRSSIAck")) {
			// getRSSIAck only updates RSSI values and skips the member and online-state sync
			// below.
			syncRecvRSSI(l1Data);
		} else if (tType.equals("addActionAck")
				&& mApplication.handleAddActionAck(l1Data)) {
			Logger.logDebug(TAG, "call addActionAck callback function");
		} else if (tType.equals("setTriggerActionAck")
				&& mApplication.handleTriggerActionAck(l1Data)) {
			Logger.logDebug(TAG, "call triggerActionAck callback function");
		} else {
			// Sync the sub-device info.
			syncSonMember(l1Data);

			// Update the device online statement.
			syncMomSonOnlineState(type, l1Data);

			// Sync the all information.
			if (tType.equals("getAck")) {
				// getAck syncs jacks with ctrlType 0, which also updates relay control modes, and
				// also syncs firmware and IDs; setAck below passes null and syncs appliance names
				// instead.
				syncJack(0, l1Data);
				syncTimer(l1Data);
				syncFwVer(l1Data);
				syncWifiDevAttr(l1Data);
				mApplication.handleGetAck(l1Data);
			} else if (tType.equals("setAck")) {
				syncJack(null, l1Data);
				syncTimer(l1Data);
				syncDevAttr(l1Data);
				mApplication.handleSetAck(l1Data);
			} else if (tType.equals("getTimerAck")
					|| tType.equals("addTimer2Ack")
					|| tType.equals("delTimer2Ack")
					|| tType.equals("modifyTimer2Ack")) {
				syncTimer(l1Data);
			} else if (tType.equals("rfCancelAck")) {
				mApplication.handleRfCancelAck(l1Data);
			} else if (tType.equals("addTimerAck")) {
				mApplication.handleAddTimerAck(l1Data);
			} else if (tType.equals("delTimerAck")) {
				mApplication.handleDelTimerAck(l1Data);
			} else if (tType.equals("modifyTimerAck")) {
				mApplication.handleModifyTimerAck(l1Data);
			} else if (tType.equals("inputDeviceLearnAck")
					|| tType.equals("getTriggerAck")
					|| tType.equals("delInputDeviceAck")
					|| tType.equals("noDisableTriggerAck")) {
				syncInputDevice(l1Data);
			} else if (tType.equals("getActionAck")) {
				// getActionAck gives the add-action handler a chance first and then always stores
				// the reported actions.
				if (mApplication.handleAddActionAck(l1Data)) {
					Logger.logDebug(TAG, "call addActionAck callback function");
				}
				syncUserAction(l1Data);
			} else if (tType.equals("panelAck")) {
				mApplication.handlePanelAck(l1Data);
			}

			// Stop the add sub-device timer.
			if (tType.equals("rfLearnAck") || tType.equals("rfSendAck")
					|| tType.equals("inputDeviceLearnAck")) {
				if (mApplication.handleAddSonAck(l1Data)) {
					Logger.logDebug(TAG, "call add son callback function");
					return;
				}
			}
		}
	}

	/**
	 * Syncs input devices and their jack triggers in one of three ways chosen by the command:
	 * delete one device, update only the no-disable flags, or full sync. A full sync first deletes
	 * devices whose install flag went away, then updates triggers on known areas and builds new
	 * areas for unknown ones. When anything is marked changed the UI is told once at the end.
	 */
	private void syncInputDevice(L1Data l1Data) {
		if (l1Data == null) {
			return;
		}

		String sn = l1Data.getSn();

		WifiDeviceInfo mWifiDeviceInfo = mApplication.getDataAbstract()
				.getWifiDevInfo(sn);
		if (mWifiDeviceInfo == null) {
			return;
		}

		boolean isChanged = false;

		List triggers = l1Data.getTriggerList();
		List inputdevNoDisabled = l1Data.getNoDisableTriggerList();

		// Deletes the area at the reported device index; an unknown index returns without any
		// notification.
		if (l1Data.getCmd().equals("delInputDeviceAck")) {
			// Delete the device by index
			int deviceIndex = l1Data.getDevIndex();
			AreaTimers areaInfo = mWifiDeviceInfo.findAreaByIndex(deviceIndex);
			if (areaInfo == null) {
				return;
			}

			isChanged = true;
			mApplication.getDataAbstract().deleteDevice(sn,
					areaInfo.getState().getDevType(), deviceIndex);
		} else if (l1Data.getCmd().equals("noDisableTriggerAck")) {
			// Update the RF device nodisable triger flag.
			if (inputdevNoDisabled != null) {
				for (Iterator ait = mWifiDeviceInfo.getValidAreas().iterator(); ait
						.hasNext();) {
					AreaTimers mAreaTimers = (AreaTimers) ait.next();
					for (Iterator it = mAreaTimers.getGroups().iterator(); it
							.hasNext();) {
						TimerGroup mGroup = (TimerGroup) it.next();
						int jackId = mGroup.getInfo().getJackIndex();
						// Jack indexes are 1-based while the list is 0-based, so jack 3 reads
						// entry 2; a jack past the end of the list gets false.
						if (inputdevNoDisabled.size() > jackId - 1) {
							mGroup.getInfo()
									.setNoDisableTrigger(
											((Boolean) inputdevNoDisabled
													.get(jackId - 1))
													.booleanValue());
						} else {
							mGroup.getInfo().setNoDisableTrigger(false);
						}
					}
				}
			}
		} else {
			// Synch the input device.
			// Delete the devices that are no longer installed.
			List inputdevInstalled = l1Data.getInputDevInstallList();
			// A device that was active locally is deleted when its install entry is false or
			// missing; for example old flags [true, true] and new [true] delete device 1.
			if (inputdevInstalled != null) {
				List oldJackList = mWifiDeviceInfo.getActiveJacks();
				for (int i = 0; i < oldJackList.size(); i++) {
					if (oldJackList.size() > i
							&& ((Boolean) oldJackList.get(i)).booleanValue()) {
						if (inputdevInstalled.size() <= i
								|| !((Boolean) inputdevInstalled.get(i))
										.booleanValue()) {
							AreaTimers areaInfo = mWifiDeviceInfo
									.findAreaByIndex(i);
							if (areaInfo == null) {
								continue;
							}

							isChanged = true;
							mApplication.getDataAbstract().deleteDevice(sn,
									areaInfo.getState().getDevType(), i);
						}
					}
				}
			}

			// New areas are collected in insertAreaInfos and added only after the loop, because
			// findAreaByIndex only sees stored areas and would miss ones built here.
			if (triggers != null && triggers.size() > 0) {
				ArrayList insertAreaInfos = new ArrayList();

				for (Iterator trigit = triggers.iterator(); trigit.hasNext();) {
					Trigger trigger = (Trigger) trigit.next();

					int devIndex = trigger.getDevIndex();
					// Sync the area.
					AreaTimers area = mWifiDeviceInfo.findAreaByIndex(devIndex);
					if (area != null) {
						// Sync the jack trigger function.
						for (TimerGroup group : area
								.getGroups()) {
							// Trigger jack indexes are 0-based and group jack indexes 1-based, so
							// trigger jack 0 matches group jack 1.
							if (group.getInfo().getJackIndex() - 1 != trigger
									.getJackIndex()) {
								continue;
							}

							// found the jack need to sync.
							boolean jackDataChanged = false;
							if (!DataUtils.listsEqual(
									trigger.getUserActionMaskList(),
									group.getInfo().getUserActionMaskList())) {
								jackDataChanged = true;
								group.getInfo().setUserActionMaskList(
										trigger.getUserActionMaskList());
							}

							if (!DataUtils
									.listsEqual(trigger.getDefaultActionMaskList(), group
											.getInfo().getDefaultActionMaskList())) {
								jackDataChanged = true;
								group.getInfo().setDefaultActionMaskList(
										trigger.getDefaultActionMaskList());
							}

							if (!DataUtils.listsEqual(trigger.getTriggerStatusList(), group
									.getInfo().getTriggerStatusList())) {
								jackDataChanged = true;
								group.getInfo().setTriggerStatusList(
										trigger.getTriggerStatusList());
							}

							if (!DataUtils
									.listsEqual(trigger.getTriggerMaskList(), group
											.getInfo().getTriggerMaskList())) {
								jackDataChanged = true;
								group.getInfo().setTriggerMaskList(
										trigger.getTriggerMaskList());
							}

							if (trigger.getTriggerDelay() != group.getInfo()
									.getTriggerDelay()) {
								jackDataChanged = true;
								group.getInfo().setTriggerDelay(
										trigger.getTriggerDelay());
							}

							if (inputdevNoDisabled != null) {
								int jackId = group.getInfo().getJackIndex();
								if (inputdevNoDisabled.size() > jackId - 1) {
									if (group.getInfo()
											.isNoDisableTrigger() != ((Boolean) inputdevNoDisabled
												.get(jackId - 1))
												.booleanValue()) {
										group.getInfo()
												.setNoDisableTrigger(
														((Boolean) inputdevNoDisabled
																.get(jackId - 1))
																.booleanValue());
										jackDataChanged = true;
									}
								} else {
									if (group.getInfo().isNoDisableTrigger()) {
										jackDataChanged = true;
										group.getInfo()
												.setNoDisableTrigger(false);
									}
								}
							}

							if (jackDataChanged) {
								isChanged = true;
								// A changed jack gets operation state 3 before it is saved; new
								// jacks built below get state 1.
								group.getInfo().setOperationState(3);
								mApplication.getDataAbstract().updateJack(
										group.getInfo());
							}

							// Only the first group with the matching jack index is synced for each
							// trigger.
							break;
						}
					} else {
						// No area for this trigger yet: insert a new jack.
						TimerGroup insertGroup = new TimerGroup();
						JackConfig jackInfo;

						// Initial the jack name.
						String jackName = AppliancesResource
								.getJackDefaultNameWhenCreate(mApplication,
										trigger.getAppliancesType(),
										trigger.getDevSubType(), 0);
						// The new jack uses the 1-based index trigger jack + 1, the mom's SN, a
						// default name for the appliance type and fixed default values.
						jackInfo = new JackConfig(trigger.getJackIndex() + 1, sn,
								0, Integer.valueOf(0),
								jackName, 0, "", trigger.getAppliancesType(),
								3, false, true, "", 1);

						jackInfo.setDevIndex(devIndex);

						jackInfo.setUserActionMaskList(trigger
								.getUserActionMaskList());
						jackInfo.setDefaultActionMaskList(trigger
								.getDefaultActionMaskList());
						jackInfo.setTriggerStatusList(trigger
								.getTriggerStatusList());
						jackInfo.setTriggerMaskList(trigger.getTriggerMaskList());
						jackInfo.setTriggerDelay(trigger.getTriggerDelay());
						if (inputdevNoDisabled != null) {
							// Here the trigger's 0-based jack index reads the no-disable list
							// directly, the same entry that jackId - 1 reads for stored groups.
							if (inputdevNoDisabled.size() > trigger.getJackIndex()) {
								jackInfo.setNoDisableTrigger(((Boolean) inputdevNoDisabled
										.get(trigger.getJackIndex())).booleanValue());
							}
						}
						jackInfo.setUserName(mWifiDeviceInfo
								.getSettings().getUserName());
						jackInfo.setOperationState(1);

						insertGroup.setInfo(jackInfo);

						// Triggers with the same device index share one new area; for example two
						// triggers for device 5 give one area with two groups.
						boolean found = false;
						for (Iterator insertAreaInfoIt = insertAreaInfos
								.iterator(); insertAreaInfoIt.hasNext();) {
							AreaTimers selectedItem = (AreaTimers) insertAreaInfoIt
									.next();
							if (selectedItem.getState().getDevIndex() == devIndex) {
								selectedItem.getGroups().add(insertGroup);
								found = true;
								break;
							}
						}

						if (!found) {
							AreaTimers selectedItem = new AreaTimers();
							selectedItem.getState().setUserName(
									mWifiDeviceInfo.getSettings()
											.getUserName());
							selectedItem.getState().setSn(sn);
							selectedItem.getState().setDevIndex(devIndex);
							selectedItem.getState().setDevType(
									trigger.getAppliancesType());
							selectedItem.getState()
									.setOperationState(1);
							selectedItem.getGroups().add(insertGroup);
							insertAreaInfos.add(selectedItem);
						}

						isChanged = true;
					}
				}

				for (Iterator it = insertAreaInfos.iterator(); it.hasNext();) {
					AreaTimers selectedItem = (AreaTimers) it.next();

					mApplication.getDataAbstract().addDevice(selectedItem);
				}
			}
		}

		// Without viewCallBack the UI is refreshed through the two handler messages instead.
		if (isChanged) {
			// Update the interface.
			if (viewCallBack != null) {
				viewCallBack.notifySonMemberChange();
			} else {
				// Update the slides
				reflashJackUI();
				// Update configuration page
				reflashJackConfigUI();
			}
		}
	}

	/**
	 * Updates jack control modes, extra flags, packed flags, on/off status and dimming settings
	 * from each device config. ctrlType null syncs every config; 0 syncs configs of version 0 or 1
	 * and switches to relay-mode handling; any other value syncs only that version. Only jacks
	 * whose status or dimming changed are saved; control mode, extra and packed flag changes only
	 * raise the notification.
	 */
	private void syncJack(Integer ctrlType, L1Data l1Data) {
		if (l1Data == null) {
			return;
		}

		String sn = l1Data.getSn();

		WifiDeviceInfo mWifiDeviceInfo = mApplication.getDataAbstract()
				.getWifiDevInfo(sn);
		if (mWifiDeviceInfo == null) {
			return;
		}

		boolean jackChanged = false;

		for (int i = 0; i < l1Data.getDevices().size(); i++) {
			TimerConfig config = l1Data.getDevices().get(i);
			// 1. Simple Switch is not recorded
			if (DeviceProtocol.isSimpleSwitch(config.getVersion())) {
				continue;
			}

			if (ctrlType != null) {
				if (ctrlType.intValue() != config.getVersion()
						&& !(ctrlType.intValue() == 0 && config.getVersion() == 1)) {
					continue;
				}
			}

			// 2. Update the all information of jack
			int jpackeddataID = 0;
			int jextraId = 0;
			for (AreaTimers area : (List<AreaTimers>) mWifiDeviceInfo
					.getAreaInfos()) {

				// Besides equal types, a version 1 config also applies to areas stored with device
				// type 0.
				if (config.getVersion() != area.getState().getDevType()) {
					if (!(config.getVersion() == 1 && area.getState()
							.getDevType() == 0)) {
						continue;
					}
				}

				for (TimerGroup group : area.getGroups()) {

					// Update Relay Control Mode
					if (ctrlType != null && ctrlType.intValue() == 0) {
						// In relay mode only the first getSwitchCount(1) jacks are updated, and a
						// jack with no control-mode entry is reset to mode 0.
						if (group.getInfo().getJackIndex() <= DeviceProtocol
								.getSwitchCount(1)) {
							if (group.getInfo().getJackIndex() - 1 >= config
									.getCtrlModeList().size()) {
								group.getInfo().setCtrlMode(0);
								group.getInfo().setModifiedFlag(true);
								jackChanged = true;
							} else {
								if (group.getInfo().getCtrlMode() != ((Integer) config
										.getCtrlModeList().get(
												group.getInfo().getJackIndex() - 1))
										.intValue()) {
									group.getInfo()
											.setCtrlMode(
													((Integer) config
															.getCtrlModeList()
															.get(group.getInfo()
																	.getJackIndex() - 1))
															.intValue());
									group.getInfo().setModifiedFlag(true);
									jackChanged = true;
								} else {
									// An unchanged mode still counts as a change the first time,
									// when the modified flag is still false.
									if (!group.getInfo().isModifiedFlag()) {
										group.getInfo().setModifiedFlag(true);
										jackChanged = true;
									}
								}
							}
						}
					} else {
						// Outside relay mode the user action bit for the jack has to be set before
						// its control mode and extra flag are touched.
						if (group.getInfo().getJackIndex() <= config
								.getUserActions().size()) {
							if (((Boolean) config.getUserActions().get(
									group.getInfo().getJackIndex() - 1))
									.booleanValue()) {
								if (group.getInfo().getJackIndex() - 1 >= config
										.getCtrlModeList().size()) {
									group.getInfo().setCtrlMode(0);
									group.getInfo().setModifiedFlag(true);
									jackChanged = true;
								} else {
									if (group.getInfo().getCtrlMode() != ((Integer) config
											.getCtrlModeList()
											.get(group.getInfo().getJackIndex() - 1))
											.intValue()) {
										group.getInfo()
												.setCtrlMode(
														((Integer) config
																.getCtrlModeList()
																.get(group
																		.getInfo()
																		.getJackIndex() - 1))
																.intValue());
										group.getInfo().setModifiedFlag(true);
										jackChanged = true;
									} else {
										if (!group.getInfo().isModifiedFlag()) {
											group.getInfo()
													.setModifiedFlag(true);
											jackChanged = true;
										}
									}
								}

								// Update whether is in the extra
								if (group.getInfo().getJackIndex() > config
										.getExtraFlagList().size()) {
									group.getInfo().setExtraFlag(false);
								} else {
									if (group.getInfo().isExtraFlag() != ((Boolean) config
											.getExtraFlagList()
											.get(group.getInfo().getJackIndex() - 1))
											.booleanValue()) {
										group.getInfo()
												.setExtraFlag(
														((Boolean) config
																.getExtraFlagList()
																.get(group
																		.getInfo()
																		.getJackIndex() - 1))
																.booleanValue());
										jackChanged = true;
									}
								}
							}
						}
					}

					// Update the special flag integer.
					// calculate the serials no.
					if (group.getInfo().getJackIndex() <= config
							.getPackedMaskList().size()) {
						if (((Boolean) config.getPackedMaskList().get(
								group.getInfo().getJackIndex() - 1))
								.booleanValue()) {
							if (jpackeddataID < config.getPackedFlagList()
									.size()) {
								if ((group.getInfo().getPackedFlags() != ((Integer) config
										.getPackedFlagList().get(jpackeddataID)).intValue())) {
									group.getInfo()
											.setPackedFlags(
													((Integer) config
															.getPackedFlagList().get(
																	jpackeddataID))
															.intValue());
									jackChanged = true;
								}
							}

							// pack flag need count all true flag.
							jpackeddataID++;
						}
					}

					// Sync extra field.
					if (group.getInfo().getJackIndex() <= config
							.getScheduleMasks().size()) {
						if (((Boolean) config.getScheduleMasks().get(
								group.getInfo().getJackIndex() - 1))
								.booleanValue()) {
							if (jextraId < config.getModeMasks().size()) {
								if (group.getInfo().getPackedFlags() != ((Integer) config
										.getModeMasks().get(jextraId)).intValue()) {
									group.getInfo()
											.setPackedFlags(
													((Integer) config
															.getModeMasks().get(jextraId))
															.intValue());
									jackChanged = true;
								}
							}

							jextraId++;
						}
					}

					// Update the smart switch status(ON/OFF/SET)
					boolean groupChanged = false;
					// A masked jack with no status entry is set to 0.
					if (config.getOnOffMaskList().size() >= group.getInfo()
							.getJackIndex()) {
						if (((Boolean) config.getOnOffMaskList().get(
								group.getInfo().getJackIndex() - 1))
								.booleanValue()) {
							int onoffstatus = 0;
							if (config.getOnOffStatusList().size() >= group
									.getInfo().getJackIndex()) {
								onoffstatus = ((Integer) config
										.getOnOffStatusList().get(
												group.getInfo().getJackIndex() - 1))
										.intValue();
							} else {
								onoffstatus = 0;
							}
							if (onoffstatus != group.getInfo().getOnOffStatus()) {
								group.getInfo().setOnOffStatus(onoffstatus);
								jackChanged = true;
								groupChanged = true;
							}
						}
					}

					// Entry k of each dimming list belongs to trigger id k, matched directly
					// against the 1-based jack index; a shorter list leaves that setting
					// unchanged.
					if (config.getTriggerIds() != null
							&& config.getTriggerIds().size() > 0) {
						for (int k = 0; k < config.getTriggerIds()
								.size(); k++) {
							int jackIndex = ((Integer) config
									.getTriggerIds().get(k))
									.intValue();
							if (group.getInfo().getJackIndex() == jackIndex) {
								if (config.getTurnOnModeList().size() > k) {
									int runMode = group.getInfo()
											.getTurnOnMode();
									int newRunMode = ((Integer) config
											.getTurnOnModeList().get(k))
											.intValue();
									if (runMode != newRunMode) {
										group.getInfo().setTurnOnMode(
												newRunMode);
										jackChanged = true;
										groupChanged = true;
									}
								}

								if (config.getTurnOnBrightList().size() > k) {
									int pointPercent = group.getInfo()
											.getTurnOnBrightPercent();
									int newPercent = ((Integer) config
											.getTurnOnBrightList().get(k))
											.intValue();
									if (pointPercent != newPercent) {
										group.getInfo().setTurnOnBrightPercent(
												newPercent);
										jackChanged = true;
										groupChanged = true;
									}
								}

								if (config.getMinBrightList().size() > k) {
									int minBright = group.getInfo()
											.getMinBrightPercent();
									int newMinBright = ((Integer) config
											.getMinBrightList().get(k))
											.intValue();
									if (minBright != newMinBright) {
										group.getInfo().setMinBrightPercent(
												newMinBright);
										jackChanged = true;
										groupChanged = true;
									}
								}

								if (config.getBrightAdjSpeedList().size() > k) {
									int groupSpeed = group.getInfo()
											.getBrightAdjSpeed();
									int newGroupSpeed = ((Integer) config
											.getBrightAdjSpeedList().get(k))
											.intValue();
									if (groupSpeed != newGroupSpeed) {
										group.getInfo().setBrightAdjSpeed(
												newGroupSpeed);
										jackChanged = true;
										groupChanged = true;
									}
								}

								if (config.getOnOffBrightAdjSpeedList().size() > k) {
									int singleReachSpeed = group.getInfo()
											.getOnOffBrightAdjSpeed();
									int newSingleReachSpeed = ((Integer) config
											.getOnOffBrightAdjSpeedList()
											.get(k)).intValue();
									if (singleReachSpeed != newSingleReachSpeed) {
										group.getInfo()
												.setOnOffBrightAdjSpeed(
														newSingleReachSpeed);
										jackChanged = true;
										groupChanged = true;
									}
								}

								if (config.getSlowlyOnSpeedList().size() > k) {
									int onGradual = group.getInfo()
											.getSlowlyOnBrightAdjSpeed();
									int newOnGradual = ((Integer) config
											.getSlowlyOnSpeedList().get(k))
											.intValue();
									if (onGradual != newOnGradual) {
										group.getInfo()
												.setSlowlyOnBrightAdjSpeed(
														newOnGradual);
										jackChanged = true;
										groupChanged = true;
									}
								}

								if (config.getSlowlyOffSpeedList().size() > k) {
									int offGradual = group.getInfo()
											.getSlowlyOffBrightAdjSpeed();
									int newOffGradual = ((Integer) config
											.getSlowlyOffSpeedList().get(k))
											.intValue();
									if (offGradual != newOffGradual) {
										group.getInfo()
												.setSlowlyOffBrightAdjSpeed(
														newOffGradual);
										jackChanged = true;
										groupChanged = true;
									}
								}

								// Values from getLeakValueList are written into the on/off status
								// field, replacing what the on/off block above set.
								if (config.getLeakValueList().size() > k) {
									int leakValue = group.getInfo()
											.getOnOffStatus();
									int newLeakValue = ((Integer) config
											.getLeakValueList().get(k))
											.intValue();
									if (leakValue != newLeakValue) {
										group.getInfo()
												.setOnOffStatus(newLeakValue);
										groupChanged = true;
										jackChanged = true;
									}
								}

								break;
							}
						}
					}

					// Save the jack when its status or brightness changed.
					if (groupChanged) {
						group.getInfo().setOperationState(3);
						mApplication.getDataAbstract()
								.updateJack(group.getInfo());
					}
				}
			}
		}

		if (jackChanged) {
			// Update the interface.
			if (viewCallBack != null) {
				viewCallBack.notifySWStatusChange();
			} else {
				// Update the slides
				reflashJackUI();
			}
			// refreshActivityUi runs whenever jackChanged is set, whether or not viewCallBack is
			// set.
			mApplication.refreshActivityUi();
		}
	}

	/**
	 * Sync mom/son device online statement.
	 * 
	 * @param l1Data
	 */
	private void syncMomSonOnlineState(int netType, L1Data l1Data) {
		if (l1Data == null) {
			return;
		}

		String sn = l1Data.getSn();

		WifiDeviceInfo mWifiDeviceInfo = mApplication.getDataAbstract()
				.getWifiDevInfo(sn);
		if (mWifiDeviceInfo == null) {
			return;
		}

		boolean sonStateChanged = false;
		boolean momStateChanged = false;

		for (int i = 0; i < l1Data.getDevices().size(); i++) {
			TimerConfig config = l1Data.getDevices().get(i);
			for (AreaTimers area : (List<AreaTimers>) mWifiDeviceInfo
					.getAreaInfos()) {

				if (area.getState().getDevType() != config.getVersion()) {
					continue;
				}

				// Update the group item state.
				boolean isChanged = false;
				// Once an area is marked, later frames leave it and its state flags alone.
				if (!area.isModified()) {
					for (TimerGroup group : area
							.getGroups()) {
						if (group.getInfo().getJackIndex() <= config
								.getUserActions().size()) {
							if (((Boolean) config.getUserActions().get(
									group.getInfo().getJackIndex() - 1))
									.booleanValue()) {
								Logger.logDebug(
										TAG,
										"Set MomSON area to online. Area id:"
												+ area.getState()
														.getAreaID()
												+ ", areaName:"
												+ mApplication
														.getDataAbstract()
														.getAreaDBInfo(
																area.getState()
																		.getUserName(),
																area.getState()
																		.getAreaID())
														.getAreaName());
								area.setModified(true);
								isChanged = true;
								sonStateChanged = true;
							}
						}
					}
				}
				
				if (isChanged) {
					for (TimerGroup group : area
							.getGroups()) {
						group.getInfo().setStateFlag(false);
					}
				}
			}
		}
		
		ConnectionState oldState = mWifiDeviceInfo.getSettings()
				.getStatus();
		// From OUTLINE a frame over WAN (2) gives WAN_ONLINE and any other type gives LAN_ONLINE.
		if (oldState == ConnectionState.OUTLINE) {
			if (netType == 2) {
				mWifiDeviceInfo.getSettings().setStatus(ConnectionState.WAN_ONLINE);
			} else {
				mWifiDeviceInfo.getSettings().setStatus(ConnectionState.LAN_ONLINE);
			}
			momStateChanged = true;
		} else if (oldState == ConnectionState.WAN_ONLINE) {
			if (netType == 1) {
				mWifiDeviceInfo.getSettings().setStatus(ConnectionState.LAN_ONLINE);
			}
			// momStateChanged is set for every frame while the mom is WAN_ONLINE, even a WAN frame
			// that leaves the status unchanged, so the mom status notification fires each time.
			momStateChanged = true;
		}
		
		for (AreaTimers area : (List<AreaTimers>) mWifiDeviceInfo
				.getAreaInfos()) {
			if (DeviceProtocol.isZeroState(area.getState()
					.getDevType(), area.getState().getDevIndex())) {
				if (!area.isModified()) {
					area.setModified(true);
					momStateChanged = true;
				}
			}
		}

		// A LAN frame forces LAN_ONLINE whatever the earlier branch left; a WAN frame only lifts
		// OUTLINE.
		if (mWifiDeviceInfo.getSettings().getStatus() != ConnectionState.LAN_ONLINE) {
			ConnectionState wifiStatus = mWifiDeviceInfo.getSettings()
					.getStatus();
			if (netType == 1) {
				if (wifiStatus != ConnectionState.LAN_ONLINE) {
					mWifiDeviceInfo.getSettings()
							.setStatus(ConnectionState.LAN_ONLINE);
					momStateChanged = true;
				}
			} else if (netType == 2) {
				if (wifiStatus == ConnectionState.OUTLINE) {
					mWifiDeviceInfo.getSettings()
							.setStatus(ConnectionState.WAN_ONLINE);
					momStateChanged = true;
				}
			}
		}

		if (sonStateChanged || momStateChanged) {
			if (viewCallBack != null) {
				viewCallBack.notifyOnlineStatusChange();
				if (momStateChanged) {
					viewCallBack.notifyMomOnlineStatusChange();
					Logger.logDebug(this.TAG, "Update Mom online status.");
				}
			} else {
			
				// Update the slides
				reflashJackUI();
				// Update configuration page
				reflashJackConfigUI();
			}
		}
	}

	/**
	 * Stores each reported RSSI value in the extraIndex field of its area; entry j belongs to the
	 * area with index j * switchCount + 1, so with three switches per device entry 2 goes to area
	 * 7. Values are set in memory and followed by a notification, without a store update here.
	 */
	private void syncRecvRSSI(L1Data l1Data) {
		if (l1Data == null) {
			return;
		}

		String sn = l1Data.getSn();

		WifiDeviceInfo mWifiDeviceInfo = mApplication.getDataAbstract()
				.getWifiDevInfo(sn);
		if (mWifiDeviceInfo == null) {
			return;
		}

		boolean isChanged = false;

		for (int i = 0; i < l1Data.getDevices().size(); i++) {
			TimerConfig config = l1Data.getDevices().get(i);
			for (int j = 0; j < config.getRssiList().size(); j++) {
				int switchCount = DeviceProtocol.getSwitchCount(config.getVersion());
				AreaTimers area = mWifiDeviceInfo.findAreaByTypeAndIndex(
						config.getVersion(), (j * switchCount) + 1);
				if (area != null) {
					if (area.getState().getExtraIndex() != ((Integer) config
							.getRssiList().get(j)).intValue()) {
						area.getState()
								.setExtraIndex(
										((Integer) config.getRssiList().get(j))
												.intValue());
						isChanged = true;
					}
				}
			}
		}

		if (isChanged) {
			if (viewCallBack != null) {
				viewCallBack.notifySonRSSIChange();
			} else {
				// Update configuration page
				reflashJackConfigUI();
			}
		}
	}

	/**
	 * No null check here: syncInformation has already rejected a null L1Data before calling it.
	 */
	private void syncSonMember(L1Data l1Data) {
		String sn = l1Data.getSn();
		WifiDeviceInfo mWifiDeviceInfo = mApplication.getDataAbstract()
				.getWifiDevInfo(sn);
		if (mWifiDeviceInfo == null) {
			return;
		}

		boolean sonChanged = false;

		for (int i = 0; i < l1Data.getDevices().size(); i++) {
			TimerConfig config = l1Data.getDevices().get(i);

			List curSonInstallState = mWifiDeviceInfo.getJackFlags(config
					.getVersion());

			List newSonInstallState = config.getInstallList();
			// checkSon_86_SW compares the current and new install lists for this device type; any
			// positive result counts as a change to report.
			int deletedFlag = mApplication.getDataAbstract().checkSon_86_SW(
					mWifiDeviceInfo.getSettings().getProductionID(), sn,
					config.getVersion(), curSonInstallState, newSonInstallState);
			if (deletedFlag > 0) {
				sonChanged = true;
				Logger.logDebug(TAG, "syncSonMember! devType: " + config.getVersion()
						+ ", curRFinstall: " + curSonInstallState
						+ ", newRFInstall: " + newSonInstallState);
			}
		}

		if (sonChanged) {
			if (viewCallBack != null) {
				viewCallBack.notifySonMemberChange();
			} else {
				// Update the slides
				reflashJackUI();
				// Update configuration page
				reflashJackConfigUI();
			}
		}
	}

	/**
	 * Handles version 1 timers and version 2 plans separately; a frame with both sends
	 * notifyTimerChange twice.
	 */
	@SuppressWarnings("unchecked")
	private void syncTimer(L1Data l1Data) {
		List rfInstalledList = l1Data.getRfInstallList();
		List timers = l1Data.getTimerList();
		if (timers != null) {
			SparseArray planSets = new SparseArray();

			for (TimerEntry t : (List<TimerEntry>) timers) {
				// SparseArray.put keys by timer index, so a later entry with the same index
				// replaces an earlier one.
				planSets.put(t.getTimerIndex(), t.toTimerSetting(l1Data.getSn()));
			}

			mApplication.getDataAbstract().syncTimer(l1Data.getProtocolVersion(),
					l1Data.getSn(), l1Data.getRfInstallList(), planSets);

			if (viewCallBack != null) {
				viewCallBack.notifyTimerChange();
			}
		}

		List planV2s = l1Data.getTimerParas();
		List deletedPlans = l1Data.getDeletedTimerV2List();
		if (planV2s != null || deletedPlans != null) {
			// planSets stays null when the frame only lists deleted plans, and syncTimerV2 then
			// gets just the deletions.
			SparseArray planSets = null;

			if (planV2s != null) {
				planSets = new SparseArray();
				for (TimerV2 plan : (List<TimerV2>) planV2s) {
					planSets.put(plan.getTimerIndex(), plan.toTimerSetting(l1Data.getSn()));
				}
			}

			mApplication.getDataAbstract().syncTimerV2(l1Data.getSn(),
					rfInstalledList, planSets, deletedPlans);

			if (viewCallBack != null) {
				viewCallBack.notifyTimerChange();
			}
		}
	}

	/**
	 * Rebuilds user actions from ScheduleData entries: actions no longer installed are deleted,
	 * then entries are grouped by action index into one StateEntry each with one UserActionPara
	 * per jack, and each group is stored with updateUserAction.
	 */
	private void syncUserAction(L1Data l1Data) {
		if (l1Data == null) {
			return;
		}

		String sn = l1Data.getSn();
		WifiDeviceInfo mWifiDeviceInfo = mApplication.getDataAbstract()
				.getWifiDevInfo(sn);
		if (mWifiDeviceInfo == null) {
			return;
		}

		if (l1Data.getCmd().equals("addActionAck")) {
			return;
		}

		// Delete the actions that are no longer installed.
		List actionInstalled = l1Data.getActionInstallList();
		if (actionInstalled != null) {
			List oldActionList = mWifiDeviceInfo.getActiveStates();
			for (int i = 0; i < oldActionList.size(); i++) {
				if (((Boolean) oldActionList.get(i)).booleanValue()) {
					// A locally active action is deleted when its install entry is false or
					// missing.
					if (actionInstalled.size() <= i
							|| !(Boolean) actionInstalled.get(i)) {
						mApplication.getDataAbstract().delUserAction(sn, i);
					}
				}
			}
		}

		List userActions = l1Data.getUserActionList();
		String userName = mWifiDeviceInfo.getSettings().getUserName();
		if (userActions != null && userActions.size() > 0) {
			List needInsertActions = new ArrayList();

			for (Object rawActionData : userActions) {
				ScheduleData entry = (ScheduleData) rawActionData;

				StateEntry curActionPara = null;
				boolean found = false;

				// Entries with the same action index add their jack parameters to the one
				// StateEntry already built for that index.
				for (Iterator sit = needInsertActions.iterator(); sit.hasNext();) {
					StateEntry action = (StateEntry) sit.next();

					if (action.getStatus().getActionIndex() == entry.getActionIndex()) {
						curActionPara = action;
						found = true;
						break;
					}
				}

				if (!found) {
					curActionPara = new StateEntry();
					curActionPara.setStatus(new UserAction(userName, sn, entry
							.getActionIndex()));

					needInsertActions.add(curActionPara);
				}

				List uInfo = new ArrayList();

				List bFlag = entry.getJackMaskList();
				List cFlag = entry.getStatusList();
				List sFlag = entry.getParaMaskList();
				List extraPara = entry.getParaValueList();

				// With any jack bit set, every set jack gets a parameter; with none set, only
				// jacks whose parameter bit is set get one.
				if (DataUtils.countTrueBits(bFlag) > 0) {
					for (int bIndex = 0; bIndex < bFlag.size(); bIndex++) {
						if (((Boolean) bFlag.get(bIndex)).booleanValue()) {
							boolean statusFlag = cFlag.size() <= bIndex ? false
									: ((Boolean) cFlag.get(bIndex)).booleanValue();

							long paraValue = 0L;
							// Parameter values are stored compactly, one per set bit in sFlag, so
							// the index is the count of set bits up to bIndex minus 1. With sFlag
							// [true, false, true] and values [10, 20], jack position 2 gets 20 and
							// position 1 gets 0 because its own bit is clear.
							int extraParaIndex = -1; // index into the extra parameter values
							for (int i = 0; i < sFlag.size(); i++) {
								if (i > bIndex) {
									break;
								}

								if (((Boolean) sFlag.get(i)).booleanValue()) {
									extraParaIndex++;
								}
							}

							if (extraParaIndex >= 0 && extraParaIndex < sFlag.size()
									&& bIndex < sFlag.size()
									&& ((Boolean) sFlag.get(bIndex)).booleanValue()
									&& extraPara.size() > extraParaIndex) {
								// Entries of the parameter list have to be Long; the cast fails on
								// any other type.
								paraValue = ((Long) extraPara.get(extraParaIndex))
										.longValue();
							}

							// Jack numbers are stored 1-based, bIndex + 1, and a missing status
							// entry gives false.
							UserActionPara uaPara = new UserActionPara(
									userName, sn, entry.getActionIndex(),
									entry.getDevType(), bIndex + 1, statusFlag,
									paraValue);

							uInfo.add(uaPara);

							Logger.logWarn(TAG, "new user action para 1,"
									+ uaPara.toString());
						}
					}
				} else {
					// All the jack is elastic
					for (int bIndex2 = 0; bIndex2 < sFlag.size(); bIndex2++) {
						if (((Boolean) sFlag.get(bIndex2)).booleanValue()) {
							UserActionPara uaPara = new UserActionPara();

							uaPara.setActionIndex(entry.getActionIndex());
							uaPara.setSn(sn);
							uaPara.setUserName(userName);
							uaPara.setDevType(entry.getDevType());
							uaPara.setJackIndex(bIndex2 + 1);

							int extraParaIndex = -1; // index into the extra parameter values
							for (int i = 0; i < sFlag.size(); i++) {
								if (i > bIndex2) {
									break;
								}

								if (((Boolean) sFlag.get(i)).booleanValue()) {
									extraParaIndex++;
								}
							}

							if (extraParaIndex >= 0 && extraParaIndex < sFlag.size()
									&& bIndex2 < sFlag.size()
									&& ((Boolean) sFlag.get(bIndex2)).booleanValue()
									&& extraPara.size() > extraParaIndex) {
								uaPara.setPara(((Long) extraPara
										.get(extraParaIndex)).longValue());
							}

							uInfo.add(uaPara);

							Logger.logWarn(TAG, "new user action para 2,"
									+ uaPara.toString());
						}
					}
				}

				curActionPara.getEntries().addAll(uInfo);
			}

			for (StateEntry action : (List<StateEntry>) needInsertActions) {
				mApplication.getDataAbstract().updateUserAction(action);
			}
		}
	}

	/**
	 * Passes to updateWifiDevID only IDs that are positive and differ from the stored ones; -1
	 * marks an ID as unchanged. For example a new production ID 12 and same other IDs give (sn,
	 * -1, 12, -1).
	 */
	private void syncWifiDevAttr(L1Data l1Data) {
		if (l1Data == null) {
			return;
		}

		WifiDeviceInfo mWifiDeviceInfo = mApplication.getDataAbstract()
				.getWifiDevInfo(l1Data.getSn());
		if (mWifiDeviceInfo == null) {
			return;
		}

		int factoryId = -1;
		int productionId = -1;
		int hardwareId = -1;

		if (l1Data.getFactoryId() > 0
				&& mWifiDeviceInfo.getSettings().getFactoryID() != l1Data
						.getFactoryId()) {
			factoryId = l1Data.getFactoryId();
		}

		if (l1Data.getProductionId() > 0
				&& mWifiDeviceInfo.getSettings().getProductionID() != l1Data
						.getProductionId()) {
			productionId = l1Data.getProductionId();
		}

		if (l1Data.getHardwareId() > 0
				&& mWifiDeviceInfo.getSettings().getHardwareID() != l1Data
						.getHardwareId()) {
			hardwareId = l1Data.getHardwareId();
		}

		// value>0, update database
		if (factoryId > 0 || productionId > 0 || hardwareId > 0) {
			mApplication.getDataAbstract().updateWifiDevID(
					mWifiDeviceInfo.getSettings().getSn(), factoryId,
					productionId, hardwareId);
			notifyMomIDChange();
		}
	}

	/**
	 * Runs for every command that reaches syncInformation, before any other handling of the frame.
	 */
	private void syncWifiDevConfVer(L1Data l1Data) {
		if (l1Data == null) {
			return;
		}

		WifiDeviceInfo mWifiDeviceInfo = mApplication.getDataAbstract()
				.getWifiDevInfo(l1Data.getSn());
		if (mWifiDeviceInfo == null) {
			return;
		}

		if (mWifiDeviceInfo.getSettings().getConfVer() != l1Data.getConfVer()) {
			Logger.logDebug(TAG,
					"update SN:" + l1Data.getSn() + " confVer to "
							+ l1Data.getConfVer());
			mWifiDeviceInfo.getSettings().setConfVer(l1Data.getConfVer());
			mApplication.getDataAbstract().updateWifiDev(
					mWifiDeviceInfo.getSettings());
		}
	}

	/**
	 * Request the state of every mom without a LAN connection through the
	 * cloud.
	 */
	private void wanMomGet() {
		for (WifiDeviceInfo devInfo : (List<WifiDeviceInfo>) mApplication
				.getDataAbstract().getWifiDevInfoList().getDevices()) {
			// Moms with a LAN thread are skipped, and the rest are asked over NET_WAN, so only the
			// cloud carries these requests.
			if (!containSN(devInfo.getSettings().getSn())) {

				try {
					MomCommand messageGet = new MomCommand(devInfo.getSettings()
							.getSn(), AppConfig.getFactoryId(mApplication), Seq++);
					messageGet.requestConfVer(devInfo.getSettings().getConfVer());
					sendMsg(NetworkFilter.NET_WAN, devInfo.getSettings().getSn(),
							messageGet.encode(devInfo.getSettings()
									.getProtocolVersion()));

					if (devInfo.getSettings().getProtocolVersion() <= 0) {
						sendMsg(NetworkFilter.NET_WAN,
								devInfo.getSettings().getSn(),
								messageGet.encode(2));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same as wanMomGet, but requests timers.
	 */
	private void wanMomGetTimer() {
		for (WifiDeviceInfo devInfo : (List<WifiDeviceInfo>) mApplication
				.getDataAbstract().getWifiDevInfoList().getDevices()) {
			if (!containSN(devInfo.getSettings().getSn())) {

				try {
					MomCommand messageGet = new MomCommand(devInfo.getSettings()
							.getSn(), AppConfig.getFactoryId(mApplication), Seq++);
					messageGet.requestTimers();
					sendMsg(NetworkFilter.NET_WAN, devInfo.getSettings().getSn(),
							messageGet.encode(devInfo.getSettings()
									.getProtocolVersion()));

					if (devInfo.getSettings().getProtocolVersion() <= 0) {
						sendMsg(NetworkFilter.NET_WAN,
								devInfo.getSettings().getSn(),
								messageGet.encode(2));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Callback of the cloud and LAN TCP threads.
	 */
	public ConnectionListener networkResuCallBack = new ConnectionListener() {
		@Override
		public void handlerCloudTCPConnect() {
			if (homeHandler != null) {
				// Posts code 51 on cloud connect and code 52 on cloud disconnect, and starts a
				// login when the session is not logged in.
				homeHandler.sendEmptyMessage(51);
			}

			if (!mApplication.getSessionManager().isLoggedIn()) {
				mApplication.getSessionManager().login();
			}
		}

		@Override
		public void handlerCloudTCPDisconnect() {
			if (homeHandler != null) {
				homeHandler.sendEmptyMessage(52);
			}
		}

		@Override
		public void handlerErrorConnect(String msg) {
		}

		@Override
		public void handlerLANTCPConect(String sn) {
			if (!mApplication.getSessionManager().isLoggedIn()) {
				mApplication.getSessionManager().login();
			}
		}

		@Override
		public void handlerLANTCPDisconnect(String sn, String handlerMsg) {
			// Update database
			momDisconnect(sn, handlerMsg);

			// Repeat to find the disconnect device.
			startDiscoverNewLANMom();
		}

		@Override
		public void handlerRecvMsg(int type, String devID, String msg) {
			// Text of seven characters or fewer is dropped before parsing.
			if (msg == null || msg.length() <= 7) {
				Logger.logWarn(TAG, "Receive msg error!");
				return;
			}

			MessageList msgList = null;
			try {
				msgList = new MessageList(msg);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}

			// Each frame is handled on its own; a frame without L1 data, without an SN or for an
			// unknown mom is skipped.
			if (msgList == null || msgList.getFrames().size() == 0) {
				Logger.logWarn(TAG, "Receive message null");
				return;
			}

			for (Object m : msgList.getFrames()) {
				ProtocolMessage rawMessage = (ProtocolMessage) m;
				L1Data l1Data = rawMessage.getL1Data();
				if (l1Data == null) {
					continue;
				}

				String sn = l1Data.getSn();
				if (sn == null) {
					continue;
				}

				WifiDeviceInfo mWifiDeviceInfo = mApplication.getDataAbstract()
						.getWifiDevInfo(sn);
				if (mWifiDeviceInfo == null) {
					Logger.logDebug(TAG, "Can not found sn:" + sn);
					continue;
				}

				// Update inner protocol version
				if (rawMessage.getProtocolVersion() > 0
						&& rawMessage.getProtocolVersion() != mWifiDeviceInfo
								.getSettings().getProtocolVersion()) {
					Logger.logWarn(TAG, "Update protocol version to "
							+ rawMessage.getProtocolVersion());
					mWifiDeviceInfo.getSettings().setProtocolVersion(
							rawMessage.getProtocolVersion());
					mApplication.getDataAbstract().updateWifiDev(
							mWifiDeviceInfo.getSettings());
				}

				if (mApplication.getDataAbstract().ifSNExist(sn)) {
					// Update the mom protocol version
					if (l1Data.getProtocolVersion() >= 0
							&& l1Data.getProtocolVersion() != mMomInfoList
									.findByName(sn).getSettings()
									.getProtocolVersion()) {
						mMomInfoList
								.findByName(sn)
								.getSettings()
								.setProtocolVersion(l1Data.getProtocolVersion());
						mApplication.getDataAbstract().updateWifiDev(
								mMomInfoList.findByName(sn).getSettings());
					}

					syncInformation(type, l1Data);
				} else {
					// For a frame with an unknown SN that did not come over the cloud, devID is
					// used as the server IP of the LAN thread to remove.
					if (!isWanMsg(msg)) {
						Logger.logNotice(TAG,
								"MomDBInfo do not contain SN: " + sn
										+ ", IP: " + devID);
						removeTCPThread(devID);
					}
				}
			}
		}

		// Skips the text checks and goes straight to syncInformation, which returns on a null
		// L1Data.
		@Override
		public void handlerRecvMsg(int type, String devID, ProtocolMessage proMsg) {
			syncInformation(type, proMsg.getL1Data());
		}

		public void reflushHomeJackUI() {
			reflashJackUI();
		}
	};

	/**
	 * Callback of the UDP discovery thread.
	 */
	DiscoveryListener discoveryCallBack = new DiscoveryListener() {
		@Override
		public void finishDiscovery(List foundMomList) {
			IP_MAC_SN tIP_MAC_SN;
			WifiDeviceInfo selectedItem;

			for (Iterator it = foundMomList.iterator(); it.hasNext();) {
				tIP_MAC_SN = ((IP_MAC_SN) it.next());

				// Any found mom whose IP has no thread and whose MAC matches a stored mom gets a
				// LAN thread.
				if (!containIP(tIP_MAC_SN.IP)) {
					selectedItem = mApplication.getDataAbstract()
							.getWifiDevInfoWithMAC(tIP_MAC_SN.MAC);
					if (selectedItem != null) {
						AddLanThread(tIP_MAC_SN.IP, selectedItem.getSettings()
								.getSn(), selectedItem.getSettings().getConfVer());
					}
				}
			}

			// Ending the scan here lets run() send the pending WAN refresh.
			discovery_step = DISCOVERY_STEP.DISCOVERYED_FINISH;
			Logger.logDebug(TAG, "finishDiscovery");
		}

		@Override
		public void foundMAC(List foundMomList, IP_MAC_SN foundMAC) {
			boolean foundMomInList = false;
			IP_MAC_SN tIP_MAC_SN;
			WifiDeviceInfo selectedItem;

			for (Iterator it = foundMomList.iterator(); it.hasNext();) {
				tIP_MAC_SN = ((IP_MAC_SN) it.next());

				// An IP already in the found list was handled earlier in this scan, so it is
				// ignored.
				if (tIP_MAC_SN.IP.equals(foundMAC.IP)) {
					foundMomInList = true;
					break;
				}
			}

			if (foundMomInList) {
				return;
			}

			selectedItem = mApplication.getDataAbstract().getWifiDevInfoWithMAC(
					foundMAC.MAC);

			if (selectedItem != null) {
				if (discoveryMode == DISCOVERY_MODE.FOUND_NEW) {
					// Update the lan items.
					if (containIP(foundMAC.IP)) {
						return;
					}

					AddLanThread(foundMAC.IP, selectedItem.getSettings().getSn(),
							selectedItem.getSettings().getConfVer());
				} else {
					// Update the tcp items.
					removeTCPThread(foundMAC.IP);
					AddLanThread(foundMAC.IP, selectedItem.getSettings().getSn(),
							selectedItem.getSettings().getConfVer());
				}
			} else {
				Logger.logDebug(TAG,
						"App Do not contain this SN of current MAC:"
								+ foundMAC.MAC);
			}
		}
	};

	/**
	 * When null, most sync methods fall back to homeHandler messages for UI updates.
	 */
	private StatusChangeListener viewCallBack;

	/**
	 * Opens a LAN thread to a mom unless one with this exact IP exists. The read lock is released
	 * before the write lock is taken, because ReentrantReadWriteLock cannot turn a held read lock
	 * into a write lock and would block. The thread is started outside the lock and added
	 * afterwards.
	 */
	public void AddLanThread(String ip, String sn, int confVersion) {
		if (ip == null) {
			return;
		}

		Logger.logDebug(TAG, "AddLanThread IP:" + ip + ", sn:" + sn
				+ ", confVer:" + confVersion);

		lanThreadReadLock();
		int lanThreadCount = lanThreadList.size();
		for (int i = 0; i < lanThreadCount; i++) {
			ObveRioTCPThread obveRioTCPThread = (ObveRioTCPThread) lanThreadList
					.get(i);

			if (obveRioTCPThread.getServerIP().equals(ip)) {
				lanThreadReadUnLock();
				return;
			}
		}
		lanThreadReadUnLock();

		// The LAN thread gets the mom's SN and conf version, 8080 where the cloud thread gets the
		// server port, and true where the cloud thread gets false.
		ObveRioTCPThread newThread = new ObveRioTCPThread(mApplication,
				networkResuCallBack, ip, sn, 8080, true, confVersion);
		newThread.start();

		lanThreadWriteLock();
		lanThreadList.add(newThread);
		lanThreadWriteUnLock();
	}

	public void disconnectClound() {
		// Only the socket is closed; cloudThread stays the same object.
		cloudThread.closeSocket();
	}

	public void enableDiscoverLANMom(boolean enable) {
		enableDiscoverLANMom = enable;
	}

	/**
	 * Returns null when Wi-Fi is off; otherwise the address from WifiInfo is formatted by intToIp.
	 */
	public String getWifiIPAddr() {

		WifiManager wifim = (WifiManager) mApplication
				.getSystemService(Context.WIFI_SERVICE);

		if (!wifim.isWifiEnabled()) {
			return null;
		}

		WifiInfo wifiInfo = wifim.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		String ip = intToIp(ipAddress);
		return ip;
	}

	/**
	 * Null SNs on threads are skipped, so a null sn argument never matches.
	 */
	public boolean isLanSocket(String sn) {
		lanThreadReadLock();
		for (Iterator it = lanThreadList.iterator(); it.hasNext();) {
			ObveRioTCPThread obveRioTCPThread = (ObveRioTCPThread) it.next();
			if (obveRioTCPThread.getSN() != null
					&& obveRioTCPThread.getSN().equals(sn)) {

				lanThreadReadUnLock();
				return true;
			}
		}
		lanThreadReadUnLock();
		return false;
	}

	/**
	 * Empties the LAN list and sets each removed thread to background mode; these threads are not
	 * stopped here.
	 */
	public void removeAllLanTCPThread() {
		List removeList = new ArrayList();
		lanThreadWriteLock();
		for (Iterator it = lanThreadList.iterator(); it.hasNext();) {
			ObveRioTCPThread obveRioTCPThread = (ObveRioTCPThread) it.next();
			Logger.logDebug(TAG, "Remove lan Thread of "
					+ obveRioTCPThread.getSN());

			it.remove();
			removeList.add(obveRioTCPThread);
		}
		lanThreadWriteUnLock();
		for (Iterator it = removeList.iterator(); it.hasNext();) {
			ObveRioTCPThread obveRioTCPThread = (ObveRioTCPThread) it.next();

			obveRioTCPThread.setUnderBackground(true);
		}
	}

	public boolean removeMomTCPThread(String sn) {
		if (sn == null) {
			return false;
		}

		ObveRioTCPThread obveRioTCPThread = null;

		lanThreadWriteLock();
		for (Iterator it = lanThreadList.iterator(); it.hasNext();) {
			ObveRioTCPThread candidate = (ObveRioTCPThread) it.next();
			// Exact SN match; only the first thread for the SN is removed.
			if (candidate.getSN().equals(sn)) {
				Logger.logDebug(TAG, "Remove lan Thread of " + sn);
				it.remove();
				obveRioTCPThread = candidate;
				break;
			}
		}
		lanThreadWriteUnLock();
		if (obveRioTCPThread != null && obveRioTCPThread.isRunning()) {
			obveRioTCPThread.stopThread();
		}

		return false;
	}

	/**
	 * Main poll loop, one pass about every two seconds plus work. Each pass prunes stopped LAN
	 * threads, handles a Wi-Fi change, starts a pending scan, then sends the pending bulk
	 * requests.
	 */
	@Override
	public void run() {
		boolean lastWifiStatus = isWifiConnect();
		boolean currentWifiStatus;

		Logger.logDebug(TAG, "start ObveRioThreadPool");
		while (running) {
			// Check timeout lan thread
			checkOutlineLANMom();

			// Check wifi status
			currentWifiStatus = isWifiConnect();
			if (lastWifiStatus != currentWifiStatus) {
				Logger.logDebug(TAG,
						"WIFI status changed, "
								+ (lastWifiStatus ? "from LAN to WAN"
										: "from WAN to LAN"));
				// Losing Wi-Fi queues a WAN refresh and waits two seconds more; gaining Wi-Fi
				// requests a FOUND_NEW scan.
				if (lastWifiStatus) {
					this.enableGetWAN = true;

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					startDiscoverNewLANMom();
				}

				// The state is read again after handling, so a change during the extra sleep is
				// seen on the next pass.
				lastWifiStatus = isWifiConnect();
			}

			// A scan starts only with Wi-Fi connected and at least one stored mom.
			if (((isWifiConnect() && mApplication.getDataAbstract()
					.getWifiDevCount() > 0))) {

				// If need to scan wifi mom
				if (enableDiscoverLANMom) {
					if (this.discovery_step == DISCOVERY_STEP.DISCOVERY_BEGIN) {
						DiscoverLANMom();
					}
				}
			} else {
				// Without Wi-Fi or moms the step is forced to finished, so a waiting WAN refresh
				// is not blocked by a scan that cannot run.
				discovery_step = DISCOVERY_STEP.DISCOVERYED_FINISH;
			}

			// If need get all mom state.
			if (this.enableGetAll) {
				allMomGet();
				allMomGetTimer();

				this.enableGetAll = false;
			}

			// If need to get wan mom information.
			if (this.enableGetWAN
					&& discovery_step == DISCOVERY_STEP.DISCOVERYED_FINISH) {
				Logger.logDebug(TAG, "Update WAN information");

				wanMomGet();
				wanMomGetTimer();

				this.enableGetWAN = false;
			}

			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		Logger.logWarn(TAG, "Thread pool stop!");
	}

	/**
	 * Tries a LAN thread for the SN first when the filter allows LAN, wrapping the text in "@@@"
	 * and "###", and returns on the first accepted send. If none accepts and the filter allows
	 * WAN, the text goes to the cloud wrapped in "$$$" and "###". For example NET_ALL with a
	 * failing LAN send falls through to the cloud, while NET_LAN with no LAN thread returns false.
	 */
	public synchronized boolean sendMsg(NetworkFilter netType, String sn, String strMsg) {
		if (sn == null || sn.length() <= 0) {
			return false;
		}

		if (strMsg == null || strMsg.length() <= 0) {
			return false;
		}

		boolean result = false;
		if (((netType == NetworkFilter.NET_ALL || netType == NetworkFilter.NET_LAN) && (lanThreadList
				.size() > 0))) {
			lanThreadReadLock();
			for (Iterator it = lanThreadList.iterator(); it.hasNext();) {
				ObveRioTCPThread clientThread = (ObveRioTCPThread) it.next();

				if (clientThread.getSN() == null
						|| !clientThread.getSN().equals(sn)) {
					continue;
				}

				// Go LAN
				Logger.logDebug(TAG, "Send msg with LAN");
				if (clientThread.sendMsg("@@@" + strMsg + "###")) {
					result = true;
					break;
				}
			}
			lanThreadReadUnLock();
			if (result) {
				return true;
			}
		}

		if (((netType == NetworkFilter.NET_ALL || netType == NetworkFilter.NET_WAN)
				&& cloudThread != null)) {
			if (cloudThread.sendMsg("$$$" + strMsg + "###")) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Unlike sendMsg, a matching LAN thread ends the call with its response even when that is
	 * null, so the cloud is not tried. The method is synchronized, so other synchronized callers
	 * wait for the whole response timeout.
	 */
	public synchronized ProtocolMessage sendMsgWithResp(NetworkFilter netType, String sn,
			String strMsg, double sTimeOut, int timeBack) {
		ProtocolMessage respMessage = null;

		if ((netType == NetworkFilter.NET_ALL || netType == NetworkFilter.NET_LAN)) {
			lanThreadReadLock();
			int lanThreadCount = lanThreadList.size();
			if (lanThreadCount > 0) {
				for (int i = 0; i < lanThreadCount; i++) {
					ObveRioTCPThread obveRioTCPThread = (ObveRioTCPThread) lanThreadList
							.get(i);

					if (obveRioTCPThread.getSN().equals(sn)) {
						ObveRioTCPThread clientThread = (ObveRioTCPThread) lanThreadList
								.get(i);

						// The post-increment passes the caller's timeBack value unchanged.
						respMessage = clientThread.sendMsgWithResp(timeBack++,
								"@@@" + strMsg + "###", sTimeOut);

						lanThreadReadUnLock();

						return respMessage;
					}
				}
			}
			lanThreadReadUnLock();
		}

		if ((netType == NetworkFilter.NET_ALL || netType == NetworkFilter.NET_WAN)
				&& cloudThread != null) {
			respMessage = cloudThread.sendMsgWithResp(timeBack++,
					"$$$" + strMsg + "###", sTimeOut);
		}

		return respMessage;
	}

	/**
	 * Replacing the listener also changes where sync methods send UI updates; null switches them
	 * to homeHandler.
	 */
	public void setCallBack(StatusChangeListener viewCallBack) {
		this.viewCallBack = viewCallBack;
	}

	/**
	 * Only the cloud thread is affected; LAN threads get this setting in removeAllLanTCPThread.
	 */
	public void setCloundConnectionUnderBackground(boolean flag) {
		cloudThread.setUnderBackground(flag);
	}

	public void setHandler(Handler handler) {
		homeHandler = handler;
	}

	/**
	 * Takes effect on the next pass of run(), and only if discovery is enabled and Wi-Fi is
	 * connected with stored moms.
	 */
	public void startDiscoverLANMom() {
		discovery_step = DISCOVERY_STEP.DISCOVERY_BEGIN;
		discoveryMode = DISCOVERY_MODE.FOUND_ALL;
	}

	/**
	 * Same as startDiscoverLANMom, but connected IPs are left alone.
	 */
	public void startDiscoverNewLANMom() {
		discovery_step = DISCOVERY_STEP.DISCOVERY_BEGIN;
		discoveryMode = DISCOVERY_MODE.FOUND_NEW;
	}

	/**
	 * Ends run() after its current pass; the cloud and LAN threads are not stopped here.
	 */
	public void stopThread() {
		running = false;
	}

	public void syncAllMom() {
		// run() sends config-version and timer requests to every mom on its next pass.
		this.enableGetAll = true;
	}

	public void syncWanMom() {
		// run() sends cloud requests to moms without a LAN thread once discovery has finished.
		this.enableGetWAN = true;
	}
}
