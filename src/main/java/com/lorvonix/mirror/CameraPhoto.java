/*
 * Takes a still picture with the preview's camera and turns it into a photo that matches what the
 * screen showed. takePhoto picks the supported picture size nearest the request, applies it,
 * reserves a unique file name and fires the camera. The JPEG callback then decodes, rotates
 * (mirroring front cameras), crops to the visible region, scales to the requested size, optionally
 * overlays a frame and hands the bitmap to the caller's callback. saveToFile and share work on
 * that stored bitmap and file name, so they only make sense after the callback has run.
 */
package com.lorvonix.mirror;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.lorvonix.advninepatch.ImageOps;
import com.lorvonix.advninepatch.LocatedSurfaceDimension;
import com.lorvonix.advninepatch.SurfaceDimension;
import com.lorvonix.mirror.frames.Frame;
import com.lorvonix.tools.DeviceTools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

public class CameraPhoto {
	
	// === Constants ===
	private final String MIRROR_PICTURE_SUBFOLDER = "/FulmineMirror";
		
	// === Variables ===
	private Context mContext;
	private CameraPreview mPreview;
	private Camera mCamera;
	/**
	 * File name only, with ".jpg" and any " (n)" suffix, regenerated on every takePhoto; the
	 * folder is mPhotoDir.
	 */
	private String mPhotoFile;
	private String mPhotoDir;
	/**
	 * Last finished photo, written by the JPEG callback and read by saveToFile.
	 */
	private Bitmap mPhoto;
	/**
	 * Null means no frame overlay; both takePhoto overloads assign it, so a frame from an earlier
	 * shot never carries over.
	 */
	private Frame mFrame;
	private List<Camera.Size> mSupportedPictureSizes;
	private int mPictureSizeIndex;
	private int mPictureRotation;
	private int mScreenWidth;
	private int mScreenHeight;
	private boolean mHasAds;
	private int mPhotoWidth;
	private int mPhotoHeight;
	private boolean mFlipTakenPhoto;
	private PhotoTakenCallback mCallback;

