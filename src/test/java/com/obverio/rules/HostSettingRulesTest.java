package com.obverio.rules;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obverio.application.AppConfig;
import com.obverio.standin.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The host setting (system property obverio.host): set, every host and URL the code names points here; unset (or
 *  blank), the code's own. A plain Application, so no app thread starts while the setting is off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostSettingRulesTest {
	static final String VERSION = "http://www.nimbus.example:8080/firmver/1/101/fwVerDes.txt";
	final String before = System.getProperty("obverio.host");
	final Application app = RuntimeEnvironment.getApplication();

	@After
	public void restore() {
		if (before == null) System.clearProperty("obverio.host");
		else System.setProperty("obverio.host", before);
	}

	@Test
	public void setPointsEveryHostAndUrlHere() {
		String h = StandIns.HOST;
		System.setProperty("obverio.host", " " + h + " ");
		assertEquals(h, AppConfig.getServerHost(app));
		assertEquals(h, AppConfig.hostForType(1));
		assertEquals(h, AppConfig.hostForType(2));
		assertEquals("http://" + h + "/firmver/mom/ver.txt", AppConfig.url(AppConfig.versionDescUrl(0, 101)));
		assertEquals("http://" + h + ":8080/firmver/1/101/fwVerDes.txt", AppConfig.url(VERSION));
		assertEquals("https://" + h + "/AndroidDownload/app.apk", AppConfig.url("https://user@www.nimbus.example/AndroidDownload/app.apk"));
		assertEquals(Integer.getInteger("obverio.smtp.port", 3025).intValue(), AppConfig.smtpPort(25));
	}

	@Test
	public void unsetKeepsTheCodesOwnHosts() {
		for (String unset : new String[] { null, "  " }) {
			if (unset == null) System.clearProperty("obverio.host");
			else System.setProperty("obverio.host", unset);
			assertEquals(AppConfig.serverHosts[0], AppConfig.getServerHost(app));
			assertEquals("www.nimbus.example", AppConfig.hostForType(2));
			assertEquals(VERSION, AppConfig.url(VERSION));
			assertEquals(25, AppConfig.smtpPort(25));
		}
	}
}
