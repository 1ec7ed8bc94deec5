/*
 * Builds device commands addressed by a serial string and either queues them or sends them at once
 * through the ConfigRequestPool. Commands wait in three FIFO lists: set and get commands share one
 * busy flag, immediate commands have their own, and pollCmd and pollImmediateCmd remove them from
 * the front. The constructor starts two threads, each running a task that holds this object.
 * Direct sends encode each command with the protocol version looked up in the device list, and
 * some of them wait for a reply that matches the command's sequence number. Most public helpers
 * turn bit or integer lists into hex strings with DataUtils and pass them to shared builders such
 * as sendSetBatch, buildAndSend, sendThreeLists and sendStatusQuery.
 */
package com.obverio.application;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.obverio.device.WifiDeviceInfo;
import com.obverio.device.WifiDeviceList;
import com.obverio.log.DataUtils;
import com.obverio.log.Logger;
import com.obverio.protocol.ConfigRequestPool;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.protocol.L1Data;
import com.obverio.protocol.ProtocolMessage;
import com.obverio.protocol.command.MomCommand;

import org.json.JSONException;

public class NetCommunication {
	private final String logTag = "NetCommunication";
	ConfigRequestPool protocol;
	private WifiDeviceList deviceStore;
	/**
	 * Set commands waiting to be polled. pollCmd always drains this list before getCmds, and
	 * access is guarded by the cmdLocked flag.
	 */
	private List setCmds;
	/**
	 * Status (get) commands. They are polled only when setCmds is empty, and clearGetCmds can
	 * discard them all. They share the cmdLocked flag with setCmds.
	 */
	private List getCmds;
	/**
	 * Commands queued for immediate handling. They are guarded by their own flag, so adding or
	 * polling them never waits on the set/get lock.
	 */
	private List immediateCmds;
	/**
	 * Busy flag for setCmds and getCmds. It is volatile so the spin loop in acquireCmdLock sees a
	 * release made by another thread.
	 */
	private volatile boolean cmdLocked = false;
	/**
	 * Becomes true only through setReady; nothing in this class resets it.
	 */
	boolean ready;
	/**
	 * Busy flag for immediateCmds, claimed and released the same way as cmdLocked.
	 */
	private volatile boolean immediateLocked = false;
	Runnable setCmdTask;
	Runnable getCmdTask;
	public int maxRetries = 2;
	private boolean threadStarted;

	/**
	 * The lists and tasks are created first, and the threads are started last, after protocol and
	 * deviceStore are assigned.
	 */
	public NetCommunication(ConfigRequestPool paramConfigRequestPool,
			WifiDeviceList paramWifiDeviceList) {
		this.threadStarted = false;
		this.setCmds = new ArrayList();
		this.getCmds = new ArrayList();
		this.immediateCmds = new ArrayList();

		this.ready = false;
		this.setCmdTask = new FastPollTask(this);
		this.getCmdTask = new SlowPollTask(this);
		this.protocol = paramConfigRequestPool;
		this.deviceStore = paramWifiDeviceList;
		// threadStarted was set to false just above, so this branch runs once for each new
		// instance and starts exactly two threads.
		if (!this.threadStarted) {
			this.threadStarted = true;
			new Thread(this.setCmdTask).start();
			new Thread(this.getCmdTask).start();
		}
	}

	/**
	 * Appends to the end of the set queue under the cmd flag. If the flag cannot be claimed in
	 * time, the command is dropped with only an error log, and the caller gets no result to check.
	 */
	private void addSetCmd(MomCommand paramMomCommand) {
		if (paramMomCommand == null)
			return;
		if (!acquireCmdLock()) {
			Logger.logError("NetCommunication",
					"Can not lock! add Set Cmd fail");
			return;
		}
		this.setCmds.add(paramMomCommand);
		Logger.logDebug("NetCommunication", "SN:" + paramMomCommand.getSn()
				+ " add set command, count:" + this.setCmds.size());
		releaseCmdLock();
	}

	/**
	 * Same pattern as addSetCmd, but appends to the get queue, which pollCmd serves only after the
	 * set queue is empty.
	 */
	private void addGetCmd(MomCommand paramMomCommand) {
		if (paramMomCommand == null)
			return;
		if (!acquireCmdLock()) {
			Logger.logError("NetCommunication",
					"Can not lock! add Get Cmd fail");
			return;
		}
		this.getCmds.add(paramMomCommand);
		Logger.logDebug("NetCommunication", "SN:" + paramMomCommand.getSn()
				+ " add get command, count:" + this.getCmds.size());
		releaseCmdLock();
	}

	/**
	 * Adds to the immediate queue under its own flag. No debug log is written here, unlike the set
	 * and get adders.
	 */
	private void addImmediateCmd(MomCommand paramMomCommand) {
		if (paramMomCommand == null)
			return;
		if (!acquireImmediateLock()) {
			Logger.logError("NetCommunication",
					"Can not lock! add immediately Cmd fail");
			return;
		}
		this.immediateCmds.add(paramMomCommand);
		releaseImmediateLock();
	}

	// Waits up to 20 rounds of 10 ms for the immediate-command flag to be free.
	private boolean acquireImmediateLock() {
		int i = 0;
		int j = 0;
		// The loop ends as soon as the flag is seen free, or after the twentieth sleep.
		while (this.immediateLocked) {
			if (i < 20) {
				i++;
			} else {
				break;
			}
			try {
				Thread.sleep(10L);
			} catch (InterruptedException localInterruptedException) {
				localInterruptedException.printStackTrace();
			}
		}
		// The claim is made inside synchronized(this), so two threads that both saw the flag free
		// cannot both set it. If the flag is still held after the wait, this returns false and
		// takes nothing.
		synchronized (this) {
			if (!this.immediateLocked) {
				this.immediateLocked = true;
				j = 1;
			}
		}
		return j != 0;
	}

	/**
	 * A plain write to the volatile flag. Only a caller that got true from acquireImmediateLock
	 * should call this.
	 */
	private void releaseImmediateLock() {
		this.immediateLocked = false;
	}

	// Waits up to 20 rounds of 10 ms for the set/get command flag to be free.
	private boolean acquireCmdLock() {
		int i = 0;
		int j = 0;
		while (this.cmdLocked) {
			if (i < 20) {
				i++;
			} else {
				break;
			}
			try {
				Thread.sleep(10L);
			} catch (InterruptedException localInterruptedException) {
				localInterruptedException.printStackTrace();
			}
		}
		// The claim happens under the object monitor, so only one waiter can set the flag. After
		// the wait times out while the flag is held, the result is false.
		synchronized (this) {
			if (!this.cmdLocked) {
				this.cmdLocked = true;
				j = 1;
			}
		}
		return j != 0;
	}

	/**
	 * Must follow every successful acquireCmdLock; otherwise later adds and polls each wait about
	 * 200 ms and then fail.
	 */
	private void releaseCmdLock() {
		this.cmdLocked = false;
	}

