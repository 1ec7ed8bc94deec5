/*
 * Runs the dialogs that guide a user through pairing a child device ("son"), plus the countdown
 * that limits how long pairing may take. Each public show method builds its dialog lazily, caches
 * it in a field and reuses it until a dismiss path clears it. Confirm buttons follow the same
 * steps in the same order: dismissGuild, show the shared loading dialog, start the countdown
 * chosen by device type, then call DialogCallBack.Confirm. Every dialog shares one AddSonTimer;
 * when it runs out, dismissUIGuild closes every dialog and TimeoutListener.timeout fires. Several
 * TextView fields point into whichever layout was built last, so the countdown text goes to that
 * layout.
 */
package com.obverio.Dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifImageType;
import com.ant.liao.GifView;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.TimeoutListener;
import com.obverio.log.Logger;
import com.obverio.draw.SequenceView;
import com.obverio.icc600N.R;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.resource.SonTypeResource;

public class AddSonGuildDialogV3 {
	private final String TAG = "AddSonGuildDialogV3";
	
	/**
	 * Wait times in seconds, chosen by showAddSonTimer and turned into milliseconds by showTimer.
	 */
	private int addSonDWaittingTimer = 60;
	int addSonSWaittingTimer = 15;
	private int addSonLEDWaittingTimer = 20;
	private int scanSonWaittingTimer = 10;
	private int addInputSonWaittingTimer = 10;
	/**
	 * At most one countdown exists at a time; showTimer cancels the previous one before creating a
	 * new one.
	 */
	private AddSonTimer addSonTimer = null;
	/**
	 * Set to true only while cancelTimer runs, so the forced onFinish call there closes the UI
	 * without reporting a timeout.
	 */
	boolean isCancle = false;
	
	DialogCallBack mDialogCallBack = null;
	TimeoutListener mTimeouCallBack = null;
	
	private TextView addSonGuildTextView;
	private Dialog searchDialog;
	private TextView popupTitleV3;
	private TextView staticView;
	private SequenceView sequenceView;
	TextView bottomButtonV3;
	private TextView popupTimerV3;
	private long VIEW_SW_INTERVAL = 500;
	
	private RelativeLayout guildTipsLayout;
	private GifView plugBlinkGif;
	private Dialog guildDialog;
	private Dialog addSonPlugSDialog2;
	private Dialog addSonPlugSDialog1;
	private Dialog bilateralSonGuildDialog;
	private Dialog textGuildDialog;
	RelativeLayout popupBG;
	TextView popupTitle;
	/**
	 * Page index of the two-page guide: 0 is the first page, 1 the second, and 2 after confirming.
	 * dismissUIGuild resets it to 0.
	 */
	int addSWSStep = 0;
	/**
	 * Created lazily by newLoadingDialog and set to null by dismissUIGuild, so each confirm gets a
	 * fresh instance.
	 */
	LoadingDialog loadingDialog;
	Context mContext;
	
	
	/**
	 * Calling onFinish by hand reuses its dismiss logic to close every dialog. isCancle stays true
	 * during that call, so the timeout listener is not notified. A later showTimer call therefore
	 * also tears down any open dialog when a countdown was still running.
	 */
	private void cancelTimer() {
		if(null != addSonTimer) { 
			isCancle = true;
			addSonTimer.onFinish();
			addSonTimer.cancel();
			addSonTimer = null;
			isCancle = false;
		}
	}
	
