/*
 * Builds outgoing config upload and login messages, each stamped with the type fixed at
 * construction and the next value of the Seq counter.
 */
package com.obverio.protocol;

import android.os.Handler;

import com.obverio.application.ObveRioApplication;
import com.obverio.callback.StatusChangeListener;
import com.obverio.network.ObveRioThreadPool;
import com.obverio.protocol.command.LoginMessage;
import com.obverio.protocol.command.MomCommand;

import org.json.JSONException;

public class ConfigRequestPool extends ObveRioThreadPool {

	private int type = 0;
	
	public ConfigRequestPool(ObveRioApplication application, int type, Handler mTimerHandler, StatusChangeListener listener) {
		super(application, mTimerHandler, listener);
		this.type = type;
	}
	
	public MomCommand createUploadRequest(String config) throws JSONException{
		// The post-increment hands out the current Seq value and then advances it, so two calls in
		// a row get, for example, 5 and then 6.
		return new MomCommand(config, type, Seq ++);
	}
	
	public LoginMessage createLoginMessage() throws JSONException{
		return new LoginMessage(type, Seq ++);
	}

}
