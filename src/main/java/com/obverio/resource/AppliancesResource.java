/*
 * Maps appliance type numbers to icon ids, name string resources and name text, and lists them by
 * class (all, or light only). A fixed table of AppliancesType entries backs the instance methods,
 * and each entry's position in it equals its type. The constructor fills in each entry's name text
 * from a Context, so name lookups return empty strings until then. The static methods don't touch
 * the table: they have their own hard-coded switches for device icons, appliance names and default
 * jack names. One of them reads a Wi-Fi device's timer groups through the application singleton to
 * rank a jack's groups.
 */
package com.obverio.resource;

import android.content.Context;

import com.obverio.application.ObveRioApplication;
import com.obverio.device.TimerGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppliancesResource {
	/**
	 * Class selectors for the ...Class methods and getAppliancesClassCount; any other value makes
	 * them return 0 or a zero-length array.
	 */
	public final static int APPLIANCES_CLASS_ALL = 0;
	public final static int APPLIANCES_CLASS_LIGHT = 1;
	
	// Entry 0 is the "no appliance" placeholder and the fallback for unknown types
	private AppliancesType[] ApplicanteArray = new AppliancesType[]{
			new AppliancesType(null, 0, 2130837981, 2130837981, 2131361972, false),
			new AppliancesType(null, 1, 2130837893, 2130837892, 2131361973, true),
			new AppliancesType(null, 2, 2130837895, 2130837894, 2131361975, true),
			new AppliancesType(null, 3, 2130837897, 2130837896, 2131361976, true),
			new AppliancesType(null, 4, 2130837899, 2130837898, 2131361977, true),
			new AppliancesType(null, 5, 2130837901, 2130837900, 2131361978, true),
			new AppliancesType(null, 6, 2130837903, 2130837902, 2131361979, true),
			new AppliancesType(null, 7, 2130837905, 2130837904, 2131361980, true),
			new AppliancesType(null, 8, 2130837907, 2130837906, 2131361981, true),
			new AppliancesType(null, 9, 2130837909, 2130837908, 2131361982, true),
			new AppliancesType(null, 10, 2130837911, 2130837910, 2131361974, true),
			new AppliancesType(null, 11, 2130838029, 2130838028, 2131362030, false),
			new AppliancesType(null, 12, 2130837999, 2130837998, 2131362020, false),
			new AppliancesType(null, 13, 2130838008, 2130838007, 2131362022, false),
			new AppliancesType(null, 14, 2130838031, 2130838030, 2131362032, false),
			new AppliancesType(null, 15, 2130837942, 2130837941, 2131361995, false),
			new AppliancesType(null, 16, 2130837938, 2130837937, 2131361993, false),
			new AppliancesType(null, 17, 2130837926, 2130837925, 2131361988, false),
			new AppliancesType(null, 18, 2130838015, 2130838014, 2131362025, false),
			new AppliancesType(null, 19, 2130838025, 2130838024, 2131362029, false),
			new AppliancesType(null, 20, 2130837924, 2130837923, 2131361987, false),
			new AppliancesType(null, 21, 2130837968, 2130837967, 2131362006, false),
			new AppliancesType(null, 22, 2130837917, 2130837916, 2131361985, false),
			new AppliancesType(null, 23, 2130837956, 2130837955, 2131362001, false),
			new AppliancesType(null, 24, 2130837977, 2130837976, 2131362010, false),
			new AppliancesType(null, 25, 2130837975, 2130837974, 2131362009, false),
			new AppliancesType(null, 26, 2130837947, 2130837946, 2131361997, false),
			new AppliancesType(null, 27, 2130837964, 2130837963, 2131362004, false),
			new AppliancesType(null, 28, 2130837928, 2130837927, 2131361989, false),
			new AppliancesType(null, 29, 2130837958, 2130837957, 2131362002, false),
			new AppliancesType(null, 30, 2130838039, 2130838038, 2131362035, false),
			new AppliancesType(null, 31, 2130837987, 2130837986, 2131362014, false),
			new AppliancesType(null, 32, 2130837985, 2130837984, 2131362013, false),
			new AppliancesType(null, 33, 2130838045, 2130838044, 2131362038, false),
			new AppliancesType(null, 34, 2130837997, 2130837996, 2131362019, false),
			new AppliancesType(null, 35, 2130837913, 2130837912, 2131361983, false),
			new AppliancesType(null, 36, 2130837973, 2130837972, 2131362008, false),
			new AppliancesType(null, 37, 2130837954, 2130837953, 2131362000, false),
			new AppliancesType(null, 38, 2130837962, 2130837961, 2131362003, false),
			new AppliancesType(null, 39, 2130837991, 2130837990, 2131362016, false),
			new AppliancesType(null, 40, 2130837993, 2130837992, 2131362017, false),
			new AppliancesType(null, 41, 2130838001, 2130838000, 2131362021, false),
			new AppliancesType(null, 42, 2130838010, 2130838009, 2131362023, false),
			new AppliancesType(null, 43, 2130838013, 2130838012, 2131362024, false),
			new AppliancesType(null, 44, 2130838021, 2130838020, 2131362027, false),
			new AppliancesType(null, 45, 2130837940, 2130837939, 2131361994, true),
			new AppliancesType(null, 46, 2130838017, 2130838016, 2131362026, true),
			new AppliancesType(null, 47, 2130838033, 2130838032, 2131362033, true),
			new AppliancesType(null, 48, 2130838023, 2130838022, 2131362028, true),
			new AppliancesType(null, 49, 2130838043, 2130838042, 2131362037, true),
			new AppliancesType(null, 50, 2130837949, 2130837948, 2131361998, true),
			new AppliancesType(null, 51, 2130838047, 2130838046, 2131362039, true),
			new AppliancesType(null, 52, 2130837989, 2130837988, 2131362015, true),
			new AppliancesType(null, 53, 2130837952, 2130837951, 2131361999, true),
			new AppliancesType(null, 54, 2130837970, 2130837969, 2131362007, true),
			new AppliancesType(null, 55, 2130838041, 2130838040, 2131362036, true),
			new AppliancesType(null, 56, 2130837966, 2130837965, 2131362005, true),
			new AppliancesType(null, 57, 2130838035, 2130838034, 2131362034, true),
			new AppliancesType(null, 58, 2130837922, 2130837921, 2131361986, true),
			new AppliancesType(null, 59, 2130837945, 2130837944, 2131361996, true),
			new AppliancesType(null, 60, 2130837915, 2130837914, 2131361984, true),
			new AppliancesType(null, 61, 2130837995, 2130837994, 2131362018, true),
			new AppliancesType(null, 62, 2130838027, 2130838026, 2131362031, true),
			new AppliancesType(null, 63, 2130837983, 2130837982, 2131362012, true),
			new AppliancesType(null, 64, 2130837932, 2130837931, 2131361990, true),
			new AppliancesType(null, 65, 2130837936, 2130837935, 2131361992, true),
			new AppliancesType(null, 66, 2130837934, 2130837933, 2131361991, true),
			new AppliancesType(null, 67, 2130837979, 2130837978, 2131362011, true)
	};

	/**
	 * Entries are built with a null Context, so their names start as empty strings; this loop
	 * loads each name from its string resource. If the context passed here is null the names stay
	 * empty, because flashStringResourse then leaves them untouched.
	 */
	public AppliancesResource(Context context)
	{
		for(int i = 0; i < ApplicanteArray.length; i++)
		{
			ApplicanteArray[i].flashStringResourse(context);
		}
	}

	/**
	 * Counts entries in the fixed table, skipping the placeholder at position 0. ALL gives 68 − 1
	 * = 67. LIGHT counts entries flagged light, which are types 1–10 and 45–67, so 10 + 23 = 33.
	 * Any other class value returns 0.
	 */
	public int getAppliancesClassCount(int appliances_class)
	{
		int class_count = 0;
		switch(appliances_class)
		{
			case APPLIANCES_CLASS_ALL:
				class_count = ApplicanteArray.length - 1;
				break;
			case APPLIANCES_CLASS_LIGHT:
				for(int i = 1; i < ApplicanteArray.length; i++)
				{
					if(ApplicanteArray[i].isLight())
						class_count++;
				}
				break;
		}

		return class_count;
	}
	
	/**
	 * Static lookup that ignores the table. The initial iconid is returned only for types 36, 37
	 * and 53, which break without assigning. Types 2, 48, 51, 52 and 202–207 get their own ids.
	 * Every other type takes the default branch id, the same number as the placeholder entry's
	 * normal icon.
	 */
	public static int getDevAppliancesNormalIconResid(int type){
		int iconid = 2130837929;
		switch(type){
		case 2:
			iconid = 2130838011;
			break;
		case 36:
		case 37:
		case 53:
			break;
		case 48:
			iconid = 2130837960;
			break;
		case 51:
			iconid = 2130837971;
			break;
		case 52:
			iconid = 2130837920;
			break;
		case 202:
			iconid = 2130838006;
			break;
		case 203:
			iconid = 2130837943;
			break;
		case 204:
			iconid = 2130837959;
			break;
		case 205:
			iconid = 2130837950;
			break;
		case 206:
			iconid = 2130838002;
			break;
		case 207:
			iconid = 2130838004;
			break;
		default:
			iconid = 2130837981;
			break;
		}
		return iconid;
	}
	
	/**
	 * Returns 0 for any type outside 202–207. Types 202–205 map straight to one id. For 206 and
	 * 207 the id depends on where the selected value ranks among the jack's groups, so only those
	 * two types read device data. A rank of -1 (value not found), or a rank with no case of its
	 * own, falls to the default, which equals the rank-0 id. Example: type 206 with rank 2 gives
	 * the default.
	 */
	public static int getInputDeviceApplianceNormalIconResID(String devid, int type, int jack, int select_timer_group_type){
		int iconid = 0;
		switch(type){
		case 202:
			iconid = 2130838006;
			break;
		case 203:
			iconid = 2130837943;
			break;
		case 204:
			iconid = 2130837959;
			break;
		case 205:
			iconid = 2130837950;
			break;
		case 206:
			
			switch(getInputDeviceJackApplianceFigureIndex(devid, type, jack, select_timer_group_type)){
			case 0:
				iconid = 2130838263;
				break;
			case 1:
				iconid = 2130838264;
				break;
			default:
				iconid = 2130838263;
				break;
			}
			
			break;
		case 207:
			
			switch(getInputDeviceJackApplianceFigureIndex(devid, type, jack, select_timer_group_type)){
			case 0:
				iconid = 2130838263;
				break;
			case 1:
				iconid = 2130838261;
				break;
			case 2:
				iconid = 2130838266;
				break;
			case 3:
				iconid = 2130838264;
				break;
			case 4:
				iconid = 2130838262;
				break;
			case 5:
				iconid = 2130838265;
				break;
			default:
				iconid = 2130838263;
				break;
			}
			
			break;
		}
		
		return iconid;
	}
	
	// Position of the given timer group type among the jack's timer group types, sorted ascending
	public static int getInputDeviceJackApplianceFigureIndex(String devid, int type, int jack, int select_timer_group_type){		
		// Reads the groups of the area found by index jack on device devid from the application's
		// shared data, so the result reflects that data at call time.
		List<TimerGroup> tis = 
			ObveRioApplication.getInstance().getDataAbstract().getWifiDevInfo(devid).findAreaByIndex(jack).getGroups();
		
		List<Integer> types = new ArrayList<Integer>();
		// Collects each group's getJackIndex value. Duplicates are kept, so indexOf below reports
		// the first of equal values.
		for(TimerGroup tg : tis){
			types.add(tg.getInfo().getJackIndex());
		}
		
		// Ascending natural order, the same as Collections.sort without a comparator; for example,
		// values [5, 2, 9] sort to [2, 5, 9].
		Collections.sort(types, new Comparator<Integer>() {
			@Override
			public int compare(Integer int1, Integer int2) {
				return int1.compareTo(int2);			
			}
		});
		
		// Position of the selected value in the sorted list, or -1 when no group has it;
		// continuing the example, 9 gives 2 and 7 gives -1.
		return types.indexOf(select_timer_group_type);		
	}
	
	/**
	 * Static name lookup by string resource, separate from the table's names. Types 0 and 1 choose
	 * by timer_group_type: each of 101–114 has its own string, and anything else shares a
	 * fallback. The other listed types have one string each. Unlisted types, for example 38, 40,
	 * 41 or 54, fall to the final default.
	 */
	public static String getApplianceName(Context context, int type, int timer_group_type){
		String name;
		
		switch(type){
		case 0:
		case 1:
			switch(timer_group_type){
			case 101:{
				name = context.getString(2131362638);
			}
			break;
			case 102:{
				name = context.getString(2131362639);
			}
			break;
			case 103:{
				name = context.getString(2131362640);
			}
			break;
			case 104:{
				name = context.getString(2131362641);
			}
			break;
			case 105:{
				name = context.getString(2131362642);
			}
			break;
			case 106:{
				name = context.getString(2131362643);
			}
			break;
			case 107:{
				name = context.getString(2131362644);
			}
			break;
			case 108:{
				name = context.getString(2131362645);
			}
			break;
			case 109:{
				name = context.getString(2131362646);
			}
			break;
			case 110:{
				name = context.getString(2131362647);
			}
			break;
			case 111:{
				name = context.getString(2131362648);
			}
			break;
			case 112:{
				name = context.getString(2131362649);
			}
			break;
			case 113:{
				name = context.getString(2131362650);
			}
			break;
			case 114:{
				name = context.getString(2131362651);
			}
			break;
			default:{
				name = context.getString(2131362636);
			}
			break;
			}
			break;
		case 2:
			name = context.getString(2131363047);
			break;
		case 3:
			name = context.getString(2131363059);
			break;
		case 4:
			name = context.getString(2131363100);
			break;
		case 5:
			name = context.getString(2131363101);
			break;
		case 6:
			name = context.getString(2131363104);
			break;
		case 7:
			name = context.getString(2131363105);
			break;
		case 8:
			name = context.getString(2131363106);
			break;
		case 9:
			name = context.getString(2131363107);
			break;
		case 10:
			name = context.getString(2131363060);
			break;
		case 11:
			name = context.getString(2131363103);
			break;
		case 12:
			name = context.getString(2131363098);
			break;
		case 13:
			name = context.getString(2131363099);
			break;
		case 14:
			name = context.getString(2131363097);
			break;
		case 15:
			name = context.getString(2131363070);
			break;
		case 16:
			name = context.getString(2131363072);
			break;
		case 17:
			name = context.getString(2131363074);
			break;
		case 18:
			name = context.getString(2131363080);
			break;
		case 19:
			name = context.getString(2131363081);
			break;
		case 20:
			name = context.getString(2131363082);
			break;
		case 21:
			name = context.getString(2131363094);
			break;
		case 22:
			name = context.getString(2131363095);
			break;
		case 23:
			name = context.getString(2131363096);
			break;
		case 24:
			name = context.getString(2131363062);
			break;
		case 25:
			name = context.getString(2131363063);
			break;
		case 26:
			name = context.getString(2131363064);
			break;
		case 27:
			name = context.getString(2131363077);
			break;
		case 28:
			name = context.getString(2131363078);
			break;
		case 29:
			name = context.getString(2131363079);
			break;
		case 30:
			name = context.getString(2131363085);
			break;
		case 31:
			name = context.getString(2131363087);
			break;
		case 32:
			name = context.getString(2131363089);
			break;
		case 33:
			name = context.getString(2131363086);
			break;
		case 34:
			name = context.getString(2131363088);
			break;
		case 35:
			name = context.getString(2131363090);
			break;
		case 36:
			name = context.getString(2131363066);
			break;
		case 37:
			name = context.getString(2131363067);
			break;
		case 39:
			name = context.getString(2131363093);
			break;
		case 42:
			name = context.getString(2131363091);
			break;
		case 45:
			name = context.getString(2131363084);
			break;
		case 48:
			name = context.getString(2131363083);
			break;
		case 51:
			name = context.getString(2131363052);
			break;
		case 52:
			name = context.getString(2131363048);
			break;
		case 53:
			name = context.getString(2131363068);
			break;
		case 201:
			name = context.getString(2131363053);
			break;
		case 202:
			name = context.getString(2131363056);
			break;
		case 203:
			name = context.getString(2131363049);
			break;
		case 204:
			name = context.getString(2131363051);
			break;
		case 205:
			name = context.getString(2131363050);
			break;
		case 206:
			name = context.getString(2131363054);
			break;
		case 207:
			name = context.getString(2131363055);
			break;
			
		default:
			name = context.getString(2131363057);
			break;
		}
		
		return name;
	}
	
	/**
	 * Starts from the appliance name and, for types 206, 207 and 202, replaces it with a per-jack
	 * string when the jack is in range: 0–1 for 206, 0–5 for 207, 0–3 for 202. Out-of-range jacks
	 * and all other types keep the appliance name. select_timer_group_type only changes the result
	 * for types 0 and 1, which are never replaced. Example: type 202 with jack 5 returns the plain
	 * type-202 name.
	 */
	public static  String getJackDefaultNameWhenCreate(Context context, int appliance_type, int jack, int select_timer_group_type){
		// Computed first even when a branch below overwrites it, so every path that matches no
		// jack case still has a name to return.
		String jack_name = AppliancesResource.getApplianceName(context, appliance_type, select_timer_group_type);
		
		if(appliance_type == 206){
			switch(jack){
			case 0:
				jack_name = context.getString(2131362901);
				break;
			case 1:
				jack_name = context.getString(2131362902);
				break;
			}
		}
		else if(appliance_type == 207){
			switch(jack){
			case 0:
				jack_name = context.getString(2131362903);
				break;
			case 1:
				jack_name = context.getString(2131362904);
				break;
			case 2:
				jack_name = context.getString(2131362905);
				break;
			case 3:
				jack_name = context.getString(2131362906);
				break;
			case 4:
				jack_name = context.getString(2131362907);
				break;
			case 5:
				jack_name = context.getString(2131362908);
				break;
			}
		}
		else if(appliance_type == 202){
			switch(jack){
			case 0:
				jack_name = context.getString(2131362941);
				break;
			case 1:
				jack_name = context.getString(2131362942);
				break;
			case 2:
				jack_name = context.getString(2131362943);
				break;
			case 3:
				jack_name = context.getString(2131362944);
				break;
			}
		}
		
		return jack_name;
	}
	
	
	/**
	 * Type numbers of the matching entries in table order, skipping the placeholder. With ALL this
	 * is 1 through 67; with LIGHT it is 1–10 followed by 45–67. Index i here lines up with index i
	 * of the name, name-id and large-icon lists for the same class.
	 */
	public int[] getAppliancesTypeClass(int appliances_class){
		List<Integer> list = new ArrayList<Integer>();

		switch(appliances_class)
		{
			case APPLIANCES_CLASS_ALL:
				for(int i = 1; i < ApplicanteArray.length; i++)
				{
					list.add(ApplicanteArray[i].getAppliancesType());
				}
				break;
			case APPLIANCES_CLASS_LIGHT:
				for(int i = 1; i < ApplicanteArray.length; i++)
				{
					if(ApplicanteArray[i].isLight())
						list.add(ApplicanteArray[i].getAppliancesType());
				}
				break;
		}

		// Copies into a primitive array; an unknown class leaves the list empty and yields a
		// zero-length array.
		int[] AppliancesTypeArray = new int[list.size()];

		for(int i = 0; i < AppliancesTypeArray.length; i++)
			AppliancesTypeArray[i] = list.get(i);

		return AppliancesTypeArray;
	}
	/**
	 * Returns the name text the constructor loaded; entries stay empty strings when that context
	 * was null.
	 */
	public String[] getAppliancesNameStringClass(int appliances_class)
	{
		List<String> list = new ArrayList<String>();

		switch(appliances_class)
		{
			case APPLIANCES_CLASS_ALL:
				for(int i = 1; i < ApplicanteArray.length; i++)
				{
					list.add(ApplicanteArray[i].getApplianceName());
				}
				break;
			case APPLIANCES_CLASS_LIGHT:
				for(int i = 1; i < ApplicanteArray.length; i++)
				{
					if(ApplicanteArray[i].isLight() == true)
						list.add(ApplicanteArray[i].getApplianceName());
				}
				break;
		}

		String[] AppliancesNameArray = new String[list.size()];

		for(int i = 0; i < AppliancesNameArray.length; i++)
			AppliancesNameArray[i] = list.get(i);

		return AppliancesNameArray;
	}
	/**
	 * Returns string resource ids instead of text, so callers can resolve names against their own
	 * Context.
	 */
	public int[] getAppliancesNameResidClass(int appliances_class)
	{
		List<Integer> list = new ArrayList<Integer>();

		switch(appliances_class)
		{
			case APPLIANCES_CLASS_ALL:
				for(int i = 1; i < ApplicanteArray.length; i++)
				{
					list.add(ApplicanteArray[i].getApplianceNameResid());
				}
				break;
			case APPLIANCES_CLASS_LIGHT:
				for(int i = 1; i < ApplicanteArray.length; i++)
				{
					if(ApplicanteArray[i].isLight() == true)
						list.add(ApplicanteArray[i].getApplianceNameResid());
				}
				break;
		}

		int[] AppliancesNameArray = new int[list.size()];

		for(int i = 0; i < AppliancesNameArray.length; i++)
			AppliancesNameArray[i] = list.get(i);

		return AppliancesNameArray;
	}
	/**
	 * This loop starts at entry 0, so with ALL the placeholder's icon comes first and the array
	 * has one more element than the other ALL lists (68 against 67). With LIGHT the placeholder
	 * drops out through its false light flag, leaving 33 ids aligned with the other LIGHT lists.
	 */
	public int[] getNormalIconResidClass(int appliances_class)
	{
		List<Integer> list = new ArrayList<Integer>();
		switch(appliances_class)
		{
			case APPLIANCES_CLASS_ALL:
				for(int i = 0; i < ApplicanteArray.length; i++)
				{
					list.add(ApplicanteArray[i].getNormalIconResid());
				}
				break;
			case APPLIANCES_CLASS_LIGHT:
				for(int i = 0; i < ApplicanteArray.length; i++)
				{
					if(ApplicanteArray[i].isLight() == true)
						list.add(ApplicanteArray[i].getNormalIconResid());
				}
				break;
		}

		int[] AppliancesIconResidArray = new int[list.size()];

		for(int i = 0; i < AppliancesIconResidArray.length; i++)
			AppliancesIconResidArray[i] = list.get(i);

		return AppliancesIconResidArray;
	}
	/**
	 * Same order and placeholder skipping as getAppliancesTypeClass, but returns each entry's
	 * large icon id.
	 */
	public int[] getLargeIconResidClass(int appliances_class)
	{
		List<Integer> list = new ArrayList<Integer>();
		switch(appliances_class)
		{
			case APPLIANCES_CLASS_ALL:
				for(int i = 1; i < ApplicanteArray.length; i++)
				{
					list.add(ApplicanteArray[i].getLargeIconResid());
				}
				break;
			case APPLIANCES_CLASS_LIGHT:
				for(int i = 1; i < ApplicanteArray.length; i++)
				{
					if(ApplicanteArray[i].isLight() == true)
						list.add(ApplicanteArray[i].getLargeIconResid());
				}
				break;
		}

		int[] AppliancesIconResidArray = new int[list.size()];

		for(int i = 0; i < AppliancesIconResidArray.length; i++)
			AppliancesIconResidArray[i] = list.get(i);

		return AppliancesIconResidArray;
	}


	/**
	 * Linear search for the entry whose type equals index, falling back to the placeholder's icon
	 * when nothing matches. Because each type sits at its own position, types 0–67 always match;
	 * getNormalIconResid(99) returns the placeholder's icon.
	 */
	public int getNormalIconResid(int index)
	{
		int appliances_icon_resid = 0;

		for(int i = 0; i < ApplicanteArray.length; i++)
		{
			if(ApplicanteArray[i].getAppliancesType() == index)
			{
				appliances_icon_resid = ApplicanteArray[i].getNormalIconResid();
				break;
			}
		}

		// 0 is the not-found marker, so a matched entry holding 0 would also get the placeholder's
		// id.
		if(appliances_icon_resid == 0)
			appliances_icon_resid = ApplicanteArray[0].getNormalIconResid();

		return appliances_icon_resid;
	}
	/**
	 * Same search and fallback as getNormalIconResid but over large icon ids; the placeholder's
	 * large and normal ids are the same number.
	 */
	public int getLargeIconResid(int index)
	{
		int appliances_icon_resid = 0;

		for(int i = 0; i < ApplicanteArray.length; i++)
		{
			if(ApplicanteArray[i].getAppliancesType() == index)
			{
				appliances_icon_resid = ApplicanteArray[i].getLargeIconResid();
				break;
			}
		}

		if(appliances_icon_resid == 0)
			appliances_icon_resid = ApplicanteArray[0].getLargeIconResid();

		return appliances_icon_resid;
	}
	/**
	 * Same search and 0-means-missing fallback, returning the name string resource id.
	 */
	public int getAppliancesNameResid(int index)
	{
		int appliances_name_resid = 0;

		for(int i = 0; i < ApplicanteArray.length; i++)
		{
			if(ApplicanteArray[i].getAppliancesType() == index)
			{
				appliances_name_resid = ApplicanteArray[i].getApplianceNameResid();
				break;
			}
		}

		if(appliances_name_resid == 0)
			appliances_name_resid = ApplicanteArray[0].getApplianceNameResid();

		return appliances_name_resid;
	}

	/**
	 * Uses null rather than 0 as the not-found marker. Entries never hold null text after
	 * construction, so a matching type returns its own text, even when that text is still empty.
	 */
	public String getAppliancesName(int index)
	{
		String appliances_name = null;

		for(int i = 0; i < ApplicanteArray.length; i++)
		{
			if(ApplicanteArray[i].getAppliancesType() == index)
			{
				appliances_name = ApplicanteArray[i].getApplianceName();
				break;
			}
		}

		if(appliances_name == null)
			appliances_name = ApplicanteArray[0].getApplianceName();

		return appliances_name;
	}
}
