/*
 * Loads a frame picture from a stream that each subclass supplies and turns it into a nine-patch
 * drawable whose chunk is built in code. Every decode calls open again for a fresh stream.
 * readSize decodes bounds only and caches the size on first use, while getNinePatch decodes the
 * full bitmap on every call and pairs it with a chunk whose stretch lines sit at an eighth and at
 * seven eighths of each side.
 */
package com.lorvonix.advninepatch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A frame image drawn as a nine-patch: the corners keep their size, the middle of each side
 * stretches, and the centre is left out so the mirror shows through.
 */
public abstract class AdvNinePatch {

	/**
	 * Per-cell colour hints written into the chunk; only the centre cell gets TRANSPARENT_COLOR.
	 */
	private static final int NO_COLOR = 0x00000001;
	private static final int TRANSPARENT_COLOR = 0x00000000;

	/**
	 * -1 marks the size as not yet read; readSize fills both values together.
	 */
	private int mWidth = -1;
	private int mHeight = -1;

	/**
	 * Must return a new stream on each call, because decode closes it.
	 */
	protected abstract InputStream open() throws IOException;

	public int getWidth() {
		readSize();
		return mWidth;
	}

	public int getHeight() {
		readSize();
		return mHeight;
	}

	public NinePatchDrawable getNinePatch() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Keeps the bitmap at the file's pixel size, so the divs computed from its width and
		// height line up with its pixels.
		options.inScaled = false;
		Bitmap bitmap = decode(options);
		byte[] chunk = buildChunk(bitmap.getWidth(), bitmap.getHeight());
		// There is no padding: the Rect is empty, and so are the padding ints in the chunk. The
		// decoded bitmap is used directly, so decoding has to succeed.
		return new NinePatchDrawable(null, bitmap, chunk, new Rect(), null);
	}

	private void readSize() {
		// If a bounds decode fails, BitmapFactory leaves outWidth at -1, so the size stays unread
		// and the next call tries again.
		if (mWidth >= 0)
			return;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(options);
		mWidth = options.outWidth;
		mHeight = options.outHeight;
	}

	private Bitmap decode(BitmapFactory.Options options) {
		// IOException is rethrown unchecked, so getWidth, getHeight and getNinePatch throw
		// RuntimeException on unreadable input.
		try (InputStream in = open()) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** A serialized Res_png_9patch with divs at 1/8 and 7/8 of each side. */
	private static byte[] buildChunk(int width, int height) {
		// The 84 bytes are a 4-byte header, then two offsets, four paddings and a colours offset
		// as ints (28 bytes), then two x divs and two y divs (16), then nine colours (36). That
		// layout fixes the offsets written below: x divs at 32, y divs at 40 and colours at 48.
		ByteBuffer buffer = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
		// wasDeserialized, numXDivs, numYDivs, numColors
		buffer.put((byte) 0).put((byte) 2).put((byte) 2).put((byte) 9);
		// xDivs and yDivs offsets, paddings, colors offset
		buffer.putInt(32).putInt(40);
		buffer.putInt(0).putInt(0).putInt(0).putInt(0);
		buffer.putInt(48);
		// Integer division rounds down: a 400-pixel width gives divs 50 and 350, and a 10-pixel
		// width gives 1 and 8.
		buffer.putInt(width / 8).putInt(width * 7 / 8);
		buffer.putInt(height / 8).putInt(height * 7 / 8);
		// The nine colours cover the 3x3 grid row by row, so index 4 is the centre cell.
		for (int i = 0; i < 9; i++)
			buffer.putInt(i == 4 ? TRANSPARENT_COLOR : NO_COLOR);
		return buffer.array();
	}
}
