// Stand-in for the AVOS Cloud SDK's FunctionCallback: delivers a cloud function's result on the main looper.
package com.avos.avoscloud;

public abstract class FunctionCallback<T> {
	public abstract void done(T result, AVException e);
}
