/*
 * Walks the paid valentine frame set from its buy window to a finished download. Billing answers
 * come from BillingStore's test flags, and the download manager's part is played by writing the
 * zip, setting the status and sending the completion broadcast. start picks the storage state and
 * lands on the set's page. window finds that page by its tag, which is its pager position, and
 * click presses a button in it and idles. Paid flags are reset after each test so the next one
 * starts unpaid.
 */
package com.lorvonix.mirror;

import static com.lorvonix.mirror.MirrorScreenTest.assertColor;
import static com.lorvonix.mirror.MirrorScreenTest.pager;
import static com.lorvonix.mirror.MirrorScreenTest.slideTo;
import static com.lorvonix.mirror.MirrorStart.addCamera;
import static com.lorvonix.mirror.MirrorStart.idle;
import static com.lorvonix.mirror.MirrorStart.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvonix.mirror.frames.Valentine2013FrameSetBuilder;
import com.lorvonix.stubs.BillingStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/**
	 * Position 14 holds the first page of frame set 1, as MirrorScreenTest's position mapping
	 * shows.
	 */
	private static final int VALENTINE_PAGE = 14;

	private MirrorActivity mActivity;
	private ViewPager mPager;

	@Before
	public void setUp() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
	}

	@After
	public void tearDown() {
		BillingStore.setPaidForTest(MirrorActivity.ITEM_REMOVE_ADS, false);
		BillingStore.setPaidForTest("valentine_2013", false);
	}

	private void start(String storageState) {
		ShadowEnvironment.setExternalStorageState(storageState);
		mActivity = launch().get();
		mPager = pager(mActivity);
		// The window on the page before must still be invisible when storage is mounted; it only
		// shows once its own page is reached.
		slideTo(mPager, VALENTINE_PAGE - 1);
		View buyWindow = mPager.findViewWithTag(VALENTINE_PAGE);
		if (storageState.equals(Environment.MEDIA_MOUNTED))
			assertEquals(View.INVISIBLE, buyWindow.getVisibility());
		slideTo(mPager, VALENTINE_PAGE);
	}

	private View window() {
		return mPager.findViewWithTag(mPager.getCurrentItem());
	}

	private String windowText() {
		// Reads the first TextView inside the first child of the window's scroll content.
		View content = ((ViewGroup) window().findViewById(R.id.scrollFramesetBtnContent)).getChildAt(0);
		return ((TextView) ((ViewGroup) content).getChildAt(0)).getText().toString();
	}

	private void click(int id) {
		window().findViewById(id).performClick();
		// Lets the store's answer and any view changes run before the next assertion.
		idle();
	}

	@Test
	public void paidSetNeedsExternalStorage() {
		start(Environment.MEDIA_REMOVED);
		assertEquals(View.VISIBLE, window().getVisibility());
		// Without storage there is no buy button, only the message that external storage is
		// required.
		assertNull(window().findViewById(R.id.btnFramesetBuyFrameset));
		assertEquals(mActivity.getString(R.string.frameset_required_external_storage), windowText());

		// with the storage out the platform gives no files folder
		Context noFilesFolder = new ContextWrapper(mActivity) {
			@Override
			public File getExternalFilesDir(String type) {
				return null;
			}
		};
		assertEquals(1, new Valentine2013FrameSetBuilder(noFilesFolder).build().getFrames().length);
	}

	@Test
	public void adsShowUntilRemovedAndTheSetIsBoughtThenDownloaded() throws Exception {
		start(Environment.MEDIA_MOUNTED);
		// the buy window fades in on its page, offering remove-ads while ads show
		assertEquals(View.VISIBLE, window().getVisibility());
		assertEquals(View.GONE, window().findViewById(R.id.btnFramesetBuyFrameset).getVisibility());
		assertTrue(((TextView) window().findViewById(R.id.textFramesetBtnContent)).getText().toString().contains(mActivity.getString(R.string.frameset_buy_remove_ads)));
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.adView).getVisibility());
		// While ads show, the photo pixel at (160, 220) is black; once ads are removed it turns
		// white at the same spot.
		assertColor(0x000000, takePhoto().getPixel(160, 220));

		// the store answers unpaid: nothing changes
		click(R.id.btnFramesetRemoveAds);
		mActivity.findViewById(R.id.btnRemoveAds).performClick();
		// Both remove-ads buttons were pressed while the store answered unpaid, and ads are still
		// on.
		assertTrue(mActivity.getDisplayingAds());
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.viewAdBackground).getVisibility());

		BillingStore.setPaidForTest(MirrorActivity.ITEM_REMOVE_ADS, true);
		mActivity.findViewById(R.id.btnRemoveAds).performClick();
		idle();
		// The paid answer turns the "ads" preference off and hides the ad background. The pager
		// stays on the set's page, the buy button appears and the remove-ads offer leaves the
		// text.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("ads", true));
		assertEquals(View.GONE, mActivity.findViewById(R.id.viewAdBackground).getVisibility());
		assertEquals(VALENTINE_PAGE, mPager.getCurrentItem());
		assertEquals(View.VISIBLE, window().findViewById(R.id.btnFramesetBuyFrameset).getVisibility());
		assertFalse(((TextView) window().findViewById(R.id.textFramesetBtnContent)).getText().toString().contains(mActivity.getString(R.string.frameset_buy_remove_ads)));
		// Closes the photo preview that takePhoto opened, so the page's buttons can be used again.
		mActivity.findViewById(R.id.btnPhotoBack).performClick();
		assertColor(0xffffff, takePhoto().getPixel(160, 220));
		mActivity.findViewById(R.id.btnPhotoBack).performClick();

		click(R.id.btnFramesetBuyFrameset);
		// An unpaid answer keeps the buy button. Once paid, the window offers the download button
		// instead.
		assertNotNull(window().findViewById(R.id.btnFramesetBuyFrameset));
		BillingStore.setPaidForTest("valentine_2013", true);
		click(R.id.btnFramesetBuyFrameset);
		assertEquals(View.VISIBLE, window().findViewById(R.id.btnFramesetDownload).getVisibility());

		click(R.id.btnFramesetDownload);
		// The downloading text is the format string filled with the set's name.
		assertEquals(String.format(mActivity.getString(R.string.frameset_downloading), mActivity.getString(R.string.frameset_valentine2013_name)),
			((TextView) window().findViewById(R.id.textFramesetBtnContent)).getText().toString());
		completeDownload(DownloadManager.STATUS_SUCCESSFUL, true);
		// A readable zip adds two pages, from 12 + 1 + 3 to 12 + 3 + 3. The current page now
		// belongs to set 1, and the buy window is gone.
		assertEquals(12 + 3 + 3, mPager.getAdapter().getCount());
		assertEquals(1, ((FramePagerAdapter) mPager.getAdapter()).getFrameSetIndexAtPosition(mPager.getCurrentItem()));
		assertEquals(View.GONE, window().getVisibility());
		slideTo(mPager, VALENTINE_PAGE + 1);
		// The next page's frame has to render at a requested size of 100x200.
		assertNotNull(((FramePagerAdapter) mPager.getAdapter()).getFrame().getFrame(100, 200));
	}

	@Test
	public void aFailedOrUnreadableDownloadOffersDownloadAgain() throws Exception {
		// Both items are paid before launch; the remove-ads press and the buy press then lead
		// straight to the download button.
		BillingStore.setPaidForTest(MirrorActivity.ITEM_REMOVE_ADS, true);
		BillingStore.setPaidForTest("valentine_2013", true);
		start(Environment.MEDIA_MOUNTED);
		mActivity.findViewById(R.id.btnRemoveAds).performClick();
		idle();
		click(R.id.btnFramesetBuyFrameset);

		click(R.id.btnFramesetDownload);
		// A failed status shows the failure toast and offers the download again.
		completeDownload(DownloadManager.STATUS_FAILED, true);
		assertEquals(mActivity.getString(R.string.frameset_download_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, window().findViewById(R.id.btnFramesetDownload).getVisibility());

		click(R.id.btnFramesetDownload);
		// A successful status over bytes that are not a zip leaves the page count at 12 + 1 + 3
		// and offers the download again.
		completeDownload(DownloadManager.STATUS_SUCCESSFUL, false);
		assertEquals(12 + 1 + 3, mPager.getAdapter().getCount());
		assertEquals(View.VISIBLE, window().findViewById(R.id.btnFramesetDownload).getVisibility());
	}

	private Bitmap takePhoto() {
		mActivity.findViewById(R.id.btnPhoto).performClick();
		return ((BitmapDrawable) ((ImageView) mActivity.findViewById(R.id.photoPreview)).getDrawable()).getBitmap();
	}

	/**
	 * Does the download manager's part: writes the downloaded file (a frameset zip of two frames,
	 * or bytes that are no zip), sets the status and sends the completion broadcast.
	 */
	private void completeDownload(int status, boolean readableZip) throws Exception {
		DownloadManager manager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
		// The id the app stored when it queued the download, or −1 if none was stored.
		long id = mActivity.getSharedPreferences("spInternal", Context.MODE_PRIVATE).getLong("download_id_valentine_2013", -1);
		// Written to the temp directory as valentine_2013.zip, so the app's completion handling
		// finds it there.
		File zip = new File(FileTools.getTempDirectory(mActivity), "valentine_2013.zip");
		try (FileOutputStream out = new FileOutputStream(zip)) {
			if (readableZip) {
				ZipOutputStream zipOut = new ZipOutputStream(out);
				zipOut.putNextEntry(new ZipEntry("valentine_2013.xml"));
				// The frameset names a 480x800 layout with two frames, "a" and "b", whose images
				// go in under the folders a/ and b/.
				zipOut.write(("<frameset format=\"1\" version=\"2\" width=\"480\" height=\"800\">"
					+ "<frame id=\"a\"><version rotation=\"1\">a.png</version><version rotation=\"1\">a.gif</version></frame>"
					+ "<frame id=\"b\"><version rotation=\"-1\">b.jpg</version></frame></frameset>").getBytes("UTF-8"));
				putImage(zipOut, "a/a.png", Bitmap.CompressFormat.PNG);
				putImage(zipOut, "b/b.jpg", Bitmap.CompressFormat.JPEG);
				zipOut.finish();
			}
			else
				out.write("not a zip".getBytes("UTF-8"));
		}
		// The status goes on the shadow request for that id. The broadcast carries the same id,
		// and idle runs the app's receiver.
		shadowOf(shadowOf(manager).getRequest(id)).setStatus(status);
		mActivity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idle();
	}

	private static void putImage(ZipOutputStream zip, String name, Bitmap.CompressFormat format) throws Exception {
		// For "a/a.png", substring(0, 2) gives the folder entry "a/", added before the image
		// itself.
		zip.putNextEntry(new ZipEntry(name.substring(0, 2)));
		zip.putNextEntry(new ZipEntry(name));
		// A 48x80 opaque green image, compressed at quality 90 straight into the current zip
		// entry.
		Bitmap image = Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888);
		image.eraseColor(0xff00ff00);
		image.compress(format, 90, zip);
	}

}