	/**
	 * Takes the oldest set command if there is one, and otherwise the oldest get command. Returns
	 * null when both lists are empty or the flag cannot be claimed. Being package-private, it can
	 * only be called from this package.
	 */
	final MomCommand pollCmd() {
		MomCommand localMomCommand = null;
		if (!acquireCmdLock()) {
			Logger.logError("NetCommunication", "Can not lock! getCmd fail");
			return localMomCommand;
		}
		if (this.setCmds.size() > 0) {
			localMomCommand = (MomCommand) this.setCmds.get(0);
			this.setCmds.remove(0);
		} else if (this.getCmds.size() > 0) {
			localMomCommand = (MomCommand) this.getCmds.get(0);
			this.getCmds.remove(0);
			// Get commands are stamped with the device's current configuration version when they
			// are taken, not when they are queued, so a version change while the command waits is
			// still picked up.
			try {
				localMomCommand.setConfVer(getConfVer(localMomCommand
						.getSn()));
			} catch (JSONException localJSONException) {
				localJSONException.printStackTrace();
			}
		}
		releaseCmdLock();
		return localMomCommand;
	}

	/**
	 * Removes and returns the oldest immediate command, or null if the list is empty or its flag
	 * is busy.
	 */
	final MomCommand pollImmediateCmd() {
		MomCommand localMomCommand = null;
		if (!acquireImmediateLock()) {
			Logger.logError("NetCommunication", "Can not lock! getIMYCmd fail");
			return localMomCommand;
		}
		if (this.immediateCmds.size() > 0) {
			localMomCommand = (MomCommand) this.immediateCmds.get(0);
			this.immediateCmds.remove(0);
		}
		releaseImmediateLock();
		return localMomCommand;
	}

	/**
	 * Looks up the device by its serial string and returns the protocol version from its settings,
	 * or 0 when no device matches. Every direct send passes this value to encode.
	 */
	final int getProtocolVersion(String paramString) {
		int i = 0;
		WifiDeviceInfo localWifiDeviceInfo = this.deviceStore
				.findByName(paramString);
		if (localWifiDeviceInfo != null) {
			i = localWifiDeviceInfo.getSettings().getProtocolVersion();
		}
		return i;
	}

	/**
	 * Same lookup as getProtocolVersion, but returns the configuration version. It falls back to 0
	 * for an unknown device.
	 */
	private int getConfVer(String paramString) {
		int i = 0;
		WifiDeviceInfo localWifiDeviceInfo = this.deviceStore
				.findByName(paramString);
		if (localWifiDeviceInfo != null) {
			i = localWifiDeviceInfo.getSettings().getConfVer();
		}
		return i;
	}

	/**
	 * Sends an already built message at once, bypassing the queues. Any null argument or a missing
	 * protocol makes it return without sending.
	 */
	public void sendMsgRaw(String paramString1, String paramString2) {
		if ((paramString1 == null) || (paramString2 == null)
				|| (this.protocol == null))
			return;
		this.protocol.sendMsg(NetworkFilter.NET_ALL, paramString1,
				paramString2);
	}

	/**
	 * Wraps one device type and two bit lists into single-entry lists and sends them as one relay
	 * action through sendSetBatch, asking for an ack and using the set queue rather than the
	 * immediate one.
	 */
	public void sendListCmd(String paramString, int paramInt,
			List paramList1, List paramList2) {
		List<Integer> localList1 = new ArrayList<Integer>();
		List<String> localList2 = new ArrayList<String>();
		List<String> localList3 = new ArrayList<String>();
		localList1.add(Integer.valueOf(paramInt));
		localList2.add(DataUtils.listBitsToHexString(paramList1));
		localList3.add(DataUtils.listBitsToHexString(paramList2));
		sendSetBatch(paramString, localList1, localList2, localList3,
				true, false);
	}

