/*
 * Captures the current activity window as an image and returns it to JavaScript as a Base64
 * string. execute copies the options from args into fields, enables the decor view's drawing cache
 * and hands the cached bitmap to processPicture. processPicture reads destType, encodingType and
 * mQuality from those fields and answers the stored callbackContext. failPicture reports errors to
 * the same callback, so both public methods rely on execute having set the fields first.
 */
package com.garnonia.ccore.plugins;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class PluginScreem extends CordovaPlugin{
	final static String TAG = PluginScreem.class.getSimpleName();
    /**
     * JPEG and PNG share values with BASE64_URL and FILE_URI, but are compared only against
     * encodingType, and the others only against destType.
     */
    private static final int JPEG = 0; // Take a picture of type JPEG
    private static final int PNG = 1;
    private static final int BASE64_URL = 0;
    private static final int FILE_URI = 1;
	private int destType;
    // The requested size of the image.
    private int targetWidth;
    private int targetHeight;
    
    // Output image compression quality.
    private int mQuality;

    // Specifies the extension of the picture, jpeg == 0, png ==1.
    private int encodingType;

    // Specifies if the screenshot should be saved to the photo album
    private boolean saveToPhotoAlbum;

	private CallbackContext callbackContext;
	
	private Handler handler = new Handler();
	
	private Uri imageUri;
	
	@Override
	public boolean execute(String action, JSONArray args,CallbackContext callbackContext) throws JSONException {
		boolean ret = true;
		this.callbackContext = callbackContext;
		
		if("screenShot".equals(action)){
			
			Log.i(TAG, "exec:"+action+" args:"+args);
			// These defaults are mostly overwritten right away; only encodingType keeps its JPEG
			// default when the encoding string is neither JPEG nor PNG, so "webp" still yields
			// JPEG.
			mQuality = 80;
			destType = BASE64_URL;
			targetWidth = 0;
			targetHeight = 0;
			encodingType = JPEG;
			saveToPhotoAlbum = false;

			// Indexes 0 to 5 are all read, so a shorter array makes getInt or getBoolean throw
			// JSONException before any capture.
			this.mQuality = args.getInt(0);
			this.destType = args.getInt(1);
			String encode = args.getString(2);
			if("JPEG".equalsIgnoreCase(encode)){
				encodingType = JPEG;
			}else if("PNG".equalsIgnoreCase(encode)){
				encodingType = PNG;
			}
			this.targetWidth = args.getInt(3);
			this.targetHeight = args.getInt(4);
			this.saveToPhotoAlbum = args.getBoolean(5);
			
			// Any size below 1, for example 0, is stored as -1.
			if (this.targetWidth < 1) {
				this.targetWidth = -1;
			}
			if (this.targetHeight < 1) {
				this.targetHeight = -1;
			}
			
			Activity activity = cordova.getActivity();
			View dView = activity.getWindow().getDecorView();
			
			// Enabling the drawing cache lets getDrawingCache return a bitmap of the decor view,
			// the root of the window's view tree.
			dView.setDrawingCacheEnabled(true);
			processPicture(dView.getDrawingCache());
		}else{
			ret = super.execute(action, args, callbackContext);
		}
		return ret;
	}
	
	public void processPicture(Bitmap bitmap) {
        ByteArrayOutputStream jpeg_data = new ByteArrayOutputStream();
        // Only BASE64_URL is handled; destType 1 (FILE_URI) or any other number falls to the
        // default branch and reports an unsupported destination.
        switch(this.destType) {
            case BASE64_URL:
        	    try {
	        	    if (this.encodingType == JPEG) {
	        	        if(bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, jpeg_data)) {
	            	        byte[] code = jpeg_data.toByteArray();
	            	        // Base64.DEFAULT inserts line breaks every 76 characters, so the
	            	        // returned string spans several lines.
	            	        byte[] output = Base64.encode(code, Base64.DEFAULT);
	            	        String js_out = new String(output);
	            	        this.callbackContext.success(js_out);
	        	        }
	        	    }
	          	    else if (this.encodingType == PNG) {
	          	          // PNG is lossless, so mQuality is passed here but does not change the
	          	          // output.
	          	          if(bitmap.compress(Bitmap.CompressFormat.PNG, mQuality, jpeg_data)) {
	               	          byte[] code = jpeg_data.toByteArray();
	               			  byte[] output = Base64.encode(code, Base64.DEFAULT);
	               			  String js_out = new String(output);
	               			  this.callbackContext.success(js_out);
	          	          }
	          	   }
	        	   break;
        	   }
        	   catch (Exception e) {
        	       failPicture("Error compressing image.");
        	   }
        	   break;
            default:
                failPicture("Unsupported destination type.");
                break;
        }
    }

	
	public void failPicture(String err) {
        callbackContext.error(err);
    }
}
