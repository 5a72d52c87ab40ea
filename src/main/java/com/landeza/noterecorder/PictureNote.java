/*
 * Captures a photo by launching the system camera with an output file under FOLDER_NOTES on
 * external storage, named from a timestamp. When the camera returns OK, the "saveDialog"
 * preference decides between showing SaveDialog for that name and closing; a cancel closes. The
 * temporary name and a taken flag go into the saved state, so a recreated screen keeps the file
 * name the camera writes to and does not launch the camera again. StoreImage separately decodes an
 * image from a content Uri and writes it as JPEG at quality 100.
 */
package com.landeza.noterecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.landeza.noterecorder.dialogs.SaveDialog;

import java.io.File;
import java.io.FileOutputStream;

public class PictureNote extends Activity {

	private File myFile;
	private String tmpName;

	protected static final String PHOTO_TAKEN = "photo_taken";
	protected static final String PHOTO_NAME = "photo_name";
	/**
	 * Starts true and is only ever set to true here, so any saved state records the photo as
	 * taken.
	 */
	protected boolean taken = true;

	private SharedPreferences pref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			// The folder is the external storage root followed by FOLDER_NOTES.
			File folderSave = new File(Environment.getExternalStorageDirectory() + Constantes.FOLDER_NOTES);

			// A screen recreated while the camera is open keeps the name the camera writes to.
			tmpName = savedInstanceState != null ? savedInstanceState.getString(PHOTO_NAME) : Utils.getTmpNoteName(".jpg");
			myFile = new File(folderSave, tmpName);

			pref = PreferenceManager.getDefaultSharedPreferences(this);

			// The camera is launched on a first creation, or on a recreation whose saved state
			// does not mark the photo as taken.
			if (savedInstanceState == null || !savedInstanceState.getBoolean(PHOTO_TAKEN))
				startCameraActivity();

		} catch (Exception e) {
			Log.e("PictureNote", e.getMessage());
			Toast.makeText(this,
					"Error occured. Please try again later.",
					Toast.LENGTH_SHORT).show();

		    finish();
		}
	}

	protected void startCameraActivity() throws Exception {

		// With EXTRA_OUTPUT the camera writes the full image to myFile, so the returned data
		// intent is never read.
		Uri outputFileUri = Uri.fromFile(myFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

		startActivityForResult(intent, 0);

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked; codes other than RESULT_CANCELED and RESULT_OK leave the
		// activity open.
		switch (resultCode) {
		case RESULT_CANCELED:
			try {
				finish();
			} catch (Exception e) {
				Log.e("PictureNote", e.getMessage());
			}
			break;

		case RESULT_OK:
			try {

				// An unset preference counts as true, so the save dialog shows by default.
				if (pref.getBoolean("saveDialog", true)) {
					SaveDialog saver = new SaveDialog(this, tmpName, ".jpg");
					saver.showSaverDialog();
				} else {
					finish();
				}

			} catch (Exception e) {
				Log.e("PictureNote", e.getMessage());
			}
			break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState.getBoolean(PictureNote.PHOTO_TAKEN)) {
			taken = true;
		}
	}

	/**
	 * Both values are read back in onCreate to choose the file name and to decide whether to
	 * relaunch the camera.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(PictureNote.PHOTO_TAKEN, taken);
		outState.putString(PictureNote.PHOTO_NAME, tmpName);
	}

	public static void StoreImage(Context mContext, Uri imageLoc,
			File imageDir) throws Exception {		
		// The whole image is decoded into memory; the stream is closed before the bitmap is
		// recycled.
		Bitmap bm = android.provider.MediaStore.Images.Media.getBitmap(
				mContext.getContentResolver(), imageLoc);
		FileOutputStream out = new FileOutputStream(imageDir);
		bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		bm.recycle();

	}

}
