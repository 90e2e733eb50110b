/*
 * Ties SynchronizerType.Favorites to the favorites table; nothing is overridden, so every sync
 * step is inherited from AbstractSynchronizer.
 */
package com.weltenex.content.sync.userdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableFavorites;

public class FavoritesSynchronizer extends AbstractSynchronizer {
	public FavoritesSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Favorites, TableFavorites.TABLE);
	}
}
