// Stand-in for the AVOS Cloud SDK's GetCallback: delivers one object on the main looper.
package com.avos.avoscloud;

public abstract class GetCallback<T extends AVObject> {
	public abstract void done(T object, AVException e);
}
