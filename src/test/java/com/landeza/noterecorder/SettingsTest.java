/*
 * Checks the four settings and their default values, which the other screens rely on. It then
 * turns saveDialog off and checks that a picture note keeps its generated name without any dialog.
 * It also checks that the About screen shows its text.
 */
package com.landeza.noterecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends DeviceTest {

	@Test
	public void settingsHoldTheDefaultsThatTheJobsReadAndPassChangesOn() throws Exception {
		Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
		assertTrue(settings.findPreference("saveDialog") instanceof CheckBoxPreference);
		assertTrue(settings.findPreference("audioQuality") instanceof ListPreference);
		assertTrue(settings.findPreference("diskSpace") instanceof EditTextPreference);
		assertTrue(settings.findPreference("forceScreen") instanceof CheckBoxPreference);
		SharedPreferences prefs = prefs();
		assertTrue(prefs.getBoolean("saveDialog", false));
		assertEquals("11025", prefs.getString("audioQuality", null));
		assertEquals("10", prefs.getString("diskSpace", null));
		assertTrue(prefs.getBoolean("forceScreen", false));

		// Row 0 is saveDialog; the click toggles it and stores false.
		shadowOf(settings.getListView()).performItemClick(0);
		assertFalse(prefs.getBoolean("saveDialog", true));

		PictureNote picture = CaptureTest.takePicture();
		// No name dialog appears, and the screen finishes with the seventeen-digit name kept.
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(picture.isFinishing());
		assertTrue(NOTES.list()[0].matches("\\d{17}\\.jpg"));
	}

	@Test
	public void aboutShowsWhatTheAppDoes() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		// Assumes the About layout's root is the single TextView.
		TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(about.getString(R.string.about), text.getText().toString());
	}
}
