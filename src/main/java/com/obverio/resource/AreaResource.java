/*
 * Maps an area-type index to several parallel lookup tables: small and large icons in two styles,
 * a background value and a localized name. Each getter checks the index against its own table and
 * falls back to entry 0 for anything out of range, so a bad index yields the first area's resource
 * instead of an exception. The name table and NOT_DEFINE_REMARK are filled from a Context by
 * initStr. getAeraName calls initStr on every lookup, while getNotRemarkStr re-reads only the
 * remark. All tables hold twenty entries in one shared order, because a single index must pick the
 * same area in each of them.
 */
package com.obverio.resource;

import com.obverio.R;

import android.content.Context;

public class AreaResource {
	//不设定区域，则默认区域ID
	public final static int AREATYPE_NOT_DEFAULT_INDEX = 0;
	/**
	 * Evaluates to 1, one past AREATYPE_NOT_DEFAULT_INDEX; it is not final, so other code can
	 * reassign it at runtime.
	 */
	public static int DEFAULT_AREAID = AREATYPE_NOT_DEFAULT_INDEX+1;
	
	//小图标
	public static final int[] area_type_heads_small = { R.drawable.living_room_m__, R.drawable.bedroom_m__,
			R.drawable.study_m__, R.drawable.bag_m__, R.drawable.children_m__, R.drawable.clothing_m__,
			R.drawable.ktv_m__, R.drawable.dining_hall_m__, R.drawable.bed_m__, R.drawable.washroom_m__,
			R.drawable.bathroom_m__, R.drawable.drying_m__, R.drawable.kitchen_m__, R.drawable.ballroom_m__,
			R.drawable.cloakroom_m__, R.drawable.office_m__, R.drawable.basement_m, R.drawable.sitting_m,
			R.drawable.toilet_m__, R.drawable.storeroom_m };
	
	//大图标
	public static final int[] area_type_heads_large = { R.drawable.living_room__1_, R.drawable.bedroom__1_,
		R.drawable.study__1_, R.drawable.bag__1_, R.drawable.children__1_, R.drawable.clothing__1_,
		R.drawable.ktv__1_, R.drawable.dining_hall__1_, R.drawable.bed__1_, R.drawable.washroom__1_,
		R.drawable.bathroom__1_, R.drawable.drying__1_, R.drawable.kitchen__1_, R.drawable.ballroom__1_,
		R.drawable.cloakroom__1_, R.drawable.office__1_, R.drawable.basement__1_, R.drawable.sitting__1_,
		R.drawable.toilet__1_, R.drawable.storeroom__1_ };

	//V3小图标
		public static final int[] area_type_heads_small_v3 = { R.drawable.living_room_m__2, R.drawable.bedroom_m__2,
				R.drawable.study_m__2, R.drawable.bag_m__2, R.drawable.children_m__2, R.drawable.clothing_m__2,
				R.drawable.ktv_m__2, R.drawable.dining_hall_m__2, R.drawable.bed_m__2, R.drawable.washroom_m__2,
				R.drawable.bathroom_m__2, R.drawable.drying_m__2, R.drawable.kitchen_m__2, R.drawable.ballroom_m__2,
				R.drawable.cloakroom_m__2, R.drawable.office_m__2, R.drawable.basement_m_2, R.drawable.sitting_m_2,
				R.drawable.toilet_m__2, R.drawable.storeroom_m_2 };
		
		//V3大图标
		public static final int[] area_type_heads_large_v3 = { R.drawable.living_room__1_2, R.drawable.bedroom__1_2,
			R.drawable.study__1_2, R.drawable.bag__1_2, R.drawable.children__1_2, R.drawable.clothing__1_2,
			R.drawable.ktv__1_2, R.drawable.dining_hall__1_2, R.drawable.bed__1_2, R.drawable.washroom__1_2,
			R.drawable.bathroom__1_2, R.drawable.drying__1_2, R.drawable.kitchen__1_2, R.drawable.ballroom__1_2,
			R.drawable.cloakroom__1_2, R.drawable.office__1_2, R.drawable.basement__1_2, R.drawable.sitting__1_2,
			R.drawable.toilet__1_2, R.drawable.storeroom__1_2 };
	
