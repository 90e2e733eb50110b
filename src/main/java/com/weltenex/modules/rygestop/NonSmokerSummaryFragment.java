/*
 * Shows a stop-smoking summary: a count-up or count-down sign measured from the quit time, plus
 * the approximate money and number of cigarettes saved. The three model fields hold the last
 * retrieved status. onResume requests a fresh status and immediately redraws from those fields,
 * and smokingStatusRetrieved updates them and redraws again. refresh is the only method that
 * writes the text views, and it relies on findViews having run in onCreateView. A configuration
 * flag can hide the money background image.
 */
package com.weltenex.modules.rygestop;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.content.HelpContent;
import com.weltenex.dashboard_swipe.fragments.DecimalFormatter;
import com.weltenex.fragments.base.MFFragment;
import com.weltenex.modules.rygestop.RygestopContent.SmokingStatus;
import com.weltenex.ui.AnalogCountdownSign;
import com.weltenex.ui.MFTextView;

import java.math.RoundingMode;
import java.util.ArrayList;

public class NonSmokerSummaryFragment extends MFFragment implements RygestopContent.RetrieveSmokingStatusCallback, MFActivity.MenuProvider
{
    public static final String CONFIG_HIDE_MONEY_IMAGE = "rygestop.nonsmoker.summary.hide_money_image";

    // UI Components
    private MFTextView txtCountdownTitle;
    private AnalogCountdownSign analogCountdownSign;
    private ImageView imgMoneySavedBackground;
    private MFTextView txtSavedMoney;
    private MFTextView txtSavedCigarettes;

    // Model
    private int moneySaved = 0;
    private int cigarettesSaved = 0;
    private long quitStartTimestamp = -1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_rygestop_non_smoker_summary, container, false);
        findViews(rootView);

        // Money saved image
        imgMoneySavedBackground.setVisibility(ApplicationConfiguration.getBoolean(CONFIG_HIDE_MONEY_IMAGE, false) ? View.GONE : View.VISIBLE);

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        app.content.rygestop.getSmokingStatus(activity, this);
        // Redraws straight away from the stored fields, so a returning user sees the previous
        // values until the callback delivers new ones.
        refresh();
    }

    private void findViews(View rootView)
    {
        txtCountdownTitle = (MFTextView)rootView.findViewById(R.id.txtCountdownTitle);
        analogCountdownSign = (AnalogCountdownSign)rootView.findViewById(R.id.analogCountdownSign);
        imgMoneySavedBackground = (ImageView)rootView.findViewById(R.id.imgMoneySavedBackground);
        txtSavedMoney = (MFTextView)rootView.findViewById(R.id.txtSavedMoney);
        txtSavedCigarettes = (MFTextView)rootView.findViewById(R.id.txtSavedCigarettes);
    }

    @Override
    public void smokingStatusRetrieved(SmokingStatus status)
    {
        if (status == null) return;
        // The cast drops any fraction, so 123.9 becomes 123 before it is formatted.
        moneySaved = (int) status.savingsMoney;
        cigarettesSaved = status.savingsCigarettes;
        // The quit time is kept only when the status equals 2 and a day timestamp exists;
        // otherwise it is -1.
        quitStartTimestamp = (status.status == 2 && status.timestampDay != null) ?
                             status.timestampDay : -1;
        refresh();
    }

    private void refresh()
    {
        // A quit time at or before now, including -1, selects the count-up title, and only a
        // future quit time selects the count-down title. Any exception in this block is logged and
        // swallowed, so views set before the failure keep their new values.
        try
        {
            // Title
            if (quitStartTimestamp <= System.currentTimeMillis())
                txtCountdownTitle.setText(R.string.rygestop_non_smoker_title_countup);
            else txtCountdownTitle.setText(R.string.rygestop_non_smoker_title_countdown);

            // Receives -1 when there is no quit time.
            analogCountdownSign.setStartDateInMillis(quitStartTimestamp);

            // Money saved
            DecimalFormatter numberFormat = new DecimalFormatter();
            numberFormat.setRoundingMode(RoundingMode.HALF_UP);

            // The formatted numbers are substituted into localized format strings for kroner and
            // cigarettes.
            txtSavedMoney.setText(getString(R.string.rygestop_non_smoker_approx_kroner_format, numberFormat.format(moneySaved)));
            txtSavedCigarettes.setText(getString(R.string.rygestop_non_smoker_approx_cigarettes_format, numberFormat.format(cigarettesSaved)));
        }
        catch (Exception ex)
        {
            Log.e("", "", ex);
        }
    }

    @Override
    public ArrayList<ActionbarMenuItem> provideMenu()
    {
        ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();

        // The help item has a null title, so only its icon identifies it.
        menuItems.add(new ActionbarMenuItem(null, R.drawable.ic_action_help_dark, new Runnable() {
            @Override
            public void run() {
                app.content.help.ShowHelpText(getActivity(), HelpContent.HelpTextType.RygestopNonSmokerSummary);
            }
		}));

        return menuItems;
    }
}
