/*
 * Is the app's data access for news, gallery, groups and debate. News and gallery entries are read
 * from the local synced tables, filtered by partner, and handed back to the caller's callbacks.
 * Uploads and posts go through a single private call method, which stores the record returned by
 * the web service straight into its table, so the screens reading that table see it without a
 * sync. The two filter flags live only in memory here, default to false, and are set by
 * SocialTools and read by the list screens when they build their queries.
 */
package com.weltenex.modules.social;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Base64;

import com.weltenex.WelteNexApplication;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.social.GroupsContent;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.database.Table;
import com.weltenex.database.tables.TableGalleryImages;
import com.weltenex.database.tables.TableNews;
import com.weltenex.database.tables.TableSocialPosts;
import com.weltenex.webservice.WebserviceCallError;
import com.weltenex.webservice.WebserviceManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * News, gallery, groups and debate: reads the synced tables, uploads gallery pictures
 * ("uploadGalleryImage") and writes posts ("writePost"), and keeps the private (own team) filters of
 * the group and topic lists.
 */
public class SocialContent {
	/**
	 * When this config key is missing, useLegacyGroupsAndDebate returns true.
	 */
	public static final String CONFIG_USE_LEGACY_GROUPS_AND_DEBATE = "social.use_legacy_groups_and_debate";

	private final WelteNexApplication app;
	public final GroupsContent groups;
	public final SocialTools tools;
	private boolean groupFilterPrivate = false;
	private boolean topicFilterPrivate = false;

	public interface GetGalleryCallback {
		void galleryRetrieved(GalleryImage[] images);
	}

	public interface GetNewsPieceCallback {
		void onNewsPieceRetrieved(NewsPiece news);

		void onNewsPieceError();
	}

	/**
	 * Told on the main thread when an upload or a post is done, or why not.
	 */
	public interface OperationCallback {
		void done();

		void error(WebserviceCallError error);
	}

	public static class GalleryImage {
		public long id;
		public String title;
		public String thumbUrl;
		public String imageUrl;

		/**
		 * Missing columns throw IllegalArgumentException from getColumnIndexOrThrow rather than
		 * giving an empty field.
		 */
		static GalleryImage fromCursor(Cursor c) {
			GalleryImage image = new GalleryImage();
			image.id = c.getLong(c.getColumnIndexOrThrow("_id"));
			image.title = c.getString(c.getColumnIndexOrThrow("title"));
			image.thumbUrl = c.getString(c.getColumnIndexOrThrow("thumb_url"));
			image.imageUrl = c.getString(c.getColumnIndexOrThrow("image_url"));
			return image;
		}
	}

	public static class NewsPiece {
		public String title;
		public String text;
		public String html;
		public String thumbUrl;
		/** Null when the piece has no image. */
		public String imageUrl;
		public long timestampAdded;

		public static NewsPiece fromCursor(Cursor c) {
			NewsPiece news = new NewsPiece();
			news.title = c.getString(c.getColumnIndexOrThrow("title"));
			String text = c.getString(c.getColumnIndexOrThrow("text"));
			// A null text becomes "", so readers of text need no null check.
			news.text = text == null ? "" : text;
			news.html = c.getString(c.getColumnIndexOrThrow("html"));
			news.thumbUrl = c.getString(c.getColumnIndexOrThrow("thumb_url"));
			String imageUrl = c.getString(c.getColumnIndexOrThrow("image_url"));
			// An empty URL is treated like a missing one.
			news.imageUrl = imageUrl == null || imageUrl.length() == 0 ? null : imageUrl;
			news.timestampAdded = c.getLong(c.getColumnIndexOrThrow("timestamp_added"));
			return news;
		}
	}

	public SocialContent(WelteNexApplication app) {
		this.app = app;
		groups = new GroupsContent(app);
		tools = new SocialTools(this);
	}

	/**
	 * Groups with debate topics (legacy), or else posts; read before any Context exists.
	 */
	public static boolean useLegacyGroupsAndDebate() {
		return ApplicationConfiguration.getBoolean(CONFIG_USE_LEGACY_GROUPS_AND_DEBATE, true);
	}

