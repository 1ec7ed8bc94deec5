/*
 * Callback contract that passes a selected area type as an int.
 */
package com.obverio.callback;

public interface AreaTypeListener {
	public void selectAreaType(int areaType);
}
