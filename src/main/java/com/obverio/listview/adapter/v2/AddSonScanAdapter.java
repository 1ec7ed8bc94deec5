/*
 * Backs a list of scanned sub-devices in which each row is a SliderView wrapping one of two
 * layouts, chosen by whether the device carries two appliances. getView builds a fresh holder for
 * every row it binds and hands it a shared callback that forwards area presses to the
 * AreaSelectionListener. Opening one row's slider closes the row opened before it, which is
 * tracked in mLastSlideViewWithStatusOn. Pressing a row's slide button starts a background delete
 * request, removes the model from dataSource at once and redraws. The local record is deleted only
 * if the network call reports success.
 */
package com.obverio.listview.adapter.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obverio.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.AreaSelectionListener;
import com.obverio.log.Logger;
import com.obverio.listview.itemdata.SonScanDeviceAdapterDataModel;
import com.obverio.listview.slideview.SliderView;
import com.obverio.listview.slideview.SliderView.OnSlideListener;
import com.obverio.listview.slideview.SliderViewType;

import java.util.ArrayList;
import java.util.List;

public class AddSonScanAdapter extends BaseAdapter implements OnSlideListener {

	String TAG = "AddSonScanAdapter";
	Context mContext;
	AreaSelectionListener callBack;
	/**
	 * Holds only SonScanDeviceAdapterDataModel items, because getItemViewType and getView cast
	 * every entry to that type.
	 */
	public List dataSource;
	private LayoutInflater mInflater;
	ObveRioApplication mApplication;
	/**
	 * The slider last reported open (status 2). It is shrunk when a different row slides.
	 */
	SliderView mLastSlideViewWithStatusOn;
	