	/**
	 * Stays null until initStr runs; getAeraName runs initStr itself, but reading this field
	 * directly before any call gives null.
	 */
	public static String[] area_type_names = null;
	public static String NOT_DEFINE_REMARK = null;
	/**
	 * Literal values kept in the same twenty-slot order as the icon tables, so getAeraBG(i)
	 * belongs to the same area as getAeraHeadLarge(i).
	 */
	public static final int[] bg_area      = { 2130837578, 2130837569,
		2130837571, 2130837565, 2130837562, 2130837563,
		2130837576, 2130837564, 2130837568, 2130837561,
		2130837570, 2130837574, 2130837572, 2130837560,
		2130837559, 2130837566, 2130837558, 2130837579,
		2130837573, 2130837567 };
	
	public static void initStr(Context context)
	{
		// The ids passed to getString are not in numeric order, so the position in this array, not
		// the id, is what pairs a name with its icons; keep positions aligned when editing.
		area_type_names = new String[]{
				context.getString(2131362054),
				context.getString(2131362055),
				context.getString(2131362066),
				context.getString(2131362067),
				context.getString(2131362068),
				context.getString(2131362069),
				context.getString(2131362070),
				context.getString(2131362071),
				context.getString(2131362072),
				context.getString(2131362073),
				
				context.getString(2131362056),
				context.getString(2131362057),
				context.getString(2131362058),
				context.getString(2131362059),
				context.getString(2131362060),
				context.getString(2131362061),
				context.getString(2131362062),
				context.getString(2131362063),
				context.getString(2131362064),
				context.getString(2131362065)};
		
		NOT_DEFINE_REMARK = context.getString(R.string.area_type_not_define_remark);
	}
	
	/**
	 * Uses the large-icon table as the count for every table, which holds only while all the
	 * arrays keep the same length.
	 */
	public static int getAreaLength(){
		return area_type_heads_large.length;
	}
	
	/**
	 * Example: index 25 or -1 fails the range check and returns area_type_heads_small[0]; index 3
	 * returns entry 3.
	 */
	public static int getAeraHeadSmall(int index)
	{
		if((index>=0) && (index<area_type_heads_small.length))
		{
			return area_type_heads_small[index];
		}
		return area_type_heads_small[0];
	}
	
	public static int getAeraHeadSmallV3(int index)
	{
		if((index>=0) && (index<area_type_heads_small_v3.length))
		{
			return area_type_heads_small_v3[index];
		}
		return area_type_heads_small_v3[0];
	}
	
	public static int getAeraHeadLarge(int index)
	{
		if((index>=0) && (index<area_type_heads_large.length))
		{
			return area_type_heads_large[index];
		}
		return area_type_heads_large[0];
	}
	
	public static int getAeraHeadLargeV3(int index)
	{
		if((index>=0) && (index<area_type_heads_large_v3.length))
		{
			return area_type_heads_large_v3[index];
		}
		return area_type_heads_large_v3[0];
	}
	
	/**
	 * Re-reads all twenty names plus the remark on each call, so strings follow the current
	 * configuration of the Context at the cost of 21 getString calls per lookup.
	 */
	public static String getAeraName(Context context, int index)
	{
		initStr(context);
		if((index>=0) && (index<area_type_names.length))
		{
			return area_type_names[index];
		}
		return area_type_names[0];
	}
	
	public static int getAeraBG(int index)
	{
		if((index>=0) && (index<bg_area.length))
		{
			return bg_area[index];
		}
		return bg_area[0];
	}
	
	/**
	 * Refreshes the shared NOT_DEFINE_REMARK field as a side effect before returning it.
	 */
	public static String getNotRemarkStr(Context context)
	{
		NOT_DEFINE_REMARK = context.getString(R.string.area_type_not_define_remark);
		return NOT_DEFINE_REMARK;
	}
	
}
