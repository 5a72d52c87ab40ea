/*
 * Tests the notes list. Three files of different types and sizes are written, and the screen must
 * sort them by name and pick icons by extension. It must also format sizes and dates and offer
 * open, send, delete and delete-all through a dialog for each row. Delete and delete-all each ask
 * for confirmation in their own dialog.
 */
package com.landeza.noterecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class NotesTest extends DeviceTest {

	private Notes openList() throws Exception {
		// Written out of name order so that the list has to sort them. The sizes cover each unit:
		// 10 bytes, 2048 bytes and 3 MiB.
		Files.write(NOTES.toPath().resolve("b.mp4"), new byte[2048]);
		Files.write(NOTES.toPath().resolve("a.3gp"), new byte[10]);
		Files.write(NOTES.toPath().resolve("c.jpg"), new byte[3 * 1048576]);
		return Robolectric.buildActivity(Notes.class).setup().get();
	}

	/** Taps a row and picks an action of the list that it offers. */
	private void act(Notes notes, int row, int action) {
		// Actions by index: 0 opens, 1 sends, 2 deletes the row's file, 3 deletes every note.
		shadowOf(notes.getListView()).performItemClick(row);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
	}

	private void confirm(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void listsEveryNoteSortedWithIconSizeAndDate() throws Exception {
		ListView list = openList().getListView();
		// Integer division in the size format: 10 bytes show 0 Ko, 2048 show 2 Ko, 3145728 show 3
		// Mo.
		String[][] rows = { { "a.3gp", "0 Ko" }, { "b.mp4", "2 Ko" }, { "c.jpg", "3 Mo" } };
		int[] icons = { R.drawable.record48, R.drawable.video48, R.drawable.picture48 };

		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.toptext)).getText().toString());
			assertEquals("Size: " + rows[i][1], ((TextView) row.findViewById(R.id.centerText)).getText().toString());
			// The date shows year, month, day, hour and minute; the test checks only the pattern,
			// since it depends on when the files were written.
			assertTrue(((TextView) row.findViewById(R.id.bottomtext)).getText().toString()
					.matches("Date: \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
			// The icon follows the extension: 3gp record, mp4 video, jpg picture.
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void missingFolderShowsAnEmptyList() {
		// The folder from setup is empty, so the delete succeeds. The screen must then stay open
		// and show no rows.
		NOTES.delete();
		ActivityController<Notes> controller = Robolectric.buildActivity(Notes.class).setup();

		assertFalse(controller.get().isFinishing());
		assertEquals(0, controller.get().getListView().getAdapter().getCount());
		// Destroying the screen with no folder must not throw either.
		controller.destroy();
	}

	@Test
	public void fileSizeTakesTheFirstUnitUpTo1024() throws Exception {
		// Each step divides by 1024 with truncation: 5000 / 1024 = 4 Ko, 5000000 / 1048576 = 4 Mo,
		// and 5 GiB gives 5 Go. At 1025 GiB the value is still over 1024 after the last unit, so
		// the result is null.
		assertEquals("4 Ko", Utils.getFileSize(5000));
		assertEquals("4 Mo", Utils.getFileSize(5000000));
		assertEquals("5 Go", Utils.getFileSize(5L * 1073741824));
		assertNull(Utils.getFileSize(1025L * 1073741824));
	}

	@Test
	public void openAndSendHandTheFileOn() throws Exception {
		Notes notes = openList();
		String[] names = { "a.3gp", "b.mp4", "c.jpg" };
		String[] types = { "audio/*", "video/*", "image/*" };
		for (int i = 0; i < 3; i++) {
			// Open sends a VIEW intent for the file, with a MIME type chosen by extension.
			act(notes, i, 0);
			Intent view = shadowOf(notes).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(types[i], view.getType());
			assertEquals(Uri.fromFile(new File(NOTES, names[i])), view.getData());
		}

		// Send, used on the voice note, wraps an ACTION_SEND intent in a chooser and attaches the
		// file as its stream.
		act(notes, 0, 1);
		Intent chooser = shadowOf(notes).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Hi ! Listen this voice note taken with Note Recorder", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(new File(NOTES, "a.3gp")), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deleteAsksFirst() throws Exception {
		Notes notes = openList();

		act(notes, 1, 2);
		// Answering No must leave the file in place.
		confirm(R.id.btnNo);
		assertTrue(new File(NOTES, "b.mp4").exists());

		act(notes, 1, 2);
		confirm(R.id.btnYes);
		assertFalse(new File(NOTES, "b.mp4").exists());
		// Answering Yes removes the file and refreshes the list to the two remaining rows.
		assertEquals(2, notes.getListView().getAdapter().getCount());

		// Delete-all works from any row and first asks with its own confirmation text.
		act(notes, 0, 3);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(notes.getString(R.string.notesDeleteAll),
				((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
		confirm(R.id.btnYes);
		assertEquals(0, NOTES.list().length);
		assertEquals(0, notes.getListView().getAdapter().getCount());
	}
}
