/*
 * Renders one frame as a bitmap of a requested size from several FrameVersion variants.
 * chooseFrameVersion() picks the variant closest in size, preferring the same orientation.
 * getFrame() then stretches that variant's nine-patch onto a buffer with the target aspect ratio
 * at the image's own resolution. bitmapRotateAndScale() finally turns and scales the buffer to the
 * requested size.
 */
package com.lorvonix.mirror.frames;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import com.lorvonix.advninepatch.AdvNinePatch;

public class Frame
{
  protected FrameVersion mFrameVersions[];
  protected String mName;

  private final String TAG = "Frame";

  public Frame(FrameVersion[] frameVersions)
  {
    mFrameVersions = frameVersions;
  }

  public Bitmap getFrame(int width, int height)
  {
    Log.d(TAG, "getFrame(" +width+ ", " +height+ ")");
    int frameVersionNumber = chooseFrameVersion(width, height); // from the list, the frame that will be used
    AdvNinePatch advNinePatch = mFrameVersions[frameVersionNumber].getAdvNinePatch(); // .9 png picture

    // 9 patch drawable to be put onto the bitmap
    NinePatchDrawable ninePatchDrawable = advNinePatch.getNinePatch();

    // .9 png data
    int ninePatchBmpWidth = advNinePatch.getWidth();
    int ninePatchBmpHeight = advNinePatch.getHeight();
    double ninePatchBmpRatio = (double) ninePatchBmpWidth / (double) ninePatchBmpHeight;

    // required photo width and height considering given width and height
    int wantedWidth;
    int wantedHeight;
    int rotateAngle = 0;
    // When the variant's orientation differs from the request, width and height are swapped. The
    // buffer is later rotated by 90 degrees in the variant's direction, so the result still
    // matches the request.
    if(!isTheSameOrientation((double) width / (double) height, ninePatchBmpRatio))
    {
      wantedWidth = height;
      wantedHeight = width;
      rotateAngle = mFrameVersions[frameVersionNumber].getRotationDirection().getValue() * 90;
    }
    else
    {
      wantedWidth = width;
      wantedHeight = height;
      rotateAngle = 0;
    }
    double wantedRatio = (double) wantedWidth / (double) wantedHeight;

    // buffer image dimmentions
    int bufferWidth = 0;
    int bufferHeight = 0;

    // One image dimension is kept and the other extended to the wanted ratio, so the nine-patch is
    // only stretched. Example: a 600x400 image (1.5) and a wanted 1000x500 (2.0) give a 800x400
    // buffer, later scaled to 1000x500.
    if(ninePatchBmpRatio < wantedRatio)
    {
      bufferHeight = ninePatchBmpHeight;
      bufferWidth = (int) (bufferHeight * wantedRatio);
    }
    else if(ninePatchBmpRatio > wantedRatio)
    {
      bufferWidth = ninePatchBmpWidth;
      bufferHeight = (int) (bufferWidth / wantedRatio);
    }
    else
    {
      bufferWidth = ninePatchBmpWidth;
      bufferHeight = ninePatchBmpHeight;
    }

    // creating buffer image
    Bitmap bitmap = Bitmap.createBitmap(bufferWidth, bufferHeight, Bitmap.Config.ARGB_8888);

    // creating Canvas for filling buffer image
    Canvas c = new Canvas(bitmap);
    c.setDensity(Bitmap.DENSITY_NONE);

    // drawing the nine patch onto the buffer image
    ninePatchDrawable.setBounds(0, 0, bufferWidth, bufferHeight);
    ninePatchDrawable.draw(c);

    return bitmapRotateAndScale(bitmap, rotateAngle, wantedWidth, wantedHeight);
  }

  /**
   * preScale runs before the rotation, so the scale factors are taken against the unrotated buffer
   * using the already swapped size. Example: a 500x1000 request with a landscape image scales the
   * buffer to 1000x500, and rotating by 90 then yields 500x1000.
   */
  private Bitmap bitmapRotateAndScale(Bitmap bitmap, int degree, int newWidth, int newHeight)
  {
    // create a matrix for the manipulation
    Matrix mtx = new Matrix();
    mtx.postRotate(degree);
    // rotate the Bitmap

    // calculate scale - evaluate scale values so that the bitmap occupies the newWidth x newHeight
    float scaleWidth = (float) newWidth / (float) bitmap.getWidth();
    float scaleHeight = (float) newHeight / (float) bitmap.getHeight();
    mtx.preScale(scaleWidth, scaleHeight);

    // "recreate" the new bitmap
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
        mtx, true);
  }

  /**
   * Two passes. The first compares the height of same-orientation variants with the requested
   * height. The second compares the width of opposite-orientation variants, which becomes the
   * height after rotation. The difference is not reset between passes, so a rotated variant wins
   * only if strictly closer. Example: a 600x800 request with 400x500 (diff 300) and 900x700 (diff
   * 100) picks 900x700. With no variants, it returns -1.
   */
  protected int chooseFrameVersion(int width, int height)
  {
    int choosenFrame = -1;
    double oWantedRatio = (double) width / height;
    int currentHeightDifference = Integer.MAX_VALUE;
    for(int b = 0; b < 2; b++)
    {
      for(int a = 0; a < mFrameVersions.length; a++)
      {
        int variantWidth = mFrameVersions[a].getAdvNinePatch().getWidth();
        int variantHeight = mFrameVersions[a].getAdvNinePatch().getHeight();
        double variantWidthRatio = (double) variantWidth / (double) variantHeight;
        if((b == 0 && isTheSameOrientation(variantWidthRatio, oWantedRatio)) ||
            (b == 1 && !isTheSameOrientation(variantWidthRatio, oWantedRatio)))
        {
          if(b == 0)
          {
            if(Math.abs(variantHeight - height) < currentHeightDifference)
            {
              choosenFrame = a;
              currentHeightDifference = Math.abs(variantHeight - height);
            }
          }
          else
          {
            if(Math.abs(variantWidth - height) < currentHeightDifference)
            {
              choosenFrame = a;
              currentHeightDifference = Math.abs(variantWidth - height);
            }
          }
        }
      }
    }

    return choosenFrame;
  }
  
  private boolean isTheSameOrientation(double ratio1, double ratio2)
  {
    // A ratio of exactly 1, a square, counts as landscape.
    return (ratio1 >= 1 && ratio2 >= 1) || (ratio1 < 1 && ratio2 < 1);
  }
}
