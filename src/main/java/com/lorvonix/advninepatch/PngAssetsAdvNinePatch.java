/*
 * Reads the frame picture from the app's assets, opening the path anew each time AdvNinePatch
 * decodes it, which also closes the stream.
 */
package com.lorvonix.advninepatch;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class PngAssetsAdvNinePatch extends AdvNinePatch {

	private final AssetManager mAssets;
	private final String mPath;

	public PngAssetsAdvNinePatch(AssetManager assets, String path) {
		mAssets = assets;
		mPath = path;
	}

	@Override
	protected InputStream open() throws IOException {
		return mAssets.open(mPath);
	}
}
