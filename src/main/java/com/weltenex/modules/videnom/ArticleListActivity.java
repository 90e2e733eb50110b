package com.weltenex.modules.videnom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.activities.base.MFListActivity;
import com.weltenex.adapters.ContentAdapter;
import com.weltenex.content.HelpContent;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableVidenOmArticles;
import com.weltenex.modules.videos.VideoActivity;
import com.weltenex.tools.pdf.PDFTools;
import com.weltenex.ui.ListSearchField;

import java.util.ArrayList;

/**
 * Viser listen over artikler i en kategori under Viden om.
 */
public class ArticleListActivity extends MFListActivity
    implements ListSearchField.ListSearchFieldListener, AdapterView.OnItemClickListener
{
    /**
     * Extra med id'en for kategorien.
     */
    public static final String EXTRA_CATEGORY_ID = "category_id";
    
    /**
     * Extra med typen for kategorien.
     */
    public static final String EXTRA_CATEGORY_TYPE = "category_type";

    /**
     * Om help-knappen skal være tilgænglig.
     */
    public static final String EXTRA_HELP_ENABLED = "help_enabled";

    /**
     * Om search skal være tilgænglig.
     */
    public static final String EXTRA_SEARCH_ENABLED = "search_enabled";

    private ContentAdapter adapter;
    
    /**
     * Extra med url til topbilledet.
     */
    public static final String EXTRA_IMAGE_URL = "top_image_url";
    
    /** Den aktuelle kategori. */
    private VidenOmContent.ArticleCategory mCategory;
    
    /** Den aktuelle kategori Id. */
    private Long mCategoryId;
    
    /** Den aktuelle kategori type. */
    private String mCategoryType;
    
    private ListSearchField searchField;
    
    /** Om kategorien er favoritterne. */
    private boolean isFavoriteCategory = false;

    /** Om der skal vises en help knap. */
    private boolean mHelpEnabled = true;

    /** Om der skal vises en search knap. */
    private boolean mSearchEnabled = true;

    MFActivity context = this;
    
    /**
     * Initialiser listen af artikler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        /*
         * Bestem kategorien fra de givne parametre.
         */
        if (getIntent().hasExtra(EXTRA_CATEGORY_TYPE))
        {
            // When both extras are given, the id lookup below overwrites the category found by
            // type. An id that matches nothing leaves the category null, even if the type matched.
            mCategoryType = getIntent().getStringExtra(EXTRA_CATEGORY_TYPE);
            mCategory = app.content.viden_om.getArticleCategoryFromType(mCategoryType);
        }
        if (getIntent().hasExtra(EXTRA_CATEGORY_ID))
        {
            // hasExtra has already been checked, so -1 comes back only when the extra is not a
            // long.
            mCategoryId = getIntent().getLongExtra(EXTRA_CATEGORY_ID, -1);
            mCategory = app.content.viden_om.getArticleCategoryFromId(mCategoryId);
        }
        
        /*
         * Tjek om vi har en kategori at vise. 
         */
        if (mCategory == null)
        {
            app.logDebug("category doesn't exist (type: %s, id: %s) %s", 
                         mCategoryType, mCategoryId, getIntent().getExtras());
            Toast.makeText(this, R.string.articles_category_doesnt_exist, 
                           Toast.LENGTH_SHORT).show();
            finish();
        }
        else
        {
            /*
             * Check om vi skal vise nogle dynamiske tekster for specielle kategorier.
             * Vi tænker her på kategorien med id:
             * -10000  Favoritter
             */
            isFavoriteCategory = mCategoryId != null ? (mCategoryId == VidenOmContent.FAVORITES_CATEGORY_ID) : false;
            // Only the id -10000 from EXTRA_CATEGORY_ID marks the favourites; a category reached
            // by type alone is never treated as favourites.
            if (isFavoriteCategory)
            {
                setEmptyViewText(R.string.articles_favoritter_empty);
                actionBarSetSubtitle(R.string.favoritter);
            }
            else
            {
                setEmptyViewText(R.string.articles_search_empty_result);
                actionBarSetSubtitle(mCategory.name);
            }
            
            /*
             * Hvis der kun er en artikel i kategorien, vis den direkte, og
             * luk listen, medmindre artiklen kun er et PDF-link.
             */
            if (!isFavoriteCategory && mCategory.getArticleCount(this) == 1)
            {
                long[] articleIds = mCategory.getArticleIds(this);
                VidenOmContent.Article article = app.content.viden_om.getArticleFromId(articleIds[0]);
                openArticle(article);
                if (!TextUtils.isEmpty(article.text) 
                    || article.links.length <= 0 
                    || article.links[0].type!=VidenOmContent.Article.ArticleLink.ArticleLinkType.PDF)
                {
                    finish();
                    return;
                }
            }
            
            /*
             * Tjek intents, om help og search er sat.
             */
            if (getIntent()!=null)
            {
                mHelpEnabled = getIntent().getBooleanExtra(EXTRA_HELP_ENABLED, mHelpEnabled);

                mSearchEnabled = getIntent().getBooleanExtra(EXTRA_SEARCH_ENABLED, mSearchEnabled);
            }
            
            /*
             * Sæt header til 'Viden om' i actionbar.
             */
            actionBarSetTitle(R.string.viden_om_artikler);

            // When search is disabled, searchField stays null. onResume and the help action check
            // for this before using it.
            if (mSearchEnabled)
            {
                /*
                 * Tilføj søgefeltet til listen.
                 */
                searchField = ListSearchField.attachToList(getList(), this);
            }

            /*
             * Opret adapteren til listen. 
             */
            adapter = new ContentAdapter(this, app,
                    3,
                    0,
                    1,
                    2);
            adapter.setFavoriteVisible(false);
            adapter.setRatingVisible(false);
            adapter.addArticleLinksIcon(4);

            /*
             * Sæt en filter til at finde data.
             */
            createAdapterFilterQueryProvider();
    
            // The adapter is attached only after createAdapterFilterQueryProvider has set its
            // query provider and started the first, unfiltered load.
            getList().setAdapter(adapter);
            getList().setOnItemClickListener(this);
            
            /*
             * Statistik.
             */
            setAnalyticsEventParams("Kategori", 
                                    isFavoriteCategory ? "Favoritter" : mCategory.name);
        }
    }
    
    // ==========================================================================================
    // LIFECYCLE
    // ==========================================================================================
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // Only the favourites list is queried again on every resume, keeping any current search
        // text. Other categories keep the result loaded in onCreate.
        if (isFavoriteCategory)
        {
            adapter.getFilter().filter(searchField != null ? searchField.getQuery() : null);
        }
    }
    
    // ==========================================================================================
    // UI EVENTS
    // ==========================================================================================

    /**
     * Kald når vi har trykket på en linje i listen. Åbner den pågældende artikel.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, 
                            final View view,
                            final int position, 
                            final long id) 
    {
        // The row id is used directly as the article id.
        VidenOmContent.Article article = app.content.viden_om.getArticleFromId(id);
        openArticle(article);
    }

    /**
     * Åbner en artikel. Har den links, vises det første link som PDF eller
     * video, ellers vises artiklens detaljer.
     */
    private void openArticle(final VidenOmContent.Article article)
    {
        // Only the first link is used. An article with any link opens that link, so its text and
        // details screen are not shown from here.
        if (article.links.length > 0)
        {
            VidenOmContent.Article.ArticleLink link = article.links[0];
            if (link.type == VidenOmContent.Article.ArticleLink.ArticleLinkType.PDF)
            {
                PDFTools.showPDFUrl(this, link.link);
            }
            else
            {
                /*
                 * Vis videoen med det samme ved at indlæse VideoActivity
                 * direkte.
                 */
                Intent intent = new Intent(this, VideoActivity.class);
                // These keys are plain strings, so they must match the ones VideoActivity reads.
                intent.putExtra("standalone_video_url", link.link);
                intent.putExtra("standalone_video_title", article.title);
                intent.putExtra("autoplay_video", true);
                startActivity(intent);
            }
        }
        else
        {
            /*
             * Vis skærmen med details for artiklen.
             */
            Intent intent = new Intent(this, ArticleActivity.class);
            intent.putExtra("articleId", article.id);
            // The key has the same value as EXTRA_HELP_ENABLED, which passes the help setting on
            // to the details screen.
            intent.putExtra("help_enabled", mHelpEnabled);
            startActivity(intent);
        }
    }
    
    /**
     * Modtag events fra søgefeltet.
     * @param newText text indtil nu.
     */
    @Override
    public void searchFieldTextChanged(CharSequence newText) 
    {
        setEmptyViewText(R.string.articles_search_empty_result);
        // The favourites empty text is used only while the query is empty. Any search text
        // switches back to the search-no-result text.
        if (isFavoriteCategory && TextUtils.isEmpty(searchField.getQuery()))
        {
            setEmptyViewText(R.string.articles_favoritter_empty);
        }
        adapter.getFilter().filter(newText);
        
    }

    /**
     * Tilbage trykket.
     */
    @Override
    public void onBackPressed() 
    {
        if (mSearchEnabled)
        {
            /*
             * Lad søgefeltet håndtere tilbage, hvis det er vist.
             */
            boolean wasShowing = ListSearchField.onBackPressed(this);
            if (wasShowing)
            {
                return;
            }
        }

        super.onBackPressed();
    }

    // ==========================================================================================
    // INTERFACE STUFF
    // ==========================================================================================

    /**
     * Byg menuen.
     */
    @Override
    public ArrayList<ActionbarMenuItem> getMenuItems()
    {
        ArrayList<ActionbarMenuItem> items = new ArrayList<ActionbarMenuItem>();

        items.add(new ActionbarMenuItem(R.string.help, R.drawable.ic_action_help_dark, new Runnable()
        {
            public void run()
            {
                /*
                 * Tjek, om search feltet er synligt, da vi så skal vise andre
                 * hjælpe tekster.
                 */
                HelpContent.HelpTextType type;
                // Help text follows what is on screen: search help while the search field shows,
                // category help otherwise.
                if (searchField != null && searchField.isShowing())
                {
                    type = HelpContent.HelpTextType.ArtiklerSogViewController;
                }
                else
                {
                    type = HelpContent.HelpTextType.ArticlesInCategoryViewController;
                }
                app.content.help.ShowHelpText(context, type);
            }
        }));

        if (mSearchEnabled)
        {
            items.add(new ActionbarMenuItem(R.string.soeg, R.drawable.ic_action_search_dark, new Runnable()
            {
                public void run()
                {
                    ListSearchField.searchPressed(context);
                }
            }));
        }

        return items;
    }
    
    /**
     * Navnet til statistik.
     */
    @Override
    public String getNameForStatistics() 
    {
        return "Artikler: Vis kategori";
    }

    // ==========================================================================================
    // INTERNAL STUFF
    // ==========================================================================================
    
    /**
     * Filter provider. Dannes via QueryBuilder.
     */
    private void createAdapterFilterQueryProvider()
    {
        // Rows are limited to the current partner, searched on title only, and sorted by
        // order_priority.
        QueryBuilder qb = new QueryBuilder(TableVidenOmArticles._CONTENT_URI)
        .select("_id",
                "title",
                "rating",
                "image_url",
                "links",
                "order_priority")
        .wherePartnerId(app.getPartnerId())
        .setSearchColumns("title")
        .orderBy("order_priority");

        // Favourites are selected per user instead of by category id.
        if (isFavoriteCategory)
        {
            qb.whereFavorite(3, app.getUserId_2());
        }
        else
        {
            qb.whereColumnEquals("categoryId", mCategory.id);
        }
        // The provider must be in place before filter(null) below, which runs the initial load
        // with no search text.
        adapter.setFilterQueryProvider(qb.createSearchFilterQueryProvider(this));

        /*
         * Kør den
         */
        adapter.getFilter().filter(null);
        
        /*
         * Tilføj ikonramme.
         */
        adapter.addIconFrame(3);
    }    

}
