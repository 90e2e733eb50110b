/*
 * Ties SynchronizerType.Measurements to AbstractSynchronizer without passing any table, and
 * overrides nothing.
 */
package com.weltenex.content.sync.userdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;

public class MeasurementsSynchronizer extends AbstractSynchronizer {
	public MeasurementsSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Measurements);
	}
}
