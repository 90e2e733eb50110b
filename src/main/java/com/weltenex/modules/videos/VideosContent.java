package com.weltenex.modules.videos;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableVideoCategories;
import com.weltenex.database.tables.TableVideoGroups;
import com.weltenex.database.tables.TableVideoTypes;
import com.weltenex.database.tables.TableVideos;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos: types (1 is madbio) hold groups, groups hold categories, categories hold videos. Read from
 * the local tables that VideosSynchronizer fills; groups, categories and videos are the partner's.
 */
public class VideosContent {
	private final WelteNexApplication app;

	public static class Video {
		public final long id;
		public final String title;
		public final String videoUrl;
		public final long categoryId;
		/** HTML. */
		public final String caption;
		public final String imageUrl;
		/** HTML; the ingredients of a madbio video. */
		public final String text;

		Video(Cursor c) {
			id = c.getLong(0);
			title = c.getString(1);
			videoUrl = c.getString(2);
			categoryId = c.getLong(3);
			caption = c.getString(4);
			imageUrl = c.getString(5);
			text = c.getString(6);
		}
	}

	public static class VideoCategory {
		public final long id;
		public final long groupId;
		public final String title;

		VideoCategory(Cursor c) {
			id = c.getLong(0);
			groupId = c.getLong(1);
			title = c.getString(2);
		}
	}

	public static class VideoGroup {
		public final long id;
		public final long typeId;
		public final String title;
		private final String webUrl;

		VideoGroup(Cursor c) {
			id = c.getLong(0);
			typeId = c.getLong(1);
			title = c.getString(2);
			webUrl = c.getString(3);
		}

		/**
		 * The video's public page: the group's page with the video id appended; null when the group
		 * has no page.
		 */
		public String getVideoWebUrl(long videoId) {
			if (TextUtils.isEmpty(webUrl)) {
				return null;
			}
			return Uri.parse(webUrl).buildUpon().appendPath(String.valueOf(videoId)).build().toString();
		}
	}

	public static class VideoType {
		public final long id;
		public final String title;
		private final VideosContent content;

		VideoType(VideosContent content, long id, String title) {
			this.content = content;
			this.id = id;
			this.title = title;
		}

		/**
		 * The partner's groups of this type, in their order.
		 */
		public List<VideoGroup> getGroups() {
			List<VideoGroup> groups = new ArrayList<VideoGroup>();
			Cursor c = content.groups().whereColumnEquals("type_id", id).query(content.app);
			while (c.moveToNext()) {
				groups.add(new VideoGroup(c));
			}
			c.close();
			return groups;
		}
	}

	public VideosContent(WelteNexApplication app) {
		this.app = app;
	}

	private QueryBuilder groups() {
		return new QueryBuilder(TableVideoGroups._CONTENT_URI)
				.select("_id", "type_id", "title", "web_url")
				.wherePartnerId(app.getPartnerId())
				.orderBy("order_by");
	}

	private QueryBuilder categories() {
		return new QueryBuilder(TableVideoCategories._CONTENT_URI)
				.select("_id", "group_id", "title")
				.wherePartnerId(app.getPartnerId());
	}

	/**
	 * The video, or null if the partner has none with that id.
	 */
	public Video getVideoFromId(long id) {
		Cursor c = new QueryBuilder(TableVideos._CONTENT_URI)
				.select("_id", "title", "video_url", "category_id", "caption", "image_url", "text")
				.wherePartnerId(app.getPartnerId())
				.whereColumnEquals("_id", id)
				.query(app);
		Video video = c.moveToFirst() ? new Video(c) : null;
		c.close();
		return video;
	}

	public VideoCategory getVideoCategoryFromId(long id) {
		Cursor c = categories().whereColumnEquals("_id", id).query(app);
		VideoCategory category = c.moveToFirst() ? new VideoCategory(c) : null;
		c.close();
		return category;
	}

	public VideoGroup getVideoGroupFromId(long id) {
		Cursor c = groups().whereColumnEquals("_id", id).query(app);
		VideoGroup group = c.moveToFirst() ? new VideoGroup(c) : null;
		c.close();
		return group;
	}

	public VideoType getVideoTypeFromId(long id) {
		Cursor c = new QueryBuilder(TableVideoTypes._CONTENT_URI)
				.ignoreNoIds()
				.select("_id", "title")
				.whereColumnEquals("_id", id)
				.query(app);
		VideoType type = c.moveToFirst() ? new VideoType(this, c.getLong(0), c.getString(1)) : null;
		c.close();
		return type;
	}

	/**
	 * The ids of the partner's categories in the group.
	 */
	public long[] getCategoryIdsForGroup(long groupId) {
		return ids(categories().whereColumnEquals("group_id", groupId));
	}

	/**
	 * The ids of the partner's categories in all groups of the type.
	 */
	public long[] getCategoryIdsForType(long typeId) {
		List<Long> groupIds = new ArrayList<Long>();
		Cursor c = groups().whereColumnEquals("type_id", typeId).query(app);
		while (c.moveToNext()) {
			groupIds.add(c.getLong(0));
		}
		c.close();
		return ids(categories().whereColumnValueInSet("group_id", groupIds));
	}

	private long[] ids(QueryBuilder qb) {
		Cursor c = qb.query(app);
		long[] ids = new long[c.getCount()];
		int i = 0;
		while (c.moveToNext()) {
			ids[i++] = c.getLong(0);
		}
		c.close();
		return ids;
	}
}
