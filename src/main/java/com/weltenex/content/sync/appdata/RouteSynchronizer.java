package com.weltenex.content.sync.appdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;

public class RouteSynchronizer extends AbstractSynchronizer {
	public RouteSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Route);
	}
}
