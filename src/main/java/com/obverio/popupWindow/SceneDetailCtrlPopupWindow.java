/*
 * Shows a bottom-anchored popup for editing one device's action inside a scene: on/off state,
 * brightness, color temperature, curtain position or an IR button choice, depending on the device
 * type. showPopupWindow takes the stored type and packed parameter, picks which sections are
 * visible, unpacks the parameter into the sliders and sets the switch state. Afterwards getPara
 * packs the user's choices back into one long. The slider callbacks update the percent labels and
 * record the last values only while the switch is on, so switching on again restores them. Every
 * click is handled here first and then forwarded to the listener given to setOnClickListener, and
 * the activity window is dimmed to half opacity while the popup shows.
 */
package com.obverio.popupWindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.DimmerActionListener;
import com.obverio.log.Logger;
import com.obverio.draw.DragBeelineProcessTemp;
import com.obverio.draw.DragBeelineProcessV3;
import com.obverio.draw.DragBeelingProcessCurtainLoc;
import com.obverio.listview.adapter.v2.SceneIRBtnSelectedAdapter;
import com.obverio.protocol.DeviceProtocol;

import java.util.List;

@SuppressLint("InflateParams") public class SceneDetailCtrlPopupWindow
{
	private final String TAG = "SceneDetailCtrlPopupWindow";
	protected LayoutInflater mInflater;
	protected Activity mActivity;
	protected ObveRioApplication	mApplication;

	private PopupWindow PopupWindow;
	private View PopupView;

	private RelativeLayout sceneCtrlCurtainLocLayout;
	TextView currentCurtainLocPosition;
	private DragBeelingProcessCurtainLoc curtainLocProgress;

	private RelativeLayout sceneCtrlBrightLayout;
	TextView currentBrightPercent;
	private TextView brightPercentMaskingView;
	DragBeelineProcessV3 brightPercentProgress;

	private RelativeLayout sceneCtrlColorTempLayout;
	TextView currentColorTempPercent;
	private TextView colorTempPercentMaskingView;
	DragBeelineProcessTemp colorTempProgress;

	private RelativeLayout sceneCtrlSWStateLayout;
	private RelativeLayout sceneCtrlSWOffButton;
	private RelativeLayout sceneCtrlSWOnButton;
	private TextView sceneCtrlSWOffLabel;
	private TextView sceneCtrlSWOnLabel;

	private RelativeLayout hideViewLayout;

	private TextView sceneCtrlConfirmBtun;
	private TextView sceneCtrlDeleteBtun;

	private TextView sceneCtrlAppName;
	private TextView sceneCtrlTips2;

	private ListView irBtnListView;
	private SceneIRBtnSelectedAdapter irAdapter;

	/**
	 * Anchor whose window the popup is shown over in showWindow; it must be attached to a window
	 * before showing.
	 */
	private TextView ParentView;
	/**
	 * Outer listener that receives every click after the internal handling; null means nobody is
	 * told.
	 */
	View.OnClickListener ViewOnClickListener = null;

	/**
	 * Values restored when the switch is turned back on; showPopupWindow resets both to 0 for each
	 * new entry.
	 */
	int lastPercent = 0;
	int lastTemp = 0;

	/**
	 * Current switch state, true for on; read by the getters, getPara and both slider callbacks.
	 */
	boolean Action = true;
	/**
	 * Device type of the entry being shown, set by showPopupWindow; it picks the label the
	 * callbacks write and the branch getPara takes.
	 */
	int DevType = 0;

	/**
	 * Builds every view at once, so the setters work before the first show; it needs the
	 * application singleton to exist already.
	 */
	public SceneDetailCtrlPopupWindow(Activity activity, TextView view)
	{
		mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
		ParentView = view;
		mApplication = ObveRioApplication.getInstance();
		initPopupWindow();
	}

	/**
	 * Changes the alpha of the whole activity window: 0.5 while the popup shows, 1 after it
	 * closes.
	 */
	private void backgroundAlpha(float bgAlpha)
	{
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		mActivity.getWindow().setAttributes(lp);
	}

