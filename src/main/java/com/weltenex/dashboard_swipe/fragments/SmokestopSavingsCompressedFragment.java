/*
 * Smoke-stop tile that shows only the money saved. It is formatted in whole kroner with Danish
 * grouping, from the SmokingStatus given to the constructor.
 */
package com.weltenex.dashboard_swipe.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.modules.rygestop.RygestopContent;

/**
 * The money saved since the quit day, in short.
 */
public class SmokestopSavingsCompressedFragment extends SmokestopTileFragment {

	public SmokestopSavingsCompressedFragment() {
	}

	public SmokestopSavingsCompressedFragment(WelteNexApplication app, RygestopContent.SmokingStatus status) {
		super(app, status);
	}

	@Override
	protected int getTitleRes() {
		return R.string.dash_tile_savings;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Unlike the overview tile, this one needs no quit day. The money is rounded to whole
		// units, so 1234.4 shows "1.234".
		if (status != null) {
			setValue(getString(R.string.dash_money_format, new DecimalFormatter("#,##0").format(status.savingsMoney)));
		}
		return view;
	}
}