	public CameraPhoto(Context context, CameraPreview preview, 
			int pictureRotation, boolean hasAds) {
		mContext = context;
		mPreview = preview;
		mCamera = mPreview.getCamera();
		mSupportedPictureSizes = mCamera.getParameters().getSupportedPictureSizes();
		mPictureRotation = pictureRotation;
		mHasAds = hasAds;
		gatherScreenDimensions();
		// Public Pictures folder plus the app subfolder; it is created here, and saveToFile
		// creates it again if it has gone missing since.
		mPhotoDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).getAbsolutePath()
				+ MIRROR_PICTURE_SUBFOLDER;
		File dir = new File(mPhotoDir);
		if (!dir.exists())
			dir.mkdirs();
	}

	/**
	 * Picks the supported size whose height is closest to one requested side. Example, unrotated
	 * with a requested height of 1280 and sizes of height 720, 1080 and 1536: the differences are
	 * 560, 200 and 256, so the 1080 entry wins.
	 */
	private int getOptimalPictureSizeIndex() {
		int choosenPictureSizeIndex = 0;		
		int minDiff = Integer.MAX_VALUE;
		
		Log.d("OPTIMAL_PICTURE_SIZE_SEARCH", "Looking for optimal picture size for photo in desired dimensions (" + mPhotoWidth + "x" + mPhotoHeight + ").");
		
		for(int i=0; i<mSupportedPictureSizes.size(); i++) {
			Camera.Size s = mSupportedPictureSizes.get(i);
			Log.d("OPTIMAL_PICTURE_SIZE_SEARCH", "Size: " + s.width + "x" + s.height + "  ratio: " + String.format("%.2f", (double)s.width/(double)s.height));
			// With a rotated preview, width and height swap, so the requested width is matched
			// against the sensor size's height instead.
			if(mPreview.getRotatedSize() == false) {
				// The strict less-than keeps the earliest index when two sizes tie.
				if(Math.abs(mPhotoHeight - s.height) < minDiff) {
					choosenPictureSizeIndex = i;
					minDiff = Math.abs(mPhotoHeight - s.height);
				}
			} else {
				if(Math.abs(mPhotoWidth - s.height) < minDiff) {
					choosenPictureSizeIndex = i;
					minDiff = Math.abs(mPhotoWidth - s.height);
				}
			}
		}
		Camera.Size s = mSupportedPictureSizes.get(choosenPictureSizeIndex);
		Log.d("OPTIMAL_PICTURE_SIZE_SEARCH", "Choosen size: " + s.width + "x" + s.height + "  ratio: " + String.format("%.2f", (double)s.width/(double)s.height));		
		return choosenPictureSizeIndex;
	}	

	public void takePhoto(PhotoTakenCallback callback, int width, int height, boolean isFrontCamera) {
		mFrame = null;
		takePhotoInternal(callback, width, height, isFrontCamera);
	}
	
	public void takePhoto(PhotoTakenCallback callback, int width, int height, Frame frame, boolean isFrontCamera) {
		mFrame = frame;		
		takePhotoInternal(callback, width, height, isFrontCamera);
	}
	
	private void takePhotoInternal(PhotoTakenCallback callback, int width, int height, boolean isFrontCamera) {
		// Mirroring applies only to front cameras on API levels above Honeycomb MR2.
		mFlipTakenPhoto = (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && isFrontCamera);
		mCallback = callback;
		mPhotoWidth = width;
		mPhotoHeight = height;
		// The size is chosen on each shot because the requested width and height can differ
		// between calls.
		mPictureSizeIndex = getOptimalPictureSizeIndex();
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setPictureSize(
				mSupportedPictureSizes.get(mPictureSizeIndex).width, 
				mSupportedPictureSizes.get(mPictureSizeIndex).height);
		mCamera.setParameters(parameters);
		generateFileName();
		System.gc();
		// takePicture returns at once and the result arrives later in mPictureCallback_JPG; with a
		// null raw callback only the JPEG data is handled.
		mCamera.takePicture(mShutterCallback, null, mPictureCallback_JPG);
	}
	
	Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
			// do nothing
		}
	};

	Camera.PictureCallback mPictureCallback_JPG = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Bitmap bitmapPicture = BitmapFactory.decodeByteArray(data, 0, data.length);
			// rotate the picture
			bitmapPicture = ImageOps.bitmapRotate(bitmapPicture, mPictureRotation, mFlipTakenPhoto);
			
			LocatedSurfaceDimension reg;
			
			// The clip region is computed on the already rotated bitmap, so its axes line up with
			// the screen's.
			reg = calculateClipRegion(bitmapPicture);
			
			Log.d("PICTURE_CALLBACK", "Bitmap size: " + bitmapPicture.getWidth() + "x" + bitmapPicture.getHeight() + "\n"
					+ "Clip region: (" + reg.getX() + "," + reg.getY() + ") " 
					+ reg.getWidth() + "x" + reg.getHeight());
			
			bitmapPicture = ImageOps.cropBitmap(bitmapPicture, reg);	

			// After cropping, the bitmap is stretched to exactly the requested size, so a frame of
			// that size fits it pixel for pixel.
			bitmapPicture = getResizedBitmap(bitmapPicture, mPhotoWidth, mPhotoHeight);
			
			Log.d("PICTURE_CALLBACK", "Resized bitmap size: " + bitmapPicture.getWidth() + "x" + bitmapPicture.getHeight());
			if(mFrame != null) {
				ImageOps.putBitmapOnBitmap(bitmapPicture, mFrame.getFrame(mPhotoWidth, mPhotoHeight));
			}

			mPhoto = bitmapPicture;
			mCallback.PhotoTaken(mPhoto);
		}
	};
	
	// Generates filename
	private void generateFileName()
	{
        Calendar c = Calendar.getInstance();
        // Timestamp in the form YYYY-MM-DD HH-MM-SS from the local calendar; Calendar.MONTH counts
        // from zero, hence the +1, and %02d pads each field to two digits.
        mPhotoFile = c.get(Calendar.YEAR) + "-" + String.format("%02d", c.get(Calendar.MONTH) + 1)+ "-" + String.format("%02d", c.get(Calendar.DAY_OF_MONTH)) + " " +
        		String.format("%02d", c.get(Calendar.HOUR_OF_DAY)) + "-" + String.format("%02d", (c.get(Calendar.MINUTE))) + "-" + String.format("%02d", (c.get(Calendar.SECOND)));
        
        String suffix = "";
        // Tries the bare name, then " (1)", " (2)" and so on. If the bare name and " (1)" already
        // exist, the loop stops at " (2)".
        for(int i=1; i < 100; i++) {
        	File file = new File(mPhotoDir, mPhotoFile + suffix + ".jpg");
        	if(file.exists() == false)
        		break;
        	suffix = " ("+String.valueOf(i)+")";
        }
        mPhotoFile += suffix + ".jpg";
	}
	
	public String getSavedFilePath() {
		return mPhotoDir + "/" + mPhotoFile;		
	}
	
	/**
	 * Writes mPhoto as a JPEG at quality 100 to mPhotoDir/mPhotoFile. Any exception while writing,
	 * including one from a null photo, makes it return false.
	 */
	public boolean saveToFile() {
		boolean result = true;
		
	    // creates new jpeg file with photo in it
	    File file;
		try {
			File dir = new File(mPhotoDir);
			if(!dir.exists())
				dir.mkdirs();
			
			file = new File(dir, mPhotoFile);
			
		    FileOutputStream fOut;
			fOut = new FileOutputStream(file);
	 
			try {
			    mPhoto.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			    fOut.flush();
			} finally {
			    // Closing in finally releases the stream even when compress or flush throws.
			    fOut.close();
			}
		} catch (Exception e) {
			return false;
		}
    	// Asks the media scanner to index the new file; a failure here leaves the result true
    	// because the file is already written.
    	try {
	    	// inform other applications that new file has been created
		    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		    Uri uri = Uri.fromFile(file);
		    intent.setData(uri);
		    mContext.sendBroadcast(intent);
    	} catch(Exception e) {
    		// ignore this exception. Saving is important.
    	}
    	return result;
	}
	
	public interface PhotoTakenCallback { public void PhotoTaken(Bitmap photo); }

	public void share() {
		// A photo that could not be saved is not shared.
		if (!saveToFile())
			return;
		Intent shareIntent =new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");
		// Points at the same path that saveToFile just wrote, built by getSavedFilePath.
		shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + getSavedFilePath()));
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format(mContext.getString(R.string.photo_share_subject), mContext.getString(R.string.app_name)));
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, String.format(mContext.getString(R.string.photo_share_message), mContext.getString(R.string.app_name), mContext.getString(R.string.company_name)));
		try {
			mContext.startActivity(Intent.createChooser(shareIntent, mContext.getString(R.string.photo_share_chooser_title)));
		}
		catch(Exception e) {
			
		}
	}

	/**
	 * Width and height scale independently, so the aspect ratio can change: 1080x1440 to 720x1280
	 * uses factors of about 0.667 and 0.889.
	 */
	private Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		return resizedBitmap;
	}
	
	/**
	 * Finds the part of the picture that matches what the screen showed. It first fits the
	 * preview's shape to the bitmap, then fits the screen's shape to that. It then undoes the
	 * preview's scale factor and centres the result in the bitmap. With ads on, it also drops a
	 * top band.
	 */
	private LocatedSurfaceDimension calculateClipRegion(Bitmap bmp) {
		SurfaceDimension bitmapDim = new SurfaceDimension(bmp.getWidth(), bmp.getHeight());
		SurfaceDimension previewDim = new SurfaceDimension(mPreview.getStretchedWidth(), mPreview.getStretchedHeight());
		SurfaceDimension screenDim = new SurfaceDimension(mScreenWidth, mScreenHeight);

		Log.d("CLIP_REGION", "Bitmap " + bitmapDim.toString());
		Log.d("CLIP_REGION", "Preview " + previewDim.toString());
		Log.d("CLIP_REGION", "Screen " + screenDim.toString());

		float previewRatio, bitmapRatio;
		
		// use ratios of right oriented dimensions
		if(previewDim.getWidth() <= previewDim.getHeight()) {
			previewRatio = previewDim.getRatio();
			bitmapRatio = bitmapDim.getRatio();
		} else {
			previewRatio = 1f/previewDim.getRatio();
			bitmapRatio = 1f/bitmapDim.getRatio(); 
		}
			
		if(previewRatio <= bitmapRatio) {
			// preview is taller 
			previewDim = previewDim.inscribeInto(bitmapDim);
			Log.d("CLIP_REGION", "Preview taller than bitmap.");
			Log.d("CLIP_REGION", "Inscribed preview in bitmap " + previewDim.toString());
			
		} else {
			// bitmap is taller
			previewDim = previewDim.circumscribeOn(bitmapDim);
			Log.d("CLIP_REGION", "Bitmap taller than preview.");
			Log.d("CLIP_REGION", "Circumscribed preview on bitmap " + previewDim.toString());
		}
		
		screenDim = screenDim.circumscribeOn(previewDim);
		Log.d("CLIP_REGION", "Screen circumscribed on inscribed in bitmap preview " + screenDim.toString());
		// Records how much the circumscribed screen size grew against the real screen height, so
		// the ad band below can be converted into bitmap units.
		float multiplier = (float)screenDim.getHeight() / (float)mScreenHeight;
		screenDim = screenDim.scale(1f / mPreview.getScale());
		Log.d("CLIP_REGION", "Screen scaled " + screenDim.toString());

		LocatedSurfaceDimension reg = screenDim.centerAt(bitmapDim);
		
		Log.d("CLIP_REGION", "Clip region " + reg.toString());
		
		if(mHasAds) {
			// A 50 dp band converted into bitmap pixels. Example: density 2, preview scale 1.5 and
			// multiplier 2 give 50*2/1.5*2 = 133.3, truncated to 133.
			int cutH = (int) (50 * mContext.getResources().getDisplayMetrics().density / mPreview.getScale() * multiplier);
			reg = reg.cutFromTop(cutH);
			Log.d("CLIP_REGION", "Clip region after adv remove " + reg.toString());
		}
		
		return reg;
	}

	public void setAds(boolean ads) {
		mHasAds = ads;
	}

	/**
	 * Called only from the constructor, so the stored screen size is not refreshed later.
	 */
	private void gatherScreenDimensions() {
        Point screen = DeviceTools.getApplicationFullScreenDimensions(mContext);
        mScreenWidth = screen.x;
        mScreenHeight = screen.y;
       
        Log.d("SCREEN_DIMENSIONS", "Screen: " + mScreenWidth + " x " + mScreenHeight);
	}
}
