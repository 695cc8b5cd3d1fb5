/*
 * Downloads a frame set as a zip through Android's DownloadManager and unpacks the finished
 * archive into "<framesets>/<id>/", where FileFrameSet looks for the set's XML. The pending
 * download id and a downloading flag are written to the "spInternal" preferences under keys
 * suffixed with the set id, so the constructor can restore them after a restart. A caller starts
 * with download() and keeps the returned id to match the completed download. It then calls
 * extract() with the zip path on success, or downloadFailed() otherwise. Both paths reset the
 * stored state through clearDownloadData().
 */
package com.lorvonix.mirror.frames;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.lorvonix.mirror.FileTools;
import com.lorvonix.mirror.R;
import com.lorvonix.tools.DeviceTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadableFrameSet extends FileFrameSet
{
  /**
   * -1 means no download is pending; the same sentinel is written to the preferences when the
   * state is cleared.
   */
  private long mDownloadId;
  protected boolean mDownloading;

  public DownloadableFrameSet(Context context, int resNameId, int resIconId, Frame demoFrame, String id)
  {
    super(context, resNameId, resIconId, demoFrame, id);
    SharedPreferences spInternal = mContext.getSharedPreferences("spInternal", Context.MODE_PRIVATE);
    mDownloadId = spInternal.getLong("download_id_" + mId, -1);
    // The stored downloading flag is only honoured when an id was stored; with an id of -1 the set
    // is never reported as downloading.
    if(mDownloadId != -1)
      mDownloading = spInternal.getBoolean("downloading_" + mId, false);
    else
      mDownloading = false;
  }

  public boolean isDownloading()
  {
    return mDownloading;
  }

  public long download()
  {
    Point screen = DeviceTools.getApplicationFullScreenDimensions(mContext);
    String url = "http://www.vendor.example/mirror/redirect.php?target=fs_download&apkver=";
    try
    {
      // If the package lookup fails, the version code is left out and the query keeps an empty
      // "apkver=" parameter.
      url += mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
    }
    catch(Exception e)
    {
    }
    url += "&fs=" + mId;
    // Width and height are the full screen size reported by DeviceTools, in pixels.
    url += "&w=" + String.valueOf(screen.x);
    url += "&h=" + String.valueOf(screen.y);
    
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
    request.setDescription(String.format(mContext.getResources().getString(R.string.frameset_downloading), getName()));
    request.setTitle(mContext.getResources().getString(R.string.app_name));
    File zipFile = new File(FileTools.getTempDirectory(mContext).getAbsolutePath() + "/" + mId + ".zip");
    // Removes any earlier zip at this temp path before the new download is enqueued, and makes
    // sure the temp directory exists.
    zipFile.delete();
    FileTools.getTempDirectory(mContext).mkdirs();
    request.setDestinationInExternalFilesDir(mContext, "/temp", mId + ".zip");
    DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    // The flag and the id returned by enqueue are stored together with commit(), which writes
    // synchronously, so a restart while the download runs still sees it as pending.
    mDownloading = true;
    mDownloadId = manager.enqueue(request);
    SharedPreferences spInternal = mContext.getSharedPreferences("spInternal", Context.MODE_PRIVATE);
    SharedPreferences.Editor PrefEdit = spInternal.edit();
    PrefEdit.putLong("download_id_" + mId, mDownloadId);
    PrefEdit.putBoolean("downloading_" + mId, mDownloading);
    PrefEdit.commit();
    return mDownloadId;
  }

  public long getDownloadId()
  {
    return mDownloadId;
  }

  public void downloadFailed()
  {
    clearDownloadData();
  }
  
  /**
   * Creates the target folder, unpacks into it, then always clears the download state and deletes
   * the zip, whether or not unzipping succeeded. Only success shows a toast; a failure is only
   * logged by unzip().
   */
  public void extract(String zipFileName)
  {
    // Create the target directory if it doesn't exist yet
    String targetDir = mFramesetsDirectory.getAbsolutePath() + "/" + mId + "/";
    dirChecker(targetDir, "");
    boolean unzipIsSuccessful = unzip(zipFileName, targetDir);
    clearDownloadData();
    File file = new File(zipFileName);
    file.delete();
    if(unzipIsSuccessful)
    {
      Toast.makeText(mContext, String.format(mContext.getString(R.string.frameset_download_successful),getName()), Toast.LENGTH_LONG).show();
    }
  }

  private void clearDownloadData()
  {
    mDownloading = false;
    mDownloadId = -1;
    SharedPreferences spInternal = mContext.getSharedPreferences("spInternal", Context.MODE_PRIVATE);
    SharedPreferences.Editor PrefEdit = spInternal.edit();
    PrefEdit.putLong("download_id_" + mId, mDownloadId);
    PrefEdit.putBoolean("downloading_" + mId, mDownloading);
    PrefEdit.commit();
  }
  
  /**
   * Returns true only if the whole archive was read without an exception. Entry names are appended
   * directly to location, so location must end with a separator, as extract() ensures.
   */
  private boolean unzip(String zipFile, String location)
  {
    boolean result = false;
    try(ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile)))
    {
      ZipEntry ze = null;
      byte[] buffer = new byte[8192];
      // The trailing separator keeps a sibling folder such as ".../abc2" from passing the prefix
      // test for ".../abc".
      String targetPath = new File(location).getCanonicalPath() + File.separator;
      while((ze = zin.getNextEntry()) != null)
      {
        // Skip entries that would end up outside the target directory
        if(!new File(location + ze.getName()).getCanonicalPath().startsWith(targetPath))
        {
          continue;
        }
        if(ze.isDirectory())
        {
          dirChecker(location, ze.getName());
        }
        else
        {
          // Entries may sit in folders that have no entry of their own
          new File(location + ze.getName()).getParentFile().mkdirs();
          try(FileOutputStream fout = new FileOutputStream(location + ze.getName()))
          {
            // Copies the entry in 8 KB chunks until read() signals the end of the current entry.
            for(int length; (length = zin.read(buffer)) > 0;)
            {
              fout.write(buffer, 0, length);
            }
          }

          zin.closeEntry();
        }
      }
      result = true;
    }
    catch(Exception e)
    {
      Log.e("Decompress", "unzip", e);
    }
    return result;
  }

  /**
   * Joins location and dir with no separator, so dir must be empty or location must end with "/".
   */
  private void dirChecker(String location, String dir)
  {
    File f = new File(location + dir);

    if(!f.isDirectory())
    {
      f.mkdirs();
    }
  }
}
