/*
 * Builds the settings screen from the preferences XML resource. The framework saves each change to
 * the default shared preferences, and the other screens read the values from there.
 */
package com.landeza.noterecorder;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: saveDialog, audioQuality, diskSpace and forceScreen, read by the note screens
 * from the default shared preferences.
 */
public class Preferences extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
