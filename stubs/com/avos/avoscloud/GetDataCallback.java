// Stand-in for the AVOS Cloud SDK's GetDataCallback: delivers a file's bytes on the main looper.
package com.avos.avoscloud;

public abstract class GetDataCallback {
	public abstract void done(byte[] data, AVException e);
}
