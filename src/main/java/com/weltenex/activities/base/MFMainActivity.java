/*
 * Base for the app's main screen. On creation it first routes an intent that names a start menu
 * item, then offers the missing profile details dialog, schedules or shows the rating prompt, and
 * checks that a PIN exists; only then does it register for push and run the full startup sync.
 * onResume repeats a lighter, notification-only sync under the same PIN guard, and onNewIntent
 * reuses the same intent routing. The field stopBecauseOfMissingPin links onCreate to onResume and
 * is set by checkPinConfig.
 */
package com.weltenex.activities.base;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.analytics.Log;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.config.menu.MFMenuItem;
import com.weltenex.config.menu.MFMenuItems;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.AsyncSyncTask;
import com.weltenex.content.sync.appdata.ActivitySynchronizer;
import com.weltenex.content.sync.appdata.ExerciseGuideSynchronizer;
import com.weltenex.content.sync.appdata.FoodSynchronizer;
import com.weltenex.content.sync.appdata.HelpTextSynchronizer;
import com.weltenex.content.sync.appdata.RecipeSynchronizer;
import com.weltenex.content.sync.appdata.VideosSynchronizer;
import com.weltenex.content.sync.userdata.ChallengeSynchronizer;
import com.weltenex.content.sync.userdata.ExerciseSynchronizer;
import com.weltenex.content.sync.userdata.GoalSynchronizer;
import com.weltenex.content.sync.userdata.KostSynchronizer;
import com.weltenex.content.sync.userdata.MeasurementsSynchronizer;
import com.weltenex.content.sync.userdata.NotificationSynchronizer;
import com.weltenex.content.sync.userdata.QuizResultSynchronizer;
import com.weltenex.content.sync.userdata.RygestopSynchronizer;
import com.weltenex.content.sync.userdata.SocialScoresSynchronizer;
import com.weltenex.content.sync.userdata.TaskSynchronizer;
import com.weltenex.content.sync.userdata.WellbeingSynchronizer;
import com.weltenex.promts.AskForRatingDialog;
import com.weltenex.push.GcmBroadcastReceiver;
import com.weltenex.push.GcmRegisterService;
import com.weltenex.ui.dialogs.MFDialog;

public abstract class MFMainActivity extends MFActivity {

    /**
     * Content id whose user-updated timestamp records the "never" answer; any value above zero
     * suppresses the profile details dialog.
     */
    private static final String CONTENT_ID_DONT_SHOW_MISSING_PROFILE_DETAILS_DIALOG =
            "main.dont_show_missing_profile_details_dialog";

    public static final String EXTRA_LOGIN_SUCCESS = "loginSuccess";
    /**
     * Intent extra holding an MFMenuItem id, compared with item.id; a match makes onCreate or
     * onNewIntent open that item in a new task.
     */
    public static final String EXTRA_START_MENUITEM_ID = "menuItemHashcode";
    public static final String ASK_FOR_RATING = "ASK_FOR_RATING_in_project";
    /**
     * Setting key storing the due time of the rating prompt as epoch milliseconds in a string.
     */
    public static final String ASK_FOR_RATING_TIMESTAMP = "ASK_FOR_RATING_TIMESTAMP";
    public static final String IS_PUSH_ENABLED = "IS_PUSH_SERVICE_ENABLED";

    // when no pin has been assigned yet, the startup and notification syncs are not fired
    public boolean stopBecauseOfMissingPin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Cleared again in onDestroy, so it is only set while this activity exists.
        mainTaskId = getTaskId();

        Log.i("PUSH_CLOUD, ONCREATE CALLED");
        super.onCreate(savedInstanceState);

        if (getActivityRequiresLogin()) {
            selectItemInMenu(MFMenuItems.SUMMARY);
        }

        if (getIntent() != null) {
            Intent intent = getIntent();
            // When the intent names a known menu item, that item is started and onCreate returns
            // here. This skips the dialog, rating, PIN check, push setup and startup sync;
            // stopBecauseOfMissingPin keeps its false value, so onResume still runs the
            // notification sync.
            if (intentHandler(intent))
                return;
        }

        // Show dialog for missing profile details
        if ((app.profileManager.getCurrentLoginProfile() != null) && (app.profileManager
                .getCurrentLoginProfile().isMissingDetails())) {
            // Shown only when a login profile exists and reports missing details; the dialog
            // method also checks the "never" flag.
            showMissingProfileDetailsDialog();
        }

