/*
 * Performs a blocking login: builds a login message through the application's protocol object,
 * sends it over the WAN filter with no IP and a timeout of 4, and waits for the reply matching its
 * seq. The reply is returned whether or not it succeeded, so callers must check it; any exception
 * gives null.
 */
package com.obverio.network;

import com.obverio.application.NetworkFilter;
import com.obverio.application.ObveRioApplication;
import com.obverio.protocol.ProtocolMessage;
import com.obverio.protocol.command.LoginMessage;
import com.obverio.log.Logger;

import org.json.JSONException;

public class Login {

	private static final String TAG = "Login";
	
	public static ObveRioApplication getObveRioApplication()
	{
		return ObveRioApplication.getInstance();
	}
	
	public static ProtocolMessage login(String username, String password, String language, int timeZone)
	{
		try 
		{
			LoginMessage login = getObveRioApplication().getDataAbstract().getObveRioProtocol().createLoginMessage();
			login.login(username, password, language, timeZone);
			
			NetworkFilter network = NetworkFilter.NET_WAN;
			String ip = null;
			
			//send message
			final double Timeout = 4;
			ProtocolMessage response = getObveRioApplication().getDataAbstract().getObveRioProtocol().sendMsgWithResp(network, ip, login.encode(3), Timeout, login.getSeq());
			
			// Success needs a loginAck reply with error code 0, but it only changes the log line.
			if(response!=null && response.getL2Data()!=null && response.getL2Data().getCmdName().equals("loginAck") && response.getL2Data().getErrorCode() == 0)
			{
				Logger.logInfo(TAG,"Login OK!");
				return response;
			}
			else
			{
				Logger.logWarn(TAG,"Login Fail!");
				return response;
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return null;
	}

}
