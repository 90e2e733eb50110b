package com.weltenex.resources;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Partner resources downloaded into the app's files (app.resources).
 */
public class ResourceManager {
	private final Context context;

	public ResourceManager(Context context) {
		this.context = context;
	}

	/**
	 * The downloaded picture of that file name, or null when there is none.
	 */
	public Bitmap getBitmap(String name) {
		File file = new File(context.getFilesDir(), name);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}
}
