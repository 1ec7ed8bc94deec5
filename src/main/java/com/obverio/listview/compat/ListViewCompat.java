/*
 * A ListView that forwards touch events to a slidable row view. On each press it finds the row
 * under the finger and reads that row's item from the adapter. The string tag on the list decides
 * which of five data model types the item is cast to, and the item's SliderView is taken from it.
 * Each event of the gesture, the press included, then goes to that slider before normal list
 * handling runs.
 */
package com.obverio.listview.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obverio.listview.itemdata.IRViewItem;
import com.obverio.listview.itemdata.PanelSettingInfoAdapterDataModel;
import com.obverio.listview.itemdata.SonScanDeviceAdapterDataModel;
import com.obverio.listview.itemdata.TimerViewItem;
import com.obverio.listview.itemdata.UserViewItem;
import com.obverio.listview.slideview.SliderView;

public class ListViewCompat extends ListView
{	
	public static final String  TAG = "ListViewCompat";	
    
	/**
	 * The slider that receives touch events. It is replaced only when a press lands on a row whose
	 * item type matches the tag.
	 */
	private SliderView mFocusedItemView;
	private final String LIST_VIEW_COMPAT_TYPE_SON_IR = "LIST_VIEW_COMPAT_TYPE_SON_IR";
	private final String LIST_VIEW_COMPAT_TYPE_PANEL_SETTING_INFO = "LIST_VIEW_COMPAT_TYPE_PANEL_SETTING_INFO";
	
	private final String LIST_VIEW_COMPAT_TYPE_TIMER = "LIST_VIEW_COMPAT_TYPE_TIMER";
	private final String LIST_VIEW_COMPAT_TYPE_USER_AUTHORIZE = "LIST_VIEW_COMPAT_TYPE_USER_AUTHORIZE";
	
	private final String LIST_VIEW_COMPAT_TYPE_SON_SCAN_DEVICE = "LIST_VIEW_COMPAT_TYPE_SON_SCAN_DEVICE";
	/**
	 * Names the data model type of the adapter items; it has to equal one of the constants above.
	 */
	private String compatType;

	
	public ListViewCompat(Context context) {
		super(context);
		
		// Stores null if no tag is set yet; initialDataModelAndFocusedItemView reads the tag again
		// later in that case.
		compatType = (String)this.getTag();
	}
	
	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		compatType = (String)this.getTag();
	}	
	
	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		compatType = (String)this.getTag();
	}
	
		     
    /**
     * Gets the adapter item at position p and keeps its SliderView as the focused view. The item's
     * class must match the type named by the tag, or the cast throws ClassCastException. A tag
     * that matches no constant leaves the previous focused view in place.
     */
    private void initialDataModelAndFocusedItemView(int p){
    	
    	// Reading the tag here lets a tag set with setTag after construction take effect.
    	if(compatType == null) compatType = (String)this.getTag();
    	if(compatType.equals(LIST_VIEW_COMPAT_TYPE_SON_IR)){
    		IRViewItem item = (IRViewItem)this.getItemAtPosition(p);
    		mFocusedItemView = item.slideView;
    	}
    	else if(compatType.equals(LIST_VIEW_COMPAT_TYPE_PANEL_SETTING_INFO)){
    		PanelSettingInfoAdapterDataModel item = (PanelSettingInfoAdapterDataModel)this.getItemAtPosition(p);
    		mFocusedItemView = item.slideView;
    	}
    	else if(compatType.equals(LIST_VIEW_COMPAT_TYPE_USER_AUTHORIZE)){
    		UserViewItem item = (UserViewItem)this.getItemAtPosition(p);
    		mFocusedItemView = item.slideView;
    	}
    	else if(compatType.equals(LIST_VIEW_COMPAT_TYPE_TIMER)){
    		TimerViewItem item = (TimerViewItem)this.getItemAtPosition(p);
    		mFocusedItemView = item.slideView;
    	}
    	else if(compatType.equals(LIST_VIEW_COMPAT_TYPE_SON_SCAN_DEVICE)){
    		SonScanDeviceAdapterDataModel sonScanDevice = (SonScanDeviceAdapterDataModel)this.getItemAtPosition(p);
    		mFocusedItemView = sonScanDevice.slideView;
    	}
    	
    	
    	
    }
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
			//事件分发
			int x = (int) event.getX();
			int y = (int) event.getY();
			// pointToPosition returns INVALID_POSITION when the press is not on a row, for example
			// below the last item, and the earlier slider then stays focused.
			int p = this.pointToPosition(x, y);
			if(p != AdapterView.INVALID_POSITION)
			{
				initialDataModelAndFocusedItemView(p);
			}
		}
		
		// This runs for every action, not just ACTION_DOWN, so moves and the final up also reach
		// the slider chosen on the press.
		if(mFocusedItemView != null) mFocusedItemView.onRequireTouchEvent(event);
		
		// Calling super as well keeps the list's own scrolling and item clicks working alongside
		// the slider.
		return super.onTouchEvent(event);
	}
	
	
}
