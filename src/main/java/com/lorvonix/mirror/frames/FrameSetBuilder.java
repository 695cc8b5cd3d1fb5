/*
 * Abstract base for classes that construct a FrameSet. It keeps the context, its AssetManager and
 * the "framesets" asset folder name for subclasses to use.
 */
package com.lorvonix.mirror.frames;

import android.content.Context;
import android.content.res.AssetManager;

public abstract class FrameSetBuilder
{
  protected Context mContext;
  protected AssetManager mAssets;
  protected final String FRAMESET_DIRECTORY = "framesets";

  public FrameSetBuilder(Context context)
  {
    this.mContext = context;
    this.mAssets = context.getAssets();
  }

  public abstract FrameSet build();
}
