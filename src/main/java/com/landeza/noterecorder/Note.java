/*
 * Holds a note's name, date and size as ready-made display strings. Ordering uses the name alone,
 * so sorting a list of notes orders it by file name.
 */
package com.landeza.noterecorder;

/**
 * One file of the notes folder as the list shows it; notes sort by name.
 */
public class Note implements Comparable<Note> {

	private String name;
	private String date;
	private String size;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * The comparison is case-sensitive, so every uppercase name sorts before any lowercase one; a
	 * null name on either side throws.
	 */
	public int compareTo(Note other) {
		return name.compareTo(other.name);
	}
}
