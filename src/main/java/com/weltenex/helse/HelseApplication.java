/*
 * Configures this app variant entirely through static state when the class is initialized. The
 * static block runs setupApplication once, which assigns fields and keyed entries on
 * ApplicationConfiguration and WelteNexApplication and ends by calling setupLifeMenu.
 * setupLifeMenu builds the navigation tree by appending top-level entries to
 * ApplicationConfiguration.MENU in the order given. Predefined MFMenuItems groups are emptied and
 * refilled with predefined children, while four groups are built new from NameEntry and
 * FromActivity items whose bundles carry a category_type. The superclass is initialized first, so
 * any of these same static values it set are overwritten here.
 */
package com.weltenex.helse;

import com.weltenex.WelteNexApplication;
import com.weltenex.autotracker.AutoTrackerModulesActivity;
import com.weltenex.autotracker.WelteNexAutoTrackerApplication;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.config.menu.MFMenuItem;
import com.weltenex.config.menu.MFMenuItems;
import com.weltenex.dashboard_swipe.SwipableDashboardActivity;
import com.weltenex.login.LoginShinyActivity;
import com.weltenex.modules.dindag.kost.KostActivityLegacy;
import com.weltenex.modules.route.RouteListActivity;
import com.weltenex.modules.signup.paged.SignupPagedActivity;
import com.weltenex.modules.social.SocialContent;
import com.weltenex.modules.videnom.ArticleListActivity;
import com.weltenex.modules.videnom.VidsteDuActivity;
import com.mobileidentity.tools.AndroidTools;

import java.net.MalformedURLException;
import java.net.URL;

public class HelseApplication extends WelteNexAutoTrackerApplication {
  static {
    // Runs once, on first active use of the class, so no instance is needed for the settings below
    // to take effect. Any exception other than the caught MalformedURLException would escape and
    // fail class initialization.
    setupApplication();
  }

  private static void setupApplication() {

    // The URL constructor declares MalformedURLException. If it is thrown, it is logged,
    // WEBSERVICE_URL keeps whatever value it had, and the rest of the setup still runs.
    try {
      ApplicationConfiguration.WEBSERVICE_URL = new URL("https://api.example/plugins/app/json");
    } catch (MalformedURLException e) {
      LogError(e);
    }

    // These are static fields on the shared base application class, so each assignment affects
    // every reader in the process, not just this subclass.
    WelteNexApplication.DEBUGGING = false;
    WelteNexApplication.DIET_ACTIVITY_CLASS = KostActivityLegacy.class;
    WelteNexApplication.LOGIN_ACTIVITY_CLASS = LoginShinyActivity.class;
    // Keyed settings use string literals that the compiler cannot check. This key and
    // login.what_signup_code_activity further down both name SignupPagedActivity.
    ApplicationConfiguration.set("login.what_signup_activity", SignupPagedActivity.class);
    ApplicationConfiguration.set("signup_welcome.use_signupcode", false);
    ApplicationConfiguration.set("IS_PUSH_SERVICE_ENABLED", false);

    // Matches this class's package and the prefix of the C2D_MESSAGE permission string in
    // Manifest.
    ApplicationConfiguration.PACKAGE_NAME = "com.weltenex.helse";
    

    // The hostname for the website.
    ApplicationConfiguration.WEBSITE_HOSTNAME = "www.health-portal.example";
    ApplicationConfiguration.FLURRY_ANALYTICS_KEY = "YOUR_FLURRY_API_KEY";

    // The same drawable resource serves both the slide menu logo and the dashboard header.
    ApplicationConfiguration.set("slide_menu.logo", R.drawable.menu_slide_logo);
    ApplicationConfiguration.set("dashboard.header_logo", R.drawable.menu_slide_logo);
    // The url for the EULA
    ApplicationConfiguration.set("signup.eula_url",
        "http://cdn.example/content/pdf/terms.pdf");

    // Custom Dashboard is enabled!
    ApplicationConfiguration.set("app.custom_dashboard", SwipableDashboardActivity.class);
    ApplicationConfiguration.set("login.what_signup_code_activity", SignupPagedActivity.class);
    // Settings and overview both resolve to AutoTrackerModulesActivity, which is also the target
    // of the auto tracker menu entry added in setupLifeMenu.
    ApplicationConfiguration.set("AUTOTRACKER_SETTINGS_CLASS", AutoTrackerModulesActivity.class);
    ApplicationConfiguration.set("AUTOTRACKER_OVERVIEW_CLASS", AutoTrackerModulesActivity.class);
    ApplicationConfiguration.set("TERMS_VISIBLE_IN_SETTINGS", true);
    // Called last, after all keyed settings are in place. The method is public and only appends to
    // MENU without clearing it, so each further call adds another full set of the 13 top-level
    // entries.
    setupLifeMenu();
  }

