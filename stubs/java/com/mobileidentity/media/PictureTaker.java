/*
 * Stand-in for PictureTaker of the mobileidentity helper library (not served as a jar): a small
 * working replacement with only the members this project calls. It asks "Kamera" or "Galleri",
 * starts the camera (MediaStore.ACTION_IMAGE_CAPTURE) or the gallery picker (ACTION_GET_CONTENT,
 * image/*) from a headless support Fragment that receives the result, and hands the picture, scaled
 * to fit the given maximum size, to the callback.
 */
package com.mobileidentity.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class PictureTaker {

	private static final String TAG = "PictureTaker";
	private static final String FRAGMENT_TAG = "com.mobileidentity.media.PictureTaker";

	public interface TakePictureCallback {
		void pictureTaken(Bitmap bitmap);

		void userCancelled();
	}

	/** The callback of the picture being taken; the fragment may outlive the dialog's listeners. */
	static TakePictureCallback sCallback;
	static int sMaxWidth;
	static int sMaxHeight;

	private PictureTaker() {
	}

	/**
	 * Lets the user take a picture with the camera or pick one from the gallery. layoutRes (the
	 * caller's chooser layout) is not used: the choice is a simple list dialog.
	 */
	public static void takePicture(final Activity activity, int maxWidth, int maxHeight, int layoutRes,
			TakePictureCallback callback) {
		sCallback = callback;
		sMaxWidth = maxWidth;
		sMaxHeight = maxHeight;
		if (!(activity instanceof FragmentActivity)) {
			Log.w(TAG, "takePicture needs a FragmentActivity, got " + activity.getClass().getName());
			deliver(null);
			return;
		}
		new AlertDialog.Builder(activity)
				.setItems(new CharSequence[] { "Kamera", "Galleri" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PictureTakerFragment fragment = new PictureTakerFragment();
						Bundle args = new Bundle();
						args.putBoolean(PictureTakerFragment.ARG_CAMERA, which == 0);
						fragment.setArguments(args);
						((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
								.add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						deliver(null);
					}
				})
				.show();
	}

	/** Hands the picture (or, when null, the cancellation) to the callback once. */
	static void deliver(Bitmap bitmap) {
		TakePictureCallback callback = sCallback;
		sCallback = null;
		if (callback == null) {
			return;
		}
		if (bitmap != null) {
			callback.pictureTaken(scaleToFit(bitmap, sMaxWidth, sMaxHeight));
		} else {
			callback.userCancelled();
		}
	}

	static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (maxWidth <= 0 || maxHeight <= 0 || (width <= maxWidth && height <= maxHeight)) {
			return bitmap;
		}
		float factor = Math.min(maxWidth / (float) width, maxHeight / (float) height);
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * factor)),
				Math.max(1, Math.round(height * factor)), true);
	}

	/** Headless fragment that starts the camera or gallery intent and receives its result. */
	public static class PictureTakerFragment extends Fragment {

		static final String ARG_CAMERA = "camera";
		private static final int REQUEST_CAMERA = 1;
		private static final int REQUEST_GALLERY = 2;

		public PictureTakerFragment() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (savedInstanceState != null) {
				// Recreated while the camera or gallery is open: the result still comes here.
				return;
			}
			boolean camera = getArguments() != null && getArguments().getBoolean(ARG_CAMERA);
			Intent intent;
			if (camera) {
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			} else {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
			}
			try {
				startActivityForResult(intent, camera ? REQUEST_CAMERA : REQUEST_GALLERY);
			} catch (ActivityNotFoundException e) {
				Log.w(TAG, "No activity for " + intent.getAction(), e);
				finish(null);
			}
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			Bitmap bitmap = null;
			if (resultCode == Activity.RESULT_OK && data != null) {
				if (requestCode == REQUEST_CAMERA) {
					Object thumbnail = data.getExtras() != null ? data.getExtras().get("data") : null;
					if (thumbnail instanceof Bitmap) {
						bitmap = (Bitmap) thumbnail;
					}
				} else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
					bitmap = decode(data.getData());
				}
			}
			finish(bitmap);
		}

		/** Decodes the picture, read at a power-of-two reduction that still covers the maximum size. */
		private Bitmap decode(Uri uri) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			decode(uri, bounds);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			while (sMaxWidth > 0 && sMaxHeight > 0 && bounds.outWidth / (options.inSampleSize * 2) >= sMaxWidth
					&& bounds.outHeight / (options.inSampleSize * 2) >= sMaxHeight) {
				options.inSampleSize *= 2;
			}
			return decode(uri, options);
		}

		private Bitmap decode(Uri uri, BitmapFactory.Options options) {
			InputStream in = null;
			try {
				in = getActivity().getContentResolver().openInputStream(uri);
				return in != null ? BitmapFactory.decodeStream(in, null, options) : null;
			} catch (IOException e) {
				Log.w(TAG, "Could not read picture " + uri, e);
				return null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
			}
		}

		private void finish(Bitmap bitmap) {
			if (getFragmentManager() != null) {
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			}
			deliver(bitmap);
		}
	}
}
