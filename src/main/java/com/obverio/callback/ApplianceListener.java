/*
 * Callback contract for choosing an appliance type for a JackConfig at a position and room, and
 * for saving a JackConfig. Its third method changes visibility for a jack index and returns a
 * boolean.
 */
package com.obverio.callback;

import com.obverio.timer.JackConfig;

public interface ApplianceListener {

	public void selectAppliancesType(
			JackConfig curJackConfig,
			int pos,
			int appliance_type,
			String roomName);

	public void updateJackDBInfo(JackConfig jackConfig);

	public boolean visiableChange(int jackIndex, boolean isAutoChangeFinish);
}
