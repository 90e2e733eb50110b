/*
 * Holds process-wide settings in two forms: public static fields that other code assigns directly,
 * and a private singleton map read through typed static getters. The getters return the caller's
 * default when a key is absent or holds a value of another type. The class also owns the static
 * MENU list of MFMenuItem trees. setupNewStyleMenu or setupOldStyleMenu appends to it,
 * setSpecialMenu replaces it, and the lookup methods search it depth-first by string resource id.
 * Both setup methods clear and refill the shared MFMenuItems children, and useNewGroups afterwards
 * edits the social subtree in place, so call order decides what the menu shows.
 */
package com.weltenex.config;

import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.config.menu.MFMenuItem;
import com.weltenex.config.menu.MFMenuItems;
import com.weltenex.modules.social.SocialContent;
import com.weltenex.modules.videnom.ArticleListActivity;
import com.weltenex.modules.videnom.VidsteDuActivity;
import com.mobileidentity.tools.AndroidTools;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses HashMap only so the single private instance can act as the key-value store. The
 * constructor is private, so other code reaches the map only through the static methods below.
 */
public class ApplicationConfiguration extends HashMap<String, Object> {
    /**
     * These static fields start as null or false and are never assigned by this class, so readers
     * see these initial values until other code sets them.
     */
    public static URL WEBSERVICE_URL = null;
    public static String WEBSITE_HOSTNAME = null;
    public static String PACKAGE_NAME = null;
    public static boolean USE_FRAME_AROUND_ACTIVITIES = false;
    
    
    /**
     * Stays null unless some other code installs a callback.
     */
    public static Runnable SETTINGS_CLEAR_CONTENT_CALLBACK = null;
    
    public static String FLURRY_ANALYTICS_KEY = null;

    /**
     * Defaults to false. The unlock code below is a plain static default that code can reassign at
     * runtime.
     */
    public static boolean LOCK_PHONE_TO_APP = false;
    public static String LOCK_PHONE_UNLOCK_CODE = "etellerandetlangt";

    /**
     * The top level of the navigation tree, filled in order by the setup methods. setSpecialMenu
     * swaps in a different list, so a reference to the old list kept elsewhere goes stale after
     * that call.
     */
    public static List<MFMenuItem> MENU = new LinkedList<MFMenuItem>();

    /**
     * Created empty. No method in this class reads or changes it.
     */
    public static HashMap<String, MFMenuItem> embeddedMenuItems = new HashMap<String, MFMenuItem>();

    /**
     * Scans only the top level of MENU and returns the first item whose string resource equals
     * nameRes. Children are never checked. It returns null when no top-level item matches.
     */
    public static MFMenuItem getMenuTopItemFromNameRes(int nameRes, WelteNexApplication welteNexApplication) {
        Iterator<MFMenuItem> iterator = MENU.iterator();
        MFMenuItem menuItem;
        while (iterator.hasNext()) {
            menuItem = iterator.next();
            if (menuItem.getStringRes(welteNexApplication) == nameRes) {
                return menuItem;
            }
        }

        return null;
    }

    /**
     * Searches depth-first and pre-order: each top item is compared first, then its whole subtree,
     * before the next top item is tried. The first match wins. If a DINDAG child and a later
     * top-level item share the same nameRes, the DINDAG child is returned.
     */
    public static MFMenuItem getMenuItemFromNameRes(int nameRes, WelteNexApplication welteNexApplication) {
        Iterator<MFMenuItem> iterator = MENU.iterator();
        MFMenuItem menuItem, subMenuItem;
        while (iterator.hasNext()) {
            menuItem = iterator.next();
            if (menuItem.getStringRes(welteNexApplication) == nameRes) {
                return menuItem;
            }

            subMenuItem = getSubMenuItemFromMenuItem(nameRes, menuItem, welteNexApplication);
            if (subMenuItem != null) {
                return subMenuItem;
            }
        }

        return null;
    }

    /**
     * Recurses through parent.subItems and returns the first item at any depth whose string
     * resource matches. A null subItems list ends that branch with null. parent itself must not be
     * null. There is no guard against cycles, so an item that appears among its own descendants
     * would recurse without end.
     */
    public static MFMenuItem getSubMenuItemFromMenuItem(int nameRes, MFMenuItem parent, WelteNexApplication welteNexApplication) {
        if (parent.subItems != null) {
            Iterator<MFMenuItem> iterator = parent.subItems.iterator();
            MFMenuItem menuItem, subMenuItem;
            while (iterator.hasNext()) {
                menuItem = iterator.next();
                if (menuItem.getStringRes(welteNexApplication) == nameRes) {
                    return menuItem;
                }

                subMenuItem = getSubMenuItemFromMenuItem(nameRes, menuItem, welteNexApplication);
                if (subMenuItem != null) {
                    return subMenuItem;
                }
            }
        }

        return null;
    }

