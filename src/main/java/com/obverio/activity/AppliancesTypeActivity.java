/*
 * Lists the appliance types of one class and writes the chosen type back to the current jack.
 * initData reads the extras and fetches three parallel arrays (type codes, names and large icons)
 * from the application's appliance resource. initView then binds those arrays to the list through
 * AppliancesTypeAdapter, which marks the current type as selected. A tap on a row stores the type
 * and a name through the data manager and closes the screen. The return row closes it without a
 * change.
 */
package com.obverio.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.application.ObveRioApplication;
import com.obverio.application.UiVersion;
import com.obverio.log.Logger;
import com.obverio.resource.AppliancesResource;

/**
 * Picks the appliance type of one of a jack's two appliances. The jack is the data manager's
 * current jack (setCurJackDBInfo); the extras say which appliance (AppliancesTypeIdx 1 or 2), its
 * current type and name, and whether only dimmable types are offered (AppliancesClass 1).
 */
public class AppliancesTypeActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private final String TAG = "AppliancesTypeActivity";
	private ObveRioApplication mApplication;

	private LinearLayout returnLayout;
	private ListView appliancesTypeListView;

	private int appliancesTypeIdx;
	private int appliancesType;
	private String appliancesName;
	private int appliancesClass;

	private AppliancesResource appliancesResource;
	private int[] typeArray;
	private String[] nameArray;
	private int[] iconArray;

	/**
	 * Reads the extras with no null check, so the screen must be started with a bundle. A missing
	 * int key reads as 0, which selects class 0 (every type). This must run before initView,
	 * because the adapter reads the arrays filled here.
	 */
	private void initData() {
		Bundle extras = getIntent().getExtras();
		appliancesTypeIdx = extras.getInt("AppliancesTypeIdx");
		appliancesType = extras.getInt("AppliancesType");
		appliancesName = extras.getString("AppliancesName");
		appliancesClass = extras.getInt("AppliancesClass");

		// Class 1 offers the light types only, class 0 every type. The three arrays line up.
		appliancesResource = getObveRioApplication().getAppliancesResource();
		typeArray = appliancesResource.getAppliancesTypeClass(appliancesClass);
		nameArray = appliancesResource.getAppliancesNameStringClass(appliancesClass);
		iconArray = appliancesResource.getLargeIconResidClass(appliancesClass);
	}

	private void initView(Context context) {
		returnLayout = (LinearLayout) findViewById(R.id.returnLayout);
		returnLayout.setOnClickListener(this);
		appliancesTypeListView = (ListView) findViewById(R.id.appliancesTypeListView);
		appliancesTypeListView.setAdapter(new AppliancesTypeAdapter(context));
		appliancesTypeListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnLayout:
			Logger.logButtonClick(this, TAG, "returnLayout", null);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes typeArray and nameArray directly. This holds because the adapter
		// shows exactly typeArray.length rows, in array order.
		Logger.logButtonClick(this, TAG, "appliancesTypeListView", "Position:" + position);
		// A name the user never changed (empty, or the old type's own name) follows the new type.
		String name = appliancesName;
		if ((name == null) || (name.length() == 0)
				|| name.equals(appliancesResource.getAppliancesName(appliancesType))) {
			// Example: with appliancesName null, picking row 3 stores typeArray[3] with
			// nameArray[3]. With a name the user typed, that name is stored with typeArray[3]
			// instead.
			name = nameArray[position];
		}
		// appliancesTypeIdx (1 or 2) chooses which of the jack's two appliances is written. No
		// activity result is set; the change lives only on the data manager's current jack.
		getObveRioApplication().getDataAbstract().setCurJackDBTypeName(appliancesTypeIdx,
				typeArray[position], name);
		finish();
	}

	/**
	 * Serves one row per entry of typeArray. getItem returns the boxed type code and getItemId
	 * returns the position.
	 */
	class AppliancesTypeAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		AppliancesTypeAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return typeArray.length;
		}

		@Override
		public Object getItem(int position) {
			return typeArray[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when none is recycled. The icon, name and selected state are
			// set on every call, so a reused row never keeps another position's values.
			if (convertView == null) {
				if (ObveRioApplication.uiVersion == UiVersion.UI_V30) {
					convertView = mInflater.inflate(R.layout.appliances_type_list_item_v3, null);
				} else {
					convertView = mInflater.inflate(R.layout.appliances_type_list_item, null);
				}
			}
			((ImageView) convertView.findViewById(R.id.appliancesTypeIcon)).setImageResource(iconArray[position]);
			((TextView) convertView.findViewById(R.id.appliancesTypeName)).setText(nameArray[position]);
			// The jack's current type is shown selected.
			convertView.setSelected(typeArray[position] == appliancesType);
			return convertView;
		}
	}

	@Override
	protected void applicationDidEnterBackground() {
		Logger.logInfo(TAG, "applicationDidEnterBackground");
		getObveRioApplication().onEnterBackground();
	}

	@Override
	protected void applicationDidEnterForeground() {
		Logger.logInfo(TAG, "applicationDidEnterForeground");
		getObveRioApplication().onActivityResume();
	}

	/**
	 * Fetches the application singleton on first use and caches it in mApplication.
	 */
	public ObveRioApplication getObveRioApplication() {
		if (mApplication == null) {
			mApplication = ObveRioApplication.getInstance();
		}
		return mApplication;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug(TAG, "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_appliances_type);
		// initData must run before initView, because the adapter built in initView reads
		// typeArray, nameArray and iconArray.
		initData();
		initView(this);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.logDebug(TAG, "onPause");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.logDebug(TAG, "onResume");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.logDebug(TAG, "onStart");
		// The application holds this screen only between onStart and onStop, where it is set back
		// to null.
		getObveRioApplication().setBaseActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.logDebug(TAG, "onStop");
		getObveRioApplication().setBaseActivity(null);
	}

	@Override
	public void updateUI() {
	}
}
