/*
 * Downloadable frame set gated by a "bought_<id>" flag in the same spInternal preferences; load()
 * returns false until the set is bought. Because the superclass constructor calls load() before
 * this class's fields are initialised, mBought is still false then. A new instance therefore stays
 * unloaded until load() is called again.
 */
package com.lorvonix.mirror.frames;

import android.content.Context;
import android.content.SharedPreferences;

public class PaidFrameSet extends DownloadableFrameSet
{
  protected boolean mBought;
  protected SharedPreferences mSpInternal = mContext.getSharedPreferences("spInternal", Context.MODE_PRIVATE);
  
  public PaidFrameSet(Context context, int resNameId, int resIconId, Frame demoFrame, String id)
  {
    super(context, resNameId, resIconId, demoFrame, id);
    mBought = mSpInternal.getBoolean("bought_" + id, false);
  }

  public boolean isBought()
  {
    return mBought;
  }
  
  /**
   * The preference is written only when the value changes. Revoking drops the parsed frames back
   * to the demo frame, while setting true does not load them; the caller must call load().
   */
  public void setIsBought(boolean isBought)
  {
    if(mBought != isBought)
    {
      SharedPreferences.Editor editor = mSpInternal.edit();
      editor.putBoolean("bought_" + mId, isBought);
      editor.commit();
    }
    mBought = isBought;
    if(isBought == false)
    {
      unload();
    }
  }
  
  @Override
  public boolean load()
  {
    if(mBought)
    {
      return super.load();
    }
    else
    {
      return false;
    }
  }

}