    /**
     * Private, so the eager instance below is the only one.
     */
    private ApplicationConfiguration() {
    }

    /**
     * Created when the class loads, so the static accessors work before any setup code runs.
     */
    private static final ApplicationConfiguration instance = new ApplicationConfiguration();

    /**
     * Overwrites any earlier value for the key. A null value is stored as an entry, so afterwards
     * has(key) is true and get(key, d) returns null instead of d.
     */
    public static void set(String key, Object value) {
        instance.put(key, value);
    }

    /**
     * Uses containsKey rather than a null check, so a key set explicitly to null returns null and
     * not defaultValue.
     */
    public static Object get(String key, Object defaultValue) {
        if (instance.containsKey(key)) {
            return instance.get(key);
        } else {
            return defaultValue;
        }
    }

    /**
     * Accepts only a stored Boolean. A String "true" under the same key falls through to
     * defaultValue. For example, set("a", "true") followed by getBoolean("a", false) gives false.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        if (instance.containsKey(key)) {
            Object object = instance.get(key);
            if (object instanceof Boolean) {
                return (Boolean) object;
            }
        }
        return defaultValue;
    }

    /**
     * Returns the stored object only when it is a String. Any other type, or a stored null, gives
     * defaultValue.
     */
    public static String getString(String key, String defaultValue) {
        if (instance.containsKey(key)) {
            Object object = instance.get(key);
            if (object instanceof String) {
                return (String) object;
            }
        }
        return defaultValue;
    }

    /**
     * Requires an Integer exactly. A stored Long 5L or Double 5.0 is not converted and yields
     * defaultValue.
     */
    public static int getInt(String key, int defaultValue) {
        if (instance.containsKey(key)) {
            Object object = instance.get(key);
            if (object instanceof Integer) {
                return (Integer) object;
            }
        }
        return defaultValue;
    }

    /**
     * No widening is applied: a stored Integer 5 yields defaultValue rather than 5.0, because only
     * a Double passes the instanceof test.
     */
    public static double getDouble(String key, double defaultValue) {
        if (instance.containsKey(key)) {
            Object object = instance.get(key);
            if (object instanceof Double) {
                return (Double) object;
            }
        }
        return defaultValue;
    }

    /**
     * Takes no default. A missing or wrongly typed entry gives a new zero-length array, so callers
     * can loop over the result without a null check. A match returns the stored array itself, so
     * writing to it changes what later calls see.
     */
    public static int[] getIntArray(String key) {
        if (instance.containsKey(key)) {
            Object object = instance.get(key);
            if (object instanceof int[]) {
                return (int[]) object;
            }
        }
        return new int[0];
    }

    /**
     * True for any stored key, including one whose value is null.
     */
    public static boolean has(String key) {
        return instance.containsKey(key);
    }


