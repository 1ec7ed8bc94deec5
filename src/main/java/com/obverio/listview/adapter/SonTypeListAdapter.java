/*
 * Feeds a list view for picking a child device type, built from parallel arrays of names, icons
 * and device-type codes. The layout depends on the global UI version, which is read on every call.
 * For V10 and V20, each row shows two consecutive entries of the flat list. For V30, the
 * constructor regroups the entries into category title rows and item lines of up to three cells.
 * Taps go to a SonSelectionListener, either as a chosen type with an index or, for the add entry,
 * as a scan request.
 */
package com.obverio.listview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obverio.activity.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.application.UiVersion;
import com.obverio.callback.SonSelectionListener;
import com.obverio.log.Logger;
import com.obverio.listview.itemdata.SonTypeItemData;
import com.obverio.listview.itemdata.SonTypeLineItemDataV3;
import com.obverio.resource.SonTypeResource;

import java.util.ArrayList;
import java.util.List;

public class SonTypeListAdapter extends BaseAdapter {

	private final String TAG = "SonTypeListAdapter";
	
	Context mContext = null;
	private LayoutInflater mInflater;
	SonSelectionListener mCallBack;
	/**
	 * Width in pixels of one V30 cell. The constructor replaces it with a third of the screen
	 * width, so a 1080 px screen gives 360.
	 */
	private int itemWidth = 100;
	
	/**
	 * Flat list of SonTypeItemData, one per array entry, in array order, with the array index kept
	 * as the item's index.
	 */
	private List SonTypeList = new ArrayList();
	
	/**
	 * V30 rows in display order: title lines (item_type 0) and item lines (item_type 1). It is
	 * filled only when the version is V30 at construction.
	 */
	private List SonTypeLineList = new ArrayList();
	
	public SonTypeListAdapter(Context context, SonSelectionListener listener, String[] sonlist, int[] sonImage, int [] devType) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mCallBack = listener;
		
		itemWidth = mContext.getResources().getDisplayMetrics().widthPixels / 3;

		// The three arrays are read in step by index, so sonImage and devType must be at least as
		// long as sonlist or this throws.
		for(int i=0; i<sonlist.length; i++) {
			SonTypeList.add(new SonTypeItemData(i, sonlist[i], sonImage[i], devType[i]));
		}
		
