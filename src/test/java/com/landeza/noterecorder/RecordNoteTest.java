/*
 * Tests RecordNote against a shadowed microphone. The record button starts a recording and a
 * second press stops it, and the chronometers run on the main looper's clock. Low free space must
 * refuse a recording or end one, and forceScreen must hold a wake lock. The saved file must be a
 * finished WAV whose data equals exactly what the microphone gave.
 */
package com.landeza.noterecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

public class RecordNoteTest extends DeviceTest {

	/** A microphone that gives 16-bit mono samples no faster than a real one. */
	private static class Microphone implements ShadowAudioRecord.AudioRecordSource {
		final ByteArrayOutputStream given = new ByteArrayOutputStream();
		final int sampleRate;
		byte next;

		Microphone(int sampleRate) {
			this.sampleRate = sampleRate;
		}

		@Override
		public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
			try {
				// 16-bit mono uses 2 bytes per sample, so 22050 bytes at 11025 Hz sleep 1000 ms.
				Thread.sleep(size * 1000L / (2 * sampleRate));
			} catch (InterruptedException e) {
				// An interrupt returns 0 bytes, and nothing is recorded as given.
				return 0;
			}
			for (int i = 0; i < size; i++) {
				// Counting bytes that wrap every 256 make a lost, doubled or reordered buffer show
				// up in the comparison.
				data[offset + i] = next++;
			}
			synchronized (given) {
				// Keeps every byte handed out, so that after stop it can be compared with the
				// file's data.
				given.write(data, offset, size);
			}
			return size;
		}
	}

	private RecordNote screen;

	private ActivityController<RecordNote> open() {
		ActivityController<RecordNote> controller = Robolectric.buildActivity(RecordNote.class).setup();
		screen = controller.get();
		// A Chronometer only ticks while its window is visible, so visibility is dispatched
		// explicitly.
		screen.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		return controller;
	}

	private void press() {
		screen.findViewById(R.id.boutonRecord).performClick();
	}

	private void wait(int seconds) {
		// Moves only the main looper's clock, driving the chronometer and any scheduled checks
		// without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The one note of the folder, checked to be a finished WAV file. */
	private byte[] recordedWav(int sampleRate) throws Exception {
		File[] files = NOTES.listFiles();
		assertEquals(1, files.length);
		// The file is saved with .3gp, although its content is checked as WAV.
		assertTrue(files[0].getName().matches("\\d{17}\\.3gp"));
		byte[] wav = Files.readAllBytes(files[0].toPath());
		files[0].delete();
		ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(wav, 0, 4));
		// Both sizes must be final: RIFF size is the length minus 8, data size the length minus
		// 44.
		assertEquals(wav.length - 8, header.getInt(4));
		// Offset 22 holds the channel count, which must be 1, mono; offset 34 holds the bits per
		// sample.
		assertEquals(1, header.getShort(22));
		assertEquals(sampleRate, header.getInt(24));
		assertEquals(16, header.getShort(34));
		assertEquals(wav.length - 44, header.getInt(40));
		return Arrays.copyOfRange(wav, 44, wav.length);
	}

	@Test
	public void recordsTheMicrophoneAtTheChosenSampleRate() throws Exception {
		// 11025 is the default quality; 44100 is set through audioQuality before the second round.
		for (int sampleRate : new int[] { 11025, 44100 }) {
			if (sampleRate == 44100) {
				prefs().edit().putString("audioQuality", "44100").commit();
			}
			Microphone microphone = new Microphone(sampleRate);
			ShadowAudioRecord.setSource(microphone);
			open();

			press();
			// Real time lets the reader thread collect samples; the looper clock alone gives the
			// microphone no time.
			Thread.sleep(300);
			// 125 seconds of looper time is 2:05. The last digit is left open to allow for
			// rounding of the ticks, and both views must match.
			wait(125);
			String shown = ((TextView) screen.findViewById(R.id.txtChrono)).getText().toString();
			assertTrue(shown.matches("02:0\\d"));
			assertEquals(((TextView) screen.findViewById(R.id.monChrono)).getText().toString(), shown);
			press();

			// With saveDialog on by default, stopping shows the name dialog; the file already
			// exists under its generated name.
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			byte[] data = recordedWav(sampleRate);
			assertTrue(data.length > 0);
			// Every byte from the microphone must be in the file, in order, with nothing added.
			assertArrayEquals(microphone.given.toByteArray(), data);
		}
	}

	@Test
	public void lowFreeSpaceRefusesOrStopsTheRecording() throws Exception {
		ShadowAudioRecord.setSource(new Microphone(11025));
		// 5 MB is below the default diskSpace of 10, so pressing record only shows the toast and
		// creates no file.
		freeMegabytes(5);
		open();
		press();
		assertEquals(screen.getString(R.string.voiceNoMoreDisk), ShadowToast.getTextOfLatestToast());
		assertEquals(0, NOTES.list().length);

		freeMegabytes(100);
		press();
		wait(1);
		// Space falls below the limit while recording. Within one second of looper time the screen
		// must stop, show the dialog and leave a finished file.
		freeMegabytes(5);
		wait(1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		recordedWav(11025);
	}

	@Test
	public void forceScreenHoldsAWakeLockUntilTheScreenCloses() {
		// With this little space no recording starts, yet the forceScreen lock must be held after
		// the press and released when the screen is destroyed.
		freeMegabytes(5);
		ActivityController<RecordNote> controller = open();
		press();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());

		controller.pause().stop().destroy();
		assertFalse(lock.isHeld());
	}
}
