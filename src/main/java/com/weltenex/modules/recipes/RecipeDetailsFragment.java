/*
 * Shows a recipe's summary: its title, field values and total fields, the matching energy burn,
 * cooking and preparation times, a five-step difficulty row and a favourite button. The recipe id
 * comes from the fragment's arguments. It is read both in onCreate and in the overridden
 * setArguments, and each reloads the recipe from the app's content. updateViews fills every view
 * from mRecipe. It runs from onCreateView, after setArguments once the fragment is attached, and
 * after each favourite toggle.
 */
package com.weltenex.modules.recipes;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltenex.R;
import com.weltenex.analytics.Log;
import com.weltenex.dashboard_swipe.fragments.DecimalFormatter;
import com.weltenex.fragments.base.MFFragment;
import com.weltenex.tools.BonusPointCalculator;
import com.weltenex.ui.FoodFieldsView;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFEllipsizingTextView;
import com.weltenex.ui.MFTextView;

import java.math.RoundingMode;

public class RecipeDetailsFragment extends MFFragment implements View.OnClickListener {

	public static final String EXTRA_RECIPE_ID = "recipe_id";

	/**
	 * Stays -1 when no id argument was given; getRecipeFromId then decides what comes back.
	 */
	private long mRecipeId = -1;
	private RecipeContent.Recipe mRecipe;

	private View mRootView;

	private ImageView imgDifficulty5;
	private ImageView imgDifficulty4;
	private ImageView imgDifficulty3;
	private ImageView imgDifficulty2;
	private ImageView imgDifficulty1;

	private MFEllipsizingTextView txtTitle;
	private MFTextView txtFields;
	private MFTextView txtEnergyValue;
	private MFTextView txtPreparationTime;
	private MFTextView txtWorkTime;
	private MFButton btnFavorite;

	private FoodFieldsView fieldsView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// The current id is kept when the bundle has no recipe_id key.
			mRecipeId = getArguments().getLong(EXTRA_RECIPE_ID, mRecipeId);
		}

		mRecipe = app.content.recipes.getRecipeFromId(mRecipeId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_recipe_details, container, false);

		findViews(mRootView);

		boolean useRating = RecipeListActivity.useRatingForRecipes();
		
		// The favourite button and the activity's rating bar follow the same useRatingForRecipes
		// switch: the button shows only when rating is off.
		btnFavorite.setVisibility(useRating ? View.GONE : View.VISIBLE);
		
		btnFavorite.setOnClickListener(this);
		
		updateViews();
		
		return mRootView;
	}

	@Override
	public void setArguments(Bundle b) {
		// Kept by the fragment too, so they are saved with its state and given back when it is
		// recreated.
		super.setArguments(b);
		if (b != null) {
			mRecipeId = b.getLong(EXTRA_RECIPE_ID, mRecipeId);
		}

		// Before attach (Fragment.instantiate) there is no app yet; onCreate loads the recipe.
		if (app == null) {
			return;
		}

		// The recipe is reloaded on every argument change, so the id and the shown recipe stay in
		// step.
		mRecipe = app.content.recipes.getRecipeFromId(mRecipeId);

		// If the view is not yet created, the first view access throws and the catch in
		// updateViews logs it; onCreateView fills the views later.
		updateViews();
	}
	
	private void updateViews() {
		// With no recipe, the views keep their layout defaults.
		if (mRecipe != null) {
			try {
				actionBarSetSubtitle(mRecipe.title);

				txtTitle.setText(mRecipe.title);
				fieldsView.setValues(mRecipe.fieldBlue, mRecipe.fieldGreen, mRecipe.fieldRed, mRecipe.fieldPurple, mRecipe.fieldYellow, 1);

				DecimalFormatter df = new DecimalFormatter("#.#");
				df.setRoundingMode(RoundingMode.HALF_UP);

				// The inner catch lets a formatting failure leave only the field total blank while
				// the other views still fill.
				try {
					txtFields.setText(getString(R.string.kogebog_felter_format, df.format(mRecipe.getTotalFields())));
				} catch (Exception e) {
					Log.e("", "", e);
				}

				BonusPointCalculator bonusCalculator = new BonusPointCalculator(app);

				// The energy value is derived from the same total fields shown above it.
				txtEnergyValue.setText(bonusCalculator.translateFieldsToRoundedEnergyburn(mRecipe.getTotalFields()));

				// txtPreparationTime gets cookingTime and txtWorkTime gets preparationTime.
				txtPreparationTime.setText(mRecipe.cookingTime);
				txtWorkTime.setText(mRecipe.preparationTime);

				// Each icon is on when the level reaches its position: level 3 lights icons 1 to 3
				// and leaves 4 and 5 off; 0 or less lights none, and 5 or more lights all.
				final int difficulty = mRecipe.difficultyLevel;
				final Drawable on = getResources().getDrawable(R.drawable.recipe_difficulty_on);
				final Drawable off = getResources().getDrawable(R.drawable.recipe_difficulty_off);

				imgDifficulty1.setImageDrawable(difficulty >= 1 ? on : off);
				imgDifficulty2.setImageDrawable(difficulty >= 2 ? on : off);
				imgDifficulty3.setImageDrawable(difficulty >= 3 ? on : off);
				imgDifficulty4.setImageDrawable(difficulty >= 4 ? on : off);
				imgDifficulty5.setImageDrawable(difficulty >= 5 ? on : off);
				
				// The button text shows the action a click will take, based on whether the recipe
				// is a favourite right now.
				btnFavorite.setText(app.content.favorites.isEntityFavorite(getActivity(), 4, mRecipeId) ? R.string.favorites_remove_favorite : R.string.favorites_add_favorite);
				
				} catch (Exception e) {
				Log.e("", "", e);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == btnFavorite) {
			// Toggles the favourite state, then updateViews swaps the button text to match.
			if (app.content.favorites.isEntityFavorite(getActivity(), 4, mRecipeId))
				app.content.favorites.removeFavorite(getActivity(), 4, mRecipeId);
			else
				app.content.favorites.addFavorite(getActivity(), 4, mRecipeId);			
			
			updateViews();				
		}
	}	

	/**
	 * The ids must exist in fragment_recipe_details; a missing one leaves its field null, and
	 * updateViews' catch then logs the failure.
	 */
	private void findViews(View rootView) {
		txtTitle = (MFEllipsizingTextView) rootView.findViewById(R.id.txtTitle);
		fieldsView = (FoodFieldsView) rootView.findViewById(R.id.fieldsView);

		txtFields = (MFTextView) rootView.findViewById(R.id.txtFields);
		txtEnergyValue = (MFTextView) rootView.findViewById(R.id.txtEnergyValue);

		txtPreparationTime = (MFTextView) rootView.findViewById(R.id.txtPreparationTime);
		txtWorkTime = (MFTextView) rootView.findViewById(R.id.txtWorkTime);
		
		imgDifficulty5 = (ImageView) rootView.findViewById(R.id.imgDifficulty5);
		imgDifficulty4 = (ImageView) rootView.findViewById(R.id.imgDifficulty4);
		imgDifficulty3 = (ImageView) rootView.findViewById(R.id.imgDifficulty3);
		imgDifficulty2 = (ImageView) rootView.findViewById(R.id.imgDifficulty2);
		imgDifficulty1 = (ImageView) rootView.findViewById(R.id.imgDifficulty1);

		btnFavorite = (MFButton) rootView.findViewById(R.id.btnFavorite);
	}
}
