/*
 * Holds an IP, MAC and serial number; the copy constructor copies each non-null field, and a null
 * source leaves all null.
 */
package com.obverio.network;

public class IP_MAC_SN {

	public String IP;
	public String MAC;
	public String SN;
	
	public IP_MAC_SN(){}
	
	public IP_MAC_SN(IP_MAC_SN IP_MAC_SN)
	{
		if(IP_MAC_SN!=null)
		{
			if(IP_MAC_SN.IP!=null)
				this.IP = new String(IP_MAC_SN.IP);
			if(IP_MAC_SN.MAC!=null)
				this.MAC = new String(IP_MAC_SN.MAC);
			if(IP_MAC_SN.SN!=null)
				this.SN = new String(IP_MAC_SN.SN);
		}
		
	}
}
