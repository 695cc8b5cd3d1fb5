/*
 * Feeds a ViewPager with one page per frame across all frame sets, plus padding pages that let the
 * pager wrap around. createPositions flattens the sets into mPositions, which maps each pager
 * position to a (set, frame) pair or to (-1, -1) for a blank page. instantiateItem, getFrame and
 * the index lookups all read that map. The page-change listener jumps from padding pages to their
 * twins once scrolling stops, and fades in frame set windows that were built hidden.
 */
package com.lorvonix.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvonix.mirror.frames.Frame;
import com.lorvonix.mirror.frames.FrameSet;
import com.lorvonix.mirror.frames.PaidFrameSet;

public class FramePagerAdapter extends PagerAdapter
{
	// FrameSet window
	private enum FramesetWindowContentType
	{
		/**
		 * updateFramesetWindow picks one of these, and showFramesetWindow maps each to its own
		 * content layout.
		 */
		EXTERNAL_STORAGE, BUY_FRAMESET, DOWNLOADING_FRAMESET, DOWNLOAD_FRAMESET
	}

	// Position in view pager (all frames from all framesets)
	private class Position
	{
		// Constructor
		public Position(int frameSet, int frame)
		{
			this.frameSet = frameSet;
			this.frame = frame;
		}

		// Properties
		public int frameSet;
		/**
		 * Both fields are -1 on blank padding pages; otherwise they index mFrameSets and that
		 * set's frame array.
		 */
		public int frame;
	}

	/**
	 * Pager position of the last hidden window that was handed to the activity for fade-in, or -1
	 * before any. It is hidden again on the next page change, so it fades in anew when revisited.
	 */
	private int mInvisibleWindowPosition = -1;
	private ViewPager mPager;
	private FrameSet[] mFrameSets;
	private Position[] mPositions;
	private MirrorActivity mActivity;

	// Must specify this method to remove caching!
	@Override
	public int getItemPosition(Object object)
	{
		// POSITION_NONE makes the pager drop and rebuild every page on a data change instead of
		// keeping the old views.
		return POSITION_NONE;
	}

