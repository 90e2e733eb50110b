package com.weltenex.tools.pdf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.weltenex.R;

/**
 * Opens PDF documents.
 */
public class PDFTools {

	/**
	 * Opens the PDF at the URL in the phone's PDF viewer; without one it says so.
	 */
	public static void showPDFUrl(Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "application/pdf");
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, R.string.pdf_no_viewer, Toast.LENGTH_LONG).show();
		}
	}
}
