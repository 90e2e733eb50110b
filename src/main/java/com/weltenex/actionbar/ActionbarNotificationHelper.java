package com.weltenex.actionbar;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.analytics.Log;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableNotifications;
import com.weltenex.ui.MFTextView;
import com.mobileidentity.ui.UITools;

import java.util.HashSet;
import java.util.Set;

public class ActionbarNotificationHelper implements View.OnClickListener, MFActivity.NotificationHelper {
    private static final int INDICATOR_WIDTH_DP = 8;
    private static final String FRAGMENT_TAG = "notification_dialog";

    private final MFActivity mActivity;
    private MFActionBar mActionBar;
    private int mIndicatorWidth;
    private final FragmentManager mFragmentManager;
    private DialogFragment mDialogFragment;
    private ViewHolder holder;
    private ViewPager mViewPager;
    private NotificationFragmentAdapter mAdapter;
    private ContentObserver mNotificationObserver;

    private Set<Integer> mCategoriesRead = new HashSet<Integer>();

    public ActionbarNotificationHelper(final MFActivity activity) {
        mActivity = activity;
        mActionBar = activity.getSupportActionBar();
        mFragmentManager = activity.getSupportFragmentManager();
        if (mActionBar != null) {
            init();
            refreshBadges();
        }
        initializeObserver();
    }

