package com.weltenex.adapters;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.database.tables.TableFavorites;
import com.weltenex.modules.videnom.VidenOmContent;
import com.weltenex.stickyheaders.StickyListHeadersAdapter;
import com.weltenex.ui.MFTextView;
import com.weltenex.ui.RatingView;
import com.mobileidentity.ui.UITools;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Set;

/**
 * An adapter that can take any cursor and perform the listitem_content xml view layout.
 * It is designed to work with multiple different kinds of content, and simply operates from the mapping you provide when
 * constructing it.
 */
public class ContentAdapter extends CursorAdapter implements StickyListHeadersAdapter {

    /**
     * Callback used to add custom content to the content entry icon frame.
     */
    public interface IconFrameProvider {

        /**
         * Called when {@link ContentAdapter#bindView(android.view.View, android.content.Context, android.database.Cursor)} wants a custom content
         * to be added in the icon frame.
         *
         * @param view An ImageView matching the aspect ratio you defined for the image.
         * @param foregroundView A progress indicator shown in the icon frame.
         * @param cursor The cursor containing the data the adapter is currently trying to display.
         */
        void setImage(ImageView view, ProgressBar foregroundView, Cursor cursor);
    }

	//Table _ID												The ID of the current row
	private final int cursorColumnIndexId;
	//Content title  											The title column mapping 
	private final int cursorColumnIndexTitle;
	//Content image URL 										If NULL, image will not be shown.
	private Integer cursorColumnIndexImageURL = null;
	//Content Video URL 							        	If NULL, video icon will not be shown.
	private Integer cursorColumnIndexVideoURL = null;
    //Content Article Links column
    private Integer cursorColumnIndexArticleLinks = null;
	//Content Rating 											The rating column mapping
	private final int cursorColumnIndexRating;
    //Content Entity Code 										The entity code for the current resource
    private final int entityCode;

