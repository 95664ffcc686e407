/*
 * Maps a seller's shop to the cloud class "Shop", giving typed access to its name, contact,
 * currency, owner, categories, images and theme colours. Each image setter compresses the Bitmap
 * to a JPEG, wraps it in an AVFile and immediately saves the shop in the background, while every
 * other setter only stages the change until the caller saves. Colours are stored as "#RRGGBB"
 * strings and read back as Android colour ints, falling back to Shelf's own colours when none is
 * stored.
 */
package is.shelf.objects;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.AVUser;

import is.shelf.Shelf;

import java.io.ByteArrayOutputStream;

@AVClassName("Shop") 
public class SHShop extends AVObject {
	
	public SHShop(){}
	public SHShop(String objectId){
		super();
		setObjectId(objectId);
	}
	public boolean isLive(){
		return getBoolean("live");
	}
    
    /**
     * Changes made through this relation take effect only when the shop itself is saved.
     */
    public AVRelation<SHCategory> getCategory(){
    	return getRelation("category");
    }
    
    public String getCurrency(){
    	return getString("currency");
    }
    public void setCurrency(String currency){
    	put("currency",currency);
    }
    
    public String getEmail(){
    	return getString("email");
    }
    public void setEmail(String email){
    	put("email",email);
    }
    
    public AVFile getIcon(){
    	return getAVFile("icon");
    }
    public void setIcon(Bitmap icon){
    	ByteArrayOutputStream stream = new ByteArrayOutputStream();
    	// Quality 100 keeps the JPEG at full quality. The save that follows sends every change
    	// staged on this shop, not just the icon, and has no callback, so a failed upload goes
    	// unreported.
    	icon.compress(Bitmap.CompressFormat.JPEG, 100, stream);
    	AVFile image = new AVFile("background.jpg", stream.toByteArray());
    	put("icon",image);
    	saveInBackground();
    }
    
    public AVFile getLogo(){
    	return getAVFile("logo");
    }
    public void setLogo(Bitmap logo){
    	ByteArrayOutputStream stream = new ByteArrayOutputStream();
    	logo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
    	AVFile image = new AVFile("background.jpg", stream.toByteArray());
    	put("logo",image);
    	saveInBackground();
    }
    
    public String getName(){
    	return getString("name");
    }
    public void setName(String name){
    	put("name",name);
    }
    
    public SHUser getOwner(){
    	// AVUser.cast turns the stored user pointer into an SHUser so callers get the app's
    	// subclass.
    	return AVUser.cast(getAVUser("owner"),SHUser.class);
    }
    public void setOwner(SHUser owner){
    	put("owner",owner);
    }
    
    /**
     * 	A shop with no colour stored shows Shelf's own.
     */
    public int getPrimaryColor(){
    	String colorHex = getString("primaryColor");
    	// Color.parseColor throws IllegalArgumentException if the stored string is not a valid
    	// colour.
    	return colorHex == null ? Shelf.ORANGE_PRIMARY : Color.parseColor(colorHex);
    }
    public void setPrimaryColor(int colorInt){
    	// The mask drops the alpha byte, so 0x80336699 is stored as "#336699". It reads back fully
    	// opaque, since a six-digit string is parsed as opaque.
    	String colorString = String.format("#%06X", 0xFFFFFF & colorInt);
    	put("primaryColor",colorString);    	
    }
    
    public int getSecondaryColor(){
    	String colorHex = getString("secondaryColor");
    	// Works like the primary colour, with Shelf's secondary colour as the fallback.
    	return colorHex == null ? Shelf.ORANGE_SECONDARY : Color.parseColor(colorHex);
    }
    public void setSecondaryColor(int colorInt){
    	String colorString = String.format("#%06X", 0xFFFFFF & colorInt);
    	put("secondaryColor",colorString);
    }
    
    public String getSummary(){
    	return getString("summary");
    }
    public void setSummary(String summary){
    	put("summary",summary);
    }
    
    public AVFile getTagline(){
    	return getAVFile("tagline");
    }
    public void setTagline(Bitmap tagline){
    	ByteArrayOutputStream stream = new ByteArrayOutputStream();
    	tagline.compress(Bitmap.CompressFormat.JPEG, 100, stream);
    	// The tagline is stored as an image file, not as text, and is saved the same way as the
    	// icon and logo.
    	AVFile image = new AVFile("background.jpg", stream.toByteArray());
    	put("tagline",image);
    	saveInBackground();
    }

}
