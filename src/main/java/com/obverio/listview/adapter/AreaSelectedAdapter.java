/*
 * Shows area records as a two-column list and lets the user pick, add, edit or delete areas. The
 * constructor filters the caller's record list into viewAreaDBInfoList, with a built-in custom
 * entry first, and getView maps each row onto two flat indices of that list. Adding and deleting
 * never insert or remove records: they fill a free slot (figure type 0) or reset one to free,
 * persist it through the application's data layer, then rebuild the view list and refresh. The
 * add/edit dialog holds a horizontal strip of figures that snaps to the nearest figure after a
 * drag, and its confirm button picks add or edit from editAreaItem.
 */
package com.obverio.listview.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.activity.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.AreaTypeListener;
import com.obverio.callback.ScrollSizeListener;
import com.obverio.log.LengthInputFilter;
import com.obverio.log.Logger;
import com.obverio.log.XmlStringUtils;
import com.obverio.timer.AreaRecord;
import com.obverio.layout.MyHorizontalScrollView;
import com.obverio.resource.AreaResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AreaSelectedAdapter extends BaseAdapter{

	private final String TAG = "AreaSelectedAdapter";
	/**
	 * Figure type that marks a record as a free slot; addArea fills such slots and delArea returns
	 * records to this value.
	 */
	private final int INVALID_FIGURE_TYPE = 0;
	/**
	 * Empty means no user filter: every record passes the user-name checks in updateArea, addArea,
	 * delArea and editArea.
	 */
	private String UserName = "";
	private ObveRioApplication mApplication;
	private LayoutInflater mInflater;
	Context mContext;
	AreaTypeListener mCallBack;
	/**
	 * Records supplied by the caller; the add, edit and delete methods change these objects in
	 * place rather than adding or removing list entries.
	 */
	List allAreaDBInfoList = new ArrayList();
	/**
	 * Flat list actually shown: index 0 is the synthetic custom entry, then every usable record;
	 * each list row takes two entries.
	 */
	List viewAreaDBInfoList = new ArrayList();
	
	private OneBtnSmallDialog OneBtnSmallDialog;
	private Dialog areaSelectDialog;
	private RelativeLayout confirmLayout2Btn;
	private RelativeLayout cancelLayout2Btn;
	
	MyHorizontalScrollView horizontalScrollView;
	EditText inputEditText;
	LinearLayout scrollViewLayout;
	/**
	 * Figure chosen in the dialog, counted from 1: child k of scrollViewLayout shows figure k
	 * because child 0 is a spacer.
	 */
	int areaFigureID;
	private Bitmap areaBitmap;
	
	private List areaViewHolderList = new ArrayList();	
	
	private float scaleMultiple=0.96f;
	private long narrowDurationMillis = 150;
	private long enlargeDurationMillis = 150;
	/**
	 * The fade of the delete and edit buttons lasts as long as the whole press pulse, 150 + 150 =
	 * 300 ms.
	 */
	private long narrowAlphaDurationMillis = narrowDurationMillis + enlargeDurationMillis;
	private float fromAlpha = 0.3f;
	private float toAlpha = 1.0f;
	/**
	 * Marks the item showing delete and edit buttons as its flat index plus one, so the left item
	 * of row 1 (index 2) is 3 and its right item (index 3) is 4; -1 means none.
	 */
	int longClickItem = -1;
	/**
	 * -1 makes the dialog's confirm button add a new area; any other value is the ID of the area
	 * being edited.
	 */
	int editAreaItem = -1;
	private Animation enlargAlphaAnimation;
	private Animation narrowScaleAnimation;
	private Animation enlargeScaleAnimation;
	AnimationSet animationSet;
	
	public AreaSelectedAdapter(Context context, AreaTypeListener callBack,
			List allAreaDBInfoList, String userName) {

		UserName = userName;
		mApplication = ObveRioApplication.getInstance();
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mCallBack = callBack;
		this.allAreaDBInfoList = allAreaDBInfoList;
		// Builds the view list before the first getView call, so getCount is valid right after
		// construction.
		updateArea();
		
		enlargAlphaAnimation = new  AlphaAnimation(fromAlpha, toAlpha);
		enlargAlphaAnimation.setDuration(narrowAlphaDurationMillis);
		// Pivot at the view's centre, so the press shrinks the item to 96% around its middle
		// rather than toward a corner.
		narrowScaleAnimation = new ScaleAnimation(1.0f, scaleMultiple, 1.0f, scaleMultiple,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);  
		narrowScaleAnimation.setDuration(narrowDurationMillis);
		enlargeScaleAnimation = new ScaleAnimation(scaleMultiple, 1.0f, scaleMultiple, 1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f); 
		// An offset equal to the shrink duration makes the grow step start when the shrink ends,
		// giving one 300 ms press pulse.
		enlargeScaleAnimation.setStartOffset(narrowDurationMillis);
		enlargeScaleAnimation.setDuration(enlargeDurationMillis);
		
		// true makes both scale steps share one interpolator; the set is started on the
		// long-pressed item.
		animationSet = new  AnimationSet(true);
		animationSet.addAnimation(narrowScaleAnimation);
		animationSet.addAnimation(enlargeScaleAnimation);
	}
	
	/**
	 * Clearing the field makes the next showAreaSelectDialog call inflate a fresh dialog with the
	 * new name and figure.
	 */
	final void dismissAreaSelectDialog() {
		if (areaSelectDialog != null) {
			areaSelectDialog.dismiss();
			areaSelectDialog = null;
		}
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	final void showAreaSelectDialog(int areaType, String filterName) {
		// The dialog is built only when none exists; since dismissal clears it, each show after
		// confirm or cancel builds it anew, and filterName is applied only here.
		if( areaSelectDialog == null){
			LayoutInflater factory = LayoutInflater.from(mContext);
			View view = factory.inflate(R.layout.dialog_area_layout, null);
			view.setFocusable(true);
			
			RelativeLayout inputLayout = (RelativeLayout)view.findViewById(R.id.areaDialogInputLayout);
			inputEditText = (EditText)view.findViewById(R.id.areaDialogInputEditText);
			scrollViewLayout = (LinearLayout)view.findViewById(R.id.areaDialogScrollViewLayout);
			confirmLayout2Btn = (RelativeLayout)view.findViewById(R.id.areaDialogConfirmLayout2);
			cancelLayout2Btn = (RelativeLayout)view.findViewById(R.id.areaDialogCancelLayout2);
			horizontalScrollView = (MyHorizontalScrollView)view.findViewById(R.id.areaDialogHorizontalScrollView);
			// The figure strip is laid out in onSizeChangedCallBack once the scroll view has a
			// size, not here.
			horizontalScrollView.setScrollViewCallBack(onSizeChangedCallBack);
			
			inputEditText.setFilters(new InputFilter[] { new LengthInputFilter(100) });
			
			if (filterName != null) {
				inputEditText.setText(filterName);
				// Cursor goes after the prefilled name so typing appends to it.
				inputEditText.setSelection(inputEditText.getText().length());
			}
		
			confirmLayout2Btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG, "AreaSelectDialog", "confirm");
					// Dismissing first also clears areaSelectDialog, while inputEditText keeps its
					// reference, so the typed text is still readable below.
					dismissAreaSelectDialog();
					
					// A name that is empty after stripping characters invalid in XML falls back to
					// the default area string.
					String strFilterName = XmlStringUtils.removeInvalidXmlChars(inputEditText.getText().toString());
					if (strFilterName.length() <= 0) {
						strFilterName = mContext.getResources().getString(R.string.area_default);
					}					
					// editAreaItem is set by whichever click opened the dialog: -1 from the custom
					// entry means fill a free slot, otherwise the stored area ID is edited with
					// the figure chosen in the strip.
					if( editAreaItem < 0)
						addArea(areaFigureID, strFilterName);
					else
						editArea(editAreaItem, areaFigureID, strFilterName);
				}
			});
			cancelLayout2Btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG, "AreaSelectDialog", "cancel");
					dismissAreaSelectDialog();
				}
			});
						
			// The small head bitmap's size sets the strip geometry: its width plus XInterval is
			// the distance between figure positions.
			areaBitmap =((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.area_head_small_1)).getBitmap();
			areaBitmapWidth = areaBitmap.getWidth();
			areaBitmapHeight = areaBitmap.getHeight();
			
			areaSelectDialog = new Dialog(mContext, R.style.dialog_recurrentDevice_style);
			areaSelectDialog.setContentView(view);
			// Not cancelable, so the back key does not close it; only the two buttons dismiss it.
			areaSelectDialog.setCancelable(false);
			
			// The view has not been laid out yet, so this width is 0 until onSizeChanged
			// overwrites it with the strip's real width.
			dialogWidth = view.getWidth();
			// The package com.keey.activity gets its own backgrounds; every other package uses the
			// default set.
			if (mApplication.getPackageName().equals("com.keey.activity")) {
				inputEditText.setBackgroundResource(R.drawable.edit_frame_dialog_keey);
				cancelLayout2Btn.setBackgroundResource(R.drawable.cancelbtndg_keey);
				confirmLayout2Btn.setBackgroundResource(R.drawable.confirmbtndg_keey);
				inputLayout.setBackgroundResource(R.color.dialog_light_background_keey);
				horizontalScrollView.setBackgroundResource(R.color.dialog_light_background_keey);
			}
			else {
				inputEditText.setBackgroundResource(R.drawable.edit_frame_dialog);
				cancelLayout2Btn.setBackgroundResource(R.drawable.cancelbtndg);
				confirmLayout2Btn.setBackgroundResource(R.drawable.confirmbtndg);
				inputLayout.setBackgroundResource(R.color.dialog_light_background);
				horizontalScrollView.setBackgroundResource(R.color.dialog_light_background);
			}
		}
		// Set on every call, including when the dialog already exists, so the strip highlights and
		// scrolls to this figure when it is laid out.
		this.areaFigureID = areaType;
		if (!areaSelectDialog.isShowing()) {
			areaSelectDialog.show();
		}
	}
	
	@SuppressWarnings("rawtypes")
	private void updateArea() {
		viewAreaDBInfoList.clear();
		AreaRecord areaRecord = new AreaRecord();
		// ID 0 marks the custom entry; source records with ID 0 are skipped below, so the two
		// cannot clash in the view list.
		areaRecord.setAreaID(0);
		areaRecord.setFigureType(R.drawable.area_head_small_1);
		areaRecord.setAreaName(mApplication.getString(R.string.modify_head_activity_custom_area));
		viewAreaDBInfoList.add(areaRecord);
		if( allAreaDBInfoList != null){
			Iterator it = allAreaDBInfoList.iterator();
			while(it.hasNext()){
				areaRecord = (AreaRecord)it.next();
				if (areaRecord.getFigureType() != INVALID_FIGURE_TYPE) {
					if ((areaRecord.getAreaID() != 0) && ((UserName.length() == 0) ? true 
							: areaRecord.getUserName().equals(UserName))) {
						viewAreaDBInfoList.add(areaRecord);
					}
				}			
			}
		}
	}
	
	/**
	 * Reuses the first free slot (non-zero ID, figure type 0) of the user and returns its ID, or
	 * -1 when none is free; the view is rebuilt either way. Unlike updateArea this loop has no
	 * null check, so the source list must be non-null here.
	 */
	public int addArea(int figureTyp, String areaName) {
		int getAddedAreaID = -1;
		Iterator it = allAreaDBInfoList.iterator();
		while(it.hasNext()){
			AreaRecord areaRecord = (AreaRecord)it.next();
			if(areaRecord.getAreaID() != 0  && 
					areaRecord.getFigureType() == INVALID_FIGURE_TYPE) {
				if ((UserName.length() == 0) ? true 
						: areaRecord.getUserName().equals(UserName)) {
					getAddedAreaID = areaRecord.getAreaID();
					areaRecord.setFigureType(figureTyp);
					areaRecord.setAreaName(areaName);
					// Persists only the changed record; updateArea below then picks it up because
					// its figure type is now non-zero.
					mApplication.getDataAbstract().updateAreaDB(areaRecord);
					break;
				}
			}
		};		
		updateArea();
		notifyDataSetChanged();
		return getAddedAreaID;
	}
	
	public void delArea(int areaID) {
		AreaRecord areaRecord;
		// Areas reported by checkIfJackUserArea are kept: a one-button dialog shows the failure
		// tip and nothing changes, not even a refresh.
		if (mApplication.getDataAbstract().checkIfJackUserArea(UserName, areaID)) {
			OneBtnSmallDialog = new OneBtnSmallDialog(mContext);
			OneBtnSmallDialog.showDialog(mContext
						.getString(R.string.area_del_failed_tips));
			return;
		}

		Iterator it = allAreaDBInfoList.iterator();	
		while(it.hasNext()){
			areaRecord = (AreaRecord)it.next();
			if(areaRecord.getAreaID() == areaID &&
					((UserName.length() == 0) ?true 
							: areaRecord.getUserName().equals(UserName))){
				// Deleting frees the slot instead of removing the record, so addArea can reuse
				// this ID later.
				areaRecord.setFigureType(INVALID_FIGURE_TYPE);
				areaRecord.setAreaName("");
				mApplication.getDataAbstract().updateAreaDB(areaRecord);				
				break;
			}
		};		
		updateArea();
		notifyDataSetChanged();		
	}
	
	/**
	 * Updates figure and name of the user's record with this ID; the search runs only when areaID
	 * is below the size of the source list, otherwise nothing is stored but the view is still
	 * rebuilt.
	 */
	public void editArea(int areaID, int figureTyp, String areaName) {
		AreaRecord areaRecord;
		if(areaID < allAreaDBInfoList.size()) {
			Iterator it = allAreaDBInfoList.iterator();
			while(it.hasNext()){
				areaRecord = (AreaRecord)it.next();
				if(areaRecord.getAreaID() == areaID &&
						((UserName.length() == 0) ?true 
								: areaRecord.getUserName().equals(UserName))){
					areaRecord.setFigureType(figureTyp);
					areaRecord.setAreaName(areaName);
					mApplication.getDataAbstract().updateAreaDB(areaRecord);				
					break;
				}
			};
		}
		updateArea();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Each row holds two entries, so the count rounds up: 5 entries give 5/2 = 2 plus 1 for
		// the odd one, three rows.
		int count = viewAreaDBInfoList.size() / 2 ;
		if (viewAreaDBInfoList.size() % 2 != 0) {		
			count ++;		
		}	
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		// Takes a flat index into the view list, not a row position; past the end it returns null,
		// which getView uses to hide an empty right cell.
		if( viewAreaDBInfoList.size() > arg0 )
			return viewAreaDBInfoList.get(arg0);
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View areaView = convertView;
		AreaViewHolder holder;

		// New rows are inflated once and their views cached in a holder on the tag; recycled rows
		// reuse it, so every listener and visibility below is set again on each bind.
		if (areaView == null) {
			areaView = mInflater.inflate(R.layout.area_list_row, null);
			holder = new AreaViewHolder();
			
			holder.item1Layout = (RelativeLayout)areaView.findViewById(R.id.area_item_1_layout);
			holder.item1BG = (TextView)areaView.findViewById(R.id.area_item_1_bg);
			holder.item1Head = (TextView)areaView.findViewById(R.id.area_item1_head);
			holder.item1Name = (TextView)areaView.findViewById(R.id.area_item1_name);
			holder.item1AreaDelTextView = (TextView)areaView.findViewById(R.id.area_item1_area_del);
			holder.item1AreaEditTextView = (TextView)areaView.findViewById(R.id.area_item1_area_edit);
			holder.item1AreaDelLayout = (RelativeLayout)areaView.findViewById(R.id.area_item1_area_del_layout);
			holder.item1AreaEditLayout = (RelativeLayout)areaView.findViewById(R.id.area_item1_area_edit_layout);
			
			holder.item2Layout = (RelativeLayout)areaView.findViewById(R.id.area_item_2_layout);
			holder.item2BG = (TextView)areaView.findViewById(R.id.area_item_2_bg);
			holder.item2Head = (TextView)areaView.findViewById(R.id.area_item2_head);
			holder.item2Name = (TextView)areaView.findViewById(R.id.area_item2_name);
			holder.item2AreaDelTextView = (TextView)areaView.findViewById(R.id.area_item2_area_del);
			holder.item2AreaEditTextView = (TextView)areaView.findViewById(R.id.area_item2_area_edit);
			holder.item2AreaDelLayout = (RelativeLayout)areaView.findViewById(R.id.area_item2_area_del_layout);
			holder.item2AreaEditLayout = (RelativeLayout)areaView.findViewById(R.id.area_item2_area_edit_layout);
			
			if (ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
				holder.item1BG.setBackgroundResource(R.drawable.area_item_bg_keey);
				holder.item2BG.setBackgroundResource(R.drawable.area_item_bg_keey);
			}
			else {
				holder.item1BG.setBackgroundResource(R.drawable.area_item_bg);
				holder.item2BG.setBackgroundResource(R.drawable.area_item_bg);
			}	
			
			areaView.setTag(holder);
			areaViewHolderList.add(holder);
		} else {
			holder = (AreaViewHolder) areaView.getTag();
		}
		
		// Row p shows flat entries 2p and 2p+1; row 2 shows entries 4 and 5.
		final AreaRecord leftItem = (AreaRecord) getItem(position * 2);
		final AreaRecord rightItem = (AreaRecord) getItem(position * 2 + 1);
		if (leftItem != null) {
			holder.item1Head.setBackgroundResource(AreaResource.getAeraHeadLarge(leftItem.getFigureType()));
			holder.item1Name.setText(leftItem.getAreaName());
			holder.item1Layout.setOnClickListener(new View.OnClickListener() { 					
				@Override
			    public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG, "item1Layout", "position: " + position);
		        	setLongClickItem(-1,-1);
		            // The left item of row 0 is the custom entry: it opens the dialog to add an
		            // area with figure 1 and an empty name instead of selecting.
		            if (position == 0)
		            {
		            	editAreaItem = -1;
		            	showAreaSelectDialog(1, "");
		            }
		            else {
		            	mCallBack.selectAreaType(leftItem.getAreaID());
					}
			    }
			});
		    holder.item1Layout.setOnLongClickListener(new OnLongClickListener(){					
				@Override
				public boolean onLongClick(View v) {
					Logger.logButtonClick(mContext, TAG, "item1Layout onLongClick", "position: " + position);
					// Stores flat index plus one; setLongClickItem then recomputes the same value,
					// or -1 for the custom entry, and refreshes the list.
					longClickItem = position * 2 + 1;
					setLongClickItem(position, 1);
					// The press pulse plays on the item itself, while the refresh reveals its
					// buttons.
					v.startAnimation(animationSet);
					return true;
				}
			});
		    
		    // Each bind of the pressed item restarts the fade-in of its buttons from 30% to full
		    // opacity.
		    if (position * 2 + 1 == longClickItem) { 
				holder.item1AreaDelTextView.setVisibility(View.VISIBLE);
				holder.item1AreaEditTextView.setVisibility(View.VISIBLE);
				holder.item1AreaDelLayout.setVisibility(View.VISIBLE);
				holder.item1AreaEditLayout.setVisibility(View.VISIBLE);
				holder.item1AreaDelTextView.startAnimation(enlargAlphaAnimation);
				holder.item1AreaEditTextView.startAnimation(enlargAlphaAnimation);
			}
			else {
				holder.item1AreaDelTextView.setVisibility(View.INVISIBLE);
				holder.item1AreaEditTextView.setVisibility(View.INVISIBLE);
				holder.item1AreaDelLayout.setVisibility(View.INVISIBLE);
				holder.item1AreaEditLayout.setVisibility(View.INVISIBLE);
			}
			
			OnClickListener item1DelOnClickListener = new OnClickListener() { 					
				@Override
			    public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG, "item1AreaDelTextView onClick", "position: " + position);
		        	// Buttons are hidden before deleting so no item keeps them after the list
		        	// shrinks.
		        	setLongClickItem(-1,-1);
		        	delArea(leftItem.getAreaID());		            
			    }
			};
			
			OnClickListener item1EditOnClickListener = new OnClickListener() { 					
				@Override
			    public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG, "item1AreaEditTextView onClick", "position: " + position);
					setLongClickItem(-1,-1);
			    	// Storing the area ID switches the dialog's confirm action to edit.
			    	editAreaItem = leftItem.getAreaID();
			    	showAreaSelectDialog(leftItem.getFigureType(), leftItem.getAreaName());		        
			    }
			};
			
			holder.item1AreaDelTextView.setOnClickListener(item1DelOnClickListener);
			holder.item1AreaDelLayout.setOnClickListener(item1DelOnClickListener);
			holder.item1AreaEditTextView.setOnClickListener(item1EditOnClickListener);
			holder.item1AreaEditLayout.setOnClickListener(item1EditOnClickListener);			
			
			holder.item1Layout.setVisibility(View.VISIBLE);
		}
		else {
			// INVISIBLE keeps the cell's space, so the row layout stays in two columns.
			holder.item1Layout.setVisibility(View.INVISIBLE);
		}
		
		if (rightItem != null) {
			holder.item2Head.setBackgroundResource(AreaResource.getAeraHeadLarge(rightItem.getFigureType()));
			holder.item2Name.setText(rightItem.getAreaName());
			holder.item2Layout.setOnClickListener(new View.OnClickListener() { 					
				@Override
			    public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG, "item2Layout", "position: " + position);
		        	setLongClickItem(-1,-1);
		            // A right item is never the custom entry, which sits only at flat index 0, so
		            // a click always selects.
		            mCallBack.selectAreaType(rightItem.getAreaID());		            
			    }
			});
		    holder.item2Layout.setOnLongClickListener(new OnLongClickListener(){					
				@Override
				public boolean onLongClick(View v) {
					Logger.logButtonClick(mContext, TAG, "item2Layout onLongClick", "position: " + position);
					// (p+1)*2 equals 2p+2, the flat index 2p+1 plus one, matching
					// setLongClickItem(p, 2).
					longClickItem = (position + 1) * 2;
					setLongClickItem(position, 2);
					v.startAnimation(animationSet);
					return true;
				}
			});
		    
		    if ((position + 1) * 2 == longClickItem) { 
				holder.item2AreaDelTextView.setVisibility(View.VISIBLE);
				holder.item2AreaEditTextView.setVisibility(View.VISIBLE);
				holder.item2AreaDelLayout.setVisibility(View.VISIBLE);
				holder.item2AreaEditLayout.setVisibility(View.VISIBLE);
				holder.item2AreaDelTextView.startAnimation(enlargAlphaAnimation);
				holder.item2AreaEditTextView.startAnimation(enlargAlphaAnimation);
			}
			else {
				holder.item2AreaDelTextView.setVisibility(View.INVISIBLE);
				holder.item2AreaEditTextView.setVisibility(View.INVISIBLE);
				holder.item2AreaDelLayout.setVisibility(View.INVISIBLE);
				holder.item2AreaEditLayout.setVisibility(View.INVISIBLE);
			}
			
			OnClickListener item2DelOnClickListener = new OnClickListener() { 					
				@Override
			    public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG, "item2AreaDelTextView onClick", "position: " + position);
		        	setLongClickItem(-1,-1);
		        	delArea(rightItem.getAreaID());		            
			    }
			};
			
			OnClickListener item2EditOnClickListener = new OnClickListener() { 					
				@Override
			    public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG, "item2AreaEditTextView onClick", "position: " + position);
					setLongClickItem(-1,-1);
			    	editAreaItem = rightItem.getAreaID();
			    	showAreaSelectDialog(rightItem.getFigureType(), rightItem.getAreaName());		        
			    }
			};
			
			holder.item2AreaDelTextView.setOnClickListener(item2DelOnClickListener);
			holder.item2AreaDelLayout.setOnClickListener(item2DelOnClickListener);
			holder.item2AreaEditTextView.setOnClickListener(item2EditOnClickListener);
			holder.item2AreaEditLayout.setOnClickListener(item2EditOnClickListener);			
			
			holder.item2Layout.setVisibility(View.VISIBLE);
		}
		else {
			holder.item2Layout.setVisibility(View.INVISIBLE);
		}
		
		return areaView;
	}	
	
	int emptyViewWidth;
	int scrollX;
	/**
	 * Gap between figures in pixels; each figure gets half of it as left and right margin.
	 */
	private final int XInterval = 40;
	int areaBitmapWidth = 0, areaBitmapHeight = 0;
	int dialogWidth = 0; 
	
	/**
	 * Lays out the figure strip when the scroll view gets its size and keeps the figure nearest
	 * the centre highlighted while it scrolls.
	 */
	ScrollSizeListener onSizeChangedCallBack = new ScrollSizeListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			dialogWidth = w;
			TextView emptyView1 = new TextView(mContext);
			TextView emptyView2 = new TextView(mContext);
			// Spacers put the first figure's centre at the middle of the strip when scrollX is 0:
			// with width 600, a 100-wide figure and gap 40, spacer 230 plus margin 20 places it
			// from 250 to 350.
			emptyViewWidth = dialogWidth/2 - XInterval/2 - areaBitmapWidth/2;
			emptyView1.setHeight(areaBitmapHeight);
			emptyView1.setWidth(emptyViewWidth);
			emptyView2.setHeight(areaBitmapHeight);
			emptyView2.setWidth(emptyViewWidth);
			
			scrollViewLayout.addView(emptyView1);
			Logger.logDebug(TAG, "add emptyView w:"+emptyViewWidth + ", h:"+areaBitmapHeight);
			
			LinearLayout.LayoutParams areaFigurelp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			areaFigurelp.setMargins(XInterval/2, 0, XInterval/2, 0);
			
			// Figures start at index 1, so index 0 of AreaResource is never offered, and child i
			// of the layout shows figure i.
			for (int i = 1; i < AreaResource.getAreaLength(); i++) {
				TextView areaFigure = new TextView(mContext);
				areaFigure.setBackgroundResource(AreaResource.getAeraHeadLarge(i));
				areaFigure.setLayoutParams(areaFigurelp);
				if(i == areaFigureID){
					areaFigure.setAlpha(1.0f);
				}else{
					areaFigure.setAlpha(0.5f);
				}
				scrollViewLayout.addView(areaFigure);
			}
			
			scrollViewLayout.addView(emptyView2);
			horizontalScrollView.setSmoothScrollingEnabled(true);			
			// Delayed so the strip is laid out before scrolling; figure k sits k-1 pitches from
			// the start, so figure 3 is at 2 × 140 = 280 with a 100-wide bitmap.
			horizontalScrollView.postDelayed(new Runnable() {
		         public void run() {
		        	 Logger.logDebug(TAG, "The first scroll to item " + areaFigureID);
						horizontalScrollView.smoothScrollTo((areaFigureID-1)*(areaBitmapWidth+XInterval), 0);
		         }
		     }, 300);
			horizontalScrollView.setOnTouchListener(new OnTouchListener() {
				// Last scroll position seen by the stop check; two equal readings 5 ms apart count
				// as stopped.
				int lastX = 0;
				// Message code that marks stop-check messages for checkStopHandler.
				int touchEventId = -9983761;
				// Pixels moved per snap step.
				int MIN_INTERVAL = 3;
				// Scroll position of the figure chosen in handleStop, the target for moveHandler.
				int tagX = 0;
				// Polls the scroll position until the scroll view has come to rest
				Handler checkStopHandler = new Handler() {
					// Re-posts itself every 5 ms with the scroll view in msg.obj until two
					// readings match, then snaps.
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						View scrollView = (View) msg.obj;
						if (msg.what == touchEventId) {
							if (lastX == scrollView.getScrollX()) {
								handleStop(scrollView);
							} else {
								checkStopHandler.sendMessageDelayed(
										checkStopHandler.obtainMessage(
												touchEventId, scrollView), 5);
								lastX = scrollView.getScrollX();
							}
						}
					}
				};

				// Rounds the scroll position to the nearest figure: with pitch 140, scrollX 210
				// gives 1 remainder 70, which reaches half the pitch, so figureId 2 and figure 3
				// is chosen.
				final void handleStop(Object object) {
					MyHorizontalScrollView scrollView = (MyHorizontalScrollView) object;
					scrollX = scrollView.getScrollX();
					int figureId = scrollX/(areaBitmapWidth + XInterval);
					if ((scrollX % (areaBitmapWidth + XInterval)) >= (areaBitmapWidth + XInterval) / 2) {
						figureId++;
					}
					// The snap starts 5 ms later, after tagX below has been set.
					moveHandler.sendEmptyMessageDelayed(0, 5);
					tagX = (areaBitmapWidth + XInterval)*figureId;
					for (int i = 0; i < scrollViewLayout.getChildCount(); i++) {
						// figureId counts from 0 while child 0 is a spacer, so the chosen figure
						// is child figureId + 1.
						if(i == (figureId + 1)){
							scrollViewLayout.getChildAt(i).setAlpha(1.0f);
						}else{
							scrollViewLayout.getChildAt(i).setAlpha(0.5f);
						}
					}
					areaFigureID = figureId + 1;
				}

				// Moves the scroll view step by step until it snaps onto tagX
				Handler moveHandler = new Handler(){
					// Steps 3 px toward tagX every 3 ms and lands exactly once within 3 px: from
					// 215 toward 210 it goes to 212, then straight to 210.
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						int curX = horizontalScrollView.getScrollX();
						if(curX>tagX){
							if(curX - tagX <= MIN_INTERVAL){
								horizontalScrollView.smoothScrollTo(tagX, 0);
							}else{
								horizontalScrollView.smoothScrollTo(curX - MIN_INTERVAL, 0);
								moveHandler.sendEmptyMessageDelayed(0, 3);
							}
						}else{
							if(tagX - curX <= MIN_INTERVAL){
								horizontalScrollView.smoothScrollTo(tagX, 0);
							}else{
								horizontalScrollView.smoothScrollTo(curX + MIN_INTERVAL, 0);
								moveHandler.sendEmptyMessageDelayed(0, 3);
							}
						}
					}
				};
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only lifting the finger starts the stop check; movement during the drag is
					// tracked by onScrollChanged.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						checkStopHandler.sendMessageDelayed(
								checkStopHandler.obtainMessage(touchEventId, v), 5);
					}
					// Returning false leaves the event to the scroll view, so normal dragging and
					// flinging still work.
					return false;
				}
			});
		}		
		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// Highlights the figure nearest the current position as it scrolls, with the same
			// rounding as handleStop, but leaves areaFigureID unchanged.
			scrollX = l;
			int figureID = scrollX/(areaBitmapWidth + XInterval);
			if ((scrollX % (areaBitmapWidth + XInterval)) >= (areaBitmapWidth + XInterval) / 2) {
				figureID++;
			}
			for (int i = 0; i < scrollViewLayout.getChildCount(); i++) {
				if(i == (figureID + 1)){
					scrollViewLayout.getChildAt(i).setAlpha(1.0f);
				}else{
					scrollViewLayout.getChildAt(i).setAlpha(0.5f);
				}
			}
		}
	};	
	
	/**
	 * Turns a row position and column (1 left, 2 right) into the flat-index-plus-one code; -1 in
	 * either argument, or the left item of row 0, clears it. Always refreshes the list so getView
	 * shows or hides the buttons.
	 */
	public void setLongClickItem(int position, int tag)
	{
		if (position == -1 || tag == -1 || (position == 0 && tag == 1))
		{
			longClickItem = -1;
		}
		else {
			longClickItem = position * 2 + tag; 
		}			
		notifyDataSetChanged();
	}
}
