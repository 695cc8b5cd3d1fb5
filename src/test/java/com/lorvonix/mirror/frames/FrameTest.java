/*
 * Checks the built frame set: which stored version chooseFrameVersion returns for a target size,
 * and that getFrame draws exactly that size with a strongly red edge and a see-through middle.
 * JUnit makes a new instance for each test, so the frames array is rebuilt every time.
 */
package com.lorvonix.mirror.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

	private final Frame[] frames = new StandardFrameSetBuilder(RuntimeEnvironment.getApplication()).build().getFrames();

	@Test
	public void theVersionNearestTheSizeIsChosen() {
		assertEquals(0, frames[4].chooseFrameVersion(480, 800));
		assertEquals(4, frames[4].chooseFrameVersion(1280, 800));
		// gray_snake has one landscape version: a turned portrait one can be nearer
		assertEquals(1, frames[0].chooseFrameVersion(1280, 800));
		assertEquals(2, frames[0].chooseFrameVersion(2400, 1500));
	}

	@Test
	public void theFrameFillsTheSizeAroundATransparentMiddle() {
		// Each size is tried both upright and turned, so portrait and landscape fitting are both
		// checked.
		for (int[] size : new int[][] { { 320, 470 }, { 470, 320 } }) {
			Bitmap frame = frames[0].getFrame(size[0], size[1]);
			assertEquals(size[0] + "x" + size[1], frame.getWidth() + "x" + frame.getHeight());
			// Two pixels in from the left at mid-height must fall inside the border.
			int border = frame.getPixel(2, size[1] / 2);
			assertTrue(Integer.toHexString(border), Color.red(border) > 230 && Color.green(border) < 24 && Color.blue(border) < 24);
			assertEquals(0, Color.alpha(frame.getPixel(size[0] / 2, size[1] / 2)));
		}
	}

}
