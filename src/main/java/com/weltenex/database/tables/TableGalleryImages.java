/*
 * Declares the gallery_images table as one Table, created by DatabaseHelper and served by the
 * provider at its table URI.
 */
package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The partner's gallery pictures.
 */
public class TableGalleryImages {
	public static final Table TABLE = new Table("gallery_images",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"user_id INTEGER",
			"title TEXT",
			"image_url TEXT",
			"thumb_url TEXT",
			"timestamp_created INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
