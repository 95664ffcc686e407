// Stand-in for the AVOS Cloud SDK's AVRelation: a many-to-many field of an AVObject, saved with its parent
// to the in-process backend (AVBackend).
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AVRelation<T extends AVObject> {
	AVObject parent;
	String key;
	String targetClass;
	final List<Object> items = new ArrayList<Object>(); // AVObjects added here, AVBackend.Refs once stored

	AVRelation(AVObject parent, String key) {
		this.parent = parent;
		this.key = key;
	}

	public void setTargetClass(String targetClass) {
		this.targetClass = targetClass;
	}

	public void add(T object) {
		remove(object);
		items.add(object);
	}

	public void remove(T object) {
		for (Iterator<Object> it = items.iterator(); it.hasNext();) {
			Object item = it.next();
			if (item == object || (object.objectId != null && object.objectId.equals(AVBackend.idOf(item))))
				it.remove();
		}
		parent.dirty.add(key);
	}

	/** The objects in this relation as saved. */
	public AVQuery<T> getQuery() {
		AVQuery<T> query = new AVQuery<T>(targetClass);
		query.relationParent = parent;
		query.relationKey = key;
		return query;
	}

	/** The objects of cls whose relation key holds child. */
	public static <M extends AVObject> AVQuery<M> reverseQuery(Class<M> cls, String key, AVObject child) {
		return AVQuery.getQuery(cls).whereEqualTo(key, child);
	}
}