    //Observer that refreshes the set of favorite ids when they change
	private ContentObserver favoriteObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			//Update set
			favoriteIds = app.content.favorites.getSetOfFavoriteIds(context, entityCode);
			//Refresh list
			notifyDataSetChanged();
		}
	};
	//Set of the currently favorite content ids 
	private Set<Long> favoriteIds;

	//Layout Inflater
	private LayoutInflater inflater;
	//Activity Context
	private Context context;
	//Application 												WelteNexApplication
	private final WelteNexApplication app;
    //The specified aspect ratio of the content icons
    private double imageAspectRatio = 1.0;
    //The font size of the content entry text
    private Float textSize = null;
    //The padding to put between the content entry and the left side of the page, expressed in pixels in the screen's native size
    private Integer textPaddingLeft = null;
    //If the rating should be shown or not
    private boolean ratingVisible = true;
    //If favorite indicator should be visible
    private boolean favoriteVisible = true;
    //The typeface to use for the content entry name text
    private Typeface typeface = null;

    IconFrameProvider iconFrameProvider;

    /**
     * Construct an adapter.
     */
	public ContentAdapter(Context context, WelteNexApplication app, int entityCode, int cursorColumnIndexId, int cursorColumnIndexTitle, int cursorColumnRating) {
		super(context,null,FLAG_REGISTER_CONTENT_OBSERVER);

        this.context = context;

		this.app = app;
        this.entityCode = entityCode;
		this.cursorColumnIndexId = cursorColumnIndexId;
		this.cursorColumnIndexTitle = cursorColumnIndexTitle;
		this.cursorColumnIndexRating = cursorColumnRating;
        this.inflater = LayoutInflater.from(this.context);

        //Build set of favorites
        favoriteIds = app.content.favorites.getSetOfFavoriteIds(context, entityCode);
	}

	/**
	 * Swap cursor, register or unregister favorit observer.
     */
	@Override
	public Cursor swapCursor(Cursor cursor) {
		if (cursor == null) {
			context.getContentResolver().unregisterContentObserver(favoriteObserver);
		} else if (getCursor() == null) {
			// Registered once, when the first cursor comes; a later swap keeps that registration.
			context.getContentResolver().registerContentObserver(TableFavorites._CONTENT_URI, true, favoriteObserver);
		}

		return super.swapCursor(cursor);
	}

	/**
	 * Add the Video icon
     */
	public void addVideoIcon(int cursorColumnIndexVideoURL) {
		this.cursorColumnIndexVideoURL = cursorColumnIndexVideoURL;
	}

	/**
	 * Add Image icon
     */
	public void addIconFrame(int cursorColumnIndexImageURL) {
		this.cursorColumnIndexImageURL = cursorColumnIndexImageURL;
	}

    /**
     * Use the {@link IconFrameProvider} interface to add content in the icon frame.
     *
     * @param iconFrameProvider The IconFrameProvider to use.
     * @see IconFrameProvider
     */
    public void addIconFrameProvider(IconFrameProvider iconFrameProvider) {
        this.iconFrameProvider = iconFrameProvider;
    }

    /**
     * Add the article links type icon
     * @param cursorColumnIndexArticleLinks The column index of the content field specifying the article links
     */
    public void addArticleLinksIcon(int cursorColumnIndexArticleLinks) {
        this.cursorColumnIndexArticleLinks = cursorColumnIndexArticleLinks;
    }

    /**
     * Set the aspect ratio you want the entry icon frame to use. This must match the aspect ratio intended
     * for the images you use in the view.
     *
     * @param imageAspectRatio The aspect ratio of the image you intend to use in the view.
     */
    public void setImageAspectRatio(double imageAspectRatio) {
        this.imageAspectRatio = imageAspectRatio;
    }

    /**
     * Set the scaleable pixel text size the content adapter should apply to the content items, or pass null to use the current default.
     *
     * @param textSizeSp One scaleable pixel (sp)
     */
    public void setTextSize(Float textSizeSp) {
        this.textSize = textSizeSp;
    }

    /**
     * Set the style to apply to the single-line text shown inside the content entries.
     * @param typeface The typeface to use, or null to use default.
     */
    public void setTextStyle(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Set the padding to put between the content entry text and the left side of the page, expressed in display dp (relative to the reference resolution).
     * @param textPaddingLeftDp The desired padding in display dp.
     */
    public void setTextPaddingLeft(Integer textPaddingLeftDp) {
        this.textPaddingLeft = (int)UITools.DpToPixelsScreenSize(context, textPaddingLeftDp);
    }

    /**
     * Get the item at the given position.
     */
    @Override
    public Cursor getItem(int position) {
        return (Cursor)super.getItem(position);
    }

    /**
     * Get a unique item id for the holder at a position. Current implementation will return the content ID.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        Cursor cursor = getItem(position);
        return cursor != null ? cursor.getLong(cursorColumnIndexId) : 0;
    }

    /**
     * True if the rating bubble should be shown. This is true by default.
     */
    public boolean isRatingVisible() {
        return ratingVisible;
    }

    /**
     * Set if the rating bubble should be shown or not. This applies to all existing and future views where
     * this adapter is used.
     * @param ratingVisible Whether the bubble rating should be visible or not.
     */
    public void setRatingVisible(boolean ratingVisible) {
        this.ratingVisible = ratingVisible;
    }

    /**
     * Get whether favorite indicator is visible in this adapter.
     * It is true by default.
     *
     * @return True if favorite indicator is added, false otherwise.
     */
    public boolean isFavoriteVisible() {
        return favoriteVisible;
    }

    /**
     * Set whether favorite indicator is visible in this adapter.
     * It is true by default.
     *
     * @param favoriteVisible true to show favorite indicator, false to hide
     */
    public void setFavoriteVisible(boolean favoriteVisible) {
        this.favoriteVisible = favoriteVisible;
    }

    /**
     * Takes title, rating and id from the cursor
	 * @param view View
	 * @param context Context
	 * @param cursor Cursor
     */
    @Override
	public void bindView(View view, Context context, Cursor cursor) {
		final ViewHolder holder = (ViewHolder)view.getTag();

		//Transfer title
        holder.text.setText(cursor.getString(cursorColumnIndexTitle));
        //Read rating
        float rating = cursor.getFloat(cursorColumnIndexRating);
        //Read _ID
		long id = cursor.getLong(cursorColumnIndexId);

        holder.ratingFrame.setVisibility(ratingVisible ? View.VISIBLE : View.GONE);
        if (ratingVisible) {
            if (holder.rating == null) {
                holder.rating = RatingView.insertNewInto(holder.ratingFrame, context.getResources().getColor(R.color.activity_base_background));
            }
            holder.rating.setRating(rating);
        }

        // Update favorite flag if needed
        if (favoriteVisible) {
            holder.imgFavorite.setVisibility(favoriteIds.contains(id) ? View.VISIBLE : View.GONE);
        }

        // Check if we should show an icon at all
        if (iconFrameProvider != null) {
            // We use the icon frame provider to add specific content
            holder.layoutIcon.setVisibility(View.VISIBLE);
            holder.imgIcon.setImageResource(0);
            holder.progress.setVisibility(View.VISIBLE);
            holder.imgIcon.setVisibility(View.GONE);
            iconFrameProvider.setImage(holder.imgIcon, holder.progress, cursor);
        } else if (cursorColumnIndexImageURL != null && (!cursor.isNull(cursorColumnIndexImageURL) && !TextUtils.isEmpty(cursor.getString(cursorColumnIndexImageURL).trim()))) {
            //Content have an image url set, transfer it to the imgIcon

            // A recycled view may have had its icon frame hidden
            holder.layoutIcon.setVisibility(View.VISIBLE);

			//Clear imgIcon before transfer
			holder.imgIcon.setImageResource(0);
			holder.progress.setVisibility(View.VISIBLE);
			holder.imgIcon.setVisibility(View.GONE);

            //Show transparent until the image is loaded
            holder.imgIcon.setImageResource(android.R.color.transparent);


            final String imageUrl = cursor.getString(cursorColumnIndexImageURL);
			if (!TextUtils.isEmpty(imageUrl)) {
				//Load the image into the imgIcon
				Picasso.with(mContext).load(imageUrl).into(holder.imgIcon, new Callback() {
					@Override
					public void onSuccess() {
						holder.progress.setVisibility(View.GONE);
						holder.imgIcon.setVisibility(View.VISIBLE);
					}
					@Override
					public void onError() {

					}
				});
			}
		} else {
            //Unset image path, hide it from the user
            holder.layoutIcon.setVisibility(View.GONE);
        }

		//Determine whether the video icon should be visible
		if (cursorColumnIndexVideoURL != null && (!cursor.isNull(cursorColumnIndexVideoURL) && !TextUtils.isEmpty(cursor.getString(cursorColumnIndexVideoURL)))) {


            holder.imgContentType.setImageResource(R.drawable.icon_content_video);
            holder.imgContentType.setVisibility(View.VISIBLE);
        } else {
            holder.imgContentType.setVisibility(View.GONE);
		}

        //Determine the best matching type icon from the ones available in the article link list
        if (cursorColumnIndexArticleLinks != null && (!cursor.isNull(cursorColumnIndexArticleLinks))) {
            VidenOmContent.Article.ArticleLink[] articleLinks = VidenOmContent.parseArticleLinks(cursor.getString(cursorColumnIndexArticleLinks));

            boolean iconFound = false;

            for (VidenOmContent.Article.ArticleLink link : articleLinks) {
                switch (link.type) {
                    case PDF:
                        holder.imgContentType.setImageResource(R.drawable.icon_content_pdf);
                        iconFound = true;
                        break;

                    case MP4:
                        holder.imgContentType.setImageResource(R.drawable.icon_content_video);
                        iconFound = true;
                        break;
                }

                if (iconFound) {
                    break;
                }
            }

            holder.imgContentType.setVisibility(iconFound ? View.VISIBLE : View.GONE);
        }
	}

	/**
	 * Create new view
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View currentView = inflater.inflate(R.layout.listitem_content, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.text = (MFTextView) currentView.findViewById(R.id.txtName);
        holder.layoutIcon = (FrameLayout) currentView.findViewById(R.id.layoutIcon);
        holder.progress = (ProgressBar) currentView.findViewById(R.id.progress);
        holder.imgIcon = (ImageView) currentView.findViewById(R.id.imgIcon);
        holder.layoutContentAttributes = (RelativeLayout) currentView.findViewById(R.id.layoutContentAttributes);
        holder.ratingFrame = (FrameLayout) currentView.findViewById(R.id.ratingFrame);
        holder.ratingFrame.setVisibility(ratingVisible ? View.VISIBLE : View.GONE);
        if (ratingVisible) {
            holder.rating = RatingView.insertNewInto(holder.ratingFrame, context.getResources().getColor(R.color.activity_base_background));
        }
        holder.imgFavorite = (ImageView) currentView.findViewById(R.id.imgFavorite);
        holder.imgFavorite.setVisibility(favoriteVisible ? View.VISIBLE : View.GONE);
        holder.imgContentType = (ImageView) currentView.findViewById(R.id.imgContentType);

        if (textSize != null) {
            holder.text.setTextSize(textSize);
        }
        if (typeface != null) {
            holder.text.setTypeface(typeface);
        }

        if (textPaddingLeft != null) {
            holder.text.setPadding(textPaddingLeft, 0, 0, 0);
            holder.layoutContentAttributes.setPadding(textPaddingLeft, 0, 0, 0);
        }

        // Always make sure the Icon frame is either visible or hidden
        holder.layoutIcon.setVisibility(cursorColumnIndexImageURL != null ? View.VISIBLE : View.GONE);

        //If the current content uses images, set aspect ratio for the holder view
        ViewGroup.LayoutParams params = holder.imgIcon.getLayoutParams();
        params.width = (int)(params.height * imageAspectRatio);

        //Set holder as tag and return
        currentView.setTag(holder);

        return currentView;
	}

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public long getHeaderId(int position) {
        return 0;
    }

    /**
	 * The view holder
     */
    private static class ViewHolder {
		/** Content name and rating. */
		MFTextView text;
		RatingView rating;
		/** Rating Frame Layout */
		FrameLayout ratingFrame;
		/** Content Icon ImageView*/
		ImageView imgIcon;
        /** An optional progress indicator that can be shown if the content provider wants to use a custom content view */
        ProgressBar progress;
        /** Content Type indicators: Video Image and Favotire image */
		ImageView imgFavorite,imgContentType;
		/** Icon Frame Layout */
		FrameLayout layoutIcon;
        /** Rating, Type and Favorite icons are all added to this layout */
        RelativeLayout layoutContentAttributes;
	}
}