	private void initPopupWindow()
	{
		// Inflated with a null root, so the layout's root parameters are ignored and the
		// PopupWindow sizes the view instead.
		PopupView = mInflater.inflate(R.layout.scene_detail_ctrl_dialog, null);

		hideViewLayout = (RelativeLayout)PopupView.findViewById(R.id.sceneCtrlDialogView);

		sceneCtrlAppName = (TextView)PopupView.findViewById(R.id.sceneCtrlAppName);
		sceneCtrlTips2 = (TextView)PopupView.findViewById(R.id.sceneCtrlTips2);
		sceneCtrlSWStateLayout = (RelativeLayout)PopupView.findViewById(R.id.sceneCtrlSWStateLayout);

		sceneCtrlSWOffButton = (RelativeLayout)PopupView.findViewById(R.id.sceneCtrlSWOffButton);
		sceneCtrlSWOffLabel = (TextView)PopupView.findViewById(R.id.sceneCtrlSWOffLabel);
		sceneCtrlSWOnButton = (RelativeLayout)PopupView.findViewById(R.id.sceneCtrlSWOnButton);
		sceneCtrlSWOnLabel = (TextView)PopupView.findViewById(R.id.sceneCtrlSWOnLabel);

		brightPercentMaskingView  = (TextView)PopupView.findViewById(R.id.brightPercentMaskingView);
		sceneCtrlBrightLayout = (RelativeLayout)PopupView.findViewById(R.id.sceneCtrlBright);
		currentBrightPercent = (TextView)PopupView.findViewById(R.id.currentBrightPercent);
		brightPercentProgress = (DragBeelineProcessV3)PopupView.findViewById(R.id.brightPercentProgress);

		colorTempPercentMaskingView  = (TextView)PopupView.findViewById(R.id.tempPercentMaskingView);
		sceneCtrlColorTempLayout = (RelativeLayout)PopupView.findViewById(R.id.sceneCtrlColorTemp);
		currentColorTempPercent = (TextView)PopupView.findViewById(R.id.currentColorTempPercent);
		colorTempProgress = (DragBeelineProcessTemp)PopupView.findViewById(R.id.colorTempProgress);

		sceneCtrlCurtainLocLayout = (RelativeLayout)PopupView.findViewById(R.id.sceneCtrlCurtainLocLayout);
		currentCurtainLocPosition  = (TextView)PopupView.findViewById(R.id.currentCurtainLocPosition);
		curtainLocProgress = (DragBeelingProcessCurtainLoc)PopupView.findViewById(R.id.curtainLocProgress);

		sceneCtrlConfirmBtun = (TextView)PopupView.findViewById(R.id.sceneCtrlConfirmBtun);
		sceneCtrlDeleteBtun = (TextView)PopupView.findViewById(R.id.sceneCtrlDeleteBtun);

		irBtnListView = (ListView)PopupView.findViewById(R.id.sceneDetailIrBtnList);
		// Starts with no data; the IR branch of showPopupWindow fills it through updateAdapter.
		irAdapter = new SceneIRBtnSelectedAdapter(mActivity, null);
		irBtnListView.setAdapter(irAdapter);

		hideViewLayout.setOnClickListener(OnClickListener);
		sceneCtrlSWOffButton.setOnClickListener(OnClickListener);
		sceneCtrlSWOnButton.setOnClickListener(OnClickListener);

		sceneCtrlConfirmBtun.setOnClickListener(OnClickListener);
		sceneCtrlDeleteBtun.setOnClickListener(OnClickListener);

		// The brightness and curtain sliders share one callback, which picks its label from
		// DevType; color temperature has its own.
		brightPercentProgress.setDimmerCallBack(DimmerCallBack);
		colorTempProgress.setDimmerCallBack(TempLedTempPercentCallBack);

		curtainLocProgress.setDimmerCallBack(DimmerCallBack);

		PopupView.setFocusableInTouchMode(true);
		// A non-null background drawable lets outside touches and the back key dismiss the window.
		// The dismiss listener restores full opacity however the window is closed.
		PopupWindow = new PopupWindow(PopupView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		PopupWindow.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				backgroundAlpha(1f);
			}
		});
		PopupWindow.setBackgroundDrawable(new BitmapDrawable());
		PopupWindow.setFocusable(true);
		PopupWindow.setTouchable(true);
		PopupWindow.setOutsideTouchable(true);

		PopupWindow.setAnimationStyle(R.style.bottom_dialog_anim);
	}

	/**
	 * Stores the state and repaints both buttons. When off, it disables the brightness and
	 * temperature sliders and covers them with their masking views. Slider values and the curtain
	 * slider are left unchanged.
	 */
	final void setPopupSWStatus(boolean bPowerOnStatus)
	{
		this.Action = bPowerOnStatus;
		if (this.Action == true)
		{
			sceneCtrlSWOnButton.setBackgroundResource(R.drawable.scene_sw_light);
			sceneCtrlSWOnLabel.setTextColor(Color.parseColor("#257dff"));
			sceneCtrlSWOffButton.setBackgroundResource(R.drawable.scene_sw_dark);
			sceneCtrlSWOffLabel.setTextColor(Color.parseColor("#383838"));

			brightPercentProgress.setEnabled(true);
			colorTempProgress.setEnabled(true);
			
			brightPercentMaskingView.setVisibility(View.GONE);
			colorTempPercentMaskingView.setVisibility(View.GONE);
		}
		else
		{
			sceneCtrlSWOnButton.setBackgroundResource(R.drawable.scene_sw_dark);
			sceneCtrlSWOnLabel.setTextColor(Color.parseColor("#383838"));
			sceneCtrlSWOffButton.setBackgroundResource(R.drawable.scene_sw_light);
			sceneCtrlSWOffLabel.setTextColor(Color.parseColor("#257dff"));

			brightPercentProgress.setEnabled(false);
			colorTempProgress.setEnabled(false);

			brightPercentMaskingView.setVisibility(View.VISIBLE);
			colorTempPercentMaskingView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Confirm and delete only log and close here; what they mean is left to the forwarded
	 * listener. A tap on the dialog's root layout also closes it.
	 */
	private View.OnClickListener OnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.sceneCtrlDialogView:
				dismissWindow();
				break;

			case R.id.sceneCtrlConfirmBtun:
				Logger.logButtonClick(mActivity, TAG, "sceneCtrlConfirmBtun", null);
				dismissWindow();
				break;


			case R.id.sceneCtrlDeleteBtun:
				Logger.logButtonClick(mActivity, TAG, "sceneCtrlDeleteBtun", null);
				dismissWindow();
				break;

			case R.id.sceneCtrlSWOffButton:
				{
					Logger.logButtonClick(mActivity, TAG, "sceneCtrlSWOffButton", null);
					setPopupSWStatus(false);

					// setPopupSWStatus(false) runs first so that, with Action false, any
					// percentChange raised by these setPercent calls cannot overwrite lastPercent
					// or lastTemp.
					currentBrightPercent.setText("(0%)");
					currentColorTempPercent.setText("(0%)");
					brightPercentProgress.setPercent(0);
					colorTempProgress.setPercent(0);
				}
				break;

			case R.id.sceneCtrlSWOnButton:
				{
					Logger.logButtonClick(mActivity, TAG, "sceneCtrlSWOnButton", null);

					// update last status
					setBrightPercent(lastPercent);
					// Restores while Action is still false, then switches on. Example: on at 60%,
					// Off shows 0% but lastPercent stays 60, and On moves the slider back to 60.
					setTempPercent(lastTemp);

					setPopupSWStatus(true);
				}
				break;
			}

			// Runs after dismissWindow, so the outer listener sees the clicked id and can still
			// read getPara and the getters from the kept views.
			if (ViewOnClickListener != null)
			{
				ViewOnClickListener.onClick(v);
			}
		}
	};

	public boolean getSWStatus()
	{
		return this.Action;
	}

	public int getCurtainLocPercent()
	{
		return curtainLocProgress.getPercent();
	}

	/**
	 * Returns 0 whenever the switch is off, whatever the slider shows; getTempPercent follows the
	 * same rule.
	 */
	public int getBrightPercent()
	{
		int percentBright = 0;
		if(getSWStatus())
		{
			percentBright = brightPercentProgress.getPercent();
		}

		return percentBright;
	}

	public int getTempPercent()
	{
		int percentBright = 0;
		if(getSWStatus())
		{
			percentBright = colorTempProgress.getPercent();
		}

		return percentBright;
	}

	/**
	 * Only percentChange acts; the other callbacks are empty.
	 */
	private DimmerActionListener DimmerCallBack = new DimmerActionListener()
	{
		@Override
		public void percentChange(int percent)
		{
			// Only values set while switched on become the value to restore.
			if (Action)
			{
				lastPercent = percent;
			}

			String sTmp = "(" + percent + "%)";
			// A curtain locator writes the position label; every other type writes the brightness
			// label.
			if (DeviceProtocol.isCurtainLocator(DevType))
			{
				currentCurtainLocPosition.setText(sTmp);
			}
			else if (DeviceProtocol.isTempLedType(DevType))
			{
				currentBrightPercent.setText(sTmp);
			}
			else
			{
				currentBrightPercent.setText(sTmp);
			}

		}

		@Override
		public void AddShortCut(int percent)
		{

		}

		@Override
		public void ClickTips(boolean IsHideGuide)
		{

		}

		@Override
		public void DragBtnActionDown()
		{
		}

		@Override
		public void ActionDown()
		{
		}

		@Override
		public void ActionDownPercent(int OnOff, int percent, boolean bReSend)
		{
		}

		@Override
		public void ActionUp()
		{
		}

		@Override
		public void ActionUpPercent(int OnOff, int percent)
		{
		}

		@Override
		public void ActionUpTextBtnPercent(int percent)
		{
		}

		@Override
		public void ActionUpPercent(int OnOff, int percent, boolean bInternalCall)
		{
		}
	};

	/**
	 * Color-temperature counterpart of DimmerCallBack; its label is written only for
	 * temperature-LED types.
	 */
	private DimmerActionListener TempLedTempPercentCallBack = new DimmerActionListener()
	{
		@Override
		public void percentChange(int percent)
		{

			if (Action)
			{
				lastTemp = percent;
			}

			String sTmp = "(" + percent + "%)";
			if (DeviceProtocol.isTempLedType(DevType))
			{
				currentColorTempPercent.setText(sTmp);
			}
		}

		@Override
		public void AddShortCut(int percent)
		{

		}

		@Override
		public void ClickTips(boolean IsHideGuide)
		{

		}

		@Override
		public void DragBtnActionDown()
		{
		}

		@Override
		public void ActionDown()
		{
		}

		@Override
		public void ActionDownPercent(int OnOff, int percent, boolean bReSend)
		{
		}

		@Override
		public void ActionUp()
		{
		}

		@Override
		public void ActionUpPercent(int OnOff, int percent)
		{
		}

		@Override
		public void ActionUpTextBtnPercent(int percent)
		{
		}

		@Override
		public void ActionUpPercent(int OnOff, int percent, boolean bInternalCall)
		{
		}
	};

	/**
	 * Checks run in this order and only the first match applies. IR returns the adapter's
	 * selection; curtain returns 2 for on and 1 for off; locator returns 0 to 100. Any other type
	 * packs brightness and temperature while on and returns 0 while off. Example: brightness 80
	 * and temperature 30 give 80 | (30 << 8) = 7760.
	 */
	public long getPara()
	{
		long para = 0;

		if (DeviceProtocol.isIrType(DevType))
		{
			para = irAdapter.getSelectionPara();
		}
		else if (DeviceProtocol.isCurtainType(DevType))
		{
			para = (getSWStatus() ? 2 : 1);
		}
		else if (DeviceProtocol.isCurtainLocator(DevType))
		{
			para = curtainLocProgress.getPercent();
		}
		else
		{
			if(getSWStatus())
			{
				// brightness in the low byte, color temperature in the next byte
				para = (brightPercentProgress.getPercent() & 0xFF) | ((colorTempProgress.getPercent() & 0xFF) << 8);
			}
			else
			{
				para = 0;
			}
		}

		return para;
	}

	public void setOnClickListener(View.OnClickListener listener)
	{
		this.ViewOnClickListener = listener;
	}

	/**
	 * Updates the label and slider with no range check; showPopupWindow only passes values from 0
	 * to 100.
	 */
	public void setCurtainLocPercent(int nPercent)
	{
		lastTemp = nPercent;
		currentCurtainLocPosition.setText("(" + nPercent + "%)");
		curtainLocProgress.setPercent(nPercent);
	}
	
	/**
	 * Also makes this the value the On button restores.
	 */
	public void setBrightPercent(int nPercent)
	{
		lastPercent = nPercent;
		currentBrightPercent.setText("(" + nPercent + "%)");
		brightPercentProgress.setPercent(nPercent);
	}

	public void setTempPercent(int nPercent)
	{
		lastTemp = nPercent;
		currentColorTempPercent.setText("(" + nPercent + "%)");
		colorTempProgress.setPercent(nPercent);
	}
	
	public void setParentView(TextView view)
	{
		this.ParentView = view;
	}

	/**
	 * bright is the minimum brightness applied to dimmable lights that are on. para uses the same
	 * packing getPara produces, and bHideDelete hides the delete button.
	 */
	public void showPopupWindow(String IName, String uName, int bright, int DeviceType, boolean bOn, long para, List irDataList, boolean bHideDelete)
	{
		Logger.logDebug(TAG, "showPopupWindow, appliance1Name:" + IName + ", appliance2Name:" + uName + ", minBrightPercent:" + bright + ", devType:" + DeviceType + ", action:" + bOn + ", para:" + para);
		lastPercent = 0;
		lastTemp = 0;
		DevType = DeviceType;

		if (bHideDelete)
		{
			sceneCtrlDeleteBtun.setVisibility(View.GONE);
		}
		else
		{
			sceneCtrlDeleteBtun.setVisibility(View.VISIBLE);
		}

		// The second name is kept only when isSpecialKey holds for the current Wi-Fi device's type
		// and this type; otherwise the title shows IName alone. The current device info must be
		// set.
		boolean bForceUserName = DeviceProtocol.isSpecialKey(mApplication.getDataAbstract().getCurWifiDevInfo().getSettings().getDevType(), DeviceType);
		if(bForceUserName)
		{
		}
		else
		{
			uName = null;
		}

		// Only the first matching type branch runs, so the order of these checks decides which
		// sections appear.
		if (DeviceProtocol.isDimmable(DeviceType))
		{
			sceneCtrlColorTempLayout.setVisibility(View.GONE);
			sceneCtrlBrightLayout.setVisibility(View.VISIBLE);
			sceneCtrlSWStateLayout.setVisibility(View.VISIBLE);
			irBtnListView.setVisibility(View.GONE);
			sceneCtrlCurtainLocLayout.setVisibility(View.GONE);

			sceneCtrlTips2.setText(R.string.scene_ctrl_tips2_text);
			// Temperature is forced to 0 so getPara's high byte stays 0 for plain dimmable lights.
			setTempPercent(0);

			if (bOn)
			{
				// The minimum is set before the value; the low byte of para is the brightness,
				// e.g. 0x50 gives 80%.
				brightPercentProgress.setMinPercent(bright);
				setBrightPercent((int)(para & 0xFF));
			}
			else
			{
				setBrightPercent(0);
			}

		}
		else if (DeviceProtocol.isTempLedType(DeviceType))
		{
			sceneCtrlColorTempLayout.setVisibility(View.VISIBLE);
			sceneCtrlBrightLayout.setVisibility(View.VISIBLE);
			sceneCtrlSWStateLayout.setVisibility(View.VISIBLE);
			irBtnListView.setVisibility(View.GONE);
			sceneCtrlCurtainLocLayout.setVisibility(View.GONE);

			sceneCtrlTips2.setText(R.string.scene_ctrl_tips2_ledtemp_text);

			if (bOn)
			{
				// Minimums go back to 0 because a minimum set for an earlier dimmable entry would
				// otherwise stay on the shared slider.
				brightPercentProgress.setMinPercent(0);
				colorTempProgress.setMinPercent(0);

				// Unpacks as getPara packs: para 0x1E50 gives brightness 0x50 = 80 and temperature
				// 0x1E = 30.
				setBrightPercent((int)(para & 0xFF));
				setTempPercent((int)((para & 0xFF00) >> 8));
			}
			else
			{
				setBrightPercent(0);
				setTempPercent(0);
			}

		}
		else if (DeviceProtocol.isIrType(DeviceType))
		{
			sceneCtrlColorTempLayout.setVisibility(View.GONE);
			sceneCtrlBrightLayout.setVisibility(View.GONE);
			sceneCtrlSWStateLayout.setVisibility(View.GONE);
			irBtnListView.setVisibility(View.VISIBLE);
			sceneCtrlCurtainLocLayout.setVisibility(View.GONE);

			// Replaces the list, then marks the row that matches the stored para.
			irAdapter.updateAdapter(irDataList);
			irAdapter.setSelectionPositionWithPara(para);

			sceneCtrlTips2.setText(R.string.scene_ctrl_tips2_ir_text);
		}
		else if (DeviceProtocol.isCurtainLocator(DeviceType))
		{
			sceneCtrlColorTempLayout.setVisibility(View.GONE);
			sceneCtrlBrightLayout.setVisibility(View.GONE);
			sceneCtrlSWStateLayout.setVisibility(View.GONE);
			irBtnListView.setVisibility(View.GONE);
			sceneCtrlCurtainLocLayout.setVisibility(View.VISIBLE);

			sceneCtrlTips2.setText(R.string.scene_ctrl_tips2_cur_loc);

			// A value outside 0 to 100, such as -1 or 150, shows 0 instead.
			if(para >= 0 && para <= 100)
			{
				setCurtainLocPercent((int)para);
			}
			else
			{
				setCurtainLocPercent(0);
			}
		}
		else
		{
			// Only the switch is shown; getPara then uses the curtain or packed branch.
			sceneCtrlColorTempLayout.setVisibility(View.GONE);
			sceneCtrlBrightLayout.setVisibility(View.GONE);
			sceneCtrlSWStateLayout.setVisibility(View.VISIBLE);
			irBtnListView.setVisibility(View.GONE);
			sceneCtrlCurtainLocLayout.setVisibility(View.GONE);

			sceneCtrlTips2.setText(R.string.scene_ctrl_tips2_cur_loc);
		}

		// Momentary types get their own label pair for the two switch buttons.
		if(DeviceProtocol.isMomentaryType(DeviceType))
		{
			sceneCtrlSWOffLabel.setText(R.string.btn_text_off);
			sceneCtrlSWOnLabel.setText(R.string.scan_add_user_confirm_message);
		}
		else
		{
			sceneCtrlSWOffLabel.setText(R.string.scene_sw_0);
			sceneCtrlSWOnLabel.setText(R.string.scene_sw_1);
		}
		// Called after the sliders are loaded so that the masks and enabled state match bOn.
		setPopupSWStatus(bOn);

		String showName = "";
		// Example: IName "Lamp" and uName "Key1" show as "Lamp&Key1" in quotes; a null or empty
		// uName shows "Lamp".
		if(uName != null && uName.length() > 0)
		{
			showName= IName + "&" + uName;
		}
		else
		{
			showName = IName;
		}

		sceneCtrlAppName.setText("\"" + showName + "\"");

		showWindow();
	}

	/**
	 * Does nothing if already showing, so the dimming is not applied twice.
	 */
	public void showWindow()
	{
		if (isPopupWindowShowing() == false)
		{
			PopupWindow.showAtLocation(ParentView, Gravity.BOTTOM, 0, 0);
			backgroundAlpha(0.5f);
		}
	}

	/**
	 * The dismiss listener also restores alpha, which covers outside touches and the back key that
	 * close the window without this method.
	 */
	public void dismissWindow()
	{
		if (isPopupWindowShowing() == true)
		{
			PopupWindow.dismiss();
			backgroundAlpha(1f);
		}
	}

	public boolean isPopupWindowShowing()
	{
		boolean isShowing;
		isShowing = PopupWindow.isShowing();
		return isShowing;
	}
}
