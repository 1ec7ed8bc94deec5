/*
 * Holds the firmware offer read from the server: target version, download URL, product id, two
 * description lists and versions that force an upgrade. Setters ignore null and keep the old
 * value, while getters return the live lists rather than copies.
 */
package com.obverio.fwupgrade;

import java.util.ArrayList;
import java.util.List;

public class FwUpgradeInfo implements Cloneable {
	private FwVersion version=new FwVersion();
	private String url="";
	private String productionId="";
	private List descriptions=new ArrayList();
	private List descriptionsEn=new ArrayList();
	private List forceUpgradeVersions=new ArrayList();
	
	
	public FwVersion getVersion() {
		return version;
	}
	public void setVersion(String version) {
		if(version!=null){
			this.version.parse(version);
		}
	}
	public List getDescriptions() {
		return descriptions;
	}
	public void setUrl(String url) {
		if(url!=null){
			this.url = url;
		}
	}
	public List getDescriptionsEn() {
		return descriptionsEn;
	}
	public void setProductionId(String productionId) {
		if(productionId!=null){
			this.productionId=productionId;
		}
	}
	
	public void addDescription(String description){
		if(description!=null){
			this.descriptions.add(description);
		}
	}
	
	public void addDescriptionEn(String description){
		if(description!=null){
			this.descriptionsEn.add(description);
		}
	}
	
	/**
	 * Each entry is parsed into a FwVersion, so "2.1" is stored as 2.1.0.
	 */
	public void addForceUpgradeVersion(String version){		
		if(forceUpgradeVersions!=null){
			forceUpgradeVersions.add(new FwVersion(version));
		}		
	}
	
	/**
	 * Copies the version and gives the copy its own lists, but the list elements, including the
	 * FwVersion entries of forceUpgradeVersions, are shared with the original.
	 */
	public Object clone(){
		FwUpgradeInfo o=null;
		try {
			o=(FwUpgradeInfo)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		o.version=new FwVersion(this.version);
		o.url=new String(this.url);
		o.productionId=new String(this.productionId);
		o.descriptions=new ArrayList(this.descriptions);
		o.descriptionsEn=new ArrayList(this.descriptionsEn);
		o.forceUpgradeVersions=new ArrayList(forceUpgradeVersions);
		return o;
	}
}
