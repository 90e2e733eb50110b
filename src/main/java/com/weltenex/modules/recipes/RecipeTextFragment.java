package com.weltenex.modules.recipes;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltenex.R;
import com.weltenex.fragments.base.MFFragment;
import com.weltenex.ui.MFTextView;

/**
 * One text tab of a recipe: a heading (argument "title") over an HTML text ("html_content"). The
 * arguments may come before the fragment is shown or while it is, then it shows the new ones.
 */
public class RecipeTextFragment extends MFFragment {
	private String mTitle;
	private String mHtml;
	private MFTextView txtTitle;
	private MFTextView txtContent;

	@Override
	public void setArguments(Bundle args) {
		mTitle = args.getString("title");
		mHtml = args.getString("html_content");
		updateViews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recipe_text, container, false);
		txtTitle = (MFTextView) view.findViewById(R.id.txtTitle);
		txtContent = (MFTextView) view.findViewById(R.id.txtContent);
		updateViews();
		return view;
	}

	@SuppressWarnings("deprecation")
	private void updateViews() {
		if (txtTitle != null) {
			txtTitle.setText(mTitle);
			txtContent.setText(Html.fromHtml(mHtml == null ? "" : mHtml));
		}
	}
}