    /**
     * Builds the newer navigation layout by appending to MENU in display order. The shared
     * MFMenuItems parents are cleared before being refilled, so running this again does not double
     * their children. MENU itself is not cleared, so each call appends another full set of
     * top-level entries.
     */
    public static void setupNewStyleMenu() {
        // Read once up front. The same value decides the social submenu below.
        boolean useLegacyGroupsAndDebate = SocialContent.useLegacyGroupsAndDebate();

        // Top
        MENU.add(MFMenuItems.SUMMARY);
        // DINDAG and the other shared parents are static objects that may already hold children
        // from an earlier setup call, so they are emptied first.
        MFMenuItems.DINDAG.subItems.clear();
        MFMenuItems.DINDAG.subItems.add(MFMenuItems.DINDAG_KVIKTAST);
        MFMenuItems.DINDAG.subItems.add(MFMenuItems.DINDAG_KOST);
        MFMenuItems.DINDAG.subItems.add(MFMenuItems.DINDAG_MOTION);
        MFMenuItems.DINDAG.subItems.add(MFMenuItems.DINDAG_VELVAERE);
        MFMenuItems.DINDAG.subItems.add(MFMenuItems.DINDAG_RYGESTOP);
        MFMenuItems.DINDAG.subItems.add(MFMenuItems.DINDAG_DIARY);

        MENU.add(MFMenuItems.DINDAG);

        // Sociale flader
        MFMenuItems.SOCIAL.subItems.clear();
        MFMenuItems.SOCIAL.subItems.add(MFMenuItems.SOCIAL_CHALLENGES);
        // Both branches end with SOCIAL_DEBATE; only the second child differs. With the flag true
        // the order is challenges, groups, debate, news, gallery. With it false, view posts takes
        // the place of groups.
        if (useLegacyGroupsAndDebate) {
            MFMenuItems.SOCIAL.subItems.add(MFMenuItems.SOCIAL_GROUPS);
            MFMenuItems.SOCIAL.subItems.add(MFMenuItems.SOCIAL_DEBATE);
        } else {
            MFMenuItems.SOCIAL.subItems.add(MFMenuItems.SOCIAL_VIEW_POSTS);
            MFMenuItems.SOCIAL.subItems.add(MFMenuItems.SOCIAL_DEBATE);
        }
        MFMenuItems.SOCIAL.subItems.add(MFMenuItems.SOCIAL_NEWS);
        MFMenuItems.SOCIAL.subItems.add(MFMenuItems.SOCIAL_GALLERY);
        MENU.add(MFMenuItems.SOCIAL);

        // Konkurrence
        MFMenuItems.COMPETITION.subItems.clear();
        MFMenuItems.COMPETITION.subItems.add(MFMenuItems.COMPETITION_LEGACY_TASK);
        MFMenuItems.COMPETITION.subItems.add(MFMenuItems.COMPETITION_LEGACY_STANDINGS);
        MFMenuItems.COMPETITION.subItems.add(MFMenuItems.COMPETITION_LEGACY_POINTS);
        MFMenuItems.COMPETITION.subItems.add(MFMenuItems.COMPETITION_LEGACY_MEDALS);
        MFMenuItems.COMPETITION.subItems.add(MFMenuItems.COMPETITION_LEGACY_RULES);
        MENU.add(MFMenuItems.COMPETITION);

        // Min status
        MFMenuItems.STATUS.subItems.clear();
        MFMenuItems.STATUS.subItems.add(MFMenuItems.STATUS_MY_STATUS);
        MFMenuItems.STATUS.subItems.add(MFMenuItems.STATUS_GOALS);
        MFMenuItems.STATUS.subItems.add(MFMenuItems.STATUS_WEIGHT_MEASUREMENTS);
        MENU.add(MFMenuItems.STATUS);

        // Menu punkt: Kost
        MFMenuItem kost = MFMenuItem.NameEntry(10000, R.string.menu_kost);
        // Each article entry passes a bundle to ArticleListActivity with a category_type that
        // selects the content and a top_image_url for the header image.
        kost.subItems.add(MFMenuItem.FromActivity(10001, R.string.menu_kost_kom_godt_i_gang, ArticleListActivity.class, AndroidTools.createBundle("category_type", "KomGodtIGang", "top_image_url", "http://media.example/images/mflife/articles/godt-i-gang-vaegttab.jpg")));
        kost.subItems.add(MFMenuItem.FromActivity(10002, R.string.menu_kost_vaegttab, ArticleListActivity.class, AndroidTools.createBundle("category_type", "Vaegttab", "top_image_url", "http://media.example/images/mflife/articles/img_vaegttab_topbillede.jpg")));
        kost.subItems.add(MFMenuItem.FromActivity(10003, R.string.menu_kost_sund_kost, ArticleListActivity.class, AndroidTools.createBundle("category_type", "SundKost", "top_image_url", "http://media.example/images/mflife/articles/img_sund.jpg")));
        // Shared items from MFMenuItems are mixed in between the generated article entries, so the
        // same RECIPES and MADBIO objects can appear under more than one parent.
        kost.subItems.add(MFMenuItems.RECIPES);
        kost.subItems.add(MFMenuItems.MADBIO);

        kost.subItems.add(MFMenuItem.FromActivity(10004, R.string.menu_kost_fup_fakta, ArticleListActivity.class, AndroidTools.createBundle("category_type", "FupFakta", "top_image_url", "http://media.example/images/mflife/articles/img_soede-sager.jpg")));
        kost.subItems.add(MFMenuItem.FromActivity(10005, R.string.menu_kost_feltsystemet, ArticleListActivity.class, AndroidTools.createBundle("category_type", "Feltsystemet", "top_image_url", "http://media.example/images/mflife/articles/img_mad_og_vaegt.jpg")));
        kost.subItems.add(MFMenuItem.FromActivity(10006, R.string.menu_kost_verdens_bedste_kur, ArticleListActivity.class, AndroidTools.createBundle("category_type", "BedsteKur", "top_image_url", "http://media.example/images/mflife/articles/verdens-bedste-kur.jpg")));

        // The VidsteDuActivity entries carry only category_type and no image URL.
        kost.subItems.add(MFMenuItem.FromActivity(10007, R.string.viden_om_vidste_du, VidsteDuActivity.class, AndroidTools.createBundle("category_type", "Kost")));
        MENU.add(kost);

        // Menu punkt: Motion
        MFMenuItem motion = MFMenuItem.NameEntry(10100, R.string.menu_motion);
        motion.subItems.add(MFMenuItem.FromActivity(10101, R.string.menu_motion_bliv_klog_paa_motion, ArticleListActivity.class, AndroidTools.createBundle("category_type", "BlivKlogPaaMotion", "top_image_url", "http://media.example/images/mflife/articles/img_forside-motion.jpg")));
        // EXERCISE_GUIDE and BURN_TABLE live under Motion here, while setupOldStyleMenu places
        // them elsewhere.
        motion.subItems.add(MFMenuItems.EXERCISE_GUIDE);
        motion.subItems.add(MFMenuItems.BURN_TABLE);
        motion.subItems.add(MFMenuItem.FromActivity(10102, R.string.viden_om_vidste_du, VidsteDuActivity.class, AndroidTools.createBundle("category_type", "Motion")));
        MENU.add(motion);


        // Menu item: Rygestop
        MFMenuItem rygestop = MFMenuItem.NameEntry(10200, R.string.menu_rygestop);
        rygestop.subItems.add(MFMenuItem.FromActivity(10201, R.string.menu_rygestop_bliv_klar, ArticleListActivity.class, AndroidTools.createBundle("category_type", "BlivKlarTilRygestop", "top_image_url", "http://media.example/images/mflife/articles/img_bliv-klar-til-rygestop.jpg")));
        rygestop.subItems.add(MFMenuItem.FromActivity(10202, R.string.menu_rygestop_skaer_ned, ArticleListActivity.class, AndroidTools.createBundle("category_type", "SkaerNed", "top_image_url", "http://media.example/images/mflife/articles/img_skaer-ned.jpg")));
        rygestop.subItems.add(MFMenuItem.FromActivity(10203, R.string.menu_rygestop_kvit_cigaretterne, ArticleListActivity.class, AndroidTools.createBundle("category_type", "KvitCigaretter", "top_image_url", "http://media.example/images/mflife/articles/img_kvit-cigaretter.jpg")));
        rygestop.subItems.add(MFMenuItem.FromActivity(10204, R.string.menu_rygestop_fasthold_dit_rygestop, ArticleListActivity.class, AndroidTools.createBundle("category_type", "HoldFastIRygestop", "top_image_url", "http://media.example/images/mflife/articles/hold_fast_rygestop.jpg")));
        // Every topic group ends with a VidsteDuActivity entry that reuses the same string
        // resource. A search by that nameRes therefore finds the copy under kost first.
        rygestop.subItems.add(MFMenuItem.FromActivity(10205, R.string.viden_om_vidste_du, VidsteDuActivity.class, AndroidTools.createBundle("category_type", "Rygestop")));
        MENU.add(rygestop);

        // Menu item: Velvaere
        MFMenuItem wellbeing = MFMenuItem.NameEntry(10300, R.string.menu_wellbeing);
        wellbeing.subItems.add(MFMenuItem.FromActivity(10301, R.string.menu_wellbeing_overskud_i_hverdagen, ArticleListActivity.class, AndroidTools.createBundle("category_type", "OverskudIHverdagen", "top_image_url", "http://media.example/images/mflife/articles/img_tips-hverdagen.jpg")));
        wellbeing.subItems.add(MFMenuItem.FromActivity(10302, R.string.menu_wellbeing_sov_godt, ArticleListActivity.class, AndroidTools.createBundle("category_type", "SovGodt", "top_image_url", "http://media.example/images/mflife/articles/img_nattesoevn.jpg")));
        wellbeing.subItems.add(MFMenuItem.FromActivity(10303, R.string.menu_wellbeing_undgaa_stress, ArticleListActivity.class, AndroidTools.createBundle("category_type", "UndgaaStress", "top_image_url", "http://media.example/images/mflife/articles/img_feel-good.jpg")));
        wellbeing.subItems.add(MFMenuItem.FromActivity(10304, R.string.menu_wellbeing_alkohol, ArticleListActivity.class, AndroidTools.createBundle("category_type", "Alkohol", "top_image_url", "http://media.example/images/mflife/articles/img_alkohol_bobler.jpg")));
        wellbeing.subItems.add(MFMenuItem.FromActivity(10305, R.string.menu_wellbeing_mindfulness, ArticleListActivity.class, AndroidTools.createBundle("category_type", "Mindfullness", "top_image_url", "http://media.example/images/mflife/articles/img_meditation_fokus.jpg")));
        wellbeing.subItems.add(MFMenuItem.FromActivity(10306, R.string.menu_wellbeing_afspaending, ArticleListActivity.class, AndroidTools.createBundle("category_type", "AfspaendingsOevelser", "top_image_url", "http://media.example/images/mflife/articles/img_velvaere-afspaendingsovelser.jpg")));
        wellbeing.subItems.add(MFMenuItem.FromActivity(10307, R.string.menu_wellbeing_forebyg_sygdomme, ArticleListActivity.class, AndroidTools.createBundle("category_type", "ForebygSygdomme", "top_image_url", "http://media.example/images/mflife/articles/img_lette-oevelser-ondt2.jpg")));
        wellbeing.subItems.add(MFMenuItem.FromActivity(10308, R.string.viden_om_vidste_du, VidsteDuActivity.class, AndroidTools.createBundle("category_type", "Velvaere")));
        MENU.add(wellbeing);

        // Mine tests
        MFMenuItems.TESTS.subItems.clear();
        MFMenuItems.TESTS.subItems.add(MFMenuItems.TESTS_SUNDHEDSTEST);
        MFMenuItems.TESTS.subItems.add(MFMenuItems.TESTS_BODYAGE);
        MFMenuItems.TESTS.subItems.add(MFMenuItems.TESTS_QUIZ);
        MFMenuItems.TESTS.subItems.add(MFMenuItems.TESTS_TEST_YOURSELF);
        MENU.add(MFMenuItems.TESTS);

        // Mailbox comes near the end in this layout, but second in setupOldStyleMenu.
        MENU.add(MFMenuItems.MAILBOX);

        // Indstillinger til sidst
        MENU.add(MFMenuItems.SETTINGS);
    }