	/**
	 * Builds one getPanel request and queues it as a set command. A JSONException from building it
	 * is printed, and nothing is queued.
	 */
	public void sendStringCmd(String paramString1, int paramInt,
			String paramString2, boolean paramBoolean) {
		if ((paramString1 == null) || (paramString2 == null))
			return;
		try {
			MomCommand localMomCommand = this.protocol
					.createUploadRequest(paramString1);

			localMomCommand.getPanel(paramInt, paramString2);
			addSetCmd(localMomCommand);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}

	/**
	 * Builds a relay action and queues it as an immediate command. It returns the command's
	 * sequence number, or -1 when sn is null or building fails. Because addImmediateCmd returns
	 * nothing, the sequence number comes back even when the queue add gave up.
	 */
	public int sendSetCmdRet(String paramString, int paramInt,
			List paramList1, List paramList2,
			List paramList3, List paramList4) {
		int i = -1;
		if (paramString == null)
			return i;
		String str1 = null;
		// An empty or null list becomes a null string here, whereas sendCmdLists uses "0" for a
		// missing list.
		if ((paramList1 != null) && (paramList1.size() > 0))
			str1 = DataUtils.listBitsToHexString(paramList1);
		String str2 = null;
		if ((paramList2 != null) && (paramList2.size() > 0))
			str2 = DataUtils.listBitsToHexString(paramList2);
		String str3 = null;
		if ((paramList4 != null) && (paramList4.size() > 0))
			str3 = DataUtils.integerListToHexString(paramList4);
		Logger.logDebug("NetCommunication", "sn:" + paramString + ", devType:"
				+ paramInt + ", rlyActionList:" + paramList1 + ", rlyMaskList:"
				+ paramList2 + ", paraList:" + paramList3 + ", paraMaskList:"
				+ paramList4 + ", rlyActionStr:" + str1 + ", rlyMaskStr:"
				+ str2 + ", paraMaskStr:" + str3);
		try {
			MomCommand localMomCommand = this.protocol
					.createUploadRequest(paramString);
			localMomCommand.addAction(paramInt, str1, str2,
					paramList3, str3);

			addImmediateCmd(localMomCommand);
			i = localMomCommand.getSeq();
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return i;
	}

	/**
	 * Queues a panelLearn request as a set command. sn, the string and the list must all be
	 * non-null.
	 */
	public void sendSetList(String paramString1, int paramInt,
			String paramString2, List paramList, boolean paramBoolean) {
		if ((paramString1 == null) || (paramString2 == null)
				|| (paramList == null))
			return;
		try {
			MomCommand localMomCommand = this.protocol
					.createUploadRequest(paramString1);

			localMomCommand.panelLearn(paramInt, paramString2, paramList);
			addSetCmd(localMomCommand);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}

	/**
	 * Queues a deletePanel request. Unlike sendSetList, paramString2 is not checked, so it may
	 * reach deletePanel as null.
	 */
	public void sendCmdList(String paramString1, int paramInt,
			String paramString2, List paramList, boolean paramBoolean) {
		if ((paramString1 == null) || (paramList == null))
			return;
		try {
			MomCommand localMomCommand = this.protocol
					.createUploadRequest(paramString1);
			localMomCommand.deletePanel(paramInt, paramString2,
					paramList);
			addSetCmd(localMomCommand);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}

	/**
	 * Builds a curtain request and queues it as a set command. When paramBoolean is true, an ack
	 * is requested for that device type before queuing.
	 */
	public void sendPacketList(String paramString1, int paramInt,
			String paramString2, List paramList, boolean paramBoolean) {
		if ((paramString1 == null) || (paramString2 == null)
				|| (paramList == null))
			return;
		try {
			MomCommand localMomCommand = this.protocol
					.createUploadRequest(paramString1);
			localMomCommand.setCurtain(paramInt, paramString2, paramList);
			if (paramBoolean) {
				localMomCommand.setNeedAck(paramInt, true);
			}
			addSetCmd(localMomCommand);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}

	/**
	 * Same shape as sendPacketList, but the values go through setPara. setCurtainPosition and the
	 * curtain-locator branch of sendDeviceBatch use it.
	 */
	public void sendSetValues(String paramString1, int paramInt,
			String paramString2, List paramList, boolean paramBoolean) {
		if ((paramString1 == null) || (paramString2 == null)
				|| (paramList == null))
			return;
		try {
			MomCommand localMomCommand = this.protocol
					.createUploadRequest(paramString1);
			localMomCommand.setPara(paramInt, paramString2, paramList);
			if (paramBoolean) {
				localMomCommand.setNeedAck(paramInt, true);
			}
			addSetCmd(localMomCommand);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}

	/**
	 * Queues a setPanel request carrying both lists. paramString2 is not null-checked.
	 */
	public void sendCmdWithParams(String paramString1, int paramInt,
			String paramString2, List paramList1,
			List paramList2, boolean paramBoolean) {
		if ((paramString1 == null) || (paramList1 == null)
				|| (paramList2 == null))
			return;
		try {
			MomCommand localMomCommand = this.protocol
					.createUploadRequest(paramString1);
			localMomCommand.setPanel(paramInt, paramString2,
					paramList1, paramList2);

			addSetCmd(localMomCommand);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}

	}

	/**
	 * Builds a trigger action from three bit lists, where a null list becomes "0". It queues the
	 * command as immediate and returns its sequence number, or -1 when sn is null or building
	 * fails.
	 */
	public int sendCmdLists(String paramString,
			int paramInt, List paramList1, List paramList2,
			List paramList3) {
		if (paramString == null)
			return -1;
		String str1 = "0";
		String str2 = "0";
		String str3 = "0";
		if (paramList1 != null) {
			str1 = DataUtils.listBitsToHexString(paramList1);
		}
		if (paramList2 != null) {
			str2 = DataUtils.listBitsToHexString(paramList2);
		}
		if (paramList3 != null) {
			str3 = DataUtils.listBitsToHexString(paramList3);
		}
		try {
			MomCommand localMomCommand = this.protocol
					.createUploadRequest(paramString);
			localMomCommand.setTriggerAction(paramInt, str1, str2,
					str3);
			addImmediateCmd(localMomCommand);
			return localMomCommand.getSeq();
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return -1;
	}

	/**
	 * Builds a trigger-status command and sends it directly with sendMsgWithResp instead of
	 * queuing it. The caller blocks until that call returns, and the reply is not used.
	 */
	public void sendWithResp(String paramString, List paramList1,
			List paramList2) {
		if (paramString == null)
			return;
		try {
			MomCommand localMomCommand = this.protocol
					.createUploadRequest(paramString);
			// The mask string goes first and the action string second. This matches sendBoolCmd,
			// where the all-true mask is passed before the value bits.
			localMomCommand.setTriggerStatus(DataUtils
					.listBitsToHexString(paramList2), DataUtils
					.listBitsToHexString(paramList1));
			this.protocol
					.sendMsgWithResp(
							NetworkFilter.NET_ALL,
							paramString, localMomCommand.encode(getProtocolVersion(paramString)), 0, localMomCommand.getSeq());
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}

	/**
	 * Converts the relay action and mask lists only when paramList3 is non-null. Otherwise both
	 * strings stay null, and buildAndSend sends only the bright-percent part.
	 */
	public void sendDeviceCmd(String paramString, int paramInt,
			List paramList1, List paramList2, List paramList3,
			List paramList4, boolean paramBoolean) {
		String str1 = null;
		String str2 = null;
		if (paramList3 != null) {
			str2 = DataUtils.listBitsToHexString(paramList3);
			str1 = DataUtils.listBitsToHexString(paramList4);
		}
		buildAndSend(paramString, paramInt, paramList1, paramList2, str2,
				str1, paramBoolean);
	}

	/**
	 * Sends one value for one relay: the value is wrapped as a Long, and the mask has only bit
	 * paramInt2 set. It goes through sendPacketList with an ack requested, so it lands in the set
	 * queue.
	 */
	public void setCurtainAction(String paramString, int paramInt1,
			int paramInt2, int paramInt3) {
		List<Long> localList = new ArrayList<Long>();
		localList.add(Long.valueOf(paramInt3));
		String str = DataUtils.bitsToHexString(paramInt2, Boolean.valueOf(true),
				1);

		sendPacketList(paramString, paramInt1, str, localList, true);
	}

	/**
	 * The value paramInt2 goes in as a Long and paramInt3 as the parameter mask index. When
	 * paramBoolean is null, no relay action strings are built and only the parameter part is sent.
	 */
	public void sendRelayParam(String paramString, int paramInt1,
			int paramInt2, int paramInt3, Boolean paramBoolean,
			boolean paramBoolean2) {
		String str1 = null;
		String str2 = null;
		List localList1 = new ArrayList();
		List localList2 = new ArrayList();

		localList1.add(Long.valueOf(paramInt2));
		localList2.add(Integer.valueOf(paramInt3));
		if (paramBoolean != null) {
			// Both strings mark the same relay index paramInt3. The action bit follows
			// paramBoolean, and the mask bit is always true.
			str1 = DataUtils.bitsToHexString(paramInt3, paramBoolean, 1);

			str2 = DataUtils.bitsToHexString(paramInt3, Boolean.valueOf(true), 1);
		}
		buildAndSend(paramString, paramInt1, localList1, localList2, str1, str2,
				paramBoolean2);
	}

	/**
	 * Shared builder for brightness commands. It sets the bright percent with the mask list
	 * converted by integerListToHexString, sets the ack flag from paramBoolean, and may add a
	 * relay action. The result is queued as a set command.
	 */
	public void buildAndSend(String paramString1, int paramInt,
			List paramList1, List paramList2, String paramString2, String paramString3,
			boolean paramBoolean) {
		if ((paramString1 == null) || (paramList1 == null)
				|| (paramList2 == null))
			return;
		if (this.protocol == null)
			return;
		try {
			MomCommand localMomCommand = this.protocol
					.createUploadRequest(paramString1);
			localMomCommand.setBrightPercent(paramInt, paramList1,
					DataUtils.integerListToHexString(paramList2));
			localMomCommand.setNeedAck(paramInt, paramBoolean);
			// The relay action is added only when both strings are non-empty, so a caller that
			// passes null or "" for either one leaves the command as brightness only.
			if ((paramString2 != null) && (paramString2.length() > 0)
					&& (paramString3 != null)
					&& (paramString3.length() > 0)) {
				localMomCommand.setRelayAction(paramInt, paramString2,
						paramString3);
			}
			addSetCmd(localMomCommand);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}

	/**
	 * Builds one separate command per entry. For each index j, the type, action string and mask
	 * string at j are taken from the three parallel lists. paramBoolean2 chooses the immediate
	 * queue over the set queue.
	 */
	public void sendSetBatch(String paramString, List paramList1,
			List paramList2, List paramList3, boolean paramBoolean1,
			boolean paramBoolean2) {
		if ((paramString == null) || (paramList1 == null)
				|| (paramList2 == null) || (paramList3 == null))
			return;
		if (this.protocol == null)
			return;
		// Only as many entries as the shortest list holds are sent. For example, lists of sizes 3,
		// 2 and 3 produce two commands, and the third type is ignored.
		int i = paramList1.size();
		if (paramList2.size() < i) {
			i = paramList2.size();
		}
		if (paramList3.size() < i) {
			i = paramList3.size();
		}
		for (int j = 0; j < i; j++) {
			try {
				MomCommand localMomCommand = this.protocol
						.createUploadRequest(paramString);
				localMomCommand.setRelayAction(((Integer) paramList1
						.get(j)).intValue(), (String) paramList2
						.get(j), (String) paramList3.get(j));
				// Simple switch types never get setNeedAck here. Other types get the paramBoolean1
				// value.
				if (!DeviceProtocol.isSimpleSwitch(((Integer)
                        paramList1.get(j)).intValue())) {
                    localMomCommand.setNeedAck(((Integer) paramList1
                                    .get(j)).intValue(),
                            paramBoolean1);
                }

				if (paramBoolean2) {
					addImmediateCmd(localMomCommand);
				} else
					addSetCmd(localMomCommand);
			} catch (JSONException localJSONException) {
				localJSONException.printStackTrace();
			}
		}
	}

	/**
	 * Sends each status record by the path its device type needs. Plain relay records are
	 * collected and sent together at the end through sendSetBatch, as set commands without an ack.
	 */
	public void sendDeviceBatch(String paramString, List<StatusRecord> paramList) {
		if ((paramString == null) || (paramList == null))
			return;
		if (paramList.size() <= 0)
			return;
		List localList1 = new ArrayList();
		List localList2 = new ArrayList();
		List localList3 = new ArrayList();
		Iterator localIterator = paramList.iterator();
		while (localIterator.hasNext()) {
			StatusRecord localStatusRecord = (StatusRecord) localIterator.next();
			// The checks run in order. A dimmable, colour-temperature or RGB LED type always goes
			// to sendDeviceCmd, even if a later check would also match it. The curtain, IR,
			// curtain-locator and extended tests follow in that order.
			if ((!DeviceProtocol.isDimmable(localStatusRecord.devType))
					&& (!DeviceProtocol.isTempLedType(localStatusRecord.devType))
					&& (!DeviceProtocol.isRgbLedType(localStatusRecord.devType))) {
				if (DeviceProtocol.isCurtainType(localStatusRecord.devType)) {
					String str6 = DataUtils
							.listBitsToHexString(localStatusRecord.rlyMaskList);
					sendPacketList(paramString, localStatusRecord.devType,
							str6, localStatusRecord.paraList, false);
				} else if (DeviceProtocol.isIrType(localStatusRecord.devType)) {
					// IR records get a relay-index list of 1s with one entry per parameter value.
					// For example, three values give [1, 1, 1]. The command is queued without
					// waiting for a reply.
					List localList4 = new ArrayList();
					for (int k = 0; k < localStatusRecord.paraList.size(); k++) {
						localList4.add(Integer.valueOf(1));
					}
					sendThreeLists(paramString,
							localStatusRecord.devType, localList4,
							localStatusRecord.paraList, localStatusRecord.paraMaskList, false);
				} else if (DeviceProtocol
						.isCurtainLocator(localStatusRecord.devType)) {
					String str4 = DataUtils
							.listBitsToHexString(localStatusRecord.rlyMaskList);
					sendSetValues(paramString,
							localStatusRecord.devType, str4,
							localStatusRecord.paraList, false);
				} else if (DeviceProtocol.isExtendedType(localStatusRecord.devType)) {
					// Extended types are sent at once, and the call blocks on the reply wait in
					// sendWithResp, so this loop can pause here before reaching later records.
					sendWithResp(paramString, localStatusRecord.rlyActionList,
							localStatusRecord.rlyMaskList);
				} else {
					localList1.add(Integer.valueOf(localStatusRecord.devType));
					localList2.add(DataUtils
							.listBitsToHexString(localStatusRecord.rlyActionList));
					localList3.add(DataUtils
							.listBitsToHexString(localStatusRecord.rlyMaskList));
				}
			} else {
				sendDeviceCmd(paramString, localStatusRecord.devType,
						localStatusRecord.paraList, localStatusRecord.paraMaskList,
						localStatusRecord.rlyActionList, localStatusRecord.rlyMaskList, false);
			}
		}
		// This runs even when nothing was collected. The three lists are then empty, and
		// sendSetBatch builds no command.
		sendSetBatch(paramString, localList1, localList2, localList3, false,
				false);
	}

	/**
	 * Sends one status query per record, each covering a single device type and its relay mask.
	 * They always go to the get queue.
	 */
	public void requestRecordsStatus(String sn, List<StatusRecord> statusRecords) {
		if ((sn == null) || (statusRecords == null))
			return;
		if (statusRecords.size() <= 0)
			return;
		for (StatusRecord statusRecord : statusRecords) {
			List localList1 = new ArrayList();
			List localList2 = new ArrayList();
			localList1.add(Integer.valueOf(statusRecord.devType));
			localList2.add(DataUtils.listBitsToHexString(statusRecord.rlyMaskList));
			sendStatusQuery(sn, localList1, localList2, false);
		}
	}

	/**
	 * Queries one relay. The query is queued as immediate only when the index is valid for the
	 * type, and otherwise it goes to the get queue.
	 */
	public void requestRelayStatus(String sn, int devType, int relayIndex) {
		List devTypes = new ArrayList();
		List rlyMasks = new ArrayList();
		devTypes.add(Integer.valueOf(devType));
		rlyMasks.add(DataUtils.bitsToHexString(relayIndex,
				Boolean.valueOf(true), 1));
		sendStatusQuery(sn, devTypes, rlyMasks,
				DeviceProtocol.isValidIndexForType(devType, relayIndex));
	}

	/**
	 * Switches one relay on or off. The action bit follows paramBoolean and the mask bit is set. A
	 * valid index for the type sends it through the immediate queue, and any other index through
	 * the set queue. Both paths ask for an ack.
	 */
	public void setRelayBool(String paramString, int paramInt1,
			int paramInt2, Boolean paramBoolean) {
		List<Integer> localList1 = new ArrayList<Integer>();
		List<String> localList2 = new ArrayList<String>();
		List<String> localList3 = new ArrayList<String>();
		localList1.add(Integer.valueOf(paramInt1));
		localList2.add(DataUtils.bitsToHexString(paramInt2, paramBoolean, 1));
		localList3.add(DataUtils.bitsToHexString(paramInt2, Boolean.valueOf(true),
				1));
		if (DeviceProtocol.isValidIndexForType(paramInt1, paramInt2))
			sendSetBatch(paramString, localList1, localList2, localList3,
					true, true);
		else
			sendSetBatch(paramString, localList1, localList2, localList3,
					true, false);
	}

	/**
	 * Sends one curtain position for one relay through the set queue, with an ack requested.
	 */
	public void setCurtainPosition(String sn, int deviceType, int relayIndex,
			int position) {
		// Same shape as setCurtainAction, but sent through sendSetValues.
		List values = new ArrayList();
		values.add(Long.valueOf(position));
		String relayMask = DataUtils.bitsToHexString(relayIndex,
				Boolean.valueOf(true), 1);

		sendSetValues(sn, deviceType, relayMask, values, true);
	}

	/**
	 * Wraps one relay index, value and mask into single-entry lists for sendThreeLists. needResp
	 * decides whether the call waits for a reply or only queues the command.
	 */
	public boolean sendParaSingle(String sn, int relayIndex, int paraValue,
			int deviceType, int paraMask, boolean needResp) {
		List relayIndexes = new ArrayList();
		List paraValues = new ArrayList();
		List paraMasks = new ArrayList();
		relayIndexes.add(Integer.valueOf(relayIndex));
		paraValues.add(Long.valueOf(paraValue));
		paraMasks.add(Integer.valueOf(paraMask));
		return sendThreeLists(sn, deviceType, relayIndexes, paraValues,
				paraMasks, needResp);
	}

	/**
	 * Each brightness setting that is null becomes a null list, so sendFourLists skips its setter.
	 * Passing all three as null still sends a command that carries only the ack flag.
	 */
	public boolean sendTriCmd(String sn, int deviceType, int relayIndex,
			Integer turnOnBrightPercent, Integer minBrightPercent, Integer onOffBrightAdjSpeed) {
		List relayIndexes = new ArrayList();
		relayIndexes.add(Integer.valueOf(relayIndex));

		List values = null;
		if (turnOnBrightPercent != null) {
			values = new ArrayList();
			values.add(turnOnBrightPercent);
		}
		List singleValues = null;
		if (minBrightPercent != null) {
			singleValues = new ArrayList();
			singleValues.add(minBrightPercent);
		}
		List timerValues = null;
		if (onOffBrightAdjSpeed != null) {
			timerValues = new ArrayList();
			timerValues.add(onOffBrightAdjSpeed);
		}

		return sendFourLists(sn, deviceType, relayIndexes, values,
				singleValues, timerValues);
	}

	/**
	 * Builds a trigger-status command for one jack, with the mask bit set and the value bit from
	 * ctrlEnable. It sends the command directly and waits for a reply.
	 */
	public boolean sendBoolCmd(String sn, int deviceType, int jackIndex,
			boolean ctrlEnable) {
		boolean successful = false;
		if ((sn == null) && (!DeviceProtocol.isExtendedType(deviceType)))
			return successful;
		try {
			MomCommand mc = null;
			mc = this.protocol.createUploadRequest(sn);
			String exists = DataUtils.bitsToHexString(jackIndex,
					Boolean.valueOf(true), 1);
			String dimValue = DataUtils.bitsToHexString(jackIndex,
					Boolean.valueOf(ctrlEnable), 1);
			mc.setTriggerStatus(exists, dimValue);
			mc.setNeedAck(deviceType, true);
			ProtocolMessage pm = this.protocol
					.sendMsgWithResp(NetworkFilter.NET_ALL, sn, mc.encode(getProtocolVersion(sn)), 0,
							mc.getSeq());
			// Any non-null reply counts as success. Its command name is not checked, unlike the
			// timer methods.
			if (pm != null)
				successful = true;
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}

		return successful;
	}

	/**
	 * Sends the default-action bits for one jack directly and waits for the reply. Success means
	 * only that some reply came back.
	 */
	public boolean sendListValue(String sn, int deviceType, int jackIndex,
			List defaultActionMask) {
		boolean successful = false;
		if ((sn == null) && (!DeviceProtocol.isExtendedType(deviceType)))
			return successful;
		try {
			String presetValue = DataUtils.listBitsToHexString(defaultActionMask);

			MomCommand mc = null;
			mc = this.protocol.createUploadRequest(sn);
			mc.setTriggerDefaultAction(jackIndex, presetValue);
			mc.setNeedAck(deviceType, true);
			ProtocolMessage pm = this.protocol
					.sendMsgWithResp(NetworkFilter.NET_ALL, sn, mc.encode(getProtocolVersion(sn)), 0,
							mc.getSeq());
			if (pm != null)
				successful = true;
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}

		return successful;
	}

	/**
	 * Builds a single command that asks for relay status for every standard device type in the
	 * list, and queues it once. Types that are not standard are skipped with a debug log.
	 */
	public void sendStatusQuery(String sn, List devTypeList, List rlyMaskList,
			boolean isImmediately) {
		if ((sn == null) || (devTypeList == null) || (rlyMaskList == null)
				|| (this.protocol == null)) {
			Logger.logWarn(this.logTag, "sn:" + sn + ", devTypeList:"
					+ devTypeList + ", rlyMaskList:" + rlyMaskList
					+ ", obverioProtocol is null?"
					+ (this.protocol == null ? "Yes" : "No"));
			return;
		}
		// Pairs are read only up to the shorter list, so extra types or masks are ignored.
		int i = devTypeList.size();
		if (rlyMaskList.size() < i) {
			i = rlyMaskList.size();
		}
		try {
			boolean hasItem = false;
			MomCommand mc = this.protocol.createUploadRequest(sn);
			for (int k = 0; k < i; k++) {
				if (DeviceProtocol.isStandardDevice(
                        ((Integer) devTypeList.get(k)).intValue())) {
					try {
						mc.getRelayStatus(
                                ((Integer) devTypeList.get(k)).intValue(),
                                (String) rlyMaskList.get(k));

						hasItem = true;
					} catch (JSONException localJSONException) {
						localJSONException.printStackTrace();
						// hasItem is set even when adding this item fails, so the command is still
						// queued once a standard type has been seen.
						hasItem = true;
					}
				} else {
					Logger.logDebug(
                            this.logTag,
							"DevType:" + devTypeList.get(k)
									+ " is Bilateral Son! Do not send getStatus cmd.");
				}
			}
			// If no standard type was present, nothing is queued at all. Otherwise isImmediately
			// chooses between the immediate and get queues.
			if (hasItem)
				if (isImmediately)
					addImmediateCmd(mc);
				else
					addGetCmd(mc);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}

	/**
	 * Sends brightness settings directly with sendMsg, without queuing and without waiting for a
	 * reply. It returns sendMsg's result, or false when sn is null, there are no relay indexes, or
	 * protocol is missing.
	 */
	public boolean sendFourLists(String sn, int deviceType,
			List relayIndexes, List turnOnBrightPercents,
			List minBrightPercents, List onOffBrightAdjSpeeds) {
		boolean successful = false;
		if ((sn == null) || (relayIndexes == null)
				|| (relayIndexes.size() == 0) || (this.protocol == null)) {
			return successful;
		}
		try {
			MomCommand mc = null;
			mc = this.protocol.createUploadRequest(sn);
			// One mask string, built from the relay indexes, is shared by all three setters.
			String presetValue = DataUtils.integerListToHexString(relayIndexes);
			if (turnOnBrightPercents != null) {
				mc.setTurnOnBrightPercent(deviceType, turnOnBrightPercents, presetValue);
			}
			if (minBrightPercents != null) {
				mc.setMinBrightPercent(deviceType, minBrightPercents, presetValue);
			}

			if (onOffBrightAdjSpeeds != null) {
				mc.setOnOffBrightAdjSpeed(deviceType, onOffBrightAdjSpeeds,
						presetValue);
			}
			mc.setNeedAck(deviceType, true);
			successful = this.protocol.sendMsg(NetworkFilter.NET_ALL, sn,
                    mc.encode(getProtocolVersion(sn)));
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}

		return successful;
	}

	/**
	 * Counts only the set and get queues; immediate commands are not included. The sizes are read
	 * without claiming the cmd flag.
	 */
	public int getPendingCount() {
		return (this.getCmds.size() + this.setCmds.size());
	}

	/**
	 * Builds an RF scan request and sends it at once, without waiting for a reply. The result is
	 * sendMsg's return value, or false on bad input or a JSON error.
	 */
	public boolean scanRf(String sn) {
		if ((sn == null) || (this.protocol == null)) {
			return false;
		}
		try {
			return this.protocol.sendMsg(NetworkFilter.NET_ALL, sn,
					this.protocol.createUploadRequest(sn).scanRf()
							.encode(getProtocolVersion(sn)));
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return false;
	}

	/**
	 * Same direct, no-wait pattern as scanRf, but for an RF learn request.
	 */
	public boolean learnRf(String sn) {
		if ((sn == null) || (this.protocol == null)) {
			return false;
		}
		try {
			MomCommand mc = this.protocol
					.createUploadRequest(sn);
			return this.protocol.sendMsg(NetworkFilter.NET_ALL, sn,
					mc.learnRf().encode(getProtocolVersion(sn)));
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return false;
	}

	/**
	 * Direct send of an RF transmit request for the given device type. It does not wait for a
	 * reply.
	 */
	public boolean sendRf(String sn, int deviceType) {
		if ((sn == null) || (this.protocol == null)) {
			return false;
		}
		try {
			MomCommand mc = this.protocol
					.createUploadRequest(sn);
			return this.protocol
					.sendMsg(NetworkFilter.NET_ALL, sn, mc.sendRf(deviceType).encode(getProtocolVersion(sn)));
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return false;
	}

	/**
	 * Direct send of an input-device learn request. It follows the same rules as scanRf.
	 */
	public boolean learnInputDevice(String sn, int devType) {
		if ((sn == null) || (this.protocol == null)) {
			return false;
		}
		try {
			MomCommand mc = this.protocol
					.createUploadRequest(sn);
			return this.protocol.sendMsg(NetworkFilter.NET_ALL, sn,
					mc.learnInputDevice(devType).encode(getProtocolVersion(sn)));
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return false;
	}

	/**
	 * Queues a function-code command with the fixed type 14. The mask marks one jack, and value is
	 * the function setting.
	 */
	public void sendSonLEDFunction(String sn, int jackIndex, int value) {
		if (this.protocol == null) {
			return;
		}
		// jackIndex is passed where other callers pass a relay index to build the mask.
		String str = DataUtils.bitsToHexString(jackIndex,
				Boolean.valueOf(true), 1);
		try {
			MomCommand mc = this.protocol
					.createUploadRequest(sn);
			mc.setFunctionCode(14, value, str);
			addSetCmd(mc);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
			Logger.logError(this.logTag,
					"setSonLED_1SFunctionCode ERROR: " + localJSONException);
		}
	}

	/**
	 * Queues a brightness action for one jack with the fixed type 14. The action bit follows
	 * trueTrigger, and the mask bit is always set.
	 */
	public void sendSonLEDBright(String sn, int jackIndex,
			boolean trueTrigger) {
		if (this.protocol == null) {
			return;
		}
		String str1 = DataUtils.bitsToHexString(jackIndex,
				Boolean.valueOf(trueTrigger), 1);
		String str2 = DataUtils.bitsToHexString(jackIndex,
				Boolean.valueOf(true), 1);
		try {
			MomCommand mc = this.protocol
					.createUploadRequest(sn);
			mc.setBrightAction(14, str1, str2);
			addSetCmd(mc);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
			Logger.logError(
					this.logTag,
					"setSonLED_1SBrightAction ERROR: " + localJSONException);
		}
	}

	/**
	 * Deletes an input device by index. Without waitForReply, the result only reflects whether
	 * sendMsg accepted the message.
	 */
	public boolean deleteInputDevice(String sn, int inputDeviceIndex, boolean waitForReply) {
		boolean successful = false;
		if ((sn == null) || (this.protocol == null)) {
			return successful;
		}

		try {
			MomCommand mc = this.protocol
					.createUploadRequest(sn);
			// With waitForReply set, the method waits for a reply to this command's sequence number.
			// Otherwise a fresh request is built and sent without waiting.
			if (waitForReply) {
				ProtocolMessage pm = this.protocol.sendMsgWithResp(
						NetworkFilter.NET_ALL, sn, mc
								.deleteInputDevice(inputDeviceIndex).encode(getProtocolVersion(sn)),
						0, mc.getSeq());

				if (pm != null)
					successful = true;
			} else {
				successful = this.protocol
						.sendMsg(
								NetworkFilter.NET_ALL,
								sn, this.protocol
										.createUploadRequest(sn)
										.deleteInputDevice(inputDeviceIndex).encode(getProtocolVersion(sn)));
			}
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return successful;
	}

	/**
	 * With needAck, the call waits for a reply and succeeds only if the reply's command name is
	 * "rfDelAck". Without it, the result is sendMsg's return value.
	 */
	public boolean deleteRfDevices(String sn, int devType,
			List devIndexList, boolean needAck) {
		boolean successful = false;
		if (this.protocol == null) {
			return successful;
		}

		try {
			MomCommand mc = this.protocol
					.createUploadRequest(sn);
			if (needAck) {
				ProtocolMessage pm = this.protocol.sendMsgWithResp(
						NetworkFilter.NET_ALL, sn, mc
								.deleteRfDevices(devType, devIndexList)
								.encode(getProtocolVersion(sn)), 1, mc.getSeq());
				if ((pm != null) && (pm.getL1Data() != null)
						&& ("rfDelAck".equals(pm.getL1Data().getCmd())))
					successful = true;
			} else {
				successful = this.protocol
						.sendMsg(NetworkFilter.NET_ALL, sn, mc
								.deleteRfDevices(devType, devIndexList)
								.encode(getProtocolVersion(sn)));
			}
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return successful;
	}

	/**
	 * Sends a trigger delay (index and value) directly and waits. Any reply at all counts as
	 * success.
	 */
	public boolean sendTwoInts(String sn, int devType, int index,
			int value) {
		boolean successful = false;
		if ((sn == null) && (!DeviceProtocol.isExtendedType(devType)))
			return successful;
		try {
			MomCommand mc = null;
			mc = this.protocol.createUploadRequest(sn);
			mc.setTriggerDelay(index, value);
			mc.setNeedAck(devType, true);
			ProtocolMessage pm = this.protocol
					.sendMsgWithResp(NetworkFilter.NET_ALL, sn, mc.encode(getProtocolVersion(sn)), 0,
							mc.getSeq());
			if (pm != null)
				successful = true;
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}

		return successful;
	}

	/**
	 * Sends the power-on setting for one jack and returns sendMsg's result. It does not wait for a
	 * reply.
	 */
	public boolean setPowerOnStatus(String sn, int deviceType, int jackIndex,
			int powerOnStatus) {
		boolean successful = false;
		if (sn == null)
			return successful;
		try {
			MomCommand mc = null;
			mc = this.protocol.createUploadRequest(sn);
			String exists = DataUtils.bitsToHexString(jackIndex,
					Boolean.valueOf(true), 1);
			// Types above 1 send a power-on status list; types 0 and 1 send an on/off bit string
			// instead. A powerOnStatus of 0 sends "0".
			if (deviceType > 1) {
				List index = new ArrayList();
				index.add(Integer.valueOf(powerOnStatus));
				mc.setPowerOnStatus(deviceType, index, exists);
			} else {
				String dimValue = "0";
				if (powerOnStatus != 0) {
					List temp = new ArrayList();
					// Each index owns two adjacent list bits. Bit 2 of powerOnStatus goes to position
					// 2*index and bit 0 goes to 2*index-1; bit 1 is not used. For example, index 1
					// and powerOnStatus 5 (binary 101) set positions 2 and 1.
					DataUtils.setListBit(temp, jackIndex * 2,
							(powerOnStatus >> 2 & 0x1) != 0);
					DataUtils.setListBit(temp, jackIndex * 2 - 1,
							(powerOnStatus & 0x1) != 0);
					dimValue = DataUtils.listBitsToHexString(temp);
				}
				mc.setOnOffStatus(deviceType, dimValue, exists);
			}
			// An ack is requested for every device type in both branches.
			mc.setNeedAck(deviceType, true);

			return this.protocol
					.sendMsg(NetworkFilter.NET_ALL, sn, mc.encode(getProtocolVersion(sn)));
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return successful;
	}

	/**
	 * Sends the no-disable-trigger bit for one jack, with the mask bit set and the value bit from
	 * noDisableTrigger. It sends directly, waits, and succeeds on any reply.
	 */
	public boolean setNoDisableTrigger(String sn, int deviceType, int jackIndex,
			boolean noDisableTrigger) {
		boolean successful = false;
		if ((sn == null) && (!DeviceProtocol.isExtendedType(deviceType)))
			return successful;
		try {
			MomCommand mc = null;
			mc = this.protocol.createUploadRequest(sn);
			String exists = DataUtils.bitsToHexString(jackIndex,
					Boolean.valueOf(true), 1);
			String dimValue = DataUtils.bitsToHexString(jackIndex,
					Boolean.valueOf(noDisableTrigger), 1);
			mc.setNoDisableTrigger(exists, dimValue);
			mc.setNeedAck(deviceType, true);

			ProtocolMessage pm = this.protocol
					.sendMsgWithResp(NetworkFilter.NET_ALL, sn, mc.encode(getProtocolVersion(sn)), 0,
							mc.getSeq());
			if (pm != null)
				successful = true;
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return successful;
	}

	/**
	 * Packs relay indexes, values and the parameter mask into one command. When sn is null, it
	 * returns false without building anything.
	 */
	public boolean sendThreeLists(String sn, int devType, List relayIndexes,
			List paraValues, List paraMasks, boolean waitForReply) {
		boolean result = false;
		if (sn != null) {
			String cmd = DataUtils.integerListToHexString(paraMasks);

			try {
				MomCommand mc = this.protocol.createUploadRequest(sn);
				mc.setParaPacked(devType, relayIndexes, paraValues, cmd);
				// With waitForReply set, the command bypasses the queue and success means a reply arrived.
				// Otherwise the result is true once the command is handed to addSetCmd, which can
				// still drop it if its lock wait times out.
				if (waitForReply) {
					ProtocolMessage pm = this.protocol
							.sendMsgWithResp(NetworkFilter.NET_ALL, sn, mc
									.encode(getProtocolVersion(sn)), 0, mc.getSeq());
					if (pm != null)
						result = true;
				} else {
					addSetCmd(mc);
					result = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Sends the firmware update request and waits for any reply. Only after a reply does it stop
	 * this device's TCP thread and turn off LAN discovery, so a lost reply leaves both running.
	 */
	public boolean upgradeFirmware(String sn, String fwPath, String updateUrl, int updatePort) {
		boolean successful = false;
		if (this.protocol == null) {
			return successful;
		}
		try {
			MomCommand mc = this.protocol.createUploadRequest(sn);
			// The protocol version is used twice: it is passed to upgradeFirmware and also to encode.
			mc.upgradeFirmware(getProtocolVersion(sn), fwPath, updateUrl, updatePort);
			ProtocolMessage pm = this.protocol
					.sendMsgWithResp(NetworkFilter.NET_ALL, sn, mc.encode(getProtocolVersion(sn)), 0,
							mc.getSeq());
			if (pm != null) {
				this.protocol.removeMomTCPThread(sn);
				this.protocol.enableDiscoverLANMom(false);
				successful = true;
			}
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return successful;
	}

	/**
	 * Direct send of an RF learn cancel. The result of sendMsg is not reported.
	 */
	public void cancelRfLearn(String sn) {
		try {
			if ((sn != null) && (this.protocol != null)) {
				MomCommand mc = null;
				mc = this.protocol
						.createUploadRequest(sn);
				this.protocol.sendMsg(NetworkFilter.NET_ALL, sn,
						mc.cancelRfLearn().encode(getProtocolVersion(sn)));
			}
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}

	/**
	 * Deletes one timer by wrapping its index in a list. It returns the reply's data only when the
	 * reply command is "delTimer2Ack", and null for no reply, another command or a JSON error.
	 */
	public L1Data deleteTimer2(String sn, int index) {
		L1Data successful = null;
		if (this.protocol == null) {
			return successful;
		}
		List values = new ArrayList();
		values.add(Integer.valueOf(index));
		MomCommand mc = null;
		try {
			mc = this.protocol.createUploadRequest(sn);
			ProtocolMessage pm = this.protocol
					.sendMsgWithResp(NetworkFilter.NET_ALL, sn, mc
							.deleteTimer2(values).encode(getProtocolVersion(sn)), 0, mc.getSeq());
			if ((pm != null) && (pm.getL1Data() != null)
					&& ("delTimer2Ack".equals(pm.getL1Data().getCmd())))
				successful = pm.getL1Data();
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return successful;
	}

	/**
	 * Same as deleteTimer2, but builds the other delete request and expects "delTimerAck".
	 */
	public L1Data deleteTimer(String sn, int index) {
		L1Data successful = null;
		if (this.protocol == null) {
			return successful;
		}
		List values = new ArrayList();
		values.add(Integer.valueOf(index));
		try {
			MomCommand mc = this.protocol
					.createUploadRequest(sn);
			ProtocolMessage pm = this.protocol
					.sendMsgWithResp(NetworkFilter.NET_ALL, sn, mc
							.deleteTimer(values).encode(getProtocolVersion(sn)), 0, mc.getSeq());
			if ((pm != null) && (pm.getL1Data() != null)
					&& ("delTimerAck".equals(pm.getL1Data().getCmd())))
				successful = pm.getL1Data();
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return successful;
	}

	/**
	 * Adds the given timers in one request. It returns the reply data only for an "addTimer2Ack"
	 * reply, and null otherwise.
	 */
	public L1Data addTimer2(String sn, List timers) {
		L1Data successful = null;
		if ((sn == null) || (timers == null) || (this.protocol == null)) {
			Logger.logError(this.logTag, "addTimer fail! SN: " + sn
					+ ", timer: " + timers);
			return successful;
		}
		try {
			MomCommand mc = this.protocol.createUploadRequest(sn);
			ProtocolMessage pm = this.protocol
					.sendMsgWithResp(NetworkFilter.NET_ALL, sn, mc
							.addTimer2(timers).encode(getProtocolVersion(sn)), 0, mc.getSeq());
			if ((pm != null) && (pm.getL1Data() != null)
					&& ("addTimer2Ack".equals(pm.getL1Data().getCmd())))
				successful = pm.getL1Data();
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return successful;
	}

	/**
	 * Modifies timers and returns the reply data only when the reply is "modifyTimer2Ack". A null
	 * sn is not rejected here, unlike addTimer2.
	 */
	public L1Data modifyTimer2(String sn, List timer) {
		L1Data successful = null;
		if ((this.protocol == null) || (timer == null)) {
			Logger.logError(this.logTag, "obverioProtocol=" + this.protocol
					+ ",timer=" + timer);
			return successful;
		}
		try {
			MomCommand mc = this.protocol.createUploadRequest(sn);
			ProtocolMessage pm = this.protocol
					.sendMsgWithResp(NetworkFilter.NET_ALL, sn, mc
							.modifyTimer2(timer).encode(getProtocolVersion(sn)), 0, mc.getSeq());
			if ((pm != null) && (pm.getL1Data() != null)
					&& ("modifyTimer2Ack".equals(pm.getL1Data().getCmd())))
				successful = pm.getL1Data();
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return successful;
	}

	/**
	 * Wraps one timer string in a list and adds it. The result is the reply data only for an
	 * "addTimerAck" reply.
	 */
	public L1Data addTimer(String sn, String timer) {
		L1Data successful = null;
		if ((sn == null) || (timer == null) || (this.protocol == null)) {
			Logger.logError(this.logTag, "addTimer fail! SN: " + sn
					+ ", timer: " + timer);
			return successful;
		}
		List timers = new ArrayList();
		timers.add(timer);
		try {
			MomCommand mc = this.protocol.createUploadRequest(sn);
			ProtocolMessage pm = this.protocol
					.sendMsgWithResp(NetworkFilter.NET_ALL, sn, mc
							.addTimer(timers).encode(getProtocolVersion(sn)), 0, mc.getSeq());
			if ((pm != null) && (pm.getL1Data() != null)
					&& ("addTimerAck".equals(pm.getL1Data().getCmd())))
				successful = pm.getL1Data();
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return successful;
	}

	/**
	 * Wraps one timer string in a list and modifies it. It returns reply data only for
	 * "modifyTimerAck". Neither sn nor timer is null-checked.
	 */
	public L1Data modifyTimer(String sn, String timer) {
		L1Data successful = null;
		if (this.protocol == null) {
			return successful;
		}
		List timers = new ArrayList();
		timers.add(timer);
		try {
			MomCommand mc = this.protocol
					.createUploadRequest(sn);
			ProtocolMessage pm = this.protocol
					.sendMsgWithResp(NetworkFilter.NET_ALL, sn, mc
							.modifyTimer(timers).encode(getProtocolVersion(sn)), 0, mc.getSeq());
			if ((pm != null) && (pm.getL1Data() != null)
					&& ("modifyTimerAck".equals(pm.getL1Data().getCmd())))
				successful = pm.getL1Data();
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return successful;
	}

	/**
	 * Marks the object ready. The flag is plain and not volatile, unlike the two busy flags.
	 */
	public void setReady() {
		this.ready = true;
	}

	public boolean isReady() {
		return this.ready;
	}

	/**
	 * Asks for the firmware version and waits. It returns the version from any reply that carries
	 * data, without checking the reply's command name, and null otherwise.
	 */
	public String requestFwVersion(String sn) {
		String successful = null;
		if (this.protocol == null) {
			return successful;
		}
		try {
			MomCommand command = this.protocol
					.createUploadRequest(sn);
			ProtocolMessage pm = this.protocol
					.sendMsgWithResp(NetworkFilter.NET_ALL, sn, command
							.requestFwVersion().encode(getProtocolVersion(sn)), 0, command.getSeq());
			if ((pm != null) && (pm.getL1Data() != null))
				successful = pm.getL1Data().getFwVersion();
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return successful;
	}

	/**
	 * Empties only the get queue, under the cmd flag. Set and immediate commands stay queued. If
	 * the flag cannot be claimed, nothing is cleared.
	 */
	public void clearGetCmds() {
		if (!acquireCmdLock()) {
			Logger.logError("NetCommunication",
					"Can not lock! clear Get Cmd Buf fail");
			return;
		}
		if (this.getCmds.size() > 0) {
			this.getCmds.clear();
		}
		releaseCmdLock();
	}
}
