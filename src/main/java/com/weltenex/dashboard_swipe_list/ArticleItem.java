package com.weltenex.dashboard_swipe_list;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a swipe list: a screen to open with its extras, or an entry that unfolds into its
 * sub-items (then it heads its own list, firstItem set).
 */
public class ArticleItem {
	public long id;
	public String title;
	public String imageUrl;
	public Class<? extends Activity> articleClass;
	public Bundle extras;
	/**
	 * A marker of the screen's own for its special entries; 0 for none.
	 */
	public long optionalSpecialCategoryId;
	public boolean firstItem;
	public final List<ArticleItem> subItems = new ArrayList<ArticleItem>();
}
