/*
 * Holds shared integer codes for menu options and the storage folder paths: FOLDER_NOTES is
 * relative to the external storage root, while FOLDER_NOTES_SD is the absolute path built from
 * FOLDER_APP.
 */
package com.landeza.noterecorder;

public class Constantes {

	/* Menu option */
	public static final int OPT_NEW = 1;
	public static final int OPT_SETTINGS = 2;
	public static final int OPT_NOTES = 3;
	public static final int OPT_SAVE = 4;
	public static final int OPT_DELETE = 5;
	public static final int OPT_ABOUT = 6;
	public static final int OPT_HOME = 7;
	public static final int OPT_EXIT = 8;
	public static final int OPT_DRAW = 9;

	/* folder name */
	public static final String FOLDER_NOTES = "/kastor.noterecorder/notes/";
	public static final String FOLDER_APP = "/sdcard/kastor.noterecorder/";
	public static final String FOLDER_NOTES_SD = FOLDER_APP + "notes/";

}