		// The grouped rows are built once, from the UI version seen at this moment.
		if (ObveRioApplication.uiVersion == UiVersion.UI_V30) {
			updateV3SonType(SonTypeList);
		}
	}

	// Groups the son types by category; each category gets a title line (type 0)
	// followed by lines of up to three items (type 1).
	private void updateV3SonType(List sontypelist) {			
		SonTypeLineItemDataV3 itemv3_1 = new SonTypeLineItemDataV3(0);
		itemv3_1.title = mContext.getString(R.string.sontype_wifi_sample_v2);
		
		SonTypeLineItemDataV3 itemv3_2 = new SonTypeLineItemDataV3(0);
		itemv3_2.title = mContext.getString(R.string.sontype_bt_sample);
		
		SonTypeLineItemDataV3 itemv3_3 = new SonTypeLineItemDataV3(0);
		itemv3_3.title = mContext.getString(R.string.sontype_rf_sample);
		
		SonTypeLineItemDataV3 itemv3_4 = new SonTypeLineItemDataV3(0);
		itemv3_4.title = mContext.getString(R.string.sontype_other);
		
		SonTypeLineItemDataV3 itemv3_5 = new SonTypeLineItemDataV3(0);
		itemv3_5.title = mContext.getString(R.string.sontype_other);
		
		List SonType_wifi_sample = new ArrayList();
		List SonType_Bt_sample = new ArrayList();
		List SonType_Rf_sample = new ArrayList();
		List SonType_ZigBee_sample = new ArrayList();
		List SonType_Other_sample = new ArrayList();
		
		// One add entry with index -1 and devType -1, shared by three groups. getView treats
		// devType -1 as a scan request instead of a type choice.
		SonTypeItemData item_add = new SonTypeItemData(-1, mContext.getString(R.string.sonlist_add), R.drawable.image_add_son, -1);
		
		// The Wi-Fi, Bluetooth and ZigBee groups start with this entry, so they are never empty
		// and their titles always appear. The RF and other groups appear only when some item falls
		// into them.
		SonType_wifi_sample.add(item_add);
		SonType_Bt_sample.add(item_add);
		SonType_ZigBee_sample.add(item_add);
		
		for(int i=0; i<sontypelist.size(); i++) {
			
			SonTypeItemData item = (SonTypeItemData)sontypelist.get(i);

			// Category codes 0 to 4 pick the group; any other code leaves the item out of the V30
			// list.
			switch(SonTypeResource.getSonType(item.devType)) {
				case 0:
					SonType_wifi_sample.add(item);
					break;
					
				case 1:
					SonType_Bt_sample.add(item);
					break;
					
				case 2:
					SonType_Rf_sample.add(item);
					break;
					
				case 3:
					SonType_ZigBee_sample.add(item);
					break;

				case 4:
					SonType_Other_sample.add(item);
					break;

				default:
					break;
			}
		}
		
		// Position within the current group, reset for each group. index/3 is 0 for the first
		// three entries, 1 for the next three, and so on.
		int index = 0;
		
		if(SonType_wifi_sample.size() > 0) {
			
			SonTypeLineList.add(itemv3_1);
			
			index = 0;
			
			// Entries are appended in group order. For the add entry plus four types, index runs 0
			// to 4 and index/3 passes 0, 0, 0, 1, 1.
			for(int i=0; i<SonType_wifi_sample.size(); i++) {
				
				SonTypeItemData son = (SonTypeItemData)SonType_wifi_sample.get(i);
				
				// The last row so far is either the group's title, which is never type 1, or an
				// item line that may still take items.
				SonTypeLineItemDataV3 line_item = (SonTypeLineItemDataV3)SonTypeLineList.get(SonTypeLineList.size()-1);
					
				// The do-while(false) only gives a block that break can leave. If the last line
				// accepts the item, no new line is made.
				do {
					if(line_item.item_type == 1){
						if(line_item.addSonTypeItemData(son, index/3)) {
							break;
						}
					}
				
					// Reached right after a title row, or when addSonTypeItemData returned false;
					// the son then opens a fresh item line.
					SonTypeLineItemDataV3 line_item_1 = new SonTypeLineItemDataV3(1);
					line_item_1.addSonTypeItemData(son, index/3);
					SonTypeLineList.add(line_item_1);
					
				} while (false);
					
				index++;
			}
		}
		
		if(SonType_Bt_sample.size() > 0 ) {
			
			// Same packing as the Wi-Fi group. The title appended first makes this group's first
			// item start a new line.
			SonTypeLineList.add(itemv3_2);
			
			index = 0;
			
			for(int i=0; i<SonType_Bt_sample.size(); i++) {
				
				SonTypeItemData son = (SonTypeItemData)SonType_Bt_sample.get(i);
				
				SonTypeLineItemDataV3 line_item = (SonTypeLineItemDataV3)SonTypeLineList.get(SonTypeLineList.size()-1);
					
				do {
					if(line_item.item_type == 1){
						if(line_item.addSonTypeItemData(son, index/3)) {
							break;
						}
					}
				
					SonTypeLineItemDataV3 line_item_1 = new SonTypeLineItemDataV3(1);
					line_item_1.addSonTypeItemData(son, index/3);
					SonTypeLineList.add(line_item_1);
					
				} while (false);
					
				index++;
			}
		}
		
		if(SonType_Rf_sample.size() > 0 ) {
			
			// The RF group has no add entry, so its first cell is a real type.
			SonTypeLineList.add(itemv3_3);
			
			index = 0;
			
			for(int i=0; i<SonType_Rf_sample.size(); i++) {
				
				SonTypeItemData son = (SonTypeItemData)SonType_Rf_sample.get(i);
				
				SonTypeLineItemDataV3 line_item = (SonTypeLineItemDataV3)SonTypeLineList.get(SonTypeLineList.size()-1);
					
				do {
					if(line_item.item_type == 1){
						if(line_item.addSonTypeItemData(son, index/3)) {
							break;
						}
					}
				
					SonTypeLineItemDataV3 line_item_1 = new SonTypeLineItemDataV3(1);
					line_item_1.addSonTypeItemData(son, index/3);
					SonTypeLineList.add(line_item_1);
					
				} while (false);
					
				index++;
			}
		}
		
		if(SonType_ZigBee_sample.size() > 0) {
			
			SonTypeLineList.add(itemv3_4);
			
			index = 0;
			
			for(int i=0; i<SonType_ZigBee_sample.size(); i++) {
				
				SonTypeItemData son = (SonTypeItemData)SonType_ZigBee_sample.get(i);
				
				SonTypeLineItemDataV3 line_item = (SonTypeLineItemDataV3)SonTypeLineList.get(SonTypeLineList.size()-1);
					
				do {
					if(line_item.item_type == 1){
						if(line_item.addSonTypeItemData(son, index/3)) {
							break;
						}
					}
						
					SonTypeLineItemDataV3 line_item_1 = new SonTypeLineItemDataV3(1);
					line_item_1.addSonTypeItemData(son, index/3);
					SonTypeLineList.add(line_item_1);
					
				} while (false);
					
				index++;
			}

		}
		
		if(SonType_Other_sample.size() > 0) {

			// The other group is packed last, so its lines end the V30 list.
			SonTypeLineList.add(itemv3_5);
			
			index = 0;
			
			for(int i=0; i<SonType_Other_sample.size(); i++) {
				
				SonTypeItemData son = (SonTypeItemData)SonType_Other_sample.get(i);
				
				SonTypeLineItemDataV3 line_item = (SonTypeLineItemDataV3)SonTypeLineList.get(SonTypeLineList.size()-1);
					
				do {
					if(line_item.item_type == 1){
						if(line_item.addSonTypeItemData(son, index/3)) {
							break;
						}
					}
						
					SonTypeLineItemDataV3 line_item_1 = new SonTypeLineItemDataV3(1);
					line_item_1.addSonTypeItemData(son, index/3);
					SonTypeLineList.add(line_item_1);
					
				} while (false);
				
				index++;
			}
		}
	}

	@Override
	public int getCount() {		
		int len = 0;

		switch(ObveRioApplication.uiVersion) {
		case UI_V10:
		case UI_V20:
			// Two entries per row, rounded up: five entries give 5/2 = 2, plus 1 for the odd one,
			// so 3 rows.
			len = SonTypeList.size()/2;
			if(SonTypeList.size()%2 != 0) {
				len++;
			}
			break;

		case UI_V30:
		default:
			// Any version other than V10/V20 uses the line list, which holds rows only if the
			// version was V30 at construction.
			len = SonTypeLineList.size();
			break;
		}

		return len;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;

		switch(ObveRioApplication.uiVersion) {
		case UI_V10:
		case UI_V20:
			// In V10/V20 the argument is a flat index, not a row. getView asks for row*2 and
			// row*2+1, so the right slot of an odd last row gets null.
			if(SonTypeList != null && SonTypeList.size() > position) {
				obj = SonTypeList.get(position);
			}
			break;

		case UI_V30:
		default:
			if(SonTypeLineList != null && SonTypeLineList.size() > position) {
				obj = SonTypeLineList.get(position);
			}
			break;
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		int ty = 1;
		
		switch(ObveRioApplication.uiVersion) {
		case UI_V10:
		case UI_V20:
			ty = 1;
			break;
			
		case UI_V30:
		default:
			// Two view types, titles and item lines, matching item_type 0 and 1. Recycled views
			// therefore come back with the right layout and tag.
			ty = 2;
			break;
		}
		
		return ty;
	}
	
	@Override
	public int getItemViewType(int position) {
		int ty = 0;
		
		switch(ObveRioApplication.uiVersion) {
		case UI_V10:
		case UI_V20:
			ty = 0;
			break;
			
		case UI_V30:
		default:
			// Out-of-range positions report type 0.
			if(SonTypeLineList.size() > position) {
				SonTypeLineItemDataV3 item = (SonTypeLineItemDataV3)SonTypeLineList.get(position);
				ty = item.item_type;
			}
			break;
		}
		return ty;
	}
	
	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		switch(ObveRioApplication.uiVersion) {
		case UI_V10:
		case UI_V20:
			SonTypeViewHolder holder;
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.contacts_son_type_list_item, null);
				holder = new SonTypeViewHolder(convertView);
				
				// The package name picks the cell background selector. This happens only when a
				// row is first inflated; recycled rows keep theirs.
				if (ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
					holder.item1BG.setBackgroundResource(R.drawable.schedul_item_keey_select);
					holder.item2BG.setBackgroundResource(R.drawable.schedul_item_keey_select);
				}
				else {
					holder.item1BG.setBackgroundResource(R.drawable.expand_menu_item_selector);
					holder.item2BG.setBackgroundResource(R.drawable.expand_menu_item_selector);
				}
				convertView.setTag(holder);
			}
			else {
				holder = (SonTypeViewHolder) convertView.getTag();
			}

			// With five entries, row 2 asks for 4 and 5. Index 5 yields null, so the right cell is
			// hidden.
			final SonTypeItemData  item = (SonTypeItemData) getItem(position*2);
			final SonTypeItemData  item1 = (SonTypeItemData) getItem(position*2+1);
			
			if(item != null) {
				
				// A sonHead of 0 or less means no icon. INVISIBLE, unlike GONE, keeps the icon's
				// space.
				if(item.sonHead > 0) {
					holder.item1Head.setVisibility(View.VISIBLE);
					holder.item1Head.setBackgroundResource(item.sonHead);
				}
				else {
					holder.item1Head.setVisibility(View.INVISIBLE);
				}
				
				holder.item1Name.setText(item.sonName);
				
				// Listeners are set again on every bind, because a recycled row would otherwise
				// still report the previous row's item.
				holder.item1Layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Logger.logButtonClick(mContext, TAG, "item1Layout", "position:" + position);
						// Reports the flat index of the left cell, row*2; the right cell reports
						// row*2+1.
						mCallBack.selectSonType(position*2, item.devType);
					}
				});

				holder.item1Layout.setVisibility(View.VISIBLE);
			}
			else {
				// Hidden so a recycled row does not show an entry from another position.
				holder.item1Layout.setVisibility(View.INVISIBLE);
			}
			
			if(item1 != null) {
				
				if(item1.sonHead > 0) {
					holder.item2Head.setVisibility(View.VISIBLE);
					holder.item2Head.setBackgroundResource(item1.sonHead);
				}
				else {
					holder.item2Head.setVisibility(View.INVISIBLE);
				}

				holder.item2Name.setText(item1.sonName);
				
				holder.item2Layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Logger.logButtonClick(mContext, TAG, "item2Layout", "position:" + position);
						mCallBack.selectSonType(position*2+1, item1.devType);
					}
				});
				
				holder.item2Layout.setVisibility(View.VISIBLE);
			}
			else {
				holder.item2Layout.setVisibility(View.INVISIBLE);
			}
			
			break;
			
		case UI_V30:
		default:
			
			final SonTypeLineItemDataV3 line_item = (SonTypeLineItemDataV3) getItem(position);
			
			// A null row is only logged, and convertView is returned as it came in.
			if(line_item == null) {
				Logger.logError(TAG, "SonTypeLineItemDataV3 is null");
			}
			else if(line_item.item_type == 0) {

				// getItemViewType makes the list view hand back only a view of the matching type,
				// so this tag cast and the one below hold.
				SonTypeTitleViewHodlerV3 holder_title;
				
				if(convertView == null) {
					convertView = mInflater.inflate(R.layout.sontype_item_title_v3, null);
					holder_title = new SonTypeTitleViewHodlerV3(convertView);
					convertView.setTag(holder_title);
				}
				else {
					holder_title = (SonTypeTitleViewHodlerV3) convertView.getTag();
				}
				
				if(line_item.title != null) {
					holder_title.sontypeName.setText(line_item.title);
				}
			}
			else {
				
				SonTypeViewHodlerV3 holder_v3;
				
				if(convertView == null) {
					convertView = mInflater.inflate(R.layout.sontype_list_item_v3, null);
					// Each of the three cells is sized to itemWidth.
					holder_v3 = new SonTypeViewHodlerV3(convertView, itemWidth);
					convertView.setTag(holder_v3);
				}
				else {
					holder_v3 = (SonTypeViewHodlerV3) convertView.getTag();
				}
				
				if(line_item.son1 != null) {
					holder_v3.item1SonDevName.setText(line_item.son1.sonName);
					
					if(line_item.son1.sonHead > 0) {
						holder_v3.item1SonDevHead.setVisibility(View.VISIBLE);
						holder_v3.item1SonDevHead.setBackgroundResource(line_item.son1.sonHead);
					}
					else {
						holder_v3.item1SonDevHead.setVisibility(View.INVISIBLE);
					}

					// The cell background comes from the item's own index, which is -1 for the add
					// entry.
					holder_v3.item1SonDevHeadGg.setBackgroundResource(SonTypeResource.getSonBg(line_item.son1.index));
					
					holder_v3.item1SonDevLayout.setVisibility(View.VISIBLE);
					
					// The reported index is the row position times three plus the slot, counting
					// title rows too: slot 2 of row 4 gives 14.
					holder_v3.item1SonDevLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Logger.logButtonClick(mContext, TAG, "item1Layout", "position:" + position);
							
							// devType -1 marks the shared add entry, so a tap starts a scan
							// instead of choosing a type.
							if(line_item.son1.devType == -1) {
								mCallBack.scanSon();
							}
							else
								mCallBack.selectSonType(position*3, line_item.son1.devType);
						}
					});
				}
				else {
					// Empty slots in a partly filled line are hidden rather than left showing
					// recycled content.
					holder_v3.item1SonDevLayout.setVisibility(View.INVISIBLE);
				}
				
				if(line_item.son2 != null) {
					holder_v3.item2SonDevName.setText(line_item.son2.sonName);
					
					if(line_item.son2.sonHead > 0) {
						holder_v3.item2SonDevHead.setVisibility(View.VISIBLE);
						holder_v3.item2SonDevHead.setBackgroundResource(line_item.son2.sonHead);
					}
					else {
						holder_v3.item2SonDevHead.setVisibility(View.INVISIBLE);
					}
					holder_v3.item2SonDevHeadGg.setBackgroundResource(SonTypeResource.getSonBg(line_item.son2.index));
					
					holder_v3.item2SonDevLayout.setVisibility(View.VISIBLE);
					
					holder_v3.item2SonDevLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Logger.logButtonClick(mContext, TAG, "item2Layout", "position:" + position);
							
							if(line_item.son2.devType == -1) {
								mCallBack.scanSon();
							}
							else
								mCallBack.selectSonType(position*3+1, line_item.son2.devType);
						}
					});
				}
				else {
					holder_v3.item2SonDevLayout.setVisibility(View.INVISIBLE);
				}
				
				// The third slot follows the same rules as the first two, reporting row*3+2.
				if(line_item.son3 != null) {
					holder_v3.item3SonDevName.setText(line_item.son3.sonName);
					
					if(line_item.son3.sonHead > 0) {
						holder_v3.item3SonDevHead.setVisibility(View.VISIBLE);
						holder_v3.item3SonDevHead.setBackgroundResource(line_item.son3.sonHead);
					}
					else {
						holder_v3.item3SonDevHead.setVisibility(View.INVISIBLE);
					}
					
					holder_v3.item3SonDevHeadGg.setBackgroundResource(SonTypeResource.getSonBg(line_item.son3.index));
					
					holder_v3.item3SonDevLayout.setVisibility(View.VISIBLE);
					
					holder_v3.item3SonDevLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Logger.logButtonClick(mContext, TAG, "item3Layout", "position:" + position);
							
							if(line_item.son3.devType == -1) {
								mCallBack.scanSon();
							}
							else
								mCallBack.selectSonType(position*3+2, line_item.son3.devType);
						}
					});
				}
				else {
					holder_v3.item3SonDevLayout.setVisibility(View.INVISIBLE);
				}
			}
			
			break;
		}

		return convertView;
	}

}
