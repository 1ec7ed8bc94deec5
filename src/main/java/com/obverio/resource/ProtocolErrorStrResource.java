/*
 * Maps HTTP server result codes and two negative network-failure codes to string resource ids.
 * getHttpErrCodeStr scans HttpErrCodeStringArray in order and returns the string of the first
 * entry whose code matches. A code missing from the table gets the same string as
 * HTTP_CODE_SUCCESS. Examples are a server code outside 200001–200013 or a negative code other
 * than -1 and -2.
 */
package com.obverio.resource;

import com.obverio.R;

public class ProtocolErrorStrResource {
	

	/* 返回错误码 */
	/*********** http 服务器 ***************/
	static final private int HTTP_CODE_SUCCESS              = 0;
	/**
	 * Server codes run consecutively from 200001 to 200013, and each maps to the string named
	 * after its own number.
	 */
	static final private int HTTP_CODE_NOT_SUPPORT          = 200001;
	static final private int HTTP_CODE_BIGGER_STORAGE       = 200002;
	static final private int HTTP_CODE_SMALLER_STORAGE      = 200003;
	static final private int HTTP_CODE_STORAGE_RELEASED     = 200004;
	static final private int HTTP_CODE_UPLOAD_ERROR         = 200005;
	static final private int HTTP_CODE_LOGIN_OK             = 200006;
	static final private int HTTP_CODE_LOGOUT_OK            = 200007;
	static final private int HTTP_CODE_TOKEN_ERROR          = 200008;
	static final private int HTTP_CODE_EMAIL_ERROR          = 200009;
	static final private int HTTP_CODE_PASSWORD_ERROR       = 200010;
	static final private int HTTP_CODE_REGISTER_OK          = 200011;
	static final private int HTTP_CODE_USERNAME_ERROR       = 200012;
	static final private int HTTP_CODE_USERNAME_ALREADY_EXISTS      = 200013;
	
	/**
	 * Negative values keep these network failures apart from server codes, which are 0 or six
	 * digits.
	 */
	static final private int NET_CODE_UNKNOWN_HOST_EXCEPTION     = -1;
	static final private int NET_CODE_CONNECT_TIMEOUT_EXCEPTION  = -2;
	
	/**
	 * Every code appears once, so entry order does not change any result; if a duplicate code were
	 * added, the earlier entry would win.
	 */
	static private ErrorCodeString[] HttpErrCodeStringArray = new ErrorCodeString[]{
		   new ErrorCodeString(NET_CODE_UNKNOWN_HOST_EXCEPTION    , R.string.err_connect_server), //连接错误
		   new ErrorCodeString(NET_CODE_CONNECT_TIMEOUT_EXCEPTION , R.string.err_connect_timeout), //连接超时
		   new ErrorCodeString(HTTP_CODE_SUCCESS                  , R.string.http_err_0),
		   new ErrorCodeString(HTTP_CODE_NOT_SUPPORT              , R.string.http_err_200001),
		   new ErrorCodeString(HTTP_CODE_BIGGER_STORAGE           , R.string.http_err_200002),
		   new ErrorCodeString(HTTP_CODE_SMALLER_STORAGE          , R.string.http_err_200003),
		   new ErrorCodeString(HTTP_CODE_STORAGE_RELEASED         , R.string.http_err_200004),
		   new ErrorCodeString(HTTP_CODE_UPLOAD_ERROR             , R.string.http_err_200005),
		   new ErrorCodeString(HTTP_CODE_LOGIN_OK                 , R.string.http_err_200006),
		   new ErrorCodeString(HTTP_CODE_LOGOUT_OK                , R.string.http_err_200007),
		   new ErrorCodeString(HTTP_CODE_TOKEN_ERROR              , R.string.http_err_200008),
		   new ErrorCodeString(HTTP_CODE_EMAIL_ERROR              , R.string.http_err_200009),
		   new ErrorCodeString(HTTP_CODE_PASSWORD_ERROR           , R.string.http_err_200010),
		   new ErrorCodeString(HTTP_CODE_REGISTER_OK              , R.string.http_err_200011),
		   new ErrorCodeString(HTTP_CODE_USERNAME_ERROR           , R.string.http_err_200012),
		   new ErrorCodeString(HTTP_CODE_USERNAME_ALREADY_EXISTS   , R.string.http_err_200013),
	};
	
	static public int getHttpErrCodeStr(int errCode)
	{
		for(int i=0; i<HttpErrCodeStringArray.length; i++)
		{
			if(HttpErrCodeStringArray[i].ErrorCode == errCode)
			{
				return HttpErrCodeStringArray[i].StringResId;
			}
		}
		// Example: errCode 200014 finds no entry and returns http_err_0, the same as success code
		// 0.
		return R.string.http_err_0;
	}

}
