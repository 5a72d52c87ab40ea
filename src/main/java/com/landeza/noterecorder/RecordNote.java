/*
 * Records an audio note to a timestamped .3gp file under FOLDER_NOTES through AudioRecorder, with
 * one button wired to startRecord for start and stop. A chronometer tick shows elapsed mm:ss,
 * blinks "On Air !" and checks free external space against the "diskSpace" preference in
 * megabytes; when space runs low, it stops recording and offers the save dialog. When
 * "forceScreen" is on, the first press takes a full wake lock, which onDestroy releases.
 */
package com.landeza.noterecorder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.landeza.noterecorder.dialogs.SaveDialog;
import com.landeza.noterecorder.media.AudioRecorder;

import java.io.IOException;

public class RecordNote extends Activity {

	private boolean isRecording = false;

	private String tmpName;
	private Chronometer mChrono;
	private TextView txtChrono;
	private ImageView imgMic;
	private TextView txtOnAir;
	private long countUp;
	/**
	 * Kept as text and parsed to a double at every check; the default "10" means 10 MB.
	 */
	private String prefMinDiskSpace;
	private boolean prefForceScreen = true;
	private SharedPreferences pref;
	PowerManager.WakeLock wl;

	private AudioRecorder recorder;

	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// A window feature must be requested before setContentView, so this comes first.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);

			tmpName = Utils.getTmpNoteName(".3gp");
			// The relative FOLDER_NOTES path plus the timestamp name is handed to AudioRecorder
			// with this activity as context.
			recorder = new AudioRecorder(Constantes.FOLDER_NOTES + tmpName,this);

			setContentView(R.layout.recordnote);

			ImageButton btnRecord = ((ImageButton) findViewById(R.id.boutonRecord));
			btnRecord.setImageResource(R.drawable.record2);

			mChrono = (Chronometer) findViewById(R.id.monChrono);
			txtChrono = (TextView) findViewById(R.id.txtChrono);
			txtOnAir = (TextView) findViewById(R.id.txtOnAir);
			imgMic = (ImageView) findViewById(R.id.mic);

			pref = PreferenceManager.getDefaultSharedPreferences(this);
			prefMinDiskSpace = pref.getString("diskSpace", "10");
			prefForceScreen = pref.getBoolean("forceScreen", true);

			mChrono.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

				public void onChronometerTick(Chronometer chronometer) {
					// Seconds since the base, rounded down; for example, 125,400 ms elapsed gives
					// 125, which shows as "02:05".
					countUp = (SystemClock.elapsedRealtime() - mChrono
							.getBase()) / 1000;
					String minutes = String.valueOf(countUp / 60);
					String secondes = String.valueOf(countUp % 60);
					// Single digits get a leading zero; minutes past 99 show three digits.
					if (minutes.length() == 1) {
						minutes = "0" + minutes;
					}
					if (secondes.length() == 1) {
						secondes = "0" + secondes;
					}
					CharSequence asText = minutes + ":" + secondes;
					txtChrono.setText(asText);
					// "On Air !" clignote une seconde sur deux
					if ((countUp % 60) % 2 == 0) {
						txtOnAir.setText("On Air !");
					} else {
						txtOnAir.setText("");
					}

					// Checked on every tick; on low space it shows the save dialog whatever the
					// saveDialog preference says.
					if (getFreeSpace() < Double.parseDouble(prefMinDiskSpace)) {
						try {
							imgMic.setImageResource(R.drawable.micro2);

							recorder.stop();
							mChrono.stop();
						} catch (IOException e) {
						}
						Toast.makeText(RecordNote.this,
								R.string.voiceNoMoreDisk, Toast.LENGTH_LONG)
								.show();

						SaveDialog saver = new SaveDialog(RecordNote.this,
								tmpName, ".3gp");
						saver.showSaverDialog();

						txtOnAir.setText("");
					}

				}
			});

		} catch (Exception e) {
			Log.e("RecordNote", e.getMessage());
			Toast.makeText(this,
					"Error occured. Please try again later.",
					Toast.LENGTH_SHORT).show();
		    finish();
		}
	}

	public void startRecord(View view) {
		try {					
			// The wl null check takes the lock only once per activity, however many times the
			// button is pressed.
			if (prefForceScreen && wl == null) {
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "ForceScreenON");
				wl.acquire();
			}
			
			// Free space is checked before either branch, so while space is below the threshold
			// even a press meant to stop only shows the toast.
			if (getFreeSpace() < Double.parseDouble(prefMinDiskSpace)) {
				Toast.makeText(this, R.string.voiceNoMoreDisk, Toast.LENGTH_LONG)
				.show();
			} else if (!isRecording) {
				isRecording = true;
				mChrono.setBase(SystemClock.elapsedRealtime());
				recorder.start();
				mChrono.start();
				
				((ImageButton) view).setImageResource(R.drawable.stop2);
				imgMic.setImageResource(R.drawable.micro2_onair);
			} else {
				((ImageButton) view).setImageResource(R.drawable.record2);
				imgMic.setImageResource(R.drawable.micro2);
				recorder.stop();
				mChrono.stop();

				// An unset preference counts as true; with it off, the activity closes right after
				// stopping.
				if (pref.getBoolean("saveDialog", true)) {
					SaveDialog saver = new SaveDialog(this, tmpName, ".3gp");
					saver.showSaverDialog();
					txtOnAir.setText("");
				} else {
					finish();
				}
			}
		} catch (Exception e) {
			// On any error the activity closes first, then the error is logged and a toast is
			// shown.
			finish();	
			
			Log.e("RecordNote.startRecord", e.getMessage());
			Toast.makeText(this,
					"Error occured. Please try again later.",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Release only when the preference is on and a lock was actually taken by startRecord.
			if (prefForceScreen) {
				if (wl !=null)
					wl.release();		
			}			
			
					
		} catch (Exception e) {
			Log.e("RecordNote.OnDestroy", e.getMessage());
		} 
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (adView != null) {
			adView.pause();
		}
	}

	/**
	 * Return free space of external storage
	 * 
	 * @return free space equal Megabytes
	 */
	private double getFreeSpace() {
		// Stays 0 if StatFs fails, which is below any positive threshold, so recording is refused
		// or stopped.
		double nbMegas = 0;
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			// For example, 2,560 available blocks of 4,096 bytes is 10,485,760 bytes, divided by
			// 1,048,576 gives 10.0 MB.
			nbMegas = ((double) stat.getAvailableBlocks())
					* stat.getBlockSize() / 1048576;
		} catch (Exception e) {
			Log.e("RecordNote.getFreeSpace", e.getMessage());
		}
		return nbMegas;
	}
}
