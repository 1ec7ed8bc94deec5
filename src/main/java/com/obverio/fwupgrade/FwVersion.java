/*
 * Three-part firmware version of major, minor and patch integers, parsed from dot-separated text
 * and compared either field by field or against version strings. Parts after the third are
 * ignored.
 */
package com.obverio.fwupgrade;

import com.obverio.log.DataUtils;

public class FwVersion implements Cloneable {
	public int major=0;
	public int minor=0;
	public int patch=0;
	
	public FwVersion(){		
	}
	
	public FwVersion(FwVersion version){
		this.major=version.major;
		this.minor=version.minor;
		this.patch=version.patch;
	}
	
	/**
	 * Missing parts stay 0, so "3.2" becomes 3.2.0; each part is converted by
	 * DataUtils.decimalStringToInt.
	 */
	public FwVersion(String version){
		String []values=version.split("\\.");
		for(int i=0;i<values.length;i++){
			switch(i){
			case 0:
				this.major=DataUtils.decimalStringToInt(values[i]);
				break;
			case 1:
				this.minor=DataUtils.decimalStringToInt(values[i]);
				break;
			case 2:
				this.patch=DataUtils.decimalStringToInt(values[i]);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Unlike the constructor, parts absent from the text keep their current values: parsing "4"
	 * into 2.1.5 gives 4.1.5.
	 */
	public void parse(String version){
		String []values=version.split("\\.");
		for(int i=0;i<values.length;i++){
			switch(i){
			case 0:
				this.major=DataUtils.decimalStringToInt(values[i]);
				break;
			case 1:
				this.minor=DataUtils.decimalStringToInt(values[i]);
				break;
			case 2:
				this.patch=DataUtils.decimalStringToInt(values[i]);
				break;
			default:
				break;
			}
		}
	}	
	
	public boolean isSameVersion(FwVersion version){
		boolean sameVersion=false;
		if((version.major==this.major) && (version.minor==this.minor)&& (version.patch==this.patch)){
			sameVersion=true;
		}
		
		return sameVersion;
	}
	
	/**
	 * Compares against a string with at least three parts, major first, then minor, then patch;
	 * null or shorter input gives false. Example: 2.1.0 against "2.0.9" is newer because minor 1 >
	 * 0, while against "2.1.0" it is not.
	 */
	public boolean isNewerThan(String nowVersion){
		boolean isNewer=false;
		if(nowVersion!=null){
			String []values=nowVersion.split("\\.");
			if(values.length>=3){
				int mj,mn,pa;
				mj=mn=pa=0;
				for(int i=0;i<values.length;i++){
					switch(i){
					case 0:
						mj=DataUtils.decimalStringToInt(values[i]);
						break;
					case 1:
						mn=DataUtils.decimalStringToInt(values[i]);
						break;
					case 2:
						pa=DataUtils.decimalStringToInt(values[i]);
						break;
					default:
						break;
					}
				}
				
				if (this.major > mj)  
		        {  
					isNewer = true; 
		        }  
		        else if (this.major == mj)  
		        {  
		            if (this.minor > mn)  
		            {  
		            	isNewer = true; 
		            }  
		            else if (this.minor == mn)  
		            {  
		                if (this.patch > pa)  
		                {  
		                	isNewer = true; 
		                }  
		            }  
		        }  
			}
		}
		
		return isNewer;
	}
	
	/**
	 * The string is parsed like the constructor, so "2.1" matches 2.1.0.
	 */
	public boolean isSameVersionAs(String checkVer){
		boolean sameVer=false;
		FwVersion version=new FwVersion(checkVer);
		
		if((version.major==this.major) && (version.minor==this.minor)&& (version.patch==this.patch)){
			sameVer=true;
		}
		
		return sameVer;
	}
	
	/**
	 * A shallow copy is enough because every field is a primitive.
	 */
	public Object clone(){
		FwVersion o=null;
		try {
			o=(FwVersion)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
	
	public String toString(){
		return  major + "."
			  + minor + "."
			  + patch;
	}
}
