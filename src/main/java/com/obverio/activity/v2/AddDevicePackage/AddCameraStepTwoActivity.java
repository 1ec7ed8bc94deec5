/*
 * Sends the Wi-Fi password and a short identifier of the current access point to a camera as
 * sound, then hands over to camera search. getWifi reads the connected SSID and BSSID and narrows
 * the scan list to derive sendMac, the fewest trailing BSSID octets that still tell this access
 * point apart. It runs in onCreate and again on every onResume. The password dialog shown at start
 * calls startConfig on Confirm, which reads the password and calls startPlay to launch a 15-second
 * timer thread and play encoded tones through player. When the timer runs out, handler stops
 * playback and opens SearchCameraActivity, and a RESULT_OK from it closes this screen too.
 */
package com.obverio.activity.v2.AddDevicePackage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.Dialog.WifiInputPasswdDialog;
import com.obverio.R;
import com.obverio.activity.BaseActivity;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.obverio.draw.SequenceView;

import audio.sonic.AppUpgrader;
import audio.sonic.UpgradeDialogCallback;

import java.util.ArrayList;
import java.util.List;

public class AddCameraStepTwoActivity extends BaseActivity implements OnClickListener
{
	private final String TAG = "AddCameraStepTwoActivity";
	
	private SequenceView sequenceView;
	private TextView retryButton;
	private RelativeLayout returnLayout;
	private RelativeLayout wifiLayout;
	
	/**
	 * Connected network name with its surrounding quotes removed; it is shown in the password
	 * dialog and matched against scan results.
	 */
	private String wifiName = "";
	/**
	 * BSSID of the connected access point, or the first scanned one with the same SSID when the
	 * connection reports none; stays null if neither is found.
	 */
	private String currentBssid;
	/**
	 * Hex digits of the last one, two or three BSSID octets, set by getWifi; startConfig refuses
	 * to play while it is empty.
	 */
	private String sendMac = "";
	
	private WifiInputPasswdDialog wifiInputPasswdDialog;

	/**
	 * Timer thread of the current playback; it is null when nothing is playing and replaced on
	 * every startPlay.
	 */
	PlayVoiceThread playVoiceThread;
  
	private int[] sequenceViewResidArray =
		   new int[]{R.drawable.dolphin00000, R.drawable.dolphin00002, R.drawable.dolphin00003,
					  R.drawable.dolphin00004,R.drawable.dolphin00005,R.drawable.dolphin00006,
					  R.drawable.dolphin00007,R.drawable.dolphin00008,R.drawable.dolphin00009,
					  R.drawable.dolphin00001};
	
	private OneBtnSmallDialog OneBtnSmallDialog;
	
	private ObveRioApplication mApplication = ObveRioApplication.getInstance();
	
	@Override
	protected void applicationDidEnterBackground() {
		Logger.logInfo(TAG, "applicationDidEnterBackground");
		mApplication.onEnterBackground();
	}
	