	/**
	 * The partner's gallery, newest first.
	 */
	public void getGallery(Context context, final GetGalleryCallback callback) {
		new QueryBuilder(TableGalleryImages._CONTENT_URI).select(TableGalleryImages._ALL_FIELDS)
				.wherePartnerId(app.getPartnerId()).orderBy("timestamp_created DESC")
				.queryAsync(context, new QueryBuilder.AsyncQueryCallback() {
					@Override
					public void queryCompleted(Cursor c) {
						// The array is sized from the row count and filled by cursor position, so
						// image i is row i in newest-first order.
						GalleryImage[] images = new GalleryImage[c.getCount()];
						while (c.moveToNext()) {
							images[c.getPosition()] = GalleryImage.fromCursor(c);
						}
						// The cursor is closed before the callback, so the callback gets only the
						// built objects.
						c.close();
						callback.galleryRetrieved(images);
					}
				});
	}

	/**
	 * Sends the picture (JPEG, base64) with its title; the new image is stored at once.
	 */
	public void uploadGalleryPicture(Bitmap picture, String title, OperationCallback callback) {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// Quality 85 of 100. NO_WRAP keeps the base64 string on one line without line breaks.
		picture.compress(Bitmap.CompressFormat.JPEG, 85, jpeg);
		call("uploadGalleryImage", "image", TableGalleryImages.TABLE, callback, "title", title, "image",
				Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
	}

	/**
	 * Answered after the caller's onCreateView, since the query runs in the background.
	 */
	public void getNewsPieceFromId(Context context, long id, final GetNewsPieceCallback callback) {
		new QueryBuilder(TableNews._CONTENT_URI).select(TableNews._ALL_FIELDS).wherePartnerId(app.getPartnerId())
				.whereColumnEquals("_id", id).queryAsync(context, new QueryBuilder.AsyncQueryCallback() {
					@Override
					public void queryCompleted(Cursor c) {
						// A missing row, or one of another partner, ends in onNewsPieceError.
						NewsPiece news = c.moveToFirst() ? NewsPiece.fromCursor(c) : null;
						c.close();
						if (news != null) {
							callback.onNewsPieceRetrieved(news);
						} else {
							callback.onNewsPieceError();
						}
					}
				});
	}

	/**
	 * Writes a post in the topic, or on the wall when topicId is 0; an attachment code of 0 means
	 * none.
	 */
	public void writePost(long topicId, String text, int attachmentEntityCode, long attachmentEntityId,
			OperationCallback callback) {
		// A null value leaves the parameter empty. topicId 0 sends a null topic_id, which
		// ViewPostsActivity reads as a wall post, and code 0 sends neither attachment field,
		// whatever the id.
		call("writePost", "post", TableSocialPosts.TABLE, callback, "topic_id", topicId > 0 ? topicId : null, "text",
				text, "attachment_entity_code", attachmentEntityCode != 0 ? attachmentEntityCode : null,
				"attachment_entity_id", attachmentEntityCode != 0 ? attachmentEntityId : null);
	}

	/**
	 * keyValuePairs alternate name, value, name, value. recordKey names the object in the reply
	 * that is copied into table.
	 */
	private void call(String method, final String recordKey, final Table table, final OperationCallback callback,
			Object... keyValuePairs) {
		app.webservice.callAsync(method, new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				JSONObject record = result.optJSONObject(recordKey);
				// Without that object in the reply nothing is stored, but the caller is still told
				// done.
				if (record != null) {
					app.getContentResolver().insert(table.uri, AbstractSynchronizer.toContentValues(table, record));
				}
				callback.done();
			}

			@Override
			public void onError(WebserviceCallError error) {
				callback.error(error);
			}
		}, keyValuePairs);
	}

	public void setGroupFilterPrivate(boolean groupFilterPrivate) {
		this.groupFilterPrivate = groupFilterPrivate;
	}

	public boolean isGroupFilterSetToPrivate() {
		return groupFilterPrivate;
	}

	public void setTopicFilterPrivate(boolean topicFilterPrivate) {
		this.topicFilterPrivate = topicFilterPrivate;
	}

	public boolean isTopicFilterSetToPrivate() {
		return topicFilterPrivate;
	}
}
