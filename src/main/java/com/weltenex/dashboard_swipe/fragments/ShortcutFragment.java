/*
 * Dashboard tile that shows one quiz or test shortcut and opens its content when tapped. The
 * shortcut can be set before or after the view exists: setShortcut writes the label only if the
 * view is already there, and onCreateView writes it otherwise. On click, the category id for the
 * shortcut is read from the HashMap that ApplicationConfiguration stores under SHORTCUT_MAP. The
 * current partner's motion category opens TestDigSelvListActivity, and any other id opens
 * QuizListActivity with that id and the shortcut's type. The click needs onCreateView to have run
 * and a shortcut to be set.
 */
package com.weltenex.dashboard_swipe.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.config.menu.MFMenuItem;
import com.weltenex.modules.tests.QuizCategoryListActivity;
import com.weltenex.modules.tests.QuizListActivity;
import com.weltenex.modules.tests.TestDigSelvListActivity;
import com.weltenex.modules.tests.TestsContent;
import com.mobileidentity.tools.AndroidTools;

import java.io.Serializable;
import java.util.HashMap;

public class ShortcutFragment extends ClickableDashFragment {

  /**
   * Key under which ApplicationConfiguration is read as a HashMap from SHORTCUT to a Long category
   * id.
   */
  public final static String SHORTCUT_MAP = "ShortcutFragment.SHORT_CUT_MAP_KEY";

  boolean showAlternativeLayout = false;

  private TextView largeLine, smallLine;

  SHORTCUT shortCut;
  MFActivity rootActivity;

  public ShortcutFragment() {
    super();
    // Before the fragment is attached, getActivity() returns null, so this throws and the
    // exception is swallowed; app then stays null until onCreateView tries again.
    try {
      if (app == null) {
        app = (WelteNexApplication) getActivity().getApplication();
      }
    } catch (Exception e) {
    }
  }

  public ShortcutFragment(WelteNexApplication app) {
    super(app);
  }

  private void findViews(View rootView) {
    smallLine = (TextView) rootView.findViewById(R.id.smallLine);
    largeLine = (TextView) rootView.findViewById(R.id.largeLine);
  }

  public void setShortcut(SHORTCUT shortCut) {
    this.shortCut = shortCut;
    if (largeLine != null) {
      // name holds a string resource id, so setText loads the label from resources.
      largeLine.setText(shortCut.name);
    }
  }

  /**
   * Each constant pairs a label resource with the quizType value, "QUIZ" or "TEST", that
   * clickAction sends to QuizListActivity.
   */
  public enum SHORTCUT {
    // @formatter:off
    FOOD_QUIZ(R.string.shortcut_food_quiz, "QUIZ"),
    FOOD_TEST(R.string.shortcut_food_test, "TEST"),
    EXERCISE_QUIZ(R.string.shortcut_exercise_quiz, "QUIZ"),
    EXERCISE_TEST(R.string.shortcut_exercise_test, "TEST"),
    WELLBEING_QUIZ(R.string.shortcut_wellbeing_quiz, "QUIZ"),
    WELLBEING_TEST(R.string.shortcut_wellbeing_test, "TEST"),
    SMOKESTOP_QUIZ(R.string.shortcut_smokestop_quiz, "QUIZ"),
    SMOKESTOP_TEST(R.string.shortcut_smokestop_test, "TEST"),
    // @formatter:on
    ;

    public int name;
    public String type;


    SHORTCUT(int name, String type) {
      this.name = name;
      this.type = type;
    }


    /**
     * Builds a menu item that opens QuizCategoryListActivity, with quizType and the category id to
     * jump to as bundle extras.
     */
    static MFMenuItem getMenuItem(String quizType, long jumpTo) {

      return MFMenuItem.FromActivity(702, R.string.menu_tests_test_yourself, QuizCategoryListActivity.class, AndroidTools
              .createBundle("quizType", quizType, "shortcut", jumpTo));
    }
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    try {
      if (app == null) {
        app = (WelteNexApplication) getActivity().getApplication();
      }
    } catch (Exception e) {
    }

    outerLayout = (ViewGroup) inflater.inflate(R.layout.fragment_dash_shortcut, container, false);

    // Kept for clickAction to start activities from; the cast throws unless the host is an
    // MFActivity.
    rootActivity = (MFActivity) getActivity();

    setTouchableView(outerLayout);
    findViews(outerLayout);
    if (shortCut != null) {
      largeLine.setText(shortCut.name);
    }
    return outerLayout;
  }

  @Override
  public void clickAction() {

    // the configured map holds the category id for each shortcut
    if (((HashMap<SHORTCUT, Long>) ApplicationConfiguration.get(SHORTCUT_MAP, null)).get(shortCut).longValue() == TestsContent.getTestsMotionCategoryId(app.getPartnerId())) {

      rootActivity.startActivity(new Intent(rootActivity, TestDigSelvListActivity.class));
    }

    else {

      Intent i = new Intent(rootActivity, QuizListActivity.class);
      // The boxed Long from the map is sent under "category_id", so QuizListActivity receives it
      // as a Long.
      i.putExtra("category_id", (Serializable) ((HashMap<SHORTCUT, Long>) ApplicationConfiguration.get(SHORTCUT_MAP, null)).get(shortCut));
      i.putExtra("quizType", shortCut.type);

      rootActivity.startActivity(i);
    }
  }
}
