/*
 * Shows the user's medal standing: a status text, eight medal images with labels that are
 * highlighted up to the current score, and one large image for the current tier. onCreate looks up
 * the views, draws a placeholder with score 0, and requests medals from the scores content. It
 * then requests them again after a social scores sync and whenever synchronizerComplete fires.
 * Each non-null result goes through updateMedals, which redraws the views and caches the info. The
 * help action reads that cache to build an HTML table of medals and points, or shows the generic
 * help text if nothing has been cached.
 */
package com.weltenex.modules.competition.legacy;

import android.os.Bundle;
import android.widget.ImageView;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.HelpActivity;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.analytics.Log;
import com.weltenex.content.ContentManager;
import com.weltenex.content.HelpContent;
import com.weltenex.content.competition.legacy.ScoresContent;
import com.weltenex.content.sync.AsyncSyncTask;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.content.sync.userdata.SocialScoresSynchronizer;
import com.weltenex.ui.MFTextView;
import com.mobileidentity.ui.UITools;

import java.util.ArrayList;

/**
 * Activity showing {@link com.weltenex.content.competition.legacy.ScoresContent.MedalsInfo}: a status text
 * and the medals attained, with an image representing the current standing.
 */
public class MedalsActivity extends MFActivity implements ContentManager.SynchronizerObserver {

    /**
     * Last non-null medals info received. It stays null until the first retrieval, and the help
     * action then falls back to generic help text.
     */
    private ScoresContent.MedalsInfo mMedals = null;

    private MFTextView txtMedalStatus;

    private ImageView imgMedalBronze;
    private MFTextView lblMedalBronze;
    private ImageView imgMedalBronzePlus;
    private MFTextView lblMedalBronzePlus;
    private ImageView imgMedalSilver;
    private MFTextView lblMedalSilver;
    private ImageView imgMedalSilverPlus;
    private MFTextView lblMedalSilverPlus;
    private ImageView imgMedalGold;
    private MFTextView lblMedalGold;
    private ImageView imgMedalGoldPlus;
    private MFTextView lblMedalGoldPlus;
    private ImageView imgMedalDiamond;
    private MFTextView lblMedalDiamond;
    private ImageView imgMedalDiamondPlus;
    private MFTextView lblMedalDiamondPlus;
    private ImageView imgMedalCurrent;

