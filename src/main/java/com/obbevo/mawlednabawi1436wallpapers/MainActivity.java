/*
 * A full-screen wallpaper viewer. A gallery of thumbnails from "m_brigges/thumb/" opens the
 * same-named full image from "m_brigges/img/", scales it to the screen, shows it, and records its
 * name in ShownImgName. Save, share and set-wallpaper all copy the image view's drawing cache, so
 * they act on the displayed, scaled pixels rather than the asset file. When a network is
 * connected, an enter interstitial loads after one second and shows as soon as it is ready. An
 * exit interstitial loads after thirty seconds and is shown only on a double back press; the
 * isEnter, isExit and isBackPressed flags steer the shared listener callbacks.
 */
package com.obbevo.mawlednabawi1436wallpapers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.ads.adsIDs;
import com.mopub.mobileads.MoPubConversionTracker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity implements MoPubInterstitial.InterstitialAdListener, MoPubView.BannerAdListener {
	
	Gallery gallery;
	ImageView imageView;
	TypedArray typarry;
	Button shareButton, setwpButton, saveButton;
	int pos;
	/**
	 * ShownImgName names the output file for save and share and starts as "01.jpg" before any
	 * click; ImgName keeps the last clicked name even when its load fails.
	 */
	String ShownImgName = "01.jpg", ImgName = "pic1";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    	    
	    setContentView(R.layout.tab2);
	    
	    // The banner comes from the layout and loads whether or not a network is connected, unlike
	    // the interstitials.
	    moPubView = (MoPubView) findViewById(R.id.adview_album);
	    moPubView.setAdUnitId(adsIDs.Banner);
	    moPubView.loadAd();	    
	    moPubView.setBannerAdListener(this);
	    
		imageView = (ImageView) findViewById(R.id.image1);
		imageView.setAdjustViewBounds(false);
		// The bundled pic1 drawable is shown until a thumbnail is clicked.
		imageView.setImageResource(R.drawable.pic1);
		
		// The adapter recycles this array in its constructor, so the field is unusable after the
		// next two lines.
		typarry = obtainStyledAttributes(R.styleable.Gallery1);
		
        gallery = (Gallery) findViewById(R.id.gallery1);
        // Thumbnail and full-image folders must hold files with the same names, because the
        // clicked thumbnail's name is reused under "m_brigges/img/".
        gallery.setAdapter(new ImageAdapter(this, "m_brigges/thumb/", typarry));
        // Ads are requested only when isConnectingToInternet reports a network connection.
        new MoPubConversionTracker().reportAppOpen(this);
        // When offline, nothing is scheduled and the settings field stays null.
        initAds();
		
        shareButton = (Button) findViewById(R.id.share);
		shareButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			shareimage(ShownImgName);
			}
		});
        
		setwpButton = (Button) findViewById(R.id.setwp);
		setwpButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			setWallPaper();
			}
		});
        
		saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			SaveImage(ShownImgName);			
			}
		});
        
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Get the clicked image's file name from the gallery's adapter
				ImgName = (String) parent.getItemAtPosition(position);

				Bitmap bm = getBitmapFromAsset(MainActivity.this, "m_brigges/img/" + ImgName);

				try {					
					// A missing or undecodable asset makes bm null; the resulting exception is
					// caught below and the previous image stays shown, with its name.
					int[] newBitmapDimensions = getNewBitmapDimensions(bm.getWidth(), bm.getHeight());
					// This scaled copy is what the drawing cache later captures for save, share
					// and wallpaper.
					Bitmap nbm = Bitmap.createScaledBitmap(bm, newBitmapDimensions[0], newBitmapDimensions[1], true);
					imageView.setImageBitmap(nbm); 
					// Save and share use this name for the output file, so it follows the shown
					// picture.
					ShownImgName = ImgName;
				}catch (Exception e) {
					e.printStackTrace();
				}
			}		
		});
        		
	}
	
    /**
     * Returns {width, height} in pixels, using Display.getSize from API 13 and the older getWidth
     * and getHeight before it.
     */
    @SuppressLint("NewApi") private int[] getScreenSize() {
    	int[] ScreenSize = new int[2];
    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
    		Point size = new Point();
    		wm.getDefaultDisplay().getSize(size);
    	    ScreenSize[0] = size.x;
    	    ScreenSize[1] = size.y;
    	} else {
    		Display d = wm.getDefaultDisplay();  
    		ScreenSize[0] = d.getWidth();
    	    ScreenSize[1] = d.getHeight();
    	}
    	return ScreenSize;
    }
    /**
     * Width is clamped to the screen width and height scaled by the same ratio. If the original
     * height is at least the screen width (index 0), height is set to that width and the width is
     * rescaled. On a 720 by 1280 screen, 1440x600 gives scale 2.0 and 720x300. 360x1440 first
     * gives 360x1440, then height 720, scale 2.0 and 180x720.
     */
    private int[] getNewBitmapDimensions(int width, int height) {
    	int[] BitmapDimensions = new int[2];
    	int[] ScreenDimensions = getScreenSize();
    	BitmapDimensions[0] = (width < ScreenDimensions[0] ? width : ScreenDimensions[0]);
    	float scaleRate = (float) width / BitmapDimensions[0];    	
    	BitmapDimensions[1] = (int) (height / scaleRate);
    	if (height >= ScreenDimensions[0]) {
    		BitmapDimensions[1] = ScreenDimensions[0];
    		scaleRate = (float) height / BitmapDimensions[1];
    		BitmapDimensions[0] = (int) (width / scaleRate);
    	}
    	
    	return BitmapDimensions;
    }
    
    /**
     * Opens strName as a full asset path. Returns null on an IOException, including from close, or
     * when memory runs out during decoding.
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName)
	{
	    AssetManager assetManager = context.getAssets();
	    InputStream istr;
	    Bitmap bitmap = null;
	    try {
	        istr = assetManager.open(strName);
	        try {
	        	bitmap = BitmapFactory.decodeStream(istr);
	        } catch (OutOfMemoryError objOut) {
				// leave the bitmap null when memory runs out
			}	            
	        istr.close();
	    } catch (IOException e) {
	        return null;
	    }
	    return bitmap;
	}
    
    /**
     * The wallpaper is the view's rendered pixels at the view's size, not the source asset.
     */
    void setWallPaper(){
	    WallpaperManager myWallpaperManager
	      = WallpaperManager.getInstance(getApplicationContext());
	    try {
	    	imageView.setDrawingCacheEnabled(true);
	    	imageView.buildDrawingCache(true);
	    	// The cache is copied before caching is switched off, because switching it off
	    	// discards the cached bitmap.
	    	Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
	    	imageView.setDrawingCacheEnabled(false);
	    	myWallpaperManager.setBitmap(bitmap);
	    	Toast.makeText(this, "wallpaper set", Toast.LENGTH_SHORT).show();
	    } catch (IOException e) {}
	    }
	    
	    /**
	     * Writes a quality-100 JPEG of the shown image to <external
	     * storage>/<AppName>/Saved/<img_name>, deleting any file of that name first.
	     */
	    private void SaveImage(String img_name) {	    	
	    	imageView.setDrawingCacheEnabled(true);
	    	imageView.buildDrawingCache(true);
	        Bitmap finalBitmap = Bitmap.createBitmap(imageView.getDrawingCache());
	        imageView.setDrawingCacheEnabled(false);
	        
	        String root = Environment.getExternalStorageDirectory().toString();
	        File myDir = new File(root + "/" + adsIDs.AppName + "/" +"Saved");
	        // The result of mkdirs is ignored; if the folder is missing, FileOutputStream throws
	        // and the catch below logs it.
	        myDir.mkdirs();
	        File file = new File (myDir, img_name);
	        if (file.exists ()) file.delete (); 
	        try {
	               FileOutputStream out = new FileOutputStream(file);
	               finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	               out.flush();
	               out.close();
	               Toast.makeText(this, "saved", Toast.LENGTH_SHORT).show();

	        } catch (Exception e) {
	               e.printStackTrace();
	        }
	    }
	    
	 
	/**
	 * Writes to the same Saved folder and file name as SaveImage, so sharing replaces a saved copy
	 * of the same name. The stream extra is then a file URI to that copy.
	 */
	public void shareimage(String img_name) {
			
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");			
			imageView.setDrawingCacheEnabled(true);
	    	imageView.buildDrawingCache(true);
	        Bitmap finalBitmap = Bitmap.createBitmap(imageView.getDrawingCache());
	        imageView.setDrawingCacheEnabled(false);
	        
	        String root = Environment.getExternalStorageDirectory().toString();
	        File myDir = new File(root + "/" + adsIDs.AppName + "/"+"Saved");
	        myDir.mkdirs();
	        File file = new File (myDir, img_name);
	        if (file.exists ()) file.delete (); 
	        try {
	               FileOutputStream out = new FileOutputStream(file);
	               finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	               out.flush();
	               out.close();
	               // The toast appears once the file is written, before the chooser is opened.
	               Toast.makeText(this, "shared", Toast.LENGTH_SHORT).show();

	        } catch (Exception e) {
	               e.printStackTrace();
	               return;
	        }
	        
	        // The chooser is opened only once the file is written.
	        Uri path = Uri.fromFile(file);
	        
	        intent.putExtra(Intent.EXTRA_STREAM,path);
	        // A null title leaves the chooser with its default heading.
	        Intent mailer = Intent.createChooser(intent, null);
	        startActivity(mailer);
		}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        // The three menu items run the same actions as the three buttons, using the currently
	        // shown name.
	        case R.id.setwallpaper:
	        	setWallPaper();
	            return true;
	        case R.id.share_via:
	        	shareimage(ShownImgName);
	        	return true;
	        case R.id.saveImage:
	        	SaveImage(ShownImgName);
	        	return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * These are Boolean objects and null until callEnterAds or callexitAds runs. Interstitials
	 * exist only after one of those calls, so the listener callbacks that unbox isEnter see a
	 * value.
	 */
	public Boolean isEnter, isExit;
		
	private MoPubInterstitial mInterstitialEnter, mInterstitialClick, mInterstitialExit;
	private Boolean adsEnter = false, adsClick = false, adsExit = false;
	SharedPreferences settings;
	
	private void initAds(){
	    
	    // settings is assigned only on this connected path.
	    if (isConnectingToInternet()) {
	    	// Restore preferences    		
			settings = getSharedPreferences("Ads_Services", Context.MODE_PRIVATE);

			callMopubAds();
			
        }
		
	}
	
	private Handler enterAdsHandler, exitAdsHandler;
	
	/**
	 * Both runnables post to this thread's looper. The exit load at 30 s sets isEnter to false, so
	 * an enter ad that loads after that point is never auto-shown.
	 */
	private void callMopubAds(){
		
		enterAdsHandler = new Handler();
		enterAdsHandler.postDelayed(new Runnable() {
		    public void run() {
		    	callEnterAds();
		    }
		}, 1000);
		
		exitAdsHandler = new Handler();
		exitAdsHandler.postDelayed(new Runnable() {
		    public void run() {
		    	callexitAds();
		    }
		}, 30000);		
	}
	
	private MoPubView moPubView; 
	
	private long lastPressTime = 0;
	private static boolean isBackPressed_button = false;
	private boolean isBackPressed = false;
	private ProgressDialog progressDialog;
	
	@Override
	public void onBackPressed() {
		// Two presses within 1,000,000,000 ns (one second) take the exit path. Presses at t and
		// t+0.6 s exit; at t+1.5 s the toast shows again and that press becomes the new baseline.
		long pressTime = System.nanoTime();
		Log.i("differ", String.valueOf(pressTime - lastPressTime));
		if (pressTime - lastPressTime <= 1000000000) {
				if (!isConnectingToInternet()) {
					finish();
				} else {
					// The closing dialog stays up while the exit ad shows and is dismissed in
					// onDestroy.
					progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.closing), true);
					if (mInterstitialExit != null) {
						if (mInterstitialExit.isReady()) {
							// This flag makes the clicked, dismissed and failed callbacks finish
							// the activity.
							isBackPressed = true;
							mInterstitialExit.show();
						} else{
							// A double press before the 30 s exit load, or before the ad is ready,
							// exits at once.
							finish();
						}
					} else {
						finish();
					}
				}
		} else {
			lastPressTime = pressTime;
			Toast.makeText(this, getResources().getString(R.string.press_back), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pending ad loads, the ads and the closing dialog end with the activity.
		if (enterAdsHandler != null) {
			// exitAdsHandler is created together with enterAdsHandler, so the one null check
			// covers both.
			enterAdsHandler.removeCallbacksAndMessages(null);
			exitAdsHandler.removeCallbacksAndMessages(null);
		}
		if (progressDialog != null) progressDialog.dismiss();
		moPubView.destroy();
		if (mInterstitialEnter != null) mInterstitialEnter.destroy();
		if (mInterstitialExit != null) mInterstitialExit.destroy();
		super.onDestroy();
	}
	
	/**
	 * Returns true if any network reports CONNECTED. It returns false when the service or the
	 * network list is null or none is connected.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * Setting isEnter before load lets onInterstitialLoaded show this ad the moment it is ready.
	 */
	public void callEnterAds(){
	  	isEnter = true;
	    isExit = false;
	    mInterstitialEnter = new MoPubInterstitial(this, adsIDs.InterstitialEnter);
		mInterstitialEnter.setInterstitialAdListener(this);
		mInterstitialEnter.load();  
	}
	
	/**
	 * The exit ad is only loaded here; onBackPressed decides when it is shown.
	 */
	public void callexitAds(){
	  	isEnter = false;
	    isExit = true;
	    mInterstitialExit = new MoPubInterstitial(this, adsIDs.InterstitialExit);
		mInterstitialExit.setInterstitialAdListener(this);
		mInterstitialExit.load();
	}	
	
	private long launchStartTime;	
	
	@Override
	public void onBannerLoaded(MoPubView banner) {
		Log.v("MoPub", "MoPub Banner onBannerLoaded");
	}

	@Override
	public void onBannerClicked(MoPubView banner) {
		Log.v("MoPub", "MoPub Banner onBannerClicked");
	}

	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		Log.v("MoPub", "MoPub Banner onBannerFailed : " + errorCode.toString());
	}

	@Override
	public void onBannerCollapsed(MoPubView banner) {
		Log.v("MoPub", "MoPub Banner onBannerCollapsed");
	}

	@Override
	public void onBannerExpanded(MoPubView banner) {
		Log.v("MoPub", "MoPub Banner onBannerExpanded");
	}

	//Interstitial listener
	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		Log.v("MoPub", "MoPub Interstitial onInterstitialLoaded");
		// Only the enter ad is shown automatically; a loaded exit ad waits for a double back
		// press.
		if (isEnter && interstitial.isReady()){
				mInterstitialEnter.show(); 			
		} 
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		Log.v("MoPub", "MoPub Interstitial onInterstitialClicked");
		// Clicking the exit ad during the closing sequence also ends the activity.
		if (isBackPressed) {
			finish();
		}
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		Log.v("MoPub", "MoPub Interstitial onInterstitialShown");
		
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		Log.v("MoPub", "MoPub Interstitial onInterstitialDismissed");
		if (isBackPressed) {
			finish();
		}
	}
	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial,
			MoPubErrorCode errorCode) {
		// After a back press a failed exit ad still closes the app; other failures are only
		// logged.
		if (isBackPressed){
			Log.i("MoPub", "Exit-Ad is failed.");
		finish();
		}
		else if (isEnter)			
			Log.i("MoPub", "Enter-Ad is failed." + errorCode.toString());			
		
	}
	
}
