/*
 * Shows a dialog that lets the user rename or discard a just-recorded temporary note in the notes
 * folder, then closes the calling screen. The constructor inflates the layout and attaches the two
 * button listeners, and showSaverDialog must be called after it to build and show the dialog,
 * because both listeners dismiss the alertDialog it creates. Cancel deletes the temporary file.
 * Save renames it to the typed name plus the extension. Both cast the caller context to Activity
 * and finish it.
 */
package com.landeza.noterecorder.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.landeza.noterecorder.R;

import java.io.File;

public class SaveDialog extends Activity {
	
	Context callerContext;
	
	private String tmpNoteName;
	private String extension;
	
	View layout;
	
	private EditText tbName;
	
	private AlertDialog alertDialog;
	AlertDialog.Builder builder;
	
	/**
	 * tmpName is the file name inside the notes folder, extension included. mExtension is added to
	 * a typed name, so "trip" with ".mp4" becomes "trip.mp4". mContext must be an Activity because
	 * both listeners cast it.
	 */
	public SaveDialog(Context mContext,String tmpName,String mExtension) {
		this.callerContext=mContext;
		
		this.tmpNoteName=tmpName;
		this.extension=mExtension;
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);									
		this.layout = inflater.inflate(R.layout.custom_dialog, null);
		
		Button saveButton=(Button) this.layout.findViewById(R.id.bSave);
		Button cancelButton=(Button) this.layout.findViewById(R.id.bCancel);
		this.tbName=(EditText) this.layout.findViewById(R.id.tbName);
		
		
		
		saveButton.setOnClickListener(this.save_button_click_listener);
		cancelButton.setOnClickListener(this.cancel_button_click_listener);
	}
	
	 public void showSaverDialog(){
	    	
	    	// The builder uses the caller's context, so the dialog appears over the calling
	    	// screen.
	    	builder = new AlertDialog.Builder(this.callerContext);
			builder.setView(layout);
			
			
			alertDialog = builder.create();
			alertDialog.show();
	    }
	 
private View.OnClickListener cancel_button_click_listener = new View.OnClickListener() {
		
		public void onClick(View v) {
			
			//remove the "temporary" note saved
			File toDelete= new File("/sdcard/kastor.noterecorder/notes/" + tmpNoteName);
			if(toDelete.exists())
				toDelete.delete();

			alertDialog.dismiss();
    		((Activity) callerContext).finish();
		}
	};
	
	private View.OnClickListener save_button_click_listener = new View.OnClickListener() {
		
		public void onClick(View v) {
			
			String noteName=tbName.getText().toString();
			
			//if the name is empty, the note keeps its temporary name
			if(!"".equals(noteName.trim())){
				File tmpFile=new File("/sdcard/kastor.noterecorder/notes/" + tmpNoteName);
				
				if(tmpFile.exists()){
					File newFile=new File("/sdcard/kastor.noterecorder/notes/" + noteName + extension);
					// If renameTo fails, the file keeps its temporary name and the dialog still
					// closes.
					tmpFile.renameTo(newFile);
				}
			}

			alertDialog.dismiss();
			((Activity) callerContext).finish();
		}
	};
}
