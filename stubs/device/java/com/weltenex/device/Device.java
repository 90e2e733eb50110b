package com.weltenex.device;

import com.weltenex.stubserver.StubServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the stub server on this machine and the app on the phone stand-in (DeviceSession).
 * Argument: an optional file of commands; without it the commands come from standard input.
 */
public class Device {
	public static void main(String[] args) throws Exception {
		if (args.length > 0 && !args[0].isEmpty()) {
			System.setProperty("device.commands", args[0]);
		}
		StubServer server = new StubServer(StubServer.DEFAULT_SEED);
		server.start(0);
		System.setProperty("helse.webservice_url", server.getUrl());
		Result result = new JUnitCore().run(DeviceSession.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("! " + failure.getTrace());
		}
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
