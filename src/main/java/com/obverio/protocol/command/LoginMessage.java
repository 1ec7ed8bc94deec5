/*
 * Builds the login request. The constructor fills the header keys with protocol version 3, login
 * adds the command and credentials and logs a masked copy, and encode wraps the JSON with
 * JsonUnwrapper at the given level using a fixed key string. login must run before encode for the
 * message to carry any cmd.
 */
package com.obverio.protocol.command;

import com.obverio.util.crypto.JsonUnwrapper;
import com.obverio.log.Logger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMessage {
    private int seq = 0;
    private JSONObject rootObject;

    public LoginMessage(int factoryId, int seq) throws JSONException {
        this.seq = seq;

        this.rootObject = new JSONObject();
        this.rootObject.put("factoryID", factoryId);
        this.rootObject.put("seq", seq);
        this.rootObject.put("protocolVersion", 3);
    }

    public int getSeq() {
        return this.seq;
    }

    /**
     * Returns this so the call can be chained straight into encode; calling it twice replaces the
     * earlier values.
     */
    public LoginMessage login(String userName, String userPwd,
                              String deviceToken, int appFactoryId) throws JSONException {
        this.rootObject.put("cmd", "login");
        this.rootObject.put("userName", userName);
        this.rootObject.put("userPwd", userPwd);
        this.rootObject.put("deviceToken", deviceToken);
        this.rootObject.put("appFactoryID", appFactoryId);

        // log a copy with the password masked
        JSONObject logObject = new JSONObject(this.rootObject.toString());
        logObject.put("userPwd", "***");
        Logger.logDebug("ObveRioProtocolMsgServer",
                "Login Msg:" + logObject.toString());

        return this;
    }

    public String encode(int level)
            throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException,
            JSONException {
        JsonUnwrapper unwrapper = new JsonUnwrapper(level);
        return unwrapper.wrapWithKey("L2_KEY_PLACEHOLDER", this.rootObject);
    }
}
