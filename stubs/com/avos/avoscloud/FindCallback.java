// Stand-in for the AVOS Cloud SDK's FindCallback: delivers a query's results on the main looper.
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {
	public abstract void done(List<T> objects, AVException e);
}
