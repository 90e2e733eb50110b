/*
 * Fragment form of the food swipeable list: it turns food-bio video categories and recipe
 * categories into expandable dashboard entries and supplies their click listeners.
 * getSpecialArticleItem picks a builder by matching the menu item's activity class against MADBIO
 * or RECIPES, with no visibility check. The builders query through getActivity(), so they need the
 * fragment attached. The marker each builder writes into optionalSpecialCategoryId links the built
 * entry to its listener in getSpecialClickListener, and those listeners start activities from
 * getActivity() when tapped.
 */
package com.weltenex.dashboard_swipe_list;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.weltenex.analytics.Log;
import com.weltenex.config.menu.MFMenuItem;
import com.weltenex.config.menu.MFMenuItems;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableRecipeCategories;
import com.weltenex.database.tables.TableVideoCategories;
import com.weltenex.modules.recipes.RecipeActivity;
import com.weltenex.modules.recipes.RecipeListActivity;
import com.weltenex.modules.videos.VideoListActivity;
import com.weltenex.modules.videos.VideosContent;

public class KostSwipableListFragment extends SwipeableListFragment {

  /**
   * Values stored in optionalSpecialCategoryId to tell getSpecialClickListener which listener to
   * build.
   */
  private static final long RECIPE_SPECIAL_ITEM = 1;
  private static final long FOODBIO = 2;


  @Override
  public ArticleItem getSpecialArticleItem(MFMenuItem menuItem) {
    // Only the activity class decides; MADBIO and RECIPES are checked in that order, and anything
    // else gets no special entry.
    if (menuItem.activityClass == MFMenuItems.MADBIO.activityClass) {
      return addAllFoodBioItems();
    } else if (menuItem.activityClass == MFMenuItems.RECIPES.activityClass) {
      return addAllRecipes();
    } else {
      return null;
    }
  }

  /**
   * Adds items for all groups in the MadBioVideoContent
   * 
   * @return null if the videos are not loaded yet, there are no groups or a group has no categories
   */
  private ArticleItem addAllFoodBioItems() {

    VideosContent.VideoType foodBioVideoType = app.content.videos.getVideoTypeFromId(1L);

    ArticleItem top = null;
    // No video type for this id is only logged; top stays null and the method returns null.
    if (foodBioVideoType == null) {
      Log.e("", "");
    } else {
      if (foodBioVideoType.getGroups().size() == 0) {
        return null;
      } else {
        top = new ArticleItem();

        // set things to do when the item itself is clicked
        top.articleClass = MFMenuItems.MADBIO.activityClass;
        top.extras = MFMenuItems.MADBIO.extras;
        top.optionalSpecialCategoryId = FOODBIO;
        top.firstItem = true;

        top.title = getString(MFMenuItems.MADBIO.getStringRes(app));
        top.imageUrl = "http://life.weltenex.dk/images/mflife/articles/madbio.jpg";
      }

      // Every group is queried separately by partner and group id, and all resulting categories go
      // into one list of subItems.
      for (VideosContent.VideoGroup group : foodBioVideoType.getGroups()) {
        Cursor categoryCursor = new QueryBuilder(TableVideoCategories._CONTENT_URI) //
            .select("_id", "title", "text", "image_url") //
            .wherePartnerId(app.getPartnerId()) //
            .whereColumnEquals("group_id", group.id) //
            .orderBy("title") //
            .query(getActivity()); //

        // A single empty group makes the method return null, even if earlier groups added rows.
        if (!categoryCursor.moveToFirst()) {
          categoryCursor.close();
          return null;
        }

        do {
          ArticleItem articleItem = new ArticleItem();
          articleItem.optionalSpecialCategoryId = RECIPE_SPECIAL_ITEM;
          articleItem.id = categoryCursor.getLong(0);
          articleItem.title = categoryCursor.getString(1);
          // Index 3 is image_url; index 2, text, is selected but unused.
          articleItem.imageUrl = categoryCursor.getString(3);
          top.subItems.add(articleItem);
        } while (categoryCursor.moveToNext());
        categoryCursor.close();
      }
    }
    return top;
  }

  /**
   * Adds items for all recipe categories
   * 
   * @return null if there are no recipe categories
   */
  private ArticleItem addAllRecipes() {

    // getActivity() supplies the context for the query, so this fails if the fragment is detached.
    Cursor categoryCursor = new QueryBuilder(TableRecipeCategories._CONTENT_URI) //
        .select("_id", "name", "image_url") //
        .wherePartnerId(app.getPartnerId()) //
        .orderBy("order_by") //
        .query(getActivity()); //


    // An empty result gives no entry instead of a top item with no children.
    if (!categoryCursor.moveToFirst()) {
      categoryCursor.close();
      return null;
    }

    ArticleItem top = new ArticleItem();
    // set things to do when the item itself is clicked
    top.articleClass = RecipeActivity.class;
    top.optionalSpecialCategoryId = RECIPE_SPECIAL_ITEM;
    top.firstItem = true;

    top.title = getString(MFMenuItems.RECIPES.getStringRes(app));
    top.imageUrl = "http://life.weltenex.dk/images/mflife/recipes/large_salater.jpg";



    do {
      ArticleItem articleItem = new ArticleItem();
      articleItem.optionalSpecialCategoryId = RECIPE_SPECIAL_ITEM;
      articleItem.id = categoryCursor.getLong(0);
      articleItem.title = categoryCursor.getString(1);
      articleItem.imageUrl = categoryCursor.getString(2);
      top.subItems.add(articleItem);
    } while (categoryCursor.moveToNext());
    categoryCursor.close();

    return top;
  }



  @Override
  public AdapterView.OnItemClickListener getSpecialClickListener(final ArticleItem item) {

    // The listener depends only on the marker of the passed item; other markers return null so the
    // default handling applies.
    if (item.optionalSpecialCategoryId == RECIPE_SPECIAL_ITEM) {
      return new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

          // Tapping position 0 opens the full recipe module in a new task; another position opens
          // RecipeListActivity for the row's category id.
          if (pos == 0) {
            Intent recipeIntent = new Intent(getActivity(), MFMenuItems.RECIPES.activityClass);
            recipeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(recipeIntent);
          } else {
            Intent i = new Intent(getActivity(), RecipeListActivity.class);
            i.putExtra("category_id", id);
            startActivity(i);
          }
        }
      };
    } else if (item.optionalSpecialCategoryId == FOODBIO) {
      return new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

          // Position 0 reopens the food-bio module with the MADBIO extras kept on the top item.
          if (pos == 0) {
            Intent foodBioIntent = new Intent(getActivity(), MFMenuItems.MADBIO.activityClass);
            foodBioIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            foodBioIntent.putExtras(item.extras);
            startActivity(foodBioIntent);
          } else {
            Intent i = new Intent(getActivity(), VideoListActivity.class);

            // The adapter row id goes out as videoCategoryId for VideoListActivity.
            i.putExtra("videoCategoryId", id);
            startActivity(i);
          }
        }
      };
    }

    return null;
  }
}