    /**
     * Builds the older layout, again appending to MENU without clearing it. It first stores
     * sync.articles.extended as false in the settings map, which setupNewStyleMenu never does. Any
     * code that reads that key through getBoolean will see false once this has run.
     */
    public static void setupOldStyleMenu() {
        set("sync.articles.extended", false);
        boolean useLegacyGroupsAndDebate = SocialContent.useLegacyGroupsAndDebate();

        // Top
        MENU.add(MFMenuItems.SUMMARY);
        MFMenuItems.DINDAG.subItems.clear();
        MFMenuItems.DINDAG.subItems.add(MFMenuItems.DINDAG_KVIKTAST);
        MFMenuItems.DINDAG.subItems.add(MFMenuItems.DINDAG_KOST);
        MFMenuItems.DINDAG.subItems.add(MFMenuItems.DINDAG_MOTION);
        MFMenuItems.DINDAG.subItems.add(MFMenuItems.DINDAG_VELVAERE);
        MFMenuItems.DINDAG.subItems.add(MFMenuItems.DINDAG_RYGESTOP);
        MFMenuItems.DINDAG.subItems.add(MFMenuItems.DINDAG_DIARY);
        // In this layout BURN_TABLE is a seventh DINDAG child instead of sitting under a Motion
        // group.
        MFMenuItems.DINDAG.subItems.add(MFMenuItems.BURN_TABLE);
        MENU.add(MFMenuItems.DINDAG);

        MENU.add(MFMenuItems.MAILBOX);

        // Sociale flader
        MFMenuItems.SOCIAL.subItems.clear();
        MFMenuItems.SOCIAL.subItems.add(MFMenuItems.SOCIAL_CHALLENGES);
        // Unlike the new layout, the non-legacy branch adds only view posts and leaves out
        // SOCIAL_DEBATE. With the flag false the children are challenges, view posts, news,
        // gallery.
        if (useLegacyGroupsAndDebate) {
            MFMenuItems.SOCIAL.subItems.add(MFMenuItems.SOCIAL_GROUPS);
            MFMenuItems.SOCIAL.subItems.add(MFMenuItems.SOCIAL_DEBATE);
        } else {
            MFMenuItems.SOCIAL.subItems.add(MFMenuItems.SOCIAL_VIEW_POSTS);
        }
        MFMenuItems.SOCIAL.subItems.add(MFMenuItems.SOCIAL_NEWS);
        MFMenuItems.SOCIAL.subItems.add(MFMenuItems.SOCIAL_GALLERY);
        MENU.add(MFMenuItems.SOCIAL);

        // Konkurrence
        MFMenuItems.COMPETITION.subItems.clear();
        MFMenuItems.COMPETITION.subItems.add(MFMenuItems.COMPETITION_LEGACY_TASK);
        MFMenuItems.COMPETITION.subItems.add(MFMenuItems.COMPETITION_LEGACY_STANDINGS);
        MFMenuItems.COMPETITION.subItems.add(MFMenuItems.COMPETITION_LEGACY_POINTS);
        MFMenuItems.COMPETITION.subItems.add(MFMenuItems.COMPETITION_LEGACY_MEDALS);
        MFMenuItems.COMPETITION.subItems.add(MFMenuItems.COMPETITION_LEGACY_RULES);
        MENU.add(MFMenuItems.COMPETITION);

        // Videos
        MFMenuItems.VIDEOS.subItems.clear();
        MFMenuItems.VIDEOS.subItems.add(MFMenuItems.MADBIO);
        MFMenuItems.VIDEOS.subItems.add(MFMenuItems.GENOPTRAENING);
        MENU.add(MFMenuItems.VIDEOS);

        // Opskrifter
        MENU.add(MFMenuItems.RECIPES);


        // This layout adds STATUS_REMINDERS between goals and weight measurements.
        MFMenuItems.STATUS.subItems.clear();
        MFMenuItems.STATUS.subItems.add(MFMenuItems.STATUS_MY_STATUS);
        MFMenuItems.STATUS.subItems.add(MFMenuItems.STATUS_GOALS);
        MFMenuItems.STATUS.subItems.add(MFMenuItems.STATUS_REMINDERS);
        MFMenuItems.STATUS.subItems.add(MFMenuItems.STATUS_WEIGHT_MEASUREMENTS);
        MENU.add(MFMenuItems.STATUS);


        // Mine tests
        MFMenuItems.TESTS.subItems.clear();
        MFMenuItems.TESTS.subItems.add(MFMenuItems.TESTS_SUNDHEDSTEST);
        MFMenuItems.TESTS.subItems.add(MFMenuItems.TESTS_TEST_YOURSELF);
        MFMenuItems.TESTS.subItems.add(MFMenuItems.TESTS_QUIZ);
        MENU.add(MFMenuItems.TESTS);


        // Viden om
        MFMenuItems.KNOWLEDGE.subItems.clear();
        MFMenuItems.KNOWLEDGE.subItems.add(MFMenuItems.KNOWLEDGE_DID_YOU_KNOW);
        MFMenuItems.KNOWLEDGE.subItems.add(MFMenuItems.KNOWLEDGE_ARTICLES);
        MENU.add(MFMenuItems.KNOWLEDGE);

        // Øvelsesguide
        MENU.add(MFMenuItems.EXERCISE_GUIDE);

        // Indstillinger
        MENU.add(MFMenuItems.SETTINGS);
    }

