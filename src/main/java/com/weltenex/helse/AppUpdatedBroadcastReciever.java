/*
 * Reuses LifeConfigurationBootBroadcastReciever's behavior unchanged, under a class name in this
 * package.
 */
package com.weltenex.helse;

import com.weltenex.autotracker.LifeConfigurationBootBroadcastReciever;

public class AppUpdatedBroadcastReciever extends LifeConfigurationBootBroadcastReciever {

}
