package com.obverio.timer;

public class Settings implements Cloneable
{
	private String name;
	private String value;
	private boolean enabled;

	private String description;
	
	public Settings()
	{
		name = "";
		enabled = true;
		value = "";
		description = "";
	}
	
	public String getName()
	{
		return name;
	}

	public void copyFrom(Settings rhs)
	{
		setName(rhs.name);
		setValue(rhs.value);
		enabled = rhs.enabled;
		setDescription(rhs.description);
	}
	
	/**
	 * A null name is ignored and the old name kept. setValue works the same way, while
	 * setDescription resets to "" on null.
	 */
	public void setName(String name)
	{
		if(name != null)
			this.name = new String(name);
	}
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void setValue(String value)
	{
		if(value != null)
			this.value = new String(value);
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public String getValue()
	{
		return value;
	}
	
	public void setDescription(String desc)
	{
		if(desc != null)
			description = new String(desc);
		else
			description = "";
	}
	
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
		// The setters give the copy its own String objects. enabled is already carried over by
		// super.clone.
		o.setName(name);
		o.setValue(value);
		o.setDescription(description);
		return o;
	}
	
	public String getDescription()
	{
		return description;
	}
}
