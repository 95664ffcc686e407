// Stands in for the Facebook SDK 3.x GraphUser: the properties of a Facebook user.
package com.facebook.model;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a plain class here, while in the SDK GraphUser is an interface extending GraphObject.
 */
public class GraphUser {
	private final Map<String, Object> properties = new HashMap<String, Object>();

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}
}
