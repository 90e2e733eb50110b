/*
 * Base for screens with a bottom tab bar. Tabs are collected as TabElement records; addTabs
 * rebuilds the whole bar from that list and clicks the first tab, and selectTab restyles every tab
 * and swaps the chosen tab's fragment into contentBox. Each TabElement holds its configuration
 * (fragment, title, icons, action) and, once the bar is built, references to its inflated views,
 * which selectTab restyles later. So addTabs must have run before selectTab is called for a tab,
 * because the view fields are only set there. onCreate sets the template that supplies tabBar and
 * contentBox, which all later calls use.
 */
package com.weltenex.activities.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltenex.R;

import java.util.ArrayList;
import java.util.List;

public abstract class MFTabActivity extends MFActivity {

    /**
     * Created on the activity's thread; posting tab actions to it makes them run after the current
     * click handling returns.
     */
    Handler clickHandler = new Handler();

    LinearLayout tabBar;
    public ViewGroup contentBox;
    /**
     * Set on each tab click to the tab's title, or to its titleRes string when no title is set;
     * null until the first click.
     */
    public String activeModuleTitle = null;
    FragmentManager fragmentManager;

    public static class TabElement {

        public View rootView;
        public TextView titleView;
        public ImageView iconView;

        /**
         * Integers so a missing icon can be null; an icon drawable is built only when both are
         * set.
         */
        public Integer iconResSelected;
        public Integer iconResPassive;

        /**
         * Posted after selectTab commits the fragment, each time this tab is selected through the
         * two-argument selectTab.
         */
        public Runnable clickAction = null;

        public Fragment fragment;
        public String title;
        public int titleRes;
        /**
         * Takes precedence over title and titleRes each time the bar is built; set through
         * setText.
         */
        String text;


        public TabElement() {

        }

        /**
         * Builds a tab with icons and a click action. addTab does not use this constructor, so
         * tabs built here are passed in through addTabs.
         */
        public TabElement(Fragment fragment, int iconResPassive, int iconResSelected, int titleRes, Runnable clickAction) {
            this.fragment = fragment;
            this.iconResPassive = iconResPassive;
            this.iconResSelected = iconResSelected;
            this.titleRes = titleRes;
            this.clickAction = clickAction;
        }

        /**
         * Stores the text so later rebuilds keep it, and updates the label at once if the view
         * already exists.
         */
        public void setText(String text) {
            this.text = text;
            if (titleView != null) titleView.setText(text);
        }
    }

    /**
     * The single list of all tabs; null until the first addTab or addTabs call.
     */
    ArrayList<TabElement> tabElements;
    LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
        fragmentManager = getSupportFragmentManager();

        // The template must provide tabBar and contentBox; both are looked up once here.
        super.setContentView(R.layout.tabbed_activity_template);

