/*
 * Callback contract for dimmer input: press, drag-button press and release events, and percent
 * changes. It also covers press and release events carrying status, delay and an up flag,
 * text-button releases, adding a shortcut at a position, and tip clicks.
 */
package com.obverio.callback;

public interface DimmerActionListener {
	public void ActionDown();
	public void DragBtnActionDown();
	public void ActionUp();
	public void percentChange(int percent);
	public void ActionDownPercent(int status, int delayed, boolean up);
	public void ActionUpPercent(int status, int delayed);
	public void ActionUpPercent(int status, int delayed, boolean up);
	public void ActionUpTextBtnPercent(int status);
	public void AddShortCut(int shortcutPos);
	public void ClickTips(boolean isFromList);
}
