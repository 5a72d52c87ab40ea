/*
 * Calls must come in this order: construct, setOutputFile, prepare, start, stop, release. prepare
 * needs the path, and start needs the file that prepare opened. The reader thread and the caller
 * share file and payloadSize. stop clears the flag and joins the thread before it reads
 * payloadSize, so the header gets the final byte count.
 */
package com.landeza.noterecorder.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone with AudioRecord into an uncompressed PCM WAV file. Only the
 * uncompressed mode exists, the one the application uses. A thread copies the samples to the file
 * while recording; stop writes the RIFF and data sizes into the header.
 */
public class RehearsalAudioRecorder {

	private final AudioRecord audioRecord;
	private final short channels;
	private final int sampleRate;
	private final short bitsPerSample;
	private final byte[] buffer;

	private String filePath;
	private RandomAccessFile file;
	private int payloadSize;
	private Thread reader;
	private volatile boolean recording = false;

	public RehearsalAudioRecorder(boolean uncompressed, int audioSource, int sampleRate, int channelConfig, int audioFormat) {
		this.sampleRate = sampleRate;
		// Any encoding other than 16-bit PCM is counted as 8 bits per sample.
		this.bitsPerSample = (short) (audioFormat == AudioFormat.ENCODING_PCM_16BIT ? 16 : 8);
		// The minimum buffer size also sets how many bytes each read asks for. A negative error
		// value here would make the array allocation throw.
		int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		this.buffer = new byte[bufferSize];
		this.audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
		// The channel count comes from the built recorder, not from decoding channelConfig.
		this.channels = (short) this.audioRecord.getChannelCount();
	}

	public void setOutputFile(String path) {
		this.filePath = path;
	}

	/**
	 * Creates the output file with a header whose sizes stay 0 until stop.
	 */
	public void prepare() throws IOException {
		file = new RandomAccessFile(filePath, "rw");
		// Truncating drops any older content when the path already exists.
		file.setLength(0);
		file.writeBytes("RIFF");
		// RIFF size placeholder at offset 4, filled in by stop.
		file.writeInt(0);
		file.writeBytes("WAVEfmt ");
		// RandomAccessFile writes big-endian, so each number is byte-reversed to get the
		// little-endian order WAV requires.
		file.writeInt(Integer.reverseBytes(16));
		file.writeShort(Short.reverseBytes((short) 1)); // PCM
		file.writeShort(Short.reverseBytes(channels));
		file.writeInt(Integer.reverseBytes(sampleRate));
		// Byte rate: at 11025 Hz, mono, 16 bits this is 11025 * 1 * 16 / 8 = 22050 bytes per
		// second.
		file.writeInt(Integer.reverseBytes(sampleRate * channels * bitsPerSample / 8));
		// Block align: bytes per sample frame, 2 for 16-bit mono.
		file.writeShort(Short.reverseBytes((short) (channels * bitsPerSample / 8)));
		file.writeShort(Short.reverseBytes(bitsPerSample));
		file.writeBytes("data");
		// Data size placeholder at offset 40. The header ends at byte 44, where the samples begin.
		file.writeInt(0);
		payloadSize = 0;
	}

	public void start() {
		audioRecord.startRecording();
		recording = true;
		reader = new Thread(new Runnable() {
			public void run() {
				try {
					while (recording) {
						// A read that returns 0 or a negative error writes nothing, and the loop
						// simply reads again while the flag is set.
						int read = audioRecord.read(buffer, 0, buffer.length);
						if (read > 0) {
							file.write(buffer, 0, read);
							payloadSize += read;
						}
					}
				} catch (IOException e) {
					Log.e("RehearsalAudioRecorder", e.getMessage());
				}
			}
		});
		reader.start();
	}

	/**
	 * Ends the reading thread, then writes the RIFF size (36 + data) and the data size.
	 */
	public void stop() throws IOException, InterruptedException {
		// The volatile flag lets the loop end after its current read. join then guarantees the
		// thread no longer touches file or payloadSize before the header is patched.
		recording = false;
		reader.join();
		audioRecord.stop();
		file.seek(4);
		// 36 is the header length after the first 8 bytes. For example, 22050 data bytes give a
		// RIFF size of 22086.
		file.writeInt(Integer.reverseBytes(36 + payloadSize));
		file.seek(40);
		file.writeInt(Integer.reverseBytes(payloadSize));
		file.close();
	}

	public void release() {
		audioRecord.release();
	}
}
