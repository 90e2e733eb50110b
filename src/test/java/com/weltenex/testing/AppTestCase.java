package com.weltenex.testing;

import android.app.Activity;

import com.weltenex.WelteNexApplication;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.device.Phone;
import com.weltenex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

/**
 * A test of the app as the phone stand-in runs it, against a fresh stub server (seeded from
 * stubs/server/seed.json) on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected StubServer server;
	protected Phone phone;
	protected WelteNexApplication app;

	@Before
	public void startServerAndPhone() throws Exception {
		server = new StubServer(StubServer.DEFAULT_SEED);
		server.start(0);
		ApplicationConfiguration.WEBSERVICE_URL = new URL(server.getUrl());
		app = (WelteNexApplication) RuntimeEnvironment.getApplication();
		phone = new Phone();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Logs the user in with the app's own login call, as the login screen does.
	 */
	protected void loginAs(String username) throws Exception {
		app.profileManager.setCurrentLogin(app.webservice.call("login", "username", username, "password", "hemmelig"));
	}

	/**
	 * Logs the user in and starts the app: the main screen opens and runs its start-up sync.
	 */
	protected Activity startAs(String username) throws Exception {
		loginAs(username);
		return phone.launch();
	}

	/**
	 * What the phone shows now.
	 */
	protected String screen() {
		return phone.describe();
	}
}
