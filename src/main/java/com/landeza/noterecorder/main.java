/*
 * Entry screen. It checks that external storage is mounted, creates the app folder and its notes
 * subfolder, and shows the main layout. Without storage it shows a message and closes. The go
 * methods take a View so they can act as click handlers, and each one opens another screen or
 * closes this one. The first run also sends a one-time request from a background thread when the
 * app folder is created.
 */
package com.landeza.noterecorder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class main extends Activity {
        
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(isSdCardAvailable()){
			// This must run before setContentView, because the platform rejects window features
			// requested after content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			createFolders();
			
			setContentView(R.layout.main);
		}else{
			Toast.makeText(this, "SD Card not mounted or not accessible !", Toast.LENGTH_SHORT).show();
			finish();
		}	
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	  }

	@Override
	public void finish() {
		
		super.finish();
	}

	private boolean isSdCardAvailable(){
		boolean isOk;
		String externalStorageState = Environment.getExternalStorageState();
		
		// Only a fully mounted card counts, so a read-only card is reported unavailable, since the
		// app writes note files there.
		if(externalStorageState.equals(Environment.MEDIA_MOUNTED))
			isOk=true;
		else
			isOk=false;
		
		return isOk;
		
	}
	
	private void createFolders(){
			
		// The setup request is sent only when the app folder did not exist yet, on its own thread
		// because the platform forbids network calls on the main thread. A failed request is just
		// logged, and the folders are still created.
		if(!new File("/sdcard/kastor.noterecorder/").exists()){
			// mkdir creates only the last directory, so the app folder is made here before the
			// notes subfolder below.
			new File("/sdcard/kastor.noterecorder/").mkdir();
			new Thread(new Runnable() {
				public void run() {
			DefaultHttpClient httpClient;
			HttpGet httpGet;
			
		      try {
                  httpClient = new DefaultHttpClient();
                  httpGet = new HttpGet("http://www.noterecorder.example/setup.php?soft=NoteRecorder");
                  httpClient.execute(httpGet);
          } catch (ClientProtocolException e) {
                  Log.e("main.createFolders", "Unable to execute httpGet");
          } catch (IOException e) {
                  Log.e("main.createFolders", "Unable to execute httpGet");
          }
				}
			}).start();
		}
		
		// This is checked on its own, so the notes folder is still created when the app folder
		// already existed.
		if(!new File("/sdcard/kastor.noterecorder/notes/").exists())
        	new File("/sdcard/kastor.noterecorder/notes/").mkdir();
	}
	
	public void goNotes(View view){
		startActivity(new Intent(this,Notes.class));
	}

	public void goAbout(View view){
    	startActivity(new Intent(this,About.class));
    }
    
    public void goExit(View view){
    	// This closes only this screen, not the screens it opened.
    	finish();
    }
    
    public void goHome(View view){
    	// The page opens in whichever app handles http view intents.
    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.noterecorder.example")));
    }
	
	public void goPicture(View view){
    	startActivity(new Intent(this,PictureNote.class));
    }
    
    public void goVideo(View view){
    	startActivity(new Intent(this,VideoNote.class));
    }
    
    public void goRecord(View view){
    	startActivity(new Intent(this,RecordNote.class));
    }
    
    public void goSettings(View view){
    	startActivity(new Intent(this,Preferences.class));
    }
}
