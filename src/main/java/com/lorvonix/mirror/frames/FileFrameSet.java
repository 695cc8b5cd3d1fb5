/*
 * Frame set whose frames come from "<framesets>/<id>/<id>.xml", parsed by FrameSetXMLParser. Index
 * 0 of the frame array always holds the demo frame passed to the constructor, followed by the
 * parsed frames. The constructor calls load() at once; unload() shrinks the array back to the demo
 * frame. mLoaded and mBroken record the outcome of the last load attempt.
 */
package com.lorvonix.mirror.frames;

import android.content.Context;

import com.lorvonix.mirror.FileTools;
import com.lorvonix.mirror.MirrorActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class FileFrameSet extends FrameSet
{
  protected File mFramesetsDirectory;
  protected int mFrameSetVersion;
  protected boolean mLoaded = false;
  protected boolean mBroken = false;
  protected String mId;
  
  public FileFrameSet(Context context, int resNameId, int resIconId, Frame demoFrame, String id)
  {
    super(context, resNameId, resIconId, new Frame[]{demoFrame});
    mId = id;
    mFramesetsDirectory = FileTools.getFramesetsDirectory(mContext);
    load();
  }

  /**
   * When storage is unreadable, it returns false without touching the flags. Otherwise the set is
   * first marked broken, so a missing file or a parse error leaves mBroken true and mLoaded false.
   * For example, an XML with 3 frames gives a 4-entry array.
   */
  public boolean load()
  {
    boolean result = false;
    if(isReadable())
    {
      Frame frames[];
      mLoaded = false;
      mBroken = true;
      FileFrameSetInfo outFramesetInfo = new FileFrameSetInfo(0, 0, 0, 0);
      
      FileInputStream fis = null;
      try
      {
        fis = new FileInputStream(mFramesetsDirectory.getAbsolutePath() + "/" + mId + "/" + mId + ".xml");
      }
      catch(FileNotFoundException e)
      {
        return result;
      }
      
      try
      {
        frames = new FrameSetXMLParser().parse(fis, outFramesetInfo, mFramesetsDirectory.getAbsolutePath() + "/" + mId);
      }
      catch(Exception e)
      {
        return result;
      }

      mFrameSetVersion = outFramesetInfo.getFrameSetVersion();
      // The demo frame survives every reload at index 0.
      Frame demoFrame = mFrames[0];
      mFrames = new Frame[frames.length + 1];
      mFrames[0] = demoFrame;
      for(int i = 1; i < mFrames.length; i++)
      {
        mFrames[i] = frames[i - 1];
      }
      
      mLoaded = true;
      mBroken = false;
      result = true;
    }
    return result;
  }

  public void unload()
  {
    mFrames = new Frame[]{mFrames[0]};
    mLoaded = false;
  }

  /**
   * Throws unless the last load() succeeded, because mFrameSetVersion is only set then.
   */
  public int getFrameSetVersion()
  {
    if(isLoaded())
      return mFrameSetVersion;
    else
      throw new RuntimeException("FileFrameSet should be firstly loaded to ask for it's version!");
  }

  public boolean isLoaded()
  {
    return mLoaded;
  }

  public boolean isBroken()
  {
    return mBroken;
  }

  public boolean isReadable()
  {
    return MirrorActivity.isExternalStorageAvailable();
  }

  public boolean isWriteable()
  {
    return MirrorActivity.isExternalStorageWriteable();
  }
  
  public String getId()
  {
    return mId;
  }
}
