/*
 * Feeds a Gallery with thumbnails read from an asset folder. The constructor lists the file names
 * once. getView then decodes each one from the same path prefix, so the path must end with "/".
 * getItem returns the bare file name, which the caller uses to find the matching full-size image.
 */
package com.obbevo.mawlednabawi1436wallpapers;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class ImageAdapter extends BaseAdapter {
	
		/**
		 * Resource id of the themed gallery item background, or 0 when the attribute is absent.
		 */
		private int itemBackground;
		private Context mContext;
		/**
		 * Bare file names, not full paths; a gallery position indexes straight into this array.
		 */
		public String[] mThumbIds;
		String _path;
	    
	    public ImageAdapter(Context c, String path, TypedArray typarry) {
	    	
	        mContext = c;
	        _path = path;	        
	        AssetManager assetManager = mContext.getAssets();	        	        
	        try {
	            	// list the file names in the folder part of the path
	            	int pos = _path.lastIndexOf("/");
	            	// For "m_brigges/thumb/", pos is the index of the trailing slash, so the
	            	// folder listed is "m_brigges/thumb".
	            	mThumbIds = assetManager.list(_path.substring(0, pos));
	            	
				} catch (IOException e1) {
					e1.printStackTrace();					
				}
		        
			itemBackground = typarry.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 0);
			// The typed array is released here, so the caller must not read from it after passing
			// it in.
			typarry.recycle();
	    }

	    public int getCount() {
	        return mThumbIds.length;
	    }

	    public Object getItem(int position) {
	        return mThumbIds[position];
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    /**
	     * convertView is ignored, so a new view is built and the asset is decoded again on every
	     * call.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {

	        ImageView imageView = new ImageView(mContext);
	        
	        String ImgName = mThumbIds[position];
	           
	        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        
	        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
	        
	        // Each cell is a square two thirds of the density value in pixels: at 320 dpi, 2*320/3
	        // gives 213 by 213 after integer division.
	        int densityDpi = dm.densityDpi;
	        //Change Scale according to your design
	        imageView.setLayoutParams(new Gallery.LayoutParams( (2*densityDpi/3), (2*densityDpi/3) ));
	        
	        imageView.setBackgroundResource(itemBackground);
	        	        
	        Bitmap bm = getBitmapFromAsset(ImgName);
	        imageView.setImageBitmap(bm);
	        	        
	        return imageView;
	        
	    }
	    
	    /**
	     * Returns null when the asset cannot be opened or memory runs out, and also when
	     * BitmapFactory cannot decode the data.
	     */
	    public Bitmap getBitmapFromAsset(String strName)
	    {
	        AssetManager assetManager = mContext.getAssets();
	        InputStream istr;
	        Bitmap bitmap = null;
	        try {
	        	
	            istr = assetManager.open(_path + strName);
	            try {
	            	bitmap = BitmapFactory.decodeStream(istr);
	            } catch (OutOfMemoryError objOut) {
					// leave the bitmap null when memory runs out
				}	            
	            // An IOException from close also lands in the catch, so null is returned even if
	            // decoding succeeded.
	            istr.close();
	        } catch (IOException e) {
	            return null;
	        }

	        return bitmap;
	    }

	}
