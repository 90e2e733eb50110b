/*
 * Ties SynchronizerType.Food to AbstractSynchronizer without passing any table, and overrides
 * nothing.
 */
package com.weltenex.content.sync.appdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;

public class FoodSynchronizer extends AbstractSynchronizer {
	public FoodSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Food);
	}
}
