/*
 * Shows the user's gallery as a thumbnail grid and lets the user add a photo. The grid is built in
 * code as a scroll view holding a table, with an empty-state text layered on top in a frame.
 * Images are loaded on the first layout pass, again whenever the gallery image table changes, and
 * after a new picture is accepted. Taking a picture goes through PictureTaker, which calls
 * pictureTaken. The bitmap then goes to a review activity, whose OK result triggers a reload and a
 * gallery sync. A gallery sync is also started on every create.
 */
package com.weltenex.modules.social;

import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.HelpContent;
import com.weltenex.content.sync.AsyncSyncTask;
import com.weltenex.content.sync.userdata.GallerySynchronizer;
import com.weltenex.database.tables.TableGalleryImages;
import com.weltenex.ui.MFTextView;
import com.mobileidentity.media.PictureTaker;
import com.mobileidentity.ui.UITools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryMainActivity extends MFActivity implements
		PictureTaker.TakePictureCallback, SocialContent.GetGalleryCallback {

	private static final int REQUEST_REVIEW_PICTURE = 1;
	/**
	 * Column count of the grid. It drives both the cell width and where new rows start.
	 */
	private static final int IMAGES_PER_ROW = 4;

	private MFTextView emptyView;
	private TableLayout table;
	private int interPadding;
	private ScrollView scroll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBarSetTitle(R.string.social_gallery);

		initializeGrid();
		// Loading waits for the first layout because refreshImages needs table.getWidth() to size
		// the cells, and that width is 0 before layout. The listener removes itself so it runs
		// only once.
		table.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						table.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						refreshImages();
					}
				});
		
		// The observer is registered with descendants included, so changes to individual image
		// rows also trigger a reload. It is removed in onDestroy.
		getContentResolver().registerContentObserver(TableGalleryImages._CONTENT_URI, true,
				galleryImageObserver);
		
		app.startSyncTask(new AsyncSyncTask.SyncDoneListener() {
			@Override
			public void syncDoneOrErrorMessage(String optionalErrorMessage) {
			}
		}, new GallerySynchronizer(app));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(galleryImageObserver);
	}

	private void initializeGrid() {
		// The same 5dp value in pixels is used for the outer padding, the gaps between columns and
		// the gaps between rows.
		interPadding = (int) UITools.DpToPixelsScreenSize(this, 5);

		scroll = new ScrollView(this);
		scroll.setPadding(interPadding, interPadding, interPadding,
				interPadding);
		table = new TableLayout(this);
		scroll.addView(table);

		emptyView = (MFTextView) getLayoutInflater().inflate(
				R.layout.textview_empty_list, scroll, false);
		emptyView.setVisibility(View.GONE);
		emptyView.setText(R.string.social_gallery_empty);

		FrameLayout frame = new FrameLayout(this);
		frame.addView(scroll);
		frame.addView(emptyView);
		setContentView(frame);
	}

	private void refreshImages(SocialContent.GalleryImage[] images) {
		// Each refresh rebuilds every row from scratch, so repeated notifications never duplicate
		// cells.
		table.removeAllViews();

		// Example: a table 400px wide with a 10px gap gives (400 - 3*10) / 4 = 92px square cells.
		int width = (table.getWidth() - (interPadding * (IMAGES_PER_ROW - 1)))
				/ IMAGES_PER_ROW;
		TableRow currentRow = null;
		for (int i = 0; i < images.length; i++) {
			SocialContent.GalleryImage image = images[i];
			// A new row starts at indices 0, 4, 8 and so on. Only the first row gets no top
			// margin.
			if (i % IMAGES_PER_ROW == 0) {
				TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(
						TableLayout.LayoutParams.MATCH_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT);
				tlp.topMargin = currentRow == null ? 0 : interPadding;
				currentRow = new TableRow(this);
				table.addView(currentRow, tlp);
			}

			TableRow.LayoutParams lp = new TableRow.LayoutParams(width, width);
			lp.leftMargin = i % IMAGES_PER_ROW == 0 ? 0 : interPadding;
			addImageView(image, currentRow, lp);
		}

		// Exactly one of the grid and the empty text is visible. An empty array shows the empty
		// text.
		scroll.setVisibility(images.length != 0 ? View.VISIBLE : View.GONE);
		emptyView
				.setVisibility(images.length == 0 ? View.VISIBLE : View.GONE);
	}

	private void addImageView(final SocialContent.GalleryImage image, TableRow row, TableRow.LayoutParams lp) {

		// The progress bar sits beneath the image view in the frame, so it stays visible until
		// Picasso draws the thumbnail over it.
		FrameLayout layout = new FrameLayout(this);

		ProgressBar progress = new ProgressBar(this);
		layout.addView(progress);

		ImageView img = new ImageView(this);
		img.setAdjustViewBounds(true);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		layout.addView(img);

		row.addView(layout, lp);

        layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tapped image's id goes to GalleryActivity, which opens its full-size strip
				// on that image.
				showSingleImage(image.id);
			}

		});

		// Picasso
		Picasso.with(this).load(image.thumbUrl).fit().centerCrop().into(img);
	}

	protected void showSingleImage(long id) {
		Intent i = new Intent(this, GalleryActivity.class);
		i.putExtra(GalleryActivity.EXTRA_INITIAL_IMAGE_ID, id);
		startActivity(i);
	}

	private void refreshImages() {
		app.content.social.getGallery(this, this);
	}

	@Override
	public void galleryRetrieved(SocialContent.GalleryImage[] images) {
		refreshImages(images);
	}

	private ContentObserver galleryImageObserver = new ContentObserver(
			new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			refreshImages();
		};
	};

	@Override
	public ArrayList<ActionbarMenuItem> getMenuItems() {
		ArrayList<ActionbarMenuItem> arrayList = new ArrayList<ActionbarMenuItem>();

		// Help
		ActionbarMenuItem helpItem = new ActionbarMenuItem(R.string.help,
				R.drawable.ic_action_help_dark, new Runnable() {
					@Override
					public void run() {
						app.content.help.ShowHelpText(
								GalleryMainActivity.this,
								HelpContent.HelpTextType.GalleryViewController);
					}
				});
		arrayList.add(helpItem);


		// New image
		ActionbarMenuItem newImageItem = new ActionbarMenuItem(R.string.social_gallery_add_picture, R.drawable.ic_action_add_dark, new Runnable() {

			@Override
			public void run() {
				PictureTaker.takePicture(GalleryMainActivity.this, 800, 800, R.layout.activity_picture_taker, GalleryMainActivity.this);
			}
		});
		arrayList.add(newImageItem);

		return arrayList;
	}

	@Override
	public void pictureTaken(Bitmap picture) {
		// The bitmap is handed over through a static field rather than the intent. It must be set
		// before the review activity starts.
		GalleryReviewNewPictureActivity.picture = picture;
		startActivityForResult(new Intent(this, GalleryReviewNewPictureActivity.class), REQUEST_REVIEW_PICTURE);
	}

	@Override
	public void userCancelled() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_REVIEW_PICTURE:
				// A cancel or any other result leaves the grid unchanged.
				if (resultCode == RESULT_OK)
				{
					// Reload images, will add the one taken
					refreshImages();
					
					app.startSyncTask(new AsyncSyncTask.SyncDoneListener() {
						@Override
						public void syncDoneOrErrorMessage(String optionalErrorMessage) {
						}
					}, new GallerySynchronizer(app));
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

    @Override
    public String getNameForStatistics()
    {
    	return "Galleri";
    }

}
