/*
 * Receives touch events from the shortcut dimmer, logs each one and keeps the layout's gesture
 * state. ActionDown resets pendingTimestamp, operationType and curCircularId, and
 * ActionDownPercent or ClickTips then set them. Pressing a non-add button marks SET_BRIGHTNESS,
 * and a tips click more than 500 ms after the press switches the type to SET_REMARK or
 * DEL_SHORTCUT. ActionUp resets all buttons for every operation type, and only some events are
 * passed on to shortCutCallBack.
 */
package com.obverio.draw;

import com.obverio.callback.DimmerActionListener;
import com.obverio.log.Logger;

class DimmerShortCutLayoutActionListener implements DimmerActionListener {
	final DimmerShortCutLayout layout;

	DimmerShortCutLayoutActionListener(DimmerShortCutLayout t) {
		layout = t;
	}

	@Override
	public void ActionDown() {
		Logger.logButtonClick(layout.context, "DimmerShortCutLayout", "ActionDown", null);
		layout.pendingTimestamp = System.currentTimeMillis();
		layout.operationType = DimmerShortCutAction.NON_OPERATION;
		// -1 means no shortcut button is chosen, and ClickTips passes the click on only for ids 0
		// to 7.
		layout.curCircularId = -1;
		// A long click that showed dimmerView leaves touchLocked set, so the next press removes
		// the view and clears the lock.
		if (layout.touchLocked) {
			layout.touchLocked = false;
			layout.removeView(layout.dimmerView);
		}
	}

	@Override
	public void ActionDownPercent(int no, int percent, boolean isAddBtn) {
		Logger.logButtonClick(layout.context, "DimmerShortCutLayout", "ActionDownPercent",
				"no:" + no + ", percent:" + percent + ", isAddBtn:" + isAddBtn);
		// Presses on the add button change no state and are not passed on.
		if (!isAddBtn) {
			layout.operationType = DimmerShortCutAction.SET_BRIGHTNESS;
			layout.curCircularId = no;
			if (layout.shortCutCallBack != null) {
				layout.shortCutCallBack.ActionDownPercent(no, percent, isAddBtn);
			}
		}
	}

	@Override
	public void ActionUp() {
		Logger.logButtonClick(layout.context, "DimmerShortCutLayout", "ActionUp", null);
		// Every case, including SET_BRIGHTNESS through default, resets the buttons and passes
		// ActionUp on.
		switch (layout.operationType) {
			case SET_REMARK:
			case DEL_SHORTCUT:
			case NON_OPERATION:
			default:
				layout.resetAllButtons();
				if (layout.shortCutCallBack != null) {
					layout.shortCutCallBack.ActionUp();
				}
				break;
		}
	}

	@Override
	public void ActionUpPercent(int no, int percent, boolean isAddBtn) {
		Logger.logButtonClick(layout.context, "DimmerShortCutLayout", "ActionDownPercent",
				"no:" + no + ", percent:" + percent + ", isAddBtn:" + isAddBtn);
		// Releases on the add button are not passed on, matching ActionDownPercent.
		if (!isAddBtn && layout.shortCutCallBack != null) {
			layout.shortCutCallBack.ActionUpPercent(no, percent, isAddBtn);
		}
	}

	@Override
	public void ActionUpPercent(int no, int percent) {
		Logger.logButtonClick(layout.context, "DimmerShortCutLayout", "ActionUpPercent",
				"no:" + no + ", percent:" + percent);
	}

	@Override
	public void DragBtnActionDown() {
		Logger.logButtonClick(layout.context, "DimmerShortCutLayout", "DragBtnActionDown", null);
		if (layout.shortCutCallBack != null) {
			layout.shortCutCallBack.DragBtnActionDown();
		}
	}

	@Override
	public void ActionUpTextBtnPercent(int percent) {
		Logger.logButtonClick(layout.context, "DimmerShortCutLayout", "ActionUpTextBtnPercent", "percent:" + percent);
	}

	@Override
	public void AddShortCut(int percent) {
		Logger.logButtonClick(layout.context, "DimmerShortCutLayout", "AddShortCut", "percent:" + percent);
	}

	@Override
	public void ClickTips(boolean isRemark) {
		Logger.logButtonClick(layout.context, "DimmerShortCutLayout", "ClickTips", "isRemark: " + isRemark);
		// Taps within 500 ms of the last ActionDown are ignored: after a press at t=1000, a click
		// at 1400 does nothing and a click at 1600 sets the operation.
		if (System.currentTimeMillis() - layout.pendingTimestamp > 500) {
			if (isRemark) {
				layout.operationType = DimmerShortCutAction.SET_REMARK;
			} else {
				layout.operationType = DimmerShortCutAction.DEL_SHORTCUT;
			}
			// The operation type is recorded even when no valid button is chosen, and only passing
			// the click on requires curCircularId to be 0 to 7.
			if (layout.curCircularId >= 0 && layout.curCircularId < 8) {
				if (layout.shortCutCallBack != null) {
					layout.shortCutCallBack.ClickTips(isRemark);
				}
			}
		}
	}

	@Override
	public void percentChange(int percent) {
		Logger.logButtonClick(layout.context, "DimmerShortCutLayout", "percentChange", "percent:" + percent);
	}

}
