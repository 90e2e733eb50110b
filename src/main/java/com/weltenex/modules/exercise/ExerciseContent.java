package com.weltenex.modules.exercise;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;

import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableExerciseGuideArticles;
import com.weltenex.database.tables.TableExerciseGuideCategories;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The exercise guide: its categories and articles, read from the local tables that
 * ExerciseGuideSynchronizer fills. The guide is the same for all partners.
 */
public class ExerciseContent {

	public static class ExerciseGuideCategory {
		public long id;
		public String name;

		/**
		 * Null for an unknown id.
		 */
		public static ExerciseGuideCategory fromId(Context context, int id) {
			Cursor c = new QueryBuilder(TableExerciseGuideCategories._CONTENT_URI).ignoreNoIds()
					.select("_id", "name").whereColumnEquals("_id", id).query(context);
			try {
				if (!c.moveToFirst()) {
					return null;
				}
				ExerciseGuideCategory category = new ExerciseGuideCategory();
				category.id = c.getLong(0);
				category.name = c.getString(1);
				return category;
			} finally {
				c.close();
			}
		}
	}

	public static class ExerciseGuideArticle {

		public interface GetVideoThumbnailCallback {
			void videoThumbnailGenerated(Bitmap thumbnail);
		}

		public String title;
		/** HTML. */
		public String text;
		/** Null when the article has no video. */
		public String videoUrl;
		/** The article's web page, for sharing. */
		public String link;
		public String[] imageUrls;

		/**
		 * Null for an unknown id.
		 */
		public static ExerciseGuideArticle fromId(Context context, long id) {
			Cursor c = new QueryBuilder(TableExerciseGuideArticles._CONTENT_URI).ignoreNoIds()
					.select("title", "text", "video_url", "link", "images").whereColumnEquals("_id", id)
					.query(context);
			try {
				if (!c.moveToFirst()) {
					return null;
				}
				ExerciseGuideArticle article = new ExerciseGuideArticle();
				article.title = c.getString(0);
				article.text = c.isNull(1) ? "" : c.getString(1);
				article.videoUrl = c.getString(2);
				article.link = c.getString(3);
				article.imageUrls = parseImages(c.getString(4));
				return article;
			} finally {
				c.close();
			}
		}

		private static String[] parseImages(String images) {
			try {
				JSONArray array = new JSONArray(images == null ? "[]" : images);
				String[] urls = new String[array.length()];
				for (int i = 0; i < urls.length; i++) {
					urls[i] = array.getString(i);
				}
				return urls;
			} catch (JSONException e) {
				return new String[0];
			}
		}

		/**
		 * Grabs a frame of the video in the background and hands it to the callback on the main
		 * thread; null when no frame could be had.
		 */
		public void getVideoThumbnail(Context context, final GetVideoThumbnailCallback callback) {
			final Context appContext = context.getApplicationContext();
			new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					try {
						retriever.setDataSource(appContext, Uri.parse(videoUrl));
						return retriever.getFrameAtTime();
					} catch (RuntimeException e) {
						return null;
					} finally {
						try {
							retriever.release();
						} catch (Exception e) {
							// nothing to release
						}
					}
				}

				@Override
				protected void onPostExecute(Bitmap thumbnail) {
					callback.videoThumbnailGenerated(thumbnail);
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
