/*
 * Firmware file entry that keeps the name and full path and reads six dash-separated version
 * numbers from the name after its first two characters, so entries can be ordered with
 * isNewerThan.
 */
package com.obverio.application;

import com.obverio.log.DataUtils;

import java.io.File;

class FirmwareFile {
	String name = "";
	String path = "";
	
	int major;
	int minor;
	int release;
	int build;
	int subBuild;
	int tweak;
	
	public FirmwareFile(String firmDir, String fileName) {
		name = fileName;
		path = firmDir + File.separator + fileName;
		
		// Example: "ab1-2-0-7-0-3" yields 1, 2, 0, 7, 0 and 3. A name of two characters or fewer,
		// or one that does not split into exactly six parts, leaves all six numbers at 0.
		if(name.length() > 2) {
			String digital = name.substring(2);
			String[] verStrings = digital.split("\\-");
			if(verStrings.length == 6) {
				for(int i=0; i<verStrings.length; i++) {
					switch(i) {
					case 0:
						major = DataUtils.decimalStringToInt(verStrings[i]);
						break;
						
					case 1:
						minor = DataUtils.decimalStringToInt(verStrings[i]);
						break;
						
					case 2:
						release = DataUtils.decimalStringToInt(verStrings[i]);
						break;
						
					case 3:
						build = DataUtils.decimalStringToInt(verStrings[i]);
						break;
						
					case 4:
						subBuild = DataUtils.decimalStringToInt(verStrings[i]);
						break;
						
					case 5:
						tweak = DataUtils.decimalStringToInt(verStrings[i]);
						break;
					}
				}
			}
			
		}
	}
	
	/**
	 * Compares field by field from major to tweak and returns true at the first larger field;
	 * equal versions give false.
	 */
	public boolean isNewerThan(FirmwareFile file) {
		return major > file.major ||
				(major == file.major && minor > file.minor) ||
				(major == file.major && minor == file.minor && release > file.release) ||
				(major == file.major && minor == file.minor && release == file.release && build > file.build) ||
				(major == file.major && minor == file.minor && release == file.release && build == file.build && subBuild > file.subBuild) ||
				(major == file.major && minor == file.minor && release == file.release && build == file.build && subBuild == file.subBuild && tweak > file.tweak);
	}
}
