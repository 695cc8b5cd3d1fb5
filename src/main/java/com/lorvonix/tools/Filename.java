/*
 * Holds a path and returns the text after its last dot, or the whole path when there is no dot.
 */
package com.lorvonix.tools;

public class Filename {

	private final String mPath;

	public Filename(String path) {
		mPath = path;
	}

	/** The text after the last dot: "a/b.9.png" gives "png". */
	public String extension() {
		return mPath.substring(mPath.lastIndexOf('.') + 1);
	}
}
