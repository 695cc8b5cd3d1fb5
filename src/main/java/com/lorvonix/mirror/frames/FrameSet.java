/*
 * Base frame set: resource ids for the name and icon plus the frame array. The constructor asserts
 * through JUnit's Assert that the array is non-null and holds at least one frame, since subclasses
 * rely on index 0. getFrames() returns the field itself, so callers must call it again after a
 * subclass replaces the array.
 */
package com.lorvonix.mirror.frames;

import android.content.Context;
import android.graphics.drawable.Drawable;

import junit.framework.Assert;

public class FrameSet
{
  protected Frame mFrames[];
  protected Context mContext;
  protected int mResNameId;
  protected int mResIconId;

  public FrameSet(Context context, int resNameId, int resIconId, Frame[] frames)
  {
    mContext = context;
    mResNameId = resNameId;
    mResIconId = resIconId;
    mFrames = frames;

    Assert.assertNotNull(frames);
    Assert.assertTrue("Number of frames in FrameSet should be one or more!", frames.length > 0);
  }

  public String getName()
  {
    return mContext.getResources().getString(mResNameId);
  }

  public int getNameResId()
  {
    return mResNameId;
  }

  public Drawable getIcon()
  {
    return mContext.getResources().getDrawable(mResIconId);
  }

  public int getIconResId()
  {
    return mResIconId;
  }

  public Frame[] getFrames()
  {
    return mFrames;
  }
}
