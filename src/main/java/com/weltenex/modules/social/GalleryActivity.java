/*
 * Shows the social gallery as a swipeable strip of remote images and, when launched with an image
 * id, opens on that image. onCreate reads the optional id, builds the view and asks the social
 * content for the gallery. The result arrives in galleryRetrieved, which binds the adapter and
 * applies the initial selection once. The action bar offers a help entry.
 */
package com.weltenex.modules.social;

import android.os.Bundle;
import android.widget.Gallery;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.HelpContent;

import java.util.ArrayList;

public class GalleryActivity extends MFActivity implements
		SocialContent.GetGalleryCallback {

	private Gallery gallery;
	private RemoteImageAdapter adapter;

	public static final String EXTRA_INITIAL_IMAGE_ID = "initial_image_id";
	/**
	 * -1 is the "no initial image" sentinel, both as the intent default and after the selection
	 * has been applied.
	 */
	private long initialImageId = -1;

	MFActivity context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialImageId = getIntent().getLongExtra(EXTRA_INITIAL_IMAGE_ID, -1);
		actionBarSetTitle(R.string.social_gallery);
		setContentView(R.layout.activity_gallery);
		initializeViews();

		// The gallery is fetched after initializeViews, because galleryRetrieved writes to the
		// gallery field.
		app.content.social.getGallery(this, this);
	}

	private void initializeViews() {
		gallery = (Gallery) findViewById(R.id.gallery);
	}

	public void galleryRetrieved(SocialContent.GalleryImage[] images) {
		adapter =  new RemoteImageAdapter(this, images);
		gallery.setAdapter(adapter);
		
		if (initialImageId != -1) {
			
			// If no id matches, position stays 0 and the first image is selected. If several
			// match, the loop keeps the last one.
			int position = 0;
			for (int i = 0; i < images.length; i++) {
				SocialContent.GalleryImage image = images[i];
				if (image.id == initialImageId) {
					position = i;
				}
			}
			
			gallery.setSelection(position);
			// Clearing the id means a later delivery of the gallery keeps the user's current
			// position.
			initialImageId = -1;
		}
	}
	
    @Override
    public ArrayList<ActionbarMenuItem> getMenuItems()
    {
        ArrayList<ActionbarMenuItem> arrayList = new ArrayList<ActionbarMenuItem>();

        // Help
        ActionbarMenuItem helpItem = new ActionbarMenuItem(R.string.help,
                R.drawable.ic_action_help_dark, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        app.content.help.ShowHelpText(context,
                                HelpContent.HelpTextType.GalleryViewController);
                    }
                });

        arrayList.add(helpItem);

        return arrayList;
    }

    @Override
    public String getNameForStatistics()
    {
    	return "Galleri: Vis billeder";
    }

}
