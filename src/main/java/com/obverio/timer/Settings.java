/*
 * Holds three strings, newAppVer, userContact and deviceToken, plus the enabled flag, and copies
 * them between instances through the setters so each copy owns its own strings.
 */
package com.obverio.timer;

public class Settings implements Cloneable
{
	private String newAppVer;
	private String userContact;
	private boolean enabled;

	private String deviceToken;
	
	/**
	 * Every string starts as "" and the setters never store null, so all three strings stay
	 * non-null.
	 */
	public Settings()
	{
		newAppVer = "";
		enabled = true;
		userContact = "";
		deviceToken = "";
	}
	
	public String getNewAppVer()
	{
		return newAppVer;
	}

	public void copyFrom(Settings rhs)
	{
		// Going through the setters gives this object its own String copies instead of sharing
		// rhs's.
		setNewAppVer(rhs.newAppVer);
		setUserContact(rhs.userContact);
		enabled = rhs.enabled;
		setDeviceToken(rhs.deviceToken);
	}
	
	/**
	 * A null newAppVer is ignored and the old newAppVer kept. setUserContact works the same way, while
	 * setDeviceToken resets to "" on null.
	 */
	public void setNewAppVer(String newAppVer)
	{
		if(newAppVer != null)
			this.newAppVer = new String(newAppVer);
	}
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void setUserContact(String userContact)
	{
		if(userContact != null)
			this.userContact = new String(userContact);
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public String getUserContact()
	{
		return userContact;
	}
	
	public void setDeviceToken(String token)
	{
		if(token != null)
			deviceToken = new String(token);
		else
			deviceToken = "";
	}
	
	/**
	 * super.clone already copies enabled; the setters then replace the shared strings with fresh
	 * copies.
	 */
	public Object clone() 
	{
		Settings o = null;
		try 
		{
			o = (Settings) super.clone();
		} 
		catch (CloneNotSupportedException e) 
		{
			e.printStackTrace();
		}
		o.setNewAppVer(newAppVer);
		o.setUserContact(userContact);
		o.setDeviceToken(deviceToken);
		return o;
	}
	
	public String getDeviceToken()
	{
		return deviceToken;
	}
}
