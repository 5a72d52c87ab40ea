/*
 * Drives PictureNote and VideoNote under Robolectric. Each screen starts a camera request during
 * setup. The test then plays the camera: it writes the picture to the requested path or hands over
 * a clip, delivers the result, and answers the name dialog. Checks rest on the notes folder
 * contents, on whether the activity finishes, and on toasts. takePicture is shared with
 * SettingsTest.
 */
package com.landeza.noterecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class CaptureTest extends DeviceTest {

	/**
	 * The saves are compared with these bytes exactly, so they need not form a decodable image.
	 */
	static final byte[] PICTURE = { 1, 2, 3 };

	/** Opens PictureNote and answers its camera request OK with a picture written where asked. */
	static PictureNote takePicture() throws Exception {
		PictureNote activity = Robolectric.buildActivity(PictureNote.class).setup().get();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The screen asks the camera to write straight into the notes folder, under a name of
		// seventeen digits followed by .jpg.
		assertTrue(output.getPath().matches(Constantes.FOLDER_NOTES_SD + "\\d{17}\\.jpg"));
		// Written before the result arrives, as a camera would, so the screen finds the picture
		// when it handles RESULT_OK.
		Files.write(Paths.get(output.getPath()), PICTURE);
		// The result carries no data; the picture is reached only through the output path given in
		// the request.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		return activity;
	}

	/**
	 * Assumes the name dialog is the latest one shown. It types the name into it, then clicks the
	 * given button.
	 */
	private void answer(String name, int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.tbName)).setText(name);
		dialog.findViewById(button).performClick();
	}

	@Test
	public void pictureNoteIsSavedUnderTheTypedName() throws Exception {
		PictureNote activity = takePicture();
		answer("meeting", R.id.bSave);

		assertArrayEquals(new String[] { "meeting.jpg" }, NOTES.list());
		assertArrayEquals(PICTURE, Files.readAllBytes(new File(NOTES, "meeting.jpg").toPath()));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void videoNoteCopiesTheClipAndKeepsItsNameWhenNoneIsTyped() throws Exception {
		byte[] clip = new byte[5000];
		// Setting the last byte makes a copy that drops the tail or leaves zeros fail the
		// comparison.
		clip[4999] = 7;
		File camera = Files.write(Paths.get("/sdcard/clip.mp4"), clip).toFile();
		VideoNote activity = Robolectric.buildActivity(VideoNote.class).setup().get();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.VIDEO_CAPTURE", request.getAction());
		// Unlike the picture, the clip reaches the screen as the result's data URI, and the screen
		// copies it from there.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(camera)));
		// An empty name keeps the generated seventeen-digit name and gives it the .mp4 extension.
		answer("", R.id.bSave);

		File[] notes = NOTES.listFiles();
		assertEquals(1, notes.length);
		assertTrue(notes[0].getName().matches("\\d{17}\\.mp4"));
		assertArrayEquals(clip, Files.readAllBytes(notes[0].toPath()));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancelDeletesTheNewNoteAndCancelledCameraFinishes() throws Exception {
		// Cancel in the dialog removes the file the camera already wrote, leaving the folder
		// empty.
		PictureNote picture = takePicture();
		answer("meeting", R.id.bCancel);
		assertEquals(0, NOTES.list().length);
		assertTrue(picture.isFinishing());

		// A cancelled camera result finishes each screen directly, without any dialog.
		picture = Robolectric.buildActivity(PictureNote.class).setup().get();
		shadowOf(picture).receiveResult(shadowOf(picture).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(picture.isFinishing());

		VideoNote video = Robolectric.buildActivity(VideoNote.class).setup().get();
		shadowOf(video).receiveResult(shadowOf(video).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(video.isFinishing());
	}

	@Test
	public void failedClipCopySaysSoAndFinishes() {
		VideoNote activity = Robolectric.buildActivity(VideoNote.class).setup().get();
		// An OK result with no data URI leaves nothing to copy, so the screen shows the error
		// toast and finishes.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());

		assertEquals("Error occured. Please try again later.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void screensRecreatedWhileTheCameraIsOpenWaitForItsResult() throws Exception {
		// The request from the first instance is kept. After recreate, the new instance must start
		// no second camera request, yet still handle the old request's result and save the
		// picture.
		ActivityController<PictureNote> picture = Robolectric.buildActivity(PictureNote.class).setup();
		Intent request = shadowOf(picture.get()).getNextStartedActivityForResult().intent;
		Files.write(Paths.get(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), PICTURE);
		picture.recreate();
		assertNull(shadowOf(picture.get()).getNextStartedActivityForResult());
		shadowOf(picture.get()).receiveResult(request, Activity.RESULT_OK, null);
		answer("meeting", R.id.bSave);
		assertArrayEquals(PICTURE, Files.readAllBytes(new File(NOTES, "meeting.jpg").toPath()));

		ActivityController<VideoNote> video = Robolectric.buildActivity(VideoNote.class).setup();
		shadowOf(video.get()).getNextStartedActivityForResult();
		// The same holds for the video screen: no new camera request after recreation.
		video.recreate();
		assertNull(shadowOf(video.get()).getNextStartedActivityForResult());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void storeImageWritesTheMediaStoreBitmapAsJpeg() throws Exception {
		File file = new File(NOTES, "stored.jpg");
		PictureNote.StoreImage(RuntimeEnvironment.getApplication(),
				Uri.parse("content://media/external/images/media/1"), file);

		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		// outMimeType checks that the bytes are JPEG-encoded, not just named .jpg.
		assertEquals("image/jpeg", options.outMimeType);
		assertEquals(100, bitmap.getWidth());
		assertEquals(100, bitmap.getHeight());
	}
}
