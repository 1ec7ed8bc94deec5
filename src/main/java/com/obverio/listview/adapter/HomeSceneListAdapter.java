/*
 * Binds scene groups (ActionGroup) to home-screen rows, using one of two row layouts depending on
 * the application's UI version. Each row's active button turns the scene's items into one command
 * record per device type. It then asks for their status, clears the modified flags on the matching
 * jack configs and sends the batch. The selected index in Position is shared by the row expansion,
 * the shared click listener and both dialog callbacks, so rename and delete act on whichever row
 * is selected when the dialog is confirmed. Rename and delete results are passed to the
 * SceneListener rather than applied to the list here.
 */
package com.obverio.listview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.Dialog.SceneNameInputDialog;
import com.obverio.Dialog.TwoBtnSmallDialog;
import com.obverio.R;
import com.obverio.activity.SceneAppSelectActivity;
import com.obverio.activity.v2.SceneDetailActivityV3;
import com.obverio.application.StatusRecord;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.SceneListener;
import com.obverio.device.ActionGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.timer.JackConfig;
import com.obverio.timer.SceneControl;
import com.obverio.resource.SceneImageResource;
import com.obverio.log.LengthInputFilter;
import com.obverio.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("InflateParams")
public class HomeSceneListAdapter extends BaseAdapter {
	
	String TAG = "SceneListAdapter";
	ObveRioApplication mApplication = null;
	/**
	 * Private copy of the scenes; null means no rows, which getCount reports as zero and getItem
	 * as null.
	 */
	private List mSceneList = null;
	private LayoutInflater mInflater;
	Context mContext;
	/**
	 * Index of the selected row, or -1 for none; the V1/V2 layout expands this row, and the shared
	 * click listener and both dialogs act on it.
	 */
	int Position = -1;
	OneBtnSmallDialog OneBtnSmallDialog;
	TwoBtnSmallDialog TwoBtnSmallDialog;
	SceneNameInputDialog sceneNameInputDialog = null;
	SceneListener mHomeCallBack;
	/**
	 * Starts true, so every active button is disabled until disableAllButton(false) is called and
	 * the rows are bound again.
	 */
	private boolean disableButton = true;

	@SuppressWarnings("unchecked")
	public HomeSceneListAdapter(Context c, SceneListener callback, 
								List sceneList) {
		mContext = c;
		mInflater = LayoutInflater.from(c);
		mApplication = ObveRioApplication.getInstance();
		mHomeCallBack = callback;
		OneBtnSmallDialog = new OneBtnSmallDialog(mContext);
		sceneNameInputDialog = new SceneNameInputDialog(mContext);
		sceneNameInputDialog.setFilters(new InputFilter[] {new LengthInputFilter(100)});
		sceneNameInputDialog.setDialogCallBack(new DialogCallBack() {
			@Override
			public void Confirm() {
				// The row is looked up at confirm time; if another scene on the same device serial
				// already has the entered name, an error dialog is shown and nothing is renamed.
				ActionGroup curAd = (ActionGroup)getItem(Position);
				if(curAd != null) {
					if (mApplication.getDataAbstract().checkIfContainScene(curAd.getConfig().getSn(), sceneNameInputDialog.getInputName())) {
						OneBtnSmallDialog.showDialog(mContext.getString(R.string.NameExistWin));
					} else {
						// The rename goes to the listener; notifyDataSetChanged only redraws from
						// the adapter's own copy, which changes only through updateAdapter.
						mHomeCallBack.updateSceneName(curAd.getConfig(), sceneNameInputDialog.getInputName());
						notifyDataSetChanged();
					}
				}
			}
			@Override
			public void Cancel() {

			}
		});
		if(sceneList != null) {
			// Copies the list so that adding or removing items in the caller's list does not
			// change the rows.
			mSceneList = new ArrayList(sceneList);
		}
		
		TwoBtnSmallDialog = new TwoBtnSmallDialog(mContext);
		TwoBtnSmallDialog.setDialogCallBack(new DialogCallBack() {
			@Override
			public void Confirm() {
				Logger.logButtonClick(mContext, TAG, "confirmButton2Btn", "delSceneDialog");
				// Deletes the scene at Position through the listener and then clears the
				// selection; setSelectedPosition(-1) leaves Position at -1 whether or not a row
				// was selected.
				ActionGroup curAd = (ActionGroup)getItem(Position);
				if(curAd != null) {
					mHomeCallBack.delScene(curAd.getConfig());
				}
				setSelectedPosition(-1);
			}
			@Override
			public void Cancel() {
			}
		});
	}

