package com.weltenex.modules.mailbox;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.activities.base.MFBottomBarActivity.TabElement;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.content.HelpContent;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.mailbox.MessagesContent;
import com.weltenex.content.mailbox.SupervisorContent;
import com.weltenex.content.sync.AsyncSyncTask;
import com.weltenex.content.sync.userdata.MailboxSynchronizer;
import com.weltenex.content.sync.userdata.NotificationSynchronizer;
import com.weltenex.database.tables.TableMailboxMessages;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFEditText;
import com.weltenex.ui.MFTextView;
import com.weltenex.ui.MFWebView;
import com.weltenex.ui.dialogs.MFDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the mail system for interacting with supervisors.
 * <p>
 * Normally a tab bar is shown with three tabs: inbox, sent messages and new message.
 * New message allows sending a message to a selected supervisor.
 * If composing messages is disabled by configuration, the tab bar is hidden and the user
 * simply sees the inbox.
 * </p>
 */
public class MailboxActivity extends MFActivity implements
        LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener,
        View.OnClickListener, MessagesContent.SendMessageCallback {

    /**
     * Set this boolean configuration to true to disable compose message.
     */
    public static final String CONFIG_DISABLE_COMPOSE_MESSAGE = "old_mailbox.disable_compose";

    /**
     * Activity launch extra. This parameter is parcelled as a long value, that specifies the remote identifier
     * of a message that should be directly shown. This can be used by notifications to open the app on a
     * specific message.
     */
    public static final String EXTRA_SHOW_MESSAGE_ID = "show_message_id";

    LinearLayout bottomBar;
    public ViewGroup contentBox;

    /**
     * Title resource of the most recently selected tab.
     */
    public int activeModuleTitleRes = -1;

    TabElement currentTab;//current selected tab
    private TabElement tabInbox, tabSent, tabNewMessage;//references to each tab
    ArrayList<TabElement> tabs;//array list containing references to the different tabs
    LayoutInflater inflater;//layoutInflater is used to inflate xml files into UI
    /**
     * Created on the main thread with the activity, so posted tab actions run on the UI thread.
     */
    Handler clickHandler = new Handler();
    private boolean mDisableComposeMessage;

    MFActivity context = this;

    // Relative layouts to manage the different views available
    private RelativeLayout relativeLayoutMessageList;
    private RelativeLayout relativeLayoutNewMessage;
    private RelativeLayout relativeLayoutMessageView;

    // Adapters, cursors and loader labels
    private ListView list;
    private MFTextView listEmpty;
    private static final int LOADER_INBOX = 1;
    private static final int LOADER_SENT = 2;
    private MailboxMessageAdapter adapterInbox;
    private MailboxMessageAdapter adapterSent;

    // New message views
    private MFTextView txtLabelSupervisor;
    private Spinner spinnerSupervisor;
    private MFEditText editNewMessageContent;
    private MFButton btnSend;
    private ArrayAdapter<SupervisorContent.Supervisor> adapterSupervisor;

    // Message view
    private MFTextView txtSubject;
    private MFTextView txtDate;
    private MFWebView webViewMessage;
    private MFButton btnReply;
    private MFButton btnDelete;

    // Model for tracking the currently active message
    private MessagesContent.MailItem currentlyShowingMailItem = null;
    private MessagesContent.MailItem currentlyReplyingToMailItem = null;

    @Override
    public String getNameForStatistics() {
        return "Brevkasse";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mailbox);
        actionBarSetTitle(R.string.mailbox);
        initBackground((ImageView) findViewById(R.id.mail_bg));

        // Defaults to false, so the tab bar is shown unless the configuration sets it.
        mDisableComposeMessage = ApplicationConfiguration.getBoolean(CONFIG_DISABLE_COMPOSE_MESSAGE, false);

        // Views and adapters must exist before the loaders start, because onLoadFinished swaps
        // cursors straight into adapterInbox and adapterSent.
        initializeViews();

        getSupportLoaderManager().initLoader(LOADER_INBOX, null, this);
        getSupportLoaderManager().initLoader(LOADER_SENT, null, this);

        refreshContent();

        if (getIntent() != null) {
            if (getIntent().hasExtra(EXTRA_SHOW_MESSAGE_ID)) {
                // -1 is only a default and is never passed on here because the extra is known to
                // be present. No matching message leaves the list shown.
                long messageIdToShow = getIntent().getLongExtra(EXTRA_SHOW_MESSAGE_ID, -1);
                MessagesContent.MailItem mailItem = app.content.mailbox.messages.getMailItemByRemoteId(messageIdToShow);
                if (mailItem != null) {
                    // Drops the first tab's posted action, which would show the inbox over the message.
                    clickHandler.removeCallbacksAndMessages(null);
                    showMessage(mailItem);
                }
            }
        }

        // Finally we should sync the mailbox
        app.startSyncTask(
                new AsyncSyncTask.SyncDoneListener() {
                    @Override
                    public void syncDoneOrErrorMessage(String optionalErrorMessage) {
                        refreshContent();
                    }
                },
                new MailboxSynchronizer(app)
        );
    }

    private void initBackground(ImageView imageBgView) {
        // fit waits until the view has a size. centerInside keeps the whole image visible.
        Picasso.with(this)
                .load(R.drawable.bg_beskeder)
                .fit()
                .centerInside()
                .into(imageBgView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Syncs again when leaving. The listener does nothing because the activity is gone by
        // then.
        app.startSyncTask(
                new AsyncSyncTask.SyncDoneListener() {
                    @Override
                    public void syncDoneOrErrorMessage(String optionalErrorMessage) {
                        // Nothing happens
                    }
                },
                new MailboxSynchronizer(app)
        );
    }

    /**
     * Initializes the views in the different tabs.
     */
    private void initializeViews() {
        initializeListTabs();
        initializeNewMessageTab();
        initializeMessageViewTab();

        initializeTabs();
    }

    /**
     * Refresh all the UI content.
     */
    private void refreshContent() {
        app.content.mailbox.supervisors.getSupervisors(this, new SupervisorContent.GetSupervisorsCallback() {
            @Override
            public void getSupervisorsFinished(SupervisorContent.Supervisor[] array) {
                supervisorArrayReceived(array);
            }
        });
    }

    private void supervisorArrayReceived(SupervisorContent.Supervisor[] array) {
        // A new adapter is built for each result. An empty array leaves the spinner with no
        // entries.
        adapterSupervisor = new ArrayAdapter<SupervisorContent.Supervisor>(this, R.layout.spinneritem_simple, R.id.txt, array);
        adapterSupervisor.setDropDownViewResource(R.layout.spinneritem_simple_dropdown);

        spinnerSupervisor.setAdapter(adapterSupervisor);
    }

    private void initializeListTabs() {
        relativeLayoutMessageList = (RelativeLayout) findViewById(R.id.relativeLayoutMessageList);
        list = (ListView) findViewById(R.id.list);
        listEmpty = (MFTextView) findViewById(R.id.listEmpty);

        list.setEmptyView(listEmpty);

        list.setOnItemClickListener(this);

        adapterInbox = new MailboxMessageAdapter(this);
        adapterSent = new MailboxMessageAdapter(this);
    }

    private void initializeNewMessageTab() {
        relativeLayoutNewMessage = (RelativeLayout) findViewById(R.id.relativeLayoutNewMessage);
        txtLabelSupervisor = (MFTextView)findViewById(R.id.txtLabelSupervisor);
        spinnerSupervisor = (Spinner)findViewById(R.id.spinnerSupervisor);
        editNewMessageContent=(MFEditText)findViewById(R.id.editNewMessageContent);
        btnSend = (MFButton)findViewById(R.id.btnSend);

        btnSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnSend)) {
            // The send button serves both new messages and replies. showReplyToMessage sets
            // currentlyReplyingToMailItem, and every other show method clears it.
            if (currentlyReplyingToMailItem == null) {
                // New message button pressed
                String content = editNewMessageContent.getText().toString();
                // With no supervisor listed (none yet, or none at all), nothing is sent.
                if (spinnerSupervisor.getSelectedItemPosition() < 0) {
                    return;
                }
                SupervisorContent.Supervisor supervisor = adapterSupervisor.getItem(spinnerSupervisor.getSelectedItemPosition());
                // A new message takes the selected supervisor's name as its subject.
                String subject = supervisor.name;
                app.content.mailbox.messages.sendMessage(this, subject, content, supervisor.id, this);
            } else {
                // Reply
                String content = editNewMessageContent.getText().toString();
                app.content.mailbox.messages.replyToMessage(this, currentlyReplyingToMailItem, content, this);
            }
        } else {
            // Views of the message should only be visible when we have a current item
            if (currentlyShowingMailItem != null) {
                if (v.equals(txtSubject)) {
                    // User clicked TextView - mark read
                    app.content.mailbox.messages.markMessageAsRead(this, currentlyShowingMailItem, null);
                } else if (v.equals(btnReply)) {
                    // User clicked the reply button
                    showReplyToMessage(currentlyShowingMailItem);
                } else if (v.equals(btnDelete)) {
                    // User clicked delete
                    MFDialog.showYesNoDialog(this, 0, R.string.mailbox_delete_message_confirm, new Runnable() {
                        @Override
                        public void run() {
                            // currentlyShowingMailItem is read when the user confirms, not when
                            // delete was clicked.
                            app.content.mailbox.messages.deleteMessage(MailboxActivity.this, currentlyShowingMailItem, new MessagesContent.DeleteMessageCallback() {
                                @Override
                                public void messageDeleted() {
                                    // Mailbox and notification data are both synced after a
                                    // delete, and the view only returns to the list once that sync
                                    // reports done or an error. When currentTab is neither list
                                    // tab, the view stays as it is.
                                    app.startSyncTask(
                                            new AsyncSyncTask.SyncDoneListener() {
                                                @Override
                                                public void syncDoneOrErrorMessage(String optionalErrorMessage) {
                                                    // Go back to the list of the current tab
                                                    if (currentTab.equals(tabInbox)) {
                                                        showInbox();
                                                    } else if (currentTab.equals(tabSent)) {
                                                        showSentMessages();
                                                    }
                                                }
                                            },
                                            new MailboxSynchronizer(app),
                                            new NotificationSynchronizer(app)
                                    );
                                }
                            });
                        }
                    }, null);
                }
            }
        }
    }

    @Override
    public void messageSent() {
        // Index 1 is the sent tab, given the order tabs are added in initializeTabs. Selecting it
        // posts showSentMessages, which also clears the reply state.
        selectTab(tabs, tabs.get(1));
        editNewMessageContent.setText("");
        // Resets the spinner to the first supervisor for the next message.
        spinnerSupervisor.setSelection(0);
    }

    private void initializeMessageViewTab() {
        relativeLayoutMessageView = (RelativeLayout) findViewById(R.id.relativeLayoutMessageView);
        txtSubject = (MFTextView) findViewById(R.id.txtSubject);
        txtDate = (MFTextView) findViewById(R.id.txtDate);
        webViewMessage = (MFWebView) findViewById(R.id.webViewMessage);
        btnReply = (MFButton) findViewById(R.id.btnReply);
        btnDelete = (MFButton) findViewById(R.id.btnDelete);

        txtSubject.setOnClickListener(this);
        btnReply.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
    }

    /**
     * initializeTabs is called to add tabs to the UI and set up their listeners.
     * This method creates the tabs, adds them to the tabs array list and sets
     * an onClick action for each tab.
     */
    private void initializeTabs(){
        bottomBar = (LinearLayout) findViewById(R.id.bottomBar);

        // If composing messages is disabled, then just hide tab bar
        // and show the inbox
        if (mDisableComposeMessage) {
            actionBarSetNavigationMode(NavigationMode.Standard);
            // A height of 0 collapses the bar while it stays in the layout.
            bottomBar.getLayoutParams().height = 0;

            // Placeholder tab so the inbox checks work without a tab bar
            tabInbox = new TabElement();
            currentTab = tabInbox;

            showInbox();
        } else {

            // addTabs depends on inflater being set here.
            inflater = LayoutInflater.from(this);
            tabs=new ArrayList<TabElement>();
            TabElement inboxTab = new TabElement();
            inboxTab.iconResPassive = R.drawable.botnav_messages_inbox_off;
            inboxTab.iconResSelected = R.drawable.botnav_messages_inbox_on;
            inboxTab.titleRes = R.string.mailbox_tab_inbox;
            inboxTab.clickAction = new Runnable() {
                @Override
                public void run() {
                    showInbox();
                }
            };
            tabs.add(inboxTab);
            tabInbox = inboxTab;
            currentTab = inboxTab;
            TabElement sentTab = new TabElement();
            sentTab.iconResPassive = R.drawable.botnav_messages_sent_off;
            sentTab.iconResSelected = R.drawable.botnav_messages_sent_on;
            sentTab.titleRes = R.string.mailbox_tab_sent;
            sentTab.clickAction = new Runnable() {
                @Override
                public void run() {
                    showSentMessages();
                }
            };
            tabs.add(sentTab);
            tabSent = sentTab;
            TabElement newMessageTab = new TabElement();
            newMessageTab.iconResPassive = R.drawable.botnav_new_message_off;
            newMessageTab.iconResSelected = R.drawable.botnav_new_message_on;
            newMessageTab.titleRes = R.string.mailbox_tab_new;
            newMessageTab.clickAction = new Runnable() {
                @Override
                public void run() {
                    showNewMessage();

                }
            };
            tabs.add(newMessageTab);
            tabNewMessage = newMessageTab;

            // The order of tabs decides their position in the bar and which one is selected first.
            addTabs(tabs);

        }

    }

    /**
     * Inflates the tabs' xml and sets the default selection to the first tab.
     * Here it also declares the tabs' name and icon who will appear in the tabbar and UI.
     * @param tabElements the tabs to add to the tab bar
     */
    public void addTabs(final List<TabElement> tabElements) {
        // An empty list adds nothing and only shows a toast.
        if (tabElements.size() != 0) {
            for (int i = 0; i < tabElements.size(); i++) {
                final TabElement tabElement = tabElements.get(i);

                //setup view for tabbar
                View bottomTabView = inflater.inflate(R.layout.bottom_bar_tabelement, bottomBar, false);

                //Set the tab element's rootView
                tabElement.rootView = bottomTabView;

                ImageView icon = (ImageView)bottomTabView.findViewById(R.id.icon);
                tabElement.iconView = icon;

                TextView title = (TextView)bottomTabView.findViewById(R.id.tab_title);
                tabElement.titleView = title;

                //set icon unselected and selected icons
                StateListDrawable off2onState = new StateListDrawable();
                off2onState.addState(new int[] {android.R.attr.state_pressed}, getResources().getDrawable(tabElement.iconResPassive));
                off2onState.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(tabElement.iconResPassive));
                off2onState.addState(new int[] {}, getResources().getDrawable(tabElement.iconResSelected));
                icon.setImageDrawable(off2onState);

                //set text for reference to tab.
                title.setText(tabElement.titleRes);
                //set onClickListener to rootView
                bottomTabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTab(tabElements, tabElement);
                        activeModuleTitleRes = tabElement.titleRes;
                    }
                });

                bottomBar.addView(bottomTabView);

                // A divider goes only between tabs, never after the last one.
                if(i != tabElements.size()-1){
                    //add divider
                    View v = new View(this);
                    // The width of 1 is in pixels, so the divider is one pixel wide on any
                    // density.
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                    v.setLayoutParams(lp);
                    // Opaque white in ARGB.
                    v.setBackgroundColor(Color.WHITE);
                    bottomBar.addView(v);
                }
            }
            //select first tab when displayed
            bottomBar.getChildAt( 0 ).performClick();
            // Uses the tabs field, not tabElements. The two are the same list when called from
            // initializeTabs.
            currentTab = tabs.get(0);
            //for now only show tab bar if there are multiple tabs
            if(tabElements.size() == 1) {
                bottomBar.getLayoutParams().height = 0;
            }
        } else {
            Toast.makeText(this, "Make some tabs", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deselects the previous tab and re-selects the new tab.
     * @param tabElements
     * @param tabElement
     */
    public void selectTab(List<TabElement> tabElements, final TabElement tabElement) {
        // InputMethodManager to hide keyboard when switching tab
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);

        //change the currently pressed tab's view to selected
        tabElement.rootView.setBackgroundResource(R.drawable.clickable_bottombar_on_to_off);
        tabElement.titleView.setTextColor(getResources().getColorStateList(R.drawable.textcolor_bottombar_off_to_on));
        //set icon unselected and selected icons
        StateListDrawable off2onState = new StateListDrawable();
        off2onState.addState(new int[] {android.R.attr.state_pressed}, getResources().getDrawable(tabElement.iconResPassive));
        off2onState.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(tabElement.iconResPassive));
        off2onState.addState(new int[] {}, getResources().getDrawable(tabElement.iconResSelected));
        tabElement.iconView.setImageDrawable(off2onState);
        for(int i = 0; i < tabElements.size(); i++){
            TabElement otherTabElement = tabElements.get(i);
            //if not selected tab type , change each tab to the unselected state (root view and textview)
            if(otherTabElement.equals(tabElement)) continue;
            otherTabElement.rootView.setBackgroundResource(R.drawable.clickable_bottombar_off_to_on);
            otherTabElement.titleView.setTextColor(getResources().getColorStateList(R.drawable.textcolor_bottombar_on_to_off));
            //set icon unselected and selected icons
            StateListDrawable on2offState = new StateListDrawable();
            // Unselected tabs get the opposite mapping: pressing one previews its selected icon.
            on2offState.addState(new int[] {android.R.attr.state_pressed}, getResources().getDrawable(otherTabElement.iconResSelected));
            on2offState.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(otherTabElement.iconResSelected));
            on2offState.addState(new int[] {}, getResources().getDrawable(otherTabElement.iconResPassive));
            otherTabElement.iconView.setImageDrawable(on2offState);
        }

        //set the current tab element to the one you click on
        currentTab = tabElement;
        if (tabElement.clickAction != null) {
            // The action is posted rather than run, so it runs on a later pass of the main looper,
            // after selectTab and its caller have returned. currentTab is already updated by then,
            // so the action and onItemClick see the new tab.
            clickHandler.post(tabElement.clickAction);
        }
    }

    /**
     * This is a variation of the select tab method that only updates the tab views and then
     * performs the given action instead of the tab's clickAction. The current tab is not changed.
     *
     * @param tabElements
     * @param tabElement
     * @param customAction Action to perform after the tab views are updated.
     */
    public void selectTab(List<TabElement> tabElements, final TabElement tabElement, final Runnable customAction) {
        // InputMethodManager to hide keyboard when switching tab
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);

        //change the currently pressed tab's view to selected
        tabElement.rootView.setBackgroundResource(R.drawable.clickable_bottombar_on_to_off);
        tabElement.titleView.setTextColor(getResources().getColorStateList(R.drawable.textcolor_bottombar_off_to_on));
        //set icon unselected and selected icons
        StateListDrawable off2onState = new StateListDrawable();
        off2onState.addState(new int[] {android.R.attr.state_pressed}, getResources().getDrawable(tabElement.iconResPassive));
        off2onState.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(tabElement.iconResPassive));
        off2onState.addState(new int[] {}, getResources().getDrawable(tabElement.iconResSelected));
        tabElement.iconView.setImageDrawable(off2onState);
        for(int i = 0; i < tabElements.size(); i++){
            TabElement otherTabElement = tabElements.get(i);
            //if not selected tab type , change each tab to the unselected state (root view and textview)
            if(otherTabElement.equals(tabElement)) continue;
            otherTabElement.rootView.setBackgroundResource(R.drawable.clickable_bottombar_off_to_on);
            otherTabElement.titleView.setTextColor(getResources().getColorStateList(R.drawable.textcolor_bottombar_on_to_off));
            //set icon unselected and selected icons
            StateListDrawable on2offState = new StateListDrawable();
            on2offState.addState(new int[] {android.R.attr.state_pressed}, getResources().getDrawable(otherTabElement.iconResSelected));
            on2offState.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(otherTabElement.iconResSelected));
            on2offState.addState(new int[] {}, getResources().getDrawable(otherTabElement.iconResPassive));
            otherTabElement.iconView.setImageDrawable(on2offState);
        }

        if (customAction != null) {
            clickHandler.post(customAction);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are only handled while a list tab is current.
        if (currentTab.equals(tabInbox) || currentTab.equals(tabSent)) {
            // User clicked a message
            MessagesContent.MailItem item = app.content.mailbox.messages.getMailItemFromCursor((Cursor)parent.getItemAtPosition(position));
            showMessage(item);
        }
    }

    private void showInbox() {
        relativeLayoutMessageList.setVisibility(View.VISIBLE);
        relativeLayoutNewMessage.setVisibility(View.GONE);
        relativeLayoutMessageView.setVisibility(View.GONE);

        listEmpty.setText(R.string.mailbox_no_messages_inbox);

        list.setAdapter(adapterInbox);
        actionBarSetSubtitle(R.string.mailbox_tab_inbox);

        // Clearing both items makes back fall through to the default behaviour and makes send
        // start a new message.
        currentlyShowingMailItem = null;
        currentlyReplyingToMailItem = null;
    }

    private void showSentMessages() {
        relativeLayoutMessageList.setVisibility(View.VISIBLE);
        relativeLayoutNewMessage.setVisibility(View.GONE);
        relativeLayoutMessageView.setVisibility(View.GONE);

        listEmpty.setText(R.string.mailbox_no_messages_sent);

        list.setAdapter(adapterSent);
        actionBarSetSubtitle(R.string.mailbox_tab_sent_subtitle);

        currentlyShowingMailItem = null;
        currentlyReplyingToMailItem = null;
    }

    private void showNewMessage() {
        relativeLayoutMessageList.setVisibility(View.GONE);
        relativeLayoutNewMessage.setVisibility(View.VISIBLE);
        relativeLayoutMessageView.setVisibility(View.GONE);
        // Shows the supervisor views again after showReplyToMessage has hidden them.
        txtLabelSupervisor.setVisibility(View.VISIBLE);
        spinnerSupervisor.setVisibility(View.VISIBLE);

        actionBarSetSubtitle(R.string.mailbox_tab_new);

        currentlyShowingMailItem = null;
        currentlyReplyingToMailItem = null;
    }

    private void showMessage(MessagesContent.MailItem item) {
        currentlyShowingMailItem = item;
        currentlyReplyingToMailItem = null;

        relativeLayoutMessageList.setVisibility(View.GONE);
        relativeLayoutNewMessage.setVisibility(View.GONE);
        relativeLayoutMessageView.setVisibility(View.VISIBLE);

        actionBarSetSubtitle(item.subject);
        txtSubject.setText(item.subject);

        // Minute resolution, so a message created 3 hours ago shows as "3 hours ago".
        txtDate.setText(DateUtils.getRelativeTimeSpanString(item.timestampCreated, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));

        webViewMessage.loadUTF8Body(item.message);

        // Show reply button if the message isn't a sent item, and compose message is not disabled
        btnReply.setVisibility((item.folder != MessagesContent.MailboxFolder.Sent&&!mDisableComposeMessage) ? View.VISIBLE : View.GONE);
        hideReplyButtonIfSupervisorHidden(item.supervisorId);

        // Mark message as read if user read message in inbox
        if ((item.folder == MessagesContent.MailboxFolder.Inbox) && (item.read == false)) {
            app.content.mailbox.messages.markMessageAsRead(this, item, null);
        }
    }


    /**
     * Hides the reply button for hidden supervisors
     */
    private void hideReplyButtonIfSupervisorHidden(final long supervisorId){
        app.content.mailbox.supervisors.getHiddenSupervisors(this, new SupervisorContent.GetSupervisorsCallback() {
            @Override
            public void getSupervisorsFinished(SupervisorContent.Supervisor[] array) {
                // An empty array leaves the reply button as it was.
                for (SupervisorContent.Supervisor sup : array) {
                    if(sup.id == supervisorId){
                        btnReply.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        });
    }

    private void showReplyToMessage(MessagesContent.MailItem item) {
        // Setting the reply item and clearing the shown item makes back return to this message and
        // makes send reply to it.
        currentlyReplyingToMailItem = item;
        currentlyShowingMailItem = null;

        relativeLayoutMessageList.setVisibility(View.GONE);
        relativeLayoutNewMessage.setVisibility(View.VISIBLE);
        relativeLayoutMessageView.setVisibility(View.GONE);

        txtLabelSupervisor.setVisibility(View.GONE);
        spinnerSupervisor.setVisibility(View.GONE);

        // For example, subject "Plan" gives the subtitle "RE: Plan".
        actionBarSetSubtitle(String.format("RE: %s", item.subject));
    }

    @Override
    public void onBackPressed() {
        // From the message view, back returns to the list of the current tab. finish is reached
        // only when currentTab is neither list tab.
        if (currentlyShowingMailItem != null) {
            if (currentTab.equals(tabInbox)) {
                showInbox();
            } else if (currentTab.equals(tabSent)) {
                showSentMessages();
            } else {
                finish();
            }
            return;
        }

        // From a reply, back returns to the message being replied to.
        if (currentlyReplyingToMailItem != null) {
            showMessage(currentlyReplyingToMailItem);
            return;
        }
        // We are already in the message list
        super.onBackPressed();
    }

    /**
     * Shows the appropriate help text, depending on what the user is looking at.
     */
    private void showHelp() {
        HelpContent.HelpTextType type = HelpContent.HelpTextType.InboxMessagesController;
        // Branch order sets priority: message view first, then the sent tab, then compose or
        // reply. A reply opened from the inbox keeps currentTab on the inbox, so only the reply
        // check catches it. Anything else gets the inbox help.
        if (currentlyShowingMailItem != null) {
            // Show message view
            type = HelpContent.HelpTextType.MessageViewController;
        } else if (currentTab.equals(tabSent)) {
            type = HelpContent.HelpTextType.SentMessagesController;
        } else if (currentTab.equals(tabNewMessage) || currentlyReplyingToMailItem != null) {
            // Show new/reply message
            type = HelpContent.HelpTextType.CreateMessageViewController;
        }

        app.content.help.ShowHelpText(this, type);
    }

    @Override
    public ArrayList<ActionbarMenuItem> getMenuItems() {
        ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();

        menuItems.add(new ActionbarMenuItem(R.string.help, R.drawable.ic_action_help_dark, new Runnable() {
            @Override
            public void run() {
                showHelp();
            }
        }));

        return menuItems;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;

        // Both loaders differ only in folder id. Both drop deleted rows and list
        // the newest first. An unknown id returns null.
        switch (id) {
            case LOADER_INBOX:
                loader = new QueryBuilder(TableMailboxMessages._CONTENT_URI)
                        .select(TableMailboxMessages._ALL_FIELDS)
                        .whereUserId(app.getUserId_2())
                        .whereColumnEquals("folder_id", MessagesContent.MailboxFolder.Inbox.id)
                        .whereRemoteStateNotEquals(MessagesContent.REMOTE_STATE_DELETED)
                        .orderBy("timestamp_created DESC")
                        .createCursorLoader(this);
                break;
            case LOADER_SENT:
                loader = new QueryBuilder(TableMailboxMessages._CONTENT_URI)
                        .select(TableMailboxMessages._ALL_FIELDS)
                        .whereUserId(app.getUserId_2())
                        .whereColumnEquals("folder_id", MessagesContent.MailboxFolder.Sent.id)
                        .whereRemoteStateNotEquals(MessagesContent.REMOTE_STATE_DELETED)
                        .orderBy("timestamp_created DESC")
                        .createCursorLoader(this);
                break;
        }

        // Null for any id other than LOADER_INBOX or LOADER_SENT.
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_INBOX:
                // swapCursor leaves closing the old cursor to the loader, which owns it.
                adapterInbox.swapCursor(cursor);
                break;
            case LOADER_SENT:
                adapterSent.swapCursor(cursor);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case LOADER_INBOX:
                // Swapping in null releases the cursor before the loader closes it.
                adapterInbox.swapCursor(null);
                break;
            case LOADER_SENT:
                adapterSent.swapCursor(null);
                break;
        }
    }
}