	// Constructor
	public FramePagerAdapter(final ViewPager pager, FrameSet[] frameSets, final MirrorActivity activity)
	{
		super();

		mPager = pager;
		mFrameSets = frameSets;
		mActivity = activity;

		createPositions();

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Hide the window faded in on the previously selected page.
				if (mInvisibleWindowPosition >= 0)
				{
					View v = pager.findViewWithTag(mInvisibleWindowPosition);
					if (v != null)
						v.setVisibility(View.INVISIBLE);
				}

				// showFramesetWindow leaves the buy window INVISIBLE, so reaching such a page
				// starts the fade-in and records the position.
				if (pager.findViewWithTag(position).getVisibility() == View.INVISIBLE)
				{
					mInvisibleWindowPosition = position;
					mActivity.animateFramesetWindowFadeIn(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				// Scrolling has stopped (idle state)
				if (state == ViewPager.SCROLL_STATE_IDLE)
				{
					// Position 0 repeats the last frame and the last position is a blank like 1.
					// With 5 frames the count is 8: settling on 0 jumps to 6, the real last frame,
					// and settling on 7 jumps to 1. Neither jump is animated, so the swap is not
					// seen.
					int curr = pager.getCurrentItem();
					if (curr == 0)
						pager.setCurrentItem(getCount() - 2, false);
					else if (curr > getCount() - 2)
						pager.setCurrentItem(1, false);
				}
			}
		});
	}

	/**
	 * Both lookups return -1 on the blank pages 1 and getCount() - 1.
	 */
	public int getFrameSetIndexAtPosition(int position)
	{
		return mPositions[position].frameSet;
	}

	public int getFrameIndexAtPosition(int position)
	{
		return mPositions[position].frame;
	}

	/**
	 * Starts at 1, so the duplicate at 0 is never returned. An exact match wins, then the set's
	 * first page, then 1. With sets of 3 and 2 frames, (1, 0) gives 5 and (1, 9) also gives 5.
	 */
	public int getPositionOfFrameSetFrame(int framesetIndex, int frameIndex)
	{
		// First check frame
		for (int i = 1; i < mPositions.length; i++)
			if (mPositions[i].frameSet == framesetIndex && mPositions[i].frame == frameIndex)
				return i;

		// Frame not found, check frameset itself
		for (int i = 1; i < mPositions.length; i++)
			if (mPositions[i].frameSet == framesetIndex)
				return i;

		// Frameset not found
		return 1; // First free frame
	}

	// Initializes position array
	private void createPositions()
	{
		// Create position array
		mPositions = new Position[calculateNumberOfFrames() + 3];

		// First item displays the last frame, last item is "stand by" like item 1 (circular scrolling)
		mPositions[0] = new Position(mFrameSets.length - 1, mFrameSets[mFrameSets.length - 1].getFrames().length - 1);
		mPositions[1] = new Position(-1, -1); // First "stand by" frame

		// Real frames fill 2 .. count + 1 in set order. Sets of 3 and 2 frames use 2-4 and 5-6,
		// leaving 7 for the trailing blank. Index 0 needs at least one set to read from.
		int index = 2;
		for (int j = 0; j < mFrameSets.length; j++)
			for (int i = 0; i < mFrameSets[j].getFrames().length; i++)
			{
				mPositions[index] = new Position(j, i);
				index++;
			}

		mPositions[index] = new Position(-1, -1); // Last frame - always "stand by"
	}

	// Calculates the amount of frames in all framesets
	private int calculateNumberOfFrames()
	{
		int count = 0;

		for (int i = 0; i < mFrameSets.length; i++)
			count += mFrameSets[i].getFrames().length;

		return count;
	}

	@Override
	public int getCount()
	{
		return mPositions.length;
	}

	@Override
	public Object instantiateItem(View collection, int position)
	{
		// Layout inflater
		LayoutInflater inflater = (LayoutInflater)collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int resId = R.layout.activity_mirror_frame;
		View view = inflater.inflate(resId, null);
		ImageView img = (ImageView)view.findViewById(R.id.imgFrame);

		// Fetch frame
		int frameSet = mPositions[position].frameSet;
		int frame = mPositions[position].frame;

		// The tag is on the frame set window, not the page root, so findViewWithTag(position)
		// returns this window.
		View framesetWindow = view.findViewById(R.id.layoutFramesetWindow);

		// Set position as tag
		framesetWindow.setTag(position);

		// Set the frame
		if (frameSet >= 0 && frame >= 0)
		{
			// Create the bitmap
			Bitmap bmp = mFrameSets[frameSet].getFrames()[frame].getFrame(mPager.getWidth(), mPager.getHeight());

			// Create a BitmapDrawable
			img.setBackgroundDrawable(new BitmapDrawable(bmp));

			updateFramesetWindow(view, frameSet);
		}
		else
			img.setBackgroundDrawable(null);

		((ViewPager)collection).addView(view, 0);

		// The returned view is the key that isViewFromObject matches and destroyItem removes.
		return view;
	}

	public void refreshFramesetWindow()
	{
		// Refresh frameset window for actual position
		View view = mPager.findViewWithTag(mPager.getCurrentItem());
		// The window is set GONE first. A free set, or a paid set that matches no case in
		// updateFramesetWindow, therefore ends with no window.
		view.setVisibility(View.GONE);
		updateFramesetWindow(view, getFrameSetIndexAtPosition(mPager.getCurrentItem()));
	}

	private void updateFramesetWindow(View view, int frameSetIndex)
	{
		// The first match wins. The first test means not readable, or neither writable nor bought,
		// since && binds tighter than ||. A set that is readable, writable and not bought gets
		// BUY. A bought set still downloading to writable storage gets DOWNLOADING, even if it is
		// broken.
		if (mFrameSets[frameSetIndex] instanceof PaidFrameSet)
		{
			PaidFrameSet fs = (PaidFrameSet)mFrameSets[frameSetIndex];

			if (!fs.isReadable() || !fs.isWriteable() && !fs.isBought())
				showFramesetWindow(view, fs, FramesetWindowContentType.EXTERNAL_STORAGE);
			else if (fs.isWriteable() && !fs.isBought())
				showFramesetWindow(view, fs, FramesetWindowContentType.BUY_FRAMESET);
			else if (fs.isDownloading() && fs.isWriteable())
				showFramesetWindow(view, fs, FramesetWindowContentType.DOWNLOADING_FRAMESET);
			else if (fs.isBought() && fs.isBroken())
				showFramesetWindow(view, fs, FramesetWindowContentType.DOWNLOAD_FRAMESET);
		}
	}

	private void showFramesetWindow(View view, PaidFrameSet fs, FramesetWindowContentType contentType)
	{
		RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.layoutFramesetWindow);

		// Set title
		TextView title = (TextView)view.findViewById(R.id.textFramesetTitle);
		title.setText(fs.getNameResId());

		// Get the scrollview and add the window layout
		ScrollView sv = (ScrollView)view.findViewById(R.id.scrollFramesetBtnContent);
		LayoutInflater layoutInflater = (LayoutInflater)mPager.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		sv.removeAllViews();

		switch (contentType)
		{
			case EXTERNAL_STORAGE:
				layoutInflater.inflate(R.layout.frameset_wnd_external_storage, sv, true);
				rl.setVisibility(View.VISIBLE);
				break;

			case DOWNLOAD_FRAMESET:
				layoutInflater.inflate(R.layout.frameset_wnd_download, sv, true);
				rl.setVisibility(View.VISIBLE);
				break;

			case BUY_FRAMESET:
				layoutInflater.inflate(R.layout.frameset_wnd_buy, sv, true);
				// Set window text
				TextView t = (TextView)view.findViewById(R.id.textFramesetBtnContent);
				String text = String.format(mPager.getContext().getString(R.string.frameset_buy_frameset), "13", fs.getName());
				// With ads shown, a remove-ads line is appended and the remove-ads button replaces
				// the buy button.
				if (mActivity.getDisplayingAds())
				{
					text += "\n" + mPager.getContext().getString(R.string.frameset_buy_remove_ads);
					view.findViewById(R.id.btnFramesetBuyFrameset).setVisibility(View.GONE);
					view.findViewById(R.id.btnFramesetRemoveAds).setVisibility(View.VISIBLE);
				}
				// After the text is set, the window is left INVISIBLE so onPageSelected can fade
				// it in.
				t.setText(text);

				// Hide window
				rl.setVisibility(View.INVISIBLE);
				break;
			case DOWNLOADING_FRAMESET:
				layoutInflater.inflate(R.layout.frameset_wnd_downloading, sv, true);
				// Set window text
				t = (TextView)view.findViewById(R.id.textFramesetBtnContent);
				t.setText(String.format(mPager.getContext().getString(R.string.frameset_downloading), fs.getName()));
				rl.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public void destroyItem(View collection, int position, Object object)
	{
		((ViewPager)collection).removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Parcelable saveState()
	{
		// Null means the pager saves no adapter state.
		return null;
	}

	public Frame getFrame()
	{
		// Null on blank pages; otherwise the frame at the current item, which includes the
		// duplicate at 0.
		return mPositions[mPager.getCurrentItem()].frameSet >= 0 && mPositions[mPager.getCurrentItem()].frame >= 0 ? mFrameSets[mPositions[mPager.getCurrentItem()].frameSet]
			.getFrames()[mPositions[mPager.getCurrentItem()].frame] : null;
	}
}