    /**
     * Switches the social submenu to the new groups flow. It stores the flag in the settings map,
     * removes SOCIAL_GROUPS (a no-op if absent), and inserts view posts at index 1 unless it is
     * already present. Starting from the legacy list challenges, groups, debate, news, gallery,
     * the result is challenges, view posts, debate, news, gallery. Index 1 requires at least one
     * existing child, or add throws IndexOutOfBoundsException. MENU is not touched, since SOCIAL
     * is the same object it already holds.
     */
    public static void useNewGroups() {
        ApplicationConfiguration.set("dashboard.old.items.socialgroups.use_new_groups_module", true);
        MFMenuItems.SOCIAL.subItems.remove(MFMenuItems.SOCIAL_GROUPS);
        if (!MFMenuItems.SOCIAL.subItems.contains(MFMenuItems.SOCIAL_VIEW_POSTS)) {
            MFMenuItems.SOCIAL.subItems.add(1, MFMenuItems.SOCIAL_VIEW_POSTS);
        }
    }

    /**
     * Stores the given list itself as MENU, so later lookups and setup calls use and append to the
     * caller's list. Passing null makes the lookup methods fail when they call MENU.iterator().
     */
    public static void setSpecialMenu(List<MFMenuItem> specialMenu) {
        MENU = specialMenu;
    }
}
