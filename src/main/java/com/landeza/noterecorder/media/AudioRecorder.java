/*
 * Records microphone audio as 16-bit mono PCM through a RehearsalAudioRecorder, at the sample rate
 * read from the "audioQuality" preference. The constructor resolves the file path once. start
 * builds, configures and starts a new recorder, and stop stops and releases that recorder, so
 * start must come first.
 */
package com.landeza.noterecorder.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.IOException;

public class AudioRecorder {
     
    private RehearsalAudioRecorder recorder2;
	final MediaRecorder recorder = new MediaRecorder();
    final String path;
    
    private Context context;

    /**
     * Creates a recorder writing to the given path (relative to root of SD card).
     */
    public AudioRecorder(String path,Context mContext) {
        this.path = sanitizePath(path);
        this.context=mContext;
    }

    /**
     * For example, "notes/memo" becomes the storage root followed by "/notes/memo.3gp". A dot
     * anywhere in the path, even in a folder name, stops the suffix from being added.
     */
    private String sanitizePath(String path) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (!path.contains(".")) {
            path += ".3gp";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + path;
    }

    /**
     * Starts a new recording.
     */
    public void start() throws IOException {
    	
    	// "11025" is used when the preference is unset. A value that is not a number makes
    	// parseInt throw out of start.
    	String prefAudio=PreferenceManager.getDefaultSharedPreferences(this.context).getString("audioQuality","11025");
    	
    	if("44100".equals(prefAudio))
    		this.recorder2= new RehearsalAudioRecorder(true, MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
    	else
    		this.recorder2= new RehearsalAudioRecorder(true, MediaRecorder.AudioSource.MIC, Integer.parseInt(prefAudio), AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
    		
    		this.recorder2.setOutputFile(this.path);
    		this.recorder2.prepare();
    		this.recorder2.start();
    	
    }

    /**
     * Stops a recording that has been previously started.
     */
    public void stop() throws IOException {
        
    	// release is in a finally block, so it runs even when stop throws. The outer catch
    	// discards every exception, including the one thrown when start never ran.
    	try{
	    	try{
	    		this.recorder2.stop();
	    	}finally{
	    		this.recorder2.release();
	    	}
        }catch(Exception e){}

	    	
    }

   
}
