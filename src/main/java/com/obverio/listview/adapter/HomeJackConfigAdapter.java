/*
 * Backs a list view of device jacks. It keeps its own copy of the AreaTimers list, sorted by
 * device type and then by device index, and binds each entry to a row whose layout depends on the
 * app's UI version. Alongside the rows it keeps one connection-state record per serial number:
 * updateList seeds any new serial as OUTLINE, setMomOnlineStatus overwrites it later, and getView
 * reads these records to pick the online text or status icon. Neither updateAdapter nor
 * setMomOnlineStatus calls notifyDataSetChanged.
 */
package com.obverio.listview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.application.AppConfig;
import com.obverio.application.ConnectionState;
import com.obverio.application.ObveRioApplication;
import com.obverio.timer.AreaRecord;
import com.obverio.device.AreaTimers;
import com.obverio.device.TimerGroup;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.resource.AreaResource;
import com.obverio.resource.DevTypeResource;
import com.obverio.resource.SonTypeResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeJackConfigAdapter extends BaseAdapter {
	
	/**
	 * Rows in display order, rebuilt by updateList; getItem and getView index into it directly.
	 */
	private List mDevJackInfoList = new ArrayList();
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds one MomOnlineStatus per serial number. Entries are added or updated but never removed
	 * here, so states survive list refreshes.
	 */
	private List momOnlineStatusList = new ArrayList();
	
	private ObveRioApplication mApplication = ObveRioApplication.getInstance();
	/**
	 * The field has the same name as its class, so calls written
	 * SonTypeResource.getSonTypeNameByProduID in getView resolve to this instance.
	 */
	private SonTypeResource SonTypeResource = new SonTypeResource(mApplication, true);
	/**
	 * Passed to the feature, special-key, tip-text and icon lookups in getView, and replaced by
	 * updateProductionID.
	 */
	private int ProductionID;
	
	public HomeJackConfigAdapter(Context ct, List jackList, int productionID) {
		ProductionID = productionID;
		mContext = ct;
		mInflater = LayoutInflater.from(ct);
		updateList(jackList);
	}

	/**
	 * Rebuilds the rows by insertion sort. A null list leaves no rows and skips seeding the status
	 * records.
	 */
	private void updateList(List jackList) {
		int i;

		mDevJackInfoList.clear();
		if (jackList != null) {
			for (int j = 0; j < jackList.size(); j++) {
				AreaTimers area = (AreaTimers) jackList.get(j);

				// Find the insert position by device type, then by jack id.
				for (i = 0; i < mDevJackInfoList.size(); i++) {
					// For a matching type, the entry goes before the first larger index, or right
					// after the last entry of that type. For a smaller type, it goes before the
					// first larger type. If the loop runs out, i equals the size and the entry is
					// appended. Example: with rows 1/0, 1/2, 3/0 (type/index), adding 1/5 reaches
					// i=1, sees type 3 next, bumps i to 2 and lands between 1/2 and 3/0. An equal
					// index goes after the existing one.
					if (area.getState().getDevType() == ((AreaTimers) mDevJackInfoList
							.get(i)).getState().getDevType()) {
						if (area.getState().getDevIndex() < ((AreaTimers) mDevJackInfoList
								.get(i)).getState().getDevIndex()) {
							break;
						}
						if (i + 1 < mDevJackInfoList.size()) {
							if (area.getState().getDevType() != ((AreaTimers) mDevJackInfoList
									.get(i + 1)).getState().getDevType()) {
								i++;
								break;
							}
						}
					} else if (area.getState().getDevType() < ((AreaTimers) mDevJackInfoList
							.get(i)).getState().getDevType()) {
						break;
					}
				}
				mDevJackInfoList.add(i, area);
			}
			
			// Gives each serial in the new rows an OUTLINE record unless one is already held.
			updateMomOnlineStatusMember();
		}
	}
	
	/**
	 * Returns the first row whose device index equals the argument, or -1 when none does.
	 */
	public int getAreaPosition(int figureType) {
		int retPosition = -1;
		
		if (mDevJackInfoList != null) {
			for (int j = 0; j < mDevJackInfoList.size(); j++) {
				AreaTimers tempInfo = (AreaTimers)mDevJackInfoList.get(j);
				if (tempInfo.getState().getDevIndex() == figureType) {
					retPosition = j;
					break;
				}
			}
		}
		
		return retPosition;
	}
	
	@Override
	public int getCount() {
		return ((mDevJackInfoList != null) ? mDevJackInfoList.size() : 0);
	}
	
	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null, which getView treats as a row with nothing to
		// bind.
		return ((getCount() > position) ? mDevJackInfoList.get(position)
				: null);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever rows are re-sorted.
		return position;
	}

	/**
	 * Linear search by serial that returns the first match, or null when the serial has no record.
	 */
	public MomOnlineStatus getMomOnlineStatus(String sn)
	{
		MomOnlineStatus momOnlineStatus = null;
		for (Iterator it = momOnlineStatusList.iterator(); it.hasNext();) {
			MomOnlineStatus status = (MomOnlineStatus)it.next();
			if (status.sn.equals(sn)) {
				momOnlineStatus = status;
				break;
			}
		}
		
		return momOnlineStatus;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// UI_V10 and UI_V20 share the older row layout and holder; every other version uses the V3
		// layout.
		switch (ObveRioApplication.uiVersion) {
			case UI_V10:
			case UI_V20: {
				HomeJackConfigListViewHolder vh = null;
				// A fresh row is inflated and its views cached in the tag; a recycled row reuses
				// the cached holder.
				if (v == null) {
					v = mInflater.inflate(R.layout.listview_item_home_jack_config, null);
					vh = new HomeJackConfigListViewHolder();
					vh.devTypeHead = (TextView)v.findViewById(2131297577);
					vh.head = (TextView) v.findViewById(2131297578);
					vh.name = (TextView) v.findViewById(2131297579);
					vh.devRemask = (TextView) v.findViewById(2131297580);
					vh.onlineStatus = (TextView) v.findViewById(2131297582);
					vh.state = (TextView) v.findViewById(2131297583);
					vh.RSSI = (TextView)v.findViewById(2131297581);
					v.setTag(vh);
				} else {
					vh = (HomeJackConfigListViewHolder) v.getTag();
				}
				
				final AreaTimers d = (AreaTimers) getItem(position);
				
				if (d != null) {
					// The package name picks between two background sets for the type head, and
					// the zero-state check picks within each set.
					if (mContext.getPackageName().equals("com.keey.activity")) {
						if (DeviceProtocol.isZeroState(d.getState().getDevType(), d.getState().getDevIndex()))
							vh.devTypeHead.setBackgroundResource(2130838348);
						else
							vh.devTypeHead.setBackgroundResource(2130838349);
					} else {
						if (DeviceProtocol.isZeroState(d.getState().getDevType(), d.getState().getDevIndex()))
							vh.devTypeHead.setBackgroundResource(2130838811);
						else
							vh.devTypeHead.setBackgroundResource(2130838812);
					}
					
					// In this layout the signal-strength view is hidden for every row.
					vh.RSSI.setVisibility(View.GONE);
					
					AreaRecord arecord = mApplication.getDataAbstract()
							.getAreaDBInfo(d.getState().getUserName(), d.getState().getAreaID());
					// Head, name and remark are set only when the area record is found.
					if (arecord != null) {
						
						vh.head.setBackgroundResource(AreaResource
								.getAeraHeadSmall(arecord.getFigureType()));
						
						if (DeviceProtocol.isZeroState(d.getState().getDevType(), d.getState().getDevIndex()))
							vh.name.setText(AppConfig.getTipText(mApplication, ProductionID));
						else
							vh.name.setText(SonTypeResource
								.getSonTypeNameByProduID(d.getState().getDevType()));
						
						String remark = d.getState().getDevRemark();
						// A remark is appended in parentheses only when it is non-empty and
						// doesn't end with the given resource string.
						if (remark != null && remark.length() > 0
								&& !remark.endsWith(mContext
										.getString(2131362687)))
							vh.devRemask.setText(arecord.getAreaName() + " (" + remark + ")");
						else
							vh.devRemask.setText(arecord.getAreaName());
						
					}

					MomOnlineStatus momOnlineStatus = getMomOnlineStatus(d.getState().getSn());
						
					// With no record, only the second test decides. The first two branches show
					// the same string.
					if ((momOnlineStatus != null) && (momOnlineStatus.status == ConnectionState.OUTLINE)) {
						vh.onlineStatus.setText(mContext.getResources().getString(2131362733));
					} else if (!DeviceProtocol.isSimpleSwitch(d.getState().getDevType()) && !d.isModified()) {
						vh.onlineStatus.setText(mContext.getResources().getString(2131362733));
					} else {
						vh.onlineStatus.setText(mContext.getResources().getString(2131362694));
					}
					
					int stateCount = 0;
					int stateOnCount = 0;
					List groupList = null;
					TimerGroup jackTimerGroup = null;
						
					groupList = d.getGroups();
					// Counts the enabled, supported timer groups and how many of them have a
					// nonzero control mode; a special-key group counts twice. Example: an ordinary
					// group with mode 1 plus a special-key group with mode 0 gives 1/3.
					for (Iterator it = groupList.iterator(); it.hasNext();) {
						jackTimerGroup = (TimerGroup)it.next();
						if (jackTimerGroup.getInfo().isEnabledFlag()
								&& AppConfig.isFeatureSupported(
										jackTimerGroup.getInfo().getDevType(),
										ProductionID,
										jackTimerGroup.getInfo().getJackIndex())) {
							stateCount++;
							if (jackTimerGroup.getInfo().getCtrlMode() != 0)
								stateOnCount++;
							
							if (DeviceProtocol.isSpecialKey(ProductionID, jackTimerGroup.getInfo().getDevType())) {
								stateCount++;
								if (jackTimerGroup.getInfo().getCtrlMode() != 0)
									stateOnCount++;
							}
						}
					}
						
					// INVISIBLE rather than GONE keeps the view's space in the row.
					if (stateCount > 0) {
						vh.state.setVisibility(View.VISIBLE);
						vh.state.setText(stateOnCount + "/" + stateCount);
					} else {
						vh.state.setVisibility(View.INVISIBLE);
					}
				}
				
				break;
			}
			
			default: {
				HomeJackConfigHolderV3 vh = null;
				// HomeJackConfigHolderV3 looks up its own views; the tag is set after binding, at
				// the end of this case.
				if (v == null) {
					v = mInflater.inflate(R.layout.listview_item_home_jack_config_v3, null);
					vh = new HomeJackConfigHolderV3(v);
				} else {
					vh = (HomeJackConfigHolderV3) v.getTag();
				}
				
				AreaTimers d = (AreaTimers) getItem(position);
				if (d != null) {
			  		// Set device head icon.
				  	vh.devConfigHeadGg.setBackgroundResource(
			  				DevTypeResource.getDevIconResid(
			  						d.getState().getDevType(),
			  						d.getState().getDevIndex(),
			  						ProductionID));
					// In zero state the small device head is hidden, the large head keeps the type
					// icon set above, and the status icon reflects only whether the record is
					// OUTLINE.
					if (DeviceProtocol.isZeroState(d.getState().getDevType(), d.getState().getDevIndex())) {
						vh.devConfigDevHead.setVisibility(View.GONE);
						
						MomOnlineStatus momOnlineStatus = getMomOnlineStatus(d.getState().getSn());
						
						if ((momOnlineStatus != null) && (momOnlineStatus.status == ConnectionState.OUTLINE))
					  		vh.devConfigDevStatus.setBackgroundResource(2130838158);
						else
					  		vh.devConfigDevStatus.setBackgroundResource(2130838159);
					} else {
						vh.devConfigDevHead.setVisibility(View.VISIBLE);
						vh.devConfigDevHead.setBackgroundResource(
								DevTypeResource.getDevIconResid(
			  							d.getState().getDevType(),
			  							d.getState().getDevIndex(),
			  							ProductionID));
						
						MomOnlineStatus momOnlineStatus = getMomOnlineStatus(d.getState().getSn());
						boolean blOffline = false;
						
						// Here a missing record also counts as offline, and so does a standard
						// device that is not modified. Offline and online rows get fixed head
						// backgrounds that replace the type icon.
						if ((momOnlineStatus == null) || (momOnlineStatus.status == ConnectionState.OUTLINE))
							blOffline = true;
						else if (DeviceProtocol.isStandardDevice(d.getState().getDevType())
								&& !d.isModified())
							blOffline = true;
						
						if (blOffline) {
							vh.devConfigDevStatus.setBackgroundResource(2130838156);
							vh.devConfigHeadGg.setBackgroundResource(2130838830);
						} else {
							vh.devConfigDevStatus.setBackgroundResource(2130838157);
							vh.devConfigHeadGg.setBackgroundResource(2130838831);
						}
					}
					
					AreaRecord arecord = mApplication.getDataAbstract()
							.getAreaDBInfo(d.getState().getUserName(), d.getState().getAreaID());
					if (arecord != null)
						vh.devConfigLocation.setText(arecord.getAreaName());
					
					// Zero-state rows show the tip text as name and the serial as remark. Other
					// rows show the type name and a remark filtered as in the older layout.
					if (DeviceProtocol.isZeroState(d.getState().getDevType(), d.getState().getDevIndex())) {
						vh.devConfigDevName.setText(AppConfig.getTipText(mApplication, ProductionID));
						vh.devConfigRemarksIcon.setVisibility(View.VISIBLE);
						vh.devConfigRemark.setVisibility(View.VISIBLE);
						// Shows the mom SN as the remark.
						vh.devConfigRemark.setText(d.getState().getSn());
					} else {
				  		vh.devConfigDevName
				  				.setText(SonTypeResource
				  				.getSonTypeNameByProduID(d.getState().getDevType()));
						String remask = d.getState().getDevRemark();
						if (remask != null && remask.length() > 0
								&& !remask.endsWith(mContext
										.getString(2131362687))) {
							vh.devConfigRemarksIcon.setVisibility(View.VISIBLE);
							vh.devConfigRemark.setVisibility(View.VISIBLE);
							vh.devConfigRemark.setText(remask);
						} else {
							vh.devConfigRemarksIcon.setVisibility(View.INVISIBLE);
							vh.devConfigRemark.setVisibility(View.INVISIBLE);
						}
					}
				}
		  		v.setTag(vh);
		  		
		  		break;
			}
		}
		
		return v;
	}

	/**
	 * True when any record has this serial, matched the same way as in getMomOnlineStatus.
	 */
	public boolean ifContainMomOnlineStatus(String sn)
	{
		boolean found = false;
		for (Iterator it = momOnlineStatusList.iterator(); it.hasNext();) {
			MomOnlineStatus status = (MomOnlineStatus)it.next();
			if (status.sn.equals(sn)) {
				found = true;
				break;
			}
		}
		
		return found;
	}
	
	/**
	 * Updates the record for the serial in place, or appends a new one, so each serial keeps at
	 * most one record.
	 */
	public void setMomOnlineStatus(String sn, ConnectionState status)
	{
		boolean found = false;
		for (Iterator it = momOnlineStatusList.iterator(); it.hasNext();) {
			MomOnlineStatus momOnlineStatus = (MomOnlineStatus)it.next();
			if (momOnlineStatus.sn.equals(sn)) {
				momOnlineStatus.status = status;
				found = true;
				break;
			}
		}
		
		if (!found) {
			MomOnlineStatus momOnlineStatus = new MomOnlineStatus(sn, status);
			momOnlineStatusList.add(momOnlineStatus);
		}
	}
	
	/**
	 * A null argument is passed through, which clears the rows.
	 */
	public void updateAdapter(List adapterList) {
		List list = (adapterList != null) ?
				(new ArrayList(adapterList)) :
				null;

		updateList(list);
	}

	/**
	 * Adds an OUTLINE record for each row serial that lacks one; existing records keep their
	 * state.
	 */
	public void updateMomOnlineStatusMember() {
		if (mDevJackInfoList != null) {
			for (Iterator it = mDevJackInfoList.iterator(); it.hasNext();) {
				AreaTimers areaTimers = (AreaTimers)it.next();
		
				if (!ifContainMomOnlineStatus(areaTimers.getState().getSn())) {
					MomOnlineStatus momOnlineStatus =
							new MomOnlineStatus(
									areaTimers.getState().getSn(),
									ConnectionState.OUTLINE);
					momOnlineStatusList.add(momOnlineStatus);
				}
			}
		}
	}
	
	/**
	 * The new ID is read on the next getView; nothing here redraws rows.
	 */
	public void updateProductionID(int aProductionID) {
		ProductionID = aProductionID;
	}

	/**
	 * Mutable pair of serial and connection state; setMomOnlineStatus changes the status in place.
	 */
	class MomOnlineStatus {
		String sn;
		
		ConnectionState status;
		
		public MomOnlineStatus(String aSn, ConnectionState aStatus) {
			// The serial is copied into a new String, so a null serial throws here.
			sn = new String(aSn);
			status = aStatus;
		}
	}
}