	// Groups the scene's items into one command record per device type
	final List getSceneDevCmdList(ActionGroup ag) {
		// Returns null for a null or empty group. Otherwise each item either updates the record
		// whose kind matches its device type or starts a new one; e.g. items of types A, B, A give
		// two records, and the A record holds the flags of both A items' jacks.
		if((ag != null) && (ag.getItems().size() > 0)) {
			List wifiDevCmdList = new ArrayList();
			SceneControl gsInfo;
			boolean existFlag = false;
			for (Iterator sceneIterator = ag.getItems().iterator(); sceneIterator.hasNext();) {
				gsInfo = (SceneControl) sceneIterator.next();
				existFlag = false;
				for (Iterator wifiDevCmdIterator = wifiDevCmdList.iterator(); wifiDevCmdIterator.hasNext();) {
					StatusRecord cd = (StatusRecord) wifiDevCmdIterator.next();
					if(cd.matchesKind(gsInfo.getDevType())) {
						existFlag = true;
						cd.setFlag(gsInfo.getJackIndex(), gsInfo.isAction(), Long.valueOf(gsInfo.getBrightPercentPacked()));
					}
				}
				if(!existFlag) {
					StatusRecord cd = new StatusRecord(gsInfo.getDevType());
					cd.setFlag(gsInfo.getJackIndex(), gsInfo.isAction(),Long.valueOf(gsInfo.getBrightPercentPacked()));
					wifiDevCmdList.add(cd);
				}
			}
			return wifiDevCmdList;
		}
		return null;
	}	

	/**
	 * Looks up the device by serial, then for each scene item finds the jack config by device type
	 * and jack index and clears its modified flag; nothing happens if the group is empty or the
	 * device is unknown.
	 */
	final void resetStatusAckRecv(String sn, ActionGroup ag) {
		WifiDeviceInfo wifiDevInfo = null;

		wifiDevInfo = mApplication.getDataAbstract().getWifiDevInfo(sn);
		
		if((ag != null) && (ag.getItems().size() > 0) && (wifiDevInfo != null)) {
			SceneControl gsInfo;
			JackConfig jackConfInfo = null;
			
			for (Iterator sceneIterator = ag.getItems().iterator(); sceneIterator.hasNext();) {
				gsInfo = (SceneControl) sceneIterator.next();
				
				jackConfInfo = wifiDevInfo.findTimerInfo(gsInfo.getDevType(), gsInfo.getJackIndex());
				
				if (jackConfInfo!=null){
					jackConfInfo.setModifiedFlag(false);
					}
			}
		}
		return ;
	}

