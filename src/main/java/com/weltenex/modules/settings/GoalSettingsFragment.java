/*
 * Fills two radio groups from string arrays, checks the profile's current goal and motivation ids,
 * and on save sends the checked ids through ProfileSettingsFragment.saveProfile. A choice's id and
 * its view id are the same number, so the checked view id is the value sent.
 */
package com.weltenex.modules.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weltenex.LoginProfile;
import com.weltenex.R;
import com.weltenex.fragments.base.MFFragment;

/**
 * The goals tab: the user's goal and motivation, the same choices (ids 1-3) as at sign-up, saved
 * to the server.
 */
public class GoalSettingsFragment extends MFFragment implements View.OnClickListener {
	private RadioGroup rgGoal, rgMotivation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings_goal, container, false);
		// goalId and motivationId may be null, and then fill checks nothing in that group.
		LoginProfile lp = app.profileManager.getCurrentLoginProfile();
		rgGoal = fill((RadioGroup) view.findViewById(R.id.rgGoal), R.array.settings_goal_choices, lp.goalId);
		rgMotivation = fill((RadioGroup) view.findViewById(R.id.rgMotivation), R.array.settings_motivation_choices,
				lp.motivationId);
		view.findViewById(R.id.btnSave).setOnClickListener(this);
		return view;
	}

	/**
	 * Adds one choice per text; a choice's view id is its id (the position plus one).
	 */
	private RadioGroup fill(RadioGroup group, int textsRes, Long chosenId) {
		// Ids start at 1, so the third text gets id 3.
		String[] texts = getResources().getStringArray(textsRes);
		for (int i = 0; i < texts.length; i++) {
			RadioButton button = new RadioButton(activity);
			button.setId(i + 1);
			button.setText(texts[i]);
			group.addView(button);
		}
		if (chosenId != null) {
			group.check(chosenId.intValue());
		}
		return group;
	}

	@Override
	public void onClick(View v) {
		// -1 is RadioGroup's value for no checked button, and it is sent as null instead.
		int goal = rgGoal.getCheckedRadioButtonId();
		int motivation = rgMotivation.getCheckedRadioButtonId();
		ProfileSettingsFragment.saveProfile(activity, "goalId", goal == -1 ? null : goal,
				"motivationId", motivation == -1 ? null : motivation);
	}
}
