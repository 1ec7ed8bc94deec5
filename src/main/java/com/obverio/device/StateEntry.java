/*
 * Pairs a UserAction status with a list of entries. Two entries match when the getSn values of
 * their statuses are equal and their action indexes are the same.
 */
package com.obverio.device;

import com.obverio.timer.UserAction;

import java.util.ArrayList;
import java.util.List;

public class StateEntry implements Cloneable{
	private UserAction status;
	private List entries;

	public StateEntry() {
		super();
		status = new UserAction();
		entries = new ArrayList();
	}

	public UserAction getStatus() {
		return status;
	}

	public void setStatus(UserAction status) {
		// Keeps the same UserAction instance and fills it through copyFrom, so a reference
		// obtained earlier from getStatus still points at the current status.
		if (status != null)
			this.status.copyFrom(status);
	}

	public void setEntries(List list) {
		if (list != null){
			entries = new ArrayList(list);
		}
		else
			entries.clear();
	}

	public boolean matches(StateEntry that){
		// Throws NullPointerException when that is null or when this status's getSn is null.
		return (this.status.getSn().equals(that.getStatus().getSn()) &&
			(this.status.getActionIndex() == that.getStatus().getActionIndex()));
	}

	public List getEntries(){
		return entries;
	}

	/* (non-Javadoc)
	* @see java.lang.Object#clone()
	*/
	@Override
	public Object clone() {
		StateEntry oState = null;
		try {
			oState = (StateEntry) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		oState.status = (UserAction)(status.clone());
		oState.entries = new ArrayList(entries);
		return oState;
	}
}
