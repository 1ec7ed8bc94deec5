/*
 * Applies messages to the home screen on the handler's thread. Each message's what code selects
 * either a single adapter refresh or a change to one device's connection state, with the device
 * identified by the serial stored under KeySN in the message bundle. The connection cases update
 * the matching entries in mMomInfoList, the jack-config adapter and the left menu. Only when the
 * serial belongs to the selected device do they also switch the jack list, the control adapter,
 * the add button and the scene buttons between enabled and disabled. Case 67 reloads the selection
 * and rebuilds every existing adapter.
 */
package com.obverio.activity;

import android.os.Handler;
import android.os.Message;

import com.obverio.application.ConnectionState;
import com.obverio.log.Logger;
import com.obverio.device.WifiDeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class HomeMessageHandler extends Handler {

	final HomeActivity homeActivity;

	HomeMessageHandler(HomeActivity paramHomeActivity) {
		this.homeActivity = paramHomeActivity;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		// Reloaded on every message, unknown codes included, so the serial comparisons below use
		// the device selected at this moment.
		this.homeActivity.curWifiDevInfo = this.homeActivity.mApplication
				.getDataAbstract().getCurWifiDevInfo();

		switch (paramMessage.what) {
		default:
			Logger.logWarn(this.homeActivity.TAG,
					"Home Activity unknown handler msg");
			break;
		case 66:
			this.homeActivity.updateMomProductionID();
			break;
		case 23:
			this.homeActivity.updateLeftListAdapter();
			break;
		case 24:
			this.homeActivity.updateJackListAdapter();
			// After the jack list is rebuilt, the status request goes to the area currently shown
			// in the control view.
			this.homeActivity.getAreaJackStatus(this.homeActivity.mApplication.getDataAbstract().getCurCtrlViewAreaID());
			break;
		case 25:
			this.homeActivity.updateJackConfigListAdapter();
			break;
		case 26:
			// Case 26 has no break and falls into case 51, whose break ends it; case 51 itself
			// does nothing.
			this.homeActivity.updateSceneListAdapter();
		case 51:
			break;
		case 63:
			// LAN online: every device whose serial matches is updated, not only the first,
			// because the loop does not stop on a match. Each match gets LAN_ONLINE,
			// setEnabled(false) and the same status in the jack-config adapter.
			String localObject = paramMessage.getData().getString("KeySN");
			Iterator iterLAN = this.homeActivity.mMomInfoList.getDevices().iterator();
			while (iterLAN.hasNext()) {
				WifiDeviceInfo LanWifiDevInfo = (WifiDeviceInfo) iterLAN.next();
				if (!LanWifiDevInfo.getSettings().getSn().equals(localObject))
					continue;
				LanWifiDevInfo.getSettings().setStatus(
						ConnectionState.LAN_ONLINE);
				LanWifiDevInfo.setEnabled(false);
				this.homeActivity.homeJackConfigListAdapter
						.setMomOnlineStatus(localObject,
								ConnectionState.LAN_ONLINE);
			}
			// The left menu is rebuilt from the settings list and its adapter is set on the list
			// view again, even when no device matched the serial.
			this.homeActivity.leftMenuListAdapter
					.updateAdapter(this.homeActivity.mMomInfoList.getSettingsList());
			this.homeActivity.leftMenuListView
					.setAdapter(this.homeActivity.leftMenuListAdapter);
			this.homeActivity.leftMenuListAdapter.notifyDataSetChanged();

			// The controls are unlocked only for the selected device; curWifiDevInfo is null until
			// a device has been chosen, hence the check.
			if ((this.homeActivity.curWifiDevInfo != null)
					&& (this.homeActivity.curWifiDevInfo.getSettings().getSn()
							.equals(localObject))) {
				if (this.homeActivity.jackListAdapter != null) {
					this.homeActivity.jackListAdapter.disableButton(
							ConnectionState.LAN_ONLINE, false);
					this.homeActivity.jackListAdapter.notifyDataSetChanged();
				}
				if (this.homeActivity.homeCtrlAdapterV3 != null) {
					this.homeActivity.homeCtrlAdapterV3.setMomOnline(
							ConnectionState.LAN_ONLINE);
					this.homeActivity.homeCtrlAdapterV3
							.notifyDataSetChanged();
				}

				// Adding is enabled again, and the add button gets the selectable color state
				// list.
				this.homeActivity.addSonButton.setEnabled(true);
				this.homeActivity.addSonLayout.setEnabled(true);
				this.homeActivity.addSonButton.setTextColor(this.homeActivity
						.getBaseContext().getResources()
						.getColorStateList(
								R.color.color_white_translucent_selected));
				this.homeActivity.sceneListAdapter.disableAllButton(false);
				this.homeActivity.sceneListAdapter.notifyDataSetChanged();
			}
			Logger.logDebug(this.homeActivity.TAG,
					"LAN Connect with MOM " + localObject);
			break;
		case 64:
			// WAN online: the same steps as case 63, with WAN_ONLINE. localObject is reused from
			// case 63 because all cases of a switch share one scope.
			localObject = paramMessage.getData().getString("KeySN");

			Iterator iterWAN = this.homeActivity.mMomInfoList.getDevices().iterator();
			while (iterWAN.hasNext()) {
				WifiDeviceInfo WanWifiDevInfo = (WifiDeviceInfo) iterWAN.next();
				if (!WanWifiDevInfo.getSettings().getSn().equals(localObject))
					continue;
				WanWifiDevInfo.getSettings().setStatus(
						ConnectionState.WAN_ONLINE);
				WanWifiDevInfo.setEnabled(false);
				this.homeActivity.homeJackConfigListAdapter
						.setMomOnlineStatus(localObject,
								ConnectionState.WAN_ONLINE);
			}
			this.homeActivity.leftMenuListAdapter
					.updateAdapter(this.homeActivity.mMomInfoList.getSettingsList());
			this.homeActivity.leftMenuListView
					.setAdapter(this.homeActivity.leftMenuListAdapter);
			this.homeActivity.leftMenuListAdapter.notifyDataSetChanged();

			if ((this.homeActivity.curWifiDevInfo != null)
					&& (this.homeActivity.curWifiDevInfo.getSettings().getSn()
							.equals(localObject))) {
				if (this.homeActivity.jackListAdapter != null) {
					this.homeActivity.jackListAdapter.disableButton(
							ConnectionState.WAN_ONLINE, false);
					this.homeActivity.jackListAdapter.notifyDataSetChanged();
				}
				if (this.homeActivity.homeCtrlAdapterV3 != null) {
					this.homeActivity.homeCtrlAdapterV3.setMomOnline(
							ConnectionState.WAN_ONLINE);
					this.homeActivity.homeCtrlAdapterV3
							.notifyDataSetChanged();
				}

				this.homeActivity.addSonButton.setEnabled(true);
				this.homeActivity.addSonLayout.setEnabled(true);
				this.homeActivity.addSonButton.setTextColor(this.homeActivity
						.getBaseContext().getResources()
						.getColorStateList(
								R.color.color_white_translucent_selected));
				this.homeActivity.sceneListAdapter.disableAllButton(false);
				this.homeActivity.sceneListAdapter.notifyDataSetChanged();
			}
			Logger.logDebug(this.homeActivity.TAG,
					"WAN Connect with MOM " + localObject);
			break;
		case 65:
			// Lost LAN link: the reverse of cases 63 and 64. Matching devices get OUTLINE and
			// setEnabled(true), and the jack-config adapter is notified inside the loop, once per
			// match.
			localObject = paramMessage.getData().getString("KeySN");
			Iterator iterMiss = this.homeActivity.mMomInfoList.getDevices().iterator();
			while (iterMiss.hasNext()) {
				WifiDeviceInfo MissWifiDevInfo = (WifiDeviceInfo) iterMiss.next();
				if (!MissWifiDevInfo.getSettings().getSn().equals(localObject))
					continue;
				MissWifiDevInfo.getSettings().setStatus(
						ConnectionState.OUTLINE);
				MissWifiDevInfo.setEnabled(true);
				this.homeActivity.homeJackConfigListAdapter
						.setMomOnlineStatus(localObject,
								ConnectionState.OUTLINE);
				this.homeActivity.homeJackConfigListAdapter
						.notifyDataSetChanged();
			}
			this.homeActivity.leftMenuListAdapter
					.updateAdapter(this.homeActivity.mMomInfoList.getSettingsList());
			this.homeActivity.leftMenuListView
					.setAdapter(this.homeActivity.leftMenuListAdapter);
			this.homeActivity.leftMenuListAdapter.notifyDataSetChanged();

			if ((this.homeActivity.curWifiDevInfo != null)
					&& (this.homeActivity.curWifiDevInfo.getSettings().getSn()
							.equals(localObject))) {
				if (this.homeActivity.jackListAdapter != null) {
					this.homeActivity.jackListAdapter.disableButton(
							ConnectionState.OUTLINE, true);
					this.homeActivity.jackListAdapter.notifyDataSetChanged();
				}
				if (this.homeActivity.homeCtrlAdapterV3 != null) {
					this.homeActivity.homeCtrlAdapterV3
							.setMomOnline(ConnectionState.OUTLINE);
					this.homeActivity.homeCtrlAdapterV3
							.notifyDataSetChanged();
				}

				// Adding is disabled, the add button gets the plain translucent color, and every
				// scene button is disabled.
				this.homeActivity.addSonButton.setEnabled(false);
				this.homeActivity.addSonLayout.setEnabled(false);
				this.homeActivity.addSonButton.setTextColor(this.homeActivity
						.getResources().getColor(
								R.color.translucent_white));
				this.homeActivity.sceneListAdapter.disableAllButton(true);
				this.homeActivity.sceneListAdapter.notifyDataSetChanged();
			}
			Logger.logDebug(this.homeActivity.TAG,
					"Miss LAN connect with MOM " + localObject);
			break;
		case 52:
			// Lost cloud link: the selected device's controls are shown offline only if it was
			// reachable over WAN alone. A LAN_ONLINE device keeps its controls.
			if ((this.homeActivity.curWifiDevInfo != null)
					&& (this.homeActivity.curWifiDevInfo.getSettings().getStatus() == ConnectionState.WAN_ONLINE)) {
				if (this.homeActivity.jackListAdapter != null) {
					this.homeActivity.jackListAdapter.disableButton(
							ConnectionState.OUTLINE, true);
					this.homeActivity.jackListAdapter.notifyDataSetChanged();
				}
				if (this.homeActivity.homeCtrlAdapterV3 != null) {
					this.homeActivity.homeCtrlAdapterV3
							.setMomOnline(ConnectionState.OUTLINE);
					this.homeActivity.homeCtrlAdapterV3
							.notifyDataSetChanged();
				}
			}

			// Builds a new settings list and demotes each WAN_ONLINE device to OUTLINE along the
			// way; LAN_ONLINE and OUTLINE devices are copied unchanged. Unlike cases 63 to 65, the
			// adapter is not set on the list view again here.
			List momSettingsList = new ArrayList();
			Iterator iterMissConnect = this.homeActivity.mMomInfoList.getDevices()
					.iterator();
			while (iterMissConnect.hasNext()) {
				WifiDeviceInfo wifiDevInfo = (WifiDeviceInfo) iterMissConnect
						.next();
				// Devices only reachable through the cloud go offline with it
				if (wifiDevInfo.getSettings().getStatus() == ConnectionState.WAN_ONLINE) {
					wifiDevInfo.getSettings().setStatus(
							ConnectionState.OUTLINE);
					this.homeActivity.homeJackConfigListAdapter
							.setMomOnlineStatus(wifiDevInfo.getSettings()
									.getSn(), ConnectionState.OUTLINE);
				}
				momSettingsList.add(wifiDevInfo.getSettings());
			}
			this.homeActivity.leftMenuListAdapter.updateAdapter(momSettingsList);
			this.homeActivity.leftMenuListAdapter.notifyDataSetChanged();

			Logger.logDebug(this.homeActivity.TAG, "Miss connect with Cloud");
			break;
		case 67:
			// Full refresh: reloads the selected device and area from the data layer, then
			// rebuilds each adapter that exists.
			this.homeActivity.curWifiDevInfo = this.homeActivity.mApplication
					.getDataAbstract().getCurWifiDevInfo();
			this.homeActivity.curDevJackInfo = this.homeActivity.mApplication
					.getDataAbstract().getCurDevJackInfo();

			this.homeActivity.updateJackListAdapter();

			if (this.homeActivity.jackListAdapter != null){
				// Expands each group whose saved flag is true again, so the expansion state kept
				// in the adapter is shown after the jack list is rebuilt.
				List<Boolean> groundExpandStatuList = this.homeActivity.jackListAdapter
						.getGroundExpandStatus();
				for (int i = 0;i < groundExpandStatuList.size();i++){
					Boolean isExpand = groundExpandStatuList.get(i);
					if (isExpand == true){
						this.homeActivity.jackListView.expandGroup(i);
					}
				}
			}

			if (this.homeActivity.leftMenuListAdapter != null) {
				this.homeActivity.updateLeftListAdapter();
			}
			if (this.homeActivity.homeJackConfigListAdapter != null) {
				this.homeActivity.updateJackConfigListAdapter();
			}
			if (this.homeActivity.sceneListAdapter != null) {
				this.homeActivity.updateSceneListAdapter();
			}
			// Restores the selected device by serial before checkLogin, which runs last in this
			// case.
			if ((this.homeActivity.curWifiDevInfo != null)
					&& (this.homeActivity.curWifiDevInfo.getSettings() != null))
				this.homeActivity.reflashMomSelect(this.homeActivity.curWifiDevInfo
						.getSettings().getSn());
			this.homeActivity.checkLogin();
		}
	}
}
