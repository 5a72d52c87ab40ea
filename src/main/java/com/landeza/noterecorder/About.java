/*
 * Shows the about layout and nothing else; the screen keeps no state of its own.
 */
package com.landeza.noterecorder;

import android.app.Activity;
import android.os.Bundle;

/**
 * Screen about the application.
 */
public class About extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
