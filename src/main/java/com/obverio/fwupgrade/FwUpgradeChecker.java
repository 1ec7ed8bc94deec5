/*
 * Downloads a JSON version description from a URL and copies its fields into the single
 * FwUpgradeInfo the checker holds. loadVersionInfo fills that object and getUpgradeInfo hands it
 * out, so callers should read the result only after a load has returned true.
 */
package com.obverio.fwupgrade;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obverio.log.Logger;
import com.obverio.net.http.HttpDownloader;

public class FwUpgradeChecker {
	public final String keyFwVer="fwVer";
	public final String keyFwUrl="fwURL";
	public final String keyProductionId="productionID";
	public final String keyFwDescription="fwDescription";
	public final String keyFwDescriptionEn="fwDescriptionEn";
	public final String keyFwForceUpgVer="fwForceUpgVer";
	private String logTag="CheckVersion";

	/**
	 * Default source; a non-null url passed to loadVersionInfo replaces it for this load and every
	 * later one.
	 */
	private String versionUrl="http://www.vendor.example/firmver/mom/ver.txt";
	private FwUpgradeInfo upgradeInfo=new FwUpgradeInfo();
	
	

	public FwUpgradeInfo getUpgradeInfo() {
		return upgradeInfo;
	}


	public boolean loadVersionInfo(String url){
		JSONObject jObj = null;
		if(url!=null){
			versionUrl=new String(url);
		}
		// Any download or parse failure leaves jObj null, so the method returns false and
		// upgradeInfo keeps its previous values.
		try{
			String jsonString = HttpDownloader.downloadString(versionUrl);
			Logger.logNotice(logTag, "Version description: \n"+jsonString);
			jObj = new JSONObject(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		 if(jObj!=null){
			 // fields missing from the response are skipped
			 try {
				 upgradeInfo.setVersion(jObj.getString(keyFwVer));
			} catch (JSONException e) {
			}
		
			 try {
				 upgradeInfo.setUrl(jObj.getString(keyFwUrl));
			} catch (JSONException e) {
			}
			 
			 try {
				 upgradeInfo.setProductionId(jObj.getString(keyProductionId));
			} catch (JSONException e) {
			}
			 
			 // Each list is appended to, not replaced, so loading twice on the same checker
			 // repeats the entries; a missing key or non-array value is caught and skipped.
			 JSONArray jArray;
			 try {
				jArray = jObj.getJSONArray(keyFwDescription);
				if((jArray!=null) && (jArray.length()>0)){
					for(int i=0;i<jArray.length();i++){
						upgradeInfo.addDescription(jArray.getString(i));
					}
				}
			} catch (JSONException e) {
			}
			 
			 try {
				jArray = jObj.getJSONArray(keyFwDescriptionEn);
				if((jArray!=null) && (jArray.length()>0)){
					for(int i=0;i<jArray.length();i++){
						upgradeInfo.addDescriptionEn(jArray.getString(i));
					}
				}
			} catch (JSONException e) {
			}
			 try {
				jArray = jObj.getJSONArray(keyFwForceUpgVer);
				if((jArray!=null) && (jArray.length()>0)){
					for(int i=0;i<jArray.length();i++){
						upgradeInfo.addForceUpgradeVersion(jArray.getString(i));
					}
				}
			} catch (JSONException e) {
			}
			 
			 // True means only that a JSON object was parsed, even if none of the keys were
			 // present.
			 return true;
		 }
		 
		return false;
		 
	}
	
}