        // Allow the developer to set a custom run configuration
        if (WelteNexApplication.DEBUGGING && null != WelteNexApplication
                .sCustomStartActivityClass) {

            // Debug-only: the configured activity is started on top of this one, and this activity
            // goes on with its own setup afterwards.
            Intent i = new Intent(this, WelteNexApplication.sCustomStartActivityClass);
            i.replaceExtras(WelteNexApplication.sCustomStartActivityExtras);
            startActivity(i);
        }

        firstTimeLoginTimestamp();

        // Must run before any sync. When PIN locking is on and no PIN is stored, it has already
        // started PinLockActivity and finished this activity; the flag then keeps both this block
        // and onResume from syncing.
        stopBecauseOfMissingPin = checkPinConfig();
        if (!stopBecauseOfMissingPin) {
            // we only run syncing if a pin is assigned
            pushcheckAndSetup();

            // The startup sync runs every synchronizer from getSynchronizersForStartup. Once it
            // finishes or fails, the listener clears all of the app's notifications, and any
            // exception from the system service is only logged.
            app.startSyncTask(new AsyncSyncTask.SyncDoneListener() {
                @Override
                public void syncDoneOrErrorMessage(String optionalErrorMessage) {
                    try {
                        NotificationManager nMgr = (NotificationManager) app
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        nMgr.cancelAll();
                    } catch (Exception e) {
                        Log.e("", "", e);
                    }
                }
            }, getSynchronizersForStartup());
            // Notifications are also cleared at once, without waiting for the sync.
            NotificationManager nMgr = (NotificationManager) app
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancelAll();
        }
    }

    /**
     * @return TRUE: we need to stop running the two synchronizers FALSE: continue with the two
     * synchronizers.
     */
    private boolean checkPinConfig() {
        // STARTED IN PINLOCKING MODE!
        boolean config = ApplicationConfiguration.getBoolean("pinlock_pincode_weltenex_is_activated_for_project", false);

        // With PIN locking off in configuration (the default), there is never a reason to stop.
        if (!config) {
            return false;
        }

        // pin locking!
        if (app == null) {
            // Guards a null app field, because the PIN setting is read through it just below.
            app = (WelteNexApplication) getApplication();
        }

        String pin = app.content.getSetting("pinlock_pincode_weltenex", null
        );
        // Any non-null stored value counts as an assigned PIN; only a missing setting sends the
        // user to PinLockActivity with assignPin set.
        if (null == pin && config) {
            // Launch pinlock mechanism!
            Intent loginIntent = new Intent(MFMainActivity.this, PinLockActivity.class);
            loginIntent.putExtra("assignPin", true);
            startActivity(loginIntent);
            finish();
            return true;

        }
        return false;
    }

    /**
     * Creates a fresh set of sixteen synchronizers bound to the current app on each call. Being
     * public and non-final, a subclass can override it to change what the startup sync covers.
     */
    public AbstractSynchronizer[] getSynchronizersForStartup() {

        return new AbstractSynchronizer[]{
                new KostSynchronizer(app),
                new ExerciseSynchronizer(app),
                new MeasurementsSynchronizer(app),
                new WellbeingSynchronizer(app),
                new ChallengeSynchronizer(app),
                new QuizResultSynchronizer(app),
                new GoalSynchronizer(app),
                new TaskSynchronizer(app),
                new RygestopSynchronizer(app),
                new VideosSynchronizer(app),
                new ActivitySynchronizer(app),
                new FoodSynchronizer(app),
                new RecipeSynchronizer(app),
                new ExerciseGuideSynchronizer(app),
                new HelpTextSynchronizer(app),
                new SocialScoresSynchronizer(app)
        };
    }

    /**
     * Manages the due time of the rating prompt. The first run with the feature enabled (default
     * true) stores now plus three days; later runs launch AskForRatingDialog once that time has
     * passed.
     */
    private void firstTimeLoginTimestamp() {
        // handle the time when starting the "ASk for rating" popup
        if (ApplicationConfiguration.getBoolean(ASK_FOR_RATING, true)) {

            /**
             * TIME CALCULATED FOR 3 DAYS AFTER APP IS FIRST STARTED!
             */

            String askForRatingTimestamp = app.content.getSetting(ASK_FOR_RATING_TIMESTAMP, null);
            if (null == askForRatingTimestamp) {
                // Three days in milliseconds is 1000 × 60 × 60 × 24 × 3 = 259,200,000, computed as
                // a long. For example, a first start at 1,000,000,000,000 ms stores
                // "1000259200000".
                app.content.putSetting(ASK_FOR_RATING_TIMESTAMP, "" + (System.currentTimeMillis()
                        + (1000L * 60 * 60 * 24 * 3)));

            } else {
                try {
                    long askTimestamp = Long.parseLong(askForRatingTimestamp);
                    // A stored 0 disables the prompt. A non-numeric value throws in parseLong and
                    // is only logged, so the prompt never appears for it.
                    if (0 != askTimestamp && System.currentTimeMillis() > askTimestamp) {
                        // show "ask for app rating" dialog!
                        Intent askForRatingDialog = new Intent(MFMainActivity.this, AskForRatingDialog.class);
                        startActivity(askForRatingDialog);
                    }
                } catch (Exception e) {
                    Log.e("", "", e);
                }
            }

        }
    }

    /**
     * Starts GCM registration only when no cloud id is stored and push is enabled in configuration
     * (default true); with an existing id, nothing is done.
     */
    private void pushcheckAndSetup() {

        Log.i("PUSH_CLOUD, CHECKING");
        // CHECK FOR CLOUD ID
        String cloudId = GcmBroadcastReceiver.getCurrentCloudId(this);
        Log.i("PUSH_CLOUD, START CHECK: " + cloudId);
        if (null == cloudId) {

            boolean isPushEnabled = ApplicationConfiguration.getBoolean(IS_PUSH_ENABLED, true);
            if (isPushEnabled) {
                // TRY PERFORM NEW REGISTRATION!
                Log.i("PUSH_CLOUD: START REGISTRATION");

                Intent gcmRegister = new Intent(this, GcmRegisterService.class);
                gcmRegister.putExtra("do_registration", true);
                // Registration runs in GcmRegisterService with the do_registration extra set, and
                // its result is not awaited here.
                startService(gcmRegister);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the id stored at the start of onCreate.
        mainTaskId = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Same PIN guard as in onCreate; when the flag is set, both the menu reset and the
        // notification sync are skipped.
        if (!stopBecauseOfMissingPin) {

            // Reset current menu item, if selected
            currentMenuItem = MFMenuItems.SUMMARY;
            selectItemInMenu(currentMenuItem);

            // we only do notification synching when a pin is assigned

            app.startSyncTask(new AsyncSyncTask.SyncDoneListener() {

                @Override
                public void syncDoneOrErrorMessage(String optionalErrorMessage) {

                }
            }, new NotificationSynchronizer(app));
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The result is ignored: a new intent naming a menu item opens it, and any other intent
        // does nothing.
        intentHandler(intent);
    }

    private boolean intentHandler(Intent intent) {
        app.logDebug("DashboardActivity.intentHandler(%s)", intent.getExtras());

        if (intent.hasExtra(EXTRA_START_MENUITEM_ID)) {
            // Returns false for an id that matches no item in _ALL_MENU_ITEMS, as it does for an
            // intent without the extra. Only the first matching item is started.
            int menuItemId = intent.getIntExtra(EXTRA_START_MENUITEM_ID, 0);
            for (MFMenuItem item : MFMenuItems._ALL_MENU_ITEMS) {
                if (item.id == menuItemId) {
                    startActivityInNewTask(item);
                    return true;
                }
            }
        } else

        {
            return false;
        }
        return false;
    }

    /**
     * Shows the missing profile details dialog.
     */
    private void showMissingProfileDetailsDialog() {

        // A timestamp above zero means the user chose "never" earlier, so the dialog is skipped
        // from then on.
        if (app.content.getUserLastUpdatedTimestamp(CONTENT_ID_DONT_SHOW_MISSING_PROFILE_DETAILS_DIALOG) > 0) {
            return;
        }

        MFDialog dialog = new MFDialog(this);
        dialog.setTitle(R.string.main_incomplete_profile_dialog_title);
        dialog.setMessage(R.string.main_incomplete_profile_dialog_content);
        dialog.setPositiveButton(R.string.ja, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivityInNewTask(MFMenuItems.SETTINGS);
                // When the user clicks the positive button, we open the settings and dismiss the dialog
                dialog.dismiss();
            }
        });
        dialog.setNeutralButton(R.string.main_incomplete_profile_dialog_button_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When the user clicks the neutral button, we just dismiss the dialog
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.main_incomplete_profile_dialog_button_never, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When the user clicks the negative button, we dismiss the dialog and never show
                // this dialog again
                dialog.dismiss();
                // Storing the current time under the content id is what the check at the top of
                // this method reads on later calls.
                app.content.setUserLastUpdatedNow(CONTENT_ID_DONT_SHOW_MISSING_PROFILE_DETAILS_DIALOG);
            }
        });
        dialog.show();
    }


}
