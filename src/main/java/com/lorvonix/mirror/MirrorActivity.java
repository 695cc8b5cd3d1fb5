/*
 * Runs the mirror screen: a camera preview at the back, the frames pager over it, and photo, menu,
 * purchase and download controls. The camera is opened on each resume and released on each pause.
 * The pager's adapter is made once the pager has a size and is rebuilt whenever the frame sets
 * change. The current frame is stored in the preferences as a frame set index and a frame index
 * and restored from them, while purchases, finished downloads and the rate and translation dialogs
 * feed back through the preferences and the adapter.
 */
package com.lorvonix.mirror;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvonix.mirror.frames.DownloadableFrameSet;
import com.lorvonix.mirror.frames.Frame;
import com.lorvonix.mirror.frames.FrameSet;
import com.lorvonix.mirror.frames.PaidFrameSet;
import com.lorvonix.mirror.frames.StandardFrameSetBuilder;
import com.lorvonix.mirror.frames.Valentine2013FrameSetBuilder;
import com.lorvonix.stubs.BillingStore;
import com.lorvonix.tools.C;

import java.io.File;
import java.util.Locale;

/**
 * The mirror screen: the camera preview fills the screen and the frames pager lies over it.
 */
public class MirrorActivity extends ThemedActivity implements CameraPhoto.PhotoTakenCallback {

	/**
	 * Product id passed to BillingStore.purchase when removing ads.
	 */
	public static final String ITEM_REMOVE_ADS = "remove_ads";
	/**
	 * Days of use before the rate ask first shows.
	 */
	private static final long RATE_ASK_DELAY = 3 * C.Time.Unit.DAY;

	private SharedPreferences mPrefs;
	private ViewPager mPager;
	/**
	 * Null until the pager's first layout with a width, so code that can run before then has to
	 * check, as onPause does.
	 */
	private FramePagerAdapter mAdapter;
	private FrameSet[] mFrameSets;
	/**
	 * Replaced in every onResume and released in every onPause.
	 */
	private Camera mCamera;
	private CameraPreview mPreview;
	private CameraPhoto mCameraPhoto;
	/**
	 * Taken from the opened camera's info and passed along with each photo.
	 */
	private boolean mFrontCamera;