	/**
	 * Ticks once per second to refresh the countdown label. When the time runs out, it closes all
	 * guide dialogs and reports the timeout.
	 */
	private class AddSonTimer extends CountDownTimer {
		public AddSonTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			dismissUIGuild();
			// A real expiry has isCancle false and notifies the listener; the forced call from
			// cancelTimer does not.
			if(!isCancle && mTimeouCallBack != null)
				mTimeouCallBack.timeout();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Logger.logDebug(TAG,"add son onTick"+" "+millisUntilFinished);
			timerOnTick(millisUntilFinished);		
		}
	}
	
	
	/**
	 * Each two-element table is indexed by addSWSStep: element 0 is the image for the first page
	 * and element 1 for the second. son86_1s and sonsw_1s use the same pair.
	 */
	int[] sonsw_1s_resid = {com.obverio.icc600N.R.drawable.sonsw_1s_on,com.obverio.icc600N.R.drawable.sonsw_1s_off};
	int[] sonsw_2s_resid = {com.obverio.icc600N.R.drawable.sonsw_2s_left_on,com.obverio.icc600N.R.drawable.sonsw_2s_left_off};
	int[] sonsw_3s_resid = {com.obverio.icc600N.R.drawable.sonsw_3s_up_on,com.obverio.icc600N.R.drawable.sonsw_3s_up_off};
	int[] son86_1s_resid = {com.obverio.icc600N.R.drawable.sonsw_1s_on,com.obverio.icc600N.R.drawable.sonsw_1s_off};
	int[] sonlight_1s_443_1527_sc_resid = {com.obverio.icc600N.R.drawable.sonlight_1s_443_1527_sc_on,com.obverio.icc600N.R.drawable.sonlight_1s_443_1527_sc_off};
	
	/**
	 * Title and button-text string tables, indexed by addSWSStep like the image tables. The
	 * showAddBilateralSonGuild code uses the sonsw tables for device types 3, 5, 7 and 9, and also
	 * for 12 and 14 when their own tables are not picked.
	 */
	int[] sonsw_title_resid = {com.obverio.icc600N.R.string.add_son_sw_title_1,com.obverio.icc600N.R.string.add_son_sw_title_2};
	int[] sonsw_btn_text_resid = {com.obverio.icc600N.R.string.add_son_btn_next,com.obverio.icc600N.R.string.add_son_sw_btn_on};
	
	int[] sonlight_1s_443_1527_sc_title_resid = {com.obverio.icc600N.R.string.add_son_sonlight_1s_443_1527_sc_title_1,com.obverio.icc600N.R.string.add_son_sonlight_1s_443_1527_sc_title_2};
	int[] sonlight_1s_443_1527_sc_btn_text_resid = {com.obverio.icc600N.R.string.add_son_btn_next,com.obverio.icc600N.R.string.add_son_sonlight_1s_443_1527_sc_btn_on};
	
	int[] sonled_1s_title_resid = {com.obverio.icc600N.R.string.add_son_sonled_1s_title_1,com.obverio.icc600N.R.string.add_son_sonled_1s_title_2};
	int[] sonled_1s_btn_text_resid = {com.obverio.icc600N.R.string.add_son_sonled_1s_btn_on,com.obverio.icc600N.R.string.addInputSonTitleToastSuccess};
		
	/**
	 * Each dismiss helper tolerates a null or hidden dialog and always clears the field, so the
	 * next show call inflates a new dialog.
	 */
	private void dismissBilateralSonGuildDialog(){
		if(bilateralSonGuildDialog != null && bilateralSonGuildDialog.isShowing()) bilateralSonGuildDialog.dismiss();
		bilateralSonGuildDialog = null;
	}
	
	private void dismissSearchSonGuild() {    
		if (searchDialog != null && searchDialog.isShowing()) searchDialog.dismiss();
		searchDialog = null;
	}
		
	/**
	 * Also resets the page index and drops the sequence view reference, so setCountDownNumber no
	 * longer has a sequence view to drive.
	 */
	private void dismissSonGuild() {
		addSWSStep = 0;
		if(sequenceView != null) sequenceView.startAnimation();
		sequenceView = null;
		if (guildDialog != null&& guildDialog.isShowing()) guildDialog.dismiss();
		guildDialog = null;
	}
	
	private void dismissSonPlugDialog(){
		dismissSonPlugDialog1();
		dismissSonPlugDialog2();
	}
	
	final void dismissSonPlugDialog1() {
		if (addSonPlugSDialog1 != null && addSonPlugSDialog1.isShowing()) addSonPlugSDialog1.dismiss();
		addSonPlugSDialog1 = null;
	}
	
	final void dismissSonPlugDialog2() {
		if (addSonPlugSDialog2 != null && addSonPlugSDialog2.isShowing())addSonPlugSDialog2.dismiss();
		// Stops and recycles the blinking GIF along with its dialog, so its thread does not keep
		// running after the dialog closes.
		if(plugBlinkGif != null){
			plugBlinkGif.stopThread();
			plugBlinkGif.recycle();
		}
		plugBlinkGif = null;
		addSonPlugSDialog2 = null;
	}
	
	private void dismissSonTextGuild() {
		if(textGuildDialog != null && textGuildDialog.isShowing()) 
			textGuildDialog.dismiss();
		textGuildDialog = null;
	}

	/**
	 * Closes every guide dialog and the loading dialog, but leaves the timer alone. dismissGuild
	 * and AddSonTimer.onFinish decide what happens to the timer.
	 */
	final void dismissUIGuild() {
		addSWSStep = 0;
		if(loadingDialog != null)
			loadingDialog.dismissDialog();
		loadingDialog = null;
		dismissSonGuild();
		dismissSonTextGuild();
		dismissBilateralSonGuildDialog();
		dismissSonPlugDialog();
		dismissSearchSonGuild();		
	}
	
	
	/**
	 * Keeps an existing loading dialog, so repeated confirms reuse one instance until
	 * dismissUIGuild clears it.
	 */
	final void newLoadingDialog(Context context){
		if(loadingDialog == null) loadingDialog = new LoadingDialog(context);
	}

	public AddSonGuildDialogV3() {
	}

	/**
	 * The first matching test wins: -1 is the search scan (10 s), plug types get 60 s, extended
	 * types 10 s, and simple-switch or momentary types 15 s. Type 14 gets 20 s, but only when it
	 * passes the switch or momentary test. Any other type falls back to 60 s.
	 */
	final void showAddSonTimer(int devType) {
		if (devType == -1) {
			showTimer(scanSonWaittingTimer);
		}else if (DeviceProtocol.isPlugType(devType)) {
			showTimer(addSonDWaittingTimer);
		} else if (DeviceProtocol.isExtendedType(devType)) {
			showTimer(addInputSonWaittingTimer);
		} else if (DeviceProtocol.isSimpleSwitch(devType)||DeviceProtocol.isMomentaryType(devType)) {
			if(devType == 14)
				showTimer(addSonLEDWaittingTimer);
			else
				showTimer(addSonSWaittingTimer);
		} else {
			showTimer(addSonDWaittingTimer);
		}
	}


	@SuppressLint("InflateParams")
	final void showSonPlugDialog2(int devType) {//生成插座配置对话框
		// dismissGuild clears addSonPlugSDialog2 and the GIF, so the branch below always inflates
		// a new dialog.
		dismissGuild();
		if (addSonPlugSDialog2 == null) {	
			View view = LayoutInflater.from(mContext).inflate(com.obverio.icc600N.R.layout.popup_dialog_v3_plug, null);
			view.setFocusable(true);
			plugBlinkGif = (GifView) view.findViewById(com.obverio.icc600N.R.id.blink_view);
			plugBlinkGif.setGifImageType(GifImageType.COVER);
			plugBlinkGif.setGifImage(com.obverio.icc600N.R.drawable.plug_all_light);
			newLoadingDialog(mContext);
			TextView button = (TextView) view.findViewById(com.obverio.icc600N.R.id.ConfirmButtonV3);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing the dialog first means only the loading dialog is left showing while
					// the callback runs.
					dismissSonPlugDialog2();
					if (null != mDialogCallBack) {
						newLoadingDialog(mContext);
						if(devType == 14){
							// For type 14, the message places the wait time between two strings,
							// so with the default 20 s the number 20 shows inside the sentence.
							loadingDialog.showDialog(mContext,mContext.getString(com.obverio.icc600N.R.string.add_son_sonled_1s_string_1)+ addSonLEDWaittingTimer+mContext.getString(com.obverio.icc600N.R.string.add_son_sonled_1s_string_2));
						} else{
						    loadingDialog.showDialog(mContext, mContext.getString(com.obverio.icc600N.R.string.add_son_plugd_add_msg));			
						}
						// The countdown starts before Confirm is called, so it is already running
						// when the caller begins pairing.
						showAddSonTimer(devType);
						mDialogCallBack.Confirm();
					}
				}
			});

			// A running app with this exact package name gets a different button background; every
			// other package gets the standard selector.
			if(mContext.getPackageName().equals("com.keey.activity")){
				button.setBackgroundResource(R.drawable.ad_button_only_selector);
			}else{
				button.setBackgroundResource(com.obverio.icc600N.R.drawable.button_only_selector);
			}
			addSonPlugSDialog2 = new Dialog(mContext, com.obverio.icc600N.R.style.loading_dialog);
			addSonPlugSDialog2.setContentView(view);
		}
		if (null != addSonPlugSDialog2 && !addSonPlugSDialog2.isShowing()) addSonPlugSDialog2.show();
	}
	
	/**
	 * show timer
	 * 
	 * @param timer
	 *            unit:s
	 */
	private void showTimer(int timer) {
		// Cancelling first keeps a single countdown alive; as noted above, this also closes any
		// open dialog when a countdown was already running.
		cancelTimer();
		// The argument is in seconds; for example, 15 becomes a 15000 ms countdown with a 1000 ms
		// tick.
		addSonTimer = new AddSonTimer(timer * 1000, 1000);
		addSonTimer.start();
	}


	final void timerOnTick(long millisUntilFinished) {
		// Integer division truncates, so 14999 ms remaining is shown as "14s".
		setCountDownNumber((millisUntilFinished / 1000) + "s");
	}
	
	/*****************public func ...******************/
	public void dismissGuild() {
		// Stops the countdown without a timeout report and closes every dialog. Most confirm and
		// cancel paths call it first.
		cancelTimer();
		dismissUIGuild();
	}

	public void setCountDownNumber(String count) {
		// Writes only to the timer label from the most recently built guide or search layout; with
		// no such label the call does nothing.
		if(popupTimerV3 != null) popupTimerV3.setText(count);
	}

	public void setDialogCallBack(DialogCallBack mDialogCallBack) {
		this.mDialogCallBack = mDialogCallBack;
	}

	public void setTimeouCallBack(TimeoutListener mTimeouCallBack) {
		this.mTimeouCallBack = mTimeouCallBack;
	}
	
	/**
	 * Shows a two-page guide for device types 3, 5, 7, 9, 12 and 14. Types 10 and 11 skip the
	 * guide and go straight to the confirm steps. Type 12 with the cassette index gets a text
	 * guide instead. Any other type returns without showing anything.
	 */
	@SuppressLint("InflateParams")
	public void showAddBilateralSonGuild(final Context context, final int devType, final int sonTypeIndex) {//创建双向子设备配置对话框
		mContext = context;
		// Every call starts on the first page, whatever step a previous guide reached.
		addSWSStep = 0;
		int imgRes = 0;
		switch (devType) {
			case 3:
				imgRes = son86_1s_resid[addSWSStep]; break;
			case 5:  //单向开关控制器
				imgRes = sonsw_1s_resid[addSWSStep]; break;
			case 7:  //双向开关控制器
				imgRes = sonsw_2s_resid[addSWSStep]; break;
			case 9:  //三向开关控制器
				imgRes = sonsw_3s_resid[addSWSStep]; break;
			case 10:
			case 11:
				// Without a DialogCallBack, this path only closes the dialogs: no loading dialog,
				// timer or confirm follows.
				dismissGuild();
				if (mDialogCallBack != null) {
					newLoadingDialog(mContext);
					loadingDialog.showDialog(mContext, mContext.getString(com.obverio.icc600N.R.string.add_son_plugd_add_msg));
					showAddSonTimer(devType);
					mDialogCallBack.Confirm();
				}		
				return;
			case 12: 
				imgRes = sonlight_1s_443_1527_sc_resid[addSWSStep]; break;
			// Type 14 keeps imgRes at 0, so the background area is hidden further down.
			case 14: break;						
			default: return;
			}
			
			// The cassette variant of type 12 uses the single-page text guide, with its own title
			// and tip strings.
			if (devType == 12 && ObveRioApplication.getInstance().getSonTypeResource().SON_TYPE_INDEX_SON_CASSETTE == sonTypeIndex) {
				showSonTextGuild(mContext, devType,com.obverio.icc600N.R.string.add_son_sonlight_1s_443_1527_sc_title_2_cassette,R.string.add_son_language_tip);
			} else {
				// The dialog is built once and kept until dismissBilateralSonGuildDialog clears
				// it.
				if (null == bilateralSonGuildDialog) {
					View view = LayoutInflater.from(mContext).inflate(com.obverio.icc600N.R.layout.popup_dialog_v3_addsws, null);
					view.setFocusable(true);
					popupTitle = (TextView) view.findViewById(com.obverio.icc600N.R.id.toTitle);
					popupBG = (RelativeLayout) view.findViewById(com.obverio.icc600N.R.id.toBG);
					bottomButtonV3 = (TextView) view.findViewById(com.obverio.icc600N.R.id.ConfirmButtonV3);
					guildTipsLayout = (RelativeLayout) view.findViewById(com.obverio.icc600N.R.id.toTips);
					bottomButtonV3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int imgRes = 0;
							// The first click moves to page 1 and swaps in its title, button text
							// and image. The second click confirms. Any other step just closes
							// everything.
							switch (addSWSStep) {
								case 0:
									Logger.logButtonClick(mContext, TAG, "ConfirmDialog", "bilateralSonGuildDialog step 1");
									addSWSStep = 1;
									String str = ""; String str1 = "";
									if (devType == 12) {
										if(ObveRioApplication.getInstance().getSonTypeResource().SON_TYPE_INDEX_SON_CASSETTE == sonTypeIndex){
											dismissGuild();
											if (null != mDialogCallBack) {
												newLoadingDialog(mContext);
												loadingDialog.showDialog(mContext, mContext.getString(com.obverio.icc600N.R.string.add_son_plugd_add_msg));
												showAddSonTimer(devType);
												mDialogCallBack.Confirm();
											}
											break;
										}
										// addSWSStep is already 1 here, so these lookups read the
										// second-page entries.
										str = mContext.getString(sonlight_1s_443_1527_sc_title_resid[addSWSStep]);
										str1 = mContext.getString(sonlight_1s_443_1527_sc_btn_text_resid[addSWSStep]);
									} else if (devType == 14) {
										str = mContext.getString(sonled_1s_title_resid[addSWSStep]);
										str1 = mContext.getString(sonled_1s_btn_text_resid[addSWSStep]);
									} else {
										str = mContext.getString(sonsw_title_resid[addSWSStep]);
										str1 = mContext.getString(sonsw_btn_text_resid[addSWSStep]);
									}
									// This switch has no case for type 14, so imgRes stays 0 and
									// the background is hidden.
									switch(devType) {
										case 3: 
											imgRes = son86_1s_resid[addSWSStep];
											break;
										case 5:
											imgRes = sonsw_1s_resid[addSWSStep];break;
										case 7:
											imgRes = sonsw_2s_resid[addSWSStep];break;
										case 9:
											imgRes = sonsw_3s_resid[addSWSStep];break;
										case 12: 
											imgRes = sonlight_1s_443_1527_sc_resid[addSWSStep];break;
									}	
									popupTitle.setText(str);
									bottomButtonV3.setText(str1);
									if (0 != imgRes)
										popupBG.setBackgroundResource(imgRes);
									else
										popupBG.setVisibility(View.GONE);
									break;
								case 1:
									Logger.logButtonClick(mContext, TAG, "ConfirmDialog", "bilateralSonGuildDialog step 2");
									addSWSStep = 2;
									// dismissGuild sets the step back to 0 right after it was set
									// to 2, ready for the next guide.
									dismissGuild();
									if (null != mDialogCallBack) {
										newLoadingDialog(mContext);
										loadingDialog.showDialog(mContext, mContext.getString(com.obverio.icc600N.R.string.add_son_plugd_add_msg));
										showAddSonTimer(devType);
										mDialogCallBack.Confirm();
									}				
									break;
								default:
									Logger.logButtonClick(mContext, TAG, "ConfirmDialog ", "bilateralSonGuildDialog unknow step");
									dismissGuild();
									break;
							}
						}
					});
					if(mContext.getPackageName().equals("com.keey.activity")){
						bottomButtonV3.setBackgroundResource(R.drawable.ad_button_only_selector);
					}else{
						bottomButtonV3.setBackgroundResource(com.obverio.icc600N.R.drawable.button_only_selector);
					}
					bilateralSonGuildDialog = new Dialog(mContext, com.obverio.icc600N.R.style.loading_dialog);
					bilateralSonGuildDialog.setContentView(view);
				}
				//生成双向子设备图片
				if (devType == 12) {
					// These are resource ids, so setText loads the first-page strings directly.
					popupTitle.setText(sonlight_1s_443_1527_sc_title_resid[addSWSStep]);
					bottomButtonV3.setText(sonlight_1s_443_1527_sc_btn_text_resid[addSWSStep]);
				} else if (devType == 14) {// sonled_1s
					popupTitle.setText(sonled_1s_title_resid[addSWSStep]);
					bottomButtonV3.setText(sonled_1s_btn_text_resid[addSWSStep]);
				} else {
					popupTitle.setText(sonsw_title_resid[addSWSStep]);
					bottomButtonV3.setText(sonsw_btn_text_resid[addSWSStep]);
				}
				// A zero image id hides the background instead of setting an empty resource.
				if (0 != imgRes)
					popupBG.setBackgroundResource(imgRes);
				else
					popupBG.setVisibility(View.GONE);
				// 小贴子
				if (addSWSStep == 0) {
					// The step was reset to 0 at entry, so the tips area is hidden when the dialog
					// first opens.
					guildTipsLayout.setVisibility(View.GONE);
				} else if (addSWSStep == 1) {
					if (devType == 5 || devType == 7 || devType == 9) {//根据不同的子设备类型生成对应提示内容
						guildTipsLayout.setVisibility(View.VISIBLE);
					} else {
						guildTipsLayout.setVisibility(View.GONE);
					}
				}
				// Showing only when hidden keeps a repeated call from showing the dialog twice.
				if (!bilateralSonGuildDialog.isShowing())bilateralSonGuildDialog.show();//双向设备配置对话框生成
			}
	}

	/**
	 * Builds the one-page guide the first time it is called. While guildDialog exists, later calls
	 * only show it again, and a different devType has no effect.
	 */
	@SuppressLint("InflateParams")
	public void showAddSonGuild(final Context context, final int devType) {//单向配置对话框生产
		mContext = context;
		if (guildDialog == null) {
			// The timer is cancelled before the views are looked up. A live timer's forced
			// onFinish would run dismissSonGuild, which clears sequenceView, so it must not run
			// after the views below are assigned.
			cancelTimer();
			View view = LayoutInflater.from(mContext).inflate(com.obverio.icc600N.R.layout.popup_dialog_v3_addsins, null);
			view.setFocusable(true);
			addSonGuildTextView = (TextView) view.findViewById(com.obverio.icc600N.R.id.addGuildTextView);
			popupTitleV3 = (TextView) view.findViewById(com.obverio.icc600N.R.id.popupTitleV3);
			popupTimerV3 = (TextView) view.findViewById(com.obverio.icc600N.R.id.popupTimerV3);
			staticView = (TextView) view.findViewById(com.obverio.icc600N.R.id.staticView);//展示图片位置
			sequenceView = (SequenceView) view.findViewById(com.obverio.icc600N.R.id.sequenceView);//动画图片展示控件
			bottomButtonV3 = (TextView) view.findViewById(com.obverio.icc600N.R.id.bottomButtonV3);
			// Cancel closes everything first and only then tells the callback, so the callback
			// sees no open dialog.
			OnClickListener cancelListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissGuild();
					if (null != mDialogCallBack) {
						dismissGuild();
						mDialogCallBack.Cancel();
					}
				}
			};
			// Used only for momentary types, where this dialog has no countdown; the countdown
			// starts when the user confirms.
			OnClickListener confirmListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissGuild();
					if (null != mDialogCallBack) {
						newLoadingDialog(mContext);
						loadingDialog.showDialog(mContext, mContext.getString(com.obverio.icc600N.R.string.add_son_plugd_add_msg));
						showAddSonTimer(devType);
						mDialogCallBack.Confirm();
					}
				}
			};
			// Types 203 and 204 start the countdown right away and show a frame animation; the
			// button only cancels. 203 cycles two frames and 204 three.
			if (devType == 203) {
				showAddSonTimer(devType);
				popupTitleV3.setText(com.obverio.icc600N.R.string.addMsg);
				bottomButtonV3.setText(com.obverio.icc600N.R.string.cancel);
				sequenceView.setVisibility(View.VISIBLE);
				staticView.setVisibility(View.GONE);
				// Sets the gap between animation frames to 500.
				sequenceView.setViewInternal(VIEW_SW_INTERVAL);
				sequenceView.setBitmap(new int[] { R.drawable.brother_light_on1, R.drawable.brother_light_on2 });
				bottomButtonV3.setOnClickListener(cancelListener);
			} else if (devType == 204) {
				showAddSonTimer(devType);
				popupTitleV3.setText(com.obverio.icc600N.R.string.addMsg);
				bottomButtonV3.setText(com.obverio.icc600N.R.string.cancel);
				sequenceView.setVisibility(View.VISIBLE);
				staticView.setVisibility(View.GONE);
				sequenceView.setViewInternal(VIEW_SW_INTERVAL);
				sequenceView.setBitmap(new int[] { R.drawable.blank_light_on1, R.drawable.blank_light_on2,R.drawable.blank_light_on3 });
				bottomButtonV3.setOnClickListener(cancelListener);
			} else if (DeviceProtocol.isMomentaryType(devType)) {
				// Momentary types hide the timer label and show a static picture. The button
				// confirms instead of cancelling.
				popupTitleV3.setText(com.obverio.icc600N.R.string.add_son_led_guild_step1);
				bottomButtonV3.setText(com.obverio.icc600N.R.string.addInputSonTitleToastConfirm);
				popupTimerV3.setVisibility(View.GONE);
				sequenceView.setVisibility(View.GONE);
				staticView.setVisibility(View.VISIBLE);
				staticView.setBackgroundResource(2130838507);
				bottomButtonV3.setOnClickListener(confirmListener);
			} else {
				// All other types start the countdown now and pick a static picture by device
				// type; the button cancels.
				showAddSonTimer(devType);
				popupTitleV3.setText(com.obverio.icc600N.R.string.addMsg);
				bottomButtonV3.setText(com.obverio.icc600N.R.string.cancel);
				bottomButtonV3.setOnClickListener(cancelListener);
				sequenceView.setVisibility(View.GONE);
				staticView.setVisibility(View.VISIBLE);
				switch (devType) {
					case 1:staticView.setBackgroundResource(R.drawable.selector_1cs);break; // 一位开关
					case 48:staticView.setBackgroundResource(R.drawable.selector_key);break;
					case 16:
					case 26:
					case 28:
					case 17:
					case 15:
					case 29:
					case 24:
					case 25:
					case 27:
					case 39:
						staticView.setBackgroundResource(R.drawable.selector_2cs);
						break;
					case 18:
					case 20:
					case 19:
						staticView.setBackgroundResource(R.drawable.selector_3cs);
						break; // 三向开关
					case 21:
					case 22:
					case 23:
					case 30:
					case 45:
					case 31:
					case 32:
						staticView.setBackgroundResource(R.drawable.selector_4cs);
						break; // 四向开关
						case 51:
						case 205:staticView.setBackgroundResource(R.drawable.selector_key);break;
						case 36:
						case 37:staticView.setBackgroundResource(R.drawable.selector_wallswitch);break;
						case 53:staticView.setBackgroundResource(R.drawable.selector_key);break;
						case 206:
						case 207:staticView.setBackgroundResource(R.drawable.selector_key);break;
						case 202:staticView.setBackgroundResource(R.drawable.selector_light);break;
					// Types without a picture keep their space in the layout but show nothing.
					default:
						staticView.setVisibility(View.INVISIBLE);
						break;
				}
			}
			int addSonGuildStringID;
			// The guide text comes from SonTypeResource for every type, whichever branch above
			// ran.
			addSonGuildStringID = SonTypeResource.getAddSonGuildText(devType);
			addSonGuildTextView.setText(mContext.getString(addSonGuildStringID));
			guildDialog = new Dialog(mContext, com.obverio.icc600N.R.style.loading_dialog);
			guildDialog.setContentView(view);
			// The dialog cannot be closed with the back key; it closes through its button,
			// dismissGuild or the timer.
			guildDialog.setCancelable(false);
		}
		if (guildDialog != null && !guildDialog.isShowing())guildDialog.show();
	}

	/**
	 * 设置搜索设备对话框。。。所有设备的配网对话框
	 */
	@SuppressLint("InflateParams")
	public void showSearchSonGuild(Context context, String title,String msg) {
		// The 10 s scan countdown starts first. If a countdown was already running, that closes
		// every dialog, including this one, so it is rebuilt below.
		showAddSonTimer(-1);//设置配网时间,倒计时
		// A null context keeps the previously stored one, which must then already be set.
		if(context != null)mContext = context;//用于弹窗展示
		if (searchDialog == null) {
			View view = LayoutInflater.from(mContext).inflate(com.obverio.icc600N.R.layout.popup_dialog_v3_addsins, null);
			view.setFocusable(true);
			addSonGuildTextView = (TextView) view.findViewById(com.obverio.icc600N.R.id.addGuildTextView);
			popupTitleV3 = (TextView) view.findViewById(com.obverio.icc600N.R.id.popupTitleV3);
			popupTimerV3 = (TextView) view.findViewById(com.obverio.icc600N.R.id.popupTimerV3);
			staticView = (TextView) view.findViewById(com.obverio.icc600N.R.id.staticView);
			sequenceView = (SequenceView) view.findViewById(com.obverio.icc600N.R.id.sequenceView);
			bottomButtonV3 = (TextView) view.findViewById(com.obverio.icc600N.R.id.bottomButtonV3);
			// The picture views and the button are hidden, so the dialog has no way to close from
			// inside itself; it closes through the timer or dismissGuild.
			staticView.setVisibility(View.INVISIBLE);
			sequenceView.setVisibility(View.INVISIBLE);
			bottomButtonV3.setVisibility(View.INVISIBLE);
			searchDialog = new Dialog(mContext,com.obverio.icc600N.R.style.loading_dialog);
			searchDialog.setContentView(view);
			searchDialog.setCancelable(false);
		}
		// Title and message are applied on every call, so they change even when the dialog is
		// reused.
		if (popupTitleV3 != null)popupTitleV3.setText(title);
		if (addSonGuildTextView != null)addSonGuildTextView.setText(msg);
		if (searchDialog != null && !searchDialog.isShowing())searchDialog.show();
	}

	/**
	 * 生成插座配置对话框
	 */
	@SuppressLint("InflateParams")
	public void showSonPlugDialog1(Context context, final int devType) {
		// dismissGuild closes any other guide and the countdown, so this first plug page always
		// starts fresh.
		mContext = context;
		dismissGuild();
		if (addSonPlugSDialog1 == null) {
			View view = LayoutInflater.from(mContext).inflate(com.obverio.icc600N.R.layout.popup_dialog_v3_plug_ready, null);
			view.setFocusable(true);
			TextView button = (TextView) view.findViewById(com.obverio.icc600N.R.id.ConfirmButtonV3);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first page gives way to the second, which runs the confirm steps.
					dismissSonPlugDialog1();
					showSonPlugDialog2(devType);
				}
			});
			if(mContext.getPackageName().equals("com.keey.activity")){
				button.setBackgroundResource(R.drawable.ad_button_only_selector);
			}else{
			    button.setBackgroundResource(com.obverio.icc600N.R.drawable.button_only_selector);	
			}
			addSonPlugSDialog1 = new Dialog(mContext,com.obverio.icc600N.R.style.loading_dialog);
			addSonPlugSDialog1.setContentView(view);
		}
		if (null != addSonPlugSDialog1 && !addSonPlugSDialog1.isShowing())addSonPlugSDialog1.show();
	}

	/**
	 * Shows a text-only guide whose button runs the confirm steps. A title id of 0 or less keeps
	 * the current title, and a message id of 0 or less hides the message area.
	 */
	@SuppressLint("InflateParams")
	public void showSonTextGuild(final Context context, final int devType, int titleString,int popupMsgString) {
		// A null context keeps the previously stored one.
		if(context != null)mContext = context;
		if (textGuildDialog == null) {
			View view = LayoutInflater.from(mContext).inflate(com.obverio.icc600N.R.layout.popup_dialog_v3_add_son_text, null);
			view.setFocusable(true);
			TextView button = (TextView) view.findViewById(com.obverio.icc600N.R.id.ConfirmButtonV3);
			addSonGuildTextView = (TextView) view.findViewById(com.obverio.icc600N.R.id.popup_add_son_txt);
			popupTitleV3 = (TextView) view.findViewById(com.obverio.icc600N.R.id.toTitle);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissGuild();
					if (null != mDialogCallBack) {
						newLoadingDialog(mContext);
						loadingDialog.showDialog(mContext, mContext.getString(com.obverio.icc600N.R.string.add_son_plugd_add_msg));
						showAddSonTimer(devType);
						mDialogCallBack.Confirm();
					}
				}
				});
			if(mContext.getPackageName().equals("com.keey.activity")){
				button.setBackgroundResource(R.drawable.ad_button_only_selector);
			}else{
				button.setBackgroundResource(com.obverio.icc600N.R.drawable.button_only_selector);
			}
			textGuildDialog = new Dialog(mContext,com.obverio.icc600N.R.style.loading_dialog);
			textGuildDialog.setContentView(view);
		}
		// popupTitleV3 and addSonGuildTextView are set to this layout's views only when the dialog
		// is built, so these writes reach this dialog only if no other layout was built since
		// then.
		if(titleString > 0)popupTitleV3.setText(titleString);
		if (popupMsgString > 0) {	
			addSonGuildTextView.setVisibility(View.VISIBLE);
			addSonGuildTextView.setText(popupMsgString);
		} else {
			addSonGuildTextView.setVisibility(View.GONE);
		}
		// The dialog is shown only when hidden, so a repeated call updates the text without
		// showing it twice.
		if (!textGuildDialog.isShowing())textGuildDialog.show();
	}
		
}