    private void initializeObserver() {
        mNotificationObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                refreshBadges();
            }
        };
        mActivity.getContentResolver().registerContentObserver(TableNotifications._CONTENT_URI, true, mNotificationObserver);
    }

    public void init() {
        mIndicatorWidth = (int) UITools.DpToPixelsScreenSize(mActivity, INDICATOR_WIDTH_DP);
        holder = ViewHolder.create((RelativeLayout) LayoutInflater.from(mActionBar.getThemedContext())
                .inflate(R.layout.fragment_actionbar_notifications, null));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setCustomView(holder.rootView, lp);
        holder.layoutSocial.setOnClickListener(this);
        holder.layoutCompetition.setOnClickListener(this);
        holder.layoutMessages.setOnClickListener(this);
    }


    @Override
    public void destroy() {
        mActivity.getContentResolver().unregisterContentObserver(mNotificationObserver);
        holder = null;
        mActionBar = null;
        mDialogFragment = null;
        mViewPager = null;
    }

    @Override
    public void onClick(View v) {
        if (v == holder.layoutSocial) {
            openDialog(0);
        } else if (v == holder.layoutCompetition) {
            openDialog(1);
        } else if (v == holder.layoutMessages) {
            openDialog(2);
        }
    }

    private int getCategoryFromPageNumber(int page) {
        return NotificationsContent.CATEGORIES[page];
    }

    private String getFragmentClassFromPageNumber(int page) {
        String fragment_class = null;
        switch (getCategoryFromPageNumber(page)) {
            case NotificationsContent.CATEGORY_SOCIAL:
                fragment_class = SocialNotificationsFragment.class.getName();
                break;
            case NotificationsContent.CATEGORY_COMPETITION:
                fragment_class = CompetitionNotificationsFragment.class.getName();
                break;
            case NotificationsContent.CATEGORY_MESSAGES:
                fragment_class = MessageNotificationsFragment.class.getName();
                break;
        }
        return fragment_class;
    }

    private void openDialog(int page) {
        try {
            NotificationManager nMgr = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancelAll();
        } catch (Exception e) {
            Log.e("", "", e);
        }
        if (mDialogFragment != null && mDialogFragment.isVisible()) {
            if (page == mViewPager.getCurrentItem()) {
                closeDialog();
            } else {
                mViewPager.setCurrentItem(page);

            }
        } else {
            NotificationDialogFragment dialogFragment = new NotificationDialogFragment();
            dialogFragment.helper = this;
            dialogFragment.page = page;
            mDialogFragment = dialogFragment;
            mDialogFragment.show(mFragmentManager, FRAGMENT_TAG);
        }
    }

    /**
     * The notification panel: a public static class, as the support library shows no other
     * fragment.
     */
    public static class NotificationDialogFragment extends DialogFragment {
        private ActionbarNotificationHelper helper;
        private int page;

        private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                helper.setCurrentPage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        private boolean initialized = false;

        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getActivity(), getTheme());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            return dialog;
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            helper.mViewPager = new ViewPager(getActivity()) {
                @Override
                public int getOffscreenPageLimit() {
                    return NotificationsContent.CATEGORIES.length;
                }
            };

            helper.mAdapter = helper.new NotificationFragmentAdapter(this);

            helper.mViewPager.setId(R.id.view_pager);
            helper.mViewPager.setAdapter(helper.mAdapter);
            helper.mViewPager.setCurrentItem(page);
            helper.mViewPager.addOnPageChangeListener(pageChangeListener);

            return helper.mViewPager;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // A rotation destroys the helper before the dismissal arrives.
            if (!helper.mActivity.isFinishing() && helper.holder != null) {
                helper.mFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
                helper.mDialogFragment = null;
                helper.setCurrentPage(-1);
            }
        };

        @Override
        public void onStart() {
            super.onStart();
            if (initialized == false) {
                initialized = true;
                getDialog().getWindow().setBackgroundDrawableResource(R.color.white);
                WindowManager.LayoutParams windowLp = getDialog().getWindow().getAttributes();
                windowLp.gravity = Gravity.BOTTOM;
                windowLp.height = helper.mActivity.findViewById(R.id.content_view_container).getHeight();
                windowLp.width = helper.mActivity.findViewById(R.id.content_view_container).getWidth();
                if (helper.mActivity.actionBarGetNavigationMode() == MFActivity.NavigationMode.Tabs) {
                    windowLp.height += helper.mActionBar.getHeight() / 2;
                }
                getDialog().getWindow().setAttributes(windowLp);

                helper.setCurrentPage(page);
            }
        }
    }

    public void closeDialog() {
        try {
            if (mDialogFragment != null && !mActivity.isFinishing()) {
                mDialogFragment.dismiss();
                mDialogFragment = null;
            }
        } catch (Exception e) {
            Log.e("", "W0t? Should not happen", e);
        }
    }

    protected void refreshBadges() {
        for (final int category : NotificationsContent.CATEGORIES) {
            new QueryBuilder(TableNotifications._CONTENT_URI).whereUserId(mActivity.app.getUserId_2())
                    .whereColumnEquals("category", category)
                    .whereColumnEquals("read", 0)
                    .queryCountAsync(mActivity.app, new QueryBuilder.AsyncQueryCountCallback() {

                        @Override
                        public void queryCountCompleted(int count) {
                            setBadgeForCategory(category, count);
                        }
                    });

        }
    }

    private void setBadgeForCategory(int category, int count) {
        if (holder != null) {
            MFTextView badge = null;
            switch (category) {
            case NotificationsContent.CATEGORY_SOCIAL:
                badge = holder.badgeSocial;
                break;
            case NotificationsContent.CATEGORY_COMPETITION:
                badge = holder.badgeCompetition;
                break;
            case NotificationsContent.CATEGORY_MESSAGES:
                badge = holder.badgeMessages;
                break;
            }
            if (badge != null) {
                badge.setVisibility((count > 0) ? View.VISIBLE : View.GONE);
                badge.setText(Integer.toString(count));
            }
        }

    }

    private int currentPage = -1;

    @SuppressLint("NewApi")
    private void setCurrentPage(int page) {

        if (page != currentPage) { // Avoid unwanted animations
           
            holder.iconSocial.setImageResource((page == 0) ? R.drawable.topbar_notify_social_active_dark
                    : R.drawable.topbar_notify_social_inactive_dark);
            holder.iconCompetition.setImageResource((page == 1) ? R.drawable.topbar_notify_competition_active_dark
                    : R.drawable.topbar_notify_competition_inactive_dark);
            holder.iconMessages.setImageResource((page == 2) ? R.drawable.topbar_notify_messages_active_dark
                    : R.drawable.topbar_notify_messages_inactive_dark);

            if (page < 0 || page > 2) {
                holder.indicator.setVisibility(View.GONE);
                for (int category : mCategoriesRead) {
                	mActivity.app.content.notifications.markNotificationsAsRead(category);
                }
                mCategoriesRead.clear();
            } else {
                int newX = getIconCenterX(page) - mIndicatorWidth / 2;

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.indicator.getLayoutParams();

                    lp.leftMargin = newX;
                    holder.indicator.setVisibility(View.VISIBLE);
                } else {
                    if (currentPage < 0 || currentPage > 2) {
                        holder.indicator.setTranslationX(newX);
                        holder.indicator.setVisibility(View.VISIBLE);
                    } else {
                        ObjectAnimator.ofFloat(holder.indicator, "translationX", newX).start();
                    }
                }
                int category = getCategoryFromPageNumber(page);
                mCategoriesRead.add(category);
                setBadgeForCategory(category, 0);
            }
            currentPage = page;
        }
    }

    private int getIconCenterX(int page) {
        FrameLayout layout;
        ImageView icon;
        if (page == 0) {
            layout = holder.layoutSocial;
            icon = holder.iconSocial;
        } else if (page == 1) {
            layout = holder.layoutCompetition;
            icon = holder.iconCompetition;
        } else if (page == 2) {
            layout = holder.layoutMessages;
            icon = holder.iconMessages;
        } else {
            return 0;
        }

        return holder.layoutNotifications.getLeft() + layout.getLeft() + icon.getLeft() + icon.getWidth() / 2;
    }

    private class NotificationFragmentAdapter extends FragmentStatePagerAdapter {

        private final DialogFragment mDialog;

        public NotificationFragmentAdapter(DialogFragment dialog) {
            super(dialog.getChildFragmentManager());
            mDialog = dialog;
        }

        private int mContainerId;

        public Object instantiateItem(ViewGroup container, int position) {
            mContainerId = container.getId();
            return super.instantiateItem(container, position);
        }

        @Override
        public NotificationsBaseFragment getItem(int position) {
            Fragment fragment;
            String name = makeFragmentName(position);
            fragment = mDialog.getChildFragmentManager().findFragmentByTag(name);
            if (fragment != null && fragment instanceof NotificationsBaseFragment) {
                fragment = (NotificationsBaseFragment) fragment;
            } else {
                fragment = createItem(position);
            }
            return (NotificationsBaseFragment) fragment;
        }

        private NotificationsBaseFragment createItem(int position) {
            WelteNexApplication.LogDebug("NotificationFragmentAdapter.getItem(%d)", position);
            String fragmentClass = getFragmentClassFromPageNumber(position);
            return (fragmentClass != null) ? (NotificationsBaseFragment) Fragment.instantiate(mDialog.getActivity(), fragmentClass) : null;
        }

        @Override
        public int getCount() {
            return NotificationsContent.CATEGORIES.length;
        }

        private String makeFragmentName(int index) {
            return "android:switcher:" + mContainerId + ":" + index;
        }
    }

    private static class ViewHolder {

        private ViewHolder(RelativeLayout rootView, ImageView indicator, LinearLayout layoutNotifications, FrameLayout layoutSocial,
                ImageView iconSocial, MFTextView badgeSocial, FrameLayout layoutCompetition, ImageView iconCompetition,
                MFTextView badgeCompetition, FrameLayout layoutMessages, ImageView iconMessages, MFTextView badgeMessages) {
            this.rootView = rootView;
            this.indicator = indicator;
            this.layoutNotifications = layoutNotifications;
            this.layoutSocial = layoutSocial;
            this.iconSocial = iconSocial;
            this.badgeSocial = badgeSocial;
            this.layoutCompetition = layoutCompetition;
            this.iconCompetition = iconCompetition;
            this.badgeCompetition = badgeCompetition;
            this.layoutMessages = layoutMessages;
            this.iconMessages = iconMessages;
            this.badgeMessages = badgeMessages;
        }

        public final RelativeLayout rootView;
        public final ImageView indicator;
        public final LinearLayout layoutNotifications;
        public final FrameLayout layoutSocial;
        public final ImageView iconSocial;
        public final MFTextView badgeSocial;
        public final FrameLayout layoutCompetition;
        public final ImageView iconCompetition;
        public final MFTextView badgeCompetition;
        public final FrameLayout layoutMessages;
        public final ImageView iconMessages;
        public final MFTextView badgeMessages;

        public static ViewHolder create(RelativeLayout rootView) {
            final ImageView indicator = (ImageView) rootView.findViewById(R.id.indicator);
            final LinearLayout layoutNotifications = (LinearLayout) rootView.findViewById(R.id.layoutNotifications);
            final FrameLayout layoutSocial = (FrameLayout) rootView.findViewById(R.id.layoutSocial);
            final ImageView iconSocial = (ImageView) rootView.findViewById(R.id.iconSocial);
            final MFTextView badgeSocial = (MFTextView) rootView.findViewById(R.id.badgeSocial);
            final FrameLayout layoutCompetition = (FrameLayout) rootView.findViewById(R.id.layoutCompetition);
            final ImageView iconCompetition = (ImageView) rootView.findViewById(R.id.iconCompetition);
            final MFTextView badgeCompetition = (MFTextView) rootView.findViewById(R.id.badgeCompetition);
            final FrameLayout layoutMessages = (FrameLayout) rootView.findViewById(R.id.layoutMessages);
            final ImageView iconMessages = (ImageView) rootView.findViewById(R.id.iconMessages);
            final MFTextView badgeMessages = (MFTextView) rootView.findViewById(R.id.badgeMessages);
            return new ViewHolder(rootView, indicator, layoutNotifications, layoutSocial, iconSocial, badgeSocial, layoutCompetition,
                    iconCompetition, badgeCompetition, layoutMessages, iconMessages, badgeMessages);
        }
    }
}