	@Override
	protected void applicationDidEnterForeground() {
		Logger.logInfo(TAG, "applicationDidEnterForeground");
		mApplication.onActivityResume();
	}
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Only the result code is checked. RESULT_OK from SearchCameraActivity, started by
    	// handler, closes this screen as well, while cancel leaves it open for another try.
    	switch (resultCode)
	    {
	    	case RESULT_OK :
	    		finish();
	    		break;
	    	case RESULT_CANCELED :
	    		break;
	        default:break;
	    }
    }
	
	private void getWifi()
	{
		WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);   
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
        // getSSID wraps a UTF-8 name in double quotes, so "Home" with quotes becomes Home; the
        // length check leaves a bare pair of quotes untouched.
        wifiName = wifiInfo.getSSID().toString();
        if((wifiName.length() > 2) && (wifiName.charAt(0) == '"') && (wifiName.charAt(wifiName.length()-1) == '"'))
        {
	    	wifiName = wifiName.substring(1, wifiName.length() - 1);
        }
   	    
	    List<ScanResult> wifiList = wifiManager.getScanResults();
   	    // Holds every scanned BSSID, including the connected one when it appears in the scan; the
   	    // narrowing loop removes entries from this list and leaves wifiList intact.
   	    List<String> allBSSIDList = new ArrayList<String>();
	    allBSSIDList.clear();
   	    for(int i = 0; i < wifiList.size(); i ++)
   	    {
        	allBSSIDList.add(wifiList.get(i).BSSID.toString());
   	    }
   	    
   	    currentBssid = wifiInfo.getBSSID();
   	    // With no BSSID, or the zero or empty one, the first scan entry whose SSID equals the
   	    // connected name supplies it instead.
   	    if(currentBssid == null)
   	    {
	  		for(int i = 0; i < wifiList.size(); i ++)
	  		{
	  			if(wifiList.get(i).SSID.toString().equals(wifiName))
	  			{
	  				currentBssid = wifiList.get(i).BSSID.toString();
	  				break;
	  			}
		  	}
   	    }
   	    else if(currentBssid.equals("00:00:00:00:00:00") || currentBssid.equals(""))
   	    {
	  		for(int i = 0; i < wifiList.size(); i ++)
	  		{
	  			if(wifiList.get(i).SSID.toString().equals(wifiName))
	  			{
	  				currentBssid = wifiList.get(i).BSSID.toString();
	  				break;
	  			}
		  	}
   	    }
   	    if(currentBssid != null)
   	    {
		    String[] bssidString = currentBssid.split(":");
		    int bssidStringNumber = currentBssid.split(":").length - 1;
		    // Walk back from the last octet, keeping only scanned BSSIDs that share it,
		    // until the current access point is singled out
		    OUT:
		    for(int k = bssidStringNumber; k > -1; k--)
		    {
		    	// Removals accumulate across passes, so after the pass for k the list holds the
		    	// current BSSID plus entries matching it from octet k to the end. Walking the list
		    	// backwards keeps indices valid while removing.
		    	for(int i = allBSSIDList.size() - 1; i > -1; i--)
			    {
		    		if(!currentBssid.equals(allBSSIDList.get(i)))
		    		{
				    	String[] checkString = allBSSIDList.get(i).split(":");
						if(!bssidString[k].equals(checkString[k]))
						{
							allBSSIDList.remove(i);
						}
		    		}
			    }
		    	// Example: current aa:bb:cc:dd:ee:01, scanned aa:bb:cc:dd:ee:02 and
		    	// aa:bb:cc:dd:ff:01. At k=5 the :02 entry goes and two entries remain; at k=4 the
		    	// ff entry goes and one remains, so sendMac becomes ee01. If no pass gets down to
		    	// one entry, sendMac keeps its earlier value.
		    	if((allBSSIDList.size() == 1) || (allBSSIDList.size() == 0))
		    	{
		    		if(k == 5)
		    		{
		    			sendMac = bssidString[k].toString();
		    		}
		    		else if(k == 4)
		    		{
		    			sendMac = bssidString[k].toString() + bssidString[k + 1].toString();
		    		}
		    		else
		    		{
		    			// For k of 3 or lower, octets 5, 4 and 3 are joined in that order, so
		    			// aa:bb:cc:dd:ee:01 gives 01eedd.
		    			sendMac = bssidString[5].toString() + bssidString[4].toString() + bssidString[3].toString();
		    		}
		    		break OUT;
		    	}
		    }
   	    }
	}
	
	private void initData() {
		// Re-run by onResume as well, so the SSID and sendMac follow the network the phone is on
		// when the screen returns.
		getWifi();
	}
	
	private void initView(Context context) {
		returnLayout = (RelativeLayout) this.findViewById(R.id.returnLayout);
		wifiLayout = (RelativeLayout) this.findViewById(R.id.wifiLayout);
		sequenceView = (SequenceView) this.findViewById(R.id.sequenceView);
		retryButton = (TextView) this.findViewById(R.id.retryButton);
		
		returnLayout.setOnClickListener(this);
		retryButton.setOnClickListener(this);
		wifiLayout.setOnClickListener(this);
		
		// Retry stays hidden until onStop stops playback or startConfig finds no sendMac.
		retryButton.setVisibility(View.INVISIBLE);
		sequenceView.setBitmap(sequenceViewResidArray);
		sequenceView.setViewInternal(100);
		
		// The password dialog opens as soon as the screen is created, prefilled with the SSID
		// found by initData; its Confirm begins playback.
		wifiInputPasswdDialog = new WifiInputPasswdDialog(context);
		wifiInputPasswdDialog.setDialogCallBack(new DialogCallBack(){
			@Override
			public void Cancel() {
			}
			@Override
			public void Confirm() {
				startConfig();
			}
		});
		wifiInputPasswdDialog.showDialog(null, getResources().getString(R.string.String_ClickScanResultItem));
	    wifiInputPasswdDialog.setSSID(wifiName);
	    
	    OneBtnSmallDialog = new OneBtnSmallDialog(context);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
			case R.id.returnLayout :
				Logger.logButtonClick(this, TAG, "returnLayout", null);
				finish();
			break;
			case R.id.retryButton :
				Logger.logButtonClick(this, TAG, "retryButton", null);
				startConfig();
			break;
			case R.id.wifiLayout :
				Logger.logButtonClick(this, TAG, "wifiLayout", null);
				// Ends the current playback before the dialog reopens, so the next Confirm starts
				// a fresh run.
				stopPlay();
				wifiInputPasswdDialog.showDialog(null, getResources().getString(R.string.String_ClickScanResultItem));
			    wifiInputPasswdDialog.setSSID(wifiName);
			break;
			default :break;
		}
	}

	@Override
	public void updateUI() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Logger.logDebug(TAG, "onCreate start");
	   	requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.page_addcamera_step_two);
	    
	    initData();
	    initView(this);
	    
	    PushAgent.getInstance(this).onAppStart();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.logDebug(TAG, "onDestroy");
		if(sequenceView != null) {
			sequenceView.startAnimation();
			sequenceView = null;
		}
		// Ends the timer thread and tone playback when the screen is destroyed.
		stopPlay();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		Logger.logDebug(TAG, "onPause");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		Logger.logDebug(TAG, "onResume");
		MobclickAgent.onResume(this);
		initData();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		Logger.logDebug(TAG, "onStart");
		mApplication.setBaseActivity(this);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		Logger.logDebug(TAG, "onStop");
		mApplication.setBaseActivity(null);
		// After the screen leaves view, playback stops, the dialog is closed and Retry is shown,
		// so coming back needs an explicit restart.
		stopPlay();
		wifiInputPasswdDialog.dismissDialog();
		retryButton.setVisibility(View.VISIBLE);
		sequenceView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there. Any message it receives, normally
	 * the timeout sent by PlayVoiceThread, stops playback and starts SearchCameraActivity for a
	 * result.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
           stopPlay();
           Intent intent = new Intent(AddCameraStepTwoActivity.this, SearchCameraActivity.class);
           startActivityForResult(intent, 0);
        }
    };

	/**
	 * Prints each byte as two uppercase hex digits with a fixed prefix, padding single digits with
	 * a leading zero.
	 */
	private static void printHexString(byte[] b)
    {
        for (int i = 0; i < b.length; i++)
        {
	        String hex = Integer.toHexString(b[i] & 0xFF);
	        if (hex.length() == 1)
	        {
	        	hex = '0' + hex;
	        }
	        System.out.print("aaa" + hex.toUpperCase() + " ");
        }
        System.out.println("");
    }
	
	/**
	 * Turns pairs of hex digits into bytes, so ee01 becomes {0xEE, 0x01}. A trailing odd digit is
	 * ignored, and an empty string gives an empty array.
	 */
	private static byte[] HexString2Bytes(String src){
	    byte[] ret = new byte[src.length() / 2];
	    byte[] tmp = src.getBytes();
	    for(int i = 0; i < src.length() / 2; i++){
	    ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
	    }
	    return ret;
	}
	
	/**
	 * Byte.decode reads each character as one hex digit from 0 to 15. The high digit is shifted
	 * left four bits and XOR joins it with the low one, since their bits never overlap: 'e','e'
	 * gives 224 XOR 14 = 0xEE. A non-hex character makes decode throw NumberFormatException.
	 */
	private static byte uniteBytes(byte b0, byte b1) {
		byte[] aa = new byte[1];
		byte[] bb = new byte[1];
		aa[0] = b0;
		bb[0] = b1;
		String srcb0 = new String(aa);
		String srcb1 = new String(bb);
	    byte b3 = (byte) (Byte.decode("0x" + srcb0).byteValue() << 4);
	    byte b2 = (byte) (Byte.decode("0x" + srcb1).byteValue() ^ b3);
	    return b2;
	}
	
	private void sendSonic(String mac, String wifi) {
        // sonic start
        Logger.logDebug(TAG, "sendSonic, mac:" + mac + ", wifi:" + wifi);
    
        byte []bytes = null;
        // Parse failures are printed and the method returns without playing anything.
        try {
        	bytes = HexString2Bytes(mac);
    	    printHexString(bytes);
        } catch (Exception e) {
        	e.printStackTrace();
        	return;
        }
        // More than six bytes is refused with a toast; one to six bytes are copied into a macBytes
        // array of the same length.
        if (bytes.length > 6) {
        	Toast.makeText(this, "no support", Toast.LENGTH_SHORT).show();
        } else {
	        byte[] macBytes = null;
	        if (bytes.length == 2){
	        	macBytes = new byte[2];
	        	macBytes[0] = bytes[0];
	        	macBytes[1] = bytes[1];
	        } else if (bytes.length == 3){
	        	macBytes = new byte[3];
	        	macBytes[0] = bytes[0];
	        	macBytes[1] = bytes[1];
	        	macBytes[2] = bytes[2];
	        } else if (bytes.length == 4){
	        	macBytes = new byte[4];
	        	macBytes[0] = bytes[0];
	        	macBytes[1] = bytes[1];
	        	macBytes[2] = bytes[2];
	        	macBytes[3] = bytes[3];
	        } else if (bytes.length == 5){
	        	macBytes = new byte[5];
	        	macBytes[0] = bytes[0];
	        	macBytes[1] = bytes[1];
	        	macBytes[2] = bytes[2];
	        	macBytes[3] = bytes[3];
	        	macBytes[4] = bytes[4];
	        } else if (bytes.length == 6) {
	        	macBytes = new byte[6];
	        	macBytes[0] = bytes[0];
	        	macBytes[1] = bytes[1];
	        	macBytes[2] = bytes[2];
	        	macBytes[3] = bytes[3];
	        	macBytes[4] = bytes[4];
	        	macBytes[5] = bytes[5];
	        } else if (bytes.length == 1){
	        	macBytes = new byte[1];
	        	macBytes[0] = bytes[0];
	        }
	        // Nineteen frequencies spaced 200 apart, from 6500 up to 6500 + 18 × 200 = 10100.
	        int[] freqs = new int[19];
	        freqs[0] = 6500;
	        for (int i = 0; i < 18; i++){
	       		freqs[i + 1] = freqs[i] + 200;
	       	}
	        player.setFrequencies(freqs);
	       	// The wifi argument is the password read in startConfig, trimmed of surrounding
	       	// whitespace before encoding.
	       	player.play(AppUpgrader.encode(macBytes, wifi.trim()), 10, 1000);
        }
	}
	
	final void startConfig() {
        // An empty sendMac means getWifi derived no identifier, so an error dialog and Retry are
        // shown instead of playing.
        if (sendMac != null && sendMac.length() > 0) {
        	retryButton.setVisibility(View.INVISIBLE);
        	sequenceView.setVisibility(View.VISIBLE);
        	
        	passwordStr = wifiInputPasswdDialog.getPassword();
           	startPlay();
        } else {
        	OneBtnSmallDialog.showDialog(getString(R.string.String_ParamError));
    		retryButton.setVisibility(View.VISIBLE);
    		sequenceView.setVisibility(View.INVISIBLE);
        }
    }
	
	private void startPlay(){
		// Stopping first keeps a single timer thread and a single playback running at a time; the
		// timer is started before the tones are queued.
		stopPlay();
		playVoiceThread = new PlayVoiceThread();
		playVoiceThread.start();
		
		sendSonic(sendMac, passwordStr);
	}

	/**
	 * Skips a null thread, and stops player whenever it exists, so it can be called whether or not
	 * anything is playing.
	 */
	final void stopPlay() {
		if(playVoiceThread != null) {
			playVoiceThread.stopPlay();
			playVoiceThread = null;
		}
		if(player != null) {
			player.stop();
		}
	}
	
	private class PlayVoiceThread extends Thread {
		/**
		 * Volatile so that the flag cleared by stopPlay on the main thread is seen by the sleeping
		 * loop.
		 */
		volatile boolean running = false;
		PlayVoiceThread() {
		}
		
		@Override
		public void run() {
			// Checks the flag once per second for up to 15 seconds, so a stop takes effect within
			// about a second; interrupts are not used to end the loop.
			for(int i = 0; (running == true) && (i < 15); i++) {
				try{ 
					Thread.sleep(1000); 
				} catch(InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Posts the timeout only if nothing stopped the thread in the meantime.
			if(running) {
				handler.sendEmptyMessage(0);
			}
		}
		
		@Override
		public synchronized void start(){
			if(!running) {
				running = true;
				super.start();
			}
		}
		
		public void stopPlay() {
			running = false;
			// Also removes a timeout already posted but not yet handled, so it does not open the
			// search screen after a stop.
			handler.removeMessages(0);
		}
	}
	
	/**
	 * Plays the tones configured in sendSonic; stopPlay stops it.
	 */
	private UpgradeDialogCallback player = new UpgradeDialogCallback();
	/**
	 * Filled from the password dialog in startConfig and passed to sendSonic by startPlay.
	 */
	String passwordStr = "";
}
