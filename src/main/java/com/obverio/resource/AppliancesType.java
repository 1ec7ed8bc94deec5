/*
 * Holds one appliance table entry: its type number, normal and large icon ids, name string
 * resource id, resolved name text and a light flag. The name text is read from the Context's
 * resources at construction or later by flashStringResourse; without a Context it starts as an
 * empty string.
 */
package com.obverio.resource;

import android.content.Context;

public class AppliancesType {
	int AppliancesType;
	int NormalIconResid;
	int LargeIconResid;
	int ApplianceNameResid;
	String ApplianceName;
	boolean IsLight;

	public AppliancesType(Context context, int type, int normal_resid, int large_resid, int name_resid, boolean light)
	{
		this.AppliancesType = type;
		this.NormalIconResid = normal_resid;
		this.LargeIconResid = large_resid;
		this.ApplianceNameResid = name_resid;
		this.IsLight = light;

		if(context != null)
			ApplianceName = context.getResources().getString(this.ApplianceNameResid);
		else
			ApplianceName = "";
	}

	/**
	 * A null context leaves the current text as it was.
	 */
	public void flashStringResourse(Context context)
	{
		if(context != null)
			ApplianceName = context.getResources().getString(this.ApplianceNameResid);
	}

	public String getApplianceName(){
		return ApplianceName;
	}
	public int getApplianceNameResid(){
		return ApplianceNameResid;
	}
	public int getAppliancesType(){
		return AppliancesType;
	}
	public int getLargeIconResid() {
		return LargeIconResid;
	}
	public int getNormalIconResid() {
		return NormalIconResid;
	}
	public boolean isLight() {
		return IsLight;
	}
	public void setIsLight(boolean IsLight){
		this.IsLight = IsLight;
	}
}
