/*
 * Ties SynchronizerType.Gallery to the gallery images table; nothing is overridden, so every sync
 * step is inherited from AbstractSynchronizer.
 */
package com.weltenex.content.sync.userdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableGalleryImages;

public class GallerySynchronizer extends AbstractSynchronizer {
	public GallerySynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Gallery, TableGalleryImages.TABLE);
	}
}
