/*
 * Runs the main screen: a three-page pager (device control list, per-outlet configuration list,
 * scene list) with a bottom tab bar and a sliding left menu that lists devices and the local
 * user's account. Layouts, icons and colours are picked at run time from
 * ObveRioApplication.uiVersion and from the application's package name. State is shared through
 * the application's data abstraction: the current device (curWifiDevInfo) is read from it in
 * initData and onResume, and every adapter is rebuilt from that one object. onCreate must call
 * initData before initSlidView, because the view setup reads mApplication, curWifiDevInfo,
 * mUserList and mMomInfoList. Other components reach this screen through the reference stored by
 * setHomeActivity, and call the reflash and update methods that post message codes to mHandler.
 */
package com.obverio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.Dialog.SceneInfoModifyDialog;
import com.obverio.timer.AreaRecord;
import com.obverio.timer.Scene;
import com.obverio.timer.UserInfo;
import com.obverio.device.AreaTimers;
import com.obverio.device.TimerGroup;
import com.obverio.device.ActionGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.device.WifiDeviceList;
import com.obverio.activity.v2.AddDevicePackage.AddSonActivityV3;
import com.obverio.activity.v2.AreaEditActivity;
import com.obverio.activity.v2.MemberManageActivity;
import com.obverio.activity.v2.MyQRCodeActivity;
import com.obverio.activity.v2.PersonalInfoActivity;
import com.obverio.activity.v2.RegisterLoginActivity;
import com.obverio.activity.v2.SceneAppSelectActivityV3;
import com.obverio.application.ObveRioApplication;
import com.obverio.application.UiVersion;
import com.obverio.application.AppConfig;
import com.obverio.application.ConnectionState;
import com.obverio.callback.SceneListener;
import com.obverio.callback.StatusChangeListener;
import com.obverio.log.Logger;
import com.obverio.log.LengthInputFilter;
import com.obverio.protocol.ConfigRequestPool;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.listview.HomeListView;
import com.obverio.listview.SlidingMenuView;
import com.obverio.listview.adapter.CustomViewPager;
import com.obverio.listview.adapter.HomeJackConfigAdapter;
import com.obverio.listview.adapter.HomeListAdapter;
import com.obverio.listview.adapter.HomeSceneListAdapter;
import com.obverio.listview.adapter.LeftMenuListAdapter;
import com.obverio.listview.adapter.MyPagerAdapter;
import com.obverio.listview.adapter.v2.HomeCtrlAdapterV3;
import com.obverio.listview.itemdata.LeftMenuWifiItemData;
import com.obverio.popupWindow.DelSonPopupWindow;
import com.obverio.resource.AreaResource;
import com.obverio.resource.UserAvatarsResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Holds the activity itself, so dialogs, toasts and adapters built during setup get this
	 * screen as their context.
	 */
	private Context mContext = this;
	/**
	 * True from onCreate until the end of the first onResume; in this class it is only printed in
	 * the onResume log line.
	 */
	private boolean isActivityStart = true;
	private long mKeyTime;									//用于保存用户按主界面返回键时的时间
	private long twiceKeyDownInteval = 3000;			//主界面返回键连按事件间隔 单位毫秒
	String TAG = "HomeActivity";

	ObveRioApplication mApplication = null;
	/**
	 * Read once in initData. The left menu adapter is filled from its settings list, and
	 * reflashMomSelect searches its devices by serial number.
	 */
	WifiDeviceList mMomInfoList = null;						//气化炉列表
	private List mUserList = null;								//用户列表
	/**
	 * Null when no device is selected. Nearly every update method branches on it: a null value
	 * shows the empty control page and empty config and scene lists.
	 */
	WifiDeviceInfo curWifiDevInfo = null;						//当前气化炉信息
	/**
	 * Written when an item of the configuration list is chosen and re-read from the data
	 * abstraction in onResume.
	 */
	AreaTimers curDevJackInfo = null;							//当前控制器信息
	
	// 主界面菜单和设置
	ListView leftMenuListView = null;
	LeftMenuListAdapter leftMenuListAdapter = null;
	
	// 主界面Home页面视图
	HomeListView jackListView = null;
	HomeListAdapter jackListAdapter = null;
	private RelativeLayout homeCtlEmptyLayout = null;		
	private TextView homeCtlConfirmButton = null;			//主界面没有气化炉情况下继续按钮
	private TextView homeCtlEmptyViewStr = null;			//主界面没有气化炉情况下提示信息
	
	/**
	 * Found only for UI_V30 (and unknown versions) in initHomeListView. For V10 and V20 this field
	 * and homeCtrlAdapterV3 stay null, and the null checks on homeCtrlAdapterV3 elsewhere mark the
	 * V3 path.
	 */
	private ListView jackListViewV3 = null;
	HomeCtrlAdapterV3 homeCtrlAdapterV3 = null;
	/**
	 * Assigned only when uiVersion is V20 or V30 in initSlidView. Under V10 it stays null, which
	 * is why seletcButtomTab checks it for null before hiding it.
	 */
	private RelativeLayout homeCtrlTitleV3 = null;
	private TextView homeCtrlAreaHead = null;
	 private TextView homeCtrlAreaName = null;
	/**
	 * The area header that opens AreaEditActivity. It is disabled when there is no current device
	 * and enabled whenever the V3 list is refreshed for one.
	 */
	private RelativeLayout areaSelectLayout = null;

	// 主界面灶具配置页面视图
	private ListView homeJackConfigListView = null;
	HomeJackConfigAdapter homeJackConfigListAdapter = null;
	TextView addSonButton = null;							//添加设备
	/**
	 * Both this layout and addSonButton route to the same onClick branch. They are always shown,
	 * hidden or enabled together.
	 */
	RelativeLayout addSonLayout = null;				//添加设备显示列表（用于加大添加设备按钮显示范围）
	
	// 主界面场景页面视图
	private ListView sceneListView = null;
	HomeSceneListAdapter sceneListAdapter = null;
	private RelativeLayout addSceneLayout = null;
	private RelativeLayout homeSceneEmptyLayout = null;		//当前气化炉下没有场景显示内容

	SceneInfoModifyDialog sceneInfoModifyDialog = null;	//新建或修改场景名称对话框
	/**
	 * The field shares its name with its class. Later uses of OneBtnSmallDialog inside this class
	 * resolve to the field.
	 */
	OneBtnSmallDialog OneBtnSmallDialog;					//提示对话框

	/**
	 * Either reused from the data abstraction or created and started here in initData. onResume
	 * and onClick use it to switch LAN device discovery on and off.
	 */
	private ConfigRequestPool obverioProtocol;		//协议类
	
	/**
	 * Its open state gates most left-menu clicks in onClick. onResume and reflashMomSelect close
	 * it.
	 */
	private SlidingMenuView slidingMenu;						//左侧滑动菜单		
	private RelativeLayout homeTop;
	private LinearLayout homeButtomTab;
	/**
	 * Anchor view handed to DelSonPopupWindow. It must be found before initHomeJackConfigList
	 * runs.
	 */
	private TextView hideView;												//弹出框隐藏显示控件
	private DelSonPopupWindow popupWindow;
	/**
	 * Page indexes follow the order in which views are added in initSlidView: 0 is control, 1 is
	 * configuration, 2 is scenes. seletcButtomTab and updateSceneListAdapter use the same numbers.
	 */
	public CustomViewPager lPager;
	public List views;
	private TextView addMomButton;							//添加炉子按钮
	private TextView addMomButtonName;
	private RelativeLayout leftMenu;
	private TextView homeTitleName;
	private TextView leftMenuLogo;
	private RelativeLayout leftMenuTopLayout;
	private TextView leftMenuAvatarsHead;						//左侧菜单头像
	private TextView leftMenuAvatarsText;  					//左侧菜单注册登录按钮
	private RelativeLayout loginedTextLayout;  					//登录成功显示名字
	private TextView nickName;  									//昵称(相同)
	private TextView userName;  									//登录名(相同)
	private TextView QRCodeHead;									//二维码
	private RelativeLayout authorizeManagementLayout;			//授权管理
	private TextView authorizeManagementButton;
	private TextView authorizeManagementName;
	private TextView settingButton;							//设置按钮
	private RelativeLayout settingLayout;
	private TextView emptyHomeCtrlBG;

	private ImageButton homeTabButton;
	private ImageButton jackConfigTabButton;
	private ImageButton sceneTabButton;
	private LinearLayout homeTabLayout;
	private LinearLayout jackConfigTabLayout;
	private LinearLayout sceneTabLayout;
	private TextView homeTabView;
	private TextView jackConfigTabView;
	private TextView sceneTabView;

	private View homeView;
	private View homeJackConfigView;

	private View sceneView;
	/**
	 * Built with a reference to this activity. The reflash and update methods post numeric message
	 * codes to it instead of touching views directly, and the protocol pool is given it as its
	 * handler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new HomeMessageHandler(this);

	/**
	 * Passed to the home list adapter and the scene list adapter, so their item events come back
	 * to this activity.
	 */
	private SceneListener homeCallBack = new HomeListCallback(this);

	/**
	 * Registered with both the application and the protocol pool. onResume registers it with the
	 * pool again.
	 */
	StatusChangeListener viewCallBack = new HomeStatusChangeListener(this);

	/**
	 * Starts true and is set true again by applicationDidEnterForeground. It is set false by
	 * onRestart and applicationDidEnterBackground. onResume restarts LAN discovery and sync only
	 * while it is false, so the first resume after onCreate skips that block.
	 */
	private boolean startFromBackGround = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView; Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Logger.logDebug(TAG, "onCreate");
		// V20 and V30 share the v2 layout file and V10 uses the original one. All later
		// findViewById calls depend on which file was inflated here.
		if((ObveRioApplication.uiVersion == UiVersion.UI_V20) || (ObveRioApplication.uiVersion == UiVersion.UI_V30))
		{
			setContentView(R.layout.activity_home_v2);
		}
		else
		{
			setContentView(R.layout.activity_home);
		}

		// Turns off automatic activity timing, so the manual onPageStart/onPageEnd pair in
		// onResume and onPause records this screen instead.
		MobclickAgent.openActivityDurationTrack (false);
		
		isActivityStart = true;
		// Must precede initSlidView, which builds adapters from curWifiDevInfo, mUserList and
		// mMomInfoList and needs mApplication for package-name checks.
		initData();
		initSlidView();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		//友盟推送
		mPushAgent.onAppStart();
	}

	private void initData()
	{
		Logger.logDebug(TAG, "Start initData");
		// Registers this instance with the application so other components can call the reflash
		// methods; applicationDidEnterBackground clears the reference again.
		mApplication = ObveRioApplication.getInstance();
		mApplication.setHomeActivity(this);

		mMomInfoList = mApplication.getDataAbstract().getWifiDevInfoList();
		mUserList = mApplication.getDataAbstract().getUserDBInfoList();
		
		mApplication.setStatusChangeListener(viewCallBack);

		curWifiDevInfo = mApplication.getDataAbstract().getCurWifiDevInfo();
		obverioProtocol = mApplication.getDataAbstract().getObveRioProtocol();
		// A protocol pool kept in the data abstraction outlives this activity. When none exists, a
		// new one is built with the factory ID, this handler and the callback, and then started.
		if (obverioProtocol == null)
		{
			obverioProtocol = new ConfigRequestPool(mApplication, AppConfig.getFactoryId(mApplication), mHandler, viewCallBack);
			obverioProtocol.start();
		}
		else
		{
			// An existing pool may still hold the handler and callback of an earlier HomeActivity.
			// Rebinding both sends its messages to this instance.
			obverioProtocol.setHandler(mHandler);
			obverioProtocol.setCallBack(viewCallBack);
		}
		Logger.logDebug(TAG, "End initData");
	}


	private void initHomeListView(Context context, LayoutInflater inflater, View root)
	{
		jackListView = (HomeListView) root.findViewById(R.id.jackListView);
		// Chooses between the flat V3 list and the expandable V10/V20 list. UI_V30 and unknown
		// versions take the V3 path.
		switch (ObveRioApplication.uiVersion)
		{
			case UI_V30:
			default:
				jackListViewV3 = (ListView) root.findViewById(R.id.jackListView_v3);
				jackListView.setVisibility(View.GONE);
				jackListViewV3.setVisibility(View.VISIBLE);
				homeTitleName.setVisibility(View.GONE);
				homeCtrlTitleV3.setVisibility(View.VISIBLE);
				areaSelectLayout.setVisibility(View.VISIBLE);
				// Starts with no data; updateJackListAdapter and reflashMomSelect later give it
				// the area list, the production ID and the area filter.
				homeCtrlAdapterV3 = new HomeCtrlAdapterV3(this, null, 0);
				jackListViewV3.setAdapter(homeCtrlAdapterV3);
				// Requests relay status for area ID 0 at start-up. getAreaJackStatus does nothing
				// while curWifiDevInfo is null.
				getAreaJackStatus(0);
				break;
			// V20 hides the V3 title and area selector and then falls through into the V10 setup,
			// because there is no break. Under V10 those two views are never looked up.
			case UI_V20:
				if(ObveRioApplication.uiVersion == UiVersion.UI_V20)
				{
					homeCtrlTitleV3.setVisibility(View.GONE);
					areaSelectLayout.setVisibility(View.GONE);
				}
			case UI_V10:
				homeTitleName.setVisibility(View.VISIBLE);
				jackListView.setVisibility(View.VISIBLE);
				jackListView.setGroupIndicator(null);
				jackListView.setHeaderView(inflater.inflate(R.layout.home_ctl_header_item, jackListView, false));
				if (curWifiDevInfo != null)
				{
					// The first group is expanded and its expanded state is recorded in the
					// adapter, so the loop in onResume expands it again after a refresh.
					jackListAdapter = new HomeListAdapter(context, homeCallBack, curWifiDevInfo.getExtraAreas(), curWifiDevInfo.getAreaInfos());
					jackListAdapter.updateMomID(curWifiDevInfo.getSettings().getFactoryID(), curWifiDevInfo.getSettings().getProductionID());
					jackListView.setAdapter(jackListAdapter);
					jackListView.expandGroup(0);
					jackListAdapter.setGroundExpandStatus(0, true);
				}
				else
				{
					// With no device the adapter is still created with null lists. getGroudArray
					// below and the null checks elsewhere rely on jackListAdapter existing on this
					// path.
					jackListAdapter = new HomeListAdapter(context, homeCallBack, null, null);
					jackListView.setAdapter(jackListAdapter);
				}
				// For each group in the first area that the user has not modified, the control
				// mode is set to 2. Relay status is requested only for the first index of each
				// multi-switch device: (devIndex - 1) % switchCount == 0. With a switch count of
				// 3, indexes 1 and 4 send a request and 2, 3, 5 and 6 do not.
				AreaTimers areaInfo = (AreaTimers) jackListAdapter.getGroudArray(0);
				if(areaInfo != null)
				{
					for(TimerGroup timerGroup : areaInfo.getGroups())
					{
						if (!timerGroup.getInfo().isModifiedFlag())
						{
							timerGroup.getInfo().setCtrlMode(2);
							if ((timerGroup.getInfo().getDevIndex() - 1) % DeviceProtocol.getSwitchCount(timerGroup.getInfo().getDevType()) == 0)
							{
								getObveRioApplication().getNetCommunication().requestRelayStatus(timerGroup.getInfo().getSn(), timerGroup.getInfo().getDevType(), timerGroup.getInfo().getDevIndex());
							}
						}
					}
				}
				jackListView.setOnChildClickListener(new JackChildClickListener(this));
				jackListView.setOnGroupClickListener(new JackGroupClickListener(this));
				// The child divider drawable depends on the package name: one package gets the
				// original divider and all others get the v2 one.
				if(mApplication.getPackageName().equals("com.keey.activity"))
				{
					jackListView.setChildDivider(getResources().getDrawable(R.drawable.home_list_divider));
				}
				else
				{
					jackListView.setChildDivider(getResources().getDrawable(R.drawable.home_list_divider_v2));
				}
				break;
		}

		// The empty-state panel is present in every UI version. updateJackListAdapter shows it
		// when there is no device, and its button starts device configuration.
		homeCtlEmptyLayout = (RelativeLayout) root.findViewById(R.id.homeCtl_empty_layout);
		homeCtlConfirmButton = (TextView) homeCtlEmptyLayout.findViewById(R.id.home_ctrl_confirm_button);
		homeCtlEmptyViewStr = (TextView) homeCtlEmptyLayout.findViewById(R.id.empty_view_string);
		homeCtlConfirmButton.setOnClickListener(this);
		emptyHomeCtrlBG = (TextView) homeCtlEmptyLayout.findViewById(R.id.empty_home_ctrl_bg);
		// Background, hint text and button style are chosen by package name. One package has its
		// own hint string and the rest share the default one.
		if (mApplication.getPackageName().equals("com.keey.activity"))
		{
			emptyHomeCtrlBG.setBackgroundResource(R.drawable.empty_mom_background_keey);
			homeCtlEmptyViewStr.setText(R.string.empty_home_control_str_keey);
			homeCtlConfirmButton.setBackgroundResource(R.drawable.home_ctrl_confirm_button_background);
		}
		else
		{
			if(mApplication.getPackageName().equals("com.orico.activity"))
			{
				homeCtlEmptyViewStr.setText(R.string.empty_home_control_str_orico);
			}
			else
			{
				homeCtlEmptyViewStr.setText(R.string.empty_home_control_str);
			}
			emptyHomeCtrlBG.setBackgroundResource(R.drawable.empty_mom_background_v2);
			homeCtlConfirmButton.setBackgroundResource(R.drawable.home_start_scan_button_selector_v2);
		}
	}

	private void initHomeJackConfigList(Context context, LayoutInflater inflater, View root)
	{
		homeJackConfigListView = (ListView) root.findViewById(R.id.homeJackConfigListView);
		// Without a device the adapter gets a null list and a fixed production ID;
		// updateJackConfigListAdapter uses the same value when the device goes away.
		if (curWifiDevInfo != null)
		{
			homeJackConfigListAdapter = new HomeJackConfigAdapter(context, curWifiDevInfo.getAreaInfos(), curWifiDevInfo.getSettings().getProductionID());
		}
		else
		{
			homeJackConfigListAdapter = new HomeJackConfigAdapter(context, null, 0x21280);
		}
		// Needs hideView, which initSlidView finds before it calls this method. The popup is shown
		// from selectJackConfig on the V3 path.
		popupWindow = new DelSonPopupWindow(HomeActivity.this, hideView);
		homeJackConfigListView.setAdapter(homeJackConfigListAdapter);
		homeJackConfigListView.setOnItemClickListener(new JackConfigItemClickListener(this));
	}

	private void initSceneView(Context context, LayoutInflater inflater, View root)
	{
		sceneListView = (ListView) root.findViewById(R.id.sceneListView);
		if (curWifiDevInfo != null)
		{
			sceneListAdapter = new HomeSceneListAdapter(context, homeCallBack, curWifiDevInfo.getChannels());
		}
		else
		{
			sceneListAdapter = new HomeSceneListAdapter(context, homeCallBack, null);
		}
		sceneListView.setAdapter(sceneListAdapter);
		// Looked up in the activity layout, not in the scene page root. seletcButtomTab and
		// updateSceneListAdapter change its visibility on every tab, so it must be found here.
		addSceneLayout = (RelativeLayout) findViewById(R.id.addSceneLayout);
		addSceneLayout.setOnClickListener(this);
		homeSceneEmptyLayout = (RelativeLayout) root.findViewById(R.id.homeSceneEmptyLayout);
		sceneListView.setOnItemClickListener(new SceneItemClickListener(this));
	}

	@SuppressLint("InflateParams")
	private void initSlidView()
	{
		// Order matters in this method. The title, tab and V3 header views are looked up first
		// because initHomeListView reads homeTitleName, homeCtrlTitleV3 and areaSelectLayout.
		// hideView must exist before initHomeJackConfigList.
		Logger.logDebug(TAG, "Start initSlidView");
		OneBtnSmallDialog = new OneBtnSmallDialog(this);
		homeTitleName = (TextView) findViewById(R.id.homeTitleName);
		homeButtomTab = (LinearLayout) findViewById(R.id.homeButtomTab);
		homeTop = (RelativeLayout) findViewById(R.id.homeTop);
		homeTabButton = (ImageButton) findViewById(R.id.homeTabButton);
		jackConfigTabButton = (ImageButton) findViewById(R.id.jackConfigTabButton);
		sceneTabButton = (ImageButton) findViewById(R.id.sceneTabButton);
		homeTabView = (TextView) findViewById(R.id.homeTabView);
		jackConfigTabView = (TextView) findViewById(R.id.jackConfigTabView);
		sceneTabView = (TextView) findViewById(R.id.sceneTabView);
		homeTabLayout = (LinearLayout) findViewById(R.id.homeTabLayout);
		jackConfigTabLayout = (LinearLayout) findViewById(R.id.jackConfigTabLayout);
		sceneTabLayout = (LinearLayout) findViewById(R.id.sceneTabLayout);
		hideView = (TextView) findViewById(R.id.hideView);
		homeTabButton.setOnClickListener(this);
		jackConfigTabButton.setOnClickListener(this);
		sceneTabButton.setOnClickListener(this);
		homeTabView.setOnClickListener(this);
		jackConfigTabView.setOnClickListener(this);
		sceneTabView.setOnClickListener(this);
		addSonButton = (TextView) findViewById(R.id.addSon);
		addSonButton.setOnClickListener(this);
		addSonLayout = (RelativeLayout) findViewById(R.id.addSonLayout);
		addSonLayout.setOnClickListener(this);
		// These header views exist only in the v2 layout. Under V10 they stay null.
		if ((ObveRioApplication.uiVersion == UiVersion.UI_V30) || (ObveRioApplication.uiVersion == UiVersion.UI_V20))
		{
			homeCtrlTitleV3 = (RelativeLayout) findViewById(R.id.homeCtrlTitleV3);
			homeCtrlAreaHead = (TextView) findViewById(R.id.homeCtrlAreaHead);
			homeCtrlAreaName = (TextView) findViewById(R.id.homeCtrlAreaName);
			areaSelectLayout = (RelativeLayout) findViewById(R.id.areaSelectLayout);
			areaSelectLayout.setOnClickListener(this);
		}
		
		//open left onclick 
		findViewById(R.id.openLeft).setOnClickListener(this);
		
		views = new ArrayList();
		LayoutInflater mLi = getLayoutInflater();
		homeView = mLi.inflate(R.layout.home_layout, null);
		// V30 and unknown versions inflate the v3 config and scene pages; V20 and V10 use the
		// original ones. The home page layout is the same for all versions.
		switch (ObveRioApplication.uiVersion)
		{
			case UI_V30:
			default:
				homeJackConfigView = mLi.inflate(R.layout.stove_config_layout_v3, null);
				sceneView = mLi.inflate(R.layout.home_scene_layout_v3, null);
				break;
			case UI_V20:
			case UI_V10:
				homeJackConfigView = mLi.inflate(R.layout.stove_config_layout, null);
				sceneView = mLi.inflate(R.layout.home_scene_layout, null);
				break;
		}
		// The order of these adds fixes the page indexes used by tab clicks and by
		// lPager.getCurrentItem() == 2.
		views.add(homeView);
		views.add(homeJackConfigView);
		views.add(sceneView);

		lPager = (CustomViewPager) findViewById(R.id.home_pager);
		lPager.setAdapter(new MyPagerAdapter(views));
		lPager.setCurrentItem(0);// 首次
		lPager.setOnPageChangeListener(new MyOnPagerChangerListener(this));

		slidingMenu = (SlidingMenuView) findViewById(R.id.slidingMenu);
		slidingMenu.setViewPager(lPager);

		initHomeListView(mContext, mLi, homeView);
		initHomeJackConfigList(mContext, mLi, homeJackConfigView);
		initSceneView(mContext, mLi, sceneView);
		// The sliding menu view is passed as the root because the left menu widgets sit inside it.
		initLeftMenuView(mContext, mLi, slidingMenu);

		// 设置主界面Tab键工作
		switch (ObveRioApplication.uiVersion)
		{
			case UI_V30:
				if (!mApplication.getPackageName().equals("com.keey.activity"))
				{
					homeTabButton.setImageResource(R.drawable.home_ctrl_tab_selected_v3);
					homeTop.setBackgroundResource(R.color.left_top_layout_backcolor_color_v2_1);
					homeButtomTab.setBackgroundResource(R.color.home_buttom_tab_backcolor_color_v3);
				}
				break;
			case UI_V20:
				homeTabButton.setImageResource(R.drawable.home_ctrl_tab_selected_v2);
				jackConfigTabButton.setImageResource(R.drawable.home_jack_config_tab_normal_v2);
				sceneTabButton.setImageResource(R.drawable.home_sence_tab_normal_v2);
			case UI_V10:
			default:
				homeTabView.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
				if (mApplication.getPackageName().equals("com.keey.activity"))
				{
					homeTop.setBackgroundResource(R.drawable.home_top_menu_background_keey);
					homeButtomTab.setBackgroundResource(R.drawable.home_top_menu_background_keey);
					homeTabButton.setImageResource(R.drawable.home_ctrl_tab_selected_v2);
				}
				else
				{
					homeTop.setBackgroundResource(R.color.left_top_layout_backcolor_color_v2);
					homeButtomTab.setBackgroundResource(R.color.left_top_layout_backcolor_color_v2);
					homeTabButton.setImageResource(R.drawable.home_ctrl_tab_selected_v2);
				}
				break;
		}
		Logger.logDebug(TAG, "End initSlidView");
	}

	private void initLeftMenuView(Context context, LayoutInflater inflater, View root)
	{
		leftMenu = (RelativeLayout) root.findViewById(R.id.leftMenu);
		addMomButtonName = (TextView)root.findViewById(R.id.addMomButtonName);
		leftMenuListView = (ListView) root.findViewById(R.id.leftMenuListView);
		// Needs mMomInfoList from initData. The adapter lists the user list and the device
		// settings; updateLeftListAdapter later refreshes only the device part.
		leftMenuListAdapter = new LeftMenuListAdapter(context, mUserList, mMomInfoList.getSettingsList());
		leftMenuListView.setAdapter(leftMenuListAdapter);
		settingButton = (TextView) root.findViewById(R.id.settingButton);
		settingLayout = (RelativeLayout) root.findViewById(R.id.settingLayout);
		addMomButton = (TextView) root.findViewById(R.id.addMomButton);
		settingButton.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		addMomButton.setOnClickListener(this);
		leftMenuListView.setOnItemClickListener(new LeftMenuItemClickListener(this));
		// V20 and V30 carry the account header (avatar, names, QR code, member management), which
		// checkLogin fills in later. V10 has only a logo whose image is picked per package name
		// and, for one package, per language.
		switch (ObveRioApplication.uiVersion)
		{
			case UI_V30:
			case UI_V20:
				leftMenuTopLayout = (RelativeLayout) root.findViewById(R.id.leftMenuTopLayout);
				leftMenuAvatarsHead = (TextView) root.findViewById(R.id.leftMenuAvatarsHead);
				leftMenuAvatarsText = (TextView) root.findViewById(R.id.leftMenuAvatarsText);
				loginedTextLayout = (RelativeLayout) root.findViewById(R.id.loginedTextLayout);
				nickName = (TextView) root.findViewById(R.id.nickName);
				userName = (TextView) root.findViewById(R.id.userName);
				QRCodeHead = (TextView) root.findViewById(R.id.QRCodeHead);
				authorizeManagementLayout = (RelativeLayout) root.findViewById(R.id.authorizeManagementLayout);
				authorizeManagementButton = (TextView) root.findViewById(R.id.authorizeManagementButton);
				authorizeManagementName = (TextView) root.findViewById(R.id.authorizeManagementName);
				leftMenuAvatarsHead.setOnClickListener(this);
				leftMenuAvatarsText.setOnClickListener(this);
				QRCodeHead.setOnClickListener(this);
				authorizeManagementLayout.setOnClickListener(this);
				authorizeManagementButton.setOnClickListener(this);
				authorizeManagementName.setOnClickListener(this);
				nickName.setOnClickListener(this);
				userName.setOnClickListener(this);
				if (mApplication.getPackageName().equals("com.keey.activity"))
				{
					leftMenuAvatarsHead.setBackgroundResource(R.drawable.my_info_head_background_keey);
					leftMenuTopLayout.setBackgroundResource(R.drawable.left_top_menu_background_keey);
					QRCodeHead.setBackgroundResource(R.drawable.mine_qrcode_btn_selector);
					addMomButton.setBackgroundResource(R.drawable.left_menu_list_wifi_imagebutton_selector_keey);
					addMomButton.setTextColor(mApplication.getResources().getColor(R.color.left_menu_text_color));
					addMomButton.setText(R.string.add_stove_keey);
				}
				else
				{
					leftMenuAvatarsHead.setBackgroundResource(R.drawable.my_info_head_background_v2);
					leftMenuTopLayout.setBackgroundResource(R.color.icon_mask_color_v2_t);
					QRCodeHead.setBackgroundResource(R.drawable.mine_qrcode_btn_selector_v2);
					addMomButton.setBackgroundResource(R.drawable.left_menu_list_wifi_imagebutton_selector_v3);
					addMomButton.setTextColor(mApplication.getResources().getColor(R.color.icon_mask_color_v2_t));
					addMomButton.setText(R.string.add_stove);
				}
				break;
			case UI_V10:
			default:
				leftMenuLogo = (TextView) root.findViewById(R.id.leftMenuLogo);
				if (mApplication.getPackageName().equals("com.keey.activity"))
				{
					leftMenuLogo.setBackgroundResource(R.drawable.left_top_title_keey);
					addMomButtonName.setText(R.string.add_stove_keey);
					leftMenu.setBackgroundResource(R.drawable.left_menu_background_keey);
				}
				else
				{
					addMomButtonName.setText(R.string.add_stove);
					leftMenu.setBackgroundResource(R.drawable.left_menu_background_v2);
					if (mApplication.getPackageName().equals("com.obverio.activity"))
					{
						leftMenuLogo.setBackgroundResource(R.drawable.left_menu_title_obverio);
					}
					else if (mApplication.getPackageName().equals("com.luxcon.activity"))
					{
						switch (getObveRioApplication().getLanguage())
						{
							case CHINESE:
								leftMenuLogo.setBackgroundResource(R.drawable.left_menu_title_luxcon_cn);
								break;
							default:
								leftMenuLogo.setBackgroundResource(R.drawable.left_menu_title_luxcon_en);
								break;
						}
					}
					else  if (mApplication.getPackageName().equals("com.orico.activity"))
					{
						leftMenuLogo.setBackgroundResource(R.drawable.left_menu_title_orico);
					}
					else if (mApplication.getPackageName().equals("com.sombor.activity"))
					{
						leftMenuLogo.setBackgroundResource(R.drawable.left_menu_title_sombor);
					}
					else
					{
						// Only in this final package branch is the logo given a click listener.
						leftMenuLogo.setBackgroundResource(R.drawable.left_menu_title);
						leftMenuLogo.setOnClickListener(this);
					}
				}
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		// All click listeners registered in this class lead here, dispatched by view id. Many
		// left-menu entries act only while the menu is open and are ignored otherwise.
		switch (v.getId())
		{
			case R.id.titleName:
				Logger.logButtonClick(HomeActivity.this, TAG, "titleName", null);
				break;
			case R.id.home_ctrl_confirm_button:
				Logger.logButtonClick(HomeActivity.this, TAG, "homeCtlConfirmButton", null);
				// LAN discovery is switched off before leaving for device configuration. onResume
				// switches it on again only when startFromBackGround is false.
				obverioProtocol.enableDiscoverLANMom(false);
				enterWifiDevConfigActivity();
				break;
			case R.id.settingButton:
			case R.id.settingLayout:
				if (slidingMenu.isOpenLeftMenu())
				{
					Logger.logButtonClick(HomeActivity.this, TAG, "settingButton", null);
					settingButton.setMaxHeight(0);
					startActivity(new Intent(HomeActivity.this, SettingActivity.class));
				}
				break;
			case R.id.addMomButton:
			case R.id.addMomButtonLayout:
				Logger.logButtonClick(HomeActivity.this, TAG, "addMomButton", null);
				if (slidingMenu.isOpenLeftMenu())
				{
					Logger.logButtonClick(HomeActivity.this, TAG, "homeCtlConfirmButton", null);
					obverioProtocol.enableDiscoverLANMom(false);
					enterWifiDevConfigActivity();
				}
				break;
			case R.id.openLeft:
			case R.id.openLeftButton:
				Logger.logButtonClick(HomeActivity.this, TAG, "openLeftButton", null);
				if (slidingMenu.isOpenLeftMenu())
				{
					slidingMenu.closeLeftMenu();
				}
				else
				{
					slidingMenu.openLeftMenu();
				}
				break;
			case R.id.homeTabButton:
			case R.id.homeTabView:
				Logger.logButtonClick(HomeActivity.this, TAG, "homeTabButton", null);
				// A tab click restyles the bar first and then moves the pager to the page with the
				// same index.
				seletcButtomTab(0);
				lPager.setCurrentItem(0);
				break;
			case R.id.jackConfigTabButton:
			case R.id.jackConfigTabView:
				Logger.logButtonClick(HomeActivity.this, TAG, "jackConfigTabButton", null);
				seletcButtomTab(1);
				lPager.setCurrentItem(1);
				break;
			case R.id.sceneTabButton:
			case R.id.sceneTabView:
				Logger.logButtonClick(HomeActivity.this, TAG, "sceneTabButton", null);
				seletcButtomTab(2);
				lPager.setCurrentItem(2);
				break;
			case R.id.addSon:
			case R.id.addSonLayout:
				Logger.logButtonClick(HomeActivity.this, TAG, "addSonButton", null);
				// Needs a current device because the intent carries its serial number under
				// "KeySN". V10 and V20 open AddSonActivity; V30 and unknown versions leave intent
				// null and fall back to AddSonActivityV3.
				if (curWifiDevInfo != null)
				{
					Intent intent = null;
					switch (ObveRioApplication.uiVersion)
					{
						case UI_V30:
						default:
							break;
						case UI_V20:
						case UI_V10:
							intent = new Intent(HomeActivity.this, AddSonActivity.class);
							break;
					}
					if (intent == null)
					{
						intent = new Intent(HomeActivity.this, AddSonActivityV3.class);
					}
					intent.putExtra("KeySN", curWifiDevInfo.getSettings().getSn());
					startActivity(intent);
				}
				break;
			case R.id.addSceneLayout:
			case R.id.addSceneView:
				Logger.logButtonClick(HomeActivity.this, TAG, "addScene", null);
				// The dialog is built once, so the serial number of the device that was current at
				// that moment stays bound to it. The add-scene layout is disabled when there is no
				// device, which keeps this path from running with a null curWifiDevInfo.
				initialSceneInfoModifyDialog();
				sceneInfoModifyDialog.setSceneName(null);
				sceneInfoModifyDialog.showSceneInfoModifyDialog();
				break;
			case R.id.areaSelectLayout:
				Logger.logButtonClick(HomeActivity.this, TAG, "areaSelectLayout", null);
				Intent areaEdit = new Intent(HomeActivity.this, AreaEditActivity.class);
				// Mode 2 and the current control-view area ID tell AreaEditActivity which area to
				// open.
				areaEdit.putExtra("areaEditWayKey", 2);
				areaEdit.putExtra("areaIDKey", mApplication.getDataAbstract().getCurCtrlViewAreaID());
				startActivity(areaEdit);
				break;
			case R.id.leftMenuAvatarsHead:
				if (slidingMenu.isOpenLeftMenu())
				{
					Logger.logButtonClick(HomeActivity.this, TAG, "leftMenuAvatarsHead", null);
					// The login state comes from the first user whose type is 0. Under V10 the
					// loop is skipped and isLogin stays false, so the avatar always opens the
					// register/login screen.
					boolean isLogin = false;
					if((ObveRioApplication.uiVersion == UiVersion.UI_V20) || (ObveRioApplication.uiVersion == UiVersion.UI_V30))
					{
						for(Iterator<UserInfo> iter = ObveRioApplication.getInstance().getDataAbstract().getUserDBInfoList().iterator(); iter.hasNext();)
						{
							UserInfo userinfo = iter.next();
							if(userinfo.getUserType() == 0)
							{
								isLogin = userinfo.isLogin();
								break;
							}
						}
					}
					if(isLogin)
					{
						startActivity(new Intent(HomeActivity.this, PersonalInfoActivity.class));
					}
					else
					{
						startActivity(new Intent(HomeActivity.this, RegisterLoginActivity.class));
					}
				}
				break;
			case R.id.leftMenuAvatarsText:
				if (slidingMenu.isOpenLeftMenu())
				{
					Logger.logButtonClick(HomeActivity.this, TAG, "leftMenuAvatarsText", null);
					startActivity(new Intent(HomeActivity.this, RegisterLoginActivity.class));
				}
				break;
			case R.id.QRCodeHead:
				if (slidingMenu.isOpenLeftMenu())
				{
					Logger.logButtonClick(HomeActivity.this, TAG, "QRCodeHead", null);
					// The QR screen opens only if a type-0 user exists. Its user name, nickname
					// and avatar path go in as extras.
					UserInfo userInfo = null;
					for(Iterator<UserInfo> iter = ObveRioApplication.getInstance().getDataAbstract().getUserDBInfoList().iterator(); iter.hasNext();)
					{
						UserInfo candidate = iter.next();
						if(candidate.getUserType() == 0)
						{
							userInfo = candidate;
							break;
						}
					}
					if(userInfo != null)
					{
						Intent isQRcode = new Intent(HomeActivity.this, MyQRCodeActivity.class);
						isQRcode.putExtra("QRCODE_USERNAME_KEY", userInfo.getUserName());
						isQRcode.putExtra("QRCODE_NICKNAKE_KEY", userInfo.getNickName());
						isQRcode.putExtra("AVATARS_NAME", userInfo.getAvatarsPath());
						startActivity(isQRcode);
					}
				}
				break;
			case R.id.authorizeManagementLayout:
			case R.id.authorizeManagementButton:
			case R.id.authorizeManagementName:
				if (slidingMenu.isOpenLeftMenu())
				{
					Logger.logButtonClick(HomeActivity.this, TAG, "authorizeManagementButton", null);
					// Opens member management as soon as a type-0 user is found, and returns from
					// onClick right away. With no such user nothing happens.
					for(Iterator<UserInfo> iter = ObveRioApplication.getInstance().getDataAbstract().getUserDBInfoList().iterator(); iter.hasNext();)
					{
						UserInfo userinfo = iter.next();
						if(userinfo.getUserType() == 0)
						{
							Intent isMemberMG = new Intent(HomeActivity.this, MemberManageActivity.class);
							startActivity(isMemberMG);
							return;
						}
					}
				}
				break;
			case R.id.nickName:
			case R.id.userName:
				if (slidingMenu.isOpenLeftMenu())
				{
					Logger.logButtonClick(HomeActivity.this, TAG, "loginedTextLayout", null);
					startActivity(new Intent(HomeActivity.this, PersonalInfoActivity.class));
				}
			default:
				break;
		}
	}

	public void checkLogin()
	{
		// V10 never looks up the account views, so touching them there would fail on null fields.
		// Only the first type-0 user is checked.
		if(ObveRioApplication.uiVersion != UiVersion.UI_V10)
		{
			boolean isLogin = false;
			for(Iterator<UserInfo> iter = ObveRioApplication.getInstance().getDataAbstract().getUserDBInfoList().iterator(); iter.hasNext();)
			{
				UserInfo userinfo = iter.next();
				// 用户类型 0 为本地用户
				if(userinfo.getUserType() == 0)
				{
					isLogin = userinfo.isLogin();
					if(isLogin)
					{
						// The avatar and names are filled only when that user is logged in.
						// Otherwise the default avatar is shown and the member management controls
						// are disabled.
						leftMenuAvatarsHead.setBackgroundResource(UserAvatarsResource.getUserAvatarID(mApplication, userinfo.getAvatarsPath()));
						nickName.setText(userinfo.getNickName());
						userName.setText(userinfo.getUserName());
					}
					break;
				}
			}
			if(isLogin)
			{
				leftMenuAvatarsText.setVisibility(View.GONE);
				loginedTextLayout.setVisibility(View.VISIBLE);
				authorizeManagementLayout.setEnabled(true);
				authorizeManagementButton.setEnabled(true);
				authorizeManagementName.setEnabled(true);
				QRCodeHead.setEnabled(true);
				authorizeManagementButton.setBackgroundResource(R.drawable.manage_btn_selector);
				// The enabled QR code button also takes its style from the package name, the same
				// way as in initLeftMenuView.
				if(mApplication.getPackageName().equals("com.keey.activity"))
				{
					QRCodeHead.setBackgroundResource(R.drawable.mine_qrcode_btn_selector);
				}
				else
				{
					QRCodeHead.setBackgroundResource(R.drawable.mine_qrcode_btn_selector_v2);
				}
				QRCodeHead.setVisibility(View.VISIBLE);
			}
			else
			{
				leftMenuAvatarsHead.setBackgroundResource(UserAvatarsResource.getUserAvatarID(mApplication, null));
				leftMenuAvatarsText.setVisibility(View.VISIBLE);
				loginedTextLayout.setVisibility(View.GONE);
				authorizeManagementLayout.setEnabled(false);
				authorizeManagementButton.setEnabled(false);
				authorizeManagementName.setEnabled(false);
				QRCodeHead.setVisibility(View.GONE);
				authorizeManagementButton.setBackgroundResource(R.drawable.light_manage_btn_selector);
			}
		}
	}

	public ObveRioApplication getObveRioApplication()
	{
		// Falls back to the singleton if initData has not run yet or the field was never set.
		if (mApplication == null)
		{
			mApplication = ObveRioApplication.getInstance();
		}
		return mApplication;
	}

	public void enterWifiDevConfigActivity()
	{
		startActivity(new Intent(HomeActivity.this, WifiDevConfigActivity.class));
	}

	final void seletcButtomTab(int typeIndex)
	{
		// 0 is control, 1 is configuration, 2 is scenes; any other value changes nothing. Each
		// case restyles all three tabs, sets the title, and shows or hides the add-device and
		// add-scene controls for that page.
		switch (typeIndex)
		{
			case 0:
				homeTitleName.setText(getResources().getString(R.string.title_control));
				switch (ObveRioApplication.uiVersion)
				{
					case UI_V30:
						homeTabButton.setImageResource(R.drawable.home_ctrl_tab_selected_v3);
						jackConfigTabButton.setImageResource(R.drawable.home_jack_config_tab_normal_v3);
						sceneTabButton.setImageResource(R.drawable.home_sence_tab_normal_v3);
						homeTabView.setTextColor(getResources().getColor(R.color.home_jack_config_tab_selected_color_keey));
						jackConfigTabView.setTextColor(getResources().getColor(R.color.home_jack_config_tab_normal_color_keey));
						sceneTabView.setTextColor(getResources().getColor(R.color.home_jack_config_tab_normal_color_keey));
						homeCtrlTitleV3.setVisibility(View.VISIBLE);
						areaSelectLayout.setVisibility(View.VISIBLE);
						homeTitleName.setVisibility(View.GONE);
						break;
					case UI_V20:
					case UI_V10:
					default:
						homeTabButton.setImageResource(R.drawable.home_ctrl_tab_selected_v2);
						jackConfigTabButton.setImageResource(R.drawable.home_jack_config_tab_normal_v2);
						sceneTabButton.setImageResource(R.drawable.home_sence_tab_normal_v2);
						if(mApplication.getPackageName().equals("com.keey.activity"))
						{
							homeTabLayout.setBackgroundResource(R.drawable.home_tab_selected_layout_round_keey);
						}
						else
						{
							homeTabLayout.setBackgroundResource(R.drawable.home_tab_selected_layout_round_v2);
						}
						jackConfigTabLayout.setBackgroundResource(R.drawable.home_tab_unselected_layout_round);
						sceneTabLayout.setBackgroundResource(R.drawable.home_tab_unselected_layout_round);
						homeTabView.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
						jackConfigTabView.setTextColor(Color.argb(0x7d, 0xff, 0xff, 0xff));
						sceneTabView.setTextColor(Color.argb(0x7d, 0xff, 0xff, 0xff));
						// These V3 views are null under V10, so they are hidden only when they
						// exist.
						if (homeCtrlTitleV3 != null)
						{
							homeCtrlTitleV3.setVisibility(View.GONE);
						}

						if (areaSelectLayout != null)
						{
							areaSelectLayout.setVisibility(View.GONE);
						}
						homeTitleName.setVisibility(View.VISIBLE);
						break;
				}
				addSonButton.setVisibility(View.GONE);
				addSonLayout.setVisibility(View.GONE);
				addSceneLayout.setVisibility(View.GONE);
				break;
			case 1:
				homeTitleName.setText(getResources().getString(R.string.title_jack_config));
				switch (ObveRioApplication.uiVersion)
				{
					case UI_V30:
						homeTabButton.setImageResource(R.drawable.home_ctrl_tab_normal_v3);
						jackConfigTabButton.setImageResource(R.drawable.home_jack_config_tab_selected_v3);
						sceneTabButton.setImageResource(R.drawable.home_sence_tab_normal_v3);
						homeTabView.setTextColor(getResources().getColor(R.color.home_jack_config_tab_normal_color_keey));
						jackConfigTabView.setTextColor(getResources().getColor(R.color.home_jack_config_tab_selected_color_keey));
						sceneTabView.setTextColor(getResources().getColor(R.color.home_jack_config_tab_normal_color_keey));
						break;
					case UI_V20:
					case UI_V10:
					default:
						homeTabButton.setImageResource(R.drawable.home_ctrl_tab_normal_v2);
						jackConfigTabButton.setImageResource(R.drawable.home_jack_config_tab_selected_v2);
						sceneTabButton.setImageResource(R.drawable.home_sence_tab_normal_v2);
						homeTabLayout.setBackgroundResource(R.drawable.home_tab_unselected_layout_round);
						if(mApplication.getPackageName().equals("com.keey.activity"))
						{
							jackConfigTabLayout.setBackgroundResource(R.drawable.home_tab_selected_layout_round_keey);
						}
						else
						{
							jackConfigTabLayout.setBackgroundResource(R.drawable.home_tab_selected_layout_round_v2);
						}
						sceneTabLayout.setBackgroundResource(R.drawable.home_tab_unselected_layout_round);
						homeTabView.setTextColor(Color.argb(0x7d, 0xff, 0xff, 0xff));
						jackConfigTabView.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
						sceneTabView.setTextColor(Color.argb(0x7d, 0xff, 0xff, 0xff));
						break;
				}
				// On the configuration tab, add-device shows only when the product supports at
				// least one sub-device type. For one package name the device owner must also equal
				// the local user's name; otherwise that condition alone is enough.
				boolean isShow = false;
				if (curWifiDevInfo != null)
				{
					int[] getSonType = mApplication.getSonTypeResource().getSonTypeIDsByProduID(curWifiDevInfo.getSettings().getProductionID());
					if (getSonType.length > 0)
					{
						if(mApplication.getPackageName().equals("com.sombor.activity"))
						{
							isShow = curWifiDevInfo.getSettings().getUserName().equals(mApplication.getDataAbstract().getLocalUserDBInfo().getUserName());
						}
						else
						{
							isShow = true;
						}
					}
				}
				if (isShow)
				{
					addSonButton.setVisibility(View.VISIBLE);
					addSonLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					addSonButton.setVisibility(View.GONE);
					addSonLayout.setVisibility(View.GONE);
				}
				addSceneLayout.setVisibility(View.GONE);
				if (homeCtrlTitleV3 != null)
				{
					homeCtrlTitleV3.setVisibility(View.GONE);
				}
				if (areaSelectLayout != null)
				{
					areaSelectLayout.setVisibility(View.GONE);
				}
				homeTitleName.setVisibility(View.VISIBLE);
				break;
			case 2:
				switch (ObveRioApplication.uiVersion)
				{
					case UI_V30:
						homeTitleName.setText(getResources().getString(R.string.title_scene));
						homeTabButton.setImageResource(R.drawable.home_ctrl_tab_normal_v3);
						jackConfigTabButton.setImageResource(R.drawable.home_jack_config_tab_normal_v3);
						sceneTabButton.setImageResource(R.drawable.home_sence_tab_selected_v3);
						homeTabView.setTextColor(getResources().getColor(R.color.home_jack_config_tab_normal_color_keey));
						jackConfigTabView.setTextColor(getResources().getColor(R.color.home_jack_config_tab_normal_color_keey));
						sceneTabView.setTextColor(getResources().getColor(R.color.home_jack_config_tab_selected_color_keey));
						break;
					case UI_V20:
					case UI_V10:
					default:
						homeTitleName.setText(getResources().getString(R.string.title_scene_edit));
						homeTabButton.setImageResource(R.drawable.home_ctrl_tab_normal_v2);
						jackConfigTabButton.setImageResource(R.drawable.home_jack_config_tab_normal_v2);
						sceneTabButton.setImageResource(R.drawable.home_sence_tab_selected_v2);
						homeTabLayout.setBackgroundResource(R.drawable.home_tab_unselected_layout_round);
						jackConfigTabLayout.setBackgroundResource(R.drawable.home_tab_unselected_layout_round);
						if(mApplication.getPackageName().equals("com.keey.activity"))
						{
							sceneTabLayout.setBackgroundResource(R.drawable.home_tab_selected_layout_round_keey);
						}
						else
						{
							sceneTabLayout.setBackgroundResource(R.drawable.home_tab_selected_layout_round_v2);
						}
						homeTabView.setTextColor(Color.argb(0x7d, 0xff, 0xff, 0xff));
						jackConfigTabView.setTextColor(Color.argb(0x7d, 0xff, 0xff, 0xff));
						sceneTabView.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
						break;
				}
				addSonButton.setVisibility(View.GONE);
				addSonLayout.setVisibility(View.GONE);
				addSceneLayout.setVisibility(View.VISIBLE);
				// Scene creation is enabled when the device has more than one area entry or
				// getUpdateMode(1, 0, productionID) is above 0. For example, one area with mode 0
				// leaves it disabled. updateSceneListAdapter repeats this same test.
				if ((curWifiDevInfo != null) && ((curWifiDevInfo.getAreaInfos().size() > 1) || (AppConfig.getUpdateMode(1, 0,
						curWifiDevInfo.getSettings().getProductionID()) > 0)))
				{
					addSceneLayout.setEnabled(true);
				}
				else
				{
					addSceneLayout.setEnabled(false);
				}
				if (homeCtrlTitleV3 != null)
				{
					homeCtrlTitleV3.setVisibility(View.GONE);
				}
				if (areaSelectLayout != null)
				{
					areaSelectLayout.setVisibility(View.GONE);
				}
				homeTitleName.setVisibility(View.VISIBLE);
				break;
		}
	}

	final void selectJackConfig(int itemIndex)
	{
		// Negative positions are ignored.
		if (itemIndex < 0)
		{
			return;
		}
		curDevJackInfo = (AreaTimers) homeJackConfigListAdapter.getItem(itemIndex);
		// The chosen entry is stored in the data abstraction; nothing is put in an intent. The V30
		// path also reads curWifiDevInfo without a null check, so it needs a current device.
		mApplication.getDataAbstract().setCurDevJackInfo(curDevJackInfo);
		Intent intent = null;
		switch (ObveRioApplication.uiVersion)
		{
			case UI_V30:
			default:
				popupWindow.showPopupWindow(curDevJackInfo, curWifiDevInfo.getSettings().getProductionID(), curWifiDevInfo.getSettings().getFwVersionText());
				break;
			case UI_V20:
			case UI_V10:
			{
				intent = new Intent(HomeActivity.this, DevConfigActivity.class);
				intent.putExtra("KeyComeFrom", 21);
				startActivity(intent);
			}
				break;
		}
	}

	final void showClock(TimerGroup timerGroup)
	{
		// Started with request code 0; onActivityResult acts only on code 5, so a successful
		// return from here causes no refresh.
		Intent intent = new Intent(HomeActivity.this, TimerListActivity.class);
		intent.putExtra("KeySN", timerGroup.getInfo().getSn());
		intent.putExtra("DevType", timerGroup.getInfo().getDevType());
		intent.putExtra("KeyDevIndex", timerGroup.getInfo().getJackIndex());
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (resultCode)
		{
			case Activity.RESULT_OK:
			{
				// After a code-5 result, relay status is requested again for the area the control
				// view is showing.
				if (requestCode == 5)
				{
					getAreaJackStatus(mApplication.getDataAbstract().getCurCtrlViewAreaID());
				}
			}
			break;
			case Activity.RESULT_CANCELED:
			{
				Logger.logWarn(TAG, "Cancel add Mom");
			}
			break;
		}
	}

	@Override
	protected void applicationDidEnterBackground()
	{
		Logger.logInfo(TAG, "applicationDidEnterBackground");
		// Clearing the application's home reference and marking startFromBackGround false means
		// the next onResume runs the discovery and sync block.
		startFromBackGround = false;
		mApplication.setHomeActivity(null);
		getObveRioApplication().onEnterBackground();
	}

	@Override
	protected void applicationDidEnterForeground()
	{
		Logger.logInfo(TAG, "applicationDidEnterForeground");
		// Sets startFromBackGround back to true, so an onResume that follows skips rediscovery,
		// and registers this activity with the application again.
		startFromBackGround = true;
		mApplication.setHomeActivity(this);
		getObveRioApplication().onActivityResume();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		Logger.logDebug(TAG, "onRestart");
		// A restart marks the screen as returning from another activity, so the onResume that
		// follows restarts LAN discovery and syncs all devices.
		startFromBackGround = false;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Logger.logDebug(TAG, "onStart");
		// onStop clears this reference again.
		getObveRioApplication().setBaseActivity((BaseActivity) this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Logger.logDebug(TAG, "onPause");
		// Closes the analytics page started in onResume.
		MobclickAgent.onPageEnd("HomeActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("HomeActivity");
		MobclickAgent.onResume(this);
		// Then, unless startFromBackGround is true, LAN discovery is switched on again and all
		// devices are synced. The current device and outlet are re-read from the data abstraction,
		// because the field copies can be stale after other screens change them.
		getObveRioApplication().setReloadOnResume(true);

		Logger.logDebug(TAG, "onResume. isActivityStart: " + isActivityStart);
		if (!startFromBackGround)
		{
			if (obverioProtocol != null)
			{
				obverioProtocol.enableDiscoverLANMom(true);
				obverioProtocol.startDiscoverNewLANMom();
				obverioProtocol.syncAllMom();
			}
		}
		curWifiDevInfo = mApplication.getDataAbstract().getCurWifiDevInfo();
		curDevJackInfo = mApplication.getDataAbstract().getCurDevJackInfo();

		// 更新列表显示
		updateJackListAdapter();
		// jackListAdapter exists only on the V10/V20 path. Groups recorded as expanded are opened
		// again because the adapter data was just replaced.
		if(jackListAdapter != null)
		{
			List<Boolean> isExpand = jackListAdapter.getGroundExpandStatus();
			for(int loop = 0; loop < isExpand.size(); loop++)
			{
				if(isExpand.get(loop))
				{
					jackListView.expandGroup(loop);
				}
			}
		}
		if (leftMenuListAdapter != null)
		{
			updateLeftListAdapter();
		}
		if (homeJackConfigListAdapter != null)
		{
			updateJackConfigListAdapter();
		}
		if (sceneListAdapter != null)
		{
			updateSceneListAdapter();
		}

		// Re-selecting the current device by serial number runs the full device switch in
		// reflashMomSelect, which rebinds every page to that device.
		if ((curWifiDevInfo != null) && (curWifiDevInfo.getSettings() != null))
		{
			reflashMomSelect(curWifiDevInfo.getSettings().getSn());
		}
		if (slidingMenu.isOpenLeftMenu())
		{
			slidingMenu.closeLeftMenu();
		}
		// Rebinds the pool's callback to this instance, the same way initData does.
		if (obverioProtocol != null)
		{
			obverioProtocol.setCallBack(viewCallBack);
		}
		isActivityStart = false;
		checkLogin();		//检测用户登陆信息
	}

	public void updateJackListAdapter()
	{
		// The V10/V20 and V3 lists are refreshed independently, each only if its adapter exists. A
		// null device hides both lists and shows the empty panel.
		if (curWifiDevInfo != null)
		{
			if (jackListAdapter != null)
			{
				jackListAdapter.updateMomID(curWifiDevInfo.getSettings().getFactoryID(), curWifiDevInfo.getSettings().getProductionID());
				jackListAdapter.updateAdapter(curWifiDevInfo.getExtraAreas(), curWifiDevInfo.getAreaInfos());
			}
			if (homeCtrlAdapterV3 != null)
			{
				int areaID = mApplication.getDataAbstract().getCurCtrlViewAreaID();
				// -1 selects the all-areas label with area head 1, and 0 selects the no-area label
				// with area head 0. Any other ID is looked up as the owner's area record; if the
				// lookup returns null, the header keeps its old content.
				switch (areaID)
				{
					case -1:
						homeCtrlAreaHead.setBackgroundResource(AreaResource.getAeraHeadSmallV3(1));
						homeCtrlAreaName.setText(mApplication.getString(R.string.all_area));
						break;
					case 0:
						homeCtrlAreaHead.setBackgroundResource(AreaResource.getAeraHeadSmallV3(0));
						homeCtrlAreaName.setText(mApplication.getString(R.string.no_area));
						break;
					default:
						AreaRecord curCtrlViewAreaRecord = mApplication.getDataAbstract().getAreaDBInfo(curWifiDevInfo.getSettings().getUserName(), areaID);
						if (curCtrlViewAreaRecord != null)
						{
							homeCtrlAreaHead.setBackgroundResource(AreaResource.getAeraHeadSmallV3(curCtrlViewAreaRecord.getFigureType()));
							homeCtrlAreaName.setText(curCtrlViewAreaRecord.getAreaName());
						}
						break;
				}
				areaSelectLayout.setEnabled(true);
				// The adapter receives a new list holding the same area entries, together with the
				// production ID and the selected area ID.
				List<AreaTimers> showList = new ArrayList<AreaTimers>();
				for (AreaTimers dataInfo : (List<AreaTimers>) curWifiDevInfo.getAreaInfos())
				{
					showList.add(dataInfo);
				}
				homeCtrlAdapterV3.updateAdapter(showList, curWifiDevInfo.getSettings().getProductionID(), areaID);
				homeCtrlAdapterV3.setMomOnline(curWifiDevInfo.getSettings().getStatus());
			}
			// When the status is OUTLINE, setEnabled(true) is called on the device and add-device
			// is disabled with the disabled text colour. In any other state setEnabled(false) is
			// called and add-device is enabled again.
			if (curWifiDevInfo.getSettings().getStatus() == ConnectionState.OUTLINE)
			{
				curWifiDevInfo.setEnabled(true);
				if (jackListAdapter != null)
				{
					jackListAdapter.disableButton(curWifiDevInfo.getSettings().getStatus(), true);
				}
				addSonButton.setEnabled(false);
				addSonButton.setTextColor(getResources().getColor(R.color.left_menu_text_color_disable));
				addSonLayout.setEnabled(false);
			}
			else
			{
				curWifiDevInfo.setEnabled(false);
				if (jackListAdapter != null)
				{
					jackListAdapter.disableButton(curWifiDevInfo.getSettings().getStatus(), false);
				}
				addSonButton.setEnabled(true);
				addSonButton.setTextColor(getBaseContext().getResources().getColorStateList(R.color.color_state_list_string));
				addSonLayout.setEnabled(true);
			}
			homeCtlEmptyLayout.setVisibility(View.INVISIBLE);
			if (jackListAdapter != null)
			{
				jackListAdapter.notifyDataSetChanged();
				jackListView.setVisibility(View.VISIBLE);
				jackListView.setFocusable(true);
				jackListView.setFocusableInTouchMode(true);
			}
			if (homeCtrlAdapterV3 != null)
			{
				jackListViewV3.setVisibility(View.VISIBLE);
				jackListViewV3.setFocusable(true);
				jackListViewV3.setFocusableInTouchMode(true);
				homeCtrlAdapterV3.notifyDataSetChanged();
			}
		}
		else
		{
			if (jackListAdapter != null)
			{
				jackListAdapter.updateAdapter(null, null);
				jackListAdapter.notifyDataSetChanged();
				jackListView.setVisibility(View.INVISIBLE);
			}
			if (homeCtrlAdapterV3 != null)
			{
				areaSelectLayout.setEnabled(false);
				homeCtrlAdapterV3.updateAdapter(null, 0, 0);
				homeCtrlAdapterV3.notifyDataSetChanged();
				jackListViewV3.setVisibility(View.INVISIBLE);
			}
			homeCtlEmptyLayout.setVisibility(View.VISIBLE);
			homeCtlEmptyLayout.setFocusable(true);
			homeCtlEmptyLayout.setFocusableInTouchMode(true);
		}
	}

	public void updateJackConfigListAdapter()
	{
		if (curWifiDevInfo != null)
		{
			// Same rule as the constructor: with no device, the adapter gets a null list and the
			// fixed default production ID.
			homeJackConfigListAdapter.updateAdapter(curWifiDevInfo.getAreaInfos());
			homeJackConfigListAdapter.setMomOnlineStatus(curWifiDevInfo.getSettings().getSn(), curWifiDevInfo.getSettings().getStatus());
			homeJackConfigListAdapter.updateProductionID(curWifiDevInfo.getSettings().getProductionID());
		}
		else
		{
			homeJackConfigListAdapter.updateAdapter(null);
			homeJackConfigListAdapter.updateProductionID(0x21280);
		}
		homeJackConfigListAdapter.notifyDataSetChanged();
	}
	
	public void getAreaJackStatus(int curCtrlViewAreaID)
	{
		if (curWifiDevInfo != null)
		{
			// Sends at most one relay-status request per area entry, and only when at least one of
			// its groups is unmodified; the request uses the first group's index. get(0) cannot
			// fail here because isNeedUpdate is set only while looping over a non-empty group
			// list. Does nothing without a current device.
			List<AreaTimers> areaInfos = mApplication.getDataAbstract().getDevJackListWithAreaID(curWifiDevInfo.getSettings().getSn(), curCtrlViewAreaID);
			for(AreaTimers curAreaInfo : areaInfos)
			{
				boolean isNeedUpdate = false;
				for (TimerGroup clockList : curAreaInfo.getGroups())
				{
					if (!clockList.getInfo().isModifiedFlag())
					{
						isNeedUpdate = true;
						break;
					}
				}
				if (isNeedUpdate)
				{
					mApplication.getNetCommunication().requestRelayStatus(curAreaInfo.getState().getSn(), curAreaInfo.getState().getDevType(), curAreaInfo.getGroups().get(0).getInfo().getDevIndex());
				}
			}
		}
	}

	private void initialSceneInfoModifyDialog()
	{
		// Built on first use only; later calls keep the same dialog, serial number and callback.
		// The scene name input is limited with LengthInputFilter(100).
		if (sceneInfoModifyDialog == null)
		{
			sceneInfoModifyDialog = new SceneInfoModifyDialog(HomeActivity.this, curWifiDevInfo.getSettings().getSn(), null);
			sceneInfoModifyDialog.setSceneNameInputFilter(new InputFilter[] { new LengthInputFilter(100) });
			sceneInfoModifyDialog.setDialogCallBack(new NewSceneDialogCallback(this));
		}
	}

	private void createScene(String title, String sn, String sceneName)
	{
		// The new scene is placed in the data abstraction as the one being configured; the intent
		// carries no extras. V10 and V20 open SceneAppSelectActivity, and other versions return
		// from the switch to open the V3 selector.
		ActionGroup mScene = new ActionGroup();
		Scene sceneDBInfo = new Scene();
		sceneDBInfo.setSn(sn);
		sceneDBInfo.setSceneName(sceneName);
		mScene.setConfig(sceneDBInfo);
		mApplication.getDataAbstract().setConfiguringSceneInfo(mScene);
		switch (ObveRioApplication.uiVersion)
		{
			case UI_V20:
			case UI_V10:
				Intent cls = new Intent(HomeActivity.this, SceneAppSelectActivity.class);
				startActivity(cls);
				return;
			default:
				break;
		}
		Intent cls = new Intent(HomeActivity.this, SceneAppSelectActivityV3.class);
		startActivity(cls);
	}

	final void createSceneV30(String title, String sn, String sceneName, Integer figureType)
	{
		ActionGroup mScene = new ActionGroup();
		Scene sceneDBInfo = new Scene();
		sceneDBInfo.setSn(sn);
		sceneDBInfo.setSceneName(sceneName);
		// Same as createScene but also stores the figure type. figureType is unboxed here, so a
		// null value throws.
		sceneDBInfo.setFigureType(figureType.intValue());
		mScene.setConfig(sceneDBInfo);
		mApplication.getDataAbstract().setConfiguringSceneInfo(mScene);
		switch (ObveRioApplication.uiVersion)
		{
			case UI_V20:
			case UI_V10:
				Intent cls = new Intent(HomeActivity.this, SceneAppSelectActivity.class);
				startActivity(cls);
				return;
			default:
				break;
		}
		Intent cls = new Intent(HomeActivity.this, SceneAppSelectActivityV3.class);
		startActivity(cls);
	}
	
	final void updateMomProductionID()
	{
		// Pushes the current device's IDs to whichever adapters exist. homeJackConfigListAdapter
		// is always created during setup and has no null check.
		if (curWifiDevInfo != null)
		{
			if (jackListAdapter != null)
			{
				jackListAdapter.updateMomID(curWifiDevInfo.getSettings().getFactoryID(), curWifiDevInfo.getSettings().getProductionID());
			}
			if (homeCtrlAdapterV3 != null)
			{
				homeCtrlAdapterV3.updateMomID(curWifiDevInfo.getSettings().getProductionID());
			}
			homeJackConfigListAdapter.updateProductionID(curWifiDevInfo.getSettings().getProductionID());
		}
	}

	public void reflashMomID()
	{
		// The reflash and update methods only post their message code to mHandler, which does the
		// actual refresh later.
		mHandler.sendEmptyMessage(66);
	}

	public void updateUserLoginInfo()
	{
		mHandler.sendEmptyMessage(67);
	}
	public void reflashLeftMenuMomUI()
	{
		mHandler.sendEmptyMessage(23);
	}

	public void reflashHomeJackUI()
	{
		mHandler.sendEmptyMessage(24);
	}

	public void reflashHomeJackConfigUI()
	{
		mHandler.sendEmptyMessage(25);
	}

	public void reflashHomeSceneUI()
	{
		mHandler.sendEmptyMessage(26);
	}

	final void updateSceneListAdapter()
	{
		// While the device is OUTLINE every scene button is disabled. The selection is cleared to
		// -1 after each data refresh.
		if (curWifiDevInfo != null)
		{
			if (curWifiDevInfo.getSettings().getStatus() == ConnectionState.OUTLINE)
			{
				sceneListAdapter.disableAllButton(true);
			}
			else
			{
				sceneListAdapter.disableAllButton(false);
			}
			sceneListAdapter.updateAdapter(curWifiDevInfo.getChannels());
			sceneListAdapter.setSelectedPosition(-1);
			sceneListAdapter.notifyDataSetChanged();
		}
		else
		{
			sceneListAdapter.updateAdapter(null);
			sceneListAdapter.notifyDataSetChanged();
		}
		// The add-scene bar is visible only while the scene page (index 2) is shown, and it is
		// enabled under the same rule as in seletcButtomTab.
		if (lPager.getCurrentItem() == 2)
		{
			addSceneLayout.setVisibility(View.VISIBLE);
			if ((curWifiDevInfo != null) && ((curWifiDevInfo.getAreaInfos().size() > 1) || (AppConfig.getUpdateMode(1, 0, curWifiDevInfo
					.getSettings().getProductionID()) > 0)))
			{
				addSceneLayout.setEnabled(true);
			}
			else
			{
				addSceneLayout.setEnabled(false);
			}
		}
		else
		{
			addSceneLayout.setVisibility(View.GONE);
		}
		// With no scenes the empty panel is shown. Otherwise it is hidden and the list takes
		// focus.
		if (sceneListAdapter.getCount() > 0)
		{
			homeSceneEmptyLayout.setVisibility(View.INVISIBLE);
			sceneListView.setFocusable(true);
			sceneListView.setFocusableInTouchMode(true);
		}
		else
		{
			homeSceneEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

	final void updateLeftListAdapter()
	{
		// Only the device settings list is passed again. The user list given to the constructor is
		// not refreshed here.
		leftMenuListAdapter.updateAdapter(mMomInfoList.getSettingsList());
		leftMenuListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Logger.logDebug(TAG, "onStop");
		getObveRioApplication().setBaseActivity((BaseActivity) null);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Logger.logDebug(TAG, "onDestroy");
		if (mApplication != null)
		{
			// Passes the shutdown on to the shared data abstraction whenever the application
			// reference was set.
			mApplication.getDataAbstract().onDestroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Logger.logButtonClick(HomeActivity.this, TAG, "KeyEvent.KEYCODE_BACK", null);
			// Back must be pressed twice within twiceKeyDownInteval. With mKeyTime 0, a press at t
			// = 10000 ms is more than 3000 ms later, so it stores 10000 and shows the reminder. A
			// second press at 11500 ms is 1500 ms later and exits the process; a press at 14000 ms
			// instead would restart the wait.
			if ((System.currentTimeMillis() - mKeyTime) > twiceKeyDownInteval)
			{
				mKeyTime = System.currentTimeMillis();
				Toast.makeText(mContext, mContext.getString(R.string.exit_program_reminder), Toast.LENGTH_LONG).show();
			}
			else
			{
				MobclickAgent.onKillProcess(this);//进程杀死时的数据统计方法
				this.finish();
				System.exit(0);
				this.moveTaskToBack(true);
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	void reflashMomSelect(String momSN)
	{
		// Finds the left-menu row of type 0 whose device serial number matches and selects it. If
		// no row matches, nothing changes.
		for (int i = 0; i < leftMenuListAdapter.getCount(); i++)
		{
			LeftMenuWifiItemData item = (LeftMenuWifiItemData) leftMenuListAdapter.getItem(i);
			if ((item != null) && (item.type == 0) && item.wifi.getSn().equals(momSN))
			{
				reflashMomSelect(i);
				break;
			}
		}
	}

	public void reflashMomSelect(int selectIdx)
	{
		// An empty menu and rows that are not device rows (type other than 0) are ignored.
		// Otherwise the menu closes and the row is marked as the current device.
		if (leftMenuListAdapter.getCount() == 0)
		{
			return;
		}
		LeftMenuWifiItemData item = (LeftMenuWifiItemData) leftMenuListAdapter.getItem(selectIdx);
		if ((item != null) && (item.type != 0))
		{
			return;
		}
		if (slidingMenu.isOpenLeftMenu())
		{
			slidingMenu.closeLeftMenu();
		}
		leftMenuListAdapter.setCurrentMomIdx(selectIdx);
		leftMenuListAdapter.notifyDataSetChanged();
		// The device is found in mMomInfoList by the selected row's serial number. The switch
		// happens only if a device was already current, so with curWifiDevInfo null this method
		// only moves the menu highlight.
		for (WifiDeviceInfo searchInfo : (List<WifiDeviceInfo>) mMomInfoList.getDevices())
		{
			if (searchInfo.getSettings().getSn().equals(item.wifi.getSn()))
			{
				if (curWifiDevInfo != null)
				{
					curWifiDevInfo = searchInfo;
					mApplication.getDataAbstract().setCurWifiDevInfo(searchInfo);
					// Same offline handling as updateJackListAdapter: setEnabled(true) and a
					// disabled add-device control while the status is OUTLINE.
					if (curWifiDevInfo.getSettings().getStatus() == ConnectionState.OUTLINE)
					{
						curWifiDevInfo.setEnabled(true);
						if (jackListAdapter != null)
						{
							jackListAdapter.disableButton(curWifiDevInfo.getSettings().getStatus(), true);
						}
						addSonButton.setEnabled(false);
						addSonButton.setTextColor(getResources().getColor(R.color.left_menu_text_color_disable));
						addSonLayout.setEnabled(false);
					}
					else
					{
						curWifiDevInfo.setEnabled(false);
						if (jackListAdapter != null)
						{
							jackListAdapter.disableButton(curWifiDevInfo.getSettings().getStatus(), false);
						}
						addSonButton.setEnabled(true);
						addSonButton.setTextColor(getBaseContext().getResources().getColorStateList(R.color.color_state_list_string));
						addSonLayout.setEnabled(true);
					}
					if(jackListAdapter != null)
					{
						// The adapter is filled and set on the list again, and the first area's
						// groups get the same relay-status pass as in initHomeListView.
						jackListAdapter.updateAdapter(curWifiDevInfo.getExtraAreas(), curWifiDevInfo.getAreaInfos());
						jackListView.setAdapter(jackListAdapter);
						jackListAdapter.updateMomID(curWifiDevInfo.getSettings().getFactoryID(), curWifiDevInfo.getSettings().getProductionID());
						AreaTimers areaInfo = (AreaTimers) jackListAdapter.getGroudArray(0);
						if(areaInfo != null)
						{
							for(TimerGroup timerGroup : areaInfo.getGroups())
							{
								if (!timerGroup.getInfo().isModifiedFlag())
								{
									timerGroup.getInfo().setCtrlMode(2);
									if ((timerGroup.getInfo().getDevIndex() - 1) % DeviceProtocol.getSwitchCount(timerGroup.getInfo().getDevType()) == 0)
									{
										getObveRioApplication().getNetCommunication().requestRelayStatus(timerGroup.getInfo().getSn(), timerGroup.getInfo().getDevType(), timerGroup.getInfo().getDevIndex());
									}
								}
							}
						}
						jackListAdapter.notifyDataSetChanged();
					}
					if(homeCtrlAdapterV3 != null)
					{
						// Repeats the area header choice from updateJackListAdapter, then sets the
						// V3 adapter again and requests relay status for the selected area.
						int areaID = mApplication.getDataAbstract().getCurCtrlViewAreaID();
						switch (areaID)
						{
							case -1:
								homeCtrlAreaHead.setBackgroundResource(AreaResource.getAeraHeadSmallV3(1));
								homeCtrlAreaName.setText(mApplication.getString(R.string.all_area));
								break;
							case 0:
								homeCtrlAreaHead.setBackgroundResource(AreaResource.getAeraHeadSmallV3(0));
								homeCtrlAreaName.setText(mApplication.getString(R.string.no_area));
								break;
							default:
								AreaRecord curCtrlViewAreaRecord = mApplication.getDataAbstract().getAreaDBInfo(curWifiDevInfo.getSettings().getUserName(), areaID);
								if (curCtrlViewAreaRecord != null)
								{
									homeCtrlAreaHead.setBackgroundResource(AreaResource.getAeraHeadSmallV3(curCtrlViewAreaRecord.getFigureType()));
									homeCtrlAreaName.setText(curCtrlViewAreaRecord.getAreaName());
								}
								break;
						}
						areaSelectLayout.setEnabled(true);
						homeCtrlAdapterV3.setMomOnline(curWifiDevInfo.getSettings().getStatus());
						List<AreaTimers> showList = new ArrayList<AreaTimers>();
						for (AreaTimers dataInfo : (List<AreaTimers>) curWifiDevInfo.getAreaInfos())
						{
							showList.add(dataInfo);
						}
						homeCtrlAdapterV3.updateAdapter(showList, curWifiDevInfo.getSettings().getProductionID(), areaID);
						jackListViewV3.setAdapter(homeCtrlAdapterV3);
						getAreaJackStatus(areaID);
					}
					// The configuration and scene pages are refreshed last, from the newly
					// selected device.
					updateJackConfigListAdapter();
					updateSceneListAdapter();
				}
			}
		}
	}

	/**
	 * Left empty; this screen refreshes itself through onResume and the reflash methods.
	 */
	@Override
	public void updateUI()
	{
	}

}
