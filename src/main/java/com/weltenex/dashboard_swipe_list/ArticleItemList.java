/*
 * Builds and drives the ListView of a swipe-list screen. The constructor collects one ArticleItem
 * per sub-item of the given top menu entry. The screen's SpecialItems gets the first chance to
 * replace each menu item, and only visible menu items are used otherwise. Tapping a top row either
 * starts its activity or unfolds it into its own list. fold() returns to the top list, and the
 * unfolded flag shared with the adapter decides the highlight colour of the first row.
 */
package com.weltenex.dashboard_swipe_list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.weltenex.R;
import com.weltenex.WelteNexApplication;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.config.menu.MFMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of a swipe-list screen: one row per visible item under a top entry of the menu (its
 * name resource given), or the screen's special entry in its place. A tap opens the row's screen;
 * a special entry unfolds into a list of its own, itself first, handled by the screen's listener.
 */
class ArticleItemList {

	/**
	 * Implemented by the hosting screen. It returns null from both methods where it has no special
	 * behaviour.
	 */
	interface SpecialItems {
		ArticleItem getSpecialArticleItem(MFMenuItem menuItem);

		AdapterView.OnItemClickListener getSpecialClickListener(ArticleItem item);
	}

	private final Context context;
	private final ListView list;
	private final SpecialItems specialItems;
	private final List<ArticleItem> topItems = new ArrayList<ArticleItem>();
	/**
	 * True while an unfolded list is shown; fold() and the adapter's colouring both depend on it.
	 */
	private boolean unfolded = false;

	ArticleItemList(Context context, WelteNexApplication app, ListView list, int topNameRes, SpecialItems specialItems) {
		this.context = context;
		this.list = list;
		this.specialItems = specialItems;
		// An unknown resource or a top entry without sub-items leaves the list empty.
		MFMenuItem top = ApplicationConfiguration.getMenuTopItemFromNameRes(topNameRes, app);
		if (top != null && top.subItems != null) {
			for (MFMenuItem menuItem : top.subItems) {
				// A special entry is added even when its menu item is not visible. Visibility is
				// checked only for entries built from the menu.
				ArticleItem item = specialItems.getSpecialArticleItem(menuItem);
				if (item == null && menuItem.isVisible(app)) {
					item = new ArticleItem();
					item.id = menuItem.id;
					item.title = context.getString(menuItem.getStringRes(app));
					item.articleClass = menuItem.activityClass;
					// Built entries always get a Bundle, so "top_image_url" can be read without a
					// null check. A missing key leaves imageUrl null, and the placeholder is
					// shown.
					item.extras = menuItem.extras != null ? menuItem.extras : new Bundle();
					item.imageUrl = item.extras.getString("top_image_url");
				}
				if (item != null) {
					topItems.add(item);
				}
			}
		}
		showTopItems();
	}

	private void showTopItems() {
		unfolded = false;
		// A new adapter is made on each call, so returning from an unfolded list shows the same
		// topItems in their original order.
		list.setAdapter(new Adapter(topItems));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArticleItem item = topItems.get(position);
				// Entries built from the menu have no sub-items and always open. Only special
				// entries with sub-items unfold.
				if (item.subItems.isEmpty()) {
					open(item);
				} else {
					unfold(item);
				}
			}
		});
	}

	private void unfold(ArticleItem item) {
		unfolded = true;
		final List<ArticleItem> items = new ArrayList<ArticleItem>();
		// The entry itself goes at position 0, followed by its sub-items, so position indexes
		// straight into this list.
		items.add(item);
		items.addAll(item.subItems);
		list.setAdapter(new Adapter(items));
		// A special listener replaces the default completely. It receives positions in this list,
		// where position 0 is the entry itself.
		AdapterView.OnItemClickListener listener = specialItems.getSpecialClickListener(item);
		if (listener == null) {
			listener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					open(items.get(position));
				}
			};
		}
		list.setOnItemClickListener(listener);
	}

	private void open(ArticleItem item) {
		// An entry without an activity class does nothing when opened.
		if (item.articleClass != null) {
			Intent intent = new Intent(context, item.articleClass);
			if (item.extras != null) {
				intent.putExtras(item.extras);
			}
			context.startActivity(intent);
		}
	}

	/**
	 * Folds an unfolded entry back; false when nothing was unfolded.
	 */
	boolean fold() {
		// Returning false lets the caller fall back to its normal back behaviour.
		if (!unfolded) {
			return false;
		}
		showTopItems();
		return true;
	}

	private class Adapter extends BaseAdapter {
		private final List<ArticleItem> items;

		Adapter(List<ArticleItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ArticleItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return items.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their old text colour and image, so both are set again for every
			// position.
			View view = convertView != null ? convertView
					: LayoutInflater.from(context).inflate(R.layout.listitem_article_item, parent, false);
			ArticleItem item = items.get(position);
			TextView title = (TextView) view.findViewById(R.id.article_title);
			title.setText(item.title);
			// The first-row colour applies only while unfolded, so the same entry looks like any
			// other row in the top list.
			title.setTextColor(context.getResources().getColor(
					item.firstItem && unfolded ? R.color.article_item_first_text : R.color.article_item_text));
			ImageView image = (ImageView) view.findViewById(R.id.article_image);
			if (TextUtils.isEmpty(item.imageUrl)) {
				image.setImageResource(R.drawable.list_icon_placeholder);
			} else {
				// Picasso shows the placeholder until the image loads, and it takes over the
				// ImageView when the row is recycled.
				Picasso.with(context).load(item.imageUrl).placeholder(R.drawable.list_icon_placeholder).into(image);
			}
			return view;
		}
	}
}
