/*
 * Sends account, configuration, push-log and sub-user requests to server URLs taken from the
 * application object, starting a new worker thread for each call. Every request encrypts its
 * fields with JsonUnwrapper. Each encrypt call also gets a Base64 form of the current time in
 * seconds, and that same value is sent as the timestamp parameter. The request then posts or gets
 * through HttpClient and reads the error code from the reply. Every outcome goes through
 * returnResult to one HttpCmdCallBack, and it counts as success only when the reply parses and its
 * code is 0. With the loading dialog on, each call also shows the dialog and starts a countdown;
 * the handler message from returnResult, or the countdown's own end, stops the countdown and
 * dismisses the dialog.
 */
package com.obverio.network.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obverio.Dialog.LoadingDialog;
import com.obverio.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.obverio.protocol.ProtocolL2Data;
import com.obverio.resource.UserAvatarsResource;
import com.obverio.util.crypto.Base64Util;
import com.obverio.util.crypto.JsonUnwrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds one dialog, one countdown and one listener. Requests started together on the
 * same instance share all three, so the first reply to arrive stops the countdown for every
 * request in flight.
 */
public class HttpCmd {

	private final String TAG = "HttpCmd";
	/**
	 * Not used by the countdown, which follows the connect and read limits below.
	 */
	public final static int TIMEOUT = 5;//seconds
	
	/**
	 * Receives the result of every request started on this instance; while it is null, results are
	 * dropped after the handler step.
	 */
	HttpCmdCallBack httpCmdCallBack = null;
	
	/**
	 * Built once per instance from the context and used by every request thread for its blocking
	 * HttpPost or HttpGet call.
	 */
	HttpClient httpClient = null;
	/**
	 * Created only when the loading dialog is on; HttpCountDownTimer reads this package-private
	 * field to dismiss the dialog when it finishes.
	 */
	LoadingDialog loadingDialog = null;
	private Context mContext;

	/**
	 * The running countdown, or null when none runs. startCountDownTimer replaces it;
	 * cancelCountDownTimer and the timer's own onFinish set it back to null.
	 */
	HttpCountDownTimer httpCountDownTimer = null;
	/**
	 * True while a countdown may still report a timeout. onFinish reports -2 only when this is
	 * set, so clearing it before calling onFinish turns that call into a plain dialog dismiss.
	 */
	boolean isCountDowning = false;
	/**
	 * Passed with READ_TIMEOUT_MILLIS to every HttpPost and HttpGet call, so each worker blocks
	 * for a bounded time.
	 */
	private final int CONNECT_TIMEOUT_MILLIS = 4*1000;
	private final int READ_TIMEOUT_MILLIS = 4*1000;
	/**
	 * A request may take up to 4000 ms to connect plus 4000 ms to read, so the countdown covers
	 * both limits.
	 */
	private final long COUNTDOWN_TIME = CONNECT_TIMEOUT_MILLIS + READ_TIMEOUT_MILLIS;
	
	/**
	 * Message codes that returnResult posts to mHandler: 1 after a success, 2 after any failure.
	 */
	private final int HANDLER_TYPE_HTTP_OK = 1;
	private final int HANDLER_TYPE_HTTP_KO = 2;
	
	/**
	 * Overwritten by the constructor; when false, no dialog, handler or countdown is used and
	 * results go only to the listener.
	 */
	private boolean isShowLoading = true;
	/**
	 * Supplies the server URLs through getServerUrls, read afresh inside each request thread.
	 */
	ObveRioApplication mApplication;
	