  /**
   * Top-level entries land in MENU in the order of these add calls, and each child list follows
   * the order in which its items are added.
   */
  public static void setupLifeMenu() {

    // Read once before any menu is built, and it only changes the second SOCIAL child. True gives
    // CHALLENGES, GROUPS, DEBATE, NEWS, GALLERY; false gives CHALLENGES, VIEW_POSTS, DEBATE, NEWS,
    // GALLERY.
    boolean useLegacyGroupsAndDebate = SocialContent.useLegacyGroupsAndDebate();

    /* DASHBOARD */

    ApplicationConfiguration.MENU.add(MFMenuItems.SUMMARY);

    // Built new on each call, with a literal id outside the 10000-range blocks used by the groups
    // below.
    ApplicationConfiguration.MENU.add(MFMenuItem.FromActivity(999666, R.string.min_auto_tracker,
        AutoTrackerModulesActivity.class));
    /* YOUR NUMBERS / DINDAG */
    MFMenuItems.DINDAG.subItems.clear();
    // DINDAG is a shared static item, so its children are cleared first and then re-added. Without
    // the clear, any children already present, from elsewhere or from an earlier call, would
    // remain alongside these six.
    MFMenuItems.DINDAG.subItems.add(MFMenuItems.DINDAG_KVIKTAST);
    MFMenuItems.DINDAG.subItems.add(MFMenuItems.DINDAG_KOST);
    MFMenuItems.DINDAG.subItems.add(MFMenuItems.DINDAG_MOTION);
    MFMenuItems.DINDAG.subItems.add(MFMenuItems.DINDAG_VELVAERE);
    MFMenuItems.DINDAG.subItems.add(MFMenuItems.DINDAG_RYGESTOP);
    MFMenuItems.DINDAG.subItems.add(MFMenuItems.DINDAG_DIARY);
    ApplicationConfiguration.MENU.add(MFMenuItems.DINDAG);

    /* SOCIAL */
    MFMenuItems.SOCIAL.subItems.clear();
    MFMenuItems.SOCIAL.subItems.add(MFMenuItems.SOCIAL_CHALLENGES);
    if (useLegacyGroupsAndDebate) {
      MFMenuItems.SOCIAL.subItems.add(MFMenuItems.SOCIAL_GROUPS);
      MFMenuItems.SOCIAL.subItems.add(MFMenuItems.SOCIAL_DEBATE);
    } else {
      MFMenuItems.SOCIAL.subItems.add(MFMenuItems.SOCIAL_VIEW_POSTS);
      MFMenuItems.SOCIAL.subItems.add(MFMenuItems.SOCIAL_DEBATE);
    }
    MFMenuItems.SOCIAL.subItems.add(MFMenuItems.SOCIAL_NEWS);
    MFMenuItems.SOCIAL.subItems.add(MFMenuItems.SOCIAL_GALLERY);

    ApplicationConfiguration.MENU.add(MFMenuItems.SOCIAL);

    /* COMPETITION */
    MFMenuItems.COMPETITION.subItems.clear();
    // COMPETITION keeps only the five legacy children, in this order.
    MFMenuItems.COMPETITION.subItems.add(MFMenuItems.COMPETITION_LEGACY_TASK);
    MFMenuItems.COMPETITION.subItems.add(MFMenuItems.COMPETITION_LEGACY_STANDINGS);
    MFMenuItems.COMPETITION.subItems.add(MFMenuItems.COMPETITION_LEGACY_POINTS);
    MFMenuItems.COMPETITION.subItems.add(MFMenuItems.COMPETITION_LEGACY_MEDALS);
    MFMenuItems.COMPETITION.subItems.add(MFMenuItems.COMPETITION_LEGACY_RULES);
    ApplicationConfiguration.MENU.add(MFMenuItems.COMPETITION);

    /* STATUS */
    MFMenuItems.STATUS.subItems.clear();
    MFMenuItems.STATUS.subItems.add(MFMenuItems.STATUS_MY_STATUS);
    MFMenuItems.STATUS.subItems.add(MFMenuItems.STATUS_GOALS);
    MFMenuItems.STATUS.subItems.add(MFMenuItems.STATUS_REMINDERS);
    MFMenuItems.STATUS.subItems.add(MFMenuItems.STATUS_WEIGHT_MEASUREMENTS);
    ApplicationConfiguration.MENU.add(MFMenuItems.STATUS);

    /* KOST */
    MFMenuItem menuKost = MFMenuItem.NameEntry(10000, R.string.menu_kost);
    // Bundle arguments alternate key and value, so each ArticleListActivity entry gets a
    // category_type value and a top_image_url. The split URL literals are constant expressions
    // joined into one string at compile time. Ids follow the group's block: Kost is 10000, and its
    // built children take 10001 to 10007.
    menuKost.subItems.add(MFMenuItem.FromActivity(10001, R.string.menu_kost_kom_godt_i_gang, ArticleListActivity.class,
        AndroidTools.createBundle("category_type", "KomGodtIGang", "top_image_url",
            "http://media.example/images/articles/god"
                + "t-i-gang-vaegttab.jpg")));

    menuKost.subItems.add(MFMenuItem.FromActivity(10002, R.string.menu_kost_vaegttab, ArticleListActivity.class,
        AndroidTools.createBundle("category_type", "Vaegttab", "top_image_url",
            "http://media.example/images/articles/img_vaegtta"
                + "b_topbillede.jpg")));
    menuKost.subItems.add(MFMenuItem.FromActivity(10003, R.string.menu_kost_sund_kost, ArticleListActivity.class,
        AndroidTools.createBundle("category_type", "SundKost", "top_image_url",
            "http://media.example/images/articles/img_sund.jpg")));
    // Predefined RECIPES and MADBIO sit between the new article items, and their own subItems are
    // not touched here.
    menuKost.subItems.add(MFMenuItems.RECIPES);
    menuKost.subItems.add(MFMenuItems.MADBIO);
    menuKost.subItems.add(MFMenuItem.FromActivity(10004, R.string.menu_kost_fup_fakta, ArticleListActivity.class,
        AndroidTools.createBundle("category_type", "FupFakta", "top_image_url",
            "http://media.example/images/articles/img_soede-sager.jpg")));

    menuKost.subItems
        .add(MFMenuItem.FromActivity(10005, R.string.menu_kost_feltsystemet, ArticleListActivity.class,
            AndroidTools.createBundle("category_type", "Feltsystemet", "top_image_url",
                "http://media.example/images/articles/img_mad_og_v"
                    + "aegt.jpg")));

    menuKost.subItems.add(MFMenuItem.FromActivity(10006, R.string.menu_kost_verdens_bedste_kur,
        ArticleListActivity.class,
        AndroidTools.createBundle("category_type", "BedsteKur", "top_image_url",
            "http://media.example/images/articles/verdens-bedste-kur.jpg")));

    // The same viden_om_vidste_du title and VidsteDuActivity appear in all four built groups.
    // These entries differ only by id and by the category_type value (Kost, Motion, Rygestop or
    // Velvaere), and they carry no top_image_url.
    menuKost.subItems.add(MFMenuItem.FromActivity(10007, R.string.viden_om_vidste_du, VidsteDuActivity.class,
        AndroidTools.createBundle("category_type", "Kost")));

    ApplicationConfiguration.MENU.add(menuKost);

    /* MOTION */
    MFMenuItem menuMotion = MFMenuItem.NameEntry(10100, R.string.menu_motion);
    menuMotion.subItems.add(MFMenuItem.FromActivity(10101, R.string.menu_motion_bliv_klog_paa_motion,
        ArticleListActivity.class,
        AndroidTools
            .createBundle("category_type", "BlivKlogPaaMotion", "top_image_url",
                "http://media.example/images/articles/img_forside-motion.jpg")));
    menuMotion.subItems.add(MFMenuItems.EXERCISE_GUIDE);
    // Ids in this group are not in list order: 10101, then two predefined items, 10103, then 10102
    // at the end, so an id tells nothing about position.
    menuMotion.subItems.add(MFMenuItem.FromActivity(10103, R.string.route_list_title, RouteListActivity.class));
    menuMotion.subItems.add(MFMenuItems.BURN_TABLE);
    menuMotion.subItems.add(MFMenuItem.FromActivity(10102, R.string.viden_om_vidste_du, VidsteDuActivity.class,
        AndroidTools.createBundle("category_type", "Motion")));

    ApplicationConfiguration.MENU.add(menuMotion);

    /* RYGESTOP */
    MFMenuItem menuRygestop = MFMenuItem.NameEntry(10200, R.string.menu_rygestop);
    // Follows the same pattern as Kost: block 10200, four article lists, then the VidsteDuActivity
    // entry at 10205.
    menuRygestop.subItems.add(MFMenuItem.FromActivity(10201, R.string.menu_rygestop_bliv_klar, ArticleListActivity.class,
        AndroidTools.createBundle("category_type", "BlivKlarTilRygestop", "top_image_url",
            "http://media.example/images/articles/img_bliv-klar-"
                + "til-rygestop.jpg")));
    menuRygestop.subItems.add(MFMenuItem.FromActivity(10202, R.string.menu_rygestop_skaer_ned,
        ArticleListActivity.class,
        AndroidTools.createBundle("category_type", "SkaerNed", "top_image_url",
            "http://media.example/images/articles/img_skaer-ned.jpg")));
    menuRygestop.subItems.add(MFMenuItem.FromActivity(10203, R.string.menu_rygestop_kvit_cigaretterne,
        ArticleListActivity.class,
        AndroidTools.createBundle("category_type", "KvitCigaretter", "top_image_url",
            "http://media.example/images/articles/img_kvit-ciga"
                + "retter.jpg")));
    menuRygestop.subItems.add(MFMenuItem.FromActivity(10204, R.string.menu_rygestop_fasthold_dit_rygestop,
        ArticleListActivity.class,
        AndroidTools
            .createBundle("category_type", "HoldFastIRygestop", "top_image_url",
                "http://media.example/images/articles/hold_fast_r"
                    + "ygestop.jpg")));
    menuRygestop.subItems.add(MFMenuItem.FromActivity(10205, R.string.viden_om_vidste_du, VidsteDuActivity.class,
        AndroidTools.createBundle("category_type", "Rygestop")));

    ApplicationConfiguration.MENU.add(menuRygestop);

    /* VELVAERE */
    MFMenuItem menuWellbeing = MFMenuItem.NameEntry(10300, R.string.menu_wellbeing);
    // Seven article lists, 10301 to 10307, followed by the VidsteDuActivity entry at 10308.
    menuWellbeing.subItems.add(MFMenuItem.FromActivity(10301, R.string.menu_wellbeing_overskud_i_hverdagen,
        ArticleListActivity.class,
        AndroidTools
            .createBundle("category_type", "OverskudIHverdagen", "top_image_url",
                "http://media.example/images/articles/img_tips-h"
                    + "verdagen.jpg")));
    menuWellbeing.subItems.add(MFMenuItem.FromActivity(10302, R.string.menu_wellbeing_sov_godt, ArticleListActivity.class,
        AndroidTools.createBundle("category_type", "SovGodt", "top_image_url",
            "http://media.example/images/articles/img_nattesoevn.jpg")));
    menuWellbeing.subItems.add(MFMenuItem.FromActivity(10303, R.string.menu_wellbeing_undgaa_stress,
        ArticleListActivity.class,
        AndroidTools.createBundle("category_type", "UndgaaStress", "top_image_url",
            "http://media.example/images/articles/img_feel-good.jpg")));
    menuWellbeing.subItems.add(MFMenuItem.FromActivity(10304, R.string.menu_wellbeing_alkohol, ArticleListActivity.class,
        AndroidTools.createBundle("category_type", "Alkohol", "top_image_url",
            "http://media.example/images/articles/img_alkohol_b"
                + "obler.jpg")));
    menuWellbeing.subItems.add(MFMenuItem.FromActivity(10305, R.string.menu_wellbeing_mindfulness,
        ArticleListActivity.class,
        AndroidTools.createBundle("category_type", "Mindfullness", "top_image_url",
            "http://media.example/images/articles/img_meditation_fokus.jpg")));
    menuWellbeing.subItems.add(MFMenuItem.FromActivity(10306, R.string.menu_wellbeing_afspaending,
        ArticleListActivity.class,
        AndroidTools
            .createBundle("category_type", "AfspaendingsOevelser", "top_image_url",
                "http://media.example/images/articles/img_velvae"
                    + "re-afspaendingsovelser.jpg")));
    menuWellbeing.subItems.add(MFMenuItem.FromActivity(10307, R.string.menu_wellbeing_forebyg_sygdomme,
        ArticleListActivity.class,
        AndroidTools.createBundle("category_type", "ForebygSygdomme", "top_image_url",
            "http://media.example/images/articles/img_lette-oeve"
                + "lser-ondt2.jpg")));
    menuWellbeing.subItems.add(MFMenuItem.FromActivity(10308, R.string.viden_om_vidste_du, VidsteDuActivity.class,
        AndroidTools.createBundle("category_type", "Velvaere")));

    ApplicationConfiguration.MENU.add(menuWellbeing);

    /* TEST OG MERE */
    MFMenuItems.TESTS.subItems.clear();
    MFMenuItems.TESTS.subItems.add(MFMenuItems.TESTS_SUNDHEDSTEST);
    MFMenuItems.TESTS.subItems.add(MFMenuItems.TESTS_BODYAGE);
    MFMenuItems.TESTS.subItems.add(MFMenuItems.TESTS_QUIZ);
    MFMenuItems.TESTS.subItems.add(MFMenuItems.TESTS_TEST_YOURSELF);
    // MAILBOX and SETTINGS follow TESTS and are appended with their subItems left as they are,
    // closing the list of 13 entries.
    ApplicationConfiguration.MENU.add(MFMenuItems.TESTS);

    /* MAILBOX */
    ApplicationConfiguration.MENU.add(MFMenuItems.MAILBOX);

    /* SETTINGS */
    ApplicationConfiguration.MENU.add(MFMenuItems.SETTINGS);

  }
}