	public void disableAllButton(boolean disable) {
		disableButton = disable;
	}
	
	
	@Override
	public int getCount() {
		return (mSceneList != null) ? mSceneList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for -1 and for any index outside the list, so the dialog and click handlers
		// skip their work when nothing is selected.
		return ((mSceneList != null) && (position >= 0) && (mSceneList.size() > position)) ? mSceneList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * One listener is shared by the edit, rename and delete areas of every V1/V2 row; it acts on
	 * the row at Position, not on the row whose area was clicked.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ActionGroup curAd = (ActionGroup)getItem(Position);
			switch (view.getId()) {
			case R.id.scene_rename_layout_v1:
			case R.id.scene_rename_layout_v2:
				Logger.logButtonClick(mContext, TAG, "sceneRename", "Position:"+Position);
				if(curAd != null) {
					sceneNameInputDialog.showInputSceneNameDialog(curAd.getConfig().getSceneName());
				}
				break;
			case R.id.scene_del_layout_v1:
			case R.id.scene_del_layout_v2:
				Logger.logButtonClick(mContext, TAG, "sceneDel", "Position:"+Position);
				// Delete shows its confirmation even with no selection; the dialog's Confirm then
				// finds no item and only resets the selection.
				TwoBtnSmallDialog.showDialog(mContext.getString(R.string.str_delete_scene_hint));
				break;
			case R.id.scene_app_edit_layout_v1:
			case R.id.scene_app_edit_layout_v2:
				Logger.logButtonClick(mContext, TAG, "sceneAppEdit", "Position:"+Position);
				if(curAd != null) {
					editScene(curAd);
					// From any selected row this sets Position back to -1, collapsing it.
					setSelectedPosition(-1);
				}
				break;
			default:
				break;
			}
			
		}
	};
	
	public void editScene(ActionGroup ag) {
		// The group is stored in the shared data before the activity starts; V1 and V2 open
		// SceneAppSelectActivity, while V3 and any other version open SceneDetailActivityV3.
		mApplication.getDataAbstract().setConfiguringSceneInfo(ag);
		switch (ObveRioApplication.uiVersion) {
			case UI_V10:
			case UI_V20:
				Intent i = new Intent(mContext, SceneAppSelectActivity.class);
				mContext.startActivity(i);
				break;
			case UI_V30:
			default:
				Intent intent = new Intent(mContext, SceneDetailActivityV3.class);
				mContext.startActivity(intent);
				break;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		SceneViewHolder old = null;
		SceneViewHolderV3 old3 = null;
		switch (ObveRioApplication.uiVersion) {
			case UI_V10:
			case UI_V20:
				// Recycled rows keep their holder in the view tag, so inflating and finding views
				// happen only for new rows.
				if (null == rowView) {
					rowView = mInflater.inflate(R.layout.home_scene_mainlist_item, null);
					old = new SceneViewHolder(rowView);
					rowView.setTag(old);
				} else {
					old = (SceneViewHolder) rowView.getTag();  
				}
				final ActionGroup curAd = (ActionGroup)getItem(position);
				
				if (curAd != null) {
					old.sceneName.setText(curAd.getConfig().getSceneName());
					
					//@setOnClickListener创建每一个Item时都要读取一次
					old.activeBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Logger.logButtonClick(mContext, TAG, "activeBtn", "Position:"+position);
							
							// The active press builds the per-type commands, requests their
							// status, clears the modified flags and then sends the batch; a null
							// command list from an empty scene is passed to both network calls as
							// it is.
							List wifiDevJackList = getSceneDevCmdList(curAd);
							mApplication.getNetCommunication().requestRecordsStatus(curAd.getConfig().getSn(), wifiDevJackList);
							
							resetStatusAckRecv(curAd.getConfig().getSn(), curAd);
							
							mApplication.getNetCommunication().sendDeviceBatch(curAd.getConfig().getSn(), wifiDevJackList);
						}
					});
					
					// Only the active button follows the disable flag.
					if (isDisableAllButton()) {
						old.activeBtn.setEnabled(false);
					} else {
						old.activeBtn.setEnabled(true);
					}
				}
				
				// The height is read from the inner item layout and set on the whole row; the
				// selected row gets it times 25/11 with integer division, e.g. 110 gives 250 and
				// 100 gives 227.
				int oldheight = old.homeSceneItemLayout.getLayoutParams().height;
				if(Position == position) {
					// The selected row is expanded to show its edit options
					rowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, oldheight * 25 / 11));
				} else {
					rowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, oldheight));
				}
				old.sceneAppEditLayout.setOnClickListener(onClickListener);
				old.sceneRenameLayout.setOnClickListener(onClickListener);
				old.sceneDelLayout.setOnClickListener(onClickListener);  // 这样是每一个这三个按钮绑定的都是一个监听器，应该放到别的地方绑定。
				break;
			case UI_V30:
			default:
				if (null == rowView) {
					rowView = mInflater.inflate(R.layout.home_scene_mainlist_item_v3, null);
					old3 = new SceneViewHolderV3(rowView);
					rowView.setTag(old3);
				} else {
					old3 = (SceneViewHolderV3) rowView.getTag();
				}
				final ActionGroup curAd3 = (ActionGroup)getItem(position);
				
				if (curAd3 != null) {
					// V3 rows have no expanded state: the head image comes from the scene's figure
					// type, and the edit area opens the editor directly without touching Position.
					int sceneHeadImageId = SceneImageResource.getSceneModeTitleImageResId(curAd3.getConfig().getFigureType());
					
					old3.homeSceneHead.setBackgroundResource(R.drawable.home_scene_head_image);
					old3.homeSceneHeadImage.setBackgroundResource(sceneHeadImageId);
					
					old3.sceneName.setText(curAd3.getConfig().getSceneName());
					
					//@setOnClickListener创建每一个Item时都要读取一次
					old3.activeBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Logger.logButtonClick(mContext, TAG, "activeBtn", "Position:"+position);

							List wifiDevJackList = getSceneDevCmdList(curAd3);
							mApplication.getNetCommunication().requestRecordsStatus(curAd3.getConfig().getSn(), wifiDevJackList);
							
							resetStatusAckRecv(curAd3.getConfig().getSn(), curAd3);
							
							mApplication.getNetCommunication().sendDeviceBatch(curAd3.getConfig().getSn(), wifiDevJackList);
						}
					});
					
					old3.editSceneLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Logger.logButtonClick(mContext, TAG, "editSceneLayout", "Position:"+position);
							editScene(curAd3);
						}
					});

					if (isDisableAllButton()) {
						old3.activeBtn.setEnabled(false);
					} else {
						old3.activeBtn.setEnabled(true);
					}
					
				}
				break;
		}

		return rowView;
	}

	public boolean isDisableAllButton() {
		return disableButton;
	}

	public void setSelectedPosition(int position) {
		// Selecting the already selected row clears it, e.g. Position 3 with
		// setSelectedPosition(3) becomes -1, while setSelectedPosition(5) makes it 5.
		if(Position != position) {
			Position = position;
		} else {
			Position = -1;
		}
	}


	/**
	 * Replaces the rows with a copy of the given list, or clears them on null; the list redraws
	 * only after notifyDataSetChanged.
	 */
	public void updateAdapter(List updateContent) {
		if(updateContent != null) {
			mSceneList = new ArrayList(updateContent);
		} else {
			mSceneList = null;
		}
	}
}
