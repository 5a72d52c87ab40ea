/*
 * Base for the screen tests. Before each test it mounts /sdcard, reports 100 MB free and recreates
 * an empty notes folder. It deletes the app folder recursively first, so no test sees files left
 * by another.
 */
package com.landeza.noterecorder;

import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Paths;

/**
 * The device's part: mounted storage at /sdcard with free space, and an empty notes folder.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTest {

	static final File NOTES = new File(Constantes.FOLDER_NOTES_SD);

	@Before
	public void mountStorage() {
		new File("/sdcard").mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		freeMegabytes(100);
		delete(new File(Constantes.FOLDER_APP));
		NOTES.mkdirs();
	}

	static void freeMegabytes(int megabytes) {
		// ShadowStatFs uses 4096-byte blocks, so megabytes * 256 free blocks is exactly that many
		// MiB; for example, 5 gives 1280 blocks. The total of 1 << 20 blocks stays fixed.
		ShadowStatFs.registerStats("/sdcard", 1 << 20, megabytes * 256, megabytes * 256);
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Deletes depth-first, because File.delete fails on a folder that is not empty. A missing path
	 * has null children and just makes delete return false.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
