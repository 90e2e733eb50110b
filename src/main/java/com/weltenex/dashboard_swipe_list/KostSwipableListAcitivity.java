/*
 * Swipeable food list activity that builds two expandable entries from the local database: the
 * food-bio video categories and the recipe categories. getSpecialArticleItem picks a builder by
 * comparing the menu item's activity class with the MADBIO and RECIPES entries, and only when that
 * entry is visible. Each builder returns a top ArticleItem whose subItems are category rows, or
 * null. The top item's optionalSpecialCategoryId later selects a listener in
 * getSpecialClickListener, where position 0 opens the whole module and other positions open one
 * category.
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

public class KostSwipableListAcitivity extends SwipeableListActivity {

  /**
   * Marker values written to optionalSpecialCategoryId; getSpecialClickListener switches on them
   * to choose a listener.
   */
  private static final long RECIPE_SPECIAL_ITEM = 1;
  private static final long FOODBIO = 2;


  @Override
  public ArticleItem getSpecialArticleItem(MFMenuItem menuItem) {
    // Classes are compared by reference, so any menu item that launches the same activity class
    // gets this entry.
    if (menuItem.activityClass == MFMenuItems.MADBIO.activityClass && MFMenuItems.MADBIO.isVisible(app)) {
      return addAllFoodBioItems();
    } else if (menuItem.activityClass == MFMenuItems.RECIPES.activityClass && MFMenuItems.RECIPES.isVisible(app)) {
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
    // A missing video type is only logged, so top stays null and null is returned at the end.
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

      // One query per group, filtered by partner and group id and sorted by title; the categories
      // of all groups are collected under the same top item.
      for (VideosContent.VideoGroup group : foodBioVideoType.getGroups()) {
        Cursor categoryCursor = new QueryBuilder(TableVideoCategories._CONTENT_URI) //
            .select("_id", "title", "text", "image_url") //
            .wherePartnerId(app.getPartnerId()) //
            .whereColumnEquals("group_id", group.id) //
            .orderBy("title") //
            .query(this); //

        // A group with no categories discards everything gathered so far and makes the whole entry
        // null.
        if (!categoryCursor.moveToFirst()) {
          categoryCursor.close();
          return null;
        }

        do {
          ArticleItem articleItem = new ArticleItem();
          articleItem.optionalSpecialCategoryId = RECIPE_SPECIAL_ITEM;
          articleItem.id = categoryCursor.getLong(0);
          articleItem.title = categoryCursor.getString(1);
          // Column 2 (text) is selected but not read; the image comes from column 3, image_url.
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

    // Recipe categories for the current partner, sorted by the order_by column.
    Cursor categoryCursor = new QueryBuilder(TableRecipeCategories._CONTENT_URI) //
        .select("_id", "name", "image_url") //
        .wherePartnerId(app.getPartnerId()) //
        .orderBy("order_by") //
        .query(this); //


    // With no categories, no entry is built at all rather than an empty top item.
    if (!categoryCursor.moveToFirst()) {
      categoryCursor.close();
      return null;
    }

    ArticleItem top = new ArticleItem();
    // set things to do when the item itself is clicked
    top.articleClass = RecipeActivity.class;
    // This marker later selects the recipe listener, which routes taps to the recipe screens.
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

    // The listener depends only on the marker of the item passed in; any other marker returns
    // null.
    if (item.optionalSpecialCategoryId == RECIPE_SPECIAL_ITEM) {
      return new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

          // Position 0 is handled as the top item and opens the recipe module in a new task; any
          // other row passes the adapter's row id as the recipe category id.
          if (pos == 0) {
            Intent recipeIntent = new Intent(KostSwipableListAcitivity.this, MFMenuItems.RECIPES.activityClass);
            recipeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(recipeIntent);
          } else {
            Intent i = new Intent(KostSwipableListAcitivity.this, RecipeListActivity.class);
            i.putExtra("category_id", id);
            startActivity(i);
          }
        }
      };

    } else if (item.optionalSpecialCategoryId == FOODBIO) {
      return new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

          if (pos == 0) {
            Intent foodBioIntent = new Intent(KostSwipableListAcitivity.this, MFMenuItems.MADBIO.activityClass);
            foodBioIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Passes on the MADBIO extras that were copied to the top item, so the module gets the
            // same extras as its menu entry.
            foodBioIntent.putExtras(item.extras);
            startActivity(foodBioIntent);
          } else {
            Intent i = new Intent(KostSwipableListAcitivity.this, VideoListActivity.class);

            // The adapter's row id, which is the category _id read into the sub-item, is sent as
            // videoCategoryId.
            i.putExtra("videoCategoryId", id);
            startActivity(i);
          }
        }
      };

    }

    return null;
  }
}