	/**
	 * The showLoadingDialog choice is fixed for the life of the instance. The request methods
	 * check it before showing the dialog or starting the countdown.
	 */
	@SuppressLint("HandlerLeak")
	public HttpCmd(Context context, boolean showLoadingDialog) {
		this.mApplication = ObveRioApplication.getInstance();
		
		mContext = context;
		httpClient = new HttpClient(context);

		isShowLoading = showLoadingDialog;
		
		// 初始化loading
		if (isShowLoading) {
			// The no-argument Handler below binds to the looper of the thread that runs this
			// constructor. With the dialog on, the instance must therefore be built on a thread
			// that has a looper, usually the main thread, and handleMessage runs there.
			loadingDialog = new LoadingDialog(context);
			// 初始化Handler
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Any result, success or failure, stops the countdown here.
					// cancelCountDownTimer clears isCountDowning before it calls onFinish, so this
					// dismisses the dialog without a second, timeout failure being reported.
					cancelCountDownTimer();
					switch (msg.what) {
						case HANDLER_TYPE_HTTP_OK:// http successful
							if (httpCmdCallBack != null) {
							}
							break;
					
						case HANDLER_TYPE_HTTP_KO: // http fail
							if (httpCmdCallBack != null) {
							}
							break;
					
						default:
							break;
					}
				};
			};
		}

	}

	/**
	 * Stops the current countdown without reporting a timeout. The flag is cleared first, then
	 * onFinish is called by hand so the dialog is dismissed, and then the field is nulled. With no
	 * countdown running it does nothing, so the dialog is left as it is.
	 */
	public void cancelCountDownTimer() {
		if (httpCountDownTimer != null) {
			isCountDowning = false;
			httpCountDownTimer.cancel();
			httpCountDownTimer.onFinish();
			httpCountDownTimer = null;
		}
	}
	
	/**
	 * Stays null when the dialog is off; returnResult checks it before posting.
	 */
	private Handler mHandler = null;

	/**
	 * Called from a worker thread with a request's outcome, or from the countdown's onFinish for a
	 * timeout. errorCode is -1 when local encryption fails. It is -2 for no reply, a reply of 7
	 * characters or fewer, an unreadable reply, or a timeout. Otherwise it is the server's own
	 * nonzero code, and 0 means success. The listener runs directly on the calling thread, not on
	 * the handler's looper, so code in it that touches views must switch threads itself.
	 */
	final void returnResult(boolean isSuccess,int errorCode,ProtocolL2Data protocolL2Data) {
		// This if has no braces and guards only the handler post below; the listener call after it
		// runs whether or not the dialog is on.
		if (isShowLoading)
		if (mHandler != null) { 
			mHandler.sendEmptyMessage(isSuccess ? HANDLER_TYPE_HTTP_OK:HANDLER_TYPE_HTTP_KO);
		}
		if (httpCmdCallBack != null) {
			httpCmdCallBack.HttpCmdResult(isSuccess, errorCode, protocolL2Data);
		}
	}
	
	/**
	 * Chooses which server URL userOperation posts to and the name of the JSON array it wraps the
	 * user list in.
	 */
	enum USER_OPERATION_TYPE {ADD_SLAVE_USER,DEL_SLAVE_USER,DEL_MASTER_USER};
	/**
	 * Shared body of addSlaveUser, delSlaveUser and delMasterUser. The list is wrapped as an
	 * object holding one array and sent encrypted as l2Data. For example, ADD_SLAVE_USER with
	 * ["a","b"] builds {"addSlaveUser":["a","b"]} before encryption. The parsed reply data reaches
	 * the listener only when the code is 0.
	 */
	private void userOperation(final USER_OPERATION_TYPE operationType,final String userName,
			final String userPWD,final List userList) {
	// start returns at once; the dialog and countdown below are set up on the caller's thread
	// without waiting for the request.
	new Thread() {
		public void run() {
			Logger.logDebug(TAG, "userName:" + userName + ", userList:" + String.valueOf(userList));
			String urlStr = "";
			String arrayName = "";
			// Each operation type maps to its own URL field and array name; the three cases differ
			// only in these two values.
			switch (operationType) {
			case ADD_SLAVE_USER:
				urlStr = mApplication.getServerUrls().addSlaveUserUrl;
				arrayName = "addSlaveUser";
				break;
			case DEL_SLAVE_USER:
				urlStr = mApplication.getServerUrls().delSlaveUserUrl;
				arrayName = "delSlaveUser";
				break;
			case DEL_MASTER_USER:
				urlStr = mApplication.getServerUrls().delMasterUserUrl;
				arrayName = "delMasterUser";
				break;
			default:
				break;
			}

			JsonUnwrapper jsonUnwrapper = new JsonUnwrapper();
			String timestampBase64;
			String userNameEncr;
			String userPWDEncr;
			String l2DataEncr;
			
			// Seconds since the epoch as decimal text; for example, 12345678 ms gives "12345". Its
			// Base64 form goes to every encrypt call of this request and is also sent as the
			// timestamp parameter, so all fields of one request share it.
			String timestamp = (System.currentTimeMillis()/1000)+"";
			Logger.logDebug(TAG, "timestamp:"+timestamp);
			timestampBase64 = Base64Util.encode(timestamp.getBytes());
			try {
				userNameEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", userName,timestampBase64); 
				userPWDEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", userPWD,timestampBase64);
				JSONArray jsonArray =  new JSONArray();
				// Each entry is cast to String. A non-String entry or a null list throws inside
				// this try, so the request ends with -1 and nothing is sent.
				for (Object user:userList) {
					jsonArray.put((String)user);
				}
		        JSONObject jsonObject =  new JSONObject();
		        jsonObject.put(arrayName, jsonArray);
		        
				l2DataEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", jsonObject.toString(), timestampBase64);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logError(TAG, "Modify Modify nickname encryption fail!");
				// The worker stops here with -1. The caller has still shown the dialog and started
				// the countdown, and the handler message from returnResult cancels them.
				returnResult(false, -1, null);
				return ;
			}
			
			Logger.logDebug(TAG, "timestampBase64: " + timestampBase64
					+ " , userNameEncr: " + userNameEncr
					+ " , l2DataEncr: " + l2DataEncr);
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("l2Data", l2DataEncr);
			params.put("userName", userNameEncr);
			params.put("userPwd", userPWDEncr);
			params.put("timestamp", timestampBase64);
			
			// Blocks this worker thread for up to the connect limit plus the read limit.
			String result = httpClient.HttpPost(urlStr, params,CONNECT_TIMEOUT_MILLIS,READ_TIMEOUT_MILLIS);
			// Each worker keeps its own code, -2 until a reply is read, so another request's code is
			// never reported.
			int ErrorCode = -2;
			// A null reply, or one of 7 characters or fewer, is not parsed and fails with -2; for
			// example, a 4-character reply keeps -2.
			if (result != null && result.length() > 7) {
				// A reply that does not parse leaves -2. A parsed reply with a nonzero code fails
				// with that code, and the parsed data is dropped.
				ProtocolL2Data ObveRioProtocolL2Data = getwiLinkProtocolData(result);
				if (ObveRioProtocolL2Data != null) {
					ErrorCode = ObveRioProtocolL2Data.getErrorCode();
					if (ErrorCode == 0) {
						returnResult(true,ErrorCode,ObveRioProtocolL2Data);
						return; // User operation successful.
					}
				}
			}
			
			// User operation fails.
			returnResult(false,ErrorCode,null);
	}
	}.start();

		// The dialog text comes from alert_getUserList here and in most requests; only Register
		// uses alert_register.
		if (isShowLoading) {
			if ( loadingDialog != null) {
				loadingDialog.showDialog(mContext,mContext.getResources().getString(R.string.alert_getUserList));
			}
		
			
			startCountDownTimer(COUNTDOWN_TIME);	
		}
	}

	/**
	 * Expects a JSON object with string fields timestamp and l2Data and passes both to
	 * ProtocolL2Data.parseWithCredentials. Returns null when the text is not JSON, a field is
	 * missing or not convertible to a string, or parsing returns false or throws. Callers treat
	 * null as the -2 failure.
	 */
	public ProtocolL2Data getwiLinkProtocolData(String result) {
		ProtocolL2Data obveRioProtocolL2Data = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			String timestamp = jsonObject.getString("timestamp");
			String l2Data = jsonObject.getString("l2Data");
			
			obveRioProtocolL2Data = new ProtocolL2Data();
			if (!obveRioProtocolL2Data.parseWithCredentials(timestamp, l2Data)) {
				return null;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return obveRioProtocolL2Data;
	}

	/**
	 * Boxed so that null can stand for a reply that could not be read, which keeps it apart from a
	 * real code of 0.
	 */
	public Integer getErrorCode(String result) {
		ProtocolL2Data protocolData = getwiLinkProtocolData(result);
		Integer errorCode = null;
		if (protocolData != null) {
			errorCode = protocolData.getErrorCode();
		}
		return errorCode;
	}


	/**
	 * @Description: Register user
	 */
	public void Register(final String userName, final String password,final String nickName) {
		// Sends the user name, the password digest and the nickname, plus the avatar path from
		// UserAvatarsResource.DEFAULT_AVATARS_PATH, all encrypted. On success the listener gets
		// null data, because only the error code is read from the reply.
		new Thread() {
			public void run() {
				JsonUnwrapper jsonUnwrapper = new JsonUnwrapper();
				String timestamp = (System.currentTimeMillis()/1000)+"";
				Logger.logDebug(TAG, "timestamp:"+timestamp);
				String timestampBase64 = Base64Util.encode(timestamp.getBytes());
				String userNameEncr;
				String passwordDigest;
				String passwordEncr;
				String nickNameEncr;
				String avatarsPathEncr;
				
				try {
					userNameEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", userName,timestampBase64); 
					// The password is digested before it is encrypted, so the server receives the
					// digest and never the typed text.
					passwordDigest = jsonUnwrapper.digest(password);
					passwordEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", passwordDigest,timestampBase64);
					nickNameEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", nickName,timestampBase64);
					avatarsPathEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", UserAvatarsResource.DEFAULT_AVATARS_PATH,timestampBase64);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logError(TAG, "Register encryption fail!");
					returnResult(false, -1, null);
					return ;
				}
				
				Logger.logDebug(TAG, "userName:"+userName+" || nickName:"+nickName);
				Logger.logDebug(TAG, "timestampBase64:"+timestampBase64+
						" || userNameEncr:"+userNameEncr+
						" || nickNameEncr:"+nickNameEncr);
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("userName", userNameEncr); 
				params.put("userPwd", passwordEncr);
				params.put("nickName", nickNameEncr);
				params.put("avatarsPath", avatarsPathEncr);
				params.put("timestamp", timestampBase64);//timestampBase64 send to server
		        
				String result = httpClient.HttpPost(mApplication.getServerUrls().registerUrl, params,CONNECT_TIMEOUT_MILLIS,READ_TIMEOUT_MILLIS);
				int ErrorCode = -2;
				if (result != null && result.length() > 7) {
					// getErrorCode returns null for an unreadable reply, which leaves ErrorCode at
					// -2.
					Integer result_ErrorCode = getErrorCode(result);
					if (result_ErrorCode != null) {
						ErrorCode = result_ErrorCode;
						if (ErrorCode == 0) {
							returnResult(true,ErrorCode,null);
							return;
						}
					}
				}
				
				// Registration fails.
				returnResult(false,ErrorCode,null);

			}
		}.start();

		if (isShowLoading) {
			if (loadingDialog != null) {
				// The countdown starts after the dialog, so a reply arriving within 8000 ms
				// cancels it through the handler.
				loadingDialog.showDialog(mContext,mContext.getResources().getString(R.string.alert_register));
			}
			startCountDownTimer(COUNTDOWN_TIME);
		}

	}

	/**
	 * @Description: 修改密码
	 */
	public void ModifyPassword(final String userName, final String oldPWD,final String newPWD) {
		// Both the old and the new password are digested and then encrypted, the same way Register
		// sends its password.
		new Thread() {
			public void run() {
				JsonUnwrapper jsonUnwrapper = new JsonUnwrapper();
				String timestamp = (System.currentTimeMillis()/1000)+"";
				Logger.logDebug(TAG, "timestamp:"+timestamp);
				String timestampBase64 = Base64Util.encode(timestamp.getBytes());
				String userNameEncr;
				String oldPWDEncr;
				String newPWDEncr;
				
				try {
					userNameEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", userName,timestampBase64); 
					oldPWDEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", jsonUnwrapper.digest(oldPWD),timestampBase64);
					newPWDEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", jsonUnwrapper.digest(newPWD),timestampBase64);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logError(TAG, "Modify Password encryption fail!");
					returnResult(false, -1, null);
					return ;
				}
			
				Map<String, String> params = new HashMap<String, String>();
		        params.put("userName", userNameEncr); 
		        params.put("userPwd", oldPWDEncr);
		        params.put("newPwd", newPWDEncr);
		        // newPwdConfirm is filled from the same encrypted value as newPwd, so the two
		        // always agree.
		        params.put("newPwdConfirm", newPWDEncr);
		        params.put("timestamp", timestampBase64);
		        
		        // Sent by POST to modifyPwdUrl; on success the listener gets null data, because
		        // only the code is read.
		        String result = httpClient.HttpPost(mApplication.getServerUrls().modifyPwdUrl, params,CONNECT_TIMEOUT_MILLIS,READ_TIMEOUT_MILLIS);
				
		        int ErrorCode = -2;
				if (result != null && result.length() > 7) {
					Integer result_ErrorCode = getErrorCode(result);
					if (result_ErrorCode != null) {
						ErrorCode = result_ErrorCode;
						if (ErrorCode == 0) {
							returnResult(true,ErrorCode,null);
							return;
						}
					}
				}
				
				// Modify password fails.
				returnResult(false,ErrorCode,null);
			}
		}.start();
		
		if (isShowLoading) {
			if (loadingDialog != null) {
				loadingDialog.showDialog(mContext,mContext.getResources().getString(R.string.alert_getUserList));
			}
			startCountDownTimer(COUNTDOWN_TIME);
		}
	}

	/**
	 * @Description: 找回密码
	 */
	public void FindPassword(final String userName) {
		// Sends only the encrypted user name, by GET, and reports -1, -2 or the server's code the
		// same way as the other requests.
		new Thread() {
			public void run() {
				JsonUnwrapper jsonUnwrapper = new JsonUnwrapper();
				String timestamp = (System.currentTimeMillis()/1000)+"";
				String timestampBase64 = Base64Util.encode(timestamp.getBytes());
				String userNameEncr;
				
				try {
					userNameEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", userName,timestampBase64); 
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logError(TAG, "Register encryption fail!");
					returnResult(false, -1, null);
					return ;
				}
				
				Map<String, String> params = new HashMap<String, String>();
		        params.put("userName",userNameEncr);
		        params.put("timestamp", timestampBase64);//timestampBase64 send to server
		        
		        // GET rather than POST, with the same parameter map handed to HttpGet.
		        String result = httpClient.HttpGet(mApplication.getServerUrls().findPwdUrl, params,CONNECT_TIMEOUT_MILLIS,READ_TIMEOUT_MILLIS);
				int ErrorCode = -2;
				if (result != null && result.length() > 7) {
					Integer result_ErrorCode = getErrorCode(result);
					if (result_ErrorCode != null) {
						ErrorCode = result_ErrorCode;
						if (ErrorCode == 0) {
							returnResult(true,ErrorCode,null);					
							return;
						}
					}
				}
				
				// Find password fails.
				returnResult(false,ErrorCode,null);
			}
		}.start();
		
		if (isShowLoading) {
			if (loadingDialog != null) {
				loadingDialog.showDialog(mContext,mContext.getResources().getString(R.string.alert_getUserList));
			}
			startCountDownTimer(COUNTDOWN_TIME);
		}
	}

	/**
	 * @Description: 修改昵称
	 */
	public void modifyNickName(final String userName, final String userPWD,final String nickName) {
		// Unlike Register and ModifyPassword, the password here is encrypted exactly as given,
		// with no digest step.
		new Thread() {
			public void run() {
				JsonUnwrapper jsonUnwrapper = new JsonUnwrapper();
				String timestamp = (System.currentTimeMillis()/1000)+"";
				Logger.logDebug(TAG, "timestamp:"+timestamp);
				String timestampBase64 = Base64Util.encode(timestamp.getBytes());
				String userNameEncr;
				String userPWDEncr;
				String nickNameEncr;

				
				try {
					userNameEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", userName,timestampBase64); 
					userPWDEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", userPWD,timestampBase64);
					nickNameEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", nickName,timestampBase64);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logError(TAG, "Modify Modify nickname encryption fail!");
					returnResult(false, -1, null);
					return ;
				}
				
				Map<String, String> params = new HashMap<String, String>();
		        // The new nickname goes under newNickName, next to the usual user name, password
		        // and timestamp.
		        params.put("timestamp", timestampBase64);  
		        params.put("newNickName", nickNameEncr);
		        params.put("userPwd", userPWDEncr);
		        params.put("userName", userNameEncr);  

		        
		        String result = httpClient.HttpPost(mApplication.getServerUrls().modifyNicknameUrl, params,CONNECT_TIMEOUT_MILLIS,READ_TIMEOUT_MILLIS);
				int ErrorCode = -2;
				if (result != null && result.length() > 7) {
					Integer result_ErrorCode = getErrorCode(result);
					if (result_ErrorCode != null) {
						ErrorCode = result_ErrorCode;
						if (ErrorCode == 0) {
							returnResult(true,ErrorCode,null);		
							return ;
						}
					}
				}
				// "Modify nickname fail."
				returnResult(false,ErrorCode,null);
		}
		}.start();


		if (isShowLoading) {
			if (loadingDialog != null) {
				loadingDialog.showDialog(mContext,mContext.getResources().getString(R.string.alert_getUserList));
			}
			startCountDownTimer(COUNTDOWN_TIME);
		}
	
	}
	
	/**
	 * Same flow as modifyNickName, except that the new path is sent under newAvatars to
	 * modifyAvatarsUrl and the password is again encrypted without a digest.
	 */
	public void modifyAvatarsPath(final String userName, final String userPWD,final String avatarsPath) {
		new Thread() {
		public void run() {
			JsonUnwrapper jsonUnwrapper = new JsonUnwrapper();
			String timestamp = (System.currentTimeMillis()/1000)+"";
			String timestampBase64 = Base64Util.encode(timestamp.getBytes());
			String userNameEncr;
			String userPWDEncr;
			String avatarsPathEncr;
			
			try {
				userNameEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", userName,timestampBase64); 
				userPWDEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", userPWD,timestampBase64);
				avatarsPathEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", avatarsPath,timestampBase64);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logError(TAG, "Modify avatars path encryption fail!");
				returnResult(false, -1, null);
				return ;
			}
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("timestamp", timestampBase64);  
			params.put("newAvatars", avatarsPathEncr);
			params.put("userPwd", userPWDEncr);
			params.put("userName", userNameEncr);  

			
			// On success the listener gets null data, because only the error code is taken from
			// the reply.
			String result = httpClient.HttpPost(mApplication.getServerUrls().modifyAvatarsUrl, params,CONNECT_TIMEOUT_MILLIS,READ_TIMEOUT_MILLIS);
			int ErrorCode = -2;
			if (result != null && result.length() > 7) {
				Integer result_ErrorCode = getErrorCode(result);
				if (result_ErrorCode != null) {
					ErrorCode = result_ErrorCode;
					if (ErrorCode == 0) {
						returnResult(true,ErrorCode,null);		
						return ;
					}
				}
			}
			// "Modify avatars path fail."
			returnResult(false,ErrorCode,null);
	}
	}.start();


	if (isShowLoading) {
		if (loadingDialog != null) {
			loadingDialog.showDialog(mContext,mContext.getResources().getString(R.string.alert_getUserList));
		}
		startCountDownTimer(COUNTDOWN_TIME);
	}
	
	}
	
	/**
	 * @Description: Upload configuration
	 */
	
	public void confUpload (final String userName,final String userPWD, final String l2Data ) {
		Logger.logDebug(TAG, "confUpload userName:"+userName+", l2Data:"+l2Data);
		// The caller's l2Data string is encrypted as it stands. On success, the ProtocolL2Data
		// parsed from the reply is handed to the listener.
		new Thread() {
			public void run() {
				JsonUnwrapper jsonUnwrapper = new JsonUnwrapper();
				String timestamp = (System.currentTimeMillis()/1000)+"";
				String timestampBase64 = Base64Util.encode(timestamp.getBytes());
				String userNameEncr;
				String userPWDEncr;
				String l2DataEncr;
				
				try {
					userNameEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", userName,timestampBase64); 
					userPWDEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", userPWD,timestampBase64);
					l2DataEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", l2Data,timestampBase64); 
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logError(TAG, "Get User list encryption fail!");
					returnResult(false, -1, null);
					return ;
				}
		        Map<String, String> params = new HashMap<String, String>();
		        params.put("l2Data",l2DataEncr);
		        params.put("userName",userNameEncr);
		        params.put("userPwd",userPWDEncr);
		        params.put("timestamp",timestampBase64);
		        // Sent by POST to confUploadUrl and bounded by the same connect and read limits.
		        String result = httpClient.HttpPost(mApplication.getServerUrls().confUploadUrl, params,CONNECT_TIMEOUT_MILLIS,READ_TIMEOUT_MILLIS);
				
		        int ErrorCode = -2;
				if (result != null && result.length() > 7) {
					ProtocolL2Data ObveRioProtocolL2Data = getwiLinkProtocolData(result);
					if (ObveRioProtocolL2Data != null) {
						ErrorCode = ObveRioProtocolL2Data.getErrorCode();
						if (ErrorCode == 0) {
							returnResult(true,ErrorCode,ObveRioProtocolL2Data);
							return;
						}
					}
				}
				
				// "Upload configuration error"
				returnResult(false,ErrorCode,null);
			}
		}.start();

		if (isShowLoading) {
			if (loadingDialog != null) {
				loadingDialog.showDialog(mContext,mContext.getResources().getString(R.string.alert_getUserList));
			}
			startCountDownTimer(COUNTDOWN_TIME);
		}
		
	}
	
	/**
	 * @Description: Download configuration
	 */
	public void confDownload(final String userName,final String userPWD) {
		// Fetches by GET with only the user name and password. On success the parsed reply is what
		// carries the downloaded data to the listener.
		new Thread() {
			public void run() {
				JsonUnwrapper jsonUnwrapper = new JsonUnwrapper();
				String timestamp = (System.currentTimeMillis()/1000)+"";
				Logger.logDebug(TAG, "timestamp:"+timestamp);
				String timestampBase64 = Base64Util.encode(timestamp.getBytes());
				String userNameEncr;
				String userPWDEncr;
				
				try {
					userNameEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", userName,timestampBase64); 
					userPWDEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", userPWD,timestampBase64);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logError(TAG, "Get User list encryption fail!");
					returnResult(false, -1, null);
					return ;
				}
				
				Map<String, String> params = new HashMap<String, String>();
		        params.put("userName", userNameEncr);  
		        params.put("userPwd", userPWDEncr);
		        params.put("timestamp", timestampBase64);
		        
		        // A reply that does not parse, or has a nonzero code, yields null data and the
		        // failure code.
		        String result = httpClient.HttpGet(mApplication.getServerUrls().confDownloadUrl, params,CONNECT_TIMEOUT_MILLIS,READ_TIMEOUT_MILLIS);
				
		        int ErrorCode = -2;
				if (result != null && result.length() > 7) {
					ProtocolL2Data ObveRioProtocolL2Data = getwiLinkProtocolData(result);
					if (ObveRioProtocolL2Data != null) {
						ErrorCode = ObveRioProtocolL2Data.getErrorCode();
						if (ErrorCode == 0) {
							returnResult(true,ErrorCode,ObveRioProtocolL2Data);
							return;
						}
					}
				}
				
				// 下载配置信息失败
				returnResult(false,ErrorCode,null);
		}
		}.start();

		
		if (isShowLoading) {
			if (loadingDialog != null) {
				loadingDialog.showDialog(mContext,mContext.getResources().getString(R.string.alert_getUserList));
			}
			startCountDownTimer(COUNTDOWN_TIME);
		}
	}
	
	/**
	 * @Description: pushLog download.
	 */
	public void pushLogDownload (final String userName,final String userPWD, final String l2Data ) {
		Logger.logDebug(TAG, "pushLogDownload userName:"+userName+
				", l2Data:"+l2Data);
		// Sends the caller's l2Data encrypted, like confUpload, but by GET to pushLogDownloadUrl;
		// the parsed reply reaches the listener on success.
		new Thread() {
			public void run() {
				JsonUnwrapper jsonUnwrapper = new JsonUnwrapper();
				String timestamp = (System.currentTimeMillis()/1000)+"";
				String timestampBase64 = Base64Util.encode(timestamp.getBytes());
				String userNameEncr;
				String userPWDEncr;
				String l2DataEncr;
				
				try {
					userNameEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", userName,timestampBase64); 
					userPWDEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", userPWD,timestampBase64);
					l2DataEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", l2Data,timestampBase64); 
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logError(TAG, "Get User list encryption fail!");
					returnResult(false, -1, null);
					return ;
				}
		        Map<String, String> params = new HashMap<String, String>();
		        params.put("l2Data", l2DataEncr);  
		        params.put("userName", userNameEncr);
		        params.put("userPwd", userPWDEncr);
		        params.put("timestamp", timestampBase64);
		        
		        
		        String result = httpClient.HttpGet(mApplication.getServerUrls().pushLogDownloadUrl, params,CONNECT_TIMEOUT_MILLIS,READ_TIMEOUT_MILLIS);
				
		        int ErrorCode = -2;
				if (result != null && result.length() > 7) {
					ProtocolL2Data ObveRioProtocolL2Data = getwiLinkProtocolData(result);
					if (ObveRioProtocolL2Data != null) {
						ErrorCode = ObveRioProtocolL2Data.getErrorCode();
						if (ErrorCode == 0) {
							returnResult(true,ErrorCode,ObveRioProtocolL2Data);
							return;
						}
					}
				}
				
				// 推送下载信息失败
				returnResult(false,ErrorCode,null);
			}
		}.start();

		if (isShowLoading) {
			if (loadingDialog != null) {
				loadingDialog.showDialog(mContext,mContext.getResources().getString(R.string.alert_getUserList));
			}
			startCountDownTimer(COUNTDOWN_TIME);
		}
	}
	
	/**
	 * @Description: pushLog delete.
	 */
	public void pushLogDelete (final String userName,final String userPWD, final String l2Data ) {
		Logger.logDebug(TAG, "pushLogDelete userName:"+userName+
				", l2Data:"+l2Data);
		// Same parameters as pushLogDownload, but sent by POST to pushLogDelUrl.
		new Thread() {
			public void run() {
				JsonUnwrapper jsonUnwrapper = new JsonUnwrapper();
				String timestamp = (System.currentTimeMillis()/1000)+"";
				String timestampBase64 = Base64Util.encode(timestamp.getBytes());
				String userNameEncr;
				String userPWDEncr;
				String l2DataEncr;
				
				try {
					userNameEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", userName,timestampBase64); 
					userPWDEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", userPWD,timestampBase64);
					l2DataEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", l2Data,timestampBase64); 
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logError(TAG, "Get User list encryption fail!");
					returnResult(false, -1, null);
					return ;
				}
		        Map<String, String> params = new HashMap<String, String>();
		        params.put("l2Data", l2DataEncr);  
		        params.put("userName", userNameEncr);
		        params.put("userPwd", userPWDEncr);
		        params.put("timestamp", timestampBase64);
		        
		        
		        String result = httpClient.HttpPost(mApplication.getServerUrls().pushLogDelUrl, params,CONNECT_TIMEOUT_MILLIS,READ_TIMEOUT_MILLIS);
				
		        int ErrorCode = -2;
				if (result != null && result.length() > 7) {
					ProtocolL2Data ObveRioProtocolL2Data = getwiLinkProtocolData(result);
					if (ObveRioProtocolL2Data != null) {
						ErrorCode = ObveRioProtocolL2Data.getErrorCode();
						if (ErrorCode == 0) {
							returnResult(true,ErrorCode,ObveRioProtocolL2Data);
							return;
						}
					}
				}
				
				// 删除推送记录失败。
				returnResult(false,ErrorCode,null);
			}
		}.start();

		if (isShowLoading) {
			if (loadingDialog != null) {
				loadingDialog.showDialog(mContext,mContext.getResources().getString(R.string.alert_getUserList));
			}
			startCountDownTimer(COUNTDOWN_TIME);
		}
	}
	
	/**
	 * @Description: SlaveUser add.
	 */
	public void addSlaveUser(String userName,String userPWD,List userList) {
		// Delegates to userOperation, so each name in userList must be a String.
		userOperation(USER_OPERATION_TYPE.ADD_SLAVE_USER,userName,userPWD,userList);

	}
	
	/**
	 * @Description: SlaveUser delete.
	 */
	public void delSlaveUser(String userName,String userPWD,List userList) {
		// Delegates to userOperation with the delSlaveUser array name and URL.
		userOperation(USER_OPERATION_TYPE.DEL_SLAVE_USER,userName,userPWD,userList);

	}
	
	/**
	 * @Description: Master user delete.
	 */
	public void delMasterUser(String userName,String userPWD,List userList) {
		// Delegates to userOperation with the delMasterUser array name and URL.
		userOperation(USER_OPERATION_TYPE.DEL_MASTER_USER,userName,userPWD,userList);

	}

	/**
	 * @Description: get user list.
	 */
	public void getUserList(final String userName,final String userPWD) {
		// Sends the encrypted user name and password by GET to getUserListUrl; on success the
		// parsed reply holding the list goes to the listener.
		new Thread() {
			public void run() {
				JsonUnwrapper jsonUnwrapper = new JsonUnwrapper();
				String timestamp = (System.currentTimeMillis()/1000)+"";
				Logger.logDebug(TAG, "timestamp:"+timestamp);
				String timestampBase64 = Base64Util.encode(timestamp.getBytes());
				String userNameEncr;
				String userPWDEncr;
				
				try {
					userNameEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", userName,timestampBase64); 
					userPWDEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", userPWD,timestampBase64);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logError(TAG, "Get User list encryption fail!");
					returnResult(false, -1, null);
					return ;
				}
				
				Map<String, String> params = new HashMap<String, String>();
		        params.put("userName", userNameEncr);  
		        params.put("userPwd", userPWDEncr);
		        params.put("timestamp", timestampBase64);
		        
		        String result = httpClient.HttpGet(mApplication.getServerUrls().getUserListUrl, params,CONNECT_TIMEOUT_MILLIS,READ_TIMEOUT_MILLIS);
				
		        int ErrorCode = -2;
				if (result != null && result.length() > 7) {
					ProtocolL2Data ObveRioProtocolL2Data = getwiLinkProtocolData(result);
					if (ObveRioProtocolL2Data != null) {
						ErrorCode = ObveRioProtocolL2Data.getErrorCode();
						if (ErrorCode == 0) {
							returnResult(true,ErrorCode,ObveRioProtocolL2Data);
							return;
						}
					}
				}
				
				// Get user list fails.
				returnResult(false,ErrorCode,null);
			}
		}.start();

		if (isShowLoading) {
			if ( loadingDialog != null) {
				loadingDialog.showDialog(mContext,mContext.getResources().getString(R.string.alert_getUserList));
			}
			startCountDownTimer(COUNTDOWN_TIME);
		}
	}	

	public void logOut(final String userName, final String userPWD) {
		Logger.logDebug(TAG, "logOut userName:"+userName);
		// Sends the encrypted user name and password by POST to logOutUrl; the parsed reply
		// reaches the listener only when the code is 0.
		new Thread() {
			public void run() {
				JsonUnwrapper jsonUnwrapper = new JsonUnwrapper();
				String timestamp = (System.currentTimeMillis()/1000)+"";
				String timestampBase64 = Base64Util.encode(timestamp.getBytes());
				String userNameEncr;
				String userPWDEncr;
				
				try {
					userNameEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", userName,timestampBase64); 
					userPWDEncr = jsonUnwrapper.encrypt("YOUR_ENCRYPTION_KEY", userPWD,timestampBase64);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logError(TAG, "Get User list encryption fail!");
					returnResult(false, -1, null);
					return ;
				}
				
				Map<String, String> params = new HashMap<String, String>();
		        params.put("userName", userNameEncr);  
		        params.put("userPwd", userPWDEncr);
		        params.put("timestamp", timestampBase64);
		        String result = httpClient.HttpPost(mApplication.getServerUrls().logOutUrl, params,CONNECT_TIMEOUT_MILLIS,READ_TIMEOUT_MILLIS);
				
		        int ErrorCode = -2;
				if (result != null && result.length() > 7) {
					ProtocolL2Data ObveRioProtocolL2Data = getwiLinkProtocolData(result);
					if (ObveRioProtocolL2Data != null) {
						ErrorCode = ObveRioProtocolL2Data.getErrorCode();
						if (ErrorCode == 0) {
							returnResult(true,ErrorCode,ObveRioProtocolL2Data);
							return;
						}
					}
				}
				
				// Log out fails.
				returnResult(false,ErrorCode,null);
			}
		}.start();
	
		if (isShowLoading) {
				if (loadingDialog != null) {
				loadingDialog.showDialog(mContext,mContext.getResources().getString(R.string.alert_getUserList));
			}
			
			// As with every request here, the countdown lasts 8000 ms; if no result arrives by
			// then, onFinish reports -2 and dismisses the dialog.
			startCountDownTimer(COUNTDOWN_TIME);
		}
	}
	
	//Set HttpCmd Result to the listener.
	public void setHttpCmdCallBack(HttpCmdCallBack httpCmdCallBack) {
		// Replaces any earlier listener for this instance, including for requests already running;
		// passing null stops delivery of results.
		this.httpCmdCallBack = httpCmdCallBack;
	}
	
	/**
	 * An older countdown is cancelled without onFinish, so it neither dismisses the dialog nor
	 * reports a timeout. The new one calls onFinish after countDownTime ms, for example 8000, and
	 * ticks every 1000 ms with no work done on each tick.
	 */
	public void startCountDownTimer(long countDownTime) {
		 if (httpCountDownTimer != null) {
			 httpCountDownTimer.cancel();
			 httpCountDownTimer = null;
		 }
		 
		 // Set before the timer starts so that this timer's onFinish reports a timeout unless a
		 // result clears the flag first.
		 isCountDowning = true;
		 httpCountDownTimer = new HttpCountDownTimer(this,countDownTime,1000);
		 httpCountDownTimer.start();
	}

}
