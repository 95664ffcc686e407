/*
 * Builds an intent that shares a bitmap to the Instagram app with a fixed caption. The bitmap is
 * first written as a PNG to one fixed file at the external storage root, so each call overwrites
 * the previous image. The file URI then goes into a send intent, which is returned wrapped in a
 * chooser.
 */
package is.shelf.tools;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import is.shelf.android.R;

import java.io.File;
import java.io.FileOutputStream;

public class InstagramHelper {
	
	public static final String TAG = "InstagramHelper";
	
	public static Intent createInstagramIntent(Context context, Bitmap bitmap) { 
	
	     // Create the new Intent using the 'Send' action.
	     // Create the URI from the media
	     FileOutputStream fOut = null;
	     try {
	    	 File newFile = new File(Environment.getExternalStorageDirectory() + "/shelf_img.png");
	         fOut = new FileOutputStream(newFile);      
	         // PNG is lossless, so the quality value 100 has no effect.
	         bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

	         Intent share = new Intent(Intent.ACTION_SEND);
	         share.setType("image/*");
	         Uri uri = Uri.fromFile(newFile);
	         Log.d(TAG, "Image Uri: " + uri);
	         share.putExtra(Intent.EXTRA_STREAM, uri);
	         
	         // Add the instagram caption
	 		 Resources resources = context.getResources();
	 		 String caption = resources.getString(R.string.instagram_caption);
	         share.putExtra(Intent.EXTRA_TEXT, caption);

	         // Restrict the share to the Instagram app.
	         share.setPackage("com.instagram.android");
	         return Intent.createChooser(share, "Share to");
	     }
	     catch (Exception e) {
		     Log.e(TAG, e.toString());
		     if (e.getMessage() != null) {
		    	 Log.e(TAG, e.getMessage());
		     }
		     // Any failure, such as storage that cannot be written, ends in null, so callers must
		     // check the result.
		     return null;
	     } finally {
	         // Runs on both the success and failure paths, so the file is closed before the intent
	         // is used. An error while closing is ignored.
	         if (fOut != null) {
	             try {
	            	 fOut.close();
	             } 
	             catch (Exception e) {
	             }
	         }
	     }
	 }

}
