package com.obverio.listview.adapter;

import android.view.View;

/**
 * Supplies the pinned tree header: its contents, its state for the topmost visible member, and its
 * click status per group.
 */
public interface HomeTreeHeaderAdapter {
	/**
	 * Configures the pinned header view for the given group and child position.
	 */  
	void configureTreeHeader(View pTreeHeader, int pGroupPosition, int pChildPosition, int pAlpha);
	
	/**
	 * @return one of the PINNED_HEADER_* states for the topmost member
	 * @param pGroupPosition group position of the topmost member
	 * @param pChildPosition child position of the topmost member
	 */     
	int getTreeHeaderState(int pGroupPosition, int pChildPosition);
	void onHeadViewClick(int pGroupPosition, int pHeadViewStatus);
	int getHeadViewClickStatus(int pGroupPosition);

	/**
	 * States returned by getTreeHeaderState.
	 */
	public final static int PINNED_HEADER_GONE         = 0;
	public static final int PINNED_HEADER_VISIBLE      = 1;
	public static final int PINNED_HEADER_PUSHED_UP    = 2;
	public static final int PINNED_HEADER_UNKNOW       = 3;
}
