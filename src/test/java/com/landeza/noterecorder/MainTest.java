/*
 * Checks the start screen through the manifest's launcher intent. The screen must be main, create
 * the notes folder and log its setup only on the first launch, and show eight labelled buttons
 * that each open their screen. Unmounted storage must stop it at once.
 */
package com.landeza.noterecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MainTest extends DeviceTest {

	/** Starts the manifest's launcher activity, as the launcher would. */
	private Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Resolving the launcher from the manifest tests the manifest entry as well as the class.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	private ViewGroup buttons(Activity activity) {
		// Assumes the first child of the content view is the container that holds the buttons
		// directly.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void launcherStartsMainWhichCreatesTheNotesFolderOnceAndShowsItsButtons() throws Exception {
		// The folder left by mountStorage is empty, so both deletes succeed and the launch must
		// create the folders again.
		NOTES.delete();
		new File(Constantes.FOLDER_APP).delete();
		Activity activity = launch();

		assertTrue(activity instanceof main);
		assertTrue(NOTES.isDirectory());
		// Polls up to 300 times at 100 ms, about 30 seconds, until the setup's log line appears.
		for (int i = 0; i < 300 && ShadowLog.getLogsForTag("main.createFolders").isEmpty(); i++) {
			Thread.sleep(100); // the setup request runs on its own thread
		}
		// Exactly one entry: the setup is logged once for each time the folder is created.
		assertEquals(1, ShadowLog.getLogsForTag("main.createFolders").size());
		assertEquals(8, buttons(activity).getChildCount());
		for (int i = 0; i < 8; i++) {
			assertFalse(((Button) buttons(activity).getChildAt(i)).getText().toString().isEmpty());
		}

		// The logs are cleared so that the second launch, which finds the folder, can be shown to
		// log nothing.
		ShadowLog.reset();
		launch();
		assertTrue(ShadowLog.getLogsForTag("main.createFolders").isEmpty());
	}

	@Test
	public void unmountedStorageShowsToastAndFinishes() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Only create runs, so the screen must show the toast and finish from onCreate itself.
		main activity = Robolectric.buildActivity(main.class).create().get();

		assertEquals("SD Card not mounted or not accessible !", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void eachButtonOpensItsScreen() throws Exception {
		Activity activity = launch();
		ViewGroup buttons = buttons(activity);
		// The first six buttons open these screens in this order. resolveActivity checks that each
		// one is declared in the manifest.
		Class<?>[] screens = { RecordNote.class, PictureNote.class, VideoNote.class, Notes.class,
				Preferences.class, About.class };
		for (int i = 0; i < screens.length; i++) {
			buttons.getChildAt(i).performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertNotNull(activity.getPackageManager().resolveActivity(started, 0));
		}

		// Button 6 opens the home page with a VIEW intent; button 7 closes the start screen.
		buttons.getChildAt(6).performClick();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, home.getAction());
		assertEquals("http://www.noterecorder.example", home.getDataString());

		buttons.getChildAt(7).performClick();
		assertTrue(activity.isFinishing());
	}
}
