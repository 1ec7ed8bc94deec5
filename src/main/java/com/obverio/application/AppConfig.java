/*
 * Per-brand configuration chosen from the running package name: indexOfBrand maps the package to a
 * position, and the parallel brand arrays are read at that position for server host and port,
 * group, firmware folder, brand id, factory ids and support mail. Static helpers build firmware
 * paths and version URLs from network type and product id, pick tip and menu strings and type/icon
 * lists per product or package, and derive storage folders under external storage. Hosts given to
 * host() or url() are replaced when the obverio.host property is set, and that property is read
 * again on every call.
 */
package com.obverio.application;

import android.content.Context;
import android.os.Environment;

import com.obverio.activity.R;
import com.obverio.protocol.DeviceProtocol;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppConfig {
	/**
	 * Read once when the class loads; every folder getter below builds on it, so a later change of
	 * external storage is not seen.
	 */
	public static String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	/**
	 * Returned by versionDescUrl when the network type or the product id is 0.
	 */
	public static String versionUrl = "http://www.nimbus.example/firmver/mom/ver.txt";
	 
	public static String[] brandDisplayNames = {"Nimbus", "Nimbus Neutral", "Orbit", "Cobalt",
										 "Zephyr", "Quartz", "Vertex", "Harbor", "Maple", "Tundra",
										 "DELTA", "RiverGate", "PineTech"};
	
	/**
	 * Package names in brand order. A package's position here is the index used for every array
	 * read through indexOfBrand (serverHosts through supportEmails), which each hold 14 entries in
	 * this same order, so new brands must be added at the same position in all of them.
	 */
	public static String[] activityNames = { "com.obverio.activity", "com.lorverio.activity", "com.ttk.activity", "com.winnal.activity",
											 "com.luxcon.activity", "com.simart.activity", "com.keey.activity", "com.vrunique.activity", "com.orico.activity", "com.sombor.activity",
											 "com.sufn.activity", "com.xiamenhuating.activity", "com.wanwusmart.activity", "com.jiwu.activity"
	};
	
	public static String[] serverHosts = { "server.nimbus.example", "server.nimbus.example", "server.nimbus.example", "server.nimbus.example",
										   "server.zephyr.example", "server.nimbus.example","server.vertex.example", "server.nimbus.example",
										   "server.maple.example", "server.tundra.example", "server.delta.example", "server.rivergate.example",
										   "server.pinetech.example", "server.nimbus.example"
	};
	
	/**
	 * Paired with serverHosts by index; only index 4 uses a different port from the rest.
	 */
	public static int[] serverPorts = { 8088, 8088, 8088, 8088,
								   9088, 8088, 8088, 8088, 8088, 8088,
								   8088, 8088, 8088, 8088
	};
	
	public static String[] appGroups = { "Nimbus", "SmartHouse", "Nimbus", "SmartHouse",
		 "zephyr", "SmartHouse", "SmartHouse", "SmartHouse", "SmartHouse",
		 "SmartHouse", "SmartHouse", "SmartHouse", "SmartHouse", "SmartHouse"
	};
	
	/**
	 * Holds the same values as appGroups; no method in this class reads it.
	 */
	public static String[] appGroupNames = { "Nimbus", "SmartHouse", "Nimbus", "SmartHouse",
		 "zephyr", "SmartHouse", "SmartHouse", "SmartHouse", "SmartHouse",
		 "SmartHouse", "SmartHouse", "SmartHouse", "SmartHouse", "SmartHouse"
	  };
	
	/**
	 * Each non-empty entry ends in a slash so it can be joined straight into a URL; index 0 is
	 * empty, so that brand's files sit directly under the download folder.
	 */
	public static String[] firmwareDirs = { "", "NBNeutral/", "Orbit/", "Cobalt/",
							         "Zephyr/", "Quartz/", "VERTEX/", "Harbor/", "Maple/",
							         "Tundra/", "DELTA/", "RiverGate/", "PineTech/", "Falcon/"
	};

	/**
	 * Also the name of the brand's folder under storageRoot, as used by getBrandRoot.
	 */
	public static String[] brandIds = { "Nimbus", "NBNeutral", "Orbit", "Cobalt",
								 "Zephyr", "Quartz", "VERTEX", "Harbor", "Maple",
								 "Tundra", "DELTA", "RiverGate", "PineTech", "Falcon"
	};
		
	/**
	 * Passed to ConfigRequestPool in CrashReporter.init through getFactoryId.
	 */
	public static int[] factoryIds = { 135808, 135808, 342550, 279864,
							    406307, 527484, 617918, 779049, 821436,
							    973658, 758142, 584016, 639184, 245803
	};
	
	/**
	 * Matches factoryIds at every index except index 1.
	 */
	public static int[] appFactoryIds = { 135808, 123456, 342550, 279864,
										  406307, 527484, 617918, 779049, 821436,
										  973658, 758142, 584016, 639184, 245803
	};
	
	public static String[] supportEmails = { "support@nimbus.example", "support@nimbus.example", "support@nimbus.example", "support@nimbus.example",
									   "support@nimbus.example", "support@nimbus.example", "feedback@vertex.example", "support@nimbus.example",
									   "support@nimbus.example", "support@nimbus.example", "support@nimbus.example", "support@nimbus.example",
									   "support@nimbus.example", "support@nimbus.example"
	};
	
	/**
	 * Each typeIds array pairs by position with the iconIds array after it; getResourceItems walks
	 * both using the typeIds length, so the two arrays of a pair must have the same length.
	 */
	public static final int[] typeIdsObveRio = { 101, 109 };
	public static final int[] iconIdsObveRio = { R.drawable.skin_obverio_11, R.drawable.skin_obverio_33 };
	
	public static final int[] typeIdsWinnal = { 101, 105 };
	public static final int[] iconIdsWinnal = { R.drawable.skin_obverio_11, R.drawable.skin_obverio_29 };
	
	public static final int[] typeIdsLuxcon = { 101 };
	public static final int[] iconIdsLuxcon = { R.drawable.skin_obverio_11 };
	
	public static final int[] typeIdsSimart = { 101, 108 };
	public static final int[] iconIdsSimart = { R.drawable.skin_obverio_11, R.drawable.skin_obverio_31 };
	
	public static final int[] typeIdsKeey = { 104 };
	public static final int[] iconIdsKeey = { R.drawable.skin_obverio_33 };
	
	public static final int[] typeIdsVrunique = { 101, 102, 103 };
	public static final int[] iconIdsVrunique = { R.drawable.skin_obverio_11, R.drawable.skin_obverio_12, R.drawable.skin_obverio_13 };
	
	public static final int[] typeIdsOrico = { 106 };
	public static final int[] iconIdsOrico = { R.drawable.skin_obverio_11 };
	
	public static final int[] typeIdsSombor = { 101, 110 };
	public static final int[] iconIdsSombor = { R.drawable.skin_obverio_11, R.drawable.skin_obverio_33 };
	
	/**
	 * Fallback set used for the lorverio and ttk packages and for any unrecognised package; types
	 * 110 and 113 share the same icon.
	 */
	public static final int[] typeIdsDefault = { 101, 102, 103, 105, 108, 110, 113 };
	public static final int[] iconIdsDefault = { R.drawable.skin_obverio_11, R.drawable.skin_obverio_12, R.drawable.skin_obverio_13, R.drawable.skin_obverio_29,
						   				  R.drawable.skin_obverio_31, R.drawable.skin_obverio_33, R.drawable.skin_obverio_33 };
	
	public static final int[] typeIdsSufn = { 111 };
	public static final int[] iconIdsSufn = { R.drawable.skin_obverio_33 };
	
	public static final int[] typeIdsXiamen = { 112 };
	public static final int[] iconIdsXiamen = { R.drawable.skin_obverio_33 };
	
	public static final int[] typeIdsWanwu = { 114 };
	public static final int[] iconIdsWanwu = { R.drawable.skin_obverio_curtain };
	
	public static final int[] typeIdsJiwu = { 113 };
	public static final int[] iconIdsJiwu = { R.drawable.skin_obverio_33 };
	
	/**
	 * Linear search of activityNames; a null or unlisted package yields 0, so an unknown build
	 * falls back to the first brand's values instead of failing.
	 */
	private static int indexOfBrand(String activityName) {
		if(activityName != null) {
			for(int i=0; i<activityNames.length; i++) {
				if(activityNames[i].equals(activityName)) return i;
			}
		}
		return 0;
	}
	
	/**
	 * Types 0 and 1, and any negative value, share the first host, while every higher type uses
	 * the second; both pass through host(), so the override applies.
	 */
	public static String hostForType(int netType) {
		if(netType <= 1)
			return host("server.nimbus.example");
		else
			return host("www.nimbus.example");
	}
	
	/**
	 * Example: netType 2 with productId 105 gives the firmver folder followed by
	 * 2/105/fwVerDes.txt, while netType 0 or productId 0 returns versionUrl unchanged.
	 */
	public static String versionDescUrl(int netType, int productId) {
		return (netType == 0 ||
				productId == 0) ? versionUrl : "http://www.nimbus.example/firmver/" + netType + "/" + productId + "/fwVerDes.txt";
	}
	
	/**
	 * Product 0 maps to one fixed folder regardless of network type and hardware version.
	 * Otherwise productId 105, hwVersion 2 and version "3.1" give 105/2/3.1.bin for netType 1, and
	 * wifi/105/2/3.1.bin for netType 2.
	 */
	public static String firmwarePath(int netType, int productId, int hwVersion, String firmwareVersion) {
		String path;
		if(productId == 0) {
			path = "135808/101/" + firmwareVersion + ".bin";
		}
		else {
			path = (netType <= 1) ? 
					productId + "/" + hwVersion + "/" + firmwareVersion + ".bin" :
						"wifi" + "/" + productId + "/" + hwVersion + "/" + firmwareVersion + ".bin";
		}
		return path;
	}
	
	/**
	 * The host is passed through host(), so the override replaces the brand's own server.
	 */
	public static String getServerHost(Context context) {
		return host(serverHosts[indexOfBrand(context.getPackageName())]);
	}
	
	/**
	 * Product ids 101 to 114 each map to their own tip string; any other id, including 0, gets
	 * tip_default, so the empty initial value is always overwritten.
	 */
	public static String getTipText(Context context, int productId) {
		String text = "";
		switch(productId) {
		case 101:
			text = context.getString(R.string.tip_101);
			break;
			
		case 102:
			text = context.getString(R.string.tip_102);
			break;
			
		case 103:
			text = context.getString(R.string.tip_103);
			break;
			
		case 104:
			text = context.getString(R.string.tip_104);
			break;
			
		case 105:
			text = context.getString(R.string.tip_105);
			break;
			
		case 106:
			text = context.getString(R.string.tip_106);
			break;
			
		case 107:
			text = context.getString(R.string.tip_107);
			break;
			
		case 108:
			text = context.getString(R.string.tip_108);
			break;
			
		case 109:
			text = context.getString(R.string.tip_109);
			break;
			
		case 110:
			text = context.getString(R.string.tip_110);
			break;
			
		case 111:
			text = context.getString(R.string.tip_111);
			break;
			
		case 112:
			text = context.getString(R.string.tip_112);
			break;
			
		case 113:
			text = context.getString(R.string.tip_113);
			break;
			
		case 114:
			text = context.getString(R.string.tip_114);
			break;
		
		default:
			text = context.getString(R.string.tip_default);
			break;
		}
		return text;
	}
	
	// For net type 1, older versions of these products are not supported
	public static boolean isFeatureSupported(int netType, int productId, int version) {
		// Worked case: netType 1, product 105 and version 2 hit the second test and return false,
		// while version 3 returns true; product 101, or any id not listed, is always supported.
		if(netType != 1)
			return true;
		else if((productId == 102 || productId == 103 || productId == 104 || productId == 110
				|| productId == 108 || productId == 109 || productId == 111 || productId == 113
				|| productId == 112 || productId == 114)
				&& version <= 3)
			return false;
		else if((productId == 105 || productId == 106 || productId == 107) && version <= 2)
			return false;
		else
			return true;
	}
	
	/**
	 * Network types 1 and below use 8089; every higher type uses 80.
	 */
	public static int getPortFor(int netType) {
		if(netType <= 1)
			return 8089;
		else
			return 80;
	}
	
	public static int getUpdateMode(int netType, int updMethod, int productId) {
		// Only network type 1 with updMethod 0 can give a fixed mode: 0 for the first product
		// group and 2 for products 105 to 107. Every other case, including type 1 with an unlisted
		// product such as 101, falls through to DeviceProtocol.getSwitchCount(netType).
		if(netType == 1 && updMethod == 0) {
			if(productId == 102 || productId == 103 || productId == 104 || productId == 110
					|| productId == 108 || productId == 109 || productId == 111 || productId == 112
					|| productId == 113 || productId == 114)
				return 0;
			else if(productId == 105 || productId == 106 || productId == 107)
				return 2;
		}
		
		return DeviceProtocol.getSwitchCount(netType);
	}
	
	public static int getServerPort(Context context) {
		// Read at the same index as getServerHost, so host and port stay paired; unlike the host,
		// the port is not changed by the override.
		return serverPorts[indexOfBrand(context.getPackageName())];
	}
	
	/**
	 * Only products 104, 108, 109 and 110 have their own menu label; every other id gets
	 * device_menu_text.
	 */
	public static String getMenuText(Context context, int productId) {
		String text = "";
		switch(productId) {
		case 104:
			text = context.getString(R.string.tip_sloc5);
			break;
			
		case 108:
			text = context.getString(R.string.room_icon_23);
			break;
			
		case 109:
			text = context.getString(R.string.room_icon_24);
			break;
			
		case 110:
			text = context.getString(R.string.room_icon_25);
			break;
			
		default:
			text = context.getString(R.string.device_menu_text);
			break;
		}
		return text;
	}
		 
	/**
	 * This getter and the ones after it read their array at the index indexOfBrand gives for the
	 * package name, so an unknown package gets entry 0.
	 */
	public static String getAppGroup(Context context) {
		return appGroups[indexOfBrand(context.getPackageName())];
	}
	
	public static String getFirmwareDir(Context context) {
		return firmwareDirs[indexOfBrand(context.getPackageName())];
	}
	
	public static String getBrandId(Context context) {
		return brandIds[indexOfBrand(context.getPackageName())];
	}
	
	public static int getFactoryId(Context context) {
		return factoryIds[indexOfBrand(context.getPackageName())];
	}
	
	public static int getAppFactoryId(Context context) {
		return appFactoryIds[indexOfBrand(context.getPackageName())];
	}
	
	public static String getSupportEmail(Context context) {
		return supportEmails[indexOfBrand(context.getPackageName())];
	}
	
	/**
	 * Compares the package name directly instead of going through indexOfBrand, and builds a raw
	 * list of IntPair (type id, icon resource). The lorverio and ttk packages and any unknown
	 * package get the default pair. Each call returns a new list, so callers may change it freely.
	 */
	public static List getResourceItems(Context context) {
		List items = new ArrayList();
		String activityName = context.getPackageName();
		
		if(activityName.equals("com.obverio.activity")) {
			for(int i=0; i<typeIdsObveRio.length; i++)
				items.add(new IntPair(typeIdsObveRio[i], iconIdsObveRio[i]));
		}
		else if(activityName.equals("com.lorverio.activity") || activityName.equals("com.ttk.activity")) {
			for(int i=0; i<typeIdsDefault.length; i++) {
				items.add(new IntPair(typeIdsDefault[i], iconIdsDefault[i]));
			}
		}
		else if(activityName.equals("com.winnal.activity")) {
			for(int i=0; i<typeIdsWinnal.length; i++)
				items.add(new IntPair(typeIdsWinnal[i], iconIdsWinnal[i]));
		}
		else if(activityName.equals("com.luxcon.activity")) {
			for(int i=0; i<typeIdsLuxcon.length; i++)
				items.add(new IntPair(typeIdsLuxcon[i], iconIdsLuxcon[i]));
		}
		else if(activityName.equals("com.simart.activity")) {
			for(int i=0; i<typeIdsSimart.length; i++)
				items.add(new IntPair(typeIdsSimart[i], iconIdsSimart[i]));
		}
		else if(activityName.equals("com.keey.activity")) {
			for(int i=0; i<typeIdsKeey.length; i++)
				items.add(new IntPair(typeIdsKeey[i], iconIdsKeey[i]));
		}
		else if(activityName.equals("com.vrunique.activity")) {
			for(int i=0; i<typeIdsVrunique.length; i++)
				items.add(new IntPair(typeIdsVrunique[i], iconIdsVrunique[i]));
		}
		else if(activityName.equals("com.orico.activity")) {
			for(int i=0; i<typeIdsOrico.length; i++)
				items.add(new IntPair(typeIdsOrico[i], iconIdsOrico[i]));
		}
		else if(activityName.equals("com.sombor.activity")) {
			for(int i=0; i<typeIdsSombor.length; i++)
				items.add(new IntPair(typeIdsSombor[i], iconIdsSombor[i]));
		}
		else if(activityName.equals("com.sufn.activity")) {
			for(int i=0; i<typeIdsSufn.length; i++)
				items.add(new IntPair(typeIdsSufn[i], iconIdsSufn[i]));
		}
		else if(activityName.equals("com.xiamenhuating.activity")) {
			for(int i=0; i<typeIdsXiamen.length; i++)
				items.add(new IntPair(typeIdsXiamen[i], iconIdsXiamen[i]));
		}
		else if(activityName.equals("com.wanwusmart.activity")) {
			for(int i=0; i<typeIdsWanwu.length; i++)
				items.add(new IntPair(typeIdsWanwu[i], iconIdsWanwu[i]));
		}
		else if(activityName.equals("com.jiwu.activity")) {
			for(int i=0; i<typeIdsJiwu.length; i++)
				items.add(new IntPair(typeIdsJiwu[i], iconIdsJiwu[i]));
		}
		else {
			for(int i=0; i<typeIdsDefault.length; i++)
				items.add(new IntPair(typeIdsDefault[i], iconIdsDefault[i]));
			
		}
		
		return items;
	}
	
	/**
	 * Only the first brand's package uses the different version file name, and its folder from
	 * getFirmwareDir is empty, so that file sits straight under the download folder.
	 */
	public static String getVersionUrl(Context context) {
		String activityName = context.getPackageName();
		if(activityName.equals("com.obverio.activity"))
			return "http://www.nimbus.example/AndroidDownload/" + getFirmwareDir(context) + "NimbusAPKVerDes.txt";
		else
			return "http://www.nimbus.example/AndroidDownload/" + getFirmwareDir(context) + "APKVerDes.txt";
	}
	
	/**
	 * The result is storageRoot, then the brand id as a folder; each getter below adds one fixed
	 * subfolder, for example storageRoot/<brandId>/crash.
	 */
	public static String getBrandRoot(Context context) {
		return storageRoot + File.separator + getBrandId(context);
	}
	
	public static String getCrashDir(Context context) {
		return getBrandRoot(context) + File.separator + "crash";
	}
	
	public static String getLogDir(Context context) {
		return getBrandRoot(context) + File.separator + "L";
	}
	
	public static String getApkDir(Context context) {
		return getBrandRoot(context) + File.separator + "APK";
	}
	
	public static String getAvatarDir(Context context) {
		return getBrandRoot(context) + File.separator + "Avatar";
	}
	
	public static String getVideoTmpDir(Context context) {
		return getBrandRoot(context) + File.separator + "VideoTmp";
	}

	/**
	 * The host setting: the Java system property obverio.host (e.g. "127.0.0.1") points every host
	 * the code names (cloud TCP and HTTP hosts, upgrade and version URLs, the mail server, the UDP
	 * discovery broadcast) at that one machine, for runs there. Unset, the addresses above are
	 * used as they are. Read here only.
	 */
	private static String hostSetting() {
		String host = System.getProperty("obverio.host");
		// A blank or whitespace-only value counts as unset, and a set value is trimmed before use.
		return (host == null || host.trim().length() == 0) ? null : host.trim();
	}

	/**
	 * The property is read on every call, so changing it at run time takes effect on the next
	 * lookup.
	 */
	public static String host(String host) {
		String setting = hostSetting();
		return setting == null ? host : setting;
	}

	/**
	 * The url with its host replaced under the host setting (scheme, port and path are kept).
	 */
	public static String url(String url) {
		String setting = hostSetting();
		if (setting == null || url == null) {
			return url;
		}
		return url.replaceFirst("^([A-Za-z]+://)([^/@]*@)?[^/:]+", "$1" + setting);
	}

	/**
	 * SMTP port: under the host setting the local test server's port (property obverio.smtp.port,
	 * default 3025), otherwise the given port.
	 */
	public static int smtpPort(int port) {
		// Integer.getInteger also returns 3025 when the property is present but is not a valid
		// integer.
		return hostSetting() == null ? port : Integer.getInteger("obverio.smtp.port", 3025);
	}
}
