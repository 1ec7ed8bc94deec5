// Stand-in for the IP-camera SDK's SD-card recording bean (com.ipcamera.demo.bean.SdcardBean): the SDK is not available here.
package com.ipcamera.demo.bean;

public class SdcardBean {
	private String did;
	private int record_conver_enable;
	private int record_timer;
	private int record_size;
	private int record_time_enable;
	private int record_sd_status;
	private int sdtotal;
	private int sdfree;
	private int sun_0;
	private int sun_1;
	private int sun_2;
	private int mon_0;
	private int mon_1;
	private int mon_2;
	private int tue_0;
	private int tue_1;
	private int tue_2;
	private int wed_0;
	private int wed_1;
	private int wed_2;
	private int thu_0;
	private int thu_1;
	private int thu_2;
	private int fri_0;
	private int fri_1;
	private int fri_2;
	private int sat_0;
	private int sat_1;
	private int sat_2;

	public void setDid(String did) {
		this.did = did;
	}

	public void setRecord_conver_enable(int record_conver_enable) {
		this.record_conver_enable = record_conver_enable;
	}

	public void setRecord_timer(int record_timer) {
		this.record_timer = record_timer;
	}

	public void setRecord_size(int record_size) {
		this.record_size = record_size;
	}

	public void setRecord_time_enable(int record_time_enable) {
		this.record_time_enable = record_time_enable;
	}

	public int getRecord_sd_status() {
		return record_sd_status;
	}

	public void setRecord_sd_status(int record_sd_status) {
		this.record_sd_status = record_sd_status;
	}

	public int getSdtotal() {
		return sdtotal;
	}

	public void setSdtotal(int sdtotal) {
		this.sdtotal = sdtotal;
	}

	public int getSdfree() {
		return sdfree;
	}

	public void setSdfree(int sdfree) {
		this.sdfree = sdfree;
	}

	public void setSun_0(int sun_0) {
		this.sun_0 = sun_0;
	}

	public void setSun_1(int sun_1) {
		this.sun_1 = sun_1;
	}

	public void setSun_2(int sun_2) {
		this.sun_2 = sun_2;
	}

	public void setMon_0(int mon_0) {
		this.mon_0 = mon_0;
	}

	public void setMon_1(int mon_1) {
		this.mon_1 = mon_1;
	}

	public void setMon_2(int mon_2) {
		this.mon_2 = mon_2;
	}

	public void setTue_0(int tue_0) {
		this.tue_0 = tue_0;
	}

	public void setTue_1(int tue_1) {
		this.tue_1 = tue_1;
	}

	public void setTue_2(int tue_2) {
		this.tue_2 = tue_2;
	}

	public void setWed_0(int wed_0) {
		this.wed_0 = wed_0;
	}

	public void setWed_1(int wed_1) {
		this.wed_1 = wed_1;
	}

	public void setWed_2(int wed_2) {
		this.wed_2 = wed_2;
	}

	public void setThu_0(int thu_0) {
		this.thu_0 = thu_0;
	}

	public void setThu_1(int thu_1) {
		this.thu_1 = thu_1;
	}

	public void setThu_2(int thu_2) {
		this.thu_2 = thu_2;
	}

	public void setFri_0(int fri_0) {
		this.fri_0 = fri_0;
	}

	public void setFri_1(int fri_1) {
		this.fri_1 = fri_1;
	}

	public void setFri_2(int fri_2) {
		this.fri_2 = fri_2;
	}

	public void setSat_0(int sat_0) {
		this.sat_0 = sat_0;
	}

	public void setSat_1(int sat_1) {
		this.sat_1 = sat_1;
	}

	public void setSat_2(int sat_2) {
		this.sat_2 = sat_2;
	}
}
