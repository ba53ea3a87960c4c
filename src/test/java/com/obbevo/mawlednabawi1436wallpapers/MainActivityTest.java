/*
 * Robolectric tests that start MainActivity from the package's launch intent and drive it through
 * its gallery, buttons, menu and back key. Each test checks what the app leaves behind: the shown
 * bitmap, files under the app's Saved folder, started intents, the system wallpaper, toasts,
 * dialogs, and log entries under the MoPub tag. Pictures are told apart by the strongest channel
 * of their centre pixel: gallery items 0, 1 and 2 come out red, green and blue. Ad timing is
 * checked by advancing the main looper's clock.
 */
package com.obbevo.mawlednabawi1436wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ads.adsIDs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Native graphics make decoded and scaled bitmaps hold real pixels, which the centre-pixel checks
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/**
	 * These values are the indexes into the channel array built in strongest().
	 */
	private static final int RED = 0, GREEN = 1, BLUE = 2;

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Building from the launch intent also checks that the manifest makes MainActivity the
	 * launcher entry; setup() carries the activity through to resumed before any view is read.
	 */
	private MainActivity start() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/**
	 * Ties go to the later channel: (200, 50, 30) gives RED, but (200, 200, 30) gives GREEN and
	 * (90, 90, 90) gives BLUE.
	 */
	private static int strongest(Bitmap bitmap) {
		int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		int[] rgb = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
		return rgb[0] > rgb[1] && rgb[0] > rgb[2] ? RED : rgb[1] > rgb[2] ? GREEN : BLUE;
	}

	/**
	 * This cast fails unless image1 currently holds a BitmapDrawable.
	 */
	private static Bitmap shown(MainActivity activity) {
		ImageView image = activity.findViewById(R.id.image1);
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	/**
	 * For example, saved("03.jpg") is <external storage>/<AppName>/Saved/03.jpg.
	 */
	private static File saved(String name) {
		return new File(Environment.getExternalStorageDirectory(), adsIDs.AppName + "/Saved/" + name);
	}

	private static Bitmap decode(File file) throws Exception {
		byte[] bytes = Files.readAllBytes(file.toPath());
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Runs every main-looper task that falls due within the given seconds; idle(0) runs only the
	 * tasks that are already due, such as ad loads posted during setup.
	 */
	private static void idle(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Counts only entries whose message matches exactly.
	 */
	private static long logged(String message) {
		return ShadowLog.getLogsForTag("MoPub").stream().filter(item -> item.msg.equals(message)).count();
	}

	@Test
	public void launchShowsGalleryOfThumbnailsAndAPicture() throws Exception {
		MainActivity activity = start();
		Gallery gallery = activity.findViewById(R.id.gallery1);
		assertEquals(context.getAssets().list("m_brigges/thumb").length, gallery.getAdapter().getCount());
		assertEquals(RED, strongest(shown(activity)));
	}

	@Test
	public void pickShowsThatPictureScaledToTheScreen() throws Exception {
		MainActivity activity = start();
		Gallery gallery = activity.findViewById(R.id.gallery1);
		// Picking position 1 swaps in the landscape picture, scaled to 320 by 200 in the test
		// screen.
		gallery.performItemClick(null, 1, 1);
		Bitmap landscape = shown(activity);
		assertEquals(GREEN, strongest(landscape));
		assertEquals(320, landscape.getWidth());
		assertEquals(200, landscape.getHeight());
		gallery.performItemClick(null, 2, 2);
		Bitmap square = shown(activity);
		assertEquals(BLUE, strongest(square));
		assertEquals(320, square.getHeight());
		activity.findViewById(R.id.save).performClick();
		// Saving writes under the picked item's number, so position 2 becomes 03.jpg, just as
		// position 0 becomes 01.jpg.
		assertEquals(BLUE, strongest(decode(saved("03.jpg"))));
	}

	@Test
	public void saveReplacesTheFileWithTheShownPicture() throws Exception {
		MainActivity activity = start();
		File file = saved("01.jpg");
		// The bytes written here are not an image, so a red decode below proves that save replaced
		// the existing file.
		file.getParentFile().mkdirs();
		try (FileOutputStream old = new FileOutputStream(file)) {
			old.write("old".getBytes());
		}
		activity.findViewById(R.id.save).performClick();
		Bitmap written = decode(file);
		ImageView image = activity.findViewById(R.id.image1);
		// The saved image takes the width of the ImageView, not the width of the asset.
		assertEquals(image.getWidth(), written.getWidth());
		assertEquals(RED, strongest(written));
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheSavedFile() {
		MainActivity activity = start();
		activity.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(saved("01.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// Sharing writes the file before it hands out its URI.
		assertTrue(saved("01.jpg").exists());
	}

	@Test
	public void setWallpaperGivesTheShownPicture() {
		MainActivity activity = start();
		activity.findViewById(R.id.setwp).performClick();
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(RED, strongest(wallpaper));
		assertEquals("wallpaper set", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void optionsMenuItemsReachTheirActions() {
		MainActivity activity = start();
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(3, menu.size());
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.saveImage)));
		assertTrue(saved("01.jpg").exists());
		activity.onOptionsItemSelected(menu.findItem(R.id.setwallpaper));
		assertEquals("wallpaper set", ShadowToast.getTextOfLatestToast());
		activity.onOptionsItemSelected(menu.findItem(R.id.share_via));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void offlineNoInterstitialAndSecondBackExitsAtOnce() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the network reported inactive, no interstitial may load, not even after idle(31)
		// has passed the 30-second mark.
		shadowOf(connectivity).setDefaultNetworkActive(false);
		MainActivity activity = start();
		idle(31);
		assertEquals(0, logged("MoPub Interstitial onInterstitialLoaded"));
		activity.onBackPressed();
		assertEquals(context.getString(R.string.press_back), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Offline, a second back finishes the activity at once, with no dialog in between.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void onlineAdsLoadAndExitAdShowsOnSecondBack() {
		MainActivity activity = start();
		idle(0);
		assertEquals(adsIDs.Banner, ReflectionHelpers.getField(activity.findViewById(R.id.adview_album), "mAdUnitId"));
		assertEquals(1, logged("MoPub Banner onBannerLoaded"));
		assertEquals(1, logged("App open reported for " + context.getPackageName()));
		// One second after launch the first interstitial is shown. At 30 seconds a second one has
		// loaded but has not been shown.
		idle(1);
		assertEquals(1, logged("MoPub Interstitial onInterstitialShown"));
		idle(29);
		assertEquals(2, logged("MoPub Interstitial onInterstitialLoaded"));
		assertEquals(1, logged("MoPub Interstitial onInterstitialShown"));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		// Online, the second back shows a ProgressDialog and the waiting interstitial before the
		// activity finishes.
		activity.onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals(2, logged("MoPub Interstitial onInterstitialShown"));
		assertTrue(activity.isFinishing());
	}
}
