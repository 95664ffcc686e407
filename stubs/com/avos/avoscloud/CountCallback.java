// Stand-in for the AVOS Cloud SDK's CountCallback: delivers a query's count on the main looper.
package com.avos.avoscloud;

public abstract class CountCallback {
	public abstract void done(int count, AVException e);
}