    /**
     * Lets the anonymous Runnable in getMenuItems pass this activity, because inside the Runnable
     * "this" would be the Runnable itself.
     */
    MFActivity context = this;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_legacy_competition_medals);

        actionBarSetTitle(R.string.competition_medals);

        // This must run before updateActivity, which dereferences the view fields; in the other
        // order they are still null and it throws.
        initializeViews();

        // Placeholder until data arrives: with score 0 every medal is dimmed and the large image
        // shows no medal.
        updateActivity(this.getString(R.string.vent_venligst), 0);

        // Shows whatever the content can return right away; the sync below triggers a second
        // request.
        refreshContent();

        // The listener ignores the error message, so content is refreshed after both a successful
        // and a failed sync.
        this.app.startSyncTask(new AsyncSyncTask.SyncDoneListener() {
            public void syncDoneOrErrorMessage(String optionalErrorMessage) {
                refreshContent();
            }
        }, new SocialScoresSynchronizer(this.app));

        this.app.content.setActivityVisited(this.getClass());

        Log.i("HELP_MENU", "HELP_MENU - init activity");
    }

    /**
     * findViewById returns null for an id missing from the layout, and that would surface later as
     * a NullPointerException in updateActivity.
     */
    private void initializeViews() {

        imgMedalBronze = (ImageView) findViewById(R.id.imgMedalBronze);
        lblMedalBronze = (MFTextView) findViewById(R.id.lblMedalBronze);

        imgMedalBronzePlus = (ImageView) findViewById(R.id.imgMedalBronzePlus);
        lblMedalBronzePlus = (MFTextView) findViewById(R.id.lblMedalBronzePlus);

        imgMedalSilver = (ImageView) findViewById(R.id.imgMedalSilver);
        lblMedalSilver = (MFTextView) findViewById(R.id.lblMedalSilver);

        imgMedalSilverPlus = (ImageView) findViewById(R.id.imgMedalSilverPlus);
        lblMedalSilverPlus = (MFTextView) findViewById(R.id.lblMedalSilverPlus);

        imgMedalGold = (ImageView) findViewById(R.id.imgMedalGold);
        lblMedalGold = (MFTextView) findViewById(R.id.lblMedalGold);

        imgMedalGoldPlus = (ImageView) findViewById(R.id.imgMedalGoldPlus);
        lblMedalGoldPlus = (MFTextView) findViewById(R.id.lblMedalGoldPlus);

        imgMedalDiamond = (ImageView) findViewById(R.id.imgMedalDiamond);
        lblMedalDiamond = (MFTextView) findViewById(R.id.lblMedalDiamond);

        imgMedalDiamondPlus = (ImageView) findViewById(R.id.imgMedalDiamondPlus);
        lblMedalDiamondPlus = (MFTextView) findViewById(R.id.lblMedalDiamondPlus);

        imgMedalCurrent = (ImageView) findViewById(R.id.imgMedalCurrent);

        txtMedalStatus = (MFTextView) findViewById(R.id.txtMedalStatus);
    }

    /**
     * Refreshes for every synchronizer type, not only social scores.
     */
    @Override
    public void synchronizerComplete(SynchronizerType synchronizerType) {
        this.refreshContent();
    }

    /**
     * The result arrives through the callback and goes to updateMedals, so the views change only
     * from there.
     */
    private void refreshContent() {
        this.app.content.competition.scores.getMedals(this, new ScoresContent.GetMedalsCallback() {
            public void retrievedMedals(ScoresContent.MedalsInfo medals) {
                updateMedals(medals);
            }
        });
    }

    /**
     * A null result is ignored, so the last shown medals and the cached mMedals stay as they were.
     */
    public void updateMedals(ScoresContent.MedalsInfo medals) {
        if (medals != null) {
            updateActivity(medals.text, medals.score);
            mMedals = medals;
        }
    }

    /**
     * Every call first dims all sixteen views to 0.33, so a lower score than last time leaves no
     * stale highlights. For example, score 5 enters at case 5 and falls through to case 1,
     * lighting gold, silver plus, silver, bronze plus and bronze, while gold plus, diamond and
     * diamond plus stay dimmed. A score outside 0 to 8 matches no case, so everything stays
     * dimmed.
     */
    private void updateActivity(String text, int score) {
        this.txtMedalStatus.setText(text);

        UITools.setViewAlpha(imgMedalBronze, 0.33f);
        UITools.setViewAlpha(imgMedalBronzePlus, 0.33f);
        UITools.setViewAlpha(imgMedalSilver, 0.33f);
        UITools.setViewAlpha(imgMedalSilverPlus, 0.33f);
        UITools.setViewAlpha(imgMedalGold, 0.33f);
        UITools.setViewAlpha(imgMedalGoldPlus, 0.33f);
        UITools.setViewAlpha(imgMedalDiamond, 0.33f);
        UITools.setViewAlpha(imgMedalDiamondPlus, 0.33f);
        UITools.setViewAlpha(lblMedalBronze, 0.33f);
        UITools.setViewAlpha(lblMedalBronzePlus, 0.33f);
        UITools.setViewAlpha(lblMedalSilver, 0.33f);
        UITools.setViewAlpha(lblMedalSilverPlus, 0.33f);
        UITools.setViewAlpha(lblMedalGold, 0.33f);
        UITools.setViewAlpha(lblMedalGoldPlus, 0.33f);
        UITools.setViewAlpha(lblMedalDiamond, 0.33f);
        UITools.setViewAlpha(lblMedalDiamondPlus, 0.33f);


        // Falls through: every medal up to the current score is highlighted
        switch (score) {
            case 8:
                UITools.setViewAlpha(imgMedalDiamondPlus, 1.0f);
                UITools.setViewAlpha(lblMedalDiamondPlus, 1.0f);
            case 7:
                UITools.setViewAlpha(imgMedalDiamond, 1.0f);
                UITools.setViewAlpha(lblMedalDiamond, 1.0f);
            case 6:
                UITools.setViewAlpha(imgMedalGoldPlus, 1.0f);
                UITools.setViewAlpha(lblMedalGoldPlus, 1.0f);
            case 5:
                UITools.setViewAlpha(imgMedalGold, 1.0f);
                UITools.setViewAlpha(lblMedalGold, 1.0f);
            case 4:
                UITools.setViewAlpha(imgMedalSilverPlus, 1.0f);
                UITools.setViewAlpha(lblMedalSilverPlus, 1.0f);
            case 3:
                UITools.setViewAlpha(imgMedalSilver, 1.0f);
                UITools.setViewAlpha(lblMedalSilver, 1.0f);
            case 2:
                UITools.setViewAlpha(imgMedalBronzePlus, 1.0f);
                UITools.setViewAlpha(lblMedalBronzePlus, 1.0f);
            case 1:
                UITools.setViewAlpha(imgMedalBronze, 1.0f);
                UITools.setViewAlpha(lblMedalBronze, 1.0f);
            case 0:
                break;
        }

        // The second switch has no default, so this initial value also covers scores outside 0 to
        // 8. Scores map in pairs, so for example 4 gives the silver image and 7 gives diamond.
        int currentMedalRes = R.drawable.competition_medal_none_large;
        switch (score) {
            case 0:
                currentMedalRes = R.drawable.competition_medal_none_large;
                break;
            case 1:
            case 2:
                currentMedalRes = R.drawable.competition_medal_bronze_large;
                break;
            case 3:
            case 4:
                currentMedalRes = R.drawable.competition_medal_silver_large;
                break;
            case 5:
            case 6:
                currentMedalRes = R.drawable.competition_medal_gold_large;
                break;
            case 7:
            case 8:
                currentMedalRes = R.drawable.competition_medal_diamond_large;
                break;
        }

        this.imgMedalCurrent.setImageResource(currentMedalRes);
    }

    /**
     * Returns one help item; its action reads mMedals when tapped, not when the menu is built.
     */
    public ArrayList<ActionbarMenuItem> getMenuItems() {

        Log.i("HELP_MENU", "HELP_MENU - called");

        ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();

        menuItems.add(new ActionbarMenuItem(R.string.help, R.drawable.ic_action_help_dark, new Runnable() {
            public void run() {
                // The table is built only when the cached info holds a non-empty medals array;
                // otherwise the generic medals help text is shown.
                if (mMedals != null && mMedals.medals != null && mMedals.medals.length != 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append( getString(R.string.competition_medals_help_intro)).append("<br /><br />");
                    sb.append("<table style='width:100%'>");
                    for (ScoresContent.MedalsInfo.Medal medal : mMedals.medals) {
                        // "%,d" adds the default locale's grouping separator, so 12345 points
                        // shows as "12,345" in an English locale.
                        sb.append("<tr><td>").append(medal.text).append("</td><td style='text-align:right; font-weight: bold'>").append(String.format("%,d", medal.points)).append("</td></tr>");
                    }
                    sb.append("</table>");

                    // The HTML string is shown with the medals title as the heading.
                    HelpActivity.show(context, sb.toString(),R.string.competition_medals);
                } else {
                    app.content.help.ShowHelpText(context, HelpContent.HelpTextType.MedalsViewController);
                }
            }
        }));

        Log.i("HELP_MENU", "HELP_MENU - made");
        return menuItems;
    }

    /**
     * Fixed name used to identify this screen in statistics.
     */
    @Override
    public String getNameForStatistics() {
        return "Konkurrence: Medaljer";
    }
}
