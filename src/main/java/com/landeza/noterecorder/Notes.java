/*
 * Lists every file in the notes folder as a row showing an icon chosen by extension, the name, the
 * modification time and a readable size, sorted by Note's natural ordering. Tapping a row opens an
 * action dialog that can view the note in an external app by MIME type, share it through a send
 * chooser, or delete one or all notes after a confirm dialog. The click handler stores the chosen
 * name in itemSelected and the confirm dialog in dialogConfirm, and the Yes/No listeners read
 * both. After deleting, those listeners rebuild the screen by calling onCreate again. An
 * interstitial ad is requested at creation and shown as soon as it loads.
 */
package com.landeza.noterecorder;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class Notes extends ListActivity implements AbsListView.OnScrollListener {

	/**
	 * Replaced by buildNotes in onCreate; the adapter wraps this same list instance, so clearing
	 * the adapter also empties it.
	 */
	private ArrayList<Note> lstNotes = new ArrayList<Note>();
	private OrderAdapter m_adapter;
	/**
	 * The saved state is kept so the delete listeners can pass it back to onCreate when they
	 * rebuild the list.
	 */
	Bundle bundle;
	/**
	 * Name of the note last chosen in the action dialog; the single-delete listener builds the
	 * file path from it.
	 */
	String itemSelected = "";
	/**
	 * Incremented on every getView call, counting row renders rather than notes.
	 */
	int cptRow = 0;
	
	/**
	 * Only the most recently shown confirm dialog is held here; the Yes and No listeners dismiss
	 * whichever one this points to.
	 */
	AlertDialog dialogConfirm;
	AlertDialog dialogPicture;
	
	private InterstitialAd interstitial;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure while listing files, building the layout or setting up the ad logs, shows a
		// toast and closes the activity.
		try {		
			bundle = savedInstanceState;		
			
			// A missing folder or a failed listing yields an empty list, not an exception, so the
			// screen still opens.
			lstNotes = buildNotes(new File(Constantes.FOLDER_NOTES_SD));
			
			// Sorting needs Note to be Comparable; the row order is whatever Note.compareTo
			// defines.
			Collections.sort(lstNotes);
			
			setContentView(R.layout.notes);
			
			// The adapter shares lstNotes, so rows map one to one onto list positions.
			m_adapter = new OrderAdapter(this, R.layout.row, lstNotes);
			setListAdapter(m_adapter);
			
			interstitial = new InterstitialAd(this);			
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		    		    	
			// The interstitial is shown immediately on load; the isLoaded check guards show so it
			// is only called on a loaded ad.
			interstitial.setAdListener(new ToastAdListener(this) {
				public void onAdLoaded() {				
				    super.onAdLoaded();
					if (interstitial.isLoaded()) {					
						interstitial.show();
				    } 
				}
		
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);				
				}
			}); 
		    
			// loadAd returns at once; the listener above fires later, when loading succeeds or
			// fails.
			AdRequest request = new AdRequest.Builder().build();		    
		    interstitial.loadAd(request);
		    
		} catch (Exception e1) {
			// String.valueOf turns a null message into the text "null" so the log call still gets
			// a string.
			Log.e("Notes.java", String.valueOf(e1.getMessage()));
			Toast.makeText(
					this,
					"Error occured. Please try again later.",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Build list of notes
	 * @param p_folderNotes Folder for notes
	 * @return List of Note
	 * @throws Exception
	 */
	private ArrayList<Note> buildNotes(File p_folderNotes) throws Exception {
		File[] list;
		ArrayList<Note> lstNotes = new ArrayList<Note>();
		Note note;
		// A path that is not a directory returns an empty list, and a null from listFiles (an I/O
		// error) does the same.
		if (p_folderNotes.isDirectory()) {
			list = p_folderNotes.listFiles();
			if (list != null) {
				for (int i = 0; i < list.length; i++) {
					note = new Note();
					note.setName(list[i].getName());
					Date dateModif = new Date(list[i].lastModified());
					// Minute precision on a 24-hour clock, with year first so the text reads from
					// largest to smallest unit.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm");
					note.setDate(sdf.format(dateModif));
					// Utils.getFileSize divides by 1024, then by 1048576, then by 1073741824 and
					// keeps the first quotient of at most 1024; for example, 5,000,000 bytes gives
					// 4882 KB (too big), then 4, so the row shows "4 Mo".
					note.setSize(Utils.getFileSize(list[i].length()));

					lstNotes.add(note);
				}
			}

		}

		return lstNotes;
	}
		
	@Override
	protected void onDestroy() {
		// Clearing the shared adapter also empties lstNotes.
		if (m_adapter != null)
			m_adapter.clear();
		System.gc();
		super.onDestroy();
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Click sur une note : Selection entre Lecture - Envoyer par mail -
	 * Supprimer
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		try {
			// The note is read through the list's adapter at the tapped position and captured as
			// final for the dialog callback.
			final Note note = (Note) l.getAdapter().getItem(position);
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(R.string.notesAction).setItems(
							R.array.actionNotes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Stored in a field because the delete confirmation listeners
									// run later and need the name.
									itemSelected = note.getName();

									/* Click sur Lecture de la note */
									if (which == 0) {
										// The extension picks the MIME type (jpg image, 3gp audio,
										// mp4 video); any other extension launches nothing.
										if (itemSelected.endsWith(".jpg")) {
											Intent intent = new Intent();
											intent
													.setAction(android.content.Intent.ACTION_VIEW);
											File file = new File(
													Constantes.FOLDER_NOTES_SD
															+ itemSelected);
											intent
													.setDataAndType(Uri
															.fromFile(file),
															"image/*");
											startActivity(intent);
										} else if (itemSelected.endsWith(".3gp")) {
											Intent intent = new Intent();
											intent
													.setAction(android.content.Intent.ACTION_VIEW);
											File file = new File(
													Constantes.FOLDER_NOTES_SD
															+ itemSelected);
											intent
													.setDataAndType(Uri
															.fromFile(file),
															"audio/*");
											startActivity(intent);
										} else if (itemSelected.endsWith(".mp4")) {
											Intent intent = new Intent();
											intent
													.setAction(android.content.Intent.ACTION_VIEW);
											File file = new File(
													Constantes.FOLDER_NOTES_SD
															+ itemSelected);
											intent
													.setDataAndType(Uri
															.fromFile(file),
															"video/*");
											startActivity(intent);
										}
									} 
									/* Click sur Envoi de la note par Mail */
									else if (which == 1) {
										
										StringBuffer strBody = new StringBuffer(
												"Hi ! ");
										
										// Suffixes are tested without the dot here; for a video
										// the body becomes "Hi ! Look at this video note taken
										// with Note Recorder", and an unknown type gets only "Hi !
										// taken with Note Recorder".
										if (itemSelected.endsWith("mp4")) {
											strBody.append("Look at this video note ");
										}
										else if (itemSelected.endsWith("3gp")) {
											strBody.append("Listen this voice note ");
										}
										else if (itemSelected.endsWith("jpg")) {
											strBody.append("Look at this picture note ");
										}
										
										strBody.append("taken with Note Recorder");

										Intent emailIntent = new Intent(
												android.content.Intent.ACTION_SEND);
										emailIntent.setType("text/plain");
										emailIntent.putExtra(
												android.content.Intent.EXTRA_SUBJECT,
												"Look at this !");
										emailIntent.putExtra(
												android.content.Intent.EXTRA_TEXT,
												strBody.toString());
										
										// The two-argument File constructor joins the folder and
										// the name; the result is the same path the view branch
										// builds by concatenation.
										Uri myUri = Uri.fromFile(new File(
												Constantes.FOLDER_NOTES_SD, itemSelected));
										emailIntent.putExtra(Intent.EXTRA_STREAM,
												myUri);
										
										startActivity(Intent
												.createChooser(emailIntent,
														"Send mail..."));
									}
									/* Click sur Suppression de la note */
									else if (which == 2) {
																				
										// The confirm layout is shown before its views are looked
										// up; this works because findViewById searches the
										// inflated layout object itself.
										AlertDialog.Builder builder = new AlertDialog.Builder(Notes.this);
										LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );        
								        View layout = inflater.inflate(R.layout.confirm_dialog,null); 								        

								        builder.setView(layout);
								        dialogConfirm = builder.create();
								        dialogConfirm.show();
								        
								        TextView txt = (TextView)layout.findViewById(R.id.txtName);
								        txt.setText("(" + itemSelected + ")");
								        
								        Button btnYes = (Button)layout.findViewById(R.id.btnYes);
								        Button btnNo = (Button)layout.findViewById(R.id.btnNo);
								        btnYes.setOnClickListener(yes_button_click_listener);
								        btnNo.setOnClickListener(no_button_click_listener);
									
									}
									/* Click sur Suppression de toutes les notes */
									else if (which == 3) {
										
										// The same confirm layout is reused, but textView1 carries
										// the delete-all message and the Yes button is bound to
										// the delete-all listener.
										AlertDialog.Builder builder = new AlertDialog.Builder(Notes.this);
										LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );        
								        View layout = inflater.inflate(R.layout.confirm_dialog,null); 
								        builder.setView(layout);
								        dialogConfirm = builder.create();
								        dialogConfirm.show();
								        
								        TextView txt = (TextView)layout.findViewById(R.id.textView1);
								        txt.setText(R.string.notesDeleteAll);
								        
								        Button btnYes = (Button)layout.findViewById(R.id.btnYes);
								        Button btnNo = (Button)layout.findViewById(R.id.btnNo);
								        btnYes.setOnClickListener(yes_all_button_click_listener);
								        btnNo.setOnClickListener(no_button_click_listener);
								        								        								        
									}
								}
							});
			AlertDialog dialog = builder.create();
			dialog.show();
		} catch (Exception e1) {
			// Failures while building the action dialog are only logged; no dialog appears.
			Log.e("Notes.java", e1.getMessage());

		}
	}

	/**
	 * Listener for ok button of dialog confirm delete
	 * */
	private View.OnClickListener yes_button_click_listener = new View.OnClickListener() {

		public void onClick(View v) {
			// The path is rebuilt from itemSelected; if the file is already gone nothing is
			// deleted, and the result of delete is not checked.
			File f = new File(Constantes.FOLDER_NOTES_SD + itemSelected);
			if (f.exists()) {
				f.delete();
			}

			dialogConfirm.dismiss();
			
			// Re-running onCreate lists the folder again, resets the content view and adapter, and
			// requests another interstitial.
			onCreate(bundle);

		}
	};
	
	/**
	 * Listener for ok button of dialog confirm delete all
	 * */
	private View.OnClickListener yes_all_button_click_listener = new View.OnClickListener() {

		public void onClick(View v) {
			File dir = new File(Constantes.FOLDER_NOTES_SD);
			File[] children = dir.listFiles();
			// Each child is deleted on its own, so one failure is printed and the loop goes on to
			// the rest.
			for (File child : children) {
				if (!child.delete())
					System.out.println("Failed to delete " + child);
			}

			dialogConfirm.dismiss();
			
			onCreate(bundle);
		}
	};

	/**
	 * Listener for cancel button of dialog confirm
	 * */
	private View.OnClickListener no_button_click_listener = new View.OnClickListener() {

		public void onClick(View v) {
			// Close dialog

			dialogConfirm.dismiss();
		}
	};
	
	/**
	 * Return Picture/Audio/Video icon depending of note name extension
	 * @param noteName Name of note
	 * @return Representative icon with noteName extension
	 */
	private int getIcon(String noteName) {
		// Unknown extensions fall back to the audio icon, the same icon used for .3gp.
		int img = R.drawable.record48;

		if (noteName.endsWith(".3gp")) {
			img = R.drawable.record48; // Audio
		} else if (noteName.endsWith(".mp4")) {
			img = R.drawable.video48; // Video
		} else if (noteName.endsWith(".jpg")) {
			img = R.drawable.picture48; // Picture
		}
		return img;
	}

	/**
	 * Binds Note fields into R.layout.row views, reusing recycled rows and taking icons from
	 * getIcon of the enclosing activity.
	 */
	private class OrderAdapter extends ArrayAdapter<Note> {

		private ArrayList<Note> items;

		public OrderAdapter(Context context, int textViewResourceId,
				ArrayList<Note> items) {

			super(context, textViewResourceId, items);
			try {
				this.items = items;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			cptRow++;

			View v = convertView;
			try {
				// A recycled row is reused as is; inflation happens only when the list passes no
				// view.
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.row, null);
				}

				// items is the same list as lstNotes, so positions match the sorted order.
				Note note = items.get(position);

				if (note != null) {

					// setting the image resource and title

					ImageView myIcon = (ImageView) v.findViewById(R.id.icon);
										
					myIcon.setImageResource(getIcon(note.getName()));

					TextView tt = (TextView) v.findViewById(R.id.toptext);
					TextView ct = (TextView) v.findViewById(R.id.centerText);
					TextView bt = (TextView) v.findViewById(R.id.bottomtext);
					// The null checks let a row layout that lacks one of these ids still bind the
					// fields it does have.
					if (tt != null) {
						tt.setText(note.getName());
					}

					if (bt != null) {

						bt.setText("Date: " + note.getDate());

					}
					if (ct != null) {

						ct.setText("Size: " + note.getSize());

					}

				}
			} catch (Exception e) {

				// The exception is printed and the view is returned anyway, possibly only partly
				// filled.
				e.printStackTrace();

			}
			return v;
		}

	}
}
