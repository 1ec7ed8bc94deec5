/*
 * Holds the server host and ports and derives a full URL for each user, statistics and permission
 * endpoint by joining a base URL with a fixed path. The field initializers build every URL from
 * the host alone, without a port, so the URLs include apiPort only after rebuildUrls runs.
 * setServerHost calls rebuildUrls itself, but a direct write to serverHost or apiPort must be
 * followed by a call to rebuildUrls.
 */
package com.obverio.protocol;

public class ServerUrls {
	public String serverHost = "http://cloud.example";
	
	public int apiPort = 8089;
	
	public int pushPort = 8188;

	/**
	 * Field initializers run in declaration order, so baseUrl and each URL field can only read
	 * fields declared above them; a path must be declared before the URL that uses it.
	 */
	public String baseUrl = serverHost;
	
	private String registerPath = "/user/register";
	public String registerUrl = baseUrl + registerPath;
	
	private String findPwdPath = "/user/findPwdRequest";
	public String findPwdUrl = baseUrl + findPwdPath;
	
	private String modifyPwdPath = "/user/modifyPwd";
	public String modifyPwdUrl = baseUrl + modifyPwdPath;
	
	private String modifyNicknamePath = "/user/modifyNickname";
	public String modifyNicknameUrl = baseUrl + modifyNicknamePath;
	
	private String modifyAvatarsPath = "/user/modifyAvatars";
	public String modifyAvatarsUrl = baseUrl + modifyAvatarsPath;
	
	private String confHashCheckPath = "/user/confHashCheck";
	public String confHashCheckUrl = baseUrl + confHashCheckPath;
	
	private String confDownloadPath = "/user/confDownload";
	public String confDownloadUrl = baseUrl + confDownloadPath;
	
	private String confUploadPath = "/user/confUpload";
	public String confUploadUrl = baseUrl + confUploadPath;

	private String pushLogDownloadPath = "/statistics/pushLogDownload";
	public String pushLogDownloadUrl = baseUrl + pushLogDownloadPath;
	
	private String pushLogDelPath = "/statistics/pushLogDel";
	public String pushLogDelUrl = baseUrl + pushLogDelPath;
	
	private String statisticsHashCheckPath = "/statistics/statisticsHashCheck";
	public String statisticsHashCheckUrl = baseUrl + statisticsHashCheckPath;	
	
	private String statisticsDownloadPath = "/statistics/statisticsDownload";
	public String statisticsDownloadUrl = baseUrl + statisticsDownloadPath;	
	
	private String statisticsUploadPath = "/statistics/statisticsUpload";
	public String statisticsUploadUrl = baseUrl + statisticsUploadPath;	
	
	private String getUserListPath = "/permission/getUserList";
	public String getUserListUrl = baseUrl + getUserListPath;
	
	private String addSlaveUserPath = "/permission/addSlaveUser";
	public String addSlaveUserUrl = baseUrl + addSlaveUserPath;
		
	private String delSlaveUserPath = "/permission/delSlaveUser";
	public String delSlaveUserUrl = baseUrl + delSlaveUserPath;
		
	private String delMasterUserPath = "/permission/delMasterUser";
	public String delMasterUserUrl = baseUrl + delMasterUserPath;
	
	private String logOutPath = "/permission/logOut";
	public String logOutUrl = baseUrl + logOutPath;
	
	/**
	 * An apiPort of 0 means no port suffix. Otherwise, with the defaults, baseUrl becomes the host
	 * followed by ":8089". Every public URL is rebuilt here, so a new endpoint needs a line here
	 * as well as in its initializer.
	 */
	public void rebuildUrls(){
		if(apiPort == 0)
			baseUrl = serverHost;
		else
			baseUrl = serverHost + ":" + apiPort;
		
		registerUrl = baseUrl + registerPath;
		
		findPwdUrl = baseUrl + findPwdPath;
		
		modifyPwdUrl = baseUrl + modifyPwdPath;
		
		modifyNicknameUrl = baseUrl + modifyNicknamePath;
		
		confHashCheckUrl = baseUrl + confHashCheckPath;
		
		modifyAvatarsUrl = baseUrl + modifyAvatarsPath;
		
		confDownloadUrl = baseUrl + confDownloadPath;
 		
		confUploadUrl = baseUrl + confUploadPath;	
		
		statisticsHashCheckUrl = baseUrl + statisticsHashCheckPath;
		
		statisticsDownloadUrl = baseUrl + statisticsDownloadPath;
		
		statisticsUploadUrl = baseUrl + statisticsUploadPath;
		
		pushLogDownloadUrl = baseUrl + pushLogDownloadPath;
		
		pushLogDelUrl = baseUrl + pushLogDelPath;		
		
		getUserListUrl = baseUrl + getUserListPath;
		
		addSlaveUserUrl = baseUrl + addSlaveUserPath;
		
		delSlaveUserUrl = baseUrl + delSlaveUserPath;
		
		delMasterUserUrl = baseUrl + delMasterUserPath;
		
		logOutUrl = baseUrl + logOutPath;
	}
	
	/**
	 * Rebuilding right after the assignment makes every URL pick up the new host together with the
	 * current apiPort.
	 */
	public void setServerHost(String serverHost){
		this.serverHost = serverHost;
		rebuildUrls();
	}
}
