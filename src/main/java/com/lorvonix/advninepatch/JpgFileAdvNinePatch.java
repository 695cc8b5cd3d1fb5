/*
 * Reads the frame picture from a file path, with a new FileInputStream for each decode, which
 * AdvNinePatch closes.
 */
package com.lorvonix.advninepatch;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class JpgFileAdvNinePatch extends AdvNinePatch {

	private final String mPath;

	public JpgFileAdvNinePatch(String path) {
		mPath = path;
	}

	@Override
	protected InputStream open() throws IOException {
		return new FileInputStream(mPath);
	}
}
