/*
 * Immutable size arithmetic for fitting one aspect ratio to another. Ratios are compared by
 * cross-multiplying in long. inscribeInto and circumscribeOn use that comparison to choose which
 * side to match, and centerAt turns a result into a positioned region.
 */
package com.lorvonix.advninepatch;

/** A width and height in pixels. Results of the fitting methods are rounded inwards or outwards. */
public class SurfaceDimension {

	private final int mWidth;
	private final int mHeight;

	public SurfaceDimension(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	/**
	 * A zero height gives an infinite or NaN ratio.
	 */
	public float getRatio() {
		return (float) mWidth / mHeight;
	}

	private boolean isWiderThan(SurfaceDimension other) {
		// Comparing w1*h2 with w2*h1 avoids floating point and int overflow; equal ratios count as
		// wider.
		return (long) mWidth * other.mHeight >= (long) other.mWidth * mHeight;
	}

	/** The largest size of this ratio that fits inside other. */
	public SurfaceDimension inscribeInto(SurfaceDimension other) {
		// For example, 4x3 inside 1080x1920 counts as wider (7680 >= 3240), so the width is kept
		// and the height is 1080*3/4 = 810, rounded down.
		if (isWiderThan(other))
			return new SurfaceDimension(other.mWidth, (int) ((long) other.mWidth * mHeight / mWidth));
		return new SurfaceDimension((int) ((long) other.mHeight * mWidth / mHeight), other.mHeight);
	}

	/** The smallest size of this ratio that covers other. */
	public SurfaceDimension circumscribeOn(SurfaceDimension other) {
		// Adding the divisor less one rounds up: 4x3 on 1080x1920 keeps height 1920 and gets width
		// 2560, so the result never falls short of other.
		if (isWiderThan(other))
			return new SurfaceDimension((int) (((long) other.mHeight * mWidth + mHeight - 1) / mHeight), other.mHeight);
		return new SurfaceDimension(other.mWidth, (int) (((long) other.mWidth * mHeight + mWidth - 1) / mWidth));
	}

	public SurfaceDimension scale(float f) {
		// Both sides are truncated toward zero.
		return new SurfaceDimension((int) (mWidth * f), (int) (mHeight * f));
	}

	/** This size placed in the middle of other; the position is negative where it sticks out. */
	public LocatedSurfaceDimension centerAt(SurfaceDimension other) {
		// For example, 2560x1920 centred in 1080x1920 sits at (-740, 0); odd differences are
		// truncated toward zero.
		return new LocatedSurfaceDimension((other.mWidth - mWidth) / 2, (other.mHeight - mHeight) / 2, mWidth, mHeight);
	}

	@Override
	public String toString() {
		return mWidth + "x" + mHeight;
	}
}
