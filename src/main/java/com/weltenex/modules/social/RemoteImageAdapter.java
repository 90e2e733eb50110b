/*
 * Feeds a list of gallery images from an array given at construction. Each cell shows the image
 * loaded by Picasso, scaled with fit and centerCrop to the view, under its title. Cells are
 * recycled: a new layout is inflated only when no convertView is given, and its ViewHolder is kept
 * in the view's tag.
 */
package com.weltenex.modules.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.weltenex.R;
import com.weltenex.ui.MFTextView;
import com.squareup.picasso.Picasso;

public class RemoteImageAdapter extends BaseAdapter {

    /**
     * Kept as given; the count, items and ids are all read from this array.
     */
    private SocialContent.GalleryImage[] images;
    private LayoutInflater inflater;

    public RemoteImageAdapter(Context context, SocialContent.GalleryImage[] images) {

        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One cell per array entry; an empty array gives an empty list.
        return images.length;
    }

    @Override
    public Object getItem(int i) {
        return images[i];
    }

    @Override
    public long getItemId(int i) {
        // The image's own id becomes the item id, so click listeners receive it instead of the
        // position.
        return images[i].id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        View v = convertView;
        // A fresh layout is built only without a recycled view; a recycled one already has its
        // holder in the tag.
        if (v == null) {

            RelativeLayout outerLayout = (RelativeLayout) inflater.inflate(R.layout.listitem_remote_gallery_image, parent, false);

            ImageView image = (ImageView) outerLayout.findViewById(R.id.image);
            ProgressBar progress = (ProgressBar) outerLayout.findViewById(R.id.progress);
            MFTextView txtTitle = (MFTextView) outerLayout.findViewById(R.id.txtTitle);

            holder = new ViewHolder(outerLayout, image, progress, txtTitle);

            // The tag lets later calls reuse the holder instead of looking the children up again.
            outerLayout.setTag(holder);
            v = outerLayout;

        } else {

            holder = (ViewHolder) v.getTag();
        }

        // Load the image cropped to fit the view
        Picasso.with(holder.image.getContext()).load(images[position].imageUrl).fit().centerCrop().into(holder.image);


        // The title is set on each call, since a recycled cell still shows the previous entry's
        // title.
        holder.txtTitle.setText(images[position].title);

        return v;
    }

    /**
     * Holds the cell's child views so recycled cells skip findViewById.
     */
    private static class ViewHolder {

        public final RelativeLayout outerLayout;
        public final ImageView image;
        public final ProgressBar progress;
        public final MFTextView txtTitle;

        public ViewHolder(RelativeLayout outerLayout, ImageView image, ProgressBar progress, MFTextView txtTitle) {
            this.outerLayout = outerLayout;
            this.image = image;
            this.progress = progress;
            this.txtTitle = txtTitle;
        }


    }
}
