/*
 * Lets the user pick one IR entry for the current timer's jack and returns that entry's IR index
 * to the caller. initData reads the current device, jack and timer from the shared application
 * data, plus the position to preselect from the "ParaKey" extra. initView lists, in selection
 * mode, the devices that getDevicesByJack returns for the timer's device type and jack index.
 * Confirm sends the chosen item's IR index back under "irSelecedKey" with RESULT_OK, while close
 * finishes without setting a result.
 */
package com.obverio.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.R;
import com.obverio.activity.BaseActivity;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.CmdCallbackListener;
import com.obverio.device.AreaTimers;
import com.obverio.device.TimerGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.listview.adapter.v2.IRListAdapter;
import com.obverio.listview.compat.ListViewCompat;
import com.obverio.listview.itemdata.IRViewItem;
import com.obverio.log.Logger;

import java.util.List;

public class IRSelectedActivity extends BaseActivity implements OnClickListener
{
	private final String TAG = "IRSelectedActivity";
	
	private ObveRioApplication mApplication    			= ObveRioApplication.getInstance();
	private WifiDeviceInfo curWifiDevInfo             = null;
	private AreaTimers curDevJackInfo                     = null;
	private TimerGroup curJackTimerInfo                = null;
	
	private List irParaList                                    = null;
	
	private IRListAdapter irListAdapter;
	
	private TextView titleText;
	private RelativeLayout returnLayout;
	private ListViewCompat irListViewCompat;
	private RelativeLayout confirmLayout;

	private Integer selectedIrIndex                                       	   = null;
	
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.logDebug(TAG, "onCreate start");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_selected_ir);
		
		mContext = IRSelectedActivity.this;
		
		initData();
		initView(mContext);
		
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void initData(){
		curWifiDevInfo = mApplication.getDataAbstract().getCurWifiDevInfo();
		curDevJackInfo = mApplication.getDataAbstract().getCurDevJackInfo();
		curJackTimerInfo = mApplication.getDataAbstract().getCurJackTimerInfo();
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Reads the extras from the intent, so the starting intent must carry them; getInt yields
		// 0 when "ParaKey" is absent, and position 0 is then passed on.
		selectedIrIndex = (Integer)bundle.getInt("ParaKey");
	}
	
	private void initView(Context context){
		titleText = (TextView)findViewById(R.id.titleText);
		returnLayout = (RelativeLayout)findViewById(R.id.closeButton);
		confirmLayout = (RelativeLayout)findViewById(R.id.confirmLayout);
		irListViewCompat = (ListViewCompat)findViewById(R.id.irListViewCompat);
		
		returnLayout.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);
		
		// The device type and jack index both come from the current timer's info, so the list is
		// limited to what getDevicesByJack returns for that jack.
		irParaList = curWifiDevInfo.getDevicesByJack(curJackTimerInfo.getInfo().getDevType(), curJackTimerInfo.getInfo().getJackIndex());
		
		irListAdapter = new IRListAdapter(this, null, null);
		irListViewCompat.setAdapter(irListAdapter);
		irListAdapter.setSelectedMode(true);
		irListAdapter.updateAdapter(irParaList); 
		// The stored selection is only applied when the list has at least one entry.
		if(irParaList.size() > 0){
			irListAdapter.setSelectedIndex(selectedIrIndex);
		}
	}

	public void onClick(View view) 
	{
		switch (view.getId()) {
		case R.id.closeButton:
			Logger.logButtonClick(this, TAG, "closeButton", null);
			finish();
			break;
		case R.id.confirmLayout:
		{
			Logger.logButtonClick(this, TAG, "confirmLayout", null);
			
			// A negative index means nothing is selected; that case, like a null item, leaves
			// selectedIRIndex at 0, so the caller receives 0.
			int selectedIndex = irListAdapter.getSelectedIndex();
			
			int selectedIRIndex = 0;
			
			if(selectedIndex >= 0){
				IRViewItem itemData = (IRViewItem)irListAdapter.getItem(selectedIndex);
				
				if(itemData != null){
					selectedIRIndex = itemData.getIRIndex();
				}
			}

			Intent intent = new Intent();
			// The caller must read the result with this exact key spelling.
			intent.putExtra("irSelecedKey", selectedIRIndex);
			setResult(RESULT_OK, intent);

			finish();
		}
			break;
		}
		
	}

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
	protected void onStart() {
		super.onStart();
		
		Logger.logDebug(TAG, "onStart");

		mApplication.setBaseActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		Logger.logDebug(TAG, "onStop");	
		
		mApplication.setBaseActivity((BaseActivity) null);
	}

	public void onPause() {
		super.onPause();
		
		Logger.logDebug(TAG, "onPause");
		
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		
		Logger.logDebug(TAG, "onResume");
		
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Logger.logDebug(TAG, "onDestroy");
		
		// Clears the application's command listener when this screen is destroyed.
		mApplication.setCmdCallbackListener((CmdCallbackListener) null);
	}

	public void updateUI() {
		
	}
	
}
