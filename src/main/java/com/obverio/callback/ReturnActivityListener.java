/*
 * Callback contract asking to return to an activity named by a string.
 */
package com.obverio.callback;

public interface ReturnActivityListener {
	public void RetrunActivity(String activityName);
}
