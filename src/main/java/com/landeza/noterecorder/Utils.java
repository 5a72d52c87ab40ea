package com.landeza.noterecorder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/** Information constants */
	private static final String[] CST_UNITS = { "Ko", "Mo", "Go" };
	private static final long[] CST_SIZE = { 1024, // Ko
			1048576, // Mo
			1073741824 // Go
	};

	private Utils() {
		// Constructeur privé
	}

	/**
	 * @param extension
	 *            (.3gp | .mp4 | .jpg), build name for temporary note
	 * @return The name for temporary note
	 */
	public static String getTmpNoteName(String extension) {
		// Current time down to the millisecond followed by the extension; hh is the 12-hour hour
		// field.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmssSSS");
		return sdf.format(new Date())+extension;
	}

	/**
	 * Return the user-friendly file size String
	 * 
	 * @param p_lSize
	 *            Size in bytes
	 * @return Return the user-friendly file size String
	 */
	public static String getFileSize(long p_lSize) throws Exception {
		String sFileSize = null;
		long lDecomp;

		// Commencer par les Ko, puis Mo, puis Go
		for (int i = 0; i < 3; i++) {
			// Integer division truncates, and the first unit giving at most 1024 wins. E.g.
			// 5000000 bytes: 4882 Ko is too big, so the result is "4 Mo". Under 1024 bytes gives
			// "0 Ko", and at 1025 Go or more the result is null.
			lDecomp = p_lSize / CST_SIZE[i];
			if (lDecomp <= 1024) {
				sFileSize = mergeUnit(lDecomp, CST_UNITS[i]);
				break;
			}
		}
		return sFileSize;
	}

	/**
	 * Combine l'unité à la valeur
	 */
	public static String mergeUnit(long p_lUnit, String p_sUnit) {
		// A long never has a fraction, so ".#" never shows; grouping follows the default locale,
		// e.g. 1024 gives "1,024" in English.
		DecimalFormat dfUnit = new DecimalFormat("#,##0.#");
		StringBuffer sFormat = new StringBuffer(dfUnit.format(p_lUnit));
		sFormat.append(" ");
		sFormat.append(p_sUnit);
		return sFormat.toString();
	}

}
