/*
 * Shows a small dropdown menu with rename and delete entries anchored to a given view. Each choice
 * logs the click, closes the menu and then forwards the click to the listener set by
 * setOnClickListener, which decides what the choice does. The window is built once in the
 * constructor and reused by every showWindow call.
 */
package com.obverio.popupWindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obverio.R;
import com.obverio.log.Logger;

// popup menu with rename and delete options
@SuppressLint("InflateParams") public class SceneMorePopupWindow
{
	private final String TAG = "SceneMorePopupWindow";

	protected Activity mActivity;
	protected LayoutInflater mInflater;
	private PopupWindow PopupWindow;
	private View PopupView;

	private RelativeLayout renameLayout;
	private RelativeLayout delLayout;

	/**
	 * Receives every click after the menu has closed; null means clicks only close the menu.
	 */
	View.OnClickListener ViewOnClickListener = null;

	public SceneMorePopupWindow(Activity activity)
	{
		this.mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
		initPopupWindow();
	}

	@SuppressLint("InflateParams")
	private void initPopupWindow()
	{
		PopupView = mInflater.inflate(R.layout.click_dialog, null);
		renameLayout = (RelativeLayout) PopupView.findViewById(R.id.ClickDialogRenameLayout);
		delLayout = (RelativeLayout) PopupView.findViewById(R.id.ClickDialogDelLayout);

		renameLayout.setOnClickListener(OnClickListener);
		delLayout.setOnClickListener(OnClickListener);

		PopupView.setFocusableInTouchMode(true);
		// WRAP_CONTENT
		PopupWindow = new PopupWindow(PopupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// A non-null background is what lets outside touches and the back key close the menu.
		PopupWindow.setBackgroundDrawable(new BitmapDrawable());
		PopupWindow.setFocusable(true);
		PopupWindow.setTouchable(true);
		PopupWindow.setOutsideTouchable(true);

	}

	/**
	 * The menu is closed before forwarding, so the outer listener runs with it already gone and
	 * can open a dialog of its own.
	 */
	private View.OnClickListener OnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.ClickDialogRenameLayout:
				Logger.logButtonClick(mActivity, TAG, "renameLayout", null);
				dismissWindow();
				break;

			case R.id.ClickDialogDelLayout:
				Logger.logButtonClick(mActivity, TAG, "delLayout", null);
				dismissWindow();
				break;
			}

			if (ViewOnClickListener != null)
			{
				ViewOnClickListener.onClick(v);
			}
		}
	};

	public void setOnClickListener(View.OnClickListener listener)
	{
		this.ViewOnClickListener = listener;
	}

	/**
	 * Shows the menu below the anchor, shifted 60 pixels left of the anchor's left edge.
	 */
	public void showWindow(View view)
	{
		PopupWindow.showAsDropDown(view, -60, 0);
	}

	/**
	 * Does nothing if the menu is not showing, so repeated calls are allowed.
	 */
	public void dismissWindow()
	{
		if (PopupWindow.isShowing() == true)
		{
			PopupWindow.dismiss();
		}
	}

	public boolean isPopupWindowShowing()
	{
		boolean isShowing;
		isShowing = PopupWindow.isShowing();
		return isShowing;
	}

}