	public AddSonScanAdapter(Context context, List dataInfos) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mApplication = ObveRioApplication.getInstance();
		dataSource = new ArrayList();
		// Copies the entries into the adapter's own list, so later changes to dataInfos leave the
		// rows alone. A null dataInfos leaves the adapter empty.
		updateDataSources(dataInfos);
	}

	/**
	 * One instance is shared by every holder this adapter builds. callBack must be set through
	 * setAddSonScanAdapterCallBack before any area press reaches here.
	 */
	private AddSonScanListViewHolderCallBack addSonScanListViewHolderCallBack = new AddSonScanListViewHolderCallBack() {

		@Override
		public void areaSelectionButtonPressedInHolder(
				SonScanDeviceAdapterDataModel dataModel) {
			callBack.areaSelectionButtonPressed(dataModel);
		}
	};

	@Override
	public boolean areAllItemsEnabled() {
		// Rows are not selectable as list items; input reaches only the slider button and the
		// layouts inside each row.
		return false;
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Kind 0 is the single-appliance layout and kind 1 the two-appliance layout, matching
		// getItemViewType. The ListView therefore hands a recycled row only to a position of the
		// same kind.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return ((SonScanDeviceAdapterDataModel) dataSource.get(position)).isTwoApplianceDevice() ? 1 : 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SliderView slideView = (SliderView) convertView;
		final SonScanDeviceAdapterDataModel dataModel = (SonScanDeviceAdapterDataModel) dataSource.get(position);

		// Made on each getView call. The delete click below uses it to call notifyDataSetChanged
		// after removing the model.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				notifyDataSetChanged();
			}
		};
		
		// get slideView
		if (slideView == null) {
			View itemView;
			
			// For a new row, freshly inflated content goes into a slider, and the holder is kept
			// as the slider's tag so it can be reused.
			slideView = new SliderView(mContext, SliderViewType.SLIDER_VIEW_TYPE_SON_SCAN_DEVICE);
			
			if (dataModel.isTwoApplianceDevice()) {
				itemView = mInflater.inflate(R.layout.add_son_devices_list_item_two_appliances, null);
				AddSonScanListViewTwoApplicanceHolder holder = new AddSonScanListViewTwoApplicanceHolder(itemView, dataModel);
				holder.setAddSonScanAdapterHolderCallBack(addSonScanListViewHolderCallBack);
				slideView.setTag(holder);
			} else {
				itemView = mInflater.inflate(R.layout.add_son_devices_list_item, null);
				AddSonScanListViewHolder holder = new AddSonScanListViewHolder(itemView, dataModel);
				holder.setAddSonScanAdapterHolderCallBack(addSonScanListViewHolderCallBack);
				slideView.setTag(holder);
			}
			
			slideView.setContentView(itemView);
		} else {
			
			// The recycled row was built for the same kind of device as this position (its view
			// type). A new holder on its views shows and acts on this position's device.
			if (dataModel.isTwoApplianceDevice()) {
				// The tag is cast to the base holder type, which also covers the two-appliance
				// subclass. The cast is used only to reach the row's content view.
				AddSonScanListViewTwoApplicanceHolder holder = new AddSonScanListViewTwoApplicanceHolder(((AddSonScanListViewHolder) slideView.getTag()).mView, dataModel);
				holder.setAddSonScanAdapterHolderCallBack(addSonScanListViewHolderCallBack);
				slideView.setTag(holder);
			} else {
				AddSonScanListViewHolder holder = new AddSonScanListViewHolder(((AddSonScanListViewHolder) slideView.getTag()).mView, dataModel);
				holder.setAddSonScanAdapterHolderCallBack(addSonScanListViewHolderCallBack);	
				slideView.setTag(holder);
			}
		}
		if (dataModel != null) {
			dataModel.slideView = slideView;
			// A recycled slider may still be open from its previous position, so each bound row
			// starts closed.
			dataModel.slideView.shrink();
			// Replaces any listener left from an earlier binding. It follows the same steps as the
			// adapter's own onSlide and adds the position to the log.
			dataModel.slideView.setOnSlideListener(new OnSlideListener() {
				@Override
				public void onSlide(View view, int status) {
					Logger.logButtonClick(mContext, TAG, "onSlide position:" + position, "status:" + status);
					// Example: if row A is recorded as open and row B slides, A is shrunk. If A
					// itself slides again, A is left alone.
					if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
						mLastSlideViewWithStatusOn.shrink();
					}
					// status 2: the slide view is open
					if (status == 2) {
						mLastSlideViewWithStatusOn = (SliderView) view;
					}
				}
			});
			// The row leaves the list right away, whatever the network result turns out to be.
			dataModel.slideView.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendOutDelDeviceCmd(dataModel);
					dataSource.remove(dataModel);
					handler.sendEmptyMessage(0);
				}
			});
		}
		
		return slideView;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public void onSlide(View view, int status) {
		// Mirrors the per-row listener set in getView, without a position in the log.
		Logger.logButtonClick(mContext, TAG, "onSlide", "status:" + status);
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}
		// status 2: the slide view is open
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SliderView) view;
		}
	}
	
	public void setAddSonScanAdapterCallBack(AreaSelectionListener callBack) {
		// A null listener is ignored and the current one is kept.
		if(callBack != null) {
			this.callBack = callBack;
		}
	}
	
	//to delete device
    final void sendOutDelDeviceCmd(final SonScanDeviceAdapterDataModel model) {

		// Runs on a new thread. The device is removed from the data abstraction only when
		// deleteRfDevices returns true.
		new Thread(new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() { 

    	        // The request takes a list of device indexes; here the list holds only this
    	        // model's mDevIndex.
    	        List devIndexList = new ArrayList();
    	        devIndexList.add(model.mDevIndex);
    	        boolean success = mApplication.getNetCommunication().deleteRfDevices(model.mSn, model.mDevType, devIndexList, true);
    	        if (success == true) {
    	        	mApplication.getDataAbstract().deleteDevice(model.mSn, model.mDevType, model.mDevIndex);
    	        }
			}
		}).start();
    }
	
    /**
     * A null argument keeps the current rows. Otherwise the list is cleared and refilled entry by
     * entry. This method does not notify the list view, so the caller must do that.
     */
    public void updateDataSources(List datasource) {
		if (datasource != null) {
			dataSource.clear();
			for (Object object : datasource) {
				SonScanDeviceAdapterDataModel dataModel = (SonScanDeviceAdapterDataModel) object;
				dataSource.add(dataModel);
			}
		}
	}

}
