package com.weltenex.modules.videnom;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.HelpContent;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableDidYouKnow;
import com.weltenex.ui.MFTextView;

import java.util.ArrayList;

/**
 * Shows one random "Vidste du" fact per tap. The old fact slides out before a new one slides in.
 */
public class VidsteDuActivity extends MFActivity
{
    /** Extra med kategoritypen. */
    public static final String EXTRA_CATEGORY_TYPE = "category_type";
    
    private Animation slideLeftInAnimation, slideLeftOutAnimation;
    private Animation slideRightInAnimation, slideRightOutAnimation;
    
    private RelativeLayout videnOmVidsteDuAtLayout;
    private MFTextView txtRandomFact;
    
    private String mCategoryType = null;
    
    /**
     * True from the start of a slide-out until the next slide-in ends. While it is true, taps are
     * ignored.
     */
    private boolean sliding = false;
    /**
     * Flips after each slide-in, so the out and in animations of one exchange share a direction,
     * and the direction alternates between taps. For example, the first exchange is left-out then
     * left-in, and the next is right-out then right-in.
     */
    private boolean slideLeft = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viden_om_vidste_du);
        
        /*
         * Sæt header til 'Vidste du' i actionbar.
         */
        actionBarSetTitle(R.string.viden_om_vidste_du);
        
        /*
         * Hent evt. kategoritypen, der begrænser fakta.
         */
        mCategoryType = getIntent().getStringExtra(EXTRA_CATEGORY_TYPE);
        
        initializeAnimations();
        // No fact is loaded here. The first one appears on the first tap on the layout.
        initializeViews();
    }
	
    /**
     * Initialiserer animationerne til skift mellem Vidste Du's
     */
    private void initializeAnimations()
    {
        slideLeftInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        slideLeftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        slideRightInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        slideRightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        
        /*
         * Listeners der holder styr på synlighed og om vi er ved at slide.
         */
        Animation.AnimationListener slideInAnimationListener = new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) 
            {
                // Viser TextView'et, når animationen starter.
                txtRandomFact.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) 
            {
            }

            @Override
            public void onAnimationEnd(Animation animation) 
            {
                // Indikerer, at vi ikke flere slider.
                sliding = false;
            }
        };
        
        // The slide-out's end starts the slide-in. Because of this chaining, sliding stays true
        // across the whole exchange.
        Animation.AnimationListener slideOutAnimationListener = new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) 
            {
                // Indikerer, at vi slider.
                sliding = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) 
            {
            }

            @Override
            public void onAnimationEnd(Animation animation) 
            {
                // Skjuler TextView'et, når animationen slutter.
                txtRandomFact.setVisibility(View.GONE);
                
                // Slider den nye fakta ind.
                slideInNewRandomFact();
            }
        };
        
        // Sætter de ovenstående AnimationListeners.
        slideLeftInAnimation.setAnimationListener(slideInAnimationListener);
        // Both directions share one listener instance per phase, so state changes are the same
        // whichever way the text slides.
        slideLeftOutAnimation.setAnimationListener(slideOutAnimationListener);
        slideRightInAnimation.setAnimationListener(slideInAnimationListener);
        slideRightOutAnimation.setAnimationListener(slideOutAnimationListener);
    }

    /**
     * Initialiserer views
     */
    private void initializeViews()
    {
        videnOmVidsteDuAtLayout = (RelativeLayout)findViewById(R.id.videnOmVidsteDuAtLayout);
        
        // Klik på layoutet viser en ny fakta
        videnOmVidsteDuAtLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Hvis man ikke er ved at animere
				if (!sliding)
					newFact();
			}
		});
        
        txtRandomFact = (MFTextView)findViewById(R.id.txtRandomFact);
    }
    
    /**
     * Slider det nuværende viden om slidende til højre eller venstre
     * og der efter animerer det nye ind
     */
    private void newFact()
    {
    	// Er der ingen synlig fakta, slides den nye ind med det samme
    	if (txtRandomFact.getVisibility() == View.VISIBLE)
    		txtRandomFact.startAnimation(slideLeft ? slideLeftOutAnimation : slideRightOutAnimation);
    	else
    		slideInNewRandomFact();
    }
    
    private void slideInNewRandomFact()
    {
    	// When no row matches, the text is empty and the animation still runs.
    	txtRandomFact.setText(getRandomVidsteDuAt());
    	txtRandomFact.startAnimation(slideLeft ? slideLeftInAnimation : slideRightInAnimation);
    	slideLeft = !slideLeft;	
    }
    
    /**
     * Henter en tilfældig vidste du fra databasen for partneren,
     * evt. begrænset til kategoritypen.
     * 
     * @return en tilfældig tekst, eller en tom streng hvis der ingen er.
     */
    private String getRandomVidsteDuAt() 
    {
        // The database picks the random row, so each call returns at most one fact.
        QueryBuilder qb = new QueryBuilder(TableDidYouKnow._CONTENT_URI)
            .select("text")
            .wherePartnerId(app.getPartnerId())
            .orderBy("RANDOM()")
            .limit("1");
        // Without a category type, all facts for the partner are eligible.
        if (mCategoryType!=null)
        {
            qb.whereColumnEquals("category_type", mCategoryType);
        }
        
        String text = "";
        Cursor c = qb.query(this);
        if (c.getCount() > 0)
        {
            c.moveToFirst();
            text = c.getString(0);
        }
        // The cursor is closed before returning. It is only used to read a single string.
        c.close();
        return text;
    }
	
    /**
     * Byg menuen.
     */
    @Override
    public ArrayList<ActionbarMenuItem> getMenuItems()
    {
        ArrayList<ActionbarMenuItem> items = new ArrayList<ActionbarMenuItem>();
        
        items.add(new ActionbarMenuItem(
                R.string.help, 
                R.drawable.ic_action_help_dark, 
                new Runnable() 
                {
                    public void run() 
                    {
                        app.content.help.ShowHelpText(VidsteDuActivity.this, 
                                                      HelpContent.HelpTextType.DidYouKnowViewController);
                    }
                }));
        
        return items;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getNameForStatistics()
    {
        return "Vidste du";
    }

}
