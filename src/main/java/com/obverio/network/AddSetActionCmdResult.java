/*
 * Holds per-record state for AddSetAction: a copy of the record to send, the seq of the last add
 * command, and the action index and lists from the device's reply.
 */
package com.obverio.network;

import com.obverio.application.StatusRecord;

import java.util.ArrayList;
import java.util.List;

public class AddSetActionCmdResult 
{
	public int Seq = -1;
	public int ActionIndex = -1;
	public int DevType = 0;
	public List RlyAction = new ArrayList();
	public List RlyMask = new ArrayList();
	public List Para = new ArrayList();
	public List ParaMask = new ArrayList();
	public StatusRecord DevCmd;
	
	public AddSetActionCmdResult(StatusRecord devCMD)
	{
		DevCmd = new StatusRecord(devCMD);
	}

	/**
	 * Null leaves the current list; otherwise a new copy of the list is kept.
	 */
	public void setPara(List para)
	{
		if(para != null)
			this.Para = new ArrayList(para);
	}
	
	public void setParaMask(List paraMask)
	{
		if(paraMask != null)
			this.ParaMask = new ArrayList(paraMask);
	}
	public void setRlyAction(List rlyAction)
	{
		if(rlyAction != null)
			this.RlyAction = new ArrayList(rlyAction);
	}
	
	public void setRlyMask(List rlyMask)
	{
		if(rlyMask != null)
			this.RlyMask = new ArrayList(rlyMask);
	}
}
