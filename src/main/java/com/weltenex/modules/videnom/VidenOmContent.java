package com.weltenex.modules.videnom;

import android.content.Context;
import android.database.Cursor;

import com.weltenex.R;
import com.weltenex.WelteNexApplication;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableVidenOmArticleCategories;
import com.weltenex.database.tables.TableVidenOmArticles;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Articles ("Viden om") and their categories, read from the local tables that VidenOmSynchronizer
 * fills.
 */
public class VidenOmContent {
	/**
	 * The category id under which ArticleListActivity shows the user's favourite articles.
	 */
	public static final long FAVORITES_CATEGORY_ID = -10000;

	private final WelteNexApplication app;

	public static class ArticleCategory {
		public final long id;
		public final String name;
		private final long partnerId;

		ArticleCategory(long id, String name, long partnerId) {
			this.id = id;
			this.name = name;
			this.partnerId = partnerId;
		}

		private QueryBuilder articles() {
			return new QueryBuilder(TableVidenOmArticles._CONTENT_URI)
					.select("_id")
					.wherePartnerId(partnerId)
					.whereColumnEquals("categoryId", id)
					.orderBy("order_priority");
		}

		public int getArticleCount(Context context) {
			return articles().queryCount(context);
		}

		/**
		 * The ids of the category's articles, in the order of the list.
		 */
		public long[] getArticleIds(Context context) {
			Cursor c = articles().query(context);
			long[] ids = new long[c.getCount()];
			int i = 0;
			while (c.moveToNext()) {
				ids[i++] = c.getLong(0);
			}
			c.close();
			return ids;
		}
	}

	public static class Article {
		public final long id;
		public final String title;
		/** HTML, never null. */
		public final String text;
		public final String image_url;
		/** Never null. */
		public final ArticleLink[] links;

		Article(long id, String title, String text, String image_url, ArticleLink[] links) {
			this.id = id;
			this.title = title;
			this.text = text == null ? "" : text;
			this.image_url = image_url;
			this.links = links;
		}

		public static class ArticleLink {
			public enum ArticleLinkType {
				PDF, MP4
			}

			public final ArticleLinkType type;
			public final String link;

			ArticleLink(ArticleLinkType type, String link) {
				this.type = type;
				this.link = link;
			}
		}
	}

	public VidenOmContent(WelteNexApplication app) {
		this.app = app;
	}

	/**
	 * The links column: a JSON array of {"type": "PDF" or "MP4", "link": url}. A link of any other
	 * type is a video.
	 */
	public static Article.ArticleLink[] parseArticleLinks(String linksColumn) {
		List<Article.ArticleLink> links = new ArrayList<Article.ArticleLink>();
		if (linksColumn != null && linksColumn.length() > 0) {
			try {
				JSONArray array = new JSONArray(linksColumn);
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.optJSONObject(i);
					if (o == null || o.optString("link", "").length() == 0) {
						continue;
					}
					Article.ArticleLink.ArticleLinkType type = "PDF".equalsIgnoreCase(o.optString("type"))
							? Article.ArticleLink.ArticleLinkType.PDF
							: Article.ArticleLink.ArticleLinkType.MP4;
					links.add(new Article.ArticleLink(type, o.getString("link")));
				}
			} catch (JSONException e) {
				WelteNexApplication.LogError("bad article links: " + linksColumn);
			}
		}
		return links.toArray(new Article.ArticleLink[links.size()]);
	}

	/**
	 * The article, or null if the partner has none with that id.
	 */
	public Article getArticleFromId(long id) {
		Cursor c = new QueryBuilder(TableVidenOmArticles._CONTENT_URI)
				.select("_id", "title", "text", "image_url", "links")
				.wherePartnerId(app.getPartnerId())
				.whereColumnEquals("_id", id)
				.query(app);
		Article article = null;
		if (c.moveToFirst()) {
			article = new Article(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
					parseArticleLinks(c.getString(4)));
		}
		c.close();
		return article;
	}

	/**
	 * The partner's category with that category_type key (the key the menu entries send), or null.
	 */
	public ArticleCategory getArticleCategoryFromType(String categoryType) {
		return findCategory(new QueryBuilder(TableVidenOmArticleCategories._CONTENT_URI)
				.whereColumnEquals("category_type", categoryType));
	}

	/**
	 * The partner's category with that id, or null; FAVORITES_CATEGORY_ID gives the favourites.
	 */
	public ArticleCategory getArticleCategoryFromId(long id) {
		if (id == FAVORITES_CATEGORY_ID) {
			return new ArticleCategory(id, app.getString(R.string.favoritter), app.getPartnerId());
		}
		return findCategory(new QueryBuilder(TableVidenOmArticleCategories._CONTENT_URI)
				.whereColumnEquals("_id", id));
	}

	private ArticleCategory findCategory(QueryBuilder qb) {
		Cursor c = qb.select("_id", "name", "partner_id")
				.wherePartnerId(app.getPartnerId())
				.orderBy("order_by")
				.query(app);
		ArticleCategory category = null;
		if (c.moveToFirst()) {
			category = new ArticleCategory(c.getLong(0), c.getString(1), c.getLong(2));
		}
		c.close();
		return category;
	}
}
