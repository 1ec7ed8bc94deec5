/*
 * Supplies left-menu icons in two styles from five-entry arrays, wrapping an index onto the array
 * with modulo.
 */
package com.obverio.resource;

import com.obverio.R;

/*
 * 此类定义左菜单的位置图标
 */
public class LeftMenuLocationResource {
	final public static int left_menu_location_head[] = { R.drawable.home___, R.drawable.area_default_bg,
		R.drawable.menu_devicelist__,R.drawable.scene__,
		R.drawable.people_};
	
	
	final public static int left_menu_location_head_v2[] = { R.drawable.home__v2, R.drawable.area__v2,
		R.drawable.menu_devicelist___v2,R.drawable.scene___v2,
		R.drawable.people__v2};
	
    final static public int MOM_TYPE_COUNT = left_menu_location_head.length;
	
	/**
	 * MOM_TYPE_COUNT is 5, so this is 4, the last slot.
	 */
	final static public int MOM_TYPE_NOT_DEFAULT_INDEX = MOM_TYPE_COUNT-1;
	

	public static int getLeftMenuLocationHead(int index)
	{
		// Example: index 7 gives 7 % 5 = 2, the third icon.
		return left_menu_location_head[index%left_menu_location_head.length];
	}
	
	public static int getLeftMenuLocationHead_V2(int index)
	{
		return left_menu_location_head_v2[index%left_menu_location_head_v2.length];
	}
	
	
}
