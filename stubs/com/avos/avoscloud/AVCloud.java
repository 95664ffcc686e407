// Stand-in for the AVOS Cloud SDK's AVCloud: calls the cloud functions of the in-process backend (AVBackend.call).
package com.avos.avoscloud;

import java.util.Map;

public class AVCloud {
	public static Object callFunction(String name, Map<String, ?> params) throws AVException {
		return AVBackend.call(name, params);
	}

	@SuppressWarnings("unchecked")
	public static <T> void callFunctionInBackground(final String name, final Map<String, ?> params,
			final FunctionCallback<T> callback) {
		AVBackend.later(callback, () -> (T) AVBackend.call(name, params), (r, e) -> callback.done(r, e));
	}
}
