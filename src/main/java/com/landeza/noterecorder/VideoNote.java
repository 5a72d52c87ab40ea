package com.landeza.noterecorder;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.landeza.noterecorder.dialogs.SaveDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Launches the system video camera, copies the returned clip into the notes folder under a
 * temporary ".mp4" name, then shows the save dialog or finishes, depending on the "saveDialog"
 * preference.
 */
public class VideoNote extends Activity {
	private File myFile;
	private SharedPreferences pref;
	private String tmpName;
	
	//key of the saved instance state flag telling whether the video was taken
    protected static final String VIDEO_TAKEN="video_taken";
    
    //used to check if the video was taken:when the activity is destroyed, but a video was taken and the activity is refreshed
    //the video is saved but in the activity.onresult it is found to be empty
    protected boolean taken = true;
    
    public void onCreate(Bundle savedInstanceState) {
    	try{
        super.onCreate(savedInstanceState);  
        
        //set the paths of the temporary note
        File folderSave = new File(Environment.getExternalStorageDirectory() + "/kastor.noterecorder/notes/"); 
		this.tmpName = Utils.getTmpNoteName(".mp4");				
		this.myFile = new File(folderSave, this.tmpName); 			
		this.pref=PreferenceManager.getDefaultSharedPreferences(this); 
				    
		// This intent carries no EXTRA_OUTPUT, so the camera chooses where to store the clip, and
		// StoreVideo copies it from the returned URI afterwards.
		Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");							    
		// A screen recreated while the camera is open waits for the result of the first request.
		if (savedInstanceState == null || !savedInstanceState.getBoolean(VIDEO_TAKEN))
			startActivityForResult(intent, 0);						    
	

	
    	}catch(Exception e){
    		Log.e("VideoNote",e.getMessage());
    		Toast.makeText(this, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
    		finish();
    	}
    }
    
    /**
     * Unlike onCreate, this asks the camera to write straight to myFile through EXTRA_OUTPUT.
     */
    protected void startCameraActivity() {
        
    	Uri outputFileUri = Uri.fromFile(this.myFile); 
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri); // path to the videofile
        startActivityForResult(intent, 0);									
    }

    @Override 											
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {	
        
    	switch (resultCode) { 										
        // Any result code other than RESULT_OK and RESULT_CANCELED is ignored and the activity
        // stays open.
        case RESULT_OK: 
            try{												
            this.StoreVideo(intent);
            // The dialog is shown when the preference is unset, and it finishes this activity
            // itself.
            if(this.pref.getBoolean("saveDialog", true)){
            	SaveDialog saver=new SaveDialog(VideoNote.this,this.tmpName,".mp4");
            	saver.showSaverDialog();
            }else
            	finish();
            }catch(Exception e){
            	Log.e("VideoNote",e.getMessage());
            	Toast.makeText(this, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
            	finish();
            }
            break;

        case RESULT_CANCELED:
        	try{
        		finish();
        	}catch(Exception e){
        		Log.e("VideoNote",e.getMessage());
        	}
            break;
        }
    }
    
    protected void onRestoreInstanceState(Bundle savedInstanceState) {				
        if (savedInstanceState.getBoolean(VideoNote.VIDEO_TAKEN)) {
            this.taken = true; 														
        }
    }
       
    
    protected void onSaveInstanceState(Bundle outState) {							  
       outState.putBoolean(VideoNote.VIDEO_TAKEN, this.taken);
    }
    
    
    /**
     * Copies the content behind the result URI into myFile in 1024-byte chunks, replacing any
     * existing file with that name.
     */
    private void StoreVideo(Intent original)throws Exception{
		AssetFileDescriptor videoAsset = getContentResolver().openAssetFileDescriptor(original.getData(), "r");
    	FileInputStream fis= videoAsset.createInputStream();	
    	FileOutputStream fos= new FileOutputStream(this.myFile);
    	byte buf[] = new byte[1024];							
    	int len;	

    	try{
    	while ((len=fis.read(buf))>0){							
           fos.write(buf, 0, len);
    	}
    	}finally{
    	//close resources, also when the copy fails
    	fis.close();
    	fos.close();
    	}
    }
}
