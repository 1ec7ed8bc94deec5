/*
 * Thread whose run mails pending crash files through its owning CrashReporter.
 */
package com.obverio.application;

class CrashThread extends Thread {
	final CrashReporter owner;
	
	CrashThread(CrashReporter crashReporter) {
		owner = crashReporter;
	}
	
	@Override
	public void run() {
		owner.sendCrashFiles();
	}
}
