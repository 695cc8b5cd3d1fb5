/*
 * Adds a fixed top-left position to a SurfaceDimension, as centerAt produces, and can drop rows
 * off the top while keeping the bottom edge.
 */
package com.lorvonix.advninepatch;

/** A size with the position of its top left corner. */
public class LocatedSurfaceDimension extends SurfaceDimension {

	private final int mX;
	private final int mY;

	public LocatedSurfaceDimension(int x, int y, int width, int height) {
		super(width, height);
		mX = x;
		mY = y;
	}

	public int getX() {
		return mX;
	}

	public int getY() {
		return mY;
	}

	/** The same region without its top n rows. */
	public LocatedSurfaceDimension cutFromTop(int n) {
		// For example, (0,10) 100x50 cut by 20 gives (0,30) 100x30; an n larger than the height
		// leaves a negative height.
		return new LocatedSurfaceDimension(mX, mY + n, getWidth(), getHeight() - n);
	}

	@Override
	public String toString() {
		return "(" + mX + "," + mY + ") " + super.toString();
	}
}
