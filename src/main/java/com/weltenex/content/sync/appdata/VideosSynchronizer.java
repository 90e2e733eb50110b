/*
 * Ties SynchronizerType.Videos to four tables, passed as video types, then groups, then
 * categories, then the videos themselves; nothing is overridden, so AbstractSynchronizer handles
 * the sync of all four.
 */
package com.weltenex.content.sync.appdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableVideoCategories;
import com.weltenex.database.tables.TableVideoGroups;
import com.weltenex.database.tables.TableVideoTypes;
import com.weltenex.database.tables.TableVideos;

public class VideosSynchronizer extends AbstractSynchronizer {
	public VideosSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Videos, TableVideoTypes.TABLE, TableVideoGroups.TABLE, TableVideoCategories.TABLE,
				TableVideos.TABLE);
	}
}
