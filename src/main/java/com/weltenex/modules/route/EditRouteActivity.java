/*
 * Lets the user create a new route, or edit a route they created, by placing points on a
 * RouteMapFragment and then naming and saving it. onCreate decides the mode from the intent and
 * finishes at once when there is neither a create flag nor an editable route. The map fragment
 * reports readiness through mapReady, which loads the existing points or moves to the user's
 * location, and reports edits through routeChanged. updateRouteLayout turns the point count into
 * help text and enabled actions. Saving opens PromptForTitleAndTextDialog, writes or creates the
 * route, opens ViewRouteActivity and finishes this activity.
 */
package com.weltenex.modules.route;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.HelpOverlayDialogFragment;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.modules.social.ViewPostsActivity;
import com.weltenex.ui.MFEditText;
import com.weltenex.ui.MFTextView;
import com.weltenex.ui.dialogs.MFDialog;
import com.mobileidentity.ui.UITools;

import java.util.ArrayList;

public class EditRouteActivity extends MFActivity implements View.OnClickListener, RouteMapFragment.Callbacks {

    public static final String EXTRA_EDIT_ROUTE_ID = "edit_route_id";
    public static final String EXTRA_CREATE_NEW = "create_new";
    private ImageView actionRemove, actionShare, actionAccept;
    /**
     * After an onCreate that does not finish, exactly one of these holds: mCreateNew is true, or
     * mExistingRoute is non-null.
     */
    private boolean mCreateNew = false;
    private RouteContent.Route mExistingRoute = null;
    private MFTextView txtRouteHelp;
    private RouteMapFragment mapFragment;

    public static void startCreateNew(MFActivity activity) {
        Intent intent = new Intent(activity, EditRouteActivity.class);
        intent.putExtra(EXTRA_CREATE_NEW, true);
        activity.startActivity(intent);
    }

