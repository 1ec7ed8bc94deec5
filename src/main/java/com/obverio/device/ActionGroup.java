/*
 * Pairs a Scene configuration with a list of SceneControl items. The constructors, setConfig and
 * clone store a clone of the Scene and copy the item list into a new ArrayList, so later changes
 * to the caller's list do not change the group, although the elements themselves stay shared.
 */
package com.obverio.device;

import com.obverio.timer.Scene;
import com.obverio.timer.SceneControl;

import java.util.ArrayList;
import java.util.List;

public class ActionGroup implements Cloneable{
	private Scene config;
	private ArrayList items;

	public ActionGroup(){
		config = new Scene();
		items = new ArrayList();
	}

	public ActionGroup(Scene scene, List actions){
		if (scene != null)
			config = (Scene)(scene.clone());
		else
			config = new Scene();
		if (actions != null)
			items = new ArrayList(actions);
		else
			items = new ArrayList();
	}
	
	public Scene getConfig() {
		return config;
	}

	public void setConfig(Scene config) {
		if (config != null)
			this.config = (Scene)(config.clone());
	}

	
	public void setItems(List list) {
		// A null argument leaves the group with no items.
		if (list != null) {
			items = new ArrayList(list);
		} else if (items != null)
			items.clear();
	}
	
	public List<SceneControl> getItems() {
		return items;
	}

	/* (non-Javadoc)
	* @see java.lang.Object#clone()
	*/
	@Override
	public Object clone() {
		ActionGroup action = null;
		try {
			action = (ActionGroup)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// The shallow super.clone would leave both objects sharing config and items, so both
		// fields are replaced here.
		action.config = (Scene)(config.clone());
		action.items = new ArrayList(items);
		return action;
	}
	
}
