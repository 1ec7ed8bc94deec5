package com.obverio;

import static org.junit.Assert.assertTrue;

import com.obverio.activity.HomeActivity;
import com.obverio.standin.Host;

import org.junit.Test;

public class StartTest extends AppTest {
	/** The launcher leads to the home screen, which lists the devices the gateway reports. */
	@Test
	public void homeListsTheGatewaysDevices() throws Exception {
		gatewayAdded();
		HomeActivity home = home();
		Host.until(() -> Host.texts(home).contains("Wall switch, 2 keys"), 15000);
		String shown = Host.texts(home);
		assertTrue(shown, shown.contains("Room 2"));
		assertTrue(shown, shown.contains("Wall switch, 2 keys"));
	}
}
