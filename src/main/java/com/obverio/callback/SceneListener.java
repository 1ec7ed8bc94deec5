/*
 * Callback contract for scene actions: renaming or deleting a Scene, entering dimmer control at a
 * position, and entering LED control. It also configures a jack at a position and edits a
 * TimerGroup.
 */
package com.obverio.callback;

import com.obverio.timer.Scene;
import com.obverio.device.TimerGroup;

public interface SceneListener {
	public void updateSceneName(Scene curScene, String name);
	public void delScene(Scene curScene);
	public void enterDimmerControlActivity(int pos);
	public void enterLEDControlActivity();
	public void configJack(int pos);
	public void editTimer(TimerGroup group);
}
