/*
 * Pairs one nine-patch image with the direction it is turned when drawn in the other orientation.
 * Frame multiplies getValue() by 90, so CLOCKWISE gives 90 degrees and COUNTERCLOCKWISE -90.
 * toRotationDirection() returns null for any byte other than 1 or -1.
 */
package com.lorvonix.mirror.frames;

import com.lorvonix.advninepatch.AdvNinePatch;

public class FrameVersion
{
  protected RotationDirection mRotationDirection;
  protected AdvNinePatch mNinePatch;

  public FrameVersion(AdvNinePatch ninePatch, RotationDirection rotationDirection)
  {
    this.mRotationDirection = rotationDirection;
    this.mNinePatch = ninePatch;
  }

  public AdvNinePatch getAdvNinePatch()
  {
    return mNinePatch;
  }

  public RotationDirection getRotationDirection()
  {
    return mRotationDirection;
  }

  public static enum RotationDirection
  {
    CLOCKWISE((byte) 1), COUNTERCLOCKWISE((byte) -1);

    private final byte direction;

    RotationDirection(byte dir)
    {
      direction = dir;
    }

    public byte getValue()
    {
      return direction;
    }
    
    public static RotationDirection toRotationDirection(byte value)
    {
      for(RotationDirection dir : RotationDirection.values())
      {
        if(dir.getValue() == value)
        {
          return dir;
        }
      }
      return null;
    }
  }
}