    public static void startEdit(MFActivity activity, long routeId) {
        Intent intent = new Intent(activity, EditRouteActivity.class);
        intent.putExtra(EXTRA_EDIT_ROUTE_ID, routeId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
        } else {
            // The create flag takes priority, so the edit id is not looked up when both extras are
            // present.
            if (getIntent().getBooleanExtra(EXTRA_CREATE_NEW, false)) {
                mCreateNew = true;
            } else if (getIntent().hasExtra(EXTRA_EDIT_ROUTE_ID)) {
                mExistingRoute = app.content.route.getRouteFromLocalId(getIntent().getLongExtra(EXTRA_EDIT_ROUTE_ID, -1));

                // If no route is provided, or if it was not created by this user, abort
                if (mExistingRoute != null && mExistingRoute.creatorId != app.getUserId_2()) {
                    mExistingRoute = null;
                }
            }

            if (!mCreateNew && mExistingRoute == null) {
                finish();
            } else {
                setContentView(R.layout.activity_route_edit);

                if (mCreateNew) {
                    actionBarSetTitle(R.string.route_create_title);
                } else {
                    actionBarSetTitle(R.string.route_edit_title);
                    actionBarSetSubtitle(mExistingRoute.title);
                }

                // findViews must run before setEditable and initializeViews, because both use the
                // map fragment and the action views it looks up.
                findViews();

                mapFragment.setEditable(true);

                initializeViews();

                // The visited flag is set before the overlay is shown, so the overlay appears
                // automatically only on the first visit. Showing it is posted to the main thread's
                // handler, so it runs after onCreate returns.
                if (!app.content.hasUserVisitedActivity(getClass())) {
                    app.content.setActivityVisited(getClass());
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            showHelpOverlay();
                        }
                    });
                }
            }
        }
    }

    public void initializeViews() {
        actionRemove.setOnClickListener(this);
        actionShare.setOnClickListener(this);
        actionAccept.setOnClickListener(this);

        // Sharing attaches the saved route's remote id, so the share action is hidden in create
        // mode, where no route exists yet.
        actionShare.setVisibility(mExistingRoute == null ? View.GONE : View.VISIBLE);

        // Sets the first help text and action states from the map's current point count.
        updateRouteLayout();
    }

    private void findViews() {
        mapFragment = (RouteMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        actionRemove = (ImageView) findViewById(R.id.actionRemove);
        txtRouteHelp = (MFTextView) findViewById(R.id.txtRouteHelp);
        actionShare = (ImageView) findViewById(R.id.actionShare);
        actionAccept = (ImageView) findViewById(R.id.actionAccept);
    }

    @Override
    public void onClick(View view) {
        // The actions are identified by comparing the clicked view with the view fields set in
        // findViews.
        if (view == actionRemove) {
            mapFragment.popPoint();
        } else if (view == actionShare) {
            // Opens the posts screen ready to write a post that has this route, by its remote id,
            // attached.
            if (mExistingRoute != null) {
                Intent intent = new Intent(this, ViewPostsActivity.class);
                intent.putExtra("start_writing", true);
                intent.putExtra("attachment_entity_code", ViewPostsActivity.ENTITY_CODE_ROUTE);
                intent.putExtra("attachment_entity_id", mExistingRoute.remoteId);
                startActivity(intent);
            }
        } else if (view == actionAccept) {
            // Saving needs at least one point. A single point is saved through the spot form of
            // the dialog.
            if (mapFragment.getPointCount() >= 1) {
                saveRouteClicked();
            }
        }
    }

    private void saveRouteClicked() {
        // Passing the existing route fills in its title and text. A point count of exactly 1
        // switches the dialog to spot wording.
        PromptForTitleAndTextDialog.show(this, mExistingRoute, mapFragment.getPointCount() == 1,
                new PromptForTitleAndTextDialog.Callbacks() {
                    @Override
                    public void titleAndTextEntered(String title, String text) {
                        RouteContent.Route route;
                        // When editing, the existing route is saved with the new title, text, map
                        // points and length. Otherwise a new route is created from the same data.
                        if (mExistingRoute != null) {
                            route = mExistingRoute.saveWithNewTitleTextCoordinatesAndLength(
                                    EditRouteActivity.this,
                                    title, text,
                                    mapFragment.getPoints(), mapFragment.getRouteLengthMeters()
                            );
                        } else {
                            route = app.content.route.createNew(title, text,
                                    mapFragment.getPoints(),
                                    mapFragment.getRouteLengthMeters());
                        }

                        Toast.makeText(EditRouteActivity.this, R.string.route_saved_toast, Toast.LENGTH_SHORT).show();

                        // The editor finishes after opening the saved route's view.
                        ViewRouteActivity.start(EditRouteActivity.this, route.id);
                        finish();
                    }
                });
    }

    /**
     * Groups the naming dialog's show method and its callback interface. The private constructor
     * prevents instances.
     */
    static class PromptForTitleAndTextDialog {

        private PromptForTitleAndTextDialog() {
        }

        public interface Callbacks {
            public void titleAndTextEntered(String title, String text);
        }

        /**
         * Inflates the naming layout, uses spot labels when isSpot is true, and fills in the
         * fields from an existing route. It wires one save listener to both the positive button
         * and the text field's editor action, then shows the dialog and returns it.
         */
        public static MFDialog show(final Context context, final RouteContent.Route existingRoute,
                                    boolean isSpot, final Callbacks callbacks) {
            LayoutInflater layoutFactory = LayoutInflater.from(context);
            View view = layoutFactory.inflate(R.layout.dialog_route_create_name, null);

            final MFTextView txtLabelEnterTitle = (MFTextView) view.findViewById(R.id.txtLabelEnterTitle);
            final MFEditText edtTitle = (MFEditText) view.findViewById(R.id.edtTitle);

            final MFTextView txtLabelEnterText = (MFTextView) view.findViewById(R.id.txtLabelEnterText);
            final MFEditText edtText = (MFEditText) view.findViewById(R.id.edtText);

            if (isSpot) {
                txtLabelEnterTitle.setText(R.string.spot_create_dialog_title_content);
                txtLabelEnterText.setText(R.string.spot_create_dialog_text_content);
            }

            if (existingRoute != null) {
                edtTitle.setText(existingRoute.title);
                edtText.setText(existingRoute.text);
            }

            final MFDialog dialog = new MFDialog(context);

            final DialogInterface.OnClickListener onSaveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // A title that is empty after trimming returns before the callback runs and
                    // before the explicit dismiss.
                    String title = edtTitle.getText().toString().trim();
                    if (title.length() == 0) {
                        return;
                    }
                    // Only the title is required. The trimmed text may be empty.
                    String text = edtText.getText().toString().trim();

                    callbacks.titleAndTextEntered(title, text);
                    dialogInterface.dismiss();
                }
            };

            // Any editor action on the text field, whatever its action id, runs the same save path
            // as the positive button.
            edtText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    onSaveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    return true;
                }
            });

            dialog.setTitle(isSpot ? R.string.spot_create_dialog_name_title : R.string.route_create_dialog_name_title);
            dialog.setView(view);
            dialog.setPositiveButton(isSpot ? R.string.spot_create_dialog_name_button_save : R.string.route_create_dialog_name_button_save, onSaveListener);
            dialog.setNegativeButton(R.string.route_create_dialog_name_button_cancel, null);
            // When the dialog appears, focus goes to the title field and the soft keyboard is
            // requested for it.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    edtTitle.requestFocus();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edtTitle, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            dialog.show();

            return dialog;
        }

    }

    /**
     * A disabled action is made unclickable and dimmed to 0.4 alpha. An enabled action is
     * clickable at full alpha.
     */
    private void setActionEnabled(ImageView action, boolean enabled) {
        action.setClickable(enabled);
        UITools.setViewAlpha(action, enabled ? 1f : 0.4f);
    }

    @Override
    public void routeChanged() {
        updateRouteLayout();
    }

    @Override
    public void mapReady() {
        if (mExistingRoute != null) {
            mapFragment.setPoints(mExistingRoute.points, true);
        } else {
            mapFragment.moveToMyLocation();
        }
    }

    /**
     * Remove is enabled whenever at least one point exists. With 0 points the intro help shows and
     * accept is disabled. With 1 point the spot help shows and accept is enabled. With 3 points,
     * for example, the help shows the route length label, a colon, and the length as formatted by
     * RouteContent, and both remove and accept are enabled.
     */
    private void updateRouteLayout() {
        int pointCount = mapFragment.getPointCount();
        setActionEnabled(actionRemove, pointCount > 0);

        app.logVerbose("updateRouteLayout: %d points", pointCount);

        if (pointCount == 0) {
            txtRouteHelp.setText(R.string.route_create_bottom_help_intro);
            setActionEnabled(actionAccept, false);
        } else if (pointCount == 1) {
            txtRouteHelp.setText(R.string.route_create_bottom_help_spot);
            setActionEnabled(actionAccept, true);
        } else {
            double lengthMeters = mapFragment.getRouteLengthMeters();
            txtRouteHelp.setText(String.format("%s: %s", getString(R.string.route_length), RouteContent.formatLength(this, lengthMeters)));
            setActionEnabled(actionAccept, true);
        }
    }

    /**
     * Help overlay whose main text is built from an HTML string resource. It asks for a 48 dp
     * bottom margin.
     */
    public static class CreateRouteHelpOverlayDialog extends HelpOverlayDialogFragment {
        @Override
        protected View onCreateOverlayContentView(LayoutInflater inflater, ViewGroup container) {
            View view = inflater.inflate(R.layout.help_overlay_route_create, container);

            MFTextView txtMain = (MFTextView) view.findViewById(R.id.txtMain);
            txtMain.setText(Html.fromHtml(getString(R.string.route_create_help_overlay_text_1_html)));

            return view;
        }

        @Override
        public int getMarginBottomDp() {
            return 48;
        }
    }

    /**
     * Shown under the tag "help-overlay", both on the first visit and from the help menu item.
     */
    public void showHelpOverlay() {
        new CreateRouteHelpOverlayDialog().show(getSupportFragmentManager(), "help-overlay");
    }

    @Override
    public ArrayList<ActionbarMenuItem> getMenuItems() {
        ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();

        menuItems.add(new ActionbarMenuItem(R.string.help, R.drawable.ic_action_help_dark, new Runnable() {
            @Override
            public void run() {
                showHelpOverlay();
            }
        }));

        return menuItems;
    }

    @Override
    public String getNameForStatistics() {
        return "Ruter: Opret rute";
    }
}