	/**
	 * The download service's completion broadcast arrives for all downloads, and
	 * onDownloadComplete keeps only ids that belong to a frame set. A missing id gives -1.
	 */
	private final BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onDownloadComplete(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
		}
	};

	/**
	 * A read-only mount counts as available but not as writeable.
	 */
	public static boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public static boolean isExternalStorageWriteable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class has already applied the chosen language by this point, before the content
		// view is inflated below.
		super.onCreate(savedInstanceState);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.activity_mirror);
		mPager = (ViewPager) findViewById(R.id.pagerFrames);
		// This order gives the stored frame set index its meaning: 0 is the standard set and 1 the
		// Valentine set, so reordering changes which set a saved index opens.
		mFrameSets = new FrameSet[] { new StandardFrameSetBuilder(this).build(), new Valentine2013FrameSetBuilder(this).build() };
		showAds(getDisplayingAds());
		// Frames are drawn at the pager's size, so the pages are made once it has been laid out.
		mPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener can fire before the pager has a size, so it waits for a width and
				// then removes itself, making the adapter only once.
				if (mPager.getWidth() > 0) {
					mPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					setFramesAdapter(mPrefs.getInt(PreferencesActivity.KEY_PREF_INTERNAL_ACTIVE_FRAMESET_INDEX, PreferencesActivity.DEF_PREF_INTERNAL_ACTIVE_FRAMESET_INDEX),
						mPrefs.getInt(PreferencesActivity.KEY_PREF_INTERNAL_ACTIVE_FRAME_INDEX, PreferencesActivity.DEF_PREF_INTERNAL_ACTIVE_FRAME_INDEX));
				}
			}
		});
		// Unregistered in onDestroy.
		registerReceiver(mDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		// 0 means not yet set, so the first run date is stored only once; askToRate below reads
		// it.
		if (mPrefs.getLong(PreferencesActivity.KEY_PREF_INTERNAL_FIRST_RUN_DATE, PreferencesActivity.DEF_PREF_INTERNAL_FIRST_RUN_DATE) == 0)
			mPrefs.edit().putLong(PreferencesActivity.KEY_PREF_INTERNAL_FIRST_RUN_DATE, System.currentTimeMillis()).commit();
		// At most one dialog per creation: the translation ask is tried only when the rate ask did
		// not show.
		if (!askToRate())
			askToTranslate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String orientation = mPrefs.getString(PreferencesActivity.KEY_LIST_DEVICE_ORIENTATION, PreferencesActivity.DEF_LIST_DEVICE_ORIENTATION);
		// Any value other than these two names leaves the orientation to the system.
		if (orientation.equals("portrait"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (orientation.equals("landscape"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		// The camera is opened here because onPause releases it.
		openCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Skipped when the pager never got a size, since no adapter exists then.
		if (mAdapter != null) {
			int position = mPager.getCurrentItem();
			mPrefs.edit().putInt(PreferencesActivity.KEY_PREF_INTERNAL_ACTIVE_FRAMESET_INDEX, mAdapter.getFrameSetIndexAtPosition(position))
				.putInt(PreferencesActivity.KEY_PREF_INTERNAL_ACTIVE_FRAME_INDEX, mAdapter.getFrameIndexAtPosition(position)).commit();
		}
		mCamera.stopPreview();
		// The preview is removed so that the next openCamera adds a new one as the container's
		// first child.
		mCamera.release();
		((ViewGroup) findViewById(R.id.controlContainer)).removeAllViews();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mDownloadReceiver);
		super.onDestroy();
	}

	/**
	 * Opens the camera chosen in the settings; its display orientation and the photo's rotation
	 * follow the camera's mounting and the display's rotation.
	 */
	private void openCamera() {
		// The setting is stored as a string and parsed; the default value hands the choice to
		// CameraTools.
		int cameraId = Integer.parseInt(mPrefs.getString(PreferencesActivity.KEY_LIST_CAMERA, PreferencesActivity.DEF_LIST_CAMERA));
		if (cameraId == PreferencesActivity.DEF_LIST_CAMERA_INT)
			cameraId = new CameraTools().chooseDefaultCamera();
		mCamera = Camera.open(cameraId);
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		mFrontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		// The display rotation constant counts quarter turns, so 0 to 3 becomes 0 to 270 degrees.
		int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
		int pictureRotation;
		int displayOrientation;
		// For example, a front camera mounted at 270 on an unrotated display gives a picture
		// rotation of 270 and a display orientation of 90, and both become 0 when the display is
		// turned by 90. A back camera at 90 gives 90 for both when unrotated and 0 for both when
		// turned by 90.
		if (mFrontCamera) {
			pictureRotation = (info.orientation + degrees) % 360;
			displayOrientation = (360 - pictureRotation) % 360;
		}
		else {
			pictureRotation = (info.orientation - degrees + 360) % 360;
			displayOrientation = pictureRotation;
		}
		mCamera.setDisplayOrientation(displayOrientation);
		// The size counts as swapped when the display orientation is 90 or 270. MATCH_PARENT with
		// centre gravity lets the preview measure itself larger than the screen and be centred.
		mPreview = new CameraPreview(this, mCamera, displayOrientation % 180 != 0);
		((ViewGroup) findViewById(R.id.controlContainer)).addView(mPreview,
			new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		// A new CameraPhoto is made for each camera, with the current ads flag.
		mCameraPhoto = new CameraPhoto(this, mPreview, pictureRotation, getDisplayingAds());
	}

	private void setFramesAdapter(int framesetIndex, int frameIndex) {
		mAdapter = new FramePagerAdapter(mPager, mFrameSets, this);
		mPager.setAdapter(mAdapter);
		// The adapter turns the stored pair of indices into a page position.
		mPager.setCurrentItem(mAdapter.getPositionOfFrameSetFrame(framesetIndex, frameIndex), false);
	}

	/**
	 * Rebuilds the pages, staying on the current frame.
	 */
	private void resetFramesAdapter() {
		int position = mPager.getCurrentItem();
		// Needs an adapter to be set already; the pair is read from the old adapter before the new
		// one replaces it.
		setFramesAdapter(mAdapter.getFrameSetIndexAtPosition(position), mAdapter.getFrameIndexAtPosition(position));
	}

	private FrameSet getCurrentFrameSet() {
		return mFrameSets[mAdapter.getFrameSetIndexAtPosition(mPager.getCurrentItem())];
	}

	public boolean getDisplayingAds() {
		return mPrefs.getBoolean(PreferencesActivity.KEY_PREF_INTERNAL_DISPLAY_ADS, PreferencesActivity.DEF_PREF_INTERNAL_DISPLAY_ADS);
	}

	private void showAds(boolean show) {
		findViewById(R.id.viewAdBackground).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void animateFramesetWindowFadeIn(int position) {
		// Finds the page by the position used as its tag, so that page has to exist.
		View window = mPager.findViewWithTag(position);
		window.setVisibility(View.VISIBLE);
		window.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
	}

	//
	// Photo
	//

	public void onPhotoClick(View view) {
		// With no frame the photo is taken bare; in both cases the pager's width and height are
		// passed.
		Frame frame = mAdapter.getFrame();
		if (frame == null)
			mCameraPhoto.takePhoto(this, mPager.getWidth(), mPager.getHeight(), mFrontCamera);
		else
			mCameraPhoto.takePhoto(this, mPager.getWidth(), mPager.getHeight(), frame, mFrontCamera);
	}

	@Override
	public void PhotoTaken(Bitmap photo) {
		ImageView preview = (ImageView) findViewById(R.id.photoPreview);
		preview.setImageBitmap(photo);
		showPhoto(true);
	}

	/**
	 * The photo view and its buttons replace the pager and the main buttons, and going back
	 * restores them.
	 */
	private void showPhoto(boolean show) {
		findViewById(R.id.photoPreview).setVisibility(show ? View.VISIBLE : View.GONE);
		findViewById(R.id.controlBottomPhotoButtons).setVisibility(show ? View.VISIBLE : View.GONE);
		mPager.setVisibility(show ? View.GONE : View.VISIBLE);
		findViewById(R.id.controlBottomButtons).setVisibility(show ? View.GONE : View.VISIBLE);
	}

	public void onPhotoSaveClick(View view) {
		// The toast shows only when saveToFile reports success.
		if (mCameraPhoto.saveToFile())
			Toast.makeText(this, R.string.photo_saved, Toast.LENGTH_SHORT).show();
	}

	public void onPhotoShareClick(View view) {
		mCameraPhoto.share();
	}

	public void onPhotoBackClick(View view) {
		showPhoto(false);
	}

	//
	// Menu
	//

	public void onMenuClick(View view) {
		openOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_mirror, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Class<?> window;
		switch (item.getItemId()) {
			case R.id.about:
				window = AboutActivity.class;
				break;
			case R.id.like_it:
				window = LikeItActivity.class;
				break;
			case R.id.language:
				window = TranslationsActivity.class;
				break;
			case R.id.instructions:
				window = InstructionsActivity.class;
				break;
			case R.id.settings:
				window = PreferencesActivity.class;
				break;
			default:
				// Items not listed here go to the base class.
				return super.onOptionsItemSelected(item);
		}
		startActivity(new Intent(this, window));
		return true;
	}

	//
	// Buying and downloading
	//

	public void onBuyFramesetClick(View view) {
		// The current page must belong to a PaidFrameSet, or the cast throws. The callback may run
		// later; on payment the set is marked bought, loaded, and its window refreshed.
		final PaidFrameSet frameSet = (PaidFrameSet) getCurrentFrameSet();
		BillingStore.purchase(frameSet.getId(), (item, paid) -> {
			if (paid) {
				frameSet.setIsBought(true);
				frameSet.load();
				mAdapter.refreshFramesetWindow();
			}
		});
	}

	public void onRemoveAdsClick(View view) {
		BillingStore.purchase(ITEM_REMOVE_ADS, (item, paid) -> {
			if (paid) {
				// The choice is stored before the screen changes, so later sessions open without
				// ads, and the pages are then rebuilt on the same frame.
				mPrefs.edit().putBoolean(PreferencesActivity.KEY_PREF_INTERNAL_DISPLAY_ADS, false).commit();
				showAds(false);
				mCameraPhoto.setAds(false);
				resetFramesAdapter();
			}
		});
	}

	public void onDownloadFramesetClick(View view) {
		((DownloadableFrameSet) getCurrentFrameSet()).download();
		// The current set must be a DownloadableFrameSet; its window is refreshed once the
		// download has started.
		mAdapter.refreshFramesetWindow();
	}

	private void onDownloadComplete(long downloadId) {
		for (FrameSet set : mFrameSets) {
			// Only the set holding this download id is handled, so broadcasts for other downloads
			// match nothing.
			if (!(set instanceof DownloadableFrameSet) || ((DownloadableFrameSet) set).getDownloadId() != downloadId)
				continue;
			DownloadableFrameSet frameSet = (DownloadableFrameSet) set;
			Cursor cursor = ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(downloadId));
			// A missing download record makes moveToFirst return false, which counts as a failure.
			boolean successful = cursor.moveToFirst()
				&& cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
			cursor.close();
			if (successful) {
				// The archive is taken from the temp directory under the set's id plus .zip. After
				// the set is extracted and loaded, the pages are rebuilt on the current frame.
				frameSet.extract(new File(FileTools.getTempDirectory(this), frameSet.getId() + ".zip").getAbsolutePath());
				frameSet.load();
				resetFramesAdapter();
			}
			else {
				// On failure the set is told, and only its window is refreshed.
				frameSet.downloadFailed();
				Toast.makeText(this, R.string.frameset_download_failed, Toast.LENGTH_LONG).show();
				mAdapter.refreshFramesetWindow();
			}
		}
	}

	//
	// Rate and translation asks
	//

	private boolean askToRate() {
		long firstRun = mPrefs.getLong(PreferencesActivity.KEY_PREF_INTERNAL_FIRST_RUN_DATE, PreferencesActivity.DEF_PREF_INTERNAL_FIRST_RUN_DATE);
		// For example, a first run two days ago is still under the three-day delay, so no dialog
		// shows.
		if (System.currentTimeMillis() - firstRun < RATE_ASK_DELAY)
			return false;
		return ask(PreferencesActivity.KEY_PREF_INTERNAL_NEVER_RATE_ASK, PreferencesActivity.KEY_PREF_INTERNAL_RATE_ASK_LAST_DATE,
			R.string.rate_app_title, R.string.rate_app_message, () -> MarketTools.rate(this));
	}

	private void askToTranslate() {
		String lnCode = new LocaleCode(Locale.getDefault()).toLnResCode();
		LocaleList locales = LocaleManager.getLocaleList();
		Runnable translate = () -> URLRedirections.goToTranslationPage(this);
		// A language with no translation gets the translate ask, and one whose translation needs
		// an update gets the update ask; each has its own never and last-shown keys.
		if (!locales.isLanguageSupported(lnCode))
			ask(PreferencesActivity.KEY_PREF_INTERNAL_NEVER_TRANSL_ASK, PreferencesActivity.KEY_PREF_INTERNAL_TRANSL_ASK_LAST_DATE,
				R.string.transl_ask_title, R.string.transl_ask_message, translate);
		else if (locales.languageNeedsUpdate(lnCode))
			ask(PreferencesActivity.KEY_PREF_INTERNAL_NEVER_TRANSL_UPDATE_ASK, PreferencesActivity.KEY_PREF_INTERNAL_TRANSL_UPDATE_ASK_LAST_DATE,
				R.string.transl_ask_title, R.string.transl_update_ask_message, translate);
	}

	/**
	 * Shows an OK / Cancel / Never dialog unless Never was chosen or it was shown within a week.
	 */
	private boolean ask(final String neverKey, String lastTimeKey, int titleResId, int messageResId, final Runnable onOk) {
		long now = System.currentTimeMillis();
		// For example, a dialog last shown five days ago is under a week, so nothing shows; a
		// missing last time reads as 0 and passes.
		if (mPrefs.getBoolean(neverKey, false) || now - mPrefs.getLong(lastTimeKey, 0) < C.Time.Unit.WEEK)
			return false;
		// The time is stored before the dialog shows, so Cancel or dismissal also waits a week.
		mPrefs.edit().putLong(lastTimeKey, now).commit();
		new AlertDialog.Builder(this)
			.setTitle(titleResId)
			.setMessage(messageResId)
			.setPositiveButton(R.string.dialog_ok, (dialog, which) -> onOk.run())
			.setNegativeButton(R.string.dialog_cancel, null)
			.setNeutralButton(R.string.dialog_never, (dialog, which) -> mPrefs.edit().putBoolean(neverKey, true).commit())
			.show();
		// True tells askToRate that a dialog is up.
		return true;
	}

}
