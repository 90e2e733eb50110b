/*
 * Feeds a list with one row per health benefit, each showing its text, a progress bar and a
 * percent label. The percent compares secondsSinceQuit, set through setTimeSinceSmokingQuit, with
 * each benefit's seconds. Both setters replace shared state and call notifyDataSetChanged so that
 * the visible rows are bound again. Rows reuse convertView when the list passes one.
 */
package com.weltenex.modules.rygestop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.weltenex.R;
import com.weltenex.modules.rygestop.RygestopContent.HealthBenefit;
import com.weltenex.ui.MFTextView;

/**
 * The health benefits of quitting, each with how far the user has come towards it (in percent of
 * its time) since the quit.
 */
public class HealthBenefitAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private HealthBenefit[] objects;
	/**
	 * Stays 0 until the setter is called, so every row shows 0 percent at first.
	 */
	private int secondsSinceQuit = 0;

	public HealthBenefitAdapter(Context context, HealthBenefit[] objects) {
		inflater = LayoutInflater.from(context);
		this.objects = objects;
	}

	public void setTimeSinceSmokingQuit(int seconds) {
		secondsSinceQuit = seconds;
		notifyDataSetChanged();
	}

	public void setObjects(HealthBenefit[] objects) {
		this.objects = objects;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return objects.length;
	}

	@Override
	public HealthBenefit getItem(int position) {
		return objects[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : inflater.inflate(R.layout.listitem_health_benefit, parent, false);
		HealthBenefit benefit = getItem(position);
		// Zero or negative elapsed time gives 0. Otherwise the percent is seconds times 100
		// divided by the benefit's seconds, in long arithmetic and capped at 100, with a benefit
		// of 0 seconds treated as 1. Example: 1800 s against a 7200 s benefit gives 180000 / 7200
		// = 25 percent.
		int percent = secondsSinceQuit <= 0 ? 0
				: (int) Math.min(100, secondsSinceQuit * 100L / Math.max(1, benefit.seconds));
		((MFTextView) v.findViewById(R.id.txtBenefit)).setText(benefit.text);
		((ProgressBar) v.findViewById(R.id.progressBenefit)).setProgress(percent);
		((MFTextView) v.findViewById(R.id.txtBenefitProgress)).setText(
				v.getContext().getString(R.string.rygestop_health_benefit_progress_format, percent));
		return v;
	}
}
