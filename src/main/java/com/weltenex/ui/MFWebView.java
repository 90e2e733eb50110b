package com.weltenex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view for HTML texts from the server (articles, help, messages). It shows an HTML
 * fragment as a UTF-8 page and reports scrolling to one callback.
 */
public class MFWebView extends WebView {

	/**
	 * Called each time the page scrolls, with the new horizontal and vertical scroll position.
	 */
	public interface OnScrollChangedCallback {
		void onScroll(int l, int t);
	}

	private OnScrollChangedCallback mOnScrollChangedCallback;

	public MFWebView(Context context) {
		super(context);
	}

	public MFWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MFWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Shows the HTML fragment as the body of a minimal UTF-8 page. A null body shows an empty
	 * page.
	 */
	public void loadUTF8Body(String htmlBody) {
		String html = "<html><head><meta charset=\"utf-8\"></head><body>"
				+ (htmlBody == null ? "" : htmlBody) + "</body></html>";
		loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	/**
	 * Sets the one scroll callback; null removes it.
	 */
	public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
		mOnScrollChangedCallback = callback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null) {
			mOnScrollChangedCallback.onScroll(l, t);
		}
	}
}
