// Stand-in for the AVOS Cloud SDK's SaveCallback: reports the end of a save on the main looper.
package com.avos.avoscloud;

public abstract class SaveCallback {
	public abstract void done(AVException e);
}
