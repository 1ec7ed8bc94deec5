// Stand-in for the umeng push service's registration callback (IUmengRegisterCallback): not served here.
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