        tabBar = (LinearLayout) findViewById(R.id.tabBar);
        contentBox = (ViewGroup) findViewById(R.id.contentBox);

    }

    /**
     * Appends one tab with a resource title and rebuilds the whole bar. Because the rebuild clicks
     * the first tab, adding tabs one by one selects tab one again each time.
     */
    public TabElement addTab(int titleRes, Class fragmentClass, Bundle args) {

        if (tabElements == null) tabElements = new ArrayList<TabElement>();
        TabElement addingElement = new TabElement();
        addingElement.titleRes = titleRes;

        // The fragment is created now with the given args and kept for the tab's lifetime, so each
        // selection reuses this same instance.
        addingElement.fragment = Fragment.instantiate(this, fragmentClass.getName(), args);
        tabElements.add(addingElement);
        addTabs(null);
        return addingElement;
    }

    public void setSwipeEnabled(boolean enabled) {
    }

    /**
     * Same as the titleRes variant but with a literal title, which addTabs prefers over titleRes.
     */
    public TabElement addTab(String title, Class fragmentClass, Bundle args) {

        if (tabElements == null) tabElements = new ArrayList<TabElement>();
        TabElement addingElement = new TabElement();
        addingElement.title = title;

        addingElement.fragment = Fragment.instantiate(this, fragmentClass.getName(), args);
        tabElements.add(addingElement);
        addTabs(null);
        return addingElement;
    }


    /**
     * A null list just rebuilds from the existing tabs. Elements from a non-null list are appended
     * with no check for duplicates.
     */
    public void addTabs(List<TabElement> inTabElements) {
        if (tabElements == null) tabElements = new ArrayList<TabElement>();

        if (inTabElements != null) {
            tabElements.addAll(inTabElements);
        }
        // All views, separators included, are recreated, so every TabElement gets new view
        // references below.
        tabBar.removeAllViews();

        if (tabElements.size() == 0) {
            // An empty list leaves the bar blank and shows a toast instead of selecting anything.
            Toast.makeText(this, "Make some tabs", Toast.LENGTH_SHORT).show();
        } else {
            for (int i = 0; i < tabElements.size(); i++) {
                final TabElement tabElement = tabElements.get(i);

                View bottomTabView = inflater.inflate(R.layout.tab_bar_tabelement, tabBar, false);
                tabElement.rootView = bottomTabView;

                final ImageView icon = (ImageView) bottomTabView.findViewById(R.id.icon);
                tabElement.iconView = icon;
                final TextView title = (TextView) bottomTabView.findViewById(R.id.tab_title);
                tabElement.titleView = title;

                if (tabElement.iconResPassive != null && tabElement.iconResSelected != null) {
                    // Pressed or focused shows the passive icon, and any other state shows the
                    // selected icon. StateListDrawable uses the first matching entry and the empty
                    // set matches everything, so that entry must come last. Until selectTab runs,
                    // every tab looks selected.
                    StateListDrawable off2onState = new StateListDrawable();

                    off2onState.addState(new int[]{
                                    android.R.attr.state_pressed},
                            getResources().getDrawable(tabElement.iconResPassive));
                    off2onState.addState(new int[]{
                                    android.R.attr.state_focused},
                            getResources().getDrawable(tabElement.iconResPassive));
                    off2onState.addState(new int[]{},
                            getResources().getDrawable(tabElement.iconResSelected));

                    icon.setImageDrawable(off2onState);
                }
                // Label precedence is text, then title, then titleRes.
                if (tabElement.text != null) {
                    title.setText(tabElement.text);
                } else if (tabElement.title != null) {
                    title.setText(tabElement.title);
                } else {
                    title.setText(tabElement.titleRes);
                }

                bottomTabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTab(tabElements, tabElement);
                        // Computed after selectTab; text set through setText is not used here.
                        activeModuleTitle = tabElement.title == null ? getString(tabElement.titleRes)
                                : tabElement.title;
                    }
                });

                tabBar.addView(bottomTabView);

                // Only add a separating view, if this is not the last
                // tabElement
                if (i != tabElements.size() - 1) {
                    View view = new View(this);
                    view.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                    view.setBackgroundColor(Color.WHITE);
                    tabBar.addView(view);
                }
            }
            // Child 0 is always the first tab, since separators only follow tabs; clicking it
            // selects that tab and posts its clickAction.
            tabBar.getChildAt(0).performClick();
        }
    }

    /**
     * Marks tabElement as current and all other tabs as not current, comparing by identity since
     * TabElement does not override equals. It then shows the tab's fragment and options menu.
     */
    public void selectTab(List<TabElement> tabElements, TabElement tabElement) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before the content is swapped.
        imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);

        // handle landing fragment
        tabElement.rootView.setBackgroundResource(R.drawable.clickable_bottombar_on_to_off);
        tabElement.titleView.setTextColor(getResources().getColorStateList(R.drawable.textcolor_bottombar_off_to_on));
        if (tabElement.iconResPassive != null && tabElement.iconResSelected != null) {
            // For the current tab, pressed or focused shows passive; otherwise it shows selected.
            StateListDrawable off2onState = new StateListDrawable();

            off2onState.addState(new int[]{
                            android.R.attr.state_pressed},
                    getResources().getDrawable(tabElement.iconResPassive));
            off2onState.addState(new int[]{
                            android.R.attr.state_focused},
                    getResources().getDrawable(tabElement.iconResPassive));
            off2onState.addState(new int[]{},
                    getResources().getDrawable(tabElement.iconResSelected));
            tabElement.iconView.setImageDrawable(off2onState);

        }


        for (int i = 0; i < tabElements.size(); i++) {
            TabElement otherTabElement = tabElements.get(i);
            if (!otherTabElement.equals(tabElement)) {
                otherTabElement.rootView.setBackgroundResource(R.drawable.clickable_bottombar_off_to_on);
                otherTabElement.titleView.setTextColor(getResources().getColorStateList(R.drawable.textcolor_bottombar_on_to_off));

                if (otherTabElement.iconResPassive != null && otherTabElement.iconResSelected != null) {
                    // Other tabs get the reverse mapping: passive normally, selected while pressed
                    // or focused.
                    StateListDrawable on2offState = new StateListDrawable();

                    on2offState.addState(new int[]{
                                    android.R.attr.state_pressed},
                            getResources().getDrawable(otherTabElement.iconResSelected));
                    on2offState.addState(new int[]{
                                    android.R.attr.state_focused},
                            getResources().getDrawable(otherTabElement.iconResSelected));
                    on2offState.addState(new int[]{},
                            getResources().getDrawable(otherTabElement.iconResPassive));

                    otherTabElement.iconView.setImageDrawable(on2offState);
                }
            }
        }

        FragmentTransaction newTransaction = fragmentManager.beginTransaction();
        newTransaction.replace(R.id.contentBox, tabElement.fragment);

        // A fragment that implements MenuProvider supplies the options menu; any other fragment
        // clears the previous provider. invalidateOptionsMenu then rebuilds the menu.
        if (tabElement.fragment instanceof MenuProvider) {
            setMenuProvider((MenuProvider) tabElement.fragment);
        } else {
            setMenuProvider(null);
        }

        invalidateOptionsMenu();

        // commitAllowingStateLoss lets a selection made after state saving go ahead instead of
        // throwing, at the cost that the change can be lost on restore.
        newTransaction.commitAllowingStateLoss();
        if (tabElement.clickAction != null) {
            clickHandler.post(tabElement.clickAction);
        }
    }

    /**
     * Same restyling and fragment swap, but the menu provider is left unchanged and customAction
     * is posted instead of the tab's own clickAction.
     */
    public void selectTab(List<TabElement> tabElements, TabElement tabElement, Runnable customAction) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);

        // handle landing fragment
        tabElement.rootView.setBackgroundResource(R.drawable.clickable_bottombar_on_to_off);
        tabElement.titleView.setTextColor(getResources().getColorStateList(R.drawable.textcolor_bottombar_off_to_on));
        if (tabElement.iconResPassive != null && tabElement.iconResSelected != null) {
            StateListDrawable off2onState = new StateListDrawable();

            off2onState.addState(new int[]{
                            android.R.attr.state_pressed},
                    getResources().getDrawable(tabElement.iconResPassive));
            off2onState.addState(new int[]{
                            android.R.attr.state_focused},
                    getResources().getDrawable(tabElement.iconResPassive));
            off2onState.addState(new int[]{},
                    getResources().getDrawable(tabElement.iconResSelected));
            tabElement.iconView.setImageDrawable(off2onState);

        }


        for (int i = 0; i < tabElements.size(); i++) {
            TabElement otherTabElement = tabElements.get(i);
            if (!otherTabElement.equals(tabElement)) {
                otherTabElement.rootView.setBackgroundResource(R.drawable.clickable_bottombar_off_to_on);
                otherTabElement.titleView.setTextColor(getResources().getColorStateList(R.drawable.textcolor_bottombar_on_to_off));

                if (otherTabElement.iconResPassive != null && otherTabElement.iconResSelected != null) {
                    StateListDrawable on2offState = new StateListDrawable();

                    on2offState.addState(new int[]{
                                    android.R.attr.state_pressed},
                            getResources().getDrawable(otherTabElement.iconResSelected));
                    on2offState.addState(new int[]{
                                    android.R.attr.state_focused},
                            getResources().getDrawable(otherTabElement.iconResSelected));
                    on2offState.addState(new int[]{},
                            getResources().getDrawable(otherTabElement.iconResPassive));

                    otherTabElement.iconView.setImageDrawable(on2offState);
                }
            }
        }

        FragmentTransaction newTransaction = fragmentManager.beginTransaction();
        newTransaction.replace(R.id.contentBox, tabElement.fragment);

        newTransaction.commitAllowingStateLoss();
        if (customAction != null) {
            clickHandler.post(customAction);
        }
    }

    /**
     * Shows any fragment in contentBox without changing tab styling or the menu provider; the next
     * tab selection replaces it.
     */
    public void dropInFragment(Fragment fragment) {
        FragmentTransaction newTransaction = fragmentManager.beginTransaction();
        newTransaction.replace(R.id.contentBox, fragment);
        newTransaction.commitAllowingStateLoss();
    }
}
