package com.weltenex.modules.social;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFEditText;
import com.weltenex.webservice.WebserviceCallError;

/**
 * Shows the picture just taken, lets the user give it a title and uploads it to the gallery; the
 * result is RESULT_OK once it is uploaded.
 */
public class GalleryReviewNewPictureActivity extends MFActivity implements View.OnClickListener,
		SocialContent.OperationCallback {

	/** Set by the caller before it starts this screen. */
	public static Bitmap picture;

	private MFEditText edtTitle;
	private MFButton btnUpload;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (picture == null) {
			finish();
			return;
		}
		actionBarSetTitle(R.string.social_gallery);
		setContentView(R.layout.activity_gallery_review_picture);
		((ImageView) findViewById(R.id.imgPicture)).setImageBitmap(picture);
		edtTitle = (MFEditText) findViewById(R.id.edtPictureTitle);
		btnUpload = (MFButton) findViewById(R.id.btnUploadPicture);
		btnUpload.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		btnUpload.setEnabled(false);
		app.content.social.uploadGalleryPicture(picture, edtTitle.getText().toString().trim(), this);
	}

	@Override
	public void done() {
		picture = null;
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void error(WebserviceCallError error) {
		btnUpload.setEnabled(true);
		app.informUserOfError(this, error);
	}

	@Override
	public String getNameForStatistics() {
		return "Galleri: Nyt billede";
	}
}
