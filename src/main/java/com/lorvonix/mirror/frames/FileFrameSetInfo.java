/*
 * Plain holder for the four integer attributes of a frameset XML root tag: format version, frame
 * set version, and the width and height stored as optimised dimensions. FrameSetXMLParser fills it
 * and copies the values into a caller's instance, starting from all zeros. FileFrameSet only reads
 * the frame set version.
 */
package com.lorvonix.mirror.frames;

public class FileFrameSetInfo
{
  protected int mFormatVersion;
  protected int mFrameSetVersion;
  protected int mOptimisedWidth;
  protected int mOptimisedHeight;

  public FileFrameSetInfo(int formatVersion, int frameSetVersion, int optimisedWidth, int optimisedHeight)
  {
    mFormatVersion = formatVersion;
    mFrameSetVersion = frameSetVersion;
    mOptimisedWidth = optimisedWidth;
    mOptimisedHeight = optimisedHeight;
  }

  public int getFormatVersion()
  {
    return mFormatVersion;
  }

  public void setFormatVersion(int formatVersion)
  {
    mFormatVersion = formatVersion;
  }

  public int getFrameSetVersion()
  {
    return mFrameSetVersion;
  }

  public void setFrameSetVersion(int frameSetVersion)
  {
    mFrameSetVersion = frameSetVersion;
  }

  public int getOptimisedWidth()
  {
    return mOptimisedWidth;
  }

  public void setOptimisedWidth(int optimisedWidth)
  {
    mOptimisedWidth = optimisedWidth;
  }

  public int getOptimisedHeight()
  {
    return mOptimisedHeight;
  }

  public void setOptimisedHeight(int optimisedHeight)
  {
    mOptimisedHeight = optimisedHeight;
  }
}
