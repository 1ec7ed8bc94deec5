/*
 * Lists cameras as rows showing their ID and name. Pressing a row's binding button stores that
 * row's item in curCameraItemData and shows a two-button dialog. Confirm hands the item's DID to
 * the CameraBindListener. Cancel records the camera under SN, sets RESULT_OK, opens
 * AreaEditActivity and finishes the activity. addCamera skips MACs already listed and redraws
 * through redrawSceneHandler, while the constructor, updateAdapter and cleanAll replace or empty
 * the list without redrawing.
 */
package com.obverio.listview.adapter.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.TwoBtnSmallDialog;
import com.obverio.R;
import com.obverio.activity.v2.AreaEditActivity;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.CameraBindListener;
import com.obverio.log.Logger;
import com.obverio.listview.itemdata.CameraItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * Cameras available for binding to SN. Pressing a row's binding button asks whether to send the
 * phone's Wi-Fi to the camera first; otherwise it registers that camera and opens area editing.
 */
public class CameraAdapter extends BaseAdapter {
	
	private final String TAG = "CameraAdapter";
	/**
	 * Holds CameraItemData entries. The constructor and updateAdapter copy the caller's list, so
	 * the adapter owns its own list.
	 */
	private List mCameraIDList;
	private LayoutInflater mInflater;
	ObveRioApplication mApplication;
	CameraBindListener mCameraBindCallBack;
	private TwoBtnSmallDialog twoBtnSmallDialog;
	/**
	 * The row whose binding button was pressed last; both dialog actions act on it.
	 */
	CameraItemData curCameraItemData;
	String SN;
	Context mContext;
	Activity mActivity;

	public CameraAdapter(Activity activity, List cameraList, String sn) {
		mApplication = ObveRioApplication.getInstance();
		mCameraIDList = new ArrayList();
		this.mActivity = activity;
		this.mContext = mActivity;
		mInflater = LayoutInflater.from(mContext);
		if (cameraList != null) {
			mCameraIDList = new ArrayList(cameraList);
		}
		
		SN = sn;
		
		twoBtnSmallDialog = new TwoBtnSmallDialog(mActivity);
		twoBtnSmallDialog.setDialogCallBack(new DialogCallBack() {
			
			@Override
			public void Cancel() {
				if (curCameraItemData != null) {
		    				// Registers the chosen camera's DID under SN in the local data before
		    				// the screen moves on to area editing.
		    				mApplication.getDataAbstract().addCameraDev(SN, 52, curCameraItemData.getDid());
				
		    				// The result is set before finish so that the calling activity
		    				// receives RESULT_OK.
		    				mActivity.setResult(Activity.RESULT_OK);
					Intent intent = new Intent(mActivity, AreaEditActivity.class);
					intent.putExtra("areaEditWayKey", 1);
					intent.putExtra("areaIDKey", 1);
					mActivity.startActivity(intent);
		    				mActivity.finish();
				}
				
			}
			
			@Override
			public void Confirm() {
				// Needs both a chosen camera and a bind listener; if either is missing, Confirm
				// does nothing.
				if (curCameraItemData != null && mCameraBindCallBack != null) {
					mCameraBindCallBack.bindCamera(curCameraItemData.getDid());
				}
			}
		});
	}

	public void updateAdapter(List cameraList) {
		if (cameraList != null) {
			// A null list empties the adapter. Neither branch redraws, so the caller must call
			// notifyDataSetChanged.
			mCameraIDList = new ArrayList(cameraList);
		} else {
			mCameraIDList.clear();
		}
	}
	
	public void setCameraBindCallBack(CameraBindListener cameraBindCallBack) {
		mCameraBindCallBack = cameraBindCallBack;
	}
	
	private boolean containCamera(String mac) {
		boolean retVal = false;
		for (Object tempItem : mCameraIDList) {
			CameraItemData item = (CameraItemData) tempItem;
			// Compares the exact MAC string. addCamera only adds items whose MAC is not null.
			if (item.getMac().equals(mac)) {
				retVal = true;
				break;
			}
		}
		return retVal;
	}
	
	/**
	 * A null or already listed MAC is ignored. A new camera triggers a redraw through the handler.
	 * The list is checked and changed on the handler's thread, where the list view reads it,
	 * whichever thread calls this.
	 */
	public void addCamera(final String mac, final String did, final String name) {
		redrawSceneHandler.post(new Runnable() {
			@Override
			public void run() {
				boolean contain = false;
				if (mac != null) {
					contain = containCamera(mac);
					if (contain == false) {
						CameraItemData item = new CameraItemData(mac, did, name);
						mCameraIDList.add(item);
						// Queued on the same handler, so the redraw runs after this runnable has
						// finished.
						redrawSceneHandler.sendEmptyMessage(0);
					}
				}
			}
		});
	}

	public void cleanAll() {
		mCameraIDList.clear();
	}

	@Override
	public int getCount() {
		return mCameraIDList != null ? mCameraIDList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a position past the end; getView then leaves that row's views
		// unchanged.
		return mCameraIDList != null && mCameraIDList.size() > position ? mCameraIDList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CameraHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.setting_account_bindcameralist_item, null);
			holder = new CameraHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CameraHolder) convertView.getTag();
		}
		
		final CameraItemData item = (CameraItemData) getItem(position);
		if (item != null) {
			holder.ipCameraID.setText(item.getDid());
			holder.ipcamName.setText(item.getName());
			// A new listener on each bind, so a recycled row acts on its current item and not on
			// the one it showed before.
			holder.bindingButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG, "bindingButton", null);
					curCameraItemData = item;
					// Confirm pushes the phone's Wi-Fi to the camera (CameraBindListener), Cancel binds it as it is.
					twoBtnSmallDialog.showDialog(mContext.getString(R.string.camera_bind_set_wifi));
					
				}
			});
		}
		
		return convertView;
	}

	@SuppressLint("HandlerLeak")
	protected Handler redrawSceneHandler = new Handler() {
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};
	
}
